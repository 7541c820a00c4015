package jp.co.jalmelin.otasukebu

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.Vector

/**
 * A Handler that, while paused, keeps each message that storeMessage() accepts and delivers the
 * kept messages in order on resume(). While resumed, processMessage() gets each message.
 */
abstract class PauseHandler(looper: Looper) : Handler(looper) {

    private val messageQueueBuffer = Vector<Message>()

    private var paused = false

    fun resume() {
        paused = false
        while (messageQueueBuffer.size > 0) {
            val msg = messageQueueBuffer.removeAt(0)
            sendMessage(msg)
        }
    }

    fun pause() {
        paused = true
    }

    protected abstract fun storeMessage(msg: Message?): Boolean

    protected abstract fun processMessage(msg: Message?)

    final override fun handleMessage(msg: Message) {
        if (paused) {
            if (storeMessage(msg)) {
                // The delivered message is recycled after this call, so a copy is kept.
                val msgCopy = Message()
                msgCopy.copyFrom(msg)
                messageQueueBuffer.add(msgCopy)
            }
        } else {
            processMessage(msg)
        }
    }
}
