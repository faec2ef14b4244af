// Stand-in for AndroidX WorkManager's RunnableScheduler (not served as a usable jar): runs work after a delay and withdraws it.
package androidx.work;

public interface RunnableScheduler {
    void scheduleWithDelay(long delayInMillis, Runnable runnable);

    void cancel(Runnable runnable);
}
