/*
 * Gets a running session from StartSessionTest.startSession and reads its id and individual count
 * from the session screen's text views. The BusClientLog and ClientServiceGroup tables then
 * confirm what the screen shows after a third individual is added and removed.
 */
package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A third individual joins a running session from "+", and one not yet started is removed again. */
@RunWith(RobolectricTestRunner.class)
public class AddRemoveIndividualTest {
    private final Device device = new Device();

    @Test
    public void addThenRemoveAnIndividual() throws Exception {
        SessionActivity session = StartSessionTest.startSession(device);
        // The session id shown on screen is the ClientServiceGroupID used below to find the
        // removed individual's log row.
        int id = Integer.parseInt(((TextView) session.findViewById(R.id.session_sessionIdValtextView)).getText().toString());

        device.cmd("tap add_click");
        device.cmd("tap CARLA DIAZ");
        device.cmd("tap textViewDone");
        // The review prompt does not always appear, so it is dismissed only when it is on screen.
        if (device.show().contains("reviewLaterButton")) device.cmd("tap reviewLaterButton");
        device.cmd("tap linearLayoutYes");
        assertTrue(device.show(), device.current() instanceof SessionActivity);
        assertEquals("3", ((TextView) device.current().findViewById(R.id.session_individualValtextView)).getText().toString());
        assertTrue(device.show().contains("CARLA DIAZ"));

        device.cmd("tap session_IndividualRemove#3");                                  // Carla, not started
        device.cmd("tap linearLayouYes");
        assertEquals("2", ((TextView) device.current().findViewById(R.id.session_individualValtextView)).getText().toString());
        assertFalse(device.show().contains("CARLA DIAZ"));
        // Removal marks the individual's log row with Deleted set to 1 rather than removing the
        // row.
        assertEquals(1, ((Number) AgencyServer.query("SELECT Deleted AS D FROM BusClientLog WHERE ClientServiceGroupID = ? AND ClientID = 3", id)
                .get(0).get("D")).intValue());
        // Exactly one session is still open (no EndTime), so removing an individual leaves the
        // session running.
        assertEquals(1, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM ClientServiceGroup WHERE EndTime IS NULL").get(0).get("N")).intValue());
    }
}
