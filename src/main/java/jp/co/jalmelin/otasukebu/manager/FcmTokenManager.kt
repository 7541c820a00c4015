package jp.co.jalmelin.otasukebu.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import jp.co.jalmelin.otasukebu.helper.LogHelper

/**
 * Requests or deletes the FCM token. Only success reaches mListener; failure and cancel are only
 * logged.
 */
class FcmTokenManager(private val mListener: FcmTokenEventListener?) : LifecycleObserver {
    private val mFirebaseMessageInstance: FcmTokenInstance

    fun activeToken() {
        mFirebaseMessageInstance.getToken(
            "getToken",
            object : FcmTokenInstance.ActiveTokenListener {
                override fun onSuccess(token: String) {
                    if (mListener != null) {
                        mListener.onActiveToken(token)
                    }
                }

                override fun onFailure() {
                    LogHelper.d("FCM", "Failure active fcm token")
                }

                override fun onCancel() {
                    LogHelper.d("FCM", "Cancel active fcm token")
                }
            })
    }

    fun deleteToken() {
        mFirebaseMessageInstance.deleteToken(
            "deleteToken",
            object : FcmTokenInstance.DeleteTokenListener {
                override fun onSuccess() {
                    if (mListener != null) {
                        mListener.onDeleteToken()
                    }
                }

                override fun onFailure() {
                    LogHelper.d("FCM", "Failure delete fcm token")
                }

                override fun onCancel() {
                    LogHelper.d("FCM", "Cancel delete fcm token")
                }
            })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // A request cancelled earlier is retried once on resume. reset() runs first so the retry
        // is not rejected as a duplicate and the cancel flag does not fire again.
        if (mFirebaseMessageInstance.canceled() != "none") {
            val method = mFirebaseMessageInstance.canceled()
            mFirebaseMessageInstance.reset()
            if (method == "getToken") {
                activeToken()
            } else if (method == "deleteToken") {
                deleteToken()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Pending work is dropped while paused; onResume retries whatever canceled() then reports.
        mFirebaseMessageInstance.unsubscribe()
    }

    interface FcmTokenEventListener {
        fun onActiveToken(token: String?)
        fun onDeleteToken()
    }

    init {
        mFirebaseMessageInstance = FcmTokenInstance()
    }
}
