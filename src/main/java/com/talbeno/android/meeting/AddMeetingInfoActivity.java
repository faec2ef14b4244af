package com.talbeno.android.meeting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.attendee.AttendeeAdapter;
import app.model.LineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for adding or editing one meeting and its attendees; the meeting sync refreshes its
 * attendee list once the saved meeting has its server id.
 */
public class AddMeetingInfoActivity extends Activity {
	public String meetingId;
	public int meetingExists;
	public List<LineItem> attendees = new ArrayList<LineItem>();
	public AttendeeAdapter attendeeAdapter;
	public ListView attendeeList;

	/** Sizes the list to the sum of its rows so it shows every attendee inside the scrolling form. */
	public void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
