package com.talbeno.android.digitalagency;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that stops its parent from taking over touch gestures once it has enough rows to scroll
 * on its own.
 */
public class CustomListView extends ListView {
    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Left empty; both construction paths go through here so setup can be added in one place.
     */
    private void initialize(Context context) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the list holds a few rows, keep the parent from taking over the scroll gesture
        if (this.getAdapter().getCount() >= 3) {
            // The flag is set again on every intercept while the count stays at three or more.
            // With fewer rows the parent can still take the gesture.
            this.getParent()
                    .requestDisallowInterceptTouchEvent(true);
        }

        // The parent flag only affects ancestors; the list's own intercept decision still comes
        // from ListView.
        return super.onInterceptTouchEvent(ev);
    }
}
