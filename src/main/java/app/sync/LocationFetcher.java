/*
 * Obtains a single device location through the fused location provider and screens it for mock
 * locations before handing it to a Listener. setUpClients must run first: it builds the clients
 * and a high-accuracy request that every later call relies on. requestLocationPermission checks
 * Play Services and permission, then checkLocationSettings reports onSettingsReady or
 * onSettingsUnavailable; fetchLastLocation and locationCallback deliver a fix through onLocation.
 * A fix is held back when the application's billing department has a STOP or WARNING alert, the
 * location is reported as mock, and setAlertParams gave a matching level. STOP then shows an OK
 * dialog only, while WARNING asks the user and delivers the fix on Yes.
 */
package app.sync;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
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

import app.model.BillingInfo;

public class LocationFetcher implements LocationListener {
    private final Listener listener;
    private final Activity activity;
    private final int mode = 0;
    private final Context context;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient client;
    private LocationSettingsRequest settingsRequest;
    private SettingsClient settingsClient;
    private Location lastLocation;
    /**
     * Passed unchanged to every listener callback as slideLeft, and originY below as slideRight.
     * Both are set through setAlertParams and are zero until then.
     */
    private int originX;
    private int originY;
    /**
     * Caller-supplied level. The mock alert fires only when it reads WARNING or STOP in any case,
     * so null turns the alert off.
     */
    private String alertLevel;

    /**
     * The context must be an Activity: it is cast here and used for dialogs, toasts, permission
     * requests and task listeners, so any other context throws ClassCastException.
     */
    public LocationFetcher(Context context, Listener listener) {
        this.context = context;
        this.activity = (Activity) context;
        this.listener = listener;
    }

