/*
 * Remote entry point that creates the other map delegates: the camera update factory, the bitmap
 * descriptor factory, map views and map fragments.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate;

/** Binder interface that creates the map delegates. */
public interface IMapFactory extends IInterface {
  void initializeWithPriority(IObjectWrapper wrapper, int priority) throws RemoteException;

  ICameraUpdateFactoryDelegate newCameraUpdateFactoryDelegate() throws RemoteException;

  IBitmapDescriptorFactoryDelegate newBitmapDescriptorFactoryDelegate() throws RemoteException;

  /**
   * newMapView and newMapFragment each return a delegate whose calls are declared in
   * IMapViewDelegate and IMapFragmentDelegate.
   */
  IMapViewDelegate newMapView(IObjectWrapper wrapper, GoogleMapOptions options) throws RemoteException;

  IMapFragmentDelegate newMapFragment(IObjectWrapper wrapper) throws RemoteException;
}
