/*
 * Follows the full-screen lifecycle of the main interstitial and writes it back into the owning
 * InterstitialUtil, reached through the stored load callback. Showing sets isShowing; dismissal or
 * a show failure clears it, tells the stored close listener and drops mainAd. Only dismissal then
 * requests a new main ad and stamps lastShownTime, which the minimum-interval check in
 * showInterstitial reads.
 */
package com.lanbenix.adsmodule;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import androidx.annotation.NonNull;

public class InterstitialShowCallback extends FullScreenContentCallback {
    private final InterstitialLoadCallback loadCallback;

    public InterstitialShowCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        InterstitialUtil.getTag();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        InterstitialUtil.getTag();
        InterstitialUtil.setShowing(loadCallback.outer, false);
        if (InterstitialUtil.getCloseListener(loadCallback.outer) != null) {
            InterstitialUtil.getCloseListener(loadCallback.outer).onAdClosed();
        }
        // mainAd must be null before reloadMainAd, because loadMainAd returns at once while mainAd
        // is set.
        InterstitialUtil.setMainAd(loadCallback.outer, null);
        InterstitialUtil.reloadMainAd(loadCallback.outer, loadCallback.context);
        // The time is taken at dismissal, not at show, so minIntervalMillis counts from when the
        // user closed the ad.
        InterstitialUtil.setLastShownTime(loadCallback.outer, System.currentTimeMillis());
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        Log.e(InterstitialUtil.TAG, "Admob1 failed to show fullscreen content." + adError);
        InterstitialUtil.setShowing(loadCallback.outer, false);
        // No reload and no timestamp here, so the failed show does not throttle the next call;
        // showInterstitial requests a new ad when it finds none ready.
        InterstitialUtil.setMainAd(loadCallback.outer, null);
        if (InterstitialUtil.getCloseListener(loadCallback.outer) != null) {
            InterstitialUtil.getCloseListener(loadCallback.outer).onAdClosed();
        }
    }

    @Override
    public void onAdImpression() {
        InterstitialUtil.getTag();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        InterstitialUtil.getTag();
        InterstitialUtil.setShowing(loadCallback.outer, true);
    }
}
