/*
 * Ties a remote IBinder to the GmsServiceBroker type by passing BaseProxy the binder and the
 * broker's interface descriptor.
 */
package gms.client;

import android.os.IBinder;

import location.internal.BaseProxy;

/**
 * Talks to a broker service in another process through its binder.
 */
final class GmsServiceBrokerProxy extends BaseProxy implements GmsServiceBroker {
    GmsServiceBrokerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.IGmsServiceBroker");
    }
}
