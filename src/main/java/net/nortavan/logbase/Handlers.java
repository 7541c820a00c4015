package net.nortavan.logbase;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A background handler for tasks that touch the database or the network, and a handler for the
 * main thread. The background thread starts on first use.
 */
public class Handlers {
    private final String threadName;
    private RichHandler handler;
    private Handler mainHandler;

    Handlers(String threadName) {
        this.threadName = threadName;
    }

    public synchronized RichHandler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(threadName);
            thread.start();
            handler = new RichHandler(thread.getLooper());
        }
        return handler;
    }

    public synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
