/*
 * Binder callback with no arguments; OnMapLoadedCallbackStub invokes onMapLoaded on each matching
 * incoming transaction.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/** Loaded map callback definition. */
public interface IOnMapLoadedCallback extends IInterface {
  void onMapLoaded() throws RemoteException;
}
