/*
 * Connects Google Play Billing for one-time in-app products to a backend payment API and to
 * AppsFlyer event logging. A purchase starts in startPurchaseFlow: it looks up product details for
 * one id, logs an add-to-cart event and launches the billing screen. Results return through
 * onPurchasesUpdated, which passes each purchase to handlePurchase. handlePurchase posts the
 * purchase JSON and signature with a session cookie, and only a returned payment id leads to
 * consume, a revenue event and, unless silent, the payment result screen. Product and purchase
 * queries and the billing launch all go through startServiceConnectionIfNeeded, which connects
 * only when needed; useIncompletePurchasesAsync sends purchases the user still owns through the
 * same path silently.
 */
package jp.co.jalmelin.otasukebu.manager

import android.app.AlertDialog
import android.content.DialogInterface
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.appsflyer.AppsFlyerLib
import jp.co.jalmelin.otasukebu.MainActivity
import jp.co.jalmelin.otasukebu.R
import jp.co.jalmelin.otasukebu.entity.PaymentResult
import jp.co.jalmelin.otasukebu.helper.LogHelper
import jp.co.jalmelin.otasukebu.service.HelpAPIService
import jp.co.jalmelin.otasukebu.service.RetrofitServiceGenerator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives both purchase updates and consume results, because the client is built with this
 * instance as its listener and consume passes this as its callback.
 */
class BillingManager(activity: MainActivity) : PurchasesUpdatedListener, ConsumeResponseListener {
    companion object {
        private const val TAG = "BillingManager"
    }

    /**
     * Fixed in-app product ids that getSkus hands out for the INAPP type.
     */
    private val SUBS_INAPP = listOf(
        "jp.co.jalmelin.otasukebu.in_app.kc100",
        "jp.co.jalmelin.otasukebu.in_app.kc300",
        "jp.co.jalmelin.otasukebu.in_app.kc500",
        "jp.co.jalmelin.otasukebu.in_app.kc1000",
        "jp.co.jalmelin.otasukebu.in_app.kc3000",
        "jp.co.jalmelin.otasukebu.in_app.kc5000",
        "jp.co.jalmelin.otasukebu.in_app.kc10000"
    )

    private var mActivity: MainActivity = activity
    private var mBillingClient: BillingClient

    /**
     * Only builds the client; the connection is opened later by startServiceConnectionIfNeeded,
     * and enablePendingPurchases lets purchases that are not yet paid be delivered too.
     */
    init {
        mBillingClient = BillingClient.newBuilder(mActivity)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    /**
     * On OK with a non-null list each purchase is registered; on cancel or any other code a dialog
     * is shown whose ok button scans owned in-app purchases again, so anything left unconsumed is
     * sent to the server silently.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            AlertDialog.Builder(mActivity)
                .setTitle("情報")
                .setMessage("購入をキャンセルしました")
                .setPositiveButton("ok") { dialog: DialogInterface?, which: Int -> useIncompletePurchasesAsync(BillingClient.ProductType.INAPP) }
                .show()
        } else {
            AlertDialog.Builder(mActivity)
                .setTitle("エラー")
                .setMessage("不明なエラーが発生しました(code: $responseCode)")
                .setPositiveButton("ok") { dialog: DialogInterface?, which: Int -> useIncompletePurchasesAsync(BillingClient.ProductType.INAPP) }
                .show()
        }
    }

    /**
     * Only logs the outcome, with an error entry when the code is not OK; nothing here retries the
     * consume.
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        val responseCode = billingResult.responseCode
        LogHelper.i(TAG, "onConsumeResponse() response: $responseCode")
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            LogHelper.e(TAG, "onConsumeResponse() response: $responseCode")
        }
    }

    /**
     * Reached only from handlePurchase after the server has returned a payment id. consumeAsync is
     * called straight away, without the connection check used by the queries.
     */
    fun consume(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        mBillingClient.consumeAsync(consumeParams, this)

        val listener = ProductDetailsResponseListener { billingResult, mutableList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (detail in mutableList) {
                    LogHelper.d(TAG, "課金計測 details　=> $detail")

                    // Missing one-time offer details give a revenue of 0 and an empty currency
                    // code instead of skipping the event.
                    val priceAmountMicros = detail.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
                    val priceCurrencyCode = detail.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""

                    LogHelper.d(TAG, "課金計測 priceAmountMicros　=> $priceAmountMicros")
                    LogHelper.d(TAG, "課金計測 priceCurrencyCode　=> $priceCurrencyCode")

                    val values: MutableMap<String, Any> = HashMap()
                    // Integer division from micros to whole units drops any fraction:
                    // 1,200,000,000 micros gives 1200, but 1,500,000 gives 1.
                    values["af_revenue"] = (priceAmountMicros.div(1000000))
                    values["af_content_type"] = "KC"
                    values["af_content_id"] = detail.productId
                    values["af_currency"] = priceCurrencyCode
                    AppsFlyerLib.getInstance().logEvent(
                        this.mActivity,
                        "af_purchase",
                        values
                    )
                }
            }
        }

        LogHelper.d(TAG, "consume purchase.skus => " + purchase.products)
        // A purchase can list several product ids; each detail returned logs its own af_purchase
        // event.
        querySkuDetailsAsync(BillingClient.ProductType.INAPP, purchase.products, listener)
    }

