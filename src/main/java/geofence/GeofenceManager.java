/*
 * Tracks the device location through the fused location provider, registers geofences whose
 * transitions go to a broadcast receiver, and draws markers and circles for them on a GoogleMap,
 * reporting events through GeofenceCallback. Tracking runs startTracking, requestLocationUpdates,
 * initLocationRequest and checkLocationSettings in that order. Updates are requested and
 * onGeofenceReady is called only when the settings check succeeds; each update then stores
 * lastLocation and calls onLocationUpdated. setMap must be called before the drawing, marker and
 * zoom methods, which use the map field, and the context given to the constructor must be an
 * Activity. Most methods print and swallow exceptions instead of passing them on.
 */
package geofence;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talbeno.android.GeoFence.GeoFenceBroadcastReceiver;
import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.GeofenceServiceLocationGeocoordinates;
import com.talbeno.android.digitalagency.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;

import java.util.UUID;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import app.model.Assignment;

import com.google.android.gms.common.GoogleApiAvailability;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import app.sync.AppUtils;
import app.sync.PermissionChecker;

/**
 * Manages location updates, geofences and the markers and circles drawn for them on a map.
 */
public class GeofenceManager implements GoogleMap.OnMapClickListener {
    /**
     * Whether location updates or geofencing have been started.
     */
    private boolean geofenceActive = false;
    /**
     * Last-Known-Location
     */
    private Location lastLocation = null;

    /**
     * The app's {@link Context}.
     */
    private Context context;

    /**
     * Activity which started the geofence service.
     */
    private android.app.Activity activity;

    /**
     * Client used to request and remove location updates.
     */
    private FusedLocationProviderClient locationClient;

    /**
     * Client used to check the device's location settings.
     */
    private SettingsClient settingsClient;

    /**
     * Currently active LocationRequest.
     */
    private LocationRequest locationRequest;

    /**
     * The settings request built from the location request.
     */
    private LocationSettingsRequest locationSettingsRequest;

    /**
     * The PendingIntent that is triggered when a geofence has been entered or left.
     */
    private PendingIntent geofencePendingIntent;


    /**
     * The request holding the geofence we want to trigger
     */
    private GeofencingRequest geofenceRequest;

    /**
     * Marker options of the location currently being shown.
     */
    private MarkerOptions currentCircleOptions;

    /**
     * The marker of the START location on the map, redrawn as needed.
     */
    private Marker startCircle;

    /**
     * The marker of the STOP location on the map, redrawn as needed.
     */
    private Marker stopCircle;

    /**
     * We need this data to create the geofence and pass it along
     */
    private Assignment geofenceData;

    /**
     * Receives the resolved address, each location update and the ready signal. It is dereferenced
     * without a null check in all three paths, so it must be supplied.
     */
    private GeofenceCallback callback;

    public interface GeofenceCallback{
        void onAddressResolved(GeoLocationAddress geoLocationAddress);
        void onLocationUpdated(Location location);
        void onGeofenceReady();
    }

    /**
     * The cast throws ClassCastException unless the context is an Activity, which the permission
     * requests, dialogs and activity-scoped task listeners need.
     */
    public GeofenceManager(Context context, GeofenceCallback callback) {
        this.context = context;
        this.activity = (android.app.Activity) context;
        this.callback = callback;
    }


    /**
     * Null until setMap is called; drawCircle, updateGeofence and zoomToLocation dereference it.
     */
    private GoogleMap map;

