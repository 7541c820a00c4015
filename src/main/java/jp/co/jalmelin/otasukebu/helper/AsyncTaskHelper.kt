/*
 * Runs one background job at a time on RxJava's io scheduler and reports its last emitted string
 * on the main thread. task subscribes only when no earlier subscription is active. onNext keeps
 * the latest value, and completion, error or unsubscribe each pass through checkResponse, which
 * calls onResult or onCancel and then disposes the subscription.
 */
package jp.co.jalmelin.otasukebu.helper

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class AsyncTaskHelper {

    private var mDisposable: Disposable? = null
    private var mResponse: String? = null
    private var mLabel: String? = null
    private var mListener: AsyncTaskEventListener? = null

    /**
     * Ending an active run early reports whatever is stored: onResult if a value has already
     * arrived, otherwise onCancel. Disposing then stops any later callbacks.
     */
    fun unsubscribe() {
        if (!isDisposed) {
            checkResponse(mLabel, mResponse)
        }
    }

    fun task(label: String?, listener: AsyncTaskEventListener?) {
        // A call made while a run is still active is ignored; isDisposed is also true before the
        // first run, when no subscription exists yet.
        if (isDisposed) {
            mResponse = null
            mLabel = label
            mListener = listener

            mDisposable = observer(listener)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<String>() {

                    override fun onNext(response: String) {
                        setResponse(response)
                    }

                    // An error becomes the response "error", so the listener gets onResult rather
                    // than onCancel.
                    override fun onError(e: Throwable) {
                        setResponse("error")
                        onComplete()
                    }

                    override fun onComplete() {
                        checkResponse(mLabel, mResponse)
                    }
                })
        }
    }

    interface AsyncTaskEventListener {
        /**
         * 非同期処理: メイン処理を実装（extends AsyncTask: doInBackground）
         */
        fun process(emitter: ObservableEmitter<String>)

        /**
         * 非同期処理: 処理結果を画面 反映（extends AsyncTask: onPostExecute）
         */
        fun onResult(label: String?, response: String?)

        /**
         * 非同期処理: 処理の失敗に対処（extends AsyncTask: onCancelled）
         */
        fun onCancel()
    }

    private fun observer(listener: AsyncTaskEventListener?) = Observable.create<String> { emitter ->
        if (listener != null) {
            listener.process(emitter)
        } else {
            // With no listener the job emits "success", but checkResponse then has no listener to
            // notify.
            emitter.onNext("success")
            emitter.onComplete()
        }
    }

    private fun checkResponse(label: String?, response: String?) {
        mListener?.let {
            if (response != null) {
                it.onResult(label, response)
            } else {
                it.onCancel()
            }
        }
        if (!isDisposed) {
            mDisposable!!.dispose()
        }
    }

    private fun setResponse(response: String) {
        mResponse = response
    }

    private val isDisposed: Boolean get() = mDisposable?.isDisposed ?: true

    companion object {
        private const val TAG = "AsyncTaskHelper"
    }
}
