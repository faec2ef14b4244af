/*
 * Holds one client's service summary: the client id and name, a service count, a duration as text,
 * a session id and a time-capture id. It also holds two nested lists, one of EmpTimeCaptureService
 * entries and one of ServiceSummaryAll entries. Fields are filled from JSON through the annotated
 * names and exposed through plain getters and setters.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmpServiceSummaryAllResult {

    /**
     * The int fields (serviceCount, clientID, sessionID, timeCaptureID) default to 0 when their
     * key is absent, so a real 0 cannot be told apart from a missing value.
     */
    @SerializedName("serviceCount")
    @Expose
    private int serviceCount;
    @SerializedName("clientName")
    @Expose
    private String clientName;
    @SerializedName("clientID")
    @Expose
    private int clientID;
    /**
     * The duration is kept as the server's string and is not parsed into a number or time type.
     */
    @SerializedName("serviceDuration")
    @Expose
    private String serviceDuration;
    /**
     * Both lists start as null and stay null if the JSON lacks the key or sends null, so callers
     * must check before iterating.
     */
    @SerializedName("empTimeCaptureServiceList")
    @Expose
    private ArrayList<EmpTimeCaptureService> empTimeCaptureServiceList = null;
    @SerializedName("serviceSummaryAllList")
    @Expose
    private ArrayList<ServiceSummaryAll> serviceSummaryAllList = null;
    @SerializedName("sessionID")
    @Expose
    private int sessionID;
    @SerializedName("timeCaptureID")
    @Expose
    private int timeCaptureID;


    public int getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(int serviceCount) {
        this.serviceCount = serviceCount;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public int getClientID() {
        return clientID;
    }

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public String getServiceDuration() {
        return serviceDuration;
    }

    public void setServiceDuration(String serviceDuration) {
        this.serviceDuration = serviceDuration;
    }

    public ArrayList<EmpTimeCaptureService> getEmpTimeCaptureServiceList() {
        return empTimeCaptureServiceList;
    }

    public void setEmpTimeCaptureServiceList(ArrayList<EmpTimeCaptureService> empTimeCaptureServiceList) {
        this.empTimeCaptureServiceList = empTimeCaptureServiceList;
    }

    public ArrayList<ServiceSummaryAll> getServiceSummaryAllList() {
        return serviceSummaryAllList;
    }

    public void setServiceSummaryAllList(ArrayList<ServiceSummaryAll> serviceSummaryAllList) {
        this.serviceSummaryAllList = serviceSummaryAllList;
    }

    public int getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public int getTimeCaptureID() {
        return timeCaptureID;
    }

    public void setTimeCaptureID(int timeCaptureID) {
        this.timeCaptureID = timeCaptureID;
    }

}
