/*
 * Lets a user pick individuals from a site's bus list who are not yet on the calling screen's
 * list, and stamp each with an arrival or departure time before returning them. On start it checks
 * the stored profile date, then a background task loads the site's list and drops anyone already
 * in the list passed in through the intent. Row taps pass through a chain of block checks, the
 * timestamp clear, and sub-entry lookups. They end in either a screening dialog run by
 * ScreeningDialogHelper, whose callbacks store answers and tick the row, or a direct tick. Saving
 * hands the ticked rows and every collected answer back to the caller as the activity result.
 */
package com.talbeno.android.transportation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapter2.BusClientAdapter;
import adapter2.SubprogramListAdapter;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.ScreeningDialogHelper;

import app.net.ResponseParser;

import app.model.Deal;
import app.model.PriorityTier;
import app.model.ServiceRecord;
import app.model.UserProfile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the screening dialog's callback target and as the connectivity listener that swaps the
 * network icon, so both helpers call back into this activity.
 */
public class UnSheduledIndividualsActivity extends AutoLogoutActivity implements ScreeningDialogHelper.ScreeningCallback, UpdateReceiver.ConnectivityListener {

    private ImageButton connectionButton;
    /**
     * Site id read from the "SiteID" extra; it goes into the load request, the screening dialog
     * and the info screen.
     */
    private int siteId = 0;
    /**
     * Read from the "ArriveDepartFlag" extra: 1 means arrival and 2 means departure. Any other
     * value falls to the departure path in toggleSelection, but to the arrival-style path in the
     * row click handler.
     */
    private int arriveDepartFlag = 0;
    /**
     * Rows loaded by LoadScheduleTask and shown by the list adapter; it stays null until the task
     * assigns it, and every index used by the helper methods is a position in this list.
     */
    private ArrayList<Deal> individuals = null;
    private ListView scheduleListView = null;
    /**
     * Individuals the caller already holds, passed in as the "mUnshedule" extra; loaded rows with
     * a matching status are removed so they are not offered twice.
     */
    private ArrayList<Deal> unscheduledIndividuals = null;
    private UpdateReceiver updateReceiver;
    private ScreeningDialogHelper busActionHelper;
    /**
     * Screening answers gathered from the dialog callbacks, returned whole on save whether or not
     * the row ended up ticked.
     */
    private ArrayList<ServiceScreeningQuestions> savedQuestions;

