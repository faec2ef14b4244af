package gms.client;

import android.os.IInterface;

/**
 * The broker service a GmsClient binds to first; it hands out the client's own service.
 */
public interface GmsServiceBroker extends IInterface {
}
