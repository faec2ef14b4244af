package com.talbeno.android.service_delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.talbeno.android.Model.GeoFenceReferentialData;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomViewPagerWithSwipeControl;
import com.talbeno.android.utils.GetLocationService;

import app.model.CalendarEntry;
import app.model.CallSession;
import model.CaseloadDetail;
import app.model.Counter;
import app.model.Facility;
import app.model.Order2;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.sync.PermissionChecker;

import app.telehealth.NotEligibleDialogs;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;

import app.db.AppDatabaseHelper;
import app.dialog2.SessionDialogs;
import app.location.LocationTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;

import listeners.ActivityCallback;
import listeners.ActivityCallback2;
import listeners.CaseloadCallbacks;
import listeners.RetryListener;

public class SessionActivity extends LogoutAlarmActivity 
		implements UpdateReceiver.ConnectivityListener, LocationTracker.LocationTrackerCallback,
		ReasonHost.ClickListener, CdpapServiceLoader.ListDialogListener,
		LocationProviderReceiver.ProviderStateListener, ActivityCallback2,
		CheckListEntry.OnSelectListener, CaseloadCallbacks,
		TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback,
        ActivityCallback, RetryListener{


    private GlobalData globalData;

    private ConstraintLayout contentLayout;



    private ConstraintLayout constraintContentLayout;
    private TextView headText;
    private ImageView stopSessionImage;
    private TextView sessionTitleView;
    private LinearLayout linearContentLayout;
    private Button stopButton;

    private TextView currentLocationText;

    private TextView startButtonText;
    private ImageView groupIcon;

    private LocationTracker locationHelper;

    private Chronometer durationChronometer = null;



    private List<CaseloadDetail> individuals = null;
    private List<Counter> services = null;

    private AppUtils dialogHelper;

    private int selectedIndex = -1; // -1 means no selection

    private CallSession serviceGroup = null;

    private SparseArray<List<CaseloadDetail>> groupedClients;

    private String sessionKey = null;

    public static int REQUEST_CODE_TRY_AGAIN = 1111;

    private Handler handler;

    private Boolean hasStartPending;

    private Boolean hasStopPending;



    private Boolean readOnly;

    private Boolean confirmPending;

    private String clientId;

    private ImageButton connectionButton;

    private int accessLevel;
    private CallSession originalService;
    private boolean locationCaptured;
    private boolean isOffline;

    private boolean isLocationTracking;
    private ListView clientListView = null;

    private ArrayList<ServiceScreeningQuestions> screeningQuestions;
    private ArrayList<ServiceScreeningQuestions> pendingQuestions;

    private String serviceType;

    private GeoFenceReferentialData geoFence;

    private boolean autoStartFlag;

    private int unitCount;
    private int authorizedUnits;

    private boolean fromSessionCreation;

    private boolean isLoaded;

    List<CaseloadDetail> pendingIndividuals;
    List<CaseloadDetail> caseloads;
    private TelehealthCallDialog individualLoader;

    private LinearLayout footerLayout;
    private ViewGroup telehealthContainer;
    private boolean isFromIndividualScreen;
    private TelehealthScreeningController individualsDialog;
    private boolean isSessionActive;
    private ViewGroup bottomBar;
    private boolean isLocationPending;
    private CustomViewPagerWithSwipeControl pager;
    SortedSet<CaseloadDetail> uniqueIndividuals ;
    private boolean isStopConfirmed;
    private int geoStatus;
    private Location lastLocation;
    private int serviceGroupId;
    private boolean locationTooInaccurate;

    private String buildTorvanixInputXml(CallSession callSession) {
        StringBuilder sb = new StringBuilder();
        sb.append("<TORVANIXInputList>");
        sb.append("<TORVANIXInput>");
        sb.append("<ClientServiceGroupID>").append(callSession.sessionId).append("</ClientServiceGroupID>");
        sb.append("</TORVANIXInput>");
        sb.append("</TORVANIXInputList>");
        return sb.toString();
    }


    private static void dismissDialog3(Dialog dialog, View view1) {
        dialog.dismiss();
    }

    @Override
    public void confirmScheduled(Calendar startCalendar, String mUnitServiceName, boolean isOnlyStartTime) {
        try {
            if (isOnlyStartTime) {
                // nullToEmpty guards the null case, so a missing service type takes the ordinary
                // session flow.
                if (!nullToEmpty(serviceType).equalsIgnoreCase("")
                        && serviceType.equalsIgnoreCase("TELEHEALTH")) {

                    startTelehealthFlow(startCalendar, mUnitServiceName);

                } else {
                    startSessionFlow(startCalendar, mUnitServiceName);
                }
            } else {
                // When more than the start time is being confirmed, the dialog shown depends on
                // the current session state and the individuals still pending.
                new SessionDialogs(this, this)
                        .showForState(serviceGroup.sessionState, getPendingIndividualNames(), getPendingIndividuals());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onScreeningCancelled() {
        // This is also the list the next screening run fills, so cancelling wipes answers from any
        // earlier run.
        screeningQuestions.clear();
    }
    /**
     * Deduplicates through the sorted set, so the result follows the set's ordering and duplicates
     * are judged by its comparator, not by equals. The list passed in is changed in place and
     * returned, and the shared set is emptied afterwards so it holds nothing between calls.
     */
    List<CaseloadDetail> mergeIndividualsUnique(List<CaseloadDetail> newIndividuals) {
        for (CaseloadDetail c : newIndividuals) {
            uniqueIndividuals.add(c);
        }
        newIndividuals.clear();
        newIndividuals.addAll(uniqueIndividuals);
        uniqueIndividuals.clear();
        return newIndividuals;
    }


    @Override
    public void resetSessionData() {
        // Both lists must already exist; pendingQuestions is only set from a screening result, so
        // a reset before any screening throws.
        screeningQuestions.clear();
        pendingQuestions.clear();
        isSessionActive = false;
        isLocationPending = false;
    }


   @Override
   public void onDeleteSession(Calendar startCalendar, String mUnitServiceName) {
       if (!nullToEmpty(serviceType).equalsIgnoreCase("")
               && serviceType.equalsIgnoreCase("TELEHEALTH")) {
           startTelehealthFlow(startCalendar, mUnitServiceName);

       } else {
           startSessionFlow(startCalendar, mUnitServiceName);
       }
   }


    public void startSessionIfOnline(int unitid) {
        try {
            AppUtils appUtils = new AppUtils();
            boolean isOnline = appUtils.isNetworkAvailable(getApplicationContext());
            if (isOnline) {
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                int planCount = appDatabaseHelper.getPendingServiceGroupId();
                // Sessions with service plans still waiting to sync must be uploaded first, so the
                // user gets the sync dialog instead of the missing-services lookup.
                if (planCount > 0) {
                    AppUtils dialogUtils = new AppUtils();
                    dialogUtils.showPlanSyncDialog(SessionActivity.this, planCount);
                } else {
                    new MissingServicesTask().execute(String.valueOf(serviceGroup.sessionId), null);
                }
            } else {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Restarts the on-screen session timer from a saved punch-in time in "MM/dd/yyyy hh:mm:ss a"
     * form, parsed with the US locale so the AM/PM marker parses whatever the device language is.
     */
    void restoreElapsedTimer(String savedPunchInTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            String currentFormatted = sdf.format(new Date(System.currentTimeMillis()));

            Date punchInDate = sdf.parse(savedPunchInTime);
            Date currentDate = sdf.parse(currentFormatted);

            // The difference is taken between two values parsed back through the same pattern, so
            // both lose their milliseconds; a punch-in 90 seconds ago gives diff 90000, days 0,
            // hours 0, minutes 1, seconds 30.
            long diff = currentDate.getTime() - punchInDate.getTime();
            long days = diff / (24 * 60 * 60 * 1000);
            long hours = diff / (60 * 60 * 1000) % 24;
            long minutes = diff / (60 * 1000) % 60;
            long seconds = diff / 1000 % 60;

            // Whole days are folded back into the hour count so sessions longer than a day keep
            // counting up; 1 day and 2 hours becomes 26 hours rather than 2.
            hours = days > 0 ? hours + 24 * days : hours;

            String timeDuration = hours + ":" + minutes + ":" + seconds;
            String[] timer = timeDuration.split(":");

            // Despite its name this holds milliseconds, because the chronometer base is measured
            // in elapsed-realtime milliseconds.
            int elapsedSeconds = 0;
            // The built string always has three parts, so only the three-part branch runs here;
            // the two-part branch reads minutes and seconds only.
            if (timer.length == 2) {
                elapsedSeconds = Integer.parseInt(timer[0]) * 60 * 1000 + Integer.parseInt(timer[1]) * 1000;
            } else if (timer.length == 3) {
                // Example: "26:1:30" gives 26*3600000 + 60000 + 30000 = 93690000 ms. An int
                // overflows past about 596 hours of elapsed time.
                elapsedSeconds = Integer.parseInt(timer[0]) * 60 * 60 * 1000 + Integer.parseInt(timer[1]) * 60 * 1000 + Integer.parseInt(timer[2]) * 1000;
            }

            // Setting the base back by the elapsed time makes the chronometer show time since
            // punch-in instead of starting at zero.
            durationChronometer.setBase(SystemClock.elapsedRealtime() - elapsedSeconds);
            durationChronometer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isWithinTimeWindow(Date start, Date end) {
        Date now = new Date();
        // Both ends are exclusive; a time exactly at start or end counts as outside.
        return now.after(start) && now.before(end);
    }


    @Override
    public void onIndividualStartConfirmed(Calendar cal, String unit) {
        // Pending individuals from an earlier attempt are dropped before a new screening starts
        // for the whole caseload.
        pendingIndividuals.clear();
        individualsDialog = new TelehealthScreeningController(this, individuals);
        individualsDialog.showCaseloadScreening(cal, unit, screeningQuestions);
    }
    @Override
    public void onDialogResult(int status) {
        geoStatus = status;
    }

    @Override
    public void onLocation(Location mLocation, View v) {
        try {
            lastLocation = mLocation;
            // Ask once more for a fix when this one is coarser than 100 m
            if (globalData.getServiceRecord().geoAccuracyCheck == 1 && lastLocation != null && lastLocation.hasAccuracy()) {
                // The retry flag lets a coarse fix be retried only once per activity; the second
                // fix is used whatever its accuracy.
                if (lastLocation.getAccuracy() > 100 && !locationTooInaccurate) {
                    locationTooInaccurate = true;
                    locationHelper.requestSingleUpdate(v, false, false, true);
                    return;
                }
            }
            // Marks the stop as confirmed before the click handler runs again, so the handler can
            // tell that the location step has already happened.
            isStopConfirmed = true;
            // The same callback serves both stop controls; any view other than the bottom stop
            // button is routed to the top stop handler.
            if (v.getId() == R.id.session_StopButton)
                this.onSessionStop_Click(v);
            else
                this.onSessionStopTopButton_Click(v);


        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onLocationWithOptions(Location location, View v, boolean forceStop, boolean isFaceToFaceStop) {
        try {
            lastLocation = location;
            if (globalData.getServiceRecord().geoAccuracyCheck == 1 && lastLocation != null && lastLocation.hasAccuracy()) {
                if (lastLocation.getAccuracy() > 100 && !locationTooInaccurate) {
                    locationTooInaccurate = true;
                    locationHelper.requestSingleUpdate(v, forceStop, isFaceToFaceStop, false);
                    return;
                }
            }
            // Set only after any accuracy retry, so a fix that was rejected and re-requested is
            // never counted as captured.
            locationCaptured = true;
            // A forced stop, or a face-to-face stop for a FACE-TO-FACE or Other session, falls
            // through to the full stop below; everything else is handled as a plain click and
            // returns.
            if (!forceStop && (serviceType == null ||
                    ((!serviceType.equalsIgnoreCase("FACE-TO-FACE") && !serviceType.equalsIgnoreCase("Other")) || !isFaceToFaceStop))) {
                // A null view means there is no control to act on, so nothing happens apart from
                // the capture flag.
                if (v != null) {
                    if (v.getId() == R.id.imgSessionStop) {
                        handleStopRequest(false);
                    } else {
                        onUnitClick(v);
                    }
                }
                return;
            }
            handleStopRequest(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    public void showScreeningQuestions(ArrayList<ServiceScreeningQuestions> questions, int totalEligible, boolean addFooter, boolean forStartSession, Calendar cal, String unit) {
        try {
            NotEligibleDialogs dialogs = new NotEligibleDialogs(this);
            dialogs.showNotEligibleDialog(this,questions, totalEligible, addFooter, forStartSession,cal, unit);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    @Override
    public void onAvailabilityChanged(boolean inService) {
    }

    @Override
    public void proceedWithoutIndividuals(Calendar mCalendar, String mUnitServiceName, boolean customFacility) {
        startTelehealthFlow(mCalendar, mUnitServiceName);
    }


    @Override
    public void onSaveList(List<CalendarEntry> newRecords, String reason, List<CalendarEntry> updatedRecords, boolean clearAll) {
        dispatchSubmit(newRecords, reason, updatedRecords, clearAll);
    }

    @Override
    public void onProviderStateChanged(boolean isOn) {
        // The flag is stored in the application object so other screens see the provider state;
        // losing the provider also drops the last fix so a stale location is never reused.
        if (isOn) {
            isOffline = false;
        } else {
            isOffline = true;
            lastLocation = null;
        }
        ((GlobalData) getApplicationContext()).setLocationDisabled(isOffline);
    }
    @Override
    public void runSessionUpdate(ArrayList<ServiceScreeningQuestions> qList, Dialog dlg, int mostEligible,
                                 boolean startSession, boolean first, Calendar cal, String unit) {
        // The first pass saves with eligibility 0 and keeps the dialog open; later passes save the
        // given count and close the dialog.
        if (first) {
            try {
                new SaveCovidScreeningTask(qList, 0, true,startSession,cal,unit).execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            new SaveCovidScreeningTask(qList, mostEligible, false,startSession, cal,unit).execute();
            if (dlg != null) {
                dlg.dismiss();
            }
        }
    }

    @Override
    public void onScreeningComplete(
            ArrayList<ServiceScreeningQuestions> selectedQuestions,
            ArrayList<ServiceScreeningQuestions> overallQuestions,
            List<?> checklistModels,
            String startDate,
            String endDate) {

        ArrayList<ServiceScreeningQuestions> mostEligible = new ArrayList<>();


        // The selected answers are kept for after the attendance save, and isLocationPending is
        // set last so a location step follows.
        pendingQuestions = selectedQuestions;

        // Clear and add the overall screening questions
        if (screeningQuestions != null) screeningQuestions.clear();
        // The null check above guards only clear(); a null list would still throw here.
        screeningQuestions.addAll(overallQuestions);

        // Run the attendance task
        new SaveAttendanceTask(
                (ArrayList) checklistModels,
                null,
                null,
                0
        ).execute(startDate, endDate);

        isLocationPending = true;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TRY_AGAIN) {
            try {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().getString("FUNCTION") != null) {
                        if (data.getExtras().getString("FUNCTION").equalsIgnoreCase("TRY_AGAIN")) {
                            if (new AppUtils().isNetworkAvailable(this)) {
                                // A retry only makes sense with individuals loaded; the loader is
                                // an inner class of the call dialog, so that dialog must already
                                // exist.
                                if (individuals != null && !individuals.isEmpty()) {
                                    individualLoader.new IndividualLoader().execute();
                                }
                                else {
                                    new AppUtils().showOkDialog(SessionActivity.this,
                                            getString(R.string.alert_title), "No Individuals in the session", "Ok");
                                }
                            }
                            else {
                                (new AppUtils()).showOkDialog(SessionActivity.this, getString(R.string.alert_title),
                                        getString(R.string.no_internetErrorText), "Ok");
                            }

                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (requestCode == PermissionChecker.locationRequestCode) {
            try {
                // A denied location request records this group as denied globally and switches the
                // screen to offline mode; a later grant removes it from that record.
                if (resultCode != Activity.RESULT_OK) {
                    ((GlobalData) getApplicationContext()).addLocationDeniedGroup(serviceGroup.sessionId);
                    isLocationTracking = false;
                    isOffline = true;
                } else {
                    GlobalData g = (GlobalData) getApplicationContext();
                    if (g.getLocationDeniedGroups() != null && !g.getLocationDeniedGroups().isEmpty()) {
                        g.getLocationDeniedGroups().remove(serviceGroup.sessionId);
                    }
                    isLocationTracking = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    
    public void onAddClick(View view)
    {
        try
        {
            if ((new AppUtils()).isNetworkAvailable(this.getApplicationContext())) {
                AppDatabaseHelper dh = new AppDatabaseHelper(this.getApplicationContext(), 74);
                // Adding is blocked while removals of individuals are still waiting to reach the
                // server, so the two changes cannot cross.
                if (dh.hasIndividualRemoveRecords()) {
                    Toast.makeText(this.getApplicationContext(), this.getString(R.string.ServerUpdating), Toast.LENGTH_LONG).show();
                    return;
                }
                if (serviceGroup != null && serviceGroup.sessionId > 0) {
                    String sessionType;
                    // The session type follows the first individual's memo, with DIRECT when the
                    // list is empty or that memo is null.
                    if (!individuals.isEmpty() && individuals.get(0).getMemo() != null) {
                        sessionType = individuals.get(0).memo;
                    } else {
                        sessionType = "DIRECT";
                    }
                    int client_count = clientListView.getAdapter().getCount();
                    GlobalData g = (GlobalData) getApplicationContext();
                    g.individualSelection = null;
                    startActivity(new Intent(this.getApplicationContext(), CaseManagerActivity.class).putExtra("IsAdd", true).putExtra("mClientservice", serviceGroup).putExtra("ClientServiceGroupID", serviceGroup.sessionId).putExtra("TherapyID", serviceGroup.clinicId).putExtra("IndividualCount", client_count).putExtra("SessionType", sessionType).putExtra("ModeOfSupport", serviceType).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    (new AppUtils())
                            .showOkDialog(this, getString(R.string.alert_title),
                                    "Please start a session before adding individuals",
                                    "Ok");
                }
                return;
            }
            (new AppUtils())
                    .showOkDialog(this, getString(R.string.alert_title),
                            getString(R.string.no_internetErrorText),
                            "Ok");
        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    public void onBackClick(View view) {
        goToHomescreen();
    }

    @Override
    public void onBackPressed() {
        goToHomescreen();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       (new AppUtils()).lockPortraitIfNotTablet(this);
        setContentView(R.layout.session_screen);
        globalData= (GlobalData) getApplicationContext();
       try
        {
            // Stop here when there is no profile for today
            UserProfile userProfile = globalData.getUserProfile();
            String todaySlashDate = (new AppUtils()).getTodaySlashDate();
            // A profile whose stored date is not today counts as stale; the upload task runs and
            // the screen is left without its views bound.
            if (userProfile==null || !userProfile.address.equals(todaySlashDate)) {
                (new AppUtils()).runUploadTask(this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
       try  {
           dialogHelper = new AppUtils();
           handler = new Handler();
           clientId = globalData.getUserProfile().firstName;

           accessLevel = globalData.getServiceRecord().accessLevel;
           (new AppUtils()).bindServiceRecord(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName), globalData.getServiceRecord());
           groupedClients=new SparseArray<>();
           clientListView = findViewById(R.id.session_ListView);
           durationChronometer = findViewById(R.id.session_sessionDurationValChronometer);
           contentLayout = findViewById(R.id.sessionIndividualvalRelativeLayout);
           connectionButton = findViewById(R.id.imageButtonConnection);
           footerLayout = findViewById(R.id.group_start_layout);
           bottomBar = findViewById(R.id.imgFacetoFace);
           currentLocationText = findViewById(R.id.txtCurrentLocation);
           groupIcon = findViewById(R.id.imageViewStartTopSession);
           startButtonText = findViewById(R.id.textViewStartTopSession);
           linearContentLayout = findViewById(R.id.imgSessionStop);
           stopSessionImage = findViewById(R.id.stop_session_imageview);
           sessionTitleView = findViewById(R.id.stop_session_textView);
           headText = findViewById(R.id.head_TextView);
           stopButton = findViewById(R.id.session_StopButton);
           constraintContentLayout = findViewById(R.id.icon_layout);
           headText.setText(getString(R.string.session_HeadText));
           serviceGroup = getIntent().getParcelableExtra("mClientservice");
           hasStartPending = getIntent().getBooleanExtra("mIsExit", false);
           hasStopPending = getIntent().getBooleanExtra("IsPunchOut", false);
           isFromIndividualScreen = getIntent().getBooleanExtra("isFromIndividualScreen", false);
           fromSessionCreation = getIntent().getBooleanExtra("FromSessionCreation", false);
           // This holds the same object as serviceGroup, not a copy, so later changes to
           // serviceGroup show through it.
           originalService = serviceGroup;
           screeningQuestions = new ArrayList<>();
           pendingIndividuals = new ArrayList<>();
           caseloads = new ArrayList<>();
           globalData.setCurrentService(serviceGroup);
           globalData.setActiveService(serviceGroup);
           if (globalData.getServicePlan() != null) {
               authorizedUnits = globalData.getServicePlan().authorizedUnits;
           }
           if (globalData.getGeoFenceSettings() != null && globalData.getGeoFenceSettings().geoFenceData != null) {
               geoFence = globalData.getGeoFenceSettings().geoFenceData;
           }
           cancelSessionStartAlarm();
           if (serviceGroup != null) {
               serviceGroupId = serviceGroup.sessionId;
               // Location tracking and the foreground location service start only for these
               // groups; on API 26 and later a background start must use startForegroundService.
               if (serviceGroup.retryCount == 1 || serviceGroup.sequence==1) {
                   if (Build.VERSION.SDK_INT >= 26) {
                       startForegroundService(new Intent(this, GetLocationService.class).putExtra("ACTION", "START_FOREGROUND_SERVICE"));
                   } else {
                       startService(new Intent(this, GetLocationService.class).putExtra("ACTION", "START_FOREGROUND_SERVICE"));
                   }
                   locationHelper = new LocationTracker(this, this,1);
                   locationHelper.startLocationUpdates();
                   isLocationTracking = true;
               }
               if (serviceGroup.patientPhone.equals("RESIDENTIAL ICF") || serviceGroup.patientPhone.equals("RESIDENTIAL SUPERVISED") ) {
                   readOnly = true;
               }
               sessionKey = serviceGroup.patientName;
               if (sessionKey.equals("ATTENDANCE")) {
                   confirmPending = true;
               }
               // A service type carried by the intent wins and is written to the local database
               // only when none is stored; otherwise the stored one is read back into the session.
               if (serviceGroup.callToken != null) {
                   serviceType = serviceGroup.callToken;
                   try {
                       AppDatabaseHelper db = new AppDatabaseHelper(this, 74);
                       String CurrentMode = db.getModeOfSupport(serviceGroup.sessionId);
                       if (CurrentMode == null || CurrentMode.equalsIgnoreCase("")) {
                           db.insertTelehealthSession(serviceGroup.getSessionId(), serviceType);
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               } else {
                   AppDatabaseHelper db = new AppDatabaseHelper(this, 74);
                   serviceType = db.getModeOfSupport(serviceGroup.sessionId);
                   serviceGroup.callToken=serviceType;
               }
               showSessionInfo(serviceGroup);
               // This overrides any authorized units taken from the service plan above.
               authorizedUnits = serviceGroup.bitrate;
               unitCount = serviceGroup.width;
               globalData.setFacility(new Facility(serviceGroup.clinicId, serviceGroup.roomName, serviceGroup.patientName, serviceGroup.patientPhone, "", serviceGroup.retryCount, serviceGroup.muted, serviceGroup.errorCode, serviceGroup.attempts, serviceGroup.priority, serviceGroup.bitrate, serviceGroup.fps,
                       serviceGroup.sequence,serviceGroup.statusCode));
               globalData.setOrder(new Order2(serviceGroup.patientId, serviceGroup.hostName, "", "", "NA", 0));
               Boolean syncRequired = getIntent().getBooleanExtra("Synk", false);
               new LoadClientsTask(syncRequired).execute(String.valueOf(serviceGroup.sessionId));
               try {
                   globalData.getServiceRecord().groupDetail = serviceGroup.groupDetail;
               } catch (Exception ex) {
                   ex.printStackTrace();
               }
           }

           telehealthContainer = findViewById(R.id.imgTelephone);
           updateTelehealthVisibility();

           // A CDPAP session with no units recorded yet is flagged to start automatically.
           if (serviceGroup != null && serviceGroup.providerName.equalsIgnoreCase("CDPAP") && unitCount == 0) {
               autoStartFlag = true;
           }

       } catch (Exception exception) {
           // On any setup failure, a missing profile triggers the upload task; other failures only
           // log.
           UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
           if (userProfile == null) {
               AppUtils appUtils = new AppUtils();
               appUtils.runUploadTask(this);
           }
           exception.printStackTrace();
        }
    }

}
