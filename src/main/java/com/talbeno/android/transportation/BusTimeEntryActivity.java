/*
 * Drives a screen where staff record bus arrivals or departures for the individuals scheduled on
 * one bus at one site; arriveDepartFlag picks the mode. LoadTask fetches the list from the service
 * into scheduledClients and binds it to the list view. A row tap runs a chain of checks and then
 * marks, clears or asks about that individual's time. Pending edits live in the paid and approved
 * flags of scheduledClients and in the removedClients copies. SaveTask turns both into one XML
 * request with any screening answers, then offers retry or local storage on failure. The lists
 * must exist before a load result or a tap arrives, so onCreate creates them before starting
 * LoadTask.
 */
package com.talbeno.android.transportation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.ScreeingQuestionAnswer;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapter2.BusClientAdapter;
import adapter2.SubprogramListAdapter;

import app.audit.AuditLogTask;

import app.db.AppDatabaseHelper;

import app.model.Deal;
import app.model.IdName;
import app.model.PriorityTier;
import app.model.Report;
import app.model.ServiceRecord;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.net.ResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.ScreeningDialogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the connectivity listener that swaps the connection icon. Also acts as the screening
 * callback that receives answers from the dialogs that attendanceManager opens.
 */
public class BusTimeEntryActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener, ScreeningDialogHelper.ScreeningCallback {

    /**
     * Rows shown in the list view, replaced wholesale by each successful load or save. A true paid
     * flag on an entry, or a true approved flag on one of its lines, marks an edit that
     * buildSaveXml will send with SaveDelete 1.
     */
    public List<Deal> scheduledClients = null;
    /**
     * Copies of entries whose already saved time was cleared on this screen. Each copy keeps the
     * old time because clearArrival clones the entry before blanking it. buildSaveXml sends these
     * copies with SaveDelete 2.
     */
    public List<Deal> removedClients = null;
    /**
     * Set from the intent extra. 1 selects arrival mode, where times go into each entry's currency
     * field. Any other value selects departure mode, where times go into region.
     */
    public int arriveDepartFlag = 0;
    private ListView busListView = null;
    /**
     * Individuals added through UnSheduledIndividualsActivity. The list is handed back to that
     * screen on each launch and emptied after a save that keeps this screen open.
     */
    private ArrayList<Deal> unscheduledClients = null;
    /**
     * Either "Arrival time" or "Departure time". It labels the list header and the success toast.
     */
    private String timeLabel = null;
    private int siteId = 0;
    public int busId = 0;
    public boolean isSaving = false;
    /**
     * Set when the user chooses YES in the unsaved-changes dialog. It changes how an empty save
     * result is handled, and every save that reaches the server clears it.
     */
    private boolean saveRequested = false;
    /**
     * Becomes true once the failed request XML has been stored locally. From then on, back
     * navigation leaves without asking about unsaved changes.
     */
    public Boolean saveOffline = false;
    private CheckBox timeFilterCheckBox = null;
    /**
     * Taken from the user profile's firstName field and written into every SysUserID element.
     */
    private String sysUserId = null;
    /**
     * The retry dialog from showRetryDialog. onRestart dismisses it if it is still showing.
     */
    public Dialog alertDialog=null;
    /**
     * Rebuilt from scratch after every successful save and handed to AuditLogTask as one batch.
     */
    private ArrayList<AuditLogCommonModel> auditLogs;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Opens the screening dialog. Answers come back through the onSubmit callbacks below.
     */
    private ScreeningDialogHelper attendanceManager;


