/*
 * Keeps one Google Play BillingClient connected for the app, loads and acknowledges purchases, and
 * publishes the results through LiveData events and the shared BillingCache. ON_CREATE builds the
 * client and schedules the first connection through a main-thread Handler; a successful
 * onBillingSetupFinished calls loadPurchases, which zips the in-app and subscription purchase
 * queries, sorts the purchases into the cache in handlePurchases and acknowledges them in
 * acknowledgeAll, whose doFinally hands the acknowledged list to processAcknowledged. Purchases
 * reported later by onPurchasesUpdated take the same path but are added to the cache instead of
 * replacing it. Callback-style library calls are wrapped in RxJava Single and Completable sources
 * through companion helpers, and the subscriptions this class opens itself go into
 * compositeDisposable, which ON_DESTROY disposes before ending the connection.
 */
package com.solvenor.billing.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.MutableLiveData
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
import app.livedata.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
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


    /**
     * Passed to the BillingClient builder as its Context.
     */
    val application: Application = app

    /**
     * Receives the full acknowledged purchase list whenever processAcknowledged finds it differs
     * from currentPurchases.
     */
    var purchasesEvent: SingleLiveEvent<List<Purchase>> = SingleLiveEvent<List<Purchase>>()

    /**
     * Purchase event
     */
    val purchaseUpdates: SingleLiveEvent<PurchaseUpdate> = SingleLiveEvent<PurchaseUpdate>()

    /**
     * All current purchases
     */
    val currentPurchases = MutableLiveData<List<Purchase>>()

    /**
     * Active purchases from the cache
     */
    val ownedPurchases = MutableLiveData<List<Purchase>>()
    /**
     * Gets the setup result when setup fails, and the subscription query's BillingResult (or a
     * built ERROR result) when loadPurchases ends.
     */
    val billingResults: SingleLiveEvent<BillingResult> = SingleLiveEvent<BillingResult>()
    /**
     * Fired on every service disconnect, before the reconnect is scheduled.
     */
    val disconnectedEvents: SingleLiveEvent<Void> = SingleLiveEvent<Void>()
    /**
     * Fired when loadPurchases ends, whether the purchase handling completed or failed.
     */
    val loadCompleteEvents: SingleLiveEvent<Void> = SingleLiveEvent<Void>()

    /**
     * Starts true and only turns false on a non-OK setup; the next finished loadPurchases sets it
     * back to true.
     */
    var isSetupSucceeded: Boolean = true
        private set
    /**
     * Stays -1 until the first onBillingSetupFinished stores the setup response code.
     */
    var billingResponseCode: Int = -1
        private set

    /**
     * Set true when loadPurchases ends on any path; nothing here sets it back to false.
     */
    var isPurchasesLoaded: Boolean = false
    /**
     * Once disposed in destroy, a CompositeDisposable disposes anything added later at once, so
     * subscriptions started after ON_DESTROY are cancelled as soon as they subscribe.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * map <SkuId, SkuDetail>
     */
    val skuDetailsMap: MutableLiveData<Map<String, SkuDetails>> =
        MutableLiveData<Map<String, SkuDetails>>()

    /**
     * Delay before the next connection attempt; doubled after each scheduling and reset after a
     * successful setup.
     */
    private var retryDelayMs = INITIAL_RETRY_DELAY_MS
    /**
     * Null until ON_CREATE; several methods dereference it with !!, so they must not run before
     * create().
     */
    private var billingClient: BillingClient? = null


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // The client only exists once this observer has received ON_CREATE from the lifecycle it
        // is attached to.
        startConnection()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {

        // Disposing first cancels running purchase and SKU detail chains, so their late callbacks
        // no longer reach the LiveData fields.
        compositeDisposable.dispose()
        if (billingClient!!.isReady) {

            billingClient!!.endConnection()
        }
    }

    private fun startConnection() {
        // The listener set here sends every purchase update from the library to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(application).enablePendingPurchases().setListener(this).build()
        // The first connection attempt also goes through scheduleReconnect, so it runs after 1000
        // ms and leaves the delay already doubled to 2000 ms.
        scheduleReconnect()
    }

    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected, thread: " + Thread.currentThread())
        disconnectedEvents.call()
        // Each disconnect schedules one attempt at the current delay; without a successful setup
        // in between the delays run 2000, 4000, 8000 ms and so on.
        scheduleReconnect()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(
            TAG,
            "onBillingSetupFinished: $responseCode $debugMessage  thread: ${Thread.currentThread()}"
        )
        // Stored for every result, OK or not, so callers can read the last setup code.
        billingResponseCode = responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Resetting here means a later disconnect retries after 1 second again instead of
            // continuing the earlier back-off.
            retryDelayMs = INITIAL_RETRY_DELAY_MS
            loadPurchases()
        } else {
            isSetupSucceeded = false
            billingResults.postValue(billingResult)
        }
    }


    fun scheduleReconnect() {
        // The Handler runs on the main looper whatever thread calls this, so retryConnection and
        // BillingClient.startConnection always run on the main thread.
        mainHandler.postDelayed({ retryConnection() }, retryDelayMs)

        // Worked example: 1000, 2000, 4000 … 512000, then 1024000 is capped to 900000 ms, which
        // stays the delay for every later attempt until a setup succeeds.
        retryDelayMs = min(retryDelayMs * 2, MAX_RETRY_DELAY_MS)
    }

    private fun retryConnection() {
        // reconnect
        if (billingClient != null && !billingClient!!.isReady) {
            billingClient?.startConnection(this)
        }
    }

    fun loadPurchases() {

        // The subscription history is cached on its own; loadPurchases does not wait for it, and a
        // failed or null result leaves the cached history untouched.
        billingClient?.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                BillingCache.getOrCreate().setPurchaseHistory(list)
            }
        }
        // queryAllPurchases emits only after both queries have answered; handlePurchases gets
        // false so the cached active and pending purchases are rebuilt from this full list.
        queryAllPurchases()
            .subscribe(object : SingleObserver<Pair<BillingResult, List<Purchase>>> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onSuccess(purchases: Pair<BillingResult, List<Purchase>>) {

                    val billingResult: BillingResult = purchases.first
                    val list = purchases.second
                    handlePurchases(list, false)
                        .subscribe(object : io.reactivex.CompletableObserver {
                            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                                compositeDisposable.add(d)
                            }

                            override fun onComplete() {
                                loadCompleteEvents.call()
                                isSetupSucceeded = true
                                purchaseUpdates.postValue(PurchaseUpdate(billingResult, list))
                                billingResults.postValue(billingResult)
                                isPurchasesLoaded = true
                            }

                            // Same steps as onComplete, so observers get the query result whether
                            // or not the purchase handling failed.
                            override fun onError(e: Throwable) {
                                loadCompleteEvents.call()
                                isSetupSucceeded = true
                                purchaseUpdates.postValue(PurchaseUpdate(billingResult, list))
                                billingResults.postValue(billingResult)
                                isPurchasesLoaded = true
                            }
                        })

                }

                // Reached when either purchase query fails; observers get a built ERROR result and
                // no purchaseUpdates value.
                override fun onError(e: Throwable) {
                    val billingResult: BillingResult =
                        BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .build()
                    loadCompleteEvents.call()
                    isSetupSucceeded = true
                    billingResults.postValue(billingResult)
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
        // Not being ready is only logged; the call still goes to the client, and its returned
        // BillingResult tells the caller the outcome.
        if (!billingClient!!.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }
        return billingClient!!.launchBillingFlow(activity, params)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Only an OK result with a list goes through handlePurchases; every other case posts the
        // result and list straight to purchaseUpdates.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases == null) {
                Log.d(TAG, "onPurchasesUpdated: null purchase list, thread: ${Thread.currentThread()}")

                purchaseUpdates.postValue(
                    PurchaseUpdate(
                        billingResult,
                        purchases
                    )
                )
            } else {
                // true keeps the existing cache entries and adds these purchases; purchaseUpdates
                // is posted only after acknowledging ends, on either callback.
                handlePurchases(purchases, true).subscribe(object : io.reactivex.CompletableObserver {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onComplete() {
                        purchaseUpdates.postValue(
                            PurchaseUpdate(
                                billingResult,
                                purchases
                            )
                        )
                    }

                    override fun onError(e: Throwable) {
                        purchaseUpdates.postValue(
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
            purchaseUpdates.postValue(PurchaseUpdate(billingResult, purchases))
        }
    }

    /**
     * Returns true only for OK; a null client gives a null code, which falls to the logging branch
     * and returns false, and SERVICE_DISCONNECTED also schedules a reconnect.
     */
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
    private fun handlePurchases(purchasesList: List<Purchase>, pending: Boolean): io.reactivex.Completable {
        // On a full reload the cache is emptied first so purchases missing from the query do not
        // stay active; incremental updates skip this.
        if (!pending) {
            BillingCache.getOrCreate().clearActivePurchases()
            BillingCache.getOrCreate().clearPendingPurchases()
        }

        val consumeList: MutableList<Purchase> = mutableListOf()
        val nonConsumeList: MutableList<Purchase> = mutableListOf()

        for (purchase in purchasesList) {

            // States other than 1 and 2 are cached as pending too but are never acknowledged; only
            // state 1 purchases reach acknowledgeAll.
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
        // Posted before acknowledging starts, so ownedPurchases can include purchases whose
        // acknowledgement later fails.
        ownedPurchases.postValue(BillingCache.getOrCreate().activePurchases)
        // The cache changes above happen at once, while the acknowledgements only start when the
        // returned Completable is subscribed.
        return acknowledgeAll(consumeList, pending)
    }

    /**
     * Compares both lists after sorting them by [Purchase.c].
     */
    private fun isSamePurchases(old: List<Purchase>?, list: List<Purchase>?): Boolean {
        // Null cases are settled first: both null count as the same, exactly one null as
        // different.
        if (old == null && list == null) {
            return true
        }
        if (old == null) {
            return false
        }
        if (list == null) {
            return false
        }

        // Sorting by orderId makes order irrelevant, e.g. order ids [B, A] and [A, B] then compare
        // element by element with Purchase.equals; lists of different length are never equal.
        return old.sortedBy { it.orderId } == list.sortedBy { it.orderId }
    }

    /**
     * 仅需要获取单个商品信息
     */
    fun querySkuDetails(sku: String, skuType: String): Single<SkuDetails> {
        // Each subscription issues a new request; querySingleSkuDetails keeps only the first
        // returned detail.
        return Single.create<SkuDetails> { emitter ->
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
    fun querySkuDetailsList(skus: List<String>, skuType: String): Single<List<SkuDetails>> {
        // Each subscription issues a new query; a null list ends in an error, and skuDetailsMap is
        // left unchanged.
        return Single.create<List<SkuDetails>> { emitter ->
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
    ): io.reactivex.Completable {
        // Completes only after both queries have answered; it fails if either fails, but only
        // after publishing the details that did arrive.
        return io.reactivex.Completable.create { emitter ->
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
    fun queryPurchases(type: String): Single<Pair<BillingResult, List<Purchase>>> {
        // With a null client the Single never emits, so anything waiting on it, such as the zip in
        // queryAllPurchases, stays pending.
        return Single.create<Pair<BillingResult, List<Purchase>>> { emitter ->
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
    private fun queryAllPurchases(): Single<Pair<BillingResult, List<Purchase>>> {
        // zip waits for one value from each query and fails as soon as either fails; the pairing
        // is done by combineResults through combineQueryResults.
        return Single.zip(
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
        // Example: in-app [P1, P2] and subscriptions [S1] give [P1, P2, S1]; the in-app
        // BillingResult is dropped, so a failed in-app query next to an OK subscription query
        // still reports OK.
        val list: MutableList<Purchase> = ArrayList()
        list.addAll(inAppList.second)
        list.addAll(subscriptionList.second)
        return Pair(subscriptionList.first, list)
    }

    /**
     * Acknowledges the purchases one after another, collects them and updates the
     * purchase data when done.
     */
    private fun acknowledgeAll(nonConsumablePurchase: List<Purchase>, pending: Boolean): io.reactivex.Completable {
        // Filled by doOnNext as acknowledgements succeed, so its order follows completion order,
        // not input order.
        val list: MutableList<Purchase> = ArrayList()

        // Acknowledge each purchase one by one.
        return io.reactivex.Observable.merge(
            nonConsumablePurchase.map { purchase: Purchase ->
                acknowledgePurchaseRx(purchase)
                    .toObservable()
                    .retry(2L)
                    .onErrorResumeNext(io.reactivex.Observable.empty())
            })
            .doOnNext { purchase: Purchase -> addToList(list, purchase) }
            .doOnError { e: Throwable -> logError(e) }
            .doFinally { processAcknowledged(pending, list, this@BillingClientLifecycle) }.ignoreElements()

    }

    /**
     * Query details of all In-App SKUs via [querySkuDetailsWith], finally return
     * all In-App [SkuDetails].
     */
    private fun queryInAppSkuDetailsRx(productList: List<String>): Single<List<SkuDetails>> {
        return Single.create<List<SkuDetails>> { emitter: SingleEmitter<List<SkuDetails>>? ->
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
    private fun querySubsSkuDetailsRx(productList: List<String>): Single<List<SkuDetails>> {
        return Single.create<List<SkuDetails>> { emitter ->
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
        // s is the SKU type and q receives the result; the !! throws before create(), which inside
        // Single.create reaches the subscriber as an error.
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
    private fun acknowledgePurchaseRx(purchase: Purchase): Single<Purchase> {
        // Each subscription, including every retry from acknowledgeAll, calls acknowledgePurchase
        // again.
        return Single.create<Purchase> { emitter: SingleEmitter<Purchase>? ->
            acknowledgePurchase(
                purchase, this@BillingClientLifecycle,
                emitter!!
            )
        }
    }

    /**
     * Consumes all current purchases and completes without waiting for the results.
     */
    fun consumeAllPurchases(): io.reactivex.Completable {

        // With no currentPurchases value nothing is consumed and the Completable completes
        // immediately.
        return io.reactivex.Completable.create { emitter ->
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

        /**
         * 900000 ms; scheduleReconnect never waits longer than this.
         */
        private const val MAX_RETRY_DELAY_MS = 15 * 60 * 1000L


        /**
         * Volatile so a thread passing the unsynchronized null check in getInstance sees a fully
         * built instance.
         */
        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null


        /**
         * Created once on the main looper and shared by all instances.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun onAcknowledged(
            emitter: SingleEmitter<Purchase>,
            purchase: Purchase,
            billingResult: BillingResult
        ) {
            // The error message has the form "code: debugMessage"; in acknowledgeAll it triggers
            // the retries.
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
            // Double-checked locking: only the first call builds the instance; later calls return
            // it and ignore their app argument.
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
            emitter: SingleEmitter<SkuDetails>
        ) {

            // Only one SKU is requested, so only the first list element matters.
            val params: SkuDetailsParams =
                SkuDetailsParams.newBuilder()
                    .setType(skuType)
                    .setSkusList(listOf(sku)).build()

            lifecycle.billingClient!!.querySkuDetailsAsync(
                params
            ) { billingResult, skuDetailsList ->

                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    // An OK response with a null or empty list still fails, with the OK code in
                    // the message; on success the detail is emitted before it is cached.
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
            emitter: SingleEmitter<List<SkuDetails>>
        ) {

            // A null list counts as success with an empty list, so a product group with no results
            // does not fail queryAllSkuDetails.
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
            emitter: SingleEmitter<List<SkuDetails>>
        ) {

            // Same handling as queryInAppSkuDetails, with the SUBS type.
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
            type: String, emitter: SingleEmitter<Pair<BillingResult, List<Purchase>>>
        ) {
            // Non-OK results are emitted as success as well, so callers must check the
            // BillingResult inside the pair.
            lifecycle.billingClient?.queryPurchasesAsync(type) { billingResult, purchases ->
                onPurchasesQueried(emitter, billingResult, purchases)
            }
        }

        /**
         * Always ends the Single with success; the result code travels inside the pair.
         */
        private fun onPurchasesQueried(
            emitter: SingleEmitter<Pair<BillingResult, List<Purchase>>>,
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
            emitter: io.reactivex.CompletableEmitter
        ) {

            // Reads currentPurchases at call time and sends one consume request per purchase
            // token; a null client skips the requests without error.
            lifecycle.currentPurchases.value?.forEach { purchase: Purchase ->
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


            // A full reload replaces the cached purchases with the acknowledged list; observers
            // only get it when isSamePurchases finds it differs from currentPurchases, so
            // reloading the same purchases posts nothing.
            if (!pending) {
                BillingCache.getOrCreate().setPurchases(acknowledgePurchase)
                // Update purchases LiveData.
                if (!lifecycle.isSamePurchases(
                        lifecycle.currentPurchases.value,
                        acknowledgePurchase
                    )
                ) {
                    lifecycle.currentPurchases.postValue(acknowledgePurchase)
                    lifecycle.purchasesEvent.postValue(
                        acknowledgePurchase
                    )
                }
            } else {
                // An incremental update adds to the cache; the check compares currentPurchases
                // with only the newly acknowledged purchases, and when they differ the full cached
                // list goes to both LiveData fields.
                BillingCache.getOrCreate().addPurchases(acknowledgePurchase)
                // Update purchases LiveData.
                if (!lifecycle.isSamePurchases(
                        lifecycle.currentPurchases.value,
                        acknowledgePurchase
                    )
                ) {
                    lifecycle.currentPurchases.postValue(
                        BillingCache.getOrCreate().purchases
                    )
                    lifecycle.purchasesEvent.postValue(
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
            emitter: SingleEmitter<Purchase>
        ) {
            // Already acknowledged purchases succeed without a request, so a reload does not
            // acknowledge them again but still counts them in the acknowledged list.
            if (purchase.isAcknowledged) {
                emitter.onSuccess(purchase)
            } else {
                val params: AcknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                // A null client makes !! throw inside Single.create, so the subscriber receives an
                // error, which acknowledgeAll then retries.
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
            emitter: io.reactivex.CompletableEmitter
        ) {
            // Collects both queries' lists as they arrive; read only in onComplete or onError.
            val skuDetailsList2: MutableList<SkuDetails> = ArrayList()
            io.reactivex.Observable.merge(
                lifecycle.queryInAppSkuDetailsRx(oneTimeProducts).toObservable(),
                lifecycle.querySubsSkuDetailsRx(subscriptionProducts).toObservable()
            ) // Merge both query results.
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), true)
                .subscribe(object : io.reactivex.Observer<List<SkuDetails>> {

                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        lifecycle.compositeDisposable.add(d)
                    }

                    override fun onNext(skuDetailsList: List<SkuDetails>) {
                        skuDetailsList2.addAll(skuDetailsList)
                    }

                    override fun onComplete() {
                        val map: MutableMap<String, SkuDetails> = HashMap()
                        for (details in skuDetailsList2) {
                            // Keyed by SKU id; if an id appears in both lists, the later arrival
                            // replaces the earlier.
                            map[details.sku] = details
                        }
                        lifecycle.skuDetailsMap.postValue(map)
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
                        // On failure the map holds only what arrived, e.g. just subscription
                        // details if the in-app query failed, and it replaces skuDetailsMap
                        // entirely.
                        lifecycle.skuDetailsMap.postValue(map)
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
            emitter: SingleEmitter<List<SkuDetails>>
        ) {

            // Create parameters for the query
            val params: SkuDetailsParams =
                SkuDetailsParams.newBuilder()
                    .setType(skuType)
                    .setSkusList(productList).build()


            // A null client makes !! throw, which Single.create passes to the subscriber as an
            // error.
            lifecycle.billingClient!!.querySkuDetailsAsync(
                params
            ) { billingResult, skuDetailsList ->

                onSkuDetailsQueried(emitter, billingResult, skuDetailsList)
            }


        }

        fun onSkuDetailsQueried(
            emitter: SingleEmitter<List<SkuDetails>>,
            billingResult: BillingResult, skuDetailsList: List<SkuDetails>?
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Process list of SkuDetails
                if (skuDetailsList == null) {
                    // Unlike queryInAppSkuDetails, a null list here is an error; a non-null list
                    // is emitted before it is cached.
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
