/*
 * Fetches the image list for a mileage record in the background and hands the raw reply to
 * PhotoListCallback. The caller passes the request XML to execute, and a progress dialog covers
 * the call. onPostExecute routes the outcome either to onPhotoListLoaded, together with the photo
 * given at construction, or to onPhotoListError.
 */
package com.talbeno.android.employee.mileage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.net.ResponseParser;

import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.digitalagency.R;

import java.util.LinkedHashMap;

public class LoadMileagePhotosTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ProgressDialog progressDialog = null;
    private String result;
    private PhotoListCallback callback;
    /**
     * Not sent anywhere; it is returned with the result so the callback knows which photo the list
     * belongs to.
     */
    private MileagePhoto photo;

    public interface PhotoListCallback {
        void onPhotoListLoaded(String result, MileagePhoto photo);

        void onPhotoListError(String err);
    }

    public LoadMileagePhotosTask(Context context, PhotoListCallback callback, MileagePhoto photo) {
        this.context = context;
        this.callback = callback;
        this.photo = photo;
    }

    @Override
    protected String doInBackground(String... xml) {
        LinkedHashMap<String, String> parameter = new LinkedHashMap<>();
        ResponseParser parser = new ResponseParser(context);
        // Only the first argument to execute is used, and at least one must be passed.
        parameter.put("pXML", xml[0]);
        try {
            result = parser.getImageData("get_MileageImageList_Mobile", parameter);
        } catch (Exception ex) {
            return ex.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String err) {
        super.onPostExecute(err);
        // Exceptions thrown by the callbacks are caught here and only printed.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (err != null) {
                callback.onPhotoListError(err);
                return;
            }
            callback.onPhotoListLoaded(result, photo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }
}
