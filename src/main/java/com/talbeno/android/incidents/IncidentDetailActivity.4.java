package com.talbeno.android.incidents;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import callback.ActivityCallback;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import java.util.ArrayList;
import java.util.Locale;
import app.model.CareTask;
import app.model.Document2;
import app.model.InvolvedPerson;
import app.model.ProgressNote;
import app.model.ScheduleEntry2;
import app.model.Selection2;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.UploadIncidentsTask;

public class IncidentDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback {

    private LinearLayout involveListLayout;
    private TextView durationView;
    private TextView dateView4;
    private TextView descriptionLabel;
    private String incidentStatus;
    private ArrayList<InvolvedPerson> involvedPersons;
    private Boolean hasInvolvePersons;
    private String involvedName;
    private Spinner reasonSpinner;
    private ExpandableHeightListView attachmentList = null;
    private LinearLayout emptyStateLayout;
    private LinearLayout actionLayout;
    private ArrayList<CareTask> involvedChoices;
    private ArrayList<CareTask> displayedParties;
    private SpinnerTextAdapter<CareTask> employeeAdapter = null;
    private String involvedId;
    private int involvedEntityId;
    private int involvedCode;
    private ImageButton removeButton;
    private Boolean pendingFlag;
    private TextView incidentLabel = null;
    private Boolean hasChanges;
    private Selection2 cachedData;
    private EditText dateEdit;
    private String defaultLabel;
    private String defaultInvolvedType;
    private Spinner involveTypeSpinner;
    private Spinner involvedNameSpinner;
    private EditText lastNameEdit;
    private LinearLayout firstNameLayout;
    private LinearLayout lastNameLayout;
    private RadioGroup injuryRadioGroup;
    private Boolean isEmployeeInvolved;
    private Boolean hasPermission;
    public Boolean isNewIncident;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    private String amPm;
    private InputFilter lengthFilter;
    private int defaultIncidentId;
    public Document2 incidentInfo;
    public ScheduleEntry2 incidentRecord2;
    private ArrayList<ProgressNote> individuals;
    private ArrayList<Integer> clientIds;
    private IndividualListAdapter individualAdapter;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         if (requestCode == 1) {
            if (resultCode == -1) {
                try {
                    int position = data.getIntExtra("Position", 0);
                    Boolean bIsNewIndividual = data.getBooleanExtra("IsNewIndividual", false);
                    ProgressNote individualDetail = data.getExtras().getParcelable("IndividualDetail");
                    Boolean isUpdate = data.getBooleanExtra("IsUpdate", false);
                    if (isUpdate) {
                        // An IsNew result changes nothing in the list, but a non-null detail still
                        // has its day added to clientIds below.
                        if (!data.getBooleanExtra("IsNew", false)) {
                            // A new individual is appended at the end; the Position extra is
                            // ignored in that case.
                            if (bIsNewIndividual) {
                                individuals.add(individualDetail);
                            } else {
                                // Insert at the position, then drop the old entry now shifted to
                                // position + 1; this replaces it in place. For a list of 3 and
                                // position 1, the new item sits at 1 and the old one is removed
                                // from 2.
                                individuals.add(position, individualDetail);
                                individuals.remove(position + 1);
                            }
                            // Every individual gets the same year value: the default id for a new
                            // incident, otherwise the loaded incident's header items. It stays 0
                            // when an existing incident has no incidentRecord2.
                            int tempYear = 0;
                            if(isNewIncident){
                                tempYear = defaultIncidentId;
                            } else {
                                // The null check is on incidentRecord2, yet the value is read from
                                // incidentInfo, so incidentInfo must be set whenever
                                // incidentRecord2 is.
                                if(incidentRecord2 != null){
                                    tempYear = incidentInfo.header.items;
                                }
                            }
                            for(int cntI = 0; cntI<individuals.size(); cntI++){
                                individuals.get(cntI).year = tempYear;
                            }

                            individualAdapter.updateItems(individuals);
                            attachmentList.setExpanded(true);
                            // The empty state is only hidden here, never shown again, because this
                            // path only adds or replaces entries.
                            if (individuals != null && individuals.size() > 0) {
                                emptyStateLayout.setVisibility(View.GONE);
                                actionLayout.setVisibility(View.VISIBLE);
                            }
                            // Assigns hasChanges and passes the same true value on in one step.
                            updateSaveState(hasChanges = true);
                        }
                        if (individualDetail != null) {
                            clientIds.add(individualDetail.day);
                        }
                    } else {
                        // The incident was saved: keep its id, number and status
                        int incidentId = data.getIntExtra("IncidentID", 0);
                        // A fresh record replaces any earlier one; minutes is reset to 0 and only
                        // the id, number and status come from the result.
                        incidentRecord2 = new ScheduleEntry2();
                        incidentRecord2.sequence = incidentId;
                        incidentRecord2.minutes = 0;
                        incidentRecord2.note = data.getStringExtra("IncidentNo");
                        incidentRecord2.category = data.getStringExtra("Status");
                        // This must be cleared before fetchIncidentStatus so later work treats the
                        // incident as existing.
                        isNewIncident = false;
                        fetchIncidentStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onPopupClosed() {
    }


    /**
     * hrOfDay is read as a 12-hour clock value and amPm must not be null. With AM, 12 becomes 0;
     * with PM, 12 becomes 24, so hrOfDay is expected to be below 12 for PM.
     */
    void showTimePicker(int hrOfDay, int min) {
        try {
            // Turn the 12-hour value into the 24-hour value the dialog expects
            if (amPm.equals("AM") && hrOfDay == 12) {
                hrOfDay -= 12;
            } else if (amPm.equals("PM")) {
                hrOfDay += 12;
            }
            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    IncidentDetailActivity.this, timeSetListener, hrOfDay, min, false);
            // Keeps the soft keyboard hidden while the picker is open.
            timePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            timePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmitRequested(int prev) {
        try {
            SubmitIncidentStatusTask task = new SubmitIncidentStatusTask();
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshServerData() {
        try {
            Toast.makeText(getApplicationContext(), getResources()
                            .getString(R.string.ServerUpdating),
                    Toast.LENGTH_LONG).show();
            // Uses the application context, so the upload does not hold a reference to this
            // activity.
            new UploadIncidentsTask(getApplicationContext()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call and rebinds the shared view fields to it, so those fields
     * always point at the latest popup. A null involvedDetails means adding a person; otherwise it
     * edits the person at positon.
     */
    void showInvolvedPopup(final InvolvedPerson involvedDetails, final int positon) {
        try {
            View cancelButton, okButton;
            final Dialog dialog = new Dialog(IncidentDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.incidents_involved_popup);
            involveTypeSpinner = (Spinner) dialog.findViewById(R.id.incident_involve_type_text);
            // Without any involved persons, the popup shows the mobile heading.
            if(!hasInvolvePersons){
                TextView  involvedTextView = (TextView) dialog.findViewById(R.id.involved_head_textView);
                involvedTextView.setText(getResources().getString(R.string.incident_involve_person_head_mobile));
            }
            involvedNameSpinner = (Spinner) dialog.findViewById(R.id.involved_name_spinner);
            dateEdit = (EditText) dialog.findViewById(R.id.incident_first_text);
            lastNameEdit = (EditText) dialog.findViewById(R.id.incident_last_text);
            firstNameLayout = (LinearLayout) dialog.findViewById(R.id.first_name_linear_layout);
            lastNameLayout = (LinearLayout) dialog.findViewById(R.id.last_name_linear_layout);
            injuryRadioGroup = (RadioGroup) dialog.findViewById(R.id.involved_radio_grp);
            dateEdit.setFilters(new InputFilter[]{lengthFilter});
            lastNameEdit.setFilters(new InputFilter[]{lengthFilter});
            // True means a new entry. It is cleared below once an existing person is loaded, and
            // it is handed to saveInvolvedPerson.
            pendingFlag = true;
            if (involvedChoices != null && involvedChoices.size() > 0) {
                SpinnerTextAdapter<CareTask> adapter = new SpinnerTextAdapter<>(involvedChoices,
                        IncidentDetailActivity.this);

                involveTypeSpinner.setAdapter(adapter);
                // The placeholder goes in after the adapter is attached, so notifyDataSetChanged
                // is what makes it show. The label check stops a second placeholder on later
                // opens.
                if (involvedChoices != null && !involvedChoices.get(0)
                        .label.equalsIgnoreCase(defaultLabel)) {
                    CareTask obje = new CareTask();
                    obje.label = defaultLabel;
                    involvedChoices.add(0, obje);
                }
                adapter.notifyDataSetChanged();

            }
            // A non-null list picks names from the spinner. With no list, the spinner is disabled
            // and the name fields are typed in by hand.
            if (displayedParties != null) {

                employeeAdapter = new SpinnerTextAdapter<CareTask>(displayedParties,
                        IncidentDetailActivity.this);

                involvedNameSpinner.setAdapter(employeeAdapter);
                if (displayedParties != null && displayedParties.size() > 0 && !displayedParties.get(0)
                        .label.equalsIgnoreCase(defaultLabel)) {
                    CareTask obje = new CareTask();
                    obje.label = defaultLabel;
                    displayedParties.add(0, obje);
                }
                employeeAdapter.notifyDataSetChanged();
            } else {
                // The new list is always empty, so only the size-0 branch below runs, leaving the
                // default label as the only choice.
                displayedParties = new ArrayList<CareTask>();
                involvedNameSpinner.setEnabled(false);
                involvedNameSpinner.setClickable(false);
                // At least one of these tests is always true, so this branch always makes the name
                // fields editable. The read-only check further down is what disables them.
                if(!incidentStatus.equalsIgnoreCase("Submitted") || !hasPermission || !incidentStatus.equalsIgnoreCase("Reviewed")) {
                    dateEdit.setClickable(true);
                    dateEdit.setEnabled(true);
                    lastNameEdit.setClickable(true);
                    lastNameEdit.setEnabled(true);
                    dateEdit.setFocusableInTouchMode(true);
                    lastNameEdit.setFocusableInTouchMode(true);
                }
                firstNameLayout.setBackgroundResource(R.drawable.roundedcorner);
                lastNameLayout.setBackgroundResource(R.drawable.roundedcorner);
                involvedNameSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                displayedParties.clear();
                if (displayedParties != null && displayedParties.size() > 0 && !displayedParties.get(0)
                        .label.equalsIgnoreCase(defaultLabel)) {
                    CareTask obje = new CareTask();
                    obje.label = defaultLabel;
                    displayedParties.add(0, obje);
                } else if(displayedParties != null && displayedParties.size() == 0){
                    CareTask obje = new CareTask();
                    obje.label = defaultLabel;
                    displayedParties.add(0, obje);
                }
                employeeAdapter = new SpinnerTextAdapter<CareTask>(displayedParties,
                        IncidentDetailActivity.this);
                involvedNameSpinner.setAdapter(employeeAdapter);
            }
            if (involvedDetails != null) {
                pendingFlag = false;
                // The type is selected before the radio button so the listeners have a matching
                // type.
                involveTypeSpinner.setSelection(findAttachmentIndex(involvedDetails.typeIndex));
                if (involvedDetails.involvedType.equalsIgnoreCase("Individual")) {
                    RadioButton individualRadio =  (RadioButton) injuryRadioGroup.getChildAt(0);
                    individualRadio.setChecked(true);
                    // Index 0 is the placeholder, which means the stored id is not in the list;
                    // the typed names are shown instead.
                    if (findContributingIndex(involvedDetails.individualId) == 0) {
                        dateEdit.setText(involvedDetails.firstName);
                        lastNameEdit.setText(involvedDetails.lastName);
                    }else{
                        involvedNameSpinner.setSelection(findContributingIndex(involvedDetails.individualId));
                    }
                } else if (involvedDetails.involvedType.equalsIgnoreCase("Staff")) {
                    RadioButton staffRadio = (RadioButton) injuryRadioGroup.getChildAt(1);
                    staffRadio.setChecked(true);
                    if (findInvolvedIndex(involvedDetails.staffId) == 0) {
                        dateEdit.setText(involvedDetails.firstName);
                        lastNameEdit.setText(involvedDetails.lastName);
                    }else{
                        involvedNameSpinner.setSelection(findInvolvedIndex(involvedDetails.staffId));
                    }
                } else if (involvedDetails.involvedType.equalsIgnoreCase("Other")) {
                    RadioButton otherRadio = (RadioButton) injuryRadioGroup.getChildAt(2);
                    otherRadio.setChecked(true);
                    dateEdit.setText(involvedDetails.firstName);
                    lastNameEdit.setText(involvedDetails.lastName);
                }

                applyPersonSelection(involvedDetails);

            }
            // Read-only when the incident is Submitted and the user has permission, or whenever it
            // is Reviewed; && binds tighter than ||.
            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission || incidentStatus.equalsIgnoreCase("Reviewed")){
                try {
                    involveTypeSpinner.setClickable(false);
                    involveTypeSpinner.setFocusable(false);
                    involveTypeSpinner.setEnabled(false);
                    involvedNameSpinner.setClickable(false);
                    involvedNameSpinner.setFocusable(false);
                    involvedNameSpinner.setEnabled(false);
                    dateEdit.setEnabled(false);
                    lastNameEdit.setEnabled(false);
                    dateEdit.setFocusable(false);
                    lastNameEdit.setFocusable(false);
                    dateEdit.setClickable(false);
                    lastNameEdit.setClickable(false);
                    for(int i=0; i<injuryRadioGroup.getChildCount(); i++) {
                        injuryRadioGroup.getChildAt(i).setEnabled(false);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            injuryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                        // Stores the radio text as the type; this is read before checking
                        // checkedId, so a cleared group (-1) throws here and is only logged.
                        defaultInvolvedType = radioButton.getText().toString();
                        if(checkedId >-1){
                            if(checkedId == R.id.involved_individual_radio){
                                isEmployeeInvolved = false;
                                if(cachedData != null){
                                    displayedParties = new ArrayList<CareTask>();
                                    involvedNameSpinner.setEnabled(true);
                                    involvedNameSpinner.setClickable(true);
                                    dateEdit.setClickable(false);
                                    dateEdit.setEnabled(false);
                                    lastNameEdit.setClickable(false);
                                    lastNameEdit.setEnabled(false);
                                    dateEdit.setText("");
                                    lastNameEdit.setText("");
                                    firstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
                                    lastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
                                    involvedNameSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                                    dateEdit.setFocusableInTouchMode(false);
                                    lastNameEdit.setFocusableInTouchMode(false);
                                    displayedParties.clear();
                                    if(cachedData != null)
                                        displayedParties = cachedData.primary;
                                    if (displayedParties != null && displayedParties.size() > 0){
                                        if (!displayedParties.get(0)
                                                .label.equalsIgnoreCase(defaultLabel)) {
                                            CareTask obje = new CareTask();
                                            obje.label = defaultLabel;
                                            displayedParties.add(0, obje);
                                        }
                                        employeeAdapter = new SpinnerTextAdapter<CareTask>(displayedParties,
                                                IncidentDetailActivity.this);
                                        involvedNameSpinner.setAdapter(employeeAdapter);
                                    }
                                }else{
                                    enableOtherInputs();
                                    dateEdit.setText("");
                                    lastNameEdit.setText("");
                                }

                            }else if(checkedId == R.id.involved_staff_radio){
                                if(cachedData != null){
                                    isEmployeeInvolved = false;
                                    displayedParties = new ArrayList<CareTask>();
                                    involvedNameSpinner.setEnabled(true);
                                    dateEdit.setText("");
                                    lastNameEdit.setText("");
                                    involvedNameSpinner.setClickable(true);
                                    dateEdit.setClickable(false);
                                    dateEdit.setEnabled(false);
                                    lastNameEdit.setClickable(false);
                                    lastNameEdit.setEnabled(false);
                                    isEmployeeInvolved = false;
                                    firstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
                                    lastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
                                    involvedNameSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                                    dateEdit.setFocusableInTouchMode(false);
                                    lastNameEdit.setFocusableInTouchMode(false);
                                    displayedParties.clear();
                                    if(cachedData != null)
                                        displayedParties = cachedData.secondary;
                                    if (displayedParties != null && displayedParties.size() > 0){
                                        if (!displayedParties.get(0)
                                                .label.equalsIgnoreCase("Select")) {
                                            CareTask obje = new CareTask();
                                            obje.label = "Select";
                                            displayedParties.add(0, obje);
                                        }
                                        employeeAdapter = new SpinnerTextAdapter<CareTask>(displayedParties,
                                                IncidentDetailActivity.this);
                                        involvedNameSpinner.setAdapter(employeeAdapter);
                                    }
                                }else{
                                    enableOtherInputs();
                                    dateEdit.setText("");
                                    lastNameEdit.setText("");
                                }
                            }else if(checkedId == R.id.involved_other_radio){
                                // In this class the Other choice is what sets isEmployeeInvolved
                                // to true; the Individual and Staff choices set it to false.
                                isEmployeeInvolved = true;
                                dateEdit.setText("");
                                lastNameEdit.setText("");
                                enableOtherInputs();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            involveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    try {
                        // Positions line up with involvedChoices because the placeholder was put
                        // into the adapter's own list.
                        involvedName = involvedChoices.get(position).label;
                        involvedCode = involvedChoices.get(position).code;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            involvedNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    try {
                        // For a picked name, the label is kept as involvedId and the code as
                        // involvedEntityId; typed names replace involvedId when saving.
                        involvedId = displayedParties.get(position).label;
                        involvedEntityId =displayedParties.get(position).code;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            cancelButton = dialog
                    .findViewById(R.id.involve_popup_cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            okButton = dialog
                    .findViewById(R.id.involve_popup_done_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // In read-only mode Done just closes the dialog without checks or saving.
                        if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission || incidentStatus.equalsIgnoreCase("Reviewed")){
                            dialog.dismiss();
                        }else {
                            if (needsOtherDetails()) {
                                AppUtils appUtils = new AppUtils();
                                appUtils.showTitledAlert(IncidentDetailActivity.this, getResources().getString(R.string.alert_title), getInvolvedValidationErrors());
                            } else {
                                // Typed names become "LAST, FIRST" in upper case using Locale.US,
                                // so the result does not depend on the device locale. With the
                                // cached lists present, both fields must be filled; otherwise the
                                // spinner label is kept.
                                if (isEmployeeInvolved || cachedData == null
                                        || !lastNameEdit.getText().toString().equalsIgnoreCase("") && !dateEdit.getText().toString().equalsIgnoreCase("")) {
                                    involvedId = lastNameEdit.getText().toString().toUpperCase(Locale.US) + ", " +
                                            dateEdit.getText().toString().toUpperCase(Locale.US);
                                }
                                // A person id of 0 marks a person that is not yet stored.
                                if (involvedDetails == null) {
                                    saveInvolvedPerson(pendingFlag, positon, 0);
                                } else {
                                    saveInvolvedPerson(pendingFlag, positon, involvedDetails.personId);
                                }
                                dialog.dismiss();
                                // The list is shown when it has entries. With no other involved
                                // section, the duration, description and incident labels are
                                // hidden and the heading changes.
                                if (involvedPersons.size() > 0) {
                                    involveListLayout.setVisibility(View.VISIBLE);
                                    if (!hasInvolvePersons) {
                                        involveListLayout.setVisibility(View.VISIBLE);
                                        durationView.setVisibility(View.GONE);
                                        descriptionLabel.setVisibility(View.GONE);
                                        incidentLabel.setVisibility(View.GONE);
                                        dateView4.setText(getResources().getString(R.string.incident_involve_person_head));
                                    }
                                } else {
                                    involveListLayout.setVisibility(View.GONE);
                                    if (!hasInvolvePersons) {
                                        durationView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
    }
}
