package com.talbeno.android.dsp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.ClientProfile;
import app.model.EvaluationDueDate;
import app.model.Option2;
import app.model.Preview;
import app.model.UserProfile;

import app.sync.LogoutAlarmActivity;
import app.sync.AppUtils;
import app.sync.PdfDownloadTask;

import app.db.AppDatabaseHelper;

import adapter3.SelectionListener;

import callback.ActivityCallback;

/**
 * This is the evaluation form for a single DSP evaluation. evaluation holds the stored record, and
 * evaluation2.title selects the evaluation type, which controls validation, save fields and
 * navigation.
 */
public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener, ActivityCallback

{


    private Preview evaluation2 =null;
    private EditText dateEditText = null;
    private EditText selfDateEditText = null;
    private EditText appointedDateEditText = null;
    private EditText hireDateEditText = null;
    private EditText agencyField = null;
    private EditText answerFiveEditText;
    private EditText observationDateEdit;
    private EditText detailOneEdit = null;
    private EditText detailTwoEdit = null;
    private EditText codeEdit = null;
    private EditText finalQuestionEdit2 = null;
    private Button summaryButton = null;


    private ClientProfile evaluation = null;
    private Button saveButton = null;
    private Button narrativeButton = null;
    private Button acknowledgeButton=null;
    private EditText employmentTypeEdit = null;
    private Spinner ratingSpinner = null;
    private Spinner activitySpinner = null;
    private CheckBox checkBox2 = null;
    private EditText interviewDateEditText = null;
    private Spinner statusSpinner = null;
    private Spinner annualScoreSpinner = null;
    private Spinner interviewStatusSpinner = null;
    private Spinner selfSpinner = null;

    private ImageButton cancelButton;
    private UpdateReceiver updateReceiver;

    /**
     * Each date handler follows the same pattern. The picker opens only when
     * evaluation2.sampleRate is 1, and the keyboard is hidden first so it does not cover the
     * dialog. Otherwise an alert explains that the field cannot be edited. A null evaluation2
     * throws, and the exception is only printed.
     */
    public void onEvalDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                // The resource id tells the shared picker which field receives the chosen date.
                showDatePicker(R.id.dsp_eval_dateEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public void onEvalHireDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dps_eval_Goal_hireDate);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalInterviewDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_date_interviewdEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalInterviewRatingEndDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_end_date_interviewdEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalInterviewRatingStartDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_start_date_interviewdEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public void onEvalObservationDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_Observation_date_EditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalRatingDateFrom_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_RatingPrdFromEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalRatingDateTo_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_RatingPrdToEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalSelfDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_date_SelfEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public void onHome_Click(View view) {
        try{
            // Home navigation is allowed only when the save button is not clickable. Otherwise the
            // tap is silently ignored.
            if(!saveButton.isClickable()) {
                ((GlobalData) getApplicationContext()).currentActivity = null;
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                // Together, NEW_TASK and CLEAR_TOP bring back an existing home screen and finish
                // the activities above it, so this screen is not kept on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Logout asks for confirmation through AppUtils and does not end the session directly.
     */
    public void onLogout_Click(View view)
{
    try{
        new AppUtils().confirmLogout(DSPEvaluationActivity.this);
    }catch(Exception e)
    {
        e.printStackTrace();
    }
}


    public void onNarrative(View view)
    {
        try {
            String errorString;
            // The narrative button works as a three-way switch, chosen by its current label:
            // narrative, additional skills, or final question. A label matching none of these does
            // nothing.
            if (narrativeButton.getText().toString().equalsIgnoreCase(getString(R.string.dsp_narrative_text)))
            {
                // The written tool opens the narrative dialog straight away, before any validation
                // or save-state check.
                if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                    showNarrativeDialog(evaluation.endDate);
                } else {
                    errorString = buildValidationErrors();
                    if (!errorString.equals("")) {
                        new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), errorString);
                    } else {
                        // A clientId of 0 means the evaluation has no stored id yet, so the user
                        // must save before moving on. If evaluation is null this check is skipped.
                        if (evaluation != null && evaluation.clientId == 0) {
                            new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), "Please save the evaluation details");

                        } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") || evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                            String selfErrorString = buildValidationErrors();
                            if (!errorString.equals("")) {
                                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), selfErrorString);
                            } else {
                                if (evaluation != null && evaluation.clientId == 0) {
                                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), "Please save the evaluation details");

                                } else {
                                    // While the save button is clickable, the user is asked to
                                    // save first. The first argument to showSaveAndNavigateDialog
                                    // picks the destination after the save: 3 for narrative, 4 for
                                    // summary, 5 for additional skills, and 6 for the dialog
                                    // cases.
                                    if (saveButton.isClickable()) {
                                        showSaveAndNavigateDialog(6, 0);
                                    } else {
                                        if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                                            showNarrativeDialog(evaluation.policyNumber);
                                        } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                                            showNarrativeDialog(evaluation.endDate);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (saveButton.isClickable()) {
                                showSaveAndNavigateDialog(3, 0);
                            } else {
                                // The selected status description is passed along with both
                                // models. This means statusSpinner must hold Option2 items, or the
                                // cast throws and is swallowed below.
                                Intent intent = new Intent(getApplicationContext(), DSPEvalNarrativeActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2).putExtra("Status", ((Option2) statusSpinner.getSelectedItem()).description);
                                // Request code 1 is shared by the narrative and additional-skill
                                // screens.
                                startActivityForResult(intent, 1);
                            }
                        }
                    }
                }
            }
            else if(narrativeButton.getText().toString().equalsIgnoreCase(getString(R.string.dsp_additional_skills)))
            {
                errorString = buildValidationErrors();
                if (!errorString.equals("")) {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), errorString);
                }
                else if(evaluation != null && evaluation.clientId == 0)
                {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), "Please save the evaluation details");

                }
                else {
                    if (saveButton.isClickable()) {
                        showSaveAndNavigateDialog(5, 0);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), DSPAdditionalSkillListActivity.class).putExtra(ClientProfile.class.toString(),evaluation).putExtra(Preview.class.toString(), evaluation2);
                        startActivityForResult(intent, 1);
                    }
                }
            }
            else if(narrativeButton.getText().toString().equalsIgnoreCase(getString(R.string.dsp_final_question)))
            {
                errorString = buildValidationErrors();
                if (!errorString.equals("")) {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), errorString);
                }
                else if(evaluation != null && evaluation.clientId == 0)
                {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), "Please save the evaluation details");

                }
                else {
                    // The final question view opens only once there is nothing left to save.
                    // Otherwise, the same save-then-navigate path with code 6 is used.
                    if(!saveButton.isClickable()) {
                        showFullViewDialog(evaluation.endDate);
                    }
                    else {
                        showSaveAndNavigateDialog(6, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                // The listener is detached in onPause, so connectivity callbacks never reach a
                // paused screen. onStart attaches it again.
                updateReceiver.listener(null);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile currentUserProfile = ((GlobalData) getApplicationContext()).getUserProfile();

            // An upload is started when there is no profile, or when the stored profile's address
            // field differs from today's slash-formatted date. That means at most once per day per
            // profile unless the date changes.
            if ((currentUserProfile == null) || !currentUserProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(DSPEvaluationActivity.this);
            }
        }catch(Exception e)
        {
            e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity =DSPEvaluationActivity.this;
    }


    public void onReviewed_pdf_Click(View view) {
        try {
            // The view tag must hold an integer section. A non-numeric tag throws, and the
            // exception is only printed. Values of 0 or less download nothing.
            int section = Integer.parseInt(view.getTag().toString());
            if (section > 0) {
                new PdfDownloadTask(DSPEvaluationActivity.this, section)
                        .execute();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onSaveButton_Click(View view)
    {
        try {
            // The helper is opened with the value 74 on each call. The same value is used in
            // on_StatusButtonClick.
            AppDatabaseHelper localDBAdapter = new AppDatabaseHelper(getApplicationContext(), 74);
            int latest_sync_id = localDBAdapter.getDspEvaluationXmlId();
            // An unsynced local evaluation record (id above 0) takes priority while online: the
            // sync dialog is shown and nothing is validated or saved. Offline, the save goes ahead
            // even with pending local data.
            if (latest_sync_id > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new AppUtils() .showDspSyncDialog(DSPEvaluationActivity.this);
            } else {
                String errorMessage = buildValidationErrors();

                if (!errorMessage.equals("")) {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), errorMessage);
                } else {
                    // A fresh record is built from the form, and evaluation itself is not changed
                    // here. Both the original and the new record go to EvaluationSaveTask.
                    ClientProfile evaluation_SAVE = new ClientProfile();
                    evaluation_SAVE.clientId = evaluation.clientId;        //Evaluation ID
                    evaluation_SAVE.medicaidId=evaluation2.source;
                    evaluation_SAVE.revision=evaluation2.durationMs;

                    // The type in evaluation2.title decides which widgets are read. Each branch
                    // fills a different subset of ClientProfile fields, and the rest keep their
                    // defaults.
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        evaluation_SAVE.score = ((Option2) ratingSpinner.getSelectedItem()).order;
                        evaluation_SAVE.length = ((Option2) activitySpinner.getSelectedItem()).order;
                        evaluation_SAVE.weight = ((Option2) interviewStatusSpinner.getSelectedItem()).order;
                        evaluation_SAVE.firstName = interviewDateEditText.getText().toString().trim();
                        evaluation_SAVE.street = detailOneEdit.getText().toString().trim();
                        evaluation_SAVE.city = detailTwoEdit.getText().toString().trim();
                        evaluation_SAVE.admitDate = codeEdit.getText().toString().trim();
                        evaluation_SAVE.dischargeDate = finalQuestionEdit2.getText().toString().trim();
                        // This null check on evaluation has no effect in practice: line 441 has
                        // already read evaluation.clientId, so a null evaluation would throw there
                        // first.
                        evaluation_SAVE.sortOrder = (evaluation == null) ? 0 : evaluation.sortOrder;
                        evaluation_SAVE.status = (checkBox2.isChecked()) ? 1 : 0;
                        // Null or missing values fall back to a single space, never to null, so
                        // later code can read lastName and endDate without a null check.
                        evaluation_SAVE.lastName = (evaluation != null && evaluation.lastName != null) ? evaluation.lastName : " ";
                        evaluation_SAVE.endDate = (evaluation != null && evaluation.endDate != null) ? evaluation.endDate : " ";
                        // statusNote joins the two trimmed fields with one space. For example, "A"
                        // and "B" give "A B", and two empty fields give " ".
                        evaluation_SAVE.statusNote = evaluation_SAVE.admitDate+" "+evaluation_SAVE.dischargeDate;
                    } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                        evaluation_SAVE.firstName = selfDateEditText.getText().toString().trim();
                        evaluation_SAVE.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).order;
                        evaluation_SAVE.lastName = (evaluation != null && evaluation.lastName != null) ? evaluation.lastName : " ";

                    } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                        evaluation_SAVE.firstName = observationDateEdit.getText().toString().trim();
                        evaluation_SAVE.endDate = (evaluation != null && evaluation.endDate != null) ? evaluation.endDate : " ";
                        evaluation_SAVE.lastName = (evaluation != null && evaluation.lastName != null) ? evaluation.lastName : " ";
                    } else {
                        evaluation_SAVE.lastName = appointedDateEditText.getText().toString().trim();
                        evaluation_SAVE.firstName = dateEditText.getText().toString().trim();
                        evaluation_SAVE.street = agencyField.getText().toString().trim();
                        evaluation_SAVE.city = answerFiveEditText.getText().toString().trim();
                        evaluation_SAVE.state = employmentTypeEdit.getText().toString().trim();
                        evaluation_SAVE.dateOfBirth = hireDateEditText.getText().toString().trim();
                        evaluation_SAVE.weight = ((Option2) statusSpinner.getSelectedItem()).order;

                        // Only these three types read annualScoreSpinner. Every other type in this
                        // branch stores 0 in maxRetries.
                        if (evaluation2.title.equalsIgnoreCase("INITIAL") ||
                                evaluation2.title.equalsIgnoreCase("ANNUAL") ||
                                evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                            evaluation_SAVE.maxRetries = ((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).order;
                        } else {
                            evaluation_SAVE.maxRetries = 0;
                        }
                    }
                    // The status chosen decides the task. Anything other than "Completed"
                    // (case-insensitive) is saved directly. "Completed" goes through
                    // GoalCompletionCheckTask with mode 2, which receives the prepared record
                    // instead.
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        if (!((Option2) interviewStatusSpinner.getSelectedItem()).description.equalsIgnoreCase("Completed")) {
                            new EvaluationSaveTask(evaluation, evaluation_SAVE, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();
                        } else {
                            new GoalCompletionCheckTask(2, evaluation_SAVE).execute();
                        }
                    } else if ((evaluation2.title.equalsIgnoreCase("OBSERVATION")) ||
                            (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) ) {
                        new EvaluationSaveTask(evaluation, evaluation_SAVE, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();

                    }
                    else {
                        if (!((Option2) statusSpinner.getSelectedItem()).description.equalsIgnoreCase("Completed")) {
                            new EvaluationSaveTask(evaluation, evaluation_SAVE, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();
                        } else {
                            new GoalCompletionCheckTask(2, evaluation_SAVE).execute();
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }



    public void onShowSummary_Click(View view)
    {
        try {
            if (saveButton.isClickable()) {
                showSaveAndNavigateDialog(4, 0);
            } else {
                // The summary and link screens need the network. The button label chooses between
                // them, and any other label does nothing.
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    if (summaryButton.getText().toString().equalsIgnoreCase("Summary")) {
                        Intent intent = new Intent(getApplicationContext(), DSPEvalSupervisorSummary.class).putExtra("EvaluationID", evaluation.clientId).putExtra(Preview.class.toString(), evaluation2).putParcelableArrayListExtra("EvaluationTypeList",evaluation.appointments);
                        startActivity(intent);
                    } else if (summaryButton.getText().toString().equalsIgnoreCase("Link Evaluation")) {
                        Intent intent2 = new Intent(getApplicationContext(), DSPLinkEvalutationActivity.class).putExtra(Preview.class.toString(), evaluation2).putExtra(ClientProfile.class.toString(),evaluation);
                        // Request code 5 marks a result coming back from the link evaluation
                        // screen.
                        startActivityForResult(intent2, 5);
                    }
                }else {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.no_internetErrorText));
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on every start, and the wifi icon shows the state at that
            // moment, before any callback arrives.
            updateReceiver = new UpdateReceiver();
            boolean isConnected = new AppUtils().isNetworkAvailable(getApplicationContext());
            cancelButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.listener(DSPEvaluationActivity.this);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }





    public void on_StatusButtonClick(View view)
    {
        try {
            // Written and interview tools need the network for the status action. The other types
            // fall through to the local sync check and can run offline.
            if((evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") ||evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) && !(new AppUtils().isNetworkAvailable(getApplicationContext())))
            {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internetErrorText));
            } else {
                AppDatabaseHelper localDBAdapter = new AppDatabaseHelper(getApplicationContext(), 74);
                int latest_sync_id = localDBAdapter.getDspEvaluationXmlId();
                // Same rule as in the save handler: an unsynced local record blocks this action
                // only while the network is up.
                if (latest_sync_id > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    new AppUtils().showDspSyncDialog(DSPEvaluationActivity.this);
                } else {

                    // The acknowledge tasks run only when the button text is exactly "Acknowledge"
                    // (case-insensitive). Any other text, or any other type, runs
                    // GoalCompletionCheckTask in mode 1 with no record.
                    if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") &&
                            acknowledgeButton.getText().toString().equalsIgnoreCase("Acknowledge")) {
                        new WrittenToolAckTask().execute();
                    } else if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL") &&
                            acknowledgeButton.getText().toString().equalsIgnoreCase("Acknowledge")) {
                        new InterviewToolAckTask().execute();
                    } else
                    new GoalCompletionCheckTask(1, null).execute();
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }
}
