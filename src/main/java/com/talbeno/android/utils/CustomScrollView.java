/*
 * A ScrollView whose scrolling can be switched off: while the flag is false, touch interception
 * and touch handling both return false, so the view neither scrolls nor takes gestures away from
 * its children.
 */
package com.talbeno.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    /**
     * Starts true, so the view scrolls normally until setEnableScrolling(false) is called.
     */
    private boolean scrollingEnabled = true;
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setEnableScrolling(boolean value) {
        scrollingEnabled = value;
    }
    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isScrollingEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isScrollingEnabled()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
