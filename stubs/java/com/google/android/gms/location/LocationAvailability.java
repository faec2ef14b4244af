// Stand-in for Play services LocationAvailability (not served as a usable jar): whether a provider can give fixes.
package com.google.android.gms.location;

public final class LocationAvailability {

    private final boolean available;

    public LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
