package jp.co.jalmelin.otasukebu

import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import jp.co.jalmelin.otasukebu.manager.PreferenceManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start command (see README): the server replacement and MainActivity under Robolectric, and
 * what the app did. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = TestSupport.server()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        TestSupport.awaitMain { shadowOf(webView).lastLoadedUrl != null }
        val prefs = PreferenceManager(activity)
        val root = activity.getString(R.string.root_url)
        println("== app started ==")
        println("WebView loaded: ${shadowOf(webView).lastLoadedUrl}")
        println("stored uuid:    ${prefs.uuid}")
        println("stored token:   ${prefs.token}")
        println("cookie for $root: ${CookieManager.getInstance().getCookie(root)}")
        println("server holds:   register=${server.received("register")}")

        // The SDK: its services run as the system would start them, its tasks when they are due.
        TestSupport.runStartedServices()
        TestSupport.awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
            server.received("/device/event").any { it.asJsonObject.has("events") }
        }
        println("== SDK started ==")
        println("LogPush token:  ${activity.logBaseServices.logPush()?.token}")
        for (path in listOf("/device", "/device/event", "/logpop/message_rules")) {
            println("server holds:   $path=${server.received(path)}")
        }
    }
}
