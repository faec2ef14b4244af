/*
 * Builds a GeofenceData from a safe-parcel object. It reads up to nine numbered fields into
 * locals, then passes them to the constructor once the object's end is reached.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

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
        // The other fields default to zero or null, but loiteringDelay stays -1 when field 9 is
        // absent.
        int loiteringDelay = -1;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                // Putting default first does not change matching; any id outside 1 to 9 is
                // skipped.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 1:
                    requestId = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    expirationTime = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    type = SafeParcelReader.readShort(parcel, header);
                    break;
                case 4:
                    latitude = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 5:
                    longitude = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 6:
                    radius = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 7:
                    transitionTypes = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    responsiveness = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    loiteringDelay = SafeParcelReader.readInt(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments go in a different order than the field ids: field 7 goes second and field 2
        // goes seventh. So a parcel with field 2 = 5000 and field 7 = 3 passes 3 second and 5000
        // seventh.
        return new GeofenceData(requestId, transitionTypes, type, latitude, longitude, radius, expirationTime, responsiveness, loiteringDelay);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GeofenceData[i];
    }
}
