package com.lanbenix.billing.ui

import com.android.billingclient.api.ProductDetails

private fun ProductDetails.firstPhases() = subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList.orEmpty()

/** The price the weekly paywall shows: the one-time price, or the first price of the product's first offer. */
fun ProductDetails.formatPrice(): String =
    oneTimePurchaseOfferDetails?.formattedPrice ?: firstPhases().firstOrNull()?.formattedPrice.orEmpty()

/** How many billing periods that first price lasts when a later price follows it (an introductory price), else 0. */
fun ProductDetails.priceCount(): Int = firstPhases().let { if (it.size > 1) it[0].billingCycleCount else 0 }
