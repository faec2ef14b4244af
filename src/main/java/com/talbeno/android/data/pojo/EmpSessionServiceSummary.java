/*
 * Holds one session summary entry as three strings from JSON: a date, an employee duration and a
 * therapy value. No field is parsed or checked here. The date and duration stay in whatever text
 * format the server sends, and any absent key stays null.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmpSessionServiceSummary {

    @SerializedName("empDate")
    @Expose
    private String empDate;
    @SerializedName("employeeDuration")
    @Expose
    private String employeeDuration;
    @SerializedName("therapy")
    @Expose
    private String therapy;

    public String getEmpDate() {
        return empDate;
    }

    public void setEmpDate(String empDate) {
        this.empDate = empDate;
    }

    public String getEmployeeDuration() {
        return employeeDuration;
    }

    public void setEmployeeDuration(String employeeDuration) {
        this.employeeDuration = employeeDuration;
    }

    public String getTherapy() {
        return therapy;
    }

    public void setTherapy(String therapy) {
        this.therapy = therapy;
    }

}
