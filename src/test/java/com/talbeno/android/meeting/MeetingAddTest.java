/*
 * Robolectric tests of the meeting flow for a case manager. SignIn.home reaches the home screen,
 * and the Meeting tile leads through program, site and a searched individual to the meeting list,
 * whose add screen collects times, place, notes and attendees. Saving requires at least one
 * attendee and then returns to the list. The written ClientMeeting row and its attendee rows are
 * checked through AgencyServer.query. The second test also removes an attendee row, captures a
 * signature, deletes one meeting and approves another, then verifies the Deleted flag and
 * DocumentSignQueue.
 */
package com.talbeno.android.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.monthly_summary.SignIn;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A case manager records a plan review with two attendees for Alice Smith; saving without attendees is refused. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAddTest {
    private final Device device = new Device();

    @Test
    public void meetingWithTwoAttendeesIsRecorded() throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        device.cmd("tap Meeting");
        device.cmd("tap Day Habilitation");
        device.cmd("tap Maple House");
        // Typing the start of the name narrows the list so the upper-case row can be tapped.
        device.cmd("type meetingindividual_search_editText ali");   // the search finds her
        device.cmd("tap ALICE SMITH");
        assertTrue(device.current() instanceof MeetingListActivity);
        device.cmd("tap meetinglist_add");
        device.cmd("tap Semi-annual review");
        assertTrue(device.current() instanceof AddMeetingInfoActivity);
        device.cmd("type addmeeting_starttime 10:00 AM");
        device.cmd("type addmeeting_endtime 11:00 AM");
        device.cmd("type addmeeting_location Maple House");
        device.cmd("tap addmeeting_present");
        device.cmd("type addmeeting_notes Reviewed the plan with Alice and her sister.");
        device.cmd("tap addmeeting_save");
        // The first save is refused with a toast. The form keeps its entries, because the later
        // query still finds these notes and the 10:00 AM start after only attendees were added.
        assertTrue(device.show().contains("toast: Please add at least one attendee."));

        device.cmd("type addmeeting_attendee_name Alice Smith");
        device.cmd("type addmeeting_attendee_title Individual");
        device.cmd("tap addmeeting_attendee_add");
        device.cmd("type addmeeting_attendee_name Rose Smith");
        device.cmd("type addmeeting_attendee_title Sister");
        device.cmd("tap addmeeting_attendee_add");
        device.cmd("tap addmeeting_save");

        assertTrue(device.current() instanceof MeetingListActivity);
        assertTrue(device.show().contains("\"Semi-annual review\""));
        // The subquery folds attendee names, sorted alphabetically, into one comma-separated
        // string, so each meeting comes back as one row. The start time and MeetingTypeID narrow
        // the result to the meeting just saved.
        List<Map<String, Object>> saved = AgencyServer.query("SELECT m.Notes AS N, m.MeetingTypeID AS T, m.IndividualPresent AS P,"
                + " (SELECT GROUP_CONCAT(a.AttendeeName ORDER BY a.AttendeeName) FROM ClientMeetingAttendee a WHERE a.ClientMeetingID = m.ClientMeetingID) AS A"
                + " FROM ClientMeeting m WHERE m.ClientID = 1 AND m.StartTime = '10:00 AM' AND m.MeetingTypeID = 2");
        assertEquals(1, saved.size());
        assertEquals("Reviewed the plan with Alice and her sister.", saved.get(0).get("N"));
        // IndividualPresent is 1 because addmeeting_present was tapped once before saving.
        assertEquals(1, ((Number) saved.get(0).get("P")).intValue());
        assertEquals("Alice Smith,Rose Smith", saved.get(0).get("A"));
    }

    /** The attendee row's trash removes its attendee and its signature picture takes the attendee's signature; from the
     *  list a draft meeting is deleted and another approved, and both go up (Del_ClientMeeting, sav_DocumentSignQueueMeeting_Mobile). */
    @Test
    public void attendeeRowAndMeetingDeleteAndApprovalReachTheBackend() throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        // The steps run in order. Deleting row #2 removes the second attendee added, as the single
        // remaining attendee below shows. The signature is drawn and confirmed before the save.
        for (String step : new String[]{"tap Meeting", "tap Day Habilitation", "tap Maple House", "type meetingindividual_search_editText ali",
                "tap ALICE SMITH", "tap meetinglist_add", "tap Semi-annual review", "type addmeeting_starttime 01:00 PM",
                "type addmeeting_endtime 02:00 PM", "type addmeeting_notes Alice signed.", "type addmeeting_attendee_name Alice Smith",
                "tap addmeeting_attendee_add", "type addmeeting_attendee_name Rose Smith", "tap addmeeting_attendee_add",
                "tap attedeeDelete_ImageButton#2", "tap attedeeSigned", "draw signaturePad", "tap textViewYes", "tap addmeeting_save"})
            device.cmd(step);
        // The LEFT JOIN keeps the attendee even without a signature. A missing signature then
        // comes back as null, whose string "null" fails the length check.
        List<Map<String, Object>> saved = AgencyServer.query("SELECT m.ClientMeetingID AS ID, a.AttendeeName AS A, s.SigImage AS S"
                + " FROM ClientMeeting m JOIN ClientMeetingAttendee a ON a.ClientMeetingID = m.ClientMeetingID"
                + " LEFT JOIN ClientMeetingAttendeeSig s ON s.ClientMeetingAttendeeID = a.ClientMeetingAttendeeID WHERE m.Notes = 'Alice signed.'");
        assertEquals(1, saved.size());
        assertEquals("Alice Smith", saved.get(0).get("A"));
        // A length over 100 only shows that a substantial image payload was stored; its content is
        // not checked.
        assertTrue(String.valueOf(saved.get(0).get("S")).length() > 100);

        device.cmd("tap Team meeting");           // the draft 6002
        device.cmd("tap Delete");
        device.cmd("tap Semi-annual review");     // the meeting just saved
        device.cmd("tap Approve");
        // After the two actions the approved meeting is still listed and the deleted draft is
        // gone.
        assertTrue(device.show().contains("\"Semi-annual review\"") && !device.show().contains("\"Team meeting\""));
        // The delete leaves the row on the server with Deleted set to 1 rather than removing it.
        assertEquals(1, ((Number) AgencyServer.query("SELECT Deleted AS D FROM ClientMeeting WHERE ClientMeetingID = 6002").get(0).get("D")).intValue());
        // Approval must queue the meeting exactly once: one DocumentSignQueue row links to it
        // through RecordID, and its QueueStatus is 1.
        assertEquals(1L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM DocumentSignQueue q JOIN ClientMeeting m ON m.ClientMeetingID = q.RecordID"
                + " WHERE m.Notes = 'Alice signed.' AND m.QueueStatus = 1").get(0).get("N")).longValue());
    }
}
