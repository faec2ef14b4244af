/*
 * Checks the Program Attendance screen at Maple House. In group mode, two scheduled individuals
 * arrive with one save: both get AR rows on the server, and the list drops them. One individual
 * arrives and departs with under ten minutes left of her 15-minute unit. The depart warning is
 * accepted, and her row shows the real seconds between her arrival and departure, also after
 * reopening the site. openMapleHouse is the shared way in, from sign-in through the Home grid.
 */
package com.talbeno.android.program_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.service_delivery.StartSessionTest;

import device.Device;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** Program attendance, group arrival of two scheduled individuals at Maple House. */
@RunWith(RobolectricTestRunner.class)
public class GroupArriveTest {
    private final Device device = new Device();

    @Test
    public void twoIndividualsArriveTogether() throws Exception {
        openMapleHouse(device);
        device.cmd("tap bussortIndividual_per_pgm_timeCheckBox");   // group arrival mode
        ListView list = device.current().findViewById(R.id.busSheduleArriveDept_listVieW);
        assertEquals(5, list.getAdapter().getCount());   // the five not yet arrived here
        // Clicking the first two child rows selects them for the group save.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // idle lets the work queued by the clicks run before saving.
        device.idle();
        device.cmd("tap bustime_saveBtn");
        assertEquals("Arrive time saved successfully", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT ClientID FROM AttendanceLog WHERE SiteID = 100 AND ClientStatus = 'AR' AND ClientID IN (1, 2) ORDER BY ClientID");
        assertEquals(2, rows.size());
        String shown = device.show();
        assertFalse(shown, shown.contains("Alice Smith") || shown.contains("#unarrive_click"));   // rows unarrive themselves, no screen copy
        // Two of the five arrived, so 3 remain in the list.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void departWithUnderTenMinutesOfTheUnitLeftAsksFirst() throws Exception {
        openMapleHouse(device);
        device.cmd("tap Alice Smith");
        device.cmd("tap pa_IndividualAction");   // arrives; her 15-minute unit counts down
        // After 7 of the unit's 15 minutes, 8 minutes minus a few seconds remain, so the warning
        // reads 7 minutes and some seconds.
        device.cmd("wait 7");
        Thread.sleep(1000);   // the app stamps arrival and departure by the host's clock, which a wait does not move
        device.cmd("tap pa_IndividualDepart");
        String shown = device.show();
        assertTrue(shown, shown.contains("There is only 7 minutes and "));
        device.cmd("tap Continue");
        assertUsedTotalShown(device);   // her departed row shows the seconds from her arrival to her departure
        device.cmd("back");
        device.cmd("tap Maple House");
        assertUsedTotalShown(device);
    }

    /**
     * Reads the first row's start and end times with seconds, takes their difference in whole
     * seconds, and expects the total shown as minutes:seconds. For example, 75 seconds gives
     * 01:15.
     */
    private static void assertUsedTotalShown(Device device) throws Exception {
        View row = ((ListView) device.current().findViewById(R.id.busSheduleArriveDept_listVieW)).getChildAt(0);   // Alice Smith
        SimpleDateFormat f = new SimpleDateFormat("h:mm:ss a", Locale.US);
        long used = (f.parse(((TextView) row.findViewById(R.id.history_EndTimeTextView)).getText().toString()).getTime()
                - f.parse(((TextView) row.findViewById(R.id.history_StartTimeTextView)).getText().toString()).getTime()) / 1000;
        TextView total = row.findViewById(R.id.pa_totalDurationChronometer);
        // used > 0 needs the one-second real sleep between arrival and departure. The total view
        // must exist and be visible.
        assertTrue(device.show(), used > 0 && total != null && total.isShown());
        assertEquals(String.format("%02d:%02d", used / 60, used % 60), total.getText().toString());
    }

    /**
     * Signs in with StartSessionTest's helper and opens Program Attendance from the Home grid.
     */
    static void openMapleHouse(Device device) throws Exception {
        StartSessionTest.signIn(device);
        GridView grid = device.current().findViewById(R.id.homescreen_gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);   // Program Attendance tile
        device.idle();
        // The program list must show Day Habilitation before its site is tapped.
        assertTrue(device.show(), device.show().contains("#facilityPgmNmeTextView \"Day Habilitation\""));
        device.cmd("tap Maple House");
        assertTrue(device.current() instanceof ProgramAttendanceActivity);
        // The attendance screen must open on the Day Habilitation program.
        assertTrue(device.show(), device.show().contains("#busTherapyNameTextVieW \"Day Habilitation\""));
    }
}
