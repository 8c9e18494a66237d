/*
 * Binding for the weekly paywall: inflate builds the layout with no parent, so the caller must
 * attach root itself. Each field looks up its view by id once, when the binding is constructed, so
 * later reads cost nothing.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.pdf.camera.scanner.R

/** Binding for layout activity_weekly_purchase. */
class ActivityWeeklyPurchaseBinding private constructor(val root: View) {
    val ivBackground: ImageView = root.findViewById(R.id.ivBackground)
    val ivTop: ImageView = root.findViewById(R.id.ivTop)
    val ivLogo: ImageView = root.findViewById(R.id.ivLogo)
    val tvPrivacy: TextView = root.findViewById(R.id.tvPrivacy)
    val llContent: LinearLayout = root.findViewById(R.id.llContent)
    val rvFeatures: RecyclerView = root.findViewById(R.id.rvFeatures)
    val tvWeekly: TextView = root.findViewById(R.id.tvWeekly)
    val tvPrice: TextView = root.findViewById(R.id.tvPrice)
    /**
     * These four texts are separate views, so price, description and discount can each be set or
     * hidden alone.
     */
    val tvDescription: TextView = root.findViewById(R.id.tvDescription)
    val tvDiscount: TextView = root.findViewById(R.id.tvDiscount)
    val btnPurchase: Button = root.findViewById(R.id.btnPurchase)
    val btnBack: ImageView = root.findViewById(R.id.btnBack)
    /**
     * Wraps the included loading overlay; LayoutBillingLoadingBinding holds only its root view,
     * which is shown or hidden as a whole.
     */
    val llLoading = LayoutBillingLoadingBinding(root.findViewById(R.id.llLoading))

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityWeeklyPurchaseBinding(inflater.inflate(R.layout.activity_weekly_purchase, null, false))
    }
}
