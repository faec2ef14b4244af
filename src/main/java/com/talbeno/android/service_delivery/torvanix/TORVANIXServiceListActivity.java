/*
 * Shows the groups of allowable services for one client service group and one client, lets the
 * user open each group in a detail screen, and saves every group together as one XML payload.
 * onCreate reads the session and caseload parcelables from the intent and seeds the pending delete
 * XML from the local database. It then starts LoadServicesTask, which builds groupServices on a
 * background thread and binds the list and the shift spinner on the UI thread. Each detail screen
 * hands its edited group back through onActivityResult, using the group's list index as the
 * request code, and that enables Save. onSaveClick assembles the XML and runs SaveCommentsTask.
 * Its onSaveSuccess or onSaveFailed callback then writes either the server's result or the
 * in-memory state into the local database.
 */
package com.talbeno.android.service_delivery.torvanix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.TORVANIXSaveReturn;
import com.talbeno.android.Model.TORVANIX_AllowableServiceData;
import com.talbeno.android.Model.TORVANIX_DeletedData;
import com.talbeno.android.Model.TORVANIX_GroupServiceData;
import com.talbeno.android.Model.TORVANIX_ReferentialAllowableServiceGroupData;
import com.talbeno.android.Model.TORVANIX_SaveMappingData;
import com.talbeno.android.Model.TORVANIX_SavedAllowableServiceData;
import com.talbeno.android.Model.TORVANIX_SavedCommentData;
import com.talbeno.android.Model.TORVANIX_ShiftData;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import torvanix.TorvanixGroupAdapter;

import app.audit.AuditLogTask;

import app.db.AppDatabaseHelper;

import app.model.CallSession;
import app.model.BillingInfo;
import app.model.UserProfile;
import app.model.Visit3;

import app.sync.AppUtils;
import com.talbeno.android.service_delivery.CheckListEntry;
import app.sync.DividerDecoration;

import app.ui2.ProfileViewBinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements SaveCommentsTask.SaveCallback so the save task started in onSaveClick reports back to
 * onSaveSuccess or onSaveFailed on this instance.
 */
public class TORVANIXServiceListActivity extends CheckListEntry implements SaveCommentsTask.SaveCallback {

    /** Screen title. */
    private TextView headerText;
    /** RecyclerView for the service group list. */
    private RecyclerView recyclerService;
    /** Home button. */
    private ImageView homeImage;
    /** Save button. */
    private TextView saveButton;
    /** Shift spinner. */
    private Spinner shiftSpinner;

    /**
     * Shared screen utilities
     */
    private AppUtils sessionHelper;

    /** Local database helper. */
    private AppDatabaseHelper serviceRecord;

    /**
     * Created in onStart with this activity as its listener; onStop sets the listener back to
     * null.
     */
    private UpdateReceiver updateReceiver = null;

    /**
     * Connection status icon, set from the current network state in onStart and updated by
     * onConnectionChanged.
     */
    private ImageButton connectionButton = null;
    /**
     * Parcelable passed in under "CLIENTSERVICE_GROUP". Its session id becomes
     * clientServiceGroupId, and its clinic id is sent as TherpyID and used in audit entries.
     */
    private CallSession clientServiceGroup;
    /**
     * Parcelable passed in under "CASELOAD_DETAILS". Its getDurationMinutes() value is used as the
     * client id, and its getEndHour() value is used as the site id in the XML and the audit model.
     */
    private Visit3 caseloadDetails;
    /**
     * Key for every local database query on this screen, together with clientId.
     */
    private int clientServiceGroupId = 0;
    /**
     * Set once in onCreate from caseloadDetails.getDurationMinutes() and used in all lookups and
     * saves.
     */
    private int clientId = 0;

    /**
     * Assigned only in buildSaveXml, so the save callbacks use the shift that was current when the
     * payload was built; it is 0 when no shift matches the device time.
     */
    private int shiftId = 0;

