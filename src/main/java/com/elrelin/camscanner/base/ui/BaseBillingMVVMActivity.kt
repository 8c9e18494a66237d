package com.elrelin.camscanner.base.ui

import android.os.Bundle
import billingsupport.BillingListener
import com.android.billingclient.api.Purchase
import com.solvenor.billing.billing.BillingActivityLifeCycle

/**
 * MVVM activity that knows whether the user has paid: it follows billing through
 * BillingActivityLifeCycle and calls initAds() once purchases are loaded (or billing failed: then
 * unpaid), with isPurchased() known.
 */
abstract class BaseBillingMVVMActivity<VM> : BaseMVVMActivity<VM>() {

    /** True while billing reports an active premium purchase (the rule of BaseBillingActivity). */
    fun isPurchased(): Boolean = BaseBillingActivity.hasPremium()

    /** Runs once the purchase state is known. */
    open fun initAds() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val billingLifeCycle = BillingActivityLifeCycle(this, application)
        billingLifeCycle.listener = object : BillingListener {
            override fun getInAppSkus(): List<String> = BaseBillingActivity.IN_APP_SKUS
            override fun getSubsSkus(): List<String> = BaseBillingActivity.SUBS_SKUS
            override fun onError(code: Int, message: String) = initAdsIfActive()
            override fun onComplete() = initAdsIfActive()
            override fun onPurchases(purchases: List<Purchase>) {}
            override fun onConnected() {}
            override fun onDisconnected() {}
        }
        lifecycle.addObserver(billingLifeCycle)
    }

    private fun initAdsIfActive() {
        if (!isFinishing && !isDestroyed) initAds()
    }
}
