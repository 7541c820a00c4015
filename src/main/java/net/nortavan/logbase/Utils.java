/*
 * Null-safe equality: two nulls are equal, otherwise a.equals(b) decides.
 */
package net.nortavan.logbase;

class Utils {
    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }
}
