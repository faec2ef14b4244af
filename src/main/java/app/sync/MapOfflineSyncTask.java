/*
 * Sends locally stored map data to sav_MapsData_Mobile in two independent uploads: the recorded
 * locations and the GPS-disable records, each wrapped in a DAMapOffline element. Each local table
 * is cleared only when its own upload reports "Success", so data that failed stays for the next
 * run. Any failure counts toward one automatic retry, tracked in a static counter shared by all
 * instances.
 */
package app.sync;

import android.content.Context;
import android.os.AsyncTask;

import app.db.AppDatabaseHelper;
import app.model.ServiceResult;
import app.model.UserProfile;
import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class MapOfflineSyncTask extends AsyncTask<Void, Void, Void> {

    public static Boolean running = false;
    private Context context = null;
    private int failureCount = 0;
    /**
     * Static, so the count carries over from a failed run to the task that run starts.
     */
    private static int retryCount = 0;

    public MapOfflineSyncTask(Context context) {
        this.context = context;
        running = true;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        AppDatabaseHelper offlineDb = new AppDatabaseHelper(context, 74);
        UserProfile profile = new AppUtils().loadServiceKey(context);
        String xml = offlineDb.buildGeoLocationXml(context);
        String disableXml = offlineDb.loadGpsDisableXml();

        // Location data is sent only when it is non-empty. The disable data only needs to be
        // non-null.
        if(xml != null && xml.length()>0) {
            ResponseParser sp = new ResponseParser(context.getApplicationContext());
            String serviceName = "sav_MapsData_Mobile";
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            String tmsXml = "<DAMapOffline>" + xml + "</DAMapOffline>";
            map.put("pXML", tmsXml);
            try {
                ServiceResult result = sp.getReturnMessageSigned(serviceName, map, profile);
                if(result == null) {
                    // A null result, a status other than success and an exception all count as a
                    // failure, and all leave the data stored.
                    failureCount++;
                } else {
                    String status = result.name;
                    if (status.equals("Success")) {
                        offlineDb.clearTable("GeoLocation");
                    } else {
                        failureCount++;
                    }
                }
            } catch (Exception e) {
                failureCount++;
            }
        }

        // This upload runs even when the location upload failed.
        if(disableXml != null) {
            ResponseParser sp = new ResponseParser(context.getApplicationContext());
            String serviceName = "sav_MapsData_Mobile";
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            String tmsXml = "<DAMapOffline>" + disableXml + "</DAMapOffline>";
            map.put("pXML", tmsXml);
            try {
                ServiceResult result = sp.getReturnMessageSigned(serviceName, map, profile);
                if(result == null) {
                    failureCount++;
                } else {
                    String status = result.name;
                    if (status.equals("Success")) {
                        offlineDb.clearGpsDisable();
                    } else {
                        failureCount++;
                    }
                }
            } catch (Exception e) {
                failureCount++;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        running = false;
        if(failureCount > 0) {
            // A failed run gets at most one retry. A first failure sets retryCount to 1 and starts
            // a new task; if that task fails too, the counter goes back to 0 and no further task
            // starts. The counter is reset only after a failed retry. So after a retry that
            // succeeds, the next failing run resets the counter instead of retrying.
            if(retryCount < 1) {
                retryCount++;
                new MapOfflineSyncTask(context).execute();
            } else {
                retryCount = 0;
            }
        }
    }
}
