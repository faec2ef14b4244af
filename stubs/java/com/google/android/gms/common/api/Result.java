// Stand-in for Play services common.api Result (not served as a usable jar).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
