/*
 * Implements LocationManagerService by writing each call's arguments into a parcel from obtainData
 * and sending it under a fixed transaction code. Calls with no result use transactVoid. The two
 * location queries use transactWithReply, read a Location from the reply, then recycle the reply.
 * The argument order in each method must match what the service reads.
 */
package location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class LocationManagerServiceProxy extends BaseProxy implements LocationManagerService {

    LocationManagerServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void requestLocationUpdatesForClient(com.google.android.gms.location.LocationSettingsRequest request, OrientationListener listener, String packageName) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelUtil.writeParcelable(parcel, request);
        ParcelUtil.writeInterface(parcel, listener);
        parcel.writeString(packageName);
        transactVoid(63, parcel);
    }

    @Override
    public final void setMockMode(boolean mock) throws RemoteException {
        Parcel parcel = obtainData();
        // Code 12 carries a single boolean.
        ParcelUtil.writeBoolean(parcel, mock);
        transactVoid(12, parcel);
    }

    @Override
    public final void setDeviceOrientationRequest(DeviceOrientationUpdate param) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelUtil.writeParcelable(parcel, param);
        // Code 75 sends the whole DeviceOrientationUpdate, listener and callback binders included,
        // as one parcelable.
        transactVoid(75, parcel);
    }

    @Override
    public final void addGeofences(com.google.android.gms.location.GeofencingRequest geofencingRequest, PendingIntent pendingIntent, GeofencerCallback callback) throws RemoteException {
        // Code 57 carries the geofencing request, then the PendingIntent, then the callback
        // interface.
        Parcel parcel = obtainData();
        ParcelUtil.writeParcelable(parcel, geofencingRequest);
        ParcelUtil.writeParcelable(parcel, pendingIntent);
        ParcelUtil.writeInterface(parcel, callback);
        transactVoid(57, parcel);
    }

    @Override
    public final void requestLocationUpdates(LocationRequestUpdateData param) throws RemoteException {
        Parcel parcel = obtainData();
        // Code 59 sends a LocationRequestUpdateData as one parcelable.
        ParcelUtil.writeParcelable(parcel, param);
        transactVoid(59, parcel);
    }

    @Override
    public final Location getLastLocation() throws RemoteException {
        // Code 7 sends no arguments and reads one Location from the reply.
        Parcel parcel = transactWithReply(7, obtainData());
        Location location = ParcelUtil.readParcelable(parcel, Location.CREATOR);
        // The Location is read first because recycle returns the reply to the pool, and the parcel
        // must not be used afterwards.
        parcel.recycle();
        return location;
    }

    @Override
    public final Location getLastLocationForProvider(String provider) throws RemoteException {
        Parcel parcel = obtainData();
        parcel.writeString(provider);
        // Code 80 sends the provider name as the only argument.
        Parcel reply = transactWithReply(80, parcel);
        Location location = ParcelUtil.readParcelable(reply, Location.CREATOR);
        reply.recycle();
        return location;
    }
}
