/*
 * Stores enum values in SharedPreferences by constant name and reads them back. A read returns
 * null instead of failing when the saved text is missing or matches no constant.
 */
package net.nortavan.logbase;

import android.content.SharedPreferences;

class PreferencesUtil {
    private static final String TAG = "PreferencesUtil";

    static <T extends Enum<T>> SharedPreferences.Editor putEnum(SharedPreferences.Editor editor, String key, T value) {
        // This only fills the editor; the caller has to apply or commit it.
        return editor.putString(key, value != null ? value.name() : null);
    }

    static <T extends Enum<T>> T getEnum(SharedPreferences preferences, String key, Class<T> clazz) {
        String saved = preferences.getString(key, null);

        if (saved == null) {
            return null;
        }

        try {
            // Enum.valueOf throws IllegalArgumentException when the stored text matches no
            // constant, for example after a constant was renamed; the catch turns that into null.
            return Enum.valueOf(clazz, saved);
        } catch (RuntimeException e) {
            // 保存値が列挙子名に一致しない場合
            Logger.lib.e(TAG, e);
            return null;
        }
    }
}
