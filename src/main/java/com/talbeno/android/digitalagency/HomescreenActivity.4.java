package com.talbeno.android.digitalagency;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talbeno.android.Model.Covid19Referential;
import com.talbeno.android.covid_info.CovidDocumentActivity;
import com.talbeno.android.covid_info.CovidVaccinInfoActivity;
import com.talbeno.android.employee.EmployeeEnrollActivity;
import com.talbeno.android.employee.EmployeeInformationActivity;
import com.talbeno.android.employee.EmployeeTimeInOutActivity;
import com.talbeno.android.employee.EmployeeWorkHistoryActivity;
import com.talbeno.android.employee.PayComActivity;
import com.talbeno.android.employee.mileage.Employee_MileageListActivity;
import com.talbeno.android.employee.my_mfa.EmployeeMfaActivity;
import com.talbeno.android.employee.mypin.EmployeePinActivity;
import com.talbeno.android.employee.report_issue.Employee_ReportIssueListActivity;
import com.talbeno.android.employee.sms_consent.SMSConsentActivity;
import com.talbeno.android.employee.staff_activity_fees.StaffFeesListingActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.SessionActivity;
import com.talbeno.android.service_summary.ServiceListingActivity;
import com.talbeno.android.utils.CustomTextView;
import com.talbeno.android.utils.RoundedImageViewOrangeBg;

import app.model.Attachment2;
import model.ClientServiceGroup;
import app.model.PriorityTier;
import app.model.UserProfile;
import app.model.VisitRecord;
import common.AppUtils;
import app.sync.BannerPreferences;
import app.sync.LogoutAlarmActivity;
import app.sync.OfflineDataSyncTask;
import app.sync.PermissionChecker;
import app.sync.SyncDispatchTask;
import app.taldaza.SoapOfflineDataTask;
import covid.info.CovidMissingDialog;
import adapter3.ChangePasswordDialog;
import adapter3.SessionAlarmTask;
import callback.ActivityCallback2;

import java.util.ArrayList;
import java.util.List;

public class HomescreenActivity extends LogoutAlarmActivity implements ActivityCallback2, EulaAcceptTask.EulaListener, EmployeeImageTask.ImageLoadListener, UpdateReceiver.ConnectivityListener {


    private Boolean isVisible;
    private Boolean isDashboardLaunched;
    private List<UserProfile> assignedItems;
    private PriorityTier clientSession;
    private Dialog agreementDialog;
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


    private Covid19Referential covid19Referential;
    private ImageButton connectionButton;
    private UpdateReceiver updateReceiver;

