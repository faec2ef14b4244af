/*
 * Pairs a BusClientLogID with a ClientID; the fields use capitalized names while the accessors
 * follow the usual get and set form.
 */
package com.talbeno.android.Model;

public class PA_ArrivedClientListModel {
    private int BusClientLogID;
    private int ClientID;

    public int getBusClientLogID() {
        return this.BusClientLogID;
    }

    public int getClientID() {
        return this.ClientID;
    }

    public void setBusClientLogID(int busClientLogID) {
        this.BusClientLogID = busClientLogID;
    }

    public void setClientID(int clientID) {
        this.ClientID = clientID;
    }
}
