/*
 * Defers handing work specs to a scheduler until their next run time, keeping at most one pending
 * runnable per work id. schedule replaces any earlier runnable for the id and posts a new one with
 * the computed delay. When that runnable fires, it passes the spec to the callback scheduler.
 * cancel withdraws a pending runnable by id.
 */
package scheduling;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import java.util.HashMap;
import java.util.Map;

import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

public class DelayedWorkTracker {

    static final String TAG = Logger.tagFor("DelayedWorkTracker");

    final Scheduler callback;

    private final RunnableScheduler alarmScheduler;
    private final Map<String, Runnable> pendingRunnables;

    public DelayedWorkTracker(Scheduler callback, RunnableScheduler alarmScheduler) {
        this.callback = callback;
        this.alarmScheduler = alarmScheduler;
        this.pendingRunnables = new HashMap<>();
    }

    public void schedule(final WorkSpec workSpec) {
        // drop a runnable already pending for the same work
        Runnable existingRunnable = pendingRunnables.remove(workSpec.id);
        if (existingRunnable != null) {
            alarmScheduler.cancel(existingRunnable);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(TAG, String.format("Scheduling work %s",
                        workSpec.id));
                callback.schedule(workSpec);
            }
        };

        pendingRunnables.put(workSpec.id, runnable);
        long now = System.currentTimeMillis();
        // The delay is the spec's next run time minus the current wall-clock time, so a run time
        // 5000 ms ahead gives a delay of 5000.
        long delay = workSpec.calculateNextRunTime() - now;
        alarmScheduler.scheduleWithDelay(delay, runnable);
    }

    public void cancel(String workSpecId) {
        Runnable runnable = pendingRunnables.remove(workSpecId);
        if (runnable != null) {
            alarmScheduler.cancel(runnable);
        }
    }
}
