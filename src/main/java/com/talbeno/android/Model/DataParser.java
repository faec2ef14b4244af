/*
 * Flattens a directions JSON answer into point lists. parse walks every route, then its legs, then
 * their steps, in input order. It hands each step's encoded polyline to decodePoly and wraps each
 * decoded pair as a text map added to that route's single path.
 */
package com.talbeno.android.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a directions answer (routes / legs / steps, each step with an encoded polyline) into one
 * list of points per route, each point a map with "lat" and "lng" as text.
 */
public class DataParser {

    /**
     * Any missing key or wrong type makes a getX call throw JSONException, so one malformed step
     * ends the whole parse with no partial result. An empty routes array gives an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            // One path per route is shared by all its legs, so leg and step boundaries are not
            // kept in the output.
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (double[] point : decodePoly(polyline)) {
                        HashMap<String, String> hm = new HashMap<>();
                        // Each coordinate is stored as its Double.toString text, e.g. 38.5 becomes
                        // "38.5", so readers must parse it back.
                        hm.put("lat", Double.toString(point[0]));
                        hm.put("lng", Double.toString(point[1]));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /** Decodes the encoded-polyline format (5-bit chunks, zig-zag signed deltas, 1e-5 degrees). */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        // lat and lng are running totals in 1e-5 degree units. Each decoded value is a delta added
        // to the previous point, and the first point is a delta from zero.
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each char minus 63 gives a 6-bit group. The low 5 bits are payload, placed
                // lowest group first by shift, and bit 0x20 means another group follows; e.g. b =
                // 37 adds 5 and continues.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20 && index < len);
            // Undoes the zig-zag sign: an odd result is negative, e.g. result 3 gives ~1 = -2,
            // while an even result 4 gives +2.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Both accumulators are reset so the longitude value starts fresh with the same chunk
            // scheme.
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20 && index < len);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Dividing by 1E5 turns the running integers into degrees, e.g. 3850000 becomes 38.5.
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
