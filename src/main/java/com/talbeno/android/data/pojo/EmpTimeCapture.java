/*
 * Holds one time-capture detail row: in and out times as raw strings plus an int detail id.
 * Because the id is a primitive, a missing timeCaptureDetailID key leaves it 0, while missing time
 * strings stay null.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmpTimeCapture {

    @SerializedName("inTime")
    @Expose
    private String inTime;
    @SerializedName("outTime")
    @Expose
    private String outTime;
    @SerializedName("timeCaptureDetailID")
    @Expose
    private int timeCaptureDetailID;

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public int getTimeCaptureDetailID() {
        return timeCaptureDetailID;
    }

    public void setTimeCaptureDetailID(int timeCaptureDetailID) {
        this.timeCaptureDetailID = timeCaptureDetailID;
    }

}
