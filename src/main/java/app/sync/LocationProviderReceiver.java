/*
 * Reacts to location provider change broadcasts. When GPS or network location is enabled, it
 * removes the current call session's id from the application's GPS error set and tells the
 * listener true. When both are off, it tells the listener false.
 */
package app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import app.model.CallSession;

import com.talbeno.android.global.GlobalData;

import java.util.Set;

public class LocationProviderReceiver extends BroadcastReceiver {

    // Listener interface to notify state changes
    public interface ProviderStateListener {
        void onProviderStateChanged(boolean enabled);
    }

    /**
     * Static, so a receiver instance created by the system reaches a listener set through another
     * instance; it stays set until it is replaced.
     */
    private static ProviderStateListener listener;

    // Allow the activity to set the listener
    public void setListener(ProviderStateListener listener) {
        LocationProviderReceiver.listener = listener;
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Unlike in LocationHelper, these checks are not wrapped, so an exception here ends
        // onReceive.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gpsEnabled || networkEnabled) {
            // Handle the case where either GPS or network provider is enabled
            // Clear the GPS error mark of the current session, then notify the activity
            try{
                GlobalData globalData = (GlobalData) context.getApplicationContext();
                CallSession session = globalData.chronometer;
                if (session != null) {
                    int sessionId = session.sessionId;
                    // A null or empty set means no session is marked, and nothing is removed.
                    if(globalData.getGpsErrorSet()!=null && !globalData.getGpsErrorSet().isEmpty()){
                        Set<Integer> gpsErrorSet = globalData.getGpsErrorSet();
                        // The int is boxed to Integer for Set.remove(Object), so the id value
                        // itself is removed.
                        if(gpsErrorSet.contains(sessionId))
                            gpsErrorSet.remove(sessionId);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The listener is called after the error mark is cleared, so it sees the updated set.
            if (listener != null) {
                listener.onProviderStateChanged(true);
            }
        } else {
            // Handle the case where both GPS and network provider are disabled
            if (listener != null) {
                listener.onProviderStateChanged(false);
            }
        }
    }
}
