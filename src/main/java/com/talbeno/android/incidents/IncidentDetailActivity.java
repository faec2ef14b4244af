/*
 * Shows one incident for viewing and editing: its three date and time pairs, location, type, IRMA
 * number, description, involved persons, individuals and two factor lists. LoadDataTask parses the
 * site's stored reference XML into option lists. For an existing incident it also fetches the
 * details and caches them locally, and it reads the local copy instead when that fetch throws.
 * Edits change the in-memory lists, queue the ids of removed stored rows, and set hasChanges,
 * which drives the save colour and the exit prompt. SaveIncidentTask sends one XML request and,
 * when the call throws, keeps the request and the form data locally. Submitted or Reviewed status
 * blocks edits.
 */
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
import app.model.TherapyInfo;
import app.model.CareTask;
import app.model.VisitRecord;
import app.model.VisitGroups;
import app.model.Selection2;
import app.sync.LogoutAlarmActivity;
import app.sync.AppUtils;
import app.db.AppDatabaseHelper;
import callback.ActivityCallback;
import app.audit.AuditLogTask;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import com.talbeno.android.digitalagency.R;
import app.auth.AuthDialog;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import app.model.Category2;
import app.model.MedicalRegimen;
import app.model.RecordDetail;
import app.model.Schedule3;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.Toast;
import app.sync.UploadIncidentsTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import app.model.UserSession;
import com.talbeno.android.digitalagency.HomescreenActivity;
import android.view.KeyEvent;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import app.model.KeyValueItem;
import app.model.ServiceResult;
import app.net.ResponseParser;
import java.util.LinkedHashMap;
import android.text.TextUtils;
import app.model.ServiceResult;

/**
 * Implements onConnectionChanged, which swaps the connection icon, and the activity callback
 * methods showAlert, onPopupClosed and onSubmitRequested. validateAndSave hands this activity to
 * AuthDialog, and onSubmitRequested starts SubmitIncidentStatusTask.
 */
public class IncidentDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback {

    /**
     * Set from the IncidentId extra, then by setEventFromRecord after a server save and by
     * loadIncidentFromDb. onCreate also passes it as the first argument of saveAuditLog, where it
     * fills the model's actionType slot.
     */
    public int incidentId;
    /**
     * TRUE means the incident has no stored id yet. The builders then use defaultIncidentId,
     * onCreate fills the current date and time, and the delete button does nothing. It becomes
     * FALSE after a save, in setEventFromRecord, and when IncidentIndividualActivity reports that
     * it saved the incident.
     */
    public Boolean isNewIncident;
    // UI Variables
    private LinearLayout emptyStateLayout, involvedLayout, contributingHeader, contributingListLayout, actionLayout, lastNameLayout, firstNameLayout, victimLayout, investigatorLayout, involveListLayout;
    /**
     * contributingList shows contributingFactors2, otherContributingList shows
     * contributingFactors, involvedList shows involvedPersons and attachmentList shows
     * individuals. Each is re-expanded with setExpanded(true) after its data changes.
     */
    private ExpandableHeightListView contributingList, otherContributingList, involvedList, attachmentList = null;
    /**
     * submitButton is the status button that starts the submit path; it is hidden for new
     * incidents and by disableEditing. cancelButton stays null until the description dialog
     * assigns its own save button to it, and updateSaveState recolours it only while it is set.
     */
    private Button submitButton, saveButton, cancelButton;
    /**
     * addButton is the home button, whose background updateSaveState swaps. deleteButton shows a
     * disabled icon for new and locked incidents. removeButton is the connection icon that onStart
     * and onConnectionChanged switch between the wifi and no-wifi images.
     */
    private ImageButton addButton, deleteButton, removeButton;
    /**
     * The six date and time views pair up as follows: categoryLabel and dateLabel hold the
     * incident date and time, dateTextView2 and categoryView the discovered date and time, and
     * dateTextView3 and descriptionView the reported date and time. descriptionView2 holds the
     * description. Dates are MM-dd-yyyy text and times are hh:mm plus an AM or PM marker; the
     * pickers and the order checks parse these texts.
     */
    private TextView titleView, incidentLabel = null, statusLabel, involvedNameText, dateLabel,
            categoryView, dateTextView2, dateTextView3, descriptionView, categoryLabel, dateView4, descriptionLabel, descriptionView2;

    /**
     * involveTypeSpinner and involvedNameSpinner are rebound to the involved-person popup each
     * time it opens. locationSpinner lists locationChoices with Select first.
     */
    private Spinner typeSpinner, involvedNameSpinner, involveTypeSpinner, locationSpinner;
    /**
     * dateEdit and lastNameEdit are the first and last name boxes of the involved-person popup and
     * are rebound on each opening. actionInput is the IRMA number box, capped at fifteen
     * characters. locationEdit takes the location text when Other is chosen.
     */
    private EditText dateEdit, lastNameEdit, actionInput, locationEdit;
    /**
     * Radio group of the involved-person popup. Its children 0, 1 and 2 are the Individual, Staff
     * and Other buttons, which is the order showInvolvedPopup checks them in.
     */
    private RadioGroup injuryRadioGroup;
    /**
     * Adapter of involvedNameSpinner, built from displayedParties. The name spinner's selection
     * listener reads displayedParties at the same position.
     */
    private SpinnerTextAdapter<CareTask> employeeAdapter = null;
    // Data Models
    private TherapyInfo incidentConfig = null;
    /**
     * Holds everything loaded for the incident: header is the incident row, items the involved
     * persons, summary.items the contributing factors, summary.archivedItems the other factors,
     * and entries the individuals. LoadDataTask, SaveIncidentTask, LoadIncidentDetailTask and
     * loadIncidentFromDb each replace it wholesale.
     */
    public Document2 incidentInfo;
    /**
     * Set to incidentInfo.header by loadIncidentDetails and null before that. The intents built
     * for IncidentIndividualActivity fall back to empty or zero values while it is null.
     */
    private IncidentData incidentRecord;
    /**
     * Compact handle on the current incident. sequence holds its id, note its number, category its
     * status text, place the incident date and time joined by a space, and minutes a 0 or 1
     * marker. Delete calls the service only when minutes is 0, and submit queues its request
     * locally only then.
     */
    public ScheduleEntry2 incidentRecord2;
    /**
     * Staff in primary and individuals in secondary. LoadDataTask fetches it once while it is
     * null, and it is handed to IncidentIndividualActivity. While it stays null the
     * involved-person popup offers only typed names.
     */
    private Selection2 cachedData;
    /**
     * Reference data parsed from the site's stored XML. Its monday, tuesday, wednesday, weekend
     * and overnight lists become investigatorChoices, locationChoices, involvedChoices,
     * originalWitnesses and contributingOptions. totalVisits, totalCount and totalMinutes decide
     * whether the submit button shows, and totalMinutes goes back to the caller as
     * IncidentInvestigator.
     */
    private VisitGroups investigator;
    /**
     * Incident number. It is empty for a new incident, a single space when an existing one arrives
     * without an IncidentNo extra, and the stored number after setEventFromRecord.
     */
    private String eventId;
    /**
     * Label of the chosen location row, null until the location spinner reports its first
     * selection. The location check compares it with defaultLabel.
     */
    private String selectedLocation;

    // Adapters
    private InvolvedPersonListAdapter involvedAdapter;
    private IndividualListAdapter individualAdapter;
    private ContributingFactorAdapter contributingAdapter;
    private OtherContributingFactorAdapter factorAdapter;
    /**
     * Rebuilt for each factor dialog over that dialog's filtered copy. Both done handlers read
     * getItem(0) as the whole item list and pick the entries whose selected flag is set.
     */
    private StaffActionServiceAdapter factorDialogAdapter;
    /**
     * Created anew in onStart with this activity as its listener, and detached in onPause.
     */
    private UpdateReceiver updateReceiver;
    /**
     * Both listeners are built in the constructor. They read activeDateField to know which of the
     * three date and time pairs to update.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    /**
     * Starts at 0. The click handlers set 1 for the incident pair, 2 for discovered and 3 for
     * reported before opening a picker; no other value is ever assigned.
     */
    private int activeDateField;
    /**
     * AM or PM from the last time the time listener accepted a value, and empty until then. The
     * date listener and showTimePicker both read this shared value, not the marker shown in the
     * field being edited.
     */
    private String amPm;
    /**
     * hasPermission starts TRUE and nothing in this class reassigns it. isOtherLocation makes
     * validation require the Other text. hasChanges colours save and guards back and home.
     * isEmployeeInvolved is TRUE while the popup takes an Other person by typed name.
     * hasInvolvePersons holds the tablet resource flag and picks headers and titles.
     */
    private Boolean hasPermission, isOtherLocation, hasChanges, isEmployeeInvolved, hasInvolvePersons;
    /**
     * Shared character filter applied to the name, IRMA, location and description inputs.
     */
    private InputFilter lengthFilter;
    /**
     * Value of the SynID extra, copied to incidentRecord2.minutes for an existing incident.
     */
    public int eventType;
    // Data Collections
    private ArrayList<CareTask> contributingFactors;
    /**
     * Contributing factors, shown in contributingList and offered from contributingOptions.
     * Entries with end 1 go into the save request.
     */
    private ArrayList<CareTask> contributingFactors2;
    /**
     * Row ids, taken from the duration field, of contributing factors removed from
     * contributingFactors2. SaveIncidentTask writes them as DeleteOtherFactor entries, and the
     * local fallback stores them.
     */
    private ArrayList<Integer> attachmentIds;
    /**
     * Row ids of other factors removed from contributingFactors. They are sent as
     * DeleteContributingFactor entries.
     */
    private ArrayList<Integer> witnessIds;
    /**
     * Ids of removed involved persons whose personId was non-zero. They are sent as
     * DeleteInvolvedPerson entries.
     */
    private ArrayList<Integer> actionIds;
    /**
     * Consumer ids, taken from the month field, of removed individuals. They are sent as
     * DeleteIncidentConsumer entries.
     */
    private ArrayList<Integer> actionIds2;
    /**
     * Client ids, taken from the day field, of the incident's individuals. They are passed as
     * ClientLst to IncidentIndividualActivity and refilled by the loaders and saves.
     */
    private ArrayList<Integer> clientIds;
    /**
     * Involved persons. onCreate gives the adapter this list, and loadIncidentDetails hands it the
     * list from incidentInfo.items.
     */
    private ArrayList<InvolvedPerson> involvedPersons;
    /**
     * Individuals. onActivityResult adds or replaces entries returned from
     * IncidentIndividualActivity.
     */
    private ArrayList<ProgressNote> individuals;
    /**
     * Incident type options from investigator.monday, with Select inserted at index 0 so spinner
     * positions index this list directly.
     */
    private ArrayList<CareTask> investigatorChoices;
    /**
     * Location options from investigator.tuesday, with Select at index 0.
     */
    private ArrayList<CareTask> locationChoices;
    /**
     * Entries of the name spinner. They are cachedData.secondary for Individual or
     * cachedData.primary for Staff, a list holding only Select for typed names, or null after
     * LoadPartyListTask ran without cachedData, until showInvolvedPopup replaces it.
     */
    private ArrayList<CareTask> displayedParties;
    /**
     * Contributing factor options from investigator.overnight.
     */
    private ArrayList<CareTask> contributingOptions;
    /**
     * Other factor options from investigator.weekend.
     */
    private ArrayList<CareTask> originalWitnesses;
    /**
     * Involvement type options from investigator.wednesday. showInvolvedPopup inserts Select at
     * index 0 once.
     */
    private ArrayList<CareTask> involvedChoices;
    /**
     * Spinner positions recorded after loadIncidentDetails selects the stored values. The
     * selection listeners mark a change only when the new position differs, so the callbacks fired
     * by those programmatic selections do not count as edits.
     */
    private int lastLocationPosition, lastReasonPosition, lastEventPosition;
    /**
     * Code of the chosen incident type. It is written to both categoryId and therapyId of a local
     * record, and as TherapyID in the save request.
     */
    private int categoryId;
    /**
     * Name stored on an involved person: the chosen spinner label, or LAST, FIRST built from the
     * typed names.
     */
    private String involvedId;
    /**
     * incidentStatus comes from the Status extra and is Draft when that extra is absent. Submitted
     * (with hasPermission) and Reviewed lock the screen. dateYear, dateMonth and dateDay hold the
     * last picker date as text.
     */
    private String incidentCategory, involvedType, incidentStatus, dateYear, dateMonth, dateDay;
    /**
     * Therapy id of the loaded header, passed to saveAuditLog as the model's second value.
     */
    private int incidentType;
    // State Variables
    private Boolean pendingFlag;

    /**
     * Code of the chosen involvement type, stored as involvementTypeId.
     */
    private int involvedCode;

    /**
     * Placeholder label put at index 0 of the spinner lists. Validation treats a selection still
     * on it as missing.
     */
    private String defaultLabel;
    /**
     * Person type used by the popup. LoadPartyListTask sets it from the edited person, and the
     * radio listener sets it from the checked button's text.
     */
    private String defaultInvolvedType;

    /**
     * Local id for an incident not yet known to the service. It is 0 until SaveIncidentTask's
     * local fallback sets it: from handler.nextIncidentId() when incidentRecord2 is null, or from
     * incidentRecord2.sequence otherwise.
     */
    private int defaultIncidentId;
    /**
     * Code of the chosen location row.
     */
    private int locationId;

