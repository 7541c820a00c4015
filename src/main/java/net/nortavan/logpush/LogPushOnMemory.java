/*
 * Stands in for the push client before initialization: it reports no token, answers new intents
 * with only a warning, and takes its tagger from the shared TaggerManager.
 */
package net.nortavan.logpush;

import android.content.Intent;

import net.nortavan.logbase.Logger;
import net.nortavan.logbase.Tagger;
import net.nortavan.logbase.TaggerManager;

class LogPushOnMemory extends LogPushBase {
    private static final String TAG = "LogPushOnMemory";

    Tagger getTagger() {
        return TaggerManager.getTagger();
    }

    public String getToken() {
        return null;
    }

    public void onNewIntent(Intent intent) {
        Logger.user.w("LogPushOnMemory", "onNewIntent() was called before LogPush is initialized");
    }
}
