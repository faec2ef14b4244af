package com.talbeno.android.dsp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import callback.ActivityCallback;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import common.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.db.AppDatabaseHelper;
import adapter3.SelectionListener;
import app.model.ClientProfile;
import app.model.EvaluationDueDate;
import app.model.LinkRecord;
import app.model.Option2;
import app.model.Preview;
import app.model.Progress2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Activity class that provides the necessary functionalities of DSP Evaluation.
 */
public class DSPEvaluationActivity extends LogoutAlarmActivity
        implements SelectionListener, UpdateReceiver.ConnectivityListener, ActivityCallback {

    private Preview evaluation2 = null;
    private GoalsAdapter itemAdapter = null;
    private ExpandableHeightListView expandableList = null; // Customized ListView that can be expanded completely according to the height of its items.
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
    private Spinner reasonSpinner = null;
    private ClientProfile evaluation = null; // Selected evaluation
    private long lastClickTime = 0;
    private Button saveButton = null; // Button for saving the selected item.
    private Button acknowledgeButton = null;
    private Progress2 evaluationStatus = null;
    private TextView statusText = null;
    private TextView assessorText = null;
    private EditText employmentTypeEdit = null;
    private int lastSelection = 0;
    private String cachedText = null;
    private ImageButton homeButton = null;
    private ImageButton actionButton = null;

    private Spinner ratingSpinner = null;
    private Spinner activitySpinner = null;
    private CheckBox checkBox2 = null;
    private EditText interviewDateEditText = null;

    private int selectedPosition = 0;

    private Button saveButton2 = null;
    private ArrayList<LinkRecord> clientRelations;
    private ArrayList<Option2> ratingList;
    private int pendingAction, selectedIndex, rightPadding, pendingFlag;
    private Dialog dialog = null;
    private Spinner statusSpinner = null;
    private Spinner annualScoreSpinner = null;
    private Spinner interviewStatusSpinner = null;
    private Spinner selfSpinner = null;

    /**
     * Method that asks whether the changes should be saved and saves them if so.
     *
     * @param pendingAction Integer that is kept for the action to continue with after saving.
     * @param signatureValue String stored with the saved evaluation.
     */
    private void showSaveChangesDialog(final int pendingAction, final String signatureValue) {
        try {
            AlertDialog.Builder alertDialogBuilder = null;
            alertDialogBuilder = new AlertDialog.Builder(DSPEvaluationActivity.this);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20);
            alertDialogBuilder.setCustomTitle(titleView);
            alertDialogBuilder
                    .setMessage("Would you like to save your changes ?");
            alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Locally stored data must be synced first when the network is available
                            if (new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId() > 0
                                    && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                new AppUtils().showDspSyncDialog(DSPEvaluationActivity.this);
                                return;
                            }
                            // The save record is built from the selected evaluation and the
                            // evaluation type; a null evaluation.lastName is stored as a single
                            // space rather than null.
                            ClientProfile clientProfile = new ClientProfile();
                            clientProfile.clientId = evaluation.clientId;
                            clientProfile.medicaidId = evaluation2.source;
                            clientProfile.revision = evaluation2.durationMs;
                            clientProfile.lastName = evaluation.lastName == null ? " " : evaluation.lastName;
                            // The type checks compare evaluation2.title case-insensitively, so a
                            // null title throws here and the outer catch does not cover it because
                            // this code runs later inside the click callback.
                            if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                                clientProfile.firstName = selfDateEditText.getText().toString().trim();
                                clientProfile.policyNumber = signatureValue;
                                // The self-evaluation spinner must hold EvaluationDueDate items;
                                // any other item type fails this cast.
                                clientProfile.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).id;

                                // The integer passed to EvaluationSaveTask selects the save kind:
                                // 6 for self evaluation, 7 for observation and 4 for the interview
                                // tool.
                                new EvaluationSaveTask(evaluation,clientProfile,6,null,DSPEvaluationActivity.this,DSPEvaluationActivity.this,null,evaluation2).execute();
                            } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                                clientProfile.firstName = observationDateEdit.getText().toString().trim();
                                clientProfile.endDate = signatureValue;
                                new EvaluationSaveTask(evaluation,clientProfile,7,null,DSPEvaluationActivity.this,DSPEvaluationActivity.this,null,evaluation2).execute();
                            }

                            // This check stands apart from the chain above, but the titles are
                            // exclusive, so at most one save task starts for a given title.
                            if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
                                // The rating, activity and interview status spinners must hold
                                // Option2 items; their order values are stored as score, length
                                // and weight.
                                clientProfile.score = ((Option2)ratingSpinner.getSelectedItem()).order;
                                clientProfile.length = ((Option2)activitySpinner.getSelectedItem()).order;
                                clientProfile.weight = ((Option2)interviewStatusSpinner.getSelectedItem()).order;
                                clientProfile.firstName = interviewDateEditText.getText().toString().trim();
                                clientProfile.street = detailOneEdit.getText().toString().trim();
                                clientProfile.city = detailTwoEdit.getText().toString().trim();
                                clientProfile.admitDate = codeEdit.getText().toString().trim();
                                clientProfile.dischargeDate = finalQuestionEdit2.getText().toString().trim();
                                // evaluation was already dereferenced above, so this null guard
                                // only yields its default if that earlier access is removed.
                                clientProfile.sortOrder = evaluation  ==  null ? 0 : evaluation.sortOrder;
                                clientProfile.status = checkBox2.isChecked() ? 1 : 0;
                                clientProfile.endDate = signatureValue;
                                // statusNote joins the two name fields with one space; for example
                                // "Ann" and "Lee" give "Ann Lee", and two empty fields give " ".
                                clientProfile.statusNote = clientProfile.admitDate+" "+ clientProfile.dischargeDate;

                                new EvaluationSaveTask(evaluation,clientProfile,4,null,DSPEvaluationActivity.this,DSPEvaluationActivity.this,null,evaluation2).execute();
                            }
                            // The pending action is stored after the save task is started so the
                            // task's callback can continue with it, and pendingFlag is reset to 0.
                            DSPEvaluationActivity.this.pendingAction = pendingAction;
                            pendingFlag = 0;
                            // The field dialog must be non-null here; dismissing it closes the
                            // edit view after a save request.
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {
                            // Declining the save restores the rating options and reselects the
                            // stored rating, so the spinner shows the last saved value again.
                            filterOptions();
                            if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
                                interviewStatusSpinner.setAdapter(new GenericAdapter(ratingList));
                                interviewStatusSpinner.setSelection(findSelectedRatingIndex());
                            } else if (!evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")
                                    || !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")
                                    || !evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                                statusSpinner.setAdapter(new GenericAdapter(ratingList));
                                statusSpinner.setSelection(findSelectedRatingIndex());
                            }

                            dialog.dismiss();
                        }
                    });
            // CANCEL has no listener, so it only closes the alert and leaves all fields and the
            // edit dialog as they are.
            alertDialogBuilder.setNeutralButton("CANCEL", null);
            alertDialogBuilder.show();
        } catch (Exception ae) {
            ae.printStackTrace();
        }

    }

    /**
     * Makes the two name fields read-only and gives their containers the read-only background.
     */
    private void disableNameFields() {
        try {
            codeEdit.setFocusable(false);
            finalQuestionEdit2.setFocusable(false);
            findViewById(R.id.first_name_linear_layout).setBackgroundResource(R.drawable.authenticationroundedcorner);
            findViewById(R.id.last_name_linear_layout).setBackgroundResource(R.drawable.authenticationroundedcorner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that disables the input fields of the current evaluation type.
     */
    private void disableFieldsForTool() {
        try {
            acknowledgeButton.setVisibility(View.GONE);
            // Each evaluation type disables only its own fields; the final branch covers every
            // other title.
            if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                ratingSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                reasonSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                activitySpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);

                ratingSpinner.setEnabled(false);
                activitySpinner.setEnabled(false);
                reasonSpinner.setEnabled(false);

                ratingSpinner.setPadding(0, 0, rightPadding, 0);
                activitySpinner.setPadding(0, 0, rightPadding, 0);
                reasonSpinner.setPadding(0, 0, rightPadding, 0);
                interviewDateEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                interviewDateEditText.setClickable(false);
                interviewDateEditText.setPadding(3, 0, 0, 0);
                // An interview status with order 2 always locks the spinner; otherwise
                // evaluation2.order decides.
                if (((Option2) interviewStatusSpinner.getSelectedItem()).order == 2) {
                    interviewStatusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    interviewStatusSpinner.setEnabled(false);
                } else {
                    // Order values other than 0 and 1 leave the interview status spinner enabled.
                    switch (evaluation2.order) {
                        case 0: {
                            // Because the first part is always true in this branch, case 0 always
                            // locks the spinner here; isCover has no effect.
                            if ((((Option2) interviewStatusSpinner.getSelectedItem()).order != 2) || !evaluation2.isCover) {
                                interviewStatusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                interviewStatusSpinner.setEnabled(false);
                            }
                            break;
                        }
                        case 1: {
                            // This condition is always true here because order 2 was handled
                            // above, so case 1 also always locks the spinner.
                            if (((Option2) interviewStatusSpinner.getSelectedItem()).order != 2) {
                                interviewStatusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                interviewStatusSpinner.setEnabled(false);
                            }
                            break;
                        }
                    }
                }
                detailOneEdit.setBackgroundResource(R.drawable.disabled_rounded_corner);
                detailOneEdit.setClickable(false);
                detailOneEdit.setPadding(3, 0, 0, 0);
                detailTwoEdit.setBackgroundResource(R.drawable.disabled_rounded_corner);
                detailTwoEdit.setClickable(false);
                detailTwoEdit.setPadding(3, 0, 0, 0);
                codeEdit.setFocusable(false);
                finalQuestionEdit2.setFocusable(false);
                findViewById(R.id.first_name_linear_layout).setBackgroundResource(R.drawable.authenticationroundedcorner);
                findViewById(R.id.last_name_linear_layout).setBackgroundResource(R.drawable.authenticationroundedcorner);

                checkBox2.setEnabled(false);
                checkBox2.setClickable(false);

            } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                selfDateEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                selfDateEditText.setClickable(false);
                selfDateEditText.setPadding(3, 0, 0, 0);
                selfSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                selfSpinner.setEnabled(false);
            } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                observationDateEdit.setBackgroundResource(R.drawable.disabled_rounded_corner);
                observationDateEdit.setClickable(false);
                observationDateEdit.setPadding(3, 0, 0, 0);
            } else {
                dateEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                annualScoreSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                appointedDateEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                agencyField.setBackgroundResource(R.drawable.disabled_rounded_corner);
                answerFiveEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                hireDateEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);

                dateEditText.setClickable(false);
                appointedDateEditText.setClickable(false);
                agencyField.setClickable(false);
                answerFiveEditText.setClickable(false);
                hireDateEditText.setClickable(false);

                annualScoreSpinner.setEnabled(false);

                dateEditText.setPadding(3, 0, 0, 0);
                appointedDateEditText.setPadding(3, 0, 0, 0);
                agencyField.setPadding(3, 0, 0, 0);
                answerFiveEditText.setPadding(3, 0, 0, 0);
                hireDateEditText.setPadding(3, 0, 0, 0);

                // A status with order 5 always locks the status spinner for the remaining
                // evaluation types.
                if (((Option2) statusSpinner.getSelectedItem()).order == 5) {
                    statusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    statusSpinner.setEnabled(false);
                    statusSpinner.setPadding(0, 0, rightPadding, 0);
                } else {
                    switch (evaluation2.order) {
                        case 0: {
                            // With order 0 the spinner stays editable only when the status order
                            // is 2 and evaluation2.isCover is true.
                            if (!(((Option2) statusSpinner.getSelectedItem()).order == 2) || !evaluation2.isCover) {
                                statusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                statusSpinner.setEnabled(false);
                                statusSpinner.setPadding(0, 0, rightPadding, 0);
                            }
                            break;
                        }
                        case 1: {
                            // With order 1 the spinner stays editable only while the status order
                            // is 2; other evaluation2.order values leave it enabled.
                            if (!(((Option2) statusSpinner.getSelectedItem()).order == 2)) {
                                statusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                statusSpinner.setEnabled(false);
                                statusSpinner.setPadding(0, 0, rightPadding, 0);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method that disables the save button on the activity.
     */
    private void disableSaveButton() {
        try {
            // The save button is turned off with setClickable rather than setEnabled;
            // enableSaveButton reads that same flag to decide whether to act.
            saveButton.setClickable(false);
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            // The home button icon changes together with the save button state; enableSaveButton
            // sets the other icon.
            homeButton.setBackgroundResource(R.drawable.ic_home_new);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that shows a dialog box that asks the user to delete the evaluation.
     */
    private void showDeleteDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = null;
            alertDialogBuilder = new AlertDialog.Builder(DSPEvaluationActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20);
            alertDialogBuilder.setCustomTitle(titleView);
            alertDialogBuilder
                    .setMessage("Are you sure to delete the evaluation?");
            alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int id) {
                    try {
                        // A negative clientId marks an evaluation kept only in local storage, so
                        // deleting clears the local rows instead of calling the server.
                        if (evaluation.clientId < 0) {
                            AppDatabaseHelper databaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                            boolean res = databaseHelper.clearDspEvaluations();
                            if (!res) {
                                // If the local clear fails, the method returns before the dismiss
                                // call, leaving the confirmation dialog open and the activity
                                // still running.
                                return;
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.dsp_eval_deleteText),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            // An evaluation with a non-negative clientId is deleted through a
                            // background task that receives the id.
                            DeleteEvaluationTask deleteDspTask = new DeleteEvaluationTask();
                            deleteDspTask.execute(evaluation.clientId);
                        }
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.show();
        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }

    /**
     * Makes the two name fields editable again; when clear is true their text is emptied first. A
     * null clear throws on unboxing and is caught below.
     */
    private void enableNameFields(Boolean clear) {
        try {
            if (clear) {
                codeEdit.setText("");
                finalQuestionEdit2.setText("");
            }
            codeEdit.setClickable(true);
            codeEdit.setEnabled(true);
            finalQuestionEdit2.setClickable(true);
            finalQuestionEdit2.setEnabled(true);
            codeEdit.setFocusableInTouchMode(true);
            finalQuestionEdit2.setFocusableInTouchMode(true);
            findViewById(R.id.first_name_linear_layout).setBackgroundResource(R.drawable.roundedcorner);
            findViewById(R.id.last_name_linear_layout).setBackgroundResource(R.drawable.roundedcorner);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that enables the save button on the activity.
     */
    private void enableSaveButton() {
        try {
            // Nothing changes if the button is already clickable, which avoids resetting the
            // colours again.
            if (!saveButton.isClickable()) {
                saveButton.setClickable(true);
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that returns the date based on the field selected.
     *
     * @param viewId Integer containing the Id of the edit text.
     * @return String containing the date.
     */
    private String getDateFieldText(int viewId) {
        // Maps a date field id to its trimmed text; an unknown id returns an empty string.
        if (viewId == R.id.dsp_eval_dateEditText) {
            return dateEditText.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_date_appointedEditText) {
            return appointedDateEditText.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_RatingPrdFromEditText) {
            return agencyField.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_RatingPrdToEditText) {
            return answerFiveEditText.getText().toString().trim();
        } else if (viewId == R.id.dps_eval_Goal_hireDate) {
            return hireDateEditText.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_date_interviewdEditText) {
            return interviewDateEditText.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_start_date_interviewdEditText) {
            return detailOneEdit.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_Observation_date_EditText) {
            return observationDateEdit.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_end_date_interviewdEditText) {
            return detailTwoEdit.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_date_SelfEditText) {
            return selfDateEditText.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Method that validates the dates entered on the activity.
     *
     * @param hiredDate String containing the date value.
     * @return String containing the error messages.
     */
    private String validateDates(String hiredDate) {
        StringBuilder error = new StringBuilder();
        try {
            // Dates use the US month-day-year format, for example "03-15-2021".
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
            // An empty or unparsable hire date throws, and the catch returns "", so no date errors
            // are reported at all in that case.
            Date hiredDateDt = sdf.parse(hiredDate);
            Date evalDate = null, appointedDate = null, fromDate = null, toDate = null;
            if (!dateEditText.getText().toString().equals(""))
                evalDate = sdf.parse(dateEditText.getText().toString());
            if (!appointedDateEditText.getText().toString().equals(""))
                appointedDate = sdf.parse(appointedDateEditText.getText().toString());
            if (!agencyField.getText().toString().equals(""))
                fromDate = sdf.parse(agencyField.getText().toString());
            if (!answerFiveEditText.getText().toString().equals(""))
                toDate = sdf.parse(answerFiveEditText.getText().toString());
            if (hiredDateDt != null) {
                if (evalDate != null) {
                    // A date equal to the hire date fails because after() is strict; hire date
                    // 03-15-2021 with eval date 03-15-2021 adds the error.
                    if (!evalDate.after(hiredDateDt)) {
                        error.append("Eval. Date should be greater than Hire Date\n");
                    }
                }
                if (appointedDate != null) {
                    if (!appointedDate.after(hiredDateDt)) {
                        error.append("Date Appointed should be greater than Hire Date\n");
                    }
                }
                if (fromDate != null) {
                    if (!fromDate.after(hiredDateDt)) {
                        error.append("Rating Period (From)should be greater than Hire Date\n");
                    }
                }
                if (toDate != null) {
                    if (!toDate.after(hiredDateDt)) {
                        error.append("Rating Period (To)should be greater than Hire Date\n");
                    }
                }
            }

        } catch (Exception exception) {
            // Any parse failure, including a badly formed eval or rating date, drops all errors
            // gathered so far and returns an empty string.
            return "";
        }
        return error.toString();
    }

    /**
     * Returns the index of the relation that matches the evaluation's stored names and score; if
     * none matches, it returns the last entry whose source is "Other", or 0 if there is none.
     */
    private int findOtherItemIndex() {
        int otherItemIndex = 0;
        try {
            if (clientRelations == null) return otherItemIndex;
            for (int i = 0; i < clientRelations.size(); i++) {
                // An exact match stops the loop, so it takes priority over any "Other" entry seen
                // earlier.
                if (clientRelations.get(i).summary.equalsIgnoreCase(evaluation.admitDate) && clientRelations.get(i).title.equalsIgnoreCase(evaluation.dischargeDate) && (clientRelations.get(i).id == (evaluation.score))) {
                    otherItemIndex = i;
                    break;
                } else if (clientRelations.get(i).source.equalsIgnoreCase("Other")) {
                    otherItemIndex = i;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherItemIndex;
    }

    /**
     * Returns the index of the diagnosis whose id equals evaluation.maxRetries; if none matches,
     * or the list is null, it returns 0, which selects the first entry.
     */
    private int findSelectedScoreIndex() {
        int otherItemIndex = 0;
        try {
            if (evaluation.diagnoses == null) return otherItemIndex;
            for (int i = 0; i < evaluation.diagnoses.size(); i++) {
                if (evaluation.diagnoses.get(i).id == evaluation.maxRetries) {
                    otherItemIndex = i;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherItemIndex;
    }

    /**
     * Returns the index of the pending task whose order equals evaluation.length, or 0 when
     * nothing matches.
     */
    private int findSelectedOptionIndex() {
        int otherItemIndex = 0;
        try {
            if (evaluation.pendingTasks == null) return otherItemIndex;
            for (int i = 0; i < evaluation.pendingTasks.size(); i++) {
                if (evaluation.pendingTasks.get(i).order == (evaluation.length)) {
                    otherItemIndex = i;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherItemIndex;
    }

    /**
     * A positive score selects the task with that order value; a score of 0 selects the "Other"
     * task only while the reason spinner shows "Other"; negative scores and all other cases return
     * 0.
     */
    private int findRatingIndex(int score) {
        int selectedIndex = 0;
        try {
            if (evaluation.tasks == null) return selectedIndex;
            int size = evaluation.tasks.size();
            if (score > 0) {

                for (int i = 0; i < size; i++) {
                    if (evaluation.tasks.get(i).order == (score)) {
                        selectedIndex = i;
                        break;
                    }
                }
            } else if (score == 0 && reasonSpinner.getSelectedItem() != null && ((LinkRecord) reasonSpinner.getSelectedItem()).source.equalsIgnoreCase("Other")) {
                for (int i = 0; i < size; i++) {
                    if (evaluation.tasks.get(i).description.equalsIgnoreCase("Other")) {
                        selectedIndex = i;
                        break;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedIndex;
    }

}
