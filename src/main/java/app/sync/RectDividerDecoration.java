/*
 * RecyclerView decoration that leaves a gap of spacing pixels under every item and paints a solid
 * rectangle into that gap, trimmed by left and right insets. The nested DividerBuilder gathers
 * spacing, insets and color from resources, starting from one pixel, no inset and black. build
 * then passes those values to the constructor.
 */
package app.sync;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RectDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int spacing;
    private int insetLeft;
    private int insetRight;

    public RectDividerDecoration(int spacing, int insetLeft, int insetRight, int color) {
        this.spacing = spacing;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        this.paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved only below the item; the other edges stay flush.
        outRect.set(0, 0, 0, spacing);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for the rows currently
        // laid out.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            // The rectangle fills the gap that getItemOffsets reserved. For example, a child with
            // left 0, right 1080 and bottom 200, with spacing 2 and insets of 16, gets the
            // rectangle (16, 200, 1064, 202).
            int top = view.getBottom();
            int bottom = top + this.spacing;
            int left = view.getLeft() + insetLeft;
            int right = view.getRight() - insetRight;

            c.save();
            c.drawRect(left, top, right, bottom, paint);
            c.restore();
        }
    }

    /**
     * Use this class to configure the horizontal divider decoration
     */
    public static class DividerBuilder {
        private int spacing;
        private int color;
        private int insetLeft;
        private int insetRight;
        private Resources resources;

        public DividerBuilder(Context context) {
            this.resources = context.getResources();
            // With the PX unit, applyDimension returns the value unchanged, so the default spacing
            // is 1 pixel at every screen density.
            this.spacing = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, 1,
                    context.getResources().getDisplayMetrics()); // default of 1px
            this.insetLeft = 0;
            this.insetRight = 0;
            this.color = Color.BLACK; // default color
        }

        public RectDividerDecoration build() {
            return new RectDividerDecoration(spacing, insetLeft, insetRight, color);
        }

        /**
         * Package-private, like the single-side inset setters, so only code in app.sync can call
         * it directly.
         */
        DividerBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * Resolves the color resource to an ARGB int before storing it.
         */
        public DividerBuilder setColorRes(int colorResId) {
            return setColor(resources.getColor(colorResId));
        }

        public DividerBuilder setSpacingRes(int spacingResId) {
            // getDimensionPixelSize rounds the dimension to whole pixels, and a nonzero size gives
            // at least 1.
            this.spacing = resources.getDimensionPixelSize(spacingResId);
            return this;
        }

        DividerBuilder setInsetLeftRes(int insetResId) {
            this.insetLeft = resources.getDimensionPixelSize(insetResId);
            return this;
        }

        /**
         * Applies the same resource to both the left and the right inset.
         */
        public DividerBuilder setInsetsRes(int insetResId) {
            setInsetLeftRes(insetResId);
            setInsetRightRes(insetResId);
            return this;
        }

        DividerBuilder setInsetRightRes(int insetResId) {
            this.insetRight = resources.getDimensionPixelSize(insetResId);
            return this;
        }
    }
}
