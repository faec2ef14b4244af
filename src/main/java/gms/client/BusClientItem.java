/*
 * Subclasses supply the success step and the way a ConnectionResult is reported, and deliver
 * chooses between them from the stored status. Both failure paths set the client to state 1 with
 * no service before the result is reported. The resolution bundle may carry a PendingIntent under
 * "pendingIntent", which is passed on in the result.
 */
package gms.client;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * One step of a client's connection, run on the client's handler: a status of 0 lets the step finish
 * the connection, any other status (or a failed step) drops the client back to disconnected and
 * reports the failure.
 */
public abstract class BusClientItem {
    private final GmsClient client;
    private final int statusCode;
    private final Bundle resolution;

    protected BusClientItem(GmsClient client, int statusCode, Bundle resolution) {
        this.client = client;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    protected abstract void deliverResult(ConnectionResult connectionResult);

    protected abstract boolean onConnectSuccess();

    final void deliver() {
        if (statusCode == ConnectionResult.SUCCESS) {
            if (!onConnectSuccess()) {
                // A success step that returns false is reported as INTERNAL_ERROR, not with the
                // original status.
                GmsClient.setServiceState(client, 1, null);
                deliverResult(new ConnectionResult(ConnectionResult.INTERNAL_ERROR));
            }
            return;
        }
        GmsClient.setServiceState(client, 1, null);
        PendingIntent pendingIntent = resolution != null ? (PendingIntent) resolution.getParcelable("pendingIntent") : null;
        deliverResult(new ConnectionResult(statusCode, pendingIntent));
    }
}
