// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served by Maven Central: no ad server, every load fails as "no fill".
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
