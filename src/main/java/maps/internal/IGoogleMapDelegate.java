/*
 * Remote map contract: callers register click and loaded callbacks, add polylines, markers and
 * circles, take snapshots, clear the map and reach its UI settings. Each of these is a binder call
 * that can throw RemoteException. OnMapReadyCallbackStub hands out instances, either a local
 * implementation or a GoogleMapProxy.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.maps.model.internal.ICircleDelegate;
import com.google.android.gms.maps.model.internal.IMarkerDelegate;
import com.google.android.gms.maps.model.internal.IPolylineDelegate;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/** Binder interface of a map. */
public interface IGoogleMapDelegate extends IInterface {
  void setOnMapClickListener(IOnMapClickListener listener) throws RemoteException;

  void setOnMapLoadedCallback(IOnMapLoadedCallback callback) throws RemoteException;

  /**
   * Each add method returns a delegate bound to the shape just created.
   */
  IPolylineDelegate addPolyline(PolylineOptions options) throws RemoteException;

  /**
   * The result comes back through the given ISnapshotReadyCallback, either as a Bitmap or as a
   * wrapped object.
   */
  void snapshot(ISnapshotReadyCallback callback, IObjectWrapper wrapper) throws RemoteException;

  void N(IObjectWrapper wrapper) throws RemoteException;

  IMarkerDelegate addMarker(MarkerOptions options) throws RemoteException;

  void Y0(boolean enabled) throws RemoteException;

  void clear() throws RemoteException;

  void l1(IObjectWrapper wrapper) throws RemoteException;

  ICircleDelegate addCircle(CircleOptions options) throws RemoteException;

  IUiSettingsDelegate getUiSettings() throws RemoteException;
}
