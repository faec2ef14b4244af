// Stand-in for Play services LocationRequest (not served as a usable jar): interval and priority of an update request.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
    public static final int PRIORITY_LOW_POWER = Priority.PRIORITY_LOW_POWER;
    public static final int PRIORITY_NO_POWER = Priority.PRIORITY_PASSIVE;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private float smallestDisplacement;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * Any int is stored unchecked, while Play services throws IllegalArgumentException for a value
     * that is not one of the priority constants.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * A negative distance is stored as it is here, while Play services throws
     * IllegalArgumentException.
     */
    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
