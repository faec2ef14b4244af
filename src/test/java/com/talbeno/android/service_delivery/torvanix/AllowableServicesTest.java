/*
 * Records allowable services in a home support session and checks both the server's rows and the
 * reopened screens. The session is started and opened through SessionExtras, services are ticked
 * within their groups, and a comment is added in the first group. After Save the test queries the
 * performed-service and comment tables by session, then opens the same session row again and
 * counts the ticked boxes. The second test breaks a server table so the session cannot load its
 * data.
 */
package com.talbeno.android.service_delivery.torvanix;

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

/** Two allowable services of a group are ticked with the comment "done", one of another group without comment; Save sends them, and the session's row opens them all again. */
@RunWith(RobolectricTestRunner.class)
public class AllowableServicesTest {
    private final Device device = new Device();

    @Test
    public void tickedServicesAndCommentAreSaved() throws Exception {
        // The session id scopes both queries below to this session.
        int id = SessionExtras.sessionId(SessionExtras.startSession(device, "Home Support", "CARLA DIAZ"));
        SessionExtras.arrive(device, 0);
        android.app.Activity opened = SessionExtras.openServices(device, 0);
        // The program must route to this checklist screen; the group and service names tapped next
        // only exist there.
        assertTrue(device.show(), opened instanceof TORVANIXServiceListActivity);
        device.cmd("tap Personal care");
        device.cmd("tap Grooming");
        device.cmd("tap Dressing");
        device.cmd("tap txtComment");
        assertTrue(device.show().contains("\"Done\" [disabled]"));    // an empty comment is not taken
        // Typing a non-empty comment is what lets its Done button be pressed.
        device.cmd("type editTextDescription done");
        device.cmd("tap textViewYes");
        // Done returns from the group to the service list, where the next group is opened.
        device.cmd("tap textViewDone");
        assertTrue(device.current() instanceof TORVANIXServiceListActivity);
        device.cmd("tap Household");
        device.cmd("tap Laundry");
        device.cmd("tap textViewDone");
        device.cmd("tap Save_Button");

        // Only services marked Performed = 1 for individual 3 are listed; ORDER BY 1 sorts them by
        // name so the string compare is stable.
        List<Map<String, Object>> done = AgencyServer.query("SELECT a.ServiceDesc AS S FROM TorvanixPerformed p JOIN TorvanixEntry e"
                + " ON e.MSC_ChecklistEntryID = p.MSC_ChecklistEntryID JOIN TorvanixAllowableService a ON a.ServiceID = p.ServiceID"
                + " WHERE e.ClientServiceGroupID = ? AND e.ClientID = 3 AND p.Performed = 1 ORDER BY 1", id);
        // Two ticks from Personal care and one from Household give the three names in alphabetical
        // order.
        assertEquals("[Dressing, Grooming, Laundry]", done.stream().map(r -> r.get("S")).toList().toString());
        // The first comment row for the session is taken, so this session should hold a single
        // comment.
        assertEquals("done", AgencyServer.query("SELECT c.Comments AS C FROM TorvanixComment c JOIN TorvanixEntry e"
                + " ON e.MSC_ChecklistEntryID = c.MSC_ChecklistEntryID WHERE e.ClientServiceGroupID = ?", id).get(0).get("C"));

        device.cmd("back");                                            // the session's row opens the saved entry again
        SessionExtras.openServices(device, 0);
        device.cmd("tap Personal care");
        String shown = device.show();
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of "[checked]" marks; for example "a [checked] b [checked]" gives 3 pieces and 2
        // marks.
        assertEquals(shown, 2, shown.split("\\[checked\\]", -1).length - 1);
        device.cmd("back");
        device.cmd("tap Household");
        // The Household group is checked on its own, since its tick was saved from a separate
        // group.
        assertTrue(device.show(), device.show().contains("\"Laundry\" [checked]"));
    }

    @Test
    public void failedReferentialIsShown() throws Exception {
        AgencyServer.query("ALTER TABLE TorvanixShift RENAME TO TorvanixShiftGone"); // the server fails the session's referential
        android.app.Activity shown = SessionExtras.startSession(device, "Home Support", "CARLA DIAZ");
        // The check passes for any screen other than SessionActivity that shows the retrieval
        // error.
        assertTrue(device.show(), !(shown instanceof com.talbeno.android.service_delivery.SessionActivity)
                && device.show().contains("Unable to retrieve data. Please try again"));
    }
}
