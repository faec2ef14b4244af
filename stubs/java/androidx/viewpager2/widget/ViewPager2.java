// Stand-in for AndroidX ViewPager2 (not served as a usable jar): creates and binds the RecyclerView.Adapter's holder for the current page (and offscreen-limit pages either side) and shows the current one.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ViewPager2 extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    private final FrameLayout mPages;
    private RecyclerView.Adapter mAdapter;
    private final SparseArray<RecyclerView.ViewHolder> mHolders = new SparseArray<>();
    private final ArrayList<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    private PageTransformer mPageTransformer;
    private int mCurrentItem;
    private int mOrientation = ORIENTATION_HORIZONTAL;
    private int mOffscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT;
    private boolean mUserInputEnabled = true;
    private boolean mPendingInitialSelect;
    // pages added to the adapter after setAdapter (without a notify) appear at the next layout, as on a device
    private boolean mPopulateOnLayout;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() { dataSetChanged(); }
        @Override public void onItemRangeChanged(int positionStart, int itemCount) {
            for (int p = positionStart; p < positionStart + itemCount; p++) {
                RecyclerView.ViewHolder holder = mHolders.get(p);
                if (holder != null) mAdapter.bindViewHolder(holder, p);
            }
        }
        @Override public void onItemRangeInserted(int positionStart, int itemCount) { dataSetChanged(); }
        @Override public void onItemRangeRemoved(int positionStart, int itemCount) { dataSetChanged(); }
        @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) { dataSetChanged(); }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        mPages = new FrameLayout(context);
        mPages.setId(View.generateViewId());
        addView(mPages, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            removeAllPages();
            // Attach and detach are reported with a null RecyclerView; AndroidX passes its inner
            // RecyclerView.
            mAdapter.onDetachedFromRecyclerView(null);
        }
        mAdapter = adapter;
        mCurrentItem = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(null);
            populate();
            mPendingInitialSelect = adapter.getItemCount() > 0;
            mPopulateOnLayout = !mPendingInitialSelect;
        }
        requestLayout();
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getItemCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getItemCount() - 1));
        if (item == mCurrentItem && mScrollState == SCROLL_STATE_IDLE && !mPendingInitialSelect) return;
        mPendingInitialSelect = false;
        mCurrentItem = item;
        populate();
        // The change is instant: callbacks get SETTLING (only with smoothScroll), the selection,
        // one onPageScrolled at offset 0 and IDLE before this returns, while AndroidX animates and
        // reports fractional offsets frame by frame.
        if (smoothScroll) dispatchScrollState(SCROLL_STATE_SETTLING);
        for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageSelected(item);
        for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageScrolled(item, 0f, 0);
        dispatchScrollState(SCROLL_STATE_IDLE);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public int getScrollState() {
        return mScrollState;
    }

    private void dispatchScrollState(int state) {
        if (mScrollState == state) return;
        mScrollState = state;
        for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageScrollStateChanged(state);
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.remove(callback);
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1 && limit != OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            throw new IllegalArgumentException("Offscreen page limit must be OFFSCREEN_PAGE_LIMIT_DEFAULT or a number > 0");
        }
        mOffscreenPageLimit = limit;
        populate();
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setUserInputEnabled(boolean enabled) {
        mUserInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return mUserInputEnabled;
    }

    public void setPageTransformer(PageTransformer transformer) {
        mPageTransformer = transformer;
        requestTransform();
    }

    public void requestTransform() {
        if (mPageTransformer == null) return;
        for (int i = 0; i < mHolders.size(); i++) {
            // Positions are whole page distances from the current item, e.g. -1 for the page
            // before it, since nothing scrolls; AndroidX passes fractional positions during a
            // scroll.
            mPageTransformer.transformPage(mHolders.valueAt(i).itemView, mHolders.keyAt(i) - mCurrentItem);
        }
    }

    private void removeAllPages() {
        for (int i = mHolders.size() - 1; i >= 0; i--) {
            removePage(mHolders.keyAt(i));
        }
    }

    private void removePage(int position) {
        RecyclerView.ViewHolder holder = mHolders.get(position);
        if (holder == null) return;
        mHolders.remove(position);
        mAdapter.onViewDetachedFromWindow(holder);
        mPages.removeView(holder.itemView);
        mAdapter.onViewRecycled(holder);
    }

    void dataSetChanged() {
        if (mAdapter == null) return;
        // Any insert, remove, move or full change recycles every page and builds them again, so a
        // FragmentStateAdapter gets new fragments; AndroidX keeps pages that survive the change.
        removeAllPages();
        int count = mAdapter.getItemCount();
        int old = mCurrentItem;
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, count - 1));
        populate();
        if (old != mCurrentItem && count > 0) {
            for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageSelected(mCurrentItem);
        }
    }

    void populate() {
        if (mAdapter == null) return;
        int count = mAdapter.getItemCount();
        // With the default limit of -1 only the current page gets a holder; AndroidX then leaves
        // offscreen pages to RecyclerView's own layout and cache.
        int limit = Math.max(0, mOffscreenPageLimit);
        int first = Math.max(0, mCurrentItem - limit);
        int last = Math.min(count - 1, mCurrentItem + limit);
        for (int i = mHolders.size() - 1; i >= 0; i--) {
            int p = mHolders.keyAt(i);
            if (p < first || p > last) removePage(p);
        }
        for (int p = first; p <= last; p++) {
            if (mHolders.get(p) != null) continue;
            RecyclerView.ViewHolder holder = mAdapter.createViewHolder(mPages, mAdapter.getItemViewType(p));
            mHolders.put(p, holder);
            mAdapter.bindViewHolder(holder, p);
            mPages.addView(holder.itemView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mAdapter.onViewAttachedToWindow(holder);
        }
        for (int i = 0; i < mHolders.size(); i++) {
            // Pages aren't laid side by side: each kept page fills the same FrameLayout and only
            // the current one is VISIBLE, unlike AndroidX, where neighbours sit next to each other
            // in a RecyclerView.
            mHolders.valueAt(i).itemView.setVisibility(mHolders.keyAt(i) == mCurrentItem ? View.VISIBLE : View.GONE);
        }
        requestTransform();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mPages, widthMeasureSpec, heightMeasureSpec);
        int w = mPages.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int h = mPages.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mPages.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        if (mPopulateOnLayout && mAdapter != null && mAdapter.getItemCount() > 0) {
            mPopulateOnLayout = false;
            mPendingInitialSelect = true;
            post(new Runnable() {
                @Override public void run() { populate(); }
            });
        }
        if (mPendingInitialSelect && mAdapter != null && mAdapter.getItemCount() > 0) {
            mPendingInitialSelect = false;
            final int item = mCurrentItem;
            post(new Runnable() {
                @Override public void run() {
                    for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageSelected(item);
                    for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageScrolled(item, 0f, 0);
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mUserInputEnabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float along = mOrientation == ORIENTATION_HORIZONTAL ? ev.getX() - mDownX : ev.getY() - mDownY;
                float across = mOrientation == ORIENTATION_HORIZONTAL ? ev.getY() - mDownY : ev.getX() - mDownX;
                if (Math.abs(along) > mTouchSlop && Math.abs(along) > Math.abs(across)) {
                    mDragging = true;
                    dispatchScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mUserInputEnabled || mAdapter == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                float along = mOrientation == ORIENTATION_HORIZONTAL ? ev.getX() - mDownX : ev.getY() - mDownY;
                int size = mOrientation == ORIENTATION_HORIZONTAL ? getWidth() : getHeight();
                // Only release distance counts: past a third of the pager, e.g. 361 px on a 1080
                // px width, it moves one page; the page doesn't track the finger and velocity is
                // ignored, unlike AndroidX's snapping.
                if (Math.abs(along) > Math.max(mTouchSlop, size / 3)) {
                    setCurrentItem(along < 0 ? mCurrentItem + 1 : mCurrentItem - 1, true);
                }
                dispatchScrollState(SCROLL_STATE_IDLE);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                dispatchScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null || mOrientation != ORIENTATION_HORIZONTAL) return false;
        return direction < 0 ? mCurrentItem > 0 : mCurrentItem < mAdapter.getItemCount() - 1;
    }
}
