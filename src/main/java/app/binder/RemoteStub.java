/*
 * Base for the receiving side of a binder interface, registered under its descriptor so that local
 * callers get this object directly. Codes above 0x00FFFFFF, the top of the user call range, go to
 * Binder's own handling first. User codes must carry the matching interface token before
 * handleTransaction, which subclasses override, runs.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

  protected RemoteStub(String descriptor) {
    this.attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int what, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    if (what > 0x00FFFFFF) {
      // A system code that Binder does not handle falls through to handleTransaction without the
      // token check.
      if (super.onTransact(what, data, reply, flags)) {
        return true;
      }
    } else {
      data.enforceInterface(this.getInterfaceDescriptor());
    }
    return handleTransaction(what, data, reply, flags);
  }

  protected boolean handleTransaction(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
    throw null;
  }
}
