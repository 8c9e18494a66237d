/*
 * Base activity that sets its content view, creates a BillingActivityLifeCycle for itself and its
 * application in onCreate, attaches the subclass's callback, then forwards billing queries and
 * purchases to that lifecycle. The lifecycle helpers reach it through safe calls, so before
 * onCreate they return null, false, 0 or "Unavailable". Rx work runs on the io scheduler and is
 * delivered on the main thread. Price and trial helpers branch on product type, and purchase
 * checks read the shared PurchaseCache singleton.
 */
package com.lanbenix.billing.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.lanbenix.billing.billing.BillingActivityLifeCycle
import com.lanbenix.billing.callback.BillingCallback
import c7.PriceUtils
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Single
import data.PurchaseCache as BillingCache

/**
 * Base activity that sets up billing in [onCreate] and offers billing helpers to subclasses.
 */
abstract class BaseBillingActivity : AppCompatActivity() {

    companion object {
        const val TAG = "BaseBillingActivity"
    }

    /** Billing lifecycle helper, created in [onCreate]. */
    var lifeCycle: BillingActivityLifeCycle? = null

    /**
     * Create your root content view. Must return a non-null view.
     */
    abstract fun createContentView(): View

    /**
     * Callback handed to the billing lifecycle in [onCreate].
     */
    abstract fun createBillingCallback(): BillingCallback

    /**
     * Each of these returns false or null until onCreate has created lifeCycle.
     */
    fun isBillingConnected(): Boolean = lifeCycle?.isBillingConnected() ?: false
    fun isPurchaseInProgress(): Boolean = lifeCycle?.isPurchaseInProgress() ?: false
    fun purchasesLiveData() = lifeCycle?.purchasesLiveData
    fun productDetailsLiveData() = lifeCycle?.productDetailsMapLiveData
    fun purchaseHistoryLiveData() = lifeCycle?.historyPurchases

    fun purchase(
        productDetails: ProductDetails?,
        callback: BillingActivityLifeCycle.PurchaseCallback?
    ) {
        // With a live lifeCycle, a null productDetails throws NullPointerException at the !!;
        // before onCreate the safe call skips the whole call, the !! included.
        lifeCycle?.purchase(productDetails!!, callback)
    }

    fun disconnect() {
        lifeCycle?.disconnect()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before the lifecycle exists, so createContentView must not rely
        // on lifeCycle.
        setContentView(createContentView())
        val lc = BillingActivityLifeCycle(this, application)
        lifeCycle = lc
        // The callback is assigned before registerLifecycle runs, and the next line reaches it
        // through lifeCycle, so it is this same callback that gets registered.
        lc.billingCallback = createBillingCallback()
        lifeCycle?.billingCallback?.registerLifecycle()
    }

    /**
     * Observes the billing state on the io scheduler and delivers on the main thread.
     */
    @SuppressLint("AutoDispose")
    fun observeBillingState() {
        // Completion and errors both go to empty handlers, so callers get no signal of success or
        // failure from this method.
        lifeCycle?.observeBillingState()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(object : CompletableObserver {
                override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {}
                override fun onComplete() {}

                override fun onError(e: Throwable) {}
            })
    }

    /** Processes the given purchases; does nothing for null. */
    fun processPurchases(purchases: List<Purchase>?) {
        // Only null is skipped; an empty list is still passed to the lifecycle.
        if (purchases != null) {
            lifeCycle
                ?.processPurchases(purchases)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {}
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {}
                })
        }
    }

    /** Loads the details of one product. */
    fun getProductDetails(
        productId: String,
        productType: String
    ): Single<ProductDetails>? =
        lifeCycle?.getProductDetails(productId, productType)

    /**
     * Returns null before onCreate; otherwise the lifecycle's Single for all the given ids of one
     * product type.
     */
    fun getProductDetailsList(
        productIds: List<String>,
        productType: String
    ): Single<List<ProductDetails>>? =
        lifeCycle?.getProductDetailsList(productIds, productType)

    /** Price in micros and currency code of a product. */
    fun getPriceInfo(productDetails: ProductDetails?): Pair<Long, String>? {
        if (productDetails == null) return null

        // "inapp" is the Play Billing type for one-time products; any other type, such as "subs",
        // takes the PriceUtils path.
        if (productDetails.productType == "inapp") {
            val offerDetails = productDetails.oneTimePurchaseOfferDetails
            // Micros are millionths of the currency unit, so a price of 0.99 gives 990000; null
            // when the product has no one-time offer.
            return offerDetails?.let { Pair(first = it.priceAmountMicros, second = it.priceCurrencyCode) }
        }
        return PriceUtils.getPriceAndCurrency(productDetails)
    }

    /** Formatted price of a product, or "Unavailable". */
    fun getPrice(productDetails: ProductDetails?): String =
        if (productDetails == null) "Unavailable"
        else if (productDetails.productType == "inapp") {
            val offerDetails = productDetails.oneTimePurchaseOfferDetails
            offerDetails?.formattedPrice ?: "Unavailable"
        } else {
            // Null from the lifecycle, or a null lifecycle, both fall back to "Unavailable".
            lifeCycle?.getFormattedPrice(productDetails) ?: "Unavailable"
        }

    /** Returns the days of the product's free trial period, or 0 if none. */
    fun getFreeTrialDays(productDetails: ProductDetails?): Int {
        return if (productDetails != null) {
            // The period string is parsed as ISO-8601, and only its days part is returned: "P7D"
            // and "P1W" give 7, but "P1M" gives 0 because months stay separate; a malformed string
            // makes parse throw.
            val freeTrialDate = lifeCycle?.getSubscriptionPeriod(productDetails)
            if (!TextUtils.isEmpty(freeTrialDate)) {
                // java.time exists from API 26 (O); older devices use the threetenbp backport,
                // which parses the same format.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    java.time.Period.parse(freeTrialDate).days
                } else {
                    org.threeten.bp.Period.parse(freeTrialDate).days
                }
            } else 0
        } else 0
    }

    /** Free trial days of the product looked up by id. */
    fun getFreeTrialDaysById(productId: String): Int {
        // Products missing from the cache give 0; otherwise the parsing matches getFreeTrialDays.
        val productDetails = BillingCache.getInstance().getProductDetails(productId)
        return if (productDetails != null) {
            val freeTrialDate = lifeCycle?.getSubscriptionPeriod(productDetails)
            if (!TextUtils.isEmpty(freeTrialDate)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    java.time.Period.parse(freeTrialDate).days
                } else {
                    org.threeten.bp.Period.parse(freeTrialDate).days
                }
            } else 0
        } else 0
    }

    fun isAnyProductPurchased(): Boolean {
        // Before onCreate no ids are known, so the answer is false.
        val callback = lifeCycle?.billingCallback ?: return false
        val allSkus = callback.productIds + callback.subscriptionIds
        // True as soon as the cache marks any one product or subscription id as purchased;
        // duplicate ids across the two lists do no harm.
        return allSkus.any { BillingCache.getInstance().isPurchased(it) }
    }

    fun setupImmersiveWindow(isLightStatusBar: Boolean) {
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Drawing the bar backgrounds is needed for the transparent colours set below to take
        // effect.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // This assignment replaces all earlier UI visibility flags, which is why the light flag is
        // ORed in afterwards rather than set first.
        window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        if (isLightStatusBar) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
