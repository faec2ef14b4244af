/*
 * Finishes a binder-based connection attempt for a GmsClient. On success it checks that the binder
 * serves the client's expected interface, stores the converted interface and reports the
 * connection. On failure it informs the failure listener and then the client.
 */
package gms.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.common.ConnectionResult;

public final class BinderConnectTask extends BusClientItem {
    public final IBinder binder;
    final GmsClient client;

    public BinderConnectTask(GmsClient client, int statusCode, IBinder binder, Bundle bundle) {
        super (client, statusCode, bundle);
        this.client = client;
        this.binder = binder;
    }

    /**
     * The optional failure listener is called before the client's own notifyConnectionFailed,
     * which runs even when no listener is set.
     */
    @Override
    protected final void deliverResult(ConnectionResult connectionResult) {
        if (GmsClient.getConnectionFailedListener (client) != null) {
            GmsClient.getConnectionFailedListener (client).onConnectionFailed (connectionResult);
        }
        client.notifyConnectionFailed (connectionResult);
    }

    @Override
    protected final boolean onConnectSuccess() {
        try {
            IBinder iBinder = this.binder;

            Preconditions.checkNotNull (iBinder);
            String interfaceDescriptor = iBinder.getInterfaceDescriptor ();

            // A different descriptor means the binder belongs to another service, so the attempt
            // returns false without changing client state.
            if (this.client.getServiceDescriptor ().equals (interfaceDescriptor)) {
                IInterface asInterface = this.client.asInterface (this.binder);
                // The interface is stored only if the client is in state 2 or, failing that, state
                // 3, moving it to 4. In any other state, or when asInterface returns null, the
                // attempt returns false and no connected callback runs.
                if (asInterface == null || !(GmsClient.setInterfaceIfState (client, 2, 4, asInterface) || GmsClient.setInterfaceIfState (client, 3, 4, asInterface))) {
                    return false;
                }
                GmsClient.setConnectionInfo (client, null);
                Bundle connectionHint = this.client.getConnectionHint ();
                if (GmsClient.getConnectedListener (client) != null) {
                    GmsClient.getConnectedListener (client).onConnected (connectionHint);
                }
                return true;
            }
            Log.w ("GmsClient", "service descriptor mismatch: " + this.client.getServiceDescriptor () + " vs. " + interfaceDescriptor);
            return false;
        } catch (RemoteException e) {
            Log.w ("GmsClient", "service probably died");
            return false;
        }
    }
}
