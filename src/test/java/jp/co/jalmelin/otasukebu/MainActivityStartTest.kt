/*
 * Checks MainActivity's start-up against the shared stub server. Each test starts the activity
 * through start, which runs the main looper until the WebView has loaded a URL. It then compares
 * the uuid and token in PreferenceManager with the server's recorded register calls, the cookie
 * jar and the loaded URL. TestSupport.server empties the server for each test, so the indexes into
 * received count only this test's calls.
 */
package jp.co.jalmelin.otasukebu

import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import jp.co.jalmelin.otasukebu.manager.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    /**
     * The first page's URL. The cookie lookup and the loaded-URL checks compare against it, and
     * transitions add a path to it, as "sp/shop/" for spShop.
     */
    private val root = "http://localhost:18080/game/"
    private lateinit var prefs: PreferenceManager

    @Before
    fun setUp() {
        prefs = PreferenceManager(RuntimeEnvironment.getApplication())
    }

    private fun start(intent: Intent? = null): WebView {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        // Registration works off the main thread and posts back, so the first load only shows up
        // once the looper has run.
        TestSupport.awaitMain { shadowOf(webView).lastLoadedUrl != null }
        return webView
    }

    @Test
    fun registersOnceMadeUuidStoresTokenSetsCookieAndLoadsFirstPage() {
        val server = TestSupport.server()
        val webView = start()

        val uuid = prefs.uuid
        assertNotNull(uuid)
        val registered = server.received("register").get(0).asJsonObject
        assertEquals(uuid, registered.get("uuid").asString)
        assertEquals("android", registered.get("os").asString)
        assertEquals(registered.get("token").asString, prefs.token)
        assertEquals("help_token=${prefs.token}", CookieManager.getInstance().getCookie(root))
        assertEquals(root, shadowOf(webView).lastLoadedUrl)

        // A second start must reuse the stored uuid, so the second register call, index 1, sends
        // the same value.
        start()
        assertEquals(uuid, prefs.uuid)
        assertEquals(uuid, server.received("register").get(1).asJsonObject.get("uuid").asString)
    }

    @Test
    fun launchWithTransitionLoadsItsPage() {
        TestSupport.server()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("transition", "spShop")
        assertEquals(root + "sp/shop/", shadowOf(start(intent)).lastLoadedUrl)
    }

    @Test
    fun failedRegisterKeepsStoredToken() {
        // With the server stopped, register fails. The restart in finally lets the next call to
        // server start a fresh one.
        TestSupport.server().stop()
        prefs.token = "earlier-token"
        try {
            assertEquals(root, shadowOf(start()).lastLoadedUrl)
            assertEquals("earlier-token", prefs.token)
        } finally {
            TestSupport.restart()
        }
    }
}
