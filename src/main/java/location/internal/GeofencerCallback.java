/*
 * Geofence operation callbacks; each receives a status code plus either request ids or the
 * PendingIntent given for removal by intent.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.IInterface;
import android.os.RemoteException;

public interface GeofencerCallback extends IInterface {

    void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) throws RemoteException;

    void onRemoveGeofencesByIds(int statusCode, String[] geofenceRequestIds) throws RemoteException;

    void onRemoveGeofencesByIntent(int statusCode, PendingIntent pendingIntent) throws RemoteException;
}
