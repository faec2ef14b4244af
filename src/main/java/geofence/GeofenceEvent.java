/*
 * Wraps the platform geofencing event parsed from a receiver's intent and writes its outcome to a
 * private preferences file. handleTransition stores the transition code, the current wall-clock
 * time and, when known, the triggering latitude and longitude as strings. Callers should check
 * hasError before handling a transition.
 */
package geofence;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.location.GeofencingEvent;
import com.talbeno.android.global.GlobalData;

/**
 * A geofence transition delivered to GeoFenceBroadcastReceiver (1 = entered, 2 = left). Handling it
 * keeps the last transition with its time and place, so the session screens can tell whether the
 * staff member is at the individual's authorised location.
 */
public class GeofenceEvent {
    static final String PREFS = "GeofenceTransitions";

    private final GeofencingEvent event;

    private GeofenceEvent(GeofencingEvent event) {
        this.event = event;
    }

    public static GeofenceEvent fromIntent(Intent intent) {
        return new GeofenceEvent(GeofencingEvent.fromIntent(intent));
    }

    public boolean hasError() {
        // A null event, from an intent that carried none, counts as an error.
        return event == null || event.hasError();
    }

    public int getTransitionType() {
        // -1 stands for a missing event; otherwise the library's transition code is returned
        // unchanged.
        return event == null ? -1 : event.getGeofenceTransition();
    }

    public void handleTransition() {
        Context context = GlobalData.getInstance();
        // Without the application context nothing is written.
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("Transition", getTransitionType())
                .putLong("Time", System.currentTimeMillis());
        Location location = event.getTriggeringLocation();
        // Preferences have no double type, so the coordinates are stored as strings; without a
        // location, the earlier Latitude and Longitude entries stay as they were.
        if (location != null) {
            editor.putString("Latitude", String.valueOf(location.getLatitude()))
                    .putString("Longitude", String.valueOf(location.getLongitude()));
        }
        // apply writes in the background and reports no failure.
        editor.apply();
    }
}
