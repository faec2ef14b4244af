// Stand-in for Play services tasks OnCanceledListener (not served as a usable jar).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
