// Stand-in for SwipeLayout ru.rambler.libs.swipe_layout.SwipeLayout (not served as a usable jar): a FrameLayout whose
// top child (the surface) follows a horizontal drag when swiping is enabled, uncovering the children beneath;
// reset() puts it back.
package ru.rambler.libs.swipe_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private boolean swipeEnabled = true;
    private float downX;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /** Moves the surface back to its closed position at once. */
    public void reset() {
        View surface = surface();
        if (surface != null) {
            surface.animate().cancel();
            surface.setTranslationX(0);
        }
    }

    public void animateReset() {
        View surface = surface();
        if (surface != null) {
            surface.animate().translationX(0).start();
        }
    }

    public int getOffset() {
        View surface = surface();
        return surface == null ? 0 : Math.round(surface.getTranslationX());
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surface() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startOffset = surface().getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = surface();
        if (!swipeEnabled || surface == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float limit = getWidth() / 2f;
                surface.setTranslationX(Math.max(-limit, Math.min(limit, startOffset + ev.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float open = getWidth() / 2f;
                float t = surface.getTranslationX();
                surface.animate().translationX(Math.abs(t) < open / 2 ? 0 : Math.signum(t) * open).start();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
