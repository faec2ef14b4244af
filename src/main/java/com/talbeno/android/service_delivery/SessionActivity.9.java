package com.talbeno.android.service_delivery;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;

import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.Model.TeleHealthCallDetails;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.callback.ActivityCallback;
import app.callback.ActivityCallback2;
import app.callback.CaseloadCallbacks;
import app.callback.RetryListener;
import app.db.AppDatabaseHelper;
import app.dialog2.AlertDialogs;
import app.location.LocationTracker;
import app.model.CallSession;
import app.model.CaseloadDetail;
import app.model.Counter;
import app.model.PriorityTier;
import app.model.UserProfile;
import app.sync.AlertLevel;
import app.sync.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LocationUploadTask;
import app.sync.LogoutAlarmActivity;
import app.sync.PermissionChecker;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SessionActivity extends LogoutAlarmActivity implements
        UpdateReceiver.ConnectivityListener, LocationTracker.LocationTrackerCallback,
        SessionSaveHelper.SaveResultListener, SessionDialogHelper.DialogListener,
        LocationProviderReceiver.ProviderStateListener, ActivityCallback2,
        SessionPageAdapter.PageBinder, CaseloadCallbacks,
        TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback,
        ActivityCallback, RetryListener {

    private List<CaseloadDetail> individuals = null;
    private List<Counter> services = null;
    private int selectedIndex = -1;
    private CallSession serviceGroup = null;
    private GlobalData globalData;
    private Boolean loadSucceeded = true;
    private Dialog activeDialog;
    private boolean isLoaded;
    private AppUtils dialogHelper;
    private UpdateReceiver connectivityReceiver;
    private ImageButton connectionButton;
    private boolean isSessionActive;
    private LocationTracker locationHelper;
    private Location location;
    private boolean isLocationTracking;
    private boolean isOffline;
    private LocationProviderReceiver gpsStatusReceiver;
    private boolean isLocationPending;
    private boolean isFromIndividualScreen;
    private ArrayList<ServiceScreeningQuestions> screeningQuestions;
    private String serviceType;
    private boolean isStopConfirmed;
    private ArrayList<ServiceScreeningQuestions> pendingQuestions;
    ActivityResultLauncher<Intent> unknownSourcesLauncher;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Dismissing here keeps the dialog from outliving its window when the activity goes
            // away. Any exception in this block is caught, so a failure in one step skips the
            // steps after it.
            if (activeDialog != null && activeDialog.isShowing())
                activeDialog.dismiss();

            if (isLoaded) isLoaded = false;

            // Stop updates before the receivers are released, so no location callback reaches a
            // destroyed activity.
            if (locationHelper != null) {
                locationHelper.stopLocationUpdates();
                isLocationTracking = false;
            }
            // Both receivers are unregistered in one try block. If gpsStatusReceiver was never
            // registered and this call throws, connectivityReceiver stays registered.
            unregisterReceiver(gpsStatusReceiver);
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCleared() {
        // no-op
    }

    public void onFaceToFaceClick(View view) {
        try {
            // Face-to-face opens only for a session with status code 1 and a service type of
            // "FACE-TO-FACE" or "Other", compared without regard to case. Every other case does
            // nothing and shows no message.
            if (serviceGroup != null && serviceGroup.getStatusCode() == 1) {
                if (serviceType != null && (serviceType.equalsIgnoreCase("FACE-TO-FACE") || serviceType.equalsIgnoreCase("Other"))) {
                    openFaceToFace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGetGPS_click(View view) {

        try {
            // A location fetch needs a saved session with an id above zero. With no session, or an
            // id of 0 or less, the user is told to start a session instead.
            if (serviceGroup != null && serviceGroup.sessionId > 0) {
                if (new AppUtils().isLocationEnabled(getApplicationContext()))
                    new LocationTask().execute();
                else {
                    // When location is off, the GPS dialog is kept in activeDialog so onDestroy
                    // and onRestart can dismiss it.
                    activeDialog = new AppUtils().createGpsDialog(SessionActivity.this);
                    if (activeDialog != null)
                        activeDialog.show();
                }
            } else {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        "Please ensure that you have an active session",
                        "Ok");
            }
        } catch (Exception ignored) {

        }
    }

    public void onHomeClick(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(),
                    HomescreenActivity.class);
            // CLEAR_TOP brings back a running home screen and closes the activities above it, this
            // one included, so no second home screen is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIndividual_Info_Click(View view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                PriorityTier tier = new PriorityTier();
                tier.code = serviceGroup.clinicId;
                tier.name = serviceGroup.roomName;
                // The view tag must be an Integer here. Any other tag type throws, and the catch
                // below swallows it.
                tier.rank = (Integer) view.getTag();
                tier.score = 0;
                Intent intent = new Intent(getApplicationContext(), IndividualInfoActivity.class);
                intent.putExtra(PriorityTier.class.getSimpleName(), tier);
                startActivity(intent);
            } else {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText),
                        "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (connectivityReceiver != null)
                connectivityReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRefreshLocationClick(View view) {
    }


    public void onRemoveButton_Click(View view) {
        try {
            int index = (int) view.getTag();
            // The category is read as "count/..." and only the part before the first slash is
            // checked. For "0/0", num is "0".
            String[] letters = individuals.get(index).category.split("/");
            String num = letters[0];

            // Removal is allowed only when the count is "0" and neither level nor index is 1.
            // Otherwise the individual already has services and cannot be removed.
            if (num.equals("0") && individuals.get(index).level != 1 && individuals.get(index).index != 1) {
                int groupId = new AppDatabaseHelper(getApplicationContext(), 74).getPendingServiceGroupId();
                // A pending service group with a positive id must be synced first, and only while
                // online. Offline, the remove dialog is shown even when a group is pending.
                if (groupId > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    //SHOW DIALOG TO RUN THE PENDING SERVICE TASK
                    new AppUtils().showPlanSyncDialog(SessionActivity.this, groupId);
                } else {
                    Dialog dialog = AppUtils.createCustomDialog(SessionActivity.this, R.layout.dialog_custom);
                    // The dialog cannot be cancelled, so it closes only through Yes or No.
                    dialog.setCancelable(false);
                    LinearLayout linearNO = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
                    LinearLayout linearYES = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);

                    TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
                    TextView textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);
                    TextView textViewNo = (TextView) dialog.findViewById(R.id.textViewNo);
                    TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);

                    textViewTitle.setText(getString(R.string.alert_title));
                    // The wording depends on whether the individual has started. A status of "NA"
                    // means not started.
                    textViewMessage.setText(!getIndividualStatus(individuals.get(index)).equals("NA") ? getString(R.string.session_individual_remove) :
                            getString(R.string.session_not_started_individual_remove));
                    textViewYes.setText("Yes");
                    textViewNo.setText("No");
                    linearYES.setOnClickListener(v -> dismissAndUploadTherapy(dialog, index, v));

                    linearNO.setOnClickListener(v -> dismissDialog(dialog, v));

                    dialog.show();
                }

            } else {
                //SHOW ALERT SAYING THAT REMOVE CANNOT HAPPEN AS SERVICES ALREADY ADDED
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        "Cannot remove individual from session as services already exist",
                        "Ok");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 is handled the same way as the location request code.
        if (requestCode == PermissionChecker.locationRequestCode || requestCode == 2) {
            {
                try {
                    // An empty grantResults array, which happens when the request is cancelled,
                    // throws here and is caught below. In that case setOffline is not called.
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        GlobalData appContext = (GlobalData) getApplicationContext();
                        // Once permission is granted, this session no longer waits for a location
                        // and leaves the pending set.
                        if (appContext.getPendingLocationSessions() != null && !appContext.getPendingLocationSessions().isEmpty())
                            appContext.getPendingLocationSessions().remove(serviceGroup.sessionId);
                    } else {
                        // On denial, the session is marked offline, queued as pending location,
                        // and uploaded with no fix.
                        isOffline = true;
                        // The settings dialog appears only when the system will not show a
                        // rationale again, which is the "don't ask again" case.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            new AppUtils().showPermissionDeniedDialog("Location", SessionActivity.this);
                        }
                        ((GlobalData) getApplicationContext()).addPendingLocationSession(serviceGroup.sessionId);
                        new LocationUploadTask(SessionActivity.this, serviceGroup.sessionId)
                                .execute();
                    }
                    ((GlobalData) getApplicationContext()).setOffline(isOffline);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();

            // A missing profile, or a profile address that does not match today's date in slash
            // format, means the data is from another day. The upload task runs and the reload
            // below is skipped.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
            if (isLoaded)
                isLoaded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A reload happens only after a successful earlier load and only for a saved session
            // with an id above zero. selectedIndex is reset to -1 first, so no row stays selected.
            if (loadSucceeded) {
                selectedIndex = -1;
                if (serviceGroup != null && serviceGroup.sessionId != 0) {
                    if (activeDialog != null && activeDialog.isShowing()) {
                        activeDialog.dismiss();
                    }
                }
                if (serviceGroup != null && serviceGroup.sessionId > 0)
                    new LoadClientsTask(true).execute(String.valueOf(serviceGroup.sessionId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This local shadows the globalData field. The field is not set here.
        GlobalData globalData = (GlobalData) getApplicationContext();
        globalData.currentActivity = this;
        if (gpsStatusReceiver != null)
            gpsStatusReceiver.setListener(this);
        if (locationHelper != null)
            isOffline = !locationHelper.isNetworkEnabled();
    }

    @Override
    public void onRefreshRequested() {
        refreshSession();
    }

    @Override
    public void onServiceDocDialogContinueClick(View view) {
        startStopService(view);
    }

    public void onServiceRedirect_Click(View view) {
        try {
            // A null plain tag means the row's position is stored under the session_Tag_Client_pos
            // key.
            if (view.getTag() == null) {
                int pos = (int) view.getTag(R.string.session_Tag_Client_pos);

                String serviceSelection = new AppDatabaseHelper(getApplicationContext(), 74)
                        .getDailyNoteType2(individuals.get(pos).individualId, serviceGroup.sessionId);

                // Services can be entered only after the individual has started. Status "NA"
                // blocks entry.
                if (getIndividualStatus(individuals.get(pos)).equals("NA")) {
                    new AppUtils().showOkDialog(SessionActivity.this,
                            getString(R.string.alert_title),
                            "Please start individual before entering services",
                            "Ok");
                } else if (individuals.get(pos).category.equals("0/0") && individuals.get(pos).depth != 1 && (serviceSelection == null || serviceSelection.isEmpty())) {
                    new AppUtils().showOkDialog(SessionActivity.this,
                            getString(R.string.alert_title),
                            "There are no services for this individual",
                            "Ok");
                } else {
                    // A daily note type present in the database means the user must choose a
                    // service first. Otherwise the service opens directly.
                    if (serviceSelection != null && !serviceSelection.isEmpty()) {
                        showServiceSelection("Please Select", pos, serviceSelection);
                    } else {
                        openClientService(pos);
                    }
                }
            } else if (view.getTag(R.string.session_Tag_Client_pos) != null && view.getTag(R.string.session_Tag_Client_pos).toString().equals("NoService")) {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        "There are no services for this individual",
                        "Ok");
                toggleSessionHeader((int) view.getTag());
            } else {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        "Please start individual before entering services",
                        "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServiceStartStop_Click(View view) {
        try {
            // Repeated taps are ignored, so a service cannot be started or stopped twice in a row.
            if (dialogHelper.isDoubleClick()) {
                return;
            }
            int pos = Integer.parseInt(view.getTag().toString());

            // For capacity 1 with no valid count, region 1 asks the user to confirm before
            // continuing and region 2 blocks. Any other region goes straight to start/stop.
            if(individuals.get(pos).capacity == 1 && serviceGroup.region == 1 && !isCountValid(pos)) {
                AlertDialogs dialogs = new AlertDialogs(this);
                dialogs.showServiceDoc(
                        individuals.get(pos).subject +
                                " has no services entered. Are you sure to continue?",
                        view, this);
            } else if(individuals.get(pos).capacity == 1 && serviceGroup.region == 2 && !isCountValid(pos)) {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        individuals.get(pos).subject +
                                " has no services entered. Please complete the service documentation to continue.",
                        "Ok");
            }
            else startStopService(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSessionHeaderClick(View view) {
        try {
            toggleSessionHeader((int) view.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSessionStopTopButton_Click(View view) {
        try {
            // The first tap only requests the last location and returns. The location callback is
            // expected to set isStopConfirmed and call this handler again. Without a location
            // tracker, the stop goes ahead at once.
            if (!isStopConfirmed && locationHelper != null) {
                locationHelper.requestLastLocation(view);
                return;
            }
            // A missing daily note config counts as key 0, which means no confirmation.
            int dailyNoteConfigKey = globalData.getDailyNoteConfig() != null ? globalData.getDailyNoteConfig().configKey : 0;
            // The flag is cleared right away so the next stop tap asks for location again.
            isStopConfirmed = false;
            boolean isSaveCalled = false;

            // A confirmation is needed only when the daily note config key is 1, there are
            // individuals, and one of them is an AR or SI item. Otherwise the session stops
            // without asking.
            if (individuals != null && individuals.size() > 0 && dailyNoteConfigKey == 1) {
                if (hasArOrSiItem()) {
                    String message = getString(R.string.alert_stop_running);
                    showStopConfirmation(message, view);
                    isSaveCalled = true;
                }
            }

            if (!isSaveCalled) {
                stopSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSessionStop_Click(View view) {
        try {
            if (!isStopConfirmed && locationHelper != null) {
                locationHelper.requestLastLocation(view);
                return;
            }
            isStopConfirmed = false;
            prepareSessionAction();
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                // Only a button whose label reads exactly "Stop" goes further. A label of any
                // other text does nothing.
                if (((Button) view).getText().toString().equals("Stop")) {
                    int servicetableid = new AppDatabaseHelper(getApplicationContext(), 74).getPendingServiceGroupId();

                    // Pending service groups are synced before missing services are checked.
                    // Otherwise this could check against data the server does not have yet.
                    if (servicetableid > 0) {
                        //SHOW DIALOG TO RUN THE PENDING SERVICE TASK
                        new AppUtils().showPlanSyncDialog(SessionActivity.this, servicetableid);
                    } else {
                        // The second argument passed to the task is null.
                        new MissingServicesTask().execute(String.valueOf(serviceGroup.sessionId), null);
                    }
                }
            } else {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText),
                        "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowSlider_Click(View view) {
        try {
            ScrollView serrvicesLayout = (ScrollView) findViewById(R.id.session_sliderScrollView);
            ImageView imageButton = (ImageView) findViewById(R.id.sessionSlider_button);
            // This toggles between the open and closed states. Opening scrolls to the top, so the
            // list always starts at its first item.
            if (serrvicesLayout.getVisibility() == View.VISIBLE) {
                imageButton.setImageResource(R.drawable.ic_session_menu);
                serrvicesLayout.setVisibility(View.GONE);
            } else {
                imageButton.setImageResource(R.drawable.ic_slider_menu_close_black);
                serrvicesLayout.setVisibility(View.VISIBLE);
                serrvicesLayout.fullScroll(ScrollView.FOCUS_UP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Each receiver is registered only once per instance. Because onStart runs again after
            // onStop, only the listener is attached on later starts.
            if (connectivityReceiver == null) {
                connectivityReceiver = new UpdateReceiver();
                registerReceiver(connectivityReceiver, new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
            }

            boolean connected = new AppUtils()
                    .isNetworkAvailable(getApplicationContext());

            // The icon is set right away, because the receiver reports only later changes, not the
            // current state.
            connectionButton.setImageResource(connected
                    ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
            connectivityReceiver.setListener(this);

            if (gpsStatusReceiver == null) {
                gpsStatusReceiver = new LocationProviderReceiver();
                registerReceiver(gpsStatusReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (gpsStatusReceiver != null)
                gpsStatusReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTeleHealthClick(View view) {
        prepareSessionAction();

        // Sequence 1, retry count 1, or a reason of WARNING or STOP needs a current location
        // before telehealth opens, while online. The location callback is expected to carry on.
        // Offline, or with no tracker, telehealth opens with no fix.
        if(serviceGroup.sequence == 1 || serviceGroup.retryCount == 1
                || (serviceGroup.reason != null && (serviceGroup.reason.equals(AlertLevel.WARNING.name()) || serviceGroup.reason.equals(AlertLevel.STOP.name())))) {
            if (!isOffline && locationHelper != null) {
                locationHelper.requestCurrentLocation(view, true, false);
                return;
            }
        }

        openTeleHealth(true);
    }

    @Override
    public void openInstallSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                .setData(Uri.parse(String.format("package:%s", getPackageName())));
        unknownSourcesLauncher.launch(intent);
    }

    @Override
    public void onConfirmWithView(View view, int tag, Boolean disabled, Calendar calendar, String selectedDate) {
        try {
            if (!getIndividualStatus(individuals.get(tag)).equals("NA")) {
                getIndividualStatus(individuals.get(tag)).equals("DT");
            }
            updateIndividualTime(view, tag, disabled, calendar, selectedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // A connectivity event can arrive before the view is bound, so the null check is needed.
        if (connectionButton != null) {
            connectionButton.setImageResource(isConnected
                    ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
        }
    }

    @Override
    public void onCallDetailsReady(TeleHealthCallDetails details) {
        serviceGroup.callDetails = details;
    }

    @Override
    public void onAnswerSubmitted(ArrayList<ServiceScreeningQuestions> pendingQuestions, ArrayList<ServiceScreeningQuestions> answeredQuestions, ArrayList<ServiceScreeningQuestions> nextQuestions, int tag, ServiceScreeningQuestions question, int position, Calendar callTime, String timeInterval) {
        ArrayList<ServiceScreeningQuestions> mainQuestions = new ArrayList<>();
        // The pending list is kept by reference, not copied, so later changes by the caller show
        // through.
        this.pendingQuestions = pendingQuestions;
        // screeningQuestions is cleared only when it is not null. addAll on the next line throws
        // if it is null.
        if (screeningQuestions != null)
            screeningQuestions.clear();

        screeningQuestions.addAll(answeredQuestions);
        showScreeningQuestions(nextQuestions, tag, true, true, callTime, timeInterval);
    }
}
