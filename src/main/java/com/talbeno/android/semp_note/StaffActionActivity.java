/*
 * Shows one client's monthly staff action log: it loads the month's entries, the monthly summary
 * and its sign and approve details, lists the entries, shows the summary status, and lets the user
 * open an entry or start a new one. LoadDataTask fills the shared fields actionData,
 * signApprovalDetails, summaryData, referralData and faceToFaceList, either from the remote
 * service (caching the response in the local database) or, when clientInfo.verbose is false, from
 * that database alone. Adding an entry runs a chain: onAddClick starts PlanReviewTask, which may
 * show the showPlanReviewPopup dialog, then BudgetCheckTask when clientInfo.endHour is 1, then a
 * fixed list of eligibility checks, then SessionValidationTask, and only after that
 * StaffActionEntryViewActivity. clientInfo must be read from the launching intent in onCreate
 * before any of these run, since every request and check reads it.
 */
package com.talbeno.android.semp_note;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.SessionSaveReturn;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.StaffDashBoardListActivity;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.model.BillingInfo;
import app.model.Appointment2;
import app.model.Item;
import app.model.Meta;
import app.model.Options;
import app.model.Record2;
import app.model.ReferentialData;
import app.model.Contact4;
import app.model.ReferentialSummary;
import app.model.Settings2;
import app.model.TherapyInfo;
import app.model.UserSession;
import app.model.BoxSize;
import app.model.Folder;
import app.model.GroupLists2;
import app.model.LegendItem;
import app.model.ServiceBundle2;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.PdfDownloadTask;

import app.net.ResponseParser;
import app.net.XmlParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.serviceentry.SessionIndividualAdapter2;

import app.ui2.ProfileViewBinder;

