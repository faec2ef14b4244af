/*
 * Gets device locations from the fused location provider and passes them to a
 * LocationTrackerCallback, gated on the department status in the application's visit record.
 * startLocationUpdates checks Play services and permission, then builds the client and a
 * high-accuracy request and runs the settings check, which starts a warm-up stream on success. The
 * client must exist before the request and stop methods can act; until then they fail on null and
 * print the error. When the status is STOP or WARNING with a message and AppUtils reports a mock
 * location, STOP shows an alert and WARNING asks the user before forwarding.
 */
package app.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.model.VisitRecord;

import app.sync.AppUtils;
import app.sync.RequestCodes;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

/**
 * Also a Play services LocationListener, so onLocationChanged can refresh the cached fix. The
 * context passed in must be an Activity, because the constructor casts it and the dialogs,
 * permission requests and settings resolution all need one.
 */
public class LocationTracker implements LocationListener {
    private final Context context;
    private final Activity activity;
    private final LocationTrackerCallback callback;
    /**
     * Shared callback that applies the mock-location gate to each result. It unregisters itself
     * after the first non-null fix, and removeLocationCallback and stopLocationUpdates also remove
     * it.
     */
    LocationCallback locationCallback;
    /**
     * Current settings warm-up callback; each successful settings check removes the previous one
     * first, so only one warm-up stream is registered at a time.
     */
    private LocationCallback warmUpCallback;
    /**
     * Null until initLocationClient runs; methods that use it before then catch and print the
     * resulting NullPointerException.
     */
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private LocationSettingsRequest settingsRequest;
    private LocationRequest locationRequest;
    /**
     * Most recent fix, written by every location path; it can be null, for instance when
     * getLastLocation has nothing cached.
     */
    private Location lastLocation;
    private int errorCode = 0;
    /**
     * includeDescription, includeAddress and view are set by requestCurrentLocation and read by
     * locationCallback, so a result handled there carries the options of the latest
     * requestCurrentLocation call.
     */
    private boolean includeDescription;
    private boolean includeAddress;
    private View view;
    private final boolean dialogEnabled;
    private final int accuracyMode;


