/*
 * A lazily created shared instance holds two interstitial slots (main and splash), the show
 * throttling settings and load and show counters. Loads go through loadMainAd or loadSplashAd,
 * which skip when offline or when the ad unit id is empty; results land in mainAd through
 * InterstitialLoadCallback or in splashAd through an inline callback. showInterstitial and
 * showSplashInterstitial check readiness and the time since lastShownTime, store the caller's
 * listener in closeListener, and mostly show after runAfterDelay's loading dialog. Paths that skip
 * or fail to show an ad call the listener's onAdClosed at once, so callers continue in one place.
 * Static accessors let the callback classes read and write the instance's fields.
 */
package com.lanbenix.adsmodule;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import androidx.annotation.NonNull;
import network.NetworkHelper;

public class InterstitialUtil {
    /**
     * Told onReady(true) whenever a main or splash ad finishes loading; load failures do not
     * notify it.
     */
    public LoadStateListener loadListener;

    public void setLoadListener(LoadStateListener listener) {
        this.loadListener = listener;
    }

    /**
     * Set by loadSplashAd; it also counts as ready for showInterstitial as a fallback, and while
     * it is held loadMainAd refuses to load.
     */
    public InterstitialAd splashAd;
    public InterstitialAd mainAd;
    public boolean loadInProgress = false;
    /**
     * Changed only by InterstitialShowCallback, so it tracks the main ad; splash shows leave it
     * unchanged.
     */
    public boolean isShowing = false;
    /**
     * Overwritten by each show call that passes the interval check and read by both full-screen
     * callbacks, so only the latest caller hears about a close.
     */
    public AdCloseListener closeListener;

    public void setLoadInProgress(boolean loading) {
        this.loadInProgress = loading;
    }

    /**
     * Epoch millis of the last dismissal; the initial 0 makes currentTime minus lastShownTime
     * huge, so the first show is never held back by the interval.
     */
    public long lastShownTime = 0;

