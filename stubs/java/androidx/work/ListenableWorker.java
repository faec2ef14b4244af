// Stand-in for AndroidX WorkManager's ListenableWorker (not served as a usable jar): a unit of background work with its context, parameters and stop state.
package androidx.work;

import android.content.Context;

import java.util.UUID;

public abstract class ListenableWorker {
    private final Context mAppContext;
    private final WorkerParameters mWorkerParams;
    private volatile boolean mStopped;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        if (appContext == null) throw new IllegalArgumentException("Application Context is null");
        if (workerParams == null) throw new IllegalArgumentException("WorkerParameters is null");
        mAppContext = appContext;
        mWorkerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return mAppContext;
    }

    public final UUID getId() {
        return mWorkerParams.getId();
    }

    public final boolean isStopped() {
        return mStopped;
    }

    public final void stop() {
        mStopped = true;
        onStopped();
    }

    public void onStopped() {
    }

    public abstract static class Result {
        Result() {
        }

        public static Result success() {
            return new Success();
        }

        public static Result retry() {
            return new Retry();
        }

        public static Result failure() {
            return new Failure();
        }

        public static final class Success extends Result {
            /**
             * Just the name; AndroidX's Success and Failure carry output Data and print it here.
             */
            @Override public String toString() { return "Success"; }
        }

        public static final class Retry extends Result {
            @Override public String toString() { return "Retry"; }
        }

        public static final class Failure extends Result {
            @Override public String toString() { return "Failure"; }
        }
    }
}
