package com.talbeno.android.service_documentation;

import adapter3.StaffAcknowledgeTask;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.Model.ServiceDocTelehealthSummary;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import common.BaseActivity;
import app.sync.ServiceDocumentationUploader;
import app.db.ServiceDocStore;
import app.model.Bounds;
import app.model.Config;
import app.model.DurationDetail;
import app.model.KeyValue3;
import app.model.LabelInfo;
import app.model.Lookup;
import app.model.RelationBundle;
import app.model.SectionItem2;
import app.model.ServiceDocument;
import app.model.ServiceForm;
import app.net.ServiceXmlClient;
import app.telehealth.TelehealthCallDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ServiceDocumentationAddEditActivity extends BaseActivity implements UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener, ServiceDocumentationUploader.UploadListener, ValidationTask.ValidationListener, TimeValidationTask.TimeValidationCallback, StaffAcknowledgeTask.AcknowledgeListener, ServiceDocImageListTask.ImageListListener, TelehealthCallDialog.CallDialogListener {
    private Config args;
    private ServiceForm serviceDocument = null;
    private RelationBundle clientInfo = null;
    // Service Type & Location Type
    private String selectedServiceType = "Select";
    private String selectedLocation = "Select";
    private ServiceDocStore attendanceList = null;
    private TextView headerView, approverText, dateView;
    private ViewGroup container;
    String deletedClientXml = "";
    private ArrayList<Integer> deletedServiceIds;
    public int brokerServiceLogId = 0;
    private ImageButton addAttachmentButton2;
    private int sdsAgreementInstanceId = 0;
    private boolean agreementChecked = false;
    String notes = "";
    private TextView dateText, descriptionText, statusText;
    private List<Integer> deletedNoteIds;
    private ArrayList<Integer> attendeeIds, attendeeIds2;
    private RecyclerView attendeeRecyclerView;
    private RelativeLayout attendeeLayout;
    private int delServiceFlag = 0;
    private Dialog dialog;
    private ServiceDocument serviceDocData;
    private int serviceTypeId, locationId, attendeeMode = 0, encounterType = 0;
    private boolean isProcessing = false;
    private int requestCode = 1122;
    private ServiceDocTelehealthSummary telehealthSummary = null;

    /**
     * Builds rows from clientInfo.remarks, so clientInfo must be set before this adapter is
     * attached.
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

        /**
         * Reuses convertView when one is supplied and inflates a row only when none is given. An
         * error while setting the text is logged and the row is still returned.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            TextView text = vi.findViewById(R.id.cust_view);
            try {
                text.setText(clientInfo.remarks.get(position).getName());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;

        }

    }

    /**
     * Spinner adapter over a list of Lookup items; the item id is just the position.
     */
    private class EncounterSpinnerAdapter extends BaseAdapter {
        private List<Lookup> items;
        private Activity context;
        private LayoutInflater inflater = null;

        public EncounterSpinnerAdapter(List<Lookup> list, Activity context) {
            this.items = list;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }


        public Object getItem(int position) {
            return items.get(position);
        }


        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.encounterspinner_items, parent, false);
            TextView text = vi.findViewById(R.id.cust_view);
            try {
                text.setText(items.get(position).name);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;

        }
    }

    /**
     * Same as the encounter adapter but over KeyValue3 items, using the same row layout.
     */
    private class LocationAdapter extends BaseAdapter {
        private List<KeyValue3> items;
        private Activity context;
        private LayoutInflater inflater = null;

        public LocationAdapter(List<KeyValue3> list, Activity context) {
            this.items = list;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }


        public Object getItem(int position) {
            return items.get(position);
        }


        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.encounterspinner_items, parent, false);
            TextView text = vi.findViewById(R.id.cust_view);
            try {
                text.setText(items.get(position).name);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;

        }
    }

    /**
     * Saves the service document by posting it to the server and, if the post throws without a
     * server message, stores it locally as an offline draft. Returns the server message if one
     * came back, otherwise null.
     */
    private class OfflineSaveTask extends AsyncTask<Void, Void, String> {
        private String serviceXml;
        private LinkedHashMap params;
        private ProgressDialog pd;
        private Bounds response;
        private String dateInput;
        /**
         * Created in doInBackground; the offline branch of the catch block also uses it.
         */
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

                // A selected section is sent with its selected sub-services. A sub-service that is
                // not selected but was saved before (savedServiceId != 0) is sent for deletion. A
                // section that is not selected is deleted only if it was saved before, together
                // with its saved sub-services that are "Not Selected". Sections that were never
                // saved produce no XML.
                for (SectionItem2 section : serviceDocData.sections) {
                    if (section.selectionStatus.equalsIgnoreCase("Selected")) {
                        // Selected services
                        logServices += "<BrokerServiceLogDetail><BrokerServiceLogServiceID>" + section.serviceLogServiceId + "</BrokerServiceLogServiceID>" +
                                "<SDSAgreementServiceID>" + section.agreementServiceId + "</SDSAgreementServiceID></BrokerServiceLogDetail>";
                        for (SectionItem2 subSect : section.subServices) {
                            if (subSect.selectionStatus.equalsIgnoreCase("Selected")) {
                                logServices += "<BrokerServiceLogDetail><BrokerServiceLogServiceID>" + subSect.serviceLogServiceId +
                                        "</BrokerServiceLogServiceID><SDSAgreementServiceID>" + subSect.agreementServiceId + "</SDSAgreementServiceID></BrokerServiceLogDetail>";
                            } else if (subSect.savedServiceId != 0) {
                                deletedServices += "<DelBrokerService><BrokerServiceLogServiceID>" + subSect.serviceLogServiceId + "</BrokerServiceLogServiceID></DelBrokerService>";
                            }
                        }
                    } else if (section.savedServiceId != 0) {
                        deletedServices += "<DelBrokerService><BrokerServiceLogServiceID>" + section.serviceLogServiceId + "</BrokerServiceLogServiceID></DelBrokerService>";
                        for (SectionItem2 subSect : section.subServices) {
                            if (subSect.selectionStatus.equalsIgnoreCase("Not Selected"))
                                if (subSect.savedServiceId != 0) {
                                    deletedServices += "<DelBrokerService><BrokerServiceLogServiceID>" + subSect.serviceLogServiceId + "</BrokerServiceLogServiceID></DelBrokerService>";
                                }
                        }
                    }
                }

                // serviceDate, description and locationText are fields of this task and are not
                // set in the constructor; they end up in both the model and the XML below.
                serviceDocument.serviceDate = serviceDate;
                serviceDocument.serviceType = selectedServiceType;
                serviceDocument.serviceLocation = selectedLocation;
                serviceDocument.description = description;
                // The free-text location is kept only when the location choice is "Other";
                // otherwise it is cleared so no leftover text is stored.
                if (selectedLocation.equalsIgnoreCase("Other"))
                    serviceDocument.otherLocation = locationText;
                else
                    serviceDocument.otherLocation = "";
                String clientActivities = "";
                for (DurationDetail detail : serviceDocData.tasks) {
                    detail.startTime.replace("AM", "");
                    detail.startTime.replace("PM", "");
                    if (detail.endTime != null && !detail.endTime.trim().isEmpty()) {
                        detail.endTime.replace("AM", "");
                        detail.endTime.replace("PM", "");
                    }
                    // A null endTime is sent as an empty EndTime element. The client date always
                    // gets a midnight time part, e.g. a serviceDate of 03/15/2024 is sent as
                    // "03/15/2024 00:00:00".
                    clientActivities += "<BrokerServiceClientDetail><BrokerServiceLogClientID>" + detail.clientLogId +
                            "</BrokerServiceLogClientID><StartTime>" + detail.startTime +
                            "</StartTime><EndTime>" + (detail.endTime == null ? "" : detail.endTime) + "</EndTime>" +
                            "<BrokerServiceLogClientDate>" + serviceDate + " 00:00:00</BrokerServiceLogClientDate>" +
                            "</BrokerServiceClientDetail>";
                }
                // Maps the selected display name to its id by exact, case-sensitive match. The
                // first match wins. If nothing matches, serviceTypeId keeps whatever value it had
                // before.
                for (Lookup type : clientInfo.lines) {
                    if (type.name.equals(selectedServiceType)) {
                        serviceTypeId = type.id;
                        break;
                    }
                }
                // Same lookup for the location id; with no match, locationId is left unchanged.
                for (KeyValue3 type : clientInfo.details) {
                    if (type.name.equals(selectedLocation)) {
                        locationId = type.id;
                        break;
                    }
                }

                // logId stays 0 for new documents and for documents that were never synced. The
                // server reads 0 as a new log, and every delete list that depends on stored ids is
                // skipped.
                int logId = 0;

                if (!args.isNew && serviceDocument != null
                        && serviceDocument.syncStatus == 1) {
                    logId=brokerServiceLogId;
                }

                // Deleted client ids are stored per log before they are read back below. This way
                // deletions recorded in earlier offline sessions for the same log are sent along
                // with the current ones.
                if (logId > 0 && serviceDocument.syncStatus == 1) {
                    if (attendeeIds != null && attendeeIds.size() > 0) {
                        store.saveDeletedClientIds(attendeeIds,logId);
                    }
                }

                if (logId > 0 && serviceDocument.syncStatus == 1) {
                    for (int id : store.getDeletedClientIds(logId)) {
                        deletedClientXml += "<DelBrokerServiceDetail><BrokerServiceLogClientID>" + id +
                                "</BrokerServiceLogClientID></DelBrokerServiceDetail>";
                    }
                }

                for (int delServ : deletedServiceIds) {
                    deletedServices += "<DelBrokerService><BrokerServiceLogServiceID>" + delServ + "</BrokerServiceLogServiceID></DelBrokerService>";
                }

                // Attendee deletions follow the same store-then-read pattern, keyed by logId.
                if (logId > 0 && serviceDocument.syncStatus == 1) {
                    if (attendeeIds2 != null && attendeeIds2.size() > 0)
                        store.saveDeletedAttendeeIds(attendeeIds2,logId);
                }
                if(telehealthSummary!=null){
                    if(logId > 0 && serviceDocument.syncStatus == 1){
                        if(attendeeIds2 != null && attendeeIds2.size() > 0 &&
                                telehealthSummary.getDeleteAttendeeArrayList()!=null){
                            store.saveDeletedTelehealthAttendees(telehealthSummary.getDeleteAttendeeArrayList(),logId);
                        }
                    }

                }

                String attendanceXml = "", deletedAttendanceXml = "";

                // Attendee names and titles are escaped because they are free text placed inside
                // element content.
                for (LabelInfo label : serviceDocData.notes) {
                    attendanceXml += "<BrokerServiceLogAttendee><BrokerServiceLogAttendeeID>" + label.getPriority() +
                            "</BrokerServiceLogAttendeeID><MeetingAttendeeTypeID>" + label.getSequence() +
                            "</MeetingAttendeeTypeID><AttendeeName>" + escapeXml(label.getSubtitle()) +
                            "</AttendeeName><AttendeePresent>" + (label.isEnabled() ? 1 : 0) +
                            "</AttendeePresent><OtherAttendeeTitleName>" + escapeXml(label.getSummary()) +
                            "</OtherAttendeeTitleName></BrokerServiceLogAttendee>";
                }

                if (logId > 0 && serviceDocument.syncStatus == 1) {
                    for (int id : store.getDeletedAttendeeIds(logId)) {
                        deletedAttendanceXml += "<BrokerServiceLogAttendeeDelete><DelBrokerServiceLogAttendeeID>" + id +
                                "</DelBrokerServiceLogAttendeeID></BrokerServiceLogAttendeeDelete>";
                    }
                }


                // Non-telehealth services still send an empty TeleHealthSummaryList element.
                String telehealthXmlBodyString = "<TeleHealthSummaryList></TeleHealthSummaryList>";
                if (selectedServiceType != null && selectedServiceType.equalsIgnoreCase("TELEHEALTH")) {
                    telehealthXmlBodyString = buildTeleHealthXml();
                }


                // Service Document list
                serviceXml = "<ServiceDocumentation><MappingID>0</MappingID>" +
                        "<BrokerServiceLogID>" + logId + "</BrokerServiceLogID><SDSAgreementInstanceID>" + sdsAgreementInstanceId + "</SDSAgreementInstanceID>" +
                        "<ClientID>" + args.clientId + "</ClientID>" +
                        "<SiteID>" + (args.siteId == 0 ? "" : args.siteId) + "</SiteID><TherapyID>" + (args.therapyId == 0 ? "" : args.therapyId) + "</TherapyID>" +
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
                        "<IndividualLocation>" + telehealthSummary.getIndividualLocation() + "</IndividualLocation>" +
                        telehealthXmlBodyString +
                        buildImageDeleteXml();

                params = new LinkedHashMap();

                // The request wraps the document in two list and item elements and passes it as
                // the single pXML parameter. The map keeps insertion order.
                params.put("pXML", "<savServiceDocumentationList><savServiceDocumentation>" +
                        serviceXml + buildImageDetailXml() + "</ServiceDocumentation></savServiceDocumentation></savServiceDocumentationList>");

                response = client.getBrokerServiceMapping("sav_ServiceDocumentation_Mobile", params);
                // The id returned by the server becomes the log id for both the activity and the
                // model, so later saves update this log instead of creating a new one.
                brokerServiceLogId = serviceDocument.brokerServiceLogId = response.logId;
                serviceDocument.syncStatus = 1;
                // Offline leftovers are cleared only after a successful post and only for a log
                // that already existed; new logs have none keyed by id.
                if (logId > 0) {
                    store.clearOfflineClientData(logId);
                    store.clearOfflineServiceData(logId);
                    store.clearOfflineAttendeeData(logId);
                }
            } catch (Exception e) {
                // A non-empty message means the server answered. It is returned to the caller and
                // nothing is saved offline.
                if (response != null && response.message != null && !response.message.isEmpty())
                    return response.message;
                else {
                    // With no log id yet, the document gets a local draft id from the store and is
                    // marked as an unsynced DRAFT. An existing log keeps its mapping id from the
                    // launch arguments.
                    if (brokerServiceLogId == 0) {
                        brokerServiceLogId = store.getNextDraftId();
                        serviceDocument.syncStatus = 0;
                        serviceDocument.status = "DRAFT";
                        serviceXml = serviceXml.replace("<MappingID>0</MappingID>", "<MappingID>" + (brokerServiceLogId) + "</MappingID>");

                    } else
                        serviceXml = serviceXml.replace("<MappingID>0</MappingID>", "<MappingID>" + (args.mappingId) + "</MappingID>");
                    // Closes the document element that the online path closes after the image
                    // details. The offline copy is stored without image details; attachments are
                    // saved separately below under the same id.
                    serviceXml = serviceXml + "</ServiceDocumentation>";
                    store.saveOfflineServiceXml(serviceXml, brokerServiceLogId);
                    if (serviceDocData.attachments != null && serviceDocData.attachments.size() > 0)
                        attendanceList.saveAttachments(serviceDocData.attachments, brokerServiceLogId);
                    // Deleted note ids are kept under the same log id so they can be sent with the
                    // offline copy later.
                    if (deletedNoteIds != null && deletedNoteIds.size() > 0)
                        attendanceList.saveDeletedNoteIds(deletedNoteIds, brokerServiceLogId);

                }
            }
            if (response != null && response.message != null && !response.message.isEmpty())
                return response.message;
            return null;
        }
    }

    /**
     * Returns null for null input; string concatenation then writes the text "null" into the XML.
     * Otherwise HTML-encodes the value, which covers the XML special characters such as & and <.
     */
    private static String escapeXml(String value) {
        if (value == null)
            return null;
        return TextUtils.htmlEncode(value);
    }

}
