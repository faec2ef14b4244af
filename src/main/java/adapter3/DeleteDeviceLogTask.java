/*
 * Deletes a device registration log entry on a background thread and reports through PushListener.
 * onPreExecute shows a non-cancelable progress dialog. doInBackground sends the caller's XML as
 * pXML under the Del_UniqueDeviceRegisterUserLog_Mobile name. onPostExecute closes the dialog,
 * then passes either the error text to showAlertMessage or the stored position to onDeviceRemoved.
 */
package adapter3;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

import listener.PushListener;

public class DeleteDeviceLogTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ProgressDialog progressDialog;
    private PushListener pushListener;
    private  int selectedPosition;

    public DeleteDeviceLogTask(Context context, PushListener pushListener, int Position) {
        this.context = context;
        this.pushListener = pushListener;
        // Not part of the request; it is handed back to onDeviceRemoved so the caller can match
        // the result to that item.
        this.selectedPosition = Position;
    }



    @Override
    protected String doInBackground(String... strings) {
        // Stays null on success, and a thrown exception replaces it with its message. An exception
        // whose message is null also leaves it null and so reaches onDeviceRemoved.
        String result = null;
        ResponseParser client = new ResponseParser(context);
        LinkedHashMap<String, String> mapValues = new LinkedHashMap<>();
        try {
             // strings[0] must be supplied, and only a thrown exception marks failure here.
             mapValues.put("pXML", strings[0]);

            client.getUniqueDevices2("Del_UniqueDeviceRegisterUserLog_Mobile", mapValues, context);
        } catch (Exception e) {
            result = e.getMessage();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (result != null) {
            pushListener.showAlertMessage(result);
        } else {
            pushListener.onDeviceRemoved(selectedPosition);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
