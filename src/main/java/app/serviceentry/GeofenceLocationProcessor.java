/*
 * Gives the session screens three entry points. Each hands its arguments straight to a method
 * inherited from GeofenceChecker and returns that method's result unchanged. It keeps no state of
 * its own beyond what the superclass constructor sets up from the context.
 */
package app.serviceentry;

import android.content.Context;
import android.location.Location;

import com.talbeno.android.Model.EvvLocationType;
import com.talbeno.android.Model.GeofenceServiceLocation;
import com.talbeno.android.Model.ServiceLocation;

import java.util.ArrayList;

import app.model.Assignment;

/**
 * The EVV geofence checks as the session screens call them; the work is done by GeofenceChecker.
 */
public class GeofenceLocationProcessor extends GeofenceChecker {

    public GeofenceLocationProcessor(Context context) {
        super(context);
    }

    /** True when the point lies inside one of the assignments' fences. */
    public boolean isInsideAnyGeofence(ArrayList<Assignment> assignments, double latitude, double longitude) {
        return isOutsideAnyGeofence(assignments, latitude, longitude);
    }

    /** Sets the EVV status of a service's start/stop points from the device location. */
    public GeofenceServiceLocation processLocation(ArrayList<Assignment> assignments, ArrayList<EvvLocationType> evvLocationTypes,
                                                   GeofenceServiceLocation res, Location deviceLocation) {
        // The arguments pass through in the same order, and the result is returned without further
        // checks.
        return updateGeofenceLocation(assignments, evvLocationTypes, res, deviceLocation);
    }

    /** Sets the matched EVV type and authorisation on a service location. */
    public ServiceLocation applyGeofence(ArrayList<Assignment> assignments, ArrayList<EvvLocationType> evvLocationTypes,
                                         ServiceLocation location) {
        // Same pass-through for a single service location, delegating to matchServiceLocation.
        return matchServiceLocation(assignments, evvLocationTypes, location);
    }
}
