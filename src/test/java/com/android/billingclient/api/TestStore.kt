package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * The tests' side of the Play Billing stand-in: a store that takes payment (the stand-in answers
 * unpaid unless set here), purchases made outside the app, and the purchases owned now.
 */
object TestStore {
    val OK = BillingResult(BillingClient.BillingResponseCode.OK)

    fun setPaid(paid: Boolean) {
        BillingClient.paid = paid
    }

    /** A purchase paid for outside the app, as one left unverified by an earlier run. */
    fun buyOutside(activity: Activity, productId: String): Purchase {
        var bought: Purchase? = null
        val client = connect(activity) { _, purchases -> bought = purchases?.single() }
        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(listOf(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build()
            )).build()
        ) { _, details ->
            val paid = BillingClient.paid
            BillingClient.paid = true
            client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.single()).build()
            )).build())
            BillingClient.paid = paid
        }
        shadowOf(Looper.getMainLooper()).idle()
        return bought!!
    }

    /** The purchases the store holds for the device now. */
    fun owned(context: Context): List<Purchase> {
        var owned: List<Purchase> = emptyList()
        connect(context) { _, _ -> }.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { _, purchases -> owned = purchases }
        shadowOf(Looper.getMainLooper()).idle()
        return owned
    }

    /** Back to the default: unpaid, nothing owned (the store's state outlives each test). */
    fun reset(context: Context) {
        BillingClient.paid = false
        val client = connect(context) { _, _ -> }
        for (purchase in owned(context)) {
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { _, _ -> }
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun connect(context: Context, listener: PurchasesUpdatedListener): BillingClient {
        val client = BillingClient.newBuilder(context).setListener(listener).build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
        return client
    }
}
