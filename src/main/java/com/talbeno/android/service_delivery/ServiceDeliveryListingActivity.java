/*
 * Shows one summary page per service-history entry of a session in a ViewPager2, checks each page
 * before the user leaves it, and on Done sends the session's locations and signatures to the
 * server as XML. onCreate reads the session from the intent, may start location updates, and runs
 * LoadServiceDetailsTask; for sequence 1 its result goes through FetchGeofenceTask to
 * onGeofenceLoaded, otherwise straight to setupPager, which builds the pages. Pages report back
 * through public callbacks that fill three maps keyed by page index: signatureMap,
 * geofenceServiceLocations and selectionMap (acknowledgement). Saving runs in a fixed order: the
 * telehealth summary screen or the location log first, then SaveSignaturesTask, then
 * SessionStopTask once the server answers success.
 */
package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.Model.EvvReasonType;
import com.talbeno.android.Model.GeoFenceReferentialData;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.Model.GeofenceServiceLocation;
import com.talbeno.android.Model.GeofenceServiceLocationGeocoordinates;
import com.talbeno.android.Model.LocationMissingValues;
import com.talbeno.android.Model.SessionServiceHistory;
import com.talbeno.android.Model.SessionSignature;
import com.talbeno.android.Model.TimeCaptureServiceDelayReason;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.card.MaterialCardView;

import app.model.Assignment;
import app.model.BillingInfo;
import app.model.CalendarEntry;
import app.model.Client;
import app.model.CallSession;
import app.model.ClientServiceGroup;
import app.model.Measurement;
import app.model.Token;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LocationUpdater;
import app.sync.LogoutAlarmActivity;
import app.sync.PermissionChecker;

import app.db.AppDatabaseHelper;
import app.dialog2.YesNoDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import app.net.ResponseParser;
import app.serviceentry.ServiceDeliveryListingFragment;
import delivery.ServiceDeliveryCallbacks;
import app.ui2.ProfileViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the listener interfaces of the location updater, the save, geofence, reason and
 * missing-value helpers and the page callbacks, so each of those helpers reports back into this
 * activity's state.
 */
