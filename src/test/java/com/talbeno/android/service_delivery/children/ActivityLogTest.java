/*
 * Drives a children's program session on a simulated device, then reads the agency server's tables
 * to confirm what the screens sent. Each test builds its own Device and starts the session through
 * SessionExtras. The first test arrives, opens the services list, times one activity, corrects its
 * time by hand, adds a location and a comment, and checks the saved rows. The second breaks a
 * server table before starting, so the session's data cannot load.
 */
package com.talbeno.android.service_delivery.children;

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

/** In a children's program session an activity is timed, set to 5 minutes, and logged at School with a comment. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogTest {
    private final Device device = new Device();

    @Test
    public void timedActivityIsSavedWithLocationAndComment() throws Exception {
        // The session id is kept so the final query only counts this session's rows, not rows from
        // other tests' sessions.
        int id = SessionExtras.sessionId(SessionExtras.startSession(device, "Children Services", "ALICE SMITH"));
        SessionExtras.arrive(device, 0);
        android.app.Activity opened = SessionExtras.openServices(device, 0);
        // Only this list offers the activity timer and location spinner used below, so any other
        // screen here means the program was routed elsewhere.
        assertTrue(device.show(), opened instanceof ChildrenProgamServiceListActivity);
        device.cmd("pick spinnerLocationType School");
        device.cmd("tap activity_performed_click");
        device.cmd("tap materialButtonStartStop#1");   // Reading: start
        device.cmd("tap linearLayouYes");
        // Whatever time passes here is replaced by the hand-entered time below, so the saved
        // duration does not depend on this wait.
        device.cmd("wait 6");
        device.cmd("tap materialButtonStartStop#1");   // and stop
        device.cmd("tap linearLayouYes");
        device.cmd("tap timeLayout");                  // the time spent, corrected by hand to 5 minutes
        // Typed as hours:minutes, so 0:05 is 5 minutes, stored as 5 × 60 = 300 seconds, which the
        // DurationSec check expects.
        device.cmd("type timePicker 0:05");
        device.cmd("tap btnDone");
        assertTrue(device.show().contains("0Hrs 5Mins"));
        device.cmd("back");
        device.cmd("tap txtComment");
        device.cmd("type editTextDescription Read two books");
        device.cmd("tap textViewYes");
        device.cmd("tap Save_Button");

        // The joins tie the action log to its timed activity and to the activity type's name;
        // ClientID 1 keeps other individuals' rows out.
        List<Map<String, Object>> log = AgencyServer.query("SELECT a.LocationInternalName AS L, a.Comments AS C, v.DurationSec AS D, t.ActivityType AS T"
                + " FROM ServiceActionLog a JOIN ServiceActivity v ON v.ServiceActionLogID = a.ServiceActionLogID"
                + " JOIN ChildActivityType t ON t.RTS_ActivityTypeID = v.ActivityTypeID WHERE a.ClientServiceGroupID = ? AND a.ClientID = 1", id);
        assertEquals(1, log.size());
        assertEquals("Reading", log.get(0).get("T"));
        assertEquals(300, ((Number) log.get(0).get("D")).intValue());
        // The spinner showed School, but the stored internal name is the upper-case SCHOOL.
        assertEquals("SCHOOL", log.get(0).get("L"));
        assertEquals("Read two books", log.get(0).get("C"));
    }

    @Test
    public void failedReferentialIsShown() throws Exception {
        AgencyServer.query("ALTER TABLE ChildServiceOptionType RENAME TO ChildServiceOptionTypeGone"); // the server fails the session's referential
        android.app.Activity shown = SessionExtras.startSession(device, "Children Services", "ALICE SMITH");
        // Any screen other than SessionActivity passes, as long as the retrieval error text is
        // visible.
        assertTrue(device.show(), !(shown instanceof com.talbeno.android.service_delivery.SessionActivity)
                && device.show().contains("Unable to retrieve data. Please try again"));
    }
}
