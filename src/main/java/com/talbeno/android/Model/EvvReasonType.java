/*
 * Describes one EVV reason type: an int id, a reason text and an internal name. It can be passed
 * between Android components as a Parcelable, with writeToParcel and the Parcel constructor
 * sharing one field sequence.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class EvvReasonType implements Parcelable{

    private int reasonTypeId;

    private String reasonInternalName;
    private String reason;

    public EvvReasonType() {

    }

    public int getReasonTypeId() {
        return reasonTypeId;
    }

    public void setReasonTypeId(int reasonTypeId) {
        this.reasonTypeId = reasonTypeId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonInternalName() {
        return reasonInternalName;
    }

    public void setReasonInternalName(String reasonInternalName) {
        this.reasonInternalName = reasonInternalName;
    }

    /**
     * Reads reason before reasonInternalName, which is the reverse of their declaration order but
     * the same as writeToParcel. Because both are Strings, a mismatch here would swap the two
     * values silently instead of failing.
     */
    protected EvvReasonType(Parcel in) {
        reasonTypeId = in.readInt();

        reason=in.readString();
        reasonInternalName= in.readString();

    }

    /**
     * Android locates this by the name CREATOR when unparcelling.
     */
    public static final Creator<EvvReasonType> CREATOR = new Creator<EvvReasonType>() {
        @Override
        public EvvReasonType createFromParcel(Parcel in) {
            return new EvvReasonType(in);
        }

        @Override
        public EvvReasonType[] newArray(int size) {
            return new EvvReasonType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reasonTypeId);

        dest.writeString(reason);
        dest.writeString(reasonInternalName);

    }

}
