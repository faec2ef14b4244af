/*
 * Fetches employee image data in the background through ResponseParser and hands it to an
 * ImageLoadListener on the UI thread. doInBackground stores the result in imageData and returns
 * only an error message, so onPostExecute picks the callback by whether that message is null.
 */
package com.talbeno.android.digitalagency;

import android.content.Context;
import android.os.AsyncTask;

import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class EmployeeImageTask extends AsyncTask<String, Void, String> {
    private Context context;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the background step
     * before the post-execute step.
     */
    private String imageData;
    private ImageLoadListener listener;

    // Constructor
    public EmployeeImageTask(Context context, ImageLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        ResponseParser responseParser = new ResponseParser(context);
        // The first execute argument is sent unchanged as the pXML request parameter, so execute
        // must be given at least one string; params[0] is read outside the try block.
        map.put("pXML", params[0]);

        try {
            imageData = responseParser.getEmployeeImage("get_EmployeeImage_Mobile",map);
        } catch (Exception e) {
            // The exception's message becomes the task's result, and onPostExecute treats any
            // non-null result as an error.
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);

        if (errorMessage != null) {
            // Notify listener of an error
            listener.onImageError(errorMessage);
        } else {
            // Notify listener with the loaded image data
            listener.onImageLoaded(imageData);
            // On success, onImageLoaded and then onImageReady both receive the same imageData.
            listener.onImageReady(imageData);
        }
    }



    // Interface for callback to activity
    public interface ImageLoadListener {
        void onImageLoaded(String imageData);
        void onImageError(String errorMessage);
        void onImageReady(String imagepath);
    }
}
