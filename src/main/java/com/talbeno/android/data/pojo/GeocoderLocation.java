/*
 * Gson fills lat and lng; as boxed Doubles they stay null when a key is missing, so unboxing them
 * needs a check.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.SerializedName;

/** A geocoded point in degrees. */
public class GeocoderLocation {
    @SerializedName("lat")
    private Double lat;
    @SerializedName("lng")
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
