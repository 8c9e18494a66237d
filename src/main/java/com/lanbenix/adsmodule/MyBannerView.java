/*
 * Adds no behaviour of its own: each of the three constructors passes its arguments straight to
 * MyCollapsibleBannerView, so layouts can inflate it with or without attributes and a default
 * style.
 */
package com.lanbenix.adsmodule;

import android.content.Context;
import android.util.AttributeSet;

/** The banner the layouts place: the collapsible AdMob banner. */
public class MyBannerView extends MyCollapsibleBannerView {
    public MyBannerView(Context context) {
        super(context);
    }

    public MyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
