/*
 * Walks from the eMAR dashboard to the follow-up list and checks that the pending entry is there.
 * It then completes it in two tries: the first Done, with no note, must raise a prompt, and the
 * second, after a note is typed, must save. The result is checked three ways: the success toast,
 * the entry gone from the list, and the EmarFollowUp row read back through AgencyServer.
 */
package com.talbeno.android.emar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Device;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** This morning's Tylenol PRN follow-up (given without a note) is completed with its result and leaves the pending list; an empty note is refused. */
@RunWith(RobolectricTestRunner.class)
public class FollowupPendingTest {
    private final Device device = new Device();

    @Test
    public void tylenolFollowupIsCompleted() throws Exception {
        EmarPath.dashboard(device);
        EmarPath.step(device, "tap Followup Pending");
        assertTrue(device.current() instanceof FollowupPendingActivity);
        String pending = device.show();
        // The quotes inside each expected string match a whole quoted text value in the screen
        // dump, and the dump is the assertion message when this fails.
        assertTrue(pending, pending.contains("\"Tylenol 325 mg\"") && pending.contains("\"Jones, Brian\"") && pending.contains("Followup Complete"));
        EmarPath.step(device, "tap Followup Complete");
        EmarPath.step(device, "tap Done");
        assertTrue(device.show().contains("Please enter note"));
        // Dismissing the prompt goes through cmd rather than step, so its return value is not
        // asserted.
        device.cmd("tap Ok");
        EmarPath.step(device, "type editTextNote Effective");
        EmarPath.step(device, "tap Done");
        assertEquals("Data saved successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(device.show().contains("Tylenol 325 mg"));
        Map<String, Object> row = AgencyServer.query("SELECT Status AS S, CompletedNotes AS N, CompletedUserID AS U FROM EmarFollowUp WHERE MedFollowUpsID = 7001").get(0);
        assertEquals("COMPLETED", row.get("S"));
        assertEquals("Effective", row.get("N"));
        // 101 is the user that EmarPath.home signs in; going through Number accepts whichever
        // integer type the query hands back.
        assertEquals(101, ((Number) row.get("U")).intValue());
    }
}
