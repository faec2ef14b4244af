package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import u7.q0_2;

public final class DeviceOrientationRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = e7.b_2.y(parcel);

        // The default request and empty client list stand in when a field is missing, so a parcel
        // without them still yields non-null values.
        q0_2 request = DeviceOrientationRequest.DEFAULT_REQUEST;
        List<d7.d_2> clients = DeviceOrientationRequest.EMPTY_CLIENTS;
        // The tag has no default and stays null if field 3 is missing.
        String tag = null;
        while (parcel.dataPosition() < end) {
            int header = e7.b_2.q(parcel);
            switch (e7.b_2.i(header)) {
                case 1:
                    request = e7.b_2.c(parcel, header, q0_2.CREATOR);
                    break;
                case 2:
                    // Replaces the shared empty list with the list read from the parcel.
                    clients = e7.b_2.g(parcel, header, d7.d_2.CREATOR);
                    break;
                case 3:
                    tag = e7.b_2.d(parcel, header);
                    break;
                default:
                    e7.b_2.x(parcel, header);
                    break;
            }
        }
        // Fails if reading did not end exactly at the declared end offset.
        e7.b_2.h(parcel, end);
        return new DeviceOrientationRequest(request, clients, tag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DeviceOrientationRequest[i];
    }
}
