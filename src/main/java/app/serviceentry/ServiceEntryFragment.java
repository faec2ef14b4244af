/*
 * Backs one page of the service-entry pager. onCreate reads the page's ids, service and location
 * list from the arguments. onViewCreated wires the pickers and the comment box, loads any
 * offline-kept entry into the working fields, and refreshEntryView copies those fields to the
 * views. Each picker choice or comment edit calls markDirty, which sets the dirty flag and asks
 * the host activity to enable saving. saveEntry builds a ChecklistEntry XML, queues it, writes a
 * matching Schedule2 row into the offline checklist and starts SyncTask2 when online and none is
 * running; deleteService queues a delete and clears the fields. The entry id kept in
 * serviceEntry.total decides whether a save updates a saved entry or creates one.
 */
package app.serviceentry;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.Model.IndividualResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.ServiceEntryEditActivity;

import java.util.ArrayList;

import app.db.AppDatabaseHelper;
import app.model.Client;
import app.model.Option2;
import app.model.Profile6;
import app.model.Schedule2;
import app.model.Session;
import app.sync.AppUtils;

/**
 * One page of ServiceEntryEditActivity: the entry of one service for the individual on one day
 * (response, staff support, location, comments). Saving keeps the entry in the session's offline
 * checklist and queues it for upload (sav_scl_OfflineData_ChecklistEntry); deleting drops it there and queues the delete.
 */
public class ServiceEntryFragment extends Fragment {
    /**
     * The callType for saveEntry that closes the host activity after saving; any other value keeps
     * the screen open.
     */
    private static final int ACTION_BACK = 0;

    private int position;
    private int clientServiceGroupId;
    private int therapyId;
    private int siteId;
    private boolean editable;
    private Session serviceType;
    private Profile6 serviceEntry;
    private ArrayList<Option2> serviceLocations;

    private TextView responseText;
    private TextView staffSupportText;
    private TextView locationText;
    private EditText commentsEdit;

