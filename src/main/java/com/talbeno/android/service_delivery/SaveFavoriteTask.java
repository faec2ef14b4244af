/*
 * Saves a geofence service location as a new favorite for a client through
 * sav_Client_LocationFavourites_Mobile. The constructor takes the location, the client ID and an
 * Activity context. doInBackground builds a one-item XML save request from the location, an
 * address, and the logged-in user's IDs held in the GlobalData application object, and keeps the
 * parsed ServiceResult in a field. It returns an exception message or null, and onPostExecute
 * turns that, or the service status, into onSaveSuccess or onSaveError.
 */
package com.talbeno.android.service_delivery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.GeofenceServiceLocationGeocoordinates;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.ServiceResult;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class SaveFavoriteTask extends AsyncTask<String, Void, String> {

    private ProgressDialog progressDialog;
    private Context context;
    private Activity activity;
    private GeofenceServiceLocationGeocoordinates location;
    private SaveFavoriteListener callback;
    private ServiceResult response;
    private int clientId;

    public interface SaveFavoriteListener {
        void onSaveSuccess();

        void onSaveError(String error);
    }


    public SaveFavoriteTask(Context context, SaveFavoriteListener callback, GeofenceServiceLocationGeocoordinates location, int clientId) {
        this.context = context;
        // Throws ClassCastException unless the context is an Activity; the progress dialog is
        // shown against it.
        this.activity = (Activity) context;
        this.location = location;
        this.callback = callback;
        this.clientId = clientId;
    }

    /**
     * Joins the non-empty street, city, state and zip, appending ", " after every part except the
     * zip. For example, street "1 Main St", city "Springfield", an empty state and a null zip give
     * "1 Main St, Springfield, " with the trailing separator kept.
     */
    private String buildAddress(GeofenceServiceLocationGeocoordinates cord) {
        StringBuffer forAddress = new StringBuffer();
        try {
            if (cord.getLocationStreet() != null && !cord.getLocationStreet().equalsIgnoreCase("")) {
                forAddress.append(cord.getLocationStreet() + ", ");
            }
            if (cord.getLocationCity() != null && !cord.getLocationCity().equalsIgnoreCase("")) {
                forAddress.append(cord.getLocationCity() + ", ");
            }
            if (cord.getLocationState() != null && !cord.getLocationState().equalsIgnoreCase("")) {
                forAddress.append(cord.getLocationState() + ", ");
            }
            if (cord.getLocationZip() != null && !cord.getLocationZip().equalsIgnoreCase("")) {
                forAddress.append(cord.getLocationZip());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return forAddress.toString();
    }

    /**
     * Replaces & first so that the ampersands of the entities added afterwards are not escaped
     * again; for example, "A&B <x>" becomes "A&amp;B &lt;x&gt;".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return "null";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The application object must be GlobalData and hold user and login info, or this
            // throws and the message is returned as the error.
            GlobalData globalData = (GlobalData) context.getApplicationContext();
            ResponseParser responseParser = new ResponseParser(context);

            String address = "";
            // A missing friendly name is sent as an empty element rather than as the text "null".
            String friendlyname = location.getLocationFriendlyName() == null ? "" : location.getLocationFriendlyName();

            // A non-empty stored address is used as is; otherwise one is built from the parts, and
            // it is empty when every part is missing.
            if (location.getLocationAddress() != null && !location.getLocationAddress().equalsIgnoreCase("")) {
                address = location.getLocationAddress();
            } else {
                address = buildAddress(location);
            }

            LinkedHashMap<String, String> parameters = new LinkedHashMap();
            // Text values are XML-escaped, and null street, city, state or zip are written as
            // the text "null".
            String temp = "<SavLocationFavourite><LocationFavouriteID>0</LocationFavouriteID>" +
                    "<FriendlyName>" + escapeXml(friendlyname) + "</FriendlyName>" +
                    "<ClientID>" + clientId + "</ClientID>" +
                    "<UserID>" + globalData.getUserInfo().userId + "</UserID>" +
                    "<Address>" + escapeXml(address) + "</Address>" +
                    "<Longitude>" + location.getLocationLongitude() + "</Longitude>" +
                    "<Latitude>" + location.getLocationLatitude() + "</Latitude>" +
                    "<Street>" + escapeXml(location.getLocationStreet()) + "</Street>" +
                    "<City>" + escapeXml(location.getLocationCity()) + "</City>" +
                    "<State>" + escapeXml(location.getLocationState()) + "</State>" +
                    "<Zip>" + escapeXml(location.getLocationZip()) + "</Zip>" +
                    "<SysUserID>" + globalData.getLoginInfo().sysUserId + "</SysUserID>" +
                    "<AddressVerified>" + location.getIsLocationVerified() + "</AddressVerified>"
                    + "</SavLocationFavourite>";

            // The single favourite is wrapped in the list element, so each task saves exactly one
            // location.
            String xml = "<SavLocationFavouriteList>";
            xml = xml + temp;
            xml = xml + "</SavLocationFavouriteList>";

            parameters.put("pXML", xml);

            response = responseParser.getServiceResult("sav_Client_LocationFavourites_Mobile", parameters);
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is non-cancelable and tied to the activity, so the user cannot dismiss it
        // while the save runs.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A non-null s is an exception message; otherwise the outcome comes from the service
        // status, compared ignoring case.
        if (s != null) {
            callback.onSaveError(s);
        } else {
            if (response != null && response.getStatus() != null && response.getStatus().toUpperCase().equalsIgnoreCase("SUCCESS")) {
                callback.onSaveSuccess();
            } else if (response != null && response.getDescription() != null) {
                // A non-success status is reported with the service's own description as the error
                // text.
                callback.onSaveError(response.getDescription());
            }
        }
    }
}
