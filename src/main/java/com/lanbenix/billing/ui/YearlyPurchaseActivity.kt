/*
 * Shows a paywall where the user picks between a weekly plan (with an optional free trial) and a
 * yearly plan, then starts a billing purchase for the chosen product. Subclasses supply the
 * product IDs, the feature list and the result hooks. A loading flag hides the plan card until
 * product details come from PurchaseCache or from the base class's product-details stream.
 * applyProductDetails then fills in prices and the trial length, and refreshTrialUi keeps the
 * trial switch, the radio buttons, the guide texts and the CTA label in step. When a purchase
 * succeeds, the premium flag is written before the subclass hook runs, and the activity finishes
 * with RESULT_OK.
 */
package com.lanbenix.billing.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import billing.BillingLiveData
import data.PurchaseCache
import com.lanbenix.billing.R
import com.lanbenix.billing.base.BaseBillingActivity
import com.lanbenix.billing.billing.BillingActivityLifeCycle
import com.lanbenix.billing.callback.BillingCallback
import com.lanbenix.billing.databinding.ActivityYearlyPurchaseBinding
import prefs.PremiumPrefs
import com.lanbenix.billing.ui.adapter.Feature
import com.lanbenix.billing.ui.adapter.FeatureAdapter
import com.lanbenix.billing.utils.TextFormatter
import com.bumptech.glide.Glide

/**
 * Abstract paywall screen on top of BaseBillingActivity; a concrete subclass must implement every
 * abstract member below before it can be shown.
 */
abstract class YearlyPurchaseActivity : BaseBillingActivity() {
    // ── Data field ────────────────────────────────────────────────────────────
    var trialDays: Int = 0

    // ── ViewBinding ──────────────────────────────────────────────────────────
    private val binding by lazy { ActivityYearlyPurchaseBinding.inflate(layoutInflater) }

    /**
     * Loading flag observed in setupObservers; while true, the loading overlay shows, the plan
     * card is hidden and the subscribe button is disabled.
     */
    private val loadingState = BillingLiveData<Boolean>()

    // ── Abstract product IDs ──────────────────────────────────────────────────

    abstract fun getWeeklyProductId(): String

    /**
     * Its ProductDetails is read for the price and trialDays shown on rbWeekly, and the yearly
     * option launches a purchase with it.
     */
    abstract fun getYearlyProductId(): String

    // ── Abstract content ──────────────────────────────────────────────────────

    /** Danh sách feature hiển thị trong rvFeatures. */
    abstract fun getFeatures(): List<Feature>

    /**
     * Được gọi khi purchase thành công, trước khi finish().
     */
    abstract fun onPurchaseResult(
        billingResult: BillingResult,
        purchases: List<Purchase>?,
    )

    /**
     * Called after the loading flag is cleared, so the screen is usable again when the subclass
     * reacts to the error.
     */
    abstract fun onPurchaseError(responseCode: Int, message: String)

    /**
     * Runs after the activity has either called finish() or re-subscribed to product details.
     */
    abstract fun onPurchaseFinished()

    /**
     * Forwarded unchanged by the billing callback so the base class knows which products to query.
     */
    abstract fun getProductIds(): List<String>

    /**
     * Forwarded unchanged by the billing callback as the subscription IDs to query.
     */
    abstract fun getSubscriptionIds(): List<String>

    /**
     * Bridges base-class billing events into this screen; ready, disconnect and purchases-updated
     * events are ignored here.
     */
    override fun createBillingCallback(): BillingCallback =
        object : BillingCallback {
            override fun onBillingReady() {
            }

            override fun onPurchaseFinished() {
                // Clear loading first so the UI is responsive whichever branch follows.
                loadingState.value = false
                // If the base class reports any owned product, the paywall closes; otherwise it
                // observes product details again to refresh the prices.
                if (isAnyProductPurchased()) {
                    finish()
                } else {
                    productDetailsLiveData()?.observe(this@YearlyPurchaseActivity) { productDetailsMap ->
                        applyProductDetails(productDetailsMap)
                    }
                }
                this@YearlyPurchaseActivity.onPurchaseFinished()
            }

            override fun onBillingServiceDisconnected() = Unit

            override fun onPurchaseError(
                responseCode: Int,
                message: String,
            ) {
                loadingState.value = false
                this@YearlyPurchaseActivity.onPurchaseError(responseCode, message)
            }

            override fun onPurchasesUpdated(purchases: List<Purchase>) = Unit

            override fun getProductIds(): List<String> = this@YearlyPurchaseActivity.getProductIds()

            override fun getSubscriptionIds(): List<String> = this@YearlyPurchaseActivity.getSubscriptionIds()

            override fun registerLifecycle() {
                // Adds the base's lifeCycle object as an observer of this activity's lifecycle
                // only when it is non-null.
                lifeCycle?.let { lifecycle.addObserver(it) }
            }
        }

