/*
 * Checks the network once per broadcast, reports the result to the shared listener, and when
 * connected dispatches SyncDispatchTask only if AppPreferences reports the agency database as
 * updated.
 */
package com.talbeno.android.digitalagency;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.sync.AppPreferences;
import app.sync.AppUtils;
import app.sync.SyncDispatchTask;

/**
 * Reports connectivity changes to the registered listener and starts a
 * sync when connected and the stored flag asks for it.
 */
public class UpdateReceiver extends BroadcastReceiver {

	public interface ConnectivityListener {
		void onConnectionChanged(Boolean isSucess);
	}

	/**
	 * Static, so a broadcast on any instance reaches the listener set through another; null means
	 * nothing is notified.
	 */
	private static ConnectivityListener listener;

	public void setListener(ConnectivityListener listener) {
		UpdateReceiver.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isConnected = new AppUtils().isNetworkAvailable(context);
		if (listener != null) {
			listener.onConnectionChanged(isConnected);
		}
		if (isConnected) {
			AppPreferences appPreferences = new AppPreferences(context);
			if (appPreferences.isAgencyDbUpdated()) {
				new SyncDispatchTask(context).execute();
			}
		} else {
			Log.e("isConnected", "Connect :: " + isConnected);
		}
	}
}
