// Stand-in for AndroidX WorkManager's WorkSpec (not served as a usable jar): one piece of work, by id, with the time it was
// enqueued and its initial delay.
package androidx.work.impl.model;

public final class WorkSpec {
    public final String id;
    public long lastEnqueueTime;
    public long initialDelay;

    public WorkSpec(String id) {
        this.id = id;
    }

    /** When the work may next run: its enqueue time plus its initial delay. */
    public long calculateNextRunTime() {
        // Backoff and periodic scheduling don't count here, unlike in WorkManager's WorkSpec.
        return lastEnqueueTime + initialDelay;
    }
}
