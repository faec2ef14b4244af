/*
 * Lets an employee create or edit one reported issue for the current client. The employee picks an
 * issue type from a spinner filled from loaded data and writes a reason in a full-screen dialog,
 * and the issue is then saved through a view model. onCreate starts the load. handleLoadResponse
 * keeps the loaded types and the first mobile issue, then populateIssueTypes rebuilds the spinner
 * and, for an issue passed in the intent, preselects its type and copies its id and resolved flag.
 * The header Save's clickable state is the unsaved-changes flag that the back handlers read. A
 * save sends a one-element list, which is stored as JSON offline when the response reports neither
 * loading nor success.
 */
package com.talbeno.android.employee.report_issue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import com.talbeno.android.Model.ReportIssue;
import com.talbeno.android.data.model.ReportIssueSave;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ReportIssueDataResponse;
import com.talbeno.android.data.pojo.ReportIssueMobile;
import com.talbeno.android.data.pojo.ReportIssueSaveResponse;
import com.talbeno.android.data.pojo.ReportSearchType;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;

import app.db.OfflineSyncStore;

import app.model.BillingInfo;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.StaffFeesSyncTask;

import app.ui2.ProfileViewBinder;

import viewmodel.IssueViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Employee_ReportIssueActivity extends AutoLogoutActivity2 implements StaffFeesSyncTask.ReportIssueCallback {
    /**
     * Created only in onCreate's branch where the user profile matches the current address; on the
     * other branch it stays null.
     */
    private IssueViewModel viewModel;
    /**
     * Set only when a successful load carries a search-type list, so a response without one keeps
     * the earlier value.
     */
    private List<ReportSearchType> searchTypes;
    /**
     * Last successful load payload; the spinner listener walks its search types to turn a chosen
     * name into an id.
     */
    private ReportIssueDataResponse dataResponse;
    /**
     * First entry of the loaded mobile issue list; a non-empty issue type here makes
     * populateIssueTypes leave out the "Select" placeholder.
     */
    private ReportIssueMobile mobileIssue;
    private Spinner issueSpinner;
    /**
     * Backing list of the current spinner adapter; the positions that onItemSelected receives
     * index straight into it.
     */
    private ArrayList<String> issueTypeNames;
    /**
     * Zero means no issue type chosen; each of the three save paths refuses to save while it is
     * zero.
     */
    private int issueTypeId = 0;
    /**
     * Raised on every selection that matches a loaded type or the placeholder; read only by the
     * spinner listener.
     */
    private int selectionCount = 0;
    /**
     * Both stay zero for a new issue and are copied from existingIssue when editing; saveIssue
     * sends them unchanged.
     */
    private int reportIssueId;
    private int issueResolved;
    private TextView reasonTextView;
    /**
     * Header Save. Its clickable state doubles as the dirty flag read by onBackPressed,
     * onBackClick and showReasonDialog.
     */
    private TextView saveButton;
    private ImageButton connectionButton;
    private ImageView homeImageView;
    /**
     * Most recent dialog from showReasonDialog; handleSaveResponse closes it if it is still
     * showing when a save succeeds.
     */
    private Dialog reasonDialog;
    /**
     * Issue from the "REPORT_ISSUE" intent extra; null means a new issue is being reported.
     */
    private ReportIssue existingIssue;
    /**
     * Billing info from GlobalData; its patientId, caseNumber and category fill the profile header
     * in onCreate and in the dialog.
     */
    private BillingInfo client = null;
    private boolean isTablet = false;
    /**
     * Replaced on each onStart; onPause clears its listener so callbacks stop while paused.
     */
    private UpdateReceiver networkReceiver = null;

    /**
     * Every ApiResponse emitted by the fetch goes to handleLoadResponse, with this activity as the
     * lifecycle owner.
     */
    private void observeIssueData() {
        viewModel.fetchIssues().observe(this, this::handleLoadResponse);
    }

    /**
     * Save and the home image are toggled in opposite directions, so home is clickable only while
     * there is nothing to save. A null view, as on the branch where onCreate binds nothing, is
     * printed rather than thrown.
     */
    private void lockSaveButton() {
        try {
            saveButton.setTextColor(getResources().getColor(R.color.text_blue_disabled_color));
            homeImageView.setClickable(true);
            saveButton.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the screen as edited: blue, clickable Save, and a home image that stops taking clicks.
     */
    private void unlockSaveButton() {
        try {
            saveButton.setTextColor(getResources().getColor(R.color.text_blue_color));
            homeImageView.setClickable(false);
            saveButton.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares each spinner item to the issue's type case-insensitively and returns the first
     * match, so "billing" finds "BILLING" at whatever index it sits; -1 means no item matched.
     */
    private int findIssueTypePosition(ReportIssue issue) {
        for (int i = 0; i < issueSpinner.getCount(); i++) {
            if (((String) issueSpinner.getItemAtPosition(i)).toUpperCase().equals(issue.getEmpIssueType().toUpperCase())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * LOADING shows the shared loading indicator. SUCCESS hides it, keeps the data and rebuilds
     * the spinner. Any other status hides it and shows the server message in an alert.
     */
    private void handleLoadResponse(ApiResponse response) {
        if (response == null) return;
        try {
            if (response.getStatus() == ResourceStatus.LOADING) {
                LoadingManager.getInstance().show(this);
            } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                LoadingManager.getInstance().dismiss();
                // The cast expects the load payload type; a different type throws and is caught
                // and printed below.
                dataResponse = (ReportIssueDataResponse) response.getData();
                if (dataResponse != null) {
                    if (dataResponse.getSearchTypeMobile() != null) {
                        searchTypes = dataResponse.getSearchTypeMobile();
                    }
                    if (dataResponse.getReportIssueMobile() != null && !dataResponse.getReportIssueMobile().isEmpty()) {
                        mobileIssue = dataResponse.getReportIssueMobile().get(0);
                    }
                }
                // Runs even when the payload is null, in which case the spinner gets only the
                // "Select" placeholder.
                populateIssueTypes();
            } else {
                LoadingManager.getInstance().dismiss();
                new AppUtils().showAlertWithButton(this, getString(R.string.alert_title), response.getMessage(), "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * issues is the exact list that was sent, passed along so a failed save can be kept offline.
     */
    private void handleSaveResponse(List issues, ApiResponse response) {
        if (response == null) return;
        try {
            if (response.getStatus() == ResourceStatus.LOADING) {
                LoadingManager.getInstance().show(this);
            } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                LoadingManager.getInstance().dismiss();
                ReportIssueSaveResponse saveResponse = (ReportIssueSaveResponse) response.getData();
                if (saveResponse != null) {
                    Toast.makeText(Employee_ReportIssueActivity.this, "Report Issue saved successfully", Toast.LENGTH_SHORT).show();
                    // Save is locked before finishing so that back handling no longer sees unsaved
                    // changes, and the reason dialog is closed if it is open.
                    lockSaveButton();
                    if (reasonDialog != null && reasonDialog.isShowing()) {
                        reasonDialog.dismiss();
                    }
                    finish();
                }
            } else {
                LoadingManager.getInstance().dismiss();
                new AppUtils().showAlertWithButton(this, getString(R.string.alert_title), response.getMessage(), "Ok");
                // The unsent list is serialised with Gson and handed to OfflineSyncStore.
                String json = new Gson().toJson(issues);
                new OfflineSyncStore(getApplicationContext()).saveReportIssueJson(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh name list: the "Select" placeholder first, unless the loaded mobile issue
     * already has a type, then each loaded type name in order. With no mobile issue and types A
     * and B, the list is ["Select", "A", "B"].
     */
    private void populateIssueTypes() {
        issueTypeNames = new ArrayList<>();
        if (dataResponse != null) {
            if (mobileIssue == null || mobileIssue.getEmpIssueType().length() <= 0) {
                issueTypeNames.add("Select");
            }
            for (ReportSearchType type : dataResponse.getSearchTypeMobile()) {
                issueTypeNames.add(type.getReportIssueType());
            }
        } else {
            issueTypeNames.add("Select");
        }
        // The adapter keeps this same list object, so the insert at index 0 below changes what
        // position 0 returns.
        issueSpinner.setAdapter(new IssueTypeAdapter(issueTypeNames));
        if (existingIssue != null) {
            reasonTextView.setText(existingIssue.getReportIssue());
            int pos = findIssueTypePosition(existingIssue);
            if (pos != -1) {
                issueSpinner.setSelection(pos);
            } else {
                // A saved type missing from the loaded ones is put in front and selected, so
                // ["Select", "A"] becomes ["Old", "Select", "A"]. The listener matches no loaded
                // type for "Old", so issueTypeId keeps its earlier value.
                issueTypeNames.add(0, existingIssue.getEmpIssueType());
                issueSpinner.setSelection(0);
            }
            // Copied so that saveIssue updates this issue and keeps its resolved flag.
            reportIssueId = existingIssue.getReportIssueID();
            issueResolved = existingIssue.getIssueResolved();
        }
    }

    /**
     * Inside this method, the local saveButton is the dialog's own Save and this.saveButton is the
     * header Save. The edit box starts with originalText, and leaving the dialog copies a changed
     * text back to reasonTextView.
     */
    private void showReasonDialog(final String originalText) {
        try {
            reasonDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            reasonDialog.setContentView(R.layout.dialog_employee_report_issue_reason);
            new ProfileViewBinder().bindProfile(
                    reasonDialog.findViewById(R.id.imageViewUser),
                    reasonDialog.findViewById(R.id.textViewIndividualName),
                    reasonDialog.findViewById(R.id.textViewJobTitle),
                    client.patientId.toUpperCase(Locale.US),
                    client.caseNumber,
                    client.category);
            final EditText reasonEditText = (EditText) reasonDialog.findViewById(R.id.descriptionfullEditText);
            final TextView saveButton = (TextView) reasonDialog.findViewById(R.id.Save_Button);
            saveButton.setVisibility(View.VISIBLE);
            reasonEditText.setFocusableInTouchMode(true);
            // Resolved issues (flag 1) open read-only: the edit box and the dialog Save are
            // disabled.
            if (existingIssue != null && existingIssue.getIssueResolved() == 1) {
                reasonEditText.setEnabled(false);
                saveButton.setEnabled(false);
                saveButton.setTextColor(getResources().getColor(R.color.text_blue_disabled_color));
            }
            // Collects the missing fields: an empty reason gives "reason", a zero type id adds
            // "issue", and both give "reason and issue".
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String updatedReason = reasonEditText.getText().toString().trim();
                    String fields = "";
                    if (updatedReason == null || updatedReason.length() <= 0) {
                        fields = "reason";
                    }
                    if (issueTypeId == 0) {
                        fields = fields + (fields.length() > 0 ? " and issue" : "issue");
                    }
                    if (fields != null && fields.length() > 0) {
                        new AppUtils().showAlert(Employee_ReportIssueActivity.this, getString(R.string.alert_title), "Please fill " + fields);
                    } else {
                        // The dialog Save is greyed and made unclickable to block a second tap
                        // while the save runs. The text is copied to reasonTextView first because
                        // saveIssue reads the reason from there.
                        saveButton.setTextColor(Color.parseColor("#C0C0C0"));
                        saveButton.setClickable(false);
                        reasonTextView.setText(updatedReason);
                        saveIssue();
                    }
                }
            });
            // Starts looking disabled. The text is seeded before the watcher is attached, so the
            // seed itself does not enable Save.
            saveButton.setTextColor(Color.parseColor("#A3CFFF"));
            saveButton.setClickable(false);
            reasonEditText.setText(originalText);
            reasonEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any change that leaves text enables the dialog Save; clearing the text
                    // afterwards does not disable it again.
                    if (s.length() != 0) {
                        saveButton.setTextColor(Color.parseColor("#007AFF"));
                        saveButton.setClickable(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            reasonEditText.setFilters(new AppUtils().getInputFilters());
            // On-screen back: a trimmed text that differs from the original is copied to the main
            // view, and the header Save is unlocked only if the dialog Save had become clickable.
            reasonDialog.findViewById(R.id.back_imagebutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!originalText.equals(reasonEditText.getText().toString().trim())) {
                            if (saveButton.isClickable()) {
                                unlockSaveButton();
                            }
                            reasonTextView.setText(reasonEditText.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reasonDialog.dismiss();
                }
            });
            // Hardware back does the same copy but unlocks the header Save whenever the text
            // changed; returning false leaves the key unconsumed.
            reasonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!originalText.equals(reasonEditText.getText().toString().trim())) {
                            unlockSaveButton();
                            reasonTextView.setText(reasonEditText.getText().toString().trim());
                        }
                        reasonDialog.dismiss();
                    }
                    return false;
                }
            });
            // When the header Save is already clickable, the screen has unsaved edits, so the
            // dialog Save is made usable at once without any new typing.
            if (this.saveButton.isClickable()) {
                try {
                    saveButton.setTextColor(Color.parseColor("#ffffff"));
                    saveButton.setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Puts the cursor after the seeded text.
            reasonEditText.setSelection(originalText.length());
            reasonDialog.show();
        } catch (Exception e) {
            reasonDialog.dismiss();
        }
    }

    /**
     * Only the branch with a user profile whose address matches the current one binds views and
     * starts loading. On the other branch runUploadTask is called and the view fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.employee_reportissue);
        TextView headerText = (TextView) findViewById(R.id.head_TextView);
        headerText.setText("Issue");
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
        GlobalData gd = (GlobalData) getApplicationContext();
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // When the extra is absent, existingIssue stays null and the screen reports a new
                // issue.
                existingIssue = getIntent().getParcelableExtra("REPORT_ISSUE");
            }
            isTablet = getResources().getBoolean(R.bool.isTablet);
            UserProfile user = gd.getUserProfile();
            if (user == null || !user.address.equals(new AppUtils().getCurrentAddress())) {
                new AppUtils().runUploadTask(this);
            } else {
                reasonTextView = (TextView) findViewById(R.id.reasonadd_textview);
                saveButton = (TextView) findViewById(R.id.Save_Button);
                homeImageView = (ImageView) findViewById(R.id.imageViewHome);
                issueSpinner = (Spinner) findViewById(R.id.issue_spinner);
                connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
                // A placeholder adapter keeps the spinner usable until the load completes and
                // populateIssueTypes replaces it.
                issueTypeNames = new ArrayList<>();
                issueTypeNames.add("Select");
                issueSpinner.setAdapter(new IssueTypeAdapter(issueTypeNames));
                client = gd.getBillingInfo();
                new AppUtils().bindHeader(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName), client);
                new ProfileViewBinder().bindProfile(
                        findViewById(R.id.imageViewUser),
                        findViewById(R.id.textViewIndividualName),
                        findViewById(R.id.textViewJobTitle),
                        client.patientId.toUpperCase(Locale.US),
                        client.caseNumber,
                        client.category);
                viewModel = new ViewModelProvider(this).get(IssueViewModel.class);
                observeIssueData();
                // Save starts locked and unlocks only after an edit.
                lockSaveButton();
                issueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        try {
                            String selectedIssueType = issueTypeNames.get(pos);
                            // Maps the chosen name to its id by exact match against the loaded
                            // types. Before any load, dataResponse is null and the exception is
                            // caught below.
                            for (ReportSearchType mobileIssueType : dataResponse.getSearchTypeMobile()) {
                                if (selectedIssueType.equals(mobileIssueType.getReportIssueType())) {
                                    issueTypeId = mobileIssueType.getReportIssueTypeID();
                                    selectionCount++;
                                    // the first selection is the initial one, only later ones count as edits
                                    if (selectionCount > 1) {
                                        unlockSaveButton();
                                    }
                                }
                            }
                            // Choosing the placeholder clears the id, so saves are refused until a
                            // real type is picked.
                            if (selectedIssueType.trim().equals("Select")) {
                                issueTypeId = 0;
                                selectionCount++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Resolved issues cannot change type, and Save is locked again in case anything
                // unlocked it.
                if (existingIssue != null && existingIssue.getIssueResolved() == 1) {
                    issueSpinner.setEnabled(false);
                    lockSaveButton();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable prompt with three choices. No leaves without saving, Cancel only
     * closes the prompt, and Yes runs the same checks as onSaveClick before saving.
     */
    public void showUnsavedChangesDialog() {
        try {
            final Dialog unsavedChangesDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
            unsavedChangesDialog.setCancelable(false);
            LinearLayout layoutNo = (LinearLayout) unsavedChangesDialog.findViewById(R.id.linearLayoutNo);
            LinearLayout layoutYes = (LinearLayout) unsavedChangesDialog.findViewById(R.id.linearLayoutYes);
            LinearLayout layoutCancel = (LinearLayout) unsavedChangesDialog.findViewById(R.id.linearLayoutCancel);
            TextView textViewDialogMsg = (TextView) unsavedChangesDialog.findViewById(R.id.textViewMessage);
            TextView textViewTitle = (TextView) unsavedChangesDialog.findViewById(R.id.textViewTitle);
            TextView textViewCancel = (TextView) unsavedChangesDialog.findViewById(R.id.textViewCancel);
            TextView textViewCtaYes = (TextView) unsavedChangesDialog.findViewById(R.id.textViewYes);
            TextView textViewCtaNo = (TextView) unsavedChangesDialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewDialogMsg.setText("Would you like to save your changes ?");
            textViewCtaYes.setText("Yes");
            textViewCancel.setText("Cancel");
            textViewCtaNo.setText("No");
            layoutNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unsavedChangesDialog.dismiss();
                    finish();
                    overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
                }
            });
            layoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unsavedChangesDialog.dismiss();
                }
            });
            layoutYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt closes first so that any validation alert shows on its own; a
                    // successful save then finishes the activity through handleSaveResponse.
                    unsavedChangesDialog.dismiss();
                    String originalReason = reasonTextView.getText().toString().trim();
                    String fields = "";
                    if (originalReason == null || originalReason.length() <= 0) {
                        fields = "reason";
                    }
                    if (issueTypeId == 0) {
                        fields = fields + (fields.length() > 0 ? " and issue" : "issue");
                    }
                    if (fields != null && fields.length() > 0) {
                        new AppUtils().showAlert(Employee_ReportIssueActivity.this, getString(R.string.alert_title), "Please fill " + fields);
                    } else {
                        reasonTextView.setText(originalReason);
                        saveIssue();
                    }
                }
            });
            unsavedChangesDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the connection icon from the current network state and makes this the new receiver's
     * listener for later changes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            networkReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            networkReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes this activity in GlobalData; onDestroy clears the reference.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).reportIssueActivity = this;
    }

    /**
     * Prompts only when Save is clickable and the reason is non-empty. An unlocked Save with an
     * empty reason just leaves, unlike onBackPressed, which prompts whenever Save is clickable.
     */
    public void onBackClick(View v) {
        try {
            String originalReason = reasonTextView.getText().toString().trim();
            if (saveButton.isClickable()) {
                if (originalReason != null && originalReason.length() > 0) {
                    showUnsavedChangesDialog();
                    return;
                }
            }
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the reason dialog seeded with the current trimmed reason.
     */
    public void onReasonUpdate(View v) {
        showReasonDialog(reasonTextView.getText().toString().trim());
    }

    /**
     * Checks in the same way as the dialog Save: with an empty reason and a zero type id, the
     * alert reads "Please fill reason and issue".
     */
    public void onSaveClick(View v) {
        String originalReason = reasonTextView.getText().toString().trim();
        String fields = "";
        if (originalReason == null || originalReason.length() <= 0) {
            fields = "reason";
        }
        if (issueTypeId == 0) {
            fields = fields + (fields.length() > 0 ? " and issue" : "issue");
        }
        if (fields != null && fields.length() > 0) {
            new AppUtils().showAlert(this, getString(R.string.alert_title), "Please fill " + fields);
        } else {
            saveIssue();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (saveButton.isClickable()) {
                showUnsavedChangesDialog();
            } else {
                finish();
                overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An edited issue keeps its own date, reformatted. A new issue takes the first space-separated
     * token of the current date-time and turns slashes into dashes, so "A/B/C 10:30" yields the
     * parts A, B and C.
     */
    public void saveIssue() {
        String issueDate;
        if (existingIssue != null) {
            issueDate = new AppUtils().formatIssueDate(existingIssue.getFormattedIssueDate());
        } else {
            String[] dateTime = new AppUtils().getCurrentDateTime().split(" ");
            String[] currentDate = dateTime[0].replace('/', '-').split("-");
            // reorders the date parts as third-first-second
            issueDate = currentDate[2] + "-" + currentDate[0] + "-" + currentDate[1];
        }
        // The reason comes from the main reason view, which is why the dialog and the prompt copy
        // their text there before calling this method.
        String reason = reasonTextView.getText().toString().trim();
        ReportIssueSave reportIssue = new ReportIssueSave(reportIssueId, issueDate, issueTypeId, reason, issueResolved);
        List<ReportIssueSave> reportIssues = new ArrayList<>();
        reportIssues.add(reportIssue);
        // Each call adds a new observer; the list goes with each response so that a failure can
        // store it offline.
        viewModel.saveIssues(reportIssues).observe(this, response -> handleSaveResponse(reportIssues, response));
    }

    /**
     * Repeats onCreate's profile and address check each time the activity returns from being
     * stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile user = ((GlobalData) getApplicationContext()).getUserProfile();
            if (user == null || !user.address.equals(new AppUtils().getCurrentAddress())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GlobalData) getApplicationContext()).reportIssueActivity = null;
    }

    @Override
    protected void onPause() {
        // Detaches this activity from the receiver; onStart creates a fresh one next time.
        super.onPause();
        if (networkReceiver != null) {
            networkReceiver.setListener(null);
        }
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().logout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP together with NEW_TASK brings an existing home screen to the front and removes the
     * activities above it.
     */
    public void onHomeClick(View v) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers calls that arrive before onCreate has bound the views, or when it
     * never binds them.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Spinner adapter over plain strings, where each item id is its position. BaseAdapter's
     * dropdown views also come from getView.
     */
    private class IssueTypeAdapter extends BaseAdapter {
        private List<String> items;
        private LayoutInflater inflater = null;

        /**
         * Keeps the caller's list itself, so later changes to that list are seen through getCount
         * and getItem.
         */
        IssueTypeAdapter(List<String> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * Reuses convertView when one is given and inflates spinner_text only when none is. A
         * failure to set the text is printed and the row is still returned.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.spinner_text, parent, false);
            TextView name = (TextView) convertView.findViewById(R.id.cust_view);
            try {
                name.setText(items.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
