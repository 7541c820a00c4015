/*
 * A TaskException subtype whose constructors accept a message, a cause or both, passing null for
 * whichever is missing.
 */
package net.nortavan.logbase;

class UnrecoverableException extends TaskException {
    UnrecoverableException(String message, Throwable cause) {
        super(message, cause);
    }

    UnrecoverableException(Throwable cause) {
        super(null, cause);
    }

    UnrecoverableException(String message) {
        super(message, null);
    }
}
