/*
 * Carries a per-client usage total: the client id, a session count and a total in seconds. It can
 * be passed through a Parcel. The total is a long, so it is written with writeLong and read with
 * readLong after the two ints.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FobIndividualTotalDuration implements Parcelable {

    private int clientID;
    private int sessionCount;
    /**
     * A long, so the sum can go past the int range; the parcel code must keep writeLong and
     * readLong paired for it.
     */
    private long totalSecondUsed;

    public FobIndividualTotalDuration() {

    }

    /**
     * Reads int, int, long in writeToParcel's order; reading the last field as an int would leave
     * four bytes unread.
     */
    protected FobIndividualTotalDuration(Parcel in) {
        clientID = in.readInt();
        sessionCount = in.readInt();
        totalSecondUsed = in.readLong();

    }

    public static final Creator<FobIndividualTotalDuration> CREATOR = new Creator<FobIndividualTotalDuration>() {
        @Override
        public FobIndividualTotalDuration createFromParcel(Parcel in) {
            return new FobIndividualTotalDuration(in);
        }

        @Override
        public FobIndividualTotalDuration[] newArray(int size) {
            return new FobIndividualTotalDuration[size];
        }
    };

    public int getClientID() {
        return clientID;
    }

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public long getTotalSecondUsed() {
        return totalSecondUsed;
    }

    public void setTotalSecondUsed(long totalSecondUsed) {
        this.totalSecondUsed = totalSecondUsed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientID);
        dest.writeInt(sessionCount);
        dest.writeLong(totalSecondUsed);
    }
}
