/*
 * connect binds to the service named by the start action inside this app's package and gives each
 * attempt a new connection id; queued messages carry that id, and handle drops any whose id is
 * stale. Message 7 runs a BusClientItem step, while messages 4 and 6 drop the client to state 1
 * and tell the listener the connection was suspended. State, service, connection info and the id
 * are guarded by one lock, which the package-level static helpers expose to the connection and
 * step classes. Subclasses name the service and turn a binder into its interface.
 */
package gms.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;

/**
 * Client of a service reached through a broker binding. States: 1 disconnected, 2 connecting, 3
 * connecting in this process, 4 connected, 5 disconnecting. Connection steps run on the handler.
 */
public abstract class GmsClient<T extends IInterface> {

    public interface ConnectedListener {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public interface ResultHandler {
        void onResult(ConnectionResult result);
    }

    /**
     * Guards state, service, connection, connectionInfo and connectionId.
     */
    private final Object lock = new Object();
    private final Context context;
    private final ConnectedListener connectedListener;
    private final ConnectionFailedListener connectionFailedListener;
    /**
     * Runs on the looper given at construction; every connection step and suspension report is
     * handled there, one at a time.
     */
    final Handler handler;
    ResultHandler resultHandler;

    private int state = 1;
    private T service;
    private GmsServiceBroker broker;
    private Intent connectionInfo;
    private GmsServiceConnection connection;
    /**
     * Raised on every connect, so messages queued for an earlier attempt no longer match and are
     * ignored.
     */
    private int connectionId;
    private ConnectionResult lastFailure;

    protected GmsClient(Context context, Looper looper, ConnectedListener connectedListener, ConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectedListener = connectedListener;
        this.connectionFailedListener = connectionFailedListener;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                handle(msg);
            }
        };
    }

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    protected abstract T asInterface(IBinder binder);

    protected Bundle getConnectionHint() {
        return null;
    }

    /** Binds the broker; the result handler hears whether the broker connection came up. */
    public void connect(ResultHandler handler) {
        resultHandler = handler;
        // setPackage limits the bind to this app's own package, so only its service can answer the
        // action.
        Intent intent = new Intent(getStartServiceAction()).setPackage(context.getPackageName());
        // State, id and connection change together under the lock, so no other thread sees the new
        // id paired with the old connection.
        synchronized (lock) {
            state = 2;
            connectionId++;
            connectionInfo = intent;
            connection = new GmsServiceConnection(this, connectionId);
        }
        // If binding cannot start, the failure is queued as a step with SERVICE_MISSING; that
        // status is not 0, so deliver moves the client back to state 1 and reports it.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            dispatchConnected(ConnectionResult.SERVICE_MISSING, null, connectionId);
        }
    }

    public void disconnect() {
        GmsServiceConnection old;
        synchronized (lock) {
            // The old connection is taken under the lock and unbound after it, so the platform
            // call runs without holding the lock.
            old = connection;
            connection = null;
            connectionInfo = null;
            service = null;
            broker = null;
            state = 1;
        }
        if (old != null) {
            context.unbindService(old);
        }
    }

    public boolean isConnected() {
        synchronized (lock) {
            return state == 4;
        }
    }

    /** The connected service; throws DeadObjectException while disconnecting. */
    public T getService() throws DeadObjectException {
        synchronized (lock) {
            // State 5 gives DeadObjectException, a RemoteException, so callers handle it like a
            // dead remote; any state other than 4, or a missing service, is a usage error.
            if (state == 5) {
                throw new DeadObjectException();
            }
            if (state != 4 || service == null) {
                throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
            }
            return service;
        }
    }

    protected void notifyConnectionFailed(ConnectionResult result) {
        lastFailure = result;
    }

    /** Queues the step that follows the broker connection (or its failure) on the handler. */
    void dispatchConnected(int statusCode, Bundle bundle, int connectionId) {
        // what = 7, arg1 = the attempt's id, arg2 unused (-1); handle skips the step if a newer
        // connect has started.
        handler.sendMessage(handler.obtainMessage(7, connectionId, -1, new ResolvedResultTask(this, statusCode, bundle)));
    }

    private void handle(Message msg) {
        synchronized (lock) {
            // For example, a step queued for id 3 does nothing once a second connect has raised
            // the id to 4.
            if (msg.arg1 != connectionId) {
                return;
            }
        }
        switch (msg.what) {
            case 4:
            case 6:
                // A suspension ends in state 1 with no service; the cause travels in arg2 to the
                // listener.
                setServiceState(this, 1, null);
                if (connectedListener != null) {
                    connectedListener.onConnectionSuspended(msg.arg2);
                }
                break;
            case 7:
                ((BusClientItem) msg.obj).deliver();
                break;
            default:
                break;
        }
    }

    /**
     * State and service are set together, so passing null never leaves an old service behind the
     * new state.
     */
    static void setServiceState(GmsClient client, int newState, IInterface iface) {
        synchronized (client.lock) {
            client.state = newState;
            client.service = iface;
        }
    }

    static ConnectedListener getConnectedListener(GmsClient client) {
        return client.connectedListener;
    }

    static ConnectionFailedListener getConnectionFailedListener(GmsClient client) {
        return client.connectionFailedListener;
    }

    static Object getLock(GmsClient client) {
        return client.lock;
    }

    /** Moves to newState with the service only when the client is still in expected. */
    static boolean setInterfaceIfState(GmsClient client, int expected, int newState, IInterface iface) {
        // Compare-and-set under the lock: a step that expects 2 returns false and changes nothing
        // if disconnect has already set 1.
        synchronized (client.lock) {
            if (client.state != expected) {
                return false;
            }
            client.state = newState;
            client.service = iface;
            return true;
        }
    }

    static void setBroker(GmsClient client, GmsServiceBroker broker) {
        client.broker = broker;
    }

    /** Ends the connection for the given cause; the handler reports the suspension. */
    static void postConnectionSuspended(GmsClient client, int cause) {
        int id;
        synchronized (client.lock) {
            id = client.connectionId;
        }
        // The id is read under the lock but the message is sent outside it; handle compares it
        // again with the current id.
        client.handler.sendMessage(client.handler.obtainMessage(4, id, cause));
    }

    /** True while the bind request is still outstanding. */
    static boolean hasPendingRequest(GmsClient client) {
        synchronized (client.lock) {
            // connectionInfo is set by connect and cleared by disconnect or by setConnectionInfo
            // with null.
            return client.connectionInfo != null;
        }
    }

    static void setConnectionInfo(GmsClient client, Intent info) {
        synchronized (client.lock) {
            client.connectionInfo = info;
        }
    }
}
