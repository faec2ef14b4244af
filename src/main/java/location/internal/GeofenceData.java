/*
 * An immutable holder for one circular geofence that flattens itself into a safe-parcel of
 * numbered fields. The ids in writeToParcel are the contract with the reading side: 1 is the
 * request id, 2 the expiration, 3 the type, 4 and 5 latitude and longitude, 6 the radius, 7 the
 * transition types, 8 the responsiveness and 9 the loitering delay.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A circular geofence as it crosses a binder call; GeofenceCreator reads back the fields written
 * here.
 */
public final class GeofenceData extends AbstractSafeParcelable {

    /**
     * Android uses CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<GeofenceData> CREATOR = new GeofenceCreator();

    private final String requestId;
    private final int transitionTypes;
    private final short type;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expirationTime;
    private final int responsiveness;
    private final int loiteringDelay;

    /**
     * The constructor takes its arguments in a different order from the parcel's field ids, so
     * match them by name when changing either one.
     */
    public GeofenceData(String requestId, int transitionTypes, short type, double latitude, double longitude, float radius,
                        long expirationTime, int responsiveness, int loiteringDelay) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationTime = expirationTime;
        this.responsiveness = responsiveness;
        this.loiteringDelay = loiteringDelay;
    }

    public String getRequestId() {
        return requestId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public int getTransitionTypes() {
        return transitionTypes;
    }

    public int getLoiteringDelay() {
        return loiteringDelay;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves the length slot that finishObjectHeader fills once every
        // field is written, so all writes must sit between these two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Passing false means a null request id writes no field at all, rather than a null marker.
        SafeParcelWriter.writeString(parcel, 1, requestId, false);
        SafeParcelWriter.writeLong(parcel, 2, expirationTime);
        SafeParcelWriter.writeShort(parcel, 3, type);
        SafeParcelWriter.writeDouble(parcel, 4, latitude);
        SafeParcelWriter.writeDouble(parcel, 5, longitude);
        SafeParcelWriter.writeFloat(parcel, 6, radius);
        SafeParcelWriter.writeInt(parcel, 7, transitionTypes);
        SafeParcelWriter.writeInt(parcel, 8, responsiveness);
        SafeParcelWriter.writeInt(parcel, 9, loiteringDelay);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
