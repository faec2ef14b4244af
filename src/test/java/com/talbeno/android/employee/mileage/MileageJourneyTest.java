package com.talbeno.android.employee.mileage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.background.AgencyRegistrationTask;
import app.background.LoginTask;
import app.model.Patient;
import app.model.VisitRecord;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.Model.SSOLoginInfo;
import device.Device;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listeners.AgencyListener;
import listeners.LoginListener;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import server.AgencyServer;

/**
 * J37/J38 through the mileage screens, as jdoe uses them: the month list, "+" for a new trip, start
 * and stop addresses (geocoded, route miles from the directions stand-in), the individuals and
 * auto-miles rules, the save, and deleting a draft from the list. The screens are looked up by name,
 * so this test waits (is skipped) while they are still left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class MileageJourneyTest {
    private Device device;

    @Before
    public void signedIn() throws Exception {
        device = new Device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AgencyRegistrationTask(activity, new AgencyListener() {
            @Override public void verifySsoSecurity() { }
            @Override public void showErrorDialog(String message) { }
        }).execute("jdoe", "jdoe", "demo");
        device.idle();
        SSOLoginInfo info = new SSOLoginInfo();
        info.setUserName("jdoe");
        new LoginTask(activity, info, new LoginListener() {
            @Override public void onLoginDataLoaded(Patient login, ArrayList<VisitRecord> reports) { }
            @Override public void handleApiError(String message, int errorCode) { }
            @Override public void setPendingMessage(String message) { }
            @Override public HashMap<String, Object> getExtras() { return new HashMap<>(); }
        }).execute("jdoe");
        device.idle();
    }

    @SuppressWarnings("unchecked")
    private void openMileage() {
        Class<? extends Activity> list;
        try {
            list = (Class<? extends Activity>) Class.forName("com.talbeno.android.employee.mileage.Employee_MileageListActivity");
            Class.forName("com.talbeno.android.employee.mileage.EmployeeMileageActivity");
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException("the mileage screens are not in this build yet", e);
            return;
        }
        device.launch(list, null);
    }

    private String run(String... commands) {
        String out = "";
        for (String c : commands) {
            // a person takes more than the app's one-second double-tap guard between taps
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            out = device.cmd(c);
        }
        return out;
    }

    private void location(String button, String street, String city, String zip) {
        run("tap " + button, "tap btnOther", "type editTextAddress " + street, "type editTextCity " + city,
                "type editTextState NY", "type editTextZip " + zip, "tap addnewSubmitButton");
    }

    @Test
    public void tripIsCheckedSavedListedAndDeleted() throws Exception {
        openMileage();
        run("tap imgAdd");
        location("add_start_location", "12 Maple Street", "Albany", "12203");
        location("add_stop_location", "21 Elm Street", "Albany", "12206");
        String screen = device.show();
        assertTrue(screen, screen.contains("#editSource \"12 Maple Street\""));
        assertTrue(screen, screen.contains("#editDestination \"21 Elm Street\""));
        assertTrue(screen, screen.contains("#modeedittext_Miles \"1.3\""));
        // issue 6: the trip screen's map shows a marker at each geocoded place and the route between them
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
        assertTrue(device.show(), device.show().contains("Please enter Reason for auto miles adjustment"));
        run("tap Ok", "type editAdjustmentReason Detour for road work", "tap Save_Button");

        screen = device.show();
        assertTrue(screen, screen.startsWith("activity: com.talbeno.android.employee.mileage.Employee_MileageListActivity"));
        assertTrue(screen, screen.contains("#textviewGoesTo \"21 Elm Street\""));
        List<Map<String, Object>> rows = AgencyServer.query("SELECT m.TransportationID AS ID, m.Miles AS M, m.AutoMiles AS A, "
                + "m.AdjustmentReason AS R, (SELECT COUNT(*) FROM MileageTripClient c WHERE c.TransportationID = m.TransportationID) AS N "
                + "FROM MileageTransportation m WHERE m.Comment = 'Clinic visit J37'");
        assertEquals(1, rows.size());
        assertEquals("5.00", rows.get(0).get("M").toString());
        assertEquals("1.3", rows.get(0).get("A"));
        assertEquals("Detour for road work", rows.get(0).get("R"));
        assertEquals(1L, ((Number) rows.get(0).get("N")).longValue());

        // J38: the newest trip is the first row; it is a draft, so it can be deleted
        run("tap imgDelete");
        assertTrue(device.show(), device.show().contains("Do you want to delete this transportation entry?"));
        run("tap Yes");
        assertEquals(1, ((Number) AgencyServer.query("SELECT Deleted AS D FROM MileageTransportation WHERE TransportationID = "
                + rows.get(0).get("ID")).get(0).get("D")).intValue());
        assertFalse(device.show(), device.show().contains("#textviewGoesTo \"21 Elm Street\""));
    }
}
