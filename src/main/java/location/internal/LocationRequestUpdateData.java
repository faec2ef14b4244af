/*
 * Bundles a version and a LocationRequestInternal into one safe-parcelable, with up to four ways
 * to reach the caller: a listener, a PendingIntent, a status listener and a fused-location
 * callback. The constructor converts raw binders into typed interfaces. writeToParcel converts
 * them back as fields 3, 5 and 6. LocationRequestUpdateDataCreator rebuilds the object on the
 * receiving side through that same constructor.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class LocationRequestUpdateData extends AbstractSafeParcelable {

    public static final Parcelable.Creator<LocationRequestUpdateData> CREATOR = new LocationRequestUpdateDataCreator();

    private int version;

    private LocationRequestInternal request;

    private com.google.android.gms.location.ILocationListener listener;

    private PendingIntent pendingIntent;

    private com.google.android.gms.location.ILocationCallback statusListener;

    private FusedLocationCallback callback;

    /**
     * Any binder argument may be null; its field then stays null and is left out on write.
     */
    LocationRequestUpdateData(int version, LocationRequestInternal request, IBinder listener, PendingIntent pendingIntent, IBinder statusListener, IBinder callback) {
        this.version = version;
        this.request = request;

        FusedLocationCallback realCallback;

        this.listener = listener == null ? null : com.google.android.gms.location.ILocationListener.Stub.asInterface(listener);
        this.pendingIntent = pendingIntent;
        this.statusListener = statusListener == null ? null : com.google.android.gms.location.ILocationCallback.Stub.asInterface(statusListener);
        if (callback == null) {
            realCallback = null;
        } else {
            // A binder registered locally under this descriptor is used directly; any other binder
            // is wrapped in a FusedLocationCallbackProxy.
            IInterface ifaceCallback = callback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            realCallback = ifaceCallback instanceof FusedLocationCallback ? (FusedLocationCallback) ifaceCallback : new FusedLocationCallbackProxy(callback);
        }

        this.callback = realCallback;
    }

    /**
     * Builds version-2 data that sets only the status listener and, optionally, the callback.
     * statusListener must not be null, since asBinder is called on it. Request, listener and
     * PendingIntent stay null.
     */
    public static LocationRequestUpdateData fromStatusListener(com.google.android.gms.location.ILocationCallback statusListener, FusedLocationCallback callback) {
        return new LocationRequestUpdateData(2, null, null, null, statusListener.asBinder(), callback == null ? null : callback.asBinder());
    }

    /**
     * Same as fromStatusListener, except that the listener fills field 3 in place of the status
     * listener in field 5; listener must not be null.
     */
    public static LocationRequestUpdateData fromListener(com.google.android.gms.location.ILocationListener listener, FusedLocationCallback callback) {
        return new LocationRequestUpdateData(2, null, listener.asBinder(), null, null, callback == null ? null : callback.asBinder());
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        // With writeNull false, any null request, endpoint or intent is left out, so the creator
        // keeps its defaults for those fields.
        SafeParcelWriter.writeParcelable(parcel, 2, this.request, flags, false);
        SafeParcelWriter.writeIBinder(parcel, 3, this.listener == null ? null : this.listener.asBinder(), false);
        SafeParcelWriter.writeParcelable(parcel, 4, this.pendingIntent, flags, false);
        SafeParcelWriter.writeIBinder(parcel, 5, this.statusListener == null ? null : this.statusListener.asBinder(), false);
        SafeParcelWriter.writeIBinder(parcel, 6, this.callback == null ? null : this.callback.asBinder(), false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