    // Constructor
    public LocationTracker(Context context, LocationTrackerCallback callback, int errorCode) {
        dialogEnabled = false;
        accuracyMode = 0;
        // Built before the fields below are assigned, but it only reads them when a result
        // arrives, and it captures the callback and context parameters directly.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // Availability changes are forwarded unchanged, with no status or mock check.
                callback.onAvailabilityChanged(locationAvailability.isLocationAvailable());
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                try {
                    lastLocation = locationResult.getLastLocation();
                    if (lastLocation != null) {
                        // Unregistering right after the first usable fix means this callback
                        // delivers at most one location per registration.
                        removeLocationCallback();
                        // The application object must be GlobalData; otherwise the cast throws and
                        // the catch below drops the result.
                        GlobalData globals = (GlobalData) context.getApplicationContext();
                        VisitRecord visitRecord = globals.getVisitRecord();
                        // Gate: a department with non-empty status and message, status STOP or
                        // WARNING in any letter case, and AppUtils judging the fix a mock
                        // location. nullToEmpty lets null count as empty, and short-circuiting
                        // calls isMockLocation only for STOP or WARNING. Example: status
                        // "warning", message set, mock fix leads to the warning dialog; status
                        // "OK" forwards directly.
                        if (visitRecord.getDepartment() != null && !nullToEmpty(visitRecord.getDepartment().getStatus()).equalsIgnoreCase("") && !nullToEmpty(visitRecord.getDepartment().getMessage()).equalsIgnoreCase("")
                                && (visitRecord.getDepartment().getStatus().equalsIgnoreCase("STOP") || visitRecord.getDepartment().getStatus().equalsIgnoreCase("WARNING")) &&
                                new AppUtils().isMockLocation(lastLocation)) {
                            if (visitRecord.getDepartment().getStatus().equalsIgnoreCase("STOP")) {
                                // STOP blocks the fix: the callback is never called and the user
                                // only sees the department message.
                                new AppUtils().showOkDialog(LocationTracker.this.context, LocationTracker.this.context.getString(R.string.alert_title),
                                        visitRecord.getDepartment().getMessage(), "Ok");
                            } else if (visitRecord.getDepartment().getStatus().equalsIgnoreCase("WARNING")) {
                                // WARNING defers to the user; errorCode 2 makes a Yes answer call
                                // onLocationWithOptions with the stored view and flags.
                                showWarningDialog(visitRecord.getDepartment().getMessage(), lastLocation, view, 2, includeDescription, includeAddress);
                            }
                        } else {
                            callback.onLocationWithOptions(lastLocation, view, includeDescription, includeAddress);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.context = context;
        // Throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context;
        this.callback = callback;
        this.errorCode = errorCode;

    }

    /**
     * Turns null into "" so the emptiness checks in the gate never dereference a null status or
     * message.
     */
    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    // Checks whether Google Play services is available
    private boolean checkPlayServices() {
        try {
            com.google.android.gms.common.GoogleApiAvailability googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
            // 0 is the Play services success code; any other value means the services cannot be
            // used as they are.
            if (resultCode != 0) {
                if (googleApiAvailability.isUserResolvableError(resultCode)) {
                    // Shows the resolution dialog with request code 1000. Its result goes to the
                    // activity, and this call still reports false.
                    googleApiAvailability.showErrorDialogFragment(activity, resultCode, 1000);
                } else {
                    Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception e) {
            // An exception while checking is printed and then treated as available, so the caller
            // carries on.
            e.printStackTrace();
        }

        return true;
    }

    private void initLocationClient() {
        try {
            locationClient = LocationServices.getFusedLocationProviderClient(context);
            settingsClient = LocationServices.getSettingsClient(context);
            locationRequest = new LocationRequest();
            // One-second updates at high accuracy; the same request serves the settings check, the
            // warm-up stream and requestSingleUpdate.
            locationRequest.setInterval(1000L);
            locationRequest.setFastestInterval(1000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Asks for fine location with request code 2 when neither permission is held, then
                // keeps building the settings request. The grant result goes to the activity, not
                // here.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            }

            // The settings check is built from the request above, so device settings are judged
            // against one-second high-accuracy updates.
            settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
            checkLocationSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same mock-location gate as locationCallback to a getLastLocation fix, using the
     * caller's view and flags instead of the stored fields.
     */
    private void handleLocation(View v, boolean isDescriptionLookupRequired, boolean includeAppointmentFlag, Location loc) {
        lastLocation = loc;
        GlobalData globals = (GlobalData) context.getApplicationContext();
        VisitRecord visitRecord = globals.getVisitRecord();
        if (visitRecord.getDepartment() != null && !nullToEmpty(visitRecord.getDepartment().getStatus()).equalsIgnoreCase("") && !nullToEmpty(visitRecord.getDepartment().getMessage()).equalsIgnoreCase("")
                && (visitRecord.getDepartment().getStatus().equalsIgnoreCase("STOP") || visitRecord.getDepartment().getStatus().equalsIgnoreCase("WARNING")) &&
                new AppUtils().isMockLocation(lastLocation)) {
            if (visitRecord.getDepartment().getStatus().equalsIgnoreCase("STOP")) {
                new AppUtils().showOkDialog(context, context.getString(R.string.alert_title),
                        visitRecord.getDepartment().getMessage(), "Ok");
            } else if (visitRecord.getDepartment().getStatus().equalsIgnoreCase("WARNING")) {
                showWarningDialog(visitRecord.getDepartment().getMessage(), lastLocation, v, 2, isDescriptionLookupRequired, includeAppointmentFlag);
            }
        } else {
            callback.onLocationWithOptions(lastLocation, v, isDescriptionLookupRequired, includeAppointmentFlag);
        }
    }

    /**
     * Registers a one-shot callback on the current thread's looper that removes itself on the
     * first result. Without permission it returns silently with no callback, and this path skips
     * the mock-location gate. With removeCallback true the fix goes to onLocation, otherwise to
     * onLocationWithOptions with both flags.
     */
    public void requestSingleUpdate(View view, boolean isDescriptionLookupRequired, boolean includeAppointmentFlag, boolean removeCallback) {
        try {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    lastLocation = locationResult.getLastLocation();
                    // Removing via this drops only this anonymous callback; locationCallback and
                    // the warm-up stream stay registered.
                    locationClient.removeLocationUpdates(this);
                    if (removeCallback) {
                        callback.onLocation(lastLocation, view);
                    } else {
                        callback.onLocationWithOptions(lastLocation, view, isDescriptionLookupRequired, includeAppointmentFlag);
                    }
                }
            }, Looper.myLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only locationCallback; the null check lets it run before startLocationUpdates has
     * built the client.
     */
    public void removeLocationCallback() {
        try {
            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes handler for the warning dialog. errorCode 1 (from requestLastLocation) calls onLocation,
     * 2 (from locationCallback and handleLocation) calls onLocationWithOptions, and any other
     * value only dismisses.
     */
    private void onDialogChoice(Dialog dialog, int errorCode, Location loc, View v, boolean isDescriptionLookupRequired,
                                boolean includeAppointmentFlag, View view1) {
        dialog.dismiss();
        if (errorCode == 1) {
            callback.onLocation(loc, v);
        } else if (errorCode == 2) {
            callback.onLocationWithOptions(loc, v, isDescriptionLookupRequired, includeAppointmentFlag);
        }
    }

    /**
     * No handler: it dismisses without calling back, so the caller never receives this fix.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void showWarningDialog(String msg, Location location1, View v, int errorCode, boolean isDescriptionLookupRequired, boolean includeAppointmentFlag) {
        Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom);
        LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = dialog.findViewById(R.id.textViewYes);
        TextView textViewNo = dialog.findViewById(R.id.textViewNo);
        textViewTitle.setText(context.getString(R.string.alert_title));
        textViewMessage.setText(msg);
        textViewYes.setText("Yes");
        textViewNo.setText("No");
        // The lambdas capture the location and flags, so a Yes answer forwards the fix that raised
        // the warning even if lastLocation changes while the dialog is open.
        linearLayoutYes.setOnClickListener(e -> onDialogChoice(dialog, errorCode, location1, v, isDescriptionLookupRequired, includeAppointmentFlag, e));
        linearLayoutNo.setOnClickListener(e -> dismissDialog(dialog, e));
        dialog.show();
    }

    // Check for permissions and request for it if the permissions are not granted
    public void startLocationUpdates() {
        try {
            // If Play services is unusable the method ends here and no client is created.
            boolean flag = checkPlayServices();
            if (flag) {
                try {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Only asks for permission; initLocationClient is skipped, and nothing
                        // here calls this method again after the grant. Until it is called once
                        // more, every use of locationClient fails and is caught.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                    } else {
                        initLocationClient();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the cached fix current only once one exists; while lastLocation is null the new
     * location is ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        // New location has now been determined
        if (lastLocation != null) {
            lastLocation = location;
        }
    }

    /**
     * Removes both the warm-up stream and locationCallback. Called before the client exists, it
     * throws a NullPointerException that is caught and printed.
     */
    public void stopLocationUpdates() {
        try {
            if (warmUpCallback != null) {
                locationClient.removeLocationUpdates(warmUpCallback);
            }
            locationClient.removeLocationUpdates(locationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers the provider's cached fix through onLocation. If Play services is unusable it calls
     * onLocation(null, v); without permission it returns with no callback. The cached fix itself
     * can be null, and a null fix reaches onLocation whenever the status gate does not apply.
     */
    public void requestLastLocation(View v) {
        try {
            boolean flag = checkPlayServices();
            if (flag) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        GlobalData globals = (GlobalData) context.getApplicationContext();
                        VisitRecord visitRecord = globals.getVisitRecord();
                        if (visitRecord.getDepartment() != null && !nullToEmpty(visitRecord.getDepartment().getStatus()).equalsIgnoreCase("") && !nullToEmpty(visitRecord.getDepartment().getMessage()).equalsIgnoreCase("")
                                && (visitRecord.getDepartment().getStatus().equalsIgnoreCase("STOP") || visitRecord.getDepartment().getStatus().equalsIgnoreCase("WARNING")) &&
                                new AppUtils().isMockLocation(location)) {
                            if (visitRecord.getDepartment().getStatus().equalsIgnoreCase("STOP")) {
                                new AppUtils().showOkDialog(context, context.getString(R.string.alert_title),
                                        visitRecord.getDepartment().getMessage(), "Ok");
                            } else if (visitRecord.getDepartment().getStatus().equalsIgnoreCase("WARNING")) {
                                // errorCode 1 with both flags false, so a Yes answer calls
                                // onLocation exactly as the ungated path does.
                                showWarningDialog(visitRecord.getDepartment().getMessage(), location, v, 1, false, false);
                            }
                        } else {
                            callback.onLocation(location, v);
                        }

                    }
                });

            } else {
                callback.onLocation(null, v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like requestLastLocation but reports through onLocationWithOptions. The view and flags are
     * stored for locationCallback only after both the Play services and permission checks pass.
     */
    public void requestCurrentLocation(View v, boolean isDescriptionLookupRequired, boolean includeAppointmentFlag) {
        try {
            boolean flag = checkPlayServices();
            if (flag) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                this.view = v;
                // includeAppointmentFlag goes to includeAddress and isDescriptionLookupRequired to
                // includeDescription; locationCallback passes them back in that same order.
                this.includeAddress = includeAppointmentFlag;
                this.includeDescription = isDescriptionLookupRequired;
                locationClient.getLastLocation().addOnSuccessListener(location -> handleLocation(v, isDescriptionLookupRequired, includeAppointmentFlag, location));
            } else {
                callback.onLocationWithOptions(null, v, isDescriptionLookupRequired, includeAppointmentFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the settings are satisfied, high-accuracy updates run until a fix with accuracy under 20
     * m arrives or stopLocationUpdates is called. These fixes are not forwarded, and they only
     * warm up the cached location.
     */
    public void checkLocationSettings() {
        try {
            // Both listeners are registered with the activity, so the Tasks API drops them when
            // the activity stops.
            settingsClient.checkLocationSettings(settingsRequest).addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Requesting for the location updates
                    if (warmUpCallback != null) {
                        locationClient.removeLocationUpdates(warmUpCallback);
                    }
                    warmUpCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            super.onLocationResult(locationResult);
                            // Example: a fix with accuracy 12 m ends the warm-up; one at 35 m
                            // keeps it running at one-second intervals.
                            if (locationResult.getLastLocation().getAccuracy() < 20.0f) {
                                locationClient.removeLocationUpdates(this);
                            }
                        }
                    };
                    locationClient.requestLocationUpdates(locationRequest, warmUpCallback, Looper.myLooper());
                }
            }).addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The failure is cast to ApiException; only RESOLUTION_REQUIRED is acted on,
                    // and other status codes end here silently.
                    int statusCode = ((ApiException) e).getStatusCode();
                    if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                            // Opens the system dialog for changing location settings. The outcome
                            // arrives in the activity under RequestCodes.LOCATION_SETTINGS, and
                            // nothing here re-runs the check.
                            resolvableApiException.startResolutionForResult(activity, RequestCodes.LOCATION_SETTINGS);

                        } catch (IntentSender.SendIntentException ex) {

                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only whether the network provider is switched on, not permission or whether a fix
     * exists; returns false on any exception.
     */
    public boolean isNetworkEnabled() {
        try {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * onLocation serves the last-location, single-update and errorCode 1 paths;
     * onLocationWithOptions carries the view flags; onAvailabilityChanged comes from
     * locationCallback. Location arguments may be null.
     */
    public interface LocationTrackerCallback {


        void onLocation(Location loc, View v);

        void onLocationWithOptions(Location loc, View v, boolean isDescriptionLookupRequired, boolean includeAppointmentFlag);

        void onAvailabilityChanged(boolean available);
    }
}
