// Stand-in for Play services tasks OnSuccessListener (not served as a usable jar).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
