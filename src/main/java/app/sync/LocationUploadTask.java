/*
 * Builds one XML map record for the logged-in user, holding an address resolved from the device's
 * last known location, and posts it to a web service. When the post fails or the reply is anything
 * other than "Success", the record is saved in the local database instead. Nothing is built or
 * sent when there is no login session. Without the fine-location permission or a location manager,
 * it starts the location service and sends the record with empty address elements.
 */
package app.sync;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.GetLocationService;

import app.db.AppDatabaseHelper;
import app.net.ResponseParser;

import java.util.LinkedHashMap;

public class LocationUploadTask extends AsyncTask<Void, Void, Void> {
    private Context context = null;
    private Dialog dialog = null;
    private int clientServiceGroupId;
    /**
     * Stays null when no location could be read, in which case the address elements below remain
     * empty.
     */
    GeoLocationAddress address=null;
    public LocationUploadTask(Context pContext, int csgId) {
        this.context = pContext;
        this.clientServiceGroupId = csgId;
    }
    /**
     * Escapes the three characters that would break the surrounding XML, with & first so the
     * entities added after it are not escaped again. For example, "A&B <x>" becomes "A&amp;B
     * &lt;x&gt;", and null becomes "".
     */
    private String wrapValue(String pValue) {
        return (pValue != null) ? pValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") : "";
    }
    @Override
    protected Void doInBackground(Void... params) {
        GlobalData mGlobalData;
        // Defaults used when no address is available: each element is present but empty.
        String streetPtr = "<Street>" + "</Street>";;
        String cityPtr = "<City>" + "</City>";
        String statePtr ="<State>" + "</State>";
        String postalCodePtr = "<PostalCode>" + "</PostalCode>";
        try{
            Context clientContext;
            mGlobalData = (GlobalData) context.getApplicationContext();
            // Without a session, the task returns before touching location or the network, so
            // nothing is sent or stored.
            if(mGlobalData.getLoginSession() == null)
                return null;
            mGlobalData.setClientServiceGroupId(this.clientServiceGroupId);
            clientContext = context;
            LocationManager locationManager = mGlobalData.locationManager;
            // Proceeds only when the permission is not denied. GPS is tried first, and the network
            // provider is used only when GPS has no last fix.
            if(ContextCompat.checkSelfPermission(clientContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED && locationManager!=null){
                Location mylocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (mylocation == null) {
                    mylocation = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if(mylocation != null) {
                    // The address lookup runs here on the background thread, not on the UI thread.
                    address = new AppUtils().getAddressFromLocation(mylocation, context);
                }
            }else {
                // This branch only starts the service. The task carries on and sends the record
                // with address still null.
                Intent yourService = new Intent(context, GetLocationService.class).putExtra("ACTION", "START_FOREGROUND_SERVICE");
// start your service
                context.startService(yourService);

            }
            String desc = "";
            if (address != null) {
                String street = wrapValue(address.getStreet());
                String city = wrapValue(address.getCity());
                String state = wrapValue(address.getState());
                String postalCode = wrapValue(address.getPostalCode());
                streetPtr = "<Street>" + street + "</Street>";
                cityPtr = "<City>" + city + "</City>";
                statePtr = "<State>" + state + "</State>";
                postalCodePtr = "<PostalCode>" + postalCode + "</PostalCode>";
                desc = wrapValue(address.getDescription());
            }
            String deviceUUID;
            deviceUUID = new AppUtils().getStoredUuid(context.getApplicationContext());
            String pValueTag = "<DAMapList>";
            String endValueTag = "</DAMapList>";
            String pClientServiceGroupId = "<ClientServiceGroupID>" + clientServiceGroupId + "</ClientServiceGroupID>";
            String earlyTime;
            earlyTime = new AppUtils().getCurrentTimeAmPm();
            String IsManualTag = "<IsManual>0" + "</IsManual>";
            String DescriptionTag = "<Description>" + desc + "</Description>";
            String LatitudeTag = "<Latitude>" + "</Latitude>";
            String LongTag = "<Longitude>" + "</Longitude>";
            String entryDate = new AppUtils().getTodaySlashDate();
            String userId = "<UserID>" + mGlobalData.getLoginSession().userId + "</UserID>";
            String deviceTag = "<DeviceID>" + deviceUUID + "</DeviceID>";
            String entryDateTag = "<EntryDate>" + entryDate + "</EntryDate>";
            String SysUserIDTag = "<SysUserID>" + mGlobalData.getUserProfile().firstName + "</SysUserID>";
            String EntryDateTimeTag = "<EntryDateTime>" + earlyTime + "</EntryDateTime>";
            String IsDeniedTag = "<IsDenied>Denied" + "</IsDenied>";
            String IsDAMapSubTag = "<DAMapSub>";
            String EndIsDAMapSubTag = "</DAMapSub>";
            String IsDAMapTag = "<DAMap>";
            String EndIsDAMapTag = "</DAMap>";
            // The record nests DAMapList, then DAMapSub, then DAMap. The user, device and date
            // elements come before DAMapSub; the time, flags, description, coordinates and address
            // elements sit inside DAMap, in this order.
            String pXML = pValueTag+pClientServiceGroupId+userId+deviceTag+entryDateTag+SysUserIDTag+IsDAMapSubTag+IsDAMapTag;
            pXML = pXML+EntryDateTimeTag+IsManualTag+DescriptionTag+LatitudeTag+LongTag+IsDeniedTag+streetPtr+cityPtr+statePtr+postalCodePtr+EndIsDAMapTag+EndIsDAMapSubTag+endValueTag;
            // Send to server
            String DAMapEntries = "<DAMapOffline>";
            String EndDAMapEntries = "</DAMapOffline>";
            ResponseParser parser = new ResponseParser(context.getApplicationContext());

            // Load web service parameters and send to the WebService handler for processing
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
            // Only the request adds the DAMapOffline wrapper; the copy saved on failure is the
            // bare pXML.
            requestParams.put("pXML", DAMapEntries + pXML + EndDAMapEntries);
            try {
                String successValue = parser.getReturnStatus4("sav_MapsData_Mobile" , requestParams);
                // The comparison is exact and case-sensitive, so a null reply or any other status,
                // such as "success", saves the record for later.
                if (successValue == null || !successValue.equals("Success")) {
                    AppDatabaseHelper db = new AppDatabaseHelper(context.getApplicationContext(), 74);
                    db.saveGpsDisableXml(pXML);
                }
            } catch (Exception e) {
                // A request that throws is saved the same way as a rejected one.
                AppDatabaseHelper db = new AppDatabaseHelper(context.getApplicationContext(), 74);
                db.saveGpsDisableXml(pXML);
            }
        }catch(Exception e){
            // Failures before the send, such as while building the XML, end the task without
            // saving anything.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
