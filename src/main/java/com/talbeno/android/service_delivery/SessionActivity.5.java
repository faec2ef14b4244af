package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.Model.TelehealthCommonData;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.soap_note.TaldaZaServiceListActivity;
import com.talbeno.android.utils.CustomViewPagerWithSwipeControl;
import app.model.CalendarEntry;
import app.model.CallSession;
import app.model.Visit3;
import sync.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.sync.OfflineMapSaver;
import app.location.LocationTracker;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;
import app.serviceentry.SessionActionClickListener;
import adapter3.IndividualListAdapter;
import callbacks.ActivityCallback;
import callbacks.ActivityCallback2;
import callbacks.CaseloadCallbacks;
import callbacks.RetryListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


/**
 * Activity displaying and managing a service session for individuals.
 */
public class SessionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, LocationTracker.LocationTrackerCallback, SaveNonDocumentationTask.SaveResultListener, ServiceDeliveryDialogs.DialogListener, LocationProviderReceiver.ProviderStateListener, ActivityCallback2, FaceToFaceQuestionPagerAdapter.OnSelectListener, CaseloadCallbacks, TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback, ActivityCallback, RetryListener {

    private String serviceType;
    private AppUtils dialogHelper;
    private List<Visit3> individuals = null;
    private CustomViewPagerWithSwipeControl pager;

    private Handler handler;
    /** Index of the selected individual, or -1. */
    private int selectedIndex = -1;
    /** Current client service group for this session. */
    private CallSession serviceGroup = null;
    private Boolean loadSucceeded = Boolean.TRUE;

    private Dialog dialog;
    private Dialog activeDialog;
    private LocationTracker locationHelper;
    private Location lastLocation;
    private Boolean confirmPending;
    private boolean autoStartFlag;
    private TelehealthCallDialog individualLoader;
    private boolean isSessionActive;
    private boolean isOffline;
    private int authorizedUnits;

    List<Visit3> caseloads;
    private ArrayList<ServiceScreeningQuestions> pendingQuestions;
    private boolean isLocationPending;
    private boolean isStopRequested;
    private CallSession originalService;


