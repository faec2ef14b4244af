/*
 * Decides in the background whether a repeating session-start alarm should run, then on the main
 * thread cancels that alarm and, when needed, schedules it again. doInBackground reads the billing
 * settings taken from the application object at construction. It also looks for an existing call
 * session, either held globally or stored in the database. onPostExecute acts only on the two
 * flags this leaves, and the constructor's cast requires the context to be an Activity.
 */
package adapter3;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.talbeno.android.digitalagency.SessionStartBroadcastReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;

import app.model.CallSession;

import app.db.AppDatabaseHelper;

public class SessionAlarmTask extends AsyncTask<String, Void, String> {
    private Context context;
    private Activity activity;
    private BillingInfo settings = null;
    private Boolean sessionFlag = false;
    private Boolean hasSession = false;

    public SessionAlarmTask(Context cntxt) {
        context = cntxt;
        activity = (Activity) context;
        settings = ((GlobalData) activity.getApplicationContext()).getBillingInfo();
    }

    @Override
    protected String doInBackground(String... arg0) {
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(context, 74);
            // Scheduling is possible only when priority and startMinute are both 1 and retries is
            // non-zero; any other combination clears sessionFlag, which leads to cancelling only.
            if (settings.priority == 1 && settings.startMinute == 1) {
                if (settings.retries != 0) {
                    sessionFlag = true;
                    CallSession session = ((GlobalData) activity.getApplicationContext()).chronometer;
                    CallSession session2 = ((GlobalData) activity.getApplicationContext()).caseloadListView;

                    // Queries stored service groups for the sortOrder setting with second
                    // arguments 0 and 1; a non-null session from memory or from either query
                    // counts as an existing session.
                    CallSession session3 = db.getClientServiceGroup(settings.sortOrder, 0);
                    CallSession session4 = db.getClientServiceGroup(settings.sortOrder, 1);

                    if (session != null || session2 != null || session3 != null || session4 != null) {
                        hasSession = true;
                    }
                } else {
                    sessionFlag = false;
                }
            } else {
                sessionFlag = false;
            }
        } catch (Exception exception) {
            return exception.getMessage();
        }
        return null;
    }

    private void cancelAlarm() {
        try {
            AlarmManager am;
            PendingIntent pi;
            am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
            Intent intent = new Intent(context, SessionStartBroadcastReceiver.class);
            // Both alarm methods build the same broadcast intent, request code and flags, so this
            // PendingIntent matches the one scheduleAlarm registers and cancel removes it.
            pi = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
            am.cancel(pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleAlarm() {
        try {
            AlarmManager am;
            PendingIntent pi;
            am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
            Intent intent = new Intent(context, SessionStartBroadcastReceiver.class);
            pi = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
            if (settings.retries != 0) {
                // retries is used as a number of seconds, so a value of 300 repeats every 300000
                // ms, with the first firing right away.
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), settings.retries * 1000, pi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        try {
            if (hasSession == false && sessionFlag == true) {
                // The returned error is not read and the flags alone decide; the alarm is
                // cancelled first in both branches, so at most the fresh schedule remains.
                cancelAlarm();
                scheduleAlarm();
            } else {
                cancelAlarm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
