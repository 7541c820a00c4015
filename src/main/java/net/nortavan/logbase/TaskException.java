package net.nortavan.logbase;

/**
 * A failure of a RetryableTask's attempt.
 */
public class TaskException extends Exception {
    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
