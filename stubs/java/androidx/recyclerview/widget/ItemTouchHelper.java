// Stand-in for AndroidX RecyclerView's ItemTouchHelper (not served as a usable jar): a horizontal drag on a row past the callback's threshold swipes it.
package androidx.recyclerview.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    final Callback mCallback;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mSelected;
    private float mDownX;
    private float mDownY;
    private float mDx;
    private boolean mSwiping;
    private int mSlop;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) return;
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(this);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            mSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(this);
        }
    }

    private int swipeDirs(RecyclerView.ViewHolder holder) {
        int flags = mCallback.getMovementFlags(mRecyclerView, holder);
        int dirs = (flags >> (ACTION_STATE_SWIPE * 8)) & 0xff;
        // START/END as LEFT/RIGHT for a left-to-right layout
        if ((dirs & START) != 0) dirs |= LEFT;
        if ((dirs & END) != 0) dirs |= RIGHT;
        return dirs;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mDx = 0;
                mSwiping = false;
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                mSelected = child == null ? null : rv.getChildViewHolder(child);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mSelected == null || !mCallback.isItemViewSwipeEnabled()) return false;
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                int dirs = swipeDirs(mSelected);
                boolean allowed = dx < 0 ? (dirs & LEFT) != 0 : (dirs & RIGHT) != 0;
                if (Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(dy) && allowed) {
                    mSwiping = true;
                    mDx = dx;
                    rv.invalidate();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mSwiping || mSelected == null) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDx = e.getX() - mDownX;
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                RecyclerView.ViewHolder holder = mSelected;
                float dx = e.getX() - mDownX;
                int dirs = swipeDirs(holder);
                int direction = dx < 0 ? LEFT : RIGHT;
                int width = holder.itemView.getWidth() > 0 ? holder.itemView.getWidth() : rv.getWidth();
                // The threshold is a share of the row's width, or of the list's width when the row
                // reports 0. For example, 0.5 of 1000 px needs a 500 px drag. AndroidX measures
                // against the RecyclerView's width. It also swipes on a fast fling below the
                // threshold, which this stub never does.
                boolean past = Math.abs(dx) >= mCallback.getSwipeThreshold(holder) * width;
                mSwiping = false;
                mSelected = null;
                mDx = 0;
                mCallback.clearView(rv, holder);
                if (past && (dirs & direction) != 0) {
                    mCallback.onSwiped(holder, direction);
                }
                rv.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel here always puts the row back. AndroidX handles a cancel like a
                // release, so a row already past the threshold is still swiped.
                if (mSelected != null) mCallback.clearView(rv, mSelected);
                mSwiping = false;
                mSelected = null;
                mDx = 0;
                rv.invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSwiping && mSelected != null) {
            mCallback.onChildDraw(c, parent, mSelected, mDx, 0f, ACTION_STATE_SWIPE, true);
        }
    }

    public abstract static class Callback {
        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * 8);
        }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * This stub never calls onMove, since it has no drag handling and never reads
         * isLongPressDragEnabled. AndroidX calls onMove when a dragged row passes over another.
         */
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }
    }

    public abstract static class SimpleCallback extends Callback {
        private int mDefaultSwipeDirs;
        private int mDefaultDragDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            mDefaultSwipeDirs = swipeDirs;
            mDefaultDragDirs = dragDirs;
        }

        public void setDefaultSwipeDirs(int defaultSwipeDirs) {
            mDefaultSwipeDirs = defaultSwipeDirs;
        }

        public void setDefaultDragDirs(int defaultDragDirs) {
            mDefaultDragDirs = defaultDragDirs;
        }

        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return mDefaultSwipeDirs;
        }

        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return mDefaultDragDirs;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(getDragDirs(recyclerView, viewHolder), getSwipeDirs(recyclerView, viewHolder));
        }
    }
}
