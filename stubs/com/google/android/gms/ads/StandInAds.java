// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served by Maven Central: no ad server, every load fails as "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Not part of the SDK: the one place where this stand-in answers ad requests. */
public final class StandInAds {
    private StandInAds() {}

    public interface FailureReceiver {
        void onFailure(LoadAdError error);
    }

    /** Invalid request without an ad unit id, else no fill; delivered later on the main thread, as the SDK does. */
    public static void failLoad(String adUnitId, FailureReceiver receiver) {
        LoadAdError error = adUnitId == null || adUnitId.isEmpty()
                ? new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Missing ad unit id.", MobileAds.ERROR_DOMAIN)
                : new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN);
        new Handler(Looper.getMainLooper()).post(() -> receiver.onFailure(error));
    }
}
