package com.talbeno.android.dsp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;

import adapter3.SelectionListener;
import app.auth.AuthDialog;
import app.db.AppDatabaseHelper;
import model.BillingInfo;
import app.model.ClientProfile;
import app.model.EvaluationDueDate;
import app.model.Option2;
import app.model.Order;
import app.model.Preview;
import app.model.Schedule;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import callback.ActivityCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluation screen: builds save requests from the form, rebuilds the UI when a save returns, and
 * runs the action queued in pendingAction once that save succeeds.
 */
public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener, ActivityCallback {

    private Preview evaluation2 = null;
    private GoalsAdapter itemAdapter = null;
    private ExpandableHeightListView expandableList = null;
    private EditText dateEditText = null;
    private EditText selfDateEditText = null;
    private EditText appointedDateEditText = null;
    private EditText hireDateEditText = null;
    private EditText agencyField = null;
    private EditText answerFiveEditText = null;
    private EditText observationDateEdit = null;
    private EditText detailOneEdit = null;
    private EditText detailTwoEdit = null;
    private EditText codeEdit = null;
    private EditText finalQuestionEdit2 = null;
    private Button summaryButton = null;
    private ClientProfile evaluation = null;
    private long lastTapTime = 0;
    private Button acknowledgeButton = null;
    private TextView completedByText = null;
    private TextView statusText = null;
    private TextView acknowledgedByText = null;
    private TextView assessorText = null;
    private EditText employmentTypeEdit = null;
    private int lastSelection = 0;
    private BillingInfo photoInfo = null;
    private ImageButton actionButton = null;
    private Spinner ratingSpinner = null;
    private Spinner activitySpinner = null;
    private CheckBox checkBox2 = null;
    private EditText interviewDateEditText = null;
    private int selectedPosition = 0;
    private Dialog dialog = null;
    private Spinner statusSpinner = null;
    private Spinner annualScoreSpinner = null;
    private Spinner interviewStatusSpinner = null;
    private Spinner selfSpinner = null;
    private int errorCode = 0;
    private int loadingCount = 0;
    private int dueSelectCount = 0;
    private Boolean isTablet;
    private Boolean datesChanged;
    private Boolean completedFlag;
    private Boolean checkboxPending;
    private Order currentCompetency;
    private ArrayList<Option2> ratingList;
    private ImageButton cancelButton;
    private int pendingAction;
    private int selectedIndex;

    /**
     * Saves the general evaluation form. When getDspEvaluationXmlId() is above zero and the
     * network is up, the sync dialog is shown and nothing is saved. Offline, or with no such id,
     * the same save runs in both branches, so keep the two copies in step.
     */
    public void submitEvaluation(Order order) {
        try {
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            if (appDatabaseHelper.getDspEvaluationXmlId() > 0) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    new AppUtils().showDspSyncDialog(this);
                } else {
                    // A status whose order is 2 needs a non-empty trackingNumber on the order; the
                    // alert blocks the save and leaves the dialog open.
                    if (((Option2) statusSpinner.getSelectedItem()).order == 2 && order.trackingNumber.equalsIgnoreCase("")) {
                        new AppUtils().showAlert(this, "This evaluation is in completed status.Please enter comments" + "\n");
                    } else {
                        // This clientProfile is filled in but never handed to the save task. The
                        // task gets evaluation, currentCompetency and evaluation2, with mode 3.
                        ClientProfile clientProfile = new ClientProfile();
                        clientProfile.clientId = evaluation.clientId;
                        clientProfile.medicaidId = evaluation2.source;
                        clientProfile.revision = evaluation2.durationMs;
                        clientProfile.lastName = appointedDateEditText.getText().toString().trim();
                        clientProfile.firstName = dateEditText.getText().toString().trim();
                        clientProfile.street = agencyField.getText().toString().trim();
                        clientProfile.city = answerFiveEditText.getText().toString().trim();
                        clientProfile.state = employmentTypeEdit.getText().toString().trim();
                        clientProfile.dateOfBirth = hireDateEditText.getText().toString().trim();
                        clientProfile.weight = ((Option2) statusSpinner.getSelectedItem()).order;
                        currentCompetency = order;
                        // Only these three titles carry a due-date spinner; every other title
                        // sends 0 for maxRetries.
                        if (evaluation2.title.equalsIgnoreCase("INITIAL") || evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                            clientProfile.maxRetries = ((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).id;
                        } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                            clientProfile.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).id;
                        } else {
                            clientProfile.maxRetries = 0;
                        }
                        // The dialog is dismissed only after the task is started. The exception
                        // path leaves it open.
                        new EvaluationSaveTask(evaluation, null, 3, currentCompetency, this, this, null, evaluation2).execute();
                        dialog.dismiss();
                    }
                }
            } else if (((Option2) statusSpinner.getSelectedItem()).order == 2 && order.trackingNumber.equalsIgnoreCase("")) {
                new AppUtils().showAlert(this, "This evaluation is in completed status.Please enter comments" + "\n");
            } else {
                ClientProfile clientProfile = new ClientProfile();
                clientProfile.clientId = evaluation.clientId;
                clientProfile.medicaidId = evaluation2.source;
                clientProfile.revision = evaluation2.durationMs;
                clientProfile.lastName = appointedDateEditText.getText().toString().trim();
                clientProfile.firstName = dateEditText.getText().toString().trim();
                clientProfile.street = agencyField.getText().toString().trim();
                clientProfile.city = answerFiveEditText.getText().toString().trim();
                clientProfile.state = employmentTypeEdit.getText().toString().trim();
                clientProfile.dateOfBirth = hireDateEditText.getText().toString().trim();
                clientProfile.weight = ((Option2) statusSpinner.getSelectedItem()).order;
                currentCompetency = order;
                if (evaluation2.title.equalsIgnoreCase("INITIAL") || evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                    clientProfile.maxRetries = ((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).id;
                } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    clientProfile.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).id;
                } else {
                    clientProfile.maxRetries = 0;
                }
                new EvaluationSaveTask(evaluation, null, 3, currentCompetency, this, this, null, evaluation2).execute();
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a save task finishes. A non-null nickname is an error message: the queued action
     * and lastSelection are cleared and nothing else changes. Otherwise the returned profile
     * becomes the current evaluation and the whole screen is rebuilt from it.
     */
    @Override
    public void onEvaluationSaved(ClientProfile clientProfile) {
        try {
            // These counters and the dates flag are reset on every result, error or not, so later
            // edits start counting from zero.
            errorCode = 0;
            loadingCount = 0;
            dueSelectCount = 0;
            datesChanged = false;
            if (clientProfile.nickname != null) {
                pendingAction = 0;
                lastSelection = 0;
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), clientProfile.nickname);
            } else {
                completedFlag = false;
                Toast.makeText(getApplication(), "Evaluation saved successfully", Toast.LENGTH_LONG).show();
                evaluation = clientProfile;
                itemAdapter = new GoalsAdapter(evaluation.documents);
                expandableList.setAdapter(itemAdapter);
                expandableList.setExpanded(true);
                // A missing or empty codec is treated as "Draft". updateFunctionsButton() is
                // called right after so the buttons match the new state.
                if (evaluation2.codec == null || evaluation2.codec.equals("")) {
                    evaluation2.codec = "Draft";
                    updateFunctionsButton();
                }
                // Later rules override earlier ones. The action button is hidden at the end
                // whenever weight is 5 or order is 1, even if an earlier rule made it visible.
                if ((photoInfo.distance == 1 || photoInfo.rate == 1) && evaluation2.codec.equals("Draft") && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                    actionButton.setVisibility(View.VISIBLE);
                }
                if (evaluation2.isCover && evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    actionButton.setVisibility(View.VISIBLE);
                }
                if (evaluation.weight == 5 || evaluation2.order == 1) {
                    actionButton.setVisibility(View.GONE);
                }
                if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    summaryButton.setVisibility(View.GONE);
                } else if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                    summaryButton.setVisibility(View.VISIBLE);
                    summaryButton.setText("Link Evaluation");
                } else {
                    summaryButton.setVisibility(View.VISIBLE);
                    summaryButton.setText("Summary");
                }
                // Only one of the mobile and tablet assessment buttons is ever left visible. Four
                // titles never show either one.
                if (!isTablet) {
                    findViewById(R.ViewIds.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.GONE);
                    if (!evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO") && !evaluation2.title.equalsIgnoreCase("OBSERVATION") && !evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                        findViewById(R.ViewIds.dsp_eval_date_AssessmentButton_mobile).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.ViewIds.dsp_eval_date_AssessmentButton_mobile).setVisibility(View.GONE);
                    if (!evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO") && !evaluation2.title.equalsIgnoreCase("OBSERVATION") && !evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                        findViewById(R.ViewIds.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.VISIBLE);

                }
                if (evaluation2.title.equalsIgnoreCase("INITIAL") || evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                    addDefaultDueDateOption();
                    annualScoreSpinner.setAdapter(new GenericAdapter(evaluation.diagnoses));
                    // The spinner selection comes from findSelectedScoreIndex(). If that option's
                    // start or end date differs from the saved street or city values, datesChanged
                    // is set so the screen knows the dates were edited.
                    int selectedIndex = findSelectedScoreIndex();
                    annualScoreSpinner.setSelection(selectedIndex);
                    if (!evaluation.diagnoses.get(selectedIndex).startDate
                            .equalsIgnoreCase(evaluation.street)
                            || !evaluation.diagnoses.get(selectedIndex).endDate
                            .equalsIgnoreCase(evaluation.city)) {
                        datesChanged = true;
                    }
                }
                if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    addDefaultDueDateOption();
                    selfSpinner.setAdapter(new GenericAdapter(evaluation.diagnoses));
                    int selectedIndex = findSelectedScoreIndex();
                    selfSpinner.setSelection(selectedIndex);
                }
                // filterOptions() must run before the spinners below get adapters, because they
                // are built from ratingList.
                filterOptions();
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    interviewStatusSpinner.setAdapter(new GenericAdapter(ratingList));
                    interviewStatusSpinner.setSelection(findSelectedRatingIndex());
                } else if (!evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") || !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") || !evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                    statusSpinner.setAdapter(new GenericAdapter(ratingList));
                    statusSpinner.setSelection(findSelectedRatingIndex());
                }
                // Works out whether the form stays editable: sampleRate 1 keeps it editable, 0
                // locks it. It ends as 1 only when it was already 1 and none of the earlier lock
                // rules matched. For example, sampleRate 1 with weight 5 gives 0.
                if (evaluation2.sampleRate == 1 && evaluation.weight == 5) {
                    evaluation2.sampleRate = 0;
                } else if (evaluation2.sampleRate == 1 && evaluation2.isCover && evaluation.weight == 2) {
                    evaluation2.sampleRate = 0;
                } else if (evaluation2.sampleRate == 1 && evaluation.getDeviceId() != null && !evaluation.getDeviceId().equalsIgnoreCase("") && evaluation.getRefreshToken() != null && !evaluation.getRefreshToken().equalsIgnoreCase("") && evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    evaluation2.sampleRate = 0;
                } else if (evaluation2.order == 1 && evaluation.weight == 5) {
                    evaluation2.sampleRate = 0;
                } else if (evaluation2.sampleRate == 1) {
                    evaluation2.sampleRate = 1;
                } else {
                    evaluation2.sampleRate = 0;
                }
                // Runs the action the user queued before the save, so it works on the freshly
                // saved data. The codes are: 1 return and finish, 2 open a goal, 3 narrative, 4
                // summary or link, 5 additional skills, 6 or anything else only lock, 7
                // assessment.
                if (pendingAction > 0) {
                    if (pendingAction == 1) {
                        returnResultAndFinish();
                    } else if (pendingAction == 7) {
                        Intent intent = new Intent(getApplicationContext(), DSPAssessmentActivity.class).putExtra(Preview.class.toString(),
                                evaluation2).putExtra("StartDate", evaluation.street).putExtra("EndDate", evaluation.city);
                        startActivity(intent);
                    } else {
                        // Apart from WRITTEN_TOOL, the form is locked with disableFieldsForTool()
                        // whenever sampleRate was worked out as 0 above.
                        Intent intent;
                        if (pendingAction == 2) {
                            if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                                disableFieldsForTool();

                            if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                                // The portfolio edits a goal's first competency inline instead of
                                // opening another screen. It assumes the goal at selectedIndex has
                                // at least one competency.
                                currentCompetency = new Order(evaluation.documents.get(selectedIndex).competencies.get(0));
                                currentCompetency.ratingValue = evaluation.documents.get(selectedIndex).ratingValue;
                                currentCompetency.trackingNumber = evaluation.documents.get(selectedIndex).comments;
                                evaluation.goalIndex = selectedIndex;
                                showCompetencyCommentDialog(currentCompetency);
                            } else {
                                // A goal whose only competency is "Default Competency" skips the
                                // competency list and opens the skills screen with competencyIndex
                                // 0.
                                if (evaluation.documents.get(selectedIndex).competencies.size() == 1
                                        && evaluation.documents.get(selectedIndex).competencies.get(0).name.equalsIgnoreCase("Default Competency")) {
                                    evaluation.goalIndex = selectedIndex;
                                    evaluation.competencyIndex = 0;
                                    intent = new Intent(getApplicationContext(), DSPSkillsActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2);
                                } else {
                                    evaluation.goalIndex = selectedIndex;
                                    intent = new Intent(getApplicationContext(), DSPCompetencyActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2);
                                }
                                startActivityForResult(intent, 1);
                            }
                        } else if (pendingAction == 3) {
                            if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                                disableFieldsForTool();

                            intent = new Intent(getApplicationContext(), DSPEvalNarrativeActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2).putExtra("Status", ((Option2) statusSpinner.getSelectedItem()).description);

                            startActivityForResult(intent, 1);
                        } else if (pendingAction == 5) {
                            if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                                disableFieldsForTool();

                            intent = new Intent(getApplicationContext(), DSPAdditionalSkillListActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2);

                            startActivityForResult(intent, 1);
                        } else if (pendingAction == 6) {
                            if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                                disableFieldsForTool();

                        } else if (pendingAction == 4) {
                            // The action depends on the button label set earlier in this method.
                            // "Link Evaluation" needs the network, and any other label besides
                            // "Summary" does nothing.
                            if (!summaryButton.getText().toString().equalsIgnoreCase("Summary")) {
                                if (summaryButton.getText().toString().equalsIgnoreCase("Link Evaluation")) {
                                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                        startActivityForResult(new Intent(getApplicationContext(), DSPLinkEvalutationActivity.class)
                                                .putExtra(Preview.class.toString(), evaluation2).putExtra(ClientProfile.class.toString(), evaluation), 5);
                                    } else {
                                        new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                                    }
                                }
                            } else {
                                startActivity(new Intent(getApplicationContext(), DSPEvalSupervisorSummary.class)
                                        .putExtra("EvaluationID", evaluation.clientId)
                                        .putExtra(Preview.class.toString(), evaluation2)
                                        .putParcelableArrayListExtra("EvaluationTypeList", evaluation.appointments));
                            }
                        } else {
                            if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                                disableFieldsForTool();
                        }
                    }
                } else {
                    if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                        disableFieldsForTool();
                }
                // If the status is not 1, the checkbox is not ticked here. checkboxPending is set
                // instead.
                if (evaluation.status == 1)
                    checkBox2.setChecked(true);
                else
                    checkboxPending = true;
                updateFunctionsButton();
                // lastSelection 1 means the user asked to acknowledge. It is cleared before the
                // auth dialog opens so a second result cannot open it again.
                if (lastSelection == 1) {
                    lastSelection = 0;
                    acknowledgeButton.setVisibility(View.VISIBLE);
                    new AuthDialog(this, this, 0).showAuthDialog();
                }
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    // A new CommentWatcher is added on every successful save. Watchers are never
                    // removed, so the two fields can end up with several.
                    codeEdit.addTextChangedListener(new CommentWatcher());
                    finalQuestionEdit2.addTextChangedListener(new CommentWatcher());
                    selectedPosition = 0;
                    addDefaultRatingOption();
                    ratingSpinner.setSelection(findRatingIndex(evaluation.score));
                    // Each name line shows ": " alone unless both of its parts are non-empty.
                    if (nullToEmpty(evaluation.getToken()).equalsIgnoreCase("") || nullToEmpty(evaluation.getSessionId()).equalsIgnoreCase(""))
                        completedByText.setText(": ");
                    else
                        completedByText.setText(": " + evaluation.getToken() + "  " + evaluation.getSessionId());
                    if (nullToEmpty(evaluation.getDeviceId()).equalsIgnoreCase("") || nullToEmpty(evaluation.getRefreshToken()).equalsIgnoreCase(""))
                        acknowledgedByText.setText(": ");
                    else
                        acknowledgedByText.setText(": " + evaluation.getDeviceId() + "  " + evaluation.getRefreshToken());
                    // Only the first field of each pair is null-checked. durationDays 1 picks the
                    // first pair, any other value picks the second.
                    if (evaluation.durationDays == 1)
                        assessorText.setText(": " + (evaluation.diagnosisCode == null || evaluation.allergy.equalsIgnoreCase("") ? "" : evaluation.diagnosisCode + "  " + evaluation.allergy));
                    else
                        assessorText.setText(": " + (evaluation.birthplace == null || evaluation.maritalStatus.equalsIgnoreCase("") ? "" : evaluation.birthplace + "  " + evaluation.maritalStatus));
                    if (evaluation.getSessionId() == null || evaluation.getSessionId().equalsIgnoreCase(""))
                        statusText.setText(": Draft");
                    else
                        statusText.setText(": Completed");
                }
                // The save button starts disabled after every successful save. Only a
                // CommentWatcher edit enables it again.
                disableSaveButton();
                // The queued action state is cleared last, so the actions above could still read
                // selectedIndex.
                lastSelection = 0;
                selectedIndex = 0;
                pendingAction = 0;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        // cancelButton can still be null if connectivity changes before it is bound, which is why
        // it is checked.
        if(cancelButton!=null) cancelButton.setBackgroundResource(connected?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
    }

    /**
     * Saves the interview form with mode 4. Only INTERVIEW_TOOL builds a request, but the dialog
     * is dismissed for any title. The sync-id and network gate is the same as in submitEvaluation.
     */
    public void submitInterview(String endDate) {
        try {
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            if (appDatabaseHelper.getDspEvaluationXmlId() > 0) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    new AppUtils().showDspSyncDialog(this);
                } else {
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        ClientProfile clientProfile = new ClientProfile();
                        clientProfile.clientId = evaluation.clientId;
                        clientProfile.medicaidId = evaluation2.source;
                        clientProfile.revision = evaluation2.durationMs;
                        clientProfile.score = ((Option2) ratingSpinner.getSelectedItem()).order;
                        clientProfile.length = ((Option2) activitySpinner.getSelectedItem()).order;
                        clientProfile.weight = ((Option2) interviewStatusSpinner.getSelectedItem()).order;
                        clientProfile.firstName = interviewDateEditText.getText().toString().trim();
                        clientProfile.street = detailOneEdit.getText().toString().trim();
                        clientProfile.city = detailTwoEdit.getText().toString().trim();
                        clientProfile.admitDate = codeEdit.getText().toString().trim();
                        clientProfile.dischargeDate = finalQuestionEdit2.getText().toString().trim();
                        // The evaluation == null checks come too late: evaluation.clientId above
                        // would already have thrown, and the catch would swallow it.
                        clientProfile.sortOrder = evaluation == null ? 0 : evaluation.sortOrder;
                        clientProfile.status = checkBox2.isChecked() ? 1 : 0;
                        clientProfile.endDate = endDate;
                        // statusNote joins the two comment fields with one space, so both empty
                        // gives " ".
                        clientProfile.statusNote = clientProfile.admitDate + " " + clientProfile.dischargeDate;
                        // A null lastName is sent as one space rather than null.
                        clientProfile.lastName = evaluation == null || (evaluation != null && evaluation.lastName == null) ? " " : evaluation.lastName;
                        new EvaluationSaveTask(evaluation, clientProfile, 4, null, this, this, null, evaluation2).execute();
                    }
                    dialog.dismiss();
                }
            } else {
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    ClientProfile clientProfile = new ClientProfile();
                    clientProfile.clientId = evaluation.clientId;
                    clientProfile.medicaidId = evaluation2.source;
                    clientProfile.revision = evaluation2.durationMs;
                    clientProfile.score = ((Option2) ratingSpinner.getSelectedItem()).order;
                    clientProfile.length = ((Option2) activitySpinner.getSelectedItem()).order;
                    clientProfile.weight = ((Option2) interviewStatusSpinner.getSelectedItem()).order;
                    clientProfile.firstName = interviewDateEditText.getText().toString().trim();
                    clientProfile.street = detailOneEdit.getText().toString().trim();
                    clientProfile.city = detailTwoEdit.getText().toString().trim();
                    clientProfile.admitDate = codeEdit.getText().toString().trim();
                    clientProfile.dischargeDate = finalQuestionEdit2.getText().toString().trim();
                    clientProfile.sortOrder = evaluation == null ? 0 : evaluation.sortOrder;
                    clientProfile.status = checkBox2.isChecked() ? 1 : 0;
                    clientProfile.endDate = endDate;
                    clientProfile.statusNote = clientProfile.admitDate + " " + clientProfile.dischargeDate;
                    clientProfile.lastName = evaluation == null || (evaluation != null && evaluation.lastName == null) ? " " : evaluation.lastName;
                    new EvaluationSaveTask(evaluation, clientProfile, 4, null, this, this, null, evaluation2).execute();
                }
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a self-evaluation with mode 6 or an observation with mode 7. displayTitle goes into
     * policyNumber for a self-evaluation and into endDate for an observation. For any other title
     * nothing is saved, but the dialog still closes.
     */
    public void submitSelfOrObservation(String displayTitle) {
        try {
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            if (appDatabaseHelper.getDspEvaluationXmlId() > 0) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    new AppUtils().showDspSyncDialog(this);
                } else {
                    ClientProfile clientProfile = new ClientProfile();
                    clientProfile.clientId = evaluation.clientId;
                    clientProfile.medicaidId = evaluation2.source;
                    clientProfile.revision = evaluation2.durationMs;
                    clientProfile.lastName = evaluation.lastName == null ? " " : evaluation.lastName;
                    if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                        clientProfile.firstName = selfDateEditText.getText().toString().trim();
                        clientProfile.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).id;
                        clientProfile.policyNumber = displayTitle;
                        new EvaluationSaveTask(evaluation, clientProfile, 6, null, this, this, null, evaluation2).execute();
                    } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                        clientProfile.firstName = observationDateEdit.getText().toString().trim();
                        clientProfile.endDate = displayTitle;
                        new EvaluationSaveTask(evaluation, clientProfile, 7, null, this, this, null, evaluation2).execute();
                    }
                    dialog.dismiss();
                }
            } else {
                ClientProfile clientProfile = new ClientProfile();
                clientProfile.clientId = evaluation.clientId;
                clientProfile.medicaidId = evaluation2.source;
                clientProfile.revision = evaluation2.durationMs;
                clientProfile.lastName = evaluation.lastName == null ? " " : evaluation.lastName;
                if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    clientProfile.firstName = selfDateEditText.getText().toString().trim();
                    clientProfile.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).id;
                    clientProfile.policyNumber = displayTitle;
                    new EvaluationSaveTask(evaluation, clientProfile, 6, null, this, this, null, evaluation2).execute();
                } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                    clientProfile.firstName = observationDateEdit.getText().toString().trim();
                    clientProfile.endDate = displayTitle;
                    new EvaluationSaveTask(evaluation, clientProfile, 7, null, this, this, null, evaluation2).execute();
                }
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns the save button on or off after each edit. An empty string from
     * buildValidationErrors() means the form is valid.
     */
    private class CommentWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (buildValidationErrors().equals("")) {
                    enableSaveButton();
                } else {
                    disableSaveButton();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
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
     * Lists the evaluation's goals, each with a pie chart when its notes hold a positive number.
     */
    private class GoalsAdapter extends BaseAdapter {

        private List<Schedule> items;
        private LayoutInflater inflater = null;

        GoalsAdapter(List<Schedule> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Schedule getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so row ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.dsp_eval_goals_list_row, viewGroup, false);
                viewHolder.label = (TextView) view.findViewById(R.ViewIds.dsp_goalstext_listrow_TextView);
                viewHolder.percentageLayout = (LinearLayout) view.findViewById(R.ViewIds.dsp_goalsPercentage_list_row_LinearLayout);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (items.get(i) != null) {
                viewHolder.label.setText(items.get(i).title);
                // Old chart views are cleared first because recycled rows keep the previous goal's
                // chart.
                viewHolder.percentageLayout.removeAllViews();
                // Notes must be a number. Any other text makes parseFloat throw, and getView does
                // not catch that. A value of zero or less shows no chart.
                if (items.get(i).notes != null && !items.get(i).notes.equals(""))
                    if (Float.parseFloat(items.get(i).notes)>0)
                        viewHolder.percentageLayout.addView(new PieChartView(DSPEvaluationActivity.this, !items.get(i).notes.equals("") ? Float.parseFloat(items.get(i).notes) : 0));

            }

            return view;
        }

        class ViewHolder {
            TextView label;
            LinearLayout percentageLayout;
        }
    }
}
