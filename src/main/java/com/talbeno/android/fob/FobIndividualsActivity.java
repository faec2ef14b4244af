/*
 * Lets a user pick individuals for a fob session on one therapy and date range, then runs a chain
 * of server checks before handing the chosen clients and device serials back to the calling
 * screen. onCreate reads the therapy, punch dates, times and preselected individuals from the
 * intent and starts FobIndividualListTask. onListLoaded groups the result under client-name
 * headers for FobIndividualAdapter, whose selection callbacks keep lastSelection up to date and
 * switch the Done button on and off. Done builds selectedItems and a plan-review request, and each
 * later step (review popup, budget check, session validation, serial validation) is started from
 * the callback of the step before it. selectedItems, therapy and the punch dates are shared by
 * every request builder, so they must be set before any later step runs; onValidated ends the
 * activity with result code 2.
 */
package com.talbeno.android.fob;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.FOBIndividualValidation;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.Model.SessionSaveReturn;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.StaffDashBoardListActivity;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.Facility;
import app.model.GroupLists2;
import app.model.JobRecord;
import app.model.PriorityTier;
import app.model.Record2;
import app.model.SelectOption;
import app.model.ServiceBundle2;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.ScreeningDialogHelper;

import app.ui.ValidationErrorDialog;

import app.serviceentry.SessionIndividualAdapter2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements the callbacks that the list, review, budget, session, serial, screening-dialog and
 * connectivity steps report back through. Each asynchronous step therefore resumes in one of the
 * methods below, with this activity's fields as shared state.
 */
