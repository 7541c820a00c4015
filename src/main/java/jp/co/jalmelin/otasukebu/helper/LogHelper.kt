/*
 * Wraps android.util.Log behind a debug switch; because isDebug returns false, none of these calls
 * write anything, and the msg!! check is never reached.
 */
package jp.co.jalmelin.otasukebu.helper

import android.util.Log

object LogHelper {

    fun d(tag: String?, msg: String?) { if (isDebug()) { Log.d(tag, msg!!) } }
    fun i(tag: String?, msg: String?) { if (isDebug()) { Log.i(tag, msg!!) } }
    fun e(tag: String?, msg: String?) { if (isDebug()) { Log.e(tag, msg!!) } }
    fun v(tag: String?, msg: String?) { if (isDebug()) { Log.v(tag, msg!!) } }
    fun w(tag: String?, msg: String?) { if (isDebug()) { Log.w(tag, msg!!) } }

    private fun isDebug(): Boolean {
        return false
    }
}
