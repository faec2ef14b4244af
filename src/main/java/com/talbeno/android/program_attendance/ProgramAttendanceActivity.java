/*
 * Runs the attendance screen for one site and therapy on today's date. It loads the scheduled
 * individuals from a web service and lists them, and staff can arrive, depart, sign in, sign out
 * or set a lunch override one row at a time, or mark many arrivals at once in group mode. Each
 * change is sent by a background task as an XML string in a pXML parameter, and the server's
 * returned rows replace the edited row or the group list. Handlers must set selectedPosition and
 * departFlag before a save task starts, because the task reads them while it builds its request.
 */
package com.talbeno.android.program_attendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.Container;
import app.model.IdName;
import app.model.Grid;
import app.model.CodeEntry;
import app.model.CaseloadDetail;
import app.model.PriorityTier;
import app.model.Range4;
import app.model.Record;
import app.model.Score;
import app.model.TextBlock;
import app.model.TherapyInfo;
import app.model.Tally2;
import app.model.UserProfile;
import app.model.Visit3;

import app.sync.AutoLogoutActivity;
import app.sync.AppUtils;

import app.attendance.ui.AttendanceListAdapter;
import app.attendance.ui.ClientAttendanceAdapter;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import app.audit.AuditLogTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the connectivity listener so the header icon can switch between the online and
 * offline image whenever the network state changes.
 */
