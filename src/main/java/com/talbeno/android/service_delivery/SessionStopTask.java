/*
 * Stops an active client service group session in the background, then runs the punch-out
 * follow-up on the UI thread. doInBackground sends every client log as a stop entry with location
 * and screening data. It may also ask the server to delete offline data, and finally saves the
 * group's end time, leaving any failure as text in errorMessage. onPostExecute either shows that
 * text or calls finishSession. finishSession clears the session from local storage and GlobalData,
 * writes an audit entry, and then punches out, asks first, or goes home. PunchOutTask posts the
 * employee's punch-out time capture, stores the reply lines locally and marks the global visit
 * record as punched out.
 */
package com.talbeno.android.service_delivery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.CommonReturnMessage;
import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.Model.ServiceLocation;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.GetLocationService;

import app.model.CalendarEntry;
import app.model.Facility;
import app.model.Visit3;
import app.model.VisitBundle;
import app.model.VisitRecord;
import app.model.Invoice;
import app.model.CallSession;
import app.model.ClientServiceGroup;
import app.model.Patient2;

import app.sync.LocationHelper;
import app.sync.AppUtils;
import app.sync.AlertLevel;

import app.net.ServiceClient;
import app.net.ResponseParser;

import app.db.AppDatabaseHelper;
import app.db.OfflineSyncStore;

import app.serviceentry.GeofenceLocationProcessor;

import app.location.LocationXmlBuilder;

import app.audit.AuditLogTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Executed with two strings: params[0] is the delete request XML or null, and params[1] is the
 * session end time or null for now. Results pass from doInBackground to onPostExecute only through
 * fields, chiefly errorMessage and offlineDataSaved.
 */
class SessionStopTask extends AsyncTask<String, Void, Void> {

    /**
     * Rebuilt from the offline-save reply after an error and reset to empty in finishSession,
     * where itemsByGroup is reset too.
     */
    List<Visit3> items;
    SparseArray<List<Visit3>> itemsByGroup;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; PunchOutTask shows its own dialog.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Reply status of the offline-data delete call; with client logs present, only the value
     * Success lets the stop go on.
     */
    private String deleteResult = null;
    private CommonReturnMessage returnMessage = null;
    /**
     * Client entries to stop. Their day, month and year fields carry the log, site and client ids
     * into the XML and the audit entry.
     */
    private List<CalendarEntry> clientLogs = null;
    /**
     * Reply to the client-log save; onPostExecute rebuilds items from its visits after an error.
     */
    private VisitBundle saveResponse = null;
    /**
     * Set only when the client-log save reply has visits and no summary; with client logs present
     * the stop fails unless this is true.
     */
    Boolean offlineDataSaved= false;
    /**
     * Replaced by a fresh ClientServiceGroup in finishSession and in PunchOutTask, so values
     * needed later (clinicId, sessionId) are copied out before that.
     */
    CallSession session = null;
    /**
     * Null after a full success; any non-null value makes onPostExecute show it as an alert
     * instead of finishing the session. Some messages contain <br> and <b> tags.
     */
    private String errorMessage;
    Context context;
    Activity activity;
    /**
     * Service code of the global visit record, passed to getTimeLeftColors in finishSession.
     */
    private int employeeId ;
    /**
     * Written into the GeoStatus element on both normal paths of buildLocationXml; the early and
     * exception fallbacks leave GeoStatus empty.
     */
    private int geoStatus = 0;
    private String sysUserId ;
    /**
     * Facility captured at construction; its code becomes the audit location and its active flag
     * decides whether to ask before punching out.
     */
    private Facility therapy;
    /**
     * buildLocationXml writes IsManual 1 on every path; this flag is read only by PunchOutTask,
     * which passes it to LocationXmlBuilder.
     */
    private boolean isManual = false;
    /**
     * Location supplied by the caller; when null, buildLocationXml falls back to the last known
     * GPS or network fix.
     */
    private Location location;
    /**
     * Copy of the session id taken in doInBackground; PunchOutTask reads it after the session
     * object has been replaced.
     */
    private int clientServiceGroupId = 0;
    /**
     * Orders visits by subject. Visits whose subjects compare equal are kept once, and a null
     * subject throws. mergeSorted fills and then empties this set.
     */
    SortedSet<Visit3> sortedDetails = new TreeSet<Visit3>(new Comparator<Visit3>() {
        public int compare(Visit3 o1, Visit3 o2) {
                return o1.subject.compareTo(o2.subject);
            }
    });

    /**
     * Geofence lists applied by GeofenceLocationProcessor only when both are non-null.
     */
    private GeofenceData geofenceData;

