package com.talbeno.android.incidents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import app.model.InvolvedPerson;
import app.model.ScheduleEntry2;
import model.TherapyInfo;
import app.model.CareTask;
import app.model.VisitGroups;
import app.model.Selection2;
import app.db.AppDatabaseHelper;
import app.auth.AuthDialog;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import util.ActivityCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IncidentDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback
{
    private Selection2 cachedData;
    private String involvedId;
    private String involvedName;
    private int involvedEntityId;
    private int involvedCode;
    private String defaultInvolvedType;
    private String defaultLabel;

    private String selectedLocation;

    private ExpandableHeightListView attachmentList = null;
    private SpinnerTextAdapter<CareTask> employeeAdapter = null;
    private Spinner programSpinner;
    private Spinner involvedTypeSpinner;
    private Spinner involvedNameSpinner;
    private Spinner locationSpinner;
    private TextView incidentLabel = null;
    private TextView categoryLabel;
    private TextView dateLabel;
    private TextView dateTextView2;
    private TextView categoryView;
    private TextView dateTextView3;
    private TextView descriptionView;
    private TextView descriptionView2;
    private TextView titleView;
    private TextView dateView4;
    private TextView descriptionLabel;
    private TextView involvedImageHeader = null;
    private String incidentCategory;
    private EditText locationEdit;
    private TherapyInfo incidentConfig = null;

    private Boolean isEmployeeInvolved;
    private Boolean isOtherLocation;
    private Boolean hasChanges;
    private Boolean hasInvolvePersons;

    private ExpandableHeightListView involvedList;
    private ExpandableHeightListView contributingList;
    private ExpandableHeightListView otherContributingList;
    private InvolvedPersonListAdapter involvedAdapter;
    private ArrayList<InvolvedPerson> involvedPersons;
    private ArrayList<CareTask> linkedPersons;
    private ArrayList<CareTask> investigatorChoices;
    private ArrayList<CareTask> contributingFactors;
    private ArrayList<CareTask> contributingFactors2;
    private ArrayList<CareTask> displayedParties;
    private LinearLayout contributingHeader;
    private LinearLayout investigatorLayout;
    private OtherContributingFactorAdapter factorAdapter;
    private StaffActionServiceAdapter factorDialogAdapter;
    private EditText lastNameEdit;
    private EditText dateEdit;
    private LinearLayout firstNameLayout;
    private LinearLayout lastNameLayout;
    private LinearLayout contributingListLayout;
    private LinearLayout involveListLayout;
    private LinearLayout actionLayout;
    private LinearLayout emptyStateLayout;
    private EditText actionInput;
    private LinearLayout victimLayout;
    private LinearLayout involvedLayout;
    private RadioGroup injuryRadioGroup;

    private Button submitButton;
    private TextView statusLabel;
    private Button saveButton;
    private Button cancelButton;
    private ImageButton addButton;
    private ImageButton deleteButton;
    private ImageButton removeButton;
    private Boolean pendingFlag;
    public ScheduleEntry2 incidentRecord2;
    private VisitGroups investigator;

    // Reads the stored incident reference XML and hands it to a background task.
    private void fetchIncidentStatus() {
        // Errors reading the stored XML or starting the task are only logged. No status load
        // happens and the user is not told.
        try {
            String dbRResponse = new AppDatabaseHelper(getApplicationContext(), 74).getIncidentsReferencialXml(incidentConfig.id);

            LoadDataTask mAuthTask = new LoadDataTask(dbRResponse);
            mAuthTask.execute();
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void saveInvolvedPerson(Boolean isAdd, int offset1, int offset2) {
        try {
            InvolvedPerson caretaker = new InvolvedPerson();
            caretaker.personId = involvedId;
            caretaker.name = involvedName;
            caretaker.type = defaultInvolvedType;
            caretaker.code = involvedCode;
            caretaker.flag = 1;

            // The type string picks which id field holds involvedEntityId: "Individual" fills
            // clientId, "Staff" fills staffId, any other type leaves both at 0.
            if (caretaker.type.equals("Individual")) {
                caretaker.clientId = involvedEntityId;
                caretaker.staffId = 0;
            } else if (!defaultInvolvedType.equals("Staff")) {
                caretaker.clientId = 0;
                caretaker.staffId = 0;
            } else {
                caretaker.clientId = 0;
                caretaker.staffId = involvedEntityId;
            }

            caretaker.firstName = dateEdit.getText().toString();
            caretaker.lastName = lastNameEdit.getText().toString();
            
            if (isAdd == true) {
                // New entries get position 0; an edited entry keeps the position passed in
                // offset2.
                caretaker.position = 0;
                involvedPersons.add(caretaker);
            } else {
                caretaker.position = offset2;
                // Replacing in place: inserting at offset1 pushes the old entry to offset1 + 1,
                // which is then removed, so the list length stays the same and order is kept.
                // offset1 must already be a valid index or the add throws and the catch swallows
                // it.
                involvedPersons.add(offset1, caretaker);
                involvedPersons.remove(offset1 + 1);
            }
            
            involvedAdapter.notifyDataSetChanged();
            involvedList.setExpanded(true);
            hasChanges = true;
            updateSaveState(hasChanges);
            // Clearing this after every save means the next entry starts out treated as not an
            // employee until something sets it again.
            isEmployeeInvolved = false;
            return;
        } catch (Exception e) { e.printStackTrace(); return; }
    }

    /**
     * Returns true when the involved-person entry is incomplete. The type is still on the default
     * label, or first or last name is blank when they are needed. Names are needed when there is
     * no cached selection, when a non-employee has the default name selected, or whenever an
     * employee is involved.
     */
    private boolean needsOtherDetails() {
        try {
            if (((CareTask) involvedTypeSpinner
                    .getSelectedItem()).label.equals(defaultLabel)) { return true; }

            if (cachedData == null) {
                if (dateEdit
                        .getText()
                        .toString()
                        .trim().equals("")) { return true; }

                if (lastNameEdit
                        .getText()
                        .toString()
                        .trim().equals("")) {
                    return true;
                }
            } else if (isEmployeeInvolved == false) {
                if (((CareTask) involvedNameSpinner
                        .getSelectedItem()).label.equals(defaultLabel)) {
                    if (dateEdit
                            .getText()
                            .toString()
                            .trim().equals("")) { return true; }

                    if (lastNameEdit
                            .getText()
                            .toString()
                            .trim().equals("")) {
                        return true;
                    }
                }
            } else if (isEmployeeInvolved == true) {
                if (dateEdit
                        .getText()
                        .toString()
                        .trim().equals("")) { return true; }
                
                if (lastNameEdit
                        .getText()
                        .toString()
                        .trim().equals("")) {
                    return true;
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        
        return false;
    }

    private void validateAndSave() {
        StringBuilder tmp;
        
        // Authentication is asked for only when at least one contributing factor exists and the
        // description is non-empty. Otherwise the alert lists what is missing.
        if (hasFactorsAndDescription()) {
            GlobalData gd = (GlobalData) getApplicationContext();

            AuthDialog adlg = new AuthDialog(this, this, 0);
            adlg.showAuthDialog();
        } else {
            tmp = new StringBuilder();
            tmp.append("Please fill<br>");
            
            boolean b1 = ((contributingFactors2 == null) || (contributingFactors2.size() <= 0));
            if (b1 == true) {
                tmp.append("Contributing factor");
            }

            if (descriptionView2.getText().toString().isEmpty()) {
                // The message joins pieces, e.g. "Please fill<br>Contributing factor and
                // description" when both are missing, or "Please fill<br>Description" when only
                // the description is.
                if (b1) { tmp.append(" and description"); } else { tmp.append("Description"); }
            }

            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), tmp.toString());
        }
    }
    
    /**
     * Runs the same checks as hasValidationWarnings but collects every message, each ending in
     * "<br>". Both methods must be kept in step, since one gates the save and the other explains
     * the block.
     */
    private String getValidationWarnings() {
        StringBuilder warnings = new StringBuilder();

        try {
            // Incident date/time must not be after the discovered date/time. Each side is a date
            // view and a time view joined by a space.
            Boolean a = isFirstDateAfter(categoryLabel.getText().toString().trim() + " " + dateLabel.getText().toString().trim(), dateTextView2.getText().toString().trim() + " " + categoryView.getText().toString().trim());

            if (a.equals(Boolean.TRUE)) {
                warnings.append(getString(R.string.incident_incident_date_warning) + "<br>");
            }

            // Discovered date/time must not be after the reported date/time.
            Boolean b = isFirstDateAfter(dateTextView2.getText().toString().trim() + " " + categoryView.getText().toString().trim(), dateTextView3.getText().toString().trim() + " " + descriptionView.getText().toString().trim());

            if (b.equals(Boolean.TRUE)) {
                warnings.append(getString(R.string.incident_discovered_date_warning) + "<br>");
            }

            // The location check only applies once linkedPersons has been loaded. A null
            // selectedLocation throws here, and the catch stops the remaining checks.
            if ((linkedPersons != null) && (selectedLocation.equalsIgnoreCase(defaultLabel))) {
                warnings.append(getString(R.string.incident_location_warning) + "<br>");
            }

            if ((isOtherLocation == true) && (locationEdit.getText().toString().trim().length() <= 0)) {
                warnings.append(getString(R.string.incident_other_location_warning) + "<br>");
            }

            // The program check applies only once investigatorChoices is loaded; incidentCategory
            // holds the chosen program label.
            if ((investigatorChoices != null) && (incidentCategory.equalsIgnoreCase(defaultLabel))) {
                warnings.append(getString(R.string.incident_program_warning) + "<br>");
            }
        } catch (Exception e) { e.printStackTrace(); }

        return warnings.toString();
    }

    private boolean hasFactorsAndDescription() {
        if ((contributingFactors2 != null) && (contributingFactors2.size() > 0) && (!descriptionView2.getText().toString().isEmpty())) {
            return true;
        }
        
        return false;
    }

    /**
     * Returns on the first failing check. An exception also ends early with false, so a throwing
     * check lets the save go ahead.
     */
    private boolean hasValidationWarnings() {
        try {
            Boolean a = isFirstDateAfter(categoryLabel.getText().toString().trim() + " " + dateLabel.getText().toString().trim(), dateTextView2.getText().toString().trim() + " " + categoryView.getText().toString().trim());

            if (a.equals(Boolean.TRUE)) {
                return true;
            }

            Boolean b = isFirstDateAfter(dateTextView2.getText().toString().trim() + " " + categoryView.getText().toString().trim(), dateTextView3.getText().toString().trim() + " " + descriptionView.getText().toString().trim());

            if (b.equals(Boolean.TRUE)) { return true; }

            if ((linkedPersons != null) && (selectedLocation.equalsIgnoreCase(defaultLabel))) { return true; }

            if ((isOtherLocation == true) && (locationEdit.getText().toString().trim().length() <= 0)) { return true; }

            if ((investigatorChoices != null) && (incidentCategory.equalsIgnoreCase(defaultLabel))) { return true; }
        } catch (Exception e) { e.printStackTrace(); }

        return false;
    }

    // Offers the factors that are not chosen yet and adds the selected ones to the list
    private void showContributingFactorsDialog(final List<CareTask> dialogItems) {
        try {

            final Dialog allowableDialog = new Dialog(this);
            allowableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            allowableDialog.setContentView(R.layout.allowable_service_popup);
            ListView allowableCodeListView = ((ListView) allowableDialog.findViewById(R.id.allowable_Service_ListView));

            // The header text depends on hasInvolvePersons; a null value would throw on unboxing
            // and land in the catch before the dialog is built.
            if (hasInvolvePersons == false) {
                ((TextView) allowableDialog.findViewById(R.id.progressupdate_textView)).setText("Factors");
            } else {
                ((TextView) allowableDialog.findViewById(R.id.progressupdate_textView)).setText("Other Factors");
            }

            // Working on a copy keeps the caller's list intact; only items with a code already in
            // contributingFactors are dropped, so the dialog never offers a factor twice.
            final List<CareTask> copyItems = new ArrayList<CareTask>(dialogItems);

            if ((contributingFactors != null)) {
                for (int i = 0; i < contributingFactors.size(); i++) {
                    for (int j = 0; j < copyItems.size(); j ++) {
                        if (contributingFactors.get(i).code == copyItems.get(j).code) {
                            // Removing by index while j keeps counting skips the item that slides
                            // into slot j, so two adjacent copies of the same code leave one
                            // behind. Matching compares code with ==, so it is by numeric code,
                            // not by object.
                            copyItems.remove(j);
                        }
                    }
                }
            }

            factorDialogAdapter = new StaffActionServiceAdapter(this, copyItems);
            allowableCodeListView.setAdapter(factorDialogAdapter);
            allowableDialog.findViewById(R.id.allowable_cancel_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for (CareTask s : copyItems) {
                        s.selected = false;
                    }

                    allowableDialog.dismiss();
                }
            });

            allowableDialog.findViewById(R.id.allowable_done_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (contributingFactors == null) { contributingFactors = new ArrayList<CareTask>(); }
                        
                        Boolean hasSelectedItems = false;
                        // getItem(0) is used to get the adapter's whole backing list, not a single
                        // row; the loop then copies every ticked item into contributingFactors.
                        List<CareTask> selectedFactors = factorDialogAdapter.getItem(0);
                        
                        for (int j = 0, k = selectedFactors.size(); j < k; j++) {
                            if (selectedFactors.get(j).selected == true) {
                                // end = 1 is set on each factor added here before it joins
                                // contributingFactors.
                                selectedFactors.get(j).end = 1;
                                contributingFactors.add(selectedFactors.get(j));
                                hasSelectedItems = true;
                            }
                        }

                        if (hasSelectedItems) {
                            hasChanges = true;
                            
                            factorAdapter.updateItems(contributingFactors);
                            otherContributingList.setExpanded(true);

                            // After a successful add the list is non-empty, so this always takes
                            // the first branch here; the else only matters if the check is reused.
                            if (contributingFactors.size() > 0) {
                                investigatorLayout.setVisibility(View.GONE);
                                involvedLayout.setVisibility(View.VISIBLE);
                            } else {
                                investigatorLayout.setVisibility(View.VISIBLE);
                                involvedLayout.setVisibility(View.GONE);
                            }

                            updateSaveState(hasChanges);
                            allowableDialog.dismiss();
                        } else {
                            new AppUtils().showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.incident_other_contributing_text));
                        }

                        // Selection flags are reset on every Done, even when nothing was picked
                        // and the dialog stays open, so the user must tick again.
                        for (CareTask s : copyItems) {
                            s.selected = false;
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });

            // Not cancelable, so the only ways out are the Cancel and Done buttons, both of which
            // reset the selection flags.
            allowableDialog.setCancelable(false);
            
            // When every factor is already chosen the dialog is never shown and the user only sees
            // the alert.
            if (copyItems.size() > 0) {
                allowableDialog.show();
            } else {
                new AppUtils().showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.incident_other_contributing_text));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    //We return the value of first date is after second date or not
    private Boolean isFirstDateAfter(String date1, String date2) throws ParseException {
        try {
            SimpleDateFormat sdf = null;
            // Both strings must match "MM-dd-yyyy hh:mm aaa", e.g. "03-14-2024 09:05 PM". hh is
            // 12-hour, so the AM/PM marker decides the hour. aaa is parsed in the device locale.
            sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm aaa", Locale.getDefault());
            Date myDate = sdf.parse(date1);
            Date appDate = sdf.parse(date2);
            // Equal times are not "after". A parse failure on either side is caught and returns
            // false, so a bad or empty date never raises a warning.
            if (myDate.compareTo(appDate) > 0) { return true; }
        } catch (Exception e) { e.printStackTrace(); }
        
        return false;
    }

    //We bind all the views.. title and the save button
    private void bindViews() {
        try {
            
            saveButton = ((Button) findViewById(R.id.incident_detail_save_Button));
            addButton = ((ImageButton) findViewById(R.id.logout_HomeButton));

            titleView = ((TextView) findViewById(R.id.incident_site_detail_text));
            categoryLabel = ((TextView) findViewById(R.id.incident_datetext));
            dateLabel = ((TextView) findViewById(R.id.incident_time_text));
            dateTextView2 = ((TextView) findViewById(R.id.incident_discovered_datetext));
            categoryView = ((TextView) findViewById(R.id.incident_discovered_time_text));
            dateTextView3 = ((TextView) findViewById(R.id.incident_reported_datetext));
            descriptionView = ((TextView) findViewById(R.id.incident_reported_time_text));
            contributingHeader = ((LinearLayout) findViewById(R.id.incident_contributing_header_linearlayout));
            investigatorLayout = ((LinearLayout) findViewById(R.id.incident_other_contributing_header_linearlayout));
            victimLayout = ((LinearLayout) findViewById(R.id.incident_scroll_linear_layout));
            involvedLayout = ((LinearLayout) findViewById(R.id.incident_other_contributing_linear_layout));
            contributingListLayout = ((LinearLayout) findViewById(R.id.incident_contributing_linear_layout));
            actionLayout = ((LinearLayout) findViewById(R.id.incident_individual_linear_layout));
            descriptionView2 = ((TextView) findViewById(R.id.incidents_description));

            locationSpinner = ((Spinner) findViewById(R.id.incident_location_spinner));
            programSpinner = ((Spinner) findViewById(R.id.incident_program_spinner));
            locationEdit = ((EditText) findViewById(R.id.incident_location_edittext));

            involvedList = ((ExpandableHeightListView) findViewById(R.id.incident_involved_list));
            attachmentList = ((ExpandableHeightListView) findViewById(R.id.incident_individual_list));
            contributingList = ((ExpandableHeightListView) findViewById(R.id.incident_contributing_listview));
            otherContributingList = ((ExpandableHeightListView) findViewById(R.id.incident_other_contributing_listview));

            involveListLayout = ((LinearLayout) findViewById(R.id.incident_involved_header_linearlayout));
            emptyStateLayout = ((LinearLayout) findViewById(R.id.incident_individual_header_linearlayout));
            incidentLabel = ((TextView) findViewById(R.id.incident_involved_head));
            dateView4 = ((TextView) findViewById(R.id.involved_name_head));
            descriptionLabel = ((TextView) findViewById(R.id.involved_type_head));
            involvedImageHeader = ((TextView) findViewById(R.id.involved_image_head));
            deleteButton = ((ImageButton) findViewById(R.id.incidents_delete));
            removeButton = ((ImageButton) findViewById(R.id.session_incidentsDetailConnectionImageButton));
            submitButton = ((Button) findViewById(R.id.status_button));
            statusLabel = ((TextView) findViewById(R.id.submittedTextView));

            actionInput = (EditText) findViewById(R.id.irma_edittext);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private String nullToEmpty(String value) {
        if (value == null) { return ""; }

        return value;
    }

    private void confirmExit() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            TextView myMsg = new TextView(this); myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setText(getString(R.string.alert_title));
            myMsg.setTextSize(20);
            builder.setCustomTitle(myMsg);
            builder.setMessage("Would you like to save your changes ?");

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        
                        // With drafts pending and a connection, server data is refreshed instead
                        // of saving. Otherwise the save runs only when no validation warning
                        // applies.
                        if ((getDraftCount() > 0) && (new AppUtils().isNetworkAvailable(getApplicationContext()) == true)) {
                            refreshServerData();
                        } else if (hasValidationWarnings() == false ) {
                            SaveIncidentTask mAuthTask = new SaveIncidentTask();
                            mAuthTask.execute();
                        } else {
                            new AppUtils().showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getValidationWarnings());
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("IsSubmitted", false);
                    returnIntent.putExtra("SubmittedIncidentID", 0);
                    // investigator must be non-null here; this handler has no catch, so a null
                    // would crash on leaving without saving.
                    returnIntent.putExtra("IncidentInvestigator", investigator.totalMinutes);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });

            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void disableEditing() {
        try {

            saveButton.setVisibility(View.INVISIBLE);

            deleteButton.setBackgroundResource(R.drawable.ic_delete_icon_disable);

            locationSpinner.setClickable(false);
            programSpinner.setClickable(false);

            locationEdit.setEnabled(false);
            locationSpinner.setFocusable(false);
            programSpinner.setFocusable(false);
            locationSpinner.setEnabled(false);
            programSpinner.setEnabled(false);

            submitButton.setVisibility(View.GONE);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void disableOtherInputs() {
        isEmployeeInvolved = false;

        involvedNameSpinner.setEnabled(false);
        involvedNameSpinner.setClickable(false);

        dateEdit.setClickable(false);
        dateEdit.setEnabled(false);

        lastNameEdit.setClickable(false);
        lastNameEdit.setEnabled(false);

        // Text is cleared so names typed earlier do not carry into a disabled form. The injury
        // choices are greyed out as well.
        dateEdit.setText("");
        lastNameEdit.setText("");

        firstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
        lastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
        involvedNameSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);

        dateEdit.setFocusableInTouchMode(false);
        lastNameEdit.setFocusableInTouchMode(false);
        
        for (int i = 0; i < injuryRadioGroup.getChildCount(); i++) {
            injuryRadioGroup.getChildAt(i).setEnabled(false);
        }
    }

    private void enableOtherInputs() {
        try {
            displayedParties = new ArrayList<CareTask>();

            // The name spinner stays disabled even here; in this mode only the free-text first and
            // last name fields are enabled.
            involvedNameSpinner.setEnabled(false);
            involvedNameSpinner.setClickable(false);

            dateEdit.setClickable(true);
            dateEdit.setEnabled(true);

            lastNameEdit.setClickable(true);
            lastNameEdit.setEnabled(true);

            dateEdit.setFocusableInTouchMode(true);
            lastNameEdit.setFocusableInTouchMode(true);

            firstNameLayout.setBackgroundResource(R.drawable.roundedcorner);
            lastNameLayout.setBackgroundResource(R.drawable.roundedcorner);
            involvedNameSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);

            // The list was just created, so clear is a no-op and the null check always passes. The
            // spinner ends up holding only the default label entry.
            displayedParties.clear();

            if (displayedParties != null) {
                CareTask care = new CareTask();
                care.label = defaultLabel;

                displayedParties.add(0, care);
            }

            employeeAdapter = new SpinnerTextAdapter<CareTask>(displayedParties, this);
            involvedNameSpinner.setAdapter(employeeAdapter);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void updateSaveState(Boolean saveState) {
        try {
            if (saveState == false) {
                saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                addButton.setBackgroundResource(R.drawable.ic_home_new);

                // cancelButton can be null here; the Save and home buttons are still updated
                // before returning early.
                if (cancelButton == null) { return; }
                
                cancelButton.setTextColor(Color.parseColor("#AAA8A8"));
            } else {
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                // Unsaved changes switch the home button to its disabled image and Save to the
                // active colour.
                addButton.setBackgroundResource(R.drawable.ic_home_disabled_new);

                if (cancelButton == null) { return; }
                
                cancelButton.setTextColor(Color.parseColor("#007AFF"));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
