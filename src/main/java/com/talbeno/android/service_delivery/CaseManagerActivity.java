/*
 * Lists a staff member's caseload of individuals and drives either starting a service session for
 * the ones picked or adding them to an open session. The rows come from the launching intent or
 * from CaseloadLoadTask, are split into staff sections by groupIndividualsByName, and are filtered
 * as the search text changes. Pressing Done runs a chain of server checks, each an AsyncTask whose
 * onPostExecute starts the next step or shows a dialog whose buttons resume it: CovidCheckTask,
 * PlanReviewTask, optionally BudgetCheckTask, then SessionCreateTask or SessionAddTask, which
 * validate first and save on a second pass reached through handleSessionSaveResult. The fields
 * clientServiceGroupId (zero means create, otherwise add), modeOfSupport, sessionType and
 * gpsSkipped carry state between these steps, and each request XML is built from them. Tapping a
 * row outside add mode instead opens that individual's services, possibly after a site picker and
 * a pending-review check.
 */
package com.talbeno.android.service_delivery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.AuthoriseValidation;
import com.talbeno.android.Model.ModeOfSupportType;
import com.talbeno.android.Model.SessionSaveReturn;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.StaffDashBoardListActivity;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.soap_note.TaldaZaServiceListActivity;

import app.audit.AuditLogTask;
import callback.ActivityCallback2;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.LocationUploadTask;
import app.sync.OfflineDataSyncTask;
import app.sync.PermissionChecker;
import app.db.AppDatabaseHelper;
import torvanix.TorvanixLoadTask;
import app.model.BoxSize;
import app.model.CallSession;
import app.model.Client;
import app.model.Facility;
import app.model.GroupLists2;
import app.model.Item;
import app.model.Order2;
import app.model.PriorityTier;
import app.model.Record2;
import app.model.ServiceBundle2;
import app.model.UserProfile;
import app.model.UserSession;
import app.model.Visit3;
import app.net.ResponseParser;
import app.duration.ChildReferentialLoader;
import app.serviceentry.AuthoriseIndividualAdapter;
import app.serviceentry.FacilityListAdapter;
import app.serviceentry.ModeOfSupportSpinnerAdapter;
import app.serviceentry.SessionIndividualAdapter2;
import app.taldaza.SoapOfflineDataTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity hands itself as listener to CaseManagerAdapter, IndividualsAdapter and the session
 * data tasks, so the overridden interface methods below run when those report back. confirmCheck
 * decides whether a row may be ticked and updateSelectionState enables Done.
 */
public class CaseManagerActivity extends AutoLogoutActivity implements IndividualsAdapter.IndividualRemoveListener, CaseManagerAdapter.ClientActions, ActivityCallback2, UpdateReceiver.ConnectivityListener {

    /**
     * Bound in onCreate; every new adapter is set on it, which replaces the rows shown.
     */
    private ListView listView = null;
    /**
     * The search box; its watcher feeds the current adapter's filter, and onStop and the view
     * switch clear it.
     */
    private EditText searchEditText = null;
    /**
     * Raw rows as received, either from the lstConsumer extra or from CaseloadLoadTask, which
     * replaces it on every load.
     */
    private ArrayList<Client> consumerList = null;
    /**
     * Sectioned form of consumerList with header rows inserted; the all-individuals view shows it
     * as is, and the split view builds a flattened copy from it.
     */
    private ArrayList<Client> individualList = null;
    /**
     * Screen title, set to Individuals in onCreate.
     */
    private TextView headTextView;
    /**
     * The Done button; it starts disabled, is enabled through updateSelectionState and is hidden
     * when the screen is not in add mode.
     */
    private TextView doneTextView;
    /**
     * Rebuilt on every load and every view switch; validateAndSave, the group-billing Yes handler
     * and the review handlers read its allRecords to find the ticked rows.
     */
    private CaseManagerAdapter adapter = null;
    /**
     * Kept so the same watcher instance stays attached to searchEditText for the activity's life.
     */
    private TextWatcher searchWatcher = null;
    /**
     * isAdd comes from the IsAdd extra and puts the screen into selection mode; isAllView tracks
     * which list layout is shown; isResidential is set from the facility city; gpsSkipped turns
     * true once the user chooses Don't track and then stays true, so later Done presses skip the
     * GPS prompt.
     */
    private Boolean isAdd = false, isAllView = true, isResidential = false, gpsSkipped = false;
    /**
     * clientServiceGroupId is zero when a new session must be created and holds the open session's
     * id when individuals are being added; that value chooses SessionCreateTask or SessionAddTask
     * throughout. isDirectMode is the facility's capacity value; 1 shows the direct/indirect
     * checkbox and changes the active-session rule in confirmCheck and the mode-of-support filter.
     */
    private int clientServiceGroupId = 0, isDirectMode = 0;
    /**
     * Number of individuals already in the session, from the IndividualCount extra; above zero it
     * locks the session type and mode controls and narrows the single-individual shortcut and the
     * group-session check.
     */
    int individualCount = 0;
    /**
     * Only the reload started in onRestart is stored here, so the back handlers can cancel only
     * that reload.
     */
    private CaseloadLoadTask loadTask = null;
    /**
     * Taken from the current user session in onCreate and written as SysUserID into the group and
     * save requests.
     */
    private String sysUserId = null;
    private ImageButton viewSelectorButton, connectionButton;
    private CheckBox sessionCheckBox;
    /**
     * Default DIRECT; each XML builder recomputes it from sessionCheckBox before use, checked
     * giving INDIRECT and unchecked DIRECT.
     */
    private String sessionType = "DIRECT";
    /**
     * Default text until the spinner listener replaces it with the selected mode; it is sent as
     * ModeOfSupport in the Covid, group and save requests and passed to SessionActivity.
     */
    private String modeOfSupport = "Face-to-Face";
    /**
     * Only shown when the facility's maxHours is 1; index 0 always holds the Mode of Support
     * placeholder added in onCreate.
     */
    private Spinner modeOfSupportSpinner;
    /**
     * gpsRequired and gpsMode are copied from the facility's x and mode fields; validateAndSave
     * prompts for location only when gpsRequired is 1 and gpsMode is not 1, and gpsRequired is
     * also passed on to every ServicesActivity launch.
     */
    private int gpsRequired = 0, gpsMode = 0;
    /**
     * Created in onStart with this activity as listener and detached in onPause.
     */
    private UpdateReceiver updateReceiver = null;
    /**
     * Set when SessionCreateTask reaches the data-load step for a newly created group, and passed
     * to SessionActivity as FromSessionCreation; the add flow leaves it false.
     */
    private boolean fromSessionCreation = false;

