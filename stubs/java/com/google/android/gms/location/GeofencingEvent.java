// Stand-in for Play services GeofencingEvent (not served as a usable jar): reads the transition from the proximity-alert
// intent that GeofencingClient's LocationManager alerts send.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public class GeofencingEvent {

    private final boolean hasTransition;
    private final boolean entering;
    private final Location location;

    private GeofencingEvent(boolean hasTransition, boolean entering, Location location) {
        this.hasTransition = hasTransition;
        this.entering = entering;
        this.location = location;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        boolean has = intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING);
        return new GeofencingEvent(has, intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false),
                intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED));
    }

    public boolean hasError() {
        return !hasTransition;
    }

    public int getErrorCode() {
        // Any intent without the proximity extra reports code 1000 whatever the cause, whereas
        // Play services reads the error code the intent carries.
        return hasTransition ? -1 : 1000;
    }

    public int getGeofenceTransition() {
        if (!hasTransition) {
            return -1;
        }
        return entering ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
    }

    public Location getTriggeringLocation() {
        return location;
    }
}
