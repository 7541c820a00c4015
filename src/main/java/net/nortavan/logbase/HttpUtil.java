/*
 * Adds a fixed client revision header to a connection; it must be called before the connection
 * connects.
 */
package net.nortavan.logbase;

import java.net.HttpURLConnection;

public final class HttpUtil {
    private HttpUtil() {
    }

    public static void addRevisionHeader(HttpURLConnection con) {
        con.setRequestProperty("X-LogBase-Revision", "Android 4.0.0-12-gb39dd28-dirty");
    }
}