    /**
     * Opens the individual's detail screen, but only when the network is available. The tapped
     * view's tag must hold an Integer, which becomes the tier's rank. Any exception, including a
     * failed cast, is only printed.
     */
    public void onIndividual_Info_Click(View v) {
        try {
            AppUtils utils = new AppUtils();
            if (utils.isNetworkAvailable(getApplicationContext())) {
                PriorityTier tier = new PriorityTier();
                tier.level = siteId;
                tier.description = getIntent().getExtras().getString("BusSite");
                tier.rank = (Integer) v.getTag();
                // The score is fixed at 1 for every launch from this screen.
                tier.score = 1;
                startActivity(new Intent(getApplicationContext(), IndividualInfoActivity.class).putExtra(PriorityTier.class.getSimpleName(), tier));
            } else {
                new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saving is blocked only when the device is online and the helper reports a stored bus time
     * XML. In that case a toast says the server is updating. When offline, or when nothing is
     * stored, the save runs anyway.
     */
    public void onSaveButton_Click(View v) {
        AppUtils utils = new AppUtils();
        boolean isValidation = utils.isNetworkAvailable(getApplicationContext());
        if (isValidation && new AppDatabaseHelper(getApplicationContext(), 74).getBustimeXml() != null) {
            Toast.makeText(getApplicationContext(), getString(R.string.ServerUpdating), Toast.LENGTH_SHORT).show();
        } else {
            SaveTask save = new SaveTask(false);
            // A single null argument tells SaveTask to build the XML from the current edits
            // instead of resending a stored one.
            String args[] = {null};
            save.execute(args);
        }
    }
    /**
     * Reports pending edits. It returns true as soon as removedClients is non-empty, otherwise as
     * soon as any scheduled entry is marked paid. With no removals and three entries of which only
     * the second is paid, it stops at index 1 and returns true. Both lists must already exist.
     */
    private Boolean hasChanges() {
        Boolean hasChanges = false;
        if (removedClients.size() > 0) {
            hasChanges = true;
        }
        if (!hasChanges) {
            for (int i = 0; i < scheduledClients.size(); ++i) {
                if (scheduledClients.get(i).paid) {
                    hasChanges = true;
                    break;
                }
            }
        }
        return hasChanges;
    }
    /**
     * Opens the screen for adding unscheduled individuals. This needs a network connection and no
     * stored bus time XML. Request code 1 is used, and onActivityResult handles only result code
     * 2.
     */
    public void onAddMoreIndividual_Click(View v) {
        if(new AppUtils().isNetworkAvailable(getApplicationContext())){
            AppDatabaseHelper dbHelper = new AppDatabaseHelper( getApplicationContext() , 74);
            String savedXml = dbHelper.getBustimeXml();
            if (savedXml == null) {
                //remove existing shared object global data
                GlobalData dt= (GlobalData) getApplicationContext();
                // Clears the shared pointer to this screen while the add screen runs; onResume
                // sets it back on return.
                dt.currentActivity =null;
                startActivityForResult(new Intent(getApplicationContext(), UnSheduledIndividualsActivity.class)
                        .putExtra("SiteID", siteId)
                        .putExtra("BusName", getIntent().getExtras().getString("BusName"))
                        .putExtra("ArriveDepartFlag", arriveDepartFlag)
                        .putExtra("busid", String.valueOf(busId))
                        .putExtra("BusSite", getIntent().getExtras().getString("BusSite"))
                        .putParcelableArrayListExtra("mUnshedule", unscheduledClients), 1);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ServerUpdating), Toast.LENGTH_SHORT).show();
            }
        }else{
            new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));

        }

    }

    /**
     * Shares the hardware back button's logic, so both paths ask about unsaved edits in the same
     * way.
     */
    public void onBack_Click(View v) {
        handleBackPress();
    }
    public void onHome_Click(View v) {
        try {
            Intent intent=new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(BusTimeEntryActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * After an offline save the edits are already kept locally, so the screen simply closes.
     * Otherwise the user is asked to save only when hasChanges reports pending edits.
     */
    private void handleBackPress() {
        if (saveOffline) {
            finish();
        } else {
            if (hasChanges()) {
                showSaveChangesDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Cancels the given dialog; the clicked view is accepted only to match the click lambda.
     */
    private static void dismissDialog(Dialog onscreeenDialog, View view) {
        onscreeenDialog.cancel();
    }

    /**
     * Setup runs in three steps: a profile check, then view and state setup, then the row-tap
     * handler. Every step past the check depends on the intent extras siteid, busid,
     * ArriveDepartFlag, BusSite and BusName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.bustime_entry_screen);
        GlobalData dt = (GlobalData) getApplicationContext();
        try {
            UserProfile user_profile = dt.getUserProfile();
            // A missing profile, or a profile whose address field differs from today's slash date
            // string, sends the user to the upload task. The return skips the rest of setup.
            if (user_profile == null || !user_profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(BusTimeEntryActivity.this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            sysUserId= dt.getUserProfile().firstName;
            // These lists are created before LoadTask starts, because its result and every later
            // tap read them.
            removedClients = new ArrayList<>();
            AppUtils utils = new AppUtils();
            utils.bindServiceRecord((TextView) findViewById(R.id.logout_Date), (TextView) findViewById(R.id.logout_CustomerName), dt.getVisitRecord());
            //initiate screening questions variable
            screeningQuestions=new ArrayList<>();
            attendanceManager=new ScreeningDialogHelper(BusTimeEntryActivity.this);
            unscheduledClients = new ArrayList<>();
            busListView = (ListView) findViewById(R.id.busSheduleArriveDept_listVieW);
            connectionButton=(ImageButton)findViewById(R.id.session_ConnectionImageButton);
            siteId = this.getIntent().getExtras().getInt("siteid");
            busId = this.getIntent().getExtras().getInt("busid");
            timeFilterCheckBox = (CheckBox) findViewById(R.id.bussortIndividual_per_pgm_timeCheckBox);
            arriveDepartFlag = this.getIntent().getExtras().getInt("ArriveDepartFlag");
            LoadTask task = new LoadTask();
            // The argument order matters: LoadTask reads the site as params[0], the bus as
            // params[1] and the mode as params[2].
            Integer args[] = {siteId, busId, arriveDepartFlag};
            task.execute(args);
            timeLabel = (arriveDepartFlag == 1) ? "Arrival time" : "Departure time";
            TextView timeListHeader = (TextView) findViewById(R.id.busClientTime);
            timeListHeader.setText(timeLabel);
            TextView screenName = (TextView) findViewById(R.id.busShedule_head_TextView);
            screenName.setText(arriveDepartFlag == 1 ? "Arrivals" : "Departures");
            // A tap first passes rejection checks that apply in both modes. Then mode-specific
            // checks either reject the tap, or clear an existing time and stop. Only a tap that
            // gets past all of these marks a time, either directly or through the therapy or
            // screening dialogs.
            busListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> arg0, View view, final int index, final long id) {
                    try {
                        // In arrival mode, a stage above 1 rejects the tap. The next two checks
                        // reject a tax of 1 or any positive discount in either mode.
                        if ((scheduledClients.get(index).stage > 1) && (arriveDepartFlag == 1)) {
                            new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), "Invalid action. Cannot unarrive this individual");
                            return;
                        } else if (scheduledClients.get(index).tax == 1) {
                            new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), "Invalid action .The selected individual is already active in a session");
                            return;
                        } else if (scheduledClients.get(index).discount > 0) {
                            new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), "Invalid action .The selected individual is already arrived in another facility");
                            return;
                        }
                        else if(arriveDepartFlag==2 && scheduledClients.get(index).memo.equals("SO"))
                                {
                            new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), "Invalid action.The selected individual has already signed out");
                            return;
                                }
                        else if (arriveDepartFlag == 1 && scheduledClients.get(index).stage == 1 && (scheduledClients.get(index).memo.equals("SO") || scheduledClients.get(index).memo.equals("DT"))) {
                            new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), scheduledClients.get(index).memo.equals("SO") ? "Invalid action.Cannot unarrive this individual" : getString(R.string.bus_clientAlreadyDeparted));
                            return;
                        }

                        else if (arriveDepartFlag == 1) {
                            if (scheduledClients.get(index).discountRate > 0) {
                                new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.bus_clientServiceGiven));
                                return;
                            } else if (scheduledClients.get(index).rank > 0) {
                                if (busId != scheduledClients.get(index).rank) {
                                    new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.bus_clientOtherBusArrive));
                                    return;
                                }
                            }
                            else if (scheduledClients.get(index).serial > 0 && !scheduledClients.get(index).currency.equals("") && scheduledClients.get(index).rank!=busId) {
                            new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), "Invalid action. The selected individual has already arrived from another bus.");
                                    return;
                                }
                            // A row that already has an arrival time is toggled back: the time is
                            // cleared unless a departure time exists too, in which case the tap is
                            // refused.
                            if (!scheduledClients.get(index).currency.equals("")) {
                                if (scheduledClients.get(index).region.equals("")) {
                                    clearArrival(index);
                                    return;
                                } else {
                                    new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.bus_clientAlreadyDeparted));
                                    return;
                                }
                            }
                        } else if (arriveDepartFlag == 2) {

                            if (scheduledClients.get(index).stage > 0) {
                                if (busId != scheduledClients.get(index).stage) {
                                    new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.bus_clientOtherBusDepart));
                                    return;
                                }
                            }
                            if (!scheduledClients.get(index).region.equals("")) {
                                clearArrival(index);
                                return;
                            }
                        }
                        // This is reached only in arrival mode with an empty currency. A departure
                        // time alone still blocks marking an arrival.
                        if (arriveDepartFlag == 1 && !scheduledClients.get(index).region.equals("")) {
                            new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.bus_clientAlreadyDeparted));
                            return;
                        }
                        // An arrival for an entry without lines uses the entry's own values. An
                        // entry with lines always makes the user choose one in the therapy dialog.
                        if (arriveDepartFlag == 1) {
                            if (scheduledClients.get(index).lines == null || scheduledClients.get(index).lines.size() == 0) {
                                recordAttendance(index, scheduledClients.get(index).quantity, scheduledClients.get(index).version, scheduledClients.get(index).heightMm,scheduledClients.get(index).getSortKey(),scheduledClients.get(index).getPriority());
                            } else {
                                showTherapyDialog(scheduledClients, index);
                            }
                        } else {
                            try {
                                // In departure mode, the user is asked to choose a line when every
                                // line is blank, when two or more are open, or when choice is
                                // allowed and an untimed line exists. Otherwise a line is picked
                                // automatically. isAllEmpty also sets the entry's priority as a
                                // side effect.
                                if (scheduledClients.get(index).lines != null && scheduledClients.get(index).lines.size() != 0) {
                                    if (isAllEmpty(index)) {
                                        showTherapyDialog(scheduledClients, index);
                                    } else if (hasMultipleOpenTherapies(index)) {
                                        showTherapyDialog(scheduledClients, index);
                                    } else if (scheduledClients.get(index).programChoiceAllowed && (findUntimedIndex(index) != -1)) {
                                        showTherapyDialog(scheduledClients, index);
                                    } else {
                                        // The fallbacks run in order: a line whose remarks time
                                        // equals the entry's reference, then the first untimed
                                        // line, then a line whose status text equals the reference
                                        // exactly. Only if all three return -1 does the dialog
                                        // open.
                                        int matched_index = findTimeMatchIndex(index);
                                        if (matched_index == -1) matched_index = findUntimedIndex(index);
                                        if (matched_index == -1) matched_index = findExactTimeIndex(index);
                                        if (matched_index != -1) {
                                            // Only approved lines are written out by buildSaveXml,
                                            // so the line must be marked before the attendance is
                                            // recorded.
                                            scheduledClients.get(index).lines.get(matched_index).approved = true;
                                            recordAttendance(index, scheduledClients.get(index).quantity,  scheduledClients.get(index).version,scheduledClients.get(index).heightMm,scheduledClients.get(index).getSortKey(),scheduledClients.get(index).getPriority());
                                        } else
                                            showTherapyDialog(scheduledClients, index);
                                    }
                                } else {
                                    recordAttendance(index, scheduledClients.get(index).quantity,  scheduledClients.get(index).version,scheduledClients.get(index).heightMm,scheduledClients.get(index).getSortKey(),scheduledClients.get(index).getPriority());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The profile check is repeated because the day may have changed while the screen was in the
     * background. The list is reloaded only when there are no pending edits, so a restart never
     * discards unsaved marks.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData data = (GlobalData) getApplicationContext();
            UserProfile userProfile = data.getUserProfile();
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(BusTimeEntryActivity.this);
                return;
            }
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (!hasChanges()) {
                LoadTask task = new LoadTask();
                Integer args[] = {siteId, busId, arriveDepartFlag};
                task.execute(args);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Result code 2 carries the newly added individuals and the screening answers. These go into
     * both lists, and the rows are re-sorted by label before a new adapter is bound.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            try {
                ArrayList<Deal> mUnSheduleNew = data.getParcelableArrayListExtra("UnShedule");
                // The returned list replaces screeningQuestions rather than being merged into it.
                screeningQuestions=data.getParcelableArrayListExtra("SavedQuestionList");
                unscheduledClients.addAll(mUnSheduleNew);
                scheduledClients.addAll(mUnSheduleNew);
                // String compareTo gives a case-sensitive order, so "Zed" sorts before "adam". A
                // null label throws, and the catch below swallows it.
                Collections.sort(scheduledClients, new Comparator<Deal>() {
                    public int compare(Deal o1, Deal o2) {
                        return o1.label.compareTo(o2.label);
                    }
                });
                BusClientAdapter adapter = new BusClientAdapter(scheduledClients, BusTimeEntryActivity.this, arriveDepartFlag, busId);
                busListView.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Detaching the listener stops connectivity callbacks from reaching a paused screen; onStart
     * attaches a fresh receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            AppUtils utils = new AppUtils();
            // Sets the icon from the current network state, because the listener reports only
            // later changes.
            connectionButton.setBackgroundResource(utils.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The click has already flipped the checkbox. If edits are pending, the flip is undone before
     * asking, and the dialog's NO branch redoes it. With no edits, the list reloads and LoadTask
     * reads the new checkbox state.
     */
    public void on_SortCheckBox_Click(View v) {
        try {
            if (hasChanges()) {
                if (timeFilterCheckBox.isChecked()) {
                    timeFilterCheckBox.setChecked(false);
                } else {
                    timeFilterCheckBox.setChecked(true);
                }
                showUnsavedChangesDialog(v);
            } else {
                LoadTask task = new LoadTask();
                Integer args[] = {siteId, busId, arriveDepartFlag};
                task.execute(args);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            GlobalData dt = (GlobalData) getApplicationContext();
            // Publishes this screen in the shared application object; onDestroy and
            // onAddMoreIndividual_Click clear it.
            dt.currentActivity = this;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        ImageButton imageButton = connectionButton;
        if (imageButton != null) {
            imageButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalData dt= (GlobalData) getApplicationContext();
        dt.currentActivity=null;
    }

    /**
     * Fetches the scheduled list for a site, bus and mode, then rebuilds the header and the list.
     * The result is written straight into the outer scheduledClients field.
     */
    private class LoadTask extends AsyncTask<Integer, Void, Void> {

        private ProgressDialog progressDialog = null;
        private ResponseParser serviceClient = null;
        private LinkedHashMap<String, String> requestParams = null;
        private int timeFilter;
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(BusTimeEntryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
                // The checkbox is read here on the UI thread, and doInBackground uses only the
                // copied integer: 1 when checked, 0 when not.
                timeFilter = timeFilterCheckBox.isChecked() ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            serviceClient = new ResponseParser(getApplicationContext());
            requestParams = new LinkedHashMap<String, String>();
            AppUtils utils = new AppUtils();
            // The request is one IndividualInputParameter element. Its UserID comes from the visit
            // record's priority field, and its Date is today's slash date.
            String pXml = "<IndividualInputParameterList>" + "<IndividualInputParameter>" + "<SiteID>" + params[0] + "</SiteID>" + "<BusID>" + params[1] + "</BusID>" + "<ArriveDepartFlag>" + params[2] + "</ArriveDepartFlag>" + "<Date>" + utils.getTodaySlashDate() + "</Date>" + "<TimeFilter>" + timeFilter + "</TimeFilter>" + "<UserID>" + ((GlobalData) getApplicationContext()).getVisitRecord().priority + "</UserID>" + "</IndividualInputParameter>" + "</IndividualInputParameterList>";
            requestParams.put("pXML", pXml);
            try {
                scheduledClients = serviceClient.loadClients("get_scl_Bus_ScheduledClientMobile", requestParams, Integer.parseInt(params[2].toString()));
            } catch (Exception ex) {
                // Only the exception message is kept; a non-null message sends onPostExecute to
                // the closing alert instead of binding the list.
                errorMessage = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A load error shows an alert that closes the screen. A successful load writes a VIEW
            // audit entry first, even when the list is empty.
            if (errorMessage != null) {
                new AppUtils().showFinishAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), errorMessage);
            } else {
                logBusListView();
                if (scheduledClients.size() == 0) {
                    new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                }
                TextView bustop_TextView = (TextView) findViewById(R.id.busSiteTextVieW);
                TextView busNo_TextVieW = (TextView) findViewById(R.id.busNameTextVieW);
                bustop_TextView.setText(getIntent().getExtras().getString("BusSite"));
                busNo_TextVieW.setText("Bus No: " + getIntent().getExtras().getString("BusName"));
                // On phones the bus labels are left-aligned. On tablets they keep the layout's
                // gravity.
                if (!getResources().getBoolean(R.bool.isTablet)) {
                    bustop_TextView.setGravity(Gravity.LEFT);
                    busNo_TextVieW.setGravity(Gravity.LEFT);
                }
                findViewById(R.id.busHeadLinearLayout).setVisibility(View.VISIBLE);
                timeFilterCheckBox.setVisibility(View.VISIBLE);
                BusClientAdapter adapter = new BusClientAdapter(scheduledClients, BusTimeEntryActivity.this, arriveDepartFlag, busId);
                busListView.setAdapter(adapter);
            }
        }
    }
    /**
     * Posts the arrival or departure edits. finishAfterSave decides whether a successful save
     * closes the screen or rebinds the list and resets the edit state.
     */
    private class SaveTask extends AsyncTask<String, Void, Void> {

        private ProgressDialog progressDialog = null;
        private String validationError;
        private String errorMessage = null;
        private ResponseParser serviceClient;
        private LinkedHashMap<String, String> requestParams;
        private Report response = null;
        private List<IdName> clientList = null;
        private Boolean finishAfterSave;
        private String requestXml;

        SaveTask(Boolean finishAfterSave) {
            this.finishAfterSave = finishAfterSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            requestXml = null;
            errorMessage = null;
            validationError = null;
            progressDialog = ProgressDialog.show(BusTimeEntryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(String... params) {
            // A null argument builds the XML from the current edits; a non-null one is the exact
            // XML from an earlier failed attempt, resent by Retry. A null build means nothing was
            // marked or cleared, so no call is made.
            requestXml = (params[0] == null) ? buildSaveXml() : params[0];
            if (requestXml == null) {
                validationError = getString(R.string.NoIndividualSelected);
                return null;
            }
            serviceClient = new ResponseParser(getApplicationContext());
            requestParams = new LinkedHashMap<String, String>();
            requestParams.put("pXML", requestXml);
            try {
                response = serviceClient.parseClientListXml("sav_del_scl_BusLog_Arrive_Depart", requestParams, arriveDepartFlag);
                if (response != null) {
                    // A missing returnMessage also counts as success. On success the server's list
                    // replaces scheduledClients, and savedClients holds the individuals reported
                    // as already arrived.
                    if (response.returnMessage == null || "Success".equalsIgnoreCase(response.returnMessage.returnStatus)) {
                        scheduledClients = response.clients;
                        clientList = response.savedClients;
                    } else {
                        // The error text is HTML, because showRetryDialog renders it with
                        // AppUtils.fromHtml.
                        errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_del_BusLog_Arrive_Depart<br><b>Description :</b>" + response.returnMessage.errorMsg;
                    }
                } else {
                    errorMessage = getString(R.string.service_error);
                }
            } catch (Exception ex) {
                // A null exception message falls back to the generic service error text.
                errorMessage = (ex.getMessage() != null) ? ex.getMessage() : getString(R.string.service_error);
            }
            return null;
        }

        /**
         * Results are checked in a fixed order: a validation error, then a service error, then
         * success. A service error passes along the same XML that was sent, so Retry and Save
         * offline both use the exact failed request.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (validationError != null) {
                new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), validationError);
            } else if (errorMessage != null) {
                showRetryDialog(errorMessage, requestXml);
            } else {
                // Only in arrival mode are the already arrived names shown. They are numbered from
                // 1 and joined with HTML breaks.
                if (arriveDepartFlag == 1 && clientList != null && clientList.size() > 0) {
                    StringBuilder alreadyArrived = new StringBuilder();
                    for (int i = 0; i < clientList.size(); ++i) {
                        alreadyArrived.append((i + 1) + ")" + clientList.get(i).name + "<br>");
                    }
                    new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), "The following individuals have already arrived <br>" + alreadyArrived.toString());
                }
                if (scheduledClients != null && scheduledClients.size() > 0) {
                    Toast.makeText(getApplicationContext(), timeLabel + " saved successfully", Toast.LENGTH_SHORT).show();
                    auditLogs=new ArrayList<>();
                    int code;
                    int sortKey;
                    int logId;
                    // Builds one EDIT audit entry per saved record. An entry with lines logs each
                    // line whose endTime is positive, passing the line code and that endTime. For
                    // example, two lines with endTime 0 and 41 give one entry with log id 41. An
                    // entry without lines logs its version when it is positive, with code 0.
                    for (int i = 0; i < scheduledClients.size(); ++i) {
                        if (scheduledClients.get(i).lines != null && scheduledClients.get(i).lines.size() != 0) {
                            for (int j = 0; j < scheduledClients.get(i).lines.size(); ++j) {
                                if (scheduledClients.get(i).lines.get(j).endTime > 0) {
                                   code=scheduledClients.get(i).lines.get(j).getCode();
                                    sortKey=scheduledClients.get(i).getSortKey();
                                    logId=scheduledClients.get(i).lines.get(j).endTime;
                                    addSavedAuditLog(code, siteId, sortKey, logId);
                                }
                            }
                        }
                        else {
                            if (scheduledClients.get(i).getVersion() > 0) {
                                sortKey=scheduledClients.get(i).getSortKey();
                                logId=scheduledClients.get(i).getVersion();
                                addSavedAuditLog(0, siteId, sortKey, logId);
                            }
                        }
                    }
                    AppDatabaseHelper dbHelper = new AppDatabaseHelper( getApplicationContext() , 74);

                    AuditLogTask task = new AuditLogTask(BusTimeEntryActivity.this, dbHelper, auditLogs);
                    task.execute();
                    // When the screen stays open, the new list is bound and the removal and added
                    // lists start empty. The approved flags are cleared, and so are the paid flags
                    // of entries without lines, so hasChanges starts from the server's state.
                    if (!finishAfterSave) {
                        unscheduledClients = new ArrayList<Deal>();
                        BusClientAdapter adapter = new BusClientAdapter(scheduledClients, BusTimeEntryActivity.this, arriveDepartFlag, busId);
                        busListView.setAdapter(adapter);
                        removedClients = new ArrayList<Deal>();

                        for (int m = 0; m < scheduledClients.size(); ++m) {
                            if (scheduledClients.get(m).lines != null && scheduledClients.get(m).lines.size() != 0) {
                                for (int k = 0; k < scheduledClients.get(m).lines.size(); ++k) {
                                    scheduledClients.get(m).lines.get(k).approved = false;
                                }
                            } else {
                                scheduledClients.get(m).paid = false;
                            }
                        }
                    } else {
                        finish();
                    }
                } else if (saveRequested) {
                    busListView.setAdapter(null);
                    new AppUtils().showTitledAlert(BusTimeEntryActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                } else {
                    new AppUtils().showFinishAlert(BusTimeEntryActivity.this, getString(R.string.alert_title),getString(R.string.EmptyIndividual));
                }
                saveRequested = false;
            }
        }
    }
    /**
     * Offers three choices for a failed save. Retry resends the same XML in a new SaveTask. Save
     * offline stores it in the local database under the visit record's priority. Cancel keeps the
     * unsaved edits on screen.
     */
    private void showRetryDialog(String errorResponseText, final String selectedRequestXml) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(BusTimeEntryActivity.this);
            TextView titleTextView = new TextView(BusTimeEntryActivity.this);
            titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleTextView.setText(getString(R.string.alert_title));
            titleTextView.setTextSize(20);
            builder.setCustomTitle(titleTextView);
            builder.setMessage(AppUtils.fromHtml(errorResponseText));
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    new SaveTask(false).execute(selectedRequestXml);
                }
            });
            builder.setNegativeButton("Save offline", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    int priority= ((GlobalData) getApplicationContext()).getVisitRecord().priority;
                    AppDatabaseHelper dbHelper = new AppDatabaseHelper( getApplicationContext() , 74);
                    long objectId = dbHelper.saveBustimeEntry(priority, selectedRequestXml);
                    // The dialog closes and saveOffline is set only when the database returns a
                    // positive row id. Otherwise the dialog stays as it is.
                    if (objectId > 0) {
                        dialog.dismiss();
                        saveOffline = true;
                    }
                }
            });
            builder.setNeutralButton("Cancel", null);
            alertDialog = builder.create();
            alertDialog.show();
            // The message view exists only after show(), so it is centered here rather than
            // through the builder.
            TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * YES saves without closing and sets saveRequested. NO flips the checkbox back to the user's
     * choice, which the caller had undone, and reloads, dropping the edits. CANCEL leaves the
     * checkbox and the edits as they are.
     */
    private void showUnsavedChangesDialog(final View v) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(BusTimeEntryActivity.this);
            TextView titleTextView = new TextView(BusTimeEntryActivity.this);
            titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleTextView.setText(getString(R.string.alert_title));
            titleTextView.setTextSize(20);
            builder.setCustomTitle(titleTextView);
            builder.setMessage("Your changes have not been saved. Would you like to save your changes ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    saveRequested = true;
                    new SaveTask(false).execute((String) null);
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    CheckBox _checkBox = (CheckBox) v;
                    if (_checkBox.isChecked()) {
                        _checkBox.setChecked(false);
                    } else {
                        _checkBox.setChecked(true);
                    }
                    LoadTask task = new LoadTask();
                    Integer args[] = {siteId, busId, arriveDepartFlag};
                    task.execute(args);
                }
            });
            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks before leaving with pending edits. YES saves and closes only if the save succeeds with
     * rows returned. NO closes at once, discarding the edits.
     */
    private void showSaveChangesDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(BusTimeEntryActivity.this);
            TextView titleTextView = new TextView(BusTimeEntryActivity.this);
            titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleTextView.setText(getString(R.string.alert_title));
            titleTextView.setTextSize(20);
            builder.setCustomTitle(titleTextView);
            builder.setMessage("Would you like to save your changes ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SaveTask task = new SaveTask(true);
                    String args[] = {null};
                    task.execute(args);
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes one VIEW audit entry for the list screen. It uses the visit record's serviceCode and
     * patientName with the current site and bus ids.
     */
    private void logBusListView() {
        try {
            GlobalData dt= (GlobalData) getApplicationContext();
            VisitRecord service_record1=dt.getVisitRecord();
            AuditLogTask auditLog = new AuditLogTask();
            int serviceCode=service_record1.serviceCode;
            if(serviceCode==0)
            {
                serviceCode=0;
            }
            AuditLogCommonModel bus_attendance_List = auditLog.buildAuditModel(serviceCode, 0, siteId, 0, busId, service_record1.patientName, "VIEW", "BUS_ATTENDANCE", "FACILITY", "Busattendance List Screen");
            AppDatabaseHelper dbHelper = new AppDatabaseHelper( BusTimeEntryActivity.this , 74);
            new AuditLogTask(BusTimeEntryActivity.this, dbHelper ,bus_attendance_List).execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Lists the entry's lines so the user can pick one. The pick marks that line approved and
     * records attendance with the line's own values instead of the entry's. Cancel closes the
     * dialog and changes nothing.
     */
    private void showTherapyDialog(final List<Deal> clientlist, final int selIndex) {
        try {
            final List<ServiceRecord> subprograms = clientlist.get(selIndex).lines;
            final Dialog dialog = AppUtils.createCustomDialog(BusTimeEntryActivity.this, R.layout.programs_bustimeentry);
            ListView subprogramListView = (ListView) dialog.findViewById(R.id.bustime_ListView);
            TextView cancelTextView = (TextView) dialog.findViewById(R.id.allowable_cancel_button);
            cancelTextView.setOnClickListener(onClick -> dismissDialog(dialog, onClick));
            SubprogramListAdapter subprogramListAdapter = new SubprogramListAdapter(subprograms, getApplicationContext());
            subprogramListView.setAdapter(subprogramListAdapter);
            dialog.show();
            subprogramListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View v, final int position, long id) {
                    subprograms.get(position).approved = true;
                    recordAttendance(selIndex, subprograms.get(position).overtimeMinutes, subprograms.get(position).startTime, subprograms.get(position).mileage, subprograms.get(position).getFlags(), subprograms.get(position).code);
                    dialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Adds one EDIT entry to auditLogs, which must already have been created for this save.
     * Callers pass a line code or 0, the site id, the entry's sort key and a log id, in that
     * order.
     */
    private void addSavedAuditLog(int endTime, int height, int region, int currency) {
        GlobalData dt = (GlobalData) getApplicationContext();
        AuditLogTask auditLog = new AuditLogTask();
        int serviceCode=dt.getVisitRecord().serviceCode;
        AuditLogCommonModel model = auditLog.buildAuditModel(serviceCode, endTime, height, region, currency, dt.getVisitRecord().patientName, "EDIT", "BUS_ATTENDANCE", "FACILITY", "Bus attendance Save Screen");
        auditLogs.add(model);
    }

    /**
     * Builds the save request. Removed copies come first with SaveDelete 2, then marked scheduled
     * entries with SaveDelete 1. The Time element takes currency in arrival mode and region in
     * departure mode, after a fixed date prefix. For example, one removed entry without lines plus
     * one paid entry with three lines, one of them approved, gives two elements. Returns null when
     * nothing is written.
     */
    private String buildSaveXml() {
        StringBuilder xmlBuilder = new StringBuilder();
        int p;
        GlobalData dt = (GlobalData) getApplicationContext();

        p = dt.getVisitRecord().priority;

        for (int i = 0; i < removedClients.size(); ++i) {
            // A removed copy whose line list is null gives one element. A non-null list gives one
            // element per line, and an empty non-null list gives none. In departure mode, lines
            // with an empty status are skipped.
            if (removedClients.get(i).lines == null) {
                xmlBuilder.append("<SaveBusClientLogArriveDepart>" +
                        "<SaveDelete>2</SaveDelete>" +
                        "<ArriveDepart>" + arriveDepartFlag + "</ArriveDepart>" +
                        "<BusClientLogID>" + removedClients.get(i).version + "</BusClientLogID>" +
                        "<ClientID>" + removedClients.get(i).status + "</ClientID>" +
                        "<SiteID>" + siteId + "</SiteID>" +
                        "<TherapyID>" + removedClients.get(i).priority + "</TherapyID>" +
                        "<BusID>" + busId + "</BusID>" +
                        "<Date>" + new AppUtils().getTodaySlashDate() + "</Date>" +
                        (arriveDepartFlag == 1 ? ("<Time>" + "1/1/1900 " + removedClients.get(i).currency + "</Time>") : ("<Time>" + "1/1/1900 " + removedClients.get(i).region + "</Time>")) +
                        "<UserID>" + p + "</UserID>" +
                        "<TimeFilter>" + String.valueOf((timeFilterCheckBox.isChecked() ? 1 : 0)) + "</TimeFilter>" +
                        "<ClientServiceGroupID>" + removedClients.get(i).attempts + "</ClientServiceGroupID>" +
                        "<EmployeeID>" + dt.getVisitRecord().serviceCode + "</EmployeeID>" +
                        "<ServiceClientLogID>" +removedClients.get(i).retries + "</ServiceClientLogID>" +
                        "<SysUserID>"+sysUserId+"</SysUserID>"+
                    buildCovidXml(removedClients.get(i).status)+
                       "</SaveBusClientLogArriveDepart>");
            } else {
                for (int j = 0; j < removedClients.get(i).lines.size(); ++j) {
                    if (arriveDepartFlag == 1 || !removedClients.get(i).lines.get(j).status.equals("")) {
                        xmlBuilder.append("<SaveBusClientLogArriveDepart>" +
                                "<SaveDelete>2</SaveDelete>" +
                                "<ArriveDepart>" + arriveDepartFlag + "</ArriveDepart>" +
                                "<BusClientLogID>" + removedClients.get(i).lines.get(j).endTime + "</BusClientLogID>" +
                                "<ClientID>" + removedClients.get(i).status + "</ClientID>" +
                                "<SiteID>" + siteId + "</SiteID>" +
                                "<TherapyID>" + removedClients.get(i).lines.get(j).code + "</TherapyID>" +
                                "<BusID>" + busId + "</BusID>" +
                                "<Date>" + new AppUtils().getTodaySlashDate() + "</Date>" +
                                (arriveDepartFlag == 1 ? ("<Time>" + "1/1/1900 " + removedClients.get(i).currency + "</Time>") : ("<Time>" + "1/1/1900 " + removedClients.get(i).region + "</Time>")) +
                                "<UserID>" + p + "</UserID>" +
                                "<TimeFilter>" + String.valueOf((timeFilterCheckBox.isChecked() ? 1 : 0)) + "</TimeFilter>" +
                                "<ClientServiceGroupID>" + removedClients.get(i).lines.get(j).breakMinutes + "</ClientServiceGroupID>" +
                                "<EmployeeID>" + dt.getVisitRecord().serviceCode + "</EmployeeID>" +
                                "<ServiceClientLogID>" + removedClients.get(i).lines.get(j).travelMinutes + "</ServiceClientLogID>" +
                                "<SysUserID>"+sysUserId+"</SysUserID>" +
                                buildCovidXml(removedClients.get(i).status) +
                                "</SaveBusClientLogArriveDepart>");
                    }
                }
            }
        }
        for (int i = 0; i < scheduledClients.size(); ++i) {
            if (scheduledClients.get(i).paid) {
                // A paid entry without lines, or with an empty line list, gives one element from
                // its own fields. An entry with lines gives one element per approved line, using
                // that line's endTime, code, breakMinutes and travelMinutes.
                if (scheduledClients.get(i).lines == null || scheduledClients.get(i).lines.size() == 0) {
                    xmlBuilder.append("<SaveBusClientLogArriveDepart>" +
                            "<SaveDelete>1</SaveDelete>" +
                            "<ArriveDepart>" + arriveDepartFlag + "</ArriveDepart>" +
                            "<BusClientLogID>" + scheduledClients.get(i).version + "</BusClientLogID>" +
                            "<ClientID>" + scheduledClients.get(i).status + "</ClientID>" +
                            "<SiteID>" + siteId + "</SiteID>" +
                            "<TherapyID>" + scheduledClients.get(i).priority + "</TherapyID>" +
                            "<BusID>" + busId + "</BusID>" +
                            "<Date>" + new AppUtils().getTodaySlashDate() + "</Date>" +
                            (arriveDepartFlag == 1 ? ("<Time>" + "1/1/1900 " + scheduledClients.get(i).currency + "</Time>") : ("<Time>" + "1/1/1900 " + scheduledClients.get(i).region + "</Time>")) +
                            "<UserID>" + p + "</UserID>" +
                            "<TimeFilter>" + String.valueOf((timeFilterCheckBox.isChecked() ? 1 : 0)) + "</TimeFilter>" +
                            "<ClientServiceGroupID>" + scheduledClients.get(i).attempts + "</ClientServiceGroupID>" +
                            "<EmployeeID>" +  dt.getVisitRecord().serviceCode + "</EmployeeID>" +
                            "<ServiceClientLogID>" +  scheduledClients.get(i).retries +"</ServiceClientLogID>" +
                            "<SysUserID>" + sysUserId + "</SysUserID>" +
                            buildCovidXml(scheduledClients.get(i).status) +
                            "</SaveBusClientLogArriveDepart>");
                } else {
                    for (int j = 0; j < scheduledClients.get(i).lines.size(); ++j) {
                        if (scheduledClients.get(i).lines.get(j).approved) {

                            xmlBuilder.append("<SaveBusClientLogArriveDepart>" +
                                    "<SaveDelete>1</SaveDelete>" +
                                    "<ArriveDepart>" + arriveDepartFlag + "</ArriveDepart>" +
                                    "<BusClientLogID>" + scheduledClients.get(i).lines.get(j).endTime + "</BusClientLogID>" +
                                    "<ClientID>" + scheduledClients.get(i).status + "</ClientID>" +
                                    "<SiteID>" + siteId + "</SiteID>" +
                                    "<TherapyID>" + scheduledClients.get(i).lines.get(j).code + "</TherapyID>" +
                                    "<BusID>" + busId + "</BusID>" +
                                    "<Date>" + new AppUtils().getTodaySlashDate() + "</Date>" +
                                    (arriveDepartFlag == 1 ? ("<Time>" + "1/1/1900 " + scheduledClients.get(i).currency + "</Time>") : ("<Time>" + "1/1/1900 " + scheduledClients.get(i).region + "</Time>")) +
                                    "<UserID>" + p + "</UserID>" +
                                    "<TimeFilter>" + String.valueOf((timeFilterCheckBox.isChecked() ? 1 : 0)) + "</TimeFilter>" +
                                    "<ClientServiceGroupID>" + scheduledClients.get(i).lines.get(j).breakMinutes + "</ClientServiceGroupID>" +
                                    "<EmployeeID>" +  dt.getVisitRecord().serviceCode + "</EmployeeID>" +
                                    "<ServiceClientLogID>" +  scheduledClients.get(i).lines.get(j).travelMinutes + "</ServiceClientLogID>" +
                                    "<SysUserID>" + sysUserId + "</SysUserID>" +
                                    buildCovidXml(scheduledClients.get(i).status) +
                                    "</SaveBusClientLogArriveDepart>");
                        }
                    }
                }
            }
        }

        // Wrapping happens only when at least one element was added, so SaveTask can treat null as
        // nothing to save.
        return (xmlBuilder.toString().equals("")) ?  null : ("<SavDelBusClientLogArriveDepartList>" + xmlBuilder.toString() + "</SavDelBusClientLogArriveDepartList>");
    }

    // Shows the screening dialog when the individual still needs one, otherwise toggles the arrival mark.
    private void recordAttendance(int selIndex, int id, int logID, int payerID, int serviceID, int clientStatus) {
        // The screening dialog opens without attestation when the entry is unmarked, its
        // screeningStatus is 0, id is 1 and the mode is arrival. It opens with attestation only
        // when id is 0 and serviceID is 1 under the same conditions. Every other combination
        // toggles the mark directly. For example, id 2 always toggles. The dialog paths mark
        // nothing themselves; onSubmitWithAttestation does the toggling.
        if (!scheduledClients.get(selIndex).paid && scheduledClients.get(selIndex).screeningStatus == 0 && id == 1 && arriveDepartFlag == 1) {
            attendanceManager.showProgramDialog(scheduledClients.get(selIndex).priority, scheduledClients.get(selIndex).status, clientStatus, selIndex, payerID, siteId, false);
        } else {
            if (scheduledClients.get(selIndex).paid || scheduledClients.get(selIndex).screeningStatus != 0 || id != 0 || arriveDepartFlag != 1 || serviceID != 1){
                toggleArrived(selIndex);
            }else {
                attendanceManager.showProgramDialog(scheduledClients.get(selIndex).priority, scheduledClients.get(selIndex).status, clientStatus, selIndex, payerID, siteId, true);
            }

        }
    }

    /**
     * Undoes a time mark on a row. A clone of the entry goes into removedClients before the time
     * is blanked, but only when the entry is unmarked, has a time in the current mode and has a
     * non-zero serial. Setting serial to 0 keeps a second clear of the same row from adding
     * another copy.
     */
    private void clearArrival(int index) {
        Deal t = null;
        if (!scheduledClients.get(index).paid && !((arriveDepartFlag == 1) ? scheduledClients.get(index).currency : scheduledClients.get(index).region).equals("") && isPreviouslyArrived(index)) {
            try {
                t = (Deal) scheduledClients.get(index).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            removedClients.add(t);
            scheduledClients.get(index).serial = 0;
        }
        // Blanks only the current mode's time field, then clears paid and every line's approved
        // flag, so buildSaveXml will not also send the row with SaveDelete 1.
        if (arriveDepartFlag == 1) {
            scheduledClients.get(index).currency = "";
        } else {
            scheduledClients.get(index).region = "";
        }
        scheduledClients.get(index).paid = false;
        if (scheduledClients.get(index).lines != null) {
            for (int i = 0; i < scheduledClients.get(index).lines.size(); ++i) {
                scheduledClients.get(index).lines.get(i).approved = false;
            }
        }
        refreshRow(index);
    }
    /**
     * A non-zero serial means the time was already on record before this screen changed it.
     */
    private Boolean isPreviouslyArrived(int index) {
        if (scheduledClients.get(index).serial == 0)
            return false;
        else
            return true;
    }
    /**
     * Flips the mark and writes the current time into the mode's field. The time is written
     * whether the mark turns on or off.
     */
    private void toggleArrived(int id) {
        scheduledClients.get(id).paid = !scheduledClients.get(id).paid;
        if (arriveDepartFlag == 1) {
            scheduledClients.get(id).currency = currentTimeString();
        } else {
            scheduledClients.get(id).region = currentTimeString();
        }
        refreshRow(id);
    }
    /**
     * The list view keeps views only for visible rows, so the row index is made relative to the
     * first visible position. For example, with first 10 and id 12 the child is at 2. getView then
     * redraws that view in place.
     */
    private void refreshRow(int id) {
        int first = busListView.getFirstVisiblePosition();
        View view = busListView.getChildAt(id - first);
        busListView.getAdapter().getView(id, view, busListView);
    }

    /**
     * Formats the current time as, for example, "3:07:45 PM": a 12-hour clock with seconds and an
     * upper-cased AM/PM marker.
     */
    private String currentTimeString() {
        return DateFormat.format("h:mm:ss aaa", Calendar.getInstance().getTime()).toString().toUpperCase(Locale.US);
    }
    /**
     * Returns the first line whose status text equals the entry's reference exactly as strings, or
     * -1. A null line list is caught and also gives -1.
     */
    int findExactTimeIndex(int index) {
        int matchIndex = -1;
        try {
            String syste_generated_time = scheduledClients.get(index).reference;
            List<ServiceRecord> myList = scheduledClients.get(index).lines;
            int size = myList.size();
            for (int i = 0; i < size; ++i) {
                if (myList.get(i).status.equals(syste_generated_time)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchIndex;
    }

    /**
     * Returns the first line with non-empty remarks whose time equals the entry's reference
     * according to compareTimes, or -1. Lines with empty remarks are never matched here.
     */
    int findTimeMatchIndex (int index){
        int matchIndex = -1;
        try {
            List<ServiceRecord> myList = scheduledClients.get(index).lines;
            int size = myList.size();
            for (int i = 0; i < size; ++i) {
                if (!myList.get(i).remarks.equals("") && compareTimes(scheduledClients.get(index).reference, myList.get(i).remarks) == 0) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchIndex;

    }

    /**
     * Returns the first line with empty remarks but a non-empty status, or -1.
     */
    int findUntimedIndex(int index) {
        int matchIndex = -1;
        try {
            List<ServiceRecord> myList = scheduledClients.get(index).lines;
            int size = myList.size();
            for (int i = 0; i < size; ++i) {
                if (myList.get(i).remarks.equals("") && !myList.get(i).status.equals("")) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchIndex;
    }

    /**
     * Parses both values as HH:mm:ss times and returns their compareTo result. Two empty or null
     * values compare as 0. One empty value, or a parse failure, gives -1. Callers test only for 0.
     * Because parse reads from the start of the string, trailing text after the seconds is
     * ignored.
     */
    private int compareTimes(String t_time1, String fl_time) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        int result = -1;
        try {
            if (t_time1 != null && !t_time1.equalsIgnoreCase("") && fl_time != null && !fl_time.equalsIgnoreCase("")) {
                result = sdf.parse(t_time1).compareTo(sdf.parse(fl_time));
            } else if ((t_time1 == null || t_time1.equalsIgnoreCase("")) && (fl_time == null || fl_time.equalsIgnoreCase(""))) {
                result = 0;
            }
        } catch (ParseException e) {

        }
        return result;

    }

    /**
     * Returns true only when every line has both remarks and status empty, and false for an empty
     * list. At the first line with either field set, it copies that line's code into the entry's
     * priority before returning false. That priority is later passed to the screening dialog.
     */
    Boolean isAllEmpty(int index) {
        Boolean allIsEmpty = false;
        try {
            List<ServiceRecord> myList = scheduledClients.get(index).lines;
            int size = myList.size();
            for (int i = 0; i < size; ++i) {
               if(myList.get(i).remarks.equals("") && myList.get(i).status.equals("")) {
                   allIsEmpty = true;
               }
               else
               {
                   scheduledClients.get(index).priority = myList.get(i).code;
                   return false;
               }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allIsEmpty;
    }

    /**
     * Counts lines with remarks set and status empty. For example, three lines where two have
     * remarks and no status give a count of 2, so the result is true.
     */
    Boolean hasMultipleOpenTherapies(int index) {
        Boolean multiple_open_therapies = false;
        try {
            List<ServiceRecord> myList = scheduledClients.get(index).lines;
            int size = myList.size();
            int open_therapy_count = 0;
            for (int i = 0; i < size; ++i) {
                if (!myList.get(i).remarks.equals("") && myList.get(i).status.equals("")) {
                    ++open_therapy_count;
                }
            }
            if (open_therapy_count >= 2) {
                multiple_open_therapies = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return multiple_open_therapies;
    }

    @Override
    public void onSubmit(ServiceScreeningQuestions screeningQuestions, int toggleArrived) {
        this.screeningQuestions.add(screeningQuestions);
    }
    @Override
    public void onSubmitWithDate(ServiceScreeningQuestions screeningQuestions, int attdId, Calendar arrivedDate, String deviceTime) {

    }
    @Override
    public void onSubmitWithAttestation(ServiceScreeningQuestions screeningQuestions, int attdId) {
        this.screeningQuestions.add(screeningQuestions);
        toggleArrived(attdId);
    }

    /**
     * Created empty in onCreate and replaced in onActivityResult. buildCovidXml scans it for each
     * client written into the save request.
     */
    private ArrayList<ServiceScreeningQuestions> screeningQuestions;
    /**
     * Writes one CovidScreeningQuestions element per answer, with its selected data points nested
     * inside. A null return date becomes an empty EffectiveDate, and a null answer list gives an
     * empty string.
     */
    private String buildQuestionXml(ServiceScreeningQuestions questions) {
            String buildXml = "";
            try {
                if (questions != null && questions.getCovidQuestionsAnswerList() != null) {
                    for (ScreeingQuestionAnswer screeningAnswer : questions.getCovidQuestionsAnswerList()) {
                        String returnDate = (screeningAnswer.getReturnDate() == null) ? "" : screeningAnswer.getReturnDate();
                        String screeningXml="<CovidScreeningQuestions>" +
                                "<CovidScreeningQtsID>" + screeningAnswer.getCovidScreeningQtsID() + "</CovidScreeningQtsID>" +
                                "<CovidScreeningQuestion>" + screeningAnswer.getCovidScreeningQuestion() + "</CovidScreeningQuestion>" +
                                "<ScreeningAnswer>" + screeningAnswer.getCovidScreeningAnswerId() + "</ScreeningAnswer>" +
                                "<EffectiveDate>" + returnDate + "</EffectiveDate>" +
                                "<CovidScreeningDataPointList>" +
                                buildDataPointXml(screeningAnswer.getSelectedSubItemsArrayList()) +
                                "</CovidScreeningDataPointList>" +
                                "</CovidScreeningQuestions>";
                        buildXml=buildXml+screeningXml;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return buildXml;
        }
        /**
         * Starts from a default block with Covid19 set to 0 and the other elements empty. Every
         * stored answer set whose client id matches overwrites the block, so the last match in the
         * list wins. Comments are HTML-encoded, and CertifiedResidential is 1 when attestation was
         * checked, 0 otherwise.
         */
        private String buildCovidXml(int client_Id) {
            String covid19List="<Covid19>0</Covid19>" +
                    "<EligibileorNot></EligibileorNot>" +
                    "<Comments></Comments>" +
                    "<CovidScreeningQuestionList></CovidScreeningQuestionList>" +
                    "<CertifiedResidential></CertifiedResidential>" +
                    "<IsFacetoFace></IsFacetoFace>";
            for (ServiceScreeningQuestions screeningQuestions : screeningQuestions) {
                if (screeningQuestions.getClientId() == client_Id) {
                    int btnStatus = screeningQuestions.isAttestationChecked() ? 1 : 0;
                    covid19List="<Covid19>" + screeningQuestions.getCovid19() + "</Covid19>" +
                            "<EligibileorNot>" + screeningQuestions.getIsEligible() + "</EligibileorNot>" +
                            "<Comments>" + (screeningQuestions.getComments() == null ? null : TextUtils.htmlEncode(screeningQuestions.getComments())) + "</Comments>" +
                            "<CovidScreeningQuestionList>" +buildQuestionXml(screeningQuestions)+ "</CovidScreeningQuestionList>" +
                            "<CertifiedResidential>" + btnStatus + "</CertifiedResidential>" +
                            "<IsFacetoFace>" + screeningQuestions.getIsTelehealthActive() + "</IsFacetoFace>";
                }
            }
            return covid19List;
        }
        /**
         * Writes one CovidScreeningDataPoint element per selected sub-item. A null or empty list
         * gives an empty string.
         */
        private String buildDataPointXml(ArrayList<CovidScreeningQtsSubItems> subItemsList) {
            String dataPointXml="";
            try {
                if (subItemsList != null && !subItemsList.isEmpty()) {
                    for (CovidScreeningQtsSubItems datapoint : subItemsList) {
                        String dataPoint="<CovidScreeningDataPoint>" +
                                "<DataPointID>" + datapoint.getItemId() + "</DataPointID>" +
                                "<DataItem>" + datapoint.getItemName() + "</DataItem>" +
                                "</CovidScreeningDataPoint>";
                        dataPointXml=dataPointXml+dataPoint;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dataPointXml;
        }

}
