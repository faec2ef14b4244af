package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Carries a Status across binder calls and also works as an API Result.
 */
public final class LocationStatusResult extends e7.a_2 implements Result {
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
        int a = e7.c_2.a(parcel);
        // Goes through getStatus() rather than the field, so the parcel always matches what
        // callers see.
        e7.c_2.p(parcel, 1, this.getStatus(), i, false);
        e7.c_2.b(parcel, a);
    }

    /**
     * Shared instance that wraps a fixed status.
     */
    private static final LocationStatusResult EMPTY_RESULT = new LocationStatusResult(Status.u);

    public static final Parcelable.Creator<LocationStatusResult> CREATOR = new StatusResultCreator();
}
