package app.extensions

import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment

/** Hides the status bar of the fragment's window; a swipe shows it for a moment. */
fun Fragment.hideStatusBar() {
    val window = activity?.window ?: return
    WindowCompat.getInsetsController(window, window.decorView).apply {
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        hide(WindowInsetsCompat.Type.statusBars())
    }
}

/** Hides the navigation bar of the fragment's window; a swipe shows it for a moment. */
fun Fragment.hideNavigationBar() {
    val window = activity?.window ?: return
    WindowCompat.getInsetsController(window, window.decorView).apply {
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        hide(WindowInsetsCompat.Type.navigationBars())
    }
}

/** Sets the view's top padding to the given system-bar inset, so its content clears the bar. */
fun View.applyTopInset(inset: Int) {
    setPadding(paddingLeft, inset, paddingRight, paddingBottom)
}

/** Sets the view's bottom padding to the given system-bar inset, so its content clears the bar. */
fun View.applyBottomInset(inset: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, inset)
}
