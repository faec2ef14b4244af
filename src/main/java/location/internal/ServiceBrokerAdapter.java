/*
 * Adapts a LocationClient to ServiceBroker by forwarding both calls. getService casts the client's
 * service to LocationManagerService, so any other type fails with ClassCastException.
 */
package location.internal;

import android.os.DeadObjectException;
import android.os.IInterface;

final class ServiceBrokerAdapter implements ServiceBroker {
    private final LocationClient broker;

    ServiceBrokerAdapter(LocationClient client) {
        this.broker = client;
    }

    @Override
    public final void disconnect() {
        this.broker.disconnect();
    }

    @Override
    public final IInterface getService() throws DeadObjectException {
        return (LocationManagerService) this.broker.getService();
    }
}
