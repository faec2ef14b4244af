/*
 * Gson maps long_name, short_name and types onto the fields. Only getters exist, and a missing key
 * leaves its field null, so callers check types before searching it.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One address part of a geocode match (city, state, postal code ...) with its types. */
public class GeocoderAddressComponents {
    @SerializedName("long_name")
    private String longName;
    @SerializedName("short_name")
    private String shortName;
    @SerializedName("types")
    private ArrayList<String> types;

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }

    public ArrayList<String> getTypes() {
        return types;
    }
}
