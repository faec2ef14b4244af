/*
 * Collects one meeting's date, times, location, notes and attendees, and lets each attendee sign
 * on a gesture pad. The whole meeting is written as one XML row to the local store for
 * MeetingSyncTask to send. onCreate fixes the local mapping id that every attendee and the saved
 * row carry. The add, delete and sign handlers change the attendees list the adapter shows and
 * then refresh it. onSaveClick validates the form, builds the XML, saves it, starts the sync when
 * it can and closes the screen.
 */
package com.talbeno.android.meeting;

import android.app.Activity;
import android.app.Dialog;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.attendee.AttendeeAdapter;
import app.db.AppDatabaseHelper;
import app.model.LineItem;
import app.model.MeetingDetailData;
import app.sync.AppUtils;
import app.sync.MeetingSyncTask;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen for adding or editing one meeting and its attendees; the meeting sync refreshes its
 * attendee list once the saved meeting has its server id.
 */
public class AddMeetingInfoActivity extends Activity {
	/**
	 * Held as text because it is written into each attendee and the XML; onSaveClick parses it
	 * back to an int as the store key.
	 */
	public String meetingId;
	public int meetingExists;
	/**
	 * The same list object the adapter displays, so edits show after notifyDataSetChanged.
	 */
	public List<LineItem> attendees = new ArrayList<LineItem>();
	public AttendeeAdapter attendeeAdapter;
	public ListView attendeeList;
	private MeetingDetailData meeting;

	/** The meeting type picked in ChooseMeetingDialog ("SELECTEDOBJECT"); its context carries the individual
	 *  (username = name, retries = client id, expiresAt = program id). A new meeting gets the next local id. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmeetinginfo);
		meeting = (MeetingDetailData) getIntent().getSerializableExtra("SELECTEDOBJECT");
		((TextView) findViewById(R.id.addmeeting_clientname)).setText(meeting.username);
		((TextView) findViewById(R.id.addmeeting_type)).setText(meeting.title);
		((EditText) findViewById(R.id.addmeeting_date)).setText(new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(new Date()));
		meetingId = String.valueOf(new AppDatabaseHelper(getApplicationContext(), 74).nextMeetingMappingId());
		attendeeList = (ListView) findViewById(R.id.addmeeting_attendee_list);
		attendeeAdapter = new AttendeeAdapter(attendees, this, getResources().getBoolean(R.bool.isTablet));
		attendeeList.setAdapter(attendeeAdapter);
	}

	public void onAddAttendeeClick(View view) {
		EditText name = (EditText) findViewById(R.id.addmeeting_attendee_name);
		EditText title = (EditText) findViewById(R.id.addmeeting_attendee_title);
		// A blank or whitespace-only name adds nothing; the title may be empty.
		if (name.getText().toString().trim().isEmpty()) return;
		LineItem attendee = new LineItem();
		attendee.setLabel(name.getText().toString().trim());
		// The attendee's title is kept in the url field and the meeting's mapping id in the title
		// field; onSaveClick reads the url back as the Title element.
		attendee.setUrl(title.getText().toString().trim());
		attendee.setTitle(meetingId);
		// An empty description means unsigned, and visible true is later written as Attended 1.
		attendee.setDescription("");
		attendee.setVisible(true);
		attendees.add(attendee);
		attendeeAdapter.notifyDataSetChanged();
		// Re-measured after each change so the list's fixed height grows with the new row.
		setListViewHeight(attendeeList);
		name.setText("");
		title.setText("");
	}

	/** The row's trash (AttendeeAdapter tags it with the row's position) removes that attendee. */
	public void onAttendee_DeleteClick(View view) {
		// The cast to int selects List.remove(int index); passing the boxed Integer would call
		// remove(Object), look for an equal element and remove nothing from a list of LineItems.
		attendees.remove((int) (Integer) view.getTag());
		attendeeAdapter.notifyDataSetChanged();
		setListViewHeight(attendeeList);
	}

