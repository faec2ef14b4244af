/*
 * Holds a page number and title that Android can parcel; the Parcel constructor reads the int and
 * then the string, mirroring writeToParcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
    public int number;
    public String title;

    /**
     * Leaves number at 0 and title null, for callers that set the public fields directly.
     */
    public PageInfo() {}

    public PageInfo(Parcel in) {
        number = in.readInt();
        title = in.readString();
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeString(title);
    }
}
