package com.talbeno.android.incidents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import app.model.CareTask;
import app.model.IncidentData;
import app.model.Document2;
import app.model.ProgressNote;
import app.model.InvolvedPerson;
import app.model.ScheduleEntry2;
import model.TherapyInfo;
import app.model.VisitGroups;
import app.model.Selection2;
import model.UserSession;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import java.util.ArrayList;

public class IncidentDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener,callback.ActivityCallback {

    private Spinner locationSpinner;
    private TextView descriptionView2, categoryLabel, statusLabel;
    private EditText actionInput,locationEdit;
    private com.talbeno.android.incidents.IncidentInvolvedAdapter involvedAdapter;
    private com.talbeno.android.incidents.IncidentContributingAdapter contributingAdapter;
    private com.talbeno.android.incidents.IncidentIndividualAdapter individualAdapter;
    private com.talbeno.android.incidents.IncidentOtherContributingAdapter factorAdapter;
    private ExpandableHeightListView involvedList, contributingList,  otherContributingList,attachmentList = null;
    private ArrayList<InvolvedPerson> involvedPersons;
    public int incidentId;
    public ScheduleEntry2 incidentRecord2;
    public int eventType;
    private Spinner reasonSpinner;
    private ArrayList<CareTask> contributingOptions, contributingFactors, investigatorChoices, linkedPersons, contributingFactors2,
            originalWitnesses;
    private String eventId;
    private int lastReasonPosition, lastLocationPosition, categoryId, locationId;
    private ImageButton removeButton, deleteButton;
    public Document2 incidentInfo;
    private ArrayList<Integer> actionIds, attachmentIds, clientIds;
    private String incidentStatus, selectedLocation, incidentCategory;
    private LinearLayout lastNameLayout, contributingListLayout,contributingHeader;
    private Boolean hasPermission, hasChanges, isOtherLocation;
    private TherapyInfo incidentConfig = null;
    private IncidentData incidentRecord;
    public Boolean isNewIncident;
    private Selection2 cachedData;
    private VisitGroups investigator;
    private InputFilter lengthFilter;
    private Boolean hasInvolvePersons,pendingFlag;
    private ArrayList<ProgressNote> individuals;
    private String defaultLabel;

    public void onAddContributing_CLick(View view) {
        try {

            // Edits are blocked on a Reviewed incident, and on a Submitted one when hasPermission
            // is true. The same check is repeated in every add and remove handler, so change them
            // together.
            if ((incidentStatus.equalsIgnoreCase("Submitted") && hasPermission) || (incidentStatus.equalsIgnoreCase("Reviewed"))) {
                AppUtils appUtils= new AppUtils();
                appUtils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title),getString(R.string.incidents_permission_warning));
                return;
            }

