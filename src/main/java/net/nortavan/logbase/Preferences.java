/*
 * Wraps the app-private SharedPreferences file "LogPushSDK" with typed getters and setters; the
 * key constants name the entries other classes store. Each setter opens its own editor and calls
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.SharedPreferences;

final class Preferences {
    public static final String NAME = "LogPushSDK";

    public static final String ENVIRONMENT_ID_KEY = "environment";
    public static final String APPLICATION_ID_KEY = "applicationId";
    public static final String FEATURE_LAST_SENT_KEY = "featureLastSent";
    public static final String TOKEN_KEY = "token";
    public static final String TOKEN_SAVED_AT = "tokenSavedAt";
    public static final String APP_LAST_MODIFIED = "appLastModified";

    private static final String TAG = "Preferences";

    private final SharedPreferences pref;

    Preferences(Context context) {
        pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    String getString(String key) {
        // Returns null when the key is absent.
        return pref.getString(key, null);
    }

    void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    long getLong(String key, long defValue) {
        // defValue is returned when the key is absent.
        return pref.getLong(key, defValue);
    }

    void putLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    void remove(String key) {
        pref.edit().remove(key).apply();
    }

    <T extends Enum<T>> void putEnum(String key, T value) {
        // Stores the constant's name, or null for a null value; under SharedPreferences rules a
        // null string removes the key.
        SharedPreferences.Editor editor = pref.edit();
        PreferencesUtil.putEnum(editor, key, value);
        editor.apply();
    }

    <T extends Enum<T>> T getEnum(String key, Class<T> clazz) {
        // Returns null both when the key is missing and when the stored name matches no constant
        // of clazz.
        return PreferencesUtil.getEnum(pref, key, clazz);
    }
}
