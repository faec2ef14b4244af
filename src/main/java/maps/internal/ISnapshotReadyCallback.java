package maps.internal;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Callback for map snapshots. */
public interface ISnapshotReadyCallback extends IInterface {
  /**
   * onWrappedSnapshotReady takes a wrapped snapshot (code 2), onSnapshotReady a Bitmap (code 1).
   */
  void onWrappedSnapshotReady(IObjectWrapper snapshot) throws RemoteException;

  void onSnapshotReady(Bitmap snapshot) throws RemoteException;
}
