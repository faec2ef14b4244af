/*
 * Registers this device with an agency found by its code. onPreExecute clears errorMessage and
 * shows a spinner. doInBackground fetches the agency, saves its service URL to AppPreferences,
 * stores and selects it in the local database, and builds loginName. onPostExecute reports either
 * an error or success to the AgencyListener, then starts device registration. Fields written on
 * the worker thread are read afterwards on the UI thread. Execute params are positional: params[0]
 * is the username, params[1] the login name inside the agency domain, params[2] the agency code.
 */
package app.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.talbeno.android.digitalagency.R;

import app.db.AppDatabaseHelper;
import listeners.AgencyListener;
import app.model.Agency;
import app.net.ResponseParser;
import app.sync.AppPreferences;
import app.sync.AppUtils;
import app.sync.DeviceRegisterTask;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class AgencyRegistrationTask extends AsyncTask<String, Void, Void> {
    private Context context;
    private AgencyListener listener;
    private ProgressDialog loadingDialog = null;
    private List<Agency> registeredList = null;
    /**
     * A non-null value marks failure, and onPostExecute branches on it; a null value means
     * success.
     */
    private String errorMessage;
    private Agency agencyInfo = null;
    private String username = "";
    /**
     * Set only after an agency is loaded and saved; passed to DeviceRegisterTask together with
     * username.
     */
    private String loginName ="";

    public AgencyRegistrationTask(Context ctx, AgencyListener l) {
        this.context = ctx;
        this.listener = l;
    }

    // Escapes user input placed into the request XML
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private void registerDevice(Agency agency) {
        try {
            String os = "ANDROID";
            String appVersionName = "";
            AppUtils appUtils = new AppUtils();
            String deviceID;
            if (appUtils.getDeviceId(context.getApplicationContext()) == null) {
                deviceID = appUtils.generateDeviceId(context.getApplicationContext());
            } else {
                deviceID = appUtils.getDeviceId(context.getApplicationContext());
            }
            String deviceName = "";
            try {
                deviceName = Build.MODEL;
            } catch (Exception e) {
                e.printStackTrace();
            }
            int osVersion = 0;
            try {
                osVersion = Build.VERSION.SDK_INT;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                appVersionName = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String xmlString;
            if (deviceID != null) {
                xmlString = "<RegisterDeviceList>" +
                        "<RegisterDevice>" +
                        "<DeviceID>" + deviceID + "</DeviceID>" +
                        "<Username>" + escapeXml(agency.username) + "</Username>" +
                        "<Active>1</Active>" +
                        "<DeviceName>" + deviceName + "</DeviceName>" +
                        "<OSName>" + os + "</OSName>" +
                        "<OSVersion>" + osVersion + "</OSVersion>" +
                        "<AppVersion>" + appVersionName + "</AppVersion>" +
                        "<AgencyCode>" + agency.agencyCode + "</AgencyCode>" +
                        "<SysUserId>" + agency.domain + "\\" + escapeXml(agency.username) + "</SysUserId>" +
                        "</RegisterDevice>" +
                        "</RegisterDeviceList>";
                DeviceRegisterTask task = new DeviceRegisterTask(xmlString,context.getApplicationContext(),username,loginName);
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        // Kept only to pass on to DeviceRegisterTask from registerDevice.
        username = params[0];
        LinkedHashMap<String, String> buffer = new LinkedHashMap<>();
        // Upper-casing with Locale.US keeps the code independent of the device language: "ag1"
        // becomes "AG1" on every device.
        buffer.put("AgencyCode", params[2].toUpperCase(Locale.US).toString());
        try {
            ResponseParser webService = new ResponseParser(context);
            Context appContext = context.getApplicationContext();
            agencyInfo = webService.loadAgencyInfo("get_WebServiceURL", buffer,appContext);//Get agency information
        } catch (Exception e) {
            // An exception with a null message falls back to the exception's description.
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            // Returning here leaves agencyInfo null, so onPostExecute shows this message and skips
            // device registration.
            return null;
        }

        if(agencyInfo!=null) {
            try {
                switchDatabase(agencyInfo.url);
                AppDatabaseHelper db = new AppDatabaseHelper(context.getApplicationContext(), 74);
                long recID = db.saveAgency(agencyInfo);//Save agency information
                // A positive row id means a new agency row was inserted. Zero or a negative id is
                // treated as a duplicate registration.
                if (recID > 0) {
                    errorMessage = null;
                } else {
                    errorMessage = "The device is already registered with the given agency name";
                }
                if (errorMessage == null) {
                    // The long row id reaches int through its decimal string; the selected agency
                    // and the refreshed list are set only on success.
                    db.setSelectedAgency(Integer.parseInt(String.valueOf(recID)));
                    registeredList = db.getAgencies();
                }
                loginName = agencyInfo.domain + "\\" + params[1];
                // These values change only the in-memory object. registerDevice later reads
                // username from it. Exceptions in this block are only printed, so errorMessage
                // keeps its last value.
                agencyInfo.state = 1;
                agencyInfo.username = params[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null result without an exception means the lookup returned nothing, and that case
        // still needs an error.
        if (agencyInfo == null) {
            errorMessage = "No agency was found for the given agency code";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // loadingDialog is created in onPreExecute, which AsyncTask always runs before this
        // method.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (errorMessage != null) {
            listener.showErrorDialog(errorMessage);
        } else {
            // When agencyInfo is null, errorMessage is set in doInBackground, so success is not
            // reported.
            listener.verifySsoSecurity();
        }
        // Device registration runs whenever the agency was loaded, even when an error such as the
        // duplicate message is shown.
        if(agencyInfo!=null) {
            registerDevice(agencyInfo);
        }
    }

    /**
     * Only saves the URL to AppPreferences; no database handle is touched here.
     */
    void switchDatabase(String url) {
        new AppPreferences(context).saveServiceUrl(url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        errorMessage = null;
        loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
