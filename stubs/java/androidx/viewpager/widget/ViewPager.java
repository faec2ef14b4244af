// Stand-in for AndroidX ViewPager (not served as a usable jar): asks its PagerAdapter for the current page (and one either side) and shows the current one, side by side, paging on setCurrentItem or a horizontal swipe.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    static class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private int mOffscreenPageLimit = 1;
    private List<OnPageChangeListener> mOnPageChangeListeners;
    private OnPageChangeListener mOnPageChangeListener;
    private List<OnAdapterChangeListener> mAdapterChangeListeners;
    private PageTransformer mPageTransformer;
    private PagerObserver mObserver;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override public void onPageSelected(int position) {}
        @Override public void onPageScrollStateChanged(int state) {}
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private class PagerObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPagerObserver(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeNonDecorViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        PagerAdapter old = mAdapter;
        mAdapter = adapter;
        if (adapter != null) {
            if (mObserver == null) mObserver = new PagerObserver();
            adapter.setViewPagerObserver(mObserver);
            populate();
        }
        if (mAdapterChangeListeners != null) {
            for (OnAdapterChangeListener l : new ArrayList<>(mAdapterChangeListeners)) {
                l.onAdapterChanged(this, old, adapter);
            }
        }
    }

    private void removeNonDecorViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!lp.isDecor) removeViewAt(i);
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        if (mAdapterChangeListeners == null) mAdapterChangeListeners = new ArrayList<>();
        mAdapterChangeListeners.add(listener);
    }

    public void removeOnAdapterChangeListener(OnAdapterChangeListener listener) {
        if (mAdapterChangeListeners != null) mAdapterChangeListeners.remove(listener);
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Pages jump at once: smoothScroll is ignored and no SETTLING state is sent. Listeners get one
     * onPageScrolled at offset 0 and then IDLE, even when the item is unchanged. The real
     * ViewPager animates the scroll when smoothScroll is true.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        if (item < 0) item = 0;
        else if (item >= mAdapter.getCount()) item = mAdapter.getCount() - 1;
        boolean changed = mCurItem != item;
        mCurItem = item;
        populate();
        if (changed) {
            dispatchOnPageSelected(item);
        }
        dispatchOnPageScrolled(item, 0f, 0);
        dispatchOnScrollStateChanged(SCROLL_STATE_IDLE);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
        requestLayout();
    }

    /**
     * This is empty, so no gap is left between pages, unlike the real ViewPager, which spaces
     * pages by this many pixels.
     */
    public void setPageMargin(int marginPixels) {
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null) mOnPageChangeListeners = new ArrayList<>();
        mOnPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) mOnPageChangeListeners.remove(listener);
    }

    public void clearOnPageChangeListeners() {
        if (mOnPageChangeListeners != null) mOnPageChangeListeners.clear();
    }

    private List<OnPageChangeListener> listeners() {
        ArrayList<OnPageChangeListener> all = new ArrayList<>();
        if (mOnPageChangeListener != null) all.add(mOnPageChangeListener);
        if (mOnPageChangeListeners != null) all.addAll(mOnPageChangeListeners);
        return all;
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener l : listeners()) l.onPageSelected(position);
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener l : listeners()) l.onPageScrolled(position, offset, offsetPixels);
    }

    private void dispatchOnScrollStateChanged(int state) {
        for (OnPageChangeListener l : listeners()) l.onPageScrollStateChanged(state);
    }

    void dataSetChanged() {
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        boolean needPopulate = false;
        int newCurItem = mCurItem;
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) continue;
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) newCurItem = Math.max(0, Math.min(mCurItem, count - 1));
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == mCurItem) newCurItem = newPos;
                ii.position = newPos;
                needPopulate = true;
            }
        }
        mAdapter.finishUpdate(this);
        if (newCurItem >= count) newCurItem = Math.max(0, count - 1);
        boolean changed = newCurItem != mCurItem;
        mCurItem = newCurItem;
        populate();
        if (changed) dispatchOnPageSelected(newCurItem);
        requestLayout();
    }

    void populate() {
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        int first = Math.max(0, mCurItem - mOffscreenPageLimit);
        int last = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < first || ii.position > last) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = first; pos <= last; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
        ItemInfo cur = infoForPosition(mCurItem);
        if (cur != null) mAdapter.setPrimaryItem(this, mCurItem, cur.object);
        mAdapter.finishUpdate(this);
        requestLayout();
        invalidate();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) return ii;
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        if (mAdapter == null) return null;
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) return ii;
        }
        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!checkLayoutParams(params)) params = generateLayoutParams(params);
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int childW = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int height;
        if (hMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            int childH = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(childW, childH);
        } else {
            int max = 0;
            int childH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childW, childH);
                max = Math.max(max, child.getMeasuredHeight());
            }
            height = max + getPaddingTop() + getPaddingBottom();
            if (hMode == MeasureSpec.AT_MOST) height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int pageW = width - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            ItemInfo ii = infoForChild(child);
            // Pages are placed one pager width apart relative to the current page, with scrollX
            // left at 0, so paging moves the children rather than scrolling. A view with no
            // ItemInfo, decor views included, sits at offset 0, whereas the real ViewPager lays
            // decor views out by their gravity.
            int offset = ii == null ? 0 : (ii.position - mCurItem) * width;
            int left = getPaddingLeft() + offset;
            int top = getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (mPageTransformer != null && ii != null && pageW > 0) {
                // The transformer gets whole-number positions, and only when layout runs, not the
                // fractional positions the real ViewPager passes as pages scroll.
                mPageTransformer.transformPage(child, ii.position - mCurItem);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    dispatchOnScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                mDragging = false;
                // A page turns only on release, after a move of more than the larger of the slop
                // and a third of the width (360px on a 1080px pager). The content does not follow
                // the finger and fling speed is not considered, unlike the real ViewPager.
                if (Math.abs(dx) > Math.max(mTouchSlop, getWidth() / 3)) {
                    setCurrentItem(dx < 0 ? mCurItem + 1 : mCurItem - 1);
                } else {
                    dispatchOnScrollStateChanged(SCROLL_STATE_IDLE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null) return false;
        return direction < 0 ? mCurItem > 0 : mCurItem < mAdapter.getCount() - 1;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // This keeps the width and height, where the real ViewPager hands back default
        // MATCH_PARENT params.
        LayoutParams lp = new LayoutParams();
        lp.width = p.width;
        lp.height = p.height;
        return lp;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public boolean isDecor;
        public int gravity;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            // layout_gravity is not read, so gravity stays 0; the real params read it from the
            // attributes.
            super(context, attrs);
        }
    }
}
