package gms.client;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Reports a resolution result to the client's result handler; the bundle argument is dropped.
 */
public final class ResolvedResultTask extends BusClientItem {
    final GmsClient client;
    public ResolvedResultTask(GmsClient client, int statusCode, Bundle bundle) {
        super (client, statusCode, null);
        this.client = client;

    }

    @Override
    protected final void deliverResult(ConnectionResult connectionResult) {
        // When the client is already connected with a request pending, it posts a suspension with
        // cause 16 and nothing is reported.
        if (client.isConnected () && GmsClient.hasPendingRequest (client)) {
            GmsClient.postConnectionSuspended (client,16);

            return;
        }
        client.resultHandler.onResult(connectionResult);
        client.notifyConnectionFailed (connectionResult);
    }

    @Override
    protected final boolean onConnectSuccess() {
        client.resultHandler.onResult (ConnectionResult.RESULT_SUCCESS);
        return true;
    }
}
