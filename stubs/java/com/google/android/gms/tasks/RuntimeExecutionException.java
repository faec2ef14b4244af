// Stand-in for Play services tasks RuntimeExecutionException (not served as a usable jar): wraps a failed task's exception.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
