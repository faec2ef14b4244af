/*
 * Rebuilds a DeviceOrientationUpdate from a safe-parcel. It reads the fields by id until it
 * reaches the object's end position, then builds the object from whatever it found. A field
 * missing from the parcel keeps its default: version 1, and null for the request and both binders.
 */
package location.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a DeviceOrientationUpdate from the fields its writeToParcel writes: version, request and the
 * two binders.
 */
public final class DeviceOrientationUpdateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 1;
        DeviceOrientationRequest request = null;
        IBinder listener = null;
        IBinder callback = null;
        // The loop stops at the end offset returned by validateObjectHeader. Unknown ids are
        // skipped, so a parcel that carries extra fields can still be read.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    request = SafeParcelReader.createParcelable(parcel, header, DeviceOrientationRequest.CREATOR);
                    break;
                case 3:
                    listener = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    callback = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at end, and throws if a field ran past the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DeviceOrientationUpdate(version, request, listener, callback);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DeviceOrientationUpdate[size];
    }
}
