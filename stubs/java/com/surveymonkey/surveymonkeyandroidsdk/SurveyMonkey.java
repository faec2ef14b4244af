// Stand-in for the SurveyMonkey Android SDK com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey (not served as a
// usable jar): opens the collector's survey page, with the custom variables as query parameters, for a result.
// The base URL is the system property "surveymonkey.url" when set.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

public class SurveyMonkey {

    public void startSMFeedbackActivityForResult(Activity context, int requestCode, String collectorHash, JSONObject... customVariables) {
        Uri.Builder uri = Uri.parse(System.getProperty("surveymonkey.url", "https://www.surveymonkey.com/r/")).buildUpon()
                .appendPath(collectorHash);
        if (customVariables != null) {
            for (JSONObject vars : customVariables) {
                for (Iterator<String> it = vars.keys(); it.hasNext(); ) {
                    String key = it.next();
                    uri.appendQueryParameter(key, vars.optString(key));
                }
            }
        }
        // This opens the page in whatever handles ACTION_VIEW; the SDK shows its own feedback
        // activity and returns the responses.
        context.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri.build()), requestCode);
    }
}
