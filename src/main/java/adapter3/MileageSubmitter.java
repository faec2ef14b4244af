/*
 * Draws one mileage trip on a Google Map and gets the driving route between its start and stop.
 * showRoute clears the map, parses the start and stop coordinates from the Emp_Mileage_Locations
 * object, marks each nonzero pair and collects them in points, then calls requestDirections. Once
 * at least two points exist, requestDirections shows a progress dialog, builds a directions URL
 * from the first two and starts a RouteFetcher DownloadTask with this object as its RouteCallback.
 * The fetcher's callbacks then dismiss the dialog, draw the route line and fit the camera, or
 * report onSuccess or onFailure to the SelectionListener.
 */
package adapter3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.digitalagency.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;

import app.mileage.adapter.RouteFetcher;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class MileageSubmitter implements RouteFetcher.RouteCallback {
	/**
	 * Receives the shared params map when parsing starts, or a bare failure signal.
	 */
	public interface SelectionListener {
		void onSuccess(HashMap<String, Object> info);
		void onFailure();
	}
	
	private Context context;
	private com.google.android.gms.maps.GoogleMap map;
	/**
	 * The same map instance is returned by getRouteInfo and passed to onSuccess, so whatever it
	 * holds when parsing starts reaches the listener.
	 */
	private HashMap<String, Object> params;
	private ProgressDialog progressDialog;
    private Emp_Mileage_Locations mileageLocations;
    /**
     * Holds the start position, then the stop position, each only if valid; showRoute empties and
     * refills it.
     */
    private ArrayList<LatLng> points;
    /**
     * Created on the constructing thread, which must have a Looper; onParsingStarted posts through
     * it so the listener runs on that thread.
     */
    private Handler handler;
    private SelectionListener callback;
    
	public MileageSubmitter(Context c, SelectionListener cb, Emp_Mileage_Locations ml) {
		context = c;
		points = new ArrayList<LatLng>();
		params = new HashMap<String, Object>();
		handler = new Handler();
		mileageLocations = ml;
		callback = cb;
		// Created once; requestDirections shows it, and whichever callback arrives first dismisses
		// it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
	}

    /**
     * Example: origin (40.0, -74.0) and destination (40.5, -73.5) give
     * "origin=40.0,-74.0&destination=40.5,-73.5&sensor=false&mode=driving", which is placed after
     * the maps base URL for "maps/api/directions/json" and before the key. Returns null if
     * building throws.
     */
    private String buildDirectionsUrl(LatLng origin, LatLng dest) {
        String Url = null;
        try {
            // Origin of route
            String str_origin = "origin=" + origin.latitude + ","
                    + origin.longitude;
            // Destination of route
            String str_dest = "destination=" + dest.latitude + ","
                    + dest.longitude;
            String sensor = "sensor=false";
            String mode = "mode=driving";
            // Building the parameters to the web service
            String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + mode;
            // Output format
            String output = "json";
            // Building the url to the web service
            String key = "YOUR_API_KEY";
            Url = app.config.ApiUrls.mapsUrl("maps/api/directions/" + output) + "?" + parameters + "&key=" + key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Url;

    }

    /**
     * Called with the finished route line; draws it and frames the camera around the trip's
     * markers.
     */
    @Override
    public void onRouteLineReady(PolylineOptions routeLine) {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (map != null) {
                map.addPolyline(routeLine);
                final com.google.android.gms.maps.CameraUpdate cameraUpdate;

                // The bounds cover only the start and stop positions in points, not the vertices
                // of the polyline itself.
                LatLngBounds.Builder builder1 = new
                        LatLngBounds.Builder();
                for (LatLng latLngPoint : points) {
                    builder1.include(latLngPoint);
                }
                // build throws when points is empty; the outer catch swallows that.
                LatLngBounds bounds = builder1.build();

                //check screen orientation
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait padding is 10% of the screen width, e.g. 1080 px wide gives 108 px
                    // on each side.
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    int padding = (int) (width * 0.10);
                    cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, padding);
                } else {
                    int screen_width = context.getResources().getDisplayMetrics().widthPixels;
                    int screen_height = context.getResources().getDisplayMetrics().heightPixels;
                    // Landscape padding is 20% of the shorter side divided by 5, i.e. 4%: a
                    // 1920x1080 screen gives 216 / 5 = 43 px.
                    int padding_width = (int) (Math.min(screen_width, screen_height) * 0.2);
                    cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, padding_width / 5);
                }

                // The camera update is not applied directly. It is applied inside the callback
                // passed to map.setOnMapLoadedCallback, with its own catch.
                map.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        try {
                            // cameraUpdate is final so this anonymous callback can capture it; a
                            // failure here is caught separately because it runs later, outside the
                            // outer try.
                            map.animateCamera(cameraUpdate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the fetcher the shared params map instead of a copy.
     */
    @Override
    public HashMap getRouteInfo() {
        return params;
    }

    @Override
    public void onParsingStarted() {
        // Posting runs the dismissal and onSuccess on the handler's thread rather than the
        // caller's; onSuccess fires here, before any route line is drawn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    callback.onSuccess(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike onParsingStarted, this dismisses the dialog and calls onFailure directly on the
     * calling thread.
     */
    @Override
    public void onError() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        callback.onFailure();
    }

    /**
     * Keeps the map for the later callbacks; with fewer than two points, no dialog is shown and no
     * request is made.
     */
    public void requestDirections(com.google.android.gms.maps.GoogleMap map){
        try {
            this.map = map;
            if (map != null ) {
                if( points.size() >= 2 ) {
                    if (progressDialog != null) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    // Only the first two points are used: the start, then the stop.
                    String url = buildDirectionsUrl(points.get(0), points.get(1));
                    if (url != null && !url.equalsIgnoreCase("")) {
                        // DownloadTask is an inner class of RouteFetcher, so it is created through
                        // a fresh RouteFetcher bound to this callback.
                        RouteFetcher.DownloadTask parserTask = new RouteFetcher(this).new DownloadTask();
                        // Invokes the thread for parsing the JSON data
                        parserTask.execute(url);
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showRoute(com.google.android.gms.maps.GoogleMap gMap){
        try {
            map = gMap;

            if (map != null) {
                // Removes earlier markers and lines before redrawing, so repeated calls do not
                // stack routes.
                map.clear();

				if (points.size() > 0) {
					points.clear();
				}

				// Origin position
				Double origin_lat = 0.0;
				// Zero marks a missing coordinate: a latitude or longitude of exactly 0.0 is
				// treated as absent and gets no marker.
				Double origin_lng = 0.0;
				if (mileageLocations.getStartLatitude() != null && !mileageLocations.getStartLatitude().equalsIgnoreCase("")
						&& mileageLocations.getStartLongitude() != null && !mileageLocations.getStartLongitude().equalsIgnoreCase("")) {
					// Non-numeric text makes parseDouble throw NumberFormatException, which the
					// catch below turns into onFailure.
					origin_lat = Double.parseDouble(mileageLocations.getStartLatitude());
					origin_lng = Double.parseDouble(mileageLocations.getStartLongitude());
				}

				if (origin_lat != 0.0 && origin_lng != 0.0) {
					LatLng slatLng = new LatLng(origin_lat, origin_lng);
					MarkerOptions startMarkerOption = new MarkerOptions();
					startMarkerOption.position(slatLng);
					// Hue 120 gives a green start marker; the destination below uses hue 0, red.
					startMarkerOption.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(120));
					map.addMarker(startMarkerOption);
					points.add(slatLng);
				}

				// Destination Position
				Double dest_lat = 0.0;
				Double dest_lng = 0.0;
				if (mileageLocations.getStopLatitude() != null && !mileageLocations.getStopLatitude().equalsIgnoreCase("")
						&& mileageLocations.getStopLongitude() != null && !mileageLocations.getStopLongitude().equalsIgnoreCase("")) {
					dest_lat = Double.parseDouble(mileageLocations.getStopLatitude());
					dest_lng = Double.parseDouble(mileageLocations.getStopLongitude());
				}
				if ( dest_lat != 0.0 && dest_lng != 0.0 ) {
					LatLng dlatLng = new LatLng(dest_lat, dest_lng);
					MarkerOptions destinationMarker = new MarkerOptions();
					destinationMarker.position(dlatLng);
					destinationMarker.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0));
					map.addMarker(destinationMarker);
					// If only one position is valid, points has one entry, so requestDirections
					// sends no request and the listener is not called.
					points.add(dlatLng);
				}

                // Runs even with no valid points, only to store the map and skip the request.
                requestDirections(map);
            }

		} catch(Exception e) {
            e.printStackTrace();
            // Only failures thrown in this method's own body reach onFailure here;
            // requestDirections catches its own.
            callback.onFailure();
        }
    }
}
