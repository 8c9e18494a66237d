/*
 * Screen that sells the yearly, monthly and one-time products, or shows a congratulation panel
 * when the user is already premium. onCreate marks the screen as loading, and the refreshUi
 * override later clears that and chooses which panel is visible. When the user is not premium,
 * refreshUi fills the price labels from the purchases LiveData. A buy button looks up cached
 * SkuDetails and starts the billing flow. When the purchase callback finds the user premium, the
 * screen switches panels, turns ads off, stores the premium flag and sets RESULT_OK.
 */
package com.elrelin.camscanner.ui.purchase

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.lanbenix.adsmodule.AdManager
import com.lanbenix.adsmodule.AdUnitIds
import com.bumptech.glide.Glide
import com.elrelin.camscanner.base.ui.BaseBillingActivity
import com.elrelin.pdf.camera.scanner.R
import com.solvenor.billing.billing.BillingActivityLifeCycle
import app.ui.binding.PurchaseActivityBinding
import prefs.PremiumPrefs
import billing.BillingCache
import app.livedata.SingleLiveEvent

/**
 * Shows the subscription offers, or a congratulation screen once the user is premium.
 */
class PurchaseActivity : BaseBillingActivity() {
    private lateinit var binding: PurchaseActivityBinding
    /**
     * Drives the progress bar: true from onCreate until refreshUi or onBillingError sets it to
     * false.
     */
    private val loadingState = SingleLiveEvent<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        loadingState.setValue(true)

        initViews()
        loadImages()
        setupClickListeners()
        observeLoadingState()
    }

    override fun onCreateContentView(): View {
        // binding is lateinit and every other method reads it, so this inflation must have run
        // before any of them.
        binding = PurchaseActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    private fun observeLoadingState() {
        loadingState.observe(this) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    private fun loadImages() {
        Glide.with(this).load(R.drawable.purchase_congratulation).into(binding.imgCongra)
        Glide.with(this).load(R.drawable.ic_close).into(binding.btnExit)
    }

    private fun setupClickListeners() {
        binding.btnBuyYearly.setOnClickListener {
            // getSkuDetails can return null when the product is not cached, and startPurchase then
            // does nothing.
            startPurchase(BillingCache.getInstance().getSkuDetails(PURCHASE_YEARLY_ID))
        }
        binding.btnBuyMonthly.setOnClickListener {
            startPurchase(BillingCache.getInstance().getSkuDetails(PURCHASE_MONTHLY_ID))
        }
        binding.btnBuyOneTime.setOnClickListener {
            startPurchase(BillingCache.getInstance().getSkuDetails(PURCHASE_ONE_TIME_ID))
        }

        binding.btnHome.setOnClickListener {
            onBackPressed()
        }
        binding.btnExit.setOnClickListener {
            onBackPressed()
        }

        // Sets the trial texts before any prices arrive; refreshUi runs this again once the
        // SkuDetails map is delivered.
        updateTrialUi(getTrialDays(PURCHASE_YEARLY_ID))
    }

    override fun refreshUi() {
        loadingState.setValue(false)
        // The two panels are mutually exclusive: a premium user sees only the congratulation
        // panel.
        binding.clSub.isVisible = !isPremium()
        binding.clCongra.isVisible = isPremium()
        if (!isPremium()) {
            // Prices are observed only for non-premium users; a product id missing from the map
            // leaves its label unchanged.
            getPurchasesLiveData().observe(this) { skuDetailsMap ->
                skuDetailsMap[PURCHASE_MONTHLY_ID]?.getPrice()?.let { price ->
                    binding.tvMonthlyPrice.text =
                        String.format(getString(R.string.monthly_price), price)
                }
                skuDetailsMap[PURCHASE_YEARLY_ID]?.getPrice()?.let { price ->
                    binding.tvYearlyPrice.text =
                        String.format(getString(R.string.yearly_price), price)
                    // The trial description is built from the yearly price, so it must be set
                    // before the updateTrialUi call below, which replaces it with the trial-ended
                    // text when there are no trial days.
                    binding.tvTrialDescription.text =
                        String.format(getString(R.string.trial_description), price)
                }
                skuDetailsMap[PURCHASE_ONE_TIME_ID]?.getPrice()?.let { price ->
                    binding.tvOneTimePrice.text = price
                }

                updateTrialUi(getTrialDays(PURCHASE_YEARLY_ID))
            }
        }
    }

    /**
     * Hides the loader and shows a dialog whose OK button closes the screen.
     */
    override fun onBillingError(billingResponseCode: Int, message: String) {
        super.onBillingError(billingResponseCode, message)
        loadingState.setValue(false)
        showSetupError()
    }

    private fun showSetupError() {
        AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(R.string.billing_setup_fail)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .create()
            .show()
    }

    override fun onBackPressed() {
        // finish runs inside the ad callback, so the screen closes only after the interstitial
        // step has completed.
        AdManager.getInstance().showInterstitialAd(this) {
            finish()
        }
    }

    /**
     * For trialDays = 7, the trial title shows 7 days, the yearly button reads as a centered
     * free-trial label, and the yearly price is hidden. For 0 or a negative value, the trial title
     * is hidden, the trial-ended description is shown, and the yearly button shows a start-aligned
     * title with its price.
     */
    private fun updateTrialUi(trialDays: Int) {
        if (trialDays > 0) {
            binding.tvTrialTitle.apply {
                text = String.format(getString(R.string.trial_title), trialDays)
                visibility = View.VISIBLE
            }
            binding.tvYearlyTitle.apply {
                text = getString(R.string.start_my_free_trial)
                gravity = Gravity.CENTER
            }
            binding.tvYearlyPrice.visibility = View.GONE
        } else {
            binding.tvTrialTitle.visibility = View.GONE
            binding.tvTrialDescription.text = getString(R.string.trial_end_description)
            binding.tvYearlyTitle.apply {
                text = getString(R.string.subscribe_yearly)
                gravity = Gravity.START
            }
            binding.tvYearlyPrice.visibility = View.VISIBLE
        }
    }

    private fun startPurchase(skuDetails: SkuDetails?) {
        if (skuDetails != null) {
            launchPurchase(skuDetails, object : BillingActivityLifeCycle.PurchaseCallback {
                override fun onPurchasesUpdated(
                    billingResult: BillingResult?,
                    purchases: List<Purchase>?
                ) {
                    // Success is decided by isPremium() alone, not by billingResult or the
                    // purchases list.
                    if (isPremium()) {
                        binding.clSub.isVisible = false
                        binding.clCongra.isVisible = true
                        // Ads are switched off through the global AdUnitIds flag, premium is
                        // persisted in PremiumPrefs, and the caller receives RESULT_OK.
                        AdUnitIds.adsDisabled = true
                        PremiumPrefs.setPremium(this@PurchaseActivity, true)
                        setResult(Activity.RESULT_OK)
                    }
                }

                override fun onPurchaseCancelled() {
                    throw RuntimeException("noway")
                }
            })
        }
    }
}
