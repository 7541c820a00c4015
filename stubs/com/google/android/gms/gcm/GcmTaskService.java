package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for play-services-gcm's GcmTaskService (not served by the registries). The stand-in
 * GcmNetworkManager makes an instance of the subclass named in a task, gives it the application
 * context, calls onCreate() on the main thread, onRunTask() on a background thread, then onDestroy()
 * on the main thread.
 */
public abstract class GcmTaskService extends Service {
    /** The task ran; a one-off task is done. */
    public static final int RESULT_SUCCESS = 0;
    /** The task should run again later. */
    public static final int RESULT_RESCHEDULE = 1;
    /** The task failed and is not run again (a periodic one still runs next period). */
    public static final int RESULT_FAILURE = 2;

    /**
     * Runs one task; called on a background thread.
     *
     * @return RESULT_SUCCESS, RESULT_RESCHEDULE or RESULT_FAILURE
     */
    public abstract int onRunTask(TaskParams params);

    /** Gives an instance made by GcmNetworkManager its context. */
    final void attachForRun(Context base) {
        attachBaseContext(base);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
