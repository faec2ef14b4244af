/*
 * Shows one summary page per client in a group session, collects signatures, and then closes the
 * session and handles the employee punch-out. A save first sends every signature
 * (SaveSignaturesTask). For a telehealth service the telehealth screen opens next, and its result
 * comes back through activityResultLauncher; for any other service StopSessionTask starts at once.
 * StopSessionTask saves departure logs, deletes client logs and closes the group on the server,
 * then hands over to stopServiceAndSubmit, which clears the local session and runs PunchOutTask.
 * The tasks, dialogs and page handlers share the fields clientService, serviceHistory,
 * pagerFragments, currentPage and currentLocation, and onCreate must fill clientService and
 * serviceHistory from the intent before any of them run.
 */
package com.talbeno.android.semp_note;

import android.Manifest;
import android.text.TextUtils;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.SempSessionServiceHistory;
import com.talbeno.android.Model.SessionSignature;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.GetLocationService;
import com.google.android.material.card.MaterialCardView;

import app.audit.AuditLogTask;
import app.callback.AsyncActionTask;
import app.db.AppDatabaseHelper;
import app.db.OfflineSyncStore;
import com.google.android.gms.location.FusedLocationProviderClient;
import app.location.LocationXmlBuilder;
import app.model.Bounds3;
import app.model.CallSession;
import app.model.CalendarEntry;
import app.model.Invoice;
import app.model.Measurement;
import app.model.Patient2;
import app.model.ServiceResult;
import app.model.Table;
import app.model.Token;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.net.ServiceClient;
import app.net.ResponseParser;
import app.sessionsummary.SessionSummaryFragment;
import app.sync.AlertLevel;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.LocationProviderReceiver;
import app.sync.LocationUpdater;
import app.sync.OfflineMapSaver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the callbacks through which the summary fragments, the location updater and the
 * provider receiver report back into this screen.
 */
