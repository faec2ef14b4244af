// Stand-in for AndroidX RecyclerView's StaggeredGridLayoutManager (not served as a usable jar): items in spanCount lines.
package androidx.recyclerview.widget;

/**
 * Unlike the library, setSpanCount here requests a layout even when the count is unchanged.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int mSpanCount;
    private int mOrientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = spanCount;
        mOrientation = orientation;
    }

    @Override
    int getOrientationInternal() {
        return mOrientation;
    }

    @Override
    int getSpanCountInternal() {
        return mSpanCount;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }
}
