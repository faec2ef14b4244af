// Stand-in for Play services LocationSettingsResponse (not served as a usable jar): which providers are on.
package com.google.android.gms.location;

/**
 * The usable flags sit on the response itself here, while Play services gives them through
 * getLocationSettingsStates().
 */
public class LocationSettingsResponse {

    private final boolean gpsUsable;
    private final boolean networkUsable;

    public LocationSettingsResponse(boolean gpsUsable, boolean networkUsable) {
        this.gpsUsable = gpsUsable;
        this.networkUsable = networkUsable;
    }

    public boolean isGpsUsable() {
        return gpsUsable;
    }

    public boolean isNetworkLocationUsable() {
        return networkUsable;
    }
}
