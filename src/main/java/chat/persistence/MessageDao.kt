/*
 * Declares the message store's operations, some suspending and some blocking. Callback builds the
 * compound operations from them. Writing a bundle splits it into message, attachment and reaction
 * rows. Upserting messages first inserts all rows, then updates only the rows the insert skipped.
 * Lookups and deletes by id run one statement per chunk of ids.
 */
package chat.persistence

import io.getstream.chat.android.client.utils.SyncStatus
import java.util.Date

/**
 * Offline store of chat messages with their attachments and reactions; MessageDaoImpl implements it
 * over Room, and Callback holds the operations built from the others.
 */
interface MessageDao {
    /**
     * The returned list must line up index for index with the input and hold -1 for each row that
     * was not inserted, because Callback.upsertMessages reads it that way.
     */
    suspend fun insertMessages(messages: List<MessageEntity>): List<Long>
    suspend fun upsertAttachments(messages: List<AttachmentEntity>)
    suspend fun insertReactions(reactions: List<ReactionEntity>)
    fun updateMessage(message: MessageEntity)
    suspend fun deleteAll()
    suspend fun deleteMessagesOlderThan(cid: String, date: Date)
    suspend fun deleteMessageByIdInChannel(cid: String, messageId: String)
    suspend fun getMessageById(messageId: String): MessageBundle?
    suspend fun getLatestMessagesByChannel(cid: String, limit: Int): List<MessageBundle>
    suspend fun upsertMessages(messages: List<MessageEntity>)
    fun deleteMessageBundlesByIds(messages: List<String>)
    suspend fun insertMessageBundles(messages: List<MessageBundle>)
    suspend fun getMessageBundlesByIds(messages: List<String>): List<MessageBundle>
    fun deleteAttachmentsByMessageIds(messageIds: List<String>)
    fun deleteMessagesByIds(messageIds: List<String>)
    suspend fun getThreadMessages(tid: String, limit: Int): List<MessageBundle>
    suspend fun getMessagesByIdsList(ids: List<String>): List<MessageBundle>
    suspend fun getMessagesBefore(cid: String, limit: Int, date: Date): List<MessageBundle>
    suspend fun getMessagesAfter(cid: String, limit: Int, date: Date): List<MessageBundle>
    suspend fun getMessagesBeforeOrAt(cid: String, limit: Int, date: Date): List<MessageBundle>
    suspend fun getMessagesAfterOrAt(cid: String, limit: Int, date: Date): List<MessageBundle>
    suspend fun getMessageIdsBySyncStatus(status: SyncStatus, limit: Int): List<String>

    object Callback {
        // SQLite allows at most 999 bound values in one statement.
        private const val MAX_IDS = 999

        /** Inserts new rows; a row that already exists (insert ignored, id -1) is updated instead. */
        @JvmStatic
        suspend fun upsertMessages(dao: MessageDao, messages: List<MessageEntity>) {
            val rowIds = dao.insertMessages(messages)
            // Example: inserting a, b and c where b already exists returns [5, -1, 6], so only b
            // is passed to updateMessage.
            rowIds.forEachIndexed { index, rowId ->
                if (rowId == -1L) {
                    dao.updateMessage(messages[index])
                }
            }
        }

        @JvmStatic
        suspend fun insertMessageBundles(dao: MessageDao, messageBundles: List<MessageBundle>) {
            // Message rows are written before the attachment and reaction rows of the same
            // bundles. A reaction that appears in both ownReactions and latestReactions is passed
            // twice.
            dao.upsertMessages(messageBundles.map { it.messageEntity })
            dao.upsertAttachments(messageBundles.flatMap { it.attachments })
            dao.insertReactions(messageBundles.flatMap { it.ownReactions + it.latestReactions })
        }

        // Example: 2,500 ids become three queries of 999, 999 and 502 ids, and their results are
        // joined in chunk order. An empty list makes no query and returns an empty list.
        @JvmStatic
        suspend fun getMessageBundlesByIds(dao: MessageDao, ids: List<String>): List<MessageBundle> =
            ids.chunked(MAX_IDS).flatMap { dao.getMessagesByIdsList(it) }

        /** Removes the given messages with their attachment rows. */
        @JvmStatic
        fun deleteMessageBundlesByIds(dao: MessageDao, ids: List<String>) {
            // Within each chunk, attachment rows are deleted before their message rows, and the
            // chunks run one after another.
            ids.chunked(MAX_IDS).forEach { dao.deleteAttachmentsByMessageIds(it); dao.deleteMessagesByIds(it) }
        }
    }
}
