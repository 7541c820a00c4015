/*
 * Gives activities a main-thread handler whose message handling is tied to the activity lifecycle.
 * onPause pauses the handler, and onResume points it at the current instance and resumes it.
 * Messages sent through sendMessage end up in the subclass's processMessage.
 */
package jp.co.jalmelin.otasukebu

import android.os.Bundle
import android.os.Looper
import android.os.Message

import androidx.appcompat.app.AppCompatActivity

abstract class PauseHandlerActivity : AppCompatActivity() {
    class MyPauseHandler(lp: Looper) : PauseHandler(lp) {

        var activity: PauseHandlerActivity? = null

        fun setInstance(instance: PauseHandlerActivity?) {
            activity = instance
        }

        override fun processMessage(msg: Message?) {
            activity?.processMessage(msg)
        }

        // Every message is kept while paused
        override fun storeMessage(msg: Message?): Boolean {
            return true
        }
    }

    var handler = MyPauseHandler(Looper.getMainLooper())

    abstract fun processMessage(msg: Message?)

    @JvmOverloads
    fun sendMessage(what: Int, data: Bundle? = null) {
        val m: Message = handler.obtainMessage(what)
        data?.let { m.data = it }
        handler.sendMessage(m)
    }

    override fun onPause() {
        super.onPause()
        handler.pause()
    }

    override fun onResume() {
        super.onResume()
        // The instance must be set before resume, so any messages handled at that point reach this
        // activity.
        handler.setInstance(this)
        handler.resume()
    }
}
