package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface for the map UI settings. */
public interface IUiSettingsDelegate extends IInterface {
  /**
   * The proxy sends this as transaction code 1.
   */
  void setZoomControlsEnabled(boolean enabled) throws RemoteException;
}