public class ServiceDeliveryListingActivity extends LogoutAlarmActivity implements LocationUpdater.UpdateListener,
        SaveLocationLogTask.SaveLogListener, FetchGeofenceTask.GeofenceLoadListener, EvvReasonDialog.EvvReasonListener,
        MissingValuesDialog.MissingValuesListener, ServiceDeliveryCallbacks, LocationProviderReceiver.ProviderStateListener {

    /**
     * Created in onCreate only when the session needs location (sequence 1, or reason WARNING or
     * STOP); it stays null otherwise, which is why each use checks for null.
     */
    private LocationUpdater locationUpdater;
    /**
     * True once the updater was started in onCreate and false after onDestroy; onResume restarts
     * the updater only while this is false.
     */
    private boolean locationTrackingActive = false;
    private ViewPager2 pager;
    private MaterialCardView prevNextCard;
    private TextView headText, doneText;
    TextView positionText;
    private ImageView leftArrow, rightArrow;
    public ArrayList<Fragment> fragments;
    private ServiceDeliveryPagerAdapter pagerAdapter;
    /**
     * Set just before a page change made in code so onPageSelected skips the forward-move
     * validation; onPageSelected resets it to false after every page change.
     */
    private boolean isNavigating = false;
    /**
     * Index reported by the previous onPageSelected; a larger new index means a forward move,
     * which triggers validateLeavingPage on this old index.
     */
    private int lastPosition = 0;
    /**
     * Set by onPageAction for a Done action; once true, onDoneClick no longer runs the
     * delay-reason checks.
     */
    private boolean doneRequested = false;
    /**
     * Page index to acknowledged flag. updateNavigation restores a page's acknowledgement from it,
     * and buildSignatureXml writes an unsigned record for each page whose value is true.
     */
    private HashMap<Integer, Boolean> selectionMap;
    /**
     * Latest list handed over by setSignatures; onSignatureSaved and updateAcknowledgeState copy
     * it into signatureMap under the current page.
     */
    ArrayList<SessionSignature> currentSignatures;
    /**
     * Page index to that page's SessionSignature list. A non-empty list on any page blocks the
     * back button, and an empty or missing one keeps the acknowledgement option visible.
     */
    HashMap<Integer, ArrayList> signatureMap;
    private BillingInfo billingInfo = null;
    private Client client = null;
    private String agencyCode = null;
    GlobalData globalData;
    /**
     * Page index to the GeofenceServiceLocation list the page computed; read when checking missing
     * values and unverified locations, and sent in full by buildLocationXml.
     */
    HashMap<Integer, ArrayList> geofenceServiceLocations;
    private GeofenceData geofenceData;
    private ArrayList<Assignment> geofenceDetails;
    /**
     * Last accepted device location; null until a fix is accepted or after the provider is
     * disabled, which changes the derived GPS status in buildLocationXml.
     */
    private Location currentLocation;
    /**
     * Geofence settings from GlobalData; when null, the location checks on Next, Done and page
     * change are skipped.
     */
    private GeoFenceReferentialData geofenceReferential;
    /**
     * Replaced in onCreate by the session's callToken when that is non-empty; the value TELEHEALTH
     * (any case) changes the Done flow, the navigation bar and the zip check.
     */
    private String serviceType = "Other";
    /**
     * Read from the intent, then overwritten by setupPager from the first history entry; both
     * values are forwarded to the telehealth summary screen.
     */
    private Token telehealthAck = null;
    private Measurement telehealthValidation = null;
    private AppDatabaseHelper databaseHelper;
    /**
     * Time captured once in onCreate; used as the stop time in missing-value titles for a log that
     * has no end time yet.
     */
    String stopTimeText = "";
    private String callFrom, callTo, callType, internalName;
    /**
     * Intent extra IS_EVV_PROCEED_WITHOUT_GPS, 0 when absent, passed on to SessionStopTask.
     */
    private int proceedWithoutGps = 0;
    /**
     * gpsDisabled follows provider changes and the location-settings result and is mirrored into
     * GlobalData; isCdpap is set in onCreate for CDPAP sessions whose width is 1.
     */
    private boolean gpsDisabled = false, isCdpap = false;

    /**
     * Intent data handed on to SessionStopTask after the signatures are saved.
     */
    ArrayList<CalendarEntry> individualList;
    String xml, endTime;
    /**
     * Loaded by LoadServiceDetailsTask; one entry per page, so its size is the pager's item count
     * and its indexes are the keys of all three page maps.
     */
    ArrayList<SessionServiceHistory> serviceHistory;
    /**
     * Session from the CLIENT_SERVICES extra; its sessionId keys the server requests and a
     * sequence value of 1 selects the location (EVV) path in every check.
     */
    private CallSession clientService = null;
    /**
     * The content layout and the prev/next card stay hidden until setNavigationVisible(true) runs.
     */
    ViewGroup contentLayout, progressLayout;
    /**
     * Spinner adapter for showMvvReasonDialog that shows each EvvReasonType by its getReason text,
     * one row per list item.
     */
    private class LocationReasonAdapter extends BaseAdapter {
        private ArrayList<EvvReasonType> items;
        private final LayoutInflater inflater;

        private LocationReasonAdapter(ArrayList<EvvReasonType> items) {
            this.items = items;
            inflater = (LayoutInflater) getApplicationContext().getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row when given, else inflates msc_spinnertext; the row is cast to
         * TextView, so that layout's root must be a TextView. An exception is printed and the row
         * returned as far as it got.
         */
        public View getView(int i, View convertView, ViewGroup parent) {
            View vi = null;
            try {
                vi = convertView;
                if (convertView == null)
                    vi = inflater.inflate(R.layout.msc_spinnertext, null);
                TextView txtView = (TextView) vi;
                txtView.setText(items.get(i).getReason());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return vi;
        }
    }

    /**
     * Serves prebuilt fragments instead of creating them; setupPager must add one fragment per
     * history entry before the adapter is attached.
     */
    private class ServiceDeliveryPagerAdapter extends FragmentStateAdapter {
        public ServiceDeliveryPagerAdapter(FragmentActivity activity) {
            super(activity);
            // Replaces the activity's list with a new empty one, so each adapter starts with no
            // pages and earlier fragments are no longer referenced by the activity.
            fragments = new ArrayList<>();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getItemCount() {
            // Counts history entries, not fragments; the two sizes match because setupPager adds
            // one fragment for each entry.
            return serviceHistory.size();
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns the stored instance at this index, so the activity and the pager refer to
            // the same fragment object for a page.
            return fragments.get(position);
        }
    }

    /**
     * Two-button prompt used by onLocation for a mock location under a WARNING policy: Yes keeps
     * the given location as currentLocation, No only closes the dialog and leaves currentLocation
     * as it was.
     */
    private void showLocationConfirm(String message, Location location) {
        Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        LinearLayout linearLayoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
        TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView textViewNo = (TextView) dialog.findViewById(R.id.textViewNo);

        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText(message);
        textViewYes.setText("Yes");
        textViewNo.setText("No");
        linearLayoutYes.setOnClickListener(v -> onLocationConfirmed(dialog, location, v));
        linearLayoutNo.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    /**
     * Builds the payload for sav_ClientServiceGroup_Sig_Mobile in two passes: one record per
     * captured signature in signMap, then one record with empty signature fields for each page
     * marked true in selectionMap. Each record carries its page's saved delay reason. Example:
     * signMap {0: [a, b]} and selectionMap {0: false, 1: true} give two signed records for page 0
     * and one unsigned record for page 1.
     */
    public String buildSignatureXml(HashMap<Integer, ArrayList> signMap) {
        String pXML = "";
        // Every record carries the logged-in user's sysUserId, separate from the per-signature
        // UserID.
        String sysUserID = globalData.getUserSession().sysUserId;
        try {
            // Keys are page indexes, so serviceHistory.get(i) reads the entry of the page the
            // signatures belong to.
            for (int i : signMap.keySet()) {
                // A null other-reason becomes an empty string here, because escapeXml would
                // otherwise write the text null.
                String delayReason = serviceHistory.get(i).getSavedDelayOtherReason() == null ? "" : serviceHistory.get(i).getSavedDelayOtherReason();
                ArrayList<SessionSignature> sessionSignArrayList = signMap.get(i);
                if (sessionSignArrayList != null) {
                    for (int j = 0; j < sessionSignArrayList.size(); j++) {
                        // Signaturecaptured is 1 for a completed signature and 0 otherwise.
                        int isSigned = sessionSignArrayList.get(j).isSignatureDone ? 1 : 0;
                        // The signer's sysUserId is written only when the signer type is staff
                        // (any case); other signer types get an empty UserID.
                        String SignedUserId = sessionSignArrayList.get(j).getSignedType().equalsIgnoreCase("staff") ? sessionSignArrayList.get(j).getSignedSysUserID().toString() : "";
                        // Text fields go through escapeXml; numeric IDs and flags are appended as
                        // they are.
                        pXML += "<SavClientServiceGroupSig>" +
                                "<ClientServiceGroupSigID>" + 0 + "</ClientServiceGroupSigID>" +
                                "<ClientServiceGroupID>" + sessionSignArrayList.get(j).getSignedClientServiceGroupID() + "</ClientServiceGroupID>" +
                                "<BusClientLogID>" + sessionSignArrayList.get(j).getSignedBusClientLogID() + "</BusClientLogID>" +
                                "<ClientID>" + sessionSignArrayList.get(j).getSignedClientID() + "</ClientID>" +
                                "<SignatureImage>" + escapeXml(sessionSignArrayList.get(j).getSignedSignatureImage()) + "</SignatureImage>" +
                                "<SignedDate>" + escapeXml(sessionSignArrayList.get(j).getSignedDateTime()) + "</SignedDate>" +
                                "<UserID>" + escapeXml(SignedUserId) + "</UserID>" +
                                "<Title>" + escapeXml(sessionSignArrayList.get(j).getSignedTitle()) + "</Title>" +
                                "<Name>" + escapeXml(sessionSignArrayList.get(j).getSignedBy()) + "</Name>" +
                                "<Usertype>" + escapeXml(sessionSignArrayList.get(j).getSignedType()) + "</Usertype>" +
                                "<SysUserID>" + escapeXml(sysUserID) + "</SysUserID>" +
                                "<Signaturecaptured>" + isSigned + "</Signaturecaptured>" +
                                "<TimeCaptureServiceDelayReasonTypeID>" + serviceHistory.get(i).getSavedDelayReasonTypeId() + "</TimeCaptureServiceDelayReasonTypeID>" +
                                "<ServiceDelayDescription>" + escapeXml(delayReason) + "</ServiceDelayDescription>" +
                                "</SavClientServiceGroupSig>";
                    }
                }
            }
        } catch (Exception ex) {
            // An exception ends this pass; records appended before it stay in the payload and the
            // second pass still runs.
            ex.printStackTrace();
        }
        // Entries for selected pages without a captured signature
        try {
            // Unsigned records use the session's own sessionId as ClientServiceGroupID and take
            // BusClientLogID and ClientID from the page's history entry.
            for (int i : selectionMap.keySet()) {
                String delayReason = serviceHistory.get(i).getSavedDelayOtherReason() == null ? "" : serviceHistory.get(i).getSavedDelayOtherReason();
                // Pages mapped to false or null are skipped.
                if (selectionMap != null && selectionMap.get(i) != null && selectionMap.get(i)) {
                    pXML += "<SavClientServiceGroupSig>" +
                            "<ClientServiceGroupSigID>" + 0 + "</ClientServiceGroupSigID>" +
                            "<ClientServiceGroupID>" + clientService.sessionId + "</ClientServiceGroupID>" +
                            "<BusClientLogID>" + serviceHistory.get(i).getSessionBusClientLogID() + "</BusClientLogID>" +
                            "<ClientID>" + serviceHistory.get(i).getSessionClientId() + "</ClientID>" +
                            "<SignatureImage></SignatureImage>" +
                            "<SignedDate></SignedDate>" +
                            "<UserID></UserID>" +
                            "<Title></Title>" +
                            "<Name></Name>" +
                            "<Usertype></Usertype>" +
                            "<SysUserID>" + escapeXml(sysUserID) + "</SysUserID>" +
                            "<Signaturecaptured>" + 0 + "</Signaturecaptured>" +
                            "<TimeCaptureServiceDelayReasonTypeID>" + serviceHistory.get(i).getSavedDelayReasonTypeId() + "</TimeCaptureServiceDelayReasonTypeID>" +
                            "<ServiceDelayDescription>" + escapeXml(delayReason) + "</ServiceDelayDescription>" +
                            "</SavClientServiceGroupSig>";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With nothing to send, the result is an empty list element.
        return "<SavClientServiceGroupSigList>" + pXML + "</SavClientServiceGroupSigList>";
    }

    /**
     * The current page's fragment performs the signature submission with the billing info and
     * client taken from GlobalData in onCreate.
     */
    private void requestSignatures() {
        ((ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem())).submitSignatures(billingInfo, client);
    }

    private String nullToEmpty(String value) {
        return (value == null) ? "" : value;
    }

    /**
     * String.valueOf turns null into the text null, and htmlEncode then escapes characters such as
     * the ampersand, quotes and angle brackets; the builders swap null for an empty string before
     * calling this where they want a blank field.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds the location-log payload: one SavServiceClientLogLocation record per
     * GeofenceServiceLocation over all pages in locationMap. A log's coordinates fill the start
     * fields when marked START (any case) and the stop fields otherwise; if several coordinates
     * fall on one side, the later one wins.
     */
    private String buildLocationXml(HashMap<Integer, ArrayList> locationMap) {
        String pXML = "";
        String sysUserID = globalData.getUserSession().sysUserId;
        // The numeric user ID from billing info goes into every record's UserID, next to the text
        // sysUserId.
        int userId = globalData.getBillingInfo().userId;
        for (int i : locationMap.keySet()) {
            ArrayList<GeofenceServiceLocation> value = locationMap.get(i);
            if (value != null) {
                ArrayList<GeofenceServiceLocation> objLogs = value;
                for (int j = 0; j < objLogs.size(); j++) {
                    String startFriendlyName = "", startDescription = "", startLongitude = "", startLatitude = "", startStreet = "",
                            startCity = "", startState = "", startZip = "", startGeoFenceID = "", startEVVLocationTypeID = "", startGpsStatus = "";
                    int startEvvVerified = 0, startLocationIsAuthorized = 0;
                    String stopFriendlyName = "", stopDescription = "", stopLongitude = "", stopLatitude = "", stopStreet = "", stopCity = "",
                            stopState = "", stopZip = "", stopGeoFenceID = "", stopEVVLocationTypeID = "", stopGpsStatus = "";
                    int stopEvvVerified = 0, stopLocationIsAuthorized = 0;
                    // Null or empty coordinate list: every start and stop text stays empty and
                    // every flag stays 0.
                    if (objLogs.get(j).getGeofenceServiceLocationGeocoordinates() == null || objLogs.get(j).getGeofenceServiceLocationGeocoordinates().isEmpty()) {
                        startFriendlyName = startDescription = startLongitude = startLatitude = startStreet = startCity =
                                startState = startZip = startGeoFenceID = startEVVLocationTypeID = startGpsStatus = "";
                        stopFriendlyName = stopDescription = stopLongitude = stopLatitude = stopStreet = stopCity =
                                stopState = stopZip = stopGeoFenceID = stopEVVLocationTypeID = stopGpsStatus = "";
                    } else {
                        for (GeofenceServiceLocationGeocoordinates coordinate : objLogs.get(j).getGeofenceServiceLocationGeocoordinates()) {
                            if (coordinate.getLocationStartStop().equalsIgnoreCase("START")) {
                                // Each text field is null-safe so no record contains the text
                                // null.
                                startFriendlyName = coordinate.getLocationFriendlyName() == null ? "" : coordinate.getLocationFriendlyName();
                                startDescription = coordinate.getLocationAddress() == null ? "" : coordinate.getLocationAddress();
                                startLongitude = coordinate.getLocationLongitude() == null ? "" : coordinate.getLocationLongitude();
                                startLatitude = coordinate.getLocationLatitude() == null ? "" : coordinate.getLocationLatitude();
                                startStreet = coordinate.getLocationStreet() == null ? "" : coordinate.getLocationStreet();
                                startCity = coordinate.getLocationCity() == null ? "" : coordinate.getLocationCity();
                                startState = coordinate.getLocationState() == null ? "" : coordinate.getLocationState();
                                startZip = coordinate.getLocationZip() == null ? "" : coordinate.getLocationZip();
                                // A geofence ID of 0 means the point matched no geofence: the ID
                                // is left blank and LocationIsAuthorized is 0; any other ID is
                                // written and marks the point authorized.
                                startGeoFenceID = coordinate.getLocationGeofenceId() == 0 ? "" : String.valueOf(coordinate.getLocationGeofenceId());
                                startLocationIsAuthorized = coordinate.getLocationGeofenceId() == 0 ? 0 : 1;
                                // An EVV location type of 0 is written as blank as well.
                                startEVVLocationTypeID = coordinate.getEvvLocationId() == 0 ? "" : String.valueOf(coordinate.getEvvLocationId());
                                // EvvVerified is 1 only when the status equals the
                                // evv_status_verified string (any case); a null status leaves 0.
                                if (coordinate.getEvvStatus() != null)
                                    startEvvVerified = coordinate.getEvvStatus().equalsIgnoreCase(getString(R.string.evv_status_verified)) ? 1 : 0;
                                // Without an address, a description is assembled from the parts,
                                // each but the zip followed by a comma. Example: street S, city C,
                                // state T and an empty zip give S,C,T, with a trailing comma.
                                if (startDescription.isEmpty()) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (!startStreet.isEmpty())
                                        stringBuffer.append(startStreet + ",");
                                    if (!startCity.isEmpty())
                                        stringBuffer.append(startCity + ",");
                                    if (!startState.isEmpty())
                                        stringBuffer.append(startState + ",");
                                    if (!startZip.isEmpty())
                                        stringBuffer.append(startZip);
                                    startDescription = stringBuffer.toString();
                                }
                                // set gps status
                                if (coordinate.getGpsStatus() != null) {
                                    startGpsStatus = coordinate.getGpsStatus();
                                } else {
                                    startGpsStatus = currentLocation != null ? "Active" : !new AppUtils().containsId(clientService.sessionId, getApplicationContext()) ? "Unavailable" : "Denied";
                                }
                            } else {
                                stopFriendlyName = coordinate.getLocationFriendlyName() == null ? "" : coordinate.getLocationFriendlyName();
                                stopDescription = coordinate.getLocationAddress() == null ? "" : coordinate.getLocationAddress();
                                stopLongitude = coordinate.getLocationLongitude() == null ? "" : coordinate.getLocationLongitude();
                                stopLatitude = coordinate.getLocationLatitude() == null ? "" : coordinate.getLocationLatitude();
                                stopStreet = coordinate.getLocationStreet() == null ? "" : coordinate.getLocationStreet();
                                stopCity = coordinate.getLocationCity() == null ? "" : coordinate.getLocationCity();
                                stopState = coordinate.getLocationState() == null ? "" : coordinate.getLocationState();
                                stopZip = coordinate.getLocationZip() == null ? "" : coordinate.getLocationZip();
                                stopGeoFenceID = coordinate.getLocationGeofenceId() == 0 ? "" : String.valueOf(coordinate.getLocationGeofenceId());
                                stopLocationIsAuthorized = coordinate.getLocationGeofenceId() == 0 ? 0 : 1;
                                stopEVVLocationTypeID = coordinate.getEvvLocationId() == 0 ? "" : String.valueOf(coordinate.getEvvLocationId());
                                // Same fallback description as the start side.
                                if (stopDescription.isEmpty()) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (!stopStreet.isEmpty())
                                        stringBuffer.append(stopStreet + ",");
                                    if (!stopCity.isEmpty())
                                        stringBuffer.append(stopCity + ",");
                                    if (!stopState.isEmpty())
                                        stringBuffer.append(stopState + ",");
                                    if (!stopZip.isEmpty())
                                        stringBuffer.append(stopZip);
                                    stopDescription = stringBuffer.toString();
                                }
                                if (coordinate.getEvvStatus() != null)
                                    stopEvvVerified = coordinate.getEvvStatus().equalsIgnoreCase(getString(R.string.evv_status_verified)) ? 1 : 0;
                                // set gps status
                                try {
                                    if (coordinate.getGpsStatus() != null) {
                                        stopGpsStatus = coordinate.getGpsStatus();
                                    }
                                    if (stopGpsStatus == null || stopGpsStatus.isEmpty()) {
                                        int size = locationMap.get(i).size();
                                        if (j + 1 == size && objLogs.get(size - 1).getEndTime() == null || objLogs.get(size - 1).getEndTime().isEmpty()) {
                                            stopGpsStatus = currentLocation != null ? "Active" : !new AppUtils().containsId(clientService.sessionId, getApplicationContext()) ? "Unavailable" : "Denied";
                                        }
                                    }
                                } catch (Exception ex) {
                                    // An exception here only leaves the stop GPS status as set so
                                    // far; the record is still written.
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    // ServiceLocationID is sent as 0 and FriendlyName carries the start side's
                    // name. EVVChangeReasonTypeID stays blank while no reason type is chosen or
                    // its internal name is null, as for the Select entry of showMvvReasonDialog.
                    pXML += "<SavServiceClientLogLocation>" +
                            "<ServiceLocationID>" + 0 + "</ServiceLocationID>" +
                            "<FriendlyName>" + escapeXml(startFriendlyName) + "</FriendlyName>" +
                            "<ServiceClientLogID>" + objLogs.get(j).getServiceClientLogId() + "</ServiceClientLogID>" +
                            "<StartDescription>" + escapeXml(startDescription) + "</StartDescription>" +
                            "<StartLongitude>" + escapeXml(startLongitude) + "</StartLongitude>" +
                            "<StartLatitude>" + escapeXml(startLatitude) + "</StartLatitude>" +
                            "<StartStreet>" + escapeXml(startStreet) + "</StartStreet>" +
                            "<StartCity>" + escapeXml(startCity) + "</StartCity>" +
                            "<StartState>" + escapeXml(startState) + "</StartState>" +
                            "<StartZip>" + escapeXml(startZip) + "</StartZip>" +
                            "<StartGeoFenceID>" + startGeoFenceID + "</StartGeoFenceID>" +
                            "<StartEVVLocationTypeID>" + startEVVLocationTypeID + "</StartEVVLocationTypeID>" +
                            "<StartEvvVerified>" + startEvvVerified + "</StartEvvVerified>" +
                            "<StartLocationIsAuthorized>" + startLocationIsAuthorized + "</StartLocationIsAuthorized>" +
                            "<StartGpsStatus>" + escapeXml(startGpsStatus) + "</StartGpsStatus>" +
                            "<StopDescription>" + escapeXml(stopDescription) + "</StopDescription>" +
                            "<StopLongitude>" + escapeXml(stopLongitude) + "</StopLongitude>" +
                            "<StopLatitude>" + escapeXml(stopLatitude) + "</StopLatitude>" +
                            "<StopStreet>" + escapeXml(stopStreet) + "</StopStreet>" +
                            "<StopCity>" + escapeXml(stopCity) + "</StopCity>" +
                            "<StopState>" + escapeXml(stopState) + "</StopState>" +
                            "<StopZip>" + escapeXml(stopZip) + "</StopZip>" +
                            "<StopGeoFenceID>" + stopGeoFenceID + "</StopGeoFenceID>" +
                            "<StopEVVLocationTypeID>" + stopEVVLocationTypeID + "</StopEVVLocationTypeID>" +
                            "<StopEVVVerified>" + stopEvvVerified + "</StopEVVVerified>" +
                            "<StopLocationIsAuthorized>" + stopLocationIsAuthorized + "</StopLocationIsAuthorized>" +
                            "<StopGpsStatus>" + escapeXml(stopGpsStatus) + "</StopGpsStatus>" +
                            "<SysUserID>" + escapeXml(sysUserID) + "</SysUserID>" +
                            "<BusclientLogID>" + objLogs.get(j).getBusclientLogId() + "</BusclientLogID>" +
                            "<EVVChangeReasonTypeID>" + (objLogs.get(j).getMvvReasonType() == null || objLogs.get(j).getMvvReasonType().getReasonInternalName() == null ? "" : objLogs.get(j).getMvvReasonType().getReasonTypeId()) + "</EVVChangeReasonTypeID>" +
                            "<Reason>" + (objLogs.get(j).getMvvReason() == null ? "" : escapeXml(objLogs.get(j).getMvvReason())) + "</Reason>" +
                            "<UserID>" + userId + "</UserID>" +
                            "<IsEvvGuidLines>" + objLogs.get(j).getIsEvvGudeLineChecked() + "</IsEvvGuidLines>" +
                            "</SavServiceClientLogLocation>";
                }
            }
        }

        // Wrapped in the list root; no logs give an empty list element.
        return "<SavServiceClientLogLocationList>" + pXML + "</SavServiceClientLogLocationList>";
    }

    /**
     * System back follows the same signature rule as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        onBackClick(null);
    }

    /**
     * Request body for get_ServiceDetails_Mobile; the ClientServiceGroupID written is
     * clientService.sessionId.
     */
    private String buildServiceInputXml(Integer SessionID) {
        return "<ServiceInputList><ServiceInput><ClientServiceGroupID>" + clientService.sessionId + "</ClientServiceGroupID></ServiceInput></ServiceInputList>";
    }

    /**
     * Comma-joins the client IDs of the entries in list order and drops the final comma. Example:
     * IDs 5 and 9 give 5,9; a null or empty list gives an empty string.
     */
    private String buildSessionClientIds(List<SessionServiceHistory> serviceDetails) {
        String sessionClientName = "";
        StringBuilder sessionClientBuilder;
        if (serviceDetails != null && serviceDetails.size() > 0) {
            sessionClientBuilder = new StringBuilder();
            for (int i = 0; i < serviceDetails.size(); i++) {
                sessionClientBuilder.append(serviceDetails.get(i).getSessionClientId());
                sessionClientBuilder.append(",");
            }
            sessionClientName = sessionClientBuilder.deleteCharAt(sessionClientBuilder.length() - 1).toString();
        }
        return sessionClientName;
    }

    /**
     * Collects, for page pos, the coordinates whose EVV status equals the evv_status_not_verified
     * string (any case). A missing or empty page list gives an empty result; an exception stops
     * the scan and returns what was gathered until then.
     */
    private ArrayList<GeofenceServiceLocationGeocoordinates> getUnverifiedLocations(int pos) {
        ArrayList<GeofenceServiceLocationGeocoordinates> unverifiedList = new ArrayList<>();
        try {
            if (geofenceServiceLocations != null && geofenceServiceLocations.get(pos) != null && !geofenceServiceLocations.get(pos).isEmpty()) {
                ArrayList<GeofenceServiceLocation> objLogs = geofenceServiceLocations.get(pos);
                for (int i = 0; i < objLogs.size(); i++) {
                    for (GeofenceServiceLocationGeocoordinates coordinate : objLogs.get(i).getGeofenceServiceLocationGeocoordinates()) {
                        if (coordinate.getEvvStatus().equalsIgnoreCase(getString(R.string.evv_status_not_verified)))
                            unverifiedList.add(coordinate);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return unverifiedList;
    }

    /**
     * Turns each coordinate with blank fields into one LocationMissingValues entry whose title
     * names start or stop and its time. Location type 0 and empty street, city and state are
     * checked for every service; the zip only when the service type is not TELEHEALTH. A null list
     * throws inside the try and yields an empty result, which the callers treat as nothing
     * missing.
     */
    private ArrayList<LocationMissingValues> buildMissingValues(ArrayList<GeofenceServiceLocation> locations) {
        ArrayList<LocationMissingValues> values = new ArrayList<>();
        try {
            for (GeofenceServiceLocation location : locations) {
                for (GeofenceServiceLocationGeocoordinates coordinate : location.getGeofenceServiceLocationGeocoordinates()) {
                    StringBuilder missingValue = new StringBuilder();
                    // Stop titles use the log's end time, or stopTimeText from onCreate when the
                    // log has none.
                    String titleMsg = coordinate.getLocationStartStop().equals("START") ? "Start Time :" + location.getStartTime() : (location.getEndTime() != null && !location.getEndTime().isEmpty() ? "Stop Time :" + location.getEndTime() : "Stop Time :" + stopTimeText);
                    if (coordinate.getEvvLocationId() == 0)
                        missingValue.append("Location Type, ");
                    if (coordinate.getLocationStreet() == null || coordinate.getLocationStreet().equalsIgnoreCase(""))
                        missingValue.append("Street, ");
                    if (coordinate.getLocationCity() == null || coordinate.getLocationCity().equalsIgnoreCase(""))
                        missingValue.append("City, ");
                    if (coordinate.getLocationState() == null || coordinate.getLocationState().equalsIgnoreCase(""))
                        missingValue.append("State, ");
                    if (!serviceType.equalsIgnoreCase("TELEHEALTH"))
                        if (coordinate.getLocationZip() == null || coordinate.getLocationZip().equalsIgnoreCase(""))
                            missingValue.append("Zip");
                    // Example: type 0 and an empty city give Location Type, City, followed by is
                    // empty; a coordinate with nothing blank adds no entry.
                    if (!missingValue.toString().isEmpty()) {
                        LocationMissingValues locationMissingValues = new LocationMissingValues();
                        locationMissingValues.setTitleMessage(titleMsg);
                        locationMissingValues.setMissingValues(missingValue + " is empty");
                        values.add(locationMissingValues);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }
    /**
     * Looks up the views used by the navigation, dialogs and visibility methods; onCreate calls it
     * before touching any of them.
     */
    private void bindViews() {
        pager = findViewById(R.id.viewPager);
        prevNextCard = findViewById(R.id.materialCardViewPrevNext);
        leftArrow = findViewById(R.id.imageViewLeftArrow);
        rightArrow = findViewById(R.id.imageViewRightArrow);
        doneText = findViewById(R.id.textViewDone);
        headText = findViewById(R.id.head_TextView);
        positionText = findViewById(R.id.txtPosition);
        contentLayout = findViewById(R.id.visibility_layout);
        progressLayout = findViewById(R.id.linearProgress);
    }

    /**
     * True when any service time of the entry has IsServiceValidateForSignature equal to 1; a null
     * entry or empty time list gives false. onSignature_Click shows the lacking-documentation
     * message when this is true and requests signatures only when false.
     */
    private boolean requiresSignature(SessionServiceHistory sh) {
        if (sh == null || sh.getServiceTimeArrayList() == null || sh.getServiceTimeArrayList().isEmpty())
            return false;
        for (SessionServiceHistory.ServiceTime i : sh.getServiceTimeArrayList()) {
            if (i.getIsServiceValidateForSignature() == 1)
                return true;
        }
        return false;
    }

    /**
     * True when no page holds a non-empty signature list. An exception, such as a null map, is
     * printed and counts as empty.
     */
    private boolean isSignatureMapEmpty() {
        ArrayList<SessionSignature> sessionSignatureList;
        try {
            for (int key : signatureMap.keySet()) {
                sessionSignatureList = signatureMap.get(key);
                if (sessionSignatureList != null && !sessionSignatureList.isEmpty())
                    return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Cancel of the reason dialog: the pager already moved forward in onPageSelected, so going
     * back one page without animation returns to the page that failed. Moving backward does not
     * trigger validation.
     */
    private void onGoBackConfirmed(Dialog dialog, View view) {
        dialog.dismiss();
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        setNavigationVisible(true);
    }

    /**
     * Checks in order: a real reason type (the Select entry has a null internal name), a non-empty
     * reason text, then the acknowledgement box; the first failure shows a message and keeps the
     * dialog open. When all pass, the dialog closes, navigation returns and, for sequence 1, page
     * pos applies the reason to all its locations.
     */
    private void validateMvvReason(Spinner reasonSpinner, EditText reasonEditText, CheckBox reasonAckCheckBox, Dialog dialog, int pos, View v) {
        try {
            EvvReasonType reasonType = (EvvReasonType) reasonSpinner.getSelectedItem();
            if (reasonType.getReasonInternalName() == null) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please select reason type", "Ok");
            } else if (reasonEditText.getText().toString().isEmpty()) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please enter change reason", "Ok");
            } else if (!reasonAckCheckBox.isChecked()) {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please acknowledge \"I understand that making this modification will change the EVV status of this entry\"", "Ok");
            } else {
                dialog.dismiss();
                String reason = reasonEditText.getText().toString();
                setNavigationVisible(true);
                if (clientService.sequence == 1)
                    ((ServiceDeliveryListingFragment) fragments.get(pos)).setMvvReasonForAll(reasonType, reason, reasonAckCheckBox.isChecked());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Yes of the mock-location prompt: the location is accepted despite the warning.
     */
    private void onLocationConfirmed(Dialog dialog, Location location, View view) {
        dialog.dismiss();
        currentLocation = location;
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * OK of the missing-values dialog: return to the page that failed, as the pager already moved
     * past it.
     */
    private void onMissingValuesOk(Dialog dialog, View view) {
        dialog.dismiss();
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        setNavigationVisible(true);
    }

    /**
     * Stores the geofences under the session's ID and keeps the data for the reason dialogs. A
     * null result skips that and still builds the pages, with geofenceData left null.
     */
    @Override
    public void onGeofenceLoaded(GeofenceData data) {
        if (data != null) {
            geofenceData = data;
            geofenceDetails = geofenceData.getGeoFenceDetailsArrayList();
            databaseHelper.saveGeoFences(geofenceDetails, clientService.getSessionId());
        }
        setupPager();
    }

    /**
     * Builds one ServiceDeliveryListingFragment per history entry, attaches the adapter and
     * installs the page listener. Needs serviceHistory non-empty, as entry 0 supplies the
     * telehealth values that replace the intent's.
     */
    private void setupPager() {
        pagerAdapter = new ServiceDeliveryPagerAdapter(this);
        telehealthAck = serviceHistory.get(0).getAcknowledgeTelhealthContact();
        telehealthValidation = serviceHistory.get(0).getValidateStaffCountTelehealth();
        for (int i = 0; i < serviceHistory.size(); i++) {
            ServiceDeliveryListingFragment listingFragment = new ServiceDeliveryListingFragment();
            Bundle bundle = new Bundle();
            // Each page receives its own history entry and index plus the session, the signature
            // map, the geofence data and the current location under fixed keys.
            bundle.putParcelable(SessionServiceHistory.class.getSimpleName(), serviceHistory.get(i));
            bundle.putParcelable("CLIENT_SERVICES", clientService);
            bundle.putSerializable("SIGN_MAP", signatureMap);
            bundle.putParcelable("GEOFENCE_REFERENTIAL", geofenceData);
            bundle.putParcelable("CURRENT_LOCATION", currentLocation);
            bundle.putInt("position", i);
            listingFragment.setArguments(bundle);
            pagerAdapter.addFragment(listingFragment);
        }
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the visible one alive.
        pager.setOffscreenPageLimit(1);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // Forward moves by swipe are validated against the page left: moving from 0 to 1 with
            // isNavigating false calls validateLeavingPage(0). Moves started in code set
            // isNavigating first, so their checks are not repeated, and backward moves are never
            // validated here. The bar, acknowledgement and header are then refreshed for the new
            // page.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (!isNavigating) {
                    if (lastPosition < position) {
                        validateLeavingPage(lastPosition);
                    }
                }
                lastPosition = position;
                isNavigating = false;
                updateNavigation();
                updateAcknowledgeVisibility();
                updateUserHeader();
            }
        });
    }

    /**
     * Sets the counter, e.g. 2/5 for the second of five pages, restores the page's acknowledgement
     * (false when absent), and sets arrows and Done by position: the first page allows only next,
     * the last allows previous and Done, middle pages allow both arrows, a single page allows only
     * Done. For TELEHEALTH, Done hides and the page's summary shows on the last or only page.
     */
    private void updateNavigation() {
        String pg = (pager.getCurrentItem() + 1) + "/" + (serviceHistory.size());
        positionText.setText(pg);
        // set acknowledgement
        ServiceDeliveryListingFragment listingFragment = (ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem());
        if (selectionMap.containsKey(pager.getCurrentItem())) {
            listingFragment.setAcknowledged(selectionMap.get(pager.getCurrentItem()));
        } else {
            listingFragment.setAcknowledged(false);
        }
        if (serviceHistory.size() != 1) {
            if (pager.getCurrentItem() == 0) {
                leftArrow.setColorFilter(ContextCompat.getColor(this, R.color.color_floating_disabled), PorterDuff.Mode.SRC_IN);
                rightArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
                doneText.setTextColor(Color.parseColor("#AAA8A8"));
                leftArrow.setEnabled(false);
                rightArrow.setEnabled(true);
                doneText.setEnabled(false);
                if (serviceType.equalsIgnoreCase("TELEHEALTH")) {
                    doneText.setVisibility(View.VISIBLE);
                    listingFragment.setTelehealthSummaryVisible(false);
                }
            } else if (pager.getCurrentItem() + 1 == serviceHistory.size()) {
                leftArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
                rightArrow.setColorFilter(ContextCompat.getColor(this, R.color.color_floating_disabled), PorterDuff.Mode.SRC_IN);
                doneText.setTextColor(Color.parseColor("#007AFF"));
                rightArrow.setEnabled(false);
                leftArrow.setEnabled(true);
                doneText.setEnabled(true);
                if (serviceType.equalsIgnoreCase("TELEHEALTH")) {
                    doneText.setVisibility(View.GONE);
                    listingFragment.setTelehealthSummaryVisible(true);
                }
            } else {
                leftArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
                rightArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
                doneText.setTextColor(Color.parseColor("#AAA8A8"));
                leftArrow.setEnabled(true);
                rightArrow.setEnabled(true);
                doneText.setEnabled(false);
                if (serviceType.equalsIgnoreCase("TELEHEALTH")) {
                    doneText.setVisibility(View.VISIBLE);
                    listingFragment.setTelehealthSummaryVisible(false);
                }
            }
        } else {
            rightArrow.setColorFilter(ContextCompat.getColor(this, R.color.color_floating_disabled), PorterDuff.Mode.SRC_IN);
            leftArrow.setColorFilter(ContextCompat.getColor(this, R.color.color_floating_disabled), PorterDuff.Mode.SRC_IN);
            doneText.setTextColor(Color.parseColor("#007AFF"));
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(false);
            doneText.setEnabled(true);
            if (serviceType.equalsIgnoreCase("TELEHEALTH")) {
                doneText.setVisibility(View.GONE);
                listingFragment.setTelehealthSummaryVisible(true);
            }
        }

    }

    /**
     * Reason dialog shown by validateLeavingPage when unverified locations need a change reason.
     * It edits the reason list inside geofenceData: an existing first entry with ID 0 is removed
     * and a fresh Select entry inserted at the front, so repeated calls keep a single Select
     * entry. Tapping outside does not close it; Cancel returns to the previous page and Done
     * validates the entry.
     */
    public void showMvvReasonDialog(GeofenceData geofenceData, int pos) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_mvv_reason);
            dialog.setCancelable(false);
            Spinner reasonSpinner = (Spinner) dialog.findViewById(R.id.spinnerReasonType);
            EditText reasonEditText = (EditText) dialog.findViewById(R.id.editReason);
            TextView btnDone = (TextView) dialog.findViewById(R.id.btnDone);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            CheckBox reasonAckCheckBox = (CheckBox) dialog.findViewById(R.id.checkReasonAck);
            txtMessage.setText(getString(R.string.evv_failed_warning));
            ArrayList<EvvReasonType> locationChangeReasonTypes = null;
            try {
                locationChangeReasonTypes = geofenceData.getEvvReasonTypeArrayList();
                if (locationChangeReasonTypes != null && !locationChangeReasonTypes.isEmpty() && locationChangeReasonTypes.get(0).getReasonTypeId() == 0)
                    locationChangeReasonTypes.remove(0);
                EvvReasonType evvReasonType = new EvvReasonType();
                evvReasonType.setReasonInternalName(null);
                evvReasonType.setReasonTypeId(0);
                evvReasonType.setReason("Select");
                locationChangeReasonTypes.add(0, evvReasonType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocationReasonAdapter locationReasonAdapter = new LocationReasonAdapter(locationChangeReasonTypes);
            reasonSpinner.setAdapter(locationReasonAdapter);
            dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> onGoBackConfirmed(dialog, v));
            btnDone.setOnClickListener(v -> validateMvvReason(reasonSpinner, reasonEditText, reasonAckCheckBox, dialog, pos, v));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Final step of Done. TELEHEALTH, or a null service type, opens the telehealth summary with
     * request code 1, and onActivityResult continues from there. Otherwise the current page's
     * acknowledgement is recorded; sequence 1 then saves the location log first, whose success
     * callback saves the signatures, and other sequences save the signatures at once.
     */
    private void proceedToSave() {
        if (serviceType == null || serviceType.equalsIgnoreCase("TELEHEALTH")) {
            Intent intent = new Intent(getApplicationContext(), ServiceDeliveryTeleHealthSummary.class);
            intent.putExtra("TELEHEALTH_CALL_FROM", callFrom);
            intent.putExtra("TELEHEALTH_CALL_TO", callTo);
            intent.putExtra("TELEHEALTH_CALL_TYPE", callType);
            intent.putExtra("CLIENTSERVICE", clientService);
            intent.putExtra("TELEHEALTH_ACK", telehealthAck);
            intent.putExtra("TELEHEALTH_VALIDATION", telehealthValidation);
            intent.putExtra("TELEHEALTH_INTERNAL_NAME", internalName);
            startActivityForResult(intent, 1);
        } else {
            ServiceDeliveryListingFragment listingFragment = (ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem());
            selectionMap.put(pager.getCurrentItem(), listingFragment.isAcknowledged());
            if (clientService.sequence == 1)
                saveLocationLog();
            else
                new SaveSignaturesTask(signatureMap).execute();
        }
    }

    /**
     * Location XML from all pages, sent by SaveLocationLogTask, which reports back to this
     * activity as its listener.
     */
    private void saveLocationLog() {
        String locationXml = buildLocationXml(geofenceServiceLocations);
        new SaveLocationLogTask(this, this).execute(locationXml);
    }

    /**
     * Going back from MissingValuesDialog returns one page and shows navigation; any other result
     * leaves the pager where it is.
     */
    @Override
    public void onMissingValuesResult(boolean isGoBack) {
        if (isGoBack) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, false);
            setNavigationVisible(true);
        }
    }

    /**
     * Missing-values dialog for validateLeavingPage: only OK is shown and tapping outside does
     * nothing, so the user must return to the page that failed.
     */
    public void showMissingValues(ArrayList<LocationMissingValues> missingValues) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_missing_location_values);
            TextView txtMissingValue = (TextView) dialog.findViewById(R.id.txtMissing);
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerMissingValues);
            recyclerView.setLayoutManager(new LinearLayoutManager(ServiceDeliveryListingActivity.this));
            MissingValuesDialog.MissingValuesAdapter missingValuesAdapter = new MissingValuesDialog.MissingValuesAdapter(missingValues);
            recyclerView.setAdapter(missingValuesAdapter);
            txtMissingValue.setText("Location lacks the following details. Please edit the location and try again");
            dialog.findViewById(R.id.btnCancel).setVisibility(View.INVISIBLE);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btnOk).setOnClickListener(v -> onMissingValuesOk(dialog, v));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Result of EvvReasonDialog opened from Next or Done. For sequence 1 the current page stores
     * the reason on all its locations; DONE then saves, any other action advances one page with
     * isNavigating set so the move is not checked again.
     */
    @Override
    public void onReasonConfirmed(EvvReasonType reasonType, String reason, boolean acknowledgement, String action) {
        if (clientService.sequence == 1)
            ((ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem())).setMvvReasonForAll(reasonType, reason, acknowledgement);
        if (action.equalsIgnoreCase("DONE")) {
            proceedToSave();
        } else {
            isNavigating = true;
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onClientReady(FusedLocationProviderClient client) {

    }

    /**
     * Shows the error; unlike onGeofenceLoaded, this does not build the pages.
     */
    @Override
    public void onGeofenceError(String error) {
        new AppUtils().showOkDialog(this, getString(R.string.alert_title), error, "Ok");

    }

    /**
     * Checks the session first, then reads the intent, prepares the maps, may start location
     * updates and starts loading the service details; the pager is built later by that task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_delivery_listing);
        // This local GlobalData serves only the session check below; the field of the same name is
        // set after it.
        GlobalData globalData = (GlobalData) getApplicationContext();
        databaseHelper = new AppDatabaseHelper(this, 74);
        UserSession userSession = null;
        try {
            userSession = globalData.getUserSession();
            // When there is no user session or its address value differs from
            // AppUtils.getTodaySlashDate(), the upload task runs and onCreate returns before
            // binding views or reading extras.
            if(userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())){
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bindViews();
            headText.setText(getString(R.string.service_delivery_list_Text));
            // Bar and content stay hidden until setNavigationVisible(true) runs.
            prevNextCard.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            // All session data comes from these extras; absent keys leave the fields null and
            // proceedWithoutGps at 0.
            if (getIntent() != null && getIntent().getExtras() != null) {
                clientService = getIntent().getParcelableExtra("CLIENT_SERVICES");
                individualList = getIntent().getParcelableArrayListExtra("INDIVIDUAL_LIST");
                xml = getIntent().getExtras().getString("XML");
                endTime = getIntent().getExtras().getString("ENDTIME");
                callFrom = getIntent().getExtras().getString("TELEHEALTH_CALL_FROM");
                callTo = getIntent().getExtras().getString("TELEHEALTH_CALL_TO");
                callType = getIntent().getExtras().getString("TELEHEALTH_CALL_TYPE");
                internalName = getIntent().getExtras().getString("TELEHEALTH_INTERNAL_NAME");
                telehealthAck = getIntent().getParcelableExtra("TELEHEALTH_ACK");
                telehealthValidation = getIntent().getParcelableExtra("TELEHEALTH_VALIDATION");
                proceedWithoutGps = getIntent().getIntExtra("IS_EVV_PROCEED_WITHOUT_GPS", 0);
            }
            this.globalData = (GlobalData) getApplicationContext();
            billingInfo = globalData.getBillingInfo();
            agencyCode = globalData.agencyCode;
            client = globalData.getClient();
            // Fresh maps per activity; the pages fill them through the callbacks at the end of the
            // class.
            signatureMap = new HashMap<>();
            selectionMap = new HashMap<>();
            geofenceServiceLocations = new HashMap<>();
            if (clientService != null && (clientService.callToken != null && !clientService.callToken.equalsIgnoreCase(""))) {
                serviceType = clientService.callToken;
            }
            // Location is tracked for sequence 1, or when the session's reason is WARNING or STOP
            // (any case).
            if (clientService.sequence == 1 || (clientService.reason != null && (clientService.reason.equalsIgnoreCase("WARNING") || clientService.reason.equalsIgnoreCase("STOP")))) {
                locationUpdater = new LocationUpdater(this, this);
                locationUpdater.start();
                locationTrackingActive = true;
            }
            // Runs asynchronously; its onPostExecute continues to the geofence fetch or to
            // setupPager.
            new LoadServiceDetailsTask().execute(clientService.sessionId);
            // update geofence referential
            geofenceReferential = globalData.getGeofenceSettings().geofence;
            stopTimeText = new AppUtils().getCurrentTime();
            // isCdpap needs providerName CDPAP (any case) and width 1.
            if (clientService.providerName.equalsIgnoreCase("CDPAP") && clientService.width == 1)
                isCdpap = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the session's service history in the background behind a progress dialog that cannot
     * be cancelled. An error shows its message; a null or empty history leaves the screen without
     * pages. Otherwise sequence 1 fetches geofences for the listed clients, whose callback then
     * builds the pages, and other sequences build them at once.
     */
    private class LoadServiceDetailsTask extends AsyncTask<Integer, Void, Void> {
        ResponseParser responseParser = new ResponseParser(ServiceDeliveryListingActivity.this);
        ProgressDialog progressDialog = new ProgressDialog(ServiceDeliveryListingActivity.this);
        String errorMsg = null;

        public LoadServiceDetailsTask() {
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // The integer passed is handed on, but the XML it produces carries
            // clientService.sessionId.
            String pXML = buildServiceInputXml(integers[0]);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("pXML", pXML);
            try {
                // Assigned on the worker thread and read in onPostExecute on the main thread.
                serviceHistory = responseParser.getSessionServiceHistory("get_ServiceDetails_Mobile", params, clientService.sessionId, ServiceDeliveryListingActivity.this);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Only the message is kept; a non-null value takes priority over any result in
                // onPostExecute.
                errorMsg = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (errorMsg != null) {
                new AppUtils().showOkDialog(ServiceDeliveryListingActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
            } else if (serviceHistory != null && !serviceHistory.isEmpty()) {
                if (clientService.sequence == 1) {
                    try {
                        String clientName = buildSessionClientIds(serviceHistory);
                        // Client list for the geofence request; for example client IDs 5 and 9 are
                        // sent as 5,9 inside pClientList.
                        String pGeoXML = "<GeoFenceIndividualList><GeoFenceIndividual><pClientList>" + clientName + "</pClientList></GeoFenceIndividual></GeoFenceIndividualList>";
                        new FetchGeofenceTask(ServiceDeliveryListingActivity.this, ServiceDeliveryListingActivity.this).execute(pGeoXML);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else
                    setupPager();
            }
        }

    }

    /**
     * The location-settings request counts any result other than RESULT_OK as GPS disabled and
     * records it in GlobalData. Request 1 is the telehealth summary: when it returns
     * isNotBackPressed true, saving continues as in the non-telehealth branch of proceedToSave. A
     * null data intent there throws into the outer catch and nothing is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == PermissionChecker.locationRequestCode) {
                boolean isGpsDisabled = (resultCode != RESULT_OK);
                try {
                    gpsDisabled = isGpsDisabled;
                    // set gps enable/disable
                    ((GlobalData) getApplicationContext()).setGpsDisabled(gpsDisabled);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (requestCode == 1 && data.getBooleanExtra("isNotBackPressed", false)) {
                ServiceDeliveryListingFragment fragment = (ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem());
                selectionMap.put(pager.getCurrentItem(), fragment.isAcknowledged());
                if (clientService.sequence == 1)
                    saveLocationLog();
                else
                    new SaveSignaturesTask(signatureMap).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity closes only while no page holds a signature; otherwise a message explains that
     * the signed summary blocks going back. After finish the second check still runs, but it is
     * false for an empty map, so no message appears.
     */
    public void onBackClick(View view) {
        try {
            if(isSignatureMapEmpty())
                finish();
            if(!isSignatureMapEmpty())
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Cannot navigate to the session screen, the service summary is already signed", "Ok");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops updates so location callbacks end with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationUpdater != null) {
            locationUpdater.stopUpdates();
            locationTrackingActive = false;
        }
    }

    /**
     * Checks the current page before saving: the delay reason (skipped after a Done page action),
     * the signature acknowledgement, then for sequence 1 with geofence settings the missing
     * location values and, if none, the EVV reason. Each failed check shows a dialog and returns;
     * passing all of them ends in proceedToSave.
     */
    public void onDoneClick(View view) {
        try {
            ServiceDeliveryListingFragment fragment = (ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem());
            if(!doneRequested) {
                // For a page with a service delay: no selected reason returns silently; the Select
                // choice with a STOP setting and a message blocks with that message, with WARNING
                // it asks through YesNoDialog; any other choice is stored on the history entry for
                // buildSignatureXml.
                if (serviceHistory != null && serviceHistory.get(pager.getCurrentItem()).getIsServiceDurationDelayExist() == 1) {
                    try {
                        TimeCaptureServiceDelayReason selReason = fragment.getSelectedDelayReason();
                        if (selReason == null)
                            return;
                        if (selReason.getDelayReason().equalsIgnoreCase("SELECT") && serviceHistory.get(pager.getCurrentItem()).getEmpMaxIndirectTimeAllowed().equalsIgnoreCase("STOP") && !serviceHistory.get(pager.getCurrentItem()).getReasonServiceDelayMessage().isEmpty()) {
                            new AppUtils().showOkDialog(ServiceDeliveryListingActivity.this, getString(R.string.alert_title), serviceHistory.get(pager.getCurrentItem()).getReasonServiceDelayMessage(), "Ok");
                            return;
                        } else if (selReason.getDelayReason().equalsIgnoreCase("SELECT") && serviceHistory.get(pager.getCurrentItem()).getEmpMaxIndirectTimeAllowed().equalsIgnoreCase("WARNING") && !serviceHistory.get(pager.getCurrentItem()).getReasonServiceDelayMessage().isEmpty()) {
                            YesNoDialog yesNoDialog = new YesNoDialog(ServiceDeliveryListingActivity.this);
                            yesNoDialog.showYesNo(ServiceDeliveryListingActivity.this, serviceHistory.get(pager.getCurrentItem()).getReasonServiceDelayMessage(), view, pager.getCurrentItem(), false);
                            return;
                        } else {
                            serviceHistory.get(pager.getCurrentItem()).setSavedDelayReasonTypeId(selReason.getReasonTypeId());
                            serviceHistory.get(pager.getCurrentItem()).setSavedDelayReason(selReason.getDelayReason());
                            serviceHistory.get(pager.getCurrentItem()).setSavedDelayOtherReason(selReason.getSavedOtherReason());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // While the page reports its acknowledgement as available, saving is refused with a
            // prompt.
            if (fragment.isAcknowledgeAvailable())
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please acknowledge \"Unable to Capture Signature During Session\"", "Ok");
            else if (clientService.sequence != 1 || geofenceReferential == null)
                proceedToSave();
            else {
                if (geofenceServiceLocations == null)
                    return;
                // The page's locations as stored by storeGeofenceLocations; a page that stored
                // none gives null here and so no missing values.
                ArrayList<GeofenceServiceLocation> objLogs = geofenceServiceLocations.get(pager.getCurrentItem());

                ArrayList<LocationMissingValues> missingValues = buildMissingValues(objLogs);
                if (missingValues != null && !missingValues.isEmpty()) {
                    MissingValuesDialog missingValuesDialog = new MissingValuesDialog(this, this);
                    missingValuesDialog.showMissingValues(missingValues, "DONE", serviceHistory);
                } else {
                    // The reason requirement is read from the first history entry here, while
                    // onNextClick reads the current page's; a reason is asked for only when the
                    // page has unverified coordinates and its first log has no reason type yet.
                    if (serviceHistory != null && serviceHistory.get(0).getIsReasonRequired() == 1 && !getUnverifiedLocations(pager.getCurrentItem()).isEmpty() && objLogs != null && !objLogs.isEmpty() && objLogs.get(0).getMvvReasonType() == null) {
                        EvvReasonDialog reasonDialog = new EvvReasonDialog(this, this);
                        reasonDialog.showReasonDialog(geofenceData, getString(R.string.evv_failed_warning), "DONE");
                    } else
                        proceedToSave();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after the pager has already moved forward from pos, so a failed check hides navigation,
     * sets isNavigating and shows a dialog whose OK or Cancel moves back one page. The last page
     * is not checked here; Done covers it. Checks run in the same order as onDoneClick, and pos is
     * marked in selectionMap along the way.
     */
    public void validateLeavingPage(int pos) {
        try {
            // pos at or past the last index returns; with 3 pages only pos 0 and 1 are checked.
            if (pager == null || fragments.isEmpty() || pos >= serviceHistory.size() - 1) {
                return;
            }
            ArrayList<GeofenceServiceLocation> objLogs = null;
            ServiceDeliveryListingFragment fragment = (ServiceDeliveryListingFragment) fragments.get(pos);
            // Pages with telehealth enabled skip the delay-reason check; onPageAction enables it
            // before calling here.
            if (!fragment.isTelehealthEnabled()) {
                if (serviceHistory != null && serviceHistory.get(pos).getIsServiceDurationDelayExist() == 1) {
                    try {
                        TimeCaptureServiceDelayReason selReason = fragment.getSelectedDelayReason();
                        if (selReason == null)
                            return;
                        // STOP blocks and showDelayAlert's OK moves back; WARNING asks through
                        // YesNoDialog with its last argument true and no view.
                        if (selReason.getDelayReason().equalsIgnoreCase("SELECT") && serviceHistory.get(pos).getEmpMaxIndirectTimeAllowed().equalsIgnoreCase("STOP") && !serviceHistory.get(pos).getReasonServiceDelayMessage().isEmpty()) {
                            setNavigationVisible(false);
                            isNavigating = true;
                            selectionMap.put(pos, fragment.isAcknowledged());
                            showDelayAlert(getString(R.string.alert_title), serviceHistory.get(pos).getReasonServiceDelayMessage(), "Ok");
                            return;
                        } else if (selReason.getDelayReason().equalsIgnoreCase("SELECT") && serviceHistory.get(pos).getEmpMaxIndirectTimeAllowed().equalsIgnoreCase("WARNING") && !serviceHistory.get(pos).getReasonServiceDelayMessage().isEmpty()) {
                            setNavigationVisible(false);
                            isNavigating = true;
                            selectionMap.put(pos, fragment.isAcknowledged());
                            YesNoDialog yesNoDialog = new YesNoDialog(ServiceDeliveryListingActivity.this);
                            yesNoDialog.showYesNo(ServiceDeliveryListingActivity.this, serviceHistory.get(pos).getReasonServiceDelayMessage(), null, pos, true);
                            return;
                        } else {
                            serviceHistory.get(pos).setSavedDelayReasonTypeId(selReason.getReasonTypeId());
                            serviceHistory.get(pos).setSavedDelayReason(selReason.getDelayReason());
                            serviceHistory.get(pos).setSavedDelayOtherReason(selReason.getSavedOtherReason());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            }
            // Unacknowledged page: marked false, and the alert's OK moves back and scrolls that
            // page to its end.
            if (fragment.isAcknowledgeAvailable()) {
                setNavigationVisible(false);
                isNavigating = true;
                selectionMap.put(pos, false);
                showAcknowledgeAlert(this, getString(R.string.alert_title), "Please acknowledge \"Unable to Capture Signature During Session\"", "Ok");
            } else {
                selectionMap.put(pos, true);
                // The delay reason is read again and stored; with none selected the method returns
                // before the location checks.
                if (serviceHistory != null && serviceHistory.get(pos).getIsServiceDurationDelayExist() == 1) {
                    if (fragment.getSelectedDelayReason() == null)
                        return;
                    TimeCaptureServiceDelayReason selReason = fragment.getSelectedDelayReason();
                    serviceHistory.get(pos).setSavedDelayReasonTypeId(selReason.getReasonTypeId());
                    serviceHistory.get(pos).setSavedDelayReason(selReason.getDelayReason());
                    serviceHistory.get(pos).setSavedDelayOtherReason(selReason.getSavedOtherReason());
                }
                // Without the location path the page passes and navigation is shown.
                if (clientService.sequence != 1 || geofenceReferential == null) {
                    setNavigationVisible(true);
                    selectionMap.put(pos, true);
                } else if (geofenceServiceLocations != null) {
                    try {
                        objLogs = geofenceServiceLocations.get(pos);
                        ArrayList<LocationMissingValues> missingValues = buildMissingValues(objLogs);
                        if (missingValues != null && !missingValues.isEmpty()) {
                            setNavigationVisible(false);
                            isNavigating = true;
                            showMissingValues(missingValues);
                        } else if (serviceHistory != null && serviceHistory.get(pos).getIsReasonRequired() == 1 && !getUnverifiedLocations(pos).isEmpty() && objLogs != null && !objLogs.isEmpty() && objLogs.get(0).getMvvReasonType() == null) {
                            setNavigationVisible(false);
                            isNavigating = true;
                            showMvvReasonDialog(geofenceData, pos);
                        } else {
                            setNavigationVisible(true);
                            selectionMap.put(pos, true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Next arrow: same checks as onDoneClick, but passing marks the page acknowledged and advances
     * with isNavigating set, so onPageSelected does not check the page again. Does nothing on the
     * last page or before the pager exists.
     */
    public void onNextClick(View view) {
        try {
            if (pager == null || fragments.isEmpty() || pager.getCurrentItem() >= serviceHistory.size() - 1) {
                return;
            }
            ServiceDeliveryListingFragment fragment = (ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem());
            if (!fragment.isTelehealthEnabled()) {
                if (serviceHistory != null && serviceHistory.get(pager.getCurrentItem()).getIsServiceDurationDelayExist() == 1) {
                    try {
                        TimeCaptureServiceDelayReason selReason = fragment.getSelectedDelayReason();
                        if (selReason == null)
                            return;
                        // Here a failure keeps the user on the page, since the pager has not moved
                        // yet.
                        if (selReason.getDelayReason().equalsIgnoreCase("SELECT") && serviceHistory.get(pager.getCurrentItem()).getEmpMaxIndirectTimeAllowed().equalsIgnoreCase("STOP") && !serviceHistory.get(pager.getCurrentItem()).getReasonServiceDelayMessage().isEmpty()) {
                            new AppUtils().showOkDialog(ServiceDeliveryListingActivity.this, getString(R.string.alert_title), serviceHistory.get(pager.getCurrentItem()).getReasonServiceDelayMessage(), "Ok");
                            return;
                        } else if (selReason.getDelayReason().equalsIgnoreCase("SELECT") && serviceHistory.get(pager.getCurrentItem()).getEmpMaxIndirectTimeAllowed().equalsIgnoreCase("WARNING") && !serviceHistory.get(pager.getCurrentItem()).getReasonServiceDelayMessage().isEmpty()) {
                            YesNoDialog yesNoDialog = new YesNoDialog(ServiceDeliveryListingActivity.this);
                            yesNoDialog.showYesNo(ServiceDeliveryListingActivity.this, serviceHistory.get(pager.getCurrentItem()).getReasonServiceDelayMessage(), view, pager.getCurrentItem(), false);
                            return;
                        } else {
                            serviceHistory.get(pager.getCurrentItem()).setSavedDelayReasonTypeId(selReason.getReasonTypeId());
                            serviceHistory.get(pager.getCurrentItem()).setSavedDelayReason(selReason.getDelayReason());
                            serviceHistory.get(pager.getCurrentItem()).setSavedDelayOtherReason(selReason.getSavedOtherReason());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (fragment.isAcknowledgeAvailable())
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please acknowledge \"Unable to Capture Signature During Session\"", "Ok");
            else if (clientService.sequence != 1 || geofenceReferential == null) {
                isNavigating = true;
                selectionMap.put(pager.getCurrentItem(), true);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                if (geofenceServiceLocations == null)
                    return;
                ArrayList<GeofenceServiceLocation> objLogs = null;
                try {
                    objLogs = geofenceServiceLocations.get(pager.getCurrentItem());
                    ArrayList<LocationMissingValues> missingValues = buildMissingValues(objLogs);
                    if (missingValues != null && !missingValues.isEmpty()) {
                        // Dialogs opened with NEXT report back through onMissingValuesResult and
                        // onReasonConfirmed.
                        MissingValuesDialog missingValuesDialog = new MissingValuesDialog(this, this);
                        missingValuesDialog.showMissingValues(missingValues, "NEXT", serviceHistory);
                    } else if (serviceHistory != null && serviceHistory.get(pager.getCurrentItem()).getIsReasonRequired() == 1 && !getUnverifiedLocations(pager.getCurrentItem()).isEmpty() && objLogs != null && !objLogs.isEmpty() && objLogs.get(0).getMvvReasonType() == null) {
                        EvvReasonDialog reasonDialog = new EvvReasonDialog(this, this);
                        reasonDialog.showReasonDialog(geofenceData, getString(R.string.evv_failed_warning), "NEXT");
                    } else {
                        isNavigating = true;
                        selectionMap.put(pager.getCurrentItem(), true);
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Previous arrow: moves back one page; isNavigating is set, and backward moves are not
     * validated in onPageSelected either way.
     */
    public void onPrevClick(View view) {
        try {
            if (pager == null || fragments.isEmpty() || pager.getCurrentItem() <= 0)
                return;
            ServiceDeliveryListingFragment fragment = (ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem());
            isNavigating = true;
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows or removes both the content and the bar; the progress layout is hidden in both cases.
     */
    public void setNavigationVisible(boolean isVisible) {
        if (isVisible) {
            contentLayout.setVisibility(View.VISIBLE);
            prevNextCard.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
            prevNextCard.setVisibility(View.GONE);
        }
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Restarts updates for a location-tracked session only when an updater exists and tracking is
     * not marked active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (clientService.sequence == 1 || (clientService.reason != null && (clientService.reason.equalsIgnoreCase("WARNING") || clientService.reason.equalsIgnoreCase("STOP")))) {
            if (locationUpdater != null && !locationTrackingActive) {
                locationUpdater.start();
            }
        }
    }

    public void onSignature_Click(View view) {
        if (requiresSignature(serviceHistory.get(pager.getCurrentItem())))
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Service Documentation is lacking for this individual", "Ok");
        else
            requestSignatures();
    }

    /**
     * Saves the signature payload built from the given map in the background. On a first result of
     * success (any case) it starts SessionStopTask with the intent's XML and end time; otherwise
     * it shows the second result entry, or the exception message when the request threw.
     */
    class SaveSignaturesTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(ServiceDeliveryListingActivity.this);
        ResponseParser responseParser = new ResponseParser(ServiceDeliveryListingActivity.this);
        HashMap<Integer, ArrayList> signatures;
        String errorMsg = null;
        ArrayList<String> result;

        public SaveSignaturesTask(HashMap<Integer, ArrayList> map) {
            signatures = map;
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Built on the worker thread from the map, selectionMap and serviceHistory as they are
            // when the task runs.
            String pXML = buildSignatureXml(signatures);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("pXML", pXML);
            try {
                result = responseParser.getReturnMessages("sav_ClientServiceGroup_Sig_Mobile", params);
            } catch (Exception ex) {
                errorMsg = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            AppUtils appUtils = new AppUtils();
            if (errorMsg != null) {
                appUtils.showOkDialog(ServiceDeliveryListingActivity.this, getString(R.string.alert_title), errorMsg, "Ok");
            } else if (result.get(0).equalsIgnoreCase("success")) {
                // Final step: ends the session with the accepted location, the GPS flags and the
                // intent data.
                new SessionStopTask(individualList, clientService, currentLocation, ServiceDeliveryListingActivity.this, null, proceedWithoutGps, gpsDisabled).execute(xml, endTime);
            } else
                appUtils.showOkDialog(ServiceDeliveryListingActivity.this, getString(R.string.alert_title), result.get(1), "Ok");
        }
    }

    /**
     * The list stored is currentSignatures, so the page must call setSignatures first; the
     * acknowledgement is then hidden for this page.
     */
    public void onSignatureSaved(SessionSignature sessionSignature) {
        signatureMap.put(pager.getCurrentItem(), currentSignatures);
        ((ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem())).setAcknowledgeVisible(false);
    }

    /**
     * Alert for a blocked delay reason: an empty title or message hides that view, the message is
     * rendered as HTML, and the third argument is the button text. OK shows navigation and moves
     * back to the page that failed.
     */
    public void showDelayAlert(String title, String message, String callFrom) {
        Dialog dialog = AppUtils.createCustomDialog(ServiceDeliveryListingActivity.this, R.layout.dialog_custom_alert);
        TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);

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
        textViewYes.setText(callFrom);
        textViewYes.setOnClickListener(v -> onDelayAlertOk(dialog, v));

        dialog.show();
    }

    private void onDelayAlertOk(Dialog dialog, View view) {

        dialog.dismiss();
        setNavigationVisible(true);
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
    }

    /**
     * Same layout as showDelayAlert; OK returns to the unacknowledged page and scrolls it to the
     * end.
     */
    public void showAcknowledgeAlert(Context context, String title, String message, String callFrom) {
        Dialog dialog = AppUtils.createCustomDialog(ServiceDeliveryListingActivity.this, R.layout.dialog_custom_alert);
        TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);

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
        textViewYes.setText(callFrom);
        textViewYes.setOnClickListener(v -> onWarningAlertOk(dialog, v));

        dialog.show();
    }

    private void onWarningAlertOk(Dialog dialog, View view) {

        dialog.dismiss();
        setNavigationVisible(true);
        // The fragment is fetched after the move, so the page returned to is the one that scrolls
        // to its end.
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        ((ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem())).scrollToEndDeferred();
    }

    /**
     * The mock-location policy applies only when the department's action is STOP or WARNING and
     * both action and message are non-empty. A mock location under STOP shows the message and is
     * not kept; under WARNING the user decides through showLocationConfirm. Any other location is
     * kept. Updates stop after this fix in every branch.
     */
    @Override
    public void onLocation(Location location) {
        try {
            if (billingInfo.getDepartment() != null && !nullToEmpty(billingInfo.getDepartment().getAction()).equalsIgnoreCase("") && !nullToEmpty(billingInfo.getDepartment().getMessage()).equalsIgnoreCase("") && (billingInfo.getDepartment().getAction().equalsIgnoreCase("STOP") || billingInfo.getDepartment().getAction().equalsIgnoreCase("WARNING"))) {
                if (new AppUtils().isMockLocation(location)) {
                    if (billingInfo.getDepartment().getAction().equalsIgnoreCase("STOP"))
                        new AppUtils().showOkDialog(this, getString(R.string.alert_title), billingInfo.getDepartment().getMessage(), "Ok");
                    else if (billingInfo.getDepartment().getAction().equalsIgnoreCase("WARNING")) {
                        showLocationConfirm(billingInfo.getDepartment().getMessage(), location);
                    }
                } else
                    currentLocation = location;
            } else
                currentLocation = location;
            if (locationUpdater != null)
                locationUpdater.stopUpdates();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores currentSignatures under the current page, then shows the acknowledgement when the map
     * is empty or the current page's list is empty.
     */
    public void updateAcknowledgeState(int pos) {
        signatureMap.put(pager.getCurrentItem(), currentSignatures);
        ServiceDeliveryListingFragment listingFragment = (ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem());
        if (signatureMap == null || signatureMap.isEmpty() || signatureMap != null && signatureMap.containsKey(pager.getCurrentItem()) && signatureMap.get(pager.getCurrentItem()).isEmpty())
            listingFragment.setAcknowledgeVisible(true);
    }

    /**
     * The acknowledgement shows while the current page has no signatures and hides once it has
     * any.
     */
    public void updateAcknowledgeVisibility() {
        ServiceDeliveryListingFragment listingFragment = (ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem());
        if (signatureMap.get(pager.getCurrentItem()) == null || signatureMap.get(pager.getCurrentItem()).isEmpty())
            listingFragment.setAcknowledgeVisible(true);
        else
            listingFragment.setAcknowledgeVisible(false);
    }

    /**
     * The header shows the current page's client name and service key in upper case, using
     * Locale.US so the casing does not depend on the device language.
     */
    public void updateUserHeader() {
        ServiceDeliveryListingFragment f = (ServiceDeliveryListingFragment) fragments.get(pager.getCurrentItem());
        ImageView viewUser = (ImageView) findViewById(R.id.imageViewUser);
        TextView viewName = (TextView) findViewById(R.id.textViewIndividualName);
        TextView viewJobTitle = (TextView) findViewById(R.id.textViewJobTitle);

        ProfileViewBinder binder = new ProfileViewBinder();

        binder.bindProfile(
                viewUser,
                viewName,
                viewJobTitle,
                f.getClientName().toUpperCase(Locale.US),
                f.getClientServiceKey().toUpperCase(Locale.US),
                null
        );

    }

    /**
     * Starts the signature save; reached from onLogSuccess after the location log of sequence 1.
     */
    @Override
    public void onSignaturesRequested() {
        new SaveSignaturesTask(signatureMap).execute();
    }

    /**
     * Returns the same list it stores.
     */
    public ArrayList<SessionSignature> setSignatures(ArrayList<SessionSignature> currentSignatures) {
        this.currentSignatures = currentSignatures;
        return currentSignatures;
    }

    /**
     * Replaces any list stored earlier for the page.
     */
    public void storeGeofenceLocations(ArrayList<GeofenceServiceLocation> data, int pos) {
        geofenceServiceLocations.put(pos, data);
    }

    /**
     * A null view validates leaving pos with telehealth enabled, so the delay check is skipped;
     * the right arrow enables telehealth and runs onNextClick; Done sets doneRequested, so this
     * and later onDoneClick calls skip the delay checks.
     */
    @Override
    public void onPageAction(View view, int pos) {
        ServiceDeliveryListingFragment fragment = (ServiceDeliveryListingFragment) fragments.get(pos);
        if (view == null) {
            fragment.setTelehealthEnabled(true);
            validateLeavingPage(pos);
        } else if (view.getId() == R.id.imageViewRightArrow) {
            fragment.setTelehealthEnabled(true);
            onNextClick(view);
        } else if (view.getId() == R.id.textViewDone || view.getId() == R.id.btnDone) {
            doneRequested = true;
            onDoneClick(view);
        }
    }

    /**
     * Disabling the provider drops the last location, so later GPS statuses are derived as
     * Unavailable or Denied; the state is mirrored into GlobalData.
     */
    @Override
    public void onProviderStateChanged(boolean isEnable) {
        if (isEnable) {
            gpsDisabled = false;
        } else {
            gpsDisabled = true;
            currentLocation = null;
        }
        // set gps enable/disable
        ((GlobalData) getApplicationContext()).setGpsDisabled(gpsDisabled);
    }


    // ----- Calls of the summary pages (ServiceDeliveryListingFragment) -----

    /** A signature was captured on the current page: keep the page's list. */
    public void onSignatureAdded(SessionSignature signature) {
        // Stores currentSignatures from setSignatures under the current page.
        onSignatureSaved(signature);
    }

    /** A signature was removed from the page at pos. */
    public void onSignatureRemoved(int pos) {
        // updateAcknowledgeState works on the current page of the pager.
        updateAcknowledgeState(pos);
    }

    /** The page at pos worked out its start/stop locations (EVV). */
    public void setServiceLocations(ArrayList<GeofenceServiceLocation> data, int pos) {
        storeGeofenceLocations(data, pos);
    }

    /** The page finished loading its summary: offer the acknowledgement while it has no signature. */
    public void setSummaryReady(boolean ready) {
        // Skipped until setupPager has created pages, as updateAcknowledgeVisibility reads the
        // current fragment.
        if (ready && fragments != null && !fragments.isEmpty()) updateAcknowledgeVisibility();
    }

    /** The locations of the session were saved (sequence 1): go on with the signatures. */
    @Override
    public void onLogSuccess() {
        // Chains the location save into the signature save, which in turn stops the session on
        // success.
        onSignaturesRequested();
    }
}
