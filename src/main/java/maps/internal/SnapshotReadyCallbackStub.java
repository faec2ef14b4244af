package maps.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;

import k7.b_2;

import r7.d_2;
import r7.e_2;

/** Binder stub for map snapshot callbacks. */
public abstract class SnapshotReadyCallbackStub extends d_2
    implements ISnapshotReadyCallback {
  public SnapshotReadyCallbackStub() {
    // The descriptor must match the remote interface name exactly.
    super("com.google.android.gms.maps.internal.ISnapshotReadyCallback");
  }

  @Override
  protected final boolean q(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        // The Bitmap is read from the parcel and may be null.
        m(e_2.b(data, Bitmap.CREATOR));
        reply.writeNoException();
        return true;
      case 2:
        R(b_2.a_2.v(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      default:
        // Unknown codes are reported as unhandled.
        return false;
    }
  }
}
