/*
 * Writes a SOAP note for one service of a clinical session. It first proves that a note holding
 * only the subjective part is refused, then fills the other parts and saves. The same SQL reads
 * the note back after the save and again after the delete, when the row is still there with its
 * Deleted flag set.
 */
package com.talbeno.android.service_delivery.soap_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.service_delivery.SessionExtras;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A SOAP note is written for one service of an individual (an incomplete one is refused), saved, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class SoapNoteTest {
    private final Device device = new Device();

    /**
     * Every note field opens the same full-text editor: the tap opens it, the text goes into
     * editTextDescription, and textViewYes confirms and closes it.
     */
    private void write(String field, String text) {
        device.cmd("tap " + field);
        device.cmd("type editTextDescription " + text);
        device.cmd("tap textViewYes");
    }

    @Test
    public void noteIsSavedAndDeleted() throws Exception {
        int id = SessionExtras.sessionId(SessionExtras.startSession(device, "Clinical Therapy", "ALICE SMITH"));
        SessionExtras.arrive(device, 0);
        android.app.Activity opened = SessionExtras.openServices(device, 0);
        assertTrue(device.show(), opened instanceof TaldaZaServiceListActivity);
        device.cmd("tap Therapy evaluation Daily");
        write("editTextFour", "Feels rested");
        // With only the subjective part written, Save is refused with Objective Required; Ok
        // dismisses the message and the note stays open for the remaining parts.
        device.cmd("tap save_click");
        assertTrue(device.show().contains("Objective Required"));
        device.cmd("tap Ok");
        write("editTextFive", "Walked unaided");
        write("editTextSix", "Gait improving");
        write("editTextSeven", "Continue twice weekly");
        device.cmd("tap save_click");
        // A complete save returns to the service list, where the service can be opened again
        // below.
        assertTrue(device.current() instanceof TaldaZaServiceListActivity);
        String sql = "SELECT Subjective AS S, Plan AS P, Deleted AS D FROM SoapNote WHERE ClientServiceGroupID = ? AND ClientID = 1 AND HPServicesID = 5401";
        List<Map<String, Object>> note = AgencyServer.query(sql, id);
        assertEquals("Feels rested", note.get(0).get("S"));
        assertEquals("Continue twice weekly", note.get(0).get("P"));

        device.cmd("tap Therapy evaluation Daily");
        assertTrue(device.show().contains("Gait improving"));
        device.cmd("tap serviceEditEntry_DeleteButton");
        assertTrue(device.show().contains("Are you sure"));
        device.cmd("tap linearLayouYes");
        // The delete marks the row instead of removing it, so the same query still finds it, now
        // with Deleted = 1, while the screen no longer shows the note's text.
        assertEquals(1, ((Number) AgencyServer.query(sql, id).get(0).get("D")).intValue());
        assertTrue(!device.show().contains("Gait improving"));
    }
}
