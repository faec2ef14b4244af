package location.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives orientation updates from the service.
 */
public interface OrientationListener extends IInterface {

    void onOrientationChanged(u7.m_2 param) throws RemoteException;
}
