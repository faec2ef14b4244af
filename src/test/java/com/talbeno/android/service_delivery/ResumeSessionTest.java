package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** J17: with a session open, the Service Delivery tile reopens that session instead of starting a new one; the punch screen names the running
 * session's program, and when punched in to that program offers to stop the session and punch out. */
@RunWith(RobolectricTestRunner.class)
public class ResumeSessionTest {
    private final Device device = new Device();

    @Test
    public void tileReopensTheOpenSession() throws Exception {
        SessionActivity session = StartSessionTest.startSession(device);
        String id = ((TextView) session.findViewById(R.id.session_sessionIdValtextView)).getText().toString();
        // one tap on Start creates exactly one session
        assertEquals(1, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM ClientServiceGroup WHERE EndTime IS NULL").get(0).get("N")).intValue());

        device.cmd("tap home_click");
        device.cmd("tap Service Delivery");

        assertTrue(device.show(), device.current() instanceof SessionActivity);
        assertEquals(id, ((TextView) device.current().findViewById(R.id.session_sessionIdValtextView)).getText().toString());
        String shown = device.show();
        assertTrue(shown, shown.contains("ALICE SMITH") && shown.contains("BRIAN JONES"));
        assertEquals(1, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM ClientServiceGroup WHERE EndTime IS NULL").get(0).get("N")).intValue());

        device.cmd("tap home_click");                                       // not punched in: the punch names the running session
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Punch In/Punch Out");
        device.cmd("tap imageViewPunchInOut");
        assertTrue(device.show(), device.show().contains("There is an active session: Day Habilitation."));
    }

    @Test
    public void punchScreenOffersToStopTheSessionOfThePunchedInProgram() throws Exception {
        StartSessionTest.signIn(device);
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Punch In/Punch Out");
        device.cmd("tap imageViewPunchInOut");
        device.cmd("pick program_spinner Day Habilitation");
        device.cmd("pick reason_spinner Regular");
        device.cmd("tap poms_popup_done_button");
        device.cmd("tap home_click");
        device.cmd("tap Service Delivery");
        device.cmd("tap Day Habilitation");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap textViewDone");
        if (device.show().contains("reviewLaterButton")) device.cmd("tap reviewLaterButton");
        device.cmd("tap linearLayoutYes");
        assertTrue(device.show(), device.current() instanceof SessionActivity);

        device.cmd("tap home_click");
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Punch In/Punch Out");
        device.cmd("tap imageViewPunchInOut");
        assertTrue(device.show(), device.show().contains("Are you sure you wish to stop the current session and punch out"));
        device.cmd("tap Yes");
        assertTrue(device.show(), device.current() instanceof SessionActivity);
    }
}
