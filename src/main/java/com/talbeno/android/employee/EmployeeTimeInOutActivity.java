/*
 * Runs the employee punch in/out screen: today's punches with running day and week timers, and a
 * reason dialog that records a new punch. onCreate checks the session date and starts
 * LoadDetailsTask, which fetches details from the service, caches them in OfflineSyncStore and
 * reads that cache when the call returns nothing or throws. onPunchClick applies the vaccine rule,
 * PunchCheckTask looks for an active service session, and startPunchFlow builds the dialog, where
 * the program filters reasons and departments. Done runs location, validation and budget checks
 * before SavePunchTask posts the punch XML, storing it locally when the call throws. punchData,
 * punchState and selectedIndividuals carry the shared state.
 */
package com.talbeno.android.employee;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.Covid19Referential;
import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.GPSPunchInMessage;
import com.talbeno.android.Model.ScreeingQuestionAnswer;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.SessionActivity;
import com.talbeno.android.utils.CustomTextView;

import app.model.BoxSize;
import app.model.CallSession;
import app.model.ErrorReport;
import app.model.Facility;
import app.model.FormData;
import app.model.GroupLists2;
import app.model.Invoice;
import app.model.Pair2;
import app.model.Patient2;
import app.model.Rating;
import app.model.Batch;
import app.model.SelectOption;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.sync.AlertLevel;
import app.sync.AppUtils;
import app.sync.DividerDecoration;
import app.sync.LocationHelper;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.sync.PermissionChecker;
import app.sync.ScreeningDialogHelper;
import app.sync.TimeCaptureSync;

import app.net.ServiceClient;
import app.net.ResponseParser;

import app.db.AppDatabaseHelper;
import app.db.OfflineSyncStore;

import app.location.LocationXmlBuilder;
import app.location2.LocationTracker;
import app.ui2.DepartmentAccessDialogs;
import app.ui2.ProfileViewBinder;
import app.listener.DepartmentDialogListener;
import app.audit.AuditLogTask;
import adapter3.SessionAlarmTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the callbacks this screen receives: saved punches from TimeCaptureSync, network
 * changes from UpdateReceiver, screening answers from ScreeningDialogHelper, department dialog
 * dismissal, location results from LocationTracker and provider changes from
 * LocationProviderReceiver. Filterable backs the search box of the individual picker.
 */