public class FobIndividualsActivity extends AutoLogoutActivity implements FobIndividualAdapter.SelectionListener,
        FobIndividualListTask.IndividualListCallback,
        ValidateSerialTask.ValidateCallback,
        PendingReviewTask.ResultCallback,
        ClientReviewPopup.ClientReviewListener,
        FobBudgetValidationTask.BudgetValidationCallback,
        FobSessionValidationTask.FobSessionValidationCallback,
        AlertDialogHelper.SessionCallback, ScreeningDialogHelper.ScreeningCallback, UpdateReceiver.ConnectivityListener {
    /**
     * Clients submitted on Done: the active rows from lastSelection plus preselectedIndividuals.
     * Every request builder and popup after Done reads this list, and it is rebuilt on each Done
     * press.
     */
    private ArrayList<JobRecord> selectedItems;
    private String punchInDate;
    private String punchOutDate;
    /**
     * Read from CLIENT_SERVICE_GROUP_ID and set to 0 when the extra is missing; only the budget
     * request sends it.
     */
    private int clientServiceGroupId;
    /**
     * Screening answers collected by onSubmit and onSubmitWithAttestation, returned to the caller
     * under SAVED_COVID_QSTNLIST when validation succeeds.
     */
    private ArrayList<ServiceScreeningQuestions> savedCovidQuestions;
    private RecyclerView recyclerView = null;
    /**
     * Raw list from FobIndividualListTask, minus any preselected individuals; allItems is derived
     * from it.
     */
    private ArrayList<JobRecord> individualList = null;
    private final ArrayList<JobRecord> fixedItems = null;
    /**
     * Grouped list with a locked header row before each client's jobs. The all view shows it
     * directly, and the split view works on a copy.
     */
    private ArrayList<JobRecord> allItems = null;
    /**
     * Snapshot of the adapter's whole filtered list at the last selection change, not only the
     * chosen rows; onDone_Click keeps only its active entries.
     */
    private List<JobRecord> lastSelection = null;
    /**
     * Individuals already chosen by the caller. They are hidden from the list in onListLoaded and
     * appended to selectedItems again on Done.
     */
    private ArrayList<JobRecord> preselectedIndividuals = null;
    /**
     * True while the grouped all view is shown; onChangeView_Click flips it and passes it to each
     * new adapter.
     */
    private Boolean showAll = true;
    private FobIndividualAdapter adapter = null;
    private TextWatcher searchWatcher = null;
    private EditText searchEditText = null;
    private Button doneButton = null;
    private BillingInfo billingInfo = null;
    private Facility therapy = null;
    /**
     * Punch-in and punch-out times from the intent, joined with the punch dates in
     * buildServiceGroupXml.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Counter adjusted by the screening callbacks. onSubmit decrements it, tests it and then
     * restores it, so with the starting value 1 the test sees 0.
     */
    private int pendingCount = 1;
    private ImageButton connectionButton = null;
    private UpdateReceiver connectionReceiver = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.fob_casemanager_consumer_screen);
            GlobalData global = (GlobalData) getApplicationContext();
            try {
                UserSession session = global.getUserSession();
                // The session counts as current only when session.address equals AppUtils'
                // slash-formatted date for today. Otherwise the upload task runs and setup stops
                // here, leaving the views unbound.
                if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception ex) {
                // A failure during the session check is only logged, and setup carries on.
                ex.printStackTrace();
            }
            // The therapy must be present, because its name, code and flags are read below and in
            // every request. A missing THERPY extra ends up in the outer catch.
            therapy = getIntent().getParcelableExtra("THERPY");
            billingInfo = ((GlobalData) getApplicationContext()).getBillingInfo();
            punchInDate = getIntent().getStringExtra("PUNCH_IN_DATE");
            punchOutDate = getIntent().getStringExtra("PUNCH_OUT_DATE");
            startTime = getIntent().getStringExtra("PUNCH_IN_TIME");
            endTime = getIntent().getStringExtra("PUNCH_OUT_TIME");
            preselectedIndividuals = getIntent().getParcelableArrayListExtra("SELECTED_INDIVIDUALS");
            clientServiceGroupId = getIntent().getIntExtra("CLIENT_SERVICE_GROUP_ID", 0);
            // Header: date & provider text
            BillingInfo billing = global.getBillingInfo();
            View dateView = findViewById(R.id.logout_Date);
            View providerView = findViewById(R.id.logout_CustomerName);
            // AppUtils fills the header date and provider views from the global billing info.
            new AppUtils().bindServiceRecord(dateView, providerView, billing);
            TextView programNameText = (TextView) findViewById(R.id.casemanager_pgmNmeTextView);
            programNameText.setText(therapy.name);
            savedCovidQuestions = new ArrayList<ServiceScreeningQuestions>();
            // Bind views
            recyclerView = (RecyclerView) findViewById(R.id.recyclerIndividuals);
            searchEditText = (EditText) findViewById(R.id.casemanager_search_editText);
            doneButton = (Button) findViewById(R.id.casemanagers_Done);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            // Done starts disabled and is enabled only once a selection callback reports an active
            // client.
            disableDoneButton();
            // Filter the list as the search text changes
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The adapter exists only after onListLoaded, so text typed before the list
                    // arrives does not filter anything.
                    if (adapter != null) {
                        // The query is trimmed and upper-cased with Locale.US before filtering, so
                        // " smith " becomes "SMITH".
                        adapter.getFilter().filter(s.toString().trim().toUpperCase(Locale.US));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            searchEditText.addTextChangedListener(searchWatcher);
            // Get individual list asynchronously
            new FobIndividualListTask(this, this, therapy, "FullView", punchInDate, punchOutDate).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            GlobalData global = (GlobalData) getApplicationContext();
            // After a setup failure, the upload task runs only when no user session exists;
            // otherwise the screen stays as far as setup got.
            if (global.getUserSession() == null) {
                new AppUtils().runUploadTask(this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on each start. The connection icon is set from the current
            // network state before the listener is attached, so it is correct straight away.
            connectionReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            connectionReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            UserSession session = global.getUserSession();
            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Clearing the search text fires the watcher, which resets the adapter filter when the
            // screen is left; the soft keyboard is then hidden.
            searchEditText.setText(null);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (connectionReceiver != null) {
                // Detaching the listener stops connectivity changes from updating the icon while
                // paused; onStart attaches the listener to a fresh receiver.
                connectionReceiver.setListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Search cancel
    public void onCancelButton_Click(View sender) {
        // Setting null text fires the watcher with an empty query, which restores the unfiltered
        // list.
        searchEditText.setText(null);
    }

    // back
    public void onBack_Click(View sender) {
        // Finishes without setResult, so the caller gets the default canceled result and none of
        // the selection.
        finish();
    }

    // logout
    public void onLogout_Click(View sender) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // all/split
    public void onChangeView_Click(View sender) {
        try {
            // Clearing the search first drops any filter before the adapter is replaced.
            searchEditText.setText("");
            if (showAll) {
                sender.setBackgroundResource(R.drawable.ic_case_manager_split_individual);
                showAll = false;
                if (allItems != null && allItems.size() > 0) {
                    // The split view works on a copy, so the removals and sorting in
                    // prepareSplitList leave allItems intact for switching back. The copy still
                    // shares the same JobRecord objects.
                    ArrayList<JobRecord> items = new ArrayList<>(allItems);
                    items = prepareSplitList(items);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new FobIndividualAdapter(this, items, showAll, this, therapy);
                    recyclerView.setAdapter(adapter);
                } else {
                    // With nothing loaded, only the icon and the flag change.
                    return;
                }
            } else {
                sender.setBackgroundResource(R.drawable.ic_case_manager_all_individual);
                showAll = true;
                if (allItems != null && allItems.size() > 0) {
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new FobIndividualAdapter(this, allItems, showAll, this, therapy);
                    recyclerView.setAdapter(adapter);
                } else {
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // done
    public void onDone_Click(View sender) {
        try {
            selectedItems = new ArrayList<>();
            // Only rows still active in the last filtered snapshot are submitted. If no selection
            // callback has fired yet, only the preselected individuals are sent.
            if (lastSelection != null && lastSelection.size() > 0) {
                for (int i = 0; i < lastSelection.size(); i++) {
                    if (lastSelection.get(i).isActive()) {
                        selectedItems.add(lastSelection.get(i));
                    }
                }
            }
            // Add the preselected individuals from the intent
            if (preselectedIndividuals != null && !preselectedIndividuals.isEmpty()) {
                selectedItems.addAll(preselectedIndividuals);
            }
            String planReviewXml = buildPlanReviewXml();
            // The plan-review request goes out first, with this activity as its callback; every
            // later step follows from the result.
            new PendingReviewTask(this, this).execute(planReviewXml);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Joins job ids with commas, so ids 12 and 40 give "12,40". The trailing comma is removed, and
     * a null or empty list gives an empty string.
     */
    private String joinClientIds(List<JobRecord> items) {
        String out = "";
        if (items != null && items.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                sb.append(items.get(i).getJobId());
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            out = sb.toString();
        }
        return out;
    }

    /**
     * Builds the split view in place. It drops locked rows as the loop meets them, sorts by job
     * name, removes a row whose job id matches the row before it, and puts one locked
     * "Individuals" header at the top.
     */
    private ArrayList<JobRecord> prepareSplitList(ArrayList<JobRecord> inputList) {
        try {
            int i;
            for (i = 0; i < inputList.size(); i++) {
                if (inputList.get(i).isLocked()) {
                    inputList.remove(i);
                }
            }
            if (inputList.size() > 0) {
                Collections.sort(inputList, new Comparator<JobRecord>() {
                    @Override
                    public int compare(JobRecord lhs, JobRecord rhs) {
                        return lhs.getJobName().compareTo(rhs.getJobName());
                    }
                });
            }
            // After a removal, i steps back so the next row is compared with the same predecessor;
            // ids 5, 5, 5, 7 therefore reduce to 5, 7.
            for (i = 1; i < inputList.size(); i++) {
                if (inputList.get(i).getJobId() == inputList.get(i - 1).getJobId()) {
                    inputList.remove(i);
                    i--;
                }
            }
            // The header is a locked JobRecord that carries only a name, the same shape
            // groupByClient uses for its headers.
            JobRecord listHead = new JobRecord();
            listHead.setLocked(true);
            listHead.setClientName("Individuals");
            inputList.add(0, listHead);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inputList;
    }

    /**
     * Plan-review request: one input element holding the user id, the comma-joined selected ids
     * and the therapy code.
     */
    private String buildPlanReviewXml() {
        StringBuilder out = new StringBuilder();
        String clientList = joinClientIds(selectedItems);
        out.append("<PlanReviewInputList>");
        out.append("<PlanReviewInput>");
        // The billing info's priority value is sent as the user id; the budget request sends the
        // same value as EmployeeID.
        out.append("<UserID>").append(((GlobalData) getApplicationContext()).getBillingInfo().priority).append("</UserID>");
        out.append("<ClientList>").append(clientList).append("</ClientList>");
        out.append("<TherapyID>").append(therapy.getCode()).append("</TherapyID>");
        out.append("</PlanReviewInput>");
        out.append("</PlanReviewInputList>");
        return out.toString();
    }

    /**
     * Budget request for the selected clients over the punch date range, with the service group id
     * and the EMPLOYEE module name.
     */
    private String buildBudgetOverXml() {
        StringBuilder out = new StringBuilder();
        String clientList = joinClientIds(selectedItems);
        out.append("<BudgetOverinputList>");
        out.append("<BudgetOverInput>");
        out.append("<ClientIDs>").append(clientList).append("</ClientIDs>");
        out.append("<EmployeeID>").append(((GlobalData) getApplicationContext()).getBillingInfo().priority).append(" </EmployeeID>");
        out.append("<TherapyID>").append(therapy.code).append("</TherapyID>");
        out.append("<ClientServiceGroupID>").append(clientServiceGroupId).append("</ClientServiceGroupID>");
        out.append("<ModuleName>").append("EMPLOYEE").append("</ModuleName>");
        out.append("<FOBStartDate>").append(punchInDate).append("</FOBStartDate>");
        out.append("<FOBEndDate>").append(punchOutDate).append("</FOBEndDate>");
        out.append("</BudgetOverInput>");
        out.append("</BudgetOverinputList>");
        return out.toString();
    }


    /**
     * Builds one group element per record. Each element holds the record's job id as ClientID and
     * its priority as SiteID, plus the shared date, times, therapy code and DIRECT type.
     */
    private String buildServiceGroupXml(List<JobRecord> jobRecords) {
        String startDeviceTime = "", endDeviceTime = "";
        // Each device time is the date plus AppUtils' 24-hour form of the time. It stays empty
        // when either the date or the time is missing.
        if (punchInDate != null && !punchInDate.isEmpty() && startTime != null && !startTime.isEmpty())
            startDeviceTime = punchInDate + " " + new AppUtils().convertTime12To24(startTime);
        if (punchOutDate != null && !punchOutDate.isEmpty() && endTime != null && !endTime.isEmpty())
            endDeviceTime = punchOutDate + " " + new AppUtils().convertTime12To24(endTime);
        StringBuilder out = new StringBuilder();
        // Every element carries the group size as its ratio, so three selected clients each get
        // IndividualRatio 3.
        int individualRatio = jobRecords != null && jobRecords.size() > 0 ? jobRecords.size() : 0;
        for (JobRecord jobRecord : jobRecords) {
            // ClientServiceGroupID is always sent as 0 here, whereas the budget request sends
            // clientServiceGroupId.
            out.append("<ClientServiceGroup_ClientSiteTherapy>")
                    .append(" <ClientServiceGroupID>").append(0).append("</ClientServiceGroupID>")
                    .append("<ClientID>").append(jobRecord.getJobId()).append("</ClientID>")
                    .append("<Date>").append(punchInDate).append("</Date>")
                    .append("<StartDeviceTime>").append(startDeviceTime).append("</StartDeviceTime>")
                    .append("<EndDeviceTime>").append(endDeviceTime).append("</EndDeviceTime>")
                    .append("<TherapyID>").append(therapy.code).append("</TherapyID>")
                    .append("<SessionType>").append("DIRECT").append("</SessionType>")
                    .append("<SiteID>").append(jobRecord.getPriority()).append("</SiteID>")
                    .append("<IndividualRatio>").append(individualRatio).append("</IndividualRatio>")
                    .append("</ClientServiceGroup_ClientSiteTherapy>");
        }
        String listXml = "<ClientServiceGroup_ClientSiteTherapyList>" + out.toString() + "</ClientServiceGroup_ClientSiteTherapyList>";
        return listXml;
    }

    // Adapter selection callback
    @Override
    public void onSelectionChanged(Boolean clientServiceStatus, List<JobRecord> filteredList, int position) {
        // The adapter's flag sets the Done state. A screening dialog opens only when the row's
        // budget is 0 and either therapy.minHours is 1, or minHours is 0 and the row's estimate is
        // 1; the second case opens the dialog in estimate mode.
        if (clientServiceStatus) {
            enableDoneButton();
            SelectOption option = new SelectOption();
            // SelectOption carries the row's job id, active flag and budget into the dialog.
            option.code = filteredList.get(position).getJobId();
            option.selected = filteredList.get(position).isActive();
            option.min = filteredList.get(position).getBudget();
            if (therapy.minHours == 1 && option.min == 0) {
                openServiceDialog(filteredList.get(position).getProgress(), option, position, false, filteredList.get(position).getPriority());
            } else if (therapy.minHours == 0 && option.min == 0 && filteredList.get(position).getEstimate() == 1) {
                openServiceDialog(filteredList.get(position).getProgress(), option, position, true, filteredList.get(position).getPriority());
            }
        } else {
            disableDoneButton();
        }
        // Done reads this snapshot, so it is replaced on every callback, including ones that
        // disable Done.
        lastSelection = new ArrayList<>();
        lastSelection.addAll(filteredList);
    }

    @Override
    public void onStartSession() {
        // Builds the group request from the Done selection and starts session validation, the same
        // step taken when the budget check finds no blockers.
        String body = buildServiceGroupXml(selectedItems);
        new FobSessionValidationTask(this, this, false, false).execute(body);

    }

    @Override
    public void onClientsSelected(ArrayList<Record2> selected, String clientIds, boolean isMandatoryFound) {
        // Clears every row's active flag before leaving, so coming back shows no selection. The
        // dashboard receives the pending plans, the comma-joined ids, the mandatory flag and the
        // therapy code.
        for (int i = 0; i < adapter.items.size(); i++) {
            adapter.items.get(i).setActive(false);
        }
        adapter.setItems(adapter.items);
        startActivity(new Intent(FobIndividualsActivity.this, StaffDashBoardListActivity.class)
                .putParcelableArrayListExtra("PendingPlanDetail", selected)
                .putExtra("callFromHome", false)
                .putExtra("clientList", clientIds)
                .putExtra("isMandatoryFound", isMandatoryFound)
                .putExtra("TherapyId", therapy.code));
    }

    @Override
    public void onResult(GroupLists2 result) {

        // Threshold entries take precedence over overspend entries. Within each list, only the
        // first entry's proceed flag decides: 1 shows the popup that lets the user continue with
        // the selection, anything else shows a stop popup.
        if (result != null && result.getThresholdList() != null && result.getThresholdList().size() > 0) {
            if (result.getThresholdList().get(0).getProceedFlag() == 1) {
                new AlertDialogHelper(this, this).showThresholdPopup(result, selectedItems);
            } else {
                new AlertDialogHelper(this, this).showStopPopup(result.getThresholdList(), "Budget Threshold Met");
            }
        } else if (result != null && result.getOverspendList() != null && result.getOverspendList().size() > 0) {
            if (result.getOverspendList().get(0).getProceedFlag() == 1) {
                new AlertDialogHelper(this, this).showBudgetPopup(result, selectedItems);
            } else {
                new AlertDialogHelper(this, this).showStopPopup(result.getOverspendList(), "Budget Overspend");
            }
        } else {
            // No budget blockers: validate the session
            String body = buildServiceGroupXml(selectedItems);
            new FobSessionValidationTask(this, this, false, false).execute(body);
        }
    }

    @Override
    public void onSessionSaved(SessionSaveReturn result, boolean isFob, boolean afterYesno) {
        try {
            // The isFob and afterYesno values from the task are not forwarded; each new result
            // enters handleSessionResult with both false.
            handleSessionResult(result, false, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        // Task errors are shown as a titled alert, and the chain stops there.
        new AppUtils().showTitledAlert(this, getString(R.string.alert_title), message);
    }

    @Override
    public void onValidated(FOBIndividualValidation result) {
        if (result != null) {

            // Client-level validation failed
            if (result.getReturnClientList() != null && !result.getReturnClientList().isEmpty()) {

                // The dialog lists the rejected clients, and the activity stays open so the
                // selection can be changed.
                new ValidationErrorDialog(this, result).showValidationDialog();

            }
            // Validation SUCCESS but returning device-client mapping
            else if (result.getFobDeviceDetailsArrayList() != null &&
                    result.getFobDeviceDetailsArrayList().size() > 0) {

                // Result code 2 carries the valid consumers, the device serial list and the
                // screening answers back to the caller before the activity closes.
                Intent resultIntent = new Intent();
                resultIntent.putParcelableArrayListExtra("SELECTEDCLIENTS", result.getValidConsumerList());
                resultIntent.putParcelableArrayListExtra("SERIALNO_LIST", result.getFobDeviceDetailsArrayList());
                resultIntent.putParcelableArrayListExtra("SAVED_COVID_QSTNLIST", savedCovidQuestions);
                setResult(2, resultIntent);
                finish();
            }
            // Validation SUCCESS but no device list returned
            else {
                new AppUtils().showTitledAlert(
                        this,
                        getString(R.string.alert_title),
                        "No Fob device"
                );
            }
        }
    }


    /**
     * Opens the screening dialog for one row; its answer comes back through onSubmit or
     * onSubmitWithAttestation with the same position.
     */
    private void openServiceDialog(int progress, SelectOption option, int position, boolean isEstimate, int prt) {
        try {
            ScreeningDialogHelper helper = new ScreeningDialogHelper(this);
            helper.showServiceDialog(progress, option, therapy.code, position, therapy.height, isEstimate, prt);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onIndividualListError(String msg) {
        // A list failure shows an alert that finishes the activity through AppUtils.
        new AppUtils().showFinishAlert(this, getString(R.string.alert_title), msg);

    }


    /**
     * Decides the next step after session validation by checking the cases in order and stopping
     * at the first match; ValidateSerialTask runs only when none match. afterYesno true skips case
     * 1 and isFob true skips case 3, which is how the Yes buttons resume the chain without showing
     * the same dialog again.
     */
    private void handleSessionResult(SessionSaveReturn result, boolean isFob, boolean afterYesno) {
        try {
            // Case 1: SUCCESS with Session Individual list
            if (result != null &&
                    result.getReturnStatus().equalsIgnoreCase("SUCCESS") &&
                    result.getSessionIndividualList() != null &&
                    !result.getSessionIndividualList().isEmpty() &&
                    !afterYesno) {

                // With facility level 0, the session list is shown with only an OK button and the
                // chain stops; any other level asks the user to confirm.
                if (((GlobalData) getApplicationContext()).getFacility().level == 0) {
                    showNoServiceDialog(false, result.getSessionIndividualList(), result.getErrorMsg());
                } else {

                    showConfirmSessionDialog(result.getSessionIndividualList(), result.getErrorMsg(), result);
                }
            }
            // Case 2: Session Count Ratio warning
            else if (result != null &&
                    result.getSessionCountList() != null &&
                    result.getSessionCountList().getIndividualSessionRatioStatus() == 1 &&
                    result.getSessionCountList().getIndividualSessionMsg() != null &&
                    !result.getSessionCountList().getIndividualSessionMsg().equalsIgnoreCase("")) {

                // The ratio message ends the chain, so the user has to change the selection and
                // press Done again.
                new AppUtils().showOkDialog(this, getString(R.string.alert_title),
                        result.getSessionCountList().getIndividualSessionMsg(), "Ok");
            }
            // Case 3: Monthly summary incomplete
            else if (result != null &&
                    result.getMonthlySummaryReturnStatus() != null &&
                    result.getMonthlySummaryReturnStatus().equalsIgnoreCase("SUCCESS") &&
                    result.getMonthlySummaryNotCompletedClientList() != null &&
                    !result.getMonthlySummaryNotCompletedClientList().isEmpty() &&
                    result.getMonthlySummaryrequirdCompletiondaysFlag() != null &&
                    !result.getMonthlySummaryrequirdCompletiondaysFlag().equalsIgnoreCase("NA") && !isFob) {

                String flag = result.getMonthlySummaryrequirdCompletiondaysFlag();

                // Only the WARNING and STOP flags act. Any other flag that reaches this branch
                // does nothing, and the chain stops.
                if (flag != null && flag.equalsIgnoreCase("WARNING")) {
                    showMonthlyWarningDialog(result);
                } else if (flag != null && flag.equalsIgnoreCase("STOP")) {
                    showNoServiceDialog(true,
                            result.getMonthlySummaryNotCompletedClientList(),
                            result.getMonthlySummaryErrorMsg());
                }

            } else {
                // Final step: validates fob serials for the selection and the punch dates, with
                // the result arriving in onValidated.
                new ValidateSerialTask(this, selectedItems, therapy.code, punchInDate, punchOutDate, this).execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Error dialog for session validation
     */
    private void showNoServiceDialog(boolean isCompletionDays, ArrayList<SessionSaveReturn.SessionIndividual> sessionIndividualList, String errorMsg) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_individual_session_validation);
            TextView msgTxt = (TextView) dialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView listView = (ListView) dialog.findViewById(R.id.NoserviceIndividualListView);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            btnCancel.setVisibility(View.INVISIBLE);
            List<Integer> returnclienlist = new ArrayList<Integer>();
            if (isCompletionDays) {
                TextView headTxt = (TextView) dialog.findViewById(R.id.txtHead);
                headTxt.setText(getString(R.string.pending_monthlysummary_head));
            }
            msgTxt.setText(errorMsg);
            // Padding is 7 scaled by the system display density, which gives 21 pixels at density
            // 3.0.
            float density = Resources.getSystem().getDisplayMetrics().density;
            int padding = (int) (7 * density);
            msgTxt.setPadding(0, padding, 0, padding);
            SessionIndividualAdapter2 adapter = new SessionIndividualAdapter2(sessionIndividualList, this);
            listView.setAdapter(adapter);
            returnclienlist.add(1);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** Confirmation Dialog for Client Session ***/
    private void showConfirmSessionDialog(ArrayList<SessionSaveReturn.SessionIndividual> data, String message, SessionSaveReturn result) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_individual_session_validation);

            TextView msgTxt = (TextView) dialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView listView = (ListView) dialog.findViewById(R.id.NoserviceIndividualListView);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

            List<Integer> returnclienlist = new ArrayList<Integer>();
            msgTxt.setText(message);
            float density = Resources.getSystem().getDisplayMetrics().density;
            int padding = (int) (7 * density);
            msgTxt.setPadding(0, padding, 0, padding);
            SessionIndividualAdapter2 adapter = new SessionIndividualAdapter2(data, this);
            listView.setAdapter(adapter);
            returnclienlist.add(1);

            btnOk.setText("Yes");
            btnCancel.setText("No");

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    handleSessionResult(result, false, true);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the warning dialog for the monthly summary
    private void showMonthlyWarningDialog(SessionSaveReturn result) {
        try {
            String errorMsg = result.getMonthlySummaryErrorMsg();
            ArrayList<SessionSaveReturn.SessionIndividual> monthlySummaryList =
                    result.getMonthlySummaryNotCompletedClientList();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_individual_session_validation);

            TextView msgTxt = (TextView) dialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView listView = (ListView) dialog.findViewById(R.id.NoserviceIndividualListView);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            List<Integer> returnclienlist = new ArrayList<Integer>();
            // Set Header
            TextView headTxt = (TextView) dialog.findViewById(R.id.txtHead);
            headTxt.setText(getString(R.string.pending_monthlysummary_head));

            // Set message
            msgTxt.setText(errorMsg);
            float density = Resources.getSystem().getDisplayMetrics().density;
            int padding = (int) (7 * density);
            msgTxt.setPadding(0, padding, 0, padding);

            // Show pending client list
            SessionIndividualAdapter2 adapter = new SessionIndividualAdapter2(monthlySummaryList, this);
            listView.setAdapter(adapter);
            returnclienlist.add(1);

            // Set button labels
            btnOk.setText("Yes");
            btnCancel.setText("No");

            // OK -> Continue session save
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    handleSessionResult(result, true, true); // continue with normal flow
                }
            });

            // Cancel -> Stop process
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResultReady(ServiceBundle2 result) {
        if (result != null && result.getGoals() != null && result.getGoals().size() > 0 && result.getPlans() != null && result.getPlans().size() > 0) {
            if (new AppUtils().isNetworkAvailable(FobIndividualsActivity.this)) {
                String clientsCsv = joinClientIds(selectedItems);
                new ClientReviewPopup(FobIndividualsActivity.this, this).showPopup(result, selectedItems, clientsCsv);
            } else {
                new AppUtils().showTitledAlert(FobIndividualsActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }

        } else {
            if (therapy.width == 1) {
                String planBudgetXml = buildBudgetOverXml();
                new FobBudgetValidationTask(this, this).execute(planBudgetXml);

            } else {
                String body = buildServiceGroupXml(selectedItems);
                new FobSessionValidationTask(this, this, false, false).execute(body);

            }
        }
    }

    @Override
    public void onReviewLater() {
        if (therapy.width == 1) {
            String planBudgetXml = buildBudgetOverXml();
            new FobBudgetValidationTask(this, this).execute(planBudgetXml);

        } else {
            String body = buildServiceGroupXml(selectedItems);
            new FobSessionValidationTask(this, this, false, false).execute(body);

        }
    }

    @Override
    public void onListLoaded(ArrayList<JobRecord> allIndividuals, String error) {
        // Each preselected individual removes at most the first row with its job id, so it is not
        // offered twice; these individuals are added back to selectedItems on Done.
        individualList = allIndividuals;

        if (preselectedIndividuals != null) {
            for (JobRecord preselected : preselectedIndividuals) {
                for (int i = 0; i < individualList.size(); i++) {
                    if (preselected.getJobId() == individualList.get(i).getJobId()) {
                        individualList.remove(i);

                        break;
                    }
                }
            }
        }
        if (individualList != null && individualList.size() > 0) {
            allItems = groupByClient(individualList);
            if (allItems != null && allItems.size() > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new FobIndividualAdapter(FobIndividualsActivity.this, allItems, showAll, this, therapy);
                recyclerView.setAdapter(adapter);

            }
        } else {
            // An empty list shows an alert that finishes the screen.
            new AppUtils().showFinishAlert(FobIndividualsActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));

        }
    }

    /**
     * Inserts a locked header row each time the client name differs from the first row of the
     * current group, so names A, A, B give header A, A, A, header B, B. Rows must arrive grouped
     * by name, because A, B, A yields three headers. An empty list throws at get(0), which is
     * caught and leaves an empty result.
     */
    private ArrayList<JobRecord> groupByClient(List<JobRecord> îtemList) {
        /*This method is responsible for preparing list with client name and it jobs*/
        ArrayList<JobRecord> groupItemList = new ArrayList<>();
        try {

            JobRecord listHead = new JobRecord();
            listHead.setLocked(true);
            listHead.setClientName(îtemList.get(0).getClientName());

            groupItemList.add(listHead);
            groupItemList.add(îtemList.get(0));
            int j = 0;
            for (int i = 1; i < îtemList.size(); i++) {

                if (!îtemList.get(j).getClientName().equals(îtemList.get(i).getClientName())) {
                    listHead = new JobRecord();
                    listHead.setLocked(true);
                    listHead.setClientName(îtemList.get(i).getClientName());
                    groupItemList.add(listHead);
                    groupItemList.add(îtemList.get(i));
                    j = i;
                } else {
                    groupItemList.add(îtemList.get(i));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return groupItemList;
    }

    private void enableDoneButton() {
        try {
            // Blue text with the enabled state here, grey text with the disabled state below. Both
            // methods catch and log any failure, for example when the button is not yet bound.
            doneButton.setTextColor(Color.parseColor("#007AFF"));
            doneButton.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void disableDoneButton() {
        try {
            doneButton.setTextColor(Color.parseColor("#AAA8A8"));
            doneButton.setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSubmit(ServiceScreeningQuestions result, int pos) {

        if (result != null) {
            savedCovidQuestions.add(result);
        }
        JobRecord jobRecords = (JobRecord) adapter.getItem(pos);
        jobRecords.setActive(false);
        adapter.notifyItemChanged(pos);
        if (--pendingCount > 0) {
            enableDoneButton();
        } else {
            disableDoneButton();
        }
        pendingCount++;
    }

    @Override
    public void onSubmitWithDate(ServiceScreeningQuestions result, int pos, Calendar calendar, String type) {

    }

    @Override
    public void onSubmitWithAttestation(ServiceScreeningQuestions result, int pos) {
        if (result != null) {
            savedCovidQuestions.add(result);
        }
        JobRecord record = (JobRecord) adapter.getItem(pos);
        record.setActive(true);
        adapter.notifyItemChanged(pos);
        enableDoneButton();
        pendingCount++;


    }

    /*This method should invoke when click on info button*/
    public void onIndividual_Info_Click(View sender) {
        // The info button's tag must hold an Integer, used as the PriorityTier rank together with
        // the therapy code and name. Without network, only an alert is shown.
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                PriorityTier record2 = new PriorityTier();
                record2.rank = (Integer) sender.getTag();
                record2.score = 0;
                record2.code = therapy.code;
                record2.name = therapy.name;
                startActivity(new Intent(getApplicationContext(), IndividualInfoActivity.class)
                        .putExtra(PriorityTier.class.getSimpleName(), record2));
            } else {
                new AppUtils().showTitledAlert(FobIndividualsActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onHome_Click(View sender) {
        try {
            // NEW_TASK together with CLEAR_TOP clears the activities above an existing home screen
            // instead of stacking another one.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {

        if (connectionButton != null) {
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

}
