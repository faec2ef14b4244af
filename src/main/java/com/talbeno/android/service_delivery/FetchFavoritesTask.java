/*
 * Loads the saved favorite locations through get_SD_ClientLocationFavourites_Mobile off the UI
 * thread and delivers either the list or an error message to a FavoritesLoadListener. The caller
 * passes the request XML as the first execute argument. doInBackground stores its outcome in the
 * favorites and errorMessage fields instead of its return value, which is always null.
 * onPostExecute dismisses the progress dialog and picks the callback by whether errorMessage was
 * set.
 */
package com.talbeno.android.service_delivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.model.FavoriteLocation;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FetchFavoritesTask extends AsyncTask<String, Void, String> {

    private ProgressDialog progressDialog = null;
    private Context context;
    private String errorMessage;
    private FavoritesLoadListener callback;
    private ArrayList<FavoriteLocation> favorites;

    interface FavoritesLoadListener {
        void onFavoritesLoaded(ArrayList<FavoriteLocation> favorites);

        void onFavoritesError(String error);
    }

    public FetchFavoritesTask(Context context, FavoritesLoadListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Cleared first so that each run starts with no error.
        errorMessage = null;
        ResponseParser responserService = new ResponseParser(context);
        try {
            LinkedHashMap<String, String> parameters = new LinkedHashMap();
            // Calling execute with no arguments makes this index throw inside the try, and the
            // catch reports it as an error.
            parameters.put("pXML", strings[0]);
            favorites = responserService.getFavoriteLocations("get_SD_ClientLocationFavourites_Mobile", parameters);
        } catch (Exception ex) {
            // An exception whose message is null is reported by its description instead.
            errorMessage = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorMessage != null) {
                callback.onFavoritesError(errorMessage);
            } else {
                // With no error, the list is passed on exactly as the parser returned it.
                callback.onFavoritesLoaded(favorites);
            }
        } catch (Exception ex) {
            ex.getMessage().toString();
        }

    }
}
