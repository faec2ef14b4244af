package com.talbeno.android.dsp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import app.model.ClientProfile;
import app.model.LinkRecord;
import app.model.Option2;
import app.model.Preview;
import app.model.Progress2;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.ui.ActivityCallback;
import adapter3.SelectionListener;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener, ActivityCallback {

    private Preview evaluation2 = null;
    private final String baseTitle;
    private LinearLayout contentLayout;
    private RelativeLayout footerLayout;
    private ItemAdapter itemAdapter = null;
    private ExpandableHeightListView expandableList = null;

    private EditText dateEditText = null, selfDateEditText = null, appointedDateEditText = null, hireDateEditText = null;
    private EditText agencyField = null, answerFiveEditText = null, observationDateEdit = null, observationDateEdit2 = null;

    private EditText detailOneEdit = null, codeEdit = null, finalQuestionEdit2 = null, commentEdit = null;
    private Spinner activitySpinner = null, reasonSpinner = null;
    private Button summaryButton = null;
    private ClientProfile evaluation = null;
    private long elapsedMillis = 0;
    private Button narrativeButton = null;
    private Progress2 evaluationStatus = null;
    private ArrayList<Option2> ratingList;
    private ArrayList<LinkRecord> clientRelations;
    private TextView completedByText = null, statusText = null, acknowledgedByText = null;
    private TextView assessorText = null;
    private EditText employmentTypeEdit = null;
    private ImageButton actionButton = null;
    private CheckBox checkBox2 = null;
    private EditText interviewDateEditText = null;
    private Button saveButton2 = null;
    private Spinner statusSpinner = null, annualScoreSpinner = null, interviewStatusSpinner = null, selfSpinner = null;

    private Boolean completedFlag, detailsLoaded;

    private class LoadReferentialDataTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;

        LoadReferentialDataTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The summary and assessment buttons stay hidden until the data arrives; nothing in
            // this task shows them again, so later steps must restore them.
            summaryButton.setVisibility(View.GONE);
            findViewById(R.id.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.GONE);
            findViewById(R.id.dsp_eval_date_AssessmentButton_mobile).setVisibility(View.GONE);
            // The dialog cannot be cancelled, which keeps the user off the form while the
            // referential call runs.
            progressDialog = ProgressDialog.show(DSPEvaluationActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            ResponseParser parser = new ResponseParser(getApplicationContext());

            LinkedHashMap<String, String> params = new LinkedHashMap<>();

            // Parameters go in a single XML string under "pXML". Values are joined in unescaped,
            // so they must not contain XML markup characters.
            String MethodParameters = "<ReferentialInputParameter>"
                    + "<ReferentialInput>"
                    + "<pEmployeeID>" + evaluation2.width + "</pEmployeeID>"
                    + "<pEvaluationTypeID>" + evaluation2.durationMs + "</pEvaluationTypeID>"
                    + "</ReferentialInput>"
                    + "</ReferentialInputParameter>";
            params.put("pXML", MethodParameters);

            try {

                evaluation = parser.parseReferentialData("get_DSP_EvaluationRefertinialData_Mobile", params);

                // A null parse result with no exception is reported with the generic
                // unexpected-error message.
                if (evaluation == null) {
                    //...something has gone wrong
                    return getString(R.string.unexpectederror);
                }

            } catch (Exception e) {
                // The exception message becomes the result; a message of null would be read by
                // onPostExecute as success with evaluation still unset.
                return e.getMessage();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // The dialog is dismissed before either outcome, so a failure alert never appears on
            // top of the progress dialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (results == null) {
                findViewById(R.id.dsp_eval_EvaluationBaseLinearLayout).setVisibility(View.VISIBLE);
                // The title picks which of the basic-info, interview, self and observation layouts
                // is shown; matching ignores case, and any title not listed falls into the final
                // branch.
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    try {
                        findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                        narrativeButton.setText(getString(R.string.dsp_final_question));

                        interviewDateEditText.setText(new AppUtils().getDateNow());

                        codeEdit.setText(evaluation.admitDate);
                        finalQuestionEdit2.setText(evaluation.dischargeDate);

                        addDefaultRatingOption();
                        filterOptions();
                        addDefaultActivityOption();
                        addSelectStatusItem();
                        interviewStatusSpinner.setAdapter(new GenericListAdapter<Option2>(ratingList));
                        // A cover evaluation hides the content and footer after the interview
                        // spinners are filled, so those spinners exist but are not visible.
                        if (evaluation2.isCover) {
                            contentLayout.setVisibility(View.GONE);
                            footerLayout.setVisibility(View.GONE);
                        }

                        findViewById(R.id.dsp_eval_goals_ApprovedByLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.dsp_eval_goals_ApprovedByText)).setText("Acknowledged By");
                        ((TextView) findViewById(R.id.dsp_eval_goals_SignedByText)).setText("Completed By");
                        ((TextView) findViewById(R.id.reviewer_signtext)).setText("Reviewed By");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    try {

                        findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.VISIBLE);

                        selfDateEditText.setText(new AppUtils().getDateNow());
                        findViewById(R.id.dsp_eval_goals_SignedByLayout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.GONE);
                        addDefaultDueDateOption();

                        selfSpinner.setAdapter(new GenericListAdapter<>(evaluation.diagnoses));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_Observation_LinearLayout).setVisibility(View.VISIBLE);

                    observationDateEdit.setText(new AppUtils().getDateNow());
                    observationDateEdit2.setText(evaluation.providerNumber);
                    findViewById(R.id.dsp_eval_goals_ApprovedByLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.GONE);

                } else {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                    if (evaluation2.title.equalsIgnoreCase("ADDENDUM")) {
                        narrativeButton.setText(getString(R.string.dsp_additional_skills));
                    }

                    // This text is set again from the same field inside the try below without the
                    // null guard; the guarded call here keeps the field filled if that block
                    // throws early.
                    hireDateEditText.setText(evaluation.referralName != null ? evaluation.referralName : "");
                    try {
                        dateEditText.setText(new AppUtils().getDateNow());

                        // Only "P" and "F" set the employment type; any other code leaves the
                        // field as it was. A null format throws here and is swallowed by the
                        // catch, skipping the rest of this block.
                        if (evaluation2.format.equals("P")) {
                            employmentTypeEdit.setText("PART TIME");

                        } else if (evaluation2.format.equals("F")) {
                            employmentTypeEdit.setText("FULL TIME");
                        }
                        // These evaluation types start with empty fields
                        if (evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR") || evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS")
                                || evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST") || evaluation2.title.equalsIgnoreCase("ADDENDUM")
                                || evaluation2.title.equalsIgnoreCase("LEVEL2_ANNUAL") || evaluation2.title.equalsIgnoreCase("LEVEL2_90DAY")
                                || evaluation2.title.equalsIgnoreCase("LEVEL3_ANNUAL") || evaluation2.title.equalsIgnoreCase("LEVEL3_90DAY")
                                || evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR_90DAY") || evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS_90DAY")
                                || evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST_90DAY")) {
                            agencyField.setText("");
                            answerFiveEditText.setText("");
                        } else {
                            // Other types prefill from the first diagnosis only; with a null or
                            // empty list both fields keep their previous text.
                            if (evaluation.diagnoses != null && evaluation.diagnoses.size() > 0) {
                                agencyField.setText(evaluation.diagnoses.get(0).label);
                                answerFiveEditText.setText(evaluation.diagnoses.get(0).detail);
                            }
                        }

                        commentEdit.setText(evaluation.providerNumber);
                        appointedDateEditText.setText(evaluation.lastName);
                        hireDateEditText.setText(evaluation.referralName);

                        // The default option is added before the diagnoses list is bound to the
                        // status spinner so it appears in that adapter.
                        addDefaultDueDateOption();

                        // Ratings are filtered before the annual score spinner is bound, so the
                        // spinner shows the filtered list.
                        filterOptions();
                        statusSpinner.setAdapter(new GenericListAdapter<>(evaluation.diagnoses));
                        annualScoreSpinner.setAdapter(new GenericListAdapter<Option2>(ratingList));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // These steps run after every branch, but each branch catches its own exceptions,
                // so they still run when a branch failed part way.
                updateFunctionsButton();
                itemAdapter = new ItemAdapter(evaluation.documents);
                expandableList.setAdapter(itemAdapter);
                expandableList.setExpanded(true);

                // The labels are reset to a bare ": " first; only the status label is then given a
                // value.
                statusText.setText(": ");
                completedByText.setText(": ");
                acknowledgedByText.setText(": ");
                assessorText.setText(": ");
                statusText.setText(": " + evaluation2.source);
                showMainFragment();
                enableSaveButton();

            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showFinishAlert(DSPEvaluationActivity.this, getString(R.string.alert_title), results);
            }
        }
    }

    private class EvaluationLoadTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Void... voids) {
            ResponseParser parser = new ResponseParser(getApplicationContext());

            LinkedHashMap<String, String> params = new LinkedHashMap<>();

            // Same single "pXML" request shape as the referential call, keyed by evaluation id and
            // type id.
            String MethodParameters = "<EvaluationsDetailsList>"
                    + "<EvaluationsDetails><EvaluationID>" + evaluation2.frames + "</EvaluationID><EvaluationTypeID>" + evaluation2.durationMs + "</EvaluationTypeID>"
                    + "</EvaluationsDetails></EvaluationsDetailsList>";
            params.put("pXML", MethodParameters);

            try {

                evaluation = parser.parseEvaluationDetails("get_DSP_EvaluationsDetails_Mobile", params);
                // Set before the null and empty checks, so it stays true even when the parsed
                // evaluation is null or has no documents.
                detailsLoaded = true;
                // An empty document list is reported as an error string, so onPostExecute-style
                // handling treats "no goals" as a failure rather than an empty screen; a null
                // evaluation skips this check and the copy-back below.
                if (evaluation != null && evaluation.documents != null && evaluation.documents.size() == 0) {
                    return getString(R.string.dsp_eval_empty_Goals);
                }
                if (evaluation != null) {
                    evaluation.medicaidId = evaluation2.medicaidId;
                    // The server result is paired with the values passed in: the medicaid id and
                    // type id are copied in, and the gender field is copied out to the preview.
                    evaluation.revision = evaluation2.durationMs;
                    evaluation2.thumbUrl = evaluation.gender;

                    evaluation2.setFlags(evaluation.getExpiresIn());
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        LinkedHashMap<String, String> relationParam = new LinkedHashMap<>();
                        try {
                            // The old relations are cleared before the lookup, so when the client
                            // id is 0 or negative the list stays empty instead of keeping stale
                            // entries from an earlier load.
                            clientRelations.clear();
                            if (evaluation.length > 0) {
                                relationParam.put("pXML", "<DSP_ClientRelationsInputParameter><DSP_ClientRelationsInput><ClientID>"
                                        + evaluation.length
                                        + "</ClientID></DSP_ClientRelationsInput></DSP_ClientRelationsInputParameter>");
                                // Replaces the list reference rather than filling it; other
                                // holders of the previous list keep the cleared one.
                                clientRelations = parser.loadClientContacts("get_DSP_ClientRelations_Mobile", relationParam);
                            }
                        } catch (Exception e) {
                            // A failure loading relations returns its message even though the
                            // evaluation itself was parsed and its fields were already copied
                            // above.
                            return e.getMessage();
                        }
                    }
                }

            } catch (Exception e) {
                // Fall back to the evaluation passed with the intent
                ClientProfile clientProfile = getIntent().getParcelableExtra(ClientProfile.class.toString());
                // Any exception from the details call, including one thrown after the copy-back
                // above, ends here; a non-null intent profile then makes the task report success
                // with that profile instead of the server data.
                evaluation = clientProfile;
                if (evaluation == null) {
                    //...something has gone wrong
                    return e.getMessage();
                }
            }


            return null;
        }


    }

}
