/*
 * Remote counterpart of a map view, with the same getMapAsync and low-memory hooks as the fragment
 * delegate.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Binder interface of a map view. */
public interface IMapViewDelegate extends IInterface {
  void d() throws RemoteException;

  void e() throws RemoteException;

  void g() throws RemoteException;

  void h(Bundle bundle) throws RemoteException;

  void i() throws RemoteException;

  void j() throws RemoteException;

  /**
   * Returns the remote view wrapped as an IObjectWrapper, which the caller must unwrap.
   */
  IObjectWrapper getView() throws RemoteException;

  void l(Bundle bundle) throws RemoteException;

  void onLowMemory() throws RemoteException;

  void getMapAsync(IOnMapReadyCallback callback) throws RemoteException;
}