import app.db.AppDatabaseHelper;
import app.audit.AuditLogTask;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StaffActionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    private LinearLayout listContainer = null;
    /**
     * Month's log payload from the service or the local database; tags feeds the list rows, author
     * and owner feed the summary fields, and limit, priority and total feed the add-entry checks.
     * It is public and replaced wholesale on each LoadDataTask run.
     */
    public ReferentialData actionData = null;
    private GlobalData globalData;
    private Boolean isTablet = false;
    private View headerView;
    private TextView headTextView, dateText;
    private ImageView legendsToggleIcon;
    private RecyclerView legendsRecycler;
    /**
     * Sign and approval details of the monthly summary, taken from actionData.author;
     * getSummaryStatus, updateSummaryStatus and updateStatusIcon all read it, and onActivityResult
     * edits it in place after the summary screen returns.
     */
    private Contact4 signApprovalDetails = null;
    /**
     * Monthly summary passed to SempSummaryActivity; while it is null both summary buttons show
     * 'Summary not available'.
     */
    private ReferentialSummary summaryData = null;
    /**
     * Client context read from the launching intent; its width, depth and level are sent as
     * ClientID, SiteID and TherapyID in the service requests, and its other fields are copied into
     * Settings2 for the entry screen.
     */
    private Options clientInfo = null;
    /**
     * Raw XML from get_SempRefrentialData, or the locally stored copy, fetched once per activity
     * and passed as the entry screen's hint; the FaceToFace list is parsed from it.
     */
    private String referralData = null;
    /**
     * FID and FValue pairs parsed from referralData and held as name and description;
     * populateStaffActionList uses them to turn each entry's status into display text.
     */
    private List<Meta> faceToFaceList = null;
    /**
     * Current user's id from the billing info; an existing entry opens as visible in the entry
     * screen only when its endHour equals this value.
     */
    private int employeeId = 0;
    /**
     * actionData.limit from the last successful fetch, written back onto cached data when a fetch
     * fails; it starts at 0, so a failure before any success leaves limit at 0 and the add-entry
     * checks can then report an expired plan.
     */
    private int planStatus = 0;
    /**
     * Whether the legend strip is shown; onViewlegendsClick flips it together with the toggle icon
     * and the strip's visibility.
     */
    private boolean legendsVisible = false;
    private ImageButton connectionButton = null;
    /**
     * Receives connectivity changes; a new one is made on each onStart and its listener is cleared
     * in onPause.
     */
    private UpdateReceiver updateReceiver = null;
    /**
     * Opens the entry screen for a new entry: sequence 0, enabled and visible true, label
     * 'Individual', with client fields copied from clientInfo and the plan status from
     * actionData.limit. The Settings2 object goes as an extra keyed by Settings2.class.toString(),
     * which yields 'class ' followed by the full class name, so the receiving activity must read
     * the same key.
     */
    private void startActionEntry() {
        Settings2 settings = new Settings2();
        // Sequence 0 marks a new entry; onStaffActionRowClick passes the existing entry's priority
        // here instead.
        settings.sequence = 0;
        settings.depth = clientInfo.level;
        settings.rank = clientInfo.width;
        settings.caption = clientInfo.title;
        settings.maxLength = clientInfo.depth;
        settings.kind = actionData.limit;
        settings.enabled = true;
        settings.visible = true;
        settings.title = clientInfo.email;
        settings.required = clientInfo.verbose;
        settings.hint = referralData;
        settings.label = "Individual";
        settings.spacing = 1;
        settings.marginTop = clientInfo.startHour;
        settings.marginBottom = clientInfo.endHour;
        settings.marginLeft = clientInfo.timeout;
        settings.marginRight = clientInfo.retryCount;
        settings.fontSize = clientInfo.maxSize;
        settings.lineSpacing = clientInfo.minSize;
        settings.columns = clientInfo.quality;
        settings.pageNumber = clientInfo.mode;
        startActivity(new Intent(getApplicationContext(), StaffActionEntryViewActivity.class).putExtra(Settings2.class.toString(), settings));
    }

    /**
     * Static dismiss helpers like this one give each dialog button lambda a named target; each
     * closes only its own dialog and starts nothing further, so pressing such a button ends the
     * add-entry chain.
     */
    private static void dismissCancelDialog(Dialog dialog, View v) { dialog.dismiss(); }

    /**
     * OK on the budget threshold popup: after closing it, runs the add-entry checks in a fixed
     * order, shows the first failing check's message, and starts SessionValidationTask when none
     * fails. Order decides the message: with no active session but offset 0 and a Signed summary,
     * the user sees 'The total service time has finished', not the signed message. The same
     * ordered checks appear in handleBudgetThresholdOk, onReviewLaterClick, PlanReviewTask and
     * BudgetCheckTask, so a change to one list needs the same change in the others to keep the
     * paths consistent.
     */
    private void confirmAddStaffActionLog(Dialog dialog, View v) {
        dialog.dismiss();
        if (actionData.priority == 1) {
            // priority 1 on the log data blocks any new entry before the client's time, days, plan
            // or summary are looked at.
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Employee Already have a active session", "Ok");
        } else if (clientInfo.offset <= 0) {
            // Reached when offset is 0 or below; a negative value counts as finished just like 0,
            // and the same holds for limit in the next check.
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "The total service time has finished", "Ok");
        } else if (clientInfo.limit <= 0) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "The total service days has finished", "Ok");
        } else if (clientInfo.prefix.trim().equals("0/0")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "There are no services for this individual", "Ok");
        } else if (actionData.total == 1 && getSummaryStatus().equalsIgnoreCase("Draft")) {
            // A Draft summary blocks only when actionData.total is 1; getSummaryStatus returns
            // Draft whenever subtitle is empty, so without that flag an unsigned month stays open
            // for new entries.
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Monthly summary has been sent for sign process", "Ok");
        } else if (getSummaryStatus().equalsIgnoreCase("Signed")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Monthly summary is already signed", "Ok");
        } else if (getSummaryStatus().equalsIgnoreCase("Approved")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Monthly summary is already approved", "Ok");
        } else if (actionData.limit == 0) {
            // limit 0 is the last check; the LoadDataTask fallback can set limit to 0 when the
            // fetch fails.
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Service plan has expired", "Ok");
        } else {
            // Every check passed: the server is asked about incomplete monthly summaries before
            // the entry screen opens.
            new SessionValidationTask().execute();
        }
    }

    private static void dismissBudgetStopDialog(Dialog dialog, View v) { dialog.dismiss(); }

    private static void dismissBudgetStopOk(Dialog dialog, View v) { dialog.dismiss(); }

    private static void dismissThresholdCancel(Dialog dialog, View v) { dialog.dismiss(); }

    /**
     * OK on the budget warning popup, which showed result's first list. The second list is checked
     * next: a non-empty one shows the threshold popup when its first item's depth is 1, or the
     * stop popup otherwise, so one warning can be followed by a second popup before the checks
     * run. With an empty or null second list, the same ordered checks as confirmAddStaffActionLog
     * decide between an alert and SessionValidationTask.
     */
    private void handleBudgetThresholdOk(Dialog dialog, GroupLists2 result, View v) {
        dialog.dismiss();
        if (result.getSecond() != null && result.getSecond().size() > 0) {
            // Only the first item's depth decides between the continuable popup and the stop popup
            // for the whole list.
            if (result.getSecond().get(0).getDepth() == 1) {
                showBudgetThresholdPopup(result);
            } else {
                showBudgetStopPopup(result.getSecond(), "Budget Overspend");
            }
        } else if (actionData.priority == 1) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Employee Already have a active session", "Ok");
        } else if (clientInfo.offset <= 0) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "The total service time has finished", "Ok");
        } else if (clientInfo.limit <= 0) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "The total service days has finished", "Ok");
        } else if (clientInfo.prefix.trim().equals("0/0")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "There are no services for this individual", "Ok");
        } else if (actionData.total == 1 && getSummaryStatus().equalsIgnoreCase("Draft")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Monthly summary has been sent for sign process", "Ok");
        } else if (getSummaryStatus().equalsIgnoreCase("Signed")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Monthly summary is already signed", "Ok");
        } else if (getSummaryStatus().equalsIgnoreCase("Approved")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Monthly summary is already approved", "Ok");
        } else if (actionData.limit == 0) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Service plan has expired", "Ok");
        } else {
            new SessionValidationTask().execute();
        }
    }

    /**
     * Yes on the pending monthly summary warning: the user accepts the warning and goes straight
     * to the entry screen with no further checks.
     */
    private void proceedAfterPendingSummary(Dialog dialog, View v) {
        dialog.dismiss();
        startActionEntry();
    }

    private static void dismissPendingSummaryCancel(Dialog dialog, View v) { dialog.dismiss(); }

    private static void dismissPendingSummaryNo(Dialog dialog, View v) { dialog.dismiss(); }

    private static void dismissSessionValidationOk(Dialog dialog, View v) { dialog.dismiss(); }

    private static void dismissSessionPopupCancel(Dialog dialog, View v) { dialog.dismiss(); }

    /**
     * reviewLaterBtn handler, shown only when no plan is mandatory. It continues the chain the way
     * PlanReviewTask does when nothing is pending: budget check when clientInfo.endHour is 1,
     * otherwise the ordered add-entry checks.
     */
    private void onReviewLaterClick(Dialog dialog, String clientList, View v) {
        dialog.dismiss();
        // endHour 1 routes through BudgetCheckTask, which runs the same checks itself once both
        // budget lists are empty.
        if (clientInfo.endHour == 1) {
            new BudgetCheckTask(clientList).execute();
        } else if (actionData.priority == 1) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Employee Already have a active session", "Ok");
        } else if (clientInfo.offset <= 0) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "The total service time has finished", "Ok");
        } else if (clientInfo.limit <= 0) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "The total service days has finished", "Ok");
        } else if (clientInfo.prefix.trim().equals("0/0")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "There are no services for this individual", "Ok");
        } else if (actionData.total == 1 && getSummaryStatus().equalsIgnoreCase("Draft")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Monthly summary has been sent for sign process", "Ok");
        } else if (getSummaryStatus().equalsIgnoreCase("Signed")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Monthly summary is already signed", "Ok");
        } else if (getSummaryStatus().equalsIgnoreCase("Approved")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Monthly summary is already approved", "Ok");
        } else if (actionData.limit == 0) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot add staff action log. Service plan has expired", "Ok");
        } else {
            new SessionValidationTask().execute();
        }
    }

    /**
     * reviewNowBtn handler: closes the dialog and opens the staff dashboard list with goals from
     * the bundle. With a mandatory plan, only goals whose level is 1 are passed; otherwise the
     * bundle's full goal list is passed as is. Example: goals with levels 1, 0, 1 give two goals
     * when isMandatoryFound is true and all three when it is false. The current therapy code and
     * the client id string also travel as extras.
     */
    private void openDashboardList(Dialog dialog, Boolean isMandatoryFound, ServiceBundle2 serviceBundle, String clientList, View v) {
        dialog.dismiss();
        ArrayList<Record2> goals = new ArrayList<>();
        // isMandatoryFound is a Boolean that showPlanReviewPopup sets to false or true before
        // building this lambda, so unboxing it here meets no null.
        if (isMandatoryFound) {
            if (serviceBundle != null && serviceBundle.getGoals() != null && !serviceBundle.getGoals().isEmpty()) {
                for (int i = 0; i < serviceBundle.getGoals().size(); i++) {
                    if (serviceBundle.getGoals().get(i).getLevel() == 1) {
                        goals.add(serviceBundle.getGoals().get(i));
                    }
                }
            }
        } else {
            goals = serviceBundle.getGoals();
        }
        startActivity(new Intent(getApplicationContext(), StaffDashBoardListActivity.class)
                .putParcelableArrayListExtra("PendingPlanDetail", goals)
                .putExtra("callFromHome", false)
                .putExtra("clientList", clientList)
                .putExtra("isMandatoryFound", isMandatoryFound)
                .putExtra("TherapyId", ((GlobalData) getApplicationContext()).getCurrentTherapy().code));
    }

    /**
     * Opens an existing entry from a list row. The row's tag holds the Appointment2 set by
     * populateStaffActionList; the Settings2 built here carries the entry's own values (priority,
     * flag, title, hidden, startHour, color) plus the client fields, with enabled false. Any
     * exception, such as a tag of another type, is printed and the tap does nothing.
     */
    private void onStaffActionRowClick(View v) {
        try {
            Appointment2 item = (Appointment2) v.getTag();
            Settings2 settings = new Settings2();
            settings.sequence = item.priority;
            settings.depth = clientInfo.level;
            settings.rank = clientInfo.width;
            settings.caption = clientInfo.title;
            settings.maxLength = clientInfo.depth;
            settings.kind = item.flag;
            // The entry opens as visible only when all four hold: color is 1, endHour equals
            // employeeId, endMinute is 0 and clientInfo.enabled is true. Example: employeeId 42
            // with an entry whose endHour is 42, color 1 and endMinute 0, for an enabled client,
            // gives true; endHour 7 gives false.
            settings.visible = item.color == 1 && item.endHour == employeeId && item.endMinute == 0 && clientInfo.enabled;
            settings.enabled = false;
            settings.title = clientInfo.email;
            settings.required = clientInfo.verbose;
            settings.subtitle = item.title;
            settings.height = item.hidden;
            settings.hint = referralData;
            settings.width = item.startHour;
            // startMinute above 1 labels the entry 'Group'; 0 or 1 gives 'Individual'. The list
            // rows use the same rule, so the row and the entry screen agree.
            settings.label = item.startMinute > 1 ? "Group" : "Individual";
            settings.spacing = 1;
            settings.mode = item.color;
            settings.marginTop = clientInfo.startHour;
            settings.marginLeft = clientInfo.timeout;
            settings.marginRight = clientInfo.retryCount;
            settings.fontSize = clientInfo.maxSize;
            settings.lineSpacing = clientInfo.minSize;
            settings.columns = clientInfo.quality;
            settings.pageNumber = clientInfo.mode;
            startActivity(new Intent(getApplicationContext(), StaffActionEntryViewActivity.class).putExtra(Settings2.class.toString(), settings));
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Writes a VIEW audit record for this screen through AuditLogTask, using the service code and
     * patient name from the billing info and the three ids LoadDataTask passes (clientInfo.level,
     * depth and width, in that order). Any failure is printed and ignored, so a failed audit does
     * not stop the list from being shown.
     */
    private void logViewAudit(int planId, int byUserId, int entityId) {
        try {
            BillingInfo location = ((GlobalData) getApplicationContext()).getBillingInfo();
            AuditLogTask builder = new AuditLogTask();
            AuditLogCommonModel model = builder.buildModel(
                    location.serviceCode == 0 ? 0 : location.serviceCode, planId, byUserId, entityId, 0,
                    location.patientName, "VIEW", "SEMP_ACTION_LOG", "CONSUMER", "Semp Action Log List screen"
            );
            // A new database helper is built per call and handed to the task together with the
            // model.
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(StaffActionActivity.this, 74);
            new AuditLogTask(StaffActionActivity.this, dbHelper, model).execute(new String[0]);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Fills the legend strip with six fixed icon and label pairs whose icons are the same
     * drawables updateStatusIcon sets. It must run after legendsRecycler is looked up in onCreate;
     * a failure is printed and the strip stays empty.
     */
    private void setupLegends() {
        try {
            ArrayList<LegendItem> items = new ArrayList<>();
            items.add(new LegendItem(R.drawable.ic_semp_individual_legend_draft, "Draft"));
            items.add(new LegendItem(R.drawable.ic_semp_individual_legend_signed, "Signed"));
            items.add(new LegendItem(R.drawable.ic_semp_individual_legend_approved, "Approved"));
            items.add(new LegendItem(R.drawable.ic_semp_individual_legend_sign_processing, "Sign-Processing"));
            items.add(new LegendItem(R.drawable.ic_semp_individual_legend_approve_processing, "Approve-Processing"));
            items.add(new LegendItem(R.drawable.ic_semp_individual_legend_view_document, "View Document"));

            // One span with horizontal orientation lays the items out in a single scrolling row;
            // LinearLayout.HORIZONTAL has the value 0, the same as the layout manager's HORIZONTAL
            // constant.
            legendsRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayout.HORIZONTAL));
            legendsRecycler.setAdapter(new LegendAdapter(StaffActionActivity.this, items));
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Picks the summary status icon from the status text and the queue flag (signApprovalDetails'
     * height): Draft with 0 gives the draft icon, Draft with 1 sign-processing, Signed with 0
     * signed, Signed with 1 approve-processing. Approved with 0 hides the status icon and reveals
     * the view-document icon instead. Any other pair, such as Approved with 1, leaves the icon as
     * it was.
     */
    private void updateStatusIcon(String status, int flag) {
        try {
            ImageView statusIcon = findViewById(R.id.semp_summary_status_button);
            if (status.equals("Draft") && flag == 0) statusIcon.setImageResource(R.drawable.ic_semp_individual_legend_draft);
            else if (status.equals("Draft") && flag == 1) statusIcon.setImageResource(R.drawable.ic_semp_individual_legend_sign_processing);
            else if (status.equals("Signed") && flag == 0) statusIcon.setImageResource(R.drawable.ic_semp_individual_legend_signed);
            else if (status.equals("Signed") && flag == 1) statusIcon.setImageResource(R.drawable.ic_semp_individual_legend_approve_processing);
            else if (status.equals("Approved") && flag == 0) {
                statusIcon.setVisibility(View.GONE);
                // Tablet and mobile layouts hold the view-document icon under different ids; its
                // click handlers on_StatusImageTabClick and on_StatusImageMobClick both download
                // the PDF.
                ImageView viewIcon = isTablet ? findViewById(R.id.semp_currentstatustablet) : findViewById(R.id.sempstatuspdfmobile);
                viewIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Asks the server whether the client has monthly summaries not yet completed before a new
     * entry is opened. doInBackground stores the response or the exception's message;
     * onPostExecute reads them on the UI thread and chooses between an error alert, a warning or
     * stop dialog, and the entry screen.
     */
    private class SessionValidationTask extends AsyncTask<Void, Void, Void> {
        private final List<Folder> folders = null;
        private ProgressDialog progressDialog = null;
        private String errorMessage;
        private SessionSaveReturn sessionReturn;

        @Override
        protected Void doInBackground(Void... params) {
            // Starts from an empty response object, so if the call throws before assigning,
            // sessionReturn stays non-null for onPostExecute.
            sessionReturn = new SessionSaveReturn();
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            // The request body is a single pXML parameter holding the client, site and therapy ids
            // built by buildIncompleteSummaryXml.
            request.put("pXML", buildIncompleteSummaryXml());
            try {
                sessionReturn = parser.parseMonthlySummary("get_SCL_SEMPMonthlySummarySessionValidation_Mobile", request);
                if (sessionReturn != null && sessionReturn.getMonthlySummaryReturnStatus() != null
                        && sessionReturn.getMonthlySummaryReturnStatus().equalsIgnoreCase("SUCCESS")) {
                    if (sessionReturn.getMonthlySummaryrequirdCompletiondaysFlag() != null
                            && !sessionReturn.getMonthlySummaryrequirdCompletiondaysFlag().equalsIgnoreCase("NA")
                            && sessionReturn.getMonthlySummaryNotCompletedClientList() != null
                            && !sessionReturn.getMonthlySummaryNotCompletedClientList().isEmpty()) {
                    }
                } else if (sessionReturn != null && sessionReturn.getMonthlySummaryReturnStatus() != null
                        && sessionReturn.getMonthlySummaryReturnStatus().equalsIgnoreCase("FAIL")
                        && sessionReturn.getMonthlySummaryErrorMsg() != null
                        && sessionReturn.getMonthlySummaryErrorMsg().equalsIgnoreCase("")) {
                }
            } catch (Exception ex) {
                // Only the message is kept; onPostExecute shows it in an alert and skips the
                // response checks.
                errorMessage = ex.getMessage();
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is created in onPreExecute, which runs before doInBackground, so
            // it exists by this point.
            if (progressDialog.isShowing()) progressDialog.dismiss();
            try {
                // A request error takes precedence over any response content.
                if (errorMessage != null) {
                    new AppUtils().showOkDialog(StaffActionActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                } else if (sessionReturn != null && sessionReturn.getMonthlySummaryReturnStatus() != null
                        && sessionReturn.getMonthlySummaryReturnStatus().equalsIgnoreCase("SUCCESS")
                        && sessionReturn.getMonthlySummaryNotCompletedClientList() != null
                        && !sessionReturn.getMonthlySummaryNotCompletedClientList().isEmpty()) {
                    // With a SUCCESS status and a non-empty list of clients still to complete, the
                    // flag decides: WARNING lets the user continue from the dialog, STOP shows the
                    // list with only an OK button, and any other value, such as NA, opens the
                    // entry screen. Matching ignores case, so 'warning' works too.
                    String flag = sessionReturn.getMonthlySummaryrequirdCompletiondaysFlag();
                    if (flag != null && flag.equalsIgnoreCase("WARNING")) {
                        showPendingSummaryWarning(sessionReturn);
                    } else if (flag != null && flag.equalsIgnoreCase("STOP")) {
                        showPendingSummaryStop(true, sessionReturn.getMonthlySummaryNotCompletedClientList(), sessionReturn.getMonthlySummaryErrorMsg(), "OK");
                    } else {
                        startActionEntry();
                    }
                } else {
                    // Any other response, including a FAIL status or a SUCCESS with an empty
                    // client list, opens the entry screen.
                    startActionEntry();
                }
            } catch (Exception ex) {
                // A failure while showing a dialog or starting the activity falls back to the
                // generic unexpected-error alert.
                new AppUtils().showAlertWithAction(StaffActionActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMessage = null;
            // Arguments are context, empty title, message, indeterminate false and cancelable
            // false, so the user cannot close the spinner while the request runs.
            progressDialog = ProgressDialog.show(StaffActionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Shows result's second list with an OK that continues the chain through
     * confirmAddStaffActionLog and a cancel that stops it. The title is the first item's color
     * text, so the list must be non-empty; an empty one throws here and the catch shows nothing.
     */
    private void showBudgetThresholdPopup(GroupLists2 result) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.sd_budget_threshold_popup_new);
            dialog.findViewById(R.id.cancel_button).setOnClickListener(v -> dismissCancelDialog(dialog, v));
            ListView clientListView = dialog.findViewById(R.id.clientListView);
            TextView okBtn = dialog.findViewById(R.id.okBtn);
            TextView title = dialog.findViewById(R.id.action_text);
            title.setText(result.getSecond().get(0).getColor());
            okBtn.setText("Ok");
            clientListView.setAdapter(new BudgetClientAdapter(result.getSecond()));
            okBtn.setOnClickListener(v -> confirmAddStaffActionLog(dialog, v));
            dialog.show();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Shows a client list whose budget is exhausted; both buttons only close the dialog, so the
     * add-entry chain ends here. The title comes from the first client's color text, so the list
     * must hold at least one item.
     */
    private void showBudgetStopPopup(ArrayList<BoxSize> clients, String reason) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.sd_budget_stop_popup_new);
            ListView clientListView = dialog.findViewById(R.id.clientListView);
            TextView cancelBtn = dialog.findViewById(R.id.cancel_button);
            TextView okBtn = dialog.findViewById(R.id.okBtn);
            TextView title = dialog.findViewById(R.id.action_text);
            title.setText(clients.get(0).getColor());
            clientListView.setAdapter(new BudgetClientAdapter(clients));
            cancelBtn.setOnClickListener(v -> dismissBudgetStopDialog(dialog, v));
            okBtn.setOnClickListener(v -> dismissBudgetStopOk(dialog, v));
            dialog.show();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * First of two budget popups: lists result's first list, titled by its first item's color
     * text. OK hands the same result to handleBudgetThresholdOk, which looks at the second list
     * before running the checks; cancel ends the chain.
     */
    private void showBudgetWarningPopup(GroupLists2 result) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.sd_budget_threshold_popup_new);
            dialog.findViewById(R.id.cancel_button).setOnClickListener(v -> dismissThresholdCancel(dialog, v));
            ListView clientListView = dialog.findViewById(R.id.clientListView);
            TextView okBtn = dialog.findViewById(R.id.okBtn);
            String msg = result.getFirst().get(0).getColor();
            TextView title = dialog.findViewById(R.id.action_text);
            title.setText(msg);
            okBtn.setText("Ok");
            clientListView.setAdapter(new BudgetClientAdapter(result.getFirst()));
            okBtn.setOnClickListener(v -> handleBudgetThresholdOk(dialog, result, v));
            dialog.show();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * First step of adding an entry: fetches pending plans and goals for this client from
     * get_StaffDashBoardPendingReview_Mobile. onPostExecute shows the showPlanReviewPopup dialog
     * when both are present, otherwise moves on to the budget check or the eligibility checks.
     */
    private class PlanReviewTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        List<Folder> folders = null;
        ServiceBundle2 bundle = null;
        String errorMessage;
        /**
         * Client id as text, set in onPreExecute and passed on to the dialog and to
         * BudgetCheckTask; clientInfo.width 1234 gives '1234'.
         */
        String clientList = "";

        @Override
        protected Void doInBackground(Void... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            GlobalData app = (GlobalData) getApplicationContext();
            try {
                // UserID comes from the billing info, ClientList from clientInfo.width and
                // TherapyID from clientInfo.level.
                request.put("pXML", "<PlanReviewInputList><PlanReviewInput><UserID>" + app.getBillingInfo().userId
                        + "</UserID><ClientList>" + clientInfo.width
                        + "</ClientList><TherapyID>" + clientInfo.level + "</TherapyID></PlanReviewInput></PlanReviewInputList>");
                bundle = parser.getReviewPlans("get_StaffDashBoardPendingReview_Mobile", request);
            } catch (Exception ex) { errorMessage = ex.getMessage(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) progressDialog.dismiss();
            AppUtils utils;
            Activity activity;
            String dialogTitle, message;
            // The dialog needs both goals and plans to be non-empty; goals without plans, or plans
            // without goals, go straight to the next step. Even with pending items, no network at
            // this moment shows the no-internet alert and ends the chain.
            if (errorMessage == null && bundle != null && bundle.getGoals() != null && bundle.getGoals().size() > 0 && bundle.getPlans() != null && bundle.getPlans().size() > 0) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) showPlanReviewPopup(bundle, clientList);
                else {
                    utils = new AppUtils();
                    activity = StaffActionActivity.this;
                    utils.showOkDialog(activity, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
                return;
            }
            // Nothing pending: clientInfo.endHour 1 sends the client id to the budget check, which
            // then runs the remaining checks itself.
            if (errorMessage == null && clientInfo.endHour == 1) {
                new BudgetCheckTask(clientList).execute();
                return;
            }
            // Remaining path: a request error shows its message first; otherwise the same ordered
            // checks as confirmAddStaffActionLog pick one message, and only when all pass does
            // SessionValidationTask start instead of an alert.
            utils = new AppUtils();
            activity = StaffActionActivity.this;
            if (errorMessage != null) {
                dialogTitle = getString(R.string.alert_title);
                message = errorMessage;
            } else if (actionData.priority == 1) {
                dialogTitle = getString(R.string.alert_title);
                message = "Employee Already have a active session";
            } else if (clientInfo.offset <= 0) {
                dialogTitle = getString(R.string.alert_title);
                message = "The total service time has finished";
            } else if (clientInfo.limit <= 0) {
                dialogTitle = getString(R.string.alert_title);
                message = "The total service days has finished";
            } else if (clientInfo.prefix.trim().equals("0/0")) {
                dialogTitle = getString(R.string.alert_title);
                message = "There are no services for this individual";
            } else if (actionData.total == 1 && getSummaryStatus().equalsIgnoreCase("Draft")) {
                dialogTitle = getString(R.string.alert_title);
                message = "Cannot add staff action log. Monthly summary has been sent for sign process";
            } else if (getSummaryStatus().equalsIgnoreCase("Signed")) {
                dialogTitle = getString(R.string.alert_title);
                message = "Cannot add staff action log. Monthly summary is already signed";
            } else if (getSummaryStatus().equalsIgnoreCase("Approved")) {
                dialogTitle = getString(R.string.alert_title);
                message = "Cannot add staff action log. Monthly summary is already approved";
            } else if (actionData.limit == 0) {
                dialogTitle = getString(R.string.alert_title);
                message = "Cannot add staff action log. Service plan has expired";
            } else {
                new SessionValidationTask().execute();
                return;
            }
            // Reached only when a branch set dialogTitle and message; the passing branch returns
            // before this.
            utils.showOkDialog(activity, dialogTitle, message, "Ok");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMessage = null;
            // Read when the task starts, so the dialog and the budget check get the client id in
            // force when the user tapped add.
            clientList = String.valueOf(clientInfo.width);
            progressDialog = ProgressDialog.show(StaffActionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Binds each LegendItem's label and drawable into a row of the legend strip built by
     * setupLegends.
     */
    private class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder> {
        private LayoutInflater inflater;
        private ArrayList<LegendItem> legendItemList = null;
        private final Context ctx;
        public LegendAdapter(Context context, ArrayList<LegendItem> items) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            legendItemList = items;
            ctx = context;
        }
        @Override public int getItemCount() { return legendItemList.size(); }

        @Override
        public void onBindViewHolder(LegendAdapter.LegendViewHolder holder, int pos) {
            LegendItem item = legendItemList.get(pos);
            // A null item leaves the row's views unchanged, so a recycled row keeps its previous
            // legend.
            if (item != null) {
                holder.text.setText(item.label);
                holder.image.setImageResource(item.icon);
            }
        }

        @Override
        public LegendAdapter.LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            try { view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_legends, parent, false); }
            catch (Exception e) { e.printStackTrace(); }
            return new LegendAdapter.LegendViewHolder(view);
        }

        /**
         * Holds the row's text and image views so onBindViewHolder does not look them up on every
         * bind.
         */
        class LegendViewHolder extends RecyclerView.ViewHolder {
            TextView text;
            ImageView image;
            LegendViewHolder(View v) {
                super(v);
                try {
                    text = v.findViewById(R.id.legent_text);
                    image = v.findViewById(R.id.legent_image);
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }



    /**
     * Lists clients in the budget popups: a 1-based row number, the client's label and its time
     * from getHeight shown as hours and minutes.
     */
    private class BudgetClientAdapter extends BaseAdapter {
        private final ArrayList<BoxSize> items;
        private final LayoutInflater inflater;
        BudgetClientAdapter(ArrayList<BoxSize> items) {
            this.items = items;
            this.inflater = (LayoutInflater) StaffActionActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override public int getCount() { return items.size(); }
        @Override public Object getItem(int i) { return i; }
        @Override public long getItemId(int i) { return i; }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BoxSize client = items.get(position);
            BudgetRowHolder holder;
            // Rows are recycled: a new view gets its child views looked up once and stored as its
            // tag; a reused view takes them back from the tag.
            if (convertView == null) {
                holder = new BudgetRowHolder();
                convertView = inflater.inflate(R.layout.sd_budget_list_row, parent, false);
                holder.slNo = convertView.findViewById(R.id.sl_no);
                holder.clientName = convertView.findViewById(R.id.client_name);
                holder.spendHours = convertView.findViewById(R.id.spend_hours);
                holder.divider = convertView.findViewById(R.id.view_divider);
                convertView.setTag(holder);
            } else holder = (BudgetRowHolder) convertView.getTag();

            if (client != null) {
                // Row numbers start at 1, so position 0 shows '1'.
                holder.slNo.setText(String.valueOf(position + 1));
                holder.clientName.setText(client.getLabel());
                // getHeight is treated as seconds: 5400 gives '01 Hrs 30 Mns '.
                holder.spendHours.setText(formatDuration(client.getHeight()));
                // The divider is hidden on the last row and set visible on every other row, since
                // a recycled view may still carry GONE from an earlier last position.
                if (position == items.size() - 1) holder.divider.setVisibility(View.GONE);
                else holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        class BudgetRowHolder { TextView slNo, clientName, spendHours; View divider; }
    }

    /**
     * Checks budget spending for the client ids given to the constructor before a new entry is
     * added. The response holds two lists; onPostExecute shows popups for whichever list has
     * items, first list first, and runs the ordered eligibility checks when both are empty.
     */
    private class BudgetCheckTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        GroupLists2 result = null;
        String clientIds;
        String errorMessage;
        BudgetCheckTask(String clientList) { this.clientIds = clientList; }

        @Override
        protected Void doInBackground(Void... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            GlobalData app = (GlobalData) getApplicationContext();
            try {
                // The billing user id fills both EmployeeID and ClientServiceGroupID; ClientIDs is
                // the string passed in, and moduleName is fixed to SEMP.
                request.put("pXML", "<BudgetOverinputList><BudgetOverInput>"
                        + "<ClientIDs>" + clientIds + "</ClientIDs>"
                        + "<EmployeeID>" + app.getBillingInfo().userId + " </EmployeeID>"
                        + "<TherapyID>" + clientInfo.level + "</TherapyID>"
                        + "<ClientServiceGroupID>" + app.getBillingInfo().userId + "</ClientServiceGroupID>"
                        + "<moduleName>SEMP</moduleName>"
                        + "</BudgetOverInput></BudgetOverinputList>");
                result = parser.getBudgetThresholds("get_SDS_BudgetSpentValidation_Mobile", request);
            } catch (Exception ex) { errorMessage = ex.getMessage(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (progressDialog.isShowing()) progressDialog.dismiss();
            AppUtils utils;
            Activity activity;
            String title, message;
            // The first list wins: when it has items, the second list is not looked at here and
            // reaches the user later through handleBudgetThresholdOk. A first item with depth 1
            // gets the warning popup, which can continue; any other depth gets the stop popup.
            if (errorMessage == null && result != null && result.getFirst() != null && result.getFirst().size() > 0) {
                if (result.getFirst().get(0).getDepth() == 1) showBudgetWarningPopup(result);
                else showBudgetStopPopup(result.getFirst(), "Budget Overspend");
            } else if (errorMessage == null && result != null && result.getSecond() != null && result.getSecond().size() > 0) {
                // Second list only: depth 1 shows the threshold popup whose OK continues to the
                // checks; any other depth shows the stop popup.
                if (result.getSecond().get(0).getDepth() == 1) showBudgetThresholdPopup(result);
                else showBudgetStopPopup(result.getSecond(), "Budget Overspend");
            } else if (errorMessage == null) {
                // No budget items and no error: the ordered add-entry checks run, ending in
                // SessionValidationTask when all pass.
                if (actionData.priority == 1) {
                    utils = new AppUtils();
                    activity = StaffActionActivity.this;
                    title = getString(R.string.alert_title);
                    message = "Employee Already have a active session";
                } else if (clientInfo.offset <= 0) {
                    utils = new AppUtils();
                    activity = StaffActionActivity.this;
                    title = getString(R.string.alert_title);
                    message = "The total service time has finished";
                } else if (clientInfo.limit <= 0) {
                    utils = new AppUtils();
                    activity = StaffActionActivity.this;
                    title = getString(R.string.alert_title);
                    message = "The total service days has finished";
                } else if (clientInfo.prefix.trim().equals("0/0")) {
                    utils = new AppUtils();
                    activity = StaffActionActivity.this;
                    title = getString(R.string.alert_title);
                    message = "There are no services for this individual";
                } else if (actionData.total == 1 && getSummaryStatus().equalsIgnoreCase("Draft")) {
                    utils = new AppUtils();
                    activity = StaffActionActivity.this;
                    title = getString(R.string.alert_title);
                    message = "Cannot add staff action log. Monthly summary has been sent for sign process";
                } else if (getSummaryStatus().equalsIgnoreCase("Signed")) {
                    utils = new AppUtils();
                    activity = StaffActionActivity.this;
                    title = getString(R.string.alert_title);
                    message = "Cannot add staff action log. Monthly summary is already signed";
                } else if (getSummaryStatus().equalsIgnoreCase("Approved")) {
                    utils = new AppUtils();
                    activity = StaffActionActivity.this;
                    title = getString(R.string.alert_title);
                    message = "Cannot add staff action log. Monthly summary is already approved";
                } else if (actionData.limit == 0) {
                    utils = new AppUtils();
                    activity = StaffActionActivity.this;
                    title = getString(R.string.alert_title);
                    message = "Cannot add staff action log. Service plan has expired";
                } else {
                    new SessionValidationTask().execute();
                    return;
                }
                utils.showOkDialog(activity, title, message, "Ok");
            } else {
                // A request error shows its message and ends the chain.
                utils = new AppUtils();
                activity = StaffActionActivity.this;
                utils.showOkDialog(activity, getString(R.string.alert_title), errorMessage, "Ok");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMessage = null;
            progressDialog = ProgressDialog.show(StaffActionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Loads the month's data. doInBackground returns null on success or a message to show, and
     * onPostExecute then fills the header status and the list. It runs from onCreate and again
     * from onRestart, so it has to cope with data and views left from an earlier run.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;
        private AppDatabaseHelper dbHelper = null;

        @Override
        protected String doInBackground(Void... params) {
            // verbose true takes the online path: fetch, cache in the database, fall back to the
            // cache on failure. false reads the local database alone.
            if (clientInfo.verbose) {
                ResponseParser parser = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                int clientId = clientInfo.width;
                int userId = clientInfo.height;
                // Date is the first day of the month named in clientInfo.author, in yyyy-MM-01
                // form; width, height, level and depth fill ClientID, UserID, TherapyID and
                // SiteID.
                request.put("pXML", "<SEMPStaffActionLogParameters><SEMPStaffActionLog>"
                        + "<ClientID>" + clientId + "</ClientID>"
                        + "<UserID>" + userId + "</UserID>"
                        + "<Date>" + toFirstDayOfMonth(clientInfo.author) + "</Date>"
                        + "<TherapyID>" + clientInfo.level + "</TherapyID>"
                        + "<SiteID>" + clientInfo.depth + "</SiteID>"
                        + "</SEMPStaffActionLog></SEMPStaffActionLogParameters>");
                try {
                    actionData = parser.getSempActionLogData("get_SEMPActionLog_Mobile", request);
                    // planStatus is taken before the saves, so if a save throws, the catch below
                    // still writes the fresh value onto the data it falls back to.
                    planStatus = actionData.limit;
                    // Each part of the response is written to the local database, keyed by client
                    // where the helper takes one, so the offline path and later failures can read
                    // it back.
                    dbHelper.saveSignApproval(actionData.author, clientInfo.width);
                    dbHelper.saveReferentialSummary(actionData.owner, clientInfo.width);
                    dbHelper.saveSempReferentialServices(actionData.owner.items, clientInfo.width);
                    dbHelper.replaceMonthlySupport(actionData.getPrimary());
                    dbHelper.saveSempMonthlyLife(actionData.getSecondary());
                    dbHelper.saveMonthlyHealthAnswers(actionData.getTertiary());
                } catch (Exception e) {
                    // Network, parse or save failure: stored data replaces actionData if there is
                    // any, and the plan status from the last success, or 0, is written onto
                    // whatever actionData now holds.
                    ReferentialData stored = dbHelper.getReferentialData(clientInfo.width);
                    if (stored != null) actionData = stored;
                    if (actionData != null) actionData.limit = planStatus;
                }
                // referralData is fetched once per activity and later runs from onRestart reuse
                // it. A failure here returns its message, which onPostExecute shows instead of the
                // list.
                if (referralData == null) {
                    LinkedHashMap<String, String> param = new LinkedHashMap<>();
                    param.put("pXML", "<SempRefertialList><SempRefertial><Therapyid>" + clientInfo.level
                            + "</Therapyid><ClientID>" + clientInfo.width
                            + "</ClientID><SiteID>" + clientInfo.depth
                            + "</SiteID><UserID>" + clientInfo.height + "</UserID></SempRefertial></SempRefertialList>");
                    try {
                        ResponseParser p = new ResponseParser(getApplicationContext());
                        referralData = p.fetchRawResponse("get_SempRefrentialData", param);
                    } catch (Exception e) { return e.getMessage(); }
                }
                // FaceToFace elements become Meta entries with FID as name and FValue as
                // description; faceToFaceList stays set after the first parse, so the XML is
                // parsed once per activity.
                if (referralData != null && faceToFaceList == null) {
                    XmlParser xmlParser = new XmlParser();
                    NodeList children = xmlParser.parseDocument(referralData).getElementsByTagName("FaceToFace");
                    faceToFaceList = new ArrayList<>();
                    for (int i = 0; i < children.getLength(); i++) {
                        Element e = (Element) children.item(i);
                        Meta m = new Meta();
                        m.name = xmlParser.getChildText(e, "FID");
                        m.description = xmlParser.getChildText(e, "FValue");
                        faceToFaceList.add(m);
                    }
                }
            } else {
                // Offline path: the stored summary keyed by the client id as text; when none is
                // stored the unexpected-error message is returned.
                actionData = dbHelper.getSempLogSummary(String.valueOf(clientInfo.width));
                if (actionData == null) return getString(R.string.unexpectederror);
                // The referral XML is looked up by clientInfo.level when none is held yet; this
                // branch does not parse FaceToFace, so rows show face-to-face text only if an
                // earlier online run filled faceToFaceList.
                if (referralData == null) referralData = dbHelper.getSempReferentialXml(clientInfo.level);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Inside the try, so a dialog error still ends in the unexpected-error alert
                // below.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (result == null && actionData != null) {
                    logViewAudit(clientInfo.level, clientInfo.depth, clientInfo.width);
                    // Rows from an earlier run are removed first, since onRestart reloads and
                    // populateStaffActionList only appends.
                    listContainer.removeAllViews();
                    findViewById(R.id.constraintLayoutMonthlySummaryHeader).setVisibility(View.VISIBLE);
                    // status 1 turns the switch on; other values leave its current state.
                    if (actionData.status == 1) ((SwitchMaterial) findViewById(R.id.switchEmployee)).setChecked(true);
                    signApprovalDetails = new Contact4();
                    signApprovalDetails = actionData.author;
                    summaryData = new ReferentialSummary();
                    summaryData = actionData.owner;
                    // Status texts are written before the rows; the icon update that follows reads
                    // signApprovalDetails, hence its null guard.
                    updateSummaryStatus();
                    populateStaffActionList();
                    findViewById(R.id.switchEmployee).setVisibility(View.VISIBLE);
                    if (signApprovalDetails != null) updateStatusIcon(getSummaryStatus(), signApprovalDetails.getHeight());
                } else {
                    // Error path: the message returned by doInBackground is shown in an alert.
                    new AppUtils().showAlertWithAction(StaffActionActivity.this, getString(R.string.alert_title), result, "Ok");
                }
            } catch (Exception e) {
                try { new AppUtils().showOkDialog(StaffActionActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok"); }
                catch (Exception ex) { ex.printStackTrace(); }
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The helper is created here on the UI thread, before doInBackground uses it, with the
            // same argument as the other helpers in this class.
            dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            progressDialog = ProgressDialog.show(StaffActionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Add button: starts the add-entry chain with the PlanReviewTask request.
     */
    public void onAddClick(View v) {
        try {
            new PlanReviewTask().execute();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void onBackClick(View v) { finish(); }

    /**
     * Sets up the screen in a fixed order: session check, header user info, client context from
     * the intent, view lookups, legends and header, then the first LoadDataTask. Later steps
     * depend on clientInfo and the views found here, so reordering them can throw inside the outer
     * try, whose catch reacts only when no session exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only when the device is not a tablet, as the AppUtils call is named.
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.staffaction_screen);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        try {
            globalData = (GlobalData) getApplicationContext();
            try {
                UserSession session = globalData.getUserSession();
                // No session, or one whose address field differs from today's slash-formatted
                // date, triggers the upload task and stops setup, leaving the screen empty.
                if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception ex) { ex.printStackTrace(); }

            employeeId = globalData.getBillingInfo().userId;
            // userDetails is a comma-separated string and part 1 is shown as the name, so it needs
            // at least two parts; fewer throws and ends setup in the outer catch.
            String[] patientParts = globalData.getBillingInfo().userDetails.split(",");

            ((TextView) findViewById(R.id.logout_Date)).setText(new AppUtils().getTodayDayMonthYear());
            ((CustomTextView) findViewById(R.id.logout_CustomerName)).setText(patientParts[1]);
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getBillingInfo());

            // The client context is keyed by Options.class.toString(), the same key scheme used
            // for Settings2 in the other direction.
            clientInfo = (Options) getIntent().getSerializableExtra(Options.class.toString());
            // Add is hidden for the ATTENDANCE_SERVICES_GROUP phone value, a disabled client, or
            // an empty phone; INVISIBLE keeps its space in the layout. A null phone with an
            // enabled client leaves it shown.
            if ((clientInfo.phone != null && clientInfo.phone.equals("ATTENDANCE_SERVICES_GROUP")) || !clientInfo.enabled) {
                findViewById(R.id.imgAdd).setVisibility(View.INVISIBLE);
            } else if (clientInfo.phone != null && clientInfo.phone.equalsIgnoreCase("")) {
                findViewById(R.id.imgAdd).setVisibility(View.INVISIBLE);
            }

            connectionButton = findViewById(R.id.imageButtonConnection);
            listContainer = findViewById(R.id.staffaction_mainview);
            dateText = findViewById(R.id.textViewDate);
            legendsRecycler = findViewById(R.id.recyclerViewLegends);
            legendsToggleIcon = findViewById(R.id.imageViewLegends);
            headerView = findViewById(R.id.viewHeader);

            headTextView = findViewById(R.id.head_TextView);
            headTextView.setText(getString(R.string.staffactionMonthlyandNote));

            // setupLegends needs legendsRecycler and loadHeaderInfo needs dateText and clientInfo,
            // so both follow the lookups above.
            setupLegends();
            loadHeaderInfo();

            new LoadDataTask().execute();
        } catch (Exception ex) {
            // Setup failure: the upload task runs only when no session exists; otherwise the error
            // is printed and the screen stays as far as setup got.
            if (((GlobalData) getApplicationContext()).getUserSession() == null) {
                new AppUtils().runUploadTask(this);
            }
            ex.printStackTrace();
        }
    }

    /**
     * Result of SempSummaryActivity under request code 1. When a sign or approval happened there,
     * the local details are updated instead of reloading: height becomes 1, which makes
     * updateSummaryStatus read the phone, email, postcode and address fields and makes
     * updateStatusIcon show a processing icon for Draft or Signed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                int sigStatus = data.getIntExtra("Sigstatus", 0);
                Boolean hasSig = data.getBooleanExtra("ISSignApproval", false);
                if (hasSig) {
                    signApprovalDetails.setHeight(1);
                    // Sigstatus 2 records an approval: phone takes the existing signer from title,
                    // and the current user and time fill postcode and address. Sigstatus 1 records
                    // a signature with the current user in phone and the time in email. Other
                    // values change only height.
                    if (sigStatus == 2) {
                        signApprovalDetails.setPhone(signApprovalDetails.getTitle());
                        signApprovalDetails.setEmail(signApprovalDetails.getEmail());
                        signApprovalDetails.setAddress(currentTimestamp());
                        signApprovalDetails.setPostcode(((GlobalData) getApplicationContext()).getBillingInfo().userDetails);
                    } else if (sigStatus == 1) {
                        signApprovalDetails.setPhone(((GlobalData) getApplicationContext()).getBillingInfo().userDetails);
                        signApprovalDetails.setEmail(currentTimestamp());
                    }
                    // Texts then icon, both from the edited details; getSummaryStatus still reads
                    // subtitle and lastName, which this method does not touch.
                    updateSummaryStatus();
                    updateStatusIcon(getSummaryStatus(), signApprovalDetails.getHeight());
                }
            } catch (Exception ex) { ex.printStackTrace(); }
        }
    }

    /**
     * Clears the app-wide current activity and deletes the cached referential summaries, so the
     * next visit fetches them again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = null;
            new AppDatabaseHelper(getApplicationContext(), 74).deleteSempReferencialSummaries();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Home: NEW_TASK with CLEAR_TOP brings the home screen forward and clears activities above it
     * in its task.
     */
    public void onHomeClick(View v) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void onLogoutClick(View v) {
        try { new AppUtils().confirmLogout(this); }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Detaches this activity from the receiver so connectivity callbacks stop while paused;
     * onStart builds a new receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try { if (updateReceiver != null) updateReceiver.setListener(null); }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Returning to the screen rechecks the session the same way onCreate does, then reloads the
     * month's data so the list and status match what other screens saved.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession session = ((GlobalData) getApplicationContext()).getUserSession();
            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        // Reached when the session is valid or when the check itself threw; the data reloads in
        // both cases.
        new LoadDataTask().execute();
    }

    /**
     * Registered as the app's current activity while in front; onDestroy clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * A new receiver is made on each start, the connection icon is set from the current network
     * state, and this activity becomes its listener.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Toggles the legend strip and swaps the toggle icon to match the new state.
     */
    public void onViewlegendsClick(View v) {
        try {
            if (legendsVisible) {
                legendsVisible = false;
                legendsToggleIcon.setImageResource(R.drawable.ic_show_legends_new);
                legendsRecycler.setVisibility(View.GONE);
            } else {
                legendsVisible = true;
                legendsToggleIcon.setImageResource(R.drawable.ic_hide_legent_new);
                legendsRecycler.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Downloads the summary PDF identified by signApprovalDetails' age; before the data loads the
     * details are null, and the exception is printed.
     */
    public void on_StatusImageMobClick(View v) {
        try { new PdfDownloadTask(this, signApprovalDetails.getAge()).execute(); }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    public void on_StatusImageTabClick(View v) {
        try { new PdfDownloadTask(this, signApprovalDetails.getAge()).execute(); }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Opens the monthly summary for signing or approval under request code 1, which
     * onActivityResult handles. The status, sign details and queue flag go along, with a
     * TherapyInfo carrying depth, level and email.
     */
    public void onsempSummaryMobile_Click(View v) {
        if (summaryData != null) {
            TherapyInfo therapy = new TherapyInfo();
            therapy.depth = clientInfo.depth;
            therapy.level = clientInfo.level;
            therapy.email = clientInfo.email;
            startActivityForResult(new Intent(getApplicationContext(), SempSummaryActivity.class)
                    .putExtra("DisplayDate", clientInfo.author)
                    .putExtra("ClientName", clientInfo.title)
                    .putExtra("SempSummary", summaryData)
                    .putExtra("mStatus", getSummaryStatus())
                    .putExtra("mSignApprovalDetails", signApprovalDetails)
                    .putExtra("QueueStatus", signApprovalDetails.getHeight())
                    .putExtra(TherapyInfo.class.toString(), therapy), 1);
        } else {
            new AppUtils().showOkDialog(StaffActionActivity.this, getString(R.string.alert_title), "Summary not available", "Ok");
        }
    }

    public void onsempSummaryTablet_Click(View v) {
        try {
            // The tablet button also requires summaryData.status above 0 before opening the
            // summary.
            if (summaryData != null && summaryData.status > 0) {
                TherapyInfo therapy = new TherapyInfo();
                therapy.depth = clientInfo.depth;
                therapy.level = clientInfo.level;
                therapy.email = clientInfo.email;
                startActivityForResult(new Intent(getApplicationContext(), SempSummaryActivity.class)
                        .putExtra("DisplayDate", clientInfo.author)
                        .putExtra("ClientName", clientInfo.title)
                        .putExtra("SempSummary", summaryData)
                        .putExtra("mStatus", getSummaryStatus())
                        .putExtra("mSignApprovalDetails", signApprovalDetails)
                        .putExtra("QueueStatus", signApprovalDetails.getHeight())
                        .putExtra(TherapyInfo.class.toString(), therapy), 1);
            } else {
                new AppUtils().showOkDialog(StaffActionActivity.this, getString(R.string.alert_title), "Summary not available", "Ok");
            }
        } catch (Exception ex) {
            new AppUtils().showOkDialog(StaffActionActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }
    }

    /**
     * The icon follows a fresh network check rather than the passed flag.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null)
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }

    /**
     * Month-day-year with a 24-hour HH and an AM/PM marker; Locale.US keeps digits and marker in
     * English. It supplies the sign and approve times recorded in onActivityResult.
     */
    public String currentTimestamp() {
        return new SimpleDateFormat("MM-dd-yyyy HH:mm a", Locale.US).format(new java.util.Date(System.currentTimeMillis()));
    }

    /**
     * Turns a 'MMM yyyy' month label into the first day of that month as yyyy-MM-01, with 01 a
     * literal in the pattern. Both formats use the device's default locale, so month names are
     * parsed in that locale. A ParseException returns an empty string, which the request then
     * carries as its Date.
     */
    public String toFirstDayOfMonth(String sourceDate) {
        try {
            SimpleDateFormat inputFmt = new SimpleDateFormat("MMM yyyy");
            java.util.Date parsed = inputFmt.parse(sourceDate);
            SimpleDateFormat outputFmt = new SimpleDateFormat("yyyy-MM-01");
            return outputFmt.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fills the header with the client's title and email upper-cased in the US locale and shows
     * clientInfo.author as the month label.
     */
    private void loadHeaderInfo() {
        ImageView avatarImage = findViewById(R.id.imageViewUser);
        TextView nameText = findViewById(R.id.textViewIndividualName);
        TextView roleText = findViewById(R.id.textViewJobTitle);

        ProfileViewBinder binder = new ProfileViewBinder();
        binder.bindProfile(avatarImage, nameText, roleText, clientInfo.title.toUpperCase(Locale.US), clientInfo.email.toUpperCase(Locale.US), "");

        dateText.setText(clientInfo.author);
    }

    /**
     * Warning dialog for clients with monthly summaries still to complete: lists them with the
     * server's message. Yes opens the entry screen; cancel and No only close the dialog, ending
     * the chain.
     */
    private void showPendingSummaryWarning(SessionSaveReturn data) {
        try {
            ArrayList<SessionSaveReturn.SessionIndividual> clientList = data.getMonthlySummaryNotCompletedClientList();
            String msg = data.getMonthlySummaryErrorMsg();
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_listitem_yes_no);
            ListView listView = dialog.findViewById(R.id.NoserviceIndividualListView);
            LinearLayout okLayout = dialog.findViewById(R.id.linearLayouYes);
            List<Integer> selectedIds = new ArrayList<>();
            AppCompatTextView headerText = dialog.findViewById(R.id.txtHead);
            headerText.setText("Pending Monthly Summary");
            TextView msgText = dialog.findViewById(R.id.action_text);
            msgText.setText(msg);
            listView.setAdapter(new SessionIndividualAdapter2(clientList, this));
            selectedIds.add(1);
            okLayout.setOnClickListener(v -> proceedAfterPendingSummary(dialog, v));
            dialog.findViewById(R.id.cancel_button).setOnClickListener(v -> dismissPendingSummaryCancel(dialog, v));
            dialog.findViewById(R.id.linearLayoutNo).setOnClickListener(v -> dismissPendingSummaryNo(dialog, v));
            dialog.show();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Stop dialog: lists the clients and message, hides the cancel button and gives OK only a
     * dismiss, so no entry can be started from here. showHeader sets the 'Pending Monthly Summary'
     * heading.
     */
    private void showPendingSummaryStop(boolean showHeader, ArrayList<SessionSaveReturn.SessionIndividual> clients, String message, String buttonLabel) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_individual_session_validation_new);
            TextView noServiceText = dialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView listView = dialog.findViewById(R.id.NoserviceIndividualListView);
            TextView okBtn = dialog.findViewById(R.id.btnOk);
            if (showHeader) {
                AppCompatTextView headerText = dialog.findViewById(R.id.txtHead);
                headerText.setText("Pending Monthly Summary");
            }
            okBtn.setText(buttonLabel);
            dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
            List<Integer> selectedIds = new ArrayList<>();
            noServiceText.setText(message);
            listView.setAdapter(new SessionIndividualAdapter2(clients, this));
            selectedIds.add(1);
            okBtn.setOnClickListener(v -> dismissSessionValidationOk(dialog, v));
            dialog.show();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Pads to at least two digits: 0 or any negative gives '00', 7 gives '07', 42 gives '42', 123
     * gives '123'.
     */
    private String twoDigits(int n) {
        if (n <= 0) return "00";
        if (n / 10 == 0) return "0" + n;
        return String.valueOf(n);
    }

    /**
     * Whole hours and leftover minutes from a count of seconds, dropping the remaining seconds:
     * 3725 gives hours 1 and minutes 2, so '01 Hrs 02 Mns ' with a trailing space.
     */
    private String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int mins = (seconds % 3600) / 60;
        return twoDigits(hours) + " Hrs " + twoDigits(mins) + " Mns ";
    }

    /**
     * Dialog for pending plans. A plan with quantity 1 counts as mandatory; any such plan hides
     * reviewLaterBtn and lists only mandatory titles, otherwise reviewLaterBtn shows and only
     * quantity-0 titles are listed. Plans with other quantities appear in neither list.
     * reviewNowBtn opens the dashboard list; reviewLaterBtn continues the add-entry chain.
     */
    private void showPlanReviewPopup(ServiceBundle2 bundle, String clientList) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.staff_dashbaord_session_popup_new);
            dialog.findViewById(R.id.cancel_button).setOnClickListener(v -> dismissSessionPopupCancel(dialog, v));
            ListView listView = dialog.findViewById(R.id.clientListView);
            TextView reviewLaterBtn = dialog.findViewById(R.id.reviewLaterButton);
            TextView reviewNowBtn = dialog.findViewById(R.id.reviewNowButton);
            Boolean isMandatoryFound = false;
            // Example: quantities 0, 1, 0 make isMandatoryFound true and list just the middle
            // title.
            if (bundle.getPlans() != null && bundle.getPlans().size() > 0) {
                for (int i = 0; i < bundle.getPlans().size(); i++) {
                    if (bundle.getPlans().get(i).getQuantity() == 1) {
                        isMandatoryFound = true;
                        break;
                    }
                }
            }
            if (isMandatoryFound) {
                reviewLaterBtn.setVisibility(View.GONE);
                List<Item> plans = bundle.getPlans();
                if (plans != null) {
                    List<String> mandatoryNames = new ArrayList<>();
                    for (int j = 0; j < plans.size(); j++) {
                        if (plans.get(j).getQuantity() == 1) mandatoryNames.add(plans.get(j).getTitle());
                    }
                    String[] nameArr = new String[mandatoryNames.size()];
                    nameArr = mandatoryNames.toArray(nameArr);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.list_row, R.id.TextView, nameArr);
                    listView.setAdapter(adapter);
                }
            } else {
                reviewLaterBtn.setVisibility(View.VISIBLE);
                List<Item> plans = bundle.getPlans();
                if (plans != null) {
                    List<String> optionalNames = new ArrayList<>();
                    for (int j = 0; j < plans.size(); j++) {
                        if (plans.get(j).getQuantity() == 0) optionalNames.add(plans.get(j).getTitle());
                    }
                    String[] nameArr = new String[optionalNames.size()];
                    nameArr = optionalNames.toArray(nameArr);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.list_row, R.id.TextView, nameArr);
                    listView.setAdapter(adapter);
                }
            }
            // Lambdas need an effectively final value, and isMandatoryFound is reassigned in the
            // loop, hence the copy.
            Boolean final_isMandatoryFound = isMandatoryFound;
            reviewLaterBtn.setOnClickListener(v -> onReviewLaterClick(dialog, clientList, v));
            reviewNowBtn.setOnClickListener(v -> openDashboardList(dialog, final_isMandatoryFound, bundle, clientList, v));
            dialog.show();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Writes the sign and approve texts into the mobile or tablet status panel; nothing happens
     * while signApprovalDetails is null. Height 0 reads title and subtitle for the signed-by views
     * and firstName and lastName for the approved-by views; any other height reads phone and
     * email, then postcode and address, the fields onActivityResult fills. Empty names show 'Not
     * Signed'. Mobile puts dates in their own views and hides them when empty; tablet joins name
     * and date with a space. The getters must not return null here.
     */
    private void updateSummaryStatus() {
        if (signApprovalDetails != null) {
            String status;
            if (!isTablet) {
                ((ConstraintLayout) findViewById(R.id.semp_statusmainmobilelayout)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.semp_summary_mobilestatus)).setText(getSummaryStatus());
                if (signApprovalDetails.getHeight() == 0) {
                    if (signApprovalDetails.getTitle().isEmpty()) {
                        status = "Not Signed";
                        ((TextView) findViewById(R.id.semp_summary_mobilesignedby)).setText(status);
                    } else {
                        status = signApprovalDetails.getTitle();
                        ((TextView) findViewById(R.id.semp_summary_mobilesignedby)).setText(status);
                    }
                    if (signApprovalDetails.getSubtitle().isEmpty()) {
                        ((TextView) findViewById(R.id.semp_summary_mobilesignedbydate)).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.semp_summary_mobilesignedbydate)).setVisibility(View.VISIBLE);
                        status = signApprovalDetails.getSubtitle();
                        ((TextView) findViewById(R.id.semp_summary_mobilesignedbydate)).setText(status);
                    }
                    if (signApprovalDetails.getFirstName().isEmpty()) {
                        status = "Not Signed";
                        ((TextView) findViewById(R.id.semp_summary_mobileapprovedby)).setText(status);
                    } else {
                        status = signApprovalDetails.getFirstName();
                        ((TextView) findViewById(R.id.semp_summary_mobileapprovedby)).setText(status);
                    }
                    if (signApprovalDetails.getLastName().isEmpty()) {
                        ((TextView) findViewById(R.id.semp_summary_mobileapproveddate)).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.semp_summary_mobileapproveddate)).setVisibility(View.VISIBLE);
                        status = signApprovalDetails.getLastName();
                        ((TextView) findViewById(R.id.semp_summary_mobileapproveddate)).setText(status);
                    }
                } else {
                    if (signApprovalDetails.getPhone().isEmpty()) {
                        status = "Not Signed";
                        ((TextView) findViewById(R.id.semp_summary_mobilesignedby)).setText(status);
                    } else {
                        status = signApprovalDetails.getPhone();
                        ((TextView) findViewById(R.id.semp_summary_mobilesignedby)).setText(status);
                    }
                    if (signApprovalDetails.getEmail().isEmpty()) {
                        ((TextView) findViewById(R.id.semp_summary_mobilesignedbydate)).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.semp_summary_mobilesignedbydate)).setVisibility(View.VISIBLE);
                        status = signApprovalDetails.getEmail();
                        ((TextView) findViewById(R.id.semp_summary_mobilesignedbydate)).setText(status);
                    }
                    if (signApprovalDetails.getPostcode().isEmpty()) {
                        status = "Not Signed";
                        ((TextView) findViewById(R.id.semp_summary_mobileapprovedby)).setText(status);
                    } else {
                        status = signApprovalDetails.getPostcode();
                        ((TextView) findViewById(R.id.semp_summary_mobileapprovedby)).setText(status);
                    }
                    if (signApprovalDetails.getAddress().isEmpty()) {
                        ((TextView) findViewById(R.id.semp_summary_mobileapproveddate)).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.semp_summary_mobileapproveddate)).setVisibility(View.VISIBLE);
                        status = signApprovalDetails.getAddress();
                        ((TextView) findViewById(R.id.semp_summary_mobileapproveddate)).setText(status);
                    }
                }
            } else {
                ((ConstraintLayout) findViewById(R.id.semp_statusmainlayout)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.semp_summary_status)).setText(getSummaryStatus());
                if (signApprovalDetails.getHeight() == 0) {
                    if (signApprovalDetails.getTitle().isEmpty()) {
                        status = "Not Signed";
                        ((TextView) findViewById(R.id.semp_summary_signedby)).setText(status);
                    } else {
                        // Tablet example: title X and subtitle Y show as 'X Y'; an empty subtitle
                        // leaves a trailing space after X.
                        status = signApprovalDetails.getTitle() + " " + signApprovalDetails.getSubtitle();
                        ((TextView) findViewById(R.id.semp_summary_signedby)).setText(status);
                    }
                    if (signApprovalDetails.getFirstName().isEmpty()) {
                        status = "Not Signed";
                        ((TextView) findViewById(R.id.semp_summary_approvedby)).setText(status);
                    } else {
                        status = signApprovalDetails.getFirstName() + " " + signApprovalDetails.getLastName();
                        ((TextView) findViewById(R.id.semp_summary_approvedby)).setText(status);
                    }
                } else {
                    if (signApprovalDetails.getPhone().isEmpty()) {
                        status = "Not Signed";
                        ((TextView) findViewById(R.id.semp_summary_signedby)).setText(status);
                    } else {
                        status = signApprovalDetails.getPhone() + " " + signApprovalDetails.getEmail();
                        ((TextView) findViewById(R.id.semp_summary_signedby)).setText(status);
                    }
                    if (signApprovalDetails.getPostcode().isEmpty()) {
                        status = "Not Signed";
                        ((TextView) findViewById(R.id.semp_summary_approvedby)).setText(status);
                    } else {
                        status = signApprovalDetails.getPostcode() + " " + signApprovalDetails.getAddress();
                        ((TextView) findViewById(R.id.semp_summary_approvedby)).setText(status);
                    }
                }
            }
        }
    }

    /**
     * Builds the pXML for the session validation request. Example: width 12, depth 3, level 5 give
     * <IncompleteMonthlySummaryInputList><IncompleteMonthlySummaryInput><ClientID>12</ClientID><SiteID>3</SiteID><TherapyID>5</TherapyID></IncompleteMonthlySummaryInput></IncompleteMonthlySummaryInputList>.
     */
    private String buildIncompleteSummaryXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<IncompleteMonthlySummaryInputList>");
        sb.append("<IncompleteMonthlySummaryInput>")
                .append("<ClientID>").append(clientInfo.width).append("</ClientID>")
                .append("<SiteID>").append(clientInfo.depth).append("</SiteID>")
                .append("<TherapyID>").append(clientInfo.level).append("</TherapyID>")
                .append("</IncompleteMonthlySummaryInput>");
        sb.append("</IncompleteMonthlySummaryInputList>");
        return sb.toString();
    }

    /**
     * Appends one clickable row per entry in actionData.tags to listContainer, which LoadDataTask
     * clears first. A null or empty list hides the list heading and adds nothing.
     */
    private void populateStaffActionList() {
        try {
            int childCount;
            List<Appointment2> appointments = actionData.tags;
            if (appointments == null || appointments.size() <= 0) {
                findViewById(R.id.staffaction_listheadTextView).setVisibility(View.GONE);
                return;
            } else {
                findViewById(R.id.staffaction_listheadTextView).setVisibility(View.VISIBLE);
                childCount = actionData.tags.size();
            }
            for (int i = 0; i < childCount; i++) {
                ViewGroup listRow = (ConstraintLayout) ((LayoutInflater) getApplicationContext()
                        .getSystemService("layout_inflater")).inflate(R.layout.staff_action_listrow, null, false);

                TextView dateText = listRow.findViewById(R.id.textViewDate);
                TextView groupText = listRow.findViewById(R.id.textViewGroupIndividual);
                TextView staffText = listRow.findViewById(R.id.textViewStaffName);
                TextView presentText = listRow.findViewById(R.id.textViewIndividualPresent);
                ImageView statusImage = listRow.findViewById(R.id.imageViewStatus);
                View dividerView = listRow.findViewById(R.id.view);

                Appointment2 tag = actionData.tags.get(i);
                String faceValue = "";
                if (faceToFaceList != null && faceToFaceList.size() > 0) {
                    for (int j = 0; j < faceToFaceList.size(); j++) {
                        // The entry's status is compared with each FID parsed as an integer; the
                        // first match's FValue becomes the row's face-to-face text, and no match
                        // leaves it blank. A non-numeric FID throws, and the outer catch then ends
                        // the loop with the rows added so far.
                        if (actionData.tags.get(i).status == Integer.parseInt(faceToFaceList.get(j).name)) {
                            faceValue = faceToFaceList.get(j).description;
                            break;
                        }
                    }
                }

                // The first text line is the entry's title and owner joined by ' / '.
                String displayTitle = actionData.tags.get(i).title + " / " + actionData.tags.get(i).owner;
                dateText.setText(displayTitle);
                groupText.setText(actionData.tags.get(i).startMinute > 1 ? "Group" : "Individual");
                presentText.setText(faceValue);
                staffText.setText(actionData.tags.get(i).notes);
                // label 'AR' colors the status marker with a fixed highlight color; any other
                // label gives white.
                statusImage.setBackgroundColor(actionData.tags.get(i).label.equals("AR") ? Color.parseColor("#1aa510") : Color.WHITE);

                // The last row hides its divider; the layout's own divider setting stays for the
                // others.
                if (i == childCount - 1) dividerView.setVisibility(View.GONE);
                listRow.setTag(actionData.tags.get(i));
                listContainer.addView(listRow);
                listRow.setTag(tag);
                // The click handler reads the Appointment2 back from the row's tag.
                listRow.setOnClickListener(v -> onStaffActionRowClick(v));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Derives the summary state from two fields of the sign details: subtitle set with lastName
     * empty gives Signed, both set gives Approved, anything else gives Draft. So both empty is
     * Draft, lastName set with subtitle empty is also Draft, and null details give Draft. Height
     * plays no part here; updateStatusIcon combines this status with height.
     */
    private String getSummaryStatus() {
        String status = "Draft";
        if (signApprovalDetails != null &&
                (!signApprovalDetails.getSubtitle().equals("") || !signApprovalDetails.getLastName().equals(""))) {
            if (!signApprovalDetails.getSubtitle().equals("") &&
                    signApprovalDetails.getLastName().equals("")) {
                status = "Signed";
            } else if (!signApprovalDetails.getSubtitle().equals("") &&
                    !signApprovalDetails.getLastName().equals("")) {
                status = "Approved";
            }
        }
        return status;
    }
}
