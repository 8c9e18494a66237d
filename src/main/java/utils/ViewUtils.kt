package utils

import android.view.View

/** Clicks the view and shows it pressed for a moment, as a touch would. */
fun View.simulateClick(delay: Long = 100L) {
    performClick()
    isPressed = true
    invalidate()
    postDelayed({
        isPressed = false
        invalidate()
    }, delay)
}
