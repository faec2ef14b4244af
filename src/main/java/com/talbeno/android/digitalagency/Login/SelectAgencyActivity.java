/*
 * Runs the step after single sign-on. It lists the agencies from the SSO extra, filters them as
 * the user types and, once one is chosen, drives a chain of background tasks and dialogs that ends
 * by starting HomescreenActivity. The chain runs pending offline sync, app permissions, version
 * check, device registration, login, PIN and signature gates, the unique-device save, and then
 * push and chat setup. Each step is started here and resumed in one of the listener callbacks this
 * activity implements. The steps share fields such as selectedAgency, agencyCode, loginData and
 * userPermissions, so each callback relies on earlier steps having filled them.
 */
package com.talbeno.android.digitalagency.Login;

import app.background.AgencyRegistrationTask;
import app.background.ApkDownloadAndInstallTask;
import app.background.ApkDownloadTask;
import app.background.AppUpdateTask;
import app.background.FindNextSurveyTask;
import app.background.LoginTask;
import app.background.SaveDeviceRegisterTask;
import app.background.SsoAuthTask;

import app.agency.AgencyAdapter;

import app.chat2.ChatSessionManager;
import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;

import app.db.AppDatabaseHelper;

import app.model.AppUpdateInfo;
import app.model.Agency;
import app.model.Attachment2;
import app.model.LoginContext;
import app.model.Patient;
import app.model.ProgramConfig;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.state.FlagHolder;

import app.sync.AppPreferences;
import app.sync.AppUtils;
import app.sync.BannerPreferences;
import app.sync.LogoutAlarmActivity;
import app.sync.OfflineSyncTask;
import app.sync.PendingSyncDialog;
import app.sync.SessionEndTask;
import app.sync.SessionResetTask;

import app.ui2.EmployeeTimeInOutTask;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.Model.PushTokenDetails;
import com.talbeno.android.Model.SSOLoginInfo;
import com.talbeno.android.Model.UniquesDeviceDetails;
import com.talbeno.android.data.pojo.AgencyResponse;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.UserAppPermission;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.employee.mypin.EmployeePinActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.GetLocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import callback.ActivityCallback;

import listeners.AgencyListener;
import listeners.AlertListener;
import listeners.BiometricListener;
import listeners.LoginListener;
import listeners.OnAgencySelectedListener;
import listeners.ServiceCallback;
import listeners.SsoListener;
import listeners.UpdateCallback;

import adapter3.SaveNotificationTask;
import adapter3.SignatureDialog;
import session.SyncTask;

import viewmodel.PushTokenViewModel;
import viewmodel.StatusViewModel;

/**
 * Acts as the listener for each task, dialog and receiver it creates, passing itself as the
 * callback. All steps of the sign-in chain therefore read and write the fields of this one
 * instance.
 */
