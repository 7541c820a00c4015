/*
 * Drives MainActivity under Robolectric the way the game page would: messages posted to the
 * JavaScript bridge, URLs offered to the WebViewClient, load errors and lifecycle pauses. It then
 * checks the app's answers through shadows of the WebView, activity, toasts, dialogs, alarms and
 * analytics. start() builds a fresh activity and waits for its first load. It must run before the
 * bridge, client and chosenIntent helpers, which read the activity or WebView it sets. Push tests
 * that need a set order between token work and page messages hold the Rx io scheduler with
 * withHeldIo and release it with triggerActions.
 */
package jp.co.jalmelin.otasukebu

import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.webkit.WebView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import jp.co.jalmelin.otasukebu.bridge.JavaScriptBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

/** What the game page asks of the app, through MainActivity's WebView, bridge and client. */
@RunWith(RobolectricTestRunner::class)
class MainActivityPageTest {
    /**
     * Base for in-root URLs and the failing URL in the error tests; the analytics test contrasts
     * it with the same path on elsewhere.localhost.
     */
    private val root = "http://localhost:18080/game/"
    /**
     * A getter, so each access reads the application of the test now running.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Reassigned by every start(), so after a second start() in one test it refers to the new
     * activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var webView: WebView

    /**
     * TestSupport.server() is called for its effect only; its result is not kept here.
     */
    private fun start() {
        TestSupport.server()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        webView = controller.get().findViewById(R.id.web_view)
        TestSupport.awaitMain { shadowOf(webView).lastLoadedUrl != null }
    }

    /**
     * The non-null cast throws if nothing of that type is registered under the interface name.
     */
    private fun bridge() = shadowOf(webView).getJavascriptInterface(MainActivity.JAVASCRIPT_INTERFACE_NAME) as JavaScriptBridge

    private fun client() = shadowOf(webView).webViewClient

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets one app answer intents like [intent] (the package manager otherwise knows none). */
    private fun installAppFor(intent: Intent) {
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.app"; name = "Handler" } }
        // Called before the action under test; until then the package manager finds no handler,
        // which the not-found toast checks rely on.
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
    }

    /** The intent inside the chooser that the app started last, or null when none was started. */
    private fun chosenIntent(): Intent? {
        // nextStartedActivity removes what it returns, so each call consumes one started intent
        // and a second call after a single start gives null.
        val started = shadowOf(controller.get()).nextStartedActivity ?: return null
        // A start that is not a chooser fails the test here rather than returning null.
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        return started.getParcelableExtra(Intent.EXTRA_INTENT)
    }

    @Test
    fun bridgeAnswersTheDeviceQueries() {
        start()
        val bridge = bridge()
        // The bridge must format the version as name(code), e.g. versionName 1.2 and
        // longVersionCode 34 give 1.2(34).
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        assertEquals(Build.MODEL, bridge.getDevice())
        assertEquals(Build.VERSION.RELEASE, bridge.getOSVersion())
        assertEquals("android", bridge.getOS())
        assertEquals("${info.versionName}(${info.longVersionCode})", bridge.getAppVersion())
    }

