/*
 * Checks that work saved while the device is offline stays queued on the device and is uploaded at
 * the next sign-in. Two entries are covered: a service delivery entry and a meeting. The first
 * test reads the local queue through AppDatabaseHelper and the RequestLog table on the server,
 * before and after the upload. The sign-in dialog must name the pending module, and Retry data
 * must send exactly one request before the agency is picked and Home opens. The second test also
 * reopens the meeting list to see the uploaded meeting.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.db.AppDatabaseHelper;
import com.talbeno.android.digitalagency.Login.SSOLoginActivity;
import com.talbeno.android.monthly_summary.SignIn;
import com.talbeno.android.service_delivery.StartSessionTest;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** A service entry (or a meeting) recorded while the device is offline stays on it; at the next sign-in it is listed, uploaded with "Retry data", and Home opens. */
@RunWith(RobolectricTestRunner.class)
public class PendingUploadTest {
    private final Device device = new Device();

    @Test
    public void pendingServiceEntryIsUploadedBeforeHome() throws Exception {
        StartSessionTest.signIn(device);
        // The session is started online, and the connection is dropped only just before the
        // service entry is opened, so the save is the step that has to be queued locally.
        for (String line : new String[] {"tap Service Delivery", "tap Day Habilitation", "tap ALICE SMITH", "tap BRIAN JONES",
                "tap textViewDone", "tap reviewLaterButton", "tap linearLayoutYes", "tap session_IndividualStart#1", "tap selectall_checkbox",
                "tap checkAttestation", "tap btnProceed", "tap session_Service#1", "offline", "tap onedayview_listentry_TextView#2",
                "tap serviceEntryResponseText", "tap Fully engaged", "tap serviceEntryStaffSupportText", "tap 2",
                "tap serviceEntryLocationText", "tap Home", "tap Save_Button", "back", "tap logout_click", "tap Yes"})
            device.cmd(line);
        assertTrue(device.show(), device.current() instanceof SSOLoginActivity);
        // The app database is opened directly with version 74 to read the local queue, which must
        // hold one entry. The server must have received no offline checklist request yet.
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 74);
        assertEquals(1, db.getPendingSyncCount());
        assertEquals(0L, AgencyServer.query("SELECT COUNT(*) AS N FROM RequestLog WHERE Method = 'sav_scl_OfflineData_ChecklistEntry'").get(0).get("N"));

        device.cmd("online");
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        String asked = Screens.dialogText(device);
        // Once back online, sign-in must stop on the pending-data dialog, and that dialog must
        // name Service Delivery.
        assertTrue(asked, asked.contains("There are some data to be updated to the server") && asked.contains("Service Delivery"));
        device.cmd("tap Retry data");
        assertEquals(1L, AgencyServer.query("SELECT COUNT(*) AS N FROM RequestLog WHERE Method = 'sav_scl_OfflineData_ChecklistEntry'").get(0).get("N"));
        // After Retry data, exactly one request must have reached the server and the local queue
        // must be empty.
        assertEquals(0, db.getPendingSyncCount());
        device.cmd("tap DEMO");
        Screens.toHome(device);
        assertTrue(device.show(), device.current() instanceof HomescreenActivity);
    }

    @Test
    public void meetingQueuedOfflineIsOfferedAndUploadedAtSignIn() throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        // Only the meeting save happens offline. The connection is restored right after it, and
        // the meeting must still wait in the queue until the next sign-in offers it.
        for (String line : new String[] {"tap Meeting", "tap Day Habilitation", "tap Maple House", "tap ALICE SMITH", "offline",
                "tap meetinglist_add", "tap Semi-annual review", "type addmeeting_starttime 10:00 AM", "type addmeeting_endtime 11:00 AM",
                "type addmeeting_location Maple House", "tap addmeeting_present", "type addmeeting_notes Reviewed offline",
                "type addmeeting_attendee_name Alice Smith", "type addmeeting_attendee_title Individual", "tap addmeeting_attendee_add",
                "tap addmeeting_save", "online", "tap Ok",
                "tap meetinglist_back", "back", "back", "back", "tap logout_click", "tap Yes",
                "type sso_username msmith", "type sso_password Maple#2024x", "tap sso_sign_in"})
            device.cmd(line);
        String asked = Screens.dialogText(device);
        assertTrue(asked, asked.contains("There are some data to be updated to the server") && asked.contains("Meeting"));
        device.cmd("tap Retry data");
        // Retry data must send exactly one sav_Meeting request.
        assertEquals(1L, AgencyServer.query("SELECT COUNT(*) AS N FROM RequestLog WHERE Method = 'sav_Meeting'").get(0).get("N"));
        for (String line : new String[] {"tap DEMO", "tap Create Later", "tap home_click", "tap Meeting", "tap Day Habilitation",
                "tap Maple House", "tap ALICE SMITH"})
            device.cmd(line);
        // Reopening the meeting list after Home must show the uploaded meeting's type.
        assertTrue(device.show(), device.show().contains("#mtypes \"Semi-annual review\""));
    }
}