    public void setLastShownTime(long time) {
        this.lastShownTime = time;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setMinIntervalMillis(long minIntervalMillis) {
        this.minIntervalMillis = minIntervalMillis;
    }

    /**
     * 20 s: if an ad was dismissed at t, show calls before t + 20000 ms close at once without an
     * ad.
     */
    public long minIntervalMillis = 20000;

    public long getLastShownTime() {
        return lastShownTime;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public long getMinIntervalMillis() {
        return minIntervalMillis;
    }

    public boolean isShowing() {
        return isShowing;
    }

    // Cấu hình for delay
    public long delayMillis = 500; // giá trị mặc định 500ms
    public static final String TAG = InterstitialUtil.class.getSimpleName();
    /**
     * loadCount counts successful loads of either slot; showCount counts show() calls that did not
     * throw, whether or not the ad then appeared.
     */
    public int loadCount = 0;
    public int showCount = 0;


    public static InterstitialUtil instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static InterstitialUtil getInstance() {
        if (instance == null) {
            instance = new InterstitialUtil();
        }
        return instance;
    }


    /**
     * Skips when ads are disabled or a main ad is already held; loadMainAd adds its own offline,
     * splash and empty-id checks.
     */
    public void init(Context context) {
        Log.d(TAG, "init: " + AdConfig.adsDisabled);
        if (AdConfig.adsDisabled) return;
        if (mainAd != null) return;
        loadInProgress = false;
        requestMainAd(context);
    }

    /**
     * True when either slot holds an ad, which lets showInterstitial fall back to the splash ad.
     */
    public final boolean isMainAdReady() {
        if (AdConfig.adsDisabled) return false;
        return mainAd != null || splashAd != null;
    }

    public boolean isSplashAdReady() {
        if (AdConfig.adsDisabled) return false;
        return splashAd != null;
    }

    public final void requestMainAd(Context context) {
        loadMainAd(context);
    }

    public boolean isWithinShowWindow() {
        // Kiểm tra thời gian kể từ lần hiển thị quảng cáo gần nhất
        long currentTime = System.currentTimeMillis();
        long timeSinceShow = currentTime - lastShownTime;
        // True only strictly between 10 s and 39 s after the last dismissal: 15000 ms gives true,
        // 40000 ms gives false, and with lastShownTime still 0 the gap is far above 39 s, so
        // false.
        return timeSinceShow > 10 * 1000 && timeSinceShow < 39 * 1000;
    }


    /**
     * Runs after the delay; if mainAd became null meanwhile, the resulting exception is caught and
     * the listener is closed so the caller is not left waiting. A successful show reports its
     * close later through InterstitialShowCallback.
     */
    private void showMainAd(Activity activity, AdCloseListener listener) {
        if (AdsApplication.showAds) {
            try {
                mainAd.show(activity);
                showCount++;
                logShowRate();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onAdClosed();
            }
        } else {
            listener.onAdClosed();
        }

    }


    /**
     * The close of a shown splash ad is reported by the inline callback set in loadSplashAd.
     */
    private void showSplashAd(Activity activity, AdCloseListener listener) {
        if (AdsApplication.showAds) {
            try {
                splashAd.show(activity);
                showCount++;
                logShowRate();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onAdClosed();
            }
        } else {
            listener.onAdClosed();
        }

    }

    /**
     * Same steps as showSplashAd; it is the path taken when showSplashInterstitial is called with
     * isOnMain true.
     */
    private void showSplashAdDirect(Activity activity, AdCloseListener listener) {
        if (AdsApplication.showAds) {
            try {
                splashAd.show(activity);
                showCount++;
                logShowRate();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onAdClosed();
            }
        } else {
            listener.onAdClosed();
        }
    }

    /**
     * With no ad in either slot the caller is released first and a main ad is then requested,
     * using the activity as the load context.
     */
    public void showInterstitial(Activity activity, AdCloseListener listener) {
        if (!isMainAdReady()) {
            listener.onAdClosed();
            if (!AdConfig.adsDisabled) {
                requestMainAd(activity);
            }
            return;
        }


        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "showInterstitialAd: " + currentTime);


        // Strictly greater: with lastShownTime 100000 and now 115000 the gap is 15000, not above
        // 20000, so the listener closes at once.
        if (currentTime - lastShownTime > minIntervalMillis) {
            // Stored before the delay so the full-screen callbacks can reach it when the ad
            // closes.
            closeListener = listener;
            if (mainAd != null) {
                // mainAd is preferred; splashAd is used only when the main slot is empty.
                runAfterDelay(activity, (() -> showMainAd(activity, listener)));
            } else {
                if (splashAd != null) {
                    runAfterDelay(activity, (() -> showSplashAd(activity, listener)));
                } else {
                    listener.onAdClosed();
                }
            }
        } else {
            listener.onAdClosed();
        }


    }

    /**
     * isOnMain true shows through the loading-dialog delay; false shows the splash ad immediately
     * in place. Unlike showInterstitial, a miss here requests no new ad.
     */
    public void showSplashInterstitial(Activity activity, AdCloseListener listener, boolean isOnMain) {
        if (!isSplashAdReady()) {
            listener.onAdClosed();
            return;
        }


        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "showInterstitialAd: " + currentTime);


        // Same strict interval rule as showInterstitial, sharing lastShownTime between both slots.
        if (currentTime - lastShownTime > minIntervalMillis) {
            closeListener = listener;
            if (splashAd != null) {
                if (isOnMain) {
                    runAfterDelay(activity, (() -> showSplashAdDirect(activity, listener)));
                } else {
                    if (AdsApplication.showAds) {
                        try {
                            splashAd.show(activity);
                            showCount++;
                            logShowRate();
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onAdClosed();
                        }
                    } else {
                        listener.onAdClosed();
                    }


                }
            } else {
                listener.onAdClosed();
            }
        } else {
            listener.onAdClosed();
        }


    }


    /** The splash ad, shown at once (not on the main screen). */
    public void showSplashInterstitialAd(Activity activity, AdCloseListener listener) {
        showSplashInterstitial(activity, listener, false);
    }

