/*
 * Carries out requests that the page in a WebView sends as JSON strings, and posts messages back
 * to that page. webViewAction parses a message and, for a known action name, opens a URL in
 * another app or passes MainActivity the FCM activate or delete message constant. A message with
 * an empty action is echoed back to the page through dispatch. Public mail, phone and wallet
 * methods share one pattern: resolve an app, then show a chooser.
 */
package jp.co.jalmelin.otasukebu.manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.Toast
import jp.co.jalmelin.otasukebu.BaseActivity
import jp.co.jalmelin.otasukebu.MainActivity
import org.json.JSONObject

class NativeActionManager(activity: MainActivity, webView: WebView) {

    private var mActivity: MainActivity = activity
    private var mWebView: WebView? = webView

    fun mailTo(url: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
        // When no installed app handles the intent, a short toast is shown instead of the chooser;
        // dial, wallet and externalBrowser use the same check.
        if (intent.resolveActivity(mActivity.packageManager) != null) {
            val chooser = Intent.createChooser(intent, null)
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            mActivity.startActivity(chooser)
        } else {
            showApplicationNotFound(mActivity)
        }
    }

    fun dial(url: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
        if (intent.resolveActivity(mActivity.packageManager) != null) {
            val chooser = Intent.createChooser(intent, null)
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            mActivity.startActivity(chooser)
        } else {
            showApplicationNotFound(mActivity)
        }
    }

    fun wallet(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(mActivity.packageManager) != null) {
            val chooser = Intent.createChooser(intent, null)
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            mActivity.startActivity(chooser)
        } else {
            showApplicationNotFound(mActivity)
        }
    }

    private fun externalBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(mActivity.packageManager) != null) {
            val chooser = Intent.createChooser(intent, null)
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            mActivity.startActivity(chooser)
        } else {
            showApplicationNotFound(mActivity)
        }
    }

    private fun showApplicationNotFound(context: Context) {
        try {
            Toast.makeText(context, "アプリケーションが見つかりません。", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // ignore.
        }
    }

    fun webViewAction(json: String) {
        try {
            val obj = parseJson(json)
            if (obj != null) {
                // getString throws when "action" is missing, and the empty catch below drops the
                // message, so only an explicit empty action reaches passThrough.
                val action = (obj.getString("action") ?: "")
                if (action.isNotEmpty()) {
                    // getJsonParams reads "params" with getJSONObject, which throws when it is
                    // absent, so an action message without a params object ends in the same catch.
                    nativeAction(action, getJsonParams(json))
                } else {
                    passThrough(json)
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun nativeAction(action: String, params: Bundle) {
        // The browser action opens only a non-empty url, and unknown action names fall through to
        // the empty branch and are ignored.
        when (action) {
            "_open_external_browser" -> if (params.containsKey("url")
                && params.getString("url") != null
            ) {
                val url = params.getString("url") ?: ""
                if (url.isNotEmpty()) {
                    externalBrowser(url)
                }
            }
            "_activate_push_notification" -> {
                mActivity.sendMessage(BaseActivity.WHAT_FCM_ACTIVE_TOKEN)
            }
            "_deactivate_push_notification" -> {
                mActivity.sendMessage(BaseActivity.WHAT_FCM_DELETE_TOKEN)
            }
            else -> {
            }
        }
    }

    private fun passThrough(json: String)
    {
        dispatch(json)
    }

    private fun parseJson(json: String): JSONObject
    {
        return JSONObject(json);
    }

    private fun getJsonParams(json: String): Bundle
    {
        val bundle = Bundle()
        val jObject = parseJson(json);
        if (jObject != null && jObject.getJSONObject("params") != null) {
            val params = jObject.getJSONObject("params")
            val keys = params.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Every value is flattened to text, so 5 becomes "5", true becomes "true" and a
                // nested object becomes its JSON text.
                bundle.putString(key, "" + params.get(key))
            }
        }
        return bundle;
    }

    fun dispatch(json: String)
    {
        // escape backslashes first, then single quotes and line breaks, for the JS string literal
        val result = "window.postMessage('${json.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")}', '*');"
        // Example: the message {"a":"it's"} becomes window.postMessage('{"a":"it\'s"}', '*');
        // escaping backslashes after the quotes would turn \' into \\' and end the literal early.
        // The '*' target origin sets no origin restriction on delivery.
        evalJS(result)
    }

    private fun evalJS(jsCode: String) {
        // Posting to the WebView queues the script on its UI thread, so dispatch can be called
        // from any thread; the null callback discards the script's result.
        mWebView?.post {
            mWebView?.evaluateJavascript(jsCode, null);
        }
    }

    companion object {
        private const val TAG = "NativeActionManager"
    }
}
