package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.db.AppDatabaseHelper;
import app.sync.SyncDispatchTask;
import com.talbeno.android.Model.GeoLocationServiceData;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.Screens;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** A session of a program that requires GPS (Consumer Directed Care) starts the location service, which saves the aide's place every interval;
 * stopped through "document later" with David's service undocumented, the session ends and the service with it. */
@RunWith(RobolectricTestRunner.class)
public class SessionGpsTrackingTest {
    private final Device device = new Device();

    @Test
    public void sessionPlaceIsSavedEveryInterval() throws Exception {
        device.cmd("location 42.6665 -73.7985");
        Screens.signIn(device, "kcarter", "Juniper#2024x", null);
        device.cmd("back");                                    // the staff dashboard opens over Home
        device.cmd("tap Service Delivery");
        device.cmd("tap Consumer Directed Care");
        device.cmd("allow");                                   // the individuals screen asks for the device's place
        device.cmd("tap DAVID LEE");
        device.cmd("tap textViewDone");
        int id = SessionExtras.sessionId(device.current());
        device.cmd("wait 1");
        device.cmd("location 42.6683 -73.7985");               // the aide walks 200 m north; the next tick saves the new place
        device.cmd("wait 1");
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT Latitude AS LA FROM MapsData WHERE ClientServiceGroupID = ? ORDER BY MapsDataID", id);
        assertFalse(rows.isEmpty());
        assertEquals(42.6683, Double.parseDouble(rows.get(rows.size() - 1).get("LA").toString()), 1e-6);

        device.cmd("tap session_IndividualStart");            // David arrives (screening answered) and leaves, his service undocumented
        device.cmd("tap selectall_checkbox");
        device.cmd("tap checkAttestation");
        device.cmd("tap btnProceed");
        device.cmd("wait 1");
        device.cmd("tap session_IndividualStart");
        device.cmd("tap linearLayouYes");                      // "All the individuals have been ended. ... stop the session?"
        device.cmd("tap individualDeleteButton");             // "Services are not documented for these individuals."
        assertTrue(device.show(), device.show().contains("document them later"));
        device.cmd("tap linearLayouYes");
        device.cmd("tap linearLayouYes");                      // "stop the current session?"
        assertTrue(device.show(), device.current() instanceof HomescreenActivity);
        assertNotNull(AgencyServer.query("SELECT EndTime AS E FROM ClientServiceGroup WHERE ClientServiceGroupID = ?", id).get(0).get("E"));
        String sql = "SELECT COUNT(*) AS N FROM MapsData WHERE ClientServiceGroupID = ?";
        Object saved = AgencyServer.query(sql, id).get(0).get("N");
        device.cmd("location 42.6701 -73.7985");
        device.cmd("wait 1");                                  // the location service has stopped: no more places are saved
        assertEquals(saved, AgencyServer.query(sql, id).get(0).get("N"));
    }

    /** A place kept on the device while its upload failed goes up with the next sync, and only once. */
    @Test
    public void keptPlaceIsSentOnce() throws Exception {
        Screens.signIn(device, "kcarter", "Juniper#2024x", null);
        GeoLocationServiceData place = new GeoLocationServiceData();
        place.setLatitude(42.6719);
        place.setLongitude(-73.7985);
        new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 74).saveGeoLocation(place);
        new SyncDispatchTask(RuntimeEnvironment.getApplication()).execute();
        device.idle();
        new SyncDispatchTask(RuntimeEnvironment.getApplication()).execute();
        device.idle();
        assertEquals(1L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM MapsData WHERE Latitude = '42.6719'").get(0).get("N")).longValue());
    }

    /** A kept place whose street and description hold an ampersand and angle brackets goes up with the next sync as written. */
    @Test
    public void keptPlaceWithAmpersandInStreetAndBracketsInDescriptionIsSentAsWritten() throws Exception {
        Screens.signIn(device, "kcarter", "Juniper#2024x", null);
        GeoLocationServiceData place = new GeoLocationServiceData();
        place.setLatitude(42.6721);
        place.setStreet("Smith & Sons Plaza");
        place.setDescription("Gate <B>");
        new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 74).saveGeoLocation(place);
        new SyncDispatchTask(RuntimeEnvironment.getApplication()).execute();
        device.idle();
        Map<String, Object> row = AgencyServer.query("SELECT Street AS S, Description AS D FROM MapsData WHERE Latitude = '42.6721'").get(0);
        assertEquals("Smith & Sons Plaza", row.get("S"));
        assertEquals("Gate <B>", row.get("D"));
    }

    /** An arrival at a place whose street holds an ampersand sends that street with the arrival as written. */
    @Test
    public void arrivalAtAStreetWithAnAmpersandSendsTheStreetAsWritten() throws Exception {
        AgencyServer.query("UPDATE Address SET Route = 'Maple & Main' WHERE AddressID = 1");
        device.cmd("location 42.6665 -73.8010");
        Screens.signIn(device, "kcarter", "Juniper#2024x", null);
        device.cmd("back");
        device.cmd("tap Service Delivery");
        device.cmd("tap Consumer Directed Care");
        device.cmd("allow");
        device.cmd("tap DAVID LEE");
        device.cmd("tap textViewDone");
        int id = SessionExtras.sessionId(device.current());
        for (String step : new String[]{"session_IndividualStart", "selectall_checkbox", "checkAttestation", "btnProceed"}) device.cmd("tap " + step);
        assertEquals("12 Maple & Main", AgencyServer.query("SELECT StartStreet AS S FROM BusClientLog WHERE ClientServiceGroupID = ?", id).get(0).get("S"));
    }
}
