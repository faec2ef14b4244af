// Stand-in for Play services FusedLocationProviderClient (not served as a usable jar): hands on to
// android.location.LocationManager (GPS and network providers), delivering LocationResults on the given looper.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Map<Object, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest of the providers' last known fixes (null when there is none). */
    public Task<Location> getLastLocation() {
        try {
            // Picks the newest of the GPS and network last-known fixes by their time, unlike Play
            // services, which returns the fused provider's own last location.
            Location best = null;
            for (String provider : PROVIDERS) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return Tasks.forResult(best);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return register(request, callback, new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each provider fix is passed on alone as a one-location result, so GPS and
                // network fixes interleave; Play services delivers fused locations instead.
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(true));
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(anyEnabled()));
            }
        }, looper);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        return register(request, listener, listener::onLocationChanged, looper);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return unregister(callback);
    }

    public Task<Void> removeLocationUpdates(LocationListener listener) {
        return unregister(listener);
    }

    private Task<Void> register(LocationRequest request, Object key, android.location.LocationListener l, Looper looper) {
        try {
            unregister(key);
            Looper target = looper != null ? looper : (Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), l, target);
                }
            }
            synchronized (listeners) {
                listeners.put(key, l);
            }
            return Tasks.forResult(null);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private Task<Void> unregister(Object key) {
        android.location.LocationListener l;
        synchronized (listeners) {
            l = listeners.remove(key);
        }
        if (l != null) {
            locationManager.removeUpdates(l);
        }
        return Tasks.forResult(null);
    }

    private boolean anyEnabled() {
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }
}
