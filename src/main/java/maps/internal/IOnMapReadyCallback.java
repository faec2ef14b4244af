/*
 * Binder callback contract; OnMapReadyCallbackStub decodes the incoming map delegate and invokes
 * it.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface IOnMapReadyCallback extends IInterface {
  void b1(IGoogleMapDelegate map) throws RemoteException;
}
