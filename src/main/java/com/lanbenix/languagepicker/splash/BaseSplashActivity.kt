/*
 * Base splash screen that shows a logo, a name and a five-second progress bar, connects billing
 * and optionally loads a splash interstitial, then opens the language picker or ends. Subclasses
 * supply the abstract hooks. Navigation has two gates: proceedToNextScreen acts only once
 * timerFinished is true and billingManager reports a connection, and it is called from the timer's
 * onFinish and from billing failure. Separately, billing success or an already initialized manager
 * starts the main flow once through an AtomicBoolean. A returned language screen leads to
 * onLanguageResultReceived and then finishSplash(true); skipping it leads to finishSplash(false).
 */
package com.lanbenix.languagepicker.splash

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.android.billingclient.api.Purchase
import com.lanbenix.adsmodule.InterstitialUtil
import com.lanbenix.billing.base.BaseBillingActivity
import com.lanbenix.languagepicker.activity.LanguageActivity
import com.bumptech.glide.Glide
import com.lanbenix.billing.callback.BillingCallback
import databinding.SplashBinding
import util.applyText
import manager.BillingManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseSplashActivity : BaseBillingActivity() {

    // --- Abstract contract (each app fills these) -----------------------

    /**
     * true  → interstitial ad will be loaded and shown before the language screen.
     * false → skip ads and the language screen; [finishSplash] is called with false.
     */
    protected abstract fun isAdEnabled(): Boolean

    /**
     * Called at the end of [onCreate].
     */
    protected abstract fun loadAds()

    /**
     * Called once, when [billingManager] is already initialized
     * or reports it through its listener.
     */
    protected abstract fun startMainFlow()

    /**
     * Called to end the splash screen.
     * @param resultOk true when called after the language screen returned,
     * false when the language screen was skipped.
     */
    protected abstract fun finishSplash(resultOk: Boolean)

    /** App name string resource shown on the splash screen. */
    protected abstract fun getAppNameResId(): Int

    /** App logo drawable / placeholder resource displayed while loading. */
    protected abstract fun getLogoResId(): Int

    /** Called right after the language screen has been launched. */
    protected abstract fun onLanguageActivityLaunched()

    // --- Fields ---------------------------------------------------------

    protected val binding by lazy { SplashBinding.inflate(layoutInflater) }

    /**
     * Empty by default. It runs after edge-to-edge setup but before super.onCreate and before
     * billing, views or timer exist, so overrides cannot rely on them.
     */
    protected open fun onPreCreate() {

    }


    /**
     * When this is null, proceedToNextScreen takes the finishSplash(false) branch even if ads are
     * enabled.
     */
    private var launcher: ActivityResultLauncher<Intent>? = null

    /**
     * Set only in the timer's onFinish; it is one of the two conditions proceedToNextScreen waits
     * for.
     */
    private var timerFinished = false
    var navigationDone = false

    private var progressTimer: CountDownTimer? = null

    /**
     * Atomic so that the billing listener and the isInitialized check in setupBilling cannot both
     * start the main flow.
     */
    private val navigationStarted = AtomicBoolean(false)


    private val billingManager by lazy { BillingManager.getInstance(applicationContext) }


    // --- Template-method lifecycle --------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))
        onPreCreate()
        // Registration has to happen before the activity starts, so it is done here, ahead of
        // super.onCreate. The result code is ignored: OK and canceled both lead to
        // finishSplash(true).
        launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onLanguageResultReceived()
            finishSplash(true)
        }
        super.onCreate(savedInstanceState)
        // Billing is set up before the timer starts, so its listener is in place before onFinish
        // can call proceedToNextScreen.
        setupBilling()
        setupViews()
        startProgressTimer()
        showInterstitialAd()
        loadAds()
    }

    override fun createContentView(): View {
        return binding.root
    }

    override fun onDestroy() {
        launcher = null
        // Cancelling the timer stops a pending onFinish from hiding views and navigating after
        // destruction.
        progressTimer?.cancel()
        progressTimer = null
        super.onDestroy()
    }


    /**
     * Hook fired inside [launcher]'s callback, before [finishSplash]. */
    protected abstract fun onLanguageResultReceived()

    // --- Step 1 ----------------------------------


    private fun setupViews() {
        Glide.with(this).load(getLogoResId()).into(binding.lpImgLogo)
        binding.lpTvAppName.applyText(getString(getAppNameResId()))
    }


    // ----step 3 -----------------------
    private fun startProgressTimer() {

        val totalDuration = 5000L  // 5 seconds
        val progressBar = this@BaseSplashActivity.binding.lpProgressBar
        progressBar.max = 100
        progressBar.progress = 0

        progressTimer = object : CountDownTimer(totalDuration, 100) {
            override fun onTick(millisUntilFinished: Long) {

                // Ticks arrive every 100 ms; for example, with 3200 ms left, (5000 - 3200) * 100 /
                // 5000 = 36.
                val progress = ((totalDuration - millisUntilFinished) * 100 / totalDuration).toInt()
                // The animated setProgress overload exists only from API 24 (N).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress, true)
                } else {
                    progressBar.progress = progress
                }
            }

            override fun onFinish() {
                // The last tick can land below 100, so the bar is filled explicitly here.
                progressBar.progress = 100
                timerFinished = true
                this@BaseSplashActivity.binding.lpImgLogo.visibility = View.GONE
                this@BaseSplashActivity.binding.lpTvAppName.visibility = View.GONE
                this@BaseSplashActivity.binding.lpProgressBar.visibility = View.GONE
                this@BaseSplashActivity.binding.lpTvAdMessage.visibility = View.GONE
                // If billing is not connected yet, this call returns without navigating.
                proceedToNextScreen()
            }
        }.start()
    }

    // ----step 4 ------------------------

    private fun showInterstitialAd() {
        if (this.isAdEnabled()) {
            // Only loads the ad; whether it is shown is decided in proceedToNextScreen, depending
            // on whether it is ready when the gates open.
            InterstitialUtil.getInstance().loadSplashAd(this)
        }
    }

    // ----Step 2 -------------------------

    private fun setupBilling() {
        //======= BILLING START=======//
        billingManager.setup(this, "", object : BillingManager.BillingListener {
            // Failure tries the same navigation as the timer, so it still needs both timerFinished
            // and billingManager.isConnected.
            override fun onFailure() {
                proceedToNextScreen()
            }

            override fun onSuccess() {
                proceedOnce()
            }
        })
        // Covers a manager that finished initializing before this listener was set; if onSuccess
        // also fires, proceedOnce lets only the first call through.
        if (billingManager.isInitialized) {
            proceedOnce()
        }
        //======= BILLING END=======//
    }

    private fun proceedOnce() {
        // getAndSet returns the previous value, so only the first caller sees false and continues.
        if (navigationStarted.getAndSet(true)) return
        startMainFlow()
    }


    // ----- step 5 -------------------------------------------

    private fun launchLanguageActivity() {
        // Any exception from launch is printed and swallowed; onLanguageActivityLaunched is then
        // skipped and the splash stays open.
        try {
            launcher?.launch(
                Intent(this, LanguageActivity::class.java)
            )
            onLanguageActivityLaunched()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun proceedToNextScreen() {
        // Whichever of the timer or the billing callback comes last gets past this check.
        if (!timerFinished || !billingManager.isConnected) return

        // Guard: never run after activity is finishing/destroyed
        if (isFinishing || isDestroyed) return



        // Ads on and ready: show the ad, then launch the language screen from its completion
        // callback. Ads on but not ready: launch it directly. Ads off or no launcher:
        // finishSplash(false).
        if (this.isAdEnabled() && launcher != null) {

            if (InterstitialUtil.getInstance().isSplashAdReady) {
                // The language screen is launched once the ad is done
                InterstitialUtil.getInstance().showSplashInterstitialAd(this) {
                    launchLanguageActivity()
                }
            } else {
                // Ad not ready — go on without it
                navigationDone = true
                launchLanguageActivity()
            }
        } else {
            finishSplash(false)
        }
    }

    // -------------------------------------


    companion object {
        const val TAG = "BaseSplash"
    }

    /**
     * Only readiness, product IDs, subscription IDs and lifecycle registration are forwarded to
     * this activity; the other billing events are ignored.
     */
    override fun createBillingCallback(): BillingCallback = object : BillingCallback {

        override fun onBillingServiceDisconnected() {}

        override fun onBillingReady() {
            this@BaseSplashActivity.onBillingReady()
        }

        override fun getProductIds(): List<String> = this@BaseSplashActivity.getInAppIds()

        override fun getSubscriptionIds(): List<String> = this@BaseSplashActivity.getSubsIds()

        override fun registerLifecycle() {
            // The observer is added only when the base class's lifeCycle is non-null.
            lifeCycle?.let { this@BaseSplashActivity.lifecycle.addObserver(it) }
        }

        override fun onPurchaseCancelled() {}

        override fun onPurchasesUpdated(purchases: List<Purchase>) {}

        override fun onPurchaseError(code: Int, message: String) {}
    }

    /**
     * Billing hooks that subclasses fill in alongside the splash contract above; the callback
     * object forwards to them.
     */
    abstract fun onBillingReady()

    abstract fun getInAppIds(): List<String>

    abstract fun getSubsIds(): List<String>
}
