/*
 * Gson maps address_components and geometry. A caller reaches the point through
 * getGeometry().getLocation() and the address parts through the list, and any level may be null.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One geocode match: its address parts and its geometry. */
public class GeocoderResult {
    @SerializedName("address_components")
    private ArrayList<GeocoderAddressComponents> addressComponents;
    @SerializedName("geometry")
    private GeocoderGeometry geometry;

    public ArrayList<GeocoderAddressComponents> getAddressComponents() {
        return addressComponents;
    }

    public GeocoderGeometry getGeometry() {
        return geometry;
    }
}
