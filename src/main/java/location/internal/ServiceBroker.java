/*
 * Gives access to a connected service interface and a way to disconnect it.
 */
package location.internal;

import android.os.DeadObjectException;
import android.os.IInterface;

public interface ServiceBroker<T extends IInterface> {

    void disconnect();

    T getService() throws DeadObjectException;
}
