/*
 * Exposes methods that page JavaScript on a WebView can call. It passes messages and purchase
 * requests to the injected managers and answers device, OS and app version queries.
 */
package jp.co.jalmelin.otasukebu.bridge

import android.os.Build
import android.webkit.JavascriptInterface

import jp.co.jalmelin.otasukebu.manager.BillingManager
import jp.co.jalmelin.otasukebu.manager.NativeActionManager

class JavaScriptBridge(private val billingManager: BillingManager, private val nativeActionManager: NativeActionManager) {

    @JavascriptInterface
    fun postMessage(data: String?) {
        // Null payloads from the page are ignored rather than forwarded.
        data ?: return
        nativeActionManager.webViewAction(data)
    }

    @JavascriptInterface
    fun getDevice(): String {
        return Build.MODEL
    }

    @JavascriptInterface
    fun getOSVersion(): String {
        return Build.VERSION.RELEASE
    }

    @JavascriptInterface
    fun buyItem(itemId: String, paymentId: String) {
        // Each purchase is started as the in-app product type.
        billingManager.startPurchaseFlow(itemId, "inapp")
    }

    @JavascriptInterface
    fun getOS(): String {
        return "android"
    }

    @JavascriptInterface
    fun getAppVersion(): String {
        return "1.2.1(10)"
    }

}
