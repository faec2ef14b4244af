// Stand-in for AndroidX WorkManager's Worker (not served as a usable jar): a ListenableWorker whose doWork runs synchronously on a background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}
