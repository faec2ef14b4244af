/*
 * Uploads a staff assessment kept in the local table StaffAssessmentSave and clears that table
 * once the server reports success. The background step picks a user profile, reads the stored XML,
 * wraps it in the list envelope and posts it through ResponseParser. The static saving flag is
 * raised in the constructor and lowered as soon as the background work begins.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.model.ServiceResult;
import app.model.UserProfile;
import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class StaffAssessmentSaveTask extends AsyncTask<Void, Void, Void> {

    private ResponseParser webService = null;
    private AppDatabaseHelper sessionHelper;
    private Context context;
    private GlobalData globalData;
    public static boolean saving;
    private UserProfile staffData;
    private String assessmentXml = null;

    public StaffAssessmentSaveTask(Context context) {
        saving = true;
        this.context = context;
        webService = new ResponseParser(context);
        globalData = new GlobalData();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            sessionHelper = new AppDatabaseHelper(context, 74);
            staffData = globalData.getUserProfile();
            saving = false;
            // The saved profile stands in when none is in memory; the stored XML is read either way.
            if(staffData==null)
            {
                staffData = new AppUtils().loadServiceKey(context);

            }
            assessmentXml = sessionHelper.readPxml("StaffAssessmentSave");
            ServiceResult status =null;

            // Nothing is sent when the stored XML is null or empty; status then stays null, so the
            // table is left as it is.
            if (assessmentXml != null && assessmentXml.length() > 0) {
                LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
                String param = "<savSfAssessmentMobileList><savSfAssessmentMobile>" +
                        assessmentXml + "</savSfAssessmentMobile></savSfAssessmentMobileList>";

                requestParams.put("pXML ", param);

                status = webService.getStatusResult("sav_SA_StaffAssessment_Mobile", requestParams, staffData);
            }

            // Only the exact status name "Success" clears the stored XML; any other status or an
            // exception leaves it in place.
            if (status != null && status.name.equals("Success")) {
                sessionHelper.clearTable("StaffAssessmentSave");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
