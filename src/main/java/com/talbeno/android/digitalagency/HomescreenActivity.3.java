package com.talbeno.android.digitalagency;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.talbeno.android.Model.BannerDetails;
import com.talbeno.android.Model.Covid19Referential;
import com.talbeno.android.Model.SurveyMonkeyDetails;
import com.talbeno.android.dsp.DSPEvalCasemanagerActivity;
import com.talbeno.android.dsp.DSPEvaluationListActivity;
import com.talbeno.android.emar.ui.EmarFacilityActivity;
import com.talbeno.android.employee.mileage.Employee_MileageListActivity;
import com.talbeno.android.employee.staff_activity_fees.StaffFeesListingActivity;
import com.talbeno.android.fob.FobEntryListActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.streamchat.ui.ChannelHistoryActivity;
import com.talbeno.android.transportation.BusFacilityActivity;
import com.talbeno.android.utils.CustomTextView;
import com.talbeno.android.utils.RoundedImageViewOrangeBg;
import model.BillingInfo;
import model.BillingService;
import model.ModuleItem;
import app.model.Preview;
import app.model.UserProfile;
import app.state.FlagHolder;
import sync.AppUtils;
import app.sync.BannerPreferences;
import app.sync.DatabaseInitTask;
import app.sync.LogoutAlarmActivity;
import app.sync.SyncDispatchTask;
import app.db.AppDatabaseHelper;
import app.db.ServiceDocStore;
import adapter3.ServiceGridAdapter;
import adapter3.SessionAlarmTask;
import adapter3.SideMenuAdapter;
import viewmodel.ClientViewModel;
import callback.ActivityCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen after login: binds the signed-in user's header, side menu and module grid, and
 * routes each grid tag to its module. Implements the EULA, employee-image and connectivity
 * callbacks so those tasks can report back here.
 */
