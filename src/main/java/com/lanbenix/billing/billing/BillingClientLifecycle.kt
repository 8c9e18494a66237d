/*
 * Wraps a Play Billing client as one shared instance that connects when its lifecycle owner is
 * created, reconnects with a doubling delay, and publishes purchase and product state through
 * LiveData. Once setup succeeds, restorePurchases queries in-app and subscription purchases
 * together and passes them to processPurchases. That method sorts them by state into
 * PurchaseCache, acknowledges the purchased ones, then publishes the acknowledged list. Purchases
 * reported through the client listener take the same path with pending set to true, which adds to
 * the cached purchases instead of replacing them. Product-detail queries wrap the client's
 * callbacks in RxJava Singles and also store what they return in PurchaseCache.
 */
package com.lanbenix.billing.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import data.PurchaseCache
import app.livedata.SingleLiveEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.math.min
import model.PurchasesResult

/**
 * Serves as lifecycle observer, purchase listener and connection listener at once, so the client
 * built in connect reports every callback back to this object.
 */
class BillingClientLifecycle(val app: Application) : DefaultLifecycleObserver,
    PurchasesUpdatedListener, BillingClientStateListener {

    private var billingClient: BillingClient? = null
    /**
     * Set together with activePurchases, and only when the newly acknowledged set differs from the
     * current activePurchases value.
     */
    var purchasesLiveData = SingleLiveEvent<List<Purchase>>()
    val purchaseUpdates = SingleLiveEvent<PurchasesResult>()
    val activePurchases = MutableLiveData<List<Purchase>>()
    val historyPurchases = MutableLiveData<List<Purchase>>()
    val billingSetupResult = SingleLiveEvent<BillingResult>()
    val connectionLost = SingleLiveEvent<Void?>()
    /**
     * Becomes false only after a failed setup, and becomes true again when a restore finishes,
     * whether it succeeds or fails.
     */
    var serviceAvailable: Boolean = true
        private set
    /**
     * Holds the code from the latest onBillingSetupFinished and stays SERVICE_DISCONNECTED until
     * the first setup callback arrives.
     */
    var billingResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
        private set
    val loadingState = SingleLiveEvent<Void?>()
    val disposables = CompositeDisposable()
    /**
     * Set to true after every setup outcome and every restore outcome; nothing in this class sets
     * it back to false.
     */
    var purchasesRestored = false

    /**
     * Backoff for reconnects. Each scheduleRetry doubles it, capped at MAX_RETRY_DELAY_MS. For
     * example, 1000 doubles to 512000 after nine calls, and the tenth call would give 1024000,
     * which is capped to 900000. A successful setup resets it to 1000.
     */
    private var retryDelay = INITIAL_RETRY_DELAY_MS

    companion object {
        const val TAG = "BillingLifecycle"
        const val INITIAL_RETRY_DELAY_MS = 1000L
        const val MAX_RETRY_DELAY_MS = 900000L
        /**
         * Uses the main looper, so delayed reconnect attempts run on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        @Volatile private var instance: BillingClientLifecycle? = null
        /**
         * Double-checked locking on the volatile field creates at most one instance. The app
         * passed on later calls is ignored once the instance exists.
         */
        fun getInstance(app: Application): BillingClientLifecycle =
            instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(app).also { instance = it }
            }
    }

    /**
     * Builds the client and schedules the first connection attempt; the empty callbacks below
     * leave the connection untouched while the owner moves between other states.
     */
    override fun onCreate(owner: LifecycleOwner) = connect()
    override fun onResume(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    /**
     * Stops the product-detail subscriptions kept in disposables and ends the connection only if
     * it is ready. The client reference and the singleton instance are kept.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        disposables.clear()
        billingClient?.let { if (it.isReady) it.endConnection() }
    }

    /**
     * Returns true only for an OK response. A null client gives a null code, which falls into the
     * else branch. A disconnected client schedules a reconnect, and that call also doubles
     * retryDelay.
     */
    fun isSubscriptionSupported2(): Boolean {
        var succeeded: Boolean
        val billingResult =
            billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        when (billingResult?.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                scheduleRetry()
                succeeded = false
            }

            BillingClient.BillingResponseCode.OK -> {
                succeeded = true
            }
            else -> {
                Log.w(TAG, "isSubscriptionSupported() error: \${billingResult.debugMessage}")
                succeeded = false
            }
        }
        return succeeded
    }

    /**
     * Runs after a successful setup. It publishes the restored purchases and the setup result,
     * signals loadingState and marks restoration done. Success and failure of the acknowledgment
     * step publish the same values.
     */
    fun restorePurchases() {
        queryAllPurchases().subscribe(object : SingleObserver<Pair<BillingResult, List<Purchase>>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onSuccess(purchases: Pair<BillingResult, List<Purchase>>) {
                val billingResult = purchases.first

                val purchaseList = purchases.second
                processPurchases(purchaseList, pending = false).subscribe(
                    object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onComplete() {
                            loadingState.call()
                            serviceAvailable = true
                            purchaseUpdates.value = PurchasesResult(billingResult, purchaseList)
                            billingSetupResult.value = billingResult
                            purchasesRestored = true
                        }

                        override fun onError(e: Throwable) {
                            loadingState.call()
                            serviceAvailable = true
                            purchaseUpdates.value = PurchasesResult(billingResult, purchaseList)
                            billingSetupResult.value = billingResult
                            purchasesRestored = true
                        }
                    })
            }

            // Reached only if the purchase query itself signals an error. It publishes a
            // synthesized ERROR setup result and no purchaseUpdates value.
            override fun onError(e: Throwable) {
                val billingResult = BillingResult
                    .newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                    .build()
                loadingState.call()
                serviceAvailable = true
                billingSetupResult.value = billingResult
                purchasesRestored = true
            }
        })
    }

    private fun queryAllPurchases(): Single<Pair<BillingResult, List<Purchase>>> {
        val inappFlow = queryPurchasesFlow(BillingClient.ProductType.INAPP)
        val subsFlow = queryPurchasesFlow(BillingClient.ProductType.SUBS)

        // Waits for both queries. The combined Single emits only after the in-app and the
        // subscription callbacks have both arrived.
        return Single.zip(inappFlow, subsFlow) { inappList, subsList ->
            mergePurchaseResults(inappList, subsList)
        }
    }

    private fun mergePurchaseResults(
        inappList: Pair<BillingResult, List<Purchase>>,
        subsList: Pair<BillingResult, List<Purchase>>
    ): Pair<BillingResult, List<Purchase>> {
        val result = mutableListOf<Purchase>()
        result.addAll(inappList.second)
        result.addAll(subsList.second)
        // The returned result is the subscription query's BillingResult. The list holds the in-app
        // purchases first, then the subscriptions: two in-app and one subscription give three
        // purchases paired with the subscription result.
        return Pair(subsList.first, result)
    }

    /**
     * Adapts the callback-based purchase query to a Single that succeeds with the response code
     * and the purchase list together; it never emits an error of its own.
     */
    private fun queryPurchasesFlow(productType: String): Single<Pair<BillingResult, List<Purchase>>> {
        return Single.create { emitter ->
            billingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(productType)
                    .build()
            ) { billingResult, list ->
                emitter.onSuccess(Pair(billingResult, list))
            }
        }
    }

    /**
     * With pending false, as in a restore, the cache is cleared first, so the cache ends up
     * reflecting only this list. With pending true, existing cache entries are kept.
     */
    fun processPurchases(purchasesList: List<Purchase>, pending: Boolean): Completable {
        if (!pending) {
            PurchaseCache.getInstance().clearPurchases()
            PurchaseCache.getInstance().clearHistory()
        }

        val pendingPurchases = mutableListOf<Purchase>()
        val completedPurchases = mutableListOf<Purchase>()
        purchasesList.forEach { purchase ->
            when (purchase.purchaseState) {
                // Only purchased items go on to acknowledgment, and only they can reach
                // activePurchases.
                Purchase.PurchaseState.PURCHASED -> {
                    completedPurchases.add(purchase)
                }

                Purchase.PurchaseState.PENDING -> {
                    pendingPurchases.add(purchase)
                    PurchaseCache.getInstance().addPending(purchase)
                }

                else -> {
                    PurchaseCache.getInstance().addUnspecified(purchase)
                }
            }
        }
        // Set synchronously from the cache before any acknowledgment finishes, so it reflects the
        // state-sorted entries and not the final acknowledged list.
        historyPurchases.value = PurchaseCache.getInstance().getAllPurchases()
        return acknowledgePurchases(completedPurchases, pending)
    }

    /**
     * Each acknowledgment is retried twice, three attempts in all, and then replaced by an empty
     * stream. A purchase that still fails is left out of the published list, and merge does not
     * fail because of it.
     */
    private fun acknowledgePurchases(nonConsumablePurchase: List<Purchase>, pending: Boolean): Completable {
        val purchases = mutableListOf<Purchase>()
        val observables = nonConsumablePurchase.map {
            acknowledgePurchaseFlow(it)
                .toObservable()
                .retry(2)
                .onErrorResumeWith(Observable.empty<Purchase>())
        }
        return Observable.merge(observables)
            .doOnNext { purchase -> purchases.add(purchase) }
            .doOnError(ErrorLogger)
            .doFinally {
                // A restore replaces the cached purchases with this batch. The listener path adds
                // the batch to the cache and then publishes the cache's full list, while the
                // change check compares the current activePurchases value with the new batch only.
                if (!pending) {
                    PurchaseCache.getInstance().setPurchases(purchases)
                    if (!arePurchaseListsEqual(activePurchases.value, purchases)) {
                        activePurchases.value = purchases
                        purchasesLiveData.value = purchases
                    }
                } else {
                    PurchaseCache.getInstance().addPurchases(purchases)
                    if (!arePurchaseListsEqual(activePurchases.value, purchases)) {
                        activePurchases.value = PurchaseCache.getInstance().getPurchases()
                        purchasesLiveData.value = PurchaseCache.getInstance().getPurchases()
                    }
                }
            }
            .ignoreElements()
    }

    /**
     * Two nulls count as equal, and one null counts as different. Otherwise both lists are sorted
     * by orderId and compared element by element, so order does not matter but duplicates and list
     * length do.
     */
    private fun arePurchaseListsEqual(old: List<Purchase>?, list: List<Purchase>?): Boolean {
        if (old == null && list == null) {
            return true
        }
        if (old == null || list == null) {
            return false
        }
        return old.sortedBy { it.orderId } == list.sortedBy { it.orderId }
    }

    /**
     * An already acknowledged purchase succeeds without a client call. Otherwise a non-OK response
     * fails with a message formatted as "code: debugMessage", which is what the retry in
     * acknowledgePurchases reacts to.
     */
    private fun acknowledgePurchaseFlow(purchase: Purchase): Single<Purchase> =
        Single.create { emitter ->
            if (purchase.isAcknowledged) {
                emitter.onSuccess(purchase)
            } else {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        emitter.onSuccess(purchase)
                    } else {
                        emitter.onError(
                            Throwable(
                                "${billingResult.responseCode}: ${billingResult.debugMessage}"
                            )
                        )
                    }
                }
            }
        }

    /**
     * Runs the in-app and subscription detail queries in parallel and gathers both lists. It
     * subscribes on the io scheduler, observes on the main thread with errors delayed, and adds
     * the subscription to disposables so onDestroy can cancel it.
     */
    fun queryAllProductDetails(oneTimeProducts: List<String>, subscriptionProducts: List<String>): Completable {
        return Completable.create { completableEmitter ->
            val productDetails = mutableListOf<ProductDetails>()
            Observable.merge(
                queryInAppDetailsFlow(oneTimeProducts).toObservable(),
                querySubsDetailsFlow(subscriptionProducts).toObservable()
            )
                .doOnSubscribe { disposable -> disposables.add(disposable) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(
                    object : Observer<List<ProductDetails>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(list: List<ProductDetails>) {
                            productDetails.addAll(list)
                        }

                        // On error, whatever details arrived before the failure are still
                        // published and cached before the Completable fails.
                        override fun onError(e: Throwable) {
                            productDetailsMap.value = productDetails.associateBy { it.productId }
                            PurchaseCache.getInstance().setProductDetails(productDetails)
                            completableEmitter.onError(e)
                        }

                        override fun onComplete() {
                            // associateBy keeps the last detail for a repeated productId, so a map
                            // can hold fewer entries than the list.
                            productDetailsMap.value = productDetails.associateBy { it.productId }
                            PurchaseCache.getInstance().setProductDetails(productDetails)
                            completableEmitter.onComplete()
                        }
                    }
                )
        }
    }

    /**
     * Asks for a single product. An OK response with an empty list is still treated as an error,
     * and that error message carries the OK code.
     */
    fun queryProductDetailsFlow(productId: String, productType: String): Single<ProductDetails> =
        Single.create { emitter ->
            queryProductDetailsAsync(listOf(productId), productType) { billingResult, detailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (detailsList.isEmpty()) {
                        emitter.onError(
                            Throwable(
                                "${billingResult.responseCode}: ${billingResult.debugMessage}"
                            )
                        )
                    } else {
                        // The emitter succeeds before the detail is cached, so a subscriber
                        // reacting synchronously may not yet find it in PurchaseCache.
                        emitter.onSuccess(detailsList[0])
                        PurchaseCache.getInstance().setProductDetail(detailsList[0])
                    }
                } else {
                    emitter.onError(
                        Throwable(
                            "${billingResult.responseCode}: ${billingResult.debugMessage}"
                        )
                    )
                }
            }
        }

    /**
     * On an OK response the list, possibly empty, is cached even if the subscriber has already
     * disposed; only the emit is skipped in that case.
     */
    fun queryProductDetailsListFlow(productIds: List<String>, productType: String): Single<List<ProductDetails>> =
        Single.create { emitter ->
            queryProductDetailsAsync(productIds, productType) { billingResult, detailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(detailsList)
                    }

                    PurchaseCache.getInstance().setProductDetails(detailsList)
                } else {
                    if (!emitter.isDisposed) {
                        emitter.onError(
                            Throwable(
                                "${billingResult.responseCode}: ${billingResult.debugMessage}"
                            )
                        )
                    }
                }
            }
        }

    /**
     * Differs from querySubsDetailsFlow only in product type. Neither variant caches its results;
     * queryAllProductDetails does that.
     */
    private fun queryInAppDetailsFlow(list: List<String>): Single<List<ProductDetails>> = Single.create { emitter ->
        queryProductDetailsAsync(list, BillingClient.ProductType.INAPP) { billingResult, detailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(detailsList)
                }
            } else {
                if (!emitter.isDisposed) {
                    emitter.onError(
                        Throwable(
                            "${billingResult.responseCode}: ${billingResult.debugMessage}"
                        )
                    )
                }
            }
        }
    }

    private fun querySubsDetailsFlow(subscriptionProducts: List<String>): Single<List<ProductDetails>> {
        return Single.create { emitter ->
            queryProductDetailsAsync(
                subscriptionProducts,
                BillingClient.ProductType.SUBS
            ) { billingResult, detailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(detailsList)
                    }
                } else {
                    if (!emitter.isDisposed) {
                        emitter.onError(
                            Throwable(
                                "${billingResult.responseCode}: ${billingResult.debugMessage}"
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds one Product entry per id, all with the same type, and sends them as a single request.
     * With a null client no request is made and the listener is never called.
     */
    private fun queryProductDetailsAsync(
        products: List<String>,
        productType: String,
        listener: ProductDetailsResponseListener
    ) {
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        for (product in products) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product)
                    .setProductType(productType)
                    .build()
            )
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        billingClient?.queryProductDetailsAsync(params, listener)
    }

    object ErrorLogger : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            // Debug text only; it is not logged.
            "onError: ${it.message}"
        }
    }

    /**
     * Logs when the client is not ready but still calls launchBillingFlow. The BillingResult it
     * returns is not used, so the outcome arrives only through onPurchasesUpdated.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        billingClient?.let {
            if (!it.isReady) {
                Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
            }
            it.launchBillingFlow(activity, params)
        }
    }

    /**
     * Completes as soon as the consume requests are issued, without waiting for their callbacks,
     * whose results are ignored.
     */
    fun consumePurchases(purchases: List<Purchase>) =
        Completable.create { emitter ->
            for (purchase in purchases) {
                if (purchase != null) {
                    val consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient?.consumeAsync(consumeParams) { _, _ -> }
                }
            }
            emitter.onComplete()
        }

    /**
     * Consumes a snapshot of activePurchases. A null or empty value completes at once; like
     * consumePurchases, it does not wait for the consume callbacks.
     */
    fun consumeAllPurchases() = Completable.create { emitter ->
        val purchases = activePurchases.value
        purchases?.let {
            for (purchase in it) {
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient?.consumeAsync(consumeParams) { _, _ -> }
            }
        }
        emitter.onComplete()
    }

    /**
     * The posted task reconnects only if the client exists and is not ready. The delay is doubled
     * after posting, so this attempt uses the current value and the next one waits twice as long.
     */
    private fun scheduleRetry() {
        mainHandler.postDelayed({
            if (billingClient == null || !billingClient!!.isReady) {
                billingClient?.startConnection(this)
            }
        }, retryDelay)

        retryDelay = min(retryDelay * 2, MAX_RETRY_DELAY_MS)
    }

    /**
     * The first connection attempt is not immediate: it waits retryDelay, which is 1000 ms on a
     * fresh instance.
     */
    private fun connect() {
        billingClient = BillingClient.newBuilder(app)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        scheduleRetry()
    }

    /**
     * On OK, the backoff is reset and purchases are restored. On any other code, the service is
     * marked unavailable and the result is published directly. purchasesRestored becomes true on
     * both paths.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        val thread = Thread.currentThread()
        // Debug text only; it is not logged.
        "onBillingSetupFinished: $responseCode $debugMessage  thread: $thread"
        billingResponseCode = responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            retryDelay = INITIAL_RETRY_DELAY_MS
            restorePurchases()
        } else {
            serviceAvailable = false
            billingSetupResult.value = billingResult
            purchasesRestored = true
        }
    }

    /**
     * Notifies observers through connectionLost and schedules a reconnect using the current
     * backoff.
     */
    override fun onBillingServiceDisconnected() {
        val thread = Thread.currentThread()
        "onBillingServiceDisconnected, thread: $thread"
        connectionLost.call()
        scheduleRetry()
    }

    /**
     * An OK response with a list goes through processPurchases in pending mode, and the update is
     * published after acknowledgment whether that step completes or fails. An OK response with a
     * null list, and every non-OK code, is published without processing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases == null) {
                val thread = Thread.currentThread()
                "onPurchasesUpdated: null purchase list, thread: $thread"
                purchaseUpdates.value = PurchasesResult(billingResult, null)
            } else {
                processPurchases(purchases, pending = true).subscribe(
                    object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onComplete() {
                            purchaseUpdates.value = PurchasesResult(billingResult, purchases)
                        }

                        override fun onError(e: Throwable) {
                            purchaseUpdates.value = PurchasesResult(billingResult, purchases)
                        }
                    }
                )
            }
        } else {
            purchaseUpdates.value = PurchasesResult(billingResult, purchases)
        }
    }

    /**
     * Filled only by queryAllProductDetails; it maps productId to its details for both product
     * types.
     */
    val productDetailsMap = MutableLiveData<Map<String, ProductDetails>>()
}
