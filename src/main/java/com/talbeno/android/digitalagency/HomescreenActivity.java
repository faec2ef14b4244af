/*
 * Runs the home screen after sign-in: it reads the user, modules and settings held in the
 * GlobalData application object, fills a module grid and a drawer menu, and shows a survey banner
 * or else an agency banner when one applies. A grid tap is dispatched by the cell's tag string,
 * usually after a network check and, for four modules, a COVID vaccine gate, and then either opens
 * a screen or starts an inner AsyncTask. Each task calls XML services in the background, keeps an
 * error or a result code in its fields, and picks the next screen by how many programs, sites or
 * individuals came back. Results return through onActivityResult and through listener callbacks.
 */
package com.talbeno.android.digitalagency;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;

import com.talbeno.android.Model.BannerDetails;
import com.talbeno.android.Model.Covid19Referential;
import com.talbeno.android.Model.SurveyMonkeyDetails;
import com.talbeno.android.Model.TherapyClientDetails;
import com.talbeno.android.data.pojo.AgencyAnnouncementResponse;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.employee.EmployeeTimeInOutActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.msc_note.MSCManagerActivity;
import com.talbeno.android.msc_note.MSCMonthListActivity;
import com.talbeno.android.poms.PomsCaseManagerList;
import com.talbeno.android.transportation.BusFacilityActivity;
import com.talbeno.android.utils.CustomTextView;
import com.talbeno.android.utils.RoundedImageViewOrangeBg;
import app.model.Attachment2;
import app.model.BillingInfo;
import app.model.Contact3;
import adapter3.ServiceGridAdapter;
import app.model.UserProfile;
import app.sync.AppUtils;
import app.sync.BannerPreferences;
import app.sync.LogoutAlarmActivity;
import app.background.SubmitXmlTask;
import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;
import app.state.FlagHolder;
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey;
import viewmodel.ClientViewModel;
import callback.ActivityCallback2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.text.method.LinkMovementMethod;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import app.sync.HtmlUtils;
import app.sync.PdfLinkTextHelper;
import app.sync.MedicalReferenceSyncTask;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AdapterView;
import androidx.lifecycle.ViewModelProvider;
import com.talbeno.android.dsp.DSPEvalCasemanagerActivity;
import com.talbeno.android.dsp.DSPEvaluationListActivity;
import com.talbeno.android.emar.ui.EmarFacilityActivity;
import com.talbeno.android.employee.mileage.Employee_MileageListActivity;
import com.talbeno.android.employee.staff_activity_fees.StaffFeesListingActivity;
import com.talbeno.android.document_scan.activity.ScanDocumentActivity;
import com.talbeno.android.fob.FobEntryListActivity;
import com.talbeno.android.streamchat.ui.ChannelHistoryActivity;
import app.model.Preview;
import app.sync.DatabaseInitTask;
import app.sync.SyncDispatchTask;
import app.db.AppDatabaseHelper;
import app.db.ServiceDocStore;
import adapter3.SessionAlarmTask;
import adapter3.SideMenuAdapter;
import callback.ActivityCallback;
import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import com.talbeno.android.covid_info.CovidDocumentActivity;
import com.talbeno.android.covid_info.CovidVaccinInfoActivity;
import com.talbeno.android.employee.EmployeeEnrollActivity;
import com.talbeno.android.employee.EmployeeInformationActivity;
import com.talbeno.android.employee.EmployeeWorkHistoryActivity;
import com.talbeno.android.employee.PayComActivity;
import com.talbeno.android.employee.my_mfa.EmployeeMfaActivity;
import com.talbeno.android.employee.mypin.EmployeePinActivity;
import com.talbeno.android.employee.report_issue.Employee_ReportIssueListActivity;
import com.talbeno.android.employee.sms_consent.SMSConsentActivity;
import com.talbeno.android.service_delivery.SessionActivity;
import com.talbeno.android.service_summary.ServiceListingActivity;
import app.model.PriorityTier;
import app.model.VisitRecord;
import app.sync.OfflineDataSyncTask;
import app.sync.PermissionChecker;
import app.taldaza.SoapOfflineDataTask;
import covid.info.CovidMissingDialog;
import adapter3.ChangePasswordDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import app.model.AddressRecord;
import app.model.Article;
import app.model.Category3;
import app.model.DocumentContainer;
import app.model.Facility;
import app.model.Order2;
import app.model.Report4;
import app.model.TherapyItem;
import app.net.ResponseParser;
import app.net.ServiceResponseParser;
import app.net.ServiceXmlClient;
import com.talbeno.android.adl.ADLIndividualsActivity;
import com.talbeno.android.adl.ADLProgramsActivity;
import com.talbeno.android.adl.AdlFacilityActivity;
import com.talbeno.android.brokerage_billing_summary.BrokerBillingIndividualActivity;
import com.talbeno.android.poms.PomsIndividualList;
import com.talbeno.android.poms.PomsprogramList;
import com.talbeno.android.service_agreement.ServiceAgreementIndividualsActivity;
import com.talbeno.android.service_agreement.ServiceAgreementListActivity;
import com.talbeno.android.service_documentation.ServiceDocIndividualListActivity;
import com.talbeno.android.service_documentation.ServiceDocumentationListActivity;
import java.util.LinkedHashMap;
import android.net.Uri;
import app.model.CaseManager;
import app.model.Checklist;
import app.model.CipherKeys;
import app.model.DaProgram;
import app.model.FilterOptions;
import app.model.MediaItem;
import app.net.ClientDataService;
import app.sync.AesCipher;
import com.talbeno.android.Model.EncounterTherapy;
import com.talbeno.android.da_log.DaIndividualsActivity;
import com.talbeno.android.da_log.DaProgramsActivity;
import com.talbeno.android.e_mar_website.WebViewActivity;
import com.talbeno.android.encounter.EncounterProgramsActivity;
import com.talbeno.android.staff_assessment.StaffAssessmentCaseManagersList;
import app.db.OfflineSyncStore;
import app.model.CallSession;
import app.model.DetailedRecord;
import app.model.ListEntry;
import app.model.PhotoContainer;
import app.model.ServiceResult;
import app.model.TherapyInfo;
import app.model.TimeSlot;
import com.talbeno.android.incidents.IncidentListActivity;
import com.talbeno.android.medical_history.MedicalIndividualList;
import com.talbeno.android.semp_note.SEMPManagerSupervisorActivity;
import com.talbeno.android.semp_note.SempMonthListActivity;
import com.talbeno.android.semp_note.SempSessionActivity;
import app.model.PagedResult;
import com.talbeno.android.documents.DocumentIndividualActivity;
import com.talbeno.android.meeting.MeetingIndividualsActivity;
import com.talbeno.android.program_attendance.ProgramAttendanceActivity;
import com.talbeno.android.Model.GeoFenceReferentialData;
import com.talbeno.android.monthly_summary.SummaryIndividualActivity;
import com.talbeno.android.monthly_summary.SummaryManagerActivity;
import com.talbeno.android.service_delivery.CaseManagerActivity;
import app.model.Badge4;
import app.model.Client;
import app.model.Section2;
import app.duration.ChildReferentialLoader;
import torvanix.TorvanixLoadTask;

public class HomescreenActivity extends LogoutAlarmActivity implements ActivityCallback2, EulaAcceptTask.EulaListener, EmployeeImageTask.ImageLoadListener, UpdateReceiver.ConnectivityListener, ActivityCallback {
    /**
     * Module grid, set in onCreate. selectDefaultModule also uses its tag to record the type of
     * the favorite module it found before it performs a click.
     */
    private GridView gridView = null;
    /**
     * Filled in onCreate from GlobalData.getBillingInfo(). The inner tasks that read
     * currentUser.priority or currentUser.serviceCode read this object, so they depend on onCreate
     * having passed its early return.
     */
    private VisitRecord currentUser = null;
    /**
     * Banner detail dialog from showBannerDialog. dismissInfoDialog and onEulaAccepted close it
     * through this field, and openAgreement passes it to the agreement so that Cancel there can
     * close both.
     */
    private Dialog dialog;
    /**
     * Copied from GlobalData in onCreate. It is sent with the announcement request and the
     * survey's custom data, and it is added to the payroll portal URL. Because it is static, every
     * instance of this screen shares one value.
     */
    private static String agencyCode;
    /**
     * The program config's exceptions list, read in onCreate. The payroll portal entry takes its
     * base URL from the email field of the first element.
     */
    private List<UserProfile> assignedItems;

    /**
     * Banner singleton read in onCreate. It is shown only when no survey applies, the banner has a
     * nonzero id and nonempty text, and the stored preference still allows it.
     */
    private BannerDetails banner;

    /**
     * Holds the isTablet boolean resource, read in onCreate.
     */
    private Boolean isBusy = false;

    /**
     * Survey singleton read in onCreate. submitSurvey reads its survey id, so both survey banner
     * actions need it to be set.
     */
    private SurveyMonkeyDetails surveyDetails;
    /**
     * Cleared by handleMsExecuted when the first-launch routing runs.
     */
    private Boolean favoriteFlag = true;
    /**
     * Set together with isDashboardLaunched when the staff dashboard is opened from the drawer.
     */
    private Boolean isVisible = false;


    /**
     * Grid adapter over moduleList. It is rebuilt after a favorite is saved so that the new
     * marking is drawn, and it is refreshed whenever grid scrolling stops.
     */
    private ServiceGridAdapter adapter;
    /**
     * End-user agreement dialog from showEulaDialog. The Cancel button, the close icon and
     * onEulaAccepted all close it through this field.
     */
    private Dialog agreementDialog;

    /**
     * Read from GlobalData in onStart, each time the screen becomes visible. The grid click
     * handler calls its getters for the vaccine gate, so onStart must have run before any tap is
     * handled.
     */
    private Covid19Referential covid19Referential;
    /**
     * FlagHolder singleton read in onCreate. When its isEnabled() returns true, the messaging
     * module is refused with an alert.
     */
    private FlagHolder announcementHelper;
    /**
     * Created only when GlobalData.loginState is 0, just before observeAnnouncements runs. No
     * other path sets it, so observeAnnouncements must not be called in any other state.
     */
    private ClientViewModel announcementViewModel;
    /**
     * The latest announcement response. When its count is positive, its URL opens in
     * AgencyAnnouncementWebView.
     */
    private AgencyAnnouncementResponse announcement;

    /**
     * The modules, taken from the billing info's attachments. Each entry's mimeType holds the
     * module type string that the click handlers compare. An entry with pages equal to 1 is the
     * favorite, which selectDefaultModule opens and SaveFavoriteTask moves.
     */
    private ArrayList<Attachment2> moduleList;

    /**
     * Side drawer. The Back button closes it before offering to log out.
     */
    private DrawerLayout drawerLayout;
    /**
     * Set by onImageReady, which onCreate reaches either directly from the cached image or through
     * EmployeeImageTask. onResume and onActivityResult then draw into it.
     */
    private RoundedImageViewOrangeBg profileImage;

    /**
     * The customer-name view from logout_CustomerName. Its text turns green when visitCount is 1.
     */
    private CustomTextView titleText;

    /**
     * Original colors of titleText, saved in onCreate so that onRestart can restore them when
     * visitCount is no longer 1.
     */
    private ColorStateList defaultTextColor;


    /**
     * SDK client that opens the survey form. Its result returns through onActivityResult with
     * request code 1000.
     */
    private final SurveyMonkey surveyMonkeyClient = new SurveyMonkey();
    /**
     * Drawer labels. onEmployee_function_click compares the tapped view's tag with these strings
     * using equals, so a tag must match one of them exactly, case included, to be recognised.
     */
    public static String punchInOutLabel = "Punch In/Punch Out";
    public static String workHistoryLabel = "Work history";
    public static String MileageLabel = "Mileage";
    public static String reportIssueLabel = "Report issue";
    public static String enrollSignatureTitle = "Enroll Signature";
    public static String serviceSummaryLabel = "Service Summary";
    public static String payrollPortalLabel = "Payroll Portal";
    public static String StaffDashboardLabel = "Staff Dashboard";
    public static String staffActivityFeesLabel = "Staff Activity Fees";
    public static String changePasswordTitle = "Change Password";
    public static String MyPinLabel = "My Pin";
    public static String covidVaccineInfoTitle = "COVID-19 Vaccine Info";
    public static String covidTestResultsLabel = "COVID-19 Test Results";
    public static String settingsLabel = "Settings";
    public static String smsConsentName = "Text (SMS) Consent";
    public static String myMfaLabel = "My MFA";
    public static String otherSettingsLabel = "Other Settings";
    private final int layoutId = 0;
    private final int stateActive = 1;
    private boolean flagE = false;
    /**
     * Shows the Wi-Fi or no-Wi-Fi icon. It is set in onCreate and updated in onStart and
     * onConnectionChanged.
     */
    private ImageButton connectionButton=null;
    /**
     * Created anew in every onStart with this screen as its listener. onPause clears the listener
     * again, so connectivity callbacks only reach a screen that has started.
     */
    private UpdateReceiver updateReceiver=null;

    /**
     * Observes the announcements for agencyCode with this activity as lifecycle owner. LiveData
     * then delivers each emitted response (loading, success or error) to
     * handleAnnouncementResponse only while the screen is started.
     */
    private void observeAnnouncements() {
        LiveData<ApiResponse> announcements = announcementViewModel.fetchClient(agencyCode);
        announcements.observe(this, response -> {
            handleAnnouncementResponse(response);
        });
    }

    /**
     * Reports the survey outcome for the current survey id. Status 0 calls the hide procedure; any
     * other value calls the completed procedure. For example, status 1 with survey id 42 builds
     * the completed-survey XML for id 42 and posts it through SubmitXmlTask.
     */
    private void submitSurvey(String username, int status) {
        int surveyID = surveyDetails.getSurveyId();
        String inputXML;
        String procedureName;

        if(status == 0){
            procedureName = "sav_DAStatic_Survey_HideSurvey_Mobile";
            inputXML = buildHideSurveyXml(username, surveyID);
        }else{
            procedureName = "sav_DAStatic_Survey_CompletedSurvey_Mobile";
            inputXML = buildCompletedSurveyXml(username, surveyID);
        }
        // SubmitXmlTask receives the procedure name in its constructor and the XML as its single
        // argument.
        new SubmitXmlTask(this, procedureName).execute(inputXML);

    }

    // True when the password contains any three consecutive characters of the full name
    private Boolean containsNameFragment(String fullName, String password) {
        try {
            // Collects every three-character window of the name; the password is then tested
            // against each window in turn.
            List<String> parsedNames = new ArrayList<>();
            // With n characters, the windows start at 0 through n-3. For "Ann Lee" (7 characters)
            // that gives five windows: "Ann", "nn ", "n L", " Le" and "Lee". Spaces count as
            // characters.
            int length = fullName.trim().length();

            for (int i = 0; i < length; i++) {
                // A window is added only while three characters remain from i. Names shorter than
                // three characters therefore yield no windows, and the method returns false.
                if (length >= i + 3) {
                    parsedNames.add(fullName.substring(i, i + 3));
                }
            }
            for (int i = 0; i < parsedNames.size(); i++) {
                // String.contains is case-sensitive, so "ann" in a password does not match the
                // window "Ann".
                if (password.contains(parsedNames.get(i))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Builds the caseload request for one therapy's current consumers. Status is fixed to CURRENT,
     * and the department, district, site and client-service-therapy filters are sent as 0. The
     * employee id, therapy id and device time are inserted as given.
     */
    private String buildCaseLoadXml(String p_EmployeeId,
                                    String p_TherapyId,
                                    String p_currentDeviceTime) {

        return "<CaseLoadInputParameterList>" +
                "<CaseLoadInputParameter>" +

                "<pEmployeeID>" +
                p_EmployeeId +
                "</pEmployeeID>" +

                "<pStatus>" +
                "CURRENT" +
                "</pStatus>" +

                "<pTherapyID>" +
                p_TherapyId +
                "</pTherapyID>" +

                "<pDepartmentID>" + 0 + "</pDepartmentID>" +
                "<pDistrictID>" + 0 + "</pDistrictID>" +
                "<pSiteID>" + 0 + "</pSiteID>" +
                "<pClientServiceTherapyID>" + 0 + "</pClientServiceTherapyID>" +

                "<pCurrentDeviceTime>" +
                p_currentDeviceTime +
                "</pCurrentDeviceTime>" +

                "</CaseLoadInputParameter>" +
                "</CaseLoadInputParameterList>";
    }
    // Keeps '<' and '>' from being entered into the field
    private void restrictHtmlInput(final EditText editText) {
        try {
            // The filter sees each inserted chunk of text. Returning an empty string drops the
            // chunk; returning null keeps it unchanged.
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The test is whether the whole inserted chunk is a substring of "<>", so a
                    // single typed '<' or '>' is removed.
                    if (source != null && "<>".contains("" + source)) {


                        return "";

                    }
                    return null;
                }
            };
            // setFilters replaces the whole filter array on the field, so any filter set earlier,
            // for example by the layout, is dropped.
            editText.setFilters(new InputFilter[]{filter});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts HTML to styled text. From API 24 (N) it uses the overload that takes flags; on
     * earlier versions it uses the one-argument call, whose deprecation warning is suppressed
     * here.
     */
    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        else
            return Html.fromHtml(html);
    }

    /**
     * Request for the services related to a session group. The group's clinicId is sent as
     * TherapyID and its sessionId as ClientServiceGroupID. The result is handed to
     * ChildReferentialLoader.
     */
    private String buildRelatedServicesXml(CallSession group) {
        return "<RelatedServiceInputList>"
                + "<RelatedServices>"
                + "<TherapyID>" + group.clinicId + "</TherapyID>"
                + "<ClientServiceGroupID>" + group.sessionId + "</ClientServiceGroupID>"
                + "</RelatedServices>"
                + "</RelatedServiceInputList>";
    }

    /**
     * Request for the signed-in user's photo. It sends the billing info's priority value as
     * UserID, the same value the other requests here send as the user id.
     */
    private String buildEmployeeImageXml() {
        GlobalData globalData = ((GlobalData) getApplicationContext());
        return "<EmployeeImageInputList>"
                + "<EmployeeImageInput>"
                + "<UserID>" + globalData.getBillingInfo().priority + "</UserID>"
                + "</EmployeeImageInput>"
                + "</EmployeeImageInputList>";
    }

    /**
     * TORVANIX input that carries only the session group id; it is handed to TorvanixLoadTask.
     */
    private String buildTorvanixXml(CallSession group) {
        return "<TORVANIXInputList>"
                + "<TORVANIXInput>"
                + "<ClientServiceGroupID>" + group.sessionId + "</ClientServiceGroupID>"
                + "</TORVANIXInput>"
                + "</TORVANIXInputList>";
    }

    /**
     * SOAP input that carries only the session group id. SoapOfflineDataTask also receives the
     * session id as a separate second argument.
     */
    private String buildSoapXml(CallSession group) {
        return "<SOAPInputList>"
                + "<SOAPInput>"
                + "<ClientServiceGroupID>" + group.sessionId + "</ClientServiceGroupID>"
                + "</SOAPInput>"
                + "</SOAPInputList>";
    }

    /**
     * Completed-survey request. Its elements are ordered SurveyID then Username, the reverse of
     * the hide request below.
     */
    private String buildCompletedSurveyXml(String username, int surveyId) {
        return "<SavSurvey_CompletedSurveyList>"
                + "<SavSurvey_CompletedSurvey>"
                + "<SurveyID>" + surveyId + "</SurveyID>"
                + "<Username>" + username + "</Username>"
                + "</SavSurvey_CompletedSurvey>"
                + "</SavSurvey_CompletedSurveyList>";
    }

    /**
     * Hide-survey request for the same username and survey id, sent when the user closes the
     * survey banner.
     */
    private String buildHideSurveyXml(String username, int surveyId) {
        return "<SavSurvey_HideSurveyList>"
                + "<SavSurvey_HideSurvey>"
                + "<Username>" + username + "</Username>"
                + "<SurveyID>" + surveyId + "</SurveyID>"
                + "</SavSurvey_HideSurvey>"
                + "</SavSurvey_HideSurveyList>";
    }

    /**
     * Handles each state the announcement LiveData emits. LOADING shows the shared loader and
     * waits. SUCCESS with a positive count opens the announcement and stops. SUCCESS with null
     * data returns without routing. Null responses, error states, a zero count or an exception
     * hide the loader and continue to handleMsExecuted, so first-launch routing still runs.
     */
    private void handleAnnouncementResponse(ApiResponse response) {

        // Set on every emission, including LOADING, before the response is inspected.
        GlobalData.announcementState=1;
        try {
            if (response == null) {
                LoadingManager.getInstance().dismiss();
            } else if(response.getStatus() == ResourceStatus.LOADING) {
                // Returns without routing; the next emission finishes the work.
                LoadingManager.getInstance().show(this);
                return;
            } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                LoadingManager.getInstance().dismiss();
                announcement = (AgencyAnnouncementResponse) response.getData();

                if (announcement == null) {
                    return;
                }
                // A positive count opens the announcement screen instead of the first-launch
                // routing, after announcementPending in GlobalData has been cleared.
                if (announcement.getCount() > 0) {
                    ((GlobalData)getApplicationContext()).announcementPending = false;
                    startActivity(new Intent(HomescreenActivity.this, AgencyAnnouncementWebView.class)
                            .putExtra("URL", announcement.getUrl()));
                    return;
                }

            } else {
                LoadingManager.getInstance().dismiss();
            }
            // Reached for null responses, error states and successful responses whose count is
            // zero or less.
            handleMsExecuted();
        } catch (Exception e) {
            LoadingManager.getInstance().dismiss();
            e.printStackTrace();
            // Routing still runs when handling the response throws.
            handleMsExecuted();
        }

    }

    /**
     * Yes handler of the favorite dialog. It closes the dialog and saves the change, passing the
     * module tag, whether to set or clear it, and the grid position.
     */
    private void dismissAndFetch(Dialog dialog, String username, Boolean complete, int surveyId, View  view) {
        dialog.dismiss();
        new SaveFavoriteTask(username, complete, surveyId).execute();
    }

    /**
     * Click handler that only closes the given dialog; the view parameter is there to match the
     * listener signature.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Group taps are handled like child taps, by the tag on the tapped view. Returning false
     * leaves the list's default expand and collapse handling in place.
     */
    private boolean onGroupItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
        onEmployee_function_click(v);
        return false;
    }

    /**
     * Returning false reports the child click as not handled to the list.
     */
    private boolean onChildItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        onEmployee_function_click(v);
        return false;
    }
    private static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Cancel on the banner detail dialog; closes the dialog held in the dialog field.
     */
    private void dismissInfoDialog(View view) {
        dialog.dismiss();
    }

