/*
 * Receives the map-ready transaction, turns the binder it carries into an IGoogleMapDelegate and
 * passes that to the subclass.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import location.internal.BinderStub;

/** Binder stub for map ready callbacks. */
public abstract class OnMapReadyCallbackStub extends BinderStub implements IOnMapReadyCallback {
  public OnMapReadyCallbackStub() {
    super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        IBinder binder = data.readStrongBinder();
        IGoogleMapDelegate map;
        // A null binder is passed on as a null map rather than wrapped.
        if (binder == null) {
          map = null;
        } else {
          // When the map lives in this process, queryLocalInterface returns the object itself,
          // which is used directly; otherwise, calls go through a GoogleMapProxy over the binder.
          IInterface localInterface =
              binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
          map = localInterface instanceof IGoogleMapDelegate
              ? (IGoogleMapDelegate) localInterface
              : new GoogleMapProxy(binder);
        }
        b1(map);
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
