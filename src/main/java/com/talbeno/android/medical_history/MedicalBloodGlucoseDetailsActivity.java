/*
 * Shows one blood glucose reading for a client so it can be viewed, entered, edited or deleted,
 * with a date, time, method, fasting and insulin details and free-text comments. onCreate either
 * loads a stored reading by id or fills the fields with the current date and time, then builds the
 * method list from reference XML held in the local database. Whether the Save button is clickable
 * doubles as the unsaved-changes flag: edits enable it, saves disable it, and back, home and
 * delete all check it. Saving and deleting run as AsyncTasks that call the web service and, when
 * the call throws, queue the request locally. Both tasks share bloodGlucoseId, syncedToServer and
 * the date fields with the activity, which change as the user works.
 */
package com.talbeno.android.medical_history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.db.AppDatabaseHelper;
import app.medical.MedicalHeaderFragment;
import app.model.BloodGlucose;
import app.model.Counters;
import app.model.DetailedRecord;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.audit.AuditLogTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;

/**
 * Activity for one blood glucose reading; it is its own listener for spinner selection, glucose
 * field focus, checkbox clicks and connectivity changes.
 */
public class MedicalBloodGlucoseDetailsActivity extends LogoutAlarmActivity implements AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, View.OnClickListener, UpdateReceiver.ConnectivityListener {
    private TextView dateTextView;
    private TextView timeTextView;
    /**
     * The date fields hold the last accepted date without zero padding, with a 1-based month, and
     * seed the date picker; setDateParts writes all three together.
     */
    private String month;
    private String year;
    private Button saveButton;
    private String day;
    private Dialog commentsDialog;
    private ImageButton homeButton;
    private TextView commentsTextView;
    private DetailedRecord medicalData;
    private ResponseParser webService;
    private CheckBox fastingCheckBox;
    private CheckBox insulinCheckBox;
    private int clientId;
    private Spinner methodSpinner;
    private EditText glucoseEditText;
    private EditText insulinAmountEditText;
    private EditText mealHoursEditText;
    /**
     * Defaults to true but is always overwritten in onCreate from the incoming record's selected
     * flag; true means a stored reading is loaded by id.
     */
    private boolean existingRecord = true;
    /**
     * Zero until the reading has an id; it is later set from the local next-id counter when a save
     * is queued, or from the server response, and delete sends it.
     */
    public int bloodGlucoseId = 0;
    /**
     * The stored reading loaded in onCreate; the save task reads its syncStatus to pick the id it
     * sends.
     */
    private BloodGlucose glucoseRecord = null;
    private ArrayList<String> methodOptions;
    private String selectedMethod;
    private String hour;
    /**
     * AM or PM of the time shown in the time label; onDateSet and showTimePicker use it to turn
     * the 12-hour label back into a 24-hour hour.
     */
    private String amPm = "";
    private String minute;
    /**
     * Set when the comments dialog text becomes non-empty; closing the dialog enables the main
     * Save button only when this is set and the text differs from the original.
     */
    private boolean dataChanged = false;
    /**
     * Padding in pixels that is set again after each background swap on the edit fields, because
     * replacing a background drawable can reset a view's padding.
     */
    private int editTextPadding = 0;
    private ImageView trashImageView;
    /**
     * 1 once the reading is known to be on the server, either loaded with syncStatus 1 or after a
     * service call returns; delete uses it to choose between queueing a server delete and deleting
     * locally.
     */
    public int syncedToServer = 0;
    private Boolean isTablet = false;
    /**
     * Last portrait comments height worked out by adjustCommentsHeight; onConfigurationChanged
     * reuses it when a tablet turns back to portrait.
     */
    private int commentsHeight = 0;
    /**
     * Stays 0 until the first onItemSelected call, so the selection the spinner reports when its
     * adapter is first laid out does not mark the form as changed.
     */
    private int itemSelectionCount = 0;
    public int pendingSync = 0;
    private ImageButton wifiButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Checks the picked time against the date currently shown; a future moment reopens the picker
     * and shows an alert, otherwise the time label is rewritten in 12-hour form.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            try {
                Calendar chosen;
                Calendar now;
                String[] glucoseReadingDate;
                // The date label is MM-dd-yyyy, so index 2 is the year, 0 the month and 1 the day;
                // the month is reduced by one for Calendar's 0-based months.
                glucoseReadingDate = dateTextView.getText().toString().trim().split("-");
                chosen = Calendar.getInstance();
                chosen.set(Integer.parseInt(glucoseReadingDate[2]), Integer.parseInt(glucoseReadingDate[0]) - 1, Integer.parseInt(glucoseReadingDate[1]), hourOfDay, minute);
                now = GregorianCalendar.getInstance();
                if (chosen.after(now)) {
                    try {
                        // Reopens the picker so the user can choose again; the label keeps its
                        // previous time.
                        showTimePicker(hourOfDay, minute);
                        AppUtils appUtils = new AppUtils();
                        appUtils.showTitledAlert(MedicalBloodGlucoseDetailsActivity.this, getString(R.string.alert_title),
                                "Cannot select a future time");

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any accepted time counts as an edit, even one equal to the old value.
                    enableSaveButton();
                    String hr;
                    String min;
                    Calendar calendar = Calendar.getInstance();
                    // HOUR_OF_DAY and MINUTE turn the 24-hour picker value into a 12-hour label.
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    if (calendar.get(Calendar.AM_PM) == Calendar.AM)
                        amPm = "AM";
                    else if (calendar.get(Calendar.AM_PM) == Calendar.PM)
                        amPm = "PM";
                    // Calendar.HOUR is 0 for both midnight and noon, which is shown as 12. For
                    // example, hourOfDay 0 gives 12 AM and hourOfDay 13 gives HOUR 1, padded below
                    // to 01 PM.
                    hr = calendar.get(Calendar.HOUR) == 0 ? "12" : calendar.get(Calendar.HOUR) + "";
                    min = minute + "";
                    if (Integer.parseInt(hr) < 10)
                        hr = "0" + hr;
                    if (minute < 10)
                        min = "0" + String.valueOf(minute);
                    // Produces a label such as 01:05 PM, the same hh:mm AM/PM form that onDateSet,
                    // onMedicalTimeClick and the save task split apart.
                    timeTextView.setText(hr + ":" + min + " " + amPm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Combines the picked day with the time in the time label; a future date and time reopens the
     * picker at the rejected date and shows an alert, otherwise the date label and date fields are
     * updated.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                Calendar chosenDateTime;
                Calendar now;
                String timeString;
                String[] glucoseReadingTime;
                String month;
                String day;
                // The time label is hh:mm followed by AM or PM, split first on the space and then
                // on the colon.
                timeString = timeTextView.getText().toString().trim();
                String[] dateField = timeString.split(" ");
                glucoseReadingTime = dateField[0].split(":");
                chosenDateTime = Calendar.getInstance();
                int hr = Integer.parseInt(glucoseReadingTime[0]);
                // Turns the 12-hour label into 24-hour form: 12:30 AM gives hour 0, 01:15 PM gives
                // 13, and 12:10 PM stays 12.
                if (amPm.equals("PM")) {
                    hr = (hr == 12) ? 12 : hr + 12;
                } else {
                    hr = (hr == 12) ? 0 : hr;
                }
                chosenDateTime.set(year, monthOfYear, dayOfMonth,
                        hr, Integer.parseInt(glucoseReadingTime[1]));
                now = GregorianCalendar.getInstance();
                if (chosenDateTime.after(now)) {
                    try {
                        // The picked date is stored for a moment so showDatePicker opens on it,
                        // and the previous values are put back straight after, because the picker
                        // reads the fields only while it is being built; the fields keep the last
                        // accepted date.
                        String presentMonth = MedicalBloodGlucoseDetailsActivity.this.month;
                        String presentYear = MedicalBloodGlucoseDetailsActivity.this.year;
                        String presentDay = MedicalBloodGlucoseDetailsActivity.this.day;
                        setDateParts(String.valueOf(dayOfMonth), String.valueOf(monthOfYear + 1),
                                String.valueOf(year));
                        showDatePicker();
                        setDateParts(presentDay, presentMonth, presentYear);
                        AppUtils appUtils = new AppUtils();
                        appUtils.showTitledAlert(MedicalBloodGlucoseDetailsActivity.this, getString(R.string.alert_title),
                                "Cannot select a future time");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // These locals hide the fields of the same names: the padded values build the
                    // label, and setDateParts stores the unpadded ones. For example, monthOfYear 2
                    // and dayOfMonth 7 give the label 03-07-<year> and the fields 3 and 7.
                    int actualMonth = monthOfYear + 1;
                    month = actualMonth < 10 ? "0" + String.valueOf(actualMonth) : actualMonth + "";
                    int m = Integer.parseInt(month);
                    day = (dayOfMonth < 10) ? "0" + String.valueOf(dayOfMonth) : dayOfMonth + "";
                    enableSaveButton();
                    dateTextView.setText(month + "-" + day + "-" + year);
                    setDateParts(String.valueOf(dayOfMonth), String.valueOf(m), String.valueOf(year));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds the header fragment with the record's label, therapy and site names, but only when the
     * current layout has the container view.
     */
    private void loadMedicalFragment() {
        try {
            DetailedRecord medicalDataView;
            MedicalHeaderFragment medicalHeaderFragment;
            if (findViewById(R.id.medical_fragment_container) != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                medicalDataView = medicalData;
                medicalHeaderFragment = MedicalHeaderFragment.newInstance(medicalDataView.label,
                        medicalDataView.therapyName, medicalDataView.siteName, isTablet);
                ft.add(R.id.medical_fragment_container, medicalHeaderFragment, "Values");
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back and the back button both come here; with unsaved changes the user can save, leave
     * without saving or stay. Yes calls saveRecord with quitAfterSave false, and the save task
     * then finishes the activity after a successful save.
     */
    private void confirmExit() {
        try {
            if (saveButton.isClickable()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                TextView myMsg = new TextView(this);
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg.setText(getString(R.string.alert_title));
                myMsg.setTextSize(20);
                builder.setCustomTitle(myMsg);
                builder.setMessage("Do you want to save the changes?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveRecord(commentsTextView.getText().toString().trim(), false);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });
                builder.show();
            } else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView and before any listener or value is set on these views in
     * onCreate.
     */
    private void bindViews() {
        saveButton = (Button) findViewById(R.id.medical_Save_Button);
        dateTextView = (TextView) findViewById(R.id.medical_datechosen_textview);
        timeTextView = (TextView) findViewById(R.id.medical_timechosen_textview);
        homeButton = (ImageButton) findViewById(R.id.logout_HomeButton);
        fastingCheckBox = (CheckBox) findViewById(R.id.fasting_checkbox);
        insulinCheckBox = (CheckBox) findViewById(R.id.insulingiven_checkbox);
        methodSpinner = (Spinner) findViewById(R.id.medical_method_spinner);
        glucoseEditText = (EditText) findViewById(R.id.glucose_value_edittext);
        insulinAmountEditText = (EditText) findViewById(R.id.insulinamount_edittext);
        mealHoursEditText = (EditText) findViewById(R.id.hoursfrom_lastmeal_edittext);
        commentsTextView = (TextView) findViewById(R.id.medical_comments_textview);
        trashImageView = (ImageView) findViewById(R.id.medicalTrash);
        wifiButton = (ImageButton) findViewById(R.id.blood_ConnectionImageButton);
    }

    /**
     * Offered when delete is pressed with unsaved edits. Undo restarts the screen with the same
     * record and id so the stored values are loaded again; Delete removes the reading without
     * saving the edits.
     */
    private void showUndoDeleteDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView myMsg = new TextView(this);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setPadding(8, 8, 8, 8);
            myMsg.setText(getString(R.string.alert_title));
            myMsg.setTextSize(20);
            builder.setCustomTitle(myMsg);
            builder.setMessage("Your changes have not been saved. Do you wish to undo your changes or delete the glucose data?");
            builder.setPositiveButton("Undo", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Marking the record selected makes the new instance take the existing-record
                    // path in onCreate and reload the reading by bloodGlucoseId.
                    medicalData.selected = true;
                    finish();
                    Intent intent = new Intent(MedicalBloodGlucoseDetailsActivity.this, MedicalBloodGlucoseDetailsActivity.class);
                    intent.putExtra("MEDICALDATA", medicalData);
                    intent.putExtra("ClientMedBloodGlucoseID", bloodGlucoseId);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    (new DeleteBloodGlucoseTask()).execute();
                }
            });
            builder.setNeutralButton("Cancel", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the form as saved: Save stops responding to taps and the home button works again.
     */
    private void disableSaveButton() {
        saveButton.setTextColor(Color.parseColor("#AAA8A8"));
        saveButton.setClickable(false);
        homeButton.setBackgroundResource(R.drawable.ic_home_new);
        homeButton.setClickable(true);

    }

    /**
     * Marks the form as changed: Save responds to taps and the home button is blocked, so the
     * screen can be left only through the back path, which asks about saving.
     */
    private void enableSaveButton() {
        saveButton.setTextColor(Color.parseColor("#007AFF"));
        saveButton.setClickable(true);
        homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
        homeButton.setClickable(false);
    }

    /**
     * Gives the glucose field a red background when its value is outside 70 to 130, bounds
     * included; for example 65 turns red and 100 stays normal. An empty field gets the normal
     * background, and text that is not a number throws, is caught, and leaves the background as it
     * was.
     */
    private void validateGlucoseField() {
        try {
            if (glucoseEditText.getText().toString().trim().equals("")) {
                glucoseEditText.setBackgroundResource(R.drawable.roundedcorner);
            } else {
                float glucoseReading = Float.parseFloat(glucoseEditText.getText()
                        .toString().trim());
                if (glucoseReading < 70.0 || glucoseReading > 130.0) {
                    glucoseEditText
                            .setBackgroundResource(R.drawable.roundedcorner_red);
                } else
                    glucoseEditText.setBackgroundResource(R.drawable.roundedcorner);

            }
            glucoseEditText.setPadding(editTextPadding, editTextPadding,
                    editTextPadding, editTextPadding);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the comments box: in portrait it fills what is left of the scroll view, in landscape
     * it is a fixed 150 dp. The layout params are changed in place, and commentsHeight is reset to
     * 0 first so a landscape pass leaves it at 0.
     */
    private void adjustCommentsHeight() {
        try {
            LinearLayout.LayoutParams comLayoutParams;
            commentsHeight = 0;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                commentsHeight = computeCommentsHeight();
                commentsTextView.requestLayout();
                comLayoutParams = (LinearLayout.LayoutParams) commentsTextView.getLayoutParams();
                comLayoutParams.height = commentsHeight;
            } else {
                comLayoutParams = (LinearLayout.LayoutParams) commentsTextView.getLayoutParams();
                comLayoutParams.height = dpToPx(150);
            }
            comLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Height left for the comments box, taken as the scroll view height minus the glucose block
     * and a 20 px margin. For example 1200 - (800 + 20) = 380 px. A missing or wrongly typed view
     * throws and gives 0.
     */
    private int computeCommentsHeight() {
        int commentsHeightValue = 0;
        try {
            ScrollView scroll = (ScrollView) findViewById(R.id.medical_scroll);
            int scrollLayoutHeight = scroll.getHeight();
            LinearLayout glucoseLinearLayout = (LinearLayout) findViewById(R.id.glucose_linearlayout);
            int glucoseLayoutHeight = glucoseLinearLayout.getHeight();
            // Estimate for spacing
            commentsHeightValue = scrollLayoutHeight
                    - (glucoseLayoutHeight + 20);
        } catch (Exception e) {
            commentsHeightValue = 0;
            e.printStackTrace();

        }
        return commentsHeightValue;
    }

    /**
     * Taking focusability away clears focus from whichever of the three fields holds it; turning
     * focusable in touch mode back on also makes each field focusable again, so a tap can still
     * edit it.
     */
    private void lockInputs() {
        insulinAmountEditText.setFocusable(false);
        glucoseEditText.setFocusable(false);
        mealHoursEditText.setFocusable(false);
        mealHoursEditText.setFocusableInTouchMode(true);
        glucoseEditText.setFocusableInTouchMode(true);
        insulinAmountEditText.setFocusableInTouchMode(true);
    }

    /**
     * Returns true only when the input passes the checks and the save task has been started. While
     * online, any queued medical records still waiting to reach the server block the save with an
     * alert; offline this check is skipped. A missing method or a checked insulin box with no
     * amount also stops it.
     */
    private boolean saveRecord(String comments, boolean quitAfterSave) {
        boolean isValidated = false;
        try {
            AppUtils util = new AppUtils();
            if (util.isNetworkAvailable(getApplicationContext())) {
                AppDatabaseHelper dataService = new AppDatabaseHelper(getApplicationContext(), 74);
                int rows = dataService.countPendingMedicalRecords();
                if (rows > 0) {
                    String msg = getString(R.string.ServerUpdating);
                    util.showTitledAlert(this, getString(R.string.alert_title), msg);
                    return false;
                }
            }
            // Select is the placeholder first spinner item for a new reading, so it means no
            // method was chosen.
            if (selectedMethod.equals("Select")) {
                util = new AppUtils();
                util.showTitledAlert(this, getString(R.string.alert_title),
                        getString(R.string.choose_method));
            } else if (insulinCheckBox.isChecked()
                    && insulinAmountEditText.getText().toString().trim()
                    .length() <= 0) {
                util = new AppUtils();
                util.showTitledAlert(
                        this,
                        getString(R.string.alert_title),
                        getString(R.string.insert_insulin));

            } else {
                isValidated = true;
                new SaveBloodGlucoseTask(comments, quitAfterSave).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValidated;
    }

    /**
     * Builds an audit entry from the current visit and this record's therapy, site and client
     * sequence, then writes it through an AuditLogTask run asynchronously.
     */
    private void logAudit(int recordId, String recordType, String screenName) {
        try {
            VisitRecord visit = ((GlobalData) getApplicationContext()).getVisitRecord();
            AuditLogTask auditLog = new AuditLogTask();
            // Log to audit table
            int serviceCode = visit.serviceCode;
            if (0 == serviceCode)
                serviceCode = 0;
            AuditLogCommonModel model = auditLog.buildModel(serviceCode,
                    medicalData.therapyId, medicalData.siteId, medicalData.sequence,
                    recordId, visit.patientName, recordType, "MY_HEALTH", "CONSUMER",
                    screenName);
            AppDatabaseHelper dataservice = new AppDatabaseHelper(getApplicationContext(), 74);
            AuditLogTask task = new AuditLogTask(MedicalBloodGlucoseDetailsActivity.this, dataservice, model);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes day, month and year in that order, while the MM-dd-yyyy strings it is fed from are
     * split as month, day, year, so callers pass index 1, then 0, then 2.
     */
    private void setDateParts(String day, String monthInDigit, String year) {
        month = monthInDigit;
        this.day = day;
        this.year = year;
    }

    /**
     * Opens the date picker at the stored date, with the month reduced by one for the picker's
     * 0-based months; the max date stops future days in the calendar, and onDateSet still catches
     * a future time on today's date.
     */
    @SuppressLint("NewApi")
    void showDatePicker() {
        try {
            DatePickerDialog picker = new DatePickerDialog(this,
                    dateSetListener, Integer.parseInt(year),
                    Integer.parseInt(month) - 1, Integer.parseInt(day));
            picker.getDatePicker().setMaxDate(new Date().getTime());
            picker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen editor for the comments. Its own Save saves the whole reading with
     * quitAfterSave true, so the screen stays open afterwards; closing it with the back button or
     * back key copies the text into the comments view and enables the main Save only when the text
     * really changed.
     */
    void showCommentsDialog(String comments, boolean isSaveButtonEnabled) {
        try {
            commentsDialog = new Dialog(this, R.style.Theme_NoTitle);
            commentsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commentsDialog.setContentView(R.layout.medical_allergy_description);
            commentsDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            final EditText commentsEditText = (EditText) commentsDialog
                    .findViewById(R.id.descriptionfullEditText);
            final Button dialogSaveButton = (Button) commentsDialog.findViewById(R.id.save_button);
            TextView headerText = (TextView) commentsDialog.findViewById(R.id.progressupdate_textView);
            headerText.setText("Enter Comments");
            TextView medicalName;
            TextView medicalProgram;
            TextView medicalFacility;
            // Phones and tablets have separate header blocks in the dialog layout; the unused one
            // is hidden and the labels are taken from the visible one.
            if (!isTablet) {
                (commentsDialog.findViewById(R.id.medical_proflay_relativelay_tablet)).setVisibility(View.GONE);
                (commentsDialog.findViewById(R.id.medical_proflay_relativelay_mobile)).setVisibility(View.VISIBLE);
                medicalName = (TextView) commentsDialog.findViewById(R.id.medical_name_textview_mobile);
                medicalProgram = (TextView) commentsDialog.findViewById(R.id.medical_program_textview_mobile);
                medicalFacility = (TextView) commentsDialog.findViewById(R.id.medical_facility_textview_mobile);
            } else {
                (commentsDialog.findViewById(R.id.medical_proflay_relativelay_tablet)).setVisibility(View.VISIBLE);
                (commentsDialog.findViewById(R.id.medical_proflay_relativelay_mobile)).setVisibility(View.GONE);
                medicalName = (TextView) commentsDialog.findViewById(R.id.medical_name_textview_tablet);
                medicalProgram = (TextView) commentsDialog.findViewById(R.id.medical_program_textview_tablet);
                medicalFacility = (TextView) commentsDialog.findViewById(R.id.medical_facility_textview_tablet);
            }
            medicalName.setText(medicalData.label);
            medicalProgram.setText(medicalData.therapyName);
            medicalFacility.setText(medicalData.siteName);
            dialogSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A save that passes the checks greys out and disables the dialog's Save; the
                    // dialog itself stays open.
                    boolean isExpExists = saveRecord(commentsEditText.getText().toString().trim(), true);
                    if (isExpExists) {
                        dialogSaveButton.setTextColor(Color.parseColor("#C0C0C0"));
                        dialogSaveButton.setClickable(false);
                        dialogSaveButton.setBackgroundResource(R.color.savebtnactive);
                    }

                }
            });
            commentsEditText.setText(comments);

            commentsEditText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // do nothing
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    // do nothing
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Only non-empty text counts as a change, so clearing all the comments neither
                    // enables the dialog's Save nor sets dataChanged.
                    if (s.length() != 0) {
                        dialogSaveButton.setTextColor(Color.WHITE);
                        dialogSaveButton.setClickable(true);
                        dialogSaveButton.setBackgroundResource(R.drawable.save_cusbtn_selector);
                        dataChanged = true;
                    }
                }
            });
            commentsEditText.setFilters(new AppUtils().getLongTextFilters());
            ImageButton backButton = (ImageButton)commentsDialog .findViewById(R.id.back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentsTextView.setText(commentsEditText.getText().toString().trim());
                    lockInputs();
                    // Compares with the comments the dialog was opened with, so typing and then
                    // restoring the original text leaves the main Save as it was.
                    if (!comments.equals(commentsEditText.getText().toString().trim(
                    )) && dataChanged) {
                        enableSaveButton();
                    }
                    commentsDialog.dismiss();
                }
            });
            commentsDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returns false so the dialog's own back handling still runs after the text is
                    // copied out.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        commentsTextView.setText(commentsEditText.getText().toString().trim());
                        lockInputs();
                        if (!comments.equals(commentsEditText.getText().toString().trim()) && dataChanged) {
                            enableSaveButton();
                        }
                        commentsDialog.dismiss();
                    }
                    return false;
                }
            });
            // The dialog's Save starts in the same state as the main Save button, passed in by the
            // caller.
            if (isSaveButtonEnabled) {
                dialogSaveButton.setTextColor(Color.WHITE);
                dialogSaveButton.setBackgroundResource(R.drawable.save_cusbtn_selector);
                dialogSaveButton.setClickable(true);
            } else {
                dialogSaveButton.setTextColor(Color.parseColor("#C0C0C0"));
                dialogSaveButton.setBackgroundResource(R.color.savebtnactive);
                dialogSaveButton.setClickable(false);
            }
            // Puts the cursor after the existing comments.
            commentsEditText.setSelection(comments.length());
            commentsDialog.show();
        } catch (Exception e) {
            commentsDialog.dismiss();
            AppUtils utils = new AppUtils();
            utils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));

        }

    }

    /**
     * The hour comes from the 12-hour label and is made 24-hour with amPm: 12 AM becomes 0, 12 PM
     * stays 12 and 3 PM becomes 15. The false argument asks for a 12-hour picker.
     */
    void showTimePicker(int hour, int minute) {
        try {
            if (amPm.equals("AM")) {
                hour = (hour == 12) ? 12 - 12 : hour;
            } else if (amPm.equals("PM")) {
                hour = (hour == 12) ? 12 : hour + 12;
            }
            TimePickerDialog dialog = new TimePickerDialog(
                    MedicalBloodGlucoseDetailsActivity.this, timeSetListener, hour,
                    minute, false);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackButton_Click(View V) {
        confirmExit();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Registered on both checkboxes, and any click counts as an edit. Checking insulin makes the
     * amount field editable and focuses it; unchecking clears the amount and locks the field.
     * Fasting falls to the default case.
     */
    public void onClick(View v) {
        try {
            int id = v.getId();
            enableSaveButton();
            switch (id) {
                case R.id.insulingiven_checkbox:
                    if (insulinCheckBox.isChecked()) {
                        insulinAmountEditText.setFocusableInTouchMode(true);
                        insulinAmountEditText.setFocusable(true);
                        insulinAmountEditText.requestFocus();
                        insulinAmountEditText
                                .setBackgroundResource(R.drawable.roundedcorner);
                        insulinAmountEditText.setPadding(editTextPadding,
                                editTextPadding, editTextPadding, editTextPadding);
                    } else {
                        insulinAmountEditText.setText("");
                        insulinAmountEditText.setFocusableInTouchMode(false);
                        insulinAmountEditText.setFocusable(false);
                        insulinAmountEditText
                                .setBackgroundResource(R.drawable.authenticationroundedcorner);
                        insulinAmountEditText.setPadding(editTextPadding,
                                editTextPadding, editTextPadding, editTextPadding);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only tablets are resized here, since onCreate locks other devices to portrait. Landscape
     * uses 150 dp. Portrait reuses commentsHeight when it is known, otherwise it estimates from
     * the screen height: for a 2000 px screen, header 100, footer 100 and glucose block 900, 2000
     * - 200 - (200 + 900) = 700 px.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            ViewGroup.LayoutParams comLayoutParams;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isTablet) {
                    comLayoutParams = commentsTextView.getLayoutParams();
                    comLayoutParams.height = dpToPx(150);
                    comLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (isTablet) {
                    if (commentsHeight > 0) {
                        comLayoutParams = commentsTextView.getLayoutParams();
                        comLayoutParams.height = commentsHeight;
                        comLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        this.getWindowManager().getDefaultDisplay()
                                .getMetrics(displaymetrics);
                        int height = displaymetrics.heightPixels;
                        RelativeLayout topHeader = (RelativeLayout) findViewById(R.id.medical_about_top_RelativeLayout);
                        int topHeaderHeight = topHeader.getHeight();
                        View footerHeader = findViewById(R.id.logout_base);
                        int footerHeaderHeight = footerHeader.getHeight();
                        LinearLayout glucoseLinearLayout = (LinearLayout) findViewById(R.id.glucose_linearlayout);
                        int glucoseLayoutHeight = glucoseLinearLayout.getHeight();
                        int topAndFooterHeight = (topHeaderHeight + footerHeaderHeight);
                        int areaHeight = height - topAndFooterHeight
                                - (topAndFooterHeight + glucoseLayoutHeight);
                        commentsTextView.requestLayout();
                        comLayoutParams = commentsTextView.getLayoutParams();
                        comLayoutParams.height = areaHeight;
                        comLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the screen and loads or creates the reading; the form ends in the saved state, so
     * only later edits count as changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils util = new AppUtils();
        util.lockPortraitIfNotTablet(this);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.medical_bloodglucosedetails);
        GlobalData global = (GlobalData) getApplicationContext();
        try {
            UserProfile profile = global.getUserProfile();
            // With no user profile, or when the profile's address field does not match today's
            // slash date string, an upload task is started and setup stops early, so no views are
            // bound or filled.
            if (null == profile) {
                util.runUploadTask(this);
                return;
            } else {
                String timeStamp = util.getTodaySlashDate();
                if (!profile.address.equals(timeStamp)) {
                    util.runUploadTask(this);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String refXml = null;
            medicalData = new DetailedRecord();
            // The intent extra replaces the freshly built record straight away;
            // loadMedicalFragment below needs it to be set.
            medicalData = (DetailedRecord) getIntent().getSerializableExtra(
                    "MEDICALDATA");
            loadMedicalFragment();
            bindViews();
            editTextPadding = (int) getResources().getDimension(
                    R.dimen.medicaleditTextHeight);
            VisitRecord visit = global.getVisitRecord();
            util.bindServiceRecord(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), visit);
            // The record's sequence is used as the client id in every save request.
            clientId = medicalData.sequence;
            existingRecord = medicalData.selected;
            fastingCheckBox.setOnClickListener(this);
            insulinCheckBox.setOnClickListener(this);
            glucoseEditText
                    .addTextChangedListener(new SaveEnablingWatcher(glucoseEditText));
            insulinAmountEditText
                    .addTextChangedListener(new SaveEnablingWatcher(insulinAmountEditText));
            mealHoursEditText
                    .addTextChangedListener(new SaveEnablingWatcher(mealHoursEditText));
            glucoseEditText.setOnFocusChangeListener(this);
            methodSpinner.setOnItemSelectedListener(this);
            AppDatabaseHelper data = new AppDatabaseHelper(this, 74);
            webService = new ResponseParser(getApplicationContext());
            // Reference XML for the current visit's service code; the spinner's method list is
            // parsed from it.
            refXml = data.getMedicalRefXml(((GlobalData) getApplicationContext()).getVisitRecord().serviceCode);
            String dateString;
            String time;
            if (existingRecord) {
                // Loads the stored reading whose id came with the intent.
                glucoseRecord = data.getBloodGlucose(getIntent().getExtras().getInt("ClientMedBloodGlucoseID"));
                if (glucoseRecord != null) {
                    // The time from db will be "MM-dd-yyyy hh:mm AM/PM"
                    String dateTime[] = glucoseRecord.dateTime.split(" ");
                    String glucoseReadingDate[] = dateTime[0].split("-");
                    String glucoseReadingTime[] = dateTime[1].split(":");
                    amPm = dateTime[2];
                    // The trash icon shows only when the reading's date equals today's date
                    // string, so only same-day readings can be deleted.
                    String todayDate = util.getTodayDate();
                    if (dateTime[0].equals(todayDate))
                        trashImageView.setVisibility(View.VISIBLE);
                    else
                        trashImageView.setVisibility(View.GONE);
                    setDateParts(glucoseReadingDate[1],
                            glucoseReadingDate[0], glucoseReadingDate[2]);
                    hour = glucoseReadingTime[0];
                    minute = glucoseReadingTime[1];
                    dateString = month + "-" + day + "-" + year;
                    dateTextView.setText(dateString);
                    time = hour + ":" + minute + " " + dateTime[2];
                    timeTextView.setText(time);
                    bloodGlucoseId = glucoseRecord.bloodGlucoseId;
                    // A stored zero means the value was left empty, so it is shown as an empty
                    // field rather than 0.
                    insulinAmountEditText
                            .setText((glucoseRecord.insulinAmount == 0) ? "" : String
                                    .valueOf(glucoseRecord.insulinAmount));
                    glucoseEditText
                            .setText((glucoseRecord.glucose == 0) ? "" : String
                                    .valueOf(glucoseRecord.glucose));
                    mealHoursEditText
                            .setText((glucoseRecord.mealHours == 0) ? "" : String
                                    .valueOf(glucoseRecord.mealHours));
                    commentsTextView.setText(String
                            .valueOf(glucoseRecord.comments));
                    // The stored flags are negative (not fasting, no insulin), so the checkboxes
                    // show their inverse.
                    fastingCheckBox.setChecked(!glucoseRecord.notFasting);
                    insulinCheckBox.setChecked(!glucoseRecord.noInsulin);
                    // The amount set above is cleared and refilled only when insulin was given, so
                    // a reading without insulin shows an empty amount.
                    insulinAmountEditText.setText("");
                    if (!glucoseRecord.noInsulin) {
                        insulinAmountEditText.setText(String
                                .valueOf(glucoseRecord.insulinAmount));
                        // The field is not focusable by touch at first; the touch listener below
                        // turns that on while the insulin box is checked.
                        insulinAmountEditText.setFocusableInTouchMode(false);
                        insulinAmountEditText.setFocusable(true);
                        insulinAmountEditText
                                .setBackgroundResource(R.drawable.roundedcorner);
                        insulinAmountEditText.setPadding(editTextPadding,
                                editTextPadding, editTextPadding, editTextPadding);
                    }
                    if (glucoseRecord.syncStatus == 1)
                        syncedToServer = 1;
                }
                // The saved method becomes the selected value and, below, the first spinner item.
                selectedMethod = glucoseRecord.method;
                // Puts each cursor after the loaded text.
                glucoseEditText.setSelection(glucoseEditText.getText().toString().trim().length());
                insulinAmountEditText.setSelection(insulinAmountEditText.getText().toString().trim().length());
                mealHoursEditText.setSelection(mealHoursEditText.getText().toString().trim().length());
            } else {
                // A new reading starts with the placeholder method, no id and no trash icon.
                selectedMethod = "Select";
                bloodGlucoseId = 0;
                trashImageView.setVisibility(View.GONE);
                // The now string is split on spaces into date, time and AM/PM; the date parts are
                // split on slashes and passed as index 1 day, 0 month and 2 year.
                String nowSlashDateTime = util.getNowSlashDateTimeAmPm();
                String nowSlashDateTimeSplit[] = nowSlashDateTime.split(" ");
                String glucoseReadingDate[] = nowSlashDateTimeSplit[0].split("/");
                String glucoseReadingTime[] = nowSlashDateTimeSplit[1].split(":");
                amPm = nowSlashDateTimeSplit[2];
                setDateParts(glucoseReadingDate[1],
                        glucoseReadingDate[0], glucoseReadingDate[2]);
                hour = glucoseReadingTime[0];
                minute = glucoseReadingTime[1];
                dateString = month + "-" + day + "-" + year;
                dateTextView.setText(dateString);
                time = hour + ":" + minute + " " + amPm;
                timeTextView.setText(time);

            }
            // Every opening of the screen is audited as a view, with id 0 for a new reading.
            logAudit(bloodGlucoseId, "VIEW", "Blood glucose detail screen");
            // The setText calls above fire SaveEnablingWatcher, which enables Save; this puts the
            // form back into the unchanged state.
            disableSaveButton();
            commentsTextView.setMovementMethod(new ScrollingMovementMethod());
            // Works out how many lines fit in the comments box. When the text has a different
            // number of lines, the parent scroll view is asked not to take the touch, so the
            // comments scroll inside their own box. For example height 300, padding 20 + 20 and
            // line height 26 give 260 / 26 = 10 lines. Returning false lets the view handle the
            // touch as usual.
            commentsTextView.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int height;
                    int linesTotalHeight = 0;

                    height = commentsTextView.getHeight();

                    int paddingTop = commentsTextView.getTotalPaddingTop();
                    int paddingBottom = commentsTextView.getTotalPaddingBottom();
                    int cnt = commentsTextView.getLineHeight();
                    linesTotalHeight = (height - paddingTop - paddingBottom) / cnt;

                    if (linesTotalHeight != commentsTextView.getLineCount()) {
                        commentsTextView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }

            });

            // For an existing reading its saved method comes first and is left out of the parsed
            // list, so position 0 is the current method; a new reading gets the Select placeholder
            // first, then every parsed method.
            if (null != refXml && refXml.length() > 0) {
                String delPullResult[] = webService.parsePulseMethods(refXml);
                methodOptions = new ArrayList<String>();
                int countPullResults = delPullResult.length;
                if (existingRecord) {
                    methodOptions.add(selectedMethod);

                    for (int methodId = 0; methodId < countPullResults; methodId++) {
                        if (!delPullResult[methodId].equals(selectedMethod))
                            methodOptions.add(delPullResult[methodId]);
                    }
                } else {
                    methodOptions.add("Select");

                    for (int methodId = 0; methodId < countPullResults; methodId++) {
                        methodOptions.add(delPullResult[methodId]);

                    }

                }
            }
            // The spinner positions match methodOptions, which onItemSelected indexes by position.
            methodSpinner.setAdapter(new StringListAdapter(methodOptions, this));

            mealHoursEditText
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                                      KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                if (insulinCheckBox.isChecked()) {
                                    insulinAmountEditText.setFocusableInTouchMode(true);
                                    insulinAmountEditText.setFocusable(true);
                                }
                                return false;
                            }
                            return false;
                        }
                    });
            // While insulin is checked, a touch makes the amount field focusable again; returning
            // false lets the touch go on to place focus and the cursor.
            insulinAmountEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (insulinCheckBox.isChecked()) {
                        insulinAmountEditText.setFocusableInTouchMode(true);
                        insulinAmountEditText.setFocusable(true);
                    }
                    return false;
                }
            });
            // Done on the insulin amount opens the comments dialog with the current save state,
            // then takes focusability away from the amount field until it is touched again.
            insulinAmountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        showCommentsDialog(commentsTextView.getText().toString().trim(), saveButton.isClickable());
                        insulinAmountEditText.setFocusableInTouchMode(true);
                        insulinAmountEditText.setFocusable(false);
                    }
                    return false;
                }
            });
            // Done on the hours-since-meal field also leads into the comments dialog.
            mealHoursEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        showCommentsDialog(commentsTextView.getText().toString().trim(), saveButton.isClickable());
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With unsaved edits the undo-or-delete choice is shown; otherwise the user just confirms the
     * delete.
     */
    public void onDeleteMedicalClick(View v) {
        try {
            if (saveButton.isClickable()) {
                showUndoDeleteDialog();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                TextView myMsg = new TextView(this);
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg.setText(getString(R.string.alert_title));
                myMsg.setTextSize(20);
                builder.setCustomTitle(myMsg);
                builder.setMessage("Do you want to remove this Blood Glucose entry?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        (new DeleteBloodGlucoseTask()).execute();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registered only on the glucose field, so its range colour is checked again whenever it gains
     * or loses focus.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        validateGlucoseField();
    }

    /**
     * CLEAR_TOP returns to an existing home screen and closes the activities above it, this one
     * included.
     */
    public void onHome_Click(View v) {
        try {
            Intent in = new Intent(getApplicationContext(), HomescreenActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call, made when the spinner reports its initial selection, always leaves Save
     * disabled; after that any method other than Select enables it. For a new reading: the initial
     * Select disables, picking a method enables, and picking Select again disables.
     */
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        try {
            selectedMethod = methodOptions.get(arg2);
            if (itemSelectionCount == 1 && !selectedMethod.equals("Select"))
                enableSaveButton();
            else
                disableSaveButton();
            itemSelectionCount = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            AppUtils util = new AppUtils();
            util.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMedicalDateClick(View v) {
        try {
            showDatePicker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMedicalSummaryUpdate(View v) {
        showCommentsDialog(commentsTextView.getText().toString().trim(), saveButton.isClickable());
    }

    public void onMedicalTimeClick(View v) {
        try {
            int hr;
            int min;
            String timeSplit[];
            String medicalTime = ((TextView) findViewById(R.id.medical_timechosen_textview)).getText().toString().trim();
            if (null != medicalTime && medicalTime.length() > 0) {
                timeSplit = medicalTime.split(" ")[0].split(":");
                hr = Integer.parseInt(timeSplit[0]);
                min = Integer.parseInt(timeSplit[1]);
                showTimePicker(hr, min);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the first item, which is the saved method or the Select placeholder.
     */
    public void onNothingSelected(AdapterView<?> arg0) {
        selectedMethod = methodOptions.get(0);
    }

    /**
     * Detaches this activity from the connectivity receiver while it is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    /**
     * Records this as the current activity and checks the loaded glucose value's range colour
     * again.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            GlobalData global = (GlobalData) getApplicationContext();
            global.currentActivity = this;
            if (existingRecord)
                validateGlucoseField();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSaveButton_Click(View v) {
        saveRecord(commentsTextView.getText().toString().trim(), false);
    }

    /**
     * A new receiver is made on each start; the Wi-Fi icon is set from the current network state
     * before the listener is attached.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            AppUtils util = new AppUtils();
            boolean isNetwork = util.isNetworkAvailable(getApplicationContext());
            wifiButton.setBackgroundResource(isNetwork ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * By the time the window's focus changes the views have been laid out, so the heights read in
     * computeCommentsHeight are real; only tablets resize the comments box.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isTablet)
            adjustCommentsHeight();
    }

    /**
     * Saves the reading in three stages: onPreExecute reads the form on the UI thread and builds
     * both the local record and the request XML, doInBackground sends the request or queues it
     * locally when the call throws, and onPostExecute writes the record to the local database.
     */
    private class SaveBloodGlucoseTask extends
            AsyncTask<Void, Void, String> {
        private LinkedHashMap<String, String> requestParams;
        private AppDatabaseHelper dataService;
        private String dateTime;
        private String requestXml = null;
        private ProgressDialog progressDialog = null;
        private ArrayList<Counters> responseList = null;
        /**
         * ClientBloodGlucoseId sent to the server; 0 asks it to create a new reading.
         */
        private int savedId = 0;
        /**
         * Local copy of the reading, written to the database in onPostExecute whether the request
         * was sent or queued.
         */
        private BloodGlucose record = new BloodGlucose();
        private String readingDate = null;
        private String comments;
        /**
         * False finishes the activity after a successful save; true, used from the comments
         * dialog, keeps it open.
         */
        private boolean forceQuit;

        private SaveBloodGlucoseTask(String comments, boolean forceQuit) {
            this.comments = comments;
            this.forceQuit = forceQuit;
        }

        protected String doInBackground(Void... params) {
            String result = null;

            // onPreExecute leaves no request when a value is not a whole number: nothing is sent
            // or stored, and the alert asks for whole numbers.
            if (requestXml == null)
                return "Please enter the glucose value, hours since last meal and insulin amount as whole numbers";
            try {
                // The single save element is wrapped in list elements and sent under the pXML key.
                requestParams.put("pXML", "<SaveBloodGlucoseList>"
                        + "<SaveBloodGlucose>" + requestXml
                        + "</SaveBloodGlucose>" + "</SaveBloodGlucoseList>");
                responseList = webService.parseMedicalResults(
                        "sav_BloodGlucose_Mobile", requestParams);
                // Marked as synced as soon as the call returns, before any error message in the
                // response is checked.
                syncedToServer = 1;
                record.syncStatus = 1;
                // An error message from the first response entry becomes the result and is shown
                // as an alert; null means success.
                if (responseList.get(0).detail != null
                        && responseList.get(0).detail.errorMsg != null)
                    result = responseList.get(0).detail.errorMsg;

            } catch (Exception e) {
                // A call that throws queues the request XML with savePendingGlucose instead of
                // failing, and the result stays null, so the user sees the normal success message.
                try {
                    // A reading with no id takes the next local id for the table; that id goes
                    // into the record and the MappingID so the queued request can be matched to
                    // the local row later. For example id 42 gives <MappingID>42</MappingID>.
                    if (bloodGlucoseId == 0) {
                        bloodGlucoseId = dataService
                                .getNextIdForTable("Medical_BloodGlucose");
                        record.bloodGlucoseId = bloodGlucoseId;
                        record.syncStatus = 0;
                        requestXml = requestXml.replace(
                                "<MappingID>0</MappingID>", "<MappingID>"
                                        + bloodGlucoseId + "</MappingID>");
                    } else if (existingRecord) {
                        // An existing reading that was never synced, or is not yet marked synced,
                        // gets its id written into the MappingID; once synced the MappingID stays
                        // 0 and the record keeps syncStatus 1. A second replace does nothing,
                        // because the 0 placeholder is already gone.
                        if (glucoseRecord.syncStatus == 0) {
                            requestXml = requestXml.replace(
                                    "<MappingID>0</MappingID>", "<MappingID>"
                                            + bloodGlucoseId + "</MappingID>");
                            record.syncStatus = 0;
                        }
                        if (syncedToServer != 0)
                            record.syncStatus = 1;
                        else {
                            requestXml = requestXml.replace(
                                    "<MappingID>0</MappingID>", "<MappingID>"
                                            + bloodGlucoseId + "</MappingID>");
                        }
                    } else {
                        if (syncedToServer == 0)
                            requestXml = requestXml.replace(
                                    "<MappingID>0</MappingID>", "<MappingID>"
                                            + bloodGlucoseId + "</MappingID>");
                    }
                    dataService.savePendingGlucose(bloodGlucoseId,
                            requestXml);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return result;
        }

        /**
         * On success the Save button is disabled and, when the server answered, the record takes
         * its id from countB and its date time from countC, and deleteMedicalRecords is called for
         * the client sequence and countC. The record is then saved locally and an edit audit is
         * written, falling back to the client's first medical id when the record has no id.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showTitledAlert(
                            MedicalBloodGlucoseDetailsActivity.this,
                            getString(R.string.alert_title),
                            getString(R.string.unexpectederror)
                                    + "<br><b>Details</b><br><b>Service :</b>sav_BloodGlucose_Mobile<br><b>Description :</b>"
                                    + result);
                } else {
                    Toast.makeText(MedicalBloodGlucoseDetailsActivity.this,
                            "Blood Glucose details updated successfully",
                            Toast.LENGTH_SHORT).show();
                    disableSaveButton();
                    if (null != responseList && responseList.size() > 0) {
                        record.bloodGlucoseId = responseList.get(0).countB;
                        bloodGlucoseId = responseList.get(0).countB;
                        record.syncStatus = 1;
                        record.setDateTime(responseList.get(0).countC);
                        dataService.deleteMedicalRecords(
                                medicalData.sequence,
                                String.valueOf(responseList.get(0).countC));
                    }
                    ArrayList<BloodGlucose> glucose = new ArrayList<BloodGlucose>();
                    glucose.add(record);
                    dataService.saveBloodGlucoseReadings(glucose);
                    logAudit(record.getId() > 0 ? record.getId()
                                    : dataService
                                    .getFirstMedicalId(medicalData.sequence), "EDIT",
                            "Medical Info");
                    if (!forceQuit) {
                        finish();
                    } else {
                        dataChanged = false;
                        // readingDate is the MM/dd/yyyy form of the date label; as in onCreate,
                        // the trash icon shows only for a reading dated today.
                        if (readingDate.equals(new AppUtils().getTodaySlashDate())) {
                            trashImageView.setVisibility(View.VISIBLE);
                        } else
                            trashImageView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows a progress dialog that cannot be cancelled, then reads every field on the UI
         * thread. A glucose, insulin or meal-hours value that is not a whole number throws before
         * requestXml is assigned, and doInBackground reports this.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(MedicalBloodGlucoseDetailsActivity.this,
                        "", getString(R.string.progressDialog_mgs), false, false);
                requestParams = new LinkedHashMap<String, String>();
                dataService = new AppDatabaseHelper(getApplicationContext(), 74);
                // From the MM-dd-yyyy label this builds three forms: MM-dd-yyyy plus the time for
                // the local record, MM/dd/yyyy for the trash check, and yyyy-MM-dd for the
                // server's ReadingDate.
                String dateTimeString[] = dateTextView.getText().toString().trim().split("-");
                dateTime = dateTimeString[0] + "-" + dateTimeString[1] + "-" + dateTimeString[2] + " " + timeTextView.getText().toString().trim();
                readingDate = dateTimeString[0] + "/" + dateTimeString[1] + "/" + dateTimeString[2];
                String readingDateTS = dateTimeString[2] + "-" + dateTimeString[0]
                        + "-" + dateTimeString[1];
                // The amount sent stays 0 unless insulin is checked and an amount was typed.
                String insulin = "0";
                if (insulinCheckBox.isChecked() && !insulinAmountEditText.getText().toString().trim().equals(""))
                    insulin = String.valueOf(insulinAmountEditText.getText().toString().trim());
                int glucoseLevel = 0;
                if (!glucoseEditText.getText().toString().trim().equals(""))
                    glucoseLevel = Integer.parseInt(glucoseEditText.getText().toString().trim());
                // The server flags are negative: Insulin 0 means insulin was given and Fasting 0
                // means fasting, matching the record's noInsulin and notFasting.
                int insulinGiven = 1;
                if (insulinCheckBox.isChecked())
                    insulinGiven = 0;
                String fasting = "";
                int fast = 0;
                if (fastingCheckBox.isChecked()) {
                    fast = 0;
                    fasting = "(Fasting)";
                } else
                    fast = 1;

                record.glucose = glucoseLevel;
                record.clientId = clientId;
                record.comments = comments;
                record.notFasting = fastingCheckBox.isChecked() ? false : true;
                record.bloodGlucoseId = bloodGlucoseId;
                // For example 95 with fasting checked gives Glucose Level: 95(Fasting); an empty
                // field gives Glucose Level: 0 without the fasting suffix.
                record.summaryText = "Glucose Level: "
                        + (glucoseEditText.getText().toString().trim()
                        .equals("") ? "0" : (Integer.parseInt(glucoseEditText
                        .getText().toString().trim()) + fasting));
                record.noInsulin = insulinCheckBox.isChecked() ? false : true;
                record.insulinAmount = insulinCheckBox.isChecked() ? Integer.parseInt(insulin)
                        : 0;
                record.mealHours = (mealHoursEditText.getText().toString().trim()
                        .equals("") ? 0 : Integer.parseInt(mealHoursEditText
                        .getText().toString().trim()));
                record.method = selectedMethod;
                record.dateTime = dateTime;
                // Assumed synced at first and set to 0 below for a new reading; doInBackground and
                // onPostExecute change it again depending on the outcome.
                record.syncStatus = 1;
                savedId = bloodGlucoseId;
                // Chooses the id sent. An existing reading that was never synced sends 0, so the
                // server creates it; otherwise its id is sent. A new reading sends 0 until it has
                // been synced; after a save from the comments dialog, which keeps the screen open,
                // bloodGlucoseId and syncedToServer come from the first save, so a second save
                // sends that id and updates it.
                if (existingRecord) {
                    if (pendingSync == 1)
                        savedId = bloodGlucoseId;
                    else if (glucoseRecord.syncStatus == 0)
                        savedId = 0;
                    else if (syncedToServer == 0)
                        savedId = bloodGlucoseId;
                    else
                        record.syncStatus = 1;
                } else {
                    record.syncStatus = 0;
                    if (syncedToServer == 0)
                        savedId = 0;
                }
                // MappingID starts as 0 and is replaced only when the request is queued; the other
                // values go into the XML exactly as typed.
                requestXml = "<ClientBloodGlucoseSave>"
                        + "<MappingID>"
                        + 0
                        + "</MappingID>"
                        + "<ClientBloodGlucoseId>"
                        + savedId
                        + "</ClientBloodGlucoseId>"
                        + "<ClientId>"
                        + clientId
                        + "</ClientId>"
                        + "<ReadingDate>"
                        + readingDateTS
                        + " "
                        + timeTextView.getText().toString().trim()
                        + "</ReadingDate>"
                        + "<Method>"
                        + selectedMethod
                        + "</Method>"
                        + "<Fasting>"
                        + fast
                        + "</Fasting>"
                        + "<Mealhours>"
                        + mealHoursEditText.getText().toString().trim()
                        + "</Mealhours>"
                        + "<BloodGlucosevalue>"
                        + glucoseEditText.getText().toString().trim()
                        + "</BloodGlucosevalue>"
                        + "<Insulin>"
                        + insulinGiven
                        + "</Insulin>"
                        + "<Insulinamount>"
                        + insulin
                        + "</Insulinamount>"
                        + "<comments>"
                        // free text is escaped so it cannot break the request XML
                        + TextUtils.htmlEncode(comments)
                        + "</comments>"
                        + "<SysUserId>"
                        + ((GlobalData) getApplicationContext()).getUserProfile().userId
                        + "</SysUserId>" + "</ClientBloodGlucoseSave>";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Every text change in a watched field enables Save, including changes made by setText, which
     * is why onCreate disables Save after filling the form; the view argument is not kept.
     */
    private class SaveEnablingWatcher implements TextWatcher {

        private SaveEnablingWatcher(View view) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                enableSaveButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

    /**
     * Deletes the reading on the server by id. When the call throws, a reading already on the
     * server has the delete queued and an unsynced one is deleted locally; in both cases the
     * result is null and the screen closes.
     */
    private class DeleteBloodGlucoseTask extends
            AsyncTask<Void, Void, String> {
        private AppDatabaseHelper dataService;
        private String requestXml = null;
        private ProgressDialog progressDialog = null;

        public DeleteBloodGlucoseTask() {
            dataService = new AppDatabaseHelper(getApplicationContext(), 74);
        }

        protected String doInBackground(Void... params) {
            try {
                LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
                // The request names the reading by bloodGlucoseId, which is 0 for a reading that
                // was never saved.
                requestXml = "<ClientBloodglucoseId>"
                        + bloodGlucoseId + "</ClientBloodglucoseId>";
                requestParams
                        .put("pXML", "<DeleteClientBloodGlucoseList>"
                                + "<DeleteClientBloodGlucose>" + requestXml
                                + "</DeleteClientBloodGlucose>"
                                + "</DeleteClientBloodGlucoseList>");
                ResponseParser parser = new ResponseParser(getApplicationContext());
                app.model.NamedCount status = parser.getResultStatus(
                        "Del_ClientBloodGlucose", requestParams);
                // A delete the server refuses keeps the record and shows the server's message.
                return "Success".equals(status.name) ? null : status.description;
            } catch (Exception e) {
                if (syncedToServer == 1)
                    dataService.savePendingGlucoseDelete(bloodGlucoseId,
                            requestXml);
                else
                    dataService.deleteGlucoseRecords(bloodGlucoseId);
            }
            // Reached only after the exception path, so a queued or local-only delete is reported
            // as a success.
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (result != null) {
                    new AppUtils().showTitledAlert(MedicalBloodGlucoseDetailsActivity.this, getString(R.string.alert_title),
                            getString(R.string.unexpectederror)
                                    + "<br><b>Details</b><br><b>Service :</b>Del_ClientBloodGlucose<br><b>Description :</b>"
                                    + result);
                    return;
                }
                Toast.makeText(MedicalBloodGlucoseDetailsActivity.this,
                        "Blood Glucose deleted successfully",
                        Toast.LENGTH_SHORT).show();
                // The local row is removed after a server delete or a queued one, and the screen
                // closes.
                dataService.deleteBloodGlucose(bloodGlucoseId);
                // An edit audit is written only for a reading that had an id.
                if (bloodGlucoseId > 0)
                    logAudit(
                            dataService.getFirstMedicalId(medicalData.sequence),
                            "EDIT", "Medical Info");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen until the delete finishes; it cannot be cancelled.
            progressDialog = ProgressDialog.show(
                    MedicalBloodGlucoseDetailsActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Updates the Wi-Fi icon when connectivity changes; the null check covers an onCreate that
     * returned before bindViews.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (wifiButton != null) {
            wifiButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Converts dp to pixels using the system display density; for example 150 dp at density 2.0
     * gives 300 px, cut to a whole number.
     */
    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
