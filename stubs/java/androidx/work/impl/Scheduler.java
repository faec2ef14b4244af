// Stand-in for AndroidX WorkManager's internal Scheduler (not served as a usable jar): takes work specs to run.
package androidx.work.impl;

import androidx.work.impl.model.WorkSpec;

public interface Scheduler {
    void schedule(WorkSpec... workSpecs);
}
