package net.nortavan.logbase;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's OS, model, language and time zone, as sent in tags and device features.
 */
class DeviceInfo {
    private DeviceInfo() {
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * e.g. "ja-JP"
     */
    static String getOsLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * e.g. "Asia/Tokyo"
     */
    static String getOsTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
