package model

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/** One answer of the billing client to a purchase flow or a purchase query. */
data class PurchaseUpdate(val billingResult: BillingResult?, val purchases: List<Purchase>?)
