/*
 * Fetches geofence data from get_SD_GeoFence_Mobile for the request XML given as the first execute
 * argument, showing a non-cancelable progress dialog meanwhile. doInBackground keeps the parsed
 * GeofenceData in a field and returns null on success or an error message on failure.
 * onPostExecute dismisses the dialog and routes to onGeofenceError or onGeofenceLoaded
 * accordingly.
 */
package com.talbeno.android.service_delivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class FetchGeofenceTask extends AsyncTask<String, Void, String> {

    private Context context;
    private ProgressDialog progressDialog;
    private GeofenceLoadListener callback;
    private GeofenceData geofence;

    interface GeofenceLoadListener {
        void onGeofenceLoaded(GeofenceData geofence);

        void onGeofenceError(String error);
    }

    public FetchGeofenceTask(Context context, GeofenceLoadListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            ResponseParser responseParser = new ResponseParser(context);
            String xml = params[0];
            LinkedHashMap<String, String> parameters = new LinkedHashMap();
            parameters.put("pXML", xml);
            geofence = responseParser.getGeofenceData("get_SD_GeoFence_Mobile", parameters);
            return null;

        } catch (Exception e) {
            // An exception with a null message is reported by its description so it is not
            // mistaken for success.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failure to show the dialog is not caught here and propagates to the caller of execute.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result != null) {
            callback.onGeofenceError(result);
        } else {
            // Success is decided only by the absence of an exception, so whatever the parser
            // returned, including null, is delivered as loaded.
            callback.onGeofenceLoaded(geofence);
        }
    }
}
