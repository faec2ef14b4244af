/*
 * Sends UI settings changes to the remote map over binder; setZoomControlsEnabled reads nothing
 * back.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import location.internal.BaseProxy;
import location.internal.ParcelUtil;

/** Binder proxy for the map UI settings. */
public final class UiSettingsProxy extends BaseProxy implements IUiSettingsDelegate {
  UiSettingsProxy(IBinder impl) {
    super(impl, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
  }

  @Override
  public void setZoomControlsEnabled(boolean enabled) throws RemoteException {
    Parcel parcelSnd = obtainData();
    // The flag is written through ParcelUtil and sent under code 1 with transactVoid, so nothing
    // is returned to the caller.
    ParcelUtil.writeBoolean(parcelSnd, enabled);
    transactVoid(1, parcelSnd);
  }
}
