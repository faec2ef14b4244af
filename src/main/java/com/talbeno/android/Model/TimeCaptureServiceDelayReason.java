/*
 * Holds a delay reason's type id, its text and a saved free-text reason, passed between Android
 * components as a Parcelable. The Parcel constructor reads the int and then the two strings in the
 * order writeToParcel writes them, so changing one side alone misaligns the stream.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeCaptureServiceDelayReason implements Parcelable {
    private int reasonTypeId;
    private String delayReason;
    /**
     * Separate from delayReason; nothing here ties this free-text value to a particular
     * reasonTypeId.
     */
    private String savedOtherReason;

    public TimeCaptureServiceDelayReason() {
    }

    protected TimeCaptureServiceDelayReason(Parcel in) {
        reasonTypeId = in.readInt();
        delayReason = in.readString();
        savedOtherReason = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array of nulls of the
     * requested length.
     */
    public static final Creator<TimeCaptureServiceDelayReason> CREATOR = new Creator<TimeCaptureServiceDelayReason>() {
        @Override
        public TimeCaptureServiceDelayReason createFromParcel(Parcel in) {
            return new TimeCaptureServiceDelayReason(in);
        }

        @Override
        public TimeCaptureServiceDelayReason[] newArray(int size) {
            return new TimeCaptureServiceDelayReason[size];
        }
    };

    public int getReasonTypeId() {
        return reasonTypeId;
    }

    public void setReasonTypeId(int reasonTypeId) {
        this.reasonTypeId = reasonTypeId;
    }

    public String getDelayReason() {
        return delayReason;
    }

    public void setDelayReason(String delayReason) {
        this.delayReason = delayReason;
    }

    public String getSavedOtherReason() {
        return savedOtherReason;
    }

    public void setSavedOtherReason(String savedOtherReason) {
        this.savedOtherReason = savedOtherReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null and read back as null, so an unset reason survives the
     * round trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reasonTypeId);
        dest.writeString(delayReason);
        dest.writeString(savedOtherReason);
    }
}
