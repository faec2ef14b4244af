/*
 * Rebuilds a DeviceOrientationRequest by reading field headers one by one until the object's
 * recorded end. Each known id fills its local, and fields that are absent keep the defaults.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DeviceOrientationRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        // Returns the offset just past this object; the loop must not read beyond it.
        int end = SafeParcelReader.validateObjectHeader(parcel);

        // Defaults used when a field is missing; tag stays null in that case.
        com.google.android.gms.location.DeviceOrientationRequest request = DeviceOrientationRequest.DEFAULT_REQUEST;
        List<com.google.android.gms.common.internal.ClientIdentity> clients = DeviceOrientationRequest.EMPTY_CLIENTS;
        String tag = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Any id other than 1 to 3 is skipped by its recorded size, so a parcel carrying extra
            // fields still reads.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    request = SafeParcelReader.createParcelable(parcel, header, com.google.android.gms.location.DeviceOrientationRequest.CREATOR);
                    break;
                case 2:
                    clients = SafeParcelReader.createTypedList(parcel, header, com.google.android.gms.common.internal.ClientIdentity.CREATOR);
                    break;
                case 3:
                    tag = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails unless reading stopped exactly at end, which catches a size that does not match
        // the fields read.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DeviceOrientationRequest(request, clients, tag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DeviceOrientationRequest[i];
    }
}
