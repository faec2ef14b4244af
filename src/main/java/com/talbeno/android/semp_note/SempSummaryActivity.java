/*
 * Displays one monthly summary record passed in through the launching intent, lets the user edit
 * it, and sends it either to a server call or, if that call fails, to a local queue; it also
 * starts the sign or approve step for the record. onCreate reads the summary, the sign/approve
 * details and the status from intent extras, fills the text views and three option spinners from
 * the local database, and locks the form unless the status is "Draft" and getAge is 0. Edits made
 * through the comment dialogs, spinner touches or the checkbox set isModified and enable Save.
 * SaveSummaryTask builds an XML request; when it succeeds or is queued, it stores a local copy,
 * writes an audit entry and may close the screen. on_StatusButtonClick checks the required answers
 * and the buffer days before it opens AuthDialog, and onSignApprove runs SignApprovalTask.
 */
package com.talbeno.android.semp_note;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.Option2;
import app.model.Progress2;
import app.model.Contact4;
import app.model.ReferentialSummary;
import app.model.ServiceResult;
import app.model.TherapyInfo;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.IntervalTimer;
import app.sync.LogoutAlarmActivity;
import app.sync.PdfDownloadTask;

import app.auth.AuthDialog;

import app.sessionsummary.SummaryListAdapter;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import app.audit.AuditLogTask;

import callback.ActivityCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements ConnectivityListener so that onConnectionChanged can swap the network icon.
 * Implements ActivityCallback for onSignApprove, onDataRefresh and showAlert.
 */
public class SempSummaryActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback {
    private TextView employeeTextView;
    private TextView narrativeTextView;
    private AppCompatTextView saveButton;
    private CheckBox consumerCheckBox;
    private TextView rejectedByText;
    private AppCompatTextView nameTextView;
    private AppCompatTextView programNameTextView;
    private AppCompatTextView dateIndividualTextView;
    private Spinner supportServiceSpinner;
    private Spinner lifeChangeSpinner;
    private Spinner healthSpinner;
    private TextView additionalComments;
    private TextView rejectedByMobileText;
    private TextView rejectedByTitle;
    private TextView rejectedByTitleMobile;
    private TextView headTextView;
    /**
     * Record being edited. When it is null, onCreate shows "No summary available", and the save
     * paths that check it do nothing.
     */
    public ReferentialSummary summary = null;
    /**
     * Untruncated rejected-by text. The click handlers use it to restore the full text when the
     * user expands a shortened preview.
     */
    private String rejectedByFullText = "";
    /**
     * Created only when the summary has at least one item; otherwise the list is hidden and the
     * "no service" view is shown.
     */
    public SummaryListAdapter serviceAdapter = null;
    private TherapyInfo therapyInfo;
    /**
     * Tells SaveSummaryTask whether a successful save closes the activity. The Save button and the
     * exit dialog set it to true; the status path sets it to false so that the sign step can
     * follow.
     */
    private Boolean shouldFinish = Boolean.TRUE;
    /**
     * Set to true by SpinnerTouchListener when a user-made selection marks the form modified.
     */
    public Boolean spinnerChanged = Boolean.FALSE;
    /**
     * Right padding in whole pixels, truncated from the spinnerRightPadding dimension.
     * setEditableState applies it again after swapping each spinner's background for the disabled
     * drawable.
     */
    private int spinnerPadding;
    /**
     * Taken from the "mStatus" extra and dereferenced without a null check. "Draft" allows
     * editing, and "Approved" with getAge 0 reveals the PDF/status views.
     */
    public String status;
    /**
     * Read from the isTablet resource boolean. It selects the tablet or phone status layout and
     * whether the service list shows three rows or two.
     */
    private Boolean isTablet = Boolean.FALSE;
    private Contact4 signApprovalDetails = null;
    /**
     * Dirty flag. Edit handlers set it to true and a successful save clears it. While it is true,
     * back navigation asks before leaving and the home button ignores taps.
     */
    public Boolean isModified = Boolean.FALSE;
    /**
     * Snapshots of the employer and narrative views, taken just before a save. SaveSummaryTask
     * replaces them with their entity-escaped form, and saveSummaryRecord stores that form.
     */
    private String employeeText;
    private String narrative;
    /**
     * The three comment strings live only in these fields and not in any view. They are seeded
     * from the summary and replaced when a comment dialog closes.
     */
    private String supportComments;
    private String lifeChangeComments;
    private String healthComments;
    /**
     * Number of characters kept in the rejected-by preview before "..." and the "View More >>"
     * link are appended.
     */
    private final int maxPreviewLength = 100;
    private ListAdapter listAdapter;
    private final IntervalTimer stateHolder = null;
    private ListView serviceListView = null;
    private AppCompatImageView homeImageView;
    private ImageButton connectionButton;
    private UpdateReceiver updateReceiver;

    /**
     * Empty hook. onCreate calls it after setContentView and before any views are looked up.
     */
    public void initLayoutState() {
    }


