/*
 * A ViewPager whose swiping can be turned off: with pagingEnabled false, touch interception and
 * touch handling both return false, so finger swipes no longer change pages.
 */
package com.talbeno.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPagerWithSwipeControl extends ViewPager {

    /**
     * Starts true, so swiping works until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public CustomViewPagerWithSwipeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean value) {
        pagingEnabled = value;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(pagingEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
