/*
 * Uploads bus log entries that were queued offline in the local database, then refreshes whichever
 * bus screen is open once the server answers. Two queues are sent in turn on the background
 * thread: arrive/depart entries first, then pickup/drop-off entries. Each local queue is cleared
 * only when the server returns a non-empty result. The open screen is read from
 * GlobalData.busLogActivity and cast to one of the two bus activity types, and the cast that
 * succeeds decides which results are pushed back to it. onPreExecute shows a progress dialog,
 * doInBackground does the network and database work, and onPostExecute installs the new list
 * adapters and dismisses the dialog.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.transportation.BusPickUpTimeEntryActivity;
import com.talbeno.android.transportation.BusTimeEntryActivity;

import adapter2.BusClientAdapter;
import adapter2.ClientListAdapter;
import app.db.AppDatabaseHelper;
import app.model.Deal;
import app.model.Group3;
import app.model.IdName;
import app.model.Report;
import app.model.UserProfile;
import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BusLogSyncTask extends AsyncTask<String, Void, Void> {
   /**
    * Shared by every instance; set true as soon as a task is constructed, even before execute, and
    * back to false only in onPostExecute.
    */
   public static Boolean isRunning = false;
    /**
     * Entries returned by the arrive/depart upload; null when that queue had nothing to send or
     * the call returned no report.
     */
    private List<Deal> logEntries = null;
    private Activity activity = null;
    /**
     * Copied from the time-entry screen; scheduleType is sent with the request and later decides
     * whether the already-arrived alert is shown, and busNumber is handed to the list adapter.
     */
    private int scheduleType = 0, busNumber = 0;
    private ProgressDialog progressDialog = null;
    private GlobalData globalData = null;
    private BusTimeEntryActivity busTimeEntryActivity = null;
    private BusPickUpTimeEntryActivity busPickUpActivity = null;
    private List<IdName> alreadyArrived = null;
    private Group3 pickupResponse = null;

    private Context context;

    /**
     * Failures here are only printed; activity may then stay null, so onPreExecute shows no dialog
     * and no screen is updated.
     */
    public BusLogSyncTask( Context context) {
        try {
            isRunning = true;
            this.context = context;
            globalData = (GlobalData) context.getApplicationContext();
            activity = globalData.busLogActivity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        logEntries = null;
        ResponseParser serviceClient = new ResponseParser(context);

        AppDatabaseHelper dbHelper = new AppDatabaseHelper(this.context, 74);
        // getting list of unsaved bus entries.
        String pXML = dbHelper.getBustimeXml();
        // Both payloads are read up front; a null payload means that queue is empty and its upload
        // step is skipped.
        String pickUpXml = dbHelper.getBusPickUpXml();
        // first checking offline time entries.
        try {


            // The profile held by GlobalData is preferred; when it is null the stored service key
            // is loaded instead and used for both requests.
            UserProfile up = globalData.getUserProfile();
            if (up == null) {
                up = new AppUtils().loadServiceKey(context);
            }

            // A ClassCastException lands in the catch and leaves busTimeEntryActivity null, which
            // is how the pickup screen is told apart from the time-entry screen.
            try {
                if (activity != null) {
                    busTimeEntryActivity = (BusTimeEntryActivity) activity;
                }
            } catch (Exception e) {
                busTimeEntryActivity = null;
                e.printStackTrace();
            }
            if (busTimeEntryActivity != null) {
                scheduleType = busTimeEntryActivity.arriveDepartFlag;
                busNumber = busTimeEntryActivity.busId;
            }
            // offline data found posting it to server.
            if (pXML != null) {
                LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<>();
                pXMLHashmap.put("pXML", pXML);

                Report report = serviceClient.getClientListResult("sav_del_scl_BusLog_Arrive_Depart", pXMLHashmap, scheduleType, app.model.UserSession.of(up));
                if (report != null) {
                    logEntries = report.entries;
                    alreadyArrived = report.idNames;
                }

                // Either kind of result counts as a successful upload; only then is the local
                // queue cleared and the screen's lists replaced, so a null or empty reply leaves
                // the entries to be sent on a later run.
                if ((logEntries != null && logEntries.size() > 0) || (alreadyArrived != null && alreadyArrived.size() > 0)) {
                    AppDatabaseHelper mDBHelper = new AppDatabaseHelper(this.context, 74);
                    mDBHelper.clearBustimeEntries();
                    if (busTimeEntryActivity != null) {
                        busTimeEntryActivity.scheduledClients = logEntries;
                        busTimeEntryActivity.removedClients = new ArrayList<>();
                        scheduleType = busTimeEntryActivity.arriveDepartFlag;
                    }
                }
            }
            try {
                // The pickup cast is tried only when the screen is not the time-entry one, so at
                // most one of the two activity fields ends up set.
                if (busTimeEntryActivity == null && activity != null) {
                    busPickUpActivity = (BusPickUpTimeEntryActivity) activity;
                }
            } catch (Exception e) {
                busPickUpActivity = null;
                e.printStackTrace();
            }


            if (pickUpXml != null) {
                LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<>();
                pXMLHashmap.put("pXML", pickUpXml);
                pickupResponse = serviceClient.parseClients("sav_BusClientLogPickupDropOff_Mobile", pXMLHashmap, up);
                // The pickup queue follows the same rule: it is cleared only when the reply
                // carries at least one child.
                if (pickupResponse != null && pickupResponse.children != null && pickupResponse.children.size() > 0) {
                    AppDatabaseHelper mydbHelper = new AppDatabaseHelper(this.context, 74);
                    mydbHelper.clearBusPickUpTimes();
                    if (busPickUpActivity != null) {
                        busPickUpActivity.schedule = pickupResponse.children;
                        busPickUpActivity.removedEntries = new ArrayList<>();
                        scheduleType = busPickUpActivity.arriveDepartFlag;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure drops both screen references, so onPostExecute only dismisses the dialog
            // and leaves the screens as they were.
            busTimeEntryActivity = null;
            busPickUpActivity = null;
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            isRunning = false;
            // The progress dialog shown in onPreExecute is dismissed whatever the outcome.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Runs only when the time-entry screen was matched and the upload returned something;
            // saveOffline is cleared because the queue was just emptied.
            if ((busTimeEntryActivity != null) && ((logEntries != null && logEntries.size() > 0) || (alreadyArrived != null && alreadyArrived.size() > 0))) {
                busTimeEntryActivity.saveOffline = false;

                ListView listView = (ListView) activity.findViewById(R.id.busSheduleArriveDept_listVieW);
                listView.setAdapter(new BusClientAdapter(logEntries, activity, scheduleType, busNumber));

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (scheduleType == 1) {
                    if (alreadyArrived != null && alreadyArrived != null && alreadyArrived.size() > 0) {

                        // Builds a numbered list, one name per line: names A and B give "1)A" and
                        // "2)B", each followed by a newline.
                        StringBuilder alrdArrived = new StringBuilder();
                        busTimeEntryActivity.isSaving = true;
                        for (int i = 0; i < alreadyArrived.size(); i++) {
                            alrdArrived.append((i + 1) + ")" + alreadyArrived.get(i).name + "\n");
                        }
                        AppUtils appUtils = new AppUtils();
                        appUtils.showTitledAlert(activity, activity.getString(R.string.alert_title), "The following individuals have already arrived \n" + alrdArrived.toString());
                    }
                }

                if (busTimeEntryActivity.alertDialog != null) {
                    if (busTimeEntryActivity.alertDialog.isShowing()) {
                        busTimeEntryActivity.alertDialog.dismiss();
                    }
                }


            }
            // Pickup results replace the screen's adapter with a new ClientListAdapter over the
            // returned children; savedOffline is cleared because the pickup queue was just
            // emptied.
            if (busPickUpActivity != null && pickupResponse != null && pickupResponse.children != null && pickupResponse.children.size() > 0) {
                busPickUpActivity.savedOffline = false;

                busPickUpActivity.scheduleAdapter = new ClientListAdapter(pickupResponse.children, scheduleType, busPickUpActivity);
                busPickUpActivity.busScheduleListView.setAdapter(busPickUpActivity.scheduleAdapter);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (busPickUpActivity.alertDialog != null) {
                    if (busPickUpActivity.alertDialog.isShowing()) {
                        busPickUpActivity.alertDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog needs an activity window, so with no open bus screen the sync runs without
        // one.
        if (activity != null) {
            progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.OfflineSynkingMgs), false, false);
        }
    }
}
