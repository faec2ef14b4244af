/*
 * Obtains a device location from the fused location provider and hands it to a caller-supplied
 * LocationCallback, after checking Play Services, location permission and device location
 * settings. setUp must run first, because it creates the clients and requests that the other
 * methods use. setTarget stores a view and a status that are passed back with each result. Fixes
 * from locationCallback and from fetchLastLocation go through the same gate. When the
 * application's BillingInfo department is marked STOP or WARNING with a message, the fix is judged
 * a mock location by AppUtils, and the target status is WARNING or STOP, a dialog is shown instead
 * of delivering the fix directly.
 */
package app.location2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.model.BillingInfo;
import app.sync.AppUtils;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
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
import com.google.android.gms.tasks.Task;

public class LocationTracker implements LocationListener {

    private final Context context;
    private final Activity activity;
    /**
     * Receives every location, availability change and settings outcome this class produces.
     */
    private final LocationCallback callback;
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    /**
     * Latest fix stored by locationCallback. onLocationChanged only overwrites it once it is
     * non-null.
     */
    private Location lastLocation;
    private View view;
    /**
     * Set by setTarget and handed back to the callback. When it is null, the mock-location gate
     * never matches.
     */
    private String status;
    private final int statusCode = 0;
    /**
     * Update listener for the fused provider. On the first non-null fix it unregisters itself, so
     * each registration yields at most one delivered fix.
     */
    com.google.android.gms.location.LocationCallback locationCallback = new com.google.android.gms.location.LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            callback.onAvailabilityChanged(locationAvailability.isLocationAvailable());
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            try {
                lastLocation = locationResult.getLastLocation();
                if (lastLocation != null) {
                    // Updates are removed before any dialog or callback, so later fixes cannot
                    // repeat the check or stack dialogs.
                    removeLocationUpdates();
                    BillingInfo billingInfo = ((GlobalData) context.getApplicationContext()).getBillingInfo();
                    // nullToEmpty guards the department status and message. Because &&
                    // short-circuits, getStatus is already known to be non-null when it is
                    // compared. Example: department status "warning", message set, a mock fix and
                    // target status "STOP" lead to the warning dialog. If the fix is not a mock,
                    // the callback gets it directly. A null BillingInfo throws, is caught, and
                    // nothing is delivered.
                    if (billingInfo.getDepartment() != null && !nullToEmpty(billingInfo.getDepartment().getStatus()).equalsIgnoreCase("")
                            && !nullToEmpty(billingInfo.getDepartment().getMessage()).equalsIgnoreCase("")
                            && (billingInfo.getDepartment().getStatus().equalsIgnoreCase("STOP") || billingInfo.getDepartment().getStatus().equalsIgnoreCase("WARNING"))
                            && (new AppUtils().isMockLocation(lastLocation))
                            && (status != null && (status.equalsIgnoreCase("WARNING") || status.equalsIgnoreCase("STOP")))) {
                        // In the STOP case only an OK dialog appears, and the callback never
                        // receives this fix.
                        if (billingInfo.getDepartment().getStatus().equalsIgnoreCase("STOP")) {
                            new AppUtils().showOkDialog(context, context.getString(R.string.alert_title),
                                    billingInfo.getDepartment().getMessage(), "Ok");
                        } else if (billingInfo.getDepartment().getStatus().equalsIgnoreCase("WARNING")) {
                            showWarningDialog(billingInfo.getDepartment().getMessage(), lastLocation, view);
                        }
                    } else {
                        callback.onLocationFound(lastLocation, view);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * The context must be an Activity, or the cast throws ClassCastException here.
     */
    public LocationTracker(Context context, LocationCallback callback) {
        this.context = context;
        this.activity = (Activity) context;
        this.callback = callback;
    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Returns false after showing either a resolution dialog (request code 1000) or a toast. If
     * the availability check itself throws, it returns true, so tracking still proceeds.
     */
    private boolean checkPlayServices() {
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
            // 0 means Play Services are available
            if (resultCode != 0) {
                if (googleApiAvailability.isUserResolvableError(resultCode)) {
                    googleApiAvailability.showErrorDialogFragment(activity, resultCode, 1000);
                } else {
                    Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    private void startSettingsCheck() {
        try {
            checkLocationSettings();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handler for Yes in the warning dialog: it closes the dialog and delivers the mock fix
     * anyway.
     */
    private void confirmWarning(Dialog dialog, Location location, View view, View v) {
        dialog.dismiss();
        callback.onLocationFound(location, view);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Builds a Yes/No dialog from dialog_custom. No only closes it, so in that case the callback
     * receives nothing for this fix.
     */
    private void showWarningDialog(String message, Location location, View view) {
        Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom);
        LinearLayout llNo = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout llYes = dialog.findViewById(R.id.linearLayouYes);

        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = dialog.findViewById(R.id.textViewYes);
        TextView textViewNo = dialog.findViewById(R.id.textViewNo);
        textViewTitle.setText(context.getString(R.string.alert_title));
        textViewMessage.setText(message);
        textViewYes.setText("Yes");
        textViewNo.setText("No");
        llYes.setOnClickListener(v -> confirmWarning(dialog, location, view, v));
        llNo.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Before locationCallback has stored a fix, locations passed here are dropped and
        // lastLocation stays null.
        if (lastLocation != null) {
            lastLocation = location;
        }
    }

    /**
     * Does nothing further when Play Services are unavailable. When permission is already granted,
     * the result of the settings check arrives through onSettingsSatisfied or
     * onSettingsResolutionNeeded.
     */
    public void startTracking() {
        try {
            if (checkPlayServices()) {
                try {
                    // A request is made only when both
                    // fine and coarse permissions are missing. Request code 2 must match the
                    // Activity's permission result handling.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Asks only for fine location, even though coarse alone would have passed
                        // the check above.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                    } else {
                        startSettingsCheck();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopTracking() {
        try {
            // If setUp has not run, locationClient is null and the resulting exception is caught.
            // removeLocationUpdates checks for null instead.
            locationClient.removeLocationUpdates(locationCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One-shot fetch of the cached fix. Without Play Services the callback gets a null location.
     * Without permission nothing is delivered at all.
     */
    public void fetchLastLocation(View view) {
        try {
            if (checkPlayServices()) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // no location permission: nothing to fetch
                } else {
                    // The task can succeed with a null location when no fix is cached. That value
                    // goes through the same gate as a real fix. Unlike locationCallback, this path
                    // removes no updates.
                    locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            BillingInfo billingInfo = ((GlobalData) context.getApplicationContext()).getBillingInfo();
                            if (billingInfo.getDepartment() != null && !nullToEmpty(billingInfo.getDepartment().getStatus()).equalsIgnoreCase("")
                                    && !nullToEmpty(billingInfo.getDepartment().getMessage()).equalsIgnoreCase("")
                                    && (billingInfo.getDepartment().getStatus().equalsIgnoreCase("STOP") || billingInfo.getDepartment().getStatus().equalsIgnoreCase("WARNING"))
                                    && (new AppUtils().isMockLocation(location))
                                    && (status != null && (status.equalsIgnoreCase("WARNING") || status.equalsIgnoreCase("STOP")))) {
                                if (billingInfo.getDepartment().getStatus().equalsIgnoreCase("STOP")) {
                                    new AppUtils().showOkDialog(context, context.getString(R.string.alert_title),
                                            billingInfo.getDepartment().getMessage(), "Ok");
                                } else if (billingInfo.getDepartment().getStatus().equalsIgnoreCase("WARNING")) {
                                    showWarningDialog(billingInfo.getDepartment().getMessage(), location, view);
                                }

                            } else {
                                callback.onLocationFound(location, view);
                            }
                        }
                    });
                }
            } else {
                callback.onLocationFound(null, view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before fetchLastLocation, checkLocationSettings or stopTracking, since those use
     * the clients and requests built here. Updates are requested every 5000 ms at high accuracy.
     */
    public void setUp() {
        try {
            locationClient = LocationServices.getFusedLocationProviderClient(context);
            settingsClient = LocationServices.getSettingsClient(context);

            locationRequest = new LocationRequest();
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Uses the same request code 2 as startTracking, so the Activity handles both
                // results in one place.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            }

            // Built from locationRequest, so the settings check tests whether the device can meet
            // high-accuracy updates.
            settingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)
                    .build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void checkLocationSettings() {
        try {
            Task<LocationSettingsResponse> task =
                    settingsClient.checkLocationSettings(settingsRequest);

            // The listeners are scoped to the activity, so the Tasks API drops them when the
            // activity stops.
            task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Echoes the stored target view and status, not anything from the settings
                    // response.
                    callback.onSettingsSatisfied(view, status);
                }
            });

            task.addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only RESOLUTION_REQUIRED reaches the callback, and any other status code
                    // produces no notification. The cast assumes the failure is an ApiException.
                    int status1 = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
                    if (status1 == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        callback.onSettingsResolutionNeeded(view, status);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void removeLocationUpdates() {
        try {
            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Should be called before results arrive, because view and status are read when a fix is
     * delivered, not when the request is made.
     */
    public void setTarget(View view, String status) {
        this.view = view;
        this.status = status;
    }

    /**
     * Implemented by the caller to receive fixes, availability changes and the outcome of the
     * settings check.
     */
    public interface LocationCallback {
        void onLocationFound(Location location, View view);

        void onAvailabilityChanged(boolean available);

        void onSettingsSatisfied(View view, String status);

        void onSettingsResolutionNeeded(View view, String status);
    }
}
