package jp.co.jalmelin.otasukebu.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import jp.co.jalmelin.otasukebu.MainActivity
import jp.co.jalmelin.otasukebu.helper.LogHelper

/**
 * Started by the alarm that BaseActivity.restart() sets: brings the app back in a new task.
 */
class AlarmReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "AlarmReceiver"
    }

    override fun onReceive(context: Context, intent: Intent?) {
        LogHelper.d(TAG, "restart app")
        val start = Intent(context, MainActivity::class.java)
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(start)
    }
}
