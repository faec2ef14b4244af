/*
 * Callback that receives a LocationStatusResult (code 1) or a flush notice (code 2) across Binder.
 */
package location.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface FusedLocationCallback extends IInterface {

    void onLocationResult(LocationStatusResult result) throws RemoteException;

    void onFlush() throws RemoteException;
}
