/*
 * Brings jdoe to the home grid and checks that the drawer opens from its button and closes with
 * one back, leaving no dialog. It then opens nine entries in turn through Screens.sideMenu and
 * records each resulting activity's simple name. After each entry, screens are finished until Home
 * is current again, so the next entry starts from the grid. The recorded names must match the
 * expected list in order.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import device.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home side menu: the drawer opens from its button and closes with back; each entry opens its screen (the screens themselves are tested with their modules). */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private final Device device = new Device();

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        View menu = Screens.home(device).findViewById(R.id.expandable_list_view);
        assertFalse(menu.isShown());
        device.cmd("tap navigation_drawer_click");
        assertTrue(menu.isShown());
        device.cmd("back"); // closes the drawer (a second back would ask to log out)
        assertFalse(menu.isShown());
        // No dialog shows the single back only closed the drawer.
        assertNull(device.dialog());
        List<String> opened = new ArrayList<>();
        for (String label : List.of("Work history", "Service Summary", "Mileage", "Staff Dashboard", "COVID-19 Vaccine Info",
                "COVID-19 Test Results", "Report issue", "My Pin", "Other Settings")) {
            // Fails with the names opened so far and the screen dump when the last entry's screens
            // did not lead back to the grid.
            if (!(device.current() instanceof HomescreenActivity)) throw new AssertionError(opened + "\n" + device.show());
            Screens.sideMenu(device, label);
            // The name is taken straight after the tap, before any way back is tried.
            opened.add(device.current().getClass().getSimpleName());
            // back to the grid (each screen's own way back is tested with its module)
            for (int i = 0; i < 5 && !(device.current() instanceof HomescreenActivity); i++) {
                // Up to five rounds, each dismissing any open dialog and then finishing the top
                // activity, since an entry may stack more than one screen.
                if (device.dialog() != null) device.dialog().dismiss();
                device.current().finish();
                device.idle();
            }
        }
        // The expected names follow the labels one to one, so reordering the labels means
        // reordering this list.
        assertEquals("[EmployeeWorkHistoryActivity, ServiceListingActivity, Employee_MileageListActivity, StaffDashBoardListActivity, "
                + "CovidVaccinInfoActivity, CovidDocumentActivity, Employee_ReportIssueListActivity, EmployeePinActivity, SettingsActivity]",
                opened.toString());
    }
}
