/*
 * Adds FLAG_MUTABLE to PendingIntent flags on API 31 and above, so FLAG_UPDATE_CURRENT becomes
 * FLAG_UPDATE_CURRENT or FLAG_MUTABLE; older versions get the flag unchanged.
 */
package jp.co.jalmelin.otasukebu.helper

import android.app.PendingIntent
import android.os.Build

object PendingIntentHelper {
    // Android 12 以降は PendingIntent の可変性フラグの指定が必須
    fun getFlag(flag: Int): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (flag == 0) {
                PendingIntent.FLAG_MUTABLE
            } else {
                flag or PendingIntent.FLAG_MUTABLE
            }
        } else {
            flag
        }
    }
}
