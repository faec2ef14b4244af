/*
 * Base activity that keeps an auto-logout alarm running while its screens are in use. It schedules
 * a wake-up broadcast to AlarmLogoutBroadcastReceiver once the configured timeout has passed, and
 * moves that deadline forward on every start and every user interaction. All instances share the
 * screen count in AutoLogoutActivity.liveScreens, which onCreate raises and onDestroy lowers, so
 * the alarm is cancelled only when the last counted screen is destroyed. Each instance also
 * registers one connectivity receiver in onStart and is its listener while visible; onPause
 * detaches it.
 */
package app.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.AlarmLogoutBroadcastReceiver;

public class AutoLogoutActivity2 extends AppCompatActivity
        implements UpdateReceiver.ConnectivityListener {

    /**
     * Auto-logout delay in milliseconds; zero means no alarm is ever scheduled.
     */
    private long timeoutMillis = 0;

    AlarmManager alarmManager;
    PendingIntent alarmIntent;
    /**
     * Every instance builds its PendingIntent with this same request code and target, so they all
     * match one another: setting the alarm again replaces the earlier one, and a cancel from any
     * instance clears it.
     */
    int requestCode = 19999;
    public UpdateReceiver updateReceiver = null;


    public void scheduleLogoutAlarm() {
        try {
            Intent intent = new Intent(this, AlarmLogoutBroadcastReceiver.class);
            intent.putExtra("ALARM_REQUESTCODE", requestCode);
            int flags = 0;
            // Android 12 and later require a mutability flag, and CANCEL_CURRENT makes a fresh
            // PendingIntent each time; older versions pass 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
            alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, flags);
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // From Android 6, setAndAllowWhileIdle lets the alarm fire during Doze; RTC_WAKEUP
            // wakes the device at that wall-clock time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + timeoutMillis, alarmIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + timeoutMillis, alarmIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoLogoutActivity.liveScreens++;
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            // For example, 15 minutes gives 15 × 60 × 1000 = 900000 ms.
            timeoutMillis = GlobalData.getAutoLogoutMinutes() * 60 * 1000; // minutes to milliseconds
            // alarmManager is assigned only in scheduleLogoutAlarm, so with a zero timeout it
            // stays null and onStart and onUserInteraction never reschedule.
            if (alarmManager == null) {
                if (timeoutMillis != 0) {
                    scheduleLogoutAlarm();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AutoLogoutActivity.liveScreens--;
        try {
            // The cancel runs before unregisterReceiver, so an exception thrown by the unregister
            // call cannot skip it.
            if (alarmManager != null && AutoLogoutActivity.liveScreens <= 0) {
                alarmManager.cancel(alarmIntent);
            }
            unregisterReceiver(updateReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Coming back to the screen restarts the full timeout from now.
            if (alarmManager != null) {
                if (timeoutMillis != 0) {
                    alarmManager.cancel(alarmIntent);
                    scheduleLogoutAlarm();
                }
            }
            // The receiver is created and registered once per instance; later starts only reattach
            // the listener that onPause cleared.
            if (updateReceiver == null) {
                updateReceiver = new UpdateReceiver();
                registerReceiver(updateReceiver, new IntentFilter(
                        "android.net.conn.CONNECTIVITY_CHANGE"));
            }
            updateReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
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
            // Each touch or key event cancels the pending alarm and sets a new one timeoutMillis
            // from now, so logout fires only after that long without interaction.
            if (alarmManager != null) {
                if (timeoutMillis != 0) {
                    alarmManager.cancel(alarmIntent);
                    scheduleLogoutAlarm();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isOnline) {

    }
}
