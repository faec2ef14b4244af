/*
 * Robolectric tests that drive the app through the shared Device with text commands, then check
 * the screen and rows in the AgencyServer tables. Each test builds its own starting state through
 * helpers of StartSessionTest, SessionExtras and RecordServiceTest, so what those helpers leave on
 * screen decides where each test begins. Screen checks read the dump from device.show(), and every
 * assertTrue passes that dump as its message so a failure prints the screen. Server checks count
 * open ClientServiceGroup rows, those with a null EndTime, to prove that no extra session was
 * created.
 */
package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.Screens;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** With a session open, the Service Delivery tile reopens that session instead of starting a new one; the punch screen names the running
 * session's program, and when punched in to that program offers to stop the session and punch out. An entry saved offline leaves the session
 * with its rows, and a session resumed after signing in again shows its saved entries. */
@RunWith(RobolectricTestRunner.class)
public class ResumeSessionTest {
    /**
     * JUnit 4 builds one test instance per test method, so every test gets a new Device and
     * launches the app on it from sign-in.
     */
    private final Device device = new Device();

    @Test
    public void tileReopensTheOpenSession() throws Exception {
        // startSession returns the session screen after two individuals of Day Habilitation were
        // ticked; its session id label is kept to compare with the reopened screen.
        SessionActivity session = StartSessionTest.startSession(device);
        String id = ((TextView) session.findViewById(R.id.session_sessionIdValtextView)).getText().toString();
        // one tap on Start creates exactly one session
        assertEquals(1, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM ClientServiceGroup WHERE EndTime IS NULL").get(0).get("N")).intValue());

        // Going Home and back through the tile is the path under test: the reopened screen must
        // carry the same id and the same two rows.
        device.cmd("tap home_click");
        device.cmd("tap Service Delivery");

        assertTrue(device.show(), device.current() instanceof SessionActivity);
        assertEquals(id, ((TextView) device.current().findViewById(R.id.session_sessionIdValtextView)).getText().toString());
        String shown = device.show();
        assertTrue(shown, shown.contains("ALICE SMITH") && shown.contains("BRIAN JONES"));
        // The open-session count is checked again after the tile, so a second session created on
        // reopening would make it 2 and fail.
        assertEquals(1, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM ClientServiceGroup WHERE EndTime IS NULL").get(0).get("N")).intValue());

        device.cmd("tap home_click");                                       // not punched in: the punch names the running session
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Punch In/Punch Out");
        device.cmd("tap imageViewPunchInOut");
        // The message must name Day Habilitation, the program given to startSession, because no
        // punch-in was made before this tap.
        assertTrue(device.show(), device.show().contains("There is an active session: Day Habilitation."));
    }

    /** Offline, back from the one-day view after a save, the session reloads its rows from the device (kept at its first load). */
    @Test
    public void entrySavedOfflineLeavesTheSessionWithItsRows() throws Exception {
        StartSessionTest.startSession(device);
        // The individual is started while the device is online; only then is it switched offline,
        // so the save below takes the offline path.
        SessionExtras.arrive(device, 0);                                                    // Alice
        device.cmd("offline");
        device.cmd("tap session_Service#1");
        device.cmd("tap onedayview_listentry_TextView#2");                                   // Socialization
        device.cmd("tap serviceEntryResponseText");
        device.cmd("tap Fully engaged");
        device.cmd("tap serviceEntryStaffSupportText");
        device.cmd("tap 2");
        device.cmd("tap serviceEntryLocationText");
        device.cmd("tap Home");
        device.cmd("tap Save_Button");
        // Back returns from the one-day view; the assertion then needs the session to still list
        // both rows, the first still started (its button reads Stop), with no sync failure text.
        device.cmd("back");
        String shown = device.show();
        assertTrue(shown, device.current() instanceof SessionActivity && !shown.contains("Offline sync failed")
                && shown.contains("ALICE SMITH") && shown.contains("BRIAN JONES")
                && shown.contains("#textViewStartStop \"Stop\""));                            // Alice still started
    }

    /** Resuming after signing in again reloads the session's offline data, which leaves the entries its one-day view lists. */
    @Test
    public void resumedSessionShowsItsEntries() throws Exception {
        // recordSocialization leaves an open session with one documented entry; signing out and
        // back in as the same user and agency must then reopen that session.
        RecordServiceTest.recordSocialization(device);
        device.cmd("tap logout_click");
        device.cmd("tap Yes");
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        Screens.toHome(device); // the sign-in opens the staff dashboard again (jdoe is MS-executed)
        device.cmd("tap Service Delivery");
        // The first row's completed count must read 1/3 after the reload, so the entry saved
        // before sign-out is still counted.
        assertTrue(device.show(), device.current() instanceof SessionActivity && device.show().contains("1/3"));
        device.cmd("tap session_Service#1");
        // Opening that row's services must reach ServicesActivity and show the response value that
        // was saved.
        assertTrue(device.show(), device.current() instanceof ServicesActivity && device.show().contains("Fully engaged"));
    }

    /**
     * Punches in to Day Habilitation first and only then starts a one-individual session of it, so
     * the later punch finds a session of the punched-in program.
     */
    @Test
    public void punchScreenOffersToStopTheSessionOfThePunchedInProgram() throws Exception {
        StartSessionTest.signIn(device);
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Punch In/Punch Out");
        device.cmd("tap imageViewPunchInOut");
        device.cmd("pick program_spinner Day Habilitation");
        device.cmd("pick reason_spinner Regular");
        device.cmd("tap poms_popup_done_button");
        device.cmd("tap home_click");
        device.cmd("tap Service Delivery");
        device.cmd("tap Day Habilitation");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap textViewDone");
        // The plan-review prompt is skipped only when it shows, so the next tap always reaches the
        // start confirmation.
        if (device.show().contains("reviewLaterButton")) device.cmd("tap reviewLaterButton");
        device.cmd("tap linearLayoutYes");
        assertTrue(device.show(), device.current() instanceof SessionActivity);

        device.cmd("tap home_click");
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Punch In/Punch Out");
        device.cmd("tap imageViewPunchInOut");
        // Punched in to the session's program, the punch button asks to stop the session and punch
        // out, unlike the first test where it only names the running session.
        assertTrue(device.show(), device.show().contains("Are you sure you wish to stop the current session and punch out"));
        device.cmd("tap Yes");
        // After Yes the test checks only that the current screen is a SessionActivity.
        assertTrue(device.show(), device.current() instanceof SessionActivity);
    }
}
