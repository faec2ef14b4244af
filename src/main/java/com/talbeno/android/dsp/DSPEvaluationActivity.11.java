package com.talbeno.android.dsp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import app.model.Option2;
import app.model.ParentChildXml;
import app.model.Person;
import app.model.ProfileData;
import app.model.ValueData;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.net.ResponseParser;
import app.callback.ActivityCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import adapter3.SelectionListener;

public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener,
        UpdateReceiver.ConnectivityListener, ActivityCallback {

    private ValueData evaluation2 = null;

    private ExpandableHeightListView expandableList = null;

    private EditText scoreEdt = null;
    private EditText commentEdt = null;

    private EditText appointedDateEditText = null;

    private ProfileData evaluation = null;

    private long timestamp = 0;

    private Spinner statusSpinner = null;
    private Spinner interviewStatusSpinner = null;

    private Boolean completedFlag;


    /**
     * Deletes a single evaluation on the server by its id. A null result means success; any other
     * string is shown to the user as the error.
     */
    private class DeleteEvaluationTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog progressDialog = null;
        private int evaluationId = 0;

        @Override
        protected String doInBackground(Integer... params) {
            String responseString = null;
            // The id is kept in a field because onPostExecute needs it for the audit log entry.
            evaluationId = params[0];
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            String deleteBulkXMLString = "<DSPEvaluationDeleteList>"
                    + "<DSPEvaluationDelete><EvaluationID>"+  params[0] + "</EvaluationID></DSPEvaluationDelete> "
                    + "</DSPEvaluationDeleteList>";

            LinkedHashMap<String, String> nameValuePairs = new LinkedHashMap<String, String>();
            nameValuePairs.put("pXML", deleteBulkXMLString);

            Person assignAppreciation = null;
            try {
                assignAppreciation = responseParser.getReturnMessage2("del_DSP_Evaluation_EvaluationID_Mobile",
                        nameValuePairs);
            } catch (Exception e) {
                // An exception's message becomes the result, so a failed call shows an alert
                // instead of finishing the screen. If that message is null, the delete is treated
                // as a success.
                return e.getMessage();
            }

            // Only a name of exactly "Success" counts as deleted. Otherwise the server's category
            // text is shown, and a generic message is used when the category is empty.
            if (assignAppreciation != null && assignAppreciation.name.equals("Success")) {

            } else {
                if (assignAppreciation != null && !assignAppreciation.category.equals("")) {
                    responseString = assignAppreciation.category;
                } else {
                    responseString = "Error in deleting DSP evaluation";
                }
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String errorString) {
            super.onPostExecute(errorString);
            // progressDialog is created in onPreExecute, which runs before this method, so it is
            // never null here.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorString != null) {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,
                        getString(R.string.alert_title), errorString);
            } else {
                // The audit entry, toast and finish() run only on success. On failure the screen
                // stays open with the alert.
                logAuditEvent(evaluationId, "DELETE", "DSP-Evaluation Delete");
                Toast.makeText(getApplicationContext(), getString(R.string.dsp_eval_deleteText), Toast.LENGTH_SHORT).show();
                finish();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(DSPEvaluationActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

    }

    /**
     * Checks that every domain is complete before saving. actionType 1 saves a draft only once the
     * status spinner is set to the completing status. actionType 2 runs EvaluationSaveTask, but
     * only when every domain is complete.
     */
    private class SubmitEvaluationTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog = null;
        private List<String> incompleteGoals = null;
        private int actionType = 0;
        private ProfileData evaluationData = null;
        private StringBuilder goalsMessage = null;

        SubmitEvaluationTask(int actionType, ProfileData evaluationData) {
            incompleteGoals = new ArrayList<String>();
            this.actionType = actionType;
            this.evaluationData = evaluationData;
        }

        @Override
        protected String doInBackground(Void... params) {

            String errorMessage = null;

            List<ParentChildXml> domainList = evaluation.tabList;
            int noDomainCount = domainList.size();

            // Annual narrative portfolios are checked only by their per-tab text: a tab whose
            // demographics is null or empty counts as incomplete. Every other type is checked by
            // its answer options instead.
            if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                for (int domainCount = 0; domainCount < noDomainCount; domainCount++) {
                    if (domainList.get(domainCount).demographics == null
                            || (domainList.get(domainCount).demographics != null && domainList
                            .get(domainCount).demographics.equalsIgnoreCase(""))) {
                        incompleteGoals.add(domainList.get(domainCount).tabName);
                    }
                }
            } else {
                for (int domainCount = 0; domainCount < noDomainCount; domainCount++) {
                    int noGoalCount = domainList.get(domainCount).questionsList.size();
                    // A domain is listed once, at its first unanswered entry
                    goalLoop:
                    for (int goalCount = 0; goalCount < noGoalCount; goalCount++) {
                        int noAnswerCount = domainList.get(domainCount).questionsList
                                .get(goalCount).answerList.size();
                        for (int answerCount = 0; answerCount < noAnswerCount; answerCount++) {
                            int selectedOption = domainList.get(domainCount).questionsList
                                    .get(goalCount).answerList.get(answerCount).selectedOption;
                            // A selectedOption of 0 means no option was picked for that answer;
                            // any nonzero value counts as answered.
                            if (selectedOption == 0) {
                                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")
                                        || evaluation2.title
                                        .equalsIgnoreCase("WRITTEN_TOOL")) {
                                    // For interview and written tools only the part before the
                                    // first " - " is listed, so a tab named "Safety - Part A"
                                    // shows as "Safety". A name without the separator is kept
                                    // whole.
                                    incompleteGoals.add(domainList.get(domainCount).tabName
                                            .split(" - ")[0]);
                                } else {
                                    incompleteGoals.add(domainList.get(domainCount).tabName);
                                }
                                break goalLoop;
                            }
                        }
                    }
                }
            }

            // goalsMessage is built even when nothing is incomplete, because onPostExecute reads
            // it for the actionType 2 alerts. It stays empty in that case.
            goalsMessage = new StringBuilder();
            if (incompleteGoals != null && incompleteGoals.size() > 0) {
                for (int incompleteGoalCount = 0; incompleteGoalCount < incompleteGoals.size(); incompleteGoalCount++) {
                    // The list is numbered from 1 and each entry ends with a newline, e.g. two
                    // gaps give "1) A\n2) B\n".
                    goalsMessage.append((incompleteGoalCount + 1) + ") "
                            + incompleteGoals.get(incompleteGoalCount) + "\n");
                }
                errorMessage = "The following goals are not completed :" + "\n\n"
                        + goalsMessage.toString();
            }

            // A null return means every domain passed the check. Any non-null value is the
            // user-facing list of incomplete domains.
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorMessage != null) {
                // When actionType is 1 and goals are incomplete, the list is always shown. A
                // prompt to change the status is added in front when the status spinner is not on
                // the expected order (2 for interviews, 5 for other types).
                if (actionType == 1) {
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        Option2 selectedInterviewStatusItem = (Option2) interviewStatusSpinner
                                .getSelectedItem();
                        if (selectedInterviewStatusItem.order == 2) {
                            new AppUtils().showAlert(DSPEvaluationActivity.this,
                                    errorMessage);
                        } else {
                            new AppUtils().showAlert(DSPEvaluationActivity.this,
                                    "Please select status to complete." + "\n\n"
                                            + errorMessage);
                        }

                    } else if (evaluation2.title
                            .equalsIgnoreCase("WRITTEN_TOOL") ||
                        evaluation2.title
                            .equalsIgnoreCase("SELF_EVALUATION") ||
                        evaluation2.title
                            .equalsIgnoreCase("OBSERVATION")) {
                        new AppUtils().showAlert(DSPEvaluationActivity.this,
                                errorMessage);
                    } else {
                        Option2 selectedStatusItem = (Option2) statusSpinner
                                .getSelectedItem();
                        if (selectedStatusItem.order == 5) {
                            new AppUtils().showAlert(DSPEvaluationActivity.this,
                                    errorMessage);
                        } else {
                            new AppUtils().showAlert(DSPEvaluationActivity.this,
                                    "Please select status to staff Commented." + "\n\n"
                                            + errorMessage);
                        }
                    }
                } else if (actionType == 2) {
                    // When actionType is 2, a failed check resets the relevant status spinner to
                    // position 0, so an incomplete evaluation is not left showing a completed
                    // status.
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        new AppUtils().showAlert(
                                DSPEvaluationActivity.this,
                                "Following goals are not completed : " + "\n\n"
                                        + goalsMessage.toString());
                        interviewStatusSpinner.setSelection(0);
                    } else {

						/* Completing an annual narrative portfolio needs at least one linked evaluation */
                        Option2 selectedStatusItem = (Option2) statusSpinner
                                .getSelectedItem();
                        // An annual narrative portfolio with status order 2 also needs at least
                        // one entry in allergyList. Without one, that requirement is shown in
                        // place of the plain goals message.
                        if (selectedStatusItem.order == 2
                                && evaluation2.title
                                .equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
                                && (evaluation.allergyList == null || evaluation.allergyList
                                .size() <= 0)) {
                            new AppUtils()
                                    .showAlert(
                                            DSPEvaluationActivity.this,
                                            "Please add atleast one link evaluations to complete the evaluation."
                                                    + "\n\n" + errorMessage);
                            statusSpinner.setSelection(0);
                        } else {
                            new AppUtils().showAlert(
                                    DSPEvaluationActivity.this,
                                    "Following goals are not completed : " + "\n\n"
                                            + goalsMessage.toString());
                        }
                        // Written tool, self evaluation and observation skip this reset. Other
                        // types reset the spinner to position 0, which may repeat the reset done
                        // above.
                        if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") ||
                            evaluation2.title
                                .equalsIgnoreCase("SELF_EVALUATION") ||
                            evaluation2.title
                                .equalsIgnoreCase("OBSERVATION")) {
                        } else {
                            statusSpinner.setSelection(0);
                        }
                    }
                }
            } else {
                // Even when all goals are complete, an interview saves a draft only with status
                // order 2, and the default types only with order 5. Written tool, self evaluation
                // and observation save regardless of status.
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    if (actionType == 1) {
                        Option2 interviewItem = (Option2) interviewStatusSpinner
                                .getSelectedItem();
                        if (interviewItem.order == 2) {
                            saveDraft();
                        } else {
                            new AppUtils().showAlert(
                                    DSPEvaluationActivity.this,
                                    "Please select status to completed.");
                        }
                    }

                } else if (evaluation2.title
                        .equalsIgnoreCase("WRITTEN_TOOL") ||
                    evaluation2.title
                        .equalsIgnoreCase("SELF_EVALUATION") ||
                    evaluation2.title
                        .equalsIgnoreCase("OBSERVATION")) {
                    saveDraft();
                } else {
                    if (actionType == 1) {
                        Option2 statusItem = (Option2) statusSpinner.getSelectedItem();
                        if (statusItem.order == 5) {
                            saveDraft();
                        } else {
                            new AppUtils().showAlert(DSPEvaluationActivity.this,
                                    "Please select status to staff Commented.");
                        }

                    }
                }
                // This check is independent of the draft handling above, so with actionType 2 the
                // save task runs, apart from the annual-portfolio case that has no linked
                // evaluation.
                if (actionType == 2) {
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        new EvaluationSaveTask(evaluation,
                                this.evaluationData, 1, null,
                                DSPEvaluationActivity.this,
                                DSPEvaluationActivity.this, null, evaluation2).execute();
                    } else {

						/* Completing an annual narrative portfolio needs at least one linked evaluation */
                        Option2 selectedStatusItem = (Option2) statusSpinner
                                .getSelectedItem();
                        // The linked-evaluation rule is checked again here because an evaluation
                        // can pass the goal check and still have an empty allergyList.
                        if (selectedStatusItem.order == 2
                                && evaluation2.title
                                .equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
                                && (evaluation.allergyList == null || evaluation.allergyList
                                .size() <= 0)) {
                            new AppUtils()
                                    .showAlert(
                                            DSPEvaluationActivity.this,
                                            "Please add atleast one link evaluations to complete the evaluation.");
                            statusSpinner.setSelection(0);
                        } else {
                            new EvaluationSaveTask(evaluation,
                                    this.evaluationData, 1, null,
                                    DSPEvaluationActivity.this,
                                    DSPEvaluationActivity.this, null, evaluation2)
                                    .execute();
                        }
                    }
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(DSPEvaluationActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

    }



}
