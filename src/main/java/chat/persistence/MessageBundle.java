/*
 * Groups one message with its attachments and two reaction lists, so MessageDao can read and write
 * them together as one unit; the lists are held as given.
 */
package chat.persistence;

import java.util.List;

/**
 * A message row with its attachments, the current user's reactions and the latest reactions.
 */
public final class MessageBundle {
    private final MessageEntity messageEntity;
    private final List<AttachmentEntity> attachments;
    /**
     * insertMessageBundles writes ownReactions followed by latestReactions in a single
     * insertReactions call.
     */
    private final List<ReactionEntity> ownReactions;
    private final List<ReactionEntity> latestReactions;

    public MessageBundle(MessageEntity messageEntity, List<AttachmentEntity> attachments, List<ReactionEntity> ownReactions,
                         List<ReactionEntity> latestReactions) {
        this.messageEntity = messageEntity;
        this.attachments = attachments;
        this.ownReactions = ownReactions;
        this.latestReactions = latestReactions;
    }

    public MessageEntity getMessageEntity() {
        return messageEntity;
    }

    public List<AttachmentEntity> getAttachments() {
        return attachments;
    }

    public List<ReactionEntity> getOwnReactions() {
        return ownReactions;
    }

    public List<ReactionEntity> getLatestReactions() {
        return latestReactions;
    }
}
