package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import r7.a_2;
import r7.e_2;

/** Binder proxy for the map UI settings. */
public final class UiSettingsProxy extends a_2 implements IUiSettingsDelegate {
  UiSettingsProxy(IBinder impl) {
    // The descriptor is written with each call and must match the remote side.
    super(impl, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
  }

  @Override
  public void l0(boolean enabled) throws RemoteException {
    Parcel parcelSnd = q();
    e_2.a(parcelSnd, enabled);
    // Transaction code 1; no reply value is read.
    y(1, parcelSnd);
  }
}
