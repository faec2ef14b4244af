package com.talbeno.android.service_documentation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AttachmentData;
import com.talbeno.android.Model.ServiceDocumentationValidation;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;

import approval.ApproveTask;
import common.AppUtils;
import common.EveroBaseActivity;
import app.sync.ServiceDocumentationUploader;
import app.model.AgreementApprovalRequest;
import app.model.KeyValue3;
import app.model.Lookup;
import app.model.RelationBundle;
import model.ScreenConfig;
import app.model.ServiceDocument;
import model.ServiceDocumentData;
import adapter3.StaffAcknowledgeTask;
import app.telehealth.TelehealthCallDialog;
import java.util.ArrayList;
import java.util.List;

public class ServiceDocumentationAddEditActivity extends EveroBaseActivity
        implements UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener, ServiceDocumentationUploader.UploadListener,
        ValidationTask.ValidationListener, TimeValidationTask.TimeValidationCallback, StaffAcknowledgeTask.AcknowledgeListener, ServiceDocImageListTask.ImageListListener, TelehealthCallDialog.CallDialogListener {

    private TextView dateText;
    private TextView emptyAttachmentsView;
    private ImageView commentIcon;
    private TextView descriptionText;
    private RecyclerView attachmentsList;
    private TextView titleText;
    private RecyclerView durationList;
    private TextView ackTextView;
    private TextView focusView;
    private AppUtils dialogHelper;
    private TextView attendeeEmptyView;
    private ServiceDocumentationValidation validation;
    private Dialog dialog;
    private ImageButton optionsButton;
    private RelativeLayout attachmentsContainer;
    private ImageButton addButton3;
    private Spinner serviceTypeSpinner;
    private AttendeeAdapter attendeeAdapter;
    private Spinner locationSpinner;
    private RecyclerView attendeeRecyclerView;
    private ArrayList<Lookup> serviceTypes;
    private ArrayList<KeyValue3> locations;
    private RelativeLayout attendeeLayout;
    private ServiceDocument serviceDocument;
    private CheckBox acknowledgeCheck;
    private ServiceDocumentData serviceDocData;
    private AttachmentsAdapter attachmentsAdapter;
    private DurationAdapter durationAdapter;
    private ScreenConfig args;
    private ViewGroup container;
    private TextView attachmentsHeader;
    private RelationBundle clientInfo = null;
    private String selectedLocation = "Select";
    private String selectedServiceType = "Select";
    private boolean initialLoad = true;
    public int brokerServiceLogId = 0;
    private boolean reminderShown = true;
    private String documentStatus = "Draft";
    private boolean agreementChecked = false;
    private int delServiceFlag = 0;
    private boolean dataLoaded = false;
    private int attendeeMode = 0;
    private int encounterType = 0;
    private boolean isRefreshing = false;
    public boolean isSigned = false;
    private boolean isEdited = false;
    private boolean isEditable = true;

    /**
     * Spinner adapter for service types. Recycled rows are reused, and each row shows the Lookup
     * name.
     */
    private class EncounterSpinnerAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<Lookup> items;
        private Activity context;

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
     * Spinner adapter for locations. It uses the same row layout as the service type spinner and
     * shows each KeyValue3 name.
     */
    private class LocationAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<KeyValue3> items;
        private Activity context;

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
     * Applies the loaded document state (edit window, lock date) and populates
     * the views on the screen with the loaded data.
     */

    private class LoadServiceDocTask extends AsyncTask<Void, Void, String> {
        private boolean forceValidate;
        private boolean readOnly;
        private String errorMessage;
        private boolean forceLoad;
        private boolean ready = true;
        private boolean refresh;
        private boolean clearFirst;
        private ProgressDialog progressDialog;
        private String checkDate;

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The progress dialog is closed first, so it does not stay on screen if a later
                // step returns early or throws.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                /*Checking if the device is connected to network*/
                if ((serviceDocData == null || serviceDocData.tasks == null || serviceDocData.tasks.size() <= 0) &&
                        !dialogHelper.isNetworkAvailable(getApplicationContext())) {  //return if not connected


                    // With no task rows cached and no network there is nothing to show or fetch,
                    // so the screen closes and reports a false result instead of rendering an
                    // empty document.
                    finishWithResult(false);
                    return;
                }

                // An approved document, or one whose room value is set, is forced into read-only
                // mode; forceValidate then hides the add button and locks the views further down.
                if (documentStatus != null && documentStatus.toUpperCase().trim().equalsIgnoreCase(getString(R.string.uppercase_approved))) {
                    readOnly = true;
                    forceValidate = true;
                } else if (serviceDocument != null && serviceDocument.room != null && !serviceDocument.room.isEmpty()) {
                    readOnly = true;
                    forceValidate = true;
                }
                // Warn and lock editing when the document is outside its edit window or past the lock date
                if (args.enabled || !forceValidate) {
                    // With args.secure set, the contemporaneous-days alert always wins and the
                    // lock-date check is skipped.
                    if (args.secure) {
                        dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                getString(R.string.contemporaneous_days_editvalidation));
                        setReadOnlyMode(false);
                        readOnly = true;

                    } else if ((validation == null || validation.getMonthDays() <= 0 || args.secure)
                            && !args.enabled
                            && validation.getLockDate() != null
                            && !dialogHelper.isDateNotBefore(validation.getLockDate(),
                            serviceDocument.clientName)) {
                        // A rejected document is locked only when its modifier1 date falls before
                        // the lock date; any other status is locked as soon as the clientName date
                        // falls before it.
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
                    // The description shows clientEmail only when args.enabled is false; otherwise
                    // the view keeps whatever it already shows.
                    if (!(args.enabled)) {
                        descriptionText.setText(serviceDocument.clientEmail);
                    }
                    try {
                        if (initialLoad) {
                            try {
                                if (clientInfo.lines != null) {
                                    // A "Select" placeholder is added only when the first service
                                    // type is not already one, so reloading does not stack
                                    // placeholders; a null list also gets the placeholder.
                                    if (!clientInfo.lines.get(0).name.equalsIgnoreCase("Select")) {
                                        addDefaultServiceType();
                                    }

                                } else {
                                    addDefaultServiceType();
                                }

                                serviceTypes = clientInfo.lines;
                                int pos = 0;
                                // The match on the stored service type name is case-insensitive.
                                // The first match sets the spinner position, the encounter type
                                // (from sortOrder) and the attendee mode (from parentId). With no
                                // match, position 0, the placeholder, stays selected and both
                                // values keep their previous values.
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
                                    // Same placeholder rule as for service types, applied to the
                                    // location list.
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

                                // The adapters are set before setSelection, because selecting a
                                // position needs the list in place. initialLoad is cleared only
                                // after this block succeeds, so a failed first load is retried on
                                // the next run.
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
                            // On refresh, the attachment views are cleared and only the header is
                            // re-added, so re-adding the attachments below does not duplicate
                            // them. This happens only when the container already has children.
                            if (isRefreshing && container != null) {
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
                        // Acknowledgement text priority: the title when args.enabled is false and
                        // the agreement is unchecked, then a non-empty subtitle, then the
                        // document's own ackText.
                        if (!args.enabled && !agreementChecked) {
                            ackTextView.setText(serviceDocData.title);
                        } else if (serviceDocData.subtitle != null && !serviceDocData.subtitle.equalsIgnoreCase("")) {
                            ackTextView.setText(serviceDocData.subtitle);
                        } else if (serviceDocument != null && serviceDocument.ackText != null) {
                            ackTextView.setText(serviceDocument.ackText);
                        }
                        // With no sections, the acknowledgement is reset: the checkbox is
                        // unchecked and visible is set to false, which is written back to the
                        // checkbox below.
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
                        // On a refresh, or when the duration list has no rows yet, the image list
                        // is reloaded. Otherwise the task rows already shown in durationAdapter
                        // become the source of truth and replace serviceDocData.tasks.
                        if (isRefreshing) {
                            updateImageList();
                        } else if (durationList.getAdapter() != null && durationList.getAdapter().getItemCount() > 0) {
                            serviceDocData.tasks.clear();
                            serviceDocData.tasks = durationAdapter.items;
                        } else {
                            updateImageList();
                        }
                        if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                            // The start/stop state follows the last task row. A row with a
                            // non-empty endTime means the previous session was closed, so a new
                            // one can start. A row without one is still running, so the stop state
                            // is shown.
                            if (serviceDocData.tasks.get(serviceDocData.tasks.size() - 1).endTime != null && !serviceDocData.tasks.get(serviceDocData.tasks.size() - 1).endTime.isEmpty()) {
                                showStartState();
                            } else {
                                showStopState();
                            }
                            updateTotalDuration();
                        } else {
                            showStartState();
                        }
                        // Read-only documents are locked only after the views above are populated,
                        // so the locked views still show the loaded data.
                        if (forceValidate) {
                            setReadOnlyMode(false);
                            addButton3.setVisibility(View.GONE);
                        }
                        // The approval request is built only on a first load (clearFirst false)
                        // and only when online; reminderShown is set to true in the same branch.
                        if (!clearFirst) {
                            if (dialogHelper.isNetworkAvailable(ServiceDocumentationAddEditActivity.this)) {
                                AgreementApprovalRequest request = new AgreementApprovalRequest();
                                request.setTitle(args.title);
                                request.setVersion(args.version);
                                request.setHost(args.host);
                                request.setHeight(args.height);
                                request.setDate(dateText.getText().toString());
                                request.setEnabled(true);
                                request.setVisible(true);

                                reminderShown = true;
                            }
                        }
                        // The checkbox follows serviceDocData.visible, which may have just been
                        // set to false above when there are no sections.
                        acknowledgeCheck.setChecked(serviceDocData.visible);

                        // The green comment icon needs both a non-empty signatureUrl and a
                        // non-empty createdBy. The icon itself is shown only when reviewedBy is
                        // non-empty.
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

                // Focus is moved to a neutral view so no input field takes focus after loading.
                focusView.setFocusableInTouchMode(true);
                focusView.requestFocus();
                // On a forced load, a locked, non-editable document goes to the signed-document
                // attach dialog; any other document starts approval for brokerServiceLogId.
                if (forceLoad) {
                    if (!(isEditable) && serviceDocData.locked)
                        showAttachSignedDocDialog();
                    else {
                        ApproveTask approval = new ApproveTask(brokerServiceLogId, ServiceDocumentationAddEditActivity.this);
                        approval.execute();
                    }
                }

                // On a full load, the attendee list and save button are rebuilt from
                // serviceDocData. On a refresh, the attendee rows already shown replace
                // serviceDocData.notes instead, so local edits are kept.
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
                    // The attendee section is shown only for encounter type 1, taken from the
                    // selected service type's sortOrder.
                    if (encounterType == 1) {
                        attendeeLayout.setVisibility(View.VISIBLE);
                    } else {
                        attendeeLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (attendeeRecyclerView.getAdapter() != null && attendeeRecyclerView.getAdapter().getItemCount() > 0) {
                        serviceDocData.notes.clear();
                        serviceDocData.notes = attendeeAdapter.items;
                    }
                }


                try {
                    // delServiceFlag is recalculated only after fresh data: 1 when read-only or
                    // when the agreement check fails, 0 when it passes. The dataLoaded and
                    // isRefreshing flags are reset afterwards so the next run starts clean.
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
                // A signed document is locked last, so nothing above can make it editable again.
                if (isSigned)
                    setReadOnlyMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



}
