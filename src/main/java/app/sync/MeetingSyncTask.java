/*
 * Uploads meetings saved offline to a remote service on a background thread, then applies the
 * results to the local database and to the open meeting screen. doInBackground runs syncMeetings,
 * then syncSignedDocuments only when syncMeetings returned true, then deleteClientMeetings. The
 * server's answer is kept in meetingResults, detailResults and the static cachedItems, which
 * onPostExecute reads on the UI thread to swap local meeting ids (total) for server ids (paid).
 * onPreExecute picks the target screen from the activity stored in the application's GlobalData
 * and shows a progress dialog. The static isRunning flag is set in the constructor and cleared at
 * the end of onPostExecute.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.meeting.AddMeetingInfoActivity;
import com.talbeno.android.meeting.MeetingListActivity;

import app.attendee.AttendeeAdapter;
import app.db.AppDatabaseHelper;
import app.model.DocumentBundle;
import app.model.Info;
import app.model.LineItem;
import app.model.MeetingListItem;
import app.model.NamedCount;
import app.model.Tag3;
import app.model.Totals;
import app.model.UserProfile;
import app.model.VisitInfo;
import app.net.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Background task that uploads the meetings saved during the client's offline time.
 */
public class MeetingSyncTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Static, so it is shared by every instance: true from construction until onPostExecute
	 * finishes.
	 */
	public static Boolean  isRunning = false;
	
	private AppDatabaseHelper database;
	/**
	 * One entry per uploaded meeting; total is matched against local ids, paid replaces them and
	 * balance is stored with the synced row.
	 */
	private List<Totals> meetingResults = null;
	private List<LineItem> detailResults = null;
	/**
	 * Static, so the outcomes from the latest sync are shared across instances; syncMeetings
	 * resets it to null before each upload.
	 */
	private static List<VisitInfo> cachedItems = null;
	/**
	 * Set in onPostExecute when a result matches the add screen's meeting id, either by local id
	 * (total) or by server id (paid).
	 */
	private boolean hasMatch = false;
	
	private ResponseParser serviceClient = null;
	private GlobalData globalData = null;
	private Context context;
	private Activity activity = null;
	
	private MeetingListActivity meetingListActivity = null;
	private AddMeetingInfoActivity addMeetingActivity = null;
	private ProgressDialog progressDialog=null;
	
	public MeetingSyncTask(Context context) {
		this.context = context;	
		isRunning=true;
		serviceClient = new ResponseParser(context);		
	    globalData = (GlobalData) context.getApplicationContext();
	    // The same object is cast to a list screen or an add screen in onPreExecute; only the cast
	    // that succeeds sets its field.
	    activity = ((GlobalData)context.getApplicationContext()).meetingActivity;
	}
	
	public interface MeetingListView {		
		public void showMeetingList(List<VisitInfo> list, int notesMode);
	}
	
	private MeetingListView listView = null;
	
	/**
	 * Sends the queued approval XML and, on a "Success" label, stamps the current time on every
	 * meeting id in tags.values and empties the queue. A null info, from an exception or no
	 * response, leaves the queue for the next run.
	 */
	private void syncSignedDocuments(UserProfile profile) {
		Tag3 tags = database.getMeetingApprovePxml();
		if (tags.label != null) {	
			Info info = null;
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();			
			params.put("pXML", tags.label);
			
			try {
				info = serviceClient.getReturnResult("sav_DocumentSignQueueMeeting_Mobile", params, profile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(info != null) {		
				if (info.label.equals("Success")) {
					int size = tags.values.size();
					String date = formatTimestamp();
					
					for (int i = 0; i < size; ++i) {
						database.setMeetingApprovalDate(tags.values.get(i), date);
					}	
					
					database.clearMeetingApprovePxml();
				}
			}
		}
	}

	/**
	 * Sends the XML of meetings deleted offline; the local delete queue is cleared only when the
	 * returned name is "Success", otherwise it is resent next time.
	 */
	private void deleteClientMeetings(UserProfile profile) {
		String xml = database.getDeletedMeetingXml();
		if (xml != null) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();			
			params.put("pXML", xml);
			NamedCount updateInfo = null;

			try {
				updateInfo = serviceClient.getErrorResult("Del_ClientMeeting", params, profile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(updateInfo != null) {		
				if (updateInfo.name.equals("Success")) {
					database.clearMeetingDeletes();
				}
			}
		}
	}
	
	/**
	 * Produces month-day-year with a 24-hour clock in the device's default time zone; Locale.US
	 * keeps the digits ASCII whatever the device language.
	 */
	private String formatTimestamp() {
		// create a date for the local time zone
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
		Date time = new Date(System.currentTimeMillis());
		return formatter.format(time);
	}
	
	// Sync local records with the server.
	private boolean syncMeetings(UserProfile profile) {
		String xml;
		DocumentBundle bundle = new DocumentBundle();
		boolean success = true;

		xml = database.getSavedMeetingXml();
		if (xml != null) {
			meetingResults = null;
			detailResults = null;
			cachedItems = null;
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();			
			params.put("pXML", xml);
			
			try {
				bundle = serviceClient.getMeetingResults("sav_Meeting", params, app.model.UserSession.of(profile));
				meetingResults = bundle.sections;
				detailResults = bundle.lines;
				cachedItems = bundle.notes;
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			
			// Only rows with a positive local id (total) are applied. For example, total 5 and
			// paid 812 re-key approval entries, mark the meeting synced, and drop its local
			// outcome and attendee rows under that pair.
			if (meetingResults != null) {
				for (int i = 0; i < meetingResults.size(); ++i) {					
					if(meetingResults.get(i).total > 0) {
						database.updateApprovePxmlMeetingId(meetingResults.get(i).paid, meetingResults.get(i).total);
						database.updateMeetingSynced(meetingResults.get(i).paid, meetingResults.get(i).total, meetingResults.get(i).balance);						
						database.deleteMeetingOutcome(meetingResults.get(i).paid, meetingResults.get(i).total);
						database.deleteMeetingAttendees(meetingResults.get(i).paid, meetingResults.get(i).total);
					}
				}
				
				// The save queue is cleared only when the response had sections, so a failed call
				// keeps the XML for a retry.
				if(bundle.sections != null)
					database.clearMeetingSavePxml();
			}
			
			// Attendees and outcomes from the server are stored after the local copies were
			// deleted above, so each meeting's rows come from the server.
			if (detailResults != null)
				database.saveMeetingAttendees(detailResults, 1);
			if (cachedItems != null)
				database.saveMeetingOutcomes(cachedItems, 1, true, 0);
		}
		
		return success;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Falls back to the stored service key when the application has no profile in memory.
		UserProfile profile = globalData.getUserProfile();
		
	    if (profile == null) {
	    	profile = (new AppUtils()).loadServiceKey(context);
	    }
	    
	    database = new AppDatabaseHelper(context, 74);
		try {
			// syncMeetings calls updateApprovePxmlMeetingId before this, so the approval queue is
			// read only after the upload was attempted without an exception.
			if(syncMeetings(profile))
				syncSignedDocuments(profile);
			deleteClientMeetings(profile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// The list screen takes priority: when onPreExecute set it, the add screen branch is
			// not run.
			if(meetingListActivity != null) {
				if(meetingResults != null) {
					// update the meetingid in meetingList with id from insert
					int size = meetingListActivity.meetingList.size();
					if(size>0) {
						for(int i = 0; i < meetingResults.size(); ++i) {
							for(int j = 0; j < size; ++j) {
								// Every list item whose id equals a result's local id is replaced
								// by a copy carrying the server id; for example meetingId "5" with
								// total 5 and paid 812 becomes "812". The copy keeps all other
								// shown fields.
								if(meetingResults.get(i).total == Integer.parseInt(meetingListActivity.meetingList.get(j).meetingId)) {
									// update meeting list item
									MeetingListItem item = new MeetingListItem();
									item.strategies = meetingListActivity.meetingList.get(j).strategies;
									item.satisfaction =  meetingListActivity.meetingList.get(j).satisfaction;
									item.services =  meetingListActivity.meetingList.get(j).services;
									item.status = meetingListActivity.meetingList.get(j).status;
									item.attendeeCount = meetingListActivity.meetingList.get(j).attendeeCount;
									item.title = meetingListActivity.meetingList.get(j).title;
									item.meetingDate = meetingListActivity.meetingList.get(j).meetingDate;
									item.endTime = meetingListActivity.meetingList.get(j).endTime;
									item.challenges = meetingListActivity.meetingList.get(j).challenges;
									item.goals = meetingListActivity.meetingList.get(j).goals;
									item.therapyId = meetingListActivity.meetingList.get(j).therapyId;
									item.location =meetingListActivity.meetingList.get(j).location;
									item.startTime =meetingListActivity.meetingList.get(j).startTime;
									item.meetingId = String.valueOf(meetingResults.get(i).paid);
									meetingListActivity.meetingList.set(j, item);
								}
							}							
						}
					}
				}
			} else {
				if(addMeetingActivity != null && meetingResults != null) {
					// paid starts as the screen's current id, so a match by server id alone keeps
					// that id for the filtering below.
					int existingId = Integer.parseInt(addMeetingActivity.meetingId);
					int paid = existingId;
					if(meetingResults.size() >0) {						
						// meetingExist is used to indicate moving to update screen after finding the match
						for(int i = 0; i<meetingResults.size(); ++i) {
							// A match on the local id moves the screen to the server id and sets
							// meetingExists to 1; the loop stops at the first such match.
							if(meetingResults.get(i).total == existingId) {
								addMeetingActivity.meetingId = String.valueOf(meetingResults.get(i).paid);
								hasMatch = true;
								addMeetingActivity.meetingExists = 1;
								paid = meetingResults.get(i).paid;
								break;
							} else if(meetingResults.get(i).paid == existingId) {
								// matched existing paid
								hasMatch = true;
							}
						}
						if(hasMatch) {
							// get attendee lines for paid
							((AddMeetingInfoActivity) activity).attendees.clear();
							List<LineItem> items = null;
							if (detailResults != null) {
								items = new ArrayList<LineItem>();
								LineItem line = new LineItem();
								int lineSize = detailResults.size();
								for(LineItem item : detailResults) {
									line = item;
									// Attendee lines are tied to a meeting by their title parsed
									// as an integer.
									if(paid == Integer.parseInt(line.getTitle()))
										items.add(item);
								}
							}
							if(items != null && items.size() >0) {
								boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
								((AddMeetingInfoActivity) activity).attendees.clear();
								((AddMeetingInfoActivity) activity).attendees.addAll(items);
								((AddMeetingInfoActivity) activity).attendeeAdapter = new AttendeeAdapter(items, activity, isTablet);
								((AddMeetingInfoActivity) activity).attendeeList.setAdapter(((AddMeetingInfoActivity) activity).attendeeAdapter);
								((AddMeetingInfoActivity) activity).setListViewHeight(((AddMeetingInfoActivity) activity).attendeeList);
							}
							
							List<VisitInfo> outcomes = new ArrayList<VisitInfo>();
							int notesMode = 0;
							if (cachedItems != null) {
								for(VisitInfo outcome : cachedItems) {
									// Outcomes are tied to a meeting by getRating; notesMode is
									// taken from the last matching outcome.
									if(paid == outcome.getRating()) {
										outcomes.add(outcome);
										notesMode = outcome.getStartHour();
									}
								}
							}
							if(outcomes.size() > 0) {
								// The add screen is expected to implement MeetingListView so it
								// can show the filtered outcomes.
								listView = (MeetingListView)activity;		
								listView.showMeetingList(outcomes, notesMode);
							}
						}
					}
				}
			}
			// The dialog is dismissed inside the try, after the screen updates.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isRunning=false;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if(activity!=null){
				try {
					// A ClassCastException from either cast is caught, leaving that field null, so
					// only the cast that matches the screen's real type shows a dialog and is
					// kept.
					meetingListActivity = (MeetingListActivity)activity;
					progressDialog = ProgressDialog.show(meetingListActivity, "", context.getString(R.string.OfflineSynkingMgs),false,false);
				}catch(Exception ex) {
					ex.printStackTrace();
				}
				try {
					addMeetingActivity = (AddMeetingInfoActivity)activity;
					progressDialog = ProgressDialog.show(addMeetingActivity, "", context.getString(R.string.OfflineSynkingMgs),false,false);
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
   }
}
