/*
 * Base class for the binder stubs in this package. It registers itself as the local interface for
 * one descriptor and checks each ordinary incoming call against that descriptor. It then passes
 * the call to dispatchTransaction, which subclasses override to decode the arguments for each
 * transaction code.
 */
package location.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    protected BinderStub(String descriptor) {
        // attachInterface lets a later queryLocalInterface call with the same descriptor return
        // this object in-process, so no parceling happens there.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean first = false;
        // Codes above the last user call code are system transactions handled by Binder itself
        if (code > 16777215) {
            first = super.onTransact(code, data, reply, flags);
        } else {
            // enforceInterface reads the interface token at the start of data and throws
            // SecurityException if it does not match, so dispatchTransaction only sees calls
            // addressed to this descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }

        if (first) {
            return true;
        }

        // A system code that super did not handle still falls through to dispatchTransaction.
        if (dispatchTransaction(code, data, reply, flags)) {
            return true;
        }

        return false;
    }
}
