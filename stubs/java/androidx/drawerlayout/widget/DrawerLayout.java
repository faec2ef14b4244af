// Stand-in for AndroidX DrawerLayout (not served as a usable jar): a FrameLayout whose children with a start/end (left/right) layout_gravity are drawers, shown on top only while open.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * No edge swipe opens a drawer, nothing dims the content behind an open one, and the back key does
 * not close it, though AndroidX DrawerLayout does all three.
 */
public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;
    public static final int LOCK_MODE_UNDEFINED = 3;

    private final ArrayList<DrawerListener> mListeners = new ArrayList<>();
    private int mLockModeLeft = LOCK_MODE_UNDEFINED;
    private int mLockModeRight = LOCK_MODE_UNDEFINED;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override public void onDrawerSlide(View drawerView, float slideOffset) {}
        @Override public void onDrawerOpened(View drawerView) {}
        @Override public void onDrawerClosed(View drawerView) {}
        @Override public void onDrawerStateChanged(int newState) {}
    }

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null) mListeners.add(listener);
    }

    public void removeDrawerListener(DrawerListener listener) {
        mListeners.remove(listener);
    }

    private int absoluteGravity(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private int drawerGravity(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (!(p instanceof FrameLayout.LayoutParams)) return 0;
        int g = ((FrameLayout.LayoutParams) p).gravity;
        if (g == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) return 0;
        int abs = absoluteGravity(g);
        return abs == Gravity.LEFT || abs == Gravity.RIGHT ? abs : 0;
    }

    boolean isDrawerView(View child) {
        return drawerGravity(child) != 0;
    }

    View findDrawerWithGravity(int gravity) {
        int abs = absoluteGravity(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerGravity(child) == abs) return child;
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child)) {
            child.setVisibility(View.GONE);
            child.setClickable(true);
        }
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        openDrawer(drawer);
    }

    /**
     * animate is ignored, so the drawer appears at once, where AndroidX slides it in when animate
     * is true.
     */
    public void openDrawer(int gravity, boolean animate) {
        openDrawer(gravity);
    }

    public void openDrawer(View drawerView) {
        if (!isDrawerView(drawerView)) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
        if (drawerView.getVisibility() == View.VISIBLE) return;
        drawerView.setVisibility(View.VISIBLE);
        drawerView.bringToFront();
        requestLayout();
        // Listeners get a full slide, onDrawerOpened and STATE_IDLE back to back, and
        // STATE_DRAGGING or STATE_SETTLING is never sent; AndroidX reports intermediate offsets
        // and STATE_SETTLING while it animates.
        for (DrawerListener l : new ArrayList<>(mListeners)) {
            l.onDrawerSlide(drawerView, 1f);
            l.onDrawerOpened(drawerView);
            l.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        closeDrawer(drawer);
    }

    /**
     * animate is ignored here as well: the drawer is hidden at once instead of sliding out.
     */
    public void closeDrawer(int gravity, boolean animate) {
        closeDrawer(gravity);
    }

    public void closeDrawer(View drawerView) {
        if (!isDrawerView(drawerView)) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
        if (drawerView.getVisibility() != View.VISIBLE) return;
        drawerView.setVisibility(View.GONE);
        for (DrawerListener l : new ArrayList<>(mListeners)) {
            l.onDrawerSlide(drawerView, 0f);
            l.onDrawerClosed(drawerView);
            l.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) closeDrawer(child);
        }
    }

    public boolean isDrawerOpen(int drawerGravity) {
        View drawer = findDrawerWithGravity(drawerGravity);
        return drawer != null && isDrawerOpen(drawer);
    }

    public boolean isDrawerOpen(View drawer) {
        return isDrawerView(drawer) && drawer.getVisibility() == View.VISIBLE;
    }

    /**
     * This matches isDrawerOpen because nothing animates; AndroidX also counts a drawer that is
     * still partly on screen while sliding.
     */
    public boolean isDrawerVisible(int drawerGravity) {
        return isDrawerOpen(drawerGravity);
    }

    public boolean isDrawerVisible(View drawer) {
        return isDrawerOpen(drawer);
    }

    public void setDrawerLockMode(int lockMode) {
        setDrawerLockMode(lockMode, Gravity.LEFT);
        setDrawerLockMode(lockMode, Gravity.RIGHT);
    }

    public void setDrawerLockMode(int lockMode, int edgeGravity) {
        int abs = absoluteGravity(edgeGravity);
        if (abs == Gravity.LEFT) mLockModeLeft = lockMode; else if (abs == Gravity.RIGHT) mLockModeRight = lockMode;
        View drawer = findDrawerWithGravity(abs);
        if (drawer == null) return;
        if (lockMode == LOCK_MODE_LOCKED_OPEN) openDrawer(drawer);
        else if (lockMode == LOCK_MODE_LOCKED_CLOSED) closeDrawer(drawer);
    }

    public void setDrawerLockMode(int lockMode, View drawerView) {
        setDrawerLockMode(lockMode, drawerGravity(drawerView));
    }

    public int getDrawerLockMode(int edgeGravity) {
        int mode = absoluteGravity(edgeGravity) == Gravity.RIGHT ? mLockModeRight : mLockModeLeft;
        return mode == LOCK_MODE_UNDEFINED ? LOCK_MODE_UNLOCKED : mode;
    }

    public int getDrawerLockMode(View drawerView) {
        return getDrawerLockMode(drawerGravity(drawerView));
    }

    // A tap outside an open drawer (on the scrim) closes it, unless it is locked open.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && openDrawerUnder(ev) != null) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            View drawer = openDrawerUnder(ev);
            if (drawer != null && getDrawerLockMode(drawer) != LOCK_MODE_LOCKED_OPEN) {
                closeDrawer(drawer);
            }
            return true;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && openDrawerUnder(ev) != null || super.onTouchEvent(ev);
    }

    // The open drawer when the event falls outside it.
    private View openDrawerUnder(MotionEvent ev) {
        Rect r = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerOpen(child)) {
                child.getHitRect(r);
                if (!r.contains((int) ev.getX(), (int) ev.getY())) return child;
            }
        }
        return null;
    }
}
