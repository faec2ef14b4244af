/*
 * Builds server addresses from the agency.server system property. Before a path is appended, each
 * address is cut down to exactly one trailing slash: the value gets a slash added, then the regex
 * folds all trailing slashes into one, so "x//" ends as "x/". An empty property counts as unset in
 * the methods.
 */
package app.config;

/**
 * Addresses of the REST API. The setting agency.server (e.g. "http://127.0.0.1:8089/") gives the
 * server; without it the mobile API's address is used.
 */
public class ApiUrls {
    /**
     * Read once when the class is loaded, so setting the property later does not change BASE_URL.
     */
    public static final String BASE_URL = (System.getProperty("agency.server", "https://mobileapi.example") + "/").replaceAll("/+$", "/");

    /** The agency's announcement, read with the agencyCode query parameter. */
    public static final String agencyAnnouncement = BASE_URL + "api/Announcement/GetAgencyAnnouncement";

    /** The agency web service on the server the setting agency.server names; without the setting, the given address. */
    public static String serviceUrl(String fallback) {
        String server = System.getProperty("agency.server");
        // An unset or empty property returns the fallback unchanged. Otherwise the service file
        // name is added after the normalised slash.
        return server == null || server.isEmpty() ? fallback : (server + "/").replaceAll("/+$", "/") + "DAMobileServices.svc";
    }

    /** A Google Maps web service address (path like "maps/api/directions/json"): on the agency.server setting's host when it is set (its stand-in serves them), else Google's. */
    public static String mapsUrl(String path) {
        String server = System.getProperty("agency.server");
        // Without the property the path goes to the public maps API host, and with it to the
        // configured server. The path should not start with a slash, or the address gets two.
        return (server == null || server.isEmpty() ? "https://maps.googleapis.com/" : (server + "/").replaceAll("/+$", "/")) + path;
    }
}
