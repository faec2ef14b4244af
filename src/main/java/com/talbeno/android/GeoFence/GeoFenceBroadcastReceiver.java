/*
 * Handles geofence broadcasts. It wraps each intent in a GeofenceEvent, drops events that report
 * an error, and passes transition types 1 and 2 to the event's own handleTransition. Any other
 * type is ignored.
 */
package com.talbeno.android.GeoFence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import geofence.GeofenceEvent;

public class GeoFenceBroadcastReceiver extends BroadcastReceiver {

    public GeoFenceBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final GeofenceEvent geoFenceEvent = GeofenceEvent.fromIntent(intent);

        // Skipping here means an errored event never reaches the transition switch.
        if (geoFenceEvent.hasError())
            return;

        switch (geoFenceEvent.getTransitionType()) {
            case 1:
            case 2:
                geoFenceEvent.handleTransition();
                break;

            default:
                break;
        }
    }
}
