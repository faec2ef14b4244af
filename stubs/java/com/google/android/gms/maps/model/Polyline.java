// Stand-in for Play services maps Polyline (not served as a usable jar): a Polyline shown on a GoogleMap, removable.
package com.google.android.gms.maps.model;

public final class Polyline {

    private final PolylineOptions options;
    private final Runnable onRemove;
    private Object tag;

    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    /** The options it was drawn with. */
    public PolylineOptions getOptions() {
        // Not in the Maps SDK, whose Polyline exposes no getOptions.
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

    public java.util.List<LatLng> getPoints() {
        return getOptions().getPoints();
    }
}