    @Test
    fun openExternalBrowserOpensTheUrlOutsideOrToastsWhenNoAppCan() {
        start()
        val url = "https://example.com/news?id=1"
        val message = """{"action":"_open_external_browser","params":{"url":"$url"}}"""
        bridge().postMessage(message)
        // With no app able to view the URL, nothing is started and a toast is shown; the same
        // message succeeds once a handler is installed.
        assertNull(chosenIntent())
        assertEquals("アプリケーションが見つかりません。", ShadowToast.getTextOfLatestToast())

        installAppFor(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        bridge().postMessage(message)
        // The started intent must be a chooser wrapping the ACTION_VIEW intent for the exact URL.
        val chosen = chosenIntent()!!
        assertEquals(Intent.ACTION_VIEW, chosen.action)
        assertEquals(url, chosen.dataString)
    }

    @Test
    fun pushActionsActivateAndDeleteTheTokenAndAnswerThePage() {
        start()
        bridge().postMessage("""{"action":"_activate_push_notification","params":{}}""")
        // The answer reaches the page as evaluated JavaScript, so the test waits until the latest
        // script names the action.
        TestSupport.awaitMain { shadowOf(webView).lastEvaluatedJavascript?.contains("_activate_push_notification") == true }
        // The whole script is compared, single quotes and the '*' target origin included, with the
        // token read after the answer.
        val token = FirebaseMessaging.getInstance().currentToken()
        assertEquals(
            """window.postMessage('{"action":"_activate_push_notification","params":{"token":"$token"}}', '*');""",
            shadowOf(webView).lastEvaluatedJavascript
        )

        bridge().postMessage("""{"action":"_deactivate_push_notification","params":{}}""")
        TestSupport.awaitMain { shadowOf(webView).lastEvaluatedJavascript?.contains("_deactivate_push_notification") == true }
        // After deactivation no token remains.
        assertNull(FirebaseMessaging.getInstance().currentToken())
    }

    /** Runs [block] with the io scheduler held: token work runs only at io.triggerActions(). */
    private fun withHeldIo(block: (TestScheduler) -> Unit) {
        val io = TestScheduler()
        // Every io scheduler request now gets the held TestScheduler, so io work runs only when
        // triggerActions is called.
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            block(io)
        } finally {
            // Reset in finally so a failing test does not leave the handler installed for later
            // tests.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun deactivateSentWhileActivateRunsIsNotDropped() = withHeldIo { io ->
        start()
        // Both messages are posted before any io work runs, so the deactivate arrives while the
        // activate is pending; the last script must be the deactivate answer and no token may
        // remain.
        bridge().postMessage("""{"action":"_activate_push_notification","params":{}}""")
        bridge().postMessage("""{"action":"_deactivate_push_notification","params":{}}""")
        idle()
        io.triggerActions()
        idle()
        assertEquals("""window.postMessage('{"action":"_deactivate_push_notification","params":{}}', '*');""", shadowOf(webView).lastEvaluatedJavascript)
        assertNull(FirebaseMessaging.getInstance().currentToken())
    }

    @Test
    fun tokenRequestCancelledByPauseIsRetriedOnResume() = withHeldIo { io ->
        start()
        bridge().postMessage("""{"action":"_activate_push_notification","params":{}}""")
        idle()
        // Pausing before io runs means the token answer must not reach the page, so no script is
        // evaluated.
        controller.pause()
        io.triggerActions()
        idle()
        assertNull(shadowOf(webView).lastEvaluatedJavascript)

        // After resume a second triggerActions runs the repeated request, and the script must then
        // contain the token.
        controller.resume()
        io.triggerActions()
        idle()
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains(FirebaseMessaging.getInstance().currentToken()))
    }

