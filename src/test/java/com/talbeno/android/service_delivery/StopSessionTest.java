package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.employee.PunchInOutTest;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** Stopping a session lists the individual left without services, shows each individual's summary, takes a drawn signature and closes the session;
 * in a program that takes EVV the summary shows and checks the EVV locations. */
@RunWith(RobolectricTestRunner.class)
public class StopSessionTest {
    private final Device device = new Device();

    @Test
    public void stopShowsSummaryAndClosesTheSession() throws Exception {
        int id = RecordServiceTest.recordSocialization(device);
        device.cmd("back");

        device.cmd("wait 6");                                                     // Alice's unit has under 10 minutes left
        device.cmd("tap session_StopButton");
        String shown = device.show();
        assertTrue(shown, shown.contains("less than 10 minutes left") && shown.contains("ALICE SMITH"));
        device.cmd("tap individualDeleteButton");
        shown = device.show();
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
        // a signature taken by mistake goes from its row's trash picture, and is taken again
        device.cmd("tap service_delteSignedImageView");
        device.cmd("tap linearLayouYes");
        assertTrue(device.show(), !device.show().contains("service_editentrysigSignedValTextView"));
        device.cmd("tap signature_click");
        assertEquals("", device.cmd("pick signatureTypeSpinner Individual"));
        assertEquals("", device.cmd("draw sesigntureDialogGestureOverlayView"));
        device.cmd("tap save_signbutton");
        shown = device.show();
        assertTrue(shown, shown.contains("service_editentrysigSignedValTextView \"Alice Smith\"") && !shown.contains("checkboxAckowledge"));
        device.cmd("tap imageViewRightArrow");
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

    /** Telehealth Support takes EVV: Alice is punched in at the service location, and the stop summary shows the EVV status of
     * her start (the arrival's place, outside her geofences) and stop and checks their locations, asking for the details they lack; she picks her
     * authorised home for the stop, which had no position, gives the EVV change reason that this asks for, and the session ends. */
    @Test
    public void evvLocationsAreCheckedAtStop() throws Exception {
        device.cmd("location 42.6000 -73.9000");
        com.talbeno.android.digitalagency.Screens.signIn(device, "kcarter", "Juniper#2024x", null);
        device.cmd("back");
        device.cmd("tap Service Delivery");
        device.cmd("tap Telehealth Support");
        device.cmd("allow");
        device.cmd("pick service_spinner Face-to-Face");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap textViewDone");
        device.cmd("tap session_IndividualStart");
        assertTrue(device.show(), device.show().contains("Punch in at the service location."));
        device.cmd("tap linearLayouYes");
        device.cmd("tap selectall_checkbox");                             // her face-to-face screening of the day
        device.cmd("tap checkAttestation");
        device.cmd("tap btnProceed");
        device.cmd("wait 1");
        device.cmd("tap session_Service");
        device.cmd("tap onedayview_listentry_TextView#1");
        device.cmd("tap serviceEntryResponseText");
        device.cmd("tap Fully engaged");
        device.cmd("tap serviceEntryStaffSupportText");
        device.cmd("tap 2");
        device.cmd("tap serviceEntryLocationText");
        device.cmd("tap Home");
        device.cmd("tap Save_Button");
        device.cmd("back");
        device.cmd("tap session_StopButton");
        device.cmd("tap individualDeleteButton");
        device.cmd("tap linearLayouYes");
        String shown = device.show();
        assertTrue(shown, device.current() instanceof ServiceDeliveryListingActivity && shown.contains("imgStartEvvStatus") && shown.contains("imgStopEvvStatus"));
        device.cmd("tap checkboxAckowledge");
        device.cmd("tap textViewDone");
        assertTrue(device.show(), device.show().contains("Location lacks the following details"));
        device.cmd("tap btnOk");
        device.cmd("tap editStopLocation");                                     // the individual's authorised locations
        device.cmd("tap Alice home 7 Pine Road, Albany, NY 12205");
        assertTrue(device.show(), device.show().contains("txtStopLocation \"7 Pine Road, Albany, NY, 12205\""));
        assertTrue(device.show(), device.show().contains("txtStartLocationType \"Community\""));   // the arrival's place, as the server keeps it
        device.cmd("tap textViewDone");
        assertTrue(device.show(), device.show().contains("EVV verification failed"));
        device.cmd("pick spinnerReasonType GPS not available");
        device.cmd("type editReason No GPS fix at the stop");
        device.cmd("tap checkReasonAck");
        device.cmd("tap btnDone");
        assertTrue(device.show(), device.current() instanceof HomescreenActivity);
        assertEquals("2", String.valueOf(AgencyServer.query("SELECT EVVChangeReasonTypeID AS R FROM ServiceClientLogLocation").get(0).get("R")));
        assertNotNull(AgencyServer.query("SELECT g.EndTime AS E FROM ClientServiceGroup g JOIN BusClientLog l ON l.ClientServiceGroupID = g.ClientServiceGroupID"
                + " WHERE l.ClientID = 1 AND g.TherapyID = 55").get(0).get("E"));
        // the closed summary's pages asked for no more fixes
        android.location.LocationManager lm = (android.location.LocationManager) device.current().getSystemService(android.content.Context.LOCATION_SERVICE);
        assertEquals(0, org.robolectric.Shadows.shadowOf(lm).getLocationUpdateListeners().size());
    }

    /** Stopped while jdoe is punched in to its program, the session punches him out; today's earlier punch and the open one keep their own individual. */
    @Test
    public void punchOutKeepsEachPunchsIndividuals() throws Exception {
        AgencyServer.query("INSERT INTO TimeCapture(UserID, TherapyID, TherapyDepartmentID, InTime, OutTime, InTimeCaptureReasonID, OutTimeCaptureReasonID)"
                + " VALUES (101, 10, 11, CURRENT_DATE, CURRENT_DATE, 4, 4), (101, 10, 11, CURRENT_TIMESTAMP, NULL, 4, 0)");
        AgencyServer.query("INSERT INTO TimeCaptureClient SELECT TimeCaptureDetailID, MOD(TimeCaptureDetailID, 2) + 1 FROM TimeCapture"
                + " WHERE UserID = 101 AND InTime >= CURRENT_DATE");
        StartSessionTest.openServiceDelivery(device);
        device.cmd("tap Day Habilitation");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap textViewDone");
        if (device.show().contains("reviewLaterButton")) device.cmd("tap reviewLaterButton");
        device.cmd("tap linearLayoutYes");
        device.cmd("tap session_StopButton");
        device.cmd("tap individualDeleteButton");                                 // Alice: no services
        device.cmd("tap linearLayouYes");
        assertTrue(device.show(), device.show().contains("You have been punched out."));
        assertEquals(2, PunchInOutTest.keptUnderOwnPunch());
    }
}
