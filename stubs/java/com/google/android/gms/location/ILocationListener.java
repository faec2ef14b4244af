// Stand-in for Play services location ILocationListener (not served as a usable jar): the binder interface, with the Stub
// that turns a binder back into it (the local object in this process, else a proxy holding the binder).
package com.google.android.gms.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Declares no listener methods, and Stub has no onTransact, so incoming calls get only Binder's
 * default handling; the Play services interface dispatches its calls through a generated proxy and
 * onTransact.
 */
public interface ILocationListener extends IInterface {

    abstract class Stub extends Binder implements ILocationListener {
        static final String DESCRIPTOR = "com.google.android.gms.location.ILocationListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ILocationListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILocationListener) {
                return (ILocationListener) local;
            }
            return new ILocationListener() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
