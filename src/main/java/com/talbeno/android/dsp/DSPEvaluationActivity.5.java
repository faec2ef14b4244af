package com.talbeno.android.dsp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import model.EvaluationDetail;
import app.model.EvaluationDueDate;
import model.EvaluationHeader;
import model.EvaluationPermission;
import app.model.LinkRecord;
import app.model.Option2;
import app.model.SessionSummary;
import model.UserProfile;
import common.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.db.AppDatabaseHelper;
import audit.AuditLogTask;
import adapter3.SelectionListener;
import callback.ActivityCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener,UpdateReceiver.ConnectivityListener,ActivityCallback
{
    OptionAdapter clientAdapter;
    private EvaluationHeader evaluation2 = null;
    private ItemAdapter itemAdapter = null;
    private EditText dateEditText = null;
    private EditText selfDateEditText = null;
    private EditText extraEditText = null;
    private EditText agencyField = null;
    private EditText answerFiveEditText = null;
    private EditText observationDateEdit = null;
    private EditText detailOneEdit = null;
    private EditText detailTwoEdit = null;
    private Spinner extraSpinner = null;
    private EditText otherEditText = null;
    private EvaluationDetail evaluation = null;
    private long timeMillis = 0L;
    private Button saveButton = null;
    private EvaluationPermission evaluationStatus = null;
    private TextView completedByText = null;
    private TextView dateField = null;
    private TextView assessorText = null;
    private UserProfile photoInfo = null;
    private ImageButton imageButton = null;
    private Spinner ratingSpinner = null;
    private Spinner activitySpinner = null;
    private EditText interviewDateEditText = null;
    private int selectedPosition=0;
    private Button saveButton2 = null;
    private Dialog dialog = null;
    private Spinner statusSpinner = null;
    private Spinner annualScoreSpinner = null;
    private Spinner selfSpinner = null;

    private ArrayList<LinkRecord> clientRelations;
    private ArrayList<Option2> ratingList;

    private int rightPadding;

    private final InputFilter angleBracketFilter;

    /**
     * Returns the position in ratingList whose order equals evaluation.weight, so the rating
     * spinner can preselect it. Falls back to 0 when the list is null, nothing matches, or
     * evaluation is null (the exception is caught).
     */
    private int findSelectedRatingIndex() {
        try {
            if (ratingList != null) {
                int ratingWeight = evaluation.weight;
                for (int i = 0, size = ratingList.size(); i < size; i++) {
                    int rateOrder = ratingList.get(i).order;
                    if (rateOrder == ratingWeight) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Returns the workflow action available for the given evaluation status, or null if none applies.
    private String getStatusAction(String name) {
        try {
            if (name != null && !name.equals("") && evaluationStatus != null) {
                // Any null among evaluation2, evaluation or photoInfo throws inside a branch test;
                // the catch below turns that into null, so the caller sees "no action".
                if ((name.equals("Draft")) && (evaluationStatus.getDoneCount() == 1)) {
                    return "Sign";

                } else if ((name.equals("Draft")) && (evaluationStatus.getTotalCount() == 1) && (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION"))) {
                    return "Approve";

                } else if ((evaluation2.height == photoInfo.priority) && (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) && ((evaluation.completedTasks != null) && (!evaluation.completedTasks.equalsIgnoreCase(""))) && (evaluation2.getFlags() == 1)) {
                    return "Acknowledge";

                } else if (((name.equals("Signed")) || (name.equals("Submitted"))) && ((evaluation.completedTasks != null) && (!evaluation.completedTasks.equalsIgnoreCase(""))) && (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) && (evaluation2.getFlags() == 0)) {
                    return "Review";

                } else if ((evaluation2.height == photoInfo.priority) && (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) && ((evaluation.getInterviewCompletedTasks() != null) && (!evaluation.getInterviewCompletedTasks().equalsIgnoreCase(""))) && (evaluation.getInterviewFlags() == 1)) {
                    return "Acknowledge";

                } else if (((name.equals("Draft")) || (name.equals("Completed"))) && ((evaluation.getInterviewCompletedTasks() != null) && (!evaluation.getInterviewCompletedTasks().equalsIgnoreCase(""))) && (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) && (evaluation.getInterviewFlags() == 0)) {
                    return "Review";

                } else if (name.equals("Acknowledged") && (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))) {
                    return "Review";

                } else if (name.equals("Acknowledged") && (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL"))) {
                    return "Review";

                } else if ((name.equals("Signed")) && (evaluation2.height == photoInfo.priority) && (evaluationStatus.getTotalCount() == 1)) {
                    return "Approve";

                } else if ((name.equals("Approved")) && ((evaluationStatus.getPercent() == 1) || (evaluationStatus.getTotalCount() == 1)) && (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))) {
                    return "Review";

                } else if ((name.equals("Approved")) && (evaluationStatus.getPercent() == 1)) {
                    return "Review";

                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Returns newline-separated messages about the rating period, or "" when both dates are fine.
     * A parse failure or a null argument also returns "", so callers cannot tell bad input from
     * valid input.
     */
    private String validatePeriodDates( String dateOne, String dateTwo)
    {
        StringBuilder validationNotes = new StringBuilder();
        try {
                // Dates must be MM-dd-yyyy in US locale. For example, "03-15-2024" parses to March
                // 15.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

                // An empty string means the date was not entered and skips both checks; only
                // emptiness is treated as absent.
                Date ratingPeriodFrom = dateOne.equals("")? null : sdf.parse(dateOne);
                Date ratingPeriodTo = dateTwo.equals("")? null : sdf.parse(dateTwo);

                // Equal dates and a reversed range are checked separately. "05-01-2024" to
                // "05-01-2024" gives only the "cannot be same" message. "06-01-2024" to
                // "05-01-2024" gives only the "should be greater" message.
                if(ratingPeriodFrom != null && ratingPeriodTo != null && ratingPeriodFrom.equals(ratingPeriodTo)) validationNotes.append("Rating Period(From) and Rating Period (To) cannot be same\n");
                if(ratingPeriodFrom != null && ratingPeriodTo != null && ratingPeriodFrom.after(ratingPeriodTo)) validationNotes.append("Rating Period (To) should be greater than Rating Period (From)\n");

            } catch (Exception e) {
                return "";
            }
        return validationNotes.toString();
    }

    /**
     * Applies the same rules and messages as validatePeriodDates: "" on valid input, on a parse
     * error or on a null argument.
     */
    private String validateRatingPeriodRange( String dateOne, String dateTwo){
        StringBuilder validationNotes = new StringBuilder();
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

            Date ratingPeriodFrom = dateOne.equals("")? null: sdf.parse(dateOne);
            Date ratingPeriodTo = dateTwo.equals("")? null : sdf.parse(dateTwo);

            if(ratingPeriodFrom != null && ratingPeriodTo != null &&  ratingPeriodFrom.equals(ratingPeriodTo)) validationNotes.append("Rating Period(From) and Rating Period (To) cannot be same\n");
            if(ratingPeriodFrom != null && ratingPeriodTo != null && ratingPeriodFrom.after(ratingPeriodTo)) validationNotes.append("Rating Period (To) should be greater than Rating Period (From)\n");
        }catch (Exception e){
            return "";
        }
        return validationNotes.toString();
    }

    /**
     * Collects missing-field messages joined by "<br>", so the result is meant for HTML display.
     * An empty result means the form may be saved. The checks depend on evaluation2.title.
     */
    private String buildValidationErrors()
    {
        StringBuilder validationOutput = new StringBuilder();
        try {
            if(evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")){
                if (selfDateEditText.getText().toString().equals("")) {
                    validationOutput.append("Please select Eval. Date<br>");
                }
                // The due-date spinner holds EvaluationDueDate items whose first entry is labelled
                // "Select" (see addDefaultDueDateOption). Leaving it on that entry counts as no
                // choice.
                if (((EvaluationDueDate) selfSpinner.getSelectedItem()).label.equalsIgnoreCase("Select")) {
                    validationOutput.append("Please select Due Date<br>");
                }
            }else if(evaluation2.title.equalsIgnoreCase("OBSERVATION")){
                if (observationDateEdit.getText().toString().equals("")) {
                    validationOutput.append("Please select Eval. Date<br>");
                }
            }else if(evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL"))
            {
                if (interviewDateEditText.getText().toString().equals("")) {
                    validationOutput.append("Please select Interview Date<br>");
                }
                if (detailOneEdit.getText().toString().equals("")) {
                    validationOutput.append("Please enter Rating period(From)<br>");
                }
                if (detailTwoEdit.getText().toString().equals("")) {
                    validationOutput.append("Please enter Rating period(To)<br>");
                }
            }else{
                if (dateEditText.getText().toString().equals("")) {
                    validationOutput.append("Please select Eval. Date<br>");
                }
                if (agencyField.getText().toString().equals("")) {
                    validationOutput.append("Please enter Rating period(From)<br>");
                }
                if (answerFiveEditText.getText().toString().equals("")) {
                    validationOutput.append("Please enter Rating period(To)<br>");
                }

                // The titles listed here have no due-date spinner requirement. Every other title
                // in this branch must pick a due date.
                if (!(evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR")
                        || evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS") ||
                        evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST")||
                        evaluation2.title.equalsIgnoreCase("ADDENDUM")||
                        evaluation2.title.equalsIgnoreCase("LEVEL2_ANNUAL")||
                        evaluation2.title.equalsIgnoreCase("LEVEL2_90DAY")||
                        evaluation2.title.equalsIgnoreCase("LEVEL3_ANNUAL")||
                        evaluation2.title.equalsIgnoreCase("LEVEL3_90DAY")||
                        evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR_90DAY")
                        || evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS_90DAY")
                        || evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST_90DAY"))) {

                    if (((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).label.equalsIgnoreCase("Select")) {
                        validationOutput.append("Please select Due Date<br>");
                    }
                }
                if(!evaluation2.title.equalsIgnoreCase("ADDENDUM")) {

                    // When status order 5 is chosen with rating 1 and no employee comments, a
                    // message is added. For cover or order-1 evaluations the status spinner is
                    // also reset to its first entry. This is a side effect of validating.
                    if (((Option2) statusSpinner.getSelectedItem()).order == 5
                            && evaluation.rating == 1
                            && evaluation.policyNumber.equalsIgnoreCase("")) {
                        if (evaluation2.isCover || evaluation2.order == 1) {
                            statusSpinner.setSelection(0);
                        }
                        validationOutput.append("Please enter Employee Comments<br>");
                    }
                }
            }
        } catch (Exception e) {
            // On an exception, the messages gathered up to that point are returned, so a partial
            // list can still block the save.
            e.printStackTrace();
            return validationOutput.toString();
        }
        return validationOutput.toString();
    }

    /**
     * A clickable save button means there are unsaved edits. In that case the user is asked to
     * save before leaving; otherwise the activity returns at once.
     */
    private void submitEvaluation(int action)
    {
        try {
                if (saveButton.isClickable()) {
                    showSaveAndNavigateDialog(action,0);
                } else {
                    returnResultAndFinish();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code 2 carries a SessionSummary built from the current evaluation and is used only
     * when clientId is non-zero. Otherwise result code 3 is set with just "EvalType". Both carry
     * EvalType: 1 for WRITTEN_TOOL, 0 for any other title.
     */
    private void returnResultAndFinish() {
        try {
            int evaltype = evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") ? 1 : 0;
            if(evaluation != null && evaluation.clientId != 0){
                SessionSummary detail3SixFive = new SessionSummary();
                detail3SixFive.note= evaluation2.codec;
                detail3SixFive.count= evaluation.activeDays;
                detail3SixFive.subtitle="0";
                detail3SixFive.code= evaluation2.source;
                detail3SixFive.description= evaluation2.title;
                detail3SixFive.typeId =evaluation2.durationMs;
                detail3SixFive.status= evaluation.clientId;
                detail3SixFive.title = evaluation.firstName;
                detail3SixFive.detail = evaluation;

                Intent returnIntent = new Intent();
                returnIntent.putExtra("EvalType", evaltype);
                // The extra key is the class's toString() text ("class " plus the full name), so
                // the receiver must read it with the same expression.
                returnIntent.putExtra(SessionSummary.class.toString(), detail3SixFive);
                setResult(2, returnIntent);
            }else{
                Intent returnIntent = new Intent();
                returnIntent.putExtra("EvalType", evaltype);
                setResult(3, returnIntent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logAuditEvent(int actionType, String TableName, String Note) {
        try {
            // evaluation2.width is logged as the client id, and 0 is used when evaluation2 is
            // null.
            int clientId = evaluation2 != null ? evaluation2.width: 0;
            AuditLogTask mAuditLogTask = new AuditLogTask();
            AuditLogCommonModel model = mAuditLogTask.buildAuditLog(
                    clientId, 0, 0, 0,
                    actionType, ((GlobalData) getApplicationContext()).getLoggedInUser().userId,
                    TableName, null, "DSP_EVALUATION", Note);
            // Opens its own helper at schema version 74 and hands it to the async task, which
            // writes the audit row off the UI thread.
            AppDatabaseHelper appDbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            AuditLogTask mAuditLogAsyncTask = new AuditLogTask(this, appDbHelper, model);
            mAuditLogAsyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure a single "Select" placeholder heads clientRelations. It is inserted only when the
     * list is empty or does not already start with one, so repeated calls add no duplicates.
     */
    private  void addSelectStatusItem(){
        try {
            LinkRecord record = new LinkRecord();
            record.source = "Select";
            record.summary = "";
            record.title = "";
            if (clientRelations != null) {
                if (clientRelations.size() <= 0 || !clientRelations.get(0).source.equalsIgnoreCase("Select")) {
                    clientRelations.add(0, record);
                }
            } else {
                clientRelations = new ArrayList<>();
                clientRelations.add(0, record);
            }
            clientAdapter.setItems(clientRelations);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Stamps the current user and time into the fields that match the title and processing step,
     * and shows them as ": name  timestamp".
     */
    private void updateInfoViews() {
        try {
            if(evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                evaluation.procedureCode = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                evaluation.dosage = getCurrentTimestamp();
                dateField.setText(": " + evaluation.procedureCode + "  " + evaluation.dosage);
            }else if(evaluation2.title.equalsIgnoreCase("OBSERVATION")){
                evaluation.diagnosisCode = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                evaluation.allergy = getCurrentTimestamp();
                completedByText.setText(": " + evaluation.diagnosisCode + "  " + evaluation.allergy);
            }else if(evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
                evaluation.diagnosisCode = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                evaluation.allergy = getCurrentTimestamp();
                assessorText.setText(": " + evaluation.diagnosisCode + "  " + evaluation.allergy);
            }else{
                // For other titles, codec decides which signer field is stamped. An unmatched
                // codec leaves everything unchanged.
                if (evaluation2.codec.equalsIgnoreCase("Sign-Processing")) {
                    evaluation.diagnosisCode = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                    evaluation.allergy = getCurrentTimestamp();
                    completedByText.setText(": " + evaluation.diagnosisCode + "  " + evaluation.allergy);
                } else if ((evaluation2.codec.equalsIgnoreCase("Approve-Processing"))) {
                    // On approval the earlier signer line is only shown from the stored values;
                    // the approver is stamped into procedureCode/dosage.
                    completedByText.setText(": " + evaluation.birthplace + "  " + evaluation.maritalStatus);
                    evaluation.procedureCode = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                    evaluation.dosage = getCurrentTimestamp();
                    dateField.setText(": " + evaluation.procedureCode + "  " + evaluation.dosage);
                } else if ((evaluation2.codec.equalsIgnoreCase("Review-Processing"))) {
                    if (evaluation2 != null) {
                        if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                            // When statusNote is null or completedTasks is empty, the name part is
                            // shown blank.
                            completedByText.setText(": " + (evaluation.statusNote == null || evaluation.completedTasks.equalsIgnoreCase("") ? (""):(evaluation.statusNote)) + "  " + evaluation.completedTasks);
                        } else {
                            completedByText.setText(": " + evaluation.birthplace + "  " + evaluation.maritalStatus);
                        }
                    } else {
                        completedByText.setText(": " + evaluation.birthplace + "  " + evaluation.maritalStatus);
                    }
                    dateField.setText(": " + evaluation.ethnicity + "  " + evaluation.religion);
                    evaluation.reviewedBy = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                    evaluation.frequency = getCurrentTimestamp();
                    assessorText.setText(": " + evaluation.reviewedBy + "  " + evaluation.frequency);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other placeholder helpers, this adds "Select" only when diagnoses is null or
     * empty. A list that already has entries gets no placeholder.
     */
    private void addDefaultDueDateOption(){
        try {
            EvaluationDueDate defaultRecord = new EvaluationDueDate();
            defaultRecord.label = "Select";
            defaultRecord.id = 0;
            defaultRecord.dueDate = "";
            defaultRecord.dueDateRaw = "";

            if ((evaluation.diagnoses == null) || (evaluation.diagnoses.size() == 0)) {
                evaluation.diagnoses = new ArrayList<>();
                evaluation.diagnoses.add(0, defaultRecord);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Prepends one "Select" option with order 0 unless the list already starts with it, then
     * rebinds the activity spinner.
     */
    private void addDefaultActivityOption(){
        try {
            Option2 item2 = new Option2();
            item2.description = "Select";
            item2.order = 0;
            if (evaluation.pendingTasks != null) {
                if (evaluation.pendingTasks.size() <= 0 || !evaluation.pendingTasks.get(0).description.equalsIgnoreCase("Select")) {
                    evaluation.pendingTasks.add(0, item2);
                }
            } else {
                evaluation.pendingTasks = new ArrayList<>();
                evaluation.pendingTasks.add(0, item2);
            }
            activitySpinner.setAdapter(new GenericListAdapter<>(evaluation.pendingTasks));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same placeholder rule as addDefaultActivityOption. The rating spinner is then disabled, so
     * it is for display only here.
     */
    private void addDefaultRatingOption(){
        try {
            Option2 item2 = new Option2();
            item2.description = "Select";
            item2.order = 0;
            if (evaluation.tasks != null) {
                if (evaluation.tasks.size() <= 0 || !evaluation.tasks.get(0).description.equalsIgnoreCase("Select")) {
                    evaluation.tasks.add(0, item2);
                }
            } else {
                evaluation.tasks = new ArrayList<>();
                evaluation.tasks.add(0, item2);
            }
            ratingSpinner.setAdapter(new GenericListAdapter<>(evaluation.tasks));
            ratingSpinner.setEnabled(false);
            ratingSpinner.setPadding(0, 0, rightPadding, 0);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the text in a full-screen dialog. It can be edited only when sampleRate is 1, the
     * evaluation is not a cover and order is not 1; otherwise it is read-only with save hidden.
     */
    public void showFullViewDialog(final String str) {

        dialog = new Dialog(DSPEvaluationActivity.this, com.talbeno.android.digitalagency.R.style.Theme_NoTitle);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setContentView(com.talbeno.android.digitalagency.R.layout.dsp_fullview_layout);

            TextView nameTextView = dialog.findViewById(com.talbeno.android.digitalagency.R.ViewIds.dsp_caseManager_Name);
            nameTextView.setText(evaluation2.caption.toUpperCase(Locale.getDefault()));
            TextView licTextView = dialog.findViewById(com.talbeno.android.digitalagency.R.ViewIds.dsp_caseManager_Agency);
            licTextView.setText(evaluation2.mediaType.toUpperCase(Locale.getDefault()));
            TextView agencyTextView = dialog.findViewById(com.talbeno.android.digitalagency.R.ViewIds.dsp_caseManager_JobTitle);
            agencyTextView.setText(evaluation2.thumbUrl.toUpperCase(Locale.getDefault()));
            TextView evalTextView = dialog.findViewById(com.talbeno.android.digitalagency.R.ViewIds.dsp_eval_EvaluationType);
            evalTextView.setText(evaluation2.source.toUpperCase(Locale.getDefault()));
            TextView titleTextView = dialog.findViewById(com.talbeno.android.digitalagency.R.ViewIds.progressupdate_textView);
            titleTextView.setText(com.talbeno.android.digitalagency.R.string.dsp_final_question);

            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(8000);

            final EditText descriptionEdit = (EditText) dialog.findViewById(com.talbeno.android.digitalagency.R.ViewIds.descriptionfullEditText);
            saveButton2 = (Button) dialog.findViewById(com.talbeno.android.digitalagency.R.ViewIds.save_button);

            descriptionEdit.setText(str);
            // Puts the cursor at the trimmed length. Trailing whitespace in str therefore leaves
            // the cursor before the true end.
            descriptionEdit.setSelection(descriptionEdit.getText().toString().trim().length());
            descriptionEdit.setFilters(fArray);
            if((evaluation2.sampleRate == 1) && (!evaluation2.isCover) && evaluation2.order != 1) {
                descriptionEdit.setLongClickable(true);
                descriptionEdit.setClickable(true);
                descriptionEdit.setFocusable(true);
                descriptionEdit.setEnabled(true);
                descriptionEdit.setFocusableInTouchMode(true);
                // Enables saving after the first edit, then stops listening
                TextWatcher fullviewTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        saveButton2.setClickable(true);
                        saveButton2.setTextColor(Color.WHITE);
                        descriptionEdit.removeTextChangedListener(this);
                    }
                };
                // In the editable case the filters become just angleBracketFilter, which replaces
                // the 8000-character LengthFilter set above.
                descriptionEdit.setFilters(new InputFilter[] {angleBracketFilter});
                descriptionEdit.addTextChangedListener(fullviewTextWatcher);
            } else {
                descriptionEdit.setEnabled(false);
                saveButton2.setVisibility(View.INVISIBLE);
                descriptionEdit.setFocusable(false);
                descriptionEdit.setLongClickable(false);
                descriptionEdit.setClickable(false);
            }
            saveButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitInterview(descriptionEdit.getText().toString().trim());
                }
            });
            final View cancelButton = dialog.findViewById(com.talbeno.android.digitalagency.R.ViewIds.back_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A white save label means the text changed, so the user is prompted (action
                    // 6) instead of losing the edit.
                    int fontColor = saveButton2.getTextColors().getDefaultColor();
                    if (fontColor == Color.WHITE) {
                        showSaveChangesDialog(6,descriptionEdit.getText().toString().trim());
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returns false even for BACK, so the key event is not marked as consumed.
                if(keyCode==KeyEvent.KEYCODE_BACK)
                {
                    int fontColor = saveButton2.getTextColors().getDefaultColor();
                    if (fontColor == Color.WHITE) {
                        showSaveChangesDialog(6,descriptionEdit.getText().toString().trim());
                    } else {
                        dialog.dismiss();
                    }
                }
                return false;
                }
            });
            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog closes it and shows a generic error alert.
            dialog.dismiss();
            AppUtils appUtils = new AppUtils();
            appUtils.showFinishAlert(DSPEvaluationActivity.this,getString(com.talbeno.android.digitalagency.R.string.alert_title),getString(com.talbeno.android.digitalagency.R.string.unexpectederror));
        }
    }

    @Override
    public void showAlertMessage(String errorMessage) {
        try {
            // Null or empty messages are ignored, so callers may pass a validation result without
            // checking it first.
            if(!nullToEmpty(errorMessage).equalsIgnoreCase("")){
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(DSPEvaluationActivity.this,getString(com.talbeno.android.digitalagency.R.string.alert_title),errorMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
