package model

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/** The billing client's answer to a purchase flow or a purchase restore. */
data class PurchasesResult(val billingResult: BillingResult, val purchases: List<Purchase>?)
