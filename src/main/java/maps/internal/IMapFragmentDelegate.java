package maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import k7.b_2;

/** Binder interface of a map fragment. */
public interface IMapFragmentDelegate extends IInterface {
  /**
   * Every call crosses a binder and may throw RemoteException.
   */
  void E(b_2 wrapper, GoogleMapOptions options, Bundle bundle) throws RemoteException;

  b_2 V0(b_2 first, b_2 second, Bundle bundle) throws RemoteException;

  void d() throws RemoteException;

  void e() throws RemoteException;

  void g() throws RemoteException;

  void h(Bundle bundle) throws RemoteException;

  void i() throws RemoteException;

  void j() throws RemoteException;

  void l(Bundle bundle) throws RemoteException;

  void onLowMemory() throws RemoteException;

  /**
   * The map is delivered asynchronously through the callback.
   */
  void w(IOnMapReadyCallback callback) throws RemoteException;

  void x() throws RemoteException;
}