    /**
     * Opens employee details only with a network connection; otherwise shows the no-internet
     * dialog.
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


    private static String agencyCode;
    private ArrayList<Attachment2> moduleList;
    private DrawerLayout drawerLayout;
    private RoundedImageViewOrangeBg profileImage;
    private CustomTextView titleText;
    private GridView moduleGridView = null;

    // The tapped view's tag holds the label of the chosen function
    public void onEmployee_function_click(View v) {
        try {
            // A view without a tag throws here and is swallowed by the catch at the end, so the
            // tap does nothing.
            String menuName = v.getTag().toString();
            // Labels are compared by exact, case-sensitive text; these static fields are public
            // and mutable, so changing one changes which tag matches.
            if (menuName.equals(punchInOutLabel)) {
                Intent intentGPSEnable = new Intent(getApplicationContext(), EmployeeTimeInOutActivity.class);
                // Punch in and out is the only function opened without a network check.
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
                    // Only the first assigned profile is consulted; its email field is used as the
                    // base of the payroll portal address, so an empty list throws here and the
                    // outer catch swallows it without any dialog.
                    if (assignedItems.get(0).getEmail() != null && !assignedItems.get(0).getEmail().equalsIgnoreCase("")) {
                        // The agency code and a print-only flag are appended as query parameters;
                        // the stored value is expected to carry no query string of its own, since
                        // a second "?" is not handled.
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
                    // Both flags are set before the screen is opened, so they are true whenever
                    // the dashboard has been requested from here, even if the later start fails.
                    isDashboardLaunched = isVisible = Boolean.TRUE;
                    // The second network check repeats the outer one, so its else branch only runs
                    // if connectivity drops between the two calls.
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
                    ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(HomescreenActivity.this);
                    changePasswordDialog.show();
                } else {
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else if (menuName.equals(MyPinLabel)) {
                try {
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {

                        Intent intentMyPin = new Intent(getApplicationContext(), EmployeePinActivity.class);
                        // The extra tells the PIN screen it was opened from the home screen.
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
                        // Request code 2 is shared with the employee details screen and the
                        // settings button, so a result handler cannot tell these three apart by
                        // code.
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

                // Any unknown label shows the no-internet message, even when the network is
                // available.
                new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    public void onNavigationDrawer_click(View v) {
        drawerLayout.J(3);
    }


    @Override
    protected void onPause() {
        super.onPause();
        ((GlobalData) getApplicationContext()).currentActivity = null;
        try {
            if (updateReceiver != null)
                updateReceiver.setConnectivityListener(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Dialog dialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        if (requestCode == PermissionChecker.locationRequestCode) {
            try {
                // The denied-permission dialog appears only when the request was refused and the
                // system will no longer show a rationale, meaning the user chose not to be asked
                // again; a plain first refusal stays silent.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(HomescreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                    // shows error message in case permission denied by the users
                    new AppUtils().showPermissionDeniedDialog("Location", HomescreenActivity.this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // A sync dispatch is started only when the network is available; otherwise the restart
            // continues without it.
            if (new AppUtils().isNetworkAvailable(getApplicationContext()))
                new SyncDispatchTask(getApplicationContext()).execute();
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile profile = globalData.getUserProfile();
            // The upload task runs when no profile is loaded, or when the profile's address field
            // does not match today's date in slash form, so it runs at most once per day for a
            // loaded profile.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(this);
            VisitRecord currentClient = globalData.getVisitRecord();
            // Title turns green when visitCount is 1
            if (currentClient.visitCount == 1) {
                int green = Color.parseColor("#1aa510");
                titleText.setTextColor(green);
            } else titleText.setTextColor(defaultTextColor);
            // The session alarm task runs on every restart, after the title colour has been
            // updated.
            new SessionAlarmTask(this).execute();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    private ColorStateList defaultTextColor;

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
        VisitRecord currentClient = ((GlobalData) getApplicationContext()).getVisitRecord();
        try {
            // The current client's category field carries a Base64 thumbnail; when decoding fails
            // or gives null, the previous image stays.
            Bitmap bmp = new AppUtils().decodeBase64Thumbnail(currentClient.category);
            if (bmp != null) profileImage.setImageBitmap(bmp);
        } catch (Exception ex) {
            // Ignore...
        }
    }


    /**
     * Opens settings without a network check, unlike the other-settings menu entry.
     */
    public void onSettings_Click(View v) {
        try {
            Intent intentSettings = new Intent(getApplicationContext(), SettingsActivity.class).putExtra("FROM_HOMESCREEN", true);
            startActivityForResult(intentSettings, 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GlobalData globalData = (GlobalData) getApplicationContext();
        covid19Referential = globalData.getCovid19Referential();
        // The vaccine alert is shown at most once per stored referential object, since the shown
        // flag is set right after display; a flag value other than 1 suppresses it entirely.
        if (covid19Referential != null && covid19Referential.getCovid19VaccineAlertShowFlag() == 1) {
            if (!covid19Referential.isMessageShown()) {
                new CovidMissingDialog(HomescreenActivity.this).show();
                covid19Referential.setMessageShown(true);
                // Clearing the pending flag on the application object keeps other screens from
                // raising the same alert again.
                globalData.covidAlertPending = Boolean.FALSE;
            }

        }
        try {
            // A new receiver is created on every start, replacing any earlier one held by this
            // field.
            updateReceiver = new UpdateReceiver();

            // The icon reflects the network state at start, before any change callback arrives.
            connectionButton.setImageResource((new AppUtils().isNetworkAvailable(getApplicationContext())) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setConnectivityListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onEulaError(String message) {

        new AppUtils().showCustomDialog(HomescreenActivity.this, message);


    }

    @Override
    public void onClientServiceSelected(ClientServiceGroup clientServiceGroup, String selectedItem) {
        // The selected item decides the path: the offline sync type runs the offline task, the
        // SOAP sync type builds XML and sends it with the session id, and anything else, including
        // null or empty, opens the session screen with the group.
        if (selectedItem != null && !selectedItem.isEmpty() && selectedItem.equals(GlobalData.offlineSyncType)) {
            new OfflineDataSyncTask(HomescreenActivity.this, this,
                    clientServiceGroup, false).execute(clientServiceGroup.sessionId);
        } else if (selectedItem != null && !selectedItem.isEmpty() && selectedItem.equals(GlobalData.soapSyncType)) {
            String xmlData = buildSoapXml(clientServiceGroup);
            // The session id is passed as a string second parameter after the XML payload; the
            // task is expected to read them in that order.
            new SoapOfflineDataTask(HomescreenActivity.this, this,
                    clientServiceGroup, false).execute(xmlData, String.valueOf(clientServiceGroup.sessionId));
        } else {
            startActivity(new Intent(getApplicationContext(), SessionActivity.class)
                    .putExtra("mClientservice", clientServiceGroup));
        }
    }

    @Override
    public void onEulaAccepted() {
        // Accepting the agreement marks the banner as no longer shown and hides it right away.
        BannerPreferences prefs = new BannerPreferences(this);
        prefs.setBannerShown(false);
        findViewById(R.id.include_banner).setVisibility(View.GONE);

        // Both dialogs are dismissed only if they still exist and are showing, so a repeated
        // callback does nothing harmful.
        if (agreementDialog != null && agreementDialog.isShowing())
            agreementDialog.dismiss();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onConnectionChanged(Boolean state) {
        if (connectionButton != null)
            connectionButton.setImageResource((new AppUtils().isNetworkAvailable(getApplicationContext())) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }


    /**
     * The dialog cannot be dismissed by back or outside touch; only the Ok or Cancel areas close
     * it. Ok passes the chosen menu name on for handling, and Cancel just dismisses.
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
            // Reads the alert message from the referential loaded in onStart; if none was loaded,
            // the exception is caught below and no dialog appears.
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

}
