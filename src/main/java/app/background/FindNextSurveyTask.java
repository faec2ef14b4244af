/*
 * Sends one XML payload to the get_DAStatic_Survey_FindNextSurvey_Mobile procedure through
 * ResponseParser on a background thread. doInBackground returns null on success or the exception
 * message on failure, and that string reaches onPostExecute, which only calls the superclass.
 */
package app.background;

import android.content.Context;
import android.os.AsyncTask;

import java.util.LinkedHashMap;

import app.net.ResponseParser;

public class FindNextSurveyTask extends AsyncTask<String, Void, String> {

    private Context context;

    public FindNextSurveyTask(Context context) {
        this.context = context;
    }


    @Override
    protected String doInBackground(String... params) {
        ResponseParser serviceHelper = new ResponseParser(context);

        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        try {
            // params[0] is read inside the try, so calling execute with no arguments ends in a
            // caught exception whose message is returned.
            param.put("pXML", params[0]);
            serviceHelper.getSurveyMonkeyDetails("get_DAStatic_Survey_FindNextSurvey_Mobile",param,context);

        } catch (Exception e) {
            return e.getMessage();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
