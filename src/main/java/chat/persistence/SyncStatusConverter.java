/*
 * Maps SyncStatus to its int code and back through fromInt and getStatus; the int column allows no
 * null status.
 */
package chat.persistence;

import io.getstream.chat.android.client.utils.SyncStatus;

/** Stores a sync status as its number. */
public final class SyncStatusConverter {
    public SyncStatus fromDb(int value) {
        return SyncStatus.fromInt(value);
    }

    public int toDb(SyncStatus status) {
        return status.getStatus();
    }
}
