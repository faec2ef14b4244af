/*
 * Posts one XML request to the get_ServiceDocImageList_Mobile service on a worker thread and shows
 * a progress dialog meanwhile. It reports the raw response to an ImageListListener on the main
 * thread. The AttachmentData given at construction is not part of the request; it is handed back
 * unchanged with the response.
 */
package com.talbeno.android.service_documentation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.AttachmentData;
import com.talbeno.android.digitalagency.R;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class ServiceDocImageListTask extends AsyncTask<String, Void,String> {

    ImageListListener listener;
    private String responseXml;
    private ProgressDialog progressDialog = null;
    private Context context;
    private AttachmentData attachment;

    public ServiceDocImageListTask(Context context, ImageListListener listener, AttachmentData attachment) {
        this.context = context;
        this.listener = listener;
        this.attachment = attachment;
    }

    /**
     * Expects the request XML as the first argument and sends it under the pXML key. The response
     * is kept in a field. The return value is the error message, or null on success.
     */
    @Override
    protected String doInBackground(String... strings) {
        LinkedHashMap<String, String> nameValuePairs = new LinkedHashMap<>();
        final ResponseParser responseParser = new ResponseParser(context);
        nameValuePairs.put("pXML", strings[0]);
        try {
            responseXml = responseParser.getImageData("get_ServiceDocImageList_Mobile", nameValuePairs);
        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        try {
            if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
                progressDialog.dismiss();
            if (error != null) {
                listener.onImageListError(error);
            } else {
                listener.onImageListLoaded(responseXml, attachment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The last two arguments make the dialog non-indeterminate and not cancelable, so the user
        // cannot dismiss it before onPostExecute does.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
    }

    /**
     * Both callbacks run on the main thread, after the progress dialog has been closed.
     */
    public interface ImageListListener {
        void onImageListLoaded(String result, AttachmentData attachment);

        void onImageListError(String error);
    }

}
