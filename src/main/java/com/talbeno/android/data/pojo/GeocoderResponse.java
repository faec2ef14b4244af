/*
 * Gson fills results from the results array; the getter returns the parsed list itself, which is
 * null when absent.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** Answer of the geocode endpoint: the matching results, best first. */
public class GeocoderResponse {
    @SerializedName("results")
    private ArrayList<GeocoderResult> results;

    public ArrayList<GeocoderResult> getResults() {
        return results;
    }
}
