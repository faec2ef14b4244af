/*
 * Holds an id and name pair in public fields and makes it Parcelable. writeToParcel writes the id
 * as an int and then the name as a string, and the Parcel constructor must read them in that same
 * order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A phone type of the encounter referential data. */
public class Badge2 implements Parcelable {
    public int id;
    public String name;

    public Badge2() {
    }

    protected Badge2(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Badge2> CREATOR = new Creator<Badge2>() {
        @Override
        public Badge2 createFromParcel(Parcel in) {
            return new Badge2(in);
        }

        @Override
        public Badge2[] newArray(int size) {
            return new Badge2[size];
        }
    };
}
