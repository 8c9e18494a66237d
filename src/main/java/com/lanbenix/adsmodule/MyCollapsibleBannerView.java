/*
 * A FrameLayout that hosts an AdMob collapsible banner. On construction it hides itself when
 * offline; otherwise it reads a position attribute (1 gives top, anything else bottom), inflates
 * its layout, creates an AdView sized as an anchored adaptive banner for the screen width, and
 * starts loading. The request carries the position in a "collapsible" network extra for the AdMob
 * adapter; the listener puts the AdView into the inner container and shows the view on load, or
 * hides it on failure.
 */
package com.lanbenix.adsmodule;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import androidx.annotation.NonNull;
import network.NetworkHelper;

public class MyCollapsibleBannerView extends FrameLayout {
    public static final String POSITION_TOP = "top";
    public static final String POSITION_BOTTOM = "bottom";
    public static final String TAG = "MyCollapsibleBannerView";
    /**
     * Stays bottom when there are no attributes, the attribute is absent, or reading it throws.
     */
    public String collapsePosition = POSITION_BOTTOM;
    public FrameLayout container;
    public AdView adView;

    public MyCollapsibleBannerView(Context context) {
        super(context);
        init(null);
    }

    public MyCollapsibleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyCollapsibleBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    public final void init(AttributeSet attrs) {
        // When offline it returns before inflating, so container and adView stay null.
        if (!NetworkHelper.NetworkChecker.isOnline(getContext())) {
            setVisibility(GONE);
            return;
        }
        if (attrs != null && getContext() != null) {
            try {


                TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.attrs);
                // A missing attribute yields 0, which falls through to bottom.
                int position = a.getInt(ResourceIds.Styleable.position, 0);
                if (position == 1) {
                    collapsePosition = POSITION_TOP;

                } else {
                    collapsePosition = POSITION_BOTTOM;

                }
                a.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        inflate(getContext(), ResourceIds.Layout.collapsible_banner, this);
        // The AdView is added to this container only after a successful load, not here.
        container = findViewById(ResourceIds.Id.container);
        adView = new AdView(getContext());
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(AdConfig.getBannerAdId(getContext(), AdConfig.BannerType.COLLAPSIBLE_BANNER_ADMOB));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing first keeps a second load from adding the same AdView again, since
                // adding a view that already has a parent throws IllegalStateException.
                container.removeAllViews();
                container.addView(adView);
                setVisibility(VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                setVisibility(GONE);
            }
        });
        // The first request starts during construction, right after the listener is set, so no
        // load result is missed.
        loadBannerAd();
    }

    private AdRequest getAdRequest() {
        Bundle extras = new Bundle();
        // The value is "top" or "bottom", taken from collapsePosition at request time.
        extras.putString("collapsible", collapsePosition);
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    private AdSize getAdSize() {

        try {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            float adWidthPixels = displayMetrics.widthPixels;
            // Width in dp, truncated: 1080 px at density 2.75 gives 392.
            int adWidth = (int) (adWidthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to SMART_BANNER if the display metrics or adaptive size lookup throws.
            return AdSize.SMART_BANNER;
        }
    }

    /**
     * Needs adView from init, which is not created when init returned while offline; each call
     * sends a fresh request with the current position.
     */
    public final void loadBannerAd() {
        adView.loadAd(getAdRequest());
    }
}
