package com.lanbenix.adsmodule;

/** The name InterstitialUtil and the banner use for AdUnitIds: same ids, same adsDisabled flag. */
public class AdConfig extends AdUnitIds {
}
