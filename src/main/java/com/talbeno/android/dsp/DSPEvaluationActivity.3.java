package com.talbeno.android.dsp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.db.AppDatabaseHelper;
import model.DspEvaluation;
import app.model.EvaluationDueDate;
import app.model.Option2;
import app.model.Order;
import app.model.Preview;
import app.model.Progress2;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import adapter3.SelectionListener;
import callback.ActivityCallback;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;

import java.util.ArrayList;

/**
 * Screen for viewing and editing one DSP evaluation. The fields and spinners shown depend on the
 * evaluation type held in evaluation2.title, such as INTERVIEW_TOOL, SELF_EVALUATION, OBSERVATION,
 * INITIAL or ANNUAL.
 */
public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener, ActivityCallback {
    // --- UI & State Variables ---
    private Preview evaluation2 = null;
    private ItemAdapter itemAdapter = null;
    private ExpandableHeightListView expandableList = null;
    private EditText dateEditText = null;
    private EditText selfDateEditText = null;
    private EditText appointedDateEditText = null;
    private EditText hireDateEditText = null;
    private EditText agencyField = null;

    private EditText answerFiveEditText = null;
    private EditText observationDateEdit = null;
    private EditText observationDateEdit2 = null;

    private EditText detailOneEdit = null;
    private EditText detailTwoEdit = null;
    private EditText codeEdit = null;
    private EditText finalQuestionEdit2 = null;

    private Button summaryButton = null;
    private DspEvaluation evaluation = null;

    private long savedAt = 0;
    private Button acknowledgeButton = null;
    private Progress2 evaluationStatus = null;
    private TextView statusText = null;
    private TextView assessorText = null;
    private EditText employmentTypeEdit = null;
    private int lastSelection = 0;
    private String cachedText = null;
    private ImageButton homeButton = null;

    private Spinner ratingSpinner = null, activitySpinner = null;
    private CheckBox checkBox2 = null;

    private EditText interviewDateEditText = null;
    private Button saveButton2 = null;

    private int apiLevel;
    private Dialog dialog = null;

    private Spinner statusSpinner = null;
    private Spinner annualScoreSpinner = null;
    private Spinner interviewStatusSpinner = null;
    private Spinner selfSpinner = null;

    private Order currentCompetency;
    private ArrayList<Option2> ratingList;
    /**
     * These hold the action chosen in the save-and-navigate dialog and the request code or section
     * index passed with it. Both are written whether the user saves or discards.
     */
    private int pendingAction, selectedIndex;



    /**
     * Asks whether to save the comments entered for a competency.
     */
    private void showSaveDialogForCompetency(final Order competency, final String competencyNotes) {
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // prompt simply does not appear.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20f);
            builder.setCustomTitle(titleView);
            builder.setMessage("Would you like to save your changes ?");

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // If a pending DSP evaluation sync exists and the network is up, the sync
                    // dialog is shown instead of saving. Offline, the save goes ahead.
                    AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                    if (appDatabaseHelper.getDspEvaluationXmlId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        new AppUtils().showDspSyncDialog(DSPEvaluationActivity.this);
                    } else {


                        // An evaluation whose status option has order 2 may not be saved with
                        // empty competency comments, so the user is asked to enter them first.
                        if (((Option2) statusSpinner.getSelectedItem()).order == 2 && competency.trackingNumber.equalsIgnoreCase("")) {
                            new AppUtils().showAlert(DSPEvaluationActivity.this, "This evaluation is in completed status.Please enter comments" + "\n");
                        } else {
                            DspEvaluation evaluation3 = new DspEvaluation();
                            evaluation3.clientId = evaluation.clientId;
                            evaluation3.medicaidId = evaluation2.source;
                            evaluation3.revision = evaluation2.durationMs;
                            evaluation3.lastName = appointedDateEditText.getText().toString().trim();
                            evaluation3.firstName = dateEditText.getText().toString().trim();
                            evaluation3.street = agencyField.getText().toString().trim();
                            evaluation3.city = answerFiveEditText.getText().toString().trim();
                            evaluation3.state = employmentTypeEdit.getText().toString().trim();
                            evaluation3.dateOfBirth = hireDateEditText.getText().toString().trim();
                            // The selected status option's order is stored as the evaluation
                            // weight.
                            evaluation3.weight = ((Option2) statusSpinner.getSelectedItem()).order;

                            // The notes are written into the competency object itself, so the
                            // caller's Order instance carries the new comments.
                            if (competency != null) {
                                competency.trackingNumber = competencyNotes;
                            }
                            currentCompetency = competency;

                            // maxRetries takes the selected due-date option's order. The annual
                            // score spinner is used for INITIAL, ANNUAL and
                            // ANNUAL_NARRATIVE_PORTFOLIO, the self spinner for SELF_EVALUATION,
                            // and 0 for every other type.
                            if (evaluation2.title.equalsIgnoreCase("INITIAL") || evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                                evaluation3.maxRetries = ((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).order;
                            } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                                evaluation3.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).order;
                            } else {
                                evaluation3.maxRetries = 0;
                            }

                            // Mode 3 saves a single competency. The activity acts as both callback
                            // arguments.
                            new EvaluationSaveTask(evaluation, null, 3, currentCompetency, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();

                            // This closes the activity's own dialog field, meaning the competency
                            // editor, not the alert that was clicked.
                            DSPEvaluationActivity.this.dialog.dismiss();
                        }

                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (!evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") || !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") || !evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                        // Discarding rebuilds the status spinner from ratingList and reselects the
                        // stored rating, which undoes any status the user picked.
                        statusSpinner.setAdapter(new GenericListAdapter(ratingList));
                        statusSpinner.setSelection(findSelectedRatingIndex());
                    }
                    DSPEvaluationActivity.this.dialog.dismiss();
                }
            });
            // CANCEL only closes the alert. The pending edits and the open dialog are left as they
            // were.
            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks whether to save the changes before carrying out the given action; the action is
     * carried out right away when the changes are discarded.
     */
    private void showSaveAndNavigateDialog(final int actionState, final int requestCode) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20f);
            builder.setCustomTitle(titleView);
            builder.setMessage("Would you like to save your changes ?");

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                    if (appDatabaseHelper.getDspEvaluationXmlId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        new AppUtils().showDspSyncDialog(DSPEvaluationActivity.this);
                    } else {
                        // An empty string from the validation means there are no errors. Any other
                        // text is shown as-is and nothing is saved.
                        String valid = buildValidationErrors();
                        if (!valid.equals("")) {
                            new AppUtils().showTitledAlert(DSPEvaluationActivity.this, getString(R.string.alert_title), valid);
                        } else {
                            DspEvaluation evaluation3 = new DspEvaluation();
                            evaluation3.clientId = evaluation.clientId;
                            evaluation3.medicaidId = evaluation2.source;
                            evaluation3.revision = evaluation2.durationMs;

                            // Each evaluation type fills a different set of fields. Fields that
                            // are not set keep the defaults of a new DspEvaluation.
                            if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                                evaluation3.score = ((Option2) ratingSpinner.getSelectedItem()).order;
                                evaluation3.length = ((Option2) activitySpinner.getSelectedItem()).order;
                                evaluation3.weight = ((Option2) interviewStatusSpinner.getSelectedItem()).order;
                                evaluation3.firstName = interviewDateEditText.getText().toString().trim();
                                evaluation3.street = detailOneEdit.getText().toString().trim();
                                evaluation3.city = detailTwoEdit.getText().toString().trim();
                                evaluation3.admitDate = codeEdit.getText().toString().trim();
                                evaluation3.dischargeDate = finalQuestionEdit2.getText().toString().trim();
                                // Without a loaded evaluation, sortOrder falls back to 0.
                                evaluation3.sortOrder = (evaluation == null) ? 0 : evaluation.sortOrder;
                                evaluation3.status = checkBox2.isChecked() ? 1 : 0;
                                // Missing stored values become a single space rather than null.
                                evaluation3.lastName = ((evaluation != null) && (evaluation != null) && evaluation.lastName != null) ? evaluation.lastName : " ";
                                evaluation3.endDate = ((evaluation != null) && (evaluation != null) && evaluation.endDate != null) ? evaluation.endDate : " ";
                                // The status note joins the two trimmed fields with a space. For
                                // example, "A" and "B" give "A B".
                                evaluation3.statusNote = evaluation3.admitDate + " " + evaluation3.dischargeDate;
                            } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                                evaluation3.firstName = selfDateEditText.getText().toString().trim();
                                evaluation3.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).order;
                                evaluation3.lastName = ((evaluation != null) && (evaluation != null) && evaluation.lastName != null) ? evaluation.lastName : " ";
                            } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                                evaluation3.firstName = observationDateEdit.getText().toString().trim();
                                evaluation3.endDate = ((evaluation != null) && (evaluation != null) && evaluation.endDate != null) ? evaluation.endDate : " ";
                                evaluation3.lastName = ((evaluation != null) && (evaluation != null) && evaluation.lastName != null) ? evaluation.lastName : " ";
                            } else {
                                evaluation3.lastName = appointedDateEditText.getText().toString().trim();
                                evaluation3.firstName = dateEditText.getText().toString().trim();
                                evaluation3.street = agencyField.getText().toString().trim();
                                evaluation3.city = answerFiveEditText.getText().toString().trim();
                                evaluation3.state = employmentTypeEdit.getText().toString().trim();
                                evaluation3.dateOfBirth = hireDateEditText.getText().toString().trim();
                                evaluation3.weight = ((Option2) statusSpinner.getSelectedItem()).order;

                                if (evaluation2.title.equalsIgnoreCase("INITIAL") || evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                                    evaluation3.maxRetries = ((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).order;
                                } else {
                                    evaluation3.maxRetries = 0;
                                }
                            }

                            // If the chosen status description is "Completed" (case-insensitive),
                            // the evaluation is submitted with SubmitEvaluationTask mode 2. Any
                            // other status saves it with EvaluationSaveTask mode 1.
                            // SELF_EVALUATION and OBSERVATION are always saved and never submitted
                            // from here.
                            if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                                if (!((Option2) interviewStatusSpinner.getSelectedItem()).description.equalsIgnoreCase("Completed")) {
                                    new EvaluationSaveTask(evaluation, evaluation3, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();
                                } else {
                                    new SubmitEvaluationTask(2, evaluation3).execute();
                                }
                            } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") || evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                                new EvaluationSaveTask(evaluation, evaluation3, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();
                            } else {
                                if (!((Option2) statusSpinner.getSelectedItem()).description.equalsIgnoreCase("Completed")) {
                                    new EvaluationSaveTask(evaluation, evaluation3, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();
                                } else {
                                    new SubmitEvaluationTask(2, evaluation3).execute();
                                }
                            }

                            // The action is only recorded here and is not carried out in this
                            // branch. It runs directly only when the changes are discarded.
                            pendingAction = actionState;
                            selectedIndex = requestCode;
                        }
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Discarding first resets the option lists and then the status spinner, so the
                    // spinner shows the stored status rather than the edited one.
                    filterOptions();
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        interviewStatusSpinner.setAdapter(new GenericListAdapter(ratingList));
                        interviewStatusSpinner.setSelection(findSelectedRatingIndex());
                    } else if (!evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") || !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") || !evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                        statusSpinner.setAdapter(new GenericListAdapter(ratingList));
                        statusSpinner.setSelection(findSelectedRatingIndex());
                    }
                    // The save button is turned off because the screen now matches the stored data
                    // again.
                    disableSaveButton();

                    pendingAction = actionState;
                    selectedIndex = requestCode;
                    switch (actionState) {
                        case 1:
                            returnResultAndFinish();
                            break;
                        case 2:
                            // Every navigation case calls populateFields before leaving, so the
                            // evaluation object passed on reflects the refreshed screen.
                            populateFields();
                            if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                                // A narrative portfolio section opens the competency dialog built
                                // from the section's first item, with the section title as weight
                                // and its description as notes. The section must have at least one
                                // item.
                                currentCompetency = new Order(evaluation.documents.get(selectedIndex).items.get(0));
                                currentCompetency.weight = evaluation.documents.get(selectedIndex).title;
                                currentCompetency.trackingNumber = evaluation.documents.get(selectedIndex).description;
                                evaluation.sectionIndex = selectedIndex;
                                showCompetencyDialog(currentCompetency);
                            } else {
                                // A section whose only item is named "Default Competency" skips
                                // the competency list and goes straight to the skills screen, with
                                // age reset to 0.
                                if (evaluation.documents.get(selectedIndex).items.size() == 1 && evaluation.documents.get(selectedIndex).items.get(0).name.equalsIgnoreCase("Default Competency")) {
                                    evaluation.sectionIndex = selectedIndex;
                                    evaluation.age = 0;
                                    // Request code 1 is shared by the skills, competency,
                                    // narrative and additional skills screens.
                                    startActivityForResult(new Intent(getApplicationContext(), DSPSkillsActivity.class).putExtra(DspEvaluation.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2), 1);
                                } else {
                                    evaluation.sectionIndex = selectedIndex;
                                    startActivityForResult(new Intent(getApplicationContext(), DSPCompetencyActivity.class).putExtra(DspEvaluation.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2), 1);
                                }
                            }
                            break;
                        case 3:
                            populateFields();
                            startActivityForResult(new Intent(getApplicationContext(), DSPEvalNarrativeActivity.class).putExtra(DspEvaluation.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2).putExtra("Status", ((Option2) statusSpinner.getSelectedItem()).description), 1);
                            break;
                        case 4:
                            populateFields();
                            // The button label decides the target. "Summary" opens the supervisor
                            // summary and "Link Evaluation" opens linking. Any other label does
                            // nothing.
                            if (summaryButton.getText().toString().equalsIgnoreCase("Summary")) {
                                startActivity(new Intent(getApplicationContext(), DSPEvalSupervisorSummary.class).putExtra("EvaluationID", evaluation.clientId).putExtra(Preview.class.toString(), evaluation2).putParcelableArrayListExtra("EvaluationTypeList", evaluation.appointments));
                            } else if (summaryButton.getText().toString().equalsIgnoreCase("Link Evaluation")) {
                                // Linking needs a network connection. Without one, an alert is
                                // shown and no screen opens. Linking uses request code 5.
                                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                    startActivityForResult(new Intent(getApplicationContext(), DSPLinkEvalutationActivity.class).putExtra(Preview.class.toString(), evaluation2).putExtra(DspEvaluation.class.toString(), evaluation), 5);
                                } else {
                                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                                }
                            }
                            break;
                        // Case 7 comes before case 5 in the source, but switch matching does not
                        // depend on case order.
                        case 7:
                            populateFields();
                            // The stored street and city values are passed as the assessment's
                            // start and end dates.
                            startActivity(new Intent(getApplicationContext(), DSPAssessmentActivity.class).putExtra(Preview.class.toString(), evaluation2).putExtra("StartDate", evaluation.street).putExtra("EndDate", evaluation.city));
                            break;
                        case 5:
                            populateFields();
                            startActivityForResult(new Intent(getApplicationContext(), DSPAdditionalSkillListActivity.class).putExtra(DspEvaluation.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2), 1);
                            break;
                        case 6:
                            populateFields();
                            // Cases 6 and 8 both show endDate. Case 6 uses the full-view dialog
                            // and case 8 uses the narrative dialog.
                            showFullViewDialog(evaluation.endDate);
                            break;
                        case 8:
                            populateFields();
                            showNarrativeDialog(evaluation.endDate);
                            break;
                        case 9:
                            populateFields();
                            // Case 9 shows policyNumber in the narrative dialog.
                            showNarrativeDialog(evaluation.policyNumber);
                            break;
                    }
                }
            });
            builder.setNeutralButton("CANCEL", null);

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
