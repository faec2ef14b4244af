package com.talbeno.android.service_delivery;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.ActivityPerformed;
import com.talbeno.android.Model.CovidScreeningQuestions;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.children.ChildrenProgamServiceListActivity;
import com.talbeno.android.service_delivery.torvanix.TORVANIXServiceListActivity;
import com.talbeno.android.service_delivery.soap_note.TaldaZaServiceListActivity;
import app.model.Assignment;
import app.model.CalendarEntry;
import app.model.CallSession;
import app.model.PageRange;
import app.model.Score;
import app.model.TextBlock;
import app.model.Visit3;

import sync.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import callbacks.ActivityCallback;
import callbacks.ActivityCallback2;
import callbacks.CaseloadCallbacks;
import callbacks.RetryListener;
import app.serviceentry.GeofenceLocationProcessor;
import app.serviceentry.SessionIndividualAdapter;
import app.db.AppDatabaseHelper;
import app.location.LocationTracker;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;

public class SessionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener,
        LocationTracker.LocationTrackerCallback, SaveNonDocumentationTask.SaveResultListener, ServiceDeliveryDialogs.DialogListener, LocationProviderReceiver.ProviderStateListener, ActivityCallback2, FaceToFaceQuestionPagerAdapter.OnSelectListener, CaseloadCallbacks, TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback, ActivityCallback, RetryListener {


    public static int eligibleFlag;
    public static int covidFlag;
    private LinearLayout footerLayout;
    private ViewGroup telehealthContainer;
    private TextView startButtonText;
    private ImageView groupIcon;
    private GlobalData globalData;
    private AppUtils dialogHelper;
    private Dialog activeDialog;
    private Boolean readOnly;
    private Chronometer durationChronometer = null;
    private List<Visit3> individuals = null;
    private CallSession serviceGroup = null;
    private SessionIndividualAdapter adapter = null;
    private ArrayList<ServiceScreeningQuestions> screeningQuestions;
    private ViewGroup bottomBar;
    private String serviceType;
    private Location lastLocation;

    // Builds the start/stop copies of the given records and saves them offline for the session.
    private void buildSessionRecords(List<Visit3> source, Boolean startSession, String deviceId, PageRange range) {
        try {
            // Opens the helper at schema version 74, the same number every helper in this class is
            // opened with; one failure anywhere in this method is logged and nothing is saved.
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            ArrayList<Visit3> records = new ArrayList<>();

            for (int i = 0; i < source.size(); i++) {
                // A bad record is logged and skipped so the rest of the batch still reaches the
                // offline save. A null entry gets defaults below, but the copy then dereferences
                // it, so a null is dropped through this catch.
                try {
                    Visit3 visit = source.get(i);
                    Visit3 model = null;
                    int capacity;
                    String roomNo;
                    int weight;
                    if (visit != null) {
                        capacity = visit.capacity;
                        roomNo = visit.location;
                        weight = 0;
                        // Only records whose capacity is 1 look up the largest stored start/stop
                        // id for this client and session; all others carry a weight of 0.
                        if (capacity == 1) {
                            weight = dbHelper.getMaxStartStopId(visit.durationMinutes, serviceGroup.sessionId);
                        }
                    } else {
                        roomNo = "";
                        capacity = 0;
                        weight = 0;
                    }
                    if (startSession) {
                        model = new Visit3();
                        model.siteId = visit.siteId;
                        model.durationMinutes = visit.durationMinutes;
                        model.subject = visit.subject;
                        // The capacity flag is flipped in the copy: a record with capacity 0
                        // becomes 1 and takes the device id as its location, while a nonzero one
                        // becomes 0, keeps its room number and stores the device id in room. For
                        // example, capacity 0 gives capacity 1, room "" and location deviceId.
                        model.room = capacity != 0 ? deviceId : "";
                        model.capacity = capacity == 0 ? 1 : 0;
                        model.location = capacity == 0 ? deviceId : roomNo;
                        // For TORVANIX sessions a non-null comment replaces the category; every other
                        // session type, and the stop branch, keeps the category.
                        if (serviceGroup.remark.equals(GlobalData.SERVICE_TYPE_TORVANIX) && visit.comment != null)
                            model.category = visit.comment;
                        else
                            model.category = visit.category;
                        model.statusCode = visit.statusCode;
                        model.startHour = visit.startHour;
                        model.endHour = visit.endHour;
                        model.weight = weight;
                        model.memo = visit.memo;

                        model.reference = visit.reference;
                        model.label = visit.label;
                        model.ordinal = visit.ordinal;
                        model.slot = visit.slot;
                        model.pageNumber = visit.pageNumber;
                        model.column = visit.column;
                        model.span = visit.span;
                        model.depth = visit.depth;
                        model.level = visit.level;
                        // In read-only mode the code comes from the saved value, and a given range
                        // overwrites reference and label with its subheading and footnote and sets
                        // ordinal to 1. Otherwise the live code is used.
                        if (readOnly) {
                            model.procedureCode = getSavedServiceCode(visit);
                            if (range != null) {
                                model.reference = range.subheading;
                                model.label = range.footnote;
                                model.ordinal = 1;
                            }
                        } else
                            model.procedureCode = getLiveServiceCode(visit);

                        model.sortOrder = visit.sortOrder;


                    } else {
                        model = new Visit3();
                        model.siteId = visit.siteId;
                        model.durationMinutes = visit.durationMinutes;
                        model.subject = visit.subject;
                        model.memo = visit.memo;
                        model.room = capacity != 0 ? deviceId : "";
                        model.capacity = capacity == 0 ? 1 : 0;
                        model.location = capacity == 0 ? deviceId : roomNo;
                        model.category = visit.category;
                        model.statusCode = visit.statusCode;
                        model.startHour = visit.startHour;
                        model.endHour = visit.endHour;
                        model.weight = weight;
                        model.sortOrder = -1;
                        model.slot = visit.slot;
                        model.pageNumber = visit.pageNumber;
                        model.column = visit.column;
                        model.span = visit.span;
                        model.depth = visit.depth;
                        model.level = visit.level;
                        if (readOnly) {
                            model.procedureCode = getSavedServiceCode(visit);

                            if (range != null) {
                                model.reference = range.subheading;
                                model.label = range.footnote;
                                model.ordinal = 1;
                            }
                        } else
                            model.procedureCode = getLiveServiceCode(visit);

                    }

                    records.add(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // All copies go into one batch save for the current session, with the last argument
            // fixed to FALSE.
            dbHelper.saveServiceClientStartStopOffline(records, serviceGroup.sessionId, Boolean.FALSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the more accurate of the last GPS and network fixes, or null when the fine-location
     * permission is denied, the service is missing or neither provider has a fix. A smaller
     * accuracy value counts as better, and GPS wins a tie.
     */
    private Location getLastKnownLocation() {
        Location bestLocation = null;
        try {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_DENIED && locationManager != null) {

                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                // GPS is used when it exists and either there is no network fix or its accuracy
                // radius is no larger; in every other case the network fix is returned, which may
                // be null.
                if (gpsLocation != null && (networkLocation == null || gpsLocation.getAccuracy() <= networkLocation.getAccuracy()))
                    bestLocation = gpsLocation;
                else
                    bestLocation = networkLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bestLocation;
    }

    // Lets nested classes reach applyLoadedSession.
    public static void runLoadedSession(SessionActivity activity, List sessionItems, CheckBox selectAllBox, List sessionRows, ListView listView, TextView titleView, TextView subtitleView, List pendingRows, List historyRows, TextView timerView, List extraRows, ArrayList tokens, String clientName, ArrayList flags, View targetView) {
        activity.applyLoadedSession(sessionItems, selectAllBox, sessionRows, listView, titleView, subtitleView, pendingRows, historyRows, timerView, extraRows, tokens, clientName, flags, targetView);
    }

    /**
     * Questions with a non-empty answer pass. Unanswered ones only fail the check when they are
     * user-selectable (flag 1), so an empty list returns true.
     */
    private boolean areAllQuestionsAnswered(List<CovidScreeningQuestions> _questionsDataObject) {
        for (CovidScreeningQuestions questions : _questionsDataObject) {
            if ((questions.getCheckedValue() != null && !questions.getCheckedValue().equalsIgnoreCase(""))) {

            } else if (questions.getIsUserSelectable() == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Chooses the screen for the client at this index from the group's remark. CDPAP has its own
     * screen, Children, TORVANIX and SOAP-note each have theirs, and every other type uses
     * ServicesActivity.
     */
    private void openClientService(int index) {
        Intent intentService = null;
        if (!serviceGroup.remark.equals(GlobalData.SERVICE_TYPE_CDPAP)) {
            if (serviceGroup.remark.equals(GlobalData.SERVICE_TYPE_CHILDREN)) {
                intentService = new Intent(getApplicationContext(), ChildrenProgamServiceListActivity.class);
                intentService.putExtra("CLIENT_ID", individuals.get(index).durationMinutes).putExtra("CLIENTSERVICE_GROUP", serviceGroup).
                        putExtra("CASELOAD_DETAILS", individuals.get(index)).putExtra("TIMER_START_TIME", individuals.get(index).tag);
                startActivity(intentService);
            } else if (serviceGroup.remark.equals(GlobalData.SERVICE_TYPE_TORVANIX)) {
                // TORVANIX opens only when the client's depth is 1; otherwise an alert is shown and
                // nothing starts.
                if (individuals.get(index).depth == 1)
                    intentService = new Intent(getApplicationContext(), TORVANIXServiceListActivity.class);
                else {
                    AppUtils dialog = new AppUtils();
                    dialog.showOkDialog(SessionActivity.this, getString(R.string.alert_title), "Default Service settings are not available to record the activity", "Ok");
                    return;
                }
                intentService.putExtra("CLIENTSERVICE_GROUP", serviceGroup).
                        putExtra("CASELOAD_DETAILS", individuals.get(index));
                startActivity(intentService);
            } else if (serviceGroup.remark.equals(GlobalData.SERVICE_TYPE_SOAP_NOTE)) {
                intentService = new Intent(getApplicationContext(), TaldaZaServiceListActivity.class);
                intentService.putExtra("CLIENTSERVICE_GROUP", serviceGroup).
                        putExtra("CASELOAD_DETAILS", individuals.get(index));
                startActivity(intentService);
            } else {
                intentService = new Intent(getApplicationContext(), ServicesActivity.class);
                intentService.putExtra("ClientID", individuals.get(index).durationMinutes).putExtra("ClientName", individuals.get(index).subject)
                        .putExtra("TherapyID", individuals.get(index).startHour).putExtra("SiteID", individuals.get(index).endHour).
                        putExtra("CLIENTSERVICE_GROUP", serviceGroup);
                startActivity(intentService);
            }
        } else {
            intentService = new Intent(getApplicationContext(), ServicesCDPAPActivity.class);
            intentService.putExtra("ClientID", individuals.get(index).durationMinutes).putExtra("ClientName", individuals.get(index).subject)
                    .putExtra("TherapyID", individuals.get(index).startHour).putExtra("SiteID", individuals.get(index).endHour).
                    putExtra("CLIENTSERVICE_GROUP", serviceGroup);
            startActivity(intentService);
        }
    }

    /**
     * True when any client's code is AR or SI, compared without regard to case. A null code raises
     * an exception, which is logged and ends the search with false.
     */
    private boolean hasArrivalOrSignIn() {
        try {
            for (Visit3 model : individuals) {
                if (model.procedureCode.equalsIgnoreCase("AR") || model.procedureCode.equalsIgnoreCase("SI")) {
                    return true; // Found AR or SI
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false; // Neither AR nor SI found
    }

    /**
     * The confirm dialog cannot be dismissed by back or outside taps, so the user must choose Yes
     * or No. Yes passes the stop data on, and No also receives the parent dialog.
     */
    private void showStopSessionDialog(List<CalendarEntry> querySet, Dialog parentDialog, String authToken, List<CalendarEntry> speakers, boolean recordBlob) {
        Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        dialog.setCancelable(false);
        LinearLayout dialogNoLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout dialogYesLayout = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView dialogYesText = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView dialogNoText = (TextView) dialog.findViewById(R.id.textViewNo);

        dialogTitle.setText(getString(R.string.alert_title));
        dialogMessage.setText("Are you sure you wish to stop the current session?");
        dialogYesText.setText("Yes");
        dialogNoText.setText("No");
        dialogYesLayout.setOnClickListener(t -> onStopConfirmed(dialog, querySet, speakers, authToken, recordBlob, t));
        dialogNoLayout.setOnClickListener(t -> onStopCancelled(parentDialog, dialog, t));
        dialog.show();

    }

    private boolean isAnyActivityRunning(ArrayList<ActivityPerformed> activityPerformedArr) {
        for (ActivityPerformed activity : activityPerformedArr) {
            if (activity.isActivityRunning()) {
                return true;
            }
        }
        return false;
    }

    private boolean isNotAttendingStatus(Visit3 model) {
        // NA and DT, compared without regard to case, count as not attending.
        if (model.procedureCode.equalsIgnoreCase("NA") || model.procedureCode.equalsIgnoreCase("DT")) {
            return true;
        }
        return false;
    }

    private void updateGroupSessionButton() {
        try {
            // Group sessions are off when agency settings are missing.
            int isGroupSession = globalData.getAgencySettings() != null ? globalData.getAgencySettings().groupSessionEnabled : 0;
            AppUtils appUtils = new AppUtils();
            // Offline, the mode of support is read from the local store; online, the value already
            // held in serviceType is used.
            if (!appUtils.isNetworkAvailable(this)) {
                AppDatabaseHelper helper = new AppDatabaseHelper(this, 74);
                serviceType = helper.getModeOfSupport(serviceGroup.sessionId);
            }
            // The group-session footer is shown only for face-to-face or "Other" sessions with
            // more than one client when the agency has group sessions enabled (1). A null
            // serviceType throws here, and the catch then leaves visibility unchanged.
            if ((serviceType.equalsIgnoreCase("FACE-TO-FACE") || serviceType.equalsIgnoreCase("Other")) && individuals != null && individuals.size() > 1 && isGroupSession == 1) {
                bottomBar.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                groupIcon.setImageResource(R.drawable.ic_group_session);
                startButtonText.setText("Start Group Session");
            } else {
                bottomBar.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only after the mismatch dialog has been shown. Without a last location, and on
     * any error, it returns false.
     */
    private boolean notifyLocationMismatch(Calendar calendarInstance, String startDateTsString) {
        boolean isFound = false;
        ArrayList<String> clientList = new ArrayList<>();
        try {
            if (lastLocation != null) {
                String note = "";
                String subType = "";
                for (int i = 0; i < individuals.size(); i++) {
                    // Only clients whose saved code is exactly NA or DT, case-sensitive unlike
                    // isNotAttendingStatus, are checked against their geofences.
                    if (getSavedServiceCode(individuals.get(i)).equals("NA") || getSavedServiceCode(individuals.get(i)).equals("DT")) {
                        GeofenceLocationProcessor processor = new GeofenceLocationProcessor(this);
                        isFound = processor.isOutsideAnyGeofence(getClientAssignments(individuals.get(i).durationMinutes), lastLocation.getLatitude(), lastLocation.getLongitude());
                        ArrayList<Assignment> clientAssignementArr = getClientAssignments(individuals.get(i).durationMinutes);
                        // A client is listed when the location is not outside any of its geofences
                        // and its first assignment has depth 1. Note and subtype come from the
                        // last such client, so one dialog covers all listed clients.
                        if (isFound == false && clientAssignementArr != null && !clientAssignementArr.isEmpty() && clientAssignementArr.get(0).getDepth() == 1) {
                            note = clientAssignementArr.get(0).getNote();
                            subType = clientAssignementArr.get(0).getSubtype();
                            clientList.add(individuals.get(i).subject);
                        }
                    }
                }
                // The dialog needs at least one client together with a non-empty note and subtype;
                // otherwise the result is false.
                if (!clientList.isEmpty() && !note.isEmpty() && !subType.isEmpty()) {
                    ServiceDeliveryDialogs dialogs = new ServiceDeliveryDialogs(this, this);
                    dialogs.showSessionDialog(clientList, note, subType, calendarInstance, startDateTsString);
                    isFound = true;
                } else
                    isFound = false;
            }
        } catch (Exception e) {
            isFound = false;
            e.printStackTrace();
        }

        return isFound;
    }

    private void updateTelehealthVisibility() {
        String typeOfSupport = "";
        try {
            // Offline, the mode of support is loaded from the database and also cached in
            // serviceType for later checks. Online, the container is shown only when the user has
            // telehealth enabled (1) and the type is TELEHEALTH.
            if (!(new AppUtils()).isNetworkAvailable(this)) {
                AppDatabaseHelper databaseHelper = new AppDatabaseHelper(this, 74);
                typeOfSupport = databaseHelper.getModeOfSupport(serviceGroup.sessionId);
                serviceType = typeOfSupport;
                if (typeOfSupport.equalsIgnoreCase("TELEHEALTH")) {
                    telehealthContainer.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.VISIBLE);
                } else
                    telehealthContainer.setVisibility(View.GONE);
            } else {
                if (((GlobalData) getApplicationContext()).getUserDetails().telehealthEnabled == 1) {
                    if (serviceType.equalsIgnoreCase("TELEHEALTH")) {
                        telehealthContainer.setVisibility(View.VISIBLE);
                        footerLayout.setVisibility(View.VISIBLE);
                    } else
                        telehealthContainer.setVisibility(View.GONE);
                } else
                    telehealthContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any screening question belongs to this client's id, which is stored in
     * durationMinutes.
     */
    private boolean hasScreening(int index) {
        for (ServiceScreeningQuestions question : screeningQuestions) {
            if (question.getClientId() == individuals.get(index).durationMinutes) {
                return true;
            }
        }
        return false;
    }


    private void showAbsentReasonDialog(List<TextBlock> absenceReasons, int index, View v) {
        activeDialog = AppUtils.createCustomDialog(this, R.layout.absentreason_dialog);
        TextView textView = (TextView) activeDialog.findViewById(R.id.absentDialogClientTextView);
        textView.setText(individuals.get(index).subject);

        View buttonCancel = activeDialog.findViewById(R.id.absentdialogCancelButton);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeDialog.cancel();
            }
        });

        final Spinner reasonSelectSpinner = (Spinner) activeDialog.findViewById(R.id.absentReasonSpinner);
        final Spinner detailReasonSelectSpinner = (Spinner) activeDialog.findViewById(R.id.absentSubReasonSpinner);

        View buttonOk = activeDialog.findViewById(R.id.absentdialogOKButton);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                StringBuilder message = new StringBuilder();
                TextBlock selectedAction = (TextBlock) reasonSelectSpinner.getSelectedItem();
                Score itemSelected = (Score) detailReasonSelectSpinner.getSelectedItem();
                // Both spinners start on a "Select" placeholder. Choosing neither builds the
                // message "Reason and reason detail"; choosing only the reason gives "reason
                // detail".
                if (selectedAction.title.equals("Select")) {
                    message.append("Reason");
                }
                if (itemSelected.label.equals("Select")) {
                    message.append(message.length() > 1 ? " and reason detail" : "reason detail");
                }
                if (message.length() > 0) {
                    AppUtils dialog = new AppUtils();
                    dialog.showOkDialog(SessionActivity.this, getString(R.string.alert_title), "Please select " + message, "Ok");
                } else {
                    // save into dB and update UI
                    Calendar now = Calendar.getInstance();
                    // Only the time of day is kept, fixed to the 1/1/1900 date and written without
                    // zero padding; for example, 9:05:07 becomes "1/1/1900 9:5:7".
                    String dateTimeString = "1/1/1900" + " " + now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE) + ":" + now.get(Calendar.SECOND);
                    String tstring = getStaffKey();
                    PageRange absentCode = new PageRange();
                    // The absence code carries the reason position, the detail points, the typed
                    // comment, and the reason body and detail label.
                    absentCode.startPage = selectedAction.position;
                    absentCode.endPage = itemSelected.points;
                    absentCode.heading = ((EditText) activeDialog.findViewById(R.id.absentDialogComments)).getText().toString();
                    absentCode.subheading = selectedAction.body;
                    absentCode.footnote = itemSelected.label;
                    ServiceScreeningQuestions screeningQuestions = new ServiceScreeningQuestions();
                    // The covid and eligibility flags come from the static fields shared across
                    // instances, so they hold whatever was set last.
                    screeningQuestions.setCovid19(covidFlag);
                    screeningQuestions.setIsEligible(eligibleFlag);
                    screeningQuestions.setComments("");
                    screeningQuestions.setClientId(individuals.get(index).durationMinutes);
                    screeningQuestions.setTherapyId(individuals.get(index).startHour);
                    screeningQuestions.setCaseload(individuals.get(index));
                    // save client log
                    SaveClientLogTask task = new SaveClientLogTask(index, v, individuals.get(index), absentCode, null, screeningQuestions);
                    task.execute(tstring, dateTimeString);

                    activeDialog.dismiss();
                }
            }
        });
        reasonSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The detail list follows the chosen reason; the placeholder at position 0
                    // holds a single "Select" detail.
                    detailReasonSelectSpinner.setAdapter(new SubReasonAdapter(absenceReasons.get(position).entries));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        TextBlock itemAdapter = new TextBlock();
        itemAdapter.entries = new ArrayList<>();
        itemAdapter.title = "Select";
        Score itemDetailAdapter = new Score();
        itemDetailAdapter.label = "Select";
        itemAdapter.entries.add(itemDetailAdapter);
        // Inserting the placeholder changes the caller's list, so calling this again with the same
        // list adds another "Select" entry.
        absenceReasons.add(0, itemAdapter);
        reasonSelectSpinner.setAdapter(new BusReasonAdapter(absenceReasons));
        activeDialog.show();
    }

    public class BusReasonAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<TextBlock> items;

        public BusReasonAdapter(List<TextBlock> items) {
            this.items = items;
            inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as TextViews, so the spinnertext layout must have a
            // TextView at its root.
            TextView text = (TextView) convertView;
            if (convertView == null) {
                text = (TextView) inflater.inflate(R.layout.spinnertext, null);
            }
            text.setTextColor(Color.BLACK);
            TextBlock busReason = items.get(position);
            text.setText(busReason.title);
            return text;
        }
    }

    public class SubReasonAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<Score> items;

        public SubReasonAdapter(List<Score> items) {
            this.items = items;
            inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = (TextView) convertView;
            if (convertView == null) {
                text = (TextView) inflater.inflate(R.layout.spinnertext, null);
            }
            text.setTextColor(Color.BLACK);
            Score subReason = items.get(position);
            text.setText(subReason.label);
            return text;
        }
    }
}
