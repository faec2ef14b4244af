/*
 * RecyclerView decoration that draws section headers above groups of items and keeps the current
 * group's header pinned at the top. The adapter supplies a header id for each position, with -1
 * meaning no header, and creates and binds the header views. getItemOffsets reserves the header's
 * height above the first item of each group. onDrawOver draws a header for each new group id among
 * the visible children, at the position getHeaderOffset computes. Header views are created, bound,
 * measured and laid out anew on every use, not cached.
 */
package app.sync;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Contract for the adapter: consecutive positions with the same header id form one group, and
     * -1 means no header.
     */
    public  interface StickyAdapter<T extends RecyclerView.ViewHolder> {

        long getHeaderId(int position);

         T onCreateHeaderViewHolder(ViewGroup parent);

         void onBindHeaderViewHolder(T holder, int position);
     }

    public StickyAdapter  adapter;

    /**
     * Returns the top position of the header for the given item. The first visible
     * header is pushed up when the header of the next group reaches it.
     */
    private int getHeaderOffset(RecyclerView parent, View itemView, View headerView, int adapterPos, int layoutPos) {
        // offset is the header height, so difference places the header directly above the item. An
        // item at y 200 with a 40-pixel header gives 160.
        int offset = getHeaderHeight(headerView);
        int itemViewY = (int) itemView.getY();
        int difference = itemViewY - offset;

        // The first visible child carries the sticky header for its group.
        if (layoutPos == 0) {
            final int count = parent.getChildCount();
            final long preGroupId = adapter.getHeaderId(adapterPos);
            // Finds the first visible item of the next group, the only item that can push the
            // sticky header.
            for (int i = 1; i < count; i++) {
                int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (adapterPosHere != RecyclerView.NO_POSITION) {
                    long groupId = adapter.getHeaderId(adapterPosHere);
                    if (groupId != preGroupId) {
                        View nextItemView = parent.getChildAt(i);
                        RecyclerView.ViewHolder viewHolder = createHeaderView(parent, adapterPosHere);
                        int headerHeight = viewHolder.itemView.getHeight();
                        int nextHeaderOffset = offset + headerHeight;
                        int nextItemViewY = (int) nextItemView.getY();
                        int nextDifference = nextItemViewY - nextHeaderOffset;

                        // When the next group's item comes closer than the two header heights
                        // together, the sticky header moves up by the overlap. Example: with
                        // headers 40 high and the next group's item at y 60, 60 - 80 = -20, so the
                        // header is drawn 20 pixels above the top.
                        if ( nextDifference < 0) {
                            return nextDifference;
                        } else {
                            break;
                        }
                    }
                }
            }

            // Otherwise the header stays pinned at 0, even after its item has scrolled above the
            // top.
            return Math.max(0, difference);
        } else {
            return difference;
        }
    }

    public StickyHeaderDecoration(StickyAdapter adapter) {
        this(adapter, false);
    }

    public StickyHeaderDecoration(StickyAdapter adapter, boolean renderInline) {
        this.adapter = adapter;



    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        final int adapterPos = parent.getChildAdapterPosition(view);
        // Space is reserved only above an item that has a header and starts its group.
        if (adapterPos != RecyclerView.NO_POSITION && hasHeader(adapterPos) && isFirstInGroup(adapterPos)) {
            View header = createHeaderView(parent, adapterPos).itemView;
            // The header's measured height becomes the top inset, pushing the item down to make
            // room for the header.
            outRect.set(0, getHeaderHeight(header), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Draws the header views onto canvas for display.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int count = parent.getChildCount();
        // Tracks the last drawn group id. Items without a header are filtered out before the
        // comparison, so the initial -1 never stops a draw.
        long preChildGroupId = -1;

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos != RecyclerView.NO_POSITION && hasHeader(adapterPos)) {

                final long childGroupId = adapter.getHeaderId(adapterPos);
                // Only the first visible child of each group draws a header. The top visible row
                // therefore gets one even when it is not the first item of its group.
                if (childGroupId != preChildGroupId) {
                    RecyclerView.ViewHolder viewHolder = createHeaderView(parent, adapterPos);
                    View header = viewHolder.itemView;
                    preChildGroupId = childGroupId;
                    // save and restore keep this translation from moving the headers drawn after
                    // it.
                    c.save();
                    final int left = child.getLeft();
                    final int top = getHeaderOffset(parent, child, header, adapterPos, i);

                    c.translate(left, top);

                        header.setTranslationX(left);
                        header.setTranslationY(top);

                    header.draw(c);
                    c.restore();
                }
            }
        }
    }

    private int getHeaderHeight(View header) {
        // This works because createHeaderView lays out the header before returning it; a view that
        // has not been laid out would report 0.
        return header.getHeight();
    }

    /**
     * Creates a new header view holder, binds the section header data to it
     * and measures and lays out its view.
     *
     * @param parent       the header's view parent
     * @param adapterPos   the header's item position to bind data from
     * @return the header view holder with data from the adapter bound.
     */
    private RecyclerView.ViewHolder createHeaderView(RecyclerView parent, int adapterPos) {

        final RecyclerView.ViewHolder holder =   adapter.onCreateHeaderViewHolder(parent);
        final View header = holder.itemView;

          adapter.onBindHeaderViewHolder(holder, adapterPos);

        // The width is fixed to the RecyclerView's width and the height is left free, both less
        // the padding. The header is as wide as the list and as tall as its content needs.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                header.getLayoutParams().height);



        header.measure(childWidth, childHeight);

        // The header is laid out at the origin, and onDrawOver moves it into place by translating
        // the canvas.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        return holder;
    }

    private boolean hasHeader(int adapterPos) {
        return adapter.getHeaderId(adapterPos) != -1;
    }

    /**
     * Determines if an item is the first in its section.
     *
     * @param adapterPos The adapter adapterPos to check.
     * @return true if the item at adapterPos is the first in its section.
     */
    private boolean isFirstInGroup(int adapterPos) {
        if (adapterPos == 0) {
            return true;
        } else {
            // The second test can hold only for the position directly before adapterPos, so the
            // result is true exactly when that item's header id differs. Example: ids A, A, B give
            // true for position 2 and false for position 1.
            for (int previousPosition = adapterPos; previousPosition >= 0; previousPosition--) {

                if (adapter.getHeaderId(previousPosition) != adapter.getHeaderId(adapterPos) && previousPosition + 1 == adapterPos) {
                    return true;
                }
            }
            return false;
        }
    }
}
