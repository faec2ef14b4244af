/*
 * Client view of the location manager service, covering last-location queries, mock mode,
 * geofences, location update requests and device orientation requests. LocationManagerServiceProxy
 * implements each method as a numbered binder transaction.
 */
package location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

public interface LocationManagerService extends IInterface {

    @Deprecated
    Location getLastLocation() throws RemoteException;

    Location getLastLocationForProvider(String provider) throws RemoteException;

    void setMockMode(boolean mock) throws RemoteException;

    void addGeofences(com.google.android.gms.location.GeofencingRequest geofencingRequest, PendingIntent pendingIntent, GeofencerCallback callback) throws RemoteException;

    void requestLocationUpdates(LocationRequestUpdateData param) throws RemoteException;

    void requestLocationUpdatesForClient(com.google.android.gms.location.LocationSettingsRequest request, OrientationListener listener, String packageName) throws RemoteException;

    void setDeviceOrientationRequest(DeviceOrientationUpdate param) throws RemoteException;
}
