/*
 * Base for tasks that POST a generated JSON body and sort the outcome for RetryableTask.
 * Subclasses supply genJson and getUrl and may override onSuccess or postJson. attempt turns
 * server errors, I/O errors and runtime failures into RetryableException. Malformed URLs and JSON
 * errors are first reported through SendErrorTask and then turned into UnrecoverableException.
 * onSuccess runs only for OK responses.
 */
package net.nortavan.logbase;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostJsonTask extends RetryableTask<HttpResponse> {
    private static final String TAG = "PostJsonTask";

    @Override
    public HttpResponse attempt(final RichHandler handler) throws TaskException {
        try {
            JSONObject json = genJson();

            // A null body means there is nothing to send: returning null ends the attempt with no
            // request and no exception.
            if (null == json) {
                Logger.lib.d(TAG, getName() + ": JSON is null. Stopped.");
                return null;
            }

            URL url = getUrl();

            Logger.lib.v(TAG, getName() + ": POSTing " + url + ", " + json);

            HttpResponse response = postJson(url, json);

            Logger.lib.v(TAG, getName() + ": " + response);

            // A server error is thrown as retryable instead of being returned, so the retry logic
            // gets another chance.
            if (response.isServerError()) {
                String msg = getName() + ": Server error";
                Logger.lib.i(TAG, msg);
                // サーバエラーは再送扱い。
                throw new RetryableException(msg);
            }

            // Responses that are neither OK nor server errors are returned as they are, without
            // calling onSuccess.
            if (response.isOk()) {
                // 成功時の処理
                try {
                    onSuccess(handler, response);
                } catch (RuntimeException e) {
                    // onSuccess() で失敗しても再送扱いにはしない
                    Logger.lib.e(TAG, getName() + ": Exception during onSuccess()", e);
                    // 例外を握りつぶす。
                }
            }

            return response;
        } catch (MalformedURLException | JSONException e) {
            Logger.lib.e(TAG, getName(), e);
            // The report is skipped when this task is itself a SendErrorTask, so a failing error
            // report does not queue a report of its own failure.
            if (!(this instanceof SendErrorTask)) {
                reportError(handler, ExceptionUtil.getStackTrace(e));
            }

            // これらの例外は回復不可能とみなす。再送しない。
            throw new UnrecoverableException(e);
        } catch (IOException | RuntimeException e) {
            Logger.lib.i(TAG, getName() + ": Exception during send", e);

            // これらの例外は再送扱いにする。
            throw new RetryableException(e);
        }
    }

    /**
     * Separate hook so a subclass can replace the transport, for example with a stub.
     */
    protected HttpResponse postJson(URL url, JSONObject json) throws IOException {
        return Network.postJson(url, json);
    }

    protected abstract JSONObject genJson() throws JSONException;

    protected abstract URL getUrl() throws MalformedURLException;

    protected void onSuccess(RichHandler handler, HttpResponse response) {
        // do nothing
    }

    /**
     * The report is posted to the handler instead of being sent inline. Its attempt runs once
     * there, and a TaskException it throws is only logged.
     */
    private void reportError(RichHandler handler, String stackTrace) {
        final SendErrorTask sendErrorTask = new SendErrorTask(stackTrace);

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    sendErrorTask.attempt(handler);
                } catch (TaskException e) {
                    Logger.lib.e(TAG, e);
                }
            }
        });
    }
}