    /**
     * Maps null to empty so the alert-field checks can call equalsIgnoreCase without a separate
     * null test.
     */
    private String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * When Play Services is missing or outdated, shows the resolution dialog (request code 1000)
     * or a toast, notifies onSettingsUnavailable and returns false. If the check itself throws,
     * the result stays true.
     */
    private boolean checkPlayServices() {
        boolean isAvailable = true;
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.showErrorDialogFragment(activity, resultCode,
                            1000);
                } else {
                    Toast.makeText(activity, "This device is not supported.",
                            Toast.LENGTH_LONG).show();
                }
                listener.onSettingsUnavailable(originX, originY);
                isAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    private void tryCheckSettings() {
        try {
            checkLocationSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Yes button. It dismisses the dialog and forwards the location by mode: 1 goes to
     * onDialogLocation with the given view, 2 goes to onLocation with the origin values, and any
     * other mode only dismisses. The mode parameter shadows the field of the same name.
     */
    private void handleDialogChoice(Dialog dialog, int mode, Location object, View text, int slideLeft, int slideRight, View v) {
        dialog.dismiss();
        if (mode == 1)
            listener.onDialogLocation(object, text);
        else if (mode == 2)
            listener.onLocation(object, slideLeft, slideRight);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Builds a Yes/No dialog from dialog_custom. Only Yes delivers the location; No just
     * dismisses, and the listener then never receives this fix.
     */
    private void showAlert(String message, Location object, View text, int slideLeft, int slideRight, int mode) {
        final Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom);
        LinearLayout linearLayoutNo = (LinearLayout) dialog
                .findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutYes = (LinearLayout) dialog
                .findViewById(R.id.linearLayouYes);
        TextView textViewTitle = (TextView) dialog
                .findViewById(R.id.textViewTitle);
        TextView textViewMessage = (TextView) dialog
                .findViewById(R.id.textViewMessage);
        TextView textViewYes = (TextView) dialog
                .findViewById(R.id.textViewYes);
        TextView textViewNo = (TextView) dialog
                .findViewById(R.id.textViewNo);
        textViewTitle.setText(context.getString(R.string.alert_title));
        textViewMessage.setText(message);
        textViewYes.setText("Yes");
        textViewNo.setText("No");

        linearLayoutYes.setOnClickListener(v -> handleDialogChoice(dialog, mode, object, text, slideLeft, slideRight, v));
        linearLayoutNo.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only replaces a fix that is already cached. With none cached it does nothing, and it
        // never calls the listener.
        if (lastLocation == null)
            return;
        lastLocation = location;
    }

    /**
     * Entry point for the settings check: Play Services first, then fine or coarse permission.
     * With either permission it goes on to checkLocationSettings. Without one it requests fine
     * location under request code 2 and returns, so the settings check does not run in this call.
     */
    public void requestLocationPermission() {
        try {
            if (!checkPlayServices()) return;
            try {
                boolean permissionGranted = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (permissionGranted) {
                    tryCheckSettings();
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

    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            // Forwards the provider's availability flag unchanged.
            listener.onAvailabilityChanged(locationAvailability.isLocationAvailable());
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            final String WARNING = "WARNING";
            final String STOP = "STOP";
            try {
                // The fix is cached in lastLocation, which also lets onLocationChanged start
                // replacing it.
                lastLocation = locationResult.getLastLocation();
                if (lastLocation != null) {
                    // Updates are removed as soon as a non-null fix arrives, before any screening
                    // or dialog.
                    removeUpdates();
                    // The application object must be GlobalData. Otherwise this cast throws, the
                    // catch below prints it, and the fix is not delivered.
                    BillingInfo billingInfo = ((GlobalData) context.getApplicationContext()).getBillingInfo();
                    // Screening applies only when the department exists and both its alert type
                    // and message are non-empty. Otherwise the fix goes straight to onLocation.
                    if (billingInfo.getDepartment() != null && !orEmpty(billingInfo.getDepartment().getAlertType()).equalsIgnoreCase("") && !
                            orEmpty(billingInfo.getDepartment().getAlertMessage()).equalsIgnoreCase("")) {
                        boolean alertLevelOK = billingInfo.getDepartment().getAlertType().equalsIgnoreCase(STOP) || billingInfo.getDepartment().getAlertType().equalsIgnoreCase(WARNING);
                        // Short-circuits, so AppUtils.isMockLocation runs only for STOP or WARNING
                        // alert types.
                        boolean isMockLocation = alertLevelOK && new AppUtils().isMockLocation(lastLocation);
                        boolean isValidLevel = alertLevel != null && (alertLevel.toUpperCase().equals(WARNING) || alertLevel.toUpperCase().equals(STOP));
                        // All three conditions must hold. For example, alert type "stop",
                        // alertLevel "Warning" and a mock fix give the OK dialog and no delivery.
                        // The same fix with a null alertLevel is delivered, because isValidLevel
                        // is false.
                        if (alertLevelOK && isMockLocation && isValidLevel) {
                            if (billingInfo.getDepartment().getAlertType().equalsIgnoreCase(STOP))
                                new AppUtils().showOkDialog(context, context.getString(
                                        R.string.alert_title), billingInfo.getDepartment().getAlertMessage(), "Ok");
                            else if (billingInfo.getDepartment().getAlertType().equalsIgnoreCase(WARNING))
                                showAlert(billingInfo.getDepartment().getAlertMessage(), lastLocation, null, originX, originY, 2);
                        } else
                            listener.onLocation(lastLocation, originX, originY);
                    } else
                        listener.onLocation(lastLocation, originX, originY);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public void stopTracking() {
        try {
            // Unlike removeUpdates there is no null check, so calling this before setUpClients
            // throws inside the try and is only printed.
            client.removeLocationUpdates(locationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the provider's cached last location instead of waiting for a new fix. Without Play
     * Services the listener gets onSettingsUnavailable from checkPlayServices and then onLocation
     * with null. Without permission, no callback is made.
     */
    public void fetchLastLocation() {
        try {
            if (checkPlayServices()) {
                boolean permissionGranted = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (permissionGranted) {
                    final String WARNING = "WARNING";
                    final String STOP = "STOP";
                    client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            BillingInfo billingInfo = ((GlobalData) context.getApplicationContext()).getBillingInfo();
                            if (billingInfo.getDepartment() != null && !orEmpty(billingInfo.getDepartment().getAlertType()).equalsIgnoreCase("") && !
                                    orEmpty(billingInfo.getDepartment().getAlertMessage()).equalsIgnoreCase("")) {
                                boolean alertLevelOK = billingInfo.getDepartment().getAlertType().equalsIgnoreCase(STOP) || billingInfo.getDepartment().getAlertType().equalsIgnoreCase(WARNING);
                                boolean isMockLocation = alertLevelOK && new AppUtils().isMockLocation(location);
                                boolean isValidLevel = alertLevel != null && (alertLevel.toUpperCase().equals(WARNING) || alertLevel.toUpperCase().equals(STOP));

                                // Same screening as in locationCallback, applied to the cached
                                // fix.
                                if (alertLevelOK && isMockLocation && isValidLevel) {
                                    if (billingInfo.getDepartment().getAlertType().equalsIgnoreCase(STOP))
                                        new AppUtils().showOkDialog(context, context.getString(
                                                R.string.alert_title), billingInfo.getDepartment().getAlertMessage(), "Ok");
                                    else if (billingInfo.getDepartment().getAlertType().equalsIgnoreCase(WARNING))
                                        showAlert(billingInfo.getDepartment().getAlertMessage(), location, null, originX, originY, 2);
                                } else
                                    listener.onLocation(location, originX, originY);
                            } else
                                listener.onLocation(location, originX, originY);
                        }
                    });
                }
            } else listener.onLocation(null, originX, originY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before the other public methods, which use client and settingsClient. The request
     * asks for updates every 10 s, no faster than every 5 s, at high accuracy. A missing
     * permission triggers the request (code 2), but setup continues and the settings request is
     * still built.
     */
    public void setUpClients() {
        try {
            client = LocationServices.getFusedLocationProviderClient(context);
            settingsClient = LocationServices.getSettingsClient(context);
            locationRequest = new LocationRequest();
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            boolean permissionGranted = ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted)
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        2);
            settingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports asynchronously on the activity. Success gives onSettingsReady, and a
     * RESOLUTION_REQUIRED failure gives onSettingsUnavailable without starting any resolution.
     * Other failure codes produce no callback.
     */
    public void checkLocationSettings() {
        try {
            OnSuccessListener<LocationSettingsResponse> onSuccessListener = new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    listener.onSettingsReady(originX, originY);
                }
            };

            OnFailureListener onFailureListener = new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            listener.onSettingsUnavailable(originX, originY);
                            break;
                    }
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
     * Does nothing before setUpClients has created the client; the result callback uses this to
     * stop updates.
     */
    public void removeUpdates() {
        try {
            if(client != null)
                client.removeLocationUpdates(locationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this before fetching, because these values are read when a fix or settings result
     * arrives, not when the request starts.
     */
    public void setAlertParams(int originX, int originY, String alertLevel) {
        this.originX = originX;
        this.originY = originY;
        this.alertLevel = alertLevel;
    }

    /**
     * slideLeft and slideRight in these callbacks always carry originX and originY.
     */
    public static interface Listener {
        public void onLocation(Location location, int slideLeft, int slideRight);

        public void onSettingsReady(int slideLeft, int slideRight);

        public void onSettingsUnavailable(int slideLeft, int slideRight);

        public void onDialogLocation(Location location, View outView);

        public void onAvailabilityChanged(boolean available);
    }
}
