/*
 * Parcelable pair of ints with a label, written and read as x, then y, then label.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Pair2 implements Parcelable {
    public int x;
    public int y;
    public String label;

    public Pair2() {}

    /**
     * Protected, so outside the package and its subclasses new instances come from CREATOR or the
     * no-argument constructor. Swapping the x and y reads would swap the values without any error.
     */
    protected Pair2(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        label = in.readString();
    }

    public static final Creator<Pair2> CREATOR = new Creator<Pair2>() {
        @Override
        public Pair2 createFromParcel(Parcel in) {
            return new Pair2(in);
        }

        @Override
        public Pair2[] newArray(int size) {
            return new Pair2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeString(label);
    }
}
