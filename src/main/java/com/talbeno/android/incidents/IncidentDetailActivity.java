package com.talbeno.android.incidents;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import app.model.IncidentData;
import app.model.Document2;
import app.model.ProgressNote;
import app.model.InvolvedPerson;
import app.model.ScheduleEntry2;
import model.TherapyInfo;
import app.model.CareTask;
import app.model.VisitRecord;
import app.model.VisitGroups;
import app.model.Selection2;
import app.sync.LogoutAlarmActivity;
import common.AppUtils;
import app.db.AppDatabaseHelper;
import callbacks.ActivityCallback;
import audit.AuditLogTask;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class IncidentDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectionListener, ActivityCallback {

    public int incidentId;
    public Boolean isNewIncident;
    // UI Variables
    private LinearLayout emptyStateLayout, involvedLayout, contributingHeader, contributingListLayout, actionLayout, lastNameLayout, firstNameLayout, victimLayout, investigatorLayout, involveListLayout;
    private ExpandableHeightListView contributingList, otherContributingList, involvedList, attachmentList = null;
    private Button submitButton, saveButton, cancelButton;
    private ImageButton addButton, deleteButton, removeButton;
    private TextView titleView, incidentLabel = null, statusLabel, involvedNameText, dateLabel,
            categoryView, dateTextView2, dateTextView3, descriptionView, categoryLabel, dateView4, descriptionLabel, descriptionView2;

    private Spinner typeSpinner, involvedNameSpinner, involveTypeSpinner, locationSpinner;
    private EditText dateEdit, lastNameEdit, actionInput, locationEdit;
    private RadioGroup injuryRadioGroup;
    private SpinnerTextAdapter<CareTask> employeeAdapter = null;
    // Data Models
    private TherapyInfo incidentConfig = null;
    public Document2 incidentInfo;
    private IncidentData incidentRecord;
    public ScheduleEntry2 incidentRecord2;
    private Selection2 cachedData;
    private VisitGroups investigator;
    private String eventId;
    private String selectedLocation;

    // Adapters
    private InvolvedPersonListAdapter involvedAdapter;
    private IndividualListAdapter individualAdapter;
    private ContributingFactorAdapter contributingAdapter;
    private OtherContributingFactorAdapter factorAdapter;
    private StaffActionServiceAdapter factorDialogAdapter;
    private UpdateReceiver updateReceiver;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    private int activeDateField;
    private String amPm;
    private Boolean hasPermission, isOtherLocation, hasChanges, isEmployeeInvolved, hasInvolvePersons;
    private InputFilter lengthFilter;
    public int eventType;
    // Data Collections
    private ArrayList<CareTask> contributingFactors;
    private ArrayList<CareTask> contributingFactors2;
    private ArrayList<Integer> attachmentIds;
    private ArrayList<Integer> witnessIds;
    private ArrayList<Integer> actionIds;
    private ArrayList<Integer> actionIds2;
    private ArrayList<Integer> clientIds;
    private ArrayList<InvolvedPerson> involvedPersons;
    private ArrayList<ProgressNote> individuals;
    private ArrayList<CareTask> investigatorChoices;
    private ArrayList<CareTask> linkedPersons;
    private ArrayList<CareTask> displayedParties;
    private ArrayList<CareTask> contributingOptions;
    private ArrayList<CareTask> originalWitnesses;
    private ArrayList<CareTask> involvedChoices;
    private int lastLocationPosition, lastReasonPosition, lastEventPosition;
    private int categoryId;
    private String involvedId;
    private String incidentCategory, involvedType, incidentStatus, dateYear, dateMonth, dateDay;
    private int incidentType;
    // State Variables
    private Boolean pendingFlag;

    private int involvedCode;

    private String defaultLabel;
    private String defaultInvolvedType;

    private int defaultIncidentId;
    private int locationId;

    public IncidentDetailActivity() {
        Boolean falseValue = Boolean.FALSE;
        isNewIncident = falseValue;
        cachedData = null;
        involvedNameSpinner = null;
        submitButton = null;
        hasChanges = falseValue;
        isOtherLocation = falseValue;
        contributingFactors = new ArrayList<>();
        contributingFactors2 = new ArrayList<>();
        attachmentIds = new ArrayList<>();
        witnessIds = new ArrayList<>();
        actionIds = new ArrayList<>();
        actionIds2 = new ArrayList<>();
        clientIds = new ArrayList<>();
        contributingOptions = null;
        originalWitnesses = null;
        involvedAdapter = null;
        involvedChoices = null;
        involvedPersons = null;
        isEmployeeInvolved = falseValue;
        hasInvolvePersons = falseValue;
        hasPermission = Boolean.TRUE;
        individualAdapter = null;
        incidentInfo = null;
        linkedPersons = null;
        defaultLabel = "Select";
        eventId = "";
        defaultInvolvedType = "Individual";
        involvedId = null;
        contributingAdapter = null;
        factorAdapter = null;
        factorDialogAdapter = null;
        amPm = "";
        involvedCode = 0;
        defaultIncidentId = 0;
        investigatorLayout = null;
        incidentRecord = null;
        individuals = new ArrayList<>();
        displayedParties = null;
        saveButton = null;
        involveListLayout = null;
        // pendingFlag takes the value of hasPermission, so it starts as TRUE, which is why
        // hasPermission must be set first.
        pendingFlag = hasPermission;
        deleteButton = null;
        incidentRecord2 = null;
        eventType = 0;
        removeButton = null;
        updateReceiver = null;
        investigator = null;
        cancelButton = null;
        involvedNameText = null;
        incidentType = 0;
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                try {
                    String dateFields[] = null;
                    // activeDateField chooses which of the three date/time pairs is edited: 1 is
                    // start, 2 is end, 3 is discovered. Any other value leaves dateFields null.
                    if (activeDateField == 1) {
                        dateFields = categoryLabel.getText().toString().trim().split("-");
                    }
                    if (activeDateField == 2) {
                        dateFields = dateTextView2.getText().toString().trim().split("-");
                    }
                    if (activeDateField == 3) {
                        dateFields = dateTextView3.getText().toString().trim().split("-");
                    }

                    Calendar calendar = Calendar.getInstance();
                    // The date text is "MM-dd-yyyy", so index 2 is the year, index 0 the 1-based
                    // month (hence the -1) and index 1 the day. When dateFields is null, the
                    // calendar stays at the current instant and the future check below does not
                    // trigger.
                    if (dateFields != null)
                        calendar.set(Integer.parseInt(dateFields[2]), Integer.parseInt(dateFields[0]) - 1,
                                Integer.parseInt(dateFields[1]), hourOfDay, minute);

                    Calendar currDate = GregorianCalendar.getInstance();
                    // A date plus time later than now is rejected. The picker is reopened at the
                    // chosen time and an alert is shown, so the label keeps its previous time.
                    if (calendar.after(currDate)) {
                        try {
                            showTimePicker(hourOfDay, minute);
                            AppUtils au = new AppUtils();
                            au.showTitledAlert(IncidentDetailActivity.this, getString(com.talbeno.android.digitalagency.R.string.alert_title),
                                    "Cannot select a future time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A fresh calendar is built here only to get AM/PM and the 12-hour hour
                        // for the chosen time. The date part is not used.
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        // amPm is kept in a field because onDateSet reads it later to turn the
                        // stored 12-hour text back into a 24-hour hour.
                        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                            amPm = "AM";
                        } else {
                            amPm = "PM";
                        }

                        // Example: hourOfDay 14 and minute 5 give "02:05 PM". The hour comes from
                        // the formatted text, and the minute is padded by hand.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                        String formatedDate = simpleDateFormat.format(calendar.getTime());
                        String hourText = formatedDate.substring(0, formatedDate.indexOf(':'));
                        String minuteText = String.valueOf(minute);
                        if (hourText.length() < 2) hourText = "0" + hourText;
                        if (minute < 10) minuteText = "0" + String.valueOf(minute);

                        if (activeDateField == 1) {
                            dateLabel.setText(hourText + ":" + minuteText + " " + amPm);
                        }

                        if (activeDateField == 2) {
                            categoryView.setText(hourText + ":" + minuteText + " " + amPm);
                        }

                        if (activeDateField == 3) {
                            descriptionView.setText(hourText + ":" + minuteText + " " + amPm);
                        }
                    }
                    // This runs after the future check whatever its outcome, so a rejected time
                    // still marks the form as changed.
                    updateSaveState(true);
                    hasChanges = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    String timeFields[] = null;
                    // The time text is "hh:mm AM/PM". Only the "hh:mm" token is split, so
                    // timeFields[0] is the 12-hour hour and timeFields[1] the minute. If
                    // activeDateField is not 1 to 3, timeFields stays null and the exception is
                    // swallowed below.
                    if (activeDateField == 1) {
                        String startTime[] = dateLabel.getText().toString().trim().split(" ");
                        timeFields = startTime[0].split(":");
                    } else if (activeDateField == 2) {
                        String endTime[] = categoryView.getText().toString().trim().split(" ");
                        timeFields = endTime[0].split(":");
                    } else if (activeDateField == 3) {
                        String createdTime[] = descriptionView.getText().toString().trim().split(" ");
                        timeFields = createdTime[0].split(":");
                    }

                    Calendar calendar = Calendar.getInstance();

                    int hour = Integer.parseInt(timeFields[0]);

                    // This converts 12-hour to 24-hour using the last amPm set by onTimeSet, not
                    // the suffix in the text. Example: "02:30" with "PM" gives 14, and "12:10"
                    // with "AM" gives 0. amPm starts as "", which follows the AM branch.
                    if (amPm.equals("PM")) {
                        if (hour != 12) {
                            hour += 12;
                        }
                    } else {
                        if (hour == 12) {
                            hour = 0;
                        }
                    }

                    // check if currently selected date in more than current date
                    calendar.set(year, monthOfYear, dayOfMonth, hour, Integer.parseInt(timeFields[1]));
                    Calendar currDate = GregorianCalendar.getInstance();
                    // A future date is rejected. The chosen values are stored in dateYear,
                    // dateMonth and dateDay, with the month made 1-based, before showDatePicker so
                    // the picker can reopen on them.
                    if (calendar.after(currDate)) {
                        try {
                            dateYear = String.valueOf(year);
                            dateMonth = String.valueOf(monthOfYear + 1);
                            dateDay = String.valueOf(dayOfMonth);
                            showDatePicker();
                            AppUtils au = new AppUtils();
                            au.showTitledAlert(IncidentDetailActivity.this, getString(com.talbeno.android.digitalagency.R.string.alert_title),
                                    "Cannot select a future time");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String selectedMonth = "";
                        String selectedDate = "";
                        String selectedYear = String.valueOf(year);

                        // Month and day are zero-padded to match the "MM-dd-yyyy" text that
                        // onTimeSet splits. Example: monthOfYear 2 and dayOfMonth 7 give "03-07-"
                        // followed by the year.
                        if ((monthOfYear + 1) < 10) {
                            selectedMonth = "0" + String.valueOf(monthOfYear + 1);
                        } else {
                            selectedMonth = String.valueOf(monthOfYear + 1);
                        }

                        int monthValue = Integer.parseInt(selectedMonth);

                        if (dayOfMonth < 10) {
                            selectedDate = "0" + String.valueOf(dayOfMonth);
                        } else {
                            selectedDate = String.valueOf(dayOfMonth);
                        }
                        if (activeDateField == 1) {
                            categoryLabel.setText(selectedMonth + "-" + selectedDate + "-" + selectedYear);
                        }
                        if (activeDateField == 2) {
                            dateTextView2.setText(selectedMonth + "-" + selectedDate + "-" + selectedYear);
                        }
                        if (activeDateField == 3) {
                            dateTextView3.setText(selectedMonth + "-" + selectedDate + "-" + selectedYear);
                        }

                        // dateMonth and dateDay are stored unpadded, so month 3 is kept as "3",
                        // not "03".
                        dateMonth = String.valueOf(monthValue);
                        dateDay = String.valueOf(dayOfMonth);
                        dateYear = String.valueOf(year);
                        updateSaveState(true);
                        hasChanges = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The check is against the whole inserted text, so a single "<" or ">" or the pair "<>" is
        // dropped. Pasted text that mixes them with other characters, such as "a<", passes.
        // Returning null keeps the input as typed.
        lengthFilter = new InputFilter() {
            private String restrictedCharacters = "<>";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
                if (source != null) {
                    // An empty source (a deletion) is also contained in the string, so it returns
                    // "" too, which leaves the deletion unchanged.
                    if (restrictedCharacters.contains("" + source)) {
                        return ""; // Block restricted characters
                    }
                }
                return null;
            }
        };
    }

    private void saveAuditLog(int actionType, String logAction, String module) {
        try {
            VisitRecord vrec = ((GlobalData) getApplicationContext()).getVisitRecord();
            // A clientId of 0 passes through as 0. Both branches yield vrec.clientId.
            int clientId = (vrec.clientId == 0) ? 0 : vrec.clientId;
            AuditLogTask audit = new AuditLogTask();
            // incidentConfig must already be loaded. Otherwise the exception is caught and no
            // audit entry is written, with no report to the caller.
            AuditLogCommonModel auditModel = audit.buildModel(
                    clientId, incidentType, incidentConfig.primary, 0,
                    actionType, vrec.userId, logAction, "INCIDENT_SUMMARY", "INCIDENTS", module);
            new AuditLogTask(this,
                    new AppDatabaseHelper(getApplicationContext(), 74),
                    auditModel).execute();
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void loadIncidentTimes() {
        try {

            // All six fields come from incidentInfo.header. If it or the header is null, the
            // exception is caught and the remaining fields stay as they were.
            categoryLabel.setText(incidentInfo.header.startDate);
            dateLabel.setText(incidentInfo.header.startTime);
            dateTextView2.setText(incidentInfo.header.endDate);
            categoryView.setText(incidentInfo.header.endTime);
            dateTextView3.setText(incidentInfo.header.discoveredDate);
            descriptionView.setText(incidentInfo.header.discoveredTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This expects getNowDateTime12h to return three space-separated tokens (date, time and
     * AM/PM). Start, end and discovered all get the same current value.
     */
    private void setDefaultDateTimes() {
        try {
            AppUtils au = new AppUtils();

            String nowDate = au.getNowDateTime12h();
            String[] dateSplit = nowDate.split(" ");

            categoryLabel.setText(dateSplit[0]);
            // The time label keeps the "hh:mm AM/PM" form that onDateSet splits on a space.
            dateLabel.setText(dateSplit[1] + " " + dateSplit[2]);
            dateTextView2.setText(dateSplit[0]);
            categoryView.setText(dateSplit[1] + " " + dateSplit[2]);
            dateTextView3.setText(dateSplit[0]);
            descriptionView.setText(dateSplit[1] + " " + dateSplit[2]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ScheduleEntry2 buildCurrentEvent() {
        ScheduleEntry2 currentEvent = null;
        try {
            currentEvent = new ScheduleEntry2();

            // A new incident uses defaultIncidentId. An existing one copies the sequence from
            // incidentRecord2. If that is null, sequence keeps the ScheduleEntry2 default.
            if (isNewIncident) {
                currentEvent.sequence = defaultIncidentId;
            } else {
                if (this.incidentRecord2 != null) {
                    currentEvent.sequence = this.incidentRecord2.sequence;
                }
            }

            // place is the start date and start time joined by one space, for example "03-07-YYYY
            // 02:05 PM".
            String place = categoryLabel.getText().toString().trim();
            place += " " + dateLabel.getText().toString().trim();

            currentEvent.place = place;
            currentEvent.category = incidentStatus;
            currentEvent.note = eventId;
            // minutes is fixed at 1 here. buildEventModel sets 0 for a draft and 1 otherwise.
            currentEvent.minutes = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // On an exception this returns a partly filled entry, not null.
        return currentEvent;
    }

    private ScheduleEntry2 toEventFromRecord(IncidentData incidentRecord){
        // A null record still gives an empty ScheduleEntry2, never null.
        ScheduleEntry2 currentEvent = new ScheduleEntry2();
        try {
            if (incidentRecord != null){
                currentEvent.sequence = incidentRecord.incidentId;
                // Entries built from a stored record always get minutes 0, unlike
                // buildCurrentEvent.
                currentEvent.minutes = 0;
                currentEvent.note = incidentRecord.eventId;
                currentEvent.category = statusName(incidentRecord.statusCode);

                String place = incidentRecord.startDate;
                place += " " + incidentRecord.startTime;

                currentEvent.place = place;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentEvent;
    }

    private ScheduleEntry2 setEventFromRecord(IncidentData incidentRecord){
        // This replaces incidentRecord2 and marks the incident as existing, so later builders take
        // the ids from incidentRecord2 instead of defaultIncidentId. With a null record it returns
        // whatever incidentRecord2 already held, possibly null.
        if (incidentRecord != null){
            try {
                this.incidentId = incidentRecord.incidentId;
                this.eventType = 0;
                this.eventId = incidentRecord.eventId;

                this.incidentRecord2 = new ScheduleEntry2();
                this.incidentRecord2.sequence = this.incidentId;
                this.incidentRecord2.minutes = this.eventType;
                this.incidentRecord2.note = this.eventId;
                // This uses the current incidentStatus field, not the record's statusCode as
                // toEventFromRecord does.
                this.incidentRecord2.category = this.incidentStatus;
                this.incidentRecord2.place = incidentRecord.startDate;
                this.incidentRecord2.place = this.incidentRecord2.place += " " + incidentRecord.startTime;

                this.isNewIncident = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.incidentRecord2;
    }

    private IncidentData buildIncidentRecord() {
        IncidentData incident = null;
        try {
            incident = new IncidentData();
            // For an existing incident with no incidentRecord2, incidentId and eventId keep the
            // IncidentData defaults.
            if (isNewIncident) {
                incident.incidentId = defaultIncidentId;
                incident.eventId = "";
            } else {
                if (this.incidentRecord2 != null) {
                    incident.incidentId = this.incidentRecord2.sequence;
                    incident.eventId = this.incidentRecord2.note;
                }
            }

            incident.categoryName = incidentCategory;
            incident.categoryId = categoryId;
            incident.locationId = locationId;
            incident.startDate = categoryLabel.getText().toString().trim();
            incident.startTime = dateLabel.getText().toString().trim();
            incident.endDate = dateTextView2.getText().toString().trim();
            incident.endTime = categoryView.getText().toString().trim();
            incident.discoveredDate = dateTextView3.getText().toString().trim();
            incident.discoveredTime = descriptionView.getText().toString().trim();
            incident.startDate = categoryLabel.getText().toString().trim();
            incident.location = selectedLocation;
            incident.description = descriptionView2.getText().toString().trim();
            incident.locationOther = locationEdit.getText().toString().trim();
            // incidentConfig must be set. Otherwise the exception is caught and the partly filled
            // incident is returned.
            incident.primary = this.incidentConfig.primary;
            incident.secondary = this.incidentConfig.secondary;

            GlobalData gd = ((GlobalData) getApplicationContext());
            incident.priority = gd.getVisitRecord().priority;

            // statusCode and categoryCode fall back to 0 when no loaded header exists, as for a
            // new incident.
            incident.statusCode = (incidentInfo != null && incidentInfo.header != null) ? incidentInfo.header.statusCode : 0;
            // recordType is always 1 for records built here.
            incident.recordType = 1;
            incident.actionText = actionInput.getText().toString().trim();
            incident.categoryCode = (incidentInfo != null && incidentInfo.header != null) ? incidentInfo.header.categoryCode : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return incident;
    }

    private ScheduleEntry2 buildEventModel(Boolean isSaveDraft) {
        try {
            // This overwrites the incidentRecord2 field as well as returning it, so callers that
            // read the field afterwards see this new entry.
            incidentRecord2 = new ScheduleEntry2();
            if (isNewIncident) {
                incidentRecord2.sequence = defaultIncidentId;
                incidentRecord2.note = "";
            } else {

                // For an existing incident, ids from the loaded header win. The incidentId and
                // eventId fields are used only when no header is loaded.
                if (incidentInfo != null && incidentInfo.header != null) {
                    incidentRecord2.sequence = incidentInfo.header.incidentId;
                    incidentRecord2.note = incidentInfo.header.eventId;
                }  else {
                    incidentRecord2.sequence = incidentId;
                    incidentRecord2.note = eventId;
                }
            }
            incidentRecord2.place = categoryLabel.getText().toString().trim();
            incidentRecord2.place = incidentRecord2.place += " " + dateLabel.getText().toString().trim();
            // A draft save is marked with minutes 0 and a submit with 1.
            incidentRecord2.minutes = isSaveDraft ? 0 : 1;
            incidentRecord2.category = incidentStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return incidentRecord2;
    }

    /**
     * This returns an empty string when nothing is missing. Messages are separated by "<br>", so
     * the result is meant to be shown as HTML. Only the first matching branch is checked.
     */
    private String getInvolvedValidationErrors() {
        StringBuilder errors = new StringBuilder();
        try {
            CareTask selectedInvolveType = (CareTask) involveTypeSpinner.getSelectedItem();
            // Picking the placeholder type is reported first, and the name checks are skipped.
            if (selectedInvolveType.label.equals(defaultLabel)) {
                String errorMsg = getString(com.talbeno.android.digitalagency.R.string.incident_invove_type_warning);
                errors.append(errorMsg).append("<br>");
            } else if (cachedData == null) {
                if (dateEdit.getText().toString().trim().equals("") || lastNameEdit.getText().toString().trim().equals("")) {
                    String errorMsg = getString(com.talbeno.android.digitalagency.R.string.incident_invove_name_warning);
                    errors.append(errorMsg);
                }
            } else if (!isEmployeeInvolved) {
                CareTask selectedInvolveName = (CareTask) involvedNameSpinner.getSelectedItem();
                // The typed name is required only when the name spinner is still on the
                // placeholder. A chosen person skips the text check.
                if (selectedInvolveName.label.equals(defaultLabel)) {
                    if (dateEdit.getText().toString().trim().equals("") || lastNameEdit.getText().toString().trim().equals("")) {
                        String errorMsg = getString(com.talbeno.android.digitalagency.R.string.incident_invove_name_warning);
                        errors.append(errorMsg);
                    }
                }
            } else if (isEmployeeInvolved) {
                if (dateEdit.getText().toString().trim().equals("") || lastNameEdit.getText().toString().trim().equals("")) {
                    String errorMsg = getString(com.talbeno.android.digitalagency.R.string.incident_invove_name_text_warning);
                    errors.append(errorMsg).append("<br>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errors.toString();
    }
}
