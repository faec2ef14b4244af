/*
 * Holds a rank, a level, a status string that starts as "Draft" and two Boolean flags, and parcels
 * them for Android.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusFlags implements Parcelable {
    public int rank;
    public int level;
    public String status = "Draft";
    public Boolean enabled = false;
    public Boolean visible = false;

    public StatusFlags() {}

    public StatusFlags(Parcel in) {
        rank = in.readInt();
        level = in.readInt();
        status = in.readString();
        // Each Boolean travels as a byte: a nonzero byte reads as true, and writeToParcel stores 1
        // or 0.
        enabled = in.readByte() != 0;
        visible = in.readByte() != 0;
    }

    public static final Creator<StatusFlags> CREATOR = new Creator<StatusFlags>() {
        @Override
        public StatusFlags createFromParcel(Parcel in) {
            return new StatusFlags(in);
        }

        @Override
        public StatusFlags[] newArray(int size) {
            return new StatusFlags[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeInt(level);
        dest.writeString(status);
        // Unboxing enabled and visible here needs both to be non-null; both start false, and the
        // Parcel constructor always sets them.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
    }
}
