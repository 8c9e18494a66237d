/*
 * Shows a weekly purchase screen whose subclasses supply product IDs, the main product ID, feature
 * rows and purchase hooks. onCreate turns on the loading overlay and fills the price labels
 * straight away only when PurchaseCache already holds product details. Otherwise the billing
 * callback's onPurchaseFinished hides the overlay and either closes the screen when something is
 * already owned, or waits on productDetailsLiveData to fill the labels. The purchase button looks
 * up the main product in PurchaseCache. Only a purchase result that leaves a product owned marks
 * premium, returns RESULT_OK and finishes.
 */
package com.lanbenix.billing.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import data.PurchaseCache
import billing.BillingLiveData
import billing.R
import com.lanbenix.billing.callback.BillingCallback
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails
import com.lanbenix.billing.base.BaseBillingActivity
import com.lanbenix.billing.billing.BillingActivityLifeCycle
import com.bumptech.glide.Glide
import databinding.ActivityWeeklyPurchaseBinding
import com.lanbenix.billing.ui.adapter.FeatureAdapter
import com.lanbenix.billing.ui.adapter.Feature as FeatureItem
import prefs.PremiumPrefs
import utils.buildLinkSpannable
import common.dpToPx

/**
 * A base [BaseBillingActivity] that provides a weekly in-app purchase screen
 * with feature listing, pricing display, loading state management,
 * and billing callback integration.
 *
 * Apps should extend this class and supply product IDs and feature items.
 */
abstract class WeeklyPurchaseActivity : BaseBillingActivity() {

    // -----------------------------
    // View binding + state
    // -----------------------------
    private val binding by lazy { ActivityWeeklyPurchaseBinding.inflate(layoutInflater) }
    /**
     * Reading binding inflates the layout lazily on first access, so the base class's call here is
     * what creates the views.
     */
    override fun createContentView(): View = binding.root
    /**
     * Drives llLoading visibility through observeLoading: true shows the overlay, false hides it.
     */
    private val loadingState = BillingLiveData<Boolean>()

    /** List of available product IDs. */
    abstract val productIds: List<String>

    /** List of subscription product IDs. */
    abstract val subscriptionIds: List<String>

    /** Identifier of the main product to be purchased. */
    abstract val productId: String

    /** List of feature items displayed in the screen. */
    abstract val featureItems: List<FeatureItem>

    /**
     * Called from the billing callback after the purchase state has been checked.
     */
    abstract fun onPurchaseFinished()

    /**
     * Called when the billing callback reports an error.
     */
    abstract fun onPurchaseError(
        errorCode: Int,
        errorMessage: String,
    )

    /**
     * Called after a successful purchase callback.
     */
    abstract fun onPurchased(billingResult: BillingResult, list: List<Purchase>?)

    // -----------------------------
    // Lifecycle
    // -----------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before the views exist so the overlay shows from the first frame. Only the cache
        // branch below or a billing callback clears it.
        loadingState.value = true

        setupViews()
        setupClickListeners()
        observeLoading()

