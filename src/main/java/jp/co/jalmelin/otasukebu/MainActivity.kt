/*
 * Hosts the game in one WebView and connects it to the app's native managers. onCreate enables
 * JavaScript and DOM storage, builds the managers, exposes JavaScriptBridge to pages as
 * "AndroidBridge", starts the SDK, checks the WebView version, logs the launch event and calls
 * registerUser. registerUser's callback loads the first page, and a new intent reloads it. FCM
 * token results reach onActiveToken and onDeleteToken, which pass JSON actions to
 * NativeActionManager. All lateinit managers are set in onCreate, and every other method relies on
 * them being set.
 */
package jp.co.jalmelin.otasukebu

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.android.billingclient.api.BillingClient
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.jalmelin.otasukebu.bridge.JavaScriptBridge
import jp.co.jalmelin.otasukebu.entity.UserRegisterResult
import jp.co.jalmelin.otasukebu.helper.LogHelper
import jp.co.jalmelin.otasukebu.manager.AppEventManager
import jp.co.jalmelin.otasukebu.manager.BillingManager
import jp.co.jalmelin.otasukebu.manager.FcmTokenManager
import jp.co.jalmelin.otasukebu.manager.NativeActionManager
import jp.co.jalmelin.otasukebu.manager.PreferenceManager
import jp.co.jalmelin.otasukebu.service.HelpAPIService
import jp.co.jalmelin.otasukebu.service.RetrofitServiceGenerator
import net.nortavan.logbase.init.LogBaseInitializer
import net.nortavan.logbase.init.LogBaseServices
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.UUID

/**
 * The launcher: one WebView showing the game's pages, joined to the app's managers.
 */
class MainActivity : BaseActivity(), FcmTokenManager.FcmTokenEventListener {
    companion object {
        private const val TAG = "MainActivity"
        /**
         * Pages see the bridge object as a JavaScript global under this name.
         */
        const val JAVASCRIPT_INTERFACE_NAME = "AndroidBridge"
    }

    private lateinit var mWebView: WebView
    private lateinit var mAppEventManager: AppEventManager
    private lateinit var mBillingManager: BillingManager
    private lateinit var mNativeActionManager: NativeActionManager
    private lateinit var mFcmTokenManager: FcmTokenManager

    /** The SDK (LogBase, LogPush, LogPop), started in onCreate. */
    lateinit var logBaseServices: LogBaseServices
        /**
         * Only onCreate assigns it, and onNewIntent reads it, so a new intent must not arrive
         * before onCreate has run.
         */
        private set

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mWebView = findViewById(R.id.web_view)
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true

        mAppEventManager = AppEventManager(this, FirebaseAnalytics.getInstance(this))
        mBillingManager = BillingManager(this)
        mNativeActionManager = NativeActionManager(this, mWebView)
        // The bridge is added before any loadUrl call, because a WebView only shows injected
        // objects to pages loaded after the injection.
        mWebView.addJavascriptInterface(JavaScriptBridge(mBillingManager, mNativeActionManager), JAVASCRIPT_INTERFACE_NAME)
        mWebView.webViewClient = GameWebViewClient()

        mFcmTokenManager = FcmTokenManager(this)
        // From here on, the token manager receives this activity's lifecycle events.
        lifecycle.addObserver(mFcmTokenManager)

        logBaseServices = LogBaseInitializer.initialize(this)

