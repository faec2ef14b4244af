/*
 * Adapts a View to Anchor, using the view's coordinates within its window.
 */
package ui.anchor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewAnchor implements Anchor {
    private final View view;

    public ViewAnchor(View view) {
        this.view = view;
    }

    @Override
    public Point getCenter() {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // The center adds half the laid-out size to the top-left corner; at (10,20) with size
        // 101x40 it gives (60,40), as integer division drops the remainder.
        int cx = loc[0] + view.getWidth() / 2;
        int cy = loc[1] + view.getHeight() / 2;
        return new Point(cx, cy);
    }

    public View getView() {
        return view;
    }

    @Override
    public Rect getBounds() {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return new Rect(loc[0], loc[1], loc[0] + view.getMeasuredWidth(), loc[1] + view.getMeasuredHeight());
    }
}
