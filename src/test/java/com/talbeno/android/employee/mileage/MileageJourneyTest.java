/*
 * Walks a whole mileage trip from the home tile. It adds a trip, enters start and stop addresses
 * through the location dialog, and checks the filled fields, the route miles, and the map's
 * markers and line. It checks that Save is refused first without an individual and then without a
 * reason for the changed miles, then saves and reads the trip and its individual count back from
 * the server. The trip is reopened to check its saved miles and reason, deleted from the list as a
 * soft delete, and finally a new trip's start is picked from a favourite place.
 */
package com.talbeno.android.employee.mileage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.Screens;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * Through the mileage screens, as jdoe reaches them from the home tile: "+" for a new trip, start and stop addresses
 * (geocoded, route miles from the directions stand-in), the individuals and auto-miles rules, the save, the trip reopened
 * with its saved miles, and deleting the draft from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MileageJourneyTest {
    private final Device device = new Device();

    /**
     * Issues each command in order through the Device and ignores the replies, so a failed step
     * shows up only in later assertions.
     */
    private void run(String... commands) {
        for (String c : commands) device.cmd(c);
    }

    /**
     * Opens the location dialog behind the given button, taps btnOther, types the address with the
     * state always NY, and submits.
     */
    private void location(String button, String street, String city, String zip) {
        run("tap " + button, "tap btnOther", "type editTextAddress " + street, "type editTextCity " + city,
                "type editTextState NY", "type editTextZip " + zip, "tap addnewSubmitButton");
    }

    @Test
    public void tripIsCheckedSavedReopenedAndDeleted() throws Exception {
        Screens.home(device);
        run("tap Mileage", "tap imgAdd");
        location("add_start_location", "12 Maple Street", "Albany", "12203");
        location("add_stop_location", "21 Elm Street", "Albany", "12206");
        String screen = device.show();
        assertTrue(screen, screen.contains("#editSource \"12 Maple Street\""));
        assertTrue(screen, screen.contains("#editDestination \"21 Elm Street\""));
        // 1.3 is the route distance between the two geocoded addresses; it is later saved as the
        // trip's AutoMiles.
        assertTrue(screen, screen.contains("#modeedittext_Miles \"1.3\""));
        // the trip screen's map shows a marker at each geocoded place and the route between them
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        device.idle();
        assertEquals(2, map[0].getMarkers().size());
        assertEquals(42.6665, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(-73.775, map[0].getMarkers().get(1).getPosition().longitude, 1e-6);
        assertEquals(1, map[0].getPolylines().size());

        run("tap Save_Button");
        assertTrue(device.show(), device.show().contains("You can't save without individuals"));
        run("tap Ok", "tap add_individual_action", "tap DIAZ, CARLA", "tap allowable_done_button",
                "tap comment_edittext", "type editTextDescription Clinic visit J37", "tap textViewYes",
                "tap modeedittext_Miles", "type modeedittext_Miles 5", "tap Save_Button");
        // Typing 5 over the route's 1.3 is what makes Save ask for an adjustment reason.
        assertTrue(device.show(), device.show().contains("Please enter Reason for auto miles adjustment"));
        run("tap Ok", "type editAdjustmentReason Detour for road work", "tap Save_Button");

        screen = device.show();
        assertTrue(screen, screen.startsWith("activity: com.talbeno.android.employee.mileage.Employee_MileageListActivity"));
        assertTrue(screen, screen.contains("#textviewGoesTo \"21 Elm Street\""));
        android.view.ViewGroup trips = device.current().findViewById(R.id.history_recyclerview); // every trip row is drawn whole
        // The last row's bottom lying within the list's height shows the rows are laid out in full
        // rather than clipped.
        assertTrue(trips.getChildAt(trips.getChildCount() - 1).getBottom() <= trips.getHeight());
        List<Map<String, Object>> rows = AgencyServer.query("SELECT m.TransportationID AS ID, m.Miles AS M, m.AutoMiles AS A, "
                + "m.AdjustmentReason AS R, (SELECT COUNT(*) FROM MileageTripClient c WHERE c.TransportationID = m.TransportationID) AS N "
                + "FROM MileageTransportation m WHERE m.Comment = 'Clinic visit J37'");
        assertEquals(1, rows.size());
        // Miles keeps the typed 5, stored with two decimals as 5.00, while AutoMiles keeps the
        // route's 1.3 as text, so both the entered and the computed distance are saved.
        assertEquals("5.00", rows.get(0).get("M").toString());
        assertEquals("1.3", rows.get(0).get("A"));
        assertEquals("Detour for road work", rows.get(0).get("R"));
        // N counts the MileageTripClient rows for the trip: one, for the single individual picked.
        assertEquals(1L, ((Number) rows.get(0).get("N")).longValue());

        // reopened, the trip shows the miles it was saved with, not the route's
        run("tap 21 Elm Street");
        screen = device.show();
        assertTrue(screen, screen.contains("#modeedittext_Miles \"5.0\"") && screen.contains("\"DIAZ, CARLA\""));
        assertTrue(screen, screen.contains("#editAdjustmentReason \"Detour for road work\""));

        // Back in the list, the newest trip is the first row; it is a draft, so it can be deleted
        run("back");
        run("tap imgDelete");
        assertTrue(device.show(), device.show().contains("Do you want to delete this transportation entry?"));
        run("tap Yes");
        // The trip stays in the table with Deleted set to 1; the ID read before reopening
        // identifies it.
        assertEquals(1, ((Number) AgencyServer.query("SELECT Deleted AS D FROM MileageTransportation WHERE TransportationID = "
                + rows.get(0).get("ID")).get(0).get("D")).intValue());
        assertFalse(device.show(), device.show().contains("#textviewGoesTo \"21 Elm Street\""));

        // a new trip's start is picked from the favourite places
        run("tap imgAdd", "tap add_start_location", "tap Maple House");
        // The wait lets the chosen favourite fill the source field before the screen is read.
        device.cmd("wait 1");
        assertTrue(device.show(), device.show().contains("#editSource \"Maple House\""));
    }
}
