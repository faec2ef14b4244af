// Stand-in for the Google Maps geocoding and directions web services the app calls: answers from the
// Address table of the stand-in's seed; distances are computed from coordinates (haversine).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

class Google {
    private static final String ADDRESS = "SELECT AddressID, FormattedAddress, StreetNumber, Route, Locality, AdminArea, PostalCode, Lat, Lng FROM Address";

    static String geocode(Map<String, String> q) throws Exception {
        JsonObject out = new JsonObject();
        JsonArray results = new JsonArray();
        // At most one result is returned, and any key parameter is ignored, unlike Google, which
        // can list several candidates and refuses requests without a valid key.
        Map<String, Object> a = q.get("latlng") != null ? nearest(q.get("latlng")) : lookup(q.get("address"));
        if (a != null) results.add(result(a));
        out.add("results", results);
        out.addProperty("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return new Gson().toJson(out);
    }

    static String directions(Map<String, String> q) throws Exception {
        JsonObject out = new JsonObject();
        JsonArray routes = new JsonArray();
        Map<String, Object> from = place(q.get("origin")), to = place(q.get("destination"));
        if (from != null && to != null) {
            double meters = haversine(num(from.get("LAT")), num(from.get("LNG")), num(to.get("LAT")), num(to.get("LNG")));
            // The distance is the straight line between the two points, timed at a fixed 13.4 m/s,
            // unlike Google, which measures and times the trip along roads.
            long seconds = Math.round(meters / 13.4);   // about 30 mph
            JsonObject leg = new JsonObject();
            // The text is always in miles, whatever units parameter is sent, whereas Google
            // honours that parameter.
            leg.add("distance", textValue(String.format(java.util.Locale.US, "%.1f mi", meters / 1609.344), Math.round(meters)));
            leg.add("duration", textValue(Math.max(1, Math.round(seconds / 60.0)) + " mins", seconds));
            leg.addProperty("start_address", String.valueOf(from.get("FORMATTEDADDRESS")));
            leg.addProperty("end_address", String.valueOf(to.get("FORMATTEDADDRESS")));
            leg.add("start_location", latLng(from));
            leg.add("end_location", latLng(to));
            JsonObject polyline = new JsonObject();
            // The polyline joins only the two end points, unlike Google's, which follows the road.
            polyline.addProperty("points", encode(new double[][]{{num(from.get("LAT")), num(from.get("LNG"))}, {num(to.get("LAT")), num(to.get("LNG"))}}));
            JsonObject step = new JsonObject();
            step.add("distance", leg.get("distance"));
            step.add("duration", leg.get("duration"));
            step.add("start_location", latLng(from));
            step.add("end_location", latLng(to));
            step.add("polyline", polyline);
            JsonArray steps = new JsonArray();
            steps.add(step);
            leg.add("steps", steps);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject route = new JsonObject();
            route.add("legs", legs);
            route.addProperty("summary", "");
            routes.add(route);
        }
        out.add("routes", routes);
        out.addProperty("status", routes.isEmpty() ? "NOT_FOUND" : "OK");
        return new Gson().toJson(out);
    }

    /** "lat,lng" as given (named from the nearest address), or an address looked up in the table. */
    private static Map<String, Object> place(String s) throws Exception {
        if (s == null) return null;
        if (s.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
            Map<String, Object> near = nearest(s);
            Map<String, Object> p = new java.util.HashMap<>();
            p.put("FORMATTEDADDRESS", near == null ? s : near.get("FORMATTEDADDRESS"));
            p.put("LAT", Double.parseDouble(s.split(",")[0].trim()));
            p.put("LNG", Double.parseDouble(s.split(",")[1].trim()));
            return p;
        }
        return lookup(s);
    }

    private static Map<String, Object> lookup(String address) throws Exception {
        if (address == null || address.isBlank()) return null;
        String a = address.trim().toLowerCase();
        List<Map<String, Object>> rows = upper(AgencyServer.query(ADDRESS
                + " WHERE LOWER(FormattedAddress) LIKE ? OR ? LIKE '%' || LOWER(StreetNumber || ' ' || Route) || '%' ORDER BY AddressID", "%" + a + "%", a));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, Object> nearest(String latlng) throws Exception {
        String[] p = latlng.split(",");
        double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Map<String, Object> r : upper(AgencyServer.query(ADDRESS))) {
            double d = haversine(lat, lng, num(r.get("LAT")), num(r.get("LNG")));
            if (d < bestD) { bestD = d; best = r; }
        }
        return best;
    }

    private static List<Map<String, Object>> upper(List<Map<String, Object>> rows) {
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> u = new java.util.HashMap<>();
            rows.get(i).forEach((k, v) -> u.put(k.toUpperCase(), v));
            rows.set(i, u);
        }
        return rows;
    }

    private static JsonObject result(Map<String, Object> a) {
        JsonObject r = new JsonObject();
        r.addProperty("formatted_address", String.valueOf(a.get("FORMATTEDADDRESS")));
        JsonArray comps = new JsonArray();
        String[][] parts = {{"STREETNUMBER", "street_number"}, {"ROUTE", "route"}, {"LOCALITY", "locality"},
                {"ADMINAREA", "administrative_area_level_1"}, {"POSTALCODE", "postal_code"}};
        for (String[] p : parts) {
            if (a.get(p[0]) == null) continue;
            JsonObject c = new JsonObject();
            c.addProperty("long_name", String.valueOf(a.get(p[0])));
            c.addProperty("short_name", String.valueOf(a.get(p[0])));
            JsonArray types = new JsonArray();
            types.add(p[1]);
            c.add("types", types);
            comps.add(c);
        }
        r.add("address_components", comps);
        JsonObject geometry = new JsonObject();
        geometry.add("location", latLng(a));
        // The type is always ROOFTOP, whereas Google reports less precise types for interpolated
        // or approximate matches.
        geometry.addProperty("location_type", "ROOFTOP");
        r.add("geometry", geometry);
        r.addProperty("place_id", "address-" + a.get("ADDRESSID"));
        JsonArray types = new JsonArray();
        types.add("street_address");
        r.add("types", types);
        return r;
    }

    private static JsonObject latLng(Map<String, Object> a) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", num(a.get("LAT")));
        o.addProperty("lng", num(a.get("LNG")));
        return o;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static double num(Object o) {
        return ((Number) o).doubleValue();
    }

    /** Google's encoded polyline of the points (5 decimals, deltas, 5-bit chunks from '?'). */
    static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            chunk(out, lat - lastLat);
            chunk(out, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void chunk(StringBuilder out, long delta) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }
}