        // Check if product details are already loaded
        PurchaseCache.getInstance().getProductDetailsMap().takeIf { it.isNotEmpty() }?.let { products ->
            loadingState.value = false
            // Empty cache leaves the overlay up until the billing callback runs. A non-empty cache
            // fills the labels now without waiting for it.
            onProductsLoaded(products)
        } ?: run {
            loadingState.value = true
        }
    }

    // -----------------------------
    // UI setup
    // -----------------------------
    /**
     * Initializes UI components, configures RecyclerView,
     * formats the description with links, and sets up window insets handling.
     */
    private fun setupViews() {
        val typedValue = TypedValue()
        // With resolveRefs true, resourceId holds the drawable the theme points to, and Glide
        // loads that.
        theme.resolveAttribute(R.attr.weeklyPurchaseBackground, typedValue, true)
        Glide.with(this)
            .load(typedValue.resourceId)
            .into(binding.ivBackground)

        // ivTop and ivLogo have no width until layout, so the privacy text width is set just
        // before the first draw.
        binding.ivTop.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed at once so the width is set a single time. Returning true lets that draw
                // go ahead. Example: ivTop 1080 px and ivLogo 200 px give a max width of 880 px.
                binding.ivTop.viewTreeObserver.removeOnPreDrawListener(this)
                binding.tvPrivacy.maxWidth = binding.ivTop.width - binding.ivLogo.width
                return true
            }
        })

        // Set up RecyclerView for feature list
        binding.rvFeatures.apply {
            // featureItems is read once here. Later changes to the subclass list do not reach the
            // adapter.
            adapter = FeatureAdapter().apply { setItems(featureItems) }
            layoutManager = LinearLayoutManager(this@WeeklyPurchaseActivity, RecyclerView.VERTICAL, false)
        }

        // Format description text
        val typedValueLink = TypedValue()
        // For a colour attribute, data holds the resolved colour int, which is passed as the link
        // colour.
        theme.resolveAttribute(R.attr.colorLink, typedValueLink, true)
        val term = getString(R.string.lb_terms)
        val privacy = getString(R.string.lb_privacy_policy)
        // The terms and privacy strings are formatted into the description and also passed
        // separately, so each substring becomes a link to its own handler.
        val spanned = buildLinkSpannable(
            full = getString(R.string.lb_description_policy, term, privacy),
            term = term,
            privacy = privacy,
            colorResLink = typedValueLink.data,
            onTerms = ::openTerms,
            onPrivacy = ::openPrivacyPolicy,
        )
        binding.tvDescription.text = spanned
        // Without LinkMovementMethod, taps on the link spans would not fire openTerms or
        // openPrivacyPolicy.
        binding.tvDescription.movementMethod = LinkMovementMethod.getInstance()

        setupInsets()
    }

    /**
     * Landscape skips this, so the content keeps its layout height there. Each call sets the
     * listener again, replacing the one before.
     */
    private fun setupInsets() {
        // Resize the content area from the window insets in portrait
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.llContent) { _, windowInsets ->
                var height = resources.displayMetrics.heightPixels + windowInsets.systemWindowInsetTop
                // Posted so tvDiscount has been measured, because its height is subtracted.
                binding.tvDiscount.post {
                    binding.llContent.layoutParams =
                        (binding.llContent.layoutParams as ConstraintLayout.LayoutParams).apply {
                            this.height = height - binding.tvDiscount.height - dpToPx(24f)
                        }
                }
                windowInsets
            }
        }
    }

    private fun setupClickListeners() {
        binding.btnPurchase.setOnClickListener {
            // Null when the cache lacks productId. launchPurchase then does nothing, so the tap
            // has no visible effect.
            val productDetails = PurchaseCache.getInstance().getProductDetails(productId)
            launchPurchase(productDetails)
        }
        binding.btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun observeLoading() {
        loadingState.observe(this) { visible ->
            binding.llLoading.root.isVisible = visible
        }
    }

    // -----------------------------
    // Intent helpers
    // -----------------------------
    private fun openPrivacyPolicy() {
        // ActivityNotFoundException means nothing can handle ACTION_VIEW for the link. The user
        // gets an error toast instead of a crash.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://policies.example/privacy"),
                ),
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.lb_error), Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    private fun openTerms() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://policies.example/terms"),
                ),
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.lb_error), Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    // -----------------------------
    // Pricing UI logic
    // -----------------------------
    private fun testUi(priceCount: Int = 0) {
        updateLabels("$3.99", priceCount)
    }

    private fun updateLabels(
        formattedPrice: String,
        priceCount: Int,
    ) {
        // A positive priceCount selects the count-based price, discount and "continue" strings.
        // Zero or below selects the single-price strings and "start".
        if (priceCount > 0) {
            binding.tvPrice.text =
                getString(R.string.lb_price_count, formattedPrice, priceCount)
            binding.btnPurchase.text = getString(R.string.lb_continue)
            binding.tvDiscount.text =
                getString(R.string.lb_discount, formattedPrice, priceCount)
        } else {
            binding.tvPrice.text =
                getString(R.string.lb_price, formattedPrice)
            binding.btnPurchase.text = getString(R.string.lb_start)
            binding.tvDiscount.text =
                getString(R.string.lb_discount_single, formattedPrice)
        }

        // The weekly label uses only the price, so it is the same in both branches.
        binding.tvWeekly.text = getString(R.string.lb_weekly, formattedPrice)
        // Recomputes the content height because the new text can change tvDiscount's height.
        setupInsets()
    }

    // -----------------------------
    // Products / Purchases
    // -----------------------------
    private fun onProductsLoaded(products: Map<String, ProductDetails>) {
        // If the map has no entry for productId, the labels keep their layout defaults, but the
        // map is still stored.
        products[productId]?.let {
            updateLabels(
                it.formatPrice(),
                it.priceCount(),
            )
        }
        // Writes every loaded product back into the cache so the purchase button can find
        // productId later.
        PurchaseCache.getInstance().setProductDetails(products.values.toList())
    }

    override fun createBillingCallback(): BillingCallback =
        object : BillingCallback {
            override fun onPurchaseFinished() {
                // Hides the overlay whether or not the screen then closes.
                loadingState.value = false
                if (isAnyProductPurchased()) {
                    finish()
                } else {
                    // Each call adds another observation, and every emission refills the labels
                    // and refreshes the cache.
                    productDetailsLiveData()?.observe(this@WeeklyPurchaseActivity) { map ->
                        onProductsLoaded(map)
                    }
                }
                // The subclass hook runs in both branches, including right after finish().
                this@WeeklyPurchaseActivity.onPurchaseFinished()
            }

            override fun onPurchaseError(
                errorCode: Int,
                message: String,
            ) {
                // Hides the overlay before handing the code and message to the subclass, so it
                // never stays stuck on an error.
                loadingState.value = false
                this@WeeklyPurchaseActivity.onPurchaseError(errorCode, message)
            }

            /** Lifecycle observer registration */
            override fun registerLifecycle() {
                // lifeCycle comes from the base class. It is added to the activity lifecycle only
                // when it is not null.
                lifeCycle?.also {
                    lifecycle.addObserver(it)
                }
            }

            override fun getProductIds(): List<String> = this@WeeklyPurchaseActivity.productIds

            override fun getSubscriptionIds(): List<String> = this@WeeklyPurchaseActivity.subscriptionIds

            // These three events are received but do nothing on this screen.
            override fun onPurchaseHistoryRestored() {}
            override fun onPurchasesUpdated(purchases: List<Purchase>) {}
            override fun onBillingServiceDisconnected() {}
        }

    private fun launchPurchase(
        productDetails: ProductDetails?,
    ) {
        productDetails?.let {
            purchase(
                productDetails,
                object : BillingActivityLifeCycle.PurchaseCallback {
                    override fun onPurchaseResult(
                        billingResult: BillingResult,
                        list: List<Purchase>?,
                    ) {
                        // The purchase result alone is not trusted: success steps run only when
                        // isAnyProductPurchased reports an owned product, otherwise nothing
                        // happens.
                        if (isAnyProductPurchased()) {
                            // Premium is saved before the subclass hook, so onPurchased already
                            // sees the flag set.
                            PremiumPrefs.setPremium(this@WeeklyPurchaseActivity, true)
                            onPurchased(billingResult, list)
                            // RESULT_OK tells the starting activity the purchase went through
                            // before the screen closes.
                            setResult(RESULT_OK)
                            finish()
                        }
                    }

                    // A cancelled purchase leaves the screen open with no change.
                    override fun onPurchaseCancelled() {
                    }
                },
            )
        }
    }
}
