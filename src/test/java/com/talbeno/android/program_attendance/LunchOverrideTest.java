/*
 * Runs the program-attendance screen on a simulated device against the agency server, after the
 * opening steps shared with GroupArriveTest. An individual already arrived at another facility is
 * refused with a warning dialog. Another row's own action button then arrives only that
 * individual, and her lunch override is saved through the checkbox, reason spinner and comment.
 * Every step is checked both on screen and in the server's AttendanceLog and LunchOverride tables.
 */
package com.talbeno.android.program_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.talbeno.android.digitalagency.R;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** A tapped row shows its buttons; one arrived elsewhere is refused with a warning, Carla arrives by hers and gets a lunch override with a reason. */
@RunWith(RobolectricTestRunner.class)
public class LunchOverrideTest {
    /**
     * JUnit builds a new test instance for each test method, so each run gets a fresh simulated
     * device and no screen state carries over.
     */
    private final Device device = new Device();

    @Test
    public void rowButtonsArriveTheTappedIndividualAndSaveHerLunchOverride() throws Exception {
        GroupArriveTest.openMapleHouse(device);

        device.cmd("tap David Lee");                        // arrived at Oak Center today
        device.cmd("tap pa_IndividualAction");
        // The expected warning is read from the app's own string resources, so this check follows
        // any change to the wording.
        assertTrue(device.show(), device.show().contains(device.current().getString(R.string.PgmAttend_clientOtherfacliltyarrive)));
        device.cmd("tap Ok");

        device.cmd("tap Carla Diaz");
        device.cmd("tap pa_IndividualAction");              // her row's arrive button
        String shown = device.show();
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of times the quoted name appears. Exactly one means the row is still listed and
        // was not duplicated by the arrival.
        assertEquals(shown, 1, shown.split("\"Carla Diaz\"", -1).length - 1);
        assertEquals(shown, 1, shown.split("\"Alice Smith\"", -1).length - 1);
        // Only one client may be arrived at site 100: the refused individual must not have been
        // logged there, and the single row must be client 3.
        List<Map<String, Object>> arrived = AgencyServer.query("SELECT ClientID FROM AttendanceLog WHERE SiteID = 100 AND ClientStatus = 'AR'");
        assertEquals(1, arrived.size());
        assertEquals(3, ((Number) arrived.get(0).get("CLIENTID")).intValue());

        device.cmd("tap pa_IndividualLunch");
        device.cmd("tap pa_lunch_checkbox");
        device.cmd("pick pa_lunch_reason_spinner Family request");
        device.cmd("type pa_lunch_comment_edittext Dentist at noon");
        device.cmd("tap pa_luch_save_button");
        // The toast text is also compared with a string resource, so the save is confirmed on
        // screen before the table is read.
        assertEquals(device.current().getString(R.string.pa_lunch_success_text), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT LunchOverrideReasonID, LunchOverrideComment FROM LunchOverride WHERE ClientID = 3 AND SiteID = 100 AND TherapyID = 10");
        assertEquals(1, rows.size());
        assertEquals(2, ((Number) rows.get(0).get("LUNCHOVERRIDEREASONID")).intValue());
        assertEquals("Dentist at noon", rows.get(0).get("LUNCHOVERRIDECOMMENT"));
    }
}
