/*
 * Streams continuous location updates from the fused location provider to an UpdateListener. start
 * checks Play Services and permission; setUpClients then builds the client and a high-accuracy
 * request and calls checkSettings. When the device settings satisfy the request, updates begin if
 * requestingUpdates is set, and onClientReady is called on success and on failure alike. Each
 * result's latest fix goes to onLocation until stopUpdates removes the callback. A
 * RESOLUTION_REQUIRED failure launches the system dialog for changing settings.
 */
package app.sync;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationUpdater implements LocationListener {
    private UpdateListener listener;
    private Activity activity;
    private int mode = 0;
    private Context context;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient client;
    private LocationSettingsRequest settingsRequest;
    private SettingsClient settingsClient;
    private Location lastLocation;
    /**
     * Defaults to true. It is read only when a settings check succeeds, so it must be set before
     * that moment to have any effect.
     */
    private boolean requestingUpdates = true;

    /**
     * The context must be an Activity: it is cast here and used for dialogs, permission requests
     * and task listeners.
     */
    public LocationUpdater(Context context, UpdateListener listener) {
        this.context = context;
        this.activity = (Activity) context;
        this.listener = listener;
    }

    /**
     * Unlike the LocationFetcher check, a failure here only shows a dialog (code 1000) or a toast;
     * no listener is told, and start simply returns.
     */
    private boolean checkPlayServices() {
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) apiAvailability.showErrorDialogFragment(activity, resultCode,
                        1000);
                else
                    Toast.makeText(activity, "This device is not supported.",
                            Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            try {
                lastLocation = locationResult.getLastLocation();
                // Forwards every result and never stops updates itself; the fix passed on is the
                // one just cached in lastLocation.
                listener.onLocation(lastLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onLocationChanged(Location location) {
        // Forwards a fix only when one is already cached, and then replaces the cache.
        if (lastLocation == null)
            return;
        lastLocation = location;
        listener.onLocation(location);
    }

    /**
     * When permission is missing, it requests fine location (code 2) and returns, so setup does
     * not run in this call.
     */
    public void start() {
        try {
            if (!checkPlayServices()) return;
            try {
                boolean permissionGranted = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (permissionGranted) {
                    setUpClients();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpClients() {
        try {
            client = LocationServices.getFusedLocationProviderClient(context);
            settingsClient = LocationServices.getSettingsClient(context);
            locationRequest = new LocationRequest();
            // Same request as in LocationFetcher: 10 s interval, 5 s fastest, high accuracy.
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            boolean permissionGranted = ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // Permission is checked again after start's check. A missing one is requested, but
            // setup still continues into checkSettings.
            if (!permissionGranted)
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        2);
            settingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest).build();
            checkSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopUpdates() {
        try {
            // Before setup there is no client and nothing happens. Updates stay off until a later
            // successful checkSettings with requestingUpdates true.
            if (client != null)
                client.removeLocationUpdates(locationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRequestingUpdates(boolean requestingUpdates) {
        this.requestingUpdates = requestingUpdates;
    }

    /**
     * Can be called again once settingsClient exists; each successful check registers
     * locationCallback again when requestingUpdates is true.
     */
    public void checkSettings() {
        try {
            OnSuccessListener<LocationSettingsResponse> onSuccessListener = new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    if (requestingUpdates)
                        client.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    listener.onClientReady(client);
                }
            };
            OnFailureListener onFailureListener = new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Ask the user to turn on the required location settings
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Launches the system settings dialog, whose result returns to the
                                // activity under PermissionChecker.locationRequestCode. A failure
                                // to send the intent is ignored.
                                rae.startResolutionForResult(activity, PermissionChecker.locationRequestCode);
                            } catch (IntentSender.SendIntentException ex) {
                            }
                            break;
                    }
                    // Called for every failure code, so the listener receives the client even
                    // though no updates were requested.
                    listener.onClientReady(client);
                }
            };
            settingsClient.checkLocationSettings(settingsRequest)
                    .addOnSuccessListener(activity, onSuccessListener)
                    .addOnFailureListener(activity, onFailureListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onClientReady fires after each settings check, whatever its outcome.
     */
    public static interface UpdateListener {
        public void onLocation(Location location);

        public void onClientReady(FusedLocationProviderClient client);
    }
}
