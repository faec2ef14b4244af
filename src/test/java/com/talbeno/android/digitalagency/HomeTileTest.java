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
import server.AgencyServer;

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
        AgencyServer.query("UPDATE Setting SET KeyValue = 'STOP' WHERE KeyName = 'Covid19VaccineRequired'");
        AgencyServer.query("UPDATE Setting SET KeyValue = 'Your COVID-19 vaccination record is required.' WHERE KeyName = 'Covid19AlertMessage'");
        Screens.home(device);
        Screens.tapTile(device, "SERVICEDELIVERY");
        assertTrue(device.current() instanceof HomescreenActivity);
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Your COVID-19 vaccination record is required."));
    }

    @Test
    public void covidWarningOpensAfterConfirm() throws Exception {
        AgencyServer.query("UPDATE Setting SET KeyValue = 'WARNING' WHERE KeyName = 'Covid19VaccineRequired'");
        AgencyServer.query("UPDATE Setting SET KeyValue = 'Please upload your COVID-19 vaccination record.' WHERE KeyName = 'Covid19AlertMessage'");
        Screens.home(device);
        Screens.tapTile(device, "PROGRAMATTENDANCE");
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Please upload your COVID-19 vaccination record."));
        assertTrue(device.current() instanceof HomescreenActivity);
        device.cmd("tap linearLayouYes");
        assertEquals("FacilityActivity", device.current().getClass().getSimpleName());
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
