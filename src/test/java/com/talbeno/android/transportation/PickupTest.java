/*
 * Drives the bus monitor bmonitor through a pickup on bus 7 at Maple House. The rider info opens
 * from a row, saving with no one ticked is refused, and one scheduled and one unscheduled rider
 * are then saved. The app is started from its resolved launcher activity. The saved times are
 * checked in PickupDropOff and on both the current and the reopened list.
 */
package com.talbeno.android.transportation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import device.Device;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** The bus monitor bmonitor records the pickup of a bus 7 rider (a rider's info opens from the row) and of an unscheduled one, who stays listed with her time; saving with nobody ticked is refused. */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {
    private final Device device = new Device();

    @Test
    public void twoRidersPickedUpOnBus7() throws Exception {
        // Resolves and launches the app's launch activity, as BusLogTest.openSite does, but signs
        // a different user in.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username bmonitor");
        device.cmd("type sso_password Aspen#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap Enroll Later");        // she has no signature enrolled
        device.cmd("back");                    // the staff dashboard opens over Home
        device.cmd("tap grid_item_TextView");  // Transportation
        device.cmd("tap Maple House");
        assertTrue(device.current() instanceof BusPickupScheduleActivity);
        device.cmd("tap bus_select_first");    // Pickup
        device.cmd("tap Bus 7 - South route");
        assertTrue(device.current() instanceof BusPickUpTimeEntryActivity);
        // The first row's name is read from the screen, so the info check does not depend on the
        // seeded order of riders.
        String rider = ((android.widget.TextView) device.find("busClientName#1")).getText().toString();
        device.cmd("tap individual_info_btn#1");   // the first rider's info
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.digitalagency.IndividualInfoActivity
                && device.show().contains("#consumer_name \"" + rider + "\""));
        device.cmd("back");

        device.cmd("tap save_button_click");
        // Saving before any rider is ticked shows this dialog and writes nothing.
        assertTrue(device.show(), device.show().contains("No individual selected"));
        device.cmd("tap Ok");

        device.cmd("tap David Lee");
        device.cmd("tap add_more_individual_click");
        device.cmd("tap Carla Diaz");          // not scheduled on bus 7
        device.cmd("back");
        device.cmd("tap YES");                 // add her to the pickup list
        device.cmd("tap save_button_click");
        assertEquals("Pick up time saved successfully", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // A non-empty PickupStartTime marks a saved pickup, so exactly the two ticked riders must
        // match.
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT ClientID FROM PickupDropOff WHERE PickUpBusID = 7 AND PickupStartTime <> '' ORDER BY ClientID");
        assertEquals(2, rows.size());
        // the saved list still shows Emma (no time yet) and Carla with her time, and so does the reopened bus
        Pattern carlaTimed = Pattern.compile("\"Carla Diaz\"\n\\s*TextView #busClientTime \"\\d");
        assertTrue(device.show(), device.show().contains("\"Emma Brown\"") && carlaTimed.matcher(device.show()).find());
        device.cmd("back");
        device.cmd("tap Bus 7 - South route");
        // The reopened bus must show the same two entries, so they come from saved data rather
        // than the screen just left.
        assertTrue(device.show(), device.show().contains("\"Emma Brown\"") && carlaTimed.matcher(device.show()).find());
    }
}