    /**
     * Stores the latest location and reports it to the callback.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            try {
                // A null result keeps the previous lastLocation, so the callback may receive the
                // same location again. The callback is skipped only while no location has arrived
                // yet.
                if (locationResult != null) {
                    lastLocation = locationResult.getLastLocation();
                }
                if(lastLocation != null) {
                    callback.onLocationUpdated(lastLocation);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Check if Google Play Service is installed on Device.
     */
    private boolean checkPlayServices(){
        // A status of 0 means Play services are available. Any other status returns false after
        // showing either the library's error dialog (request code 1000, when the user can fix it)
        // or a toast. An exception during the check falls through to true.
        try {
            final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            final int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
            if (status != 0) {
                if (googleApiAvailability.isUserResolvableError(status)) {
                    Dialog errorDialog = googleApiAvailability.getErrorDialog(activity, status, 1000);
                    if (errorDialog != null) {
                        errorDialog.show();
                    }
                }
                else {
                    Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Draw the geofence circle on the map for the user to see.
     * @param assignment Assignment data
     */
    private void drawCircle(Assignment assignment){
        // Latitude comes from getColor, longitude from getBrand, and the radius in miles from
        // getWeight. A null or empty value stays 0, while a non-numeric one throws
        // NumberFormatException and nothing is drawn.
        if(assignment != null) {
            try {
                double latitude = 0;
                if(assignment.getColor() != null && !assignment.getColor().equalsIgnoreCase(""))
                    latitude = Double.parseDouble(assignment.getColor());

                double longitude = 0;
                if(assignment.getBrand() != null && !assignment.getBrand().equalsIgnoreCase(""))
                    longitude = Double.parseDouble(assignment.getBrand());

                double radius = 0;
                if(assignment.getWeight() != null && !assignment.getWeight().equalsIgnoreCase(""))
                    radius = Double.parseDouble(assignment.getWeight());
                // Dividing by 0.00062137 miles per meter converts miles to meters: 0.5 miles gives
                // about 804.7 meters.
                radius = radius / 0.00062137; // Convert miles to meters

                LatLng latLng = new LatLng(latitude, longitude);

                CircleOptions circleOptions = new CircleOptions()
                        .center(latLng)
                        .strokeColor(Color.argb(100, 255, 0, 0))
                        .fillColor(Color.argb(60, 255, 0,0))
                        .radius(radius);

                // The returned Circle is not kept, so this class has no handle to remove it later.
                map.addCircle(circleOptions);

            }
            catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Build the geofence
     * @return the geofence, or null if the coordinates cannot be parsed
     */
    private Geofence buildGeofence(Assignment assignment){
        // Unlike drawCircle, there is no empty check here. An empty coordinate throws
        // NumberFormatException, which is caught and leaves the result null, and addGeofence then
        // stops.
        Geofence geofence = null;
        try {
            double latitude = Double.parseDouble(assignment.getColor());
            double longitude = Double.parseDouble(assignment.getBrand());


            // A fresh random request id on each call means repeated calls register separate
            // geofences rather than replacing one.
            String uid = UUID.randomUUID().toString();
            int expirationDuration = -1; // Geofences don't expire
            int loiteringDelay = 1000;

            // The region radius is fixed at 500 meters; the assignment's own radius is used only
            // for the circle drawCircle draws. Loitering delay is 1000 ms.
            geofence  = new Geofence.Builder()
                        .setRequestId(uid)
                        .setCircularRegion(latitude, longitude, 500) // The radius is pre configured for now
                        .setExpirationDuration(expirationDuration)
                        .setLoiteringDelay(loiteringDelay)
                        .setTransitionTypes(3)
                        .build();
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        return geofence;
    }



    /**
     * Returns the stored PendingIntent, or creates a new one.
     *
     * @return A PendingIntent for the component that handles geofence transitions.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Only addGeofence stores the result in the field, so its later calls reuse the same
        // intent. FLAG_UPDATE_CURRENT keeps a single broadcast with request code 0 and refreshes
        // its extras.
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(context, GeoFenceBroadcastReceiver.class);
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added
        // there.
        return PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Init the Google Location Request. It defines the parameters for the LocationServices API.
     */
    private void initLocationRequest(){
        // Builds the clients and a high-accuracy request for updates every 5000 ms, with a fastest
        // interval of 5000 ms. It then builds the settings request before checkLocationSettings,
        // which reads settingsClient and locationSettingsRequest.
        try{
            locationClient = LocationServices.getFusedLocationProviderClient(context);
            settingsClient = LocationServices.getSettingsClient(context);
            locationRequest = new LocationRequest();
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // When neither fine nor coarse permission is granted, the fine permission is requested
            // with code 101, but the settings check below still runs.
            if ((ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION")  != PackageManager.PERMISSION_GRANTED)) {

                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101);
            }
            locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
            checkLocationSettings();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Places the START or STOP marker of the given location on the map.
     */
    public void updateGeofence(GeofenceServiceLocationGeocoordinates geocoordinates,String title){
        try {

            // A new MarkerOptions is built on every call. Position, title and icon are set only
            // when both coordinate strings are non-null and non-empty.
            currentCircleOptions = new MarkerOptions();

            if (geocoordinates.getLocationLatitude() != null && !geocoordinates.getLocationLatitude().equalsIgnoreCase("") && geocoordinates.getLocationLongitude() != null && !geocoordinates.getLocationLongitude().equalsIgnoreCase("")) {
                currentCircleOptions.position(new LatLng(Double.parseDouble(geocoordinates.getLocationLatitude()), Double.parseDouble(geocoordinates.getLocationLongitude())));
                currentCircleOptions.title(title);
                // Hue 0 gives a red marker when a status is present and differs from the verified
                // string. A null or verified status gives hue 120, green.
                if (geocoordinates.getEvvStatus() != null && !geocoordinates.getEvvStatus().equalsIgnoreCase(context.getString(R.string.evv_status_verified))) {
                    currentCircleOptions.icon(BitmapDescriptorFactory.defaultMarker(0.0f));
                } else {
                    currentCircleOptions.icon(BitmapDescriptorFactory.defaultMarker(120.0f));
                }
            }

            // Any value other than START, compared ignoring case, is treated as the stop location.
            // The previous marker of that kind is removed first, so at most one start and one stop
            // marker are shown.
            if(geocoordinates.getLocationStartStop().equalsIgnoreCase("START")) {

                if(startCircle != null) {
                    startCircle.remove();
                }

                startCircle = map.addMarker(currentCircleOptions);

            }
            else {

                if(stopCircle != null) {
                    stopCircle.remove();
                }

                stopCircle = map.addMarker(currentCircleOptions);
            }



        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the location permission if needed, otherwise starts location updates.
     */
    public void requestLocationUpdates() {
        try {
            // Does nothing further when Play services are missing. When permission is missing it
            // only requests it, and no updates start on this call.
            if (checkPlayServices()) {

                try {
                    if ((ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) &&
                            (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {

                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101);
                    }
                    else {
                        initLocationRequest();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Remove the location listener bound to the LocationServices API.
     */
    public void stopLocationUpdates(){
        try {
            // locationClient is set only by initLocationRequest. Before that this line throws, the
            // exception is printed and geofenceActive keeps its value.
            locationClient.removeLocationUpdates(locationCallback);
            geofenceActive = false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call a location settings request, which checks if device has required settings.
     */
    public void checkLocationSettings() {
        try {
            Task<LocationSettingsResponse> locationSettingsResponseTask = settingsClient.checkLocationSettings(locationSettingsRequest);
            // Both listeners are scoped to the activity, so they are dropped when it stops.
            locationSettingsResponseTask.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Runs only after the settings check passes. Updates are delivered on the
                    // looper of the thread running this listener.
                    locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    geofenceActive = true;

                    callback.onGeofenceReady();
                }
            }).addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The failure is cast to ApiException to read its status code. Only
                    // RESOLUTION_REQUIRED is handled, by starting the resolution dialog whose
                    // result returns to the activity under PermissionChecker.locationRequestCode;
                    // other codes are ignored.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(activity, PermissionChecker.locationRequestCode);
                            } catch (IntentSender.SendIntentException sie) {

                            }
                            break;
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check for Google Play Services, and start Location Updates.
     */
    public void startTracking() {
        // First we need to check availability of play services
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Checks availability before requestLocationUpdates checks it again. This path shows the
        // error dialog with request code 1 for any non-zero status.
        if (status != 0) {
            Log.d("MainActivity", "Google Play Service Not Available");
            GoogleApiAvailability.getInstance().getErrorDialog(activity, status, 1).show();
        }
        else {
            requestLocationUpdates();
        }
    }

    /**
     * Resolves the address at the given map position and reports it.
     * @param latLng the selected map position
     */
    @Override
    public void onMapClick(LatLng latLng) {
        try {
            // Reverse-geocodes the tapped point and stores the tap's exact coordinates on the
            // result. It then shows street, city and state in a toast and passes the result to the
            // callback. A null result ends in an exception that is printed.
            GeoLocationAddress location = new AppUtils().reverseGeocode(latLng.latitude,latLng.longitude,context);

                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);
                Toast.makeText(context,location.getStreet()+", "+location.getCity()+", "+location.getState(), Toast.LENGTH_SHORT).show();


                callback.onAddressResolved(location);

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void zoomToLocation(double latitude,double longitude){
        // Zoom level 12, animated rather than moved instantly.
        CameraUpdate cameraLocation = CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude,longitude), 12);
        map.animateCamera(cameraLocation);
    }

    public void setMap(GoogleMap map) {
        this.map = map;
        // Registering this object routes every map tap to onMapClick.
        this.map.setOnMapClickListener(this);
    }


    /**
     * Create a geofence with the given data
     * @param assignment the data of the geofence
     */
    public void addGeofence(final Assignment assignment){
        geofenceData = assignment;
        // The pending intent is fetched and kept in the field before the geofence is built, so
        // later calls reuse it.
        geofencePendingIntent = getGeofencePendingIntent();
        Geofence geofence = buildGeofence(assignment);
        if (geofence == null) {
            return;
        }
        // INITIAL_TRIGGER_ENTER makes the geofence report an enter right away when the device is
        // already inside it.
        geofenceRequest = new GeofencingRequest.Builder().setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).addGeofence(geofence).build();
        try {
            LocationServices.getGeofencingClient(context).addGeofences(geofenceRequest, geofencePendingIntent).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The circle is drawn only after registration succeeds.
                    drawCircle(assignment);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("MainActivity", "Geofencing Failed");
                }
            });
        } catch (SecurityException e) {
            // Missing location permission raises SecurityException synchronously; it is logged and
            // the method continues.
            Log.d("MainActivity",e.getMessage());
        }

        geofenceActive = true;
    }
}
