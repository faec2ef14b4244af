/*
 * Drives the app from its real launcher activity through single sign-on into one resident's ADL
 * personal-care screen. It keeps that screen open until the documentation block's countdown runs
 * out. It then answers the two prompts that follow and checks that the server holds exactly one
 * automatic-arrival row, dated the day after the local date.
 */
package com.talbeno.android.adl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.talbeno.android.digitalagency.HomescreenActivity;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** Carla Diaz, a resident who came on this morning's bus, is not yet arrived in the next documentation block; when the block runs out, starting the new one arrives her automatically. */
@RunWith(RobolectricTestRunner.class)
public class AdlAutoArriveTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with its own Device
     * and no screen state carries over.
     */
    private final Device device = new Device();

    @Test
    public void countdownAtZeroArrivesTheIndividual() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The start intent comes from the package manager, so the test enters at whatever activity
        // the manifest marks as launcher rather than a fixed class.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username kcarter");
        device.cmd("type sso_password Juniper#2024x");
        device.cmd("tap sso_sign_in");
        // Sign-in can land on a screen other than home. A single back press returns to it so the
        // ADL tile can be found.
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("back");
        device.cmd("tap ADL");
        device.cmd("tap Residential Supervised");
        device.cmd("tap Diaz, Carla");
        device.cmd("tap Personal care");
        assertTrue(device.show(), device.current() instanceof ADL_TypeListActivity);
        // the staff member stays on the screen (a touch now and then keeps her signed in) until the block runs out
        for (int i = 0; i < 100 && !device.show().contains("Your documentation block expired"); i++) {
            device.cmd("wait 15");
            device.cmd("touch adl_TimeLeftBlockTextView 1 1");
        }
        assertTrue(device.show(), device.show().contains("Your documentation block expired"));
        // she answers a minute on: the countdown ends at the block's last minute (11:59 PM), the server's day turns at midnight
        device.cmd("wait 1");
        // The first Yes starts the new block. The second Yes confirms arriving the resident, whom
        // the next dialog reports as not yet arrived.
        device.cmd("tap Yes");
        assertTrue(device.show(), device.show().contains("Individual has not arrived in this facility"));
        device.cmd("tap Yes");
        // ClientID 3 and TherapyID 60 select the seeded resident and program. Exactly one row
        // means the arrival was written once, and it must carry user 107 and site 100.
        List<Map<String, Object>> saved = AgencyServer.query("SELECT UserID AS U, SiteID AS S, ArriveDate AS D FROM AdlAutomaticArrive WHERE ClientID = 3 AND TherapyID = 60");
        assertEquals(1, saved.size());
        assertEquals(107, ((Number) saved.get(0).get("U")).intValue());
        assertEquals(100, ((Number) saved.get(0).get("S")).intValue());
        // the arrival is for the new block, which starts on the day after the one she came by bus
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), saved.get(0).get("D"));
    }
}
