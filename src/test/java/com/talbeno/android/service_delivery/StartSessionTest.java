package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16: a session is started from the Service Delivery tile for the chosen individuals. */
@RunWith(RobolectricTestRunner.class)
public class StartSessionTest {
    private final Device device = new Device();

    static void openServiceDelivery(Device device) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("back");
        GridView grid = device.current().findViewById(R.id.homescreen_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        device.idle();
    }

    @Test
    public void sessionStarts() throws Exception {
        openServiceDelivery(device);
        device.cmd("tap Day Habilitation");
        ListView list = device.current().findViewById(R.id.casemanager_listview);
        System.out.println("COUNT " + list.getAdapter() + " " + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()) + " children " + list.getChildCount());
        for (int i = 1; i <= 2; i++) list.getChildAt(i).performClick();
        device.idle();
        System.out.println(device.cmd("show"));
        System.out.println(device.cmd("tap textViewDone"));
        System.out.println(device.cmd("show"));
        System.out.println(device.cmd("tap Yes"));
        System.out.println(device.cmd("show"));
    }
}
