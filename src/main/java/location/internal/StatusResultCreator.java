/*
 * Rebuilds a LocationStatusResult from a safe-parcel object by reading field 1 as a Status and
 * skipping every other field id.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        // Stays null when field 1 is absent, as happens when the writer's status was null.
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    status = SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails unless reading stopped exactly at the recorded end, which catches a size that does
        // not match.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LocationStatusResult(status);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationStatusResult[size];
    }
}