public class SelectAgencyActivity extends LogoutAlarmActivity implements OnAgencySelectedListener, AgencyListener, OfflineSyncTask.SyncCompleteListener, UpdateCallback, LoginListener, ServiceCallback, SyncTask.SyncListener2, SignatureDialog.OnSignatureSavedListener, AlertListener, ActivityCallback, BiometricListener, SsoListener, UpdateReceiver.ConnectivityListener
{
    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * requires. Whatever the PIN screen returns, OK or cancelled, onSaved runs and restarts
     * LoginTask, so the PIN state is evaluated again from fresh login data.
     */
    ActivityResultLauncher<Intent> employeePinLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
    {
        @Override
        public void onActivityResult(ActivityResult result) { onSaved(); }
    });
    private RecyclerView agencyList;
    private AgencyAdapter agencyAdapter = null;
    /**
     * Set only by the Later button of an optional update dialog. Once it is true,
     * checkForAppUpdate skips the version check and registers the device for selectedAgency
     * directly.
     */
    private boolean agencySelectionDone = false;
    /**
     * Holds the first agency code stored in the local database, not the one tapped in the list. It
     * is written to GlobalData in continueLoginFlow, sent in the SSO security XML and saved with
     * the SSO user. It stays null when the store holds no agency.
     */
    private String agencyCode = null;
    /**
     * Holds the agency names from the SSO extra. Filtering never changes this list; filterAgencies
     * copies its matches from here.
     */
    private ArrayList<String> agencyNames;
    /**
     * Holds the permissions from the StatusViewModel, cached so that a later agency pick can run
     * handleAppPermissions without fetching again. Only index 0 is ever read.
     */
    ArrayList<UserAppPermission> userPermissions = null;
    /**
     * Holds the code passed to onAgencySelected. It is used for device registration when more than
     * one agency was offered.
     */
    private String selectedAgency = null;
    /**
     * Filled with the installed versionName by checkForAppUpdate before AppUpdateTask runs, then
     * compared against the server version in onAppVersionChecked.
     */
    private String appVersion = "";
    private GlobalData globalData;
    private SSOLoginInfo ssoLoginInfo;
    private ProgramConfig dataHolder;
    private boolean showEmployeeList = false;
    private Boolean isMsExecuted = false;
    /**
     * Holds the LoginTask result, set in onLoginDataLoaded. The PIN, signature, messaging and
     * home-screen steps all read its location fields, so they cannot run before that callback.
     * onSyncFinished uses null here to tell a sync before login from one after it.
     */
    private Patient loginData;
    /**
     * Holds the offline counters captured by checkPendingSync. They are handed to the pending-data
     * dialog once onDataSynced runs.
     */
    private LoginContext syncCounts;
    private SearchView searchView = null;
    private TextView noRecordsView = null;
    private AppDatabaseHelper localDataStore;
    private List<Agency> userRecords;
    /**
     * The working list the adapter shows while a search is active. It is cleared and refilled on
     * every query change.
     */
    private ArrayList<String> filteredAgencies;
    private String loginUserName;
    private AgencyResponse agencyResponse;
    private String pendingMessage;
    /**
     * Holds the path from the first permission entry, set in handleAppPermissions.
     * onActivityResult falls back to it when no update APK URL is pending.
     */
    private String localServerPath = null;
    private UpdateReceiver updateReceiver;
    private ImageButton connectionButton;
    private PushTokenViewModel pushViewModel = null;
    private SignatureDialog signatureDialog;
    /**
     * Keeps the APK URL when the update dialog had to send the user to the install-unknown-apps
     * screen. onActivityResult downloads it on return and prefers it over localServerPath.
     */
    private String pendingApkUrl = null;
    /**
     * Keeps an update that was interrupted by the storage permission request.
     * onRequestPermissionsResult clears it and shows the update dialog again.
     */
    private AppUpdateInfo pendingUpdateInfo = null;
    /**
     * Handed out through getExtras. onLoginDataLoaded reads its mData entry as a ProgramConfig.
     */
    HashMap<String, Object> extras;
    private static void logResponseStatus(ApiResponse response) {
        try {
            if (response == null) return;
            if (response.getStatus() == ResourceStatus.LOADING) {
            } else if (response.getStatus() == ResourceStatus.SUCCESS) {
            } else {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the Yes button of the attention dialog. When the portal package is installed it is
     * launched by its package name; otherwise the APK at downloadUrl goes through
     * downloadAndInstallApk, which may first ask for storage or install permission.
     */
    private void handleOpenOrDownload(Dialog dialog, boolean isApp, String downloadUrl, View v) {
        dialog.dismiss();
        if (isApp) {
            new AppUtils().launchPackage(getApplicationContext(), "com.talbeno.android.mycareportal", this);
        } else {
            downloadAndInstallApk(downloadUrl);
        }
    }

    /**
     * Wired to the No button of the attention dialog. Declining ends the session through
     * SessionResetTask with the argument 0, the same call the logout confirmation makes.
     */
    private void onLogoutConfirmed(Dialog dialog, View v) {
        dialog.dismiss();
        new SessionResetTask(this, 0).execute();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_agency);
        try {
            globalData = (GlobalData) getApplicationContext();
            // The SSO details arrive as a parcelable extra and every branch below reads them. Any
            // exception in this setup is printed, and the remaining setup steps are skipped.
            ssoLoginInfo = getIntent().getParcelableExtra("SSO_LOGIN_DETAILS");
            agencyList = findViewById(R.id.recyclerViewAgency);
            searchView = findViewById(R.id.agency_searchView);
            noRecordsView = findViewById(R.id.norecords_textview);
            connectionButton = findViewById(R.id.imageButtonConnection);
            // Focus goes to the list and not the search box; the posted runnable below also hides
            // any keyboard once layout is done.
            agencyList.requestFocus();
            extras = new HashMap<>();
            RecyclerView.LayoutManager agencylayoutManager = new LinearLayoutManager(this);
            agencyList.setLayoutManager(agencylayoutManager);
            if (ssoLoginInfo != null && ssoLoginInfo.getAgencyArrayList() != null) {
                // A single empty name means the user has no agency. The search box and list are
                // hidden, only the no-records text shows, and the return skips the keyboard and
                // header setup below.
                if (ssoLoginInfo.getAgencyArrayList().size() == 1 && ssoLoginInfo.getAgencyArrayList().get(0).isEmpty()) {
                    searchView.setVisibility(View.GONE);
                    agencyList.setVisibility(View.GONE);
                    noRecordsView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    agencyNames = ssoLoginInfo.getAgencyArrayList();
                    filteredAgencies = new ArrayList<>();
                    filteredAgencies.addAll(ssoLoginInfo.getAgencyArrayList());
                    agencyList.setVisibility(View.VISIBLE);
                    noRecordsView.setVisibility(View.GONE);
                    // The adapter starts with the full name list; filterAgencies later swaps in
                    // filteredAgencies.
                    agencyAdapter = new AgencyAdapter(agencyNames, this);
                    agencyList.setAdapter(agencyAdapter);
                    // The local store is opened only on this branch, so later methods that use
                    // localDataStore depend on the SSO agency list having been present at
                    // creation.
                    localDataStore = new AppDatabaseHelper(getApplicationContext(), 74);
                    userRecords = localDataStore.getAgencies();
                    // With a stored agency, its code and the SSO user name are remembered, and the
                    // stored web service URL is copied into preferences before the pending-sync
                    // check. Without a stored agency the check still runs when the device is
                    // online. Offline, no check runs and no agency is selected automatically.
                    if (userRecords != null && userRecords.size() > 0) {
                        agencyCode = userRecords.get(0).agencyCode;
                        loginUserName = ssoLoginInfo.getUserName();
                        String url = localDataStore.getWebServiceUrl();
                        if (url != null) {
                            saveTokenLocally(url);
                            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                checkPendingSync();
                            }
                        }
                    } else {
                        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            checkPendingSync();
                        }
                    }
                    searchView.setVisibility(View.VISIBLE);
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }
                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // The text is lower-cased here and again in filterAgencies. Returning
                            // false lets the SearchView keep its default handling.
                            String text = newText.toLowerCase(Locale.getDefault());
                            filterAgencies(text);
                            return false;
                        }
                    });
                    // The push view model is created only on this branch; fetchAgencyDetails and
                    // registerPushToken use it.
                    pushViewModel = new ViewModelProvider(this).get(PushTokenViewModel.class);
                }
            } else {
                // Without an SSO agency list the screen shows no records and goes straight to the
                // permission check.
                searchView.setVisibility(View.GONE);
                agencyList.setVisibility(View.GONE);
                noRecordsView.setVisibility(View.VISIBLE);
                observePermissions();
            }
            // Posted so it runs after the view is attached and has a window token to pass to
            // hideSoftInputFromWindow.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
            });
            TextView date = findViewById(R.id.logout_Date);
            date.setText(new AppUtils().getTodayDayMonthYear());
            TextView userName = findViewById(R.id.logout_CustomerName);
            // The header shows today's date and the SSO user name.
            userName.setText(ssoLoginInfo.getUserName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogout_Click(View view)
    {
        try {
            // Only shows the confirmation dialog; the session reset happens on its Yes button.
            confirmLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listener while paused stops connectivity changes from touching the button.
        // onStart attaches it again.
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // 1 is the request code that checkStoragePermissions uses. CAMERA is sent in the same
            // request, so a denied camera grant also clears allGranted.
            if (requestCode == 1) {
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        allGranted = false;
                        break;
                    }
                }
                if (!allGranted) {
                    boolean showRationale1 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    boolean showRationale2 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The settings dialog appears when the system will not show its rationale for
                    // at least one of the two storage permissions.
                    if (!showRationale1 || !showRationale2) {
                        showPermissionDeniedDialog("Storage");
                    }
                }
                // Cleared before the dialog is shown again, so that if storage is still denied,
                // the update button stores it anew. The dialog returns whether or not the grant
                // succeeded.
                if (pendingUpdateInfo != null) {
                    AppUpdateInfo info = pendingUpdateInfo;
                    pendingUpdateInfo = null;
                    showUpdateDialog(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Created once and reused across restarts. The icon is refreshed here because the
            // listener was detached in onPause and missed any changes while stopped.
            if (updateReceiver == null) updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showPermissionDeniedDialog(String permissionName) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage(new AppUtils().fromHtml("You have previously declined " + permissionName + " permission.\nYou must approve " + permissionName + " permission in \"Permissions\" in the app settings on your device"));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the app details settings screen for the fixed package URI, where the
                    // user can grant the permission by hand.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", android.net.Uri.parse("package:com.talbeno.android.digitalagency"));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // setCancelable is applied to the dialog returned by show, so back or outside taps do
            // not dismiss it.
            builder.show().setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void continueLoginFlow(String username) {
        try {
            GlobalData appState = (GlobalData) getApplicationContext();
            new BannerPreferences(this).setBannerShown(true);
            // Writes the locally stored agencyCode, not selectedAgency, into GlobalData.
            appState.setAgencyCode(agencyCode);
            AppUtils appUtils = new AppUtils();
            if (appUtils.isNetworkAvailable(this)) {
                // Shown only when the device is online, location.endMinute is 0, and
                // location.location is neither empty nor NA in any letter case; every other case
                // goes to registerUniqueDevice. Example: endMinute 0 with location STOP opens the
                // PIN prompt, while endMinute 5 skips it.
                if (loginData.location.endMinute == 0 && !loginData.location.location.toUpperCase().equals("NA") && !loginData.location.location.isEmpty()) {
                    showPinPrompt();
                } else {
                    registerUniqueDevice();
                }
            } else {
                // Offline, the chain stops here with an alert, and nothing in this class retries
                // it.
                appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the open or download message of the permission entry by whether the portal package
     * is installed. The entry's local server path is passed as the download URL either way, and
     * the attention dialog decides what Yes does.
     */
    private void openOrDownloadPermissionApp(UserAppPermission permission) {
        boolean isAppInstalled;
        String downloadUrl = permission.getLocalServerPath();
        String message;
        if (new AppUtils().isAppInstalled(this.getApplicationContext(), "com.talbeno.android.mycareportal")) {
            isAppInstalled = true;
            message = permission.getOpenMsg();
        } else {
            isAppInstalled = false;
            message = permission.getDownloadMsg();
        }
        showAttentionDialog(this, message, downloadUrl, isAppInstalled);
    }

    /**
     * Reuses the stored device UUID or generates one, then builds a one-item list with the current
     * user's priority as LoginUserID and enable (1 or 0) as EnablePush. Any exception yields an
     * empty string, which is still handed to SaveNotificationTask.
     */
    private String buildPushNotificationXml(int enable) {
        String xml = "";
        try {
            String uuid = null;
            AppUtils utils=new AppUtils();
            if (utils.getStoredUuid(getApplicationContext())== null)
                uuid = utils.generateDeviceUuid(getApplicationContext());
            else
                uuid = utils.getStoredUuid(getApplicationContext());
            xml = "<SavEnableNotificationList>" +
                    "<SavEnableNotification>" +
                    "<UniqueDeviceID>" + uuid + "</UniqueDeviceID>" +
                    "<LoginUserID>" + globalData.getCurrentUser().priority + "</LoginUserID>" +
                    "<EnablePush>" + (enable) + "</EnablePush>" +
                    "</SavEnableNotification>" +
                    "</SavEnableNotificationList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Stores the given string as the preferences URL. Callers pass the web service URL read from
     * the local store, whatever the parameter name suggests.
     */
    private void saveTokenLocally(String token) {
        try {new AppPreferences(SelectAgencyActivity.this).setUrl(token);} catch (Exception e) {e.printStackTrace();
        }
    }

    /**
     * Each call adds a new observer tied to this activity's lifecycle; results are only passed to
     * logResponseStatus.
     */
    private void registerPushToken(String token) {
        PushTokenDetails details = new PushTokenDetails(token);
        pushViewModel.registerPushToken(details).observe(this, response -> {logResponseStatus(response);});
    }
    private void showInvalidTokenDialog(String message)
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            // The dialog is non-cancelable, so the only way out is OK, which ends the session
            // through SessionEndTask with the reason text and 1.
            builder.setCancelable(false);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        new SessionEndTask(SelectAgencyActivity.this, "Invalid token", 1).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void askEnablePushNotification() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage("Do you want to enable Push Notification?");
            // Yes and No both send the choice through SaveNotificationTask, as true with XML flag
            // 1 or false with 0, with this activity passed as both context and listener. The
            // dialog stays cancelable, and dismissing it with back starts neither task.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        new SaveNotificationTask(SelectAgencyActivity.this, SelectAgencyActivity.this,true).execute(buildPushNotificationXml(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        new SaveNotificationTask(SelectAgencyActivity.this, SelectAgencyActivity.this,false).execute(buildPushNotificationXml(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void confirmLogout() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage("Are you sure you want to logout ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new SessionResetTask(SelectAgencyActivity.this, 0).execute();
                }
            });
            // No has no listener; the default dismiss is enough.
            builder.setNegativeButton("No", null);
            AlertDialog dialog = builder.show();
            // The message view exists only after show, so the text is centered on the shown
            // dialog.
            TextView messageView = dialog.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only on versions before Android O, where install permission is a global security
     * setting. It sends the user to the security settings screen.
     */
    private void showUnknownSourcesDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCancelable(false);
            builder.setCustomTitle(title);
            builder.setMessage("Please turn on Unknown resources in Security Settings to install application");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialog(final AppUpdateInfo updateInfo) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(12, 12, 12, 12);
            // The dialog is non-cancelable: the user must pick Update now, or Later when the
            // update is optional.
            builder.setCancelable(false);
            title.setText(getString(R.string.appUpdateText));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage(updateInfo.description);
            builder.setPositiveButton("Update now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // A minimum OS of null or 0 means no limit. Otherwise the device release
                        // is compared part by part; for example, minimum 9 on an 8.1 device fails.
                        // The server's message, or a default text, is then shown with the device
                        // version appended.
                        if (updateInfo.minOsVersion != null && !updateInfo.minOsVersion.equals("0")) {
                            String currentVersion = Build.VERSION.RELEASE;
                            if (!isVersionAtLeast(currentVersion, updateInfo.minOsVersion)) {
                                String msg = (updateInfo.osMismatchMessage != null && !updateInfo.osMismatchMessage.isEmpty()) ?
                                        updateInfo.osMismatchMessage + " " + currentVersion :
                                        "The update version is not compatible with your device OS version " + currentVersion;
                                showDeviceMessageDialog(getString(R.string.alert_title), msg);
                                dialog.dismiss();
                                return;
                            }
                        }
                        // Without storage permission, the request goes out and the update is
                        // parked in pendingUpdateInfo. The AlertDialog button has already closed
                        // this dialog, so onRequestPermissionsResult reopens it.
                        if (!checkStoragePermissions()) {
                            pendingUpdateInfo = updateInfo;
                            return;
                        }
                        // LOCALSERVER means the APK comes from updateInfo.localServerPath. Any
                        // other location opens the market details link for this package and
                        // finishes the activity.
                        if (updateInfo.appUpdateLocation.equals("LOCALSERVER")) {
                            Boolean permission = true;
                            try {
                                // From Android O, install permission is per app. Without it, the
                                // user is sent to the unknown-sources screen with request 12, and
                                // the URL waits in pendingApkUrl for onActivityResult. Earlier
                                // versions read the global INSTALL_NON_MARKET_APPS setting. If the
                                // check throws, permission stays true and the download is
                                // attempted.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    boolean canInstall = getPackageManager().canRequestPackageInstalls();
                                    if (canInstall) {
                                        permission = true;
                                    } else {
                                        startActivityForResult(
                                                new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                                        .setData(Uri.parse(String.format("package:%s", getPackageName()))),
                                                12);
                                        permission = false;
                                        pendingApkUrl = updateInfo.localServerPath;
                                    }
                                } else {
                                    permission = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (permission) {
                                dialog.dismiss();
                                new ApkDownloadTask(SelectAgencyActivity.this).execute(
                                        updateInfo.localServerPath
                                );
                            } else {
                                // On O and later nothing more is shown here, because the settings
                                // screen is already open.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                                    showUnknownSourcesDialog();
                            }
                        } else {
                            try {
                                dialog.dismiss();
                                final String appPackageName = getPackageName();
                                try {
                                    // A failure to open the market link only shows a toast; finish
                                    // runs either way, so the user leaves this screen.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (Exception anfe) {
                                    Toast.makeText(getApplicationContext(), "No application found to update the application", Toast.LENGTH_LONG).show();
                                }
                                finish();
                            } catch (Exception ex) {
                                finish();
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Later exists only for optional updates. It registers the device for the only agency
            // or for the selected one, and sets agencySelectionDone so that a later
            // checkForAppUpdate goes straight to registration. With several agencies and none
            // selected, nothing is registered.
            if (!updateInfo.mandatoryUpdate) {
                builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                            String agencyCode;
                            if (ssoLoginInfo.getAgencyArrayList().size() == 1) {
                                agencyCode = agencyNames.get(0);
                                registerDevice(agencyCode);
                            } else if (selectedAgency != null && !selectedAgency.isEmpty()) {
                                registerDevice(selectedAgency);
                            }
                            agencySelectionDone = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLocationService() {
        try {
            // From Android O a service started from the app goes through startForegroundService.
            // The start and stop helpers differ only in the ACTION extra they send.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(SelectAgencyActivity.this, GetLocationService.class).putExtra("ACTION", "START_FOREGROUND_SERVICE"));
            } else {
                startService(new Intent(SelectAgencyActivity.this, GetLocationService.class).putExtra("ACTION", "START_FOREGROUND_SERVICE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopLocationService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(SelectAgencyActivity.this, GetLocationService.class).putExtra("ACTION", "STOP_FOREGROUND_SERVICE"));
            } else {
                startService(new Intent(SelectAgencyActivity.this, GetLocationService.class).putExtra("ACTION", "STOP_FOREGROUND_SERVICE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void syncServerData(LoginContext summary) {
        try {
            // Marks the app as server-updating and installs a fresh UserProfile, whose address
            // holds today's date, as both the user and the active profile. It saves that profile
            // as the service key before the pending-data dialog lists the counts.
            GlobalData appState = (GlobalData) getApplicationContext();
            AppUtils appUtils = new AppUtils();
            UserProfile item = new UserProfile();
            item.address = appUtils.getTodaySlashDate();
            appState.isServerUpdating = true;
            getString(R.string.ServerUpdating);
            appState.setUserProfile(item);
            appState.setActiveProfile(item);
            appUtils.saveServiceKey(getApplicationContext(), item);
            new PendingSyncDialog(SelectAgencyActivity.this).showPendingDataDialog(summary);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Each call adds an observer on the token status. Every non-loading result goes through
     * onAgencyResponse, which ends at navigateToHomescreen.
     */
    private void fetchAgencyDetails(boolean isPushEnabled) {
        pushViewModel.getTokenStatus().observe(this, response -> onAgencyResponse(isPushEnabled,response));
    }
    private void checkForAppUpdate() {
        try {
            // Reads the installed versionName first so the version comparison has a value;
            // AppUpdateTask is given this activity as its callback.
            if (!agencySelectionDone) {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                new AppUpdateTask(this, SelectAgencyActivity.this).execute(appVersion);
            } else {
                registerDevice(selectedAgency);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerDevice(String agencyCode) {
        try {
            // Only English is accepted. Any other default locale language shows an alert and stops
            // the chain.
            if (!Locale.getDefault().getLanguage().trim().equalsIgnoreCase("en")) {
                new AppUtils().showLanguageNotSupportedAlert(this);
                return;
            }
            // The XML is built twice, once for the null test and once for the task. A null result
            // means the device ID was missing, and the builder has already shown an alert.
            if (buildRegisterDeviceXml() != null) {
                AgencyRegistrationTask task = new AgencyRegistrationTask(this, this);
                // The task receives the XML, the SSO user name and the agency code, in that order.
                task.execute(buildRegisterDeviceXml(), ssoLoginInfo.getUserName(), agencyCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs FindNextSurveyTask with a one-item XML naming the user; nothing here waits for its
     * result.
     */
    private void checkNextSurvey(String userName) {
        String xml = buildSurveyXml(userName);
        FindNextSurveyTask task = new FindNextSurveyTask(this);
        task.execute(xml);
    }

    /**
     * Each call adds an observer to a new fetchStatus LiveData. Every emission, including LOADING,
     * is routed to onUserAppPermissionsResponse.
     */
    private void observePermissions() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        StatusViewModel statusViewModel = viewModelProvider.get(StatusViewModel.class);
        LiveData<ApiResponse> response = statusViewModel.fetchStatus();
        response.observe(SelectAgencyActivity.this, response1 -> {onUserAppPermissionsResponse(response1);});
    }

    private void handleAppPermissions() {
        try {
            // Only the first permission entry counts. Its local server path is stored before any
            // branch, so a later return from the install-permission screen can still download it.
            localServerPath = userPermissions.get(0).getLocalServerPath();
            // 1 marks a portal-only user. With a download path, the open-or-download dialog is
            // shown. Without one, an installed portal with an open message gets the attention
            // dialog with no URL; otherwise the user is told they are not authorized and the chain
            // stops.
            if (userPermissions.get(0).getIsOnlyParentPortalUser() == 1) {
                if (userPermissions.get(0).getLocalServerPath() != null && !userPermissions.get(0).getLocalServerPath().isEmpty()) {
                    openOrDownloadPermissionApp(userPermissions.get(0));
                } else {
                    if (new AppUtils().isAppInstalled(getApplicationContext(), "com.talbeno.android.mycareportal")
                            && userPermissions.get(0).getOpenMsg() != null && !userPermissions.get(0).getOpenMsg().isEmpty()) {
                        showAttentionDialog(SelectAgencyActivity.this, userPermissions.get(0).getOpenMsg(), null, true);
                    } else {
                        new AppUtils().showThemedTitledAlert(this, getString(R.string.alert_title), "You are not authorized to use DigitalAgency Application", "Ok");
                    }
                }
            } else {
                // Every other user moves on to the update check, provided the SSO list holds at
                // least one agency. An exception while reading the entry falls back to the same
                // step.
                if (ssoLoginInfo != null && ssoLoginInfo.getAgencyArrayList() != null && ssoLoginInfo.getAgencyArrayList().size() > 0)
                    checkForAppUpdate();
            }
        } catch (Exception e) {
            if (ssoLoginInfo != null && ssoLoginInfo.getAgencyArrayList() != null && ssoLoginInfo.getAgencyArrayList().size() > 0)
                checkForAppUpdate();
        }
    }

    // Pending offline data is synced first; otherwise a single agency is selected right away
    private void checkPendingSync() {
        try {
            syncCounts = new AppUtils().getServiceSummary(getApplicationContext());
            // A count above zero in any of these twenty counters counts as pending. For example,
            // one unsent signature (signatureCount 1) starts SyncTask with the stored agencies
            // even if every other count is 0.
            if (syncCounts.serviceCount > 0 || syncCounts.busLogCount > 0 || syncCounts.documentSignCount > 0 || syncCounts.sempCount > 0 || syncCounts.meetingCount > 0 || syncCounts.signatureCount > 0 || syncCounts.mscCount > 0 || syncCounts.medicalCount > 0 || syncCounts.pomsCount > 0 || syncCounts.incidentCount > 0
                    || syncCounts.adlCount > 0 || syncCounts.agreementCount > 0 || syncCounts.auditLogCount > 0 || syncCounts.dspCount > 0 || syncCounts.encounterCount > 0 || syncCounts.fobCount > 0 || syncCounts.mapCount > 0 || syncCounts.serviceDocCount > 0 || syncCounts.staffActivityCount > 0 || syncCounts.staffAssessmentCount > 0) {
                SyncTask task = new SyncTask(userRecords, this, this);
                task.execute();
            } else {
                if (agencyNames != null && agencyNames.size() == 1) {
                    // The agency is selected automatically only when there is exactly one and
                    // nothing is pending; with several, the user must tap one.
                    onAgencySelected(agencyNames.get(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the padded forms as plain strings. Example: 2.10 becomes '   2  10' and 2.9 becomes
     * '   2   9'; at the last part a space sorts before 1, so 2.10 ranks higher. 2.1 sorts below
     * 2.1.0 because it is a prefix of it. Any exception, such as a null version, returns -1, which
     * onAppVersionChecked treats as not newer.
     */
    private int compareVersionStrings(String version1, String version2) {
        try {
            String str1 = normalizeVersion(version1);
            String str2 = normalizeVersion(version2);
            return str1.compareTo(str2);
        } catch (Exception e) {
        }
        return -1;
    }
    /**
     * Right-aligns each dot-separated part in four characters, so string order follows numeric
     * order for parts of up to four digits.
     */
    public String normalizeVersion(String input) {
        return padSplitParts(input, ".", 4);
    }

    /**
     * The separator is matched literally, so '.' splits only on dots. A limit of 0 drops trailing
     * empty parts, so '1.2.' gives two parts. The %Ns format pads on the left with spaces and
     * never cuts longer parts.
     */
    public String padSplitParts(String input, String regex, int length) {
        try {
            Pattern pattern = Pattern.compile(regex, Pattern.LITERAL);
            String[] split = pattern.split(input, 0);
            StringBuilder sb = new StringBuilder();
            for (String value : split) {
                sb.append(String.format("%" + length + "s", value));
            }
            return sb.toString();
        } catch (PatternSyntaxException ex) {
        }
        return null;
    }

    private void downloadAndInstallApk(String url) {
        // No pending value is kept when storage permission is missing, so the grant by itself does
        // not restart this download.
        if (checkStoragePermissions()) {
            Boolean permission = true;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean canInstall = getPackageManager().canRequestPackageInstalls();
                    if (canInstall) {
                        permission = true;
                    } else {
                        // Sends the user to the unknown-sources screen with request 12.
                        // onActivityResult then downloads localServerPath, unless a pending update
                        // URL takes priority.
                        startActivityForResult(
                                new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                        .setData(Uri.parse(String.format("package:%s", getPackageName()))),
                                12);
                        permission = false;
                    }
                } else {
                    permission = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                permission = true;
            }
            if (permission) {
                new ApkDownloadAndInstallTask(this).execute(url);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    showUnknownSourcesDialog();
            }
        }
    }

    /**
     * Matches the query as a case-insensitive substring of every agency name. For example, names
     * North and Southwest with query 'th' keep both, while 'wes' keeps only Southwest. An empty
     * query restores the full list. With no match the list is hidden and the adapter keeps its
     * previous items.
     */
    private void filterAgencies(String newText) {
        try {
            String query = newText.toLowerCase(Locale.getDefault());
            filteredAgencies.clear();
            if (query.length() == 0) {
                filteredAgencies.addAll(agencyNames);
            } else {
                for (String agencyName : agencyNames) {
                    if (agencyName.toLowerCase(Locale.getDefault()).contains(query)) {
                        filteredAgencies.add(agencyName);
                    }
                }
            }
            if (filteredAgencies.size() == 0) {
                noRecordsView.setVisibility(View.VISIBLE);
                agencyList.setVisibility(View.GONE);
            } else {
                noRecordsView.setVisibility(View.GONE);
                agencyList.setVisibility(View.VISIBLE);
                agencyAdapter.updateAgencies(filteredAgencies);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports the API level (SDK_INT) as OSVersion instead of the release string, along with the
     * model, the versionName and the trimmed SSO user name. It returns null when no device ID
     * could be read or generated (after showing an alert), or when building throws.
     */
    private String buildRegisterDeviceXml() {
        String errorAppVersion = "";
        AppUtils appUtils = new AppUtils();
        String uuid = null;
        if (appUtils.getStoredUuid(getApplicationContext()) == null)
            uuid = appUtils.generateDeviceUuid(getApplicationContext());
        else
            uuid = appUtils.getStoredUuid(getApplicationContext());
        String deviceModel = "";
        try {
            deviceModel = android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int versionOS = 0;
        try {
            versionOS = android.os.Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            errorAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String xml = "";
        try {
            if (uuid != null) {
                xml = "<RegisterDeviceList>" +
                        "<RegisterDevice>" +
                        "<DeviceID>" + uuid + "</DeviceID>" +
                        "<Username>" + ssoLoginInfo.getUserName().trim() + "</Username>" +
                        "<Active>" + 1 + "</Active>" +
                        "<DeviceName>" + deviceModel + "</DeviceName>" +
                        "<OSName>ANDROID</OSName>" +
                        "<OSVersion>" + versionOS + "</OSVersion>" +
                        "<AppVersion>" + errorAppVersion + "</AppVersion>" +
                        "</RegisterDevice>" +
                        "</RegisterDeviceList>";
            } else {appUtils.showSafeAlert(this, getString(R.string.alert_title), "Error in fetching the device ID");return null;}
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return xml;
    }

    /**
     * Adds the current user's priority as LoginUserID and the sys user ID to the device fields.
     * The OS version tag is spelled OsVersion here and OSVersion in buildRegisterDeviceXml.
     */
    private String buildUniqueDeviceXml() {
        String errorAppVersion = "";
        AppUtils appUtils = new AppUtils();
        String uuid = null;
        if (appUtils.getStoredUuid(getApplicationContext()) == null) uuid = appUtils.generateDeviceUuid(getApplicationContext());
        else uuid = appUtils.getStoredUuid(getApplicationContext());
        String deviceModel = "";
        try { deviceModel = android.os.Build.MODEL; } catch (Exception e) { e.printStackTrace(); }
        int versionOS = 0;
        try { versionOS = android.os.Build.VERSION.SDK_INT; } catch (Exception e) { e.printStackTrace(); }
        try { errorAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; } catch (Exception e) { e.printStackTrace(); }
        String xml = "<SavUniqueDeviceRegisterUserLogList>" +
                "<SavUniqueDeviceRegisterUserLog>" +
                "<UniqueDeviceID>" + uuid + "</UniqueDeviceID>" +
                "<LoginUserID>" + globalData.getCurrentUser().priority + "</LoginUserID>" +
                "<DeviceName>" + deviceModel + "</DeviceName>" +
                "<OSName>ANDROID</OSName><OsVersion>" + versionOS + "</OsVersion>" +
                "<AppVersion>" + errorAppVersion + "</AppVersion>" +
                "<SysUserID>" + globalData.getSysUser().sysUserId + "</SysUserID>" +
                "</SavUniqueDeviceRegisterUserLog>" +
                "</SavUniqueDeviceRegisterUserLogList>";
        return xml;
    }

    /**
     * Returns the push flag of the first device whose last login user ID equals the current user's
     * priority. Example: devices for users 7 (push 1) and 9 (push 0) with current priority 9 give
     * 0. No match, an empty list or an exception also give 0.
     */
    private int findPushEnabledFlag(ArrayList<UniquesDeviceDetails> deviceDetails) {
        try {
            for (UniquesDeviceDetails device : deviceDetails) {
                if (globalData.getCurrentUser().priority == device.getLastLoginUserId()) {
                    return device.getIsPushEnabled();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sends the SSO user name and auth type with the agency code chosen in verifySsoSecurity.
     */
    private String buildSsoSecurityXml(String key) {
        String xml = "<SSOSecurityInputList>" +
                "<SSOSecurityInput>" +
                "<UserName>" + ssoLoginInfo.getUserName() + "</UserName>" +
                "<AgencyCode>" + key + "</AgencyCode>" +
                "<AuthType>" + ssoLoginInfo.getAuthType() + "</AuthType>" +
                "</SSOSecurityInput>" +
                "</SSOSecurityInputList>";
        return xml;
    }

    private String buildSurveyXml(String userName) {
        String xml = "<Survey_FindNextSurveyList>" +
                "<Survey_FindNextSurvey>" +
                "<pUserName>" + userName + "</pUserName>" +
                "</Survey_FindNextSurvey>" +
                "</Survey_FindNextSurveyList>";
        return xml;
    }
    private void navigateToHomescreen() {
        try {
            // Saves the SSO user with the current agencyCode, as onLoginDataLoaded did, then
            // starts EmployeeTimeInOutTask without waiting for it.
            localDataStore.saveSsoLoginUser(ssoLoginInfo, agencyCode);
            EmployeeTimeInOutTask task = new EmployeeTimeInOutTask(SelectAgencyActivity.this);
            task.execute();
            // A location.day of 1 starts the location service; any other value stops it.
            if (loginData.location.day == 1) {
                startLocationService();
            } else {
                stopLocationService();
            }
            // The FlagHolder singleton carries showEmployeeList to code that reads it later. While
            // it is set, biometric and push are turned off in preferences.
            FlagHolder flag = FlagHolder.getInstance();
            flag.setEnabled(showEmployeeList);
            if (flag.isEnabled()) {
                AppPreferences preferences = new AppPreferences(getApplicationContext());
                preferences.setBiometricEnabled(false);
                preferences.setPushEnabled(false);
            }
            // Home receives location.distance as IsManager and location.rate as IsSupervisor, plus
            // isMsExecuted from the mData extra. firstHomeLaunch is set before the start, and this
            // activity is not finished here.
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class)
                    .putExtra("IsManager", loginData.getLocation().distance)
                    .putExtra("IsSupervisor", loginData.getLocation().rate)
                    .putExtra("IsMSExecuted", isMsExecuted)
                    .putExtra("isShowEmployeeList", showEmployeeList);

            globalData.firstHomeLaunch = true;
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void registerUniqueDevice() {
        // A location.year of 0 routes through signature enrolment first; any other value saves the
        // device registration immediately.
        if (loginData.location.year == 0) {
            showEnrollSignatureDialog();
        } else {
            new SaveDeviceRegisterTask(SelectAgencyActivity.this, SelectAgencyActivity.this).execute(buildUniqueDeviceXml());
        }
    }
    private boolean hasMessagingModule() {
        // Returns true when any attachment's mimeType is exactly MESSAGING. An empty list gives
        // false, which sends onUniqueDevicesLoaded straight to Home.
        for (Attachment2 item : loginData.location.attachments) {
            if (item.mimeType.equals("MESSAGING")) {
                return true;
            }
        }
        return false;
    }

    private Boolean checkStoragePermissions() {
        // Above Android 5.1, a missing read or write grant sends one request for camera, write and
        // read under code 1 and returns false. On 5.1 and below, when both are granted, or when
        // the check throws, it returns true. The answer arrives in onRequestPermissionsResult.
        try {
            int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if ((writePermission == PackageManager.PERMISSION_DENIED || readPermission == PackageManager.PERMISSION_DENIED) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }
    private static boolean isVersionAtLeast(String currentVersion, String requiredVersion) {
        // Compares numeric parts up to the shorter length; if they tie, the longer string counts
        // as newer. Examples: 10 against 9.0 passes (10 > 9), 9 against 9.0 fails (equal part,
        // fewer parts), and 8.1 against 9 fails. A non-numeric part returns true and lets the
        // update go ahead.
        try {
            String[] currentParts = currentVersion.split("\\.");
            String[] requiredParts = requiredVersion.split("\\.");
            int length = Math.min(currentParts.length, requiredParts.length);
            int maxVersionLen=0;
            for (int i = 0; i < length; i++) {
                int currentPartInt = Integer.valueOf(currentParts[i]);
                int requiredPartInt = Integer.valueOf(requiredParts[i]);
                maxVersionLen = currentPartInt < requiredPartInt ? -1 : currentPartInt > requiredPartInt ? 1 : 0;
                if (maxVersionLen != 0) {
                    break;
                }
            }
            if (maxVersionLen == 0) {
                maxVersionLen = currentParts.length != requiredParts.length ? (currentParts.length > requiredParts.length) ? 1 : -1 : 0;
            }
            return maxVersionLen >= 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return true;
        }
    }
    private void onAgencyResponse(boolean isPushEnabled, ApiResponse resp) {
        // Ignores null and LOADING. SUCCESS logs into chat with the agency data before going Home;
        // any other status, or an exception, still goes Home without chat. As a LiveData observer,
        // it runs again on each later emission.
        try {
            if (resp == null) return;
            if (resp.getStatus() == ResourceStatus.LOADING) return;
            if (resp.getStatus() == ResourceStatus.SUCCESS) {
                agencyResponse = (AgencyResponse) resp.getData();
                ChatSessionManager manager = new ChatSessionManager(SelectAgencyActivity.this, SelectAgencyActivity.this);
                manager.login(isPushEnabled,agencyResponse);
            }
            navigateToHomescreen();
        } catch (Exception e) {
            e.printStackTrace();
            navigateToHomescreen();
        }
    }
    private void onUserAppPermissionsResponse(ApiResponse response){
        // LOADING shows the shared loading indicator, and every other status dismisses it. SUCCESS
        // with entries goes to handleAppPermissions. An empty result or an error moves on to the
        // update check when the SSO list has agencies, and otherwise stops with the loader closed.
        if (response ==null) return;
        try {
            if (response.getStatus() == ResourceStatus.LOADING) {
                LoadingManager.getInstance().show(this);
            } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                LoadingManager.getInstance().dismiss();
                userPermissions = (ArrayList<UserAppPermission>) response.getData();
                if(userPermissions==null || userPermissions.isEmpty()){
                    if (ssoLoginInfo != null && ssoLoginInfo.getAgencyArrayList() != null && ssoLoginInfo.getAgencyArrayList().size() > 0)
                        checkForAppUpdate();
                } else
                    handleAppPermissions();
            } else {
                if (ssoLoginInfo != null && ssoLoginInfo.getAgencyArrayList() != null && ssoLoginInfo.getAgencyArrayList().size() > 0) {
                    LoadingManager.getInstance().dismiss();
                    checkForAppUpdate();
                } else {
                    LoadingManager.getInstance().dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void showAlertMessage(String message) {
        try {
            // Null or empty messages are dropped without showing an alert.
            if (message != null && !message.isEmpty()) {
                new AppUtils().showMessageAlert(this, getString(R.string.alert_title), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUniqueDevicesLoaded(ArrayList<UniquesDeviceDetails> uniques) {
        try {
            AppPreferences preferences = new AppPreferences(this);
            // More than one device record marks a multiple login, which turns off biometric and
            // push. For example, 2 records set all three flags, while 1 record only clears the
            // multiple-login flag.
            if (uniques != null && uniques.size()>1) {
                preferences.setMultipleLogin(true);
                preferences.setBiometricEnabled(false);
                preferences.setPushEnabled(false);
            } else {
                preferences.setMultipleLogin(false);
            }
            if (hasMessagingModule()) {
                // These steps run only when the messaging module exists. A first login on the
                // first device record asks the user about push; otherwise the stored per-user flag
                // decides, and fetchAgencyDetails carries it to the chat login. Without the
                // module, Home opens directly.
                if (uniques != null && !uniques.isEmpty() && uniques.get(0).getIsDeviceFirstLogin() == 1 && !showEmployeeList) {
                    askEnablePushNotification();
                } else {
                    if (uniques != null && !uniques.isEmpty()) {
                            int find = findPushEnabledFlag(uniques);
                            if (find == 1) {
                                preferences.setPushEnabled(true);
                                fetchAgencyDetails(true);
                            } else {
                                fetchAgencyDetails(false);
                                preferences.setPushEnabled(false);
                            }
                    } else {
                        fetchAgencyDetails(false);
                        preferences.setPushEnabled(false);
                    }
                    // With showEmployeeList set, another observer with push off is added after the
                    // one added above.
                    if (showEmployeeList) {
                        fetchAgencyDetails(false);
                        preferences.setPushEnabled(false);
                    }
                }
            } else navigateToHomescreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showErrorDialog(String message) {
        new AppUtils().showSafeAlert(this, getString(R.string.alert_title), message);
    }

    @Override
    public void handleApiError(String message, int errorCode) {
        try {
            // Error code 1 is treated as an invalid token, and the session ends after OK; other
            // codes only show the message.
            if (errorCode == 1) {
                showInvalidTokenDialog(message);
            } else {
               new AppUtils().showSafeAlert(this, getString(R.string.alert_title), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppVersionChecked(AppUpdateInfo info) {
        try {
            // A server version that sorts above the installed one, such as 3.2.1 over 3.2.0, shows
            // the update dialog. Otherwise registration continues for the single agency or the
            // selected one; with neither, nothing happens.
            if (info != null && compareVersionStrings(info.versionNumber, appVersion) > 0) {
                showUpdateDialog(info);
            } else {
                String agency = null;
                if (ssoLoginInfo.getAgencyArrayList().size() == 1) {
                    agency = agencyNames.get(0);
                } else if (selectedAgency != null && !selectedAgency.isEmpty()) {
                    agency = selectedAgency;
                }
                if (agency != null) registerDevice(agency);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushTokenReceived(String token) {
        // Forwards the token to the push view model; the response is only logged.
        registerPushToken(token);
    }


    @Override
    public void onReturnMessage(CommonReturnMessage message) {
        // Only a FAIL status, in any letter case, stops here with the error text. Any other
        // status, or a null message, starts LoginTask with the SSO user name and a null second
        // argument.
        if (message != null && message.getReturnStatus().toUpperCase().equals("FAIL")) {
            new AppUtils().showSafeAlert(this, getString(R.string.alert_title), message.getErrorMsg());
        } else {
            try {
                LoginTask loginTask = new LoginTask(this, ssoLoginInfo, this);
                loginTask.execute(ssoLoginInfo.getUserName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onSaved() {
        // Also serves as the PIN screen's result callback, so every return from that screen reruns
        // login and the flow restarts at onLoginDataLoaded.
        LoginTask loginTask = new LoginTask(SelectAgencyActivity.this, ssoLoginInfo, SelectAgencyActivity.this);
        loginTask.execute(ssoLoginInfo.getUserName(), null);
    }

    public void showPinPrompt(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            // STOP offers only Ok, so entering the PIN is required. WARNING lets the user create a
            // PIN now or defer, and deferring continues to registerUniqueDevice.
            if(loginData.location.location.toUpperCase().equals("STOP"))
            {
                AppUtils appUtils = new AppUtils();
                builder.setMessage(appUtils.fromHtml("Please enter your PIN to continue."));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), EmployeePinActivity.class)
                                .putExtra("PARENT_ACTIVITY", "LOGIN");
                        employeePinLauncher.launch(intent);

                    }
                });
            }
            else if(loginData.location.location.toUpperCase().equals("WARNING"))
            {
                AppUtils appUtils = new AppUtils();
                builder.setMessage(appUtils.fromHtml("A PIN has not been created for this account."));
                builder.setPositiveButton("Create Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), EmployeePinActivity.class)
                                .putExtra("PARENT_ACTIVITY", "LOGIN");
                        employeePinLauncher.launch(intent);
                    }
                });
                builder.setNegativeButton("Create Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registerUniqueDevice();
                    }
                });
            }
            AlertDialog dialog = builder.show();
            // Made non-cancelable after show so back cannot skip the choice; the message is
            // centered once its view exists.
            dialog.setCancelable(false);
            TextView messageView = dialog.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public void verifySsoSecurity() {
        try {
            // Re-reads the stored agencies so that agencyCode matches the store at this moment,
            // then runs SsoAuthTask with the security XML for that code.
            userRecords = localDataStore.getAgencies();
            if (userRecords != null && userRecords.size() > 0) {
                agencyCode = userRecords.get(0).agencyCode;
                loginUserName = ssoLoginInfo.getUserName();
            }
            SsoAuthTask task = new SsoAuthTask(SelectAgencyActivity.this, SelectAgencyActivity.this);
            task.execute(buildSsoSecurityXml(agencyCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showDeviceMessageDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setPadding(8, 8, 8, 8);
            titleView.setText(title);
            titleView.setTextSize(20);
            builder.setCustomTitle(titleView);
            AppUtils appUtils = new AppUtils();
            // The message is rendered as HTML. OK runs the upload task from AppUtils; closing the
            // dialog with back skips it.
            builder.setMessage(appUtils.fromHtml(message));
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new AppUtils().runUploadTask(SelectAgencyActivity.this);
                }
            });
            AlertDialog dialog = builder.show();
            TextView messageView = dialog.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sync, resync, signature-saved and upload-complete callbacks take no action on this
     * screen; the chain continues through other callbacks.
     */
    @Override
    public void onSyncComplete() {}

    @Override
    public void onResyncComplete() {}

    @Override
    public void onSignatureSaved() {}

    @Override
    public void onUploadComplete() {}

    @Override
    public void uploadSignature(int status) {
        try {
            // Runs the save task of the signature dialog opened last; without an open dialog,
            // nothing happens.
            if (signatureDialog != null)
                signatureDialog.new SaveSignatureTask().execute();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public  void showAttentionDialog(Activity activity, String message, String downloadUrl, boolean isPortalInstalled) {
        try {
            Dialog dialog = new AppUtils().createCustomDialog(activity, R.layout.dialog_custom);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            TextView title = dialog.findViewById(R.id.textViewTitle);

            title.setText("Attention");
            // An empty message hides the text view. Yes opens or downloads the portal app
            // according to isPortalInstalled, and No resets the session.
            if (message.isEmpty()) {
                textViewMessage.setVisibility(View.GONE);
            } else {
                textViewMessage.setText(new AppUtils().fromHtml(message));
            }
            textViewYes.setOnClickListener(v -> {handleOpenOrDownload(dialog, isPortalInstalled, downloadUrl, v);
            });
            textViewNo.setOnClickListener(v -> {onLogoutConfirmed(dialog, v);
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void showEnrollSignatureDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            // A location.startHour of 1 makes enrolment mandatory, with only Enroll Now offered.
            // Any other value adds Enroll Later, which saves the device registration without a
            // signature. Enroll Now keeps the SignatureDialog in a field so uploadSignature can
            // reach it.
            if (loginData.location.startHour == 1) {
                AppUtils appUtils = new AppUtils();
                builder.setMessage(appUtils.fromHtml("You must enroll your signature before continuing to use the system."));
                builder.setPositiveButton("Enroll Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signatureDialog = new SignatureDialog(SelectAgencyActivity.this, SelectAgencyActivity.this, SelectAgencyActivity.this);
                        signatureDialog.show();
                    }
                });
            } else {
                AppUtils appUtils = new AppUtils();
                builder.setMessage(appUtils.fromHtml("You do not have a signature enrolled, Do you wish to enroll now?"));
                builder.setPositiveButton("Enroll Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        signatureDialog = new SignatureDialog(SelectAgencyActivity.this, SelectAgencyActivity.this, SelectAgencyActivity.this);
                        signatureDialog.show();
                    }
                });
                builder.setNegativeButton("Enroll Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new SaveDeviceRegisterTask(SelectAgencyActivity.this, SelectAgencyActivity.this).execute(buildUniqueDeviceXml());
                    }
                });
            }
            AlertDialog dialog = builder.show();
            dialog.setCancelable(false);
            TextView messageView = dialog.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void showServerError(String message) {
        new AppUtils().showSafeAlert(this, getString(R.string.alert_title), message);
    }

    @Override
    public void onLoginDataLoaded(Patient login, ArrayList<VisitRecord> sessionReports) {
        try {
            // When extras holds an mData entry, its enabled flag becomes the IsMSExecuted extra
            // for Home.
            dataHolder = (ProgramConfig) extras.get("mData");
            if (dataHolder != null)
                isMsExecuted = dataHolder.enabled;
            // loginData must be set before the steps below, which all read its location fields.
            // The survey lookup runs even when login reports an error; the rest of the chain runs
            // only when there is none.
            loginData = login;
            checkNextSurvey(login.location.userName);
            if (login.error == null) {
                // the gates before Home (signature enrolment's password check) read the signed-in SSO user
                localDataStore.saveSsoLoginUser(ssoLoginInfo, agencyCode);
                continueLoginFlow(login.location.userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(String userName) {
        // Goes Home directly, skipping the device and push steps.
        navigateToHomescreen();
    }
    @Override
    public void onSyncFinished(String title, boolean showRetry) {
        if (loginData == null) {
            // the data left on the device was uploaded before signing in: the agency choice goes on
            if (agencyNames != null && agencyNames.size() == 1) onAgencySelected(agencyNames.get(0));
            return;
        }
        // After login, a finished sync leads straight Home.
        navigateToHomescreen();
    }

    @Override
    public void showInfoMessage(String emptyData) {
        new AppUtils().showThemedAlert(this, emptyData);
    }

    @Override
    public HashMap<String, Object> getExtras() {
        // Returns the live map itself, so entries callers put into it are seen by
        // onLoginDataLoaded.
        return extras;
    }

    @Override
    public void setPendingMessage(String message) {
        this.pendingMessage = message;
    }

    @Override
    public void onSyncPreferenceChanged(boolean enabled) {
        try {
            // Stores the push choice and passes the same flag to the chat login through
            // fetchAgencyDetails, which ends at Home.
            new AppPreferences(this).setPushEnabled(enabled);
            if (enabled){
                fetchAgencyDetails(true);
            } else {
                fetchAgencyDetails(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDataSynced() {
        // Refreshes the agency list after the sync, takes the first stored code and URL again, and
        // shows the pending-data dialog with the counts captured in checkPendingSync. With no
        // stored agency, nothing further happens.
        userRecords = localDataStore.getAgencies();
        if (userRecords != null && userRecords.size() > 0) {
            agencyCode = userRecords.get(0).agencyCode;
            loginUserName = ssoLoginInfo.getUserName();
            String url = localDataStore.getWebServiceUrl();
            if (url != null) {
                saveTokenLocally(url);
            }
            syncServerData(syncCounts);
        }
    }


    @Override
    public void onAgencySelected(String agencyCode) {
        try {
            // The tapped code goes into both selectedAgency and GlobalData. Cached permissions are
            // reused; otherwise they are fetched, and either path leads on to the update check.
            selectedAgency = agencyCode;
            globalData.setAgencyCode(agencyCode);
            if (userPermissions != null && !userPermissions.isEmpty())
                handleAppPermissions();
            else
                observePermissions();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        try {
            if (connectionButton != null) {
                // Swaps the Wi-Fi icon to match the reported connection state.
                connectionButton.setImageResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12: returning from the "install unknown apps" settings screen
        if (requestCode == 12) {
            // Only RESULT_OK counts, and the permission is checked again before downloading. A
            // pending update URL goes through ApkDownloadTask; otherwise the permission entry's
            // localServerPath goes through ApkDownloadAndInstallTask.
            if (resultCode == RESULT_OK) {
                try {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        if (pendingApkUrl != null && !pendingApkUrl.isEmpty()) {
                            new ApkDownloadTask(SelectAgencyActivity.this).execute(pendingApkUrl);
                        } else if (localServerPath != null && !localServerPath.isEmpty()) {
                            new ApkDownloadAndInstallTask(SelectAgencyActivity.this).execute(localServerPath);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
