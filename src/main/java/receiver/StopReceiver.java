/*
 * Has no state: any broadcast it receives stops GetLocationService, and stopping a service that is
 * not running has no effect.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talbeno.android.utils.GetLocationService;

/**
 * Stops the session's GPS tracking service when the "Stop GetLocation Service" broadcast arrives
 * (sent when a session is stopped).
 */
public class StopReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, GetLocationService.class));
    }
}
