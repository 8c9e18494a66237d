package com.lanbenix.adsmodule;

import android.content.Context;

import com.elrelin.pdf.camera.scanner.R;

/**
 * Ad unit ids and the one switch that turns ads off (set from the purchase state). AdConfig is the
 * same class under the name the interstitial and banner code use.
 */
public class AdUnitIds {
    public static boolean adsDisabled = false;

    public enum OpenAdUnit {OPEN_ADMOB_1, OPEN_ADMOB_2, OPEN_ADMOB_3}

    public enum FullAdType {FULL_ADMOB, FULL_ADMOB_SPLASH}

    public enum BannerType {COLLAPSIBLE_BANNER_ADMOB}

    /** "" when ads are off, so no request is sent. */
    public static String getOpenAdUnitId(Context context, OpenAdUnit unit) {
        if (adsDisabled) return "";
        switch (unit) {
            case OPEN_ADMOB_2: return context.getString(R.string.admob_open_2);
            case OPEN_ADMOB_3: return context.getString(R.string.admob_open_3);
            default: return context.getString(R.string.admob_open_1);
        }
    }

    public static String getFullAdId(Context context, FullAdType type) {
        if (adsDisabled) return "";
        return context.getString(type == FullAdType.FULL_ADMOB_SPLASH ? R.string.admob_full_splash : R.string.admob_full);
    }

    public static String getBannerAdId(Context context, BannerType type) {
        if (adsDisabled) return "";
        return context.getString(R.string.admob_banner_collapsible);
    }
}
