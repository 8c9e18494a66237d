package manager

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/** One connection to the store for the app: set up once, then reports whether it is connected. */
class BillingManager private constructor(private val context: Context) {

    interface BillingListener {
        fun onFailure()
        fun onSuccess()
    }

    private var client: BillingClient? = null

    /** True once a setup has connected. */
    var isInitialized = false
        private set

    val isConnected: Boolean get() = client?.isReady == true

    /** Connects to the store; the listener hears whether it worked. The key is not used here. */
    fun setup(activity: Activity, key: String, listener: BillingListener) {
        val billingClient = client ?: BillingClient.newBuilder(context).enablePendingPurchases()
            .setListener { _, _ -> }.build().also { client = it }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    isInitialized = true
                    listener.onSuccess()
                } else {
                    listener.onFailure()
                }
            }

            override fun onBillingServiceDisconnected() = listener.onFailure()
        })
    }

    companion object {
        @Volatile private var instance: BillingManager? = null

        fun getInstance(context: Context): BillingManager =
            instance ?: synchronized(this) { instance ?: BillingManager(context.applicationContext).also { instance = it } }
    }
}
