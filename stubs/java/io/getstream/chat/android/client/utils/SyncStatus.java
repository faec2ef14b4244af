// Stand-in for Stream Chat's SyncStatus (not served as a usable jar): whether a message or reaction has reached the server,
// with the number it is stored as.
package io.getstream.chat.android.client.utils;

public enum SyncStatus {
    SYNC_NEEDED(-1),
    COMPLETED(1),
    FAILED_PERMANENTLY(2),
    IN_PROGRESS(3),
    AWAITING_ATTACHMENTS(4);

    private final int status;

    SyncStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** The status stored as the given number; null for an unknown number. */
    public static SyncStatus fromInt(int status) {
        for (SyncStatus s : values()) {
            if (s.status == status) {
                return s;
            }
        }
        return null;
    }
}
