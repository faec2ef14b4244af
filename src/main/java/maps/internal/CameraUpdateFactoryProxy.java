package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import k7.b_2;

import r7.a_2;
import r7.e_2;

/** Binder proxy for the camera update factory. */
public final class CameraUpdateFactoryProxy extends a_2 implements ICameraUpdateFactoryDelegate {
  /**
   * The descriptor is written with each call and must match the remote side.
   */
  CameraUpdateFactoryProxy(IBinder impl) {
    super(impl, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
  }

  @Override
  public b_2 W(LatLng latLng) throws RemoteException {
    Parcel parcelSnd = q();
    e_2.d(parcelSnd, latLng);
    // Transaction codes 8, 4, 9 and 10 must match the server's numbering, and arguments must be
    // written in the order it reads them.
    Parcel parcelRcv = v(8, parcelSnd);
    b_2 result = b_2.a_2.v(parcelRcv.readStrongBinder());
    // Only the reply parcel is recycled here.
    parcelRcv.recycle();
    return result;
  }

  @Override
  public b_2 X0(float zoom) throws RemoteException {
    Parcel parcelSnd = q();
    parcelSnd.writeFloat(zoom);
    Parcel parcelRcv = v(4, parcelSnd);
    b_2 result = b_2.a_2.v(parcelRcv.readStrongBinder());
    parcelRcv.recycle();
    return result;
  }

  @Override
  public b_2 a1(LatLng latLng, float zoom) throws RemoteException {
    Parcel parcelSnd = q();
    e_2.d(parcelSnd, latLng);
    // The position is written before the zoom, matching the read order.
    parcelSnd.writeFloat(zoom);
    Parcel parcelRcv = v(9, parcelSnd);
    b_2 result = b_2.a_2.v(parcelRcv.readStrongBinder());
    parcelRcv.recycle();
    return result;
  }

  @Override
  public b_2 z(LatLngBounds latLngBounds, int padding)
      throws RemoteException {
    Parcel parcelSnd = q();
    e_2.d(parcelSnd, latLngBounds);
    // The padding int follows the bounds.
    parcelSnd.writeInt(padding);
    Parcel parcelRcv = v(10, parcelSnd);
    b_2 result = b_2.a_2.v(parcelRcv.readStrongBinder());
    parcelRcv.recycle();
    return result;
  }
}
