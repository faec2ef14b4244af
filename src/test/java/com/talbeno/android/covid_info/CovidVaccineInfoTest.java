package com.talbeno.android.covid_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** J44: the first Pfizer dose received on 01-15-2021 is saved for the employee. */
@RunWith(RobolectricTestRunner.class)
public class CovidVaccineInfoTest {
    private final Device device = new Device();

    @Test
    public void firstDoseIsSaved() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> launcher = (Class<? extends android.app.Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        if (device.dialog() != null) device.cmd("tap No");
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("tap home_click");
        View row = new View(device.current());
        row.setTag(HomescreenActivity.covidVaccineInfoTitle);
        ((HomescreenActivity) device.current()).onEmployee_function_click(row);
        device.idle();
        assertTrue(device.current() instanceof CovidVaccinInfoActivity);

        device.cmd("pick spinnerManufacture Pfizer-BioNTech");
        device.cmd("tap editDoseDate");
        DatePickerDialog picker = (DatePickerDialog) device.dialog();
        picker.updateDate(2021, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        assertEquals("01-15-2021", ((TextView) device.find("editDoseDate")).getText().toString());

        device.cmd("tap Save_Button");
        assertTrue(device.show(), device.show().contains("Manufacturer can't change after save"));
        device.cmd("tap textViewYes");
        List<Map<String, Object>> saved = AgencyServer.query(
                "SELECT VaccineDosageID AS D, VaccinationDate AS V FROM EmpVaccination WHERE EmployeeID = 5001");
        assertEquals(device.show(), 1, saved.size());
        assertEquals(11, ((Number) saved.get(0).get("D")).intValue());
        assertTrue(String.valueOf(saved.get(0).get("V")), String.valueOf(saved.get(0).get("V")).replace('/', '-').startsWith("01-15-2021"));
    }
}