    /**
     * Registers the purchase with the server and consumes it once a payment id is returned.
     */
    private fun handlePurchase(purchase: Purchase, isSilent: Boolean = false) {
        // With no stored token nothing is sent and the purchase is not consumed here.
        val preferenceManager = PreferenceManager(mActivity)
        if(preferenceManager.token != null) {
            // Builds a single cookie header of the form name=token;path=path from string
            // resources.
            val cookie: String? = preferenceManager.token?.let { token ->
                "${mActivity.getString(R.string.cookie_name)}=${token};path=${mActivity.getString(R.string.cookie_path)}"
            }

            val apiUrl = RetrofitServiceGenerator.getHelpApiBaseUrl(mActivity)
            val service = RetrofitServiceGenerator.createService(HelpAPIService::class.java, apiUrl, cookie)

            // The server checks the raw JSON and signature; the purchase is consumed only on a
            // reply that carries a payment id.
            service.payment(purchase.originalJson, purchase.signature).enqueue(
                object : Callback<PaymentResult> {
                    // A network failure is only logged, so the purchase stays unconsumed.
                    override fun onFailure(call: Call<PaymentResult>, t: Throwable) {
                        LogHelper.e(TAG, "failed user register")
                    }

                    override fun onResponse(
                        call: Call<PaymentResult>,
                        response: Response<PaymentResult>
                    ) {
                        if (response.isSuccessful) {
                            // A body with success false is logged, but a payment id in the same
                            // body still leads to consume.
                            response.body()?.let { result ->
                                if (!result.success) {
                                    LogHelper.e(TAG, "failed payment: ${result.message}")
                                }
                                result.paymentId?.let {paymentId  ->
                                    consume(purchase)
                                    // Silent calls come from useIncompletePurchasesAsync, so
                                    // restored purchases never open the result screen.
                                    if (! isSilent) {
                                        mActivity.loadPaymentResult(paymentId)
                                    }
                                } ?: run {
                                    LogHelper.e(TAG, "Not Found PaymentId")
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * When the client is ready the action runs at once on the caller's thread; otherwise it runs
     * only if setup reports OK. On a setup error or a disconnect the action is dropped, with only
     * a warning logged.
     */
    private fun startServiceConnectionIfNeeded(executeOnSuccess: Runnable) {
        if (mBillingClient.isReady()) {
            executeOnSuccess.run()
        } else {
            mBillingClient.startConnection(object: BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val responseCode = billingResult.responseCode
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        LogHelper.i(TAG, "onBillingSetupFinished() response: $responseCode")
                        executeOnSuccess.run()
                    } else {
                        LogHelper.w(TAG, "onBillingSetupFinished() error code: $responseCode")
                    }
                }
                override fun onBillingServiceDisconnected() {
                    LogHelper.w(TAG, "onBillingServiceDisconnected()")
                }
            })
        }
    }

    /**
     * Builds one product entry per id, each with the INAPP type, and sends them in a single
     * details query.
     */
    private fun querySkuDetailsAsync(itemType: String, skuList: List<String>, listener: ProductDetailsResponseListener) {
        startServiceConnectionIfNeeded {
            val queryProductDetailsParams = mutableListOf<QueryProductDetailsParams.Product>()

            for (i in skuList.indices) {
                queryProductDetailsParams.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(skuList[i])
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                )
            }

            val queryProductDetailsParam = QueryProductDetailsParams.newBuilder()
                .setProductList(queryProductDetailsParams)
                .build()

            // Forwards the result unchanged, so listeners must check the response code themselves.
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParam) {
                    billingResult, productDetailsList ->
                listener.onProductDetailsResponse(billingResult, productDetailsList)
            }
        }
    }

    /**
     * Timing and the full list are logged; every owned purchase of the given type goes through
     * handlePurchase again, whether or not it was sent before.
     */
    fun useIncompletePurchasesAsync(itemType: String) {
        startServiceConnectionIfNeeded {
            val currentTimeMillis = System.currentTimeMillis()
            val queryPurchasesParam = QueryPurchasesParams.newBuilder().setProductType(itemType).build()
            mBillingClient.queryPurchasesAsync(queryPurchasesParam) {
                    billingResult, mutableList ->
                LogHelper.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - currentTimeMillis) + "ms")
                LogHelper.i(TAG, "Querying purchases result code: " + billingResult.responseCode + " res: " + mutableList.size + " list: " + mutableList)
                for (purchase in mutableList)   {
                    handlePurchase(purchase, true)
                }
            }
        }
    }

    /**
     * For INAPP returns the fixed id list defined above.
     */
    fun getSkus(type: String): List<String> {
        return when(type) {
            BillingClient.ProductType.INAPP -> SUBS_INAPP
            else -> TODO("Unimplemented")
        }
    }

    /**
     * Goes in two steps: a details query for the single id, then the billing launch from its
     * callback.
     */
    fun startPurchaseFlow(productId: String, billingType: String) {
        val listener = ProductDetailsResponseListener { billingResult, mutableList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (detail in mutableList) {
                    // Matches the id exactly, case included; the break means at most one billing
                    // flow is launched even if the list repeats the product.
                    if (detail.productId.equals(productId, ignoreCase = false)) {
                        val map: MutableMap<String, Any> = HashMap()
                        map["af_content_type"] = "KC"
                        map["af_content_id"] = productId
                        // The add-to-cart event is logged once the product is found, before the
                        // billing screen opens.
                        AppsFlyerLib.getInstance().logEvent(mActivity, "af_add_to_cart", map)
                        
                        // Checks the connection again because the details callback may arrive
                        // after the client has disconnected.
                        startServiceConnectionIfNeeded {
                            val productDetailsParamsList = mutableListOf<BillingFlowParams.ProductDetailsParams>(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(detail)
                                    .build()
                            )

                            val billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build()
                            // The outcome does not come back here; it arrives later in
                            // onPurchasesUpdated.
                            mBillingClient.launchBillingFlow(mActivity, billingFlowParams)
                        }
                        break
                    }
                }
            }
        }
        val skuList = listOf(productId)
        querySkuDetailsAsync(BillingClient.ProductType.INAPP, skuList, listener)
    }

    /**
     * Closes the billing connection that startServiceConnectionIfNeeded opened.
     */
    fun destroy() {
        mBillingClient.endConnection()
    }
}
