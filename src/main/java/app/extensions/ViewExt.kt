/*
 * View helpers: a throttle that runs the first call at once and drops later calls until the action
 * and its delay finish, a click listener built on it, and setters that change one margin or
 * padding side while keeping the others.
 */
package app.extensions

import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Calls made while a previous action and its delay are still running are ignored.
fun <T> debounce(
    delayMillis: Long = 300L,
    scope: CoroutineScope,
    action: (T) -> Unit
): (T) -> Unit {
    // Captured by the returned lambda, so each debounce() call gets its own state, shared by every
    // invocation of that lambda.
    var debounceJob: Job? = null

    return { param ->
        if (debounceJob == null) {
            // With 300 ms and a fast action, calls at 0, 100 and 350 ms run at 0 and 350; the one
            // at 100 is dropped, not deferred. The action runs on the scope's dispatcher.
            debounceJob = scope.launch {
                action(param)
                delay(delayMillis)
                debounceJob = null // reset sau delay
            }
        }
    }
}

fun setDebouncedClickListener(
    view: View,
    coroutineScope: CoroutineScope, // or lifecycleScope if use in activity
    onClickListener: View.OnClickListener
) {
    val debouncedAction = debounce<View>(scope = coroutineScope) {
        onClickListener.onClick(it)
    }
    view.setOnClickListener { debouncedAction(it) }
}

fun View.setBottomMargin(bottomMargin: Int) {
    // The cast throws if the layout params are not margin params; assigning layoutParams back
    // makes the view request a new layout.
    val params = (layoutParams as ViewGroup.MarginLayoutParams).apply {
        this.bottomMargin = bottomMargin
    }
    layoutParams = params
}

fun View.setTopMargin(topMargin: Int) {
    val params = (layoutParams as ViewGroup.MarginLayoutParams).apply {
        this.topMargin = topMargin
    }
    layoutParams = params
}

fun View.setBottomPadding(bottomPadding: Int) {
    setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, bottomPadding)
}

fun View.setTopPadding(topPadding: Int) {
    setPadding(this.paddingLeft, topPadding, this.paddingRight, this.paddingBottom)
}
