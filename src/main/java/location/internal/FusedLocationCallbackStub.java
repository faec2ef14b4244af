/*
 * Receiving side of FusedLocationCallback. Subclasses implement the two methods, and
 * dispatchTransaction sends code 1 to onLocationResult and code 2 to onFlush.
 */
package location.internal;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class FusedLocationCallbackStub extends BinderStub implements FusedLocationCallback {

    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // Decoding must mirror FusedLocationCallbackProxy, which writes a single
                // LocationStatusResult.
                onLocationResult(ParcelUtil.readParcelable(data, LocationStatusResult.CREATOR));
                break;
            case 2:
                onFlush();
                break;
            default:
                // Returning false tells onTransact that this code is not handled here.
                return false;
        }
        return true;
    }

}
