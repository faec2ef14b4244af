// Stand-in for AndroidX RecyclerView's GridLayoutManager (not served as a usable jar): items in rows of spanCount cells.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mSpanCount = spanCount;
    }

    @Override
    int getSpanCountInternal() {
        return mSpanCount;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanCount(int spanCount) {
        // There is no check here. AndroidX throws IllegalArgumentException for a span count below
        // 1.
        mSpanCount = spanCount;
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }
}
