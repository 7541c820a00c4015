/*
 * Stores two strings, uuid and token, in the app's default SharedPreferences. Getters return null
 * until a value is set; setters save with apply(), which writes to disk in the background, and
 * setting null removes the key.
 */
package jp.co.jalmelin.otasukebu.manager

import android.content.Context
import android.content.SharedPreferences

class PreferenceManager(context: Context) {

    companion object {
        private const val PREF_KEY_UUID = "help-uuid"
        private const val PREF_KEY_TOKEN = "help-token"
    }

    private val pref: SharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    var uuid: String?
        get() = pref.getString(PREF_KEY_UUID, null)
        set(v) = pref.edit().putString(PREF_KEY_UUID, v).apply()

    var token: String?
        get() = pref.getString(PREF_KEY_TOKEN, null)
        set(v) = pref.edit().putString(PREF_KEY_TOKEN, v).apply()
}
