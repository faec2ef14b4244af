/*
 * Base activity that keeps one pending alarm, which broadcasts to AlarmLogoutBroadcastReceiver
 * once the session timeout passes without user action. onCreate turns the global session timeout
 * into milliseconds and schedules the alarm. onStart and each user interaction cancel it and
 * schedule it again, so the deadline moves to a full timeout from now. A static count of live
 * screens, shared by every subclass, lets onDestroy cancel the alarm only when the last screen
 * goes away. A timeout of zero disables scheduling.
 */
package app.sync;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.AlarmLogoutBroadcastReceiver;

/**
 * Schedules an automatic logout alarm.
 *
 * @ OnCreate - The schedule is submitted when no alarm manager is set yet
 * @ OnStart - Replace the AlarmManager schedule
 * @ Destroy - Cancel the schedule when the last screen is destroyed
 * @ UserInteraction - Replace the AlarmManager schedule; pushing out the logout window on user action
 */
public abstract class AutoLogoutActivity extends Activity {
    PendingIntent alarmIntent;
    AlarmManager alarmManager;
    private long timeoutMillis = 0;
    /**
     * Every screen builds the same PendingIntent: same request code and same receiver, with extras
     * ignored when matching. getBroadcast therefore returns the one existing intent, so scheduling
     * from any screen replaces the alarm and cancelling from any screen removes it.
     */
    int requestCode = 19999;
    /** Screens alive under any of the logout base activities, which share the one alarm. */
    static int liveScreens = 0;

    public void scheduleLogout() {
        try {
            Intent notificationIntent = new Intent(this, AlarmLogoutBroadcastReceiver.class);
            notificationIntent.putExtra("ALARM_REQUESTCODE", requestCode);
            PendingIntent broadcast;
            // Android 12 and later require an explicit mutability flag on a PendingIntent.
            // FLAG_UPDATE_CURRENT keeps the extras of the existing intent current.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                broadcast = PendingIntent.getBroadcast(this.getApplicationContext(),
                                requestCode,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }else{
                broadcast = PendingIntent.getBroadcast(this.getApplicationContext(),
                                requestCode,
                                notificationIntent,
                                0);
            }
            alarmIntent = broadcast;


            alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // On API 23 and later, setAndAllowWhileIdle lets the alarm fire during Doze, though
            // not at an exact time. Older versions use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeoutMillis, alarmIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeoutMillis, alarmIntent);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveScreens++;
        try {
            GlobalData mGlobalData = (GlobalData) getApplicationContext();
            // Converts minutes to milliseconds; for example, 15 minutes gives 15 * 60 * 1000 =
            // 900000 ms.
            timeoutMillis = ((GlobalData.getSessionTimeoutMinutes() * 60) * 1000);
            // alarmManager is an instance field, so it is null on every new screen and this
            // schedules whenever the timeout is non-zero. The new alarm replaces the one set by an
            // earlier screen.
            if (alarmManager == null && timeoutMillis != 0)
                scheduleLogout();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The count drops before the check, so only the screen whose destruction takes the count
        // to zero cancels the alarm, and only if that screen had scheduled one.
        liveScreens--;
        try {
            if (alarmManager != null && liveScreens <= 0)
                alarmManager.cancel(alarmIntent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Returning to a screen restarts the countdown from now, not from the last scheduling.
            if (alarmManager != null && timeoutMillis != 0) {
                alarmManager.cancel(alarmIntent);
                scheduleLogout();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        try {
            // Each touch or key event pushes the deadline out to now plus the full timeout.
            if (alarmManager != null && timeoutMillis != 0) {
                alarmManager.cancel(alarmIntent);
                scheduleLogout();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
