/*
 * Base screen that logs the user out after a period without interaction, by scheduling an alarm
 * that broadcasts to AlarmLogoutBroadcastReceiver. onCreate schedules the alarm from the session
 * timeout. onStart and each user interaction cancel and reschedule it, so the countdown restarts.
 * onDestroy cancels it only when the shared AutoLogoutActivity.liveScreens count shows that no
 * screens remain. Every instance builds its PendingIntent with the same request code and receiver,
 * so all screens act on one alarm.
 */
package app.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.AlarmLogoutBroadcastReceiver;

public class LogoutAlarmActivity extends FragmentActivity {

    private long timeoutMillis = 0;
    PendingIntent pendingIntent;
    AlarmManager alarmManager;
    int requestCode = 19999;

    public void scheduleLogoutAlarm() {

        try {
            Intent intent = new Intent(this, AlarmLogoutBroadcastReceiver.class);
            intent.putExtra("ALARM_REQUESTCODE", requestCode);
            // On Android 12 and later a PendingIntent needs a mutability flag. FLAG_UPDATE_CURRENT
            // also refreshes the extra on an existing matching intent.
            pendingIntent = PendingIntent.getBroadcast(
                    getApplicationContext(),
                    requestCode,
                    intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : 0
            );

            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // setAndAllowWhileIdle lets the alarm fire during Doze on Android 6 and later, and
            // older versions use setExact. RTC_WAKEUP wakes the device at the given wall-clock
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                        timeoutMillis, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                        timeoutMillis, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoLogoutActivity.liveScreens++;
        try {
            long sessionTimeoutMinutes = GlobalData.getSessionTimeoutMinutes();
            // Converts minutes to milliseconds: a 15-minute timeout gives 900000. A zero timeout
            // schedules nothing, and because alarmManager then stays null, the later reschedule
            // and cancel steps are skipped too.
            timeoutMillis = sessionTimeoutMinutes * 60L * 1000L;
            if (alarmManager == null && timeoutMillis != 0) {
                scheduleLogoutAlarm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AutoLogoutActivity.liveScreens--;
        try {
            // Only the last remaining screen cancels the alarm. Closing one screen while others
            // are open keeps the logout pending.
            if (alarmManager != null && AutoLogoutActivity.liveScreens <= 0) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (alarmManager != null) {
                if (timeoutMillis != 0) {
                    alarmManager.cancel(pendingIntent);
                    scheduleLogoutAlarm();
                }
            }
        } catch (Exception e) {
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
            if (alarmManager != null) {
                if (timeoutMillis != 0) {
                    // Cancelling and then scheduling restarts the full timeout from the moment of
                    // this touch or key press.
                    alarmManager.cancel(pendingIntent);
                    scheduleLogoutAlarm();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
