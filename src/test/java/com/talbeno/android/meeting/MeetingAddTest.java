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

/** J57: a case manager records a plan review with two attendees for Alice Smith; saving without attendees is refused. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAddTest {
    private final Device device = new Device();

    @Test
    public void meetingWithTwoAttendeesIsRecorded() throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        device.cmd("tap Meeting");
        device.cmd("tap Day Habilitation");
        device.cmd("tap Maple House");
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
        List<Map<String, Object>> saved = AgencyServer.query("SELECT m.Notes AS N, m.MeetingTypeID AS T, m.IndividualPresent AS P,"
                + " (SELECT GROUP_CONCAT(a.AttendeeName ORDER BY a.AttendeeName) FROM ClientMeetingAttendee a WHERE a.ClientMeetingID = m.ClientMeetingID) AS A"
                + " FROM ClientMeeting m WHERE m.ClientID = 1 AND m.StartTime = '10:00 AM' AND m.MeetingTypeID = 2");
        assertEquals(1, saved.size());
        assertEquals("Reviewed the plan with Alice and her sister.", saved.get(0).get("N"));
        assertEquals(1, ((Number) saved.get(0).get("P")).intValue());
        assertEquals("Alice Smith,Rose Smith", saved.get(0).get("A"));
    }
}
