package com.talbeno.android.incidents;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import app.db.AppDatabaseHelper;
import app.model.CareTask;
import app.model.Category2;
import app.model.Document2;
import app.model.IncidentData;
import app.model.InvolvedPerson;
import app.model.MedicalRegimen;
import app.model.ProgressNote;
import app.model.RecordDetail;
import app.model.Schedule3;
import app.model.ScheduleEntry2;
import app.model.Selection2;
import app.model.VisitGroups;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import callback.ActivityCallback;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IncidentDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback {

    private TextView dateTextView2;
    private int lastLocationPosition;
    private int activeDateField;
    private TextView dateTextView3;
    private int lastReasonPosition;
    private TextView durationView;
    private TextView dateView4;
    private TextView descriptionLabel;
    String dateMonth;
    String dateYear;
    private EditText locationEdit;
    String dateDay;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private LinearLayout contributingHeader;
    private EditText actionInput;
    private LinearLayout investigatorLayout;
    private LinearLayout involveListLayout;
    private Spinner locationSpinner;
    private LinearLayout emptyStateLayout;
    private Spinner statusSpinner;
    private LinearLayout involvedLayout;
    private LinearLayout contributingListLayout;
    private LinearLayout actionLayout;
    private LinearLayout firstNameLayout;
    public int incidentId;
    private ArrayList<CareTask> displayedParties;
    private ExpandableHeightListView involvedList;
    private ExpandableHeightListView contributingList;
    private ExpandableHeightListView otherContributingList;
    private TextView descriptionView2;
    private TextView categoryLabel;
    private ExpandableHeightListView attachmentList = null;
    private TextView incidentListLabel = null;
    private Selection2 cachedData;
    private Spinner involvedNameSpinner;
    private Boolean hasChanges;
    private Boolean hasInvolvePersons;
    private ArrayList<CareTask> contributingFactors;
    private ArrayList<CareTask> contributingFactors2;
    private ArrayList<Integer> attachmentIds;
    private ArrayList<Integer> witnessIds;
    private ArrayList<Integer> actionIds;
    private ArrayList<Integer> actionIds2;
    private ArrayList<Integer> clientIds;
    private ArrayList<CareTask> contributingOptions;
    private ArrayList<CareTask> originalWitnesses;
    private StaffActionServiceAdapter factorDialogAdapter;
    private ArrayList<CareTask> involvedChoices;
    private ArrayList<InvolvedPerson> involvedPersons;
    private Boolean isEmployeeInvolved;
    private InvolvedPersonListAdapter involvedAdapter;
    public Document2 incidentInfo;
    private ArrayList<CareTask> linkedPersons;
    private ContributingFactorAdapter contributingAdapter;
    private OtherContributingFactorAdapter factorAdapter;
    private IndividualListAdapter individualAdapter;
    private int defaultIncidentId;
    private IncidentData incidentRecord;
    private ArrayList<ProgressNote> individuals;
    private ArrayList<CareTask> investigatorChoices;
    private LinearLayout lastNameLayout;
    private Boolean stateFlag;
    private ImageButton imageButton;
    public ScheduleEntry2 incidentRecord2;
    private ImageButton otherImageButton;
    private VisitGroups visitGroups;
    private int incidentType;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    private DatePickerDialog.OnDateSetListener dateSetListener;


    private void applyPersonSelection(InvolvedPerson involvedPerson) {
        if (cachedData != null) {
            // Individual or Staff with id 0 means the person is not in the lookup lists, so the
            // free-text name fields are used. Java gives && higher precedence than ||, so the
            // condition groups as (Individual && id 0) || (Staff && id 0).
            if ((involvedPerson.personType.equalsIgnoreCase("Individual") && involvedPerson.individualId == 0) || involvedPerson.personType.equalsIgnoreCase("Staff") && involvedPerson.staffId == 0) {
                enableOtherInputs();
                isEmployeeInvolved = Boolean.FALSE;
            } else if (!involvedPerson.personType.equalsIgnoreCase("Other")) {
                isEmployeeInvolved = Boolean.FALSE;
                enableOtherFields();
            } else {
                enableOtherInputs();
                isEmployeeInvolved = Boolean.TRUE;
            }
        }

        // Without cached data, the spinner cannot list everyone, so it is refilled with just this
        // person and set to position 0.
        if (cachedData == null) {
            if ((involvedPerson.personType.equalsIgnoreCase("Individual") && involvedPerson.individualId == 0) || involvedPerson.personType.equalsIgnoreCase("Staff") && involvedPerson.staffId == 0) {
                isEmployeeInvolved = Boolean.FALSE;
                enableOtherInputs();
            } else if (involvedPerson.personType.equalsIgnoreCase("Other")) {
                enableOtherInputs();
                isEmployeeInvolved = Boolean.TRUE;
            } else if (involvedPerson.personType.equalsIgnoreCase("Individual") && involvedPerson.individualId != 0) {
                displayedParties.clear();
                CareTask careTask = new CareTask();
                // The label is "Last, First", as the spinner shows it; code holds the individual
                // or staff id.
                careTask.setLabel(involvedPerson.lastName + ", " + involvedPerson.firstName);
                careTask.code = involvedPerson.individualId;
                displayedParties.add(careTask);
                involvedNameSpinner.setSelection(0);
                disableOtherInputs();
            } else if (involvedPerson.personType.equalsIgnoreCase("Staff") && involvedPerson.staffId != 0) {
                displayedParties.clear();
                CareTask careTask = new CareTask();
                careTask.setLabel(involvedPerson.lastName + ", " + involvedPerson.firstName);
                careTask.code = involvedPerson.staffId;
                displayedParties.add(careTask);
                involvedNameSpinner.setSelection(0);
                disableOtherInputs();
            }
        }
    }
    /**
     * Gives the spinner control and locks the first and last name boxes. It also clears them, so a
     * name typed earlier is lost.
     */
    private void enableOtherFields() {
        involvedNameSpinner.setEnabled(true);
        involvedNameSpinner.setClickable(true);
        firstNameEdit.setClickable(false);
        firstNameEdit.setEnabled(false);
        lastNameEdit.setClickable(false);
        lastNameEdit.setEnabled(false);

        firstNameEdit.setText("");
        lastNameEdit.setText("");

        firstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
        lastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);

        involvedNameSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);

        firstNameEdit.setFocusableInTouchMode(false);
        lastNameEdit.setFocusableInTouchMode(false);
    }
    private void loadIncidentDetails() {
        try {

            incidentRecord = this.incidentInfo.header;
            if (incidentRecord != null) {
                incidentType = incidentRecord.typeId;
                actionInput.setText(incidentRecord.action);
                // The helper is named for a person, but it matches linkedPersons against
                // incidentRecord.locationId; the result picks the location spinner row.
                int selectedIndex = findPersonIndex();
                locationSpinner.setSelection(selectedIndex);

                int statusIndex = findStatusIndex();
                statusSpinner.setSelection(statusIndex);
                individuals = this.incidentInfo.entries;
                involvedPersons = this.incidentInfo.items;
                involvedAdapter.setItems(involvedPersons);
                involvedList.setExpanded(true);

                // hasInvolvePersons is dereferenced here; if it is still null, unboxing throws and
                // the catch below leaves the screen half-filled.
                if (involvedPersons.size() > 0) {
                    involveListLayout.setVisibility(View.VISIBLE);
                    if (!hasInvolvePersons) {
                        involveListLayout.setVisibility(View.VISIBLE);
                        durationView.setVisibility(View.GONE);
                        descriptionLabel.setVisibility(View.GONE);
                        incidentListLabel.setVisibility(View.GONE);
                        dateView4.setText(getString(R.string.incident_involve_person_head));
                    }
                }

                individualAdapter.updateItems(individuals = this.incidentInfo.entries);
                attachmentList.setExpanded(true);


                if (individuals != null && individuals.size() > 0) {
                    emptyStateLayout.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                }
                Category2 category2 = this.incidentInfo.summary;
                descriptionView2.setText(incidentRecord.description);
                // category2 comes from incidentInfo.summary; if it is null this throws and is
                // swallowed. items becomes contributingFactors2 and archivedItems becomes
                // contributingFactors.
                contributingFactors2 = category2.items;
                contributingFactors = category2.archivedItems;

                // Records the starting spinner positions, used to tell whether the user has
                // changed them since loading.
                lastLocationPosition = locationSpinner.getSelectedItemPosition();
                lastReasonPosition = statusSpinner.getSelectedItemPosition();

                // Both nested loops copy display labels from the option lists onto the incident's
                // factors by matching code. It is O(n*m), and the last match wins.
                if (contributingFactors2 != null && contributingOptions != null) {
                    int originalSize = contributingFactors2.size();
                    int secondSize = contributingOptions.size();
                    for (int k = 0; k < originalSize; k++) {
                        for (int j = 0; j < secondSize; j++) {
                            if (contributingOptions.get(j).code == contributingFactors2.get(k).code)
                                contributingFactors2.get(k).label = contributingOptions.get(j).label;
                        }
                    }
                    // An empty list shows the header placeholder instead of the list; a null list
                    // or null options do the same below.
                    if (originalSize == 0) {
                        contributingListLayout.setVisibility(View.GONE);
                        contributingHeader.setVisibility(View.VISIBLE);
                    } else {
                        contributingListLayout.setVisibility(View.VISIBLE);
                        contributingHeader.setVisibility(View.GONE);
                    }
                    contributingAdapter.updateItems(contributingFactors2);
                    contributingList.setExpanded(true);
                } else {
                    contributingListLayout.setVisibility(View.GONE);
                    contributingHeader.setVisibility(View.VISIBLE);
                }

                if (contributingFactors != null && originalWitnesses != null) {
                    int listSize = contributingFactors.size();
                    int secondSize = originalWitnesses.size();
                    for (int i = 0; i < listSize; i++) {
                        for (int j = 0; j < secondSize; j++) {
                            if (originalWitnesses.get(j).code == contributingFactors.get(i).code) {
                                contributingFactors.get(i).label = originalWitnesses.get(j).label;
                            }
                        }
                    }
                    if (listSize == 0){
                        investigatorLayout.setVisibility(View.VISIBLE);
                        involvedLayout.setVisibility(View.GONE);}
                    else{
                        investigatorLayout.setVisibility(View.GONE);
                        involvedLayout.setVisibility(View.VISIBLE);}
                    factorAdapter.updateItems(contributingFactors);
                    otherContributingList.setExpanded(true);
                }
                else {
                    investigatorLayout.setVisibility(View.VISIBLE);
                    involvedLayout.setVisibility(View.GONE);
                }
                // Sets description again, from the same header as the earlier call.
                descriptionView2.setText(this.incidentInfo.header.description);
                locationEdit.setText(this.incidentInfo.header.location);
                loadIncidentTimes();
                // Loading counts as unchanged, so save stays disabled until the user edits
                // something.
                hasChanges = Boolean.FALSE;
                updateSaveState(hasChanges);
            } else {
                AppUtils appUtils = new AppUtils();
                // A missing header ends the activity through a finish alert.
                appUtils.showFinishAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void loadIncidentFromDb() {
        AppDatabaseHelper dBConnect = new AppDatabaseHelper(getApplicationContext(), 74);
        this.incidentInfo = new Document2();
        // Without a passed-in schedule entry, the incident falls back to defaultIncidentId.
        if (this.incidentRecord2 == null) {
            this.incidentId = defaultIncidentId;
        } else {
            this.incidentId = this.incidentRecord2.sequence;
        }
        this.incidentInfo.items = dBConnect.getIncidentInvolvements(this.incidentId);
        this.incidentInfo.header = dBConnect.getIncident(this.incidentId);
        this.incidentInfo.summary = new Category2();
        this.incidentInfo.summary.archivedItems = dBConnect.getContributingFactors(this.incidentId);
        this.incidentInfo.summary.items = dBConnect.getIncidentContributingFactors(this.incidentId);
        this.incidentInfo.entries = dBConnect.getIncidents(this.incidentId);
        // Queries the incidents a second time only for the count; this must match the size of
        // entries, or get(i) below goes out of range.
        int num = dBConnect.getIncidents(this.incidentId).size();


        // clientIds is only cleared, never created here; if it is null, add() below throws.
        if (clientIds != null && clientIds.size() > 0) {
            clientIds.clear();
        }

        for (int i = 0; i < num; i++) {

            // These three child lists are reloaded on every pass for the same incident id, then
            // filtered down to rows whose key equals the entry's month field.
            ArrayList<Schedule3> details = dBConnect.getIncidentsImmediate(this.incidentId);
            if (details != null) {
                // When a query returns null, the entry's list is not reset and keeps whatever it
                // held before.
                this.incidentInfo.entries.get(i).interventions = new ArrayList<Schedule3>();
                int dataSize = details.size();
                for (int j = 0; j < dataSize; j++)
                    if (this.incidentInfo.entries.get(i).month == details.get(j).startHour)
                        this.incidentInfo.entries.get(i).interventions.add(details.get(j));
            }
            ArrayList<RecordDetail> recordDetails = dBConnect.getIncidentInjuries(this.incidentId);
            if (recordDetails != null) {
                this.incidentInfo.entries.get(i).goals = new ArrayList<RecordDetail>();
                int dataSize = recordDetails.size();
                for (int j = 0; j < dataSize; j++)
                    if (this.incidentInfo.entries.get(i).month == recordDetails.get(j).endMinute)
                        this.incidentInfo.entries.get(i).goals.add(recordDetails.get(j));
            }
            ArrayList<MedicalRegimen> treatmentDetails = dBConnect.getIncidentMedications(this.incidentId);
            if (treatmentDetails != null) {
                this.incidentInfo.entries.get(i).responses = new ArrayList<MedicalRegimen>();
                int dataSize = treatmentDetails.size();
                for (int j = 0; j < dataSize; j++)
                    if (this.incidentInfo.entries.get(i).month == treatmentDetails.get(j).noteId)
                        this.incidentInfo.entries.get(i).responses.add(treatmentDetails.get(j));
            }
            this.incidentInfo.entries.get(i).tags = dBConnect.getInjuryIds(String.valueOf(this.incidentId), String.valueOf(this.incidentInfo.entries.get(i).month));
            this.incidentInfo.entries.get(i).flags = dBConnect.getImmediateProtectionIds(String.valueOf(this.incidentId), String.valueOf(this.incidentInfo.entries.get(i).month));
            this.incidentInfo.entries.get(i).scores = dBConnect.getIncidentRegimenIds(String.valueOf(this.incidentId), String.valueOf(this.incidentInfo.entries.get(i).month));
            // day is boxed into clientIds, one per entry, in entry order.
            clientIds.add(Integer.valueOf(this.incidentInfo.entries.get(i).day));
        }

        this.actionIds = dBConnect.getInvolvedPersonIds(String.valueOf(this.incidentId));
        this.actionIds2 = dBConnect.getIncidentDelIndividualIds(String.valueOf(this.incidentId));
        if (attachmentIds != null && attachmentIds.size() > 0) {
            attachmentIds.clear();
        }
        if (witnessIds != null && witnessIds.size() > 0) {
            witnessIds.clear();
        }
        // Clearing the old lists above only matters if another reference shares them, because
        // these fields are replaced by new query results.
        this.attachmentIds = dBConnect.getContributingFactorIds(String.valueOf(this.incidentId));
        this.witnessIds = dBConnect.loadContributingFactorIds(String.valueOf(this.incidentId));
    }
    /**
     * This and the next four lookups return 0 when nothing matches, when the list is null, or on
     * an exception. Position 0 therefore stands for both "first item" and "not found".
     */
    private int findInvolvedIndex(int i) {
        int location = 0;
        try {
            if (this.cachedData != null && this.cachedData.primary != null) {
                int listSize = this.cachedData.primary.size();
                for (int j = 0; j < listSize; j++)
                    if (this.cachedData.primary.get(j).code == i)
                        return j;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }
    private int findContributingIndex(int i) {
        int location = 0;
        try {
            if (this.cachedData != null && this.cachedData.secondary != null) {
                int listSize = this.cachedData.secondary.size();
                for (int j = 0; j < listSize; j++)
                    if (this.cachedData.secondary.get(j).code == i)
                        return j;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }
    private int findAttachmentIndex(int i) {
        int location = 0;
        try {
            if (this.involvedChoices != null) {
                int listSize = this.involvedChoices.size();
                for (int j = 0; j < listSize; j++)
                    if (this.involvedChoices.get(j).code == i)
                        return j;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }
    /**
     * A null linkedPersons or incidentRecord is caught, and the method returns 0.
     */
    private int findPersonIndex() {
        int location = 0;
        try {
            int listSize = this.linkedPersons.size();
            for (int j = 0; j < listSize; j++)
                if (this.linkedPersons.get(j).code == this.incidentRecord.locationId)
                    return j;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }
    private int findStatusIndex() {
        int location = 0;
        try {
            int listSize = this.investigatorChoices.size();
            for (int j = 0; j < listSize; j++)
                if (this.investigatorChoices.get(j).code == this.incidentRecord.typeId)
                    return j;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }
    /**
     * Maps 2 to "Submitted" and 3 to "Reviewed"; 1 and any other value give "Draft".
     */
    private String statusName(int paramInt) {

        String sessionStatus;
        if (paramInt != 1) {
            if (paramInt != 2) {
                if (paramInt != 3) sessionStatus = "Draft";
                else sessionStatus = "Reviewed";
            } else sessionStatus = "Submitted";
        } else sessionStatus = "Draft";
        return sessionStatus;

    }
    /**
     * Returns 0 if the query throws, so a failure reads the same as having no pending entries.
     */
    private int getDraftCount() {
        AppDatabaseHelper dBConnect = new AppDatabaseHelper(getApplicationContext(), 74);
        int draftCount = 0;
        try {
            draftCount = dBConnect.getPendingXmlId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return draftCount;
    }
    @Override
    public void showAlert(String paramString) {
        try {
            // A null or empty message shows no alert.
            String alert = nullToEmpty(paramString);

            if (!alert.equalsIgnoreCase("")) {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(this, getString(R.string.alert_title), paramString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showContributingPopup(final List<CareTask> careTaskList) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.allowable_service_popup);
            ListView listView = (ListView) dialog.findViewById(R.id.allowable_Service_ListView);

            if (!hasInvolvePersons) {
                ((TextView) dialog.findViewById(R.id.progressupdate_textView)).setText(getString(R.string.incident_contributing_head_mobile));
            } else {
                ((TextView) dialog.findViewById(R.id.progressupdate_textView)).setText(getString(R.string.incident_contributing_head));
            }
            // Leave out factors that are already on the incident
            final List<CareTask> contributingfactorsCopy = new ArrayList<>(careTaskList);
            if (contributingFactors2 != null) {
                for (int i = 0; i < contributingFactors2.size(); i++) {
                    for (int j = 0; j < contributingfactorsCopy.size(); j++) {
                        if (contributingFactors2.get(i).code == contributingfactorsCopy.get(j).code) {
                            // Removing at j shifts the next element into j, and the loop then
                            // moves past it. If the copy holds two adjacent entries with the same
                            // code, the second one survives this filter.
                            contributingfactorsCopy.remove(j);
                        }
                    }
                }
            }

            factorDialogAdapter = new StaffActionServiceAdapter(this, contributingfactorsCopy);
            listView.setAdapter(factorDialogAdapter);

            dialog.findViewById(R.id.allowable_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (CareTask servicePopUp : contributingfactorsCopy)
                        servicePopUp.selected = Boolean.FALSE;
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.allowable_done_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Boolean itemSelected = Boolean.FALSE;
                        if (contributingFactors2 == null) {
                            contributingFactors2 = new ArrayList<>();
                        }
                        // This adapter's getItem ignores its argument and returns the whole
                        // backing list; it is the list passed in above.
                        List<CareTask> adapterContributingfactors = factorDialogAdapter.getItem(0);
                        int size = adapterContributingfactors.size();
                        for (int i = 0; i < size; i++) {
                            if (adapterContributingfactors.get(i).selected) {
                                // Marks each newly added factor with end = 1 before it is appended
                                // to the incident's list.
                                adapterContributingfactors.get(i).end = 1;
                                contributingFactors2.add(adapterContributingfactors.get(i));
                                itemSelected = Boolean.TRUE;
                            }
                        }
                        // Done with nothing ticked keeps the dialog open and shows an alert; only
                        // a real addition sets hasChanges and enables saving.
                        if (itemSelected) {
                            hasChanges = Boolean.TRUE;
                            contributingAdapter.updateItems(contributingFactors2);
                            contributingList.setExpanded(true);
                            if (contributingFactors2.size() == 0) {
                                contributingHeader.setVisibility(View.VISIBLE);
                                contributingListLayout.setVisibility(View.GONE);
                            } else {
                                contributingHeader.setVisibility(View.GONE);
                                contributingListLayout.setVisibility(View.VISIBLE);
                            }
                            updateSaveState(hasChanges);

                            dialog.dismiss();
                        } else {
                            AppUtils appUtils = new AppUtils();
                            appUtils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.incident_no_contributing_text));
                        }
                        // Resets the ticks whether or not anything was added, so the objects come
                        // back unticked when the popup next opens.
                        for (CareTask cares : contributingfactorsCopy)
                            cares.selected = Boolean.FALSE;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Not cancelable, so Back or an outside tap cannot close it; only Cancel or a
            // successful Done dismisses it, and both reset the selections.
            dialog.setCancelable(false);
            // When every option is already on the incident, an alert is shown instead of an empty
            // list.
            if (contributingfactorsCopy.size() > 0) {
                dialog.show();
            } else {

                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incident_no_contributing_text));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    void showDatePicker() {
        try {
            String dateCombined=null;
            if (activeDateField == 1) {
                dateCombined = categoryLabel.getText().toString();
            } else if (activeDateField == 2) {
                dateCombined = dateTextView2.getText().toString();
            } else if (activeDateField == 3) {
                dateCombined = dateTextView3.getText().toString();
            }

            // Date text is month-day-year
            String[] dateNumbers = dateCombined.split("-");
            dateMonth = dateNumbers[0];
            dateDay=dateNumbers[1];
            dateYear=dateNumbers[2];
            // DatePickerDialog takes a zero-based month, so "03" becomes 2. Text with fewer than
            // three parts or non-numeric parts throws and is swallowed, so no dialog appears.
            DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, Integer.parseInt(dateYear), Integer.parseInt(dateMonth)-1, Integer.parseInt(dateDay));
            dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            // Caps selection at the current moment, so no future date can be picked.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