    /**
     * Decides what follows a validation pass of SessionCreateTask or SessionAddTask. The checks
     * are tried in a fixed order and only the first that matches acts: individuals-list notice,
     * session ratio message, over-weekend result, monthly-summary result. When none matches, the
     * task is rerun with skipSessionCheck true so it moves on to the unit-hours check and the
     * save. The three skip flags let the Yes buttons of the warning dialogs call back in past the
     * checks already answered; flowType ADD_INDIVIDUAL picks SessionAddTask, any other value
     * SessionCreateTask.
     */
    private void handleSessionSaveResult(SessionSaveReturn ssr, List<Client> individuals, String flowType, boolean skipOverWeekendCheck, boolean skipMonthlySummaryCheck, boolean skipIndividualListCheck) {
        try {
            // skipIndividualListCheck is set on every re-entry from a Yes button, otherwise a
            // SUCCESS result with a non-empty individual list would bring this dialog back each
            // time.
            if (ssr != null && ssr.getReturnStatus().equalsIgnoreCase("SUCCESS") && ssr.getSessionIndividualList() != null && !ssr.getSessionIndividualList().isEmpty() && !skipIndividualListCheck) {
                Facility programInfo = ((GlobalData) getApplicationContext()).getFacility();

                // At facility level 0 the list is a blocking notice with only OK; at any other
                // level the user may confirm and continue to the next checks.
                if (!(programInfo.level == 0)) {
                    showYesNoIndividualsDialog(ssr.getSessionIndividualList(), flowType, individuals, ssr.getErrorMsg(), ssr);
                } else {
                    showValidationDialog(false, false, ssr.getSessionIndividualList(), ssr.getErrorMsg(), "OK", "");
                }
            } else if (ssr != null && ssr.getSessionCountList() != null && (ssr.getSessionCountList().getIndividualSessionRatioStatus() == 1) && ssr.getSessionCountList().getIndividualSessionMsg() != null && !ssr.getSessionCountList().getIndividualSessionMsg().equalsIgnoreCase("")) {
                // A ratio status of 1 with a message ends the flow with a plain OK dialog; nothing
                // resumes from it, and no skip flag passes over it.
                new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), ssr.getSessionCountList().getIndividualSessionMsg(), "Ok");
            } else if (ssr != null && ssr.getOverWeekendValidation().getOverWeekendReturnStatus() != null && ssr.getOverWeekendValidation().getOverWeekendReturnStatus().equalsIgnoreCase("SUCCESS") && ssr.getOverWeekendValidation().getOverWeekendIndividualList() != null && !ssr.getOverWeekendValidation().getOverWeekendIndividualList().isEmpty() && ssr.getOverWeekendValidation().getOverWeekendActionStatus() != null && !ssr.getOverWeekendValidation().getOverWeekendActionStatus().equalsIgnoreCase("NA") && !skipOverWeekendCheck) {
                // Reached only when the server marks the over-weekend result SUCCESS, lists
                // individuals and gives an action other than NA, and the user has not yet accepted
                // it.
                String overWeekendActionStatus = ssr.getOverWeekendValidation().getOverWeekendActionStatus();
                // WARNING offers a Yes/No dialog; STOP shows a blocking list with the server's
                // header text; any other action value shows nothing, so the flow simply stops.
                if (overWeekendActionStatus == null || !overWeekendActionStatus.equalsIgnoreCase("WARNING")) {
                    if (overWeekendActionStatus != null && overWeekendActionStatus.equalsIgnoreCase("STOP")) {
                        showValidationDialog(true, false, ssr.getOverWeekendValidation().getOverWeekendIndividualList(), ssr.getOverWeekendValidation().getOverWeekendErrorMsg(), "OK", orEmpty(ssr.getOverWeekendValidation().getHeaderText()));
                    }
                } else {
                    showOverWeekendDialog(individuals, ssr, flowType);
                }
            } else if (ssr != null && ssr.getMonthlySummaryReturnStatus() != null && ssr.getMonthlySummaryReturnStatus().equalsIgnoreCase("SUCCESS") && ssr.getMonthlySummaryNotCompletedClientList() != null && !ssr.getMonthlySummaryNotCompletedClientList().isEmpty() && ssr.getMonthlySummaryrequirdCompletiondaysFlag() != null && !ssr.getMonthlySummaryrequirdCompletiondaysFlag().equalsIgnoreCase("NA") && !skipMonthlySummaryCheck) {
                // Same WARNING/STOP pattern as the over-weekend check, gated by its own skip flag;
                // STOP uses the monthly-summary title in the blocking dialog.
                String monthlySummaryrequirdCompletiondaysFlag = ssr.getMonthlySummaryrequirdCompletiondaysFlag();
                if (monthlySummaryrequirdCompletiondaysFlag == null || !monthlySummaryrequirdCompletiondaysFlag.equalsIgnoreCase("WARNING")) {
                    if (monthlySummaryrequirdCompletiondaysFlag != null && monthlySummaryrequirdCompletiondaysFlag.equalsIgnoreCase("STOP")) {
                        showValidationDialog(false, true, ssr.getMonthlySummaryNotCompletedClientList(), ssr.getMonthlySummaryErrorMsg(), "OK", "");
                    }
                } else {
                    showMonthlySummaryDialog(ssr, individuals, flowType);
                }
            } else {
                // Nothing left to confirm: the second pass runs with session validation skipped
                // and the unit-hours check still to do.
                if (flowType.equalsIgnoreCase("ADD_INDIVIDUAL")) {
                    new SessionAddTask(individuals, true, false).execute();
                } else {
                    new SessionCreateTask(individuals, true, false).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the single flat section used by the split view: it drops section header rows it
     * meets, sorts by sort key, drops a row whose client id repeats the previous row's, and puts
     * one Individuals header first. It changes the list it is given, so the caller passes a copy
     * to keep individualList intact; on an exception the list is returned as far as it got.
     */
    private ArrayList<Client> prepareIndividualList(ArrayList<Client> allRecords) {
        try {
            for (int i = 0; i < allRecords.size(); i++) {
                if (allRecords.get(i).isHeader) {
                    allRecords.remove(i);
                }
            }
            if (allRecords.size() > 0) {
                // Sorting by getSortKey puts rows with equal keys side by side before the
                // duplicate pass below compares neighbours.
                Collections.sort(allRecords, new Comparator<Client>() {
                    @Override
                    public int compare(Client group1, Client group2) {
                        return group1.getSortKey().compareTo(group2.getSortKey());
                    }
                });
            }

            // drop a row whose client equals the one just before it
            int size = allRecords.size();
            for (int start = 1; start < size; start++) {
                if (allRecords.get(start).clientId == allRecords.get(start - 1).clientId) {
                    allRecords.remove(start);
                    size--;
                }
            }
            // For example rows for clients 4, 4, 7 after sorting become the Individuals header
            // followed by 4 and 7: at index 1 the second 4 is removed, size drops to 2 and the
            // loop ends.
            Client header = new Client();
            header.isHeader = true;
            header.sectionTitle = "Individuals";
            allRecords.add(0, header);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allRecords;
    }

    /**
     * Shows the unit-hours findings from the second task pass. With force true only OK is shown
     * and it just closes, ending the flow; otherwise OK reruns the task for flowType with both
     * checks skipped, which goes straight to the save, and Cancel closes.
     */
    private void showAuthoriseDialog(ArrayList<AuthoriseValidation.AuthoriseIndividual> consumerList, String errorMsg, boolean force, String flowType, List<Client> selectedClients) {
        try {
            final Dialog errorDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.dialog_individual_session_validation_new);

            TextView NoTextView = errorDialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView NoListView = errorDialog.findViewById(R.id.NoserviceIndividualListView);
            TextView btnOk = errorDialog.findViewById(R.id.btnOk);
            TextView btnCancel = errorDialog.findViewById(R.id.btnCancel);
            // Cancel is made invisible rather than removed, so the button layout keeps its place.
            if (force) {
                btnCancel.setVisibility(View.INVISIBLE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
            }
            NoTextView.setText(errorMsg);
            NoListView.setAdapter(new AuthoriseIndividualAdapter(consumerList, CaseManagerActivity.this));

            if (force) {
                btnOk.setOnClickListener(v -> {
                    closeAlert(errorDialog, v);
                });
            } else {
                btnOk.setOnClickListener(v -> proceedAddOrSession(flowType, selectedClients, errorDialog, v));
                btnCancel.setOnClickListener(v -> closeCancel(errorDialog, v));
            }

            errorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value, or an empty string when it is null; used for the server's optional
     * over-weekend header text.
     */
    private String orEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Shows the overspend rows when the first overspend entry allows proceeding. The title text is
     * the first row's getColor() value, read with get(0) unguarded, so callers check that the list
     * is not empty first. OK continues through proceedAfterThreshold and the cancel button only
     * closes, ending the flow.
     */
    private void showBudgetThresholdDialog(GroupLists2 budglist, List<Client> individuals) {
        try {
            Dialog thresholdDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.sd_budget_threshold_popup_new);
            thresholdDialog.findViewById(R.id.cancel_button).setOnClickListener(v -> closeBudgetPopup(thresholdDialog, v));
            ListView summery_ListView = thresholdDialog.findViewById(R.id.clientListView);
            TextView sel = thresholdDialog.findViewById(R.id.okBtn);
            TextView title = thresholdDialog.findViewById(com.karumi.dexter.R.id.action_text);
            String budgetMetTitle = budglist.getOverspendList().get(0).getColor();
            title.setText(budgetMetTitle);
            summery_ListView.setAdapter(new BudgetRowAdapter(budglist.getOverspendList()));
            sel.setText("Ok");
            sel.setOnClickListener(v -> proceedAfterThreshold(thresholdDialog, budglist, individuals, v));
            thresholdDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the first row's proceed flag is not 1: both buttons only dismiss, so the session
     * flow stops here. The title again comes from the first row's getColor() value.
     */
    private void showBudgetStopDialog(ArrayList<BoxSize> boxSizes, String header) {
        try {
            Dialog stopSpendPopup = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.sd_budget_stop_popup_new);
            ListView summery_ListView = stopSpendPopup.findViewById(R.id.clientListView);
            TextView cancel_button = stopSpendPopup.findViewById(R.id.cancel_button);
            TextView ok_button = stopSpendPopup.findViewById(R.id.okBtn);
            TextView title = stopSpendPopup.findViewById(com.karumi.dexter.R.id.action_text);
            title.setText(boxSizes.get(0).getColor());
            summery_ListView.setAdapter(new BudgetRowAdapter(boxSizes));
            ok_button.setOnClickListener(v -> closeBudgetStopOk(stopSpendPopup, v));
            cancel_button.setOnClickListener(v -> closeBudgetStopCancel(stopSpendPopup, v));
            stopSpendPopup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds XML for Covid validation request.
     */
    private String buildCovidXml(List<Client> individuals) {
        // One ClientServiceGroup_ClientSiteTherapy node per individual, carrying client, therapy,
        // logged-in user and the current modeOfSupport, all inside a
        // ClientServiceGroup_ClientSiteTherapyList wrapper; two individuals give the wrapper
        // around two nodes.
        String paramXml = "";
        String xmlNode = "";
        UserProfile staffInfo = ((GlobalData) getApplicationContext()).getUserProfile();
        for (Client individual : individuals) {
            xmlNode = "<ClientServiceGroup_ClientSiteTherapy><ClientID>" + individual.clientId + "</ClientID><TherapyID>" + individual.therapyId + "</TherapyID><UserID>" + staffInfo.userId + "</UserID><ModeofSupport>" + modeOfSupport + "</ModeofSupport></ClientServiceGroup_ClientSiteTherapy>";
            paramXml = paramXml + xmlNode;
        }
        xmlNode = "<ClientServiceGroup_ClientSiteTherapyList>" + paramXml + "</ClientServiceGroup_ClientSiteTherapyList>";
        return xmlNode;
    }


    /**
     * Shows the threshold rows from BudgetCheckTask when the first threshold entry allows
     * proceeding; OK goes on to proceedAfterBudgetCheck, which still has to look at the overspend
     * list, and the cancel button ends the flow.
     */
    private void showBudgetMetDialog(GroupLists2 budglist, List<Client> individuals) {
        try {
            Dialog budgetMetDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.sd_budget_threshold_popup_new);
            budgetMetDialog.findViewById(R.id.cancel_button).setOnClickListener(v -> closeBudgetMetCancel(budgetMetDialog, v));
            ListView summery_ListView = budgetMetDialog.findViewById(R.id.clientListView);
            TextView sel = budgetMetDialog.findViewById(R.id.okBtn);
            String budgetMetTitle = budglist.getThresholdList().get(0).getColor();

            TextView title = budgetMetDialog.findViewById(com.karumi.dexter.R.id.action_text);
            title.setText(budgetMetTitle);
            sel.setText("Ok");
            summery_ListView.setAdapter(new BudgetRowAdapter(budglist.getThresholdList()));
            sel.setOnClickListener(v -> proceedAfterBudgetCheck(budgetMetDialog, budglist, individuals, v));
            budgetMetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Caseload request for the employee and facility code: status is fixed to CURRENT, department,
     * district and site to 0, and episode goes into pClientServiceTherapyID, which
     * CaseloadLoadTask fills with the session id or 0.
     */
    private String buildCaseloadXml(String userid, String id, String currentDateTime, String episode) {
        return "<CaseLoadInputParameterList><CaseLoadInputParameter><pEmployeeID>" + userid + "</pEmployeeID>" + "<pStatus>CURRENT</pStatus><pTherapyID>" + id + "</pTherapyID><pDepartmentID>" + 0 + "</pDepartmentID>" + "<pDistrictID>0</pDistrictID><pSiteID>0</pSiteID><pClientServiceTherapyID>" + episode + "</pClientServiceTherapyID><pCurrentDeviceTime>" + currentDateTime + "</pCurrentDeviceTime></CaseLoadInputParameter>" + "</CaseLoadInputParameterList>";
    }

    /**
     * Request body for ChildReferentialLoader, carrying the session's clinicId as TherapyID and
     * its sessionId as ClientServiceGroupID.
     */
    private String buildRelatedServiceXml(CallSession clientService) {
        return "<RelatedServiceInputList><RelatedServices><TherapyID>" + clientService.clinicId + "</TherapyID><ClientServiceGroupID>" + clientService.sessionId + "</ClientServiceGroupID></RelatedServices></RelatedServiceInputList>";
    }

    /**
     * Lists the individuals returned by the Covid check. hideFooter is true when the server's
     * isProceed is 1: cancel stays visible and the confirm button continues to PlanReviewTask
     * without closing this dialog. Otherwise cancel is hidden and confirm only closes, so the flow
     * stops.
     */
    private void showIndividualSessionDialog(boolean hideFooter, ArrayList<SessionSaveReturn.SessionIndividual> individualList, String errorMsg, List<Client> selectedClients) {
        try {
            final Dialog errorDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.individualssession_new);

            TextView headtxt = errorDialog.findViewById(R.id.txtHead);
            TextView NoTextView = errorDialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView NoListView = errorDialog.findViewById(R.id.NoserviceIndividualListView);
            TextView deleteButton = errorDialog.findViewById(R.id.individualDeleteButton);
            TextView cancelButton = errorDialog.findViewById(R.id.individualCancelButton);

            ArrayList<Integer> selectionStatusList = new ArrayList<>();

            headtxt.setText("Attention");
            NoTextView.setText(errorMsg);
            NoListView.setAdapter(new SessionIndividualAdapter2(individualList, CaseManagerActivity.this));

            selectionStatusList.add(1);

            if (!hideFooter) {
                cancelButton.setVisibility(View.INVISIBLE);
            }
            deleteButton.setOnClickListener(v -> onIndividualSessionConfirm(hideFooter, errorDialog, selectedClients, v));
            cancelButton.setOnClickListener(v -> closeIndividualSession(errorDialog, v));
            errorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins each client's getId() with commas, e.g. 12, 40 and 7 give "12,40,7"; the trailing
     * comma is removed after the loop, and a null or empty list returns an empty string without
     * touching the builder.
     */
    private String joinClientIds(List<Client> selectedClients) {
        String ids = "";
        if (selectedClients != null && selectedClients.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectedClients.size(); i++) {
                sb.append(selectedClients.get(i).getId());
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            ids = sb.toString();
        }
        return ids;
    }

    /**
     * Asks whether to bill as a group, listing the individuals the callers pass, which are those
     * with sessionStatus 0. The rows use IndividualsAdapter with this activity as remover, so
     * taking a row out reaches onIndividualRemoved. Yes gathers the ticked rows of the main list,
     * not of this dialog, and runs the create or add task; No and the close button only dismiss,
     * leaving the flow stopped.
     */
    private void showGroupBillingDialog(List<Client> selectedClients) {
        try {
            final Dialog groupBillingOptionDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.groupbillingsession_new);

            TextView tvEmptyList = groupBillingOptionDialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView lvIndividuals = groupBillingOptionDialog.findViewById(R.id.NoserviceIndividualListView);
            TextView tvYes = groupBillingOptionDialog.findViewById(R.id.textViewYes);
            TextView tvNo = groupBillingOptionDialog.findViewById(R.id.textViewNo);
            LinearLayout llEmptyIndividuals = groupBillingOptionDialog.findViewById(R.id.linearLayoutEmptyIndividuals);
            LinearLayout llYes = groupBillingOptionDialog.findViewById(R.id.linearLayoutYes);
            LinearLayout llNo = groupBillingOptionDialog.findViewById(R.id.linearLayoutNo);
            ImageButton deleteButton = groupBillingOptionDialog.findViewById(R.id.individualDeleteButton);

            ArrayList<Integer> selectionStatusList = new ArrayList<>();

            // With nobody to list, the empty-state layout and its no-group-billing text replace
            // the list, while Yes still proceeds with the main list's selection.
            if (selectedClients != null && selectedClients.size() > 0) {
                lvIndividuals.setVisibility(View.VISIBLE);
                llEmptyIndividuals.setVisibility(View.GONE);
                IndividualsAdapter individualSelectionAdapter = new IndividualsAdapter(selectedClients, CaseManagerActivity.this, CaseManagerActivity.this, groupBillingOptionDialog);
                lvIndividuals.setAdapter(individualSelectionAdapter);
                selectionStatusList.add(0);
            } else {
                lvIndividuals.setVisibility(View.GONE);
                llEmptyIndividuals.setVisibility(View.VISIBLE);
            }
            tvEmptyList.setText(getString(R.string.no_group_billing));
            tvNo.setText("No");
            tvYes.setText("Yes");

            llYes.setOnClickListener(v -> proceedWithSelectedIndividuals(groupBillingOptionDialog, v));
            llNo.setOnClickListener(v -> closeGroupBillingNo(groupBillingOptionDialog, v));
            deleteButton.setOnClickListener(v -> closeGroupBillingButton(groupBillingOptionDialog, v));

            groupBillingOptionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Formats seconds as hours and minutes and drops leftover seconds. For example 3725 seconds
     * gives 1 hour and 125 remaining seconds, which make 2 minutes, so the result is "01 Hrs 02
     * Mns " with a trailing space.
     */
    private String formatDuration(int durationInSeconds) {
        int totalHours = durationInSeconds / 3600;
        int remainingSeconds = durationInSeconds % 3600;
        int totalMinutes = remainingSeconds / 60;

        String hhStr = padTwoDigits(totalHours);
        String mmStr = padTwoDigits(totalMinutes);

        return hhStr + " Hrs " + mmStr + " Mns ";
    }


    /**
     * Blocking list dialog: cancel is hidden and OK only closes, so the flow ends. The header
     * becomes the monthly-summary title when isMonthlyError is set and warningHeader when
     * hideWarningHeader is set; if both were set the later warningHeader would win. button
     * supplies the OK label.
     */
    private void showValidationDialog(boolean hideWarningHeader, boolean isMonthlyError, ArrayList<SessionSaveReturn.SessionIndividual> individualList, String errorMsg, String button, String warningHeader) {
        try {
            final Dialog errorDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.dialog_individual_session_validation_new);
            TextView NoTextView = errorDialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView NoListView = errorDialog.findViewById(R.id.NoserviceIndividualListView);
            TextView btnOk = errorDialog.findViewById(R.id.btnOk);
            btnOk.setText(button);
            if (isMonthlyError) {
                AppCompatTextView tvHeader = errorDialog.findViewById(R.id.txtHead);
                tvHeader.setText(getString(R.string.pending_monthlysummary_head));
            }
            if (hideWarningHeader) {
                AppCompatTextView tvWarningHeader = errorDialog.findViewById(R.id.txtHead);
                tvWarningHeader.setText(warningHeader);
            }
            errorDialog.findViewById(R.id.btnCancel).setVisibility(View.INVISIBLE);

            ArrayList<Integer> selectionStatusList = new ArrayList<>();

            NoTextView.setText(errorMsg);
            NoListView.setAdapter(new SessionIndividualAdapter2(individualList, CaseManagerActivity.this));

            selectionStatusList.add(1);

            btnOk.setOnClickListener(v -> closeValidationDialog(errorDialog, v));
            errorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request body for TorvanixLoadTask, carrying only the session id.
     */
    private String buildTorvanixXml(CallSession clientService) {
        return "<TORVANIXInputList><TORVANIXInput><ClientServiceGroupID>" + clientService.sessionId + "</ClientServiceGroupID></TORVANIXInput></TORVANIXInputList>";
    }

    /**
     * Offers to continue past the individuals list returned by validation. Yes dismisses and calls
     * handleSessionSaveResult again with skipIndividualListCheck set, so the ratio, over-weekend
     * and monthly checks are still tried; No and cancel only close.
     */
    private void showYesNoIndividualsDialog(ArrayList<SessionSaveReturn.SessionIndividual> individualList, String flowType, List<Client> individuals, String errorMsg, SessionSaveReturn ssr) {
        try {
            final Dialog confirmationDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.dialog_listitem_yes_no);

            ListView lvIndividuals = confirmationDialog.findViewById(R.id.NoserviceIndividualListView);
            LinearLayout llYes = confirmationDialog.findViewById(R.id.linearLayouYes);

            ArrayList<Integer> selectionStatusList = new ArrayList<>();

            AppCompatTextView tvHeader = confirmationDialog.findViewById(R.id.txtHead);
            tvHeader.setText("Individuals");
            TextView tvErrorText = confirmationDialog.findViewById(com.karumi.dexter.R.id.action_text);
            tvErrorText.setText(errorMsg);
            lvIndividuals.setAdapter(new SessionIndividualAdapter2(individualList, CaseManagerActivity.this));
            selectionStatusList.add(1);
            llYes.setOnClickListener(v -> onAddIndividualsYes(confirmationDialog, ssr, individuals, flowType, v));

            confirmationDialog.findViewById(R.id.cancel_button).setOnClickListener(v -> closeYesNoCancel(confirmationDialog, v));

            confirmationDialog.findViewById(R.id.linearLayoutNo).setOnClickListener(v -> closeYesNoNo(confirmationDialog, v));

            confirmationDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request body for SoapOfflineDataTask, used after a save in a SOAP session and when a row
     * action asks for SOAP-note data.
     */
    private String buildSoapXml(CallSession clientService) {
        return "<SOAPInputList><SOAPInput><ClientServiceGroupID>" + clientService.sessionId + "</ClientServiceGroupID></SOAPInput></SOAPInputList>";
    }

    /**
     * Yes dismisses and re-enters handleSessionSaveResult skipping the over-weekend, monthly and
     * individuals-list checks, which leaves only the ratio check before the second task pass; No
     * and cancel only close.
     */
    private void showMonthlySummaryDialog(SessionSaveReturn ssr, List<Client> individuals, String flowType) {
        try {
            ArrayList<SessionSaveReturn.SessionIndividual> individualList;
            String message;
            individualList = ssr.getMonthlySummaryNotCompletedClientList();
            message = ssr.getMonthlySummaryErrorMsg();

            final Dialog confirmationDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.dialog_listitem_yes_no);
            AppCompatTextView tvHeader = confirmationDialog.findViewById(R.id.txtHead);
            tvHeader.setText(getString(R.string.pending_monthlysummary_head));
            ListView lvIndividuals = confirmationDialog.findViewById(R.id.NoserviceIndividualListView);
            LinearLayout llYes = confirmationDialog.findViewById(R.id.linearLayouYes);
            ArrayList<Integer> selectionStatusList = new ArrayList<>();
            TextView tvErrorText = confirmationDialog.findViewById(com.karumi.dexter.R.id.action_text);
            tvErrorText.setText(message);
            lvIndividuals.setAdapter(new SessionIndividualAdapter2(individualList, CaseManagerActivity.this));
            selectionStatusList.add(1);
            llYes.setOnClickListener(v -> onMonthlySummaryYes(confirmationDialog, ssr, individuals, flowType, v));
            confirmationDialog.findViewById(R.id.cancel_button).setOnClickListener(v -> closeMonthlyCancel(confirmationDialog, v));
            confirmationDialog.findViewById(R.id.linearLayoutNo).setOnClickListener(v -> closeMonthlyNo(confirmationDialog, v));
            confirmationDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when either location permission is missing on API levels above 22, after
     * asking for both with request code 1; below that level permissions are granted at install, so
     * it returns true, as it also does on any exception. onCreate ignores the result and the
     * answer arrives in onRequestPermissionsResult.
     */
    private Boolean checkLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Lets the user choose which of the individual's site entries (the Order2 list in sites) to
     * open services for. The row click goes to onFacilityItemClick together with this dialog so it
     * can be closed once a choice is acted on; both close controls cancel the dialog.
     */
    private void showFacilityPicker(final Client individual) {
        try {
            final Dialog facilityPicker = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.programs_bustimeentry);
            TextView headTextView = facilityPicker.findViewById(R.id.programsbusHeadTextView);
            headTextView.setText(R.string.multiplefacilityheadText);

            ListView selectionList = facilityPicker.findViewById(R.id.bustime_ListView);
            TextView cancelAllowableButton = facilityPicker.findViewById(R.id.allowable_cancel_button);

            ImageButton closeBtn = facilityPicker.findViewById(R.id.individualDeleteButton);
            closeBtn.setOnClickListener(v -> cancelFacilityPicker(facilityPicker, v));
            cancelAllowableButton.setOnClickListener(v -> cancelFacilityPickerButton(facilityPicker, v));

            selectionList.setAdapter(new FacilityListAdapter(individual.sites, getApplicationContext(), isResidential));
            facilityPicker.show();

            selectionList.setOnItemClickListener((parent, view, position, id) -> onFacilityItemClick(individual, facilityPicker, parent, view, position, id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void closeAlert(Dialog errorDialog, View v) {
        errorDialog.dismiss();
    }

    /**
     * Builds, without showing, the prompt to turn on location; it returns null unless gpsRequired
     * is 1, and validateAndSave calls it only in that case. Go to settings and Don't track each
     * dismiss it before acting.
     */
    private Dialog buildGpsDialog(int gpsRequired, List<Client> selectedClients) {
        if ((gpsRequired == 1)) {
            final Dialog gpsDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.dialog_custom);

            LinearLayout llNo = gpsDialog.findViewById(R.id.linearLayoutNo);
            LinearLayout llYes = gpsDialog.findViewById(R.id.linearLayouYes);
            TextView tvTitle = gpsDialog.findViewById(R.id.textViewTitle);
            TextView tvMessage = gpsDialog.findViewById(R.id.textViewMessage);
            TextView tvYes = gpsDialog.findViewById(R.id.textViewYes);
            TextView tvNo = gpsDialog.findViewById(R.id.textViewNo);

            tvTitle.setText(getString(R.string.alert_title));
            tvMessage.setText(R.string.gpsTurnOnText);
            tvYes.setText("Go to settings");
            tvNo.setText("Don't track");

            llYes.setOnClickListener(v -> onGpsSettingsClick(gpsDialog, v));

            llNo.setOnClickListener(v -> onGpsDontTrackClick(gpsDialog, selectedClients, v));
            return gpsDialog;
        }

        return null;
    }

    /**
     * Runs the chosen task with both the session validation and the unit-hours check skipped, so
     * it saves straight away; reached from OK in the non-forced authorise dialog.
     */
    private void proceedAddOrSession(String flowType, List selectedIndividuals, Dialog validationDialog, View anchor) {
        if (flowType.equalsIgnoreCase("ADD_INDIVIDUAL")) {
            new SessionAddTask(selectedIndividuals, true, true).execute();
        } else {
            new SessionCreateTask(selectedIndividuals, true, true).execute();
        }
        validationDialog.dismiss();
    }

    /**
     * Shows the over-weekend warning list under the server's header text. Yes re-enters
     * handleSessionSaveResult skipping the over-weekend and individuals-list checks, so the
     * monthly-summary check can still warn or stop; No and cancel only close.
     */
    private void showOverWeekendDialog(List<Client> selectedClients, SessionSaveReturn sessionSaveReturn, String flowType) {
        try {
            ArrayList<SessionSaveReturn.SessionIndividual> individualList;
            String message;
            individualList = sessionSaveReturn.getOverWeekendValidation().getOverWeekendIndividualList();
            message = sessionSaveReturn.getOverWeekendValidation().getOverWeekendErrorMsg();

            final Dialog confirmationDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.dialog_listitem_yes_no);
            AppCompatTextView tvHeader = confirmationDialog.findViewById(R.id.txtHead);
            tvHeader.setText(orEmpty(sessionSaveReturn.getOverWeekendValidation().getHeaderText()));
            ListView lvIndividuals = confirmationDialog.findViewById(R.id.NoserviceIndividualListView);
            LinearLayout llYes = confirmationDialog.findViewById(R.id.linearLayouYes);
            ArrayList<Integer> selectionStatusList = new ArrayList<>();
            TextView tvErrorText = confirmationDialog.findViewById(com.karumi.dexter.R.id.action_text);
            tvErrorText.setText(message);
            lvIndividuals.setAdapter(new SessionIndividualAdapter2(individualList, CaseManagerActivity.this));
            selectionStatusList.add(1);
            llYes.setOnClickListener(v -> onOverWeekendYes(confirmationDialog, sessionSaveReturn, selectedClients, flowType, v));
            confirmationDialog.findViewById(R.id.cancel_button).setOnClickListener(v -> closeOverWeekendCancel(confirmationDialog, v));
            confirmationDialog.findViewById(R.id.linearLayoutNo).setOnClickListener(v -> closeOverWeekendNo(confirmationDialog, v));
            confirmationDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void closeCancel(Dialog errorDialog, View v) {
        errorDialog.dismiss();
    }

    /**
     * Shows pending plan reviews found by PlanReviewTask. A plan with quantity 1 counts as
     * mandatory: then only those titles are listed and Review Later is hidden; otherwise the
     * titles with quantity 0 are listed and Review Later continues the session flow. For
     * quantities 0, 1, 0 only the middle title shows and the user can review now or cancel.
     * clientList is the comma-joined id string forwarded to the review screen.
     */
    private void showStaffDashboardDialog(ServiceBundle2 planReviewResult, List<Client> selectedClients, String clientList) {
        try {
            Boolean mandatoryFound = false;
            final Dialog staffDashboard = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.staff_dashbaord_session_popup_new);
            staffDashboard.findViewById(R.id.cancel_button).setOnClickListener(v -> closeStaffDashCancel(staffDashboard, v));
            ArrayAdapter<String> arrayAdapter;
            ListView clientListView = staffDashboard.findViewById(R.id.clientListView);
            TextView laterTextView = staffDashboard.findViewById(R.id.reviewLaterButton);
            TextView viewNowTextView = staffDashboard.findViewById(R.id.reviewNowButton);

            if (planReviewResult.getPlans() != null && planReviewResult.getPlans().size() > 0) {
                for (int i = 0; i < planReviewResult.getPlans().size(); i++) {
                    if (planReviewResult.getPlans().get(i).getQuantity() == 1) {
                        mandatoryFound = true;
                        break;
                    }
                }
            }
            // Copied into a final local so the click lambdas below can capture it.
            final Boolean mandatory = mandatoryFound;
            if (mandatory) {
                laterTextView.setVisibility(View.GONE);
                List<Item> clientLists = planReviewResult.getPlans();
                if (clientLists != null) {
                    List<String> names = new ArrayList<String>();
                    for (int i = 0; i < clientLists.size(); i++) {
                        if (clientLists.get(i).getQuantity() == 1) {
                            names.add(clientLists.get(i).getTitle());
                        }
                    }
                    String[] cns = names.toArray(new String[names.size()]);
                    arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_row, R.id.TextView, cns);
                    clientListView.setAdapter(arrayAdapter);
                }
            } else {
                laterTextView.setVisibility(View.VISIBLE);
                List<Item> clientLists = planReviewResult.getPlans();
                if (clientLists != null) {
                    List<String> names = new ArrayList<String>();
                    for (int i = 0; i < clientLists.size(); i++) {
                        if (clientLists.get(i).getQuantity() == 0) {
                            names.add(clientLists.get(i).getTitle());
                        }
                    }
                    String[] cns = names.toArray(new String[names.size()]);
                    arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_row, R.id.TextView, cns);
                    clientListView.setAdapter(arrayAdapter);
                }
            }
            laterTextView.setOnClickListener(v -> onStaffDashReviewLater(staffDashboard, selectedClients, v));
            viewNowTextView.setOnClickListener(v -> openStaffDashboardList(staffDashboard, mandatory, planReviewResult, clientList, v));
            staffDashboard.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void closeBudgetPopup(Dialog thresholdDialog, View v) {
        thresholdDialog.dismiss();
    }

    /**
     * Same plan-review popup for a single row tap: Review Later opens ServicesActivity for the
     * client with the site and group ids passed through from ClientReviewTask, and Review Now
     * opens the review list for this client only.
     */
    private void showStaffDashboardSessionPopup(ServiceBundle2 planReviewResult, final Client client, int siteId, int clientServiceGroupId) {
        try {
            Boolean mandatoryFound = false;
            final Dialog staffDashboard = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.staff_dashbaord_session_popup_new);
            staffDashboard.findViewById(R.id.cancel_button).setOnClickListener(v -> closeStaffDashPopup(staffDashboard, v));
            ArrayAdapter<String> arrayAdapter;
            ListView clientListView = staffDashboard.findViewById(R.id.clientListView);
            TextView laterTextView = staffDashboard.findViewById(R.id.reviewLaterButton);
            TextView viewNowTextView = staffDashboard.findViewById(R.id.reviewNowButton);

            if (planReviewResult.getPlans() != null && planReviewResult.getPlans().size() > 0) {
                for (int i = 0; i < planReviewResult.getPlans().size(); i++) {
                    if (planReviewResult.getPlans().get(i).getQuantity() == 1) {
                        mandatoryFound = true;
                        break;
                    }
                }
            }
            final Boolean mandatory = mandatoryFound;
            if (mandatory) {
                laterTextView.setVisibility(View.GONE);
                List<Item> clientLists = planReviewResult.getPlans();
                if (clientLists != null) {
                    List<String> names = new ArrayList<String>();
                    for (int i = 0; i < clientLists.size(); i++) {
                        if (clientLists.get(i).getQuantity() == 1) {
                            names.add(clientLists.get(i).getTitle());
                        }
                    }
                    String[] cns = names.toArray(new String[names.size()]);
                    arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_row, R.id.TextView, cns);
                    clientListView.setAdapter(arrayAdapter);
                }
            } else {
                laterTextView.setVisibility(View.VISIBLE);
                List<Item> clientLists = planReviewResult.getPlans();
                if (clientLists != null) {
                    List<String> names = new ArrayList<String>();
                    for (int i = 0; i < clientLists.size(); i++) {
                        if (clientLists.get(i).getQuantity() == 0) {
                            names.add(clientLists.get(i).getTitle());
                        }
                    }
                    String[] cns = names.toArray(new String[names.size()]);
                    arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_row, R.id.TextView, cns);
                    clientListView.setAdapter(arrayAdapter);
                }
            }
            laterTextView.setOnClickListener(v -> openServicesForFacility(staffDashboard, client, siteId, clientServiceGroupId, v));
            viewNowTextView.setOnClickListener(v -> openStaffDashboardListForClient(staffDashboard, mandatory, planReviewResult, client, v));
            staffDashboard.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues after the overspend dialog. When the first overspend row's proceed flag is 1 it
     * applies the group-billing decision also used after the plan and budget checks; otherwise it
     * shows a cannot-proceed message and stops.
     */
    private void proceedAfterThreshold(Dialog thresholdDialog, GroupLists2 budglist, List<Client> individuals, View v) {
        thresholdDialog.dismiss();
        if (budglist.getOverspendList().get(0).getProceedFlag() == 1) {
            // New session: SessionCreateTask runs directly when nobody has sessionStatus 0, or
            // when the only selected individual has it. For example three selected with two at
            // status 0 shows the group-billing dialog for those two.
            if (clientServiceGroupId == 0) {
                ArrayList<Client> selectedpick = new ArrayList<Client>();
                for (int i = 0; i < individuals.size(); i++) {
                    if (individuals.get(i).sessionStatus == 0) {
                        selectedpick.add(individuals.get(i));
                    }
                }
                if (selectedpick.isEmpty() || ((individuals.size() == selectedpick.size()) && selectedpick.size() == 1)) {
                    new SessionCreateTask(individuals, false, false).execute();
                } else {
                    showGroupBillingDialog(selectedpick);
                }
            } else {
                // Open session: the single-individual shortcut also requires that the session has
                // no individuals yet (individualCount 0); an empty selection closes the screen.
                if (individuals.size() > 0) {
                    ArrayList<Client> selectedpick = new ArrayList<Client>();
                    for (int i = 0; i < individuals.size(); i++) {
                        if (individuals.get(i).sessionStatus == 0) {
                            selectedpick.add(individuals.get(i));
                        }
                    }
                    if (selectedpick.isEmpty() || (individualCount == 0 && (individuals.size() == selectedpick.size()) && selectedpick.size() == 1)) {
                        new SessionAddTask(individuals, false, false).execute();
                    } else {
                        showGroupBillingDialog(selectedpick);
                    }
                } else {
                    finish();
                }
            }
        } else {
            new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), "You can not proceed to session with these individuals.", "Ok");
        }
    }

    /**
     * Pads to at least two digits: 0 or any negative gives "00", 7 gives "07", and 42 or 123 are
     * returned unchanged.
     */
    private String padTwoDigits(int value) {
        if (value <= 0) {
            return "00";
        }
        int tens = value / 10;
        if (tens == 0) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    private static void closeBudgetStopOk(Dialog stopSpendPopup, View v) {
        stopSpendPopup.dismiss();
    }

    /**
     * Builds the session validation request. sessionType is refreshed from the checkbox first, so
     * the XML matches the box at the time of the call, and IndividualRatio in every node is the
     * number of individuals, e.g. 3 selected gives 3 in each of the three nodes. The group id is
     * the activity's clientServiceGroupId, so 0 when creating.
     */
    private String buildSessionXml(List<Client> selectedClients) {
        String trxXml = "";
        String xmlNode = "";
        String date = new AppUtils().getTodaySlashDate();
        String currentDeviceTime = new AppUtils().getNowDateTimeIso();
        sessionType = sessionCheckBox.isChecked() ? "INDIRECT" : "DIRECT";
        int ratio = 0;
        if (selectedClients != null && selectedClients.size() > 0) {
            ratio = selectedClients.size();
        }
        for (Client individual : selectedClients) {
            xmlNode = "<ClientServiceGroup_ClientSiteTherapy>" + " <ClientServiceGroupID>" + clientServiceGroupId + "</ClientServiceGroupID>" + "<ClientID>" + individual.clientId + "</ClientID>" + "<Date>" + date + "</Date>" + "<CurrentDeviceTime>" + currentDeviceTime + "</CurrentDeviceTime>" + "<TherapyID>" + individual.therapyId + "</TherapyID>" + "<SessionType>" + sessionType + "</SessionType>" + "<SiteID>" + individual.siteId + "</SiteID>" + "<IndividualRatio>" + ratio + "</IndividualRatio>" + "</ClientServiceGroup_ClientSiteTherapy>";
            trxXml = trxXml + xmlNode;
        }
        xmlNode = "<ClientServiceGroup_ClientSiteTherapyList>" + trxXml + "</ClientServiceGroup_ClientSiteTherapyList>";

        return xmlNode;
    }

    private static void closeBudgetStopCancel(Dialog stopSpendPopup, View v) {
        stopSpendPopup.dismiss();
    }

    private static void closeBudgetMetCancel(Dialog thresholdDialog, View v) {
        thresholdDialog.dismiss();
    }

    /**
     * After the threshold dialog an overspend list still takes precedence: a first-row proceed
     * flag of 1 shows the overspend dialog and any other value the stop dialog. Only with no
     * overspend rows does it reach the group-billing decision, with the same rules as in
     * proceedAfterThreshold.
     */
    private void proceedAfterBudgetCheck(Dialog budgetMetDialog, GroupLists2 budglist, List<Client> individuals, View v) {
        budgetMetDialog.dismiss();
        if ((budglist.getOverspendList() != null && budglist.getOverspendList().size() > 0)) {
            if (budglist.getOverspendList().get(0).getProceedFlag() == 1) {
                showBudgetThresholdDialog(budglist, individuals);
            } else {
                showBudgetStopDialog(budglist.getOverspendList(), "Budget Overspend");
            }
        } else {
            if (clientServiceGroupId == 0) {
                ArrayList<Client> selectedpick = new ArrayList<Client>();
                for (int i = 0; i < individuals.size(); i++) {
                    if (individuals.get(i).sessionStatus == 0) {
                        selectedpick.add(individuals.get(i));
                    }
                }
                if (selectedpick.isEmpty() || ((individuals.size() == selectedpick.size()) && selectedpick.size() == 1)) {
                    new SessionCreateTask(individuals, false, false).execute();
                } else {
                    showGroupBillingDialog(selectedpick);
                }
            } else {
                if (individuals.size() > 0) {
                    ArrayList<Client> selectedpick = new ArrayList<Client>();
                    for (int i = 0; i < individuals.size(); i++) {
                        if (individuals.get(i).sessionStatus == 0) {
                            selectedpick.add(individuals.get(i));
                        }
                    }
                    if (selectedpick.isEmpty() || (individualCount == 0 && (individuals.size() == selectedpick.size()) && selectedpick.size() == 1)) {
                        new SessionAddTask(individuals, false, false).execute();
                    } else {
                        showGroupBillingDialog(selectedpick);
                    }
                } else {
                    finish();
                }
            }

        }
    }

    /**
     * OK on the overridable Covid notice: the notice closes and the flow continues with the plan
     * review.
     */
    private void runPlanReviewTask(Dialog budgetMetDialog, List<Client> individuals, View v) {
        budgetMetDialog.dismiss();
        new PlanReviewTask(individuals).execute();
    }

    private static void closeDialogNo(Dialog confirmationDialog, View v) {
        confirmationDialog.dismiss();
    }

    /**
     * With hideFooter true the Covid check allowed proceeding, so confirm starts PlanReviewTask
     * and leaves this dialog open; otherwise confirm only closes it.
     */
    private void onIndividualSessionConfirm(boolean hideFooter, Dialog errorDialog, List<Client> selectedClients, View v) {
        if (!hideFooter) {
            errorDialog.dismiss();
        } else {
            new PlanReviewTask(selectedClients).execute();
        }
    }

    private static void closeIndividualSession(Dialog errorDialog, View v) {
        errorDialog.dismiss();
    }

    /**
     * Yes in the group-billing dialog: takes every ticked row of adapter.allRecords, including
     * ticked individuals whose sessionStatus kept them out of the dialog; rows removed in the
     * dialog were already unticked by onIndividualRemoved, so they are left out.
     */
    private void proceedWithSelectedIndividuals(Dialog confirmationDialog, View v) {
        ArrayList<Client> alloLists = adapter.allRecords;
        ArrayList<Client> selectedpick = new ArrayList<>();
        for (int i = 0; i < alloLists.size(); i++) {
            if (alloLists.get(i).selected) {
                selectedpick.add(alloLists.get(i));
            }
        }
        if (clientServiceGroupId == 0) {
            new SessionCreateTask(selectedpick, false, false).execute();
        } else {
            new SessionAddTask(selectedpick, false, false).execute();
        }
        confirmationDialog.dismiss();
    }

    private static void closeGroupBillingNo(Dialog groupBillingOptionDialog, View v) {
        groupBillingOptionDialog.dismiss();
    }

    private static void closeGroupBillingButton(Dialog groupBillingOptionDialog, View v) {
        groupBillingOptionDialog.dismiss();
    }

    private static void closeValidationDialog(Dialog errorDialog, View v) {
        errorDialog.dismiss();
    }

    /**
     * Individuals-list Yes: only that check is skipped on re-entry.
     */
    private void onAddIndividualsYes(Dialog confirmationDialog, SessionSaveReturn ssr, List<Client> individuals, String flowType, View v) {
        confirmationDialog.dismiss();
        handleSessionSaveResult(ssr, individuals, flowType, false, false, true);
    }

    private static void closeYesNoCancel(Dialog confirmationDialog, View v) {
        confirmationDialog.dismiss();
    }

    private static void closeYesNoNo(Dialog confirmationDialog, View v) {
        confirmationDialog.dismiss();
    }

    /**
     * Monthly-summary Yes: over-weekend and monthly checks are both skipped along with the
     * individuals list.
     */
    private void onMonthlySummaryYes(Dialog confirmationDialog, SessionSaveReturn ssr, List<Client> individuals, String flowType, View v) {
        confirmationDialog.dismiss();
        handleSessionSaveResult(ssr, individuals, flowType, true, true, true);
    }

    private static void closeMonthlyCancel(Dialog confirmationDialog, View v) {
        confirmationDialog.dismiss();
    }

    private static void closeMonthlyNo(Dialog confirmationDialog, View v) {
        confirmationDialog.dismiss();
    }

    /**
     * Closing with cancel rather than dismiss lets any cancel listener on the dialog run.
     */
    private static void cancelFacilityPicker(Dialog facilityPicker, View m) {
        facilityPicker.cancel();
    }

    private static void cancelFacilityPickerButton(Dialog facilityPicker, View v) {
        facilityPicker.cancel();
    }

    /**
     * Checks the tapped site before opening services; each failed check shows a message and
     * returns with the picker still open. The status is read from the row view's tagposition tag,
     * and a value above 0 refuses because the individual has arrived at another facility.
     */
    private void onFacilityItemClick(Client individual, Dialog facilityPicker, AdapterView<?> parent, View view, int position, long id) {
        try {
            int status = Integer.parseInt(view.getTag(R.string.tagposition).toString());
            if (status > 0) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "The selected individual is already arrived in another facility", "Ok");
                return;
            }
            // A service-flagged individual whose site owner field is "0/0" gets the
            // no-service-plan message before the generic no-services check further down.
            if (individual.serviceFlag == 1 && individual.sites.get(position).owner.equals("0/0")) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_service_plan), "Ok");
                return;
            }
            // location NA means the individual was not started at this site, so services cannot be
            // entered yet.
            if (individual.sites.get(position).location.equals("NA")) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please start individual before entering services", "Ok");
                return;
            }
            if (individual.sites.get(position).owner.equals("0/0")) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "There are no services for this individual", "Ok");
                return;
            }
            // signedOutHour above 0 blocks the tap and names signedOutFrom in the message.
            if (individual.sites.get(position).signedOutHour > 0) {
                String dt = individual.sites.get(position).signedOutFrom;
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Invalid action." + "The selected individual has already signed out from " + dt + "." + "Please depart him from there to proceed.", "Ok");
                return;
            }

            Intent serviceIntent;
            Facility facilityObj = ((GlobalData) getApplicationContext()).getFacility();
            // When the facility's phone field equals SOAP_TYPE the TaldaZa service list opens with
            // the site's startHour as the group id; otherwise services open directly, or after
            // ClientReviewTask when the user's pendingReviewCheck is 1.
            if (facilityObj != null && facilityObj.phone.equals(GlobalData.SOAP_TYPE)) {
                CallSession clientServiceGroup = new CallSession();
                clientServiceGroup.setSessionId(individual.sites.get(position).startHour);
                clientServiceGroup.setClinicId(individual.therapyId);
                clientServiceGroup.setPatientId(individual.siteId);
                Visit3 individualData = new Visit3();
                individualData.setClientId(individual.clientId);
                individualData.setClientName(individual.clientName);
                individualData.setSiteId(individual.siteId);
                individualData.setTherapyId(individual.therapyId);
                serviceIntent = new Intent(this, TaldaZaServiceListActivity.class);
                serviceIntent.putExtra("CLIENTSERVICE_GROUP", clientServiceGroup);
                serviceIntent.putExtra("CASELOAD_DETAILS", individualData);
                startActivity(serviceIntent);
            } else {
                int checkStatus = ((GlobalData) getApplicationContext()).getUserInfo().pendingReviewCheck;
                if (checkStatus == 1) {
                    // The site's number and startHour become ClientReviewTask's siteId and
                    // clientServiceGroupId, matching the SiteID and ClientServiceGroupID extras of
                    // the direct branch below.
                    new ClientReviewTask(individual, individual.sites.get(position).number, individual.sites.get(position).startHour).execute();
                } else {
                    serviceIntent = new Intent(getApplicationContext(), ServicesActivity.class);
                    serviceIntent.putExtra("ClientID", individual.clientId);
                    serviceIntent.putExtra("ClientName", individual.clientName);
                    serviceIntent.putExtra("TherapyID", individual.therapyId);
                    serviceIntent.putExtra("SiteID", individual.sites.get(position).number);
                    serviceIntent.putExtra("IsOnline", true);
                    serviceIntent.putExtra("GPSRequired", gpsRequired);
                    serviceIntent.putExtra("ClientServiceGroupID", individual.sites.get(position).startHour);
                    startActivity(serviceIntent);
                }
            }
            // Reached only after navigation was started, so the picker closes only once the choice
            // has been acted on.
            facilityPicker.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the location settings only if location is still off; the flow does not resume here, so
     * the user presses Done again afterwards.
     */
    private void onGpsSettingsClick(Dialog gpsDialog, View v) {
        gpsDialog.dismiss();
        if (!new AppUtils().isLocationEnabled(getApplicationContext())) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * gpsSkipped stays true for the activity's life, so later Done presses skip the prompt, and
     * SessionCreateTask then runs LocationUploadTask for the new session.
     */
    private void onGpsDontTrackClick(Dialog gpsDialog, List<Client> selectedClients, View v) {
        gpsDialog.dismiss();
        gpsSkipped = true;
        new CovidCheckTask(selectedClients).execute();
    }

    /**
     * Over-weekend Yes: the over-weekend and individuals-list checks are skipped on re-entry, the
     * monthly check is not.
     */
    private void onOverWeekendYes(Dialog confirmationDialog, SessionSaveReturn sessionSaveReturn, List<Client> selectedClients, String flowType, View v) {
        confirmationDialog.dismiss();
        handleSessionSaveResult(sessionSaveReturn, selectedClients, flowType, true, false, true);
    }

    private static void closeOverWeekendCancel(Dialog confirmationDialog, View v) {
        confirmationDialog.dismiss();
    }

    private static void closeOverWeekendNo(Dialog confirmationDialog, View v) {
        confirmationDialog.dismiss();
    }

    private static void closeStaffDashCancel(Dialog staffDashboard, View v) {
        staffDashboard.dismiss();
    }

    /**
     * Review Later on the Done flow: when the facility's y field is 1 the budget check comes next,
     * otherwise the group-billing decision runs directly, as in PlanReviewTask's onPostExecute.
     */
    private void onStaffDashReviewLater(Dialog staffDashboard, List<Client> selectedClients, View v) {
        staffDashboard.dismiss();

        if (((GlobalData) getApplicationContext()).getFacility().y == 1) {
            new BudgetCheckTask(selectedClients).execute();
        } else {
            if (clientServiceGroupId == 0) {
                ArrayList<Client> selectedpick = new ArrayList<Client>();
                for (int i = 0; i < selectedClients.size(); i++) {
                    if (selectedClients.get(i).sessionStatus == 0) {
                        selectedpick.add(selectedClients.get(i));
                    }
                }
                if (selectedpick.isEmpty() || ((selectedClients.size() == selectedpick.size()) && selectedpick.size() == 1)) {
                    new SessionCreateTask(selectedClients, false, false).execute();
                } else {
                    showGroupBillingDialog(selectedpick);
                }
            } else {
                if (selectedClients.size() > 0) {
                    ArrayList<Client> selectedpick = new ArrayList<Client>();
                    for (int i = 0; i < selectedClients.size(); i++) {
                        if (selectedClients.get(i).sessionStatus == 0) {
                            selectedpick.add(selectedClients.get(i));
                        }
                    }
                    if (selectedpick.isEmpty() || (individualCount == 0 && (selectedClients.size() == selectedpick.size()) && selectedpick.size() == 1)) {
                        new SessionAddTask(selectedClients, false, false).execute();
                    } else {
                        showGroupBillingDialog(selectedpick);
                    }
                } else {
                    finish();
                }

            }
        }
    }

    /**
     * Review Now: every row's selection is cleared first, so nothing stays ticked when the user
     * returns. The goals go to StaffDashBoardListActivity, only those at level 1 when a mandatory
     * plan exists, otherwise the whole list, together with the client id list and the facility
     * code.
     */
    private void openStaffDashboardList(Dialog staffDashboard, Boolean mandatory, ServiceBundle2 planReviewResult, String clientList, View v) {
        staffDashboard.dismiss();
        ArrayList<Client> lstRecords = adapter.allRecords;
        for (int i = 0; i < lstRecords.size(); i++) {
            lstRecords.get(i).selected = false;
        }
        adapter.updateRecords(lstRecords);
        ArrayList<Record2> planReviewDetails = new ArrayList<Record2>();
        if (mandatory) {
            if (planReviewResult != null && planReviewResult.getGoals() != null && !planReviewResult.getGoals().isEmpty()) {
                for (int i = 0; i < planReviewResult.getGoals().size(); i++) {
                    if (planReviewResult.getGoals().get(i).getLevel() == 1) {
                        planReviewDetails.add(planReviewResult.getGoals().get(i));
                    }
                }
            }
        } else {
            planReviewDetails = planReviewResult.getGoals();
        }
        startActivity(new Intent(getApplicationContext(), StaffDashBoardListActivity.class).putParcelableArrayListExtra("PendingPlanDetail", planReviewDetails).putExtra("callFromHome", false).putExtra("clientList", clientList).putExtra("isMandatoryFound", mandatory).putExtra("TherapyId", ((GlobalData) getApplicationContext()).getFacility().code));
    }

    private static void closeStaffDashPopup(Dialog staffDashboard, View v) {
        staffDashboard.dismiss();
    }

    /**
     * Review Later from the row-tap popup: opens services for the client without reviewing.
     */
    private void openServicesForFacility(Dialog staffDashboard, Client client, int siteId, int clientServiceGroupId, View v) {
        staffDashboard.dismiss();
        startActivity(new Intent(getApplicationContext(), ServicesActivity.class).putExtra("ClientID", client.clientId).putExtra("ClientName", client.clientName).putExtra("TherapyID", client.therapyId).putExtra("SiteID", siteId).putExtra("IsOnline", true).putExtra("GPSRequired", gpsRequired).putExtra("ClientServiceGroupID", clientServiceGroupId));
    }

    /**
     * Same as openStaffDashboardList, except that the review list receives only this client's id
     * as its client list.
     */
    private void openStaffDashboardListForClient(Dialog staffDashboard, Boolean mandatory, ServiceBundle2 planReviewResult, Client client, View v) {
        staffDashboard.dismiss();
        ArrayList<Client> lstRecords = adapter.allRecords;
        for (int i = 0; i < lstRecords.size(); i++) {
            lstRecords.get(i).selected = false;
        }
        adapter.updateRecords(lstRecords);
        ArrayList<Record2> planReviewDetails = new ArrayList<Record2>();
        if (mandatory) {
            if (planReviewResult != null && planReviewResult.getGoals() != null && !planReviewResult.getGoals().isEmpty()) {
                for (int i = 0; i < planReviewResult.getGoals().size(); i++) {
                    if (planReviewResult.getGoals().get(i).getLevel() == 1) {
                        planReviewDetails.add(planReviewResult.getGoals().get(i));
                    }
                }
            }
        } else {
            planReviewDetails = planReviewResult.getGoals();
        }
        startActivity(new Intent(getApplicationContext(), StaffDashBoardListActivity.class).putParcelableArrayListExtra("PendingPlanDetail", planReviewDetails).putExtra("callFromHome", false).putExtra("clientList", String.valueOf(client.clientId)).putExtra("isMandatoryFound", mandatory).putExtra("TherapyId", ((GlobalData) getApplicationContext()).getFacility().code));
    }

    /**
     * Builds the request for sav_SCL_ClientServiceGroup_ClientSiteTherapy with one node per
     * individual under the given group id: the open session's id when adding, the id just returned
     * by the group save when creating. It returns null if anything throws, for example when user
     * info is missing.
     */
    private String buildSessionSaveXml(List<Client> selectedClients, int clientServiceGroupId) {
        int clientid, siteid, therapyid;
        String outXml, fromtime, currentDeviceTime;
        StringBuilder paramStrbdr = new StringBuilder();
        try {
            GlobalData g = (GlobalData) getApplicationContext();
            int userId = g.getUserInfo().userId;
            String date = new AppUtils().getTodaySlashDate();
            // The time is sent after a fixed "1/1/1900 " date; the pattern mixes a 24-hour field
            // with an AM/PM marker, giving text such as "1/1/1900 14:05:09 PM".
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("HH:mm:ss a", Locale.US);
            fromtime = simpleDateformat.format(Calendar.getInstance().getTime());
            currentDeviceTime = new AppUtils().getNowDateTimeIso();

            // Refreshed here so the save carries the checkbox state at save time, not the value
            // from the validation pass.
            sessionType = sessionCheckBox.isChecked() ? "INDIRECT" : "DIRECT";

            paramStrbdr.append("<ClientServiceGroup_ClientSiteTherapyList>");
            for (int i = 0; i < selectedClients.size(); i++) {

                clientid = selectedClients.get(i).clientId;
                siteid = selectedClients.get(i).siteId;
                therapyid = selectedClients.get(i).therapyId;
                // A BCL therapy id is sent only when the bclFlag allows it: flag 0 with id 12
                // sends 0, flag 1 with id 12 sends 12, and an id of 0 is sent as 0 either way.
                int bclTherapyId = (selectedClients.get(i).bclFlag == 0 && selectedClients.get(i).bclTherapyId > 0) ? 0 : selectedClients.get(i).bclTherapyId;
                paramStrbdr.append("<ClientServiceGroup_ClientSiteTherapy>" + "<ClientServiceGroup_ClientSiteTherapyID>0</ClientServiceGroup_ClientSiteTherapyID>" + "<ClientServiceGroupID>" + clientServiceGroupId + "</ClientServiceGroupID>" + "<ClientID>" + clientid + "</ClientID>" + "<SiteID>" + siteid + "</SiteID>" + "<TherapyID>" + therapyid + "</TherapyID>" + "<BCLTherapyID>" + bclTherapyId + "</BCLTherapyID>" + "<Date>" + date + "</Date>" + "<Time>" + "1/1/1900 " + fromtime + "</Time>" + "<UserID>" + userId + "</UserID>" + "<SysUserID>" + sysUserId + "</SysUserID>" + "<CurrentDeviceTime>" + currentDeviceTime + "</CurrentDeviceTime>" + "<SessionType>" + sessionType + "</SessionType>" + "<ModeOfSupport>" + modeOfSupport + "</ModeOfSupport>" + "</ClientServiceGroup_ClientSiteTherapy>");

            }
            paramStrbdr.append("</ClientServiceGroup_ClientSiteTherapyList>");
            outXml = paramStrbdr.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return outXml;
    }


    /**
     * Inserts a header row before the first row and wherever a row's section title differs from
     * the first row of the current section. Rows are not sorted here, so titles A, A, B, A give
     * headers A, B and A again. An empty list throws at get(0), which is caught and yields an
     * empty list; callers check the size first.
     */
    private ArrayList<Client> groupIndividualsByName(List<Client> individualList) {
        ArrayList<Client> groupedIndividuals = new ArrayList<>();
        try {
            // The sections are the staff (EmployeeName) of the caseload.
            for (Client c : individualList) if (c.sectionTitle == null) c.sectionTitle = c.employeeName;
            Client sectionHeader = new Client();
            sectionHeader.isHeader = true;
            sectionHeader.sectionTitle = individualList.get(0).sectionTitle;
            groupedIndividuals.add(sectionHeader);
            groupedIndividuals.add(individualList.get(0));
            // index of the first row of the current section; a header row goes before each new section
            int sectionStart = 0;
            for (int i = 1; i < individualList.size(); i++) {
                if (!individualList.get(sectionStart).sectionTitle.equals(individualList.get(i).sectionTitle)) {
                    sectionHeader = new Client();
                    sectionHeader.isHeader = true;
                    sectionHeader.sectionTitle = individualList.get(i).sectionTitle;
                    groupedIndividuals.add(sectionHeader);
                    groupedIndividuals.add(individualList.get(i));
                    sectionStart = i;
                } else {
                    groupedIndividuals.add(individualList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupedIndividuals;
    }

    /**
     * Request that creates a new group: ClientServiceGroupID 0, SiteID 0, the employee id, the
     * facility code as TherapyID, the current time as StartTime and an empty EndTime. It returns
     * null if the global data lookups throw.
     */
    private String buildClientServiceGroupXml() {
        String currentDate, paramXml = null;
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            AppUtils appUtils = new AppUtils();
            currentDate = appUtils.getNowSlashDateTime();
            paramXml = "<ClientServiceGroupList><ClientServiceGroup>" + "<ClientServiceGroupID>0</ClientServiceGroupID>" + "<EmployeeID>" + globalData.getUserInfo().employeeId + "</EmployeeID>" + "<SiteID>" + 0 + "</SiteID>" + "<TherapyID>" + globalData.getFacility().code + "</TherapyID>" + "<StartTime>" + currentDate + "</StartTime>" + "<EndTime></EndTime>" + "<SysUserID>" + sysUserId + "</SysUserID>" + "<ModeOfSupport>" + modeOfSupport + "</ModeOfSupport>" + "</ClientServiceGroup></ClientServiceGroupList>";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return paramXml;
    }

    /**
     * Unit-hours check request, one node per individual with today's date, a start time on the
     * 1900-01-01 date and an empty end time. Like the other builders it refreshes sessionType from
     * the checkbox as a side effect.
     */
    private String buildAuthorizedHoursXml(List<Client> selectedClients) {
        String date = new AppUtils().getTodayDate();
        String param, paramXml = "", startTime = "", endTime = "";
        startTime = "1900-01-01 " + new AppUtils().getCurrentTimeAmPm();
        sessionType = sessionCheckBox.isChecked() ? "INDIRECT" : "DIRECT";

        for (Client individual : selectedClients) {
            param = "<AuthorizedHoursUnit><ClientID>" + individual.clientId + "</ClientID><TherapyID>" + individual.therapyId + "</TherapyID><SiteID>" + individual.siteId + "</SiteID><CurrentDate>" + date + "</CurrentDate><StartTime>" + startTime + "</StartTime><EndTime>" + endTime + "</EndTime></AuthorizedHoursUnit>";
            paramXml = paramXml + param;
        }
        paramXml = "<AuthorizedHoursUnitList>" + paramXml + "</AuthorizedHoursUnitList>";
        return paramXml;
    }

    /**
     * Entry point for Done. The two branches differ only in that facilities with maxHours 1 first
     * require a real mode of support, refusing the placeholder. Both gather the ticked rows,
     * return silently when none are ticked, and start CovidCheckTask, except that a new session in
     * a facility with gpsRequired 1 and gpsMode other than 1, with location off and GPS not yet
     * skipped, gets the GPS prompt first.
     */
    private void validateAndSave() {
        try {
            List<Client> recordItems;
            if (((GlobalData) getApplicationContext()).getFacility().maxHours == 1) {
                ModeOfSupportType type = (ModeOfSupportType) modeOfSupportSpinner.getSelectedItem();
                String modeOfMsg = type.getModeOfType();
                // The placeholder added at index 0 in onCreate has this text, so it counts as no
                // selection.
                if (modeOfMsg.equalsIgnoreCase("Mode of Support")) {
                    new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), "Please select Mode Of Support", "Ok");
                    return;
                }
                recordItems = adapter.allRecords;
                if (recordItems == null) return;
                List<Client> selectedpick = new ArrayList<>();
                for (int i = 0; i < recordItems.size(); i++) {
                    if (recordItems.get(i).selected) {
                        selectedpick.add(recordItems.get(i));
                    }
                }
                if (selectedpick.size() <= 0) return;

                // Adding to an open session never asks for GPS.
                if (clientServiceGroupId != 0) {
                    new CovidCheckTask(selectedpick).execute();
                } else {
                    if ((gpsMode != 1) && (gpsRequired == 1) && (!gpsSkipped)) {
                        if (!new AppUtils().isLocationEnabled(getApplicationContext())) {
                            buildGpsDialog(gpsRequired, selectedpick).show();
                        } else {
                            new CovidCheckTask(selectedpick).execute();
                        }
                    } else {
                        new CovidCheckTask(selectedpick).execute();
                    }
                }
            } else {
                recordItems = adapter.allRecords;
                if (recordItems == null) return;
                List<Client> selectedpick = new ArrayList<>();
                for (int i = 0; i < recordItems.size(); i++) {
                    if (recordItems.get(i).selected) {
                        selectedpick.add(recordItems.get(i));
                    }
                }
                if (selectedpick.size() <= 0) {
                    return;
                }
                if (clientServiceGroupId != 0) {
                    new CovidCheckTask(selectedpick).execute();
                } else {
                    if ((gpsMode != 1) && (gpsRequired == 1) && (!gpsSkipped)) {
                        if (!new AppUtils().isLocationEnabled(getApplicationContext())) {
                            buildGpsDialog(gpsRequired, selectedpick).show();
                        } else {
                            new CovidCheckTask(selectedpick).execute();
                        }
                    } else {
                        new CovidCheckTask(selectedpick).execute();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Covid notice that can be overridden: OK closes it and continues to PlanReviewTask, Cancel
     * only closes and ends the flow. The activity parameter is not read; the dialog is built on
     * this activity.
     */
    public void showNoticeDialog(Activity activity, String message, List<Client> selectedClients) {
        final Dialog errorDialog = AppUtils.createCustomDialog(CaseManagerActivity.this, R.layout.dialog_custom);

        LinearLayout llNo = errorDialog.findViewById(R.id.linearLayoutNo);
        LinearLayout llYes = errorDialog.findViewById(R.id.linearLayouYes);
        TextView tvTitle = errorDialog.findViewById(R.id.textViewTitle);
        TextView tvMessage = errorDialog.findViewById(R.id.textViewMessage);
        TextView tvYes = errorDialog.findViewById(R.id.textViewYes);
        TextView tvNo = errorDialog.findViewById(R.id.textViewNo);
        ImageView ivNo = errorDialog.findViewById(R.id.imageViewNo);
        ImageView ivYes = errorDialog.findViewById(R.id.imageViewYes);
        ivNo.setVisibility(View.VISIBLE);
        ivYes.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.alert_title));
        tvMessage.setText(message);
        tvYes.setText("OK");
        tvNo.setText("Cancel");

        llYes.setOnClickListener(v -> runPlanReviewTask(errorDialog, selectedClients, v));
        llNo.setOnClickListener(v -> closeDialogNo(errorDialog, v));
        errorDialog.show();
    }


    /**
     * Runs the pending-review check for the client, which then opens the review popup or
     * ServicesActivity; the two integers become ClientReviewTask's siteId and
     * clientServiceGroupId.
     */
    @Override
    public void openServices(Client individual, int userID, int isworkflow) {
        new ClientReviewTask(individual, userID, isworkflow).execute();
    }

    /**
     * Decides whether a row may be ticked and shows the reason when not. A client passes the
     * service test if it has attendees, is not service-flagged, or its service summary is not
     * "0/0". When the facility's weight is 0 group sessions are refused for a row whose checkbox
     * is unticked at call time: a fresh session refuses if another row is already ticked, an open
     * session refuses outright. Last, an individual already active elsewhere is refused when the
     * facility level is 0.
     */
    @Override
    public boolean confirmCheck(Client client, View v) {
        GlobalData g = (GlobalData) getApplicationContext();
        Facility fInfo = g.getFacility();
        CheckBox cb_view = (CheckBox) v.getTag(R.string.checkboxid);

        if ((client.getAttendees() != null && !client.getAttendees().isEmpty()) || client.serviceFlag != 1 || !client.serviceSummary.equals("0/0")) {
            if (individualCount == 0) {
                if (fInfo.weight == 0) {
                    if (!cb_view.isChecked()) {
                        for (Client mClient : adapter.allRecords) {
                            if (mClient.selected) {
                                new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), "Group Session is not allowed for this program", "Ok");
                                return false;
                            }
                        }
                    }
                }
            } else {
                if (fInfo.weight == 0) {
                    if (!cb_view.isChecked()) {
                        new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), "Group Session is not allowed for this program", "Ok");
                        return false;
                    }
                }
            }
            // Direct-mode facilities block only for a DIRECT session (checkbox unticked) and look
            // at activeStatus; other facilities look at activeInSession whatever the session type.
            if (isDirectMode == 1) {
                if (!sessionCheckBox.isChecked()) {
                    if (client.activeStatus == 1) {
                        if (g.getFacility() != null && g.getFacility().level == 0) {
                            new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), "Individual already active in a Direct session", "Ok");
                            return false;
                        }
                    }
                }
            } else {
                if (client.activeInSession == 1) {
                    if (g.getFacility() != null && g.getFacility().level == 0) {
                        new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), "The selected individual is already active in another session", "Ok");
                        return false;
                    }
                }
            }
            return true;
        }
        // Reached when the service test above fails, e.g. a service-flagged client with no
        // attendees and summary "0/0".
        new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), "There are no services for this individual", "Ok");
        return false;
    }

    /**
     * Result for request code 1 with RESULT_OK clears the stored summary detail from the local
     * database; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            try {
                AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                db.clearSummaryDetail();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels a running reload before leaving; tasks started from onCreate are not kept in
     * loadTask and are left running.
     */
    public void onBackClick(View v) {
        if ((loadTask != null) && (loadTask.getStatus().equals(AsyncTask.Status.RUNNING))) {
            loadTask.cancel(true);
        }
        finish();
    }

    /**
     * Same handling as the back button in the layout.
     */
    @Override
    public void onBackPressed() {
        if ((loadTask != null) && (loadTask.getStatus().equals(AsyncTask.Status.RUNNING))) {
            loadTask.cancel(true);
        }
        finish();
    }

    /**
     * Clearing the text fires the search watcher with an empty query.
     */
    public void onCancelButton_Click(View v) {
        searchEditText.setText(null);
    }

    /**
     * Switches between the staff-sectioned list and a single flat, sorted list. The flat list is
     * built from a copy so individualList keeps its headers for switching back, and the search is
     * cleared so the new adapter starts with an empty query. With no list loaded the first branch
     * still flips the icon and flag, while the second flips only the icon.
     */
    public void onChangeViewClick(View v) {
        try {
            if (isAllView) {
                viewSelectorButton.setImageResource(R.drawable.ic_case_manager_split_individual);
                isAllView = false;
                if (individualList != null && individualList.size() > 0) {
                    ArrayList<Client> filteredIndividualList = prepareIndividualList(new ArrayList<>(individualList));
                    adapter = new CaseManagerAdapter(this, filteredIndividualList, isAdd, false, isResidential, clientServiceGroupId, gpsRequired, this);
                }
            } else {
                viewSelectorButton.setImageResource(R.drawable.ic_case_manager_all_individual);
                if (individualList != null && individualList.size() > 0) {
                    isAllView = true;
                    adapter = new CaseManagerAdapter(this, individualList, isAdd, true, isResidential, clientServiceGroupId, gpsRequired, this);
                }
            }
            if (individualList != null && individualList.size() > 0) {
                searchEditText.setText(null);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the screen from the launching intent and global data. A stale or missing user
     * session sends the user to the upload task and skips the rest; otherwise the views, the
     * session type and mode controls, the list and the search are prepared, the caseload is loaded
     * when needed, a VIEW audit entry is written and location permission is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_case_manager);
        GlobalData g = (GlobalData) getApplicationContext();
        try {
            UserSession lastSession = g.getSession();
            // A missing session, or one whose address field is not today's date, triggers the
            // upload task and returns before any view is bound.
            if ((lastSession == null) || (!lastSession.address.equals(new AppUtils().getTodaySlashDate()))) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String pgmNameText = g.getFacility().name;
            TextView pgmName = findViewById(R.id.casemanager_pgmNmeTextView);
            viewSelectorButton = findViewById(R.id.casemanagerBtnSelector);
            pgmName.setText(pgmNameText);
            // Phones get left-aligned program text; tablets keep the layout's gravity.
            if (!getResources().getBoolean(R.bool.isTablet)) pgmName.setGravity(Gravity.LEFT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sysUserId = g.getSession().sysUserId;
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), g.getUserInfo());
            searchEditText = findViewById(R.id.casemanager_search_editText);
            connectionButton = findViewById(R.id.imageButtonConnection);
            listView = findViewById(R.id.casemanager_listview);
            headTextView = findViewById(R.id.head_TextView);
            doneTextView = findViewById(R.id.textViewDone);
            sessionCheckBox = findViewById(R.id.sessionCheckBox);
            modeOfSupportSpinner = findViewById(R.id.service_spinner);
            // capacity 1 marks direct mode; it sets the checkbox visibility further down and the
            // rules in confirmCheck and the mode filter.
            isDirectMode = g.getFacility().capacity;

            individualCount = getIntent().getIntExtra("IndividualCount", 0);

            headTextView.setText("Individuals");

            // A SessionType extra presets the checkbox, any value other than DIRECT ticking it;
            // with individuals already in the session the type is locked, otherwise a direct-mode
            // facility enables the spinner.
            if (getIntent().getStringExtra("SessionType") != null) {
                sessionType = getIntent().getStringExtra("SessionType");
                sessionCheckBox.setChecked(!sessionType.equalsIgnoreCase("DIRECT"));
                if (individualCount > 0) {
                    sessionCheckBox.setEnabled(false);
                } else {
                    if (g.getFacility().capacity == 1) {
                        modeOfSupportSpinner.setEnabled(true);
                    }
                }
            }

            // maxHours 1 turns on the mode-of-support spinner and the matching check in
            // validateAndSave; otherwise the spinner row is hidden.
            if (g.getFacility().maxHours == 1) {
                findViewById(R.id.spinnerlayout).setVisibility(View.VISIBLE);
                final List<ModeOfSupportType> modes = new ArrayList<>();
                // Unticked: OTHER is always dropped, and BILLABLE NON-DIRECT too in direct-mode
                // facilities. Ticked: only OTHER and BILLABLE NON-DIRECT are kept.
                for (ModeOfSupportType mode : g.getReferential().supportModes) {
                    if (!sessionCheckBox.isChecked()) {
                        if ((isDirectMode == 1 && mode.getModeOfType().equalsIgnoreCase("BILLABLE NON-DIRECT")) || mode.getModeOfType().equalsIgnoreCase("OTHER")) {
                            continue;
                        }
                    } else {
                        if (!mode.getModeOfType().equalsIgnoreCase("OTHER") && !mode.getModeOfType().equalsIgnoreCase("BILLABLE NON-DIRECT")) {
                            continue;
                        }
                    }
                    modes.add(mode);
                }
                // Placeholder with type id -1 at index 0, which validateAndSave refuses by its
                // text.
                ModeOfSupportType newMode = new ModeOfSupportType();
                newMode.setModeOfType("Mode of Support");
                newMode.setTypeId(-1);
                modes.add(0, newMode);
                // Rebuilds the same list object on each toggle and resets the spinner to the
                // placeholder; here the ticked filter applies only in direct-mode facilities, so
                // elsewhere every mode is kept when ticked.
                sessionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        modes.clear();
                        for (ModeOfSupportType mode : g.getReferential().supportModes) {
                            if (!sessionCheckBox.isChecked()) {
                                if ((isDirectMode == 1 && mode.getModeOfType().equalsIgnoreCase("BILLABLE NON-DIRECT")) || mode.getModeOfType().equalsIgnoreCase("OTHER")) {
                                    continue;
                                }
                            } else {
                                if (isDirectMode == 1 && !mode.getModeOfType().equalsIgnoreCase("OTHER") && !mode.getModeOfType().equalsIgnoreCase("BILLABLE NON-DIRECT")) {
                                    continue;
                                }
                            }
                            modes.add(mode);
                        }
                        ModeOfSupportType newMode = new ModeOfSupportType();
                        newMode.setModeOfType("Mode of Support");
                        newMode.setTypeId(-1);
                        modes.add(0, newMode);
                        modeOfSupportSpinner.setEnabled(true);
                        modeOfSupportSpinner.setSelection(0);

                    }
                });
                // The adapter holds the same modes list that the checkbox listener rebuilds.
                modeOfSupportSpinner.setAdapter(new ModeOfSupportSpinnerAdapter(modes, this));
                modeOfSupportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ModeOfSupportType selectedMode = (ModeOfSupportType) parent.getSelectedItem();
                        modeOfSupport = selectedMode.getModeOfType();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        ModeOfSupportType selectedMode = (ModeOfSupportType) parent.getSelectedItem();
                        modeOfSupport = selectedMode.getModeOfType();
                    }
                });
                // When joining a session that already has individuals, the spinner is set to that
                // session's mode and locked; the loop keeps the last match, and a mode not in the
                // list hides the spinner row instead.
                if ((getIntent().getStringExtra("ModeOfSupport") != null) && (!getIntent().getStringExtra("ModeOfSupport").equalsIgnoreCase(""))) {
                    if (individualCount > 0) {
                        modeOfSupport = getIntent().getStringExtra("ModeOfSupport");
                        int count = modeOfSupportSpinner.getAdapter().getCount();
                        int position = -1;
                        for (int i = 0; i < count; i++) {
                            String modeName = ((ModeOfSupportType) modeOfSupportSpinner.getAdapter().getItem(i)).getModeOfType();
                            if (modeName.equalsIgnoreCase(modeOfSupport)) {
                                position = i;
                            }
                        }
                        if (position != -1) {
                            modeOfSupportSpinner.setSelection(position);
                            modeOfSupportSpinner.setEnabled(false);
                        } else {
                            findViewById(R.id.spinnerlayout).setVisibility(View.GONE);
                        }
                    }
                }

            } else {
                findViewById(R.id.spinnerlayout).setVisibility(View.GONE);
            }
            try {
                String city = g.getFacility().city;
                gpsRequired = g.getFacility().x;
                gpsMode = g.getFacility().mode;
                // Only these two city values mark the facility as residential, which the adapters
                // and the site picker receive.
                if (city.equals("RESIDENTIAL ICF") || city.equals("RESIDENTIAL SUPERVISED")) {
                    isResidential = true;
                }
                consumerList = getIntent().getParcelableArrayListExtra("lstConsumer");
                isAdd = getIntent().getBooleanExtra("IsAdd", false);
                // Done starts disabled with the same colour updateSelectionState uses for the
                // disabled state, and is hidden entirely outside add mode.
                doneTextView.setTextColor(Color.parseColor("#AAA8A8"));
                doneTextView.setEnabled(false);
                if (!isAdd) {
                    doneTextView.setVisibility(View.GONE);
                }
                // Individuals passed in the intent are shown at once without a server call.
                if (consumerList != null && consumerList.size() > 0) {
                    individualList = groupIndividualsByName(consumerList);
                    adapter = new CaseManagerAdapter(this, individualList, isAdd, true, isResidential, clientServiceGroupId, gpsRequired, this);
                    listView.setAdapter(adapter);
                }
                searchWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (adapter != null) {
                            // Queries are trimmed and upper-cased before filtering, so "  ann "
                            // becomes "ANN".
                            adapter.getFilter().filter(s.toString().trim().toUpperCase(Locale.US));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                searchEditText.addTextChangedListener(searchWatcher);
                // Zero means a new session will be created; a positive id means individuals are
                // added to that session and the list is reloaded for it.
                clientServiceGroupId = getIntent().getIntExtra("ClientServiceGroupID", 0);

                if (clientServiceGroupId > 0) {
                    new CaseloadLoadTask().execute(clientServiceGroupId);
                }
                // In add mode with no session and no passed-in individuals, the caseload is loaded
                // with episode 0.
                if ((clientServiceGroupId == 0) && (isAdd) && (consumerList == null)) {
                    new CaseloadLoadTask().execute(clientServiceGroupId);
                }
                if (isDirectMode == 1) {
                    sessionCheckBox.setVisibility(View.VISIBLE);
                } else {
                    sessionCheckBox.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
            // Records that the individuals list screen was viewed, with the employee and facility
            // code.
            AuditLogCommonModel logModel = new AuditLogTask().buildModel(g.getUserInfo().employeeId, g.getFacility().code, 0, 0, 0, g.getUserInfo().auditUserId, "VIEW", "ROSTER", "FACILITY", "SD Individuals list Screen");
            AuditLogTask auditLogTask = new AuditLogTask(this, new AppDatabaseHelper(getApplicationContext(), 74), logModel);
            auditLogTask.execute();
            // The permission answer is handled in onRequestPermissionsResult.
            checkLocationPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDoneClick(View v) {
        validateAndSave();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing home screen in the task
     * instead of stacking a new one.
     */
    public void onHomeClick(View v) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a connection; the row's tag is cast to Integer and sent as rank together with the
     * facility code and name and score 0, keyed by PriorityTier's simple class name.
     */
    public void onIndividual_Info_Click(View v) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                GlobalData g = (GlobalData) getApplicationContext();
                PriorityTier facility = new PriorityTier();
                facility.code = g.getFacility().code;
                facility.name = g.getFacility().name;
                facility.rank = (Integer) v.getTag();
                facility.score = 0;
                startActivity(new Intent(getApplicationContext(), IndividualInfoActivity.class).putExtra(PriorityTier.class.getSimpleName(), facility));
            } else
                new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the listener so connection changes are no longer delivered while the screen is in
     * the background; onStart attaches a new receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) updateReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When location is refused and Android will no longer show its own rationale, as after the
     * user chose not to be asked again, a dialog explains the denial. grantResults[0] is the
     * fine-location entry because the request listed it first; an empty result throws and is
     * caught.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionChecker.locationRequestCode) {
            try {
                boolean locationAccepted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (!locationAccepted) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        new AppUtils().showPermissionDeniedDialog("Location", this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Coming back repeats the session date check and, outside add mode, reloads the caseload with
     * episode 0 so the list reflects current server data; this reload is the one kept in loadTask.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            GlobalData g = (GlobalData) getApplicationContext();
            UserSession lastSession = g.getSession();
            if ((lastSession == null) || (!lastSession.address.equals(new AppUtils().getTodaySlashDate()))) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!isAdd) {
                loadTask = new CaseloadLoadTask();
                loadTask.execute(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new receiver is created on each start and the connection icon is set from the current
     * network state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? (R.drawable.ic_wifi_new) : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the search and hides the keyboard so the list is unfiltered when the user returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            searchEditText.setText(null);
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row tap outside add mode opens services for the individual. The not-started, no-services and
     * signed-out messages apply only when the individual has no site entries; with sites, the
     * picker and the per-site checks in onFacilityItemClick take over. Without sites, services
     * open using the individual's own siteId and serviceGroupId, through the TaldaZa list for SOAP
     * facilities or through ClientReviewTask when pendingReviewCheck is 1.
     */
    public void onSubList_Row(View v) {
        try {
            Client individual = (Client) v.getTag();
            if (!isAdd) {
                if (individual.startStatus.equals("NA")) {
                    List<Order2> eList = individual.sites;
                    if (eList == null || eList.size() == 0) {
                        new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please start individual before entering services", "Ok");
                        return;
                    }
                }
                if (individual.serviceSummary.equals("0/0")) {
                    List<Order2> eList = individual.sites;
                    if (eList == null || eList.size() == 0) {
                        new AppUtils().showOkDialog(this, getString(R.string.alert_title), "There are no services for this individual", "Ok");
                        return;
                    }
                }

                if (individual.signedOut > 0) {
                    List<Order2> eList = individual.sites;
                    if (eList == null || eList.size() == 0) {
                        String dt = individual.signedOutFrom;
                        new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Invalid action." + "The selected individual has already signed out from " + dt + "." + "Please depart him from there to proceed.", "Ok");
                        return;
                    }
                }

                List<Order2> eList = individual.sites;
                if (eList != null && eList.size() > 0) {
                    showFacilityPicker(individual);
                } else {
                    Intent serviceIntent;
                    Facility facilityObj = ((GlobalData) getApplicationContext()).getFacility();
                    if (facilityObj != null && facilityObj.phone.equals(GlobalData.SOAP_TYPE)) {
                        CallSession clientServiceGroup = new CallSession();
                        clientServiceGroup.setSessionId(individual.serviceGroupId);
                        clientServiceGroup.setClinicId(individual.therapyId);
                        clientServiceGroup.setPatientId(individual.siteId);
                        Visit3 individualData = new Visit3();
                        individualData.clientId = individual.clientId;
                        individualData.clientName = individual.clientName;
                        individualData.therapyId = individual.therapyId;
                        individualData.siteId = individual.siteId;

                        serviceIntent = new Intent(this, TaldaZaServiceListActivity.class);
                        serviceIntent.putExtra("CLIENTSERVICE_GROUP", clientServiceGroup);
                        serviceIntent.putExtra("CASELOAD_DETAILS", individualData);

                        startActivity(serviceIntent);
                    } else {
                        int checkStatus = ((GlobalData) getApplicationContext()).getUserInfo().pendingReviewCheck;
                        if (checkStatus == 1) {
                            new ClientReviewTask(individual, individual.siteId, individual.serviceGroupId).execute();
                        } else {
                            serviceIntent = new Intent(getApplicationContext(), ServicesActivity.class);
                            serviceIntent.putExtra("ClientID", individual.clientId);
                            serviceIntent.putExtra("ClientName", individual.clientName);
                            serviceIntent.putExtra("TherapyID", individual.therapyId);
                            serviceIntent.putExtra("SiteID", individual.siteId);
                            serviceIntent.putExtra("IsOnline", true);
                            serviceIntent.putExtra("GPSRequired", gpsRequired);
                            serviceIntent.putExtra("ClientServiceGroupID", individual.serviceGroupId);
                            startActivity(serviceIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true enables Done with the active colour, false disables it with the colour set in onCreate.
     */
    @Override
    public void updateSelectionState(Boolean _action) {
        if (_action) {
            doneTextView.setTextColor(Color.parseColor("#007AFF"));
            doneTextView.setEnabled(true);
        } else {
            doneTextView.setTextColor(Color.parseColor("#AAA8A8"));
            doneTextView.setEnabled(false);
        }
    }

    /**
     * The passed flag is not used; the icon reflects a fresh network check.
     */
    @Override
    public void onConnectionChanged(Boolean _action) {
        if (connectionButton != null) {
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? (R.drawable.ic_wifi_new) : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * A row removed from the group-billing dialog is unticked in the main list, so Yes there
     * leaves it out. When the callback reports deletePosition 0, the remaining ticked individuals
     * go to the create or add task at once; with none left nothing runs.
     */
    @Override
    public void onIndividualRemoved(Client client, int deletePosition) {
        ArrayList<Client> records = adapter.allRecords;
        int index = records.indexOf(client);
        records.get(index).selected = false;
        adapter.updateRecords(records);
        if (deletePosition == 0) {
            ArrayList<Client> selectedpick = new ArrayList<Client>();
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).selected) {
                    selectedpick.add(records.get(i));
                }
            }
            if (selectedpick.size() > 0) {
                if (clientServiceGroupId == 0) {
                    new SessionCreateTask(selectedpick, false, false).execute();
                } else {
                    new SessionAddTask(selectedpick, false, false).execute();
                }
            }
        }
    }

    /**
     * Routes a session once its data is ready: OFFLINE_TYPE runs the offline sync and
     * SOAP_NOTE_TYPE the SOAP data task, both with false as last argument where the save flows
     * pass true; any other action opens SessionActivity with the session, mode of support and
     * creation flag, and closes this screen.
     */
    @Override
    public void onIndividualAction(CallSession clientService, String currentAction) {
        if (currentAction != null && !currentAction.isEmpty() && currentAction.equals(GlobalData.OFFLINE_TYPE)) {
            new OfflineDataSyncTask(this, this, clientService, false).execute(clientService.sessionId);
        } else if (currentAction != null && !currentAction.isEmpty() && currentAction.equals(GlobalData.SOAP_NOTE_TYPE)) {
            String paramXml = buildSoapXml(clientService);
            new SoapOfflineDataTask(this, this, clientService, false).execute(paramXml, String.valueOf(clientService.sessionId));
        } else {
            startActivity(new Intent(getApplicationContext(), SessionActivity.class).putExtra("mClientservice", clientService).putExtra("SelectedMode", modeOfSupport).putExtra("isFromIndividualScreen", true).putExtra("FromSessionCreation", fromSessionCreation).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    /**
     * Rows for the budget dialogs: a 1-based number, the label and the getHeight() value formatted
     * by formatDuration, with the divider hidden under the last row. getItem returns the position,
     * not the BoxSize.
     */
    private class BudgetRowAdapter extends BaseAdapter {
        private final ArrayList<BoxSize> items;
        private final LayoutInflater inflater;

        BudgetRowAdapter(ArrayList<BoxSize> items) {
            this.items = items;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            View view;
            final BoxSize record = items.get(position);

            // Standard holder pattern: a new row is inflated only when there is no recycled view,
            // and the holder stored in its tag saves later lookups.
            if (convertView == null) {
                holder = new RowHolder();
                view = inflater.inflate(R.layout.sd_budget_list_row, parent, false);
                holder.sequenceNumberView = view.findViewById(R.id.sl_no);
                holder.clientNameView = view.findViewById(R.id.client_name);
                holder.spendHoursView = view.findViewById(R.id.spend_hours);
                holder.dividerView = view.findViewById(R.id.view_divider);
                view.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
                view = convertView;
            }
            if (record != null) {
                holder.sequenceNumberView.setText(String.valueOf(position + 1));
                holder.clientNameView.setText(record.getLabel());
                holder.spendHoursView.setText(formatDuration(record.getHeight()));

                if (position == items.size() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

        class RowHolder {
            TextView sequenceNumberView;
            TextView clientNameView;
            TextView spendHoursView;
            View dividerView;
        }
    }

    /**
     * Adds individuals to the open session in up to three steps chosen by the flags: session
     * validation, run only when skipSessionCheck is false and ending the pass; the unit-hours
     * check unless skipUnitHoursCheck; then the save. Results stay in fields for onPostExecute,
     * which shows them or starts the data load for the session from the mClientservice extra.
     */
    private class SessionAddTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        String errorMsg;
        List<Client> individuals;
        CallSession clientService = null;
        SessionSaveReturn validationResult, sessionResult;
        AuthoriseValidation unitHoursValidation;

        private final boolean skipSessionCheck;
        private final boolean skipUnitHoursCheck;

        SessionAddTask(List<Client> selectedClients, boolean skipSessionCheck, boolean skipUnitHoursCheck) {
            this.individuals = selectedClients;
            this.skipSessionCheck = skipSessionCheck;
            this.skipUnitHoursCheck = skipUnitHoursCheck;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMsg = null;
            sessionResult = null;
            progressDialog = ProgressDialog.show(CaseManagerActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> inputParamMap = new LinkedHashMap<>();
            // An empty selection returns before any server call.
            if (individuals != null && individuals.size() == 0) {
                return null;
            }
            if (!skipSessionCheck) {
                String paramXml = buildSessionXml(individuals);
                inputParamMap.put("pXML", paramXml);
                try {
                    validationResult = responseParser.parseSessionSave("get_SCL_SessionValidation_Mobile", inputParamMap);
                    // Each matching condition returns so onPostExecute can hand the result on; the
                    // conditions mirror those tried in handleSessionSaveResult.
                    if (validationResult != null && validationResult.getReturnStatus().equalsIgnoreCase("FAIL") && validationResult.getErrorMsg() != null && !validationResult.getErrorMsg().equalsIgnoreCase("")) {
                        return null;
                    } else if (validationResult != null && validationResult.getSessionCountList() != null && (validationResult.getSessionCountList().getIndividualSessionRatioStatus() == 1)) {
                        return null;
                    } else if (validationResult != null && validationResult.getOverWeekendValidation().getOverWeekendReturnStatus() != null && validationResult.getOverWeekendValidation().getOverWeekendReturnStatus().equalsIgnoreCase("SUCCESS") && validationResult.getOverWeekendValidation().getOverWeekendActionStatus() != null && !validationResult.getOverWeekendValidation().getOverWeekendActionStatus().equalsIgnoreCase("NA") && validationResult.getOverWeekendValidation().getOverWeekendIndividualList() != null && !validationResult.getOverWeekendValidation().getOverWeekendIndividualList().isEmpty()) {
                        return null;
                    } else if (validationResult != null && validationResult.getMonthlySummaryReturnStatus() != null && validationResult.getMonthlySummaryReturnStatus().equalsIgnoreCase("SUCCESS") && validationResult.getMonthlySummaryrequirdCompletiondaysFlag() != null && !validationResult.getMonthlySummaryrequirdCompletiondaysFlag().equalsIgnoreCase("NA") && validationResult.getMonthlySummaryNotCompletedClientList() != null && !validationResult.getMonthlySummaryNotCompletedClientList().isEmpty()) {
                        return null;
                    } else if (validationResult != null && validationResult.getReturnStatus().equalsIgnoreCase("SUCCESS") && validationResult.getSessionIndividualList() != null && !validationResult.getSessionIndividualList().isEmpty()) {
                        return null;
                    }

                } catch (Exception e) {
                    errorMsg = e.getMessage();
                    e.printStackTrace();
                    return null;
                }
                // This pass only validates: onPostExecute hands the result to handleSessionSaveResult, which starts the saving pass.
                return null;
            }
            if (!skipUnitHoursCheck) {
                String paramXml = buildAuthorizedHoursXml(individuals);
                inputParamMap.put("pXML", paramXml);
                try {
                    unitHoursValidation = responseParser.parseAuthoriseValidation("get_SCL_SessionUnitHoursValidation_Mobile", inputParamMap);
                    // With isProceed 2 the findings are passed over and the save goes ahead; 0 and
                    // 1 stop here for showAuthoriseDialog.
                    if (unitHoursValidation != null && unitHoursValidation.getReturnStatus().equalsIgnoreCase("SUCCESS") && unitHoursValidation.getIsProceed() != 2 && unitHoursValidation.getSessionIndividualList() != null && !unitHoursValidation.getSessionIndividualList().isEmpty()) {
                        return null;
                    } else if (unitHoursValidation != null && unitHoursValidation.getReturnStatus().equalsIgnoreCase("FAIL") && unitHoursValidation.getIsProceed() != 2) {
                        return null;
                    }
                } catch (Exception e) {
                    errorMsg = e.getMessage();
                    e.printStackTrace();
                    return null;
                }
            }

            ResponseParser sessionResponse = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> sessionParams = new LinkedHashMap<>();
            // The session object from the launching intent is used afterwards to choose the data
            // loader; the save itself uses clientServiceGroupId.
            clientService = getIntent().getParcelableExtra("mClientservice");
            sessionParams.put("pXML", buildSessionSaveXml(individuals, clientServiceGroupId));

            try {
                sessionResult = sessionResponse.getSessionSaveReturn("sav_SCL_ClientServiceGroup_ClientSiteTherapy", sessionParams);
            } catch (Exception e) {
                errorMsg = e.getMessage();
                return null;
            }
            // Only the exact text Success counts as saved; anything else becomes an error message
            // with the service name and the server description, or a default text when the server
            // sent none.
            if (!sessionResult.getReturnStatus().equals("Success")) {
                String exceptionError = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_SCL_ClientServiceGroup_ClientSiteTherapy<br><b>Description :</b>" + ((sessionResult.getErrorMsg() == null) || (sessionResult.getErrorMsg().equals("")) ? "Error occurred in adding individuals" : (sessionResult.getErrorMsg()));
                errorMsg = exceptionError;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            GlobalData g = (GlobalData) getApplicationContext();
            if (errorMsg != null) {
                new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
            } else {
                // skipSessionCheck true is the second pass: unit-hours findings go to
                // showAuthoriseDialog, forced when isProceed is 0, a FAIL with a message is shown,
                // and otherwise the session's remark picks the loader that fetches its data.
                if (skipSessionCheck) {
                    if (unitHoursValidation != null && unitHoursValidation.getReturnStatus().equalsIgnoreCase("SUCCESS") && unitHoursValidation.getIsProceed() != 2 && unitHoursValidation.getSessionIndividualList() != null && !unitHoursValidation.getSessionIndividualList().isEmpty()) {
                        if (unitHoursValidation.getIsProceed() == 0) {
                            showAuthoriseDialog(unitHoursValidation.getSessionIndividualList(), unitHoursValidation.getErrorMsg(), true, "ADD_INDIVIDUAL", individuals);
                        } else if (unitHoursValidation.getIsProceed() == 1) {
                            showAuthoriseDialog(unitHoursValidation.getSessionIndividualList(), unitHoursValidation.getErrorMsg(), false, "ADD_INDIVIDUAL", individuals);
                        }
                    } else if (unitHoursValidation != null && unitHoursValidation.getReturnStatus().equalsIgnoreCase("FAIL") && unitHoursValidation.getErrorMsg() != null && !unitHoursValidation.getErrorMsg().equalsIgnoreCase("")) {
                        new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), unitHoursValidation.getErrorMsg(), "Ok");
                    } else {
                        try {
                            // The chosen mode is copied into the session before it is handed to
                            // the loader.
                            clientService.sessionType = modeOfSupport;
                            if (clientService.remark.equals(GlobalData.RELATED_SERVICE_TYPE)) {
                                String relatedServiceParam = buildRelatedServiceXml(clientService);
                                ChildReferentialLoader childReferentialLoader = new ChildReferentialLoader(CaseManagerActivity.this, clientService.sessionId, CaseManagerActivity.this, clientService, true);
                                childReferentialLoader.execute(relatedServiceParam);
                            } else if (clientService.remark.equals(GlobalData.TORVANIX_TYPE)) {
                                String torvanixParam = buildTorvanixXml(clientService);
                                TorvanixLoadTask torvanixLoadTask = new TorvanixLoadTask(CaseManagerActivity.this, CaseManagerActivity.this, clientService, true);
                                torvanixLoadTask.execute(torvanixParam);
                            } else if (clientService.remark.equals(GlobalData.SOAP_TYPE)) {
                                String soapxml = buildSoapXml(clientService);
                                SoapOfflineDataTask soapOfflineDataTask = new SoapOfflineDataTask(CaseManagerActivity.this, CaseManagerActivity.this, clientService, true);
                                soapOfflineDataTask.execute(soapxml, String.valueOf(clientService.sessionId));
                            } else {
                                OfflineDataSyncTask surveyloadtask = new OfflineDataSyncTask(CaseManagerActivity.this, CaseManagerActivity.this, clientService, true);
                                surveyloadtask.execute(clientService.sessionId);
                            }
                        } catch (Exception e) {
                            errorMsg = e.getMessage();
                        }
                    }
                } else {
                    // First pass: a FAIL with a message is shown, anything else goes to
                    // handleSessionSaveResult as ADD_INDIVIDUAL.
                    if ((validationResult != null) && (validationResult.getReturnStatus() != null) && (validationResult.getReturnStatus().equalsIgnoreCase("FAIL")) && (validationResult.getErrorMsg() != null) && (!validationResult.getErrorMsg().equalsIgnoreCase(""))) {
                        new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), validationResult.getErrorMsg(), "Ok");
                    } else {
                        handleSessionSaveResult(validationResult, individuals, "ADD_INDIVIDUAL", false, false, false);
                    }
                }
            }
        }

    }

    /**
     * Asks the server for budget thresholds and overspend for the selected clients. Threshold rows
     * are looked at before overspend rows; in each, a first-row proceed flag of 1 offers to
     * continue and any other value shows the stop dialog. With neither list the group-billing
     * decision picks the next step.
     */
    private class BudgetCheckTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        String errorMsg;
        String clientIds = "";
        List<Client> individuals;
        GroupLists2 budgetResult = null;

        BudgetCheckTask(List<Client> selectedClients) {
            this.individuals = selectedClients;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMsg = null;
            // Ids are joined on the UI thread before the background call.
            clientIds = joinClientIds(individuals);
            progressDialog = ProgressDialog.show(CaseManagerActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> inputParamMap = new LinkedHashMap<>();
            String paramXml;
            GlobalData g = (GlobalData) getApplicationContext();
            try {
                paramXml = "<BudgetOverinputList>" + "<BudgetOverInput>" + "<ClientIDs>" + clientIds + "</ClientIDs>" + "<EmployeeID>" + g.getUserInfo().userId + " </EmployeeID>" + "<TherapyID>" + g.getFacility().code + "</TherapyID>" + "<ClientServiceGroupID>" + g.getUserInfo().userId + "</ClientServiceGroupID>" + "<moduleName>SD</moduleName>" + "</BudgetOverInput>" + "</BudgetOverinputList>";
                inputParamMap.put("pXML", paramXml);
                budgetResult = responseParser.getBudgetThresholds("get_SDS_BudgetSpentValidation_Mobile", inputParamMap);

            } catch (Exception e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (errorMsg != null) {
                new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
            } else {
                // Threshold dialogs come first; proceedAfterBudgetCheck then looks at overspend,
                // so a result with both lists shows both in turn.
                if ((budgetResult != null && budgetResult.getThresholdList() != null && budgetResult.getThresholdList().size() > 0)) {
                    if (budgetResult.getThresholdList().get(0).getProceedFlag() == 1) {
                        showBudgetMetDialog(budgetResult, individuals);
                    } else {
                        showBudgetStopDialog(budgetResult.getThresholdList(), "Budget Threshold Met");
                    }
                } else if ((budgetResult != null && budgetResult.getOverspendList() != null && budgetResult.getOverspendList().size() > 0)) {
                    if (budgetResult.getOverspendList().get(0).getProceedFlag() == 1) {
                        showBudgetThresholdDialog(budgetResult, individuals);
                    } else {
                        showBudgetStopDialog(budgetResult.getOverspendList(), "Budget Overspend");
                    }
                } else {
                    // Same group-billing decision as in proceedAfterThreshold.
                    if (clientServiceGroupId == 0) {
                        ArrayList<Client> selectedpick = new ArrayList<Client>();
                        for (int i = 0; i < individuals.size(); i++) {
                            if (individuals.get(i).sessionStatus == 0) {
                                selectedpick.add(individuals.get(i));
                            }
                        }
                        if (selectedpick.isEmpty() || ((individuals.size() == selectedpick.size()) && selectedpick.size() == 1)) {
                            new SessionCreateTask(individuals, false, false).execute();
                        } else {
                            showGroupBillingDialog(selectedpick);
                        }
                    } else {
                        if (individuals.size() > 0) {
                            ArrayList<Client> selectedpick = new ArrayList<Client>();
                            for (int i = 0; i < individuals.size(); i++) {
                                if (individuals.get(i).sessionStatus == 0) {
                                    selectedpick.add(individuals.get(i));
                                }
                            }
                            if (selectedpick.isEmpty() || (individualCount == 0 && (individuals.size() == selectedpick.size()) && selectedpick.size() == 1)) {
                                new SessionAddTask(individuals, false, false).execute();
                            } else {
                                showGroupBillingDialog(selectedpick);
                            }
                        } else {
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches pending plan reviews for the selected clients. When both goals and plans come back,
     * the review dialog is shown if the device is online; otherwise the flow goes to
     * BudgetCheckTask when the facility's y field is 1, or to the group-billing decision.
     */
    private class PlanReviewTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        String errorMsg;
        String clientIds = "";
        List<Client> individuals;
        ServiceBundle2 planReviewResult = null;

        PlanReviewTask(List<Client> selectedClients) {
            this.individuals = selectedClients;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMsg = null;
            clientIds = joinClientIds(individuals);
            progressDialog = ProgressDialog.show(CaseManagerActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> inputParamMap = new LinkedHashMap<>();
            String paramXml;
            GlobalData g = (GlobalData) getApplicationContext();
            try {
                paramXml = "<PlanReviewInputList>" + "<PlanReviewInput>" + "<UserID>" + g.getUserInfo().userId + "</UserID>" + "<ClientList>" + clientIds + "</ClientList>" + "<TherapyID>" + g.getFacility().code + "</TherapyID>" + "</PlanReviewInput>" + "</PlanReviewInputList>";
                inputParamMap.put("pXML", paramXml);
                planReviewResult = responseParser.getReviewPlans("get_StaffDashBoardPendingReview_Mobile", inputParamMap);
            } catch (Exception e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (errorMsg != null) {
                new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
            } else {
                if ((planReviewResult != null && planReviewResult.getGoals() != null && planReviewResult.getGoals().size() > 0) && (planReviewResult.getPlans() != null && planReviewResult.getPlans().size() > 0)) {
                    // Offline with reviews pending, the flow stops with a no-internet message.
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        showStaffDashboardDialog(planReviewResult, individuals, clientIds);
                    } else {
                        new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                    }
                } else {
                    int electronicCmt = ((GlobalData) getApplicationContext()).getFacility().y;
                    if (electronicCmt == 1) {
                        new BudgetCheckTask(individuals).execute();
                    } else {
                        if (clientServiceGroupId == 0) {
                            ArrayList<Client> selectedpick = new ArrayList<Client>();
                            for (int i = 0; i < individuals.size(); i++) {
                                if (individuals.get(i).sessionStatus == 0) {
                                    selectedpick.add(individuals.get(i));
                                }
                            }
                            if (selectedpick.isEmpty() || ((individuals.size() == selectedpick.size()) && selectedpick.size() == 1)) {
                                new SessionCreateTask(individuals, false, false).execute();
                            } else {
                                showGroupBillingDialog(selectedpick);
                            }
                        } else {
                            if (individuals.size() > 0) {
                                ArrayList<Client> selectedpick = new ArrayList<Client>();
                                for (int i = 0; i < individuals.size(); i++) {
                                    if (individuals.get(i).sessionStatus == 0) {
                                        selectedpick.add(individuals.get(i));
                                    }
                                }
                                if (selectedpick.isEmpty() || (individualCount == 0 && (individuals.size() == selectedpick.size()) && selectedpick.size() == 1)) {
                                    new SessionAddTask(individuals, false, false).execute();
                                } else {
                                    showGroupBillingDialog(selectedpick);
                                }
                            } else {
                                finish();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same passes as SessionAddTask, but the save step first creates the group and then adds the
     * individuals under the id it returns.
     */
    private class SessionCreateTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        String errorMsg;
        List<Client> individuals;
        CallSession clientService = null;
        AuthoriseValidation authoriseValidation;
        private final boolean skipSessionCheck;
        private final boolean skipUnitHoursCheck;
        SessionSaveReturn validationResult, sessionResult;
        private boolean skipWarnings = false;

        SessionCreateTask(List<Client> selectedClients, boolean skipSessionCheck, boolean skipUnitHoursCheck) {
            this.individuals = selectedClients;
            this.skipSessionCheck = skipSessionCheck;
            this.skipUnitHoursCheck = skipUnitHoursCheck;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMsg = null;
            progressDialog = ProgressDialog.show(CaseManagerActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> inputParamMap = new LinkedHashMap<>();
            if (individuals != null && individuals.size() == 0) {
                return null;
            }
            if (!skipSessionCheck) {
                String paramXml = buildSessionXml(individuals);
                inputParamMap.put("pXML", paramXml);
                try {
                    validationResult = responseParser.parseSessionSave("get_SCL_SessionValidation_Mobile", inputParamMap);
                    if (validationResult != null && validationResult.getReturnStatus().equalsIgnoreCase("FAIL") && validationResult.getErrorMsg() != null && !validationResult.getErrorMsg().equalsIgnoreCase("")) {
                        return null;
                    } else if (validationResult != null && validationResult.getSessionCountList() != null && (validationResult.getSessionCountList().getIndividualSessionRatioStatus() == 1)) {
                        return null;
                    } else if (validationResult != null && validationResult.getOverWeekendValidation().getOverWeekendReturnStatus() != null && validationResult.getOverWeekendValidation().getOverWeekendReturnStatus().equalsIgnoreCase("SUCCESS") && validationResult.getOverWeekendValidation().getOverWeekendActionStatus() != null && !validationResult.getOverWeekendValidation().getOverWeekendActionStatus().equalsIgnoreCase("NA") && validationResult.getOverWeekendValidation().getOverWeekendIndividualList() != null && !validationResult.getOverWeekendValidation().getOverWeekendIndividualList().isEmpty()) {
                        return null;
                    } else if (validationResult != null && validationResult.getMonthlySummaryReturnStatus() != null && validationResult.getMonthlySummaryReturnStatus().equalsIgnoreCase("SUCCESS") && validationResult.getMonthlySummaryrequirdCompletiondaysFlag() != null && !validationResult.getMonthlySummaryrequirdCompletiondaysFlag().equalsIgnoreCase("NA") && validationResult.getMonthlySummaryNotCompletedClientList() != null && !validationResult.getMonthlySummaryNotCompletedClientList().isEmpty()) {
                        return null;
                    } else if (validationResult != null && validationResult.getReturnStatus().equalsIgnoreCase("SUCCESS") && validationResult.getSessionIndividualList() != null && !validationResult.getSessionIndividualList().isEmpty()) {
                        return null;
                    }
                } catch (Exception e) {
                    errorMsg = e.getMessage();
                    e.printStackTrace();
                    return null;
                }
                // This pass only validates: onPostExecute hands the result to handleSessionSaveResult, which starts the saving pass.
                return null;
            }
            if (!skipUnitHoursCheck) {
                String paramXml = buildAuthorizedHoursXml(individuals);
                inputParamMap.put("pXML", paramXml);
                try {
                    authoriseValidation = responseParser.parseAuthoriseValidation("get_SCL_SessionUnitHoursValidation_Mobile", inputParamMap);
                    if (authoriseValidation != null && authoriseValidation.getReturnStatus().equalsIgnoreCase("SUCCESS") && authoriseValidation.getIsProceed() != 2 && authoriseValidation.getSessionIndividualList() != null && !authoriseValidation.getSessionIndividualList().isEmpty()) {
                        return null;
                    } else if (authoriseValidation != null && authoriseValidation.getReturnStatus().equalsIgnoreCase("FAIL") && authoriseValidation.getIsProceed() != 2) {
                        return null;
                    }
                } catch (Exception e) {
                    errorMsg = e.getMessage();
                    e.printStackTrace();
                    return null;
                }
            }
            ResponseParser sessionResponse = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> sessionParams = new LinkedHashMap<>();
            // The group save returns the new session; its sessionId then fills the group id in
            // every node of the individuals save.
            String paramXml = buildClientServiceGroupXml();
            sessionParams.put("pXML", paramXml);
            try {
                clientService = sessionResponse.parseClientServiceGroup("sav_scl_ServiceEntry_ClientServiceGroup_Mobile", sessionParams, false);
            } catch (Exception e) {
                errorMsg = e.getMessage();
                return null;
            }
            if (clientService != null) {
                if (individuals != null && individuals.size() == 0) {
                    return null;
                }
                paramXml = buildSessionSaveXml(individuals, clientService.sessionId);
                LinkedHashMap<String, String> sessionSaveParam = new LinkedHashMap<>();
                sessionSaveParam.put("pXML", paramXml);
                try {
                    sessionResult = sessionResponse.getSessionSaveReturn2("sav_SCL_ClientServiceGroup_ClientSiteTherapy", sessionSaveParam);
                } catch (Exception e) {
                    // The group already exists on the server, so this message differs from a
                    // failed creation. onPostExecute shows it and stops the flow.
                    errorMsg = "Session created but not able to add individuals";
                    return null;
                }
                if (sessionResult == null || !sessionResult.getReturnStatus().equals("Success")) {
                    errorMsg = "Session created but not able to add individuals";
                    return null;
                }
            } else {
                // No session returned: reported as a creation error and nothing is added.
                errorMsg = getString(R.string.sessioncreationErrorMgs);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                GlobalData g = (GlobalData) getApplicationContext();
                // Any error is shown and stops the flow, including a failed add after creation.
                if (errorMsg != null) {
                    new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
                    return;
                }
                // Second pass: unit-hours findings go to showAuthoriseDialog, a FAIL with a
                // message is shown, and otherwise the new session's remark picks the loader, as in
                // SessionAddTask.
                if (skipSessionCheck) {
                    if (authoriseValidation != null && authoriseValidation.getReturnStatus().equalsIgnoreCase("SUCCESS") && authoriseValidation.getIsProceed() != 2 && authoriseValidation.getSessionIndividualList() != null && !authoriseValidation.getSessionIndividualList().isEmpty()) {
                        if (authoriseValidation.getIsProceed() == 0) {
                            showAuthoriseDialog(authoriseValidation.getSessionIndividualList(), authoriseValidation.getErrorMsg(), true, "CREATE_SESSION", individuals);
                        } else if (authoriseValidation.getIsProceed() == 1) {
                            showAuthoriseDialog(authoriseValidation.getSessionIndividualList(), authoriseValidation.getErrorMsg(), false, "CREATE_SESSION", individuals);
                        }
                    } else if (authoriseValidation != null && authoriseValidation.getReturnStatus().equalsIgnoreCase("FAIL") && authoriseValidation.getErrorMsg() != null && !authoriseValidation.getErrorMsg().equalsIgnoreCase("")) {
                        new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), authoriseValidation.getErrorMsg(), "Ok");
                    } else {
                        fromSessionCreation = true;
                        if (clientService.remark.equals(GlobalData.RELATED_SERVICE_TYPE)) {
                            String relatedServiceParam = buildRelatedServiceXml(clientService);
                            ChildReferentialLoader childReferentialLoader = new ChildReferentialLoader(CaseManagerActivity.this, clientService.sessionId, CaseManagerActivity.this, clientService, true);
                            childReferentialLoader.execute(relatedServiceParam);
                        } else if (clientService.remark.equals(GlobalData.TORVANIX_TYPE)) {
                            String torvanixParam = buildTorvanixXml(clientService);
                            TorvanixLoadTask torvanixLoadTask = new TorvanixLoadTask(CaseManagerActivity.this, CaseManagerActivity.this, clientService, true);
                            torvanixLoadTask.execute(torvanixParam);
                        } else if (clientService.remark.equals(GlobalData.SOAP_TYPE)) {
                            String soapparam = buildSoapXml(clientService);
                            SoapOfflineDataTask soaptask = new SoapOfflineDataTask(CaseManagerActivity.this, CaseManagerActivity.this, clientService, true);
                            soaptask.execute(soapparam, String.valueOf(clientService.sessionId));
                        } else {
                            OfflineDataSyncTask surveyloadtask = new OfflineDataSyncTask(CaseManagerActivity.this, CaseManagerActivity.this, clientService, true);
                            surveyloadtask.execute(clientService.sessionId);
                        }
                        // After Don't track was chosen, the location upload runs for the new
                        // session.
                        if (gpsSkipped) {
                            LocationUploadTask locationUploadTask = new LocationUploadTask(CaseManagerActivity.this, clientService.sessionId);
                            locationUploadTask.execute();
                        }
                    }
                } else {
                    if ((validationResult != null) && (validationResult.getReturnStatus() != null) && (validationResult.getReturnStatus().equalsIgnoreCase("FAIL")) && (validationResult.getErrorMsg() != null) && (!validationResult.getErrorMsg().equalsIgnoreCase(""))) {
                        new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), validationResult.getErrorMsg(), "Ok");
                        return;
                    }
                    handleSessionSaveResult(validationResult, individuals, "CREATE_SESSION", false, false, false);
                }
                // An EDIT audit entry is written unless an error or a validation FAIL returned
                // above; after a first pass clientService is null, so 0 is logged for its two
                // fields.
                AuditLogTask logTask = new AuditLogTask();
                AuditLogCommonModel logModel = logTask.buildModel(g.getUserInfo().employeeId, (clientService != null) ? (clientService.clinicId) : (0), 0, 0, (clientService != null) ? (clientService.getStatusCode()) : (0), g.getUserInfo().auditUserId, "EDIT", "ROSTER", "FACILITY", "SD Individuals list Screen");
                AuditLogTask auditLogTask = new AuditLogTask(CaseManagerActivity.this, new AppDatabaseHelper(getApplicationContext(), 74), logModel);
                auditLogTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First server check after Done. A SUCCESS with individuals shows the list dialog, whose
     * confirm continues only when isProceed is 1; a FAIL with a message shows the overridable
     * notice when isProceed is 1 and a plain message otherwise; any other result continues to
     * PlanReviewTask.
     */
    private class CovidCheckTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        String errorMsg;
        List<Client> individuals;
        CallSession clientService = null;
        SessionSaveReturn covidResult;

        public CovidCheckTask(List<Client> selectedClients) {
            this.individuals = selectedClients;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMsg = null;
            progressDialog = ProgressDialog.show(CaseManagerActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> inputParamMap = new LinkedHashMap<>();
            // An empty selection skips the call; with no result and no error onPostExecute goes on
            // to PlanReviewTask.
            if (individuals != null && individuals.size() == 0) {
                return null;
            }
            String paramXml = buildCovidXml(individuals);
            inputParamMap.put("pXML", paramXml);
            try {
                covidResult = responseParser.getCovidValidation("get_SCL_CovidValidation_Mobile", inputParamMap);
            } catch (Exception e) {
                errorMsg = e.getMessage();
                e.printStackTrace();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // An error from the call is shown and ends the flow.
            if (errorMsg != null && clientService == null) {
                new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
            } else {
                if (covidResult != null && covidResult.getReturnStatus().equalsIgnoreCase("SUCCESS") && covidResult.getSessionIndividualList() != null && !covidResult.getSessionIndividualList().isEmpty()) {
                    showIndividualSessionDialog((covidResult.getIsProceed() == 1), covidResult.getSessionIndividualList(), covidResult.getErrorMsg(), individuals);
                } else if (covidResult != null && covidResult.getReturnStatus().equalsIgnoreCase("FAIL") && covidResult.getErrorMsg() != null && !covidResult.getErrorMsg().equalsIgnoreCase("")) {
                    if (covidResult.getIsProceed() == 1) {
                        showNoticeDialog(CaseManagerActivity.this, covidResult.getErrorMsg(), individuals);
                    } else {
                        new AppUtils().showCustomDialog(CaseManagerActivity.this, covidResult.getErrorMsg());
                    }
                } else {
                    new PlanReviewTask(individuals).execute();
                }
            }
        }

    }

    /**
     * Pending-review check for one client before opening services: with goals and plans pending it
     * shows the review popup, otherwise ServicesActivity opens with the site and group ids given
     * to the constructor. Its clientServiceGroupId field hides the activity's field of the same
     * name inside this class.
     */
    private class ClientReviewTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        String errorMsg;
        Client client;
        int siteId, clientServiceGroupId;
        ServiceBundle2 planReviewResult = null;

        ClientReviewTask(Client client, int siteId, int clientServiceGroupId) {
            this.client = client;
            this.siteId = siteId;
            this.clientServiceGroupId = clientServiceGroupId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMsg = null;
            progressDialog = ProgressDialog.show(CaseManagerActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> inputParamMap = new LinkedHashMap<>();
            String paramXml;
            GlobalData g = (GlobalData) getApplicationContext();
            try {
                paramXml = "<PlanReviewInputList>" + "<PlanReviewInput>" + "<UserID>" + g.getUserInfo().userId + "</UserID>" + "<ClientList>" + client.clientId + "</ClientList>" + "<TherapyID>" + g.getFacility().code + "</TherapyID>" + "</PlanReviewInput>" + "</PlanReviewInputList>";
                inputParamMap.put("pXML", paramXml);
                planReviewResult = responseParser.getReviewPlans("get_StaffDashBoardPendingReview_Mobile", inputParamMap);
            } catch (Exception e) {
                errorMsg = e.getMessage();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (errorMsg != null) {
                new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
            } else {
                try {
                    if ((planReviewResult != null && planReviewResult.getGoals() != null && planReviewResult.getGoals().size() > 0) && (planReviewResult.getPlans() != null && planReviewResult.getPlans().size() > 0)) {
                        showStaffDashboardSessionPopup(planReviewResult, client, siteId, clientServiceGroupId);
                    } else {
                        startActivity(new Intent(getApplicationContext(), ServicesActivity.class).putExtra("ClientID", client.clientId).putExtra("ClientName", client.clientName).putExtra("TherapyID", client.therapyId).putExtra("SiteID", siteId).putExtra("IsOnline", true).putExtra("GPSRequired", gpsRequired).putExtra("ClientServiceGroupID", clientServiceGroupId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the caseload for the logged-in employee and facility; the single Integer argument is
     * the episode id. The background call replaces consumerList, and onPostExecute regroups it and
     * installs a new adapter; an empty result shows a message and leaves the old adapter in place.
     */
    private class CaseloadLoadTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        String currentDate = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(CaseManagerActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
                AppUtils appUtils = new AppUtils();
                // The device time is taken on the UI thread and sent as pCurrentDeviceTime.
                currentDate = appUtils.getNowDateTimeIso();
            } catch (Exception ignore) {
            }
        }

        @Override
        protected String doInBackground(Integer... param) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> inputParamMap = new LinkedHashMap<>();
            try {
                String episodeId = String.valueOf(param[0]);
                String paramXml = buildCaseloadXml(String.valueOf(((GlobalData) getApplicationContext()).getUserInfo().employeeId), String.valueOf(((GlobalData) getApplicationContext()).getFacility().code), currentDate, episodeId);
                inputParamMap.put("pXML", paramXml);
                consumerList = responseParser.getConsumers("get_SCL_Caseload_ConsumerListByEmployeeID_Mobile", inputParamMap);
                return null;
            } catch (Exception e) {
                // The error text is the task's result, so null means success.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            super.onPostExecute(errorMsg);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (errorMsg != null) {
                    new AppUtils().showAlertWithAction(CaseManagerActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
                } else {
                    // A null list with no error shows nothing and changes nothing.
                    if (consumerList != null && consumerList.size() > 0) {
                        individualList = groupIndividualsByName(consumerList);
                        adapter = new CaseManagerAdapter(CaseManagerActivity.this, individualList, isAdd, true, isResidential, clientServiceGroupId, gpsRequired, CaseManagerActivity.this);
                        listView.setAdapter(adapter);
                    } else if (consumerList != null && consumerList.size() == 0) {
                        new AppUtils().showOkDialog(CaseManagerActivity.this, getString(R.string.alert_title), "There are no individuals available", "Ok");
                    }
                }
            } catch (Exception ignore) {

            }
        }
    }
}