public class HomescreenActivity extends LogoutAlarmActivity implements ActivityCallback, EulaAcceptTask.EulaListener, EmployeeImageTask.ImageLoadListener, UpdateReceiver.ConnectivityListener {
    public static String serviceSummaryLabel = "Service Summary";
    public static String smsConsentName = "Text (SMS) Consent";
    private ServiceGridAdapter adapter;
    private GridView gridView = null;
    private BillingInfo currentUser = null;
    private Boolean isBusy;
    private static String agencyCode;
    private boolean isBrokerUser;
    private CustomTextView titleText;
    private UpdateReceiver updateReceiver;
    private List<UserProfile> assignedItems;
    private BannerDetails banner;
    private SurveyMonkeyDetails surveyDetails;
    private Covid19Referential covid19Referential;
    private ClientViewModel announcementViewModel;
    private FlagHolder announcementHelper;
    private ColorStateList defaultTextColor;
    private ArrayList<ModuleItem> moduleList;
    private DrawerLayout drawerLayout;
    private RoundedImageViewOrangeBg profileImage;
    private ImageButton connectionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so phones are locked to portrait before the layout is
        // inflated; tablets keep free rotation.
        new AppUtils().lockPortraitIfNotTablet(this);
        // isBusy holds the isTablet resource flag here, not a busy state.
        isBusy = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.homescreen);
        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            UserProfile profile = globalData.getUserProfile();
            // The cached profile is only used when its address field equals today's date in slash
            // form. A null profile or one from another day runs the upload task and returns, so
            // nothing below is set up and the grid stays empty.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                AppUtils appUtils = new AppUtils();
                appUtils.runUploadTask(HomescreenActivity.this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The background sync is only started when a network is reported; offline the screen
            // still builds from cached global data.
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new SyncDispatchTask(getApplicationContext()).execute();
            }
            drawerLayout = findViewById(R.id.drawer_layout);
            connectionButton = findViewById(R.id.imageButtonConnection);
            currentUser = globalData.getBillingInfo();
            // currentUser is used without a null check. A null billing info throws here, the outer
            // catch logs it, and the rest of the screen is left unbound.
            String pname = currentUser.patientId;
            String pNo = currentUser.caseNumber;
            String time = currentUser.reference;
            ((TextView) findViewById(R.id.home_userNameTextView)).setText(pname);
            ((TextView) findViewById(R.id.home_userDesignationTextView)).setText("(" + pNo + ")");
            ((TextView) findViewById(R.id.home_userLastPunchTymTextView)).setText(time);
            // The logout button is hidden on this screen.
            findViewById(R.id.logout_HomeButton).setVisibility(View.GONE);
            View todayDate = findViewById(R.id.logout_Date);
            View punchButton = findViewById(R.id.logout_CustomerName);
            new AppUtils().bindServiceRecord(todayDate, punchButton, globalData.getBillingInfo());
            titleText = findViewById(R.id.logout_CustomerName);
            // Keep the title's original colors before the green highlight below, so they can be
            // restored later.
            defaultTextColor = titleText.getTextColors();
            // A visitCount of exactly 1 turns the title green; any other value keeps the default
            // colors.
            if (currentUser.visitCount == 1) {
                titleText.setTextColor(Color.parseColor("#1aa510"));
            }
            moduleList = currentUser.attachments;
            // A null attachment list counts as empty, and an empty grid shows the no-favorite
            // alert.
            int listSize = moduleList == null ? 0 : moduleList.size();
            if (listSize == 0) {
                showNoFavoriteSuccessAlert();
            }

            banner = BannerDetails.getInstance();
            surveyDetails = SurveyMonkeyDetails.getInstance();
            boolean isBannerShown = new BannerPreferences(this).isBannerShown();
            // A survey banner wins over the plain banner. It needs a non-zero survey id and a
            // non-empty mobile hash.
            if (surveyDetails != null && surveyDetails.getSurveyId() != 0 && surveyDetails.getSurveyHashMobile() != null && !surveyDetails.getSurveyHashMobile().isEmpty()) {
                showSurveyBanner(surveyDetails);
            } else if (banner != null && isBannerShown && banner.getBannerId() != 0 && banner.getBannerText() != null && !banner.getBannerText().equalsIgnoreCase("")) {
                showBanner(banner);
            }

            announcementHelper = FlagHolder.getInstance();

            SideMenuAdapter listAdapter;
            ExpandableListView expListView;

            expListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
            // The side menu gets the same module list as the grid, so both offer the same modules.
            listAdapter = new SideMenuAdapter(this, currentUser.sideMenuItems, moduleList);
            expListView.setAdapter(listAdapter);
            expListView.setOnGroupClickListener((parent, v, groupPosition, id) -> onGroupItemClick(parent, v, groupPosition, id));
            expListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> onChildItemClick(parent, v, groupPosition, childPosition, id));
            // agencyCode is static, so the latest value is shared by every instance of this
            // activity.
            agencyCode = globalData.getAgencyCode();
            gridView = (GridView) findViewById(R.id.homescreen_gridview);
            // The column count comes from a resource, so each screen size can choose its own grid
            // width.
            int col = getResources().getInteger(R.integer.home_grid_column_number);
            gridView.setNumColumns(col);
            // Any MESSAGING module switches on the global messaging flag. The flag is never
            // cleared here, so it stays on once set. The grid adapter is only attached when a list
            // exists.
            if (moduleList != null) {
                for (ModuleItem attachment : moduleList) {
                    if (attachment.mimeType.equalsIgnoreCase("MESSAGING")) {
                        GlobalData.setMessagingEnabled(true);
                    }
                }
                adapter = new ServiceGridAdapter(this, moduleList);
                gridView.setAdapter(adapter);
            }
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Refresh the grid only when scrolling stops, not on every scroll frame.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (null != adapter)
                            adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });


            Intent homeIntentValues = getIntent();
            // A non-empty PasswordExpiry extra from the launching intent is shown once as an OK
            // dialog.
            String msgPasswordExpired = homeIntentValues.getStringExtra("PasswordExpiry");
            if (msgPasswordExpired != null && msgPasswordExpired.length() > 0) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), msgPasswordExpired, "Ok");
            }

            ArrayList<BillingService> billingService = globalData.getBillingInfo().services;
            // Broker status is true if any service is STARTUPBROKER or SUPPORTBROKER, ignoring
            // case. It gates the three BROKER tiles. A null services list throws here.
            for (int i = 0; i < billingService.size(); i++) {
                if (billingService.get(i).getName().equalsIgnoreCase("STARTUPBROKER") ||
                        billingService.get(i).getName().equalsIgnoreCase("SUPPORTBROKER")) {
                    isBrokerUser = true;
                    break;
                }
            }
            new AppUtils().requestLocationPermissions(HomescreenActivity.this);
            assignedItems = globalData.getAssignmentData().assignments;
            new SessionAlarmTask(this).execute();
            // At login state 0 the announcements come from the view model; any other state goes
            // straight to handleMsExecuted.
            if (GlobalData.loginState == 0) {
                announcementViewModel = new ViewModelProvider(this).get(ClientViewModel.class);
                observeAnnouncements();
            } else {
                handleMsExecuted();
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Each tile routes on the tag stored under the tagposition key, not on its
                    // position. Tags with no matching branch do nothing.
                    String tag = v.getTag(R.string.tagposition).toString();
                    // Service Delivery Forms
                    if (tag.equals("SERVICEDELIVERY")) {
                        // covid19Referential is never assigned in this method; it is read on each
                        // tap of a gated tile. WARNING shows a confirmation dialog, STOP shows the
                        // module alert text, anything else opens the module.
                        if (covid19Referential.getCovid19VaccineRequired().equalsIgnoreCase("WARNING")) {
                            showCovidAlertDialog(tag);
                        } else if (covid19Referential.getCovid19VaccineRequired().equalsIgnoreCase("STOP")) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), covid19Referential.getCovid19ModuleAlertMessage(), "Ok");
                        } else {
                            new LoadServiceDeliveryTask().execute();

                        }
                    } else if (tag.equals("TRANSPORTATION")) {
                        // Online-only modules check the network first, so the vaccine gate is only
                        // reached when connected.
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else if (covid19Referential.getCovid19VaccineRequired().equalsIgnoreCase("WARNING")) {
                            showCovidAlertDialog(tag);
                        } else if (covid19Referential.getCovid19VaccineRequired().equalsIgnoreCase("STOP")) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), covid19Referential.getCovid19ModuleAlertMessage(), "Ok");
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BusFacilityActivity.class);
                            startActivity(intent);
                        }
                    } else if (tag.equals("PROGRAMATTENDANCE")) { // Program Attendance
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else if (covid19Referential.getCovid19VaccineRequired().equalsIgnoreCase("WARNING")) {
                            showCovidAlertDialog(tag);
                        } else if (covid19Referential.getCovid19VaccineRequired().equalsIgnoreCase("STOP")) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), covid19Referential.getCovid19ModuleAlertMessage(), "Ok");
                        } else {
                            new LoadProgramAttendanceTask().execute();
                        }
                    } else if (tag.equals("MONTHLYSUMMARY")) {
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new MonthlySummaryTask().execute();
                        }
                    } else if (tag.equals("MEETING")) { // Meeting Detail
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new MeetingTask().execute();
                        }
                    } else if (tag.equals("DOCUMENTS")) { // Documents
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new DocumentsTask().execute();
                        }
                    } else if (tag.equals("SEMPNOTE")) { // SemP Note Detail
                        // The SEMP tile needs a SEMP service, matched ignoring case. If the lookup
                        // throws, the error is logged and the flow falls through to the vaccine
                        // gate as if allowed.
                        try {
                            GlobalData globalData = (GlobalData) getApplicationContext();
                            ArrayList<BillingService> billingService;
                            billingService = globalData.getBillingInfo().services;
                            Boolean hasSEMPService = false;
                            if (billingService != null) {
                                for (int i = 0; i < billingService.size(); i++) {
                                    if (billingService.get(i).getName().equalsIgnoreCase("SEMP")) {
                                        hasSEMPService = true;
                                        break;
                                    }
                                }
                            }
                            if (!hasSEMPService) {
                                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                                        "You are not authorized to access SEMP Notes", "Ok");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (covid19Referential.getCovid19VaccineRequired().equalsIgnoreCase("WARNING")) {
                            showCovidAlertDialog(tag);
                        } else if (covid19Referential.getCovid19VaccineRequired().equalsIgnoreCase("STOP")) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), covid19Referential.getCovid19ModuleAlertMessage(), "Ok");
                        } else {
                            new LoadSemNoteTask().execute();
                        }
                    } else if (tag.equals("MSCNOTE")) {
                        try {
                            // The MSC tables are cleared before the network check, so they are
                            // emptied even when offline. Any failure here shows the generic
                            // unexpected-error dialog.
                            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                            appDatabaseHelper.clearMscTables();
                            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                openMscNote();
                            } else {
                                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                            }
                        } catch (Exception e) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
                        }
                    } else if (tag.equals("MEDICALHISTORY")) { // Medical History
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new MedicalHistoryTask().execute();
                        }
                    } else if (tag.equals("ENCOUNTER")) {
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new EncounterTask().execute();
                        }
                    } else if (tag.equals("INCIDENTS")) { // Incident Report
                        // The database init task is started before the network check, so it runs
                        // even when offline.
                        new DatabaseInitTask(getApplicationContext()).execute();
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new IncidentsTask().execute();
                        }
                    } else if (tag.equals("TRAININGVIDEOS")) { // Training Videos
                        // Training videos and the EMAR website open without a network check here.
                        new TrainingVideosTask().execute();
                    } else if (tag.equals("EMARWEBSITE")) { // EMAR
                        new EmarWebsiteTask().execute();
                    } else if (tag.equals("STAFFASSESSMENT")) { // staff Assessment details
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new StaffAssessmentTask().execute();
                        }
                    } else if (tag.equals("DSPEVALUATION")) { // DSP Evaluation
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            GlobalData globalData = (GlobalData) getApplicationContext();
                            // Clear any earlier pending selection before opening DSP evaluation.
                            globalData.pendingSelection = null;

                            Intent intent = null;
                            BillingInfo billingInfo = globalData.getBillingInfo();
                            // Distance and rate both zero opens the evaluation list for the user's
                            // own record, with name and case number in upper case. Any other value
                            // opens the case-manager screen.
                            if (billingInfo.distance == 0 && billingInfo.rate == 0) {
                                Preview preview = new Preview();
                                preview.caption = billingInfo.patientId.toUpperCase();
                                preview.thumbUrl = billingInfo.caseNumber.toUpperCase();
                                preview.mediaType = "";
                                preview.width = billingInfo.serviceCode;
                                preview.height = billingInfo.priority;

                                intent = new Intent(getApplicationContext(),
                                        DSPEvaluationListActivity.class).putExtra(Preview.class.toString(), preview).putExtra("IsCaseManager", true);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        DSPEvalCasemanagerActivity.class);
                            }
                            startActivity(intent);
                        }
                    } else if (tag.equals("DALOG")) {
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new DalogTask().execute();
                        }
                    } else if (tag.equals("POMS")) {
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new PomsTask().execute();
                        }
                    } else if (tag.equals("ADL")) {
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new AdlTask().execute();
                        }
                    } else if (tag.equals("BROKERAGREEMENT")) {
                        // Broker tiles show a different permission message for each module to
                        // non-brokers, then check the network.
                        if (!isBrokerUser) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.brokeragreement_access_permission), "Ok");
                        } else {
                            if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                            } else {
                                new BrokerDocumentTask(tag).execute();
                            }
                        }
                    } else if (tag.equals("BROKERSERVICES")) {
                        if (!isBrokerUser) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.servicedoc_access_permission), "Ok");
                        } else {
                            if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                            } else {
                                ServiceDocStore store = new ServiceDocStore(HomescreenActivity.this);
                                // Service documents start from empty store tables before the fresh
                                // download.
                                store.clearAllTables();
                                new BrokerDocumentTask(tag).execute();
                            }
                        }
                    } else if (tag.equals("BROKERBILLING")) {
                        if (!isBrokerUser) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.billingsummary_access_permission), "Ok");
                        } else {
                            if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                            } else {
                                new BrokerDocumentTask(tag).execute();
                            }
                        }
                    } else if (tag.equals("FOB")) {
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            Intent intent = new Intent(HomescreenActivity.this, FobEntryListActivity.class);
                            startActivity(intent);
                        }
                    } else if (tag.equals("MESSAGING")) {
                        // Messaging is refused while the impersonation flag is set, whatever the
                        // network state.
                        if (announcementHelper.isEnabled()) {//Contact messaging not allowed with impersonation
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), "You are logged in as impersonated " +
                                    "user, you can't access the messaging module.", "Ok");
                        } else {
                            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                try {
                                    Intent i = new Intent(HomescreenActivity.this, ChannelHistoryActivity.class);
                                    startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                            }
                        }
                    } else if (tag.equals("MILEAGE")) {
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            Intent intent = new Intent(getApplicationContext(), Employee_MileageListActivity.class);
                            startActivity(intent);
                        }
                    } else if (tag.equals("STAFFACTIVITYFEES")) {
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            Intent intent = new Intent(HomescreenActivity.this, StaffFeesListingActivity.class);
                            startActivity(intent);
                        }
                    } else if (tag.equals("EMAR")) {
                        // EMAR opens with no network or vaccine check.
                        Intent intent = new Intent(HomescreenActivity.this, EmarFacilityActivity.class);
                        startActivity(intent);
                    } else if (tag.equals("DOCUMENT_SCAN")) {
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            // DOCUMENT_SCAN opens the same staff fees listing as
                            // STAFFACTIVITYFEES.
                            Intent intent = new Intent(HomescreenActivity.this, StaffFeesListingActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            // A long press opens the favorite dialog. The first module with pages == 1 is the
            // current favorite. Long-pressing that tile passes false (remove); any other tile
            // passes true (add).
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            String message = "";
                            Boolean isFavoriteClicked = true;
                            String tag = v.getTag(R.string.tagposition).toString();
                            if (moduleList != null) {
                                int count = moduleList.size();
                                for (int i = 0; i < count; i++) {
                                    if (moduleList.get(i).pages == 1) {
                                        message = moduleList.get(i).mimeType;
                                        break;
                                    }
                                }

                                // With no favorite, message stays empty, so no tag matches and
                                // every tile is offered as an add.
                                if (tag.equalsIgnoreCase(message)) {
                                    isFavoriteClicked = false;
                                }
                                showFavoriteDialog(tag, isFavoriteClicked, position);
                                return true;
                            }
                        } else {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The long press is always consumed, even offline or on error, so no normal
                    // click follows it.
                    return true;
                }
            });
            BillingInfo billingInfo = ((GlobalData) getApplicationContext()).getBillingInfo();
            // A cached non-empty image value is used directly. Otherwise the employee image is
            // fetched, and onImageReady is called back through the listener.
            if (billingInfo.category != null && !billingInfo.category.isEmpty()) {
                onImageReady(billingInfo.category);
            } else {
                EmployeeImageTask task = new EmployeeImageTask(this, this); // this = ImageLoadListener
                task.execute(buildEmployeeImageXml());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
