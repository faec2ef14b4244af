/*
 * Stacks three children in a RelativeLayout: a ListView, a container that pins the current
 * section's header over the list's top, and a custom scrollbar strip on the right. A
 * SectionedBaseAdapter supplies rows and tells which positions and sections have headers. On each
 * scroll, the inner HeaderScrollListener asks it which section lies under the pinned header and
 * swaps, pushes or snaps the header view to match. Every scroll event is first forwarded to an
 * optional outside listener. Header tracking begins only after the first scroll-state change, and
 * the scrollbar strip's padding follows the list's scroll metrics and fades after each move.
 */
package adapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talbeno.android.digitalagency.R;

public class SectionListView extends RelativeLayout {

    private ScrollableListView listView;
    private SectionedBaseAdapter adapter;
    private View headerView;
    private RelativeLayout headerContainer;
	private FrameLayout scrollbarContainer;
	/**
	 * The inner ListView's own listener slot is taken by HeaderScrollListener, so an outside
	 * listener is kept here and called from it.
	 */
	private OnScrollListener scrollListener;
	
	/**
	 * Example: 2 dp on a screen with density 2.0 gives 4 px.
	 */
	private float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}
    
    private void init(Context context, AttributeSet attrs) {
    	
    	// attrs is passed through to the inner list; the SectionListView(Context) constructor
    	// passes null.
    	listView = new ScrollableListView(getContext(), attrs);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_TOP);
        listView.setLayoutParams(lp);
        listView.setOnScrollListener(new HeaderScrollListener());
        // The built-in scrollbar is off because scrollbarContainer draws its own.
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new OnItemClickListener() {
        	
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		if(adapter != null) {
        			adapter.onItemClick(parent, view, position, id);					
				}
			}
		});
        // Child order sets drawing order: list first, then the header container above it, then the
        // scrollbar on top.
        this.addView(listView);
        
        headerContainer = new RelativeLayout(getContext());
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        headerContainer.setLayoutParams(lp);
        // Children sit at the container's bottom edge, so changing the container's height changes
        // how much of the header shows.
        headerContainer.setGravity(Gravity.BOTTOM);
        this.addView(headerContainer);
		
        Drawable dr = this.getResources().getDrawable(R.drawable.scrollbar_handle_holo_light);
		scrollbarContainer = new FrameLayout(getContext());
		// The strip is as wide as the handle drawable's own width and runs the full height, 2 dp
		// from the right edge.
		lp = new RelativeLayout.LayoutParams(dr.getIntrinsicWidth(), LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.rightMargin = (int)dpToPx(2);
		this.scrollbarContainer.setLayoutParams(lp);
		
		ImageView scrollbar = new ImageView(context);
		scrollbar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollbar.setImageDrawable(dr);
		scrollbar.setScaleType(ScaleType.FIT_XY);
		this.scrollbarContainer.addView(scrollbar);
		// Starts hidden; updateScrollbar shows it only when the content is taller than the
		// viewport.
		this.scrollbarContainer.setVisibility(View.INVISIBLE);
		this.addView(this.scrollbarContainer);
    }
    
    public ListView getListView() {
    	return listView;
    }

    /**
     * The adapter is kept for the header queries and click forwarding done by the listener.
     */
    public void setAdapter(SectionedBaseAdapter adapter) {
    	this.adapter = adapter;
        listView.setAdapter(adapter);
    }
    
    /**
     * The ListView in this view sends scroll events to the same interface in this view. Set it here directly. 
     */
    
    public void setOnScrollListener(OnScrollListener l) {
    	scrollListener = l;
    }
    
    /**
     * Keeps the pinned-header state between scroll events; every field is updated only from
     * onScroll and the helpers it calls.
     */
    private class HeaderScrollListener implements OnScrollListener {

        /**
         * Last computed position under the header; -1 makes the first real scroll count as a
         * change.
         */
        private int lastFirstVisible = -1;
        /**
         * Signed change in that position since the last change: positive when scrolling down,
         * negative when scrolling up.
         */
        private int offset = 0;
		private int headerGroup = 0;
		/**
		 * targetHeight and headerHeight are the heights of the incoming and current headers, used
		 * to interpolate a push.
		 */
		private int targetHeight;
		private int headerHeight;
		private View currentHeader;
		private View pendingHeaderView;
		/**
		 * Set by invalidateHeader while one header pushes another; cleared by showHeader.
		 */
		private boolean needsUpdate = false;
		private boolean headerShown = false;
		/**
		 * Section whose header is in the container, or -1 when unknown.
		 */
		private int lastHeaderIndex = -1;
		/**
		 * Fades the scrollbar from opaque to transparent; restarted on each scroll.
		 */
		private AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		private boolean needsScroll = false;
		private boolean scrollStarted = false;

		/**
		 * Replaces the container's single child with the adapter's header for this section,
		 * passing the previous headerView for reuse. It measures the header at the container's
		 * width with unbounded height and sets the container's height to match, or to zero for a
		 * section without a header.
		 */
		private void updateHeader(int headerGroup) {
			if(headerContainer.getChildAt(0) != null) {
				headerContainer.removeViewAt(0);
			}
	    	if(adapter.isHeaderSection(headerGroup)) {
		        headerView = adapter.getHeaderView(headerGroup, headerView, headerContainer);
		        headerView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		        headerView.measure(MeasureSpec.makeMeasureSpec(headerContainer.getWidth(), MeasureSpec.EXACTLY),
		        		MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		    	headerContainer.getLayoutParams().height = headerView.getMeasuredHeight();
		    	headerView.scrollTo(0, 0);
		        headerContainer.scrollTo(0, 0);
				headerContainer.addView(headerView, 0);
			}
			else {
				headerContainer.getLayoutParams().height = 0;
				headerContainer.scrollTo(0, 0);
			}
	    	// Keeps the scrollbar drawn above the header container after its contents change.
	    	scrollbarContainer.bringToFront();
		}
		
		/**
		 * Returns the adapter position of the row under the bottom edge of the pinned header, or
		 * -1 with no visible rows.
		 */
		private int findHeaderPosition(int offset, int visibleCount) {
			
			if(visibleCount == 0) return -1;
			
	    	int sectionPosition = 0;
    		int y = listView.getChildAt(0).getTop();
	    	// Example: header 50 px, first row top at -10, rows 40 px, offset 5: y goes -10, 30,
	    	// 70 and stops at count 2, so 2 + 5 - 1 = 6, the row spanning 30..70.
	    	while(sectionPosition < visibleCount && y < headerContainer.getHeight()) {
	    		y += listView.getChildAt(sectionPosition).getHeight();
	    		sectionPosition++;
	    	}
	    	// With a zero-height container the loop never runs, and the max returns the first
	    	// visible item itself.
	    	sectionPosition += offset - 1;
	    	return Math.max(offset, sectionPosition);
		}

		/**
		 * Loads a header immediately and ends any pending push.
		 */
		private void showHeader(int position) {
			needsUpdate = false;
            updateHeader(position);
	        headerContainer.requestLayout();
			lastHeaderIndex = position;
	    }
		
		/**
		 * The parameter offset is the first visible item, used to turn adapter positions into
		 * child indexes; this.offset is the scroll direction field.
		 */
		private void prepareHeader(int sectionPosition, int offset) {
			if(this.offset > 0) {
		    	targetHeight = sectionPosition >= offset ? listView.getChildAt(sectionPosition - offset).getMeasuredHeight() : 0;
			}
			currentHeader = headerContainer.getChildAt(0);
			headerHeight = currentHeader != null ? currentHeader.getMeasuredHeight() : headerContainer.getHeight();
			// Scrolling up loads the previous section's header as pendingHeaderView (unless it is
			// already shown) and scrolls the container up by the current header's height.
			if(this.offset < 0) {
		    	if(lastHeaderIndex != headerGroup - 1) {
			    	// load section above
					updateHeader(Math.max(0, headerGroup - 1));
					pendingHeaderView = headerContainer.getChildAt(0);
		    	}
		    	targetHeight = headerContainer.getChildCount() > 0 ? headerContainer.getChildAt(0).getMeasuredHeight() : 0;
				headerContainer.scrollTo(0, headerHeight);
			}
			headerShown = currentHeader != null && headerHeight > 0 && targetHeight > 0;
		}

		/**
		 * Marks the header stale so the needsUpdate block in onScroll prepares a new push on the
		 * next events.
		 */
		private void invalidateHeader() {
			needsUpdate = true;
			headerShown = false;
	        lastHeaderIndex = -1;
		}
		
		/**
		 * Example: range 2000, extent 500, offset 500, list height 1000 gives top padding 250 and
		 * bottom 1000 - 1000 * 1000 / 2000 = 500, so the handle spans 250..500.
		 */
		private void updateScrollbar() {
			if(headerContainer == null || listView == null || scrollbarContainer == null) return;
			int offset = listView.computeVerticalScrollOffset();
			int range = listView.computeVerticalScrollRange();
			int extent = listView.computeVerticalScrollExtent();
			scrollbarContainer.setVisibility(extent >= range ? INVISIBLE : VISIBLE);
			if(extent >= range) return;
			int top = range != 0 ? offset * listView.getHeight() / range : listView.getHeight();
			int bottom = range != 0 ? listView.getHeight() - (offset + extent) * listView.getHeight() / range : 0;
			scrollbarContainer.setPadding(0, top, 0, bottom);

			// The restarted animation holds full opacity for 1 s, fades over 2 s, then stays
			// transparent until the next scroll.
			anim.reset();
			anim.setFillBefore(true);
			anim.setFillAfter(true);
			anim.setStartOffset(1000);
			anim.setDuration(2000);
			scrollbarContainer.clearAnimation();
			scrollbarContainer.startAnimation(anim);
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Forwarding comes first, so the outside listener also gets events that are ignored
			// below.
			if(scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			
			// Events before any scroll-state change, such as those from layout, are ignored.
			if(!scrollStarted) return;
			
			// Converts to an adapter position by removing ListView header views; while one of
			// those is on top, no section header is pinned.
			firstVisibleItem -= listView.getHeaderViewsCount();
			if(firstVisibleItem < 0) { 
				headerContainer.removeAllViews(); 
				return; 
			}

			updateScrollbar();
			
            // first item is shown
			if(visibleItemCount > 0 && firstVisibleItem == 0 && headerContainer.getChildAt(0) == null) {
				// show section 0 header
				updateHeader(0);
				lastHeaderIndex = 0;
			}
			// Any visible row makes the count positive; findHeaderPosition returns -1 only when no
			// rows are visible.
			int firstVisibleSectionPosition = findHeaderPosition(firstVisibleItem, visibleItemCount);
            // The header logic reruns only when the row under the header changes, not on every
            // pixel.
            if(totalItemCount > 0 && lastFirstVisible != firstVisibleSectionPosition) {
            	offset = firstVisibleSectionPosition - lastFirstVisible;
            	headerGroup = adapter.getSectionIndex(firstVisibleSectionPosition);
            	boolean isHeaderItem = adapter.isHeaderPosition(firstVisibleSectionPosition);
            	boolean aboveHeader = adapter.isHeaderSection(headerGroup - 1);
	            boolean belowHeader = adapter.isHeaderSection(headerGroup + 1);
	            boolean atHeader = adapter.isHeaderSection(headerGroup);
            	// atLastItem and atFirstItem compare the row's index within its section with the
            	// section's ends.
            	boolean atLastItem = adapter.getChildPosition(firstVisibleSectionPosition) == adapter.getSectionItemCount(headerGroup) - 1;
            	boolean atFirstItem = adapter.getChildPosition(firstVisibleSectionPosition) == 0;
            	
            	// A push is needed when the first row of a section without a header reaches the
            	// header edge below a section that has one, and that row is not at the list's top.
            	boolean pushHeader = atFirstItem && !atHeader && aboveHeader && firstVisibleSectionPosition != firstVisibleItem;
            	// A snap applies when the last row of a header section is at the top, the next
            	// section has no header, and at least half of that row has scrolled away.
            	boolean snap = atLastItem && atHeader && !belowHeader && firstVisibleSectionPosition == firstVisibleItem && Math.abs(listView.getChildAt(0).getTop()) >= listView.getChildAt(0).getHeight() / 2;
            	
            	needsScroll = false;
            	
            	// Branch order matters: a header row entering from below shows a header directly,
            	// a header row from above or a push restarts the animation, a snap scrolls the
            	// header away, and otherwise the section header is swapped if it changed.
            	if(isHeaderItem && !aboveHeader && firstVisibleItem >= 0) {
            		// scrolling into header from underneath - load header for section above if not already loaded
	            	showHeader(offset < 0 ? headerGroup - 1 : headerGroup);
            	}
	        	else if((isHeaderItem && firstVisibleItem > 0) || pushHeader) {
	            	// moved into header from above - need to refresh header as we do not know what was below
	            	invalidateHeader();
	        	}
	            else if(snap) {
            		needsScroll = true;
	            }
	            else if(lastHeaderIndex != headerGroup) {
	            	showHeader(headerGroup);
	            }
	            lastFirstVisible = firstVisibleSectionPosition;
            }
            
            if(needsUpdate) {
	            // y is the top of the row under the header, or 0 when that row is above the first
	            // visible one.
	            int y = firstVisibleSectionPosition >= firstVisibleItem ? listView.getChildAt(firstVisibleSectionPosition - firstVisibleItem).getTop() : 0;

	            if(!headerShown) prepareHeader(firstVisibleSectionPosition, firstVisibleItem);
				
	            int yOffset = 0;
	            // Example: headerHeight 60, targetHeight 40, offset 1, y -20: 20 * 1 * 20 / 60 =
	            // 6, plus 40 gives a container height of 46.
	            if(headerShown) {
            		// determine target y-offset
	        		yOffset = (headerHeight - targetHeight) * Integer.signum(offset) * Math.abs(y) / (offset < 0 ? targetHeight : headerHeight);
	        		yOffset += offset > 0 ? targetHeight : headerHeight;
		        }

            	// scroll to new offset
	            headerContainer.scrollTo(0, -Math.min(0, y - yOffset));
            	
	            // adjust top margin of header view for correct scroll animation
	            if(headerShown && yOffset != headerContainer.getLayoutParams().height) {
	            	// During a push, the moving header is the pending one when scrolling up and
	            	// the current one when scrolling down; its top margin and the container height
	            	// change together.
	            	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)(offset < 0 ? pendingHeaderView : currentHeader).getLayoutParams();
	            	lp.topMargin = yOffset - lp.height;
	            	headerContainer.getLayoutParams().height = yOffset;
		            headerContainer.requestLayout();
	            }
            }
            
            // The header is refreshed only if the section changed; lastHeaderIndex is then set to
            // headerGroup + 1.
            if(needsScroll) {
            	if(lastHeaderIndex != headerGroup) {
	            	updateHeader(headerGroup);
					lastHeaderIndex = headerGroup + 1;
            	}
            	// Example: container 50, first row 40 px tall with top -15: its bottom is at 25,
            	// so the container scrolls by 25 and the header rides up with the row.
            	headerContainer.scrollTo(0, headerContainer.getLayoutParams().height - (listView.getChildAt(0).getHeight() + listView.getChildAt(0).getTop()));
            }
        }

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
			// Never reset, so tracking stays on after the first gesture.
			scrollStarted = true;
		}
    }

    public SectionListView(Context context) {
    	super(context);
        init(context, null);
    }
    
    /**
     * Each override just returns the ListView value; declaring it in this package is what lets
     * updateScrollbar call these protected View methods.
     */
    protected class ScrollableListView extends ListView {
		public ScrollableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		// overridden so the custom scrollbar can read the scroll metrics
		@Override
		protected int computeVerticalScrollExtent() {
			return super.computeVerticalScrollExtent();
		}
		@Override
		protected int computeVerticalScrollOffset() {
			return super.computeVerticalScrollOffset();
		}
		@Override
		protected int computeVerticalScrollRange() {
			return super.computeVerticalScrollRange();
		}
	}
}
