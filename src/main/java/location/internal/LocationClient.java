/*
 * Connects the generic GmsClient to the location manager service. It supplies the service
 * descriptor and the start action strings that GmsClient asks for, and turns the returned binder
 * into a LocationManagerService.
 */
package location.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import gms.client.GmsClient;

/**
 * Client of the location manager service.
 */
public class LocationClient extends GmsClient<LocationManagerService> {

    public LocationClient(Context context, Looper looper, ConnectedListener connectedListener, ConnectionFailedListener connectionFailedListener) {
        super(context, looper, connectedListener, connectionFailedListener);
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.location.internal.GoogleLocationManagerService.START";
    }

    @Override
    protected LocationManagerService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // If the binder lives in this process, queryLocalInterface returns the object itself and
        // calls skip the proxy. Otherwise a LocationManagerServiceProxy wraps the remote binder.
        IInterface local = binder.queryLocalInterface(getServiceDescriptor());
        return local instanceof LocationManagerService ? (LocationManagerService) local : new LocationManagerServiceProxy(binder);
    }
}
