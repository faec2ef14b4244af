/*
 * Holds one service summary entry from JSON: a client id, a session id and a service id, plus two
 * text fields, mapped by Gson through the annotations. The three ids are primitive ints, so an
 * absent or null key leaves them at 0, which callers cannot tell apart from a real id of 0.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceSummaryAll {
    public int getClientID() {
        return clientID;
    }

    public String getCueText() {
        return cueText;
    }

    public int getMsCHPServiceID() {
        return msCHPServiceID;
    }

    public String getServiceText() {
        return serviceText;
    }

    public int getSessionID() {
        return sessionID;
    }

    @SerializedName("clientID")
    @Expose
    private int clientID;

    @SerializedName("cueText")
    @Expose
    private String cueText;

    /**
     * The JSON key contains an underscore that the field name drops, so renaming this field must
     * keep the key exactly as written.
     */
    @SerializedName("msC_HPServiceID")
    @Expose
    private int msCHPServiceID;

    @SerializedName("serviceText")
    @Expose
    private String serviceText;

    @SerializedName("sessionID")
    @Expose
    private int sessionID;

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public void setCueText(String cueText) {
        this.cueText = cueText;
    }

    public void setMsCHPServiceID(int msCHPServiceID) {
        this.msCHPServiceID = msCHPServiceID;
    }

    public void setServiceText(String serviceText) {
        this.serviceText = serviceText;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }


}
