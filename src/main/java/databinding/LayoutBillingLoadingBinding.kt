package databinding

import android.view.View

/** Binding for layout layout_billing_loading, the paywalls' loading overlay (included as llLoading). */
class LayoutBillingLoadingBinding(val root: View)
