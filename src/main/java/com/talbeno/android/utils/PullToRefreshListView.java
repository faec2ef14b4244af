/*
 * Records where a press starts only when the list is scrolled to its top, and on release measures
 * how far the finger moved down. If that distance passes the threshold while the list is still at
 * its top, a listener is set and no refresh is running, it marks itself refreshing and calls the
 * listener once. The refreshing flag blocks further pulls until onRefreshComplete or
 * completeRefresh clears it. Every event still goes on to ListView, so normal scrolling and clicks
 * keep working.
 */
package com.talbeno.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List that asks its listener to reload when the user pulls it down while it shows its first row;
 * the screen ends the refresh with onRefreshComplete / completeRefresh.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Threshold in dp, scaled by display density at release; e.g. 64 × 2.0 = 128 pixels on a
     * density-2 screen.
     */
    private static final float PULL_DISTANCE_DP = 64f;

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    /**
     * -1 marks that no press started at the top, so there is nothing to measure on release.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public void completeRefresh() {
        onRefreshComplete();
    }

    private boolean atTop() {
        // An empty list counts as at the top; otherwise the first row must be position 0 and not
        // scrolled up past the top padding.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A press that started away from the top yields 0, so it can never trigger; upward
                // movement gives a negative value, which also fails the check.
                float pulled = downY < 0 ? 0 : event.getY() - downY;
                downY = -1;
                if (!refreshing && onRefreshListener != null && atTop()
                        && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    onRefreshListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }
}
