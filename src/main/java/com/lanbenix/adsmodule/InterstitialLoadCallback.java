/*
 * Receives the result of a main interstitial load started by InterstitialUtil.loadMainAd and
 * writes it into that InterstitialUtil. On success it raises loadCount, stores the ad as mainAd,
 * attaches an InterstitialShowCallback that keeps this object so it can later reach the owner and
 * context, tells the optional load listener and logs the show rate. On failure it clears mainAd
 * and logs the error.
 */
package com.lanbenix.adsmodule;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import androidx.annotation.NonNull;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final InterstitialUtil outer;
    final Context context;

    public InterstitialLoadCallback(InterstitialUtil outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

        // loadCount is shared with splash loads, so getShowRate divides shows of both slots by
        // loads of both slots.
        InterstitialUtil.setLoadCount(outer, InterstitialUtil.getLoadCount(outer) + 1);
        InterstitialUtil.setMainAd(outer, interstitialAd);

        // Passing this, not the ad, lets the show callback reach outer and context later to reload
        // after dismissal.
        InterstitialUtil.getMainAd(outer).setFullScreenContentCallback(new InterstitialShowCallback(this));
        InterstitialUtil.getTag();
        if (outer.loadListener != null) {
            outer.loadListener.onReady(true);
        }
        InterstitialUtil.reportShowRate(outer);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // No retry happens here; a later showInterstitial or init call requests again.
        InterstitialUtil.setMainAd(outer, null);
        InterstitialUtil.getTag();
        Log.d(InterstitialUtil.TAG, "admob1 onAdFailedToLoad: " + loadAdError);
    }
}