    /**
     * Returns true only when the row has at least one sub entry and every entry has empty remarks
     * and empty status. An empty list returns false because the loop never runs. On the first
     * entry with either field set, it copies that entry's code into the row's priority as a side
     * effect and stops. Example: entries ("","") and ("x","") give true then false, and priority
     * takes the second entry's code.
     */
    private Boolean allSubEntriesEmpty(int index) {
        Boolean allEmpty = false;
        try {
            List<ServiceRecord> subList = individuals.get(index).lines;
            int subCount = subList.size();
            for (int i = 0; i < subCount; i++) {
                allEmpty = true;
                if (subList.get(i).remarks.equals("") && subList.get(i).status.equals("")) {
                    allEmpty = true;
                } else {
                    allEmpty = false;
                    individuals.get(index).priority = subList.get(i).code;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allEmpty;
    }

    /**
     * A row counts as ticked when its paid flag is set; toggleSelection and clearTimestamp change
     * that flag. If the list never loaded, the exception is caught and nothing else happens.
     */
    private void handleBackPress() {
        try {
            Boolean tickSelected = false;
            int mainCount = individuals.size();
            for (int i = 0; i < mainCount; i++) {
                if (individuals.get(i).paid) {
                    tickSelected = true;
                    break;
                }
            }
            // With at least one tick, the user must choose between returning the ticks and
            // discarding them; with none, the screen just closes.
            if (tickSelected) {
                showAddConfirmDialog();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to keep the ticked rows. YES goes through onSaveButton_Click, which sets the
     * result and finishes. NO finishes without setting a result. CANCEL, with no listener, only
     * closes the dialog and leaves the ticks in place.
     */
    private void showAddConfirmDialog() {
        try {
            AlertDialog.Builder usersAlert = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            usersAlert.setCustomTitle(title);
            // Any flag other than 1 produces the departure wording.
            String infoMessage = "Would you like to add the selected individuals to "
                    + (arriveDepartFlag == 1 ? "arrival " : "departure") + " list ?";
            usersAlert.setMessage(infoMessage);
            usersAlert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onSaveButton_Click(null);
                }
            });
            usersAlert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
            usersAlert.setNeutralButton("CANCEL", null);
            AlertDialog alert = usersAlert.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes a stamp set by toggleSelection. For arrivals the time lives in the row's currency
     * field, for departures in its region field. When a time is removed, the row is unticked, all
     * its sub entries lose approval, and the row is redrawn. Returning true tells the click
     * handler that this tap only cleared the row.
     */
    private Boolean clearTimestamp(int index) {
        Boolean cleared = false;
        if (arriveDepartFlag == 1) {
            if (!individuals.get(index).currency.equals("")) {
                individuals.get(index).currency = "";
                cleared = true;
            }
        } else if (arriveDepartFlag == 2) {
            if (!individuals.get(index).region.equals("")) {
                individuals.get(index).region = "";
                cleared = true;
            }
        }
        if (cleared) {
            individuals.get(index).paid = false;
            if (individuals.get(index).lines != null) {
                int subCount = individuals.get(index).lines.size();
                for (int i = 0; i < subCount; i++) {
                    individuals.get(index).lines.get(i).approved = false;
                }
            }
            refreshRow(index);
        }
        return cleared;
    }

    /**
     * Formats the current time with a 12-hour clock and seconds, uppercased with the US locale so
     * the marker reads AM or PM, for example "9:05:03 AM". This is the string written into the
     * row's currency or region field.
     */
    private String currentTimeString() {
        String amPm = "h:mm:ss aaa";
        return DateFormat.format(amPm, Calendar.getInstance().getTime()).toString().toUpperCase(Locale.US);
    }

    /**
     * Finds the first sub entry whose status equals the row's reference value. It returns -1 when
     * none matches, or when lines is null, since the exception is caught.
     */
    private int findMatchingSubIndex(int index) {
        try {
            String targetTime = individuals.get(index).reference;
            List<ServiceRecord> subList = individuals.get(index).lines;
            int subCount = subList.size();
            for (int i = 0; i < subCount; i++) {
                if (subList.get(i).status.equals(targetTime)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * A pending entry has remarks set but no status yet; returns the first such index or -1.
     */
    private int findPendingSubIndex(int index) {
        try {
            List<ServiceRecord> subList = individuals.get(index).lines;
            int subCount = subList.size();
            for (int i = 0; i < subCount; i++) {
                if (!subList.get(i).remarks.equals("")) {
                    if (subList.get(i).status.equals("")) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The opposite of pending: remarks empty and status set. It returns the first such index or
     * -1, including when lines is null.
     */
    private int findCompletedSubIndex(int index) {
        try {
            List<ServiceRecord> subList = individuals.get(index).lines;
            int subCount = subList.size();
            for (int i = 0; i < subCount; i++) {
                if (subList.get(i).remarks.equals("")) {
                    if (!subList.get(i).status.equals("")) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static void cancelDialogFromDelete(Dialog dialog, View v) {

        dialog.cancel();
    }

    private static void cancelDialogFromButton(Dialog dialog, View v) {

        dialog.cancel();
    }

    /**
     * Lets the user choose which sub entry of a row the action applies to. Tapping an entry marks
     * it approved, then forwards its fields to handleEntryAction. The delete and cancel buttons
     * both only cancel the dialog.
     */
    private void showSubEntryDialog(final List<Deal> mainList, final int index) {

        try {
            final List<ServiceRecord> subList = mainList.get(index).lines;
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.programs_bustimeentry);

            ListView lv;
            TextView cancelButton;
            lv = (ListView) dialog.findViewById(R.id.bustime_ListView);
            cancelButton = dialog.findViewById(R.id.allowable_cancel_button);
            ImageButton individualDelete = dialog.findViewById(R.id.individualDeleteButton);
            individualDelete.setOnClickListener(v -> cancelDialogFromDelete(dialog, v));
            cancelButton.setOnClickListener(v -> cancelDialogFromButton(dialog, v));
            SubprogramListAdapter adapterSub = new SubprogramListAdapter(subList, getApplicationContext());
            lv.setAdapter(adapterSub);
            dialog.show();

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    subList.get(position).approved = true;

                    // The argument order maps overtimeMinutes to token, startTime to arriveTime,
                    // mileage to rowIndex, getFlags() to programTime and code to client_pk.
                    handleEntryAction(index, subList.get(position).overtimeMinutes, subList.get(position).startTime,
                            subList.get(position).mileage, subList.get(position).getFlags(), subList.get(position).code);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds one row without resetting the whole list. The list index is converted to a child
     * index by subtracting the first visible position, so index 7 with position 5 first on screen
     * is child 2. The adapter then redraws into that view.
     */
    private void refreshRow(int index) {

        int first = scheduleListView.getFirstVisiblePosition();
        View dismissView = scheduleListView.getChildAt(index - first);
        scheduleListView.getAdapter().getView(index, dismissView, scheduleListView);
    }

    /**
     * Flips the tick and always writes a fresh time, on unticking as well as ticking. Flag 1
     * writes the time into currency; every other flag writes it into region.
     */
    private void toggleSelection(int index) {

        try {
            individuals.get(index).paid = !individuals.get(index).paid;
            if (arriveDepartFlag == 1) {
                individuals.get(index).currency = currentTimeString();
            } else {
                individuals.get(index).region = currentTimeString();
            }
            refreshRow(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screening dialog opens only for an unticked arrival row whose screeningStatus is 0. With
     * token 1 it opens in one mode (false). With token 0 it opens in the other mode (true) only
     * when programTime is also 1. Any other case, including every departure and any already ticked
     * row, just toggles the tick. arriveTime is accepted, but this body does not read it.
     */
    private void handleEntryAction(int index, int token, int arriveTime,
                                   int rowIndex, int programTime, int client_pk) {

        try {
            if (!individuals.get(index).paid && individuals.get(index).screeningStatus == 0 && token == 1 && arriveDepartFlag == 1) {
                busActionHelper.showProgramDialog(individuals.get(index).priority, individuals.get(index).status, client_pk, index, rowIndex, siteId, false);
            } else if (!individuals.get(index).paid && token == 0 && individuals.get(index).screeningStatus == 0 && arriveDepartFlag == 1 && programTime == 1) {
                busActionHelper.showProgramDialog(individuals.get(index).priority, individuals.get(index).status, client_pk, index, rowIndex, siteId, true);
            } else {
                toggleSelection(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmit(ServiceScreeningQuestions answers, int clientRowIndex) {

        // Answers are kept but the row is not ticked here; only the attestation callback below
        // ticks it.
        savedQuestions.add(answers);
    }

    @Override
    public void onSubmitWithAttestation(ServiceScreeningQuestions answers, int clientRowIndex) {

        savedQuestions.add(answers);
        // Ticks the row at the index the helper reports, so the tick and timestamp follow a
        // completed attestation.
        toggleSelection(clientRowIndex);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Layout click handler for the on-screen back button; it shares the confirm-before-leaving
     * logic with the system back key.
     */
    public void onBack_Click(View v) {

        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.unsheduled_ind_transportation);

        GlobalData gData = ((GlobalData) getApplicationContext());

        try {
            UserProfile profile = gData.getUserProfile();
            // Continues setup only when a profile exists and its address field equals today's date
            // in slash form. Otherwise it starts the upload task and returns, leaving the list,
            // listeners and load unset.
            if (profile != null && profile.address.equals(new AppUtils().getTodaySlashDate())) {

            } else {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        siteId = getIntent().getIntExtra("SiteID", 0);
        arriveDepartFlag = getIntent().getIntExtra("ArriveDepartFlag", 0);
        scheduleListView = (ListView) findViewById(R.id.busSheduleArriveDept_listVieW);
        connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
        // The intent extras must carry "SiteID", "ArriveDepartFlag" and "mUnshedule" here.
        // "BusSite", "BusName" and "busid" are read later by the load task and the info button.
        unscheduledIndividuals = getIntent().getParcelableArrayListExtra("mUnshedule");

        String arriveDeptTime = "";
        if (arriveDepartFlag == 1) {
            arriveDeptTime = "Arrival time";
        } else {
            arriveDeptTime = "Departure time";
        }

        TextView calendar = findViewById(R.id.busClientTime);
        calendar.setText(arriveDeptTime);

        TextView busShedule_head_tv = findViewById(R.id.busShedule_head_TextView);
        if (getResources().getBoolean(R.bool.isTablet)) {
            busShedule_head_tv.setText("Unscheduled Individuals");
        } else {
            busShedule_head_tv.setText("Unscheduled");
        }
        busActionHelper = new ScreeningDialogHelper(this);
        savedQuestions = new ArrayList<>();
        new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
                findViewById(R.id.logout_CustomerName),
                gData.getUserSession());
        // Checks run in a fixed order, and the first one that applies ends the tap. The row is
        // blocked when tax is 1, when discount is positive, or when it is a departure and memo is
        // "SO". A row with a stamp is cleared. An arrival row that already has a departure time is
        // refused. Otherwise the departure or arrival path picks a sub entry or acts on the row
        // directly.
        scheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                try {
                    if (individuals.get(position).tax == 1) {
                        new AppUtils().showTitledAlert(UnSheduledIndividualsActivity.this,
                                getString(R.string.alert_title),
                                "Invalid action .The selected individual is already active in a session");
                    } else if (individuals.get(position).discount > 0) {
                        new AppUtils().showTitledAlert(UnSheduledIndividualsActivity.this,
                                getString(R.string.alert_title),
                                "Invalid action .The selected individual is already arrived in another facility");
                    } else if (arriveDepartFlag == 2 && individuals.get(position).memo.equals("SO")) {
                        new AppUtils().showTitledAlert(UnSheduledIndividualsActivity.this,
                                getString(R.string.alert_title),
                                "Invalid action.The selected individual has already signed out");
                    } else if (clearTimestamp(position)) {
                        // the existing time was cleared, nothing more to do
                    } else {
                        if (arriveDepartFlag == 1 && !individuals.get(position).region.equals("")) {
                            new AppUtils().showTitledAlert(UnSheduledIndividualsActivity.this,
                                    getString(R.string.alert_title),
                                    "The selected individual has already departed today");
                        } else if (arriveDepartFlag == 2) { // for departure
                            try {
                                // A row without sub entries is acted on directly, using its own
                                // quantity, version, heightMm, sort key and priority in place of a
                                // sub entry's values.
                                if (individuals.get(position).lines == null || individuals.get(position).lines.size() == 0) {
                                    handleEntryAction(position, individuals.get(position).quantity,
                                            individuals.get(position).version, individuals.get(position).heightMm, individuals.get(position).getSortKey(), individuals.get(position).getPriority());
                                } else {
                                    // When no sub entry has remarks or status yet, the user must
                                    // choose one from the dialog.
                                    if (allSubEntriesEmpty(position)) {
                                        showSubEntryDialog(individuals, position);
                                    } else {
                                        //Completed
                                        boolean isProgramLeftToDepart = false;
                                        // When programChoiceAllowed is set and a completed entry
                                        // exists, the user chooses from the dialog and the row is
                                        // not ticked directly.
                                        if (individuals.get(position).programChoiceAllowed) {

                                            int completedSubIndex = findCompletedSubIndex(position);
                                            if (completedSubIndex != -1) {
                                                isProgramLeftToDepart = true;
                                                showSubEntryDialog(individuals, position);
                                            }
                                        }
                                        if (!isProgramLeftToDepart) {
                                            // Because arriveDepartFlag is 2 here,
                                            // handleEntryAction always toggles the tick on this
                                            // path.
                                            handleEntryAction(position, individuals.get(position).quantity,
                                                    individuals.get(position).version, individuals.get(position).heightMm, individuals.get(position).getSortKey(), individuals.get(position).getPriority()
                                            );

                                            //Pending
                                            int subIndex = findPendingSubIndex(position);
                                            // The entry to approve is chosen in order of
                                            // preference: first pending, then completed, then one
                                            // whose status matches the row's reference. Only if
                                            // all three searches return -1 does the dialog ask the
                                            // user.
                                            if (subIndex == -1) { // No pending
                                                subIndex = findCompletedSubIndex(position); // Check if there is completed
                                            }
                                            if (subIndex == -1) { //No completed
                                                subIndex = findMatchingSubIndex(position); // Check if there is matching time
                                            }
                                            if (subIndex != -1) {
                                                individuals.get(position).lines.get(subIndex).approved = true;
                                            } else {
                                                showSubEntryDialog(individuals, position);
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Arrival path, also reached by any flag other than 2: a row without
                            // sub entries is acted on directly, and one with entries always goes
                            // through the dialog.
                            if (individuals.get(position).lines == null || individuals.get(position).lines.size() == 0) {
                                handleEntryAction(position, individuals.get(position).quantity,
                                        individuals.get(position).version, individuals.get(position).heightMm, individuals.get(position).getSortKey(), individuals.get(position).getPriority());
                            } else {
                                showSubEntryDialog(individuals, position);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling a tap shows a generic error instead of
                    // closing the screen.
                    new AppUtils().showTitledAlert(UnSheduledIndividualsActivity.this,
                            getString(R.string.alert_title),
                            getString(R.string.unexpectederror));
                    e.printStackTrace();
                }
            }
        });
        // The site id and flag become tempSiteID[0] and tempSiteID[1] in the task.
        new LoadScheduleTask().execute(siteId, arriveDepartFlag);
    }

    public void onHomeClick(View v) {

        try {
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP brings back a home screen already in the stack and drops the activities
            // above it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen only when a network is available. The tapped view's tag must hold an
     * Integer row key, which becomes rank; otherwise the cast fails and the exception is caught.
     * level carries the site id and description carries the "BusSite" extra.
     */
    public void onIndividual_Info_Click(View iv) {

        try {
            AppUtils utils = new AppUtils();
            if (utils.isNetworkAvailable(getApplicationContext())) {
                PriorityTier priority = new PriorityTier();
                priority.level = siteId;
                priority.description = getIntent().getExtras().getString("BusSite");
                priority.rank = (Integer) iv.getTag();
                priority.score = 1;
                startActivity(new Intent(getApplicationContext(), IndividualInfoActivity.class)
                        .putExtra(PriorityTier.class.getSimpleName(), priority));
            } else {
                new AppUtils().showTitledAlert(this,
                        getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {

        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches this activity from the connectivity receiver while paused, so icon updates stop
     * until onStart attaches it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GlobalData gData = ((GlobalData) getApplicationContext());
        UserProfile profile = gData.getUserProfile();
        // Repeats the onCreate date check when returning to the screen; here a stale date starts
        // the upload task without stopping anything else.
        if (profile != null && profile.address.equals(new AppUtils().getTodaySlashDate())) {

        } else {
            new AppUtils().runUploadTask(this);
        }
    }

    /**
     * The first loop only logs the names of ticked rows, with an extra line per approved sub
     * entry. The second loop builds the result.
     */
    public void onSaveButton_Click(View v) {
        try {
            int parentsize = individuals.size();
            for (int i = 0; i < parentsize; i++) {
                if (individuals.get(i).paid) {
                    if (individuals.get(i).lines == null) {
                        Log.e("Client name Add", individuals.get(i).label);
                    } else {
                        for (int j = 0; j < individuals.get(i).lines.size(); j++) {
                            if (individuals.get(i).lines.get(j).approved) {
                                Log.e("Client name Add", individuals.get(i).label);
                            }
                        }
                    }
                }
            }
            ArrayList<Deal> sAdd = new ArrayList<>();

            for (int i = 0; i < individuals.size(); i++) {
                if (individuals.get(i).paid) {
                    sAdd.add(individuals.get(i));
                }
            }

            Intent result = new Intent();
            result.putExtra("UnShedule", sAdd);
            result.putExtra("SavedQuestionList", savedQuestions);
            // Result code 2 carries the ticked rows under "UnShedule" and every stored answer
            // under "SavedQuestionList".
            setResult(2, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        try {
            if (updateReceiver == null) {
                updateReceiver = new UpdateReceiver();
            }
            AppUtils appUtils = new AppUtils();
            // Sets the icon from the current network state, since the listener only reports later
            // changes.
            connectionButton.setImageResource(appUtils.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onConnectionChanged(Boolean isConnected) {

        try {
            if (connectionButton != null) {
                connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmitWithDate(ServiceScreeningQuestions answers, int clientRowIndex, Calendar date, String pointDivisionObjID) {

    }

    private class LoadScheduleTask extends AsyncTask<Integer, Void, Void> {

        private ProgressDialog progressDialog = null;
        private String errorMessage = null;
        private ResponseParser service;
        private LinkedHashMap<String, String> requestParams;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            this.errorMessage = null;
            // The progress dialog cannot be cancelled, so the user waits until onPostExecute
            // dismisses it.
            this.progressDialog = ProgressDialog.show(
                    UnSheduledIndividualsActivity.this, "",
                    getString(R.string.progressDialog_mgs), false,
                    false);
        }

        @Override
        protected Void doInBackground(Integer... tempSiteID) {

            // Builds a single request parameter, pXML, holding the site, flag, today's date, the
            // "busid" extra and the session's user id.
            requestParams = new LinkedHashMap<>();

            String inputParametersXML = "<IndividualInputParameterList><IndividualInputParameter>"
                    + "<SiteID>" + tempSiteID[0] + "</SiteID>"
                    + "<ArriveDepartFlag>" + tempSiteID[1] + "</ArriveDepartFlag>"
                    + "<Date>" + new AppUtils().getTodaySlashDate() + "</Date>"
                    + "<BusID>" + getIntent().getStringExtra("busid") + "</BusID>"
                    + "<UserID>" + ((GlobalData) getApplicationContext()).getUserSession().userId + "</UserID>"
                    + "</IndividualInputParameter></IndividualInputParameterList>";
            requestParams.put("pXML", inputParametersXML);
            this.service = new ResponseParser(getApplicationContext());
            try {
                // Assigns the activity's individuals field directly from the background thread;
                // onPostExecute reads it only after this method returns.
                individuals = this.service.parseClientList("get_scl_Bus_ScheduledClient_Other",
                        requestParams, arriveDepartFlag);

            } catch (Exception e) {
                // A failed call leaves the list as it was and keeps the exception message, which
                // onPostExecute shows instead of the list.
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            try {
                if (errorMessage == null) {
                    TextView busSitetextView = findViewById(R.id.busSiteTextVieW);
                    TextView busNametextView = findViewById(R.id.busNameTextVieW);

                    busSitetextView.setText(getIntent().getExtras().getString("BusSite"));
                    busNametextView.setText("Bus No: " + getIntent().getExtras().getString("BusName"));
                    if (!getResources().getBoolean(R.bool.isTablet)) {
                        busSitetextView.setGravity(Gravity.LEFT);
                        busNametextView.setGravity(Gravity.LEFT);
                    }
                    // Removes each loaded row whose status equals that of any individual passed in
                    // by the caller. With two loaded rows and one match on the first, the second
                    // row moves to index 0 and is checked next.
                    if (unscheduledIndividuals != null && unscheduledIndividuals.size() > 0 && individuals != null) {
                        for (int i = 0; i < individuals.size(); i++) {
                            for (int j = 0; j < unscheduledIndividuals.size(); j++) {
                                if (individuals.get(i).status == unscheduledIndividuals.get(j).status) {
                                    individuals.remove(i);
                                    // recheck the element that moved into this position
                                    i--;
                                    break;
                                }
                            }
                        }
                    }
                    // An empty result, whether from the service or after filtering, shows an alert
                    // through showFinishAlert rather than an empty list.
                    if (individuals != null && individuals.size() > 0) {
                        RelativeLayout rl = (RelativeLayout) findViewById(R.id.busHeadLinearLayout);
                        rl.setVisibility(View.VISIBLE);
                        // The list adapter is given the same rows the click handlers index into,
                        // so positions match between the two.
                        scheduleListView.setAdapter(new BusClientAdapter(individuals, UnSheduledIndividualsActivity.this, arriveDepartFlag, -1));
                    } else {
                        new AppUtils().showFinishAlert(UnSheduledIndividualsActivity.this,
                                getString(R.string.alert_title),
                                getString(R.string.EmptyIndividual));
                    }
                } else {
                    new AppUtils().showFinishAlert(UnSheduledIndividualsActivity.this,
                            getString(R.string.alert_title),
                            errorMessage);
                }

            } catch (Exception e) {
                new AppUtils().showFinishAlert(UnSheduledIndividualsActivity.this,
                        getString(R.string.alert_title),
                        getString(R.string.unexpectederror));
                e.printStackTrace();
            }
        }
    }
}
