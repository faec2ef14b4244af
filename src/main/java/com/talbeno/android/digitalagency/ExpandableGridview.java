/*
 * Changes how GridView measures its height. With expanded off it measures as usual. With expanded
 * on it asks for up to the largest height a measure spec can carry, so every row is laid out, and
 * writes that height into its layout params.
 */
package com.talbeno.android.digitalagency;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A grid that, once expanded, measures to the full height of all its rows, so it can sit inside a
 * scroll view and show every row.
 */
public class ExpandableGridview extends GridView {
    private boolean expanded = false;

    public ExpandableGridview(Context context) {
        super(context);
    }

    public ExpandableGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes effect at the next measure pass, so call it before layout or request a new layout
     * afterwards.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top
            // two bits carry the mode; AT_MOST lets the grid size itself to all rows.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // Storing the measured height keeps later layouts at the full height.
                params.height = getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
