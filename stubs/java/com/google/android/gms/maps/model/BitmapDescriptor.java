// Stand-in for Play services maps BitmapDescriptor (not served as a usable jar): a marker image (hue, resource or bitmap).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * The hue, resource and bitmap getters have no counterpart in Play services, whose
 * BitmapDescriptor is opaque.
 */
public final class BitmapDescriptor {

    private final float hue;
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(float hue, int resourceId, Bitmap bitmap) {
        this.hue = hue;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public float getHue() {
        return hue;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
