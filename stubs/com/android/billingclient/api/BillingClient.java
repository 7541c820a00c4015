/*
 * Stand-in for Google Play Billing's client (the library and the Play Store app behind it are not
 * served by the registries). It holds a small product catalogue and the purchases owned on this
 * device, and answers on the main thread as the real client does. It answers unpaid: a billing
 * flow ends with USER_CANCELED and no purchase, since there is no store to pay at. Only test code
 * (in this package, among the tests) sets {@link #paid}, to stand for a store that takes payment.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    /** The catalogue: one-time products with their price in micros, in yen. */
    private static final Map<String, Long> CATALOGUE = new LinkedHashMap<>();

    static {
        long[] amounts = {100, 300, 500, 1000, 3000, 5000, 10000};
        for (long amount : amounts) {
            CATALOGUE.put("jp.co.jalmelin.otasukebu.in_app.kc" + amount, amount * 1_200_000L);
        }
    }

    private static final String CURRENCY = "JPY";

    /** Purchases paid for and not yet consumed, as the store keeps them for the device. */
    private static final List<Purchase> OWNED = Collections.synchronizedList(new ArrayList<>());

    /** False: no flow is paid. Set only by tests. */
    static boolean paid;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The connection is marked ready at once and OK is always posted, so
     * onBillingServiceDisconnected is never called here, whereas the library calls it when its
     * connection to the Play Store drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        if (!ready) {
            answer(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails found = details(product.productId);
            if (found != null && ProductType.INAPP.equals(product.productType)) {
                details.add(found);
            }
        }
        answer(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (params.productDetailsParamsList.size() != 1) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (details(productId) == null) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        // The activity is ignored and no purchase screen opens, unlike the library, which shows
        // Google Play's purchase dialog over it.
        if (!paid) {
            answer(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.OK);
        }
        Purchase purchase = newPurchase(productId);
        OWNED.add(purchase);
        List<Purchase> purchases = Collections.singletonList(purchase);
        answer(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) {
                if (ready && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    OWNED.remove(purchase);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        int result = code;
        answer(() -> consumeListener.onConsumeResponse(new BillingResult(result), params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> owned = new ArrayList<>();
        if (ProductType.INAPP.equals(params.productType)) {
            owned.addAll(OWNED);
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        answer(() -> purchasesListener.onQueryPurchasesResponse(new BillingResult(code), owned));
    }

    private void answer(Runnable callback) {
        mainHandler.post(callback);
    }

    private static ProductDetails details(String productId) {
        Long micros = CATALOGUE.get(productId);
        if (micros == null) {
            return null;
        }
        return new ProductDetails(productId, ProductType.INAPP, new ProductDetails.OneTimePurchaseOfferDetails(micros, CURRENCY));
    }

    private Purchase newPurchase(String productId) {
        try {
            JSONObject receipt = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1);
            String json = receipt.toString();
            return new Purchase(json, sign(json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A digest of the receipt in place of the store's signature (there is no store key here). */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing: receipts here always carry purchaseState 0, so no pending purchase
         * ever appears, though the library can deliver pending purchases once this is enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
