/*
 * Fetches favorite locations from the service on a background thread behind a non-cancelable
 * progress dialog, then hands the list and a caller-supplied tag to the hosting activity. The
 * request is one XML string with one input element per selected trip, each carrying the billing
 * user's priority and the trip's toId, or a single element with client 0 when no trips are given.
 * doInBackground returns an error message or null, but onPostExecute calls the activity callback
 * in both cases with whatever list was stored.
 */
package com.talbeno.android.employee.mileage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.MileageIndividual_FavoritesLocation;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.MileageTrip;

import app.sync.AppUtils;

import app.net.ServiceClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FavoriteLocationsTask extends AsyncTask<Void, Void, String> {
    private ProgressDialog progressDialog = null;
    private Context context;
    private FavoriteLocationsCallback callback;
    private Activity activity;
    private ArrayList<MileageIndividual_FavoritesLocation> favouriteLocations;
    private ArrayList<MileageTrip> selectedClients;
    private AppUtils utils;
    private String callbackTag;

    public FavoriteLocationsTask(Context context,ArrayList<MileageTrip> clients,String callbackTag) {
        this.context = context;
        this.selectedClients=clients;
        this.utils=new AppUtils();
        // The context must be an Activity that also implements FavoriteLocationsCallback, because
        // onPostExecute casts it to that interface.
        this.activity=(Activity)context;
        this.callbackTag=callbackTag;
    }
    @Override
    protected String doInBackground(Void... params) {
        ServiceClient serviceClient = new ServiceClient(context);
        LinkedHashMap<String, String> dict = new LinkedHashMap<>();
        try {
            // When offline no request is made, and favouriteLocations keeps its initial null value
            // when the callback runs.
            if (new AppUtils().isNetworkAvailable(context)) {
                String xmlBody = "";
                if(selectedClients != null && !selectedClients.isEmpty()){
                    for(MileageTrip trip : selectedClients) {
                         // Appends one element per trip, so two trips with toId 5 and 9 give two
                         // MileageFavouriteInput elements with ClientID 5 and 9 and the same
                         // UserID.
                         xmlBody += "<MileageFavouriteInput>" +
                                "<UserID>" + ((GlobalData) context.getApplicationContext()).getBillingInfo().priority + "</UserID>" +
                                "<ClientID>" + trip.toId + "</ClientID>" +
                                "</MileageFavouriteInput>" ;
                    }

                }
                else{
                    // A null or empty trip list sends a single element with ClientID 0.
                    xmlBody = "<MileageFavouriteInput>" +
                            "<UserID>" + ((GlobalData) context.getApplicationContext()).getBillingInfo().priority + "</UserID>" +
                            "<ClientID>" + 0 + "</ClientID>" +
                            "</MileageFavouriteInput>" ;

                }
                // The elements are wrapped in one list root and sent as pXML, the only entry in
                // the map.
                dict.put("pXML", "<MileageFavouiteInputList>"+xmlBody+"</MileageFavouiteInputList>");
                favouriteLocations =  serviceClient.getFavoriteLocations("get_MileageFavouriteAddress_Mobile",dict);
            }
            else
                return context.getString(R.string.no_internetErrorText);

        } catch (Exception ex) {
            // Any exception ends the request, and its message becomes the result while
            // favouriteLocations stays unset.
            return ex.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);
        // Dismisses only if onPreExecute created the dialog and it is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ((FavoriteLocationsCallback) activity).onFavoriteLocationsLoaded(favouriteLocations,callbackTag);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and cancelable are both false, so the user cannot back out while the
        // request runs.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    public interface FavoriteLocationsCallback {
        void onFavoriteLocationsLoaded(ArrayList<MileageIndividual_FavoritesLocation> favourite,String callbackTag);

    }
}
