/*
 * Holds three DateRange values and a count, and parcels them, nesting each DateRange as its own
 * Parcelable through DateRange's class loader. The constructor reads origin, destination, stop,
 * then count, in the order writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Route2 implements Parcelable {
    public DateRange origin;
    public DateRange destination;
    public DateRange stop;
    public int count;

    public Route2() {
    }

    protected Route2(Parcel in) {
        // A null endpoint is written as a null marker and read back as null.
        this.origin = in.readParcelable(DateRange.class.getClassLoader());
        this.destination = in.readParcelable(DateRange.class.getClassLoader());
        this.stop = in.readParcelable(DateRange.class.getClassLoader());
        this.count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's parcel flags on to each nested DateRange. The order here must match
        // the three reads in the constructor.
        dest.writeParcelable(this.origin, flags);
        dest.writeParcelable(this.destination, flags);
        dest.writeParcelable(this.stop, flags);
        dest.writeInt(this.count);
    }

    public static final Creator<Route2> CREATOR = new Creator<Route2>() {
        @Override
        public Route2 createFromParcel(Parcel source) {
            return new Route2(source);
        }

        @Override
        public Route2[] newArray(int size) {
            return new Route2[size];
        }
    };
}
