// Stand-in for Play services SettingsClient (not served as a usable jar): checks android.location.LocationManager's
// providers; when none is on the task fails with a ResolvableApiException that opens the location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * The request is ignored: any enabled GPS or network provider passes, and with both off the
     * result is always RESOLUTION_REQUIRED. Play services checks the settings that each listed
     * request needs.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = enabled(lm, LocationManager.GPS_PROVIDER);
        boolean network = enabled(lm, LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return Tasks.forResult(new LocationSettingsResponse(gps, network));
        }
        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", resolution)));
    }

    private static boolean enabled(LocationManager lm, String provider) {
        try {
            return lm != null && lm.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
