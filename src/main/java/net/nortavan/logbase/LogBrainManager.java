/*
 * Holds the process-wide LogBrain. getLogBrain returns null until initialize has run; initialize
 * builds the instance once, using TaggerManager's tagger, and logs app_foreground only on that
 * first call.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.support.annotation.NonNull;

public class LogBrainManager {
    private static LogBrain logBrain = null;

    public static synchronized LogBrain getLogBrain() {
        return logBrain;
    }

    public static synchronized LogBrain initialize(@NonNull Context context) {
        // Repeat calls return the existing instance without logging another foreground event.
        if (null != logBrain) {
            return logBrain;
        }

        Tagger tagger = TaggerManager.getTagger();
        logBrain = new LogBrainImpl(context, tagger);

        logBrain.logEvent(LogBrain.EVENT_APP_FOREGROUND, new EventParams());

        return logBrain;
    }
}
