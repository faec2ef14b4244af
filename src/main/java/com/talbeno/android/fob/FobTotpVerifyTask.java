/*
 * Verifies a TOTP punch in the background by sending the XML in strings[0] to the validation
 * service. onPreExecute creates an empty FobValidation and shows a non-cancelable progress dialog.
 * doInBackground replaces that validation object with the service result, or returns the error
 * text. onPostExecute shows a titled alert for that text or passes the validation to the callback.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.FobValidation;
import com.talbeno.android.digitalagency.R;

import app.net.FobService;
import app.sync.AppUtils;

import java.util.LinkedHashMap;

public class FobTotpVerifyTask extends AsyncTask<String, Void, String> {
    FobValidation validation;
    ProgressDialog progressDialog;
    private Context context;
    private Activity activity;
    private FobTotpCallback callback;

    /**
     * context must be an Activity, because the cast throws otherwise.
     */
    public FobTotpVerifyTask(Context context, FobTotpCallback callback) {
        this.context = context;
        this.activity = (Activity) context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String xml = strings[0];
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            request.put("pXML", xml);
            // The context is passed as is, not its application context, both here and to
            // validatePunch.
            FobService fobService = new FobService(context);
            try {
                validation = fobService.validatePunch("get_FOB_TotpVerify_Mobile", request, context);
            } catch (Exception e) {
                // Only failures of the service call become alert text; a null message falls back
                // to the exception's description.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        } catch (Exception e) {
            // Exceptions before the service call are only printed; null is returned, so the
            // callback receives the empty FobValidation created in onPreExecute.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The null check covers post-execute running without onPreExecute having created the
        // dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (s != null) {
            AppUtils utils = new AppUtils();
            utils.showTitledAlert(activity, context.getString(R.string.alert_title), s);
        } else {
            callback.onValidated(validation);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Pre-creating the object means the callback never receives null when the service call was
        // never reached.
        validation = new FobValidation();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public interface FobTotpCallback {
        void onValidated(FobValidation fobValidation);
    }
}
