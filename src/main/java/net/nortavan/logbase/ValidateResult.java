/*
 * Carries the outcome of a tag check: the accepted string, an optional warning, or a fatal
 * message. Lombok @Value makes the fields final and generates getters and an all-args constructor.
 * getStringOrThrowException throws on a fatal result, logs any warning, and then returns the
 * string.
 */
package net.nortavan.logbase;

import lombok.Value;

@Value
final class ValidateResult {
    private static final String TAG = "ValidateResult";
    String string;
    String warning;
    String fatal;

    static ValidateResult warn(String stringValue, String message) {
        return new ValidateResult(stringValue, message, null);
    }

    static ValidateResult fatal(String message) {
        return new ValidateResult(null, null, message);
    }

    static ValidateResult ok(String stringValue) {
        return new ValidateResult(stringValue, null, null);
    }

    String getStringOrThrowException() {
        if (isFatal()) {
            throw new IllegalArgumentException(fatal);
        }
        if (warning != null) {
            Logger.user.w(TAG, warning);
        }
        return string;
    }

    boolean isFatal() {
        return fatal != null;
    }

    boolean isOk() {
        return (fatal == null && warning == null);
    }
}
