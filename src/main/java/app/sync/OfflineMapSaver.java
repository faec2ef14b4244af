/*
 * Uploads one GPS point for a session to the sav_MapsData_Mobile service and falls back to the
 * local database when the upload fails. doInBackground first resolves a street address by
 * geocoding the location given to the constructor or, when that is null, the device's last known
 * fix. It then builds the DAMapList XML, wraps it in DAMapOffline and sends it. A null or false
 * reply, or an exception from the call, stores the same point locally through buildServiceData.
 * onPreExecute shows a GPS prompt only when location is off and showProgress is set.
 */
package app.sync;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.GeoLocationServiceData;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.GetLocationService;

import app.db.AppDatabaseHelper;
import app.model.BillingInfo;
import app.model.CallSession;
import app.net.ResponseParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class OfflineMapSaver extends AsyncTask<Location, Void, Void> {

    private Context context;
    private String note;
    private int isManual;
    private boolean showProgress;
    private Dialog progressDialog = null;
    /**
     * Point used to look up the address; the coordinates that are sent come from the execute
     * argument instead.
     */
    private Location location;
    private CallSession serviceGroup;
    /**
     * Written by doInBackground and read by buildServiceData, so the local copy carries the same
     * address as the upload.
     */
    private GeoLocationAddress address = null;

    public OfflineMapSaver(Context context, int isManual, String note, CallSession serviceGroup, Location location, boolean showProgress) {
        this.context = context;
        this.isManual = isManual;
        this.note = note;
        this.serviceGroup = serviceGroup;
        this.location = location;
        this.showProgress = showProgress;
    }

    /**
     * Keeps null address parts out of the XML and the local record, where they would otherwise
     * appear as "null".
     */
    private String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Called only from the fallback path; a null address leaves the address fields empty.
     */
    private GeoLocationServiceData buildServiceData(GlobalData global, Location[] locations,
                                                    BillingInfo user) {
        GeoLocationServiceData serviceData = new GeoLocationServiceData();
        serviceData.setClientServiceGroupID(serviceGroup.sessionId);
        serviceData.setUserId(user.priority);
        serviceData.setDeviceId(new AppUtils().getStoredUuid(context.getApplicationContext()));
        serviceData.setEntryDate(new AppUtils().getTodaySlashDate());
        serviceData.setSysUserId(global.getLoginInfo().sysUserId);
        serviceData.setEntryDateTime(new AppUtils().getCurrentTimeAmPm());
        serviceData.setIsManual(isManual);
        // Coordinates come from the first execute argument, matching the uploaded XML.
        serviceData.setLatitude(locations[0].getLatitude());
        serviceData.setLongitude(locations[0].getLongitude());
        serviceData.setStreet(orEmpty(address == null ? null : address.getStreet()));
        serviceData.setCity(orEmpty(address == null ? null : address.getCity()));
        serviceData.setState(orEmpty(address == null ? null : address.getState()));
        serviceData.setPostalCode(orEmpty(address == null ? null : address.getPostalCode()));
        serviceData.setDescription(orEmpty(address == null ? null : address.getDescription()));
        serviceData.setIsDenied("Active");
        return serviceData;
    }

    @Override
    protected Void doInBackground(Location... locations) {
        BillingInfo user;
        try {

            GlobalData global = (GlobalData) context.getApplicationContext();
            // Opens the local database with version 74, the same number PendingSyncDialog uses.
            AppDatabaseHelper local = new AppDatabaseHelper(context, 74);

            // Prefers the user held in memory and falls back to the one stored in the local
            // database.
            user = global.getUserInfo() != null ? global.getUserInfo() : local.getUser();

            String description = "";


            // Without a supplied location, the last known fix is used, provided fine-location
            // permission is granted and a location manager exists.
            if (location == null) {
                LocationManager locationManager = ((GlobalData) context).locationManager;
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED ||
                        locationManager == null) {
                    // With no permission or no manager, the location service is told to stop its
                    // foreground mode, and the address stays null.
                    context.startService(new Intent(context, GetLocationService.class)
                            .putExtra("ACTION",
                                    "STOP_FOREGROUND_SERVICE"));
                } else {

                    // GPS is tried first and network second. If both are null, the address stays
                    // null and empty address tags are sent.
                    Location net = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (net == null) {
                        net = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }

                    address = null;
                    if (net != null) {
                        GeocoderHelper geocoderHelper = new GeocoderHelper();
                        address = geocoderHelper.getAddressFromLocation(net, context);
                    }
                }

            } else {
                address = null;
                GeocoderHelper geocoderHelper = new GeocoderHelper();
                address = geocoderHelper.getAddressFromLocation(location, context);
            }

            // Default used when no address was resolved, so the server always receives the four
            // address elements.
            String sAddress = "<Street></Street>" +
                    "<City></City>" +
                    "<State></State>" +
                    "<PostalCode></PostalCode>";

            if (address != null) {
                // Each address part is escaped before it is inserted; the description goes into
                // its own element in the DAMap entry.
                description = TextUtils.htmlEncode(this.orEmpty(address.getDescription()));
                sAddress = "<Street>" + TextUtils.htmlEncode(this.orEmpty(address.getStreet())) + "</Street>" +
                        "<City>" + TextUtils.htmlEncode(this.orEmpty(address.getCity())) + "</City>" +
                        "<State>" + TextUtils.htmlEncode(this.orEmpty(address.getState())) + "</State>" +
                        "<PostalCode>" + TextUtils.htmlEncode(this.orEmpty(address.getPostalCode())) + "</PostalCode>";
            }

            String pXML = "<DAMapList><ClientServiceGroupID>" + serviceGroup.sessionId + "</ClientServiceGroupID><UserID>" + user.priority + "</UserID><DeviceID>" + new AppUtils().getStoredUuid(context.getApplicationContext()) + "</DeviceID><EntryDate>" + new AppUtils().getTodaySlashDate() + "</EntryDate><SysUserID>" + global.getLoginInfo().sysUserId + "</SysUserID><DAMapSub>" + "<DAMap>" +
                    "<EntryDateTime>" + new AppUtils().getCurrentTimeAmPm() + "</EntryDateTime><IsManual>" + isManual + "</IsManual><Description>" + description + "</Description>" +
                    "<Latitude>" + locations[0].getLatitude() + "</Latitude>" +
                    "<Longitude>" + locations[0].getLongitude() + "</Longitude>" +
                    "<IsDenied>" + "Active" + "</IsDenied>" +
                    sAddress +
                    "</DAMap>" +
                    "</DAMapSub>" +
                    "</DAMapList>";

            ResponseParser responseParser = new ResponseParser(context);
            LinkedHashMap<String,String> requestHashTable = new LinkedHashMap<>();
            // The offline wrapper is added around the finished list before it is put under the
            // pXML key.
            pXML = "<DAMapOffline>" + pXML + "</DAMapOffline>";
            requestHashTable.put("pXML", pXML);
            try {
                Boolean result = responseParser.checkSuccess("sav_MapsData_Mobile", requestHashTable);
                // A null reply counts as a failure, the same as false, and the point is queued
                // locally.
                if (result == null || !result) {
                    local.saveGeoLocation(buildServiceData(global, locations, user));
                }
            } catch (Exception e) {
                /* save to local*/
                local.saveGeoLocation(buildServiceData(global, locations, user));
            }
        } catch (Exception e) {
            // Errors outside the upload call are printed, and no local copy is written in that
            // case.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppUtils appUtils = new AppUtils();
        // The prompt appears only when location services are off and the caller asked for
        // feedback; in that case the context must be an Activity.
        if (!appUtils.isLocationEnabled(context) && showProgress) {
            progressDialog = appUtils.createGpsDialog((Activity) context);
            if (progressDialog != null)
                progressDialog.show();
        }
    }

}
