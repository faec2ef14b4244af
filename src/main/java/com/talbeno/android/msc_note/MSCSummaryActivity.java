/*
 * Shows one monthly summary record from the local database and lets the user edit its answers,
 * checkboxes, note and other-staff list, then save it, sign it or approve it. Editing is allowed
 * only while status is "Draft" and signApproval.getHeight() is 0. onCreate parses the stored XML
 * into serviceRecord, binds the widgets and installs listeners that set hasChanges. hasChanges
 * then drives the save-button color and the home icon, and decides whether back shows a save
 * prompt and whether home does anything. SaveSummaryTask posts the edited summary and falls back
 * to a local database row when the call throws. The status button checks the required fields and
 * task permissions, may start a save, and opens AuthDialog, while SaveSignTask posts the sign or
 * approve action with the same kind of local fallback.
 */
package com.talbeno.android.msc_note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapter.StaffDeleteAdapter;

import app.auth.AuthDialog;

import callback.ActivityCallback;

import app.sync.AppUtils;
import app.sync.IntervalTimer;
import app.sync.LogoutAlarmActivity;
import app.sync.MscNoteUploadTask;

import app.db.AppDatabaseHelper;

import model.DeletedNote;
import app.model.LabeledPriority;
import app.model.Progress2;
import app.model.Event2;
import app.model.NamedList;
import app.model.Session2;
import app.model.ServiceResult;
import app.model.Contact4;
import app.model.Statistic;
import app.model.UserSession;

