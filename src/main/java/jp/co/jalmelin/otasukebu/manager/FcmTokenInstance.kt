/*
 * Wraps the Firebase Messaging calls that fetch and delete the device's registration token,
 * running each through its own AsyncTaskHelper and reporting back through a small listener
 * interface. getToken and deleteToken start a task only when their key in mRequestFlags is not
 * already true. The task's result or cancel callback clears that flag and records in mCancelFlags
 * whether the task ended by cancellation. canceled() and reset() let a caller find a cancelled key
 * and clear every flag before starting it again, and unsubscribe() stops both helpers.
 */
package jp.co.jalmelin.otasukebu.manager

import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.ObservableEmitter
import jp.co.jalmelin.otasukebu.helper.AsyncTaskHelper
import jp.co.jalmelin.otasukebu.helper.LogHelper

class FcmTokenInstance {
    private val mAsync: AsyncTaskHelper = AsyncTaskHelper()
    // AsyncTaskHelper runs one task at a time, so each key has its own.
    private val mDeleteAsync: AsyncTaskHelper = AsyncTaskHelper()
    /**
     * Keyed by the literal names "getToken" and "deleteToken"; true while a request with that key
     * has been started and has not yet reported a result or cancel.
     */
    internal var mRequestFlags: MutableMap<String?, Boolean?>? = HashMap()
    /**
     * True for a key whose last request ended in onCancel; a later result or a new start sets it
     * back to false.
     */
    internal var mCancelFlags: MutableMap<String?, Boolean?>? = HashMap()

    fun getToken(label: String?, listener: ActiveTokenListener?) {
        // A second call while the first is pending is dropped without touching its listener, so
        // only the first caller's listener hears the outcome.
        if (isRequest("getToken")) {
            LogHelper.d("FCM", "Call duplicate active fcm token")
            return
        }
        LogHelper.d("FCM", "Call active fcm token")
        mAsync.task(label, object : AsyncTaskHelper.AsyncTaskEventListener {
            override fun process(emitter: ObservableEmitter<String>) {
                // 現在のtokenを取得する
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    if (emitter != null) {
                        if (task.isSuccessful) {
                            emitter.onNext(task.result!!)
                        } else {
                            // onResult treats this sentinel, like a null response, as failure, so
                            // only a real token reaches onSuccess.
                            emitter.onNext("error")
                        }
                        emitter.onComplete()
                    }
                }
            }

            override fun onResult(label: String?, response: String?) {
                if (null != listener) {
                    if (null != response && response != "error") {
                        listener.onSuccess(response)
                    } else {
                        listener.onFailure()
                    }
                }
                // Clearing the flag here lets the next getToken call start a fresh request instead
                // of being rejected as a duplicate.
                mRequestFlags!!["getToken"] = false
                mCancelFlags!!["getToken"] = false
            }

            override fun onCancel() {
                if (null != listener) {
                    listener.onCancel()
                }
                mRequestFlags!!["getToken"] = false
                // Marks the key so canceled() reports it and FcmTokenManager can start it again
                // later.
                mCancelFlags!!["getToken"] = true
            }
        })
        // Set once the task has been handed over, and cleared again by onResult or onCancel.
        mRequestFlags!!["getToken"] = true
        mCancelFlags!!["getToken"] = false
    }

    fun deleteToken(label: String?, listener: DeleteTokenListener?) {
        if (isRequest("deleteToken")) {
            LogHelper.d("FCM", "Call duplicate delete fcm token")
            return
        }
        LogHelper.d("FCM", "Call delete fcm token")
        mDeleteAsync.task(label, object : AsyncTaskHelper.AsyncTaskEventListener {
            override fun process(emitter: ObservableEmitter<String>) {
                // 現在のtokenを削除する
                FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener { task ->
                    if (emitter != null) {
                        if (task.isSuccessful) {
                            // Deleting returns no value, so any string other than "error" counts
                            // as success in onResult.
                            emitter.onNext("success")
                        } else {
                            emitter.onNext("error")
                        }
                        emitter.onComplete()
                    }
                }
            }

            override fun onResult(label: String?, response: String?) {
                if (null != listener) {
                    if (null != response && response != "error") {
                        listener.onSuccess()
                    } else {
                        listener.onFailure()
                    }
                }
                mRequestFlags!!["deleteToken"] = false
                mCancelFlags!!["deleteToken"] = false
            }

            override fun onCancel() {
                if (null != listener) {
                    listener.onCancel()
                }
                mRequestFlags!!["deleteToken"] = false
                mCancelFlags!!["deleteToken"] = true
            }
        })
        mRequestFlags!!["deleteToken"] = true
        mCancelFlags!!["deleteToken"] = false
    }

    fun unsubscribe() {
        mAsync.unsubscribe()
        mDeleteAsync.unsubscribe()
    }

    /**
     * Returns false for a key never started, or for any key after reset(), since the maps are then
     * empty.
     */
    private fun isRequest(key: String?): Boolean {
        return if (mRequestFlags != null && mRequestFlags!!
                .containsKey(key)
        ) {
            mRequestFlags!![key]!!
        } else false
    }

    private fun isCancel(key: String?): Boolean {
        return if (mCancelFlags != null && mCancelFlags!!
                .containsKey(key)
        ) {
            mCancelFlags!![key]!!
        } else false
    }

    /**
     * Returns the first key whose cancel flag is true, in HashMap iteration order, which is
     * unspecified when both keys are cancelled; "none" means no key is cancelled, and callers
     * compare against that string.
     */
    fun canceled(): String? {
        if (mCancelFlags != null) {
            for (flag in mCancelFlags!!.keys) {
                if (isCancel(flag)) {
                    return flag
                }
            }
        }
        return "none"
    }

    fun reset() {
        // Swapping in new maps clears every request and cancel flag at once, so a key cancelled
        // earlier can be started again without isRequest rejecting it.
        mRequestFlags = HashMap()
        mCancelFlags = HashMap()
    }

    interface ActiveTokenListener {
        fun onSuccess(token: String)
        fun onFailure()
        fun onCancel()
    }

    interface DeleteTokenListener {
        fun onSuccess()
        fun onFailure()
        fun onCancel()
    }
}