public class ProgramAttendanceActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    /**
     * clients holds the rows shown in normal mode. groupClients holds copies of the
     * not-yet-arrived rows while the group arrival checkbox is ticked, so marks made there leave
     * clients untouched until the schedule is reloaded.
     */
    private List<Record> clients = null, groupClients = null;
    private String sysUserId;
    /**
     * Read from the local database for employeeId on the first schedule load only, then reused on
     * later reloads and handed to AttendanceListAdapter.
     */
    private String[] staffNames;
    /**
     * siteId and therapyId come from the TherapyInfo extra and go into every request.
     * lunchReasonId follows the lunch reason spinner and is sent only when the override box is
     * ticked.
     */
    private int siteId = 0, therapyId = 0, employeeId, lunchReasonId;
    private Dialog lunchDialog = null, signatureDialog = null;
    /**
     * The TherapyInfo intent extra read in onCreate; its therapyId is also used for the bus reason
     * request.
     */
    private TherapyInfo session = null;
    /**
     * selectedIndex is -1 when no footer is open. selectedPosition is the row last tapped, and it
     * is the row that every save and lunch task edits.
     */
    private int selectedIndex = -1, selectedPosition;//This is for the last selected item (Footer showing/hiding)
    private Spinner lunchReasonSpinner = null;
    private EditText lunchComment = null;
    private CheckBox lunchOverrideCheck = null;
    /**
     * Cached after the first fetch so later lunch taps open the dialog without a network call;
     * showLunchDialog may insert a 'Select' entry at index 0 of this same list.
     */
    private ArrayList<CodeEntry> lunchReasons = null;
    private Button saveButton = null;
    private TextView clientTimeText=null;
    /**
     * Maps each row index to that row's members list. It is rebuilt after each load and after each
     * single-row save, and passed with clients to the list adapter.
     */
    private SparseArray<List<CaseloadDetail>> sessionEntries;
    /**
     * autoDepart keeps the answer of the auto depart checkbox so later arrivals skip that prompt,
     * and it is reset whenever group mode is toggled. departFlag is read by SaveAttendanceTask
     * while it builds the XML: true sends status 'DT'.
     */
    private Boolean autoDepart = false, departFlag = false;
    private ListView scheduleList = null;
    /**
     * The group arrival checkbox; its ticked state is what handleBack treats as group mode.
     */
    private CheckBox sortCheckBox = null;
    private Dialog signInOutDialog = null;
    /**
     * Bus reasons for this therapy, fetched once with a 'Select' placeholder at index 0; each
     * entry carries its sub reasons in entries.
     */
    private List<TextBlock> therapyReasons = null;
    private AttendanceListAdapter scheduleAdapter = null;
    private ImageButton addButton=null,connectionIcon=null;
    /**
     * Created fresh by showSignoutDialog. The signature dialog fills the image and the name, and
     * the sign out OK button fills the reason, the sub reason and the comment.
     */
    private Range4 signature = null;
    /**
     * Created in onStart. Its listener is cleared in onPause, so connectivity callbacks stop
     * reaching this screen while it is in the background.
     */
    private UpdateReceiver connectionReceiver=null;

    public void onBack_Click(View view) {
        handleBack();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * In group mode with at least one individual marked as arrived, asks whether to save first,
     * using action 1 so the activity finishes after saving or after 'No'. Otherwise it closes at
     * once.
     */
    private void handleBack() {
        try {
            if (sortCheckBox.isChecked() && hasArrivedClients()) {
                showUnsavedDialog(1);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches today's schedule for siteId and therapyId, replaces clients and sessionEntries, and
     * then rebuilds the list on the UI thread. Any error ends the screen through showFinishAlert.
     */
    private class LoadScheduleTask extends AsyncTask<Integer, Void, Void> {
        private ProgressDialog dialog = null;
        private ResponseParser webServices = null;
        private String errorMessage;
        private LinkedHashMap<String, String> requestParams = null;
        private Grid programAttendace = null;

        @Override
        protected Void doInBackground(Integer... params) {
            // Runs on the background thread, and only the first load queries the database.
            if(staffNames==null) {
                staffNames = new AppDatabaseHelper(getApplicationContext(), 74).getTimeLeftColors(employeeId);
            }
            webServices = new ResponseParser(getApplicationContext());
            requestParams = new LinkedHashMap<>();
            // The request carries siteId, therapyId and today's date. It is built by string
            // concatenation, which works here because the ids are numeric.
            String request = "<ProgramAttendasList><ProgramAttendas><pSiteID>" + siteId + "</pSiteID><pTherapyID>" + therapyId + "</pTherapyID><pDate>" + new AppUtils().getTodaySlashDate() + "</pDate><pArriveDepart>1</pArriveDepart></ProgramAttendas></ProgramAttendasList>";
            requestParams.put("pXML", request);
            try {
                programAttendace = webServices.loadProgramAttendance("get_scl_ProgramAttendanceScheduledClientServiceEntry_Mobile", requestParams);
                // Both a null result and a result carrying a header count as failures. The
                // header's category text is shown when it is present, otherwise a generic
                // description is used.
                if (programAttendace == null) {
                    errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> get_scl_ProgramAttendanceScheduledClientServiceEntry_Mobile<br><b>Description :</b>Unable to fetch the details";
                    return null;
                } else if (programAttendace.header != null) {
                    errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> get_scl_ProgramAttendanceScheduledClientServiceEntry_Mobile<br><b>Description :</b>" + (programAttendace.header.category.length() > 0 ? programAttendace.header.category : "Unable to save the process");
                    return null;
                } else {
                    clients = programAttendace.rows;
                    // Index i in sessionEntries matches row i in clients, so the adapter can look
                    // up a row's members by its position.
                    sessionEntries = new SparseArray<>();
                    for(int i=0;clients != null && i < clients.size();i++) {
                        sessionEntries.append(i,clients.get(i).members);
                    }
                    // Bus reasons are fetched only once per activity instance, and later reloads
                    // keep the list already held.
                    if(therapyReasons==null) {
                        request = "<InputTherapyBusResonList><InputTherapyBusReson><TherapyID>" + session.therapyId + "</TherapyID></InputTherapyBusReson></InputTherapyBusResonList>";
                        requestParams = new LinkedHashMap<>();
                        requestParams.put("pXML", request);
                        therapyReasons = webServices.getBusReasons("get_TherapyBusReason_Mobile", requestParams);
                        // A 'Select' reason holding a single 'Select' sub reason is put first, so
                        // the spinner starts with no real reason chosen.
                        TextBlock sel = new TextBlock();
                        sel.entries = new ArrayList<>();
                        sel.title = "Select";
                        Score selSub = new Score();
                        selSub.label = "Select";
                        sel.entries.add(selSub);
                        therapyReasons.add(0, sel);
                    }
                    // An empty reason list counts as an error only when there are clients to act
                    // on, so an empty schedule still loads.
                    if (therapyReasons == null || therapyReasons.size() == 0) {
                        if (clients != null && clients.size() > 0) {
                            errorMessage = "There are no values in get_TherapyBusReason_Mobile";
                            return null;
                        }
                    }
                    return null;
                }
            } catch (Exception ex) {
                // The exception's message becomes the error text, which onPostExecute shows before
                // it finishes the screen.
                errorMessage = ex.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            try {
                // The progress dialog is dismissed first, whatever the outcome.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (errorMessage != null) {
                    new AppUtils().showFinishAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), errorMessage);
                } else {
                    // The VIEW audit entry uses the first row's third value, or 0 when the
                    // schedule is empty.
                    int client=0;
                    if(clients!=null && !clients.isEmpty()) {
                        client = clients.get(0).third;
                    }
                    // Log audit of loading into the program attendance screen
                    logAudit(0, client, "VIEW", "Session Details Screen");
                    // With no rows the list is emptied and an alert says so, but the screen stays
                    // open.
                    if (clients == null) {
                        scheduleList.setAdapter(null);
                        new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                    } else {
                        // A reload always returns to normal mode: the checkbox is unticked, no row
                        // is expanded, and the add button replaces the save button.
                        sortCheckBox.setChecked(false);
                        selectedIndex= -1;
                        setActionButtons(false);
                        scheduleAdapter=new AttendanceListAdapter(clients, sessionEntries, ProgramAttendanceActivity.this,programAttendace.index,staffNames);
                        scheduleList.setAdapter(scheduleAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog cannot be cancelled, so the user cannot act on a stale list while the
                // load runs.
                dialog = ProgressDialog.show(ProgramAttendanceActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handler for the group arrival checkbox; by the time it runs, the view has already flipped
     * its checked state.
     */
    public void on_GroupArrival_CheckBox_Click(View view) {
        try {
            CheckBox sortCheckBox = (CheckBox) view;
            autoDepart = false;
            if (clients != null && clients.size() > 0) {
                // Entering group mode swaps in copies of only the rows with no members yet, so
                // individuals who have already arrived cannot be marked again.
                if (sortCheckBox.isChecked()) {
                    setActionButtons(true);
                    groupClients = copyClients(clients);
                    groupClients = filterUnarrived(groupClients);
                    ClientAttendanceAdapter adapter = new ClientAttendanceAdapter(groupClients, this);
                    scheduleList.setAdapter(adapter);
                } else {
                    // Leaving group mode with unsaved marks re-ticks the box and asks, using
                    // action 2 so the schedule reloads after saving or after 'No'. Without marks
                    // the schedule reloads directly, which also puts the screen back in normal
                    // mode.
                    if (hasArrivedClients()) {
                        sortCheckBox.setChecked(!sortCheckBox.isChecked());
                        showUnsavedDialog(2);
                    } else {
                        new LoadScheduleTask().execute();
                    }
                }
            } else {
                // With no clients the tick is undone, so group mode cannot be entered on an empty
                // list.
                sortCheckBox.setChecked(!sortCheckBox.isChecked());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 0: after saving, the user stays in group mode with the refreshed list.
     */
    public void onGroupArriveSave_Click(View view) {
        new GroupArriveSaveTask(0).execute();
    }


    /**
     * 'Yes' saves and then carries out action. 'No' drops the marks and carries out action at
     * once: 1 finishes and any other value reloads. 'Cancel' only closes the dialog.
     */
    private void showUnsavedDialog(final int action) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProgramAttendanceActivity.this);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(8, 8, 8, 8);
        alertDialog.setCancelable(true);
        textView.setText(getString(R.string.alert_title));
        textView.setTextSize(20);
        alertDialog.setCustomTitle(textView);
        alertDialog.setMessage(AppUtils.fromHtml("Your changes have not been saved. Would you like to save your changes ?"));
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new GroupArriveSaveTask(action).execute();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (action == 1) {
                    ProgramAttendanceActivity.this.finish();
                } else {
                    new LoadScheduleTask().execute();
                }
            }
        });
        alertDialog.setNeutralButton("Cancel", null);
        AlertDialog alert = alertDialog.show();
        // The message view is looked up after show, because the dialog's views exist only from
        // then on. It is centred to match the centred title.
        TextView messageView = alert.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
    }

    /**
     * Rebinds one visible row in place by turning the adapter position into a child index.
     * Example: with first visible position 5, adapter row 7 is child 2.
     */
    private void refreshItem(int position) {
        try {
            int current = scheduleList.getFirstVisiblePosition();
            View view = scheduleList.getChildAt(position - current);
            scheduleList.getAdapter().getView(position, view, scheduleList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows or hides the footer of one row, then rebinds it. Rows that are not on screen are
     * skipped because getChildAt returns null for them.
     */
    private void updateItemFooter(int position, Boolean enable) {
        try {
            int current = scheduleList.getFirstVisiblePosition();
            View view = scheduleList.getChildAt(position - current);
            if (view != null) {
                view.findViewById(R.id.pa_individualFooter).setVisibility(enable ? View.VISIBLE : View.GONE);
                scheduleList.getAdapter().getView(position, view, scheduleList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every group row marked as arrived in one request, then replaces groupClients with the
     * server's rows, again filtered to the unarrived ones. nextAction decides what follows a
     * success: 0 stays, 1 finishes, and other values reload.
     */
    private class GroupArriveSaveTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = null;
        private ClientAttendanceAdapter groupScheduleAdapter = null;
        private int nextAction = 0;
        /**
         * Names the server returns for individuals who had already arrived; they are listed to the
         * user after a successful save.
         */
        private List<IdName> attachments = null;
        private Container response = null;
        /**
         * Audit entries collected in the background and written only after a successful save.
         */
        ArrayList<AuditLogCommonModel> auditLogCommonModels = new ArrayList<>();

        GroupArriveSaveTask(int action) {
            nextAction = action;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                Tally2 request = buildGroupArriveRequest();
                String requestString = request.getLabel();
                // An empty body means no row is marked, so nothing is sent and the text is shown
                // as an alert.
                if (requestString.equals("")) {
                    result = "No changes to update";
                } else if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    result = getString(R.string.no_internetErrorText);
                } else {
                    LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
                    ResponseParser webServices = new ResponseParser(getApplicationContext());
                    // The elements for all rows are wrapped in one list element, so every marked
                    // individual goes in a single call.
                    requestParams.put("pXML", "<SavDelBusClientLogArriveDepartList>" + requestString + "</SavDelBusClientLogArriveDepartList>");
                    response = webServices.getProgramAttendance("sav_scl_upd_ProgramAttendanceScheduledClient_GroupArrive_Mobile", requestParams);
                    if (response == null) {
                        result = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_scl_upd_ProgramAttendanceScheduledClient_GroupArrive_Mobile<br><b>Description :</b>Unable to save the details";
                    } else if (response.summary == null) {
                        // A null summary means success. A non-null summary is reported in
                        // onPostExecute as a server error.
                        attachments = response.attachments;
                        groupClients = response.notes;
                        // The returned rows are copied and filtered the same way as when group
                        // mode is entered, so newly arrived individuals drop out of the group
                        // list.
                        groupClients = copyClients(groupClients);
                        groupClients = filterUnarrived(groupClients);
                        groupScheduleAdapter = new ClientAttendanceAdapter(groupClients, ProgramAttendanceActivity.this);
                    }
					/*Log audit*/
                    if (request.getCounts() != null) {
                        // One audit entry per client id sent. The log id is the first member's
                        // siteId of the groupClients row whose type matches, or 0 when no row
                        // matches.
                        for (Integer id : request.getCounts()) {
                            int serviceClientLogId = 0;
                            for (Record c : groupClients) {
                                if (id == c.type) {
                                    serviceClientLogId = c.members.get(0).siteId;
                                    break;
                                }
                            }
                            GlobalData gData = ((GlobalData) getApplicationContext());
                            int serviceCodeId = gData.getBillingInfo().serviceCode;
                            AuditLogCommonModel auditLogCommonModel = new AuditLogTask().buildAuditModel(
                                    serviceCodeId, therapyId, siteId, id,
                                    serviceClientLogId, gData.getBillingInfo().patientName, "EDIT", "ROSTER", "FACILITY","Individual Attendance Activity Save Screen");

                            auditLogCommonModels.add(auditLogCommonModel);
                        }
                    }
                }
            } catch (Exception ex) {
                result = ex.toString();
            }
            return result;
        }

        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Checks run in order: an error string from the background wins, then a server
                // summary error, and only then the success path.
                if (message != null) {
                    new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), message);
                } else if (response != null && response.summary != null) {
                    message = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_scl_upd_ProgramAttendanceScheduledClient_GroupArrive_Mobile<br><b>Description :</b>" + response.summary.errorMessage;
                    new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), message);
                } else {
                    // The adapter built in the background is attached here, on the UI thread.
                    scheduleList.setAdapter(groupScheduleAdapter);
                    Toast.makeText(getApplicationContext(), "Arrive time saved successfully", Toast.LENGTH_LONG).show();
                    if (auditLogCommonModels != null && auditLogCommonModels.size() > 0) {
                        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                        new AuditLogTask(ProgramAttendanceActivity.this, appDatabaseHelper, auditLogCommonModels).execute();
                    }
                    // When some individuals had already arrived, their names are shown numbered
                    // from '1)', one per line, and nextAction runs only after the user presses OK.
                    if (attachments != null && attachments.size() > 0) {
                        StringBuilder resultText = new StringBuilder();
                        for (int i = 0; i < attachments.size(); i++) {
                            resultText.append((i + 1) + ")" + attachments.get(i).name + "\n");
                        }
                        showOkDialog("The following individuals have already arrived \n" + resultText.toString(), nextAction);
                    } else {
                        // Without that list nextAction runs at once, and 0 leaves the user in
                        // group mode.
                        if (nextAction > 0) {
                            if (nextAction == 1) {
                                finish();
                            } else {
                                new LoadScheduleTask().execute();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while showing the result ends the screen through showFinishAlert.
                new AppUtils().showFinishAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(ProgramAttendanceActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Clears active on every row, then opens or closes the footer of position. Tapping the row
     * that is already open closes it and sets selectedIndex to -1. Otherwise the previous row's
     * footer is closed and position becomes selectedIndex. With allRemaining true the row is
     * recorded but its footer stays hidden; callers use it for rows whose action is refused with
     * an alert.
     */
    private void selectItem(int position, Boolean allRemaining) {
        try {
            for (int i = 0; i < clients.size(); i++) {
                clients.get(i).active = false;
            }
            if (allRemaining) {
                if (selectedIndex != -1 && selectedIndex == position) {
                    updateItemFooter(position, false);
                    selectedIndex = -1;
                    return;
                } else {
                    clients.get(position).active = false;
                    updateItemFooter(position, false);
                    if (selectedIndex != -1) {
                        updateItemFooter(selectedIndex, false);
                    }
                }
            } else {
                if (selectedIndex != -1 && selectedIndex == position) {
                    updateItemFooter(position, false);
                    selectedIndex = -1;
                    return;
                } else {
                    clients.get(position).active = true;
                    updateItemFooter(position, true);
                    if (selectedIndex != -1) {
                        updateItemFooter(selectedIndex, false);
                    }
                }
            }
            selectedIndex = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true (group mode) shows the save button and the time column and hides the add button; false
     * reverses this. INVISIBLE keeps the time text's space in the layout.
     */
    private void setActionButtons(Boolean displaySave) {
        try {
            addButton.setVisibility(displaySave ? View.GONE : View.VISIBLE);
            saveButton.setVisibility(displaySave ? View.VISIBLE : View.GONE);
            clientTimeText.setVisibility(!displaySave ? View.INVISIBLE : View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps only the rows whose members list is null or empty, meaning no arrival is recorded yet;
     * order is preserved.
     */
    private List<Record> filterUnarrived(List<Record> list) {
        List<Record> filteredList = new ArrayList<>();
        try {
            for (Record s : list) {
                if (s.members == null || s.members.size() == 0) {
                    filteredList.add(s);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return filteredList;
    }

    /**
     * Passes the same TherapyInfo extra this screen was started with to the screen for adding
     * individuals. onRestart reloads the schedule when the user comes back.
     */
    public void onAddMoreIndividual_Click(View v) {
        try {
            TherapyInfo session = (TherapyInfo) this.getIntent().getSerializableExtra(TherapyInfo.class.toString());
            this.startActivity(new Intent(getApplicationContext(), ProgramAttendanceUnarriveIndActivity.class).putExtra(TherapyInfo.class.toString(), session));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rules are checked in order, and the first one that matches shows its alert and refuses: end
     * 'NA', end 'DT', fifth above 0, kind above 0, limit 0. After those, size 0 or rank above 0
     * allow the lunch dialog, and any other row is refused with the override alert. An exception
     * refuses without an alert.
     */
    private Boolean canArrive(int position) {
        try {
            if (clients.get(position).end.equals("NA")) {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.alert_reason_unarrive));
                return false;
            } else if (clients.get(position).end.equals("DT")) {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.alert_reason_unarrive_departed));
                return false;
            } else if (clients.get(position).fifth > 0) {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.bus_clientOtherBusDepart));
                return false;
            } else if (clients.get(position).kind > 0) {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), "Invalid action. The selected individual is already active in another session.");
                return false;
            } else if (clients.get(position).limit == 0) {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.alert_reason_isnot_scheduled));
                return false;
            } else if (clients.get(position).size == 0) {
                return true;
            } else if (clients.get(position).rank > 0) {
                return true;
            } else {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.alert_reason_override));
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * True only when the override is ticked and the chosen reason is the 'Select' placeholder,
     * compared without case. An unticked override never needs a reason.
     */
    private Boolean isLunchReasonMissing() {
        //check lunch reason
        CodeEntry reason = (CodeEntry) this.lunchReasonSpinner.getSelectedItem();
        if (reason.description.equalsIgnoreCase("Select") && this.lunchOverrideCheck.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * The row index comes from the button's tag. Reasons are fetched on first use only, and that
     * fetch task then opens the dialog itself for selectedPosition.
     */
    public void onLunchButton_Click(View view) {
        try {
            int position = Integer.parseInt(view.getTag().toString());
            if (canArrive(position)) {
                if (lunchReasons == null) {
                    new LoadLunchReasonsTask().execute();
                } else {
                    showLunchDialog(lunchReasons, clients.get(position));
                }
            }
        } catch (Exception e) {
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            e.printStackTrace();
        }
    }

    /**
     * Toggles one group mode row. An unmarked row goes through checks before arriveClient marks
     * it, and a marked row is unmarked. A button without a position tag belongs to an individual
     * who has already arrived.
     */
    public void onUnarrive_Click(View view) {
        try {
            if (view.getTag(R.string.tagposition) != null) {
                int tag = Integer.parseInt(view.getTag(R.string.tagposition).toString());
                // For an unmarked row: kind above 0 refuses. With start 0, maxCount above 0 asks
                // whether to arrive despite another program, and maxCount 0 marks directly. With
                // start set, a signed out status above 0 refuses; otherwise maxCount above 0 asks
                // about auto depart unless autoDepart was already accepted, and maxCount 0 marks
                // directly.
                if (!groupClients.get(tag).valid) {
                    if (groupClients.get(tag).kind > 0) {
                        new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), "Invalid action. The selected individual is already active in another session.");
                        return;
                    } else if (groupClients.get(tag).maxCount > 0 && groupClients.get(tag).start == 0) {
                        showAlreadyAttendingDialog(tag);
                    } else if (groupClients.get(tag).maxCount == 0 && groupClients.get(tag).start == 0) {
                        arriveClient(tag);
                    } else if (groupClients.get(tag).signedOutStatus > 0) {
                        new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), "Invalid action.The selected individual has already signed out from " + groupClients.get(tag).description + ".Please depart him from there to proceed.");
                    } else if (groupClients.get(tag).maxCount > 0) {
                        if (groupClients.get(tag).start == 0) {
                            showAlreadyAttendingDialog(tag);
                        } else if (autoDepart) {
                            arriveClient(tag);
                        } else {
                            showAutoDepartDialog(tag);
                        }
                    } else if (groupClients.get(tag).maxCount == 0) {
                        if (groupClients.get(tag).maxCount == 0 && groupClients.get(tag).start == 0) {
                            departFlag = false;
                            arriveClient(tag);
                        } else {
                            arriveClient(tag);
                        }
                    }
                } else {
                    // Unmarking drops the arrival time held in members and clears valid, so
                    // buildGroupArriveRequest skips this row.
                    groupClients.get(tag).members = new ArrayList<>();
                    groupClients.get(tag).valid = false;
                    refreshItem(tag);
                }
            } else {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), "The selected individual has already arrived");
            }
        } catch (Exception ex) {
            new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * Arrive, sign in or sign out for one row in normal mode, chosen by the row's end status and
     * its maxCount and start values. Each path either sets departFlag false and saves, or first
     * asks through a dialog that does the same.
     */
    public void onIndividualAction_Click(View view) {
        try {
            int position = Integer.parseInt(view.getTag().toString());
            // step above 0 or kind above 0 refuse; for step, the row is also recorded through
            // selectItem with allRemaining so that its footer stays closed.
            if (clients.get(position).step > 0) {
                selectItem(position,true);
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.PgmAttend_clientOtherfacliltyarrive));
            } else if (clients.get(position).kind > 0) {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), "Invalid action. The selected individual is already active in another session.");
            } else {
                // Rows with end 'SO' are signed back in, because toggleStatus turns 'SO' into
                // 'SI'.
                if (clients.get(position).end.equals("DT") || clients.get(position).end.equals("SO")) {
                    if (clients.get(position).end.equals("SO")) {
                        // maxCount above 0 with start 0 asks the already attending question, and
                        // with start set it shows the auto depart prompt. With maxCount 0 and
                        // start 0 the save runs at once. It also runs at once when autoDepart was
                        // already accepted; otherwise the prompt is shown.
                        if (clients.get(position).maxCount > 0) {
                            if (clients.get(position).start == 0) {
                                showArriveConfirm(false);
                            } else {
                                showAutoDepartPrompt();
                            }
                        } else {
                            if (clients.get(position).maxCount == 0 && clients.get(position).start == 0) {
                                departFlag = false;
                                new SaveAttendanceTask(false, false, false, null).execute(new String[]{null});
                            } else {
                                if (autoDepart) {
                                    departFlag = false;
                                    new SaveAttendanceTask(false, false, false, null).execute(new String[]{null});
                                } else {
                                    showAutoDepartPrompt();
                                }
                            }
                        }
                        return;
                    } else {
                        // For a departed row with start 0 and maxCount 0 or more, the already
                        // attending confirm runs before a save with forceDepart true. A signed out
                        // status above 0 refuses.
                        if (clients.get(position).maxCount > 0 && clients.get(position).start == 0) {
                            if (clients.get(position).end.equals("SO")) {
                                departFlag = false;
                                new SaveAttendanceTask(false, false, false, null).execute(new String[]{null});
                            } else {
                                showArriveConfirm(true);
                            }
                            return;
                        } else if (clients.get(position).maxCount == 0 && clients.get(position).start == 0) {
                            if (clients.get(position).end.equals("SO")) {
                                departFlag = false;
                                new SaveAttendanceTask(false, false, false, null).execute(new String[]{null});
                            } else {
                                showArriveConfirm(true);
                            }
                            return;
                        } else if (clients.get(position).signedOutStatus > 0) {
                            new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), "Invalid action." + "The selected individual has already signed out from " + clients.get(position).description + ".Please depart him from there to proceed.");
                            return;
                        }
                    }
                }
                // Unarrived rows: with start 0 the save runs with forceDepart true, after a
                // confirm when maxCount is above 0. A signed out status above 0 refuses. With
                // start set and maxCount above 0, the auto depart prompt runs unless it was
                // already accepted.
                if (clients.get(position).end.equals("NA")) {
                    if (clients.get(position).maxCount > 0 && clients.get(position).start == 0) {
                        showArriveConfirm(true);
                        return;
                    } else if (clients.get(position).maxCount == 0 && clients.get(position).start == 0) {
                        departFlag = false;
                        new SaveAttendanceTask(false, false, true, null).execute(new String[]{null});
                        return;
                    } else if (clients.get(position).signedOutStatus > 0) {
                        new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), "Invalid action." + "The selected individual has already signed out from " + clients.get(position).description + ".Please depart him from there to proceed.");
                        return;
                    } else if (clients.get(position).maxCount > 0) {
                        if (clients.get(position).start == 0) {
                            showArriveConfirm(true);
                        } else {
                            if (autoDepart) {
                                departFlag = false;
                                new SaveAttendanceTask(false, false, false, null).execute(new String[]{null});
                            } else {
                                showAutoDepartPrompt();
                            }
                        }
                    } else if (clients.get(position).maxCount == 0) {
                        if (clients.get(position).maxCount == 0 && clients.get(position).start == 0) {
                            departFlag = false;
                            new SaveAttendanceTask(false, false, true, null).execute(new String[]{null});
                        } else {
                            new SaveAttendanceTask(false, false, false, null).execute(new String[]{null});
                        }
                    }
                } else {
                    // Check whether the units is about to expire, in which case display alert to finalize
                    try {
                        // The remaining time view comes from a second tag on the button and reads
                        // 'mm:ss'. For '07:45', minutes is 7; the regex strips leading zeros but
                        // keeps a lone '0', so the message says 7m and 45s. Ten minutes or more,
                        // or text that does not parse, skips the warning and opens the sign out
                        // dialog directly.
                        TextView txtclientUnitsAlarm = (TextView) view.getTag(R.string.tagpositionTwo);
                        String alarmTime = txtclientUnitsAlarm.getText().toString();
                        String splitAlarmTime[] = alarmTime.split(":");
                        int minutes = Integer.parseInt(splitAlarmTime[0]);
                        if (minutes < 10) {
                            splitAlarmTime[0] = splitAlarmTime[0].replaceFirst("^0+(?!$)", "");
                            splitAlarmTime[1] = splitAlarmTime[1].replaceFirst("^0+(?!$)", "");
                            showStopServiceConfirm("There are only " + splitAlarmTime[0] + "m and " + splitAlarmTime[1] + "s remaining until the next unit. " + "Are you sure you wish to stop the service?", therapyReasons, position, 2);
                            return;
                        }
                    } catch (Exception e) {
                        //Client units left cannot be fetched. Skip finalization check
                    }
                    showSignoutDialog(therapyReasons, position, 2);
                }
            }
        } catch (Exception ex) {
            new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            ex.printStackTrace();
        }
    }

    /**
     * Next status for a row's end code: 'SI' or 'AR' become 'SO', 'DT' or 'SO' become 'SI', 'NA'
     * becomes 'AR', and any other code becomes 'NA'.
     */
    private String toggleStatus(Record r) {
        String status = "AR";
        switch (r.end) {
            case "SI":
            case "AR": {
                status = "SO";
            }
            break;
            case "DT":
            case "SO": {
                status = "SI";
            }
            break;
            case "NA":
                break;
            default:
                status = "NA";
                break;
        }
        return status;
    }

    /**
     * Spinner adapter that shows each sub reason's label in black, reusing the given view when
     * there is one.
     */
    private class SubReasonAdapter extends BaseAdapter {
        private List<Score> items;
        private LayoutInflater lInflater;

        private SubReasonAdapter(List<Score> subB) {
            items = subB;
            lInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // BaseAdapter methods implementation
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = lInflater.inflate(R.layout.spinnertext, null);
            }
            TextView textView = (TextView) view;
            textView.setTextColor(Color.BLACK);
            textView.setText(items.get(position).label);
            return view;
        }
    }

    /**
     * Shows each bus reason's title; choosing an entry fills the sub reason spinner from that
     * entry's list.
     */
    private class ReasonAdapter extends BaseAdapter {
        private List<TextBlock> items;
        private LayoutInflater lInflater;

        private ReasonAdapter(List<TextBlock> subB) {
            items = subB;
            lInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = lInflater.inflate(R.layout.spinnertext, null);
            }
            TextView textView = (TextView) view;
            textView.setTextColor(Color.BLACK);
            textView.setText(items.get(position).title);
            return view;
        }
    }


    /**
     * Departs one row. It refuses for end 'NA', for kind above 0, for 'SO' (signedOutStatus 1 asks
     * to arrive first, other values ask to sign in) and for 'DT'. For an active row it may warn
     * about the next unit first. If the row has bus data (position not 0, tag and title not empty)
     * it offers bus or independent departure; otherwise it saves a plain departure.
     */
    public void onIndividualDepart_Click(View view) {
        try {
            int position = Integer.parseInt(view.getTag().toString());
            if (clients.get(position).end.equals("NA")) {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.alert_reason_unarrive));
            } else if (clients.get(position).kind > 0) {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), "Invalid action. The selected individual is already active in another session.");
            } else if (clients.get(position).end.equals("SO")) {
                String message = clients.get(position).signedOutStatus == 1 ? "Please arrive the individual first" : "Invalid action." + "The selected individual has already signed out." + "Please sign in to proceed.";
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), message);
            } else if (clients.get(position).end.equals("DT")) {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.alert_reason_unarrive_departed));
            } else {
                try {
                    // This case means client is currently active in the session.
                    // Ask for finalization of the service, if the units is about to expire.
                    TextView txtclientUnitsAlarm = (TextView) view.getTag(R.string.tagpositionTwo);
                    String alarmTime = txtclientUnitsAlarm.getText().toString();
                    String splitAlarmTime[] = alarmTime.split(":");
                    int minutes = Integer.parseInt(splitAlarmTime[0]);
                    // Same 'mm:ss' parse as for sign out. Under ten minutes it asks for
                    // confirmation through showDepartConfirm, which then repeats the bus check.
                    if (minutes < 10) {
                        splitAlarmTime[0] = splitAlarmTime[0].replaceFirst("^0+(?!$)", "");
                        splitAlarmTime[1] = splitAlarmTime[1].replaceFirst("^0+(?!$)", "");
                        showDepartConfirm("There is only " + splitAlarmTime[0] + " minutes and " + splitAlarmTime[1] + " seconds remaining " + "for the next unit. Are you sure to stop the service?", position);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (clients.get(position).position != 0 && !clients.get(position).tag.equals("") && !clients.get(position).title.equals("")) {
                    showDepartByBusDialog(position);
                } else {
                    // Set before execute because the task reads it in the background to send
                    // status 'DT'.
                    departFlag = true;
                    new SaveAttendanceTask(false, false, false, null).execute(new String[]{null});
                }
            }
        } catch (Exception ex) {
            new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the lunch override reasons into the shared lunchReasons cache, then opens the lunch
     * dialog for selectedPosition. A failure ends the screen.
     */
    private class LoadLunchReasonsTask extends AsyncTask<Integer, Void, Void> {
        private ProgressDialog dialog = null;
        private ResponseParser webServices = null;
        private String errorMessage;

        @Override
        protected Void doInBackground(Integer... params) {
            webServices = new ResponseParser(getApplicationContext());
            try {
                lunchReasons = webServices.getLunchOverrideReasons("get_LunchOverrideReasons_Mobile");
            } catch (Exception ex) {
                errorMessage = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (errorMessage != null) {
                    new AppUtils().showFinishAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), errorMessage);
                } else {
                    // A null or empty list opens no dialog.
                    if (lunchReasons != null && lunchReasons.size() > 0) {
                        showLunchDialog(lunchReasons, clients.get(selectedPosition));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = ProgressDialog.show(ProgramAttendanceActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows each reason's description in the msc_spinnertext layout. The parent is passed with
     * attach false, so the inflated row gets the parent's layout params.
     */
    private class LunchReasonAdapter extends BaseAdapter {
        private LayoutInflater lInflater = null;
        private List<CodeEntry> items = null;

        LunchReasonAdapter(List<CodeEntry> catg) {
            lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = catg;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                if (convertView == null) {
                    convertView = lInflater.inflate(R.layout.msc_spinnertext, parent, false);
                }
                TextView textView = ((TextView) convertView.findViewById(R.id.msc_cust_view));
                textView.setText(items.get(position).description);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Saves one row's arrive, depart, sign in or sign out, then puts the row the server returns
     * back at selectedPosition. endProgram closes the screen after success, altTime picks the bus
     * values in buildAttendanceXml, forceDepart is sent as IsForcedDepart, and signature carries
     * the sign out reason, comment and drawn signature.
     */
    private class SaveAttendanceTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog = null;
        private String errorMessage = null, requestString, validationError;
        private LinkedHashMap<String, String> requestParams = null;
        private ResponseParser webServices;
        /**
         * Shadows the activity's clients field and holds only the rows of the response, so the
         * activity's list is always reached as ProgramAttendanceActivity.this.clients.
         */
        private List<Record> clients = null;
        private Grid response = null;
        private Boolean endProgram, altTime, forceDepart;
        private Range4 signature;


        SaveAttendanceTask(Boolean endProgram, Boolean altTime, Boolean forceDepart, Range4 signature) {
            this.endProgram = endProgram;
            this.altTime = altTime;
            this.forceDepart = forceDepart;
            this.signature = signature;
        }

        @Override
        protected Void doInBackground(String... params) {
            //A null argument builds the request from the current selection; otherwise the given request is sent again
            if (params[0] == null) {
                // departFlag is read here, off the UI thread, so callers set it before calling
                // execute.
                requestString = buildAttendanceXml(departFlag, altTime, forceDepart, this.signature);
            } else {
                requestString = params[0];
            }
            // Null here is reported as no individual selected.
            if (requestString == null) {
                validationError = getString(R.string.NoIndividualSelected);
                return null;
            }
            webServices = new ResponseParser(getApplicationContext());
            requestParams = new LinkedHashMap<>();
            requestParams.put("pXML", requestString);
            try {
                // A null response or one carrying a header counts as a failure, and nothing in the
                // activity's list is replaced.
                response = webServices.loadProgramAttendance("sav_scl_upd_ProgramAttendanceScheduledClient_Mobile_Provisional", requestParams);
                if (response == null) {
                    errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> get_scl_ProgramAttendanceScheduledClientServiceEntry_Mobile<br><b>Description :</b>Unable to save the details";
                    return null;
                } else if (response.header != null) {
                    errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_scl_upd_ProgramAttendanceScheduledClient_Mobile_Provisional<br><b>Description :</b>" + (response.header.category.length() > 0 ? response.header.category : "Unable to save the process");
                    return null;
                } else {
                    clients = response.rows;
                    if (clients != null) {
                        // The first returned row gets active set, the same flag selectItem sets,
                        // and takes the place of the edited row. sessionEntries is then rebuilt
                        // over the whole list so its indexes keep matching the rows.
                        clients.get(0).active=true;
                        ProgramAttendanceActivity.this.clients.set(selectedPosition, clients.get(0));
                        sessionEntries = new SparseArray<>();
                        for(int i = 0; i < ProgramAttendanceActivity.this.clients.size(); i++) {
                            sessionEntries.append(i,ProgramAttendanceActivity.this.clients.get(i).members);
                        }
                    } else {
                        errorMessage = getString(R.string.service_error);
                        return null;
                    }
                }
            } catch (Exception ex) {
                errorMessage = ex.getMessage();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A missing request skips both the audit and the retry path.
            if (validationError != null) {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), validationError);
                return;
            }

			/*Log audit*/
            int serviceClientLogId = ProgramAttendanceActivity.this.clients.get(selectedPosition).members == null
                    ? 0 : ProgramAttendanceActivity.this.clients.get(selectedPosition).members.get(0).siteId;
            // The audit entry is written for every attempt that produced a request, whether it
            // failed or not, using the row now at selectedPosition. Its log id is that row's first
            // member siteId, or 0 when the row has no members.
            logAudit(ProgramAttendanceActivity.this.clients.get(selectedPosition).type, serviceClientLogId, "EDIT","Individual Attendance Activity Save Screen");

            // On failure the exact XML that was sent is offered for retry, so a retry depends
            // neither on the current selection nor on departFlag.
            if (errorMessage != null) {
                //Show retry dialog
                showRetryDialog(errorMessage, requestString);
            } else {
                if (clients != null && clients.size() > 0) {
                    Toast.makeText(getApplicationContext(), "Data saved successfully", Toast.LENGTH_SHORT).show();
                    // Without endProgram the adapter gets the updated lists, and departFlag is
                    // cleared for the next action.
                    if (!endProgram) {
                        scheduleAdapter.updateData(ProgramAttendanceActivity.this.clients,ProgramAttendanceActivity.this.sessionEntries);
                        departFlag = false;
                    } else {
                        ProgramAttendanceActivity.this.finish();
                    }
                } else {
                    new AppUtils().showFinishAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the outcome fields on the UI thread before doInBackground runs.
            errorMessage = validationError = requestString = null;
            dialog = ProgressDialog.show(ProgramAttendanceActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }


    }


    /**
     * Group mode form of the auto depart question. Yes stores the checkbox in autoDepart and marks
     * the row as arrived; No closes without marking it. Tapping the text also toggles the
     * checkbox.
     */
    private void showAutoDepartDialog(final int position) {

        final Dialog dialog = new Dialog(ProgramAttendanceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.auto_departdialog);
        final CheckBox checkBox = dialog
                .findViewById(R.id.autodepartCheckBox);
        View autoDepartBtn = dialog.findViewById(R.id.autodepart_YesButton);
        autoDepartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                autoDepart = checkBox.isChecked();
                dialog.dismiss();
                arriveClient(position);
            }
        });

        View txtView = dialog.findViewById(R.id.autodepartTextView);
        txtView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });


        View autoDepartNoBtn = dialog.findViewById(R.id.autodepart_NoButton);
        autoDepartNoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }


        });
        dialog.show();
    }

    /**
     * Normal mode form of the same question. Yes stores the checkbox in autoDepart and saves the
     * selected row with departFlag false; No closes without saving.
     */
    private void showAutoDepartPrompt() {
        final Dialog dialog = new Dialog(ProgramAttendanceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.auto_departdialog);
        final CheckBox checkBox = dialog.findViewById(R.id.autodepartCheckBox);
        View autoDepartBtn = dialog.findViewById(R.id.autodepart_YesButton);
        autoDepartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoDepart = checkBox.isChecked();
                dialog.dismiss();
                departFlag = false;
                new SaveAttendanceTask(false, false, false, null).execute(new String[]{null});
            }
        });
        View txtView = dialog.findViewById(R.id.autodepartTextView);
        txtView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });


        View autoDepartNoBtn = dialog.findViewById(R.id.autodepart_NoButton);
        autoDepartNoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }


        });
        dialog.show();
    }

    /**
     * Builds the screen. Setup stops, and the upload task runs, when there is no user session or
     * the session's address value differs from today's slash-formatted date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.program_attendance_entryscreen);
        GlobalData gd = (GlobalData) getApplicationContext();
        try {
            UserProfile userInfo = gd.getUserSession();
            if (userInfo == null || !userInfo.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The session's firstName is sent as SysUserID in every request. The billing
            // serviceCode serves as the employee id for the staff name lookup.
            sysUserId = gd.getUserSession().firstName;
            employeeId = gd.getBillingInfo().serviceCode;
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), gd.getBillingInfo());
            scheduleList = findViewById(R.id.busSheduleArriveDept_listVieW);
            saveButton = findViewById(R.id.bustime_saveBtn);
            addButton = findViewById(R.id.bustime_Addunsheduled);
            sortCheckBox = findViewById(R.id.bussortIndividual_per_pgm_timeCheckBox);
            clientTimeText=findViewById(R.id.busClientTime);
            connectionIcon=findViewById(R.id.imageButtonConnection);
            // The screen starts in normal mode.
            setActionButtons(false);
            //get TherapyInfo from intent and get ids for site and therapy
            session = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
            // The home and program screens hand the program's id in code.
            if (session.therapyId == 0) session.therapyId = session.code;
            siteId = session.siteId;
            therapyId = session.therapyId;
            //display names
            TextView busTherapyNameTextViewBus = findViewById(R.id.busTherapyNameTextVieW);
            TextView busSiteTextVieW = findViewById(R.id.busSiteTextVieW);
            busSiteTextVieW.setText(session.siteName);
            busTherapyNameTextViewBus.setText(session.therapyName);
            if (!this.getResources().getBoolean(R.bool.isTablet)) {
                busTherapyNameTextViewBus.setGravity(Gravity.LEFT);
                busSiteTextVieW.setGravity(Gravity.LEFT);
            }
            findViewById(R.id.busHeadLinearLayout).setVisibility(View.VISIBLE);
            new LoadScheduleTask().execute();
            // Every tap stores the row in selectedPosition, which the lunch and save tasks and
            // buildAttendanceXml read later. The row is then passed to selectItem according to its
            // minCount, maxCount, total and end values.
            scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        selectedPosition = position;
                        if (clients.get(position).minCount == 1) {
                            selectItem(position, false);
                        } else if ((clients.get(position).maxCount == 0 && clients.get(position).total != 0) || (clients.get(position).total != 406)) {
                            selectItem(position, false);
                        } else if ((clients.get(position).maxCount > 0 && clients.get(position).total != 0) || (clients.get(position).total != 406)) {
                            selectItem(position, false);
                        } else if ((clients.get(position).maxCount > 0 && clients.get(position).total == 0) || (clients.get(position).total == 406)) {
                            selectItem(position, false);
                        } else if ((clients.get(position).maxCount == 0 && clients.get(position).total == 0) || (clients.get(position).total == 406)) {
                            if (clients.get(position).end.equals("NA")) {
                                selectItem(position, true);
                                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.PgmAttend_clientnotarriveatfacility));
                            } else {
                                selectItem(position, false);
                            }
                        }
                    } catch (Exception ex) {
                        new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the sign in or sign out dialog for one row. A fresh Range4 is assigned to signature,
     * so the signature dialog and the OK button fill the same object. OK copies the reason's
     * position, the sub reason's points and the comment, then saves with that signature.
     * actionType 2 switches the heading to the sign out text, and a tap outside does not close the
     * dialog.
     */
    private void showSignoutDialog(final List<TextBlock> reason, final int position, int actionType) {

            signInOutDialog = new Dialog(this);
            signInOutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            signInOutDialog.setContentView(R.layout.pa_signin_out_dialog);
            signInOutDialog.setCancelable(false);
            signature = new Range4();
            TextView clientName = signInOutDialog
                    .findViewById(R.id.pa_signinoutDialogClientTextView);
            clientName.setText(clients.get(position).label);
            final EditText comment = signInOutDialog.findViewById(R.id.pa_signinoutDialogComments);
            blockAngleBrackets(comment);
            if (actionType == 2) {
                TextView textView = signInOutDialog.findViewById(R.id.pa_signinoutDialogHeadtxt);
                textView.setText(getString(R.string.paSignout));
            }
            signInOutDialog.findViewById(R.id.pa_signinoutDialogCancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signInOutDialog.cancel();
                }
            });
            final Button signButton = signInOutDialog.findViewById(R.id.paSignBtn);
            signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSignatureDialog(signButton);
                }
            });
            final Spinner reasonSpinner = signInOutDialog.findViewById(R.id.paReasonSpinner);
            final Spinner subReasonSpinner = signInOutDialog.findViewById(R.id.paSubReasonSpinner);
            signInOutDialog.findViewById(R.id.paOKBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextBlock r = (TextBlock) reasonSpinner.getSelectedItem();
                    Score br = (Score) subReasonSpinner.getSelectedItem();
                    signature.minValue = r.position;
                    signature.maxValue = br.points;
                    signature.separator = comment.getText().toString();
                    signInOutDialog.dismiss();
                    departFlag = false;
                    new SaveAttendanceTask(false, false, false, signature).execute(new String[]{null});
                }
            });
            reasonSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            try {
                                // An empty sub reason list gets a 'No data' entry with points 0,
                                // so the spinner always has an item. The entry is added to the
                                // reason's own list and stays there.
                                List<Score> data = reason.get(arg2).entries;

                                if (data.size() == 0) {
                                    Score br = new Score();
                                    br.label = "No data";
                                    br.points = 0;
                                    data.add(br);
                                }

                                subReasonSpinner.setAdapter(new SubReasonAdapter(data));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

            // Array Adapter binding
            reasonSpinner.setAdapter(new ReasonAdapter(reason));
            signInOutDialog.show();

    }

    /**
     * Sends the lunch override for the row at selectedPosition and replaces that row with the
     * first row returned. The reason id and the comment are sent only when the override is ticked,
     * and the comment is escaped for XML.
     */
    private class SaveLunchOverrideTask extends AsyncTask<Integer, Void, Void> {
        private ProgressDialog dialog = null;
        private String errorMessage;
        private LinkedHashMap<String, String> requestParams = null;
        private List<Record> clients = null;
        private ResponseParser webServices = null;
        private Grid response = null;
        private Boolean isOverride=false;
        private String comment=null;

        @Override
        protected Void doInBackground(Integer... params) {
            webServices = new ResponseParser(getApplicationContext());
            requestParams = new LinkedHashMap<>();
            String request = "<SaveLunchOverrideList>" +
                    "<SaveLunchOverride>" +
                    "<LunchOverrideSave>" +
                    "<ClientID>" + ProgramAttendanceActivity.this.clients.get(selectedPosition).type + "</ClientID>" +
                    "<pTherapyID>" + therapyId + "</pTherapyID>" +
                    "<SiteID>" + siteId + "</SiteID>" +
                    "<Date>" + new AppUtils().getTodaySlashDate() + "</Date>" +
                    "<LunchOverride>" + (isOverride ? 1 : 0) + "</LunchOverride>" +
                    "<LunchOverrideReasonID>" + (isOverride ? lunchReasonId : "") + "</LunchOverrideReasonID>" +
                    "<LunchOverrideComments>" + (isOverride ? escapeXml(comment) : "") + "</LunchOverrideComments>" +
                    "<SysUserID>" + sysUserId + "</SysUserID>" +
                    "</LunchOverrideSave>" +
                    "</SaveLunchOverride>" +
                    "</SaveLunchOverrideList>";
            requestParams.put("pXML", request);
            try {
                response = webServices.loadProgramAttendance("sav_scl_LunchOverride_Mobile", requestParams);
                if (response == null) {
                    errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> get_scl_ProgramAttendanceScheduledClientServiceEntry_Mobile<br><b>Description :</b>Unable to save the details";
                    return null;
                } else if (response.header != null) {
                    errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_scl_LunchOverride_Mobile<br><b>Description :</b>" + (response.header.category.length() > 0 ? response.header.category : "Unable to save the process");
                    return null;
                } else {
                    clients = response.rows;
                    if (clients != null) {
                        clients.get(0).active=true;
                        ProgramAttendanceActivity.this.clients.set(selectedPosition, clients.get(0));
                    }
                }
            } catch (Exception ex) {
                errorMessage = ex.getMessage();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (errorMessage != null) {
                    new AppUtils().showFinishAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), errorMessage);
                } else {
                    // On success the adapter is refreshed with the existing sessionEntries, and
                    // only then is the lunch dialog closed.
                    if (clients != null) {
                        scheduleAdapter.updateData(ProgramAttendanceActivity.this.clients,sessionEntries);
                        Toast.makeText(getApplicationContext(), getString(R.string.pa_lunch_success_text), Toast.LENGTH_SHORT).show();
                        if(lunchDialog!=null) {
                            lunchDialog.dismiss();
                        }
                    } else {
                        new AppUtils().showFinishAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = ProgressDialog.show(ProgramAttendanceActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
                // The checkbox and the comment are read here on the UI thread, so doInBackground
                // never touches views.
                isOverride=lunchOverrideCheck.isChecked();
                comment=lunchComment.getText().toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Opens the lunch override dialog for a row and stores its spinner, checkbox and comment field
     * in fields that isLunchReasonMissing and SaveLunchOverrideTask read later. The saved comment
     * is filled in, and the reason whose count equals the row's rank is preselected.
     */
    void showLunchDialog(final ArrayList<CodeEntry> reasons, final Record lunch) {
        try {
            lunchDialog = new Dialog(this);
            lunchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lunchDialog.setContentView(R.layout.pa_lunchoveride_dialog);
            lunchReasonSpinner= lunchDialog.findViewById(R.id.pa_lunch_reason_spinner);
            lunchOverrideCheck = lunchDialog.findViewById(R.id.pa_lunch_checkbox);
            lunchComment = lunchDialog.findViewById(R.id.pa_lunch_comment_edittext);
            TextView clientName=lunchDialog.findViewById(R.id.pa_lunch_CLientName);
            clientName.setText(clients.get(selectedPosition).label.toUpperCase(Locale.US));
            blockAngleBrackets(lunchComment);
            if (reasons != null && reasons.size() > 0) {
                // A row with rank 0 (no saved reason) gets a 'Select' placeholder first. The check
                // on index 0 keeps it from being inserted twice, since reasons is the shared
                // cached list.
                if (lunch.rank == 0 && !reasons.get(0).description.equalsIgnoreCase("Select")) {
                    CodeEntry select = new CodeEntry();
                    select.description = "Select";
                    reasons.add(0, select);
                }
                lunchReasonSpinner.setAdapter(new LunchReasonAdapter(reasons));
            }
            if (lunch != null) {
                lunchComment.setText(lunch.note);
                lunchReasonSpinner.setSelection(findReasonIndex(reasons, lunch.rank));
            }

            // Unticking disables the reason and the comment, clears the comment and selects index
            // 0. Ticking enables them again.
            lunchOverrideCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        lunchComment.setFocusable(true);
                        lunchComment.setFocusableInTouchMode(true);
                        lunchComment.setClickable(true);
                        lunchComment.setEnabled(true);
                        lunchReasonSpinner.setClickable(true);
                        lunchReasonSpinner.setEnabled(true);

                    } else {
                        lunchComment.setFocusable(false);
                        lunchComment.setFocusableInTouchMode(false);
                        lunchComment.setClickable(false);
                        lunchComment.setEnabled(false);
                        lunchReasonSpinner.setClickable(false);
                        lunchReasonSpinner.setEnabled(false);
                        lunchComment.setText("");
                        if (reasons != null && reasons.size() > 0 && !reasons.get(0).description.equalsIgnoreCase("Select")) {
                            CodeEntry select = new CodeEntry();
                            select.description = "Select";
                            reasons.add(0, select);
                        }
                        lunchReasonSpinner.setSelection(0);

                    }
                }
            });

            //Spinner selection
            lunchReasonSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            try {
                                if (reasons != null) {
                                    // lunchReasonId follows every selection, including the
                                    // placeholder's count.
                                    lunchReasonId = reasons.get(arg2).count;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

            lunchDialog.findViewById(R.id.pa_lunch_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lunchDialog.dismiss();
                }
            });

            lunchDialog.findViewById(R.id.pa_luch_save_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving is blocked only when the placeholder is chosen with the override
                    // ticked.
                    if (!isLunchReasonMissing()) {
                        new SaveLunchOverrideTask().execute();
                    } else {
                        showNoReasonError();
                    }
                }
            });
            lunchDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows message with one OK button, then runs nextAction as GroupArriveSaveTask does: 1
     * finishes, other positive values reload, and 0 does nothing more.
     */
    public void showOkDialog(String message, final int nextAction) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(8, 8, 8, 8);
        textView.setText(getString(R.string.alert_title));
        textView.setTextSize(20);
        alertDialog.setCustomTitle(textView);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (nextAction > 0) {
                    if (nextAction == 1) {
                        ProgramAttendanceActivity.this.finish();
                    } else {
                        new LoadScheduleTask().execute();
                    }
                }
            }
        });
        alertDialog.show();
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When online, opens the individual info screen with a PriorityTier holding the site and
     * therapy ids and names, plus the view's Integer tag as rank.
     */
    public void onIndividual_Info_Click(View view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                PriorityTier selectedSession = new PriorityTier();
                selectedSession.code = session.siteId;
                selectedSession.name = session.siteName;
                selectedSession.level = session.therapyId;
                selectedSession.description = session.therapyName;
                selectedSession.rank = (Integer) view.getTag();
                selectedSession.score = 0;
                startActivity(new Intent(getApplicationContext(),
                        IndividualInfoActivity.class).putExtra(
                        PriorityTier.class.getSimpleName(), selectedSession));
            } else {
                new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title),getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a filter that drops an inserted '<' or '>' by returning an empty replacement; returning
     * null keeps the input as typed. This text later goes into XML requests. setFilters replaces
     * any filters the field already had.
     */
    private void blockAngleBrackets(EditText editText) {
        try {
            editText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String blockCharacterSet = "<>";
                    if (source != null && blockCharacterSet.contains(("" + source))) {
                        return "";
                    }
                    return null;
                }
            }});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Captures a drawn signature and a typed name into the signature object created by
     * showSignoutDialog, so it relies on that dialog having run first. Once a non-empty signature
     * is accepted, the sign button is greyed and can no longer be clicked, so one signature is
     * taken per sign out dialog.
     */
    private void showSignatureDialog(final Button signButton) {
        signatureDialog = new Dialog(this);
        signatureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signatureDialog.setContentView(R.layout.pa_signature);
        final GestureOverlayView signaturePad = signatureDialog.findViewById(R.id.pa_signaturePad);
        final EditText name = signatureDialog.findViewById(R.id.pa_signaturelist_name);
        blockAngleBrackets(name);
        signatureDialog.findViewById(R.id.paclear_signbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.cancelClearAnimation();
                signaturePad.clear(true);
            }
        });

        signatureDialog.findViewById(R.id.paOkSignatureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signaturePad.getGesture() == null || signaturePad.getGesture().getLength() == 0) {
                    new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), "Please enter signature");
                } else {
                    signaturePad.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(signaturePad.getDrawingCache());
                    //Get sign and name and save in the signature object
                    signature.suffix = encodeSignature(bm);
                    signature.prefix = name.getText().toString();
                    signButton.setClickable(false);
                    signButton.setTextColor(Color.parseColor("#D8D8D8"));
                    signatureDialog.dismiss();
                }
            }
        });
        signatureDialog.findViewById(R.id.pa_cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureDialog.dismiss();
            }
        });
        signatureDialog.show();
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and returns it as Base64 text with default
     * flags, which wrap long output into lines. It returns null on failure, and buildAttendanceXml
     * then sends an empty Sigdata.
     */
    private String encodeSignature(Bitmap bm) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            return Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Marks a group row as arrived: valid is set and members becomes a single Visit3 whose type
     * holds the current time text, which buildGroupArriveRequest sends as Time. Any earlier
     * members are replaced.
     */
    private void arriveClient(int position) {
        Visit3 session = new Visit3();
        session.type = currentTimeText();
        groupClients.get(position).valid = true;
        groupClients.get(position).members = new ArrayList<>();
        groupClients.get(position).members.add(session);
        refreshItem(position);
    }


    /**
     * Yes sets enabled on the group row, which is sent as IsForcedDepart 1, and marks the row as
     * arrived. No leaves it unmarked.
     */
    private void showAlreadyAttendingDialog(final int position) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(8, 8, 8, 8);
            textView.setText(getString(R.string.alert_title));
            textView.setTextSize(20);
            alertDialog.setCustomTitle(textView);
            alertDialog.setMessage("The selected individual is already attending another program. " + "Do you still wish to arrive him/her to this program ?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    groupClients.get(position).enabled = true;
                    arriveClient(position);
                }
            });
            alertDialog.setNeutralButton("No", null);
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * The same question for a normal mode row. Yes saves the selected row with unarrived passed as
     * forceDepart.
     */
    private void showArriveConfirm(final Boolean unarrived) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(8, 8, 8, 8);
            textView.setText(getString(R.string.alert_title));
            textView.setTextSize(20);
            alertDialog.setCustomTitle(textView);
            alertDialog.setMessage("The selected individual is already attending another program. " + "Do you still wish to arrive him/her to this program ?");

            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    departFlag = false;
                    new SaveAttendanceTask(false, false, unarrived, null).execute(new String[]{null});
                }
            });
            alertDialog.setNeutralButton("No", null);
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers departure for a row scheduled on the bus named by its tag. 'Depart by bus' appears
     * only when position is above 0 and tag and title are set, and it saves with altTime true.
     * 'Depart independent' saves without it. Both set departFlag first, so status 'DT' is sent.
     */
    private void showDepartByBusDialog(final int position) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(getString(R.string.alert_title));
            textView.setTextSize(20);
            alertDialog.setCustomTitle(textView);
            alertDialog.setMessage("The individual scheduled for bus : " + clients.get(position).tag);
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            if (clients.get(position).position > 0 && !clients.get(position).tag.equals("") && !clients.get(position).title.equals("")) {
                alertDialog.setNeutralButton("Depart by bus", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface firstDialog, int which) {
                        try {
                            departFlag = true;
                            new SaveAttendanceTask(false, true, false, null).execute(new String[]{null});
                            firstDialog.dismiss();
                            firstDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            alertDialog.setPositiveButton("Depart independent", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface firstDialog, int which) {
                    try {
                        departFlag = true;
                        new SaveAttendanceTask(false, false, false, null).execute(new String[]{null});
                        firstDialog.dismiss();
                        firstDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Warns before a departure that stops the service close to the next unit. Continue departs
     * directly when the row has no bus data; otherwise it opens the bus choice.
     */
    private void showDepartConfirm(String msg, final int position) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(8, 8, 8, 8);
            textView.setText(getString(R.string.alert_title));
            textView.setTextSize(20);
            alertDialog.setCancelable(false);
            alertDialog.setCustomTitle(textView);
            alertDialog.setMessage(msg);

            alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clients.get(position).position == 0
                            || (clients.get(position).tag.equals(""))
                            || clients.get(position).title.equals("")) {

                        departFlag = true;
                        new SaveAttendanceTask(false, false, false, null).execute(new String[]{null});
                    } else {
                        showDepartByBusDialog(position);
                    }
                }
            });

            alertDialog
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the HTML error and lets the user resend request unchanged. Because a request string is
     * passed, buildAttendanceXml is skipped, and of the new task's flags only endProgram, false
     * here, still has an effect.
     */
    private void showRetryDialog(String message, final String request) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(getString(R.string.alert_title));
            textView.setTextSize(20);
            alertDialog.setCancelable(false);
            alertDialog.setCustomTitle(textView);
            alertDialog.setMessage(AppUtils.fromHtml(message));
            alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new SaveAttendanceTask(false, false, false, null).execute(new String[]{request});
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertDialog.show();
            TextView messageView = (TextView) alert.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For each group row with valid set, adds one arrival element with status 'AR', the row's
     * saved time from members[0] and its type as the client id, and records that type in counts.
     * The label holds the joined elements, empty when nothing is marked, which GroupArriveSaveTask
     * treats as no changes. On an exception, whatever was built so far is kept.
     */
    private Tally2 buildGroupArriveRequest() {
        Tally2 request = new Tally2();
        ArrayList<Integer> clientIds = new ArrayList<>();
        StringBuilder allRequests = new StringBuilder();
        try {
            int size = groupClients.size();
            GlobalData gd = (GlobalData) getApplicationContext();
            // The employee id is the billing serviceCode and the user id the billing priority, as
            // in buildAttendanceXml.
            int employee = gd.getBillingInfo().serviceCode;
            int userId = gd.getBillingInfo().priority;
            for (int i = 0; i < size; i++) {
                // Only the individuals marked as arrived in group mode are sent
                if (groupClients.get(i).valid) {
                    clientIds.add(groupClients.get(i).type);
                    allRequests.append("<BusClientLogArriveDepart><SaveDelete>1</SaveDelete><ArriveDepart>AR</ArriveDepart><ClientStatus>AR</ClientStatus><ClientServiceGroupID>0</ClientServiceGroupID><BusClientLogID>0</BusClientLogID><ClientID>" + groupClients.get(i).type + "</ClientID><SiteID>" + siteId + "</SiteID><TherapyID>" + therapyId + "</TherapyID><BusID>0</BusID><Date>" + new AppUtils().getTodaySlashDate() + "</Date><Time>" + groupClients.get(i).members.get(0).type + "</Time><UserID>" + userId + "</UserID><EmployeeID>" + employee + "</EmployeeID><BCLTherapyID>" + groupClients.get(i).maxCount +
                            "</BCLTherapyID><BCLServiceClientLogID>" + groupClients.get(i).second + "</BCLServiceClientLogID><BCLClientServiceGroupID>" + groupClients.get(i).first +
                            "</BCLClientServiceGroupID><ServiceClientLogID>" + groupClients.get(i).fourth +
                            "</ServiceClientLogID><SysUserID>" + sysUserId + "</SysUserID><IsForcedDepart>" + (groupClients.get(i).enabled ? 1 : 0) + "</IsForcedDepart></BusClientLogArriveDepart>");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        request.setCounts(clientIds);
        request.setLabel(allRequests.toString());
        return request;
    }

    /**
     * Builds the list element for the row at selectedPosition. Status is 'DT' for a departure,
     * otherwise toggleStatus of the row's end. ArriveDepart is 'AR' when the row's end is 'DT' or
     * 'NA', otherwise 'DT'. With a null signature the reason, comment, signature and name elements
     * are sent empty.
     */
    private String buildAttendanceXml(Boolean isDepart, Boolean ndBus, Boolean isForceDepart, Range4 signature) {
        String request = null;
        try {
            int clientId = clients.get(selectedPosition).type;
            String _signature;
            if (signature != null) {
                _signature = "<BusReasonID>" + signature.minValue + "</BusReasonID>" +
                        "<BusComments>" + escapeXml(signature.separator) + "</BusComments>" +
                        "<BusSubReasonID>" + signature.maxValue + "</BusSubReasonID>" +
                        "<Sigdata>" + (signature.suffix == null ? "" : signature.suffix) + "</Sigdata>" +
                        "<ProxyName>" + (signature.prefix == null ? "" : escapeXml(signature.prefix)) + "</ProxyName>";
            } else {
                _signature = "<BusReasonID></BusReasonID>" +
                        "<BusComments></BusComments>" +
                        "<BusSubReasonID></BusSubReasonID>" +
                        "<Sigdata></Sigdata>" +
                        "<ProxyName></ProxyName>";
            }
            final StringBuilder allRequests = new StringBuilder();
            GlobalData gd = (GlobalData) getApplicationContext();
            int userId = gd.getBillingInfo().priority;
            String time;
            int bus;
            String status = isDepart ? "DT" : toggleStatus(clients.get(selectedPosition));
            if (isDepart) {
                // Departure example: fifth 12 with a non-empty tag sends bus 12 at the row's title
                // time. With ndBus the bus becomes position instead and the time is now. Without
                // fifth or tag, bus 0 is sent with the current time.
                String _time = clients.get(selectedPosition).fifth != 0 && !clients.get(selectedPosition).tag.equals("") ? clients.get(selectedPosition).title : currentTimeText();
                int bus_id = clients.get(selectedPosition).fifth != 0 && !clients.get(selectedPosition).tag.equals("") ? clients.get(selectedPosition).fifth : 0;
                bus = ndBus ? clients.get(selectedPosition).position : bus_id;
                time = ndBus ? currentTimeText() : _time;
            } else {
                // Other actions send the current time, and the bus is total only when ndBus is
                // set.
                time = currentTimeText();
                bus = ndBus ? clients.get(selectedPosition).total : 0;
            }
            // A sign in always sends bus 0.
            bus = (status.equalsIgnoreCase("SI")) ? 0 : bus;
            // The row's first member siteId is sent as BusClientLogID, or 0 when members is null.
            int serviceClientlogID = clients.get(selectedPosition).members == null ? 0 : clients.get(selectedPosition).members.get(0).siteId;
            request = "<BusClientLogArriveDepart><SaveDelete>1</SaveDelete><ArriveDepart>" +
                    (clients.get(selectedPosition).end.equals("DT") || clients.get(selectedPosition).end.equals("NA") ? "AR" : "DT") +
                    "</ArriveDepart><ClientStatus>" + status + "</ClientStatus><ClientServiceGroupID>" + clients.get(selectedPosition).third + "</ClientServiceGroupID><BusClientLogID>" + serviceClientlogID + "</BusClientLogID><ClientID>" + clientId + "</ClientID><SiteID>" + siteId + "</SiteID><TherapyID>" + therapyId + "</TherapyID><BusID>" + bus + "</BusID><Date>" + new AppUtils().getTodaySlashDate() + "</Date><Time>" + time + "</Time><UserID>" + userId + "</UserID><EmployeeID>" + ((GlobalData) getApplicationContext()).getBillingInfo().serviceCode + "</EmployeeID><BCLTherapyID>" + clients.get(selectedPosition).maxCount +
                    "</BCLTherapyID><BCLServiceClientLogID>" + clients.get(selectedPosition).second + "</BCLServiceClientLogID><BCLClientServiceGroupID>" + clients.get(selectedPosition).first +
                    "</BCLClientServiceGroupID><ServiceClientLogID>" + clients.get(selectedPosition).fourth +
                    "</ServiceClientLogID><SysUserID>" + sysUserId + "</SysUserID><IsForcedDepart>" + (isForceDepart ? 1 : 0) + "</IsForcedDepart>" + _signature + "</BusClientLogArriveDepart>";
            allRequests.append(request);
            // On an exception the catch returns request, which is null when the failure came
            // before the element was built; SaveAttendanceTask reports null as no individual
            // selected.
            if (!allRequests.toString().equals("")) {
                return "<SavDelBusClientLogArriveDepartList>" + allRequests.toString() + "</SavDelBusClientLogArriveDepartList>";
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return request;
        }
    }

    // Escapes free text before it is placed inside the XML request
    private static String escapeXml(String value) {
        // TextUtils.htmlEncode replaces the XML-special characters <, >, &, double quote and
        // apostrophe with entities.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Wraps each row in a new Record made by its copy constructor, so setting valid or reassigning
     * members on a group row leaves the row in clients unchanged. On an exception the copies made
     * so far are returned.
     */
    private List<Record> copyClients(List<Record> original) {
        List<Record> result = new ArrayList<>(original.size());
        try {
            for (Record r : original) {
                result.add(new Record(r));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * True when any group row is marked. While groupClients is still null, before group mode is
     * first entered, the exception is caught and false is returned.
     */
    private Boolean hasArrivedClients() {
        try {
            for (Record client : groupClients) {
                if (client.valid) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Text for the missing lunch reason alert; it is empty when no reason is missing.
     */
    private String noReasonMessage() {
        StringBuilder message = new StringBuilder();
        try {
            CodeEntry reason = (CodeEntry) this.lunchReasonSpinner.getSelectedItem();
            if (reason.description.equals("Select") && this.lunchOverrideCheck.isChecked()) {
                message.append(getString(R.string.alert_no_reason_select));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message.toString();
    }


    private void showNoReasonError() {
        new AppUtils().showTitledAlert(ProgramAttendanceActivity.this, getString(R.string.alert_title), noReasonMessage());
    }

    /**
     * Index of the first reason whose count equals reasonId, else 0. Example: counts [3, 4, 7]
     * with reasonId 7 give 2, and reasonId 9 gives 0.
     */
    private int findReasonIndex(ArrayList<CodeEntry> list, int reasonId) {
        int result = 0;
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).count == reasonId) {
                    result = i;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Twelve-hour time with seconds and an upper-case AM or PM, for example '3:07:09 PM'.
     */
    private String currentTimeText() {
        return DateFormat.format("h:mm:ss aaa", Calendar.getInstance().getTime()).toString().toUpperCase(Locale.US);
    }

    /**
     * Warning before sign out. Continue opens the sign out dialog with the same reasons, row and
     * action; Cancel stops there, and the dialog cannot be dismissed any other way.
     */
    private void showStopServiceConfirm(String msg, final List<TextBlock> reason, final int position, final int action) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProgramAttendanceActivity.this);
            TextView textView = new TextView(ProgramAttendanceActivity.this);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(8, 8, 8, 8);
            textView.setText(getString(R.string.alert_title));
            textView.setTextSize(20);
            alertDialog.setCancelable(false);
            alertDialog.setCustomTitle(textView);
            alertDialog.setMessage(msg);

            alertDialog
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showSignoutDialog(reason, position, action);
                        }
                    });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds an audit model from the billing serviceCode, this therapy and site, the given client
     * and log ids and the billing patient name, with fixed 'ROSTER' and 'FACILITY' values, and
     * writes it through AuditLogTask. Failures are only printed.
     */
    private void logAudit(int clientId, int logId, String action, String screenName) {
        try {
            BillingInfo billingInfo = ((GlobalData) getApplicationContext()).getBillingInfo();
            AuditLogTask auditLogTask = new AuditLogTask();
            int serviceCodeId = billingInfo.serviceCode;
            AuditLogCommonModel auditLogCommonModel = auditLogTask.buildAuditModel(
                    serviceCodeId, therapyId, siteId, clientId,
                    logId, billingInfo.patientName, action, "ROSTER", "FACILITY", screenName);

            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(this, 74);
            new AuditLogTask(ProgramAttendanceActivity.this, appDatabaseHelper, auditLogCommonModel).execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Detaching the listener stops icon updates while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (connectionReceiver != null) {
                connectionReceiver.setListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the icon from the current network state at once, then listens for changes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            connectionReceiver = new UpdateReceiver();
            connectionIcon.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
            connectionReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The icon is recomputed from isNetworkAvailable rather than from the isConnected argument.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if(connectionIcon!=null) {
            connectionIcon.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * When the user returns to the screen, open sign out and signature dialogs are closed and the
     * session date check from onCreate is repeated. The schedule is then reloaded, so changes made
     * on other screens appear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {

            if (signInOutDialog != null && signInOutDialog.isShowing()) {
                signInOutDialog.dismiss();
            }
            if (signatureDialog != null && signatureDialog.isShowing()) {
                signatureDialog.dismiss();
            }
            GlobalData gd = (GlobalData) getApplicationContext();
            UserProfile userInfo = gd.getUserSession();
            if (userInfo == null || !userInfo.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
            new LoadScheduleTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
