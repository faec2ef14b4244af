// Stand-in for Play services maps CameraUpdateFactory (not served as a usable jar): builds camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** Centres on the bounds, zoomed so that their larger span fits (the padding is taken as part of a 512 px view). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Bounds that cross the 180th meridian give a negative longitude span here, so only the
        // latitude span counts, or zoom 15 if that is not positive either. Play services fits such
        // bounds across the meridian.
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        double usable = Math.max(64, 512 - 2 * padding);
        float zoom = span <= 0 ? 15f : (float) Math.min(21, Math.max(2, Math.log(360.0 * usable / 256.0 / span) / Math.log(2)));
        return new CameraUpdate(bounds.getCenter(), zoom);
    }
}
