package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import k7.b_2;

import r7.f_2;

/** Binder interface that creates the map delegates. */
public interface IMapFactory extends IInterface {
  /**
   * Priority is an int; see PriorityMapping for the 0 to 2 encoding.
   */
  void initializeWithPriority(b_2 wrapper, int priority) throws RemoteException;

  ICameraUpdateFactoryDelegate getMapCreator() throws RemoteException;

  f_2 getMapViewFactory() throws RemoteException;

  /**
   * Every factory call crosses a binder and may throw RemoteException.
   */
  IMapViewDelegate newMapView(b_2 wrapper, GoogleMapOptions options) throws RemoteException;

  IMapFragmentDelegate newMapFragment(b_2 wrapper) throws RemoteException;
}
