/*
 * Parcelable record with an evaluation type, an internal name and a WrittenSubmitted int.
 * writeToParcel writes them as String, int, String, and the Parcel constructor, used by CREATOR,
 * reads them back in the same order. The other accessors only store and return the fields.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardDspWrittenData  implements Parcelable{
    private String EvaluationType,InternalName;

    public String getEvaluationType() {
        return EvaluationType;
    }

    public int getWrittenSubmitted() {
        return WrittenSubmitted;
    }

    /**
     * Declared between the accessors; it is 0 until set or read from a Parcel.
     */
    private  int WrittenSubmitted;

    public void setEvaluationType(String evaluationType) {
        EvaluationType = evaluationType;
    }

    public void setWrittenSubmitted(int writtenSubmitted) {
        WrittenSubmitted = writtenSubmitted;
    }

    public String getInternalName() {
        return InternalName;
    }

    public void setInternalName(String internalName) {
        InternalName = internalName;
    }

    public DashboardDspWrittenData(){}

    /**
     * Must mirror writeToParcel: EvaluationType, then WrittenSubmitted, then InternalName. Moving
     * InternalName earlier on one side only would make the reader take the int slot as a string.
     */
    protected DashboardDspWrittenData(Parcel in) {
        EvaluationType = in.readString();
        WrittenSubmitted = in.readInt();
        InternalName = in.readString();
    }

    public static final Creator<DashboardDspWrittenData> CREATOR = new Creator<DashboardDspWrittenData>() {
        @Override
        public DashboardDspWrittenData createFromParcel(Parcel in) {
            return new DashboardDspWrittenData(in);
        }

        @Override
        public DashboardDspWrittenData[] newArray(int size) {
            return new DashboardDspWrittenData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(EvaluationType);
        dest.writeInt(WrittenSubmitted);
        dest.writeString(InternalName);
    }
}
