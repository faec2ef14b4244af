/*
 * Draws a solid-colour horizontal divider under every visible item of a RecyclerView. The nested
 * Builder resolves pixel sizes and the colour from resources and passes them to the private
 * constructor, so instances are made only through build(). getItemOffsets then reserves the
 * divider's height below each item, and onDrawOver paints into that gap using the same height and
 * insets.
 */
package com.talbeno.android.employee;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Set to the divider colour once in the constructor and reused for every rectangle drawn.
     */
    private Paint paint;
    private int dividerHeight;
    private int leftInset;
    private int rightInset;

    private ColorDividerDecoration(int dividerHeight, int leftInset, int rightInset, int dividerColor) {
        this.dividerHeight = dividerHeight;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        paint = new Paint();
        paint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves dividerHeight pixels below every item, the last one included, so the painted
        // divider never overlaps the next item's content.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The divider starts at the child's bottom edge and extends dividerHeight pixels down.
            // For example, a child with bottom 200 and height 1 gets the band 200 to 201, inset
            // from the child's sides by leftInset and rightInset.
            int top = child.getBottom();
            int bottom = top + dividerHeight;
            int left = child.getLeft() + leftInset;
            int right = child.getRight() - rightInset;

            canvas.save();
            canvas.drawRect(left, top, right, bottom, paint);
            canvas.restore();
        }
    }

    /**
     * A Builder for creating ColorDividerDecoration objects.
     */
    public static class Builder {
        private Resources resources;
        private int height;
        private int leftInset;
        private int rightInset;
        private int color;

        public Builder(Context context) {
            resources = context.getResources();
            // COMPLEX_UNIT_PX leaves the value unscaled, so the default height is 1 pixel
            // regardless of screen density.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    1,
                    context.getResources().getDisplayMetrics());
            leftInset = 0;
            rightInset = 0;
            color = Color.BLACK;
        }

        public ColorDividerDecoration build() {
            return new ColorDividerDecoration(height, leftInset, rightInset, color);
        }

        Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setColorResource(int color) {
            // Resolves the colour resource id to an ARGB value before storing it.
            return setColor(this.resources.getColor(color));
        }

        public Builder setHeightResource(int height) {
            // getDimensionPixelSize converts the dimension resource to whole pixels for the
            // current display.
            this.height = resources.getDimensionPixelSize(height);
            return this;
        }

        Builder setLeftInsetResource(int leftInset) {
            this.leftInset = resources.getDimensionPixelSize(leftInset);
            return this;
        }

        public Builder setHorizontalInsetsResource(int horizontalInset) {
            // Applies the same dimension resource to both sides. For example, a 16dp inset leaves
            // the divider 32dp shorter than the item.
            this.setLeftInsetResource(horizontalInset);
            this.setRightInsetResource(horizontalInset);
            return this;
        }

        Builder setRightInsetResource(int rightInset) {
            this.rightInset = resources.getDimensionPixelSize(rightInset);
            return this;
        }
    }
}
