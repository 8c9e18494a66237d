package c7

import com.android.billingclient.api.ProductDetails

object PriceUtils {
    /** Micros and currency of a subscription's lowest paid pricing phase; null when it has none. */
    @JvmStatic
    fun getPriceAndCurrency(productDetails: ProductDetails): Pair<Long, String>? =
        productDetails.subscriptionOfferDetails.orEmpty()
            .flatMap { it.pricingPhases.pricingPhaseList }
            .filter { it.priceAmountMicros > 0 }
            .minByOrNull { it.priceAmountMicros }
            ?.let { Pair(it.priceAmountMicros, it.priceCurrencyCode) }
}
