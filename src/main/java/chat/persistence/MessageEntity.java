/*
 * Holds one stored chat message as an immutable set of values, including its local sync state and
 * the channel info stored beside it. Lists and maps are kept exactly as the caller passed them.
 * The converters in this package turn them into JSON text and back, and turn the sync enums into
 * numbers. Together with its attachments and reactions, it travels through MessageDao inside a
 * MessageBundle.
 */
package chat.persistence;

import io.getstream.chat.android.client.models.MessageSyncContent;
import io.getstream.chat.android.client.models.MessageSyncType;
import io.getstream.chat.android.client.utils.SyncStatus;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A row of the stream_chat_message table; the channel info is stored in its embedded channel_info columns.
 */
public final class MessageEntity {
    private final String id;
    private final String cid;
    private final String userId;
    private final String text;
    private final String html;
    private final String type;
    /**
     * SyncStatusConverter cannot take null here, since it calls getStatus and returns a plain int,
     * unlike the nullable sync type and content below.
     */
    private final SyncStatus syncStatus;
    /**
     * Both may be null; SyncTypeConverter and SyncContentConverter pass null through as NULL.
     */
    private final MessageSyncType syncType;
    private final MessageSyncContent syncContent;
    /**
     * A stored count kept as an int, so it defaults to 0 and is not recomputed from other rows
     * here.
     */
    private final int replyCount;
    private final Date createdAt;
    /**
     * The locally set dates sit beside the server ones (createdAt, updatedAt); DateConverter
     * stores each as epoch milliseconds, and null stays null.
     */
    private final Date createdLocallyAt;
    private final Date updatedAt;
    private final Date updatedLocallyAt;
    private final Date deletedAt;
    /**
     * Two separate id lists, each stored as a JSON array by StringListConverter; a NULL column
     * reads back as an empty list.
     */
    private final List<String> remoteMentionedUserIds;
    private final List<String> mentionedUsersId;
    /**
     * Keyed by reaction type; ReactionCountsConverter stores each as a JSON object, so {"like":2}
     * gives like = 2.
     */
    private final Map<String, Integer> reactionCounts;
    private final Map<String, Integer> reactionScores;
    private final String parentId;
    private final String command;
    private final boolean shadowed;
    private final boolean showInChannel;
    private final boolean silent;
    /**
     * Custom fields; when read back through ExtraDataConverter, numbers come out as Double.
     */
    private final Map<String, Object> extraData;
    private final String replyToId;
    private final boolean pinned;
    private final Date pinnedAt;
    private final Date pinExpires;
    private final String pinnedByUserId;
    private final List<String> threadParticipantsIds;
    private final ChannelInfo channelInfo;

    /**
     * The parameter order differs from the field order: channelInfo comes right after
     * showInChannel. Positional callers must follow this list, because swapping same-typed
     * neighbours, such as shadowed and showInChannel or the two Date pin fields, still compiles
     * without error.
     */
    public MessageEntity(String id, String cid, String userId, String text, String html, String type, SyncStatus syncStatus, MessageSyncType syncType, MessageSyncContent syncContent, int replyCount, Date createdAt, Date createdLocallyAt, Date updatedAt, Date updatedLocallyAt, Date deletedAt, List<String> remoteMentionedUserIds, List<String> mentionedUsersId, Map<String, Integer> reactionCounts, Map<String, Integer> reactionScores, String parentId, String command, boolean shadowed, boolean showInChannel, ChannelInfo channelInfo, boolean silent, Map<String, Object> extraData, String replyToId, boolean pinned, Date pinnedAt, Date pinExpires, String pinnedByUserId, List<String> threadParticipantsIds) {
        this.id = id;
        this.cid = cid;
        this.userId = userId;
        this.text = text;
        this.html = html;
        this.type = type;
        this.syncStatus = syncStatus;
        this.syncType = syncType;
        this.syncContent = syncContent;
        this.replyCount = replyCount;
        this.createdAt = createdAt;
        this.createdLocallyAt = createdLocallyAt;
        this.updatedAt = updatedAt;
        this.updatedLocallyAt = updatedLocallyAt;
        this.deletedAt = deletedAt;
        this.remoteMentionedUserIds = remoteMentionedUserIds;
        this.mentionedUsersId = mentionedUsersId;
        this.reactionCounts = reactionCounts;
        this.reactionScores = reactionScores;
        this.parentId = parentId;
        this.command = command;
        this.shadowed = shadowed;
        this.showInChannel = showInChannel;
        this.channelInfo = channelInfo;
        this.silent = silent;
        this.extraData = extraData;
        this.replyToId = replyToId;
        this.pinned = pinned;
        this.pinnedAt = pinnedAt;
        this.pinExpires = pinExpires;
        this.pinnedByUserId = pinnedByUserId;
        this.threadParticipantsIds = threadParticipantsIds;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }

    public String getHtml() {
        return html;
    }

    public String getType() {
        return type;
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public MessageSyncType getSyncType() {
        return syncType;
    }

    public MessageSyncContent getSyncContent() {
        return syncContent;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getCreatedLocallyAt() {
        return createdLocallyAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getUpdatedLocallyAt() {
        return updatedLocallyAt;
    }

    public Date getDeletedAt() {
        return deletedAt;
    }

    public List<String> getRemoteMentionedUserIds() {
        return remoteMentionedUserIds;
    }

    public List<String> getMentionedUsersId() {
        return mentionedUsersId;
    }

    public Map<String, Integer> getReactionCounts() {
        return reactionCounts;
    }

    public Map<String, Integer> getReactionScores() {
        return reactionScores;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCommand() {
        return command;
    }

    public boolean isShadowed() {
        return shadowed;
    }

    public boolean isShowInChannel() {
        return showInChannel;
    }

    public boolean isSilent() {
        return silent;
    }

    /**
     * Returns the map passed to the constructor, not a copy, so edits through it change this
     * entity.
     */
    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public boolean isPinned() {
        return pinned;
    }

    public Date getPinnedAt() {
        return pinnedAt;
    }

    public Date getPinExpires() {
        return pinExpires;
    }

    public String getPinnedByUserId() {
        return pinnedByUserId;
    }

    public List<String> getThreadParticipantsIds() {
        return threadParticipantsIds;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
