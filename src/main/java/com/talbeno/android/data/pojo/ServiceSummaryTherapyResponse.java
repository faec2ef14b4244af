/*
 * Describes a therapy entry read from JSON: an id and a type, plus four text fields under keys
 * that begin with daTherapy, all mapped by Gson through the annotations. The class holds plain
 * data with no logic; each getter returns the stored value, which is null when its key was absent.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceSummaryTherapyResponse {

    /**
     * The id is boxed, so a missing id reads as null rather than 0.
     */
    @Expose
    @SerializedName("therapyID")
    private Integer therapyID;

    public String getDaTherapyBillingGroup() {
        return daTherapyBillingGroup;
    }

    public String getDaTherapyGroupName() {
        return daTherapyGroupName;
    }

    public String getDaTherapyMobile() {
        return daTherapyMobile;
    }

    public String getDaTherapyName() {
        return daTherapyName;
    }

    @Expose
    @SerializedName("daTherapyBillingGroup")
    private String daTherapyBillingGroup;

    @Expose
    @SerializedName("daTherapyGroupName")
    private String daTherapyGroupName;

    @Expose
    @SerializedName("daTherapyMobile")
    private String daTherapyMobile;

    @Expose
    @SerializedName("daTherapyName")
    private String daTherapyName;
    @Expose
    @SerializedName("therapyType")
    private String therapyType;

    /**
     * Sets only the id and type; the four daTherapy fields stay null until their setters run.
     * Because there is no no-argument constructor, Gson skips this one and takes every field from
     * the JSON.
     */
    public ServiceSummaryTherapyResponse(Integer therapyID, String therapyType) {
        super();
        this.therapyID = therapyID;
        this.therapyType = therapyType;
    }

    public Integer getTherapyID() {
        return therapyID;
    }

    public void setTherapyID(Integer therapyID) {
        this.therapyID = therapyID;
    }

    public String getTherapyType() {
        return therapyType;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }

    /**
     * Setter For daTherapyBillingGroup
     */
    public void setDaTherapyBillingGroup(String daTherapyBillingGroup) {
        this.daTherapyBillingGroup = daTherapyBillingGroup;
    }

    /**
     * Setter For daTherapyGroupName
     */
    public void setDaTherapyGroupName(String daTherapyGroupName) {
        this.daTherapyGroupName = daTherapyGroupName;
    }

    /**
     * Setter For daTherapyMobile
     */
    public void setDaTherapyMobile(String daTherapyMobile) {
        this.daTherapyMobile = daTherapyMobile;
    }

    /**
     * Setter For daTherapyName
     */
    public void setDaTherapyName(String daTherapyName) {
        this.daTherapyName = daTherapyName;
    }
}
