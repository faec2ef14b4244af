/*
 * Holds two GPS punch-in texts, a stop message and a warning message, set and read through plain
 * accessors with no logic or parceling.
 */
package com.talbeno.android.Model;

public class GPSPunchInMessage {
    private String gpsPunchInStopMessage;
    private String gpsPunchInWarningMessage;

    public String getGpsPunchInStopMessage() {
        return gpsPunchInStopMessage;
    }

    public String getGpsPunchInWarningMessage() {
        return gpsPunchInWarningMessage;
    }

    public void setGpsPunchInStopMessage(String gpsPunchInStopMessage) {
        this.gpsPunchInStopMessage = gpsPunchInStopMessage;
    }

    public void setGpsPunchInWarningMessage(String gpsPunchInWarningMessage) {
        this.gpsPunchInWarningMessage = gpsPunchInWarningMessage;
    }
}
