/*
 * Bridges Android service binding to a GmsClient. When bound, it installs a service broker for the
 * client and dispatches the connection under its connection id. When unbound, it clears the broker
 * and posts a message to the client's handler.
 */
package gms.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class GmsServiceConnection implements ServiceConnection {
    final GmsClient client;
    private final int connectionId;

    public GmsServiceConnection(GmsClient client, int connectionId) {
        this.client = client;
        this.connectionId = connectionId;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // A null binder posts a suspension with cause 16 and skips connected dispatch.
        if (iBinder == null) {
            GmsClient.postConnectionSuspended (client, 16);
            return;
        }
        synchronized (GmsClient.getLock (client)) {
            // A broker living in the same process is used directly; otherwise the raw binder is
            // wrapped in a proxy. The broker is set under the client's lock, the same one taken
            // when it is cleared on disconnect.
            IInterface brokerInterface = iBinder.queryLocalInterface ("com.google.android.gms.common.internal.IGmsServiceBroker");
            GmsClient.setBroker (client, brokerInterface != null && brokerInterface instanceof GmsServiceBroker ? (GmsServiceBroker) brokerInterface : new GmsServiceBrokerProxy (iBinder));
        }
        this.client.dispatchConnected (0, null ,connectionId);

    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (GmsClient.getLock (client)) {
            GmsClient.setBroker (client, null);
        }
        Handler handler = client.handler;
        // Message what 6 carries the connection id in arg1 and 1 in arg2, and is handled on the
        // client's handler thread.
        handler.sendMessage (handler.obtainMessage (6,connectionId, 1));
    }
}
