/*
 * Runs a Consumer Directed Care session through SessionExtras and ticks services in the checklist
 * activity. The result is checked three ways: by the session row's completed count, by the joined
 * CDPAP tables on the server, and by the checked boxes when the checklist is reopened.
 */
package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** In a CDPAP session the aide ticks three services with a comment and saves; reopened, the checklist shows the ticks. */
@RunWith(RobolectricTestRunner.class)
public class CdpapChecklistTest {
    private final Device device = new Device();

    @Test
    public void tickedServicesAreSavedAndShownAgain() throws Exception {
        int id = SessionExtras.sessionId(SessionExtras.startSession(device, "Consumer Directed Care", "DAVID LEE"));
        // The row is marked arrived before its services are opened.
        SessionExtras.arrive(device, 0);
        android.app.Activity opened = SessionExtras.openServices(device, 0);
        assertTrue(device.show(), opened instanceof ServicesCDPAPActivity);
        device.cmd("tap Bathing");
        device.cmd("tap Meal preparation");
        device.cmd("tap Housekeeping");
        // The comment is written in a dialog opened from comment_text and accepted with
        // textViewYes before Save.
        device.cmd("tap comment_text");
        device.cmd("type editTextDescription Helped with the morning routine");
        device.cmd("tap textViewYes");
        device.cmd("tap Save_Button");
        assertTrue(device.current() instanceof SessionActivity);
        assertTrue(device.show(), device.show().contains("#session_individualServiceCompletedCount \"1/1\""));   // the checklist counts as given

        // Joins the entry to its performed activities and their service names, ordered by name, so
        // the three ticks come back in alphabetical order.
        List<Map<String, Object>> ticked = AgencyServer.query("SELECT a.AllowableServiceDesc AS S, e.Comments AS C FROM CDPAPChecklistEntry e"
                + " JOIN CDPAPActivity p ON p.MSC_ChecklistEntryID = e.MSC_ChecklistEntryID JOIN CDPAPAllowableService a"
                + " ON a.CDPAP_AllowableServiceID = p.CDPAP_AllowableServiceID WHERE e.ClientServiceGroupID = ? AND e.ClientID = 4 AND p.Performed = 1"
                + " ORDER BY 1", id);
        assertEquals("[Bathing, Housekeeping, Meal preparation]", ticked.stream().map(r -> r.get("S")).toList().toString());
        // The comment belongs to the entry, so every joined row carries it; the first row is
        // enough to check.
        assertEquals("Helped with the morning routine", ticked.get(0).get("C"));

        SessionExtras.openServices(device, 0);
        String shown = device.show();
        // The number of split pieces minus one gives the number of [checked] marks, here 3.
        assertEquals(shown, 3, shown.split("\\[checked\\]", -1).length - 1);
        assertTrue(shown, shown.contains("Helped with the morning routine"));
    }
}
