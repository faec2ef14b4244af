package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.utils.GetLocationService;

import device.Device;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import server.AgencyServer;

/** J27: a session of a program that requires GPS starts the location service, which saves the staff's place every interval. */
@RunWith(RobolectricTestRunner.class)
public class SessionGpsTrackingTest {
    private final Device device = new Device();

    private static Location at(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void sessionPlaceIsSavedEveryInterval() throws Exception {
        AgencyServer.query("UPDATE Therapy SET GPSRequired = 1 WHERE TherapyID = 10");
        AgencyServer.query("UPDATE Setting SET KeyValue = '20' WHERE KeyName = 'GPSFrequency'");
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.simulateLocation(at(42.6665, -73.7985));

        SessionActivity session = StartSessionTest.startSession(device);
        String id = ((TextView) session.findViewById(R.id.session_sessionIdValtextView)).getText().toString();

        // the session asked for the foreground location service (its last request; a stop sent earlier found none running)
        Intent started = null;
        for (Intent i : Shadows.shadowOf(app).getAllStartedServices()) {
            if (GetLocationService.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        assertNotNull(started);
        assertEquals("START_FOREGROUND_SERVICE", started.getStringExtra("ACTION"));
        ServiceController<GetLocationService> service = Robolectric.buildService(GetLocationService.class, started).create().startCommand(0, 1);

        // the staff walks 200 m north; the next 20 s tick saves the new place
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        gps.simulateLocation(at(42.6683, -73.7985));
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        device.idle();
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT Latitude AS LA FROM MapsData WHERE ClientServiceGroupID = ? ORDER BY MapsDataID", Integer.parseInt(id));
        assertFalse(rows.isEmpty());
        assertEquals(42.6683, Double.parseDouble(rows.get(rows.size() - 1).get("LA").toString()), 1e-6);
        service.destroy();
    }
}