    /**
     * Working copy of the entry's values: loadSavedEntry fills it from the offline checklist, the
     * pickers change it and saveEntry writes it out.
     */
    private String responseCueId = "";
    private String responseName = "";
    /**
     * -1 means no staff support was chosen: the view shows blank and the upload sends 0.
     */
    private int staffSupportCount = -1;
    private int locationId;
    private String locationName = "";
    private String comments = "";
    /**
     * Set only through setSignatureImageId and sent as SignatureImageID; 0 until a signature is
     * given.
     */
    private int signatureImageId;
    /**
     * True once a value changed since the last save, delete or page selection; isDirty and
     * hasUnsavedChanges both read it.
     */
    private boolean dirty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default, so the page shows blanks and
        // loadSavedEntry finds no entry.
        if (args == null) return;
        position = args.getInt("position");
        clientServiceGroupId = args.getInt("ClientServiceGroupID");
        therapyId = args.getInt("TherapyID");
        siteId = args.getInt("SiteID");
        // Pages open editable unless the arguments say otherwise; checkEditable guards the pickers
        // with this flag.
        editable = args.getBoolean("Editable", true);
        serviceType = args.getParcelable("ServiceType");
        serviceEntry = args.getParcelable("serviceEntry");
        serviceLocations = args.getParcelableArrayList("ServiceLocationList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_entry_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        responseText = view.findViewById(R.id.serviceEntryResponseText);
        staffSupportText = view.findViewById(R.id.serviceEntryStaffSupportText);
        locationText = view.findViewById(R.id.serviceEntryLocationText);
        commentsEdit = view.findViewById(R.id.serviceEntryComments);
        responseText.setOnClickListener(this::onSelectConsumerResponse_Click);
        staffSupportText.setOnClickListener(this::onStaffSupportNumber_Click);
        locationText.setOnClickListener(this::onLocation_Click);
        // The two empty callbacks exist only because TextWatcher requires them; only
        // afterTextChanged acts.
        commentsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text that differs from the loaded or saved comments marks the page dirty,
                // so refreshEntryView writing comments back into the box does not.
                if (!s.toString().equals(comments)) markDirty();
            }
        });
        // Values are loaded before the first refresh so the views start from the saved entry
        // rather than from blanks.
        loadSavedEntry();
        refreshEntryView(false);
    }

    /** Reads the entry kept offline for this service and day, if any. */
    private void loadSavedEntry() {
        // A total of zero or less means the page has no saved entry yet, so there is nothing to
        // read.
        if (serviceEntry == null || serviceEntry.total <= 0) return;
        ArrayList<Schedule2> entries = new AppDatabaseHelper(requireContext(), 74)
                .getChecklistEntries(clientId(), siteId, therapyId, clientServiceGroupId);
        for (Schedule2 e : entries) {
            // A row matches by its entry id or by weight, where saveEntry also stores the id; when
            // several rows match, the last one in the list wins.
            if (e.checklistEntryId == serviceEntry.total || e.weight == serviceEntry.total) {
                responseCueId = e.checklistCueId == null ? "" : e.checklistCueId;
                responseName = e.summary == null ? "" : e.summary;
                // priority carries the staff-support count and may be -1, meaning none was chosen.
                staffSupportCount = e.priority;
                locationId = e.instanceId;
                locationName = e.location == null ? "" : e.location;
                comments = e.created == null ? "" : e.created;
            }
        }
    }

    /** Shows the entry's values; pageSelected is true when the page was just swiped to. */
    public void refreshEntryView(boolean pageSelected) {
        View root = getView();
        // Before onCreateView or after the view is destroyed there is nothing to fill, so callers
        // may invoke this at any time.
        if (root == null) return;
        ((TextView) root.findViewById(R.id.serviceEntryServiceText)).setText(serviceEntry == null ? "" : serviceEntry.getToken());
        ((TextView) root.findViewById(R.id.serviceEntryVOText)).setText(serviceType == null ? "" : serviceType.getNotes());
        ((TextView) root.findViewById(R.id.serviceEntryDateText)).setText(serviceEntry == null ? "" : serviceEntry.keyword);
        responseText.setText(responseName);
        staffSupportText.setText(staffSupportCount < 0 ? "" : String.valueOf(staffSupportCount));
        locationText.setText(locationName);
        // Setting the text only on a difference keeps the cursor in place while typing; when it is
        // set, the watcher sees equal text and does not mark the page dirty.
        if (!commentsEdit.getText().toString().equals(comments)) commentsEdit.setText(comments);
        commentsEdit.setEnabled(editable);
        // A page just swiped to starts clean; a plain refresh keeps the flag as it was.
        if (pageSelected) dirty = false;
    }

    private void markDirty() {
        dirty = true;
        // instanceof also rules out a null activity once the fragment is detached; any other host
        // gets only the flag, without the save button update.
        if (getActivity() instanceof ServiceEntryEditActivity) ((ServiceEntryEditActivity) getActivity()).enableSaveIfDirty();
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean hasUnsavedChanges() {
        return dirty;
    }

    /** The plan service (HP service id) of this page. */
    public int getHpServiceId() {
        // endIndex of the service entry carries the plan service id; 0 when the page has no entry.
        return serviceEntry == null ? 0 : serviceEntry.endIndex;
    }

    /** The id the server gave the entry saved from this page, so that a further save updates that entry. */
    public void setEntryId(int entryId) {
        // Once total is above zero, saveEntry sends it as MSC_ChecklistEntryID and deleteService
        // has an entry to remove.
        if (serviceEntry != null) serviceEntry.total = entryId;
    }

    public void setSignatureImageId(int signatureId) {
        signatureImageId = signatureId;
        markDirty();
    }

    private boolean checkEditable() {
        if (!editable) {
            // The alert only informs; callers still stop because false is returned.
            new AppUtils().showOkDialog(requireActivity(), getString(R.string.alert_title), getString(R.string.service_entry_not_editable), "Ok");
        }
        return editable;
    }

    /** The responses offered for the service's type (and those for every type). */
    public void onSelectConsumerResponse_Click(View view) {
        if (!checkEditable()) return;
        AppDatabaseHelper db = new AppDatabaseHelper(requireContext(), 74);
        // Responses for the service's own type come first, then those stored under type 0, which
        // apply to every type; the dialog lists them in that order.
        ArrayList<IndividualResponse> responses = new ArrayList<>(db.getIndividualResponses(clientServiceGroupId,
                serviceType == null ? 0 : serviceType.serviceTypeId));
        responses.addAll(db.getIndividualResponses(clientServiceGroupId, 0));
        // With no responses there is nothing to choose, so no dialog opens.
        if (responses.isEmpty()) return;
        String[] names = new String[responses.size()];
        for (int i = 0; i < names.length; i++) names[i] = responses.get(i).getCueText();
        new AlertDialog.Builder(requireContext()).setTitle(R.string.service_entry_response)
                .setItems(names, (d, which) -> {
                    // which is the tapped row's index, and names was built in the same order as
                    // responses, so both lookups refer to the same response.
                    responseCueId = responses.get(which).getMscCheckListCueId();
                    responseName = names[which];
                    responseText.setText(responseName);
                    markDirty();
                }).show();
    }

    /** Staff support given: the number of prompts. */
    public void onStaffSupportNumber_Click(View view) {
        if (!checkEditable()) return;
        // Eleven choices, "0" to "10", so the tapped index equals the count: tapping "3" gives
        // which 3 and staffSupportCount 3.
        String[] counts = new String[11];
        for (int i = 0; i <= 10; i++) counts[i] = String.valueOf(i);
        new AlertDialog.Builder(requireContext()).setTitle(R.string.service_entry_staff_support)
                .setItems(counts, (d, which) -> {
                    staffSupportCount = which;
                    staffSupportText.setText(counts[which]);
                    markDirty();
                }).show();
    }

    public void onDeleteStaffSupportEntry_Click(View view) {
        // When no count was set nothing happens, so clearing an empty field does not mark the page
        // dirty.
        if (!checkEditable() || staffSupportCount < 0) return;
        staffSupportCount = -1;
        staffSupportText.setText("");
        markDirty();
    }

    /** Where the service was given, from the agency's service locations. */
    public void onLocation_Click(View view) {
        // Without a location list the tap is ignored.
        if (!checkEditable() || serviceLocations == null || serviceLocations.isEmpty()) return;
        String[] names = new String[serviceLocations.size()];
        for (int i = 0; i < names.length; i++) names[i] = serviceLocations.get(i).getDescription();
        new AlertDialog.Builder(requireContext()).setTitle(R.string.service_entry_location)
                .setItems(names, (d, which) -> {
                    // getOrder of the chosen option becomes the location id sent as
                    // ServiceLocation.
                    locationId = serviceLocations.get(which).getOrder();
                    locationName = names[which];
                    locationText.setText(locationName);
                    markDirty();
                }).show();
    }

    public void onComments_Click(View view) {
        if (checkEditable()) commentsEdit.requestFocus();
    }

    public void onServiceEntry_Click(View view) {
        onSelectConsumerResponse_Click(view);
    }

    public void onListItem_Click1(View view) {
        onSelectConsumerResponse_Click(view);
    }

    public void onMethod_click(View view) {
        // Shows the full service text in an alert; showText skips empty text.
        showText(serviceEntry == null ? "" : serviceEntry.getToken());
    }

    public void onVOText_click(View view) {
        showText(serviceType == null ? "" : serviceType.getNotes());
    }

    public void onAddAllowableService_Click(View view) {
        onSelectConsumerResponse_Click(view);
    }

    private void showText(String text) {
        if (TextUtils.isEmpty(text)) return;
        new AppUtils().showOkDialog(requireActivity(), getString(R.string.alert_title), text, "Ok");
    }

    /**
     * Keeps the entry in the offline checklist and queues it for upload; callType 0 (back) closes the
     * screen afterwards.
     */
    public void saveEntry(int callType) {
        // A response is required; without one nothing is queued or kept and the screen stays open.
        if (responseCueId.isEmpty()) {
            new AppUtils().showOkDialog(requireActivity(), getString(R.string.alert_title), getString(R.string.service_entry_response_required), "Ok");
            return;
        }
        // The comment box is read only here, so the typed text becomes the saved comments.
        comments = commentsEdit.getText().toString();
        int clientId = clientId();
        // 0 asks for a new entry; a positive id, from setEntryId or the loaded entry, updates that
        // entry.
        int entryId = serviceEntry != null && serviceEntry.total > 0 ? serviceEntry.total : 0;
        // Without the entry's own day, the entry is dated today as MM/dd/yyyy.
        String date = serviceEntry != null && serviceEntry.keyword != null ? serviceEntry.keyword : new AppUtils().getTodaySlashDate();
        GlobalData g = (GlobalData) requireContext().getApplicationContext();
        int userId = g.getUserProfile() != null ? g.getUserProfile().userId : 0;
        // Only the cue id and the comments pass through htmlEncode, so a typed '<' in the comments
        // is sent as &lt; and cannot break the element structure.
        String xml = "<ChecklistEntryList><ChecklistEntry>"
                + "<MSC_ChecklistEntryID>" + entryId + "</MSC_ChecklistEntryID>"
                + "<ClientServiceGroupID>" + clientServiceGroupId + "</ClientServiceGroupID>"
                + "<ClientID>" + clientId + "</ClientID><SiteID>" + siteId + "</SiteID><TherapyID>" + therapyId + "</TherapyID>"
                + "<MSC_HPServicesID>" + getHpServiceId() + "</MSC_HPServicesID>"
                + "<MSC_ChecklistCueID>" + TextUtils.htmlEncode(responseCueId) + "</MSC_ChecklistCueID>"
                + "<PromptCount>" + Math.max(staffSupportCount, 0) + "</PromptCount>"
                + "<ServiceLocation>" + locationId + "</ServiceLocation>"
                + "<Comments>" + TextUtils.htmlEncode(comments) + "</Comments>"
                + "<SignatureImageID>" + signatureImageId + "</SignatureImageID>"
                + "<UserID>" + userId + "</UserID><ChecklistDate>" + date + "</ChecklistDate>"
                + "</ChecklistEntry></ChecklistEntryList>";
        AppDatabaseHelper db = new AppDatabaseHelper(requireContext(), 74);
        // The upload queue gets the XML; the row kept below is what this screen and the one-day
        // list show until a sync.
        db.queueChecklistEntry(entryId, clientServiceGroupId, clientId, xml);
        // The local row reuses Schedule2 fields: summary holds the response name, priority the
        // count (still -1 when none), instanceId and location the location, and created the
        // comments, matching what loadSavedEntry reads back.
        Schedule2 kept = new Schedule2();
        kept.clientId = clientId;
        kept.siteId = siteId;
        kept.therapyId = therapyId;
        kept.checklistEntryId = entryId;
        kept.servicesId = getHpServiceId();
        kept.serviceId = getHpServiceId();
        // the one-day list finds a service's entry by duration (service) and weight (entry id)
        kept.duration = getHpServiceId();
        kept.weight = entryId;
        kept.serviceText = serviceEntry == null ? "" : serviceEntry.getToken();
        kept.checklistCueId = responseCueId;
        kept.summary = responseName;
        kept.priority = staffSupportCount;
        kept.instanceId = locationId;
        kept.location = locationName;
        kept.created = comments;
        kept.userId = String.valueOf(userId);
        ArrayList<Schedule2> one = new ArrayList<>();
        one.add(kept);
        db.keepChecklistEntries(one, clientServiceGroupId);
        // online, the queued entry goes up at once (SyncTask2 refreshes this screen when it is done)
        if (new AppUtils().isNetworkAvailable(requireContext()) && !app.sync.SyncTask2.running)
            new app.sync.SyncTask2(requireContext(), clientServiceGroupId).execute();
        // The flag is cleared before the activity is touched, so a closing screen does not count
        // the page as unsaved.
        dirty = false;
        ServiceEntryEditActivity activity = (ServiceEntryEditActivity) getActivity();
        if (activity == null) return;
        activity.disableSave();
        activity.setBottomBarVisible(true);
        // Only callType 0 closes the screen; any other value leaves the page open with the bottom
        // bar shown.
        if (callType == ACTION_BACK) activity.finish();
    }

    /** Removes the saved entry of this page: it leaves the one-day list at once and its delete is queued for upload. */
    public void deleteService() {
        // Only an entry saved before (total above zero) can be deleted; a new, unsaved page has
        // nothing to remove.
        if (!checkEditable() || serviceEntry == null || serviceEntry.total <= 0) return;
        String xml = "<ChecklistEntryDeleteList><ChecklistEntryDelete><MSC_ChecklistEntryID>" + serviceEntry.total
                + "</MSC_ChecklistEntryID><ClientServiceGroupID>" + clientServiceGroupId + "</ClientServiceGroupID>"
                + "</ChecklistEntryDelete></ChecklistEntryDeleteList>";
        new AppDatabaseHelper(requireContext(), 74).queueChecklistDelete(serviceEntry.total, clientServiceGroupId, clientId(), xml);
        // online, the queued delete goes up at once, as a saved entry does
        if (new AppUtils().isNetworkAvailable(requireContext()) && !app.sync.SyncTask2.running)
            new app.sync.SyncTask2(requireContext(), clientServiceGroupId).execute();
        // Clearing the fields and the total makes the next save create a new entry instead of
        // updating the deleted one.
        responseCueId = "";
        responseName = "";
        staffSupportCount = -1;
        locationId = 0;
        locationName = "";
        comments = "";
        serviceEntry.total = 0;
        dirty = false;
        // false keeps dirty as just set, and the views show the blanks.
        refreshEntryView(false);
    }

    private int clientId() {
        Object client = ((GlobalData) requireContext().getApplicationContext()).getClient();
        // Without a selected Client the id is 0, and that value goes into queries and uploads as
        // it is.
        return client instanceof Client ? ((Client) client).clientId : 0;
    }
}
