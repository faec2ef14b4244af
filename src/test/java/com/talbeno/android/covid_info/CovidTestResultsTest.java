package com.talbeno.android.covid_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talbeno.android.digitalagency.HomescreenActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** J44: the employee's negative test result is listed and deleted after confirming. */
@RunWith(RobolectricTestRunner.class)
public class CovidTestResultsTest {
    private final Device device = new Device();

    @Test
    public void testResultIsListedAndDeleted() throws Exception {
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
        row.setTag(HomescreenActivity.covidTestResultsLabel);
        ((HomescreenActivity) device.current()).onEmployee_function_click(row);
        device.idle();
        assertTrue(device.current() instanceof CovidDocumentActivity);
        String listed = (String) AgencyServer.query("SELECT StartDate AS D FROM EmpCovidDocument WHERE EmployeeID = 5001 AND NoteTitleID = 2").get(0).get("D");
        assertTrue(device.show(), device.show().contains(listed));

        device.cmd("tap imageViewDocumentDelete");
        assertTrue(device.show(), device.show().contains("Are you sure want to delete the File?"));
        device.cmd("tap textViewYes");
        assertEquals("File deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AgencyServer.query("SELECT 1 FROM EmpCovidDocument WHERE EmployeeID = 5001 AND NoteTitleID = 2").size());
    }
}
