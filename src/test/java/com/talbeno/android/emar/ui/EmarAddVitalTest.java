/*
 * Opens one individual's eMAR medication screen through EmarPath and adds vital readings in the
 * add-vitals activity. It checks the refusal message, the success toast, the latest reading on the
 * vitals card and the stored EmarVital rows. Rows are selected with ClientMedVitalsID other than
 * 801, so only readings added by the test are counted.
 */
package com.talbeno.android.emar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** From Alice Smith's medications, the vitals dialog's "Add vitals" records BP 120/80, pulse 88, temperature 98.6 and shows it as the latest reading; BP without its first number is refused. */
@RunWith(RobolectricTestRunner.class)
public class EmarAddVitalTest {
    private final Device device = new Device();

    @Test
    public void vitalsAreAddedFromTheMedicationScreen() throws Exception {
        EmarPath.aliceMorning(device);
        EmarPath.step(device, "tap View more");   // the vitals card
        EmarPath.step(device, "tap Add vitals");
        assertTrue(device.current() instanceof EmarAddVitalActivity);
        EmarPath.step(device, "type bp__edittext_max 80");
        EmarPath.step(device, "tap medical_Save_Button");
        // With only bp__edittext_max filled, saving is refused with a request for the minimum BP.
        assertTrue(device.show().contains("Please enter minimum BP"));
        device.cmd("tap Ok");
        // Min 120 with max 80 is stored as systolic 120 and diastolic 80, as the last check
        // confirms, so the min field holds the first BP number.
        EmarPath.step(device, "type bp__edittext_min 120");
        EmarPath.step(device, "type pulse__edittext 88");
        EmarPath.step(device, "type vital_temperature__edittext 98.6");
        EmarPath.step(device, "tap medical_Save_Button");
        // ShadowToast keeps the latest toast, which is how the save's confirmation is read.
        assertEquals("Vital added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof EmarMedicationActivity);
        EmarPath.step(device, "tap View more");
        assertTrue(device.show(), device.show().contains("#textViewPulse \"88 bpm\""));   // above the earlier reading (72)
        // a second reading in the same minute is the latest one
        EmarPath.step(device, "tap Add vitals");
        EmarPath.step(device, "type bp__edittext_max 85");
        EmarPath.step(device, "type bp__edittext_min 130");
        EmarPath.step(device, "type pulse__edittext 95");
        EmarPath.step(device, "tap medical_Save_Button");
        EmarPath.step(device, "tap View more");
        assertTrue(device.show(), device.show().contains("#textViewPulse \"95 bpm\""));
        // Ordering by ClientMedVitalsID and taking the first row picks the earlier of the two
        // added readings, the 120/80 one.
        Map<String, Object> row = AgencyServer.query("SELECT BloodPressureSystolic AS S, BloodPressureDiastolic AS D, Pulse AS P, Temperature AS T"
                + " FROM EmarVital WHERE ClientID = 1 AND ClientMedVitalsID <> 801 ORDER BY ClientMedVitalsID").get(0);
        // The four columns are joined as 'S/D P T' so one comparison covers them all.
        assertEquals("120/80 88 98.6", row.get("S") + "/" + row.get("D") + " " + row.get("P") + " " + row.get("T"));
    }

    @Test
    public void aDecimalWeightIsSaved() throws Exception {
        EmarPath.aliceMorning(device);
        EmarPath.step(device, "tap View more");
        EmarPath.step(device, "tap Add vitals");
        EmarPath.step(device, "type bp__edittext_max 80");
        EmarPath.step(device, "type bp__edittext_min 120");
        EmarPath.step(device, "type pulse__edittext 76");
        // The weight 150.5 must be stored with its decimal, not rounded or refused.
        EmarPath.step(device, "type weight_edittext 150.5");
        EmarPath.step(device, "tap medical_Save_Button");
        assertEquals("Vital added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof EmarMedicationActivity);
        List<Map<String, Object>> rows = AgencyServer.query("SELECT Pulse AS P, ClientWeight AS W"
                + " FROM EmarVital WHERE ClientID = 1 AND ClientMedVitalsID <> 801 ORDER BY ClientMedVitalsID");
        assertEquals("the reading is stored", 1, rows.size());
        assertEquals("76 150.5", rows.get(0).get("P") + " " + rows.get(0).get("W"));
    }
}
