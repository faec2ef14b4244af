/*
 * Registers the device through the Sav_UniqueDeviceRegisterUserLog_Mobile procedure off the UI
 * thread and reports back through a ServiceCallback. onPreExecute shows a blocking progress
 * dialog, doInBackground stores the parsed device list in a field, and onPostExecute dismisses the
 * dialog and hands either the error text or that list to the listener. A null result string means
 * success.
 */
package app.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.UniquesDeviceDetails;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.net.ResponseParser;
import listeners.ServiceCallback;

public class SaveDeviceRegisterTask extends AsyncTask<String, Void, String> {


    private Context context;
    private ServiceCallback listener;
    private ProgressDialog progressDialog;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask runs these in that
     * order, so the list is set before the listener receives it.
     */
    private ArrayList<UniquesDeviceDetails> devices;

    public SaveDeviceRegisterTask(Context context, ServiceCallback listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    protected String doInBackground(String... params) {
        ResponseParser serviceHelper = new ResponseParser(context);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        try {
            param.put("pXML", params[0]);
            devices = serviceHelper.getUniqueDevices("Sav_UniqueDeviceRegisterUserLog_Mobile",param,context);

        } catch (Exception e) {
            // Some exceptions carry no message, so toString supplies the class name instead; this
            // keeps the result non-null, so a failure always takes the alert path.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }


        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result != null) {
            listener.showAlertMessage(result);
        } else {
            listener.onUniqueDevicesLoaded(devices);

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is non-cancelable, so the user cannot dismiss it while the call runs; the
        // context must be able to host a dialog window.
        progressDialog = ProgressDialog.show(
                context,
                "",
                context.getString(R.string.progressDialog_mgs),
                false,
                false
        );
    }
}
