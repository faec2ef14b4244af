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

/** J17: with a session open, the Service Delivery tile reopens that session instead of starting a new one. */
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
    }
}
