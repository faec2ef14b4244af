// Stand-in for Play services location DeviceOrientation (not served as a usable jar): one orientation reading.
package com.google.android.gms.location;

/**
 * Holds no reading, unlike the Play services class, which carries attitude and heading values.
 */
public final class DeviceOrientation {
}
