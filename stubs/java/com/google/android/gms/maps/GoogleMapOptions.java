// Stand-in for Play services maps GoogleMapOptions (not served as a usable jar): options a map is created with.
package com.google.android.gms.maps;

/**
 * Has no settings at all; Play services GoogleMapOptions carries map type, camera and control
 * options.
 */
public final class GoogleMapOptions {
}
