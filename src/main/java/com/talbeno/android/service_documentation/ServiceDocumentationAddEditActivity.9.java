package com.talbeno.android.service_documentation;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import com.talbeno.android.Model.ServiceDocTelehealthSummary;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapter3.StaffAcknowledgeTask;
import app.model.Config;
import app.model.RelationBundle;
import app.model.ServiceDocument;
import app.model.ServiceForm;
import app.net.ServiceXmlClient;
import app.db.ServiceDocStore;
import app.sync.AttachmentActivity;
import app.sync.ServiceDocumentationUploader;
import app.telehealth.TelehealthCallDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ServiceDocumentationAddEditActivity extends AttachmentActivity implements UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener, ServiceDocumentationUploader.UploadListener, ValidationTask.ValidationListener, TimeValidationTask.TimeValidationCallback, StaffAcknowledgeTask.AcknowledgeListener, ServiceDocImageListTask.ImageListListener, TelehealthCallDialog.CallDialogListener {

    private Config args;

    public int brokerServiceLogId = 0;

    private RelationBundle clientInfo = null;
    private ServiceForm serviceDocument;

    private ViewGroup container;

    private String selectedServiceType = "Select";

    private ImageButton addButton3;
    private ViewGroup containerLayout;
    private TextView customerNameText;
    private TextView clientNameView;
    private String documentStatus = "Draft";

    private TextView attendeeEmptyView;
    private ImageButton addAttachmentButton;
    private TextView emptyAttachmentsView;
    private ImageButton addAttachmentButton2;
    private TextView descriptionText;
    private TextView ackTextView;

    private EditText locationEditText;
    private TextView commentText;
    private ServiceDocStore attendanceList = null;

    private UpdateReceiver updateReceiver;
    private ImageButton addButton2;
    private ServiceDocument serviceDocData;

    private int sdsAgreementInstanceId = 0;

    private int attendeeMode = 0;

    public boolean isSigned = false;

    private List<Integer> deletedNoteIds;
    private com.talbeno.android.Model.ServiceDocTelehealthSummary telehealthSummary = null;

    private class LoadServiceDocTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        private String checkDate;
        private boolean ready = true;
        private boolean clearFirst = false;
        private String errorMessage = null;
        private boolean refresh = false;
        private boolean forceValidate = false;
        private boolean readOnly = false;
        private boolean forceLoad;

        LoadServiceDocTask() {
        }

        LoadServiceDocTask(boolean refresh) {
            this.refresh = refresh;
        }

        LoadServiceDocTask(boolean clearFirst, boolean forceLoad) {
            this.clearFirst = clearFirst;
            this.forceLoad = forceLoad;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // checkDate must be "MM-dd-yyyy" with two dashes; fewer parts throws and drops
                // into the local fallback. Example: "03-14-2024" becomes "2024-03-14" for the
                // CheckDate element.
                String[] parts = checkDate.split("-");
                String checkDts = parts[2] + "-" + parts[0] + "-" + parts[1];
                ServiceXmlClient xmlParser = new ServiceXmlClient(getApplicationContext());
                // Load the client info only once
                if (clientInfo == null) {
                    clientInfo = xmlParser.parseServiceDocumentationData(attendanceList.getReferentialXml(args.version));

                }
                // When args.enabled is set the signed-in user is the creator; otherwise the
                // creator id comes from the stored form's page number.
                int createdUserId = args.enabled ? ((GlobalData) getApplicationContext()).getUserInfo().userId : serviceDocument.getPageNumber();
                // Values are concatenated into the XML without escaping, so each one must already
                // be plain numeric or date text.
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
                // Any exception from the request, including a network failure, skips every local
                // save below and switches to the stored copy in the catch block.
                serviceDocData = xmlParser.getServiceDocumentDetails("get_SDS_ServiceDoumentationDetailList", objParam, documentStatus, refresh);
                if (serviceDocData != null) {
                    telehealthSummary = serviceDocData.getSummary();
                    // Sections, durations, attendees and attachments are written to the local
                    // store only when args.enabled is false and the list is non-empty; an empty
                    // server list leaves earlier local rows in place.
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
                    // The server's page number is kept both as the agreement instance id and as
                    // the form's status code, so the offline path can restore it from statusCode.
                    sdsAgreementInstanceId = serviceDocData.pageNumber;
                    serviceDocument.serviceType = serviceDocData.title;
                    serviceDocument.serviceDate = serviceDocData.footer;
                    serviceDocument.title = serviceDocData.subtitle;
                    serviceDocument.statusCode = sdsAgreementInstanceId;
                    serviceDocument.isBillable = serviceDocData.draft;
                    serviceDocument.modifier3 = serviceDocData.reviewedBy;
                    // The locked flag is stored as page count 1 or 0; the fallback reads it back
                    // by comparing with 1.
                    serviceDocument.setPageCount(serviceDocData.locked ? 1 : 0);
                    // Creator and signature URL are copied only together and only when a creator
                    // is present, so an empty creator keeps any values already on the form.
                    if (serviceDocData.createdBy != null && !serviceDocData.createdBy.isEmpty()) {
                        serviceDocument.modifier2 = serviceDocData.createdBy;
                        serviceDocument.modifier4 = serviceDocData.signatureUrl;
                    }
                }
                // This runs even when the server returned null, so the form is still saved with
                // sequence reset to 0.
                if (!args.enabled) {
                    serviceDocument.sequence = 0;
                    attendanceList.saveServiceDoc(serviceDocument, args.version, brokerServiceLogId);
                    // Only the TELEHEALTH service type keeps a telehealth summary; any other
                    // selection clears the stored one for this log id.
                    if (selectedServiceType.equalsIgnoreCase("TELEHEALTH")) {
                        attendanceList.saveTeleHealthSummary(brokerServiceLogId, telehealthSummary);
                    } else {
                        attendanceList.clearTeleHealthSummary(brokerServiceLogId);
                    }
                }
            } catch (Exception e) {
                // Fall back to the locally stored document
                try {
                    // The offline rebuild mirrors the field mapping used after a successful load,
                    // reading each value back from the saved form.
                    if(!args.enabled ) {
                        // With args.debug set the form is reloaded from the store by its version
                        // number before its fields are copied.
                        if (args.debug)
                            serviceDocument = attendanceList.getServiceDoc(serviceDocument.versionNumber);
                        serviceDocData = new ServiceDocument();
                        serviceDocData.setSummary(attendanceList.getTeleHealthSummary(brokerServiceLogId));
                        telehealthSummary = serviceDocData.getSummary();
                        List<ServiceDocument.Section> s = new ArrayList<>();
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
                        // Both the page number and the agreement instance id take the stored
                        // status code.
                        sdsAgreementInstanceId = serviceDocData.pageNumber = serviceDocument.statusCode;
                        if (serviceDocData != null && serviceDocData.sections != null && serviceDocData.sections.size() > 0) {
                            // Visibility follows the last section in the list only.
                            serviceDocData.visible = serviceDocData.sections.get(serviceDocData.sections.size() - 1).visible;
                        }
                        // Sequence 1 marks a signed document; the online path always writes 0.
                        isSigned = serviceDocument.sequence == 1;
                    }
                } catch (Exception e1) {
                    // A failure here is only logged, leaving serviceDocData partly filled or null.
                    e1.printStackTrace();
                }
            }
            // The result is always null; callers read the outcome from the activity fields set
            // above.
            return null;
        }
    }

}
