/*
 * Reserves a gap below each RecyclerView item and paints a coloured strip in it, inset from the
 * left and right edges. DividerBuilder holds the settings, converts dimension resource ids to
 * pixels, and is the only way to create the decoration, since its constructor is private. The
 * default is a 1-pixel black strip with no insets.
 */
package com.talbeno.android.adl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int leftInset;
    private int rightInset;
    private Paint paint;

    private DividerDecoration(int spacing, int leftInset, int rightInset,
                              int color) {
        this.spacing = spacing;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Every item, including the last, gets spacing pixels added below it.
        outRect.set(0, 0, 0, spacing);
    }

    // Draws a divider strip below each child, inset on both sides
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                View child = parent.getChildAt(i);
                int top = (child.getBottom());
                // The strip is 4 pixels shorter than the reserved gap when the gap is wider than 4
                // pixels, else it fills the gap. With spacing 10 and a child
                // bottom at 200, it covers 200 to 206.
                int bottom = (top + (spacing > 4 ? spacing - 4 : spacing));
                int left = (child.getLeft() + leftInset);
                int right = (child.getRight() - rightInset);
                // Saving and restoring the canvas keeps any state changes from reaching later
                // drawing.
                c.save();
                c.drawRect(left, top, right, bottom, paint);
                c.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class DividerBuilder {
        private int dividerSize;
        private int color;
        private Resources resources;
        private int leftInset;
        private int rightInset;

        public DividerBuilder(Context context) {
            resources = context.getResources();
            // COMPLEX_UNIT_PX with the value 1 yields 1 pixel on any screen density, so the
            // default strip fills its whole 1-pixel gap.
            dividerSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, 1, context.getResources()
                            .getDisplayMetrics());
            leftInset = 0;
            rightInset = 0;
            color = Color.BLACK;
        }

        public DividerDecoration build() {
            return new DividerDecoration(dividerSize, leftInset, rightInset,
                    color);
        }

        public DividerBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerBuilder setColorRes(int colorRes) {
            return setColor(resources.getColor(colorRes));
        }

        /**
         * Takes a dimension resource id, not a pixel count, and resolves it through the stored
         * Resources; the inset setters work the same way.
         */
        public DividerBuilder setSize(int size) {
            this.dividerSize = resources.getDimensionPixelSize(size);
            return this;
        }


        public DividerBuilder setLeftInset(int leftInset) {
            this.leftInset = resources.getDimensionPixelSize(leftInset);
            return this;
        }

        /**
         * Applies one dimension resource to both sides.
         */
        public DividerBuilder setInset(int inset) {
            setLeftInset(inset);
            setRightInset(inset);
            return this;
        }

        public DividerBuilder setRightInset(int rightInset) {
            this.rightInset = resources.getDimensionPixelSize(rightInset);
            return this;
        }

    }
}
