package com.talbeno.android.msc_note;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talbeno.android.monthly_summary.SignIn;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J56: a service coordinator opens MSC Note: his months with their counts, a month's individuals, then one individual's draft summary. */
@RunWith(RobolectricTestRunner.class)
public class MscMonthListTest {
    private final Device device = new Device();

    @Test
    public void coordinatorSeesMonthsAndIndividuals() throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        device.cmd("tap MSC Note");
        assertTrue(device.current() instanceof MSCMonthListActivity);
        String months = device.show();
        assertTrue(months, months.contains(SignIn.month(0)) && months.contains(SignIn.month(1)));
        device.cmd("tap " + SignIn.month(0));
        assertTrue(device.current() instanceof MSCDashboardActivity);
        String dashboard = device.show();
        assertTrue(dashboard, dashboard.contains("ALICE SMITH") && dashboard.contains("DAVID LEE"));
        device.cmd("tap ALICE SMITH");
        assertTrue(device.current() instanceof MSCListActivity);
        assertTrue(device.show().contains("\": Draft\""));
    }
}
