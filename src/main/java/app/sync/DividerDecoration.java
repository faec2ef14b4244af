/*
 * Decorates a RecyclerView by painting one drawable as a horizontal rule between items, on top of
 * their content and inside the list's horizontal padding.
 */
package app.sync;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration{

    private Drawable divider;

    public DividerDecoration(Drawable divider) {
        this.divider = divider;

    }


    // Draws the divider below every child except the last one
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stopping at childCount - 2 leaves nothing to draw when there are 0 or 1 children.
        for (int i = 0; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each rule starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height. No space is reserved through getItemOffsets, so it overlaps
            // whatever lies there.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
