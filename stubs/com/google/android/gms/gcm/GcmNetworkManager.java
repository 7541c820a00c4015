package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for play-services-gcm's GcmNetworkManager (not served by the registries). It runs the
 * scheduled tasks inside the app's process: each task's window is timed with a Handler on the main
 * looper (so Robolectric's ShadowLooper.idleFor advances it), and when it opens a new instance of the
 * task's GcmTaskService gets onRunTask(tag, extras) on a background thread. A periodic task runs
 * again every period; a one-off task that answers RESULT_RESCHEDULE runs again after a backoff that
 * starts at 30 s and doubles up to one hour. Scheduling a task whose tag and service match a pending
 * one replaces it only with setUpdateCurrent(true); cancelTask removes it. The required network
 * state is not checked, and tasks are not kept across process restarts.
 */
public class GcmNetworkManager {
    private static final String TAG = "GcmNetworkManager";

    public static final int RESULT_SUCCESS = GcmTaskService.RESULT_SUCCESS;
    public static final int RESULT_RESCHEDULE = GcmTaskService.RESULT_RESCHEDULE;
    public static final int RESULT_FAILURE = GcmTaskService.RESULT_FAILURE;

    static final long INITIAL_BACKOFF_MILLIS = 30 * 1000L;
    static final long MAX_BACKOFF_MILLIS = 60 * 60 * 1000L;

    /** One background thread runs onRunTask, so the tasks never run at the same time. */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GcmTaskService");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Pending tasks by service name and tag. */
    private final Map<String, Scheduled> tasks = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new GcmNetworkManager(appContext);
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        String key = key(task.getServiceName(), task.getTag());
        Scheduled existing = tasks.get(key);
        if (existing != null) {
            if (!task.isUpdateCurrent()) {
                Log.d(TAG, "Task " + task.getTag() + " is already scheduled; kept");
                return;
            }
            handler.removeCallbacks(existing);
        }
        Scheduled scheduled = new Scheduled(key, task);
        tasks.put(key, scheduled);
        handler.postDelayed(scheduled, task.firstDelayMillis());
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        Scheduled removed = tasks.remove(key(service.getName(), tag));
        if (removed != null) {
            handler.removeCallbacks(removed);
        }
    }

    private static String key(String serviceName, String tag) {
        return serviceName + "/" + tag;
    }

    private synchronized boolean isCurrent(Scheduled scheduled) {
        return tasks.get(scheduled.key) == scheduled;
    }

    /** Runs on the main thread when the task's window opens. */
    private void run(final Scheduled scheduled) {
        final Task task = scheduled.task;
        synchronized (this) {
            if (!isCurrent(scheduled)) {
                return;
            }
            if (task.periodMillis() > 0) {
                handler.postDelayed(scheduled, task.periodMillis());
            }
        }
        final GcmTaskService service;
        try {
            service = (GcmTaskService) Class.forName(task.getServiceName(), true, context.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "Cannot create " + task.getServiceName(), e);
            finish(scheduled, RESULT_FAILURE);
            return;
        }
        service.attachForRun(context);
        service.onCreate();
        final TaskParams params = new TaskParams(task.getTag(), new Bundle(task.getExtras()));
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int result;
                try {
                    result = service.onRunTask(params);
                } catch (RuntimeException e) {
                    Log.e(TAG, "onRunTask of " + task.getTag() + " failed", e);
                    result = RESULT_FAILURE;
                }
                final int finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        service.onDestroy();
                        finish(scheduled, finalResult);
                    }
                });
            }
        });
    }

    /**
     * A task that was replaced or cancelled while it ran is left alone. A one-off task is dropped
     * unless it asked to be rescheduled; a periodic one keeps its next period.
     */
    private synchronized void finish(Scheduled scheduled, int result) {
        if (!isCurrent(scheduled) || scheduled.task.periodMillis() > 0) {
            return;
        }
        if (result == RESULT_RESCHEDULE) {
            handler.postDelayed(scheduled, scheduled.backoffMillis);
            scheduled.backoffMillis = Math.min(scheduled.backoffMillis * 2, MAX_BACKOFF_MILLIS);
        } else {
            tasks.remove(scheduled.key);
        }
    }

    private final class Scheduled implements Runnable {
        final String key;
        final Task task;
        long backoffMillis = INITIAL_BACKOFF_MILLIS;

        Scheduled(String key, Task task) {
            this.key = key;
            this.task = task;
        }

        @Override
        public void run() {
            GcmNetworkManager.this.run(this);
        }
    }
}
