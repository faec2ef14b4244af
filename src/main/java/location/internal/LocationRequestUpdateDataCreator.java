/*
 * Reads a LocationRequestUpdateData back from a safe-parcel object. It collects the six fields
 * into locals and hands them to the constructor, which wraps the binders.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LocationRequestUpdateDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        // version becomes 1 when field 1 is absent, which differs from the 2 the factory methods
        // use; the other locals default to null.
        int version = 1;
        LocationRequestInternal request = null;
        IBinder listener = null;
        PendingIntent pendingIntent = null;
        IBinder statusListener = null;
        IBinder callback = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    request = SafeParcelReader.createParcelable(parcel, header, LocationRequestInternal.CREATOR);
                    break;
                case 3:
                    // Binders stay raw here; the constructor decides between the local object and
                    // a proxy.
                    listener = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 5:
                    statusListener = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    callback = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    // Ids outside 1 to 6 are skipped by their recorded size.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails unless reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LocationRequestUpdateData(version, request, listener, pendingIntent, statusListener, callback);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationRequestUpdateData[size];
    }
}
