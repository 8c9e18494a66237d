/*
 * Wraps the vertical pager that shows document pages for signing. On each page change it refreshes
 * that page's PageView and reports the 1-based page number to the hosting
 * DigitalSignatureActivity. It also stops paging while more than one finger is down, so pinch
 * gestures reach the page instead of flipping it.
 */
package com.elrelin.camscanner.ui.main.tools.signature.document;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.elrelin.camscanner.ui.main.tools.signature.DigitalSignatureActivity;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import pdfpage.PageView;

public class PDSViewPager extends VerticalViewPager {

    /**
     * Set to true on each ACTION_DOWN and to false once a multi-touch is seen; it stays false
     * until the next gesture.
     */
    public boolean swipeEnabled = true;
    /**
     * The constructor's context, used later as the hosting DigitalSignatureActivity.
     */
    public Context context;

    public PDSViewPager(Context context) {
        super(context);
        this.context = context;
        initPageListener();
    }

    public PDSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPageListener();
    }

    public final void initPageListener() {
        this.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Assumes the focused child is a ViewGroup whose first child is the PageView. With
                // no focused child, no page is refreshed.
                View view = PDSViewPager.this.getFocusedChild();
                if (view != null) {
                    PageView pageView = (PageView) (((ViewGroup) view).getChildAt(0));
                    if (pageView != null) {
                        pageView.refresh();
                    }
                }

                // The cast requires the pager to live inside DigitalSignatureActivity. The number
                // shown is position + 1, so position 0 displays as page 1.
                if (context != null) {
                    ((DigitalSignatureActivity) context).showPageIndicator(position + 1);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Resetting here means each new gesture starts with paging allowed.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            swipeEnabled = true;
        }
        // Multi-touch gestures disable paging until the next ACTION_DOWN
        if (ev.getPointerCount() > 1 || !swipeEnabled) {
            swipeEnabled = false;
            // Returning false keeps the event with the child views for the rest of this gesture.
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
