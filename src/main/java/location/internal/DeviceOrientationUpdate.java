/*
 * Carries a version, a DeviceOrientationRequest and two optional remote endpoints, an orientation
 * listener and a fused-location callback, as one safe-parcelable. The constructor turns the raw
 * binders into typed interfaces. writeToParcel turns them back into binders as fields 3 and 4,
 * after the version and the request as fields 1 and 2.
 */
package location.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class DeviceOrientationUpdate extends AbstractSafeParcelable {

    public static final Parcelable.Creator<DeviceOrientationUpdate> CREATOR = new DeviceOrientationUpdateCreator();

    private int version;

    private DeviceOrientationRequest deviceOrientationRequestInternal;

    private com.google.android.gms.location.IDeviceOrientationListener listener;

    private FusedLocationCallback callback;

    DeviceOrientationUpdate(int version, DeviceOrientationRequest deviceOrientationRequestInternal, IBinder listener,
                            IBinder callback) {
        this.version = version;
        this.deviceOrientationRequestInternal = deviceOrientationRequestInternal;
        // asInterface gives the local object for an in-process binder and a proxy otherwise; a
        // null binder leaves the listener null.
        this.listener = listener == null ? null : com.google.android.gms.location.IDeviceOrientationListener.Stub.asInterface(listener);
        FusedLocationCallback realCallback;
        if (callback == null) {
            realCallback = null;
        } else {
            // The same choice, made by hand: a binder registered locally under this descriptor, as
            // FusedLocationCallbackStub is, is used directly; any other binder is wrapped in a
            // FusedLocationCallbackProxy.
            IInterface ifaceCallback = callback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            realCallback = ifaceCallback instanceof FusedLocationCallback ? (FusedLocationCallback) ifaceCallback : new FusedLocationCallbackProxy(callback);
        }

        this.callback = realCallback;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        SafeParcelWriter.writeParcelable(parcel, 2, this.deviceOrientationRequestInternal, i, false);
        // A null listener or callback is left out of the parcel, because writeNull is false.
        SafeParcelWriter.writeIBinder(parcel, 3, this.listener == null ? null : this.listener.asBinder(), false);
        SafeParcelWriter.writeIBinder(parcel, 4, this.callback == null ? null : this.callback.asBinder(), false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
