/*
 * Checks a currency name and returns either ok with the name or a fatal result carrying a message.
 */
package net.nortavan.logbase;

import lombok.NonNull;

final class CurrencyValidator {
  private CurrencyValidator() {}

  static ValidateResult validate(@NonNull String name) {
    if (name == null) {
      throw new NullPointerException("name");
    }

    // Rejects only the empty string; names of 1 to 32 characters then go on to the pattern check.
    if (name.length() <= 0) {
      return ValidateResult.fatal("Currency name must not be empty");
    }
    if (name.length() > 32) {
      return ValidateResult.fatal("Currency name exceeds the size limit (32 chars)");
    }
    // Runs after both length checks, so the pattern is applied only to names of 1 to 32
    // characters.
    if (!Limits.TAG_NAME_PATTERN.matcher(name).matches()) {
      return ValidateResult.fatal("Currency name contains invalid character(s). " +
          "Valid characters are a-z, A-Z, 0-9 and _.");
    }
    return ValidateResult.ok(name);
  }
}
