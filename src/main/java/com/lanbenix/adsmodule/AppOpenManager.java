/*
 * Loads and shows an AdMob app open ad through one shared instance, trying up to three ad unit ids
 * in turn when a load fails. loadAd, showAd and the close callbacks all go through loadAdUnit,
 * whose callback stores the ad and its load time. isAdAvailable treats a stored ad as usable for
 * four hours. showAd skips the ad while the interval kept by AdManager has not passed; otherwise
 * it shows the stored ad, or calls the listener at once and starts a load.
 */
package com.lanbenix.adsmodule;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import androidx.annotation.NonNull;

import java.util.Date;

public class AppOpenManager {
    public static final String TAG = "b";
    /**
     * Created on the first getInstance call; the ad callbacks write the fields of this same
     * object.
     */
    public static AppOpenManager instance;
    /**
     * Set just before show and cleared in either full-screen callback, so a second showAd call
     * while an ad is on screen returns without calling its listener.
     */
    public boolean isShowing = false;
    /**
     * Stops a second request while one is in flight; both load callbacks clear it.
     */
    public boolean isLoading = false;
    public AppOpenAd appOpenAd;
    /**
     * Wall-clock milliseconds of the last successful load, 0 before any load.
     */
    public long loadTime = 0;

    public static AppOpenManager getInstance() {

        if (instance == null) {
            instance = new AppOpenManager();
        }

        return instance;
    }

    public void loadAd(Context context) {

        if (appOpenAd != null) {
            // Dropping the held ad makes isAdAvailable false, so loadAdUnit does not return early
            // and a fresh request is made.
            appOpenAd = null;
        }

        String adId = AdUnitIds.getOpenAdUnitId(context, AdUnitIds.OpenAdUnit.OPEN_ADMOB_1);
        if (!adId.equals("")) {
            loadAdUnit(context, adId);
        }
    }

    public final void loadAdUnit(Context context, String openAdUnitId) {
        if (!AdUnitIds.adsDisabled) {
            // Returns without a request if a load is running, a fresh ad is held or the id is
            // empty; an empty id for a later slot also ends the fallback chain here.
            if (isLoading || isAdAvailable() || openAdUnitId.equals("")) {
                return;
            }
            isLoading = true;
            AppOpenAd.AppOpenAdLoadCallback loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            super.onAdLoaded(ad);
                            appOpenAd = ad;
                            isLoading = false;
                            // Read by isAdAvailable to expire the ad four hours after loading.
                            loadTime = (new Date()).getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Cleared before the fallback below so the retry is not rejected by
                            // the isLoading guard.
                            isLoading = false;

                            // Fall back to the next ad unit id in order
                            if (openAdUnitId.equals(AdUnitIds.getOpenAdUnitId(context, AdUnitIds.OpenAdUnit.OPEN_ADMOB_1))) {
                                retryLoad(context, AdUnitIds.getOpenAdUnitId(context, AdUnitIds.OpenAdUnit.OPEN_ADMOB_2));
                            } else if (openAdUnitId.equals(AdUnitIds.getOpenAdUnitId(context, AdUnitIds.OpenAdUnit.OPEN_ADMOB_2))) {
                                retryLoad(context, AdUnitIds.getOpenAdUnitId(context, AdUnitIds.OpenAdUnit.OPEN_ADMOB_3));
                            }
                        }
                    };
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(context, openAdUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    public void showAd(Activity activity, final AdManager.AdCloseListener listener) {
        if (isShowing) {
            return;
        }

        // Example: with a 30000 ms interval and the last ad shown 10000 ms ago, 10000 < 30000, so
        // the listener is called and nothing is shown or loaded.
        if (System.currentTimeMillis() - AdManager.getInstance().getLastAdShownTime() < AdManager.getInstance().getAdIntervalMillis()) {
            if (listener != null) {
                listener.onAdClosed();
            }
            return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (isAdAvailable()) {
            // The callback is set before show so that dismissal and show failure both release the
            // ad and reset isShowing.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            appOpenAd = null;
                            isShowing = false;
                            if (listener != null) {
                                listener.onAdClosed();
                            }

                            // Reloads from the first slot for the next showAd; the shown time is
                            // recorded only on dismissal, so a failed show does not start the
                            // interval.
                            retryLoad(activity, AdUnitIds.getOpenAdUnitId(activity, AdUnitIds.OpenAdUnit.OPEN_ADMOB_1));
                            AdManager.getInstance().setLastAdShownTime(System.currentTimeMillis());
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            appOpenAd = null;
                            isShowing = false;
                            if (listener != null) {
                                listener.onAdClosed();
                            }

                            retryLoad(activity, AdUnitIds.getOpenAdUnitId(activity, AdUnitIds.OpenAdUnit.OPEN_ADMOB_1));
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });

            if (!AdUnitIds.adsDisabled) {
                isShowing = true;
                appOpenAd.show(activity);
            } else {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        } else {
            // The listener runs before the load starts, so the caller does not wait on the
            // network.
            if (listener != null) {
                listener.onAdClosed();
            }

            loadAdUnit(activity, AdUnitIds.getOpenAdUnitId(activity, AdUnitIds.OpenAdUnit.OPEN_ADMOB_1));
        }
    }

    private void retryLoad(Context context, String openAdUnitId) {
        loadAdUnit(context, openAdUnitId);
    }

    /**
     * Checks whether the ad was loaded less than the given number of hours ago.
     */
    public final boolean isLoadedWithinHours(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // Example: an ad loaded five hours ago gives 18000000 ms, not below 4 × 3600000 =
        // 14400000, so this returns false.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithinHours(4);
    }
}
