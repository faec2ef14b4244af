package com.talbeno.android.dsp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import model.BillingInfo;
import app.model.ClientProfile;
import app.model.EvaluationDueDate;
import app.model.Option2;
import app.model.Preview;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.auth.AuthDialog;
import dsp.assessment.ui.CaseManagerHeaderFragment;

import adapter3.SelectionListener;
import callback.ActivityCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DSPEvaluationActivity extends LogoutAlarmActivity implements
        SelectionListener, UpdateReceiver.ConnectionListener, ActivityCallback {

    private Preview evaluation2 = null;
    private Calendar calendar = null;
    private ClientProfile evaluation = null;
    private long hireDateMillis = 0;

    private LinearLayout contentLayout;
    private RelativeLayout footerLayout;

    private EditText dateEditText = null,
            employmentTypeEdit = null,
            selfDateEditText = null,
            hireDateEditText = null,
            agencyField = null,
            answerFiveEditText = null,
            observationDateEdit = null,
            observationDateEdit2 = null,
            writtenRelationshipEditText = null,
            writtenStatusEditText = null,
            codeEdit = null,
            finalQuestionEdit2 = null,
            commentEdit = null,
            dateFieldTwo = null,
            dateFieldThree = null,
            dateField = null ,
            dateFieldFour = null ,interviewDateEditText = null, appointedDateEditText = null;


    private ExpandableHeightListView expandableList = null;

    private ImageButton actionButton = null, homeButton = null, cancelButton = null;

    private Button narrativeButton = null,  acknowledgeButton = null, saveButton = null, summaryButton = null;
    private TextView completedByText = null, statusText = null, acknowledgedByText = null,
            assessorText = null;


    private int lastSelection = 0;
    private Spinner ratingSpinner = null, activitySpinner = null,
            statusSpinner = null, reasonSpinner = null, selfSpinner = null, interviewStatusSpinner = null;

    private Spinner annualScoreSpinner = null;
    private Boolean  alertShown;

    private BillingInfo photoInfo = null;

    private CheckBox checkBox = null, checkBox2 = null;

    // Shows the functions button with the action allowed in the document's current state, or hides it.
    private void updateFunctionsButton() {

        // Nothing is guarded for null here: a null evaluation2, evaluation, photoInfo or
        // acknowledgeButton throws inside the try, and the catch only prints it, so the button
        // keeps whatever visibility it had before.
        try {
            // A null action for the current codec hides the button, because control drops through
            // to the GONE call at the end.
            String buttonText = getStatusAction(evaluation2.codec);
            if (buttonText != null) {
                // Order 1 and every other order follow separate rule sets, so the same title can
                // show a different label depending on order.
                if(evaluation2.order == 1) {
                    // For an observation at order 1, a "Sign" action is shown with the label
                    // "Approve" instead of "Sign".
                    if(evaluation2.title.equalsIgnoreCase("OBSERVATION")){
                        if (buttonText.equalsIgnoreCase("Sign")) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Approve");
                            return;
                        }
                    }
                    else if (evaluation2.priority == photoInfo.priority &&
                            evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") &&
                            evaluation.serviceType != null && !evaluation.serviceType.equalsIgnoreCase("") &&
                            nullToEmpty(evaluation.language).equalsIgnoreCase("") &&
                            nullToEmpty(evaluation.frequency).equalsIgnoreCase("") &&
                            evaluation2.getFlags() == 1) {
                        acknowledgeButton.setVisibility(View.VISIBLE);
                        acknowledgeButton.setText("Acknowledge");
                        // When a refresh token is present, this branch does not return, so control
                        // reaches the GONE call and the button made visible just above ends up
                        // hidden.
                        if (evaluation.getRefreshToken() == null || evaluation.getRefreshToken().isEmpty())
                            return;
                    }
                    else if (evaluation2.priority == photoInfo.priority &&
                            evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL") &&
                            evaluation.getSessionId() != null && !evaluation.getSessionId().equalsIgnoreCase("") &&
                            nullToEmpty(evaluation.maritalStatus).equalsIgnoreCase("") &&
                            nullToEmpty(evaluation.allergy).equalsIgnoreCase("") &&
                            evaluation2.getFlags() == 1) {
                        acknowledgeButton.setVisibility(View.VISIBLE);
                        acknowledgeButton.setText("Acknowledge");
                        // As with the written tool, a non-empty refresh token falls through and
                        // hides the button again.
                        if (evaluation.getRefreshToken() == null || evaluation.getRefreshToken().isEmpty())
                            return;
                    }
                    else if (buttonText.equalsIgnoreCase("Approve")) {
                        acknowledgeButton.setVisibility(View.VISIBLE);

                        acknowledgeButton.setText(buttonText);

                        return;
                    }
                }
                else {
                    // For orders other than 1, the cover flag controls the label: a self
                    // evaluation shows Approve only when isCover is true.
                    if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                        if (evaluation2.isCover && buttonText.equalsIgnoreCase("Approve")) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText(buttonText);
                            return;
                        }
                    }
                    else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                        // Observations show Approve only when the document is not a cover and the
                        // action is "Sign", which is again relabelled as "Approve".
                        if (!evaluation2.isCover && buttonText.equalsIgnoreCase("Sign")) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Approve");
                            return;
                        }
                    } else if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                        // The first Review case needs a refresh token and flags equal to 1; the
                        // second needs a service type and flags equal to 0.
                        if (!evaluation2.isCover && evaluation.getRefreshToken() != null &&
                                !evaluation.getRefreshToken().equalsIgnoreCase("") && evaluation2.getFlags() == 1) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Review");
                            // Review stays visible only when both frequency and language are
                            // empty; if either has a value, control falls through and the button
                            // is hidden.
                            if ((evaluation.frequency == null || evaluation.frequency.isEmpty())
                                    && (evaluation.language == null || evaluation.language.isEmpty()))
                                return;
                        } else if (!evaluation2.isCover && evaluation.serviceType != null &&
                                   !evaluation.serviceType.equalsIgnoreCase("") && evaluation2.getFlags() == 0) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Review");
                            if ((evaluation.frequency == null || evaluation.frequency.isEmpty())
                                    && (evaluation.language == null || evaluation.language.isEmpty()))
                                return;
                        } else if (evaluation2.priority == photoInfo.priority &&
                                evaluation.serviceType != null && !evaluation.serviceType.equalsIgnoreCase("") &&
                                nullToEmpty(evaluation.language).equalsIgnoreCase("") &&
                                nullToEmpty( evaluation.frequency).equalsIgnoreCase("") &&
                                evaluation2.getFlags() == 1 ) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Acknowledge");
                            if (evaluation.getRefreshToken() == null || evaluation.getRefreshToken().isEmpty())
                                return;
                        }
                    }
                    else if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        // These interview branches mirror the written-tool ones, using the session
                        // id, allergy and marital status in place of service type, frequency and
                        // language.
                        if (!evaluation2.isCover && evaluation.getRefreshToken() != null &&
                                !evaluation.getRefreshToken().equalsIgnoreCase("") && evaluation2.getFlags() == 1) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Review");
                            if ((evaluation.allergy == null || evaluation.allergy.isEmpty()) &&
                                    (evaluation.maritalStatus == null || evaluation.maritalStatus.isEmpty()))
                                return;
                        } else if (!evaluation2.isCover && evaluation.getSessionId() != null &&
                                !evaluation.getSessionId().equalsIgnoreCase("") && evaluation2.getFlags() == 0) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Review");
                            if ((evaluation.allergy == null || evaluation.allergy.isEmpty()) &&
                                    (evaluation.maritalStatus == null || evaluation.maritalStatus.isEmpty()))
                                return;
                        } else if (evaluation2.priority == photoInfo.priority && evaluation.getSessionId() != null &&
                                !evaluation.getSessionId().equalsIgnoreCase("") &&
                                nullToEmpty( evaluation.maritalStatus).equalsIgnoreCase("") &&
                                nullToEmpty( evaluation.allergy).equalsIgnoreCase("") && evaluation.getExpiresIn() == 1) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Acknowledge");
                            if (evaluation.getRefreshToken() == null || evaluation.getRefreshToken().isEmpty())
                                return;
                        }
                    }
                    else {
                        // Any title not listed above shows the raw action text for the codec
                        // unchanged.
                        acknowledgeButton.setVisibility(View.VISIBLE);
                        acknowledgeButton.setText(buttonText);
                        return;
                    }
                }
            }
            // This is reached when no branch returned, including every visible-then-fall-through
            // case above, so those end up hidden.
            acknowledgeButton.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the date in calendar to the field that eventID names; range fields are checked
     * against their partner field first, and a rejected date is not written.
     */
    private void pickDate(int eventID) {

        try {
            String updateDateString = "";
            // Locale.US keeps the month-day-year digits ASCII whatever the device locale, so the
            // text parses the same way the validators expect; for example, 5 March 2024 becomes
            // "03-05-2024".
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
            // The calendar field must already hold the picked date before this is called; it is
            // read here but never set.
            if (eventID == R.id.dsp_eval_dateEditText) {
                updateDateString = sdf.format(calendar.getTime());
                dateEditText.setText(updateDateString);
            } else if(eventID == R.id.dsp_eval_date_appointedEditText) {
                updateDateString = sdf.format(calendar.getTime());
                appointedDateEditText.setText(updateDateString);
            } else if (eventID == R.id.dsp_eval_RatingPrdFromEditText) {
                // The start date is validated against the end field's current text, which may be
                // empty if no end date has been picked yet.
                String startDate = sdf.format(calendar.getTime());

                String endDate = answerFiveEditText.getText().toString();
                String data = validatePeriodDates(startDate, endDate);
                if (!data.equals("")) {

                    // alertShown is set only on failed range checks here, but the hire-date branch
                    // sets it before validating.
                    alertShown = true;
                    new AppUtils().showAlert(DSPEvaluationActivity.this, data);
                    return;
                }
                else {
                    updateDateString = sdf.format(calendar.getTime());
                    agencyField.setText(updateDateString);
                }
            } else if (eventID == R.id.dsp_eval_RatingPrdToEditText) {
                // The end date is checked against the start field's text, so choosing the start
                // date first allows the range check to work.
                String fromDate = agencyField.getText().toString();
                String toDate = sdf.format(calendar.getTime());
                String data = validateRatingPeriodRange(fromDate,toDate);
                if (!data.equals("")) {
                    alertShown= true;
                    new AppUtils().showAlert(DSPEvaluationActivity.this, data);
                    return;
                }
                else {
                    updateDateString = sdf.format(calendar.getTime());
                    answerFiveEditText.setText(updateDateString);
                }
            } else if (eventID == R.id.dps_eval_Goal_hireDate) {
                // Hire date is the only field that also records milliseconds, and it does so only
                // after validation passes.
                alertShown = true;
                updateDateString = sdf.format(calendar.getTime());
                String data = validateDates(updateDateString );
                if (!data.equals("")) {
                    new AppUtils().showAlert(DSPEvaluationActivity.this, data);
                    return;
                }
                hireDateEditText.setText(sdf.format(calendar.getTime()));
                // hireDateMillis keeps the exact picked instant, while the text field holds only
                // the day.
                hireDateMillis = calendar.getTimeInMillis();
            } else if (eventID == R.id.dsp_eval_date_interviewdEditText) {
                updateDateString = sdf.format(calendar.getTime());
                interviewDateEditText.setText(updateDateString);
            }
            else if (eventID == R.id.dsp_eval_start_date_interviewdEditText) {
                // The interview start and end fields use the same paired checks as the rating
                // period fields.
                String startDate = sdf.format(calendar.getTime());

                String endDate = dateFieldThree.getText().toString();

                String data = validatePeriodDates(startDate, endDate);
                if (!data.equals("")) {
                    alertShown = true;
                    new AppUtils().showAlert(DSPEvaluationActivity.this, data);
                    return;
                }
                else {
                    updateDateString = sdf.format(calendar.getTime());
                    dateFieldTwo.setText(updateDateString);
                }
            }
            else if (eventID == R.id.dsp_eval_end_date_interviewdEditText) {
                String fromDate = dateFieldTwo.getText().toString();
                String toDate = sdf.format(calendar.getTime());

                String data = validateRatingPeriodRange(fromDate, toDate);
                if (!data.equals("")) {
                    alertShown = true;
                    new AppUtils().showAlert(DSPEvaluationActivity.this, data);
                    return;
                }
                else {
                    updateDateString = sdf.format(calendar.getTime());
                    dateFieldThree.setText(updateDateString);
                }
            }
            else if (eventID == R.id.dsp_eval_Observation_date_EditText) {
                updateDateString = sdf.format(calendar.getTime());
                observationDateEdit.setText(updateDateString);
            }
            else if (eventID == R.id.dsp_eval_date_SelfEditText) {
                updateDateString = sdf.format(calendar.getTime());
                selfDateEditText.setText(updateDateString);
            }
            // Save is enabled only when the whole form validates, which covers every field and not
            // just the one just set; nothing here disables it on failure.
            String data = buildValidationErrors();
            if(data.equals("")) {
                enableSaveButton();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saving as a draft needs codec "Draft" and a save button whose text is white, so the text
     * colour works as the enabled flag; if either is missing, the auth dialog is shown instead.
     */
    private void saveDraft() {
        if (!evaluation2.codec.equals("") && evaluation2.codec.equals("Draft")
                && saveButton.getTextColors().getDefaultColor() == Color.WHITE) {

            String data = buildValidationErrors();
            if (!data.equals("")) {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,
                        getString(R.string.alert_title), data);
                return;
            } else {
                // lastSelection is set before the task starts, so it is already 1 even if the save
                // later fails.
                lastSelection = 1;
                ClientProfile updatedInfo = new ClientProfile();
                updatedInfo.clientId = evaluation.clientId;
                updatedInfo.medicaidId = evaluation2.source;
                updatedInfo.revision = evaluation2.durationMs;

                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    // The spinner casts assume each adapter holds Option2 items; any other item
                    // type throws a ClassCastException that is not caught here.
                    updatedInfo.score = ((Option2) ratingSpinner.getSelectedItem()).id;
                    updatedInfo.length = ((Option2) activitySpinner.getSelectedItem()).id;
                    updatedInfo.weight = ((Option2) interviewStatusSpinner.getSelectedItem()).id;
                    updatedInfo.firstName = interviewDateEditText.getText().toString().trim();
                    updatedInfo.street = dateFieldTwo.getText().toString().trim();
                    updatedInfo.city = dateFieldThree.getText().toString().trim();
                    updatedInfo.admitDate = codeEdit.getText().toString().trim();
                    updatedInfo.dischargeDate = finalQuestionEdit2.getText().toString().trim();
                    // Any absent value is stored as a single space instead of null; statusNote
                    // joins the two name fields with a space, for example "Ann" and "Lee" give
                    // "Ann Lee".
                    updatedInfo.sortOrder = evaluation == null ? 0 : evaluation.sortOrder;
                    updatedInfo.status = checkBox2.isChecked()? 1 : 0;

                    updatedInfo.lastName = evaluation != null && evaluation.lastName != null? evaluation.lastName : " ";
                    updatedInfo.endDate = evaluation != null && evaluation.endDate != null? evaluation.endDate : " ";
                    updatedInfo.statusNote = updatedInfo.admitDate + " " + updatedInfo.dischargeDate ;
                }
                else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    updatedInfo.firstName = selfDateEditText.getText().toString().trim();
                    // The self-evaluation due value comes from an EvaluationDueDate item, not
                    // Option2.
                    updatedInfo.maxRetries = ((EvaluationDueDate)selfSpinner.getSelectedItem()).value;
                    updatedInfo.lastName = evaluation != null && evaluation.lastName != null? evaluation.lastName : " ";

                }
                else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                    updatedInfo.firstName = observationDateEdit.getText().toString().trim();
                    updatedInfo.lastName = evaluation != null && evaluation.lastName != null? evaluation.lastName : " ";
                    updatedInfo.endDate = evaluation != null && evaluation.endDate != null ? evaluation.endDate : " ";
                }
                else {
                    // The default branch covers every other title and reads the general date,
                    // rating period, work type and hire date fields.
                    updatedInfo.lastName = appointedDateEditText.getText().toString().trim();
                    updatedInfo.firstName = dateEditText.getText().toString().trim();
                    updatedInfo.street = agencyField.getText().toString().trim();
                    updatedInfo.city = answerFiveEditText.getText().toString().trim();
                    updatedInfo.state = employmentTypeEdit.getText().toString().trim();
                    updatedInfo.dateOfBirth = hireDateEditText.getText().toString().trim();
                    updatedInfo.weight = ((Option2) statusSpinner.getSelectedItem()).id;

                    // Only INITIAL, ANNUAL and ANNUAL_NARRATIVE_PORTFOLIO carry a due value; every
                    // other title sends 0.
                    if((evaluation2.title.equalsIgnoreCase("INITIAL")) || (evaluation2.title.equalsIgnoreCase("ANNUAL")) ||
                            (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO"))) {
                        updatedInfo.maxRetries = ((EvaluationDueDate)annualScoreSpinner.getSelectedItem()).value;
                    }
                    else {
                        updatedInfo.maxRetries = 0;
                    }
                }

                // The activity is passed in twice, once for each callback role the task expects.
                EvaluationSaveTask task = new EvaluationSaveTask(evaluation,
                        updatedInfo, 1, null,
                        this, this, null, evaluation2);

                task.execute();
            }
        }
        else {
            AuthDialog dialog = new AuthDialog(this, this, 0);
            dialog.showAuthDialog();
        }
    }

    private void showMainFragment() {

        // The fragment is added only when the layout has a container for it.
        if (findViewById(R.id.dsp_eval_main_fragment)
                != null) {

            try {
                Fragment details = new CaseManagerHeaderFragment();
                Bundle args = new Bundle();
                // The key is the class's toString(), which includes the "class " prefix, so the
                // reader must use the same expression.
                args.putParcelable(Preview.class.toString(),
                        evaluation2);
                details.setArguments(args);

                // Every call adds a new fragment and never replaces one, so calling this more than
                // once stacks duplicates in the container.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.dsp_eval_main_fragment, details)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Scales the first two values to their share of a full circle, in degrees.
    private float[] normalizeAngles(float[] pieChartPercentages) {

        try {
            float sum = 0.0f;
            for (int i = 0; i < 2; i++) {
                sum += pieChartPercentages[i];
            }

            for (int i = 0; i < 2; i++) {
                pieChartPercentages[i] = (pieChartPercentages[i] / sum)
                        * 360;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The input array is changed in place and returned.
        return pieChartPercentages;
    }

    /**
     * Any view missing from the layout is left null, and the cast fails only when the id points to
     * a view of a different type.
     */
    private void bindViews() {

        try {
            expandableList = (ExpandableHeightListView) findViewById(R.id.dsp_eval_goals_listview);
            dateEditText = (EditText) findViewById(R.id.dsp_eval_dateEditText);
            hireDateEditText = (EditText) findViewById(R.id.dps_eval_Goal_hireDate);
            appointedDateEditText = (EditText) findViewById(R.id.dsp_eval_date_appointedEditText);
            summaryButton = (Button) findViewById(R.id.dsp_eval_date_SummaryButton);
            agencyField = (EditText) findViewById(R.id.dsp_eval_RatingPrdFromEditText);
            answerFiveEditText = (EditText) findViewById(R.id.dsp_eval_RatingPrdToEditText);
            saveButton = (Button) findViewById(R.id.dsp_eval_Save_Button);
            cancelButton = (ImageButton) findViewById(R.id.dsp_eval_goal_ConnectionImageButton);
            acknowledgeButton = (Button) findViewById(R.id.dsp_eval_FunctionsButton);
            completedByText = (TextView) findViewById(R.id.dsp_eval_goals_SignedByTextView);
            statusText = (TextView) findViewById(R.id.dsp_eval_goals_DocStatusTextView);
            acknowledgedByText = (TextView) findViewById(R.id.dsp_eval_goals_ApprovedByTextView);
            assessorText = (TextView) findViewById(R.id.dsp_eval_goals_ReviewedByTextView);
            employmentTypeEdit = (EditText) findViewById(R.id.dsp_eval_WorkTypeEditText);
            homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);
            actionButton = (ImageButton) findViewById(R.id.dsp_delete_btn);
            selfDateEditText = (EditText) findViewById(R.id.dsp_eval_date_SelfEditText);
            narrativeButton = (Button) findViewById(R.id.dsp_eval_NarrativeButton);
            annualScoreSpinner = (Spinner) findViewById(R.id.dsp_eval_DueSpinner);
            statusSpinner = (Spinner) findViewById(R.id.dsp_eval_StatusSpinner);
            commentEdit = (EditText) findViewById(R.id.dsp_eval_location_EditText);
            ratingSpinner = (Spinner) findViewById(R.id.dsp_eval_relationshipSpinner);
            activitySpinner = (Spinner) findViewById(R.id.dsp_eval_person_suppotered_Spinner);
            interviewStatusSpinner = (Spinner) findViewById(R.id.dsp_eval_StatusSpinner_Interview);

            interviewDateEditText = (EditText) findViewById(R.id.dsp_eval_date_interviewdEditText);
            checkBox2 = (CheckBox) findViewById(R.id.dsp_self_directive_chkbox);
            dateFieldTwo = (EditText) findViewById(R.id.dsp_eval_start_date_interviewdEditText);
            dateFieldThree = (EditText) findViewById(R.id.dsp_eval_end_date_interviewdEditText);
            reasonSpinner = (Spinner) findViewById(R.id.dsp_eval_contactSpinner);
            codeEdit = (EditText) findViewById(R.id.dsp_eval_first_name_interviewdEditText);
            finalQuestionEdit2 = (EditText) findViewById(R.id.dsp_eval_last_name_interviewdEditText);
            observationDateEdit = (EditText) findViewById(R.id.dsp_eval_Observation_date_EditText);
            observationDateEdit2 = (EditText) findViewById(R.id.dsp_eval_observation_location_EditText);

            dateField = (EditText) findViewById(R.id.dsp_eval_written_eval_date);
            dateFieldFour = (EditText) findViewById(R.id.dsp_eval_written_person_EditText);
            writtenRelationshipEditText = (EditText) findViewById(R.id.dsp_eval_relationship_WrittenEditText);
            writtenStatusEditText = (EditText) findViewById(R.id.dsp_eval_status_WrittenEditText);
            checkBox = (CheckBox) findViewById(R.id.dsp_self_directive_written_chkbox);
            selfSpinner = (Spinner) findViewById(R.id.dsp_eval_DueSpinner_Self);
            contentLayout = (LinearLayout) findViewById(R.id.interview_status_label);
            footerLayout = (RelativeLayout)findViewById( R.id.dsp_eval_StatusSpinner_Interview_Layout);

        }        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This lets the blank-field checks above treat null and "" as the same.
     */
    private String nullToEmpty(String param) {
        if (param == null)
            return "";
        return param;
    }
}
