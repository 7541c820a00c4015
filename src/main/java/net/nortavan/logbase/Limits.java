package net.nortavan.logbase;

import java.util.regex.Pattern;

class Limits {
    /**
     * Valid characters of tag and currency names: a-z, A-Z, 0-9 and _. Lengths are checked apart.
     */
    static final Pattern TAG_NAME_PATTERN = Pattern.compile("[a-zA-Z0-9_]+");
}
