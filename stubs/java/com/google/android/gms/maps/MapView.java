// Stand-in for Play services maps MapView (not served as a usable jar): a plain FrameLayout that hands out its
// GoogleMap on the main looper and draws the map's circles, lines and markers around the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * These lifecycle calls do nothing here and the map works without them, while Play services
     * MapView needs each one forwarded from its host.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Pixels per degree of longitude at the camera's zoom (256 px world at zoom 0). */
    private double scale() {
        return 256.0 * Math.pow(2, map.getCameraPosition().zoom) / 360.0 * getResources().getDisplayMetrics().density;
    }

    private float x(LatLng p) {
        return (float) (getWidth() / 2.0 + (p.longitude - map.getCameraPosition().target.longitude) * scale());
    }

    /**
     * Latitude is scaled linearly, like longitude, and not by the Mercator projection that Play
     * services draws with, so shapes stretch away from the equator.
     */
    private float y(LatLng p) {
        return (float) (getHeight() / 2.0 - (p.latitude - map.getCameraPosition().target.latitude) * scale());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xe8, 0xec, 0xe0));
        double metresPerPx = 111320.0 / scale();
        for (Circle c : map.getCircles()) {
            float r = (float) (c.getRadius() / metresPerPx);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getOptions().getFillColor());
            canvas.drawCircle(x(c.getCenter()), y(c.getCenter()), r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(c.getOptions().getStrokeWidth());
            paint.setColor(c.getOptions().getStrokeColor());
            canvas.drawCircle(x(c.getCenter()), y(c.getCenter()), r, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline l : map.getPolylines()) {
            paint.setStrokeWidth(l.getOptions().getWidth());
            paint.setColor(l.getOptions().getColor());
            LatLng prev = null;
            for (LatLng p : l.getPoints()) {
                if (prev != null) {
                    canvas.drawLine(x(prev), y(prev), x(p), y(p), paint);
                }
                prev = p;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        float dot = 8 * getResources().getDisplayMetrics().density;
        for (Marker m : map.getMarkers()) {
            if (m.getPosition() == null || !m.getOptions().isVisible()) continue;
            // Markers draw as plain dots in the icon's hue, so resource and bitmap icons come out
            // at hue 0; Play services draws the image.
            float hue = m.getOptions().getIcon() != null ? m.getOptions().getIcon().getHue() : 0f;
            paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 0.9f}));
            canvas.drawCircle(x(m.getPosition()), y(m.getPosition()), dot, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift counts as a click, even at the end of a drag, while Play services
        // reports only taps.
        if (event.getAction() == MotionEvent.ACTION_UP && map.getOnMapClickListener() != null) {
            CameraPosition cam = map.getCameraPosition();
            double s = scale();
            LatLng point = new LatLng(cam.target.latitude - (event.getY() - getHeight() / 2.0) / s,
                    cam.target.longitude + (event.getX() - getWidth() / 2.0) / s);
            map.getOnMapClickListener().onMapClick(point);
        }
        return super.onTouchEvent(event);
    }
}
