/*
 * Keeps in memory, for the life of the process, what the billing client last reported: purchases
 * split into active, pending and all, the purchase history, and product details keyed by product
 * id. Every public member locks the one instance, and the list getters return new lists that later
 * changes don't touch. setPurchases and setPurchaseHistory replace their list, while addPurchases
 * and the add methods append and keep duplicates.
 */
package billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails

/** What billing last reported in this process: purchases by state, purchase history and product details. */
class BillingCache private constructor() {
    private val skuDetails = HashMap<String, SkuDetails>()
    private val active = ArrayList<Purchase>()
    private val pending = ArrayList<Purchase>()
    private val all = ArrayList<Purchase>()
    private val history = ArrayList<PurchaseHistoryRecord>()

    val activePurchases: List<Purchase> @Synchronized get() = ArrayList(active)
    val pendingPurchases: List<Purchase> @Synchronized get() = ArrayList(pending)
    val purchases: List<Purchase> @Synchronized get() = ArrayList(all)

    @Synchronized
    fun setPurchaseHistory(list: List<PurchaseHistoryRecord>) {
        history.clear()
        history.addAll(list)
    }

    @Synchronized fun clearActivePurchases() = active.clear()
    @Synchronized fun clearPendingPurchases() = pending.clear()
    @Synchronized fun addActivePurchase(purchase: Purchase) = active.add(purchase)
    @Synchronized fun addPendingPurchases(purchase: Purchase) = pending.add(purchase)

    @Synchronized
    fun setPurchases(list: List<Purchase>) {
        all.clear()
        all.addAll(list)
    }

    @Synchronized fun addPurchases(list: List<Purchase>) = all.addAll(list)
    /**
     * A second details object with the same sku replaces the first.
     */
    @Synchronized fun putSkuDetails(details: SkuDetails) = skuDetails.put(details.sku, details)
    @Synchronized fun putAllSkuDetails(list: List<SkuDetails>) = list.forEach { putSkuDetails(it) }
    @Synchronized fun getSkuDetails(sku: String): SkuDetails? = skuDetails[sku]

    companion object {
        private val cache by lazy { BillingCache() }

        /**
         * getInstance and getOrCreate both return the same instance, created on first use.
         */
        @JvmStatic fun getInstance(): BillingCache = cache
        @JvmStatic fun getOrCreate(): BillingCache = cache
    }
}
