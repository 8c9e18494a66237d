/*
 * Each function forwards to the function of the same name in the other call form, passing its
 * arguments unchanged.
 */
package app.extensions

import android.view.View
import com.elrelin.camscanner.base.ui.BaseFragment
import kotlinx.coroutines.CoroutineScope

// The view and fragment extensions in the call forms the edit screens use.

fun setTopMargin(view: View, topMargin: Int) = view.setTopMargin(topMargin)

fun setBottomPadding(view: View, bottomPadding: Int) = view.setBottomPadding(bottomPadding)

fun hideAllPanels(fragment: BaseFragment) = fragment.hideAllPanels()

fun attachBannerInsetsMargin(fragment: BaseFragment) = fragment.attachBannerInsetsMargin()

/**
 * This one goes the other way: the receiver form calls the top-level three-argument function with
 * this view.
 */
fun View.setDebouncedClickListener(coroutineScope: CoroutineScope, onClickListener: View.OnClickListener) =
    setDebouncedClickListener(this, coroutineScope, onClickListener)
