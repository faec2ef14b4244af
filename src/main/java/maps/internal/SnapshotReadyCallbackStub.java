/*
 * Receives snapshot transactions and forwards each one to the matching subclass method, depending
 * on whether the snapshot arrives as a bitmap or as a wrapped object.
 */
package maps.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import location.internal.BinderStub;
import location.internal.ParcelUtil;

/** Binder stub for map snapshot callbacks. */
public abstract class SnapshotReadyCallbackStub extends BinderStub
    implements ISnapshotReadyCallback {
  public SnapshotReadyCallbackStub() {
    super("com.google.android.gms.maps.internal.ISnapshotReadyCallback");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        // The Bitmap is rebuilt from the parcel with Bitmap.CREATOR.
        onSnapshotReady(ParcelUtil.readParcelable(data, Bitmap.CREATOR));
        reply.writeNoException();
        return true;
      case 2:
        // The wrapped form travels as a binder, which asInterface turns back into an
        // IObjectWrapper.
        onWrappedSnapshotReady(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
