/*
 * Turns camera update requests into binder calls on a remote factory object. Each method obtains a
 * data parcel, writes its arguments, and sends them with a method code through transactWithReply.
 * It then reads the returned binder, wraps it as an IObjectWrapper and recycles the reply parcel.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.dynamic.IObjectWrapper;

import location.internal.BaseProxy;
import location.internal.ParcelUtil;

/** Binder proxy for the camera update factory. */
public final class CameraUpdateFactoryProxy extends BaseProxy implements ICameraUpdateFactoryDelegate {
  /**
   * The descriptor passed to BaseProxy names the remote interface this proxy talks to.
   */
  CameraUpdateFactoryProxy(IBinder impl) {
    super(impl, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
  }

  @Override
  public IObjectWrapper newLatLng(LatLng latLng) throws RemoteException {
    Parcel parcelSnd = obtainData();
    ParcelUtil.writeParcelable(parcelSnd, latLng);
    // The code passed to transactWithReply selects the remote method and must match the numbering
    // on the other side; each method here uses a different code.
    Parcel parcelRcv = transactWithReply(8, parcelSnd);
    // A null binder in the reply yields a null wrapper, since asInterface returns null for null.
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(parcelRcv.readStrongBinder());
    parcelRcv.recycle();
    return result;
  }

  @Override
  public IObjectWrapper zoomTo(float zoom) throws RemoteException {
    Parcel parcelSnd = obtainData();
    parcelSnd.writeFloat(zoom);
    Parcel parcelRcv = transactWithReply(4, parcelSnd);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(parcelRcv.readStrongBinder());
    parcelRcv.recycle();
    return result;
  }

  @Override
  public IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException {
    Parcel parcelSnd = obtainData();
    // Arguments are written in the order the remote side reads them, with the position before the
    // zoom level.
    ParcelUtil.writeParcelable(parcelSnd, latLng);
    parcelSnd.writeFloat(zoom);
    Parcel parcelRcv = transactWithReply(9, parcelSnd);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(parcelRcv.readStrongBinder());
    parcelRcv.recycle();
    return result;
  }

  @Override
  public IObjectWrapper newLatLngBounds(LatLngBounds latLngBounds, int padding)
      throws RemoteException {
    Parcel parcelSnd = obtainData();
    ParcelUtil.writeParcelable(parcelSnd, latLngBounds);
    parcelSnd.writeInt(padding);
    Parcel parcelRcv = transactWithReply(10, parcelSnd);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(parcelRcv.readStrongBinder());
    parcelRcv.recycle();
    return result;
  }
}
