package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.talbeno.android.digitalagency.Login.SSOLoginActivity;
import com.talbeno.android.utils.AlarmLogoutBroadcastReceiver;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/** J08: logging out from the home header returns to the sign-in; the inactivity alarm (re-armed by a touch) signs the user out too. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private final Device device = new Device();

    @Test
    public void headerLogoutReturnsToSignIn() throws Exception {
        Screens.home(device);
        device.cmd("tap logout_click");
        device.cmd("tap Yes");
        assertTrue(device.current().getClass().getName(), device.current() instanceof SSOLoginActivity);
    }

    @Test
    public void inactivityAlarmSignsOut() throws Exception {
        HomescreenActivity home = Screens.home(device);
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long due = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("due in " + due, due > 59 * 60_000L && due <= 60 * 60_000L);
        // a touch re-arms the alarm from now
        Thread.sleep(20);
        home.onUserInteraction();
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > alarm.getTriggerAtMs());
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmLogoutBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(19999, fired.getIntExtra("ALARM_REQUESTCODE", 0));

        home.sendBroadcast(fired);
        device.idle();
        assertTrue(device.current().getClass().getName(), device.current() instanceof SSOLoginActivity);
    }
}
