/*
 * Parcelable holder for a start and end index, a total, a keyword, a message, a private token and
 * a service date. All seven fields go through the parcel in one order: startIndex, endIndex,
 * keyword, total, message, token, serviceDate.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile6 implements Parcelable {
    public int startIndex;
    public int endIndex;
    /**
     * The only private field; reached through getToken and setToken.
     */
    private String token;
    public int total;
    public String keyword;
    public String message;

    public Profile6() {
    }

    /**
     * Public, like the no-arg constructor; reads mirror writeToParcel, and serviceDate, declared
     * last, is also read last.
     */
    public Profile6(Parcel in) {
        startIndex = in.readInt();
        endIndex = in.readInt();
        keyword = in.readString();
        total = in.readInt();
        message = in.readString();
        token = in.readString();
        serviceDate = in.readString();
    }

    public static final Creator<Profile6> CREATOR = new Creator<Profile6>() {
        @Override
        public Profile6 createFromParcel(Parcel in) {
            return new Profile6(in);
        }

        @Override
        public Profile6[] newArray(int size) {
            return new Profile6[size];
        }
    };

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(startIndex);
        parcel.writeInt(endIndex);
        parcel.writeString(keyword);
        parcel.writeInt(total);
        parcel.writeString(message);
        parcel.writeString(token);
        parcel.writeString(serviceDate);
    }

    /** The date the service entry is for. */
    public String serviceDate;
}
