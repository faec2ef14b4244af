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
import model.BillingInfo;
import model.ClientServiceGroup;
import app.model.Contact3;
import adapter3.ServiceGridAdapter;
import app.model.UserProfile;
import sync.AppUtils;
import app.sync.BannerPreferences;
import app.sync.LogoutAlarmActivity;
import app.background.SubmitXmlTask;
import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;
import app.state.FlagHolder;
import survey.SurveyMonkeyClient;
import viewmodel.ClientViewModel;
import callback.ActivityCallback2;
import home.HomeController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomescreenActivity extends LogoutAlarmActivity implements ActivityCallback2, EulaAcceptTask.EulaListener, EmployeeImageTask.ImageLoadListener, UpdateReceiver.ConnectivityListener
{
    private GridView gridView = null;
    private BillingInfo currentUser;
    private Dialog dialog;
    /**
     * The agency code is static, so it is shared by every instance of this activity.
     */
    private static String agencyCode;
    private List<UserProfile> assignedItems;

    private BannerDetails banner;

    private Boolean isBusy = false;

    private SurveyMonkeyDetails surveyDetails;
    private Boolean favoriteFlag = true;
    private Boolean isVisible = false;


    private ServiceGridAdapter adapter;
    private Dialog agreementDialog;
    private HomeController homeController;

    private Covid19Referential covid19Referential;
    private FlagHolder announcementHelper;
    private ClientViewModel announcementViewModel;
    private AgencyAnnouncementResponse announcement;

    private ArrayList<Attachment2> moduleList;

    private DrawerLayout drawerLayout;
    private RoundedImageViewOrangeBg profileImage;

    private CustomTextView titleText;

    private ColorStateList defaultTextColor;


    private final SurveyMonkeyClient surveyMonkeyClient = new SurveyMonkeyClient();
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
    private ImageButton connectionButton=null;
    private UpdateReceiver updateReceiver=null;

    private void observeAnnouncements() {
        LiveData<ApiResponse> announcements = announcementViewModel.fetchClient(agencyCode);
        // The observer is tied to this activity's lifecycle, so it stops delivering once the
        // activity is destroyed.
        announcements.observe(this, response -> {
            handleAnnouncementResponse(response);
        });
    }

    private void submitSurvey(String username, int status) {
        int surveyID = surveyDetails.getSurveyId();
        String inputXML;
        String procedureName;

        // Status 0 hides the survey. Any other value marks it completed. The two payloads list
        // Username and SurveyID in different orders.
        if(status == 0){
            procedureName = "sav_DAStatic_Survey_HideSurvey_Mobile";
            inputXML = buildHideSurveyXml(username, surveyID);
        }else{
            procedureName = "sav_DAStatic_Survey_CompletedSurvey_Mobile";
            inputXML = buildCompletedSurveyXml(username, surveyID);
        }
        new SubmitXmlTask(this, procedureName).execute(inputXML);

    }

    // True when the password contains any three consecutive characters of the full name
    private Boolean containsNameFragment(String fullName, String password) {
        try {
            List<String> parsedNames = new ArrayList<>();
            int length = fullName.trim().length();

            for (int i = 0; i < length; i++) {
                // Stops adding windows once fewer than three characters remain after i.
                if (length >= i + 3) {
                    parsedNames.add(fullName.substring(i, i + 3));
                }
            }
            for (int i = 0; i < parsedNames.size(); i++) {
                if (password.contains(parsedNames.get(i))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    private String buildCaseLoadXml(String p_EmployeeId,
                                    String p_TherapyId,
                                    String p_currentDeviceTime) {

        // Values are concatenated into the XML as given, with no escaping. Status is always
        // "CURRENT" and department, district, site and client-service-therapy IDs are always sent
        // as 0.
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
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The whole inserted chunk is tested against "<>". Typing a single '<' or '>'
                    // is dropped, but a pasted chunk such as "a<b" is not contained in "<>" and
                    // gets through.
                    if (source != null && "<>".contains("" + source)) {


                        // An empty string discards the inserted text. Returning null keeps the
                        // input as typed.
                        return "";

                    }
                    return null;
                }
            };
            // This replaces every filter already on the field, including any length limit set in
            // layout.
            editText.setFilters(new InputFilter[]{filter});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String html) {
        // Html.fromHtml(String, int) exists only from API 24 (N). Older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        else
            return Html.fromHtml(html);
    }

    private String buildRelatedServicesXml(ClientServiceGroup group) {
        return "<RelatedServiceInputList>"
                + "<RelatedServices>"
                + "<TherapyID>" + group.therapyId + "</TherapyID>"
                + "<ClientServiceGroupID>" + group.clientServiceGroupId + "</ClientServiceGroupID>"
                + "</RelatedServices>"
                + "</RelatedServiceInputList>";
    }

    private String buildEmployeeImageXml() {
        GlobalData globalData = ((GlobalData) getApplicationContext());
        return "<EmployeeImageInputList>"
                + "<EmployeeImageInput>"
                + "<UserID>" + globalData.getLoginDetails().userId + "</UserID>"
                + "</EmployeeImageInput>"
                + "</EmployeeImageInputList>";
    }

    private String buildTorvanixXml(ClientServiceGroup group) {
        return "<TORVANIXInputList>"
                + "<TORVANIXInput>"
                + "<ClientServiceGroupID>" + group.clientServiceGroupId + "</ClientServiceGroupID>"
                + "</TORVANIXInput>"
                + "</TORVANIXInputList>";
    }

    private String buildSoapXml(ClientServiceGroup group) {
        return "<SOAPInputList>"
                + "<SOAPInput>"
                + "<ClientServiceGroupID>" + group.clientServiceGroupId + "</ClientServiceGroupID>"
                + "</SOAPInput>"
                + "</SOAPInputList>";
    }

    private String buildCompletedSurveyXml(String username, int surveyId) {
        return "<SavSurvey_CompletedSurveyList>"
                + "<SavSurvey_CompletedSurvey>"
                + "<SurveyID>" + surveyId + "</SurveyID>"
                + "<Username>" + username + "</Username>"
                + "</SavSurvey_CompletedSurvey>"
                + "</SavSurvey_CompletedSurveyList>";
    }

    private String buildHideSurveyXml(String username, int surveyId) {
        return "<SavSurvey_HideSurveyList>"
                + "<SavSurvey_HideSurvey>"
                + "<Username>" + username + "</Username>"
                + "<SurveyID>" + surveyId + "</SurveyID>"
                + "</SavSurvey_HideSurvey>"
                + "</SavSurvey_HideSurveyList>";
    }

    private void handleAnnouncementResponse(ApiResponse response) {

        // The state is set on every callback, including LOADING and failures, before the response
        // is inspected.
        GlobalData.announcementState=1;
        try {
            if (response == null) {
                LoadingManager.getInstance().dismiss();
            } else if(response.getStatus() == ResourceStatus.LOADING) {
                LoadingManager.getInstance().show(this);
                return;
            } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                LoadingManager.getInstance().dismiss();
                announcement = (AgencyAnnouncementResponse) response.getData();

                // SUCCESS with no data returns without calling handleMsExecuted.
                if (announcement == null) {
                    return;
                }
                // When announcements exist, the web view takes over and handleMsExecuted is
                // skipped. Otherwise the code falls through to it.
                if (announcement.getCount() > 0) {
                    ((GlobalData)getApplicationContext()).announcementPending = false;
                    startActivity(new Intent(HomescreenActivity.this, AgencyAnnouncementWebView.class)
                            .putExtra("URL", announcement.getUrl()));
                    return;
                }

            } else {
                LoadingManager.getInstance().dismiss();
            }
            handleMsExecuted();
        } catch (Exception e) {
            // An exception still dismisses the spinner and continues to handleMsExecuted, so the
            // home flow is not left stuck.
            LoadingManager.getInstance().dismiss();
            e.printStackTrace();
            handleMsExecuted();
        }

    }

    private void dismissAndFetch(Dialog dialog, String username, Boolean complete, int surveyId, View  view) {
        dialog.dismiss();
        new SendSurveyTask(username, complete, surveyId).execute();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private boolean onGroupItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets the list perform its default expand or collapse after the click is
        // handled.
        onEmployee_function_click(v);
        return false;
    }

    private boolean onChildItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        onEmployee_function_click(v);
        return false;
    }
    private static void closeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void dismissInfoDialog(View view) {
        dialog.dismiss();
    }

    private void openAgreement(BannerDetails banner, View view) {
        showEulaDialog(banner, dialog);
    }

    private void hideBanner(ViewGroup banner, View view) {
        BannerPreferences helper = new BannerPreferences(this);
        helper.setBannerShown(false);
        banner.setVisibility(View.GONE);
    }

    private void onBannerAction(BannerDetails details, View view) {
        // The clicked view must carry a tag, or getTag().toString() throws. Tags are compared
        // case-insensitively. Any other tag does nothing.
        if (view.getTag().toString().equalsIgnoreCase("GO_TO_BANNER")) {
            showBannerDialog(details);
        } else if (view.getTag().toString().equalsIgnoreCase("GO_TO_AGREEMENT")) {
            showEulaDialog(details, null);
        }
    }

    private void changePassword(EditText currentPassword, EditText newPassword, EditText confirmNewPassword, String username, String fullName, Dialog dialog, View v) {
        List<String> errorList = new ArrayList<>();
        String originalPassword = currentPassword.getText().toString().trim();
        String changedPassword = newPassword.getText().toString().trim();
        String confirmPassword = confirmNewPassword.getText().toString().trim();

        // All checks run, and every message is collected so the user sees them together in one
        // alert.
        if (originalPassword.equals("")) {
            errorList.add("Please enter current password");
        }

        Boolean isNewPasswordValid = Boolean.TRUE;

        // For the new password only the first failing rule is reported, in this order: empty,
        // shorter than 8, same as current, single case, contains name.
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

        if (confirmPassword.equals("")) {
            errorList.add("Please enter confirm password");
        } else if (isNewPasswordValid) {
            if (!confirmPassword.equals(changedPassword)) {
                errorList.add("Confirm password does not match new password");
            }
        }
        if (errorList.size() > 0) {
            showAlertDialog(HomescreenActivity.this, joinLines(errorList));
        } else
            new ChangePasswordTask(dialog).execute(originalPassword, changedPassword);
    }

    boolean currentPassVisible=false, flagT=false, confirmPassVisible=false;

    private void toggleCurrentPassword(EditText currentPassword, ImageView currentPasswordVisibilityButton, View view) {
        String cPassword = currentPassword.getText().toString();
        // With an empty field the visibility state is left untouched, so the icon and the flag
        // stay in sync.
        if (cPassword.isEmpty()) {
            currentPassword.setFocusable(true);
        } else {
            // Toggling the transformation method can move the cursor, so the selection is put back
            // at the end of the text each time.
            if (!currentPassVisible) {
                currentPasswordVisibilityButton.setImageResource(R.drawable.ic_eyeslash);
                currentPassword.setTransformationMethod(null);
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


    private void handleMenuSelection(Dialog dialog,String value, View view) {
        // The menu dialog is closed first for every value. An unrecognised value does nothing
        // more.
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
            // Request code 1 identifies the time-in/out result in this activity's result handling.
            startActivityForResult(
                    new Intent(getApplicationContext(), EmployeeTimeInOutActivity.class), 1);
        }
    }

    private static void dismissPopup(Dialog popup, View view) {
        popup.dismiss();
    }

    private void onAgreeClick(CheckBox checkBox, BannerDetails banner, View view) {
        // The EULA is accepted only when the agree box is ticked. Otherwise an alert asks the user
        // to tick it.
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

    private void onDismissClick(Dialog eulaDialog, View view) {
        // The agreement dialog is always dismissed. The passed EULA dialog is dismissed only when
        // it exists and is still showing.
        agreementDialog.dismiss();
        if (eulaDialog != null && eulaDialog.isShowing()) {
            eulaDialog.dismiss();
        }

    }

    private void onCancelClick(View view) {
        agreementDialog.dismiss();
    }

    private void openMscNote() {
        GlobalData globaldata = (GlobalData) getApplicationContext();
        Boolean accessMscNote = Boolean.FALSE;
        int i = 0;

        ArrayList<Contact3> empGroups = globaldata.getLoginDetails().employeeGroups;
        if (empGroups != null) {
            // Only the first group named "INTERNAL SERVICE COORDINATION" is used. Index i points
            // at it for the checks below.
            for (int j = 0; j < empGroups.size(); j++) {
                if (empGroups.get(j).getGroupName().equalsIgnoreCase("INTERNAL SERVICE COORDINATION")) {
                    accessMscNote = Boolean.TRUE;
                    i = j;
                    break;
                }
            }
            if (!accessMscNote){
                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), "You are not authorized to access MSC Note",  "Ok");
                return;
            }
            // A matching group whose employee type is "None" gets the permission message instead
            // of opening a screen.
            if (accessMscNote && (globaldata.getLoginDetails().employeeGroups.get(i).getEmployeeTypeGroupName().equalsIgnoreCase("None"))) {
                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.msc_access_permission), "Ok");
            } else {
                // CASEMANAGER opens the month list. Any other type opens the manager screen, with
                // the type name passed as an extra.
                startActivity(accessMscNote && (globaldata.getLoginDetails().employeeGroups.get(i).getEmployeeTypeGroupName()
                        .equalsIgnoreCase("CASEMANAGER")) ?
                        new Intent(getApplicationContext(), MSCMonthListActivity.class) :
                        new Intent(getApplicationContext(), MSCManagerActivity.class)
                                .putExtra("EmployeeTypeGroupName", globaldata.getLoginDetails().employeeGroups.get(i).getEmployeeTypeGroupName()));
                        }
        } else {
            // A null group list is treated as an unexpected error rather than as no access.
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }
    }

    private static void enableCheckboxIfTextFits(TextView eulaText, NestedScrollView scrollView, CheckBox checkBox) {
        int scrollViewHeight = scrollView.getHeight();

        int requiredTextHeight = eulaText.getHeight();

        // The checkbox is enabled when the text plus the scroll view's padding fits in its height,
        // so nothing needs scrolling. For example, a 600 px view with 20 px padding each side and
        // 500 px of text fits, since 540 is not more than 600. This method never disables the
        // checkbox.
        boolean isScrollable = scrollViewHeight < (requiredTextHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom());
        if (!isScrollable) {
            checkBox.setEnabled(true);
        }
    }

    private void openTherapyClient(TherapyClientDetails item) {
        try {
            GlobalData globalData = (GlobalData)getApplicationContext();
            // Case managers load the individual POMS list through a task. Everyone else goes to
            // the case manager list with the item passed as an extra.
            if (item.EmployeeTypeGroupName.equalsIgnoreCase("CASEMANAGER")) {
                new PomsIndividualLoader(globalData.employeeDetails.employeeId, item).execute();
            } else {
                startActivity(new Intent(getApplicationContext(), PomsCaseManagerList.class).putExtra(TherapyClientDetails.class.toString(), item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void enableCheckboxIfScrolled(NestedScrollView scrollView, CheckBox checkBox) {
        View lastChild = scrollView.getChildAt(0);

        // The checkbox is enabled once the child's bottom is within the visible area. For example,
        // a child bottom of 1500 needs a view height of 600 plus a scrollY of at least 900. It
        // stays enabled after that.
        if (lastChild.getBottom() <= scrollView.getHeight() + scrollView.getScrollY()) {
            checkBox.setEnabled(true);
        }
    }

    ProgressDialog progressDialog = null;

    private void submitHideSurvey(ViewGroup banner, View view) {
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
            // The banner is hidden and its flag cleared before the hide request is sent. This
            // happens only when a network connection is available.
            BannerPreferences helper = new BannerPreferences(this);
            helper.setBannerShown(false);
            banner.setVisibility(View.GONE);
            submitSurvey(((GlobalData) getApplicationContext()).getLoginDetails().userName, 0);
        } else {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
        }
    }

    private void loadSurveyMonkey(SurveyMonkeyDetails survey, View view) {
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.progressDialog_mgs), false, false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("agencycode", agencyCode);
                jsonObject.put("username", ((GlobalData) getApplicationContext()).getLoginDetails().userName);
            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Request code 1000 identifies the survey result when it returns to this activity.
            surveyMonkeyClient.startSurveyForResult(HomescreenActivity.this, 1000, survey.getSurveyHashMobile(), jsonObject);
        } else {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
        }
    }
}
