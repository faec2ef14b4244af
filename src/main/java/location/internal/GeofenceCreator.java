package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a geofence from its numbered fields. Fields not present keep the defaults below.
 */
public final class GeofenceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String requestId = null;
        long expirationTime = 0L;
        short type = 0;
        double latitude = 0.0D;
        double longitude = 0.0D;
        float radius = 0.0F;
        int transitionTypes = 0;
        int responsiveness = 0;
        // Defaults to -1, unlike the other numeric fields, which default to 0. A sender that omits
        // field 9 yields -1 here.
        int loiteringDelay = -1;
        int end = e7.b_2.y(parcel);
        while (parcel.dataPosition() < end) {
            int header = e7.b_2.q(parcel);
            switch (e7.b_2.i(header)) {
                // Putting default first does not change the logic, because each case ends with a
                // break.
                default:
                    e7.b_2.x(parcel, header);
                    break;
                case 1:
                    requestId = e7.b_2.d(parcel, header);
                    break;
                case 2:
                    expirationTime = e7.b_2.t(parcel, header);
                    break;
                case 3:
                    type = e7.b_2.v(parcel, header);
                    break;
                case 4:
                    latitude = e7.b_2.m(parcel, header);
                    break;
                case 5:
                    longitude = e7.b_2.m(parcel, header);
                    break;
                case 6:
                    radius = e7.b_2.o(parcel, header);
                    break;
                case 7:
                    transitionTypes = e7.b_2.s(parcel, header);
                    break;
                case 8:
                    responsiveness = e7.b_2.s(parcel, header);
                    break;
                case 9:
                    loiteringDelay = e7.b_2.s(parcel, header);
                    break;
            }
        }
        e7.b_2.h(parcel, end);
        // The constructor takes its arguments in a different order from the field ids. Keep each
        // value matched by name.
        return new GeofenceData(requestId, transitionTypes, type, latitude, longitude, radius, expirationTime, responsiveness, loiteringDelay);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GeofenceData[i];
    }
}