	/** The row's signature picture (tagged with the row's position): the attendee signs on the pad; Yes keeps the
	 *  signature (Base64 JPEG) as the attendee's description, which the row shows as signed and the save sends. */
	public void onAttendee_SignClick(View view) {
		final LineItem attendee = attendees.get((Integer) view.getTag());
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.employee_signaturedialog);
		((TextView) dialog.findViewById(R.id.textViewTitle)).setText(attendee.getLabel());
		final GestureOverlayView signaturePad = (GestureOverlayView) dialog.findViewById(R.id.signaturePad);
		dialog.findViewById(R.id.clear_signbutton).setOnClickListener(v -> signaturePad.clear(false));
		dialog.findViewById(R.id.textViewNo).setOnClickListener(v -> dialog.dismiss());
		dialog.findViewById(R.id.textViewYes).setOnClickListener(v -> {
			// An untouched or empty pad gets an alert and the dialog stays open.
			if (signaturePad.getGesture() == null || signaturePad.getGesture().getLength() == 0) {
				new AppUtils().showTitledAlert(this, getString(R.string.alert_title), "Please enter signature");
				return;
			}
			signaturePad.setDrawingCacheEnabled(true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(signaturePad.getDrawingCache()).compress(Bitmap.CompressFormat.JPEG, 80, out);
			// NO_WRAP keeps the Base64 text on one line, so it goes into the SignatureImage
			// element as it is.
			attendee.setDescription(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			attendeeAdapter.notifyDataSetChanged();
			dialog.dismiss();
		});
		dialog.show();
	}

	/** Queues the meeting for sav_Meeting (MeetingSave) and sends it at once when online. */
	public void onSaveClick(View view) {
		String date = text(R.id.addmeeting_date), start = text(R.id.addmeeting_starttime), end = text(R.id.addmeeting_endtime);
		String notes = text(R.id.addmeeting_notes);
		// Date, start, end and notes must be non-empty after trimming; location and the present
		// box are optional.
		if (date.isEmpty() || start.isEmpty() || end.isEmpty() || notes.isEmpty()) {
			Toast.makeText(this, getString(R.string.meeting_fields_required), Toast.LENGTH_SHORT).show();
			return;
		}
		if (attendees.isEmpty()) {
			Toast.makeText(this, getString(R.string.meeting_attendee_required), Toast.LENGTH_SHORT).show();
			return;
		}
		// Typed location, notes, names and titles are HTML-encoded so characters such as & or <
		// cannot break the XML; date and times go in as typed. ClientMeetingID is always 0 from
		// this screen.
		StringBuilder xml = new StringBuilder("<MeetingList><Meeting><MappingID>" + meetingId + "</MappingID><ClientMeetingID>0</ClientMeetingID>"
				+ "<ClientID>" + meeting.retries + "</ClientID><TherapyID>" + meeting.expiresAt + "</TherapyID><MeetingDate>" + date
				+ "</MeetingDate><StartTime>" + start + "</StartTime><EndTime>" + end + "</EndTime><Location>"
				+ TextUtils.htmlEncode(text(R.id.addmeeting_location)) + "</Location><MeetingTypeID>" + meeting.label + "</MeetingTypeID>"
				+ "<IndividualPresent>" + (((CheckBox) findViewById(R.id.addmeeting_present)).isChecked() ? 1 : 0) + "</IndividualPresent>"
				+ "<Notes>" + TextUtils.htmlEncode(notes) + "</Notes><SysUserID>"
				+ ((GlobalData) getApplicationContext()).getLoginDetails().userName + "</SysUserID>");
		for (LineItem attendee : attendees) {
			xml.append("<Attendee><AttendeeName>").append(TextUtils.htmlEncode(attendee.getLabel())).append("</AttendeeName><Title>")
					.append(TextUtils.htmlEncode(attendee.getUrl())).append("</Title><Attended>").append(attendee.isVisible() ? 1 : 0)
					.append("</Attended><SignatureImage>").append(attendee.getDescription()).append("</SignatureImage></Attendee>");
		}
		xml.append("</Meeting></MeetingList>");
		// Saved under the mapping id and the client id; the sync below starts only when none is
		// running and the network is up.
		new AppDatabaseHelper(getApplicationContext(), 74).saveMeetingXml(Integer.parseInt(meetingId), meeting.retries, xml.toString());
		Toast.makeText(this, getString(R.string.meeting_saved), Toast.LENGTH_SHORT).show();
		if (!MeetingSyncTask.isRunning && new AppUtils().isNetworkAvailable(getApplicationContext())) {
			((GlobalData) getApplicationContext()).meetingActivity = null;
			new MeetingSyncTask(getApplicationContext()).execute();
		}
		finish();
	}

	private String text(int id) {
		// Trimmed, so input of spaces only counts as empty in the checks above.
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	/** Sizes the list to the sum of its rows so it shows every attendee inside the scrolling form. */
	public void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Rows are measured at the list's width with no height limit.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair: three 40-pixel rows with 2-pixel
		// dividers give 120 + 2 × 2 = 124, and an empty list gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
