/*
 * Uploads SEMP data saved offline in a fixed series of steps inside doInBackground: the start/stop
 * action log, each offline client record, deleted bus client logs, the monthly summary, the sign
 * queue and a batch of not-eligible XML. Each step clears its local queue only on a success
 * response and catches its own exceptions, so a failing step leaves its data for the next run and
 * the later steps still run. onPreExecute shows a progress dialog and records whether the screen
 * is a session or a staff action screen; the first step writes server ids and rows back into that
 * screen. onPostExecute reloads a session screen and clears the static isSyncing flag.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.NotEligibleSaveXML;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.semp_note.SempSessionActivity;
import com.talbeno.android.semp_note.StaffActionEntryViewActivity;

import app.db.AppDatabaseHelper;
import app.model.Assessment;
import app.model.Bundle2;
import app.model.NameValue;
import app.model.ServiceResult;
import app.model.SessionStartStop;
import app.model.Table;
import app.model.UserProfile;
import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Background task that uploads the SEMP actions saved during the client's offline time.
 */
public class SempSyncTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Static and shared by all instances: true from construction until onPostExecute.
	 */
	public static Boolean isSyncing = false;
	
	private GlobalData globalData = null;
    private Context context;
    /**
     * The pending* fields hold the XML read for a step and are set to null once that step
     * succeeds.
     */
    private String pendingBusLogXml = null;
	private String pendingSignQueueXml = null;
	private String pendingMonthlyXml = null;
	/**
	 * Set false when any single offline client upload fails or throws.
	 */
	private Boolean syncOk = true;
	private ProgressDialog progressDialog=null;
	private Activity activity = null;
	private StaffActionEntryViewActivity staffActionActivity = null;
	private SempSessionActivity sempSessionActivity = null;
	private String pendingActionXml = null;
	
	public SempSyncTask(Context context, Activity activity) {
		this.context = context;
		this.isSyncing = true;
		this.syncOk = true;
		staffActionActivity = null;
		pendingMonthlyXml = null;
		pendingSignQueueXml = null;
		this.pendingActionXml = null;
		sempSessionActivity = null;
	    globalData = (GlobalData) context.getApplicationContext();
		this.activity =activity;
	}
	
	/**
	 * Gives each group the items whose clientId equals the group id, in list order; a group with
	 * no match gets an empty list. For groups 3 and 7 and items with clientIds 3, 3, 7, group 3
	 * gets two items and group 7 one. Null or empty items leave the groups untouched.
	 */
	private void attachItemsToGroups(List<Assessment> groups, List<SessionStartStop> items) {
		List<SessionStartStop> subItem = new ArrayList<SessionStartStop>();
		if(groups==null || groups.size()==0)
			return;
		try {
			if(items != null && items.size()>0){
				for(int index=0; index<groups.size(); index++){
					for(int i=0; i<items.size(); i++){
						if(groups.get(index).id == items.get(i).clientId){
							subItem.add(items.get(i));
						}
					}
					groups.get(index).setQuestions(subItem);
					// A fresh list per group, since the previous one was handed to setQuestions.
					subItem = new ArrayList<SessionStartStop>();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
	    try {
	    	UserProfile profile = globalData.getUserProfile();

			if (profile == null) {
		    	profile = (new AppUtils()).loadServiceKey(context);
		    }
			
			AppDatabaseHelper db = new AppDatabaseHelper(context, 74);
			ResponseParser serviceClient = new ResponseParser(context);
		
			pendingActionXml = db.getSempStartStopXml();
			if (pendingActionXml != null) {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				// The stored log XML is a fragment, so it is wrapped in the list elements here
				// before sending.
				params.put("pXML", "<SaveServiceClientLogList><SaveServiceClientLog><ServiceOfflineLog>" + pendingActionXml
						+ "</ServiceOfflineLog></SaveServiceClientLog></SaveServiceClientLogList>");
				Table table = null;
				try {
					table = serviceClient.parseSempMappings("sav_SEMPActionLog_ServiceClientLog", params, profile);					
					
					if(table != null) {
						// Only a response with no header is applied; otherwise the XML stays
						// pending.
						if(table.header == null) {
							db.markActionLogsSynced(table.details);
							pendingActionXml = null;	
							// update actionlog id
							if(staffActionActivity != null) {
								for(int i=0; i<table.details.size(); i++) {
									// Replaces the screen's local log id with the server id only
									// while in mode 0; the matching entry then sets mode 1.
									if(table.details.get(i).total == staffActionActivity.sempActionLogId && staffActionActivity.logMode == 0) {
										staffActionActivity.sempActionLogId = table.details.get(i).passed;
										staffActionActivity.logMode = 1;
									}
								}
							}
							else if(sempSessionActivity != null) {
								if(table.rows != null && !table.rows.isEmpty()) {
									// delete all group items and save the values from server
									db.deleteSessionStartStops(table.details);
									// After reversing, the group id comes from the first row,
									// which was the last row returned; the rows read back are
									// reversed again before being attached to the screen's
									// individuals.
									Collections.reverse(table.rows);
									db.replaceSessionStartStops(table.rows, table.rows.get(0).clientServiceGroupId, 1);
									List<SessionStartStop> sessionItems = db.getSessionStartStops(table.rows.get(0).clientServiceGroupId);
									Collections.reverse(sessionItems);
									attachItemsToGroups(sempSessionActivity.individuals, sessionItems);
								}
							}
						}
					}
				}catch (Exception e) { }

			}
			
			List<NameValue> items = db.getOfflineSempClients();
			
			if (items != null && items.size() > 0) {
				// Each client is sent on its own; the record named by the item's name, parsed as
				// an integer, is deleted only when the response has no meta, so one failure does
				// not stop the rest.
				for(int i=0; i<items.size(); i++){
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();			
					params.put("pXML", items.get(i).value);
					Bundle2 bundle = null;
					
					try {
						bundle = serviceClient.parseSempResult("sav_SEMPActionLog", params, profile);
						
						if (bundle != null && bundle.meta == null) {
							db.deleteSempClient(Integer.parseInt(items.get(i).name));
							
						} else {
							syncOk = false;
						}
					} catch (Exception e) {
						syncOk = false;
					}
				}
			}
			
			pendingBusLogXml = db.getDeletedBusClientLogXml();
			if (pendingBusLogXml != null) {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();			
				params.put("pXML", pendingBusLogXml);		
				
				ServiceResult clientResult = null;

				try {
					clientResult = serviceClient.postReturnMessage("Del_scl_SempBusClientLog_New_Mobile", params, profile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A null result, from an exception or no response, keeps the delete queue.
				if(clientResult != null) {		
					if (clientResult.name.equals("Success")) {
						db.clearIndividualRemoveQueue();
						pendingBusLogXml = null;
					}
				}
			}
			
			pendingMonthlyXml = db.getSempSummaryXml();
			if (pendingMonthlyXml != null) {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();			
				params.put("pXML", pendingMonthlyXml);		
				
				ServiceResult clientResult = null;

				try {
					clientResult = serviceClient.getStatusResult("sav_SempActionMonthly_Mobile", params, profile);
					
					if(clientResult != null) {		
						if (clientResult.name.equals("Success")) {
							db.clearSempSummary();
							pendingMonthlyXml = null;
						}
					}
				} catch (Exception e) {
				}
			}
			
			pendingSignQueueXml = db.getSignQueueXml();
			if (pendingSignQueueXml != null) {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();			
				params.put("pXML", pendingSignQueueXml);		
				
				ServiceResult clientResult = null;

				try {
					clientResult = serviceClient.getStatusResult("sav_DocumentSignQueue_SEMPMobile", params, profile);
					
					if(clientResult != null) {		
						if (clientResult.name.equals("Success")) {
							db.clearSignApproveSave();
							pendingSignQueueXml = null;
						}
					}
				} catch (Exception e) {
				}
			}
			
			ArrayList<NotEligibleSaveXML> items2 = db.getNotEligibleSaveXmls();
			
			if (items2 != null && !items2.isEmpty()) {
				try {
					// All saved fragments are joined into one list document and sent in one call,
					// without the user profile; a case-insensitive "SUCCESS" clears all of them at
					// once, any other result keeps all of them.
					String xmlList = "";
					for (NotEligibleSaveXML saveXml : items2) {
						xmlList += saveXml.getInputXML();
					}
					
					String completeXml = "<SavCovidTelehealthFacetoFaceList>" + xmlList + "</SavCovidTelehealthFacetoFaceList>";
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("pXML", completeXml);
					
					String operation = "sav_CovidTelehealthFacetoFace_Mobile";
					ServiceResult result = serviceClient.getReturnStatusResult(operation, params);
					if (result != null && result.name.equalsIgnoreCase("SUCCESS")) {
						db.clearNotEligibleXml();
					}
				} 
				catch (Exception ex) { ex.printStackTrace(); }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (activity != null && pendingActionXml == null && syncOk) {
			String busLogXml = pendingBusLogXml;
		}
		
		// A session screen is restarted with its own intent so it reloads the data written during
		// the sync; the check uses the simple class name.
		if (activity != null && activity.getClass().getSimpleName().equals("SempSessionActivity")) {
        	activity.startActivity(activity.getIntent());
        	activity.finish();
		}
		
		isSyncing = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Activity current = activity;
		// Falls back to the SEMP screen stored in GlobalData when none was passed in.
		if(current == null)
			current=globalData.sempActivity;
		if(current!=null){
			try {
				// The dialog is shown before the casts, so it appears for any activity; a failed
				// cast only clears the matching screen field.
				progressDialog = ProgressDialog.show(current, "", current.getString(R.string.OfflineSynkingMgs),false,false);
				try {
					sempSessionActivity = (SempSessionActivity)current;
				}catch(Exception ex) {
					sempSessionActivity = null;
					ex.printStackTrace();
				}
				// When the screen is a session screen this cast throws and the outer catch sets
				// staffActionActivity to null.
				staffActionActivity = (StaffActionEntryViewActivity)current;
			}catch(Exception ex) {
				staffActionActivity = null;
				ex.printStackTrace();
			}
		}
   }
}
