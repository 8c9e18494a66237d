// Stand-in for Play Billing (com.android.billingclient:billing), not served by Maven Central: a client that connects and answers from StandInPurchases (empty = unpaid).
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers each call from StandInPurchases instead of the Play Store: startConnection sets the
 * ready flag on the main looper, and each query reads it when its posted task runs, answering
 * SERVICE_DISCONNECTED before that or after endConnection. Every listener is called later on the
 * main thread, never inside the calling method.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library keeps it to bind to the store service.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    public boolean isReady() { return ready; }

    /** Connects at once; the result comes on the main thread like the library's. */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        main.post(() -> {
            if (!ready) {
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new java.util.ArrayList<>());
            } else {
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), StandInPurchases.of(params.productType));
            }
        });
    }

    /** The older form of the query, by SKU type. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build(), responseListener);
    }

    /** The history holds the purchases the store holds. */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        main.post(() -> {
            if (!ready) {
                responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
                return;
            }
            java.util.List<PurchaseHistoryRecord> records = new java.util.ArrayList<>();
            for (Purchase purchase : StandInPurchases.of(skuType)) {
                try {
                    records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records);
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        main.post(() -> {
            if (!ready) {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
            } else {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), StandInPurchases.products(params.skuType, params.skus));
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        main.post(() -> {
            if (!ready) {
                responseListener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new java.util.ArrayList<>());
            } else {
                responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), StandInPurchases.productDetails(params.products));
            }
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        // Only the subscriptions feature answers OK here, and any other gets DEVELOPER_ERROR,
        // whereas the library reports each feature's real support.
        return result(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.DEVELOPER_ERROR, "");
    }

    /**
     * No store UI runs here: the user leaves the purchase sheet without paying, so the listener
     * gets USER_CANCELED.
     */
    public BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(
                result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        main.post(() -> responseListener.onConsumeResponse(
                result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, ""), params.getPurchaseToken()));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, so build() succeeds without it; the library's build() throws
         * IllegalArgumentException unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
