/*
 * Gson fills location from the geometry object; it stays null when the key is absent.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.SerializedName;

/** Geometry of a geocode match: the point found. */
public class GeocoderGeometry {
    @SerializedName("location")
    private GeocoderLocation location;

    public GeocoderLocation getLocation() {
        return location;
    }
}
