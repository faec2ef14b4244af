/*
 * Holds one row of a monthly due summary for a client and a therapy: IDs, names, a header flag, a
 * position index and two lists. There is no logic; every value is set and read through accessors
 * except the three status strings, which are public fields. The lists are stored and returned as
 * the same ArrayList objects, so changes made through a getter's result show up here.
 */
package com.talbeno.android.Model;

import app.model.PostalAddress;

import java.util.ArrayList;

public class MonthlySummaryDueTherapy {
    private int clientId;
    private String clientName;
    /**
     * These three status strings are public and have no accessors, so callers read and write them
     * directly.
     */
    public String LastMonthStatus;
    public String LastThreeMonthsAgoStatus;
    public String LastTwoMonthsAgoStatus;
    /**
     * Boxed Boolean reached through getHeader and setHeader; it stays null until set, so unboxing
     * it without a check throws NullPointerException.
     */
    private Boolean isHeader;
    private int index;
    private ArrayList<MonthlyDueFacilities> monthlyDueFacilities;
    private ArrayList<PostalAddress> monthlyDueStatus;
    private int therapyId;
    private String therapyType;

    public int getClientId() {
        return this.clientId;
    }

    public String getClientName() {
        return this.clientName;
    }

    public Boolean getHeader() {
        return this.isHeader;
    }

    public int getIndex() {
        return this.index;
    }

    public ArrayList<MonthlyDueFacilities> getMonthlyDueFacilities() {
        return this.monthlyDueFacilities;
    }

    public ArrayList<PostalAddress> getMonthlyDueStatus() {
        return this.monthlyDueStatus;
    }

    public int getTherapyId() {
        return this.therapyId;
    }

    public String getTherapyType() {
        return this.therapyType;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setHeader(Boolean header) {
        this.isHeader = header;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMonthlyDueFacilities(ArrayList<MonthlyDueFacilities> monthlyDueFacilities) {
        this.monthlyDueFacilities = monthlyDueFacilities;
    }

    public void setMonthlyDueStatus(ArrayList<PostalAddress> monthlyDueStatus) {
        this.monthlyDueStatus = monthlyDueStatus;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }
}
