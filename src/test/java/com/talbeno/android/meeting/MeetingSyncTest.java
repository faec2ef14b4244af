/*
 * Checks that a meeting note stored offline is sent when the user retries. A MeetingSave row is
 * inserted straight into the app's encrypted database before any screen opens it. The test then
 * walks from Documents to the individual's screen, which prompts about pending meeting data, and
 * taps Retry. It finishes by reading the agency server for the saved meeting and its attendee
 * count, and checks that the local pending id has gone back to 0.
 */
package com.talbeno.android.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import android.content.ContentValues;

import app.db.AppDatabaseHelper;
import app.db.SecureDatabase;
import com.talbeno.android.documents.DocumentIndividualActivity;
import com.talbeno.android.monthly_summary.SignIn;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** A meeting saved offline waits in the queue; the Documents list asks to retry, and the retry sends sav_Meeting. */
@RunWith(RobolectricTestRunner.class)
public class MeetingSyncTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own Device and
     * none of its screen state.
     */
    private final Device device = new Device();

    @Test
    public void queuedMeetingIsSentOnRetry() throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");

        // a meeting note saved while offline, as the meeting screen queues it
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 74);
        ContentValues row = new ContentValues();
        row.put("RecordId", 1);
        row.put("ClientId", 1);
        row.put("MappingId", 1);
        // The Xml holds one Meeting with exactly one Attendee element; that one element is what
        // the attendee count of 1 checked later relies on.
        row.put("Xml",
                "<MeetingList><Meeting><MappingID>1</MappingID><ClientMeetingID>0</ClientMeetingID><ClientID>1</ClientID>"
                + "<TherapyID>10</TherapyID><MeetingDate>12-10-2026</MeetingDate><StartTime>10:00 AM</StartTime><EndTime>10:30 AM</EndTime>"
                + "<Location>Maple House</Location><MeetingTypeID>3</MeetingTypeID><IndividualPresent>1</IndividualPresent>"
                + "<Notes>Talked about the bus plan.</Notes><SysUserID>msmith</SysUserID>"
                + "<Attendee><AttendeeName>Alice Smith</AttendeeName><Title>Individual</Title><Attended>1</Attended></Attendee>"
                + "</Meeting></MeetingList>");
        // The row goes through SecureDatabase and not through db directly. It must be open before
        // insertRow.
        SecureDatabase store = new SecureDatabase(db, RuntimeEnvironment.getApplication());
        store.open();
        store.insertRow("MeetingSave", row);
        // A pending id of 1 shows the row reached the table the retry reads. The final check
        // expects 0 once nothing waits.
        assertEquals(1, db.getPendingMeetingId());

        device.cmd("tap Documents");
        device.cmd("tap Day Habilitation");
        device.cmd("tap Maple House");
        assertTrue(device.current() instanceof DocumentIndividualActivity);
        device.cmd("tap ALICE SMITH");
        // The screen dump is passed as the assertion message, so a failure prints what was
        // actually shown.
        assertTrue(device.show(), device.show().contains("There are some Meeting data to be updated to the server"));
        device.cmd("tap Retry");

        // The subquery counts attendee rows per meeting. ClientID 1 and MappingID 1 match the
        // values in the queued Xml, so exactly one row is expected.
        List<Map<String, Object>> saved = AgencyServer.query(
                "SELECT m.Notes AS N, (SELECT COUNT(*) FROM ClientMeetingAttendee a WHERE a.ClientMeetingID = m.ClientMeetingID) AS A"
                + " FROM ClientMeeting m WHERE m.ClientID = 1 AND m.MappingID = 1");
        assertEquals(1, saved.size());
        assertEquals("Talked about the bus plan.", saved.get(0).get("N"));
        // COUNT(*) may come back as Integer or Long, so it is compared through Number.longValue.
        assertEquals(1L, ((Number) saved.get(0).get("A")).longValue());
        assertEquals(0, db.getPendingMeetingId());
    }
}