    /**
     * Sizes the list to show at most three rows on a tablet or two on a phone. It measures each of
     * those rows with unspecified constraints, sums their heights, and assigns the total to the
     * list's layout params. The same row view is passed back to getView as convertView on each
     * pass so the adapter can rebind it. On any exception the height stays as it was.
     */
    private void setListViewHeight(ListView listView) {
        try {
            listAdapter = listView.getAdapter();
            if (listAdapter == null)
                return;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            View view = null;
            // Only the first row gets explicit layout params when the count is capped. In the
            // uncapped loops every row gets them.
            if (isTablet) {

                if (listAdapter.getCount() > 3) {
                    for (int i = 0; i < 3; i++) {
                        view = listAdapter.getView(i, view, listView);
                        if (i == 0)
                            view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        view.measure(0, 0);
                        totalHeight += view.getMeasuredHeight();
                    }
                } else {
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        view = listAdapter.getView(i, view, listView);
                        view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        view.measure(0, 0);
                        totalHeight += view.getMeasuredHeight();
                    }
                }
            } else {
                if (listAdapter.getCount() > 2) {
                    for (int i = 0; i < 2; i++) {
                        view = listAdapter.getView(i, view, listView);
                        if (i == 0)
                            view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        view.measure(0, 0);
                        totalHeight += view.getMeasuredHeight();
                    }
                } else {
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        view = listAdapter.getView(i, view, listView);
                        view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        view.measure(0, 0);
                        totalHeight += view.getMeasuredHeight();
                    }
                }
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The divider term uses the full item count, not the number of rows measured. Example:
            // a phone with 5 items of 80px each and a 2px divider gives 2*80 + 2*(5-1) = 168px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ActivityCallback entry point for the sign or approve action. The event code is ignored, and
     * SignApprovalTask works out from getAge whether this is a sign or an approve.
     */
    @Override
    public void onSignApprove(int event) {
        try {
            new SignApprovalTask().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Required by ActivityCallback; this screen does not refresh on request.
     */
    @Override
    public void onDataRefresh() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalData global = (GlobalData) getApplicationContext();
        try {
            UserProfile profile = global.getUserProfile();
            // Session check. If there is no profile, or its address field does not equal today's
            // slash date, runUploadTask takes over and onCreate returns before any layout is set.
            // onRestart repeats the same check.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_semp_monthly_summary);
            this.isTablet = this.getResources().getBoolean(R.bool.isTablet);
            // The extra key is the class's toString() text, so the sender must use the same key.
            therapyInfo = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
            initLayoutState();
            // Fills the date and client name header views from the global billing info.
            new AppUtils().bindServiceRecord(
                    findViewById(R.id.textViewDate),
                    findViewById(R.id.textViewClientName),
                    global.getBillingInfo());
            signApprovalDetails = (Contact4) getIntent().getParcelableExtra("mSignApprovalDetails");
            summary = (ReferentialSummary) getIntent().getSerializableExtra("SempSummary");
            status = getIntent().getStringExtra("mStatus");
            connectionButton = findViewById(R.id.imageButtonConnection);
            serviceListView = findViewById(R.id.semp_summay_service_ListView);
            saveButton = findViewById(R.id.Save_Button);
            employeeTextView = findViewById(R.id.semp_summary_emplyee_textView);
            narrativeTextView = findViewById(R.id.semp_summary_narrative_textview);
            consumerCheckBox = findViewById(R.id.semp_summary_consumer_chkbox);
            homeImageView = findViewById(R.id.imageViewHome);
            supportServiceSpinner = findViewById(R.id.summary_support_service_spinner);
            lifeChangeSpinner = findViewById(R.id.summary_significant_spinner);
            healthSpinner = findViewById(R.id.summary_health_spinner);
            additionalComments = findViewById(R.id.additional_comments);
            rejectedByText = findViewById(R.id.txtRejectedby);
            rejectedByMobileText = findViewById(R.id.txtRejectedby_mobilestatus);
            rejectedByTitle = findViewById(R.id.textViewRejectedByTitle);
            rejectedByTitleMobile = findViewById(R.id.textViewRejectedByTitleMobile);
            nameTextView = findViewById(R.id.textviewName);
            programNameTextView = findViewById(R.id.textviewProgramName);
            dateIndividualTextView = findViewById(R.id.textViewDateIndividual);
            headTextView = findViewById(R.id.head_TextView);
            // getDimension returns pixels as a float, and intValue drops the fraction.
            Float wrapPadding = getResources().getDimension(R.dimen.spinnerRightPadding);
            spinnerPadding = wrapPadding.intValue();
            if (!isTablet) {
                headTextView.setText("Summary");
            } else {
                headTextView.setText(getString(R.string.semp_monthlysummay));
            }
            // The record's getters map to the form as follows. getTitle is the employer text,
            // getNarrative the narrative, getSupportComments, getCode and getReason the three
            // comments, getEmail the additional comments, and getCount the checkbox.
            if (summary != null) {
                nameTextView.setText(getIntent().getStringExtra("ClientName"));
                programNameTextView.setText(therapyInfo.email);
                dateIndividualTextView.setText(getIntent().getStringExtra("DisplayDate"));
                employeeTextView.setText(summary.getTitle());
                narrativeTextView.setText(summary.getNarrative());
                supportComments = summary.getSupportComments();
                healthComments = summary.getReason();
                lifeChangeComments = summary.getCode();
                // nullToEmpty allows the comparison when getEmail is null, so the view keeps its
                // layout text unless a non-empty value exists.
                String additionalComm = nullToEmpty(summary.getEmail());
                if (!additionalComm.equalsIgnoreCase("")) {
                    additionalComments.setText(summary.getEmail());
                }
                // Only a count of exactly 1 checks the box. Any other value leaves it at the
                // layout default.
                if (summary.getCount() == 1) {
                    consumerCheckBox.setChecked(true);
                }
                if (summary.getItems() != null && summary.getItems().size() > 0) {
                    serviceAdapter = new SummaryListAdapter(this, summary.getItems());
                    serviceListView.setAdapter(serviceAdapter);
                    setListViewHeight(serviceListView);
                    findViewById(R.id.textViewNoService).setVisibility(View.GONE);
                    serviceListView.setVisibility(View.VISIBLE);

                } else {
                    findViewById(R.id.textViewNoService).setVisibility(View.VISIBLE);
                    serviceListView.setVisibility(View.GONE);
                }
                // Each spinner gets its option list from the local database. The saved answers
                // (getTime, getLocation, getProvider) are then matched by description.
                AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                List<Option2> supportServiceList = db.getMonthlySupportList();
                supportServiceSpinner.setAdapter(new OptionAdapter(supportServiceList));

                List<Option2> lifeChangereason = db.getMonthlySupportAnswers();
                lifeChangeSpinner.setAdapter(new OptionAdapter(lifeChangereason));

                List<Option2> healthSpinnerList = db.getMonthlyHealthAnswers();
                healthSpinner.setAdapter(new OptionAdapter(healthSpinnerList));


                // If a real saved answer exists, the matching option is selected, and
                // findItemPosition falls back to index 0 when nothing matches. Otherwise a
                // "Select" placeholder with order 0 is inserted at index 0 and a fresh adapter is
                // set, so the placeholder becomes the default selection. Example: a saved getTime
                // matching the third option selects position 2; a null getTime gives the list
                // "Select" followed by the options, with position 0 selected.
                if (summary.getTime() != null && !summary.getTime().equals("") && !summary.getTime().equalsIgnoreCase("SELECT")) {
                    int pos = findItemPosition(summary.getTime(), supportServiceList);
                    supportServiceSpinner.setSelection(pos);
                } else {
                    if (summary.getTime() == null || summary.getTime().equals("") || summary.getTime().equalsIgnoreCase("SELECT")) {
                        Option2 option = new Option2();
                        option.setDescription("Select");
                        option.setOrder(0);
                        supportServiceList.add(0, option);
                        supportServiceSpinner.setAdapter(new OptionAdapter(supportServiceList));
                    }
                }
                // Same rule as the support spinner, applied to the life-change list and
                // getLocation.
                if (summary.getLocation() != null && !summary.getLocation().equals("") && !summary.getLocation().equalsIgnoreCase("SELECT")) {
                    int pos = findItemPosition(summary.getLocation(), lifeChangereason);
                    lifeChangeSpinner.setSelection(pos);
                } else {
                    if (summary.getLocation() == null || summary.getLocation().equals("") || summary.getLocation().equalsIgnoreCase("SELECT")) {

                        Option2 option = new Option2();
                        option.setDescription("Select");
                        option.setOrder(0);
                        lifeChangereason.add(0, option);
                        lifeChangeSpinner.setAdapter(new OptionAdapter(lifeChangereason));
                    }
                }

                // Same rule again, applied to the health list and getProvider.
                if (summary.getProvider() != null && !summary.getProvider().equals("") && !summary.getProvider().equalsIgnoreCase("SELECT")) {
                    int pos = findItemPosition(summary.getProvider(), healthSpinnerList);
                    healthSpinner.setSelection(pos);
                } else {
                    if (summary.getProvider() == null || summary.getProvider().equals("") || summary.getProvider().equalsIgnoreCase("SELECT")) {

                        Option2 option = new Option2();
                        option.setDescription("Select");
                        option.setOrder(0);
                        healthSpinnerList.add(0, option);
                        healthSpinner.setAdapter(new OptionAdapter(healthSpinnerList));
                    }
                }

            } else {
                new AppUtils().showAlertWithAction(this, getString(R.string.alert_title), "No summary available", "Ok");
            }

            employeeTextView.setMovementMethod(new ScrollingMovementMethod());
            employeeTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Integer division gives how many whole lines fit inside the padded height.
                    // Whenever that differs from the line count, the parent is told not to
                    // intercept the gesture, so the text view scrolls itself. Example: height 200
                    // with 20px total padding and 30px lines gives 180/30 = 6; text with 9 lines
                    // (or 3) differs, so interception is disabled. Returning false lets normal
                    // touch handling continue.
                    if ((employeeTextView.getHeight() - employeeTextView.getTotalPaddingTop() - employeeTextView.getTotalPaddingBottom()) / employeeTextView.getLineHeight() != employeeTextView.getLineCount()) {
                        employeeTextView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            narrativeTextView.setMovementMethod(new ScrollingMovementMethod());
            narrativeTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((narrativeTextView.getHeight() - narrativeTextView.getTotalPaddingTop() - narrativeTextView.getTotalPaddingBottom()) / narrativeTextView.getLineHeight() != narrativeTextView.getLineCount()) {
                        narrativeTextView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            // Gives the additional comments view the same inner-scroll behaviour as the two
            // listeners above.
            makeScrollable(additionalComments);

            // Any touch on the checkbox marks the form modified when the form is editable, even a
            // touch that does not change the check state. "Editable" here means status "Draft"
            // with a QueueStatus extra of 0, or missing. The home icon changes to its disabled
            // drawable while edits are unsaved.
            consumerCheckBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (status.equals("Draft") && getIntent().getIntExtra("QueueStatus", 0) == 0) {
                        isModified = true;
                        saveButton.setEnabled(true);
                        homeImageView.setBackgroundResource(R.drawable.ic_home_disabled_new);
                        saveButton.setTextColor(Color.parseColor("#007AFF"));
                    }
                    return false;
                }
            });

            // Without sign/approve details the controls keep their layout defaults, and
            // updateStatusViews returns at once.
            if (signApprovalDetails != null) {
                setEditableState(status, signApprovalDetails.getAge());
            }
            updateStatusViews();

            // One listener instance serves all three spinners, so they share a single touched
            // flag.
            SpinnerTouchListener touchListener = new SpinnerTouchListener();
            supportServiceSpinner.setOnTouchListener(touchListener);
            supportServiceSpinner.setOnItemSelectedListener(touchListener);

            lifeChangeSpinner.setOnTouchListener(touchListener);
            lifeChangeSpinner.setOnItemSelectedListener(touchListener);

            healthSpinner.setOnTouchListener(touchListener);
            healthSpinner.setOnItemSelectedListener(touchListener);

            // Save starts disabled and grey. Only the edit handlers enable it.
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            saveButton.setEnabled(false);
            // Toggles between preview and full text. Text ending in ">>" is the preview, so the
            // full text plus " View Less" is shown. Any other text longer than 100 characters is
            // cut back to the preview. Example: for a 150-character note the first click shows all
            // 150 plus " View Less"; that text is longer than 100 and does not end in ">>", so the
            // next click shows 100 characters plus "..." again.
            rejectedByMobileText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String text = rejectedByMobileText.getText().toString();
                        if (text.endsWith(">>")) {
                            rejectedByMobileText.setText(Html.fromHtml(rejectedByFullText + "<font color='blue'><small> View Less</small></font>"));
                        } else {
                            if (text.length() > maxPreviewLength) {
                                String previewText = text.substring(0, maxPreviewLength);
                                rejectedByMobileText.setText(Html.fromHtml(previewText + "..." + "<font color='blue'><small> View More >></small></font>"));
                            }
                        }
                        rejectedByMobileText.setClickable(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            // Tablet counterpart of the toggle above, operating on rejectedByText with the same
            // preview and full-text rules.
            rejectedByText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String text = rejectedByText.getText().toString();
                        if (text.endsWith(">>")) {
                            rejectedByText.setText(Html.fromHtml(rejectedByFullText + "<font color='blue'><small> View Less</small></font>"));
                        } else {
                            if (text.length() > maxPreviewLength) {
                                String previewText = text.substring(0, maxPreviewLength);
                                rejectedByText.setText(Html.fromHtml(previewText + "..." + "<font color='blue'><small> View More >></small></font>"));
                            }
                        }
                        rejectedByText.setClickable(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            // If setup fails partway, only a missing profile triggers the upload task. Otherwise
            // the screen stays with whatever was already bound.
            e.printStackTrace();
            GlobalData globalData = (GlobalData) this.getApplicationContext();
            UserProfile profile = globalData.getUserProfile();
            if (profile == null) {
                new AppUtils().runUploadTask(this);
            }
        }
    }

    /**
     * Shows the status block for the current layout. A getAge of 0 selects title/subtitle as
     * signed-by and firstName/lastName as approved-by; any other age selects phone/email and
     * postcode/address. The tablet joins each pair into one view, while the phone puts the second
     * value in a date view that is hidden when empty. Empty names show "Not Signed". summary is
     * dereferenced here without a check.
     */
    private void updateStatusViews() {
        if (signApprovalDetails == null) {
            return;
        }
        if (isTablet) {
            findViewById(R.id.semp_statusmainlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.semp_statusmainmobilelayout).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.semp_detail_status)).setText(status);
            if (signApprovalDetails.getAge() == 0) {
                if (signApprovalDetails.getTitle().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_signedby)).setText("Not Signed");
                } else {
                    ((TextView) findViewById(R.id.semp_detail_signedby)).setText(signApprovalDetails.getTitle() + " " + signApprovalDetails.getSubtitle());
                }
                if (!signApprovalDetails.getFirstName().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_approvedby)).setText(signApprovalDetails.getFirstName() + " " + signApprovalDetails.getLastName());
                } else {
                    ((TextView) findViewById(R.id.semp_detail_approvedby)).setText("Not Signed");
                }
            } else {
                if (signApprovalDetails.getPhone().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_signedby)).setText("Not Signed");
                } else {
                    ((TextView) findViewById(R.id.semp_detail_signedby)).setText(signApprovalDetails.getPhone() + " " + signApprovalDetails.getEmail());
                }
                if (!signApprovalDetails.getPostcode().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_approvedby)).setText(signApprovalDetails.getPostcode() + " " + signApprovalDetails.getAddress());
                } else {
                    ((TextView) findViewById(R.id.semp_detail_approvedby)).setText("Not Signed");
                }

            }
            // A non-empty getDate yields "city date(middleName)". Otherwise a non-empty
            // getMiddleName is shown alone. Otherwise the rejected-by title is hidden.
            if (summary.getDate() != null && !summary.getDate().isEmpty()) {
                rejectedByTitle.setVisibility(View.VISIBLE);
                String address = summary.getCity() + " " + summary.getDate() + "(" + summary.getMiddleName() + ")";
                rejectedByFullText = address;
                setRejectedByText(address);
            } else if (summary.getMiddleName() != null && !summary.getMiddleName().isEmpty()) {
                rejectedByTitle.setVisibility(View.VISIBLE);
                String phoneNumber = summary.getMiddleName();
                rejectedByFullText = phoneNumber;
                setRejectedByText(phoneNumber);
            } else {
                rejectedByTitle.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.semp_statusmainlayout).setVisibility(View.GONE);
            findViewById(R.id.semp_statusmainmobilelayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.semp_detail_mobilestatus)).setText(status);
            // Phone layout branch. It uses the same getAge split as the tablet, but each name and
            // its date go to separate views.
            if (signApprovalDetails.getAge() == 0) {
                if (signApprovalDetails.getTitle().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_mobilesignedby)).setText("Not Signed");
                } else {
                    ((TextView) findViewById(R.id.semp_detail_mobilesignedby)).setText(signApprovalDetails.getTitle());
                }
                if (signApprovalDetails.getSubtitle().isEmpty()) {
                    findViewById(R.id.semp_detail_mobilesignedbydate).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.semp_detail_mobilesignedbydate).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.semp_detail_mobilesignedbydate)).setText(signApprovalDetails.getSubtitle());
                }
                if (signApprovalDetails.getFirstName().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_mobileapprovedby)).setText("Not Signed");
                } else {
                    ((TextView) findViewById(R.id.semp_detail_mobileapprovedby)).setText(signApprovalDetails.getFirstName());
                }
                if (signApprovalDetails.getLastName().isEmpty()) {
                    findViewById(R.id.semp_detail_mobileapproveddate).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.semp_detail_mobileapproveddate).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.semp_detail_mobileapproveddate)).setText(signApprovalDetails.getLastName());
                }
            } else {
                if (signApprovalDetails.getPhone().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_mobilesignedby)).setText("Not Signed");
                } else {
                    ((TextView) findViewById(R.id.semp_detail_mobilesignedby)).setText(signApprovalDetails.getPhone());
                }
                if (signApprovalDetails.getEmail().isEmpty()) {
                    findViewById(R.id.semp_detail_mobilesignedbydate).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.semp_detail_mobilesignedbydate).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.semp_detail_mobilesignedbydate)).setText(signApprovalDetails.getEmail());
                }
                if (signApprovalDetails.getPostcode().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_mobileapprovedby)).setText("Not Signed");
                } else {
                    ((TextView) findViewById(R.id.semp_detail_mobileapprovedby)).setText(signApprovalDetails.getPostcode());
                }
                if (signApprovalDetails.getAddress().isEmpty()) {
                    findViewById(R.id.semp_detail_mobileapproveddate).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.semp_detail_mobileapproveddate).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.semp_detail_mobileapproveddate)).setText(signApprovalDetails.getAddress());
                }
            }

            // Same rejected-by choice as the tablet branch, written to the phone views.
            if (summary.getDate() != null && !summary.getDate().isEmpty()) {
                rejectedByTitleMobile.setVisibility(View.VISIBLE);
                String address = summary.getCity() + " " + summary.getDate() + "(" + summary.getMiddleName() + ")";
                rejectedByFullText = address;
                setRejectedByMobileText(address);
            } else if (summary.getMiddleName() != null && !summary.getMiddleName().isEmpty()) {
                rejectedByTitleMobile.setVisibility(View.VISIBLE);
                String phoneNumber = summary.getMiddleName();
                rejectedByFullText = phoneNumber;
                setRejectedByMobileText(phoneNumber);
            } else {
                rejectedByTitleMobile.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks before leaving only when there are unsaved edits and a summary to save. Otherwise it
     * closes at once.
     */
    public void onBackClick(View v) {
        if (isModified && (summary != null)) {
            confirmSaveOnExit();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, the three-way save prompt is shown instead of closing.
        if (isModified) {
            confirmSaveOnExit();
        } else {
            finish();
        }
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
            // Taps are ignored while edits are unsaved; the disabled home drawable signals this.
            // CLEAR_TOP returns to an existing home instance and removes the activities above it.
            if (!isModified) {
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void onEmployee_Click(View v) {
        try {
            String eText = employeeTextView.getText().toString().trim();
            // Type 4 tells showCommentDialog to title the dialog "Enter Response" and write the
            // result back to the employer view.
            showCommentDialog(eText, 4);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The form stays editable only for status "Draft" with getAge 0. Any other combination,
     * including "Draft" with a non-zero age, hides Save and disables the checkbox and all three
     * spinners. "Approved" with age 0 also reveals the tablet or phone PDF/status view and hides
     * the status button. The text dialogs decide their own editability from status and the
     * QueueStatus extra.
     */
    private void setEditableState(String status, int age) {
        if (status.equals("Draft") && age == 0) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
            consumerCheckBox.setEnabled(false);
            consumerCheckBox.setClickable(false);
            supportServiceSpinner.setClickable(false);
            lifeChangeSpinner.setClickable(false);
            healthSpinner.setClickable(false);
            supportServiceSpinner.setEnabled(false);
            lifeChangeSpinner.setEnabled(false);
            healthSpinner.setEnabled(false);
            supportServiceSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            lifeChangeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            healthSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            supportServiceSpinner.setPadding(0, 0, spinnerPadding, 0);
            lifeChangeSpinner.setPadding(0, 0, spinnerPadding, 0);
            healthSpinner.setPadding(0, 0, spinnerPadding, 0);

            if (status.equals("Approved") && age == 0) {
                saveButton.setVisibility(View.GONE);
                if (isTablet) {
                    findViewById(R.id.semp_currentstatustablet).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.sempstatuspdfmobile).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.semp_status_click).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Spinner adapter that shows each Option2 description. getItem returns the Option2 itself,
     * which the validation and save code cast back from getSelectedItem.
     */
    private class OptionAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<Option2> items;

        private OptionAdapter(List<Option2> items) {
            this.items = items;
            inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            try {
                // Recycled views are reused. The inflated root of msc_spinnertext is cast to
                // TextView, so the layout's root must be one.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.msc_spinnertext, null);
                }
                textView = (TextView) convertView;
                Option2 option = items.get(position);
                textView.setText(option.getDescription());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return textView;
        }


    }

    /**
     * Type codes for showCommentDialog: 1 is support, 2 life change, 3 health, 5 additional
     * comments.
     */
    public void onSupportDescription_Click(View v) {
        try {
            showCommentDialog(supportComments,1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLifeDescription_Click(View v) {
        try {
            showCommentDialog(lifeChangeComments,2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onHealthDescription_Click(View v) {
        try {
            showCommentDialog(healthComments,3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onAdditionalComments_Click(View v)
    {
        try
        {
            showCommentDialog(additionalComments.getText().toString(),5);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a full-screen editor for one comment field; the type code picks the field. Done, No
     * and the back key all copy the trimmed text back, so none of them discards edits. On failure
     * the dialog is dismissed and a generic error alert is shown.
     */
    private void showCommentDialog(final String comments, final int type) {
        final Dialog mDialog = AppUtils.createCustomDialog(this, R.layout.semp_fullview_layout);
        try {
            final AppCompatEditText descriptionfullEditText = mDialog.findViewById(R.id.descriptionfullEditText);
            if(type==4) {
                ((TextView) mDialog.findViewById(R.id.textViewTitle)).setText("Enter Response");
            }else{
                ((TextView) mDialog.findViewById(R.id.textViewTitle)).setText("Comments");
            }
            final TextView textViewYes = mDialog.findViewById(R.id.textViewYes);
            textViewYes.setText("Done");
            descriptionfullEditText.setText(comments);
            // Editing is allowed only for a "Draft" record that is not queued (QueueStatus 0).
            // Otherwise the field is disabled and shown in black as read-only text.
            if (status.equals("Draft") && getIntent().getIntExtra("QueueStatus", 0) == 0) {
                TextWatcher callNotesTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    // The first change marks the form modified, and then the watcher removes
                    // itself. Later keystrokes do nothing more, because the flag stays set until a
                    // save clears it.
                    @Override
                    public void afterTextChanged(Editable s) {
                        isModified = true;
                        descriptionfullEditText.removeTextChangedListener(this);
                        saveButton.setEnabled(true);
                        homeImageView.setBackgroundResource(R.drawable.ic_home_disabled_new);
                        saveButton.setTextColor(Color.parseColor("#007AFF"));
                    }
                };
                // Blocks typed angle brackets. It replaces any filters the layout set on the
                // field.
                restrictAngleBrackets(descriptionfullEditText);
                descriptionfullEditText.addTextChangedListener(callNotesTextWatcher);
            } else {
                descriptionfullEditText.setEnabled(false);
                descriptionfullEditText.setTextColor(Color.BLACK);
                descriptionfullEditText.setFocusable(false);
                descriptionfullEditText.setClickable(false);
            }

            textViewYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(type==4) {
                        employeeTextView.setText(descriptionfullEditText.getText().toString().trim());
                    }else if(type==1){
                        supportComments=descriptionfullEditText.getText().toString().trim();
                    } else if(type==2){
                        lifeChangeComments=descriptionfullEditText.getText().toString().trim();
                    }else if(type==3){
                        healthComments=descriptionfullEditText.getText().toString().trim();
                    }else if(type==5){
                        additionalComments.setText(descriptionfullEditText.getText().toString().trim());
                    }
                    mDialog.dismiss();
                }
            });

            mDialog.findViewById(R.id.textViewNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(type==4) {
                        employeeTextView.setText(descriptionfullEditText.getText().toString().trim());
                    }else if(type==1){
                        supportComments=descriptionfullEditText.getText().toString().trim();
                    }else if(type==2){
                        lifeChangeComments=descriptionfullEditText.getText().toString().trim();
                    } else if(type==3){
                        healthComments=descriptionfullEditText.getText().toString().trim();
                    }else if(type==5){
                        additionalComments.setText(descriptionfullEditText.getText().toString().trim());
                    }
                    mDialog.dismiss();
                }
            });

            // Back is handled as another way to confirm. Returning false does not consume the key
            // event.
            mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(type==4) {
                            employeeTextView.setText(descriptionfullEditText.getText().toString().trim());
                        }else if(type==1){
                            supportComments=descriptionfullEditText.getText().toString().trim();
                        }else if(type==2){
                            lifeChangeComments=descriptionfullEditText.getText().toString().trim();
                        }else if(type==3){
                            healthComments=descriptionfullEditText.getText().toString().trim();
                        }else if(type==5){
                            additionalComments.setText(descriptionfullEditText.getText().toString().trim());
                        }
                        mDialog.dismiss();
                    }
                    return false;
                }
            });

            mDialog.show();
        } catch (Exception e) {
            mDialog.dismiss();
            new AppUtils().showAlertWithAction(this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }
    }

    /**
     * Same editor as showCommentDialog, bound to the narrative view and titled "Enter Comments".
     * It uses the same editability rule, and every way out copies the text back.
     */
    public void onNarrative_Click(View v) {
        final Dialog mDialog = AppUtils.createCustomDialog(this, R.layout.semp_fullview_layout);
        try {
            final AppCompatEditText descriptionfullEditText = mDialog.findViewById(R.id.descriptionfullEditText);
            ((TextView) mDialog.findViewById(R.id.textViewTitle)).setText("Enter Comments");
            final AppCompatTextView textViewYes = mDialog.findViewById(R.id.textViewYes);
            textViewYes.setText("Done");
            descriptionfullEditText.setText(narrativeTextView.getText().toString().trim());
            if (status.equals("Draft") && getIntent().getIntExtra("QueueStatus", 0) == 0) {
                TextWatcher callNotesTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        isModified = true;
                        descriptionfullEditText.removeTextChangedListener(this);
                        saveButton.setEnabled(true);
                        homeImageView.setBackgroundResource(R.drawable.ic_home_disabled_new);
                        saveButton.setTextColor(Color.parseColor("#007AFF"));
                    }
                };
                restrictAngleBrackets(descriptionfullEditText);
                descriptionfullEditText.addTextChangedListener(callNotesTextWatcher);
            } else {
                descriptionfullEditText.setEnabled(false);
                descriptionfullEditText.setClickable(false);
                descriptionfullEditText.setTextColor(Color.BLACK);
                descriptionfullEditText.setFocusable(false);
            }
            textViewYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    narrativeTextView.setText(descriptionfullEditText.getText().toString().trim());
                    mDialog.dismiss();
                }
            });

            mDialog.findViewById(R.id.textViewNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    narrativeTextView.setText(descriptionfullEditText.getText().toString().trim());
                    mDialog.dismiss();
                }
            });

            mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        narrativeTextView.setText(descriptionfullEditText.getText().toString().trim());
                        mDialog.dismiss();
                    }
                    return false;
                }
            });

            mDialog.show();
        } catch (Exception e) {
            mDialog.dismiss();
            new AppUtils().showAlertWithAction(this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }
    }

    /**
     * Does nothing unless there are edits and a summary. The view text is snapshotted on the UI
     * thread before the background task reads it.
     */
    public void onSaveClick(View v) {
        try {
            if (isModified && (summary != null)) {
                employeeText = employeeTextView.getText().toString().trim();
                narrative = narrativeTextView.getText().toString().trim();
                shouldFinish = true;
                new SaveSummaryTask().execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Spinner selection events also fire for programmatic setSelection and adapter changes.
     * onTouch raises a flag so that only a selection following a touch counts as a user edit. The
     * flag is cleared once it is used.
     */
    public class SpinnerTouchListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        boolean touched = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touched = true;
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (touched) {
                touched = false;
                isModified = true;
                spinnerChanged = true;
                saveButton.setEnabled(true);
                homeImageView.setBackgroundResource(R.drawable.ic_home_disabled_new);
                saveButton.setTextColor(Color.parseColor("#007AFF"));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Tablet preview setter. Text over 100 characters becomes a clickable preview with "View More
     * >>"; shorter text is shown whole and is not clickable.
     */
    private void setRejectedByText(String text) {
        if (text.length() > maxPreviewLength) {
            String previewText = text.substring(0, maxPreviewLength);
            rejectedByText.setText(Html.fromHtml(previewText + "..." + "<font color='blue'><small> View More >></small></font>"));
            rejectedByText.setClickable(true);
        } else {
            rejectedByText.setText(text);
            rejectedByText.setClickable(false);
        }
    }

    /**
     * Phone copy of setRejectedByText, applied to the mobile view.
     */
    private void setRejectedByMobileText(String text) {
        if (text.length() > maxPreviewLength) {
            String previewText = text.substring(0, maxPreviewLength);
            rejectedByMobileText.setText(Html.fromHtml(previewText + "..." + "<font color='blue'><small> View More >></small></font>"));
            rejectedByMobileText.setClickable(true);
        } else {
            rejectedByMobileText.setText(text);
            rejectedByMobileText.setClickable(false);
        }
    }

    /**
     * Saves the form in the background. onPreExecute shows a blocking progress dialog and captures
     * the checkbox. doInBackground builds and sends the XML, or queues it locally. onPostExecute
     * reports the result and finalises the local state.
     */
    private class SaveSummaryTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        ServiceResult serverResult = null;
        AppDatabaseHelper dbHelper;
        String xmlRequest;
        /**
         * 1 means the XML was stored in the offline queue; onPostExecute treats only that value as
         * queued.
         */
        int savedOffline = 0;
        int consumerResponse = 0;

        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
            // Escape "&" first so the entities added for "<" and ">" are not escaped again
            employeeText = employeeText.replace("&", "&amp;").replace(">", "&gt;").replace("<", "&lt;");
            narrative = narrative.replace("&", "&amp;").replace(">", "&gt;").replace("<", "&lt;");
            String s=supportComments.trim();
            String l=lifeChangeComments.trim();
            String h=healthComments.trim();
            String a=additionalComments.getText().toString().trim();
            // The four comment fields have their angle brackets removed rather than escaped.
            // Unlike the employer and narrative text, only their ampersands are entity escaped.
            String sia = s.replace("&", "&amp;").replace(">", "");
            String s1 = sia.replace("<", "");

            String lia = l.replace("&", "&amp;").replace(">", "");
            String l1 = lia.replace("<", "");

            String hia = h.replace("&", "&amp;").replace(">", "");
            String h1 = hia.replace("<", "");

            String aia = a.replace("&", "&amp;").replace(">", "");
            String a1 = aia.replace("<", "");


            // The request is built by string concatenation. Only employeeText, narrative and the
            // comment fields are escaped above, and the spinner descriptions are inserted exactly as the database
            // gives them.
            xmlRequest = "<SaveSempActionMonthly>" +
                    "<SempActionMonthlyDetails>" +
                    "<SempMonthlySummaryID>" + summary.getStatus() + "</SempMonthlySummaryID>" +
                    "<ClientID>" + summary.getDuration() + "</ClientID>" +
                    "<SempActionMonth>" + toApiDate(getIntent().getStringExtra("DisplayDate")) + "</SempActionMonth>" +
                    "<Employertxt>" + employeeText + "</Employertxt>" +
                    "<NarrativeTxt>" + narrative + "</NarrativeTxt>" +
                    "<ConsumerResponse>" + consumerResponse + "</ConsumerResponse>" +
                    "<TherapyID>" + therapyInfo.level + "</TherapyID>" +
                    "<Support_Answer>" + (((Option2) supportServiceSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) supportServiceSpinner.getSelectedItem()).getDescription()) + "</Support_Answer>" +
                    "<LifeChange_Answer>" + (((Option2) lifeChangeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) lifeChangeSpinner.getSelectedItem()).getDescription()) + "</LifeChange_Answer>" +
                    "<HealthIssue_Answer>" + (((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) healthSpinner.getSelectedItem()).getDescription()) + "</HealthIssue_Answer>" +
                    "<SysUserID>" + ((GlobalData) getApplicationContext()).getUserProfile().firstName + "</SysUserID>" +
                    "<CreatedBy>" + ((GlobalData) getApplicationContext()).getBillingInfo().userId + "</CreatedBy>" +
                    "<CreatedDateTime>" + new AppUtils().getTodayIsoDate() + "</CreatedDateTime>" +
                    "<SupportComments>" + s1 + "</SupportComments>" +
                    "<LifeChangeComments>" + l1 + "</LifeChangeComments>" +
                    "<HealthIssueComments>" + h1 + "</HealthIssueComments>" +
                    "<AnswerDescription>" + a1 + "</AnswerDescription>" +
                    "</SempActionMonthlyDetails>" +
                    "</SaveSempActionMonthly>";
            // Logs the whole request body before sending.
            Log.i("xml string of summary", "String is" + xmlRequest);

            // The single record is wrapped in a list element and passed as the pXML parameter.
            request.put("pXML ", "<SaveSempActionMonthlyList>" + xmlRequest + "</SaveSempActionMonthlyList>");
            try {
                // Any exception from the call, including one thrown for lack of a connection,
                // sends the same XML to the local queue, keyed by getDuration and getStatus.
                serverResult = parser.getRecordResult("sav_SempActionMonthly_Mobile", request);
            } catch (Exception ex) {
                dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                savedOffline = dbHelper.saveSummaryXml(xmlRequest, summary.getDuration(), summary.getStatus());
            }
            // Returning null sends onPostExecute to its server/offline outcome branch.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any toast or alert.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                new AppUtils().showAlertWithAction(SempSummaryActivity.this, getString(R.string.alert_title), result, "Ok");
            } else {
                try {
                    if (serverResult != null) {
                        // Only a reply named exactly "Success" updates the local summary copy. Any
                        // other server reply skips that step and the audit log, and leaves the
                        // form modified.
                        if (serverResult.name.equals("Success")) {
                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.mscsummarysave), Toast.LENGTH_LONG);
                            toast.show();
                            saveSummaryRecord();
                        }
                    } else {
                        if (savedOffline == 1) {
                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.SummarysaveUpdate), Toast.LENGTH_LONG);
                            toast.show();
                            saveSummaryRecord();
                        }
                    }
                    // The audit entry and the reset of the Save button run only when the save went
                    // to the server or to the offline queue.
                    if (serverResult != null ? !serverResult.name.equals("Success") : savedOffline != 1) {
                        new AppUtils().showAlertWithAction(SempSummaryActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
                        return;
                    }
                    // Records an EDIT audit entry using the therapy level and depth and the
                    // summary's duration and status.
                    saveAuditLog(therapyInfo.level, therapyInfo.depth, summary.duration, summary.getStatus());
                    isModified = false;
                    saveButton.setEnabled(false);
                    saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                    homeImageView.setBackgroundResource(R.drawable.ic_home_new);
                    // The caller receives Sigstatus 0 and ISSignApproval false, which marks this
                    // as a save rather than a sign action.
                    if (shouldFinish) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("Sigstatus", 0);
                        returnIntent.putExtra("ISSignApproval", false);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SempSummaryActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
            // The checkbox is read on the UI thread before the background work starts, and sent as
            // ConsumerResponse 1 or 0.
            consumerResponse = consumerCheckBox.isChecked() ? 1 : 0;
        }
    }

    @Override
    public void showAlert(String str) {
        try {
            // Null or empty messages are ignored.
            if ((str != null) && (!str.isEmpty())) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), str, "Ok");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects a month name, one space and a year. It rebuilds these as year-month-01, parses with
     * the US "yyyy-MMM-dd" pattern, and re-formats as "yyyy-MM-dd". Text without a space makes
     * indexOf return -1, and the substring call then throws.
     */
    private String toApiDate(String mydate) {
        int wrapSpaceIndex = mydate.indexOf(' ');
        String month = mydate.substring(0, wrapSpaceIndex);
        String year = mydate.substring(wrapSpaceIndex + 1);
        mydate = year + "-" + month + "-" + "01";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd", Locale.US);
        Date myDate = null;
        try {
            myDate = sdf.parse(mydate);
            // The numeric pattern replaces the parser only after a successful parse. The format
            // calls below then use it.
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("date format", "Date:" + sdf.format(myDate));
        return sdf.format(myDate);
    }

    private void saveAuditLog(int therapyID, int siteID, int clientID, int summaryStatus) {
        try {
            BillingInfo bill = ((GlobalData) getApplicationContext()).getBillingInfo();
            AuditLogTask modelBuilder = new AuditLogTask();
            // Builds an EDIT / MONTHLY_SUMMARY / CONSUMER audit model from the billing audit ids
            // and the ids passed in. AuditLogTask then runs it against a database helper.
            AuditLogCommonModel logModel = modelBuilder.createAuditModel((bill.auditRecordId == 0 ? 0 : bill.auditRecordId)
                    , therapyID, siteID, clientID, summaryStatus, bill.auditUserId, "EDIT", "MONTHLY_SUMMARY", "CONSUMER",
                    "Monthly Summary Save Screen");

            AppDatabaseHelper db = new AppDatabaseHelper(this, 74);
            AuditLogTask auditTask = new AuditLogTask(this, db, logModel);
            auditTask.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String currentTimestamp() {
        // Local timestamp written into the sign/approve record as the action time.
        SimpleDateFormat cal = new SimpleDateFormat("MM-dd-yyyy HH:mm a", Locale.US);
        Date newDate = new Date(System.currentTimeMillis());
        String tstamp = cal.format(newDate);
        return tstamp;
    }

    /**
     * Mirrors a completed sign or approve into the local record. A getAge of 0 (sign) writes the
     * current user name and time into phone and email and clears postcode and address. Any other
     * age (approve) moves the title into phone, puts the time in address and the user name in
     * postcode. These are the same fields updateStatusViews reads. It changes signApprovalDetails
     * in place as well as the copy it saves.
     */
    private void updateSignApprovalState() {
        Contact4 signApproval = new Contact4();
        if (signApprovalDetails != null) {
            signApprovalDetails.setHeight(1);
            signApproval.weight = signApprovalDetails.weight;
            int signStatus;
            if (signApprovalDetails.getAge() == 0) {
                signStatus = 1;
            } else {
                signStatus = 2;
            }
            signApproval.height = 1;
            if (signStatus == 2) {
                signApprovalDetails.setPhone(signApprovalDetails.getTitle());
                signApprovalDetails.setEmail(signApprovalDetails.getEmail());
                signApprovalDetails.setAddress(currentTimestamp());
                signApprovalDetails.setPostcode(((GlobalData) getApplicationContext()).getBillingInfo().userName);
                signApproval.phone = signApprovalDetails.phone;
                signApproval.email = signApprovalDetails.email;
                signApproval.postcode = signApprovalDetails.postcode;
                signApproval.address = signApprovalDetails.address;
            } else if (signStatus == 1) {
                signApprovalDetails.setPhone(((GlobalData) getApplicationContext()).getBillingInfo().userName);
                signApprovalDetails.setEmail(currentTimestamp());
                signApprovalDetails.setAddress("");
                signApprovalDetails.setPostcode("");

                signApproval.phone = signApprovalDetails.phone;
                signApproval.email = signApprovalDetails.email;
                signApproval.postcode = "";
                signApproval.address = "";
            }
            // The remaining fields are copied unchanged. The copy is saved locally under the
            // summary's duration.
            signApproval.id = signApprovalDetails.id;
            signApproval.age = signApprovalDetails.age;
            signApproval.title = signApprovalDetails.title;
            signApproval.subtitle = signApprovalDetails.subtitle;
            signApproval.firstName = signApprovalDetails.firstName;
            signApproval.lastName = signApprovalDetails.lastName;
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            db.saveSignApproval(signApproval, summary.duration);
        }
    }

    /**
     * Sends the sign or approve action in the background. It sends one when getAge is 0, otherwise
     * two. If the call throws, the request is queued locally, keyed by the summary's getStatus.
     */
    private class SignApprovalTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        ServiceResult serverResult = null;
        AppDatabaseHelper dbHelper;
        String xmlRequest;
        int savedOffline = 0;
        int signStatus = 0;

        @Override
        protected String doInBackground(Integer... params) {
            // Computed here and read later by onPostExecute to choose the toast and the Sigstatus
            // extra.
            signStatus = signApprovalDetails.getAge() == 0 ? 1 : 2;
            int RecordID = summary.getStatus();
            int pNoteTitleID = signApprovalDetails.getId();
            int DocumentNoteID = signApprovalDetails.getAge();
            int UserID = ((GlobalData) getApplicationContext()).getBillingInfo().userId;
            String ActionDate = new AppUtils().getNowSlashDateTime12h();
            int ClientID = summary.getDuration();
            int TherapyID = therapyInfo.level;
            int SiteID = therapyInfo.depth;
            int SignActionID = signStatus;
            // The record id, the note ids from the details, the current user, a 12-hour action
            // time, client, therapy and site ids, the action code and the API form of the display
            // month are concatenated into one XML element.
            xmlRequest = "<SaveDocumentSignQueueMobile>" +
                    " <RecordID>" + RecordID + "</RecordID>" +
                    "<pNoteTitleID>" + pNoteTitleID + "</pNoteTitleID>" +
                    "<DocumentNoteID>" + DocumentNoteID + "</DocumentNoteID>" +
                    "<UserID>" + UserID + "</UserID>" +
                    "<ActionDate>" + ActionDate + " " + "</ActionDate>" +
                    "<ClientID>" + ClientID + "</ClientID>" +
                    "<TherapyID>" + TherapyID + "</TherapyID>" +
                    "<SiteID>" + SiteID + "</SiteID>" +
                    "<SignActionID>" + SignActionID + "</SignActionID>" +
                    "<RecordDate>" + toApiDate(getIntent().getStringExtra("DisplayDate")) + "</RecordDate>" +
                    "</SaveDocumentSignQueueMobile>";
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
            request.put("pXML", "<SaveDocumentSignQueueMobileList>" + xmlRequest + "</SaveDocumentSignQueueMobileList>");
            try {
                serverResult = parser.getRecordResult("sav_DocumentSignQueue_SEMPMobile", request);
            } catch (Exception ex) {
                dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                savedOffline = dbHelper.saveSignApproveXml(xmlRequest, summary.getStatus());
            }
            return null;
        }

        /**
         * Shows a sign or approve toast on success or after offline queueing, and an error toast
         * otherwise. Only the success and queued paths update the local record and close the
         * screen.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                new AppUtils().showAlertWithAction(SempSummaryActivity.this, getString(R.string.alert_title), result, "Ok");
            } else {
                try {
                    if (serverResult != null) {
                        if (serverResult.name.equals("Success")) {

                            if (signStatus == 1) {
                                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.SummarySignUpdate), Toast.LENGTH_LONG);
                                toast.show();
                            } else if (signStatus == 2) {
                                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.SummaryApproveUpdate), Toast.LENGTH_LONG);
                                toast.show();
                            }

                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.SummarySignApproveError), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        if (savedOffline == 1) {
                            if (signStatus == 1) {
                                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.SummarySignUpdate), Toast.LENGTH_LONG);
                                toast.show();
                            } else if (signStatus == 2) {
                                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.SummaryApproveUpdate), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.SummarySignApproveError), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                    // The local sign record is updated, and the activity finishes, only when the
                    // server accepted the action or it was queued offline.
                    if (serverResult != null ? !serverResult.name.equals("Success") : savedOffline != 1) {
                        return;
                    }
                    updateSignApprovalState();
                    Intent returnIntent = new Intent();
                    // The caller receives the action code, 1 or 2, and ISSignApproval true.
                    returnIntent.putExtra("Sigstatus", signStatus);
                    returnIntent.putExtra("ISSignApproval", true);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SempSummaryActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

    }

    /**
     * Turns null into "" so callers can compare without a null check.
     */
    private String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * Rejects an input chunk only when the whole chunk occurs inside "<>". A typed "<" or ">", or
     * a pasted "<>", is dropped, while a paste such as "a<b" is kept whole. Returning null keeps
     * the input unchanged, and an empty chunk returns "", which changes nothing.
     */
    private void restrictAngleBrackets(EditText et) {
        InputFilter filter = new android.text.InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null && "<>".contains("" + source)) {
                    return "";
                }
                return null;
            }
        };
        et.setFilters(new InputFilter[]{filter});
    }

    private static void dismissDialog(Dialog pDialog, View v) {
        pDialog.dismiss();
    }

    /**
     * Three-way exit prompt that cannot be cancelled by touching outside. Yes saves and closes
     * once the save succeeds. Cancel only closes the prompt. No closes the activity without
     * saving.
     */
    private void confirmSaveOnExit() {
        try {
            final Dialog mDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
            mDialog.setCancelable(false);
            LinearLayout linearLayoutNo = (LinearLayout) mDialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = (LinearLayout) mDialog.findViewById(R.id.linearLayoutYes);
            LinearLayout linearLayoutCancel = (LinearLayout) mDialog.findViewById(R.id.linearLayoutCancel);
            TextView textViewTitle = (TextView) mDialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
            TextView textViewCancel = (TextView) mDialog.findViewById(R.id.textViewCancel);
            TextView textViewYes = (TextView) mDialog.findViewById(R.id.textViewYes);
            TextView textViewNo = (TextView) mDialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText("Would you like to save your changes ?");
            textViewYes.setText("Yes");
            textViewCancel.setText("Cancel");
            textViewNo.setText("No");
            linearLayoutYes.setOnClickListener(view -> saveAndExit(mDialog, view));
            linearLayoutCancel.setOnClickListener(view -> dismissDialog(mDialog, view));
            linearLayoutNo.setOnClickListener(view -> dismissAndFinish(mDialog, view));
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same snapshot and save as the Save button. shouldFinish lets SaveSummaryTask close the
     * activity after it succeeds.
     */
    private void saveAndExit(Dialog pDialog, View v) {
        pDialog.dismiss();
        try {
            employeeText = employeeTextView.getText().toString().trim();
            narrative = narrativeTextView.getText().toString().trim();
            shouldFinish = true;
            new SaveSummaryTask().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a fresh local record from the current form plus the old record's keys and rejected-by
     * fields, and stores it under the duration. A "Select" placeholder is stored as "", which
     * onCreate again treats as no answer.
     */
    private void saveSummaryRecord() {
        ReferentialSummary summary1 = new ReferentialSummary();
        if (summary != null) {
            summary1.status = summary.status;
            summary1.duration = summary.duration;
            summary1.title = employeeText;
            summary1.count = consumerCheckBox.isChecked() ? 1 : 0;
            summary1.narrative = narrative;
            summary1.setType(summary.getType());
            summary1.time = supportServiceSpinner.getSelectedItem().toString().equalsIgnoreCase("Select") ? "" : supportServiceSpinner.getSelectedItem().toString();
            summary1.location = lifeChangeSpinner.getSelectedItem().toString().equalsIgnoreCase("Select") ? "" : lifeChangeSpinner.getSelectedItem().toString();
            summary1.provider = healthSpinner.getSelectedItem().toString().equalsIgnoreCase("Select") ? "" : healthSpinner.getSelectedItem().toString();
            summary1.setSupportComments(supportComments.trim());
            summary1.setCode(lifeChangeComments.trim());
            summary1.setReason(healthComments.trim());
            summary1.setEmail(additionalComments.getText().toString().trim());
            summary1.setState(summary.getState());
            summary1.setDate(summary.getDate());
            summary1.setCity(summary.getCity());
            summary1.setMiddleName(summary.getMiddleName());
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            db.saveReferentialSummary(summary1, summary.duration);
        }
    }

    private void dismissAndFinish(Dialog pDialog, View v) {
        pDialog.dismiss();
        finish();
    }

    /**
     * Collects every failing rule, each message followed by "<br>" except the last comment
     * warning. The rules are the same as in hasValidationErrors. An option with priority 1
     * requires its comment. Any exception stops the checks and returns what has been collected so
     * far.
     */
    private String buildValidationMessage() {
        StringBuilder builder = new StringBuilder();
        try {
            if (!consumerCheckBox.isChecked()) {
                builder.append("Please check 'include in this narrative is the individual's Response' field.<br>");
            }
            if (((Option2) supportServiceSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                builder.append(getString(R.string.mscnote_ispsupport_WarningMessage) + "<br>");
            }
            if (((Option2) lifeChangeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                builder.append(getString(R.string.mscnote_life_WarningMessage) + "<br>");
            }
            if (((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                builder.append(getString(R.string.mscnote_health_WarningMessage) + "<br>");
            }
            if(!((Option2) supportServiceSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                if (((Option2) supportServiceSpinner.getSelectedItem()).getPriority() == 1) {
                    if (supportComments.equalsIgnoreCase("")) {
                        builder.append(getString(R.string.mscnote_ispsupport_comment_WarningMessage) + "<br>");
                    }

                }
            }
            if(!((Option2) lifeChangeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                if (((Option2) lifeChangeSpinner.getSelectedItem()).getPriority() == 1) {
                    if (lifeChangeComments.equalsIgnoreCase("")) {
                        builder.append(getString(R.string.mscnote_life_comment_WarningMessage) + "<br>");
                    }

                }
            }

            if(!((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                if (((Option2) healthSpinner.getSelectedItem()).getPriority() == 1) {
                    if (healthComments.equalsIgnoreCase("")) {
                        builder.append(getString(R.string.mscnote_health_comment_WarningMessage));
                    }

                }
            }
        } catch (Exception ignored) {
        }
        return builder.toString();
    }

    // Within the summary's own month, signing is only allowed during the last buffer days
    private boolean validateBufferDays() {

        // Today's slash date is split on "/" and the summary's getState on "-". The check applies
        // only when parts 0 and 2 of both match. Example: a 30-day month with a getType of 5 gives
        // 30 - 5 = 25, so day 25 is blocked and the message names day 26, while day 26 passes. A
        // getType of 0 blocks the whole month and names the first day of next month. Any exception
        // falls through to true.
        String serviceDate;
        String[] strferdate;
        int bufferDays;
        int days;
        try {
            AppUtils objAppUtils = new AppUtils();
            serviceDate = objAppUtils.getTodaySlashDate();
            serviceDate = serviceDate.trim();
            strferdate = serviceDate.split("/");
            String[] dates = summary.getState().trim().split("-");
            bufferDays = summary.getType();
            if ((strferdate[0].equals(dates[0])) && (strferdate[2].equals(dates[2]))) {
                days = objAppUtils.getDaysInMonth(objAppUtils.getTodaySlashDate());
                if (bufferDays == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, 1);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    Date nextMonthFirstDay = calendar.getTime();
                    serviceDate = objAppUtils.formatDate(nextMonthFirstDay);
                    objAppUtils.showOkDialog(SempSummaryActivity.this, getString(R.string.alert_title), getString(R.string.bufferdays_validation) + " " + serviceDate, "Ok");
                    return false;
                } else if (Integer.parseInt(strferdate[1]) <= (days - bufferDays)) {
                    serviceDate = strferdate[0] + "-" + (days - bufferDays + 1) + "-" + strferdate[2];
                    objAppUtils.showOkDialog(SempSummaryActivity.this, getString(R.string.alert_title), getString(R.string.bufferdays_validation) + " " + serviceDate, "Ok");
                    return false;
                }
            }

        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Clears the app-wide current-activity reference that onResume sets.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GlobalData) getApplicationContext()).currentActivity = null;
    }

    /**
     * Same session check as onCreate, repeated when the user comes back to a stopped activity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * Puts a scrolling movement method on the view and the same touch rule used for the employer
     * and narrative views in onCreate.
     */
    private void makeScrollable(final TextView notesWidget) {
        try {
            notesWidget.setMovementMethod(new ScrollingMovementMethod());
            notesWidget.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((notesWidget.getHeight() - notesWidget.getTotalPaddingTop() - notesWidget.getTotalPaddingBottom()) / notesWidget.getLineHeight() != notesWidget.getLineCount()) {
                        notesWidget.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Case-insensitive match by description. Setting the counter to the list size stops the loop
     * at the first hit. When nothing matches the result is 0, which in this path is the first real
     * option because no placeholder was added.
     */
    private int findItemPosition(String desc, List<Option2> options) {
        int index = 0;
        try {
            for (int currentIndex = 0; currentIndex < options.size(); currentIndex++) {
                if (options.get(currentIndex).getDescription().equalsIgnoreCase(desc)) {
                    index = currentIndex;
                    currentIndex = options.size();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return index;
    }

    /**
     * Creates a new receiver and attaches this activity as its listener; onPause detaches it. The
     * icon starts from the current network state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try
        {
            updateReceiver = new UpdateReceiver();
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(updateReceiver!=null) {
            updateReceiver.setListener(null);

        }
    }

    /**
     * The icon is updated only after onCreate has bound the button.
     */
    @Override
    public void onConnectionChanged(Boolean connection) {
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(connection ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Starts a PDF download for the record, passing getAge. signApprovalDetails must be set.
     */
    public void on_SempSatusButtonClick_Tab(View v)
    {
        try {
            new PdfDownloadTask(this, signApprovalDetails.getAge()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void on_SempSatusButtonClick_Mob(View v)
    {
        try {
            new PdfDownloadTask(this, signApprovalDetails.getAge()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rejects queued records first. It then looks for the "SEMP" task, which sets phaseIndex. A
     * "Draft" record with getAge 0 must pass hasValidationErrors. With the task present, a zero
     * done count blocks signing, and a zero total count blocks approving. Unsaved edits are saved
     * without closing, and then the buffer days are checked before AuthDialog opens.
     */
    public void on_StatusButtonClick(View v) {
        try {
            if (getIntent().getIntExtra("QueueStatus", 0) != 0) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.service_entry_staff_EditMessage), "Ok");
                return;
            }
            Boolean hasTask = false;
            GlobalData globalData = (GlobalData) getApplicationContext();
            ArrayList<Progress2> phases = globalData.getBillingInfo().tasks;
            int phaseIndex = 0;
            if (phases == null) {
                return;
            }
            for (phaseIndex = 0; phaseIndex < phases.size(); phaseIndex++) {
                if (phases.get(phaseIndex).getPhase().equals("SEMP")) {
                    hasTask = true;
                    break;
                }
            }
            // hasValidationErrors runs first in this condition, so it reads the spinner selections
            // even for non-draft records.
            if ((hasValidationErrors() && status.equalsIgnoreCase("Draft")) && (signApprovalDetails.getAge() == 0)) {
                showSaveWarning();
            } else if (hasTask) {
                if (globalData.getBillingInfo().tasks.get(phaseIndex).getDoneCount() == 0) {
                    new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.authentication_isSign_WarningMessage), "Ok");
                } else {
                    if ((globalData.getBillingInfo().tasks.get(phaseIndex).getTotalCount() == 0) && (signApprovalDetails.getAge() != 0)) {
                        new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.authentication_isApprove_WarningMessage), "Ok");
                    } else if ((isModified && (summary != null))) {
                        employeeText = employeeTextView.getText().toString().trim();
                        narrative = narrativeTextView.getText().toString().trim();
                        // shouldFinish false keeps the activity open after the save so the sign or
                        // approve step can follow.
                        shouldFinish = false;
                        new SaveSummaryTask().execute();
                        if (!validateBufferDays()) {
                            return;
                        }
                        AuthDialog mDialog = new AuthDialog(SempSummaryActivity.this, SempSummaryActivity.this, 0);
                        mDialog.showAuthDialog();
                    } else if (validateBufferDays()) {
                        AuthDialog mDialog = new AuthDialog(SempSummaryActivity.this, SempSummaryActivity.this, 0);
                        mDialog.showAuthDialog();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Shows every failing rule in one OK dialog.
     */
    private void showSaveWarning() {
        String msg = buildValidationMessage();
        new AppUtils().showOkDialog(this, getString(R.string.alert_title), msg, "Ok");
    }

    /**
     * Returns true at the first failing rule. The checkbox must be checked, no spinner may be on
     * "Select", and an option with priority 1 requires a non-empty comment. Comments written from
     * the dialogs are trimmed, so a whitespace-only entry counts as empty.
     */
    private Boolean hasValidationErrors() {
        if (!consumerCheckBox.isChecked()) {
            return true;
        } else if (((Option2) supportServiceSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            return true;
        } else if (((Option2) lifeChangeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            return true;
        } else if (((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            return true;
        }
        if(!((Option2) supportServiceSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            if (((Option2) supportServiceSpinner.getSelectedItem()).getPriority() == 1) {
                if (supportComments.equalsIgnoreCase("")) {
                    return true;
                }
            }
        }
        if(!((Option2) lifeChangeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            if (((Option2) lifeChangeSpinner.getSelectedItem()).getPriority() == 1) {
                if (lifeChangeComments.equalsIgnoreCase("")) {
                    return true;
                }
            }
        }
        if(!((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            if (((Option2) healthSpinner.getSelectedItem()).getPriority() == 1) {
                if (healthComments.equalsIgnoreCase("")) {
                    return true;
                }
            }
        }
        return false;
    }
}