    /**
     * Opens the agreement on top of the banner detail dialog and passes that dialog in, so that
     * Cancel or acceptance in the agreement can close both.
     */
    private void openAgreement(BannerDetails banner, View view) {
        showEulaDialog(banner, dialog);
    }

    /**
     * Close icon of an agency banner. It stores that the banner should no longer be shown and
     * hides it now; onCreate checks this preference before showing a banner again.
     */
    private void hideBanner(ViewGroup banner, View view) {
        BannerPreferences helper = new BannerPreferences(this);
        helper.setBannerShown(false);
        banner.setVisibility(View.GONE);
    }

    /**
     * Acts on the tag that showBanner's layout listener leaves on the banner. GO_TO_BANNER opens
     * the full text, and GO_TO_AGREEMENT opens the agreement with no parent dialog. NO_DIALOGS, or
     * any other tag, does nothing.
     */
    private void onBannerAction(BannerDetails details, View view) {
        if (view.getTag().toString().equalsIgnoreCase("GO_TO_BANNER")) {
            showBannerDialog(details);
        } else if (view.getTag().toString().equalsIgnoreCase("GO_TO_AGREEMENT")) {
            showEulaDialog(details, null);
        }
    }

    /**
     * Validates the three fields and collects every message before showing them together. Only
     * when the list is empty does ChangePasswordTask run, with the current and new passwords. For
     * example, current "Abc12345" with new and confirm "abc12345" fails only the mixed-case rule,
     * because the confirm match is skipped once the new password is invalid.
     */
    private void changePassword(EditText currentPassword, EditText newPassword, EditText confirmNewPassword, String username, String fullName, Dialog dialog, View v) {
        List<String> errorList = new ArrayList<>();
        // Fields are trimmed, so leading and trailing spaces never count toward the length rule or
        // the comparisons.
        String originalPassword = currentPassword.getText().toString().trim();
        String changedPassword = newPassword.getText().toString().trim();
        String confirmPassword = confirmNewPassword.getText().toString().trim();

        if (originalPassword.equals("")) {
            errorList.add("Please enter current password");
        }

        // The checks below form one chain, so at most one new-password message is added: the
        // message of the first rule that fails.
        Boolean isNewPasswordValid = Boolean.TRUE;

        if (changedPassword.equals("")) {
            errorList.add("Please enter new password");
            isNewPasswordValid = Boolean.FALSE;
        } else if (changedPassword.length() < 8) {
            errorList.add("New password should contain at least 8 characters");
            isNewPasswordValid = Boolean.FALSE;
        } else if (changedPassword.equals(originalPassword)) {
            errorList.add("New password should not be identical to current password ");
            isNewPasswordValid = Boolean.FALSE;
        } else if (changedPassword.equals(changedPassword.toLowerCase()) || changedPassword.equals(changedPassword.toUpperCase())) {
            errorList.add("New password should contain at least one capital letter and one lower case letter");
            isNewPasswordValid = Boolean.FALSE;

        } else if ((username.trim().length() >= 3 && changedPassword.contains(username)) || containsNameFragment(fullName, changedPassword)) {
            errorList.add("New passwords must not contain your username, or more than two consecutive characters from your full name");
            isNewPasswordValid = Boolean.FALSE;
        }

        // The match is checked only after the new password passed every rule, so a mismatch is
        // never reported together with a rule failure.
        if (confirmPassword.equals("")) {
            errorList.add("Please enter confirm password");
        } else if (isNewPasswordValid) {
            if (!confirmPassword.equals(changedPassword)) {
                errorList.add("Confirm password does not match new password");
            }
        }
        // joinLines puts each message on its own line inside a single alert.
        if (errorList.size() > 0) {
            showAlertDialog(HomescreenActivity.this, joinLines(errorList));
        } else
            new ChangePasswordTask(dialog).execute(originalPassword, changedPassword);
    }

    /**
     * Show or hide state of each password field in the dialog. flagT holds the state of the
     * new-password field.
     */
    boolean currentPassVisible=false, flagT=false, confirmPassVisible=false;

    /**
     * Switches the field between masked and plain text and swaps the eye icon to match. With an
     * empty field it only makes the field focusable and leaves the stored state unchanged.
     */
    private void toggleCurrentPassword(EditText currentPassword, ImageView currentPasswordVisibilityButton, View view) {
        String cPassword = currentPassword.getText().toString();
        if (cPassword.isEmpty()) {
            currentPassword.setFocusable(true);
        } else {
            if (!currentPassVisible) {
                currentPasswordVisibilityButton.setImageResource(R.drawable.ic_eyeslash);
                // A null transformation method shows the characters as typed.
                currentPassword.setTransformationMethod(null);
                // The cursor is put back at the end of the text after the transformation changes.
                currentPassword.setSelection(currentPassword.getText().length());
                currentPassVisible = true;
            } else {
                currentPasswordVisibilityButton.setImageResource(R.drawable.ic_eye_view);
                currentPassword.setTransformationMethod(new PasswordTransformationMethod());
                currentPassword.setSelection(currentPassword.getText().length());
                currentPassVisible = false;
            }
        }
    }

    /**
     * Same toggle as toggleCurrentPassword, for the new-password field, with flagT as its state.
     */
    private void toggleNewPassword(EditText newPassword, ImageView newPasswordVisibilityButton, View view) {
        String nPassword = newPassword.getText().toString();
        if (nPassword.isEmpty()) {
            newPassword.setFocusable(true);
        } else {
            if (!flagT) {
                newPasswordVisibilityButton.setImageResource(R.drawable.ic_eyeslash);
                newPassword.setTransformationMethod(null);
                newPassword.setSelection(newPassword.getText().length());
                flagT = true;
            } else {
                newPasswordVisibilityButton.setImageResource(R.drawable.ic_eye_view);
                newPassword.setTransformationMethod(new PasswordTransformationMethod());
                newPassword.setSelection(newPassword.getText().length());
                flagT = false;
            }
        }
    }
    /**
     * Same toggle as toggleCurrentPassword, for the confirm field, with confirmPassVisible as its
     * state.
     */
    private void toggleConfirmPassword(EditText confirmNewPassword, ImageView confirmNewPasswordVisibilityButton, View view) {
        String cPassword = confirmNewPassword.getText().toString();
        if (cPassword.isEmpty()) {
            confirmNewPassword.setFocusable(true);
        } else {
            if (!confirmPassVisible) {
                confirmNewPasswordVisibilityButton.setImageResource(R.drawable.ic_eyeslash);
                confirmNewPassword.setTransformationMethod(null);
                confirmNewPassword.setSelection(confirmNewPassword.getText().length());
                confirmPassVisible = true;
            } else {
                confirmNewPasswordVisibilityButton.setImageResource(R.drawable.ic_eye_view);
                confirmNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                confirmNewPassword.setSelection(confirmNewPassword.getText().length());
                confirmPassVisible = false;
            }
        }
    }

    private static void dismissSilently(Dialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Ok of the COVID warning dialog. It closes the dialog and opens the module named by value,
     * matching the same tag strings as the grid handler plus the punch label. A value not listed
     * here does nothing after the dialog closes.
     */
    private void handleMenuSelection(Dialog dialog,String value, View view) {
        dialog.dismiss();
        if(value.equals("SERVICEDELIVERY"))
        {
            new LoadServiceDeliveryTask().execute();
        }else if(value.equals("TRANSPORTATION")){
            startActivity(new Intent(getApplicationContext(), BusFacilityActivity.class));
        }else if(value.equals("PROGRAMATTENDANCE"))
        {
            new LoadProgramAttendanceTask().execute();
        }else if(value.equals("SEMPNOTE"))
        {
            new LoadSemNoteTask().execute();
        }else if(value.equals(punchInOutLabel)) {
            // Request code 1 returns the new punch status to onActivityResult.
            startActivityForResult(
                    new Intent(getApplicationContext(), EmployeeTimeInOutActivity.class), 1);
        }
    }

    private static void dismissPopup(Dialog popup, View view) {
        popup.dismiss();
    }

    /**
     * Agree sends the acceptance through EulaAcceptTask only when the box is ticked. The task
     * reports back through onEulaAccepted or onEulaError. The box itself is enabled only after the
     * whole text has been seen.
     */
    private void onAgreeClick(CheckBox checkBox, BannerDetails banner, View view) {
        if (checkBox.isChecked()) {
            try {
                new EulaAcceptTask(this, this, banner).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), "Please select agree to continue", "Ok");
        }
    }

    /**
     * Cancel on the agreement. It closes the agreement and, when the agreement was opened from the
     * banner detail dialog, that dialog too.
     */
    private void onDismissClick(Dialog eulaDialog, View view) {
        agreementDialog.dismiss();
        if (eulaDialog != null && eulaDialog.isShowing()) {
            eulaDialog.dismiss();
        }

    }

    /**
     * Close icon of the agreement; it closes only the agreement and leaves any parent dialog open.
     */
    private void onCancelClick(View view) {
        agreementDialog.dismiss();
    }

