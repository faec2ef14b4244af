// Stand-in for Stream Chat's MessageSyncType (not served as a usable jar): why a message is still being synced, with the
// number it is stored as.
package io.getstream.chat.android.client.models;

public enum MessageSyncType {
    IN_PROGRESS_AWAIT_ATTACHMENTS(1),
    FAILED_MODERATION(2);

    private final int type;

    MessageSyncType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The sync type stored as the given number; null for an unknown number. */
    public static MessageSyncType fromInt(int type) {
        for (MessageSyncType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }
}
