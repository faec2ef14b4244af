/*
 * Skips the second morning dose from the slot that EmarPath.aliceMorning opens. A save with no
 * reason must be refused first; then a reason and a note are entered and saved. The check covers
 * the toast, the Skipped status on the returned list, and the EmarDispense row with its joined
 * reason. A second test only checks that the bottom bar's Logout picture asks for confirmation.
 */
package com.talbeno.android.emar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Device;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** Alice Smith's 08:00 Lisinopril is skipped for "Hospital" with a note; a skip without a reason is refused. */
@RunWith(RobolectricTestRunner.class)
public class SkipMedicineTest {
    private final Device device = new Device();

    @Test
    public void lisinoprilIsSkippedWithItsReason() throws Exception {
        EmarPath.aliceMorning(device);
        EmarPath.step(device, "tap Skip#2");   // the second row: Lisinopril 10 mg at 08:00
        assertTrue(device.current() instanceof SkipMedicineActivity);
        // The first save is made on purpose before any reason is picked, to raise the validation
        // message.
        EmarPath.step(device, "tap Save_Button");
        assertTrue(device.show().contains("Please select a reason"));
        // The dialog is closed with cmd, so its return value is not checked.
        device.cmd("tap Ok");
        EmarPath.step(device, "pick spinnerSkipReason Hospital");
        EmarPath.step(device, "type textViewNotes In hospital overnight");
        EmarPath.step(device, "tap Save_Button");
        assertEquals("Medication skipped successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof EmarMedicationActivity);
        assertTrue(device.show().contains("#textViewMedicineStatus \"Skipped\""));
        // The skip reason is stored through MedRescheduleReasonID, so the join follows that column
        // to EmarDispenseReason to read the reason text.
        Map<String, Object> row = AgencyServer.query(
                "SELECT d.Status AS S, r.Reason AS R, d.RecordNotes AS N FROM EmarDispense d JOIN EmarDispenseReason r"
                        + " ON r.MedDispenseReasonID = d.MedRescheduleReasonID WHERE d.EmarScheduleID = 403").get(0);
        assertEquals("SKIPPED", row.get("S"));
        assertEquals("Hospital", row.get("R"));
        assertEquals("In hospital overnight", row.get("N"));
    }

    @Test
    public void logoutPictureAsksToLogOut() throws Exception {
        EmarPath.aliceMorning(device);
        EmarPath.step(device, "tap Skip#2");
        assertTrue(device.current() instanceof SkipMedicineActivity);
        EmarPath.step(device, "tap logout_LogoutButton");   // the bottom bar's Logout picture
        // Only the question is checked; the dialog is left unanswered, so the session is not
        // ended.
        assertTrue(device.show(), device.show().contains("Are you sure you want to logout?"));
    }
}
