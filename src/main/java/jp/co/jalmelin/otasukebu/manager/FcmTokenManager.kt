/*
 * Drives FcmTokenInstance for one lifecycle owner. activeToken and deleteToken start the two
 * Firebase requests and forward success to mListener, while failures and cancels are only logged.
 * As a LifecycleObserver it stops work on pause and, on resume, starts again any request that was
 * cancelled.
 */
package jp.co.jalmelin.otasukebu.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import jp.co.jalmelin.otasukebu.helper.LogHelper

class FcmTokenManager(private val mListener: FcmTokenEventListener?) : LifecycleObserver {
    private val mFirebaseMessageInstance: FcmTokenInstance

    /**
     * The label "getToken" is the same string FcmTokenInstance uses as its flag key, and onResume
     * matches that string when choosing which method to rerun.
     */
    fun activeToken() {
        mFirebaseMessageInstance.getToken(
            "getToken",
            object : FcmTokenInstance.ActiveTokenListener {
                override fun onSuccess(token: String) {
                    if (mListener != null) {
                        // The token reaches the caller only through this path; with a null
                        // mListener a successful fetch has no visible effect.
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
        // Each request cancelled earlier is retried once on resume. reset() runs first so a retry
        // is not rejected as a duplicate and the cancel flags do not fire again.
        if (mFirebaseMessageInstance.canceled() != "none") {
            // filterValues builds a new map, so these keys stay valid after reset() replaces the
            // flag maps; if both requests were cancelled, both are rerun.
            val methods = mFirebaseMessageInstance.mCancelFlags!!.filterValues { it == true }.keys
            mFirebaseMessageInstance.reset()
            for (method in methods) {
                if (method == "getToken") {
                    activeToken()
                } else if (method == "deleteToken") {
                    deleteToken()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Pending work is dropped while paused; onResume retries each request cancelled here.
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
