// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), not served by Maven Central: no ad server, every load fails as "no fill".
package com.google.ads.mediation.admob;

/** Key under which the AdMob network extras are added to a request. */
public final class AdMobAdapter {
}
