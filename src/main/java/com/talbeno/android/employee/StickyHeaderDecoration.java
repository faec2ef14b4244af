/*
 * Draws section headers over a RecyclerView and keeps the current section's header pinned at the
 * top while its items scroll. Items are grouped by the header id that StickyHeaderAdapter returns.
 * getItemOffsets reserves space above the first item of each group, and onDrawOver creates, binds,
 * measures and draws a header for each group visible on screen. The header of the topmost visible
 * child is clamped to the top edge, and the next group's header pushes it up as it approaches.
 */
package com.talbeno.android.employee;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Supplies the header views and header ids for {@link StickyHeaderDecoration}.
     */
    public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
        /**
         * Creates a new header ViewHolder.
         *
         * @param parent the parent {@link ViewGroup}
         * @return header ViewHolder
         */
        T onCreateHeaderViewHolder(ViewGroup parent);

        /**
         * Bind the data in the sticky header view.
         *
         * @param holder   to be updated
         * @param position adapter position
         */
        void onBindHeaderViewHolder(T holder, int position);

        /**
         * Get header id for the item in position.
         *
         * @param position adapter position
         * @return header id or -1 if item at
         * position doesn't have header
         */
        long getHeaderId(int position);
    }


    /**
     * Every header view comes from this adapter. A new header ViewHolder is created on each offset
     * or draw call and is not cached.
     */
    private StickyHeaderAdapter headerAdapter;


    public StickyHeaderDecoration(StickyHeaderAdapter headerAdapter) {
        this(headerAdapter, false);
    }

    private StickyHeaderDecoration(StickyHeaderAdapter headerAdapter, boolean renderInline) {
        this.headerAdapter = headerAdapter;
    }

    /**
     * Sets up a layout for the header view based on the RecyclerView's layout
     */
    private RecyclerView.ViewHolder initHeaderView(RecyclerView parent, int pos) {
        RecyclerView.ViewHolder holder = headerAdapter.onCreateHeaderViewHolder(parent);
        View header = holder.itemView;
        headerAdapter.onBindHeaderViewHolder(holder, pos);
        // Width is forced to the parent's width minus its horizontal padding. Height is measured
        // unconstrained, so the header takes its own wrap or fixed size. The header view must
        // already have layout params, because they are read directly.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                header.getLayoutParams().height);

        header.measure(childWidth, childHeight);
        // Laying out at the origin gives the view a real height, which getHeaderHeight reads
        // through getHeight.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        return holder;
    }

    private int getHeaderHeight(View header) {
        return header.getHeight();
    }

    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        int headerHeight = getHeaderHeight(header);
        // By default the header sits directly above its child. For example, a child at y 120 with
        // a 40 pixel header puts the header at 80.
        int top = ((int) child.getY()) - headerHeight;
        // Only the first visible child's header sticks; the headers of other children stay
        // attached above them.
        if (layoutPos == 0) {
            final int count = parent.getChildCount();
            final long currentId = headerAdapter.getHeaderId(adapterPos);
            // find next view with header and compute the offscreen push if needed
            for (int i = 1; i < count; i++) {
                int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (adapterPosHere != RecyclerView.NO_POSITION) {
                    long nextId = headerAdapter.getHeaderId(adapterPosHere);
                    if (nextId != currentId) {
                        final View next = parent.getChildAt(i);
                        // The sticky header is pushed up when the next group's child comes within
                        // the two headers' combined height of the top. For example, with both
                        // headers 40 high and the next child at y 70, 70 - 80 = -10, so the header
                        // is drawn 10 pixels above the edge.
                        final int offset = ((int) next.getY()) - (headerHeight + initHeaderView(parent, adapterPosHere).itemView.getHeight());
                        if (offset < 0) {
                            return offset;
                        } else {
                            // Only the first child with a different header id matters; if it is
                            // far enough down, no push is needed.
                            break;
                        }
                    }
                }
            }

            // Without a push, the header is clamped to the top edge, so it stays visible after its
            // first item has scrolled past.
            top = Math.max(0, top);
        }
        return top;
    }

    private boolean isHeaderPosition(int position) {
        return headerAdapter.getHeaderId(position) != RecyclerView.NO_ID;
    }

    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            // Walks back from pos until the header id changes; pos is first in its group only when
            // the change is at pos - 1. With ids A, A, B, B, position 2 returns true and position
            // 3 returns false. If no earlier item has a different id, the result is false, so in
            // the leading group only position 0 counts.
            for (int j = pos; j >= 0; j--) {
                if (headerAdapter.getHeaderId(j) != headerAdapter.getHeaderId(pos)) {
                    return j + 1 == pos;
                }
            }
            return false;
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Space is reserved only above the first item of a group that has a header; every other
        // item gets zero offsets.
        if (pos != RecyclerView.NO_POSITION && isHeaderPosition(pos) && isFirstInGroup(pos)) {
            View header = initHeaderView(parent, pos).itemView;
            outRect.set(0, getHeaderHeight(header), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int count = parent.getChildCount();
        // Starts at -1, the no-header id, so the first visible child with a header always gets a
        // header drawn.
        long prevHeaderId = -1;

        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);

            if (adapterPos != RecyclerView.NO_POSITION && isHeaderPosition(adapterPos)) {
                long headerId = headerAdapter.getHeaderId(adapterPos);
                // Children are visited in layout order, so one header is drawn for each run of
                // equal ids on screen, at that run's first visible child.
                if (headerId != prevHeaderId) {
                    prevHeaderId = headerId;
                    View header = initHeaderView(parent, adapterPos).itemView;

                    // Saving and restoring the canvas around the translation draws each header at
                    // its own position without shifting later drawing.
                    c.save();
                    final int left = child.getLeft();
                    final int top = getHeaderTop(parent, child, header, adapterPos, layoutPos);
                    c.translate(left, top);
                    header.setTranslationX(left);
                    header.setTranslationY(top);
                    header.draw(c);
                    c.restore();
                }
            }
        }
    }
}
