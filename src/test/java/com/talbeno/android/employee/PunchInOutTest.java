package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** J32: punch in to Day Habilitation with reason Regular, punch out again; a punch without a reason is refused. */
@RunWith(RobolectricTestRunner.class)
public class PunchInOutTest {
    private final Device device = new Device();

    static void signInToHome(Device device) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        if (device.dialog() != null) device.cmd("tap No");
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("tap home_click");
        assertTrue(device.current() instanceof HomescreenActivity);
    }

    private String text(int id) {
        return ((TextView) device.current().findViewById(id)).getText().toString();
    }

    @Test
    public void punchInAndOut() throws Exception {
        signInToHome(device);
        device.cmd("tap Punch In/Punch Out");
        assertTrue(device.current() instanceof EmployeeTimeInOutActivity);
        assertEquals("Punch In", text(R.id.textViewPunchInOut));

        device.cmd("tap imageViewPunchInOut");
        device.cmd("pick program_spinner Day Habilitation");
        device.cmd("pick reason_spinner Regular");
        device.cmd("tap poms_popup_done_button");
        assertEquals("Punch Out", text(R.id.textViewPunchInOut));
        List<Map<String, Object>> open = AgencyServer.query(
                "SELECT TherapyID AS T, InTimeCaptureReasonID AS R FROM TimeCapture WHERE UserID = 101 AND OutTime IS NULL");
        assertEquals(1, open.size());
        assertEquals(10, ((Number) open.get(0).get("T")).intValue());
        assertEquals(4, ((Number) open.get(0).get("R")).intValue());

        device.cmd("tap imageViewPunchInOut");
        device.cmd("tap Ok");
        device.cmd("pick reason_spinner Regular");
        device.cmd("tap poms_popup_done_button");
        assertEquals("Punch In", text(R.id.textViewPunchInOut));
        assertEquals(0, AgencyServer.query("SELECT 1 FROM TimeCapture WHERE UserID = 101 AND OutTime IS NULL").size());

        // a punch in without a reason is refused and nothing is saved
        device.cmd("tap imageViewPunchInOut");
        device.cmd("pick program_spinner Day Habilitation");
        device.cmd("tap poms_popup_done_button");
        assertTrue(device.show(), device.show().contains("Missing reason"));
        device.cmd("tap Ok");
        device.cmd("tap poms_popup_cancel_button");
        assertEquals(0, AgencyServer.query("SELECT 1 FROM TimeCapture WHERE UserID = 101 AND OutTime IS NULL").size());

        device.cmd("tap back_click");
        assertTrue(device.current() instanceof HomescreenActivity);
        assertTrue(text(R.id.home_userLastPunchTymTextView), text(R.id.home_userLastPunchTymTextView).startsWith("Punched Out Today at "));
    }
}
