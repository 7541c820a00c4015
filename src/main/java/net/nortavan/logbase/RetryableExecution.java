/*
 * Runs a RetryableTask on a RichHandler and retries it with doubling delays until it returns,
 * fails for good, or runs out of retries. One Runnable, built in the constructor, is posted by
 * start or startDelayed and reposted by scheduleRetry. Because every run uses that same instance,
 * removing it through getRunnable cancels the first run and any pending retry. Each run counts
 * itself in tries, calls attempt, and routes the outcome to onFinished or onGiveUp. Both callbacks
 * go through wrappers that log and swallow RuntimeExceptions. retryDelay is state that grows
 * across the runs of one execution.
 */
package net.nortavan.logbase;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;

/**
 * @param <T> 実行結果の型
 */
public final class RetryableExecution<T> {

    /**
     * デフォルトの最大リトライ回数
     */
    public static final int DEFAULT_MAX_RETRY = 8;

    private static final String TAG = "RetryableExecution";

    /**
     * 初回のリトライ間隔
     */
    public static final long DEFAULT_INITIAL_RETRY_DELAY = TimeUnit.SECONDS.toMillis(2);

    /**
     * これまでに行った試行回数
     */
    private final AtomicInteger tries = new AtomicInteger(0);

    /**
     * リトライ可能タスク
     */
    private final RetryableTask<T> task;

    /**
     * 非同期実行に使用するHandler
     */
    private final RichHandler handler;

    /**
     * 実行可能なタスク
     */
    private final Runnable runnable;

    /**
     * 最大リトライ回数
     */
    private final int maxRetry;

    /**
     * 次にリトライするまでの遅延
     * リトライの度に2倍になります。
     */
    private long retryDelay;

    /**
     * 実行可能なタスク
     *
     * @return 実行可能なタスク
     */
    public Runnable getRunnable() {
        // RichHandler.removeRetryableExecutions passes this instance to removeCallbacks.
        return runnable;
    }

    /**
     * @param handler    非同期実行に使用するHandler
     * @param task       リトライ可能タスク
     * @param maxRetry   最大リトライ回数
     * @param retryDelay 初回のリトライ間隔
     */
    RetryableExecution(@NonNull final RichHandler handler, @NonNull final RetryableTask<T> task, int maxRetry, long retryDelay) {
        this.task = task;
        this.handler = handler;
        this.maxRetry = maxRetry;
        this.retryDelay = retryDelay;
        this.runnable = new Runnable() {
            @Override
            public void run() {

                // Counted before attempt, so after the first failure tries is 1; scheduleRetry
                // compares this count with maxRetry.
                tries.incrementAndGet();

                try {
                    final T result = task.attempt(handler);
                    callOnFinished(result, task);
                } catch (RetryableException e) {
                    // RetryableException and any other RuntimeException lead to a retry, while
                    // UnrecoverableException and other TaskExceptions give up at once.
                    scheduleRetry(e);
                } catch (UnrecoverableException e) {
                    callOnGiveUp(e, task);
                } catch (TaskException e) {
                    Logger.lib.e(TAG, "Unexpected TaskException", e);
                    callOnGiveUp(e, task);
                } catch (RuntimeException e) {
                    Logger.lib.i(TAG, "Exception occurred during attempt()", e);
                    scheduleRetry(e);
                }
            }
        };
    }

    /**
     * @param handler 非同期実行に使用するHandler
     * @param task    リトライ可能タスク
     */
    RetryableExecution(@NonNull final RichHandler handler, @NonNull final RetryableTask<T> task) {
        // Defaults: up to 8 retries, the first after 2000 ms.
        this(handler, task, DEFAULT_MAX_RETRY, DEFAULT_INITIAL_RETRY_DELAY);
    }

    /**
     * Exceptions thrown by onGiveUp are logged and dropped so they do not escape the handler's
     * run.
     */
    private static <T> void callOnGiveUp(final Exception e, final @NonNull RetryableTask<T> task) {
        try {
            Logger.lib.i(TAG, "Give up", e);
            task.onGiveUp(e);
        } catch (RuntimeException ex) {
            Logger.lib.e(TAG, ex);
        }
    }


    /**
     * The finish line is logged only if onFinished returns normally; its exceptions are logged and
     * dropped.
     */
    private static <T> void callOnFinished(final T result, final @NonNull RetryableTask<T> task) {
        try {
            task.onFinished(result);
            Logger.lib.d(TAG, task.getName() + " finished");
        } catch (RuntimeException e) {
            Logger.lib.e(TAG, "Failed to call onFinished()", e);
        }
    }

    /**
     * すぐに実行を開始する
     *
     * @return 開始されれば {@code true}
     */
    boolean start() {
        // Returns Handler.post's result; false means the runnable was not queued.
        return handler.post(runnable);
    }

    /**
     * 指定時間後に実行を開始する
     *
     * @param delayMillis delay in milliseconds
     * @return 開始されれば {@code true}
     */
    boolean startDelayed(long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 必要に応じて {@link #retryDelay} で指定した時間後にリトライをスケジュールします。
     */
    private void scheduleRetry(Exception e) {
        // Out of retries, the task gives up with the last exception.
        if (tries.get() > maxRetry) {
            // With maxRetry 8 the ninth run sets tries to 9 and gives up, so a task gets one first
            // run plus at most 8 retries. With maxRetry 0 the first failure gives up.
            Logger.lib.w(TAG, task.getName() + " was tried " + tries.get() + " times. Retry stopped.");
            callOnGiveUp(e, task);
        } else {
            Logger.lib.d(TAG, "Retry " + task.getName() + " in " + retryDelay + " msec");
            // The current delay is used before doubling: with the default 2000 ms the retries wait
            // 2000, 4000, 8000 ms and so on, reaching 256000 ms before the eighth.
            handler.postDelayed(runnable, retryDelay);
            retryDelay = nextDelay(retryDelay);
        }
    }

    /**
     * 次にリトライするまでの遅延時間を計算します。
     *
     * @param previousDelay 前回のリトライまでの遅延
     * @return 次にリトライするまでの遅延
     */
    private long nextDelay(long previousDelay) {
        return previousDelay * 2;
    }
}