    /** Shows a simple alert with custom layout. */
    private void showCustomAlert(String title, String content) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_alert);
            final TextView titleView = (TextView) dialog.findViewById(R.id.textViewTitle);
            final TextView contentView = (TextView) dialog.findViewById(R.id.textViewMessage);
            final TextView okButton = (TextView) dialog.findViewById(R.id.textViewYes);
            // Empty title or message hides that view; a null one throws and is caught below, so no
            // dialog appears.
            if (title.isEmpty()) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            if (content.isEmpty()) {
                contentView.setVisibility(View.GONE);
            } else {
                // The message is shown as HTML.
                contentView.setText(AppUtils.fromHtml((content)));
            }
            okButton.setText("Ok");
            // OK leaves through goToHomeScreen instead of only closing the dialog.
            okButton.setOnClickListener(v -> goToHomeScreen(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAutoStartCheck(Calendar calendar, String date) {
        List<Visit3> pendingList;
        int flag;
        // Both branches collect individuals whose location is null or empty. "Other" services
        // check even during an active session and use flag 2; other types skip when a session is
        // active and use flag 1.
        if (serviceType.equalsIgnoreCase("Other")) {
            pendingList = new ArrayList<>();
            for (Visit3 client : individuals) {
                if (client.location == null || client.location.equalsIgnoreCase("")) {
                    pendingList.add(client);
                }
            }
            // No unstarted individuals means the auto-start dialog is not shown.
            if (pendingList.isEmpty()) return;
            flag = 2;
        } else {
            if (isSessionActive) return;
            pendingList = new ArrayList<>();
            for (Visit3 client : individuals) {
                if (client.location == null || client.location.equalsIgnoreCase("")) {
                    pendingList.add(client);
                }
            }
            if (pendingList.isEmpty()) return;
            flag = 1;
        }
        showAutoStartDialog(calendar, date, flag);
    }

    /** Starts loading details for selected individuals, if any. */
    private void loadServiceDetails(Dialog depart, List finalListToSend, List listToCheck,
                                    String retryIndex, boolean autoflag, View dialog) {
        depart.dismiss();
        // A null list sends no client ids; both paths run the loader against the current session
        // id, so serviceGroup must be set.
        if (finalListToSend != null) {
            String clientIds = buildClientIdList(finalListToSend);
            new ServiceDetailsLoader(clientIds, (ArrayList) listToCheck, retryIndex, autoflag)
                    .execute(serviceGroup.sessionId);
        } else {
            new ServiceDetailsLoader(null, (ArrayList) listToCheck, retryIndex, autoflag)
                    .execute(serviceGroup.sessionId);
        }
    }

    /** Shows the GPS dialog with the current address. */
    private void showGpsDialog(final GeoLocationAddress addressModel, final Location location) {
        activeDialog = new Dialog(this);
        activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activeDialog.setContentView(R.layout.map_gpsdialog);
        activeDialog.findViewById(R.id.gpsmapCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });
        activeDialog.findViewById(R.id.mapGPSSentBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) activeDialog.findViewById(R.id.map_GpsDesEditText))
                        .getText().toString();
                activeDialog.dismiss();
                // The offline map save runs only when sequence is 0 and retryCount is 1; otherwise
                // only the toast is shown. The description text read from the edit field is
                // discarded.
                if (serviceGroup.sequence == 0 && serviceGroup.retryCount == 1) {
                    new OfflineMapSaver(getApplicationContext(), 1, "", serviceGroup, location, false)
                            .execute(location);
                }
                Toast.makeText(getApplicationContext(), "GPS sent successfully", Toast.LENGTH_SHORT).show();
            }
        });
        TextView individualAddress = (TextView) activeDialog.findViewById(R.id.mapIndividualAddress);
        // A null street means no address could be found, and the no-internet text is shown
        // instead.
        String addressText = addressModel.getStreet() != null ? addressModel.getStreet()
                : "Unable to get the current location since there is no internet connection";
        individualAddress.setText(addressText);
        activeDialog.show();
    }

    /** Requests the current location when needed, otherwise refreshes the caseloads. */
    private void checkLocationBeforeSave() {
        try {
            prepareSessionData();

            // A location fix is requested when sequence is 1 or retryCount is 1 and the device is
            // online; the early return means caseloads are refreshed only when no fix is requested
            // or no tracker exists.
            if ((serviceGroup.sequence == 1 || serviceGroup.retryCount == 1) && !isOffline) {
                if(locationHelper != null){
                    locationHelper.requestCurrentLocation(null, false, true);
                    return;
                }
            }


            refreshCaseloads(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Dismisses visible dialog(s) safely. */
    private static void dismissDialogs(Dialog dialog, Dialog activeDialog, View v) {
        if (dialog != null) dialog.dismiss();
        // activeDialog is dismissed without a null check, so callers must pass a non-null one.
        activeDialog.dismiss();
    }

    /** Shows a yes/cancel confirmation dialog. */
    private void showConfirmDialog(String message, final View parent, final int action, final Boolean activeStatus,
                                   final Calendar calendar, final String retryIndex) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            // Not cancelable, so the user must pick Yes or Cancel.
            dialog.setCancelable(false);
            final LinearLayout linearLayoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            final LinearLayout linearLayouYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
            final TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
            final TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
            final TextView textViewLabelYes = (TextView) dialog.findViewById(R.id.textViewYes);
            final TextView textViewLabelNo = (TextView) dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            // A null message is shown as empty text.
            textViewMessage.setText(AppUtils.fromHtml(nullToEmpty(message)));
            textViewLabelYes.setText("Yes");
            textViewLabelNo.setText("Cancel");
            linearLayouYes.setOnClickListener(v -> confirmSelection(dialog, parent, action, activeStatus, calendar, retryIndex, v));
            linearLayoutNo.setOnClickListener(v -> cancelDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves attendance for the individuals that have not started yet. */
    private void saveAttendanceRecords(Calendar calendarInstance, String retryIndex) {
        // Null or empty individuals means nothing is saved. An empty unstarted list is still
        // passed to the save task.
        if (individuals == null || individuals.isEmpty()) return;

         List<Visit3> newlist = new ArrayList<>();
        for (Visit3 cl : individuals) {

            if (cl.location == null || cl.location.equalsIgnoreCase("")) {
                newlist.add(cl);
            }

        }
        try {
            if (calendarInstance == null) {
                calendarInstance = Calendar.getInstance();
            }
            // An empty or null retryIndex falls back to the default service date; otherwise it is
            // used as the date string.
            String dateStr =
                    (retryIndex == null || retryIndex.isEmpty()) ? defaultServiceDate() : retryIndex;
            // Clock time is sent as a time of day attached to the fixed date 1/1/1900; fields are
            // not zero-padded, so 9:05:03 becomes "1/1/1900 9:5:3".
            String timeStr =
                    "1/1/1900 " + calendarInstance.get(Calendar.HOUR_OF_DAY) + ":" + calendarInstance.get(Calendar.MINUTE) + ":" + calendarInstance.get(Calendar.SECOND);
            new SaveAttendanceTask(newlist, null, null,0).execute(dateStr, timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens client screen for service or SOAP note. */
    private void openClientScreen(Dialog dialog, String screen, int I, View v) {
        dialog.dismiss();

        Intent intentToOpen = null;
        if (screen.equals(GlobalData.SCREEN_SERVICES)) {
            intentToOpen = new Intent(getApplicationContext(), ServicesActivity.class)
                    .putExtra("ClientID", individuals.get(I).durationMinutes)
                    .putExtra("ClientName", individuals.get(I).subject)
                    .putExtra("TherapyID", individuals.get(I).startHour)
                    .putExtra("SiteID", individuals.get(I).endHour)
                    .putExtra("CLIENTSERVICE_GROUP", serviceGroup);
        } else if (screen.equals(GlobalData.SCREEN_SOAP_NOTE)) {
            intentToOpen = new Intent(getApplicationContext(), TaldaZaServiceListActivity.class)
                    .putExtra("CLIENTSERVICE_GROUP", serviceGroup)
                    .putExtra("CASELOAD_DETAILS", individuals.get(I));
        } else {
            return;
        }
        startActivity(intentToOpen);
    }

    /** Shows a continue/cancel confirmation dialog. */
    private void showOkDialog(String message, final View parent) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialog.setCancelable(false);
            final LinearLayout linearLayoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            final LinearLayout linearLayouYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
            final TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
            final TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
            final TextView textViewLabelYes = (TextView) dialog.findViewById(R.id.textViewYes);
            final TextView textViewLabelNo = (TextView) dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText(message);
            textViewLabelYes.setText("Continue");
            textViewLabelNo.setText("Cancel");
            linearLayouYes.setOnClickListener(v -> confirmContinue(dialog, v));
            linearLayoutNo.setOnClickListener(v -> cancelContinueDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves attendance records, or shows a message when none can be saved. */
    private void saveAttendanceIfSignedIn() {
        Calendar calendarInstance = Calendar.getInstance();
        String retryIndex = defaultServiceDate();

        if (individuals == null || individuals.isEmpty()) return;
        List<Visit3> newlist = new ArrayList<>();
        for (Visit3 cl : individuals) {
            // Only individuals that have a location but no room are saved, and only when arrival
            // or sign-in exists; otherwise a message is shown instead.
            if (cl.location != null && !cl.location.equalsIgnoreCase("")&&(cl.room == null||cl.room.equalsIgnoreCase(""))) {
                newlist.add(cl);
            }
        }
        try {
            // calendarInstance is assigned just above and cannot be null here, and retryIndex
            // always comes from defaultServiceDate().
            if (calendarInstance == null) {
                calendarInstance = Calendar.getInstance();
            }
            String dateStr =
                    (retryIndex == null || retryIndex.isEmpty()) ? defaultServiceDate() : retryIndex;
            String timeStr =
                    "1/1/1900 " + calendarInstance.get(Calendar.HOUR_OF_DAY) + ":" + calendarInstance.get(Calendar.MINUTE) + ":" + calendarInstance.get(Calendar.SECOND);

            if (hasArrivalOrSignIn()) {
                // The last argument is 1 here, while the unstarted-individual saves pass 0.
                new SaveAttendanceTask(newlist, null, null, 1).execute(dateStr, timeStr);
            } else {
                showNoSignInMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissOnly(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /** Toggles the selection of the given row. */
    private void toggleSelection(int position) {
        try {
            // Every billed flag is reset first, so only the row chosen below can stay billed.
            for (int i = 0; i < individuals.size(); i++) {
                individuals.get(i).billed = false;
            }
            // Tapping the already selected row clears the selection and resets selectedIndex to
            // -1. Tapping another row checks it, unchecks the previous one and records the new
            // index, so at most one row is ever billed.
            if (selectedIndex != -1 && selectedIndex == position) {
                selectedIndex = -1;
                setItemChecked(position, false);
            } else {
                individuals.get(position).billed = true;
                setItemChecked(position, individuals.get(position).billed);
                if (selectedIndex != -1) {
                    setItemChecked(selectedIndex, false);
                }
                selectedIndex = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows screening questions for eligible individuals, or saves attendance for those not started yet. */
    private void startSessionFlow(Calendar calendar, String retryIndex, boolean autoflag) {
        try {
            if (autoflag) {
                pendingQuestions = new ArrayList<>();
                dialog = AppUtils.createCustomDialog(this, R.layout.dialog_telehealth_pager);
                dialog.setCancelable(false);
                // caseloads is reused across runs, so it is cleared before being refilled; it must
                // be non-null before this method runs with autoflag set.
                caseloads.clear();
            }
            if (autoflag) {
                if (individuals != null && !individuals.isEmpty()) {
                    for (int i = 0; i < individuals.size(); i++) {
                        // An individual goes into the screening pager when it has no screening,
                        // slot is 0 and procedureCode is "NA", or when span is 1. A null
                        // procedureCode throws here and the outer catch ends the whole flow.
                        if (!hasScreening(i) && individuals.get(i).slot == 0 && individuals.get(i).procedureCode.equals("NA")) {
                            caseloads.add(individuals.get(i));
                        } else if (individuals.get(i).span == 1) {
                            caseloads.add(individuals.get(i));
                        }
                    }
                }
            }
            // With autoflag and at least one eligible individual the question pager is shown.
            // Otherwise attendance is saved for the individuals whose location is null or empty.
            if (autoflag && caseloads != null && !caseloads.isEmpty()) {
                    FaceToFaceQuestionPagerAdapter questionPagerAdapter = new FaceToFaceQuestionPagerAdapter(this, caseloads, this, calendar, retryIndex);
                    pager = (CustomViewPagerWithSwipeControl) dialog.findViewById(R.id.viewpager);
                    // Swiping is turned off, so the adapter controls moving between questions.
                    pager.setPagingEnabled(false);
                    pager.setAdapter(questionPagerAdapter);
                    dialog.show();
            } else {
                if (individuals != null && !individuals.isEmpty()) {
                    List<Visit3> newlist = new ArrayList<>();
                    for (Visit3 cl : individuals) {
                        if (cl.location == null || cl.location.equalsIgnoreCase("")) {
                            newlist.add(cl);
                        }
                    }
                    try {
                        if (!newlist.isEmpty()) {
                            if (calendar == null) {
                                calendar = Calendar.getInstance();
                            }
                            String dateStr =
                                    (retryIndex == null || retryIndex.isEmpty()) ? defaultServiceDate() : retryIndex;
                            String timeStr =
                                    "1/1/1900 " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                            new SaveAttendanceTask(newlist, null, null, 0).execute(dateStr, timeStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shown only when the session has no individuals; an empty unstarted list
                    // saves nothing and shows nothing.
                    new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), "No Individuals in the session", "Ok");
                }
            }
        }catch(
        Exception e)
        {
            e.printStackTrace();
        }
    }

    private void openServiceAndDismiss(Dialog dialog, int index, View v) {
        dialog.dismiss();
        openClientService(index);
    }

    /** Shows the individuals that need attention before the session stops. */
    private void showIndividualsDialog(List<CalendarEntry> startedSession, ArrayList<CalendarEntry> notDiscard, String retryIndex, ArrayList<CalendarEntry> incompleteSession, List<CalendarEntry> noActionNeedList, List<CalendarEntry> blockList) {
        try {
            // Marks that a stop is in progress; onRemoveIndividualClick clears it again.
            isStopRequested = true;
            activeDialog = AppUtils.createCustomDialog(this, R.layout.individualssession_new);
            TextView individualMessage = activeDialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView individualListView = activeDialog.findViewById(R.id.NoserviceIndividualListView);
            TextView deleteIndividualBtn = activeDialog.findViewById(R.id.individualDeleteButton);
            TextView label_Later = activeDialog.findViewById(R.id.label_documentLater);
            CheckBox checkboxLater = activeDialog.findViewById(R.id.checkbox_documentLater);

            // Years of the no-action entries are removed from notDiscard to form the list offered
            // for sending.
            int size = (noActionNeedList != null) ? noActionNeedList.size() : 0;
            List<Integer> indexnoactionList = new ArrayList<>();

            for (int l = 0; l < size; l++) {
                indexnoactionList.add(noActionNeedList.get(l).year);
            }

            List<CalendarEntry> finalListToSend = excludeClients(notDiscard, indexnoactionList);

            int size0 = (notDiscard != null) ? notDiscard.size() : 0;
            List<Integer> indexList0 = new ArrayList<>();

            for (int k = 0; k < size0; k++) {
                indexList0.add(notDiscard.get(k).year);
            }

            // Entries already in notDiscard are excluded from the incomplete and no-action lists;
            // the returned lists are not kept.
            excludeClients(incompleteSession, indexList0);
            excludeClients(noActionNeedList, indexList0);

            List<Integer> conditionList = new ArrayList<>();

            // Only one category is shown, in this priority: started, no-action, blocked, then the
            // send list. conditionList records which one (0, 3, 2, 1) for the action button.
            if (startedSession != null && startedSession.size() > 0) {
                IndividualListAdapter adapter = new IndividualListAdapter(startedSession, this, serviceGroup, autoStartFlag);
                individualListView.setAdapter(adapter);
                conditionList.add(0);
                String msg = getString(R.string.sessionStopStartedIndividuals);
                individualMessage.setText(msg);
                label_Later.setVisibility(View.GONE);
                checkboxLater.setVisibility(View.GONE);
            } else if (noActionNeedList != null && noActionNeedList.size() > 0) {
                IndividualListAdapter adapter = new IndividualListAdapter(noActionNeedList, this, serviceGroup, autoStartFlag);
                individualListView.setAdapter(adapter);
                conditionList.add(3);
                String msg = getString(R.string.sessionStopNoActionIndividuals);
                individualMessage.setText(msg);
                label_Later.setVisibility(View.GONE);
                checkboxLater.setVisibility(View.GONE);
            } else if (blockList != null && blockList.size() > 0) {
                IndividualListAdapter adapter = new IndividualListAdapter(blockList, this, serviceGroup, autoStartFlag);
                individualListView.setAdapter(adapter);
                conditionList.add(2);
                String msg = getString(R.string.sessionStopIndividuals_block);
                individualMessage.setText(msg);
                label_Later.setVisibility(View.GONE);
                checkboxLater.setVisibility(View.GONE);
                deleteIndividualBtn.setVisibility(View.INVISIBLE);
            } else if (confirmPending == false && !autoStartFlag && finalListToSend != null && finalListToSend.size() > 0) {
                IndividualListAdapter adapter = new IndividualListAdapter(finalListToSend, this, serviceGroup, autoStartFlag);
                individualListView.setAdapter(adapter);
                conditionList.add(1);
                // authorizedUnits 1 shows a "Done" button with document-later checked, 2 hides the
                // action button as mandatory, and any other value shows the warning with the
                // button visible.
                if (authorizedUnits == 1) {
                    deleteIndividualBtn.setText("Done");
                    String msg = getString(R.string.session_service_warning);
                    individualMessage.setText(msg);
                    label_Later.setVisibility(View.VISIBLE);
                    checkboxLater.setVisibility(View.VISIBLE);
                    checkboxLater.setChecked(true);
                }else if (authorizedUnits == 2) {
                    String msg = getString(R.string.session_service_mandatory);
                    individualMessage.setText(msg);
                    label_Later.setVisibility(View.GONE);
                    checkboxLater.setVisibility(View.GONE);
                    deleteIndividualBtn.setVisibility(View.INVISIBLE);
                }
                else {
                    String msg = getString(R.string.session_service_warning);
                    individualMessage.setText(msg);
                    label_Later.setVisibility(View.GONE);
                    checkboxLater.setVisibility(View.GONE);
                    deleteIndividualBtn.setVisibility(View.VISIBLE);
                }
            }

            // The listener gets every list and view, so it can work with any of the categories
            // above.
            deleteIndividualBtn.setOnClickListener(new SessionActionClickListener(this, conditionList, checkboxLater, startedSession, individualListView, individualMessage, label_Later, noActionNeedList, blockList, deleteIndividualBtn, finalListToSend, notDiscard, retryIndex, incompleteSession));

            activeDialog.findViewById(R.id.individualCancelButton).setOnClickListener(v -> onCancelClick(v));

            if (activeDialog != null) activeDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Starts telehealth call for current session. */
    private void startTelehealthCall(Calendar calendar, String retryIndex) {
        TelehealthCommonData telehealthCommonData = new TelehealthCommonData();
        String clientIdList = "";
        if (individuals != null && !individuals.isEmpty()) {
            int size = individuals.size();
            for (int i1 = 0; i1 < size; i1++) {
                // Any individual with no location marks the call data as having unstarted
                // individuals.
                if (individuals.get(i1).location == null || individuals.get(i1).location.equalsIgnoreCase("")) {
                    telehealthCommonData.setUnstartedIndividualsExists(true);
                }
                // Ids are joined with commas and no trailing comma, e.g. ids 4, 7, 9 give "4,7,9".
                clientIdList += individuals.get(i1).durationMinutes;
                if (i1 != size - 1) clientIdList += ",";
            }
            telehealthCommonData.setClientIdList(clientIdList);
            telehealthCommonData.setSessionIndividualListExists(true);
        }
        if (serviceGroup != null) telehealthCommonData.setClientServiceGroupID(serviceGroup.sessionId);
        // A session call has no broker service log, so 0 is sent.
        telehealthCommonData.setBrokerserviceLogID(0);
        telehealthCommonData.setModuleType("SESSION");
        individualLoader = new TelehealthCallDialog(this, telehealthCommonData);
        individualLoader.startSession(calendar, retryIndex, isLocationPending);
    }

    /** Dismisses the dialog and triggers the action button of the individuals dialog. */
    private void onRemoveIndividualClick(Dialog dialog, View v) {
        isStopRequested = false;
        if (activeDialog != null) {
            // The action button is clicked only while the individuals dialog exists; otherwise
            // this dialog stays open.
            dialog.dismiss();
            ((TextView) activeDialog.findViewById(R.id.individualDeleteButton)).callOnClick();
        }
    }


}
