/*
 * Pairs a client id and name with a time-remaining string and the TextView that shows it. It is a
 * plain holder, not Parcelable, that list and screen code fills and reads through its accessors.
 */
package com.talbeno.android.Model;

import android.widget.TextView;

public class SessionPendingIndividual {
    private int clientId;
    private String clientName;
    /**
     * Holds a reference to a live view so code holding this object can update the on-screen
     * countdown directly. This class never copies timeRemaining into the view, so the two change
     * only when callers set them.
     */
    private TextView textTimeRemaining;
    private String timeRemaining;

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public TextView getTextTimeRemaining() {
        return textTimeRemaining;
    }

    public void setTextTimeRemaining(TextView textTimeRemaining) {
        this.textTimeRemaining = textTimeRemaining;
    }

    public String getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(String timeRemaining) {
        this.timeRemaining = timeRemaining;
    }
}
