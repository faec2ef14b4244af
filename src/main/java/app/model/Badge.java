/*
 * Parcelable pair of a count and a name, written and read back as an int followed by a string.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Badge implements Parcelable {

    public int count;
    public String name;

    public Badge() {}

    /**
     * Must read count before name to mirror writeToParcel; it is public, so callers can also build
     * a Badge directly from a Parcel.
     */
    public Badge(Parcel in) {
        count = in.readInt();
        name = in.readString();
    }

    public static final Creator<Badge> CREATOR = new Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel in) {
            return new Badge(in);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(name);
    }
}
