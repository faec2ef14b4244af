/*
 * Wraps the JSON key "agencies", which getAgencyName and setAgencyName read and write under a
 * different name.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Agency {

    @SerializedName("agencies")
    @Expose
    private String agencies;

    public String getAgencyName() {
        return agencies;
    }

    public void setAgencyName(String agencyName) {
        this.agencies = agencyName;
    }

}
