/*
 * Records one set of vital signs for the client named in the launching intent and submits it to
 * the server as an XML payload through ResponseParser. onCreate binds the form, stamps the current
 * date and time, and starts ReferentialDataLoadTask, which fills seven spinners from server lists.
 * Field edits, accepted picker choices and later spinner choices call setSaveEnabled. From then
 * on, the clickable state of the Save button serves as the unsaved-changes flag that the exit,
 * delete and comment dialogs read. Focus changes on the numeric fields run VitalRangeCheckTask,
 * which outlines out-of-range values in red, and height or weight edits recompute BMI. Saving goes
 * through validateAndSave to VitalSaveTask, and deletion goes through VitalDeleteTask, which
 * finishes the activity after its request.
 */
package com.talbeno.android.emar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import app.dialog.AlertDialogHelper;
import app.medical.MedicalHeaderFragment;
import app.model.CheckTypeItem;
import app.model.Counters;
import app.model.TaskGroups;
import app.model.UserProfile;
import app.model.VitalsRecord;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;

/**
 * Implements three listener interfaces, so this one object is the focus listener for the seven
 * range-checked fields, the item listener for all seven spinners, and the connectivity callback
 * that swaps the wifi icon.
 */
public class EmarAddVitalActivity extends LogoutAlarmActivity implements View.OnFocusChangeListener, UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener {

    /**
     * Label of the placeholder row put first in every spinner list. The save code compares
     * selected names against it case-insensitively and sends an empty string while it is still
     * selected.
     */
    private static String defaultSelectText = "Select";

    /**
     * Reset to 0 in onCreate for a new entry. VitalSaveTask and VitalDeleteTask both put its
     * current value into their XML payloads.
     */
    public int clientMedVitalsId = 0;
    private int clientId = 0;
    private String clientName = "";
    private String siteName = "";

    /**
     * Set to true by the comment dialog's text watcher on any non-empty edit, and cleared only
     * after an edit-mode save. onSummaryBack and onSummaryKey require it before they enable Save.
     */
    private boolean dataChanged = false;
    /**
     * These parts only seed the DatePickerDialog, and monthText is a 1-based month. After a picker
     * choice the month and day are stored without a leading zero, while dateChosenText keeps the
     * padded MM-DD-YYYY form.
     */
    private String monthText;
    private String dayText;
    private String yearText;
    private String hourText;
    private String minuteText;
    private TextView dateChosenText;
    private TextView timeChosenText;
    private EditText temperatureEdit;
    private EditText pulseEdit;
    private EditText bpMinEdit;
    private EditText bpMaxEdit;
    private EditText respRateEdit;
    private EditText oxygenEdit;
    private EditText heightEdit;
    private ImageButton homeButton;
    private EditText weightEdit;
    private EditText bmiEdit;
    private EditText painEdit;
    private TextView summaryText;
    private Button saveButton;
    private ImageView trashImage;

    private Spinner tempLocationSpinner;
    private Spinner pulseLocationSpinner;
    private Spinner pulseMethodSpinner;
    private Spinner pulseRhythmSpinner;
    private Spinner pulseStrengthSpinner;
    private Spinner respSoundSpinner;
    private Spinner bpMethodSpinner;
    private TaskGroups referentialData;

    private int fieldPaddingVertical = 0;
    private int fieldPaddingHorizontal = 0;

    private VitalsRecord pendingVitals = null;

    private Dialog summaryDialog;
    /**
     * AM or PM suffix of the time shown in timeChosenText. The date listener and showTimePicker
     * both use it to turn the displayed 12-hour hour back into 24-hour form, so it must change
     * whenever that text changes.
     */
    private String amPm = "";
    /**
     * Set to 1 by VitalSaveTask as soon as its service call returns without throwing. While it is
     * 0, VitalSaveTask sends 0 as the vitals ID, and VitalDeleteTask uses it to choose its local
     * fallback.
     */
    public int vitalSavedFlag = 0;
    private Boolean isTablet = false;
    /**
     * Portrait height in pixels from the last updateSummaryHeight run. When it is above zero,
     * onConfigurationChanged reuses it; otherwise it derives a height from the display size.
     */
    private int summaryHeight = 0;
    public int unusedCounter = 0;
    private ImageButton wifiButton = null;
    /**
     * Created anew in each onStart. Its listener is set to this activity there and cleared in
     * onPause.
     */
    private UpdateReceiver updateReceiver = null;

    /**
     * Count the onItemSelected calls per spinner. The first call for each spinner arrives when the
     * adapter gives it its initial selection, and it must not enable Save; each later choice does.
     */
    private int tempLocSelections = 0;
    private int respSoundSelections = 0;
    private int pulseLocSelections = 0;
    private int pulseRhythmSelections = 0;
    private int pulseMethodSelections = 0;
    private int pulseStrengthSelections = 0;
    private int bpMethodSelections = 0;

    /**
     * Rejects a date whose combination with the currently shown time lies after now. Otherwise it
     * shows the chosen date as MM-DD-YYYY and stores its parts for the next picker.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker datePicker, int selectedYear,
                              int selectedMonth, int selectedDay) {

            try {
                String timeText = timeChosenText.getText().toString().trim();
                // timeChosenText holds hh:mm followed by AM or PM. The part before the space is
                // split on the colon to get the hour and the minute.
                String[] dateTimeParts = timeText.split(" ");
                String selectedTime = dateTimeParts[0];
                String[] selectedTimeParts = selectedTime.split(":");
                Calendar mycal = Calendar.getInstance();
                boolean futureTime = false;
                // Converts the shown 12-hour hour to 24-hour form using the amPm field: 03 with PM
                // gives 15, 12 with PM stays 12, 12 with AM gives 0, and 07 with AM stays 7.
                int hourOfDay = Integer.parseInt(selectedTimeParts[0]);

                if(amPm.equals("PM")){
                    if(hourOfDay != 12){
                        hourOfDay += 12;
                    }
                }else{
                    if(hourOfDay == 12){
                        hourOfDay = 0;
                    }
                }

                // DatePicker delivers zero-based months, as Calendar expects, so selectedMonth
                // goes in unchanged. Seconds and milliseconds keep the current moment's values, so
                // picking today with the current minute does not count as future.
                mycal.set(selectedYear, selectedMonth, selectedDay, hourOfDay, Integer.parseInt(selectedTimeParts[1]));
                Calendar todayCal = GregorianCalendar.getInstance();

                if(mycal.after(todayCal)){
                    futureTime = true;
                }

                // The picker is reopened at the rejected date. showDatePicker reads monthText,
                // dayText and yearText, so they are set to the chosen values just for that call
                // and then restored, which leaves the stored date unchanged before the alert
                // appears.
                if(futureTime){
                    try {
                        String oldMonthText = monthText;
                        String oldYearText = yearText;
                        String oldDayText = dayText;
                        setDateParts(String.valueOf(selectedDay), String.valueOf(selectedMonth + 1), String.valueOf(selectedYear));
                        showDatePicker();
                        setDateParts(oldDayText,oldMonthText,oldYearText);
                        AlertDialogHelper dialogHelper = new AlertDialogHelper();
                        dialogHelper.showAlertDialog(EmarAddVitalActivity.this, getString(R.string.alert_title), "Cannot select a future time", "Ok");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Builds the padded text shown on screen, so month index 2 and day 5 give
                    // 03-05 followed by the year. The month is then parsed back to an int, so
                    // setDateParts stores 3, not 03.
                    String monthString;
                    String dayString;
                    int month = selectedMonth + 1;
                    if (month < 10)
                        monthString = "0" + String.valueOf(month);
                    else
                        monthString = String.valueOf(month);

                    month = Integer.parseInt(monthString);

                    if (selectedDay < 10)
                        dayString = "0" + String.valueOf(selectedDay);
                    else
                        dayString = String.valueOf(selectedDay);

                    // Save is enabled only for an accepted date. A rejected future date leaves the
                    // button as it was.
                    setSaveEnabled();
                    dateChosenText.setText(monthString + "-" + dayString + "-" + selectedYear);
                    setDateParts(String.valueOf(selectedDay), String.valueOf(month), String.valueOf(selectedYear));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * TimePickerDialog reports the hour in 24-hour form. The listener combines it with the date in
     * dateChosenText and rejects a moment later than now. Otherwise it shows the time as
     * zero-padded hh:mm with an AM or PM suffix.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        // the callback received when the user "sets" the TimePickerDialog in
        // the dialog
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            try {
                String dateText = dateChosenText.getText().toString().trim();
                String[] dateParts = dateText.split("-");
                Calendar clickedDateTime = Calendar.getInstance();
                // dateChosenText is MM-DD-YYYY. Part 2 is the year, part 0 is the 1-based month
                // (lowered by one for Calendar), and part 1 is the day.
                clickedDateTime.set(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[0]) - 1, Integer.parseInt(dateParts[1]), hourOfDay, minute);
                Calendar todayCal = GregorianCalendar.getInstance();
                boolean futureTime = false;

                if(clickedDateTime.after(todayCal)){
                    futureTime = true;
                }

                if(futureTime){
                    try {
                        // On rejection the picker opens again through showTimePicker, and then the
                        // alert is shown on top of it.
                        showTimePicker(hourOfDay, minute);
                        AlertDialogHelper dialogHelper = new AlertDialogHelper();
                        dialogHelper.showAlertDialog(EmarAddVitalActivity.this, getString(R.string.alert_title), "Cannot select a future time", "Ok");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }else{
                    setSaveEnabled();
                    // A Calendar is used only to split the 24-hour hour. For 13:05, AM_PM is PM
                    // and HOUR is 1, which gives 01:05 PM; for 0:30, HOUR is 0 and is shown as 12,
                    // which gives 12:30 AM.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    cal.set(Calendar.MINUTE, minute);
                    if (cal.get(Calendar.AM_PM) == Calendar.AM)
                        amPm = "AM";
                    else if (cal.get(Calendar.AM_PM) == Calendar.PM)
                        amPm = "PM";

                    String hour;
                    if(cal.get(Calendar.HOUR) == 0){
                        hour = "12";
                    }else{
                        hour = "" + cal.get(Calendar.HOUR);
                    }
                    String min = String.valueOf(minute);
                    String hourString;
                    String minuteString;
                    if (Integer.parseInt(hour) < 10)
                        hourString = "0" + hour;
                    else
                        hourString = hour;

                    if (minute < 10)
                        minuteString = "0" + String.valueOf(minute);
                    else
                        minuteString = min;
                    // The display form, for example 09:05 AM, is what onMedicalTimeClick and the
                    // date listener parse back, so its layout must stay hh:mm, a space, then the
                    // suffix.
                    timeChosenText.setText(hourString + ":" + minuteString + " " + amPm);
                }

            } catch (Exception e) {
            }
        }

    };

    /**
     * Backs each referential spinner with a list of CheckTypeItem rows, each drawn from the
     * medical_spinner layout and showing the item's name. getDropDownView is not overridden, and
     * BaseAdapter builds drop-down rows with this getView, so the open list uses the same row
     * layout.
     */
    public class ReferentialSpinnerAdapter extends BaseAdapter {
        private ArrayList<CheckTypeItem> objects;
        private LayoutInflater inflater;

