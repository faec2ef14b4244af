/*
 * A Result that carries only a Status; FusedLocationCallback.onLocationResult delivers it,
 * writeToParcel writes it as field 1 and StatusResultCreator reads it back.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class LocationStatusResult extends AbstractSafeParcelable implements Result {
    private final Status status;

    public LocationStatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // A null status is left out of the parcel, so StatusResultCreator then returns a result
        // whose status is null.
        SafeParcelWriter.writeParcelable(parcel, 1, this.getStatus(), i, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    private static final LocationStatusResult EMPTY_RESULT = new LocationStatusResult(Status.RESULT_SUCCESS);

    public static final Parcelable.Creator<LocationStatusResult> CREATOR = new StatusResultCreator();
}
