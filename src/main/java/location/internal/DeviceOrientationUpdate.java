package location.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps an orientation request and its listener and callback binders for a binder call.
 */
public final class DeviceOrientationUpdate extends e7.a_2 {

    public static final Parcelable.Creator<DeviceOrientationUpdate> CREATOR = new DeviceOrientationUpdateCreator();

    private int version;

    private DeviceOrientationRequest deviceOrientationRequestInternal;

    private u7.w_2 listener;

    private FusedLocationCallback callback;

    DeviceOrientationUpdate(int version, DeviceOrientationRequest deviceOrientationRequestInternal, IBinder listener,
                            IBinder callback) {
        this.version = version;
        this.deviceOrientationRequestInternal = deviceOrientationRequestInternal;
        // A null binder stays null. Otherwise the binder is wrapped back into its interface.
        this.listener = listener == null ? null : u7.z_2.v(listener);
        FusedLocationCallback realCallback;
        if (callback == null) {
            realCallback = null;
        } else {
            // Uses the local callback object when it is in this process, and a proxy otherwise.
            IInterface ifaceCallback = callback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            realCallback = ifaceCallback instanceof FusedLocationCallback ? (FusedLocationCallback) ifaceCallback : new FusedLocationCallbackProxy(callback);
        }

        this.callback = realCallback;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int a = e7.c_2.a(parcel);
        e7.c_2.l(parcel, 1, this.version);
        e7.c_2.p(parcel, 2, this.deviceOrientationRequestInternal, i, false);
        // Sends only the binders, so the receiver rebuilds the interfaces itself.
        e7.c_2.k(parcel, 3, this.listener == null ? null : this.listener.asBinder(), false);
        e7.c_2.k(parcel, 4, this.callback == null ? null : this.callback.asBinder(), false);
        e7.c_2.b(parcel, a);
    }
}
