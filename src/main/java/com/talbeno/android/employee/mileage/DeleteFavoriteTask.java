/*
 * Deletes one mileage favorite location on the server in the background and reports the outcome.
 * onPreExecute shows a non-cancelable progress dialog, and doInBackground sends the favorite id as
 * XML and keeps the parsed reply. onPostExecute then either shows an alert with the error, or
 * shows the reply's name as a toast and calls back with the result and the list position.
 */
package com.talbeno.android.employee.mileage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.model.ServiceResult;
import app.net.ServiceClient;
import app.sync.AppUtils;

import com.talbeno.android.Model.MileageIndividual_FavoritesLocation;
import com.talbeno.android.digitalagency.R;

import java.util.LinkedHashMap;

public class DeleteFavoriteTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog = null;
    private MileageIndividual_FavoritesLocation favoriteLocation;
    /**
     * Not used in the request; it is passed back unchanged so the caller can act on the right row.
     */
    private int position;
    private ServiceResult result;
    private DeleteFavoriteCallback callback;

    public interface DeleteFavoriteCallback {
        void onFavoriteDeleted(ServiceResult result, int position);
    }

    public DeleteFavoriteTask(Context context, MileageIndividual_FavoritesLocation favoriteLocation, int position,
                              DeleteFavoriteCallback callback) {
        this.context = context;
        // The context must be an Activity; otherwise the cast throws ClassCastException.
        this.activity = (Activity) context;
        this.favoriteLocation = favoriteLocation;
        this.callback = callback;
        this.position = position;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ServiceClient client = new ServiceClient(context);
        LinkedHashMap<String, String> parameter = new LinkedHashMap<>();
        try {
            // Only the favorite id is sent, wrapped in a one-item input list under the pXML
            // parameter.
            String xmlRet = "<DelMileageFavouriteInputList><DelMileageFavouriteInput>";
            xmlRet += "<MileageFavouriteID>" + favoriteLocation.getFavoriteId() + "</MileageFavouriteID>";
            xmlRet += "</DelMileageFavouriteInput></DelMileageFavouriteInputList>";
            parameter.put("pXML", xmlRet);
            result = client.parseReturnMessage("del_MileageFavourite_Mobile",
                    parameter);
        } catch (Exception ex) {
            // Any failure returns its message, or its description, as the error; null means success.
            return ex.getMessage() != null ? ex.getMessage() : ex.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String err) {
        super.onPostExecute(err);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A non-null string means the request failed; result is read only on the success path.
        if (err != null) {
            AppUtils appUtils = new AppUtils();
            appUtils.showTitledAlert(activity, context.getString(R.string.alert_title), err);
            return;
        }
        Toast.makeText(activity, result.name, Toast.LENGTH_SHORT).show();
        callback.onFavoriteDeleted(result, position);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The arguments false, false make the dialog not indeterminate and not cancelable by the
        // user.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
