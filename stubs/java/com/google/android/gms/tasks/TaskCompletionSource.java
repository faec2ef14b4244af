// Stand-in for Play services tasks TaskCompletionSource (not served as a usable jar): completes its Task once.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.trySet(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        return task.trySet(result, null);
    }

    public void setException(Exception e) {
        // A null e completes it successfully with null; the Tasks API rejects null.
        if (!task.trySet(null, e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception e) {
        return task.trySet(null, e);
    }
}
