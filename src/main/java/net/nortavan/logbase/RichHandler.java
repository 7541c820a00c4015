/*
 * Handler bound to a given Looper that adds two scheduling helpers: periodic Runnables that repost
 * themselves, and RetryableTask posting that wraps a task in a RetryableExecution and starts it.
 * The postRetryableTask overloads funnel into the four-argument form. post and postDelayed for
 * tasks reuse that form with maxRetry 0, giving a single attempt.
 */
package net.nortavan.logbase;

import android.os.Handler;
import android.os.Looper;

import lombok.NonNull;

/**
 * 非同期実行に使用するHandler
 */
public class RichHandler extends Handler {
    RichHandler(Looper looper) {
        super(looper);
    }

    Runnable createPeriodicRunnable(@NonNull final Runnable runnable, final long every) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    // Reposting in finally keeps the cycle going even if the task throws; the
                    // period counts from the end of one run to the start of the next.
                    postDelayed(this, every);
                }
            }
        };
    }

    /**
     * start a repeating task
     *
     * @param runnable task to repeat
     * @param every    period in milliseconds
     * @param delay    first delay in milliseconds
     * @return a Runnable that can be used to stop the repeating task
     */
    public Runnable postPeriodically(@NonNull final Runnable runnable, final long every, final long delay) {
        final Runnable runner = createPeriodicRunnable(runnable, every);
        // The returned runner is the instance that reposts itself, so removeCallbacks(runner)
        // stops the cycle; null means the first post was refused.
        return postDelayed(runner, delay) ? runner : null;
    }

    Runnable postPeriodically(@NonNull final Runnable runnable, final long every) {
        return postPeriodically(runnable, every, 0);
    }

    <T> RetryableExecution postRetryableTask(@NonNull final RetryableTask<T> retryableTask, long delayMillis, int maxRetry, long retryDelay) {
        final RetryableExecution<T> retryableExecution = new RetryableExecution<>(this, retryableTask, maxRetry, retryDelay);
        // Null when the looper refused the post; otherwise the execution, which can be cancelled
        // with removeRetryableExecutions.
        return retryableExecution.startDelayed(delayMillis) ? retryableExecution : null;
    }

    public <T> RetryableExecution postRetryableTask(RetryableTask<T> retryableTask, long delayMillis) {
        return postRetryableTask(retryableTask, delayMillis, RetryableExecution.DEFAULT_MAX_RETRY, RetryableExecution.DEFAULT_INITIAL_RETRY_DELAY);
    }

    public <T> RetryableExecution postRetryableTask(RetryableTask<T> retryableTask) {
        // Starts now with up to 8 retries, the first after 2000 ms.
        return postRetryableTask(retryableTask, 0);
    }

    <T> RetryableExecution postDelayed(RetryableTask<T> retryableTask, long delayMillis) {
        // A single attempt after delayMillis, with maxRetry 0 and so no retry.
        return postRetryableTask(retryableTask, delayMillis, 0, RetryableExecution.DEFAULT_INITIAL_RETRY_DELAY);
    }

    <T> RetryableExecution post(RetryableTask<T> retryableTask) {
        return postDelayed(retryableTask, 0);
    }

    /**
     * 指定したRetryableExecutionの初回の実行だけでなく、スケジュールされた再試行も取り消されます。
     *
     * @param retryableExecution 実行を取り消すRetryableExecution
     */
    <T> void removeRetryableExecutions(@NonNull final RetryableExecution<T> retryableExecution) {
        removeCallbacks(retryableExecution.getRunnable());
    }
}
