/*
 * Holds one stored reaction as mostly immutable values, linked to its message by messageId and to
 * its author by userId. Only id can change: the constructor leaves it at 0, and setId fills in the
 * database row id afterwards. MessageDao writes reactions in one batch taken from each
 * MessageBundle's two lists.
 */
package chat.persistence;

import io.getstream.chat.android.client.utils.SyncStatus;
import java.util.Date;
import java.util.Map;

/**
 * A row of the stream_chat_reaction table; the row id is assigned by the database and set after reading.
 */
public final class ReactionEntity {
    private final String messageId;
    private final String userId;
    private final String type;
    private final int score;
    private final Date createdAt;
    private final Date updatedAt;
    private final Date deletedAt;
    private final boolean enforceUnique;
    private final Map<String, Object> extraData;
    /**
     * Must be non-null for SyncStatusConverter, which calls getStatus on it.
     */
    private final SyncStatus syncStatus;
    /**
     * Neither final nor a constructor argument; it reads 0 until setId is called.
     */
    private int id;

    /**
     * Takes every value except id, in field order; maps and dates are stored as given, not copied.
     */
    public ReactionEntity(String messageId, String userId, String type, int score, Date createdAt, Date updatedAt, Date deletedAt, boolean enforceUnique, Map<String, Object> extraData, SyncStatus syncStatus) {
        this.messageId = messageId;
        this.userId = userId;
        this.type = type;
        this.score = score;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.enforceUnique = enforceUnique;
        this.extraData = extraData;
        this.syncStatus = syncStatus;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public int getScore() {
        return score;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getDeletedAt() {
        return deletedAt;
    }

    public boolean isEnforceUnique() {
        return enforceUnique;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
