/*
 * Holds a status code and a non-null body; the checks classify the code by its hundreds digit, so
 * 204 is ok and 404 a client error.
 */
package net.nortavan.logbase;

import lombok.Data;
import lombok.NonNull;

@Data
final class HttpResponse {
    private final int code;
    @NonNull private final String body;

    boolean isOk() {
        return 2 == code / 100;
    }

    boolean isClientError() {
        return 4 == code / 100;
    }

    boolean isServerError() {
        return 5 == code / 100;
    }
}
