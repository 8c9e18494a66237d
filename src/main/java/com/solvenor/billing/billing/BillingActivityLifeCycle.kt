/*
 * Connects an Activity's lifecycle to a BillingClientLifecycle and turns that client's events into
 * calls on an optional BillingListener. On ON_CREATE it builds the client, registers it as an
 * observer of the same owner, exposes the client's purchase and SKU LiveData, and subscribes to
 * its event streams. SKU queries run on the io scheduler and deliver on the main thread, and their
 * disposables go into the client's composite disposable. launchPurchaseFlow stores a single
 * PurchaseCallback, which the next purchase update calls once and then clears. Methods that touch
 * the client throw if called before ON_CREATE, because the lateinit field is still unset.
 */
package com.solvenor.billing.billing

import android.app.Activity
import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import billingsupport.BillingListener
import model.PurchaseUpdate

class BillingActivityLifeCycle(private val activity: Activity, private val application: Application) :
    LifecycleObserver {

    /**
     * These hold the client's own LiveData instances, assigned in setupBillingClient, and stay
     * null until ON_CREATE.
     */
    public var skuDetailsData: MutableLiveData<Map<String, SkuDetails>>? = null
    public var purchasesData: MutableLiveData<List<Purchase>>? = null
    public var purchasesLiveData: LiveData<List<Purchase>>? =  null
    /**
     * This is assigned only in setupBillingClient, so any use before ON_CREATE throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    /**
     * Holds the callback from the latest launchPurchaseFlow; launching again before an update
     * arrives replaces the earlier one.
     */
    private var callback: PurchaseCallback? = null
    public var listener: BillingListener? = null
    private lateinit var lifecycleOwner: LifecycleOwner

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate(owner: LifecycleOwner) {
        lifecycleOwner = owner
        setupBillingClient(owner)
        observeBillingEvents()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // Purchases are reloaded only after setup has succeeded and a first load has finished;
        // resumes before that do nothing.
        if (billingClientLifecycle.isSetupSucceeded && billingClientLifecycle.isPurchasesLoaded) {
            billingClientLifecycle.loadPurchases()
        }
    }

    private fun addSkuDetailsSubscription(disposable: Disposable) {
        billingClientLifecycle.compositeDisposable.add(disposable)
    }

    private fun addSkuListSubscription(disposable: Disposable) {
        billingClientLifecycle.compositeDisposable.add(disposable)
    }

    private fun onPurchaseUpdate(response: PurchaseUpdate) {
        notifyCallback(response.billingResult, response.purchases)
    }

    /**
     * The callback fires once and is then cleared, so later updates reach no callback until the
     * next launch; with nothing pending this does nothing.
     */
    fun notifyCallback(result: BillingResult?, purchases: List<Purchase>?) {
        callback?.onPurchasesUpdated(result, purchases)
        callback = null
    }

    fun launchPurchaseFlow(skuDetails: SkuDetails, callback: PurchaseCallback?): BillingResult {
        val billingBuilder: BillingFlowParams.Builder =
            BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        val billingParams = billingBuilder.build()
        // The callback is stored before the flow starts, so an update produced by the flow can
        // find it.
        this.callback = callback
        return billingClientLifecycle.launchBillingFlow(activity, billingParams)
    }

    fun querySkuDetails(sku: String, skuType: String): Single<SkuDetails> {
        // doOnSubscribe puts the disposable into the client's composite disposable, so the client
        // can cancel the query.
        return billingClientLifecycle.querySkuDetails(sku, skuType)
            .doOnSubscribe { addSkuDetailsSubscription(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun querySkuDetailsList(skus: List<String>, skuType: String): Single<List<SkuDetails>> {
        return billingClientLifecycle.querySkuDetailsList(skus, skuType)
            .doOnSubscribe {
                addSkuListSubscription(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun isIabServiceAvailable(): Boolean {
        // Throws until the client reports that purchases have loaded.
        if (!billingClientLifecycle.isPurchasesLoaded) {
            throw RuntimeException("Cannot call isIabServiceAvailable while Billing Client Initializer not finish!")
        }
        return billingClientLifecycle.billingResponseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * On OK, fetches details for the listener's in-app and subscription SKUs, using empty lists
     * when there is no listener, and then calls onComplete; any other code goes straight to
     * onError.
     */
    fun handleResponse(responseCode: Int, debugMessage: String) {
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            val inAppSkus = listener?.getInAppSkus() ?: arrayListOf()
            val subsSkus = listener?.getSubsSkus() ?: arrayListOf()
            billingClientLifecycle.queryAllSkuDetails(inAppSkus, subsSkus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                        billingClientLifecycle.compositeDisposable.add(d)
                    }

                    override fun onError(e: Throwable) {
                        // A failed fetch passes on the original responseCode and debugMessage, not
                        // the Throwable.
                        listener?.onError(responseCode, debugMessage)
                    }

                    override fun onComplete() {
                        listener?.onComplete()
                    }
                })
        } else {
            listener?.onError(responseCode, debugMessage)
        }
    }

    private fun setupBillingClient(owner: LifecycleOwner) {
        billingClientLifecycle = BillingClientLifecycle(application)
        // Adding the client to the same owner makes it receive that owner's lifecycle events.
        owner.lifecycle.addObserver(billingClientLifecycle)
        purchasesData = billingClientLifecycle.currentPurchases
        purchasesLiveData = billingClientLifecycle.ownedPurchases
        skuDetailsData = billingClientLifecycle.skuDetailsMap
    }

    private fun observeBillingEvents() {
        // The observers are bound to lifecycleOwner, so it must be set first, as onCreate does.
        billingClientLifecycle.purchaseUpdates.observe(lifecycleOwner, ::onPurchaseUpdate)
        billingClientLifecycle.purchasesEvent.observe(lifecycleOwner, ::onPurchasesChanged)
        // Every billing result passes through handleResponse, so each OK result starts a new SKU
        // details query.
        billingClientLifecycle.billingResults.observe(lifecycleOwner, ::handleBillingResult)
        billingClientLifecycle.loadCompleteEvents.observe(lifecycleOwner, ::onBillingConnected)
        billingClientLifecycle.disconnectedEvents.observe(lifecycleOwner, ::onBillingDisconnected)
    }

    private fun onPurchasesChanged(purchases: List<Purchase>?) {
        listener?.onPurchases(purchases ?: arrayListOf())
    }

    private fun handleBillingResult(result: BillingResult) {
        handleResponse(result.responseCode, result.debugMessage)
    }

    /**
     * The Void? payload carries no data; the event itself is the signal.
     */
    private fun onBillingConnected(v: Void?) {
        listener?.onConnected()
    }

    private fun onBillingDisconnected(v: Void?) {
        listener?.onDisconnected()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // On ON_DESTROY, the billing client is torn down through its destroy method.
        billingClientLifecycle.destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
    }

    fun startConnection() {
        // Starting a connection is done through the client's reconnect scheduling.
        billingClientLifecycle.scheduleReconnect()
    }

    fun getBillingEvents(): Completable {
        // Returns the client's consumeAllPurchases Completable unchanged.
        return billingClientLifecycle.consumeAllPurchases()
    }

    /**
     * Reports only whether the client supports subscriptions.
     */
    val isConnected: Boolean
        get() = billingClientLifecycle.isSubscriptionSupported()

    /**
     * This class only ever calls onPurchasesUpdated.
     */
    interface PurchaseCallback {
        fun onPurchasesUpdated(result: BillingResult?, purchases: List<Purchase>?)

        fun onPurchaseCancelled()
    }

}
