package net.nortavan.logbase;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    /**
     * Queues the runnable on the main thread's looper.
     *
     * @return false if it could not be queued
     */
    public static boolean postToMainThread(Runnable runnable) {
        return new Handler(Looper.getMainLooper()).post(runnable);
    }
}
