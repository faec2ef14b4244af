/*
 * Base for binder proxies. A subclass builds each call with obtainData, which first writes the
 * interface descriptor, and then passes the call to transactWithReply or transactVoid. The data
 * parcel is always recycled once the transaction finishes. transactWithReply hands the reply back
 * for the caller to read and recycle, while transactVoid recycles the reply itself.
 */
package location.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a binder interface: writes the descriptor into each call's data and sends it to the
 * remote binder.
 */
public class BaseProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and returns the reply, after rethrowing an exception the remote side wrote. */
    protected final Parcel transactWithReply(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // readException throws if the remote side wrote an exception header, so the reply is
            // returned only after a call that succeeded.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    protected final void transactVoid(int code, Parcel data) throws RemoteException {
        transactWithReply(code, data).recycle();
    }
}
