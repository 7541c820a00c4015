/*
 * Checks tag names and values before they are stored and returns a ValidateResult instead of
 * throwing. A value longer than 128 chars is cut to its first 128 and flagged with a warning. A
 * name is fatal when it is empty, longer than 64 chars or does not match Limits.TAG_NAME_PATTERN.
 */
package net.nortavan.logbase;

import lombok.NonNull;

final class TagValidator {
    private TagValidator() {
    }

    static ValidateResult validateValue(@NonNull String stringValue) {
        if (stringValue.length() > 128) {
            String message = "Tag value exceeds the size limit (128 chars). Overflow chars are trimmed. Specified value: "
                    + stringValue;
            return ValidateResult.warn(stringValue.substring(0, 128), message);
        } else {
            return ValidateResult.ok(stringValue);
        }
    }

    static ValidateResult validateName(@NonNull String name) {
        if (name.length() <= 0) {
            return ValidateResult.fatal("Tag name must not be empty");
        }
        if (name.length() > 64) {
            return ValidateResult.fatal("Tag name exceeds the size limit (64 chars)");
        }
        if (!Limits.TAG_NAME_PATTERN.matcher(name).matches()) {
            return ValidateResult.fatal("Tag name contains invalid character(s). Valid characters are a-z, A-Z, 0-9 and _.");
        }
        return ValidateResult.ok(name);
    }
}
