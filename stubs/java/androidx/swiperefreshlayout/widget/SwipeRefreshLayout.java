// Stand-in for AndroidX SwipeRefreshLayout (not served as a usable jar): a FrameLayout where pulling the content down past a distance (when it is at its top) starts a refresh and shows a spinner.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private ProgressBar mSpinner;
    private float mDownY;
    private boolean mPulling;
    private final int mSlop;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing && mSpinner == null) {
            // The spinner is a plain ProgressBar child, made on first use and then only shown or
            // hidden; the real widget animates its own circle view.
            mSpinner = new ProgressBar(getContext());
            addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        if (mSpinner != null) {
            mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
            if (refreshing) mSpinner.bringToFront();
        }
    }

    /**
     * This is empty here, so the colors are ignored; the real widget applies them to its spinner.
     */
    public void setColorSchemeResources(int... colorResIds) {
    }

    public void setColorSchemeColors(int... colors) {
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mSpinner) return child;
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View t = target();
        return t != null && t.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mSlop) mPulling = true;
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                return !canChildScrollUp();
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mSlop) mPulling = true;
                return true;
            case MotionEvent.ACTION_UP:
                // A refresh needs a release at least 64dp below the down point; the real widget
                // scales the drag by a 0.5 rate before comparing it with its trigger distance.
                float distance = 64 * getResources().getDisplayMetrics().density;
                if (mPulling && ev.getY() - mDownY >= distance) {
                    setRefreshing(true);
                    if (mListener != null) mListener.onRefresh();
                }
                mPulling = false;
                return true;
            default:
                mPulling = false;
                return true;
        }
    }
}
