/*
 * Holds the push instance for the whole process: getLogPush hands out an in-memory placeholder
 * until initialize builds a LogPushWithSettings, starts it once and stores it in a static field.
 * Both entry points are synchronized on the class, so two concurrent first calls cannot create two
 * instances. The deprecated parameter type is converted to the v2 form and sent down the same path
 * with no LogBrain.
 */
package net.nortavan.logpush;

import android.content.Context;
import android.content.Intent;

import lombok.NonNull;

import net.nortavan.logbase.CommonParams;
import net.nortavan.logbase.DeviceIdUseCase;
import net.nortavan.logbase.DeviceIdUseCaseFactory;
import net.nortavan.logbase.GlobalHandlers;
import net.nortavan.logbase.LogBaseManager;
import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.Logger;
import net.nortavan.logbase.Tagger;
import net.nortavan.logbase.TaggerManager;

public final class LogPushManager {
    private static final String TAG = "LogPushManager";

    /**
     * Shared for the life of the process; its getToken returns null and its onNewIntent only logs
     * a warning.
     */
    private static final LogPushOnMemory tmpLogPush = new LogPushOnMemory();
    private static LogPushWithSettings logPushWithSettings = null;

    // Until initialize() has run, calls go to an in-memory placeholder.
    public static synchronized LogPush getLogPush() {
        if (logPushWithSettings == null) {
            return tmpLogPush;
        } else {
            return logPushWithSettings;
        }
    }

    public static synchronized LogPush initialize(@NonNull LogPushParams params) {
        if (params == null) {
            throw new NullPointerException("params");
        } else {
            return initialize(params.toV2(), null);
        }
    }

    /**
     * Only the first call creates and starts the instance; later calls reuse it. Every call still
     * initializes LogBaseManager again, sets the custom field handler, handles the activity's
     * launch intent and creates the default notification channel. The Settings built on a later
     * call is discarded.
     */
    public static synchronized LogPush initialize(@NonNull net.nortavan.logpush.v2.LogPushParams params, LogBrain brain) {
        if (params == null) {
            throw new NullPointerException("params");
        } else {
            CommonParams commonParams = params.commonParams();
            Intent intent = commonParams.activity().getIntent();
            Context context = commonParams.activity().getApplicationContext();
            Settings settings = new Settings(params);
            DeviceIdUseCase deviceIdUseCase = DeviceIdUseCaseFactory.getInstance(context);
            LogBaseManager.initialize(params.commonParams());
            Tagger tagger = TaggerManager.getTagger();
            if (logPushWithSettings == null) {
                Logger.lib.v("LogPushManager", "initialize started");
                logPushWithSettings = new LogPushWithSettings(settings, GlobalHandlers.handlers, deviceIdUseCase, tagger, brain);
                logPushWithSettings.start();
            } else {
                Logger.user.d("LogPushManager", "Already initialized. initialization skipped");
            }

            // Runs on both branches, so a later call whose params carry a null handler clears the
            // one set earlier.
            logPushWithSettings.setCustomFieldHandler(params.customFieldHandler());
            logPushWithSettings.handleMessageInIntent(intent);
            NotificationUtil.createDefaultChannel(context, params.defaultChannelName());
            return logPushWithSettings;
        }
    }
}
