// Stand-in for Play services maps GoogleMap (not served as a usable jar): keeps the markers, circles, polylines and
// camera it is given (readable by tests) and has its MapView draw them.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps added markers, circles and polylines in live lists that tests read through getMarkers,
 * getCircles and getPolylines, which Play services GoogleMap does not have; every change
 * invalidates the MapView so that it redraws.
 */
public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface SnapshotCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private OnMapClickListener clickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] m = new Marker[1];
        m[0] = new Marker(options, () -> remove(markers, m[0]));
        markers.add(m[0]);
        view.invalidate();
        return m[0];
    }

    public Circle addCircle(CircleOptions options) {
        Circle[] c = new Circle[1];
        c[0] = new Circle(options, () -> remove(circles, c[0]));
        circles.add(c[0]);
        view.invalidate();
        return c[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] p = new Polyline[1];
        p[0] = new Polyline(options, () -> remove(polylines, p[0]));
        polylines.add(p[0]);
        view.invalidate();
        return p[0];
    }

    private void remove(List<?> list, Object item) {
        list.remove(item);
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        view.invalidate();
    }

    /**
     * Jumps straight to the new camera, while Play services animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** Called back on the main thread once the view has had its layout pass. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        // Fires without waiting for any map rendering, and fires again for every callback set;
        // Play services calls back once, when the map has finished rendering.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> view.post(callback::onMapLoaded));
        }
    }

    /** Draws the map view into a bitmap and hands it over on the main thread. */
    public void snapshot(SnapshotCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    OnMapClickListener getOnMapClickListener() {
        return clickListener;
    }
}
