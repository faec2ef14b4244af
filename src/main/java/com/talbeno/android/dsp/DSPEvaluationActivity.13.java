package com.talbeno.android.dsp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import callback.ActivityCallback;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import common.AppUtils;
import app.sync.LogoutAlarmActivity;
import java.util.ArrayList;
import adapter3.SelectionListener;
import model.BillingInfo;
import app.model.ClientProfile;
import app.model.LinkRecord;
import app.model.Option2;
import app.model.Preview;

/**
 * Evaluation detail screen. A finished EvaluationLoadTask picks which form section to show from
 * evaluation2.title, fills it from evaluation, and sets edit mode, status text and the action
 * button.
 */
public class DSPEvaluationActivity extends LogoutAlarmActivity
        implements SelectionListener, UpdateReceiver.ConnectivityListener, ActivityCallback {
    // Private members.
    private Preview evaluation2 = null;
    private GoalsAdapter itemAdapter = null;
    private ExpandableHeightListView expandableList = null;
    ClientRelationAdapter optionAdapter;
    private EditText dateEditText = null, selfDateEditText = null, appointedDateEditText = null, hireDateEditText = null, agencyField = null, answerFiveEditText = null, observationDateEdit = null,
            observationDateEdit2 = null, detailOneEdit = null, detailTwoEdit = null, codeEdit = null, finalQuestionEdit2 = null,
            commentEdit = null;
    private Spinner reasonSpinner = null;
    private EditText dateField = null;
    private EditText dateFieldTwo = null, dateFieldThree = null, dateFieldFour = null;
    private CheckBox checkBox = null;
    private ClientProfile evaluation = null;
    private long lastUpdateTime = 0;

    private Button narrativeButton = null;
    private TextView completedByText = null, statusText = null, acknowledgedByText = null, assessorText = null;
    private EditText employmentTypeEdit = null;

    private int lastSelection = 0;
    private String cachedText = null;
    private ImageButton homeButton = null;
    private BillingInfo photoInfo = null;
    private ImageButton actionButton = null;

    private Spinner ratingSpinner = null, activitySpinner = null;
    private CheckBox checkBox2 = null;
    private EditText interviewDateEditText = null;
    private int selectedPosition = 0;
    private Spinner statusSpinner = null, annualScoreSpinner = null, interviewStatusSpinner = null, selfSpinner = null;
    private int errorCode = 0;
    private int dueSelectCount = 0;
    private int otherIndex = 0;
    /**
     * These are boxed Boolean, so they start as null. Reading detailsLoaded in an if unboxes it
     * and throws NullPointerException unless it was assigned first.
     */
    private Boolean detailsLoaded, checkboxPending;
    private Boolean isTablet;
    private ArrayList<Option2> ratingList;
    private ArrayList<LinkRecord> clientRelations;
    private Boolean datesChanged;
    private final String baseTitle;

    /**
     * Re-validates the form whenever the watched text changes.
     */
    private class CommentWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // An empty string from buildValidationErrors means there are no errors. Anything
                // else keeps Save disabled.
                if (buildValidationErrors().equals("")) {
                    enableSaveButton();
                }else {
                    disableSaveButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Shows the evaluation once the background work has finished.
     */
    private class EvaluationLoadTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;

        /**
         * Show the details for the evaluation that was chosen.
         * @param string Possible error string
         */
        @Override
        protected void onPostExecute(String string) {
            // The dialog is dismissed before any result is handled, so it also closes when there
            // is an error.
            super.onPostExecute(string);

            // Try to dismiss the dialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Show any error, or show the rest.
            if (string != null) {

                new AppUtils().showFinishAlert(DSPEvaluationActivity.this, DSPEvaluationActivity.this
                        .getString(R.string.alert_title), string);
                return;
            } else {
                // Java evaluates && before ||, so each line is its own case. Edit mode is forced
                // to 0 when weight is 5, or when it is a cover with weight 2, or when it is an
                // INTERVIEW_TOOL with both device id and refresh token set. The last clause has no
                // editMode check: order 1 with weight not 1 also gives 0.
                if (evaluation2.editMode == 1 && evaluation.weight == 5
                        || evaluation2.editMode == 1 && evaluation2.isCover && evaluation.weight == 2
                        || evaluation2.editMode == 1 && evaluation.getDeviceId() != null && !evaluation.getDeviceId().equalsIgnoreCase("") &&
                        evaluation.getRefreshToken() != null && !evaluation.getRefreshToken().equalsIgnoreCase("") &&
                        evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL") || evaluation2.order == 1 && evaluation.weight != 1) {
                    evaluation2.editMode = 0;
                }
                else if (evaluation2.editMode == 1) {
                    evaluation2.editMode = 1;
                }
                else {
                    evaluation2.editMode = 0;
                }

                findViewById(R.id.dsp_eval_EvaluationBaseLinearLayout).setVisibility(View.VISIBLE);
                // Each title shows only its own basic-info layout and hides the others.
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    // Any exception while the interview section is filled is caught below and only
                    // logged. The later steps outside this try still run.
                    try {
                        findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                        //goals
                        findViewById(R.id.dsp_eval_goals_ApprovedByLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.VISIBLE);

                        TextView acknowledgedBy = (TextView) findViewById(R.id.dsp_eval_goals_ApprovedByText);
                        acknowledgedBy.setText("Acknowledged By");
                        TextView completedBy = (TextView) findViewById(R.id.dsp_eval_goals_SignedByText);
                        completedBy.setText("Completed By");
                        TextView reviewedBy = (TextView) findViewById(R.id.reviewer_signtext);
                        reviewedBy.setText("Reviewed By");

                        // nullToEmpty makes a null token or session id read as missing, so the
                        // label falls back to ": ".
                        if (!nullToEmpty(evaluation.getToken()).equalsIgnoreCase("") &&
                                !nullToEmpty(evaluation.getSessionId()).equalsIgnoreCase(""))
                            completedByText.setText(": " + evaluation.getToken() + "  " + evaluation.getSessionId());
                        else completedByText.setText(": ");
                        if (!nullToEmpty(evaluation.getDeviceId()).equalsIgnoreCase("") &&
                                !nullToEmpty(evaluation.getRefreshToken()).equalsIgnoreCase(""))
                            acknowledgedByText.setText(": " + evaluation.getDeviceId() + "  " + evaluation.getRefreshToken());
                        else acknowledgedByText.setText(": ");
                        //set assessor info
                        if (evaluation.durationDays == 1) {
                            String allergy = "";
                            String diag = "";
                            // The null check is on diagnosisCode, but the emptiness check is on
                            // allergy. If allergy is null this throws, and the catch below ends
                            // the rest of the interview setup.
                            if (evaluation.diagnosisCode != null && !evaluation.allergy.equalsIgnoreCase(""))
                                diag = evaluation.diagnosisCode;
                            allergy = evaluation.allergy;
                            assessorText.setText(": " + diag + "  " + allergy);
                        } else {
                            String diag = "";
                            String hireDate = "";
                            if (evaluation.birthplace != null && !evaluation.maritalStatus.equalsIgnoreCase(""))
                                diag = evaluation.birthplace;
                            hireDate = evaluation.maritalStatus;
                            assessorText.setText(": " + diag + "  " + hireDate);
                        }
                        narrativeButton.setText(getString(R.string.dsp_final_question));

                        // The default entries have to be in the lists before the adapters are
                        // built and selections are looked up, because the index helpers work on
                        // those lists.
                        addDefaultRatingOption();

                        filterOptions();

                        addDefaultActivityOption();
                        interviewStatusSpinner.setAdapter(new GenericAdapter(ratingList));
                        activitySpinner.setAdapter(new GenericAdapter(evaluation.pendingTasks));
                        ratingSpinner.setSelection(findRatingIndex(evaluation.score));
                        interviewStatusSpinner.setSelection(findSelectedRatingIndex());
                        int position = findSelectedOptionIndex();
                        // Position 0 is left as the default selection, so a result of 0 or less
                        // does not move the spinner.
                        if (position > 0) activitySpinner.setSelection(position);
                        interviewDateEditText.setText(evaluation.firstName);
                        codeEdit.setText(evaluation.street);
                        detailTwoEdit.setText(evaluation.city);
                        if (evaluation.status == 1) checkBox2.setChecked(true);
                        else checkboxPending = true;

                        if (clientRelations != null && clientRelations.size() > 0) {
                            // The reason spinner is unlocked only for editable, non-cover, order-0
                            // evaluations whose activity is not the "Select" placeholder.
                            if ((evaluation.weight != 5 && !evaluation2.isCover && evaluation2.order == 0) && (!((Option2) activitySpinner.getSelectedItem()).description.equals("Select"))) {
                                reasonSpinner.setClickable(true);
                                reasonSpinner.setEnabled(true);
                                reasonSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            }
                            LinkRecord selectOption = new LinkRecord();
                            selectOption.summary = "";
                            selectOption.title = "";
                            selectOption.source = "Select";
                            // The "Select" placeholder goes in at index 0 only once, so filling
                            // the form again does not add it twice. The index found after this
                            // counts the placeholder.
                            if (clientRelations != null && !clientRelations.get(0).source.equalsIgnoreCase("Select")) {
                                clientRelations.add(0, selectOption);
                            }
                            optionAdapter.updateItems(clientRelations);
                            int selectedReason = findOtherItemIndex();
                            reasonSpinner.setSelection(selectedReason);
                            if (!evaluation2.isCover) {
                                // Option order 5 uses the stored name fields directly, whatever
                                // reason is chosen.
                                if ((((Option2) interviewStatusSpinner.getSelectedItem()).order) == 5) {
                                    detailOneEdit.setText(evaluation.lastName);
                                    finalQuestionEdit2.setText(evaluation.dischargeDate);
                                } else {
                                    // Choosing "Other" lets the user type the names. The stored
                                    // values are loaded only the first time, guarded by
                                    // detailsLoaded. Any other reason fills the names from the
                                    // relation and locks them.
                                    if (clientRelations.get(selectedReason).source.equalsIgnoreCase("Other")) {
                                        enableNameFields(true);
                                        if (detailsLoaded) {
                                            detailOneEdit.setText(evaluation.lastName);
                                            finalQuestionEdit2.setText(evaluation.dischargeDate);
                                            detailsLoaded = false;
                                        }
                                    } else {
                                        detailOneEdit.setText(clientRelations.get(selectedReason).summary);
                                        finalQuestionEdit2.setText(clientRelations.get(selectedReason).title);
                                        disableNameFields();
                                    }
                                    // While the reason is still "Select", the rating cannot be
                                    // chosen and is reset to its first item.
                                    if (clientRelations.get(selectedReason).source.equalsIgnoreCase("Select")) {
                                        ratingSpinner.setClickable(false);
                                        ratingSpinner.setEnabled(false);
                                        ratingSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                        ratingSpinner.setSelection(0);
                                    } else {
                                        ratingSpinner.setClickable(true);
                                        ratingSpinner.setEnabled(true);
                                        ratingSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                                        ratingSpinner.setSelection(findRatingIndex(clientRelations.get(selectedReason).id));
                                    }
                                }
                            } else {
                                if (clientRelations.get(selectedReason).source.equalsIgnoreCase("Other")) {
                                    if (detailsLoaded) {
                                        detailOneEdit.setText(evaluation.lastName);
                                        finalQuestionEdit2.setText(evaluation.dischargeDate);
                                        detailsLoaded = false;
                                    }
                                } else {
                                    detailOneEdit.setText(clientRelations.get(selectedReason).summary);
                                    finalQuestionEdit2.setText(clientRelations.get(selectedReason).title);
                                    disableNameFields();
                                }
                            }
                        } else {
                            // When there are no relations, the list is rebuilt with exactly two
                            // entries: "Select" at 0 and "Other" at 1.
                            LinkRecord selectOption = new LinkRecord();
                            selectOption.source = "Select";
                            selectOption.summary = "";
                            selectOption.title = "";
                            clientRelations = new ArrayList<LinkRecord>();

                            LinkRecord option = new LinkRecord();
                            option.summary = "";
                            option.title = "";
                            option.source = "Other";

                            if (clientRelations != null && clientRelations.size() == 0) {
                                clientRelations.add(0, selectOption);
                                clientRelations.add(1, option);
                            }
                            optionAdapter.updateItems(clientRelations);

                            int selectedReason = findOtherItemIndex();
                            // otherIndex is reset after the lookup. The selection uses the index
                            // that was found.
                            otherIndex = 0;
                            reasonSpinner.setSelection(selectedReason);
                            if (clientRelations.get(selectedReason).source.equalsIgnoreCase("Other")) {
                                reasonSpinner.setClickable(true);
                                reasonSpinner.setEnabled(true);
                                reasonSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);

                                ratingSpinner.setClickable(true);
                                ratingSpinner.setEnabled(true);
                                ratingSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);

                                detailOneEdit.setText(evaluation.lastName);
                                finalQuestionEdit2.setText(evaluation.dischargeDate);
                                enableNameFields(false);
                            }
                        }
                        detailOneEdit.addTextChangedListener(new CommentWatcher());
                        finalQuestionEdit2.addTextChangedListener(new CommentWatcher());
                        if (evaluation2.isCover) {
                        }
                        // The status label takes the furthest stage that has data. The order of
                        // the checks is Reviewed, then Review-Processing, then Acknowledged, then
                        // Completed. If none match, codec keeps its earlier value.
                        if(evaluation.maritalStatus!=null && !evaluation.maritalStatus.equalsIgnoreCase("")){
                            evaluation2.codec = "Reviewed";
                        }else if(evaluation.allergy!=null && !evaluation.allergy.equalsIgnoreCase("")){
                            evaluation2.codec = "Review-Processing";
                        }
                        else if(evaluation.getRefreshToken()!=null && !evaluation.getRefreshToken().equalsIgnoreCase("")){
                            evaluation2.codec = "Acknowledged";
                        }
                        else if(evaluation.getSessionId()!=null && !evaluation.getSessionId().equalsIgnoreCase("")){
                            evaluation2.codec = "Completed";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.VISIBLE);
                    selfDateEditText.setText(evaluation.firstName);
                    findViewById(R.id.dsp_eval_goals_SignedByLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.GONE);
                    addDefaultDueDateOption();
                    selfSpinner.setAdapter(new GenericAdapter(evaluation.diagnoses));
                    selfSpinner.setSelection(findSelectedScoreIndex());
                } else if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_Observation_LinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicWrittenLinearLayout).setVisibility(View.VISIBLE);
                    dateField.setText(evaluation.firstName);
                    dateFieldThree.setText(evaluation.writtenDate);
                    dateFieldFour.setText(evaluation.signatureUrl);
                    dateFieldTwo.setText(evaluation.statusNote);
                    if(evaluation.status == 1) checkBox.setChecked(true);
                    checkBox.setEnabled(false);
                    checkBox.setClickable(false);
                    TextView acknowledgedBy = (TextView) findViewById(R.id.dsp_eval_goals_ApprovedByText);
                    acknowledgedBy.setText("Acknowledged By");
                    TextView completedBy = (TextView) findViewById(R.id.dsp_eval_goals_SignedByText);
                    completedBy.setText("Submitted By");
                    TextView reviewedBy = (TextView) findViewById(R.id.reviewer_signtext);
                    reviewedBy.setText("Reviewed By");
                    // The null check is on statusNote but the emptiness check is on serviceType. A
                    // null serviceType throws here, and this branch has no catch.
                    String text = ": " + (evaluation.statusNote!=null && !evaluation.serviceType.equalsIgnoreCase("")?evaluation.statusNote + "  " +
                            evaluation.serviceType:"");
                    completedByText.setText(text);
                    // Same pattern here: a null refresh token throws even when device id is set,
                    // and the token is printed in both cases.
                    String text1 = ": " + (evaluation.getDeviceId()!=null && !evaluation.getRefreshToken().equalsIgnoreCase("")?evaluation.getDeviceId():"")
                            + "  " + evaluation.getRefreshToken();
                    acknowledgedByText.setText(text1);
                    //set assessor info
                    if (evaluation.durationDays == 0) {
                        String diag = ": " + evaluation.occupation + "  " + evaluation.language;
                        assessorText.setText(diag);
                    } else {
                        String diag = ": " + evaluation.insuranceGroup + "  " + evaluation.frequency;
                        assessorText.setText(diag);
                    }
                    // Written-tool status takes the furthest stage that has data, using language,
                    // frequency, refresh token and service type, in that order.
                    if(evaluation.language!=null && !evaluation.language.equalsIgnoreCase("")){
                        evaluation2.codec = "Reviewed";
                    }else if(evaluation.frequency!=null && !evaluation.frequency.equalsIgnoreCase("")){
                        evaluation2.codec = "Review-Processing";
                    }
                    else if(evaluation.getRefreshToken()!=null && !evaluation.getRefreshToken().equalsIgnoreCase("")){
                        evaluation2.codec = "Acknowledged";
                    }
                    else if(evaluation.serviceType!=null && !evaluation.serviceType.equalsIgnoreCase("")){
                        evaluation2.codec = "Submitted";
                    }
                } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_Observation_LinearLayout).setVisibility(View.VISIBLE);
                    observationDateEdit2.setText(evaluation.startDate);
                    observationDateEdit.setText(evaluation.firstName);
                    findViewById(R.id.dsp_eval_goals_ApprovedByLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                    if(evaluation2.title.equalsIgnoreCase("ADDENDUM")) {
                        narrativeButton.setText(getString(R.string.dsp_additional_skills));
                    }
                    filterOptions();
                    statusSpinner.setAdapter(new GenericAdapter(ratingList));
                    // state must not be null, or equals throws. Values other than "P" or "F" leave
                    // the field unchanged.
                    if(evaluation.state.equals("P"))
                        employmentTypeEdit.setText("PART TIME");
                    else if(evaluation.state.equals("F"))
                        employmentTypeEdit.setText("FULL TIME");
                    statusSpinner.setSelection(findSelectedRatingIndex());
                    if (evaluation2.title.equalsIgnoreCase("INITIAL") ||
                            evaluation2.title.equalsIgnoreCase("ANNUAL") ||
                            evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                        addDefaultDueDateOption();
                        annualScoreSpinner.setAdapter(new GenericAdapter(evaluation.diagnoses));
                        int scoreIndex = findSelectedScoreIndex();
                        annualScoreSpinner.setSelection(scoreIndex);
                        // diagnoses is passed to the adapter before this null check, so only the
                        // comparison is guarded. datesChanged is set when the selected due-date
                        // entry differs from street or city.
                        if(evaluation.diagnoses != null && evaluation.diagnoses.size() > 0) {
                            if (!evaluation.diagnoses.get(scoreIndex).source.equalsIgnoreCase(evaluation.street) ||
                                    !evaluation.diagnoses.get(scoreIndex).updated.equalsIgnoreCase(evaluation.city))
                                datesChanged = true;
                        }
                    }
                    commentEdit.setText(evaluation.startDate);
                    hireDateEditText.setText(evaluation.referralName);
                    appointedDateEditText.setText(evaluation.appointedDate);
                    dateEditText.setText(evaluation.firstName);
                    agencyField.setText(evaluation.street);
                    answerFiveEditText.setText(evaluation.city);
                }
                // WRITTEN_TOOL is never locked here. Its checkbox is already disabled above.
                if (evaluation2.editMode == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                    disableFieldsForTool();
                updateFunctionsButton();
                itemAdapter = new GoalsAdapter(evaluation.documents);
                statusText.setText(": " + evaluation2.codec);
                // For every title other than the two tools, these labels are overwritten. With
                // durationDays 0 the raw fields are shown, which can print "null" for missing
                // values.
                if(!evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") && !evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
                    if(evaluation.durationDays==0){
                        String text = ": " + evaluation.birthplace + "  " +
                                evaluation.maritalStatus;
                        completedByText.setText(text);
                        String text1 = ": " + evaluation.ethnicity + "  " +
                                evaluation.religion;
                        acknowledgedByText.setText(text1);
                        String diag = ": " + evaluation.occupation + "  " + evaluation.language;
                        assessorText.setText(diag);
                    }else
                    updateInfoViews();
                }
                ImageButton reviewLinkImage = (ImageButton) findViewById(R.id.dsp_eval_goals_ReviewedImageView);
                // The tag carries activeDays to whatever handles the review icon. 0 or less hides
                // it.
                if (evaluation.activeDays > 0) {
                    reviewLinkImage.setVisibility(View.VISIBLE);
                    reviewLinkImage.setTag(evaluation.activeDays);
                }else {
                    reviewLinkImage.setVisibility(View.GONE);
                }
                expandableList.setAdapter(itemAdapter);
                expandableList.setExpanded(true);
                // The action button is shown for drafts when distance or rate is 1, or for
                // self-evaluation covers. Weight 5 or order 1 always hides it, because this check
                // runs last.
                if((photoInfo.distance==1 || photoInfo.rate==1) && evaluation2.codec.equals("Draft") && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) actionButton.setVisibility(View.VISIBLE);
                if( evaluation2.isCover && evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) actionButton.setVisibility(View.VISIBLE);
                if ( evaluation.weight==5 ||evaluation2.order == 1) actionButton.setVisibility(View.GONE);
            }
            showMainFragment();
        }
    }
}
