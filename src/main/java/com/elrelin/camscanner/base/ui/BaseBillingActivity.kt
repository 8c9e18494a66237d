package com.elrelin.camscanner.base.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import billing.BillingCache
import billingsupport.BillingListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.solvenor.billing.billing.BillingActivityLifeCycle
import java.time.Period

/**
 * Base of the billing screens: sets the view from onCreateContentView(), follows the billing
 * connection through BillingActivityLifeCycle and answers from what billing reported (premium,
 * product details, trial days).
 */
abstract class BaseBillingActivity : BaseActivity(), BillingListener {

    private lateinit var billingLifeCycle: BillingActivityLifeCycle

    abstract fun onCreateContentView(): View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(onCreateContentView())
        billingLifeCycle = BillingActivityLifeCycle(this, application)
        billingLifeCycle.listener = this
        lifecycle.addObserver(billingLifeCycle)
    }

    /** Hook for a screen's own view setup after the content view is set. */
    open fun initViews() {}

    /** Purchases and product details are loaded. */
    open fun refreshUi() {}

    open fun onBillingError(billingResponseCode: Int, message: String) {}

    /** True while billing reports an active purchase of one of the premium products. */
    fun isPremium(): Boolean = hasPremium()

    /** The product details by product id, as billing last reported them. */
    fun getPurchasesLiveData(): LiveData<Map<String, SkuDetails>> = billingLifeCycle.skuDetailsData!!

    /** Days of the product's free trial; 0 when it has none or its details are not loaded. */
    fun getTrialDays(productId: String): Int {
        val period = BillingCache.getInstance().getSkuDetails(productId)?.freeTrialPeriod
        return if (period.isNullOrEmpty()) 0 else Period.parse(period).days
    }

    fun launchPurchase(skuDetails: SkuDetails, callback: BillingActivityLifeCycle.PurchaseCallback) {
        billingLifeCycle.launchPurchaseFlow(skuDetails, callback)
    }

    override fun getInAppSkus(): List<String> = IN_APP_SKUS

    override fun getSubsSkus(): List<String> = SUBS_SKUS

    override fun onError(code: Int, message: String) = onBillingError(code, message)

    override fun onComplete() = refreshUi()

    override fun onPurchases(purchases: List<Purchase>) {}

    override fun onConnected() {}

    override fun onDisconnected() {}

    companion object {
        const val PURCHASE_YEARLY_ID = "premium_yearly"
        const val PURCHASE_MONTHLY_ID = "premium_monthly"
        const val PURCHASE_ONE_TIME_ID = "premium_lifetime"
        val IN_APP_SKUS = listOf(PURCHASE_ONE_TIME_ID)
        val SUBS_SKUS = listOf(PURCHASE_YEARLY_ID, PURCHASE_MONTHLY_ID)
        private val PREMIUM_IDS = setOf(PURCHASE_YEARLY_ID, PURCHASE_MONTHLY_ID, PURCHASE_ONE_TIME_ID)

        /** True while billing reports an active purchase of one of the premium products. */
        fun hasPremium(): Boolean =
            BillingCache.getInstance().activePurchases.any { purchase -> purchase.skus.any { it in PREMIUM_IDS } }
    }
}
