// Stand-in for Play services common Feature (not served as a usable jar): a named API feature with its version.
package com.google.android.gms.common;

/**
 * Lacks the library's getName and getVersion.
 */
public class Feature {
    private final String name;
    private final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + " v" + version;
    }
}