    /**
     * Sets the defaults later code relies on. The delete-id lists and factor lists start empty
     * rather than null, and the placeholder label and person type start as Select and Individual.
     * The picker listeners and the input filter are built here, so they exist before any view is
     * bound.
     */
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
        locationChoices = null;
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
        // pendingFlag takes hasPermission's TRUE, so the popup starts in add mode.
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
        // Handles a picked time. It joins the picked hour and minute to the active pair's date
        // text and refuses any moment later than now; otherwise it writes the time in 12-hour form
        // to that pair's time view.
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                try {
                    String dateFields[] = null;
                    // The date text is MM-dd-yyyy, so the split gives month, day and year in that
                    // order.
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
                    // Calendar months are zero-based, so text month 03 is set as 2. With no active
                    // pair the calendar keeps the current moment, which is not after currDate, so
                    // the time is accepted.
                    if (dateFields != null)
                        calendar.set(Integer.parseInt(dateFields[2]), Integer.parseInt(dateFields[0]) - 1,
                                Integer.parseInt(dateFields[1]), hourOfDay, minute);

                    Calendar currDate = GregorianCalendar.getInstance();
                    if (calendar.after(currDate)) {
                        try {
                            // Reopens the picker at the refused values and shows the alert on top
                            // of it.
                            showTimePicker(hourOfDay, minute);
                            AppUtils au = new AppUtils();
                            au.showTitledAlert(IncidentDetailActivity.this, getString(com.talbeno.android.digitalagency.R.string.alert_title),
                                    "Cannot select a future time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A fresh calendar for today carries only the picked hour and minute. It
                        // is used to read AM or PM and to format the hour; the date does not
                        // matter here.
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                            amPm = "AM";
                        } else {
                            amPm = "PM";
                        }

                        // Worked example: 21:05 formats as 09:05 PM, giving hourText 09,
                        // minuteText 05 and the text 09:05 PM. Minutes under 10 get a leading zero
                        // because minuteText is built from the int.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                        String formatedDate = simpleDateFormat.format(calendar.getTime());
                        String hourText = formatedDate.substring(0, formatedDate.indexOf(':'));
                        String minuteText = String.valueOf(minute);
                        if (hourText.length() < 2) hourText = "0" + hourText;
                        if (minute < 10) minuteText = "0" + String.valueOf(minute);

                        // Writes only the active pair's time view; its date view stays as it is.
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
                    // Sits after both branches, so a refused future time also marks the form
                    // changed.
                    updateSaveState(true);
                    hasChanges = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Handles a picked date. It combines the date with the active pair's current time, refuses
        // a moment later than now, and otherwise writes the date back as MM-dd-yyyy.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    String timeFields[] = null;
                    if (activeDateField == 1) {
                        // The time text is hh:mm followed by the marker, so the first word after
                        // the split is hh:mm.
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

                    // Converts the 12-hour value using the shared amPm. With PM, 09 becomes 21 and
                    // 12 stays 12. Otherwise 12 becomes 0 and other hours stay as they are.
                    int hour = Integer.parseInt(timeFields[0]);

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
                    // A future date stores the picked parts, reopens the picker and alerts. The
                    // text views keep their old date.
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

                        // Pads month and day to two digits: month index 2 gives 03, and day 7
                        // gives 07.
                        if ((monthOfYear + 1) < 10) {
                            selectedMonth = "0" + String.valueOf(monthOfYear + 1);
                        } else {
                            selectedMonth = String.valueOf(monthOfYear + 1);
                        }

                        // Parsing the padded month back gives 3 from 03, so dateMonth is kept
                        // without the leading zero.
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

                        // Remembers the accepted date, unpadded, for later picker use.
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
        lengthFilter = new InputFilter() {
            private String restrictedCharacters = "<>";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
                if (source != null) {
                    // Blocks an insertion only when the whole inserted text appears in
                    // restrictedCharacters. Typing < or > alone is dropped, while a paste such as
                    // a<b is kept because that text is not inside it.
                    if (restrictedCharacters.contains("" + source)) {
                        return ""; // Block restricted characters
                    }
                }
                // Returning null keeps the inserted text unchanged, as InputFilter defines;
                // returning an empty string drops it.
                return null;
            }
        };
    }

    /**
     * Builds an audit model for the incident summary screen and runs AuditLogTask on it. The site
     * comes from incidentConfig and the user from the shared visit record; any failure is only
     * printed. Callers pass an incident id as actionType, and it fills that slot of the model.
     */
    private void saveAuditLog(int actionType, String logAction, String module) {
        try {
            VisitRecord vrec = ((GlobalData) getApplicationContext()).getVisitRecord();
            int clientId = (vrec.employeeId == 0) ? 0 : vrec.employeeId;
            AuditLogTask audit = new AuditLogTask();
            AuditLogCommonModel auditModel = audit.buildModel(
                    clientId, incidentType, incidentConfig.siteId, 0,
                    actionType, String.valueOf(vrec.userId), logAction, "INCIDENT_SUMMARY", "INCIDENTS", module);
            new AuditLogTask(this,
                    new AppDatabaseHelper(getApplicationContext(), 74),
                    auditModel).execute();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Copies the header's six date and time strings into the views. A null header throws on the
     * first line, and the catch leaves the views unchanged.
     */
    private void loadIncidentTimes() {
        try {

            categoryLabel.setText(incidentInfo.header.incidentDate);
            dateLabel.setText(incidentInfo.header.incidentTime);
            dateTextView2.setText(incidentInfo.header.discoveredDate);
            categoryView.setText(incidentInfo.header.discoveredTime);
            dateTextView3.setText(incidentInfo.header.reportedDate);
            descriptionView.setText(incidentInfo.header.reportedTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills all three pairs with the current moment for a new incident. The split expects three
     * space-separated words (date, clock time and marker), matching the formats the pickers and
     * order checks parse later.
     */
    private void setDefaultDateTimes() {
        try {
            AppUtils au = new AppUtils();

            String nowDate = au.getNowDateTime12h();
            String[] dateSplit = nowDate.split(" ");

            categoryLabel.setText(dateSplit[0]);
            dateLabel.setText(dateSplit[1] + " " + dateSplit[2]);
            dateTextView2.setText(dateSplit[0]);
            categoryView.setText(dateSplit[1] + " " + dateSplit[2]);
            dateTextView3.setText(dateSplit[0]);
            descriptionView.setText(dateSplit[1] + " " + dateSplit[2]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the event row for the local fallback save. It keeps the current id, takes status and
     * number from the fields, joins the incident date and time as place, and sets minutes to 1.
     */
    private ScheduleEntry2 buildCurrentEvent() {
        ScheduleEntry2 currentEvent = null;
        try {
            currentEvent = new ScheduleEntry2();

            if (isNewIncident) {
                currentEvent.sequence = defaultIncidentId;
            } else {
                if (this.incidentRecord2 != null) {
                    currentEvent.sequence = this.incidentRecord2.sequence;
                }
            }

            String place = categoryLabel.getText().toString().trim();
            place += " " + dateLabel.getText().toString().trim();

            currentEvent.place = place;
            currentEvent.category = incidentStatus;
            currentEvent.note = eventId;
            currentEvent.minutes = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentEvent;
    }

    /**
     * Turns a server incident row into an event row with minutes 0 and the status text from
     * statusName. A null record gives an empty row.
     */
    private ScheduleEntry2 toEventFromRecord(IncidentData incidentRecord){
        ScheduleEntry2 currentEvent = new ScheduleEntry2();
        try {
            if (incidentRecord != null){
                currentEvent.sequence = incidentRecord.incidentId;
                currentEvent.minutes = 0;
                currentEvent.note = incidentRecord.eventId;
                currentEvent.category = statusName(incidentRecord.statusCode);

                String place = incidentRecord.incidentDate;
                place += " " + incidentRecord.incidentTime;

                currentEvent.place = place;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentEvent;
    }

    /**
     * Adopts a saved incident's id and number as the current ones and rebuilds incidentRecord2
     * with minutes 0 and the current status text. It also clears isNewIncident. With a null record
     * nothing changes and the existing incidentRecord2 is returned.
     */
    private ScheduleEntry2 setEventFromRecord(IncidentData incidentRecord){
        if (incidentRecord != null){
            try {
                this.incidentId = incidentRecord.incidentId;
                this.eventType = 0;
                this.eventId = incidentRecord.eventId;

                this.incidentRecord2 = new ScheduleEntry2();
                this.incidentRecord2.sequence = this.incidentId;
                this.incidentRecord2.minutes = this.eventType;
                this.incidentRecord2.note = this.eventId;
                this.incidentRecord2.category = this.incidentStatus;
                this.incidentRecord2.place = incidentRecord.incidentDate;
                // The compound assignment appends a space and the time, so place reads date then
                // time.
                this.incidentRecord2.place = this.incidentRecord2.place += " " + incidentRecord.incidentTime;

                this.isNewIncident = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.incidentRecord2;
    }

    /**
     * Snapshots the form into an incident row for the local store. New incidents get
     * defaultIncidentId and an empty number; existing ones take both from incidentRecord2. Status
     * and category codes come from the loaded header, or are 0 when none is loaded.
     */
    private IncidentData buildIncidentRecord() {
        IncidentData incident = null;
        try {
            incident = new IncidentData();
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
            // The same type code fills both categoryId and therapyId. findStatusIndex reads
            // therapyId back to select the type after a reload.
            incident.therapyId = categoryId;
            incident.locationId = locationId;
            incident.incidentDate = categoryLabel.getText().toString().trim();
            incident.incidentTime = dateLabel.getText().toString().trim();
            incident.discoveredDate = dateTextView2.getText().toString().trim();
            incident.discoveredTime = categoryView.getText().toString().trim();
            incident.reportedDate = dateTextView3.getText().toString().trim();
            incident.reportedTime = descriptionView.getText().toString().trim();
            incident.incidentDate = categoryLabel.getText().toString().trim();
            incident.location = selectedLocation;
            incident.description = descriptionView2.getText().toString().trim();
            incident.locationOther = locationEdit.getText().toString().trim();
            incident.primary = this.incidentConfig.primary;
            incident.secondary = this.incidentConfig.secondary;

            GlobalData gd = ((GlobalData) getApplicationContext());
            incident.priority = gd.getVisitRecord().priority;

            incident.statusCode = (incidentInfo != null && incidentInfo.header != null) ? incidentInfo.header.statusCode : 0;
            incident.recordType = 1;
            incident.irmaNo = actionInput.getText().toString().trim();
            incident.categoryCode = (incidentInfo != null && incidentInfo.header != null) ? incidentInfo.header.categoryCode : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return incident;
    }

    /**
     * Replaces incidentRecord2 after a save. isSaveDraft TRUE, used after a server save, sets
     * minutes 0. FALSE, used after a local save, sets minutes 1, which later makes delete skip the
     * service and keeps submit from queuing its request when the call fails.
     */
    private ScheduleEntry2 buildEventModel(Boolean isSaveDraft) {
        try {
            incidentRecord2 = new ScheduleEntry2();
            if (isNewIncident) {
                incidentRecord2.sequence = defaultIncidentId;
                incidentRecord2.note = "";
            } else {

                // Ids come from the loaded header when there is one, and otherwise from the fields
                // set in onCreate or setEventFromRecord.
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
            incidentRecord2.minutes = isSaveDraft ? 0 : 1;
            incidentRecord2.category = incidentStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return incidentRecord2;
    }

    /**
     * Builds the message for an incomplete involved-person popup, in the same branch order as
     * needsOtherDetails, so the text matches the reason save was refused. Only one branch applies:
     * the type is still Select; there is no cachedData and a name is missing; a list type is still
     * on Select and a name is missing; or an Other person has a name missing.
     */
    private String getInvolvedValidationErrors() {
        StringBuilder errors = new StringBuilder();
        try {
            CareTask selectedInvolveType = (CareTask) involveTypeSpinner.getSelectedItem();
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

    /**
     * Label of the chosen involvement type.
     */
    private String involvedName;
    /**
     * Code of the chosen name row. saveInvolvedPerson stores it as clientId for Individual and as
     * staffId for Staff.
     */
    private int involvedEntityId;
    private Spinner programSpinner;
    private TextView involvedImageHeader = null;

    // Reads the stored incident reference XML and hands it to a background task.
    private void fetchIncidentStatus() {
        try {
            // Called from onCreate, and again when IncidentIndividualActivity reports a saved
            // incident, so the whole screen reloads through LoadDataTask.
            String dbRResponse = new AppDatabaseHelper(getApplicationContext(), 74).getIncidentsReferencialXml(incidentConfig.siteId);

            LoadDataTask mAuthTask = new LoadDataTask(dbRResponse);
            mAuthTask.execute();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Applies the popup's values to involvedPersons. With isAdd, a person with personId 0 is
     * appended. Otherwise offset1 is the list position, and offset2 is the stored personId kept on
     * the replacement. flag 1 marks the person for the IncidentInvolvedPersonSave list.
     */
    private void saveInvolvedPerson(Boolean isAdd, int offset1, int offset2) {
        try {
            InvolvedPerson caretaker = new InvolvedPerson();
            caretaker.personId = isAdd ? 0 : offset2;
            caretaker.name = involvedId;
            caretaker.personType = defaultInvolvedType;
            caretaker.involvementTypeId = involvedCode;
            caretaker.flag = 1;

            // Individual stores the chosen id as clientId and Staff as staffId; any other type,
            // such as Other, stores neither. The test is case-sensitive, so the radio texts must
            // read exactly Individual and Staff.
            if (caretaker.personType.equals("Individual")) {
                caretaker.clientId = involvedEntityId;
                caretaker.staffId = 0;
            } else if (!defaultInvolvedType.equals("Staff")) {
                caretaker.clientId = 0;
                caretaker.staffId = 0;
            } else {
                caretaker.clientId = 0;
                caretaker.staffId = involvedEntityId;
            }

            // First and last names are stored as typed, without trimming.
            caretaker.firstName = dateEdit.getText().toString();
            caretaker.lastName = lastNameEdit.getText().toString();
            
            if (isAdd == true) {
                caretaker.position = 0;
                involvedPersons.add(caretaker);
            } else {
                caretaker.position = offset2;
                // Replaces in place by inserting before the old entry and then removing it. For
                // example, [A, B, C] with offset1 1 becomes [A, X, B, C], then [A, X, C].
                involvedPersons.add(offset1, caretaker);
                involvedPersons.remove(offset1 + 1);
            }
            
            involvedAdapter.notifyDataSetChanged();
            involvedList.setExpanded(true);
            hasChanges = true;
            updateSaveState(hasChanges);
            // Reset for the next popup; the radio listener and applyPersonSelection set it again.
            isEmployeeInvolved = false;
            return;
        } catch (Exception e) { e.printStackTrace(); return; }
    }

    /**
     * Returns true when the popup is incomplete and the person must not be saved;
     * getInvolvedValidationErrors explains the same cases. An exception in a check, such as a
     * spinner with no selected item, ends the method with false.
     */
    private boolean needsOtherDetails() {
        try {
            if (((CareTask) involveTypeSpinner
                    .getSelectedItem()).label.equals(defaultLabel)) { return true; }

            // Without cachedData there is no name list, so both typed names are required.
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

    /**
     * Final gate before submitting: at least one contributing factor and a description are needed,
     * and then the authentication dialog opens. Otherwise the message lists what is missing. With
     * neither, it reads Please fill<br>Contributing factor and description. With factors but no
     * description, it reads Please fill<br>Description. With a description but no factors, it
     * reads Please fill<br>Contributing factor.
     */
    private void validateAndSave() {
        StringBuilder tmp;
        
        if (hasFactorsAndDescription()) {
            GlobalData gd = (GlobalData) getApplicationContext();

            AuthDialog adlg = new AuthDialog(this, this, 0);
            adlg.showAuthDialog();
        } else {
            tmp = new StringBuilder();
            tmp.append("Please fill<br>");
            
            boolean noContributingFactors = ((contributingFactors2 == null) || (contributingFactors2.size() <= 0));
            if (noContributingFactors == true) {
                tmp.append("Contributing factor");
            }

            if (descriptionView2.getText().toString().isEmpty()) {
                if (noContributingFactors) { tmp.append(" and description"); } else { tmp.append("Description"); }
            }

            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), tmp.toString());
        }
    }
    
    /**
     * Builds the HTML message for the same checks that hasValidationWarnings tests, one line per
     * failed check. The two methods must keep the same conditions, since one decides whether to
     * save and the other explains why not.
     */
    private String getValidationWarnings() {
        StringBuilder warnings = new StringBuilder();

        try {
            // The incident moment must not fall after the discovered one. Equal moments pass, and
            // text that fails to parse counts as in order.
            Boolean a = isFirstDateAfter(categoryLabel.getText().toString().trim() + " " + dateLabel.getText().toString().trim(), dateTextView2.getText().toString().trim() + " " + categoryView.getText().toString().trim());

            if (a.equals(Boolean.TRUE)) {
                warnings.append(getString(R.string.incident_incident_date_warning) + "<br>");
            }

            // The discovered moment must not fall after the reported one.
            Boolean b = isFirstDateAfter(dateTextView2.getText().toString().trim() + " " + categoryView.getText().toString().trim(), dateTextView3.getText().toString().trim() + " " + descriptionView.getText().toString().trim());

            if (b.equals(Boolean.TRUE)) {
                warnings.append(getString(R.string.incident_discovered_date_warning) + "<br>");
            }

            // The location check only applies once locationChoices has been loaded. A null
            // selectedLocation throws here, and the catch stops the remaining checks.
            if ((locationChoices != null) && (selectedLocation.equalsIgnoreCase(defaultLabel))) {
                warnings.append(getString(R.string.incident_location_warning) + "<br>");
            }

            // When isOtherLocation is set, the Other text must be filled.
            if ((isOtherLocation == true) && (locationEdit.getText().toString().trim().length() <= 0)) {
                warnings.append(getString(R.string.incident_other_location_warning) + "<br>");
            }

            // incidentCategory is null until the type spinner reports a selection. Until then
            // equalsIgnoreCase throws here, and the catch drops this check.
            if ((investigatorChoices != null) && (incidentCategory.equalsIgnoreCase(defaultLabel))) {
                warnings.append(getString(R.string.incident_program_warning) + "<br>");
            }
        } catch (Exception e) { e.printStackTrace(); }

        return warnings.toString();
    }

    /**
     * True only when contributingFactors2 has at least one factor and the description is
     * non-empty. The other-factor list does not count.
     */
    private boolean hasFactorsAndDescription() {
        if ((contributingFactors2 != null) && (contributingFactors2.size() > 0) && (!descriptionView2.getText().toString().isEmpty())) {
            return true;
        }
        
        return false;
    }

    /**
     * Boolean twin of getValidationWarnings that returns at the first failed check. An exception
     * ends it with false, which lets the callers go on to save.
     */
    private boolean hasValidationWarnings() {
        try {
            Boolean a = isFirstDateAfter(categoryLabel.getText().toString().trim() + " " + dateLabel.getText().toString().trim(), dateTextView2.getText().toString().trim() + " " + categoryView.getText().toString().trim());

            if (a.equals(Boolean.TRUE)) {
                return true;
            }

            Boolean b = isFirstDateAfter(dateTextView2.getText().toString().trim() + " " + categoryView.getText().toString().trim(), dateTextView3.getText().toString().trim() + " " + descriptionView.getText().toString().trim());

            if (b.equals(Boolean.TRUE)) { return true; }

            if ((locationChoices != null) && (selectedLocation.equalsIgnoreCase(defaultLabel))) { return true; }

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

            // Tablets show the title Other Factors and phones show Factors.
            if (hasInvolvePersons == false) {
                ((TextView) allowableDialog.findViewById(R.id.progressupdate_textView)).setText("Factors");
            } else {
                ((TextView) allowableDialog.findViewById(R.id.progressupdate_textView)).setText("Other Factors");
            }

            // Filters a copy so the option list itself keeps all its entries. The CareTask objects
            // are shared between the two, which is why both buttons reset the selected flags.
            final List<CareTask> copyItems = new ArrayList<CareTask>(dialogItems);

            // Drops options whose code matches a factor already on the incident.
            if ((contributingFactors != null)) {
                for (int i = 0; i < contributingFactors.size(); i++) {
                    for (int j = 0; j < copyItems.size(); j ++) {
                        if (contributingFactors.get(i).code == copyItems.get(j).code) {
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
                        // getItem(0) is read as the adapter's whole item list, not as one row.
                        List<CareTask> selectedFactors = factorDialogAdapter.getItem(0);
                        
                        for (int j = 0, k = selectedFactors.size(); j < k; j++) {
                            if (selectedFactors.get(j).selected == true) {
                                // end 1 puts the factor into the save request, which skips entries
                                // with any other end value.
                                selectedFactors.get(j).end = 1;
                                contributingFactors.add(selectedFactors.get(j));
                                hasSelectedItems = true;
                            }
                        }

                        // Only a non-empty choice marks changes, refreshes the list and closes the
                        // dialog. With nothing ticked, the dialog stays open behind an alert.
                        if (hasSelectedItems) {
                            hasChanges = true;
                            
                            factorAdapter.updateItems(contributingFactors);
                            otherContributingList.setExpanded(true);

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

                        for (CareTask s : copyItems) {
                            s.selected = false;
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });

            // Not cancelable, so the dialog closes only through Cancel or through Done with ticked
            // items.
            allowableDialog.setCancelable(false);
            
            // When filtering leaves no options, only the alert appears.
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
            sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm aaa", Locale.getDefault());
            Date myDate = sdf.parse(date1);
            Date appDate = sdf.parse(date2);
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
            // programSpinner is the incident type spinner. The alias assignment below makes
            // onCreate's reasonSpinner listener and LoadDataTask's investigatorSpinner adapter act
            // on it, so bindViews must run before both.
            programSpinner = ((Spinner) findViewById(R.id.incident_program_spinner));
            // The incident type spinner; the joined pieces name it four ways.
            statusSpinner = reasonSpinner = investigatorSpinner = spinner = programSpinner;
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
            // The joined pieces read the same two headers under these names too.
            durationView = involvedImageHeader;
            incidentListLabel = incidentLabel;
            // saveButton, addButton, removeButton, deleteButton and submitButton are used later
            // without null checks, so their ids must exist in the incident_detail layout.
            deleteButton = ((ImageButton) findViewById(R.id.incidents_delete));
            removeButton = ((ImageButton) findViewById(R.id.session_incidentsDetailConnectionImageButton));
            submitButton = ((Button) findViewById(R.id.status_button));
            statusLabel = ((TextView) findViewById(R.id.submittedTextView));

            // IRMA number box; onCreate gives it the character filter and a fifteen-character
            // limit.
            actionInput = (EditText) findViewById(R.id.irma_edittext);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private String nullToEmpty(String value) {
        // showAlert relies on this so that a null message is treated as empty.
        if (value == null) { return ""; }

        return value;
    }

    /**
     * Asks whether to save before leaving. YES first defers to an upload when queued requests
     * exist and the network is up. Otherwise it saves if the checks pass, or shows the warnings.
     * In none of these cases does the screen close here. NO returns RESULT_OK with IsSubmitted
     * false and finishes. CANCEL just closes the dialog.
     */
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
                    // IncidentInvestigator carries investigator.totalMinutes back; investigator is
                    // set by LoadDataTask.
                    returnIntent.putExtra("IncidentInvestigator", investigator.totalMinutes);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });

            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Locks a Submitted or Reviewed incident. It hides save and submit and disables the location
     * and type inputs. The other inputs stay enabled, but each of their handlers checks the status
     * before acting.
     */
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

    /**
     * Used when an existing person was picked from a list. The name spinner, name boxes and type
     * radios are locked, and the boxes are cleared.
     */
    private void disableOtherInputs() {
        isEmployeeInvolved = false;

        involvedNameSpinner.setEnabled(false);
        involvedNameSpinner.setClickable(false);

        dateEdit.setClickable(false);
        dateEdit.setEnabled(false);

        lastNameEdit.setClickable(false);
        lastNameEdit.setEnabled(false);

        dateEdit.setText("");
        lastNameEdit.setText("");

        firstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
        lastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
        involvedNameSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);

        dateEdit.setFocusableInTouchMode(false);
        lastNameEdit.setFocusableInTouchMode(false);
        
        // Disables every radio, so the person type cannot change while such a person is being
        // edited.
        for (int i = 0; i < injuryRadioGroup.getChildCount(); i++) {
            injuryRadioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Switches the popup to typed names. The name boxes open, and the name spinner is disabled and
     * given a fresh list holding only Select. displayedParties becomes that list, so the spinner's
     * selection listener reports the placeholder.
     */
    private void enableOtherInputs() {
        try {
            displayedParties = new ArrayList<CareTask>();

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

    /**
     * TRUE shows unsaved edits: save gets the second colour, and the home button gets the disabled
     * icon, matching onHome_Click, which does nothing while hasChanges is TRUE. FALSE restores the
     * first colour and the normal home icon. The description dialog's save button follows whenever
     * it exists.
     */
    private void updateSaveState(Boolean saveState) {
        try {
            if (saveState == false) {
                saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                addButton.setBackgroundResource(R.drawable.ic_home_new);

                if (cancelButton == null) { return; }
                
                cancelButton.setTextColor(Color.parseColor("#AAA8A8"));
            } else {
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                addButton.setBackgroundResource(R.drawable.ic_home_disabled_new);

                if (cancelButton == null) { return; }
                
                cancelButton.setTextColor(Color.parseColor("#007AFF"));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    /**
     * Alias of involvedImageHeader. On phones, the involved-list code hides it while persons exist
     * and shows it again when the list empties.
     */
    private TextView durationView;
    /**
     * Alias of programSpinner; loadIncidentDetails selects the stored type through it.
     */
    private Spinner statusSpinner;
    /**
     * Alias of incidentLabel, which is hidden on phones once persons exist.
     */
    private TextView incidentListLabel = null;
    private Boolean stateFlag;
    private ImageButton imageButton;
    private ImageButton otherImageButton;
    private VisitGroups visitGroups;


    /**
     * Sets the popup inputs for an existing person. With cachedData, a person lacking a list id,
     * or an Other person, gets typed names; Other also sets isEmployeeInvolved. An Individual or
     * Staff person with an id gets the name spinner. Without cachedData, an Individual or Staff
     * person with an id is shown as the only spinner entry and the inputs are locked.
     */
    private void applyPersonSelection(InvolvedPerson involvedPerson) {
        if (cachedData != null) {
            if ((involvedPerson.personType.equalsIgnoreCase("Individual") && involvedPerson.clientId == 0) || involvedPerson.personType.equalsIgnoreCase("Staff") && involvedPerson.staffId == 0) {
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

        if (cachedData == null) {
            if ((involvedPerson.personType.equalsIgnoreCase("Individual") && involvedPerson.clientId == 0) || involvedPerson.personType.equalsIgnoreCase("Staff") && involvedPerson.staffId == 0) {
                isEmployeeInvolved = Boolean.FALSE;
                enableOtherInputs();
            } else if (involvedPerson.personType.equalsIgnoreCase("Other")) {
                enableOtherInputs();
                isEmployeeInvolved = Boolean.TRUE;
            } else if (involvedPerson.personType.equalsIgnoreCase("Individual") && involvedPerson.clientId != 0) {
                // displayedParties here is the list that showInvolvedPopup built the name adapter
                // from when cachedData is null.
                displayedParties.clear();
                CareTask careTask = new CareTask();
                // The label reads Last, First, the same order the OK handler uses for typed names.
                careTask.setLabel(involvedPerson.lastName + ", " + involvedPerson.firstName);
                careTask.code = involvedPerson.clientId;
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
     * Opens the name spinner for a list choice, and clears and locks the typed name boxes.
     */
    private void enableOtherFields() {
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
    }
    /**
     * Fills the form from incidentInfo after one of the loaders or a server save has filled it.
     * The spinner adapters must already be set, because the stored location and type are selected
     * by index into locationChoices and investigatorChoices. It ends by clearing hasChanges, so a
     * completed load does not count as an edit.
     */
    private void loadIncidentDetails() {
        try {

            incidentRecord = this.incidentInfo.header;
            if (incidentRecord != null) {
                incidentType = incidentRecord.therapyId;
                // Setting the IRMA text fires its watcher, which marks a change; the reset at the
                // end undoes that.
                actionInput.setText(incidentRecord.irmaNo);
                // The helper matches locationChoices against incidentRecord.locationId; the
                // result picks the location spinner row.
                int selectedIndex = findLocationIndex();
                locationSpinner.setSelection(selectedIndex);

                int statusIndex = findStatusIndex();
                statusSpinner.setSelection(statusIndex);
                individuals = this.incidentInfo.entries;
                involvedPersons = this.incidentInfo.items;
                involvedAdapter.setItems(involvedPersons);
                involvedList.setExpanded(true);

                // On phones, the extra column headers are hidden and the name header is relabelled
                // once persons exist.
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
                // summary must be present. A null summary throws here, and the catch skips the
                // rest, including the reset of hasChanges.
                Category2 category2 = this.incidentInfo.summary;
                descriptionView2.setText(incidentRecord.description);
                contributingFactors2 = category2.items;
                contributingFactors = category2.archivedItems;

                // Recorded after the setSelection calls above, so the selection callbacks compare
                // against the stored rows.
                lastLocationPosition = locationSpinner.getSelectedItemPosition();
                lastReasonPosition = statusSpinner.getSelectedItemPosition();

                // Gives each stored factor the label of the option with the same code. Example: a
                // stored factor with code 7 takes the label of option 7, while a code with no
                // matching option keeps its stored label.
                if (contributingFactors2 != null && contributingOptions != null) {
                    int originalSize = contributingFactors2.size();
                    int secondSize = contributingOptions.size();
                    for (int k = 0; k < originalSize; k++) {
                        for (int j = 0; j < secondSize; j++) {
                            if (contributingOptions.get(j).code == contributingFactors2.get(k).code)
                                contributingFactors2.get(k).label = contributingOptions.get(j).label;
                        }
                    }
                    // With no factors, the empty header is shown instead of the list.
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

                // Same label lookup for the other factors, against originalWitnesses.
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
                descriptionView2.setText(this.incidentInfo.header.description);
                locationEdit.setText(this.incidentInfo.header.locationOther);
                // Times are filled last, so any failure above leaves them unset.
                loadIncidentTimes();
                hasChanges = Boolean.FALSE;
                updateSaveState(hasChanges);
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showFinishAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Rebuilds incidentInfo and the pending delete lists from the local tables for the current id,
     * which is defaultIncidentId when incidentRecord2 is null. LoadIncidentDetailTask uses it, and
     * LoadDataTask falls back to it when the service call throws; both call it on a background
     * thread.
     */
    private void loadIncidentFromDb() {
        AppDatabaseHelper dBConnect = new AppDatabaseHelper(getApplicationContext(), 74);
        this.incidentInfo = new Document2();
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
        // entries are the individuals. Each one's month is its consumer id, the key that its
        // protections, injuries and regimens carry.
        this.incidentInfo.entries = dBConnect.getIncidents(this.incidentId);
        // Reads the individual list a second time just for its count; the loop's get(i) relies on
        // both reads having the same size.
        int num = dBConnect.getIncidents(this.incidentId).size();


        if (clientIds != null && clientIds.size() > 0) {
            clientIds.clear();
        }

        // For each individual, the incident's full child lists are fetched again and filtered by
        // consumer id. Example: an individual with month 12 keeps the protections whose startHour
        // is 12, the injuries whose endMinute is 12 and the regimens whose consumerId is 12.
        for (int i = 0; i < num; i++) {

            ArrayList<Schedule3> details = dBConnect.getIncidentsImmediate(this.incidentId);
            if (details != null) {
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
                    if (this.incidentInfo.entries.get(i).month == treatmentDetails.get(j).consumerId)
                        this.incidentInfo.entries.get(i).responses.add(treatmentDetails.get(j));
            }
            // tags, flags and scores receive the stored injury, protection and regimen ids queued
            // for deletion. SaveIncidentTask turns them into each consumer's delete lists.
            this.incidentInfo.entries.get(i).tags = dBConnect.getInjuryIds(String.valueOf(this.incidentId), String.valueOf(this.incidentInfo.entries.get(i).month));
            this.incidentInfo.entries.get(i).flags = dBConnect.getImmediateProtectionIds(String.valueOf(this.incidentId), String.valueOf(this.incidentInfo.entries.get(i).month));
            this.incidentInfo.entries.get(i).scores = dBConnect.getIncidentRegimenIds(String.valueOf(this.incidentId), String.valueOf(this.incidentInfo.entries.get(i).month));
            // day is the individual's client id.
            clientIds.add(Integer.valueOf(this.incidentInfo.entries.get(i).day));
        }

        // Restores the queued person and consumer deletions, so a later save still sends them.
        this.actionIds = dBConnect.getInvolvedPersonIds(String.valueOf(this.incidentId));
        this.actionIds2 = dBConnect.getIncidentDelIndividualIds(String.valueOf(this.incidentId));
        if (attachmentIds != null && attachmentIds.size() > 0) {
            attachmentIds.clear();
        }
        if (witnessIds != null && witnessIds.size() > 0) {
            witnessIds.clear();
        }
        // Restores the queued factor deletions: attachmentIds for contributing factors and
        // witnessIds for other factors.
        this.attachmentIds = dBConnect.getContributingFactorIds(String.valueOf(this.incidentId));
        this.witnessIds = dBConnect.loadWitnessIds(String.valueOf(this.incidentId));
    }
    /**
     * Returns the index of a staff id in cachedData.primary, or 0 when it is absent. Once
     * showInvolvedPopup has inserted Select, index 0 is that row, so callers treat 0 as not in the
     * list. Example: codes in the order Select, 41, 57 give 2 for 57 and 0 for 99.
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
    /**
     * Same lookup for a client id in cachedData.secondary, the individual list.
     */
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
    /**
     * Returns the index of an involvement type code in involvedChoices, or 0 when it is absent;
     * the type spinner is selected with it.
     */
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
     * A null locationChoices or incidentRecord is caught, and the method returns 0.
     */
    private int findLocationIndex() {
        // Index 0 is the Select row, so an unknown location leaves the spinner on Select.
        int location = 0;
        try {
            int listSize = this.locationChoices.size();
            for (int j = 0; j < listSize; j++)
                if (this.locationChoices.get(j).code == this.incidentRecord.locationId)
                    return j;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }
    /**
     * Returns the index of the stored type, header.therapyId, in investigatorChoices. It returns
     * 0, the Select row, when the type is absent or when the list or header is missing.
     */
    private int findStatusIndex() {
        int location = 0;
        try {
            int listSize = this.investigatorChoices.size();
            for (int j = 0; j < listSize; j++)
                if (this.investigatorChoices.get(j).code == this.incidentRecord.therapyId)
                    return j;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }
    /**
     * Maps a status code to its text: 2 gives Submitted and 3 gives Reviewed, while 1, 0 or any
     * other value gives Draft.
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
     * Reads the pending value from the local store. Callers treat any value above 0, with the
     * network up, as a reason to upload first. A failure counts as 0.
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
    /**
     * Skips null and empty messages; nullToEmpty turns null into empty first.
     */
    @Override
    public void showAlert(String paramString) {
        try {
            String alert = nullToEmpty(paramString);

            if (!alert.equalsIgnoreCase("")) {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(this, getString(R.string.alert_title), paramString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers the contributing factor options not yet on the incident, and adds the ticked ones to
     * contributingFactors2. The other-factor dialog does the same for contributingFactors.
     */
    public void showContributingPopup(final List<CareTask> careTaskList) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.allowable_service_popup);
            ListView listView = (ListView) dialog.findViewById(R.id.allowable_Service_ListView);

            // Tablets get the long heading and phones the mobile one.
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
                        // As in the other-factor dialog, getItem(0) yields the adapter's full
                        // list.
                        List<CareTask> adapterContributingfactors = factorDialogAdapter.getItem(0);
                        int size = adapterContributingfactors.size();
                        for (int i = 0; i < size; i++) {
                            if (adapterContributingfactors.get(i).selected) {
                                // end 1 includes the factor in the ContributingFactorDetail list
                                // of the save request.
                                adapterContributingfactors.get(i).end = 1;
                                contributingFactors2.add(adapterContributingfactors.get(i));
                                itemSelected = Boolean.TRUE;
                            }
                        }
                        // With nothing ticked, the dialog stays open behind an alert.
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
                        for (CareTask cares : contributingfactorsCopy)
                            cares.selected = Boolean.FALSE;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            dialog.setCancelable(false);
            // If filtering left no options, an alert replaces the dialog.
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
    /**
     * Opens the date picker on the active pair's current date, capped at today. With no active
     * pair, splitting the null text throws and no dialog appears.
     */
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
            // DatePickerDialog takes a zero-based month, so text month 03 opens on index 2.
            DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, Integer.parseInt(dateYear), Integer.parseInt(dateMonth)-1, Integer.parseInt(dateDay));
            // Keeps the picker's number fields from taking focus for typing.
            dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            // The max date stops future days from being picked; the listener still checks the time
            // of day.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private Spinner reasonSpinner;



    /**
     * Handles results from IncidentIndividualActivity, started with request code 1. IsUpdate TRUE
     * carries an individual to add or replace. IsUpdate FALSE means that screen saved the incident
     * itself, so its id, number and status are adopted and the screen reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    int position = data.getIntExtra("Position", 0);
                    Boolean bIsNewIndividual = data.getBooleanExtra("IsNewIndividual", false);
                    ProgressNote individualDetail = data.getExtras().getParcelable("IndividualDetail");
                    Boolean isUpdate = data.getBooleanExtra("IsUpdate", false);
                    if (isUpdate) {
                        // When the result's IsNew extra is TRUE, the list is left as it is, and
                        // only the client id below is recorded.
                        if (!data.getBooleanExtra("IsNew", false)) {
                            if (bIsNewIndividual) {
                                individuals.add(individualDetail);
                            } else {
                                // Replaces the entry at position by inserting before it and
                                // removing the old one.
                                individuals.add(position, individualDetail);
                                individuals.remove(position + 1);
                            }
                            // Stamps every individual's year with the incident id. That id is
                            // defaultIncidentId for a new incident, the loaded header's id for an
                            // existing one, and 0 when incidentRecord2 is null.
                            int tempYear = 0;
                            if(isNewIncident){
                                tempYear = defaultIncidentId;
                            } else {
                                if(incidentRecord2 != null){
                                    tempYear = incidentInfo.header.incidentId;
                                }
                            }
                            for(int cntI = 0; cntI<individuals.size(); cntI++){
                                individuals.get(cntI).year = tempYear;
                            }

                            individualAdapter.updateItems(individuals);
                            attachmentList.setExpanded(true);
                            if (individuals != null && individuals.size() > 0) {
                                emptyStateLayout.setVisibility(View.GONE);
                                actionLayout.setVisibility(View.VISIBLE);
                            }
                            // Assigns TRUE to hasChanges and passes it on in one step.
                            updateSaveState(hasChanges = true);
                        }
                        // Runs whenever an individual came back, so the ClientLst for the next
                        // launch includes it.
                        if (individualDetail != null) {
                            clientIds.add(individualDetail.day);
                        }
                    } else {
                        // The incident was saved: keep its id, number and status
                        int incidentId = data.getIntExtra("IncidentID", 0);
                        incidentRecord2 = new ScheduleEntry2();
                        incidentRecord2.sequence = incidentId;
                        incidentRecord2.minutes = 0;
                        incidentRecord2.note = data.getStringExtra("IncidentNo");
                        incidentRecord2.category = data.getStringExtra("Status");
                        isNewIncident = false;
                        // Reloads the reference data and the saved incident through LoadDataTask.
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
     * with PM, 12 stays 12 and other hours get 12 added.
     */
    void showTimePicker(int hrOfDay, int min) {
        try {
            // Turn the 12-hour value into the 24-hour value the dialog expects
            if (amPm.equals("AM") && hrOfDay == 12) {
                hrOfDay -= 12;
            } else if (amPm.equals("PM") && hrOfDay != 12) {
                hrOfDay += 12;
            }
            // false asks for a 12-hour dialog with an AM/PM control; the hour passed in must still
            // be a 0 to 23 value.
            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    IncidentDetailActivity.this, timeSetListener, hrOfDay, min, false);
            // Keeps the soft keyboard hidden when the dialog opens.
            timePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            timePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the submit request in the background.
     */
    @Override
    public void onSubmitRequested(int prev) {
        try {
            SubmitIncidentStatusTask task = new SubmitIncidentStatusTask();
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the updating toast and starts UploadIncidentsTask. Callers run this in place of their
     * own action.
     */
    public void refreshServerData() {
        try {
            Toast.makeText(getApplicationContext(), getResources()
                            .getString(R.string.ServerUpdating),
                    Toast.LENGTH_LONG).show();
            new UploadIncidentsTask(getApplicationContext()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the involved-person popup, either for a new person (involvedDetails null) or for the
     * person at positon in involvedPersons. It rebinds the activity's popup fields to this
     * dialog's widgets, so needsOtherDetails, applyPersonSelection and the enable helpers act on
     * the dialog now showing. LoadPartyListTask must already have set displayedParties.
     */
    void showInvolvedPopup(final InvolvedPerson involvedDetails, final int positon) {
        try {
            View cancelButton, okButton;
            final Dialog dialog = new Dialog(IncidentDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.incidents_involved_popup);
            involveTypeSpinner = (Spinner) dialog.findViewById(R.id.incident_involve_type_text);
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
            // Add mode by default; editing an existing person switches it to FALSE below.
            pendingFlag = true;
            if (involvedChoices != null && involvedChoices.size() > 0) {
                SpinnerTextAdapter<CareTask> adapter = new SpinnerTextAdapter<>(involvedChoices,
                        IncidentDetailActivity.this);

                involveTypeSpinner.setAdapter(adapter);
                // Select is inserted into involvedChoices itself, only once, so spinner positions
                // stay aligned with the type listener and findAttachmentIndex.
                if (involvedChoices != null && !involvedChoices.get(0)
                        .label.equalsIgnoreCase(defaultLabel)) {
                    CareTask obje = new CareTask();
                    obje.label = defaultLabel;
                    involvedChoices.add(0, obje);
                }
                adapter.notifyDataSetChanged();

            }
            if (displayedParties != null) {

                employeeAdapter = new SpinnerTextAdapter<CareTask>(displayedParties,
                        IncidentDetailActivity.this);

                involvedNameSpinner.setAdapter(employeeAdapter);
                // displayedParties refers to cachedData's own list here, so Select is inserted
                // once into cachedData.secondary or primary and stays there. This is why the find
                // helpers treat index 0 as not found.
                if (displayedParties != null && displayedParties.size() > 0 && !displayedParties.get(0)
                        .label.equalsIgnoreCase(defaultLabel)) {
                    CareTask obje = new CareTask();
                    obje.label = defaultLabel;
                    displayedParties.add(0, obje);
                }
                employeeAdapter.notifyDataSetChanged();
            } else {
                // No name list: the popup takes typed names, and the spinner holds only Select.
                displayedParties = new ArrayList<CareTask>();
                involvedNameSpinner.setEnabled(false);
                involvedNameSpinner.setClickable(false);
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
                // The list was just cleared, so the empty-list branch adds the lone Select row.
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
            // Edit mode selects the stored type, checks the stored person type, and shows the name
            // either from the list or as typed. The radio listener is attached further down, so
            // these setChecked calls do not clear the name boxes.
            if (involvedDetails != null) {
                pendingFlag = false;
                involveTypeSpinner.setSelection(findAttachmentIndex(involvedDetails.involvementTypeId));
                if (involvedDetails.personType.equalsIgnoreCase("Individual")) {
                    RadioButton individualRadio =  (RadioButton) injuryRadioGroup.getChildAt(0);
                    individualRadio.setChecked(true);
                    // 0 means the client is not in the name list, so the stored names are typed
                    // into the boxes instead.
                    if (findContributingIndex(involvedDetails.clientId) == 0) {
                        dateEdit.setText(involvedDetails.firstName);
                        lastNameEdit.setText(involvedDetails.lastName);
                    }else{
                        involvedNameSpinner.setSelection(findContributingIndex(involvedDetails.clientId));
                    }
                } else if (involvedDetails.personType.equalsIgnoreCase("Staff")) {
                    RadioButton staffRadio = (RadioButton) injuryRadioGroup.getChildAt(1);
                    staffRadio.setChecked(true);
                    if (findInvolvedIndex(involvedDetails.staffId) == 0) {
                        dateEdit.setText(involvedDetails.firstName);
                        lastNameEdit.setText(involvedDetails.lastName);
                    }else{
                        involvedNameSpinner.setSelection(findInvolvedIndex(involvedDetails.staffId));
                    }
                } else if (involvedDetails.personType.equalsIgnoreCase("Other")) {
                    RadioButton otherRadio = (RadioButton) injuryRadioGroup.getChildAt(2);
                    otherRadio.setChecked(true);
                    dateEdit.setText(involvedDetails.firstName);
                    lastNameEdit.setText(involvedDetails.lastName);
                }

                // Then enables or locks the inputs to match that person.
                applyPersonSelection(involvedDetails);

            }
            // A Submitted incident (with hasPermission) or a Reviewed one opens the popup
            // read-only.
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
            // Switching the person type resets the name inputs. defaultInvolvedType takes the
            // button's text, so the texts must stay Individual, Staff and Other for
            // saveInvolvedPerson and applyPersonSelection.
            injuryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                        defaultInvolvedType = radioButton.getText().toString();
                        if(checkedId >-1){
                            if(checkedId == R.id.involved_individual_radio){
                                isEmployeeInvolved = false;
                                // With a name list, Individual uses cachedData.secondary with
                                // Select at the front and clears the typed names. Without one, it
                                // falls back to typed names.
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
                                        displayedParties = cachedData.secondary;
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
                                // Staff does the same with cachedData.primary.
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
                                        displayedParties = cachedData.primary;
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
                                // Other takes typed names and sets isEmployeeInvolved.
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
                        // Positions index involvedChoices directly, because Select went into the
                        // same list the adapter was built from.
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
                        // involvedId and involvedEntityId follow the name spinner. While it is on
                        // Select they hold the placeholder's label and code.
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
            // This local view shadows the cancelButton field, which stays tied to the description
            // dialog.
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
                        // Locked incidents close the popup without saving.
                        if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission || incidentStatus.equalsIgnoreCase("Reviewed")){
                            dialog.dismiss();
                        }else {
                            if (needsOtherDetails()) {
                                AppUtils appUtils = new AppUtils();
                                appUtils.showTitledAlert(IncidentDetailActivity.this, getResources().getString(R.string.alert_title), getInvolvedValidationErrors());
                            } else {
                                // Typed names become the display name in upper case as LAST,
                                // FIRST; for example, last name ab and first name cd give AB, CD.
                                // A list choice keeps the spinner label set by the name listener.
                                if (isEmployeeInvolved || cachedData == null
                                        || !lastNameEdit.getText().toString().equalsIgnoreCase("") && !dateEdit.getText().toString().equalsIgnoreCase("")) {
                                    involvedId = lastNameEdit.getText().toString().toUpperCase(Locale.US) + ", " +
                                            dateEdit.getText().toString().toUpperCase(Locale.US);
                                }
                                // A new person is added with personId 0. An edited person replaces
                                // its row and keeps its personId.
                                if (involvedDetails == null) {
                                    saveInvolvedPerson(pendingFlag, positon, 0);
                                } else {
                                    saveInvolvedPerson(pendingFlag, positon, involvedDetails.personId);
                                }
                                dialog.dismiss();
                                // Shows the list and, on phones, swaps the headers as
                                // loadIncidentDetails does.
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

    /**
     * Opens the contributing factor dialog unless the incident is locked or queued requests must
     * upload first. Without loaded options it only shows an alert.
     */
    public void onAddContributing_CLick(View view) {
        try {

            if ((incidentStatus.equalsIgnoreCase("Submitted") && hasPermission) || (incidentStatus.equalsIgnoreCase("Reviewed"))) {
                AppUtils appUtils= new AppUtils();
                appUtils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title),getString(R.string.incidents_permission_warning));
                return;
            }

            if (getDraftCount() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                refreshServerData();
            }
          else{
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

    /**
     * Opens IncidentIndividualActivity to add an individual; the result arrives in
     * onActivityResult with request code 1. ClientLst carries the client ids already on the
     * incident.
     */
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
                // incidentDetail is written into the shared config before it is put into the
                // intent.
                this.incidentConfig.incidentDetail = this.incidentRecord == null ? "" : this.incidentRecord.incidentDetail;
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
                startActivityForResult(indvidual, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Prepares the name list in LoadPartyListTask, which then opens an empty popup for a new
     * person.
     */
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
                new LoadPartyListTask(null, 0, true).execute(new Integer[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the other-factor dialog over originalWitnesses, under the same checks as the
     * contributing factor button.
     */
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
    /**
     * Unsaved edits trigger the save prompt. Otherwise the screen returns RESULT_OK with
     * IsSubmitted false and closes.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * Sets up the screen in a fixed order: layout and session check, intent values, view binding,
     * default or stored identity, the load through fetchIncidentStatus, and then adapters and
     * listeners. The adapters can come after the load starts because LoadDataTask's onPostExecute
     * runs on the main thread only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            new AppUtils().prepareActivity(this);

            setContentView(R.layout.incident_detail);
            // The tablet flag picks headers and titles across the screen.
            hasInvolvePersons = getResources().getBoolean(R.bool.isTablet);
            GlobalData globalData = (GlobalData) getApplicationContext();
            try {
                UserSession sessionData = globalData.getUserSession();
                // A missing session, or one whose address differs from the device's, starts the
                // upload task and stops setup here.
                if (sessionData == null || !sessionData.address.equals(new AppUtils().getDeviceAddress())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fills the shared header with the current service record.
            new AppUtils().bindServiceRecord(findViewById(R.id.incidents_datetext), findViewById(R.id.incidents_clientname), globalData.getServiceRecord());
            this.incidentConfig = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
            this.isNewIncident = getIntent().getBooleanExtra("IsNew", false);
            // A missing Status extra counts as Draft, which leaves the screen editable.
            this.incidentStatus = getIntent().getStringExtra("Status") == null ? "Draft" : getIntent().getStringExtra("Status");

            bindViews();
            // New incidents start with the current moment in all three pairs. Existing ones take
            // their id, number and sync marker from the intent.
            if (isNewIncident) {
                setDefaultDateTimes();
            } else {

                this.incidentId = getIntent().getIntExtra("IncidentId", 0);
                // IncidentNo falls back to a single space.
                this.eventId = getIntent().getStringExtra("IncidentNo") == null ? " " : getIntent().getStringExtra("IncidentNo");
                this.eventType = getIntent().getIntExtra("SynID", 0);


                // Seeds incidentRecord2 so that LoadDataTask fetches this incident's details.
                this.incidentRecord2 = new ScheduleEntry2();
                this.incidentRecord2.sequence = this.incidentId;
                this.incidentRecord2.minutes = this.eventType;
                this.incidentRecord2.note = this.eventId;
                this.incidentRecord2.category = this.incidentStatus;
            }
            statusLabel.setText(": ");
            // Starts the background load; the audit entry that follows uses the intent's incident
            // id, which is 0 for a new incident.
            fetchIncidentStatus();
            saveAuditLog(this.incidentId, "VIEW", "Incident Summary Screen");
            // Starts empty; loadIncidentDetails later swaps in the loaded list.
            involvedPersons = new ArrayList<>();
            involvedAdapter = new com.talbeno.android.incidents.InvolvedPersonListAdapter(this, involvedPersons, hasInvolvePersons);
            involvedList.setAdapter(involvedAdapter);
            involvedList.setExpanded(true);
            // The factor adapters start on the constructor's empty lists.
            contributingAdapter = new com.talbeno.android.incidents.ContributingFactorAdapter(this, contributingFactors2);
            contributingList.setAdapter(contributingAdapter);
            contributingList.setExpanded(true);
            factorAdapter = new com.talbeno.android.incidents.OtherContributingFactorAdapter(this, contributingFactors);
            otherContributingList.setAdapter(factorAdapter);
            otherContributingList.setExpanded(true);


            individualAdapter = new com.talbeno.android.incidents.IndividualListAdapter(this, individuals);
            attachmentList.setAdapter(individualAdapter);
            attachmentList.setExpanded(true);
            // Blocks < and > and caps the IRMA number at fifteen characters.
            final InputFilter[] filters = new InputFilter[2];
            filters[0] = lengthFilter;
            filters[1] = new InputFilter.LengthFilter(15);
            actionInput.setFilters(filters);
            actionInput.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Any change, including the text set by loadIncidentDetails, marks the form
                // changed.
                public void afterTextChanged(Editable s) {
                    IncidentDetailActivity.this.hasChanges = Boolean.TRUE;
                    updateSaveState(hasChanges);
                }
            });
            // Tapping an individual opens it in IncidentIndividualActivity with its position,
            // which comes back in onActivityResult for an in-place replace.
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
            // Records the chosen location and marks a change when the row differs from the loaded
            // one. Choosing Other opens the text box, and any other row clears and locks it.
            locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                    try {
                        // locationChoices must line up index for index with the location spinner
                        // entries. If they get out of step, the get throws and the catch below
                        // swallows the error.
                        IncidentDetailActivity.this.selectedLocation = IncidentDetailActivity.this.locationChoices.get(pos).label;
                        IncidentDetailActivity.this.locationId = IncidentDetailActivity.this.locationChoices.get(pos).code;
                        if (IncidentDetailActivity.this.lastLocationPosition != pos) {
                            IncidentDetailActivity.this.hasChanges = Boolean.TRUE;
                            updateSaveState(hasChanges);
                        }
                        if (!IncidentDetailActivity.this.locationChoices.get(pos).label.equals(defaultLabel) && IncidentDetailActivity.this.locationChoices.get(pos).label.equals("Other")) {
                            // A new watcher is added each time Other is chosen, and each one marks
                            // the form changed on edits.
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
                            locationEdit.setFilters(new InputFilter[]{lengthFilter});
                            locationEdit.addTextChangedListener(filterTextWatcher);
                            locationEdit.setFocusableInTouchMode(true);
                            findViewById(R.id.incident_location_linearlayout).setBackgroundResource(R.drawable.roundedcorner);
                            // With text already present, isOtherLocation keeps its previous value.
                            // With no text it is set, so validation demands the text.
                            if (locationEdit.getText().toString().trim().length() > 0) { return; }
                                isOtherLocation= Boolean.TRUE;
                        } else {
                            // Any other row drops the Other text and its requirement.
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
            // reasonSpinner is the incident type spinner, aliased in bindViews, so this records
            // the type label and code from investigatorChoices.
            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                    try {
                        IncidentDetailActivity.this.incidentCategory = IncidentDetailActivity.this.investigatorChoices.get(pos).label;
                        IncidentDetailActivity.this.categoryId = IncidentDetailActivity.this.investigatorChoices.get(pos).code;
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

            // Lets the description view scroll its own text.
            this.descriptionView2.setMovementMethod(new ScrollingMovementMethod());
            // Keep the parent from stealing touches while the text has more lines than fit.
            this.descriptionView2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Compares the number of lines that fit, which is height minus top and bottom
                    // padding divided by line height, with the text's line count. Example: height
                    // 300, padding 20 and 20 and line height 40 give 6; with 9 lines the two
                    // differ and the parent is told not to intercept. Returning false lets the
                    // view handle the touch.
                    if ((((IncidentDetailActivity.this.descriptionView2.getHeight() - IncidentDetailActivity.this.descriptionView2.getTotalPaddingTop()) - IncidentDetailActivity.this.descriptionView2.getTotalPaddingBottom()) / IncidentDetailActivity.this.descriptionView2.getLineHeight()) != IncidentDetailActivity.this.descriptionView2.getLineCount()) {
                        IncidentDetailActivity.this.descriptionView2.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            // New incidents show the delete icon disabled, and the delete handler ignores them.
            if(isNewIncident){
                deleteButton.setBackgroundResource(R.drawable.ic_delete_icon_disable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves for the home screen only when nothing is unsaved; with pending edits the tap does
     * nothing.
     */
    public void onHome_Click(View view) {
        try {
            if (!hasChanges) {
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same exit path as the back key.
     */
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

    /**
     * Removes a contributing factor after confirmation; the row's position comes from the view
     * tag. For a stored factor, one with a non-zero duration, that id is queued in attachmentIds
     * for the save request.
     */
    public void onIncidentContributingRemove_Click(View view) {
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
                        if (contributingFactors2.get(position).duration != 0) {
                            attachmentIds.add(contributingFactors2.get(position).duration);
                        }
                        contributingFactors2.remove(position);
                        hasChanges=Boolean.TRUE;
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


    /**
     * Skips the icon while removeButton is null.
     */
    @Override
    public void onConnectionChanged(Boolean connected) {
        if (removeButton != null) {
            removeButton.setBackgroundResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    private Spinner spinner;


    /**
     * Removes an individual after confirmation. A stored one, with a non-zero month, is queued in
     * actionIds2 for deletion.
     */
    public void onIncidentIndividualRemove_Click(View view) {

        final int position = (Integer) view.getTag();

        try
        {
            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);

                TextView title = new TextView(this);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setPadding(8, 8, 8, 8);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);

                builder.setCustomTitle(title);

                builder.setMessage("Are you sure you wish to delete the selected individual?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        if(individuals.get(position).month != 0)
                            actionIds2.add(individuals.get(position).month);

                        // Drops every entry in clientIds whose value equals the removed
                        // individual's day.
                        if(clientIds != null)
                        {
                            for (int i = 0; i < clientIds.size(); i++)
                            {
                                if (individuals.get(position).day == clientIds.get(i).intValue()) {
                                    clientIds.remove(i);
                                }
                            }
                        }


                        individuals.remove(position);
                        hasChanges = true;
                        individualAdapter.updateItems(individuals);
                        attachmentList.setExpanded(true);

                        if(individuals != null && individuals.size() > 0)
                        {
                            emptyStateLayout.setVisibility(View.GONE);
                            actionLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            emptyStateLayout.setVisibility(View.VISIBLE);
                            actionLayout.setVisibility(View.GONE);
                        }
                        updateSaveState(hasChanges);
                    }
                });

                builder.setNeutralButton("No", null);

                builder.show();
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Removes an other factor after confirmation, and queues a non-zero duration id in witnessIds.
     */
    public void onIncidentOtherContributingRemove_Click(View view) {

        final int position = (Integer) view.getTag();

        try
        {
            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);

                TextView title = new TextView(this);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setPadding(8, 8, 8, 8);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);

                builder.setCustomTitle(title);

                builder.setMessage("Are you sure you wish to delete the selected other contributing factor?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        if(contributingFactors.get(position).duration != 0)
                            witnessIds.add(contributingFactors.get(position).duration);

                        contributingFactors.remove(position);
                        hasChanges = true;
                        factorAdapter.updateItems(contributingFactors);
                        otherContributingList.setExpanded(true);

                        if(contributingFactors.size() > 0)
                        {
                            investigatorLayout.setVisibility(View.GONE);
                            involvedLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            investigatorLayout.setVisibility(View.VISIBLE);
                            involvedLayout.setVisibility(View.GONE);
                        }
                        updateSaveState(hasChanges);
                    }
                });

                builder.setNeutralButton("No", null);

                builder.show();
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Saves only when there are edits and no warnings. When requests are queued and the network is
     * up, they are uploaded instead of saving.
     */
    public void onIncidentSave_Click(View view) {

        try {
            if(getDraftCount() > 0  && new AppUtils().isNetworkAvailable(getApplicationContext()))
            {
                refreshServerData();
            }
            else
            {
                if(hasChanges)
                {
                    if (!hasValidationWarnings()) {
                        new SaveIncidentTask().execute();
                    } else {
                        new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getValidationWarnings());
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Removes one involved person after confirmation. A non-zero involveId is queued in actionIds.
     * The adapter is notified in place because it holds the same list.
     */
    public void onIncident_Involve_Remove_Click(View view) {

        final int position = (Integer) view.getTag();

        try
        {
            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);

                TextView title = new TextView(this);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setPadding(8, 8, 8, 8);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);

                builder.setCustomTitle(title);

                builder.setMessage("Are you sure you wish to delete the selected person?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        if(involvedPersons.get(position).personId != 0)
                            actionIds.add(involvedPersons.get(position).personId);

                        involvedPersons.remove(position);
                        involvedAdapter.notifyDataSetChanged();
                        involvedList.setExpanded(true);

                        hasChanges = true;
                        updateSaveState(hasChanges);

                        if(involvedPersons.size() > 0)
                        {
                            involveListLayout.setVisibility(View.VISIBLE);

                            // Phones hide the image header while the list has entries and show it
                            // again once it is empty.
                            if(!hasInvolvePersons)
                            {
                                durationView.setVisibility(View.GONE);

                            }

                            descriptionLabel.setVisibility(View.GONE);
                            incidentLabel.setVisibility(View.GONE);
                            dateView4.setText(getString(R.string.incident_involve_person_head));

                        }
                        else
                        {
                            involveListLayout.setVisibility(View.GONE);

                            if(!hasInvolvePersons)
                            {
                                durationView.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                });

                builder.setNeutralButton("No", null);

                builder.show();
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes a stored incident after confirmation. New incidents are ignored, locked ones are
     * refused, and queued requests are uploaded first when the network is up.
     */
    public void onIncidentsDelete_CLick(View v) {
        try
        {
            if(!isNewIncident)
            {
                if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                        || incidentStatus.equalsIgnoreCase("Reviewed"))
                {
                    new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
                }
                else
                {
                    if(getDraftCount() > 0  && new AppUtils().isNetworkAvailable(getApplicationContext()))
                    {
                        refreshServerData();
                    }
                    else
                    {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        TextView title = new TextView(this);
                        title.setGravity(Gravity.CENTER_HORIZONTAL);
                        title.setPadding(8, 8, 8, 8);
                        title.setText(getString(R.string.alert_title));
                        title.setTextSize(20);

                        builder.setCustomTitle(title);

                        builder.setMessage("Are you sure you wish to delete the incident?");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                new DeleteIncidentTask().execute();
                            }
                        });
                        builder.setNeutralButton("No", null);
                        builder.show();
                    }
                }

            }
        }
        catch (Exception ex) {
            // Any failure while preparing the prompt shows the unexpected-error alert.
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            ex.printStackTrace();
        }
    }

    /**
     * Opens a full-screen editor on the description. Save, the back button and the back key each
     * copy the trimmed text back to descriptionView2 and close the dialog. A locked incident opens
     * read-only.
     */
    public void onInitialDescription_Click(View view) {

        Dialog dialog2 = new Dialog(this,R.style.Theme_NoTitle);
        try
        {

            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.customfullviewlayout);
            dialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TextView clientName = (TextView) dialog2
                    .findViewById(R.id.customer_nametext_dialog);

            clientName.setText(incidentConfig.clientName);

            final View userImage = dialog2
                    .findViewById(R.id.user_imageView_dialog);
            userImage.setVisibility(View.GONE);


            new InputFilter.LengthFilter(8000);

            final EditText editText = (EditText) dialog2
                    .findViewById(R.id.descriptionfullEditText);

            final TextView titleTV = (TextView) dialog2
                    .findViewById(R.id.progressupdate_textView);

            titleTV.setText(getString(R.string.description_dialog_HeadText));

            // The dialog's save button is stored in the cancelButton field, so updateSaveState
            // recolours it while the dialog is open.
            cancelButton = (Button) dialog2
                    .findViewById(R.id.save_button);

            cancelButton.setText(getString(R.string.comments_dialog_SaveText));
            editText.setText(descriptionView2.getText()
                    .toString().trim());

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                editText.setEnabled(false);
                cancelButton.setVisibility(View.INVISIBLE);
                editText.setTextColor(Color.BLACK);
                editText.setFocusable(false);
            }
            else
            {
                // The watcher removes itself after its first call, so it marks the form changed
                // once per opening.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        hasChanges = true;
                        editText.removeTextChangedListener(this);
                        updateSaveState(hasChanges);
                    }
                };

                editText.setFilters(new InputFilter[] { lengthFilter });

                editText.addTextChangedListener(textWatcher);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    descriptionView2.setText(editText.getText()
                            .toString().trim());
                    dialog2.dismiss();
                }
            });
            View backbutton = dialog2
                    .findViewById(R.id.back_button);
            backbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    descriptionView2.setText(editText.getText()
                            .toString().trim());
                    dialog2.dismiss();

                }
            });
            dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    // onKey fires for both the press and the release, so the text is copied on
                    // each. Returning false lets the default handling continue.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        descriptionView2.setText(editText.getText()
                                .toString().trim());
                        dialog2.dismiss();

                    }
                    return false;
                }
            });



            dialog2.show();

        }
        catch (Exception e)
        {
            // On failure the dialog is closed and a finishing alert is shown.
            dialog2.dismiss();
            new AppUtils().showFinishAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * The row position is stored under the incident_search_TAG key; LoadPartyListTask then opens
     * the popup for that person.
     */
    public void onInvolveEdit_Click(View view) {

        try
        {
            int position = (Integer) view.getTag(R.string.incident_search_TAG);

            new LoadPartyListTask(involvedPersons.get(position), position,false).execute();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the listener, so connectivity events stop reaching a paused screen.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(updateReceiver != null)
            updateReceiver.setListener(null);
    }

    /**
     * On return to the screen, a missing session, or one whose address differs from
     * getTodaySlashDate(), starts the upload task.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession session = ((GlobalData) getApplicationContext()).getUserSession();

            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(this);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Registers this screen as the application's current activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * Sets the connection icon from the current network state and makes this activity the new
     * receiver's listener.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try
        {
            updateReceiver = new UpdateReceiver();

            // Check is the network connection is available

            if (!new AppUtils().isNetworkAvailable(getApplicationContext()))
                removeButton.setBackgroundResource(R.drawable.ic_no_wifi_new);
            else {
                removeButton.setBackgroundResource(R.drawable.ic_wifi_new);
            }

            updateReceiver.setListener(this);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Opens the date picker for the discovered pair unless the incident is locked.
     */
    public void on_Discovered_DateClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 2;
                showDatePicker();
            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the time picker on the discovered time. The local variable named String hides the
     * class only where an expression is expected: String.split calls the method on the variable,
     * while String[] and String timeIs still name the type. Example: 09:05 PM gives parts 09 and
     * 05, and then showTimePicker(9, 5).
     */
    public void on_Discovered_TimeClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 2;
                String String = categoryView.getText().toString().trim();
                // An empty time text opens no picker.
                if (String.length() > 0) {
                    String[] parts = String.split(" ");

                    String timeIs = parts[0];
                    parts = timeIs.split(":");

                    showTimePicker(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the date picker for the incident pair, active pair 1.
     */
    public void on_Incident_DateClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 1;
                showDatePicker();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the time picker for the incident time, parsed the same way as the discovered time.
     */
    public void on_Incident_TimeClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 1;
                String String = dateLabel.getText().toString().trim();
                if (String.length() > 0) {
                    String[] parts = String.split(" ");

                    String timeIs = parts[0];
                    parts = timeIs.split(":");

                    showTimePicker(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the date picker for the reported pair, active pair 3.
     */
    public void on_Reported_DateClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 3;
                showDatePicker();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the time picker for the reported time.
     */
    public void on_Reported_TimeClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 3;
                String String = descriptionView.getText().toString().trim();
                if (String.length() > 0) {
                    String[] parts = String.split(" ");

                    String timeIs = parts[0];
                    parts = timeIs.split(":");

                    showTimePicker(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submit path. With edits and no warnings, it starts a save and then continues straight to
     * validateAndSave, since the save runs in the background. With warnings, it shows them and
     * stops. With no edits, it goes directly to validateAndSave.
     */
    public void on_StatusButtonClick(View v)
    {

        try {
            /* Save the data if it has changes and no validation warnings */
            if(hasChanges && !hasValidationWarnings())
            {
                new SaveIncidentTask().execute();
            }
            else if(hasValidationWarnings())
            {
                if(hasValidationWarnings())
                {
                    new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getValidationWarnings());
                }
                return;
            }

            validateAndSave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deleted client ids, read by LoadIncidentDetailTask.
     */
    private ArrayList<Integer> clientIdDeleteList;


    // Submit Incident.
    private class SubmitIncidentStatusTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        String submitXml;
        ServiceResult submitResult = null;
        int submitStatus = 0;

        /**
         * Sends the submit request for incidentRecord2.sequence with the logged-in user's name and
         * id. When the call throws and minutes is 0, the request XML is stored locally, and
         * submitStatus takes the store's result; onPostExecute treats a result of 1 as success.
         */
        @Override
        protected String doInBackground(Integer... arg0) {
            try {
                submitXml = "<IncidentSubmitDetailSav> <IncidentStatusProgressID> 0</IncidentStatusProgressID><IncidentID>" +
                        incidentRecord2.sequence + "</IncidentID><IncidentStatusSubTypeID>2</IncidentStatusSubTypeID><UserName>" +
                        ((GlobalData) getApplicationContext()).getLoginInfo().userName +
                        "</UserName><SysUserID>" +
                        ((GlobalData) getApplicationContext()).getUserInfo().userId +
                        " </SysUserID></IncidentSubmitDetailSav>";

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The request element goes inside the list and item elements as the pXML value.
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> nvps = new LinkedHashMap<String, String>();
            nvps.put("pXML", "<SavIncidentSubmitDetailList><SavIncidentSubmitDetail>" +
                    submitXml +
                    "</SavIncidentSubmitDetail></SavIncidentSubmitDetailList>");
            try {
                submitResult = parser.getRecordResult("sav_Incident_StatusProgressSubmit_Mobile", nvps);
            } catch (Exception ex) {
                // The service call failed: keep the submit XML locally
                if (incidentRecord2 != null && incidentRecord2.minutes == 0) {
                    KeyValueItem item = new KeyValueItem();
                    item.label = submitXml;
                    item.count = incidentRecord2.sequence;
                    submitStatus = new AppDatabaseHelper(getApplicationContext(), 74).saveIncidentXml(item);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            // progressDialog was shown in onPreExecute, before the request started.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorMessage != null) {
                AppUtils utils = new AppUtils();
                utils.showFinishAlert(IncidentDetailActivity.this, getString(R.string.alert_title), errorMessage);
            } else {
                try {
                    if (submitResult != null) {
                        // Any name other than Success is reported with the service's category
                        // text, and the screen stays open.
                        if (!submitResult.name.equals("Success")) {
                            AppUtils utils = new AppUtils();
                            utils.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> " + "sav_Incident_StatusProgressSubmit_Mobile" + "<br><b>Description :</b>" + submitResult.category);
                            return;
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.incident_submit_success), Toast.LENGTH_LONG).show();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("IsSubmitted", true);
                            returnIntent.putExtra("SubmittedIncidentID", incidentRecord2.sequence);
                            returnIntent.putExtra("IncidentInvestigator", investigator.totalMinutes);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    } else if (submitStatus == 1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.incident_submit_success), Toast.LENGTH_LONG).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("IsSubmitted", true);
                        returnIntent.putExtra("SubmittedIncidentID", incidentRecord2.sequence);
                        returnIntent.putExtra("IncidentInvestigator", investigator.totalMinutes);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable progress dialog for the duration of the request.
            progressDialog = ProgressDialog.show(IncidentDetailActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Picks the person type and candidate names for the involved-person popup, then opens it. With
     * party null and clearParties TRUE it opens an empty popup; otherwise the popup edits the
     * person at partyPosition.
     */
    private class LoadPartyListTask extends AsyncTask<Integer, Void, String> {
        InvolvedPerson party;
        Boolean clearParties = false;
        int partyPosition = 0;

        LoadPartyListTask(InvolvedPerson party, int pos, boolean erase) {
            this.party = party;
            this.clearParties = erase;
            this.partyPosition = pos;
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            try {
                // A null party or an Individual is treated as Individual, a Staff party as Staff,
                // and any other type as Other.
                if (party != null) {
                    if (!party.personType.equalsIgnoreCase("Individual")) {
                        if (party.personType.equalsIgnoreCase("Staff")) {
                            defaultInvolvedType = "Staff";
                        } else {
                            defaultInvolvedType = "Other";
                        }
                    } else {
                        defaultInvolvedType = "Individual";
                    }
                } else {
                    defaultInvolvedType = "Individual";
                }

                // With no cachedData the popup receives a null list, not an empty one. secondary holds the
                // site's individuals, primary its staff, as findContributingIndex and findInvolvedIndex read them.
                if (cachedData != null) {
                    if (defaultInvolvedType.equalsIgnoreCase("Individual")) {
                        displayedParties = cachedData.secondary;
                    } else if (defaultInvolvedType.equalsIgnoreCase("Staff")) {
                        displayedParties = cachedData.primary;
                    } else {
                        // Other persons have no name list, so the name spinner gets an empty list.
                        displayedParties = new ArrayList<>();
                    }
                } else {
                    displayedParties = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) {
                AppUtils utils = new AppUtils();
                utils.showFinishAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            } else {
                try {
                    // showInvolvedPopup runs on the main thread, after the lists are chosen.
                    if (clearParties) {
                        showInvolvedPopup(null, 0);
                    } else {
                        showInvolvedPopup(involvedPersons.get(partyPosition), partyPosition);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // Loads the stored incident and its involved consumers from the local database, into the
    // fields that loadIncidentDetails shows.
    private class LoadIncidentDetailTask extends AsyncTask<Integer, Void, Void> {
        String errorMessage;

        @Override
        protected Void doInBackground(Integer... arg0) {
            AppDatabaseHelper database = new AppDatabaseHelper(getApplicationContext(), 74);
            errorMessage = null;
            try {
                int incidentId;
                // Works with the incident id from incidentRecord2, or with defaultIncidentId when
                // incidentRecord2 is null.
                if (incidentRecord2 == null) {
                    incidentId = defaultIncidentId;
                } else {
                    incidentId = incidentRecord2.sequence;
                }
                // Fills summary, details, the record lists and the involved consumers into the
                // fresh Document2 from onPreExecute.
                incidentInfo.summary = database.getIncidentSummary(incidentId);
                incidentInfo.details = database.getIncidentDetails(incidentId);
                incidentInfo.record = new RecordDetail();
                incidentInfo.record.primaryList = database.getRecordPrimaryList(incidentId);
                incidentInfo.record.secondaryList = database.getRecordSecondaryList(incidentId);
                incidentInfo.involvedConsumers = database.getInvolvedConsumers(incidentId);
                int size = database.getInvolvedConsumers(incidentId).size();
                if (clientIds != null && clientIds.size() > 0) {
                    clientIds.clear();
                }
                // For each consumer, the child rows of the whole incident are fetched and kept
                // when their personId matches the consumer's.
                for (int i = 0; i < size; i++) {
                    ArrayList<MedicalRegimen> regimens = database.getMedicalRegimens(incidentId);
                    if (regimens != null) {
                        incidentInfo.involvedConsumers.get(i).regimens = new ArrayList<>();
                        int count = regimens.size();
                        for (int j = 0; j < count; j++) {
                            if (incidentInfo.involvedConsumers.get(i).personId == regimens.get(j).personId) {
                                incidentInfo.involvedConsumers.get(i).regimens.add(regimens.get(j));
                            }
                        }
                    }
                    ArrayList<Category2> categories = database.getCategories(incidentId);
                    if (categories != null) {
                        incidentInfo.involvedConsumers.get(i).categories = new ArrayList<>();
                        int count = categories.size();
                        for (int j = 0; j < count; j++) {
                            if (incidentInfo.involvedConsumers.get(i).personId == categories.get(j).personId) {
                                incidentInfo.involvedConsumers.get(i).categories.add(categories.get(j));
                            }
                        }
                    }
                    ArrayList<Schedule3> schedules = database.getSchedules(incidentId);
                    if (schedules != null) {
                        incidentInfo.involvedConsumers.get(i).schedules = new ArrayList<>();
                        int count = schedules.size();
                        for (int j = 0; j < count; j++) {
                            if (incidentInfo.involvedConsumers.get(i).personId == schedules.get(j).personId) {
                                incidentInfo.involvedConsumers.get(i).schedules.add(schedules.get(j));
                            }
                        }
                    }
                    incidentInfo.involvedConsumers.get(i).factorDetails = database.getFactorDetails(String.valueOf(incidentId),
                            String.valueOf(incidentInfo.involvedConsumers.get(i).personId));
                    incidentInfo.involvedConsumers.get(i).otherFactorDetails = database.getOtherFactorDetails(String.valueOf(incidentId),
                            String.valueOf(incidentInfo.involvedConsumers.get(i).personId));
                    incidentInfo.involvedConsumers.get(i).protectionDetails = database.getProtectionDetails(String.valueOf(incidentId),
                            String.valueOf(incidentInfo.involvedConsumers.get(i).personId));
                    // Collects each consumer's client id; clientIds was cleared above.
                    clientIds.add(Integer.valueOf(incidentInfo.involvedConsumers.get(i).clientId));
                }
                attachmentIds = database.getAttachmentIds(String.valueOf(incidentId));
                clientIdDeleteList = database.getDeletedClientIds(String.valueOf(incidentId));
                if (actionIds != null && actionIds.size() > 0) {
                    actionIds.clear();
                }
                if (witnessIds != null && witnessIds.size() > 0) {
                    witnessIds.clear();
                }
                actionIds = database.getActionIds(String.valueOf(incidentId));
                witnessIds = database.getWitnessIds(String.valueOf(incidentId));
                // loadIncidentFromDb runs last. It sets incidentInfo to a new Document2 built from
                // the incident tables and refills clientIds and the delete-id lists, and that is
                // the data onPostExecute's loadIncidentDetails shows.
                loadIncidentFromDb();
                return null;
            } catch (Exception ex) {
                // The message is kept and reported in onPostExecute as a service error.
                errorMessage = ex.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The header must be present as well as no error; an incident with no stored header
                // is treated as a failed load.
                if (errorMessage == null && incidentInfo.header != null) {
                    loadIncidentDetails();
                    return;
                }
                AppUtils utils = new AppUtils();
                utils.showFinishAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.service_error));
            } catch (Exception ex) {
                AppUtils utils = new AppUtils();
                utils.showFinishAlert(IncidentDetailActivity.this, getString(R.string.alert_title), getString(R.string.service_error));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts from a fresh document before the background work, so no data from an earlier
            // load is mixed in.
            incidentInfo = new Document2();
        }
    }

    /**
     * Saves the form. onPreExecute shows progress and copies the view texts on the main thread.
     * doInBackground builds the IncidentsMobileSave XML from the lists and delete queues and sends
     * it. onPostExecute updates the screen depending on whether the service answered or the save
     * was kept locally.
     */
    private class SaveIncidentTask extends AsyncTask<Integer, Void, String> {
        String injurySaveXml;
        String protectionSaveXml;
        String involvedPersonSaveXml;
        String incidentConsumerSaveXml;
        String factorDetailSaveXml;
        String otherFactorDetailSaveXml;
        String reportCause;
        String deleteInvolvedPersonItemXml;
        String deleteConsumerItemXml;
        String deleteProtectionItemXml;
        String deleteInjuryItemXml;
        String deleteFactorItemXml;
        String deleteOtherFactorItemXml;


        StringBuilder commentBuilder;
        StringBuilder descriptionBuilder;
        StringBuilder categoryBuilder;
        StringBuilder consumerInjuryXml;
        StringBuilder consumerProtectionXml;
        StringBuilder contributingFactorXml;
        StringBuilder deleteConsumerInjuryXml;
        StringBuilder deleteConsumerXml;
        StringBuilder deleteConsumerProtectionXml;
        StringBuilder deleteContributingFactorXml;
        StringBuilder deleteInvolvedPersonXml;
        StringBuilder deleteOtherFactorXml;
        StringBuilder medicalRegimenSaveXml;
        StringBuilder deleteMedicalRegimenXml;

        ProgressDialog progressDialog = null;
        ServiceResult reportResult = null;
        /**
         * 1 when the request was stored locally after the service call threw.
         */
        int insertResult = 0;

        AppDatabaseHelper database = new AppDatabaseHelper(getApplicationContext(), 74);
        /**
         * Incident id that is sent and later audited: 0 for an incident without a number, and the
         * server id after a successful save.
         */
        int savedIncidentId = 0;

    

        /**
         * Database helper used to cache a server answer, or to keep a local copy when the call
         * fails.
         */
        AppDatabaseHelper handler = new AppDatabaseHelper(getApplicationContext(), 74);
        ProgressDialog pd = null;
        String locOther, sDatePart, sTimePart, discoveredDate, discoveredTime, reportedDate, reportedTime;
        String sbConsumerInvolved, sbDeleteInvolvedPersonList, sbDeleteConsumerList;
        String sIncidentIrma, sIncidentDescription;
        StringBuilder sbpdfList, sbIncidentConsumer, sbContibutingFactor, sbOtherCont;
        StringBuilder sbDeleteInvolvedList, sbDeleteIncidentConsumerlist, sbDeleteContributingFactorList, sbDeleteOtherFactorList;
        StringBuilder sbDeleteProtection, sbSaveProtection, sbDeleteInjuryList, sbSaveInjuryList;
        StringBuilder deleteMedicalRegimens, saveMedicalRegimens;
        String sProtection, sInjury, sbConsumerIncident, sbSaveIncidentMobileXml;
        String sbDeleteProtect, sbInjuriesDelete, sbWitnessList, sbOtherWitnessList;
        ServiceResult ReportList = null;

        /**
         * String.valueOf turns null into the text "null" before HTML encoding. For example, a last
         * name of O'Neil & Co becomes O&#39;Neil &amp; Co.
         */
        private String xmlText(Object value) {
            return TextUtils.htmlEncode(String.valueOf(value));
        }

        @Override
        protected String doInBackground(Integer... params) {

            try {


                GlobalData gdsc = ((GlobalData) getApplicationContext());
                sbpdfList = new StringBuilder();
                sbIncidentConsumer = new StringBuilder();
                sbContibutingFactor = new StringBuilder();
                sbOtherCont = new StringBuilder();
                sbSaveInjuryList = new StringBuilder();
                sbSaveProtection = new StringBuilder();
                sbDeleteInvolvedList = new StringBuilder();
                sbDeleteIncidentConsumerlist = new StringBuilder();
                sbDeleteContributingFactorList = new StringBuilder();
                sbDeleteOtherFactorList = new StringBuilder();
                deleteMedicalRegimens = new StringBuilder();
                saveMedicalRegimens = new StringBuilder();

//                IncidentsMobileSave is built from child node lists: involved persons,
//                consumers with their protections, injuries and medical regimens,
//                contributing factors and other factors.
//
//                Involved Person List
                if (involvedPersons != null) {
                    int pdfSize = involvedPersons.size();
                    for (int i = 0; i < pdfSize; i++) {
                        // Only persons with flag 1 are sent. Names pass through xmlText, while the
                        // ids and the type go in as they are.
                        if(involvedPersons.get(i).flag == 1) {
                            sbConsumerInvolved = "<IncidentInvolvedPersonSave><Incident_PersonID>" + involvedPersons.get(i).personId
                                    + "</Incident_PersonID><Incident_InvolvementTypeID>" + involvedPersons.get(i).involvementTypeId
                                    + "</Incident_InvolvementTypeID><Person_GroupType>" + involvedPersons.get(i).personType
                                    + "</Person_GroupType><Person_FirstName>" + xmlText(involvedPersons.get(i).firstName)
                                    + " </Person_FirstName><Person_LastName>" + xmlText(involvedPersons.get(i).lastName)
                                    + " </Person_LastName><ClientID>" + involvedPersons.get(i).clientId
                                    + " </ClientID><EmployeeID>" + involvedPersons.get(i).staffId
                                    + " </EmployeeID></IncidentInvolvedPersonSave>";

                            sbpdfList.append(sbConsumerInvolved);
                        }
                    }
                }
//                DeleteInvolvedPerson
                if (actionIds != null) {
                    int pdfSize = actionIds.size();
                    for (int i = 0; i < pdfSize; i++) {

                        sbDeleteInvolvedPersonList = "<DeleteInvolvedPerson> <Incident_PersonID>" + actionIds.get(i) + "</Incident_PersonID></DeleteInvolvedPerson>";


                        sbDeleteInvolvedList.append(sbDeleteInvolvedPersonList);
                    }

                }
//                DeleteConsumer
                if (actionIds2 != null) {
                    int pdfSize = actionIds2.size();
                    for (int i = 0; i < pdfSize; i++) {


                        sbDeleteConsumerList = " <DeleteIncidentConsumer> <Incident_ConsumerID>" + actionIds2.get(i) + "</Incident_ConsumerID></DeleteIncidentConsumer>";

                        sbDeleteIncidentConsumerlist.append(sbDeleteConsumerList);
                    }

                }
//                IncidentConsumerSave
                if (individuals != null) {
                    int consumerSize = individuals.size();
                    for (int i = 0; i < consumerSize; i++) {
                        // Delete builders for protections, injuries and regimens are reset for
                        // every consumer, so each consumer element carries only its own delete
                        // entries.
                        sbDeleteProtection = new StringBuilder();
                        sbDeleteInjuryList = new StringBuilder();
                        deleteMedicalRegimens = new StringBuilder();
                        // Only individuals whose pageCount is 1 are written to the consumer list.
                        if (individuals.get(i).pageCount == 1) {
                            if (individuals.get(i).interventions != null) {
                                int iL = individuals.get(i).interventions.size();
                                sbSaveProtection = new StringBuilder();

                                for (int j = 0; j < iL; j++) {

                                    // Protections with endMinute 1 are saved; endHour is the row
                                    // id and startMinute the protection type.
                                    if (individuals.get(i).interventions.get(j).endMinute == 1) {
                                        sProtection = "<ConsumerProtectionSave><Incident_ConsumerProtectionID>" + individuals.get(i).interventions.get(j).endHour
                                                + "</Incident_ConsumerProtectionID> <ProtectionTypeID>" + individuals.get(i).interventions.get(j).startMinute
                                                + "</ProtectionTypeID></ConsumerProtectionSave>";

                                        sbSaveProtection.append(sProtection);
                                    }

                                }


                            }

                            if (individuals.get(i).goals != null) {
                                int iL = individuals.get(i).goals.size();
                                sbSaveInjuryList = new StringBuilder();
                                for (int j = 0; j < iL; j++) {

                                    // Injuries with category 1 are saved, carrying the row id
                                    // (flags), the injury type (code) and the body part
                                    // (startMinute).
                                    if (individuals.get(i).goals.get(j).category == 1) {
                                        sInjury = "<ConsumerInjurySave> <Incident_InjuryID>" + individuals.get(i).goals.get(j).flags
                                                + "</Incident_InjuryID><Injury_TypeID>" + individuals.get(i).goals.get(j).code
                                                + "</Injury_TypeID><BodyPartID>" + individuals.get(i).goals.get(j).startMinute
                                                + "</BodyPartID></ConsumerInjurySave>";

                                        sbSaveInjuryList.append(sInjury);


                                    }

                                }

                            }
                            // Every id in tags becomes a DeleteConsumerInjury entry, and every id
                            // in flags becomes a DeleteConsumerProtection entry.
                            if (individuals.get(i).tags != null) {
                                int iL = individuals.get(i).tags.size();
                                for (int j = 0; j < iL; j++) {

                                    sbInjuriesDelete = "<DeleteConsumerInjury><Incident_InjuryID>" + individuals.get(i).tags.get(j)
                                            + "</Incident_InjuryID></DeleteConsumerInjury>";

                                    sbDeleteInjuryList.append(sbInjuriesDelete);

                                }

                            }
                            if (individuals.get(i).flags != null) {
                                int iL = individuals.get(i).flags.size();

                                for (int j = 0; j < iL; j++) {

                                    sbDeleteProtect = " <DeleteConsumerProtection> <Incident_ConsumerProtectionID>" + individuals.get(i).flags.get(j) + "</Incident_ConsumerProtectionID></DeleteConsumerProtection>";
                                    sbDeleteProtection.append(sbDeleteProtect);

                                }

                            }

                            ArrayList deleteRegimens = new ArrayList<>();
                            // scores holds the regimen ids to delete. They are appended to this
                            // consumer's builder.
                            deleteRegimens = individuals.get(i).scores;
                            if (deleteRegimens != null) {
                                int iL = deleteRegimens.size();
                                for (int j = 0; j < iL; j++) {
                                    deleteMedicalRegimens.append("<DeletIncidentMedicalRegimen><IncidentMedicationRegimenID>" + deleteRegimens.get(j) + "</IncidentMedicationRegimenID></DeletIncidentMedicalRegimen>");

                                }
                            }


                            // Regimens with status 1 are saved with their row id, regimen id and
                            // encoded comment text.
                            ArrayList<MedicalRegimen> medicalRegimens = individuals.get(i).responses;

                            if (medicalRegimens != null) {
                                int iL = medicalRegimens.size();
                                saveMedicalRegimens = new StringBuilder();

                                for (int k = 0; k < iL; k++) {

                                    if (medicalRegimens.get(k).status == 1) {

                                        saveMedicalRegimens.append("<IncidentMedicalRegimenSave><IncidentMedicationRegimenID>"
                                                + medicalRegimens.get(k).rowId + "</IncidentMedicationRegimenID><MedicationRegimenID>"
                                                + medicalRegimens.get(k).regimenId + "</MedicationRegimenID><Comments>"
                                                + xmlText(medicalRegimens.get(k).otherText) + "</Comments> </IncidentMedicalRegimenSave>");
                                    }

                                }

                            }
                            // Consumer element: month is the consumer id, day the client id, and
                            // reviewer and status the first and last names. The remaining fields
                            // map in order to the category, class, injury origin, medication and
                            // additional-step elements. Text fields pass through xmlText, while
                            // numbers go in as they are.
                            sbConsumerIncident = "<IncidentConsumerSave><Incident_ConsumerID>" + individuals.get(i).month
                                    + "</Incident_ConsumerID><ClientID>" + individuals.get(i).day
                                    + "</ClientID><Consumer_Firstname>" + xmlText(individuals.get(i).reviewer)
                                    + "</Consumer_Firstname><Consumer_Lastname>" + xmlText(individuals.get(i).status)
                                    + "</Consumer_Lastname><Incident_CategoryID>" + individuals.get(i).startHour
                                    + "</Incident_CategoryID><Incident_ClassID>" + individuals.get(i).startMinute
                                    + "</Incident_ClassID><Injury_OriginTypeID>" + individuals.get(i).endHour
                                    + "</Injury_OriginTypeID><Injury_OriginOther>" + xmlText(individuals.get(i).location)
                                    + "</Injury_OriginOther><MedError_OriginTypeID>" + individuals.get(i).units
                                    + "</MedError_OriginTypeID><Crime_Committed>" + individuals.get(i).duration
                                    + "</Crime_Committed><Medication_Received>" + individuals.get(i).visitCount
                                    + "</Medication_Received><IsAdditionalStepsTaken>" + individuals.get(i).mileage
                                    + "</IsAdditionalStepsTaken><AdditionalStepsTaken>" + xmlText(individuals.get(i).notes)
                                    + "</AdditionalStepsTaken><UserID_Provide_AddlSteps>" + individuals.get(i).priority
                                    + "</UserID_Provide_AddlSteps><Date_Provide_AddlSteps>" + individuals.get(i).summary
                                    + "</Date_Provide_AddlSteps><Employee_FirstName>" + xmlText(individuals.get(i).contact)
                                    + "</Employee_FirstName><Employee_LastName>" + xmlText(individuals.get(i).buildingName)
                                    + " </Employee_LastName><DeleteConsumerProtectionList>" + sbDeleteProtection.toString()
                                    + " </DeleteConsumerProtectionList><ConsumerProtectionSaveList>" + sbSaveProtection.toString()
                                    + "</ConsumerProtectionSaveList><DeleteConsumerInjuryList>" + sbDeleteInjuryList.toString()
                                    + "</DeleteConsumerInjuryList><ConsumerInjurySaveList>" + sbSaveInjuryList.toString()
                                    + "</ConsumerInjurySaveList><DeletIncidentMedicalRegimenList>" + deleteMedicalRegimens.toString()
                                    + "</DeletIncidentMedicalRegimenList><IncidentMedicalRegimenSaveList>" + saveMedicalRegimens.toString()
                                    + " </IncidentMedicalRegimenSaveList></IncidentConsumerSave>";

                            sbIncidentConsumer.append(sbConsumerIncident);
                        }

                    }

                }
//                DeleteContributing
                if (witnessIds != null) {
                    int witnessSize = witnessIds.size();
                    for (int i = 0; i < witnessSize; i++) {

                        sbWitnessList = " <DeleteContributingFactor> <Incident_CtrbFactorID>" + witnessIds.get(i) + "</Incident_CtrbFactorID></DeleteContributingFactor>";

                        sbDeleteContributingFactorList.append(sbWitnessList);
                    }

                }
//                DeleteOther
                if (attachmentIds != null) {
                    int attachmentSize = attachmentIds.size();
                    for (int i = 0; i < attachmentSize; i++) {

                        sbOtherWitnessList = " <DeleteOtherFactor> <Incident_CtrbFactorID>"
                                + attachmentIds.get(i) + "</Incident_CtrbFactorID></DeleteOtherFactor>";

                        sbDeleteOtherFactorList.append(sbOtherWitnessList);
                    }


                }
//                ContributingFactorDetail
                if (contributingFactors2 != null) {
                    // Only factors marked end 1 are sent, with their row id (duration) and type
                    // code.
                    int cfSize = contributingFactors2.size();
                    for (int i = 0; i < cfSize; i++) {
                        if(contributingFactors2.get(i).end == 1) {
                            factorDetailSaveXml = "<ContributingFactorDetail> <Incident_CtrbFactorID>" + contributingFactors2.get(i).duration
                                    + "</Incident_CtrbFactorID><Incident_FactorTypeID>" + contributingFactors2.get(i).code
                                    + "</Incident_FactorTypeID></ContributingFactorDetail>";

                            sbContibutingFactor.append(factorDetailSaveXml);
                        }
                    }
                }
//                OtherFactorDetail
                if (contributingFactors != null) {
                    // Other factors use the same ContributingFactorDetail element, placed inside
                    // OtherFactorDetailList.
                    int ocfSize = contributingFactors.size();
                    for (int i = 0; i < ocfSize; i++) {
                        if(contributingFactors.get(i).end == 1) {
                            otherFactorDetailSaveXml = "<ContributingFactorDetail> <Incident_CtrbFactorID>" + contributingFactors.get(i).duration
                                    + "</Incident_CtrbFactorID><Incident_FactorTypeID>" + contributingFactors.get(i).code
                                    + "</Incident_FactorTypeID></ContributingFactorDetail>";

                            sbOtherCont.append(otherFactorDetailSaveXml);
                        }
                    }
                }
                // An incident without a number is sent with IncidentID 0; one with a number sends
                // its sequence.
                savedIncidentId = 0;
                if(incidentRecord2 != null && incidentRecord2.note != null && !incidentRecord2.note.equalsIgnoreCase("")) {
                    savedIncidentId = incidentRecord2.sequence;
                }

                // The envelope nests the incident fields, then the person, consumer and factor
                // lists with their delete lists. The texts captured in onPreExecute supply the
                // dates, times, location text, description and IRMA number. MappingID stays 0
                // unless the request has to be stored locally.
                sbSaveIncidentMobileXml = "<SavIncidentsMobileList><SavIncidentsMobile><IncidentsMobileSave><MappingID>0</MappingID><IncidentID>"
                        + savedIncidentId + "</IncidentID><SiteID>" + incidentConfig.siteId
                        + "</SiteID><TherapyID>" + categoryId + "</TherapyID><IncidentLocationID>" + locationId
                        + "</IncidentLocationID><Location_Other>"
                        + xmlText(locOther) + "</Location_Other><Incident_Date>" + sDatePart + "</Incident_Date><Incident_Time>"
                        + sTimePart + "</Incident_Time><Discovered_DateTime>" + discoveredDate + "</Discovered_DateTime><Discovered_Time>"
                        + discoveredTime + "</Discovered_Time><Reported_Date>" + reportedDate + "</Reported_Date><Reported_Time>" + reportedTime
                        + "</Reported_Time><Incident_StatusTypeID>" + (incidentInfo != null && incidentInfo.header != null ? incidentInfo.header.statusTypeId : 0)
                        + "</Incident_StatusTypeID><Incident_StatusSubTypeID>" + (incidentInfo != null && incidentInfo.header != null ? incidentInfo.header.statusSubTypeId : 0)
                        + "</Incident_StatusSubTypeID><Incident_IrmaNumber>"
                        + xmlText(sIncidentIrma) + "</Incident_IrmaNumber><Incident_Description>" + xmlText(sIncidentDescription) + "</Incident_Description><UserID>" + gdsc.getBillingInfo().userId + "</UserID><SysUserId>" + ((GlobalData) getApplicationContext()).getUserSession().sysUserId + "</SysUserId><DeleteInvolvedPersonList>"
                        + sbDeleteInvolvedList.toString() + "</DeleteInvolvedPersonList><IncidentInvolvedPersonSaveList>" + sbpdfList.toString()
                        + "</IncidentInvolvedPersonSaveList><DeleteIncidentConsumerList>" + sbDeleteIncidentConsumerlist.toString()
                        + "</DeleteIncidentConsumerList><IncidentConsumerSaveList>" + sbIncidentConsumer.toString() + "</IncidentConsumerSaveList><IncidentFactorsSaveList>"
                        + "<IncidentFactorsSave><DeleteContributingFactorList>" + sbDeleteContributingFactorList.toString() + " </DeleteContributingFactorList><ContributingFactorDetailList>"
                        + sbContibutingFactor.toString() + "</ContributingFactorDetailList><DeleteOtherFactorList>" + sbDeleteOtherFactorList.toString() + " </DeleteOtherFactorList><OtherFactorDetailList>"
                        + sbOtherCont.toString() + "</OtherFactorDetailList></IncidentFactorsSave></IncidentFactorsSaveList></IncidentsMobileSave></SavIncidentsMobile></SavIncidentsMobileList>";

                ResponseParser parser = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> hm = new LinkedHashMap<String, String>();
                hm.put("pXML ", sbSaveIncidentMobileXml);
                try {
                    // On success, the parsed answer replaces incidentInfo.
                    incidentInfo = parser.loadIncidentData("sav_Incidents_Mobile", hm);

                    // A parsed answer is copied into the local tables under the server's incident
                    // id, and clientIds is rebuilt from its entries.
                    if(incidentInfo != null) {
                        if(clientIds != null && clientIds.size() > 0){
                            clientIds.clear();
                        }
                        handler.saveIncidentInvolvements(incidentInfo.items, incidentInfo.header.incidentId);
                        handler.replaceIncidentFactors(incidentInfo.summary.items, incidentInfo.header.incidentId);
                        handler.saveContributingFactors(incidentInfo.summary.archivedItems, incidentInfo.header.incidentId);
                        handler.saveIncident(incidentInfo.header, incidentInfo.header.incidentId);
                        handler.saveIncidentIndividuals(incidentInfo.entries, incidentInfo.header.incidentId, Boolean.TRUE);
                        handler.saveIncidentEvent(toEventFromRecord(incidentInfo.header), incidentInfo.header.incidentId);
                        if(incidentInfo.entries != null && incidentInfo.entries.size() > 0){
                            int mL = incidentInfo.entries.size();
                            for(int m = 0; m < mL; m++){
                                // Child rows are stored under each entry's consumer id, month.
                                handler.saveImmediateProtections(incidentInfo.entries.get(m).interventions, incidentInfo.header.incidentId, incidentInfo.entries.get(m).month, Boolean.FALSE);
                                handler.saveIncidentInjuries(incidentInfo.entries.get(m).goals, incidentInfo.header.incidentId, incidentInfo.entries.get(m).month, Boolean.FALSE);
                                handler.saveMedicationRegimens(incidentInfo.entries.get(m).responses, incidentInfo.header.incidentId, incidentInfo.entries.get(m).month);
                                clientIds.add(incidentInfo.entries.get(m).day);
                            }
                        }
                        // The server id becomes the current one. setEventFromRecord clears
                        // isNewIncident, so buildEventModel in onPostExecute takes the
                        // existing-incident branch.
                        savedIncidentId = incidentInfo.header.incidentId;
                        setEventFromRecord(incidentInfo.header);
                    }
                }catch(Exception e){
                    // Server save failed: keep the request and its data locally under a mapping id
                    defaultIncidentId = incidentRecord2 == null ? handler.nextIncidentId() : incidentRecord2.sequence;
                    // The queued request carries the local id in MappingID; with id 5 it reads
                    // <MappingID>5</MappingID>.
                    sbSaveIncidentMobileXml = sbSaveIncidentMobileXml.replace("<MappingID>0</MappingID>", "<MappingID>" + defaultIncidentId + "</MappingID>");
                    KeyValueItem kvi = new KeyValueItem();
                    kvi.label = sbSaveIncidentMobileXml;
                    kvi.count = incidentRecord2 == null ? defaultIncidentId : incidentRecord2.sequence;
                    // insertResult is the store's result for the queued request; onPostExecute
                    // treats 1 as saved locally.
                    insertResult = handler.saveIncidentSaveXml(kvi);
                    // The form's lists, plus the snapshots from buildIncidentRecord and
                    // buildCurrentEvent, are written under the local id.
                    handler.saveIncidentInvolvements(involvedPersons, defaultIncidentId);
                    handler.replaceIncidentFactors(contributingFactors2, defaultIncidentId);
                    handler.saveContributingFactors(contributingFactors, defaultIncidentId);
                    handler.saveIncident(buildIncidentRecord(), defaultIncidentId);
                    handler.saveIncidentEvent(buildCurrentEvent(), defaultIncidentId);
                    // Existing local individuals are cleared, and each is then re-inserted alone.
                    // Its new row key, tempConsumerPK, keys its protections, injuries, regimens
                    // and pending delete ids.
                    handler.deleteIncidentIndividual(defaultIncidentId);
                    if (clientIds != null && clientIds.size() > 0) {
                        clientIds.clear();
                    }
                    if(individuals != null){
                        int m = individuals.size();
                        for(int p = 0; p < m; p++){
                            ArrayList<ProgressNote> oneIndividual = new ArrayList<>();
                            oneIndividual.add(individuals.get(p));
                            int tempConsumerPK = handler.saveIncidentIndividuals(oneIndividual, defaultIncidentId, Boolean.FALSE);
                            // A key that is not positive skips that individual's child rows.
                            if (tempConsumerPK > 0) {
                                try {
                                    handler.saveImmediateProtections(oneIndividual.get(0).interventions, defaultIncidentId, tempConsumerPK, Boolean.FALSE);
                                    handler.saveIncidentInjuries(oneIndividual.get(0).goals, defaultIncidentId, tempConsumerPK, Boolean.FALSE);
                                    handler.saveMedicationRegimens(oneIndividual.get(0).responses, defaultIncidentId, tempConsumerPK);
                                    handler.saveImmediateProtectionIds(oneIndividual.get(0).flags, defaultIncidentId, tempConsumerPK);
                                    handler.saveInjuryIds(oneIndividual.get(0).tags, defaultIncidentId, tempConsumerPK);
                                    handler.saveRegimenIds(oneIndividual.get(0).scores, defaultIncidentId, tempConsumerPK);
                                    clientIds.add(oneIndividual.get(0).day);
                                }catch(Exception e2){
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                    // The delete queues are stored too, so loadIncidentFromDb can restore them and
                    // a later save still sends them.
                    handler.saveDeletedPersonIds(actionIds, defaultIncidentId);
                    handler.saveDeletedConsumerIds(actionIds2, defaultIncidentId);
                    handler.saveWitnessIds(witnessIds, defaultIncidentId);
                    handler.saveAttachmentIds(attachmentIds, defaultIncidentId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(IncidentDetailActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);

            // The view texts are read here on the main thread, for doInBackground to use.
            locOther = locationEdit.getText().toString().trim();
            sDatePart = categoryLabel.getText().toString().trim();
            sTimePart = dateLabel.getText().toString().trim();
            discoveredDate = dateTextView2.getText().toString().trim();
            discoveredTime = categoryView.getText().toString().trim();
            reportedDate = dateTextView3.getText().toString().trim();
            reportedTime = descriptionView.getText().toString();
            sIncidentDescription = descriptionView2.getText().toString();
            sIncidentIrma = actionInput.getText().toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {

                if (result != null) {
                    AppUtils showAlert = new AppUtils();
                    showAlert.showFinishAlert(IncidentDetailActivity.this,
                            getString(R.string.alert_title), result);
                    return;
                } else {
                    // When the call threw, incidentInfo still holds whatever was loaded before,
                    // possibly null, and the insertResult tests cover both cases.
                    if (incidentInfo != null) {
                        reportResult = incidentInfo.footer;
                        // insertResult 1 means the save was kept on the device for upload, so the
                        // model is rebuilt as existing and the incident is reloaded from the local store.
                        if (insertResult == 1) {
                            buildEventModel(false);
                            // Reloads from the local store in the background.
                            new LoadIncidentDetailTask().execute();
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.incidents_save_success), Toast.LENGTH_LONG).show();
                            hasChanges = false;
                            updateSaveState(hasChanges);
                            isNewIncident = false;
                            deleteButton.setBackgroundResource(R.drawable.ic_delete_service_entry);
                        } else if (insertResult == 1 || reportResult != null) {
                            if (insertResult != 1 && reportResult != null) {
                                AppUtils showAlert = new AppUtils();
                                showAlert.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title),
                                        getString(R.string.unexpectederror) +
                                                "<br><b>Details</b><br><b>Service :</b> sav_Incidents_Mobile" +
                                                "<br><b>Description :</b>" + reportResult.category);
                            }
                        } else {
                            // Server save: incidentRecord2 is rebuilt with minutes 0, and the form
                            // is refreshed from the parsed answer.
                            buildEventModel(true);
                            loadIncidentDetails();
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.incidents_save_success), Toast.LENGTH_LONG).show();
                            hasChanges = false;
                            updateSaveState(hasChanges);
                            isNewIncident = false;
                            deleteButton.setBackgroundResource(R.drawable.ic_delete_service_entry);
                        }
                    } else if (insertResult == 1) {
                        buildEventModel(false);
                        new LoadIncidentDetailTask().execute();
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.incidents_save_success), Toast.LENGTH_LONG).show();
                        hasChanges = false;
                        updateSaveState(hasChanges);
                        isNewIncident = false;
                        deleteButton.setBackgroundResource(R.drawable.ic_delete_service_entry);
                    }
                }

                // Audits with savedIncidentId, which is 0 when the service gave no id.
                saveAuditLog(savedIncidentId, "EDIT", "Incident Summary Save Screen");

            } catch (Exception e) {
                AppUtils showAlert = new AppUtils();
                showAlert.showFinishAlert(IncidentDetailActivity.this,
                        getString(R.string.alert_title), getString(R.string.SummarySignApproveError));
            }

        }
    }

    private EditText locationEdit2;
    private Spinner investigatorSpinner;


    /**
     * Deletes the incident through the service when incidentRecord2.minutes is 0, queuing the
     * request locally if the call throws. With minutes 1, no request is made and the local data is
     * removed directly.
     */
    private class DeleteIncidentTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        ServiceResult deleteResponse = null;
        int deletedIncidentId = 0, deleteResult = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(IncidentDetailActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... integers) {

            ResponseParser xmlParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> deleteParams = new LinkedHashMap<String, String>();
            String deleteXml = null;
            try {
                // Only incidents with minutes 0 are sent, and deletedIncidentId records that a
                // request was attempted.
                if (incidentRecord2 != null && incidentRecord2.minutes == 0) {
                    deletedIncidentId = incidentRecord2.sequence;
                    deleteXml = "<IncidentDelInputparameter><IncidentID>" + incidentRecord2.sequence + "</IncidentID></IncidentDelInputparameter>";
                    deleteParams.put("pXML ", "<IncidentDelInputparameterList>" + deleteXml + "</IncidentDelInputparameterList>");
                    deleteResponse = xmlParser.getRecordResult("del_Incidents_Details_Mobile", deleteParams);
                }
            } catch (Exception e) {

                // Keep the delete request locally when the service call fails
                if (incidentRecord2 != null && incidentRecord2.minutes == 0) {

                    // The request text and id are queued; deleteResult is 1 when they were stored.
                    KeyValueItem incident = new KeyValueItem();
                    incident.label = deleteXml;
                    incident.count = incidentRecord2.sequence;

                    AppDatabaseHelper incidentDataHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                    deleteResult = incidentDataHelper.saveIncidentDeleteXml(incident);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            AppDatabaseHelper dataDeleter = new AppDatabaseHelper(getApplicationContext(), 74);
            try {

                if (result != null) {
                    AppUtils showAlert = new AppUtils();
                    showAlert.showFinishAlert(IncidentDetailActivity.this,
                            getString(R.string.alert_title), result);
                } else {

                    // Local data is removed under the same id the rest of the screen uses.
                    int incidentId = incidentRecord2 == null ? defaultIncidentId : incidentRecord2.sequence;

                    if (deleteResponse != null) {
                        // Success removes the local data, returns IsSubmitted FALSE and closes the
                        // screen. Any other name keeps the screen open and shows the category
                        // text.
                        if (deleteResponse.name.equals("Success")) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.incident_delete), Toast.LENGTH_LONG).show();
                            dataDeleter.deleteIncidentData(incidentId);

                            Intent data = new Intent();
                            data.putExtra("IsSubmitted", false);
                            data.putExtra("SubmittedIncidentID", 0);
                            data.putExtra("IncidentInvestigator", investigator.totalMinutes);
                            setResult(RESULT_OK, data);
                            finish();

                        } else {
                            AppUtils showAlert = new AppUtils();
                            showAlert.showTitledAlert(IncidentDetailActivity.this, getString(R.string.alert_title),
                                    getString(R.string.unexpectederror) +
                                            "<br><b>Details</b><br><b>Service :</b> del_Incidents_Details_Mobile" +
                                            "<br><b>Description :</b>" + deleteResponse.category);
                        }
                    } else {
                        // With no answer, a queued request or a minutes 1 incident removes the
                        // local data and closes the screen; otherwise nothing happens.
                        if (deleteResult == 1 ||
                                (incidentRecord2 != null && incidentRecord2.minutes == 1)) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.incident_delete), Toast.LENGTH_LONG).show();
                            dataDeleter.deleteIncidentData(incidentId);

                            Intent data = new Intent();
                            data.putExtra("IsSubmitted", false);
                            data.putExtra("SubmittedIncidentID", 0);
                            data.putExtra("IncidentInvestigator", investigator.totalMinutes);
                            setResult(RESULT_OK, data);
                            finish();
                        }

                    }

                    // Audits only when a request was attempted.
                    if (deletedIncidentId > 0) {
                        saveAuditLog(deletedIncidentId, "DELETE", "Incident Delete Screen");
                    }
                }


            } catch (Exception e) {
                AppUtils showAlert = new AppUtils();
                showAlert.showFinishAlert(IncidentDetailActivity.this,
                        getString(R.string.alert_title), getString(R.string.SummarySignApproveError));
            }

        }
    }

    /**
     * Loads everything the screen needs, starting from the stored reference XML. doInBackground
     * parses it, fetches the name lists once, and for an existing incident fetches its details and
     * caches them locally. onPostExecute fills the spinners and the form and sets the buttons for
     * the status.
     */
    private class LoadDataTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        AppDatabaseHelper incidentWriter;
        String incidentXml = null;

        LoadDataTask(String xml) {
            incidentWriter = new AppDatabaseHelper(getApplicationContext(), 74);
            this.incidentXml = xml;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(IncidentDetailActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... integers) {

            String response = null;
            ResponseParser xmlParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> employeeHashMap = new LinkedHashMap<>();
            LinkedHashMap<String, String> incidentDetailHashMap = new LinkedHashMap<>();
            GlobalData gData = (GlobalData) getApplicationContext();

            try {
                // The stored XML is parsed rather than fetched; a null result ends with the
                // service error message.
                investigator = xmlParser.parseIncidentReferentialData(incidentXml);

                String employeeXml = "<IncidentLIst><Incident><SiteId>" + incidentConfig.siteId +
                        "</SiteId><UserID>" + gData.getUserInfo().userId + "</UserID></Incident>" +
                        "</IncidentLIst>";
                employeeHashMap.put("pXML", employeeXml);
                // Names are fetched only once per screen, and later reloads reuse cachedData.
                if (investigator != null && cachedData == null) {
                    cachedData = xmlParser.parseIncidentPersonnel(
                            "get_IN_IndividualAndEmployeeDetails", employeeHashMap);
                }

                // Details are fetched only for an existing incident with incidentRecord2 set.
                if (investigator != null && !isNewIncident && incidentRecord2 != null) {
                    String incidentDetailXml = "<IncidentDetailsList><IncidentDetails>" +
                            "<pIncidentID>" + incidentRecord2.sequence + "</pIncidentID>" +
                            "</IncidentDetails></IncidentDetailsList>";

                    incidentDetailHashMap.put("pXML", incidentDetailXml);

                    incidentInfo = xmlParser.loadIncidentData(
                            "get_IN_IncidentDetails_Mobile", incidentDetailHashMap);

                    // A parsed answer is cached locally under the server id; no answer reports the
                    // empty-incidents message.
                    if (incidentInfo != null) {
                        incidentWriter.saveIncidentInvolvements(incidentInfo.items, incidentInfo.header.incidentId);

                        incidentWriter.replaceIncidentFactors(incidentInfo.summary.items, incidentInfo.header.incidentId);
                        incidentWriter.saveContributingFactors(incidentInfo.summary.archivedItems, incidentInfo.header.incidentId);

                        incidentWriter.saveIncident(incidentInfo.header, incidentInfo.header.incidentId);
                        incidentWriter.saveIncidentIndividuals(incidentInfo.entries,
                                incidentInfo.header.incidentId, true);

                        int mClientsLength = incidentInfo.entries.size();
                        for (int i = 0; i < mClientsLength; i++) {
                            // Child rows are stored under each entry's year (incident id) and
                            // month (consumer id).
                            incidentWriter.saveImmediateProtections(incidentInfo.entries.get(i).interventions,
                                    incidentInfo.entries.get(i).year, incidentInfo.entries.get(i).month, false);

                            incidentWriter.saveIncidentInjuries(incidentInfo.entries.get(i).goals,
                                    incidentInfo.entries.get(i).year, incidentInfo.entries.get(i).month, false);

                            incidentWriter.saveMedicationRegimens(incidentInfo.entries.get(i).responses,
                                    incidentInfo.entries.get(i).year,
                                    incidentInfo.entries.get(i).month);

                            clientIds.add(incidentInfo.entries.get(i).day);
                        }
                    } else {
                        response = getString(R.string.incidents_empty_incidents);
                    }

                } else if (investigator == null) {
                    response = getString(R.string.service_error);
                }

            } catch (Exception e) {

                try {
                    loadIncidentFromDb();
                } catch (Exception ex) {
                    response = getString(R.string.service_error);
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Continues only with no message and with parsed reference data; otherwise a finishing
            // alert shows the message or the service error.
            if (result == null && investigator != null) {

                try {

                    // Hidden for new incidents and when totalVisits is 0.
                    if (investigator.totalVisits == 0 || isNewIncident) {
                        submitButton.setVisibility(View.GONE);
                    }

                    titleView.setText(incidentConfig.siteName);
                    titleView.setVisibility(View.VISIBLE);

                    // One Select placeholder goes at the front of both the location and type
                    // lists, so index 0 is the unselected row of each.
                    CareTask defaultCareTask = new CareTask();
                    String defaultString = defaultLabel;
                    defaultCareTask.setLabel(defaultString);

                    involvedChoices = investigator.wednesday;
                    originalWitnesses = investigator.weekend;
                    contributingOptions = investigator.overnight;
                    locationChoices = investigator.tuesday;

                    // With the adapter set, the spinner reports its first row, Select, until
                    // loadIncidentDetails picks the stored one.
                    if (locationChoices != null) {
                        locationChoices.add(0, defaultCareTask);
                        if (locationChoices.size() > 0) {
                            locationSpinner.setAdapter(new SpinnerTextAdapter<CareTask>(locationChoices, IncidentDetailActivity.this));
                        }
                    }

                    investigatorChoices = investigator.monday;
                    if (investigatorChoices != null) {
                        investigatorChoices.add(0, defaultCareTask);
                        int countInvestigatorSpinner = investigatorChoices.size();
                        if (investigatorChoices != null && countInvestigatorSpinner > 0) {
                            // investigatorSpinner is the type spinner alias.
                            investigatorSpinner.setAdapter(new SpinnerTextAdapter<CareTask>(investigatorChoices, IncidentDetailActivity.this));
                        }
                    }

                    // Empty headers are shown first; loadIncidentDetails switches to the lists
                    // where data exists.
                    victimLayout.setVisibility(View.VISIBLE);
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    contributingHeader.setVisibility(View.VISIBLE);
                    investigatorLayout.setVisibility(View.VISIBLE);

                    // Drafts show no submitter; other statuses show who submitted and when.
                    if (!isNewIncident && incidentInfo != null && incidentInfo.header != null) {
                        if (incidentStatus.equalsIgnoreCase("Draft")) {
                            statusLabel.setText(": ");
                        } else {
                            statusLabel.setText(": " + incidentInfo.header.submittedUser + "  " + incidentInfo.header.submittedDate);
                        }

                        titleView.setText(incidentConfig.siteName);
                        titleView.setVisibility(View.VISIBLE);

                        // Fills the form only after the spinner lists are in place.
                        loadIncidentDetails();

                    } else if (!isNewIncident) {
                        AppUtils showAlert = new AppUtils();
                        showAlert.showFinishAlert(IncidentDetailActivity.this,
                                getString(R.string.alert_title), getString(R.string.service_error));
                    }

                    // Submitted and Reviewed lock the form. Drafts show submit when totalCount or
                    // totalMinutes is 1.
                    if (incidentStatus.equalsIgnoreCase("Reviewed") || incidentStatus.equalsIgnoreCase("Submitted")) {
                        disableEditing();
                    } else if (isNewIncident) {
                        submitButton.setVisibility(View.GONE);
                    } else {
                        if (investigator.totalCount == 1 || investigator.totalMinutes == 1) {
                            submitButton.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (Exception e) {
                    AppUtils showAlert = new AppUtils();
                    showAlert.showFinishAlert(IncidentDetailActivity.this,
                            getString(R.string.alert_title), getString(R.string.unexpectederror));
                }

            } else {

                // With investigator missing and no message, the service error text is used.
                if (result == null) {
                    result = getString(R.string.service_error);
                }
                AppUtils showAlert = new AppUtils();
                showAlert.showFinishAlert(IncidentDetailActivity.this,
                        getString(R.string.alert_title), result);
            }

        }
    }
}
