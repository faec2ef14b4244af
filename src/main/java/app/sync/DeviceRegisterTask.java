/*
 * Sends a prepared device registration request to the server on a background thread and reports
 * only problems. doInBackground wraps the XML as the single pXML parameter and turns a FAIL status
 * or any thrown exception into an error string, otherwise returning null. onPostExecute then logs
 * that string with both user names, so a null result means nothing was logged.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talbeno.android.Model.CommonReturnMessage;

import java.util.LinkedHashMap;

import app.net.ResponseParser;

/**
 * Registers this device for the user with the agency's service (sav_RegisterDevice_Mobile) after the agency
 * lookup; runs in the background without a dialog, and a failure only leaves the device unregistered.
 */
public class DeviceRegisterTask extends AsyncTask<Void, Void, String> {
    private final String xml;
    private final Context context;
    private final String username;
    private final String loginName;

    /**
     * @param xml       RegisterDeviceList/RegisterDevice request
     * @param username  the user signing in
     * @param loginName domain\\user the service knows the user by
     */
    public DeviceRegisterTask(String xml, Context context, String username, String loginName) {
        this.xml = xml;
        this.context = context;
        this.username = username;
        this.loginName = loginName;
    }

    @Override
    protected String doInBackground(Void... voids) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pXML", xml);
        try {
            CommonReturnMessage result = new ResponseParser(context).getCommonReturnMessage("sav_RegisterDevice_Mobile", params);
            // A null result or any status other than FAIL counts as success, and the comparison
            // ignores case, so "fail" is also treated as a failure.
            if (result != null && "FAIL".equalsIgnoreCase(result.getReturnStatus())) {
                return result.getErrorMsg();
            }
            return null;
        } catch (Exception e) {
            // Exceptions are not rethrown; their message becomes the error, so an exception whose
            // message is null logs nothing.
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (error != null) {
            Log.e("DeviceRegisterTask", "device not registered for " + username + " (" + loginName + "): " + error);
        }
    }
}
