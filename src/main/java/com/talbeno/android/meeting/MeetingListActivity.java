/*
 * MeetingLoadTask fetches one client's meetings and the meeting types from
 * get_ClientMeetingList_Mobile, copies the parsed fields into the names the rows read, and shows
 * them through MeetingListAdapter. Tapping a row whose status reads Draft offers approve or
 * delete; either choice is stored as XML for MeetingSyncTask, and then the list is fetched again.
 * The add button uses the loaded types to open ChooseMeetingDialog. The client id, client name and
 * TherapyInfo extras from the intent drive every request.
 */
package com.talbeno.android.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.attendee.ChooseMeetingDialog;
import app.attendee.MeetingListAdapter;
import app.db.AppDatabaseHelper;
import app.model.MeetingListItem;
import app.model.Session3;
import app.model.StatusInfo;
import app.model.TherapyInfo;
import app.net.WebServiceClient;
import app.sync.AppUtils;
import app.sync.MeetingSyncTask;
import app.sync.PdfDownloadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Screen listing the client's meetings; the meeting sync shows its progress dialog over it.
 */
public class MeetingListActivity extends Activity {
	/**
	 * Replaced by each successful load; row clicks and downloadDocument index into it by position.
	 */
	public List<MeetingListItem> meetingList = new ArrayList<MeetingListItem>();
	/**
	 * Null until the first load succeeds, so add does nothing before then.
	 */
	private ArrayList<StatusInfo> meetingTypes = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meetinglist);
		((TextView) findViewById(R.id.meetinglist_clientname)).setText(getIntent().getStringExtra("ClientName"));
		new MeetingLoadTask().execute();
	}

	public void onBackClick(View view) {
		finish();
	}

	/** A meeting written on AddMeetingInfoActivity shows once the screen comes back (its upload runs first, tasks run in order). */
	@Override
	protected void onRestart() {
		super.onRestart();
		new MeetingLoadTask().execute();
	}

	/** Add: the meeting types to choose from; the chosen one opens AddMeetingInfoActivity for this individual (the context). */
	public void onAddMeetingClick(View view) {
		// Also returns when the service sent no types.
		if (meetingTypes == null || meetingTypes.isEmpty()) return;
		TherapyInfo therapy = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
		Session3 individual = new Session3();
		individual.username = getIntent().getStringExtra("ClientName");
		individual.retries = getIntent().getIntExtra("ClientId", 0);
		// Missing TherapyInfo or ClientId extras fall back to 0; these three fields are the name,
		// client id and therapy id that AddMeetingInfoActivity reads from its selected object.
		individual.expiresAt = therapy == null ? 0 : therapy.therapyId;
		new ChooseMeetingDialog(this, meetingTypes, 0, individual).show();
	}

	/** Downloads and opens the signed document of an approved meeting (its document note). */
	public void downloadDocument(int position) {
		new PdfDownloadTask(this, meetingList.get(position).documentNoteId).execute();
	}

	/** A draft meeting's row: Approve queues its sign-queue entry (MeetingApprove, sav_DocumentSignQueueMeeting_Mobile), Delete
	 *  its Del_ClientMeeting (MeetingDelete); MeetingSyncTask sends them over this screen, then the list reloads. */
	private void onMeetingClick(final MeetingListItem item) {
		final AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
		// The meeting id comes from the service as text and must parse as an int here.
		final int id = Integer.parseInt(item.meetingId);
		new AlertDialog.Builder(this).setTitle(R.string.alert_title).setMessage(item.date + " " + item.types)
				.setPositiveButton(R.string.approve, (d, w) -> {
					db.saveMeetingApproveXml(id, "<SaveDocumentSignQueueMobileList><SaveDocumentSignQueueMobile><RecordID>" + id
							+ "</RecordID><NoteTitleID>0</NoteTitleID><UserID>" + ((GlobalData) getApplicationContext()).getVisitRecord().priority
							+ "</UserID><ActionDate>" + new AppUtils().getNowSlashDateTime12h() + "</ActionDate><ClientID>"
							+ getIntent().getIntExtra("ClientId", 0) + "</ClientID><SiteID>0</SiteID><SignActionID>2</SignActionID><RecordDate>"
							+ item.date + "</RecordDate></SaveDocumentSignQueueMobile></SaveDocumentSignQueueMobileList>");
					syncMeetings();
				})
				.setNegativeButton(R.string.action_adldelete, (d, w) -> {
					db.saveMeetingDeleteXml(id, "<ClientMeetingList><ClientMeeting><ClientMeetingID>" + id
							+ "</ClientMeetingID></ClientMeeting></ClientMeetingList>");
					syncMeetings();
				})
				.setNeutralButton(R.string.cancelText, null).show();
	}

	private void syncMeetings() {
		if (!MeetingSyncTask.isRunning && new AppUtils().isNetworkAvailable(getApplicationContext())) {
			((GlobalData) getApplicationContext()).meetingActivity = this;
			new MeetingSyncTask(getApplicationContext()).execute();
		}
		// Reloads whether or not a sync started, so an offline approve or delete still refreshes
		// from the server.
		new MeetingLoadTask().execute();
	}

	/** The client's meetings (get_ClientMeetingList_Mobile, parsed by parseClientMeetings), newest first. */
	private class MeetingLoadTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progress = null;
		private ArrayList<MeetingListItem> meetings = null;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(MeetingListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			TherapyInfo therapy = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
			LinkedHashMap<String, String> request = new LinkedHashMap<>();
			request.put("ClientID", String.valueOf(getIntent().getIntExtra("ClientId", 0)));
			// Without TherapyInfo the request sends TherapyID 0; the LinkedHashMap keeps ClientID
			// ahead of TherapyID.
			request.put("TherapyID", String.valueOf(therapy == null ? 0 : therapy.therapyId));
			try {
				WebServiceClient client = new WebServiceClient(getApplicationContext());
				meetings = client.parseClientMeetings("get_ClientMeetingList_Mobile", request);
				// The same service is called a second time and its raw text parsed for the types,
				// on the background thread before onPostExecute runs.
				meetingTypes = client.parseMeetingTypes(client.fetchResponseText("get_ClientMeetingList_Mobile", request));
				for (MeetingListItem meeting : meetings) {
					// The list rows read the parsed values under these names
					meeting.meetingId = meeting.clientMeetingId;
					meeting.types = meeting.type;
					meeting.presentFlag = meeting.individualPresent;
					// A meeting with no document note gets an empty signed date; otherwise
					// userName fills it.
					meeting.signedDate = meeting.documentNoteId == 0 ? "" : meeting.userName;
					meeting.approvedDate = meeting.approvalDateTime;
					meeting.approvalStep = meeting.queueStatus;
				}
				// Null means success; any exception becomes its message, or its toString when the
				// message is null.
				return null;
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			if (progress.isShowing()) progress.dismiss();
			if (error != null) {
				// On error only the alert shows, and the previous list stays on screen.
				new AppUtils().showTitledAlert(MeetingListActivity.this, getString(R.string.alert_title), error);
				return;
			}
			meetingList = meetings;
			final MeetingListAdapter adapter = new MeetingListAdapter(meetings, MeetingListActivity.this, false);
			ListView listView = (ListView) findViewById(R.id.meetinglist_listview);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener((parent, view, position, id) -> {
				MeetingListItem item = meetingList.get(position);
				// Only rows the adapter labels Draft, judged from their signed date, approved date
				// and approval step, open the approve/delete dialog; other taps do nothing.
				if (adapter.statusLabel(item.signedDate, item.approvedDate, item.approvalStep).equals("Draft")) onMeetingClick(item);
			});
			// The empty list is still set, and an alert reports that there are no meetings.
			if (meetings.isEmpty()) {
				new AppUtils().showTitledAlert(MeetingListActivity.this, getString(R.string.alert_title), getString(R.string.meeting_list_empty));
			}
		}
	}
}
