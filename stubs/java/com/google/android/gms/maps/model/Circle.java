// Stand-in for Play services maps Circle (not served as a usable jar): a Circle shown on a GoogleMap, removable.
package com.google.android.gms.maps.model;

public final class Circle {

    private final CircleOptions options;
    private final Runnable onRemove;
    private Object tag;

    public Circle(CircleOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    /** The options it was drawn with. */
    public CircleOptions getOptions() {
        // Not in the Maps SDK, whose Circle exposes no getOptions.
        return options;
    }

    public void remove() {
        onRemove.run();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public LatLng getCenter() {
        return getOptions().getCenter();
    }

    public double getRadius() {
        return getOptions().getRadius();
    }
}
