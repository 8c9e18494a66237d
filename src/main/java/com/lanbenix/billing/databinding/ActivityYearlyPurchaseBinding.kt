/*
 * Hand-written view binding: inflate builds the layout with no parent, and each field looks up its
 * view by id once, when the binding is constructed. Because no parent is given, the root's
 * layout_* attributes are not applied until the caller attaches root to a parent itself.
 */
package com.lanbenix.billing.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanbenix.billing.R
import databinding.LayoutBillingLoadingBinding

/** Binding for layout activity_yearly_purchase. */
class ActivityYearlyPurchaseBinding private constructor(val root: View) {
    val clBanner: ConstraintLayout = root.findViewById(R.id.clBanner)
    val ivBanner: ImageView = root.findViewById(R.id.ivBanner)
    val clHeader: ConstraintLayout = root.findViewById(R.id.clHeader)
    val ivLogo: ImageView = root.findViewById(R.id.ivLogo)
    val tvHeader: TextView = root.findViewById(R.id.tvHeader)
    val btnBack: ImageView = root.findViewById(R.id.btnBack)
    val rvFeatures: RecyclerView = root.findViewById(R.id.rvFeatures)
    /**
     * Kept as a plain View, so only View calls such as visibility are available on it.
     */
    val clBannerPurchase: View = root.findViewById(R.id.clBannerPurchase)
    val swEnableFreeTrial: SwitchCompat = root.findViewById(R.id.swEnableFreeTrial)
    /**
     * The two plans are radio buttons in one RadioGroup, so checking one unchecks the other.
     */
    val rgPlan: RadioGroup = root.findViewById(R.id.rgPlan)
    /**
     * Found through root rather than rgPlan; findViewById searches the whole tree, so both lookups
     * reach it.
     */
    val rbYearly: RadioButton = root.findViewById(R.id.rbYearly)
    val rbWeekly: RadioButton = root.findViewById(R.id.rbWeekly)
    val tvMessageTrial: TextView = root.findViewById(R.id.tvMessageTrial)
    val tvGuideYearly: TextView = root.findViewById(R.id.tvGuideYearly)
    val tvSub2Yearly: TextView = root.findViewById(R.id.tvSub2Yearly)
    val tvGuideWeekly: TextView = root.findViewById(R.id.tvGuideWeekly)
    val tvSub2Weekly: TextView = root.findViewById(R.id.tvSub2Weekly)
    val btnSubscribe: Button = root.findViewById(R.id.btnSubscribe)
    val tvTermsPrivacy: TextView = root.findViewById(R.id.tvTermsPrivacy)
    /**
     * Wraps the included overlay's root view. LayoutBillingLoadingBinding holds only that root, so
     * showing the overlay means changing llLoading.root.
     */
    val llLoading = LayoutBillingLoadingBinding(root.findViewById(R.id.llLoading))

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityYearlyPurchaseBinding(inflater.inflate(R.layout.activity_yearly_purchase, null, false))
    }
}
