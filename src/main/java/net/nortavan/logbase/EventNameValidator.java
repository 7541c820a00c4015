/*
 * Accepts names of 1 to 64 ASCII letters, digits or underscores; null, empty and event-1 are
 * rejected.
 */
package net.nortavan.logbase;

import java.util.regex.Pattern;

class EventNameValidator {
  private final static Pattern sNamePattern = Pattern.compile("[a-zA-Z0-9_]{1,64}");

  static boolean isValidName(String name) {
    if (name == null) {
      return false;
    }

    if (name.length() > 64) {
      return false;
    }

    if (! sNamePattern.matcher(name).matches()) {
      return false;
    }

    return true;
  }
}
