/*
 * Passes the alarm's request code, or 0 when the extra is absent, to SessionResetTask, which it
 * starts with the application context rather than the receiver's context.
 */
package com.talbeno.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sync.SessionResetTask;

/**
 * Target of the inactivity alarm the screens set (request code 19999, extra ALARM_REQUESTCODE): the session
 * timed out, so the user is signed out and the SSO login screen opens.
 */
public class AlarmLogoutBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int requestCode = intent.getIntExtra("ALARM_REQUESTCODE", 0);
        new SessionResetTask(context.getApplicationContext(), requestCode).execute();
    }
}
