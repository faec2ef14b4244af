/*
 * Draws group headers over a RecyclerView using a small adapter interface. Items with equal header
 * ids form one group, and an id of -1 means no header. getItemOffsets leaves a gap the height of
 * the header above each group's first item. onDrawOver fills those gaps by building, measuring and
 * drawing a header view wherever the id changes among the visible children. The first visible
 * child's header is held at the top of the list and is pushed up when the next group's header
 * reaches it.
 */
package com.talbeno.android.adl;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration that draws a header above the first item of each group.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Raw-typed so one decoration can hold any StickyHeaderAdapter; all header ids, holders and
     * bindings come from it.
     */
    private StickyHeaderAdapter adapter;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this(adapter, false);
    }

    public StickyHeaderDecoration(StickyHeaderAdapter adapter, boolean renderInline) {
        this.adapter = adapter;
    }

    /**
     * Items with equal ids from getHeaderId share one header, and -1 marks an item with none.
     * createHeaderViewHolder is called every time a header is measured or drawn here, since no
     * holder is kept.
     */
    public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
        long getHeaderId(int position);
        T createHeaderViewHolder(ViewGroup parent);

        void bindHeaderViewHolder(T holder, int position);
    }

    /**
     * Creates and binds a header holder, then measures and lays it out by hand. The header is
     * never attached to the RecyclerView, so without this it would report a size of zero.
     */
    private RecyclerView.ViewHolder initHeaderView(RecyclerView parent, int position) {
        RecyclerView.ViewHolder holder = adapter.createHeaderViewHolder(parent);
        View header = holder.itemView;
        try {
            adapter.bindHeaderViewHolder(holder, position);
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();

            // Measure child views of the header
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            // Width is fixed to the list's measured width while height is unspecified, so the
            // header can be as tall as its content needs.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

            // getChildMeasureSpec removes the list's padding and applies the header's own layout
            // params; for example a 1080 wide list with 16 padding on each side and MATCH_PARENT
            // gives an exact 1048.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), layoutParams.width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), layoutParams.height);

            header.measure(childWidth, childHeight);
            // Laying out at the origin makes getHeight return the measured height; where the
            // header appears on screen is set later by translating the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Non-zero only after initHeaderView has run layout on the view.
     */
    private int getHeaderHeight(View header) {
        return header.getHeight();
    }

    /**
     * Returns the y at which to draw the header: just above the child, except for the first
     * visible child (layoutPos 0), whose header is clamped to the list top or pushed above it by
     * the next group.
     */
    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        int headerHeight = 0;
        int top = 0;
        try {
            headerHeight = getHeaderHeight(header);
            top = ((int) child.getY()) - headerHeight;
            if (layoutPos == 0) {
                final int count = parent.getChildCount();
                final long currentId = adapter.getHeaderId(adapterPos);
                // find next view with header and compute the offscreen push if needed
                for (int i = 1; i < count; i++) {
                    int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
                    if (adapterPosHere != RecyclerView.NO_POSITION) {
                        long nextId = adapter.getHeaderId(adapterPosHere);
                        if (nextId != currentId) {
                            final View next = parent.getChildAt(i);
                            // The push is how far the next group's item sits above the space both
                            // headers need; for example headerHeight 40, next header 40 and
                            // next.getY() 60 give offset -20, so this header is drawn 20 pixels
                            // above the top.
                            final int offset = ((int) next.getY()) - (headerHeight + initHeaderView(parent, adapterPosHere).itemView.getHeight());
                            if (offset < 0) {
                                return offset;
                            } else {
                                // Only the first child with a different id matters; if it leaves
                                // enough room, the header falls through to the clamp.
                                break;
                            }
                        }
                    }
                }

                // Clamping keeps a partly scrolled-off group's header stuck at the top; child y
                // -100 with height 40 gives -140, which is drawn at 0.
                top = Math.max(0, top);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return top;
    }

    /**
     * -1 is the id an adapter returns for items without a header.
     */
    private boolean hasHeader(int position) {
        return adapter.getHeaderId(position) != -1;
    }

    /**
     * True for position 0 or when the item just before position has a different id; ids further
     * back never change the result. With ids A, A, B, position 2 returns true at i = 1, while
     * position 1 only meets equal ids and returns false.
     */
    private boolean isGroupStart(int position) {
        if (position == 0) {
            return true;
        }
        for (int i = position; i >= 0; i--) {
            final long currentId = adapter.getHeaderId(position);
            if (adapter.getHeaderId(i) != currentId)
                if (i + 1 == position) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Reserves space above the first item of each group for its header.
     *
     * @param outRect This is the per-view rectangle to set for the offsets of the child.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        try {
            int pos = parent.getChildAdapterPosition(view);
            int headerHeight = 0;
            if (pos != RecyclerView.NO_POSITION && hasHeader(pos) && isGroupStart(pos)) {
                // A header is built and measured on every call just to learn its height; nothing
                // is cached between items.
                View header = initHeaderView(parent, pos).itemView;
                headerHeight = getHeaderHeight(header);
            }
            // Only the top is offset, so headers never add space beside or below items.
            outRect.set(0, headerHeight, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the header of each group above its first visible item.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // hasHeader skips items whose id is -1, so this start value matches no drawn id. The first
        // visible child with a header therefore always gets one, and that is the sticky header.
        long previousHeaderId = -1;
        final int count = parent.getChildCount();
        try {
            for (int layoutPos = 0; layoutPos < count; layoutPos++) {
                final View child = parent.getChildAt(layoutPos);
                final int adapterPos = parent.getChildAdapterPosition(child);
                if (adapterPos != RecyclerView.NO_POSITION && hasHeader(adapterPos)) {
                    long headerId = adapter.getHeaderId(adapterPos);
                    // Children are visited in layout order, so a header is drawn only where the id
                    // differs from the previous child that had a header.
                    if (headerId != previousHeaderId) {
                        previousHeaderId = headerId;
                        final View header = initHeaderView(parent, adapterPos).itemView;
                        // save and restore keep one header's translation from shifting the next.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
