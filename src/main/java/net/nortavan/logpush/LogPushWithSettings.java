/*
 * The push client that LogPushManager creates. start obtains a push token, either from the stored
 * device id or by posting a retryable GetTokenTask. That task's callbacks store the new id, post a
 * SendTokenTask and notify the token listeners on the main handler. Incoming intents are parsed
 * into LPMessage objects. handleMessage posts a SendOpenTask, passes the custom field to the
 * handler and opens any launch URL.
 */
package net.nortavan.logpush;

import android.content.Intent;
import android.support.annotation.VisibleForTesting;

import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.DeviceIdFactory;
import net.nortavan.logbase.DeviceIdUseCase;
import net.nortavan.logbase.EventParams;
import net.nortavan.logbase.Handlers;
import net.nortavan.logbase.IntentUtil;
import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.Logger;
import net.nortavan.logbase.Tagger;

import org.json.JSONObject;

final class LogPushWithSettings extends LogPushBase {
    private static final String TAG = "LogPushWithSettings";
    private final Settings settings;
    private final Handlers handlers;
    private final DeviceIdUseCase deviceIdUseCase;
    private final Tagger tagger;
    private final LogBrain logBrain;
    /**
     * Not final: LogPushManager sets it after construction and again on each initialize call, and
     * it may be null.
     */
    private CustomFieldHandler customFieldHandler;

    public void setCustomFieldHandler(CustomFieldHandler customFieldHandler) {
        this.customFieldHandler = customFieldHandler;
    }

    LogPushWithSettings(Settings settings, Handlers handlers, DeviceIdUseCase deviceIdUseCase, Tagger tagger, LogBrain logBrain) {
        this.settings = settings;
        this.handlers = handlers;
        this.deviceIdUseCase = deviceIdUseCase;
        this.tagger = tagger;
        this.logBrain = logBrain;
    }

    /**
     * A stored push id skips the fetch, and its token goes straight to the listener.
     */
    void start() {
        DeviceId deviceId = this.deviceIdUseCase.deviceIdForPush();
        if (deviceId != null) {
            this.runOnGetTokenListener(deviceId.token());
        } else {
            Logger.lib.d("LogPushWithSettings", "No token found for push. Starting GetTokenTask.");
            this.handlers.getHandler().postRetryableTask(new GetTokenTask(new Function1<String, Void>() {
                public Void apply(String token) {
                    // The id combines the fetched token with the configured environment. It is
                    // stored before SendTokenTask is posted and before the listener is notified.
                    DeviceId deviceId = DeviceIdFactory.gcmToken(token, LogPushWithSettings.this.settings.getEnvironment());
                    LogPushWithSettings.this.deviceIdUseCase.storeDeviceId(deviceId);
                    LogPushWithSettings.this.handlers.getHandler().postRetryableTask(new SendTokenTask(LogPushWithSettings.this.settings, deviceId));
                    LogPushWithSettings.this.runOnGetTokenListener(token);
                    return null;
                }
            }, new Function1<Throwable, Void>() {
                public Void apply(Throwable tr) {
                    // A failed fetch reaches only the error listener; nothing is stored and no
                    // SendTokenTask is posted.
                    LogPushWithSettings.this.runOnErrorTokenListener(tr);
                    return null;
                }
            }));
        }

    }

    /**
     * Posted to the main handler. A null listener is skipped, and a RuntimeException thrown by the
     * listener is logged instead of propagating out of the posted Runnable.
     */
    private void runOnErrorTokenListener(final Throwable tr) {
        this.handlers.getMainHandler().post(new Runnable() {
            public void run() {
                OnErrorTokenListener onErrorTokenListener = LogPushWithSettings.this.settings.getOnErrorTokenListener();
                if (onErrorTokenListener != null) {
                    try {
                        onErrorTokenListener.onErrorToken("Failed to get device token: " + tr.getMessage());
                    } catch (RuntimeException e) {
                        Logger.user.e("LogPushWithSettings", "Failed to call onErrorToken()", e);
                    }
                }

            }
        });
    }

    /**
     * Same shape as runOnErrorTokenListener, for the token that start obtained or found stored.
     */
    private void runOnGetTokenListener(final String token) {
        this.handlers.getMainHandler().post(new Runnable() {
            public void run() {
                OnGetTokenListener onGetTokenListener = LogPushWithSettings.this.settings.getOnGetTokenListener();
                if (onGetTokenListener != null) {
                    try {
                        onGetTokenListener.onGetToken(token);
                    } catch (RuntimeException e) {
                        Logger.user.e("LogPushWithSettings", "Failed to call onGetToken()", e);
                    }
                }

            }
        });
    }

    @VisibleForTesting
    synchronized void handleMessage(LPMessage message) {
        DeviceId deviceId = this.deviceIdUseCase.currentDeviceId();
        String pushToken = message.getPushToken();
        if (!deviceId.platform().isPush()) {
            Logger.lib.w("LogPushWithSettings", "LPMessage comes before storing token: " + message);
        } else if (pushToken == null) {
            Logger.lib.w("LogPushWithSettings", "pushToken doesn't exist");
        } else {
            this.handlers.getHandler().postRetryableTask(new SendOpenTask(this.settings, deviceId, pushToken));
        }

        JSONObject custom = message.getCustomField();
        if (this.customFieldHandler != null && custom != null) {
            try {
                this.customFieldHandler.handleCustomField(custom);
            } catch (RuntimeException e) {
                // A failing custom field handler is only logged, so the launch URL is still
                // opened.
                Logger.user.e("LogPushWithSettings", e);
            }
        }

        String launchUrl = message.getLaunchUrl();
        if (launchUrl != null) {
            IntentUtil.tryOpenUrl(this.settings.getContext(), launchUrl, true);
        }

    }

    void handleMessageInIntent(Intent intent) {
        // An intent that parses to null carries no message and is ignored, so it produces neither
        // an open report nor an event.
        LPMessage message = LPMessage.parse(intent);
        if (message != null) {
            this.handleMessage(message);
            EventParams params = new EventParams();
            // Records the message's push token, which may be null.
            params.putString("pushToken", message.getPushToken());
            // The deprecated initialize() passes no LogBrain.
            if (this.logBrain != null) {
                this.logBrain.logEvent("push_open", params);
            }
        }

    }

    public String getToken() {
        // Returns null until a push-platform id has been stored, for example while GetTokenTask is
        // still running.
        DeviceId deviceId = this.deviceIdUseCase.currentDeviceId();
        return deviceId.platform().isPush() ? deviceId.token() : null;
    }

    public void onNewIntent(Intent intent) {
        Logger.lib.v("LogPushWithSettings", "onNewIntent() called");
        this.handleMessageInIntent(intent);
    }

    Tagger getTagger() {
        return this.tagger;
    }
}
