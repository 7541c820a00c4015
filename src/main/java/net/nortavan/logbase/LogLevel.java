package net.nortavan.logbase;

import android.util.Log;

/**
 * Logger levels. A logger emits messages whose level number is at least its own; None emits nothing.
 */
public enum LogLevel {
    Verbose(Log.VERBOSE),
    Debug(Log.DEBUG),
    Info(Log.INFO),
    Warning(Log.WARN),
    Error(Log.ERROR),
    None(Integer.MAX_VALUE);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    int getPriority() {
        return priority;
    }
}
