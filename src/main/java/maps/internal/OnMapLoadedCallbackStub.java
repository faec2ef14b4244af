/*
 * Receives the map-loaded transaction and forwards it to the subclass's onMapLoaded.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import location.internal.BinderStub;

/** Binder stub for map loaded callbacks. */
public abstract class OnMapLoadedCallbackStub extends BinderStub implements IOnMapLoadedCallback {
  public OnMapLoadedCallbackStub() {
    super("com.google.android.gms.maps.internal.IOnMapLoadedCallback");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        // Code 1 carries no arguments, so nothing is read from data before the call; any other
        // code returns false as unhandled.
        onMapLoaded();
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
