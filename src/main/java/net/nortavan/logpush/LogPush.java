package net.nortavan.logpush;

import android.content.Intent;

import java.util.Date;

/**
 * The push API a host holds, from LogPushManager.getLogPush() or initialize(). Tag methods return
 * this LogPush for chaining.
 */
public interface LogPush {
    LogPush setTag(String key, String value);

    LogPush setTag(String key, Date value);

    LogPush setTag(String key);

    LogPush setTag(String key, long value);

    LogPush setTag(String key, double value);

    LogPush setTagWithCurrentTime(String key);

    LogPush setDeviceTags();

    LogPush deleteTag(String key);

    LogPush flush();

    /**
     * The push token of the current device id, or null until one is stored.
     */
    String getToken();

    /**
     * Call from Activity.onNewIntent so that opening a push records the open when the activity is
     * reused.
     */
    void onNewIntent(Intent intent);
}
