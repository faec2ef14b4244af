/*
 * Requests login details for the first locally stored agency. If the reply parses, it saves the
 * user's permissions and publishes the resulting BillingInfo on the GlobalData application object.
 * onPreExecute runs on the UI thread and fills in the agencies, the device id and globalData;
 * doInBackground depends on those fields being set. The task returns nothing, and exceptions in
 * the background step are swallowed without output.
 */
package app.ui2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talbeno.android.global.GlobalData;

import app.model.Agency;
import app.model.BillingInfo;

import app.sync.AppUtils;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import java.util.LinkedHashMap;
import java.util.List;

public class LoginDetailsTask extends AsyncTask<String, Void, Void> {

    private Context context;
    private AppDatabaseHelper agencyDb;
    private List<Agency> agencies;
    private String deviceId;
    private String username;
    private ResponseParser apiClient;
    private LinkedHashMap<String, String> params;
    private GlobalData globalData;


    /**
     * The constructor only stores its arguments; all database and device-id lookups happen in
     * onPreExecute.
     */
    public LoginDetailsTask(Context context, String username) {
        try {
            this.context = context;
            this.username = username;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(this.context, 74);
        apiClient = new ResponseParser(this.context);
        this.params = new LinkedHashMap<>();

        try {
            // get_LoginDetails_Mobile
            this.params.put("pXML", "<LoginInputParameterList>" +
                    "<LoginInputParameter>" +
                    "<pUsername>" + (username != null ? TextUtils.htmlEncode(username) : username) + "</pUsername>" +
                    "<pDeviceID>" + deviceId + "</pDeviceID>" +
                    "<DeviceDateTime>" + new AppUtils().getNowDateTimeAmPm() + "</DeviceDateTime>" +
                    "<AgencyCode>" + agencies.get(0).agencyCode + "</AgencyCode>" +
                    "</LoginInputParameter>" +
                    "</LoginInputParameterList>");

            // If the parsed result is null, nothing is written and the existing BillingInfo stays
            // in place.
            BillingInfo billingResult = BillingInfo.of(apiClient.getUserDetails("get_LoginDetails_Mobile", this.params,this.context));

            agencyDb = new AppDatabaseHelper(this.context, 74);

                if (billingResult != null) {
                    appDatabaseHelper.updateUserPermission(billingResult);

                    // globalData was set in onPreExecute, so this assumes that step succeeded.
                    globalData.setBillingInfo(billingResult);
                }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            globalData = (GlobalData) this.context.getApplicationContext();
            this.agencyDb = new AppDatabaseHelper(this.context, 74);
            this.agencies = agencyDb.getAgencies();
            // A stored UUID is reused when there is one; otherwise a new one is generated.
            if (new AppUtils().getStoredUuid(this.context) != null)
                this.deviceId = new AppUtils().getStoredUuid(this.context);
            else
                this.deviceId = new AppUtils().generateDeviceUuid(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
