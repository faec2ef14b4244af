package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.HomescreenActivity;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** J25: stopping a session lists the individual left without services, shows each individual's summary, takes a drawn signature and closes the session. */
@RunWith(RobolectricTestRunner.class)
public class StopSessionTest {
    private final Device device = new Device();

    @Test
    public void stopShowsSummaryAndClosesTheSession() throws Exception {
        int id = RecordServiceTest.recordSocialization(device);
        device.cmd("back");

        device.cmd("tap session_StopButton");
        String shown = device.show();
        assertTrue(shown, shown.contains("BRIAN JONES"));                       // not started, no services
        device.cmd("tap individualDeleteButton");
        device.cmd("tap linearLayouYes");                                         // "stop the current session?"
        assertTrue(device.show(), device.current() instanceof ServiceDeliveryListingActivity);
        shown = device.show();
        assertTrue(shown, shown.contains("ALICE SMITH") && shown.contains("Socialization") && shown.contains("1/2"));

        // Alice's signature: type Individual (her name filled in), drawn on the pad and saved; signed, the page needs no acknowledgement
        device.cmd("tap signature_click");
        assertEquals("", device.cmd("pick signatureTypeSpinner Individual"));
        assertEquals("", device.cmd("draw sesigntureDialogGestureOverlayView"));
        device.cmd("tap save_signbutton");
        shown = device.show();
        assertTrue(shown, shown.contains("service_editentrysigSignedValTextView \"Alice Smith\"") && !shown.contains("checkboxAckowledge"));
        device.cmd("tap next_click");
        device.cmd("tap checkboxAckowledge");
        device.cmd("tap textViewDone");

        assertTrue(device.show(), device.current() instanceof HomescreenActivity);
        assertNotNull(AgencyServer.query("SELECT EndTime AS E FROM ClientServiceGroup WHERE ClientServiceGroupID = ?", id).get(0).get("E"));
        // the drawn signature reached the server as a JPEG image with its signer and type
        java.util.Map<String, Object> sig = AgencyServer.query("SELECT ClientID AS C, SignedBy AS B, SignType AS T, Signature AS S FROM ClientServiceGroupSig"
                + " WHERE ClientServiceGroupID = ? AND SignType IS NOT NULL", id).get(0);
        assertEquals(1, sig.get("C"));
        assertEquals("Alice Smith", sig.get("B"));
        assertEquals("Individual", sig.get("T"));
        assertTrue(String.valueOf(sig.get("S")), String.valueOf(sig.get("S")).startsWith("/9j/"));
    }
}