    /**
     * Finds the INTERNAL SERVICE COORDINATION service among the user's services and opens MSC Note
     * according to that service's email value. None is refused. CASEMANAGER opens the month list.
     * Any other value opens the manager screen with that value as the group name. A missing
     * service list shows the generic error.
     */
    private void openMscNote() {
        GlobalData globaldata = (GlobalData) getApplicationContext();
        Boolean accessMscNote = Boolean.FALSE;
        int i = 0;

        ArrayList<Contact3> empGroups = globaldata.getBillingInfo().services;
        if (empGroups != null) {
            // Stops at the first match, and i keeps that index for the checks below.
            for (int j = 0; j < empGroups.size(); j++) {
                if (empGroups.get(j).getName().equalsIgnoreCase("INTERNAL SERVICE COORDINATION")) {
                    accessMscNote = Boolean.TRUE;
                    i = j;
                    break;
                }
            }
            if (!accessMscNote){
                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), "You are not authorized to access MSC Note",  "Ok");
                return;
            }
            // accessMscNote is always true at this point, because the false case has already
            // returned.
            if (accessMscNote && (empGroups.get(i).getEmail().equalsIgnoreCase("None"))) {
                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.msc_access_permission), "Ok");
            } else {
                // The group extra is attached only to the manager intent; the month list intent
                // carries no extra.
                startActivity(accessMscNote && (empGroups.get(i).getEmail()
                        .equalsIgnoreCase("CASEMANAGER")) ?
                        new Intent(getApplicationContext(), MSCMonthListActivity.class) :
                        new Intent(getApplicationContext(), MSCManagerActivity.class)
                                .putExtra("EmployeeTypeGroupName", empGroups.get(i).getEmail()));
                        }
        } else {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }
    }

    /**
     * Layout callback. If the agreement text plus the scroll view's padding fits within the view's
     * height, there is nothing to scroll and the agree box is enabled at once. For example, a
     * 600-pixel view with 16 pixels of padding at top and bottom enables it for text up to 568
     * pixels tall.
     */
    private static void enableCheckboxIfTextFits(TextView eulaText, NestedScrollView scrollView, CheckBox checkBox) {
        int scrollViewHeight = scrollView.getHeight();

        int requiredTextHeight = eulaText.getHeight();

        boolean isScrollable = scrollViewHeight < (requiredTextHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom());
        // Only enables the box; it never disables it again.
        if (!isScrollable) {
            checkBox.setEnabled(true);
        }
    }

    /**
     * Opens the POMS client screen for one therapy. The CASEMANAGER group first loads its own
     * individuals, with the user's serviceCode as employee id; any other group opens the case
     * manager list with the details attached.
     */
    private void openTherapyClient(TherapyClientDetails item) {
        try {
            GlobalData globalData = (GlobalData)getApplicationContext();
            if (item.EmployeeTypeGroupName.equalsIgnoreCase("CASEMANAGER")) {
                new PomsIndividualLoader(globalData.getBillingInfo().serviceCode, item).execute();
            } else {
                startActivity(new Intent(getApplicationContext(), PomsCaseManagerList.class).putExtra(TherapyClientDetails.class.toString(), item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroll callback. The agree box is enabled once the bottom of the content lies within the
     * visible area, that is, once its bottom edge is no more than the view height plus the scroll
     * offset. With a 600-pixel view and 1000-pixel content, this happens when scrollY reaches 400.
     */
    private static void enableCheckboxIfScrolled(NestedScrollView scrollView, CheckBox checkBox) {
        // A scroll view has a single direct child, which holds the whole agreement content.
        View lastChild = scrollView.getChildAt(0);

        if (lastChild.getBottom() <= scrollView.getHeight() + scrollView.getScrollY()) {
            checkBox.setEnabled(true);
        }
    }

    /**
     * Progress dialog shown while the survey form opens. It is closed in onActivityResult for
     * request code 1000, or when building the survey data fails.
     */
    ProgressDialog progressDialog = null;

    /**
     * Close icon of the survey banner. Online only, it hides the banner, stores the banner
     * preference and reports the survey as hidden (status 0) under the user's name.
     */
    private void submitHideSurvey(ViewGroup banner, View view) {
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
            BannerPreferences helper = new BannerPreferences(this);
            helper.setBannerShown(false);
            banner.setVisibility(View.GONE);
            submitSurvey(((GlobalData) getApplicationContext()).getBillingInfo().patientName, 0);
        } else {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
        }
    }

    /**
     * Opens the survey form with request code 1000 and passes the agency code and username as
     * custom data. The progress dialog stays up until onActivityResult receives that request code.
     */
    private void loadSurveyMonkey(SurveyMonkeyDetails survey, View view) {
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.progressDialog_mgs), false, false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("agencycode", agencyCode);
                jsonObject.put("username", ((GlobalData) getApplicationContext()).getBillingInfo().patientName);
            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            surveyMonkeyClient.startSMFeedbackActivityForResult(HomescreenActivity.this, 1000, survey.getSurveyHashMobile(), jsonObject);
        } else {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
        }
    }

    /**
     * Reset together with the other visibility flags when the eMAR password dialog opens.
     */
    boolean newPassVisible;

    /**
     * Fills the shared banner layout with an agency banner's title and text, rendering HTML where
     * the text contains any, and wires the close icon and the tap action. The tap target's tag
     * starts as GO_TO_BANNER and is refined once the text has been laid out.
     */
    private void showBanner(BannerDetails bannerDeta) {
        try {
            ViewGroup vgBanner = findViewById(R.id.include_banner);
            ImageView imgCancel = findViewById(R.id.imgCancel);
            TextView txtBannerMsg = findViewById(R.id.txtBanner);
            TextView txtLabelViewmore = findViewById(R.id.label_viewmore);
            ViewGroup vgBannerMsg = findViewById(R.id.vgBanner);
            TextView txtBannerTitle = findViewById(R.id.txtBanner_title);

            if (bannerDeta != null) {
                // Entities are decoded with &amp; last, so an escaped entity decodes only once:
                // "&amp;lt;" becomes "&lt;", not "<". Moving the &amp; step earlier would turn it
                // into "<" and could inject markup.
                String renderHtml = bannerDeta.getBannerText().replace("&gt;", ">")
                        .replace("&lt;", "<")
                        .replace("&apos;", "'")
                        .replace("&quot;", "\"")
                        .replace("&amp;", "&");
                if (renderHtml != null) {
                    // Text containing HTML is set through PdfLinkTextHelper.setHtmlWithPdfLinks;
                    // plain text is set on the view as it is.
                    if (HtmlUtils.containsHtml(renderHtml)) {
                        PdfLinkTextHelper pdfLinkTextHelper = new PdfLinkTextHelper(this);
                        pdfLinkTextHelper.setHtmlWithPdfLinks(txtBannerMsg, renderHtml);
                    } else {
                        txtBannerMsg.setText(renderHtml);
                    }
                }
                if (bannerDeta.getBannerTitle() != null) {
                    String renderTitle = bannerDeta.getBannerTitle().replace("&gt;", ">")
                            .replace("&lt;", "<")
                            .replace("&apos;", "'")
                            .replace("&quot;", "\"")
                            .replace("&amp;", "&");
                    if (renderTitle != null) {
                        if (HtmlUtils.containsHtml(renderTitle)) {
                            PdfLinkTextHelper pdfLinkTextHelper = new PdfLinkTextHelper(this);
                            pdfLinkTextHelper.setHtmlWithPdfLinks(txtBannerTitle, renderTitle);
                        } else {
                            txtBannerTitle.setText(renderTitle);
                        }
                    }
                    txtBannerTitle.setText(bannerDeta.getBannerTitle());
                }
                // Default action, which stays in place until the layout listener below decides
                // otherwise.
                vgBannerMsg.setTag("GO_TO_BANNER");
                // Once the text is laid out, choose the banner action depending on whether the text was truncated
                txtBannerMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Compares the text held by the layout with the raw banner text, ignoring
                        // case. When the two differ, the banner offers More and opens the full
                        // text on tap.
                        Layout layout = txtBannerMsg.getLayout();
                        if (layout != null && layout.getLineCount() > 0) {
                            boolean isTextTruncated = !txtBannerMsg.getLayout().getText().toString().equalsIgnoreCase(bannerDeta.getBannerText());
                            // Agreement banners whose text fits go straight to the agreement.
                            // Other banners whose text fits hide the More label and do nothing
                            // when tapped.
                            if (bannerDeta.getBannerType() != null && bannerDeta.getBannerType().equalsIgnoreCase("AGREEMENT")) {
                                if (!isTextTruncated) {
                                    txtLabelViewmore.setText("View Agreement");
                                    vgBannerMsg.setTag("GO_TO_AGREEMENT");
                                } else {
                                    txtLabelViewmore.setText("More");
                                    vgBannerMsg.setTag("GO_TO_BANNER");
                                }
                            } else {
                                if (!isTextTruncated) {
                                    txtLabelViewmore.setVisibility(View.GONE);
                                    vgBannerMsg.setTag("NO_DIALOGS");
                                } else {
                                    txtLabelViewmore.setText("More");
                                    vgBannerMsg.setTag("GO_TO_BANNER");
                                }
                            }
                        }
                        // The listener removes itself at the end of its first call, so the tag is
                        // decided only once.
                        txtBannerMsg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
            imgCancel.setOnClickListener(v -> hideBanner(vgBanner, v));
            vgBannerMsg.setOnClickListener(v -> onBannerAction(bannerDeta, v));
            vgBanner.setVisibility(View.VISIBLE); // Show vgBanner
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the eMAR change-password dialog. All three fields refuse '<' and '>', each eye icon
     * toggles its own field, No closes the dialog, and Yes validates through changePassword.
     * EmarWebsiteTask calls this when the eMAR response is not enabled but is pinned.
     */
    private void showChangePasswordDialog() {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.emarschange_password_screen);
            String patientName = ((GlobalData) getApplicationContext()).getCurrentUser().patientName;
            EditText emar_currentPassEditText = dialog.findViewById(R.id.emar_currentPassEditText);
            EditText emar_currentNewPassEditText = dialog.findViewById(R.id.emar_currentNewPassEditText);
            EditText emar_currentConfirmPassEditText = dialog.findViewById(R.id.emar_currentConfirmPassEditText);
            ImageView current_passwordVisible = dialog.findViewById(R.id.current_passwordVisible);
            ImageView new_passwordVisible = dialog.findViewById(R.id.new_passwordVisible);
            ImageView confirm_passwordVisible = dialog.findViewById(R.id.confirm_passwordVisible);
            // Resets the stored visibility state for the new dialog.
            currentPassVisible = newPassVisible = confirmPassVisible = false;
            restrictHtmlInput(emar_currentPassEditText);
            restrictHtmlInput(emar_currentNewPassEditText);
            restrictHtmlInput(emar_currentConfirmPassEditText);
            TextView txtNo = dialog.findViewById(R.id.textViewNo);
            TextView txtYes = dialog.findViewById(R.id.textViewYes);
            String patientId = ((GlobalData) getApplicationContext()).getCurrentUser().patientId;
            current_passwordVisible.setOnClickListener(v -> toggleCurrentPassword(emar_currentPassEditText, current_passwordVisible, v));
            new_passwordVisible.setOnClickListener(v -> toggleNewPassword(emar_currentNewPassEditText, new_passwordVisible, v));
            confirm_passwordVisible.setOnClickListener(v -> toggleConfirmPassword(emar_currentConfirmPassEditText, confirm_passwordVisible, v));
            txtNo.setOnClickListener(v -> dismissSilently(dialog, v));
            // The values passed as username and full name are the current user's patientName and
            // patientId.
            txtYes.setOnClickListener(v -> changePassword(emar_currentPassEditText, emar_currentNewPassEditText, emar_currentConfirmPassEditText, patientName, patientId, dialog, v));
            dialog.show();
        } catch (Exception e) {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");

        }
    }


    /**
     * Builds the agreement dialog, which cannot be cancelled, with its text rendered and the agree
     * box disabled. One of two listeners enables the box: at layout when all the text fits, or on
     * scroll once the end is reached. mainDialog is the banner dialog this was opened from, or
     * null when opened straight from the banner.
     */
    private void showEulaDialog(BannerDetails bannerDetails, Dialog mainDialog) {
        try {
            agreementDialog = AppUtils.createCustomDialog(this, R.layout.dialog_enduser_license);
            // Back cannot close it; only Cancel, the close icon or a successful acceptance do.
            agreementDialog.setCancelable(false);

            Button buttonAgree = agreementDialog.findViewById(R.id.button_dialog_agree);
            Button buttonDisagree = agreementDialog.findViewById(R.id.button_dialog_disagree);
            ImageView imageViewClose = agreementDialog.findViewById(R.id.imageViewClose);
            TextView textAgreement = agreementDialog.findViewById(R.id.textView_dialog_agreement);
            CheckBox checkBoxAgree = agreementDialog.findViewById(R.id.checkBox_dialog_agree);
            NestedScrollView agreement_scrollabel = agreementDialog.findViewById(R.id.scroll_dialog_agreement);
            buttonDisagree.setText(getString(R.string.cancelText));
            agreementDialog.setTitle(getString(R.string.enduser_agreement_label));
            String renderHtml = bannerDetails.getBannerAgreementText().replace("&gt;", ">")
                    .replace("&lt;", "<")
                    .replace("&apos;", "'")
                    .replace("&quot;", "\"")
                    .replace("&amp;", "&");
            if (renderHtml != null) {
                if (HtmlUtils.containsHtml(renderHtml)) {
                    PdfLinkTextHelper pdfLinkTextHelper = new PdfLinkTextHelper(this);
                    pdfLinkTextHelper.setHtmlWithPdfLinks(textAgreement, renderHtml);
                } else {
                    textAgreement.setText(renderHtml);
                }
            }
            // LinkMovementMethod makes links in the agreement text respond to taps.
            textAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            textAgreement.setLinkTextColor(Color.BLUE);
            // Stays disabled until one of the two listeners below enables it.
            checkBoxAgree.setEnabled(false);
            buttonAgree.setOnClickListener(v -> onAgreeClick(checkBoxAgree, bannerDetails, v));
            buttonDisagree.setOnClickListener(v -> onDismissClick(mainDialog, v));
            imageViewClose.setOnClickListener(v -> onCancelClick(v));

            // The layout listener stays registered and can run on every layout pass, but it only
            // ever enables the box.
            agreement_scrollabel.getViewTreeObserver().addOnGlobalLayoutListener(() -> enableCheckboxIfTextFits(textAgreement, agreement_scrollabel, checkBoxAgree));
            agreement_scrollabel.getViewTreeObserver().addOnScrollChangedListener(() -> enableCheckboxIfScrolled(agreement_scrollabel, checkBoxAgree));
            agreementDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate when the module list is missing or empty.
     */
    private void showNoFavoriteSuccessAlert() {
        new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                getString(R.string.home_no_module_favorite_success), "Ok");
    }

    /**
     * Runs its routing only on the first home launch after a sign-in (SelectAgencyActivity sets the
     * flag in GlobalData as it starts this screen). Later returns to this screen skip it.
     */
    private void handleMsExecuted() {
        GlobalData globalData = ((GlobalData)getApplicationContext());
        if (!globalData.firstHomeLaunch) return;
        favoriteFlag = false;
        // Reads the extras of the intent that started this screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // IsMSExecuted true opens the staff dashboard, online only. False or absent opens the
            // favorite module through selectDefaultModule.
            Boolean isMsExecuted = getIntent().getExtras().getBoolean("IsMSExecuted");
            if (isMsExecuted != null && isMsExecuted) {
                if ((new AppUtils().isNetworkAvailable(getApplicationContext())))
                    startActivity(new Intent(getApplicationContext(), StaffDashBoardListActivity.class).putExtra("callFromHome", true));
                else
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                            getString(R.string.no_internetErrorText), "Ok");
            } else {
                selectDefaultModule();
            }
        } else {
            selectDefaultModule();
        }
        // Cleared even when the dashboard could not open for lack of network, so the routing is
        // attempted only once per sign-in.
        globalData.firstHomeLaunch = false;
    }

    /**
     * Reuses the banner layout for a survey: the survey title as text, a fixed "Survey" title and
     * "Go to Survey" as the action. The close icon hides and reports the survey, and a tap opens
     * it. onCreate prefers this over an agency banner.
     */
    private void showSurveyBanner(SurveyMonkeyDetails surveyMonkeyDetails) {
        try {
            ViewGroup vgBanner = findViewById(R.id.include_banner);
            ImageView imgCancel = findViewById(R.id.imgCancel);
            TextView txtBannerMsg = findViewById(R.id.txtBanner);
            TextView txtLabelViewmore = findViewById(R.id.label_viewmore);
            ViewGroup vgBannerMsg = findViewById(R.id.vgBanner);
            TextView txtBannerTitle = findViewById(R.id.txtBanner_title);

            txtBannerMsg.setText(surveyMonkeyDetails.getSurveyTitle());
            txtBannerTitle.setText("Survey");
            txtLabelViewmore.setText("Go to Survey");
            imgCancel.setOnClickListener(v -> submitHideSurvey(vgBanner, v));
            vgBannerMsg.setOnClickListener(v -> loadSurveyMonkey(surveyMonkeyDetails, v));
            vgBanner.setVisibility(View.VISIBLE); // Show vgBanner
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins the messages with a newline after each one, including the last. An empty list gives an
     * empty string.
     */
    private String joinLines(List<String> playcodes) {
        StringBuilder playCodeList = new StringBuilder();
        for (int i = 0; i < playcodes.size(); i++) {
            playCodeList.append(playcodes.get(i) + "\n");
        }
        return playCodeList.toString();
    }

    /**
     * Asks whether to set or clear the module as favorite; favorite true asks to set it. Yes
     * passes the module tag, the flag and the grid position to SaveFavoriteTask through
     * dismissAndFetch.
     */
    public void showFavoriteDialog(final String internalName, final Boolean favorite, final int code) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialog.setCancelable(false);
            LinearLayout llNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout llYes = dialog.findViewById(R.id.linearLayouYes);
            TextView txtViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView txtViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView txtYes = dialog.findViewById(R.id.textViewYes);
            TextView txtNo = dialog.findViewById(R.id.textViewNo);

            txtViewTitle.setText(getString(R.string.alert_title));
            String Message;
            if (favorite)
                Message = "Would you like to set this module as your favorite?";
            else
                Message = "Would you like to reset this module from your favorite?";
            txtViewMessage.setText(Message);
            txtYes.setText("Yes");
            txtNo.setText("No");
            llYes.setOnClickListener(v -> dismissAndFetch(dialog, internalName, favorite, code, v));
            llNo.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                    getString(R.string.unexpectederror), "Ok");
            e.printStackTrace();
        }
    }

    /**
     * Stores the given value as the current user's profilePhoto in GlobalData.
     */
    public void onCategoryChanged(String category) {
        ((GlobalData) HomescreenActivity.this.getApplicationContext()).getCurrentUser().profilePhoto = category;
    }

    /**
     * Errors from the image fetch are not acted on.
     */
    @Override
    public void onImageError(String error) {

    }

    @Override
    public void onImageLoaded(String imageData) {
        // The fetched image is kept as the cached value, so the next start shows it without a fetch.
        ((GlobalData) getApplicationContext()).getBillingInfo().category = imageData;
    }

    /**
     * Decodes the base64 thumbnail into the round profile view. Empty data or a failed decode
     * shows the default user picture.
     */
    @Override
    public void onImageReady(String imageData) {
        profileImage = findViewById(R.id.profilepicroundedimage);
        try {
            if (imageData != null && !imageData.isEmpty()) {
                Bitmap bitmap = new AppUtils().decodeBase64Thumbnail(imageData);
                if (bitmap != null)
                    profileImage.setImageBitmap(bitmap);
                else
                    profileImage.setImageResource(R.drawable.defaultuser);
            } else {
                profileImage.setImageResource(R.drawable.defaultuser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the favorite module as if it had been tapped. It finds the first module whose pages is
     * 1, stores that module's type in the grid's tag, and performs an item click at that position.
     * A missing module list does nothing.
     */
    public void selectDefaultModule() {
        int position;
        if (moduleList != null) {
            for (position = 0; position < moduleList.size(); position++) {
                if (this.moduleList.get(position).pages == 1) {

                    // The tag records that a favorite was found, because position alone ends at
                    // the list size when none is.
                    this.gridView.setTag(this.moduleList.get(position).mimeType);
                    break;
                }

            }
            // The click handler reads its tag from the view it receives, so the adapter builds a
            // fresh view for that position to pass in.
            if (gridView.getTag() != null)
                this.gridView.performItemClick(this.gridView.getAdapter().getView(position, null, null), position, this.gridView.getAdapter().getItemId(position));
        }
    }

    /**
     * Starts the medical reference sync with the application context. MedicalHistoryTask calls
     * this at the start of its background work.
     */
    public void runSyncTask() {
        MedicalReferenceSyncTask task = new MedicalReferenceSyncTask(getApplicationContext());
        task.execute();
    }

    /**
     * Single-button alert used for the change-password validation messages; Ok closes it.
     */
    public void showAlertDialog(Activity mContext, String message) {
        final Dialog dialog = AppUtils.createCustomDialog(mContext, R.layout.dialog_custom_alert);
        TextView txtViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView txtViewMessage = dialog.findViewById(R.id.textViewMessage);
        TextView txtYes = dialog.findViewById(R.id.textViewYes);
        txtViewTitle.setText(mContext.getString(R.string.alert_title));
        txtViewMessage.setText(message);
        txtYes.setText("Ok");
        txtYes.setOnClickListener(v -> closeDialog(dialog, v));
        dialog.show();
    }

    /**
     * Full-text view of a banner, kept in the dialog field so that other handlers can close it.
     * The agreement button is shown only for banners of type AGREEMENT and opens the agreement on
     * top of this dialog.
     */
    public void showBannerDialog(BannerDetails bannerDetails) {
        try {
            dialog = AppUtils.createCustomDialog(this, R.layout.dialog_banner);
            dialog.setCancelable(false);
            TextView txtLabel = dialog.findViewById(R.id.label_banner);
            TextView txtBannerMsg = dialog.findViewById(R.id.txt_message);
            TextView txtCancel = dialog.findViewById(R.id.btnCancel);
            Button btnAgree = dialog.findViewById(R.id.btnAgreement);
            if (bannerDetails.getBannerTitle() != null) {
                String renderHtml = bannerDetails.getBannerTitle()
                        .replace("&gt;", ">")
                        .replace("&lt;", "<")
                        .replace("&apos;", "'")
                        .replace("&quot;", "\"")
                        .replace("&amp;", "&");
                if (HtmlUtils.containsHtml(renderHtml)) {
                    PdfLinkTextHelper pdfLinkTextHelper = new PdfLinkTextHelper(this);
                    pdfLinkTextHelper.setHtmlWithPdfLinks(txtLabel, renderHtml);
                } else {
                    txtLabel.setText(renderHtml);
                }
                txtLabel.setText(bannerDetails.getBannerTitle());
            }
            String renderHtml = bannerDetails.getBannerText()
                    .replace("&gt;", ">")
                    .replace("&lt;", "<")
                    .replace("&apos;", "'")
                    .replace("&quot;", "\"")
                    .replace("&amp;", "&");
            if (renderHtml != null) {
                if (HtmlUtils.containsHtml(renderHtml)) {
                    PdfLinkTextHelper pdfLinkTextHelper = new PdfLinkTextHelper(this);
                    pdfLinkTextHelper.setHtmlWithPdfLinks(txtBannerMsg, renderHtml);
                } else {
                    txtBannerMsg.setText(renderHtml);
                }
            }
            txtCancel.setOnClickListener(v -> dismissInfoDialog(v));
            btnAgree.setOnClickListener(v -> openAgreement(bannerDetails, v));
            if (bannerDetails.getBannerType() != null && bannerDetails.getBannerType().equalsIgnoreCase("AGREEMENT")) {
                btnAgree.setVisibility(View.VISIBLE);
            } else {
                btnAgree.setVisibility(View.GONE);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the results of screens started from here. Request codes 1 and 3 with RESULT_OK carry
     * a new punch status, which is stored on the current user and shown. Result code 22 redraws
     * the photo. Request code 1000 is the survey form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            final GlobalData globalData = (GlobalData) getApplicationContext();
            final VisitRecord currentUser = globalData.getCurrentUser();

            // Request code 1 comes from the punch screen, opened from the drawer or the COVID
            // dialog, and also from the POMS individual list and the SEMP program list.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                final String punchStatus = data.getStringExtra("PunchStatus");
                // An empty punch status leaves everything unchanged.
                if (punchStatus.equalsIgnoreCase("")) return;
                currentUser.punchStatus = punchStatus;
                globalData.setCurrentUser(currentUser);
                TextView lastpunchTimeTextView = findViewById(R.id.home_userLastPunchTymTextView);
                lastpunchTimeTextView.setText(currentUser.punchStatus);
            } else if (resultCode == 22) {
                if (this.currentUser.profilePhoto != null) {
                    Bitmap bit = new AppUtils().decodeBase64Thumbnail(this.currentUser.profilePhoto);
                    if (bit != null) {
                        profileImage.setImageBitmap(bit);
                    }
                }
            } else if (requestCode == 3 && resultCode == RESULT_OK) {
                final String punchStatus = data.getStringExtra("PunchStatus");
                if (punchStatus.equalsIgnoreCase("")) return;
                currentUser.punchStatus = punchStatus;
                globalData.setCurrentUser(currentUser);
                TextView lastpunchTimeTextView = findViewById(R.id.home_userLastPunchTymTextView);
                lastpunchTimeTextView.setText(currentUser.punchStatus);
            } else if (requestCode == 1000) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Thank you for taking the time to complete this survey.", Toast.LENGTH_LONG).show();
                    findViewById(R.id.include_banner).setVisibility(View.GONE);
                    submitSurvey(((GlobalData) getApplicationContext()).getCurrentUser().patientName, 1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Back closes an open drawer first; otherwise it asks whether to log out instead of leaving
     * the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
            } else {
                new AppUtils().confirmLogout(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the column count from resources so the grid follows the new configuration. Android
     * calls this only for changes the manifest declares as handled by the activity.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int columnNum = getResources().getInteger(R.integer.home_grid_column_number);
        if (gridView != null)
            gridView.setNumColumns(columnNum);
    }
    /**
     * True when any of the user's services is STARTUPBROKER or SUPPORTBROKER. The three broker
     * modules require it.
     */
    private boolean isBrokerUser;

    /**
     * Builds the screen from GlobalData. If the user profile is missing or its address value is
     * not today's date, it starts the upload task and returns before anything is wired. Otherwise
     * it fills the header, chooses a banner, builds the drawer and the grid, starts the
     * announcement check or the first-launch routing, installs the grid handlers and loads the
     * profile photo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        isBusy = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.homescreen);
        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            UserProfile profile = globalData.getUserProfile();
            // The profile's address value is compared with today's date in slash form; any other
            // value leaves onCreate early.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                AppUtils appUtils = new AppUtils();
                appUtils.runUploadTask(HomescreenActivity.this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                // Starts SyncDispatchTask when online; onRestart repeats this.
                new SyncDispatchTask(getApplicationContext()).execute();
            }
            drawerLayout = findViewById(R.id.drawer_layout);
            connectionButton = findViewById(R.id.imageButtonConnection);
            // The header reads from the billing info: patientId as the name, caseNumber in
            // parentheses, and reference as the last punch text.
            currentUser = globalData.getBillingInfo();
            String pname = currentUser.patientId;
            String pNo = currentUser.caseNumber;
            String time = currentUser.reference;
            ((TextView) findViewById(R.id.home_userNameTextView)).setText(pname);
            ((TextView) findViewById(R.id.home_userDesignationTextView)).setText("(" + pNo + ")");
            ((TextView) findViewById(R.id.home_userLastPunchTymTextView)).setText(time);
            findViewById(R.id.logout_HomeButton).setVisibility(View.GONE);
            View todayDate = findViewById(R.id.logout_Date);
            View punchButton = findViewById(R.id.logout_CustomerName);
            new AppUtils().bindServiceRecord(todayDate, punchButton, globalData.getBillingInfo());
            titleText = findViewById(R.id.logout_CustomerName);
            defaultTextColor = titleText.getTextColors();
            // visitCount 1 turns the name green. onRestart applies the same rule and restores the
            // saved color otherwise.
            if (currentUser.visitCount == 1) {
                titleText.setTextColor(Color.parseColor("#1aa510"));
            }
            moduleList = currentUser.attachments;
            // A null module list counts as empty.
            int listSize = moduleList == null ? 0 : moduleList.size();
            if (listSize == 0) {
                showNoFavoriteSuccessAlert();
            }

            banner = BannerDetails.getInstance();
            surveyDetails = SurveyMonkeyDetails.getInstance();
            boolean isBannerShown = new BannerPreferences(this).isBannerShown();
            // A survey takes the banner slot only when it has a nonzero id and a nonempty mobile
            // hash. Otherwise an agency banner is shown if it has a nonzero id and text and has
            // not been dismissed.
            if (surveyDetails != null && surveyDetails.getSurveyId() != 0 && surveyDetails.getSurveyHashMobile() != null && !surveyDetails.getSurveyHashMobile().isEmpty()) {
                showSurveyBanner(surveyDetails);
            } else if (banner != null && isBannerShown && banner.getBannerId() != 0 && banner.getBannerText() != null && !banner.getBannerText().equalsIgnoreCase("")) {
                showBanner(banner);
            }

            announcementHelper = FlagHolder.getInstance();

            SideMenuAdapter listAdapter;
            ExpandableListView expListView;

            expListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
            // SideMenuAdapter receives currentUser.approved and the module list.
            listAdapter = new SideMenuAdapter(this, currentUser.approved, moduleList);
            expListView.setAdapter(listAdapter);
            expListView.setOnGroupClickListener((parent, v, groupPosition, id) -> onGroupItemClick(parent, v, groupPosition, id));
            expListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> onChildItemClick(parent, v, groupPosition, childPosition, id));
            agencyCode = globalData.getAgencyCode();
            gridView = (GridView) findViewById(R.id.homescreen_gridview);
            int col = getResources().getInteger(R.integer.home_grid_column_number);
            gridView.setNumColumns(col);
            if (moduleList != null) {
                for (Attachment2 attachment : moduleList) {
                    // A MESSAGING module turns messaging on in GlobalData; this loop never turns
                    // it off.
                    if (attachment.mimeType.equalsIgnoreCase("MESSAGING")) {
                        GlobalData.setMessagingEnabled(true);
                    }
                }
                // The adapter is set only when the module list exists; with a null list the grid
                // has no adapter.
                adapter = new ServiceGridAdapter(this, moduleList);
                gridView.setAdapter(adapter);
            }
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When scrolling stops, the adapter redraws the visible cells.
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
            // A password-expiry notice passed in the launching intent is shown here.
            String msgPasswordExpired = homeIntentValues.getStringExtra("PasswordExpiry");
            if (msgPasswordExpired != null && msgPasswordExpired.length() > 0) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), msgPasswordExpired, "Ok");
            }

            ArrayList<Contact3> billingService = globalData.getBillingInfo().services;
            // Stops at the first broker service found.
            for (int i = 0; i < billingService.size(); i++) {
                if (billingService.get(i).getName().equalsIgnoreCase("STARTUPBROKER") ||
                        billingService.get(i).getName().equalsIgnoreCase("SUPPORTBROKER")) {
                    isBrokerUser = true;
                    break;
                }
            }
            // The location permission result arrives in onRequestPermissionsResult.
            new AppUtils().requestLocationPermissions(HomescreenActivity.this);
            assignedItems = globalData.getProgramConfig().exceptions;
            new SessionAlarmTask(this).execute();
            // loginState 0 fetches announcements, and handleAnnouncementResponse calls
            // handleMsExecuted when no announcement opens. Any other state goes straight to the
            // routing.
            if (GlobalData.loginState == 0) {
                announcementViewModel = new ViewModelProvider(this).get(ClientViewModel.class);
                observeAnnouncements();
            } else {
                handleMsExecuted();
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Each branch below matches this tag exactly, case included; a tag that
                    // matches no branch does nothing.
                    String tag = v.getTag(R.string.tagposition).toString();
                    // Service Delivery Forms
                    if (tag.equals("SERVICEDELIVERY")) {
                        // Vaccine gate. WARNING shows a dialog whose Ok continues through
                        // handleMenuSelection. STOP shows the agency's message and goes no
                        // further. Any other value proceeds.
                        if (covid19Referential.getCovid19VaccineRequired().equalsIgnoreCase("WARNING")) {
                            showCovidAlertDialog(tag);
                        } else if (covid19Referential.getCovid19VaccineRequired().equalsIgnoreCase("STOP")) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), covid19Referential.getCovid19ModuleAlertMessage(), "Ok");
                        } else {
                            new LoadServiceDeliveryTask().execute();

                        }
                    } else if (tag.equals("TRANSPORTATION")) {
                        // The network is checked before the vaccine gate, so an offline user sees
                        // only the network message for this module.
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
                        // The SEMP service must be on the user's list. If the lookup throws, the
                        // exception is logged and the check continues to the vaccine gate.
                        try {
                            GlobalData globalData = (GlobalData) getApplicationContext();
                            ArrayList<Contact3> billingService;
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
                            // emptied even when offline.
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
                        // DatabaseInitTask is started before the network check, online or not.
                        new DatabaseInitTask(getApplicationContext()).execute();
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            new IncidentsTask().execute();
                        }
                    } else if (tag.equals("TRAININGVIDEOS")) { // Training Videos
                        // Training videos and the eMAR website have no network check here; their
                        // tasks report failures through their own alerts.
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
                            // Clears any earlier selection before a DSP screen opens.
                            globalData.pendingSelection = null;

                            Intent intent = null;
                            BillingInfo billingInfo = globalData.getBillingInfo();
                            // When distance and rate are both 0, the evaluation list opens
                            // directly for the user. Its Preview gets patientId and caseNumber in
                            // upper case, serviceCode and priority. Otherwise the case manager
                            // screen opens.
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
                        // Each broker module first requires a broker service on the user, then a
                        // network; each one shows its own permission message.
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
                                // The service documentation tables are cleared before loading, for
                                // BROKERSERVICES only.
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
                        Intent intent = new Intent(HomescreenActivity.this, EmarFacilityActivity.class);
                        startActivity(intent);
                    } else if (tag.equals("DOCUMENT_SCAN")) {
                        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                        } else {
                            Intent intent = new Intent(HomescreenActivity.this, ScanDocumentActivity.class);
                            startActivity(intent);
                        }
                    } else if (tag.equals("NY-START")) {
                        // NY-START opens with no network or vaccine check.
                        startActivity(new Intent(HomescreenActivity.this, com.talbeno.android.ny_start.NYStart_ProgramActivity.class));
                    }
                }
            });
            // Long press toggles the favorite. If the pressed cell is the current favorite, the
            // dialog offers to clear it; otherwise it offers to set it. It works online only, and
            // every path returns true, so the press is always consumed.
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

                                // The comparison ignores case. With no favorite, message stays
                                // empty and the dialog offers to set.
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
                    return true;
                }
            });
            // A cached photo is drawn at once; otherwise EmployeeImageTask fetches it and calls
            // back into this screen.
            BillingInfo billingInfo = ((GlobalData) getApplicationContext()).getBillingInfo();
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
    private Boolean isDashboardLaunched;
    /**
     * Program chosen by DalogTask when exactly one therapy is found. It is created anew on each
     * run and passed to the next screen.
     */
    private PriorityTier clientSession;

    /**
     * Opens the employee information screen with request code 2, online only.
     */
    public void onEmployeeDetails_click(View v) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                Intent intentWorkHistory = new Intent(getApplicationContext(), EmployeeInformationActivity.class);
                startActivityForResult(intentWorkHistory, 2);
            } else {
                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
    private GridView moduleGridView = null;

    // The tapped view's tag holds the label of the chosen function
    public void onEmployee_function_click(View v) {
        try {
            String menuName = v.getTag().toString();
            // The punch entry opens with no network check; every other label handled below needs
            // the network, except Settings.
            if (menuName.equals(punchInOutLabel)) {
                Intent intentGPSEnable = new Intent(getApplicationContext(), EmployeeTimeInOutActivity.class);
                startActivityForResult(intentGPSEnable, 1);
            } else if (menuName.equals(workHistoryLabel)) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    Intent intentWorkHistory = new Intent(getApplicationContext(), EmployeeWorkHistoryActivity.class);
                    startActivity(intentWorkHistory);
                } else {
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else if (menuName.equals(MileageLabel)) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    Intent intentMileageList = new Intent(getApplicationContext(), Employee_MileageListActivity.class);
                    startActivity(intentMileageList);
                } else {
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else if (menuName.equals(reportIssueLabel)) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    Intent intentReportIssue = new Intent(getApplicationContext(), Employee_ReportIssueListActivity.class);
                    startActivity(intentReportIssue);
                } else {
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else if (menuName.equals(enrollSignatureTitle)) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    Intent intentEnrollSignature = new Intent(getApplicationContext(), EmployeeEnrollActivity.class);
                    startActivity(intentEnrollSignature);
                } else {

                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else if (menuName.equals(serviceSummaryLabel)) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    Intent intentServiceList = new Intent(getApplicationContext(), ServiceListingActivity.class);
                    startActivity(intentServiceList);
                } else {
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else if (menuName.equals(payrollPortalLabel)) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    // The payroll URL is the first exception entry's email value followed by the
                    // agency code and a print-only flag. For base B and agency AB1 the URL is
                    // B?AGENCY=AB1&ONLYPRINT=TRUE. A null or empty base shows the no-portal
                    // message.
                    if (assignedItems.get(0).getEmail() != null && !assignedItems.get(0).getEmail().equalsIgnoreCase("")) {
                        String url = assignedItems.get(0).getEmail() + "?AGENCY=" + agencyCode + "&ONLYPRINT=TRUE";
                        Intent intentCMS = new Intent(getApplicationContext(), PayComActivity.class).putExtra("PAYCOM_URL", url);
                        startActivity(intentCMS);
                    } else {
                        new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_payroll_portal), "Ok");
                    }

                } else {
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else if (menuName.equals(StaffDashboardLabel)) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    // Marks the dashboard as launched from here before opening it.
                    isDashboardLaunched = isVisible = Boolean.TRUE;
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        Intent staffDashboardFilter = new Intent(getApplicationContext(), StaffDashBoardListActivity.class).putExtra("callFromHome", true);
                        startActivity(staffDashboardFilter);
                    } else {
                        new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                    }
                } else {
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else if (menuName.equals(staffActivityFeesLabel)) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    Intent intentNew = new Intent(HomescreenActivity.this, StaffFeesListingActivity.class);
                    startActivity(intentNew);
                } else {
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else if (menuName.equals(changePasswordTitle)) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    // The drawer's password change uses ChangePasswordDialog, not the eMAR dialog
                    // that showChangePasswordDialog builds.
                    ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(HomescreenActivity.this);
                    changePasswordDialog.show();
                } else {
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else if (menuName.equals(MyPinLabel)) {
                try {
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {

                        Intent intentMyPin = new Intent(getApplicationContext(), EmployeePinActivity.class);
                        intentMyPin.putExtra("PARENT_ACTIVITY", "HOME_SCREEN");
                        startActivity(intentMyPin);
                    } else {
                        new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (menuName.equals(covidVaccineInfoTitle)) {
                try {
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        Intent intentCovid = new Intent(getApplicationContext(), CovidVaccinInfoActivity.class);
                        startActivity(intentCovid);
                    } else {
                        new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (menuName.equals(covidTestResultsLabel)) {
                try {
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        Intent intentCovid = new Intent(getApplicationContext(), CovidDocumentActivity.class);
                        startActivity(intentCovid);
                    } else {
                        new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (menuName.equals(smsConsentName)) {
                try {
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        Intent intentSMSd = new Intent(getApplicationContext(), SMSConsentActivity.class);
                        startActivity(intentSMSd);
                    } else {
                        new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (menuName.equals(myMfaLabel)) {
                try {
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        Intent intent = new Intent(getApplicationContext(), EmployeeMfaActivity.class);
                        startActivity(intent);
                    } else {
                        new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (menuName.equals(otherSettingsLabel)) {
                try {
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        Intent intentSettings = new Intent(getApplicationContext(), SettingsActivity.class).putExtra("FROM_HOMESCREEN", true);
                        // Settings opens with request code 2, the same as onSettings_Click.
                        startActivityForResult(intentSettings, 2);
                    } else {
                        new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (menuName.equals(settingsLabel)) {
                // nothing to open for this entry
            } else {

                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks for confirmation before logging out, the same as Back when the drawer is closed.
     */
    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    public void onNavigationDrawer_click(View v) {
        drawerLayout.openDrawer(3);
    }


    /**
     * Clears the current activity in GlobalData and detaches the connectivity listener; onResume
     * and onStart set them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ((GlobalData) getApplicationContext()).currentActivity = null;
        try {
            if (updateReceiver != null)
                updateReceiver.setListener(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For the location request only. When fine location is refused and the system will no longer
     * show its request, a dialog explains the denial. An empty grant array throws and is caught.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        if (requestCode == PermissionChecker.locationRequestCode) {
            try {
                // shouldShowRequestPermissionRationale returns false after a refusal when the user
                // chose not to be asked again, so the dialog is shown only in that case.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(HomescreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                    // shows error message in case permission denied by the users
                    new AppUtils().showPermissionDeniedDialog("Location", HomescreenActivity.this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * On return to this screen, it syncs when online, reruns the upload task if the profile date
     * is not today, sets the name color from the visit record and restarts SessionAlarmTask.
     * Unlike onCreate it never returns early.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext()))
                new SyncDispatchTask(getApplicationContext()).execute();
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile profile = globalData.getUserProfile();
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(this);
            VisitRecord currentClient = globalData.getVisitRecord();
            // Title turns green when visitCount is 1
            if (currentClient.visitCount == 1) {
                int green = Color.parseColor("#1aa510");
                titleText.setTextColor(green);
            } else titleText.setTextColor(defaultTextColor);
            new SessionAlarmTask(this).execute();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Registers this screen as GlobalData's current activity and redraws the photo from the visit
     * record's category. Decode failures are ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
        VisitRecord currentClient = ((GlobalData) getApplicationContext()).getVisitRecord();
        try {
            Bitmap bmp = new AppUtils().decodeBase64Thumbnail(currentClient.category);
            if (bmp != null) profileImage.setImageBitmap(bmp);
        } catch (Exception ex) {
            // Ignore...
        }
    }


    /**
     * Opens settings with request code 2.
     */
    public void onSettings_Click(View v) {
        try {
            Intent intentSettings = new Intent(getApplicationContext(), SettingsActivity.class).putExtra("FROM_HOMESCREEN", true);
            startActivityForResult(intentSettings, 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the COVID vaccine alert when the referential's show flag is 1 and the alert has not
     * yet been shown for that referential, then marks it shown and clears covidAlertPending. It
     * also creates the connectivity receiver and sets the Wi-Fi icon from the current network
     * state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GlobalData globalData = (GlobalData) getApplicationContext();
        covid19Referential = globalData.getCovid19Referential();
        if (covid19Referential != null && covid19Referential.getCovid19VaccineAlertShowFlag() == 1) {
            if (!covid19Referential.isMessageShown()) {
                new CovidMissingDialog(HomescreenActivity.this).show();
                covid19Referential.setMessageShown(true);
                globalData.covidAlertPending = Boolean.FALSE;
            }

        }
        try {
            // A new receiver is created on every start, with this screen set as its listener
            // below.
            updateReceiver = new UpdateReceiver();

            connectionButton.setImageResource((new AppUtils().isNetworkAvailable(getApplicationContext())) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows why the acceptance failed; the agreement dialog stays open for another attempt.
     */
    @Override
    public void onEulaError(String message) {

        new AppUtils().showCustomDialog(HomescreenActivity.this, message);


    }

    /**
     * Handled the same as onOfflineDataLoaded.
     */
    @Override
    public void onReferentialLoaded(CallSession clientServiceGroup, String selectedItem) {
        onOfflineDataLoaded(clientServiceGroup, selectedItem);
    }

    /**
     * Routes a loaded session by its type. The offline sync type reloads through
     * OfflineDataSyncTask and the SOAP type through SoapOfflineDataTask, both with the flag false.
     * Any other value, or a null or empty one, opens the session screen with the session attached.
     */
    @Override
    public void onOfflineDataLoaded(CallSession clientServiceGroup, String selectedItem) {
        if (selectedItem != null && !selectedItem.isEmpty() && selectedItem.equals(GlobalData.offlineSyncType)) {
            new OfflineDataSyncTask(HomescreenActivity.this, this,
                    clientServiceGroup, false).execute(clientServiceGroup.sessionId);
        } else if (selectedItem != null && !selectedItem.isEmpty() && selectedItem.equals(GlobalData.soapSyncType)) {
            String xmlData = buildSoapXml(clientServiceGroup);
            new SoapOfflineDataTask(HomescreenActivity.this, this,
                    clientServiceGroup, false).execute(xmlData, String.valueOf(clientServiceGroup.sessionId));
        } else {
            startActivity(new Intent(getApplicationContext(), SessionActivity.class)
                    .putExtra("mClientservice", clientServiceGroup));
        }
    }

    /**
     * After acceptance, it stores that the banner should not show again, hides the banner, and
     * closes the agreement and banner dialogs if they are open.
     */
    @Override
    public void onEulaAccepted() {
        BannerPreferences prefs = new BannerPreferences(this);
        prefs.setBannerShown(false);
        findViewById(R.id.include_banner).setVisibility(View.GONE);

        if (agreementDialog != null && agreementDialog.isShowing())
            agreementDialog.dismiss();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Ignores the state it is given and checks the network itself to choose the icon.
     */
    @Override
    public void onConnectionChanged(Boolean state) {
        if (connectionButton != null)
            connectionButton.setImageResource((new AppUtils().isNetworkAvailable(getApplicationContext())) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }


    /**
     * Warning dialog for the WARNING vaccine state. It shows the agency message as HTML. Ok opens
     * the module named by menuName through handleMenuSelection, and Cancel closes the dialog.
     */
    public void showCovidAlertDialog(String menuName) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(HomescreenActivity.this, R.layout.dialog_custom);
            dialog.setCancelable(false);

            LinearLayout linearLayoutNo, linearLayoutYes;
            TextView textViewTitle;
            TextView textViewMessage;
            TextView textViewNo, textViewYes;

            linearLayoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            linearLayoutYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);

            textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
            textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);

            textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);
            textViewNo = (TextView) dialog.findViewById(R.id.textViewNo);

            textViewTitle.setText("COVID-19 Vaccine Info Alert");
            textViewMessage.setText(toSpanned(covid19Referential.getCovid19ModuleAlertMessage()));

            textViewYes.setText("Ok");
            textViewNo.setText("Cancel");
            linearLayoutYes.setOnClickListener(v -> handleMenuSelection(dialog, menuName, v));
            linearLayoutNo.setOnClickListener(v -> dismissPopup(dialog, v));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
  /**
   * Loads the user's broker clients and opens the screen for the chosen broker module. One client
   * goes straight to that client's services or agreements; several go to a client picker.
   * doInBackground returns null on success and the exception message on failure.
   */
  private class BrokerDocumentTask extends AsyncTask<Void, Void, String>
  {
    /**
     * Filled in doInBackground and read in onPostExecute.
     */
    private ArrayList<AddressRecord> brokerClients =null;
    /**
     * BROKERSERVICES, BROKERAGREEMENT or BROKERBILLING, as tapped.
     */
    private final String selectionType;
    private ProgressDialog progressDialog;

    public BrokerDocumentTask(String pSelectionType)
    {
      selectionType =pSelectionType;
    }
    @Override
    protected String doInBackground(Void... params)
    {
      try{
        String result = null;
        GlobalData globalData =(GlobalData)getApplicationContext();

        // Only the user's priority value is sent, as UserID.
        String xml = "<ClientParametersList><ClientParameters>"
                + "<UserID>" + globalData.getBillingInfo().priority + "</UserID>"
                + "</ClientParameters></ClientParametersList>";
        ServiceXmlClient advService = new ServiceXmlClient(getApplicationContext());
        LinkedHashMap<String, String> urlParameters = new LinkedHashMap<String, String>();
        urlParameters.put("pXML",xml);
        brokerClients = advService.getBrokerClients("get_SDS_Broker_ClientList", urlParameters);

        return result;
      }catch(Exception e){
        return e.getMessage();

      }
    }
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      progressDialog = new ProgressDialog(HomescreenActivity.this);
      progressDialog.setCancelable(false);
      progressDialog.setMessage("Please wait");
      progressDialog.show();
    }
    @Override
    protected void onPostExecute(String result)
    {
      super.onPostExecute(result);
      if(progressDialog!=null&&progressDialog.isShowing())
      {
        progressDialog.dismiss();
      }
      // A non-empty result is an error message.
      if(result!=null && !result.isEmpty()){
        new AppUtils().showOkDialog(HomescreenActivity.this,getString(R.string.alert_title),result,"Ok");
      }else {

        if (brokerClients != null && brokerClients.size() > 0) {
          Intent clientIntent = null;
          if (selectionType.equals("BROKERSERVICES")) {

            if (brokerClients.size() == 1) {
              clientIntent = new Intent(HomescreenActivity.this, ServiceDocumentationListActivity.class).putExtra("Individualdata", brokerClients.get(0));

            } else {
              clientIntent = new Intent(HomescreenActivity.this, ServiceDocIndividualListActivity.class).putParcelableArrayListExtra("BROKERLIST", brokerClients);
            }

          } else if (selectionType.equals("BROKERAGREEMENT")) {


            if (brokerClients.size() == 1) {
              clientIntent = new Intent(HomescreenActivity.this, ServiceAgreementListActivity.class).putExtra("ClientDetails", brokerClients.get(0));

            } else {

              clientIntent = new Intent(HomescreenActivity.this, ServiceAgreementIndividualsActivity.class).putParcelableArrayListExtra("BROKERLIST", brokerClients);

            }
          } else if (selectionType.equals("BROKERBILLING")) {


            if (brokerClients.size() == 1) {
              // A single billing client opens nothing
              return;
            } else {
              clientIntent = new Intent(HomescreenActivity.this, BrokerBillingIndividualActivity.class).putParcelableArrayListExtra("BROKERLIST", brokerClients);

            }
          } else {
            // Any other selection type opens nothing.
            return;
          }

          startActivity(clientIntent);

        } else {

          // Shown for a null or empty client list.
          new AppUtils().showOkDialog(HomescreenActivity.this,getString(R.string.alert_title),getString(R.string.nobrokertext),"Ok");
        }

      }
    }

  }
  /**
   * Loads the caseload individuals of one POMS therapy for an employee and opens the individual
   * list with request code 1. The result string is null on success or holds the exception message.
   */
  private class PomsIndividualLoader extends AsyncTask<Integer, Void, String>
  {
    /**
     * The caller passes the user's serviceCode here.
     */
    int employeeId;
    ProgressDialog progressDialog = null;
    private TherapyClientDetails therapyDetails;
    private ArrayList<Category3> individuals = null;
    public PomsIndividualLoader(int employerId, TherapyClientDetails cDetails)
    {
      employeeId = employerId;
      therapyDetails = cDetails;
    }
    @Override
    protected String doInBackground(Integer... params) {
      try {
        ResponseParser service = new ResponseParser(getApplicationContext());
        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
        // Status CURRENT, view MYCASELOAD, and zero for department, district and site.
        String xml = "<POMsIndividualInputList><POMsIndividualInput>" + "<EmployeeID>"
                + employeeId + "</EmployeeID>" + "<Status>CURRENT</Status>" + "<TherapyID>" + therapyDetails.TherapyID + "</TherapyID>"
                + "<DepartmentID>0</DepartmentID>" + "<DistrictID>0</DistrictID>"
                + "<SiteID>0</SiteID>" + "<ViewType>MYCASELOAD</ViewType>"
                + "</POMsIndividualInput></POMsIndividualInputList>";

        headers.put("pXML", xml);
        individuals = service.getIndividuals("get_POMS_IndividualList_Mobile", headers);

        return null;
      } catch (Exception e) {
        return e.getMessage();
      }
    }
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // ProgressDialog.show is static, so calling it through the field that is still null runs
      // normally and the new dialog is assigned to the field.
      progressDialog = progressDialog.show(HomescreenActivity.this, "",
              getString(R.string.progressDialog_mgs), false, false);
    }
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        GlobalData globalData = (GlobalData) getApplicationContext();
        if (progressDialog.isShowing())
          progressDialog.dismiss(); // dismiss progress dialog
        if (result != null) { // Handle error
          new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");
        } else {
          // A null list shows the empty-individual message; a non-null list opens the screen even
          // when it is empty.
          if (individuals != null) {
            Intent individualIntent = new Intent(getApplicationContext(), PomsIndividualList.class); // Create new intent
            individualIntent.putParcelableArrayListExtra("lstIndividuals", individuals); // Add individual list into intent
            individualIntent.putExtra("EmployeeName", globalData.getBillingInfo().patientId);
            individualIntent.putExtra("EmployeeID", globalData.getBillingInfo().serviceCode);
            individualIntent.putExtra(TherapyClientDetails.class.toString(), therapyDetails);
            startActivityForResult(individualIntent, 1); // Launch individual with data
          } else {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                    getString(R.string.EmptyIndividual), "Ok");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  /**
   * Loads the user's POMS therapies. None gives the empty-programs message. Exactly one goes
   * through openTherapyClient with its id, type and group. Several open the program list.
   */
  private class PomsTask extends AsyncTask<String, Void, Void>
  {
    private String errorMessage;
    private ProgressDialog progressDialog = null;
    private ArrayList<TherapyItem> therapies = null; // Store list of therapies
    private ResponseParser pomsService;
    private LinkedHashMap<String, String> params;
    /**
     * 1 for exactly one therapy, 2 for more than one.
     */
    int therapyCount=0;
    @Override // Background task
    protected Void doInBackground(String... params) {
      errorMessage = null;
      pomsService = new ResponseParser(getApplicationContext());
      GlobalData globalData = (GlobalData) getApplicationContext();
      globalData.getUserSession();
      try {
        int userID = globalData.getBillingInfo().priority; // Get user id
        this.params = new LinkedHashMap<>(); // Add user id to lookup
        this.params.put("pUserID", String.valueOf(userID));
        // The user id is sent as a plain pUserID parameter, not inside XML.
        therapies = pomsService.getTherapies("get_Therapy_UserID_POMS_Mobile", this.params);
        if (therapies == null || therapies.size()==0) { // Handle error
          errorMessage = getResources().getString(R.string.EmptyPrograms);
        }else{
          if(therapies!=null && therapies.size() == 1){
            therapyCount=1;
          }else if(therapies!=null && therapies.size() > 1){
            therapyCount=2;
          }
        }
      } catch (Exception e) {
        errorMessage = e.getMessage();
      }
      return null;
    }
    @Override // Before the background task executes
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = progressDialog.show(HomescreenActivity.this, "", // Show progress dialog
              getString(R.string.progressDialog_mgs), false, false);
    }
    @Override // After the background task executes
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      if (progressDialog.isShowing()) {
        progressDialog.dismiss(); // dismiss progress dialog
      }
      try {
        if (errorMessage != null) { // Handle error
          new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                  errorMessage, "Ok");
        }  else {
          Intent programIntent ;
          TherapyClientDetails cDetails = new TherapyClientDetails();
          switch (therapyCount){
            case 0:
              programIntent = new Intent(getApplicationContext(), ProgramsActivity.class); // Create intent
              programIntent.putParcelableArrayListExtra("lstTherapies", therapies); // Pass therapies to
              // intent
              startActivity(programIntent); // Launch intent
              break;
            case 1:
              cDetails.TherapyID = therapies.get(0).therapyId;
              cDetails.TherapyType = therapies.get(0).therapyType;
              cDetails.EmployeeTypeGroupName= therapies.get(0).employeeTypeGroupName;

              openTherapyClient(cDetails);
              break;
            case 2:
              programIntent = new Intent(HomescreenActivity.this, PomsprogramList.class).putParcelableArrayListExtra("lstTherapies", therapies);
              startActivity(programIntent);
              break;
          }

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  /**
   * Walks down from programs to facilities to individuals while each level has exactly one entry,
   * recording each pick in selection, then opens the screen for the deepest level reached. For
   * example, one program with three facilities ends with mode 1 and opens the facility list.
   */
  private class AdlTask extends AsyncTask<String, Void, String>
  {
    ProgressDialog progressDialog;
    DocumentContainer adlResponse;
    ArrayList<Facility> programs; // list of programs/therapies
    ArrayList<Order2> facilities; // List of facilities under program
    int mode = 0;  // 0=program, 1=facility, 2=clients under facility
    /**
     * Created in onPreExecute, before doInBackground writes to it.
     */
    Article selection;
    Report4 individuals;
    @Override
    protected String doInBackground(String... params)
    {
      try
      {
        String
                timeStamp =new AppUtils().getNowSlashDateTime12h();

        // Sends the currentUser field's priority and the current time in 12-hour slash form.
        String xml = "<TherapyDetailList><TherapyDetail>"
                + "<UserID>" + currentUser.priority + "</UserID> "
                + "<CurrentDate>" + timeStamp + "</CurrentDate>" + "</TherapyDetail></TherapyDetailList>";
        ServiceResponseParser adlService = new ServiceResponseParser(getApplicationContext()); // ADL
        // service
        // instance
        LinkedHashMap<String, String> urlParameters = new LinkedHashMap<String, String>(); // xml
        // query
        // for
        // lookup
        urlParameters.put("pXML", xml); // input

        adlResponse = adlService.getTherapyBundle("get_ADL_Therapy_UserID_Mobile", urlParameters);
        programs = adlResponse.blocks;
        // The response title goes into selection; its options are stored in GlobalData as
        // removedOutcomeIds for later screens.
        selection.imageUrl = adlResponse.title;
        ((GlobalData) getApplicationContext()).removedOutcomeIds = adlResponse.options;

      } catch (Exception e) {
        return e.getMessage();
      }
      // An empty program list stops with the empty-programs message.
      if (programs == null || programs.size() == 0)
        return getResources().getString(R.string.EmptyPrograms);
      try {
        // With several programs, facilities stays null and mode stays 0.
        if (programs != null && programs.size() == 1) {
          mode = 1;  // Set state to load these
          selection.level = programs.get(0).code; // Remember for lookup
          selection.title = programs.get(0).name;
          selection.source = programs.get(0).city;
          selection.position = programs.get(0).minute;
          LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();
          String inputQuery = "<FacilityInputParameterList>" + "<FacilityInputParameter><pUserID>"
                  + currentUser.priority + "</pUserID>" + "<pTherapyID>" + programs.get(0).code
                  + "</pTherapyID>" + "</FacilityInputParameter>"
                  + "</FacilityInputParameterList>";
          queryParams.put("pXML", inputQuery); // input for lookup
          try {
            facilities = new ServiceResponseParser(getApplicationContext()).getSiteList("get_ADL_Facility_Mobile", queryParams);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (facilities == null || facilities.size() == 0)
            return getResources().getString(R.string.EmptySite);
        }
        // Also false when no facility lookup ran.
        if (facilities != null && facilities.size() == 1) {

          mode = 2; // Set state
          LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();
          try {
            selection.status = facilities.get(0).number;
            selection.comment = facilities.get(0).title;


            String
                    nowDate =new AppUtils().getNowIsoDateTimeWithSeconds();
            // CheckFrom is the options' destination start date and time, and CheckTo is now with
            // seconds; the view type is FULLVIEW.
            String queryxml = "<ADLIndividualInputList><ADLIndividualInput>" + "<EmployeeID>"
                    + currentUser.serviceCode + "</EmployeeID>" + "<Status>CURRENT</Status>"
                    + "<TherapyID>" + selection.level + "</TherapyID>" + "<DepartmentID>0</DepartmentID>"
                    + "<DistrictID>0</DistrictID>" + "<SiteID>" + selection.status + "</SiteID>"
                    + "<ViewType>FULLVIEW</ViewType>" + "<CheckFrom>"
                    + adlResponse.options.destination.startDate + " " + adlResponse.options.destination.startTime
                    + "</CheckFrom>" + "<CheckTo>" + nowDate + "</CheckTo>"+"<UserID>" + ((GlobalData)getApplicationContext()).getBillingInfo().priority + "</UserID>" +"</ADLIndividualInput></ADLIndividualInputList>";

            queryParams.put("pXML", queryxml);
            individuals = new ServiceResponseParser(getApplicationContext()).getEmployeeSummary("get_ADL_IndividualList_Mobile", queryParams);
          } catch (Exception e) {
            return e.getMessage();
          }
        }
      } catch (Resources.NotFoundException e) {
        // Only a missing string resource is caught at this level.
        e.printStackTrace();
      }

      return null;
    }
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      selection = new Article(); // Create new item
      progressDialog = progressDialog.show(HomescreenActivity.this, "",
              getString(R.string.progressDialog_mgs), false, false);
    }
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        if (progressDialog.isShowing())
          progressDialog.dismiss(); // dismiss progress dialog
        if (result != null) { // Handle error
          new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");
        } else {
          Intent programIntent = null;
          // Mode 0 opens programs, 1 facilities and 2 individuals; each carries the selection and
          // ParentActivity "Home".
          switch (mode) {
            case 0:
              programIntent = new Intent(getApplicationContext(), ADLProgramsActivity.class); // Create intent
              programIntent.putParcelableArrayListExtra(Facility.class.getSimpleName(), programs); // Pass programs to intent
              programIntent.putExtra(Article.class.getSimpleName(), selection);
              programIntent.putExtra("ParentActivity", "Home");
              startActivity(programIntent); // Launch intent
              break;
            case 1:
              programIntent = new Intent(getApplicationContext(), AdlFacilityActivity.class); // Create intent
              programIntent.putParcelableArrayListExtra(Order2.class.getSimpleName(), facilities); // Pass facilities to intent
              programIntent.putExtra(Article.class.getSimpleName(), selection);
              programIntent.putExtra("ParentActivity", "Home");
              startActivity(programIntent); // Launch intent
              break;
            case 2:
              programIntent = new Intent(getApplicationContext(), ADLIndividualsActivity.class).putExtra(Report4.class.getSimpleName(), individuals).putExtra(Article.class.getSimpleName(), selection).putExtra("ParentActivity", "Home");
              startActivity(programIntent); // Launch intent
              break;

          }

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
    private boolean isActive;
    boolean isRegistered;


    /**
     * Loads the DA log therapy list and opens the program screen, or the individuals screen when only one therapy is available
     */
    private class DalogTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        ArrayList<DaProgram> therList;
        ArrayList<MediaItem> individualList;
        /**
         * 0 for the caseload list, 1 when the FULLVIEW request was used.
         */
        private int isFullView = 0;
        int type = 0; //0 = several therapies, 1 = single therapy

        /**
         * Returns null on success, or the empty-programs message or an exception message.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // New program holder for each run; it is filled only when there is a single
                // therapy.
                clientSession = new PriorityTier();
                String pXMLRequest = "<DALogTherapyParameterList><DALogTherapyParameter><pUserId>" + currentUser.priority + "</pUserId>" +
                        "</DALogTherapyParameter></DALogTherapyParameterList>";
                LinkedHashMap<String, String> requestObject = new LinkedHashMap<>();
                requestObject.put("pXML", pXMLRequest);
                ClientDataService clientDataService = new ClientDataService(getApplicationContext());
                therList = clientDataService.fetchTherapies("get_DALog_UserID_TherapyList_Mobile", requestObject);
                if (therList == null || therList.size() == 0) {
                    return getResources().getString(R.string.EmptyPrograms);
                } else if (therList != null && therList.size() == 1) {
                    // if only one therapy available load individuals
                    type = 1;
                    try {
                        clientSession.code = therList.get(0).therapyId;
                        clientSession.name = therList.get(0).therapyName;
                        requestObject = new LinkedHashMap<>();
                        String pXMLRequest1 = "<DALogIndividualInputList><DALogIndividualInput><EmployeeID>" + currentUser.serviceCode + "</EmployeeID>"
                                + "<Status>CURRENT</Status><TherapyID>" + clientSession.code + "</TherapyID><DepartmentID>0</DepartmentID>"
                                + "<DistrictID>0</DistrictID><SiteID>0</SiteID><ViewType>MYCASELOAD</ViewType>"
                                + "<UserID>" + currentUser.priority + "</UserID></DALogIndividualInput></DALogIndividualInputList>";
                        requestObject.put("pXML", pXMLRequest1);
                        individualList = new ClientDataService(getApplicationContext()).fetchEmployeeIndividuals("get_DALog_IndividualList_Mobile", requestObject);
                        isFullView = 0;
                        // No caseload individuals: the request is repeated with FULLVIEW and
                        // isFullView is set to 1.
                        if (individualList == null || (individualList != null && individualList.size() == 0)) {
                            try {
                                requestObject = new LinkedHashMap<>();
                                pXMLRequest1 = "<DALogIndividualInputList><DALogIndividualInput><EmployeeID>" + currentUser.serviceCode + "</EmployeeID>"
                                        + "<Status>CURRENT</Status><TherapyID>" + clientSession.code + "</TherapyID><DepartmentID>0</DepartmentID>"
                                        + "<DistrictID>0</DistrictID><SiteID>0</SiteID><ViewType>FULLVIEW</ViewType><UserID>" + currentUser.priority + "</UserID></DALogIndividualInput></DALogIndividualInputList>";
                                requestObject.put("pXML", pXMLRequest1);
                                individualList = new ClientDataService(getApplicationContext()).fetchEmployeeIndividuals("get_DALog_IndividualList_Mobile", requestObject);
                                isFullView = 1;
                            } catch (Exception e) {
                                return e.getMessage();
                            }

                        }
                    } catch (Exception e) {
                        return e.getMessage();
                    }
                }
                // Several therapies leave type 0, which opens the program screen.
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (result != null) {
                    // if error occurs
                    AppUtils utils = new AppUtils();
                    utils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");

                } else {
                    switch (type) {
                        case 1:
                            // if one therapy available navigate to individual screen.
                            startActivity(new Intent(getApplicationContext(), DaIndividualsActivity.class)
                                    .putParcelableArrayListExtra(MediaItem.class.getSimpleName(), individualList)
                                    .putExtra(PriorityTier.class.getSimpleName(), clientSession).putExtra("IsFullView", isFullView));
                            break;
                        case 0:
                            // if multiple therapy are available navigate to program screen.
                            startActivity(new Intent(getApplicationContext(), DaProgramsActivity.class)
                                    .putParcelableArrayListExtra(DaProgram.class.getSimpleName(), therList)
                                    .putExtra(PriorityTier.class.getSimpleName(), clientSession));
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Loads case managers and opens the staff assessment case manager list
     */
    private class StaffAssessmentTask extends AsyncTask<Void, Void, String> {

        String result;
        String encryptedData;
        ProgressDialog dialog = null;
        ArrayList<CaseManager> casemanagers = null;
        /**
         * Reads GlobalData when the task object is created, on the thread that creates it.
         */
        GlobalData applicationObject = (GlobalData) getApplicationContext();
        VisitRecord currentUser = null;

        @Override
        protected String doInBackground(Void... params) {

            currentUser = applicationObject.getCurrentUser();

            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestObj = new LinkedHashMap<>();
            String xmlRequest = "<UserIDList><UserID><UID>" + currentUser.priority + "</UID></UserID></UserIDList>";
            requestObj.put("pXML", xmlRequest);
            try {
                casemanagers = parser.getCaseManagers("get_SA_CaseManager_Supervisor_Manager_Mobile", requestObj);
            } catch (Exception e) {
                // The error is kept in the field, which onPostExecute reads instead of its
                // parameter.
                result = e.getMessage();
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (this.result != null) {
                AppUtils utils = new AppUtils();
                utils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), this.result, "Ok");
            } else {
                Intent intent = new Intent(HomescreenActivity.this, StaffAssessmentCaseManagersList.class);
                intent.putParcelableArrayListExtra("CasemanagerList", casemanagers);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            result = null;
            encryptedData = null;
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * This asynctask will call webservices get_Therapy_UserID_Encounter_Mobile,get_EN_getFacility_Mobile,get_EN_getIndividual_Mobile
     * depending upon status value decide task is to load therapy /sites /individual list
     */
    private class EncounterTask extends AsyncTask<String, Void, Void> {

        String failureResult;
        LinkedHashMap<String, String> requestObject;
        ProgressDialog dialog = null;
        ArrayList<EncounterTherapy> therapyList = null;
        ArrayList<ListEntry> sites = null;
        ArrayList<Checklist> individualList = null;
        int type = 0; // 1-therapy 2-sites,3-indiviual list

        @Override
        protected Void doInBackground(String... params) {
            failureResult = null;
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            GlobalData applicationObject = (GlobalData) getApplicationContext();
            try {
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                // Stored encounter data is cleared before every load.
                appDatabaseHelper.clearEncounterData();
                VisitRecord currentUser = applicationObject.getCurrentUser();
                // web call to fetch therapy list
                requestObject = new LinkedHashMap<>();
                String xmlRequest = "<TherapyInputList><TherapyInput><UserID>" + currentUser.priority + "</UserID></TherapyInput></TherapyInputList>";
                requestObject.put("pXML", xmlRequest);
                therapyList = responseParser.loadEncounterTherapies("get_Therapy_UserID_Encounter_Mobile", requestObject);
                if (therapyList == null || therapyList.size() == 0) {
                    failureResult = getResources().getString(R.string.EmptyPrograms);
                    return null;
                } else if (therapyList != null && therapyList.size() > 1) {
                    // if therapy list size is >1 navigate to program screen
                    type = 1;
                } else {
                    // if therapy list size is 1 call sites service

                    requestObject = new LinkedHashMap<>();
                    xmlRequest = "<FacilityInputParameterList><FacilityInputParameter><pTherapyID>" + therapyList.get(0).getTherapyID() + "</pTherapyID>"
                            + "<pUserID>" + currentUser.priority + "</pUserID></FacilityInputParameter></FacilityInputParameterList>";
                    requestObject.put("pXML", xmlRequest);
                    // Runs only when there is a single therapy.
                    sites = responseParser.getSites("get_EN_getFacility_Mobile", requestObject);
                    if (sites == null || sites.size() == 0) {
                        failureResult = getResources().getString(R.string.EmptySite);
                        return null;
                    } else if (sites.size() == 1) {
                        // if facility list is 1 call individual service
                        requestObject = new LinkedHashMap<>();
                        xmlRequest = "<IndividualInputParameterList><IndividualInputParameter>" +
                                "<ppUserID>" + applicationObject.getCurrentUser().priority + "</ppUserID>" +
                                "<pSiteId>" + sites.get(0).number + "</pSiteId>" +
                                "<pTherapyID>" + therapyList.get(0).getTherapyID() + "</pTherapyID>" +
                                "</IndividualInputParameter></IndividualInputParameterList>";
                        requestObject.put("pXML", xmlRequest);
                        individualList = responseParser.getIndividualList("get_EN_getIndividual_Mobile", requestObject);
                        if (individualList == null || individualList.isEmpty()) {
                            failureResult = getResources().getString(R.string.emptyindividualList);
                            return null;
                        }
                        type = 3;

                    } else if (sites != null && sites.size() > 1) {

                        type = 2;
                    }
                }

            } catch (Exception e) {
                failureResult = e.getMessage();
                return null;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // On success the programs screen opens with the therapy list, whatever type was
                // set.
                if (failureResult != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), failureResult, "Ok");
                } else if (therapyList != null && therapyList.size() > 0) {
                    // if results are fetched successfully, then launch the encounter programs screen
                    Intent intent = new Intent(getApplicationContext(), EncounterProgramsActivity.class);
                    intent.putParcelableArrayListExtra("THERAPYLIST", therapyList);
                    startActivity(intent);
                } else {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getResources().getString(R.string.EmptyPrograms), "Ok");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }


    /**
     * This asynctask will reset eMar password from webservices
     */
    private class ChangePasswordTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = null;
        FilterOptions response = null;
        Dialog dialog3;

        /**
         * dialog3 is the change-password dialog; it is closed only on success.
         */
        ChangePasswordTask(Dialog dialog3) {
            this.dialog3 = dialog3;
        }

        @Override
        protected String doInBackground(String... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestObj = new LinkedHashMap<>();
            String data;
            try {
                // Encrypt password and newpassword before sending to webserver
                AesCipher cipher = new AesCipher();
                // Both passwords in the params array are replaced by their AesCipher encryptions,
                // made with CipherKeys.primaryKey and ivValue.
                params[0] = cipher.encrypt(params[0], CipherKeys.primaryKey, CipherKeys.ivValue);
                params[1] = cipher.encrypt(params[1], CipherKeys.primaryKey, CipherKeys.ivValue);
                data = "<getUrlInput><UserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().priority + "</UserID>"
                        + "<Password>" + params[0] + "</Password><NewPassword>" + params[1] + "</NewPassword></getUrlInput>";
                requestObj.put("pXML", data);
                response = parser.parsePasswordReset("sav_eMar_password", requestObj);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");
                } else if (response != null) {

                    // enabled false means refusal. archived adds the generic error text and the
                    // service details; otherwise only the description from sortKey is shown.
                    if (!response.enabled) {
                        String errorMsg = (response.archived) ? getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b>get_Url_Videos<br>"
                                + "<b>Description :</b>" + response.sortKey : response.sortKey;
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
                    } else {
                        // on success navigate to eMar website screen.
                        if (dialog3 != null && dialog3.isShowing()) {
                            dialog3.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Your password has been reset successfully", Toast.LENGTH_LONG).show();
                        // On success the eMAR site opens at the URL the response carries in
                        // keyword.
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class).putExtra("Url", response.keyword).putExtra("Title", "eMAR");
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");

            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * this asynctask will check webservice for eMAR web site detail
     */

    private class EmarWebsiteTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog = null;
        FilterOptions response = null;

        @Override
        protected String doInBackground(Void... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestObj = new LinkedHashMap<>();
            String data;
            try {
                data = "<getUrlInput><UserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().priority + "</UserID></getUrlInput>";
                requestObj.put("pXML", data);
                response = parser.getEmarUrlResult("get_eMar_Url", requestObj);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // If closing the progress dialog fails, nothing else is done.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");
                } else if (response != null) {

                    // enabled opens the site. Otherwise pinned asks for a password change through
                    // showChangePasswordDialog, and any other refusal shows the message.
                    if (response.enabled) {
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class).putExtra("Url", response.keyword).putExtra("Title", "eMAR");
                        startActivity(intent);
                    } else {
                        if (response.pinned) {
                            showChangePasswordDialog();
                        } else {
                            String errorMsg = (response.archived) ? getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b>get_eMar_Url<br>"
                                    + "<b>Description :</b>" + response.sortKey : response.sortKey;
                            AppUtils appUtils = new AppUtils();
                            appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Fetches the training videos URL and opens it in a viewer
     */
    private class TrainingVideosTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog = null;
        FilterOptions response = null;

        @Override
        protected String doInBackground(Void... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestObj = new LinkedHashMap<>();
            String data;
            try {
                data = "<getUrlInput><UserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().priority + "</UserID></getUrlInput>";
                requestObj.put("pXML", data);
                // The URL response is parsed with parsePasswordReset, the same parser the password
                // change uses.
                response = parser.parsePasswordReset("get_Url_Videos", requestObj);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");
                } else if (response != null) {

                    if (response.enabled) {
                        // The URL opens in whichever app handles ACTION_VIEW for it.
                        Uri uri = Uri.parse(response.keyword);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        String errorMsg = (response.archived) ? getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b>get_Url_Videos<br>"
                                + "<b>Description :</b>" + response.sortKey : response.sortKey;
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
                    }
                }
            } catch (Exception e) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");

            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Loads the user's incident facilities. Exactly one opens its incident list directly, several
     * open the facility picker marked as incidents, and none shows the empty-site message.
     */
    private class IncidentsTask extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog = null;
        ArrayList<ListEntry> objSiteList = null;
        /**
         * 0 for several facilities, 1 for exactly one.
         */
        int index = 0;
        LinkedHashMap<String, String> pairs;
        String errorok;
        ResponseParser service;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                if (errorok != null) {
                    AppUtils utility = new AppUtils();
                    // Errors use showAlertDialog rather than showOkDialog.
                    utility.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                            errorok, "Ok");
                } else if (index == 0) {

                    Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), FacilityActivity.class);
                    intent.putParcelableArrayListExtra("lstFacalities", objSiteList).putExtra("IsIncidents", true);
                    startActivity(intent);
                } else if (index == 1) {
                    TherapyInfo di = new TherapyInfo();
                    di.siteId = objSiteList.get(0).siteId;
                    di.siteName = objSiteList.get(0).siteName;
                    Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(),
                            IncidentListActivity.class).putExtra(
                            TherapyInfo.class.toString(), di);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "",
                    HomescreenActivity.this.getString(R.string.progressDialog_mgs), false,
                    false);

        }

        @Override
        protected Void doInBackground(String... arg0) {
            errorok = null;
            service = new ResponseParser(getApplicationContext());

            try {
                GlobalData objGlobal = (GlobalData) HomescreenActivity.this.getApplicationContext();
                int userid = objGlobal.getBillingInfo().priority;
                pairs = new LinkedHashMap<>();
                String pXML = "<FacilityInputParameterList><FacilityInputParameter><pUserID>"
                        + userid + "</pUserID></FacilityInputParameter></FacilityInputParameterList>";

                pairs.put("pXML", pXML);
                objSiteList = service.getSites(
                        "get_IN_getFacility_Mobile",
                        pairs);

                if (objSiteList == null || objSiteList.size() == 0) {
                    errorok = HomescreenActivity.this.getResources().getString(R.string.EmptySite);
                } else if (objSiteList != null && objSiteList.size() == 1) {
                    index = 1;
                }


            } catch (Exception ex) {
                errorok = ex.getMessage();
            }

            return null;
        }
    }

    /**
     * Saves or clears the favorite module on the server. On Success it updates pages in moduleList
     * and rebuilds the grid adapter so that the marking shows.
     */
    private class SaveFavoriteTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog dialog = null;
        String pXml;
        String internalName;
        Boolean isFav;
        int index;
        ServiceResult objResult = null;

        public SaveFavoriteTask(String moduleName, Boolean isFav, int position) {
            this.internalName = moduleName;
            this.isFav = isFav;
            this.index = position;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                AppUtils utils = new AppUtils();
                utils.showAlert(HomescreenActivity.this, getString(R.string.alert_title), result);
            } else {
                try {
                    if (objResult != null) {
                        // Any name other than Success shows the service description taken from
                        // category.
                        if (objResult.name.equals("Success")) {
                            if (isFav) {
                                Toast.makeText(HomescreenActivity.this.getApplicationContext(), getString(R.string.home_favorite_success), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(HomescreenActivity.this.getApplicationContext(), getString(R.string.home_reset_favorite_success), Toast.LENGTH_LONG).show();
                            }
                            adapter = new ServiceGridAdapter(HomescreenActivity.this, moduleList);
                            gridView.setAdapter(adapter);


                        } else {
                            AppUtils utils = new AppUtils();
                            String err = getString(R.string.unexpectederror)
                                    + "<br>"
                                    + "<b>Details</b><br>"
                                    + "<b>Service :</b> " + "sav_FavoriteModule_Mobile" + "<br>"
                                    + "<b>Description :</b>"
                                    + objResult.category;
                            utils.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                                    err, "Ok");
                        }
                    }
                } catch (Exception ex) {
                    AppUtils utils = new AppUtils();
                    utils.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                            getString(R.string.unexpectederror), "Ok");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "",
                    HomescreenActivity.this.getString(R.string.progressDialog_mgs), false,
                    false);
        }

        @Override
        protected String doInBackground(Integer... params) {

            try {
                GlobalData objGlobal = (GlobalData) HomescreenActivity.this.getApplicationContext();
                // Clearing sends NONE as the module name.
                if (!isFav) {
                    internalName = "NONE";
                }
                // pSysUserID comes from the user profile's firstName.
                pXml = "<FavoriteSaveList>" + "<FavoriteSave>"
                        + " <pUserID>" + objGlobal.getBillingInfo().priority
                        + "</pUserID>" + "<pInternalName>" + internalName
                        + "</pInternalName>" + "<pSysUserID>"
                        + objGlobal.getUserProfile().firstName + "</pSysUserID>"
                        + "</FavoriteSave> </FavoriteSaveList>";

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            LinkedHashMap<String, String> pairs = new LinkedHashMap<>();
            ResponseParser service = new ResponseParser(getApplicationContext());
            pairs = new LinkedHashMap<>();
            pairs.put("pXML", pXml);

            try {
                objResult = service.getRecordResult("sav_FavoriteModule_Mobile", pairs);
                // moduleList is changed on the background thread; onPostExecute rebuilds the
                // adapter afterwards.
                if (objResult.name.equals("Success")) {
                    // Only one module can be the favorite: clear the previous one first
                    for (Attachment2 item : moduleList) {
                        if (item.pages == 1) {
                            item.pages = 0;
                            break;
                        }
                    }

                    if (isFav) {
                        // index is the grid position from the long press, used here as the list
                        // index.
                        moduleList.get(index).pages = 1;
                    } else {
                        moduleList.get(index).pages = 0;
                    }
                }
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }
    }


    /**
     * Loads medical history. Several therapies open the program list. One therapy with sites opens
     * the facility list. One therapy with one site loads its individuals, caseload first and then
     * full view, and opens the individual list.
     */
    private class MedicalHistoryTask extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog = null;
        ArrayList<Facility> objTherapyList = null;
        ArrayList<ListEntry> objSiteList = null;
        ArrayList<Category3> objIndividualList = null;
        /**
         * 0 for several therapies, 1 for one therapy, 2 for one therapy with one site.
         */
        int index = 0;
        private DetailedRecord medicalData;
        private int isFullList = 0;
        LinkedHashMap<String, String> pairs;
        String errorok;
        ResponseParser service;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (errorok != null) {
                AppUtils utils = new AppUtils();
                utils.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                        errorok, "Ok");
            } else if (index == 0) {

                Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), ProgramsActivity.class);
                intent.putParcelableArrayListExtra("lstTherapies",
                        objTherapyList).putExtra("IsMedicalHistory", true);
                startActivity(intent);
            } else if (index == 1) {
                if (objSiteList != null && objSiteList.size() > 0) {
                    Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), FacilityActivity.class);
                    medicalData = new DetailedRecord();
                    medicalData.therapyId = objTherapyList.get(0).code;
                    medicalData.therapyName = objTherapyList.get(0).name;
                    intent.putParcelableArrayListExtra("lstFacalities",
                            objSiteList).putExtra("MEDICALDATA", medicalData);
                    intent.putExtra("IsMedicalHistory", true);
                    startActivity(intent);
                } else {
                    AppUtils utils = new AppUtils();
                    utils.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                            getResources().getString(R.string.EmptySite), "Ok");
                }
            } else if (index == 2) {
                Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), MedicalIndividualList.class);
                medicalData = new DetailedRecord();
                medicalData.therapyId = objTherapyList.get(0).code;
                medicalData.therapyName = objTherapyList.get(0).name;
                medicalData.siteId = objSiteList.get(0).siteId;
                medicalData.siteName = objSiteList.get(0).title;

                intent.putParcelableArrayListExtra("lstIndividuals",
                        objIndividualList).putExtra("IsMedicalHistory", true).putExtra("MEDICALDATA", medicalData);
                intent.putExtra("IsMedicalHistory", true);
                intent.putExtra("IsFullView", isFullList);
                startActivity(intent);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "",
                    HomescreenActivity.this.getString(R.string.progressDialog_mgs), false,
                    false);

        }

        @Override
        protected Void doInBackground(String... arg0) {

            // Starts the medical reference sync before loading.
            runSyncTask();

            errorok = null;
            service = new ResponseParser(getApplicationContext());
            GlobalData objGlobal = (GlobalData) HomescreenActivity.this.getApplicationContext();
            BillingInfo billinginfo = objGlobal.getBillingInfo();
            try {
                AppDatabaseHelper helper = new AppDatabaseHelper(HomescreenActivity.this.getApplicationContext(), 74);
                // Stored medical data is cleared before every load.
                helper.clearMedicalTables();
                int userid = objGlobal.getBillingInfo().priority;
                pairs = new LinkedHashMap<>();
                pairs.put("pUserID", String.valueOf(userid));

                objTherapyList = service.getMedicalTherapies("get_Therapy_UserID_Medical_Mobile",
                        pairs);

                if (objTherapyList == null || objTherapyList.size() == 0) {
                    errorok = HomescreenActivity.this.getResources().getString(R.string.EmptyPrograms);
                } else if (objTherapyList != null && objTherapyList.size() == 1) {
                    index = 1;
                    pairs = new LinkedHashMap<>();
                    pairs.put("TherapyID", String.valueOf(objTherapyList.get(0).code));
                    pairs.put("UserID", String.valueOf(billinginfo.priority));

                    objSiteList = service.getSites(
                            "get_Site_TherapyIDUserID",
                            pairs);

                    // The single therapy is kept in GlobalData for later screens.
                    objGlobal.selectedTherapy = objTherapyList.get(0);
                }

                // objSiteList is set only for a single therapy, so this runs only then.
                if (objSiteList != null && objSiteList.size() == 1) {
                    pairs = new LinkedHashMap<>();
                    isFullList = 0;
                    index = 2;
                    String pXML = "<ClientParametersList><ClientParameters>" +
                            "<EmployeeID>" + objGlobal.getBillingInfo().serviceCode + "</EmployeeID> " +
                            "<status>CURRENT</status> " +
                            "<TherapyID>" + objTherapyList.get(0).code + "</TherapyID> " +
                            "<DepartmentID>0</DepartmentID> " +
                            "<DistrictID>0</DistrictID> " +
                            "<SiteID>" + objSiteList.get(0).number + "</SiteID>" +
                            "<ViewType>MYCASELOAD</ViewType>" +
                            "</ClientParameters> </ClientParametersList> ";

                    pairs.put("pXML", pXML);

                    objIndividualList = service.getEmployeeClients("get_Medical_IndividualList_Mobile", pairs);

                    // No caseload individuals: asks again with FULLVIEW and sets isFullList to 1.
                    if (objIndividualList == null || (objIndividualList != null && objIndividualList.size() == 0)) {
                        isFullList = 1;

                        pairs = new LinkedHashMap<>();
                        pXML = "<ClientParametersList><ClientParameters>" +
                                "<EmployeeID>" + objGlobal.getBillingInfo().serviceCode + "</EmployeeID> " +
                                "<status>CURRENT</status> " +
                                "<TherapyID>" + objTherapyList.get(0).code + "</TherapyID>" +
                                "<DepartmentID>0</DepartmentID> " +
                                "<DistrictID>0</DistrictID>" +
                                "<SiteID>" + objSiteList.get(0).number + "</SiteID>" +
                                "<ViewType>FULLVIEW</ViewType>" +
                                "</ClientParameters> </ClientParametersList> ";

                        pairs.put("pXML", pXML);

                        ResponseParser parse = new ResponseParser(getApplicationContext());
                        objIndividualList = parse.getEmployeeClients("get_Medical_IndividualList_Mobile", pairs);

                    }
                }

            } catch (Exception ex) {
                errorok = ex.getMessage();
            }
            return null;
        }
    }

    /**
     * Loads SEMP login info. A session in progress, or an offline failure with a stored session,
     * continues that session. Otherwise the stored session data is cleared and the program list
     * opens, unless a single plain program goes straight to the SEMP month list or the supervisor
     * page.
     */
    private class LoadSemNoteTask extends AsyncTask<String, Void, Void> {
        String errorok = null;
        ResponseParser service = null;
        ProgressDialog dialog = null;
        LinkedHashMap<String, String> pairs = null;
        ArrayList<Facility> objTherapyList = null;
        ArrayList<app.model.Badge4> objActiveTherapyList = null;
        GlobalData objGlobal = null;
        /**
         * 0 program list, 2 single program, 3 continue session.
         */
        int index = 0;
        PhotoContainer mService = null;
        Boolean isSemp = false;
        AppDatabaseHelper databaseHelper = null;
        CallSession clientService = null;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (errorok != null) {
                AppUtils utils = new AppUtils();
                utils.showAlertDialog(HomescreenActivity.this, getString(R.string.alert_title),
                        errorok, "Ok");
            } else {
                if (index == 0) {
                    //Open Therapy Activity
                    TimeSlot so = new TimeSlot();
                    // The login info's height, width, index, count and label become the start
                    // minute, start hour, end minute, end hour and label of the overtime
                    // threshold.
                    so.setStartMinute(mService.height);
                    so.setStartHour(mService.width);
                    so.setEndMinute(mService.index);
                    so.setEndHour(mService.count);
                    so.setTimeLabel(mService.label);

                    Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), ProgramsActivity.class);
                    intent.putParcelableArrayListExtra("lstTherapies",
                            objTherapyList).putParcelableArrayListExtra("ActiveTherapyList", objActiveTherapyList).putExtra("SEMP", true).putExtra("OverTimeThreshold", so);
                    startActivityForResult(intent, 1);

                } else if (index == 2) {
                    TherapyInfo di = new TherapyInfo();
                    di.code = objTherapyList.get(0).code;
                    di.name = objTherapyList.get(0).name;
                    di.type = String.valueOf(objTherapyList.get(0).type);
                    di.width = objTherapyList.get(0).width;
                    di.weight = objTherapyList.get(0).weight;
                    ArrayList<Contact3> serviceList = objGlobal.getBillingInfo().services;

                    int j = 0;
                    // Finds the SEMP service; j keeps its index for the group check below.
                    for (j = 0; j < serviceList.size(); j++) {
                        String serviceName = serviceList.get(j).getName();
                        if (serviceName.equalsIgnoreCase("SEMP")) {
                            isSemp = true;
                            break;
                        }
                    }

                    // CASEMANAGER opens the month list; any other group opens the manager page
                    // with the group name.
                    if (isSemp && objGlobal.getBillingInfo().services.get(j).getEmail().equalsIgnoreCase("CASEMANAGER")
                    ) {
                        Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(),
                                SempMonthListActivity.class).putExtra(
                                TherapyInfo.class.toString(), di);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(),
                                SEMPManagerSupervisorActivity.class).putExtra(
                                TherapyInfo.class.toString(), di)
                                .putExtra("EmployeeTypeGroupName", objGlobal.getBillingInfo().services.get(j).getEmail());
                        startActivity(intent);
                    }
                } else if (index == 3) {
                    //Continue Session
                    AppUtils utility = new AppUtils();
                    // getActiveSessionDialog may return a dialog built from the session's id and
                    // remark; when it returns none, the SEMP session opens directly.
                    Dialog dialog = utility.getActiveSessionDialog(HomescreenActivity.this, mService.header.sessionId,
                            mService.header.remark);
                    if (dialog != null) {
                        dialog.show();
                    } else {
                        Intent intent = new Intent(HomescreenActivity.this.getApplicationContext(), SempSessionActivity.class).putExtra("mClientservice", mService.header);
                        startActivity(intent);
                    }
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(HomescreenActivity.this, "",
                    HomescreenActivity.this.getString(R.string.progressDialog_mgs), false,
                    false);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            databaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            errorok = null;
            service = new ResponseParser(getApplicationContext());
            objGlobal = (GlobalData) HomescreenActivity.this.getApplicationContext();
            BillingInfo billinginfo = null;
            try {
                billinginfo = objGlobal.getBillingInfo();
                pairs = new LinkedHashMap<>();
                pairs.put("pEmployeeID", String.valueOf(billinginfo.serviceCode));
                pairs.put("pUserID", String.valueOf(billinginfo.priority));

                mService = service.fetchLoginSessionInfo("get_scl_Therapy_UserID_SEMP_Mobile", pairs, true, HomescreenActivity.this);
            } catch (Exception ex) {
                // Offline: fall back to a locally stored session
                CallSession storedSession = databaseHelper.getClientServiceGroup(billinginfo.serviceCode, 1);
                // With no stored session, the network error is shown.
                if (storedSession == null) {
                    errorok = ex.getMessage();
                    return null;
                }
                mService = new PhotoContainer();
                mService.header = storedSession;
                errorok = null;
                index = 3;
                return null;
            }

            // No session in progress: clears the SEMP session, the summary and the stored group
            // data before listing programs.
            if (mService.header == null) {
                //Clear Tables and Shared pref of therapy and site
                objGlobal.setSempSession(null);
                objGlobal.setSempSummary(null);
                databaseHelper.deleteServiceGroupData(billinginfo.serviceCode, 1);
                databaseHelper.deleteSempReferencialSummaries();
                objTherapyList = mService.comments;
                objActiveTherapyList = mService.getPhotos();

                if (objTherapyList == null || objTherapyList.size() == 0) {
                    errorok = HomescreenActivity.this.getResources().getString(R.string.EmptyPrograms);
                    return null;
                }

                //Check for empty Therapies/Program group header
                if (objTherapyList.size() == 1 && objTherapyList.get(0).groupHeaderId != objTherapyList.get(0).code) {
                    OfflineSyncStore store = new OfflineSyncStore(HomescreenActivity.this.getApplicationContext());
                    clientService = store.getClientServiceSession(currentUser.serviceCode);
                }

                // The single program opens directly only when any stored session belongs to it, it
                // is not a grouped child (group flag not 1, or header 0 or equal to its own code),
                // and neither its primary nor its secondary flag is 1.
                if (objTherapyList.size() == 1
                        && (clientService == null || objTherapyList.get(0).code == clientService.clinicId)
                        && (objTherapyList.get(0).groupFlag != 1 || objTherapyList.get(0).groupHeaderId == 0
                        || objTherapyList.get(0).code == objTherapyList.get(0).groupHeaderId)
                        && objTherapyList.get(0).primaryFlag != 1 && objTherapyList.get(0).secondaryFlag != 1) {
                    //Open the SEMP month list or supervisor page
                    index = 2;
                } else {
                    //OPEN THERAPY LIST PAGE
                    index = 0;
                }
            } else {
                index = 3;
            }
            return null;
        }
    }

    /**
     * Loads program-attendance therapies. Several therapies, or a single one that must stay
     * listed, open the program list with request code 3. Otherwise its sites are fetched, and a
     * single site with individuals opens attendance for that site.
     */
    private class LoadProgramAttendanceTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = null;
        ArrayList<Facility> therapies = null;
        ArrayList<Order2> facilities = null;
        String errorMessage;
        ResponseParser service;
        LinkedHashMap<String, String> jXML;
        /**
         * 0 program list, 1 site list, 2 attendance for one site.
         */
        int resultType = 0;
        CallSession summary = null;
        PagedResult attendance = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(HomescreenActivity.this,
                    "", HomescreenActivity.this.getString(R.string.progressDialog_mgs), false, false);

        }

        @Override
        protected Void doInBackground(String... params) {
            errorMessage = null;

            service = new ResponseParser(getApplicationContext());

            final VisitRecord currentUser = ((GlobalData) getApplicationContext()).getCurrentUser();
            try {

                final Integer userId = ((GlobalData) getApplicationContext()).getCurrentUser().priority;

                jXML = new LinkedHashMap<>();
                jXML.put("UserID", String.valueOf(userId));
                //Call API to get therapy and user list
                attendance = service.getEmployeeTherapyList("get_Therapy_UserID_ProgramAttendance_Mobile", jXML);
                therapies = attendance.getItems();

            } catch (Exception e) {
                errorMessage = e.getMessage();
                return null;
            }

            if (therapies == null || (therapies != null && therapies.size() == 0)) {
                errorMessage = getResources().getString(R.string.EmptyPrograms);
                return null;
            } else if (therapies != null && therapies.size() == 1) {

                // A stored session is looked up only when the therapy is not the punched-in one.
                if (therapies.get(0).punchInTherapyId != therapies.get(0).code) {
                    OfflineSyncStore offlineSyncStoreObj = new OfflineSyncStore(getApplicationContext());
                    summary = offlineSyncStoreObj.getClientServiceSession(HomescreenActivity.this.currentUser.serviceCode);
                }
                // stay on the program list when the stored session or the linked therapy points elsewhere
                if ((therapies.size() == 1) && summary != null && therapies.get(0).code != summary.clinicId
                        ||
                        ((therapies.get(0).allProgramsFlag != 1) && (therapies.get(0).punchInActive == 1) && (therapies.get(0).punchInTherapyId != 0) && (therapies.get(0).code != therapies.get(0).punchInTherapyId))
                        || (therapies.get(0).allProgramsFlag == 1))
                    resultType = 0;
                else {
                    resultType = 1;
                    jXML = new LinkedHashMap<>();
                    jXML.put("TherapyID", String.valueOf(therapies.get(0).code));
                    jXML.put("UserID", String.valueOf(currentUser.priority));
                    try {
                        //Call API to get Site list Def
                        facilities = service.getSiteList("get_Site_TherapyIDUserID", jXML);

                    } catch (Exception e) {
                        errorMessage = e.getMessage();
                        return null;
                    }
                }
            }


            // A single site whose flags are 0 has no individuals and stops with that message.
            if (facilities != null && facilities.size() == 1) {
                if (facilities.get(0).flags == 0) {
                    errorMessage = getString(R.string.EmptyIndividual);
                    return null;
                }

                resultType = 2;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (errorMessage == null) {
                if (resultType == 0) {
                    // The response's page, total, count and page size become the start minute,
                    // start hour, end minute and end hour of the overtime threshold.
                    TimeSlot overTimeThreshold = new TimeSlot();
                    overTimeThreshold.setStartMinute(attendance.getPage());
                    overTimeThreshold.setStartHour(attendance.getTotal());
                    overTimeThreshold.setEndMinute(attendance.getCount());
                    overTimeThreshold.setEndHour(attendance.getPageSize());

                    Intent SignDocumentIntent = new Intent(getApplicationContext(), ProgramsActivity.class);
                    SignDocumentIntent.putParcelableArrayListExtra("lstTherapies", therapies).putExtra("IsProgramAttendance", true).putExtra("OverTimeThreshold",overTimeThreshold);
                    startActivityForResult(SignDocumentIntent, 3);
                } else if (resultType == 1) {
                    if (facilities != null && facilities.size() > 0) {
                        Intent SignDocumentIntent = new Intent(getApplicationContext(), FacilityActivity.class);
                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.code = therapies.get(0).code;
                        therapyInfo.therapyName = therapies.get(0).name;
                        therapyInfo.minHours = therapies.get(0).minHours;
                        SignDocumentIntent.putParcelableArrayListExtra("lstFacalities", facilities).putExtra("IsProgramAttendance", true).putExtra(TherapyInfo.class.toString(), therapyInfo);
                        startActivity(SignDocumentIntent);

                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getResources().getString(R.string.EmptySite), "Ok");
                    }
                } else if (resultType == 2) {

                    TherapyInfo therapyInfo = new TherapyInfo();
                    therapyInfo.code = therapies.get(0).code;
                    therapyInfo.therapyName = therapies.get(0).name;
                    therapyInfo.siteId = facilities.get(0).number;
                    therapyInfo.siteName = facilities.get(0).title;

                    Intent SignDocumentIntent = new Intent(getApplicationContext(), ProgramAttendanceActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo);
                    startActivity(SignDocumentIntent);
                }
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
            }
        }
    }

    /**
     * Loads document therapies. Several open the program list, and one therapy fetches its sites.
     * With one site, supervisor groups open the supervisor page and other groups load all
     * individuals for that site with FULLVIEW.
     */
    private class DocumentsTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        ArrayList<Category3> individuals = null;
        ArrayList<Facility> therapies = null;
        ArrayList<ListEntry> facilities = null;
        String errorMessage;
        ResponseParser service;
        String xml = "";
        /**
         * 0 programs, 1 sites, 2 individuals, 3 supervisor page.
         */
        int resultType = 0;
        LinkedHashMap<String, String> jXML;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(HomescreenActivity.this,
                    "", HomescreenActivity.this.getString(R.string.progressDialog_mgs), false, false);

        }

        @Override
        protected Void doInBackground(Void... params) {
            errorMessage = null;
            //get default login parameters and service variables

            service = new ResponseParser(getApplicationContext());
            final GlobalData globalData = (GlobalData) getApplicationContext();
            int userId;

            try {
                //get current user id
                userId = ((GlobalData) getApplicationContext()).getCurrentUser().priority;

                jXML = new LinkedHashMap<>();
                jXML.put("pXML", "<DocumentTherapyParameterList><DocumentTherapyParameter><pUserId>" + userId + "</pUserId></DocumentTherapyParameter></DocumentTherapyParameterList>");

                //Call API to get therapy list for document

                therapies = service.loadTherapies("get_Therapy_UserID_Documents_Mobile",
                        jXML);

            } catch (Exception e) {
                errorMessage = e.getMessage();
                return null;
            }

            if (therapies == null || (therapies != null && therapies.size() == 0)) {
                errorMessage = getResources().getString(R.string.EmptyPrograms);
                return null;
            } else if (therapies != null && therapies.size() == 1) {
                resultType = 1;
                jXML = new LinkedHashMap<>();
                jXML.put("TherapyID", String.valueOf(therapies.get(0).code));
                jXML.put("UserID", String.valueOf(userId));
                try {

                    //Call API to get site list for therapy def for document list screen
                    facilities = service.getSites("get_Site_TherapyIDUserID", jXML);

                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    return null;
                }
            }
            if (facilities != null && facilities.size() == 1) {

                // zip holds the employee group value, which is later passed on as
                // employeeTypeGroupName. SUPERVISOR_MANAGER and SUPERVISOR skip the individual
                // load.
                if (therapies.get(0).zip.equals("SUPERVISOR_MANAGER") || therapies.get(0).zip.equals("SUPERVISOR")) {
                    resultType = 3;
                    return null;
                }
                resultType = 2;


                service = new ResponseParser(getApplicationContext());

                //Call API to get client list All for document list screen

                jXML = new LinkedHashMap<>();
                xml = "<ClientParametersList><ClientParameters>" +
                        "<EmployeeID>" + globalData.getCurrentUser().serviceCode + "</EmployeeID>" +
                        "<status>" + "CURRENT" + "</status>" +
                        "<TherapyID>" + therapies.get(0).code + "</TherapyID>" +
                        "<DepartmentID>" + "0" + "</DepartmentID>" +
                        "<DistrictID>" + "0" + "</DistrictID>" +
                        "<ViewType>" + "FULLVIEW" + "</ViewType>" +
                        "<SiteID>" + facilities.get(0).number + "</SiteID>" +
                        "</ClientParameters>" +
                        "</ClientParametersList>";
                jXML.put("pXML", xml);

                try {

                    individuals = service.getEmployeeClients("get_DocumentsClientList",
                            jXML);

                } catch (Exception e) {
                    // A failure here is reported, and resultType stays 2.
                    errorMessage = e.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


            if (errorMessage == null) {
                if (resultType == 0) {
                    Intent SignDocumentIntent = new Intent(getApplicationContext(), ProgramsActivity.class);
                    SignDocumentIntent.putParcelableArrayListExtra("lstTherapies", therapies).putExtra("IsDocuments", true);
                    startActivity(SignDocumentIntent);
                } else if (resultType == 1) {
                    if (facilities != null && facilities.size() > 0) {
                        Intent SignDocumentIntent = new Intent(getApplicationContext(), FacilityActivity.class);
                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.therapyId = therapies.get(0).code;
                        therapyInfo.programName = therapies.get(0).name;
                        therapyInfo.employeeTypeGroupName = therapies.get(0).zip;
                        SignDocumentIntent.putParcelableArrayListExtra("lstFacalities", facilities).putExtra("IsDocuments", true).putExtra(TherapyInfo.class.toString(), therapyInfo);
                        startActivity(SignDocumentIntent);

                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getResources().getString(R.string.EmptySite), "Ok");
                    }
                } else if (resultType == 2) {
                    if (individuals != null && individuals.size() > 0) {

                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.therapyId = therapies.get(0).code;
                        therapyInfo.programName = therapies.get(0).name;
                        therapyInfo.employeeTypeGroupName = therapies.get(0).zip;
                        therapyInfo.siteId = facilities.get(0).siteId;
                        therapyInfo.facilityName = facilities.get(0).title;
                        Intent SignDocumentIntent = new Intent(getApplicationContext(), DocumentIndividualActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo).putParcelableArrayListExtra("lstIndividuals", individuals);
                        startActivity(SignDocumentIntent);
                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getResources().getString(R.string.EmptyIndividual), "Ok");
                    }
                } else if (resultType == 3) {

                    TherapyInfo therapyInfo = new TherapyInfo();
                    therapyInfo.therapyId = therapies.get(0).code;
                    therapyInfo.programName = therapies.get(0).name;
                    therapyInfo.address = therapies.get(0).address;
                    therapyInfo.employeeTypeGroupName = therapies.get(0).zip;
                    therapyInfo.siteId = facilities.get(0).siteId;
                    therapyInfo.facilityName = facilities.get(0).title;
                    Intent SignDocumentIntent = new Intent(HomescreenActivity.this, SupervisorManagerActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo);
                    startActivity(SignDocumentIntent);
                }
            } else {
                //show error message on alert dialog
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
            }
        }
    }



    /**
     * Follows the same steps as DocumentsTask, for meetings. It clears the stored meeting data
     * first, asks for caseload individuals before falling back to FULLVIEW, and passes the view
     * used as IsFullView.
     */
    private class MeetingTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = null;
        ArrayList<Facility> therapies = null;
        ArrayList<ListEntry> facilities = null;
        ArrayList<Category3> individuals = null;
        String errorMessage;
        int resultType = 0;
        /**
         * 0 caseload, 1 full view.
         */
        private int fullView = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(HomescreenActivity.this,
                    "", HomescreenActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(String... params) {
            errorMessage = null;
            LinkedHashMap<String, String> jXML;
            String xml;
            ResponseParser service = new ResponseParser(getApplicationContext());
            final GlobalData globalData = (GlobalData) getApplicationContext();
            VisitRecord user;

            try {

                AppDatabaseHelper databaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                databaseHelper.clearMeetingTables();


                user = globalData.getCurrentUser();

                final Integer userId = user.priority;

                jXML = new LinkedHashMap<>();
                jXML.put("pXML", "<DocumentTherapyParameterList><DocumentTherapyParameter><pUserId>" + userId + "</pUserId></DocumentTherapyParameter></DocumentTherapyParameterList>");

                //Call API to get therapy list for document
                therapies = service.loadTherapies("get_Therapy_UserID_Documents_Mobile",
                        jXML);

            } catch (Exception e) {
                errorMessage = e.getMessage();
                return null;
            }

            if (therapies == null || (therapies != null && therapies.size() == 0)) {
                errorMessage = getResources().getString(R.string.EmptyPrograms);
                return null;
            } else if (therapies != null && therapies.size() == 1) {

                resultType = 1;
                jXML = new LinkedHashMap<>();
                jXML.put("TherapyID", String.valueOf(therapies.get(0).code));
                jXML.put("UserID", String.valueOf(user.priority));
                try {
                    //Call API to get site list for the therapy
                    facilities = service.getSites("get_Site_TherapyIDUserID", jXML);
                    // The single therapy is kept in GlobalData as the selected one.
                    globalData.selectedTherapy = therapies.get(0);

                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    return null;
                }
                if (facilities == null || (facilities != null && facilities.size() == 0)) {
                    errorMessage = getResources().getString(R.string.EmptySite);
                    return null;
                }
            }
            if (facilities != null && facilities.size() == 1) {

                if (therapies.get(0).zip.equals("SUPERVISOR_MANAGER") || therapies.get(0).zip.equals("SUPERVISOR")) {
                    resultType = 3;
                    return null;
                }
                jXML = new LinkedHashMap<>();
                resultType = 2;
                xml = "<ClientParametersList><ClientParameters>" +
                        "<EmployeeID>" + user.serviceCode + "</EmployeeID> <status>CURRENT</status>" +
                        " <TherapyID>" + therapies.get(0).code + "</TherapyID>" +
                        " <DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID>" +
                        " <SiteID>" + facilities.get(0).number + "</SiteID>" +
                        "<ViewType>" + "MYCASELOAD" + "</ViewType>" +
                        "</ClientParameters>" +
                        " </ClientParametersList> ";
                jXML.put("pXML", xml);
                try {

                    individuals = service.getEmployeeClients("get_MeetingClientList",
                            jXML);
                    fullView=0;

                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    return null;
                }
                // no caseload clients: fall back to the full view
                if (individuals == null || (individuals != null && individuals.size() == 0)) {
                    jXML = new LinkedHashMap<>();
                    xml = "<ClientParametersList><ClientParameters>" +
                            "<EmployeeID>" + user.serviceCode + "</EmployeeID> <status>CURRENT</status>" +
                            " <TherapyID>" + therapies.get(0).code + "</TherapyID>" +
                            " <DepartmentID>0</DepartmentID>" + " <DistrictID>0</DistrictID>" +
                            " <SiteID>" + facilities.get(0).number + "</SiteID>" +
                            "<ViewType>" + "FULLVIEW" + "</ViewType>" +
                            "</ClientParameters>" +
                            " </ClientParametersList> ";
                    jXML.put("pXML", xml);
                    try {

                        service = new ResponseParser(getApplicationContext());
                        individuals = service.getEmployeeClients("get_MeetingClientList",
                                jXML);
                        fullView=1;

                    } catch (Exception e) {
                        errorMessage = e.getMessage();
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (errorMessage == null) {
                    if (resultType == 0) {
                        Intent SignDocumentIntent = new Intent(getApplicationContext(), ProgramsActivity.class);
                        SignDocumentIntent.putParcelableArrayListExtra("lstTherapies", therapies).putExtra("IsMeeting", true);
                        startActivity(SignDocumentIntent);
                    } else if (resultType == 1) {

                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.therapyId = therapies.get(0).code;
                        therapyInfo.programName = therapies.get(0).name;
                        therapyInfo.address = therapies.get(0).address;
                        therapyInfo.employeeTypeGroupName = therapies.get(0).zip;
                        therapyInfo.mask = therapies.get(0).mask;

                        Intent facilityIntent = new Intent(getApplicationContext(), FacilityActivity.class);
                        facilityIntent.putParcelableArrayListExtra("lstFacalities", facilities).putExtra("IsMeeting", true).putExtra("TherapyID", therapies.get(0).code).putExtra(TherapyInfo.class.toString(), therapyInfo);
                        startActivity(facilityIntent);

                    } else if (resultType == 2) {

                        // Only a null list shows the empty message; an empty list still opens the
                        // screen.
                        if (individuals != null) {

                            TherapyInfo therapyInfo = new TherapyInfo();
                            therapyInfo.therapyId = therapies.get(0).code;
                            therapyInfo.programName = therapies.get(0).name;
                            therapyInfo.address = therapies.get(0).address;
                            therapyInfo.employeeTypeGroupName = therapies.get(0).zip;
                            therapyInfo.siteId = facilities.get(0).siteId;
                            therapyInfo.facilityName = facilities.get(0).title;
                            therapyInfo.mask = therapies.get(0).mask;
                            Intent SignDocumentIntent = new Intent(getApplicationContext(), MeetingIndividualsActivity.class);
                            SignDocumentIntent.putParcelableArrayListExtra("lstIndividuals", individuals).putExtra("IsMeeting", true).putExtra(TherapyInfo.class.toString(), therapyInfo).putExtra("IsFullView",fullView);
                            startActivity(SignDocumentIntent);
                        } else {
                            AppUtils appUtils = new AppUtils();
                            appUtils.showOkDialog(HomescreenActivity.this, HomescreenActivity.this.getString(R.string.alert_title), getResources().getString(R.string.EmptyIndividual), "Ok");
                        }
                    } else if (resultType == 3) {

                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.therapyId = therapies.get(0).code;
                        therapyInfo.programName = therapies.get(0).name;
                        therapyInfo.address = therapies.get(0).address;
                        therapyInfo.employeeTypeGroupName = therapies.get(0).zip;
                        therapyInfo.siteId = facilities.get(0).siteId;
                        therapyInfo.facilityName = facilities.get(0).title;
                        therapyInfo.mask = therapies.get(0).mask;
                        Intent SignDocumentIntent = new Intent(HomescreenActivity.this, SupervisorManagerActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo).putExtra("IsMeeting", true);
                        startActivity(SignDocumentIntent);
                    }
                } else {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(HomescreenActivity.this, HomescreenActivity.this.getString(R.string.alert_title), errorMessage, "Ok");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	private CustomTextView nameTextView;
	private Boolean statusFlag;

	// resultCode: 0 = program list, 1 = site list, 2 = case manager individuals, 3 = summary manager
	private class MonthlySummaryTask extends AsyncTask<String, Void, Void> {


		ProgressDialog progressDialog = null;
		String errorMessage;

		ArrayList<Facility> therapies = null;
		ArrayList<ListEntry> sites=null;
		int resultCode = 0;
		ResponseParser client;
		Section2 individualSummary=null;

		LinkedHashMap<String, String> requestParams;


		@Override
		protected Void doInBackground(String... params) {
			errorMessage = null;
			client = new ResponseParser(getApplicationContext());
			GlobalData globalvariables = (GlobalData) getApplicationContext();
			VisitRecord user = globalvariables.getCurrentUser();

			try {
				int userId = ((GlobalData) getApplicationContext()).getCurrentUser().priority;

				requestParams = new LinkedHashMap<>();
				requestParams.put("UserID", String.valueOf(userId));
				therapies = client.loadMonthlySummaryTherapies("get_Therapy_UserID_MonthlySummary_Mobile", requestParams);
			} catch (Exception e) {
				errorMessage = e.getMessage();
				return null;

			}
			if (therapies == null || therapies.size() == 0) {
				errorMessage = getResources().getString(R.string.EmptyPrograms);
				return null;

			}else{

				if(therapies != null && therapies.size()==1){

					// site call
					resultCode=1;

					requestParams = new LinkedHashMap<>();
					requestParams.put("TherapyID",String.valueOf(therapies.get(0).code));
					requestParams.put("UserID",String.valueOf(user.priority));

					try {
						sites  = client.getSites("get_Site_TherapyIDUserID", requestParams);
						// selectedTherapy is set only for a single therapy, and the casts below
						// read it as that Facility.
						globalvariables.selectedTherapy = therapies.get(0);
					} catch (Exception e) {
						errorMessage = e.getMessage();
						return null;

					}
				}

			}

			if(sites != null && sites.size()==1 ) {

				// The therapy's state decides the branch: CASEMANAGER loads the caseload summary
				// (resultCode 2), and any other state opens the summary manager (resultCode 3).
				if(String.valueOf(((Facility) globalvariables.selectedTherapy).state).equalsIgnoreCase("CASEMANAGER")){

					requestParams = new LinkedHashMap<>();
					resultCode=2;
					String pXML="<ServiceMonthlySummaryParameters>" +
							"<ServiceMonthlySummary>" +
							"<EmployeeID>"+globalvariables.getCurrentUser().serviceCode+"</EmployeeID>"  +
							"<Status>CURRENT</Status>"+
							"<TherapyID>"+((Facility) globalvariables.selectedTherapy).code+"</TherapyID>" +
							"<DepartmentID>0</DepartmentID>" +
							"<DistrictID>0</DistrictID>"+
							"<SiteID>"+sites.get(0).number+"</SiteID>"+
							"<Type>"+  "MYCASELOAD"+  "</Type>"+
							"</ServiceMonthlySummary>" +
							"</ServiceMonthlySummaryParameters>";

					requestParams.put("pXML",pXML);

					try {
						individualSummary = client.getMonthlySummary("get_MonthlySummary_IndividualList", requestParams);
						// Uses the same database version number (74) as LoadServiceDeliveryTask. A change
						// to one should be matched in the other.
						AppDatabaseHelper offLineDatabaseHelper = new AppDatabaseHelper(getApplicationContext(),74);
						// The four summary lists are stored locally before the screen opens.
						offLineDatabaseHelper.saveMonthlyProgress(individualSummary.getAlphaItems());
						offLineDatabaseHelper.saveMonthlySupport(individualSummary.getBetaItems());
						offLineDatabaseHelper.saveMonthlyLife(individualSummary.getGammaItems());
						offLineDatabaseHelper.saveMonthlyHealth(individualSummary.getDeltaItems());
					} catch (Exception e) {
						errorMessage = e.getMessage();
						return null;

					}
				}

				if(!String.valueOf(((Facility) globalvariables.selectedTherapy).state).equalsIgnoreCase("CASEMANAGER")){

					resultCode=3;
				}

			}




			return null;
		}


		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			AppUtils util=null;
			String title=null;
			String alert=null;

			if (progressDialog.isShowing())
				progressDialog.dismiss();

			if (errorMessage != null) {

				util=new AppUtils();
				title=getString(R.string.alert_title);
				alert=errorMessage;

				util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

				return;
			}

			if (resultCode == 0) {

				Intent intent = new Intent(getApplicationContext(), ProgramsActivity.class);
				intent.putParcelableArrayListExtra("lstTherapies", therapies).putExtra("IsSummary", true);
				startActivity(intent);

				return;
			}

			if (resultCode == 1) {

				// A therapy whose state is None is refused with the access message, at every
				// level.
				if(!therapies.get(0).state.equalsIgnoreCase("None")) {

					if (sites != null && sites.size() > 0) {
						Intent intent = new Intent(getApplicationContext(), FacilityActivity.class);
						TherapyInfo therapyInfo = new TherapyInfo();
						therapyInfo.therapyId = therapies.get(0).code;
						// The program name is taken from the therapy's city field.
						therapyInfo.programName = therapies.get(0).city;
						therapyInfo.therapyRank = therapies.get(0).rank;
						therapyInfo.therapyState = therapies.get(0).state;

						intent.putParcelableArrayListExtra("lstFacalities", sites).putExtra("IsSummary", true);
						intent.putExtra(TherapyInfo.class.toString(), therapyInfo);
						startActivity(intent);
					} else {
						util=new AppUtils();
						title=getString(R.string.alert_title);
						alert=getResources().getString(R.string.EmptySite);

						util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

					}
				} else{
					util=new AppUtils();
					title=getString(R.string.alert_title);
					alert=getString(R.string.ms_access_permission_home);

					util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");
				}
				return;

			}


			if (resultCode == 2) {

				if(!therapies.get(0).state.equalsIgnoreCase("None")) {

					if (individualSummary != null) {

						TherapyInfo therapyInfo = new TherapyInfo();
						therapyInfo.therapyId = therapies.get(0).code;
						therapyInfo.therapyLabel = therapies.get(0).city;
						therapyInfo.therapyRank = therapies.get(0).rank;
						therapyInfo.siteId = sites.get(0).siteId;
						therapyInfo.siteName = sites.get(0).title;
						therapyInfo.therapyState = therapies.get(0).state;

						Intent intent = new Intent(getApplicationContext(), SummaryIndividualActivity.class);
						intent.putParcelableArrayListExtra("lstIndividuals", individualSummary.subsections);

						// The header, caption and footer are passed as PrevMonth, SecondLastMonth
						// and CurrMonth.
						intent.putExtra("PrevMonth", individualSummary.header);
						intent.putExtra("SecondLastMonth", individualSummary.caption);
						intent.putExtra("CurrMonth", individualSummary.footer);

						intent.putExtra("SiteID", sites.get(0).number);
						intent.putExtra(TherapyInfo.class.toString(), therapyInfo);
						startActivity(intent);
					} else {
						util=new AppUtils();
						title=getString(R.string.alert_title);
						alert=getResources().getString(R.string.EmptyIndividual);

						util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

					}
				} else{
					util=new AppUtils();
					title=getString(R.string.alert_title);
					alert=getString(R.string.ms_access_permission_home);

					util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");
				}
				return;
			}


			if (resultCode == 3) {

				if(!therapies.get(0).state.equalsIgnoreCase("None")) {


					TherapyInfo therapyInfo = new TherapyInfo();
					therapyInfo.therapyId = therapies.get(0).code;
					therapyInfo.therapyLabel = therapies.get(0).city;
					therapyInfo.therapyRank = therapies.get(0).rank;

					therapyInfo.siteId = sites.get(0).siteId;
					therapyInfo.siteName = sites.get(0).title;

					therapyInfo.therapyState = therapies.get(0).state;

					Intent intent = new Intent(getApplicationContext(), SummaryManagerActivity.class).putExtra(TherapyInfo.class.toString(), therapyInfo);

					startActivity(intent);
				} else{
					util=new AppUtils();
					title=getString(R.string.alert_title);
					alert=getString(R.string.ms_access_permission_home);

					util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");
				}

				return;
			}

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);

		}

	}
	// resultCode: 0 = program list, 2 = consumer list, 3 = pending session, 4 = no entry mode
private class LoadServiceDeliveryTask extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;
        String errorMessage;
        AppDatabaseHelper localStore = null;

        /**
         * Copied from the program config in onPreExecute.
         */
        GeoFenceReferentialData geoFenceData = null;


        ArrayList<Facility> therapies = null;
        ArrayList<Badge4> activeTherapies=null;
        CallSession serviceRecord = null;
        ArrayList<Client> consumers = null;

        int resultCode = 0;
        /**
         * The single therapy's address value. IsAdd is true unless it equals SERVICES.
         */
        String string = null;


        PhotoContainer loginResult = null;
        LinkedHashMap<String, String> requestParams;


        @Override
        protected Void doInBackground(String... params) {
            localStore = new AppDatabaseHelper(getApplicationContext(), 74);
            errorMessage = null;

            ResponseParser client = new ResponseParser(getApplicationContext());
            GlobalData globalvariables = (GlobalData) getApplicationContext();
            VisitRecord user = globalvariables.getCurrentUser();


            try {
                requestParams = new LinkedHashMap<>();
                requestParams.put("pEmployeeID", String.valueOf(user.serviceCode));
                requestParams.put("pUserID", String.valueOf(user.priority));

                // Passes Boolean.FALSE here, where LoadSemNoteTask passes true.
                loginResult = client.fetchLoginSessionInfo("get_SCL_LoginServiceEntry", requestParams,Boolean.FALSE,HomescreenActivity.this);
            } catch (Exception e) {

                // offline: fall back to the locally stored session
                CallSession callSession = localStore.getClientServiceGroup(user.serviceCode, 0);

                // With no stored session, the network error is shown.
                if(callSession==null){
                    errorMessage = e.getMessage();
                    return null;

                } else{
                    loginResult = new PhotoContainer();
                    loginResult.header=callSession;
                    errorMessage = null;
                    resultCode = 3;
                    return null;

                }


            }

            // A session in progress skips the program list and is resumed.
            if (loginResult.header != null) {

                resultCode = 3;
                return null;

            }

            // No session in progress: the stored service data and the active therapy and site are
            // cleared before programs are listed.
            localStore.deleteAllServiceData(user.serviceCode,0);


            globalvariables.setActiveTherapy(null);
            globalvariables.setActiveSite(null);


            therapies = loginResult.comments; /*programs are loaded*/
            activeTherapies = loginResult.getPhotos();

            if (therapies == null || therapies.size() == 0) {
                errorMessage = getResources().getString(R.string.EmptyPrograms);
                return null;

            }
            if (therapies != null && therapies.size() == 1) {

                if(therapies.get(0).punchInTherapyId != therapies.get(0).code){

                    serviceRecord = new OfflineSyncStore(getApplicationContext()).getClientServiceSession(HomescreenActivity.this.currentUser.serviceCode);
                }

                // The single program is listed instead of opened when a stored session belongs to
                // another program, it is locked, it is linked to a different punched-in program,
                // it asks for the program list, or its third flag is 1.
                if ((therapies.size() == 1 && serviceRecord != null  && therapies.get(0).code != serviceRecord.clinicId) || therapies.get(0).lockFlag==1 ||
                        (therapies.get(0).programListFlag != 1 && therapies.get(0).punchInActive == 1 && therapies.get(0).punchInTherapyId != 0 && therapies.get(0).code != therapies.get(0).punchInTherapyId) ||  therapies.get(0).programListFlag==1 || therapies.get(0).third==1 ){

                    resultCode = 0;
                } else{


                    // A null or empty address ends with resultCode 4 before any consumers are
                    // loaded.
                    if (therapies.get(0).address !=null && therapies.get(0).address.length() >0 ) {
                        resultCode = 2;
                    } else{
                        resultCode = 4;
                        return null;

                    }


                    // Set only when a consumer load follows.
                    globalvariables.selectedTherapy = therapies.get(0);


                    String timeValue=new AppUtils().getNowTimestampIso();

                    string = therapies.get(0).address;
                    globalvariables.activeAddress =string;

                    requestParams = new LinkedHashMap<>();


                    //consumer call

                    try {
                        // Caseload request for this employee and program at the current ISO time.
                        String pXML=  buildCaseLoadXml(String.valueOf(user.serviceCode),String.valueOf(therapies.get(0).code),timeValue);

                        requestParams.put("pXML", pXML);
                        consumers = client.getConsumers("get_SCL_Caseload_ConsumerListByEmployeeID_Mobile", requestParams);

                    } catch (Exception e) {

                        errorMessage = e.getMessage();
                        return null;




                    }
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            AppUtils util=null;
            String title=null;
            String alert=null;


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (errorMessage != null) {

                util=new AppUtils();
                title=getString(R.string.alert_title);
                alert=errorMessage;

                util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

                return;
            }

            if (resultCode == 0) {

                TimeSlot overTime = new TimeSlot();
                overTime.setStartMinute(loginResult.height);
                overTime.setStartHour(loginResult.width);
                overTime.setEndMinute(loginResult.index);
                overTime.setEndHour(loginResult.count);
                overTime.setTimeLabel(loginResult.label);


                Intent intent = new Intent(getApplicationContext(), ProgramsActivity.class);
                intent.putParcelableArrayListExtra("lstTherapies", therapies);

                intent.putParcelableArrayListExtra("ActiveTherapyList", activeTherapies);
                intent.putExtra("OverTimeThreshold", overTime);
                intent.putExtra("IsServiceDelivery", true);

                startActivityForResult(intent, 3);
                return;
            }


            if (resultCode == 2) {



                // The consumer list opens with IsAdd true unless the address is SERVICES; an empty
                // or null list shows the empty-individual message.
                if (loginResult.header != null && loginResult.header.sequence == 1) {

                    if (consumers != null && consumers.size() > 0) {

                        Intent intent = new Intent(getApplicationContext(), CaseManagerActivity.class);

                        intent.putParcelableArrayListExtra("lstConsumer", consumers).putExtra("IsAdd", !string.equals("SERVICES"));
                        startActivity(intent);


                    } else {
                        util=new AppUtils();
                        title=getString(R.string.alert_title);
                        alert=getResources().getString(R.string.EmptyIndividual);

                        util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

                    }


                } else {
                    if (consumers != null && consumers.size() > 0) {

                        Intent intent = new Intent(getApplicationContext(), CaseManagerActivity.class);

                        intent.putParcelableArrayListExtra("lstConsumer", consumers).putExtra("IsAdd", !string.equals("SERVICES"));
                        startActivity(intent);


                    } else {

                        util=new AppUtils();
                        title=getString(R.string.alert_title);
                        alert=getResources().getString(R.string.EmptyIndividual);

                        util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

                    }
                }

                return;
            }

            if (resultCode == 3) {


                // Sequence 1 reloads at once. Other sequences may first get a location permission
                // dialog from createLocationPermissionDialog, and they reload here only when it
                // returns null.
                if (loginResult.header != null && loginResult.header.sequence == 1) {
                    // waitTime is reset before the session is reloaded.
                    loginResult.header.waitTime = 0;


                    // The loader is chosen by the session's remark: duration, TORVANIX, SOAP note, or
                    // else the generic offline sync. Each of them receives the session and the
                    // flag true.
                    if (loginResult.header.remark.equals(GlobalData.durationRemark)) {

                        String listXML = buildRelatedServicesXml(loginResult.header);
                        new ChildReferentialLoader(HomescreenActivity.this, loginResult.header.sessionId, HomescreenActivity.this, loginResult.header, true).execute(listXML);

                    } else if (loginResult.header.remark.equals(GlobalData.torvanixRemark)) {

                        String listXML = buildTorvanixXml(loginResult.header);
                        new TorvanixLoadTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(listXML);

                    } else if (loginResult.header.remark.equals(GlobalData.taldaZaRemark)) {

                        String listXML = buildSoapXml(loginResult.header);
                        new SoapOfflineDataTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(listXML, String.valueOf(loginResult.header.sessionId));

                    } else {

                        new OfflineDataSyncTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(loginResult.header.sessionId);
                    }


                } else {
                    // Reset the same way on this path, before the permission dialog is considered.
                    loginResult.header.waitTime = 0;


                    AppUtils appUtils=new AppUtils();

                    // Built from the session's retry count and id; a null result means no dialog
                    // is needed.
                    Dialog  locationtDialog=appUtils.createLocationPermissionDialog(HomescreenActivity.this,loginResult.header.retryCount,loginResult.header.sessionId);

                    if(locationtDialog!=null) {

                        locationtDialog.show();

                    } else {

                        if (loginResult.header.remark.equals(GlobalData.durationRemark)) {

                            String listXML = buildRelatedServicesXml(loginResult.header);
                            new ChildReferentialLoader(HomescreenActivity.this, loginResult.header.sessionId, HomescreenActivity.this, loginResult.header, true).execute(listXML);

                        } else if (loginResult.header.remark.equals(GlobalData.torvanixRemark)) {

                            String listXML = buildTorvanixXml(loginResult.header);
                            new TorvanixLoadTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(listXML);

                        } else if (loginResult.header.remark.equals(GlobalData.taldaZaRemark)) {

                            String listXML = buildSoapXml(loginResult.header);
                            new SoapOfflineDataTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(listXML, String.valueOf(loginResult.header.sessionId));

                        } else {

                            new OfflineDataSyncTask(HomescreenActivity.this, HomescreenActivity.this, loginResult.header, true).execute(loginResult.header.sessionId);
                        }
                    }

                }

                return;
            }

            if (resultCode == 4) {



                util=new AppUtils();
                title=getString(R.string.alert_title);
                alert=getResources().getString(R.string.EmptyIndividual);

                util.showOkDialog(HomescreenActivity.this, title, alert, "Ok");

                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(HomescreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);


            GlobalData vars = (GlobalData) getApplicationContext();

            // Geofence data is read only when both the program config and its geofence are
            // present.
            if (vars.getProgramConfig() != null && vars.getProgramConfig().geofence != null) {
                geoFenceData = vars.getProgramConfig().geofence;
            }


        }
    }
}
