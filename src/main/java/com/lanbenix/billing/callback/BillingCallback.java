package com.lanbenix.billing.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What a billing screen tells BillingActivityLifeCycle (its product ids, how to observe it) and
 * hears back from it. Events a screen does not need are no-ops.
 */
public interface BillingCallback {
    /** Adds the billing lifecycle to the screen's lifecycle, which starts the connection. */
    void registerLifecycle();

    List<String> getProductIds();

    List<String> getSubscriptionIds();

    /** The store connected and the purchases were restored. */
    default void onBillingReady() {}

    /** Purchases and product details are loaded: the purchase state is known. */
    default void onPurchaseFinished() {}

    /** Billing setup or the product query failed. */
    default void onPurchaseError(int code, String message) {}

    default void onBillingServiceDisconnected() {}

    default void onPurchasesUpdated(List<Purchase> purchases) {}

    default void onLoadingStarted() {}

    default void onPurchaseHistoryRestored() {}

    default void onPurchaseCancelled() {}
}