import app.net.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class MSCSummaryActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback {
    /**
     * Check device is tablet or not
     */
    private Boolean isTablet = false, staffAdded = false;
    /**
     * Set by every edit listener and cleared only after a successful or locally stored save. While
     * it is true, the save button and the comments save button use the #007AFF text color, the
     * home icon shows its disabled drawable, back opens showSaveDialog and onHome_Click does
     * nothing.
     */
    public Boolean hasChanges = false;
    /**
     * True once the comments dialog's own save button is used, or a save starts before signing. A
     * successful save then keeps the activity open so the user returns to the dialog instead of leaving.
     */
    private Boolean commentsSaved = false;
    private ListView staffListView = null;
    /**
     * Employee choices for the add-staff dialog, read from the "MSCOtherStaffList" intent extra.
     * showAddStaffDialog inserts a "Select" entry at index 0 only when the first label is not
     * already "Select", so reopening the dialog never stacks placeholders.
     */
    private ArrayList<LabeledPriority> otherStaffOptions = null;
    /**
     * Rate type options from the "MSCTransition" extra. The rate spinner listener reads getValue()
     * of the entry at the selected position into transitionRateTypeId.
     */
    private ArrayList<Statistic> rateTypes = null;
    public Event2 serviceRecord = null;
    public Contact4 signApproval = null;
    /**
     * Placeholder shown as the first spinner item when no answer is stored. buildWarningMessage
     * and hasMissingFields treat a spinner still showing exactly this text as an unanswered
     * required field.
     */
    private static String selectLabel = "Select";
    private Spinner staffSpinner = null, ispSupportSpinner, lifeChangeSpinner, healthSpinner, rateTypeSpinner;
    private String selectedStaffName = null;

    /**
     * Spinner positions captured right after the stored answers are applied. Each selection
     * listener compares against its own value, so the automatic callback for the initial selection
     * does not count as an edit. Fields never assigned keep Java's default of 0, which matches a
     * "Select" entry at index 0.
     */
    private int ispSupportInitialPos, lifeChangeInitialPos, healthInitialPos, rateTypeInitialPos, transitionRateTypeId;
    private int selectedStaffId;
    public ArrayList<Session2> otherStaffList = new ArrayList<>();
    public StaffDeleteAdapter staffAdapter = null;
    private ListAdapter listAdapter = null;
    private TextView rateTypeLabel = null;
    private TextView summaryNoteView;
    private CheckBox ispCheckBox, faceToFaceCheckBox, lcedReviewCheckBox, twoContactsCheckBox, noBillingCheckBox, homeVisitCheckBox, transitionCheckBox, presentCheckBox;
    private TextView ispReviewDateView, agmtReviewDateView, lcedReviewDateView;
    private IntervalTimer dataHolder = null;
    public Button commentsSaveButton, saveButton;
    public Button statusButton;
    /**
     * Server ids (getHour()) of staff rows the user removed. The list may arrive through the
     * "OtherDeleteIDList" extra. SaveSummaryTask turns each id into a MonthlySummaryDeletedStaff
     * element and returns the list to the caller as "OtherStaffDeleteList" when a save finishes
     * the activity.
     */
    public ArrayList<Integer> deletedStaffIds = new ArrayList<>();
    /**
     * Rebuilt from database.getOtherMscList(1) in SaveSummaryTask.onPreExecute to produce the
     * added-staff XML, and cleared again after a save succeeds or is stored locally.
     */
    private ArrayList<Session2> addedStaff = new ArrayList<>();
    private Dialog commentsDialog = null;
    private String summaryNote = null;
    public String status = null;
    private ImageButton homeButton = null;
    private RelativeLayout rateTypeLayout = null;
    private Dialog staffDialog;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Attached only when the comments dialog opens in editable mode, so text typed there marks the
     * summary as changed and recolors the save button, the comments save button and the home icon
     * in one place.
     */
    TextWatcher noteWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Fires after every edit, including deletions, so any change to the note text sets
            // hasChanges even if the text ends up as it was.
            hasChanges = true;
            homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            commentsSaveButton.setTextColor(Color.parseColor("#007AFF"));
            setSaveButtonColor(true);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
    /**
     * Keeps angle brackets out of the note typed in the comments dialog. filter returns "" (drop
     * the inserted text) when the inserted text is a substring of "<>", which covers a single "<"
     * or ">" typed on its own. Returning null keeps the input as typed.
     */
    private InputFilter noteFilter = new InputFilter() {
        private String blockedChars = "<>";
        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
            // String.contains checks whether the inserted text occurs inside "<>". For example "<"
            // matches and is dropped, while "a<b" does not match and is kept whole.
            if (src != null && blockedChars.contains(("" + src))) {
                return "";
            }
            return null;
        }
    };

    /**
     * Lets showServiceError test a possibly null message with equalsIgnoreCase without a null
     * check at the call site.
     */
    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Builds the whole screen in order: session check, header fragment, intent extras, stored
     * summary lookup, checkbox and spinner setup, listeners, then applyViewState last. Any
     * exception is caught and printed, which leaves the screen partly bound rather than closing
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils appUtils = new AppUtils();
            // Done before setContentView so that phones get a portrait-only layout. isTablet is
            // then read from the R.bool.isTablet resource and picks which set of checkbox ids is
            // used below.
            appUtils.lockPortraitIfNotTablet(this);
            setContentView(R.layout.msc_monthlysummary);
            isTablet = getResources().getBoolean(R.bool.isTablet);
            GlobalData globalData = ((GlobalData) getApplicationContext());
            try {
                // A missing session, or a session whose address field differs from today's
                // slash-formatted date, starts the upload task and returns before any widget is
                // bound. A current session for today lets setup continue.
                UserSession userSession = globalData.getUserSession();
                if (userSession == null || !userSession.address
                        .equals(appUtils.getTodaySlashDate())) {
                    appUtils.runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Adds MSCHeaderFragment with the individual name and display date from the intent,
            // but only if the layout has fragment_container.
            showSummaryFragment();
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName),
                            globalData.getLoginInfo());
            statusButton = (Button) findViewById(R.id.statusbutton);
            connectionButton = (ImageButton) findViewById(R.id.mscSummary_ConnectionImageButton);
            summaryNoteView = (TextView) findViewById(R.id.summarynote);
                // Both lists may be null when the caller does not pass them. Later code checks
                // rateTypes before use, and showAddStaffDialog checks otherStaffOptions before
                // use.
                otherStaffOptions = getIntent().getParcelableArrayListExtra("MSCOtherStaffList");
                rateTypes = getIntent().getParcelableArrayListExtra("MSCTransition");
                // deletedStaffIds keeps its empty list unless the caller passes ids, so the
                // deleted-staff XML is empty for a fresh session.
                if (getIntent().getIntegerArrayListExtra("OtherDeleteIDList") != null) {
                    deletedStaffIds = getIntent().getIntegerArrayListExtra("OtherDeleteIDList");
                }
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                // Looks up the stored summary XML by "SUMMARYID", which defaults to 0. When
                // nothing is found, the no-summary alert is shown and setup stops.
                String approvall = appDatabaseHelper.getMonthlySummaryXml(getIntent().getIntExtra("SUMMARYID", 0));
                if (approvall != null) {

                    // Only a non-null stored XML is parsed. If the parse yields no record, the
                    // check below stops setup with the "No summary available" alert.
                    serviceRecord = ResponseParser.parseMonthlySummary(approvall);
                }
                if (serviceRecord == null) {
                    appUtils.showFinishAlert(this, getString(R.string.alert_title), "No summary available");
                    return;
                }
                // The other-staff rows come from the local database rather than from the parsed
                // XML, so unsaved local additions show up when the screen reopens.
                serviceRecord.setItems(appDatabaseHelper.getOtherMscStaff());
                signApproval = getIntent().getParcelableExtra("mSignApprovalDetails");
                rateTypeLabel = (TextView) findViewById(R.id.msc_note_ratetype_textview);
                status = getIntent().getStringExtra("mStatus");
                staffListView = (ListView) findViewById(R.id.summaryothermsc_listview);
                transitionCheckBox = (CheckBox) findViewById(R.id.checkBox7);
                ispSupportSpinner = (Spinner) findViewById(R.id.summary_ispsupport);
                lifeChangeSpinner = (Spinner) findViewById(R.id.summary_significant);
                healthSpinner = (Spinner) findViewById(R.id.summary_health);
                rateTypeSpinner = (Spinner) findViewById(R.id.msc_ratetype);
                saveButton = (Button) findViewById(R.id.summary_save_Button);
                presentCheckBox = (CheckBox) findViewById(R.id.present_chkbox);
                ispReviewDateView = (TextView) findViewById(R.id.summary_ispreviewdate);
                agmtReviewDateView = (TextView) findViewById(R.id.summary_mspreviewdate);
                lcedReviewDateView = (TextView) findViewById(R.id.msc_lcedcompleteddate);
                homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);
                rateTypeLayout = (RelativeLayout) findViewById(R.id.msc_ratetype_layout);
                // Tablets and phones use separate billing layouts with different checkbox ids.
                // Both branches make their layout visible and apply the same rules from
                // serviceRecord; the phone branch also sets the header text to "Summaries".
                if (isTablet) {
                    (findViewById(R.id.msc_main_summarybillinglayoutTab)).setVisibility(View.VISIBLE);
                    ispCheckBox = (CheckBox) findViewById(R.id.checkBox1);
                    faceToFaceCheckBox = (CheckBox) findViewById(R.id.checkBox2);
                    lcedReviewCheckBox = (CheckBox) findViewById(R.id.checkBox3);
                    twoContactsCheckBox = (CheckBox) findViewById(R.id.checkBox4);
                    noBillingCheckBox = (CheckBox) findViewById(R.id.checkBox5);
                    homeVisitCheckBox = (CheckBox) findViewById(R.id.checkBox6);
                    if (serviceRecord != null) {
                        if (serviceRecord.getWidth() == 1) {
                            ispCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getHeight() == 1) {
                            faceToFaceCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getDepth() == 1) {
                            lcedReviewCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getRows() == 1) {
                            twoContactsCheckBox.setChecked(true);
                        }
                        // The no-billing checkbox becomes clickable only when the "MSCPoint" float
                        // extra is at least 1. For example 0.5 leaves it as laid out, while 1.0 or
                        // 2.0 enables clicking.
                        if (getIntent().getFloatExtra("MSCPoint", 0) >= 1) {
                            noBillingCheckBox.setClickable(true);
                        }
                        if (serviceRecord.getColumns() == 1) {
                            noBillingCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getSpacing() == 1) {
                            homeVisitCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getPadding() == 1) {
                            transitionCheckBox.setChecked(true);
                        }
                        // A getPadding() of 0 means the transition box starts unchecked, so the
                        // rate type label takes the #717880 color until the transition box is
                        // checked.
                        if (serviceRecord.getPadding() == 0) {
                            rateTypeLabel.setTextColor(Color.parseColor("#717880"));

                        }

                    }
                } else {
                    ((TextView) findViewById(R.id.summary_head_text)).setText("Summaries");
                    (findViewById(R.id.msc_main_summarybillinglayoutmob)).setVisibility(View.VISIBLE);
                    ispCheckBox = (CheckBox) findViewById(R.id.checkBoxMob1);
                    faceToFaceCheckBox = (CheckBox) findViewById(R.id.checkBoxMob2);
                    lcedReviewCheckBox = (CheckBox) findViewById(R.id.checkBoxMob3);
                    twoContactsCheckBox = (CheckBox) findViewById(R.id.checkBoxMob4);
                    noBillingCheckBox = (CheckBox) findViewById(R.id.checkBoxMob5);
                    homeVisitCheckBox = (CheckBox) findViewById(R.id.checkBoxMob6);
                    if (serviceRecord != null) {
                        if (serviceRecord.getWidth() == 1) {
                            ispCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getHeight() == 1) {
                            faceToFaceCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getDepth() == 1) {
                            lcedReviewCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getRows() == 1) {
                            twoContactsCheckBox.setChecked(true);
                        }
                        if (getIntent().getFloatExtra("MSCPoint", 0) >= 1) {
                            noBillingCheckBox.setClickable(true);
                        }
                        if (serviceRecord.getColumns() == 1) {
                            noBillingCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getSpacing() == 1) {
                            homeVisitCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getPadding() == 1) {
                            transitionCheckBox.setChecked(true);
                        }
                        if (serviceRecord.getPadding() == 0) {
                            rateTypeLabel.setTextColor(Color.parseColor("#717880"));
                        }
                    }
                }
                // Applied only when sign approval details were passed. It shows SIGN or APPROVE on
                // the status button and, outside Draft with getHeight() 0, disables the spinners
                // and checkboxes before their adapters are set.
                if (signApproval != null) {
                    applyStatusLock(status, signApproval.getHeight());
                }
                        /*ISP Spinner Value*/
                List<String> ispSupportarray = new ArrayList<String>();
                ispSupportarray.add("Satisfied");
                ispSupportarray.add("Dissatisfied");
                ispSupportarray.add("N/A");
                SpinnerTextAdapter ispSpinnerAdapter = new SpinnerTextAdapter(ispSupportarray);
                ispSupportSpinner.setAdapter(ispSpinnerAdapter);
                // A stored answer selects its case-insensitive match in the three-item list, and
                // that position is recorded as the initial one. For example "n/a" selects position
                // 2. A stored value that matches nothing falls back to position 0.
                if (!serviceRecord.getSource().equals("")) {
                    ispSupportSpinner.setSelection(spinnerPositionOf(ispSupportSpinner, serviceRecord.getSource()));
                    ispSupportInitialPos = ispSupportSpinner.getSelectedItemPosition();
                }
                // When the stored answer is empty or "SELECT", "Select" is prepended and a new
                // adapter is set, so the spinner opens on the placeholder at position 0. This
                // matches an initial position of 0 and keeps hasMissingFields reporting the field
                // until the user picks a real answer.
                if (serviceRecord.getSource().equals("")
                        || serviceRecord.getSource().equalsIgnoreCase("SELECT")) {
                    ispSupportarray.add(0, selectLabel);
                    SpinnerTextAdapter adapter1 = new SpinnerTextAdapter(ispSupportarray);
                    ispSupportSpinner.setAdapter(adapter1);
                }
                        /*Is significant Spinner Value*/
                List<String> lifeChangearray = new ArrayList<String>();
                lifeChangearray.add("Has");
                lifeChangearray.add("Has not");
                lifeChangearray.add("N/A");
                SpinnerTextAdapter lifeChangeAdapter = new SpinnerTextAdapter(lifeChangearray);
                lifeChangeSpinner.setAdapter(lifeChangeAdapter);

                // Same select-then-placeholder rule as the first spinner, driven by
                // serviceRecord.getAuthor().
                if (!serviceRecord.getAuthor().equals("")) {
                    lifeChangeSpinner.setSelection(spinnerPositionOf(lifeChangeSpinner, serviceRecord.getAuthor()));
                    lifeChangeInitialPos = lifeChangeSpinner.getSelectedItemPosition();
                }
                if (serviceRecord.getAuthor().equals("")
                        || serviceRecord.getAuthor().equalsIgnoreCase("SELECT")) {
                    lifeChangearray.add(0, selectLabel);
                    SpinnerTextAdapter adapter2 = new SpinnerTextAdapter(lifeChangearray);
                    lifeChangeSpinner.setAdapter(adapter2);
                }
                        /*Health Spinner Value*/
                List<String> healthChangearray = new ArrayList<String>();
                healthChangearray.add("Are");
                healthChangearray.add("Are no");
                healthChangearray.add("N/A");
                SpinnerTextAdapter healthChangeAdapter = new SpinnerTextAdapter(healthChangearray);
                healthSpinner.setAdapter(healthChangeAdapter);
                // Same rule again for the third spinner, driven by serviceRecord.getUrl().
                if (!serviceRecord.getUrl().equals("")) {
                    healthSpinner.setSelection(spinnerPositionOf(healthSpinner, serviceRecord.getUrl()));
                    healthInitialPos = healthSpinner.getSelectedItemPosition();
                }
                if (serviceRecord.getUrl().equals("")
                        || serviceRecord.getUrl().equalsIgnoreCase("SELECT")) {
                    healthChangearray.add(0, selectLabel);
                    SpinnerTextAdapter adapter3 = new SpinnerTextAdapter(healthChangearray);
                    healthSpinner.setAdapter(adapter3);
                }
                // The rate spinner is set up only when rate types were passed. It is explicitly
                // enabled only in Draft with getHeight() 0, and applyStatusLock has already
                // disabled it otherwise.
                if (rateTypes != null && rateTypes.size() > 0) {
                    if (status.equals("Draft") && signApproval.getHeight() == 0) {
                        rateTypeSpinner.setEnabled(true);
                        rateTypeSpinner.setClickable(true);
                    }
                    SpinnerListAdapter adapter4 = new SpinnerListAdapter(rateTypes, this);
                    rateTypeSpinner.setAdapter(adapter4);
                    if(serviceRecord!=null) {
                        // rateTypePosition picks the entry whose getValue() equals
                        // serviceRecord.getMargin(), or position 0 when none matches.
                        rateTypeSpinner.setSelection(rateTypePosition(rateTypes));
                        rateTypeInitialPos = rateTypeSpinner.getSelectedItemPosition();
                    }
                    // A stored margin of 0 gets a "Select" entry with value 0 at index 0 of
                    // rateTypes, unless the first unit is already "Select". Choosing it leaves
                    // transitionRateTypeId at 0.
                    if (serviceRecord.getMargin() == 0) {

                        if (!rateTypes.get(0).getUnit().equalsIgnoreCase(selectLabel)) {
                            Statistic hoilidayTypes = new Statistic();
                            hoilidayTypes.setUnit("Select");
                            hoilidayTypes.setValue(0);
                            rateTypes.add(0, hoilidayTypes);
                        }
                    }
                }
                if (serviceRecord != null) {
                    if (serviceRecord.getPadding() == 1) {
                        transitionCheckBox.setChecked(true);
                    }
                    // The rate type row is hidden with INVISIBLE rather than GONE, so it keeps its
                    // space and the layout does not shift when the transition box is toggled.
                    if (transitionCheckBox.isChecked()) {
                        rateTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        rateTypeLayout.setVisibility(View.INVISIBLE);
                    }
                    // Present is checked only when getPriority() is exactly 1; any other value
                    // clears it.
                    if (serviceRecord.getPriority() == 1) {
                        presentCheckBox.setChecked(true);
                    } else {
                        presentCheckBox.setChecked(false);
                    }
                    ispReviewDateView.setText(serviceRecord.getTitle());
                    agmtReviewDateView.setText(serviceRecord.getSubtitle());
                    lcedReviewDateView.setText(serviceRecord.getSummary());
                    summaryNoteView.setText((serviceRecord.note));
                    // With stored staff rows, the list view gets the adapter and is sized by
                    // setListViewHeight. With no rows, an adapter is still created over the empty
                    // otherStaffList, and showAddStaffDialog attaches it to the list view later.
                    if ((serviceRecord.getItems()) != null && (serviceRecord.getItems()).size() > 0) {
                        otherStaffList = (serviceRecord.getItems());
                        staffAdapter = new StaffDeleteAdapter(this, otherStaffList, status, signApproval.getHeight());
                        staffListView.setAdapter(staffAdapter);
                        setListViewHeight(staffListView);
                    } else {
                        staffAdapter = new StaffDeleteAdapter(this, otherStaffList, status, signApproval.getHeight());
                    }
                } else {
                    staffAdapter = new StaffDeleteAdapter(this, otherStaffList, status, signApproval.getHeight());
                    appUtils.showFinishAlert(this, getString(R.string.alert_title), "No summary available");
                }
                // Toggling transition only counts as an edit in an editable summary. It shows or
                // hides the rate type row, switches the rate label between #000000 and #717880,
                // and marks the summary changed either way.
                transitionCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (status.equals("Draft") && signApproval.getHeight() == 0) {
                                if (transitionCheckBox.isChecked()) {
                                    rateTypeLayout.setVisibility(View.VISIBLE);
                                    rateTypeLabel.setTextColor(Color.parseColor("#000000"));
                                    hasChanges = true;
                                    setSaveButtonColor(true);
                                    homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                                } else {
                                    rateTypeLayout.setVisibility(View.INVISIBLE);
                                    rateTypeLabel.setTextColor(Color.parseColor("#717880"));
                                    hasChanges = true;
                                    setSaveButtonColor(true);
                                    homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Returning false lets the checkbox still handle the touch and toggle itself. The
                // listener only marks changes, and only when the summary is editable and
                // "MSCPoint" is at least 1. It runs for every touch event, so one tap can set the
                // flag more than once, which has no further effect.
                noBillingCheckBox.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (status.equals("Draft") && signApproval.getHeight()==0
                                && getIntent().getFloatExtra("MSCPoint", 0)>=1) {
                            hasChanges = true;
                            setSaveButtonColor(true);
                        }
                        return false;
                    }
                });
                summaryNoteView.setMovementMethod(new ScrollingMovementMethod());
                // Makes the note view scroll its own text instead of the page when it holds more
                // or fewer lines than fit on screen.
                summaryNoteView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Visible lines are the inner height divided by the line height. For
                        // example, height 300 with top and bottom padding 20 each and line height
                        // 52 gives 260 / 52 = 5. If the text has 8 lines, 5 differs from 8, so the
                        // parent is asked not to intercept the drag.
                        if ((summaryNoteView.getHeight() - summaryNoteView.getTotalPaddingTop() - summaryNoteView.getTotalPaddingBottom()) / summaryNoteView.getLineHeight()
                                != summaryNoteView.getLineCount()) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return false;
                    }
                });
                // Each answer spinner listener does two things. In a locked summary it colors the
                // selected item's view (child 0) with #717880. When the position differs from the
                // one recorded at load, it marks the summary changed.
                ispSupportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int position, long arg3) {
                        try {
                            // A non-Draft status or a nonzero getHeight() means the summary is
                            // locked, so the shown item is drawn in the locked color even though
                            // the spinner is already disabled.
                            if (!status.equalsIgnoreCase("Draft") || signApproval.getHeight() != 0) {
                                TextView txt = (TextView) parent.getChildAt(0);
                                (txt).setTextColor(Color.parseColor("#717880"));
                            }
                            // The selection made in onCreate triggers this callback with the
                            // initial position, which this check ignores. Only a user pick of a
                            // different row counts as an edit.
                            if (ispSupportInitialPos != position) {
                                hasChanges = true;
                                setSaveButtonColor(true);
                                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
                lifeChangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int position, long arg3) {
                        try {
                            if (!status.equalsIgnoreCase("Draft") || signApproval.getHeight() != 0) {
                                TextView txt = (TextView) parent.getChildAt(0);
                                (txt).setTextColor(Color.parseColor("#717880"));
                            }
                            if (lifeChangeInitialPos != position) {
                                hasChanges = true;
                                setSaveButtonColor(true);
                                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
                healthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int position, long arg3) {
                        try {
                            if (!status.equalsIgnoreCase("Draft") || signApproval.getHeight() != 0) {
                                TextView txt = (TextView) parent.getChildAt(0);
                                (txt).setTextColor(Color.parseColor("#717880"));
                            }
                            if (healthInitialPos != position) {
                                hasChanges = true;
                                setSaveButtonColor(true);
                                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

                rateTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int position, long arg3) {
                        try {
                            if (!status.equalsIgnoreCase("Draft") || signApproval.getHeight() != 0) {
                                TextView txt = (TextView) parent.getChildAt(0);
                                (txt).setTextColor(Color.parseColor("#717880"));
                            }
                            // Stores the chosen rate's value before the change check, so
                            // transitionRateTypeId also holds the value of the initial selection.
                            // SaveSummaryTask later forces it to 0 when transition is unchecked.
                            transitionRateTypeId = rateTypes.get(position).getValue();
                            if (rateTypeInitialPos != position) {
                                hasChanges = true;
                                setSaveButtonColor(true);
                                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
                // Runs last, so a billing lock count above zero overrides the checkbox states and
                // review dates loaded from serviceRecord above.
                applyViewState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an alert only for non-empty messages, so null or "" reports from callers are ignored
     * silently.
     */
    @Override
    public void showServiceError(String message) {
        try {
            if (!nullToEmpty(message).equalsIgnoreCase("")) {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With unsaved edits the save prompt decides what happens. Otherwise the caller gets RESULT_OK
     * with "Sigstatus" 0 and "ISSignApproval" false, meaning nothing was signed or approved.
     */
    @Override
    public void onBackPressed() {
        try {
            if (hasChanges) {
                showSaveDialog();
            } else {
                Intent intent = new Intent();
                intent.putExtra("Sigstatus", 0);
                intent.putExtra("ISSignApproval", false);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same behavior as onBackPressed, for the on-screen back control.
     */
    public void onSummaryBack_Click(View view) {
        try {
            if (hasChanges) {
                showSaveDialog();
            } else {
                Intent intent = new Intent();
                intent.putExtra("Sigstatus", 0);
                intent.putExtra("ISSignApproval", false);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The note text is read even when there are no changes, but a save only starts when hasChanges
     * is set. commentsSaved is cleared so that a successful save finishes the activity.
     */
    public void onMSCSummarySave_Click(View view) {
        try {
                summaryNote = summaryNoteView.getText().toString().trim();
            if (hasChanges) {
                    commentsSaved = false;
                    SaveSummaryTask saveSummaryTask = new SaveSummaryTask();
                    saveSummaryTask.execute();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while there are unsaved edits, which matches the disabled home icon.
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing home screen by clearing the activities above
     * it.
     */
    public void onHome_Click(View view) {
        try {
            Intent closeIntent = null;
                if (!hasChanges) {
                    closeIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
                    closeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(closeIntent);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logout confirmation and its follow-up are handled entirely by AppUtils.confirmLogout.
     */
    public void onLogout_Click(View view) {
        try {
            AppUtils appUtils = new AppUtils();
            appUtils.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * YES saves, which finishes the activity on success. NO
     * discards unsaved database changes and finishes. CANCEL only closes the dialog.
     */
    private void showSaveDialog()
    {
        try {
            // The title is a centered TextView at size 20 passed as a custom title, because the
            // standard dialog title cannot be centered this way.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage("Would you like to save your changes ?");
            builder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    try {
                            // The note is read before the task starts because
                            // SaveSummaryTask.onPreExecute escapes and embeds summaryNote.
                            // Clearing commentsSaved makes a successful save finish the activity.
                            summaryNote = summaryNoteView.getText().toString().trim();
                       commentsSaved = false;
                       new SaveSummaryTask().execute();
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramAnonymousDialogInterface,int paramAnonymousInt) {
                        new AppDatabaseHelper(getApplicationContext(), 74).discardUnsavedChanges();
                    finish();
                }
            });
            // A null listener on the neutral button just closes the dialog and keeps the user on
            // the screen with the edits intact.
            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns "<month name> <year>" into "yyyy-MM-dd" for the first day of that month. The text is
     * split at the first space, rebuilt as "<year>-<month name>-01", parsed with "yyyy-MMM-dd" in
     * Locale.US so English month abbreviations parse, and formatted again. Input without a space
     * or with an unparseable month makes the parse step throw.
     */
    private String formatRecordDate(String month)
    {
        Date recordDate = null;
        SimpleDateFormat toFormat = null;
        try {
            int spaceIndex = month.indexOf(' ');
            String monthName = month.substring(0, spaceIndex);
            String year = month.substring(spaceIndex + 1, month.length());
            String reqformat = year + "-" + monthName + "-01";
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MMM-dd",Locale.US);
            recordDate = fromFormat.parse(reqformat);
            toFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
            Log.i("date format", "Date:" + toFormat.format(recordDate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return toFormat.format(recordDate);
    }

    /**
     * The add-staff dialog opens only for an editable summary: status "Draft" and
     * signApproval.getHeight() 0.
     */
    public void onAddOtherMSC_CLick(View view) {
        try {
            if (!(status.equals("Draft")) || signApproval.getHeight() != 0) // If the note has been signed, prevents from editing it.
            {
                return;
            }
            showAddStaffDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * #007AFF marks pending changes and #AAA8A8 marks nothing to save. SaveSummaryTask passes
     * false after a save.
     */
    private void setSaveButtonColor(Boolean isChanged) {
        try {
            if (isChanged) {
                saveButton.setTextColor(Color.parseColor("#007AFF"));
            } else {
                saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first item whose toString() equals value, ignoring case, and returns 0 when none
     * matches. For example items Satisfied, Dissatisfied, N/A with value "dissatisfied" give 1.
     * Setting i to the count ends the loop at the first match.
     */
    private int spinnerPositionOf(Spinner spinnerObject, String value) {
        int positionofSpinner = 0;
        try {
            for (int i = 0; i < spinnerObject.getCount(); i++) {
                if (spinnerObject.getItemAtPosition(i).toString().equalsIgnoreCase(
                        value)) {
                    positionofSpinner = i;
                    i = spinnerObject.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return positionofSpinner;
    }

    /**
     * Returns the index of the first rate type whose getValue() equals serviceRecord.getMargin(),
     * or 0 when none matches. For example values 0, 5, 9 with a margin of 9 give 2.
     */
    private int rateTypePosition(ArrayList<Statistic> ratetypes) {
        int position = 0;
        for (int i = 0; i < ratetypes.size(); i++)
        {
            if(ratetypes.get(i).getValue()==serviceRecord.getMargin())
            {
                position=i;
                i=ratetypes.size();
            }
        }

        return position;
    }

    /**
     * Gates sign and approve on the first logged-in task whose phase is "MSC". If no such task
     * exists, the click does nothing.
     */
    public void on_StatusButtonClick(View view) {
        try {
            Boolean isReview = false;
            int reviewListPosition = 0;
            GlobalData globalData = (GlobalData) getApplicationContext();
            ArrayList<Progress2> progressList = new ArrayList<>();
            progressList = globalData.getLoginInfo().tasks;
            for (int i = 0; i < progressList.size(); i++) {
                if (progressList.get(i)
                        .getPhase().equals("MSC")) {
                    isReview = true;
                    reviewListPosition = i;
                    break;
                }
            }
            if (isReview) {
                // The checks run in order. A done count of 0 shows the sign warning. A total count
                // of 0 with a nonzero getAge() shows the approve warning. An "EmpID" extra other
                // than the current user with getAge() 0 shows the staff sign warning. Only when
                // none of these apply does authentication start.
                if (globalData.getLoginInfo().tasks.get(reviewListPosition).getDoneCount()
                        == 0) {
                    new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                            getString(R.string.authentication_isSign_WarningMessage));
                    return;
                } else if (globalData.getLoginInfo().tasks.get(reviewListPosition).getTotalCount()
                        == 0
                        && signApproval.getAge() != 0) {
                    new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                            getString(R.string.authentication_isApprove_WarningMessage));
                    return;
                } else if (getIntent().getIntExtra("EmpID", 0)!=globalData.
                        getLoginInfo().userId
                        && signApproval.getAge() == 0) {
                    new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                            getString(R.string.msc_authentication_sign_WarningMessage));
                    return;
                } else {
                    AuthDialog authDialog;
                    // The save runs on a background task and is not awaited, so the auth dialog
                    // opens while the save is still in progress. commentsSaved is set so that a
                    // successful save keeps the activity open for the sign or approve flow.
                    if (hasChanges && !hasMissingFields()) {
                        summaryNote = summaryNoteView.getText()
                                .toString().trim();
                        commentsSaved = true;
                        SaveSummaryTask saveSummaryTask = new SaveSummaryTask();
                        saveSummaryTask.execute();
                        authDialog = new AuthDialog(this, this, 0);
                    } else {
                        if (hasMissingFields()) {
                            if (hasMissingFields()) {
                                showWarningDialog();
                            }
                            return;
                        }
                        authDialog = new AuthDialog(this, this, 0);
                    }
                    authDialog.showAuthDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment is added, not replaced, under the tag "Values", and only when the layout
     * contains fragment_container.
     */
    public void showSummaryFragment()
    {
        try {
            if (findViewById(R.id.fragment_container) != null) // finding the frame
            {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                MSCHeaderFragment fragment = MSCHeaderFragment.
                        newInstance(getIntent().getStringExtra("IndNameList"),
                                getIntent().getStringExtra("DisplayDateList"), isTablet,
                                getString(R.string.msc_programname));
                fragmentTransaction.add(R.id.fragment_container, fragment, "Values"); // adding the fragment to frame
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen editor for the note. The header shows the name, program and date, with
     * phone or tablet views. Editing is allowed only for a Draft with getHeight() 0; otherwise the
     * text is read-only and the save button is hidden. Closing by the back button or Back key
     * copies the text back to summaryNoteView without saving. If setup throws, the dialog is
     * dismissed and the finish alert is shown.
     */
    public void showCommentsDialog(String notes) {
        try {
            commentsDialog = new Dialog(this, R.style.Theme_NoTitle);
            commentsDialog
                    .requestWindowFeature(Window.FEATURE_NO_TITLE);
            commentsDialog
                    .setContentView(R.layout.customfullviewlayout);

            commentsDialog
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TextView nameText = (TextView) commentsDialog
                    .findViewById(R.id.customer_nametext_dialog);
            nameText.setText(getIntent().getStringExtra("IndNameList"));
            TextView programText = null;
            TextView dateTextMob = null;
            if(!isTablet){
                programText = (TextView) commentsDialog.findViewById(
                          R.id.customer_programtext_mobile);
                  programText.setVisibility(View.VISIBLE);
                  programText.setText(getString(R.string.msc_programname));
                  dateTextMob = (TextView) commentsDialog.findViewById(
                          R.id.summary_dateText_mobile);
                  dateTextMob.setVisibility(View.VISIBLE);
                  dateTextMob.setText((getIntent().getStringExtra("DisplayDateList").toUpperCase(Locale.US)));
            }else
            {
                (commentsDialog.findViewById(
                        R.id.description_tablet_layout)).setVisibility(View.VISIBLE);
                dateTextMob = (TextView) commentsDialog.findViewById(
                        R.id.customer_date_tablet);
                dateTextMob.setText((getIntent().getStringExtra("DisplayDateList").toUpperCase(Locale.US)));
                programText = (TextView) commentsDialog.findViewById(
                        R.id.customer_program_tablet);
                programText.setText(getString(R.string.msc_programname));
            }
            final EditText descriptionEditText = (EditText) commentsDialog
                    .findViewById(R.id.descriptionfullEditText);
            commentsSaveButton = (Button) commentsDialog.findViewById(R.id.save_button);
            TextView progressUpdateTextView = (TextView) commentsDialog
                    .findViewById(R.id.progressupdate_textView);
            progressUpdateTextView.setText(R.string.summary_description);
                // The dialog's save button takes the same color as the main save button, so it
                // looks enabled only when edits are pending.
                if (hasChanges) {
                    commentsSaveButton.setTextColor(Color.parseColor("#007AFF"));
                } else {
                    commentsSaveButton.setTextColor(Color.parseColor("#AAA8A8"));
                }
            descriptionEditText.setText(notes);
            if (status.equals("Draft") && signApproval.getHeight() == 0) {
                descriptionEditText.addTextChangedListener(noteWatcher);
                // The cursor is placed after the last character of the existing note, so typing
                // continues the text instead of starting at the front.
                int position = notes.length();
                descriptionEditText.setFilters(new InputFilter[]{noteFilter});
                Selection.setSelection(descriptionEditText.getText(), position);
            } else {
                descriptionEditText.setEnabled(false);
                commentsSaveButton.setVisibility(View.INVISIBLE);
                descriptionEditText.setTextColor(Color.BLACK);
                descriptionEditText.setFocusable(false);
            }
            commentsSaveButton
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                                // commentsSaved is set so that a successful save keeps the
                                // activity open and the dialog stays in front. Without pending
                                // changes nothing is saved, but the text is still copied to the
                                // main note view.
                                summaryNote = descriptionEditText.getText().toString().trim();
                            summaryNoteView.setText(descriptionEditText.getText().toString().trim());
                            commentsSaved = true;
                            if (hasChanges) {
                                new SaveSummaryTask().execute();
                            }
                        }
                    });
            (commentsDialog.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    summaryNoteView.setText(descriptionEditText.getText().toString().trim());
                    commentsSaved = false;
                    commentsDialog.dismiss();
                }
            });
            (commentsDialog).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        summaryNoteView.setText(descriptionEditText.getText().toString().trim());
                        commentsSaved = false;
                        commentsDialog.dismiss();
                    }
                    return false;
                }

            });
            commentsDialog.show();
        } catch (Exception e) {
            commentsDialog.dismiss();
            new AppUtils().showFinishAlert(this, getString(R.string.alert_title),
                    getString(R.string.unexpectederror));
        }

    }

    /**
     * Passes the current trimmed note text, so the editor always starts from what the main screen
     * shows.
     */
    public void onComments_Click(View v) {
        try {
            showCommentsDialog(summaryNoteView.getText().toString().trim());
        } catch (Exception e) {
            new AppUtils().showFinishAlert(this, getString(R.string.alert_title),
                    getString(R.string.unexpectederror));
        }

    }

    /**
     * Sets a fixed list height so the staff list can sit inside a scrolling page. Phones measure
     * at most 2 rows and tablets at most 3; larger lists scroll inside that height. Each row is
     * measured unconstrained and the heights are added, then the divider height times (row count -
     * 1) is added.
     */
    private void setListViewHeight(ListView listView)
    {
        try {
            listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int listViewHeight = 0;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            View childListView = null;
            int listItemsForTablet = 3;
            int listItemsForMobile = 2;

            /**
             * To show scrollable list when rows are greater than the specified count
             * */
            if (!isTablet) {
                // Example on a phone with 5 rows: only rows 0 and 1 are measured, say 60 + 60 =
                // 120. With a divider of 2 the height becomes 120 + 2 * (5 - 1) = 128.
                if (listAdapter.getCount() > listItemsForMobile) {
                    for (int i = 0; i < listItemsForMobile; i++) {
                        // Passing the previous row back to getView lets the adapter reuse one view
                        // for each measurement instead of inflating one per row.
                        childListView = listAdapter.getView(i, childListView, listView);
                        if (i == 0) {
                            childListView.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                        childListView.measure(0, 0);
                        listViewHeight = listViewHeight + childListView.getMeasuredHeight();
                    }
                } else {
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        childListView = listAdapter.getView(i, childListView, listView);
                        childListView.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.MATCH_PARENT));
                        childListView.measure(0, 0);
                        listViewHeight = listViewHeight + childListView.getMeasuredHeight();
                    }
                }
            } else {
                if (listAdapter.getCount() > listItemsForTablet) {
                    for (int i = 0; i < listItemsForTablet; i++) {
                        childListView = listAdapter.getView(i, childListView, listView);
                        if (i == 0) {
                            childListView.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                        childListView.measure(0, 0);
                        listViewHeight = listViewHeight + childListView.getMeasuredHeight();
                    }
                } else {
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        childListView = listAdapter.getView(i, childListView, listView);
                        childListView.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.MATCH_PARENT));
                        childListView.measure(0, 0);
                        listViewHeight = listViewHeight + childListView.getMeasuredHeight();
                    }
                }
            }

            ViewGroup.LayoutParams myParams = listView.getLayoutParams();

            myParams.height = listViewHeight + (listView.getDividerHeight()
                    * (listAdapter.getCount() - 1));
            listView.setLayoutParams(myParams);
            listView.requestLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the database billing lock count. When it is above zero, the billing checkboxes other
     * than no-billing and transition are cleared and recolored, present is cleared, the review
     * labels are recolored and the three review dates are emptied. The saved XML reads these
     * widgets, so a lock also clears these values on the next save.
     */
    private void applyViewState()
    {
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
        try {
            if (dbHelper.getBillingLockCount() > 0) {
                ispCheckBox.setTextColor(Color.parseColor("#717880"));
                faceToFaceCheckBox.setTextColor(Color.parseColor("#717880"));
                lcedReviewCheckBox.setTextColor(Color.parseColor("#717880"));
                twoContactsCheckBox.setTextColor(Color.parseColor("#717880"));
                homeVisitCheckBox.setTextColor(Color.parseColor("#717880"));
                ispCheckBox.setChecked(false);
                faceToFaceCheckBox.setChecked(false);
                lcedReviewCheckBox.setChecked(false);
                twoContactsCheckBox.setChecked(false);
                homeVisitCheckBox.setChecked(false);
                ispCheckBox.setChecked(false);
                presentCheckBox.setChecked(false);
                ((TextView) findViewById(R.id.summary_ispreviewlbl)).setTextColor(Color.parseColor("#717880"));
                ((TextView) findViewById(R.id.summary_mspreviewlbl)).setTextColor(Color.parseColor("#717880"));
                ((TextView) findViewById(R.id.present_lbl)).setTextColor(Color.parseColor("#717880"));
                ((TextView) findViewById(R.id.msc_datehinttext)).setTextColor(Color.parseColor("#717880"));
                ((TextView) findViewById(R.id.msc_lcedcompletedlbl)).setTextColor(Color.parseColor("#717880"));
                ispReviewDateView.setText("");
                agmtReviewDateView.setText("");
                lcedReviewDateView.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
/**
 * Draft with approval 0 shows SIGN and the save button. Any other state hides save, disables and
 * restyles the spinners, transition and no-billing, recolors the checkbox labels and hides the
 * add-staff button. Within that locked state, only "Signed" with approval 0 brings the status
 * button back as APPROVE.
 */
private void applyStatusLock(String status, int approval)
{
    try {
        if (status.equals("Draft")
                && approval == 0) {
            statusButton.setVisibility(View.VISIBLE);
            statusButton.setText("SIGN");
            saveButton.setVisibility(View.VISIBLE);
        } else {
            statusButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.INVISIBLE);
            ispSupportSpinner.setClickable(false);
            lifeChangeSpinner.setClickable(false);
            rateTypeSpinner.setClickable(false);
            healthSpinner.setClickable(false);
            ispSupportSpinner.setEnabled(false);
            lifeChangeSpinner.setEnabled(false);
            rateTypeSpinner.setEnabled(false);
            healthSpinner.setEnabled(false);
            transitionCheckBox.setClickable(false);
            transitionCheckBox.setEnabled(false);
            noBillingCheckBox.setEnabled(false);
            noBillingCheckBox.setClickable(false);
            ispSupportSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            lifeChangeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            healthSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            rateTypeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            ispCheckBox.setTextColor(Color.parseColor("#717880"));
            faceToFaceCheckBox.setTextColor(Color.parseColor("#717880"));
            lcedReviewCheckBox.setTextColor(Color.parseColor("#717880"));
            twoContactsCheckBox.setTextColor(Color.parseColor("#717880"));
            homeVisitCheckBox.setTextColor(Color.parseColor("#717880"));
            noBillingCheckBox.setTextColor(Color.parseColor("#717880"));
            transitionCheckBox.setTextColor(Color.parseColor("#717880"));
            (findViewById(R.id.summary_add_button)).setVisibility(View.GONE);
            if (status.equals("Signed") && approval == 0) {
                statusButton.setVisibility(View.VISIBLE);
                statusButton.setText("APPROVE");
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

    /**
     * Returns a warning message based on all checkbox/fields
     */
    private String buildWarningMessage() {
        // Collects one message for each missing item in a fixed order: empty note, then the three
        // spinners still on "Select". The first three messages end with "<br>". If any widget
        // access throws, the messages gathered so far are returned.
        StringBuilder stringBuilder = new StringBuilder();
        try {
                if (summaryNoteView.getText().toString().trim().length() <= 0) {
                    stringBuilder.append(getString(R.string.mscsummary_Edit_WarningMessage) + "<br>");
                }

                if (ispSupportSpinner.getSelectedItem().toString().equals(selectLabel)) {
                    stringBuilder.append(getString(R.string.mscnote_ispsupport_WarningMessage) + "<br>");
                }
                if (lifeChangeSpinner.getSelectedItem().toString().equals(selectLabel)) {
                    stringBuilder.append(getString(R.string.mscnote_life_WarningMessage) + "<br>");
                }

                if (healthSpinner.getSelectedItem().toString().equals(selectLabel)) {
                    stringBuilder.append(getString(R.string.mscnote_health_WarningMessage));
                }

        } catch (Exception e) {
        }
        return stringBuilder.toString();
    }

    /**
     * Checks the same four conditions as buildWarningMessage in the same order and returns true at
     * the first missing item. It returns false only when the note has text and all three spinners
     * hold real answers.
     */
    private Boolean hasMissingFields() {
        boolean missingFields = false;

        if (summaryNoteView.getText().toString().trim().length() <= 0) {
            return Boolean.valueOf(true);
        }

        if (ispSupportSpinner.getSelectedItem().toString().equals(selectLabel)) {
            return Boolean.valueOf(true);
        }
        if (lifeChangeSpinner.getSelectedItem().toString().equals(selectLabel)) {
            return Boolean.valueOf(true);
        }
        if (healthSpinner.getSelectedItem().toString().equals(selectLabel)) {
            return Boolean.valueOf(true);
        }
        return missingFields;
    }

    /**
     * Shows the text from buildWarningMessage, so it should only be called after hasMissingFields
     * has returned true.
     */
    private void showWarningDialog() {
        AppUtils appUtils = new AppUtils();
        appUtils.showTitledAlert(this, getString(R.string.alert_title),
                buildWarningMessage());
    }

    /**
     * Builds the summary XML and stores it in the local database.
     */

    private void uploadSummaryXml() {
        // Runs after a server or local save. This record lists the billing flags, including ISP
        // review, face-to-face, LCED review and two contacts, which are not in the server request.
        // It leaves out the staff lists and m_NoBilling_Prev. summaryNote has already been
        // entity-escaped by SaveSummaryTask.onPreExecute at this point.
        String summaryXml = null;
        try {
            AppDatabaseHelper helper = new AppDatabaseHelper(getApplicationContext(), 74);
            summaryXml = "<MSCMonthlySummaryList><MSCMonthlySummary><MonthlySummaryID>"
                    + serviceRecord.getCount()
                    + "</MonthlySummaryID><IsIndividualPresent>"
                    + (presentCheckBox.isChecked() ? 1 : 0)
                    + "</IsIndividualPresent><IsLCEDReview>"
                    + (lcedReviewCheckBox.isChecked() ? 1 : 0)
                    + "</IsLCEDReview><IsTwoContacts>"
                    + (twoContactsCheckBox.isChecked() ? 1 : 0)
                    + "</IsTwoContacts><IsFaceToFace>"
                    + (faceToFaceCheckBox.isChecked() ? 1 : 0)
                    + "</IsFaceToFace><IsTransition>"
                    + (transitionCheckBox.isChecked() ? 1 : 0)
                    + "</IsTransition><IsISPReview>"
                    + (ispCheckBox.isChecked() ? 1 : 0)
                    + "</IsISPReview><IsHomeVisit>"
                    + (homeVisitCheckBox.isChecked() ? 1 : 0)
                    + "</IsHomeVisit><IsNoBilling>"
                    + (noBillingCheckBox.isChecked() ? 1 : 0)
                    + "</IsNoBilling><TransitionRateTypeID>"
                    + transitionRateTypeId
                    + "</TransitionRateTypeID><ISP_ReviewDate>"
                    + ispReviewDateView.getText().toString()
                    + "</ISP_ReviewDate><MSCAgmt_ReviewDate>"
                    + agmtReviewDateView.getText().toString()
                    + "</MSCAgmt_ReviewDate><LCED_ReviewDate>"
                    + lcedReviewDateView.getText().toString()
                    + "</LCED_ReviewDate><ISPSupport_Answer>"
                    + ispSupportSpinner.getSelectedItem().toString()
                    + "</ISPSupport_Answer><LifeChange_Answer>"
                    + lifeChangeSpinner.getSelectedItem().toString()
                    + "</LifeChange_Answer><HealthIssue_Answer>"
                    + healthSpinner.getSelectedItem().toString()
                    + "</HealthIssue_Answer><SummaryNote>"
                    + summaryNote
                    + "</SummaryNote></MSCMonthlySummary></MSCMonthlySummaryList>  ";
            // Stored under serviceRecord.getCount(), the same id used as MonthlySummaryID in the
            // XML.
            helper.saveMscSummaryXml(summaryXml,serviceRecord.getCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain string adapter for the three answer spinners. The spinner's getItemAtPosition returns
     * the raw string, which spinnerPositionOf and the "Select" checks compare directly.
     */
    private class SpinnerTextAdapter extends BaseAdapter {

        private List<String> data;
        private LayoutInflater inflater;

        private SpinnerTextAdapter(List<String> array) {
            this.data = array;
            inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            return data.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextView text = null;
            try {
                // A recycled view is reused as-is and only its text is replaced, so each row costs
                // one inflate at most.
                if (view == null) {
                    text = (TextView) inflater.inflate(
                            R.layout.msc_spinnertext, null);
                } else {
                    text = (TextView) view;
                }
                text.setText((data.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return text;
        }
    }

    /**
     * Task to save the sign/approve status to the server, or to the local database if the call fails
     */
    private class SaveSignTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        AppDatabaseHelper helper;
        /**
         * The server reply. It stays null when the web call throws, and onPostExecute uses that to
         * pick the local-storage branch instead.
         */
        ServiceResult resultString = null;
        String xmlString;
        /**
         * Set from saveSignApproval only when the web call throws. A value of 1 means the action
         * was stored locally and the screen can close as if it had been sent.
         */
        int returnFlag = 0;
        int signAction = 0;

        @Override
        protected String doInBackground(Integer... params) {
            //If the document note id is 0, the service will update the status to SIGN
            //Otherwise the service will update the status to APPROVED
            signAction = (signApproval.getAge() == 0 ? 1 : 2);
            try {
                // serviceRecord.getCount() is the record id, shared with the summary save and the
                // local storage key.
                int recordId = serviceRecord.getCount();
                int noteTitleId = signApproval.getId();
                String documentNotedID = String.valueOf(signApproval.getAge());
                String userId = String.valueOf(((GlobalData) getApplicationContext()).getLoginInfo().userId);
                String actionDate = new AppUtils().getNowSlashDateTime12h();
                String clientID = String.valueOf(getIntent().getIntExtra("clientID", 0));
                String therapyId = "";
                String siteId = "";
                String signActonId = String.valueOf(signAction);
                // The "DisplayDateList" extra is expected as "<month name> <year>"; see
                // formatRecordDate.
                String recordDate = formatRecordDate(getIntent().getStringExtra("DisplayDateList"));
                xmlString =
                        "<SaveMSCMonthlySummaryDocQueue> <RecordID>" +
                                recordId +
                                "</RecordID>" +
                                "<NoteTitleID>" +
                                noteTitleId +
                                "</NoteTitleID>" +
                                "<DocumentNoteID>" +
                                documentNotedID +
                                "</DocumentNoteID>" +
                                "<UserID>" +
                                userId +
                                "</UserID>" +
                                "<ActionDate>" +
                                actionDate +
                                " </ActionDate>" +
                                "<ClientID>" +
                                clientID +
                                "</ClientID>" +
                                "<TherapyID>" +
                                therapyId +
                                "</TherapyID>" +
                                "<SiteID>" +
                                siteId +
                                "</SiteID>" +
                                "<SignActionID>" +
                                signActonId +
                                "</SignActionID>" +
                                "<RecordDate>" +
                                recordDate +
                                "</RecordDate>" +
                                "</SaveMSCMonthlySummaryDocQueue>";
            } catch (Exception e) {
                e.printStackTrace();
            }
            ResponseParser webService = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> params2 = new LinkedHashMap<>();
            // The single queue item is wrapped in a list element and sent as the "pXML" parameter.
            params2.put("pXML", "<SaveMSCMonthlySummaryDocQueueList>" + xmlString + "</SaveMSCMonthlySummaryDocQueueList>");
            try {

                    // Any exception, including a network failure, falls through to local storage
                    // with the same XML and sign action.
                    resultString = webService.getRecordResult("sav_DocumentSignQueueMSCNotes_Mobile", params2);
            } catch (Exception e)
            {
                helper = new AppDatabaseHelper(getApplicationContext(), 74);
                returnFlag = helper.saveSignApproval(xmlString, serviceRecord.getCount(), signAction);
            }
            // Always null; the outcome travels in resultString and returnFlag.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is shown by onPreExecute, so it exists here and is dismissed
            // before any toast, alert or finish.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result != null)
            {
                new AppUtils().showFinishAlert(MSCSummaryActivity.this, getString(R.string.alert_title), result);
            } else {
                try {
                    if (resultString != null){

                        // On "Success" the matching toast is shown. The caller then gets RESULT_OK
                        // with "Sigstatus" 1 for sign or 2 for approve and "ISSignApproval" true,
                        // and the activity finishes. Any other reply shows an alert with
                        // resultString.category and leaves the screen open.
                        if (resultString.name.equals("Success")) {
                            if (signAction == 1) {
                                Toast signToast = Toast.makeText(getApplicationContext(),
                                        getString(R.string.SummarySignUpdate), Toast.LENGTH_LONG);
                                signToast.show();
                            } else if (signAction == 2) {
                                Toast approveToast = Toast.makeText(getApplicationContext(),
                                        getString(R.string.SummaryApproveUpdate), Toast.LENGTH_LONG);
                                approveToast.show();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("Sigstatus", signAction);
                            intent.putExtra("ISSignApproval", true);
                            setResult(Activity.RESULT_OK, intent);

                            finish(); //Finish after the status was saved to the server
                        }
                        else {
                            new AppUtils().showTitledAlert(MSCSummaryActivity.this, getString(R.string.alert_title),
                                    getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_DocumentSignQueue_Mobile<br>"
                                            + "<b>Description :</b>" + resultString.category);
                        }

                    }
                    else
                    {
                        // Local storage gives the same toast and result as a server success. If
                        // returnFlag is not 1, nothing is shown and the screen stays open.
                        if (returnFlag == 1) //Saved to the local database
                        {
                            if (signAction == 1) {
                                Toast signToast = Toast.makeText(getApplicationContext(),
                                        getString(R.string.SummarySignUpdate), Toast.LENGTH_LONG);
                                signToast.show();
                            } else if (signAction == 2) {
                                Toast approveToast = Toast.makeText(getApplicationContext(),
                                        getString(R.string.SummaryApproveUpdate), Toast.LENGTH_LONG);
                                approveToast.show();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("Sigstatus", signAction);
                            intent.putExtra("ISSignApproval", true);
                            setResult(Activity.RESULT_OK, intent);

                            finish(); //Finish after the status was saved to the local database
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable (last argument false), so the user cannot interact with
            // the screen until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(MSCSummaryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

    }

    /**
     * Task to save the monthly summary to the server. If the call fails, it will be saved in the local database
     */
    private class SaveSummaryTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        /**
         * Work is split by thread. onPreExecute reads the widgets and builds summaryXml on the UI
         * thread, doInBackground only makes the web call or writes the fallback row, and
         * onPostExecute updates the UI.
         */
        String summaryXml, deletedXml, pXmlSummary;
        LinkedHashMap<String, String> params;
        AppDatabaseHelper database;
        ResponseParser webService;
        StringBuilder deletedStaff, addedStaffXml;
        /**
         * The server reply, null when the call throws. Its entries are the staff rows the server
         * returns.
         */
        NamedList serviceResult = null;
        /**
         * Set by database.saveSummary only when the web call throws. A value of 1 means the
         * summary XML was stored locally.
         */
        int errorCode = 0;
        ArrayList<Session2> staffObject = null;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // this.params is the field filled in onPreExecute, not the varargs parameter of
                // this method.
                serviceResult = (webService.loadOtherStaff("sav_MSC_MonthlySummary", this.params));
            } catch (Exception e) {
                // On any exception the full request XML and the record id are stored through a
                // DeletedNote object as a local row.
                database = new AppDatabaseHelper(getApplicationContext(), 74);
                DeletedNote deletedNote = new DeletedNote();
                deletedNote.value = summaryXml;
                deletedNote.code = serviceRecord.getCount();
                errorCode = database.saveSummary(deletedNote);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread. doInBackground always returns null, so the else branch below
            // handles both the server result and the local fallback.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null)
            {
                new AppUtils().showFinishAlert(MSCSummaryActivity.this, getString(R.string.alert_title), result);
            } else {
                AppDatabaseHelper helper = new AppDatabaseHelper(getApplicationContext(), 74);
                try {
                    if (serviceResult != null) {
                        if (serviceResult.name.equalsIgnoreCase("Success")) {
                                // On server success the returned rows are written to the database,
                                // offset and limit are reset on the old in-memory rows, and the
                                // list is reloaded from the database and rebound. The local
                                // summary XML is then rewritten and the change markers are
                                // cleared.
                                staffObject = serviceResult.entries;
                            Toast.makeText(getApplicationContext(), getString(R.string.mscsummarysave),
                                    Toast.LENGTH_LONG).show();
                            helper.saveOtherMsc(staffObject);
                            addedStaff.clear();
                            for(int k=0;k<otherStaffList.size();k++){
                                otherStaffList.get(k).offset =0;
                                otherStaffList.get(k).limit =0;
                            }
                            otherStaffList=helper.getOtherMscStaff();
                            staffAdapter = new StaffDeleteAdapter(MSCSummaryActivity.this, otherStaffList, status, signApproval.getHeight());
                            staffListView.setAdapter(staffAdapter);
                            setListViewHeight(staffListView);
                            uploadSummaryXml();
                            hasChanges = false;
                            homeButton.setBackgroundResource(R.drawable.ic_home_new);
                            setSaveButtonColor(false);
                            if (commentsSaveButton != null) {
                                commentsSaveButton.setTextColor(Color.parseColor("#AAA8A8"));
                            }
                            // A save started from the comments dialog or from the status button
                            // keeps the activity open. Other saves return RESULT_OK with
                            // "Sigstatus" 0, "ISSignApproval" false and the deleted staff ids,
                            // then finish.
                            if(!commentsSaved) {
                                Intent intent = new Intent();
                                intent.putExtra("Sigstatus", 0);
                                intent.putExtra("ISSignApproval", false);
                                intent.putIntegerArrayListExtra("OtherStaffDeleteList", deletedStaffIds);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                        else {
                            // A non-success reply shows the service name and reply text in an
                            // alert and keeps hasChanges set, so the user can try again.
                            new AppUtils().showTitledAlert(MSCSummaryActivity.this, getString(R.string.alert_title),
                                    getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_MSC_MonthlySummary<br>"
                                            + "<b>Description :</b>" + serviceResult.name);
                        }
                    } else {
                        // The local fallback clears only limit, not offset, on the in-memory rows
                        // before saving them. It otherwise follows the same refresh, flag reset
                        // and finish rule as a server success. If errorCode is not 1, nothing
                        // happens and the edits stay pending.
                        if (errorCode == 1) {
                            Toast.makeText(getApplicationContext(), getString(R.string.SummarysaveUpdate),
                                    Toast.LENGTH_LONG).show();

                            addedStaff.clear();
                            for(int k=0;k<otherStaffList.size();k++){
                                otherStaffList.get(k).limit =0;
                            }
                            helper.saveOtherMsc(otherStaffList);
                            uploadSummaryXml();
                            hasChanges = false;
                            homeButton.setBackgroundResource(R.drawable.ic_home_new);
                            setSaveButtonColor(false);
                            if (commentsSaveButton != null) {
                                commentsSaveButton.setTextColor(Color.parseColor("#AAA8A8"));
                            }
                            if(!commentsSaved) {
                                Intent intent = new Intent();
                                intent.putExtra("Sigstatus", 0);
                                intent.putExtra("ISSignApproval", false);
                                intent.putIntegerArrayListExtra("OtherStaffDeleteList", deletedStaffIds);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown before the widgets are read and is not cancelable, so
            // the screen cannot change while the request is built.
            progressDialog = ProgressDialog.show(
                    MSCSummaryActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
            webService = new ResponseParser(getApplicationContext());
            params = new LinkedHashMap<>();
            deletedStaff = new StringBuilder();
            addedStaffXml = new StringBuilder();
            try {
                database = new AppDatabaseHelper(getApplicationContext(), 74);
                // The current in-memory staff list is written to the database first, so the
                // added-staff query below sees rows added in this session.
                database.saveOtherMsc(otherStaffList);
                if (deletedStaffIds != null) {
                    for (int i = 0; i < deletedStaffIds.size(); i++) {
                        // One element per removed server id, each followed by a space. For two ids
                        // the result is two MonthlySummaryDeletedStaff elements side by side.
                        deletedXml = "<MonthlySummaryDeletedStaff> <MSC_MonthlyOtherStaffID>"
                                + deletedStaffIds.get(i)
                                + "</MSC_MonthlyOtherStaffID></MonthlySummaryDeletedStaff> ";
                        deletedStaff.append(deletedXml);
                    }
                }
                addedStaff.clear();
                // The query result replaces addedStaff only when it is not null. Each row becomes
                // a MonthlySummaryOtherStaff element with its getHour() id, the summary id and its
                // getCode() employee id.
                if(database.getOtherMscList(1)!=null) {
                   addedStaff=database.getOtherMscList(1);
                }
                if(addedStaff!=null){
                for (int i = 0; i < addedStaff.size(); i++) {
                    pXmlSummary = "<MonthlySummaryOtherStaff> <MSC_MonthlyOtherStaffID>"
                            + addedStaff.get(i).getHour()
                            + "</MSC_MonthlyOtherStaffID><MonthlySummaryID>"
                            + serviceRecord.getCount()
                            + "</MonthlySummaryID><EmployeeID>"
                            + addedStaff.get(i).getCode()
                            + "</EmployeeID></MonthlySummaryOtherStaff>";
                    addedStaffXml.append(pXmlSummary);
                }}
                // "&" must be replaced first. Otherwise the "&" in "&gt;" and "&lt;" would be
                // escaped again.
                summaryNote = summaryNote.replace("&", "&amp;");
                summaryNote=summaryNote.replace(">", "&gt;");
                summaryNote=summaryNote.replace("<", "&lt;");
                // An unchecked transition box always sends rate type 0, whatever the rate spinner
                // last held.
                if(!transitionCheckBox.isChecked()) {
                    transitionRateTypeId=0;
                }
                // The server request holds the present, transition, home-visit and no-billing
                // flags, the rate type, the three review dates, the three spinner texts and the
                // escaped note. It also sends the stored no-billing value as m_NoBilling_Prev,
                // then the deleted-staff and added-staff lists.
                summaryXml ="<SaveMSCMonthlySummary><MSCMonthlySummarySave><MonthlySummaryID>"
                        + serviceRecord.getCount()
                        + "</MonthlySummaryID><IsIndividualPresent>"
                        + (presentCheckBox.isChecked() ? 1 : 0)
                        + "</IsIndividualPresent><IsTransition>"
                        + (transitionCheckBox.isChecked() ? 1 : 0)
                        + "</IsTransition><IsHomeVisit>"
                        + (homeVisitCheckBox.isChecked() ? 1 : 0)
                        + "</IsHomeVisit><IsNoBilling>"
                        + (noBillingCheckBox.isChecked() ? 1 : 0)
                        + "</IsNoBilling><TransitionRateTypeID>"
                        + transitionRateTypeId
                        + "</TransitionRateTypeID><ISP_ReviewDate>"
                        + ispReviewDateView.getText().toString()
                        + "</ISP_ReviewDate><MSCAgmt_ReviewDate>"
                        + agmtReviewDateView.getText().toString()
                        + "</MSCAgmt_ReviewDate><LCED_ReviewDate>"
                        + lcedReviewDateView.getText().toString()
                        + "</LCED_ReviewDate><ISPSupport_Answer>"
                        + ispSupportSpinner.getSelectedItem().toString()
                        + "</ISPSupport_Answer><LifeChange_Answer>"
                        + lifeChangeSpinner.getSelectedItem().toString()
                        + "</LifeChange_Answer><HealthIssue_Answer>"
                        + healthSpinner.getSelectedItem().toString()
                        + "</HealthIssue_Answer><SummaryNote>"
                        + summaryNote
                        + "</SummaryNote><m_NoBilling_Prev>"
                        + (serviceRecord.getColumns() == 1 ? 1 : 0)
                        + "</m_NoBilling_Prev></MSCMonthlySummarySave>"
                        + "<MonthlySummaryDeletedStaffList>"
                        + deletedStaff
                         + "</MonthlySummaryDeletedStaffList>"
                        + "<MonthlySummaryOtherStaffList>"
                        + addedStaffXml
                        + "</MonthlySummaryOtherStaffList>"
                        + "</SaveMSCMonthlySummary>";
                Log.i("xml string of summary", "String is" + summaryXml);
                this.params.put("pXML ", "<SaveMSCMonthlySummaryList>"
                        + summaryXml + "</SaveMSCMonthlySummaryList>");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a fresh dialog on each call. The selection listener records the picked label and its
     * getPriority() id. The done button rejects the "Select" placeholder, checks for duplicates by
     * employee code, and hands off to addStaffToList.
     */
    void showAddStaffDialog() {
        try {
            staffDialog = new Dialog(this);
            staffDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            staffDialog.setContentView(R.layout.msc_summary_popup);
            staffSpinner = (Spinner) staffDialog.findViewById(R.id.summary_msc_name);
            if (otherStaffOptions != null && otherStaffOptions.size() > 0) {
                // The placeholder is inserted only when the first entry is not already "Select",
                // so repeated openings of the dialog keep a single placeholder.
                if (!otherStaffOptions.get(0).label.equalsIgnoreCase(selectLabel)) {
                    LabeledPriority labelPriority = new LabeledPriority();
                    labelPriority.label = "Select";
                    otherStaffOptions.add(0, labelPriority);
                }
                SpinnerListAdapter staffAdapter = new SpinnerListAdapter(otherStaffOptions, this);
                staffSpinner.setAdapter(staffAdapter);
            }
            staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The position indexes otherStaffOptions directly, which lines up because
                        // the adapter was built from the same list with the placeholder at 0.
                        selectedStaffName = otherStaffOptions.get(position).getLabel();
                        selectedStaffId = otherStaffOptions.get(position).getPriority();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            Button noButton = (Button) staffDialog.findViewById(R.id.msc_summary_cancel_button);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    staffDialog.dismiss();
                }
            });
            Button saveButton = (Button) staffDialog.findViewById(R.id.msc_summary_done_button);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedStaffName keeps its value from earlier picks, so a user who never
                    // changes the spinner submits whatever was last recorded. A null name or
                    // "Select" shows the prompt instead.
                    if (selectedStaffName != null && !selectedStaffName.equalsIgnoreCase(selectLabel)) {
                        // A duplicate is any existing row whose getCode() equals the selected id;
                        // the first match ends the scan.
                        for (int i = 0; i < otherStaffList.size(); i++) {
                            if (otherStaffList.get(i).getCode() == selectedStaffId) {
                                staffAdded = true;
                                break;
                            }
                        }
                        addStaffToList(staffAdded);
                        staffAdded = false;
                    } else {
                        new AppUtils().showTitledAlert(MSCSummaryActivity.this, getString(R.string.alert_title),
                                "Please select other msc");
                    }
                }
            });


            // Makes sure the list view has the adapter even when onCreate created it without
            // attaching it, so rows added from the dialog appear.
            staffListView.setAdapter(staffAdapter);
            staffDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new row gets server id (hour) 0, the chosen name and employee code, and duration, offset
     * and limit of 1. It is written to the database at once and the list is resized. Hour 0 also
     * means removing the row later adds nothing to deletedStaffIds. A duplicate only shows an
     * alert, and the dialog stays open.
     */
    public void addStaffToList(Boolean isStaffAdded) {
        try {
            AppDatabaseHelper helper = new AppDatabaseHelper(getApplicationContext(), 74);
            if(!isStaffAdded) {
                Session2 otherStaff = new Session2();
                otherStaff.setTitle(selectedStaffName);
                otherStaff.setHour(0);
                otherStaff.setCode(selectedStaffId);
                otherStaff.duration = 1;
                otherStaff.offset = 1;
                otherStaff.limit = 1;
                otherStaffList.add(otherStaff);
                helper.saveOtherMsc(otherStaffList);
                staffAdapter.notifyDataSetChanged();
                setListViewHeight(staffListView);
                staffDialog.dismiss();
            }
            else
            {
                new AppUtils().showTitledAlert(MSCSummaryActivity.this, getString(R.string.alert_title),
                        "You can not add same msc staff twice");
            }
            homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            hasChanges = true;
            setSaveButtonColor(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMSCStaffRemove_Click(View v) {
        // The clicked view's tag holds the row index used against otherStaffList; it is read
        // before the try block.
        final int position = (int) v.getTag();
        try {
            AppDatabaseHelper databaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);

            // A pending upload (first note id above 0) while the network is available makes the
            // user retry the upload instead of deleting.
            if (databaseHelper.loadFirstNoteId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                showRetryDialog();
            } else {
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
                TextView title = new TextView(this);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setPadding(8, 8, 8, 8);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);
                confirmDialog.setCustomTitle(title);
                confirmDialog.setMessage("Are you sure you wish to delete the selected member?");
                confirmDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (otherStaffList != null) {
                            // Only rows with a nonzero server id are reported as deleted. Rows
                            // added locally (hour 0) are just dropped from the list.
                            if (otherStaffList.get(position).getHour() != 0) {
                                deletedStaffIds.add(otherStaffList.get(position).getHour());
                            }
                            otherStaffList.remove(position);
                            staffAdapter.notifyDataSetChanged();
                            hasChanges = true;
                            setSaveButtonColor(true);
                            homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                            setListViewHeight(staffListView);
                        }

                    }
                });
                confirmDialog.setNeutralButton("No", null);
                confirmDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The Retry button checks again for a pending note id and starts MscNoteUploadTask only when
     * none is running, so repeated taps do not start parallel uploads. Cancel just closes the
     * dialog.
     */
    public void showRetryDialog() {
        try {
            final AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            AlertDialog.Builder retryDialog = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            retryDialog.setCustomTitle(title);
            retryDialog.setMessage("There are some data to be updated from the server.");
            retryDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    int noteId = dbHelper.loadFirstNoteId();
                    if (!MscNoteUploadTask.isRunning && (noteId > 0)) {
                        MscNoteUploadTask uploadTask = new MscNoteUploadTask(
                                getApplicationContext(),
                                MSCSummaryActivity.this);
                        uploadTask.execute();
                    }
                }
            });
            retryDialog.setNeutralButton("Cancel", null);
            retryDialog.show();
        } catch (Exception e) {
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                    getString(R.string.unexpectederror));
            e.printStackTrace();
        }
    }

    /**
     * ActivityCallback hook for this activity, which on_StatusButtonClick passes to AuthDialog. It
     * runs SaveSignTask, whose doInBackground chooses sign or approve from signApproval.getAge().
     */
    @Override
    public void onSignApprove(int stafflistCount) {
        try {
            SaveSignTask signTask = new SaveSignTask();
            signTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusRefresh() {
    }

    /**
     * A new receiver is created on every start and the icon is set from the current network state.
     * The listener set here is cleared in onPause.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            AppUtils appUtils = new AppUtils();
            connectionButton.setBackgroundResource(appUtils
                    .isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the session check from onCreate, so returning to the screen on a later day starts
     * the upload task.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserSession userSession = globalData.getUserSession();
            if (userSession == null || !userSession.address
                    .equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listener stops connection callbacks from reaching this activity while it
        // is paused.
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        (((GlobalData) getApplicationContext())).currentActivity = this;
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // The button may still be null if onCreate returned before binding it, so the null check
        // avoids a crash on early callbacks.
        if(connectionButton!=null) {
        connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new
                : R.drawable.ic_no_wifi_new);
        }
    }
}
