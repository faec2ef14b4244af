package com.talbeno.android.service_delivery;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.EvvLocationType;
import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.Model.ServiceGiven;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Assignment;
import app.model.Bundle3;
import app.model.CalendarEntry;
import app.model.CallSession;
import app.model.Contact;
import app.model.Counter;
import app.model.Visit3;

import sync.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.sync.OfflineDataSyncTask;
import app.sync.OfflineSyncTask3;
import app.net.ResponseParser;
import app.db.AppDatabaseHelper;
import app.serviceentry.SessionIndividualAdapter;
import app.duration.ChildReferentialLoader;
import app.location.LocationTracker;
import app.taldaza.SoapOfflineDataTask;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;
import torvanix.TorvanixLoadTask;
import audit.AuditLogTask;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import callbacks.ActivityCallback;
import callbacks.ActivityCallback2;
import callbacks.CaseloadCallbacks;
import callbacks.RetryListener;

/**
 * Roster screen for one session: loads the session's clients and services (from the server, or
 * from the local database when the request fails), checks for clients missing services, and
 * resolves the current location for EVV checks.
 */
public class SessionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener,
        LocationTracker.LocationTrackerCallback, SaveNonDocumentationTask.SaveResultListener, ServiceDeliveryDialogs.DialogListener, LocationProviderReceiver.ProviderStateListener, ActivityCallback2, FaceToFaceQuestionPagerAdapter.OnSelectListener, CaseloadCallbacks, TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback, ActivityCallback, RetryListener {

    private final Handler uiHandler;

    Boolean stopRequested;
    private boolean isLoaded;

    private LinearLayout footerLayout;
    private ViewGroup bottomBar;

    /**
     * Utility class for handling common dialog operations.
     */
    private AppUtils dialogHelper;

    private TelehealthScreeningController screeningDialog;

    private String[] options;

    private int accessLevel;

    /**
     * List view to display the session individual client list.
     */
    private ListView clientListView = null;

    /**
     * List of individuals related to the current session.
     */
    private List<Visit3> individuals = null;

    /**
     * List of caseload clients for the current session.
     */
    private List<Visit3> caseloadClients = null;

    /**
     * List of services associated with the session.
     */
    private List<Counter> services = null;

    /**
     * Current service group of the active session.
     */
    private CallSession serviceGroup = null;

    /**
     * Adapter to display the session individuals.
     */
    private SessionIndividualAdapter adapter = null;

    private String sessionKey = null;

    /**
     * Flag indicating successful load of data.
     */
    private Boolean loadSucceeded = Boolean.TRUE;

    private Boolean hasStartPending;

    private Boolean hasStopPending;

    private Boolean readOnly;

    /**
     * Constraint layout for session content.
     */
    private ConstraintLayout contentLayout;

    private int authorizedUnits;

    private String clientId;

    private CallSession originalService;

    /**
     * Service type of the current session.
     */
    private String serviceType;

    private boolean autoStartFlag;
    private Location lastLocation;
    private ArrayList<Assignment> geoFenceDetails;
    private GeofenceData geofence;
    private ArrayList<EvvLocationType> evvLocationTypes;
    private final Contact contact;
    private GlobalData globalData;
    private SparseArray<List<Visit3>> groupedClients;

    /**
     * AsyncTask for loading client data and services.
     */
    private class LoadClientsTask extends AsyncTask<String, Void, Void> {
        /**
         * Progress dialog displayed during data retrieval.
         */
        ProgressDialog progressDialog = null;

        /**
         * List of clients retrieved from data source.
         */
        List<Visit3> clients = null;

        /**
         * Database helper instance for data operations.
         */
        AppDatabaseHelper dataManager = null;

        /**
         * Error message if data loading fails.
         */
        String errorMessage;

        /**
         * Whether the downloaded clients and services are saved to the database.
         */
        Boolean refresh;

        /**
         * Count shown in the plan sync dialog when greater than zero.
         */
        int pendingCount;

        /**
         * Creates a new instance of LoadClientsTask.
         *
         * @param isSynced Whether the downloaded clients and services are saved to the database.
         */
        LoadClientsTask(Boolean isSynced) {
            refresh = isSynced;
            this.pendingCount = 0;
        }

        /**
         * Retries loading client data based on the service type.
         *
         * @param dialog Dialog reference to dismiss.
         * @param v      Clicked view.
         */
        private void retryLoad(Dialog dialog, View v) {
            dialog.dismiss();
            // The retry reloads through the loader that matches the session's remark (duration,
            // TORVANIX, SOAP or the default offline sync). Each loader is handed this activity as its
            // callback, so the matching callback runs once it finishes.
            if (serviceGroup.remark.equals(GlobalData.DURATION_TYPE)) {
                String caseloadClientId = buildDurationRequest(serviceGroup);
                new ChildReferentialLoader(SessionActivity.this, serviceGroup.sessionId, SessionActivity.this, serviceGroup, true).execute(caseloadClientId);
            } else if (serviceGroup.remark.equals(GlobalData.TORVANIX_TYPE)) {
                String caseloadClientId = buildTorvanixRequest(serviceGroup);
                new TorvanixLoadTask(SessionActivity.this, SessionActivity.this, serviceGroup, true).execute(caseloadClientId);
            } else if (serviceGroup.remark.equals(GlobalData.SOAP_TYPE)) {
                String caseloadClientId = buildSoapRequest(serviceGroup);
                new SoapOfflineDataTask(SessionActivity.this, SessionActivity.this, serviceGroup, true).execute(caseloadClientId, String.valueOf(serviceGroup.sessionId));
            } else {
                new OfflineDataSyncTask(SessionActivity.this, SessionActivity.this, serviceGroup, true).execute(serviceGroup.sessionId);
            }
        }

        /**
         * Navigates back to the homescreen.
         *
         * @param dialog Dialog reference to dismiss.
         * @param v      Clicked view.
         */
        private void goHome(Dialog dialog, View v) {
            dialog.dismiss();
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

        @Override
        protected Void doInBackground(String... param) {
            // Only the first load reads the time-left colour options from the database. Reloads
            // reuse the cached array.
            if (options == null) {
                AppDatabaseHelper ob = new AppDatabaseHelper(getApplicationContext(), 74);
                options = ob.getTimeLeftColors(accessLevel);
            }
            // This resets to true on every run, so a failure left by an earlier run cannot block
            // this one.
            loadSucceeded = true;
            ResponseParser caseload = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> param1 = new LinkedHashMap<>();
            param1.put("pClientServiceGroupID", param[0]);
            dataManager = new AppDatabaseHelper(getApplicationContext(), 74);
            Bundle3 entries;
            try {
                entries = caseload.getCaseload("get_scl_Caseload_ClientServiceGroupID", param1, SessionActivity.this);
                // Everything from here to the geofence block depends on the server call above. Any
                // exception thrown here jumps to the offline branch, which rebuilds the same
                // fields from the database.
                clients = entries.entries;
                caseloadClients = filterCaseloadClients(clients);
                services = entries.extras;
                // When refresh is true, the downloaded clients and services are stored under the
                // group id. Otherwise the stored clients of the group are cleared first, and only
                // when the server returned at least one client. The service group is saved only if
                // that clear succeeded. An empty response therefore keeps the stored clients.
                if (refresh) {
                    dataManager.saveCaseloadClients(clients, Integer.parseInt(param[0]), true);
                    dataManager.saveCaseloadServices(services, Integer.parseInt(param[0]));
                } else {
                    // If the clear fails, loadSucceeded becomes false and onPostExecute shows the
                    // Retry/Cancel dialog.
                    if (clients != null && clients.size() > 0)
                        loadSucceeded = dataManager.clearGroupClients(param[0]);
                    if (loadSucceeded)
                        dataManager.saveServiceGroup(serviceGroup, 0);
                    // The bus reason XML is cached in preferences only when the server returns
                    // one. A null reply keeps the value cached before.
                    String r = caseload.getXml("get_BusReason_Mobile");
                    if (r != null) {
                        SharedPreferences storage = getSharedPreferences("BusReason", 0);
                        SharedPreferences.Editor e = storage.edit();
                        e.putString("Xml", r);
                        e.commit();
                    }
                }

                individuals = clients;

                // The unsorted copy is taken before sorting because linkClientServices receives
                // both the original order and the sorted order.
                ArrayList<Visit3> unsortedClientsList1 = new ArrayList<>(individuals);

                individuals = sortClients(individuals);

                linkClientServices(unsortedClientsList1, individuals, entries.extras);

                // This is read after the save, so the plan sync dialog count includes anything
                // written above.
                pendingCount = dataManager.getPendingSyncCount();
                // Geofence and EVV location types are fetched only when the group's sequence is 1.
                // If that fetch fails, the rest of the online load still stands, and the values
                // last saved for the session are used instead.
                if (serviceGroup.sequence == 1) {
                    try {
                        String client_Ids = buildClientIdList(individuals);
                        LinkedHashMap<String, String> parametersGeoFence = new LinkedHashMap<>();
                        // The client id list is wrapped into the single XML parameter that the
                        // geofence call expects.
                        parametersGeoFence.put("pXML", "<GeoFenceIndividualList><GeoFenceIndividual><pClientList>" + client_Ids + "</pClientList></GeoFenceIndividual></GeoFenceIndividualList>");
                        geofence = caseload.getGeofenceData("get_SD_GeoFence_Mobile", parametersGeoFence);
                        geoFenceDetails = geofence.getGeoFenceDetailsArrayList();
                        evvLocationTypes = geofence.getEvvLocationTypeArrayList();
                        dataManager.saveGeoFenceDetails(geoFenceDetails, serviceGroup.sessionId);
                        dataManager.saveEvvLocationTypes(evvLocationTypes, serviceGroup.sessionId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        geoFenceDetails = dataManager.getGeoFenceDetails(serviceGroup.getSessionId());
                        evvLocationTypes = dataManager.getEvvLocationTypes(serviceGroup.getSessionId());
                    }
                }
            } catch (Exception kk) {
                // Offline fallback: read the clients stored for this session type
                if (serviceGroup.remark.equals(GlobalData.GROUP_TYPE)) {
                    clients = dataManager.getGroupSessionClients(param[0]);
                } else if (serviceGroup.remark.equals(GlobalData.DURATION_TYPE)) {
                    clients = dataManager.getDurationClients(param[0]);
                } else if (serviceGroup.remark.equals(GlobalData.TORVANIX_TYPE)) {
                    clients = dataManager.getTorvanixClients(param[0]);
                } else if (serviceGroup.remark.equals(GlobalData.SOAP_TYPE)) {
                    clients = dataManager.getSoapClients(param[0]);
                } else {
                    clients = dataManager.getSessionClients(param[0]);
                }
                // The offline clients are prepared before caseloadClients is filtered from them,
                // the same order the online branch uses.
                prepareOfflineClients(clients);
                caseloadClients = filterCaseloadClients(clients);
                services = dataManager.getCaseloadServices(Integer.parseInt(param[0]));
                // If the database holds no clients, the group's sync state decides whether the
                // screen shows the retry dialog. The screen then has no list to show, and stays
                // without an adapter.
                if (clients != null && clients.size() > 0) {
                    individuals = clients;

                    ArrayList<Visit3> unsortedClientsList1 = new ArrayList<>(individuals);

                    individuals = sortClients(individuals);

                    linkClientServices(unsortedClientsList1, individuals, services);

                    if (serviceGroup.sequence == 1) {
                        geoFenceDetails = dataManager.getGeoFenceDetails(serviceGroup.getSessionId());
                        evvLocationTypes = dataManager.getEvvLocationTypes(serviceGroup.getSessionId());
                    }
                    // A non-empty offline list counts as success, so no error dialog is shown.
                    errorMessage = null;
                } else {
                    loadSucceeded = dataManager.isGroupSynced(param[0]);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The progress dialog was created in onPreExecute, so it is never null here.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // The branches are checked in priority order: load failure, then error message,
                // then a missing list, then the normal display. Only the last branch builds the
                // adapter.
                if (!loadSucceeded) {
                    Dialog dialog = AppUtils.createCustomDialog(SessionActivity.this, R.layout.dialog_custom);
                    dialog.setCancelable(false);
                    LinearLayout linearLayout_no, linearLayout_yes;
                    linearLayout_no = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
                    linearLayout_yes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
                    TextView tv_title = (TextView) dialog.findViewById(R.id.textViewTitle);
                    TextView tv_message = (TextView) dialog.findViewById(R.id.textViewMessage);
                    TextView tv_yes = (TextView) dialog.findViewById(R.id.textViewYes);
                    TextView tv_no = (TextView) dialog.findViewById(R.id.textViewNo);
                    tv_title.setText(SessionActivity.this.getString(R.string.alert_title));
                    tv_message.setText(SessionActivity.this.getString(R.string.OfflineSynkerror));
                    // Retry reruns the type-specific loader. Cancel clears the activity stack back
                    // to the home screen. The dialog cannot be cancelled, so one of the two must
                    // be chosen.
                    tv_yes.setText("Retry");
                    tv_no.setText("Cancel");
                    linearLayout_yes.setOnClickListener(v1 -> retryLoad(dialog, v1));
                    linearLayout_no.setOnClickListener(v12 -> goHome(dialog, v12));
                    dialog.show();
                } else if (errorMessage != null) {
                    new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                } else if (individuals == null) {
                    new AppUtils().showAlertWithAction(SessionActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
                } else {
                    ((TextView) findViewById(R.id.session_individualValtextView)).setText(String.valueOf(individuals.size()));
                    adapter = new SessionIndividualAdapter(individuals, groupedClients, SessionActivity.this, sessionKey, readOnly, Boolean.FALSE, serviceGroup.userRole, options, autoStartFlag, serviceGroup);
                    clientListView.setAdapter(adapter);
                    // The content stays invisible until the first successful load.
                    if (contentLayout.getVisibility() == View.INVISIBLE)
                        contentLayout.setVisibility(View.VISIBLE);
                    selectTab(0);
                    updateSessionHeader();
                    if (serviceType != null && (serviceType.equalsIgnoreCase("FACE-TO-FACE")
                            || serviceType.equalsIgnoreCase("Other"))) {
                        // For face-to-face or "Other" services, the bottom bar and footer are
                        // hidden when the session is a group session or has at most one
                        // individual.
                        if (isGroupSession() || individuals.size() <= 1) {
                            bottomBar.setVisibility(View.GONE);
                            footerLayout.setVisibility(View.GONE);

                        }
                    }
                    updateSessionButtons();
                    // A pending start or stop triggers the stop action once. stopRequested is set
                    // before the call so that a later reload does not fire it again. The plan sync
                    // dialog is shown only when no stop is triggered.
                    if ((hasStartPending || hasStopPending)
                            && !stopRequested) {
                        stopRequested = true;
                        onSessionStopTopButton_Click(findViewById(R.id.imgSessionStop));
                    } else if (pendingCount > 0) {
                        new AppUtils().showPlanSyncDialog(SessionActivity.this, pendingCount);

                    }
                    // Each successful display writes a VIEW audit entry for the session. Zero ids
                    // are used when there is no service group.
                    AuditLogCommonModel dataRecord = new AuditLogTask().buildAuditLog(
                            globalData.getUser().userId,
                            serviceGroup != null ? serviceGroup.clinicId : 0, 0, 0,
                            serviceGroup != null ? serviceGroup.sessionId : 0, globalData.getUser().agencyId, "VIEW", "ROSTER", "FACILITY", "Session Details Screen");
                    AppDatabaseHelper db = new AppDatabaseHelper(SessionActivity.this.getApplicationContext(), 74);
                    new AuditLogTask(SessionActivity.this, db, dataRecord).execute();

                    // Location services are checked unless the settings' locationMode is 1.
                    if (globalData.getSettings() != null && globalData.getSettings().locationMode != 1) {
                        checkLocationServices();
                    }
                }
            } catch (Exception ex) {
                // Any exception during display is only logged, which can leave the progress dialog
                // dismissed with nothing else shown.
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            clients = new ArrayList<>();
            errorMessage = null;
            progressDialog = ProgressDialog.show(SessionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * AsyncTask to load missing services data for a client.
     */
    private class MissingServicesTask extends AsyncTask<String, Void, String> {

        /**
         * List of clients who are missing services.
         */
        private ArrayList<CalendarEntry> clientsMissingServices = null;

        /**
         * Progress dialog displayed during the loading process.
         */
        private ProgressDialog progressDialog = null;

        /**
         * The service group associated with the session.
         */
        private String clientGroupId = null;

        /**
         * Object containing service data fetched from the server.
         */
        private ServiceGiven serviceResult;

        private final List<CalendarEntry> clientBuffer = null;

        private List<CalendarEntry> pendingClients = null;

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the client service group id sent to the server. params[1] is kept and
            // passed on to showMissingServices.
            clientGroupId = params[1];

            // Initialize the response parser
            ResponseParser responseParser = new ResponseParser(getApplicationContext());

            // Prepare request parameters
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
            requestParams.put("pClientServiceGroupID", params[0]);
            requestParams.put("TherapyID", String.valueOf(serviceGroup.clinicId));

            try {
                // Fetch the service data from the server
                serviceResult = responseParser.getServiceGiven("get_scl_ClientServiceGroupClientsMissingServices", requestParams);
                clientsMissingServices = serviceResult.getNoServiceGivenIndividualList();
            } catch (Exception ex) {
                // A non-null return marks failure and carries the exception's message to
                // onPostExecute.
                return ex.getMessage(); // Return exception message in case of failure
            }
            return null; // Return null on success
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismiss progress dialog if it is still showing
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Handle errors if result is not null
            if (result != null) {
                // If the message matches the server-updating string, an offline sync for the
                // session is started before the message is shown.
                if (result.equals(getString(R.string.ServerUpdating))) {
                    new OfflineSyncTask3(getApplicationContext(), serviceGroup.sessionId).execute();
                }
                new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), result, "Ok");
                return;
            }

            // If there are non-billable clients, show a warning dialog
            if (serviceResult.getNoBillableServiceIndividualList() != null &&
                    !serviceResult.getNoBillableServiceIndividualList().isEmpty()) {
                new ServiceDeliveryDialogs(SessionActivity.this, SessionActivity.this)
                        .showAttentionDialog(serviceResult.getMessage(), false,
                                serviceResult.getNoBillableServiceIndividualList());
            } else {
                // Proceed with the clients missing services
                showMissingServices(clientsMissingServices, clientGroupId);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pendingClients = new ArrayList<>();
            progressDialog = ProgressDialog.show(SessionActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }


    /**
     * AsyncTask to retrieve and process the user's last known location.
     */
    private class LocationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Progress dialog shown during the process.
         */
        private ProgressDialog progressDialog = null;

        /**
         * Resolved address from the retrieved location.
         */
        private GeoLocationAddress resolvedAddress = null;

        /**
         * Last known location of the user.
         */
        private Location currentLocation = null;

        private final Boolean forceSave = false;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // currentLocation starts as null and is never set before this point, so the lookup
                // always runs.
                if (currentLocation == null) {
                    GlobalData globalData = (GlobalData) getApplicationContext();
                    LocationManager mLocationManager = globalData.locationManager;

                    // Check for location permission.
                    if (ContextCompat.checkSelfPermission(SessionActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_DENIED &&
                            mLocationManager != null) {

                        // Try to get the last known GPS location.
                        currentLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        // If GPS location is null, try network location as a fallback.
                        if (currentLocation == null) {
                            currentLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }

                        // Convert the location into an address if available.
                        if (currentLocation != null) {
                            resolvedAddress = new AppUtils().getAddressFromLocation(currentLocation, SessionActivity.this);
                        }
                    }
                }
            } catch (Exception ere) {
                ere.printStackTrace(); // Log the stack trace for debugging purposes.
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            // Dismiss the progress dialog if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Process and handle the retrieved location.
            if (currentLocation != null) {
                // The address is resolved again here on the main thread, replacing the one from
                // doInBackground, before it is handed to onLocationResolved together with the
                // location.
                resolvedAddress = new AppUtils().getAddressFromLocation(currentLocation, SessionActivity.this);
                onLocationResolved(resolvedAddress, currentLocation);
            } else {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        "Current location is unavailable", "Ok");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SessionActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }



}
