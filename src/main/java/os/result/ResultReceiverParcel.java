/*
 * Parcelable carrier for a result callback binder. Reading from a Parcel wraps the incoming binder
 * through ResultCallbackStub.asInterface. Writing sends that binder back out, first creating a
 * local BinderReceiver if none exists. Results arriving on that local receiver end in onResult.
 */
package os.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiverParcel implements Parcelable {
    /**
     * Required by Parcelable so the platform can rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<ResultReceiverParcel> CREATOR = new Creator<ResultReceiverParcel>() {
        @Override
        public ResultReceiverParcel createFromParcel(Parcel in) {
            return new ResultReceiverParcel(in);
        }

        @Override
        public ResultReceiverParcel[] newArray(int size) {
            return new ResultReceiverParcel[size];
        }
    };
    final Handler handler;
    final boolean oneWay;
    ResultCallback binder;

    ResultReceiverParcel(Parcel in) {
        oneWay = false;
        handler = null;
        // Null when the parcel carried a null binder; writeToParcel then creates a new local
        // receiver instead.
        binder = ResultCallback.ResultCallbackStub.asInterface(in.readStrongBinder());
    }

    /**
     * Empty hook; subclasses override it to act on results delivered to the local receiver.
     */
    protected void onResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock makes the lazy creation happen once, so concurrent writes send out the same
        // binder.
        synchronized (this) {
            if (binder == null) {
                binder = new BinderReceiver();
            }

            out.writeStrongBinder(binder.asBinder());
        }
    }

    class BinderReceiver extends ResultCallback.ResultCallbackStub {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // With a handler the result is posted to its thread; the only constructor here leaves
            // handler null, so onResult runs directly on the thread that delivered the call.
            if (handler != null) {
                handler.post(new DeliverResultTask(resultCode, resultData));
            } else {
                onResult(resultCode, resultData);
            }
        }
    }

    /**
     * Holds one result's values so they can be delivered later on the handler's thread.
     */
    class DeliverResultTask implements Runnable {
        final int resultCode;
        final Bundle resultData;

        DeliverResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onResult(resultCode, resultData);
        }
    }
}
