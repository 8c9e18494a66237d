// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served by Maven Central: no ad server, every load fails as "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {}

    public static void initialize(Context context) {
    }
}
