/*
 * Describes one therapy by its numeric ID and five text fields: billing group, group name, mobile,
 * name and type. Plain getters and setters hold the data with no validation or logic; the strings
 * stay null and the ID stays 0 until set.
 */
package com.talbeno.android.Model;

public class NYStartTherapy {
    private String therapyBillingGroup;
    private String therapyGroupName;
    private int therapyId;
    /**
     * Stored as free text; nothing here checks its format.
     */
    private String therapyMobile;
    private String therapyName;
    private String therapyType;

    public String getTherapyBillingGroup() {
        return this.therapyBillingGroup;
    }

    public String getTherapyGroupName() {
        return this.therapyGroupName;
    }

    public int getTherapyId() {
        return this.therapyId;
    }

    public String getTherapyMobile() {
        return this.therapyMobile;
    }

    public String getTherapyName() {
        return this.therapyName;
    }

    public String getTherapyType() {
        return this.therapyType;
    }

    public void setTherapyBillingGroup(String therapyBillingGroup) {
        this.therapyBillingGroup = therapyBillingGroup;
    }

    public void setTherapyGroupName(String therapyGroupName) {
        this.therapyGroupName = therapyGroupName;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public void setTherapyMobile(String therapyMobile) {
        this.therapyMobile = therapyMobile;
    }

    public void setTherapyName(String therapyName) {
        this.therapyName = therapyName;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }
}
