/*
 * Receives map click transactions from the remote side and forwards them to the subclass's
 * onMapClick.
 */
package maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import location.internal.BinderStub;
import location.internal.ParcelUtil;

/** Binder stub for map click listeners. */
public abstract class OnMapClickListenerStub extends BinderStub implements IOnMapClickListener {
  public OnMapClickListenerStub() {
    super("com.google.android.gms.maps.internal.IOnMapClickListener");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1:
        // The LatLng is rebuilt from the data parcel with its CREATOR; writeNoException then tells
        // the caller the call succeeded.
        onMapClick(ParcelUtil.readParcelable(data, LatLng.CREATOR));
        reply.writeNoException();
        return true;
      default:
        // Unknown codes return false, marking the transaction as not handled here.
        return false;
    }
  }
}