    /**
     * Group templates from the database, each holding the full list of allowable services for that
     * group.
     */
    private ArrayList<TORVANIX_ReferentialAllowableServiceGroupData> referentialGroups;
    /**
     * One entry per referential group. The list index is both the adapter position and the request
     * code passed to the detail screen, so entries must keep their order.
     */
    private ArrayList<TORVANIX_GroupServiceData> groupServices ;
    /**
     * Rows for the shift spinner, loaded in loadServiceGroups and read directly by
     * ShiftSpinnerAdapter.
     */
    private ArrayList<TORVANIX_ShiftData> shifts ;
    private TorvanixGroupAdapter serviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps phone-sized devices in portrait before the layout is inflated.
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_torvanix_servicelist);
        try {
            // Uses the same constructor arguments as the audit database helper in logAudit.
            serviceRecord = new AppDatabaseHelper(getApplicationContext(), 74);
            bindViews(); // bind views
            headerText.setText(getString(R.string.service_list));
            // Save stays disabled until a detail screen returns an edited group. The spinner is
            // disabled because the shift is picked from the device time, not by the user.
            setSaveDisabled();
            shiftSpinner.setEnabled(false);

            sessionHelper = new AppUtils();
            sessionHelper.bindServiceRecord(findViewById(R.id.textViewDate),
                    findViewById(R.id.textViewClientName), ((GlobalData) getApplicationContext()).getLoginUser());
            GlobalData globalData = (GlobalData) getApplicationContext();

            Intent intent = getIntent();
             // If either extra is missing, the dereference below throws, and the outer catch skips
             // the rest of setup, including the data load.
             clientServiceGroup = (CallSession) intent.getParcelableExtra("CLIENTSERVICE_GROUP");
             caseloadDetails = (Visit3) intent.getParcelableExtra("CASELOAD_DETAILS");
            clientServiceGroupId = clientServiceGroup.getSessionId();
            clientId = caseloadDetails.getDurationMinutes();
            // A VIEW audit entry uses checklist entry id 0, because no entry is known yet at this
            // point.
            logAudit(0, "VIEW","RTS Service List Screen");
            ImageView userProfileImage = findViewById(R.id.imageViewUser);
            TextView userName = findViewById(R.id.textViewIndividualName);
            TextView nurseInfo = findViewById(R.id.textViewJobTitle);
            // Both display strings are upper-cased with Locale.US, so the result does not depend
            // on the device locale.
            new ProfileViewBinder().bindProfile(userProfileImage,userName,nurseInfo,caseloadDetails.subject.toUpperCase(Locale.US),
                    clientServiceGroup.roomName.toUpperCase(Locale.US),"");
            UserProfile userData = null;
            try {
                userData = globalData.getUserProfile();
                // When there is no profile, or its address field does not equal today's
                // slash-formatted date, the upload task runs and onCreate returns early. On that
                // path the service list is never loaded and the screen layout is never made
                // visible.
                if ((userData == null) || (!userData.address.equals(new AppUtils().getTodaySlashDate()))) {
                    new AppUtils().runUploadTask(TORVANIXServiceListActivity.this);
                    return;
                }
            } catch (Exception se) {
                se.printStackTrace();
            }
            // Starts from delete entries stored by an earlier failed save, so they are sent again
            // with the next payload. buildDeletedXml appends to this string.
            deletedXml =  serviceRecord.getServiceDeleteXml(clientServiceGroupId,clientId);
            // The layout manager and divider below are set right after the task starts. The
            // adapter is attached later in onPostExecute on the UI thread, which cannot run before
            // onCreate returns.
            new LoadServicesTask().execute();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerService.setLayoutManager(linearLayoutManager);
            DividerDecoration itemDecorator = new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.drawable_line_divider_recycler_view));
            recyclerService.addItemDecoration(itemDecorator);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onConnectionChanged(Boolean connected) {
        // The null check covers callbacks that arrive before bindViews has found the button.
        try {
            if (connectionButton != null) {
                connectionButton.setImageResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // ===================== XML BUILDERS =====================

    public String buildSaveXml() {
        // Stays empty if anything inside the try throws, because xml is assigned in a single
        // expression; onSaveClick then wraps an empty string.
        String xml = "";
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            // Recomputed on every save, so a save made after a shift boundary records the new
            // shift.
            shiftId = findCurrentShiftId();
            // MappingID is always 0. CheckListDate is the text of getNowDateTimeIso() before its
            // first space, and Date is the full value. The service, delete and comment lists from
            // buildServiceListXml close the root element.
            xml = "<SavTORVANIXServices><MappingID>" + 0 + "</MappingID>" + "<MSC_ChecklistEntryID>" + checklistEntryId +
                    "</MSC_ChecklistEntryID>" + "<ClientServiceGroupID>" + clientServiceGroupId + "</ClientServiceGroupID>" + "<ClientID>" +
                    caseloadDetails.getDurationMinutes() + "</ClientID>" + "<CheckListDate>"
                    + sessionHelper.getNowDateTimeIso().split(" ")[0] + "</CheckListDate>" + "<UserID>" +
                    globalData.getLoginUser().userId + "</UserID>" + "<SiteID>" + caseloadDetails.getEndHour() + "</SiteID>" +
                    "<TherpyID>" + clientServiceGroup.getClinicId() + "</TherpyID>" + "<Date>" +
                    sessionHelper.getNowDateTimeIso() + "</Date>"
                    + "<ADLShiftID>" + shiftId + "</ADLShiftID>" + "<SysUserID>" + globalData.getUserProfile().firstName + "</SysUserID>" +
                    buildServiceListXml() + "</SavTORVANIXServices>";
        } catch (Exception ex) {
            ex.printStackTrace();
            return xml;
        }
        return xml;
    }

    /**
     * Walks groupServices once, collecting comments and new services and adding each group's
     * deleted ids to the deletedXml field. The result is three sibling list elements.
     */
    private String buildServiceListXml() {
        String ret = "";
        try {
            StringBuilder deleteXml = new StringBuilder();
            StringBuilder serviceXml = new StringBuilder();
            StringBuilder commentXml = new StringBuilder();

            for (TORVANIX_GroupServiceData group : groupServices) {
                // Only groups with non-empty comment text produce a comment element; empty groups
                // add nothing to the comments list.
                if (group.getComment() != null && !group.getComment().isEmpty()) {
                    commentXml.append(buildCommentXml(group));
                }
                if (group.getDeletedServiceIDList() != null && group.getDeletedServiceIDList().size() > 0) {
                    // The return value is ignored. The call works by appending to the deletedXml
                    // field, which persists after this method returns.
                    buildDeletedXml(group.getDeletedServiceIDList());
                }
                serviceXml.append(buildServiceXml(group.getTORVANIX_savedallowableServiceList()));
            }

            // A null deletedXml is written as an empty delete list, so the element is always
            // present.
            ret = "<TORVANIXAllowableDeleteList>"
                    + (deletedXml != null ? deletedXml : "")
                    + "</TORVANIXAllowableDeleteList>"
                    + "<TORVANIXAllowableServiceList>"
                    + serviceXml.toString()
                    + "</TORVANIXAllowableServiceList>"
                    + "<TORVANIXAllowableCommentsList>"
                    + commentXml.toString()
                    + "</TORVANIXAllowableCommentsList>";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds one comment element from the group's comment id, its group id and the comment text.
     */
    private String buildCommentXml(TORVANIX_GroupServiceData group) {
        String ret = "";
        try {
            // The comment text goes through htmlEncode, so characters such as < and & in user
            // input cannot break the surrounding XML.
            ret = "<TORVANIXAllowableComments>" + "<CDPAPAllowableServiceCommentID>"
                    + group.getCommentID() + "</CDPAPAllowableServiceCommentID>"
                    + "<CDPAPAllowableServiceGroupID>" + group.getCDPAP_AllowableService_GroupID()
                    + "</CDPAPAllowableServiceGroupID>"
                    + "<Comments>" + TextUtils.htmlEncode(group.getComment()) + "</Comments>"
                    + "</TORVANIXAllowableComments>";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /** Appends the deleted service entries to the stored delete XML and returns it. */
    private String buildDeletedXml(ArrayList<TORVANIX_DeletedData> deletedList) {
        try {
            for (TORVANIX_DeletedData item : deletedList) {
                // Each element has exactly this shape. onActivityResult removes entries by
                // rebuilding the identical string, so both places must stay in sync.
                deletedXml +="<TORVANIXAllowableDelete>"
                        + "<CDPAPAllowableServiceActivityID>"
                        + item.getServiceActivityID()
                        + "</CDPAPAllowableServiceActivityID>"
                        + "</TORVANIXAllowableDelete>";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deletedXml;
    }

    /**
     * Serializes only services that are ticked and have no server activity id yet. Services
     * already saved are left out.
     */
    private String buildServiceXml(ArrayList<TORVANIX_AllowableServiceData> services) {
        String ret = "";
        try {
            StringBuilder sb = new StringBuilder();
            for (TORVANIX_AllowableServiceData service : services) {
                // Example: performed 1 with activity id 0 is sent; performed 1 with activity id 40
                // is skipped as already saved; performed 0 is skipped whatever its id.
                if ((service.getPerformed() == 1) && service.getCDPAP_AllowableServiceActivityID() == 0) {
                    sb.append("<TORVANIXAllowableService>")
                            .append("<CDPAPAllowableServiceActivityID>")
                            .append(service.getCDPAP_AllowableServiceActivityID())
                            .append("</CDPAPAllowableServiceActivityID>")
                            .append("<CDPAPAllowableServiceID>")
                            .append(service.getCDPAP_AllowableServiceID())
                            .append("</CDPAPAllowableServiceID>")
                            .append("<Performed>")
                            .append(service.getPerformed())
                            .append("</Performed>")
                            .append("</TORVANIXAllowableService>");
                }
            }
            ret = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * No unsaved changes: Save is greyed and disabled, and Home is active.
     */
    private void setSaveDisabled() {
        try {
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            homeImage.setImageResource(R.drawable.ic_home_new);
            homeImage.setClickable(true);
            saveButton.setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * While changes are unsaved, Home is made unclickable, so leaving goes through the back
     * handlers that offer the save dialog.
     */
    private void setSaveEnabled() {
        try {
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            homeImage.setImageResource(R.drawable.ic_home_disabled_new);
            homeImage.setClickable(false);
            saveButton.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs in LoadServicesTask.doInBackground. It rebuilds referentialGroups, shifts and
     * groupServices from the database, merging saved selections and comments into each group's
     * template.
     */
    private void loadServiceGroups() {
        referentialGroups = new ArrayList<>();
        ArrayList<TORVANIX_SavedAllowableServiceData> savedServiceList = new ArrayList<>();
        ArrayList<TORVANIX_SavedCommentData> comments = new  ArrayList<>();

        groupServices = new ArrayList<>();
        shifts = new ArrayList<>();
        try {
            // If this returns null or empty, no groups are built and the list shows nothing.
            referentialGroups = serviceRecord.getTorvanixReferentialAllowableServiceGroups(clientServiceGroupId);
            shifts = serviceRecord.getTorvanixShifts();
            if (referentialGroups != null && referentialGroups.size() > 0) {
                for (TORVANIX_ReferentialAllowableServiceGroupData group : referentialGroups) {
                    TORVANIX_GroupServiceData service = new TORVANIX_GroupServiceData();
                    service.setGroupName(group.getGroupName());
                    service.setCDPAP_AllowableService_GroupID(group.getCDPAP_AllowableService_GroupID());
                    savedServiceList =  serviceRecord.getSavedAllowableServices(clientServiceGroupId, clientId,service.getCDPAP_AllowableService_GroupID());

                    ArrayList<TORVANIX_AllowableServiceData> serviceList = new ArrayList<>();
                    // The referential service objects are updated in place and reused as the
                    // group's service list.
                    for (TORVANIX_AllowableServiceData allowableData : group.getTORVANIX_ref_allowableServiceList()) {
                        for (TORVANIX_SavedAllowableServiceData s : savedServiceList) {
                            // Matches on allowable service id. Example: template services 5 and 6
                            // with a saved row for 6 (performed 1, activity 40) give service 6
                            // those values, while service 5 keeps its template values.
                            if (s.getCDPAP_AllowableServiceID() == allowableData.getCDPAP_AllowableServiceID()) {
                                allowableData.setPerformed(s.getPerformed());
                                allowableData.setCDPAP_AllowableServiceActivityID
                                        (s.getCDPAP_AllowableServiceActivityID());
                                // Overwritten by each match, so the last matching saved row across
                                // all groups decides checklistEntryId.
                                checklistEntryId = s.getMSC_ChecklistEntryID();
                            }
                        }
                        serviceList.add(allowableData);
                    }

                    service.setTORVANIX_savedallowableServiceList(serviceList);
                    // Only the first saved comment of a group is used for its text and id.
                    comments = serviceRecord.getSavedComments(clientServiceGroupId, clientId, group.getCDPAP_AllowableService_GroupID());
                    if (comments != null && comments.size() > 0) {
                        service.setComment(comments.get(0).getComments());
                        service.setCommentID(comments.get(0).getCommentId());
                    }
                    service.setClientID(clientId);
                    service.setClientServiceGroupID(clientServiceGroupId);
                    // Takes checklistEntryId as it stands at this point, so groups handled before
                    // a later match keep the earlier value.
                    service.setMSC_ChecklistEntryID(checklistEntryId);
                    groupServices.add(service);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Clears the global current-activity reference before finishing, as the other exit paths do.
     */
    private void exitWithoutSaving(final Dialog d, View v) {
        d.dismiss();
        ((GlobalData) getApplicationContext()).currentActivity = null;
        finish();
    }

    private static void dismissDialog(final Dialog d, View v) {
        d.dismiss();
    }

    /**
     * Only dismisses the dialog and starts a save; the activity stays open, and the save callbacks
     * refresh it.
     */
    private void saveAndExit(final Dialog d, View v) {
        d.dismiss();
        onSaveClick(null);
    }

    /** Records an audit log entry for this screen in the background. */
    private void logAudit(int entryId, String action, String screenName) {
        try {
            BillingInfo loginUser = ((GlobalData) getApplicationContext()).getLoginUser();
            AuditLogTask auditBuilder = new AuditLogTask();
            int agencyId = loginUser.agencyId;
            AuditLogCommonModel model = auditBuilder.buildAuditModel(agencyId == 0 ? 0 : agencyId, clientServiceGroup.getClinicId(),
                    caseloadDetails.getEndHour(), clientId, entryId, loginUser.userName, action, "ROSTER", "FACILITY", screenName);
            AppDatabaseHelper auditDatabase = new AppDatabaseHelper(this, 74);
            new AuditLogTask(this, auditDatabase, model).execute(new String[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when the detail screen reports that it synced online. It fills zero ids from the
     * latest rows saved locally, so buildServiceXml does not send those services again as new.
     */
    public void syncServiceIds() {
        try {

        for (TORVANIX_GroupServiceData group : groupServices) {
            for (TORVANIX_AllowableServiceData service : group.getTORVANIX_savedallowableServiceList()) {
                // Only zero ids are looked up; ids that are already known are kept.
                if(service.getCDPAP_AllowableServiceActivityID() == 0)
                    service.setCDPAP_AllowableServiceActivityID(serviceRecord.getLastAllowableServiceActivityId(clientServiceGroupId,clientId,service.getCDPAP_AllowableServiceID()));
                // Once a checklist entry id is found, the remaining lookups are skipped, so the
                // first group that yields one decides it.
                if(checklistEntryId ==0)
                    checklistEntryId = serviceRecord.getLastChecklistEntryId(clientServiceGroupId,clientId,group.getCDPAP_AllowableService_GroupID());
            }

            // Comment ids are filled per group, using the same zero-means-unknown rule.
            if(group.getCommentID() ==0)
                group.setCommentID(serviceRecord.getLastSavedCommentId(clientServiceGroupId,clientId,group.getCDPAP_AllowableService_GroupID()));
        }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    // ===================== ACTIVITY EVENTS =====================

    @Override
    protected void onResume() {
        // Marks this screen as the app's current activity; every exit path sets it back to null.
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    TORVANIX_GroupServiceData selectedService = data.getParcelableExtra("SELECTED_SERVICE");
                    groupServices.set(requestCode, selectedService);
                    boolean flag = data.getBooleanExtra("SynkedOnline", false);
                    if (flag) {
                        // Ids are synced before the adapter refresh, so the list shows the updated
                        // ids.
                        syncServiceIds();
                    }
                    serviceAdapter.notifyDataSetChanged();
                    // Removes delete entries for services that came back ticked with a server
                    // activity id. Example: if deletedXml holds an entry for activity 40 and
                    // service 40 is now performed 1, that entry is dropped and the service is not
                    // deleted on save.
                    if (deletedXml != null && !deletedXml.isEmpty()) {
                        for (TORVANIX_AllowableServiceData service : selectedService.getTORVANIX_savedallowableServiceList()) {
                            if ((service.getCDPAP_AllowableServiceActivityID() > 0) && (service.getPerformed() == 1))
                                deletedXml = deletedXml.
                                        replace("<TORVANIXAllowableDelete>" +
                                                "<CDPAPAllowableServiceActivityID>" +
                                                service.getCDPAP_AllowableServiceActivityID() + "</CDPAPAllowableServiceActivityID>" +
                                                "</TORVANIXAllowableDelete>", "");
                        }
                    }
                    // Any OK result counts as an unsaved change, even if the group did not change.
                    setSaveEnabled();
                    if(checklistEntryId >0) {
                        // Passed to later detail screens as DETAILLOG_SAVED.
                        detailLogSaved = true;
                    }
                } else if (resultCode == RESULT_CANCELED)
                    if (data != null) {
                        boolean flag = data.getBooleanExtra("SynkedOnline", false);
                        if (flag) {
                            syncServiceIds();
                        }
                    }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Repeats the profile date check from onCreate, but here the upload task runs without
        // stopping anything else.
        super.onRestart();
        try {
            UserProfile userData = ((GlobalData) getApplicationContext()).getUserProfile();
            if ((userData == null) || (!userData.address.equals(sessionHelper.getTodaySlashDate())))
                sessionHelper.runUploadTask(TORVANIXServiceListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===================== HEADER / NAV =====================

    public void onBackClick(View view) {
        try {
        // An enabled Save button is the only signal of unsaved changes, so it decides whether to
        // prompt.
        if (saveButton.isEnabled())
            showSaveDialog();
        else {
            ((GlobalData) getApplicationContext()).currentActivity = null;
            finish();
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Mirrors onBackClick. The superclass is not called, so finishing happens only in the
            // else branch or through the dialog.
            if (saveButton.isEnabled())
                showSaveDialog();
            else {
                ((GlobalData) getApplicationContext()).currentActivity = null;
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showSaveDialog() {
        // Not cancelable, so the user must choose Yes, No or Cancel.
        final Dialog d = AppUtils.createCustomDialog(TORVANIXServiceListActivity.this, R.layout.dialog_custom_with_positive_negative_cancel);
        d.setCancelable(false);
        LinearLayout linearLayoutNo = d.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutYes = d.findViewById(R.id.linearLayoutYes);
        LinearLayout linearLayoutCancel = d.findViewById(R.id.linearLayoutCancel);
        TextView textViewTitle = d.findViewById(R.id.textViewTitle);
        TextView textViewMsg = d.findViewById(R.id.textViewMessage);
        TextView textViewCls = d.findViewById(R.id.textViewCancel);
        TextView positive = d.findViewById(R.id.textViewYes);
        TextView textViewNo = d.findViewById(R.id.textViewNo);
        textViewTitle.setText(getString(R.string.alert_title));
        textViewMsg.setText(("Do you want to save the changes?"));
        positive.setText("Yes");
        textViewCls.setText("Cancel");
        textViewNo.setText("No");
        // No discards changes and exits, Cancel only closes the dialog, and Yes saves while
        // staying on this screen.
        linearLayoutNo.setOnClickListener(v -> exitWithoutSaving(d,v));
        linearLayoutCancel.setOnClickListener(v -> dismissDialog(d,v));
        linearLayoutYes.setOnClickListener(v -> saveAndExit(d,v));
        d.show();
    }

    public void onHomeClick(View view) {
        try {
        Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing HomescreenActivity in the
        // task instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogoutClick(View ignored) {
        try {
        new AppUtils().confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onSaveClick(View view) {
        // The payload is kept in pendingXml, so onSaveFailed can store exactly what was sent.
        pendingXml = buildSaveXml();
        SaveCommentsTask saveTask = new SaveCommentsTask(TORVANIXServiceListActivity.this, TORVANIXServiceListActivity.this);
        // Wraps the single service payload in a list element before handing it to the task.
        saveTask.execute("<SavTORVANIXServicesList>" + pendingXml + "</SavTORVANIXServicesList>");
    }
    @Override
    public void onSaveSuccess(TORVANIXSaveReturn r) {
        try {


        if(r.getSavedCommentList() != null)
        {
            serviceRecord.saveTorvanixComments(r.getSavedCommentList(),clientServiceGroupId,clientId,true);
        }
        // If the server returns no service list, the local services for this group and client are
        // deleted, so the database matches the server.
        if (r.getSavedAlowableServiceList() != null)
            serviceRecord.saveAllowableServices(r.getSavedAlowableServiceList(), clientServiceGroupId, clientId,shiftId, true);
        else
            serviceRecord.deleteAllowableServices(clientServiceGroupId, clientId);
        // Audits with the checklist entry id of the first returned mapping, and only when a
        // mapping exists.
        if ((r.getTorvanix_saveMappingList() != null) && (!r.getTorvanix_saveMappingList().isEmpty()))
        {logAudit(((TORVANIX_SaveMappingData) r.getTorvanix_saveMappingList().get(0)).getMSC_ChecklistEntryID(), "EDIT","Service Entry Save Screen");}
        // Reloads from the database, which rebuilds groupServices and creates a new adapter.
        new LoadServicesTask().execute();
        Toast.makeText(TORVANIXServiceListActivity.this, "Data Saved Successfully", Toast.LENGTH_LONG).show();
        setSaveDisabled();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onSaveFailed(String errorMessage) { try {
        // Nothing is stored when the payload is empty, for example after buildSaveXml failed.
        if ((pendingXml != null) && (!pendingXml.isEmpty()))
        {
            // This lookup and the stored XML use caseloadDetails.clientId, while the rows below
            // use the clientId field.
            int mappingID = serviceRecord.getServiceMappingId(clientServiceGroupId,caseloadDetails.clientId);
            serviceRecord.saveServiceXml(mappingID,clientServiceGroupId,caseloadDetails.clientId, pendingXml,deletedXml);
        }
        ArrayList<TORVANIX_SavedCommentData> comments = new ArrayList<>();
        ArrayList<TORVANIX_SavedAllowableServiceData> allowableServices = new  ArrayList<>();
        for (TORVANIX_GroupServiceData group : groupServices) {
            if (group.getComment() != null && !group.getComment().isEmpty()) {
                TORVANIX_SavedCommentData comment = new TORVANIX_SavedCommentData();
                comment.setCommentId(group.getCommentID());
                comment.setComments(group.getComment());
                comment.setCDPAP_AllowableService_GroupID(group.getCDPAP_AllowableService_GroupID());
                comment.setClientID(clientId);
                comments.add(comment);
            }
            for (TORVANIX_AllowableServiceData service : group.getTORVANIX_savedallowableServiceList()) {
                // Unlike buildServiceXml, every ticked service is stored here, including those
                // that already have an activity id.
                if (service.getPerformed() == 1) {
                    TORVANIX_SavedAllowableServiceData savedService = new TORVANIX_SavedAllowableServiceData();
                    savedService.setADLShiftID(shiftId);
                    savedService.setClientID(clientId);
                    savedService.setAllowableServiceGroupId(group.getCDPAP_AllowableService_GroupID());
                    savedService.setMSC_ChecklistEntryID(checklistEntryId);
                    savedService.setCDPAP_AllowableServiceActivityID(service.getCDPAP_AllowableServiceActivityID());
                    savedService.setCDPAP_AllowableServiceID(service.getCDPAP_AllowableServiceID());
                    savedService.setPerformed(1);
                    allowableServices.add(savedService);
                }
            }
        }
        if (comments.size() > 0)
            serviceRecord.saveTorvanixComments(comments,clientServiceGroupId,clientId,true);
        // With no ticked services left, the local service rows for this group and client are
        // deleted.
        if (allowableServices.size() > 0)
            serviceRecord.saveAllowableServices(allowableServices,clientServiceGroupId,clientId,shiftId,true);
        else
            serviceRecord.deleteAllowableServices(clientServiceGroupId,clientId);
        // The same success message is shown as for a server save, and Save is disabled.
        Toast.makeText(this, "Data Saved Successfully", Toast.LENGTH_LONG).show();
        setSaveDisabled();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Finds the current shift id based on local device time. */
    private int findCurrentShiftId() {
        try {
            int shiftID = 0;
            long startSeconds;
            long endSecs;
            ArrayList<TORVANIX_ShiftData> shiftList = new ArrayList<TORVANIX_ShiftData>();
            shiftList = serviceRecord.getTorvanixShifts();
            if (shiftList != null) {
                for (TORVANIX_ShiftData shiftData : shiftList) {

                    if (shiftData.getStartTime() != null && shiftData.getEndTime() != null) {
                        // Takes the text after the first space as HH:MM:SS. A value with no space
                        // throws an exception that this method does not catch, and it reaches
                        // buildSaveXml's catch instead.
                        String startTime = shiftData.getStartTime().split(" ")[1];
                        String endTime = shiftData.getEndTime().split(" ")[1];
                        String[] sTime = startTime.split(":");
                        String[] endT = endTime.split(":");
                        // Example: "07:30:00" gives 7*3600 + 30*60 + 0 = 27000 seconds.
                        startSeconds = (Integer.parseInt(sTime[0]) * 60 * 60) + (Integer.parseInt(sTime[1]) * 60) + (Integer.parseInt(sTime[2]));
                        endSecs = (Integer.parseInt(endT[0]) * 60 * 60) + (Integer.parseInt(endT[1]) * 60) + (Integer.parseInt(endT[2]));
                        if (isWithinShift(startSeconds, endSecs)) {
                            shiftID = shiftData.getADLShiftID();
                            break;
                        }
                    }
                }
            }
            return shiftID;
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /** Returns true if current time is between start and end seconds. */
    private boolean isWithinShift(long startSeconds, long endSecs) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);
        long nowSecs = (hours * 60 * 60) + (minutes * 60) + seconds; // convert to seconds
        if (endSecs > startSeconds) {
            // Shift does NOT cross midnight
            return nowSecs >= startSeconds && nowSecs <= endSecs;
        } else if (endSecs < startSeconds) {
            // Shift crosses midnight (overnight shift)
            return nowSecs >= startSeconds || nowSecs <= endSecs;
        }
        // A shift whose start equals its end never matches.
        return false;
    }

    /** Selects the current shift in the spinner. */
    private void selectCurrentShift() {
        try {
            int index = 0;
            long startSeconds;
            long endSecs;
            if (shifts != null) {
                for (TORVANIX_ShiftData shiftData : shifts) {

                    if (shiftData.getStartTime() != null && shiftData.getEndTime() != null) {
                        String startTime = shiftData.getStartTime().split(" ")[1];
                        String endTime = shiftData.getEndTime().split(" ")[1];
                        String[] sTime = startTime.split(":");
                        String[] endT = endTime.split(":");
                        startSeconds = (Integer.parseInt(sTime[0]) * 60 * 60) + (Integer.parseInt(sTime[1]) * 60) + (Integer.parseInt(sTime[2]));
                        endSecs = (Integer.parseInt(endT[0]) * 60 * 60) + (Integer.parseInt(endT[1]) * 60) + (Integer.parseInt(endT[2]));
                        if (isWithinShift(startSeconds, endSecs)) {

                            shiftSpinner.setSelection(index);
                            break;
                        }
                    }
                    // Counts every shift, including those with null times, so the index stays
                    // equal to the adapter position.
                    index++;
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            // Shows the current network state at once instead of waiting for the first receiver
            // callback.
            if (sessionHelper.isNetworkAvailable(getApplicationContext()))
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            else
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(TORVANIXServiceListActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        try {
            if (updateReceiver != null)
            {
                // Drops the listener, so the receiver no longer calls into a stopped activity.
                updateReceiver.setListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public void onService_Click(View view) {
        try {
            // The clicked view's tag must hold the Integer position of its group in groupServices.
            int index = (int) view.getTag();
            Intent intent = new Intent(TORVANIXServiceListActivity.this, TORVANIXServiceDetailActivity.class);
            intent.putExtra("SELECTED_SERVICE", groupServices.get(index));
            intent.putExtra("CLIENTSERVICE_GROUP",clientServiceGroup);
            intent.putExtra("CASELOAD_DETAILS",caseloadDetails);
            intent.putExtra("DETAILLOG_SAVED",detailLogSaved);

            // Using the index as the request code is what lets onActivityResult put the edited
            // group back in its slot.
            startActivityForResult(intent, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ===================== BIND VIEWS =====================

    private void bindViews() {
        try {
        headerText = findViewById(R.id.head_TextView);
        recyclerService = findViewById(R.id.recyclerService);
        shiftSpinner = findViewById(R.id.shiftspinner);
        connectionButton = findViewById(R.id.imageButtonConnection);
        saveButton = findViewById(R.id.Save_Button);
        homeImage = findViewById(R.id.imageViewHome);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ===================== INNER ADAPTER =====================

    private class ShiftSpinnerAdapter extends BaseAdapter {
        LayoutInflater inflater;

        ShiftSpinnerAdapter() {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return shifts.size();
        }

        @Override
        public Object getItem(int position) {
            return shifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return shifts.get(position).getADLShiftID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            try {

            ShiftViewHolder holder;
            if (vi == null) {
                // Reuses a row layout with a single text view; the holder in the view tag saves
                // the lookup on recycled views.
                vi = inflater.inflate(R.layout.row_mileage_vendor, null);
                holder = new ShiftViewHolder();
                holder.shiftText = vi.findViewById(R.id.textVendor);
                vi.setTag(holder);
            } else {
                holder = (ShiftViewHolder) vi.getTag();
            }
            holder.shiftText.setText((shifts.get(position).getADLShift()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return vi;
        }

        class ShiftViewHolder {
            /** Shift name. */
            TextView shiftText;
        }
    }

    /** Background loader to fetch service groups async. */
    private class LoadServicesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        public LoadServicesTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadServiceGroups();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // The screen layout is made visible only here, after the first successful load.
                ConstraintLayout screenLayout = findViewById(R.id.screenlayout);
                screenLayout.setVisibility(View.VISIBLE);
                serviceAdapter = new TorvanixGroupAdapter(TORVANIXServiceListActivity.this, groupServices);
                recyclerService.setAdapter(serviceAdapter);
                // attach shift spinner adapter
                shiftSpinner.setAdapter(new TORVANIXServiceListActivity.ShiftSpinnerAdapter());
                // Runs after the spinner adapter is set, so setSelection refers to rows that
                // exist.
                selectCurrentShift();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot act on the screen while the load is running.
            pd = ProgressDialog.show(TORVANIXServiceListActivity.this, "", "Please wait..", false, false);
            pd.show();
        }
    }

    // ===================== STATE =====================
    private int checklistEntryId =0;
    /**
     * Last payload built by onSaveClick, kept for storage in onSaveFailed.
     */
    private String pendingXml = "";
    /**
     * Holds the pending delete elements. It is seeded from the database, appended to while
     * building a save, pruned when services are ticked again, and stored on a failed save.
     */
    private String deletedXml = "";
    /**
     * Set once a detail result arrives while a checklist entry id is known; sent to each detail
     * screen.
     */
    private boolean detailLogSaved = false;
}