        checkWebViewVersion()
        mAppEventManager.checkLaunchEvent(intent, TAG)
        // This runs last because its callback loads the start page, and that should happen only
        // after the managers and the SDK are ready.
        registerUser()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes later getIntent calls return the new intent rather than the one that first started
        // the activity.
        setIntent(intent)
        logBaseServices.logPush()?.onNewIntent(intent)
        mAppEventManager.checkLaunchEvent(intent, TAG)
        loadStartPage()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and passes only the INAPP product type, so subscriptions are not
        // checked here.
        mBillingManager.useIncompletePurchasesAsync(BillingClient.ProductType.INAPP)
    }

    override fun onDestroy() {
        // The billing manager is torn down before the activity itself.
        mBillingManager.destroy()
        super.onDestroy()
    }

    /**
     * Any code other than the two token codes is ignored.
     */
    fun fcmTokenEvent(what: Int) {
        if (what == WHAT_FCM_ACTIVE_TOKEN) {
            mFcmTokenManager.activeToken()
        } else if (what == WHAT_FCM_DELETE_TOKEN) {
            mFcmTokenManager.deleteToken()
        }
    }

    override fun onActiveToken(token: String?) {
        // A null token is sent as "", giving for example
        // {"action":"_activate_push_notification","params":{"token":""}}.
        val params = JSONObject().put("token", token ?: "")
        mNativeActionManager.dispatch(JSONObject().put("action", "_activate_push_notification").put("params", params).toString())
    }

    override fun onDeleteToken() {
        mNativeActionManager.dispatch(JSONObject().put("action", "_deactivate_push_notification").put("params", JSONObject()).toString())
    }

    fun loadPaymentResult(paymentId: Int) {
        mWebView.loadUrl(RetrofitServiceGenerator.getHelpApiBaseUrl(this) + "sp/payment/result/$paymentId/")
    }

    /**
     * Registers the device's uuid (made once and kept) and stores the token it gets; then the
     * first page is loaded, with the token's cookie when there is one.
     */
    private fun registerUser() {
        val preferenceManager = PreferenceManager(this)
        // A UUID is made and saved only when none is stored, so every later launch registers the
        // same id.
        val uuid = preferenceManager.uuid ?: UUID.randomUUID().toString().also { preferenceManager.uuid = it }
        val service = RetrofitServiceGenerator.createService(HelpAPIService::class.java, RetrofitServiceGenerator.getHelpApiBaseUrl(this))
        service.register(uuid, "android").enqueue(object : Callback<UserRegisterResult> {
            override fun onResponse(call: Call<UserRegisterResult>, response: Response<UserRegisterResult>) {
                val result = response.body()
                // The token is stored only when the HTTP call succeeded, the body parsed, the
                // server reported success and a token came back; any other case is logged.
                if (response.isSuccessful && result != null && result.success && result.token != null) {
                    preferenceManager.token = result.token
                    // The cookie is set before loadStartPage, so the first page request already
                    // carries the token.
                    CookieManager.getInstance().setCookie(
                        getString(R.string.root_url),
                        "${getString(R.string.cookie_name)}=${result.token};path=${getString(R.string.cookie_path)}"
                    )
                } else {
                    LogHelper.e(TAG, "failed user register: ${result?.message}")
                }
                // The page loads whether registration worked or not, so the WebView is never left
                // empty.
                loadStartPage()
            }

            override fun onFailure(call: Call<UserRegisterResult>, t: Throwable) {
                LogHelper.e(TAG, "failed user register: $t")
                // A network failure also loads the start page, just without the cookie.
                loadStartPage()
            }
        })
    }

    private fun loadStartPage() {
        // A redirect URL from the event manager takes priority; when there is none, the help API
        // base URL is used.
        val url = mAppEventManager.redirect(TAG) ?: RetrofitServiceGenerator.getHelpApiBaseUrl(this)
        mWebView.loadUrl(url)
    }

    /**
     * An outdated WebView provider asks for its update; the lowest major version that passes is
     * R.integer.min_webview_version.
     */
    private fun checkWebViewVersion() {
        // WebView.getCurrentWebViewPackage exists only from API 26, so older devices skip the
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val provider = WebView.getCurrentWebViewPackage() ?: return
        // A versionName of "119.0.6045.163" gives 119; a missing or non-numeric name skips the
        // check.
        val major = provider.versionName?.substringBefore('.')?.toIntOrNull() ?: return
        if (major >= resources.getInteger(R.integer.min_webview_version)) return
        // Only this provider package gets the browser update message; every other provider gets
        // the system WebView message.
        if (provider.packageName == "com.android.chrome") {
            sendMessage(WHAT_SHOW_UPDATE_GOOGLE_CHROME)
        } else {
            sendMessage(WHAT_SHOW_UPDATE_SYSTEM_WEBVIEW)
        }
    }

    private inner class GameWebViewClient : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return when {
                // Mail, phone and any non-web scheme return true, so the WebView does not load
                // them itself; http and https return false and load in place.
                url.startsWith("mailto:") -> { mNativeActionManager.mailTo(url); true }
                url.startsWith("tel:") -> { mNativeActionManager.dial(url); true }
                url.startsWith("http://") || url.startsWith("https://") -> false
                else -> { mNativeActionManager.wallet(url); true }
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Every finished page's URL is handed to event logging.
            mAppEventManager.parseUrlAndLogEvent(url)
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            // Every reported error shows the network error message, whatever errorCode it has.
            sendMessage(WHAT_SHOW_NETWORK_ERROR)
        }
    }
}
