package com.talbeno.android.meeting;

import android.app.Activity;

import app.model.MeetingListItem;
import app.sync.PdfDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the client's meetings; the meeting sync shows its progress dialog over it.
 */
public class MeetingListActivity extends Activity {
	public List<MeetingListItem> meetingList = new ArrayList<MeetingListItem>();

	/** Downloads and opens the signed document of an approved meeting (its document note). */
	public void downloadDocument(int position) {
		new PdfDownloadTask(this, meetingList.get(position).documentNoteId).execute();
	}
}
