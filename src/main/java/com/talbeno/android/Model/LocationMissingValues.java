/*
 * Mutable holder for a title message and a string of missing values. Both start as null and change
 * only through their setters.
 */
package com.talbeno.android.Model;

public class LocationMissingValues {
    private String titleMessage;
    private String missingValues;

    public String getMissingValues() {
        return missingValues;
    }

    public String getTitleMessage() {
        return titleMessage;
    }

    public void setMissingValues(String missingValues) {
        this.missingValues = missingValues;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }
}
