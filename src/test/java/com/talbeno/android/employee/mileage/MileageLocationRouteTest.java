/*
 * Drives the mileage location dialog under Robolectric to check that typed start and stop
 * addresses reach the save listener with coordinates, a verified flag and a formatted time. Those
 * coordinates then go to MileageSubmitter, which draws a route on a map and reports a distance.
 * RouteFetcher's download task is also run against a failing address and with a null route info
 * map, to see where onError is heard. Each step is followed by device.idle(), so queued
 * main-looper work has finished before anything is asserted.
 */
package com.talbeno.android.employee.mileage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.PolylineOptions;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.digitalagency.R;

import adapter3.MileageSubmitter;
import app.mileage.adapter.RouteFetcher;
import device.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start and stop locations typed into the mileage location dialog are geocoded by the
 * geocoding stand-in, and the route between them gives the trip's miles (directions stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class MileageLocationRouteTest {
    private Device device;
    private Activity activity;
    /**
     * Filled only by the listener below. JUnit builds a new test instance per method, so each test
     * starts with both lists empty.
     */
    private final List<HashMap<String, String>> starts = new ArrayList<>();
    private final List<HashMap<String, String>> stops = new ArrayList<>();

    private final AddLocationDialog.LocationSaveListener listener = new AddLocationDialog.LocationSaveListener() {
        @Override
        public void saveStartLocation(HashMap<String, String> data, boolean isFavorite, boolean isVerifiedManually) {
            starts.add(data);
        }

        @Override
        public void saveStopLocation(HashMap<String, String> data, boolean isFavorite, boolean isVerifiedManually) {
            stops.add(data);
        }
    };

    @Before
    public void setUp() {
        device = new Device();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void enter(String title, String street, String city, String state, String zip, String time) {
        // The date given here, joined with the typed time, is what the first test expects back as
        // "2025-05-02 08:15:00.000", so changing one means changing that assertion too.
        AddLocationDialog dialog = new AddLocationDialog(activity, listener, title, 0, 1, "05-02-2025");
        dialog.show();
        ((EditText) dialog.findViewById(R.id.editTextAddress)).setText(street);
        ((EditText) dialog.findViewById(R.id.editTextCity)).setText(city);
        ((EditText) dialog.findViewById(R.id.editTextState)).setText(state);
        ((EditText) dialog.findViewById(R.id.editTextZip)).setText(zip);
        ((EditText) dialog.findViewById(R.id.editTextTime)).setText(time);
        dialog.findViewById(R.id.addnewSubmitButton).performClick();
        // Runs the queued geocoding and save callback, so starts and stops are filled before the
        // caller reads them.
        device.idle();
    }

    @Test
    public void typedAddressesAreGeocodedAndRouted() {
        enter(activity.getString(R.string.leaves_from), "12 Maple Street", "Albany", "NY", "12203", "08:15");
        enter(activity.getString(R.string.goes_to), "21 Elm Street", "Albany", "NY", "12206", "08:40");
        assertEquals(1, starts.size());
        assertEquals(1, stops.size());
        assertEquals("42.6665", starts.get(0).get("Latitude"));
        assertEquals("1", starts.get(0).get("IsLocationVerified"));
        assertEquals("2025-05-02 08:15:00.000", starts.get(0).get("StartStopTime"));
        assertEquals("-73.775", stops.get(0).get("Longitude"));

        Emp_Mileage_Locations locations = new Emp_Mileage_Locations();
        locations.setStartLatitude(starts.get(0).get("Latitude"));
        locations.setStartLongitude(starts.get(0).get("Longitude"));
        locations.setStopLatitude(stops.get(0).get("Latitude"));
        locations.setStopLongitude(stops.get(0).get("Longitude"));
        final List<HashMap<String, Object>> routes = new ArrayList<>();
        MapView mapView = new MapView(activity);
        // A one-element array lets the lambda store the map, since a lambda can only capture
        // effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        // getMapAsync delivers its callback later, so the map is only set once the looper has run.
        device.idle();
        assertNotNull(map[0]);
        new MileageSubmitter(activity, new MileageSubmitter.SelectionListener() {
            @Override
            public void onSuccess(HashMap<String, Object> info) {
                routes.add(info);
            }

            @Override
            public void onFailure() {
            }
        }, locations).showRoute(map[0]);
        device.idle();

        // One marker each for start and stop, and one polyline for the route.
        assertEquals(2, map[0].getMarkers().size());
        assertEquals(1, map[0].getPolylines().size());
        assertEquals(1, routes.size());
        @SuppressWarnings("unchecked")
        HashMap<String, String> distanceTime = (HashMap<String, String>) routes.get(0).get("DistanceTime");
        String distance = distanceTime.get("distance");
        assertTrue(distance, distance.endsWith(" mi"));
        // The distance reads like "1.2 mi". Cutting the last three characters, " mi", leaves
        // "1.2", which must lie between 0.5 and 2.0 miles.
        double miles = Double.parseDouble(distance.substring(0, distance.length() - 3));
        assertTrue(distance, miles > 0.5 && miles < 2.0);
    }

    @Test
    public void incompleteAddressIsNotSaved() {
        // The city and time are left empty, so neither save method may be called for this entry.
        enter(activity.getString(R.string.leaves_from), "12 Maple Street", "", "NY", "12203", "");
        assertTrue(starts.isEmpty());
        assertFalse(stops.size() > 0);
    }

    /** A route fetcher whose answers are noted as heard on the main thread (true) or not. */
    private RouteFetcher fetcher(List<Boolean> errors, HashMap<String, Object> routeInfo) {
        return new RouteFetcher(new RouteFetcher.RouteCallback() {
            public void onParsingStarted() { }
            public void onRouteLineReady(PolylineOptions routeLine) { }
            // Notes true when onError runs on the main looper; both error tests require that.
            public void onError() { errors.add(Looper.myLooper() == Looper.getMainLooper()); }
            public HashMap getRouteInfo() { return routeInfo; }
        });
    }

    @Test
    public void failedRouteDownloadIsReportedOnMainThread() {
        List<Boolean> errors = new ArrayList<>();
        // DownloadTask is an inner class, so it is built through a fetcher instance. Port 1 on the
        // loopback address is expected to refuse the connection, which sends the task down its
        // error path.
        fetcher(errors, new HashMap<>()).new DownloadTask().execute("http://127.0.0.1:1/maps/api/directions/json");
        device.idle();
        assertEquals(List.of(true), errors);
    }

    @Test
    public void routeWithoutInfoMapIsReportedOnMainThread() {
        List<Boolean> errors = new ArrayList<>();
        // The URL is a real directions request, but the route info map is null. The test requires
        // at least one error and no error heard off the main thread.
        fetcher(errors, null).new DownloadTask().execute(app.config.ApiUrls.mapsUrl("maps/api/directions/json")
                + "?origin=42.6665,-73.7985&destination=42.6683,-73.775");
        device.idle();
        assertFalse(errors.isEmpty());
        assertFalse(errors.toString(), errors.contains(false));
    }
}
