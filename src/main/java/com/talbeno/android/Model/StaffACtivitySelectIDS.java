/*
 * Plain holder for three selected ids with no parcel support; ExpenseId and SiteId are strings
 * while TherapyId is an int, and unset fields stay null or 0.
 */
package com.talbeno.android.Model;

public class StaffACtivitySelectIDS {
    private String ExpenseId;
    private int TherapyId;
    private String SiteId;

    public String getExpenseId() {
        return ExpenseId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public int getTherapyId() {
        return TherapyId;
    }

    public void setExpenseId(String expenseId) {
        ExpenseId = expenseId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public void setTherapyId(int therapyId) {
        TherapyId = therapyId;
    }
}
