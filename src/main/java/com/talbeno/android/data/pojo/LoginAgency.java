/*
 * Holds two strings exchanged as JSON under the keys userType and agencyCode, mapped by Gson
 * through the field annotations, with a plain setter and getter for each.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginAgency {

    @Expose
    @SerializedName("userType")
    private String userType;

    @Expose
    @SerializedName("agencyCode")
    private String agencyCode;

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public String getUserType() {
        return userType;
    }

    public String getAgencyCode() {
        return agencyCode;
    }
}
