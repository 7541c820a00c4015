/*
 * Drives in-app purchases from end to end. The page calls buyItem on the JavaScript bridge,
 * BillingManager works with TestStore, the game server's payment endpoint receives receipt and
 * signature, and the WebView then shows a result page or stays on root. Each test must call start
 * first, because start sets controller and webView, which bridge and the URL checks read.
 * AppsFlyer events are counted from its warnings in ShadowLog, since it sends nothing. TestStore
 * is reset after each test, so owned purchases never carry over.
 */
package jp.co.jalmelin.otasukebu

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.webkit.WebView
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.TestStore
import com.appsflyer.AppsFlyerLib
import jp.co.jalmelin.otasukebu.bridge.JavaScriptBridge
import jp.co.jalmelin.otasukebu.manager.BillingManager
import jp.co.jalmelin.otasukebu.manager.PreferenceManager
import jp.co.jalmelin.otasukebu.service.HelpAPIService
import jp.co.jalmelin.otasukebu.service.RetrofitServiceGenerator
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

/** Purchases: the page's buyItem, the billing stand-in, the game server's verify, the result page. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val root = "http://localhost:18080/game/"
    private val kc300 = "jp.co.jalmelin.otasukebu.in_app.kc300"
    /**
     * Created per test instance, so each test gets an emptied server and forgotten SDK statics
     * before the activity starts.
     */
    private val server: StubServer = TestSupport.server()
    private val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var webView: WebView

    init {
        // With the debug log off, AppsFlyer writes no warning per event, and appsFlyerEvents would
        // stay at zero.
        AppsFlyerLib.getInstance().setDebugLog(true)
    }

    @After
    fun tearDown() {
        TestStore.reset(RuntimeEnvironment.getApplication())
    }

    /** Starts MainActivity and waits for its first page (the user registered, the token stored). */
    private fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        webView = controller.get().findViewById<WebView>(R.id.web_view)!!
        // Waiting for root rather than any URL means registration has finished, and prefs.token
        // holds what the payment call will send.
        TestSupport.awaitMain { shadowOf(webView).lastLoadedUrl == root }
        return controller.get()
    }

    private fun bridge() = shadowOf(webView).getJavascriptInterface(MainActivity.JAVASCRIPT_INTERFACE_NAME) as JavaScriptBridge

    /**
     * mBillingManager is private, so it is read by reflection to call onPurchasesUpdated directly,
     * as the billing library would.
     */
    private fun billingManager(activity: MainActivity) =
        MainActivity::class.java.getDeclaredField("mBillingManager").apply { isAccessible = true }.get(activity) as BillingManager

    private fun payments() = server.received("payment").map { it.asJsonObject }

    /** AppsFlyer (no dev key here) sends nothing; with its debug log on it warns once for each event logged. */
    private fun appsFlyerEvents() = ShadowLog.getLogs().count { it.tag.startsWith("AppsFlyer") && it.msg.contains("cannot send any event") }

    /** Lets a call in flight come back (for checks that nothing followed it). */
    private fun settle() {
        // Thirty rounds of idling and 10 ms sleeps give roughly 300 ms for a call on another
        // thread to post back. This is used where the check is that nothing happened, so awaitMain
        // has no condition to wait on.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /**
     * The receipt is the purchase's original JSON, and its productIds array is copied into a list
     * to compare with listOf(kc300).
     */
    private fun productIds(receipt: String) = JSONObject(receipt).getJSONArray("productIds").let { ids -> List(ids.length()) { ids.getString(it) } }

    @Test
    fun paidPurchaseFromPageIsVerifiedConsumedLoggedAndShown() {
        val activity = start()
        TestStore.setPaid(true)
        bridge().buyItem(kc300, "0")

        TestSupport.awaitMain { shadowOf(webView).lastLoadedUrl == root + "sp/payment/result/1/" }
        val payment = payments().single()
        assertEquals(prefs.token, payment.get("token").asString)
        assertEquals(listOf(kc300), productIds(payment.get("receipt").asString))
        assertTrue(payment.get("signature").asString.isNotEmpty())
        // An empty owned list means the purchase was consumed after the server accepted it.
        assertTrue(TestStore.owned(activity).isEmpty())
        // One add-to-cart event is logged when buying starts and one purchase event after
        // verification, giving 2.
        TestSupport.awaitMain { appsFlyerEvents() == 2 } // af_add_to_cart, then af_purchase
    }

    @Test
    fun unpaidDefaultShowsCancelDialogWhoseOkRecoversOwnedPurchases() {
        val activity = start()
        // This earlier purchase is what the dialog's OK recovers. The buy itself stays unpaid, so
        // only the add-to-cart event is logged and no payment is sent.
        val earlier = TestStore.buyOutside(activity, kc300)
        bridge().buyItem(kc300, "0")
        TestSupport.awaitMain { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("情報", shadowOf(dialog).title)
        assertEquals(1, appsFlyerEvents())
        assertTrue(payments().isEmpty())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.awaitMain { TestStore.owned(activity).isEmpty() }
        assertEquals(earlier.originalJson, payments().single().get("receipt").asString)
        assertEquals(root, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun withoutTokenNothingIsSentAndResumeRecoversSilently() {
        val activity = start()
        val token = prefs.token
        // With no token, the payment call is never made and the purchase stays owned. Pause and
        // resume with the token back then sends it and consumes it, with no result page.
        prefs.token = null
        TestStore.setPaid(true)
        bridge().buyItem(kc300, "0")
        settle()
        assertTrue(payments().isEmpty())
        assertEquals(1, TestStore.owned(activity).size)

        prefs.token = token
        controller.pause().resume()
        TestSupport.awaitMain { TestStore.owned(activity).isEmpty() }
        assertEquals(1, payments().single().get("paymentId").asInt)
        assertEquals(root, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun answerWithoutPaymentIdKeepsThePurchase() {
        val activity = start()
        // With this token, the recorded payment holds no paymentId, and the purchase stays owned
        // with no result page loaded.
        prefs.token = "unknown-user"
        TestStore.setPaid(true)
        bridge().buyItem(kc300, "0")
        TestSupport.awaitMain { payments().isNotEmpty() }
        settle()
        assertFalse(payments().single().has("paymentId"))
        assertEquals(1, TestStore.owned(activity).size)
        assertEquals(root, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun alreadyVerifiedReceiptIsStillConsumedAndShown() {
        val activity = start()
        val purchase: Purchase = TestStore.buyOutside(activity, kc300)
        val service = RetrofitServiceGenerator.createService(HelpAPIService::class.java, root, "help_token=${prefs.token}")
        // Verifying the receipt once beforehand makes onPurchasesUpdated send it a second time.
        // Both recorded payments hold paymentId 1, yet the purchase is still consumed.
        assertTrue(service.payment(purchase.originalJson, purchase.signature).execute().body()!!.success)

        billingManager(activity).onPurchasesUpdated(TestStore.OK, listOf(purchase))
        TestSupport.awaitMain { shadowOf(webView).lastLoadedUrl == root + "sp/payment/result/1/" }
        assertEquals(listOf(1, 1), payments().map { it.get("paymentId").asInt })
        assertTrue(TestStore.owned(activity).isEmpty())
    }

    @Test
    fun okWithoutPurchasesShowsErrorDialog() {
        val activity = start()
        // An OK result with a null purchase list leads to the error dialog with code 0.
        billingManager(activity).onPurchasesUpdated(TestStore.OK, null)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("エラー", shadowOf(dialog).title)
        assertEquals("不明なエラーが発生しました(code: 0)", shadowOf(dialog).message)
    }
}