public class SempServiceSummaryActivity extends AutoLogoutActivity2 implements AsyncActionTask,LocationProviderReceiver.ProviderStateListener,
        LocationUpdater.UpdateListener {
    /**
     * Created in onStart and given this activity as listener; onPause clears the listener so
     * connection changes stop reaching a paused screen.
     */
    private UpdateReceiver updateReceiver;
    private ImageButton connectionButton;

    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView homeButton;

    /**
     * Filled by SummaryPagerAdapter, one fragment per serviceHistory entry, so an index here is
     * also a page index and a serviceHistory index.
     */
    public ArrayList<Fragment> pagerFragments;
    private ViewPager2 viewPager;
    /**
     * The page last reported by onPageSelected; comparing it with the newly selected position is
     * how a forward move is detected.
     */
    private int currentPage = 0;
    /**
     * Written by onLocation, by the save-time last-location lookup and by the fallback in
     * buildLocationXml; set to null when the provider goes off or no fix could be read.
     */
    private Location currentLocation;
    /**
     * Set to the number of summary pages in onCreate.
     */
    private int pageCount = 0;
    private TextView positionText;
    /**
     * Passed to StopSessionTask as the clients whose departure logs are saved before the session
     * is closed.
     */
    private ArrayList<CalendarEntry> departIndividuals;
    /**
     * When non-empty, turned by buildClientGroupTherapyXml into the XML that StopSessionTask sends
     * to the delete call.
     */
    private ArrayList<CalendarEntry> noServiceIndividuals;

    /**
     * The telehealth values are read from the launching intent in onCreate and passed on unchanged
     * to SempTeleHealthSummaryActivity by launchTelehealth.
     */
    private String telehealthCallFrom;
    private String telehealthCallTo;
    private String telehealthCallType = "";
    private String telehealthNote;
    /**
     * The group session being closed; most methods read it without a null check, so it must come
     * with the intent.
     */
    private CallSession clientService;
    private Token telehealthAck;
    private Measurement telehealthValidation;
    private String internalName;
    private FusedLocationProviderClient locationClient;
    private MaterialCardView prevNextCard;
    private ViewGroup visibilityLayout;
    /**
     * Last status reported by onTelehealthContactChanged.
     */
    private boolean isAcknowledged = false;
    private ArrayList<SempSessionServiceHistory> serviceHistory;

    private final int MODE_ZERO = 0;
    private final int MODE_ONE = 1;
    private final int MODE_TWO = 2;
    private AppCompatTextView saveButton;
    /**
     * Copied from clientService.callToken in onCreate; the value "Telehealth" (any case) sends a
     * save through the telehealth screen and shows the fragment's telehealth control in place of
     * saveButton.
     */
    private String serviceType = "";
    /**
     * Created only when the session needs a location check (retryCount 1, or reason WARNING or
     * STOP); isMonitoringNetwork stops onResume from starting it again while it runs.
     */
    private LocationUpdater networkMonitor;
    private boolean isMonitoringNetwork = false;
    private String sysUserId = null;

    /**
     * Follows the location provider state, is copied to GlobalData, and is passed to
     * LocationXmlBuilder during punch-out.
     */
    private boolean offlineMode = false;
    /**
     * Taken from the facility's active flag; together with visitCount 1 it makes
     * stopServiceAndSubmit ask before punching out.
     */
    private boolean isTimeCaptureEnabled;
    private TextView headTextView;

    @Override
    public void onConnectionChanged(Boolean status) {
        try {
            // The button is null when onCreate returned early for a stale profile, because
            // bindViews never ran.
            if (connectionButton != null) {
                connectionButton.setImageResource(status ?
                        R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs up to three server calls in order: save departure logs for pendingServices, delete the
     * no-service client logs passed as params[0], then close the group with an end time. The first
     * failure stops the chain and leaves errorMessage set. With no error, onPostExecute calls
     * stopServiceAndSubmit.
     */
    private class StopSessionTask extends AsyncTask<String,Void,Void> {
        private ProgressDialog progressDialog=null;
        private String responseMessage = null;
        private String errorMessage;
        private Table saveResult = null;
        /**
         * Set once the departure-log call is accepted; onPostExecute then reports a later error
         * with showOkAlert instead of showOkDialog.
         */
        Boolean isLogSaved = false;
        private List<CalendarEntry> pendingServices;

        StopSessionTask(List<CalendarEntry> pendingList) {
            pendingServices = pendingList;
        }

        @Override
        protected Void doInBackground(String... params) {
            ResponseParser response = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<>();
            // The current visit supplies serviceCode as EmployeeID, patientName as
            // ServicePerformedBy and priority as UserID in every log row.
            VisitRecord selectedPatient =  ((GlobalData) getApplicationContext()).getCurrentUser();

            // Departure logs are sent only when at least one client is leaving; a null or empty
            // list goes straight to the delete step.
            if(pendingServices!=null && pendingServices.size()>0) {
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                Calendar calendar = Calendar.getInstance();
                // Device time after a fixed "1/1/1900" date, with unpadded fields: 9 hours, 5
                // minutes and 3 seconds give "1/1/1900 9:5:3".
                String currentTime = "1/1/1900" + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                int individualStatus = pendingServices.size();
                StringBuilder pXML = new StringBuilder();

                // A zero elapsedSeconds sends an empty ClientServiceGroupReasonTypeID; 12 sends
                // "12". buildServiceXml uses the same rule.
                String reasonId = clientService.elapsedSeconds==0?"":String.valueOf(clientService.elapsedSeconds);
                // FaceToFace is 1 only when the note equals "Direct" ignoring case, so "direct"
                // also gives 1 and anything else gives 0.
                String facetoFace = clientService.note.equalsIgnoreCase("Direct") ? "1":"0";

                for (int i = 0; i < individualStatus; i++) {
                    // The staff action for this client and session is read from the local
                    // database; its left value becomes SempActionLogID.
                    Bounds3 stafAction = appDatabaseHelper.getSempStaffAction(pendingServices.get(i).year, clientService.sessionId);
                     // One ServiceOfflineLog per leaving client: the entry's year, month and day
                     // fill ClientID, SiteID and BusClientLogID, and its rowCount becomes
                     // MSCHpInstanceID inside the location block, followed by the fixed screening
                     // elements.
                     pXML.append("<ServiceOfflineLog><ServiceClientLogSave><MappingID>0</MappingID><StartStopFlag>DT</StartStopFlag><ClientServiceGroupID>"+clientService.sessionId+"</ClientServiceGroupID><EmployeeID>"+selectedPatient.serviceCode+"</EmployeeID><SempActionLogID>"+stafAction.left+"</SempActionLogID><ClientID>"+pendingServices.get(i).year+"</ClientID><SiteID>"+pendingServices.get(i).month+"</SiteID><TherapyID>"+clientService.clinicId+"</TherapyID><FaceToFace>"+facetoFace+"</FaceToFace><SempCategoryOfServiceID>"+clientService.retries+"</SempCategoryOfServiceID><Time>"+currentTime+"</Time><ServicePerformedBy>"+selectedPatient.patientName+"</ServicePerformedBy><SessionMode>1</SessionMode><UserID>"+selectedPatient.priority+"</UserID><BusClientLogID>"+pendingServices.get(i).day+"</BusClientLogID><BCLTherapyID>0</BCLTherapyID><SysUserID>"+sysUserId+"</SysUserID>"+buildLocationXml(pendingServices.get(i).rowCount)+covidScreeningXml()+"<ModeOfSupport>"+clientService.callToken+"</ModeOfSupport><FromGroupSession>1</FromGroupSession><ClientServiceGroupReasonTypeID>"+reasonId+"</ClientServiceGroupReasonTypeID></ServiceClientLogSave></ServiceOfflineLog>");
                }
                // The list is non-empty here, so the loop has appended text and the wrapper tags
                // are added; the empty-string branches leave the builder unchanged.
                pXML = pXML.length()>1?pXML.insert(0,"<SaveServiceClientLogList><SaveServiceClientLog>"):pXML.insert(0,"");
                pXML = pXML.length()>1?pXML.append("</SaveServiceClientLog></SaveServiceClientLogList>"):pXML.append("");
                pXMLHashmap.put("pXML", pXML.toString());

                try {
                    // A null result gives the generic error. A result carrying a header or footer
                    // is a failure whose description is the footer category when present,
                    // otherwise the header category, set inside an HTML-formatted message.
                    saveResult = response.getSempMapping("sav_SEMPActionLog_ServiceClientLog", pXMLHashmap);
                    if (saveResult == null) {
                        errorMessage = getString(R.string.unexpectederror);
                        return null;
                    } else {
                        if (saveResult.header != null || saveResult.footer != null) {
                            String error = saveResult.footer != null ? saveResult.footer.category : saveResult.header.category;
                            errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_SEMPActionLog_ServiceClientLog<br><b>Description :</b>" + error;
                            return null;
                        }
                        isLogSaved=true;
                    }
                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    return null;
                }
            }
            // params[0] is the delete XML, or null when nobody was marked as given no service;
            // callers pass new String[]{null} so the array always has a first element.
            if(params[0] !=null) {
                pXMLHashmap.put("pXML", params[0]);
                try {
                    responseMessage = response.getReturnStatus("Del_scl_SempBusClientLog_New_Mobile", pXMLHashmap);
                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    return null;
                }
            }
            // The delete call must answer exactly "Success" before the group is closed; when no
            // delete was asked for, the chain moves on to closing.
            if ((responseMessage == null || !responseMessage.equals("Success"))  && params[0]!=null) {
               errorMessage = "Not able to stop the current session, please try again";
            }else if(pendingServices!=null && pendingServices.size()>0 && !isLogSaved){
                errorMessage = "Not able to stop the current session, please try again";
            }else{
                // false puts the stored start value in StartTime and the current time in EndTime.
                String sempXML = buildServiceXml(false);
                LinkedHashMap<String, String> pXMLHash = new LinkedHashMap<>();
                pXMLHash.put("pXML", sempXML);
                try {
                    responseMessage = response.getReturnStatus("sav_scl_ClientServiceGroupSemp_Mobile", pXMLHash);
                    // Any answer other than "Success" leaves the session open and sets a retry
                    // message.
                    if (responseMessage == null || !responseMessage.equals("Success")) {
                        errorMessage = "Not able to stop the current session, please try again";
                    }
                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing errorMessage means only this run's failures reach onPostExecute; the
            // progress dialog cannot be cancelled and is dismissed in onPostExecute.
            errorMessage = null;
            progressDialog= ProgressDialog.show(SempServiceSummaryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorMessage != null) {
                if(!isLogSaved){
                    new AppUtils().showOkDialog(SempServiceSummaryActivity.this, getString(R.string.alert_title),errorMessage, "Ok");
                }else{
                    new AppUtils().showOkAlert(SempServiceSummaryActivity.this, getString(R.string.alert_title),errorMessage);
                }
            } else {
                // With retryCount 1 (a session that needs a location check) an offline map record
                // is saved with the current location before the session is torn down locally.
                if(clientService.retryCount==1){
                    new OfflineMapSaver(SempServiceSummaryActivity.this,1,"",clientService,currentLocation,true).execute(currentLocation);
                }
                // Local cleanup and punch-out run only after every server step in doInBackground
                // succeeded.
                stopServiceAndSubmit();
            }
        }
    }
    /**
     * Puts each entry's day into one ClientServiceGroup_ClientSiteTherapy element as repeated IDs;
     * days 11 and 12 give two ClientServiceGroup_ClientSiteTherapyID children. An empty list
     * returns null, and the callers here pass only non-empty lists.
     */
    private String buildClientGroupTherapyXml(java.util.List<CalendarEntry> departCalendarEntry) {
        StringBuilder xmlCliServGroupTherapy = new StringBuilder();
        boolean insertRec = false;
        xmlCliServGroupTherapy.append("<ClientServiceGroup_ClientSiteTherapyList><ClientServiceGroup_ClientSiteTherapy>");
        for (int z = 0; z < departCalendarEntry.size(); z++)
        {
            xmlCliServGroupTherapy.append("<ClientServiceGroup_ClientSiteTherapyID>" + departCalendarEntry.get(z).day + "</ClientServiceGroup_ClientSiteTherapyID>");
            insertRec = true;
        }
        if (insertRec) {
            xmlCliServGroupTherapy.append("</ClientServiceGroup_ClientSiteTherapy></ClientServiceGroup_ClientSiteTherapyList>");
            return xmlCliServGroupTherapy.toString();
        }
        return null;
    }

    /**
     * With isStop true the start time is now and the end time is empty; with false the start is
     * clientService.serverUrl and the end is now. The time uses US locale with a 24-hour hour
     * followed by an AM/PM marker. SiteID is fixed at 0 and SessionMode at 1. Any exception
     * returns null.
     */
    private String buildServiceXml(Boolean isStop) {
        try {
            String currentServerDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.US).format(new Date(System.currentTimeMillis()));
            GlobalData selectedPatient = ((GlobalData) getApplicationContext());
            String startTime = isStop ? currentServerDate : clientService.serverUrl;
            String endTime = isStop ? "" : currentServerDate;
            String reasonId = clientService.elapsedSeconds == 0 ? "" : String.valueOf(clientService.elapsedSeconds);
            return("<ClientServiceGroupList><ClientServiceGroup><ClientServiceGroupID>" + clientService.sessionId + "</ClientServiceGroupID><EmployeeID>" + selectedPatient.getCurrentUser().serviceCode + "</EmployeeID><SiteID>" +"0" + "</SiteID><TherapyID>" +clientService.clinicId + "</TherapyID><StartTime>" + startTime + "</StartTime><EndTime>" + endTime + "</EndTime><SessionMode>" + "1" + "</SessionMode>" + "<CaseManagerID>" + clientService.maxDuration + "</CaseManagerID>" + "<SysUserID>" + sysUserId + "</SysUserID>" + "<ModeOfSupport>" + clientService.callToken + "</ModeOfSupport>" + "<ClientServiceGroupReasonTypeID>" + reasonId + "</ClientServiceGroupReasonTypeID></ClientServiceGroup></ClientServiceGroupList>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the "n/total" label, hides the save control away from the last page and enables the
     * arrows by position. One page disables both arrows, the first page disables Previous, the
     * last page disables Next, and any other page enables both.
     */
    private void updatePageControls() {
        int totalPages = serviceHistory.size();
        int currentPageNumber = (viewPager.getCurrentItem() + 1);
        String pageInfo = currentPageNumber + "/" + totalPages;
        positionText.setText(pageInfo);

        // This only hides the controls; they are shown by onPageAdvanced, onNext_Click and
        // onTelehealthContactChanged once the last page is reached and needs no acknowledgement.
        if (currentPageNumber != totalPages) {
            saveButton.setVisibility(View.GONE);
            SessionSummaryFragment fragment = (SessionSummaryFragment) pagerFragments.get(viewPager.getCurrentItem());
            fragment.setTelehealthVisible(false);
        }

        if (1 == serviceHistory.size()) {
            nextButton.setColorFilter(ContextCompat.getColor(this, R.color.color_floating_disabled), PorterDuff.Mode.SRC_IN);
            previousButton.setColorFilter(ContextCompat.getColor(this, R.color.color_floating_disabled), PorterDuff.Mode.SRC_IN);
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        } else if (viewPager.getCurrentItem() == 0) {
            previousButton.setColorFilter(ContextCompat.getColor(this, R.color.color_floating_disabled), PorterDuff.Mode.SRC_IN);
            nextButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            previousButton.setEnabled(false);
            nextButton.setEnabled(true);
        } else if (viewPager.getCurrentItem() + 1 == serviceHistory.size()) {
            previousButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            nextButton.setColorFilter(ContextCompat.getColor(this, R.color.color_floating_disabled), PorterDuff.Mode.SRC_IN);
            nextButton.setEnabled(false);
            previousButton.setEnabled(true);
        } else {
            previousButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            nextButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
        }
    }

    /**
     * Set to true just before a move made by code so that onPageSelected does not treat it as a
     * forward swipe and run onPageAdvanced again; onPageSelected resets it on every selection.
     */
    private boolean pageChangeRequested=false;

    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // A swipe from page 0 to page 1 calls onPageAdvanced(0, 1). After onNext_Click the
            // flag is set, so the same move skips the check.
            if (!pageChangeRequested && currentPage < position) {
                onPageAdvanced(currentPage, position);
            }

            currentPage = position;
            pageChangeRequested = false;
            // Runs after currentPage is updated so the arrows and label match the new page.
            updatePageControls();
        }
    };

    /**
     * Returns true when no page holds any signature entry; a page with a null or empty list counts
     * as unsigned. If the scan throws, the result is also true. Back and home navigation are
     * allowed only while this holds.
     */
    private boolean allSessionsUnsigned() {
        try {
            for (int i = 0; i < serviceHistory.size(); i++) {
                ArrayList<SessionSignature> signatures = serviceHistory.get(i).getArrayListSessionSignature();
                if (signatures != null && !signatures.isEmpty()) {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Each of the three outcomes of the last-location request goes on to save signatures; only a
     * successful lookup keeps a location, and it may be null if the provider has none.
     */
    private void onLocationReceived(Location loc) {
        currentLocation = loc;
        new SaveSignaturesTask().execute();
    }

    /**
     * A failed location lookup still lets the save go ahead, with no location.
     */
    private void onLocationError(Exception ex) {
        currentLocation = null;
        new SaveSignaturesTask().execute();
    }

    /**
     * A cancelled lookup is handled like a failed one.
     */
    private void onLocationUnavailable() {
        currentLocation = null;
        new SaveSignaturesTask().execute();
    }

    /**
     * "Yes" in the punch-out prompt: runs the punch-out for the therapy of the closed session.
     */
    private void confirmPunchOut(Dialog dialog, int therapyID, View v) {
        dialog.dismiss();
        new PunchOutTask(therapyID).execute();
    }
    /**
     * "No" in the punch-out prompt: skips punch-out and returns to the home screen, clearing the
     * activities above it.
     */
    private void goHomeFromDialog(Dialog dialog, View v) {
        dialog.dismiss();
        startActivity(new Intent(SempServiceSummaryActivity.this, HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Asks whether to punch out after the session is closed; the message resource is rendered as
     * HTML.
     */
    private void showPunchOutDialog(int therapyID) {
        Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);

        LinearLayout llNo = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout llYes = dialog.findViewById(R.id.linearLayouYes);
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = dialog.findViewById(R.id.textViewYes);
        TextView textViewNo = dialog.findViewById(R.id.textViewNo);
        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText(Html.fromHtml(getString(R.string.service_punchout)));
        textViewYes.setText("Yes");
        textViewNo.setText("No");

        llYes.setOnClickListener(v -> confirmPunchOut(dialog, therapyID, v));
        llNo.setOnClickListener(v -> goHomeFromDialog(dialog, v));

        dialog.show();
    }

    /**
     * OK on the punch-out confirmation leads home.
     */
    private void goHomeWithContext(Dialog dialog, View v) {
        dialog.dismiss();
        startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Lets the user keep a location flagged as mock under a WARNING status: "Yes" stores it, "No"
     * leaves currentLocation as it was.
     */
    private void showWarningDialog(String message, Location loc) {
        Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);

        LinearLayout llNo = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout llYes = dialog.findViewById(R.id.linearLayouYes);
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = dialog.findViewById(R.id.textViewYes);
        TextView textViewNo = dialog.findViewById(R.id.textViewNo);
       textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText(message);
        textViewYes.setText("Yes");
        textViewNo.setText("No");

        llYes.setOnClickListener(v -> acceptWarningLocation(dialog, loc, v));

        llNo.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Page index 0 of 3 shows "1 / 3"; updatePageControls later writes the same value without
     * spaces.
     */
    private void updatePositionText(int pageIndex) {
        String position = (pageIndex + 1) + " / " + serviceHistory.size();
        positionText.setText(position);
    }

    /**
     * Keeps htmlEncode and the equality checks working on strings when a field is null.
     */
    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Deletes the local group record and sets sessionId to 0. It then sends the stop action to the
     * location service and clears the active session and location in GlobalData. After that it
     * starts punch-out, asking first only when online with visitCount 1 and time capture enabled.
     * Because sessionId is already 0, PunchOutTask sends 0 as ClientServiceGroupID.
     */
    private void stopServiceAndSubmit() {
        try {
            int therapyID = clientService.clinicId;
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            try {
                // A failure in this local cleanup is only logged; punch-out still runs.
                appDatabaseHelper.deleteClientServiceGroup(clientService.sessionId);
                clientService.sessionId = 0;
                // From API 26 the service is started with startForegroundService, as the platform
                // requires for a service that is to run in the foreground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, GetLocationService.class).putExtra("ACTION", "STOP_FOREGROUND_SERVICE"));
                }else{
                    startService(new Intent(this, GetLocationService.class).putExtra("ACTION", "STOP_FOREGROUND_SERVICE"));
                }
                ((GlobalData)getApplicationContext()).setActiveSession(null);
                ((GlobalData)getApplicationContext()).setActiveLocation(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            VisitRecord visitRecord = ((GlobalData) getApplicationContext()).getCurrentUser();
            // Offline, punch-out is always tried without a prompt.
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                if (visitRecord.visitCount == 1 && isTimeCaptureEnabled) {
                    showPunchOutDialog(therapyID);
                } else {
                    new PunchOutTask(therapyID).execute();
                }
            } else {
                new PunchOutTask(therapyID).execute();
            }

            ((GlobalData) getApplicationContext()).getCurrentUser().mode = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The screening elements are fixed and empty; only IsFacetoFace changes, taking
     * clientService.priority.
     */
    private String covidScreeningXml() {
        return "<Covid19>0</Covid19><EligibileorNot></EligibileorNot><Comments></Comments><CovidScreeningQuestionList></CovidScreeningQuestionList><IsFacetoFace>"+clientService.priority+"</IsFacetoFace>";
    }

    /**
     * Returns one of three blocks with the same element order: full device, address and coordinate
     * data when a location check is required, a NotRequired block with empty values otherwise, and
     * an Unavailable block carrying the device id if anything throws. The argument is written as
     * MSCHpInstanceID in all three.
     */
    private String buildLocationXml(int mschpInstanceId) {
        try {
            GlobalData global = (GlobalData) getApplicationContext();

            // Location details are only sent when the service requires a location check
            if (clientService != null && clientService.retryCount == 1 || (clientService.reason != null
                    && (clientService.reason.equalsIgnoreCase("WARNING")
                    || clientService.reason.equalsIgnoreCase("STOP")))) {

                // Without a fix, the last known GPS location is tried, then the network one; the
                // result is cached in currentLocation for the next client row.
                if (currentLocation == null) {
                    LocationManager locationManager = global.locationManager;
                    // The lookup is skipped when fine location is denied or GlobalData holds no
                    // LocationManager.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED && locationManager != null) {
                        currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (currentLocation == null) {
                            currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                }

                Location loc = currentLocation != null ? currentLocation : null;
                // IsDenied is "Active" with a location; without one it is "Denied" when
                // AppUtils.containsId holds this session id, else "Unavailable".
                String isDenied = loc != null ? "Active" : new AppUtils().containsId(clientService.sessionId, getApplicationContext()) ? "Denied" : "Unavailable";
                GeoLocationAddress address = new AppUtils().getAddressFromLocation(loc, this);

                // A missing description is built from the non-empty parts, each followed by ", ":
                // street A and city B give "A, B, ".
                if (address.getDescription() == null
                        || address.getDescription().isEmpty()) {
                    StringBuffer descXML = new StringBuffer();
                    if (address.getStreet() != null && !address.getStreet().isEmpty()) {
                        descXML.append(address.getStreet() + ", ");
                    }
                    if (address.getCity() != null && !address.getCity().isEmpty()) {
                        descXML.append(address.getCity() + ", ");
                    }
                    if (address.getState() != null && !address.getState().isEmpty()) {
                        descXML.append(address.getState() + ", ");
                    }
                    if (address.getPostalCode() != null && !address.getPostalCode().isEmpty()) {
                        descXML.append(address.getPostalCode() + ", ");
                    }
                    address.setDescription(descXML.toString());
                }

                // htmlEncode escapes markup characters so address text cannot break the
                // surrounding XML elements.
                String addressXML = "<Street>" + TextUtils.htmlEncode(nullToEmpty(address.getStreet()))
                        + "</Street><City>" + TextUtils.htmlEncode(nullToEmpty(address.getCity()))
                        + "</City><State>" + TextUtils.htmlEncode(nullToEmpty(address.getState()))
                        + "</State><PostalCode>" + TextUtils.htmlEncode(nullToEmpty(address.getPostalCode())) + "</PostalCode>";
                String desc = TextUtils.htmlEncode(nullToEmpty(address.getDescription()));

                // Latitude and Longitude stay empty when no location was found.
                return "<DeviceID>" + new AppUtils().getStoredUuid(getApplicationContext()) +
                        "</DeviceID><IsManual>0</IsManual>" +
                        "<Description>" + desc + "</Description>" +
                        "<Latitude>" + (loc != null ? loc.getLatitude() : "") + "</Latitude>" +
                        "<Longitude>" + (loc != null ? loc.getLongitude() : "") + "</Longitude>" +
                        "<IsDenied>" + isDenied + "</IsDenied>" +
                        "<MSCHpInstanceID>" + mschpInstanceId + "</MSCHpInstanceID>" +
                        addressXML;
            }

            return "<DeviceID></DeviceID><IsManual></IsManual><Description/><Latitude></Latitude><Longitude></Longitude><IsDenied>NotRequired</IsDenied><MSCHpInstanceID>" + mschpInstanceId + "</MSCHpInstanceID><Street></Street><City></City><State></State><PostalCode></PostalCode>";

        } catch (Exception ex) {
            return "<DeviceID>" + new AppUtils().getStoredUuid(getApplicationContext()) +
                    "</DeviceID><IsManual>0</IsManual><Description/><Latitude></Latitude><Longitude></Longitude><IsDenied>Unavailable</IsDenied><MSCHpInstanceID>" + mschpInstanceId + "</MSCHpInstanceID><Street></Street><City></City><State></State><PostalCode></PostalCode>";
        }
    }

    @Override
    public void onLocation(Location loc) {
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            VisitRecord selectedPatient = global.getCurrentUser();

            if (selectedPatient.getDepartment()!=null&&!(nullToEmpty(selectedPatient.getDepartment().getStatus()).equalsIgnoreCase("")) &&
                    !(nullToEmpty(selectedPatient.getDepartment().getMessage()).equalsIgnoreCase(""))&&
                    (selectedPatient.getDepartment().getStatus().equalsIgnoreCase("STOP")
                            ||selectedPatient.getDepartment().getStatus().equalsIgnoreCase("WARNING")) &&
                    new AppUtils().isMockLocation(loc)) {
             if (selectedPatient.getDepartment().getStatus().equalsIgnoreCase("STOP")) {
                 new AppUtils().showOkDialog(this, getString(R.string.alert_title),selectedPatient.getDepartment().getMessage(), "Ok");
             }else if (selectedPatient.getDepartment().getStatus().equalsIgnoreCase("WARNING")) {
                 showWarningDialog(selectedPatient.getDepartment().getMessage(),loc);
             }
            }else{
                currentLocation = loc;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the location the user chose to keep from the warning dialog.
     */
    private void acceptWarningLocation(Dialog dialog,Location loc,View v) {
        dialog.dismiss();
        currentLocation = loc;
    }

    /**
     * A single-button notice after a successful punch-out; OK goes home.
     */
    public void showPunchOutMessage() {
        Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_alert);

        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = dialog.findViewById(R.id.textViewYes);

        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText(getResources().getString(R.string.punchout_message));
        textViewYes.setText("OK");

        textViewYes.setOnClickListener(v -> goHomeWithContext(dialog, v));

        dialog.show();
    }

    /**
     * Sends a punch-out for today's latest time entry when it belongs to therapyID and its
     * maritalStatus is empty, then saves the returned entries and their clients locally and
     * updates the visit. An audit record is written in onPostExecute whatever the outcome. The
     * result string is an error message, or null on success or when nothing matched.
     */
    private class PunchOutTask extends AsyncTask<Integer,Void,String> {
        ProgressDialog progressDialog=null;
        private VisitRecord selectedPatient=null;
        private Invoice timeCaptureResult=null;
        Boolean isPunchedOut=false;
        int therapyID;

        private PunchOutTask(int therapyID) {
            this.therapyID = therapyID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog= ProgressDialog.show(SempServiceSummaryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... integers) {
            GlobalData global = (GlobalData) getApplicationContext();
            selectedPatient = global.getCurrentUser();
            AppUtils appUtils = new AppUtils();
            OfflineSyncStore database = new OfflineSyncStore(getApplicationContext());
            String timeCaptureDetailXmlVisits,timeCaptureDetailXML = "";
            String timeCaptureRefreshDate = new AppUtils().getCurrentTimeText();
            String masterVisitXML = "";
            StringBuilder xmlTimeCaptureClientsList  = new StringBuilder();

            if(timeCaptureResult == null){
                timeCaptureResult = new Invoice();
            }
            timeCaptureResult.lineItems = new ArrayList<>();
            // Entries for this user (priority) and today are read and reversed, so index 0 is the
            // store's last entry.
            timeCaptureResult.lineItems = database.getTimeInOutEntries(selectedPatient.priority, new AppUtils().getTodaySlashDate());
            Collections.reverse(timeCaptureResult.lineItems);
            if (timeCaptureResult.lineItems != null && timeCaptureResult.lineItems.size() > 0) {
                // A mismatched therapy, a non-empty maritalStatus or an empty list returns null
                // with isPunchedOut false, which leads straight home.
                if (therapyID == timeCaptureResult.lineItems.get(0).lastVisitDays && timeCaptureResult.lineItems.get(0).maritalStatus.equalsIgnoreCase("")) {
                    // Status 1 and a time with a fixed "01-01-1900 " prefix; a zero ageYears gives
                    // an empty ReasonID.
                    timeCaptureDetailXmlVisits =  "<EMPTimeCaptureDetailMobile> <Status>1</Status>" +
                            "<Time>" + "01-01-1900 " + appUtils.getCurrentTime() + "</Time>" +
                            "<ReasonID>" + (timeCaptureResult.lineItems.get(0).ageYears == 0 ? "" : timeCaptureResult.lineItems.get(0).ageYears) + "</ReasonID>" +
                            "<Comments>" + timeCaptureResult.lineItems.get(0).firstName + "</Comments>" +
                            "</EMPTimeCaptureDetailMobile>";
                    xmlTimeCaptureClientsList .append(timeCaptureDetailXmlVisits);

                    LocationXmlBuilder locationXmlBuilder = new LocationXmlBuilder(SempServiceSummaryActivity.this);
                    // Location XML is built from the current fix, offlineMode and the session
                    // reason.
                    String locationXml = locationXmlBuilder.buildLocationXml(currentLocation, offlineMode,clientService.reason,false);
                    timeCaptureDetailXmlVisits = "<UserID>"+selectedPatient.priority+"</UserID><TimeCaptureDate>" +
                            new AppUtils().getTimeCaptureDate() + "</TimeCaptureDate>" +
                            "<TherapyID>" + timeCaptureResult.lineItems.get(0).lastVisitDays + "</TherapyID>" +
                            "<PunchInTherapyID>" + 0 + "</PunchInTherapyID>"+
                            "<TherapyDepartmentID>" + timeCaptureResult.lineItems.get(0).rating + "</TherapyDepartmentID>"+
                            "<SysUserId>" + global.getUserProfile().firstName + "</SysUserId>"+
                            "<EMPTimeCaptureDetailMobileList>" + xmlTimeCaptureClientsList.toString() + "</EMPTimeCaptureDetailMobileList>";
                    // masterVisitXML is still empty here, so EmpTimeCaptureClientList goes out
                    // empty.
                    masterVisitXML = "<EMPTimeCaptureDetailMobile>" + timeCaptureDetailXmlVisits + " <EmpTimeCaptureClientList>" + masterVisitXML + "</EmpTimeCaptureClientList>" +
                            locationXml +"<ClientServiceGroupID>"+(clientService!=null?clientService.sessionId:0)+"</ClientServiceGroupID></EMPTimeCaptureDetailMobile>";
                    timeCaptureDetailXML +=masterVisitXML;

                    ServiceClient mapper = new ServiceClient(getApplicationContext());
                    LinkedHashMap<String, String> pXML = new LinkedHashMap<>();
                    pXML.put("pXML ", "<SaveEMPTimeCaptureDetailMobileList><SaveEMPTimeCaptureDetailMobiles>"+timeCaptureDetailXML+"</SaveEMPTimeCaptureDetailMobiles></SaveEMPTimeCaptureDetailMobileList>");
                    try {
                        timeCaptureResult=mapper.getEmployeeTimeDetail("sav_EMP_TimeCaptureDetails_Mobile", pXML);
                        // A shippingAddress on the result marks a failure; its category is the
                        // description when non-empty, otherwise a fixed retry message. A null
                        // result is also a failure.
                        if (timeCaptureResult != null && timeCaptureResult.shippingAddress != null) {
                            String category = timeCaptureResult.shippingAddress.category;
                            return category != null && !category.equals("")
                                    ? getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_EMP_TimeCaptureDetails_Mobile<br><b>Description :</b>" + timeCaptureResult.shippingAddress.category
                                    : "Unable to save the details. Try Again !";
                        }else if(timeCaptureResult == null){
                            return getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_EMP_TimeCaptureDetails_Mobile<br><b>Description :</b>" + "Unable to save the details. Try Again !";
                        }
                        isPunchedOut = true;
                        // The returned entries are reversed back before they are saved locally.
                        ArrayList<Patient2> listTimeEntries = new ArrayList<>(timeCaptureResult.lineItems);
                        Collections.reverse(listTimeEntries);
                        // If the store returns 15 after saving 3 entries, saveId starts at 12 and
                        // the loop gives 13, 14 and 15.
                        int saveId = database.saveTimeInOutEntries(listTimeEntries, isPunchedOut, selectedPatient.priority) - listTimeEntries.size();
                        // The id returned is the last entry's; the entries take consecutive ids, so
                        // each entry's clients are saved under that entry's own id.
                        for (Patient2 diagnosis : listTimeEntries) {
                            saveId++;
                            if (diagnosis.lineItems != null)
                                database.saveTimeCaptureClients(diagnosis.lineItems, selectedPatient.priority, saveId);
                        }

                        // visitCount 2 means a later stopServiceAndSubmit no longer meets the
                        // visitCount 1 test, so it will not ask again.
                        selectedPatient.reference = "Punch Out Today at " + timeCaptureRefreshDate;
                        selectedPatient.defaultTime = timeCaptureResult.customerPhone;
                        selectedPatient.visitCount = 2;
                        global.setSelectedVisit(selectedPatient);
                        database.updateEmployeeTimeWeek(timeCaptureResult.customerPhone, selectedPatient.serviceCode);
                        database.updateLastPunchStatus("Punched Out Today at " + timeCaptureRefreshDate, selectedPatient.serviceCode, 2);

                    } catch (Exception e) {
                        return e.getMessage();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            VisitRecord actualSelectedPatient = ((GlobalData) getApplicationContext()).getCurrentUser();
            int visitId = 0;
            // visitId and copay come from the first entry of the server result; with no result or
            // no entries they stay 0.
            if(timeCaptureResult!=null && timeCaptureResult.lineItems!=null && timeCaptureResult.lineItems.size()>0) {
                visitId = timeCaptureResult.lineItems.get(0).visitId;
            }

            AuditLogTask auditLogTask = new AuditLogTask();
            int serviceId = actualSelectedPatient.serviceCode != 0 ? actualSelectedPatient.serviceCode : 0;

            int copay = 0;
            if(timeCaptureResult!=null && timeCaptureResult.lineItems!=null && timeCaptureResult.lineItems.size()>0)
            {
                copay = timeCaptureResult.lineItems.get(0).copay;
            }
            // The audit record is queued before the outcome is checked, so failed punch-outs are
            // logged too.
            AuditLogCommonModel auditLogCommonModel = auditLogTask.buildAuditModel(serviceId,
                    therapyID, 0, copay, visitId, actualSelectedPatient.patientName, "EDIT", "EMPTIMECAPTURE", "FACILITY", "Employee Punch in Punch Out Screen");

            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            AuditLogTask task = new AuditLogTask(SempServiceSummaryActivity.this,dbHelper,auditLogCommonModel);
            task.execute();

            if (errorMessage != null) {
                new AppUtils().showOkDialog(SempServiceSummaryActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
            } else {
                // With no error and no punch-out made, the user goes home without a notice.
                if(isPunchedOut) {
                    showPunchOutMessage();
                } else {
                    startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        }
    }

    /**
     * Passes the telehealth details and the session to the telehealth screen; the session is
     * closed in activityResultLauncher after that screen returns.
     */
    private void launchTelehealth() {
        try {

            Intent intent = new Intent(getApplicationContext(), SempTeleHealthSummaryActivity.class);
            intent.putExtra("TELEHEALTH_CALL_FROM", telehealthCallFrom);
            intent.putExtra("TELEHEALTH_CALL_TO", telehealthCallTo);
            intent.putExtra("TELEHEALTH_CALL_TYPE", telehealthCallType);
            intent.putExtra("CLIENTSERVICE", clientService);
            intent.putExtra("TELEHEALTH_ACK", telehealthAck);
            intent.putExtra("TELEHEALTH_VALIDATION", telehealthValidation);
            intent.putExtra("TELEHEALTH_INTERNAL_NAME", internalName);
            intent.putExtra("TELEHEALTH_NOTE", telehealthNote);
            activityResultLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views used by the handlers; it must run before any of them touch buttons or
     * labels.
     */
    private void bindViews() {
        nextButton = findViewById(R.id.imageViewNext);
        previousButton = findViewById(R.id.imageViewPrevious);
        connectionButton = findViewById(R.id.imageButtonConnection);
        saveButton=findViewById(R.id.Save_Button);
        positionText = findViewById(R.id.textViewPosition);
        homeButton = findViewById(R.id.imageViewHome);
        prevNextCard = findViewById(R.id.materialCardViewPrevNext);
        visibilityLayout = findViewById( R.id.visibility_layout );
        headTextView = findViewById(R.id.head_TextView);
    }

    @Override
    public void onSaveRequested() {
        try {
            new SaveSignaturesTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides both the navigation card and the layout around it together.
     */
    public void setNavigationVisible(boolean isVisible) {
        if (isVisible) {
            visibilityLayout.setVisibility(View.VISIBLE);
            prevNextCard.setVisibility(View.VISIBLE);
        } else {
            visibilityLayout.setVisibility(View.GONE);
            prevNextCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClientReady(FusedLocationProviderClient client) {
        this.locationClient = client;
    }

    @Override
    public void onTelehealthContactChanged(Boolean status, boolean isChecked, int adapterPosition) {
        isAcknowledged = status;
        SessionSummaryFragment fragment = (SessionSummaryFragment) pagerFragments.get(viewPager.getCurrentItem());
        Boolean isAcknowledgeRequired = fragment.isAcknowledgeRequired();
        if (currentPage + 1 == serviceHistory.size() && !isAcknowledgeRequired) {
            if (serviceType.equalsIgnoreCase("Telehealth")){
                fragment.setTelehealthVisible(true);
            } else {
                saveButton.setVisibility(View.VISIBLE);
            }
        } else {
            saveButton.setVisibility(View.GONE);
            fragment.setTelehealthVisible(false);
        }
        // This local variable is the page's own acknowledgement object, not the telehealthAck
        // field.
        Token telehealthAck = serviceHistory.get(adapterPosition).getAcknowledgeTelehealthContact();
        if(isChecked) {
            telehealthAck.setCount(1);
        } else {
            telehealthAck.setCount(0);
        }
    }

    @Override
    public void onProviderStateChanged(boolean enabled) {
        if (enabled) {
            offlineMode = false;
        }
        else
        {
            offlineMode = true;
            currentLocation = null;
        }
        ((GlobalData) getApplicationContext()).setOfflineMode(offlineMode);
    }

    /**
     * Checks the page just left after a forward swipe. If it needs an acknowledgement, navigation
     * is hidden and an alert is shown whose OK returns one page. If it cannot be signed, the pager
     * moves to the next page and the save controls are set for it.
     */
    private void onPageAdvanced(int fromPage, int toPage) {
        try {
            // Leaving the last page, or having no fragments, needs no check.
            if (viewPager == null || pagerFragments.isEmpty() || fromPage >= serviceHistory.size() - 1) {
                return;
            }
            SessionSummaryFragment currentFragment = (SessionSummaryFragment) pagerFragments.get(fromPage);
            if (currentFragment.isAcknowledgeRequired()) {
                setNavigationVisible(false);
                showAlert(this, "Attention", "Please acknowledge \"Unable to Capture Signature During Session\"", "OK");
            } else if (!currentFragment.canSign()) {
                pageChangeRequested = true;
                setNavigationVisible(true);
                // The flag set above keeps this move from coming back into onPageAdvanced through
                // onPageSelected.
                viewPager.setCurrentItem(fromPage + 1);
                SessionSummaryFragment nextFragment = (SessionSummaryFragment) pagerFragments.get(viewPager.getCurrentItem());
                boolean isAcknowledgeRequired = nextFragment.isAcknowledgeRequired();

                // The save controls appear only when the page reached is the last one and needs no
                // acknowledgement.
                if (toPage + 1 == serviceHistory.size() && !isAcknowledgeRequired) {
                    if (serviceType.equalsIgnoreCase("Telehealth")) {
                        nextFragment.setTelehealthVisible(true);
                    } else {
                        saveButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    saveButton.setVisibility(View.GONE);
                    nextFragment.setTelehealthVisible(false);
                }
                return;
            }
            pageChangeRequested = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the signature XML for all pages and sends it. The result is a message on failure or
     * null on success; success goes on to the telehealth screen or straight to stopping the
     * session.
     */
    private class SaveSignaturesTask extends AsyncTask<String,Void, String> {
        private ProgressDialog progressDialog=null;
        private String xml = null;
        private ServiceResult response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog= ProgressDialog.show(SempServiceSummaryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(String... params) {
            ResponseParser res = new ResponseParser(getApplicationContext());
            String msg=null;
            try {
                xml = buildSignatureXml(serviceHistory);
                LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<>();
                pXMLHashmap.put("pXML", xml);
                response=res.getRecordStatus("sav_Semp_ClientServiceGroup_Sig_Mobile", pXMLHashmap);
                // Any answer name other than SUCCESS (ignoring case) returns the answer's category
                // as the error.
                if(!response.name.equalsIgnoreCase("SUCCESS")){
                    return response.category;
                }
            } catch (Exception e) {
                // An exception is reported as the internet error when the device is offline,
                // otherwise as the exception's message.
                msg = !new AppUtils().isNetworkAvailable(SempServiceSummaryActivity.this) ?
                        getString(R.string.internet_error) :
                        e.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg != null) {
                new AppUtils().showAlertWithAction(SempServiceSummaryActivity.this,
                        getString(R.string.alert_title),
                        msg,
                        "Ok");
            } else {
                // Telehealth sessions are closed only after the telehealth screen returns
                // RESULT_OK.
                if (serviceType.equalsIgnoreCase("Telehealth")) {
                    launchTelehealth();
                }else
                {
                    if(noServiceIndividuals!=null && noServiceIndividuals.size() > 0){
                        String clientraps = buildClientGroupTherapyXml(noServiceIndividuals);
                        new StopSessionTask(departIndividuals).execute(clientraps);
                    }else{
                        new StopSessionTask(departIndividuals).execute(new String[]{null});
                    }
                }
            }
        }
    }

    /**
     * Writes one row per captured signature, with UserID filled only for "staff" signers. It then
     * adds an empty placeholder row for each page whose telehealth acknowledgement count is 1.
     * Empty input gives just the list's open and close tags.
     */
    public String buildSignatureXml(ArrayList<SempSessionServiceHistory> signatureXmlList) {
        GlobalData selectedPatient = (GlobalData) getApplicationContext();
        String sysUserID = selectedPatient.getUserProfile().firstName;
        String xml = "";
        try {
            for (int i = 0; i < signatureXmlList.size(); i++) {
                ArrayList<SessionSignature> sessionSignatureList = signatureXmlList.get(i).getArrayListSessionSignature();
                if (sessionSignatureList != null) {
                    for (int j = 0; j < sessionSignatureList.size(); j++) {
                        int isSigDone = sessionSignatureList.get(j).isSignatureDone ? 1 : 0;
                        String userId = sessionSignatureList.get(j).getSignedType().equalsIgnoreCase("staff") ?
                                sessionSignatureList.get(j).getSignedSysUserID().toString() : "";
                        xml = xml + "<SavSempClientServiceGroupSig>" +
                                "<ClientServiceGroupSigID>0</ClientServiceGroupSigID>" +
                                "<ClientServiceGroupID>" + sessionSignatureList.get(j).getSignedClientServiceGroupID() + "</ClientServiceGroupID>" +
                                "<BusClientLogID>" + sessionSignatureList.get(j).getSignedBusClientLogID() + "</BusClientLogID>" +
                                "<ClientID>" + sessionSignatureList.get(j).getSignedClientID() + "</ClientID>" +
                                "<SignatureImage>" + sessionSignatureList.get(j).getSignedSignatureImage() + "</SignatureImage>" +
                                "<SignedDate>" + sessionSignatureList.get(j).getSignedDateTime() + "</SignedDate>" +
                                "<UserID>" + userId + "</UserID>" +
                                "<Title>" + sessionSignatureList.get(j).getSignedTitle() + "</Title>" +
                                "<Name>" + sessionSignatureList.get(j).getSignedBy() + "</Name>" +
                                "<Usertype>" + sessionSignatureList.get(j).getSignedType() + "</Usertype>" +
                                "<SysUserID>" + sysUserID + "</SysUserID>" +
                                "<Signaturecaptured>" + isSigDone + "</Signaturecaptured>" +
                                "</SavSempClientServiceGroupSig>";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (int k = 0; k < signatureXmlList.size(); k++) {
                // Placeholder rows take their ids from serviceHistory; the only call here passes
                // serviceHistory, so the indexes line up.
                if (signatureXmlList.get(k).getAcknowledgeTelehealthContact()!=null && signatureXmlList.get(k).getAcknowledgeTelehealthContact().getCount()==1) {
                    xml = xml + "<SavSempClientServiceGroupSig>" +
                            "<ClientServiceGroupSigID>0</ClientServiceGroupSigID>" +
                            "<ClientServiceGroupID>" + clientService.sessionId + "</ClientServiceGroupID>" +
                            "<BusClientLogID>" + serviceHistory.get(k).getSessionBusClientLogID() + "</BusClientLogID>" +
                            "<ClientID>" + serviceHistory.get(k).getSessionClientId() + "</ClientID>" +
                            "<SignatureImage></SignatureImage>" +
                            "<SignedDate></SignedDate>" +
                            "<UserID></UserID>" +
                            "<Title></Title>" +
                            "<Name></Name>" +
                            "<Usertype></Usertype>" +
                            "<SysUserID>" + sysUserID + "</SysUserID>" +
                            "<Signaturecaptured>0</Signaturecaptured>" +
                            "</SavSempClientServiceGroupSig>";
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "<SavSempClientServiceGroupSigList>" + xml + "</SavSempClientServiceGroupSigList>";
    }

    /**
     * Leaves the screen only while no page has a signature; after signing, the user is told they
     * cannot go back.
     */
    public void onBackClick(View view) {
        try {
            if (allSessionsUnsigned()) {
                finish();
            } else if (!allSessionsUnsigned()) {
                new AppUtils().showOkDialog(SempServiceSummaryActivity.this, getString(R.string.alert_title),
                        "Cannot navigate to the session screen, the service summary is already signed",
                        "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        try {
            if (allSessionsUnsigned()) {
                finish();
            } else if (!allSessionsUnsigned()) {
                new AppUtils().showOkDialog(SempServiceSummaryActivity.this, getString(R.string.alert_title),
                        "Cannot navigate to the session screen, the service summary is already signed",
                        "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUtils = new AppUtils();
        appUtils.lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_semp_session_summary);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.text_black));
        try {
            GlobalData selectedPatient = (GlobalData) getApplicationContext();

            try {
                UserProfile userProfile = selectedPatient.getUserProfile();
                // A missing profile, or one whose date is not today, runs the upload task and
                // returns before any views are bound.
                if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            bindViews();
            AppUtils appUtils1 = new AppUtils();
            // Fills the date and client name header from the current visit.
            appUtils1.bindServiceRecord(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName), selectedPatient.getCurrentUser());

            sysUserId = selectedPatient.getUserProfile().firstName;
            if (selectedPatient.getFacility()!=null){
                isTimeCaptureEnabled = selectedPatient.getFacility().active;
            }
            saveButton.setVisibility(View.GONE);


            headTextView.setText(getString( R.string.session_summary ));


            // All session data comes from the intent; without extras clientService stays null and
            // the later checks throw, which the outer catch logs.
            if (getIntent() != null && getIntent().getExtras() != null) {
                telehealthCallFrom = getIntent().getExtras().getString("TELEHEALTH_CALL_FROM");
                telehealthCallTo = getIntent().getExtras().getString("TELEHEALTH_CALL_TO");
                telehealthCallType = getIntent().getExtras().getString("TELEHEALTH_CALL_TYPE");
                clientService = getIntent().getParcelableExtra("CLIENTSERVICE");
                telehealthAck = getIntent().getParcelableExtra("TELEHEALTH_ACK");
                internalName = getIntent().getExtras().getString("TELEHEALTH_INTERNAL_NAME");
                telehealthValidation = getIntent().getParcelableExtra("TELEHEALTH_VALIDATION");
                telehealthNote = getIntent().getExtras().getString("TELEHEALTH_NOTE");
                departIndividuals = getIntent().getParcelableArrayListExtra("DEPART_INDIVIDUAL_LIST");
                noServiceIndividuals = getIntent().getParcelableArrayListExtra("NO_SERVICE_GIVEN_INDIVIDUALS");
                serviceHistory = getIntent().getParcelableArrayListExtra("SERVICE_HISTORY");
            }


            // A null or empty callToken leaves serviceType empty, which is treated as a
            // non-telehealth session.
            if(clientService!=null && clientService.callToken!=null && !clientService.callToken.equalsIgnoreCase("")){
                serviceType=clientService.callToken;
            }

            if (serviceHistory != null) {
                pageCount = serviceHistory.size();
                SummaryPagerAdapter pagerAdapter = new SummaryPagerAdapter(this);

                viewPager = findViewById(R.id.semp_summary_viewpager);
                // Each fragment gets its page index, its summary and the client service, and
                // reports back through this activity.
                for (int i = 0; i < serviceHistory.size(); i++) {
                    SessionSummaryFragment frag = new SessionSummaryFragment();
                    Bundle b = new Bundle();
                    b.putInt("pagePosition", i);
                    b.putParcelable("SessionSummary", serviceHistory.get(i));
                    b.putParcelable("CLIENT_SERVICE", clientService);
                    frag.setArguments(b);
                    pagerAdapter.addFragment(frag);
                    frag.setCallback(this);
                }

                viewPager.setAdapter(pagerAdapter);
                // Keeps one page on each side of the visible one alive.
                viewPager.setOffscreenPageLimit(1);
                viewPager.registerOnPageChangeCallback(pageChangeListener);
                updatePositionText(currentPage);
            }

            offlineMode = selectedPatient.isOfflineMode();

            // The monitor runs only for sessions needing a location check and starts with updates
            // not requested.
            if (clientService.retryCount == 1 || (clientService.reason != null
                    && (clientService.reason.toUpperCase().equals(AlertLevel.WARNING.name())
                    || clientService.reason.toUpperCase().equals(AlertLevel.STOP.name())))){
                networkMonitor = new LocationUpdater(this,this);
                networkMonitor.start();
                networkMonitor.setRequestingUpdates(false);
                isMonitoringNetwork = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The monitor is stopped when the activity is destroyed.
        super.onDestroy();
        if (networkMonitor != null) {
            networkMonitor.stopUpdates();
            isMonitoringNetwork = false;
        }
    }

    /**
     * Home is allowed only while no page has been signed.
     */
    public void onHomeClick(View view) {
        try {
            if (allSessionsUnsigned()) {
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else if (!allSessionsUnsigned()) {
                new AppUtils().showOkDialog(SempServiceSummaryActivity.this, getString(R.string.alert_title),
                        "Cannot navigate to the home screen, the service summary is already signed",
                        "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the logout confirmation.
     */
    public void onLogoutClick(View view) {
        try {
            AppUtils appUtils1 = new AppUtils();
            appUtils1.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves forward only when the current page is not the last, needs no acknowledgement and
     * cannot be signed; a page that can be signed stays. The flag marks the move as made by code
     * so onPageSelected skips onPageAdvanced.
     */
    public void onNext_Click(View view) {
        try {
            if (viewPager == null || pagerFragments.isEmpty() || currentPage >= serviceHistory.size() - 1) {
                return;
            }
            SessionSummaryFragment currentFragment = (SessionSummaryFragment) pagerFragments.get(viewPager.getCurrentItem());
            if (currentFragment.isAcknowledgeRequired()) {
                new AppUtils().showOkDialog(SempServiceSummaryActivity.this,
                        "Attention",
                        "Please acknowledge \"Unable to Capture Signature During Session\"",
                        "OK");
                return;
            }

            if (!currentFragment.canSign()) {
                pageChangeRequested = true;
                setNavigationVisible(true);
                viewPager.setCurrentItem(currentPage + 1);
                SessionSummaryFragment nextFragment = (SessionSummaryFragment) pagerFragments.get(viewPager.getCurrentItem());
                boolean isAcknowledgeRequired = nextFragment.isAcknowledgeRequired();

                if (currentPage + 1 == serviceHistory.size() && !isAcknowledgeRequired) {
                    if (serviceType.equalsIgnoreCase("Telehealth")) {
                        nextFragment.setTelehealthVisible(true);
                    } else {
                        saveButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    saveButton.setVisibility(View.GONE);
                    nextFragment.setTelehealthVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    /**
     * Goes back only from a page that cannot be signed, hiding the save controls of the page being
     * left.
     */
    public void onPrev_Click(View view) {
        try {
            if (viewPager == null || pagerFragments.isEmpty() || currentPage <= 0) {
                return;
            }

            SessionSummaryFragment currentFragment = (SessionSummaryFragment) pagerFragments.get(viewPager.getCurrentItem());

            if (!currentFragment.canSign()) {
                pageChangeRequested = true;
                viewPager.setCurrentItem(currentPage - 1);
                saveButton.setVisibility(View.GONE);
                currentFragment.setTelehealthVisible(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            UserProfile userInfo = global.getUserProfile();
            if (userInfo == null || !userInfo.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Registered as a field initializer, so it exists before the activity is started, as
     * registerForActivityResult requires. A RESULT_OK with isNotBackPressed true stops the session
     * the same way a non-telehealth save does; anything else leaves the session open.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        boolean isNotBackPressed = result.getData().getBooleanExtra("isNotBackPressed", false);
                        if (isNotBackPressed) {
                            if(noServiceIndividuals!=null && noServiceIndividuals.size() > 0){
                                String clientraps = buildClientGroupTherapyXml(noServiceIndividuals);
                                new StopSessionTask(departIndividuals).execute(clientraps);
                            }else{
                                new StopSessionTask(departIndividuals).execute(new String[]{null});
                            }
                        }
                    }
                }
            });


    @Override
    protected void onResume() {
        super.onResume();
        if (clientService.retryCount == 1 || (clientService.reason != null
                && (clientService.reason.toUpperCase().equals(AlertLevel.WARNING.name())
                || clientService.reason.toUpperCase().equals(AlertLevel.STOP.name())))){
            if(networkMonitor!=null && !isMonitoringNetwork){
                networkMonitor.start();
            }
        }
    }

    /**
     * For location-checked sessions with a location client, the last location is requested and the
     * save continues in one of the three location handlers. Without any location permission the
     * save does nothing. Other sessions clear the location and save at once.
     */
    public void onSaveClick(View view) {
        try {
            if (locationClient != null && (clientService.retryCount == 1 || (clientService.reason != null
                    && (clientService.reason.toUpperCase().equals(AlertLevel.WARNING.name())
                    || clientService.reason.toUpperCase().equals(AlertLevel.STOP.name()))))) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationClient.getLastLocation()
                        .addOnSuccessListener(this::onLocationReceived)
                        .addOnFailureListener(this::onLocationError)
                        .addOnCanceledListener(this::onLocationUnavailable);

            } else {

                currentLocation = null;
                new SaveSignaturesTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if(updateReceiver==null){
                updateReceiver = new UpdateReceiver();
            }
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(SempServiceSummaryActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK on the acknowledgement alert: shows navigation again and jumps back one page without
     * animation.
     */
    private void goToPreviousPage(Dialog dialog, View v) {
        dialog.dismiss();
        setNavigationVisible(true);
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
    }

    /**
     * Serves the prepared fragments by position. Creating it replaces the activity's
     * pagerFragments, so it is built once, before the fragments are added. The page count is the
     * serviceHistory size.
     */
    private class SummaryPagerAdapter extends FragmentStateAdapter {
        public SummaryPagerAdapter(FragmentActivity fragmentActivity) {

            super(fragmentActivity);
            pagerFragments = new ArrayList<>();
        }

        public void addFragment(Fragment fragment) {

            pagerFragments.add(fragment);

        }

        @Override
        public int getItemCount() {


            return serviceHistory.size();

        }

        @Override
        public Fragment createFragment(int position) {

            return pagerFragments.get(position);
        }
    }
    /**
     * An empty title or message hides its view, and the message is shown as HTML. The button
     * always returns to the previous page, whatever context is passed.
     */
    public void showAlert(Context context, String title, String message, String buttonText) {
        Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_alert);

        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = dialog.findViewById(R.id.textViewYes);

        if (title.isEmpty()) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setText(title);
        }

        if (message.isEmpty()) {
            textViewMessage.setVisibility(View.GONE);
        } else {
            textViewMessage.setText(AppUtils.fromHtml(message));
        }

        textViewYes.setText(buttonText);
        textViewYes.setOnClickListener(v -> goToPreviousPage(dialog, v));
        dialog.show();
    }


}
