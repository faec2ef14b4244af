package maps.internal;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Callback for map snapshots. */
public interface ISnapshotReadyCallback extends IInterface {
  /**
   * R takes a wrapped snapshot (code 2), m a Bitmap (code 1).
   */
  void R(IObjectWrapper snapshot) throws RemoteException;

  void m(Bitmap snapshot) throws RemoteException;
}
