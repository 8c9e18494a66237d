package com.lanbenix.billing.billing

import com.lanbenix.billing.callback.BillingCallback
import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A modularized billing manager that decouples billing logic from UI.
 * This class handles Google Play Billing operations and delegates UI concerns to the caller.
 */
class BillingActivityLifeCycle(
    private var activity: Activity,
    private var application: Application
) : DefaultLifecycleObserver {

    /**
     * Set in onCreate. Calling any public method before the owner reaches onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var billingClientLifecycle: BillingClientLifecycle

    var purchasesLiveData: MutableLiveData<List<Purchase>>? = null
    var productDetailsMapLiveData: MutableLiveData<Map<String, ProductDetails>>? = null
    var historyPurchases: LiveData<List<Purchase>>? = null


    // Callback interface to decouple UI concerns
    interface PurchaseCallback {
        fun onPurchaseResult(billingResult: BillingResult, purchases: List<Purchase>?)
        fun onBillingReady() {}
        fun onPurchaseCancelled() {}
    }

    private var purchaseCallback: PurchaseCallback? = null
    var billingCallback: BillingCallback? = null


    override fun onCreate(owner: LifecycleOwner) {
        // The owner must be stored before observeLiveData runs, because every observer below is
        // bound to it.
        lifecycleOwner = owner
        // Must run before observeLiveData, which reads billingClientLifecycle.
        initBillingClient(owner)
        observeLiveData()
    }

    override fun onStart(owner: LifecycleOwner) { }

    override fun onResume(owner: LifecycleOwner) {
        // Both flags are compared with `== true`, so a null value counts as false and no restore
        // runs. Purchases are re-queried on resume only after the service is available and a first
        // restore has already finished.
        if (billingClientLifecycle.serviceAvailable == true) {
            if (billingClientLifecycle.purchasesRestored == true) {
                billingClientLifecycle.restorePurchases()
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) { }

    override fun onStop(owner: LifecycleOwner) { }

    override fun onDestroy(owner: LifecycleOwner) {
        billingClientLifecycle.onDestroy(owner)
    }

    /**
     * Gets pricing information for a specific product.
     *
     * @param productId Product ID to query
     * @param productType Type of product (in-app, subscription, etc.)
     * @return Single emitting ProductDetails
     */
    fun getProductDetails(productId: String, productType: String): Single<ProductDetails> {
        // The subscription is added to billingClientLifecycle.disposables, so its lifetime follows
        // that object. The query runs on io and results arrive on the main thread.
        return billingClientLifecycle.queryProductDetailsFlow(productId, productType)
            .doOnSubscribe { disposable -> billingClientLifecycle.disposables.add(disposable) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Gets pricing information for a list of products.
     *
     * @param productIds List of product IDs to query
     * @param productType Type of products (in-app, subscription, etc.)
     * @return Single emitting List of ProductDetails
     */
    fun getProductDetailsList(
        productIds: List<String>,
        productType: String
    ): Single<List<ProductDetails>> {
        return billingClientLifecycle.queryProductDetailsListFlow(productIds, productType)
            .doOnSubscribe { disposable -> billingClientLifecycle.disposables.add(disposable) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }



    fun purchase(productDetails: ProductDetails, callback: PurchaseCallback?) {
        // Stored before launching so the result arriving through purchaseUpdates reaches this
        // caller. If subscriptionOfferDetails is null, no flow is launched and the callback waits
        // for the next purchase update.
        this.purchaseCallback = callback
        val productType = productDetails.productType
        if (productType == BillingClient.ProductType.INAPP) {
            val billingFlowBuilder = buildInAppParams(productDetails)
            billingClientLifecycle.launchBillingFlow(activity, billingFlowBuilder.build())
        } else {
            val leastPricedOfferToken = productDetails.subscriptionOfferDetails?.let { leastPricedOfferToken(it) }
            val billingFlowBuilder = leastPricedOfferToken?.let { buildSubsParams(productDetails, it) }
            billingFlowBuilder?.let { billingClientLifecycle.launchBillingFlow(activity, it.build()) }
        }
    }

    private fun buildInAppParams(productDetails: ProductDetails): BillingFlowParams.Builder {
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                )
            )
    }

    private fun buildSubsParams(
        productDetails: ProductDetails,
        leastPricedOfferToken: String
    ): BillingFlowParams.Builder {
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(leastPricedOfferToken) // Use least-priced offer token
                        .build()
                )
            )
    }

    /**
     * Consumes the given purchases.
     *
     * @param purchased The purchases to be consumed.
     * @return Completable that completes when the consume operation finishes.
     */
    fun consumePurchases(purchased: List<Purchase>): Completable {
        return billingClientLifecycle.consumePurchases(purchased)
    }

    /**
     * Consumes all purchases.
     *
     * @return Completable that completes when the consume operation finishes.
     */
    fun consumeAllPurchases(): Completable {
        return billingClientLifecycle.consumeAllPurchases()
    }


    /**
     * Extracts the billing period of the free phase of a subscription product.
     *
     * @param productDetails Product details for a subscription product.
     * @return Free phase subscription billing period, or an empty string if there is none.
     */
    fun getSubscriptionPeriod(productDetails: ProductDetails): String {
        if (productDetails.productType == BillingClient.ProductType.SUBS) {
            // Returns the billing period of the first zero-priced phase in the first offer that
            // has one. Offer order decides the result when several offers have free phases.
            productDetails.subscriptionOfferDetails?.takeIf { it.isNotEmpty() }
                ?.let { offerDetailsList ->
                    offerDetailsList.forEach { offerDetails ->
                        offerDetails.pricingPhases.pricingPhaseList.firstOrNull { phase ->
                            phase.priceAmountMicros == 0L
                        }?.let { pricingPhase ->
                            return pricingPhase.billingPeriod
                        }
                    }
                }
        }
        // Covers non-subscription products, products without offers, and offers without a free
        // phase.
        return ""
    }

    /**
     * Retrieves the formatted price of the lowest non-free pricing phase among the subscription offers.
     *
     * @param productDetails Product details for a subscription product.
     * @return Formatted price as a string, or "Unavailable" if not applicable.
     */
    fun getFormattedPrice(productDetails: ProductDetails): String {
        // Stays "Unavailable" when there are no offers, as with in-app products, or when every
        // phase is free.
        var formattedPrice = "Unavailable"
        productDetails.subscriptionOfferDetails?.takeIf { it.isNotEmpty() }
            ?.let { offerDetailsList ->
                var minPriceMicros = Long.MAX_VALUE

                offerDetailsList.forEach { offerDetails ->
                    offerDetails.pricingPhases.pricingPhaseList.forEach { pricingPhase ->
                        val priceMicros = pricingPhase.priceAmountMicros
                        // The range 1 until minPriceMicros skips free phases and keeps the earlier
                        // phase on ties. For example, phases of 0, 4_990_000 and 2_990_000 micros
                        // give the formatted price of the 2_990_000 phase.
                        if (priceMicros in 1..<minPriceMicros) {
                            minPriceMicros = priceMicros
                            formattedPrice = pricingPhase.formattedPrice
                        }
                    }
                }
            }
        return formattedPrice
    }

    /**
     * Retrieves the token for the least-priced subscription offer from a list.
     *
     * @param subsOfferDetailsList List of subscription offer details.
     * @return Token for the least-priced offer, or an empty string if the list is empty.
     */
    private fun leastPricedOfferToken(subsOfferDetailsList: MutableList<ProductDetails.SubscriptionOfferDetails>): String {
        var offerToken = ""

        if (subsOfferDetailsList.isNotEmpty()) {
            var minPriceMicros = Long.MAX_VALUE

            subsOfferDetailsList.forEach { offerDetails ->
                offerDetails.pricingPhases.pricingPhaseList.forEach { pricingPhase ->
                    val priceMicros = pricingPhase.priceAmountMicros

                    // Zero-priced phases are included, so an offer with a free trial phase beats
                    // any paid offer. On ties the first offer seen is kept. For example, phases of
                    // 0 and 4_990_000 micros select the offer holding the 0 phase.
                    if (priceMicros < minPriceMicros) {
                        minPriceMicros = priceMicros
                        offerToken = offerDetails.offerToken
                    }
                }
            }
        }
        return offerToken
    }

    /**
     * Retrieves a list of subscription offer details that contain a specific tag.
     *
     * @param subscriptionOfferDetails A list of subscription offer details from which to filter offers based on the specified tag.
     * @param tag The tag to filter subscription offers by.
     * @return A list of subscription offer details matching the specified tag.
     */
    fun getOffersWithTag(
        subscriptionOfferDetails: MutableList<ProductDetails.SubscriptionOfferDetails>,
        tag: String
    ): MutableList<ProductDetails.SubscriptionOfferDetails> {

        val offerDetails = mutableListOf<ProductDetails.SubscriptionOfferDetails>()

        // Keeps input order and builds a new list. The argument is not modified.
        subscriptionOfferDetails.forEach { subscriptionOfferDetail ->
            if (subscriptionOfferDetail.offerTags.contains(tag)) {
                offerDetails.add(subscriptionOfferDetail)
            }
        }

        return offerDetails

    }


    /**
     * Initializes the billing client and its lifecycle.
     *
     * @param owner The lifecycle owner.
     */
    private fun initBillingClient(owner: LifecycleOwner) {
        billingClientLifecycle = BillingClientLifecycle(application)
        // Registering on the same owner lets billingClientLifecycle receive the host's lifecycle
        // events.
        owner.lifecycle.addObserver(billingClientLifecycle)

        // Expose the billing client's LiveData
        purchasesLiveData = billingClientLifecycle.activePurchases
        historyPurchases = billingClientLifecycle.historyPurchases
        productDetailsMapLiveData = billingClientLifecycle.productDetailsMap
    }

    private fun observeLiveData() {
        // Observe purchase updates
       billingClientLifecycle.purchaseUpdates.observe(lifecycleOwner) { (billingResult, purchases) ->
            deliverPurchaseResult(billingResult, purchases)
        }

        // Observe purchases list
        billingClientLifecycle.purchasesLiveData.observe(lifecycleOwner) { purchases ->
            // Deliver purchases through callback
            billingCallback?.onPurchasesUpdated(purchases ?: ArrayList())
        }

        // Observe billing setup result for initial connection
        billingClientLifecycle.billingSetupResult.observe(lifecycleOwner) { result ->
            handleBillingSetup(result.responseCode, result.debugMessage)
        }

        // Observe loading state changes
       billingClientLifecycle.loadingState.observe(lifecycleOwner) {
            // This runs on every emission of loadingState, whatever value it carries.
            billingCallback?.onLoadingStarted()
       }

        // Observe connection lost events
        billingClientLifecycle.connectionLost.observe(lifecycleOwner) {
            billingCallback?.onBillingServiceDisconnected()
        }
    }

    private fun deliverPurchaseResult(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // The callback is cleared after one delivery, so each purchase call gets at most one
        // result.
        purchaseCallback?.onPurchaseResult(billingResult, purchases)
        purchaseCallback = null
    }

    private fun handleBillingSetup(responseCode: Int, debugMessage: String) {
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            billingCallback?.onBillingReady()
            // Query product details now that connection is established
            val inAppIds = billingCallback?.productIds ?: ArrayList()
            val subsIds = billingCallback?.subscriptionIds ?: ArrayList()

            // Product details are queried only after setup reports OK. A missing billingCallback
            // yields empty ID lists.
            billingClientLifecycle.queryAllProductDetails(inAppIds, subsIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() {
                        billingCallback?.onPurchaseFinished()
                    }

                    override fun onError(e: Throwable) {
                        // This reports the setup's OK code and message, not the query error.
                        billingCallback?.onPurchaseError(responseCode, debugMessage)
                    }
                })
        } else {
            billingCallback?.onPurchaseError(responseCode, debugMessage)
        }
    }

    /**
     * Checks whether subscriptions are supported on the device.
     *
     * @return Boolean indicating support for subscriptions.
     */
    fun isSubscriptionSupported(): Boolean {
        return billingClientLifecycle.isSubscriptionSupported2()
    }


    fun isIabServiceAvailable(): Boolean {

        // The comparison is `== false`, so only an explicit false throws. A null value falls
        // through to the response code check.
        if (billingClientLifecycle.purchasesRestored == false) {
            throw RuntimeException("Cannot call isIabServiceAvailable while Billing Client Initializer not finish!")
        }
        return billingClientLifecycle.billingResponseCode == BillingClient.BillingResponseCode.OK
    }

    /** True while the store connection answered OK. */
    fun isBillingConnected(): Boolean = billingClientLifecycle.billingResponseCode == BillingClient.BillingResponseCode.OK

    /** True from a purchase launch until its result is delivered. */
    fun isPurchaseInProgress(): Boolean = purchaseCallback != null

    fun disconnect() = billingClientLifecycle.onDestroy(lifecycleOwner)

    /** Completes when billing is connected, fails otherwise. */
    fun observeBillingState(): Completable =
        Completable.fromAction { check(isBillingConnected()) { "Billing is not connected" } }

    /** Acknowledges and records purchases that came from outside a purchase flow. */
    fun processPurchases(purchases: List<Purchase>): Completable =
        billingClientLifecycle.processPurchases(purchases, pending = true)
}
