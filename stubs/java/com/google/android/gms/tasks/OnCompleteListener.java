// Stand-in for Play services tasks OnCompleteListener (not served as a usable jar).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