public class EmployeeTimeInOutActivity extends LogoutAlarmActivity implements TimeCaptureSync.TimeCaptureCallback, UpdateReceiver.ConnectivityListener, Filterable,
        ScreeningDialogHelper.ScreeningCallback, DepartmentDialogListener, LocationTracker.LocationCallback, LocationProviderReceiver.ProviderStateListener {
    /**
     * Extra key under which onBackPressed and finishWithPunchStatus return the "Punched In/Out
     * Today at ..." text to the calling screen.
     */
    private static final String PUNCH_STATUS = "PunchStatus";
    // values of punchState
    private static final int STATE_PUNCH_IN = 1;
    /**
     * punchState holds STATE_PUNCH_IN while the user is punched in, so the next action is a punch
     * out, and STATE_PUNCH_OUT otherwise. The same 1 and 2 values go into the Status element of
     * the save XML and into userInfo.visitCount, which onCreate compares with STATE_PUNCH_IN.
     */
    private static final int STATE_PUNCH_OUT = 2;

    private Chronometer todayChronometer;// counts up the time worked today
    private Chronometer weekChronometer;// counts up the time worked in the current week
    private TextView weekTotalText;
    private CustomTextView clientNameText; // displays the current user name
    private TextView punchInOutText; // label of punch in/punch out button
    private ImageView punchInOutImage; // image of punch in/punch out button
    private RecyclerView punchListView; // list view of punches in user's session
    /**
     * Shared by the tasks and dialogs here. lineItems are today's punches with the latest at index
     * 0; payments feed the program spinner, notes the department spinner, and customerPhone holds
     * the week total as "HH:mm:ss". LoadDetailsTask, SavePunchTask and onTimeCaptureSaved replace
     * it wholesale.
     */
    private Invoice punchData;// data representing punches in user's current session
    /**
     * parts is the list of reason options. size must be 1 for the missing-reason rule in
     * validation and for the "no reasons" alert in startPunchFlow.
     */
    private Batch reasonData; // list of reasons that can be picked for punch in/punch out purposes
    private VisitRecord userInfo; // the logged in user
    private PunchAdapter punchAdapter;
    private LinearLayout emptyPunchLayout = null;
    private ImageButton connectionButton = null;
    private TextView headerText;

    private Spinner reasonSpinner = null; // spinner to pick the reason from list of reasons
    private Spinner programSpinner = null;// spinner to pick the program from list of programs
    private Spinner individualSpinner = null;// spinner to pick the client from list of clients
    private Spinner departmentSpinner = null;// spinner to pick the department
    private EditText commentEditText;
    private UpdateReceiver updateReceiver = null;
    private String selectLabel = "Select";
    private ArrayList<SelectOption> allIndividuals = null;

    // Dialogs
    private android.app.Dialog reasonDialog = null;// dialog to collect reason input for punch in punch out
    // Variables used to prevent certain operations if the spinners are still being set up by the activity initializer
    private Boolean spinnersReady = Boolean.FALSE;
    /**
     * Set by IndividualFilter: false while filtering runs or when the query is empty, true once a
     * non-empty query has been applied.
     */
    private Boolean searchActive = null;
    private LinearLayout individualSpinnerLayout, emptySearchLayout;// layout of the individual spinner, layout shown when the search finds nothing
    private ListView individualsListView;
    /**
     * Screening answers collected from the ScreeningDialogHelper callbacks for the current dialog;
     * buildClientXml picks each individual's entry by client id. Cleared at the start of
     * startPunchFlow.
     */
    private ArrayList<ServiceScreeningQuestions> screeningQuestions;
    private IndividualAdapter individualAdapter;// adapter to display the selected individual List
    private IndividualCheckAdapter individualCheckAdapter;// adapter to display the individual List in individual selection popup
    /**
     * Filled from the latest punch when punched in, or from the picker when punched out;
     * SavePunchTask and buildPunchList send and store one client per entry.
     */
    private ArrayList<SelectOption> selectedIndividuals; // individuals selected from allIndividuals list
    private LinearLayout emptyIndividualsLayout; // Layout to be displayed when no individuals are selected
    private ImageButton addIndividualButton;
    private RecyclerView individualsRecyclerView;
    /**
     * Created in onCreate. The Done flow calls setTarget and startTracking, onDestroy calls
     * stopTracking, and its results arrive through the LocationCallback methods further down.
     */
    private LocationTracker locationHelper;
    /**
     * Set to true when location permission is refused, the settings request returns anything but
     * RESULT_OK, or the provider is turned off, and false otherwise. The value is stored with
     * setLocationDisabled and passed to LocationXmlBuilder with each punch.
     */
    private boolean locationPermitted;
    /**
     * Last location reported by onLocationFound; cleared when the provider is turned off, and sent
     * in the location XML of the next save.
     */
    private Location lastLocation;
    /**
     * Lets a re-click of Done skip the location gate in onReasonSaveClick. onLocationFound,
     * confirmPunchWarning and handleStatusClick set it just before they re-click Done, and a new
     * dialog resets it.
     */
    private boolean ignoreWarning;
    /**
     * Passed to AuditLogTask after each successful save.
     */
    private AppDatabaseHelper timeoutTimer;
    /**
     * Captured in onCreate before any color change, so the name can get its original color back
     * after punching out.
     */
    private ColorStateList defaultTextColors;
    /**
     * Read by onPunchClick and showCovidInfoAlert for the vaccine rule and its message.
     */
    private Covid19Referential covidReferential;
    /**
     * Registered once in onStart and unregistered in onDestroy; its listener is attached in
     * onResume and removed in onStop.
     */
    private LocationProviderReceiver providerReceiver;
    /**
     * Starts as punched out until LoadDetailsTask reads the state from the service or infers it
     * from the latest stored punch. punchSequence is the highest stored entry id, read by
     * SavePunchTask; buildPunchList uses it to number a local entry.
     */
    private int punchState = STATE_PUNCH_OUT, punchSequence = 0;// represents the current state of the UI screen

    /**
     * Builds and shows the reason dialog for the next punch. punchState chooses between a punch-in
     * form, with free program, department and individual choice, and a punch-out form locked to
     * the latest punch. It stops with an alert when programs or departments are missing. It also
     * stops when there are no reasons, with an alert only if reasonData.size is 1. The spinner
     * listeners wired here drive the rest of the form.
     */
    void startPunchFlow() {
        try {

            // Resets the per-dialog state: the location gate must run again, and screening answers
            // from an earlier dialog must not reach the new request.
            ignoreWarning = false;
            screeningQuestions.clear();

            // Both lists are needed to fill the form, and the alert names the one that is missing.
            if (punchData.payments == null || punchData.payments.size() == 0) {
                new AppUtils().showAlert(this, getString(R.string.alert_title), "There are no programs available", "Ok");
                return;
            }
            if (punchData.notes == null || punchData.notes.size() == 0) {
                new AppUtils().showAlert(this, getString(R.string.alert_title), "There are no department available", "Ok");
                return;
            }
            // Works on a copy of reasonData.parts, so inserting the Select placeholder and
            // filtering by program leave the list in reasonData unchanged for getReasonText.
            reasonItems = (reasonData != null) ? new ArrayList<>(reasonData.parts) : null;
            if (reasonItems == null || reasonItems.size() == 0) {
                if (reasonData != null && reasonData.size == 1) {
                    new AppUtils().showAlert(this, getString(R.string.alert_title), "There are no reasons available", "Ok");
                }
                return;
            }
            // The dialog is rebuilt on each call, so the spinner and view fields assigned below
            // refer to the dialog now on screen.
            reasonDialog = AppUtils.createCustomDialog(this, R.layout.employee_time_inout_reason_dailog);
            // Back or an outside tap cannot close the dialog; Cancel and the submit paths dismiss
            // it.
            reasonDialog.setCancelable(false);
            reasonSpinner = (Spinner) reasonDialog.findViewById(R.id.reason_spinner);// reason list spinner
            programSpinner = (Spinner) reasonDialog.findViewById(R.id.program_spinner);// program list spinner
            individualSpinner = (Spinner) reasonDialog.findViewById(R.id.individual_spinner);// individual list spinner
            departmentSpinner = (Spinner) reasonDialog.findViewById(R.id.department_spinner);// Department List spinner
            LinearLayout programSpinnerLayout = (LinearLayout) reasonDialog.findViewById(R.id.linearLayoutSpinnerProgram);// Layout containing the program spinner
            LinearLayout departmentSpinnerLayout = (LinearLayout) reasonDialog.findViewById(R.id.linearLayoutSpinnerDepartment);// Layout containing the department spinner
            individualSpinnerLayout = (LinearLayout) reasonDialog.findViewById(R.id.linearLayoutSpinnerIndividual);// Layout containing the individual spinner
            commentEditText = (EditText) reasonDialog.findViewById(R.id.reason_comment_text);
            LinearLayout linearLayoutTime = (LinearLayout) reasonDialog.findViewById(R.id.time_linear_layout);
            individualsListView = (ListView) reasonDialog.findViewById(R.id.list_view_Individuals);
            addIndividualButton = (ImageButton) reasonDialog.findViewById(R.id.imgBtnAdd);
            emptyIndividualsLayout = (LinearLayout) reasonDialog.findViewById(R.id.linearLayoutEmptyIndividuals);
            TextView commentLabel = (TextView) reasonDialog.findViewById(R.id.textViewCommentTitle);
            ConstraintLayout individualsHeaderLayout = (ConstraintLayout) reasonDialog.findViewById(R.id.constraintLayoutIndividualHeader);
            TextView doneButton = (TextView) reasonDialog.findViewById(R.id.poms_popup_done_button);
            individualsHeaderLayout.setVisibility(View.VISIBLE);
            // The add button stays disabled until a reason of size 1 and a program are both chosen
            // and the individual load has started.
            addIndividualButton.setEnabled(false);
            // STATE_PUNCH_OUT means the user is punched out, so this dialog records a punch in and
            // offers the add-individual button.
            if (punchState == STATE_PUNCH_OUT) {
                // punchState is punch out, so display punch in dialog
                ((TextView) reasonDialog.findViewById(R.id.poms_head_textView)).setText(getResources().getString(R.string.employee_time_in_text));
                addIndividualButton.setVisibility(View.VISIBLE);
            } else {
                // punchState is punch in, so display punch out dialog
                ((TextView) reasonDialog.findViewById(R.id.poms_head_textView)).setText(getResources().getString(R.string.employee_time_out_text));
                addIndividualButton.setVisibility(View.GONE);

            }

            // setup the filters for comment edittext
            InputFilter[] EDITEXT_FILTER = new InputFilter[]{new InputFilter.LengthFilter(500), createTagFilter()};
            commentEditText.setFilters(EDITEXT_FILTER);


            // Keeps the reason listener from clearing or loading individuals during its first
            // callback, which setting up the adapter triggers; that listener sets the flag to true
            // at its end.
            spinnersReady = Boolean.FALSE;
            if (reasonItems.size() > 0) {
                // The adapter gets the list before the placeholder is added; setReasons after the
                // insert notifies it, so "Select" shows as the first row.
                reasonAdapter = new ReasonAdapter(reasonItems);
                reasonSpinner.setAdapter(reasonAdapter);
                SelectOption select = new SelectOption();
                select.label = selectLabel;
                reasonItems.add(0, select);
                reasonAdapter.setReasons(reasonItems);
            }

            // The Select placeholder goes into punchData.payments itself, and only when the first
            // entry is not already Select, so reopening the dialog does not add a second one.
            // indexOfProgram therefore searches a list with the placeholder at index 0.
            if (punchData.payments != null && punchData.payments.size() > 0) {
                ProgramAdapter programAdapter = new ProgramAdapter(punchData.payments);
                programSpinner.setAdapter(programAdapter);
                Facility facility = new Facility();
                facility.name = selectLabel;
                if (punchData.payments != null && !punchData.payments.get(0).name.equalsIgnoreCase(selectLabel))
                    punchData.payments.add(0, facility);
                programAdapter.notifyDataSetChanged();
            }

            // setup the department spinner
            departmentItems = new ArrayList<Rating>();
            Rating rating = new Rating();
            rating.depDescription = selectLabel;
            departmentItems.add(rating);
            DepartmentAdapter departmentAdapter = new DepartmentAdapter(departmentItems);
            departmentSpinner.setAdapter(departmentAdapter);

            // A fresh, empty individual list; IndividualLoadTask fills it when a reason of size 1
            // is chosen.
            allIndividuals = new ArrayList<>();
            selectedIndividuals.clear();

            // Punched in, so this dialog is a punch out: program, department and individuals are
            // locked to the latest punch, and only the reason and comment can change.
            if (punchState != STATE_PUNCH_OUT) {

                departmentSpinner.setClickable(false);
                departmentSpinner.setEnabled(false);
                departmentSpinnerLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
                programSpinner.setClickable(false);
                programSpinner.setEnabled(false);
                programSpinnerLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);

                if (punchData != null && punchData.lineItems != null) {
                    // lastVisitDays of the latest entry holds its program id and ageYears its
                    // punch-in reason id. Both lookups fall back to index 0, the Select row, when
                    // the id is not found.
                    programSpinner.setSelection(indexOfProgram(punchData.lineItems.get(0).lastVisitDays));
                    reasonSpinner.setSelection(indexOfIndividual(punchData.lineItems.get(0).ageYears, reasonItems));
                }

                individualSpinner.setClickable(false);
                individualSpinner.setEnabled(false);
                individualSpinnerLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);

                if (punchData != null && punchData.lineItems != null) {

                    if (punchData.lineItems.get(0) != null && punchData.lineItems.get(0).lineItems != null) {
                        // Each client stored on the latest punch becomes a selected individual, so
                        // the punch out carries the same clients as the punch in.
                        for (Pair2 pair : punchData.lineItems.get(0).lineItems) {
                            SelectOption selectOption = new SelectOption();
                            selectOption.code = pair.y;
                            selectOption.label = pair.label;
                            selectOption.selected = true;
                            selectedIndividuals.add(selectOption);
                        }

                        if (selectedIndividuals != null && !selectedIndividuals.isEmpty()) {
                            emptyIndividualsLayout.setVisibility(View.GONE);
                            individualsListView.setVisibility(View.VISIBLE);
                        } else {
                            emptyIndividualsLayout.setVisibility(View.VISIBLE);
                            individualsListView.setVisibility(View.GONE);
                        }
                        individualAdapter = new IndividualAdapter(selectedIndividuals);
                        individualsListView.setAdapter(individualAdapter);
                        new AppUtils().setListViewHeight(individualsListView);
                    }


                    Rating rating1 = new Rating();

                    // An empty department name on the latest entry shows as Select; inserting at 0
                    // and selecting 0 displays that department.
                    rating1.depDescription = punchData.lineItems.get(0).notes.equalsIgnoreCase("") ? selectLabel : punchData.lineItems.get(0).notes;
                    departmentItems.add(0, rating1);
                    departmentSpinner.setSelection(0);
                }


            }

            spinnersReady = Boolean.FALSE;


            addIndividualButton.setOnClickListener(view -> onIndividualPickerClick(view));
            // Fires on each reason change and once when the adapter is set. It clears chosen
            // individuals unless punched in, shows the add button only for a reason of size 1
            // while punched out, loads the program's individuals when both spinners hold real
            // choices and the network is up, and finally sets the comment label.
            reasonSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            try {
                                // While punched in, the individuals come from the latest punch and
                                // must survive reason changes.
                                if (punchState != STATE_PUNCH_IN) {
                                    selectedIndividuals.clear();
                                    individualsListView.setVisibility(View.GONE);
                                    emptyIndividualsLayout.setVisibility(View.VISIBLE);
                                }
                                // Skipped on the first callback, so the initial selection does not
                                // trigger an individual load or alerts.
                                if (spinnersReady) {

                                    if (((SelectOption) reasonSpinner.getSelectedItem()).size == 1 && punchState == STATE_PUNCH_OUT) {
                                        addIndividualButton.setVisibility(View.VISIBLE);
                                    } else {
                                        addIndividualButton.setVisibility(View.GONE);
                                    }

                                    if (((SelectOption) reasonSpinner.getSelectedItem()).size == 1) {
                                        if (!((SelectOption) reasonSpinner.getSelectedItem()).label.equals(selectLabel) && !((Facility) programSpinner.getSelectedItem()).label.equals(selectLabel) && punchState == STATE_PUNCH_OUT) {
                                            // Without a network the add button stays disabled, and
                                            // an alert is shown instead of loading.
                                            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                                addIndividualButton.setEnabled(true);
                                                new IndividualLoadTask(((Facility) programSpinner.getSelectedItem()).code).execute();
                                            } else {
                                                new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                                            }
                                        } else if (punchState == STATE_PUNCH_OUT) {

                                            // For a Select reason or program while punched out,
                                            // the individual spinner is disabled and reset to its
                                            // first row.
                                            individualSpinner.setClickable(false);
                                            individualSpinner.setEnabled(false);
                                            individualSpinnerLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);

                                            individualSpinner.setSelection(0);
                                        }
                                    } else if (punchState == STATE_PUNCH_OUT) {
                                        individualSpinner.setClickable(false);
                                        individualSpinner.setEnabled(false);
                                        individualSpinnerLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);

                                        individualSpinner.setSelection(0);
                                    }
                                }

                                // The label marks comments as required for a reason of size 1 in a
                                // program whose first is 1, the same pair that hasValidationErrors
                                // checks last.
                                if (((SelectOption) reasonSpinner.getSelectedItem()).size == 1 && ((Facility) programSpinner.getSelectedItem()).first == 1) {
                                    commentLabel.setText("Comments");
                                } else {
                                    commentLabel.setText("Comments (Optional)");
                                }
                                // From here on, later reason changes run the full logic above.
                                spinnersReady = Boolean.TRUE;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    }
            );


            // Fires on each program change. It re-enables Done, clears individuals unless punched
            // in, filters the reasons for the program and repeats the individual-load rule of the
            // reason listener. While punched out, it also checks the day's worked time against the
            // program thresholds before reloading its departments.
            programSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            try {
                                // A warning path below may disable Done again; a newly chosen
                                // program starts with Done enabled.
                                enableView(doneButton);
                                if (punchState != STATE_PUNCH_IN) {

                                    selectedIndividuals.clear();
                                    individualsListView.setVisibility(View.GONE);
                                    emptyIndividualsLayout.setVisibility(View.VISIBLE);
                                }

                                if (reasonItems.size() > 0) {
                                    // Programs whose zip is SEMP or SELF-HIRED SEMP, in any case,
                                    // keep only reasons of size 2; every other program drops size
                                    // 2. Example: reasons of sizes 0, 1, 2 and 2 leave the two of
                                    // size 2 for SEMP and the other two otherwise.
                                    if (((Facility) programSpinner.getSelectedItem()).zip != null) {
                                        ArrayList<SelectOption> filteredReasons;

                                        if (((Facility) programSpinner.getSelectedItem()).zip.equalsIgnoreCase("SEMP") ||
                                                ((Facility) programSpinner.getSelectedItem()).zip.equalsIgnoreCase("SELF-HIRED SEMP")) {
                                            filteredReasons = filterTypeTwoOnly(reasonItems);
                                        } else {
                                            filteredReasons = excludeTypeTwo(reasonItems);
                                        }

                                        // While punched out, a program with depth 0 also drops
                                        // reasons of size 0.
                                        if (punchState == STATE_PUNCH_OUT && ((Facility) programSpinner.getSelectedItem()).depth == 0)
                                            filteredReasons = removeUnselected(filteredReasons);
                                        // The placeholder is added back only when more than one
                                        // reason is left, so a single remaining reason is selected
                                        // at once. Example: one reason left gives a one-row
                                        // spinner with that reason chosen.
                                        if (filteredReasons.size() > 1 && !filteredReasons.get(0).label.equalsIgnoreCase(selectLabel)) {
                                            SelectOption select = new SelectOption();
                                            select.label = selectLabel;
                                            filteredReasons.add(0, select);
                                        }
                                        reasonAdapter.setReasons(filteredReasons);
                                        // While punched in, the latest punch's reason is selected
                                        // again within the filtered list, falling back to the
                                        // first row.
                                        if (punchState == STATE_PUNCH_IN) {
                                            if (punchData != null && punchData.lineItems != null && punchData.lineItems.size() > 0 && filteredReasons.size() > 0) {
                                                reasonSpinner.setSelection(indexOfIndividual(punchData.lineItems.get(0).ageYears, filteredReasons));
                                            }
                                        }
                                    }
                                }

                                // Same rule as in the reason listener. position indexes
                                // punchData.payments, which holds the placeholder at 0 just as the
                                // adapter does.
                                if (((SelectOption) reasonSpinner.getSelectedItem()).size == 1) {
                                    if (!((SelectOption) reasonSpinner.getSelectedItem()).label.equals(selectLabel) && !((Facility) programSpinner.getSelectedItem()).label.equals(selectLabel) && punchState == STATE_PUNCH_OUT) {
                                        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                            addIndividualButton.setEnabled(true);
                                            new IndividualLoadTask(punchData.payments.get(position).code).execute();
                                        } else {
                                            new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                                        }

                                    } else if (punchState == STATE_PUNCH_OUT) {
                                        individualSpinner.setClickable(false);
                                        individualSpinner.setEnabled(false);
                                        individualSpinnerLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);

                                        individualSpinner.setSelection(0);
                                    }
                                } else if (punchState == STATE_PUNCH_OUT) {
                                    individualSpinner.setClickable(false);
                                    individualSpinner.setEnabled(false);
                                    individualSpinnerLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);

                                    individualSpinner.setSelection(0);
                                }

                                // Worked-time check while punched out: elapsed is punchData.month
                                // plus today's worked seconds from computeElapsedTime. Example:
                                // month 3600 and 02:00:00 worked give 10800. At or above year, the
                                // punch-in warning or block applies; otherwise at or above day,
                                // the overtime warning shows year minus elapsed as the time left.
                                // A zero elapsed triggers neither.
                                Facility program = ((Facility) programSpinner.getSelectedItem());
                                if (punchState == STATE_PUNCH_OUT && !program.name.toUpperCase().equals("SELECT")) {

                                    int elapsed = punchData.month + timeToSeconds(computeElapsedTime());

                                    if (elapsed >= punchData.year && elapsed != 0) {
                                        // program.fourth decides the reaction: 2 shows nothing, 1
                                        // shows an alert and disables Done, and any other value
                                        // asks for confirmation.
                                        if (program.fourth != 2) {
                                            if (program.fourth == 1) {
                                                new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), getString(R.string.cannot_punchin_warning), "Ok");
                                                disableView(doneButton);
                                            } else
                                                showPunchInTimeWarning(departmentAdapter, doneButton);
                                        }
                                    } else if (elapsed >= punchData.day && elapsed != 0) {
                                        if (program.fourth != 2) {
                                            // Example: year 14400 and elapsed 10800 leave 3600,
                                            // which formatMinutesAsHrMin shows as "1 hr 0 min ".
                                            int remainingMns = punchData.year - elapsed;
                                            String remainingTime = formatMinutesAsHrMin(remainingMns);
                                            showOvertimeWarning(remainingTime, departmentAdapter, doneButton);
                                        }
                                    }
                                    // Runs after the warnings for each real program chosen while
                                    // punched out, so the department list follows the selected
                                    // program.
                                    loadDepartments(departmentAdapter);

                                }

                                if (((SelectOption) reasonSpinner.getSelectedItem()).size == 1 && ((Facility) programSpinner.getSelectedItem()).first == 1) {
                                    commentLabel.setText("Comments");
                                } else {
                                    commentLabel.setText("Comments (Optional)");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    }
            );
            // Fires on a department change and acts only while punched out on a real department.
            // The program's email field holds STOP or WARNING. For a department with sdsDeptExists
            // 0, it lists the program's accessible departments in a dialog; with none, STOP shows
            // an alert and resets the spinner to Select.
            departmentSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            try {
                                String EMPTYSTATUS = ((Facility) programSpinner.getSelectedItem()).email;
                                Rating department = (Rating) departmentSpinner.getSelectedItem();
                                if (punchState == STATE_PUNCH_OUT && !department.depDescription.toUpperCase().equals(selectLabel.toUpperCase())) {
                                    if (EMPTYSTATUS != null && EMPTYSTATUS.toUpperCase().equals(AlertLevel.STOP.name()) && department.sdsDeptExists == 0) {
                                        ArrayList<String> forbiddenDept = namesForProgram(punchData.notes, ((Facility) programSpinner.getSelectedItem()).code);
                                        if (forbiddenDept != null && !forbiddenDept.isEmpty()) {
                                            DepartmentAccessDialogs dialogs = new DepartmentAccessDialogs(EmployeeTimeInOutActivity.this);
                                            dialogs.showBlockedDepartmentDialog(forbiddenDept);
                                        } else {
                                            new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), getString(R.string.no_accessible_department_block), "Ok");
                                            departmentSpinner.setSelection(0);
                                        }
                                    } else if (EMPTYSTATUS != null && EMPTYSTATUS.toUpperCase().equals(AlertLevel.WARNING.name()) && department.sdsDeptExists == 0) {
                                        ArrayList<String> forbiddenDept = namesForProgram(punchData.notes, ((Facility) programSpinner.getSelectedItem()).code);
                                        if (forbiddenDept != null && !forbiddenDept.isEmpty()) {
                                            DepartmentAccessDialogs dialogs = new DepartmentAccessDialogs(EmployeeTimeInOutActivity.this);
                                            dialogs.showDepartmentListDialog(forbiddenDept);
                                        } else {
                                            DepartmentAccessDialogs dialogs = new DepartmentAccessDialogs(EmployeeTimeInOutActivity.this);
                                            dialogs.showNoAccessibleDepartmentNewDialog();
                                        }

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    }
            );

            reasonDialog.findViewById(R.id.poms_popup_cancel_button).setOnClickListener(view -> dismissReasonDialog(view));

            doneButton.setOnClickListener(view -> onReasonSaveClick(view));


            // show the dialog
            reasonDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation shown when today's worked time has reached the program's year threshold. Ok
     * keeps Done enabled, and Cancel disables it so the punch cannot be submitted.
     */
    private void showPunchInTimeWarning(final DepartmentAdapter departmentAdapterFinal, final TextView doneButton) {
        Dialog dialog = AppUtils.createCustomDialog(EmployeeTimeInOutActivity.this, R.layout.dialog_custom);
        dialog.setCancelable(false);
        LinearLayout layoutYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
        LinearLayout layoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView txtYes = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView txtNo = (TextView) dialog.findViewById(R.id.textViewNo);

        txtTitle.setText(getString(R.string.alert_title));
        txtMessage.setText(Html.fromHtml(getString(R.string.employee_punchin_time_warning)));
        txtYes.setText("Ok");
        txtNo.setText("Cancel");

        layoutYes.setOnClickListener(view -> {
            dialog.dismiss();
            enableView(doneButton);
        });
        layoutNo.setOnClickListener(view -> {
            dialog.dismiss();
            disableView(doneButton);

        });
        dialog.show();

    }

    /**
     * Tells how much time is left before the overtime threshold. Ok and Cancel enable or disable
     * Done through dismissOvertimeOk and dismissOvertimeCancel.
     */
    private void showOvertimeWarning(String remainingTime, final DepartmentAdapter departmentAdapterFinal, final TextView doneButton) {


        Dialog dialog = AppUtils.createCustomDialog(EmployeeTimeInOutActivity.this, R.layout.dialog_custom);
        dialog.setCancelable(false);
        LinearLayout layoutYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
        LinearLayout layoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView txtYes = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView txtNo = (TextView) dialog.findViewById(R.id.textViewNo);

        String str_message = "You have " + remainingTime + " left before you hit overtime.";
        txtTitle.setText(getString(R.string.alert_title));
        txtMessage.setText(Html.fromHtml(str_message));
        txtYes.setText("Ok");
        txtNo.setText("Cancel");

        layoutYes.setOnClickListener(view -> dismissOvertimeOk(dialog, doneButton, view));
        layoutNo.setOnClickListener(view -> dismissOvertimeCancel(dialog, doneButton, view));

        dialog.show();

    }

    /**
     * Treats its input as seconds: the leftover seconds are dropped, the rest becomes whole
     * minutes, then hours and minutes. Example: 5459 drops 59 to 5400, giving 90 minutes and "1 hr
     * 30 min ".
     */
    private String formatMinutesAsHrMin(int minute) {
        String Hrs, Mns;

        long allMinutes = minute;

        // Always Subtract the lower units
        allMinutes = allMinutes - (allMinutes % 60);

        allMinutes = allMinutes / 60;
        long Minutes = allMinutes % 60;
        long Hours = (allMinutes - Minutes) / 60;

        Hrs = Hours + " hr ";
        Mns = Minutes + " min ";
        return Hrs + Mns;

    }

    /**
     * Rebuilds the department spinner for the selected program: accessible departments first, then
     * inaccessible ones, with other programs' departments left out. A Select row is added when
     * there are several entries and Select is not already first, or when the list is empty. It is
     * removed again when exactly one accessible department exists, so that department is
     * preselected.
     */
    private void loadDepartments(DepartmentAdapter departmentAdapter) {
        if (punchData.notes.size() > 0) {
            Facility facility = ((Facility) programSpinner.getSelectedItem());
            int programID = facility.code;

            ArrayList<Rating> sortedDepartments = sortByProgram(punchData.notes, programID);

            // Example: accessible [A] and inaccessible [B] give [A, B], then [Select, A, B]; with
            // one accessible department the Select row is removed again, leaving [A, B] with A
            // selected. A lone [A] gets no placeholder.
            if (sortedDepartments.size() > 1 && !sortedDepartments.get(0).depDescription.equalsIgnoreCase(selectLabel)
                    || sortedDepartments.size() == 0) {

                Rating t = new Rating();
                t.depDescription = selectLabel;
                sortedDepartments.add(0, t);

            }

            ArrayList<Rating> activeoptions = filterActiveByProgram(sortedDepartments, programID);
            Rating option = sortedDepartments.get(0);
            if (option.depDescription.equals(selectLabel) && activeoptions.size() == 1) {

                // remove the select label.
                sortedDepartments.remove(0);

            }

            departmentAdapter.setDepartments(sortedDepartments);
        }
    }

    /**
     * Loads today's punch details and the reason list. The service result is stored in
     * OfflineSyncStore. When the service returns nothing or throws, the stored copy for today is
     * read instead, while an error reply ends the task with a message. Reasons are fetched in both
     * cases, and a failure there also ends the task with an error.
     */
    private class LoadDetailsTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        String effectiveDate = null;


        @Override
        protected String doInBackground(Integer... arg0) {

            GlobalData globalVariables = (GlobalData) getApplicationContext();
            OfflineSyncStore store = new OfflineSyncStore(getApplicationContext());
            ServiceClient daHandler = new ServiceClient(getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
            VisitRecord individual = null;
            boolean loadedOnline = false;
            try {
                individual = globalVariables.getCurrentUser();
                // The request XML carries only the user id.
                String xmlString = "<EmpDetailsList><EmpDetails><UserID>" + userInfo.userId + "</UserID></EmpDetails></EmpDetailsList>";
                request.put("pXML", xmlString);
                // The employee's stored referential XML is the argument getEmployeeReasons takes
                // below.
                effectiveDate = new OfflineSyncStore(getApplicationContext()).getReferentialXml(userInfo.employeeId);
                punchData = daHandler.getEmployeeTimeDetail("get_EMP_EmployeeTimeInOutDetails_Mobile", request);

                // A non-null shippingAddress marks an error reply. An empty message gives a retry
                // text; otherwise the service name and message are returned as HTML for
                // showErrorAlert.
                if (punchData != null && punchData.shippingAddress != null) {
                    if (punchData.shippingAddress.message == null || punchData.shippingAddress.message.equals("")) {
                        return "Unable to get the time in/out details. Try Again !";
                    } else {
                        return getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> get_EMP_EmployeeTimeInOutDetails_Mobile<br>" +
                                "<b>Description :</b>" + punchData.shippingAddress.message;
                    }
                }
                if (punchData != null) {
                    // The store keeps punches in the reverse of the display order, so a reversed
                    // copy is saved and the list in punchData stays latest-first.
                    ArrayList<Patient2> punchesOrig = new ArrayList<>(punchData.lineItems);
                    Collections.reverse(punchesOrig);
                    // save the punchin punch out details to db
                    store.savePunchInOutDetails(punchData, userInfo.userId);

                    // The entry id returned is the last punch's; the punches take consecutive ids, so
                    // each punch's clients are saved under that punch's own id.
                    int punchEntryID = store.saveTimeInOutEntries(punchesOrig, Boolean.TRUE, userInfo.userId) - punchesOrig.size();

                    // Example: three punches saved with last id 12 start the counter at 9, so the
                    // clients go under ids 10, 11 and 12.
                    for (Patient2 patient2 : punchesOrig) {
                        punchEntryID++;
                        if (patient2.lineItems != null) {
                            store.saveTimeCaptureClients(patient2.lineItems, userInfo.userId, punchEntryID);
                        }
                    }
                    // Week time, programs and departments are cached raw so the offline path below
                    // can parse them again; the week time is also stored on the current user.
                    store.updateEmployeeTimeWeek(punchData.customerPhone, userInfo.employeeId);
                    store.updateUserPrograms(punchData.currency, userInfo.userId);
                    store.updateUserDepartment(punchData.status, userInfo.userId);
                    individual.weekTime = punchData.customerPhone;
                    globalVariables.setCurrentUser(individual);
                    // The service reports the current state in discount.
                    punchState = punchData.discount;
                }
                // Set only after every step above has finished, so a throw partway through still
                // falls back to the stored copy.
                loadedOnline = punchData != null;
            } catch (Exception e) {
                // the details could not be loaded from the service, the stored copy is used below
            }
            try {
                // Reasons are needed in both paths, because no punch can be made without them.
                reasonData = daHandler.getEmployeeReasons(effectiveDate);

            } catch (Exception e) {
                return "Unable to get the reason details";
            }
            if (loadedOnline)
                return null;
            try {
                // Offline path: today's stored header replaces whatever punchData held, then its
                // entries, programs, departments and week time are read back.
                if (punchData == null)
                    punchData = new Invoice();
                punchData.lineItems = new ArrayList<>();
                punchData = store.getPunchInOutDetails(userInfo.userId, new AppUtils().getSystemDate());

                punchData.lineItems = store.getTimeInOutEntries(userInfo.userId, new AppUtils().getSystemDate());
                // Stored entries come back in save order; reversing them puts the latest first, as
                // the list and computeElapsedTime expect.
                Collections.reverse(punchData.lineItems);
                punchData.payments = new ArrayList<>();
                punchData.payments = daHandler.parseTherapies(new OfflineSyncStore(getApplicationContext()).getUserPrograms(individual.userId));
                punchData.notes = new ArrayList<>();
                punchData.notes = daHandler.parseTherapyDepartments(new OfflineSyncStore(getApplicationContext()).getUserDepartment(individual.userId));
                punchData.customerPhone = store.getEmployeeTimeWeek(userInfo.employeeId);
                // The latest entry decides the state: a punch-out time means punched out, none
                // means punched in. With no entries, the previous punchState stays.
                if (punchData.lineItems.size() > 0) {
                    String punchOutTime = punchData.lineItems.get(0).maritalStatus;
                    punchState = punchOutTime != null && !punchOutTime.equalsIgnoreCase("") ? STATE_PUNCH_OUT : STATE_PUNCH_IN;
                }
            } catch (Exception e) {
                return getString(R.string.unexpectederror);
            }
            return null;
        }

        /**
         * Runs on the UI thread: it closes the progress dialog, then either shows the error or
         * fills the screen, starting the timers through updateChronometers and choosing the name
         * color from punchState.
         */
        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (error != null) {
                new AppUtils().showErrorAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), error, "Ok");
            } else {
                try {
                    findViewById(R.id.header_linearlayout).setVisibility(View.VISIBLE);
                    // updateChronometers also sets the punch button text and icon.
                    updateChronometers();

                    punchAdapter = new PunchAdapter(punchData.lineItems);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    punchListView.setLayoutManager(layoutManager);
                    punchListView.setAdapter(punchAdapter);

                    if (punchData.lineItems != null && punchData.lineItems.size() > 0) {
                        emptyPunchLayout.setVisibility(View.GONE);
                    } else {
                        punchListView.setVisibility(View.GONE);
                        emptyPunchLayout.setVisibility(View.VISIBLE);
                    }

                    if (punchState == STATE_PUNCH_IN) {
                        clientNameText.setTextColor(Color.parseColor("#1aa510"));
                    } else {
                        clientNameText.setTextColor(defaultTextColors);
                    }
                    // When present, reference replaces the week title text.
                    if (punchData.reference != null && !punchData.reference.isEmpty()) {
                        weekTotalText.setText(punchData.reference);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // closes it.
            progressDialog = ProgressDialog.show(EmployeeTimeInOutActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }

    // loads the individuals of the selected program
    private class IndividualLoadTask extends AsyncTask<Integer, Void, String> {

        /**
         * Fetches the individuals of one program into allIndividuals for the picker; the program
         * code is fixed at construction.
         */
        ProgressDialog progressDialog = null;
        private int therapyID;

        IndividualLoadTask(int therapyId) {
            this.therapyID = therapyId;

        }

        @Override
        protected String doInBackground(Integer... arg0) {

            ServiceClient daHandler = new ServiceClient(getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
            try {

                // The request pairs the current user with the program id.
                String xmlString = "<IndividualInputList>" +
                        "<IndividualInput>" +
                        "<UserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().userId + "</UserID>" +
                        "<TherapyID>" + therapyID + "</TherapyID>" +
                        "</IndividualInput>" +
                        "</IndividualInputList>";

                request.put("pXML", xmlString);

                // allIndividuals is replaced here on the worker thread, then read in onPostExecute
                // and by the picker.
                allIndividuals = daHandler.getIndividualClients("get_EMP_IndividualList_Mobile", request);
            } catch (Exception e) {
                return e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // An error message is shown as an alert. On success, individualAdapter gets the
                // list either way, and only a non-empty list turns the individual spinner on.
                if (result != null) {
                    new AppUtils().showErrorAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), result, "Ok");
                } else {
                    if (allIndividuals != null && allIndividuals.size() > 0) {
                        individualSpinner.setClickable(true);
                        individualSpinner.setEnabled(true);
                        individualSpinnerLayout.setBackgroundResource(R.drawable.spinner_roundedcorner);

                        SelectOption select = new SelectOption();
                        select.label = selectLabel;
                        individualAdapter.setIndividuals(allIndividuals);
                    } else
                        individualAdapter.setIndividuals(allIndividuals);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EmployeeTimeInOutActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Checks the store for an active client service session before any punch, then decides on the
     * UI thread whether the punch may go on.
     */
    private class PunchCheckTask extends AsyncTask<Void, Void, Void> {
        CallSession activeSession;

        @Override
        protected Void doInBackground(Void... voids) {
            try
            {
                // check for active session  for current user
                OfflineSyncStore store = new OfflineSyncStore(getApplicationContext());
                // A failed lookup leaves activeSession null, which is handled as no session.
                activeSession = store.getClientServiceSession(userInfo.employeeId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // No session while punched in: version 1 on punchData or mode 1 on the user blocks the
            // punch out with a message naming memo or remark; otherwise the user confirms through
            // showPunchOutWithoutSession.
            if (activeSession == null) {
                // no active session for current user. check punchState to show appropriate messages
                if (punchState == STATE_PUNCH_IN) {
                    if (punchData.version == 1)
                        new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), "You have an active session in " + punchData.memo + ".  Please stop the session to punch out.", "Ok");
                    else if (userInfo.mode == 1)
                        new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), "You have an active session in " + userInfo.remark + ".  Please stop the session to punch out.", "Ok");
                    else
                        showPunchOutWithoutSession();
                } else {
                    //punchState is punch out, display punch in alert
                    startPunchFlow();
                }

            } else {
                // active session present for current user. check punchState to show appropriate messages
                if (punchState == STATE_PUNCH_IN) {
                    // A session is running while punched in: punching out is offered only when the
                    // session's clinicId equals the program id (lastVisitDays) of the latest
                    // punch.
                    if (punchData != null && punchData.lineItems != null) // avoid null exception
                    {
                        if (activeSession.clinicId == punchData.lineItems.get(0).lastVisitDays) {
                            // active session matches with punchout entry , user can punch out
                            showActiveSessionDialog(activeSession);
                        } else {
                            // active session does not matches with punchout entry , user cannot punch out
                            new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), getString(R.string.employee_active_session_therapy), "Ok");
                        }
                    }
                } else {
                    //punchState is punch out, display active session warning
                    new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title),
                            getString(R.string.adl_ActiveSessionMessage, activeSession.roomName), "Ok");
                }
            }

        }
    }

    /**
     * Asks whether to stop the running session before punching out. For sessionState 0 or 1, Yes
     * opens SessionActivity with the session and the exit and punch-out flags; for other states it
     * only closes the dialog.
     */
    private void showActiveSessionDialog(final CallSession session) {
        Dialog dialog = AppUtils.createCustomDialog(EmployeeTimeInOutActivity.this, R.layout.dialog_custom);
        dialog.setCancelable(false);
        LinearLayout layoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout layoutYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView txtYes = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView txtNo = (TextView) dialog.findViewById(R.id.textViewNo);

        txtTitle.setText(getString(R.string.alert_title));
        txtMessage.setText("You have an active session.Are you sure you wish to stop the current session and punch out from the program ?");
        txtYes.setText("Yes");
        txtNo.setText("No");

        layoutYes.setOnClickListener(view -> {
            dialog.dismiss();
            //start session activity to stop service
            if (session.sessionState == 0) {
                startActivity(new Intent(getApplicationContext(), SessionActivity.class).
                        putExtra("mClientservice", session)
                        .putExtra("mIsExit", true)
                        .putExtra("IsPunchOut", true)
                );
            } else if (session.sessionState == 1) {
                startActivity(new Intent(getApplicationContext(), SessionActivity.class).
                        putExtra("mClientservice", session)
                        .putExtra("mIsExit", true)
                        .putExtra("IsPunchOut", true)
                );
                if (getClass().getSimpleName().equals("SempSessionActivity"))
                    finish();
            }


        });
        layoutNo.setOnClickListener(view -> dismissActiveSessionDialog(dialog, view));
        dialog.show();
    }

    /**
     * Confirms a punch out when no session is running; Ok opens the reason dialog through
     * confirmPunchOut.
     */
    private void showPunchOutWithoutSession()
    {
        Dialog dialog = AppUtils.createCustomDialog(EmployeeTimeInOutActivity.this, R.layout.dialog_custom);
        dialog.setCancelable(false);
        LinearLayout layoutYes = (LinearLayout)dialog.findViewById(R.id.linearLayouYes);
        LinearLayout layoutNo = (LinearLayout)dialog.findViewById(R.id.linearLayoutNo);
        TextView txtTitle = (TextView)dialog.findViewById(R.id.textViewTitle);
        TextView txtMessage = (TextView)dialog.findViewById(R.id.textViewMessage);
        TextView txtYes = (TextView)dialog.findViewById(R.id.textViewYes);
        TextView txtNo =(TextView) dialog.findViewById(R.id.textViewNo);

        txtTitle.setText(getString(R.string.alert_title));

        txtMessage.setText(Html.fromHtml(getString(R.string.employee_punchout_without_session)));
        txtYes.setText("Ok");
        txtNo.setText("Cancel");

        layoutYes.setOnClickListener(view -> confirmPunchOut(dialog, view));
        layoutNo.setOnClickListener(view -> dismissPunchOutCancel(dialog, view));


        dialog.show();
    }

    /**
     * Posts one punch. doInBackground builds the request from the dialog state, saves the server
     * reply into the store and updates the last punch status. When the call throws, it saves the
     * XML as pending together with a locally built entry. onPostExecute flips punchState only when
     * no error message came back.
     */
    private class SavePunchTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        FormData punchRequest;
        int errorLogId = 0;
        int reasonId = 0;

        /**
         * The reason id is copied here, on the UI thread, along with the rest of the request.
         */
        SavePunchTask(FormData request) {
            punchRequest = request;
            reasonId = request.reasonId;
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            try {
                String date = new AppUtils().getCurrentDate();
                String strPunchTime = new AppUtils().getCurrentTime12hSeconds();
                OfflineSyncStore store = new OfflineSyncStore(getApplicationContext());

                GlobalData globalVariables = (GlobalData) getApplicationContext();
                // The action being recorded: punched in means this save is a punch out.
                String punchStatus = punchState == STATE_PUNCH_IN ? "Punch Out" : "Punch In";

                // Highest stored entry id; buildPunchList uses it to number a local entry if the
                // call below throws.
                punchSequence = store.getMaxTimeInOutId();

                // Status carries punchState before the toggle. A reason id of 0 sends an empty
                // ReasonID, and the comment is escaped.
                String EMPTIMECAPTUREDETAILMOBILEArray = ("<EMPTimeCaptureDetailMobile> <Status>" + punchState + "</Status><Time>" + "01-01-1900 " + new AppUtils().getCurrentTime12hSeconds()
                        + "</Time><ReasonID>" + (reasonId == 0 ? "" : reasonId) + "</ReasonID><Comments>" + escapeXml(punchRequest.comments) + "</Comments></EMPTimeCaptureDetailMobile>");


                Facility facility = null;
                String warningDepartment = null;

                // programSpinner exists only once a reason dialog has been built; note holds the
                // location status that the location XML reports.
                if (programSpinner != null) {
                    facility = (Facility) programSpinner.getSelectedItem();
                    warningDepartment = facility.note;
                }

                // Generate location XML
                LocationXmlBuilder locationBuilder = new LocationXmlBuilder(EmployeeTimeInOutActivity.this);
                // The builder receives the last location, the location flag, the program note and
                // whether the program's extra is WARNING or STOP.
                String locationXML = locationBuilder.buildLocationXml(lastLocation, locationPermitted, warningDepartment, isWarningOrStop(facility));

                String xmlString = "<UserID>" + userInfo.userId + "</UserID>" +
                        "<TimeCaptureDate>" + date + "</TimeCaptureDate>" +
                        "<TherapyID>" + punchRequest.programId + "</TherapyID>" +
                        "<PunchInTherapyID>" + 0 + "</PunchInTherapyID>" +
                        "<TherapyDepartmentID>" + punchRequest.departmentId + "</TherapyDepartmentID>" +
                        "<SysUserId>" + globalVariables.getUserProfile().sysUserId + "</SysUserId>" +
                        "<EMPTimeCaptureDetailMobileList>" + EMPTIMECAPTUREDETAILMOBILEArray + "</EMPTimeCaptureDetailMobileList>";

                String xmlClientsString = "";
                String cXML = "";
                // One client element per selected individual, each carrying that individual's
                // screening XML.
                for (SelectOption option : selectedIndividuals) {
                    cXML = buildClientXml(option.code);

                    xmlClientsString += ("<EmpTimeCaptureClient>" + "<ClientID>" + option.code + "</ClientID>" + cXML + "</EmpTimeCaptureClient>");
                }
                String empClientsString = " <EmpTimeCaptureClientList>" + xmlClientsString + "</EmpTimeCaptureClientList>";

                // The request wraps the punch details, client list, location XML and a zero
                // ClientServiceGroupID in one EMPTimeCaptureDetailMobile element.
                String punchXml = "<" + "EMPTimeCaptureDetailMobile" + ">" + xmlString + empClientsString + locationXML + "<ClientServiceGroupID>" + 0 + "</ClientServiceGroupID>" + "</" + "EMPTimeCaptureDetailMobile" + ">";

                ServiceClient daHandler = new ServiceClient(getApplicationContext());

                LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();

                String requestXml = "<SaveEMPTimeCaptureDetailMobileList><SaveEMPTimeCaptureDetailMobiles>" +
                        punchXml + "</SaveEMPTimeCaptureDetailMobiles></SaveEMPTimeCaptureDetailMobileList>";
                request.put("pXML ", requestXml);

                try {

                    Invoice saveResult = daHandler.getEmployeeTimeDetail("sav_EMP_TimeCaptureDetails_Mobile", request);

                    // A null result or an error reply returns a message without any local save;
                    // only a thrown exception reaches the offline fallback below.
                    if (saveResult == null || saveResult.shippingAddress != null) {
                        if (saveResult != null) {

                            if (saveResult.shippingAddress.message == null || saveResult.shippingAddress.message.equals("")) {
                                return "Unable to save the details. Try Again !";
                            } else {
                                return getString(R.string.unexpectederror) + "<br><b>Details</b><br>" +
                                        "<b>Service :</b> sav_EMP_TimeCaptureDetails_Mobile<br>" +
                                        "<b>Description :</b>" + saveResult.shippingAddress.message;
                            }
                        } else {
                            return getString(R.string.unexpectederror) + "<br><b>Details</b><br>" +
                                    "<b>Service :</b> sav_EMP_TimeCaptureDetails_Mobile<br>" +
                                    "<b>Description :</b>Unable to save the details. Try Again !";
                        }
                    } else {
                        // The reply replaces punchData and is stored the same way as a fresh load.
                        punchData = saveResult;
                        // reordering the punch list to save to database
                        ArrayList<Patient2> punchesOrig = new ArrayList<>(punchData.lineItems);
                        Collections.reverse(punchesOrig);

                        // save the punchin punch out details to db
                        store.savePunchInOutDetails(punchData, userInfo.userId);
                        // Same id arithmetic as in LoadDetailsTask: the counter starts below the
                        // returned last id and steps up once per punch.
                        int punchEntryID = store.saveTimeInOutEntries(punchesOrig, Boolean.TRUE, userInfo.userId) - punchesOrig.size();

                        for (Patient2 patient2 : punchesOrig) {
                            punchEntryID++;
                            if (patient2.lineItems != null) {
                                store.saveTimeCaptureClients(patient2.lineItems, userInfo.userId, punchEntryID);
                            }
                        }
                        // Records the new state. Example: punched out (2) and saving at 09:05:12
                        // AM stores "Punch In Today at 09:05:12 AM" with visitCount 1.
                        store.updateLastPunchStatus(punchStatus + " Today at " + strPunchTime, userInfo.employeeId, punchState == STATE_PUNCH_IN ? STATE_PUNCH_OUT : STATE_PUNCH_IN);
                        userInfo.punchStatus = punchStatus + " Today at " + strPunchTime;
                        userInfo.visitCount = punchState == STATE_PUNCH_IN ? STATE_PUNCH_OUT : STATE_PUNCH_IN;
                        // A reason of size 1 gives indirectPunch 0; any other reason gives 1.
                        userInfo.indirectPunch = punchRequest.individualReason ? 0 : 1;
                        globalVariables.setCurrentUser(userInfo);
                    }
                } catch (Exception e) {

                    // Offline fallback: when today already has pending XML, this punch is appended
                    // to it, so the saved record carries the earlier pending punches plus this
                    // one.
                    String pendingxml = getPendingSaveXml();

                    //Save the mobile xmlstring to error log
                    ErrorReport error = new ErrorReport();
                    error.xml = pendingxml == null || pendingxml.isEmpty() ? punchXml : pendingxml + punchXml;
                    error.date = date;
                    errorLogId = store.saveTimeInOutSave(error, userInfo.userId);

                    store.updateLastPunchStatus(punchStatus + " Today at " + strPunchTime, userInfo.employeeId, punchState == STATE_PUNCH_IN ? STATE_PUNCH_OUT : STATE_PUNCH_IN);
                    userInfo.punchStatus = punchStatus + " Today at " + strPunchTime;
                    userInfo.visitCount = punchState == STATE_PUNCH_IN ? STATE_PUNCH_OUT : STATE_PUNCH_IN;
                    userInfo.indirectPunch = punchRequest.individualReason ? 0 : 1;
                    globalVariables.setCurrentUser(userInfo);
                    // The local entry is saved with FALSE, where server data uses TRUE, and its
                    // returned id is used for the clients.
                    int punchSaveID = store.saveTimeInOutEntries(buildPunchList(punchRequest, reasonId), Boolean.FALSE, userInfo.userId);
                    // add  selected clients to DB.
                    ArrayList<Pair2> clientVsService = new ArrayList<>();
                    if (selectedIndividuals != null && !selectedIndividuals.isEmpty()) {
                        for (SelectOption selectClient : selectedIndividuals) {
                            Pair2 clientWithService = new Pair2();
                            clientWithService.y = (selectClient.code);
                            clientWithService.label = (selectClient.label);
                            clientWithService.x = 0;
                            clientVsService.add(clientWithService);
                        }
                    }
                    if (!clientVsService.isEmpty()) {
                        store.saveTimeCaptureClients(clientVsService, userInfo.userId, punchSaveID);
                    }
                }

            } catch (Exception e) {
                // A message from this catch is shown as an alert in onPostExecute.
                return e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog closes first; an error message is shown as an alert and leaves
            // punchState unchanged.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                if (result != null) {
                    new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), result, "Ok");
                } else {
                    // Reached after a server save or an offline fallback. The state flips, so the
                    // button now offers the opposite action.
                    punchState = punchState == STATE_PUNCH_IN ? STATE_PUNCH_OUT : STATE_PUNCH_IN;
                    if (punchState == STATE_PUNCH_IN) {
                        updateChronometers();
                    } else {
                        // Punching out freezes both timers at their current values.
                        todayChronometer.stop();
                        weekChronometer.stop();
                    }
                    if (punchData.lineItems != null && punchData.lineItems.size() > 0) {
                        // The adapter gets the updated list, and the recycler is shown again in
                        // case it was hidden while empty.
                        punchAdapter.setPunches(punchData.lineItems);
                        punchListView.setVisibility(View.VISIBLE);
                        emptyPunchLayout.setVisibility(View.GONE);
                    } else {
                        punchListView.setVisibility(View.GONE);
                        emptyPunchLayout.setVisibility(View.VISIBLE);
                    }

                    if (punchState == STATE_PUNCH_IN) {
                        clientNameText.setTextColor(Color.parseColor("#1aa510"));

                    } else {
                        clientNameText.setTextColor(defaultTextColors);
                    }

                    punchInOutText.setText(punchState == STATE_PUNCH_IN ? "Punch Out" : "Punch In");
                    punchInOutImage.setImageResource(punchState == STATE_PUNCH_IN ? R.drawable.ic_punch_out : R.drawable.ic_punch_in);
                    Toast.makeText(getApplicationContext(), getString(R.string.employee_save_success), Toast.LENGTH_LONG).show();
                    // start the timer to check for any pending screen save operations
                    if (!punchRequest.individualReason)
                        new SessionAlarmTask(EmployeeTimeInOutActivity.this).execute();

                    // Commit Audit Log model

                    int modelID = 0;
                    // The audit entry uses the latest punch's visitId, or 0 when there are no
                    // punches.
                    if (punchData != null && punchData.lineItems != null && punchData.lineItems.size() > 0)
                        modelID = punchData.lineItems.get(0).visitId;

                    AuditLogTask  auditLog=new AuditLogTask();
                    int timeoutId=0;
                    if (userInfo.employeeId != 0 )
                        timeoutId=userInfo.employeeId;
                    AuditLogCommonModel model =auditLog.buildAuditModel(timeoutId, punchRequest != null ? punchRequest.programId : 0, 0,
                            punchRequest != null ?punchRequest.groupId : 0, modelID, userInfo.patientName, "EDIT", "EMPTIMECAPTURE", "EMPTIMECAPTURE", "Employee Punch in Punch Out Screen");
                    AuditLogTask auditLogTask = new AuditLogTask(EmployeeTimeInOutActivity.this, timeoutTimer,model);
                    auditLogTask.execute();

                }
            } catch (Exception e) {
                new AppUtils().showErrorAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EmployeeTimeInOutActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Department spinner adapter over Rating items. setDepartments swaps the list reference and
     * refreshes, and getItem returns the Rating that the listeners cast.
     */
    private class DepartmentAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private List<Rating> departments = null;

        DepartmentAdapter(List<Rating> departments) {
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.departments = departments;
        }

        public void setDepartments(List<Rating> departments) {
            this.departments = departments;
            notifyDataSetChanged();
        }

        public int getCount() {
            return departments.size();
        }

        public Object getItem(int position) {
            return departments.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // Rows are inflated once and reused through convertView.
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.msc_spinnertext, parent, false);
                TextView departmentText = (TextView) convertView.findViewById(R.id.msc_cust_view);
                departmentText.setText(departments.get(position).depDescription);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;

        }
    }

    /**
     * Lists today's punches. Each row shows the punch-in time from gender, the punch-out time from
     * maritalStatus and the program from referralSource, and tags its comment icons with the
     * position for onCommentIn_View and onCommentOut_View.
     */
    private class PunchAdapter extends RecyclerView.Adapter<PunchAdapter.PunchRowHolder> {

        private List<Patient2> punches = null;
        private LayoutInflater inflater = null;

        PunchAdapter(List<Patient2> punchData) {
            this.punches = punchData;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getItemCount() {
            return punches.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public void setPunches(List<Patient2> punches) {
            this.punches = punches;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(PunchRowHolder holder, final int position) {
            try {
                if (punches != null && punches.size() > 0) {
                    holder.timeInText.setText(formatTime12h(punches.get(position).gender));

                    // An open punch shows an empty out time; formatTime12h drops the seconds of
                    // the stored value.
                    holder.timeOutText.setText(punches.get(position).maritalStatus == null ? "" : formatTime12h(punches.get(position).maritalStatus));
                    holder.programText.setText(punches.get(position).referralSource);

                    // The out comment icon appears only once the punch is closed.
                    if (punches.get(position).maritalStatus != null && !punches.get(position).maritalStatus.isEmpty()) {
                        holder.timeOutCommentImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.timeOutCommentImage.setVisibility(View.GONE);
                    }
                    holder.timeInCommentImage.setVisibility(View.VISIBLE);

                    // The disabled background applies when the out time is null, when it is empty
                    // on any row but the first, or when computeElapsedTime flagged the row with
                    // visitCount 1 for ending before it started. An open punch at index 0 with an
                    // empty out time keeps the normal look.
                    if (punches.get(position).maritalStatus == null || (punches.get(position).maritalStatus != null && punches.get(position).maritalStatus.equalsIgnoreCase(""))
                            && position != 0 || punchData.lineItems.get(position).visitCount == 1) {
                        holder.rowLayout.setBackgroundResource(R.drawable.drawable_curve_punch_in_out_disable);
                    } else {
                        holder.rowLayout.setBackgroundResource(R.drawable.drawable_curve_children_program);
                    }
                }

                // The click handlers read these tags to find the punch in punchData.lineItems, the
                // same list the adapter is given.
                holder.timeInCommentImage.setTag(Integer.valueOf(position));
                holder.timeOutCommentImage.setTag(Integer.valueOf(position));
                holder.rowView.setTag(Integer.valueOf(position));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public PunchRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.employee_time_in_out_listrow_new, parent, false);
            return new PunchRowHolder(v);
        }

        class PunchRowHolder extends RecyclerView.ViewHolder {
            private TextView timeInText;
            private TextView timeOutText;
            private ImageView timeInCommentImage;
            private ImageView timeOutCommentImage;
            private TextView programText;
            private ConstraintLayout rowLayout;
            private View rowView;

            PunchRowHolder(View itemView) {
                super(itemView);
                this.timeInText = (TextView) itemView.findViewById(R.id.time_in_text);
                this.timeOutText = (TextView) itemView.findViewById(R.id.time_out_text);
                this.timeInCommentImage = (ImageView) itemView.findViewById(R.id.time_in_comment_imgview);
                this.timeOutCommentImage = (ImageView) itemView.findViewById(R.id.time_out_comment_imgview);
                this.programText = (TextView) itemView.findViewById(R.id.program_text);
                this.rowLayout = (ConstraintLayout) this.itemView.findViewById(R.id.employee_in_out_row);
                this.rowView = itemView;
            }
        }
    }

    /**
     * Rows for the budget dialogs: a number starting at 1, the client label, and the spent time
     * from getHeight, read as seconds by formatSecondsAsHrsMns. getItem returns the position, not
     * the row item.
     */
    private class BudgetAdapter extends BaseAdapter {
        ArrayList<BoxSize> clientsList;
        private LayoutInflater inflater = null;

        BudgetAdapter(ArrayList<BoxSize> clientsList) {
            this.clientsList = clientsList;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return clientsList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            BudgetRowHolder holder;
            BoxSize budget = clientsList.get(position);

            if (convertView == null) {
                holder = new BudgetRowHolder();
                convertView = inflater.inflate(R.layout.sd_budget_list_row, parent, false);
                holder.slNoText = (TextView) convertView.findViewById(R.id.sl_no);
                holder.clientNameText = (TextView) convertView.findViewById(R.id.client_name);
                holder.spendHoursText = (TextView) convertView.findViewById(R.id.spend_hours);
                holder.dividerView = convertView.findViewById(R.id.view_divider);
                convertView.setTag(holder);
            } else {
                holder = (BudgetRowHolder) convertView.getTag();
            }

            if (budget != null) {
                holder.slNoText.setText(String.valueOf(position + 1));
                holder.clientNameText.setText(budget.getLabel());
                holder.spendHoursText.setText(formatSecondsAsHrsMns(budget.getHeight()));

                // The divider is hidden under the last row only.
                if (position == clientsList.size() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;

        }

        class BudgetRowHolder {
            TextView slNoText, clientNameText, spendHoursText;
            View dividerView;

        }
    }

    /**
     * Filters allIndividuals by name prefix. The watcher passes an upper-case query, so names are
     * upper-cased before the prefix check. An empty query gives back the full list.
     */
    private class IndividualFilter extends Filter {


        /**
         * Runs on a worker thread. For an empty query the result is allIndividuals itself, not a
         * copy, so the picker's flags and removals act on that same list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            searchActive = Boolean.FALSE;
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<SelectOption> filteredList = new ArrayList<>();
                for (int i = 0; i < allIndividuals.size(); i++) {

                    if (allIndividuals.get(i).label.toUpperCase(Locale.US).startsWith(constraint.toString())) {
                        filteredList.add(allIndividuals.get(i));
                    }
                }

                filterResults.count = filteredList.size() + 1;
                filterResults.values = filteredList;

                searchActive = Boolean.TRUE;
            } else {
                filterResults.count = allIndividuals.size();
                filterResults.values = allIndividuals;

            }

            return filterResults;


        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. An empty result swaps the recycler for the no-data layout
            // before the adapter gets the list.
            ArrayList<SelectOption> individuals = (ArrayList<SelectOption>) filterResults.values;
            if (individuals.size() == 0) {

                emptySearchLayout.setVisibility(View.VISIBLE);
                individualsRecyclerView.setVisibility(View.GONE);
            } else {

                emptySearchLayout.setVisibility(View.GONE);
                individualsRecyclerView.setVisibility(View.VISIBLE);
            }

            individualCheckAdapter.replaceItems(individuals);

        }


    }

    /**
     * Read-only name list used for the individuals chosen in the reason dialog and in the comment
     * dialog; setIndividuals swaps the list reference.
     */
    private class IndividualAdapter extends BaseAdapter {

        private List<SelectOption> individuals;
        private LayoutInflater inflater;

        IndividualAdapter(List<SelectOption> individuals) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.individuals = individuals;
        }

        public void setIndividuals(List<SelectOption> individuals) {
            this.individuals = individuals;
            notifyDataSetChanged();
        }

        public int getCount() {
            return individuals.size();
        }

        public Object getItem(int position) {
            return individuals.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.row_individual_employee_time_in_out, parent, false);
                TextView nameText = (TextView) convertView.findViewById(R.id.textViewIndividualName);
                View dividerView = convertView.findViewById(R.id.view);
                nameText.setText(individuals.get(position).label);
                if (position == individuals.size() - 1)
                    dividerView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Checkbox rows of the individual picker over displayedList, which is allIndividuals or a
     * filtered subset of it. Checks go through onCheckChanged and the model's selected flag.
     */
    private class IndividualCheckAdapter extends RecyclerView.Adapter<IndividualCheckAdapter.IndividualsCheckRowHolder> {
        ArrayList<SelectOption> displayedList;
        LayoutInflater inflater;

        public IndividualCheckAdapter(ArrayList<SelectOption> individuals) {
            displayedList = individuals;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // handles a check change of an individual row
        private void onCheckChanged(IndividualsCheckRowHolder holder, CompoundButton buttonView, boolean isChecked) {
            // When punchData.minute is 0, only one individual is allowed: a check is undone with
            // an alert when one is already selected in the dialog or another picker row is
            // checked. Otherwise several may be checked. A permitted check goes through
            // onIndividualToggled, which may ask screening questions first. An uncheck clears the
            // flag and drops the individual from selectedIndividuals.
            try {
                // The position is read at click time, so it stays correct after the list changes.
                int position = holder.getAbsoluteAdapterPosition();
                if (punchData.minute == 0) {
                    // only one individual can be selected
                    if (isChecked) {
                        if (selectedIndividuals.size() != 0 || hasOtherCheckedIndividual(displayedList.get(position))) {
                            buttonView.setChecked(!isChecked);
                            new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title),
                                    "Multiple individuals are not enabled for indirect punch in at this time", "Ok");
                            return;
                        }
                        onIndividualToggled(displayedList.get(position), position);
                        return;
                    }
                    displayedList.get(position).selected = false;
                    if (selectedIndividuals.contains(displayedList.get(position)))
                        selectedIndividuals.remove(displayedList.get(position));
                } else {
                    if (isChecked && !selectedIndividuals.contains(displayedList.get(position))) {
                        onIndividualToggled(displayedList.get(position), position);
                        return;
                    }
                    if (!isChecked) {
                        displayedList.get(position).selected = isChecked;
                        selectedIndividuals.remove(displayedList.get(position));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Object getItem(int position) {
            return displayedList.get(position);

        }

        @Override
        public int getItemCount() {
            return displayedList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One view type per position, so a holder is only reused for the row it was made for.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public void replaceItems(ArrayList<SelectOption> clients) {
            this.displayedList = clients;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(IndividualsCheckRowHolder holder, final int position) {
            try {
                // The box mirrors the model's selected flag on every bind.
                if (displayedList.get(position).selected) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setText(displayedList.get(position).label);
                holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(holder, buttonView, isChecked));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public IndividualsCheckRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.row_punchin_individual_row, parent, false);
            return new IndividualsCheckRowHolder(view);
        }

        class IndividualsCheckRowHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            public IndividualsCheckRowHolder(View itemView) {
                super(itemView);
                this.checkBox = (CheckBox) itemView.findViewById(R.id.checkIndividual);

            }
        }

    }

    /**
     * Opens the picker for the program's individuals. It removes already-selected individuals from
     * allIndividuals by code, shows the rest with checkboxes and filters them through
     * IndividualFilter as the search text changes. Done and Cancel hand over to
     * applyIndividualSelection and cancelIndividualSelection.
     */
    public void showIndividualPicker() {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.employee_punchin_individuallist_dialog);
            individualsRecyclerView = (RecyclerView) dialog.findViewById(R.id.individuals_recyclerview);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.allowable_cancel_button);
            TextView doneButton = (TextView) dialog.findViewById(R.id.allowable_done_button);
            EditText searchEditText = (EditText) dialog.findViewById(R.id.editTextSearch);
            emptySearchLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutNoData);
            new AppUtils().setupSearchField(this, searchEditText);


            cancelButton.setOnClickListener(view -> cancelIndividualSelection(dialog, view));
            doneButton.setOnClickListener(view -> applyIndividualSelection(dialog, view));
            dialog.findViewById(R.id.imageViewClear).setOnClickListener(view -> clearSearchText(searchEditText, view));

            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The query is trimmed before filtering, so spaces typed around a name do not
                    // hide matches.
                    String query = s.toString().trim().toUpperCase(Locale.US);
                    getFilter().filter(query);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            individualsRecyclerView.setVisibility(View.VISIBLE);

            // remove the already selected individuals from list.
            if (selectedIndividuals != null && allIndividuals != null) {
                for (int i = 0; i < selectedIndividuals.size(); i++) {
                    for (int j = 0; j < allIndividuals.size(); j++) {
                        if (allIndividuals.get(j).code == selectedIndividuals.get(i).code) {
                            allIndividuals.remove(j);
                        }
                    }
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            individualsRecyclerView.setLayoutManager(layoutManager);

            DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.drawable_line_divider_recycler_view));
            individualsRecyclerView.addItemDecoration(itemDecoration);

            individualCheckAdapter = new IndividualCheckAdapter(allIndividuals);
            individualsRecyclerView.setAdapter(individualCheckAdapter);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the details of one punch. inout 1 picks the punch-in comment (firstName) and reason id
     * (ageYears); any other value picks the punch-out comment (lastName) and reason id (heightCm).
     * getReasonText turns the reason ids into labels.
     */
    private void showCommentDialog(int position, int inout) {
        try {
            Dialog commentDialog = AppUtils.createCustomDialog(this, R.layout.employee_time_in_out_comment_dailog);
            TextView commentTextView = (TextView) commentDialog.findViewById(R.id.comment_text);
            ListView individualListView = (ListView) commentDialog.findViewById(R.id.listviewIndividual);
            LinearLayout emptyIndividualLayout = (LinearLayout) commentDialog.findViewById(R.id.linearLayoutEmptyIndividuals);

            commentTextView.setMovementMethod(new ScrollingMovementMethod());
            String timeProgramText = punchData.lineItems.get(position).referralSource;
            ((TextView) commentDialog.findViewById(R.id.history_program_text)).setText(timeProgramText);

            if (inout == 1) {
                commentTextView.setText(punchData.lineItems.get(position).firstName);
                String reasonInCText = getReasonText(punchData.lineItems.get(position).ageYears);
                ((TextView) commentDialog.findViewById(R.id.history_reason_text)).setText(reasonInCText);

            } else {
                commentTextView.setText(punchData.lineItems.get(position).lastName);
                String reasonOutCText = getReasonText(punchData.lineItems.get(position).heightCm);
                ((TextView) commentDialog.findViewById(R.id.history_reason_text)).setText(reasonOutCText);

            }
            ((TextView) commentDialog.findViewById(R.id.history_department_text)).setText(punchData.lineItems.get(position).notes);
            commentDialog.findViewById(R.id.employee_cancel_button).setOnClickListener(view -> dismissCommentDialog(commentDialog, view));


            ArrayList<SelectOption> individualArrayList = new ArrayList<>();
            // The punch's clients are listed; with none, the empty layout shows instead.
            if (punchData.lineItems.get(position) != null && punchData.lineItems.get(position).lineItems != null) {
                for (Pair2 pair : punchData.lineItems.get(position).lineItems) {
                    SelectOption selectOption = new SelectOption();
                    selectOption.code = pair.y;
                    selectOption.label = pair.label;
                    selectOption.selected = true;
                    individualArrayList.add(selectOption);
                }
            }

            if (!individualArrayList.isEmpty()) {

                individualListView.setAdapter(new IndividualAdapter(individualArrayList));
                new AppUtils().setListViewHeight(individualListView);

                individualListView.setVisibility(View.VISIBLE);
                emptyIndividualLayout.setVisibility(View.GONE);
            } else {
                emptyIndividualLayout.setVisibility(View.VISIBLE);
                individualListView.setVisibility(View.GONE);

            }

            commentDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A disabled Done button is also greyed, so the blocked state is visible.
     */
    private void disableView(TextView view) {
        view.setEnabled(false);
        view.setTextColor(getResources().getColor(R.color.text_blue_disabled_color));
    }

    private void enableView(TextView view) {
        view.setEnabled(true);
        view.setTextColor(getResources().getColor(R.color.text_blue_color));
    }

    // builds the punch entry that is stored offline when the save request fails
    private ArrayList<Patient2> buildPunchList(FormData requestData, int reasonId) {
        // Punched out: a new entry numbered punchSequence + 1 goes to the front, so a highest
        // stored id of 12 gives 13. Punched in: the latest entry is replaced by a copy that keeps
        // its punch-in fields and adds the punch-out reason, comment and current time. Either way,
        // the entry is also returned alone for saving.
        ArrayList<Patient2> punchList = new ArrayList<>();
        try {
            Patient2 punch = new Patient2();
            if (punchData == null)
                punchData = new Invoice();
            if (punchData.lineItems == null)
                punchData.lineItems = new ArrayList<>();
            if (punchState == STATE_PUNCH_OUT) {
                punch.visitId = punchSequence + 1;
                punch.inReason = requestData.reasonName;
                punch.ageYears = reasonId;
                punch.firstName = requestData.comments;
                punch.userId = userInfo.userId;
                punch.gender = new AppUtils().getCurrentTime12hSeconds();
                punch.referralSource = requestData.programName;
                punch.lastVisitDays = requestData.programId;
                punch.groupId = requestData.groupId;
                punch.groupName = requestData.groupName;
                punch.notes = requestData.departmentName;
                punch.rating = requestData.departmentId;
                ArrayList<Pair2> clientVsService = new ArrayList<>();
                if (selectedIndividuals != null && !selectedIndividuals.isEmpty()) {
                    for (SelectOption selectOption : selectedIndividuals) {
                        Pair2 clientWithService = new Pair2();
                        clientWithService.y = (selectOption.code);
                        clientWithService.label = (selectOption.label);
                        clientWithService.x = 0;
                        clientVsService.add(clientWithService);
                    }
                }
                punch.lineItems = clientVsService;
                punchData.lineItems.add(0, punch);
            } else {
                // update the details of this punch
                punch.visitId = punchSequence;
                punch.inReason = punchData.lineItems.get(0).inReason;
                punch.firstName = punchData.lineItems.get(0).firstName;
                punch.gender = punchData.lineItems.get(0).gender;
                punch.ageYears = punchData.lineItems.get(0).ageYears;
                punch.outReason = requestData.reasonName;
                punch.heightCm = reasonId;
                punch.lastName = requestData.comments;
                punch.maritalStatus = new AppUtils().getCurrentTime12hSeconds();
                punch.userId = userInfo.userId;
                punch.referralSource = requestData.programName;
                punch.lastVisitDays = requestData.programId;
                punch.groupId = requestData.groupId;
                punch.groupName = requestData.groupName;
                punch.notes = requestData.departmentName;
                punch.rating = requestData.departmentId;
                ArrayList<Pair2> clientVsService = new ArrayList<>();
                if (selectedIndividuals != null && !selectedIndividuals.isEmpty()) {
                    for (SelectOption selectOption : selectedIndividuals) {
                        Pair2 clientWithService = new Pair2();
                        clientWithService.y = (selectOption.code);
                        clientWithService.label = (selectOption.label);
                        clientWithService.x = 0;
                        clientVsService.add(clientWithService);
                    }
                }
                punch.lineItems = clientVsService;
                punchData.lineItems.remove(0);
                punchData.lineItems.add(0, punch);

            }
            punchList.add(punch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return punchList;
    }

    /**
     * Converts "hh:mm:ss aa" to "hh:mm aa", for example "01:05:30 PM" to "01:05 PM". An empty
     * string or a parse failure gives "".
     */
    private String formatTime12h(String twentyFourHrTime) {
        SimpleDateFormat sdf, requiredFormat;
        Date d;
        String time12 = "";
        try {
            if (!twentyFourHrTime.equals("")) {
                sdf = new SimpleDateFormat("hh:mm:ss aa", Locale.US);
                d = sdf.parse(twentyFourHrTime);
                requiredFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                time12 = requiredFormat.format(d);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time12;
    }

    /**
     * Sums today's worked time as "HH:mm:ss". Closed punches add out minus in; a punch whose out
     * time is earlier than its in time counts 0 and gets visitCount 1. While punched in, the open
     * punch at index 0 adds now minus its in time, floored at 0. Example: 08:00:00 AM to 12:00:00
     * PM plus an open punch from 01:00:00 PM, at 03:30:00 PM, gives 06:30:00.
     */
    private String computeElapsedTime() {
        long outTimeMillis;
        long inTimeMillis;

        try {
            long totalTimeElapsed = 0, timeElapsedSinceLastPunch = 0;
            int startPos = punchState == STATE_PUNCH_OUT ? 0 : 1;// when punched in, the most recent punch is counted up to the current time below
            int punchSize = punchData.lineItems.size();
            for (int j = startPos; j < punchSize; j++) {
                if (punchData.lineItems.get(j).maritalStatus != null && !punchData.lineItems.get(j).maritalStatus.equalsIgnoreCase("")) {
                    if (punchData.lineItems.get(j).gender != null && !punchData.lineItems.get(j).gender.equalsIgnoreCase("")) {
                        outTimeMillis = durationToMillis(punchData.lineItems.get(j).maritalStatus);
                        inTimeMillis = durationToMillis(punchData.lineItems.get(j).gender);
                        long timeDiff = outTimeMillis - inTimeMillis;
                        if (timeDiff < 0) {
                            punchData.lineItems.get(j).visitCount = 1;
                            timeDiff = 0;
                        }
                        totalTimeElapsed = totalTimeElapsed + timeDiff;

                    }
                }
            }

            if (punchState == STATE_PUNCH_IN) {
                String currentTimeString = new AppUtils().getCurrentTime12hSeconds();
                outTimeMillis = durationToMillis(currentTimeString);// get current time
                inTimeMillis = durationToMillis(punchData.lineItems.get(0).gender);// get most recent punch in time

                timeElapsedSinceLastPunch = outTimeMillis - inTimeMillis;
                if (timeElapsedSinceLastPunch < 0)
                    timeElapsedSinceLastPunch = 0;
                if (timeElapsedSinceLastPunch < 0) {
                    punchData.lineItems.get(0).visitCount = 1;
                }
                totalTimeElapsed = totalTimeElapsed + timeElapsedSinceLastPunch;
            }

            // create string representation of milliseconds elapsed
            long seconds = (totalTimeElapsed / 1000) % 60;
            long minutes = (totalTimeElapsed / (1000 * 60)) % 60;
            long hours = (totalTimeElapsed / (1000 * 60 * 60)) % 24;

            String sec = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
            String min = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
            String hrs = hours < 10 ? "0" + hours : String.valueOf(hours);
            String totalHrs = hrs + ":" + min + ":" + sec;
            return totalHrs;// return the total time elapsed
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception, such as a time that cannot be parsed, yields 00:00:00.
        return "00:00:00";
    }

    /**
     * Milliseconds since midnight of a 12-hour "hh:mm:ss a" time. Example: "01:30:00 PM" becomes
     * "13:30:00", which is 48,600,000. Null or empty gives 0.
     */
    private long durationToMillis(String hmsTimestamp) {
        long duration = 0;
        if (hmsTimestamp != null && !hmsTimestamp.equalsIgnoreCase("")) {
            hmsTimestamp = toTwentyFourHour(hmsTimestamp);
            String[] timeElems = hmsTimestamp.split(":");
            duration = (Integer.parseInt(timeElems[0]) * 60 * 60 * 1000) + (Integer.parseInt(timeElems[1]) * 60 * 1000) + (Integer.parseInt(timeElems[2]) * 1000);
        }
        return duration;
    }

    /**
     * Sets each chronometer's base to now minus the time already worked, so the display starts at
     * that value. The week total is the stored week time (punchData.customerPhone, else
     * userInfo.weekTime) plus today. Example: 10:00:00 stored and 02:00:00 today put the week base
     * 43,200,000 ms back. The timers start only when punched in; with no punches, today shows
     * zero.
     */
    private void updateChronometers() {
        try {
            if (punchData != null && punchData.lineItems != null && punchData.lineItems.size() > 0) {
                if (!punchData.customerPhone.equalsIgnoreCase("")) {
                    String todayTime = computeElapsedTime();
                    long weekTime = timeToMillis(punchData.customerPhone) + timeToMillis(todayTime);
                    weekChronometer.setBase(SystemClock.elapsedRealtime() - weekTime);
                    todayChronometer.setBase(SystemClock.elapsedRealtime() - timeToMillis(todayTime));
                } else if (!userInfo.weekTime.equalsIgnoreCase("")) {
                    String todayTime = computeElapsedTime();
                    long weekTime = timeToMillis(userInfo.weekTime) + timeToMillis(todayTime);
                    weekChronometer.setBase(SystemClock.elapsedRealtime() - weekTime);
                    todayChronometer.setBase(SystemClock.elapsedRealtime() - timeToMillis(todayTime));
                }
                if (punchState == STATE_PUNCH_IN) {
                    todayChronometer.start();
                    weekChronometer.start();
                }

            } else {
                if (punchData != null && !punchData.customerPhone.equalsIgnoreCase("")) {
                    weekChronometer.setBase(SystemClock.elapsedRealtime() - timeToMillis(punchData.customerPhone));
                    todayChronometer.setBase(SystemClock.elapsedRealtime());
                } else {
                    String s = userInfo.weekTime;
                    if (s != null && !s.equalsIgnoreCase("")) {
                        weekChronometer.setBase(SystemClock.elapsedRealtime() - timeToMillis(userInfo.weekTime));
                        todayChronometer.setBase(SystemClock.elapsedRealtime());
                    } else {
                        weekChronometer.setBase(SystemClock.elapsedRealtime());
                        todayChronometer.setBase(SystemClock.elapsedRealtime());
                    }
                }
            }

            // The button offers the opposite of the current state.
            punchInOutText.setText(punchState == STATE_PUNCH_IN ? "Punch Out" : "Punch In");
            punchInOutImage.setImageResource(punchState == STATE_PUNCH_IN ? R.drawable.ic_punch_out : R.drawable.ic_punch_in);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Milliseconds of an "H:mm:ss" duration with no 12-hour conversion, so hours past 23 are kept:
     * "40:15:00" gives 144,900,000. Null or empty gives 0.
     */
    private long timeToMillis(String time) {
        long inMills = 0;
        if (time != null && !time.equalsIgnoreCase(""))
        {
            String[] timeElement = time.split(":");

            inMills = (Integer.parseInt(timeElement[0]) * 60 * 60 * 1000) + (Integer.parseInt(timeElement[1]) * 60 * 1000) + (Integer.parseInt(timeElement[2]) * 1000);
        }
        return inMills;
    }

    /**
     * Formats seconds as padded hours and minutes, dropping leftover seconds. Example: 3725 drops
     * 5 to 3720, which is 62 minutes, shown as "01 Hrs 02 Mns ".
     */
    private String formatSecondsAsHrsMns(int time) {
        String Hrs, Mns;

        // Always Subtract the lower units
        long allMinutes = time;
        allMinutes = allMinutes - (allMinutes % 60);

        allMinutes = allMinutes / 60;
        long Minutes = allMinutes % 60;
        long Hours = (allMinutes - Minutes) / 60;
        Hrs = padTwoDigits((int) Hours) + " Hrs ";
        Mns = padTwoDigits((int) Minutes) + " Mns ";
        return Hrs + Mns;

    }

    /**
     * Pads to two digits: 0 or less gives "00", 1 to 9 get a leading zero, and 10 and up are
     * unchanged.
     */
    private String padTwoDigits(int hours) {
        String HourText;

        if (hours <= 0) {
            HourText = "00";
        } else if (hours / 10 == 0) {
            // padding
            HourText = "0" + hours;
        } else {
            // Non Padding
            HourText = String.valueOf(hours);
        }
        return HourText;

    }

    /**
     * Seconds of an "H:mm:ss" string: "02:30:15" gives 9015. Malformed or null input gives 0,
     * because each failure is caught before the sum is taken.
     */
    private int timeToSeconds(String time) {
        int totalSecs = 0;
        int hours, minutes, seconds;
        try {
            String[] timeElement = time.split(":");
            hours = Integer.parseInt(timeElement[0]);
            minutes = Integer.parseInt(timeElement[1]);
            seconds = Integer.parseInt(timeElement[2]);
            totalSecs = hours * 3600 + minutes * 60 + seconds;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSecs;
    }

    /**
     * Names of the program's departments with sdsDeptExists 1, listed by the department dialogs
     * when a department with sdsDeptExists 0 is picked.
     */
    private ArrayList<String> namesForProgram(ArrayList<Rating> options, int programID) {
        ArrayList<String> programSortedDepartments = new ArrayList<String>();
        try {
            for (int i = 0; i < options.size(); i++) {
                Rating temp = options.get(i);
                if (temp.therapyId == programID && temp.sdsDeptExists == 1)
                    programSortedDepartments.add(temp.depDescription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return programSortedDepartments;
    }

    /**
     * Same filter as namesForProgram, but it returns the Rating objects; loadDepartments uses the
     * count.
     */
    private ArrayList<Rating> filterActiveByProgram(ArrayList<Rating> options, int programID) {
        ArrayList<Rating> programSortedDepartments = new ArrayList<Rating>();
        try {
            int n = options.size();
            Rating temp;
            for (int i = 0; i < n; i++) {
                temp = options.get(i);
                if (temp.therapyId == programID && temp.sdsDeptExists == 1)
                    programSortedDepartments.add(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return programSortedDepartments;
    }


    /**
     * Keeps only the program's departments: those with sdsDeptExists 1 first, then those with 0,
     * each group in input order. Other sdsDeptExists values are dropped.
     */
    private ArrayList<Rating> sortByProgram(ArrayList<Rating> options, int programID) {
        ArrayList<Rating> programSortedDepartments = new ArrayList<Rating>();
        try {
            int n = options.size();
            Rating temp;

            // accessible departments first
            for (int i = 0; i < n; i++) {
                temp = options.get(i);
                if (temp.therapyId == programID && temp.sdsDeptExists == 1) {
                    programSortedDepartments.add(temp);

                }
            }

            // then the inaccessible ones
            for (int i = 0; i < n; i++) {
                temp = options.get(i);

                if (temp.therapyId == programID && temp.sdsDeptExists == 0) {
                    programSortedDepartments.add(temp);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return programSortedDepartments;
    }

    /**
     * Index in punchData.payments of the first program with that code, or 0, the Select row, when
     * none matches.
     */
    private int indexOfProgram(int program) {
        int index = 0;
        int numPrograms = 0;
        try {
            numPrograms = punchData.payments.size();
            for (int i = 0; i < numPrograms; i++) {
                if (punchData.payments.get(i).code == program) {
                    index = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * Index of the first option whose code matches id, or 0 when none does; the callers pass
     * reason lists.
     */
    private int indexOfIndividual(int id, ArrayList<SelectOption> items) {
        int index = 0;
        int n = 0;
        try {
            n = items.size();
            for (int i = 0; i < n; i++) {
                if (items.get(i).code == id) {
                    index = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * Label of the reason with that id, or "" when reasons are not loaded or none matches.
     */
    private String getReasonText(int reason) {
        String out = "";
        int numReasons = 0;
        try {
            if (reasonData != null && reasonData.parts != null)
                numReasons = reasonData.parts.size();
            for (int i = 0; i < numReasons; i++) {
                if (reasonData.parts.get(i).code == reason) {
                    out = reasonData.parts.get(i).label;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    private InputFilter createTagFilter() {

        InputFilter inputFilter = null;
        try {
            inputFilter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Returning null keeps the typed text, and returning "" replaces it with
                    // nothing, so a source of exactly "<", ">" or "<>" is dropped.
                    if (source != null && "<>".contains(("" + source))) {
                        return "";
                    }
                    return null;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputFilter;
    }

    /**
     * Reasons of size 2 only, used for SEMP programs.
     */
    private ArrayList<SelectOption> filterTypeTwoOnly(ArrayList<SelectOption> reasonItems) {
        ArrayList<SelectOption> selectOptions = new ArrayList<>();
        try {
            for (int i = 0; i < reasonItems.size(); i++) {
                if (reasonItems.get(i).size == 2) {
                    selectOptions.add(reasonItems.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectOptions;
    }

    /**
     * Every reason whose size is not 2, used for the other programs.
     */
    private ArrayList<SelectOption> excludeTypeTwo(ArrayList<SelectOption> reasonItems) {
        ArrayList<SelectOption> selectOptions = new ArrayList<>();
        try {
            for (int i = 0; i < reasonItems.size(); i++) {
                if (reasonItems.get(i).size != 2) {
                    selectOptions.add(reasonItems.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectOptions;
    }

    /**
     * Removes reasons of size 0 in place. The index steps back after each removal, so the element
     * moved into that slot is checked too. Example: sizes [0, 1, 0, 0, 2] leave [1, 2].
     */
    private ArrayList<SelectOption> removeUnselected(ArrayList<SelectOption> reasonlist) {
        if (reasonlist != null) {

            try {
                for (int i = 0; i < reasonlist.size(); i++) {
                    if (reasonlist.get(i).size == 0) {
                        reasonlist.remove(i);
                        i--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reasonlist;
    }

    /**
     * Today's unsent save XML for the user, or null when the read fails; SavePunchTask treats null
     * and empty the same way.
     */
    private String getPendingSaveXml() {
        try {
            return new OfflineSyncStore(getApplicationContext()).getTimeInOutSaveXml(new AppUtils().getCurrentDate(), userInfo.userId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // escapes the characters that would break the request XML
    private String escapeXml(String text) {
        if (text == null)
            return null;
        // "&" is replaced first, so the "&" of the later entities is not escaped again. Example:
        // "a<b & c" becomes "a&lt;b &amp; c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Converts "hh:mm:ss a" to "HH:mm:ss". A parse failure returns null, which makes
     * durationToMillis throw and its caller fall back.
     */
    private String toTwentyFourHour(String time) {
        SimpleDateFormat df_in;
        SimpleDateFormat df_out;
        Date date;
        String out = null;
        try {
            df_in = new SimpleDateFormat("hh:mm:ss a", Locale.US);
            df_out = new SimpleDateFormat("HH:mm:ss", Locale.US);
            date = df_in.parse(time);
            out = df_out.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }


    /**
     * Callback from TimeCaptureSync with a server reply for a pending save. The reply replaces
     * punchData, its punches and clients are stored with the same id arithmetic as
     * LoadDetailsTask, and the list, timers and last punch status are refreshed. punchState is not
     * changed here; the stored status uses its current value.
     */
    @Override
    public void onTimeCaptureSaved(Invoice punchResult) {
        try {
            String strPunchTime = new AppUtils().getCurrentTime12hSeconds();
            punchData = punchResult;
            if (punchResult != null) {
                ArrayList<Patient2> punchesOrig = new ArrayList<>(punchData.lineItems);
                Collections.reverse(punchesOrig);
                int punchEntryID = new OfflineSyncStore(getApplicationContext()).saveTimeInOutEntries(punchesOrig, Boolean.TRUE, userInfo.userId) - punchesOrig.size();
                for (Patient2 patient2 : punchesOrig) {
                    punchEntryID++;
                    if (patient2.lineItems != null) {
                        new OfflineSyncStore(getApplicationContext()).saveTimeCaptureClients(patient2.lineItems, userInfo.userId, punchEntryID);
                    }
                }
                updateChronometers();

                ArrayList<Patient2> punchList = punchData.lineItems;
                if (punchList != null && punchList.size() > 0) {
                    punchAdapter.setPunches(punchData.lineItems);
                    punchListView.setVisibility(View.VISIBLE);
                    emptyPunchLayout.setVisibility(View.GONE);
                } else {
                    punchListView.setVisibility(View.GONE);
                    emptyPunchLayout.setVisibility(View.VISIBLE);
                }

                String punchStatus = punchState == STATE_PUNCH_IN ? "Punch Out" : "Punch In";
                new OfflineSyncStore(getApplicationContext()).updateLastPunchStatus(punchStatus + " Today at " + strPunchTime, userInfo.employeeId, punchState);
                userInfo.punchStatus = punchStatus + " Today at " + strPunchTime;
                ((GlobalData) getApplicationContext()).setCurrentUser(userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When location settings are fine, the last location is fetched only if permission is held and
     * location is on; otherwise the unsatisfied-settings path runs.
     */
    @Override
    public void onSettingsSatisfied(View view, String warningType) {
        if (new PermissionChecker(this).checkLocationPermission() && new LocationHelper(this).isLocationEnabled())
            locationHelper.fetchLastLocation(view);
        else
            onSettingsResolutionNeeded(view, warningType);
    }

    @Override
    public void onSubmitWithDate(ServiceScreeningQuestions questions, int selectedPosition, Calendar effectiveDate, String formatDate) {

    }

    @Override
    public void onAvailabilityChanged(boolean enabled) {
    }

    /**
     * Provider on clears the flag; provider off sets it and drops the last location, so the next
     * save reports no location.
     */
    @Override
    public void onProviderStateChanged(boolean enabled) {
        if (enabled) {
            locationPermitted = false;

        } else {
            locationPermitted = true;
            lastLocation = null;
        }
        ((GlobalData) getApplicationContext()).setLocationDisabled(locationPermitted);
    }

    /**
     * Called when the location settings are not satisfied.
     *
     * @param view        The clicked view
     * @param warningType "STOP" or "WARNING"
     */
    @Override
    public void onSettingsResolutionNeeded(View view, String warningType) {
        // While punched in, the GPS messages are skipped and the punch continues with no location.
        if (punchState != STATE_PUNCH_OUT) {
            onLocationFound(null, view);
            return;
        }
        String stopMessage = "";
        String warningMessage = "";
        GPSPunchInMessage gpsMessages = null;

        GlobalData globals = (GlobalData) getApplicationContext();
        // The messages come from the program config; missing ones stay empty.
        if (globals.getProgramConfig() != null &&
                globals.getProgramConfig().punchMessage != null) {
            gpsMessages = globals.getProgramConfig().punchMessage;
        }
        if (gpsMessages != null) {
            stopMessage = gpsMessages.getGpsPunchInStopMessage() != null ? gpsMessages.getGpsPunchInStopMessage() : "";
            warningMessage = gpsMessages.getGpsPunchInWarningMessage() != null ? gpsMessages.getGpsPunchInWarningMessage() : "";
        }

        // STOP shows a blocking alert, WARNING asks whether to continue, and any other type does
        // nothing.
        if (warningType.toUpperCase().equals(AlertLevel.STOP.name())) {
            new AppUtils().showStopAlert(EmployeeTimeInOutActivity.this, stopMessage);
        } else if (warningType.toUpperCase().equals(AlertLevel.WARNING.name())) {
            showWarningDialog(warningMessage, view);
        }
    }

    // Callback from LocationTracker

    @Override
    public void onLocationFound(Location location, View triggerView) {
        // Stores the location (null when none is available) and re-clicks the Done view with
        // ignoreWarning set, so onReasonSaveClick now passes the location gate.
        lastLocation = location;
        TextView textView = (TextView) triggerView;
        ignoreWarning = true;
        textView.callOnClick();
    }

    @Override
    public Filter getFilter() {
        return new IndividualFilter();
    }

    /**
     * Decides whether checking an individual needs screening first. minHours 1 on the program with
     * max 0 on the individual opens the screening dialog in blocking mode. minHours 0 with max 0
     * and step 1 opens it but allows selection. Any other mix checks the row at once. Screening
     * results come back in onSubmit or onSubmitWithAttestation.
     */
    private void onIndividualToggled(SelectOption option, int optionPosition) {
        Facility facility = (Facility) programSpinner.getSelectedItem();
        int FORCE_SCREENING = facility.minHours;
        if (FORCE_SCREENING == 1 && option.max == 0) {
            // need to show the screening questions popup and block the select till the popup is submitted
            new ScreeningDialogHelper(EmployeeTimeInOutActivity.this).showScreeningDialog(option.min, option, facility.code, optionPosition, facility.maxHours, false);
        } else if (FORCE_SCREENING == 0 && option.max == 0 && option.step == 1) // no force covid screening
        {
            // the screening questions are shown but the selection is allowed
            new ScreeningDialogHelper(EmployeeTimeInOutActivity.this).showScreeningDialog(option.min, option, facility.code, optionPosition, facility.maxHours, true);

        } else {
            // allow the user to select , no force screening required
            option.selected = true;
            individualCheckAdapter.notifyItemChanged(optionPosition);
        }
    }

    /**
     * Vaccine info alert used when the rule is WARNING; Yes goes on to PunchCheckTask, and No
     * stops the punch.
     */
    public void showCovidInfoAlert() {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(EmployeeTimeInOutActivity.this, R.layout.dialog_custom);
            dialog.setCancelable(false);
            final LinearLayout layoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout layoutYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
            final TextView txtTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
            final TextView txtMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
            final TextView txtYes = (TextView) dialog.findViewById(R.id.textViewYes);
            final TextView txtNo = (TextView) dialog.findViewById(R.id.textViewNo);

            txtTitle.setText("COVID-19 Vaccine Info Alert");
            txtMessage.setText(AppUtils.fromHtml(covidReferential.getCovid19ModuleAlertMessage()));
            txtYes.setText("Yes");
            txtNo.setText("No");

            layoutYes.setOnClickListener(view -> confirmCovidAndPunch(dialog, view));
            layoutNo.setOnClickListener(v -> dismissCovidDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The answers are kept for buildClientXml. When answers came back the row is left unchecked;
     * with none it is checked.
     */
    @Override
    public void onSubmit(ServiceScreeningQuestions questions, int selectedPosition) {
        if (questions != null)
            screeningQuestions.add(questions);
        SelectOption option = (SelectOption) individualCheckAdapter.getItem(selectedPosition);
        if (questions != null) {
            option.selected = false;
        } else {
            option.selected = true;
        }
        individualCheckAdapter.notifyItemChanged(selectedPosition);
    }

    /**
     * With attestation the row is always checked, and any answers are kept.
     */
    @Override
    public void onSubmitWithAttestation(ServiceScreeningQuestions questions, int selectedPosition) {
        if (questions != null)
            screeningQuestions.add(questions);
        SelectOption option = (SelectOption) individualCheckAdapter.getItem(selectedPosition);
        option.selected = true;
        individualCheckAdapter.notifyItemChanged(selectedPosition);


    }

    @Override
    public void onDialogRefresh() {

    }

    // utility to build individualList XML string
    private String buildClientXml(int id) {
        // Default client XML with zero and empty screening values. When screening answers exist
        // for this client id they replace it, and the last matching entry wins.
        String cXML = "<Covid19>" + 0 + "</Covid19><EligibileorNot>" + "" + "</EligibileorNot><Comments>" + "" + "</Comments>" +
                "<CovidScreeningQuestionList>" + "" + "</CovidScreeningQuestionList>" + "<CertifiedResidential>" + "" + "</CertifiedResidential>"
                + "<IsFacetoFace>" + "" + "</IsFacetoFace>";

        int isCertified;
        for (ServiceScreeningQuestions questions : screeningQuestions) {
            // create covidScreeningQuestion list for the current client
            if (questions.getClientId() == id) {
                isCertified = questions.isAttestationChecked() ? 1 : 0;
                cXML = "<Covid19>" + questions.getCovid19() + "</Covid19><EligibileorNot>" + questions.getIsEligible() + "</EligibileorNot><Comments>" + escapeXml(questions.getComments()) + "</Comments>" +
                        "<CovidScreeningQuestionList>" + buildCovidAnswersXml(questions) + "</CovidScreeningQuestionList>" + "<CertifiedResidential>" + isCertified + "</CertifiedResidential>"
                        + "<IsFacetoFace>" + questions.getIsTelehealthActive() + "</IsFacetoFace>";
            }

        }
        return cXML;
    }

    /**
     * One CovidScreeningQuestions element per answer; a missing return date gives an empty
     * EffectiveDate.
     */
    private String buildCovidAnswersXml(ServiceScreeningQuestions covidQuestions) {
        String questions = "";
        String returnDate = "";
        try {
            if (covidQuestions != null ) {
                if ( covidQuestions.getCovidQuestionsAnswerList() != null) {
                    for (ScreeingQuestionAnswer screeningQuestion : covidQuestions.getCovidQuestionsAnswerList()) {
                        if (screeningQuestion.getReturnDate() == null)
                            returnDate = "";
                        else
                            returnDate = screeningQuestion.getReturnDate();
                        questions += "<CovidScreeningQuestions><CovidScreeningQtsID>" + screeningQuestion.getCovidScreeningQtsID() + "</CovidScreeningQtsID><CovidScreeningQuestion>" + screeningQuestion.getCovidScreeningQuestion() + "</CovidScreeningQuestion><ScreeningAnswer>" + screeningQuestion.getCovidScreeningAnswerId() + "</ScreeningAnswer><EffectiveDate>" + returnDate + "</EffectiveDate><CovidScreeningDataPointList>" +
                                buildSubItemsXml(screeningQuestion.getSelectedSubItemsArrayList()) + "</CovidScreeningDataPointList></CovidScreeningQuestions>";
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }

    /**
     * One data point element per chosen sub-item; null or empty input gives "".
     */
    private String buildSubItemsXml(ArrayList<CovidScreeningQtsSubItems> covidScreeningQtsSubItemsArray) {
        String subItem = "";
        try {
            if (covidScreeningQtsSubItemsArray != null && !covidScreeningQtsSubItemsArray.isEmpty()) {
                for (CovidScreeningQtsSubItems screeningQtsSubItem : covidScreeningQtsSubItemsArray) {
                    subItem += "<CovidScreeningDataPoint><DataPointID>" + screeningQtsSubItem.getItemId() + "</DataPointID><DataItem>" + screeningQtsSubItem.getItemName() + "</DataItem></CovidScreeningDataPoint>";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subItem;
    }

    private void dismissActiveSessionDialog(android.app.Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Asks whether to punch despite the program's location warning; Yes re-clicks Done through
     * confirmPunchWarning, and No only closes.
     */
    private void showWarningDialog(String warning, View view) {
        android.app.Dialog dialog = AppUtils.createCustomDialog(EmployeeTimeInOutActivity.this, R.layout.dialog_custom);

        LinearLayout layoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout layoutYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView txtYes = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView txtNo = (TextView) dialog.findViewById(R.id.textViewNo);

        String str_message = warning;
        txtTitle.setText(getString(R.string.alert_title));
        txtMessage.setText(str_message);
        txtYes.setText("Yes");
        txtNo.setText("No");
        layoutYes.setOnClickListener(v -> confirmPunchWarning(view, dialog, v));
        layoutNo.setOnClickListener(v -> dismissPunchWarning(dialog, v));

        dialog.show();
    }

    private void dismissCommentDialog(final android.app.Dialog commentDialog, final View disabledView) {
        commentDialog.dismiss();
    }

    /**
     * The session is valid only when the profile's address equals today's system date; otherwise
     * the user is sent to login and nothing else is set up. The lists and defaultTextColors set
     * here must exist before LoadDetailsTask finishes and before any dialog opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            GlobalData globalVariables = (GlobalData) getApplicationContext();
            new AppUtils().hideKeyboard(this);// set window to not show soft keyboard by default
            setContentView(R.layout.employee_inout_list_layout);
            overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
            /* Validating the client */
            UserProfile settings = globalVariables.getUserProfile();
            if (settings == null || !settings.address
                    .equals(new AppUtils().getSystemDate())) {
                new AppUtils().redirectToLogin(this);

            } else {
                locationHelper = new LocationTracker(this, this);
                locationHelper.setUp();
                timeoutTimer = new AppDatabaseHelper(getApplicationContext(), 74);
                userInfo = globalVariables.getCurrentUser();
                // userDetails is split on commas, and its second field is shown as the name.
                String[] nameParts = globalVariables.getBillingInfo().userDetails.split(",");
                ((TextView) findViewById(R.id.textViewDate)).setText(new AppUtils().getDisplayDate());

                clientNameText = (CustomTextView) findViewById(R.id.textViewClientName);
                weekTotalText = (TextView) findViewById(R.id.textViewTotalDurationWeekTitle);
                clientNameText.setText(nameParts[1]);
                selectedIndividuals = new ArrayList<>();
                defaultTextColors = clientNameText.getTextColors();
                screeningQuestions = new ArrayList<>();

                // visitCount holds the last saved state, so the name is highlighted before the
                // load finishes.
                if (userInfo.visitCount == STATE_PUNCH_IN)
                    clientNameText.setTextColor(Color.parseColor("#1aa510"));

                ImageView userImage = (ImageView) findViewById(R.id.imageViewUser);
                TextView userNameText = (TextView) findViewById(R.id.textViewIndividualName);
                TextView jobTitleText = (TextView) findViewById(R.id.textViewJobTitle);
                new ProfileViewBinder().bindProfile(
                        userImage,
                        userNameText,
                        jobTitleText,
                        userInfo.patientId.toUpperCase(Locale.US),
                        userInfo.caseNumber,
                        userInfo.profilePhoto);


                covidReferential = globalVariables.getCovidReferential();
                // findViews must run before LoadDetailsTask, whose onPostExecute fills these
                // views.
                findViews();

                headerText.setText(getString(R.string.employee_timeInOut));
                new LoadDetailsTask().execute();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Find all view corresponding to the base layout
     */
    private void findViews() {
        try {
            punchListView = (RecyclerView) findViewById(R.id.punch_list);
            weekChronometer = (Chronometer) findViewById(R.id.chronometer_week);
            todayChronometer = (Chronometer) findViewById(R.id.chronometer_today);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            punchInOutText = (TextView) findViewById(R.id.textViewPunchInOut);
            punchInOutImage = (ImageView) findViewById(R.id.imageViewPunchInOut);
            emptyPunchLayout = (LinearLayout) findViewById(R.id.empty);
            headerText = (TextView) findViewById(R.id.head_TextView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the base method runs, because the base method finishes the
        // activity.
        ((GlobalData) getApplicationContext()).currentActivity = null;
        Intent data = new Intent();
        String punchStatus = "";
        // get punch state of user
        if (punchData != null && punchData.lineItems != null && punchData.lineItems.size() > 0) {
            punchStatus = punchState == STATE_PUNCH_OUT ? "Punched Out" : "Punched In";
            punchStatus += " Today at " + (punchState == STATE_PUNCH_OUT ? punchData.lineItems.get(0).maritalStatus : punchData.lineItems.get(0).gender);
        }
        data.putExtra(PUNCH_STATUS, punchStatus);
        setResult(RESULT_OK, data);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    // returns the punch status to the calling screen and closes this one
    private void finishWithPunchStatus() {
        try {
            String punchStatus = "";
            Intent data = new Intent();
            // get punch state of user
            if (punchData != null && punchData.lineItems != null && punchData.lineItems.size() > 0) {
                punchStatus = punchState == STATE_PUNCH_OUT ? "Punched Out" : "Punched In";
                punchStatus += " Today at " + (punchState == STATE_PUNCH_OUT ? punchData.lineItems.get(0).maritalStatus : punchData.lineItems.get(0).gender);
            }
            data.putExtra(PUNCH_STATUS, punchStatus);
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout click handler; finishWithPunchStatus sets the result before the activity is cleared
     * from GlobalData.
     */
    public void onBackClick(View view) {
        try {
            finishWithPunchStatus();
            ((GlobalData) getApplicationContext()).currentActivity = null;
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().logout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the same result as the back button, without clearing currentActivity.
     */
    public void onHomeClick(View view) {
        try {
            finishWithPunchStatus();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
            if (providerReceiver == null) {
                providerReceiver = new LocationProviderReceiver();
                registerReceiver(providerReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Marks this activity as current and reattaches the provider listener released in onStop.
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
        LocationProviderReceiver receiver = this.providerReceiver;
        if (receiver != null) {
            receiver.setListener(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any settings result other than RESULT_OK marks location as unavailable for the next
        // save.
        if (requestCode == PermissionChecker.locationRequestCode || requestCode == 2) {

            try {
                locationPermitted = resultCode != Activity.RESULT_OK;
                GlobalData globalVariable = (GlobalData) getApplicationContext();
                globalVariable.setLocationDisabled(locationPermitted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read.
        if (requestCode == PermissionChecker.locationRequestCode || requestCode == 2) {
            try {
                // When the user has chosen not to be asked again, settings are opened.
                boolean permitted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!permitted) {
                    locationPermitted = true;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        new AppUtils().showPermissionSettings("Location", this);
                    }
                } else {
                    locationPermitted = false;
                }
                GlobalData globalVariable = (GlobalData) getApplicationContext();
                globalVariable.setLocationDisabled(locationPermitted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null)
                updateReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile settings = ((GlobalData) getApplicationContext()).getUserProfile();
            if (settings == null || !settings.address
                    .equals(new AppUtils().getSystemDate())) {
                new AppUtils().redirectToLogin(this);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Release the listener so we don't leak the activity
            LocationProviderReceiver receiver = providerReceiver;
            if (receiver != null) {
                receiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops tracking and unregisters the receiver registered in onStart.
        super.onDestroy();
        try {
            if (locationHelper != null) {
                locationHelper.stopTracking();
            }

            // Unregister receiver
            if (providerReceiver != null) {
                unregisterReceiver(providerReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean state) {  // update the connection image on network change
        if (connectionButton != null)
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
    }

    @Override
    public void onDialogDismissed() {

        try {
            if (departmentSpinner != null && departmentSpinner.getAdapter().getCount() > 0) {
                departmentSpinner.setSelection(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The vaccine rule applies only when punching in: WARNING shows the info alert, STOP shows the
     * message and ends there, and any other value goes on. Punching out always goes straight to
     * PunchCheckTask.
     */
    public void onPunchClick(View view) {
        try {
            if (punchState == STATE_PUNCH_OUT)// check the covid vaccine rule before punching in
            {
                if (covidReferential.getCovid19VaccineRequired().toUpperCase().equals(AlertLevel.WARNING.name())) {
                    showCovidInfoAlert();
                } else if (covidReferential.getCovid19VaccineRequired().toUpperCase().equals(AlertLevel.STOP.name())) {
                    new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), covidReferential.getCovid19ModuleAlertMessage(), "Ok");
                } else {
                    new PunchCheckTask().execute();

                }

            } else {
                new PunchCheckTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The tag holds the row position set in PunchAdapter; 1 asks for the punch-in details.
     */
    public void onCommentIn_View(View view) {
        try {
            int position = (Integer) view.getTag();
            showCommentDialog(position, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2 asks showCommentDialog for the punch-out comment and reason.
     */
    public void onCommentOut_View(View view) {
        try {
            int position = (Integer) view.getTag();
            showCommentDialog(position, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dismissBudgetThresholdOk(android.app.Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void dismissBudgetThresholdCancel(android.app.Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void dismissBudgetStopOk(android.app.Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void dismissBudgetStopCancel(android.app.Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void dismissPunchOutCancel(android.app.Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void dismissCovidDialog(android.app.Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Yes on the vaccine alert continues with the session check.
     */
    private void confirmCovidAndPunch(android.app.Dialog dialog, View v) {
        dialog.dismiss();
        new PunchCheckTask().execute();
    }

    // unchecks all individuals and closes the picker
    private void cancelIndividualSelection(android.app.Dialog dialog, View v) {
        // Only the picker flags are cleared; selectedIndividuals keeps what it had.
        for (int i = 0; i < allIndividuals.size(); i++) {
            allIndividuals.get(i).selected = false;
        }
        dialog.dismiss();
    }

    // takes the checked individuals of the picker into the selected list
    private void applyIndividualSelection(android.app.Dialog dialog, View v) {
        // Checked rows are appended to selectedIndividuals, and the list is shown again with its
        // height recomputed.
        collectCheckedIndividuals();
        dialog.dismiss();
        individualsListView.setVisibility(View.VISIBLE);
        emptyIndividualsLayout.setVisibility(View.GONE);
        individualAdapter = new IndividualAdapter(selectedIndividuals);
        individualsListView.setAdapter(individualAdapter);
        new AppUtils().setListViewHeight(individualsListView);
        if (selectedIndividuals.size() > 0) {
            emptyIndividualsLayout.setVisibility(View.GONE);
        } else {
            emptyIndividualsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void collectCheckedIndividuals() {
        // Reads the adapter's current list, which is the filtered subset while a search is active.
        for (int i = 0; i < individualCheckAdapter.getItemCount(); i++) {
            SelectOption item = (SelectOption) individualCheckAdapter.getItem(i);
            if (item.selected) {
                selectedIndividuals.add(item);
            }
        }
    }

    // true when another individual of the picker is already checked
    private boolean hasOtherCheckedIndividual(SelectOption current) {
        // Rows are compared by reference, so the row being checked is not counted.
        if (allIndividuals != null) {
            for (SelectOption option : allIndividuals) {
                if (option != current && option.selected)
                    return true;
            }
        }
        return false;
    }

    private static void clearSearchText(EditText editText, View view) {
        // Setting null empties the field, which fires the watcher with an empty query and restores
        // the full list.
        editText.setText(null);
    }

    /**
     * ignoreWarning is set first, so the re-click of Done passes the location gate.
     */
    private void confirmPunchWarning(View view, android.app.Dialog dialog, View v) {
        TextView textView = (TextView) view;
        ignoreWarning = true;
        textView.callOnClick();
        dialog.dismiss();
    }

    private void dismissPunchWarning(android.app.Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void confirmPunchOut(android.app.Dialog dialog, View v) {
        dialog.dismiss();
        startPunchFlow();
    }

    private void dismissOvertimeCancel(android.app.Dialog dialog, TextView doneButton, View v) {
        dialog.dismiss();
        disableView(doneButton);

    }

    private void dismissOvertimeOk(android.app.Dialog dialog, TextView doneButton, View v) {
        dialog.dismiss();
        enableView(doneButton);
    }

    /**
     * Done handler of the reason dialog, also entered again by re-clicks. On the first pass, a
     * program with a location status hands over to the location checks, which re-click Done with
     * ignoreWarning set. A later pass validates, runs BudgetValidationTask when the program and
     * reason need it, and otherwise builds the request and starts SavePunchTask.
     */
    private void onReasonSaveClick(View view) {
        try {
            Facility program = ((Facility) programSpinner.getSelectedItem());
            String EMPTYSTATUS = program.note;
            // isWarningOrStop is joined with ||, so a program with a location status of warning or
            // stop goes to handleStatusClick until ignoreWarning is set. punchState does not
            // change that path.
            if ((!ignoreWarning && punchState == STATE_PUNCH_OUT && EMPTYSTATUS != null && (EMPTYSTATUS.toUpperCase().equals("WARNING") || EMPTYSTATUS.toUpperCase().equals("STOP")))
                    || (!ignoreWarning && isWarningOrStop(program))
            ) {
                handleStatusClick(view, EMPTYSTATUS);
            } else if (!ignoreWarning && punchState == STATE_PUNCH_IN && (EMPTYSTATUS != null && (EMPTYSTATUS.toUpperCase().equals("WARNING") || EMPTYSTATUS.toUpperCase().equals("STOP")))) {
                locationHelper.setTarget(view, EMPTYSTATUS);
                locationHelper.startTracking();
            } else {
                if (!hasValidationErrors()) {
                    // The budget check applies while punched out, for a program with width 1 and
                    // sequence 1 and a reason of size 1.
                    if (punchState == STATE_PUNCH_OUT && ((Facility) programSpinner.getSelectedItem()).width == 1
                            && ((Facility) programSpinner.getSelectedItem()).sequence == 1 && ((SelectOption) reasonSpinner.getSelectedItem()).size == 1) {
                        // check budget
                        new BudgetValidationTask(selectedIndividuals).execute();
                    } else {
                        SelectOption reason = (SelectOption) reasonSpinner.getSelectedItem();
                        // A Select reason (code 0) is sent with an empty name.
                        if (reason.code == 0) {
                            reason.label = "";
                        }
                        Facility facility = new Facility();
                        if (punchState == STATE_PUNCH_OUT) {
                            facility = (Facility) programSpinner.getSelectedItem();
                            if (facility.code == 0) {
                                facility.name = "";
                            }
                        } else {
                            // While punched in the spinners are locked, so program and department
                            // come from the latest punch.
                            if (punchData != null && punchData.lineItems != null) {
                                facility.code = punchData.lineItems.get(0).lastVisitDays;
                                facility.name = punchData.lineItems.get(0).referralSource;
                            }
                        }
                        Rating department = new Rating();

                        if (punchState == STATE_PUNCH_OUT) {
                            department = (Rating) departmentSpinner.getSelectedItem();
                            if (department.therapyDepartmentId == 0) {
                                department.depDescription = "";
                            }
                        } else {
                            if (punchData != null && punchData.lineItems != null) {
                                department.therapyDepartmentId = punchData.lineItems.get(0).rating;
                                department.depDescription = punchData.lineItems.get(0).notes;
                            }
                        }
                        // The dialog closes before the save starts; its views are still read
                        // below.
                        reasonDialog.dismiss();
                        FormData newPCRequest = new FormData();
                        newPCRequest.comments = commentEditText.getText().toString().trim();
                        newPCRequest.reasonName = reason.label;
                        newPCRequest.reasonId = reason.code;
                        newPCRequest.programId = facility.code;
                        newPCRequest.programName = facility.name;

                        newPCRequest.departmentId = department.therapyDepartmentId;
                        newPCRequest.departmentName = department.depDescription;
                        // individualReason marks a reason of size 1; SavePunchTask derives
                        // indirectPunch and the alarm start from it.
                        newPCRequest.individualReason = reason.size == 1;
                        // submit time in/out

                        new SavePunchTask(newPCRequest).execute();


                    }
                } else {
                    String errorMessage = buildValidationMessage();
                    new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first failed rule; buildValidationMessage checks the same rules to build the
     * text.
     */
    private boolean hasValidationErrors() {
        boolean hasError = false;
        try {
            String comments = commentEditText.getText().toString();
            // A missing reason only counts when reasonData.size is 1; the program, department,
            // individual and comment rules apply only while punched out.
            if (((SelectOption) reasonSpinner.getSelectedItem()).label.equals(selectLabel) && reasonData.size == 1)
                hasError = true;
            else if (((Facility) programSpinner.getSelectedItem()).name.equals(selectLabel) && punchState == STATE_PUNCH_OUT)
                hasError = true;
            else if (((Rating) departmentSpinner.getSelectedItem()).depDescription.equals(selectLabel) && punchState == STATE_PUNCH_OUT)
                hasError = true;
            else if ((((SelectOption) reasonSpinner.getSelectedItem()).size) == 1 && (selectedIndividuals == null || selectedIndividuals.isEmpty()) && punchState == STATE_PUNCH_OUT
                    && ((Facility) programSpinner.getSelectedItem()).sequence == 1)
                hasError = true;
            else if ((((SelectOption) reasonSpinner.getSelectedItem()).size) == 1 && (selectedIndividuals == null || selectedIndividuals.isEmpty()) && punchState == STATE_PUNCH_OUT
                    && ((Facility) programSpinner.getSelectedItem()).ordinal == 1)
                hasError = true;
            else if ((((SelectOption) reasonSpinner.getSelectedItem()).size) == 1 && (comments == null || comments.isEmpty()) && ((Facility) programSpinner.getSelectedItem()).first == 1
                    && punchState == STATE_PUNCH_OUT)
                hasError = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasError;
    }

    /**
     * Collects every missing item, each followed by "<br>". Example: no program and no department
     * give "Missing program<br>Missing department<br>". The comment rule is reported only when
     * nothing else is missing.
     */
    private String buildValidationMessage() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String comments = commentEditText.getText().toString();
            if (((SelectOption) reasonSpinner.getSelectedItem()).label.equals(selectLabel) && reasonData.size == 1)
                stringBuilder.append("Missing reason").append("<br>");
            if (((Facility) programSpinner.getSelectedItem()).name.equals(selectLabel) && punchState == STATE_PUNCH_OUT)
                stringBuilder.append("Missing program").append("<br>");
            if (((Rating) departmentSpinner.getSelectedItem()).depDescription.equals(selectLabel) && punchState == STATE_PUNCH_OUT)
                stringBuilder.append("Missing department").append("<br>");
            if ((((SelectOption) reasonSpinner.getSelectedItem()).size) == 1 && (selectedIndividuals == null || selectedIndividuals.isEmpty()) && punchState == STATE_PUNCH_OUT
                    && ((Facility) programSpinner.getSelectedItem()).sequence == 1)
                stringBuilder.append("Missing individual").append("<br>");
            else if ((((SelectOption) reasonSpinner.getSelectedItem()).size) == 1 && (selectedIndividuals == null || selectedIndividuals.isEmpty()) && punchState == STATE_PUNCH_OUT
                    && ((Facility) programSpinner.getSelectedItem()).ordinal == 1)
                stringBuilder.append("Missing individual").append("<br>");
            if (stringBuilder.toString().isEmpty()) {
                if ((((SelectOption) reasonSpinner.getSelectedItem()).size) == 1 && (comments == null || comments.isEmpty()) && ((Facility) programSpinner.getSelectedItem()).first == 1
                        && punchState == STATE_PUNCH_OUT) {
                    stringBuilder.append("Comments are required. Please add comments and try again.").append("<br>");
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * True when the program's extra field is WARNING or STOP in any case; a null program or extra
     * gives false.
     */
    private boolean isWarningOrStop(Facility facility) {
        if (facility != null) {
            try {
                if (facility.extra != null) {
                    return facility.extra.toUpperCase().equals(AlertLevel.WARNING.name()) || facility.extra.toUpperCase().equals(AlertLevel.STOP.name());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A status other than WARNING or STOP lets the punch go on at once by re-clicking Done with
     * ignoreWarning set; otherwise location tracking starts for the Done view.
     */
    private void handleStatusClick(View view, String status) {
        try {
            if (status == null || !(status.toUpperCase().equals("WARNING") || status.toUpperCase().equals("STOP"))) {
                ignoreWarning = true;
                TextView textView = (TextView) view;
                textView.callOnClick();
            } else {
                locationHelper.setTarget(view, status);
                locationHelper.startTracking();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // checks the budget of the selected individuals before punching in
    private class BudgetValidationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Asks the service whether the selected individuals are near or over budget for the
         * program, then routes to the matching dialog or straight to SavePunchTask.
         */
        String errorMessage;
        ProgressDialog progressDialog = null;
        GroupLists2 groupLists2 = null;
        String individualIds = "";
        List<SelectOption> selectedInds;

        BudgetValidationTask(List<SelectOption> selectedIndividuals) {
            selectedInds = selectedIndividuals;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            GlobalData globalVariables = (GlobalData) getApplicationContext();
            try {
                Facility program = (Facility) programSpinner.getSelectedItem();
                int programId = program != null ? program.code : 0;
                // ClientIDs come from joinIndividualIds, which runs in onPreExecute on the UI
                // thread.
                request.put("pXML", "<BudgetOverinputList><BudgetOverInput><ClientIDs>" + individualIds + "</ClientIDs><EmployeeID>"
                        + globalVariables.getCurrentUser().userId + " </EmployeeID><TherapyID>" + String.valueOf(programId)
                        + "</TherapyID><ClientServiceGroupID>" + globalVariables.getCurrentUser().userId
                        + "</ClientServiceGroupID><moduleName>Employee</moduleName></BudgetOverInput></BudgetOverinputList>");
                groupLists2 = parser.getBudgetValidation("get_SDS_BudgetSpentValidation_Mobile", request);
            } catch (Exception e) {
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMessage = null;
            individualIds = joinIndividualIds(selectedInds);
            progressDialog = ProgressDialog.show(EmployeeTimeInOutActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (errorMessage != null) {
                new AppUtils().showAlert(EmployeeTimeInOutActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                return;
            }
            // The first list is checked before the second. Depth 1 on its first row shows a dialog
            // that can continue; any other depth shows a stop dialog. With both lists empty, the
            // punch is submitted at once, built the same way as in onReasonSaveClick.
            if (groupLists2 != null && groupLists2.getFirst() != null && groupLists2.getFirst().size() > 0) {
                if (groupLists2.getFirst().get(0).getDepth() == 1) {
                    showBudgetThresholdWarningDialog(groupLists2);
                } else {
                    showBudgetStopDialog(groupLists2.getFirst(), "Budget Threshold Met");
                }
            } else if (groupLists2 != null && groupLists2.getSecond() != null && groupLists2.getSecond().size() > 0) {
                if (groupLists2.getSecond().get(0).getDepth() == 1) {
                    showBudgetThresholdDialog(groupLists2);
                } else {
                    showBudgetStopDialog(groupLists2.getSecond(), "Budget Overspend");
                }
            } else {
                SelectOption reason = (SelectOption) reasonSpinner.getSelectedItem();
                if (reason.code == 0) {
                    reason.label = "";
                }
                Facility facility = new Facility();
                if (punchState == STATE_PUNCH_OUT) {
                    facility = (Facility) programSpinner.getSelectedItem();
                    if (facility.code == 0) {
                        facility.name = "";
                    }
                } else {
                    if (punchData != null && punchData.lineItems != null) {
                        facility.code = punchData.lineItems.get(0).lastVisitDays;
                        facility.name = punchData.lineItems.get(0).referralSource;
                    }
                }
                Rating department = new Rating();

                if (punchState == STATE_PUNCH_OUT) {
                    department = (Rating) departmentSpinner.getSelectedItem();
                    if (department.therapyDepartmentId == 0) {
                        department.depDescription = "";
                    }
                } else {
                    if (punchData != null && punchData.lineItems != null) {
                        department.therapyDepartmentId = punchData.lineItems.get(0).rating;
                        department.depDescription = punchData.lineItems.get(0).notes;
                    }
                }
                reasonDialog.dismiss();
                FormData newPCRequest = new FormData();
                newPCRequest.comments = commentEditText.getText().toString().trim();
                newPCRequest.reasonName = reason.label;
                newPCRequest.reasonId = reason.code;
                newPCRequest.programId = facility.code;
                newPCRequest.programName = facility.name;

                newPCRequest.departmentId = department.therapyDepartmentId;
                newPCRequest.departmentName = department.depDescription;
                newPCRequest.individualReason = reason.size == 1;
                // submit time in/out

                new SavePunchTask(newPCRequest).execute();
            }
        }
    }

    /**
     * Joins the codes with commas: [12, 7, 30] gives "12,7,30", and null or empty gives "". The
     * last comma is removed after the loop.
     */
    private String joinIndividualIds(List<SelectOption> inds) {
        String indIds = "";
        if (inds != null && inds.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < inds.size(); i++) {
                sb.append(inds.get(i).code);
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            indIds = sb.toString();
        }
        return indIds;
    }

    /**
     * Shows the second list; Ok submits the punch, and Cancel only closes.
     */
    private void showBudgetThresholdDialog(GroupLists2 groupLists) {
        try {
            android.app.Dialog dialog = AppUtils.createCustomDialog(this, R.layout.sd_budget_threshold_popup_new);
            dialog.findViewById(R.id.cancel_button)
                    .setOnClickListener(view -> dismissBudgetThresholdCancel(dialog, view));
            ListView clientsListView = (ListView) dialog.findViewById(R.id.clientListView);
            TextView okBtTextView = (TextView) dialog.findViewById(R.id.okBtn);
            String textHeading = groupLists.getSecond().get(0).getColor();
            TextView label = (TextView) dialog.findViewById(com.karumi.dexter.R.id.action_text);
            label.setText(textHeading);
            okBtTextView.setText("Ok");
            BudgetAdapter budgetAdapter = new BudgetAdapter(groupLists.getSecond());
            clientsListView.setAdapter(budgetAdapter);
            okBtTextView.setOnClickListener(view -> submitPunch(dialog, view));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows the first list; Ok moves on to the second list through submitPunchAfterBudget, and
     * Cancel only closes.
     */
    private void showBudgetThresholdWarningDialog(GroupLists2 groupLists) {
        try {
            android.app.Dialog dialog = AppUtils.createCustomDialog(this, R.layout.sd_budget_threshold_popup_new);
            dialog.findViewById(R.id.cancel_button)
                    .setOnClickListener(view -> dismissBudgetThresholdOk(dialog, view));
            ListView clientsListView = (ListView) dialog.findViewById(R.id.clientListView);
            TextView okBtTextView = (TextView) dialog.findViewById(R.id.okBtn);
            okBtTextView.setText("Ok");
            String textHeading = groupLists.getFirst().get(0).getColor();
            TextView label = (TextView) dialog.findViewById(com.karumi.dexter.R.id.action_text);
            label.setText(textHeading);
            BudgetAdapter budgetAdapter = new BudgetAdapter(groupLists.getFirst());
            clientsListView.setAdapter(budgetAdapter);
            okBtTextView.setOnClickListener(view -> submitPunchAfterBudget(dialog, groupLists, view));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both buttons only close the dialog, so no punch is saved.
     */
    private void showBudgetStopDialog(ArrayList<BoxSize> boxes, String typeString) {
        try {
            android.app.Dialog dialog = AppUtils.createCustomDialog(this, R.layout.sd_budget_stop_popup_new);
            ListView clientsListView = (ListView) dialog.findViewById(R.id.clientListView);
            TextView cancelBtTextView = (TextView) dialog.findViewById(R.id.cancel_button);
            TextView okBtTextView = (TextView) dialog.findViewById(R.id.okBtn);
            String textHeading = boxes.get(0).getColor();
            TextView label = (TextView) dialog.findViewById(com.karumi.dexter.R.id.action_text);
            label.setText(textHeading);
            BudgetAdapter budgetAdapter = new BudgetAdapter(boxes);
            clientsListView.setAdapter(budgetAdapter);
            cancelBtTextView.setOnClickListener(view -> dismissBudgetStopCancel(dialog, view));
            okBtTextView.setOnClickListener(view -> dismissBudgetStopOk(dialog, view));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After the first list, the second list gets its own dialog; when it is empty, the punch is
     * submitted.
     */
    private void submitPunchAfterBudget(android.app.Dialog confirmDialog, GroupLists2 groupLists2, View v) {
        confirmDialog.dismiss();
        if (groupLists2.getSecond() != null && groupLists2.getSecond().size() > 0) {
            if (groupLists2.getSecond().get(0).getDepth() == 1) {
                showBudgetThresholdDialog(groupLists2);
            } else {
                showBudgetStopDialog(groupLists2.getSecond(), "Budget Overspend");
            }
        } else {
            SelectOption reason = (SelectOption) reasonSpinner.getSelectedItem();
            if (reason.code == 0) {
                reason.label = "";
            }
            Facility facility = new Facility();
            if (punchState == STATE_PUNCH_OUT) {
                facility = (Facility) programSpinner.getSelectedItem();
                if (facility.code == 0) {
                    facility.name = "";
                }
            } else {
                if (punchData != null && punchData.lineItems != null) {
                    facility.code = punchData.lineItems.get(0).lastVisitDays;
                    facility.name = punchData.lineItems.get(0).referralSource;
                }
            }
            Rating department = new Rating();

            if (punchState == STATE_PUNCH_OUT) {
                department = (Rating) departmentSpinner.getSelectedItem();
                if (department.therapyDepartmentId == 0) {
                    department.depDescription = "";
                }
            } else {
                if (punchData != null && punchData.lineItems != null) {
                    department.therapyDepartmentId = punchData.lineItems.get(0).rating;
                    department.depDescription = punchData.lineItems.get(0).notes;
                }
            }
            reasonDialog.dismiss();
            FormData newPCRequest = new FormData();
            newPCRequest.comments = commentEditText.getText().toString().trim();
            newPCRequest.reasonName = reason.label;
            newPCRequest.reasonId = reason.code;
            newPCRequest.programId = facility.code;
            newPCRequest.programName = facility.name;

            newPCRequest.departmentId = department.therapyDepartmentId;
            newPCRequest.departmentName = department.depDescription;
            newPCRequest.individualReason = reason.size == 1;
            // submit time in/out

            new SavePunchTask(newPCRequest).execute();
        }
    }

    /**
     * Submits the punch after the second budget dialog, building the request the same way as
     * onReasonSaveClick.
     */
    private void submitPunch(final android.app.Dialog confirmDialog, View v) {
        confirmDialog.dismiss();
        SelectOption reason = (SelectOption) reasonSpinner.getSelectedItem();
        if (reason.code == 0) {
            reason.label = "";
        }
        Facility facility = new Facility();
        if (punchState == STATE_PUNCH_OUT) {
            facility = (Facility) programSpinner.getSelectedItem();
            if (facility.code == 0) {
                facility.name = "";
            }
        } else {
            if (punchData != null && punchData.lineItems != null) {
                facility.code = punchData.lineItems.get(0).lastVisitDays;
                facility.name = punchData.lineItems.get(0).referralSource;
            }
        }
        Rating department = new Rating();

        if (punchState == STATE_PUNCH_OUT) {
            department = (Rating) departmentSpinner.getSelectedItem();
            if (department.therapyDepartmentId == 0) {
                department.depDescription = "";
            }
        } else {
            if (punchData != null && punchData.lineItems != null) {
                department.therapyDepartmentId = punchData.lineItems.get(0).rating;
                department.depDescription = punchData.lineItems.get(0).notes;
            }
        }
        reasonDialog.dismiss();
        FormData newPCRequest = new FormData();
        newPCRequest.comments = commentEditText.getText().toString().trim();
        newPCRequest.reasonName = reason.label;
        newPCRequest.reasonId = reason.code;
        newPCRequest.programId = facility.code;
        newPCRequest.programName = facility.name;

        newPCRequest.departmentId = department.therapyDepartmentId;
        newPCRequest.departmentName = department.depDescription;
        newPCRequest.individualReason = reason.size == 1;
        // submit time in/out

        new SavePunchTask(newPCRequest).execute();
    }

    private void onIndividualPickerClick(View view) {
        int individualState = punchData.minute;
        showIndividualPicker();

    }

    private void dismissReasonDialog(View view)
    {
        reasonDialog.dismiss();
    }

    /**
     * Reasons of the current dialog with the Select row at index 0; program filtering builds new
     * lists from it.
     */
    private ArrayList<SelectOption> reasonItems = null;
    private ReasonAdapter reasonAdapter = null;
    /**
     * Initial department list of the current dialog, with Select first.
     */
    private List<Rating> departmentItems = null;

    /**
     * Reason spinner adapter; setReasons swaps in the program's filtered list and refreshes the
     * spinner.
     */
    private class ReasonAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private List<SelectOption> reasons = null;

        ReasonAdapter(List<SelectOption> reasons) {
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.reasons = reasons;
        }

        public void setReasons(List<SelectOption> reasons) {
            this.reasons = reasons;
            notifyDataSetChanged();
        }

        public int getCount() {
            return reasons.size();
        }

        public Object getItem(int position) {
            return reasons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.msc_spinnertext, parent, false);
                TextView reasonText = (TextView) convertView.findViewById(R.id.msc_cust_view);
                reasonText.setText(reasons.get(position).label);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;

        }

    }

    /**
     * Program spinner adapter over punchData.payments, showing each name; getItem returns the
     * Facility that the listeners cast.
     */
    private class ProgramAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private List<Facility> programList = null;

        ProgramAdapter(List<Facility> list) {
            inflater = (LayoutInflater) EmployeeTimeInOutActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.programList = list;
        }

        public int getCount() {
            return programList.size();
        }

        public Object getItem(int position) {
            return programList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.msc_spinnertext, parent, false);

                ((TextView) convertView.findViewById(R.id.msc_cust_view)).setText(programList.get(position).name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;

        }

    }

}
