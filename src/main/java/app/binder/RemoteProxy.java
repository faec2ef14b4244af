/*
 * Base for the calling side of a binder interface: newParcel starts a request with the interface
 * token, a subclass writes its arguments, and transactAndRead or transactOneWay sends it under the
 * given code.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
  private final String descriptor;
  private final IBinder binder;

  protected RemoteProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  protected final Parcel newParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }

  /**
   * Waits for the reply and rethrows any exception the remote side wrote; both parcels are
   * recycled even on failure, so callers must not reuse data afterwards.
   */
  protected final void transactAndRead(int what, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(what, data, reply, 0);
      reply.readException();
    } finally {
      data.recycle();
      reply.recycle();
    }
  }

  protected final void transactOneWay(int what, Parcel data) throws RemoteException {
    try {
      binder.transact(what, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }
}
