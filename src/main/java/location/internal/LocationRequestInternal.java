/*
 * Wraps a LocationRequest so it can cross a binder call as a safe-parcel. writeToParcel stores the
 * priority, interval, fastest interval and smallest displacement under ids 1 to 4, and CREATOR
 * reads those same ids back into a fresh LocationRequest. Both sides must agree on these ids, and
 * anything else in the parcel is skipped during reading.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.LocationRequest;

/**
 * A location request as it crosses a binder call: priority, intervals and smallest displacement as
 * numbered fields.
 */
public final class LocationRequestInternal extends AbstractSafeParcelable {

    /**
     * Only these four settings survive a round trip; no other setting of the request is written.
     */
    private final LocationRequest request;

    public LocationRequestInternal(LocationRequest request) {
        this.request = request;
    }

    public LocationRequest getRequest() {
        return request;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The length slot reserved here is filled by finishObjectHeader after the four fields are
        // written.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, request.getPriority());
        SafeParcelWriter.writeLong(parcel, 2, request.getInterval());
        SafeParcelWriter.writeLong(parcel, 3, request.getFastestInterval());
        SafeParcelWriter.writeFloat(parcel, 4, request.getSmallestDisplacement());
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<LocationRequestInternal> CREATOR = new Parcelable.Creator<LocationRequestInternal>() {
        @Override
        public LocationRequestInternal createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            // Starts from a default LocationRequest, so any of the four fields missing from the
            // parcel keeps the LocationRequest default.
            LocationRequest request = new LocationRequest();
            // Reads headers until the end offset from validateObjectHeader; the field id in each
            // header decides which setter gets the value.
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        request.setPriority(SafeParcelReader.readInt(parcel, header));
                        break;
                    case 2:
                        request.setInterval(SafeParcelReader.readLong(parcel, header));
                        break;
                    case 3:
                        request.setFastestInterval(SafeParcelReader.readLong(parcel, header));
                        break;
                    case 4:
                        request.setSmallestDisplacement(SafeParcelReader.readFloat(parcel, header));
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            // Throws if reading did not stop exactly at the object's end.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new LocationRequestInternal(request);
        }

        @Override
        public LocationRequestInternal[] newArray(int size) {
            return new LocationRequestInternal[size];
        }
    };
}
