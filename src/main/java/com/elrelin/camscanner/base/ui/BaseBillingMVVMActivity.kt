package com.elrelin.camscanner.base.ui

import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams

/**
 * MVVM activity that knows whether the user has paid: it connects to billing, reads the in-app
 * and subscription purchases, and then calls initAds() with isPurchased() known.
 */
abstract class BaseBillingMVVMActivity<VM> : BaseMVVMActivity<VM>(), PurchasesUpdatedListener {

    private lateinit var billingClient: BillingClient
    private var purchased = false

    /** True once billing reports a completed purchase (in-app or subscription). */
    fun isPurchased(): Boolean = purchased

    /** Runs once the purchase state is known (or billing could not connect: then unpaid). */
    open fun initAds() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryPurchases(BillingClient.ProductType.INAPP) {
                        queryPurchases(BillingClient.ProductType.SUBS) { initAdsIfActive() }
                    }
                } else {
                    initAdsIfActive()
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun queryPurchases(productType: String, then: () -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        billingClient.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) addPurchases(purchases)
            then()
        }
    }

    private fun addPurchases(purchases: List<Purchase>?) {
        purchased = purchased || purchases.orEmpty().any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
    }

    private fun initAdsIfActive() {
        if (!isFinishing && !isDestroyed) initAds()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            addPurchases(purchases)
            initAdsIfActive()
        }
    }

    override fun onDestroy() {
        if (::billingClient.isInitialized) billingClient.endConnection()
        super.onDestroy()
    }
}