        /**
         * Holds a reference to the caller's list rather than a copy, so it shows that list's items
         * including the inserted placeholder.
         */
        ReferentialSpinnerAdapter(ArrayList<CheckTypeItem> refList) {
            objects = refList;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return objects.size(); // total number of elements in the list
        }

        @Override
        public Object getItem(int i) {
            return objects.get(i); // single item in the list
        }

        @Override
        public long getItemId(int i) {
            // Returns the server id of the item; the placeholder row added by
            // addDefaultSpinnerOptions has id 0.
            return objects.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row;
            // Reuses a recycled row when the spinner passes one, and inflates a new row only when
            // it does not.
            if (view == null) {
                row = inflater.inflate(R.layout.medical_spinner, viewGroup, false);
            } else {
                row = view;
            }

            TextView userItem = row.findViewById(R.id.cust_view);

            try {
                userItem.setText(objects.get(i).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }

    }

    /**
     * Puts the Select placeholder with id 0 at the head of each of the seven lists in the
     * TaskGroups, so every spinner starts on it. A null argument is ignored.
     */
    private void addDefaultSpinnerOptions(TaskGroups listSpinner) {
        if (listSpinner != null) {
            try {
                CheckTypeItem item = new CheckTypeItem();
                item.setName(defaultSelectText);
                item.setId(0);
                ArrayList<CheckTypeItem> newList = new ArrayList<>();
                newList.add(item);
                // Only a non-empty list whose first name is not Select gets the item inserted at
                // index 0. In every other case (null, empty, or already starting with Select), the
                // list is replaced by newList, which holds just the placeholder.
                if (listSpinner.getDrafts() != null && listSpinner.getDrafts().size() > 0 && !listSpinner.getDrafts().get(0).getName().equalsIgnoreCase(defaultSelectText)) {
                    listSpinner.getDrafts().add(0, item);
                } else {
                    listSpinner.setDrafts(newList);
                }
                if (listSpinner.getTrash() != null && listSpinner.getTrash().size() > 0 && !listSpinner.getTrash().get(0).getName().equalsIgnoreCase(defaultSelectText)) {
                    listSpinner.getTrash().add(0, item);
                } else {
                    listSpinner.setTrash(newList);
                }
                if (listSpinner.getPending() != null && listSpinner.getPending().size() > 0 && !listSpinner.getPending().get(0).getName().equalsIgnoreCase(defaultSelectText)) {
                    listSpinner.getPending().add(0, item);
                } else {
                    listSpinner.setPending(newList);
                }
                if (listSpinner.getArchived() != null && listSpinner.getArchived().size() > 0 && !listSpinner.getArchived().get(0).getName().equalsIgnoreCase(defaultSelectText)) {
                    listSpinner.getArchived().add(0, item);
                } else {
                    listSpinner.setArchived(newList);
                }
                if (listSpinner.getCompleted() != null && listSpinner.getCompleted().size() > 0 && !listSpinner.getCompleted().get(0).getName().equalsIgnoreCase(defaultSelectText)) {
                    listSpinner.getCompleted().add(0, item);
                } else {
                    listSpinner.setCompleted(newList);
                }
                if (listSpinner.getInProgress() != null && listSpinner.getInProgress().size() > 0 && !listSpinner.getInProgress().get(0).getName().equalsIgnoreCase(defaultSelectText)) {
                    listSpinner.getInProgress().add(0, item);
                } else {
                    listSpinner.setInProgress(newList);
                }
                // This branch checks pulse methods, and the else branch replaces the pulse
                // methods list.
                if (listSpinner.getOverdue() != null && listSpinner.getOverdue().size() > 0 && !listSpinner.getOverdue().get(0).getName().equalsIgnoreCase(defaultSelectText)) {
                    listSpinner.getOverdue().add(0, item);
                } else {
                    listSpinner.setOverdue(newList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the lists for the seven spinners off the main thread behind a non-cancelable
     * progress dialog. The parsed result goes into the activity's referentialData field, and
     * onPostExecute, back on the main thread, either binds it to the spinners or shows the
     * missing-data alert.
     */
    private class ReferentialDataLoadTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        private VitalsRecord loadedData = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ResponseParser responseParser = new ResponseParser(getApplicationContext());
                String result = responseParser.prepareRequest("get_MedicalRefrentialData");
                // A null response leaves referentialData unset, and onPostExecute treats that as
                // missing data.
                if (result != null) {
                    referentialData = responseParser.parseVitalSignTypes(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(EmarAddVitalActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The seven TaskGroups lists feed the spinners as follows: trash goes to temperature
            // location, archived to respiration sounds, inProgress to pulse location, completed to
            // pulse rhythm, overdue to pulse method, pending to pulse strength and drafts to BP
            // method. Changing this mapping changes what each spinner offers.
            if (referentialData != null) {
                addDefaultSpinnerOptions(referentialData);
                tempLocationSpinner.setAdapter(new ReferentialSpinnerAdapter(referentialData.getTrash()));
                respSoundSpinner.setAdapter(new ReferentialSpinnerAdapter(referentialData.getArchived()));
                pulseLocationSpinner.setAdapter(new ReferentialSpinnerAdapter(referentialData.getInProgress()));
                pulseRhythmSpinner.setAdapter(new ReferentialSpinnerAdapter(referentialData.getCompleted()));
                pulseMethodSpinner.setAdapter(new ReferentialSpinnerAdapter(referentialData.getOverdue()));
                pulseStrengthSpinner.setAdapter(new ReferentialSpinnerAdapter(referentialData.getPending()));
                bpMethodSpinner.setAdapter(new ReferentialSpinnerAdapter(referentialData.getDrafts()));

                // Save is set back to disabled, so the form counts as unchanged once the lists are
                // in place.
                setSaveDisabled();
            } else {
                AppUtils appUtils = new AppUtils();
                // Without the lists the spinners get no adapters, and the alert from
                // showFinishAlert is shown instead.
                appUtils.showFinishAlert(EmarAddVitalActivity.this, getString(R.string.alert_title), "Referential Data missing");
            }
        }
    }

    /**
     * Uses the Save button's clickable state as the unsaved-changes flag. With changes pending, it
     * offers Yes (validate and save), No (finish without saving) or Cancel (stay); with none, it
     * finishes at once. The hardware Back key and the on-screen back button both come here.
     */
    private void confirmExitEdits() {
        try {
            if (saveButton.isClickable() == true) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setText(getString(R.string.alert_title));
                tv.setTextSize(20);
                alertBuilder.setCustomTitle(tv);
                alertBuilder.setMessage("Do you want to save the changes?");
                alertBuilder.setPositiveButton("Yes", (dialog, which) -> onSaveConfirmed(dialog, which));
                alertBuilder.setNegativeButton("No", (dialog, which) -> onSaveDeclined(dialog, which));
                alertBuilder.setNeutralButton("Cancel", (dialog, which) -> onCancelSave(dialog, which));
                alertBuilder.show();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView and before any listener setup, because every later method
     * reads these fields.
     */
    private void bindViews() {
        dateChosenText = findViewById(R.id.medical_datechosen_textview);
        timeChosenText = findViewById(R.id.medical_timechosen_textview);
        temperatureEdit = findViewById(R.id.vital_temperature__edittext);
        pulseEdit = findViewById(R.id.pulse__edittext);
        bpMinEdit = findViewById(R.id.bp__edittext_min);
        bpMaxEdit = findViewById(R.id.bp__edittext_max);
        respRateEdit = findViewById(R.id.resprate_edittext);
        oxygenEdit = findViewById(R.id.oxygensaturate_edittext);
        heightEdit = findViewById(R.id.height_edittext);
        homeButton = findViewById(R.id.logout_HomeButton);
        weightEdit = findViewById(R.id.weight_edittext);
        bmiEdit = findViewById(R.id.bmi_edittext);
        painEdit = findViewById(R.id.pain_edittext);

        summaryText = findViewById(R.id.vital_comments_textview);
        saveButton = findViewById(R.id.medical_Save_Button);
        trashImage = findViewById(R.id.medicalTrash);
        wifiButton = findViewById(R.id.vital_ConnectionImageButton);

        tempLocationSpinner = findViewById(R.id.temp_location_spinner);
        respSoundSpinner = findViewById(R.id.respiration_sound_spinner);
        pulseLocationSpinner = findViewById(R.id.pulse_location_edittext);
        pulseRhythmSpinner = findViewById(R.id.pulse_rhythm_spinner);
        pulseMethodSpinner = findViewById(R.id.pulse_method_spinner);
        pulseStrengthSpinner = findViewById(R.id.pulse_strength_spinner);
        bpMethodSpinner = findViewById(R.id.pressure_method_spinner);

    }

    /**
     * Reads the client extras and checks the user profile. Unless an upload is triggered, it
     * builds the form: header fragment, views, listeners, the referential load, the current date
     * and time, and the change watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUtils = new AppUtils();
        appUtils.lockPortraitIfNotTablet(EmarAddVitalActivity.this);
        setContentView(R.layout.medical_vital_details);

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            clientId = bundle.getInt("clientId");
            clientName = bundle.getString("clientName");
            siteName = bundle.getString("siteName");
        }

        isTablet = getResources().getBoolean(R.bool.isTablet);
        GlobalData globalData = (GlobalData) getApplicationContext();
        boolean btDisabled = false;
        try {

            UserProfile userProfile = globalData.getUserProfile();
            // Compares the profile's address field with today's slash date. When there is no
            // profile or the values differ, runUploadTask starts and the rest of setup is skipped,
            // so no views are bound and no listeners are set.
            if (userProfile == null || userProfile.address.equals(appUtils.getTodaySlashDate()) == false) {
                appUtils.runUploadTask(EmarAddVitalActivity.this);
                btDisabled = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!btDisabled) {
            try {
                showVitalsFragment();
                bindViews();

                appUtils.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getLoginUser());

                // Stored so each highlight method can restore the field padding after swapping the
                // field background.
                fieldPaddingVertical = (int) getResources().getDimension(R.dimen.vitalTextHeight);
                fieldPaddingHorizontal = (int) getResources().getDimension(R.dimen.medicaleditTextLeftRightPadding);


                // Only these seven fields get a range check on focus change. Height, weight and
                // BMI are handled by VitalFieldWatcher instead.
                temperatureEdit.setOnFocusChangeListener(this);
                pulseEdit.setOnFocusChangeListener(this);
                bpMinEdit.setOnFocusChangeListener(this);
                bpMaxEdit.setOnFocusChangeListener(this);
                respRateEdit.setOnFocusChangeListener(this);
                oxygenEdit.setOnFocusChangeListener(this);
                painEdit.setOnFocusChangeListener(this);

                tempLocationSpinner.setOnItemSelectedListener(this);
                respSoundSpinner.setOnItemSelectedListener(this);
                pulseLocationSpinner.setOnItemSelectedListener(this);
                pulseRhythmSpinner.setOnItemSelectedListener(this);
                pulseMethodSpinner.setOnItemSelectedListener(this);
                pulseStrengthSpinner.setOnItemSelectedListener(this);
                bpMethodSpinner.setOnItemSelectedListener(this);

                // Spinner adapters are attached only when this task completes on the main thread.
                new ReferentialDataLoadTask().execute();

                // Makes the weight field focusable again on touch, and on the height field's Next
                // action, after lockFieldFocus has run. Returning false lets both the touch and
                // the editor action continue to their normal handling.
                weightEdit.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View toutchView, MotionEvent event) {

                        weightEdit.setFocusableInTouchMode(true);
                        weightEdit.setFocusable(true);
                        return false;
                    }
                });

                heightEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            weightEdit.setFocusableInTouchMode(true);
                            weightEdit.setFocusable(true);
                        }
                        return false;
                    }
                });

                // A new entry has no entered-by row and nothing to delete, so both are hidden and
                // the ID is reset to 0.
                LinearLayout enteredByLay = findViewById(R.id.enteredby_layout);
                enteredByLay.setVisibility(View.GONE);
                clientMedVitalsId = 0;
                trashImage.setVisibility(View.GONE);
                // The now-string is split on spaces into date, time and AM/PM, and its date is
                // split on slashes. The first slash part is used as the month and the second as
                // the day, matching the MM-DD-YYYY text set below.
                String nowDate = appUtils.getNowSlashDateTimeAmPm();
                String[] nowDateParts = nowDate.split(" ");
                String timePortion = nowDateParts[0];
                String[] timeDateParts = timePortion.split("/");
                String[] timeParts = nowDateParts[1].split(":");
                amPm = nowDateParts[2];
                setDateParts(timeDateParts[1], timeDateParts[0], timeDateParts[2]);
                hourText = timeParts[0];
                minuteText = timeParts[1];

                dateChosenText.setText(monthText + "-" + dayText + "-" + yearText);
                timeChosenText.setText(hourText + ":" + minuteText + " " + amPm);

                // The watchers are added after the starting date and time are shown. Every edit to
                // these ten fields enables Save, and height, weight and pain also get extra
                // handling.
                heightEdit.addTextChangedListener(new VitalFieldWatcher(heightEdit));
                weightEdit.addTextChangedListener(new VitalFieldWatcher(weightEdit));
                bmiEdit.addTextChangedListener(new VitalFieldWatcher(bmiEdit));
                temperatureEdit.addTextChangedListener(new VitalFieldWatcher(temperatureEdit));
                pulseEdit.addTextChangedListener(new VitalFieldWatcher(pulseEdit));
                bpMinEdit.addTextChangedListener(new VitalFieldWatcher(bpMinEdit));
                bpMaxEdit.addTextChangedListener(new VitalFieldWatcher(bpMaxEdit));
                respRateEdit.addTextChangedListener(new VitalFieldWatcher(respRateEdit));
                oxygenEdit.addTextChangedListener(new VitalFieldWatcher(oxygenEdit));
                painEdit.addTextChangedListener(new VitalFieldWatcher(painEdit));

                // Save starts disabled; later watcher, picker or spinner events turn it on.
                setSaveDisabled();

                summaryText.setMovementMethod(new ScrollingMovementMethod());

                // For a 300 px box with 20 px of total padding and 40 px lines, (300 - 20) / 40
                // gives 7 visible lines. When the text has any other line count, the parent is
                // told not to intercept, so a drag scrolls the comment text instead of the page.
                // Returning false passes the touch on to the text view.
                summaryText.setOnTouchListener((v, event) -> {
                    int vlines = summaryText.getHeight() - summaryText.getTotalPaddingTop() - summaryText.getTotalPaddingBottom();
                    int lines = vlines / summaryText.getLineHeight();
                    if (lines != summaryText.getLineCount()) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shown when Delete is tapped with unsaved changes. Undo finishes this screen and starts a new
     * instance that receives clientMedVitalsId as ClientMedVitalsID, which discards what was
     * typed. Delete runs VitalDeleteTask, and Cancel only closes the dialog.
     */
    private void showUndoOrDeleteDialog() {
        try {
            AlertDialog.Builder undoDeleteDialog = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            undoDeleteDialog.setCustomTitle(title);
            undoDeleteDialog.setMessage("Your changes have not been saved. Do you wish to undo your changes or delete the vital data?");
            undoDeleteDialog.setPositiveButton("Undo", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    Intent intent = new Intent(EmarAddVitalActivity.this, EmarAddVitalActivity.class);
                    intent.putExtra("ClientMedVitalsID", clientMedVitalsId);
                    startActivity(intent);
                }
            });

            undoDeleteDialog.setNegativeButton("Delete", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new VitalDeleteTask().execute();
                }
            });
            undoDeleteDialog.setNeutralButton("Cancel", null);
            undoDeleteDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grey, unclickable Save paired with an active home button. This clickable state is what
     * confirmExitEdits, onDeleteMedicalClick and onMedicalSummaryUpdate read as no pending
     * changes.
     */
    private void setSaveDisabled() {

        try {
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            saveButton.setClickable(false);
            homeButton.setBackgroundResource(R.drawable.ic_home_new);
            homeButton.setClickable(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blue, clickable Save, with the home button drawn disabled and not clickable while edits are
     * pending.
     */
    private void setSaveEnabled() {
        try {
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            saveButton.setClickable(true);
            homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            homeButton.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExitEdits();
    }

    public void onBackButton_Click(View v) {
        confirmExitEdits();
    }

    /**
     * With pending changes it offers undo or delete. Otherwise it asks for a plain yes or no, and
     * Yes runs VitalDeleteTask.
     */
    public void onDeleteMedicalClick(View v) {
        try {
            if (saveButton.isClickable() == true) {
                showUndoOrDeleteDialog();
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setText(getString(R.string.alert_title));
                tv.setTextSize(20);
                alertBuilder.setCustomTitle(tv);
                alertBuilder.setMessage("Do you want to remove this vital entry?");
                alertBuilder.setPositiveButton("Yes", (dialog, which) -> onDeleteConfirmed(dialog, which));
                alertBuilder.setNegativeButton("No", (dialog, which) -> onDeleteDeclined(dialog, which));
                alertBuilder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Portrait fits the comment box into the space left below the vital values, while landscape
     * uses a fixed 150 dp. The portrait result is kept in summaryHeight for
     * onConfigurationChanged.
     */
    private void updateSummaryHeight() {
        try {
            summaryHeight = 0;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                summaryHeight = computeSummaryHeight();
                summaryText.requestLayout();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) summaryText.getLayoutParams();
                layoutParams.height = summaryHeight;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) summaryText.getLayoutParams();
                layoutParams.height = dpToPixels(150);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is the scroll view height minus the values block and a 20 px margin, for example
     * 1600 - (1200 + 20) = 380. Both heights read 0 before layout, which gives -20, and a failed
     * lookup returns 0.
     */
    private int computeSummaryHeight() {
        int summaryHeightResult = 0;
        try {
            int screenHeight;

            ScrollView scrollView = findViewById(R.id.vital_scroll_layout);
            screenHeight = scrollView.getHeight();

            LinearLayout vitalValuesBlockLayout = findViewById(R.id.vital_linear_layout);
            int vitalValuesBlockHeight = vitalValuesBlockLayout.getHeight();

            summaryHeightResult = screenHeight - (vitalValuesBlockHeight + 20);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return summaryHeightResult;
    }

    /**
     * Saves with the trimmed comment text. A validation failure shows an alert and keeps the
     * screen open.
     */
    private void onSaveConfirmed(DialogInterface dialog, int which) {
        validateAndSave(summaryText.getText().toString().trim(), false);
    }

    private void onSaveDeclined(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * No and Cancel in the exit and delete prompts only close the dialog; nothing else happens.
     */
    private static void onCancelSave(DialogInterface dialog, int which) {
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        new VitalDeleteTask().execute();
    }

    private static void onDeleteDeclined(DialogInterface dialog, int which) {
    }

    // Close floating EditText dialog (on Save button), copy text back to summary, lock focus, dismiss
    private void onSummaryDone(EditText editField, View triggerView) {
        summaryText.setText(editField.getText().toString().trim());
        lockFieldFocus();
        // Unlike the two back paths, this path enables Save without comparing the text with the
        // original.
        setSaveEnabled();
        summaryDialog.dismiss();
    }

    // Close floating EditText dialog (on Back button), save text, only enable Save if changed, dismiss
    private void onSummaryBack(EditText editField, String originalText, View triggerView) {
        summaryText.setText(editField.getText().toString().trim());
        lockFieldFocus();
        // Save turns on only when the text differs from the text the dialog opened with and the
        // dialog's watcher has seen a non-empty edit. Clearing the text to empty never sets
        // dataChanged by itself.
        if (!originalText.equals(editField.getText().toString().trim()) && dataChanged) {
            setSaveEnabled();
        }
        summaryDialog.dismiss();
    }

    // Handle hardware Back-press the same as clicking the Back button above
    private boolean onSummaryKey(EditText editField, String originalText, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            summaryText.setText(editField.getText().toString().trim());
            lockFieldFocus();
            if (!originalText.equals(editField.getText().toString().trim()) && dataChanged) {
                setSaveEnabled();
            }
            summaryDialog.dismiss();
        }
        // Returning false leaves the key event unconsumed, so the dialog's own handling of Back
        // still runs.
        return false;
    }


    /**
     * Shared rule for every setXHighlight method: 1 means out of range and draws the red outline,
     * and any other value restores the normal one. Padding is set again because a new background
     * drawable can replace the view's padding. Here the value comes from check case 3, diastolic,
     * with a range of 30 to 140.
     */
    private void setBpMaxHighlight(int highlightState) {
        try {
            switch (highlightState) {
                case 1:
                    bpMaxEdit.setBackgroundResource(R.drawable.roundedcorner_red);
                    break;
                default:
                    bpMaxEdit.setBackgroundResource(R.drawable.roundedcorner);
            }
            bpMaxEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the systolic result from check case 2, whose normal range is 80 to 200.
     */
    private void setBpMinHighlight(int highlightState) {
        try {
            switch (highlightState) {
                case 1:
                    bpMinEdit.setBackgroundResource(R.drawable.roundedcorner_red);
                    break;
                default:
                    bpMinEdit.setBackgroundResource(R.drawable.roundedcorner);
            }
            bpMinEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result from check case 5, whose normal oxygen range is 95 to 99.
     */
    private void setOxygenHighlight(int highlightState) {
        try {
            switch (highlightState) {
                case 1:
                    oxygenEdit.setBackgroundResource(R.drawable.roundedcorner_red);
                    break;
                default:
                    oxygenEdit.setBackgroundResource(R.drawable.roundedcorner);
            }
            oxygenEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result from check case 6, whose normal pain range is 1 to 10.
     */
    private void setPainHighlight(int highlightState) {
        try {
            switch (highlightState) {
                case 1:
                    painEdit.setBackgroundResource(R.drawable.roundedcorner_red);
                    break;
                default:
                    painEdit.setBackgroundResource(R.drawable.roundedcorner);
            }
            painEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result from check case 1, whose normal pulse range is 40 to 200.
     */
    private void setPulseHighlight(int highlightState) {
        try {
            switch (highlightState) {
                case 1:
                    pulseEdit.setBackgroundResource(R.drawable.roundedcorner_red);
                    break;
                default:
                    pulseEdit.setBackgroundResource(R.drawable.roundedcorner);
            }
            pulseEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result from check case 4, whose normal respiration range is 10 to 50.
     */
    private void setRespRateHighlight(int highlightState) {
        try {
            switch (highlightState) {
                case 1:
                    respRateEdit.setBackgroundResource(R.drawable.roundedcorner_red);
                    break;
                default:
                    respRateEdit.setBackgroundResource(R.drawable.roundedcorner);
            }
            respRateEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blood pressure must be entered as a pair with neither side 0; no other field is checked
     * here. Min 120 with max empty gives Please enter maximum BP, min 0 gives Please enter minimum
     * BP, and both empty pass. When valid it only starts VitalSaveTask, so true means the save was
     * started, not that it finished. Non-numeric BP text throws, the exception is printed, and the
     * method returns true without starting a save.
     */
    private boolean validateAndSave(String summaryText, boolean isEdit) {
        boolean isValid = true;
        try {
            String errMesg = "";
            String bPortMin = bpMinEdit.getText().toString().trim();
            String bPortMax = bpMaxEdit.getText().toString().trim();

            if (bPortMin != null && bPortMin.length() > 0) {
                int paramA = Integer.parseInt(bPortMin);
                if (paramA == 0) {
                    isValid = false;
                    errMesg = "Please enter minimum BP";
                } else if (bPortMax == null || bPortMax.length() <= 0) {
                    isValid = false;
                    errMesg = "Please enter maximum BP";
                }
            }
            // Runs after the minimum check, so when both checks set a message, the message from
            // this block is the one shown.
            if (bPortMax != null && bPortMax.length() > 0) {
                int paramA = Integer.parseInt(bPortMax);
                if (paramA == 0) {
                    isValid = false;
                    errMesg = "Please enter maximum BP";
                } else if (bPortMin == null || bPortMin.length() <= 0) {
                    isValid = false;
                    errMesg = "Please enter minimum BP";
                } else {
                    paramA = Integer.parseInt(bPortMin);
                    if (paramA == 0)
                        isValid = false;
                }
            }

            if (isValid) {
                new VitalSaveTask(summaryText, isEdit).execute();
            } else {
                AlertDialogHelper dialogHelper = new AlertDialogHelper();
                dialogHelper.showAlertDialog(this, getString(R.string.alert_title), errMesg, "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Resizes the comment box on tablets only, and only when the activity handles orientation
     * changes itself instead of being recreated. Landscape gets 150 dp. Portrait reuses
     * summaryHeight, or derives a height from the display when none is known yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isTablet) {
                    ViewGroup.LayoutParams layoutParams = summaryText.getLayoutParams();
                    layoutParams.height = dpToPixels(150);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (isTablet) {
                    if (summaryHeight <= 0) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int height = dm.heightPixels;

                        RelativeLayout relay = findViewById(R.id.medical_about_top_RelativeLayout);
                        int headerHeight = relay.getHeight();

                        View logoutBase = findViewById(R.id.logout_base);
                        int logoutBaseHeight = logoutBase.getHeight();

                        LinearLayout vitalValuesBlockLayout = findViewById(R.id.vital_linear_layout);
                        int vitalValuesBlockHeight = vitalValuesBlockLayout.getHeight();
                        headerHeight += logoutBaseHeight;

                        summaryText.requestLayout();
                        ViewGroup.LayoutParams layoutParams = summaryText.getLayoutParams();
                        // With a 2000 px display, a 150 px header, a 50 px logout bar and a 900 px
                        // values block, headerHeight becomes 200 and the height is 2000 - 200 -
                        // (200 + 900) = 700 px.
                        layoutParams.height = height - headerHeight - (headerHeight + vitalValuesBlockHeight);
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        ViewGroup.LayoutParams layoutParams = summaryText.getLayoutParams();
                        layoutParams.height = summaryHeight;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the result from check case 0, whose normal temperature range is 97 to 100.
     */
    private void setTemperatureHighlight(int highlightState) {
        try {
            switch (highlightState) {

                case 1:
                    temperatureEdit.setBackgroundResource(R.drawable.roundedcorner_red);
                    break;
                default:
                    temperatureEdit.setBackgroundResource(R.drawable.roundedcorner);
            }
            temperatureEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
        } catch (Exception e) {

        }
    }

    /**
     * Turning focusability off makes a focused field give up focus. Turning focus-in-touch-mode
     * back on also makes each view focusable again, so the next tap can focus any of them. It runs
     * when the comment dialog closes, and a field that loses focus this way also goes through
     * onFocusChange.
     */
    private void lockFieldFocus() {

        pulseEdit.setFocusable(false);
        bpMinEdit.setFocusable(false);
        bpMaxEdit.setFocusable(false);
        respRateEdit.setFocusable(false);
        oxygenEdit.setFocusable(false);
        heightEdit.setFocusable(false);
        homeButton.setFocusable(false);
        weightEdit.setFocusable(false);
        painEdit.setFocusable(false);
        temperatureEdit.setFocusable(false);


        pulseEdit.setFocusableInTouchMode(true);

        bpMinEdit.setFocusableInTouchMode(true);

        bpMaxEdit.setFocusableInTouchMode(true);

        respRateEdit.setFocusableInTouchMode(true);

        oxygenEdit.setFocusableInTouchMode(true);


        heightEdit.setFocusableInTouchMode(true);

        homeButton.setFocusableInTouchMode(true);

        weightEdit.setFocusableInTouchMode(true);

        painEdit.setFocusableInTouchMode(true);

        temperatureEdit.setFocusableInTouchMode(true);

    }

    /**
     * Rounds half up through Math.round on the scaled value. roundTo(21.5226, 2) scales to
     * 2152.26, rounds to 2152 and divides back to 21.52; negative decimals throw
     * IllegalArgumentException.
     */
    public static double roundTo(double roundIn, int decimals) {
        double tempVal;
        if (decimals < 0)
            throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, decimals);
        tempVal = roundIn * factor;
        return (double) Math.round(tempVal) / factor;
    }

    /**
     * The argument order is day, month, year, unlike the MM-DD-YYYY display text.
     */
    private void setDateParts(String day, String month, String year) {
        monthText = month;
        dayText = day;
        yearText = year;
    }

    public void onLogout_Click(View v) {

        try {
            AppUtils appUtils = new AppUtils();
            appUtils.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the client header fragment under the tag Values only when the layout has a container
     * for it. It uses clientName and siteName, so it must run after the intent extras are read.
     */
    private void showVitalsFragment() {
        try {
            if (findViewById(R.id.medical_fragment_container) != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.medical_fragment_container,
                        MedicalHeaderFragment.newInstance(clientName, null, siteName, isTablet), "Values");
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP with NEW_TASK brings the home screen forward and clears the activities above it in
     * its task.
     */
    public void onHome_Click(View v) {

        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the system display density, so 150 dp at density 2.0 gives 300 px; the cast drops any
     * fraction.
     */
    public int dpToPixels(int dp) {
        Resources r = Resources.getSystem();
        float px = dp * r.getDisplayMetrics().density;
        return (int) px;
    }


    public void onMedicalDateClick(View v) {
        try {
            showDatePicker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DatePickerDialog takes a zero-based month, so the stored 1-based monthText is lowered by
     * one. The max date of now blocks later days, and the listener still rejects a future time on
     * today's date.
     */
    @SuppressLint("NewApi")
    void showDatePicker() {

        try {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    dateSetListener, Integer.parseInt(yearText),
                    Integer.parseInt(monthText) - 1, Integer.parseInt(dayText));
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Passes the 12-hour hour and minute parsed from the shown text, and showTimePicker converts
     * them to 24-hour form. Empty text opens nothing.
     */
    public void onMedicalTimeClick(View v) {
        try {
            String timeChosenString = timeChosenText.getText().toString().trim();
            if (timeChosenString != null && timeChosenString.length() > 0) {
                String[] timecomp = timeChosenString.split(" ");
                String time = timecomp[0];
                String[] timeParts = time.split(":");
                showTimePicker(Integer.parseInt(timeParts[0]),
                        Integer.parseInt(timeParts[1]));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts the 12-hour text shown on screen into the 24-hour value that TimePickerDialog
     * expects. 12 AM becomes 0. Any PM hour other than 12 gets 12 added, and 12 PM stays 12;
     * the dialog is built with is24HourView false.
     */
    void showTimePicker(int hours, int minutes) {

        try {
            if (amPm.equals("AM") && hours == 12) {
                hours = 0;
            } else if (amPm.equals("PM") && hours != 12) {
                hours = hours + 12;
            }
            TimePickerDialog timePicker = new TimePickerDialog(this, timeSetListener, hours, minutes, false);
            timePicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen dialog without a title for editing the comment. saved is the main Save
     * button's clickable state and decides whether the dialog's own Save starts active; typing any
     * non-empty text activates it and sets dataChanged. Save, the back button and the Back key
     * each copy the text back to summaryText and dismiss the dialog, and they differ only in when
     * they enable the main Save.
     */
    void showSummaryEditor(String summary, boolean saved) {

        try {
            summaryDialog = new Dialog(this, R.style.Theme_NoTitle);

            summaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            summaryDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            summaryDialog.setContentView(R.layout.medical_allergy_description);

            final EditText editText = summaryDialog.findViewById(R.id.descriptionfullEditText);
            final Button saveBtn = summaryDialog.findViewById(R.id.save_button);
            TextView hedinglabel = summaryDialog.findViewById(R.id.progressupdate_textView);
            hedinglabel.setText("Enter Comments");

            // Only one of the two header layouts is shown, chosen by isTablet. Both show
            // clientName and siteName and hide the program line.
            if (!isTablet) {
                RelativeLayout tabLay = summaryDialog.findViewById(R.id.medical_proflay_relativelay_tablet);
                tabLay.setVisibility(RelativeLayout.GONE);

                RelativeLayout mobileLayout = summaryDialog.findViewById(R.id.medical_proflay_relativelay_mobile);
                mobileLayout.setVisibility(RelativeLayout.VISIBLE);

                TextView clNameText = summaryDialog.findViewById(R.id.medical_name_textview_mobile);
                clNameText.setText(clientName);

                TextView programText = summaryDialog.findViewById(R.id.medical_program_textview_mobile);
                programText.setVisibility(RelativeLayout.GONE);

                TextView facilityText = summaryDialog.findViewById(R.id.medical_facility_textview_mobile);
                facilityText.setText(siteName);
            } else {
                RelativeLayout tabLay = summaryDialog.findViewById(R.id.medical_proflay_relativelay_tablet);
                tabLay.setVisibility(RelativeLayout.VISIBLE);
                RelativeLayout mobileLayout = summaryDialog.findViewById(R.id.medical_proflay_relativelay_mobile);
                mobileLayout.setVisibility(RelativeLayout.GONE);

                TextView clNameText = summaryDialog.findViewById(R.id.medical_name_textview_tablet);
                clNameText.setText(clientName);

                TextView programText = summaryDialog.findViewById(R.id.medical_program_textview_tablet);
                programText.setVisibility(RelativeLayout.GONE);

                TextView facilityText = summaryDialog.findViewById(R.id.medical_facility_textview_tablet);
                facilityText.setText(siteName);
            }
            saveBtn.setOnClickListener(view -> onSummaryDone(editText, view));

            editText.setText(summary);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        saveBtn.setTextColor(Color.WHITE);
                        saveBtn.setClickable(true);
                        saveBtn.setBackgroundResource(R.drawable.save_cusbtn_selector);
                        dataChanged = true;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            AppUtils alhObj = new AppUtils();
            // The filters are applied after the initial text is set, so they restrict only further
            // typing.
            editText.setFilters(alhObj.getLongTextFilters());

            ImageButton backButton = summaryDialog.findViewById(R.id.back_button);
            backButton.setOnClickListener(view -> onSummaryBack(editText, summary, view));
            summaryDialog.setOnKeyListener((dialog, keyCode, event) -> onSummaryKey(editText, summary, dialog, keyCode, event));
            if (saved) {
                saveBtn.setTextColor(Color.WHITE);
                saveBtn.setBackgroundResource(R.drawable.save_cusbtn_selector);
                saveBtn.setClickable(true);
            } else {
                saveBtn.setTextColor(Color.parseColor("#C0C0C0"));
                saveBtn.setBackgroundResource(R.color.savebtnactive);
                saveBtn.setClickable(false);
            }

            // Move the cursor to end of the text
            editText.setSelection(summary.length());
            summaryDialog.show();

        } catch (Exception e) {
            // On any setup failure, the partly built dialog is dismissed and a generic error alert
            // is shown instead.
            summaryDialog.dismiss();
            AlertDialogHelper dialogHelper = new AlertDialogHelper();
            dialogHelper.showAlertDialog(EmarAddVitalActivity.this,
                    getString(R.string.alert_title),
                    getString(R.string.unexpectederror),
                    "Ok");

        }

    }

    /**
     * The main Save button's clickable state is passed on, so the dialog's Save starts active only
     * when there are already unsaved changes.
     */
    public void onMedicalSummaryUpdate(View view) {
        showSummaryEditor(summaryText.getText().toString().trim(), saveButton.isClickable());
    }

    public void onSaveButton_Click(View view) {
        validateAndSave(summaryText.getText().toString().trim(), false);
    }

    /**
     * Checks one vital, chosen by the index from onFocusChange, against a fixed normal range, then
     * repaints only that field's outline. The field texts are copied on the main thread before the
     * check and applied back on it afterwards.
     */
    private class VitalRangeCheckTask extends AsyncTask<Void, Void, Void> {
        private int checkType = -1;
        private int temperatureResult;
        private int pulseResult;
        private int systolicResult;
        private int diastolicResult;
        private int respRateResult;
        private int oxygenResult;
        private int painResult;
        /**
         * Shared scratch value for the integer cases, where -1 stands for an empty field that
         * counts as normal.
         */
        private int lastParsedValue = -1;

        /**
         * Each Checked flag marks the one field this task examined, so onPostExecute repaints only
         * that field and leaves the others as they were.
         */
        private int temperatureChecked = 0;
        private int pulseChecked = 0;
        private int systolicChecked = 0;
        private int diastolicChecked = 0;
        private int respRateChecked = 0;
        private int oxygenChecked = 0;
        private int painChecked = 0;

        String temperatureText;
        String pulseText;
        String systolicText;
        String diastolicText;
        String respRateText;
        String oxygenText;
        String painText;

        private VitalRangeCheckTask(int vitalCheckType) {
            checkType = vitalCheckType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                switch (checkType) {
                    case 0:
                        temperatureChecked = 1;
                        float temperature;
                        if (temperatureText != null && temperatureText.length() > 0)
                            temperature = Float.parseFloat(temperatureText);
                        else {
                            temperature = -1.0F;
                        }
                        // Empty text maps to -1 and counts as normal. 98.6 lies inside 97 to 100
                        // and gives 0, while 101.2 gives 1 and a red outline.
                        if (temperature == -1.0F) {
                            temperatureResult = 0;
                        } else if (temperature >= 97.0F && temperature <= 100.0F) {
                            temperatureResult = 0;
                        } else {
                            temperatureResult = 1;
                        }
                        break;
                    case 1:
                        pulseChecked = 1;
                        if (pulseText != null && pulseText.length() > 0)
                            lastParsedValue = Integer.parseInt(pulseText);
                        else {
                            lastParsedValue = -1;
                        }
                        if (lastParsedValue == -1) {
                            pulseResult = 0;
                        } else if (lastParsedValue >= 40 && lastParsedValue <= 200) {
                            pulseResult = 0;
                        } else {
                            pulseResult = 1;
                        }
                        break;
                    case 2:
                        systolicChecked = 1;
                        if (systolicText != null && systolicText.length() > 0)
                            lastParsedValue = Integer.parseInt(systolicText);
                        else {
                            lastParsedValue = -1;
                        }
                        if (lastParsedValue == -1) {
                            systolicResult = 0;
                        } else if (lastParsedValue >= 80 && lastParsedValue <= 200) {
                            systolicResult = 0;
                        } else {
                            systolicResult = 1;
                        }
                        break;
                    case 3:
                        diastolicChecked = 1;
                        if (diastolicText != null && diastolicText.length() > 0)
                            lastParsedValue = Integer.parseInt(diastolicText);
                        else {
                            lastParsedValue = -1;
                        }
                        if (lastParsedValue == -1) {
                            diastolicResult = 0;
                        } else if (lastParsedValue >= 30 && lastParsedValue <= 140) {
                            diastolicResult = 0;
                        } else {
                            diastolicResult = 1;
                        }
                        break;
                    case 4:
                        respRateChecked = 1;
                        if (respRateText != null && respRateText.length() > 0)
                            lastParsedValue = Integer.parseInt(respRateText);
                        else {
                            lastParsedValue = -1;
                        }
                        if (lastParsedValue == -1) {
                            respRateResult = 0;
                        } else if (lastParsedValue >= 10 && lastParsedValue <= 50) {
                            respRateResult = 0;
                        } else {
                            respRateResult = 1;
                        }
                        break;
                    case 5:
                        oxygenChecked = 1;
                        if (oxygenText != null && oxygenText.length() > 0)
                            lastParsedValue = Integer.parseInt(oxygenText);
                        else {
                            lastParsedValue = -1;
                        }
                        if (lastParsedValue == -1) {
                            oxygenResult = 0;
                        } else if (lastParsedValue >= 95 && lastParsedValue <= 99) {
                            oxygenResult = 0;
                        } else {
                            oxygenResult = 1;
                        }
                        break;
                    case 6:
                        painChecked = 1;
                        if (painText != null && painText.length() > 0)
                            lastParsedValue = Integer.parseInt(painText);
                        else {
                            lastParsedValue = -1;
                        }
                        if (lastParsedValue == -1) {
                            painResult = 0;
                        } else if (lastParsedValue >= 1 && lastParsedValue <= 10) {
                            painResult = 0;
                        } else {
                            painResult = 1;
                        }
                        break;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Field texts are read here on the main thread, so doInBackground works on these
            // copies and never touches the views.
            temperatureText = temperatureEdit.getText().toString().trim();
            pulseText = pulseEdit.getText().toString().trim();
            systolicText = bpMinEdit.getText().toString().trim();
            diastolicText = bpMaxEdit.getText().toString().trim();
            respRateText = respRateEdit.getText().toString().trim();
            oxygenText = oxygenEdit.getText().toString().trim();
            painText = painEdit.getText().toString().trim();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                if (temperatureChecked == 1)
                    setTemperatureHighlight(temperatureResult);
                if (pulseChecked == 1)
                    setPulseHighlight(pulseResult);
                if (systolicChecked == 1)
                    setBpMinHighlight(systolicResult);
                if (diastolicChecked == 1)
                    setBpMaxHighlight(diastolicResult);
                if (respRateChecked == 1)
                    setRespRateHighlight(respRateResult);
                if (oxygenChecked == 1)
                    setOxygenHighlight(oxygenResult);
                if (painChecked == 1)
                    setPainHighlight(painResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onPreExecute builds the record and the XML payload on the main thread from the form.
     * doInBackground sends the payload, and onPostExecute reports the outcome. A null result means
     * success.
     */
    private class VitalSaveTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;
        private ArrayList<Counters> responseList = null;
        private VitalsRecord vitalsRequest = new VitalsRecord();
        private LinkedHashMap<String, String> requestParams;
        private String dateTimeText;
        private String saveXml = null;
        private boolean isEdit = false;
        private String dateSlashText = null;
        AppDatabaseHelper apiHelper = new AppDatabaseHelper(getApplicationContext(), 74);
        private int savedClientVitalsId = 0;
        private String commentsText;

        private VitalSaveTask(String commentsText, boolean isEdit) {
            this.commentsText = commentsText;
            this.isEdit = isEdit;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null unless the service reply carries a detail message or the call throws, in
            // which case the exception message is returned.
            String response = null;
            ArrayList<Counters> resp;
            try {
                // send the vitals to the service
                resp = responseList = new ResponseParser(getApplicationContext()).parseMedicalResults("sav_MedicalVital_Mobile", requestParams);
                // vitalSavedFlag is set as soon as the call returns, before the reply message is
                // examined.
                vitalSavedFlag = 1;
                vitalsRequest.syncStatus = 1;
                // A message in the first detail entry marks a failure; resp and responseList refer
                // to the same list.
                if (resp.get(0).detail != null && responseList.get(0).detail.message != null) {
                    response = responseList.get(0).detail.message;
                }
            } catch (Exception e) {
                response = e.getMessage();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(EmarAddVitalActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
                requestParams = new LinkedHashMap<>();
                // dateChosenText is MM-DD-YYYY. dateTimeText appends the shown time, dateSlashText
                // uses slashes, and dateYYYYMMDD reorders the parts to year, month, day for the
                // XML.
                String dateText = dateChosenText.getText().toString().trim();
                String[] dateParts = dateText.split("-");
                dateTimeText = dateParts[0] + "-" + dateParts[1] + "-" + dateParts[2] + " " + timeChosenText.getText().toString().trim();
                dateSlashText = dateParts[0] + "/" + dateParts[1] + "/" + dateParts[2];

                String dateYYYYMMDD = dateParts[2] + "-" + dateParts[0] + "-" + dateParts[1];
                // bpMaxEdit holds the diastolic value and bpMinEdit the systolic. An empty field
                // becomes 0. Height and weight are truncated to whole numbers here. A non-integer
                // in the other integer fields throws, and requestParams stays incomplete.
                vitalsRequest.bpDiastolic = bpMaxEdit.getText().toString().trim().equals("") ? 0 : Integer.parseInt(bpMaxEdit.getText().toString().trim());
                vitalsRequest.bpSystolic = bpMinEdit.getText().toString().trim().equals("") ? 0 : Integer.parseInt(bpMinEdit.getText().toString().trim());
                vitalsRequest.height = heightEdit.getText().toString().trim().equals("") ? 0 : (int) Double.parseDouble(heightEdit.getText().toString().trim());
                vitalsRequest.clientId = clientId;
                vitalsRequest.clientMedVitalsId = clientMedVitalsId;
                vitalsRequest.weight = weightEdit.getText().toString().trim().equals("") ? 0 : (int) Double.parseDouble(weightEdit.getText().toString().trim());
                vitalsRequest.comments = commentsText;
                vitalsRequest.oxygenSaturation = oxygenEdit.getText().toString().trim().equals("") ? 0 : Integer.parseInt(oxygenEdit.getText().toString().trim());
                vitalsRequest.pain = painEdit.getText().toString().trim().equals("") ? 0 : Integer.parseInt(painEdit.getText().toString().trim());
                vitalsRequest.pulse = pulseEdit.getText().toString().trim().equals("") ? 0 : Integer.parseInt(pulseEdit.getText().toString().trim());
                vitalsRequest.respiration = respRateEdit.getText().toString().trim().equals("") ? 0 : Integer.parseInt(respRateEdit.getText().toString().trim());
                vitalsRequest.temperature = temperatureEdit.getText().toString().trim().equals("") ? 0F : Float.parseFloat(temperatureEdit.getText().toString().trim());
                CheckTypeItem bpMethodSelected = (CheckTypeItem) bpMethodSpinner.getSelectedItem();
                // A spinner still on the Select placeholder sends an empty string; any other
                // choice sends the item's name.
                vitalsRequest.bpMethod = bpMethodSelected.getName().equalsIgnoreCase(defaultSelectText) ? "" : bpMethodSelected.getName();
                CheckTypeItem pulseLocSelected = (CheckTypeItem) pulseLocationSpinner.getSelectedItem();
                vitalsRequest.pulseLoc = pulseLocSelected.getName().equalsIgnoreCase(defaultSelectText) ? "" : pulseLocSelected.getName();
                CheckTypeItem pulseMethSelected = (CheckTypeItem) pulseMethodSpinner.getSelectedItem();
                vitalsRequest.pulseMethod = pulseMethSelected.getName().equalsIgnoreCase(defaultSelectText) ? "" : pulseMethSelected.getName();
                CheckTypeItem pulseRhyth = (CheckTypeItem) pulseRhythmSpinner.getSelectedItem();
                vitalsRequest.pulseRhythm = pulseRhyth.getName().equalsIgnoreCase(defaultSelectText) ? "" : pulseRhyth.getName();
                CheckTypeItem pulseStrgth = (CheckTypeItem) pulseStrengthSpinner.getSelectedItem();
                vitalsRequest.pulseStrength = pulseStrgth.getName().equalsIgnoreCase(defaultSelectText) ? "" : pulseStrgth.getName();
                CheckTypeItem respSound = (CheckTypeItem) respSoundSpinner.getSelectedItem();
                vitalsRequest.respirationSounds = respSound.getName().equalsIgnoreCase(defaultSelectText) ? "" : respSound.getName();
                CheckTypeItem tempLoc = (CheckTypeItem) tempLocationSpinner.getSelectedItem();
                vitalsRequest.temperatureLoc = tempLoc.getName().equalsIgnoreCase(defaultSelectText) ? "" : tempLoc.getName();

                // Commas are removed from the login user name here and again in the EnteredBy
                // element.
                vitalsRequest.setEnteredBy(((GlobalData) getApplicationContext()).getLoginUser().userName.replace(",", ""));
                // The sent ID is 0 until an earlier save in this activity has set vitalSavedFlag.
                savedClientVitalsId = clientMedVitalsId;
                vitalsRequest.syncStatus = 0;
                if (vitalSavedFlag == 0)
                    savedClientVitalsId = 0;

                vitalsRequest.vitalsDate = dateTimeText;
                // Built from the parsed values, so 98.6, 120/80 and 72 read Temp: 98.6, BP:
                // 120/80, Pulse: 72. An empty field shows as 0, or as 0.0 for temperature.
                vitalsRequest.summary = "Temp: " + vitalsRequest.temperature + ", BP: " + vitalsRequest.bpSystolic + "/" + vitalsRequest.bpDiastolic + ", Pulse: " + vitalsRequest.pulse;
                // Numeric elements carry the raw field text rather than the parsed values, and
                // VitalsDate joins the year-first date with the hh:mm AM/PM time.
                saveXml = "<ClientMedVitalsSave>" +
                        "<MappingID>0</MappingID>" +
                        "<ClientMedVitalsID>" + savedClientVitalsId + "</ClientMedVitalsID>" +
                        "<ClientId>" + clientId + "</ClientId>" +
                        "<VitalsDate>" + dateYYYYMMDD + " " + timeChosenText.getText().toString().trim() + "</VitalsDate>" +
                        "<Temperature>" + temperatureEdit.getText().toString() + "</Temperature>" +
                        "<Pulse>" + pulseEdit.getText().toString() + "</Pulse>" +
                        "<Respiration>" + respRateEdit.getText().toString() + "</Respiration>" +
                        "<BloodPressureSystolic>" + bpMinEdit.getText().toString().trim() + "</BloodPressureSystolic>" +
                        "<BloodPressureDiastolic>" + bpMaxEdit.getText().toString().trim() + "</BloodPressureDiastolic>" +
                        "<Comments>" + TextUtils.htmlEncode(commentsText) + "</Comments>" +
                        "<OxygenSaturation>" + oxygenEdit.getText().toString() + "</OxygenSaturation>" +
                        "<ClientHeight>" + heightEdit.getText().toString() + "</ClientHeight>" +
                        "<ClientWeight>" + weightEdit.getText().toString() + "</ClientWeight>" +
                        "<Pain>" + painEdit.getText().toString() + "</Pain>" +
                        "<SysUserId>" + ((GlobalData) getApplicationContext()).getUserProfile().firstName + "</SysUserId>" +
                        "<BloodPressureMethod>" + vitalsRequest.bpMethod + "</BloodPressureMethod>" +
                        "<PulseLoc>" + vitalsRequest.pulseLoc + "</PulseLoc>" +
                        "<PulseMethod>" + vitalsRequest.pulseMethod + "</PulseMethod>" +
                        "<PulseRhythm>" + vitalsRequest.pulseRhythm + "</PulseRhythm>" +
                        "<PulseStrength>" + vitalsRequest.pulseStrength + "</PulseStrength>" +
                        "<RespirationSounds>" + vitalsRequest.respirationSounds + "</RespirationSounds>" +
                        "<TemperatureLoc>" + vitalsRequest.temperatureLoc + "</TemperatureLoc>" +
                        "<EnteredBy>" + ((GlobalData) getApplicationContext()).getLoginUser().userName.replace(",", "") + "</EnteredBy>" +
                        "<UserID>" + ((GlobalData) getApplicationContext()).getLoginUser().userId + "</UserID>" +
                        "</ClientMedVitalsSave>";
                // The record is wrapped in SaveMedVitalsList and SaveMedVitals and sent as the
                // single pXML parameter.
                requestParams.put("pXML", "<SaveMedVitalsList>" +
                        "<SaveMedVitals>" + saveXml + "</SaveMedVitals>" +
                        "</SaveMedVitalsList>");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A non-null response is shown in an HTML-formatted alert that names the service.
                // On success, a new entry shows a toast, returns RESULT_OK and finishes; an edit
                // save only clears dataChanged. Both callers shown pass isEdit false.
                if (response != null) {
                    AlertDialogHelper dialogHelper = new AlertDialogHelper();
                    dialogHelper.showAlertDialog(EmarAddVitalActivity.this,
                            getString(R.string.alert_title), getString(R.string.unexpectederror)
                                    + "<br><b>Details</b><br><b>Service :</b>"
                                    + "sav_MedicalVital_Mobile" + "<br><b>Description :</b>" + response, "Ok");
                } else {
                    if (!isEdit) {
                        Toast.makeText(EmarAddVitalActivity.this, "Vital added successfully", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        dataChanged = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends a delete for clientMedVitalsId to the service, and updates the local store when that
     * request throws. After either outcome, onPostExecute removes the local row, shows a success
     * toast and finishes the screen.
     */
    private class VitalDeleteTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;

        private String deleteXml = null;
        AppDatabaseHelper apiHelper = new AppDatabaseHelper(getApplicationContext(), 74);

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();

                deleteXml = "<ClientMedVitalsId>" + clientMedVitalsId + "</ClientMedVitalsId>";
                requestParams.put("pXML", "<DeleteClientMedVitalList>" +
                        "<DeleteClientMedVital>" + deleteXml + "</DeleteClientMedVital>" +
                        "</DeleteClientMedVitalList>");
                //call  service
                ResponseParser parser = new ResponseParser(getApplicationContext());
                parser.getResultStatus("Del_ClientMedVitals", requestParams);
            } catch (Exception e) {
                // With vitalSavedFlag at 1, replaceMedicalVital receives the id and deleteXml;
                // otherwise deleteMedicalVitals is called with the id.
                if (vitalSavedFlag == 1) {
                    apiHelper.replaceMedicalVital(clientMedVitalsId, deleteXml);
                } else {
                    apiHelper.deleteMedicalVitals(clientMedVitalsId);
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(EmarAddVitalActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Runs on the main thread after every outcome, including after the fallback in
                // doInBackground.
                apiHelper.deleteMedicalVital(clientMedVitalsId);
                Toast.makeText(EmarAddVitalActivity.this, "Vital deleted successfully", Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One instance per field, remembering its view so afterTextChanged can branch on the id. Every
     * change enables Save, including changes made by code such as the BMI text and the pain clamp.
     */
    private class VitalFieldWatcher implements TextWatcher {
        private View view;

        private VitalFieldWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
            try {
                setSaveEnabled();
                switch (view.getId()) {
                    // For 70 and 150 the factors give 1.778 m and 68.0388 kg. 68.0388 / 1.778²
                    // rounds to 21.52, which falls in the normal band. Non-numeric input throws,
                    // the exception is printed, and BMI stays as it was.
                    case R.id.height_edittext:
                        String heightText = heightEdit.getText().toString().trim();
                        if (heightText != null && heightText.length() > 0 && weightEdit.getText().toString().trim() != null && weightEdit.getText().toString().trim().length() > 0) {
                            double height = Double.parseDouble(heightEdit.getText().toString().trim());
                            double weight = Double.parseDouble(weightEdit.getText().toString().trim());
                            // A height of 0 shows 00.00 and keeps the previous outline, because
                            // division by a zero height is skipped.
                            if (height == 0) {
                                bmiEdit.setText("00.00");
                            } else {
                                double heightInMeters = height * 0.0254;
                                double weightInKg = weight * 0.453592;
                                double bmi = weightInKg / (heightInMeters * heightInMeters);
                                double roundedBmi = roundTo(bmi, 2);
                                bmiEdit.setText(String.valueOf(roundedBmi));
                                // BMI from 18.5 to 29.9 keeps the normal outline; a value such as
                                // 15.3 or 31.2 gets the red one.
                                if (roundedBmi >= 18.5 && roundedBmi <= 29.9) {
                                    bmiEdit.setBackgroundResource(R.drawable.roundedcorner);
                                } else {
                                    bmiEdit.setBackgroundResource(R.drawable.roundedcorner_red);
                                }
                                bmiEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);

                            }
                        } else {
                            // When either field is empty, BMI resets to 00.00 with the normal
                            // outline.
                            bmiEdit.setText("00.00");
                            bmiEdit.setBackgroundResource(R.drawable.roundedcorner);
                            bmiEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);

                        }
                        break;
                    case R.id.weight_edittext:
                        // heightInput reads the height field. The condition therefore
                        // still requires both height and weight, the same as the height branch.
                        String heightInput = heightEdit.getText().toString().trim();
                        // Same computation as the height branch, so editing either input
                        // recomputes BMI, and a change to one branch must be made to both.
                        if (heightInput != null && heightInput.length() > 0 && weightEdit.getText().toString().trim() != null && weightEdit.getText().toString().trim().length() > 0) {
                            double height = Double.parseDouble(heightEdit.getText().toString().trim());
                            double weight = Double.parseDouble(weightEdit.getText().toString().trim());
                            if (height == 0) {
                                bmiEdit.setText("00.00");
                            } else {
                                double heightInMeters = height * 0.0254;
                                double weightInKg = weight * 0.453592;
                                double bmi = weightInKg / (heightInMeters * heightInMeters);
                                double roundedBmi = roundTo(bmi, 2);
                                bmiEdit.setText(String.valueOf(roundedBmi));
                                if (roundedBmi >= 18.5 && roundedBmi <= 29.9) {
                                    bmiEdit.setBackgroundResource(R.drawable.roundedcorner);
                                } else {
                                    bmiEdit.setBackgroundResource(R.drawable.roundedcorner_red);
                                }
                                bmiEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
                            }
                        } else {
                            bmiEdit.setText("00.00");
                            bmiEdit.setBackgroundResource(R.drawable.roundedcorner);
                            bmiEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
                        }
                        break;
                    // Clamps pain to 1 through 10 by rewriting the text, so 0 becomes 1 and 15
                    // becomes 10. setText fires this watcher again with an in-range value, so the
                    // clamp stops after one round.
                    case R.id.pain_edittext:
                        String painString = painEdit.getText().toString().trim();
                        if (painString != null && painString.length() > 0) {
                            if (Integer.parseInt(painString) < 1) {
                                painEdit.setText("1");
                            } else if (Integer.parseInt(painString) > 10) {
                                painEdit.setText("10");
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    /**
     * On tablets the comment box is resized each time the window gains or loses focus, including
     * when dialogs open over it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isTablet) {
            updateSummaryHeight();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (wifiButton != null) {
            wifiButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * The first callback on the BP method spinner raises bpMethodSelections to 1 and is ignored.
     * Picking an option then raises it to 2 and enables Save, and choosing Select again also
     * counts as a change.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View repaint, int pos,
                               long id) {
        boolean saveEnable = true;
        switch (parent.getId()) {
            case R.id.temp_location_spinner:
                tempLocSelections++;
                if (tempLocSelections <= 1)
                    saveEnable = false;
                break;
            case R.id.respiration_sound_spinner:
                respSoundSelections++;
                if (respSoundSelections <= 1)
                    saveEnable = false;
                break;
            case R.id.pulse_location_edittext:
                pulseLocSelections++;
                if (pulseLocSelections <= 1)
                    saveEnable = false;
                break;
            case R.id.pulse_rhythm_spinner:
                pulseRhythmSelections++;
                if (pulseRhythmSelections <= 1)
                    saveEnable = false;
                break;
            case R.id.pulse_method_spinner:
                pulseMethodSelections++;
                if (pulseMethodSelections <= 1)
                    saveEnable = false;
                break;
            case R.id.pulse_strength_spinner:
                pulseStrengthSelections++;
                if (pulseStrengthSelections <= 1)
                    saveEnable = false;
                break;
            case R.id.pressure_method_spinner:
                bpMethodSelections++;
                if (bpMethodSelections <= 1)
                    saveEnable = false;
                break;
            default:
                saveEnable = false;
        }
        if (saveEnable)
            setSaveEnabled();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Runs on both gaining and losing focus, because hasFocus is not checked. Each case maps a
     * field to its index in VitalRangeCheckTask, and other views are ignored.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        try {
            switch (view.getId()) {
                case R.id.vital_temperature__edittext:
                    new VitalRangeCheckTask(0).execute();
                    break;

                case R.id.pulse__edittext:
                    new VitalRangeCheckTask(1).execute();
                    break;

                case R.id.bp__edittext_min:
                    new VitalRangeCheckTask(2).execute();
                    break;
                case R.id.bp__edittext_max:
                    new VitalRangeCheckTask(3).execute();
                    break;
                case R.id.resprate_edittext:
                    new VitalRangeCheckTask(4).execute();
                    break;
                case R.id.oxygensaturate_edittext:
                    new VitalRangeCheckTask(5).execute();
                    break;
                case R.id.pain_edittext:
                    new VitalRangeCheckTask(6).execute();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops connectivity callbacks from reaching this activity while it
        // is paused.
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    /**
     * Repeats onCreate's profile check when the activity comes back from being stopped, and starts
     * the upload task again when it fails. Unlike onCreate, it leaves the form in place.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile userProfile = globalData.getUserProfile();
            AppUtils appUtils = new AppUtils();
            if (userProfile == null || userProfile.address.equals(appUtils.getTodaySlashDate()) == false) {
                appUtils.runUploadTask(EmarAddVitalActivity.this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores this activity in GlobalData.currentActivity each time it comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GlobalData globalData = (GlobalData) getApplicationContext();
        globalData.currentActivity = this;
    }

    /**
     * The wifi icon is set from the current network state at once, so it is right before any
     * change is reported. A failure here, for example before wifiButton is bound, is printed and
     * leaves the receiver without a listener.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            updateReceiver = new UpdateReceiver();
            boolean isConnected = (new AppUtils()).isNetworkAvailable(getApplicationContext());
            wifiButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
