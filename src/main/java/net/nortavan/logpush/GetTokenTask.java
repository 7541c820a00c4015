/*
 * Fetches the Firebase Instance ID token as a RetryableTask. attempt returns the token, or throws
 * RetryableException while Firebase has none yet. The outcome goes to onFinished with the token or
 * to onGiveUp with the last exception, and each forwards to an optional function given at
 * construction.
 */
package net.nortavan.logpush;

import com.google.firebase.iid.FirebaseInstanceId;

import net.nortavan.logbase.Logger;
import net.nortavan.logbase.RetryableException;
import net.nortavan.logbase.RetryableTask;
import net.nortavan.logbase.RichHandler;
import net.nortavan.logbase.TaskException;
import net.nortavan.logbase.ThreadAssert;

final class GetTokenTask extends RetryableTask<String> {
    private static final String TAG = "GetTokenTask";
    private final Function1<String, Void> onFinishedFunc;
    private final Function1<Throwable, Void> onGiveUpFunc;

    GetTokenTask(final Function1<String, Void> onFinishedFunc, final Function1<Throwable, Void> onGiveUpFunc) {
        this.onFinishedFunc = onFinishedFunc;
        this.onGiveUpFunc = onGiveUpFunc;
    }

    /**
     * Without functions, both outcomes are ignored.
     */
    GetTokenTask() {
        this(null, null);
    }

    private static String getFirebaseToken() {
        // Asserted off the main thread, so every attempt must be run from a worker thread.
        ThreadAssert.assertNotMainThread();
        Logger.lib.v(TAG, "Start getToken()");
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger.lib.d(TAG, "Got token from InstanceID: " + token);
        return token;
    }

    @Override
    public String attempt(RichHandler handler) throws TaskException {
        String result = getFirebaseToken();
        if (result == null) {
            // no token yet; retry later
            Logger.lib.i(TAG, "Not got token yet");
            throw new RetryableException("Not got  token yet");
        } else {
            return result;
        }
    }

    @Override
    public void onGiveUp(Throwable lastException) {
        if (onGiveUpFunc != null) {
            onGiveUpFunc.apply(lastException);
        }
    }

    @Override
    public void onFinished(String result) {
        if (onFinishedFunc != null) {
            onFinishedFunc.apply(result);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
