/*
 * Runs the settings screen, where the user turns push notifications and biometric login on or off,
 * sees who has logged in on this device, and clears local data. When the screen is opened from
 * home, it sends an XML request with the device UUID and login user id to a users task. The
 * resulting device list decides whether the toggles may be used: with more than one user they are
 * locked. Toggles are blocked for impersonated sessions and push also needs the messaging module.
 * Clearing data checks the network, offers to sync pending offline work, then deletes the agencies
 * database after a one-second delay and asks for a restart.
 */
package com.talbeno.android.digitalagency;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.talbeno.android.AboutSlider.AboutUsActivity;
import com.talbeno.android.Model.PushTokenDetails;
import com.talbeno.android.Model.UniquesDeviceDetails;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.global.GlobalData;

import adapter3.DeleteDeviceLogTask;
import adapter3.LoadUsersTask;
import adapter3.SaveNotificationTask;
import adapter3.UserListAdapter;

import app.chat2.ChatSessionManager;
import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;

import app.db.AppDatabaseHelper;

import app.model.Attachment2;
import app.model.LoginContext;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.state.FlagHolder;

import app.sync.AppPreferences;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.OfflineSyncTask;

import java.util.ArrayList;

import listeners.AlertListener;
import listeners.BiometricListener;
import app.listener.DeviceListener;
import listener.ErrorListener;
import listener.PushListener;

import biometric.BiometricHelper;

import viewmodel.PushTokenViewModel;

/**
 * Activity for managing application-level settings such as push notifications,
 * biometric authentication, agency information, and data refresh.
 * <p>
 * Handles synchronization of offline data and integrates with {@link GlobalData}
 * for user and agency management.
 * </p>
 **/
public class SettingsActivity extends LogoutAlarmActivity implements OfflineSyncTask.SyncCompleteListener, DeviceListener, AlertListener, PushListener, BiometricListener, ErrorListener {
    /**
     * Read from the "FROM_HOMESCREEN" intent extra in onCreate. It decides which layouts are
     * shown, whether the device-users task starts, whether a slide transition runs on back, and it
     * is passed on to the About screen.
     */
    private boolean fromHomeScreen = false;
    private ListView deviceUsersList;
    /**
     * Stays null until onDevicesLoaded runs, so it stays null when the screen is not opened from
     * home. A size above one means a shared device. Row tags are indexes into it, and
     * onDeviceRemoved removes entries by index.
     */
    private ArrayList<UniquesDeviceDetails> uniqueDevices;
    private ViewGroup biometricLayout, pushLayout;
    private CheckBox biometricCheckBox, pushCheckBox;
    private BiometricHelper biometricHelper;
    /**
     * Used only by registerPushToken, and scoped to this activity through ViewModelProvider.
     */
    private PushTokenViewModel settingsViewModel;
    /**
     * The application object cast to GlobalData. The priority field of its VisitRecord serves as
     * the login user id in every request XML and when matching device rows.
     */
    private GlobalData globalData;

    /**
     * Called when the About button is pressed.
     *
     * @param view the button view
     */
    public void onAbout_Click(View view) {
        // The home-screen flag is forwarded under a different extra key, "IsFromHomeScreen", so
        // the About screen can adapt its own navigation.
        Intent iAbout = new Intent(getApplicationContext(), AboutUsActivity.class);
        iAbout.putExtra("IsFromHomeScreen", fromHomeScreen);
        startActivity(iAbout);
    }

