/*
 * Robolectric tests of punching in and out. They drive the app through Device commands and check
 * both the screen and the server's TimeCapture rows through AgencyServer.query. Every test signs
 * in through signInToHome, and most then reach the punch screen from the navigation drawer. The
 * expected ids tie the picked names to the server data for user 101: Day Habilitation is TherapyID
 * 10 and Regular is reason 4. keptUnderOwnPunch checks the device database's copy of each punch's
 * individuals, and the last test changes the default time zone to move the device's date.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import app.db.AppDatabaseHelper;
import app.db.SecureDatabase;
import app.model.Pair2;
import app.model.Patient2;
import com.google.gson.Gson;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import server.AgencyServer;

/** Punch in to Day Habilitation with reason Regular, punch out again; a punch without a reason is refused. */
@RunWith(RobolectricTestRunner.class)
public class PunchInOutTest {
    /**
     * JUnit creates a new instance for each test method, so each test drives a fresh Device.
     */
    private final Device device = new Device();

    /**
     * Launches the activity that the package manager names as the app's launcher, looked up by its
     * class name. It then signs in, picks DEMO, and either ends on HomescreenActivity or fails the
     * assertion.
     */
    static void signInToHome(Device device) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // A dialog may or may not appear after DEMO; when it does, No dismisses it.
        if (device.dialog() != null) device.cmd("tap No");
        // Sign-in can end on a different screen, so home_click moves to the home screen before the
        // check.
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("tap home_click");
        assertTrue(device.current() instanceof HomescreenActivity);
    }

    /**
     * Reads the text of a view on the current activity. The view must exist and be a TextView, or
     * the call throws.
     */
    private String text(int id) {
        return ((TextView) device.current().findViewById(id)).getText().toString();
    }

    @Test
    public void punchInAndOut() throws Exception {
        signInToHome(device);
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Punch In/Punch Out");
        assertTrue(device.current() instanceof EmployeeTimeInOutActivity);
        // A Punch In label means the user has no open punch.
        assertEquals("Punch In", text(R.id.textViewPunchInOut));

        device.cmd("tap imageViewPunchInOut");
        device.cmd("pick program_spinner Day Habilitation");
        device.cmd("pick reason_spinner Regular");
        device.cmd("tap poms_popup_done_button");
        assertEquals("Punch Out", text(R.id.textViewPunchInOut));
        // An open punch is a row for user 101 whose OutTime is null. Exactly one must exist,
        // carrying the ids that Day Habilitation and Regular map to.
        List<Map<String, Object>> open = AgencyServer.query(
                "SELECT TherapyID AS T, InTimeCaptureReasonID AS R FROM TimeCapture WHERE UserID = 101 AND OutTime IS NULL");
        assertEquals(1, open.size());
        assertEquals(10, ((Number) open.get(0).get("T")).intValue());
        assertEquals(4, ((Number) open.get(0).get("R")).intValue());

        device.cmd("tap imageViewPunchInOut");
        // Punching out asks for confirmation with Ok and then only for a reason; no program is
        // picked.
        device.cmd("tap Ok");
        device.cmd("pick reason_spinner Regular");
        device.cmd("tap poms_popup_done_button");
        assertEquals("Punch In", text(R.id.textViewPunchInOut));
        // After the punch out, no open row is left for the user.
        assertEquals(0, AgencyServer.query("SELECT 1 FROM TimeCapture WHERE UserID = 101 AND OutTime IS NULL").size());

        // a punch in without a reason is refused and nothing is saved
        device.cmd("tap imageViewPunchInOut");
        device.cmd("pick program_spinner Day Habilitation");
        device.cmd("tap poms_popup_done_button");
        assertTrue(device.show(), device.show().contains("Missing reason"));
        // Ok closes the message, then the cancel button closes the punch popup.
        device.cmd("tap Ok");
        device.cmd("tap poms_popup_cancel_button");
        // Still no open row: the refused punch in wrote nothing to the server.
        assertEquals(0, AgencyServer.query("SELECT 1 FROM TimeCapture WHERE UserID = 101 AND OutTime IS NULL").size());

        device.cmd("tap back_click");
        assertTrue(device.current() instanceof HomescreenActivity);
        // Back on the home screen, the last-punch text must report today's punch out. The view's
        // text is the failure message.
        assertTrue(text(R.id.home_userLastPunchTymTextView), text(R.id.home_userLastPunchTymTextView).startsWith("Punched Out Today at "));
    }

    /** A program that tracks GPS asks LocationTracker for the place; the place a run sets reaches the punch. */
    @Test
    public void punchInCarriesTheDevicePlace() throws Exception {
        // Changes the program on the server before sign-in, so the app loads Day Habilitation with
        // GPSTracking set to WARNING.
        AgencyServer.query("UPDATE Therapy SET GPSTracking = 'WARNING' WHERE TherapyID = 10");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and turns on the GPS provider, so the app's request for
        // a place is allowed.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.6665);
        here.setLongitude(-73.7985);
        here.setAccuracy(8f);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated before sign-in, with the current time and 8 m accuracy, so it is
        // already the GPS provider's last known place when the punch is made.
        Shadows.shadowOf(lm).simulateLocation(here);

        signInToHome(device);
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Punch In/Punch Out");
        device.cmd("tap imageViewPunchInOut");
        device.cmd("pick program_spinner Day Habilitation");
        device.cmd("pick reason_spinner Regular");
        device.cmd("tap poms_popup_done_button");
        assertEquals(device.show(), "Punch Out", text(R.id.textViewPunchInOut));
        List<Map<String, Object>> open = AgencyServer.query(
                "SELECT InLatitude AS LA, InLongitude AS LO FROM TimeCapture WHERE UserID = 101 AND OutTime IS NULL");
        assertEquals(1, open.size());
        // The open punch's latitude and longitude must equal the simulated fix within 1e-6
        // degrees.
        assertEquals(42.6665, ((Number) open.get(0).get("LA")).doubleValue(), 1e-6);
        assertEquals(-73.7985, ((Number) open.get(0).get("LO")).doubleValue(), 1e-6);
        assertNull(new app.db.OfflineSyncStore(app).getTimeCaptureData().username); // saved online, nothing queued to send later
    }

    /** Two of today's punches, each with its own individual: at sign-in each individual is kept under its own punch. */
    @Test
    public void eachPunchKeepsItsOwnIndividuals() throws Exception {
        // Inserts two closed punches for user 101 on program 10 and department 11, both timed at
        // CURRENT_DATE, with reason ids 0.
        AgencyServer.query("INSERT INTO TimeCapture(UserID, TherapyID, TherapyDepartmentID, InTime, OutTime, InTimeCaptureReasonID,"
                + " OutTimeCaptureReasonID) VALUES (101, 10, 11, CURRENT_DATE, CURRENT_DATE, 0, 0), (101, 10, 11, CURRENT_DATE, CURRENT_DATE, 0, 0)");
        // Gives each of user 101's punches from today one individual taken from its
        // TimeCaptureDetailID. MOD(id, 2) + 1 turns ids 7 and 8 into 2 and 1, so two consecutive
        // ids get different individuals.
        AgencyServer.query("INSERT INTO TimeCaptureClient SELECT TimeCaptureDetailID, MOD(TimeCaptureDetailID, 2) + 1 FROM TimeCapture"
                + " WHERE UserID = 101 AND InTime >= CURRENT_DATE");
        signInToHome(device);
        // Both individuals must be kept on the device after sign-in, each under its own punch.
        assertEquals(2, keptUnderOwnPunch());
    }

    /** The individuals kept on the device, each checked to be under its own punch. */
    public static int keptUnderOwnPunch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SecureDatabase store = new SecureDatabase(new AppDatabaseHelper(app, 74), app);
        store.open();
        int kept = 0;
        // The inner join drops any client row whose ParentId matches no TimeInOut Id, so such a
        // row lowers the count instead of failing the check.
        try (Cursor c = store.rawQuery("SELECT e.Data, c.Data FROM TimeCaptureClient c JOIN TimeInOut e ON e.Id = c.ParentId", null)) {
            for (; c.moveToNext(); kept++) {
                // Both JSON columns are parsed with Gson, and the parent's Patient2 visitId must
                // equal the child's Pair2 x. kept rises only after a row's check passes.
                assertEquals(new Gson().fromJson(c.getString(0), Patient2.class).visitId, new Gson().fromJson(c.getString(1), Pair2.class).x);
            }
        }
        return kept;
    }

    /** The punch screen's load and a punch keep each of today's punches' individuals under its own punch. */
    @Test
    public void punchScreenKeepsEachPunchsIndividuals() throws Exception {
        // Calls the previous test directly, reusing its inserted punches and its sign-in on this
        // test's Device.
        eachPunchKeepsItsOwnIndividuals();
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Punch In/Punch Out");
        // Opening the punch screen must leave both individuals in place. The same check repeats
        // after a new punch below.
        assertEquals(2, keptUnderOwnPunch());
        device.cmd("tap imageViewPunchInOut");
        device.cmd("pick program_spinner Day Habilitation");
        device.cmd("pick reason_spinner Regular");
        device.cmd("tap poms_popup_done_button");
        assertEquals(device.show(), "Punch Out", text(R.id.textViewPunchInOut));
        assertEquals(2, keptUnderOwnPunch());
    }

    /** A punch in and out saved offline (and not sent) one day is not listed among the next day's punches on the offline punch screen. */
    @Test
    public void offlinePunchesOfAnEarlierDayAreNotListedAmongTodaysPunches() throws Exception {
        // The default zone is saved here and restored in finally, because the test changes it for
        // the whole JVM.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            // The device's date is later moved by switching from GMT-12 to GMT+14, which are 26
            // hours apart. For example, at 10:00 UTC the local time goes from 22:00 on the day
            // before to 00:00 on the day after, with no change to the clock.
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT-12"));
            signInToHome(device);
            device.cmd("tap navigation_drawer_click");
            device.cmd("tap Punch In/Punch Out");
            device.cmd("tap imageViewPunchInOut");
            device.cmd("pick program_spinner Day Habilitation");
            device.cmd("pick reason_spinner Regular");
            // Going offline after the picks but before done means this punch in, and the punch out
            // after it, are saved only on the device.
            device.cmd("offline");
            device.cmd("tap poms_popup_done_button");
            device.cmd("tap imageViewPunchInOut");
            device.cmd("tap Ok");
            device.cmd("pick reason_spinner Regular");
            device.cmd("tap poms_popup_done_button");
            device.cmd("tap back_click");
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+14")); // the device's next day: the app asks for a new sign-in
            device.cmd("tap navigation_drawer_click");
            device.cmd("tap Punch In/Punch Out");
            // The device is online only for the new sign-in. It goes offline again before the
            // punch screen opens, so the screen loads from what the device keeps.
            device.cmd("online");
            for (String step : new String[] {"type sso_username jdoe", "type sso_password Tulip#2024x", "tap sso_sign_in", "tap Cancel",
                    "tap DEMO", "tap home_click", "offline", "tap navigation_drawer_click", "tap Punch In/Punch Out"}) device.cmd(step);
            // Passes only if the screen shows no punch row and the label reads Punch In, so the
            // earlier day's offline punch is neither listed nor treated as open.
            assertTrue(device.show(), device.current() instanceof EmployeeTimeInOutActivity && !device.show().contains("employee_in_out_row") && text(R.id.textViewPunchInOut).equals("Punch In"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }
}