            // While drafts are waiting and the network is up, the server data is refreshed instead
            // of opening the picker. The user has to tap again once the refresh is done.
            if (getDraftCount() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                refreshServerData();
            }
          else{
                // A null list means no contributing-factor options were loaded, and the user is
                // told so. An empty, non-null list still opens the popup.
                if (contributingOptions != null)
                    showContributingPopup(contributingOptions);
                else {
                    AppUtils appUtils= new AppUtils();
                    appUtils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title),getString(R.string.incident_no_contributing_text));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAddIndividual_Click(View view) {
        try {

            if ((incidentStatus.equalsIgnoreCase("Submitted") && hasPermission) || (incidentStatus.equalsIgnoreCase("Reviewed"))) {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
                return;
            }

            if (getDraftCount() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                refreshServerData();
            }else{
                Intent indvidual = null;
                // The detail text is copied into the config before it is passed on, so the
                // individual screen gets the current incident detail. It is an empty string when
                // no incident record is loaded.
                this.incidentConfig.incidentDetail = this.incidentRecord == null ? "" : this.incidentRecord.incidentDetail;
                // When incidentRecord is null, the child screen gets fallback values: an empty
                // incident number, and 0 for the incident ID and the user ID. The incident date is
                // read from categoryLabel as it is shown on screen.
                indvidual = new Intent(getApplicationContext(), IncidentIndividualActivity.class).
                        putExtra(TherapyInfo.class.toString(), this.incidentConfig).
                        putExtra("IncidentEmpIndividualLst", this.cachedData).
                        putExtra("IsNew", this.isNewIncident).
                        putExtra("IsNewIndividual",true).
                        putExtra("IncidentNo",this.incidentRecord == null ? "" : this.incidentRecord.incidentNo).
                        putExtra("IncidentID",this.incidentRecord == null ? 0 : this.incidentRecord.incidentId).
                        putExtra("Userid", this.incidentRecord == null ? 0 : this.incidentRecord.userId).
                        putExtra("Status",this.incidentStatus).
                        putExtra("IncidentDate", this.categoryLabel.getText().toString().trim()).
                        putIntegerArrayListExtra("ClientLst", this.clientIds);
                // Request code 1 is shared by the add-individual and edit-individual paths, so the
                // result handler tells them apart by the extras.
                startActivityForResult(indvidual, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onAddInvolved_CLick(View view) {
        try {

            if ((incidentStatus.equalsIgnoreCase("Submitted") && hasPermission) || (incidentStatus.equalsIgnoreCase("Reviewed"))) {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
                return;
            }

            if (getDraftCount() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                refreshServerData();
            }
            else{
                // The null, 0, true arguments start the party list load for adding a new involved
                // person, not for editing an existing one.
                new LoadPartyListTask(null, 0, true).execute(new Integer[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAddOtherContributing_CLick(View view) {
        try {

            if ((incidentStatus.equalsIgnoreCase("Submitted") && hasPermission) || (incidentStatus.equalsIgnoreCase("Reviewed"))) {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
                return;
            }

            if (getDraftCount() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                refreshServerData();
            }
            else{
                // originalWitnesses holds the options for other contributing factors. A null list
                // shows the "none available" alert.
                if (originalWitnesses != null)
                {
                    showContributingFactorsDialog(originalWitnesses);
                }
                else {
                    AppUtils appUtils= new AppUtils();
                    appUtils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title),getString(R.string.incident_other_contributing_text));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        try {
            // Unsaved changes go through confirmExit. Otherwise the activity returns RESULT_OK
            // with IsSubmitted false and incident ID 0, so the caller treats this as a plain back
            // navigation.
            if (hasChanges)
            {
                confirmExit();
            }
            else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("IsSubmitted", false);
                returnIntent.putExtra("SubmittedIncidentID", 0);
                // investigator must be set before the user leaves without changes; if it is null,
                // the exception is only printed and the screen stays open.
                returnIntent.putExtra("IncidentInvestigator", investigator.totalMinutes);
                setResult(RESULT_OK, returnIntent);
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            new AppUtils().prepareActivity(this);

            setContentView(R.layout.incident_detail);
            // The tablet resource flag decides how the involved-person adapter lays out its rows.
            hasInvolvePersons = getResources().getBoolean(R.bool.isTablet);
            GlobalData globalData = (GlobalData) getApplicationContext();
            try {
                UserSession sessionData = globalData.getUserSession();
                // A missing session, or one whose address does not match this device, starts the
                // upload task and stops setup, so no views are bound.
                if (sessionData == null || !sessionData.address.equals(new AppUtils().getDeviceAddress())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            new AppUtils().bindServiceRecord(findViewById(R.id.incidents_datetext), findViewById(R.id.incidents_clientname), globalData.getServiceRecord());
            this.incidentConfig = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
            this.isNewIncident = getIntent().getBooleanExtra("IsNew", false);
            // A missing Status extra means "Draft", which is the editable state for the permission
            // checks.
            this.incidentStatus = getIntent().getStringExtra("Status") == null ? "Draft" : getIntent().getStringExtra("Status");

            bindViews();
            if (isNewIncident) {
                setDefaultDateTimes();
            } else {

                this.incidentId = getIntent().getIntExtra("IncidentId", 0);
                // A missing incident number becomes a single space, unlike the empty string used
                // in the child-screen extras.
                this.eventId = getIntent().getStringExtra("IncidentNo") == null ? " " : getIntent().getStringExtra("IncidentNo");
                this.eventType = getIntent().getIntExtra("SynID", 0);


                // For an existing incident, this record carries the ID, sync type, number and
                // status under ScheduleEntry2's general field names.
                this.incidentRecord2 = new ScheduleEntry2();
                this.incidentRecord2.sequence = this.incidentId;
                this.incidentRecord2.minutes = this.eventType;
                this.incidentRecord2.note = this.eventId;
                this.incidentRecord2.category = this.incidentStatus;
            }
            // Only the separator is shown until fetchIncidentStatus fills in the status.
            statusLabel.setText(": ");
            fetchIncidentStatus();
            // The view is logged with incidentId, which is still 0 for a new incident.
            saveAuditLog(this.incidentId, "VIEW", "Incident Summary Screen");
            involvedPersons = new ArrayList<>();
            involvedAdapter = new com.talbeno.android.incidents.IncidentInvolvedAdapter(this, involvedPersons, hasInvolvePersons);
            involvedList.setAdapter(involvedAdapter);
            involvedList.setExpanded(true);
            // The adapters are given these lists while they may still be null. Later code
            // refreshes them with updateItems.
            contributingAdapter = new com.talbeno.android.incidents.IncidentContributingAdapter(this, contributingFactors2);
            contributingList.setAdapter(contributingAdapter);
            contributingList.setExpanded(true);
            factorAdapter = new com.talbeno.android.incidents.IncidentOtherContributingAdapter(this, contributingFactors);
            otherContributingList.setAdapter(factorAdapter);
            otherContributingList.setExpanded(true);


            individualAdapter = new com.talbeno.android.incidents.IncidentIndividualAdapter(this, individuals);
            attachmentList.setAdapter(individualAdapter);
            attachmentList.setExpanded(true);
            // lengthFilter comes first and the hard 15-character cap second, so both apply to the
            // action field.
            final InputFilter[] filters = new InputFilter[2];
            filters[0] = lengthFilter;
            filters[1] = new InputFilter.LengthFilter(15);
            actionInput.setFilters(filters);
            actionInput.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Any edit at all, even one that restores the original text, marks the form as
                // changed.
                public void afterTextChanged(Editable s) {
                    IncidentDetailActivity.this.hasChanges = Boolean.TRUE;
                    updateSaveState(hasChanges);
                }
            });
            attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    try {
                        if (getDraftCount() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            refreshServerData();
                        }
                        else{
                            Intent indvidual = null;
                            incidentConfig.incidentDetail= incidentRecord == null ? "" : incidentRecord.incidentDetail;
                            indvidual = new Intent(getApplicationContext(), IncidentIndividualActivity.class)
                                    .putExtra(TherapyInfo.class.toString(), incidentConfig)
                                    .putExtra("IncidentEmpIndividualLst", cachedData)
                                    .putExtra("IsNew", isNewIncident)
                                    .putExtra("IsNewIndividual", false)
                                    .putExtra("IndividualDetails", (Parcelable) individuals.get(position))
                                    .putExtra("Position", position)
                                    .putIntegerArrayListExtra("ClientLst", clientIds)
                                    .putExtra("Userid", incidentRecord==null ? 0 : incidentRecord.userId)
                                    .putExtra("IncidentNo", incidentRecord==null ? "" :incidentRecord.incidentNo)
                                    .putExtra("IncidentID", incidentRecord==null ? 0 :incidentRecord.incidentId)
                                    .putExtra("Status", incidentStatus)
                                    .putExtra("IncidentDate", categoryLabel.getText().toString().trim());
                            startActivityForResult(indvidual, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                    try {
                        // linkedPersons must line up index for index with the location spinner
                        // entries. If they get out of step, the get throws and the catch below
                        // swallows the error.
                        IncidentDetailActivity.this.selectedLocation = ((CareTask) IncidentDetailActivity.this.linkedPersons.get(pos)).label;
                        IncidentDetailActivity.this.locationId = ((CareTask) IncidentDetailActivity.this.linkedPersons.get(pos)).code;
                        // Spinner callbacks also fire when the spinner is first filled. Comparing
                        // with lastLocationPosition keeps the initial selection from counting as a
                        // user change.
                        if (IncidentDetailActivity.this.lastLocationPosition != pos) {
                            IncidentDetailActivity.this.hasChanges = Boolean.TRUE;
                            updateSaveState(hasChanges);
                        }
                        // The free-text location box opens only when the picked entry is labelled
                        // "Other" and that label differs from defaultLabel. Any other pick clears
                        // and locks the box in the else branch.
                        if (!((CareTask) IncidentDetailActivity.this.linkedPersons.get(pos)).label.equals(defaultLabel) && ((CareTask) IncidentDetailActivity.this.linkedPersons.get(pos)).label.equals("Other")) {
                            TextWatcher filterTextWatcher = new TextWatcher() {
                                @Override
                                public void afterTextChanged(Editable s) {
                                    IncidentDetailActivity.this.hasChanges = Boolean.TRUE;
                                    updateSaveState(hasChanges);
                                }
                                @Override
                                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                                }
                                @Override
                                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                                }
                            };
                            // Only lengthFilter is set here, so any filter added to this field
                            // earlier is replaced.
                            locationEdit.setFilters(new InputFilter[]{lengthFilter});
                            // A new watcher is added each time "Other" is selected, and none is
                            // removed. Each one marks the form as changed whenever the text is
                            // edited.
                            locationEdit.addTextChangedListener(filterTextWatcher);
                            locationEdit.setFocusableInTouchMode(true);
                            findViewById(R.id.incident_location_linearlayout).setBackgroundResource(R.drawable.roundedcorner);
                            // When the box already has text, the method returns before
                            // isOtherLocation is set, so the flag keeps whatever value it had
                            // before.
                            if (locationEdit.getText().toString().trim().length() > 0) { return; }
                                isOtherLocation= Boolean.TRUE;
                        } else {
                            locationEdit.setText("");
                            locationEdit.setFocusable(false);
                            findViewById(R.id.incident_location_linearlayout).setBackgroundResource(R.drawable.authenticationroundedcorner);
                            isOtherLocation=Boolean.FALSE;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView av) {
                }
            });
            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                    try {
                        // investigatorChoices is the list behind reasonSpinner, so a position must
                        // be valid in both.
                        IncidentDetailActivity.this.incidentCategory = ((CareTask) IncidentDetailActivity.this.investigatorChoices.get(pos)).label;
                        IncidentDetailActivity.this.categoryId = ((CareTask) IncidentDetailActivity.this.investigatorChoices.get(pos)).code;
                        // This is the same guard as for the location spinner: only a position
                        // different from lastReasonPosition marks the form as changed.
                        if (IncidentDetailActivity.this.lastReasonPosition != pos) {
                            IncidentDetailActivity.this.hasChanges = Boolean.TRUE;
                            updateSaveState(hasChanges);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView av) {
                }
            });

            this.descriptionView2.setMovementMethod(new ScrollingMovementMethod());
            // Keep the parent from stealing touches while the text has more lines than fit.
            this.descriptionView2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Worked example: height 300 with 20 px padding top and bottom leaves 260 px;
                    // at a line height of 26 that fits 10 lines. If the text has any other line
                    // count, such as 14, the parent is told not to intercept, so the description
                    // scrolls itself. The listener returns false so the TextView still handles the
                    // touch.
                    if ((((IncidentDetailActivity.this.descriptionView2.getHeight() - IncidentDetailActivity.this.descriptionView2.getTotalPaddingTop()) - IncidentDetailActivity.this.descriptionView2.getTotalPaddingBottom()) / IncidentDetailActivity.this.descriptionView2.getLineHeight()) != IncidentDetailActivity.this.descriptionView2.getLineCount()) {
                        IncidentDetailActivity.this.descriptionView2.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            // A new incident has nothing on the server to delete, so the delete button is shown as
            // disabled.
            if(isNewIncident){
                deleteButton.setBackgroundResource(R.drawable.ic_delete_icon_disable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            // Home navigation only happens when nothing is unsaved; with changes present, the tap
            // does nothing.
            if (!hasChanges) {
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(335544320));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onIncidentBack_Click(View view) {

        try {
            if (hasChanges)
            {
                confirmExit();
            }
            else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("IsSubmitted", false);
                returnIntent.putExtra("SubmittedIncidentID", 0);
                returnIntent.putExtra("IncidentInvestigator", investigator.totalMinutes);
                setResult(RESULT_OK, returnIntent);
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIncidentContributingRemove_Click(View view) {
       // Each remove button's tag must hold its row index as an Integer, or this cast fails
       // outside the try block.
       final int position = (Integer) view.getTag();
        try {

            if ((incidentStatus.equalsIgnoreCase("Submitted") && hasPermission) || (incidentStatus.equalsIgnoreCase("Reviewed"))) {
                AppUtils appUtils= new AppUtils();
                appUtils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title),getString(R.string.incidents_permission_warning));
                return;
            }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(IncidentDetailActivity.this);
                TextView title = new TextView(this);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setPadding(8, 8, 8, 8);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);
                alertDialog.setCustomTitle(title);
                alertDialog.setMessage("Are you sure you wish to delete the selected contributing factor?");
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // A nonzero duration marks a factor that is already saved. Its ID is
                        // queued in attachmentIds so the save step can delete it, while a factor
                        // that was never saved is just dropped.
                        if (contributingFactors2.get(position).duration != 0) {
                            attachmentIds.add(contributingFactors2.get(position).duration);
                        }
                        contributingFactors2.remove(position);
                        hasChanges=Boolean.TRUE;
                        // The list layout and its header are toggled opposite ways: an empty list
                        // hides the list layout and shows the header.
                        if (contributingFactors2.size() == 0)
                        {
                            contributingListLayout.setVisibility(View.GONE);
                            contributingHeader.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            contributingListLayout.setVisibility(View.VISIBLE);
                            contributingHeader.setVisibility(View.GONE);

                        }
                        // The adapter gets the updated list, and setExpanded is called again so
                        // the list can resize to its new row count.
                        contributingAdapter.updateItems(contributingFactors2);
                        contributingList.setExpanded(true);
                        updateSaveState(hasChanges);
                    }
                });
                alertDialog.setNeutralButton("No", null);
                alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
