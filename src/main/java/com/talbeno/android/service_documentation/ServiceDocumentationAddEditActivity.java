/*
 * Drives the add/edit screen for one client's service documentation: service date, service type,
 * location, selected services, start/stop duration rows, attendees, attachments and an optional
 * telehealth summary. onCreate reads the intent extras and starts LoadServiceDocTask, which
 * fetches the record from the server, or rebuilds it from ServiceDocStore, into serviceDocData and
 * fills the spinners and lists. Edits change serviceDocData in place and call
 * updateHomeButtonState; a clickable Save button later tells back, home and logout that there are
 * unsaved changes. Saving and approving go through validateAndSubmit, a validation task (skipped
 * offline), CheckAgreementTask and OfflineSaveTask, which posts the XML or queues it locally;
 * approval ends in ApproveTask. The time picker callback reads isAddMode, isAppendMode, retryCount
 * and isEdited, so callers set them before opening the picker.
 */
package com.talbeno.android.service_documentation;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.Model.ServiceDocTelehealthSummary;
import com.talbeno.android.Model.ServiceDocumentationValidation;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;

import app.telehealth.TelehealthCallDialog;
import app.model.AddressRecord;
import app.model.DurationDetail;
import app.model.Config;
import app.model.KeyValue3;
import app.model.Lookup;
import app.model.RelationBundle;
import app.model.ServiceDocument;
import app.model.ServiceForm;
import app.sync.AppUtils;
import app.sync.AttachmentActivity;
import app.sync.ServiceDocumentationUploader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import app.db.ServiceDocStore;
import adapter3.StaffAcknowledgeTask;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import com.talbeno.android.Model.AttachmentData;
import com.talbeno.android.global.GlobalData;
import app.approval.ApproveTask;
import app.approval.UnapproveTask;
import app.model.Line;
import app.model.LabelInfo;
import app.sync.NoSpecialCharFilter;
import android.content.Intent;
import android.graphics.Color;
import com.talbeno.android.digitalagency.HomescreenActivity;
import app.model.SectionItem2;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.text.Spanned;
import android.view.WindowManager;
import com.talbeno.android.Model.ServiceDocTeleHealthAttendee;
import app.model.ServiceResult;
import java.util.concurrent.TimeUnit;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;
import app.model.UserProfile;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import androidx.annotation.NonNull;
import com.talbeno.android.Model.TeleHealthCallDetails;
import com.talbeno.android.Model.TelehealthCommonData;
import java.util.LinkedHashMap;
import app.model.ServiceResult;
import app.net.ServiceXmlClient;
import app.sync.PdfDownloadTask;
import app.sync.PdfViewer;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import app.model.Bounds;
import android.widget.CompoundButton;
import app.model.AgreementApprovalRequest;
import app.model.ListItem;
import android.util.Base64;

/**
 * Activity for manually adding and editing Service Documentation entries.
 */
