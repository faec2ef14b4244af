/*
 * A key/value attribute with an order, passed between Android components as a Parcelable. The
 * parcel constructor reads key, value and order in the same order writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attribute implements Parcelable {
    /**
     * Android uses this factory to rebuild attributes through the parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel in) {
            return new Attribute(in);
        }

        @Override
        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };
    public String key;
    public String value;
    public int order;
    public int flags;

    public Attribute() {

    }

    protected Attribute(Parcel in) {
        key = in.readString();
        value = in.readString();
        order = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeInt(order);
    }
}
