/*
 * Records today's bus pick-up or drop-off times for the individuals scheduled on one bus at one
 * site, and sends them to the server. onCreate reads site, bus and direction from the intent and
 * starts LoadScheduleTask, which fills schedule from the server and binds it to the list. Row
 * clicks either stamp the current time through toggleSelection or blank a time through clearTime,
 * which queues already saved rows in removedEntries. SavePickupTask turns both lists into one XML
 * request through buildSaveXml; on failure it offers a retry or storing that XML offline. The
 * shared lists are reset after each successful save, and pending changes decide whether leaving
 * prompts and whether a restart reloads.
 */
package com.talbeno.android.transportation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapter2.ClientListAdapter;

import app.db.AppDatabaseHelper;
import app.model.Group3;
import app.model.PriorityTier;
import app.model.Profile3;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.audit.AuditLogTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements ConnectivityListener so that the receiver created in onStart can switch the
 * connection icon through onConnectionChanged.
 */
public class BusPickUpTimeEntryActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    // Attendance rows shown in the ListView.
    public List<Profile3> schedule = null;
    // Saved attendance rows that must be removed server-side when user clears them locally.
    public List<Profile3> removedEntries = null;
    // 1 = Pick Up, 2 = Drop Off.
    public int arriveDepartFlag = 0;
    /**
     * Gets a new ClientListAdapter whenever schedule is replaced, because the adapter is built
     * over the list instance it is given; refreshRow rebinds single rows in it.
     */
    public ListView busScheduleListView = null;
    /**
     * Individuals returned from the unscheduled-individuals screen. They are kept so that a reload
     * can merge them back into the server schedule, and they are passed back to that screen as
     * "mUnshedule".
     */
    private ArrayList<Profile3> unscheduledClients = null;
    /**
     * Either "Pick up time" or "Drop off time", set from arriveDepartFlag in onCreate and reused
     * in the header and the save toast.
     */
    private String timeLabel = null;
    /**
     * Read from the intent in onCreate and sent with every load, save row and audit entry.
     */
    private int siteId = 0;
    public int busId = 0;
    /**
     * Set only after an offline save succeeds; when true, leaving the screen finishes at once with
     * no save prompt.
     */
    public Boolean savedOffline = false;
    /**
     * Taken from the user profile's firstName in onCreate and sent as SysUserID in every save row.
     */
    private String sysUserId = null;
    /**
     * Holds the last save error dialog so that onRestart can dismiss it if it is still showing.
     */
    public Dialog alertDialog = null;
    private ImageButton connectionButton = null;
    /**
     * Created in onStart; its listener is cleared in onPause so no callbacks reach a paused
     * screen.
     */
    private UpdateReceiver updateReceiver = null;
    /**
     * Rebuilt for each successful save and filled through addAuditLog, so it must be non-null
     * before addAuditLog runs.
     */
    private ArrayList<AuditLogCommonModel> auditLogs;
    public ClientListAdapter scheduleAdapter = null;

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule as the on-screen back button.
        finishOrConfirm();
    }

    private void finishOrConfirm() {
        // An offline save already holds the changes, so the pending-changes prompt is skipped.
        if (savedOffline) {
            finish();
        } else if (hasPendingChanges()) {
            showSaveConfirmDialog();
        } else {
            finish();
        }
    }

    // Existing saved entries have PickupDropOffID (not 0). Checked entries have verified=true.
    private Boolean hasSavedEntry(int scheduleIndex)
    {
        // A non-zero following value is the saved record id that buildSaveXml sends as
        // PickupDropOffID, so zero means the row exists only locally.
        return this.schedule.get(scheduleIndex).following != 0;
    }

    // Asks whether to save the changes before leaving the screen.
    private void showSaveConfirmDialog()
    {
        try
        {
            // Offers three choices: YES saves and then leaves, NO leaves and drops the edits,
            // CANCEL stays on the screen.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            TextView dialogTitle = new TextView(this);
            dialogTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            dialogTitle.setText(getString(R.string.alert_title));
            dialogTitle.setTextSize(20);
            dialogBuilder.setCustomTitle(dialogTitle);
            dialogBuilder.setMessage("Would you like to save your changes ?");

            dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // User confirmed save before leaving.
                    SavePickupTask saveTask = new SavePickupTask(true);
                    // A null argument makes the task build the XML from the current lists; the
                    // true flag finishes the screen only after a successful save, while a failed
                    // save shows the error dialog and the screen stays open.
                    saveTask.execute(new String[]{null});
                }
            });

            dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Leave without saving changes.
                    dialog.dismiss();
                    finish();
                }
            });

            // A null listener just closes the dialog, so the user keeps editing.
            dialogBuilder.setNeutralButton("CANCEL", null);
            dialogBuilder.show();
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
    }

    // Adds one audit log entry for a saved pickup/drop-off row.
    private void addAuditLog(int saveDelete, int siteid, int clientId,int pickUpId) {
        // The service code and patient name come from the current visit record in GlobalData;
        // saveDelete, client and pick-up ids come from the caller.
        GlobalData _global = (GlobalData) getApplicationContext();
        VisitRecord selectedMember = _global.getVisitRecord();
        AuditLogTask auditLogTask = new AuditLogTask();
        AuditLogCommonModel auditModel = auditLogTask.build(selectedMember.serviceCode, saveDelete, siteid, clientId, pickUpId, selectedMember.patientName, "EDIT",
                "BUS_ATTENDANCE", "FACILITY", "Bus attendance pickup dropoff Save Screen");
        // Entries are only collected here; SavePickupTask sends the whole list at once after the
        // loop.
        auditLogs.add(auditModel);
    }

    /**
     * Builds one SavBusClientLogPickupDropOff element per change: removed rows first as deletes,
     * then every verified schedule row as an insert or update. Unverified rows are left out, so a
     * loaded time the user did not touch is never resent. The caller wraps the result in the list
     * root element.
     */
    private String buildSaveXml()
    {
        String strXml = "";
        GlobalData _global = (GlobalData) getApplicationContext();
        VisitRecord selectedMember = _global.getVisitRecord();
        int userId = selectedMember.priority;
        // Each removed entry is a clone taken in clearTime, so it still carries its old time and
        // its saved id even though the schedule row was blanked.
        if (this.removedEntries != null && this.removedEntries.size() > 0) {
            for (int k = 0; k < this.removedEntries.size(); k++) {
                // Removed rows are sent as delete requests using their saved PickupDropOffID.
                strXml += "<SavBusClientLogPickupDropOff>" +
                        "<SaveDelete>" + 1 + "</SaveDelete>" +
                        "<ClientID>" + this.removedEntries.get(k).karma + "</ClientID>" +
                        "<SiteID>" + this.siteId + "</SiteID>" +
                        "<userID>" + userId + "</userID>" +
                        "<BusID>" + this.busId + "</BusID>" +
                        "<PickUpDate>" + new AppUtils().getTodaySlashDate() + "</PickUpDate>" +
                        "<StartTime>" + (this.arriveDepartFlag == 1 ? "1/1/1900 " + this.removedEntries.get(k).nickname : "") + "</StartTime>" +
                        "<EndTime>" + (this.arriveDepartFlag == 1 ? "" : "1/1/1900 " + this.removedEntries.get(k).avatar) + "</EndTime>" +
                        "<Pickupflag>" + (this.arriveDepartFlag == 1 ? 1 : 2) + "</Pickupflag>" +
                        "<PickupDropOffID>" + this.removedEntries.get(k).following + "</PickupDropOffID>" +
                        "<SysUserID>" + this.sysUserId + "</SysUserID>" +
                        "</SavBusClientLogPickupDropOff>";
            }
        }
        if (schedule.size() > 0) {
            for (int j = 0; j < schedule.size(); j++) {
                if (schedule.get(j).verified) {
                    // Existing saved row gets update action; newly checked row gets insert action.
                    int saveDeleteFlag = schedule.get(j).following == 0 ? 0 : 2;
                    // SaveDelete is 0 for a new row (following 0) and 2 for a saved one. For
                    // example, a pick-up row (flag 1) with following 57 and nickname "8:30:00 AM"
                    // gives SaveDelete 2, StartTime "1/1/1900 8:30:00 AM", an empty EndTime,
                    // Pickupflag 1 and PickupDropOffID 57.
                    strXml += "<SavBusClientLogPickupDropOff>" +
                            "<SaveDelete>" + saveDeleteFlag + "</SaveDelete>" +
                            "<ClientID>" + this.schedule.get(j).karma + "</ClientID>" +
                            "<SiteID>" + this.siteId + "</SiteID>" +
                            "<userID>" + userId + "</userID>" +
                            "<BusID>" + this.busId + "</BusID>" +
                            "<PickUpDate>" + new AppUtils().getTodaySlashDate() + "</PickUpDate>" +
                            "<StartTime>" + (this.arriveDepartFlag == 1 ? "1/1/1900 " + this.schedule.get(j).nickname : "") + "</StartTime>" +
                            "<EndTime>" + (this.arriveDepartFlag == 1 ? "" : "1/1/1900 " + this.schedule.get(j).avatar) + "</EndTime>" +
                            "<Pickupflag>" + (this.arriveDepartFlag == 1 ? 1 : 2) + "</Pickupflag>" +
                            "<PickupDropOffID>" + this.schedule.get(j).following + "</PickupDropOffID>" +
                            "<SysUserID>" + this.sysUserId + "</SysUserID>" +
                            "</SavBusClientLogPickupDropOff>";
                }
            }
        }
        // Returns null when there is neither a removal nor a verified row, which SavePickupTask
        // reports as no individual selected.
        if (strXml.toString().equalsIgnoreCase(""))
            return null;
        else {
            return strXml.toString();
        }
    }

    // Clears Pick Up/Drop Off from UI and queues existing saved entry for server removal on save.
    private void clearTime(int _pos) {
        // Only an unverified row with a time shows a time that came from the server; a verified
        // row has just been stamped locally and only needs to be unticked.
        if (!this.schedule.get(_pos).verified && !(this.arriveDepartFlag == 1 ? this.schedule.get(_pos).nickname : this.schedule.get(_pos).avatar).equals("")) {
            if (hasSavedEntry(_pos)) {
                Profile3 clonedProfile3Obj = null;
                try {
                    clonedProfile3Obj = (Profile3) this.schedule.get(_pos).clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // The clone keeps the old time and id for the delete request, while the live row
                // is blanked below.
                this.removedEntries.add(clonedProfile3Obj);
                // Zeroing the id means that ticking the row again is sent as a new insert
                // (SaveDelete 0), alongside the queued delete.
                this.schedule.get(_pos).following = 0;
            }
        }
        // Only the time field for the current direction is blanked: nickname for pick-up, avatar
        // for drop-off.
        if (this.arriveDepartFlag == 1)
            this.schedule.get(_pos).nickname = "";
        else
            this.schedule.get(_pos).avatar = "";
        this.schedule.get(_pos).verified = false;
        this.refreshRow(_pos);
    }

    // Formats current device time as 8:30:00 AM/PM for the selected row.
    private String currentTimeText() {
        // At 8:05:09 in the evening this gives "8:05:09 PM"; Locale.US makes the upper-casing of
        // the marker independent of the device language.
        String time_12_24 = "h:mm:ss aaa";
        return DateFormat.format(time_12_24, Calendar.getInstance().getTime()).toString().toUpperCase(Locale.US);
    }

    /**
     * True when a saved entry is queued for removal or any row is ticked; blanked rows that were
     * never saved leave no trace and do not count.
     */
    private Boolean hasPendingChanges() {
        Boolean hasChangesFlag = false;
        if (this.removedEntries.size() > 0)
            hasChangesFlag = true;
        if (!hasChangesFlag) {
            for (int l = 0; l < this.schedule.size(); l++) {
                if (this.schedule.get(l).verified) {
                    hasChangesFlag = true;
                    break;
                }
            }
        }
        return hasChangesFlag;
    }

    /**
     * Shown when the server reports an error or the call throws; the XML already sent is kept so
     * that Retry and Save offline use exactly the same payload instead of rebuilding it from lists
     * that may have changed.
     */
    private void showSaveErrorDialog(String error,final String xmlForCurrentSave) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            TextView myMsg = new TextView(this);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setText(getString(R.string.alert_title));
            myMsg.setTextSize(20);
            alertDialog.setCustomTitle(myMsg);
            alertDialog.setMessage(AppUtils.fromHtml(error));

            alertDialog.setPositiveButton("Retry",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry never finishes the screen after success, even if the first
                            // attempt came from the leave prompt.
                            SavePickupTask savePickupTask = new SavePickupTask(false);
                            savePickupTask.execute(new String[]{xmlForCurrentSave});
                        }
                    });
            alertDialog.setNegativeButton("Save offline",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            int userid = ((GlobalData) getApplicationContext()).getVisitRecord().priority;
                            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                            // Stores the request XML with the user id for later upload; a positive
                            // return value is treated as stored.
                            long returnVal = dbHelper.saveBusPickUpTimeEntry(userid, xmlForCurrentSave);
                            if (returnVal > 0) {
                                dialog.dismiss();
                                // From now on, leaving the screen finishes without asking to save
                                // again.
                                BusPickUpTimeEntryActivity.this.savedOffline = true;
                            }
                        }
                    });

            alertDialog.setNeutralButton("Cancel", null);
            // Created rather than shown through the builder so that the dialog is kept in the
            // field for onRestart.
            this.alertDialog = alertDialog.create();
            this.alertDialog.show();
            // The message view exists only after show(), so it is centred here and not before.
            TextView textView = (TextView) this.alertDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the save request off the UI thread. Its parameter is either null, so that it builds
     * the XML itself, or an XML string from an earlier failed attempt. Only the first parameter is
     * read.
     */
    private class SavePickupTask extends AsyncTask<String, Void, Void> {
        private String xmlPayload;
        private ResponseParser service = null;
        private LinkedHashMap<String, String> requestParams = null;
        private ProgressDialog progressDialog = null;
        private String resultError = null;
        private Group3 response = null;
        private String errorMessage;
        private Boolean finishAfterSave;

        /**
         * When true the screen finishes after a successful save instead of rebinding the list.
         */
        SavePickupTask(Boolean _finishAfterSave) {
            finishAfterSave = _finishAfterSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the result fields so that each run starts with no error.
            xmlPayload = null;
            resultError = null;
            errorMessage = null;
            // The progress dialog cannot be cancelled, so the user cannot edit the lists while
            // buildSaveXml reads them.
            progressDialog = ProgressDialog.show(BusPickUpTimeEntryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(String... params) {
            // Building the XML here means it runs on the worker thread and reads schedule and
            // removedEntries as they are at that moment.
            xmlPayload = params[0] == null ? buildSaveXml() : params[0];
            if (xmlPayload == null) {
                errorMessage = getString(R.string.NoIndividualSelected);
                return null;
            }
            service = new ResponseParser(getApplicationContext());
            requestParams = new LinkedHashMap<>();
            // The per-row elements are wrapped in a single list root and sent as the pXML
            // parameter.
            requestParams.put("pXML", "<SavBusClientLogPickupDropOffList>" + xmlPayload + "</SavBusClientLogPickupDropOffList>");
            try {
                response = service.parsePickupDropOffList("sav_BusClientLogPickupDropOff_Mobile", requestParams);
                // Any response header is treated as a failure: a non-empty category gives a
                // detailed HTML message naming the service, otherwise a generic retry message.
                if (response != null && response.header != null) {
                    resultError = response.header.category != null && !response.header.category.equals("") ? getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_BusClientLogPickupDropOff_Mobile<br><b>Description :</b>" + response.header.category : "Unable to " + "save" + " the details. Try Again !";
                }
            } catch (Exception ex) {
                // Falls back to the service_error string when the exception carries no message.
                resultError = (ex.getMessage() != null) ? ex.getMessage() : getString(R.string.service_error);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Checks run in order: nothing to save, then a save failure with retry options, then
            // success with data, and otherwise an empty response.
            if (errorMessage != null) {
                new AppUtils().showTitledAlert(BusPickUpTimeEntryActivity.this, getString(R.string.alert_title), errorMessage);
            } else if (resultError != null) {
                showSaveErrorDialog(resultError, xmlPayload);
            } else if (response != null && response.children != null && response.children.size() > 0) {
                // After a successful save the server response replaces the whole schedule list, so
                // local edits are overwritten by what the server returns.
                schedule = response.children;
                // For example, in pick-up mode the toast reads "Pick up time saved successfully".
                Toast.makeText(getApplicationContext(),
                        timeLabel + " saved successfully",
                        Toast.LENGTH_SHORT).show();
                // Every returned row with a saved id gets an audit entry with saveDelete 0, using
                // its karma as the client id.
                auditLogs = new ArrayList<>();
                for (int i = 0; i < schedule.size(); i++) {
                    if (schedule.get(i).following > 0)
                        addAuditLog(0, siteId, schedule.get(i).karma, schedule.get(i).following);
                }
                // The audit task runs only when at least one returned row had a saved id.
                AppDatabaseHelper dbAuditLog = new AppDatabaseHelper(getApplicationContext(), 74);
                if (auditLogs != null) {
                    if (!auditLogs.isEmpty())
                        new AuditLogTask(BusPickUpTimeEntryActivity.this, dbAuditLog, auditLogs).execute();
                }
                // Staying on the screen starts a clean slate: the picked individuals and removal
                // queue are dropped, since the returned list now reflects the server.
                if (!finishAfterSave) {
                    unscheduledClients = new ArrayList<>();
                    scheduleAdapter = new ClientListAdapter(schedule, arriveDepartFlag, BusPickUpTimeEntryActivity.this);
                    busScheduleListView.setAdapter(scheduleAdapter);
                    removedEntries = new ArrayList<>();
                } else finish();
            } else {
                // An empty or missing response list clears the screen and all queues, then tells
                // the user there are no individuals.
                schedule = new ArrayList<>();
                busScheduleListView.setAdapter(null);
                unscheduledClients = new ArrayList<>();
                removedEntries = new ArrayList<>();
                new AppUtils().showTitledAlert(BusPickUpTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 is the one this screen expects from the unscheduled-individuals screen it
        // starts with request code 1; other results are ignored.
        if (resultCode == 2) {
            try {
                // The returned individuals are added both to the picked list, so reloads keep
                // them, and to the visible schedule.
                ArrayList<Profile3> retApp = data.getParcelableArrayListExtra("UnShedule");
                unscheduledClients.addAll(retApp);
                schedule.addAll(retApp);
                // Keeps the list ordered by displayName after the new rows are appended.
                Collections.sort(schedule, new Comparator<Profile3>() {
                    @Override
                    public int compare(Profile3 o1, Profile3 o2) {
                        return o1.displayName.compareTo(o2.displayName);
                    }
                });
                scheduleAdapter = new ClientListAdapter(schedule, arriveDepartFlag, BusPickUpTimeEntryActivity.this);
                busScheduleListView.setAdapter(scheduleAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Keeps individuals picked on the unscheduled screen in a freshly loaded schedule.
    private void addPickedIndividuals() {
        // Runs after each reload because the server schedule does not contain individuals picked
        // locally. Matching is by karma, so an individual the server already returns is not added
        // twice.
        boolean added = false;
        for (Profile3 picked : unscheduledClients) {
            boolean present = false;
            for (Profile3 row : schedule) {
                if (row.karma == picked.karma) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                schedule.add(picked);
                added = true;
            }
        }
        // Sorts by displayName only when a row was appended, which keeps the server order
        // otherwise.
        if (added) {
            Collections.sort(schedule, new Comparator<Profile3>() {
                @Override
                public int compare(Profile3 o1, Profile3 o2) {
                    return o1.displayName.compareTo(o2.displayName);
                }
            });
        }
    }

    /**
     * Blocks adding individuals while offline, and also while an offline save is still stored,
     * since getBustimeXml returning non-null leads to the ServerUpdating toast.
     */
    public void onAddMoreIndividual_Click(View _view) {
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
            String xmlData = new AppDatabaseHelper(getApplicationContext(), 74).getBustimeXml();
            if (xmlData == null) {
                ((GlobalData) getApplicationContext()).currentActivity = null;
                // currentActivity is cleared just before this screen is covered; onResume sets it
                // again on return.
                Intent myIntent = new Intent(getApplicationContext(), UnScheduledPickUpIndividualsActivity.class);
                myIntent.putExtra("SiteID", siteId);
                myIntent.putExtra("BusName", getIntent().getExtras().getString("BusName"));
                myIntent.putExtra("ArriveDepartFlag", arriveDepartFlag);
                myIntent.putExtra("busid", String.valueOf(busId));
                myIntent.putExtra("BusSite", getIntent().getExtras().getString("BusSite"));
                myIntent.putParcelableArrayListExtra("mUnshedule", unscheduledClients);
                // Passes the already picked individuals so that the other screen knows them; the
                // reply arrives in onActivityResult.
                startActivityForResult(myIntent, 1);
            } else Toast.makeText(getApplicationContext(), getString(R.string.ServerUpdating), Toast.LENGTH_SHORT).show();
        } else new AppUtils().showTitledAlert(BusPickUpTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
    }

    public void onBack_Click(View _view) {
        finishOrConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.bustime_pickup_entry_screen);
        GlobalData _global = (GlobalData) getApplicationContext();
        try {
            UserProfile userProfile = _global.getUserProfile();
            // The session is valid only when the profile's address equals today's slash date;
            // otherwise the upload task runs and the screen is left unbuilt.
            if (userProfile != null && userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
            } else {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Initialised here and not at declaration so that the lists exist only for a valid
            // session; hasPendingChanges relies on removedEntries being non-null.
            sysUserId = _global.getUserProfile().firstName;
            this.removedEntries = new ArrayList<>();
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),findViewById(R.id.logout_CustomerName), _global.getVisitRecord());
            unscheduledClients = new ArrayList<>();
            busScheduleListView = (ListView) findViewById(R.id.busSheduleArriveDept_listVieW);
            connectionButton = findViewById(R.id.session_ConnectionImageButton);
            Bundle bundle = getIntent().getExtras();
            siteId = bundle.getInt("siteid");
            busId = bundle.getInt("busid");
            arriveDepartFlag = bundle.getInt("ArriveDepartFlag");
            // Starting the load before the labels are set is harmless, because onPostExecute runs
            // later on the UI thread after onCreate returns.
            new LoadScheduleTask().execute(siteId, busId, arriveDepartFlag);
            timeLabel = arriveDepartFlag == 1 ? "Pick up time" : "Drop off time";
            TextView busDeptTime = (TextView) findViewById(R.id.busClientTime);
            busDeptTime.setText(timeLabel);
            TextView shedule_head_TextView = (TextView) findViewById(R.id.busShedule_head_TextView);
            shedule_head_TextView.setText(arriveDepartFlag == 1 ? "Pick Up" : "Drop Off");
            busScheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    try {
                        // In pick-up mode a row with a time is cleared; an empty row is stamped
                        // with the current time.
                        if (arriveDepartFlag == 1) {
                            if (!(schedule.get(position).nickname).equals("")) {
                                clearTime(position);
                                return;
                            }
                            toggleSelection(position);
                        }
                        // Drop-off mode applies the same rule to the avatar field.
                        if (arriveDepartFlag == 2) {
                            if (!schedule.get(position).avatar.equals("")) {
                                clearTime(position);
                            } else {
                                toggleSelection(position);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils serviceCommon = new AppUtils();
                        serviceCommon.showTitledAlert(BusPickUpTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalData _global = (GlobalData) getApplicationContext();
        // Clears the current-activity reference in GlobalData that onResume set.
        _global.currentActivity = null;
    }

    public void onHome_Click(View _view) {
        try {
            Intent myIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP brings back an existing home screen and removes the screens above it, this
            // one included.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIndividual_Info_Click(View _view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                PriorityTier groupObj = new PriorityTier();
                groupObj.level = siteId;
                groupObj.description = getIntent().getExtras().getString("BusSite");
                // The clicked view's tag is cast to int and used as the rank; level carries the
                // site id and score is fixed at 1.
                groupObj.rank = (int) _view.getTag();
                groupObj.score = 1;
                Intent myIntent = new Intent(getApplicationContext(), IndividualInfoActivity.class);
                myIntent.putExtra(PriorityTier.class.getSimpleName(), groupObj);
                startActivity(myIntent);
            } else {
                new AppUtils().showTitledAlert(BusPickUpTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View _view) {
        try {
            new AppUtils().confirmLogout(BusPickUpTimeEntryActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this screen so that connectivity changes no longer update the icon while it is
        // paused.
        if (updateReceiver != null) updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
            // Repeats the same-day session check from onCreate before the screen is shown again.
            if (userProfile != null && userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
            } else {
                new AppUtils().runUploadTask(this);
                return;
            }
            // A save error dialog left open from before would refer to an attempt the user has
            // moved away from.
            if (alertDialog != null)
                if (alertDialog.isShowing())
                    alertDialog.dismiss();
            // Reloads only when nothing is pending, so ticked times and queued removals survive a
            // trip to another screen.
            if (!hasPendingChanges()) {
                new LoadScheduleTask().execute(siteId, busId, arriveDepartFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            GlobalData _global = (GlobalData) getApplicationContext();
            // Marks this screen as the current one in GlobalData while it is in the foreground.
            _global.currentActivity = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSaveButton_Click(View _view) {
        // The save task starts when the network is unavailable or no stored offline XML exists;
        // only when online with a stored XML does it show ServerUpdating instead.
        if (!new AppUtils().isNetworkAvailable(getApplicationContext()) || new AppDatabaseHelper(getApplicationContext(), 74).getBustimeXml() == null) {
            SavePickupTask savePickupTask = new SavePickupTask(false);
            savePickupTask.execute(new String[]{null});
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.ServerUpdating), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is made on every start and the icon is set from the current network
            // state, so it is correct before any change arrives.
            updateReceiver = new UpdateReceiver();
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(BusPickUpTimeEntryActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches today's schedule for the given site, bus and direction, and on success rebuilds the
     * list together with the header texts. Parameters are expected in the order site id, bus id,
     * direction flag.
     */
    private class LoadScheduleTask extends AsyncTask<Integer, Void, Void> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private LinkedHashMap<String, String> requestParams = null;
        private int pickupFlag = 0;
        private Group3 response = null;
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(BusPickUpTimeEntryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            service = new ResponseParser(getApplicationContext());
            requestParams = new LinkedHashMap<>();
            // Any flag other than 1 is sent as 2 (drop-off).
            pickupFlag = params[2] == 1 ? 1 : 2;
            String temp = "";
            temp = "<IndividualInputParameterList><IndividualInputParameter>" +
                    "<SiteID>" + params[0] + "</SiteID>" +
                    "<BusID>" + params[1] + "</BusID>" +
                    "<PickupDropoffFlag>" + String.valueOf(pickupFlag) + "</PickupDropoffFlag>" +
                    "<Date>" + new AppUtils().getTodaySlashDate() + "</Date>" +
                    "</IndividualInputParameter></IndividualInputParameterList>";
            requestParams.put("pXML", temp);
            try {
                response = service.parsePickupDropOffList("get_PickupDropoff_SchedClientBusBCL_Mobile", requestParams);
                if (response != null && response.header != null) {
                    // As in the save task, any response header counts as a failure, with a
                    // detailed message only when its category is non-empty.
                    errorMessage = response.header.category != null && !response.header.category.equals("") ? getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> get_PickupDropoff_SchedClientBusBCL_Mobile<br><b>Description :</b>" + response.header.category : "Unable to " + "get" + " the details. Try Again !";
                }
            } catch (Exception ex) {
                // On any failure path showFinishAlert is used rather than a plain alert, unlike
                // the save task's error handling.
                errorMessage = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (errorMessage != null) {
                new AppUtils().showFinishAlert(BusPickUpTimeEntryActivity.this, getString(R.string.alert_title), errorMessage);
            } else {
                if (response != null) {
                    // The fresh server list replaces local rows, then the picked individuals are
                    // merged back in.
                    schedule = response.children;
                    if (schedule != null && unscheduledClients != null)
                        addPickedIndividuals();
                }
                // A VIEW audit entry is written on each successful load, including reloads from
                // onRestart.
                logAuditAction("VIEW", "Busattendance List Screen");
                if (schedule.size() == 0) {
                    new AppUtils().showTitledAlert(BusPickUpTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                }
                TextView busSiteTextview = (TextView) findViewById(R.id.busSiteTextVieW);
                TextView busNameTextVieW = (TextView) findViewById(R.id.busNameTextVieW);
                busSiteTextview.setText(getIntent().getExtras().getString("BusSite"));
                busNameTextVieW.setText("Bus No: " + getIntent().getExtras().getString("BusName"));
                // Phone layouts align the site and bus names to the start; tablet layouts keep the
                // gravity from the layout.
                if (!getResources().getBoolean(R.bool.isTablet)) {
                    busSiteTextview.setGravity(Gravity.START);
                    busNameTextVieW.setGravity(Gravity.START);
                }
                findViewById(R.id.busHeadLinearLayout).setVisibility(View.VISIBLE);
                // A new adapter is needed because schedule is a new list instance after every
                // load.
                scheduleAdapter = new ClientListAdapter(schedule, arriveDepartFlag, BusPickUpTimeEntryActivity.this);
                busScheduleListView.setAdapter(scheduleAdapter);
            }
        }
    }

    // Writes a BUS_ATTENDANCE audit entry for the given action and screen.
    private void logAuditAction(String action, String screen) {
        try {
            VisitRecord visitRecord = ((GlobalData) getApplicationContext()).getVisitRecord();
            int serviceCode = visitRecord.serviceCode == 0 ? 0 : visitRecord.serviceCode;
            AuditLogTask builder = new AuditLogTask();
            // For screen-level entries the client id is 0 and the bus id is passed in the pick-up
            // id slot.
            AuditLogCommonModel auditModel = builder.build(serviceCode, 0, siteId, 0, busId, visitRecord.patientName, action,
                    "BUS_ATTENDANCE", "FACILITY", screen);
            AppDatabaseHelper dbAuditLog = new AppDatabaseHelper(this, 74);
            // Each call writes its own single entry, unlike the batched list used after a save.
            new AuditLogTask(this, dbAuditLog, auditModel).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rebinds only the given row without rebinding the whole list.
    private void refreshRow(int _position)
    {
        // ListView children exist only for visible rows, so the row position is offset by the
        // first visible position; for example row 12 with 10 first visible is child 2, and an
        // off-screen row gives null from getChildAt.
        int firstVisiblePosition = busScheduleListView.getFirstVisiblePosition();
        int wantedChild = _position - firstVisiblePosition;
        View view = busScheduleListView.getChildAt(wantedChild);
        // Passing the existing child as the convert view makes the adapter rebind that row in
        // place instead of resetting the whole list.
        busScheduleListView.getAdapter().getView(_position, view, busScheduleListView);
    }

    // Row click toggles verified and stamps current device time.
    private void toggleSelection(int _position)
    {
        // Toggling flips verified but always restamps the time, so unticking a newly stamped row
        // leaves an unverified time that buildSaveXml ignores.
        schedule.get(_position).verified = !schedule.get(_position).verified;
        if (this.arriveDepartFlag == 1)
            this.schedule.get(_position).nickname = currentTimeText();
        else
            this.schedule.get(_position).avatar = currentTimeText();
        refreshRow(_position);
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // A null check is needed because connectivity callbacks may arrive before onCreate has
        // found the button.
        if (connectionButton != null)
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }
}
