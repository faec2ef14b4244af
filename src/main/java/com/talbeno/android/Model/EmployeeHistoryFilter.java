/*
 * Plain holder pairing a numeric filter id with its display text, filled through setters and read
 * back through getters.
 */
package com.talbeno.android.Model;

/**
 * One period the work history can be shown for (get_EmployeeTimeInOutHistory_Mobile SearchType
 * list): its id, sent back as pSearchType, and its label.
 */
public class EmployeeHistoryFilter {
    /**
     * Stays 0 until setFilterId is called, and filterType stays null until set.
     */
    private int filterId;
    private String filterType;

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
}
