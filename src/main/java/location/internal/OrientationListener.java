/*
 * Callback that receives DeviceOrientation updates; it is passed to
 * requestLocationUpdatesForClient.
 */
package location.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface OrientationListener extends IInterface {

    void onOrientationChanged(com.google.android.gms.location.DeviceOrientation param) throws RemoteException;
}
