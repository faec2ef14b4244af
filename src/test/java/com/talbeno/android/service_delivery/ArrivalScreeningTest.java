/*
 * Starts sessions through StartSessionTest and SessionExtras and answers the screening dialogs by
 * tapping their radio buttons. Each outcome is checked by the label in a row's textViewStartStop
 * and by BusClientLog and CovidScreening rows. rowLabel reads that label from the session list's
 * child views, so it only sees rows that are currently laid out. Each reopen loop goes Home and
 * back into Service Delivery, so its second pass checks state reloaded from storage rather than
 * the open activity.
 */
package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import device.Device;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** Starting an individual in the session asks the screening questions and saves the arrival; her row then reads Stop, and its tap saves the departure;
 * a second start makes a second visit, which her row runs (Stop) and her history lists with the first;
 * a "yes" to a screening question gives the not-eligible message (also in a program's Face-to-Face mode, which screens once a day). In a read-only
 * (residential) session the row marks the individual absent with the reason asked, which the row shows (also on reopening) and which its next tap undoes. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalScreeningTest {
    private final Device device = new Device();

    @Test
    public void arrivalIsSavedAfterScreeningAndTheRowStopsIt() throws Exception {
        // The session id is kept so later queries read only this session's log rows.
        int id = SessionExtras.sessionId(StartSessionTest.startSession(device));
        device.cmd("tap session_IndividualStart#2");                     // Brian's row: Start, with a fever
        // The first question is answered yes, which makes the individual not eligible; the other
        // two are answered no.
        device.cmd("tap radioButtonYes");
        device.cmd("tap radioButtonNo#2");
        device.cmd("tap radioButtonNo#3");
        device.cmd("type editComments Fever this morning");
        device.cmd("tap Not Face-to-Face Eligible");
        assertTrue(device.show(), device.show().contains("The individual is not eligible"));
        device.cmd("tap OK");
        // The refusal is still stored, with EligibleOrNot set to 0.
        assertEquals(0, ((Number) AgencyServer.query("SELECT EligibleOrNot AS E FROM CovidScreening WHERE ClientID = 2").get(0).get("E")).intValue());
        device.cmd("tap session_IndividualStart");                       // Alice's row: Start
        // An eligible start is followed by an attestation step: every item and the attestation
        // must be ticked before Proceed.
        assertTrue(device.show(), device.show().contains("checkAttestation"));
        device.cmd("tap selectall_checkbox");
        device.cmd("tap checkAttestation");
        device.cmd("tap btnProceed");
        assertEquals("Stop", rowLabel(0));                                // the adapter's own label of a running service
        assertEquals("Start", rowLabel(1));
        Map<String, Object> alice = AgencyServer.query("SELECT ClientStatus AS S, Covid19 AS C FROM BusClientLog"
                + " WHERE ClientServiceGroupID = ? AND ClientID = 1", id).get(0);
        // AR marks the arrival, and a non-zero Covid19 value is saved with it.
        assertEquals("AR", alice.get("S"));
        assertTrue(((Number) alice.get("C")).intValue() > 0);
        // The refused individual's row carries NA instead.
        assertEquals("NA", AgencyServer.query("SELECT ClientStatus AS S FROM BusClientLog WHERE ClientServiceGroupID = ? AND ClientID = 2", id).get(0).get("S"));

        device.cmd("tap session_IndividualStart");                       // Alice's row: Stop
        assertEquals("Start", rowLabel(0));
        // Stopping turns the same row to DT, and the row offers Start again.
        assertEquals("DT", AgencyServer.query("SELECT ClientStatus AS S FROM BusClientLog WHERE ClientServiceGroupID = ? AND ClientID = 1", id).get(0).get("S"));

        device.cmd("tap session_IndividualStart");                       // Alice's row: Start again, a second visit
        assertEquals(device.show(), "Stop", rowLabel(0));
        java.util.List<Map<String, Object>> visits = AgencyServer.query("SELECT ClientStatus AS S, EndTimeText AS E FROM BusClientLog"
                + " WHERE ClientServiceGroupID = ? AND ClientID = 1 ORDER BY BusClientLogID", id);
        // The second start adds a new row instead of reopening the first. Ordered by id, the first
        // row is DT and the new one is AR.
        assertEquals(java.util.List.of("DT", "AR"), java.util.List.of(visits.get(0).get("S"), visits.get(1).get("S")));
        // Only the finished visit has end time text; the running visit's text is empty.
        assertTrue(visits.toString(), !"".equals(visits.get(0).get("E")) && "".equals(visits.get(1).get("E")));
        for (int reopen = 0; reopen < 2; reopen++) {                      // her history lists both visits, also when the session is reopened
            // split with limit -1 gives one more piece than there are matches, so 3 pieces means
            // exactly two history entries.
            assertEquals(device.show(), 3, device.show().split("#history_StartTimeTextView", -1).length);
            assertEquals("Stop", rowLabel(0));
            // The individual count stays at 2 even though one individual now has two visits.
            assertEquals("2", ((TextView) device.current().findViewById(R.id.session_individualValtextView)).getText().toString());
            device.cmd("tap home_click");
            device.cmd("tap Service Delivery");
        }
    }

    /** msmith's SEMP session in the Face-to-Face mode screens an individual at her first start of the day: Emma, whose screening
     * for SEMP today (stored) found her eligible, starts without the questions; Alice is asked, and a "yes" makes her not eligible. */
    @Test
    public void faceToFaceModeScreensOnceADay() throws Exception {
        // The stored screening is for client 5, dated today in MM/dd/yyyy text with EligibleOrNot
        // set to 1. This row is what lets that client start without questions.
        AgencyServer.query("INSERT INTO CovidScreening(ClientID, TherapyID, UserID, Covid19, EligibleOrNot, ScreenedOn)"
                + " VALUES (5, 30, 102, 0, 1, FORMATDATETIME(CURRENT_DATE, 'MM/dd/yyyy') || ' 07:30:00')");
        com.talbeno.android.digitalagency.Screens.signIn(device, "msmith", "Maple#2024x", null);
        // Two sign-in prompts are dismissed before Home is reached.
        device.cmd("tap Create Later");
        device.cmd("tap No");
        device.cmd("tap home_click");
        device.cmd("tap Service Delivery");
        device.cmd("tap SEMP");
        // Picking Face-to-Face on the spinner turns on the screening that the rest of this test
        // exercises.
        device.cmd("pick service_spinner Face-to-Face");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap EMMA BROWN");
        device.cmd("tap textViewDone");
        device.cmd("tap linearLayoutYes");
        device.cmd("tap session_IndividualStart#2");                     // Emma: no questions, she arrives
        // Row index 1 reading Stop shows the second individual arrived with no dialog in between.
        assertEquals(device.show(), "Stop", rowLabel(1));
        device.cmd("tap session_IndividualStart");                        // Alice: asked
        device.cmd("tap radioButtonYes");
        device.cmd("tap radioButtonNo#2");
        device.cmd("tap radioButtonNo#3");
        device.cmd("type editComments Cough since yesterday");
        device.cmd("tap Not Face-to-Face Eligible");
        assertTrue(device.show(), device.show().contains("The individual is not eligible"));
    }

    /** A residential program's session is read-only: its row marks the individual present, then absent with a reason. */
    @Test
    public void absenceIsSavedWithItsReasonInAResidentialSession() throws Exception {
        // The residential session holds one individual, so that individual's row is index 0.
        int id = SessionExtras.sessionId(SessionExtras.startSession(device, "Residential Supervised", "CARLA DIAZ"));
        // In this read-only session the label offers Present instead of Start.
        assertEquals("Present", rowLabel(0));
        // After SessionExtras.arrive the label flips to Absent, the action the next tap performs.
        SessionExtras.arrive(device, 0);
        assertEquals("Absent", rowLabel(0));
        device.cmd("wait 1");
        device.cmd("tap session_IndividualStart");
        // That tap opens the absence dialog, whose reason and sub-reason spinners are filled
        // before OK.
        assertTrue(device.show(), device.show().contains("absentReasonSpinner"));
        device.cmd("pick absentReasonSpinner Sick");
        device.cmd("pick absentSubReasonSpinner Fever");
        device.cmd("type absentDialogComments Fever since the morning");
        device.cmd("tap absentdialogOKButton");
        Map<String, Object> carla = AgencyServer.query("SELECT BusReasonID AS R, BusSubReasonID AS S, Comments AS C FROM BusClientLog"
                + " WHERE ClientServiceGroupID = ? AND ClientID = 3", id).get(0);
        // The reason and sub-reason are stored by their ids, 1 and 11, together with the typed
        // comment.
        assertEquals(java.util.List.of(1, 11, "Fever since the morning"), java.util.List.of(carla.get("R"), carla.get("S"), carla.get("C")));
        for (int reopen = 0; reopen < 2; reopen++) {                      // the row offers Present and shows the reason, also when reopened
            assertEquals("Present", rowLabel(0));
            // The row shows the reason with a trailing colon, and the sub-reason next to it.
            assertTrue(device.show(), device.show().contains("\"Sick:\"") && device.show().contains("\"Fever\""));
            device.cmd("tap home_click");
            device.cmd("tap Service Delivery");
        }
        device.cmd("tap session_IndividualStart");                       // undo the absence
        assertEquals("Absent", rowLabel(0));
        // Undoing the absence sets Absent back to 0 on the same row, and the label again offers
        // Absent.
        assertEquals(0, AgencyServer.query("SELECT Absent AS A FROM BusClientLog WHERE ClientServiceGroupID = ? AND ClientID = 3", id).get(0).get("A"));
    }

    /**
     * Reads the Start/Stop text of one laid-out child of the session list. getChildAt gives null
     * for a position outside the visible children, so the row must be on screen.
     */
    private String rowLabel(int row) {
        ListView rows = device.current().findViewById(R.id.session_ListView);
        return ((TextView) rows.getChildAt(row).findViewById(R.id.textViewStartStop)).getText().toString();
    }
}
