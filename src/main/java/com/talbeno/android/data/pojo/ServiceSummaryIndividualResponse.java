/*
 * Pairs a client id with a client name, either read from the JSON keys clientID and clientName or
 * built directly through the two-argument constructor.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceSummaryIndividualResponse {

    @Expose
    @SerializedName("clientID")
    private Integer  clientID;

    @Expose
    @SerializedName("clientName")
    private String clientName;

    /**
     * The class has no no-argument constructor, so Gson creates instances without calling this
     * one, and the fields come only from the JSON.
     */
    public ServiceSummaryIndividualResponse(Integer clientID, String clientName) {
        super();
        this.clientID = clientID;
        this.clientName = clientName;
    }

    public Integer getClientID() {
        return clientID;
    }

    public void setClientID(Integer clientID) {
        this.clientID = clientID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

}
