/*
 * Lists the user's purchases once the host activity reports billing as loaded. The host must
 * implement BillingSource; onAttach keeps it and onViewCreated observes its load status. On true,
 * BillingCache's purchases are merged newest first, split into subscription and in-app skus, and
 * their SkuDetails fetched before the adapter is filled. On false the list is hidden behind the
 * progress bar.
 */
package billing2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.BillingCache
import billing.BillingLiveData
import billingui.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class PurchaseFragment : Fragment() {
    private lateinit var purchaseAdapter: PurchaseAdapter
    private lateinit var rvPurchase: RecyclerView
    private lateinit var progressBar: ProgressBar
    /**
     * Null when the host does not implement BillingSource; then no status is observed and the
     * progress bar stays up.
     */
    private var billingSource: BillingSource? = null
    val subscriptionsUrl = "https://play.google.com/store/account/subscriptions"

    companion object {
        fun newInstance() = PurchaseFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BillingSource) {
            billingSource = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.E, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Tied to viewLifecycleOwner, so updates stop with the view, and each later true status
        // runs handleLoadResult again.
        billingSource?.let { source ->
            source.getLoadStatus().observe(viewLifecycleOwner) { isSuccess ->
                handleLoadResult(source, isSuccess)
            }
        }
    }

    fun initData() {
    }

    fun initViews(view: View) {
        rvPurchase = view.findViewById(R.id.g2)
        rvPurchase.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        purchaseAdapter = PurchaseAdapter()
        rvPurchase.adapter = purchaseAdapter
        progressBar = view.findViewById(R.id.X1)
        // Until a load result arrives, the empty list is hidden and the progress bar is shown.
        rvPurchase.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE

        view.findViewById<Button>(R.id.u0).setOnClickListener {
            openSubscriptions(it)
        }

    }

    private fun openSubscriptions(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(subscriptionsUrl)
        })
    }

    private fun handleLoadResult(source: BillingSource, isSuccess: Boolean) {
        if (isSuccess) {
            val purchases = mutableListOf<Purchase>()
            purchases.addAll(BillingCache.getOrCreate().purchases)
            purchases.addAll(BillingCache.getOrCreate().activePurchases)
            purchases.addAll(BillingCache.getOrCreate().pendingPurchases)
            purchases.sortByDescending { purchase -> purchase.purchaseTime }
            val ownedSkus = source.getOwnedSkus()
            // A purchase counts as a subscription when its first sku is in the owned list, so
            // every purchase needs at least one sku. For owned A and purchases of A and B,
            // subsSkus is [A] and inAppSkus is [B].
            val ownedPurchases = purchases.filter { purchase -> ownedSkus.contains(purchase.skus[0]) }
            val subsSkus = ownedPurchases.map { purchase -> purchase.skus[0] }.toMutableList()
            val inAppPurchases = purchases.filter { purchase -> !subsSkus.contains(purchase.skus[0]) }
            val inAppSkus = inAppPurchases.map { purchase -> purchase.skus[0] }

            val skuDetailsList = mutableListOf<SkuDetails>()
            // The in-app query starts only after the subscription query succeeds, so subscription
            // details come first in skuDetailsList. The adapter gets every merged purchase, not
            // only the owned ones.
            billingSource!!.querySkuDetails(subsSkus, BillingClient.SkuType.SUBS).flatMap { list ->
                list?.let { skuDetailsList.addAll(list) }
                billingSource?.querySkuDetails(inAppSkus, BillingClient.SkuType.INAPP)
            }.subscribe(object : SingleObserver<List<SkuDetails>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(list: List<SkuDetails>) {
                    list?.let {
                        skuDetailsList.addAll(list)
                    }
                    purchaseAdapter.purchases = purchases
                    purchaseAdapter.skuDetails = skuDetailsList
                    purchaseAdapter.notifyDataSetChanged()
                    rvPurchase.visibility = View.VISIBLE
                    progressBar.visibility = View.INVISIBLE
                }

                // On error, rows show whatever details were gathered so far, and the rest have
                // blank price, description and title.
                override fun onError(e: Throwable) {
                    purchaseAdapter.purchases = purchases
                    purchaseAdapter.skuDetails = skuDetailsList
                    purchaseAdapter.notifyDataSetChanged()
                    rvPurchase.visibility = View.VISIBLE
                    progressBar.visibility = View.INVISIBLE
                }
            })

        } else {
            // A false status returns to the loading state, hiding any rows already shown.
            rvPurchase.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface BillingSource {
        fun querySkuDetails(sku: List<String>, skuType: String): Single<List<SkuDetails>>
        fun getOwnedSkus(): List<String>
        fun getLoadStatus(): BillingLiveData<Boolean>
    }
}
