/*
 * Pairs a client id with a daily note type string and makes the pair Parcelable so it can be
 * passed between Android components; the constructor reads the int and then the string, in the
 * order writeToParcel writes them.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class IndividualDailyNoteType implements Parcelable {
    private int clientId;
    private String dailyNoteType;

    public IndividualDailyNoteType() {
    }

    /**
     * clientId is read before dailyNoteType, the same order writeToParcel uses; a null type string
     * comes back as null.
     */
    protected IndividualDailyNoteType(Parcel in) {
        clientId = in.readInt();
        dailyNoteType = in.readString();
    }

    public static final Creator<IndividualDailyNoteType> CREATOR = new Creator<IndividualDailyNoteType>() {
        @Override
        public IndividualDailyNoteType createFromParcel(Parcel in) {
            return new IndividualDailyNoteType(in);
        }

        @Override
        public IndividualDailyNoteType[] newArray(int size) {
            return new IndividualDailyNoteType[size];
        }
    };

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getDailyNoteType() {
        return dailyNoteType;
    }

    public void setDailyNoteType(String dailyNoteType) {
        this.dailyNoteType = dailyNoteType;
    }

    @Override
    public int describeContents() {
        // Zero: nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientId);
        dest.writeString(dailyNoteType);
    }
}