public class ServiceDocumentationAddEditActivity extends AttachmentActivity
        implements UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener,
        ServiceDocumentationUploader.UploadListener, ValidationTask.ValidationListener,
        TimeValidationTask.TimeValidationCallback, StaffAcknowledgeTask.AcknowledgeListener,
        ServiceDocImageListTask.ImageListListener, TelehealthCallDialog.CallDialogListener {

    /**
     * Passed as calculateDuration's accumulate flag when an existing row's times are edited. While
     * it is false, a positive range comes back as an empty string, so only the "0" result (end not
     * after start) is acted on, and updateTotalDuration recomputes the total afterwards.
     */
    private static boolean defaultStartFlag;
    /**
     * Accumulate flag for appended stop times and for updateTotalDuration: each positive range is
     * added to the running millisecond total held in serviceDocId, so the returned text is the
     * total so far rather than the single range.
     */
    private static boolean accumulateTime = true;
    public static int requestCode = 1111;
    /** DateTime field for activity */
    private TextView dateText;
    /**
     * Placeholder text shown instead of durationList when there are no duration rows; the handlers
     * toggle the two views together.
     */
    private TextView emptyDurationText;
    private TextView locationLabel;
    private ImageView docStatusImage;
    private TextView clientNameView;
    private ImageView locationIcon;
    private TextView locationText;
    private TextView commentText;
    private ImageButton addButton3;
    /** Field for displaying the duration of the current entry */
    private TextView durationLabel;
    private RecyclerView attachmentsList;
    private TextView approverText;
    /** List of client durations in activity */
    private RecyclerView durationList;
    private TextView customerNameText;
    /**
     * Collects the durationId of each removed duration row that already has a server id. It is
     * handed to TimeValidationTask and, for a synced record, stored by OfflineSaveTask as deleted
     * client detail ids.
     */
    private ArrayList<Integer> attendeeIds;
    private TextView primaryText;
    private TextView descriptionText;
    private TextView ackTextView;
    private TextView headerView;
    private TextView attendeeEmptyView;
    /**
     * Shared AppUtils helper for alerts, date parsing and formatting, network checks and base64
     * encoding; created in onCreate.
     */
    private AppUtils dialogHelper;
    private TextView emptyAttachmentsView;
    /**
     * Date rules from the "VALIDATION" extra: a positive getMonthDays() limits how far back a date
     * may go and getLockDate() blocks dates before it; null means neither rule applies.
     */
    private ServiceDocumentationValidation validation;
    private EditText notesInput;
    private ViewGroup container;
    private AddressRecord addressRecord;
    /** Alertdialog to display alert message */
    private Dialog alertDialog;
    private UpdateReceiver updateReceiver;
    private int serviceTypeId;
    private ImageButton backButton;
    private int locationId;
    private ImageButton homeButton;
    private ImageButton addButton;
    private RelativeLayout locationLayout;
    private ImageButton addButton2;
    private NestedScrollView scrollView;
    private ImageButton cameraButton;
    private ImageButton addAttachmentButton;
    private ImageButton addAttachmentButton2;
    /**
     * Priority values (server attendee ids) of attendees removed in showRemoveAttendeeDialog;
     * OfflineSaveTask stores them for a synced record so they go out as attendee deletions.
     */
    private ArrayList<Integer> attendeeIds2;
    private Spinner locationSpinner;
    private AttendeeAdapter2 entryAdapter;
    private Spinner serviceTypeSpinner;
    private RecyclerView entryList;
    /**
     * Location rows shown by locationSpinner. LoadServiceDocTask points it at clientInfo.details
     * after a "Select" row is put first, so spinner positions index this list directly.
     */
    private ArrayList<KeyValue3> locations;
    /**
     * Service type rows shown by serviceTypeSpinner; set to clientInfo.lines with a "Select" row
     * at index 0, so getSelectedItemPosition() indexes this list.
     */
    private ArrayList<Lookup> serviceTypes;
    private RelativeLayout commentLayout;
    /**
     * Header of the record. For an existing record it comes from the "SERVICEDOC_DETAILS" extra,
     * and onCreate reads its fields this way: versionNumber is the record id, notes the status,
     * clientName the service date, clientAddress the service type name, clientPhone the location
     * name and guardianName the other-location text.
     */
    private ServiceForm serviceDocument;
    private CheckBox acknowledgeCheck;
    private ArrayList<Integer> selectedIds;
    /**
     * Loaded body of the record: tasks are the start/stop rows, notes the attendees, sections the
     * services with their sub-services, attachments the files. Most handlers use it without a null
     * check, so they rely on LoadServiceDocTask having filled it.
     */
    private ServiceDocument serviceDocData;
    /**
     * Adapter over serviceDocData.notes; created on the first load that has attendees or when the
     * first attendee is added.
     */
    private AttendeeAdapter attendeeAdapter;
    /**
     * Adapter over the duration rows; its items list is taken back as serviceDocData.tasks when a
     * reload finds rows already on screen.
     */
    private AttendeeAdapter2 attendeeAdapter2;
    /** True while a start time is being picked, false for a stop time */
    boolean isAddMode;
    /**
     * Intent data shared with the calling screen: enabled is true for a new record, version is
     * sent as ClientID, title is the client's name, url the starting date, and width and key are
     * sent as TherapyID and SiteID, where 0 means not enrolled.
     */
    private Config args;
    private int checkBoxPadding;
    private int editTextPadding;
    private LinearLayout detailsLayout;
    private ViewGroup dialogContainer;
    /**
     * DocumentNoteIDs of removed attachments that exist on the server; buildImageDeleteXml sends
     * them, and an offline save keeps them with the queued record.
     */
    private List<Integer> deletedNoteIds;
    private TextView attachmentsHeader;
    private Dialog popupDialog;
    private Button approveButton;
    private TextView dateView;
    private TelehealthCallDialog telehealthDialog;
    boolean dialogVisible;
    private ListAdapter listAdapter = null;
    private boolean isTablet = false;
    /**
     * Referential data loaded once per screen by LoadServiceDocTask: lines are service types,
     * details are locations (value holds an address), remarks are attendee titles, getRelations()
     * feeds the telehealth summary and getCount() is the minimum description length for approval.
     */
    private RelationBundle clientInfo = null;
    /** True when a new duration entry is added, false when an existing one is edited */
    boolean isAppendMode = true;
    /**
     * Name of the chosen location; the placeholder "Select" is reported as a missing "Specify
     * Location" on save.
     */
    private String selectedLocation = "Select";
    /**
     * Name of the chosen service type, restored from the saved record in onCreate and matched by
     * name when the spinner is filled; "Select" blocks saving and "TELEHEALTH" adds the telehealth
     * summary to the save.
     */
    private String selectedServiceType = "Select";
    /**
     * Decides whether a checked change on a service checkbox also sets all of its sub-services. It
     * is set to false just before a rebind that must leave sibling sub-services untouched, and
     * back to true by the "all services" checkbox and when the last sub-service is cleared.
     */
    private boolean needsRefresh = true;
    /**
     * Local store for the record, its rows, and the queued offline saves and deletions.
     */
    private ServiceDocStore attendanceList = null;
    /**
     * Counts onItemSelected calls from both spinners. The first two are taken as the ones raised
     * when LoadServiceDocTask fills the spinners, so the saved other-location text is restored
     * only then and Save is switched on only from the third call.
     */
    private int attendeeIndex = 0;
    /** Stores Am/Pm info for TimeSetListener */
    private String amPm = "";
    /**
     * Passed to ValidationTask, and also used by calculateDuration as the running total of
     * duration milliseconds; updateTotalDuration sets it to 0 before summing every complete row.
     */
    private long serviceDocId = 0L;
    /** Row index of the duration entry being edited */
    private int retryCount = 0;
    private boolean reminderShown = true;
    /**
     * Holds the DelBrokerServiceDetail elements that OfflineSaveTask appends from the locally
     * queued deleted row ids of a synced record.
     */
    String deletedClientXml = "";
    /**
     * Server id of the record, 0 while new; OfflineSaveTask sets it from the save response, or to
     * a local draft id when the save is queued offline.
     */
    public int brokerServiceLogId = 0;
    /**
     * Total as whole hours, a dot, then minutes, written by calculateDuration and stored as
     * providerName after a save; 90 minutes gives "1.30".
     */
    private String totalHours = "0";
    /**
     * True for an approved record: the approve button reads Unapprove and the service checkboxes
     * are disabled.
     */
    private boolean isApproved = false;
    /**
     * True once setReadOnlyMode has run; the duration, attendee and description handlers check it
     * before editing.
     */
    private boolean isReadOnly = false;
    /**
     * From serviceDocument.getApproved() for an existing record. When false, the date, Start and
     * Stop buttons show the edit-block alert, and approving a locked record first asks for a
     * signed document.
     */
    private boolean isEditable = true;
    /**
     * Status text from the record; anything other than approved or rejected is shown and handled
     * as "Draft".
     */
    private String documentStatus = "Draft";
    /**
     * Sent as DelBrokerServiceFlag; worked out once after the first load of an existing record: 1
     * when it is read-only or its agreement check fails, otherwise 0.
     */
    private int delServiceFlag = 0;
    /**
     * True only for an existing record until its first load finishes, so delServiceFlag is decided
     * once.
     */
    private boolean dataLoaded = false;
    private boolean spinnerSelectionFlag = false;
    /**
     * Title of the attendee currently chosen in the attendee dialog, shared between the dialog
     * setup and its spinner listener.
     */
    String notes = "";
    private int agreementInstanceId = 0;
    /**
     * Becomes true on the first location spinner event, so text put into the other-location field
     * while loading does not enable Save, but later typing does.
     */
    private boolean isDirty = false;
    private int currentIndex = 0;
    private int maxCount = 100;
    private Boolean eraseData = Boolean.FALSE;
    private int syncCheckCount = 0;
    /**
     * Once true, CheckAgreementTask treats the agreement as covering the date and
     * validateAgreement without ignoreCache passes; set after a date change and after the
     * agreement warning has been shown.
     */
    private boolean agreementChecked = false;
    /**
     * Read by setReadOnlyMode and stored as the record's sequence (1 or 0); set from the local
     * header when loading falls back to the store.
     */
    public boolean isSigned = false;
    /** Set while a time picked from the time picker is to be applied */
    private boolean isEdited = false;
    private int attachmentCount = 0;
    private int secondaryRequestCode = 1122;
    /**
     * Telehealth summary loaded with the record or returned by the summary screen;
     * buildTeleHealthXml needs it when the service type is TELEHEALTH.
     */
    private ServiceDocTelehealthSummary telehealthSummary = null;
    private boolean isFirstLoad = true;

    /**
     * Validates the picked date against the allowed month days and the lock date
     * before applying it
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int m, int d) {
            // DatePicker months run from 0, so January arrives as 0 and becomes 1 before padding.
            int monthOfYear = m + 1;
            try {
                String strM;
                if (monthOfYear < 10) {
                    strM = "0" + monthOfYear;
                } else {
                    strM = String.valueOf(monthOfYear);
                }
                String strD;

                // Parses the padded month back to an int; it equals monthOfYear.
                int month = Integer.parseInt(strM);

                if (d < 10) {
                    strD = "0" + (String.valueOf(d));
                } else
                    strD = String.valueOf(d);

                // Service dates are kept as MM-dd-yyyy: month index 2 and day 7 give "03-07-"
                // followed by the year.
                final String strDate = strM + "-" + strD + "-" + year;
                // The ternary binds after the whole && chain, so validation is skipped only for an
                // existing record (args.enabled false) whose status is approved; new records and
                // all other statuses are checked.
                boolean isValidationRequired = !args.enabled && !args.enabled
                        && (serviceDocument.notes.equalsIgnoreCase(getString(R.string.approved))) ? false : true;
                boolean isValidDate = true;
                // The month-days window applies only when the extra gives a positive number of
                // days.
                if (isValidationRequired && validation != null && validation.getMonthDays() > 0) {
                    isValidDate = isWithinAllowedMonth(d, month, year);
                }

                // selected date lies outside the allowed month days
                if (isValidationRequired && validation != null && validation.getMonthDays() > 0 && !isValidDate) {
                    dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                            getString(R.string.contemporaneous_days_validation));
                }
                // date is within the allowed month days, or there is no lock date,
                // or the selected date is not before the lock date
                else if ((isValidationRequired && validation != null && validation.getMonthDays() > 0 && isValidDate)
                        || validation == null || validation.getLockDate() == null
                        || dialogHelper.isDateNotBefore(validation.getLockDate(), strDate)) {

                    // With services already selected, a date outside the range patientName to
                    // providerName (end optional) asks before reloading, since reloading replaces
                    // the services; inside the range only the date and rows change. With nothing
                    // selected the record is simply reloaded for the new date.
                    if (serviceDocData != null && hasSelectedService()) {
                        boolean sameProvider = isWithinDateRange(strDate, serviceDocData.patientName, serviceDocData.providerName);
                        if (!sameProvider) {
                            showReassignDialog(strDate);
                        } else {
                            populateFields(strDate, false);
                        }
                    } else {
                        populateFields(strDate, true);
                    }

                }
                // selected date lies before the lock date
                else if (isValidationRequired) {
                    showApprovalResultDialog(getString(R.string.lockeditvalidation_onadd) + " " + validation.getLockDate(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Processes event of time change for duration entry
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
            try {
                try {
                    // Only picks opened through showTimePicker or onIndividualStartConfirmed,
                    // which set isEdited, are handled; the flag is cleared at the end so a stray
                    // callback does nothing.
                    if (!isEdited) {
                        return;
                    }

                    String strDate = dateText.getText().toString().trim();
                    // The service date is MM-dd-yyyy, so the parts are month, day and year.
                    String[] extDate = strDate.split("-");

                    // Get your selected time
                    Calendar selectedCalendar = Calendar.getInstance();
                    // Calendar months start at 0, hence the minus one.
                    selectedCalendar.set(Integer.parseInt(extDate[2]),
                            Integer.parseInt(extDate[0]) - 1,
                            Integer.parseInt(extDate[1]),
                            hourOfDay,
                            minutes);

                    boolean isValid = true;
                    // Only start times (isAddMode) may not lie in the future; a stop time may.
                    if (isAddMode && selectedCalendar.after(GregorianCalendar.getInstance())) {
                        isValid = false;
                    }

                    if (!isValid) {
                        // Reopening the picker sets isEdited again, so the corrected pick is
                        // processed.
                        try {
                            // If the time is later than the current time, show the dialog again
                            showTimePicker(hourOfDay, minutes);
                            dialogHelper.showTitledAlert(ServiceDocumentationAddEditActivity.this,
                                    getString(R.string.alert_title),
                                    "Cannot select a future time");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The form counts as changed once the time passes the future check,
                            // even if a later check rejects it.
                            updateHomeButtonState();
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minutes);
                            // AM_PM follows the chosen 24-hour value: 13:00 gives PM, 00:30 gives
                            // AM.
                            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                                amPm = "AM";
                            } else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                                amPm = "PM";
                            }
                            String strHrsToShow;
                            String strtHrs;
                            String strMin;
                            // Converts to a 12-hour clock: 13 to 23 become 1 to 11, 12 stays 12
                            // with PM, and 0 is shown as 12 through the HOUR_OF_DAY check.
                            if (hourOfDay > 12) {
                                hourOfDay -= 12;
                            }
                            if (calendar.get(Calendar.HOUR_OF_DAY) == 0)
                                strHrsToShow = 12 + "";
                            else
                                strHrsToShow = hourOfDay + "";

                            strMin = String.valueOf(minutes);

                            int intHrs = Integer.parseInt(strHrsToShow);

                            // Hours and minutes are padded to two digits: 21:05 becomes "09:05"
                            // and, with the date and "PM", the stored value reads like "03-07-yyyy
                            // 09:05 PM".
                            if (intHrs < 10) {
                                strtHrs = "0" + strHrsToShow;
                            } else {
                                strtHrs = strHrsToShow;
                            }
                            if (minutes < 10) {
                                strMin = "0" + minutes;
                            }

                            String dateTime = dateText.getText().toString().trim();
                            // Slashes become dashes so the stored text has the MM-dd-yyyy hh:mm a
                            // shape the parsers and pickerHour expect.
                            dateTime = dateTime.replace("/", "-");
                            String startTime = dateTime + " " + strtHrs + ":" + strMin + " " + amPm;
                            boolean hasTimeConflict = false;

                            // Check if this time overlaps with existing durations
                            if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                                // Compares the new time with every row that has a stop time;
                                // running rows are skipped, and count is matched against
                                // retryCount to leave out the row being edited.
                                int count = 0;
                                for (DurationDetail detail : serviceDocData.tasks) {
                                    if (detail.endTime == null || detail.endTime.isEmpty()) {
                                        continue;
                                    }

                                    // Skip the duration that is being edited
                                    if (!isAppendMode && count == retryCount) {
                                        count++;
                                        continue;
                                    }

                                    // New start (add and append): the instant is checked against
                                    // each complete row. Example: with 09:00–10:00 stored, a start
                                    // of 09:30 or 09:00 conflicts, while 10:00 only touches the
                                    // end and is accepted.
                                    if (isAddMode && isAppendMode) {
                                        // New start time - check against all existing
                                        if (isDateRangeOverlapping(detail.startTime, detail.endTime, startTime, startTime)) {
                                            hasTimeConflict = true;
                                            break;
                                        }
                                    } else if (!isAddMode || isAppendMode) {
                                        // Stop time - check the range from its start time
                                        String compareStartTime = detail.startTime;
                                        // Stop time: the span from a row's start (the last row
                                        // when appending, the retryCount row when editing) to the
                                        // picked time is checked. Example: with 09:00–10:00 stored
                                        // and a row running since 11:00, a stop at 12:00 is
                                        // accepted, while an edited row starting at 09:30 would
                                        // conflict.
                                        String compareEndTime = detail.endTime;
                                        String rangeStartTime;

                                        if (isAppendMode) {
                                            // Compare with last duration in list
                                            rangeStartTime = serviceDocData.tasks.get(serviceDocData.tasks.size() - 1).startTime;
                                        } else {
                                            // Compare with current duration being edited
                                            rangeStartTime = serviceDocData.tasks.get(retryCount).startTime;
                                        }

                                        if (isDateRangeOverlapping(compareStartTime, compareEndTime, rangeStartTime, startTime)) {
                                            hasTimeConflict = true;
                                            break;
                                        }
                                    } else {
                                        // Editing existing duration - check its end time if available
                                        if (serviceDocData.tasks.get(retryCount).endTime != null && !serviceDocData.tasks.get(retryCount).endTime.isEmpty()) {
                                            // Editing the start of an existing row: the span from
                                            // the new start to that row's stop is checked, or just
                                            // the instant when it has no stop yet.
                                            if (isDateRangeOverlapping(detail.startTime, detail.endTime, startTime, serviceDocData.tasks.get(retryCount).endTime)) {
                                                hasTimeConflict = true;
                                                break;
                                            }
                                        } else {
                                            if (isDateRangeOverlapping(detail.startTime, detail.endTime, startTime, startTime)) {
                                                hasTimeConflict = true;
                                                break;
                                            }
                                        }
                                    }
                                    count++;
                                }
                            }

                            // On a conflict the picker reopens at the chosen time and nothing is
                            // stored.
                            if (hasTimeConflict) {
                                showTimePicker(hourOfDay, minutes);
                                dialogHelper.showTitledAlert(ServiceDocumentationAddEditActivity.this,
                                        getString(R.string.alert_title),
                                        "You cannot enter time that overlaps with existing entries");
                                return;
                            }

                            String timeArr;
                            // A stop must come after its start; "0" reopens the picker. When
                            // appending, the range is added to the running total, so the label
                            // shows the new grand total, e.g. one earlier hour plus 11:00–11:30
                            // shows "1 hrs 30 mins". When editing, defaultStartFlag is passed and
                            // updateTotalDuration refreshes the label below.
                            if (!isAddMode) {
                                String startTimeToCompare;
                                boolean defaultMode;
                                if (!isAppendMode) {
                                    startTimeToCompare = serviceDocData.tasks.get(retryCount).startTime;
                                    defaultMode = defaultStartFlag;
                                } else {
                                    startTimeToCompare = serviceDocData.tasks.get(serviceDocData.tasks.size() - 1).startTime;
                                    defaultMode = accumulateTime;
                                }

                                timeArr = calculateDuration(startTimeToCompare, startTime, defaultMode);
                                if (timeArr.equalsIgnoreCase("0")) {
                                    showTimePicker(hourOfDay, minutes);
                                    dialogHelper.showTitledAlert(ServiceDocumentationAddEditActivity.this,
                                            getString(R.string.alert_title),
                                            "End time should be greater than start Time");
                                    return;
                                } else {
                                    durationLabel.setText(timeArr);

                                }
                            } else if (!isAppendMode) {
                                // A new start for a row that already has a stop must come before
                                // it; calculateDuration returns null when a value cannot be
                                // parsed, hence the null check.
                                String endTime = serviceDocData.tasks.get(retryCount).endTime;
                                timeArr = calculateDuration(startTime, endTime, defaultStartFlag);
                                if (timeArr != null && timeArr.equalsIgnoreCase("0")) {
                                    showTimePicker(hourOfDay, minutes);
                                    dialogHelper.showTitledAlert(ServiceDocumentationAddEditActivity.this,
                                            getString(R.string.alert_title),
                                            "End time should be greater than start Time");
                                    return;
                                }
                            }

                            // isModified marks the row as changed for the later save. Appending
                            // adds a new running row and swaps Start for Stop; editing only
                            // replaces the start of the retryCount row.
                            if (isAddMode) {
                                DurationDetail durationDetail = new DurationDetail();
                                durationDetail.startTime = startTime;
                                durationDetail.isModified = true;
                                if (isAppendMode) {
                                    // Add as new duration
                                    serviceDocData.tasks.add(durationDetail);
                                } else {
                                    // Update start time of existing duration
                                    serviceDocData.tasks.get(retryCount).startTime = startTime;
                                    serviceDocData.tasks.get(retryCount).isModified = true;
                                }
                                if (isAppendMode) {
                                    showStopState();
                                }
                            } else {
                                // A stop closes the last row when appending and then offers Start
                                // again; when editing it replaces the retryCount row's stop.
                                int lastDurationIndex = serviceDocData.tasks.size() - 1;
                                if (isAppendMode) {
                                    serviceDocData.tasks.get(lastDurationIndex).endTime = startTime;
                                    serviceDocData.tasks.get(lastDurationIndex).isModified = true;
                                } else {
                                    serviceDocData.tasks.get(retryCount).endTime = startTime;
                                    serviceDocData.tasks.get(retryCount).isModified = true;
                                }
                                if (isAppendMode) {
                                    showStartState();
                                }
                            }

                            // Update the UI
                            if (attendeeAdapter2 != null) {
                                // The duration adapter is created on the first row and reused
                                // after that.
                                durationList.setVisibility(View.VISIBLE);
                                emptyDurationText.setVisibility(View.GONE);
                                attendeeAdapter2.updateDurations(serviceDocData.tasks);
                            } else {
                                durationList.setVisibility(View.VISIBLE);
                                emptyDurationText.setVisibility(View.GONE);
                                attendeeAdapter2 = new AttendeeAdapter2(serviceDocData.tasks);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ServiceDocumentationAddEditActivity.this);
                                durationList.setLayoutManager(mLayoutManager);
                                durationList.setAdapter(attendeeAdapter2);
                            }
                            // Edits recompute the total from all rows; appends already updated it
                            // through the running total.
                            if (!isAppendMode) {
                                updateTotalDuration();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                // Cleared once the pick is handled; the early returns above reopen the picker,
                // which sets it again.
                isEdited = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Shows an alert with the given message; on Ok the acknowledgement text is set
     * and the given value is validated
     */
    private void showConfirmAlert(String position, String finalMessage, String editableMessage) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView myMsg = new TextView(this);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setPadding(8, 8, 8, 8);
            myMsg.setText(getString(R.string.alert_title));
            myMsg.setTextSize(20);
            builder.setCancelable(false);
            builder.setCustomTitle(myMsg);
            // Messages are rendered as HTML, so callers may use tags such as <br>.
            builder.setMessage(Html.fromHtml(finalMessage));

            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // By the time Ok is clicked CheckAgreementTask has set agreementChecked, so
                    // the repeated submit passes the agreement check and goes on to the save.
                    ackTextView.setText(position);
                    validateAndSubmit(editableMessage);
                }
            });

            Dialog dialog = builder.show();
            TextView messageText = dialog.findViewById(android.R.id.message);
            // The message view exists only after show(), so it is centred here.
            messageText.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dialog pendingDialog;
    /**
     * Record passed on from the "INDIVIDUAL_LIST" extra to the validation tasks.
     */
    private AddressRecord dataHelper;
    /**
     * parentId of the chosen service type; 1 means an attendee titled Individual is required to
     * save.
     */
    private int attendeeMode = 0;
    /**
     * False until the attendee title spinner's first selection event, which comes from filling the
     * spinner and must not overwrite the name already shown.
     */
    private Boolean spinnerInitialized = false;
    /**
     * sortOrder of the chosen service type; 1 shows the attendee section, and the value is sent as
     * IsAttendeeFlag.
     */
    private int encounterType = 0;
    private RecyclerView attendeeRecyclerView;
    /**
     * Request code for the telehealth summary screen, checked in onActivityResult.
     */
    private int telehealthRequestCode = 1122;

    /**
     * Asks whether to approve despite an empty description; Yes restarts the approval check.
     * isCrossDay, true when the record has a duration list, picks TimeValidationTask over
     * ValidationTask, the same choice approveDocumentation makes.
     */
    private void showApproveConfirmDialog(final String content, final boolean isCrossDay) {
        try {
            dialogVisible = false;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(8, 8, 8, 8);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setCustomTitle(tv);
            alertDialogBuilder.setMessage(Html.fromHtml(content));
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // serviceTypes is the spinner's own list, so the selected position
                            // indexes it directly; an empty list passes null.
                            Lookup selectedService = (serviceTypes != null && !serviceTypes.isEmpty())
                                    ? serviceTypes.get(serviceTypeSpinner.getSelectedItemPosition())
                                    : null;
                            String selDate = dateText.getText().toString();
                            if (isCrossDay) {
                                new TimeValidationTask("APPROVE_CLICK",
                                        selDate, args, serviceDocData.tasks, attendeeIds, selectedService,
                                        dataHelper, ServiceDocumentationAddEditActivity.this,
                                        ServiceDocumentationAddEditActivity.this).execute();
                            } else {
                                new ValidationTask(serviceDocId, selDate,
                                        selectedService, dataHelper, args, serviceDocument, "APPROVE_CLICK",
                                        ServiceDocumentationAddEditActivity.this,
                                        ServiceDocumentationAddEditActivity.this).execute();
                            }
                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.show();
            ((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the attendee at index after the user confirms.
     */
    private void showRemoveAttendeeDialog(final int index) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alertDialogBuilder.setCustomTitle(tv);
            alertDialogBuilder.setMessage("Do you want to remove this attendee?");
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // A positive priority is the attendee's server id, kept so the save
                            // can delete it; attendees with priority 0 are just dropped.
                            if (serviceDocData.notes.get(index).getPriority() > 0) {
                                attendeeIds2.add(serviceDocData.notes.get(index).getPriority());
                            }
                            updateHomeButtonState();
                            // Removing shifts later rows up; notifyDataSetChanged rebinds so the
                            // position tags used by the check and delete buttons match again.
                            serviceDocData.notes.remove(index);
                            attendeeAdapter.notifyDataSetChanged();
                        }
                    });

            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  ENLARGE  PHOTO
    private void showEnlargedPhotoDialog(final AttachmentData attachment) {
        // Shows an attachment's image full screen with its description; the photo bytes must be
        // present, otherwise the decode throws and nothing is shown.
        try {
            final Dialog enlarge_dialog = new Dialog(this, R.style.Theme_NoTitle);
            enlarge_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            enlarge_dialog.setContentView(R.layout.enlarge_photo);
            enlarge_dialog.setCancelable(true);
            ImageView largeImageView = (ImageView) enlarge_dialog.findViewById(R.id.enlarged_ImageView);
            Bitmap bitmap = BitmapFactory.decodeByteArray(attachment.getPhoto(), 0, attachment.getPhoto().length);
            largeImageView.setImageBitmap(bitmap);
            enlarge_dialog.findViewById(R.id.enlarge_backBtn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enlarge_dialog.dismiss();
                        }
                    });

            final TextView view = (TextView) enlarge_dialog.findViewById(R.id.enlargeimageTextView);
            view.setText(attachment.getDocDesc());
            view.setMovementMethod(new ScrollingMovementMethod());
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Works out how many lines fit; when the description has more, the parent is
                    // told not to intercept so the text itself scrolls. Example: 200 px tall, 20
                    // px of padding in all and 30 px lines give 6 visible lines, so a 10-line
                    // description scrolls.
                    int numberOfVisibleLines = (view.getHeight()
                            - view.getTotalPaddingTop() - view.getTotalPaddingBottom())
                            / view.getLineHeight();

                    if (numberOfVisibleLines != view.getLineCount()) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false leaves the touch to the TextView's own scrolling.
                    return false;
                }
            });

            enlarge_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes sends UnapproveTask with versionNumber, the record id.
     */
    private void showUnapproveDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(8, 8, 8, 8);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setCustomTitle(tv);
            alertDialogBuilder.setMessage(Html.fromHtml("Are you wish to unapprove this service documentation?"));
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            new UnapproveTask(serviceDocument.versionNumber,
                                    ServiceDocumentationAddEditActivity.this).execute();
                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.show();
            ((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a message with a single Ok. isApprove marks a server warning (level 2) after which
     * approval still goes ahead: a locked record that is not editable first asks for a signed
     * document, any other runs ApproveTask.
     */
    private void showApprovalResultDialog(String displayMessage, final boolean isApprove) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(8, 8, 8, 8);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setCustomTitle(tv);
            alertDialogBuilder.setMessage(Html.fromHtml(displayMessage));
            alertDialogBuilder.setNegativeButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            if (isApprove) {
                                if (!isEditable && serviceDocData.locked) {
                                    showAttachSignedDocDialog();
                                } else {
                                    new ApproveTask(brokerServiceLogId,
                                            ServiceDocumentationAddEditActivity.this).execute();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.show();
            ((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an attendee (isNew, row unused) or edits the one at row; Done writes into
     * serviceDocData.notes and refreshes the list.
     */
    private void showAttendeeDialog(final int row, final  boolean isNew) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.servicedoc_attendeedialog);
        dialog.setCancelable(false);
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.servicedoc_attendedcheckbox);
        Button button = (Button) dialog.findViewById(R.id.attendeedone_button);
        Button button2 = (Button) dialog.findViewById(R.id.attendeecancel_button);


        // Reset so the selection event raised by filling the title spinner below is skipped.
        spinnerInitialized = false;
        final EditText otherText = (EditText) dialog.findViewById(R.id.othertitle_edittext);
        Spinner titlespinner =(Spinner) dialog.findViewById(R.id.attendeetitle_spinner);
        final EditText editText = (EditText) dialog.findViewById(R.id.servicedoc_attendname_edittext);
        try {

            // Names and other titles reject angle brackets and whatever NoSpecialCharFilter
            // blocks, since they end up in the save XML.
            InputFilter[] filters = new InputFilter[]{
                    createAngleBracketFilter(), new NoSpecialCharFilter()};
            editText.setFilters(filters);
            otherText.setFilters(filters);

            LabelInfo item = new LabelInfo();
            if (isNew == false){
                item = serviceDocData.notes.get(row);
                editText.setText(item.getSubtitle());
                // The stored title goes into notes, which the spinner lookup below and the spinner
                // listener both read.
                notes = item.getTitle();
                checkBox.setChecked(item.isEnabled());
                if (notes.equalsIgnoreCase("Other")) {
                    otherText.setVisibility(View.VISIBLE);
                    otherText.setText(item.getSummary());
                    otherText.setSelection(item.getSummary().length());
                } else {
                    otherText.setVisibility(View.GONE);
                    otherText.setText("");
                }
            }else{
                // A new attendee needs the placeholder "Select" with amount -1 at the top of the
                // titles; it is inserted when the first row is not already that placeholder.
                if (clientInfo.remarks == null || clientInfo.remarks.get(0).getAmount() !=-1) {
                    Line titleLine = new Line();
                    titleLine.setLabel("Select");
                    titleLine.setAmount(-1);
                    clientInfo.remarks.add(0, titleLine);
                }
            }


            titlespinner.setAdapter(new MeetingAttendeeAdapter());
            if (!isNew) {
                // falls back to the first entry when the saved title is not in the list
                int indexOfAttendeeType = 0;
                if (clientInfo.remarks != null && clientInfo.remarks.size() > 0) {
                    for (int i = 0; i < clientInfo.remarks.size(); i++) {
                        // Finds the saved title by name, ignoring case.
                        if (notes.equalsIgnoreCase(clientInfo.remarks.get(i).getLabel())) {
                            indexOfAttendeeType = i;
                            break;
                        }
                    }
                }
                if (indexOfAttendeeType != -1) {
                    titlespinner.setSelection(indexOfAttendeeType);
                }
            }
            if (isReadOnly) {
                editText.setClickable(false);
                editText.setEnabled(false);
                otherText.setClickable(false);
                checkBox.setClickable(false);
                titlespinner.setClickable(false);
                titlespinner.setEnabled(false);
                button.setVisibility(View.GONE);
            } else {
                editText.setEnabled(true);
                editText.setClickable(true);
                otherText.setClickable(true);
                checkBox.setClickable(true);
                titlespinner.setClickable(true);
                titlespinner.setEnabled(true);
                button.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Done requires a name, a real title (the -1 placeholder is refused) and, for "Other", an
        // other title.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String name = editText.getText().toString();
                    updateHomeButtonState();
                    if (name.trim().length() > 0) {
                        String otherTitle = otherText.getText().toString();
                        Line selectedTitle = (Line) titlespinner.getSelectedItem();
                        if (selectedTitle.getAmount() == -1) {
                            dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                    "Please select an attendee title");
                            return;
                        } else if (selectedTitle.getLabel ().equalsIgnoreCase("Other") && (otherTitle == null || otherTitle.isEmpty())) {
                            dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                    "Please enter an other title");
                            return;
                        }

                        // A new attendee is compared with every row, an edited one with every row
                        // except its own; isDuplicateService defines the match.
                        boolean isDuplicateAttendee1 = (isNew) ? isDuplicateService(name, selectedTitle.getLabel(), otherText.getText().toString().trim(), true, 0) :
                                isDuplicateService(name, selectedTitle.getLabel(), otherText.getText().toString().trim(), false, row);
                        boolean isDuplicateOtherTitle = false;
                        // An other title must also be unique among the other rows; for a new
                        // attendee row is -1, so no row is skipped.
                        if (!isDuplicateAttendee1 && otherText.isShown()) {
                            isDuplicateOtherTitle = isDuplicateAttendee(otherText.getText().toString().trim(), row);
                        }
                        if (isDuplicateAttendee1) {
                            dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                    "Attendee already exist");
                            return;
                        } else if (isDuplicateOtherTitle) {
                            dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                    "Title already exist");
                            return;
                        }
                        attendeeEmptyView.setVisibility(View.GONE);
                        attendeeRecyclerView.setVisibility(View.VISIBLE);
                        boolean chkSelected = checkBox.isChecked();

                        LabelInfo labelItem = new LabelInfo();
                        labelItem.setSubtitle(name);
                        labelItem.setTitle(selectedTitle.getLabel());
                        // The title's amount is saved as MeetingAttendeeTypeID; the other title is
                        // kept only for "Other".
                        labelItem.setSequence(selectedTitle.getAmount());
                        labelItem.setSummary(selectedTitle.getLabel().equalsIgnoreCase("Other") ?
                                otherText.getText().toString() : "");
                        labelItem.setEnabled(checkBox.isChecked());
                        // A new attendee gets priority 0, which the save sends as a new attendee
                        // id; an edited attendee keeps its server id.
                        if (isNew) {
                            labelItem.setPriority(0);
                            serviceDocData.notes.add(labelItem);
                        } else {
                            labelItem.setPriority(serviceDocData.notes.get(row).getPriority());
                            serviceDocData.notes.set(row, labelItem);
                        }

                        if(attendeeAdapter == null){
                            attendeeAdapter = new AttendeeAdapter(serviceDocData.notes);
                            attendeeRecyclerView.setAdapter(attendeeAdapter);
                        }else{
                            attendeeAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // Hides the keyboard after closing; when the name field still has
                            // focus the keyboard is toggled instead.
                            if(editText.isFocused()) {
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }else{
                                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                        }
                    } else {
                        editText.setError("Add Name");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Later selections prefill the name: "individual" uses the client's name (args.title),
        // "broker" the signed-in user's name, anything else clears it; "Other" also shows the
        // other-title field.
        titlespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {

                    Line selectedTypeOfService = (Line) titlespinner.getAdapter().getItem(position);
                    notes = selectedTypeOfService.getLabel();

                    if (spinnerInitialized) {
                        String get = (notes.equalsIgnoreCase("individual")) ?
                                args.title : (notes.equalsIgnoreCase("broker")) ?
                                ((GlobalData) getApplicationContext()).getUserInfo().userName : "";
                        editText.setText(get);
                        if (notes.equalsIgnoreCase("Other")) {
                            otherText.setVisibility(View.VISIBLE);
                        } else {
                            otherText.setVisibility(View.GONE);
                        }
                    }
                    // From here on selections are treated as the user's.
                    spinnerInitialized = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        try {
            String text = editText.getText().toString();
            // Moves the cursor to the end of a prefilled name.
            if (text != null && !text.isEmpty()) {
                editText.setSelection(text.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    // ======================== CONFIRM ACTION DIALOG ========================

    /**
     * Shows a Yes/No confirmation dialog. On "Yes" an "APPROVE_CLICK" action is
     * approved; any other action is checked for enrolment and agreement first.
     */
    private void showConfirmActionDialog(final String content, final String action) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(8, 8, 8, 8);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setCustomTitle(tv);
            alertDialogBuilder.setMessage(Html.fromHtml(content));
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (action.equalsIgnoreCase("APPROVE_CLICK")) {
                                if (!isEditable && serviceDocData.locked) {
                                    showAttachSignedDocDialog();
                                } else {
                                    new ApproveTask(brokerServiceLogId,
                                            ServiceDocumentationAddEditActivity.this).execute();
                                }
                            } else {
                                // width and key of 0 mean the client is not enrolled (no therapy
                                // or site id).
                                if (args.width == 0 || args.key == 0) {
                                    showApprovalResultDialog("Individual has not enrolled in the program", false);
                                } else if (serviceDocData == null || serviceDocData.draft) {
                                    new CheckAgreementTask(action).execute();
                                } else {
                                    showApprovalResultDialog("Agreement not approved", false);
                                }
                            }
                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.show();
            ((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======================== HELPER ========================



    private void addDefaultAttendeeTitle() {
        try {
            // Puts "Select" with code 0 at the top of clientInfo.details, the list that later
            // fills the location spinner, so a fresh form starts with no location chosen.
            KeyValue3 defaultTitle = new KeyValue3();
            defaultTitle.code = 0;
            defaultTitle.name = "Select";
            defaultTitle.value = "";
            clientInfo.details.add(0, defaultTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Free text for the "Other" location, or the client's address shown read-only for
     * "Individual's Home"; sent as ServiceLocation.
     */
    private EditText locationEditText;
    private ImageView commentIcon;
    private TextView backButtonView;

    public static int REQUEST_CODE = 1111;
    /**
     * Service ids queued for deletion when the date of an existing record changes; OfflineSaveTask
     * adds them to DelBrokerServiceList.
     */
    private ArrayList<Integer> deletedServiceIds;
    private Dialog dialog;
    private ViewGroup containerLayout;
    /**
     * Container whose visibility is turned on once a record has loaded.
     */
    private RelativeLayout attachmentsContainer;
    /**
     * Attendee section, shown only for service types with sortOrder 1.
     */
    private RelativeLayout attendeeLayout;
    private ImageButton addButton4;

    // Keeps the time part of each start/stop value and puts the chosen date in front of it.
    private void applyDateToEntries() {
        try {
            for (DurationDetail item : serviceDocData.tasks) {
                if (item.startTime != null && !item.startTime.isEmpty()) {
                    String td = item.startTime;
                    // The time part starts at the first space and keeps it: "03-07-yyyy 09:05 PM"
                    // keeps " 09:05 PM" behind the new date. A value without a space makes
                    // substring throw, and the remaining rows keep their old date.
                    int index = td.indexOf(" ");
                    String currentTime = td.substring(index);
                    item.startTime = dateText.getText().toString() + currentTime;
                }
                if (item.endTime != null && !item.endTime.isEmpty()) {
                    String td = item.endTime;
                    int index = td.indexOf(" ");
                    String currentTime = td.substring(index);
                    item.endTime = dateText.getText().toString() + currentTime;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts an inactive "Select" service type with id 0 at the top of clientInfo.lines; being
     * inactive, it does not trigger the service selection check.
     */
    private void addDefaultServiceType() {
        try {
            Lookup def = new Lookup();
            def.active = false;
            def.code = "false";
            def.name = "Select";
            def.id = 0;
            clientInfo.lines.add(0, def);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers Start because no row is running; showStopState does the reverse, so one of the two
     * buttons is visible after either call.
     */
    private void showStartState() {
        addAttachmentButton2.setVisibility(View.VISIBLE);
        addButton2.setVisibility(View.GONE);
    }

    /**
     * The delete view carries the AttachmentData as its tag and the row view under
     * R.string.tagposition.
     */
    private void confirmDeleteAttachment(final View view) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ServiceDocumentationAddEditActivity.this, 3);
            TextView titleView = new TextView(ServiceDocumentationAddEditActivity.this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20f);
            alertDialogBuilder.setCustomTitle(titleView);
            alertDialogBuilder.setMessage("Are you sure to delete the selected attachment?");
            alertDialogBuilder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                AttachmentData data = (AttachmentData) view.getTag();
                                serviceDocData.attachments.remove(data);
                                View tag1 = (View) view.getTag(R.string.tagposition);
                                container.removeView(tag1);
                                // After removal the second child is the first row below the
                                // header, so its divider is hidden.
                                if (container.getChildCount() > 1) {
                                    View child = container.getChildAt(1);
                                    View view = child.findViewById(R.id.mileage_photo_dividerView);
                                    view.setVisibility(View.INVISIBLE);
                                }
                                // attachmentsHeader is the "no records" text, shown again when the
                                // last attachment goes.
                                if (serviceDocData != null && serviceDocData.attachments.size() == 0) {
                                    attachmentsHeader.setVisibility(View.VISIBLE);
                                }
                                // Only attachments already on the server (id above 0) need a
                                // delete request and mark the form changed; unsaved ones are just
                                // dropped.
                                if (data.getDocumentNoteID() > 0) {
                                    deletedNoteIds.add(data.getDocumentNoteID());
                                    updateHomeButtonState();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showStopState() {
        addAttachmentButton2.setVisibility(View.GONE);
        addButton2.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the date and the duration text to the caller: result 2 after a delete, 1 otherwise.
     */
    private void finishWithResult(boolean c) {
        try {
            final String mdate = dateText.getText().toString().trim();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("DateRange", mdate);
            returnIntent.putExtra("totalhours", durationLabel.getText().toString());
            if (c) {
                setResult(2, returnIntent);
            } else {
                setResult(1, returnIntent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the description against clientInfo.getCount(). With 0, an empty description asks for
     * confirmation (that dialog carries on with the approval) and returns false; otherwise a
     * description shorter than the minimum is refused, e.g. 15 characters against a minimum of 20.
     * c is passed on as isCrossDay.
     */
    private boolean validateApproval(boolean c) {
        try {
            String serviceDesc = descriptionText.getText().toString();
            if (clientInfo != null) {
                if (clientInfo.getCount() == 0) {
                    if (serviceDesc == null || serviceDesc.isEmpty()) {
                        String str = "Missing description of services. " +
                                "Are you sure you want to approve this Service Documentation? ";
                        showApproveConfirmDialog(str, c);
                        return false;
                    }
                } else {
                    if (serviceDesc == null || serviceDesc.isEmpty()) {
                        String str = "To approve this documentation, a minimum of "
                                + String.valueOf(clientInfo.getCount())
                                + " characters is required in the 'Description of Services' field";
                        showApprovalResultDialog(str, false);
                        return false;
                    } else {
                        if (serviceDesc.length() < clientInfo.getCount()) {
                            String str = "To approve this documentation, a minimum of "
                                    + String.valueOf(clientInfo.getCount())
                                    + " characters is required in the 'Description of Services' field";
                            showApprovalResultDialog(str, false);
                            return false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // True also when clientInfo is missing or a check throws.
        return true;
    }

    /**
     * Takes the new date: re-dates every row, marks the form changed and sets agreementChecked so
     * the agreement warning is not raised for it. For an existing record the currently linked
     * service ids (tagIds) are queued for deletion. When c is true the record is reloaded for the
     * new date, keeping the attendees already on screen.
     */
    private void populateFields(String dt, boolean c) {
        try {
            dateText.setText(dt);
            if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                applyDateToEntries();
            }
            updateHomeButtonState();
            agreementChecked = true;
            if (!args.enabled && serviceDocData != null && serviceDocData.tagIds != null && serviceDocData.tagIds.size() > 0) {
                deletedServiceIds.addAll(serviceDocData.tagIds);
            }
            if (c) {
                new LoadServiceDocTask(true).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the screen's views and wires Save, Approve and the add-attendee button.
     */
    private void bindViews() {
        try {
            dateText = (TextView) findViewById(R.id.datechosen_textview);
            descriptionText = (TextView) findViewById(R.id.description_textview);
            addButton = (ImageButton) findViewById(R.id.servicedoc_ConnectionImageButton);
            serviceTypeSpinner = (Spinner) findViewById(R.id.servicetype_spinner);
            locationSpinner = (Spinner) findViewById(R.id.location_spinner);
            attachmentsList = (RecyclerView) findViewById(R.id.services_recycler);
            clientNameView = (TextView) findViewById(R.id.duration_label);
            locationLabel = (TextView) findViewById(R.id.otherlocation_textview);
            locationEditText = (EditText) findViewById(R.id.otherlocation_edittext);
            acknowledgeCheck = (CheckBox) findViewById(R.id.allservice_checkbox);
            addAttachmentButton2 = (ImageButton) findViewById(R.id.startbutton);
            addButton2 = (ImageButton) findViewById(R.id.stopbutton);
            durationLabel = (TextView) findViewById(R.id.totalduration_textview);
            detailsLayout = (LinearLayout) findViewById(R.id.statuslayouttohide);
            addButton3 = (ImageButton) findViewById(R.id.servicedocDelete);
            backButtonView = (TextView) findViewById(R.id.servicedoc_savebutton);
            homeButton = (ImageButton) findViewById(R.id.logout_HomeButton);
            docStatusImage = (ImageView) findViewById(R.id.docstatus_imageView);
            headerView = (TextView) findViewById(R.id.docstatus_textview);
            approverText = (TextView) findViewById(R.id.docapprovedby_textview);
            primaryText = (TextView) findViewById(R.id.ind_reviewstatus);
            dateView = (TextView) findViewById(R.id.ind_reviewedby_textview);
            cameraButton = (ImageButton) findViewById(R.id.datepick_imagebutton);
            emptyDurationText = (TextView) findViewById(R.id.emptyduration_textview);
            ackTextView = (TextView) findViewById(R.id.agreementdate_textview);
            containerLayout = (ViewGroup) findViewById(R.id.rejectedstatus_layout);
            commentText = (TextView) findViewById(R.id.txtRejectedby);
            attachmentsContainer = (RelativeLayout) findViewById(R.id.totalscreenlayout);
            customerNameText = (TextView) findViewById(R.id.username_textview);
            // focusView takes focus after each load so no input field starts focused.
            focusView = customerNameText;
            scrollView = (NestedScrollView) findViewById(R.id.addservicedoc_scroll);
            emptyAttachmentsView = (TextView) findViewById(R.id.emptyservice_textview);
            durationList = (RecyclerView) findViewById(R.id.duration_recycler);
            attendeeRecyclerView = (RecyclerView) findViewById(R.id.servicedoc_attendee_recyclerview);
            attendeeEmptyView = (TextView) findViewById(R.id.attendeeemptyViewTextView);
            attendeeLayout = (RelativeLayout) findViewById(R.id.attendee_relative);
            addButton4 = (ImageButton) findViewById(R.id.attendeeadd_imagebutton);
            commentIcon = (ImageView) findViewById(R.id.staff_acknowledge_imageView);
            approveButton = (Button) findViewById(R.id.document_approveButton);
            container = (ViewGroup) findViewById(R.id.attachmentLinearLayout);
            addAttachmentButton = (ImageButton) findViewById(R.id.imgBtnAddAttachments);
            attachmentsHeader = (TextView) findViewById(R.id.txtNorecords);
            backButtonView.setOnClickListener(this::onSaveButton_Click);
            approveButton.setOnClickListener(this::onApproveButton_Click);
            addButton4.setOnClickListener(v -> showAttendeeDialog(-1, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Approval needs the last stop time to be in the past, a stop on every row and a valid
     * description; then the time validation runs with APPROVE_CLICK.
     */
    private void approveDocumentation() {
        try {
            boolean missingStopTime = false;
            int timeIndex = 0;
            if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                timeIndex = serviceDocData.tasks.size() - 1;
                if (serviceDocData.tasks.get(timeIndex).endTime != null
                        && !serviceDocData.tasks.get(timeIndex).endTime.isEmpty()) {
                    // isAfterNow is true when now is later than the stop; a future or unparsable
                    // stop is refused and shown.
                    if (!isAfterNow(serviceDocData.tasks.get(timeIndex).endTime)) {
                        String str = getString(R.string.aprvstoptimemsg) + " " + serviceDocData.tasks.get(timeIndex).endTime;
                        dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this, str);
                        return;
                    }
                }
            }
            // The spinner position indexes serviceTypes; an empty list passes null.
            Lookup selectedType = null;
            if (serviceTypes != null && !serviceTypes.isEmpty()) {
                int position = serviceTypeSpinner.getSelectedItemPosition();
                selectedType = serviceTypes.get(position);
            }
            String dt = dateText.getText().toString();
            if (serviceDocData != null && serviceDocData.tasks != null) {
                for (DurationDetail detail : serviceDocData.tasks) {
                    if (detail.endTime == null || detail.endTime.isEmpty()) {
                        missingStopTime = true;
                        break;
                    }
                }
                // Any running row blocks approval.
                if (missingStopTime) {
                    dialogHelper.showTitledAlert(ServiceDocumentationAddEditActivity.this,
                            getString(R.string.alert_title), "Please enter stop time");
                    return;
                }
                if (validateApproval(true)) {
                    new TimeValidationTask("APPROVE_CLICK", dt, args, serviceDocData.tasks, attendeeIds, selectedType, dataHelper, this, this).execute();
                }
            } else {
                if (validateApproval(false)) {
                    new ValidationTask(serviceDocId, dt, selectedType, dataHelper, args, serviceDocument, "APPROVE_CLICK", this, this).execute();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * mdate is the attendee name and c says whether the entry is new. For "Other" a match needs
     * the same name and other title, otherwise the same name and title, ignoring case:
     * "ann"/"parent" matches a stored "Ann"/"Parent". The row at position is skipped unless c is
     * true.
     */
    private boolean isDuplicateService(String mdate, String sType, String desc, boolean c, int position) {
        try {
            int i = 0;
            for (LabelInfo info : serviceDocData.notes) {
                if (c || i != position) {
                    if (sType.equalsIgnoreCase("Other")) {
                        if (mdate.equalsIgnoreCase(info.getSubtitle())) {
                            if (desc.equalsIgnoreCase(info.getSummary())) {
                                return true;
                            }
                        }
                    } else {
                        if (mdate.equalsIgnoreCase(info.getSubtitle())) {
                            if (sType.equalsIgnoreCase(info.getTitle())) {
                                return true;
                            }
                        }
                    }
                }
                i++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * True when any row has no stop time yet; false with no record or no rows.
     */
    private boolean hasOpenStopTime() {
        if (serviceDocData != null && serviceDocData.tasks != null) {
            for (DurationDetail detail : serviceDocData.tasks) {
                if (detail.endTime == null || detail.endTime.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only when every service and sub-service is "Selected"; an empty section list counts as
     * all selected. An unselected parent returns at once, while an unselected child only ends that
     * section's inner loop.
     */
    private boolean allOptionsSelected() {
        boolean allSelected = true;
        try {
            for (SectionItem2 item : serviceDocData.sections) {
                if (item.selectionStatus.equalsIgnoreCase("Not Selected")) {
                    return false;
                }
                for (SectionItem2 sub : item.subServices) {
                    if (sub.selectionStatus.equalsIgnoreCase("Not Selected")) {
                        allSelected = false;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return allSelected;
    }

    /**
     * Compares name with the other titles (summary) of every row except position; an empty name is
     * not a duplicate.
     */
    private boolean isDuplicateAttendee(String name, int position) {
        try {
            if (!name.equalsIgnoreCase("")) {
                int index = 0;
                for (LabelInfo info : serviceDocData.notes) {
                    if (position != index) {
                        if (name.equalsIgnoreCase(info.getSummary())) {
                            return true;
                        }
                    }
                    index++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Only a TELEHEALTH record needs a call type in its summary.
     */
    private boolean isTelehealthCallTypeMissing() {
        if (selectedServiceType != null && selectedServiceType.equalsIgnoreCase("TELEHEALTH")) {
            return this.telehealthSummary == null || this.telehealthSummary.getCallType() == null
                    || this.telehealthSummary.getCallType().isEmpty();
        }
        return false;
    }

    /**
     * True when the second MM-dd-yyyy date is strictly later than the first: the 1st then the 2nd
     * of a month gives true, the same day twice gives false. Parse errors give false.
     */
    private Boolean isDateAfter(String startDate, String endDate) throws ParseException {
        try {
            SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            Date d1 = f.parse(startDate);
            Date d2 = f.parse(endDate);

            return d2.compareTo(d1) > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Parses a MM-dd-yyyy hh:mm a value and returns true when the current time is later; a parse
     * error gives false.
     */
    private Boolean isAfterNow(String date) throws ParseException {
        try {
            SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
            Date d1 = f.parse(date);
            String nowDate = dialogHelper.getNowDateTimeAmPm();
            Date d2 = new Date();
            return d2.compareTo(d1) > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Asks whether to save before leaving. YES runs the normal save; NO drops the changes and does
     * op: 1 goes to the home screen, 2 asks to log out, 3 returns to the caller; CANCEL stays.
     */
    private void confirmSave(final int op) {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ServiceDocumentationAddEditActivity.this);
            TextView titleView = new TextView(ServiceDocumentationAddEditActivity.this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20f);
            builder.setCustomTitle(titleView);
            builder.setMessage(getString(R.string.save_confirmation))
                    .setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    onSaveButton_Click(null);
                                }
                            }
                    ).setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            switch (op) {
                                case 1:
                                    Intent intent2 = new Intent(ServiceDocumentationAddEditActivity.this, HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent2);
                                    break;
                                case 2:
                                    dialogHelper.confirmLogout(ServiceDocumentationAddEditActivity.this);
                                    break;
                                case 3:
                                    finishWithResult(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).setNeutralButton("CANCEL",
                    null);

            android.app.AlertDialog d = builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The current month is always allowed. The previous month, including December of last year
     * while it is January, is allowed while today's day of the month is at most getMonthDays():
     * with 5, the 4th still accepts last month and the 6th does not. Other months fail.
     */
    private boolean isWithinAllowedMonth(int selectedDay, int selectedMonth, int selectedYear) {
        try {
            Calendar calendar = Calendar.getInstance();
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            if (selectedYear == calendar.get(Calendar.YEAR)) {
                if (selectedMonth == currentMonth) {
                    return true;
                } else {
                    if (selectedMonth == (currentMonth - 1)) {
                        if ((calendar.get(Calendar.DAY_OF_MONTH) <= (validation.getMonthDays()))) {
                            return true;
                        }
                    }
                }
            } else {
                if (selectedYear == (calendar.get(Calendar.YEAR) - 1)) {
                    if (selectedMonth == 12) {
                        if (currentMonth == 1) {
                            if ((calendar.get(Calendar.DAY_OF_MONTH) <= (validation.getMonthDays()))) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Parses MM-dd-yyyy in the default locale; returns null if the text does not parse.
     */
    private Date parseDate(String date) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
        Date d = null;
        try {
            d = f.parse(date);
            System.out.println(d);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * Keeps only the time: "03-07-yyyy 09:05 PM" gives "09:05 PM"; slashes in the date are
     * accepted.
     */
    private String toTimeOnly(String dateTime) {
        String converted = dateTime.replace("/", "-");
        DateFormat f1 = new SimpleDateFormat("MM-dd-yyyy hh:mm a",Locale.US);
        DateFormat f2 = new SimpleDateFormat("hh:mm a");
        Date d = null;
        try {
            d = f1.parse(converted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return f2.format(d);
    }

    /**
     * Saved state: Save greyed and not clickable, Home active. Back, home and logout read Save's
     * clickability to decide whether to ask about unsaved changes.
     */
    private void updateSaveButtonState() {
        try {
            backButtonView.setTextColor(Color.parseColor("#AAA8A8"));
            homeButton.setBackgroundResource(R.drawable.ic_home_new);
            backButtonView.setClickable(false);
            homeButton.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rejection comments longer than this are cut and given a "View More" link.
     */
    private int maxDescriptionLength = 100;

    /**
     * Filter that drops an insertion when its whole text is "<", ">" or "<>", which covers typing
     * either character.
     */
    private InputFilter createAngleBracketFilter() {
        InputFilter filter = null;
        try {
            filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source != null && "<>".contains("" + source)) {
                        return ""; // Block '<' and '>'
                    }
                    return null; // Allow all other characters
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Unsaved state: Save blue and clickable, Home disabled; edit handlers call it after each
     * change.
     */
    private void updateHomeButtonState() {
        try {
            backButtonView.setTextColor(Color.parseColor("#007AFF"));  // Blue color
            homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            backButtonView.setClickable(true);
            homeButton.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "0" when end is not after start. Otherwise, with accumulate, the range is added to
     * the running total in serviceDocId and the total is formatted; without it an empty string
     * comes back. A parse error returns null. Example: from 0, 09:00–10:30 adds 5,400,000 ms,
     * giving "1 hrs 30 mins" and totalHours "1.30"; then 11:00–11:45 adds 2,700,000, 8,100,000 ms
     * in all, giving "2 hrs 15 mins".
     */
    private String calculateDuration(String start, String end, boolean accumulate) {
        Date startDate = null, endDate = null;
        String durationString = null;
        try {
            try {
                startDate = dialogHelper.parseDateTimeEnglish(start);
                endDate = dialogHelper.parseDateTimeEnglish(end);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long durationMillis = endDate.getTime() - startDate.getTime();
            durationString = "0";
            if (durationMillis <= 0) {
                durationString = "0";
            } else {
                durationString = "";
                totalHours = "0.0";
                if (accumulate) {
                    // Adds this range to the running total and formats the total
                    serviceDocId = serviceDocId + durationMillis;
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(serviceDocId);
                    // Hours are whole hours of the total; minutes are what remains within the last
                    // hour.
                    int totalHour = (int) (TimeUnit.MILLISECONDS.toMinutes(serviceDocId) / 60);
                    int totalMinute = (int) ((seconds % 3600) / 60);
                    durationString = totalHour + " hrs " + totalMinute + " mins";
                    totalHours = totalHour + "." + totalMinute;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationString;
    }

    /**
     * True when any attendee's title is "Individual", ignoring case.
     */
    private boolean hasIndividualParticipant() {
        boolean haveIndividualName = false;
        LabelInfo noteData;
        try {
            for (int i = 0; i < serviceDocData.notes.size(); i++) {
                noteData = serviceDocData.notes.get(i);
                if (noteData.getTitle().equalsIgnoreCase("Individual")) {
                    haveIndividualName = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return haveIndividualName;
    }

    /**
     * Recomputes the total from scratch: the running total restarts at 0 and each complete row
     * adds to it, so the label ends with the grand total. Running rows are skipped; with no
     * complete row the label is set to null and shows nothing.
     */
    private void updateTotalDuration() {
        DurationDetail detail;
        String durationText = null;
        try {
            serviceDocId = 0;
            totalHours = "0.0";
            for (int i = 0; i < serviceDocData.tasks.size(); i++) {
                detail = serviceDocData.tasks.get(i);
                if (detail.startTime != null && !detail.startTime.isEmpty() &&
                        detail.endTime != null && !detail.endTime.isEmpty()) {
                    durationText = calculateDuration(detail.startTime, detail.endTime, accumulateTime);
                }
            }
            durationLabel.setText(durationText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One BrokerImageDelete per removed server attachment; no ids gives an empty list element.
     */
    private String buildImageDeleteXml() {
        String xml = "";
        for (int noteId : deletedNoteIds) {
            xml += "<BrokerImageDelete>" +
                    "<DocumentNoteID>" + noteId + "</DocumentNoteID>" +
                    "</BrokerImageDelete>";
        }
        return "<BrokerImageDeleteList>" + xml + "</BrokerImageDeleteList>";
    }

    /**
     * Only new attachments (DocumentNoteID 0) are uploaded: PDFs use their stored base64 data,
     * images are encoded from their bytes, and the description is escaped.
     */
    private String buildImageDetailXml() {
        String xml = "";
        for (AttachmentData noteData : serviceDocData.attachments) {
            if (noteData.getDocumentNoteID() == 0) {
                String _base64 = "";
                if (noteData.getFileExtension() != null && noteData.getFileExtension().equalsIgnoreCase(".pdf"))
                    _base64 = noteData.getPdfFileData();
                else
                    _base64 = dialogHelper.encodeBytesToBase64(noteData.getPhoto());
                xml += "<BokerImageDetail>" +
                        "<DocumentNoteID>0</DocumentNoteID>" +
                        "<BrokerImage>" + _base64 + "</BrokerImage>" +
                        "<pImageType>" + noteData.getFileExtension() + "</pImageType>" +
                        "<ImageDescription>" + escapeXml(noteData.getDocDesc()) + "</ImageDescription>" +
                        "</BokerImageDetail>";
            }
        }
        return "<BrokerImageDetailList>" + xml + "</BrokerImageDetailList>";
    }

    /**
     * Request naming the server file of an attachment so ServiceDocImageListTask can fetch it.
     */
    private String buildDocumentInputXml(AttachmentData noteData) {
        String xml = "";
        try {
            xml = "<ServiceDocInputParameterList>" +
                    "<ServiceDocInputParameter>" +
                    "<FolderPath>" + noteData.getFolderPath() + "</FolderPath>" +
                    "<ImageURL>" + noteData.getImageURL() + "</ImageURL>" +
                    "<DocumentNoteID>" + noteData.getDocumentNoteID() + "</DocumentNoteID>" +
                    "</ServiceDocInputParameter>" +
                    "</ServiceDocInputParameterList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Serialises telehealthSummary, which must not be null; OfflineSaveTask calls it only for
     * TELEHEALTH records. The delete and attendee lists are always present, empty when there is
     * nothing to send, and the acknowledgement goes as '1' or '0'. The values are inserted without
     * escaping.
     */
    private String buildTeleHealthXml() {
        ServiceDocTelehealthSummary summary = telehealthSummary;
        String xml = "<TeleHealthSummary>" +
                "<ClientServiceGroupTeleHealthID>" + summary.getClientServiceGroupTeleHealthId() + "</ClientServiceGroupTeleHealthID>" +
                "<SessionSuccessful>" + summary.getSessionStatus() + "</SessionSuccessful>" +
                "<SessionStatusComments>" + summary.getComment() + "</SessionStatusComments>" +
                "<FollowupPlans>" + summary.getFollowUpPlans() + "</FollowupPlans>" +
                "<CallFrom>" + summary.getCallFrom() + "</CallFrom>" +
                "<CallTo>" + summary.getCallTo() + "</CallTo>" +
                "<TypeofCall>" + summary.getCallType() + "</TypeofCall>" +
                "<Notes>" + summary.getDescription() + "</Notes>" +
                "<TeleHealthRespiteAck>" + (summary.isTeleHealthRespiteAck() ? '1' : '0') + "</TeleHealthRespiteAck>";

        String deleteAttendeeXml = "";
        if (summary.getDeleteAttendeeArrayList() != null) {
            for (int i = 0; i < telehealthSummary.getDeleteAttendeeArrayList().size(); i++) {
                ServiceDocTeleHealthAttendee attendee = telehealthSummary.getDeleteAttendeeArrayList().get(i);
                deleteAttendeeXml += "<TeleHealthAttendeeDelete>" +
                        "<ClientServiceGroupSigID>" + attendee.getClientServiceGroupSigId() + "</ClientServiceGroupSigID>" +
                        "</TeleHealthAttendeeDelete>";
            }
        }
        deleteAttendeeXml = "<TeleHealthAttendeeDeleteList>" + deleteAttendeeXml + "</TeleHealthAttendeeDeleteList>";

        String attendeeXml = "";
        if (summary.getAttendeeArrayList() != null) {
            for (int i = 0; i < summary.getAttendeeArrayList().size(); i++) {
                ServiceDocTeleHealthAttendee attendee = summary.getAttendeeArrayList().get(i);
                attendeeXml = attendeeXml +
                        "<TeleHealthAttendee>" +
                        "<ClientServiceGroupSigID>" + attendee.getClientServiceGroupSigId() + "</ClientServiceGroupSigID>" +
                        "<Title>" + attendee.getTitle() + "</Title>" +
                        "<Usertype>" + attendee.getRelationship() + "</Usertype>" +
                        "<SignedBy>" + attendee.getName() + "</SignedBy>" +
                        "</TeleHealthAttendee>";
            }
        }
        attendeeXml = "<TeleHealthAttendeeList>" + attendeeXml + "</TeleHealthAttendeeList>";
        xml = xml + deleteAttendeeXml + attendeeXml + "</TeleHealthSummary>";
        xml = "<TeleHealthSummaryList>" + xml + "</TeleHealthSummaryList>";
        return xml;
    }

    /**
     * Returns false, after warning, when sections exist, title is set, the check has not yet run
     * (or ignoreCache is set) and footer is a later day than title. With an action the warning's
     * Ok resubmits that action; without one the agreement text is shown and Save is enabled so the
     * changed link gets saved. A parse error counts as valid.
     */
    private boolean validateAgreement(String action, boolean ignoreCache) {
        String errorMsg = null;
        try {
            if (serviceDocData.sections != null && !serviceDocData.sections.isEmpty() &&
                    serviceDocData.sections != null && !serviceDocData.sections.isEmpty() &&
                    serviceDocData.title != null && !serviceDocData.title.equalsIgnoreCase("") &&
                    (!agreementChecked || ignoreCache) && isDateAfter(serviceDocData.title, serviceDocData.footer)) {
                errorMsg = "Invalid agreement was associated with this service documentation, now this service documentation updated";
                if (action != null)
                    showConfirmAlert(serviceDocData.subtitle, errorMsg, action);
                else {
                    ackTextView.setText(serviceDocData.subtitle);
                    showApprovalResultDialog(errorMsg, false);
                    updateHomeButtonState();
                }
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True when any top-level service is "Selected"; this test is case-sensitive, unlike most
     * other status checks here.
     */
    private boolean hasSelectedService() {
        boolean selected = false;
        try {
            for (SectionItem2 section : serviceDocData.sections) {
                if (section.selectionStatus.equals("Selected")) {
                    selected = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selected;
    }

    private boolean isNotBefore(Date origin, Date target) {
        return origin.compareTo(target) >= 0;
    }

    /**
     * Static, so it builds its own AppUtils for parsing. A value that does not parse leaves a null
     * date and the comparison below throws to the caller.
     */
    public static boolean isDateRangeOverlapping(String start1, String end1, String start2, String end2) {
        Date startDate1 = null, endDate1 = null, startDate2 = null, endDate2 = null;
        AppUtils dialogHelper = new AppUtils();

        try {
            startDate1 = dialogHelper.parseDateTimeEnglish(start1);
            endDate1 = dialogHelper.parseDateTimeEnglish(end1);
            startDate2 = dialogHelper.parseDateTimeEnglish(start2);
            endDate2 = dialogHelper.parseDateTimeEnglish(end2);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Equal starts overlap; ranges that only touch at an edge do not
        if (startDate1.equals(startDate2)) {
            return true;
        }
        if (startDate2.equals(endDate1) || endDate2.equals(startDate1)) {
            return false;
        }
        // Otherwise the closed ranges overlap when neither starts after the other ends:
        // 09:00–10:00 against 09:30–11:00 overlaps, against 10:15–11:00 it does not.
        return !startDate1.after(endDate2) && !startDate2.after(endDate1);
    }

    /**
     * With start and end the date must lie between them inclusive; with only a start it must be on
     * or after it; with no start the result is false.
     */
    private boolean isWithinDateRange(String dateString, String start, String end) {
        boolean isValid = false;
        try {
            Date target = parseDate(dateString);
            if (start != null && !start.equalsIgnoreCase("") && end != null && !end.equalsIgnoreCase("")) {
                isValid = isBetween(target, parseDate(start), parseDate(end));
            }
            if (start != null && !start.equalsIgnoreCase("") && (end == null || end.equalsIgnoreCase(""))) {
                isValid = isNotBefore(target, parseDate(start));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Dialog for attaching a signed document before a locked record is approved. Attach opens the
     * picker for the record's attachments, delete resets the dialog, and Done uploads the
     * attachment held in its tag through AttachmentUploadTask, which approves on success.
     */
    private void showAttachSignedDocDialog() {
        try {
            alertDialog = new Dialog(this);
            alertDialog.requestWindowFeature(1);
            alertDialog.setContentView(R.layout.servicedoc_attachsigneddoc_dialog);

            // The dialog takes 80% of the screen width.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            if (width > 0) {
                alertDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            alertDialog.setCancelable(false);
            ((TextView) alertDialog.findViewById(R.id.commentsCancelButton))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
            ((ImageButton) alertDialog.findViewById(R.id.attach_button))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPickerDialog(serviceDocData.attachments, false);
                        }
                    });

            ((ImageButton) alertDialog.findViewById(R.id.delete_button))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((TextView) alertDialog.findViewById(R.id.documentDoneButton)).setClickable(false);
                            ((TextView) alertDialog.findViewById(R.id.documentDoneButton)).setEnabled(false);
                            ((TextView) alertDialog.findViewById(R.id.signeddoc_DesTextView)).setText("");
                            ((ImageButton) alertDialog.findViewById(R.id.delete_button)).setVisibility(View.GONE);
                            ((ImageButton) alertDialog.findViewById(R.id.attach_button)).setVisibility(View.VISIBLE);
                            ((TextView) alertDialog.findViewById(R.id.documentDoneButton)).setTag(null);
                            ((ImageView) alertDialog.findViewById(R.id.thumpnailImageView)).setVisibility(View.GONE);
                        }

                    });
            ((TextView) alertDialog.findViewById(R.id.documentDoneButton))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AttachmentData data = (AttachmentData) ((TextView) alertDialog.findViewById(R.id.documentDoneButton)).getTag();
                            new AttachmentUploadTask(data).execute();
                            alertDialog.dismiss();
                        }

                    });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks the date, service, location, duration and attendee controls for a new record.
     */
    private void enableControls()
    {
        try
        {
            cameraButton.setClickable(true);
            acknowledgeCheck.setClickable(true);
            serviceTypeSpinner.setClickable(true);
            locationSpinner.setClickable(true);
            addAttachmentButton2.setClickable(true);
            addButton2.setClickable(true);
            addButton4.setClickable(true);
            cameraButton.setEnabled(true);
            acknowledgeCheck.setEnabled(true);
            serviceTypeSpinner.setEnabled(true);
            locationSpinner.setEnabled(true);
            addAttachmentButton2.setEnabled(true);
            addButton2.setEnabled(true);
            addButton4.setEnabled(true);

            isReadOnly = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the duration list from serviceDocData.tasks, or shows the empty text when there are
     * none.
     */
    private void updateImageList() {
        try {
            if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                this.attendeeAdapter2 = new AttendeeAdapter2(serviceDocData.tasks);
                RecyclerView recyclerView = this.durationList;
                recyclerView.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(attendeeAdapter2);
                this.emptyDurationText.setVisibility(View.GONE);
            } else {
                this.durationList.setVisibility(View.GONE);
                this.emptyDurationText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Success continues: APPROVE_CLICK approves (asking for a signed document when locked and not
     * editable), other modes go to CheckAgreementTask. Level 1 asks the user to confirm, level 2
     * warns and then approves, anything else only shows the message.
     */
    @Override
    public void onValidationResult(ServiceResult result, String mode) {
        try {
            if (result.getName().equalsIgnoreCase("Success")) {
                if (mode.equalsIgnoreCase("APPROVE_CLICK")) {
                    if (!isEditable && serviceDocData.locked) {
                        showAttachSignedDocDialog();
                    } else {
                        new ApproveTask(brokerServiceLogId, this).execute();
                    }
                } else {
                    new CheckAgreementTask(mode).execute();
                }
            } else if (result.getLevel() == 1) {
                showConfirmActionDialog(result.getCategory(), mode);
            } else if (result.getLevel() == 2) {
                showApprovalResultDialog(result.getCategory(), true);
            } else {
                showApprovalResultDialog(result.getCategory(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The month arrives 1-based and the picker wants it 0-based; the max date keeps future days
     * out.
     */
    void showDatePicker(String month, String day, String year) {
        try {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, this.dateSetListener,
                    Integer.parseInt(year),
                    Integer.parseInt(month) - 1,
                    Integer.parseInt(day));
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate((new Date()).getTime());
            datePickerDialog.setCancelable(false);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private AttachmentsAdapter attachmentsAdapter;
    /**
     * Agreement instance id sent with each save; each load refreshes it.
     */
    private int sdsAgreementInstanceId = 0;
    private int savedSessionType = 0;

    /**
     * The tag is the row position set when the attendee row was bound.
     */
    public void onAttendee_DeleteClick(View view) {
        try {
            if (!isReadOnly) {
                int index = (int) view.getTag();
                showRemoveAttendeeDialog(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A clickable Save button means unsaved changes, so the user is asked first (op 3).
     */
    @Override
    public void onBackPressed() {
        try {
            if (backButtonView.isShown() && backButtonView.isEnabled() && backButtonView.isClickable()) {
                confirmSave(3);
            } else {
                finishWithResult(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locks portrait on phones before the layout is set.
        new AppUtils().lockPortraitIfNotTablet(this);
        super.onCreate(savedInstanceState);
        setContentView(com.talbeno.android.digitalagency.R.layout.servicedocumentation_addedit);
        try {

            // The keyboard does not resize the layout, and it starts hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            bindViews();
            updateSaveButtonState();


            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            attendeeRecyclerView.setLayoutManager(layoutManager);
            // Extras: shared intent data, the date rules and the record passed on to validation.
            args = getIntent().getParcelableExtra("CommonIntentdata");
            deletedNoteIds = new ArrayList<>();
            validation = getIntent().getParcelableExtra("VALIDATION");
            dataHelper = getIntent().getParcelableExtra("INDIVIDUAL_LIST");
            attendeeIds = new ArrayList<>();

            editTextPadding = (int) getResources().getDimension(com.talbeno.android.digitalagency.R.dimen.edittext_padding);
            checkBoxPadding = (int) getResources().getDimension(com.talbeno.android.digitalagency.R.dimen.checkbox_padding);

            isTablet = getResources().getBoolean(com.talbeno.android.digitalagency.R.bool.isTablet);

            attendanceList = new ServiceDocStore(this);
            deletedServiceIds = new ArrayList<>();
            attendeeIds2 = new ArrayList<>();
            dialogHelper = new AppUtils();

            GlobalData gData = (GlobalData) getApplicationContext();
            UserProfile profile = gData.getUserProfile();

            // the stored session is not from today
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                // runUploadTask is started and the return leaves onCreate, so nothing below,
                // including the first load, runs.
                dialogHelper.runUploadTask(this);
                return;
            }
            dialogHelper.bindServiceRecord(findViewById(com.talbeno.android.digitalagency.R.id.logout_Date), findViewById(com.talbeno.android.digitalagency.R.id.logout_CustomerName),gData.getSessionData());
            customerNameText.setText(args.title);
            serviceTypes = new ArrayList<>();
            locations = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Typing in the other-location field enables Save only once isDirty has been set by a
        // location selection.
        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isDirty) {
                    updateHomeButtonState();
                }

            }
        });

        // A new record starts with an empty header; an existing one replaces it from the extra
        // below.
        serviceDocument = new ServiceForm();


    // enabled in the intent data means a new record.
    boolean isNew = args.enabled;

        try {
            if (isNew) {
                // New record: id 0, no entered-by or status panel, no delete button, and the date
                // from args.url.
                brokerServiceLogId = 0;
                LinearLayout enterByLayout = findViewById(com.talbeno.android.digitalagency.R.id.enteredby_layout);
                enterByLayout.setVisibility(View.GONE);
                dateText.setText(args.url);
                detailsLayout.setVisibility(View.GONE);
                addButton3.setVisibility(View.GONE);
                enableControls();
            } else {
                // Existing record: the header supplies the id, status, agreement instance id and
                // entered-by signature.
                serviceDocument = getIntent().getParcelableExtra("SERVICEDOC_DETAILS");
                brokerServiceLogId = serviceDocument.versionNumber;
                savedSessionType = brokerServiceLogId;
                documentStatus = serviceDocument.notes;
                sdsAgreementInstanceId = serviceDocument.statusCode;
                LinearLayout enterByLayout = findViewById(com.talbeno.android.digitalagency.R.id.enteredby_layout);
                enterByLayout.setVisibility(View.VISIBLE);
                TextView signatureText = findViewById(com.talbeno.android.digitalagency.R.id.enterby_text);
                signatureText.setText(serviceDocument.getSignature());
                isEditable = serviceDocument.getApproved();
                // A record that is not editable is locked with the signed variant, which hides the
                // delete button and locks the services checkbox and spinners.
                if (!isEditable){
                    setReadOnlyMode(true);
                }

                // Approved: the approve button becomes Unapprove, and the delete button and
                // spinner arrows are hidden.
                if (documentStatus != null && documentStatus.toUpperCase().trim().equalsIgnoreCase(getString(com.talbeno.android.digitalagency.R.string.uppercase_approved))) {
                    docStatusImage.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.approved);
                    headerView.setText(documentStatus);
                    approverText.setText(serviceDocument.providerAddress + " " + serviceDocument.providerPhone);
                    isApproved = true;
                    addButton3.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.GONE);
                    findViewById(com.talbeno.android.digitalagency.R.id.servicetype_spinnerdownarrow).setVisibility(View.GONE);
                    findViewById(com.talbeno.android.digitalagency.R.id.loc_spinnerdownarrow).setVisibility(View.GONE);
                    approveButton.setText("Unapprove");
                } else if (documentStatus != null && documentStatus.toUpperCase().trim().equalsIgnoreCase(getString(com.talbeno.android.digitalagency.R.string.uppercase_rejected))) {
                    docStatusImage.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.draft);
                    headerView.setText(documentStatus);
                    containerLayout.setVisibility(View.VISIBLE);
                    String commentStr = serviceDocument.reason;
                    // Long rejection comments show the first 100 characters plus a "View More"
                    // link; the click handler below toggles them.
                    if (commentStr.length() > maxDescriptionLength) {
                        String truncatedDescription = commentStr.substring(0, maxDescriptionLength) + "...";
                        String clickableText = truncatedDescription + "<font color='blue'><small> View More >></small></font>";
                        commentText.setText(Html.fromHtml(clickableText));
                        commentText.setClickable(true);
                    } else {
                        commentText.setText(commentStr);
                    }
                    approverText.setText("");
                    if (isEditable){
                        addButton3.setVisibility(View.VISIBLE);
                    }
                    approveButton.setText("Approve");
                } else  {
                    documentStatus = "Draft";
                    docStatusImage.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.draft);
                    headerView.setText(getString(com.talbeno.android.digitalagency.R.string.draft));
                    approverText.setText("");
                    approveButton.setText("Approve");
                    if (isEditable){
                        addButton3.setVisibility(View.VISIBLE);
                    }
                    containerLayout.setVisibility(View.GONE);
                }
                primaryText.setText(serviceDocument.location);
                dateView.setText(serviceDocument.room);

                // The saved service type and location names are kept here and matched to spinner
                // rows after loading.
                String serviceType = serviceDocument.clientAddress;
                if (serviceType != null && !serviceType.isEmpty()) {
                    selectedServiceType = serviceDocument.clientAddress;
                }

                String locationStr = serviceDocument.clientPhone;
                if (locationStr != null && !locationStr.isEmpty()) {
                    selectedLocation = serviceDocument.clientPhone;
                    if (selectedLocation.equalsIgnoreCase("Other")) {
                        locationEditText.setText(serviceDocument.guardianName);
                    }
                }
                String date = serviceDocument.clientName;

                dateText.setText(date);
                detailsLayout.setVisibility(View.VISIBLE);
                dataLoaded = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

       // Loads the record for both new and existing entries.
       new LoadServiceDocTask().execute(new Void[0]);

        serviceTypeSpinner.setOnItemSelectedListener(this);
        locationSpinner.setOnItemSelectedListener(this);


        // The "all services" checkbox sets every service and sub-service to match it and refreshes
        // the list.
        acknowledgeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (((CheckBox) v).isChecked()) {
                        for (SectionItem2 section : serviceDocData.sections) {
                            section.selectionStatus = "Selected";
                            for (SectionItem2 st : section.subServices) {
                                st.selectionStatus = "Selected";
                            }
                        }
                    } else {
                        for (SectionItem2 section : serviceDocData.sections) {
                            section.selectionStatus = "Not Selected";
                            for (SectionItem2 st : section.subServices) {
                                st.selectionStatus = "Not Selected";
                            }
                        }
                    }
                    // needsRefresh is restored so later parent clicks cascade to their
                    // sub-services again.
                    if (attachmentsAdapter != null) {
                        needsRefresh = true;
                        attachmentsAdapter.notifyDataSetChanged();
                    }
                    updateHomeButtonState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Text ending in ">>" is the shortened form and expands to the full comment with "View
        // Less"; the expanded form is cut back to 100 characters with the link again.
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String currentText = commentText.getText().toString();
                    if (currentText.endsWith(">>")) {
                        String expandedDescription = serviceDocument.reason;
                        String clickableText = expandedDescription + "<font color='blue'><small> View Less</small></font>";
                        commentText.setText(Html.fromHtml(clickableText));
                    } else {
                        if (currentText.length() > maxDescriptionLength) {
                            String truncatedDescription = currentText.substring(0, maxDescriptionLength) + "...";
                            String clickableText = truncatedDescription + "<font color='blue'><small> View More >></small></font>";
                            commentText.setText(Html.fromHtml(clickableText));
                        }
                    }
                    commentText.setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Changing the date needs the network; the picker opens at the current value, whose three
     * parts are month, day and year.
     */
    public void onDatePickerClick(View view){
        try{
            if (!isEditable){
                dialogHelper.showTitledAlert(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), getString(com.talbeno.android.digitalagency.R.string.servicedoc_editblock));
                return;
            }
            if (dialogHelper.isNetworkAvailable(getApplicationContext())) {
                String dateString = dateText.getText().toString().trim();
                String[] dateRangeArray = dateString.split("-");
                String startDate = dateRangeArray[0].trim();
                String endDate = dateRangeArray[1].trim();
                String requiredDate = dateRangeArray[2].trim();

                showDatePicker(startDate, endDate, requiredDate);
            }else{
                dialogHelper.showTitledAlert(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), getString(com.talbeno.android.digitalagency.R.string.no_internetErrorText));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onDescriptionClick(View view) {
        String value = descriptionText.getText().toString();
        showDescriptionDialog(value);
    }

    private void showDescriptionDialog(String value) {
        // The full description is edited in a dialog; a read-only document only shows it.
        final EditText descriptionEdit = new EditText(this);
        descriptionEdit.setText(value);
        descriptionEdit.setEnabled(!isReadOnly);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(descriptionEdit);
        // Only an editable record gets Save, which copies the text back into descriptionText, the
        // field the save reads.
        if (!isReadOnly) {
            builder.setPositiveButton("Save", (d, which) -> descriptionText.setText(descriptionEdit.getText().toString()));
        }
        builder.setNegativeButton("Cancel", null).show();
    }

    // The picker's 24-hour hour for a stored "<date> <hh>:<mm> <AM|PM>" time.
    private static int pickerHour(String[] dateTimeParts) {
        // Example: "09:05 PM" gives 21, "12:10 AM" gives 0 and "12:10 PM" gives 12; the % 12 makes
        // 12 o'clock the zero of each half.
        int hour = Integer.parseInt(dateTimeParts[1].split(":")[0]) % 12;
        return dateTimeParts.length > 2 && dateTimeParts[2].equalsIgnoreCase("PM") ? hour + 12 : hour;
    }

    private void showTimePicker(int hour, int minute) {
        // timeSetListener acts only on results asked for here, so the flag is set first.
        isEdited = true;
        // The picker shows a 12-hour clock.
        new TimePickerDialog(this, timeSetListener, hour, minute, false).show();
    }

    /**
     * Removes the duration row whose position is the view's tag, after the user confirms.
     */
    public void onDurationDeleteClick(View view) {
        final int index = (int) view.getTag();

        try {
            if (!isReadOnly) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                TextView myMsg = new TextView(this);
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg.setText(getString(com.talbeno.android.digitalagency.R.string.alert_title));
                myMsg.setTextSize(20);
                builder.setCustomTitle(myMsg);
                builder.setMessage("Do you want to remove this Duration?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Must run before the removal because it reads the last row; removing a
                        // running last row offers Start again.
                        if (index == serviceDocData.tasks.size() - 1) {
                            handleLastDurationRemoval();
                        }
                        // Rows with a server id are queued in attendeeIds for deletion on save.
                        if (serviceDocData.tasks.get(index).durationId != 0) {
                            attendeeIds.add(serviceDocData.tasks.get(index).durationId);
                        }
                        serviceDocData.tasks.remove(index);
                        if (serviceDocData.tasks.size() > 0) {
                            durationList.setVisibility(View.VISIBLE);
                            emptyDurationText.setVisibility(View.GONE);
                            attendeeAdapter2.updateDurations(serviceDocData.tasks);
                        } else {
                            durationList.setVisibility(View.GONE);
                            emptyDurationText.setVisibility(View.VISIBLE);
                            clientNameView.requestFocus();

                        }
                        updateHomeButtonState();
                        // The total and the Save state are refreshed after any removal.
                        updateTotalDuration();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Editing a stop: isAddMode and isAppendMode are false and retryCount holds the row before the
     * picker opens, as the time listener requires.
     */
    public void onEndTimeEditClick(View view) {
        try {
            if (!isReadOnly) {
                isAppendMode = false;
                isAddMode = false;
                final int position = (int) view.getTag();
                retryCount = position;
                // the stored value is "<date> <hour>:<minute>"
                String[] times = serviceDocData.tasks.get(position).endTime.split(" ");
                String[] timeParts = times[1].split(":");

                int hour = pickerHour(times);
                int minute = Integer.parseInt(timeParts[1]);

                showTimePicker(hour, minute);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            if (backButtonView.isShown() && backButtonView.isEnabled() && backButtonView.isClickable()) {
                confirmSave(1);
            } else {
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the event, then handles whichever spinner raised it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        attendeeIndex++;
        Spinner spinner = (Spinner) parent;
        try {
            if (spinner.getId() == com.talbeno.android.digitalagency.R.id.location_spinner) {
                // "Other" opens the free-text field; during the first two events it is refilled
                // from the saved record, later it is cleared.
                if (locations.get(position).name.trim().equalsIgnoreCase("Other")) {
                    locationLabel.setText("Other Location");
                    locationLabel.setVisibility(View.VISIBLE);
                    locationEditText.setVisibility(View.VISIBLE);
                    if (serviceDocument != null && serviceDocument.guardianName != null && attendeeIndex <= 2) {
                        locationEditText.setText(serviceDocument.guardianName);
                        locationEditText.setSelection(serviceDocument.guardianName.length());
                    } else {
                        locationEditText.setText("");
                    }
                    locationEditText.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.roundedcorner);
                    locationEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
                    locationEditText.setEnabled(true);
                } else if (locations.get(position).name.trim().equalsIgnoreCase("Individual's Home")) {
                    // "Individual's Home" shows the address from the same row of
                    // clientInfo.details, read-only.
                    locationLabel.setVisibility(View.VISIBLE );
                    locationEditText.setVisibility(View.VISIBLE );
                    locationLabel.setText("Address");
                    locationEditText.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.disabled_rounded_corner);
                    locationEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
                    locationEditText.setText("");
                    locationEditText.setEnabled(false);
                    if(clientInfo !=null){
                        if(clientInfo.details!=null){
                            locationEditText.setText(clientInfo.details.get(position).value);
                        }
                    }
                } else {
                    locationEditText.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.rounded_corner);
                    locationEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
                    locationLabel.setVisibility(View.GONE);
                    locationEditText.setVisibility(View.GONE);
                    locationEditText.setText("");
                }
                // The selected name is kept only once referential data is present.
                if (clientInfo != null && clientInfo.details != null) {
                    selectedLocation = args.enabled ? locations.get(position).name : locations.get(position).name;
                }
                isDirty = true;
            }
            if (spinner.getId() == com.talbeno.android.digitalagency.R.id.servicetype_spinner) {
                if (clientInfo != null && clientInfo.lines != null) {
                    selectedServiceType = serviceTypes.get(position).name;
                    // The telehealth panel appears only for a saved record (id above 0) of type
                    // TELEHEALTH.
                    if(brokerServiceLogId>0 && selectedServiceType.equalsIgnoreCase("TELEHEALTH")){
                        LinearLayout linearTelehealth = findViewById(com.talbeno.android.digitalagency.R.id.linearTelehealth);
                        linearTelehealth.setVisibility(View.VISIBLE);
                    }else{
                        LinearLayout linearTelehealth = findViewById(com.talbeno.android.digitalagency.R.id.linearTelehealth);
                        linearTelehealth.setVisibility(View.GONE);
                    }
                    attendeeMode = serviceTypes.get(position).parentId;

                    // sortOrder 1 means the service type records attendees.
                    if(serviceTypes.get(position).sortOrder==1) {
                        encounterType =1;
                        attendeeLayout.setVisibility(View.VISIBLE);

                    } else {
                        encounterType =0;
                        attendeeLayout.setVisibility(View.GONE);
                    }

                }
            }
            // Only user selections, after the two from loading, enable Save.
            if (attendeeIndex > 2) {
                updateHomeButtonState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same unsaved-changes check as back, with op 2.
     */
    public void onLogout_Click(View view) {

        try {
            if (backButtonView.isShown() && backButtonView.isEnabled() && backButtonView.isClickable()) {
                confirmSave(2);
            } else {
                dialogHelper.confirmLogout(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Stops connectivity callbacks while paused; onStart sets up a new receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPhoto_delete_Click(View view) {
        confirmDeleteAttachment(view);
    }

    /**
     * Refusing or cancelling permission request 1 shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coming back to a session that is not from today starts runUploadTask, as onCreate does.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData gData = (GlobalData) getApplicationContext();
            UserProfile profile = gData.getUserProfile();
            if (profile == null || !profile.address.equals(dialogHelper.getTodaySlashDate())) {
                dialogHelper.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this screen as the app's current activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onSaveButton_Click(View view) {
        try {
            validateAndSubmit("SAVE_CLICK");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Yes runs DeleteServiceDocTask, which removes the record on the server or queues the delete.
     */
    public void onServiceDocDeleteClick(View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView myMsg = new TextView(this);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setText(getString(com.talbeno.android.digitalagency.R.string.alert_title));
            myMsg.setTextSize(20);
            builder.setCustomTitle(myMsg);
            builder.setMessage("Are you sure you wish to delete this service documentation?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new DeleteServiceDocTask().execute(new Void[0]);
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private TelehealthCallDialog syncManager;

    public void onServiceDoc_Back_Click(View vv) {

        try {
            if (backButtonView.isShown() && backButtonView.isEnabled() && backButtonView.isClickable()) {
                confirmSave(3);
            } else {
                finishWithResult(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sets the network icon and registers for connectivity changes, handled in
     * onConnectionChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            if (dialogHelper.isNetworkAvailable(getApplicationContext()))
                addButton.setBackgroundResource(R.drawable.ic_wifi_new);
            else
                addButton.setBackgroundResource(R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Start appends a new row: isAppendMode and isAddMode are set before the picker opens at the
     * current time from dialogHelper; the second space-separated part of that time is kept in
     * amPm.
     */
    public void onStartButtonClick(View v) {
        try {
            if (!isEditable) {
                dialogHelper.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.servicedoc_editblock));
                return;
            }
            isAppendMode = true;
            isAddMode = true;
            String timeIntervals[] = dialogHelper.getNowTime().split(":");
            String startTime = dialogHelper.getNowTime().split(" ")[1];
            amPm = startTime;
            showTimePicker(Integer.parseInt(timeIntervals[0]), Integer.parseInt(timeIntervals[1]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Editing a start: isAddMode true, isAppendMode false and retryCount the row, then the picker
     * opens at the stored time.
     */
    public void onStartTimeEditClick(View vBtn) {
        try {
            if (!isReadOnly) {
                isAppendMode = false;
                isAddMode = true;
                int tag = (int) vBtn.getTag();
                retryCount = tag;
                String[] startParts = serviceDocData.tasks.get(tag).startTime.split(" ");
                String timeIntervals[] = startParts[1].split(":");
                showTimePicker(pickerHour(startParts), Integer.parseInt(timeIntervals[1]));
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stop closes the last row: append mode with isAddMode false, and the picker opens at the
     * current time.
     */
    public void onStopButtonClick(View v) {
        try {
            if (!isEditable) {
                dialogHelper.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.servicedoc_editblock));
                return;
            }
            isAppendMode = true;
            isAddMode = false;
            String timeIntervals[] = dialogHelper.getNowTime().split(":");
            showTimePicker(Integer.parseInt(timeIntervals[0]), Integer.parseInt(timeIntervals[1]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a telehealth session for this client and record in BROKER mode; the dialog reports
     * back through the CallDialogListener methods below.
     */
    public void onTeleHealthClick(View v) {
        TelehealthCommonData telehealthCommonData = new TelehealthCommonData();
        telehealthCommonData.setClientIdList(String.valueOf(args.version));
        telehealthCommonData.setSessionIndividualListExists(true);
        telehealthCommonData.setUnstartedIndividualsExists(false);
        telehealthCommonData.setClientServiceGroupID(0);
        telehealthCommonData.setBrokerserviceLogID(serviceDocument.versionNumber);
        telehealthCommonData.setModuleType("BROKER");
        syncManager = new TelehealthCallDialog(ServiceDocumentationAddEditActivity.this, telehealthCommonData);
        syncManager.startSession(null, null, true);
    }

    /**
     * Opens the summary screen with the client's relations, the current summary and whether saving
     * and editing are allowed; the result comes back in onActivityResult.
     */
    public void onTeleHealthSummarylick(View v) {
        try {
            Intent telehealthSummaryIntent = new Intent(ServiceDocumentationAddEditActivity.this, ServiceDocTelehealthSummaryActivity.class);
            telehealthSummaryIntent.putParcelableArrayListExtra("CLIENT_RELATION_LIST", clientInfo.getRelations());
            telehealthSummaryIntent.putExtra("TELEHEALTH_SUMMARY", telehealthSummary);
            telehealthSummaryIntent.putExtra("CommonIntentdata", args);
            telehealthSummaryIntent.putExtra("SAVE_ENABLED", backButtonView.isClickable());
            telehealthSummaryIntent.putExtra("EDITDISABLED", isReadOnly);
            startActivityForResult(telehealthSummaryIntent, telehealthRequestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The summary screen returns the summary it saved with UPDATED 1; the entry keeps it and can be saved.
        if (requestCode == telehealthRequestCode && data != null && data.getIntExtra("UPDATED", 0) == 1) {
            telehealthSummary = data.getParcelableExtra("TELEHEALTH_SUMMARY");
            updateHomeButtonState();
        }
    }

    /**
     * The tag holds the row position; the attendee's present flag follows the checkbox.
     */
    public void on_Attendee_Check_Click(View v) {
        try {
            CheckBox cb = (CheckBox) v;
            int position = Integer.parseInt(v.getTag().toString());
            serviceDocData.notes.get(position).setEnabled(cb.isChecked());
            updateHomeButtonState();
        } catch (Exception e) {
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * The row's tag is the attachment to open.
     */
    public void on_Photorow_Click_(View v) {
        try {
            AttachmentData attachment = (AttachmentData) v.getTag();
            openAttachment(attachment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDocsSaved(boolean result, int recordId) {
        // The queued save of the open record reached the server: keep the server's id and reload it.
        if (result && recordId > 0) {
            brokerServiceLogId = serviceDocument.versionNumber = recordId;
            new LoadServiceDocTask(true).execute();
        }
    }

    /**
     * addButton is the network status icon.
     */
    @Override
    public void onConnectionChanged(Boolean isNetworkAvailable) {
        try {
            if (addButton != null) {
                if (isNetworkAvailable)
                    addButton.setBackgroundResource(R.drawable.ic_wifi_new);
                else
                    addButton.setBackgroundResource(R.drawable.ic_no_wifi_new);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inclusive at both ends.
     */
    boolean isBetween(Date date, Date startDate, Date endDate) {
        return (date.getTime() >= startDate.getTime()) && (date.getTime() <= endDate.getTime());
    }

    /**
     * Local files (getLocalFile 1): a PDF opens from its uri, an image full screen. Server files
     * need the network: a URL ending in "pdf" in any case is downloaded by PdfDownloadTask,
     * anything else is fetched by ServiceDocImageListTask, whose result comes back through the
     * ImageListListener methods below.
     */
    public void openAttachment(AttachmentData attachment) {
        if (attachment == null) return;

        try {
            if (attachment.getLocalFile() == 1) {
                if (attachment.getFileExtension() != null && attachment.getFileExtension().equalsIgnoreCase(".pdf")) {
                    if (attachment.getPdfuri() != null) {
                        String base64Encoded = dialogHelper.encodeUriToBase64(this, attachment.getPdfuri());
                        new PdfViewer(this).openBase64Pdf(base64Encoded);
                    } else if (dialogHelper.isNetworkAvailable(this)) {
                        dialogHelper.showTitledAlert(this, getString(R.string.alert_title), "Unable to view the document");
                    } else {
                        dialogHelper.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.internetError));
                    }
                } else if (attachment.getPhoto() != null) {
                    showEnlargedPhotoDialog(attachment);
                }

            } else if (dialogHelper.isNetworkAvailable(this)) {
                if (attachment.getImageURL() != null && !attachment.getImageURL().equalsIgnoreCase("")) {

                    if (attachment.getImageURL().substring(attachment.getImageURL().length() - 3).trim().toUpperCase().equalsIgnoreCase("PDF")) {
                        new PdfDownloadTask(this, attachment.getDocumentNoteID()).execute();
                    } else {
                        String inputXml = buildDocumentInputXml(attachment);
                        new ServiceDocImageListTask(this, ServiceDocumentationAddEditActivity.this, attachment).execute(inputXml);
                    }
                } else {
                    dialogHelper.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.internetError));
                }
            } else {
                dialogHelper.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.internetError));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a failure message reported through one of the listener interfaces.
     */
    @Override
    public void onFailure(String message) {
        new AppUtils().showCustomDialog(this, message);
    }

    @Override
    public void onCallDetailsReady(TeleHealthCallDetails callDetails) {

    }

    /**
     * Save and approve entry point; action is "SAVE_CLICK", "APPROVE_CLICK" or the action a
     * warning resubmits.
     */
    public void validateAndSubmit(String action) {
        try {
            // The lock date is checked here only when there is no month-days window. A date before
            // it blocks a new record and any existing record that is not rejected; a rejected
            // record is blocked only when its modifier1 date is also before the lock date.
            if (validation != null && validation.getMonthDays() == 0 && validation.getLockDate() != null) {
                String serviceDate = dateText.getText().toString().trim();
                if (!dialogHelper.isDateNotBefore(validation.getLockDate(), serviceDate)) {
                    if (args.enabled) {
                        dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this, getString(R.string.lockeditvalidation_onadd) + " " + validation.getLockDate());
                        return;
                    } else {
                        if (!(documentStatus.toUpperCase().trim().equalsIgnoreCase(getString(R.string.uppercase_rejected)))) {
                            dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this, getString(R.string.lockeditvalidation_onedit) + " " + validation.getLockDate());
                            return;
                        } else {
                            if (serviceDocument != null && (!dialogHelper.isDateNotBefore(validation.getLockDate(), serviceDocument.modifier1))) {
                                dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this, getString(R.string.lockeditvalidation_onedit) + " " + validation.getLockDate());
                                return;
                            }
                        }
                    }

                }
            }
            String anyMissingFields = "";
            int cnt = 0;
            // Attendee, stop time and service checks only run once a service type is chosen
            if (selectedServiceType != null && !selectedServiceType.equalsIgnoreCase("Select")) {
                if (attendeeMode == 1) {
                    if (serviceDocData != null && !hasIndividualParticipant()) {
                        dialogHelper.showCustomDialog(this, getString(R.string.servicedoc_attendeemissing_message));
                        return;
                    }
                }
                // A running row is allowed only when the service date is today; on any other day
                // every row needs a stop time.
                if (!dateText.getText().toString().equalsIgnoreCase(dialogHelper.getTodayDate().replace("/", "-"))) {
                    if (hasOpenStopTime()) {
                        dialogHelper.showTitledAlert(this, getString(R.string.alert_title), "Please enter stop time");
                        return;
                    }
                }
                // An active service type needs at least one service selected; the spinner position
                // indexes clientInfo.lines, the list the spinner shows.
                if (clientInfo.lines != null && !clientInfo.lines.isEmpty()) {
                    try {
                        Lookup serviceType = clientInfo.lines.get(serviceTypeSpinner.getSelectedItemPosition());
                        if (serviceType != null && serviceDocData.sections != null && !serviceDocData.sections.isEmpty() && serviceType.active) {
                            boolean allSelected = false;
                            for (SectionItem2 section : serviceDocData.sections) {
                                if (section.selectionStatus.equalsIgnoreCase("Selected")) {
                                    allSelected = true;
                                    break;
                                }
                            }
                            if (allSelected == false) {
                                cnt = cnt + 1;
                                // Missing fields are numbered in order: no service type and no
                                // rows gives "<br>1.Service Type<br>2.Duration".
                                anyMissingFields = anyMissingFields + "<br>" + cnt + "." + "Service";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                cnt = cnt + 1;
                anyMissingFields = anyMissingFields + "<br>" + cnt + "." + "Service Type";
            }
            if (selectedLocation != null && !selectedLocation.equalsIgnoreCase("Select")) {
                if (selectedLocation != null && selectedLocation.equalsIgnoreCase("Other") && (locationEditText.getText().toString() == null || locationEditText.getText().toString().isEmpty())) {
                    cnt = cnt + 1;
                    anyMissingFields = anyMissingFields + "<br>" + cnt + "." + "Specify Location";
                }
            } else {
                cnt = cnt + 1;
                anyMissingFields = anyMissingFields + "<br>" + cnt + "." + "Specify Location";
            }

            if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {

            } else {
                cnt = cnt + 1;
                anyMissingFields = anyMissingFields + "<br>" + cnt + "." + "Duration";
            }

            if (anyMissingFields != null && anyMissingFields.length() > 0) {
                dialogHelper.showCustomDialog(ServiceDocumentationAddEditActivity.this, "Following fields should not be blank " + anyMissingFields);
                return;
            }

            // Enrolment and agreement are checked before any network work.
            if ((args.width == 0 || args.key == 0)) {
                showApprovalResultDialog("Individual has not enrolled in the program", false);
                return;
            }
            if (serviceDocData != null && !serviceDocData.draft) {
                showApprovalResultDialog("Agreement not approved", false);
                return;
            }

            // Offline, the server validation is skipped and the save goes straight through
            // CheckAgreementTask, to be queued.
            if (dialogHelper.isNetworkAvailable(getApplicationContext()) == false) {
                new CheckAgreementTask(action).execute();
                return;
            }

            Lookup serviceType = null;
            if (serviceTypes != null && !serviceTypes.isEmpty()) {
                int pos = serviceTypeSpinner.getSelectedItemPosition();
                serviceType = serviceTypes.get(pos);
            }

            String serviceDateText = dateText.getText().toString();

            // Online, the rows are checked by TimeValidationTask together with the ids of removed
            // rows.
            if (serviceDocData != null && serviceDocData.tasks != null) {
                new TimeValidationTask(action, serviceDateText, args, serviceDocData.tasks, attendeeIds,
                        serviceType, dataHelper, ServiceDocumentationAddEditActivity.this, ServiceDocumentationAddEditActivity.this).execute();
                return;
            }
            new ValidationTask(serviceDocId, serviceDateText, serviceType, dataHelper, args,
                    serviceDocument, action, ServiceDocumentationAddEditActivity.this, ServiceDocumentationAddEditActivity.this).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Locks the form. With isSigned false the attachment, attendee, date and Start/Stop buttons
     * are disabled too; with true only the delete button is hidden. The services checkbox and
     * spinners are locked in both cases. The step at the end reads the field isSigned, not the
     * parameter, refreshes the services and tells the store the record can no longer be edited.
     */
    public void setReadOnlyMode(boolean isSigned) {
        try {
            if (!isSigned) {
                addAttachmentButton.setClickable(false);
                addButton4.setClickable(false);
                cameraButton.setClickable(false);
                addAttachmentButton2.setClickable(false);
                addButton2.setClickable(false);
                addAttachmentButton.setEnabled(false);
                addButton4.setEnabled(false);
                cameraButton.setEnabled(false);
                addAttachmentButton2.setEnabled(false);
                addButton2.setEnabled(false);
            } else {
                addButton3.setVisibility(View.GONE);
            }
            acknowledgeCheck.setClickable(false);
            acknowledgeCheck.setEnabled(false);
            serviceTypeSpinner.setClickable(false);
            locationSpinner.setClickable(false);
            serviceTypeSpinner.setEnabled(false);
            locationSpinner.setEnabled(false);
            isReadOnly = true;
            if (this.isSigned)
            {
                attachmentsAdapter.notifyDataSetChanged();
                attendanceList.disableEditing(brokerServiceLogId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onValidationError(String errorMessage) {
        dialogHelper.showTitledAlert(this, getString(R.string.alert_title), errorMessage);
    }

    /**
     * Uploads the signed document chosen in the attach dialog for this record, then approves.
     */
    private class AttachmentUploadTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        AttachmentData attachment;

        AttachmentUploadTask(AttachmentData att) {
            attachment = att;
        }

        @Override
        protected String doInBackground(Void... voids) {
            ServiceResult response;
            try {
                ServiceXmlClient client = new ServiceXmlClient(getApplicationContext());
                String imageString = "";
                // PDFs send their stored base64 data, images their encoded bytes.
                if (attachment.getFileExtension() != null && attachment.getFileExtension().equalsIgnoreCase(".pdf")) {
                    imageString = attachment.getPdfFileData();
                } else {
                    imageString = dialogHelper.encodeBytesToBase64(attachment.getPhoto());
                }
                StringBuilder sb = new StringBuilder();
                sb.append("<savFIServiceDocumentationList>");
                sb.append("<savFIServiceDocumentation>");
                // The free-text description is escaped; the other values are concatenated as is.
                sb.append("<BrokerServiceLogID>" + brokerServiceLogId + "</BrokerServiceLogID>");
                sb.append("<ClientID>" + args.version + "</ClientID>");
                sb.append("<ImageType>" + attachment.getFileExtension() + "</ImageType>");
                sb.append("<DocImage>" + imageString + "</DocImage>");
                sb.append("<DocDesc>" + escapeXml(attachment.getDocDesc()) + "</DocDesc>");
                sb.append("<SysUserID>" + ((GlobalData) getApplicationContext()).getSessionInfo().sysUserId + "</SysUserID>");
                sb.append("</savFIServiceDocumentation>");
                sb.append("</savFIServiceDocumentationList>");
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("pXML", sb.toString());
                // The returned status message is empty or null when the upload went through.
                response = client.callReturnStatus("sav_FIServiceDocumentation_Mobile", params);
            } catch (Exception e) {
                // An exception's message is shown as the error.
                return e.getMessage().toString();
            }
            return response.getStatusMessage();
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Approval follows only an upload that came back without a message.
                if (errorMessage != null && !errorMessage.isEmpty()) {
                   dialogHelper.showTitledAlert(ServiceDocumentationAddEditActivity.this,getString(R.string.alert_title),errorMessage);
                } else {
                    new ApproveTask(brokerServiceLogId, ServiceDocumentationAddEditActivity.this).execute();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ServiceDocumentationAddEditActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }
    }

    /**
     * Attendee rows over serviceDocData.notes; each row's checkbox, delete button and view carry
     * the position as tag for the activity's click handlers.
     */
    class AttendeeAdapter extends RecyclerView.Adapter<AttendeeAdapter.AttendeeViewHolder> {

        ArrayList<LabelInfo> attendees;
        private LayoutInflater inflater = null;
        LabelInfo selectedAttendee;

        public AttendeeAdapter(ArrayList<LabelInfo> att) {
            attendees = att;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void onBindViewHolder(@NonNull AttendeeViewHolder holder, int position) {
            selectedAttendee = attendees.get(position);
            try {
                if (selectedAttendee != null) {
                    holder.nameText.setText(selectedAttendee.getSubtitle());

                    // "Other" attendees show their own title in place of the type.
                    if (holder.titleText != null)
                        holder.titleText.setText(selectedAttendee.getTitle().equalsIgnoreCase("Other") ? selectedAttendee.getSummary() : selectedAttendee.getTitle());

                    holder.attendeeCheckBox.setTag(position);
                    holder.attendeeCheckBox.setChecked(selectedAttendee.isEnabled());
                    holder.deleteButton.setTag(position);
                    holder.rowView.setTag(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public AttendeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rowView = null;
            try {
                rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.servicedoc_attendeelistrow, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new AttendeeViewHolder(rowView);
        }

        @Override
        public int getItemCount() {
            return attendees.size();
        }


        class AttendeeViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, titleText;
            CheckBox attendeeCheckBox;
            ImageButton deleteButton;
            View rowView;

            AttendeeViewHolder(View rv) {
                super(rv);
                try {
                    nameText = rv.findViewById(R.id.attedeeName_Textview);
                    titleText = rv.findViewById(R.id.attedeeTitle_Textview);
                    attendeeCheckBox = rv.findViewById(R.id.atteded_CheckBox);
                    deleteButton = rv.findViewById(R.id.attedeeDelete_ImageButton);
                    rowView = rv;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    private TextView statusText;
    private boolean isProcessing = false;

    /**
     * Title spinner over clientInfo.remarks, including the "Select" placeholder.
     */
    public class MeetingAttendeeAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        MeetingAttendeeAdapter() {
            inflater = (LayoutInflater) ServiceDocumentationAddEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return clientInfo.remarks.size();
        }

        public Object getItem(int position) {
            return clientInfo.remarks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            TextView text = vi.findViewById(R.id.cust_view);
            try {
                text.setText(clientInfo.remarks.get(position).getLabel());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;

        }

    }

    /**
     * Service type spinner rows showing each lookup's name, reusing recycled views.
     */
    private class EncounterSpinnerAdapter extends BaseAdapter {
        private List<Lookup> items;
        private Activity context;
        private LayoutInflater inflater = null;

        public EncounterSpinnerAdapter(List<Lookup> items, Activity context) {
            this.items = items;
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            String s = "";
            if (vi == null)
                vi = inflater.inflate(R.layout.encounterspinner_items, parent, false);
            final TextView view_tv = (TextView) vi.findViewById(R.id.cust_view);
            try {

                s = items.get(position).name;
                view_tv.setText(s);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }
    }

    /**
     * Location spinner rows showing each location's name, reusing recycled views.
     */
    private class LocationAdapter extends BaseAdapter {
        private List<KeyValue3> items;
        private Activity context;
        private LayoutInflater inflater = null;

        public LocationAdapter(List<KeyValue3> items, Activity context) {
            this.items = items;
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            String s = "";
            if (vi == null)
                vi = inflater.inflate(R.layout.encounterspinner_items, parent, false);
            final TextView view_tv = (TextView) vi.findViewById(R.id.cust_view);
            try {

                s = items.get(position).name;
                view_tv.setText(s);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }
    }

    /**
     * Saves the record: builds the save XML from the form and serviceDocData, posts it, and on a
     * failure without a server message queues it in the store. serviceDate, description,
     * locationText and action are set by CheckAgreementTask before execute.
     */
    private class OfflineSaveTask extends AsyncTask<Void, Void, String> {
        private String serviceXml;
        private LinkedHashMap params;
        private ProgressDialog pd;
        private Bounds response;
        private String dateInput;
        private ServiceDocStore store = null;// Adapter used to access database store.
        private String serviceDate, description, locationText;

        OfflineSaveTask(String dateInput) {
            this.dateInput = dateInput;
        }

        @Override
        protected String doInBackground(Void... v) {
            ServiceXmlClient client = new ServiceXmlClient(getApplicationContext());
            store = new ServiceDocStore(ServiceDocumentationAddEditActivity.this);

            try {
                String logServices = "", deletedServices = "";

                // Selected services and sub-services are sent; previously saved ones (id not 0)
                // that are now unselected are deleted. Sub-services of an unselected service are
                // looked at only when that service has an id.
                for (SectionItem2 section : serviceDocData.sections) {
                    if (section.selectionStatus.equalsIgnoreCase("Selected")) {
                        // Selected services
                        logServices += "<BrokerServiceLogDetail><BrokerServiceLogServiceID>" + section.serviceLogServiceId + "</BrokerServiceLogServiceID>" +
                                "<SDSAgreementServiceID>" + section.agreementServiceId + "</SDSAgreementServiceID></BrokerServiceLogDetail>";
                        for (SectionItem2 subSect : section.subServices) {
                            if (subSect.selectionStatus.equalsIgnoreCase("Selected")) {
                                logServices += "<BrokerServiceLogDetail><BrokerServiceLogServiceID>" + subSect.serviceLogServiceId +
                                        "</BrokerServiceLogServiceID><SDSAgreementServiceID>" + subSect.agreementServiceId + "</SDSAgreementServiceID></BrokerServiceLogDetail>";
                            } else if (subSect.serviceLogServiceId != 0) {
                                deletedServices += "<DelBrokerService><BrokerServiceLogServiceID>" + subSect.serviceLogServiceId + "</BrokerServiceLogServiceID></DelBrokerService>";
                            }
                        }
                    } else if (section.serviceLogServiceId != 0) {
                        deletedServices += "<DelBrokerService><BrokerServiceLogServiceID>" + section.serviceLogServiceId + "</BrokerServiceLogServiceID></DelBrokerService>";
                        for (SectionItem2 subSect : section.subServices) {
                            if (subSect.selectionStatus.equalsIgnoreCase("Not Selected"))
                                if (subSect.serviceLogServiceId != 0) {
                                    deletedServices += "<DelBrokerService><BrokerServiceLogServiceID>" + subSect.serviceLogServiceId + "</BrokerServiceLogServiceID></DelBrokerService>";
                                }
                        }
                    }
                }

                // The header is updated so the local copy matches what is sent.
                serviceDocument.serviceDate = serviceDate;
                serviceDocument.serviceType = selectedServiceType;
                serviceDocument.clientPhone = selectedLocation;
                serviceDocument.clientEmail = description;
                if (selectedLocation.equalsIgnoreCase("Other"))
                    serviceDocument.guardianName = locationText;
                else
                    serviceDocument.guardianName = "";
                String clientActivities = "";
                // Each row becomes a client detail with its start, its stop (empty while running)
                // and the service date at midnight.
                for (DurationDetail detail : serviceDocData.tasks) {
                    detail.startTime.replace("AM", "");
                    detail.startTime.replace("PM", "");
                    if (detail.endTime != null && !detail.endTime.trim().isEmpty()) {
                        detail.endTime.replace("AM", "");
                        detail.endTime.replace("PM", "");
                    }
                    clientActivities += "<BrokerServiceClientDetail><BrokerServiceLogClientID>" + detail.durationId +
                            "</BrokerServiceLogClientID><StartTime>" + detail.startTime +
                            "</StartTime><EndTime>" + (detail.endTime == null ? "" : detail.endTime) + "</EndTime>" +
                            "<BrokerServiceLogClientDate>" + serviceDate + " 00:00:00</BrokerServiceLogClientDate>" +
                            "</BrokerServiceClientDetail>";
                }
                // Service type and location ids are looked up by the selected names.
                for (Lookup type : clientInfo.lines) {
                    if (type.name.equals(selectedServiceType)) {
                        serviceTypeId = type.id;
                        break;
                    }
                }
                for (KeyValue3 type : clientInfo.details) {
                    if (type.name.equals(selectedLocation)) {
                        locationId = type.code;
                        break;
                    }
                }

                // A record id is sent only for an existing record already synced (durationMinutes
                // 1); new records and offline drafts send 0.
                int logId = 0;

                if (!args.enabled && serviceDocument != null
                        && serviceDocument.durationMinutes == 1) {
                    logId=brokerServiceLogId;
                }

                // Deleted row and attendee ids are added to the store and then read back, so
                // deletions queued by earlier offline saves are sent too.
                if (logId > 0 && serviceDocument.durationMinutes == 1) {
                    if (attendeeIds != null && attendeeIds.size() > 0) {
                        store.saveDeletedClientIds(attendeeIds,logId);
                    }
                }

                if (logId > 0 && serviceDocument.durationMinutes == 1) {
                    for (int id : store.getDeletedClientIds(logId)) {
                        deletedClientXml += "<DelBrokerServiceDetail><BrokerServiceLogClientID>" + id +
                                "</BrokerServiceLogClientID></DelBrokerServiceDetail>";
                    }
                }

                for (int delServ : deletedServiceIds) {
                    deletedServices += "<DelBrokerService><BrokerServiceLogServiceID>" + delServ + "</BrokerServiceLogServiceID></DelBrokerService>";
                }

                if (logId > 0 && serviceDocument.durationMinutes == 1) {
                    if (attendeeIds2 != null && attendeeIds2.size() > 0)
                        store.saveDeletedAttendeeIds(attendeeIds2,logId);
                }
                if(telehealthSummary!=null){
                    if(logId > 0 && serviceDocument.durationMinutes == 1){
                        if(attendeeIds2 != null && attendeeIds2.size() > 0 &&
                                telehealthSummary.getDeleteAttendeeArrayList()!=null){
                            store.saveDeletedTelehealthAttendees(telehealthSummary.getDeleteAttendeeArrayList(),logId);
                        }
                    }

                }

                String attendanceXml = "", deletedAttendanceXml = "";

                // Every attendee is sent with its priority as id (0 for new), sequence as type id,
                // escaped name and other title, and present as 1 or 0.
                for (LabelInfo label : serviceDocData.notes) {
                    attendanceXml += "<BrokerServiceLogAttendee><BrokerServiceLogAttendeeID>" + label.getPriority() +
                            "</BrokerServiceLogAttendeeID><MeetingAttendeeTypeID>" + label.getSequence() +
                            "</MeetingAttendeeTypeID><AttendeeName>" + escapeXml(label.getSubtitle()) +
                            "</AttendeeName><AttendeePresent>" + (label.isEnabled() ? 1 : 0) +
                            "</AttendeePresent><OtherAttendeeTitleName>" + escapeXml(label.getSummary()) +
                            "</OtherAttendeeTitleName></BrokerServiceLogAttendee>";
                }

                if (logId > 0 && serviceDocument.durationMinutes == 1) {
                    for (int id : store.getDeletedAttendeeIds(logId)) {
                        deletedAttendanceXml += "<BrokerServiceLogAttendeeDelete><DelBrokerServiceLogAttendeeID>" + id +
                                "</DelBrokerServiceLogAttendeeID></BrokerServiceLogAttendeeDelete>";
                    }
                }


                // An empty telehealth list unless the type is TELEHEALTH.
                String telehealthXmlBodyString = "<TeleHealthSummaryList></TeleHealthSummaryList>";
                if (selectedServiceType != null && selectedServiceType.equalsIgnoreCase("TELEHEALTH")) {
                    telehealthXmlBodyString = buildTeleHealthXml();
                }


                // Service Document list
                serviceXml = "<ServiceDocumentation><MappingID>0</MappingID>" +
                        "<BrokerServiceLogID>" + logId + "</BrokerServiceLogID><SDSAgreementInstanceID>" + sdsAgreementInstanceId + "</SDSAgreementInstanceID>" +
                        "<ClientID>" + args.version + "</ClientID>" +
                        "<SiteID>" + (args.key == 0 ? "" : args.key) + "</SiteID><TherapyID>" + (args.width == 0 ? "" : args.width) + "</TherapyID>" +
                        "<BrokerServiceLogDate>" + serviceDate + " 00:00:00</BrokerServiceLogDate><Description>" + escapeXml(description) + "</Description>" +
                        "<ApprovalUsername></ApprovalUsername><ApprovalDateTime></ApprovalDateTime>" +
                        "<SDSServiceTypeID>" + serviceTypeId + "</SDSServiceTypeID><SDSServiceLocationID>" + locationId + "</SDSServiceLocationID>" +
                        "<UserId>" + ((GlobalData) getApplicationContext()).getUserInfo().userId + "</UserId>" +
                        "<ServiceLocation>" + escapeXml(locationText) + "</ServiceLocation>" +
                        "<Comment/>" +
                        "<CreatedBy>" + ((GlobalData) getApplicationContext()).getUserInfo().userName.replace(",", "") + "</CreatedBy>" +

                        // delete brokered services
                        "<DelBrokerServiceList>" + deletedServices + "</DelBrokerServiceList>" +
                        // brokered services
                        "<BrokerServiceDetailList>" + logServices + "</BrokerServiceDetailList>" +
                        // delete brokered service details
                        "<DelBrokerServiceDetailList>" + deletedClientXml + "</DelBrokerServiceDetailList>" +
                        // brokered service details
                        "<BrokerServiceClientDetailList>" + clientActivities + "</BrokerServiceClientDetailList>" +
                        //delete attendance
                        "<BrokerServiceLogAttendeeDeleteList>" + deletedAttendanceXml + "</BrokerServiceLogAttendeeDeleteList>" +
                        // attendance
                        "<BrokerServiceLogAttendeeList>" + attendanceXml + "</BrokerServiceLogAttendeeList>" +

                        "<DelBrokerServiceFlag>" + delServiceFlag + "</DelBrokerServiceFlag>" +
                        "<IsAttendeeFlag>" + encounterType + "</IsAttendeeFlag>" +
                        "<SysUserID>" + ((GlobalData) getApplicationContext()).getSessionInfo().sysUserId + "</SysUserID>" +
                        " <IsTelehealthFlag>0</IsTelehealthFlag>" +
                        "<IndividualLocation>" + (telehealthSummary != null ? telehealthSummary.getIndividualLocation() : "") + "</IndividualLocation>" +
                        telehealthXmlBodyString +
                        buildImageDeleteXml();

                params = new LinkedHashMap();

                // The request wraps the header XML built above, in which SiteID and TherapyID are
                // empty when 0, adds the image uploads and closes the element; the queued copy in
                // the catch gets its closing tag there instead.
                params.put("pXML", "<savServiceDocumentationList><savServiceDocumentation>" +
                        serviceXml + buildImageDetailXml() + "</ServiceDocumentation></savServiceDocumentation></savServiceDocumentationList>");

                // The response's maximum is the saved record's id; durationMinutes 1 marks the
                // record as synced, and data queued under its old id is cleared.
                response = client.getBrokerServiceMapping("sav_ServiceDocumentation_Mobile", params);
                brokerServiceLogId = serviceDocument.versionNumber = response.maximum;
                serviceDocument.durationMinutes = 1;
                if (logId > 0) {
                    store.clearOfflineClientData(logId);
                    store.clearOfflineServiceData(logId);
                    store.clearOfflineAttendeeData(logId);
                }
            } catch (Exception e) {
                // A server message is returned and nothing is queued. Otherwise a new record gets
                // the store's next draft id and status "DRAFT", the mapping id is filled in, and
                // the XML, attachments and removed attachment ids are stored for a later upload.
                if (response != null && response.unit != null && !response.unit.isEmpty())
                    return response.unit;
                else {
                    if (brokerServiceLogId == 0) {
                        brokerServiceLogId = store.getNextDraftId();
                        serviceDocument.durationMinutes = 0;
                        serviceDocument.notes = "DRAFT";
                        serviceXml = serviceXml.replace("<MappingID>0</MappingID>", "<MappingID>" + (brokerServiceLogId) + "</MappingID>");

                    } else
                        serviceXml = serviceXml.replace("<MappingID>0</MappingID>", "<MappingID>" + (args.height) + "</MappingID>");
                    serviceXml = serviceXml + "</ServiceDocumentation>";
                    store.saveOfflineServiceXml(serviceXml, brokerServiceLogId);
                    if (serviceDocData.attachments != null && serviceDocData.attachments.size() > 0)
                        attendanceList.saveAttachments(serviceDocData.attachments, brokerServiceLogId);
                    if (deletedNoteIds != null && deletedNoteIds.size() > 0)
                        attendanceList.saveDeletedNoteIds(deletedNoteIds, brokerServiceLogId);

                }
            }
            // A non-empty server message means the save failed and is shown; null means success.
            if (response != null && response.unit != null && !response.unit.isEmpty())
                return response.unit;
            return null;
        }
    
        private ProgressDialog progressDialog;
        private String dateValue, locationValue, descriptionValue, action, extra;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(ServiceDocumentationAddEditActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait");
                progressDialog.show();
                // The form values are read on the UI thread before the background work starts.
                dateValue = dateText.getText().toString().trim();
                descriptionValue = descriptionText.getText().toString().trim();
                locationValue = locationEditText.getText().toString().trim();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // After a success the record and its rows are written to the store, then the action
            // continues.
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result != null && !result.isEmpty()) {
                    dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this, getString(com.talbeno.android.digitalagency.R.string.alert_title), result);
                    return;
                } else {
                    updateSaveButtonState();
                    if (serviceDocument != null) {
                        // The total in hours.minutes form and the enrolment and agreement ids go
                        // into the local header.
                        serviceDocument.providerName = totalHours;
                        serviceDocument.billingCode = args.width;
                        serviceDocument.units = args.key;
                        serviceDocument.statusCode = sdsAgreementInstanceId;
                        serviceDocument.sequence=isSigned?1:0;
                        // A missing entered-by signature becomes the user's name and today's date.
                        if(serviceDocument.getSignature()==null || serviceDocument.getSignature().isEmpty())  serviceDocument.setSignature(((GlobalData) getApplicationContext()).getUserInfo().userName.replace(",", "") + ", " + dialogHelper.getTodayDate());
                        // A new record is stored with setApproved(true), which getApproved later
                        // reads back as editable.
                        if (args.enabled) {
                            serviceDocument.setApproved(true);
                        }
                        store.saveServiceDocEntry(serviceDocument, args.version, brokerServiceLogId);

                        if(selectedServiceType.equalsIgnoreCase("TELEHEALTH")){
                            store.saveTeleHealthSummary(brokerServiceLogId, telehealthSummary);
                        } else {
                            store.clearTeleHealth(brokerServiceLogId);
                        }

                        if (!args.enabled) {
                            store.updateServiceStatuses(serviceDocData.sections, brokerServiceLogId);
                        }
                    }

                    if (serviceDocData.sections != null && serviceDocData.sections.size() > 0) {
                        store.saveServices(serviceDocData.sections, brokerServiceLogId);
                    }
                    if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                        store.saveDurations(serviceDocData.tasks, brokerServiceLogId);
                    }

                    if (serviceDocData.notes != null && serviceDocData.notes.size() > 0) {
                        // The flag passed to saveAttendees is false for service types with
                        // attendees and true otherwise.
                        if (encounterType==1) {
                            store.saveAttendees(serviceDocData.notes, brokerServiceLogId,false);
                        } else {
                            store.saveAttendees(serviceDocData.notes, brokerServiceLogId,true);
                        }
                    }

                    Toast.makeText(ServiceDocumentationAddEditActivity.this, "Saved Successfuly", Toast.LENGTH_LONG).show();

                }
                // APPROVE_CLICK goes on to approval, AGREEMENT_CHANGED reloads and then approves,
                // anything else closes the screen.
                if (action.equalsIgnoreCase("APPROVE_CLICK")) {
                    approveDocumentation();
                    Toast.makeText(ServiceDocumentationAddEditActivity.this, "Service Doc details updated successfully", Toast.LENGTH_SHORT).show();
                } else if (action.equalsIgnoreCase("AGREEMENT_CHANGED")) {
                    new LoadServiceDocTask(false, true).execute();
                } else {
                    finishWithResult(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * HTML-encodes a value so free text fits inside XML elements; null stays null.
     */
    private static String escapeXml(String value) {
        if (value == null)
            return null;
        return TextUtils.htmlEncode(value);
    }

    /**
     * Services list over serviceDocData.sections; each row is a service checkbox plus one checkbox
     * per sub-service.
     */
    class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.ServiceViewHolder> {
        private ArrayList<SectionItem2> items;
        LayoutInflater inflater;
        int sectionIndex;


        private AttachmentsAdapter(ArrayList<SectionItem2> goals) {
            this.sectionIndex = sectionIndex;
            items = goals;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(final ServiceViewHolder holder, int position) {
            try {
                // The old listener is removed first so setting the box's state below fires
                // nothing.
                holder.checkBox.setOnCheckedChangeListener(null);
                if (items != null && items.size() > 0) {
                    holder.checkBox.setTag(position);
                    holder.checkBox.setText(items.get(position).brokerServices);
                    // A service shows as checked when it is selected itself or any of its
                    // sub-services is.
                    boolean flag = false;
                    for (SectionItem2 child : items.get(position).subServices) {
                        if (child.selectionStatus.equals("Selected")) {
                            flag = true;
                            break;
                        }
                    }
                    holder.checkBox.setPadding(checkBoxPadding, 0, 0, 0);
                    if (flag) {
                        holder.checkBox.setChecked(true);
                    } else {
                        if (!items.get(position).selectionStatus.trim().equals("Selected")) {
                            holder.checkBox.setChecked(false);
                        } else {
                            holder.checkBox.setChecked(true);
                        }
                    }
                    // Approved records cannot change services; read-only records are disabled
                    // below.
                    holder.checkBox.setClickable(!isApproved);
                    holder.checkBox.setEnabled(!isApproved);

                } else {
                    holder.checkBox.setChecked(false);
                }
                if (isReadOnly) {
                    holder.checkBox.setEnabled(false);
                }
                if (serviceDocData.sections.get(position).subServices != null && serviceDocData.sections.get(position).subServices.size() > 0) {
                    holder.subItemContainer.setVisibility(View.VISIBLE);
                    // Sub-service rows are rebuilt on each bind, each tagged with its index.
                    holder.subItemContainer.removeAllViews();
                    final int childSize = serviceDocData.sections.get(position).subServices.size();
                    for (int m = 0; m < childSize; m++) {
                        View innerRow = getLayoutInflater().inflate(com.talbeno.android.digitalagency.R.layout.services_innerrow, null);
                        CheckBox btnInner = (CheckBox) innerRow.findViewById(com.talbeno.android.digitalagency.R.id.innercheckbox);
                        btnInner.setClickable(!isApproved);
                        btnInner.setEnabled(!isApproved);
                        btnInner.setText(serviceDocData.sections.get(position).subServices.get(m).brokerServices);
                        btnInner.setTag(m);
                        btnInner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row's position is read at click time, so it matches the
                                // current list.
                                int index = holder.getAbsoluteAdapterPosition();
                                int innerIndex = (int) v.getTag();
                                // Toggle the sub-item; the parent is cleared once no sub-item stays selected
                                if (serviceDocData.sections.get(index).subServices.get(innerIndex).selectionStatus.equalsIgnoreCase("Selected")) {
                                    serviceDocData.sections.get(index).subServices.get(innerIndex).selectionStatus = "Not Selected";
                                    acknowledgeCheck.setChecked(false);
                                    boolean isFound = false;
                                    for (SectionItem2 innerItem : serviceDocData.sections.get(index).subServices) {
                                        if (innerItem.selectionStatus.equalsIgnoreCase("Selected")) {
                                            isFound = true;
                                            break;
                                        }
                                    }

                                    if (!isFound) {
                                        serviceDocData.sections.get(index).selectionStatus = "Not Selected";
                                        if (attachmentsAdapter != null) {
                                            needsRefresh = true;
                                            attachmentsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // If the first sub-item is picked while the parent is
                                    // unselected, the parent is marked selected too. needsRefresh
                                    // is cleared before the rebind. Re-checking the parent box
                                    // during the rebind runs no listener, so the other sub-items
                                    // stay as they are instead of all being selected.
                                    if (serviceDocData.sections.get(index).selectionStatus.equals("Not Selected")) {
                                        serviceDocData.sections.get(index).selectionStatus = "Selected";
                                        serviceDocData.sections.get(index).subServices.get(innerIndex).selectionStatus = "Selected";
                                        needsRefresh = false;
                                        notifyDataSetChanged();
                                    } else {
                                        serviceDocData.sections.get(index).subServices.get(innerIndex).selectionStatus = "Selected";
                                    }

                                    acknowledgeCheck.setChecked(allOptionsSelected());
                                }

                                updateHomeButtonState();
                            }
                        });
                        btnInner.setPadding(checkBoxPadding, 0, 0, 0);
                        if (serviceDocData.sections.get(position).subServices.get(m).selectionStatus.equalsIgnoreCase("Selected")) {
                            btnInner.setChecked(true);
                        } else {
                            btnInner.setChecked(false);
                        }
                        if (isReadOnly) {
                            btnInner.setEnabled(false);
                        }

                        holder.subItemContainer.addView(innerRow);
                    }
                } else
                    holder.subItemContainer.setVisibility(View.GONE);
                // This listener is attached after setChecked above, and the previous one is cleared
                // at the start of the bind, so the bind's own setChecked calls run no listener.
                // needsRefresh decides whether a
                // parent change cascades to the sub-items. When it is true, all children follow
                // the parent. When it is false, the cascade happens below only for sections that
                // have children.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                        int i = (int) compoundButton.getTag();
                        if (needsRefresh) {
                            SectionItem2 object = serviceDocData.sections.get(i);
                            if (value) {
                                object.selectionStatus = "Selected";
                                for (SectionItem2 innerItem : serviceDocData.sections.get(i).subServices) {
                                    innerItem.selectionStatus = "Selected";
                                }
                            } else {
                                object.selectionStatus = "Not Selected";
                                for (SectionItem2 innerItem : serviceDocData.sections.get(i).subServices) {
                                    innerItem.selectionStatus = "Not Selected";
                                }
                            }
                        }

                        SectionItem2 object = serviceDocData.sections.get(i);
                        if (value) {
                            object.selectionStatus = "Selected";
                        } else {
                            object.selectionStatus = "Not Selected";
                        }
                        if (serviceDocData.sections.get(i).subServices != null && serviceDocData.sections.get(i).subServices.size() > 0) {
                            if (!needsRefresh) {
                                for (SectionItem2 innerItem : serviceDocData.sections.get(i).subServices) {
                                    if (value) {
                                        innerItem.selectionStatus = "Selected";
                                    } else {
                                        innerItem.selectionStatus = "Not Selected";
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }
                        acknowledgeCheck.setChecked(!value ? false : allOptionsSelected());

                        updateHomeButtonState();
                    }
                });
                // The last row has no divider.
                if (position == items.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(com.talbeno.android.digitalagency.R.layout.servicedoc_servicelistitem, parent, false);
            return new ServiceDocumentationAddEditActivity.AttachmentsAdapter.ServiceViewHolder(view);
        }

        class ServiceViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            LinearLayout subItemContainer;
            View divider;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                try {
                    checkBox = (CheckBox) itemView.findViewById(com.talbeno.android.digitalagency.R.id.servicename_checkbox);
                    subItemContainer = (LinearLayout) itemView.findViewById(com.talbeno.android.digitalagency.R.id.subitem_container);
                    divider = itemView.findViewById(com.talbeno.android.digitalagency.R.id.viewDivider);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Duration rows showing start and stop as time only; the start, stop and delete views carry
     * the position for the activity's edit and delete handlers.
     */
    class AttendeeAdapter2 extends RecyclerView.Adapter<AttendeeAdapter2.DurationViewHolder> {
        private ArrayList<DurationDetail> items;
        LayoutInflater inflater;


        private AttendeeAdapter2(ArrayList<DurationDetail> goals) {
            items = goals;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Swaps in the given list and redraws.
         */
        private void updateDurations(ArrayList<DurationDetail> serviceDocData) {
            this.items = serviceDocData;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(final DurationViewHolder holder, final int position) {
            try {
                final DurationDetail item = items.get(position);
                if (item.startTime != null && !item.startTime.isEmpty()) {
                    holder.startTimeText.setText(toTimeOnly(item.startTime));
                } else
                    holder.startTimeText.setText("");
                if (item.endTime != null && !item.endTime.isEmpty()) {
                    holder.endTimeText.setText(toTimeOnly(item.endTime));
                } else
                    holder.endTimeText.setText("");
                holder.trashLayout.setTag(position);
                holder.deleteButton.setTag(position);
                holder.startTimeText.setTag(position);
                holder.endTimeText.setTag(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(com.talbeno.android.digitalagency.R.layout.servicedoc_duration_listitems, parent, false);
            return new ServiceDocumentationAddEditActivity.AttendeeAdapter2.DurationViewHolder(view);
        }

        class DurationViewHolder extends RecyclerView.ViewHolder {

            LinearLayout trashLayout;
            ImageButton deleteButton;
            TextView startTimeText, endTimeText;

            private DurationViewHolder(View itemView) {
                super(itemView);
                startTimeText = (TextView) itemView.findViewById(com.talbeno.android.digitalagency.R.id.starttime_textview);
                endTimeText = (TextView) itemView.findViewById(com.talbeno.android.digitalagency.R.id.endtime_textview);
                trashLayout = (LinearLayout) itemView.findViewById(com.talbeno.android.digitalagency.R.id.trash_layout);
                deleteButton = (ImageButton) itemView.findViewById(com.talbeno.android.digitalagency.R.id.delete_imageButton);
            }
        }
    }

    /**
     * Deletes the document on the server. A refusal with a server message returns that message;
     * on success, or on failure with no server message, the method returns null, so onPostExecute
     * treats the delete as successful.
     */
    private class DeleteServiceDocTask extends AsyncTask<Void, Void, String> {
        ServiceResult result;
        ProgressDialog progressDialog;
        ServiceXmlClient client;
        String xml;

        @Override
        protected String doInBackground(Void... voids) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            try {
                xml = "<DelSDSBrokerServiceLog>" +
                        "<BrokerServiceLogID>" + serviceDocument.versionNumber + "</BrokerServiceLogID>" +
                        "</DelSDSBrokerServiceLog>";
                params = new LinkedHashMap<>();
                params.put("pXML", "<DelSDSBrokerServiceLogList>" + xml + "</DelSDSBrokerServiceLogList>");
                client = new ServiceXmlClient(ServiceDocumentationAddEditActivity.this);
                result = client.callReturnStatusOrThrow("del_SDS_BrokerServiceLog_Mobile", params);
                // A refused delete goes to the catch below, which returns the server's message.
                if (!"Success".equals(result.name)) throw new Exception(result.category);
            } catch (Exception ex) {
                if (result != null && result.category != null && !result.category.isEmpty()) {
                    return result.category;
                }
                // A failure without a message queues the delete only for a record already synced;
                // onPostExecute then clears the local copy either way.
                if (serviceDocument.durationMinutes == 1) {
                    attendanceList.saveDeleteXml(xml, serviceDocument.versionNumber);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The local copy is cleared only when no message came back: after a delete or a
                // queued one.
                if (errorMessage == null) {
                    attendanceList.clearServiceDoc(serviceDocument.versionNumber);
                    Toast.makeText(ServiceDocumentationAddEditActivity.this, "Delete Successfully", Toast.LENGTH_LONG).show();
                    finishWithResult(true);
                } else {
                    dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this, getString(com.talbeno.android.digitalagency.R.string.alert_title), errorMessage);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ServiceDocumentationAddEditActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }
    }

    /**
     * Loads the record for the date in dateText: referential data once, then the details from the
     * server, mirrored into the store for existing records, or rebuilt from the store when the
     * server call fails; onPostExecute fills the screen.
     */
    private class LoadServiceDocTask extends AsyncTask<Void, Void, String> {
        private String checkDate;
        private ProgressDialog progressDialog;
        private boolean ready = true;

    
        private boolean clearFirst = false;
        private String errorMessage = null;
        private boolean refresh = false;
        private boolean forceValidate = false;
        private boolean readOnly = false;
        private boolean forceLoad;

        LoadServiceDocTask() {
        }

        /**
         * refresh is passed to the server parser and keeps the attendee list already on screen.
         */
        LoadServiceDocTask(boolean refresh) {
            this.refresh = refresh;
        }

        /**
         * Used after an agreement change: the attachment rows are rebuilt and, once loaded,
         * approval continues.
         */
        LoadServiceDocTask(boolean clearFirst, boolean forceLoad) {
            this.clearFirst = clearFirst;
            this.forceLoad = forceLoad;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The server wants year-month-day, so MM-dd-yyyy parts are reordered.
                String[] parts = checkDate.split("-");
                String checkDts = parts[2] + "-" + parts[0] + "-" + parts[1];
                ServiceXmlClient xmlParser = new ServiceXmlClient(getApplicationContext());
                // Load the client info only once
                if (clientInfo == null) {
                    // Referential data comes from the store's XML for the client and is parsed
                    // only once.
                    clientInfo = xmlParser.parseServiceDocumentationData(attendanceList.getReferentialXml(args.version));

                }
                // The creator id is the current user for a new record, otherwise getPageNumber()
                // of the header.
                int createdUserId = args.enabled ? ((GlobalData) getApplicationContext()).getUserInfo().userId : serviceDocument.getPageNumber();
                String pXML = "<ServiceDocumentDetailsParametersList><ServiceDocumentDetailsParameters><UserID>"
                        + ((GlobalData) getApplicationContext()).getUserInfo().userId
                        + "</UserID><ClientID>"
                        + args.version
                        + "</ClientID><CheckDate>" + checkDts + "</CheckDate><BrokerServiceLogID>"
                        + brokerServiceLogId
                        + "</BrokerServiceLogID><CreatedUserID>"
                        + createdUserId
                        + "</CreatedUserID></ServiceDocumentDetailsParameters></ServiceDocumentDetailsParametersList>";
                LinkedHashMap<String, String> objParam = new LinkedHashMap<>();
                objParam.put("pXML", pXML);
                serviceDocData = xmlParser.getServiceDocumentDetails("get_SDS_ServiceDoumentationDetailList", objParam, documentStatus, refresh);
                if (serviceDocData != null) {
                    telehealthSummary = serviceDocData.getSummary();
                    // For existing records the loaded services, rows, attendees and attachments
                    // are mirrored into the store so the fallback below can rebuild them.
                    if(serviceDocData.sections!=null && serviceDocData.sections.size() > 0) {
                        if(!args.enabled)
                        attendanceList.saveServices(serviceDocData.sections, brokerServiceLogId);
                    }
                    if(!args.enabled)
                    if(serviceDocData.tasks!=null &&serviceDocData.tasks.size() > 0 )
                        attendanceList.saveDurations(serviceDocData.tasks, brokerServiceLogId);
                    if(!args.enabled)
                    if(serviceDocData.notes!=null &&serviceDocData.notes.size() > 0) {
                        attendanceList.saveAttendees(serviceDocData.notes, brokerServiceLogId, false);
                    }
                    if(!args.enabled)
                    if(serviceDocData.attachments!=null &&serviceDocData.attachments.size() > 0) {
                        attendanceList.saveAttachments(serviceDocData.attachments, brokerServiceLogId);
                    }
                    // Agreement and review fields are copied onto the header, which is stored too,
                    // so the offline rebuild can restore them.
                    sdsAgreementInstanceId = serviceDocData.pageNumber;
                    serviceDocument.serviceType = serviceDocData.title;
                    serviceDocument.serviceDate = serviceDocData.footer;
                    serviceDocument.title = serviceDocData.subtitle;
                    serviceDocument.statusCode = sdsAgreementInstanceId;
                    serviceDocument.isBillable = serviceDocData.draft;
                    serviceDocument.modifier3 = serviceDocData.reviewedBy;
                    serviceDocument.setPageCount(serviceDocData.locked ? 1 : 0);
                    if (serviceDocData.createdBy != null && !serviceDocData.createdBy.isEmpty()) {
                        serviceDocument.modifier2 = serviceDocData.createdBy;
                        serviceDocument.modifier4 = serviceDocData.signatureUrl;
                    }
                }
                if (!args.enabled) {
                    serviceDocument.sequence = 0;
                    attendanceList.saveServiceDoc(serviceDocument, args.version, brokerServiceLogId);
                    if (selectedServiceType.equalsIgnoreCase("TELEHEALTH")) {
                        attendanceList.saveTeleHealthSummary(brokerServiceLogId, telehealthSummary);
                    } else {
                        attendanceList.clearTeleHealthSummary(brokerServiceLogId);
                    }
                }
            } catch (Exception e) {
                // Fall back to the locally stored document
                try {
                    // Only existing records are rebuilt; a new record with no server answer keeps
                    // whatever serviceDocData held.
                    if(!args.enabled ) {
                        if (args.debug)
                            serviceDocument = attendanceList.getServiceDoc(serviceDocument.versionNumber);
                        serviceDocData = new ServiceDocument();
                        serviceDocData.setSummary(attendanceList.getTeleHealthSummary(brokerServiceLogId));
                        telehealthSummary = serviceDocData.getSummary();
                        List<SectionItem2> s = new ArrayList<>();
                        serviceDocData.sections = attendanceList.getServices(brokerServiceLogId);
                        serviceDocData.tasks = attendanceList.getDurations(brokerServiceLogId);
                        serviceDocData.notes = attendanceList.getAttendees(brokerServiceLogId);
                        serviceDocData.draft = serviceDocument.isBillable;
                        serviceDocData.title = serviceDocument.serviceType;
                        serviceDocData.subtitle = serviceDocument.title;
                        serviceDocData.footer = serviceDocument.serviceDate;
                        serviceDocData.createdBy = serviceDocument.modifier2;
                        serviceDocData.signatureUrl = serviceDocument.modifier4;
                        serviceDocData.reviewedBy = serviceDocument.modifier3;
                        serviceDocData.attachments = attendanceList.getAttachments(brokerServiceLogId);
                        serviceDocData.locked = serviceDocument.getPageCount() == 1;
                        deletedNoteIds = attendanceList.getAttachmentDeletes(brokerServiceLogId);
                        sdsAgreementInstanceId = serviceDocData.pageNumber = serviceDocument.statusCode;
                        if (serviceDocData != null && serviceDocData.sections != null && serviceDocData.sections.size() > 0) {
                            // The "all services" state comes from the last stored service.
                            serviceDocData.visible = serviceDocData.sections.get(serviceDocData.sections.size() - 1).visible;
                        }
                        isSigned = serviceDocument.sequence == 1;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                /*Checking if the device is connected to network*/
                if ((serviceDocData == null || serviceDocData.tasks == null || serviceDocData.tasks.size() <= 0) &&
                        !dialogHelper.isNetworkAvailable(getApplicationContext())) {  //return if not connected


                    finishWithResult(false);
                    return;
                }

                // Approved or reviewed records (room set) open read-only.
                if (documentStatus != null && documentStatus.toUpperCase().trim().equalsIgnoreCase(getString(R.string.uppercase_approved))) {
                    readOnly = true;
                    forceValidate = true;
                } else if (serviceDocument != null && serviceDocument.room != null && !serviceDocument.room.isEmpty()) {
                    readOnly = true;
                    forceValidate = true;
                }
                // Warn and lock editing when the document is outside its edit window or past the lock date
                if (args.enabled || !forceValidate) {
                    // args.secure shows the contemporaneous-days message and locks the record.
                    if (args.secure) {
                        dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                getString(R.string.contemporaneous_days_editvalidation));
                        setReadOnlyMode(false);
                        readOnly = true;

                    } else if ((validation == null || validation.getMonthDays() <= 0 || args.secure)
                            && !args.enabled
                            && validation != null && validation.getLockDate() != null
                            && !dialogHelper.isDateNotBefore(validation.getLockDate(),
                            serviceDocument.clientName)) {
                        // Without a month-days window, an existing record dated before the lock
                        // date is locked, unless it is rejected and its modifier1 date is on or
                        // after the lock date.
                        if (documentStatus.toUpperCase().trim().equalsIgnoreCase(getString(R.string.
                                uppercase_rejected))) {
                            if (serviceDocument != null && !dialogHelper.isDateNotBefore(validation.getLockDate(),
                                    serviceDocument.modifier1)) {
                                dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                        getString(R.string.lockeditvalidation_onedit) + " " + validation.getLockDate());

                                setReadOnlyMode(false);
                                readOnly = true;
                            }
                        } else {
                            dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                    getString(R.string.lockeditvalidation_onedit) + " " + validation.getLockDate());
                            setReadOnlyMode(false);
                            readOnly = true;
                        }
                    }
                }
                if (clientInfo != null) {
                    if (!(args.enabled)) {
                        descriptionText.setText(serviceDocument.clientEmail);
                    }
                    try {
                        // On the first load the placeholders are added, the lists attached and the
                        // saved names selected; these selections are the first two spinner events
                        // counted by attendeeIndex.
                        if (initialLoad) {
                            try {
                                if (clientInfo.lines != null) {
                                    if (!clientInfo.lines.get(0).name.equalsIgnoreCase("Select")) {
                                        addDefaultServiceType();
                                    }

                                } else {
                                    addDefaultServiceType();
                                }

                                serviceTypes = clientInfo.lines;
                                int pos = 0;
                                // Restoring the saved service type also restores its attendee
                                // settings.
                                for (int i = 0; i < serviceTypes.size(); i++) {
                                    if (selectedServiceType.equalsIgnoreCase(serviceTypes.get(i).name)) {
                                        pos = i;
                                        encounterType = serviceTypes.get(i).sortOrder;
                                        attendeeMode = serviceTypes.get(i).parentId;

                                        break;
                                    }
                                }
                                int j = 0;
                                if (clientInfo.details != null) {
                                    if (!clientInfo.details.get(0).name.equalsIgnoreCase("Select")) {
                                        addDefaultAttendeeTitle();
                                    }
                                } else {
                                    addDefaultAttendeeTitle();
                                }

                                locations = clientInfo.details;
                                for (int i = 0; i < locations.size(); i++) {
                                    if (locations.get(i).name.equalsIgnoreCase(selectedLocation)) {
                                        j = i;
                                        break;
                                    }
                                }

                                serviceTypeSpinner.setAdapter(new EncounterSpinnerAdapter(serviceTypes, ServiceDocumentationAddEditActivity.this));
                                locationSpinner.setAdapter(new LocationAdapter(locations, ServiceDocumentationAddEditActivity.this));
                                locationSpinner.setSelection(j);
                                serviceTypeSpinner.setSelection(pos);
                                initialLoad = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                try {
                    if (serviceDocData != null) {

                        attachmentsContainer.setVisibility(View.VISIBLE);
                        if (serviceDocData.attachments != null && serviceDocData.attachments.size() > 0) {
                            // On reloads the attachment rows are removed and the header put back
                            // before each attachment is added again through onAttachmentSaved.
                            if ((isRefreshing || refresh || clearFirst || forceLoad) && container != null) {
                                if (container.getChildCount() > 0) {
                                    container.removeAllViews();
                                    if (attachmentsHeader != null) {
                                        attachmentsHeader.setVisibility(View.VISIBLE);
                                        container.addView(attachmentsHeader);
                                    }
                                }
                            }
                            for (AttachmentData attachment : serviceDocData.attachments) {
                                onAttachmentSaved(attachment, false, true);
                            }
                        }
                        // The agreement text comes from title until an agreement check has
                        // happened, then from subtitle, then from the header's title.
                        if (!args.enabled && !agreementChecked) {
                            ackTextView.setText(serviceDocData.title);
                        } else if (serviceDocData.subtitle != null && !serviceDocData.subtitle.equalsIgnoreCase("")) {
                            ackTextView.setText(serviceDocData.subtitle);
                        } else if (serviceDocument != null && serviceDocument.title != null) {
                            ackTextView.setText(serviceDocument.title);
                        }
                        if (serviceDocData.sections != null && serviceDocData.sections.size() > 0) {
                            emptyAttachmentsView.setVisibility(View.GONE);
                            attachmentsAdapter = new AttachmentsAdapter(serviceDocData.sections);
                            attachmentsList.setVisibility(View.VISIBLE);
                            LinearLayoutManager llMstr = new LinearLayoutManager(ServiceDocumentationAddEditActivity.this);
                            attachmentsList.setLayoutManager(llMstr);
                            attachmentsList.setAdapter(attachmentsAdapter);
                        } else {
                            attachmentsList.setVisibility(View.GONE);
                            emptyAttachmentsView.setVisibility(View.VISIBLE);
                            acknowledgeCheck.setChecked(false);
                            serviceDocData.visible = false;

                        }
                        // A reload that finds rows already listed keeps those rows in place of the
                        // loaded ones, so picked times survive a date change.
                        if (isRefreshing) {
                            updateImageList();
                        } else if (durationList.getAdapter() != null && durationList.getAdapter().getItemCount() > 0) {
                            serviceDocData.tasks.clear();
                            serviceDocData.tasks = attendeeAdapter2.items;
                        } else {
                            updateImageList();
                        }
                        // Start or Stop is offered by whether the last row is running, and the
                        // total is recomputed.
                        if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                            if (serviceDocData.tasks.get(serviceDocData.tasks.size() - 1).endTime != null && !serviceDocData.tasks.get(serviceDocData.tasks.size() - 1).endTime.isEmpty()) {
                                showStartState();
                            } else {
                                showStopState();
                            }
                            updateTotalDuration();
                        } else {
                            showStartState();
                        }
                        // Approved or reviewed records are locked and cannot be deleted.
                        if (forceValidate) {
                            setReadOnlyMode(false);
                            addButton3.setVisibility(View.GONE);
                        }
                        if (!clearFirst) {
                            if (dialogHelper.isNetworkAvailable(ServiceDocumentationAddEditActivity.this)) {
                                AgreementApprovalRequest request = new AgreementApprovalRequest();
                                request.setTherapyId(args.width);
                                request.setClientId(args.version);
                                request.setNoteTitle(args.host);
                                request.setRecordId(args.height);
                                request.setRecordDate(dateText.getText().toString());
                                request.setFromServiceDocumentation(true);
                                request.setNextSignRequired(true);

                                reminderShown = true;
                            }
                        }
                        // The "all services" checkbox follows the visible flag.
                        acknowledgeCheck.setChecked(serviceDocData.visible);

                        // The comment icon turns green once the staff acknowledgement has a
                        // signature and an author, and shows only when the record has been
                        // reviewed.
                        if (serviceDocData.signatureUrl != null && !(serviceDocData.signatureUrl.equalsIgnoreCase("")) && serviceDocData.createdBy != null && !(serviceDocData.createdBy.equalsIgnoreCase(""))) {
                            commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.staff_ack_comment_green));
                        } else {
                            commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.staff_ack_comment));
                        }
                        if (serviceDocData.reviewedBy != null && !serviceDocData.reviewedBy.isEmpty()) {
                            commentIcon.setVisibility(View.VISIBLE);
                        } else {
                            commentIcon.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                focusView.setFocusableInTouchMode(true);
                focusView.requestFocus();
                // After an agreement change the approval continues, asking for a signed document
                // when the record is locked and not editable.
                if (forceLoad) {
                    if (!(isEditable) && serviceDocData.locked)
                        showAttachSignedDocDialog();
                    else {
                        ApproveTask approval = new ApproveTask(brokerServiceLogId, ServiceDocumentationAddEditActivity.this);
                        approval.execute();
                    }
                }

                // A full load rebuilds the attendee list; a refresh keeps the attendees already on
                // screen.
                if (!refresh) {
                    updateSaveButtonState();
                    if (serviceDocData.notes != null && serviceDocData.notes.size() > 0) {
                        attendeeEmptyView.setVisibility(View.GONE);
                        attendeeRecyclerView.setVisibility(View.VISIBLE);
                        attendeeAdapter = new AttendeeAdapter(serviceDocData.notes);
                        attendeeRecyclerView.setAdapter(attendeeAdapter);
                    } else {
                        attendeeEmptyView.setVisibility(View.VISIBLE);
                        attendeeRecyclerView.setVisibility(View.GONE);
                    }
                    if (encounterType == 1) {
                        attendeeLayout.setVisibility(View.VISIBLE);
                    } else {
                        attendeeLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (attendeeRecyclerView.getAdapter() != null && attendeeRecyclerView.getAdapter().getItemCount() > 0) {
                        serviceDocData.notes.clear();
                        serviceDocData.notes = attendeeAdapter.attendees;
                    }
                }


                try {
                    // Decided once per screen for an existing record: read-only or a failed
                    // agreement check sends DelBrokerServiceFlag 1.
                    if (dataLoaded)
                        if (readOnly) {
                            delServiceFlag = 1;
                        } else if (validateAgreement(null, true)) {

                            delServiceFlag = 0;
                        } else {
                            delServiceFlag = 1;
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dataLoaded = false;
                isRefreshing = false;
                // A signed record is locked after loading.
                if (isSigned)
                    setReadOnlyMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(
                ServiceDocumentationAddEditActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        // The date is read here on the UI thread for the background call.
        checkDate = dateText.getText().toString().trim();
    }
    }
    private TextView titleText;
    private TextView focusView;
    private ImageButton optionsButton;
    private AttendeeAdapter2 durationAdapter;
    /**
     * True until the first load has filled the spinners.
     */
    private boolean initialLoad = true;
    /**
     * When true, the next load rebuilds the duration list from the loaded rows; cleared after each
     * load.
     */
    private boolean isRefreshing = false;

    /**
     * A date outside the agreement of the loaded services changes the services on offer: after the
     * user agrees, the date is taken and the document is loaded again for it.
     */
    private void showReassignDialog(final String strDate) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(8, 8, 8, 8);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            builder.setCancelable(false);
            builder.setCustomTitle(tv);
            builder.setMessage(Html.fromHtml("The selected date is outside the current agreement. The selected services will be cleared. Do you want to continue?"));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    populateFields(strDate, true);
                }
            });
            builder.setNegativeButton("No", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The last entry is going: a running entry (no stop time yet) ends with it, so Start is offered again. */
    private void handleLastDurationRemoval() {
        DurationDetail last = serviceDocData.tasks.get(serviceDocData.tasks.size() - 1);
        if (last.endTime == null || last.endTime.isEmpty()) {
            showStartState();
        }
    }

    @Override
    public void onAcknowledged(ListItem item, int position) {
        // The staff acknowledgement was stored: the comment icon turns green.
        commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.staff_ack_comment_green));
        commentIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The result is base64 image data; it becomes the attachment's photo and is shown full screen,
     * while an empty result shows an error.
     */
    @Override
    public void onImageListLoaded(String result, AttachmentData attachment) {
        if (result == null || result.isEmpty()) {
            dialogHelper.showTitledAlert(this, getString(R.string.alert_title), "Unable to view the document");
            return;
        }
        attachment.setPhoto(Base64.decode(result, Base64.DEFAULT));
        showEnlargedPhotoDialog(attachment);
    }

    @Override
    public void onImageListError(String error) {
        dialogHelper.showTitledAlert(this, getString(R.string.alert_title), error);
    }

    @Override
    public void onIndividualStartConfirmed(Calendar startCalendar, String loggedInTime) {
        // A telehealth call that starts now opens a new start/stop entry at that time.
        isAppendMode = true;
        isAddMode = true;
        isEdited = true;
        amPm = startCalendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        // The flags are set as the Start button sets them, and the listener is called directly
        // with the call's start, so the row is checked and stored like a picked time.
        timeSetListener.onTimeSet(null, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE));
    }

    /**
     * Last step before the document is stored: the agreement of the loaded services must still
     * cover the service date (asked once); then the document is saved under the action.
     */
    private class CheckAgreementTask extends AsyncTask<Void, Void, Boolean> {
        private final String action;
        private String serviceDate, description, locationText;

        CheckAgreementTask(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The form values are read on the UI thread and handed to OfflineSaveTask.
            serviceDate = dateText.getText().toString().trim();
            description = descriptionText.getText().toString().trim();
            locationText = locationEditText.getText().toString().trim();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The agreement starts after the service date: it does not cover this document.
                return agreementChecked || serviceDocData == null || serviceDocData.title == null
                        || serviceDocData.title.isEmpty() || !isDateAfter(serviceDocData.title, serviceDocData.footer);
            } catch (Exception e) {
                // A date that does not parse counts as covered.
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean covered) {
            super.onPostExecute(covered);
            // When not covered, validateAgreement warns and agreementChecked is set so the next
            // submit passes; if validateAgreement finds nothing to warn about, the save goes
            // ahead.
            if (!covered && !validateAgreement(action, false)) {
                agreementChecked = true;
                return;
            }
            OfflineSaveTask save = new OfflineSaveTask(serviceDate);
            save.action = action;
            save.serviceDate = serviceDate;
            save.description = description;
            save.locationText = locationText;
            save.execute();
        }
    }

    /**
     * Approve on an approved document takes the approval back. Otherwise a new or changed document is
     * saved first (the save then approves), and a saved one is approved directly.
     */
    public void onApproveButton_Click(View view) {
        try {
            if (isApproved) {
                showUnapproveDialog();
            } else if (args.enabled || (backButtonView.isShown() && backButtonView.isEnabled())) {
                validateAndSubmit("APPROVE_CLICK");
            } else {
                approveDocumentation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