    @Test
    fun messagesWithoutActionOrUrlDoNothingAndAnEmptyActionGoesBackToThePage() {
        start()
        // A message without an action and an open request with an empty url are both ignored: no
        // chooser, no toast, no script.
        bridge().postMessage("""{"params":{"url":"https://example.com/"}}""")
        bridge().postMessage("""{"action":"_open_external_browser","params":{"url":""}}""")
        idle()
        assertNull(chosenIntent())
        assertEquals(0, ShadowToast.shownToastCount())
        assertNull(shadowOf(webView).lastEvaluatedJavascript)

        // An empty action is still echoed; the expected script shows the quote escaped as \'
        // because the message sits inside a single-quoted JavaScript string.
        val message = """{"action":"","params":{"text":"it's"}}"""
        bridge().postMessage(message)
        idle()
        assertEquals("""window.postMessage('{"action":"","params":{"text":"it\'s"}}', '*');""", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun nonHttpLinksGoToMailDialAndWalletAppsAndHttpLinksStayInThePage() {
        start()
        // Each pair is a link and the action the chosen intent must carry: mailto gives SENDTO,
        // tel gives DIAL, and the custom scheme gives VIEW.
        val links = listOf("mailto:help@example.com" to Intent.ACTION_SENDTO, "tel:0312345678" to Intent.ACTION_DIAL, "examplewallet://pay?id=1" to Intent.ACTION_VIEW)
        for ((link, action) in links) {
            installAppFor(Intent(action, Uri.parse(link)))
            // true means the WebView does not load the link itself.
            assertTrue(client().shouldOverrideUrlLoading(webView, link))
            val chosen = chosenIntent()!!
            assertEquals(action, chosen.action)
            assertEquals(link, chosen.dataString)
        }
        // An http URL under root returns false, so the WebView loads it and nothing is started.
        assertFalse(client().shouldOverrideUrlLoading(webView, root + "sp/shop/"))
        assertNull(chosenIntent())

        // A custom scheme with no installed handler is still consumed, but ends in the not-found
        // toast.
        assertTrue(client().shouldOverrideUrlLoading(webView, "otherwallet://pay"))
        assertNull(chosenIntent())
        assertEquals("アプリケーションが見つかりません。", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loadedKnownPagesAreLoggedByKeyAndPagesOutsideRootAreNot() {
        start()
        val analytics = FirebaseAnalytics.getInstance(app)
        // Counting first keeps events logged during start out of the comparison.
        val before = analytics.loggedEvents.size
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("transition", "spShop"))
        idle()
        webView.loadUrl("http://elsewhere.localhost:18080/game/sp/mypage/")
        idle()
        webView.loadUrl(root + "sp/mypage/")
        idle()
        assertEquals(listOf("spShop", "spMypage"), analytics.loggedEvents.drop(before).map { it.first })
    }

    @Test
    fun failedLoadShowsErrorWhoseOkRestartsByAlarmAndCancelCloses() {
        start()
        // The error code -2 and its description are passed, with root as the failing URL.
        client().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", root)
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // OK must finish the activity and schedule an RTC_WAKEUP alarm whose PendingIntent starts
        // MainActivity in a new task.
        assertTrue(controller.get().isFinishing)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        alarm.operation!!.send()
        idle()
        val restarted = shadowOf(controller.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restarted.component?.className)
        assertTrue(restarted.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // A second start builds a fresh activity; the Cancel path must finish it without
        // scheduling an alarm.
        start()
        client().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", root)
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(controller.get().isFinishing)
        // The earlier read removed the first alarm, so only an alarm set after Cancel would show
        // here.
        assertNull(shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
    }

    @Test
    fun outdatedWebViewProviderAsksForItsStoreUpdate() {
        // Each start sets a provider whose versionName begins with the chosen major: min shows no
        // dialog, while min - 1 shows the update dialog.
        val min = app.resources.getInteger(R.integer.min_webview_version)
        fun startWith(provider: String, major: Int): AlertDialog? {
            ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = provider; versionName = "$major.0.1234.5" })
            // Cleared so getLatestAlertDialog returns null when this start shows no dialog, rather
            // than one from an earlier start.
            ShadowAlertDialog.reset()
            start()
            return ShadowAlertDialog.getLatestAlertDialog()
        }
        assertNull(startWith("com.android.chrome", min))

        val chrome = startWith("com.android.chrome", min - 1)!!
        assertEquals(app.getString(R.string.update_google_chrome), shadowOf(chrome).message)
        chrome.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val store = shadowOf(controller.get()).nextStartedActivity
        assertEquals(app.getString(R.string.store_url_google_chrome), store.dataString)
        // For Chrome the store URL must open in the Play Store package; the system WebView case
        // checks only the URL.
        assertEquals("com.android.vending", store.`package`)

        val webViewDialog = startWith("com.google.android.webview", min - 1)!!
        assertEquals(app.getString(R.string.update_system_webview), shadowOf(webViewDialog).message)
        webViewDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.store_url_system_webview), shadowOf(controller.get()).nextStartedActivity.dataString)
    }

    @Test
    fun messagesSentWhilePausedAreDeliveredAfterResume() {
        start()
        // The error raised while paused must show no dialog until the activity resumes.
        controller.pause()
        client().onReceivedError(webView, -2, "net::ERR_CONNECTION_REFUSED", root)
        idle()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        controller.resume()
        idle()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
