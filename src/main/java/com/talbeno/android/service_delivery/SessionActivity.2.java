package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import callback.ActivityCallback;
import callback.ActivityCallback2;
import callback.CaseloadCallbacks;
import callback.RetryListener;
import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.GeoFenceReferentialData;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.Model.SessionPendingIndividual;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import common.AppUtils;
import app.sync.LocationHelper;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.sync.PermissionChecker;
import app.db.AppDatabaseHelper;
import app.dialog2.SessionDialogs;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import app.location.LocationTracker;
import app.model.Assignment;
import app.model.CalendarEntry;
import app.model.CallSession;
import app.model.PageRange;
import app.model.Visit3;
import app.serviceentry.GeofenceLocationProcessor;
import app.serviceentry.SessionIndividualAdapter;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;

public class SessionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, LocationTracker.LocationTrackerCallback, SaveNonDocumentationTask.SaveResultListener, ServiceDeliveryDialogs.DialogListener, LocationProviderReceiver.ProviderStateListener, ActivityCallback2, FaceToFaceQuestionPagerAdapter.OnSelectListener, CaseloadCallbacks, TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback, ActivityCallback, RetryListener {
    public static int covidFlag;
    public static int defaultIsEligible = 1;
    private ArrayList<ServiceScreeningQuestions> pendingQuestions;
    private ListView clientListView = null;
    private List<Visit3> individuals = null;
    private CallSession serviceGroup = null;
    private SessionIndividualAdapter adapter = null;
    private Dialog activeDialog;
    private Boolean readOnly;
    private Boolean confirmPending;
    private Location currentLocation;
    private String serviceType;
    private boolean autoStartFlag;
    private GeoFenceReferentialData geoFence;


    private void punchIn(Calendar callbackDate, String callbackTime, boolean sessionStart) {
        /**
         * Sequence 1 service groups are location-tracked: location settings, permission and
         * the current location are checked first. Then a session start goes to the telehealth
         * or normal punch-in; otherwise the session dialog is shown.
         */
        if (serviceGroup.sequence == 1) {
            // --- Sequence 1: location-required ---

            if (!new LocationHelper(SessionActivity.this).isLocationEnabled()
                    || !new PermissionChecker(SessionActivity.this).checkLocationPermission()) {
                // Location mode is STOP → block navigation
                if (geoFence != null && geoFence.getEvvValidationMode().equalsIgnoreCase("STOP")) {
                    String msg = geoFence.getEvvValidationMessage() != null
                            ? geoFence.getEvvValidationMessage() : "";
                    new AppUtils().showLocationSettingsDialog(SessionActivity.this, msg);
                    return;
                }
                // Any other mode → fall through to "Location not available" check
            }
            // Location not available → ask user to continue
            if (currentLocation == null) {
                String continueMsg = getString(R.string.evv_no_location_message);
                if (geoFence != null) {
                    continueMsg = geoFence.getEvvPunchInMessage() != null
                            ? geoFence.getEvvPunchInMessage()
                            : getString(R.string.evv_no_location_message);
                }
                new ServiceDeliveryDialogs(SessionActivity.this, this)
                        .showConfirmDialog(continueMsg, null, 0, false, true, callbackDate,
                                callbackTime, sessionStart);
                return;
            }
            // Location available → check geofence
            if (sessionStart) {
                // A true result means a mismatch was shown to the user, so the punch-in waits for
                // their response.
                if (notifyLocationMismatch(callbackDate, callbackTime)) return;
                // The service type is compared case-insensitively, and a null type never counts as
                // telehealth. Telehealth skips completePunchIn here; startTelehealthCall takes
                // over.
                if (!nullToEmpty(serviceType).equalsIgnoreCase("") && serviceType.equalsIgnoreCase("TELEHEALTH")) {
                    startTelehealthCall(callbackDate, callbackTime);
                    return;
                }
                completePunchIn(callbackDate, callbackTime);
                return;
            }
        } else {
            // --- Sequence 2: no location tracking ---

            if (sessionStart) {
                if (!nullToEmpty(serviceType).equalsIgnoreCase("") && serviceType.equalsIgnoreCase("TELEHEALTH")) {
                    startTelehealthCall(callbackDate, callbackTime);
                    return;
                }
                completePunchIn(callbackDate, callbackTime);
                return;
            }
        }

        // Not a session start: show the session dialog
        new SessionDialogs(SessionActivity.this, this)
                .showForState(serviceGroup.region, getSelectedIds(), getPendingIndividuals());
    }

