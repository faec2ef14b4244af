/*
 * Drives the bus monitor tdriver through logging an arrival and a departure on bus 12 at the Maple
 * House site. Saved records are checked in AttendanceLog. openSite starts the app from the
 * launcher activity the package manager resolves and signs in through the SSO fields. The
 * departure part adds an unscheduled rider and checks that she stays listed when the bus is
 * reopened.
 */
package com.talbeno.android.transportation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** The bus monitor tdriver logs riders of bus 12 arriving at Maple House (a rider's info opens from the row), and an unscheduled rider leaving on it. */
@RunWith(RobolectricTestRunner.class)
public class BusLogTest {
    private final Device device = new Device();

    /** Signs tdriver in (one agency, so Home opens directly) and opens Transportation -> Maple House. */
    static void openSite(Device device) throws Exception {
        // Resolves the launch activity from the package manager instead of naming it, so the app
        // starts as a home-screen tap would.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username tdriver");
        device.cmd("type sso_password Cedar#2024x");
        device.cmd("tap sso_sign_in");
        // The push question may not appear, so it is answered only when a dialog is showing.
        if (device.dialog() != null) device.cmd("tap No");
        device.cmd("back");                    // the staff dashboard opens over Home
        device.cmd("tap grid_item_TextView");  // the first tile: Transportation
        device.cmd("tap Maple House");
    }

    @Test
    public void ridersArriveOnBus12AndAnUnscheduledRiderStaysOnItsDepartureList() throws Exception {
        openSite(device);
        device.cmd("tap bus_select_first");    // Arrival
        device.cmd("tap Bus 12 - North route");
        assertTrue(device.current() instanceof BusTimeEntryActivity);
        // The #2 suffix picks the second row's info button, and the info screen must name that
        // row's rider.
        device.cmd("tap individual_info_btn#2");   // Brian's info
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.digitalagency.IndividualInfoActivity
                && device.show().contains("#consumer_name \"Brian Jones\""));
        device.cmd("back");
        device.cmd("tap Alice Smith");
        device.cmd("tap Brian Jones");
        device.cmd("tap save_button_click");
        assertEquals("Arrival time saved successfully", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Saving writes one AR row per ticked rider at site 100 for arrival bus 12, so the two
        // ticks give two rows.
        assertEquals(2, AgencyServer.query("SELECT ClientID FROM AttendanceLog WHERE SiteID = 100 AND ArriveBusID = 12 AND ClientStatus = 'AR'").size());

        // Carla rides home on bus 12, though her departures are scheduled on another bus
        device.cmd("back");
        // Two backs return from the time entry and the bus list to the site's arrival/departure
        // choice.
        device.cmd("back");
        device.cmd("tap bus_select_second");   // Departure
        device.cmd("tap Bus 12 - North route");
        device.cmd("tap add_more_individual_click");
        device.cmd("tap Carla Diaz");
        device.cmd("back");
        // Confirms adding the unscheduled rider to this bus's departure list before saving.
        device.cmd("tap YES");                 // add her to the departure list
        device.cmd("tap save_button_click");
        // The save writes the rider's departure on bus 12 even though she is not scheduled on it.
        assertEquals(1, AgencyServer.query("SELECT ClientID FROM AttendanceLog WHERE ClientID = 3 AND DepartBusID = 12").size());
        device.cmd("back");
        device.cmd("tap Bus 12 - North route");
        // Reopening the bus shows the added rider in its list, so the addition outlasted the
        // screen.
        assertTrue(device.show(), device.current() instanceof BusTimeEntryActivity && device.show().contains("\"Carla Diaz\""));
    }
}
