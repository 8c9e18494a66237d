package com.solvenor.billing.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.s0_2
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import billing.BillingCache
import common.SingleLiveEvent
import jh.u0_2
import jh.w0_2
import jh.x0_2
import kh.c_2
import model.PurchaseUpdate
import kotlin.math.min

/**
 * This Billing Manager handles all the complexity of incorporating Billing into your app.
 * It sets up and maintains an open connection to Google Play during the lifetime of a client (such as
 * an [Activity]), and automatically manages reconnections if the client loses connection.
 *
 * All of the Google Play Billing Library's [PurchasesUpdatedListener] callbacks are handled
 * here.
 */
class BillingClientLifecycle(app: Application) : LifecycleObserver,
    PurchasesUpdatedListener, BillingClientStateListener {


    val application: Application = app

    var purchasesEvent: SingleLiveEvent<List<Purchase>> = SingleLiveEvent<List<Purchase>>()

    /**
     * Purchase event
     */
    val purchaseUpdates: SingleLiveEvent<PurchaseUpdate> = SingleLiveEvent<PurchaseUpdate>()

    /**
     * All current purchases
     */
    val currentPurchases = s0_2<List<Purchase>>()

    /**
     * Active purchases from the cache
     */
    val ownedPurchases = s0_2<List<Purchase>>()
    val billingResults: SingleLiveEvent<BillingResult> = SingleLiveEvent<BillingResult>()
    val disconnectedEvents: SingleLiveEvent<Void> = SingleLiveEvent<Void>()
    val loadCompleteEvents: SingleLiveEvent<Void> = SingleLiveEvent<Void>()

    var isSetupSucceeded: Boolean = true
        private set
    var billingResponseCode: Int = -1
        private set

    var isPurchasesLoaded: Boolean = false
    val compositeDisposable = c_2()

    /**
     * map <SkuId, SkuDetail>
     */
    val skuDetailsMap: s0_2<Map<String, SkuDetails>> =
        s0_2<Map<String, SkuDetails>>()

    private var retryDelayMs = INITIAL_RETRY_DELAY_MS
    private var billingClient: BillingClient? = null


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        startConnection()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {

        compositeDisposable.d()
        if (billingClient!!.isReady) {

            billingClient!!.endConnection()
        }
    }

    private fun startConnection() {
        billingClient = BillingClient.newBuilder(application).enablePendingPurchases().setListener(this).build()
        scheduleReconnect()
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected, thread: " + Thread.currentThread())
        disconnectedEvents.call()
        scheduleReconnect()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(
            TAG,
            "onBillingSetupFinished: $responseCode $debugMessage  thread: ${Thread.currentThread()}"
        )
        billingResponseCode = responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            retryDelayMs = INITIAL_RETRY_DELAY_MS
            loadPurchases()
        } else {
            isSetupSucceeded = false
            billingResults.n(billingResult)
        }
    }


    private fun scheduleReconnect() {
        mainHandler.postDelayed({ retryConnection() }, retryDelayMs)

        retryDelayMs = min(retryDelayMs * 2, MAX_RETRY_DELAY_MS)
    }

    private fun retryConnection() {
        // reconnect
        if (billingClient != null && !billingClient!!.isReady) {
            billingClient?.startConnection(this)
        }
    }

    private fun loadPurchases() {

        billingClient?.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                BillingCache.getOrCreate().setPurchaseHistory(list)
            }
        }
        queryAllPurchases()
            .d(object : x0_2<Pair<BillingResult, List<Purchase>>> {
                override fun g(d: kh.f_2) {
                    compositeDisposable.c(d)
                }

                override fun onSuccess(purchases: Pair<BillingResult, List<Purchase>>) {

                    val billingResult: BillingResult = purchases.first
                    val list = purchases.second
                    handlePurchases(list, false)
                        .d(object : jh.f_2 {
                            override fun g(d: kh.f_2) {
                                compositeDisposable.c(d)
                            }

                            override fun onComplete() {
                                loadCompleteEvents.call()
                                isSetupSucceeded = true
                                purchaseUpdates.n(PurchaseUpdate(billingResult, list))
                                billingResults.n(billingResult)
                                isPurchasesLoaded = true
                            }

                            override fun onError(e: Throwable) {
                                loadCompleteEvents.call()
                                isSetupSucceeded = true
                                purchaseUpdates.n(PurchaseUpdate(billingResult, list))
                                billingResults.n(billingResult)
                                isPurchasesLoaded = true
                            }
                        })

                }

                override fun onError(e: Throwable) {
                    val billingResult: BillingResult =
                        BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .build()
                    loadCompleteEvents.call()
                    isSetupSucceeded = true
                    billingResults.n(billingResult)
                    isPurchasesLoaded = true
                }
            })
    }


    /**
     * Launches the billing flow, even if the client is not ready yet.
     */
    fun launchBillingFlow(
        activity: Activity,
        params: BillingFlowParams
    ): BillingResult {
        if (!billingClient!!.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }
        return billingClient!!.launchBillingFlow(activity, params)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases == null) {
                Log.d(TAG, "onPurchasesUpdated: null purchase list, thread: ${Thread.currentThread()}")

                purchaseUpdates.n(
                    PurchaseUpdate(
                        billingResult,
                        purchases
                    )
                )
            } else {
                handlePurchases(purchases, true).d(object : jh.f_2 {
                    override fun g(d: kh.f_2) {
                        compositeDisposable.c(d)
                    }

                    override fun onComplete() {
                        purchaseUpdates.n(
                            PurchaseUpdate(
                                billingResult,
                                purchases
                            )
                        )
                    }

                    override fun onError(e: Throwable) {
                        purchaseUpdates.n(
                            PurchaseUpdate(
                                billingResult,
                                purchases
                            )
                        )
                    }
                })
            }
        } else {
            //Handle any other error codes.
            purchaseUpdates.n(PurchaseUpdate(billingResult, purchases))
        }
    }

    fun isSubscriptionSupported(): Boolean {


        val billingResult: BillingResult? =
            billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)

        when (billingResult?.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> scheduleReconnect()
            BillingClient.BillingResponseCode.OK -> return true
            else -> Log.w(TAG, "isSubscriptionSupported() error: ${billingResult?.debugMessage}")
        }
        return false
    }

    /**
     * Sorts the purchases by state into the cache and acknowledges the purchased ones.
     * Unless [pending] is set, the cached active and pending purchases are cleared first.
     */
    private fun handlePurchases(purchasesList: List<Purchase>, pending: Boolean): jh.c_2 {
        if (!pending) {
            BillingCache.getOrCreate().clearActivePurchases()
            BillingCache.getOrCreate().clearPendingPurchases()
        }

        val consumeList: MutableList<Purchase> = mutableListOf()
        val nonConsumeList: MutableList<Purchase> = mutableListOf()

        for (purchase in purchasesList) {

            when (purchase.purchaseState) {
                1 -> {
                    //purchase was made, it gets acknowledged below
                    consumeList.add(purchase)
                    BillingCache.getOrCreate().addActivePurchase(purchase)
                }
                2 -> {
                    //purchase is pending
                    nonConsumeList.add(purchase)
                    BillingCache.getOrCreate().addPendingPurchases(purchase)

                }
                else -> {
                    BillingCache.getOrCreate().addPendingPurchases(purchase)
                }
            }
        }
        ownedPurchases.n(BillingCache.getOrCreate().activePurchases)
        return acknowledgeAll(consumeList, pending)
    }

    /**
     * Compares both lists after sorting them by [Purchase.c].
     */
    private fun isSamePurchases(old: List<Purchase>?, list: List<Purchase>?): Boolean {
        if (old == null && list == null) {
            return true
        }
        if (old == null) {
            return false
        }
        if (list == null) {
            return false
        }

        return old.sortedBy { it.c() } == list.sortedBy { it.c() }
    }

    /**
     * 仅需要获取单个商品信息
     */
    fun querySkuDetails(sku: String, skuType: String): u0_2<SkuDetails> {
        return u0_2.S<SkuDetails> { emitter ->
            querySingleSkuDetails(
                skuType,
                sku,
                this@BillingClientLifecycle,
                emitter!!
            )
        }
    }

    /**
     * Queries the details of several SKUs of one type and puts them into the cache.
     */
    fun querySkuDetailsList(skus: List<String>, skuType: String): u0_2<List<SkuDetails>> {
        return u0_2.S<List<SkuDetails>> { emitter ->
            querySkuDetailsAsync(
                skuType,
                skus,
                this@BillingClientLifecycle,
                emitter!!
            )
        }
    }


    /**
     * Queries the details of all one-time and subscription SKUs and stores them
     * in the [skuDetailsMap] and the cache.
     */
    fun queryAllSkuDetails(
        oneTimeProducts: List<String>,
        subscriptionProducts: List<String>
    ): jh.c_2 {
        return jh.c_2.F { emitter ->
            queryAllSkuDetailsAsync(
                this@BillingClientLifecycle,
                oneTimeProducts,
                subscriptionProducts,
                emitter
            )
        }
    }

    /**
     * Queries the purchases of the given type, [BillingClient.SkuType.INAPP]
     * or [BillingClient.SkuType.SUBS].
     */
    fun queryPurchases(type: String): u0_2<Pair<BillingResult, List<Purchase>>> {
        return u0_2.S<Pair<BillingResult, List<Purchase>>> { emitter ->
            queryPurchasesAsync(
                this@BillingClientLifecycle,
                type,
                emitter!!
            )
        }
    }

    /**
     * Queries in-app and subscription purchases and combines both results.
     */
    private fun queryAllPurchases(): u0_2<Pair<BillingResult, List<Purchase>>> {
        return u0_2.G2(
            queryPurchases(BillingClient.SkuType.INAPP),
            queryPurchases(BillingClient.SkuType.SUBS)
        ) { inAppList, subscriptionList ->
            combineQueryResults(this@BillingClientLifecycle, inAppList, subscriptionList)
        }
    }

    /**
     * Merges the purchases of both results, keeping the billing result of the subscription query.
     */
    fun combineResults(
        inAppList: Pair<BillingResult, List<Purchase>>,
        subscriptionList: Pair<BillingResult, List<Purchase>>
    ): Pair<BillingResult, List<Purchase>> {
        val list: MutableList<Purchase> = ArrayList()
        list.addAll(inAppList.second)
        list.addAll(subscriptionList.second)
        return Pair(subscriptionList.first, list)
    }

    /**
     * Acknowledges the purchases one after another, collects them and updates the
     * purchase data when done.
     */
    private fun acknowledgeAll(nonConsumablePurchase: List<Purchase>, pending: Boolean): jh.c_2 {
        val list: MutableList<Purchase> = ArrayList()

        // Acknowledge each purchase one by one.
        return jh.l0_2.s0(
            nonConsumablePurchase.map { purchase: Purchase ->
                acknowledgePurchaseRx(purchase)
                    .r2()
                    .h5(2L)
                    .z4(jh.l0_2.i2())
            })
            .c2 { purchase: Purchase -> addToList(list, purchase) }
            .a2 { e: Throwable -> logError(e) }
            .V1 { processAcknowledged(pending, list, this@BillingClientLifecycle) }.r3()

    }

    /**
     * Query details of all In-App SKUs via [querySkuDetailsWith], finally return
     * all In-App [SkuDetails].
     */
    private fun queryInAppSkuDetailsRx(productList: List<String>): u0_2<List<SkuDetails>> {
        return u0_2.S<List<SkuDetails>> { emitter: w0_2<List<SkuDetails>>? ->
            queryInAppSkuDetails(
                this@BillingClientLifecycle,
                productList,
                emitter!!
            )
        }
    }

    /**
     * Similar to [queryInAppSkuDetailsRx] but used to get subscription
     * products.
     */
    private fun querySubsSkuDetailsRx(productList: List<String>): u0_2<List<SkuDetails>> {
        return u0_2.S<List<SkuDetails>> { emitter ->
            querySubsSkuDetails(
                this@BillingClientLifecycle,
                productList,
                emitter!!
            )
        }
    }

    /**
     * Query Google Play Billing for available SKUs.
     */
    private fun querySkuDetailsWith(list: List<String>, s: String, q: SkuDetailsResponseListener) {
        val params: SkuDetailsParams =
            SkuDetailsParams.newBuilder().setType(s)
                .setSkusList(list).build()
        billingClient!!.querySkuDetailsAsync(params, q)
    }

    /**
     * Acknowledge a purchase.
     *
     * Emits the purchase if it is already acknowledged or the acknowledgement succeeds, otherwise
     * an onError event will dispatch with `responseCode`
     */
    private fun acknowledgePurchaseRx(purchase: Purchase): u0_2<Purchase> {
        return u0_2.S<Purchase> { emitter: w0_2<Purchase>? ->
            acknowledgePurchase(
                purchase, this@BillingClientLifecycle,
                emitter!!
            )
        }
    }

    /**
     * Consumes all current purchases and completes without waiting for the results.
     */
    fun consumeAllPurchases(): jh.c_2 {

        return jh.c_2.F { emitter ->
            consumePurchases(
                this@BillingClientLifecycle,
                emitter
            )
        }

    }

    companion object {
        private const val TAG = "BillingLifecycle"


        /**
         * Initial delay before a reconnection attempt.
         */
        private const val INITIAL_RETRY_DELAY_MS = 1000L

        private const val MAX_RETRY_DELAY_MS = 15 * 60 * 1000L


        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null


        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun onAcknowledged(
            emitter: w0_2<Purchase>,
            purchase: Purchase,
            billingResult: BillingResult
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Purchase acknowledged
                emitter.onSuccess(purchase)
            } else {
                // Handle error
                emitter.onError(Throwable("${billingResult.responseCode}: ${billingResult.debugMessage}"))
            }
        }


        @JvmStatic
        fun getInstance(app: Application): BillingClientLifecycle {
            if (INSTANCE == null) {
                synchronized(BillingClientLifecycle::class.java) {
                    if (INSTANCE == null) {

                        INSTANCE = BillingClientLifecycle(app)
                    }
                }
            }
            return INSTANCE!!

        }

        @JvmStatic
        fun querySingleSkuDetails(
            skuType: String,
            sku: String,
            lifecycle: BillingClientLifecycle,
            emitter: w0_2<SkuDetails>
        ) {

            val params: SkuDetailsParams =
                SkuDetailsParams.newBuilder()
                    .setType(skuType)
                    .setSkusList(listOf(sku)).build()

            lifecycle.billingClient!!.querySkuDetailsAsync(
                params
            ) { billingResult, skuDetailsList ->

                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                        // Process SkuDetails
                        emitter.onSuccess(skuDetailsList[0])
                        BillingCache.getOrCreate().putSkuDetails(skuDetailsList[0])
                    } else {
                        // Handle error
                        emitter.onError(
                            Throwable("${billingResult.responseCode}: ${billingResult.debugMessage}")
                        )
                    }
                } else {
                    // Handle error
                    emitter.onError(
                        Throwable("${billingResult.responseCode}: ${billingResult.debugMessage}")
                    )
                }
            }
        }



        @JvmStatic
        fun queryInAppSkuDetails(
            lifecycle: BillingClientLifecycle,
            productList: List<String>,
            emitter: w0_2<List<SkuDetails>>
        ) {

            lifecycle.querySkuDetailsWith(productList,
                BillingClient.SkuType.INAPP,
                SkuDetailsResponseListener { billingResult: BillingResult, skuDetailsList: List<SkuDetails>? ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Process list of SkuDetails
                        if (skuDetailsList == null) {
                            emitter.onSuccess(ArrayList())
                        } else {
                            emitter.onSuccess(skuDetailsList)
                        }
                    } else {
                        // Handle error
                        emitter.onError(
                            Throwable("${billingResult.responseCode}: ${billingResult.debugMessage}")
                        )
                    }
                })


        }

        @JvmStatic
        fun querySubsSkuDetails(
            lifecycle: BillingClientLifecycle,
            productList: List<String>,
            emitter: w0_2<List<SkuDetails>>
        ) {

            lifecycle.querySkuDetailsWith(productList,
                BillingClient.SkuType.SUBS,
                SkuDetailsResponseListener { billingResult: BillingResult, skuDetailsList: List<SkuDetails>? ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Process list of SkuDetails
                        if (skuDetailsList == null) {
                            emitter.onSuccess(ArrayList())
                        } else {
                            emitter.onSuccess(skuDetailsList)
                        }
                    } else {
                        // Handle error
                        emitter.onError(
                            Throwable("${billingResult.responseCode}: ${billingResult.debugMessage}")
                        )
                    }
                })

        }


        /**
         * Queries the purchases of [type] and emits them together with the billing result.
         * Nothing happens while the billing client is not created.
         */
        @JvmStatic
        fun queryPurchasesAsync(
            lifecycle: BillingClientLifecycle,
            type: String, emitter: w0_2<Pair<BillingResult, List<Purchase>>>
        ) {
            lifecycle.billingClient?.queryPurchasesAsync(type) { billingResult, purchases ->
                onPurchasesQueried(emitter, billingResult, purchases)
            }
        }

        private fun onPurchasesQueried(
            emitter: w0_2<Pair<BillingResult, List<Purchase>>>,
            billingResult: BillingResult, purchases: List<Purchase>
        ) {

            // Process the result
            emitter.onSuccess(
                Pair<BillingResult, List<Purchase>>(
                    billingResult,
                    purchases
                )
            )
        }


        private fun consumePurchases(
            lifecycle: BillingClientLifecycle,
            emitter: jh.e_2
        ) {

            lifecycle.currentPurchases.f()?.forEach { purchase: Purchase ->
                val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()


                // The consume result is not used.
                lifecycle.billingClient?.consumeAsync(params) { _, _ -> }
            }
            emitter.onComplete()
        }


        private fun addToList(acknowledgePurchase: MutableList<Purchase>, purchase: Purchase) {
            acknowledgePurchase.add(purchase)

        }

        private fun processAcknowledged(
            pending: Boolean,
            acknowledgePurchase: MutableList<Purchase>,
            lifecycle: BillingClientLifecycle
        ) {


            if (!pending) {
                BillingCache.getOrCreate().setPurchases(acknowledgePurchase)
                // Update purchases LiveData.
                if (!lifecycle.isSamePurchases(
                        lifecycle.currentPurchases.f(),
                        acknowledgePurchase
                    )
                ) {
                    lifecycle.currentPurchases.n(acknowledgePurchase)
                    lifecycle.purchasesEvent.n(
                        acknowledgePurchase
                    )
                }
            } else {
                BillingCache.getOrCreate().addPurchases(acknowledgePurchase)
                // Update purchases LiveData.
                if (!lifecycle.isSamePurchases(
                        lifecycle.currentPurchases.f(),
                        acknowledgePurchase
                    )
                ) {
                    lifecycle.currentPurchases.n(
                        BillingCache.getOrCreate().purchases
                    )
                    lifecycle.purchasesEvent.n(
                        BillingCache.getOrCreate().purchases

                    )
                }
            }

        }

        private fun logError(e: Throwable) {
            Log.d(TAG, "onError: " + e.message)
        }

        @JvmStatic
        fun combineQueryResults(
            lifecycle: BillingClientLifecycle,
            inAppPurchase: Pair<BillingResult, List<Purchase>>,
            subsPurchase: Pair<BillingResult, List<Purchase>>
        ): Pair<BillingResult, List<Purchase>> {
            return lifecycle.combineResults(inAppPurchase, subsPurchase)
        }


        private fun acknowledgePurchase(
            purchase: Purchase,
            lifecycle: BillingClientLifecycle,
            emitter: w0_2<Purchase>
        ) {
            if (purchase.isAcknowledged) {
                emitter.onSuccess(purchase)
            } else {
                val params: AcknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                lifecycle.billingClient!!.acknowledgePurchase(
                    params
                ) { billingResult ->
                    onAcknowledged(
                        emitter,
                        purchase,
                        billingResult
                    )
                }
            }
        }

        @JvmStatic
        fun queryAllSkuDetailsAsync(
            lifecycle: BillingClientLifecycle,
            oneTimeProducts: List<String>,
            subscriptionProducts: List<String>,
            emitter: jh.e_2
        ) {
            val skuDetailsList2: MutableList<SkuDetails> = ArrayList()
            jh.l0_2.k4(
                lifecycle.queryInAppSkuDetailsRx(oneTimeProducts).r2(),
                lifecycle.querySubsSkuDetailsRx(subscriptionProducts).r2()
            ) // Merge both query results.
                .h6(gi.b_2.e())
                .t4(hh.b_2.e(), true)
                .a(object : jh.s0_2<List<SkuDetails>> {

                    override fun g(d: kh.f_2) {
                        lifecycle.compositeDisposable.c(d)
                    }

                    override fun onNext(skuDetailsList: List<SkuDetails>) {
                        skuDetailsList2.addAll(skuDetailsList)
                    }

                    override fun onComplete() {
                        val map: MutableMap<String, SkuDetails> = HashMap()
                        for (details in skuDetailsList2) {
                            map[details.sku] = details
                        }
                        lifecycle.skuDetailsMap.n(map)
                        BillingCache
                            .getOrCreate()
                            .putAllSkuDetails(skuDetailsList2)
                        emitter.onComplete()
                    }

                    override fun onError(e: Throwable) {
                        val map: MutableMap<String, SkuDetails> = HashMap()
                        for (details in skuDetailsList2) {
                            map[details.sku] = details
                        }
                        lifecycle.skuDetailsMap.n(map)
                        BillingCache
                            .getOrCreate()
                            .putAllSkuDetails(skuDetailsList2)
                        emitter.onError(e)
                    }
                })

        }

        private fun querySkuDetailsAsync(
            skuType: String,
            productList: List<String>,
            lifecycle: BillingClientLifecycle,
            emitter: w0_2<List<SkuDetails>>
        ) {

            // Create parameters for the query
            val params: SkuDetailsParams =
                SkuDetailsParams.newBuilder()
                    .setType(skuType)
                    .setSkusList(productList).build()


            lifecycle.billingClient!!.querySkuDetailsAsync(
                params
            ) { billingResult, skuDetailsList ->

                onSkuDetailsQueried(emitter, billingResult, skuDetailsList)
            }


        }

        fun onSkuDetailsQueried(
            emitter: w0_2<List<SkuDetails>>,
            billingResult: BillingResult, skuDetailsList: List<SkuDetails>?
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Process list of SkuDetails
                if (skuDetailsList == null) {
                    emitter.onError(
                        Throwable("null sku detail")
                    )
                } else {
                    emitter.onSuccess(skuDetailsList)
                    BillingCache.getOrCreate().putAllSkuDetails(skuDetailsList)
                }
            } else {
                // Handle error
                emitter.onError(
                    Throwable("${billingResult.responseCode}: ${billingResult.debugMessage}")
                )
            }

        }
    }
}
