/*
 * One process-wide instance keeps completed, pending and other purchases in separate lists, plus
 * product details by id. Every method is synchronized on that instance, so billing callbacks and
 * UI reads don't interleave. Readers get new lists or maps (toList, toMap, concatenation), so
 * later updates never change a result already handed out.
 */
package data

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

/**
 * What the ProductDetails billing client last reported: completed, pending and other purchases,
 * and the product details by id.
 */
class PurchaseCache private constructor() {
    private val purchases = mutableListOf<Purchase>()
    private val pending = mutableListOf<Purchase>()
    private val unspecified = mutableListOf<Purchase>()
    private val productDetails = mutableMapOf<String, ProductDetails>()

    /**
     * Empties only the completed list; pending and other purchases are cleared by clearHistory.
     */
    @Synchronized fun clearPurchases() = purchases.clear()

    @Synchronized fun clearHistory() {
        pending.clear()
        unspecified.clear()
    }

    @Synchronized fun addPending(purchase: Purchase) = pending.add(purchase)

    @Synchronized fun addUnspecified(purchase: Purchase) = unspecified.add(purchase)

    /**
     * Order is completed first, then pending, then others, for example [A] + [B] + [] gives [A,
     * B].
     */
    @Synchronized fun getAllPurchases(): List<Purchase> = purchases + pending + unspecified

    /**
     * Replaces the completed list, while addPurchases appends and keeps any duplicates.
     */
    @Synchronized fun setPurchases(list: List<Purchase>) {
        purchases.clear()
        purchases.addAll(list)
    }

    @Synchronized fun addPurchases(list: List<Purchase>) = purchases.addAll(list)

    @Synchronized fun getPurchases(): List<Purchase> = purchases.toList()

    @Synchronized fun setProductDetails(list: List<ProductDetails>) = list.forEach(::setProductDetail)

    /**
     * One entry per productId: later details for the same id replace the earlier ones.
     */
    @Synchronized fun setProductDetail(details: ProductDetails) {
        productDetails[details.productId] = details
    }

    @Synchronized fun getProductDetails(productId: String): ProductDetails? = productDetails[productId]

    @Synchronized fun getProductDetailsMap(): Map<String, ProductDetails> = productDetails.toMap()

    /** True while a completed purchase holds the product. */
    @Synchronized fun isPurchased(productId: String): Boolean = purchases.any { productId in it.skus }

    companion object {
        private val instance = PurchaseCache()

        fun getInstance(): PurchaseCache = instance
    }
}
