package com.talbeno.android.medical_history;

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

/** A glucose reading is saved to the server and joins the list, an existing one is edited and deleted; a vital with only one BP value is stopped. */
@RunWith(RobolectricTestRunner.class)
public class MedicalReadingTest {
    final Device device = new Device();

    @Test
    public void glucoseReadingIsSavedAndListedWithTheOthers() throws Exception {
        MedicalHistoryTest.openIndividual(device);
        MedicalHistoryTest.click(device, "facility_listview", 1);   // BLOOD GLUCOSE READINGS
        device.cmd("tap add_medical_data");
        device.cmd("type glucose_value_edittext 132");
        device.cmd("pick medical_method_spinner Finger stick");
        device.cmd("tap insulingiven_checkbox");
        device.cmd("type insulinamount_edittext 4");
        device.cmd("tap medical_Save_Button");

        assertEquals("Blood Glucose details updated successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof MedicalBloodGlucoseList_Activity);
        String screen = device.show();
        // the new reading and the one already kept
        assertTrue(screen, screen.contains("Glucose Level: 132") && screen.contains("Glucose Level: 104 mg/dL"));
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT Method AS M, InsulinAmount AS I FROM MedBloodGlucose WHERE ClientID = 1 AND BloodGlucoseValue = 132");
        assertEquals(1, rows.size());
        assertEquals("Finger stick", rows.get(0).get("M"));
    }

    @Test
    public void vitalWithOnlyTheSystolicValueIsStopped() throws Exception {
        MedicalHistoryTest.openIndividual(device);
        MedicalHistoryTest.click(device, "facility_listview", 0);   // VITAL
        device.cmd("tap medical_vital_add_button");
        device.cmd("type bp__edittext_min 130");   // saved as BloodPressureSystolic
        device.cmd("tap medical_Save_Button");
        assertTrue(device.current() instanceof MedicalVitalDetailsActivity);
        assertTrue(device.show().contains("Please enter maximum BP"));
        // the field the message asks for is the one whose hint names it
        assertTrue(device.show(), device.show().matches("(?s).*#bp__edittext_max hint=\"[^\"]*maximum BP[^\"]*\".*"));
    }

    /** Edit and delete: the kept 104 mg/dL reading is changed to 118 on the server and moved to today, then removed with its
     *  trash picture (shown for a reading of today only) after the confirmation. */
    @Test
    public void glucoseReadingIsEditedThenDeleted() throws Exception {
        MedicalHistoryTest.openIndividual(device);
        MedicalHistoryTest.click(device, "facility_listview", 1);   // BLOOD GLUCOSE READINGS
        device.cmd("tap Glucose Level: 104 mg/dL, Fasting");
        assertTrue(device.current() instanceof MedicalBloodGlucoseDetailsActivity);
        device.cmd("type glucose_value_edittext 118");
        device.cmd("tap medical_time_click");   // 12:00 AM first: 07:30 AM today is still to come before half past seven
        device.cmd("type timePicker 0:00");
        device.cmd("tap OK");
        device.cmd("tap medical_date_click");
        device.cmd("type datePicker " + new java.text.SimpleDateFormat("MM-dd-yyyy", java.util.Locale.US).format(new java.util.Date()));
        device.cmd("tap OK");
        device.cmd("tap medical_Save_Button");
        assertEquals("Blood Glucose details updated successfully", ShadowToast.getTextOfLatestToast());
        String sql = "SELECT BloodGlucoseValue AS V FROM MedBloodGlucose WHERE ClientID = 1 AND BloodGlucoseValue IN (104, 118)";
        List<Map<String, Object>> rows = AgencyServer.query(sql);
        assertEquals(1, rows.size());
        assertEquals(118, ((Number) rows.get(0).get("V")).intValue());

        device.cmd("tap Glucose Level: 118(Fasting)");
        device.cmd("tap medicalTrash");
        assertTrue(device.show().contains("Do you want to remove this Blood Glucose entry?"));
        device.cmd("tap Yes");
        assertEquals("Blood Glucose deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof MedicalBloodGlucoseList_Activity);
        assertEquals(0, AgencyServer.query(sql).size());
    }

    /** Today's reading on the given row of the readings menu is removed on the server (from another device) before its trash is tapped. */
    private String deleteReadingGoneFromTheServer(int menu, String row, String goneSql) throws Exception {
        MedicalHistoryTest.openIndividual(device);
        MedicalHistoryTest.click(device, "facility_listview", menu);
        device.cmd("tap " + row);
        AgencyServer.query(goneSql);
        device.cmd("tap medicalTrash");
        device.cmd("tap Yes");
        return device.show();
    }

    @Test
    public void cholesterolDeleteRefusedByTheServerIsShown() throws Exception {
        AgencyServer.query("UPDATE MedCholesterol SET EntryDate = CURRENT_DATE WHERE CholesterolID = 701");
        String shown = deleteReadingGoneFromTheServer(2, "LDL: 110, HDL: 55,   TC: 190", "DELETE FROM MedCholesterol WHERE CholesterolID = 701");
        assertTrue(shown, shown.contains("The cholesterol reading no longer exists"));
    }

    @Test
    public void vitalDeleteRefusedByTheServerIsShown() throws Exception {
        AgencyServer.query("UPDATE EmarVital SET VitalsDate = CURRENT_DATE WHERE ClientMedVitalsID = 801");
        String shown = deleteReadingGoneFromTheServer(0, "Temp: 98.6, BP: 120/80, Pulse: 72", "DELETE FROM EmarVital WHERE ClientMedVitalsID = 801");
        assertTrue(shown, shown.contains("The vital record no longer exists"));
    }

    @Test
    public void glucoseDeleteRefusedByTheServerIsShown() throws Exception {
        AgencyServer.query("UPDATE MedBloodGlucose SET ReadingDate = CURRENT_DATE WHERE ClientMedBloodGlucoseID = 601");
        String shown = deleteReadingGoneFromTheServer(1, "Glucose Level: 104 mg/dL, Fasting", "DELETE FROM MedBloodGlucose WHERE ClientMedBloodGlucoseID = 601");
        assertTrue(shown, shown.contains("The glucose reading no longer exists"));
    }

    /** Offline, a glucose value that is not a whole number is refused instead of being reported saved. */
    @Test
    public void glucoseValueThatIsNotAWholeNumberIsRefused() throws Exception {
        MedicalHistoryTest.openIndividual(device);
        MedicalHistoryTest.click(device, "facility_listview", 1);   // BLOOD GLUCOSE READINGS
        device.cmd("offline");
        device.cmd("tap add_medical_data");
        device.cmd("type glucose_value_edittext 98.5");
        device.cmd("pick medical_method_spinner Finger stick");
        device.cmd("tap medical_Save_Button");
        assertTrue(device.show(), device.current() instanceof MedicalBloodGlucoseDetailsActivity && device.show().contains("whole numbers"));
    }

    @Test
    public void vitalValueThatIsNotAWholeNumberIsRefused() throws Exception {
        MedicalHistoryTest.openIndividual(device);
        MedicalHistoryTest.click(device, "facility_listview", 0);   // VITAL
        device.cmd("offline");
        device.cmd("tap medical_vital_add_button");
        device.cmd("type weight_edittext 150.5");
        device.cmd("tap medical_Save_Button");
        assertTrue(device.show(), device.current() instanceof MedicalVitalDetailsActivity && device.show().contains("whole numbers"));
    }

    @Test
    public void cholesterolValueThatIsNotAWholeNumberIsRefused() throws Exception {
        MedicalHistoryTest.openIndividual(device);
        MedicalHistoryTest.click(device, "facility_listview", 2);   // CHOLESTEROL READINGS
        device.cmd("offline");
        device.cmd("tap LDL: 110, HDL: 55,   TC: 190");
        device.cmd("type medical_hdl__edittext 55.5");
        device.cmd("tap medical_Save_Button");
        assertTrue(device.show(), device.current() instanceof MedicalCholesterolDetailsActivity && device.show().contains("whole numbers"));
    }
}
