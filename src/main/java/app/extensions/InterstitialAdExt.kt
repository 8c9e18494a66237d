package app.extensions

import android.app.Activity
import com.lanbenix.adsmodule.AdManager

fun Activity.showInterstitialOnNavigationClick(onAdClosed: () -> Unit) {
    AdManager.getInstance().showInterstitialAd(this) {
        // The ad closes later, so the activity may be gone by then. In that case onAdClosed is
        // never called.
        runIfActivityAlive(this, onAdClosed)
    }
}

// Run only if safe
private fun runIfActivityAlive(activity: Activity, onAdClosed: () -> Unit) {
    if (!activity.isFinishing && !activity.isDestroyed) {
        onAdClosed()
    }
}

/** The argument form the tools' screens call. */
@JvmName("showInterstitialOnNavigationClickOf")
fun showInterstitialOnNavigationClick(activity: Activity, onAdClosed: () -> Unit) =
    activity.showInterstitialOnNavigationClick(onAdClosed)

/** The same, called through the object by the PDF picker and the password screen. */
object InterstitialAdExt {
    fun showInterstitialOnNavigationClick(activity: Activity, onAdClosed: () -> Unit) =
        activity.showInterstitialOnNavigationClick(onAdClosed)
}
