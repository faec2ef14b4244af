/*
 * Pairs an integer type ID with its text label through plain getters and setters that make no
 * checks.
 */
package com.talbeno.android.Model;

public class ModeOfSupportType {
    private String modeOfType;
    private int typeId;

    public String getModeOfType() {
        return this.modeOfType;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public void setModeOfType(String modeOfType) {
        this.modeOfType = modeOfType;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
