package com.talbeno.android.encounter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.talbeno.android.digitalagency.R;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J62: the recent encounters list (no screen in the tree opens it, so it is started after sign-in) lists the user's encounters; a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class RecentEncounterTest {
    final Device device = new Device();

    @Test
    public void recentEncounterOpensItsDetail() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username msmith");
        device.cmd("type sso_password Maple#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // the PIN reminder, the push opt-in and the staff dashboard come first; Home is under them
        for (int i = 0; i < 6 && !(device.current() instanceof com.talbeno.android.digitalagency.HomescreenActivity && device.dialog() == null); i++) {
            if (device.dialog() != null) device.cmd(device.show().contains("Create Later") ? "tap Create Later" : "tap No");
            else device.cmd("back");
        }

        device.launch(RecentEncounterListActivity.class, new Intent(app, RecentEncounterListActivity.class));
        String screen = device.show();
        assertTrue(screen, screen.contains("\"11-02-2026\"") && screen.contains("\"Primary\""));
        View row = ((android.view.ViewGroup) device.current().findViewById(R.id.encounter_recyclerview)).getChildAt(0);
        row.performClick();
        device.idle();
        assertTrue(device.current() instanceof EncounterDetailScreen);
        String detail = device.show();
        assertTrue(detail, detail.contains("\"Sore throat\"") && detail.contains("Alice Smith"));
    }
}
