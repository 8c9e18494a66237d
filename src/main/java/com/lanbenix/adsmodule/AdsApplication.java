package com.lanbenix.adsmodule;

import android.app.Application;

/** Application base of the ads module; showAds is its master switch for showing full-screen ads. */
public class AdsApplication extends Application {
    public static boolean showAds = true;
}
