/*
 * Shows a dialog with no title and two collapsible lists built from StatusInfo summaries, split by
 * whether their score is 1, and opens AddMeetingInfoActivity for the tapped entry. onCreate turns
 * each summary into a MailingAddress entry and attaches the adapters. onClick toggles which list
 * is expanded using two parity counters. onItemClick reads meetingTabCount to decide which entry
 * list the tapped position indexes, copies session fields into a MeetingDetailData and dismisses
 * the dialog. The counters are shared by onClick and onItemClick, so changing a toggle rule also
 * changes which entry is launched.
 */
package app.attendee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.meeting.AddMeetingInfoActivity;

import app.model.MeetingDetailData;
import app.model.MailingAddress;
import app.model.Session3;
import app.model.StatusInfo;

import java.util.ArrayList;

import adapter3.ChildRowAdapter;

public class ChooseMeetingDialog extends Dialog implements android.view.View.OnClickListener,
AdapterView.OnItemClickListener{
	Activity activity;
	private ArrayList<StatusInfo> meetingSummaries;
	private Session3 meetingContext;
	private MailingAddress tmpEntry = null;
	private ChildRowAdapter entryAdapter = null;
	private ArrayList<MailingAddress> eventEntries;
	private ArrayList<MailingAddress> meetingEntries;
	private ImageView meetingArrow;
	private ImageView eventArrow;
	private ListView meetingList;
	private ListView eventList;
	private int meetingType;
	/**
	 * These are parity counters: an even value means that section is expanded. The start values 2
	 * and 1 mark the meetingItems section open and the event section closed.
	 */
	int meetingTabCount = 2;
	int eventTabCount = 1;
	private ListAdapter currentAdapter = null;

	public ChooseMeetingDialog(Activity activity, ArrayList<StatusInfo> summaries,
			int meetingtype, Session3 meetingContext) {
		super(activity);
		this.activity = activity;
		this.meetingSummaries = summaries;
		this.meetingType = meetingtype;
		this.meetingContext = meetingContext;
		eventEntries = new ArrayList<MailingAddress>();
		meetingEntries = new ArrayList<MailingAddress>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meetingText:
			meetingTabCount++;
			// From the start value 2, the first tap makes 3 and collapses the section. Tapping
			// eventText sets this counter to 1, so the next tap here makes 2 and reopens it.
			if (meetingTabCount % 2 == 0) {
				// Resetting the other counter to 1 leaves only one section marked open and makes
				// the next tap on the other header an open.
				eventTabCount = 1;
				meetingList.setVisibility(View.VISIBLE);
				eventList.setVisibility(View.GONE);
				meetingArrow.setBackgroundResource(R.drawable.row_arrow_down);
				eventArrow.setBackgroundResource(R.drawable.row_arrow_up);
				currentAdapter = (ListAdapter) meetingList.getAdapter();
				// Lists of five rows or fewer keep their current height; returning here skips the
				// height cap below.
				if (currentAdapter.getCount() <= 5)
					return;
				// Measures the first row with unspecified constraints and fixes the list height at
				// five such rows, so a 48-pixel row gives 240 pixels. This assumes every row is as
				// tall as the first.
				View item = currentAdapter.getView(0, null, meetingList);
				item.measure(0, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						item.getMeasuredHeight() * 5);
				meetingList.setLayoutParams(params);
			} else {
				meetingList.setVisibility(View.GONE);
				meetingArrow.setBackgroundResource(R.drawable.row_arrow_up);
			}
			break;

		case R.id.eventText:
			eventTabCount++;
			if (eventTabCount % 2 == 0) {
				meetingTabCount = 1;
				eventList.setVisibility(View.VISIBLE);
				meetingList.setVisibility(View.GONE);
				meetingArrow.setBackgroundResource(R.drawable.row_arrow_up);
				eventArrow.setBackgroundResource(R.drawable.row_arrow_down);
				currentAdapter = (ListAdapter) eventList.getAdapter();
				if (currentAdapter.getCount() <= 5)
					return;
				View item = currentAdapter.getView(0, null, eventList);
				item.measure(0, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						item.getMeasuredHeight() * 5);
				eventList.setLayoutParams(params);
			} else {
				eventList.setVisibility(View.GONE);
				eventArrow.setBackgroundResource(R.drawable.row_arrow_up);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.choosemeeting);
		meetingList = (ListView) findViewById(R.id.meetingItems);
		eventList = (ListView) findViewById(R.id.EventItems);
		meetingArrow = (ImageView) findViewById(R.id.meeting_arrow);
		eventArrow = (ImageView) findViewById(R.id.event_arrow);
		// Each summary becomes an entry with type taken from score, postcode from width as text
		// and line2 from title. A score of 1 goes to meetingEntries and anything else to
		// eventEntries.
		for (StatusInfo status : meetingSummaries) {
			tmpEntry = new MailingAddress();
			tmpEntry.type = status.getScore();
			tmpEntry.postcode = String.valueOf(status.getWidth());
			tmpEntry.line2 = status.getTitle();
			if (status.getScore() == 1)
				meetingEntries.add(tmpEntry);
			else
				eventEntries.add(tmpEntry);
		}
		// The meetingItems list is fed from eventEntries and the EventItems list from
		// meetingEntries; onItemClick picks its entry list to match this pairing.
		entryAdapter = new ChildRowAdapter(activity, eventEntries);
		((ListView) findViewById(R.id.meetingItems))
				.setAdapter(entryAdapter);
		currentAdapter = (ListAdapter) meetingList.getAdapter();
		if (currentAdapter.getCount() > 5) {
			View item = currentAdapter.getView(0, null, meetingList);
			item.measure(0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, item.getMeasuredHeight() * 5);
			meetingList.setLayoutParams(params);
		}
		entryAdapter = new ChildRowAdapter(activity, meetingEntries);
		((ListView) findViewById(R.id.EventItems))
				.setAdapter(entryAdapter);
		meetingList.setOnItemClickListener(ChooseMeetingDialog.this);
		eventList.setOnItemClickListener(ChooseMeetingDialog.this);
		((TextView) findViewById(R.id.meetingText))
				.setOnClickListener(ChooseMeetingDialog.this);
		((TextView) findViewById(R.id.eventText))
				.setOnClickListener(ChooseMeetingDialog.this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		try {
			Intent addMeetingIntent = new Intent(activity,
					AddMeetingInfoActivity.class);
			MeetingDetailData status = new MeetingDetailData();
			int score;
			// An even meetingTabCount means the meetingItems section was the last one opened, and
			// its adapter holds eventEntries, so the position indexes that list.
			if (meetingTabCount % 2 == 0) {
				status.title = eventEntries.get(position).line2;
				status.label = eventEntries.get(position).postcode;
				score = eventEntries.get(position).type;
			} else {
				status.title = meetingEntries.get(position).line2;
				status.label = meetingEntries.get(position).postcode;
				score = meetingEntries.get(position).type;
			}
			status.score = score;
			status.meetingType = meetingType;
			status.isNewEntry = false;
			// Session fields are copied so the launched activity receives the current credentials
			// and token along with the chosen entry.
			status.expiresAt = meetingContext.expiresAt;
			status.retries = meetingContext.retries;
			status.username = meetingContext.username;
			status.password = meetingContext.password;
			status.token = meetingContext.token;
			status.status = "Draft";
			addMeetingIntent.putExtra("SELECTEDOBJECT", status);
			activity.startActivity(addMeetingIntent);
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
