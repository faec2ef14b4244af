/*
 * Deletes one saved favorite location through the del_Client_LocationFavourites_Mobile service in
 * the background, then reports the outcome on the UI thread. onPreExecute shows a non-cancelable
 * progress dialog. doInBackground builds a one-item XML request from the location's favourite ID
 * and returns null for success or an error text otherwise. onPostExecute dismisses the dialog and
 * either shows that text as an HTML alert or passes the deleted location to the listener. The
 * convention that null means success is what links the background result to the listener call.
 */
package com.talbeno.android.service_delivery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.FavoriteLocation;
import app.model.ServiceResult;

import app.sync.AppUtils;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class DeleteFavoriteTask extends AsyncTask<String, Void, String> {

    private ProgressDialog progressDialog = null;
    private Context context;
    private Activity activity;
    private FavoriteLocation location;
    private ServiceResult response;
    private DeleteFavoriteListener callback;

    /**
     * Receives the removed location only when the service reports success; failures are shown as
     * an alert instead.
     */
    interface DeleteFavoriteListener {
        void onFavoriteRemoved(FavoriteLocation location);
    }

    public DeleteFavoriteTask(FavoriteLocation location, Context context, DeleteFavoriteListener callback) {
        this.location = location;
        this.callback = callback;
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException, because the
        // alert in onPostExecute is shown against it.
        activity = (Activity) this.context;
    }

    @Override
    protected String doInBackground(String... strings) {
        ResponseParser responserService = new ResponseParser(context);
        try {
            LinkedHashMap<String, String> parameters = new LinkedHashMap();
            // The request always carries a single favourite inside the list wrapper, so deleting
            // several favorites takes one task per favorite.
            String strXml = "<DelClientLocationFavouriteList>" +
                    "<DelClientLocationFavourite>" +
                    "<LocationFavouriteID>" + location.getLocationFavouriteId() + "</LocationFavouriteID>" +
                    "</DelClientLocationFavourite></DelClientLocationFavouriteList>";
            parameters.put("pXML", strXml);
            response = responserService.getServiceResult("del_Client_LocationFavourites_Mobile", parameters);
            if (response != null) {
                // A null response falls through to the error message returned below, so the
                // listener does not fire.
                if (response.getStatus().toUpperCase().equalsIgnoreCase("SUCCESS")) {
                    return null;
                } else {
                    // A non-empty service description yields the localized unexpected-error text
                    // followed by HTML details naming the service and the description. Otherwise a
                    // generic retry message is returned. Both results are non-null, so the
                    // listener is skipped.
                    return (response.getDescription() != null && !response.getDescription().equals("")) ? context.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> del_Client_LocationFavourites_Mobile<br><b>Description :</b>" + response.getDescription() : "Unable to save the details. Try Again !";
                }
            }
            return "Unable to save the details. Try Again !";

        } catch (Exception ex) {
            // Any exception, including a parse failure, becomes a non-null message, so
            // onPostExecute treats it as a failure.
            return ex.getMessage() != null ? ex.getMessage() : ex.toString();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Passing cancelable false keeps the user from dismissing the dialog while the request
            // runs. A failure here is swallowed, which leaves progressDialog null.
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A non-null result is the error text from doInBackground and is rendered as HTML, so
            // its br and b tags display as formatting.
            if (result != null) {
                new AppUtils().showHtmlAlert(activity, context.getString(R.string.alert_title), result);
            } else {
                callback.onFavoriteRemoved(location);
            }
        } catch (Exception ex) {
            ex.getMessage().toString();
        }

    }
}
