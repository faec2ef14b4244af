// Stand-in for Google DataTransport Priority (not served as a usable jar): the event priorities.
package com.google.android.datatransport;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
