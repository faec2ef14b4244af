/*
 * Load results arrive as the facility list or as an error message. onSessionUpdated is separate
 * and carries no data.
 */
package app.listener;

import com.talbeno.android.Model.StaffActivityFacility;

import java.util.ArrayList;

/**
 * Receives the staff-activity facilities loaded by FacilityDetailsLoader, or the error that
 * stopped the load; onSessionUpdated tells the screen its session data changed.
 */
public interface UserSession {
    void onFacilitiesLoaded(ArrayList<StaffActivityFacility> facilities);

    void onLoadError(String message);

    void onSessionUpdated();
}
