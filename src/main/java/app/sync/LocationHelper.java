/*
 * Reports location diagnostics. describeLocation turns a Location fix into a line of accuracy,
 * bearing, speed, provider, timing and age fields, prefixed by a label naming which system
 * location provider is enabled. isLocationEnabled tells whether GPS or network location is on.
 * Each provider query is wrapped separately, so one failing check leaves the other result intact.
 */
package app.sync;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

public class LocationHelper {

    private Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }

    /**
     * Both clocks count time since boot, so the difference is the fix age regardless of wall-clock
     * changes. Each value is converted to milliseconds before subtracting: now 5,000,000,000 ns
     * and fix 3,000,000,000 ns give 5000 - 3000 = 2000 ms. Returns -1 if an exception is thrown.
     */
    private long getLocationAgeMillis(Location loc) {
        try {
            return SystemClock.elapsedRealtimeNanos() / 1_000_000 - loc.getElapsedRealtimeNanos()
                    / 1_000_000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String describeLocation(Location loc) {
        String sLocationsusinfo = "";
        try {
            if (loc != null) {

                // A failure inside this block keeps the text built so far, and the provider label
                // below is still returned.
                try {
                    // The vertical and speed accuracy getters exist only from API 26, so older
                    // devices get a shorter line.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        sLocationsusinfo = " /accuracy : " + loc.getAccuracy()
                                + " /bearing :" + loc.getBearing()
                                + " /VA : " + loc.getVerticalAccuracyMeters()
                                + " /PROVIDER : " + loc.getProvider()
                                + " /SAPS : " + loc.getSpeedAccuracyMetersPerSecond()
                                + " /SPEED : " + loc.getSpeed()
                                + " /HAS_ACCURACY : " + loc.hasAccuracy();
                    } else {
                        sLocationsusinfo = " /accuracy : " + loc.getAccuracy()
                                + " /bearing :" + loc.getBearing()
                                + " /PROVIDER : " + loc.getProvider()
                                + " /SPEED : " + loc.getSpeed()
                                + " /HAS_ACCURACY : " + loc.hasAccuracy();
                    }

                    sLocationsusinfo += " /elapsedRealtimeNanos : " + loc.getElapsedRealtimeNanos();
                    // The uncertainty getter exists only from API 29.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        sLocationsusinfo += " /elapsedRealtimeUncertaintyNanos : " + loc.getElapsedRealtimeUncertaintyNanos();
                    }

                    sLocationsusinfo += " /location age : " + getLocationAgeMillis(loc);

                } catch (Exception ex) {
                    //Nothing
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        try {
            LocationManager mlocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            boolean _isGPSEnabled = false;
            boolean _isNetworkEnabled = false;

            try {
                _isNetworkEnabled = mlocManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
            }

            try {
                _isGPSEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }

            // The label comes from device settings, not from loc.getProvider(). Network takes
            // priority over GPS, and PASSIVE_PROVIDER is returned whenever neither is enabled.
            if (_isNetworkEnabled) {
                return "NETWORK PROVIDER" + sLocationsusinfo;
            } else if (_isGPSEnabled) {
                return "GPS_PROVIDER" + sLocationsusinfo;
            } else {
                return "PASSIVE_PROVIDER" + sLocationsusinfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the location service lookup or the label step throws.
        return "";
    }

    public boolean isLocationEnabled() {
        boolean _isEnabled = false;

        LocationManager mLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean _isGPSEnabled = false;
        try {
            _isGPSEnabled = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            // Nothing
        }

        boolean _isNetworkEnabled = false;
        try {
            _isNetworkEnabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            // Nothing
        }

        // A provider check that threw counts as disabled.
        if (_isGPSEnabled || _isNetworkEnabled) {
            _isEnabled = true;
        }

        return _isEnabled;

    }

}
