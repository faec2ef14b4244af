package location.internal;

import android.os.IBinder;

/**
 * Sends FusedLocationCallback calls to a binder in another process.
 */
public final class FusedLocationCallbackProxy extends BaseProxy implements FusedLocationCallback {

    FusedLocationCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

}
