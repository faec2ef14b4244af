// Stand-in for Play services maps Marker (not served as a usable jar): a Marker shown on a GoogleMap, removable.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private final Runnable onRemove;
    private Object tag;

    public Marker(MarkerOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    /** The options it was drawn with. */
    public MarkerOptions getOptions() {
        // Not in the Maps SDK, whose Marker exposes no getOptions.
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

    public LatLng getPosition() {
        return getOptions().getPosition();
    }

    public String getTitle() {
        return getOptions().getTitle();
    }
}
