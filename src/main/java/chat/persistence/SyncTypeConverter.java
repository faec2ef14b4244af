/*
 * Maps a message sync type to its int code and back through fromInt and getType.
 */
package chat.persistence;

import io.getstream.chat.android.client.models.MessageSyncType;

/** Stores a message sync type as its number. */
public final class SyncTypeConverter {
    /**
     * Boxed Integer, so a NULL column and a null type both pass through.
     */
    public MessageSyncType fromDb(Integer value) {
        return value == null ? null : MessageSyncType.fromInt(value);
    }

    public Integer toDb(MessageSyncType type) {
        return type == null ? null : type.getType();
    }
}
