package net.nortavan.logbase;

/**
 * A failure after which the task is tried again later.
 */
public class RetryableException extends TaskException {
    public RetryableException(String message) {
        super(message, null);
    }

    public RetryableException(Throwable cause) {
        super(null, cause);
    }
}
