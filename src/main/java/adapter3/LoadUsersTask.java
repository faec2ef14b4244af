/*
 * Loads the list of users' registered devices from the get_UniqueDeviceRegisterUserLog_Mobile
 * service call while a non-cancelable progress dialog shows. onPreExecute opens the dialog, and
 * doInBackground sends the first argument as pXML and stores the result in users. onPostExecute
 * then dismisses the dialog and hands either the error or the loaded list to the DeviceListener.
 */
package adapter3;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.UniquesDeviceDetails;
import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import app.listener.DeviceListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LoadUsersTask extends AsyncTask<String, Void, String> {
	private Context context;
	private ProgressDialog progressDialog;
	private ArrayList<UniquesDeviceDetails> users;
	private DeviceListener callback;

	public LoadUsersTask(Context context, DeviceListener cb) {
		this.context = context;
		this.callback = cb;
	}

	@Override
	protected String doInBackground(String... baseXmls) {
		ResponseParser client = new ResponseParser(context);

		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		try {
			String pXML = baseXmls[0];
			hashmap.put("pXML", pXML);

			this.users = client.fetchUniqueDevices(
					"get_UniqueDeviceRegisterUserLog_Mobile", hashmap, context);
		} catch (Exception exception) {
			// The returned message is the error that onPostExecute passes to showAlertMessage, and
			// a null return means success there.
			return exception.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String error) {
		super.onPostExecute(error);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (error != null) {
			callback.showAlertMessage(error);
		} else {
			callback.onDevicesLoaded(users);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, "",
				context.getString(R.string.progressDialog_mgs), false, false);
	}
}