    /**
     * The context must be an Activity. If the cast or a GlobalData lookup throws, the exception is
     * printed and every field assigned after the failing step keeps its default value.
     */
    SessionStopTask(List<CalendarEntry> fetchintimes, CallSession clientServiceGroup, Location location, Context ctx, GeofenceData geofenceData, int geoStatus, boolean isManual) {
        try {
            this.clientLogs = fetchintimes;
            this.session = clientServiceGroup;
            this.context = ctx;
            this.activity = (Activity) ctx;
            GlobalData gd = (GlobalData) this.context.getApplicationContext();
            this.employeeId = gd.getVisitRecord().serviceCode;
            this.sysUserId = gd.getUserProfile().sysUserId;
            this.therapy = gd.getFacility();
            this.location = location;
            this.geofenceData = geofenceData;
            this.geoStatus = geoStatus;
            this.isManual = isManual;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an AuditLogTask that writes the given entries through a new AppDatabaseHelper; it
     * returns without waiting for the task.
     */
    private void saveAuditLog(ArrayList<AuditLogCommonModel> savedLogs) {
        AppDatabaseHelper db = new AppDatabaseHelper(this.context,74);
        AuditLogTask auditLogTask = new AuditLogTask(context, db, savedLogs);
        auditLogTask.execute();
    }

    // Returns "" for null and escapes the value for use as XML element text.
    private String nullToEmpty(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Called from onPostExecute only after doInBackground succeeded. The inner try clears local
     * and global session state; a failure there is only printed, and the audit entry and punch-out
     * step still run.
     */
    private void finishSession(int siteId, int clientId, int recordId) {
        try {
            // Read before the session is replaced below, because PunchOutTask compares it with the
            // therapy id of the latest time entry.
            int therapyId = this.session.clinicId;
            try {
                AppDatabaseHelper databaseHelper = new AppDatabaseHelper(this.context, 74);
                // Removes the stored group data under the session id while the session object
                // still holds it.
                databaseHelper.deleteServiceGroupData(this.session.sessionId, true);
                String clientPhone = this.session.patientPhone;
                this.session = new ClientServiceGroup();
                databaseHelper = new AppDatabaseHelper(this.context, 74);
                databaseHelper.getTimeLeftColors(this.employeeId);
                this.items = new ArrayList<>();
                this.itemsByGroup = new SparseArray<>();
                ((GlobalData) this.context.getApplicationContext()).currentSession = null;
                ((GlobalData) this.context.getApplicationContext()).setCurrentSessionClients(null);
                ((GlobalData) this.context.getApplicationContext()).setCurrentSessionDetails(null);
                // Asks GetLocationService to leave foreground mode now that the session is closed;
                // buildLocationXml starts that mode when no fix can be read.
                this.context.startService(new Intent(this.context, GetLocationService.class).putExtra("ACTION", "STOP_FOREGROUND_SERVICE"));
                ((GlobalData) this.context.getApplicationContext()).getVisitRecord().mode = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            VisitRecord global = ((GlobalData) this.activity.getApplicationContext()).getVisitRecord();
            ArrayList<AuditLogCommonModel> auditList = new ArrayList<>();
            AuditLogTask auditLogTask = new AuditLogTask();
            int logId = global.serviceCode;
            int locationId = 0;
            int syncId = 0;
            if (this.therapy != null) {
                locationId = this.therapy.code;
                if (locationId == 0) {
                    locationId = 0;
                } else {
                    locationId = this.therapy.code;
                }
            }
            // Passes the employee's service code, the facility code (0 without a facility) and the
            // site, client and record ids from onPostExecute, which are 0 when there were no
            // client logs.
            auditList.add(auditLogTask.createAuditLog(logId, locationId, siteId, clientId, recordId, global.patientName, "EDIT", "ROSTER", "FACILITY", "Individual Attendance Activity Save Screen"));
            saveAuditLog(auditList);
            // Offline, punch-out runs at once without asking. Online, only a visit count of 1
            // leads to punch-out: an active facility asks the user first, and any other facility
            // goes straight to it. Any other count goes home. Example: after PunchOutTask saves,
            // visitCount is 2, so a later stop on the same record goes home.
            if (!new AppUtils().isNetworkAvailable(this.activity.getApplicationContext())) {
                new PunchOutTask(therapyId).execute();
            } else if (global.visitCount == 1) {
                if (this.therapy != null && global.visitCount == 1 && this.therapy.active) {
                    showPunchOutDialog(therapyId);
                } else {
                    new PunchOutTask(therapyId).execute();
                }
            } else {
                goToHomeScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the location fragment put into each BusClientLog. It uses the session's retry count,
     * sequence and reason to decide whether location is needed. It then resolves a fix and
     * address, applies geofences and escapes the address text. Any exception yields a fallback
     * with only the device id and IsDenied Unavailable.
     */
    private String buildLocationXml() {
        try {
            GlobalData global = (GlobalData) this.activity.getApplicationContext();
            // Location is skipped only when neither retryCount nor sequence is 1 and the reason is
            // not WARNING or STOP, matched in upper case. Example: retryCount 2, sequence 3 and
            // reason "warning" still go on to read the location.
            if (this.session.retryCount != 1 && this.session.sequence != 1) {
                String reason = this.session.reason;
                // A null reason counts as neither WARNING nor STOP.
                if (reason == null || (!reason.toUpperCase().equals(AlertLevel.WARNING.name()) && !reason.toUpperCase().equals(AlertLevel.STOP.name()))) {
                    // This fallback sends IsDenied NotRequired and an empty DeviceID.
                    return "<DeviceID></DeviceID><IsManual>1</IsManual><Description/><Latitude></Latitude><Longitude></Longitude><IsDenied>NotRequired</IsDenied><Street></Street><City></City><State></State><PostalCode></PostalCode><EVVRequired>0</EVVRequired><FriendlyName></FriendlyName><GeoFenceID></GeoFenceID><EVVLocationTypeID></EVVLocationTypeID><EvvVerified></EvvVerified><LocationIsAuthorized></LocationIsAuthorized><GeoStatus></GeoStatus>";
                }
            }
            Location currentLocation = this.location;
            GeoLocationAddress geoLocationAddress = null;
            if (currentLocation == null) {
                LocationManager mlocManager = global.locationManager;
                // The check only rules out PERMISSION_DENIED. With access, GPS is tried before
                // network. Without access, or without a LocationManager, the location service is
                // started and the fix stays null.
                if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_DENIED && mlocManager != null) {
                    currentLocation = mlocManager.getLastKnownLocation("gps");
                    if (currentLocation == null) {
                        currentLocation = mlocManager.getLastKnownLocation("network");
                    }
                    geoLocationAddress = new AppUtils().getAddressFromLocation(currentLocation, this.context);
                } else {
                    this.context.startService(new Intent(this.context, GetLocationService.class).putExtra("ACTION", "START_FOREGROUND_SERVICE"));
                }
            } else {
                geoLocationAddress = new AppUtils().getAddressFromLocation(currentLocation, this.context);
            }

            // Example: with no fix and containsId true for the session id, the result is Denied;
            // with no fix and containsId false, it is Unavailable.
            String locationStatus = currentLocation != null ? "Active" : new AppUtils().containsId(this.session.sessionId, this.context).booleanValue() ? "Denied" : "Unavailable";
            ServiceLocation serviceLocation = new ServiceLocation();
            // geoLocationAddress stays null when permission or the LocationManager is missing. The
            // address fields are then left unset.
            if (geoLocationAddress != null) {
                serviceLocation.setStreet(geoLocationAddress.getStreet());
                serviceLocation.setCity(geoLocationAddress.getCity());
                serviceLocation.setDescription(geoLocationAddress.getDescription());
                serviceLocation.setState(geoLocationAddress.getState());
                serviceLocation.setStateCode(geoLocationAddress.getStateCode());
                serviceLocation.setPostalCode(geoLocationAddress.getPostalCode());
            }
            // Coordinates prefer the live fix. The address's coordinates are used only without a
            // fix, and only when non-zero.
            if (currentLocation != null) {
                serviceLocation.setLatitude(currentLocation.getLatitude());
            } else if (geoLocationAddress != null && geoLocationAddress.getLatitude() != 0.0d) {
                serviceLocation.setLatitude(geoLocationAddress.getLatitude());
            }
            if (currentLocation != null) {
                serviceLocation.setLongitude(currentLocation.getLongitude());
            } else if (geoLocationAddress != null && geoLocationAddress.getLongitude() != 0.0d) {
                serviceLocation.setLongitude(geoLocationAddress.getLongitude());
            }
            // Builds a description from the non-empty address parts, each followed by ", ", so the
            // trailing separator stays. Example: street S and city C give "S, C, ".
            if (serviceLocation.getDescription() == null || serviceLocation.getDescription().isEmpty()) {
                StringBuffer description = new StringBuffer();
                if (!(serviceLocation.getStreet() == null || serviceLocation.getStreet().isEmpty() || serviceLocation.getStreet() == null)) {
                    description.append(serviceLocation.getStreet() + ", ");
                }
                if (!(serviceLocation.getCity() == null || serviceLocation.getCity().isEmpty() || serviceLocation.getCity() == null)) {
                    description.append(serviceLocation.getCity() + ", ");
                }
                if (!(serviceLocation.getState() == null || serviceLocation.getState().isEmpty() || serviceLocation.getState() == null)) {
                    description.append(serviceLocation.getState() + ", ");
                }
                if (!(serviceLocation.getPostalCode() == null || serviceLocation.getPostalCode().isEmpty() || serviceLocation.getPostalCode() == null)) {
                    description.append(serviceLocation.getPostalCode() + ", ");
                }
                serviceLocation.setDescription(description.toString());
            }
            // Geofencing may return a different ServiceLocation, which supplies the geofence id,
            // EVV location type and authorisation read below.
            if (this.geofenceData != null && this.geofenceData.getEvvLocationTypeArrayList() != null && this.geofenceData.getGeoFenceDetailsArrayList() != null) {
                serviceLocation = new GeofenceLocationProcessor(this.context).applyGeofence(this.geofenceData.getGeoFenceDetailsArrayList(), this.geofenceData.getEvvLocationTypeArrayList(), serviceLocation);
            }
            String locationDescription = "";
            String addressXml;
            // Address tags and the description are filled only with a live fix. When stored
            // address coordinates filled Latitude and Longitude instead, the address tags still go
            // out empty.
            if (currentLocation != null && serviceLocation != null) {
                StringBuilder address4 = new StringBuilder();
                address4.append("<Street>").append(nullToEmpty(serviceLocation.getStreet())).append("</Street>");
                address4.append("<City>").append(nullToEmpty(serviceLocation.getCity())).append("</City>");
                address4.append("<State>").append(nullToEmpty(serviceLocation.getState())).append("</State>");
                address4.append("<PostalCode>").append(nullToEmpty(serviceLocation.getPostalCode())).append("</PostalCode>");
                locationDescription = nullToEmpty(serviceLocation.getDescription());
                StringBuilder address5 = new StringBuilder();
                address5.append("<EVVRequired>0</EVVRequired>");
                address5.append("<FriendlyName></FriendlyName>");
                // Zero ids left by the geofence step are sent as empty tags.
                address5.append("<GeoFenceID>").append(serviceLocation.getGeofenceId() == 0 ? "" : String.valueOf(serviceLocation.getGeofenceId())).append("</GeoFenceID>");
                address5.append("<EVVLocationTypeID>").append(serviceLocation.getEvvLocationTypeId() == 0 ? "" : String.valueOf(serviceLocation.getEvvLocationTypeId())).append("</EVVLocationTypeID>");
                // EvvVerified is 1 on this branch and empty on the other.
                address5.append("<EvvVerified>1</EvvVerified>");
                address5.append("<LocationIsAuthorized>").append(serviceLocation.getIsLocationAuthorised()).append("</LocationIsAuthorized>");
                address5.append("<GeoStatus>").append(this.geoStatus).append("</GeoStatus>");
                addressXml = address4.toString() + address5.toString();
            } else {
                addressXml = "<Street></Street><City></City><State></State><PostalCode></PostalCode><EVVRequired>0</EVVRequired><FriendlyName></FriendlyName><GeoFenceID></GeoFenceID><EVVLocationTypeID></EVVLocationTypeID><EvvVerified></EvvVerified><LocationIsAuthorized></LocationIsAuthorized><GeoStatus>" + this.geoStatus + "</GeoStatus>";
            }
            String latitude = "";
            String longitude = "";
            if (serviceLocation != null) {
                // A coordinate of exactly 0.0 is treated as absent and sent empty.
                latitude = serviceLocation.getLatitude() == 0.0d ? "" : String.valueOf(serviceLocation.getLatitude());
                if (serviceLocation.getLongitude() != 0.0d) {
                    longitude = String.valueOf(serviceLocation.getLongitude());
                }
            }
            StringBuilder result = new StringBuilder();
            result.append("<DeviceID>").append(new AppUtils().getStoredUuid(this.context.getApplicationContext())).append("</DeviceID>");
            result.append("<IsManual>1</IsManual>");
            result.append("<Description>").append(locationDescription).append("</Description>");
            result.append("<Latitude>").append(latitude).append("</Latitude>");
            result.append("<Longitude>").append(longitude).append("</Longitude>");
            result.append("<IsDenied>").append(locationStatus).append("</IsDenied>");
            result.append(addressXml);
            String locationXml = result.toString();
            Log.i("ADDRESS", locationXml);
            return locationXml;
        } catch (Exception e) {
            return "<DeviceID>" + new AppUtils().getStoredUuid(this.context.getApplicationContext()) + "</DeviceID><IsManual>1</IsManual><Description/><Latitude></Latitude><Longitude></Longitude><IsDenied>Unavailable</IsDenied><Street></Street><City></City><State></State><PostalCode></PostalCode><EVVRequired>0</EVVRequired><FriendlyName></FriendlyName><GeoFenceID></GeoFenceID><EVVLocationTypeID></EVVLocationTypeID><EvvVerified></EvvVerified><LocationIsAuthorized></LocationIsAuthorized><GeoStatus></GeoStatus>";
        }
    }

    /**
     * Yes in the punch-out dialog: closes it and starts PunchOutTask with the facility id captured
     * in finishSession.
     */
    private void onPunchOutConfirmed(Dialog dialog, int therapyId, View v) {
        dialog.dismiss();
        new PunchOutTask(therapyId).execute();
    }

    /**
     * No in the punch-out dialog: closes it and returns home without punching out.
     */
    private void onPunchOutDeclined(Dialog dialog, View v) {
        dialog.dismiss();
        goToHomeScreen();
    }

    /**
     * OK on the punch-out notice: closes it and goes home.
     */
    private void onPunchOutDismissed(Dialog dialog, View v) {
        dialog.dismiss();
        goToHomeScreen();
    }

    /**
     * Builds the list sent to the group save service. In a quick stop the start is now and the end
     * is empty. Otherwise the start is the session's serverUrl value and the end is endTime, or
     * now when endTime is null. Nulls become empty strings, and any exception makes it return
     * null.
     */
    private String buildClientServiceGroupXml(Boolean isQuickStopAndSave, String endTime) {

        String serviceStartTime, serviceEndTime;
        String finalString = null;
        try {
            GlobalData global = (GlobalData) this.context.getApplicationContext();
            if (isQuickStopAndSave) {
                serviceStartTime = new AppUtils().getNowSlashDateTime();
                serviceEndTime = "";
            } else {
                serviceStartTime = this.session.serverUrl;
                if (endTime == null) {
                    serviceEndTime = new AppUtils().getNowSlashDateTime();
                } else {
                    serviceEndTime = endTime;
                }
            }
            if (serviceStartTime == null) {
                serviceStartTime = "";
            }
            if (serviceEndTime == null) {
                serviceEndTime = "";
            }
            StringBuilder inner = new StringBuilder();
            inner.append("<ClientServiceGroupList>");
            inner.append("<ClientServiceGroup>");
            inner.append("<ClientServiceGroupID>").append(this.session.sessionId).append("</ClientServiceGroupID>");
            inner.append("<EmployeeID>").append(global.getVisitRecord().serviceCode).append("</EmployeeID>");
            // SiteID is always 0, and TherapyID comes from the global facility rather than the
            // session.
            inner.append("<SiteID>").append("0").append("</SiteID>");
            inner.append("<TherapyID>").append(global.getFacility().code).append("</TherapyID>");
            inner.append("<StartTime>").append(serviceStartTime).append("</StartTime>");
            inner.append("<EndTime>").append(serviceEndTime).append("</EndTime>");
            inner.append("<SysUserID>").append(this.sysUserId).append("</SysUserID>");
            inner.append("<ModeOfSupport>").append(this.session.callToken).append("</ModeOfSupport>");
            inner.append("</ClientServiceGroup>");
            inner.append("</ClientServiceGroupList>");
            finalString = inner.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalString;
    }

    /**
     * Asks whether to punch out as well: Yes starts PunchOutTask and No goes home. If building the
     * dialog throws, the exception is printed and neither action follows.
     */
    private void showPunchOutDialog(final int therapyId) {
        try {
            Dialog confirm = AppUtils.createCustomDialog(this.activity, R.layout.dialog_custom);
            LinearLayout linearLayoutNo = confirm.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = confirm.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = confirm.findViewById(R.id.textViewTitle);
            TextView textViewMessage = confirm.findViewById(R.id.textViewMessage);
            TextView textViewYes = confirm.findViewById(R.id.textViewYes);
            TextView textViewNo = confirm.findViewById(R.id.textViewNo);
            ImageView imageViewNo = confirm.findViewById(R.id.imageViewNo);
            ImageView imageViewYes = confirm.findViewById(R.id.imageViewYes);
            imageViewNo.setVisibility(View.VISIBLE);
            imageViewYes.setVisibility(View.VISIBLE);
            textViewTitle.setText(this.activity.getString(R.string.alert_title));
            textViewMessage.setText(Html.fromHtml(this.context.getString(R.string.service_punchout)));
            textViewYes.setText("Yes");
            textViewNo.setText("No");
            linearLayoutYes.setOnClickListener(v -> onPunchOutConfirmed(confirm, therapyId, v));
            linearLayoutNo.setOnClickListener(v -> onPunchOutDeclined(confirm, v));
            confirm.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes up to three server calls in order and returns at the first failure with errorMessage
     * set. The first is the client-log stop save, made only with client logs. The second is the
     * offline-data delete, made only when params[0] is non-null. The third is the group save.
     * Returning with errorMessage null is the only success.
     */
    @Override
    protected Void doInBackground(String... params) {
        try {
            ServiceScreeningQuestions serviceScreeningQuestion = new ServiceScreeningQuestions();
            // Screening flags are taken from static fields of SessionActivity as they stand when
            // the task runs.
            serviceScreeningQuestion.setCovid19(SessionActivity.covidFlag);
            serviceScreeningQuestion.setIsEligible(SessionActivity.eligibleFlag);
            serviceScreeningQuestion.setComments("");
            ResponseParser parser = new ResponseParser(this.context);
            LinkedHashMap propertiesMap = new LinkedHashMap();
            String date = new AppUtils().getTodaySlashDate();
            // Copied here because finishSession and PunchOutTask later replace the session object.
            if (this.session != null) {
                this.clientServiceGroupId = this.session.sessionId;
            }
            if (this.clientLogs != null && this.clientLogs.size() > 0) {
                Calendar calendar = Calendar.getInstance();
                // The stop time uses a fixed 1/1/1900 date with unpadded fields; the real date
                // goes in the Date element. Example: 9:05:03 gives "1/1/1900 9:5:3".
                String stoptime = "1/1/1900 " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                // The visit record's priority is sent as UserID, as PunchOutTask also does.
                int me = ((GlobalData) this.context.getApplicationContext()).getVisitRecord().priority;
                StringBuilder times = new StringBuilder();
                int length = this.clientLogs.size();
                for (int i = 0; i < length; i++) {
                    // For each log, day becomes BusClientLogID, month becomes SiteID and year
                    // becomes ClientID, with ClientStatus DT. buildLocationXml and
                    // describeLocation run once per entry, so each log gets its own location
                    // lookup.
                    times.append("<BusClientLog><ClientServiceGroupID>")
                            .append(this.session.sessionId)
                            .append("</ClientServiceGroupID><BusClientLogID>")
                            .append(this.clientLogs.get(i).day)
                            .append("</BusClientLogID><ClientStatus>DT</ClientStatus><SiteID>")
                            .append(this.clientLogs.get(i).month)
                            .append("</SiteID><TherapyID>")
                            .append(this.session.clinicId)
                            .append("</TherapyID><ClientID>")
                            .append(this.clientLogs.get(i).year)
                            .append("</ClientID><Date>")
                            .append(date)
                            .append("</Date><Time>")
                            .append(stoptime)
                            .append("</Time><UserID>")
                            .append(me)
                            .append("</UserID><PresentNotPresent></PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>")
                            .append(this.sysUserId)
                            .append("</SysUserID>")
                            .append(buildLocationXml())
                            .append("<Covid19>")
                            .append(serviceScreeningQuestion.getCovid19())
                            .append("</Covid19>")
                            .append("<EligibileorNot>")
                            .append(serviceScreeningQuestion.getIsEligible())
                            .append("</EligibileorNot>")
                            .append("<Comments>")
                            .append(serviceScreeningQuestion.getComments())
                            .append("</Comments>")
                            .append("<PreciseLocation>")
                            .append(new LocationHelper(context).describeLocation(location))
                            .append("</PreciseLocation>")
                            .append("<CovidScreeningQuestionList>");
                    // The screening question list is always sent empty.
                    times.append("</CovidScreeningQuestionList></BusClientLog>");

                }
                try {
                    propertiesMap = new LinkedHashMap();
                    propertiesMap.put("pXML", "<BusClientLogList>" + times.toString() + "</BusClientLogList>");
                    // Any exception from the call becomes errorMessage, using its message when one
                    // is present.
                    this.saveResponse = parser.parseClients("Sav_scl_OfflineData_BusClientLog", propertiesMap);
                } catch (Exception e) {
                    this.errorMessage = e.getMessage() != null ? e.getMessage() : this.context.getString(R.string.unexpectederror);
                    return null;
                }
                // Reply rules: a null reply or no visits fails. No summary means saved, so the
                // visits are stored locally and offlineDataSaved is set. A summary named Fail
                // fails with its category as detail. Any other summary passes here but leaves
                // offlineDataSaved false, which the check below rejects.
                if (this.saveResponse != null) {
                    if (this.saveResponse.visits == null || this.saveResponse.visits.size() == 0) {
                        this.errorMessage = this.context.getString(R.string.unexpectederror);
                        return null;
                    } else if (this.saveResponse.summary == null) {
                        this.offlineDataSaved = true;
                        new AppDatabaseHelper(this.context,74).saveServiceClientStartStopOffline(this.saveResponse.visits, this.session.sessionId, this.offlineDataSaved);
                    } else if (this.saveResponse.summary.name.equals("Fail")) {
                        this.errorMessage = this.context.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> Sav_scl_OfflineData_BusClientLog<br><b>Description :</b>" + this.saveResponse.summary.category;
                        return null;
                    }
                } else {
                    this.errorMessage = this.context.getString(R.string.unexpectederror);
                    return null;
                }
            }
            // params[0] goes into the same map and replaces any client-log XML already held under
            // pXML.
            if (params[0] != null) {
                propertiesMap.put("pXML", params[0]);
                try {
                    this.deleteResult = parser.getReturnStatus("Del_SCL_OfflineData_ClientServiceGroup_ClientSiteTherapy", propertiesMap);
                } catch (Exception e2) {
                    this.errorMessage = e2.getMessage() != null ? e2.getMessage() : this.context.getString(R.string.unexpectederror);
                    return null;
                }
            }
            // With client logs present, the stop fails unless offlineDataSaved was set and, when
            // params[0] was given, the delete replied Success. Without client logs this check
            // never fails.
            if (((this.deleteResult == null || !this.deleteResult.equals("Success")) && params[0] != null) || this.clientLogs == null || this.clientLogs.size() <= 0 || !this.offlineDataSaved) {
                if (this.clientLogs != null && this.clientLogs.size() != 0) {
                    this.errorMessage = "Not able to stop the current session, please try again";
                    return null;
                }
            }
            // params[1] is the end time; null means the current time.
            String xml = buildClientServiceGroupXml(false, params[1]);
            LinkedHashMap propertiesMap2 = new LinkedHashMap();
            propertiesMap2.put("pXML", xml);
            try {
                this.returnMessage = parser.parseReturnMessage("sav_scl_ServiceEntry_ClientServiceGroup_Mobile", propertiesMap2);
                // Only a return status of Success clears errorMessage; a null returnMessage or any
                // other status fails.
                if (this.returnMessage == null || !this.returnMessage.getReturnStatus().equals("Success")) {
                    this.errorMessage = "Not able to stop the current session, please try again";
                    return null;
                }
                this.errorMessage = null;
                return null;
            } catch (Exception e3) {
                this.errorMessage = e3.getMessage() != null ? e3.getMessage() : this.context.getString(R.string.unexpectederror);
                return null;
            }
        } catch (Exception e4) {
            // Any other exception, including a call with fewer than two params, gives the generic
            // error.
            this.errorMessage = this.context.getString(R.string.unexpectederror);
            return null;
        }
    }

    public void goToHomeScreen() {
        // NEW_TASK with CLEAR_TOP returns to an existing home screen and removes activities
        // stacked above it.
        this.context.startActivity(new Intent(this.context, HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.errorMessage = null;
        // Non-cancelable dialog. errorMessage is cleared first so that only this run's outcome is
        // reported.
        this.progressDialog = ProgressDialog.show(this.context, "", this.context.getString(R.string.progressDialog_mgs), false, false);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // On error the alert is shown and finishSession is not called, so the session stays open.
        // If the offline save had already succeeded, items is rebuilt from the saved visits,
        // sorted by subject.
        if (this.errorMessage != null) {
            new AppUtils().showTitledAlert(this.activity, this.context.getString(R.string.alert_title), this.errorMessage);
            if (this.offlineDataSaved && this.saveResponse != null && this.saveResponse.visits != null && this.saveResponse.visits.size() > 0) {
                this.items = SessionActivity.toVisits(this.saveResponse.visits);
                new ArrayList(this.items);
                this.items = mergeSorted(this.items);
            }
            return;
        }
        int startLogId = 0;
        int startClientId = 0;
        int startSiteId = 0;
        // Only the first client log supplies the audit identifiers, passed as the site, client
        // and record arguments. With no logs all three stay 0.
        if (!(this.clientLogs == null || this.clientLogs.size() <= 0 || this.clientLogs == null || this.clientLogs.size() <= 0)) {
            startClientId = this.clientLogs.get(0).year;
            startSiteId = this.clientLogs.get(0).month;
            startLogId = this.clientLogs.get(0).day;
        }
        finishSession(startSiteId, startClientId, startLogId);
    }

    /**
     * Sorts visits by subject through sortedDetails and writes them back into the same list, which
     * is returned. Visits with equal subjects collapse to the first one. Example: subjects B, A, B
     * give A, B. sortedDetails is cleared afterwards so the next call starts empty.
     */
    public List<Visit3> mergeSorted(List<Visit3> visits) {
        Iterator it = visits.iterator();
        while (it.hasNext()) {
            this.sortedDetails.add((Visit3) it.next());
        }
        visits.clear();
        visits.addAll(this.sortedDetails);
        this.sortedDetails.clear();
        return visits;
    }

    /**
     * Final notice after a saved punch-out; its OK button goes home.
     */
    public void showPunchOutMessage() {
        final Dialog confirm = AppUtils.createCustomDialog(this.activity, R.layout.dialog_custom_alert);
        TextView textViewTitle = confirm.findViewById(R.id.textViewTitle);
        TextView textViewMessage = confirm.findViewById(R.id.textViewMessage);
        TextView textViewYes = confirm.findViewById(R.id.textViewYes);
        textViewTitle.setText(this.activity.getString(R.string.alert_title));
        textViewMessage.setText(this.activity.getResources().getString(R.string.punchout_message));
        textViewYes.setText("OK");
        textViewYes.setOnClickListener(v -> onPunchOutDismissed(confirm, v));
        confirm.show();
    }

    /**
     * Posts the punch-out time capture for the employee and, on success, stores the reply and
     * updates the global visit record. doInBackground returns an error text or null, and saved
     * tells a real save apart from a skipped one.
     */
    private class PunchOutTask extends AsyncTask<Integer, Void, String> {
        Boolean saved = false;
        private VisitRecord globalSession = null;
        ProgressDialog progressDialog = null;
        int therapyId;
        /**
         * Holds today's local entries first and then the server reply.
         */
        private Invoice timeCaptureResult = null;

        private PunchOutTask(int therapyId) {
            this.therapyId = therapyId;
        }

        @Override
        protected String doInBackground(Integer... params) {
            GlobalData gd = (GlobalData) SessionStopTask.this.activity.getApplicationContext();
            this.globalSession = gd.getVisitRecord();
            OfflineSyncStore store = new OfflineSyncStore(SessionStopTask.this.activity);
            String time = new AppUtils().getCurrentTime();
            StringBuilder empTimeCaptureDetailMobileXml = new StringBuilder();
            if (this.timeCaptureResult == null) {
                this.timeCaptureResult = new Invoice();
            }
            this.timeCaptureResult.lineItems = new ArrayList<>();
            this.timeCaptureResult.lineItems = store.getTimeInOutEntries(this.globalSession.priority, new AppUtils().getTodaySlashDate());
            Collections.reverse(this.timeCaptureResult.lineItems);
            // Today's time in/out entries are reversed, and punch-out goes ahead only when the
            // first one has the stopped session's therapy id in lastVisitDays. Otherwise nothing
            // is sent and null is returned.
            if (this.timeCaptureResult.lineItems != null && this.timeCaptureResult.lineItems.size() > 0 && this.therapyId == this.timeCaptureResult.lineItems.get(0).lastVisitDays) {
                // The outer session is reset before the location XML is built, so the reason
                // passed below is the new object's, not the stopped session's.
                SessionStopTask.this.session = new ClientServiceGroup();
                // Status 1 with a fixed 01-01-1900 date. A zero ageYears is sent as an empty
                // ReasonID, and firstName goes into Comments.
                StringBuilder append = empTimeCaptureDetailMobileXml.append("<EMPTimeCaptureDetailMobile> <Status>1</Status><Time>").append("01-01-1900 ").append(new AppUtils().getCurrentTimeWithSeconds()).append("</Time><ReasonID>").append(this.timeCaptureResult.lineItems.get(0).ageYears == 0 ? "" : Integer.valueOf(this.timeCaptureResult.lineItems.get(0).ageYears)).append("</ReasonID><Comments>").append(this.timeCaptureResult.lineItems.get(0).firstName).append("</Comments></EMPTimeCaptureDetailMobile>");
                String location = new LocationXmlBuilder(SessionStopTask.this.context).buildLocationXml(SessionStopTask.this.location,SessionStopTask.this.isManual, SessionStopTask.this.session.reason, false);

                // PunchInTherapyID is always 0, and TherapyDepartmentID comes from the entry's
                // rating.
                String intime = "<UserID>" + this.globalSession.priority + "</UserID><TimeCaptureDate>" + new AppUtils().getTodayIsoDate() + "</TimeCaptureDate><TherapyID>" + this.timeCaptureResult.lineItems.get(0).lastVisitDays + "</TherapyID><PunchInTherapyID>" + 0 + "</PunchInTherapyID><TherapyDepartmentID>" + this.timeCaptureResult.lineItems.get(0).rating + "</TherapyDepartmentID>" + "<SysUserId>" + gd.getUserProfile().sysUserId + "</SysUserId>" + "<EMPTimeCaptureDetailMobileList>" + empTimeCaptureDetailMobileXml + "</EMPTimeCaptureDetailMobileList>";
                // clientServiceGroupId is the id copied in the outer doInBackground, because the
                // session was just replaced.
                String intime2 = "<EMPTimeCaptureDetailMobile>" + intime+ " <EmpTimeCaptureClientList>" + "" + "</EmpTimeCaptureClientList>" + location + "<ClientServiceGroupID>"+clientServiceGroupId+"</ClientServiceGroupID>" + "</EMPTimeCaptureDetailMobile>";

                ServiceClient client = new ServiceClient(SessionStopTask.this.context);

                LinkedHashMap propertiesMap = new LinkedHashMap();
                propertiesMap.put("pXML ", "<SaveEMPTimeCaptureDetailMobileList>" + "<SaveEMPTimeCaptureDetailMobiles>" + intime2 + "</SaveEMPTimeCaptureDetailMobiles>" + "</SaveEMPTimeCaptureDetailMobileList>");
                try {

                    this.timeCaptureResult = client.getEmployeeTimeDetail("sav_EMP_TimeCaptureDetails_Mobile", propertiesMap);
                    // Reply rules: a non-null shippingAddress marks failure, with its category as
                    // detail when it is non-empty. A null reply also fails, and anything else
                    // counts as saved.
                    if (this.timeCaptureResult != null && this.timeCaptureResult.shippingAddress != null) {
                        if (this.timeCaptureResult.shippingAddress.category == null || this.timeCaptureResult.shippingAddress.category.equals("")) {

                            return "Unable to save the details. Try Again !";
                        }
                        return SessionStopTask.this.context.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_EMP_TimeCaptureDetails_Mobile<br><b>Description :</b>" + this.timeCaptureResult.shippingAddress.category;
                    } else if (this.timeCaptureResult == null) {
                        return SessionStopTask.this.context.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_EMP_TimeCaptureDetails_Mobile<br><b>Description :</b>Unable to save the details. Try Again !";
                    } else {
                        this.saved = true;
                        ArrayList<Patient2> items = new ArrayList<>(this.timeCaptureResult.lineItems);
                        // The reply's lines are reversed before saving, mirroring the reversal
                        // applied when reading. The returned time-capture id is the last line's;
                        // the lines take consecutive ids, so each line's client list is stored
                        // under that line's own id.
                        Collections.reverse(items);
                        // Example: if the store returns 12 for three lines, the counter starts at
                        // 9 and the lines get 10, 11 and 12.
                        int empTimeCaptureId = store.saveTimeInOutEntries(items, this.saved, this.globalSession.priority) - items.size();
                        Iterator it = items.iterator();
                        while (it.hasNext()) {
                            Patient2 pos = (Patient2) it.next();
                            empTimeCaptureId++;
                            if (pos.lineItems != null) {
                                store.saveTimeCaptureClients(pos.lineItems, this.globalSession.priority, empTimeCaptureId);
                            }
                        }
                        // The reply's customerPhone is stored as defaultTime and as the week's
                        // time value, and visitCount 2 marks the record as punched out.
                        this.globalSession.reference = "Punch Out Today at " + time;
                        VisitRecord visitRecord = this.globalSession;
                        visitRecord.defaultTime = this.timeCaptureResult.customerPhone;
                        visitRecord.visitCount = 2;
                        gd.setVisitRecord(this.globalSession);
                        store.updateEmployeeTimeWeek(this.timeCaptureResult.customerPhone, this.globalSession.serviceCode);
                        store.updateLastPunchStatus("Punched Out Today at " + time, this.globalSession.serviceCode, 2);
                    }
                } catch (Exception e) {
                    // The exception's message becomes the error text for onPostExecute.
                    return e.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // With an error, only the alert is shown. After a save, the record id is the first
            // reply line's visitId (0 when there are none), an audit entry is written and the
            // punch-out notice follows. When the therapy check skipped the save, neither branch
            // runs.
            if (errorMessage != null) {
                new AppUtils().showTitledAlert(SessionStopTask.this.activity, SessionStopTask.this.context.getString(R.string.alert_title), errorMessage);
            } else if (this.saved) {
                int recordId = 0;
                if (!(this.timeCaptureResult == null || this.timeCaptureResult.lineItems == null || this.timeCaptureResult.lineItems.size() <= 0)) {
                    recordId = this.timeCaptureResult.lineItems.get(0).visitId;
                }
                ArrayList<AuditLogCommonModel> auditList = new ArrayList<>();
                int i = this.globalSession.serviceCode;
                int facilityCode;
                if (SessionStopTask.this.therapy != null && SessionStopTask.this.therapy.code != 0) {
                    facilityCode = SessionStopTask.this.therapy.code;
                } else {
                    facilityCode = 0;
                }
                auditList.add(new AuditLogTask().createAuditLog(i, facilityCode, 0, 0, recordId, this.globalSession.patientName, "EDIT", "EMPTIMECAPTURE", "FACILITY", "Employee Punch in Punch Out Screen"));
                SessionStopTask.this.saveAuditLog(auditList);
                SessionStopTask.this.showPunchOutMessage();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is separate from the outer task's, which onPostExecute has already
            // dismissed by this point.
            this.progressDialog = ProgressDialog.show(SessionStopTask.this.context, "", SessionStopTask.this.context.getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
