/*
 * Remote counterpart of a map fragment: the host forwards inflation, view creation and low-memory
 * events to it, and asks for the map through getMapAsync.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Binder interface of a map fragment. */
public interface IMapFragmentDelegate extends IInterface {
  void onInflate(IObjectWrapper wrapper, GoogleMapOptions options, Bundle bundle) throws RemoteException;

  IObjectWrapper onCreateView(IObjectWrapper first, IObjectWrapper second, Bundle bundle) throws RemoteException;

  void d() throws RemoteException;

  void e() throws RemoteException;

  void g() throws RemoteException;

  void h(Bundle bundle) throws RemoteException;

  void i() throws RemoteException;

  void j() throws RemoteException;

  void l(Bundle bundle) throws RemoteException;

  void onLowMemory() throws RemoteException;

  /**
   * The map is delivered through the callback, whose stub turns the incoming binder into an
   * IGoogleMapDelegate.
   */
  void getMapAsync(IOnMapReadyCallback callback) throws RemoteException;

  void x() throws RemoteException;
}
