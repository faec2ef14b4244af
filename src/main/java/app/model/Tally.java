/*
 * Parcelable count with a caption. The count int and then the caption string are written and read
 * back in that same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Tally implements Parcelable {
    public int count;
    public String caption;

    public Tally() {
    }

    /**
     * Public, unlike most Parcel constructors here, so callers can also build a Tally directly
     * from a Parcel positioned at its data.
     */
    public Tally(Parcel in) {
        count = in.readInt();
        caption = in.readString();
    }

    public static final Creator<Tally> CREATOR = new Creator<Tally>() {
        @Override
        public Tally createFromParcel(Parcel in) {
            return new Tally(in);
        }

        @Override
        public Tally[] newArray(int size) {
            return new Tally[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(caption);
    }
}
