package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Only field 1 is known. If it is missing, the result is built with a null status.
        int end = e7.b_2.y(parcel);

        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = e7.b_2.q(parcel);
            switch (e7.b_2.i(header)) {
                case 1:
                    status = e7.b_2.c(parcel, header, Status.CREATOR);
                    break;
                // Unknown ids are skipped so that fields added later stay readable.
                default:
                    e7.b_2.x(parcel, header);
                    break;
            }
        }
        e7.b_2.h(parcel, end);
        return new LocationStatusResult(status);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationStatusResult[size];
    }
}
