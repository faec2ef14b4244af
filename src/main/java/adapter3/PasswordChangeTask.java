/*
 * Changes the logged-in user's password in the background. doInBackground encrypts the current and
 * new passwords with AesCipher and wraps them, with the stored user name and the agency code, in
 * an XML payload sent through ResponseParser. It returns either an exception message or null.
 * onPostExecute uses that result and the server's reply to call showError or onPasswordChanged.
 * After a successful change it clears the session data cached in GlobalData.
 */
package adapter3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.model.Agency;
import app.model.CipherKeys;
import com.talbeno.android.Model.CommonReturnMessage;
import app.net.ResponseParser;
import app.sync.AesCipher;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.LinkedHashMap;

import listener.PasswordChangeListener;

public class PasswordChangeTask extends AsyncTask<String, Void, String> {

    private ProgressDialog progressDialog = null;
    private Context context;
    private PasswordChangeListener listener;
    private Activity activity;
    private CommonReturnMessage response = null;
    private Agency agency;

    /**
     * Package-private. The context must be an Activity, because it is cast here and later used to
     * reach the application's GlobalData.
     */
    PasswordChangeTask(PasswordChangeListener listener, Context context, Agency agency) {
        this.listener = listener;
        this.context = context;
        this.agency = agency;
        activity = (Activity) context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    @Override
    protected String doInBackground(String... params) {

        // Stays null unless an exception occurs, so a null result tells onPostExecute that the
        // request itself completed.
        String strOutput = null;
        try {

            AesCipher method = new AesCipher();
            final String key = CipherKeys.primaryKey;
            final String initVector = CipherKeys.ivValue;
            // execute must receive at least three strings: index 1 is the current password and
            // index 2 the new one, while index 0 is not read. Both passwords are encrypted with
            // the same key and initialization vector.
            String oldPass = method.encrypt(params[1], key, initVector);
            String newPass = method.encrypt(params[2], key, initVector);

            StringBuilder pXml = new StringBuilder();

            String userName = ((GlobalData)activity.getApplicationContext()).getLoginInfo().userName;

            pXml.append("<PasswordChangeInputList>");
            pXml.append("<PasswordChangeInput>");
            pXml.append("<UserName>" + userName + "</UserName>");
            pXml.append("<CurrentPassword>" + oldPass + "</CurrentPassword>");
            pXml.append("<NewPassword>" + newPass + "</NewPassword>");
            pXml.append("<AgencyCode>" + agency.agencyCode + "</AgencyCode>");
            pXml.append("</PasswordChangeInput>");
            pXml.append("</PasswordChangeInputList>");

            String stringXML = pXml.toString();
            String serviceName = "get_ChangePassword_Mobile";
            ResponseParser client = new ResponseParser(context.getApplicationContext());
            LinkedHashMap<String, String> keyValue = new LinkedHashMap<String, String>();
            keyValue.put("pXML", stringXML);
            response = client.getCommonReturnMessage(serviceName, keyValue);

        } catch (Exception ex) {
            // Any failure, from encryption to the network call, ends here. response keeps the
            // value it already held, which is null for a fresh task, and the message is shown as
            // the error.
            strOutput = ex.getMessage();
        }
        return strOutput;
    }

    @Override
    protected void onPostExecute(String strOutput) {
        super.onPostExecute(strOutput);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (strOutput != null) { // Error occurred
            listener.showError(strOutput);
            return;
        }

        if (response != null) {
            // Only a return status of exactly "Success" counts. Any other status shows the
            // server's error message through the same showError used for exceptions.
            if (response.getReturnStatus().equals("Success")) {
                // The listener is notified before clearGlobalData runs, so the session data is
                // still in place during that callback.
                listener.onPasswordChanged();
                clearGlobalData(context);
            } else {
                listener.showError(response.getErrorMsg());
            }
        }
    }

    /**
     * Resets the login data, every cached list and every current selection in GlobalData to null.
     * The steps run in order inside one try, so an exception part-way is printed and the fields
     * after it keep their values.
     */
    private void clearGlobalData(Context mContext){
        try {
            GlobalData globalData = (GlobalData) mContext.getApplicationContext();
            globalData.loginData = null;
            globalData.setClientList(null);
            globalData.setSiteList(null);
            globalData.setProgramList(null);
            globalData.setServiceList(null);
            globalData.setStaffList(null);
            globalData.setScheduleList(null);
            globalData.setFormList(null);
            globalData.setTaskList(null);
            globalData.setNoteList(null);
            globalData.setDocumentList(null);
            globalData.selectedClient = null;
            globalData.selectedSite = null;
            globalData.selectedProgram = null;
            globalData.selectedService = null;
            globalData.selectedSchedule = null;
            globalData.selectedStaff = null;
            globalData.selectedForm = null;
            globalData.selectedTask = null;
            globalData.selectedNote = null;
            globalData.selectedDocument = null;
            globalData.selectedVisit = null;
            globalData.selectedShift = null;
            if (globalData.punchData != null) {
                globalData.punchData = null;
            }
            globalData.selectedLocation = null;
            globalData.selectedTimesheet = null;
            globalData.selectedEvent = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