    /**
     * A delay of 0 runs the callback synchronously. If the dialog cannot be shown, the callback
     * runs at once with no delay; a failing dismiss is ignored so the callback still runs.
     */
    public final void runAfterDelay(Context context, ActionCallback callback) {
        if (delayMillis == 0) {
            callback.onDelayFinished();
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(context);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onDelayFinished();
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onDelayFinished();
            }
        }, delayMillis);
    }

    public interface AdCloseListener {
        void onAdClosed();
    }

    public interface ActionCallback {
        void onDelayFinished();
    }

    public final void loadMainAd(Context context) {
        // Returns when either slot is held, so a main ad is not loaded while a splash ad is
        // waiting.
        if (!NetworkHelper.NetworkChecker.isOnline(context)) return;
        if (mainAd != null) return;
        if (splashAd != null) return;
        String adUnitId = AdConfig.getFullAdId(context, AdConfig.FullAdType.FULL_ADMOB);
        // An empty id leaves the main slot empty and sends no request.
        if (adUnitId.isEmpty()) {
            mainAd = null;
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, adUnitId, adRequest,
                    new InterstitialLoadCallback(this, context));
        }
    }

    public final void logShowRate() {
        // Reads the shared instance, not this; with 3 shows over 4 loads it logs 75.0%.
        Log.d(TAG, "Interstitial show rate: " + getInstance().getShowRate() * 100 + "%");
    }

    public double getShowRate() {
        // Zero loads returns 0 instead of dividing by zero.
        if (loadCount > 0) {
            return (double) showCount / loadCount;
        }
        return 0;
    }


    /**
     * Unlike loadMainAd, it does not check the slots, so a new successful load replaces any splash
     * ad already held.
     */
    public void loadSplashAd(Context context) {
        if (!NetworkHelper.NetworkChecker.isOnline(context)) return;
        String adUnitId = AdConfig.getFullAdId(context, AdConfig.FullAdType.FULL_ADMOB_SPLASH);
        if (adUnitId.isEmpty()) {
            splashAd = null;
        } else {

            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                    // Counts toward the same loadCount as main loads.
                    loadCount++;
                    splashAd = interstitialAd;
                    splashAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (closeListener != null) {
                                closeListener.onAdClosed();
                            }
                            // Clearing splashAd lets loadMainAd proceed on its next call; no
                            // reload starts here.
                            splashAd = null;
                            lastShownTime = System.currentTimeMillis();

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Log.e(TAG, "Admob splash failed to show fullscreen content." + adError);
                            // No timestamp is set on failure, so the next show call is not
                            // throttled.
                            splashAd = null;
                            if (closeListener != null) {
                                closeListener.onAdClosed();
                            }

                        }

                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });


                    if (loadListener != null) {
                        loadListener.onReady(true);
                    }
                    logShowRate();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    splashAd = null;
                    Log.d(TAG, "Admob splash onAdFailedToLoad: " + loadAdError);
                }
            });
        }

    }

    // Accessors used by the main ad load and show callbacks
    public static AdCloseListener getCloseListener(InterstitialUtil util) {
        return util.closeListener;
    }

    public static int getLoadCount(InterstitialUtil util) {
        return util.loadCount;
    }

    public static InterstitialAd getMainAd(InterstitialUtil util) {
        return util.mainAd;
    }

    public static void setLoadCount(InterstitialUtil util, int count) {
        util.loadCount = count;
    }

    public static void setMainAd(InterstitialUtil util, InterstitialAd ad) {
        util.mainAd = ad;
    }

    public static void setShowing(InterstitialUtil util, boolean showing) {
        util.isShowing = showing;
    }

    public static void setLastShownTime(InterstitialUtil util, long time) {
        util.lastShownTime = time;
    }

    /**
     * Goes through requestMainAd to loadMainAd, so the offline, slot and empty-id checks still
     * apply.
     */
    public static void reloadMainAd(InterstitialUtil util, Context context) {
        util.requestMainAd(context);
    }

    public static void reportShowRate(InterstitialUtil util) {
        util.logShowRate();
    }

    public static String getTag() {
        return TAG;
    }

    public interface LoadStateListener {
        void onReady(boolean ready);
    }
}
