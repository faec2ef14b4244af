/*
 * Runs one therapy-list request off the main thread while a progress dialog is shown. onPreExecute
 * opens the dialog, doInBackground sends data[0] as the pXML parameter to the
 * get_NYS_TherpyList_Mobile call and records any failure message, and onPostExecute closes the
 * dialog and shows that message in an alert. The context must be an Activity whose application
 * object is GlobalData, because both casts are made.
 */
package app.therapy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.sync.AppUtils;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class TherapyListTask extends AsyncTask<String, Void, Void> {

	private String errorMessage;
	private ProgressDialog progressDialog;

	private Context context;
	private LinkedHashMap<String, String> params = null;

	public TherapyListTask(Context ctx) {
		this.context = ctx;
	}

	@Override
	protected Void doInBackground(String... data) {
		errorMessage = null;
		ResponseParser webServiceClient = new ResponseParser(
				context.getApplicationContext());
		GlobalData globaldata = (GlobalData) context.getApplicationContext();
		// Called on the shared GlobalData before the request is sent.
		globaldata.prepare();
		try {
			params = new LinkedHashMap<String, String>();
			params.put("pXML", data[0]);

			webServiceClient.fetchLoginSessionInfo("get_NYS_TherpyList_Mobile", params,
					false,context);

		} catch (Exception e) {
			// Some exceptions carry no message, so toString at least puts the exception type into
			// the alert.
			errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Activity activity = (Activity) context;
		// errorMessage is reset to null in doInBackground and set there when the request
		// fails, so this alert only fires on failure.
		if (errorMessage != null) {
			new AppUtils().showTitledAlert(activity,
					context.getString(R.string.alert_title), errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created non-cancelable, so it stays up until onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(context, "",
				context.getString(R.string.progressDialog_mgs), false, false);
		GlobalData globaldata = (GlobalData) context.getApplicationContext();
	}

}
