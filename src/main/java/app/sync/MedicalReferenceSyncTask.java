/*
 * Fetches medical reference XML on a background thread and saves it locally under the current
 * visit's service code. A null response or any exception leaves the stored data unchanged.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.net.ResponseParser;

public class MedicalReferenceSyncTask extends AsyncTask<Void, Void, Void> {

    Context context;

    public MedicalReferenceSyncTask(Context context) {
        this.context= context;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        AppDatabaseHelper appHelper = new AppDatabaseHelper(context, 74);

        try {
            ResponseParser client = new ResponseParser(context);
            String xml_str = client.prepareRequest("get_MedicalRefrentialData");

            if (xml_str != null) {
                // The context itself must be the GlobalData application object; otherwise this
                // cast throws, and the exception is only logged.
                appHelper.saveMedicalRef(((GlobalData) context).getVisitRecord().serviceCode, xml_str);
            }

        }catch (Exception ex) {ex.printStackTrace();}

        return null;
    }
}