    /**
     * Called when the Back button is pressed.
     *
     * @param view the button view
     */
    public void onBackClick(View view) {
        try {
            finish();
            // The transition is overridden right after finish so the closing animation applies; it
            // runs only when entered from home.
            if (fromHomeScreen)
                overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Provide feedback
     *
     * @param view
     */
    public void onFeedBack_Click(View view) {
        try {
            // Builds a send intent with fixed recipient, subject and an empty body; the rfc822
            // type limits the chooser to mail-capable apps.
            Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
            feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@agency.example"});
            feedbackIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "Digital agency feedback");
            feedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
            feedbackIntent.setType("message/rfc822");
            // If no app can handle the chooser, startActivity throws and the catch shows the "no
            // email clients" alert instead.
            startActivity(Intent.createChooser(feedbackIntent, "Choose an Email client :"));
        } catch (Exception e) {
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), "There are no email clients installed.");
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Same closing logic as onBackClick, so the hardware back key and the on-screen back
            // button behave alike.
            finish();
            if (fromHomeScreen)
                overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClearAppDataClick(View view) {
        // Entry point of the clear-data flow: network check, pending-data check, optional sync,
        // then refresh confirm.
        checkOfflineDataAndClear();
    }

    @Override
    public void onPushTokenReceived(String token) {
        // The token is registered through the ViewModel first; the box is checked without waiting
        // for the server reply.
        registerPushToken(token);
        pushCheckBox.setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Orientation is locked before the layout is inflated.
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_settings);
            settingsViewModel = new ViewModelProvider(this).get(PushTokenViewModel.class);

            // Only PackageManager.NameNotFoundException from this lookup is caught; any other
            // exception thrown in onCreate is not caught here.
            String strVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView registerVersionCode = findViewById(R.id.registerVersionCode);
            registerVersionCode.setText(strVersionCode);

            biometricLayout = (ViewGroup) findViewById(R.id.layoutBiometric);
            pushLayout = (ViewGroup) findViewById(R.id.layoutPush);

            deviceUsersList = (ListView) findViewById(R.id.listDeviceUsers);
            biometricCheckBox = (CheckBox) findViewById(R.id.checkBoxEnableBiometrc);
            pushCheckBox = (CheckBox) findViewById(R.id.checkBoxEnablePush);

            // The application context is cast to GlobalData; the cast only succeeds if the
            // manifest uses GlobalData as the application class.
            globalData = (GlobalData) this.getApplicationContext();
            fromHomeScreen = getIntent().getBooleanExtra("FROM_HOMESCREEN", false);
            biometricHelper = new BiometricHelper(this, this);
            TextView headText = findViewById(R.id.head_TextView);
            headText.setText(R.string.settings_screen_text);

            // From home: the refresh row is hidden and the agency name, agency code and user
            // settings are shown. Otherwise, only the refresh row is shown.
            if (fromHomeScreen) {
                findViewById(R.id.refreshDataLayout).setVisibility(View.GONE);
                findViewById(R.id.agency_layout).setVisibility(View.VISIBLE);
                String stringAgencyName, stringAgencyCode;
                // Reads the last agency name and the selected agency code from the local database
                // for display.
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                stringAgencyName = appDatabaseHelper.getLastAgencyName();
                stringAgencyCode=appDatabaseHelper.getSelectedAgencyCode();
                TextView agencyNameTextView = (TextView) findViewById(R.id.agencyname);
                agencyNameTextView.setText(stringAgencyName);
                ConstraintLayout userSettingsLayout = findViewById(R.id.layoutUserSettings);
                userSettingsLayout.setVisibility(View.VISIBLE);
                TextView agencyCodeTextView = (TextView) findViewById(R.id.agencyCode);
                agencyCodeTextView.setText(stringAgencyCode);

            } else {
                findViewById(R.id.refreshDataLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.agency_layout).setVisibility(View.GONE);
                ConstraintLayout userSettingsLayout = findViewById(R.id.layoutUserSettings);
                userSettingsLayout.setVisibility(View.GONE);
            }

            AppPreferences preferencesManager = new AppPreferences(this.getApplicationContext());
            // The box is only ever checked here; when the stored preference is false it keeps its
            // layout default.
            boolean isBiometricServerEnabled = preferencesManager.isBiometricEnabled();

            if (isBiometricServerEnabled) {
                biometricCheckBox.setChecked(true);
            }

            // CheckBox toggles itself before calling its click listener, so isChecked here already
            // gives the state the user asked for.
            biometricCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Impersonated sessions are handled first and can never end with biometrics
                    // on.
                    if (!FlagHolder.getInstance().isEnabled()) {
                        if (biometricCheckBox.isChecked()) {
                            // Turning on needs an authenticator that can run. handleToggleClick
                            // then authenticates, and only onBiometricSetupRequired stores the
                            // enabled preference.
                            if (biometricHelper.canAuthenticate()) {
                                handleToggleClick(biometricCheckBox.getId());


                            } else if (biometricHelper.isHardwareAvailable()) {
                                biometricCheckBox.setChecked(false);
                                new AppUtils().showGpsSettingsDialog(SettingsActivity.this, getString(R.string.alert_title), getString(R.string.fingure_print_not_saved));
                            } else {
                                biometricCheckBox.setChecked(false);
                                new AppUtils().showOkDialog(SettingsActivity.this, getString(R.string.alert_title), getString(R.string.no_biometric_sensor), "Ok");
                            }
                        } else {
                            AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                            appPreferences.setBiometricEnabled(false);
                            biometricCheckBox.setChecked(false);
                        }
                    } else {
                        biometricCheckBox.setChecked(false);
                        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                        appPreferences.setBiometricEnabled(false);
                        new AppUtils().showOkDialog(SettingsActivity.this, getString(R.string.alert_title), "You are logged in as impersonated user, you can't enable biometric authentication", "Ok");
                    }

                }
            });

            pushCheckBox.setOnClickListener(v -> {
                onPushCheckClick(v);
            });

            // The device-users list is only requested from home, so the toggle rows below ignore
            // taps in other cases because uniqueDevices stays null.
            if (fromHomeScreen) {
                new LoadUsersTask(this, this)
                        .execute(buildLoginDeviceXml());
            }

            // Tapping the whole row is routed through onPushLayoutClick, which first checks for a
            // shared device.
            pushLayout.setOnClickListener(v -> {
                onPushLayoutClick(v);
            });

            biometricLayout.setOnClickListener(v -> {
                onBiometricLayoutClick(v);
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            // Redirects to login when the session is gone or its address field differs from
            // today's date as given by AppUtils.
            UserProfile sessionInfo = ((GlobalData) getApplicationContext()).getSessionInfo();
            // Session lost or started on another day
            if (sessionInfo == null || !sessionInfo.address.equals(new AppUtils().getCurrentDate())) {
                new AppUtils().redirectToLogin(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onUserDeleteClick(View view) {
        // Delete buttons in the device rows are routed here; their tag carries the row position.
        showDeleteUserDialog(view);
    }

    @Override
    public void onSyncFinished(String message, boolean intendedEnable) {
        try {
            // Shows the sync result message to the user.
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), message, "Ok");
            // The box is set to the opposite of the state that was requested, so it returns to
            // where it was before the tap.
            pushCheckBox.setChecked(!intendedEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSyncPreferenceChanged(boolean isEnableChecked) {
        try {
            AppPreferences appPreferences = new AppPreferences(this);
            // The push preference is stored before the chat session is reconnected with the same
            // flag.
            appPreferences.setPushEnabled(isEnableChecked);
            ChatSessionManager chatSessionManager = new ChatSessionManager(this, this);

            // Both branches differ only in the argument passed to connectUser.
            if (isEnableChecked) {
                chatSessionManager.connectUser(true);

            } else {
                chatSessionManager.connectUser(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSyncComplete() {
        // Also called directly from showClearDataConfirm, so discarding pending data leads to the
        // same refresh prompt as a finished sync.
        showRefreshDataConfirm();
    }

    @Override
    public void onBiometricSetupRequired() {
        // Reached after authentication succeeds. Multiple login is set to false and biometrics to
        // true, and both are kept in preferences.
        new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Biometric Authentication can be used rather than the standard authentication requiring username and password.", "Ok");
        AppPreferences appPreferences = new AppPreferences(this);
        appPreferences.setMultipleLogin(false);
        appPreferences.setBiometricEnabled(true);
        biometricCheckBox.setChecked(true);
    }

    @Override
    public void onBiometricFailed() {
        // A failed or cancelled authentication leaves biometrics off; the stored preference is not
        // changed here.
        biometricCheckBox.setChecked(false);
    }

    @Override
    public void onUploadComplete() {
        // Reached when push was switched off: ChatSessionManager.connectUser(false) reconnects and registers the device.
        pushCheckBox.setChecked(false);
    }

    @Override
    public void showAlertMessage(String message) {
        // Shows task-reported messages in the standard alert dialog.
        new AppUtils().showOkDialog(this, getString(R.string.alert_title), message, "Ok");
    }

    @Override
    public void onDeviceRemoved(int deletedIndex) {
        try {
            // deletedIndex is the row position captured when the delete dialog was opened, so the
            // list must not have been reordered in between.
            uniqueDevices.remove(deletedIndex);
            ((UserListAdapter) deviceUsersList.getAdapter()).setUsers(uniqueDevices);
            AppPreferences appPreferences = new AppPreferences(this);
            // Applies the same shared-device rule as onDevicesLoaded after a removal, but it does
            // not uncheck biometrics. Example: three users minus one still leaves two, so the
            // toggles stay locked.
            if (uniqueDevices.size() > 1) {
                pushLayout.setBackgroundResource(R.drawable.row_disable_selector);
                biometricLayout.setBackgroundResource(R.drawable.row_disable_selector);
                pushCheckBox.setEnabled(false);
                pushCheckBox.setClickable(false);
                biometricCheckBox.setEnabled(false);
                biometricCheckBox.setClickable(false);
                appPreferences.setMultipleLogin(true);
            } else {
                pushLayout.setBackgroundResource(R.drawable.list_item_selector);
                biometricLayout.setBackgroundResource(R.drawable.list_item_selector);
                pushCheckBox.setEnabled(true);
                pushCheckBox.setClickable(true);
                biometricCheckBox.setEnabled(true);
                biometricCheckBox.setClickable(true);
                appPreferences.setMultipleLogin(false);
            }
            // The list height is recomputed because the list sits inside a scrolling layout and
            // would otherwise keep its old size.
            new AppUtils().setListViewHeight(deviceUsersList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInfoMessage(String message) {

    }

    @Override
    public void onStatusMessage(String message) {

    }

    @Override
    public void onResyncComplete() {

    }

    @Override
    public void onDevicesLoaded(ArrayList<UniquesDeviceDetails> devices) {
        try {
            AppPreferences appPreferences = new AppPreferences(this);
            // Stored even when null or empty; in that case the block below is skipped and the
            // toggles keep their current state.
            uniqueDevices = devices;
            if (devices != null && !devices.isEmpty()) {
                // Example: if the visit record's priority is 42 and a row has last-login user 42
                // with push flag 1, the box is checked. Without a matching row the result is 0, so
                // it is unchecked.
                int enablePush = getPushEnabledForCurrentUser(devices);
                if (enablePush == 1) {
                    pushCheckBox.setChecked(true);
                } else {
                    pushCheckBox.setChecked(false);
                }

                deviceUsersList.setAdapter(new UserListAdapter(this, R.layout.row_device_users, devices));
                // Two or more users on the device lock both toggles, uncheck biometrics and store
                // multiple login as true.
                if (devices.size() > 1) {
                    pushLayout.setBackgroundResource(R.drawable.row_disable_selector);
                    biometricLayout.setBackgroundResource(R.drawable.row_disable_selector);
                    pushCheckBox.setEnabled(false);
                    pushCheckBox.setClickable(false);
                    biometricCheckBox.setEnabled(false);
                    biometricCheckBox.setClickable(false);
                    biometricCheckBox.setChecked(false);
                    appPreferences.setMultipleLogin(true);
                } else {
                    pushLayout.setBackgroundResource(R.drawable.list_item_selector);
                    biometricLayout.setBackgroundResource(R.drawable.list_item_selector);
                    pushCheckBox.setEnabled(true);
                    pushCheckBox.setClickable(true);
                    biometricCheckBox.setClickable(true);
                    biometricCheckBox.setEnabled(true);
                    appPreferences.setMultipleLogin(false);
                }

                new AppUtils().setListViewHeight(deviceUsersList);
            }
            // Preferences are saved from the box states before the impersonation and messaging
            // checks below, so those checks change only the boxes, not the stored values.
            appPreferences.setBiometricEnabled(biometricCheckBox.isChecked());
            appPreferences.setPushEnabled(pushCheckBox.isChecked());
            // Impersonated sessions always show both toggles off.
            if (FlagHolder.getInstance().isEnabled()) {
                pushCheckBox.setChecked(false);
                biometricCheckBox.setChecked(false);
            }
            // Without the messaging module, push is shown off even when the server row has it
            // enabled.
            if (!hasMessagingModule()) {
                pushCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * finishAffinity closes this task's activities and System.exit then ends the process, so the
     * next launch starts fresh after the database deletion.
     */
    private void exitApp(Dialog dialog, View v) {
        dialog.dismiss();
        finishAffinity();
        System.exit(0);
    }

    /**
     * Method-reference target for the No button; the view argument is unused.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Asks for confirmation before deleting the user of the tapped row from the device.
     *
     * @param view row view
     */
    private void showDeleteUserDialog(View view) {
        try {
            // The row tag holds its list position as text. A non-numeric tag throws
            // NumberFormatException, which is caught, and no dialog appears.
            int position = Integer.parseInt(view.getTag().toString());
            Dialog dialog = AppUtils.createCustomDialog(SettingsActivity.this, R.layout.dialog_custom);
            // Not cancelable, so the dialog closes only through Yes or No.
            dialog.setCancelable(false);
            LinearLayout noLL = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout yesLL = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
            TextView headTextView = (TextView) dialog.findViewById(R.id.textViewTitle);
            TextView messageTextView = (TextView) dialog.findViewById(R.id.textViewMessage);
            TextView yesClickTextView = (TextView) dialog.findViewById(R.id.textViewYes);
            TextView noClickTextView = (TextView) dialog.findViewById(R.id.textViewNo);
            headTextView.setText(R.string.alert_title);
            messageTextView.setText("Are you sure to delete " + uniqueDevices.get(position).getUserName() + " from the list?");
            yesClickTextView.setText("Yes");
            noClickTextView.setText("No");
            // Yes captures this position and deletes that row's user; No only closes the dialog.
            yesLL.setOnClickListener(v -> deleteUserDevice(dialog, position, v));
            noLL.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a delete user device XML request to be sent to the server for
     * removing a device from the associated user record.
     * <p>
     * The XML includes:
     * - The device's unique UUID (fetched or generated if not available)
     * - The ID of the user to be deleted from the device
     * <p>
     * In case of an exception, an empty string is returned and the error is logged.
     *
     * @param dUserId ID of the user to be removed from the device
     * @return A formatted XML string for the delete user request
     */
    private String buildDeleteUserXml(int dUserId) {
        String stringFinalXml = "";
        try {
            AppUtils appUtils = new AppUtils();
            // The stored device UUID is used, and a new one is generated only when none is stored.
            String stringUUId = appUtils.getStoredUuid(getApplicationContext());
            if (stringUUId == null) {
                stringUUId = appUtils.generateDeviceUuid(getApplicationContext());
            }
            // Example: UUID U and user 7 give UniqueDeviceID U and DelUserID 7 inside the two
            // wrapper elements. On any exception the method returns the empty string.
            stringFinalXml = "<DelUniqueDeviceRegisterUserLogList><DelUniqueDeviceRegisterUserLog><UniqueDeviceID>" + stringUUId + "</UniqueDeviceID><DelUserID>" + dUserId + "</DelUserID></DelUniqueDeviceRegisterUserLog></DelUniqueDeviceRegisterUserLogList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringFinalXml;
    }

    /**
     * Executes the task to delete the selected user from the device.
     * Dismisses the dialog and triggers the async task.
     *
     * @param dialog dialog to be dismissed
     * @param pos    position of the selected user in the list
     * @param v      view that triggered the method
     */
    private void deleteUserDevice(Dialog dialog, int pos, View v) {
        // The dialog closes before the request starts.
        dialog.dismiss();
        // The user id is read from the row at pos. pos is also handed to the task so the removal
        // can be matched back to the list.
        int userId = uniqueDevices.get(pos).getLastLoginUserId();
        new DeleteDeviceLogTask(this, this, pos).execute(buildDeleteUserXml(userId));
    }

    private String buildLoginDeviceXml() {
        String stringFinalXml = "";
        try {

            // The visit record's priority is sent as the login user id, the same value
            // getPushEnabledForCurrentUser matches against.
            VisitRecord visitRecord = globalData.getVisitRecord();
            AppUtils appUtils = new AppUtils();
            String stringUUId = appUtils.getStoredUuid(getApplicationContext());
            if (stringUUId == null) {
                stringUUId = appUtils.generateDeviceUuid(getApplicationContext());
            }
            // If reading the visit record throws, the catch leaves the empty string, and that is
            // what the users task receives.
            stringFinalXml = "<InputUniqueDeviceRegisterLogList><InputUniqueDeviceRegisterLog><UniqueDeviceID>" + stringUUId + "</UniqueDeviceID><LoginUserID>" + visitRecord.priority + "</LoginUserID></InputUniqueDeviceRegisterLog></InputUniqueDeviceRegisterLogList>";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringFinalXml;
    }

    /**
     * Returns the push flag of the first row whose last-login user id equals the current visit
     * record's priority. No match or any exception gives 0.
     */
    private int getPushEnabledForCurrentUser(ArrayList<UniquesDeviceDetails> devices) {
        try {
            for (UniquesDeviceDetails user : devices) {
                if (globalData.getVisitRecord().priority == user.getLastLoginUserId()) {
                    return user.getIsPushEnabled();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True when any attachment in the visit record has mime type "MESSAGING"; an empty list gives
     * false.
     */
    private boolean hasMessagingModule() {
        for (Attachment2 listItem : globalData.getVisitRecord().attachments) {
            if (listItem.mimeType.equals("MESSAGING")) {
                return true;
            }
        }
        return false;
    }

    private void onPushCheckClick(View view) {
        handleToggleClick(view.getId());
    }

    private void handleToggleClick(int id) {
        // The push id goes to the push path. Every other id is treated as the biometric box.
        if (id == R.id.checkBoxEnablePush) {
            enablePushNotifications();
        } else {
            AppPreferences appPreferences = new AppPreferences(getApplicationContext());
            // Authentication starts only when the box is checked, multiple login is off and
            // authentication is possible. Otherwise nothing happens and the box keeps its state.
            if (biometricCheckBox.isChecked()) {
                if (appPreferences.isMultipleLoginEnabled() == false) {
                    if (biometricHelper.canAuthenticate()) biometricHelper.authenticate();
                }
            }
        }
    }

    /**
     * Saves the push setting when allowed: not impersonated, messaging module
     * available and no other users on the device.
     */
    public void enablePushNotifications() {
        try {
            // Branches are checked in order: allowed, impersonated, then no messaging module. With
            // more than one device user in the allowed case, nothing is saved and the box is left
            // as toggled.
            boolean isImpersonated = FlagHolder.getInstance().isEnabled();
            if (!isImpersonated && hasMessagingModule()) {
                if (uniqueDevices.size() <= 1) {
                    updatePushSetting();
                }
            } else if (isImpersonated) {
                pushCheckBox.setChecked(false);
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "You are logged in as impersonated user, you can't enable push notification", "Ok");
            } else if (!hasMessagingModule()) {
                pushCheckBox.setChecked(false);
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "You are not accessing messaging module to enable push notifications", "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePushSetting() {
        // The box state is sent as 1 or 0 in the XML, and the task also receives it as a boolean.
        int enablePush = pushCheckBox.isChecked() ? 1 : 0;
        try {
            new SaveNotificationTask(this, this, pushCheckBox.isChecked())
                    .execute(buildEnableNotificationXml(enablePush));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPushLayoutClick(View view) {
        // Taps are ignored until onDevicesLoaded has set a device list; when the screen is not
        // opened from home the users task is never started, so uniqueDevices stays null.
        if (uniqueDevices == null) return;
        if (uniqueDevices.size() > 1) {
            AppUtils appUtils = new AppUtils();
            appUtils.showOkDialog(this, getString(R.string.alert_title), "Push notification cannot be enabled on a shared device. Please remove other login history to proceed.", "Ok");
        } else {
            // callOnClick runs the listener without toggling, so the box is flipped by hand first
            // to act like a direct tap on the checkbox.
            pushCheckBox.setChecked(!pushCheckBox.isChecked());
            pushCheckBox.callOnClick();
        }
    }

    private void onBiometricLayoutClick(View view) {
        // Same guards as the push row: no list yet means ignore, and a shared device means explain
        // instead of toggling.
        if (uniqueDevices == null) return;
        if (uniqueDevices.size() > 1) {
            AppUtils appUtils = new AppUtils();
            appUtils.showOkDialog(this, getString(R.string.alert_title), "Biometric authentication cannot be enabled on a shared device.Please remove other login history to proceed.", "Ok");
        } else {
            // Flipped before callOnClick for the same reason as the push row.
            biometricCheckBox.setChecked(!biometricCheckBox.isChecked());
            biometricCheckBox.callOnClick();
        }
    }

    /**
     * Handles the response of the push token registration
     *
     * @param resource Returns the loader state and errors
     */
    private void handlePushTokenResponse(ApiResponse resource) {
        try {
            // LOADING shows the shared loader. Any other status, a null resource or an exception
            // hides it, so the loader is not left showing after a reply.
            if (resource != null) {
                if (resource.getStatus() == ResourceStatus.LOADING) {
                    LoadingManager.getInstance().showLoading(this);
                } else {
                    LoadingManager.getInstance().hideLoading();
                }

            } else {
                LoadingManager.getInstance().hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingManager.getInstance().hideLoading();

        }
    }

    /**
     * This method checks the offline status of various API requests
     * before it is sent to the server.
     */
    private void checkOfflineDataAndClear() {
        try {
            // Clearing needs a connection, because pending offline work may have to be synced
            // first.
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                AppUtils appUtils = new AppUtils();
                LoginContext loginAsPojo = appUtils.getServiceSummary(getApplicationContext());
                // Any pending count above zero among the twenty counters, 1 through 20, sends the
                // user to the sync prompt. Otherwise the refresh confirm is shown at once.
                if (loginAsPojo.pendingCount1 > 0 || loginAsPojo.pendingCount2 > 0 || loginAsPojo.pendingCount3 > 0 || loginAsPojo.pendingCount7 > 0 || loginAsPojo.pendingCount4 > 0 || loginAsPojo.pendingCount5 > 0 || loginAsPojo.pendingCount6 > 0 || loginAsPojo.pendingCount10 > 0 || loginAsPojo.pendingCount8 > 0 || loginAsPojo.pendingCount9 > 0 || loginAsPojo.pendingCount11 > 0 || loginAsPojo.pendingCount12 > 0 || loginAsPojo.pendingCount13 > 0 || loginAsPojo.pendingCount14 > 0 || loginAsPojo.pendingCount16 > 0 || loginAsPojo.pendingCount15 > 0 || loginAsPojo.pendingCount17 > 0 || loginAsPojo.pendingCount18 > 0 || loginAsPojo.pendingCount19 > 0 || loginAsPojo.pendingCount20 > 0) {
                    showSyncDataDialog(loginAsPojo);

                } else {
                    showRefreshDataConfirm();
                }


            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prompts the user to sync offline data before proceeding.
     *
     * @param loginAsPojo Summary object containing pending offline data
     */
    private void showSyncDataDialog(LoginContext loginAsPojo) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // A centred TextView is used as the custom title, a pattern repeated in the other
            // confirm dialogs.
            TextView msg = new TextView(this);
            msg.setGravity(Gravity.CENTER_HORIZONTAL);
            msg.setPadding(8, 8, 8, 8);
            msg.setText(getString(R.string.alert_title));
            msg.setTextSize(20);
            alertDialog.setCustomTitle(msg);

            alertDialog.setMessage("You have some offline data to sync. Do you wish to sync the data now?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The network is checked again when the button is tapped, since it may
                        // have dropped while the dialog was open.
                        if (new AppUtils().isNetworkAvailable(SettingsActivity.this)) {
                            // The activity is passed as the SyncCompleteListener, whose
                            // onSyncComplete opens the refresh confirm.
                            OfflineSyncTask task = new OfflineSyncTask(loginAsPojo, SettingsActivity.this, false, SettingsActivity.this);
                            task.execute();
                        } else {
                            AppUtils appUtils = new AppUtils();
                            appUtils.showOkDialog(SettingsActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(SettingsActivity.this, getString(R.string.alert_title), e.getMessage(), "Ok");

                    }


                }
            })
                    .setNeutralButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Declining to sync does not stop the flow. It moves on to asking
                            // whether the offline data should be discarded.
                            showClearDataConfirm();
                        }
                    });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method shows confirmation for the clearing application data
     * before deleting it.
     */
    private void showClearDataConfirm() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            TextView msg = new TextView(this);
            msg.setGravity(Gravity.CENTER_HORIZONTAL);
            msg.setPadding(8, 8, 8, 8);
            msg.setText(getString(R.string.alert_title));
            msg.setTextSize(20);
            alertDialog.setCustomTitle(msg);
            alertDialog.setMessage("Are you sure to clear the offline data?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Confirming calls onSyncComplete directly, skipping the sync.
                        onSyncComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(SettingsActivity.this, getString(R.string.alert_title), e.getMessage(), "Ok");

                    }


                }
            })
                    .setNeutralButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {

                            // Cancelling ends the flow; nothing is deleted.
                            dialog.cancel();
                        }
                    });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the Refresh Data dialog to the user if the offline requests of the
     * user is set to zero, it asks the user if the user still wants to refresh.
     */
    private void showRefreshDataConfirm() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            TextView msg = new TextView(this);
            msg.setGravity(Gravity.CENTER_HORIZONTAL);
            msg.setPadding(8, 8, 8, 8);
            msg.setText(getString(R.string.alert_title));
            msg.setTextSize(20);
            alertDialog.setCustomTitle(msg);

            alertDialog.setMessage("Do you wish to refresh the data now?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Non-cancelable, so the user cannot interact until the delayed deletion
                        // below dismisses it.
                        final ProgressDialog progressDialog = ProgressDialog.show(SettingsActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
                        progressDialog.show();
                        // new Handler() binds to the looper of the thread it is created on, here
                        // the UI thread, so the deletion runs on that thread after 1000 ms.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        AppDatabaseHelper appDatabaseHelper=new AppDatabaseHelper(getApplicationContext(), 74);
                                        // The restart prompt appears only when deletion reports
                                        // success. On failure the progress dialog just closes,
                                        // with no message.
                                        boolean isDatabaseDeleted = appDatabaseHelper.deleteAgenciesDatabase(SettingsActivity.this);

                                        if (isDatabaseDeleted) {
                                            showRestartDialog();

                                        }

                                        // The dialog is dismissed only if still showing, because
                                        // the activity may have changed during the delay.
                                        if (progressDialog != null) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }
                                },
                                1000);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                }
            })
                    .setNeutralButton("No", null);

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the user to restart the app; tapping Ok closes the app.
     */
    public void showRestartDialog() {
        try {
            // Has only an Ok button, and it calls exitApp, so after this dialog the process ends.
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_alert);
            TextView headTextView = (TextView) dialog.findViewById(R.id.textViewTitle);
            TextView messageTextView = (TextView) dialog.findViewById(R.id.textViewMessage);
            TextView yesClickTextView = (TextView) dialog.findViewById(R.id.textViewYes);
            headTextView.setText(getString(R.string.alert_title));
            messageTextView.setText("Please restart the app");
            yesClickTextView.setText("Ok");
            yesClickTextView.setOnClickListener(v -> exitApp(dialog, v));
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other XML builders it has no try block, so a failure here reaches
     * updatePushSetting's catch and no task runs.
     */
    private String buildEnableNotificationXml(int enablePush) {
        String stringFinalXml = "";
        AppUtils appUtils = new AppUtils();
        String stringUUId = appUtils.getStoredUuid(getApplicationContext());
        if (stringUUId == null) {
            stringUUId = appUtils.generateDeviceUuid(getApplicationContext());
        }
        // Example: UUID U, priority 42 and enablePush 1 give UniqueDeviceID U, LoginUserID 42 and
        // EnablePush 1 inside the list wrapper.
        stringFinalXml = "<SavEnableNotificationList><SavEnableNotification><UniqueDeviceID>" + stringUUId + "</UniqueDeviceID><LoginUserID>" + globalData.getVisitRecord().priority + "</LoginUserID><EnablePush>" + enablePush + "</EnablePush></SavEnableNotification></SavEnableNotificationList>";

        return stringFinalXml;
    }

    private void registerPushToken(String token) {
        PushTokenDetails updateTokenRequest = new PushTokenDetails(token);

        // The returned LiveData is observed with this activity as the lifecycle owner, and each
        // state it emits goes to handlePushTokenResponse to show or hide the loader.
        settingsViewModel.registerPushToken(updateTokenRequest).observe(this, this::handlePushTokenResponse);
    }
}
