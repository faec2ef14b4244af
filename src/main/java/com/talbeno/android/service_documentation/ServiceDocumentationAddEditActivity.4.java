package com.talbeno.android.service_documentation;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AttachmentData;
import com.talbeno.android.Model.ServiceDocTeleHealthAttendee;
import com.talbeno.android.Model.ServiceDocTelehealthSummary;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;

import app.telehealth.TelehealthCallDialog;
import app.model.LabelInfo;
import app.model.DurationDetail;
import app.model.SectionItem2;
import app.model.ServiceDocument;
import app.model.Profile5;
import app.sync.AppUtils;
import app.sync.AttachmentActivity;
import app.sync.ServiceDocumentationUploader;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import adapter3.StaffAcknowledgeTask;

public class ServiceDocumentationAddEditActivity extends AttachmentActivity
        implements UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener,
        ServiceDocumentationUploader.UploadListener, ValidationTask.ValidationListener,
        TimeValidationTask.TimeValidationCallback, StaffAcknowledgeTask.AcknowledgeListener,
        ServiceDocImageListTask.ImageListListener, TelehealthCallDialog.CallDialogListener {
    private Dialog dialog;
    private TextView ackTextView;
    private ImageButton cameraButton;
    private CheckBox acknowledgeCheck;
    private Spinner serviceTypeSpinner;
    private Spinner locationSpinner;
    private TextView durationLabel;
    private RecyclerView durationList;
    private TextView emptyDurationText;
    private RecyclerView attendeeRecyclerView;
    private ImageButton addButton2, addButton4;
    private ImageButton addAttachmentButton2;
    private AttendeeAdapter2 attendeeAdapter2;
    private TextView backButtonView;
    private ImageButton homeButton;
    private AppUtils dialogHelper;
    private ServiceDocument serviceDocData;
    private long serviceDocId = 0;
    private int retryCount = 0;
    private AttendeeAdapter attendeeAdapter;
    public int brokerServiceLogId = 0;
    private String totalHours = "0";
    private boolean isReadOnly = false;
    private List<Integer> deletedNoteIds;
    private Dialog alertDialog;
    private boolean agreementChecked = false;
    private static boolean accumulateTime = true;
    String notes = "";
    private int delServiceFlag = 0;
    private boolean dataLoaded = false;
    private int attendeeMode = 0;
    private int maxDescriptionLength = 100;
    private int encounterType = 0;
    private ServiceDocTelehealthSummary telehealthSummary = null;
    private boolean isEditable = true;

    /**
     * Only '<' and '>' are meant to be kept out of the field; any other input is passed through
     * unchanged by returning null.
     */
    private InputFilter createAngleBracketFilter() {
        InputFilter filter = null;
        try {
            filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The whole inserted text is tested as one string, so text is dropped here
                    // only when it is itself "<", ">" or "<>".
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
     * Uses serviceDocId as a running millisecond total across calls, so callers reset it to 0
     * before adding up a set of ranges.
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
            // If either date failed to parse, the outer catch is reached and the method returns
            // the null it started with.
            long durationMillis = endDate.getTime() - startDate.getTime();
            durationString = "0";
            // An end at or before the start adds nothing to the running total and yields "0".
            if (durationMillis <= 0) {
                durationString = "0";
            } else {
                durationString = "";
                totalHours = "0.0";
                if (accumulate) {
                    // Adds this range to the running total and formats the total
                    serviceDocId = serviceDocId + durationMillis;
                    // For a running total of 5,400,000 ms (90 min), totalHour is 1 and totalMinute
                    // is 30, giving "1 hrs 30 mins".
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(serviceDocId);
                    int totalHour = (int) (TimeUnit.MILLISECONDS.toMinutes(serviceDocId) / 60);
                    int totalMinute = (int) ((seconds % 3600) / 60);
                    durationString = totalHour + " hrs " + totalMinute + " mins";
                    // This is hours and minutes joined by a dot, not a decimal fraction: 1 h 5 min
                    // gives "1.5" and 1 h 30 min gives "1.30".
                    totalHours = totalHour + "." + totalMinute;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationString;
    }

    /**
     * Matches a note title of "Individual" in any letter case and stops at the first match.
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
     * Recomputes the total from scratch. Both counters must be cleared first because
     * calculateDuration adds each range to serviceDocId.
     */
    private void updateTotalDuration() {
        DurationDetail detail;
        String durationText = null;
        try {
            serviceDocId = 0;
            totalHours = "0.0";
            for (int i = 0; i < serviceDocData.tasks.size(); i++) {
                detail = serviceDocData.tasks.get(i);
                // Tasks missing either date are skipped and add nothing to the total.
                if (detail.startDate != null && !detail.startDate.isEmpty() &&
                        detail.endDate != null && !detail.endDate.isEmpty()) {
                    durationText = calculateDuration(detail.startDate, detail.endDate, accumulateTime);
                }
            }
            // Shows the text from the last task that had both dates, which holds the total over
            // all counted tasks. If no task had both dates, the text is null.
            durationLabel.setText(durationText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns the list wrapper, even with no deleted notes, so an empty list gives just the
     * opening and closing tags.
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
     * Only attachments with DocumentNoteID 0 are sent. Ones that already have an ID are left out.
     */
    private String buildImageDetailXml() {
        String xml = "";
        for (AttachmentData noteData : serviceDocData.attachments) {
            if (noteData.getDocumentNoteID() == 0) {
                String _base64 = "";
                // A ".pdf" extension in any case sends the stored PDF data; every other type sends
                // the photo bytes encoded as Base64.
                if (noteData.getFileExtension() != null && noteData.getFileExtension().equalsIgnoreCase(".pdf"))
                    _base64 = noteData.getPdfFileData();
                else
                    _base64 = dialogHelper.encodeBytesToBase64(noteData.getPhoto());
                xml += "<BokerImageDetail>" +
                        "<DocumentNoteID>0</DocumentNoteID>" +
                        "<BrokerImage>" + _base64 + "</BrokerImage>" +
                        "<pImageType>" + noteData.getFileExtension() + "</pImageType>" +
                        "<ImageDescription>" + noteData.getDocDesc() + "</ImageDescription>" +
                        "</BokerImageDetail>";
            }
        }
        return "<BrokerImageDetailList>" + xml + "</BrokerImageDetailList>";
    }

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
     * Reads telehealthSummary directly, so it must be set before this is called.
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
        // The delete list wrapper is written even when there are no deleted attendees.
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
        // The delete list must come before the attendee list inside the summary element, and the
        // summary is then wrapped in a single-item list.
        xml = xml + deleteAttendeeXml + attendeeXml + "</TeleHealthSummary>";
        xml = "<TeleHealthSummaryList>" + xml + "</TeleHealthSummaryList>";
        return xml;
    }

    /**
     * Returns false only when sections exist, a title date is present, the check is not cached (or
     * ignoreCache is set) and the title date is after the footer date. A ParseException falls
     * through to true.
     */
    private boolean validateAgreement(String action, boolean ignoreCache) {
        String errorMsg = null;
        try {
            if (serviceDocData.sections != null && !serviceDocData.sections.isEmpty() &&
                    serviceDocData.sections != null && !serviceDocData.sections.isEmpty() &&
                    serviceDocData.title != null && !serviceDocData.title.equalsIgnoreCase("") &&
                    (!agreementChecked || ignoreCache) && isDateAfter(serviceDocData.title, serviceDocData.footer)) {
                errorMsg = "Invalid agreement was associated with this service documentation, now this service documentation updated";
                // With an action the user is asked to confirm it. Without one, the message is
                // shown as a result and the back and home controls are reset.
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

    private boolean hasSelectedService() {
        boolean selected = false;
        try {
            for (SectionItem2 section : serviceDocData.sections) {
                // A section counts only when its status is exactly "Selected", with case taken
                // into account.
                if (section.status.equals("Selected")) {
                    selected = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selected;
    }

    /**
     * Also true when both dates are equal.
     */
    private boolean isNotBefore(Date origin, Date target) {
        return origin.compareTo(target) >= 0;
    }

    /**
     * Builds its own AppUtils so it can be called without an activity instance.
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
        // Ranges that only touch are allowed: 10:00–11:00 and 11:00–12:00 give false.
        if (startDate2.equals(endDate1) || endDate2.equals(startDate1)) {
            return false;
        }
        // Inclusive test: 10:00–11:00 and 10:30–12:00 overlap and give true.
        return !startDate1.after(endDate2) && !startDate2.after(endDate1);
    }

    /**
     * With both bounds set, the date must lie between them. With only a start, it must be on or
     * after the start. With no start, the result is false.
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

    private void showAttachSignedDocDialog() {
        try {
            alertDialog = new Dialog(this);
            // A feature value of 1 asks for no title bar; it has to be set before setContentView.
            alertDialog.requestWindowFeature(1);
            alertDialog.setContentView(R.layout.servicedoc_attachsigneddoc_dialog);

            // The dialog is given 80% of the screen width; the layout call is skipped if that
            // works out to 0.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            if (width > 0) {
                alertDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // Not cancelable, so the dialog closes only through the cancel or done buttons.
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
                            // The attachment to upload travels in the Done button's tag.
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

            // Turning all controls back on also takes the screen out of read-only mode.
            isReadOnly = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private void updateImageList() {
        try {
            // A null or empty task list hides the list and shows the empty-duration text instead.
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
    @Override
    public void onAcknowledgeResult(Profile5 result, String mode) {
        try {
            // "Success" in any case moves on. Otherwise level 1 asks the user to confirm the
            // action, level 2 shows the result in the true mode of showApprovalResultDialog, and
            // any other level uses the false mode.
            if (result.getName().equalsIgnoreCase("Success")) {
                if (mode.equalsIgnoreCase("APPROVE_CLICK")) {
                    // An approval on a locked document that cannot be edited first asks for a
                    // signed document instead of approving directly.
                    if (!isEditable && serviceDocData.locked) {
                        showAttachSignedDocDialog();
                    } else {
                        new ServiceDocApproval.ApproveTask(brokerServiceLogId, this).execute();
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

    void showDatePicker(String month, String day, String year) {
        try {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, this.dateSetListener,
                    Integer.parseInt(year),
                    Integer.parseInt(month) - 1,
                    Integer.parseInt(day));
            DatePicker datePicker = datePickerDialog.getDatePicker();
            // Dates after now cannot be picked.
            datePicker.setMaxDate((new Date()).getTime());
            datePickerDialog.setCancelable(false);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
