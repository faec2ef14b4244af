package com.talbeno.android.service_documentation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.Model.ServiceDocTelehealthSummary;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.db.ServiceDocStore;
import app.model.Config;
import app.model.DurationDetail;
import app.model.Profile5;
import app.model.SectionItem2;
import app.model.ServiceDocument;
import app.model.ServiceForm;
import app.net.ServiceXmlClient;
import sync.AppUtils;
import app.sync.AttachmentActivity;
import app.sync.ServiceDocumentationUploader;
import app.telehealth.TelehealthCallDialog;
import adapter3.StaffAcknowledgeTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ServiceDocumentationAddEditActivity extends AttachmentActivity
        implements UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener,
        ServiceDocumentationUploader.UploadListener,
        ValidationTask.ValidationListener,
        TimeValidationTask.TimeValidationCallback, StaffAcknowledgeTask.AcknowledgeListener,
        ServiceDocImageListTask.ImageListListener, TelehealthCallDialog.CallDialogListener {

    private TextView primaryText;
    private TextView customerNameText;
    private TextView ackTextView;
    private EditText locationEditText;
    private TextView dateText;
    private TextView descriptionText;
    private AttendeeAdapter attendeeAdapter;
    private ImageButton addButton3, addAttachmentButton,cameraButton;
    private CheckBox acknowledgeCheck;
    private Dialog dialog;
    private TextView attendeeEmptyView;
    private int checkBoxPadding;
    private ServiceDocStore attendanceList = null;
    private AttachmentsAdapter attachmentsAdapter;
    private String selectedServiceType="Select";
    private Config args;
    private ServiceDocument serviceDocData;
    private ServiceForm serviceDocument;
    private boolean needsRefresh = true;
    public int brokerServiceLogId=0;
    private String totalHours="0";
    private boolean isApproved=false;
    private boolean isReadOnly=false;
    private int sdsAgreementInstanceId=0;
    private boolean agreementChecked=false;
    private RecyclerView attendeeRecyclerView;
    String notes = "";
    private ViewGroup container, containerLayout;
    private int delServiceFlag = 0;
    private TextView dateView;
    private int attendeeMode = 0;
    private int encounterType=0;
    public boolean isSigned=false;
    private ServiceDocTelehealthSummary telehealthSummary = null;
    private AppUtils dialogHelper;

    /**
     * Lists the service sections as checkboxes, each with optional sub-item checkboxes. Statuses
     * are the strings "Selected" and "Not Selected", written directly into
     * serviceDocData.sections.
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
                if (items != null && items.size() > 0) {
                    holder.checkBox.setTag(position);
                    holder.checkBox.setText(items.get(position).text);
                    boolean flag = false;
                    for (SectionItem2 child : items.get(position).children) {
                        // Any selected sub-item shows the parent as checked, even if the parent's
                        // own status says otherwise.
                        if (child.status.equals("Selected")) {
                            flag = true;
                            break;
                        }
                    }
                    holder.checkBox.setPadding(checkBoxPadding, 0, 0, 0);
                    if (flag) {
                        holder.checkBox.setChecked(true);
                    } else {
                        if (!items.get(position).status.trim().equals("Selected")) {
                            holder.checkBox.setChecked(false);
                        } else {
                            holder.checkBox.setChecked(true);
                        }
                    }
                    // Approved documents get non-interactive checkboxes. Read-only mode disables
                    // them as well.
                    holder.checkBox.setClickable(!isApproved);
                    holder.checkBox.setEnabled(!isApproved);

                } else {
                    holder.checkBox.setChecked(false);
                }
                if (isReadOnly) {
                    holder.checkBox.setEnabled(false);
                }
                // Sub-items are read from serviceDocData.sections at the same position, so this
                // adapter's rows must line up one-to-one with those sections.
                if (serviceDocData.sections.get(position).children != null && serviceDocData.sections.get(position).children.size() > 0) {
                    holder.subItemContainer.setVisibility(View.VISIBLE);
                    holder.subItemContainer.removeAllViews();
                    final int childSize = serviceDocData.sections.get(position).children.size();
                    for (int m = 0; m < childSize; m++) {
                        // The sub-item rows are rebuilt on every bind, so a recycled holder never
                        // keeps the checkboxes of the section it showed before.
                        View innerRow = getLayoutInflater().inflate(com.talbeno.android.digitalagency.R.layout.services_innerrow, null);
                        CheckBox btnInner = (CheckBox) innerRow.findViewById(com.talbeno.android.digitalagency.R.id.innercheckbox);
                        btnInner.setClickable(!isApproved);
                        btnInner.setEnabled(!isApproved);
                        btnInner.setText(serviceDocData.sections.get(position).children.get(m).text);
                        btnInner.setTag(m);
                        btnInner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The holder's current position is read at click time rather than
                                // captured from the bind, so the click still points at the right
                                // section after the list has shifted.
                                int index = holder.getAbsoluteAdapterPosition();
                                int innerIndex = (int) v.getTag();
                                // Toggle the sub-item; the parent is cleared once no sub-item stays selected
                                if (serviceDocData.sections.get(index).children.get(innerIndex).status.equalsIgnoreCase("Selected")) {
                                    serviceDocData.sections.get(index).children.get(innerIndex).status = "Not Selected";
                                    acknowledgeCheck.setChecked(false);
                                    boolean isFound = false;
                                    for (SectionItem2 innerItem : serviceDocData.sections.get(index).children) {
                                        if (innerItem.status.equalsIgnoreCase("Selected")) {
                                            isFound = true;
                                            break;
                                        }
                                    }

                                    if (!isFound) {
                                        serviceDocData.sections.get(index).status = "Not Selected";
                                        if (attachmentsAdapter != null) {
                                            needsRefresh = true;
                                            attachmentsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // If the first sub-item is picked while the parent is
                                    // unselected, the parent is marked selected too. needsRefresh
                                    // is cleared before the rebind. Re-checking the parent box
                                    // fires the holder's existing listener, and with the flag
                                    // false that listener leaves the other sub-items as they are
                                    // instead of selecting all of them.
                                    if (serviceDocData.sections.get(index).status.equals("Not Selected")) {
                                        serviceDocData.sections.get(index).status = "Selected";
                                        serviceDocData.sections.get(index).children.get(innerIndex).status = "Selected";
                                        needsRefresh = false;
                                        notifyDataSetChanged();
                                    } else {
                                        serviceDocData.sections.get(index).children.get(innerIndex).status = "Selected";
                                    }

                                    // The acknowledgement box is only re-checked when every option
                                    // is selected. Unselecting any sub-item always clears it.
                                    acknowledgeCheck.setChecked(allOptionsSelected());
                                }

                                updateHomeButtonState();
                            }
                        });
                        btnInner.setPadding(checkBoxPadding, 0, 0, 0);
                        if (serviceDocData.sections.get(position).children.get(m).status.equalsIgnoreCase("Selected")) {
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
                // This listener is attached after setChecked above, so the bind's own setChecked
                // calls run the listener from the previous bind. needsRefresh decides whether a
                // parent change cascades to the sub-items. When it is true, all children follow
                // the parent. When it is false, the cascade happens below only for sections that
                // have children.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                        int i = (int) compoundButton.getTag();
                        // When needsRefresh is true, checking or unchecking a section forces every
                        // one of its sub-items to the same status. This loop assumes children is
                        // non-null.
                        if (needsRefresh) {
                            SectionItem2 object = serviceDocData.sections.get(i);
                            if (value) {
                                object.status = "Selected";
                                for (SectionItem2 innerItem : serviceDocData.sections.get(i).children) {
                                    innerItem.status = "Selected";
                                }
                            } else {
                                object.status = "Not Selected";
                                for (SectionItem2 innerItem : serviceDocData.sections.get(i).children) {
                                    innerItem.status = "Not Selected";
                                }
                            }
                        }

                        SectionItem2 object = serviceDocData.sections.get(i);
                        if (value) {
                            object.status = "Selected";
                        } else {
                            object.status = "Not Selected";
                        }
                        // Sections with sub-items are rebound so their inner checkboxes reflect
                        // the new statuses. Sections without sub-items are not rebound.
                        if (serviceDocData.sections.get(i).children != null && serviceDocData.sections.get(i).children.size() > 0) {
                            if (!needsRefresh) {
                                for (SectionItem2 innerItem : serviceDocData.sections.get(i).children) {
                                    if (value) {
                                        innerItem.status = "Selected";
                                    } else {
                                        innerItem.status = "Not Selected";
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }
                        // Unchecking any section always clears the acknowledgement. Checking one
                        // sets it only if all options are now selected.
                        acknowledgeCheck.setChecked(!value ? false : allOptionsSelected());

                        updateHomeButtonState();
                    }
                });
                // The divider is hidden on the last row only, so the list does not end with a
                // separator line.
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
            ServiceDocumentationAddEditActivity.AttachmentsAdapter.ServiceViewHolder vh = new ServiceDocumentationAddEditActivity.AttachmentsAdapter.ServiceViewHolder(view);
            return vh;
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
     * Shows start and end times for each duration row. Each row's position is stored in view tags
     * so handlers can find the matching item.
     */
    class AttendeeAdapter2 extends RecyclerView.Adapter<AttendeeAdapter2.DurationViewHolder> {
        private ArrayList<DurationDetail> items;
        LayoutInflater inflater;


        private AttendeeAdapter2(ArrayList<DurationDetail> goals) {
            items = goals;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the whole list and redraws every row.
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
                // Null or empty times show as blank instead of being passed to toTimeOnly.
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
            ServiceDocumentationAddEditActivity.AttendeeAdapter2.DurationViewHolder vh = new ServiceDocumentationAddEditActivity.AttendeeAdapter2.DurationViewHolder(view);
            return vh;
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
     * Deletes the document on the server. On success, or on failure with no server message, the
     * method returns null, so onPostExecute treats the delete as successful.
     */
    private class DeleteServiceDocTask extends AsyncTask<Void, Void, String> {
        Profile5 result;
        ProgressDialog progressDialog;
        ServiceXmlClient client;
        String xml;

        @Override
        protected String doInBackground(Void... voids) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            try {
                // The version number is sent as the BrokerServiceLogID, wrapped in a single-item
                // list element, e.g.
                // <DelSDSBrokerServiceLogList><DelSDSBrokerServiceLog><BrokerServiceLogID>42</BrokerServiceLogID></DelSDSBrokerServiceLog></DelSDSBrokerServiceLogList>.
                xml = "<DelSDSBrokerServiceLog>" +
                        "<BrokerServiceLogID>" + serviceDocument.versionNumber + "</BrokerServiceLogID>" +
                        "</DelSDSBrokerServiceLog>";
                params = new LinkedHashMap<>();
                params.put("pXML", "<DelSDSBrokerServiceLogList>" + xml + "</DelSDSBrokerServiceLogList>");
                client = new ServiceXmlClient(ServiceDocumentationAddEditActivity.this);
                result = client.callReturnStatusOrThrow("del_SDS_BrokerServiceLog_Mobile", params);
            } catch (Exception ex) {
                // A server-side status message takes priority and is returned as the error text.
                // Otherwise, a failed call with durationMinutes equal to 1 keeps the delete
                // request XML locally under the version number.
                if (result != null && result.category != null && !result.category.isEmpty()) {
                    return result.category;
                }
                // The delete XML is stored only in this failure branch; a successful call never
                // stores it.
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
                // The local copy is cleared before the result is checked, so it is removed whether
                // the server call failed or not.
                attendanceList.clearServiceDoc(serviceDocument.versionNumber);
                if (errorMessage == null) {
                    Toast.makeText(ServiceDocumentationAddEditActivity.this, "Delete Successfully", Toast.LENGTH_LONG).show();
                    // A successful delete closes the screen with a true result. A non-null message
                    // is shown as an alert and the screen stays open.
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

    private class LoadServiceDocTask extends AsyncTask<Void, Void, String> {
        private String checkDate;
        private ProgressDialog progressDialog;
        private boolean ready = true;

    }

    /**
     * Saves the document and its sections, durations and attendees to the local store, then runs
     * the step named by action.
     */
    private class OfflineSaveTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        private ServiceDocStore store = null;
        private String dateValue, locationValue, descriptionValue, action, extra;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The field values are captured here on the UI thread, before the background work
            // starts.
            try {
                progressDialog = new ProgressDialog(ServiceDocumentationAddEditActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait");
                progressDialog.show();
                dateValue = dateText.getText().toString().trim();
                descriptionValue = descriptionText.getText().toString().trim();
                locationValue = locationEditText.getText().toString().trim();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A non-empty result is treated as an error message. The alert is shown and the
                // method returns early, so nothing is saved and the follow-up action below does
                // not run.
                if (result != null && !result.isEmpty()) {
                    dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this, getString(com.talbeno.android.digitalagency.R.string.alert_title), result);
                    return;
                } else {
                    updateSaveButtonState();
                    if (serviceDocument != null) {
                        // The header fields are filled from screen state before the entry is
                        // stored. sequence holds 1 for signed and 0 for unsigned.
                        serviceDocument.providerName = totalHours;
                        serviceDocument.billingCode = args.width;
                        serviceDocument.units = args.key;
                        serviceDocument.statusCode = sdsAgreementInstanceId;
                        serviceDocument.sequence=isSigned?1:0;
                        // A signature is generated only when none exists: the user name with
                        // commas removed, then ", " and today's date. For example, "A, B" becomes
                        // "A B, <today>". An existing signature is never overwritten.
                        if(serviceDocument.getSignature()==null || serviceDocument.getSignature().isEmpty())  serviceDocument.setSignature(((GlobalData) getApplicationContext()).getUserInfo().userName.replace(",", "") + ", " + dialogHelper.getTodayDate());
                        // Approval is only ever set here, never cleared, so an already approved
                        // document stays approved.
                        if (args.enabled) {
                            serviceDocument.setApproved(true);
                        }
                        // The entry is saved first, keyed by brokerServiceLogId. The telehealth,
                        // status, service, duration and attendee rows that follow are all stored
                        // under that same id.
                        store.saveServiceDocEntry(serviceDocument, args.version, brokerServiceLogId);

                        // The telehealth summary is kept only while the selected service type is
                        // TELEHEALTH (compared case-insensitively). Any other type removes
                        // previously stored telehealth data for this log.
                        if(selectedServiceType.equalsIgnoreCase("TELEHEALTH")){
                            store.saveTeleHealthSummary(brokerServiceLogId, telehealthSummary);
                        } else {
                            store.clearTeleHealth(brokerServiceLogId);
                        }

                        // Section statuses are updated separately only when args.enabled is false,
                        // which is the same condition under which approval is not set.
                        if (!args.enabled) {
                            store.updateServiceStatuses(serviceDocData.sections, brokerServiceLogId);
                        }
                    }

                    // Empty or null lists are skipped, so existing stored rows of that kind are
                    // not touched by this save.
                    if (serviceDocData.sections != null && serviceDocData.sections.size() > 0) {
                        store.saveServices(serviceDocData.sections, brokerServiceLogId);
                    }
                    if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                        store.saveDurations(serviceDocData.tasks, brokerServiceLogId);
                    }

                    if (serviceDocData.notes != null && serviceDocData.notes.size() > 0) {
                        // The boolean passed with the attendees is false only for encounterType 1
                        // and true for every other value.
                        if (encounterType==1) {
                            store.saveAttendees(serviceDocData.notes, brokerServiceLogId,false);
                        } else {
                            store.saveAttendees(serviceDocData.notes, brokerServiceLogId,true);
                        }
                    }

                    Toast.makeText(ServiceDocumentationAddEditActivity.this, "Saved Successfuly", Toast.LENGTH_LONG).show();

                }
                // The follow-up depends on action. APPROVE_CLICK approves right after the local
                // save. AGREEMENT_CHANGED reloads the document. Any other value closes the screen
                // with a false result. action must be non-null here.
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
}
