package com.talbeno.android.service_documentation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AttachmentData;
import com.talbeno.android.Model.ServiceDocTelehealthSummary;
import com.talbeno.android.Model.ServiceDocumentationValidation;
import com.talbeno.android.Model.TeleHealthCallDetails;
import com.talbeno.android.Model.TelehealthCommonData;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import app.db.ServiceDocStore;
import app.model.AddressRecord;
import app.model.Config;
import app.model.LabelInfo;
import app.model.Lookup;
import app.model.RelationBundle;
import app.model.SectionItem2;
import app.model.ServiceDocument;
import app.model.ServiceForm;
import app.model.ServiceResult;
import app.net.ServiceXmlClient;
import app.sync.AppUtils;
import app.sync.AttachmentActivity;
import app.sync.PdfDownloadTask;
import app.sync.PdfViewer;
import app.sync.ServiceDocumentationUploader;
import app.tasks.ApproveTask;
import app.telehealth.TelehealthCallDialog;
import adapter3.StaffAcknowledgeTask;

public class ServiceDocumentationAddEditActivity extends AttachmentActivity implements UpdateReceiver.ConnectivityListener,
        AdapterView.OnItemSelectedListener,
        ServiceDocumentationUploader.UploadListener,
        ValidationTask.ValidationListener,
        TimeValidationTask.TimeValidationCallback,
        StaffAcknowledgeTask.AcknowledgeListener,
        ServiceDocImageListTask.ImageListListener,
        TelehealthCallDialog.CallDialogListener {

    private Spinner locationSpinner, serviceTypeSpinner;
    private RecyclerView attendeeRecyclerView;
    private AttendeeAdapter attendeeAdapter;
    private TextView backButtonView, dateText;
    private EditText locationEditText;
    private ImageButton addButton, addButton2;
    private ImageButton cameraButton;
    private CheckBox acknowledgeCheck;
    private TelehealthCallDialog syncManager;
    boolean isAddMode;
    public boolean isSigned = false;
    private boolean isEdited = false;
    private ImageButton addButton4;
    private int telehealthRequestCode = 1122;

    private RelationBundle clientInfo = null;

    boolean isAppendMode = true;

    private String selectedLocation = "Select";
    private String selectedServiceType = "Select";

    private ArrayList<Lookup> serviceTypes;

    private ServiceDocStore attendanceList = null;

    private String amPm = "";
    private long serviceDocId = 0;
    private ArrayList<Integer> attendeeIds;

    private ImageButton addAttachmentButton, addAttachmentButton2, addButton3;

    private Config args;
    private Dialog dialog;
    private int retryCount = 0;
    private ViewGroup container;

    public int brokerServiceLogId = 0;

    private boolean isReadOnly = false;

    private ServiceDocument serviceDocData;
    private ServiceDocTelehealthSummary telehealthSummary = null;

    private String documentStatus = "Draft";

    private boolean agreementChecked = false;

    String notes = "";

    private ServiceForm serviceDocument;
    private int attendeeMode = 0;

    private AppUtils dialogHelper;
    private AddressRecord dataHelper;
    private int maxDescriptionLength = 100;

    private int encounterType = 0;
    private boolean isEditable = true;

    private UpdateReceiver updateReceiver;

    private AttachmentsAdapter attachmentsAdapter;

    private ServiceDocumentationValidation validation;

    public void onServiceDoc_Back_Click(View vv) {

        try {
            // Save is offered only when the back control is visible, enabled and clickable; any
            // other state leaves without saving and reports no change.
            if (backButtonView.isShown() && backButtonView.isEnabled() && backButtonView.isClickable()) {
                confirmSave(3);
            } else {
                finishWithResult(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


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

    public void onStartButtonClick(View v) {
        try {
            if (!isEditable) {
                dialogHelper.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.servicedoc_editblock));
                return;
            }
            isAppendMode = true;
            isAddMode = true;
            // getNowTime is split twice: on ":" for hour and minute, and on " " to take the second
            // token as the AM/PM part, so its format must keep both separators.
            String timeIntervals[] = dialogHelper.getNowTime().split(":");
            String startTime = dialogHelper.getNowTime().split(" ")[1];
            amPm = startTime;
            showTimePicker(Integer.parseInt(timeIntervals[0]), Integer.parseInt(timeIntervals[1]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onStartTimeEditClick(View vBtn) {
        try {
            if (!isReadOnly) {
                isAppendMode = false;
                isAddMode = true;
                int tag = (int) vBtn.getTag();
                retryCount = tag;
                // The view tag is the task index; it is also kept in retryCount so the picker
                // result can update that same task.
                String timeIntervals[] = serviceDocData.tasks.get(tag).startTime.split(" ")[1].split(":");
                showTimePicker(Integer.parseInt(timeIntervals[0]), Integer.parseInt(timeIntervals[1]));
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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

    public void on_Attendee_Check_Click(View v) {
        try {
            CheckBox cb = (CheckBox) v;
            int position = Integer.parseInt(v.getTag().toString());
            // The checkbox tag holds the row position set in onBindViewHolder, so it indexes
            // serviceDocData.notes and relies on that list matching the adapter's order.
            serviceDocData.notes.get(position).setEnabled(cb.isChecked());
            updateHomeButtonState();
        } catch (Exception e) {
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    public void on_Photorow_Click_(View v) {
        try {
            AttachmentData attachment = (AttachmentData) v.getTag();
            openAttachment(attachment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Both bounds are inclusive, compared in milliseconds.
     */
    boolean isBetween(Date date, Date startDate, Date endDate) {
        return (date.getTime() >= startDate.getTime()) && (date.getTime() <= endDate.getTime());
    }

    public void openAttachment(AttachmentData attachment) {
        if (attachment == null) return;

        try {
            // A local file (flag 1) is opened from device data without any network call; every
            // other value is treated as server-held and needs connectivity.
            if (attachment.getLocalFile() == 1) {
                if (attachment.getFileExtension() != null && attachment.getFileExtension().equalsIgnoreCase(".pdf")) {
                    // A local PDF without a stored URI cannot be shown; the alert differs only by
                    // whether the device is online, so offline users are told to connect.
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

                    // Only the last three characters of the URL decide the PDF path, so a ".pdf"
                    // name with a query string or trailing text falls through to the image request
                    // instead.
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

    @Override
    public void onFailure(String message) {
        new AppUtils().showCustomDialog(this, message);
    }

    @Override
    public void onCallDetailsReady(TeleHealthCallDetails callDetails) {

    }

    public void validateAndSubmit(String action) {
        try {
            // The lock-date check applies only when the validation has no month-day allowance (0)
            // and a lock date is set; otherwise the service date is never compared with a lock.
            if (validation != null && validation.getMonthDays() == 0 && validation.getLockDate() != null) {
                String serviceDate = dateText.getText().toString().trim();
                if (!dialogHelper.isDateNotBefore(validation.getLockDate(), serviceDate)) {
                    // In add mode any service date before the lock date is refused outright; in
                    // edit mode only rejected documents get a second chance, judged by the
                    // document's own stored date in modifier1.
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
                // A still-open stop time is allowed only when the service date is today; a past
                // date must have every task stopped before submitting.
                if (!dateText.getText().toString().equalsIgnoreCase(dialogHelper.getTodayDate())) {
                    if (hasOpenStopTime()) {
                        dialogHelper.showTitledAlert(this, getString(R.string.alert_title), "Please enter stop time");
                        return;
                    }
                }
                if (clientInfo.lines != null && !clientInfo.lines.isEmpty()) {
                    try {
                        // The spinner position is used as an index into clientInfo.lines, so the
                        // spinner must be filled from that same list in the same order or the
                        // wrong service type is checked.
                        Lookup serviceType = clientInfo.lines.get(serviceTypeSpinner.getSelectedItemPosition());
                        if (serviceType != null && serviceDocData.sections != null && !serviceDocData.sections.isEmpty() && serviceType.active) {
                            // Despite its name this flag becomes true as soon as any one section
                            // is "Selected"; a single selected section satisfies the Service
                            // requirement.
                            boolean allSelected = false;
                            for (SectionItem2 section : serviceDocData.sections) {
                                if (section.status.equalsIgnoreCase("Selected")) {
                                    allSelected = true;
                                    break;
                                }
                            }
                            if (allSelected == false) {
                                cnt = cnt + 1;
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
                // Choosing "Other" as location requires free text in the location field; any other
                // real choice needs nothing more.
                if (selectedLocation != null && selectedLocation.equalsIgnoreCase("Other") && (locationEditText.getText().toString() == null || locationEditText.getText().toString().isEmpty())) {
                    cnt = cnt + 1;
                    anyMissingFields = anyMissingFields + "<br>" + cnt + "." + "Specify Location";
                }
            } else {
                cnt = cnt + 1;
                anyMissingFields = anyMissingFields + "<br>" + cnt + "." + "Specify Location";
            }

            // An empty or null task list means no start/stop entry was recorded, which is reported
            // as a missing Duration.
            if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {

            } else {
                cnt = cnt + 1;
                anyMissingFields = anyMissingFields + "<br>" + cnt + "." + "Duration";
            }

            if (anyMissingFields != null && anyMissingFields.length() > 0) {
                dialogHelper.showCustomDialog(ServiceDocumentationAddEditActivity.this, "Following fields should not be blank " + anyMissingFields);
                return;
            }

            // A zero in either args.width or args.key stops submission with the not-enrolled
            // message before any network work.
            if ((args.width == 0 || args.key == 0)) {
                showApprovalResultDialog("Individual has not enrolled in the program", false);
                return;
            }
            if (serviceDocData != null && !serviceDocData.draft) {
                showApprovalResultDialog("Agreement not approved", false);
                return;
            }

            // Offline, submission goes through CheckAgreementTask and skips both time and server
            // validation below.
            if (dialogHelper.isNetworkAvailable(getApplicationContext()) == false) {
                new CheckAgreementTask(action).execute();
                return;
            }

            Lookup serviceType = null;
            // Here the index goes into serviceTypes rather than clientInfo.lines, so both lists
            // must line up with the spinner for the two checks to agree.
            if (serviceTypes != null && !serviceTypes.isEmpty()) {
                int pos = serviceTypeSpinner.getSelectedItemPosition();
                serviceType = serviceTypes.get(pos);
            }

            String serviceDateText = dateText.getText().toString();

            // When tasks exist the time checks run first and that task takes over the flow;
            // ValidationTask is started here only when there are no tasks.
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
     * Unsigned documents lose attachment and add buttons; signed ones only hide addButton3. Both
     * cases lock the acknowledgement and spinners and set isReadOnly.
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
            // This tests the field, not the parameter, so refreshing attachments and disabling
            // stored editing depends on the activity's own signed state.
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
                // PDFs send their stored file data as-is, while photos are Base64-encoded from
                // bytes before going into DocImage.
                if (attachment.getFileExtension() != null && attachment.getFileExtension().equalsIgnoreCase(".pdf")) {
                    imageString = attachment.getPdfFileData();
                } else {
                    imageString = dialogHelper.encodeBytesToBase64(attachment.getPhoto());
                }
                StringBuilder sb = new StringBuilder();
                sb.append("<savFIServiceDocumentationList>");
                sb.append("<savFIServiceDocumentation>");
                // Values are concatenated into the XML without escaping, so a description
                // containing markup characters changes the request body.
                sb.append("<BrokerServiceLogID>" + brokerServiceLogId + "</BrokerServiceLogID>");
                sb.append("<ClientID>" + args.version + "</ClientID>");
                sb.append("<ImageType>" + attachment.getFileExtension() + "</ImageType>");
                sb.append("<DocImage>" + imageString + "</DocImage>");
                sb.append("<DocDesc>" + attachment.getDocDesc() + "</DocDesc>");
                sb.append("<SysUserID>" + ((GlobalData) getApplicationContext()).getUserInfo().getSysUserId() + "</SysUserID>");
                sb.append("</savFIServiceDocumentation>");
                sb.append("</savFIServiceDocumentationList>");
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("pXML", sb.toString());
                response = client.callReturnStatus("sav_FIServiceDocumentation_Mobile", params);
            } catch (Exception e) {
                // Exceptions become the returned message so the failure reaches the alert on the
                // UI thread.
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
                if (errorMessage != null && !errorMessage.isEmpty()) {
                   dialogHelper.showTitledAlert(ServiceDocumentationAddEditActivity.this,getString(R.string.alert_title),errorMessage);
                } else {
                    // Approval runs only after the attachment upload reports no error message.
                    new ApproveTask(brokerServiceLogId, ServiceDocumentationAddEditActivity.this).execute();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(ServiceDocumentationAddEditActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }
    }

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
            // The bound item is kept in a shared field and overwritten on every bind, so after
            // scrolling it holds the last row bound, not a row the user picked.
            selectedAttendee = attendees.get(position);
            try {
                if (selectedAttendee != null) {
                    holder.nameText.setText(selectedAttendee.getSubtitle());

                    if (holder.titleText != null)
                        holder.titleText.setText(selectedAttendee.getTitle().equalsIgnoreCase("Other") ? selectedAttendee.getSummary() : selectedAttendee.getTitle());

                    // Checkbox, delete button and row all carry the adapter position, which click
                    // handlers use to index the backing lists.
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
            // If inflation fails rowView stays null and the ViewHolder constructor receives null.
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


}
