package com.talbeno.android.dsp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import adapter3.SelectionListener;
import callback.ActivityCallback;
import model.BillingInfo;
import app.model.ClientProfile;
import app.model.LinkRecord;
import app.model.Option2;
import app.model.Order;
import app.model.Preview;
import app.model.Progress2;
import model.UserSession;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;

public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener, ActivityCallback {
    private Preview evaluation2 = null;
    private GoalsAdapter itemAdapter = null;
    private ExpandableHeightListView expandableList = null;
    private EditText dateEditText = null, selfDateEditText = null;
    private EditText  appointedDateEditText = null,hireDateEditText=null, agencyField=null, answerFiveEditText=null;
    private EditText observationDateEdit = null, codeEdit=null, finalQuestionEdit2=null;
    private Spinner reasonSpinner=null;
    private EditText dateField = null;
    private Calendar calendar = null;
    private ClientProfile evaluation = null;
    private long lastActionTime = 0L;
    private Button saveButton = null;
    private Progress2 evaluationStatus = null;
    private String cachedText = null;
    private BillingInfo uiHandler = null;
    private ImageButton actionButton = null, cancelButton;
    private Spinner ratingSpinner = null, activitySpinner = null;
    private CheckBox checkBox2 = null;
    private int selectedPosition = 0;
    private Spinner statusSpinner = null, annualScoreSpinner = null, interviewStatusSpinner = null;
    private Spinner selfSpinner = null;
    private int errorCode = 0, apiLevel;
    private Boolean isTablet, alertShown,datesChanged, completedFlag,detailsLoaded, checkboxPending;
    private int loadingCount = 0, dueSelectCount = 0, countIndex=0, otherIndex=0;
    private Order currentCompetency;
    private ArrayList<LinkRecord> clientRelations;
    ClientRelationAdapter clientAdapter;
    private int rightPadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils util = new AppUtils();
        util.initializeActivity(this);
        setContentView(R.layout.dsp_evaluation_main_screen);
        GlobalData globalVariables = (GlobalData) getApplicationContext();
        try {
            UserSession llUserInfo = globalVariables.getUserSession();
            // Setup stops here when there is no session or its id no longer matches the stored
            // one, so none of the views below get bound.
            if (llUserInfo == null || !llUserInfo.sessionId.equals(new AppUtils().getSessionId())) {
                new AppUtils().forceLogout(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            apiLevel = Build.VERSION.SDK_INT;
            uiHandler = globalVariables.getBillingInfo();
            ArrayList<Progress2> tasks = uiHandler.tasks;
            int statusCount = 0;
            if (tasks != null && tasks.size() > 0)
                statusCount = tasks.size();
            // evaluationStatus gets an empty default only when the task list is non-empty. With no
            // tasks it stays null.
            if (statusCount > 0) {
                evaluationStatus = new Progress2();
            }
            // The loop does not break, so if several tasks are named DSPEVALUATION, the last one
            // wins.
            for (int i = 0; i < statusCount; i++) {
                if (tasks.get(i).getName().equals("DSPEVALUATION")) {
                    evaluationStatus = tasks.get(i);
                }
            }
            // patientId must hold at least two comma-separated parts, since names[1] is shown as
            // the customer name. A value without a comma throws here, and the outer catch then
            // skips the rest of setup.
            String[] names = (uiHandler.patientId).split(",");
            TextView textView = findViewById(R.id.logout_Date);
            textView.setText(new AppUtils().getCurrentDateText());
            CustomTextView customerName = findViewById(R.id.logout_CustomerName);
            customerName.setText(names[1]);
            bindViews();
            // This is read before any use of evaluation2. Every later branch except the colour
            // check below dereferences it without a null test.
            evaluation2 = getIntent().getParcelableExtra(Preview.class.toString());
            // WRITTEN_TOOL evaluations are view-only. They get the online bar colour, and the
            // cancel/delete button is hidden.
            if (evaluation2 != null && evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                findViewById(R.id.dsp_Casemanager_logout).setBackgroundResource(R.color.bottom_bar_online_color);
                cancelButton.setVisibility(View.GONE);
            } else {
                findViewById(R.id.dsp_Casemanager_logout).setBackgroundResource(R.color.new_offline_background);
                cancelButton.setVisibility(View.VISIBLE);
            }
            // A missing or empty codec is treated as "Draft".
            if (evaluation2.codec == null || evaluation2.codec.equals("")) {
                evaluation2.codec = "Draft";
            }
            calendar = Calendar.getInstance();
            isTablet = getResources().getBoolean(R.bool.isTablet);
            TextView eval_evaluationtype = findViewById(R.id.dsp_eval_EvaluationType);
            eval_evaluationtype.setText(evaluation2.source);
            // Records a VIEW audit entry for this evaluation each time the screen opens.
            logAuditEvent(evaluation2.frames,"VIEW","Evaluation");
            clientRelations = new ArrayList<>();
            clientAdapter = new ClientRelationAdapter(clientRelations);
            reasonSpinner.setAdapter(clientAdapter);
            // Kept because setBackgroundResource replaces a view's padding with the drawable's
            // own. The spinners re-apply this right padding after switching to the disabled
            // background.
            rightPadding = (int) getResources().getDimension(R.dimen.spinnerRightPadding);
            expandableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                        // Before leaving for a document, every type except WRITTEN_TOOL must pass
                        // validation and must already be saved. A clientId of 0 means the header
                        // was never saved.
                        String isValid = buildValidationErrors();
                        if (!isValid.equals("")) {
                            AppUtils utils = new AppUtils();
                            utils.showAlert(DSPEvaluationActivity.this, getString(R.string.alert_title),
                                    isValid);
                            return;
                        }
                        if (evaluation != null && evaluation.clientId == 0) {
                            AppUtils utils = new AppUtils();
                            utils.showAlert(DSPEvaluationActivity.this, getString(R.string.alert_title),
                                    "Please save the evaluation details");
                            return;
                        }
                        // A clickable save button means there are unsaved header edits. The dialog
                        // gets mode 2 and the tapped position so it can save first and then
                        // navigate.
                        if (saveButton.isClickable()) {
                            showSaveAndNavigateDialog(2, position);
                        } else {
                            // Narrative portfolios open a dialog instead of a new screen. The
                            // dialog edits a copy of the document's first competency, which
                            // carries the document's code and label. zipCode remembers the
                            // document position for the save.
                            if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                                currentCompetency = new Order(evaluation.documents.get(position).competencies.get(0));
                                currentCompetency.weight = evaluation.documents.get(position).code;
                                currentCompetency.trackingNumber = evaluation.documents.get(position).label;
                                evaluation.zipCode = position;
                                showNarrativeDialog(currentCompetency);
                                return;
                            }
                                // A document whose only competency is "Default Competency" skips
                                // the competency list and goes straight to skills. age is reset to
                                // 0 so the skills screen starts at the first competency. Both
                                // routes use request code 1.
                                if (evaluation.documents.get(position).competencies.size() == 1 && evaluation.documents.get(position).competencies.get(0).name.equalsIgnoreCase("Default Competency")) {
                                    evaluation.zipCode = position;
                                    evaluation.age = 0;
                                    startActivityForResult(new Intent(getApplicationContext(), DSPSkillsActivity.class).
                                            putExtra(ClientProfile.class.toString(), evaluation).
                                            putExtra(Preview.class.toString(), evaluation2), 1);
                                } else {
                                    evaluation.zipCode = position;
                                    startActivityForResult(new Intent(getApplicationContext(), DSPCompetencyActivity.class).
                                            putExtra(ClientProfile.class.toString(), evaluation).
                                            putExtra(Preview.class.toString(), evaluation2), 1);
                                }
                        }
                    }
                    else {
                        // The WRITTEN_TOOL path navigates the same way, but without the validation
                        // and saved checks.
                        if (evaluation.documents.get(position).competencies.size() == 1 && evaluation.documents.get(position).competencies.get(0).name.equalsIgnoreCase("Default Competency")) {
                            evaluation.zipCode = position;
                            evaluation.age = 0;
                            startActivityForResult(new Intent(getApplicationContext(), DSPSkillsActivity.class).
                                    putExtra(ClientProfile.class.toString(), evaluation).
                                    putExtra(Preview.class.toString(), evaluation2), 1);
                        } else {
                            evaluation.zipCode = position;
                            startActivityForResult(new Intent(getApplicationContext(), DSPCompetencyActivity.class).
                                    putExtra(ClientProfile.class.toString(), evaluation).
                                    putExtra(Preview.class.toString(), evaluation2), 1);
                        }
                    }
                }
            });
            // Each spinner counter skips the selection callback fired when the spinner is first populated
            ratingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (selectedPosition >= 1) {
                        if (buildValidationErrors().equals("")) {
                            enableSaveButton();
                        }
                    }
                    selectedPosition++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (errorCode >= 1) {
                        // Unlike the other spinners, the status spinner also disables save. Cover
                        // evaluations and order 1 enable it regardless of validation errors.
                        if (evaluation2.isCover || evaluation2.order == 1 || (buildValidationErrors().equals("") && !alertShown)) {
                            enableSaveButton();
                        } else {
                            disableSaveButton();
                        }
                    }
                    errorCode++;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            annualScoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // completedFlag plays the same skip-first role as the counters. When
                    // datesChanged is set, the stored street/city values are shown instead of the
                    // diagnosis entry at the selected position.
                    if (completedFlag) {
                        if (datesChanged) {
                            agencyField.setText(evaluation.street);
                            answerFiveEditText.setText(evaluation.city);
                        } else {
                            // position indexes evaluation.diagnoses directly, so the spinner items
                            // must be in the same order as that list.
                            agencyField.setText(evaluation.diagnoses.get(position).label);
                            answerFiveEditText.setText(evaluation.diagnoses.get(position).code);
                        }
                        if (buildValidationErrors().equals("") && !alertShown) {
                            enableSaveButton();
                        }
                    }
                    completedFlag = true;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            interviewStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (loadingCount >= 1) {
                        if (buildValidationErrors().equals("") && !alertShown) {
                            enableSaveButton();
                        }
                    }
                    loadingCount++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            selfSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (dueSelectCount >= 1) {
                        if (buildValidationErrors().equals("") && !alertShown) {
                            enableSaveButton();
                        }
                    }
                    dueSelectCount++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (countIndex >= 1) {
                        if (buildValidationErrors().equals("") && !alertShown) {
                            enableSaveButton();
                        }
                        // Relations are fetched per selected activity only when online. Choosing
                        // "Select" locks the reason spinner and resets it to its first item.
                        if(new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            if (((Option2)activitySpinner.getSelectedItem()).description.equals("Select")) {
                                reasonSpinner.setClickable(false);
                                reasonSpinner.setEnabled(false);
                                reasonSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                reasonSpinner.setPadding(0, 0, rightPadding, 0);
                                reasonSpinner.setSelection(0);
                            } else {
                                // The relation list is filled asynchronously by the task. The
                                // reason spinner is enabled before the items arrive.
                                new LoadClientRelationsTask(((Option2) activitySpinner.getSelectedItem()).order).execute();
                                reasonSpinner.setClickable(true);
                                reasonSpinner.setEnabled(true);
                                reasonSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            }
                        }
                        else {
                            // Offline, the relation list falls back to just "Select" and "Other",
                            // in that order, so positions 0 and 1 match what the reason listener
                            // expects.
                            clientRelations.clear();
                            reasonSpinner.setClickable(true);
                            reasonSpinner.setEnabled(true);
                            reasonSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            LinkRecord select = new LinkRecord();
                            select.summary = "";
                            select.title = "";
                            select.source = "Select";
                            LinkRecord other = new LinkRecord();
                            other.summary = "";
                            other.title = "";
                            other.source = "Other";
                            // The two entries are only added to an empty list, so repeated offline
                            // selections do not duplicate them.
                            if (clientRelations != null && clientRelations.size() == 0) {
                                clientRelations.add(0, select);
                                clientRelations.add(1, other);
                            }
                            clientAdapter.updateItems(clientRelations);
                        }
                    }
                    countIndex++;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (otherIndex >= 1) {
                        // While detailsLoaded is set, reason changes never enable save. The field
                        // updates below still run.
                        if (buildValidationErrors().equals("") && !alertShown && !detailsLoaded) {
                            enableSaveButton();
                        }
                        // "Other" unlocks the name fields for manual entry. Any other relation
                        // fills them from its summary and title and locks them.
                        if(clientRelations.get(position).source.equalsIgnoreCase("Other")) {
                            enableNameFields(true);
                        }
                        else {
                            codeEdit.setText(clientRelations.get(position).summary);
                            finalQuestionEdit2.setText(clientRelations.get(position).title);
                            disableNameFields();
                        }
                        // With no relation chosen, the rating spinner is locked at its first item.
                        // Otherwise it jumps to the rating matching the relation's id.
                        if(clientRelations.get(position).source.equalsIgnoreCase("Select")) {
                            ratingSpinner.setClickable(false);
                            ratingSpinner.setEnabled(false);
                            ratingSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                            ratingSpinner.setPadding(0, 0, rightPadding, 0);
                            ratingSpinner.setSelection(0);
                        }
                        else{
                            ratingSpinner.setClickable(true);
                            ratingSpinner.setEnabled(true);
                            ratingSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            ratingSpinner.setSelection(findRatingIndex(clientRelations.get(position).id));
                        }
                    }
                    otherIndex++;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The first checked-state change is ignored, like the spinner counters; later
                    // changes mark the form as edited.
                    if (checkboxPending) {
                        enableSaveButton();
                    }
                    checkboxPending = true;
                }
            });
            // These evaluation types have no due/status selection. The due spinner and status
            // label are hidden, and the due heading is relabelled as document status.
            if(evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR")||evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS")||
                    evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST")||evaluation2.title.equalsIgnoreCase("ADDENDUM")||
                    evaluation2.title.equalsIgnoreCase("LEVEL2_ANNUAL")||evaluation2.title.equalsIgnoreCase("LEVEL2_90DAY")||
                    evaluation2.title.equalsIgnoreCase("LEVEL3_ANNUAL")||evaluation2.title.equalsIgnoreCase("LEVEL3_90DAY")||
                    evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR_90DAY")||evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS_90DAY")||
                    evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST_90DAY")) {
                findViewById(R.id.dsp_due_spinner_layout).setVisibility(View.GONE);
                findViewById(R.id.dsp_status_text).setVisibility(View.GONE);
                TextView mTextView = findViewById(R.id.dsp_due_text);
                mTextView.setText(getResources().getString(R.string.documentstatushead));
            }
            if(evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                // INVISIBLE rather than GONE keeps the layout spacing while preventing saves on a
                // view-only evaluation.
                saveButton.setVisibility(View.INVISIBLE);
            }
            // A frames value of 0 means a new evaluation, which needs only the referential data
            // for the pickers. WRITTEN_TOOL always loads the existing evaluation.
            if(evaluation2.frames == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")){
                new LoadReferentialDataTask().execute();
            }
            else{
                new EvaluationLoadTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDSP_Delete_Click(final View view) {
        showDeleteDialog();
    }

    public void onEvalDateAppointed_click(final View view) {
        try {
            // The appointed date can be edited only when sampleRate is 1. Otherwise an alert
            // explains that it cannot be changed.
            if(evaluation2.sampleRate == 1) {
                // The soft keyboard is hidden first so it does not cover the date picker.
                View focusCurrent = this.getCurrentFocus();
                if (focusCurrent != null) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mgr != null) {
                        mgr.hideSoftInputFromWindow(focusCurrent.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_date_appointedEditText);
            }
            else{
                new AppUtils().showAlert(this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
