package net.nortavan.logbase;

import android.os.Looper;

/**
 * Checks which thread the code runs on, and throws IllegalStateException when it is the wrong one.
 */
public class ThreadAssert {
    public static void assertNotMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main thread");
        }
    }

    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
