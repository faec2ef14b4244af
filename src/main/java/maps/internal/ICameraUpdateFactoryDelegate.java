/*
 * Remote factory contract for camera updates: each method returns the new update wrapped as an
 * IObjectWrapper, and CameraUpdateFactoryProxy implements it over binder.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Binder interface that creates camera updates. */
public interface ICameraUpdateFactoryDelegate extends IInterface {
  IObjectWrapper newLatLng(LatLng latLng) throws RemoteException;

  IObjectWrapper zoomTo(float zoom) throws RemoteException;

  IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

  /**
   * padding is an int, written after the bounds in the proxy's parcel.
   */
  IObjectWrapper newLatLngBounds(LatLngBounds latLngBounds, int padding) throws RemoteException;
}
