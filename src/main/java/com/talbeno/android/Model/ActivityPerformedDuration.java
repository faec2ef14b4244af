/*
 * Holds one timed segment of an activity as a Parcelable. It stores start and stop times as
 * strings, a duration, a unit, the parent service activity id, its own duration id and a running
 * marker. ActivityPerformed carries a list of these and rebuilds them with this CREATOR.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ActivityPerformedDuration implements Parcelable {
    public static final Creator<ActivityPerformedDuration> CREATOR = new Creator<ActivityPerformedDuration>() {
        @Override
        public ActivityPerformedDuration createFromParcel(Parcel in) {
            return new ActivityPerformedDuration(in);
        }

        @Override
        public ActivityPerformedDuration[] newArray(int size) {
            return new ActivityPerformedDuration[size];
        }
    };
    /**
     * Kept as plain strings; nothing here parses or checks their format.
     */
    private String startTime;
    private String stopTime;
    private int duration;
    private int unit;
    private int serviceActivityId;
    private int durationId;
    /**
     * An int rather than a boolean, so it is stored and parcelled as a full int.
     */
    private int isRunning;

    public ActivityPerformedDuration() {
    }

    /**
     * isRunning is read as the third int, after duration and unit and before serviceActivityId,
     * which differs from the declaration order. It must stay aligned with writeToParcel.
     */
    protected ActivityPerformedDuration(Parcel in) {
        startTime = in.readString();
        stopTime = in.readString();
        duration = in.readInt();
        unit = in.readInt();
        isRunning = in.readInt();
        serviceActivityId = in.readInt();
        durationId = in.readInt();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getServiceActivityId() {
        return serviceActivityId;
    }

    public void setServiceActivityId(int serviceActivityId) {
        this.serviceActivityId = serviceActivityId;
    }

    public int getDurationId() {
        return durationId;
    }

    public void setDurationId(int durationId) {
        this.durationId = durationId;
    }

    public int getIsRunning() {
        return isRunning;
    }

    public void setIsRunning(int isRunning) {
        this.isRunning = isRunning;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them; flags is not
     * consulted.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.stopTime);
        dest.writeInt(this.duration);
        dest.writeInt(this.unit);
        dest.writeInt(this.isRunning);
        dest.writeInt(this.serviceActivityId);
        dest.writeInt(this.durationId);
    }
}
