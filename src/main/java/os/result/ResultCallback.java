/*
 * Binder interface that delivers an int result code with an optional Bundle across processes. The
 * stub is the receiving side: its constructor registers it under DESCRIPTOR, so asInterface can
 * hand it back directly within the same process. For calls from other processes, onTransact
 * unpacks incoming parcels into onReceiveResult. asInterface wraps a binder from another process
 * in ResultCallbackProxy instead.
 */
package os.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
    void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException;

    abstract class ResultCallbackStub extends Binder implements ResultCallback {
        /**
         * Both sides must use this same descriptor: enforceInterface rejects a parcel that names
         * another one, and queryLocalInterface only matches this exact string.
         */
        private static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
        static final int TRANSACTION_onReceiveResult = 1;

        public ResultCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResultCallback asInterface(IBinder binder) {
            if (binder == null) return null;

            // Non-null only when the binder lives in this process and registered this descriptor,
            // in which case calls skip parceling entirely.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ResultCallback)
                return (ResultCallback) iInterface;

            return new ResultCallbackProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the platform's interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onReceiveResult:
                    data.enforceInterface(DESCRIPTOR);
                    // Parcel layout: result code, then an int flag, then the Bundle only when the
                    // flag is non-zero; for example 7, 0 gives onReceiveResult(7, null), while 7,
                    // 1 followed by a bundle gives onReceiveResult(7, bundle). Java evaluates the
                    // arguments left to right, so the code is read before the flag.
                    this.onReceiveResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class ResultCallbackProxy implements ResultCallback {
            private IBinder remoteBinder;

            ResultCallbackProxy(IBinder remoteBinder) {
                this.remoteBinder = remoteBinder;
            }

            @Override
            public IBinder asBinder() {
                return remoteBinder;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // results are not forwarded to the remote binder
            }
        }
    }
}
