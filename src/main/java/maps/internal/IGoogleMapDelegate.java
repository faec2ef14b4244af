package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import k7.b_2;

import r7.i_2;
import r7.l_2;
import r7.o_2;

import x7.f_2;
import x7.h_2;
import x7.k_2;

/** Binder interface of a map. */
public interface IGoogleMapDelegate extends IInterface {
  /**
   * Every method may throw RemoteException when the remote binder call fails.
   */
  void B0(IOnMapClickListener listener) throws RemoteException;

  void I0(IOnMapLoadedCallback callback) throws RemoteException;

  o_2 J(k_2 options) throws RemoteException;

  void K0(ISnapshotReadyCallback callback, b_2 wrapper) throws RemoteException;

  void N(b_2 wrapper) throws RemoteException;

  l_2 S0(h_2 options) throws RemoteException;

  void Y0(boolean enabled) throws RemoteException;

  void clear() throws RemoteException;

  void l1(b_2 wrapper) throws RemoteException;

  i_2 t0(f_2 options) throws RemoteException;

  /**
   * Returns the delegate for the map's UI settings.
   */
  IUiSettingsDelegate y0() throws RemoteException;
}
