/*
 * Opens a URL or Uri with an ACTION_VIEW intent and lets the system pick a handler. The String
 * overloads parse into a Uri and delegate to the Uri version. tryOpenUrl wraps that and turns any
 * runtime failure, such as no activity able to handle the link, into an informational log line.
 * Every method still throws NullPointerException for a null context or url.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lombok.NonNull;

public class IntentUtil {
    private static final String TAG = "IntentUtil";

    public static void openUrl(@NonNull Context context, @NonNull Uri uri, boolean newTask) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, such as an application
        // or service context; otherwise startActivity throws.
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(@NonNull Context context, @NonNull String url, boolean newTask) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (url == null) {
            throw new NullPointerException("uri");
        }
        openUrl(context, Uri.parse(url), newTask);
    }

    public static void tryOpenUrl(@NonNull Context context, @NonNull String url) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (url == null) {
            throw new NullPointerException("uri");
        }
        // Defaults to not starting a new task, so with a non-Activity context the call ends in the
        // logged failure rather than opening the link.
        tryOpenUrl(context, url, false);
    }

    public static void tryOpenUrl(@NonNull Context context, @NonNull String url, boolean newTask) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (url == null) {
            throw new NullPointerException("uri");
        }
        try{
            openUrl(context, url, newTask);
        } catch (RuntimeException e) {
            Logger.user.i(TAG, "Failed to open url: " + url + ", " + e.getMessage());
        }
    }
}
