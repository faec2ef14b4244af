/*
 * Holds one service interval as start and end time strings, with the client and session ids it
 * belongs to; EmpServiceSummaryAllResult carries a list of these. The times are not parsed here,
 * and both int ids read 0 when their keys are absent from the JSON.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmpTimeCaptureService {

    @SerializedName("startTime")
    @Expose
    private String startTime;
    @SerializedName("endTime")
    @Expose
    private String endTime;
    @SerializedName("clientID")
    @Expose
    private int clientID;
    @SerializedName("sessionID")
    @Expose
    private int sessionID;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getClientID() {
        return clientID;
    }

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public int getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }
}
