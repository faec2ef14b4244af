/*
 * Static helpers for hand-written binder calls, with writes and reads paired so both sides agree
 * on the layout.
 */
package location.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes binder call arguments: a parcelable is preceded by 1, or written as 0 when null.
 */
public final class ParcelUtil {
    private ParcelUtil() {}

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // A leading 0 means null; any other int means the creator reads the object that follows.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void writeInterface(Parcel parcel, IInterface value) {
        // A null interface is written as a null binder.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        // A boolean is sent as an int: 1 for true and 0 for false.
        parcel.writeInt(value ? 1 : 0);
    }
}
