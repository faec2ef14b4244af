package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.talbeno.android.digitalagency.R;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** J19: starting an individual in the session asks the screening questions and saves the arrival with them. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalScreeningTest {
    private final Device device = new Device();

    @Test
    public void arrivalIsSavedAfterScreening() throws Exception {
        SessionActivity session = StartSessionTest.startSession(device);
        String id = ((android.widget.TextView) session.findViewById(R.id.session_sessionIdValtextView)).getText().toString();
        ListView rows = session.findViewById(R.id.session_ListView);
        rows.getChildAt(0).findViewById(R.id.session_IndividualStart).performClick();   // Alice: Start
        device.idle();
        assertTrue(device.show(), device.show().contains("checkAttestation"));
        device.cmd("tap selectall_checkbox");
        device.cmd("tap checkAttestation");
        device.cmd("tap btnProceed");
        List<Map<String, Object>> log = AgencyServer.query(
                "SELECT ClientStatus AS S, Covid19 AS C FROM BusClientLog WHERE ClientServiceGroupID = ? AND ClientID = 1", Integer.parseInt(id));
        assertEquals("AR", log.get(0).get("S"));
        assertTrue(((Number) log.get(0).get("C")).intValue() > 0);
        assertEquals("NA", AgencyServer.query(
                "SELECT ClientStatus AS S FROM BusClientLog WHERE ClientServiceGroupID = ? AND ClientID = 2", Integer.parseInt(id)).get(0).get("S"));
    }
}
