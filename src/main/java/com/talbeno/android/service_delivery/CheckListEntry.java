package com.talbeno.android.service_delivery;

import com.talbeno.android.digitalagency.UpdateReceiver;

import app.sync.LogoutAlarmActivity;

/**
 * Base of the service check-list screens: a session screen (with the logout alarm) that follows
 * the connection state.
 */
public abstract class CheckListEntry extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {

    /** A screen that takes the check-list entries picked by the user. */
    public interface OnSelectListener {
    }
}
