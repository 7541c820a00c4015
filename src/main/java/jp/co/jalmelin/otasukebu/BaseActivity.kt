/*
 * Turns handler message codes into on-screen actions for any activity that extends it. Messages
 * reach processMessage through the pause-aware handler inherited from PauseHandlerActivity. A
 * network error offers a delayed relaunch through an alarm broadcast, or closes the activity. The
 * two update codes show a dialog that opens a store page. Token codes are passed on only when the
 * instance is a MainActivity.
 */
package jp.co.jalmelin.otasukebu

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message

import jp.co.jalmelin.otasukebu.helper.PendingIntentHelper
import jp.co.jalmelin.otasukebu.service.AlarmReceiver

open class BaseActivity : PauseHandlerActivity() {
    /**
     * Message codes passed to sendMessage; processMessage matches on these values, so each must
     * stay distinct.
     */
    companion object {
        const val WHAT_SHOW_NETWORK_ERROR = 1
        const val WHAT_FCM_ACTIVE_TOKEN = 2
        const val WHAT_FCM_DELETE_TOKEN = 3
        const val WHAT_SHOW_UPDATE_GOOGLE_CHROME = 4
        const val WHAT_SHOW_UPDATE_SYSTEM_WEBVIEW = 5
    }

    override fun processMessage(msg: Message?) {
        msg ?: return
        if (msg.what == WHAT_SHOW_NETWORK_ERROR) {
            showNetworkError()
        } else if (msg.what == WHAT_FCM_ACTIVE_TOKEN || msg.what == WHAT_FCM_DELETE_TOKEN) {
            // Every other subclass ignores token codes; MainActivity receives the raw code so it
            // can tell activation from deletion.
            if (this is MainActivity) this.fcmTokenEvent(msg.what)
        } else if (msg.what == WHAT_SHOW_UPDATE_GOOGLE_CHROME || msg.what == WHAT_SHOW_UPDATE_SYSTEM_WEBVIEW) {
            if (msg.what == WHAT_SHOW_UPDATE_GOOGLE_CHROME) showUpdateGoogleChrome() else showUpdateSystemWebView()
        }
    }

    // Schedules AlarmReceiver in five seconds, then closes this activity
    private fun restart() {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Request code 0 with the same target intent means repeated calls match the same
        // PendingIntent, with flags chosen by PendingIntentHelper.
        val pIntent = PendingIntent.getBroadcast(this, 0, Intent(this, AlarmReceiver::class.java), PendingIntentHelper.getFlag(0))
        // RTC_WAKEUP uses wall-clock time and wakes the device if it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, pIntent)
        finish()
    }

    private fun showNetworkError() {
        // The dialog is not cancelable, so the user must pick ok (relaunch) or cancel (close).
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("エラー")
                .setMessage("ネットワークエラーの為、アプリを再起動します")
                .setPositiveButton("ok") { _, _ -> restart() }
                .setNegativeButton("cancel") { _, _ -> finish() }
                .show()
    }

    private fun showUpdateGoogleChrome() {
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("")
                .setMessage(getString(R.string.update_google_chrome))
                .setPositiveButton("ok") { _, _ ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(getString(R.string.store_url_google_chrome))
                    // Limits the view intent to the Play Store app; if that app is not installed,
                    // startActivity throws.
                    intent.setPackage("com.android.vending")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
                .setNegativeButton("cancel") { _, _ -> finish() }
                .show()
    }

    private fun showUpdateSystemWebView() {
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("")
                .setMessage(getString(R.string.update_system_webview))
                .setPositiveButton("ok") { _, _ ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(getString(R.string.store_url_system_webview))
                    intent.setPackage("com.android.vending")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
                .setNegativeButton("cancel") { _, _ -> finish() }
                .show()

    }
}
