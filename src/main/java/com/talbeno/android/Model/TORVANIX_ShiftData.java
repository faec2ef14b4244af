/*
 * Mutable description of a shift: its ADLShiftID, an ADLShift string, and StartTime and EndTime
 * kept as plain strings. Nothing parses the two times or checks their order.
 */
package com.talbeno.android.Model;

public class TORVANIX_ShiftData {
    private String StartTime;
    private String EndTime;
    private String ADLShift;
    /**
     * Stays 0 until set. The same id name appears in TORVANIX_GroupServiceData and
     * TORVANIX_SavedAllowableServiceData.
     */
    private int ADLShiftID;

    public String getADLShift() {
        return ADLShift;
    }

    public int getADLShiftID() {
        return ADLShiftID;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setADLShift(String ADLShift) {
        this.ADLShift = ADLShift;
    }

    public void setADLShiftID(int ADLShiftID) {
        this.ADLShiftID = ADLShiftID;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }
}
