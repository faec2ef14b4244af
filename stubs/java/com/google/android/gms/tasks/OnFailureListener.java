// Stand-in for Play services tasks OnFailureListener (not served as a usable jar).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
