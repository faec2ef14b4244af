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
import sync.AppUtils;
import app.sync.AttachmentActivity;
import app.sync.ServiceDocumentationUploader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import app.db.ServiceDocStore;
import adapter3.StaffAcknowledgeTask;

/**
 * Activity for manually adding and editing Service Documentation entries.
 */
public class ServiceDocumentationAddEditActivity extends AttachmentActivity
        implements UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener,
        ServiceDocumentationUploader.UploadListener, ValidationTask.ValidationListener,
        TimeValidationTask.TimeValidationCallback, StaffAcknowledgeTask.AcknowledgeListener,
        ServiceDocImageListTask.ImageListListener, TelehealthCallDialog.CallDialogListener {

    /**
     * This flag is passed to calculateDuration when an existing duration is edited.
     */
    private static boolean defaultStartFlag;
    /**
     * This flag is passed to calculateDuration when a stop time closes the last appended duration.
     */
    private static boolean accumulateTime = true;
    public static int requestCode = 1111;
    /** DateTime field for activity */
    private TextView dateText;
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
    private ArrayList<Integer> attendeeIds;
    private TextView primaryText;
    private TextView descriptionText;
    private TextView ackTextView;
    private TextView headerView;
    private TextView attendeeEmptyView;
    private AppUtils dialogHelper;
    private TextView emptyAttachmentsView;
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
    private ArrayList<Integer> attendeeIds2;
    private Spinner locationSpinner;
    private EntryAdapter entryAdapter;
    private Spinner serviceTypeSpinner;
    private RecyclerView entryList;
    private ArrayList<KeyValue3> locations;
    private ArrayList<Lookup> serviceTypes;
    private RelativeLayout commentLayout;
    private ServiceForm serviceDocument;
    private CheckBox acknowledgeCheck;
    private ArrayList<Integer> selectedIds;
    private ServiceDocument serviceDocData;
    private AttendeeAdapter attendeeAdapter;
    private AttendeeAdapter2 attendeeAdapter2;
    /** True while a start time is being picked, false for a stop time */
    boolean isAddMode;
    private Config args;
    private int checkBoxPadding;
    private int editTextPadding;
    private LinearLayout detailsLayout;
    private ViewGroup dialogContainer;
    private List<Integer> deletedNoteIds;
    private TextView attachmentsHeader;
    private Dialog popupDialog;
    private Button approveButton;
    private TextView dateView;
    private TelehealthCallDialog telehealthDialog;
    boolean dialogVisible;
    private ListAdapter listAdapter = null;
    private boolean isTablet = false;
    private RelationBundle clientInfo = null;
    /** True when a new duration entry is added, false when an existing one is edited */
    boolean isAppendMode = true;
    private String selectedLocation = "Select";
    private String selectedServiceType = "Select";
    private boolean needsRefresh = true;
    private ServiceDocStore attendanceList = null;
    private int attendeeIndex = 0;
    /** Stores Am/Pm info for TimeSetListener */
    private String amPm = "";
    private long serviceDocId = 0L;
    /** Row index of the duration entry being edited */
    private int retryCount = 0;
    private boolean reminderShown = true;
    String deletedClientXml = "";
    public int brokerServiceLogId = 0;
    private String totalHours = "0";
    private boolean isApproved = false;
    private boolean isReadOnly = false;
    private boolean isEditable = true;
    private String documentStatus = "Draft";
    private int delServiceFlag = 0;
    private boolean dataLoaded = false;
    private boolean spinnerSelectionFlag = false;
    String notes = "";
    private int agreementInstanceId = 0;
    private boolean isDirty = false;
    private int currentIndex = 0;
    private int maxCount = 100;
    private Boolean eraseData = Boolean.FALSE;
    private int syncCheckCount = 0;
    private boolean agreementChecked = false;
    public boolean isSigned = false;
    /** Set while a time picked from the time picker is to be applied */
    private boolean isEdited = false;
    private int attachmentCount = 0;
    private int secondaryRequestCode = 1122;
    private ServiceDocTelehealthSummary telehealthSummary = null;
    private boolean isFirstLoad = true;

    /**
     * Validates the picked date against the allowed month days and the lock date
     * before applying it
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int m, int d) {
            // DatePicker months are zero-based, so this shifts them to 1..12 before building the
            // date string.
            int monthOfYear = m + 1;
            try {
                String strM;
                if (monthOfYear < 10) {
                    strM = "0" + monthOfYear;
                } else {
                    strM = String.valueOf(monthOfYear);
                }
                String strD;

                int month = Integer.parseInt(strM);

                if (d < 10) {
                    strD = "0" + (String.valueOf(d));
                } else
                    strD = String.valueOf(d);

                // The date is built as MM-dd-yyyy with zero padding, so day 5 of month 3 gives
                // "03-05-" plus the year. timeSetListener splits this text on "-" and reads index
                // 0 as month, 1 as day and 2 as year, so the two formats must stay in step.
                final String strDate = strM + "-" + strD + "-" + year;
                // Validation is skipped only when args.isEnabled is false and the document notes
                // equal the approved string. In every other case the picked date is checked.
                boolean isValidationRequired = !args.isEnabled && !args.isEnabled
                        && (serviceDocument.notes.equalsIgnoreCase(getString(R.string.approved))) ? false : true;
                boolean isValidDate = true;
                // The allowed-month-days check runs only when a validation object exists and it
                // defines a positive day count. With zero days, any date passes this step.
                if (isValidationRequired && validation != null && validation.getMonthDays() > 0) {
                    isValidDate = isWithinAllowedMonth(d, month, year);
                }

                // selected date lies outside the allowed month days
                if (isValidationRequired && validation.getMonthDays() > 0 && !isValidDate) {
                    dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                            getString(R.string.contemporaneous_days_validation));
                }
                // date is within the allowed month days, or there is no lock date,
                // or the selected date is not before the lock date
                else if ((isValidationRequired && validation.getMonthDays() > 0 && isValidDate)
                        || validation.getLockDate() == null
                        || dialogHelper.isDateNotBefore(validation.getLockDate(), strDate)) {

                    // With loaded document data and a selected service, the date is first checked
                    // against the patient/provider date range. A date outside that range goes to
                    // the reassign dialog instead of being applied directly.
                    if (serviceDocData != null && hasSelectedService()) {
                        boolean sameProvider = isWithinDateRange(strDate, serviceDocData.patientName, serviceDocData.providerName);
                        if (!sameProvider) {
                            showReassignDialog(strDate);
                        } else {
                            populateFields(strDate, false);
                        }
                    } else {
                        // With no loaded data or no selected service, the fields are filled with
                        // the flag set to true.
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
                    // Picker callbacks are ignored unless a time edit was requested. The flag is
                    // cleared further down only after a normal finish. The early returns for
                    // overlap or end-before-start errors leave it set, so the re-shown picker can
                    // still apply its value.
                    if (!isEdited) {
                        return;
                    }

                    String strDate = dateText.getText().toString().trim();
                    String[] extDate = strDate.split("-");

                    // Get your selected time
                    Calendar selectedCalendar = Calendar.getInstance();
                    // Calendar months are zero-based, so the month taken from the MM-dd-yyyy text
                    // is reduced by one. Seconds keep their current value.
                    selectedCalendar.set(Integer.parseInt(extDate[2]),
                            Integer.parseInt(extDate[0]) - 1,
                            Integer.parseInt(extDate[1]),
                            hourOfDay,
                            minutes);

                    boolean isValid = true;
                    // Only start times are refused when they lie in the future. Stop times are not
                    // checked here.
                    if (isAddMode && selectedCalendar.after(GregorianCalendar.getInstance())) {
                        isValid = false;
                    }

                    if (!isValid) {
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
                            updateHomeButtonState();
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minutes);
                            // AM/PM is taken from the calendar after the 24-hour values are set,
                            // so hours 12..23 give "PM".
                            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                                amPm = "AM";
                            } else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                                amPm = "PM";
                            }
                            String strHrsToShow;
                            String strtHrs;
                            String strMin;
                            // This converts to 12-hour display. For example, 14:05 becomes "02:05
                            // PM", hour 0 is shown as 12 with "AM", and 12 stays 12 with "PM".
                            if (hourOfDay > 12) {
                                hourOfDay -= 12;
                            }
                            if (calendar.get(Calendar.HOUR_OF_DAY) == 0)
                                strHrsToShow = 12 + "";
                            else
                                strHrsToShow = hourOfDay + "";

                            strMin = String.valueOf(minutes);

                            int intHrs = Integer.parseInt(strHrsToShow);

                            if (intHrs < 10) {
                                strtHrs = "0" + strHrsToShow;
                            } else {
                                strtHrs = strHrsToShow;
                            }
                            if (minutes < 10) {
                                strMin = "0" + minutes;
                            }

                            String dateTime = dateText.getText().toString().trim();
                            dateTime = dateTime.replace("/", "-");
                            // This string holds the picked time whether it is a start or a stop,
                            // formatted as "MM-dd-yyyy hh:mm AM/PM". It is the same format that
                            // the stored durations and the range check compare against.
                            String startTime = dateTime + " " + strtHrs + ":" + strMin + " " + amPm;
                            boolean hasTimeConflict = false;

                            // Check if this time overlaps with existing durations
                            if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                                int count = 0;
                                for (DurationDetail detail : serviceDocData.tasks) {
                                    // Durations with no end time are still open, so they are left
                                    // out of the overlap check.
                                    if (detail.endTime == null || detail.endTime.isEmpty()) {
                                        continue;
                                    }

                                    // Skip the duration that is being edited
                                    if (!isAppendMode && count == retryCount) {
                                        count++;
                                        continue;
                                    }

                                    // A new start time is treated as a zero-length range, so it
                                    // conflicts only when it falls inside an existing closed
                                    // duration.
                                    if (isAddMode && isAppendMode) {
                                        // New start time - check against all existing
                                        if (isDateRangeOverlapping(detail.startTime, detail.endTime, startTime, startTime)) {
                                            hasTimeConflict = true;
                                            break;
                                        }
                                    } else if (!isAddMode || isAppendMode) {
                                        // Stop time - check the range from its start time
                                        String compareStartTime = detail.startTime;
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
                                            // When editing a start time on a row that is already
                                            // closed, the new range runs from the picked start to
                                            // that row's existing end. Without an end, only the
                                            // single instant is checked.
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

                            if (hasTimeConflict) {
                                showTimePicker(hourOfDay, minutes);
                                dialogHelper.showTitledAlert(ServiceDocumentationAddEditActivity.this,
                                        getString(R.string.alert_title),
                                        "You cannot enter time that overlaps with existing entries");
                                return;
                            }

                            String timeArr;
                            if (!isAddMode) {
                                String startTimeToCompare;
                                boolean defaultMode;
                                if (!isAppendMode) {
                                    startTimeToCompare = serviceDocData.tasks.get(retryCount).startTime;
                                    defaultMode = defaultStartFlag;
                                } else {
                                    startTimeToCompare = serviceDocData.tasks.get(serviceDocData.tasks.size() - 1).startTime;
                                    // Appending compares against the last duration and uses
                                    // accumulateTime. Editing uses the edited row and
                                    // defaultStartFlag.
                                    defaultMode = accumulateTime;
                                }

                                timeArr = calculateDuration(startTimeToCompare, startTime, defaultMode);
                                // calculateDuration returns "0" when the end is not after the
                                // start. That result is rejected and the picker is shown again.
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
                                String endTime = serviceDocData.tasks.get(retryCount).endTime;
                                // Editing a start time recomputes the duration against the row's
                                // existing end, so a start placed after that end is refused.
                                timeArr = calculateDuration(startTime, endTime, defaultStartFlag);
                                if (timeArr != null && timeArr.equalsIgnoreCase("0")) {
                                    showTimePicker(hourOfDay, minutes);
                                    dialogHelper.showTitledAlert(ServiceDocumentationAddEditActivity.this,
                                            getString(R.string.alert_title),
                                            "End time should be greater than start Time");
                                    return;
                                }
                            }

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
                                int lastDurationIndex = serviceDocData.tasks.size() - 1;
                                if (isAppendMode) {
                                    // A stop time in append mode always closes the last entry,
                                    // which is the open one added by the previous start.
                                    serviceDocData.tasks.get(lastDurationIndex).endTime = startTime;
                                    serviceDocData.tasks.get(lastDurationIndex).isModified = true;
                                } else {
                                    // isModified marks the edited row so it is picked up as
                                    // changed.
                                    serviceDocData.tasks.get(retryCount).endTime = startTime;
                                    serviceDocData.tasks.get(retryCount).isModified = true;
                                }
                                if (isAppendMode) {
                                    showStartState();
                                }
                            }

                            // Update the UI
                            if (attendeeAdapter2 != null) {
                                durationList.setVisibility(View.VISIBLE);
                                emptyDurationText.setVisibility(View.GONE);
                                attendeeAdapter2.updateItems(serviceDocData.tasks);
                            } else {
                                durationList.setVisibility(View.VISIBLE);
                                emptyDurationText.setVisibility(View.GONE);
                                attendeeAdapter2 = new AttendeeAdapter2(serviceDocData.tasks);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ServiceDocumentationAddEditActivity.this);
                                durationList.setLayoutManager(mLayoutManager);
                                durationList.setAdapter(attendeeAdapter2);
                            }
                            // The total is recomputed here only after an edit. Appending defers
                            // it.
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
                // This is reached only when no branch returned early, so an accepted time ends the
                // edit cycle.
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
            // The dialog cannot be dismissed by back or outside touch, so Ok is the only way on
            // and validation always follows.
            builder.setCancelable(false);
            builder.setCustomTitle(myMsg);
            builder.setMessage(Html.fromHtml(finalMessage));

            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The acknowledgement text is set before validation, so validateAndSubmit runs
                    // with the chosen position already shown.
                    ackTextView.setText(position);
                    validateAndSubmit(editableMessage);
                }
            });

            Dialog dialog = builder.show();
            // The message view exists only after show(), so it is looked up and centred
            // afterwards.
            TextView messageText = dialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
