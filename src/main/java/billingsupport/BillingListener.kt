package billingsupport

import com.android.billingclient.api.Purchase

/** What a billing screen tells BillingActivityLifeCycle (its product ids) and hears back from it. */
interface BillingListener {
    fun getInAppSkus(): List<String>
    fun getSubsSkus(): List<String>
    fun onError(code: Int, message: String)
    /** Setup, purchases and product details are loaded. */
    fun onComplete()
    fun onPurchases(purchases: List<Purchase>)
    fun onConnected()
    fun onDisconnected()
}