    /**
     * Accessing the lazy binding here inflates the layout, so the views exist before setupViews
     * runs.
     */
    override fun createContentView(): View = binding.root

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Show loading straight away, before views and listeners are wired.
        loadingState.value = true
        setupViews()
        setupListeners()
        setupObservers()
        // Restore trạng thái weekly/yearly sau screen rotation
        val isWeekly = savedInstanceState?.getBoolean(PURCHASE_IS_WEEKLY_KEY) ?: true
        // Listeners are already attached, so this may fire rgPlan's listener; refreshTrialUi is
        // still called explicitly below in case the checked state did not change.
        binding.rbWeekly.isChecked = isWeekly
        refreshTrialUi()
        // Dùng cache khi đã có: cập nhật text ngay, không hiển thị loading
        if (PurchaseCache.getInstance().getProductDetailsMap().isEmpty()) {
            loadingState.value = true
        } else {
            // Cached details are applied synchronously, so prices appear without the loading
            // overlay.
            loadingState.value = false
            applyProductDetails(PurchaseCache.getInstance().getProductDetailsMap())
        }
    }

    // ── Save/Restore UI state khi screen rotation ────────────────────────────

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the current weekly/yearly choice under PURCHASE_IS_WEEKLY_KEY for onCreate to
        // restore.
        super.onSaveInstanceState(outState)
        // Lưu weekly selection ("weekly" vs "yearly")
        outState.putBoolean(PURCHASE_IS_WEEKLY_KEY, binding.rbWeekly.isChecked)
    }

    // ── Setup ─────────────────────────────────────────────────────────────────

    private fun setupViews() =
        with(binding) {
            // Banner ảnh lấy từ theme attribute
            val typedValue = TypedValue()
            // The theme attribute resolves to a drawable resource ID, which Glide loads into the
            // banner.
            theme.resolveAttribute(R.attr.bl_banner, typedValue, true)
            Glide
                .with(this@YearlyPurchaseActivity)
                .load(typedValue.resourceId)
                .into(binding.ivBanner)

            // Tính maxWidth = headerWidth - logoWidth để tránh header đè lên logo
            clHeader.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removing itself first means the width calculation runs only once, on the
                        // first pre-draw, when both widths are measured; returning true lets that
                        // frame draw.
                        clHeader.viewTreeObserver.removeOnPreDrawListener(this)
                        // Example: a 1080 px header with a 200 px logo caps the header text at 880
                        // px.
                        tvHeader.maxWidth = clHeader.width - ivLogo.width
                        return true
                    }
                },
            )

            // Feature list
            rvFeatures.adapter =
                FeatureAdapter().apply { setItems(getFeatures()) }
            // Vertical, non-reversed list of the subclass's features.
            rvFeatures.layoutManager =
                LinearLayoutManager(this@YearlyPurchaseActivity, LinearLayoutManager.VERTICAL, false)

            // Terms & Privacy links
            val typedValue1 = TypedValue()
            theme.resolveAttribute(R.attr.bl_link_color, typedValue1, true)
            // For a colour attribute, TypedValue.data holds the resolved ARGB int used for the
            // link spans.
            @ColorInt val colorLink = typedValue1.data
            val termsText = getString(R.string.lb_terms)
            val privacyText = getString(R.string.lb_privacy_policy)
            val tAp =
                TextFormatter.makeLinks(
                    fullText = getString(R.string.lb_description_terms_privacy_policy, termsText, privacyText),
                    spanTerms = termsText,
                    spanPrivacyPolicy = privacyText,
                    linkColor = colorLink,
                    onTermsClick = {
                        openTerms()
                    },
                    onPrivacyPolicyClick = {
                        openPrivacyPolicy()
                    },
                )
            // Both spans are found by their plain strings inside the formatted sentence, so the
            // sentence resource must contain them exactly.
            binding.tvTermsPrivacy.text = tAp
            // Without LinkMovementMethod, the clickable spans would not receive taps.
            binding.tvTermsPrivacy.movementMethod = LinkMovementMethod.getInstance()

            updateBannerHeight()
        }

    /**
     * Banner height = chiều cao màn hình + inset dưới (chỉ portrait).
     */
    private fun updateBannerHeight() {
        // In landscape no listener is installed, so the banner keeps its layout height.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Setting a new listener replaces the previous one, so repeated calls from
            // refreshTrialUi do not stack listeners.
            ViewCompat.setOnApplyWindowInsetsListener(binding.clBanner) { _, insets ->
                val bannerHeight =
                    resources.displayMetrics.heightPixels + insets.systemWindowInsetBottom
                val params =
                    binding.clBanner.layoutParams as
                        ConstraintLayout.LayoutParams
                params.height = bannerHeight
                binding.clBanner.layoutParams = params
                // Insets are returned unconsumed so child views still receive them.
                insets
            }
        }
    }

    /**
     * Mở Privacy Policy URL trong browser.
     */
    private fun openPrivacyPolicy() {
        // ACTION_VIEW is handled by whatever app can open the URI.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://policies.example/privacy".toUri(),
                ),
            )
        } catch (e: ActivityNotFoundException) {
            // Shown when no installed app can handle the view intent, instead of crashing.
            Toast.makeText(this, getString(R.string.bl_error_no_browser), Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * Mở Terms of Use URL trong browser.
     */
    private fun openTerms() {
        // Same flow as openPrivacyPolicy, for the terms page.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://policies.example/terms".toUri(),
                ),
            )
        } catch (e: ActivityNotFoundException) {
            // Shown when no installed app can handle the view intent, instead of crashing.
            Toast.makeText(this, getString(R.string.bl_error_no_browser), Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    private fun setupListeners() =
        with(binding) {
            btnSubscribe.setOnClickListener {
                if (rbYearly.isChecked) {
                    launchPurchase(PurchaseCache.getInstance().getProductDetails(getWeeklyProductId()))
                } else {
                    launchPurchase(PurchaseCache.getInstance().getProductDetails(getYearlyProductId()))
                }
            }

            // Back goes through the dispatcher so any registered back callbacks still run.
            btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

            // The switch and the radio buttons mirror each other: switch on selects weekly, switch
            // off selects yearly.
            swEnableFreeTrial.setOnCheckedChangeListener { _, isChecked -> rbYearly.isChecked = !isChecked
                rbWeekly.isChecked = isChecked
            }
            // Any plan change re-syncs the trial texts, visibility and CTA label.
            rgPlan.setOnCheckedChangeListener { _, _ ->
                refreshTrialUi()
            }
            rbYearly.setOnClickListener {
                launchPurchase(PurchaseCache.getInstance().getProductDetails(getWeeklyProductId()))
            }
            rbWeekly.setOnClickListener {
                launchPurchase(PurchaseCache.getInstance().getProductDetails(getYearlyProductId()))
            }
        }

    // ── Các hàm helper UI state ─────────────────────────────────────

    /**
     * Cập nhật toàn bộ UI theo state hiện tại của weekly/yearly selection:
     * - Ẩn/hiện các element tương ứng (tvMessageTrial, tvGuide*, tvSub2*).
     * - Đổi nhãn CTA "Start Free Trial" ↔ "Subscribe".
     */
    private fun refreshTrialUi() {
        with(binding) {
            // Hiện thông báo trial khi weekly được chọn và có trial
            tvMessageTrial.isInvisible = !(rbWeekly.isChecked && trialDays > 0)
            // Only show 'Start Free Trial' text when weekly is selected and it has a trial
            btnSubscribe.text =
                if (rbWeekly.isChecked && trialDays > 0) {
                    // Example: weekly checked with trialDays 3 gives the start-trial label;
                    // trialDays 0 or yearly checked gives the subscribe label.
                    getString(R.string.bl_btn_start_trial)
                } else {
                    getString(R.string.bl_btn_subscribe)
                }
            // Depends only on the weekly selection, not on trialDays, so the weekly texts show
            // even when there is no trial.
            val hasTrial = (rbWeekly.isChecked)
            // Keeps the switch in step with the radio buttons; if the value is unchanged, the
            // switch listener is not triggered again.
            swEnableFreeTrial.isChecked = hasTrial
            tvGuideWeekly.isVisible = hasTrial
            tvSub2Weekly.isVisible = hasTrial
            tvGuideYearly.isVisible = !hasTrial
            tvSub2Yearly.isVisible = !hasTrial
        }
        // Visibility changes above can shift the layout, so the banner height is requested again.
        updateBannerHeight()
    }

    /**
     * Hiển thị giá mẫu cố định (không lấy từ [ProductDetails]).
     */
    fun showSamplePrices() {
        // Public way to fill the same views as applyProductDetails with fixed strings instead of
        // store data.
        binding.rbYearly.text = TextFormatter.formatPrice(this, "\$39.99", Pair(39000000L, "USD"))
        binding.tvGuideYearly.text = getString(R.string.bl_label_guide_yearly, "\$39.99")
        binding.tvSub2Yearly.text = getString(R.string.bl_label_sub_yearly)
        with(binding) {
            // Fixed at 3, so the trial branch below is always taken here.
            trialDays = 3
            swEnableFreeTrial.isVisible = trialDays > 0
            if (trialDays > 0) {
                rbWeekly.text = TextFormatter.formatTrial(this@YearlyPurchaseActivity, "\$9.99", trialDays)
                tvGuideWeekly.text = getString(R.string.bl_label_guide_weekly_trial, "\$9.99", trialDays)
            } else {
                rbWeekly.text = String.format(getString(R.string.bl_label_price_weekly), "\$9.99")
                tvGuideWeekly.text = getString(R.string.bl_label_guide_weekly, "\$9.99")
            }
            tvSub2Weekly.text =
                getString(R.string.bl_label_sub_weekly, "\$9.99")
            tvMessageTrial.isInvisible = !(rbWeekly.isChecked && trialDays > 0)
        }
        binding.btnSubscribe.text =
            if (binding.rbWeekly.isChecked && trialDays > 0) {
                getString(R.string.bl_btn_start_trial)
            } else {
                getString(R.string.bl_btn_subscribe)
            }
    }

    /**
     * Cập nhật price text và Subscribe button từ [ProductDetails].
     */
    private fun applyProductDetails(productDetailsMap: Map<String, ProductDetails>) {
        // The weekly entry is skipped entirely when it is missing or getPriceInfo returns null.
        productDetailsMap[getWeeklyProductId()]?.let { pd ->
            val priceMicros = getPriceInfo(pd)
            if (priceMicros != null) {
                val weeklyPriceStr = getPrice(pd)
                with(binding) {
                    rbYearly.text = TextFormatter.formatPrice(this@YearlyPurchaseActivity, weeklyPriceStr, priceMicros)
                    tvGuideYearly.text = getString(R.string.bl_label_guide_yearly, weeklyPriceStr)
                    tvSub2Yearly.text = getString(R.string.bl_label_sub_yearly)
                }
            }
        }
        productDetailsMap[getYearlyProductId()]?.let { pd ->
            with(binding) {
                val priceText = getPrice(pd)
                // trialDays is replaced by this product's value, which later decides the switch,
                // the trial texts and the CTA.
                trialDays = getFreeTrialDays(pd)
                // The free-trial switch is hidden when the product has no trial days.
                swEnableFreeTrial.isVisible = trialDays > 0
                if (trialDays > 0) {
                    rbWeekly.text = TextFormatter.formatTrial(this@YearlyPurchaseActivity, priceText, trialDays)
                    tvGuideWeekly.text = getString(R.string.bl_label_guide_weekly_trial, priceText, trialDays)
                } else {
                    rbWeekly.text = String.format(getString(R.string.bl_label_price_weekly), priceText)
                    tvGuideWeekly.text = getString(R.string.bl_label_guide_weekly, priceText)
                }
                tvSub2Weekly.text =
                    getString(R.string.bl_label_sub_weekly, priceText)
                // Show or hide trial label
                tvMessageTrial.isInvisible = !(rbWeekly.isChecked && trialDays > 0)
            }
        }
        // Computed after both lookups, so the label uses the latest trialDays even if one product
        // is missing from the map.
        binding.btnSubscribe.text =
            if (binding.rbWeekly.isChecked && trialDays > 0) {
                getString(R.string.bl_btn_start_trial)
            } else {
                getString(R.string.bl_btn_subscribe)
            }
        // Writes the applied details back to the cache, so a later onCreate can skip the loading
        // state.
        PurchaseCache.getInstance().setProductDetails(productDetailsMap.values.toList())
    }

    private fun setupObservers() {
        loadingState.observe(this) { isLoading ->
            binding.llLoading.root.isVisible = isLoading
            binding.clBannerPurchase.isInvisible = isLoading
            binding.btnSubscribe.isEnabled = !isLoading
        }
    }

    private fun launchPurchase(productDetails: ProductDetails?) {
        // A null ProductDetails (not yet cached) starts no purchase and shows nothing.
        productDetails?.let {
            purchase(
                it,
                object : BillingActivityLifeCycle.PurchaseCallback {
                    override fun onBillingReady() {
                    }

                    override fun onPurchaseResult(
                        billingResult: BillingResult,
                        purchases: List<Purchase>?,
                    ) {
                        // Nothing happens unless the base class reports an owned product; then
                        // isPurchased also needs an OK response and at least one PURCHASED item,
                        // with a null list counted as empty.
                        if (isAnyProductPurchased()) {
                            // Đánh dấu premium TRƯỚC khi finish()
                            val isPurchased =
                                billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                                    purchases.orEmpty().any { p ->
                                        p.purchaseState == Purchase.PurchaseState.PURCHASED
                                    }
                            if (isPurchased) {
                                // The premium flag is saved before the subclass hook and finish(),
                                // so later screens see it set.
                                PremiumPrefs.setPremium(this@YearlyPurchaseActivity, true)
                            }

                            this@YearlyPurchaseActivity.onPurchaseResult(billingResult, purchases)
                            // RESULT_OK tells the caller that the paywall ended in a purchase.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                },
            )
        }
    }

    companion object {
        /**
         * Bundle key for the weekly-selected flag kept across recreation.
         */
        const val PURCHASE_IS_WEEKLY_KEY = "purchase_is_weekly"
    }
}
