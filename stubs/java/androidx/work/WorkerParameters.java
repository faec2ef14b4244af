// Stand-in for AndroidX WorkManager's WorkerParameters (not served as a usable jar): the id and input a worker is started with.
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
    private final UUID mId;

    public WorkerParameters(UUID id) {
        mId = id;
    }

    public UUID getId() {
        return mId;
    }
}
