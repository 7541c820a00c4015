/*
 * Two shared loggers wrap android.util.Log. user starts at Info and carries warnings about caller
 * input from LogBrainImpl and PurchaseEventParams; lib starts at None and carries internal
 * diagnostics from PostJsonTask and PreferencesUtil. Each method writes only when shouldLog
 * accepts its level, and every tag gets the "LogPush-" prefix.
 */
package net.nortavan.logbase;

import android.util.Log;

import lombok.NonNull;

public final class Logger {
    public static final Logger user = new Logger(LogLevel.Info);
    /**
     * Whether lib prints anything depends on the priority LogLevel gives None; setLevel can change
     * either logger's level at run time.
     */
    public static final Logger lib = new Logger(LogLevel.None);

    private static final String TAG_PREFIX = "LogPush-";

    @NonNull private LogLevel level;

    @NonNull
    public LogLevel getLevel() {
        return level;
    }

    /**
     * Null is rejected here because shouldLog dereferences level on every call.
     */
    public void setLevel(@NonNull LogLevel level) {
        if (level == null) {
            throw new NullPointerException("level");
        }
        this.level = level;
    }

    private Logger(LogLevel level) {
        this.level = level;
    }

    private String getTag(String tag) {
        // For example, tag "LogBrain" is logged as "LogPush-LogBrain".
        return TAG_PREFIX + tag;
    }

    public @SuppressWarnings("UnusedDeclaration") void v(String tag, String msg) {
        if (shouldLog(LogLevel.Verbose)) {
            Log.v(getTag(tag), msg);
        }
    }
    public @SuppressWarnings("UnusedDeclaration") void v(String tag, String msg, Exception e) {
        if (shouldLog(LogLevel.Verbose)) {
            Log.v(getTag(tag), msg, e);
        }
    }

    public @SuppressWarnings("UnusedDeclaration") void d(String tag, String msg) {
        if (shouldLog(LogLevel.Debug)) {
            Log.d(getTag(tag), msg);
        }
    }

    public @SuppressWarnings("UnusedDeclaration") void d(String tag, String msg, Exception e) {
        if (shouldLog(LogLevel.Debug)) {
            Log.d(getTag(tag), msg, e);
        }
    }

    public @SuppressWarnings("UnusedDeclaration") void i(String tag, String msg) {
        if (shouldLog(LogLevel.Info)) {
            Log.i(getTag(tag), msg);
        }
    }

    public void i(String tag, String msg, Exception e) {
        if (shouldLog(LogLevel.Info)) {
            Log.i(getTag(tag), msg, e);
        }
    }

    public void w(String tag, String msg) {
        if (shouldLog(LogLevel.Warning)) {
            Log.w(getTag(tag), msg);
        }
    }

    public void w(String tag, String msg, Exception e) {
        if (shouldLog(LogLevel.Warning)) {
            Log.w(getTag(tag), msg, e);
        }
    }

    public void e(String tag, String msg) {
        if (shouldLog(LogLevel.Error)) {
            Log.e(getTag(tag), msg);
        }
    }

    public void e(String tag, String msg, Exception e) {
        if (shouldLog(LogLevel.Error)) {
            Log.e(getTag(tag), msg, e);
        }
    }

    /**
     * The exception is logged at Error level with an empty message.
     */
    public void e(String tag, Exception e) {
        e(tag, "", e);
    }

    /**
     * A message is written when this logger's level priority is less than or equal to the message
     * level's priority, so raising the logger's level filters out every level below it.
     */
    private boolean shouldLog(LogLevel targetLevel) {
        return this.level.getPriority() <= targetLevel.getPriority();
    }
}
