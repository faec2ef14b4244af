package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import device.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** J10: a home tile runs its load task and opens its module; the COVID gate stops or asks first; offline is refused. */
@RunWith(RobolectricTestRunner.class)
public class HomeTileTest {
    private final Device device = new Device();

    @Test
    public void eachTileOpensItsModule() throws Exception {
        Screens.home(device);
        List<String> opened = new ArrayList<>();
        for (String code : List.of("SERVICEDELIVERY", "PROGRAMATTENDANCE", "DOCUMENTS", "MEDICALHISTORY", "INCIDENTS", "MILEAGE")) {
            Screens.tapTile(device, code);
            Activity a = device.current();
            opened.add(code + "=" + a.getClass().getSimpleName() + (device.dialog() != null ? "+dialog" : ""));
            while (device.dialog() != null) device.cmd("back");
            while (!(device.current() instanceof HomescreenActivity)) device.cmd("back");
        }
        assertEquals("[SERVICEDELIVERY=ProgramsActivity, PROGRAMATTENDANCE=FacilityActivity, DOCUMENTS=ProgramsActivity, "
                + "MEDICALHISTORY=ProgramsActivity, INCIDENTS=FacilityActivity, MILEAGE=Employee_MileageListActivity]", opened.toString());
    }

    @Test
    public void covidStopBlocksAndWarningAsksFirst() throws Exception {
        Screens.signIn(device, "sstone", "Laurel#2024x", null);
        Screens.toHome(device);
        device.cmd("tap btnCancel");
        Screens.tapTile(device, "SERVICEDELIVERY");
        assertTrue(device.current() instanceof HomescreenActivity);
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Your COVID-19 vaccination record is required before you can record services."));
    }

    @Test
    public void covidWarningOpensAfterConfirm() throws Exception {
        Screens.signIn(device, "cwalsh", "Hazel#2024x", null);
        Screens.toHome(device);
        // the missing-vaccine dialog on Home leads to the vaccine info
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Update vaccine info"));
        device.cmd("tap btnUpdateVaccineInfo");
        assertEquals("CovidVaccinInfoActivity", device.current().getClass().getSimpleName());
        device.cmd("back");
        Screens.tapTile(device, "SERVICEDELIVERY");
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Your COVID-19 vaccination record is missing. Please upload it soon."));
        assertTrue(device.current() instanceof HomescreenActivity);
        device.cmd("tap linearLayouYes");
        assertEquals("CaseManagerActivity", device.current().getClass().getSimpleName());
    }

    @Test
    public void offlineTileSaysNoInternet() throws Exception {
        Screens.home(device);
        ConnectivityManager cm = (ConnectivityManager) device.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Screens.tapTile(device, "INCIDENTS");
        assertTrue(device.current() instanceof HomescreenActivity);
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("No internet connection"));
    }
}