    /**
     * Look up screening questions for a client from pendingQuestions,
     * or return a fresh empty object with current covidFlag/defaultIsEligible defaults.
     */
    private ServiceScreeningQuestions getScreeningQuestions(int clientId) {
        ServiceScreeningQuestions result = new ServiceScreeningQuestions();
        if (pendingQuestions != null && !pendingQuestions.isEmpty()) {
            for (ServiceScreeningQuestions entry : pendingQuestions) {
                if (entry.getClientId() == clientId) {
                    // The first entry matching the client is returned as is, shared with
                    // pendingQuestions. Only a miss gets the static covidFlag and
                    // defaultIsEligible values, read at call time.
                    return entry;
                }
            }
        }
        result.setCovid19(covidFlag);
        result.setIsEligible(defaultIsEligible);
        result.setComments("");
        return result;
    }


    private void prepareSubmission(ArrayList<CalendarEntry> selectedEntries, String callbackTime) {
        List<CalendarEntry> unselectedItems = new ArrayList<>();
        List<CalendarEntry> activityItems = new ArrayList<>();
        ArrayList<CalendarEntry> absentItems = new ArrayList<>();
        List<CalendarEntry> confirmedItems = new ArrayList<>();
        // Any exception in this block is only logged. The lists keep whatever was gathered before
        // the throw, and the method carries on with them.
        try {
            // Merge units and selection state into entries
            if (!readOnly) {
                int individualCount = individuals.size();
                int selectedCount = selectedEntries.size();
                for (int i = 0; i < individualCount; i++) {
                    CalendarEntry entry = new CalendarEntry();
                    entry.label = individuals.get(i).name;
                    entry.year = individuals.get(i).clientId;
                    entry.day = individuals.get(i).busClientLogId;
                    entry.month = individuals.get(i).subtitle;
                    entry.comment = individuals.get(i).editedUnits == null ? individuals.get(i).units
                            : individuals.get(i).editedUnits;
                    entry.columnCount = individuals.get(i).unitCount;

                    String eligibilityCode = getEligibilityCode(individuals.get(i));

                    // "AR" entries are pre-selected and kept as absent items. This holds even when
                    // nothing was selected, so they alone can make the submission go ahead.
                    if (eligibilityCode.equals("AR")) {
                        entry.selected = true;
                        absentItems.add(entry);
                    }

                    // An entry counts as an activity item only when its units text begins with "0"
                    // and its code is "NA". Both "0" and "05" match, and a null units value
                    // throws.
                    if (entry.comment.startsWith("0") && eligibilityCode.equals("NA")) {
                        activityItems.add(entry);
                    }

                    // The resolved units are copied onto every selected entry with the same client
                    // id. A later sort or submission of selectedEntries carries the edited units.
                    for (int j = 0; j < selectedCount; j++) {
                        if (selectedEntries.get(j).year == individuals.get(i).clientId) {
                            selectedEntries.get(j).comment = entry.comment;
                        }
                    }

                    // An "AR" entry with no services is also kept as confirmed. Any such entry
                    // sends the flow to showNoServiceIndividuals before submission.
                    if ((individuals.get(i).getServices() == null || individuals
                            .get(i).getServices().isEmpty()) && eligibilityCode.equals("AR")) {
                        confirmedItems.add(entry);
                    }
                }
            } else {
                int individualCount = individuals.size();
                int selectedCount = selectedEntries.size();
                for (int i = 0; i < individualCount; i++) {
                    String units = individuals.get(i).editedUnits == null ? individuals.get(i).units : individuals
                            .get(i).editedUnits;
                    for (int j = 0; j < selectedCount; j++) {
                        if (selectedEntries.get(j).year == individuals.get(i).clientId) {
                            selectedEntries.get(j).comment = units;
                        }
                    }
                }
            }

            // --- Stop items ---
            int listViewCount = clientListView.getCount();
            for (int i = 0; i < listViewCount; i++) {
                Visit3 item = adapter.getItem(i);
                if (item != null) {
                    if (item.inProgress == 1) {
                        int position = i;
                        // getChildAt indexes the visible rows, while adapter.getItem indexes the
                        // full list. The two match only while the list is scrolled to the top; a
                        // missing child throws and the catch ends the loop.
                        View childAt = clientListView.getChildAt(position);
                        View container = ((LinearLayout) childAt)
                                .getChildAt(1);
                        View durationBarView = container
                                .findViewById(R.id.session_unitDurationLinearLayout);
                        TextView remainingTimeView = (TextView) durationBarView
                                .findViewById(R.id.pa_totalDurationTimeRemaningTextView);
                        String remainingTimeText = remainingTimeView.getText().toString();
                        String[] timeParts = remainingTimeText.split(":");
                        // Only rows whose remaining time shows fewer than 10 minutes are
                        // collected. A "09:30" reading qualifies and "10:00" does not. A text with
                        // no colon throws, and the catch below ends the whole scan.
                        if (Integer.parseInt(timeParts[0]) < 10) {
                            CalendarEntry stopEntry = new CalendarEntry();
                            stopEntry.label = item.name;
                            stopEntry.comment = timeParts[0] + ":" + timeParts[1];
                            unselectedItems.add(stopEntry);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing to submit → load service details, or show the stop dialog without a callback time
        if (selectedEntries.size() == 0 && absentItems.size() == 0 && unselectedItems.size() == 0) {
            if (callbackTime != null) {
                new ServiceDetailsLoader(null, absentItems, callbackTime, false).execute(serviceGroup.sessionId);
                return;
            }
            showStopSessionDialog(null, null, callbackTime, null, false);
            return;
        }

        // Sort everything by name
        if (unselectedItems.size() > 0) {
            Collections.sort(unselectedItems, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    // Labels come from individual names. A null name throws here, outside the try
                    // block, and ends the method.
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        if (selectedEntries.size() > 0) {
            Collections.sort(selectedEntries, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        // This sort repeats the one above it. Sorting the same list by the same key a second time
        // leaves its order unchanged.
        if (selectedEntries.size() > 0) {
            Collections.sort(selectedEntries, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        if (absentItems.size() > 0) {
            Collections.sort(absentItems, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        if (activityItems.size() > 0) {
            Collections.sort(activityItems, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        if (confirmedItems.size() > 0) {
            Collections.sort(confirmedItems, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        // Confirmed items take priority. Once any exist, none of the other lists are submitted in
        // this call.
        if (confirmedItems.size() > 0) {
            showNoServiceIndividuals(confirmedItems);
            return;
        }

        // Route through validation and submission unless only the stop dialog is needed
        if (!confirmPending && !autoStartFlag || !absentItems.isEmpty()) {
            routeSubmission(unselectedItems, selectedEntries, callbackTime, absentItems, activityItems, confirmedItems);
            return;
        }
        showStopSessionDialog(activityItems, null, null, absentItems, false);
    }

    private String buildServiceGroupSoap(CallSession serviceGroup) {
        StringBuilder sb = new StringBuilder();
        sb.append("<SOAPInputList>");
        sb.append("<SOAPInput>");
        sb.append("<ClientServiceGroupID>").append(serviceGroup.sessionId).append("</ClientServiceGroupID>");
        sb.append("</SOAPInput>");
        sb.append("</SOAPInputList>");
        return sb.toString();
    }

    /**
     * With a callback time, loads the service details for the given entries;
     * otherwise shows the stop session dialog.
     */
    private void dispatchSubmit(List<CalendarEntry> stopEntries,
                                String callbackTime, List<CalendarEntry> existingDetails,
                                boolean fetchAll) {
        if (callbackTime != null) {
            String clientIdParam = joinClientIds(stopEntries);
            new ServiceDetailsLoader(clientIdParam, (ArrayList<CalendarEntry>) existingDetails,
                    callbackTime, fetchAll)
                    .execute(serviceGroup.sessionId);
        } else {
            showStopSessionDialog(stopEntries, activeDialog, callbackTime, existingDetails, fetchAll);
        }
    }


    private List<CalendarEntry> excludeClients(List<CalendarEntry> allItems, List<Integer> excludeIds) {
        List<CalendarEntry> filteredList = new ArrayList<>();
        try {
            int itemCount = allItems != null ? allItems.size() : 0;
            for (int i = 0; i < itemCount; i++) {
                // Entries whose year (the client id) is in excludeIds are dropped. A null
                // excludeIds throws, and the catch then returns whatever was filtered so far.
                if (!excludeIds.contains(allItems.get(i).year)) {
                    filteredList.add(allItems.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredList;
    }

    private void onUnitClick(View view) {
        try {
            int position = 0;
            if (view != null) {
                // A null view falls back to position 0. A tag that is not a number throws, and the
                // outer catch swallows it.
                position = Integer.parseInt(view.getTag().toString());
            }
            if (individuals.get(position).inProgress == 0) {
                // Starting a client who has already arrived from another facility is blocked,
                // except in read-only mode.
                if (individuals.get(position).otherFacilityArrival > 0 && !readOnly) {
                    new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), "This individual has already arrived from another facility", "Ok");
                    return;
                }
            }
            if (!readOnly) {
                if (individuals.get(position).inProgress == 1) {
                    try {
                        TextView durationTextView = (TextView) view.getTag(R.string.tagpositionTwo);
                        String timeRemainingText = durationTextView.getText().toString();
                        String[] timeParts = timeRemainingText.split(":");
                        // Stopping with under 10 minutes left asks for confirmation first. Leading
                        // zeros are stripped for display, so "07:05" reads "7m and 5s" and "00:00"
                        // reads "0m and 0s".
                        if (Integer.parseInt(timeParts[0]) < 10) {
                            String minutes = timeParts[0].replaceFirst("^0+(?!$)", "");
                            String seconds = timeParts[1].replaceFirst("^0+(?!$)", "");
                            String message = "There are only " + minutes + "m and " + seconds + "s remaining until the next unit. Are you sure you wish to stop the service?";
                            showContinueDialog(message, view, position);
                            return;
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            if (readOnly) {
                // In read-only mode, a "DT" or "AR" individual with no reason yet loads bus
                // reasons before the toggle goes ahead.
                if (individuals.get(position).hasReason == 0
                        && (individuals.get(position).statusCode.equals("DT") || individuals.get(position).statusCode.equals("AR"))) {
                    new BusReasonLoader(position, view).execute();
                } else {
                    toggleService(view, position, Boolean.FALSE);
                }
            } else {
                toggleService(view, position, isSoleArOrSiItem(position));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private String buildCovidDataXml(ArrayList<CovidScreeningQtsSubItems> covidItems) {
        String dataPointXml = "";
        try {
            if (covidItems != null && !covidItems.isEmpty()) {
                for (CovidScreeningQtsSubItems item : covidItems) {
                    // Item names are joined into the XML as they are, with no escaping. A null
                    // list, or an empty one, gives "".
                    dataPointXml = dataPointXml + "<CovidScreeningDataPoint>" +
                            "<DataPointID>" + item.getItemId() + "</DataPointID>" +
                            "<DataItem>" + item.getItemName() + "</DataItem>" +
                            "</CovidScreeningDataPoint>";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataPointXml;
    }

    /**
     * Checks location and geofence before starting the service for an item
     * - Location required: if off + STOP → block, if no location → confirm,
     *   outside the geofence → warn or block
     * - No location required: start directly
     */
    private void checkLocationAndSave(boolean isEligible, View rootView, int itemPosition,
                                      Calendar callbackDate, String callbackTime) {
        if (serviceGroup.sequence == 1) {
            // --- Location-required service ---
            if (!new LocationHelper(SessionActivity.this).isLocationEnabled()
                    || !new PermissionChecker(SessionActivity.this).checkLocationPermission()) {
                // Location mode is STOP → block navigation
                if (geoFence != null && geoFence.getEvvValidationMode().equalsIgnoreCase("STOP")) {
                    String msg = geoFence.getEvvValidationMessage() != null
                            ? geoFence.getEvvValidationMessage() : "";
                    new AppUtils().showLocationSettingsDialog(SessionActivity.this, msg);
                    return;
                }
                // Any other mode → fall through to "Location not available" check
            }
            // Location not available → ask user to continue
            if (currentLocation == null) {
                String continueMsg = getString(R.string.evv_no_location_message);
                if (geoFence != null) {
                    continueMsg = geoFence.getEvvPunchInMessage() != null
                            ? geoFence.getEvvPunchInMessage()
                            : getString(R.string.evv_no_location_message);
                }
                new ServiceDeliveryDialogs(SessionActivity.this, this)
                        .showConfirmDialog(continueMsg, rootView, itemPosition, isEligible, false,
                                callbackDate, callbackTime, false);
            } else {
                // Location available → check geofence
                try {
                    // The geofence is enforced only for "NA" and "DT" codes. Every other code
                    // starts directly.
                    if (getEligibilityCode(individuals.get(itemPosition)).equals("NA")
                            || getEligibilityCode(individuals.get(itemPosition)).equals("DT")) {

                        GeofenceLocationProcessor processor = new GeofenceLocationProcessor(this);
                        boolean inFence = processor.isInsideAnyGeofence(
                                getGeofenceLocations(individuals.get(itemPosition).clientId),
                                currentLocation.getLatitude(), currentLocation.getLongitude());
                        ArrayList<Assignment> geofenceAssignments = getGeofenceLocations(individuals.get(itemPosition).clientId);
                        // Only the first assignment decides, and only when its depth is 1. A
                        // subtype that is neither WARNING nor STOP falls through and starts
                        // anyway.
                        if (!inFence && geofenceAssignments != null && !geofenceAssignments.isEmpty()
                                && geofenceAssignments.get(0).getDepth() == 1) {

                            if (geofenceAssignments.get(0).getSubtype().equalsIgnoreCase("WARNING")) {
                                showLocationWarning(geofenceAssignments.get(0).getNote(), rootView, itemPosition, isEligible,
                                        callbackDate, callbackTime);
                                return;
                            } else if (geofenceAssignments.get(0).getSubtype().equalsIgnoreCase("STOP")) {
                                new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), geofenceAssignments.get(0).getNote(), "Ok");
                                return;
                            }
                        }
                    }
                    // Exceptions in the geofence check are swallowed, and in that case
                    // proceedWithStart is never reached.
                    proceedWithStart(rootView, itemPosition, isEligible, callbackDate, callbackTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // --- No-location service ---
            proceedWithStart(rootView, itemPosition, isEligible, callbackDate, callbackTime);
        }
    }

    private ArrayList<SessionPendingIndividual> getPendingIndividuals() {
        ArrayList<SessionPendingIndividual> pendingList = new ArrayList<>();
        try {
            ArrayList<SessionPendingIndividual> adapterPending = adapter.getPendingSessions();
            for (int i = 0; i < individuals.size(); i++) {
                if (!readOnly) {
                    if (individuals.get(i).inProgress == 1) {
                        for (int j = 0; j < adapterPending.size(); j++) {
                            if (individuals.get(i).clientId == adapterPending.get(j).getClientId()) {
                                if (adapterPending.get(j).getTimeRemaining() != null
                                        && Integer.parseInt(adapterPending.get(j).getTimeRemaining().split(":")[0]) < 10) {
                                    pendingList.add(adapterPending.get(j));
                                }
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return pendingList;
    }

    private void saveItemUpdate(Visit3 existingItem,
                                Boolean markSelected, String timeStamp, PageRange timeRange) {
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            ArrayList<Visit3> updatedList = new ArrayList<>();
            Visit3 item = null;
            int currentSelected = 0;
            int startStopId = 0;
            String itemStartTime = "";
            String serviceComment = "";

            if (existingItem != null) {
                itemStartTime = existingItem.startTime;
                currentSelected = existingItem.inProgress;
                // An in-progress item reuses the highest start/stop id saved for this client and
                // session, so the stop pairs with that start. New starts use 0.
                if (currentSelected == 1) {
                    startStopId = dbHelper.getMaxStartStopId(existingItem.clientId,
                            serviceGroup.sessionId);
                }
            }

            // existingItem is read without a null check in both branches. A null item throws, and
            // the catch drops the save.
            if (markSelected) {
                item = new Visit3();
                item.busClientLogId = existingItem.busClientLogId;
                item.clientId = existingItem.clientId;
                item.name = existingItem.name;
                item.stopTime = currentSelected != 0 ? timeStamp : serviceComment;
                // The item's state flips: an idle item becomes in progress with a start time of
                // timeStamp. An in-progress item keeps its start time and gets timeStamp as its
                // stop time.
                item.inProgress = currentSelected == 0 ? 1 : 0;
                item.startTime = currentSelected != 0 ? itemStartTime : timeStamp;
                item.units = existingItem.units;

                // When the session remark matches GlobalData.unitsOverrideRemark, edited units
                // take the place of the stored units.
                if (serviceGroup.remark.equals(GlobalData.unitsOverrideRemark)) {
                    item.units = existingItem.editedUnits == null ? existingItem.units : existingItem.editedUnits;
                }

                item.description = existingItem.description;
                item.category = existingItem.category;
                item.subtitle = existingItem.subtitle;
                item.startStopId = startStopId;
                item.rangeStart = existingItem.rangeStart;
                item.rangeEnd = existingItem.rangeEnd;
                item.hasReason = existingItem.hasReason;
                item.serviceId = existingItem.serviceId;
                item.programId = existingItem.programId;

                item.tier = existingItem.tier;
                item.groupName = existingItem.groupName;
                item.payerCode = existingItem.payerCode;
                item.authorization = existingItem.authorization;
                if (readOnly) {
                    item.statusCode = getEligibilityCode(existingItem);
                    if (timeRange != null) {
                        item.rangeStart = timeRange.start;
                        item.rangeEnd = timeRange.end;
                        item.hasReason = 1;
                    }
                } else {
                    item.statusCode = getDefaultCode(existingItem);
                }

                item.unitCount = existingItem.unitCount;
            } else {
                // Deleting/canceling client
                item = new Visit3();
                item.busClientLogId = existingItem.busClientLogId;
                item.clientId = existingItem.clientId;
                item.name = existingItem.name;
                item.stopTime = currentSelected != 0 ? timeStamp : serviceComment;
                item.inProgress = currentSelected == 0 ? 1 : 0;
                item.startTime = currentSelected != 0 ? itemStartTime : timeStamp;
                item.units = existingItem.units;
                item.description = existingItem.description;
                item.category = existingItem.category;
                item.subtitle = existingItem.subtitle;
                item.startStopId = startStopId;
                // A unitCount of -1 marks this record as a removal rather than an update.
                item.unitCount = -1;
                item.serviceId = existingItem.serviceId;
                item.programId = existingItem.programId;

                item.tier = existingItem.tier;
                item.groupName = existingItem.groupName;
                item.payerCode = existingItem.payerCode;
                item.authorization = existingItem.authorization;
                if (readOnly) {
                    item.statusCode = getEligibilityCode(existingItem);
                    // A supplied time range replaces the stored range and marks the item as having
                    // a reason.
                    if (timeRange != null) {
                        item.rangeStart = timeRange.start;
                        item.rangeEnd = timeRange.end;
                        item.hasReason = 1;
                    }
                } else {
                    item.statusCode = getDefaultCode(existingItem);
                }
            }

            updatedList.add(item);
            dbHelper.saveServiceClientStartStopOffline(updatedList, serviceGroup.sessionId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitCaseloadLog(ArrayList<ServiceScreeningQuestions> caseloadEntries, int position,
                                   boolean markSelected, boolean eligibilityFlag, Calendar selectedDate,
                                   String selectedTime) {
        int busId = ((GlobalData) getApplicationContext()).busInfo.busId;

        ArrayList caseloadList = new ArrayList<>();
        // With a bus id of 0, nothing is built or sent.
        if (busId != 0) {
            for (ServiceScreeningQuestions entry : caseloadEntries) {
                caseloadList.add(entry.getCaseload());
            }

            StringBuilder caseloadXml = new StringBuilder();
            for (ServiceScreeningQuestions entry : caseloadEntries) {
                caseloadXml.append("<ClientServiceGroup_ClientSiteTherapy>");
                caseloadXml.append("<ReferentialID>").append(entry.getCaseload().clientId).append("</ReferentialID>");
                caseloadXml.append("<BusClientLogID>").append(entry.getCaseload().busClientLogId).append("</BusClientLogID>");
                caseloadXml.append("<BusID>").append(busId).append("</BusID>");
                caseloadXml.append("</ClientServiceGroup_ClientSiteTherapy>");
            }
            String caseloadPayload = "<ClientServiceGroup_ClientSiteTherapyList>" + caseloadXml + "</ClientServiceGroup_ClientSiteTherapyList>";

            // Selecting runs BackgroundTask with the eligibility flag and callback data.
            // Deselecting runs RemoveIndividualTask with the position and client id.
            if (markSelected) {
                new BackgroundTask(caseloadList, eligibilityFlag, selectedDate, selectedTime)
                        .execute(caseloadPayload, String.valueOf(position));
            } else {
                new RemoveIndividualTask().execute(caseloadPayload, String.valueOf(position),
                        String.valueOf(individuals.get(position).clientId));
            }
        }
    }


}
