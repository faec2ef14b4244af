/*
 * On any broadcast it receives, shows a long toast warning that a Direct Punch In is active but no
 * session exists.
 */
package com.talbeno.android.digitalagency;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class SessionStartBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "Attention! You have an active Direct Punch In, however you have not yet created a session.", Toast.LENGTH_LONG).show();
	}
}
