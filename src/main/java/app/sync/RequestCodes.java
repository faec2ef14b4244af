/*
 * Holds the request code the session screens match when a location-settings resolution returns;
 * the class cannot be instantiated.
 */
package app.sync;

/** Request codes of activity results the session screens handle. */
public final class RequestCodes {
    /** The location-settings resolution (SessionActivity.onRequestPermissionsResult/onActivityResult handle code 2). */
    public static final int LOCATION_SETTINGS = 2;

    private RequestCodes() {
    }
}
