// Stand-in for Play services GeofencingClient (not served as a usable jar): each geofence becomes a
// LocationManager proximity alert firing the given PendingIntent.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

@SuppressLint("MissingPermission")
public class GeofencingClient {

    private final LocationManager locationManager;

    GeofencingClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        try {
            for (Geofence g : request.getGeofences()) {
                // Only the centre, radius and expiration reach the alert; transition types,
                // loitering delay and initial trigger are ignored, unlike Play services, which
                // fires only the requested transitions.
                locationManager.addProximityAlert(g.getLatitude(), g.getLongitude(), g.getRadius(), g.getExpirationTime(), pendingIntent);
            }
            return Tasks.forResult(null);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        try {
            locationManager.removeProximityAlert(pendingIntent);
            return Tasks.forResult(null);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
