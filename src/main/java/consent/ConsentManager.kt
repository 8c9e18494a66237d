package consent

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.lanbenix.adsmodule.InterstitialUtil

/**
 * Asks for ad consent (UMP) unless the user has purchased; once ads may be requested, starts the
 * ads SDK and loads the first interstitial.
 */
object ConsentManager {

    fun init(activity: Activity, purchased: Boolean) {
        if (purchased) return
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                    if (consentInformation.canRequestAds()) startAds(activity)
                }
            },
            { },
        )
        if (consentInformation.canRequestAds()) startAds(activity)
    }

    private fun startAds(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        MobileAds.initialize(activity)
        InterstitialUtil.getInstance().init(activity)
    }
}
