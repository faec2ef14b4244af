// Stand-in for Play services Geofence (+Builder) (not served as a usable jar): a circular region to watch.
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    long getExpirationTime();

    int getTransitionTypes();

    int getLoiteringDelay();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        /**
         * Defaults to never expiring, whereas the Play services builder refuses to build when no
         * expiration was set.
         */
        private long expiration = NEVER_EXPIRE;
        private int transitionTypes;
        private int loiteringDelay = -1;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            expiration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            loiteringDelay = loiteringDelayMs;
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            // No check that a DWELL transition comes with a non-negative loitering delay, which
            // the Play services builder requires.
            if (radius <= 0) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            final String id = requestId;
            final double lat = latitude;
            final double lng = longitude;
            final float r = radius;
            final long exp = expiration;
            final int types = transitionTypes;
            final int delay = loiteringDelay;
            return new Geofence() {
                public String getRequestId() { return id; }
                public double getLatitude() { return lat; }
                public double getLongitude() { return lng; }
                public float getRadius() { return r; }
                public long getExpirationTime() { return exp; }
                public int getTransitionTypes() { return types; }
                public int getLoiteringDelay() { return delay; }
                public String toString() { return "Geofence[" + id + " " + lat + "," + lng + " r=" + r + "]"; }
            };
        }
    }
}
