package location.internal;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class LocationRequestUpdateDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the parcel header and returns the offset where this object's fields end. Fields
        // are read until that offset.
        int end = e7.b_2.y(parcel);

        // Used when the parcel has no field 1. The static factories below always write 2.
        int version = 1;
        LocationRequestInternal request = null;
        IBinder iBinder = null;
        PendingIntent pendingIntent = null;
        IBinder iBinder1 = null;
        IBinder iBinder2 = null;
        while (parcel.dataPosition() < end) {
            int header = e7.b_2.q(parcel);
            switch (e7.b_2.i(header)) {
                case 1:
                    version = e7.b_2.s(parcel, header);
                    break;
                case 2:
                    request = e7.b_2.c(parcel, header, LocationRequestInternal.CREATOR);
                    break;
                case 3:
                    iBinder = e7.b_2.r(parcel, header);
                    break;
                case 4:
                    pendingIntent = e7.b_2.c(parcel, header, PendingIntent.CREATOR);
                    break;
                case 5:
                    iBinder1 = e7.b_2.r(parcel, header);
                    break;
                case 6:
                    iBinder2 = e7.b_2.r(parcel, header);
                    break;
                // Field ids this version does not know are skipped, so newer senders can add
                // fields without breaking this reader.
                default:
                    e7.b_2.x(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end offset, so a short or overlong object is
        // not passed over silently.
        e7.b_2.h(parcel, end);
        return new LocationRequestUpdateData(version, request, iBinder, pendingIntent, iBinder1, iBinder2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationRequestUpdateData[size];
    }
}
