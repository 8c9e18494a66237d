/*
 * Extension helpers that show or hide a BaseFragment's toolbar, search layout and empty view, and
 * install window-insets listeners that set the top margin of the banner, toolbar or search layout.
 * The visibility and insets helpers read the fragment's nullable view fields, so a missing view
 * turns the call into a no-op. Each insets listener re-applies its margin on every insets dispatch
 * and hands the insets back unconsumed. Resource.runSafely releases a resource without letting an
 * Exception escape, and the top-level and object wrappers only forward to the extensions.
 */
package app.extensions

import android.view.View
import androidx.core.view.ViewCompat
import app.resource.Resource
import com.elrelin.camscanner.base.ui.BaseFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics

fun BaseFragment.attachBannerInsetsZeroMargin() {
    val bannerView = this.bannerView ?: return
    // The margin is 0 whatever the top inset; a view holds one such listener, so this and
    // attachBannerInsetsMargin replace each other and whichever ran last wins.
    ViewCompat.setOnApplyWindowInsetsListener(bannerView) { _, insets ->
        bannerView.setTopMargin(0)
        // Returning the insets unconsumed lets the banner's children still receive them.
        insets
    }
}

fun BaseFragment.showSecondaryHidePrimary() {
    this.searchLayout?.visibility = View.GONE
    this.toolbar?.visibility = View.VISIBLE
}

fun BaseFragment.hideEmptyView() {
    this.emptyView?.visibility = View.GONE
}

fun BaseFragment.hideTopView() {
    this.toolbar?.visibility = View.GONE
}

fun BaseFragment.attachBannerInsetsMargin() {
    val bannerView = this.bannerView ?: return
    // The margin tracks systemWindowInsetTop, e.g. a 63px status bar puts the banner 63px down,
    // and is re-read on each dispatch such as after rotation.
    ViewCompat.setOnApplyWindowInsetsListener(bannerView) { _, insets ->
        bannerView.setTopMargin(insets.systemWindowInsetTop)
        insets
    }
}

fun BaseFragment.hideAllPanels() {
    // The first call briefly makes the toolbar VISIBLE, and hideTopView hides it again, so it must
    // stay last; the end state is search layout, empty view and toolbar all GONE.
    showSecondaryHidePrimary()
    hideEmptyView()
    hideTopView()
}

fun BaseFragment.attachLayoutInsets() {
    val layout = this.searchLayout ?: return
    ViewCompat.setOnApplyWindowInsetsListener(layout) { _, insets ->
        layout.setTopMargin(insets.systemWindowInsetTop)
        insets
    }
}

fun BaseFragment.attachToolbarInsets() {
    val toolbar = this.toolbar ?: return
    ViewCompat.setOnApplyWindowInsetsListener(toolbar) { _, insets ->
        toolbar.setTopMargin(insets.systemWindowInsetTop)
        insets
    }
}

fun BaseFragment.showPrimaryHideSecondary() {
    this.toolbar?.visibility = View.GONE
    this.searchLayout?.visibility = View.VISIBLE
}

fun BaseFragment.showEmptyView() {
    this.emptyView?.visibility = View.VISIBLE
}

fun BaseFragment.showToolbarAndAttachInsets() {
    toolbar?.visibility = View.VISIBLE
    attachBannerInsetsZeroMargin()
}

/**
 * An Exception from release() is printed and sent to Crashlytics as a non-fatal and not rethrown;
 * an Error still propagates.
 */
fun Resource.runSafely() {
    try {
        release()
    } catch (e: Exception) {
        e.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

/** The argument forms the tools' screens call. */
@JvmName("showToolbarAndAttachInsetsOf")
fun showToolbarAndAttachInsets(fragment: BaseFragment) = fragment.showToolbarAndAttachInsets()
/**
 * Each wrapper compiles to the same static signature as its extension, e.g.
 * showSecondaryHidePrimary(BaseFragment), so distinct JVM names keep them from clashing.
 */
@JvmName("showSecondaryHidePrimaryOf")
fun showSecondaryHidePrimary(fragment: BaseFragment) = fragment.showSecondaryHidePrimary()
@JvmName("hideEmptyViewOf")
fun hideEmptyView(fragment: BaseFragment) = fragment.hideEmptyView()

/** The same, called through the object by the PDF picker and the password screen. */
object BannerLayoutExt {
    fun showToolbarAndAttachInsets(fragment: BaseFragment) = fragment.showToolbarAndAttachInsets()
    fun showSecondaryHidePrimary(fragment: BaseFragment) = fragment.showSecondaryHidePrimary()
    fun hideEmptyView(fragment: BaseFragment) = fragment.hideEmptyView()
    fun attachToolbarInsets(fragment: BaseFragment) = fragment.attachToolbarInsets()
    fun attachLayoutInsets(fragment: BaseFragment) = fragment.attachLayoutInsets()
    fun runSafely(navController: androidx.navigation.NavController) = navController.runSafely()
    fun navigateBack(navController: androidx.navigation.NavController) = navController.runSafely()
}
