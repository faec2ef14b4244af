// Stand-in for Play services common.internal Preconditions (not served as a usable jar): argument checks.
package com.google.android.gms.common.internal;

public final class Preconditions {
    private Preconditions() {}

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
