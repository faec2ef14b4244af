/*
 * Records doses from the morning slot that EmarPath.aliceMorning opens and checks both the screen
 * and the EmarDispense row. The scheduled dose's outcome depends on the clock: a server warning is
 * expected only outside 07:00 to 09:00, and the test computes which case applies before asserting.
 * The PRN test shows the refusal without a reason, then saves with one and checks the stored
 * reason and justification. Two more tests cover the slot arrows and the bottom bar's Home
 * picture.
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

/** Alice Smith's 08:00 Metformin is recorded now (outside its window the server's warning is shown and accepted); a PRN dose needs a reason. */
@RunWith(RobolectricTestRunner.class)
public class RecordMedicineTest {
    private final Device device = new Device();

    @Test
    public void metforminIsRecordedAfterTheWindowWarning() throws Exception {
        EmarPath.aliceMorning(device);
        EmarPath.step(device, "tap Record");   // the first row: Metformin 500 mg at 08:00
        assertTrue(device.current() instanceof RecordMedicineActivity);
        // The save is where the server checks the dose time, so the warning, if any, appears right
        // after this tap.
        EmarPath.step(device, "tap Save_Button");
        // outside 07:00-09:00 the server warns that the dose is outside its 60-minute window
        java.time.LocalTime now = java.time.LocalTime.now();
        // Times exactly at 07:00 or 09:00 count as inside. At 08:30 both checks are false, so no
        // warning is expected and YES is not tapped; at 06:45 isBefore is true, so the warning
        // must show and is accepted.
        boolean outside = now.isBefore(java.time.LocalTime.of(7, 0)) || now.isAfter(java.time.LocalTime.of(9, 0));
        // Comparing the boolean fails the test both when an expected warning is missing and when
        // an unexpected one appears.
        assertEquals(outside, device.show().contains("minute window of the 08:00 AM dose"));
        if (outside) EmarPath.step(device, "tap YES");
        assertEquals("Medication recorded successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof EmarMedicationActivity);
        // The nurse column on the returned list names the signed-in user, which shows the dose was
        // recorded under that account.
        assertTrue(device.show().contains("#textViewNurse \"Doe, Jane\""));
        // Schedule 401 is the dose behind the first Record button; 101 is the signed-in user.
        Map<String, Object> row = AgencyServer.query("SELECT Status AS S, RecordUserID AS U FROM EmarDispense WHERE EmarScheduleID = 401").get(0);
        assertEquals("RECORDED", row.get("S"));
        assertEquals(101, ((Number) row.get("U")).intValue());
    }

    @Test
    public void nextArrowStepsForwardAndPreviousBack() throws Exception {
        EmarPath.aliceMorning(device);
        // The next arrow moves to the following time slot and the previous arrow returns to the
        // starting one, so both labels are checked in turn.
        EmarPath.step(device, "tap imageButtonNext");
        assertTrue(device.show(), device.show().contains("#textViewDuration \"11:00 AM-03:00 PM\""));
        EmarPath.step(device, "tap imageButtonPrevious");
        assertTrue(device.show(), device.show().contains("#textViewDuration \"06:00 AM-11:00 AM\""));
    }

    @Test
    public void homePictureLeavesForHome() throws Exception {
        EmarPath.aliceMorning(device);
        EmarPath.step(device, "tap Record");
        assertTrue(device.current() instanceof RecordMedicineActivity);
        EmarPath.step(device, "tap logout_HomeButton");   // the bottom bar's Home picture
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.digitalagency.HomescreenActivity);
    }

    @Test
    public void prnTylenolNeedsAReason() throws Exception {
        EmarPath.aliceMorning(device);
        EmarPath.step(device, "tap Show PRN");   // her Tylenol 325 mg as needed
        // The #3 suffix taps the third Record button on screen, which after Show PRN is the PRN
        // row.
        EmarPath.step(device, "tap Record#3");
        EmarPath.step(device, "tap Save_Button");
        assertTrue(device.show().contains("Please Select Reason"));
        device.cmd("tap Ok");
        // The reason is picked by its label; the query below checks the internal name it is stored
        // under.
        EmarPath.step(device, "pick spinnerPRNReason Pain");
        EmarPath.step(device, "type textViewPRNJustification Headache 6 of 10");
        EmarPath.step(device, "tap Save_Button");
        assertEquals("Medication recorded successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(device.show().contains("#textViewNurse \"Doe, Jane\""));   // the open PRN list shows the dose as given
        // The join goes from the dispense's ReasonTypeID to EmarReasonType, so the stored reason
        // is read by name rather than by id.
        Map<String, Object> row = AgencyServer.query("SELECT t.InternalName AS R, d.PrnJustificationNote AS N FROM EmarDispense d"
                + " JOIN EmarReasonType t ON t.ReasonTypeID = d.ReasonTypeID WHERE d.EmarScheduleID = 406").get(0);
        assertEquals("PAIN", row.get("R"));
        assertEquals("Headache 6 of 10", row.get("N"));
    }
}
