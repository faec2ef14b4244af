/*
 * Reaches the order approval list by hand from Home, because EmarPath.dashboard ends on another
 * screen. The first test approves and then deletes the two orders on the Pending Approval tab, in
 * that order. The approval must remove the first row so that the delete icon reaches the only row
 * left. The second test rejects the order on the Pending Submission tab and types a reason. Every
 * change is checked against the EmarOrder row on the server, not just on screen.
 */
package com.talbeno.android.emar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** On Maple House's orders waiting for approval, order 501 (Metformin) is approved and order 506 (Vitamin D) deleted;
 *  order 502 (Lisinopril), pending submission, is rejected with a reason. */
@RunWith(RobolectricTestRunner.class)
public class OrderApprovalTest {
    private final Device device = new Device();

    @Test
    public void pendingOrdersAreApprovedAndDeleted() throws Exception {
        EmarPath.home(device);
        EmarPath.step(device, "tap eMAR");
        EmarPath.step(device, "tap Maple House");
        EmarPath.step(device, "tap Order Approval");
        assertTrue(device.current() instanceof EmarOrderListActivity);
        assertTrue(device.show().contains("\"Lisinopril 10 mg\""));   // the pending submission tab
        // The list opens on the submission tab, so this tap is needed before the approval rows are
        // shown.
        EmarPath.step(device, "tap Pending Approval");
        String approval = device.show();
        assertTrue(approval, approval.contains("\"Metformin 500 mg\"") && approval.contains("\"Vitamin D 1000 IU\""));

        EmarPath.step(device, "tap Approve");   // the first row: order 501
        EmarPath.step(device, "tap Yes");
        assertEquals("Order approved successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(device.show().contains("\"Metformin 500 mg\""));
        // Reading OrderStatus back shows the approval was stored, not only that the row left the
        // screen.
        assertEquals("APPROVED", AgencyServer.query("SELECT OrderStatus AS S FROM EmarOrder WHERE EmarOrderID = 501").get(0).get("S"));

        EmarPath.step(device, "tap imageViewDelete");   // now the only row: order 506
        EmarPath.step(device, "tap Yes");
        assertFalse(device.show().contains("\"Vitamin D 1000 IU\""));
        // Deleting is a flag: the order row is still found afterwards and its Deleted column reads
        // 1.
        assertEquals(1, ((Number) AgencyServer.query("SELECT Deleted AS D FROM EmarOrder WHERE EmarOrderID = 506").get(0).get("D")).intValue());
    }

    @Test
    public void rejectedSubmissionKeepsTheTypedReason() throws Exception {
        // Each test method gets its own test instance and so a new Device, so this test signs in
        // again from the start.
        EmarPath.home(device);
        EmarPath.step(device, "tap eMAR");
        EmarPath.step(device, "tap Maple House");
        EmarPath.step(device, "tap Order Approval");
        EmarPath.step(device, "tap Pending Submission");
        assertTrue(device.show().contains("\"Lisinopril 10 mg\""));   // order 502
        EmarPath.step(device, "tap Reject");
        EmarPath.step(device, "tap Yes");
        // The reason field is typed only after Yes confirms the rejection; the text must land in
        // the order's Comments column.
        EmarPath.step(device, "type editTextNote Dose too high");
        EmarPath.step(device, "tap Done");
        assertEquals("Order rejected successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Dose too high", AgencyServer.query("SELECT Comments AS C FROM EmarOrder WHERE EmarOrderID = 502").get(0).get("C"));
    }
}
