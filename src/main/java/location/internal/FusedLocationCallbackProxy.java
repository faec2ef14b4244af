/*
 * Sends FusedLocationCallback calls across a remote binder under the callback descriptor; codes 1
 * and 2 must match the ones FusedLocationCallbackStub dispatches on.
 */
package location.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class FusedLocationCallbackProxy extends BaseProxy implements FusedLocationCallback {

    FusedLocationCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final void onLocationResult(LocationStatusResult result) throws RemoteException {
        Parcel parcel = obtainData();
        // The result is the only argument; the stub reads it back with
        // LocationStatusResult.CREATOR.
        ParcelUtil.writeParcelable(parcel, result);
        transactVoid(1, parcel);
    }

    @Override
    public final void onFlush() throws RemoteException {
        // onFlush sends no arguments, only the code.
        transactVoid(2, obtainData());
    }

}
