package com.lanbenix.adsmodule;

import android.app.Activity;

/** The app's entry to full-screen ads: InterstitialUtil with the interval the app sets. */
public class AdManager {
    private static AdManager instance;

    public interface AdCloseListener {
        void onAdClosed();
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    /** The listener always runs: after the ad closes, or at once when no ad can be shown. */
    public void showInterstitial(Activity activity, AdCloseListener listener) {
        InterstitialUtil.getInstance().showInterstitial(activity, listener::onAdClosed);
    }

    public void showInterstitialAd(Activity activity, AdCloseListener listener) {
        showInterstitial(activity, listener);
    }

    /** The least time between two full-screen ads, in seconds. */
    public void setShowAdsInterval(long seconds) {
        InterstitialUtil.getInstance().setMinIntervalMillis(seconds * 1000L);
    }

    public long getAdIntervalMillis() {
        return InterstitialUtil.getInstance().getMinIntervalMillis();
    }

    public long getLastAdShownTime() {
        return InterstitialUtil.getInstance().getLastShownTime();
    }

    public void setLastAdShownTime(long time) {
        InterstitialUtil.getInstance().setLastShownTime(time);
    }
}
