/*
 * Persists chat messages with their attachments and reactions in SQLite through Room, and reads
 * them back as MessageBundle objects. The constructor builds adapters whose bind methods copy
 * entity fields into numbered statement parameters, turning dates, sync values, lists and maps
 * into column values through converter fields that the cursor readers apply in reverse. Each write
 * runs inside a transaction that is committed only after its statement finishes, so a throwing
 * statement rolls back the whole call. Each bundle read queries message rows, collects their ids
 * into three maps, fills those maps through two relation helpers, and then walks the cursor a
 * second time to pair each row with its lists. A few methods hand their work to
 * MessageDao.Callback defaults inside a suspending transaction.
 */
package chat.persistence;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.getstream.chat.android.client.models.MessageSyncContent;
import io.getstream.chat.android.client.models.MessageSyncType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.getstream.chat.android.client.utils.SyncStatus;

import db.statement.SharedSQLiteStatement;

import kotlin.Unit;

/**
 * Implements MessageDao over one RoomDatabase. Every field is final and set when the object is
 * built, so the adapters, converters and shared delete statements are created once and reused by
 * every call, while the read methods compile a fresh query each time they run.
 */
public final class MessageDaoImpl implements MessageDao {
  /**
   * Database that every adapter, shared statement and query compiles against. Its
   * beginTransaction, setTransactionSuccessful and endTransaction calls bracket each operation
   * below, and the changes a call makes persist only when setTransactionSuccessful runs before
   * endTransaction.
   */
  private final RoomDatabase __db;

  /**
   * Writes new message rows with INSERT OR IGNORE. A row whose key already exists is left as
   * stored, so this adapter cannot change an existing message; changes to a stored row go through
   * updateMessage and the update adapter instead.
   */
  private final db.statement.EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;

  /**
   * Writes attachment rows with INSERT OR REPLACE. In SQLite a row that collides with a stored row
   * on a primary or unique key deletes the stored row and inserts the new one in its place, so
   * saving the same attachment again overwrites every column.
   */
  private final db.statement.EntityInsertionAdapter<AttachmentEntity> __insertionAdapterOfAttachmentEntity;

  /**
   * Writes reaction rows with INSERT OR REPLACE, so a reaction colliding with a stored row on any
   * primary or unique key replaces that row completely rather than being skipped.
   */
  private final db.statement.EntityInsertionAdapter<ReactionEntity> __insertionAdapterOfReactionEntity;

  /**
   * Holds the UPDATE OR REPLACE statement for message rows matched by id. updateMessage is the one
   * method here that uses it, wrapping a single entity in a list before handing it over.
   */
  private final db.statement.EntityDeletionAdapter<MessageEntity> __updateAdapterOfMessageEntity;

  /**
   * Converts SyncStatus to and from an integer column. Both the message and reaction binders bind
   * its result with bindLong and no null branch, and the readers call fromDb on the raw getInt
   * value, so the column is treated as always present.
   */
  private final SyncStatusConverter __syncStatusConverter = new SyncStatusConverter();

  /**
   * Converts MessageSyncType to an integer column. Unlike sync status, both the binder and the
   * readers test for null first, so a null sync type becomes a NULL column and a NULL column
   * becomes null without ever calling this converter.
   */
  private final SyncTypeConverter __syncTypeConverter = new SyncTypeConverter();

  /**
   * Converts MessageSyncContent to text. The binders and readers pass the value through even when
   * it is null, so the converter itself decides what a null input maps to; a null result from toDb
   * becomes a NULL column.
   */
  private final SyncContentConverter __syncContentConverter = new SyncContentConverter();

  /**
   * Converts Date values to a Long for every date column in the message, attachment and reaction
   * tables, and for the date parameters of the range queries and deletes. A null Long is bound as
   * NULL, and a NULL column is handed to fromDb as null.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Turns the mention and thread-participant id lists into text and back. On read, a null result
   * from fromDb throws IllegalStateException, so a row whose stored text this converter cannot
   * turn into a list makes the whole read call fail.
   */
  private final StringListConverter __stringListConverter = new StringListConverter();

  /**
   * Shared by the reactionCounts and reactionScores columns, which both hold a map from string to
   * integer. As with the list converter, a null map coming back from fromDb stops the read with
   * IllegalStateException.
   */
  private final ReactionCountsConverter __reactionMapConverter = new ReactionCountsConverter();

  /**
   * Converts the extraData map for messages, attachments and reactions alike. Every reader treats
   * a null map from fromDb as an error and throws, so all three tables depend on this converter
   * producing a map for each stored value, including NULL.
   */
  private final ExtraDataConverter __extraDataConverter = new ExtraDataConverter();

  /**
   * Shared DELETE that removes one channel's messages created strictly before a given time.
   * deleteMessagesOlderThan acquires it, binds it, runs it and releases it on every call.
   */
  private final SharedSQLiteStatement deleteOlderStatement;

  /**
   * Shared DELETE for one message, matching on both the channel id and the message id so a message
   * id under a different cid is left alone.
   */
  private final SharedSQLiteStatement deleteByIdStatement;

  /**
   * Shared DELETE with no parameters that empties stream_chat_message. It does not name the
   * attachment or reaction tables, so those rows are removed only if the schema cascades the
   * delete.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Stores the database and creates the three insertion adapters, the update adapter and the three
   * shared delete statements. Each of them returns fixed SQL text from createQuery, and each bind
   * method numbers its parameters from 1 in the order the columns appear in that text.
   */
  public MessageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Binder for message inserts. Its bind method must set all 36 parameters on every call,
    // because a statement reused from an earlier row would otherwise keep that row's values in any
    // position left unbound.
    this.__insertionAdapterOfMessageEntity = new db.statement.EntityInsertionAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes parameter positions 1 to 36 for bind below; adding, removing or
        // reordering a column here shifts every later index in bind, and the update adapter's SET
        // list uses the same order.
        return "INSERT OR IGNORE INTO `stream_chat_message` (`id`,`cid`,`userId`,`text`,`html`,`type`,`syncStatus`,`syncType`,`syncContent`,`replyCount`,`createdAt`,`createdLocallyAt`,`updatedAt`,`updatedLocallyAt`,`deletedAt`,`remoteMentionedUserIds`,`mentionedUsersId`,`reactionCounts`,`reactionScores`,`parentId`,`command`,`shadowed`,`showInChannel`,`silent`,`extraData`,`replyToId`,`pinned`,`pinnedAt`,`pinExpires`,`pinnedByUserId`,`threadParticipantsIds`,`channel_infocid`,`channel_infoid`,`channel_infotype`,`channel_infomemberCount`,`channel_infoname`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one MessageEntity into the statement. Nullable strings take bindNull or bindString,
      // primitives and booleans are bound directly as numbers, and converted values are
      // null-checked after conversion, so a converter returning null always produces a NULL
      // column.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final MessageEntity entity) {
        // Position 1 is the id. A null id binds NULL, which SQLite accepts for a non-integer
        // primary key column, so the adapter itself does not reject a message without an id.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // Position 2 is the channel id that getLatestMessagesByChannel, the date-range reads and
        // both channel deletes filter on; a message stored with a NULL cid never matches those
        // filters because cid = ? is not true for NULL.
        if (entity.getCid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCid());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserId());
        }
        if (entity.getText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getText());
        }
        if (entity.getHtml() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getHtml());
        }
        if (entity.getType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getType());
        }
        // Position 7 is the sync status, converted and bound as a number with no null branch;
        // getMessageIdsBySyncStatus later filters on this same converted value.
        statement.bindLong(7, __syncStatusConverter.toDb(entity.getSyncStatus()));
        // The sync type is null-checked before conversion, so the converter never receives null
        // and a missing type becomes a NULL column at position 8.
        final Integer _tmp;
        if (entity.getSyncType() == null) {
          _tmp = null;
        } else {
          _tmp = __syncTypeConverter.toDb(entity.getSyncType());
        }
        // bindLong takes a long, so the Integer from the converter is unboxed here only after the
        // null check has ruled out null.
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
        final String _tmp_1;
        // The sync content goes to the converter even when it is null; whatever text it returns is
        // bound at position 9, and a null return becomes NULL.
        _tmp_1 = __syncContentConverter.toDb(entity.getSyncContent());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_1);
        }
        // replyCount is a primitive int and is bound as a number at position 10, so it is never
        // NULL in the row and reads back with getInt.
        statement.bindLong(10, entity.getReplyCount());
        final Long _tmp_2;
        // createdAt at position 11 is the first of five date columns. Queries sort on this value
        // and fall back to createdLocallyAt only when it is NULL, so leaving createdAt null
        // changes where the message lands in every ordered read.
        _tmp_2 = __dateConverter.toDb(entity.getCreatedAt());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_2);
        }
        final Long _tmp_3;
        // createdLocallyAt at position 12 is the fallback sort key and also the second half of
        // each date filter, where a row matches when either createdAt or createdLocallyAt
        // satisfies the comparison.
        _tmp_3 = __dateConverter.toDb(entity.getCreatedLocallyAt());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = __dateConverter.toDb(entity.getUpdatedAt());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = __dateConverter.toDb(entity.getUpdatedLocallyAt());
        if (_tmp_5 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_5);
        }
        final Long _tmp_6;
        _tmp_6 = __dateConverter.toDb(entity.getDeletedAt());
        if (_tmp_6 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_6);
        }
        final String _tmp_7;
        // The remote-mentioned id list becomes text at position 16 through the list converter; on
        // read this column must convert back to a non-null list or the read throws.
        _tmp_7 = __stringListConverter.toDb(entity.getRemoteMentionedUserIds());
        if (_tmp_7 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_7);
        }
        final String _tmp_8;
        // The second id list, mentionedUsersId, goes to position 17 through the same list
        // converter as position 16.
        _tmp_8 = __stringListConverter.toDb(entity.getMentionedUsersId());
        if (_tmp_8 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_8);
        }
        final String _tmp_9;
        // Reaction counts and, next, reaction scores share one map converter and go to positions
        // 18 and 19; the reader expects both to convert back to non-null maps.
        _tmp_9 = __reactionMapConverter.toDb(entity.getReactionCounts());
        if (_tmp_9 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_9);
        }
        final String _tmp_10;
        // Position 19 holds the reaction scores, written with the same converter as the counts one
        // position earlier.
        _tmp_10 = __reactionMapConverter.toDb(entity.getReactionScores());
        if (_tmp_10 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_10);
        }
        // parentId at position 20 is what getThreadMessages matches against the thread id, so
        // replies must carry their parent's id here to appear in that read.
        if (entity.getParentId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getParentId());
        }
        if (entity.getCommand() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getCommand());
        }
        final int _tmp_11;
        // Booleans are stored as 1 or 0. The readers test the integer with != 0, so any non-zero
        // value read back counts as true.
        _tmp_11 = entity.isShadowed() ? 1 : 0;
        statement.bindLong(22, _tmp_11);
        final int _tmp_12;
        _tmp_12 = entity.isShowInChannel() ? 1 : 0;
        statement.bindLong(23, _tmp_12);
        final int _tmp_13;
        _tmp_13 = entity.isSilent() ? 1 : 0;
        statement.bindLong(24, _tmp_13);
        final String _tmp_14;
        // extraData at position 25 is written through the shared extraData converter, the same one
        // used for attachments and reactions.
        _tmp_14 = __extraDataConverter.toDb(entity.getExtraData());
        if (_tmp_14 == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, _tmp_14);
        }
        // replyToId at position 26 is a plain nullable string with no converter.
        if (entity.getReplyToId() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getReplyToId());
        }
        final int _tmp_15;
        // pinned follows the same 1 or 0 rule as the other flags, at position 27.
        _tmp_15 = entity.isPinned() ? 1 : 0;
        statement.bindLong(27, _tmp_15);
        final Long _tmp_16;
        // pinnedAt and pinExpires at positions 28 and 29 use the date converter and bind NULL when
        // the converter yields null.
        _tmp_16 = __dateConverter.toDb(entity.getPinnedAt());
        if (_tmp_16 == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, _tmp_16);
        }
        final Long _tmp_17;
        _tmp_17 = __dateConverter.toDb(entity.getPinExpires());
        if (_tmp_17 == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, _tmp_17);
        }
        // pinnedByUserId at position 30 is a plain nullable string.
        if (entity.getPinnedByUserId() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getPinnedByUserId());
        }
        final String _tmp_18;
        // Thread participant ids go to position 31 through the list converter, the last column
        // before the embedded channel info.
        _tmp_18 = __stringListConverter.toDb(entity.getThreadParticipantsIds());
        if (_tmp_18 == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, _tmp_18);
        }
        // The embedded ChannelInfo fills positions 32 to 36, the columns prefixed channel_info.
        // Each of its fields is checked for null on its own when the object is present.
        final ChannelInfo _tmp_19 = entity.getChannelInfo();
        if (_tmp_19 != null) {
          if (_tmp_19.getCid() == null) {
            statement.bindNull(32);
          } else {
            statement.bindString(32, _tmp_19.getCid());
          }
          if (_tmp_19.getId() == null) {
            statement.bindNull(33);
          } else {
            statement.bindString(33, _tmp_19.getId());
          }
          if (_tmp_19.getType() == null) {
            statement.bindNull(34);
          } else {
            statement.bindString(34, _tmp_19.getType());
          }
          // memberCount is a nullable Integer and is bound as a number only when present, so an
          // unknown count stays NULL rather than becoming zero.
          if (_tmp_19.getMemberCount() == null) {
            statement.bindNull(35);
          } else {
            statement.bindLong(35, _tmp_19.getMemberCount());
          }
          if (_tmp_19.getName() == null) {
            statement.bindNull(36);
          } else {
            statement.bindString(36, _tmp_19.getName());
          }
        } else {
          // A missing ChannelInfo writes NULL into all five columns. The readers turn five NULLs
          // back into a null ChannelInfo, so a ChannelInfo whose five fields are all null is also
          // read back as null, not as an empty object.
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
        }
      }
    };
    // Binder for attachment rows, 24 parameters in column order.
    this.__insertionAdapterOfAttachmentEntity = new db.statement.EntityInsertionAdapter<AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        // Positions 23 and 24, statusCode and errorMessage, are not fields of the attachment
        // itself; they come from its UploadFileInfo and are rebuilt into that object on read.
        return "INSERT OR REPLACE INTO `attachment_inner_entity` (`id`,`messageId`,`authorName`,`titleLink`,`authorLink`,`thumbUrl`,`imageUrl`,`assetUrl`,`ogUrl`,`mimeType`,`fileSize`,`title`,`text`,`type`,`image`,`url`,`name`,`fallback`,`uploadFilePath`,`originalHeight`,`originalWidth`,`extraData`,`statusCode`,`errorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final AttachmentEntity entity) {
        // id at position 1 and messageId at position 2. messageId is the key the attachment
        // relation helper matches against, so an attachment stored with the wrong messageId shows
        // up under that other message's bundle.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getMessageId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMessageId());
        }
        if (entity.getAuthorName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAuthorName());
        }
        if (entity.getTitleLink() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTitleLink());
        }
        if (entity.getAuthorLink() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAuthorLink());
        }
        if (entity.getThumbUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getThumbUrl());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getImageUrl());
        }
        if (entity.getAssetUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getAssetUrl());
        }
        if (entity.getOgUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getOgUrl());
        }
        if (entity.getMimeType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getMimeType());
        }
        // fileSize is a primitive and is bound at position 11 without a null branch.
        statement.bindLong(11, entity.getFileSize());
        if (entity.getTitle() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getTitle());
        }
        if (entity.getText() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getText());
        }
        if (entity.getType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getType());
        }
        if (entity.getImage() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getImage());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getUrl());
        }
        if (entity.getName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getName());
        }
        if (entity.getFallback() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getFallback());
        }
        if (entity.getUploadFilePath() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getUploadFilePath());
        }
        // originalHeight and originalWidth are nullable Integers at positions 20 and 21, bound as
        // numbers only when present.
        if (entity.getOriginalHeight() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getOriginalHeight());
        }
        if (entity.getOriginalWidth() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getOriginalWidth());
        }
        final String _tmp;
        // Attachment extraData at position 22 goes through the same converter as message
        // extraData.
        _tmp = __extraDataConverter.toDb(entity.getExtraData());
        if (_tmp == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp);
        }
        // When upload info is present its status code is always bound as a number and only the
        // error message may be NULL, so a present UploadFileInfo never leaves both columns NULL.
        final UploadFileInfo _tmp_1 = entity.getUploadFileInfo();
        if (_tmp_1 != null) {
          statement.bindLong(23, _tmp_1.getStatusCode());
          if (_tmp_1.getErrorMessage() == null) {
            statement.bindNull(24);
          } else {
            statement.bindString(24, _tmp_1.getErrorMessage());
          }
        } else {
          // Without upload info both columns are NULL; the attachment reader maps exactly that
          // pair of NULLs back to a null UploadFileInfo, so the object round-trips as absent.
          statement.bindNull(23);
          statement.bindNull(24);
        }
      }
    };
    // Binder for reaction rows, 11 parameters in the column order of the query below.
    this.__insertionAdapterOfReactionEntity = new db.statement.EntityInsertionAdapter<ReactionEntity>(__db) {
      @Override
      public String createQuery() {
        // id is the last column, position 11, while the reader's select also puts it last at index
        // 10; both orders have to move together.
        return "INSERT OR REPLACE INTO `stream_chat_reaction` (`messageId`,`userId`,`type`,`score`,`createdAt`,`updatedAt`,`deletedAt`,`enforceUnique`,`extraData`,`syncStatus`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ReactionEntity entity) {
        if (entity.getMessageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMessageId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserId());
        }
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getType());
        }
        // score is a primitive int and is bound directly at position 4.
        statement.bindLong(4, entity.getScore());
        final Long _tmp;
        _tmp = __dateConverter.toDb(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __dateConverter.toDb(entity.getUpdatedAt());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = __dateConverter.toDb(entity.getDeletedAt());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        final int _tmp_3;
        // enforceUnique is stored as 1 or 0 and read back as true for any non-zero value.
        _tmp_3 = entity.isEnforceUnique() ? 1 : 0;
        statement.bindLong(8, _tmp_3);
        final String _tmp_4;
        _tmp_4 = __extraDataConverter.toDb(entity.getExtraData());
        if (_tmp_4 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_4);
        }
        // The reaction's sync status at position 10 uses the same converter, and the same no-null
        // binding, as the message sync status.
        statement.bindLong(10, __syncStatusConverter.toDb(entity.getSyncStatus()));
        // The numeric id is bound as the last parameter; on read it is not passed to the
        // constructor but set afterwards with setId.
        statement.bindLong(11, entity.getId());
      }
    };
    // Binder for message updates. Its query matches a row by id and rewrites every column of that
    // row.
    this.__updateAdapterOfMessageEntity = new db.statement.EntityDeletionAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        // SET lists the same 36 columns in the same order as the insert, plus a WHERE id at
        // position 37. With OR REPLACE, if the new values collide with another row on a unique
        // key, SQLite deletes that other row so the update can proceed.
        return "UPDATE OR REPLACE `stream_chat_message` SET `id` = ?,`cid` = ?,`userId` = ?,`text` = ?,`html` = ?,`type` = ?,`syncStatus` = ?,`syncType` = ?,`syncContent` = ?,`replyCount` = ?,`createdAt` = ?,`createdLocallyAt` = ?,`updatedAt` = ?,`updatedLocallyAt` = ?,`deletedAt` = ?,`remoteMentionedUserIds` = ?,`mentionedUsersId` = ?,`reactionCounts` = ?,`reactionScores` = ?,`parentId` = ?,`command` = ?,`shadowed` = ?,`showInChannel` = ?,`silent` = ?,`extraData` = ?,`replyToId` = ?,`pinned` = ?,`pinnedAt` = ?,`pinExpires` = ?,`pinnedByUserId` = ?,`threadParticipantsIds` = ?,`channel_infocid` = ?,`channel_infoid` = ?,`channel_infotype` = ?,`channel_infomemberCount` = ?,`channel_infoname` = ? WHERE `id` = ?";
      }

      // Binds positions 1 to 36 exactly as the insert binder does, then the id again at 37 for the
      // WHERE clause, so a row's id is set to the same value it is matched by.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final MessageEntity entity) {
        // Position 1 rewrites the id column itself; because position 37 binds the same id, the row
        // keeps its key.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getCid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCid());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserId());
        }
        if (entity.getText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getText());
        }
        if (entity.getHtml() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getHtml());
        }
        if (entity.getType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getType());
        }
        // Sync status is rewritten at position 7 with the same conversion the insert uses.
        statement.bindLong(7, __syncStatusConverter.toDb(entity.getSyncStatus()));
        final Integer _tmp;
        // As in the insert, a null sync type skips the converter and binds NULL.
        if (entity.getSyncType() == null) {
          _tmp = null;
        } else {
          _tmp = __syncTypeConverter.toDb(entity.getSyncType());
        }
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
        final String _tmp_1;
        // Sync content is converted even when null, matching the insert path.
        _tmp_1 = __syncContentConverter.toDb(entity.getSyncContent());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_1);
        }
        // replyCount is rewritten from the entity, so the stored count is whatever the entity
        // holds at the time of the update.
        statement.bindLong(10, entity.getReplyCount());
        final Long _tmp_2;
        _tmp_2 = __dateConverter.toDb(entity.getCreatedAt());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __dateConverter.toDb(entity.getCreatedLocallyAt());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = __dateConverter.toDb(entity.getUpdatedAt());
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = __dateConverter.toDb(entity.getUpdatedLocallyAt());
        if (_tmp_5 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_5);
        }
        final Long _tmp_6;
        _tmp_6 = __dateConverter.toDb(entity.getDeletedAt());
        if (_tmp_6 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = __stringListConverter.toDb(entity.getRemoteMentionedUserIds());
        if (_tmp_7 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_7);
        }
        final String _tmp_8;
        _tmp_8 = __stringListConverter.toDb(entity.getMentionedUsersId());
        if (_tmp_8 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = __reactionMapConverter.toDb(entity.getReactionCounts());
        if (_tmp_9 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_9);
        }
        final String _tmp_10;
        _tmp_10 = __reactionMapConverter.toDb(entity.getReactionScores());
        if (_tmp_10 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_10);
        }
        if (entity.getParentId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getParentId());
        }
        if (entity.getCommand() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getCommand());
        }
        final int _tmp_11;
        // The three flags are rewritten as 1 or 0 just as on insert.
        _tmp_11 = entity.isShadowed() ? 1 : 0;
        statement.bindLong(22, _tmp_11);
        final int _tmp_12;
        _tmp_12 = entity.isShowInChannel() ? 1 : 0;
        statement.bindLong(23, _tmp_12);
        final int _tmp_13;
        _tmp_13 = entity.isSilent() ? 1 : 0;
        statement.bindLong(24, _tmp_13);
        final String _tmp_14;
        _tmp_14 = __extraDataConverter.toDb(entity.getExtraData());
        if (_tmp_14 == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, _tmp_14);
        }
        if (entity.getReplyToId() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getReplyToId());
        }
        final int _tmp_15;
        _tmp_15 = entity.isPinned() ? 1 : 0;
        statement.bindLong(27, _tmp_15);
        final Long _tmp_16;
        _tmp_16 = __dateConverter.toDb(entity.getPinnedAt());
        if (_tmp_16 == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, _tmp_16);
        }
        final Long _tmp_17;
        _tmp_17 = __dateConverter.toDb(entity.getPinExpires());
        if (_tmp_17 == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, _tmp_17);
        }
        if (entity.getPinnedByUserId() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getPinnedByUserId());
        }
        final String _tmp_18;
        _tmp_18 = __stringListConverter.toDb(entity.getThreadParticipantsIds());
        if (_tmp_18 == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, _tmp_18);
        }
        // ChannelInfo fills positions 32 to 36 as on insert, and an absent ChannelInfo clears all
        // five columns to NULL on update.
        final ChannelInfo _tmp_19 = entity.getChannelInfo();
        if (_tmp_19 != null) {
          if (_tmp_19.getCid() == null) {
            statement.bindNull(32);
          } else {
            statement.bindString(32, _tmp_19.getCid());
          }
          if (_tmp_19.getId() == null) {
            statement.bindNull(33);
          } else {
            statement.bindString(33, _tmp_19.getId());
          }
          if (_tmp_19.getType() == null) {
            statement.bindNull(34);
          } else {
            statement.bindString(34, _tmp_19.getType());
          }
          if (_tmp_19.getMemberCount() == null) {
            statement.bindNull(35);
          } else {
            statement.bindLong(35, _tmp_19.getMemberCount());
          }
          if (_tmp_19.getName() == null) {
            statement.bindNull(36);
          } else {
            statement.bindString(36, _tmp_19.getName());
          }
        } else {
          // Updating with a null ChannelInfo sets the five columns to NULL, erasing any channel
          // info the row held before.
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
        }
        // Position 37 is the WHERE id. A null id binds NULL, and id = NULL is never true in SQL,
        // so the update then changes no row.
        if (entity.getId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getId());
        }
      }
    };
    // Shared statement for deleteMessagesOlderThan; the cid is parameter 1 and the cutoff time
    // parameter 2.
    this.deleteOlderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from stream_chat_message WHERE cid = ? AND createdAt < ?";
        return _query;
      }
    };
    // Shared statement for deleteMessageByIdInChannel; cid is parameter 1 and the message id
    // parameter 2.
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from stream_chat_message WHERE cid = ? AND id = ?";
        return _query;
      }
    };
    // Shared statement for deleteAll, which binds nothing before running.
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stream_chat_message";
        return _query;
      }
    };
  }

  /**
   * Inserts a list of messages as one suspending call. CoroutinesRoom.execute with true runs the
   * callable off the caller's thread on Room's transaction executor and hands its result to the
   * continuation.
   */
  @Override
  public Object insertMessages(final List<MessageEntity> messages,
      final kotlin.coroutines.Continuation<? super List<Long>> $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The explicit transaction makes the list all-or-nothing: if any row's bind or insert
        // throws, setTransactionSuccessful is skipped and endTransaction rolls back every row
        // already inserted in this call.
        __db.beginTransaction();
        try {
          // With INSERT OR IGNORE, messages whose key is already stored are skipped rather than
          // overwritten; the list that insertAndReturnIds produces is what the coroutine returns.
          final List<Long> _result = __insertionAdapterOfMessageEntity.insertAndReturnIds(messages);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Saves a list of attachments with INSERT OR REPLACE in one transaction; despite its name the
   * messages parameter holds AttachmentEntity items.
   */
  @Override
  public Object upsertAttachments(final List<AttachmentEntity> messages,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All attachments go through the one adapter inside the transaction, so a failure
          // partway leaves none of them written.
          __insertionAdapterOfAttachmentEntity.insertAll(messages);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Saves reactions in one transaction with INSERT OR REPLACE, so each reaction either lands or
   * the whole list is rolled back.
   */
  @Override
  public Object insertReactions(final List<ReactionEntity> reactions,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfReactionEntity.insertAll(reactions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Rewrites one stored message synchronously on the caller's thread. It is not a suspending call,
   * and the assertion below keeps it from being mixed into a suspending Room transaction.
   */
  @Override
  public void updateMessage(final MessageEntity message) {
    // Room's assertNotSuspendingTransaction fails when called from inside a suspending transaction
    // such as withTransaction, where this blocking call could run on a thread that does not hold
    // that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The entity is wrapped in a one-item list because the adapter works on collections; the row
      // to change is the one whose id equals the entity's id.
      __updateAdapterOfMessageEntity.handleMultiple(Collections.singletonList(message));
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the message table in a suspending call; attachment and reaction rows are not named by
   * this statement.
   */
  @Override
  public Object deleteAll(final kotlin.coroutines.Continuation<? super Unit> $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction starts and released in the
        // finally block after it ends, so it is returned whether the delete succeeds or throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete runs the DELETE; its count of removed rows is not used.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction so the statement is not handed out again while this
          // transaction still uses it.
          deleteAllStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes a channel's messages whose createdAt is strictly earlier than date. Example: with the
   * date converting to 1000, rows with createdAt 999 are deleted, rows with createdAt 1000 are
   * kept, and rows whose createdAt is NULL are kept because NULL < 1000 is not true.
   */
  @Override
  public Object deleteMessagesOlderThan(final String cid, final Date date,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Parameters are bound before beginTransaction, and the statement is released in the
        // finally block after endTransaction.
        final SupportSQLiteStatement _stmt = deleteOlderStatement.acquire();
        int _argIndex = 1;
        // A null cid binds NULL, and cid = NULL matches no row in SQL, so passing a null channel
        // id deletes nothing.
        if (cid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, cid);
        }
        _argIndex = 2;
        final Long _tmp;
        // The cutoff goes through the same date converter used when rows were written, so both
        // sides of the comparison are in the same stored form; a null date binds NULL and matches
        // no row.
        _tmp = __dateConverter.toDb(date);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        // The delete runs in its own transaction and is rolled back if executeUpdateDelete throws.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          deleteOlderStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes one message only when both its cid and id match, so the same message id under a
   * different channel is untouched.
   */
  @Override
  public Object deleteMessageByIdInChannel(final String cid, final String messageId,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        int _argIndex = 1;
        // A null cid or a null messageId binds NULL, and equality with NULL is never true, so
        // either null makes the delete match nothing.
        if (cid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, cid);
        }
        _argIndex = 2;
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, messageId);
        }
        // The delete is committed only after it finishes, and the shared statement is released
        // whether it throws or not.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          deleteByIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Reads one message by id together with its attachments and both reaction lists, returning null
   * when no row matches.
   */
  @Override
  public Object getMessageById(final String messageId,
      final kotlin.coroutines.Continuation<? super MessageBundle> $completion) {
    // The query and its single parameter are prepared on the caller's thread before execution; id
    // IN (?) with one parameter matches the same rows as id = ?.
    final db.statement.RoomSQLiteQuery _statement = db.statement.RoomSQLiteQuery.acquire("SELECT * FROM stream_chat_message WHERE id IN (?)", 1);
    int _argIndex = 1;
    // A null messageId binds NULL; id IN (NULL) is never true, so the call then resolves to null.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    // The cancellation signal lets CoroutinesRoom cancel the running query when the calling
    // coroutine is cancelled.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Passing true runs the callable on Room's transaction executor; the callable's own
    // transaction keeps the message query and the two relation fetches reading one consistent
    // state of the database.
    return androidx.room.CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<MessageBundle>() {
      @Override
      public MessageBundle call() throws Exception {
        // This transaction only reads, so the later setTransactionSuccessful commits nothing new;
        // its job is to hold one snapshot for the three queries.
        __db.beginTransaction();
        try {
          // Room's DBUtil.query runs the statement; with true it may copy the result into memory
          // so the cursor can be rewound and walked a second time below.
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            // Every column index is resolved by name before any row is read. getColumnIndexOrThrow
            // throws if the column is missing, so a renamed or dropped column fails here rather
            // than producing a wrong field.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfHtml = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "html");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfSyncType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncType");
            final int _cursorIndexOfSyncContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncContent");
            final int _cursorIndexOfReplyCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyCount");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCreatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdLocallyAt");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfUpdatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedLocallyAt");
            final int _cursorIndexOfDeletedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
            final int _cursorIndexOfRemoteMentionedUserIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteMentionedUserIds");
            final int _cursorIndexOfMentionedUsersId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUsersId");
            final int _cursorIndexOfReactionCounts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionCounts");
            final int _cursorIndexOfReactionScores = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionScores");
            final int _cursorIndexOfParentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfCommand = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "command");
            final int _cursorIndexOfShadowed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shadowed");
            final int _cursorIndexOfShowInChannel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showInChannel");
            final int _cursorIndexOfSilent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
            final int _cursorIndexOfExtraData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            final int _cursorIndexOfReplyToId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyToId");
            final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfPinnedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
            final int _cursorIndexOfPinExpires = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinExpires");
            final int _cursorIndexOfPinnedByUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedByUserId");
            final int _cursorIndexOfThreadParticipantsIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "threadParticipantsIds");
            // The five embedded channel info columns are looked up by their prefixed names,
            // matching the channel_info prefix used by the binders.
            final int _cursorIndexOfChannelInfoCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infocid");
            final int _cursorIndexOfChannelInfoId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoid");
            final int _cursorIndexOfChannelInfoType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infotype");
            final int _cursorIndexOfChannelInfoMemberCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infomemberCount");
            final int _cursorIndexOfChannelInfoName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoname");
            // Maps from message id to that message's attachment list. The first pass creates an
            // empty list for each id, and the relation helper fills those same list objects in
            // place.
            final androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>> _collectionAttachments =new androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>>();
            // Map for the own-reactions list of each message; it is filled by the same reaction
            // helper as the latest-reactions map, which selects by messageId alone.
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionOwnReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            // Map for the latest-reactions list. Because the helper fetches every reaction row
            // whose messageId matches, this list and the own-reactions list end up holding the
            // same rows as separate objects.
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionLatestReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            // First pass: registers every message id returned by the query so the helpers can
            // fetch related rows for all of them with one IN query each.
            while (_cursor.moveToNext()) {
              // The id is read with getString without a null check; a NULL id reads as null and
              // becomes a null key, which ArrayMap accepts.
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
              if (_tmpAttachmentsCollection == null) {
                _tmpAttachmentsCollection = new ArrayList<AttachmentEntity>();
                _collectionAttachments.put(_tmpKey, _tmpAttachmentsCollection);
              }
              // The same id is registered in the own-reactions map, each map getting its own empty
              // list.
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection = _collectionOwnReactions.get(_tmpKey_1);
              if (_tmpOwnReactionsCollection == null) {
                _tmpOwnReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionOwnReactions.put(_tmpKey_1, _tmpOwnReactionsCollection);
              }
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection = _collectionLatestReactions.get(_tmpKey_2);
              if (_tmpLatestReactionsCollection == null) {
                _tmpLatestReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionLatestReactions.put(_tmpKey_2, _tmpLatestReactionsCollection);
              }
            }
            // Rewinds the cursor to before the first row. Without this, moveToFirst below would
            // still work, but in the list readers the second moveToNext loop would start past the
            // end and return no bundles.
            _cursor.moveToPosition(-1);
            // Fills every attachment list in the map in place, batching the ids if there are more
            // than 999.
            __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(_collectionAttachments);
            // Fills the own-reactions lists; the method selects reactions only by messageId.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionOwnReactions);
            // Fills the latest-reactions lists with the same fetch, so each list holds every
            // reaction row stored for its message.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionLatestReactions);
            // A single result: either one bundle built from the first row, or null.
            final MessageBundle _result;
            // Only the first row is turned into a bundle; any further rows the query returned are
            // ignored.
            if (_cursor.moveToFirst()) {
              final MessageEntity _tmpMessage;
              final boolean _tmp;
              // The message is treated as absent only when every one of its 36 columns is NULL; a
              // row with any non-null column yields a MessageEntity.
              _tmp = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfHtml) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSyncStatus) && _cursor.isNull(_cursorIndexOfSyncType) && _cursor.isNull(_cursorIndexOfSyncContent) && _cursor.isNull(_cursorIndexOfReplyCount) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfCreatedLocallyAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfUpdatedLocallyAt) && _cursor.isNull(_cursorIndexOfDeletedAt) && _cursor.isNull(_cursorIndexOfRemoteMentionedUserIds) && _cursor.isNull(_cursorIndexOfMentionedUsersId) && _cursor.isNull(_cursorIndexOfReactionCounts) && _cursor.isNull(_cursorIndexOfReactionScores) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfCommand) && _cursor.isNull(_cursorIndexOfShadowed) && _cursor.isNull(_cursorIndexOfShowInChannel) && _cursor.isNull(_cursorIndexOfSilent) && _cursor.isNull(_cursorIndexOfExtraData) && _cursor.isNull(_cursorIndexOfReplyToId) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfPinnedAt) && _cursor.isNull(_cursorIndexOfPinExpires) && _cursor.isNull(_cursorIndexOfPinnedByUserId) && _cursor.isNull(_cursorIndexOfThreadParticipantsIds) && _cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName);
              // An all-NULL row still produces a bundle, with a null message and whatever lists
              // the maps hold for a null id.
              if (_tmp) {
                _tmpMessage = null;
              } else {
                final String _tmpId;
                // Each nullable string column is tested with isNull before getString, so a NULL
                // column becomes a null field.
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCid;
                if (_cursor.isNull(_cursorIndexOfCid)) {
                  _tmpCid = null;
                } else {
                  _tmpCid = _cursor.getString(_cursorIndexOfCid);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                  _tmpText = null;
                } else {
                  _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpHtml;
                if (_cursor.isNull(_cursorIndexOfHtml)) {
                  _tmpHtml = null;
                } else {
                  _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpType = null;
                } else {
                  _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final SyncStatus _tmpSyncStatus;
                final int _tmp_1;
                // Sync status is read with getInt and passed straight to the converter with no
                // null test, mirroring the binder, which never writes NULL to this column.
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncStatus);
                _tmpSyncStatus = __syncStatusConverter.fromDb(_tmp_1);
                final MessageSyncType _tmpSyncType;
                final Integer _tmp_2;
                // Sync type is null-checked first, so a NULL column yields a null MessageSyncType
                // without calling the converter.
                if (_cursor.isNull(_cursorIndexOfSyncType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getInt(_cursorIndexOfSyncType);
                }
                // Only a non-null integer reaches the converter.
                _tmpSyncType = _tmp_2 == null ? null : __syncTypeConverter.fromDb(_tmp_2);
                final MessageSyncContent _tmpSyncContent;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfSyncContent)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfSyncContent);
                }
                // Sync content is converted even when the column is NULL, letting the converter
                // decide what null text means.
                _tmpSyncContent = __syncContentConverter.fromDb(_tmp_3);
                final int _tmpReplyCount;
                // replyCount is read with getInt and no null test.
                _tmpReplyCount = _cursor.getInt(_cursorIndexOfReplyCount);
                final Date _tmpCreatedAt;
                final Long _tmp_4;
                // Each date is read as a nullable Long and turned back into a Date by the
                // converter; a NULL column gives null.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                // createdAt is rebuilt with the same converter the binder used to store it.
                _tmpCreatedAt = __dateConverter.fromDb(_tmp_4);
                final Date _tmpCreatedLocallyAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCreatedLocallyAt)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedLocallyAt);
                }
                _tmpCreatedLocallyAt = __dateConverter.fromDb(_tmp_5);
                final Date _tmpUpdatedAt;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromDb(_tmp_6);
                final Date _tmpUpdatedLocallyAt;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfUpdatedLocallyAt)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedLocallyAt);
                }
                _tmpUpdatedLocallyAt = __dateConverter.fromDb(_tmp_7);
                final Date _tmpDeletedAt;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeletedAt = __dateConverter.fromDb(_tmp_8);
                final List<String> _tmpRemoteMentionedUserIds;
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfRemoteMentionedUserIds)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfRemoteMentionedUserIds);
                }
                // A list column that does not convert back to a list throws IllegalStateException.
                // The exception skips setTransactionSuccessful, ends the transaction, closes the
                // cursor and reaches the caller through the coroutine.
                final List<String> _tmp_10 = __stringListConverter.fromDb(_tmp_9);
                // This check is what makes the converter's null output fatal on read; a converter
                // change that returns null for NULL text would make every row with that column
                // unreadable here.
                if (_tmp_10 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpRemoteMentionedUserIds = _tmp_10;
                }
                final List<String> _tmpMentionedUsersId;
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfMentionedUsersId)) {
                  _tmp_11 = null;
                } else {
                  _tmp_11 = _cursor.getString(_cursorIndexOfMentionedUsersId);
                }
                final List<String> _tmp_12 = __stringListConverter.fromDb(_tmp_11);
                if (_tmp_12 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpMentionedUsersId = _tmp_12;
                }
                final Map<String, Integer> _tmpReactionCounts;
                final String _tmp_13;
                if (_cursor.isNull(_cursorIndexOfReactionCounts)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getString(_cursorIndexOfReactionCounts);
                }
                // Reaction counts come back through the map converter and are required to be
                // non-null.
                final Map<String, Integer> _tmp_14 = __reactionMapConverter.fromDb(_tmp_13);
                if (_tmp_14 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionCounts = _tmp_14;
                }
                final Map<String, Integer> _tmpReactionScores;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfReactionScores)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfReactionScores);
                }
                final Map<String, Integer> _tmp_16 = __reactionMapConverter.fromDb(_tmp_15);
                if (_tmp_16 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionScores = _tmp_16;
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                  _tmpParentId = null;
                } else {
                  _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpCommand;
                if (_cursor.isNull(_cursorIndexOfCommand)) {
                  _tmpCommand = null;
                } else {
                  _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
                }
                final boolean _tmpShadowed;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShadowed);
                // Any non-zero integer reads as true, so the 1 and 0 written by the binder
                // round-trip exactly.
                _tmpShadowed = _tmp_17 != 0;
                final boolean _tmpShowInChannel;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfShowInChannel);
                _tmpShowInChannel = _tmp_18 != 0;
                final boolean _tmpSilent;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfSilent);
                _tmpSilent = _tmp_19 != 0;
                final Map<String, Object> _tmpExtraData;
                final String _tmp_20;
                if (_cursor.isNull(_cursorIndexOfExtraData)) {
                  _tmp_20 = null;
                } else {
                  _tmp_20 = _cursor.getString(_cursorIndexOfExtraData);
                }
                // extraData must convert back to a non-null map, the same rule the attachment and
                // reaction readers apply.
                final Map<String, Object> _tmp_21 = __extraDataConverter.fromDb(_tmp_20);
                if (_tmp_21 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Object>, but it was null.");
                } else {
                  _tmpExtraData = _tmp_21;
                }
                final String _tmpReplyToId;
                if (_cursor.isNull(_cursorIndexOfReplyToId)) {
                  _tmpReplyToId = null;
                } else {
                  _tmpReplyToId = _cursor.getString(_cursorIndexOfReplyToId);
                }
                final boolean _tmpPinned;
                final int _tmp_22;
                _tmp_22 = _cursor.getInt(_cursorIndexOfPinned);
                // pinned follows the non-zero rule.
                _tmpPinned = _tmp_22 != 0;
                final Date _tmpPinnedAt;
                final Long _tmp_23;
                if (_cursor.isNull(_cursorIndexOfPinnedAt)) {
                  _tmp_23 = null;
                } else {
                  _tmp_23 = _cursor.getLong(_cursorIndexOfPinnedAt);
                }
                // pinnedAt and pinExpires are rebuilt from nullable Longs and may be null.
                _tmpPinnedAt = __dateConverter.fromDb(_tmp_23);
                final Date _tmpPinExpires;
                final Long _tmp_24;
                if (_cursor.isNull(_cursorIndexOfPinExpires)) {
                  _tmp_24 = null;
                } else {
                  _tmp_24 = _cursor.getLong(_cursorIndexOfPinExpires);
                }
                _tmpPinExpires = __dateConverter.fromDb(_tmp_24);
                final String _tmpPinnedByUserId;
                if (_cursor.isNull(_cursorIndexOfPinnedByUserId)) {
                  _tmpPinnedByUserId = null;
                } else {
                  _tmpPinnedByUserId = _cursor.getString(_cursorIndexOfPinnedByUserId);
                }
                final List<String> _tmpThreadParticipantsIds;
                final String _tmp_25;
                if (_cursor.isNull(_cursorIndexOfThreadParticipantsIds)) {
                  _tmp_25 = null;
                } else {
                  _tmp_25 = _cursor.getString(_cursorIndexOfThreadParticipantsIds);
                }
                // Thread participant ids must convert back to a non-null list.
                final List<String> _tmp_26 = __stringListConverter.fromDb(_tmp_25);
                if (_tmp_26 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpThreadParticipantsIds = _tmp_26;
                }
                final ChannelInfo _tmpChannelInfo;
                // ChannelInfo is null only when all five prefixed columns are NULL; one non-null
                // column, for example a name alone, yields a ChannelInfo with the other four
                // fields null.
                if (_cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName)) {
                  _tmpChannelInfo = null;
                } else {
                  final String _tmpCid_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoCid)) {
                    _tmpCid_1 = null;
                  } else {
                    _tmpCid_1 = _cursor.getString(_cursorIndexOfChannelInfoCid);
                  }
                  final String _tmpId_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoId)) {
                    _tmpId_1 = null;
                  } else {
                    _tmpId_1 = _cursor.getString(_cursorIndexOfChannelInfoId);
                  }
                  final String _tmpType_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoType)) {
                    _tmpType_1 = null;
                  } else {
                    _tmpType_1 = _cursor.getString(_cursorIndexOfChannelInfoType);
                  }
                  final Integer _tmpMemberCount;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoMemberCount)) {
                    _tmpMemberCount = null;
                  } else {
                    // memberCount stays null when its column is NULL instead of reading as zero.
                    _tmpMemberCount = _cursor.getInt(_cursorIndexOfChannelInfoMemberCount);
                  }
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoName)) {
                    _tmpName = null;
                  } else {
                    _tmpName = _cursor.getString(_cursorIndexOfChannelInfoName);
                  }
                  // ChannelInfo takes its fields in cid, id, type, memberCount, name order, the
                  // same order as the columns.
                  _tmpChannelInfo = new ChannelInfo(_tmpCid_1,_tmpId_1,_tmpType_1,_tmpMemberCount,_tmpName);
                }
                // The constructor order differs from the column order: ChannelInfo sits between
                // showInChannel and silent, so any new field must be placed where the
                // MessageEntity constructor expects it, not where its column sits.
                _tmpMessage = new MessageEntity(_tmpId,_tmpCid,_tmpUserId,_tmpText,_tmpHtml,_tmpType,_tmpSyncStatus,_tmpSyncType,_tmpSyncContent,_tmpReplyCount,_tmpCreatedAt,_tmpCreatedLocallyAt,_tmpUpdatedAt,_tmpUpdatedLocallyAt,_tmpDeletedAt,_tmpRemoteMentionedUserIds,_tmpMentionedUsersId,_tmpReactionCounts,_tmpReactionScores,_tmpParentId,_tmpCommand,_tmpShadowed,_tmpShowInChannel,_tmpChannelInfo,_tmpSilent,_tmpExtraData,_tmpReplyToId,_tmpPinned,_tmpPinnedAt,_tmpPinExpires,_tmpPinnedByUserId,_tmpThreadParticipantsIds);
              }
              // The lists are looked up by the same id used in the first pass, so the bundle
              // receives the list objects the helpers filled.
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection_1 = null;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              _tmpAttachmentsCollection_1 = _collectionAttachments.get(_tmpKey_3);
              // Every id was put into the maps during the first pass, so this empty-list fallback
              // only keeps the bundle's lists non-null.
              if (_tmpAttachmentsCollection_1 == null) {
                _tmpAttachmentsCollection_1 = new ArrayList<AttachmentEntity>();
              }
              // Own reactions are looked up by the same id.
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection_1 = null;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfId);
              _tmpOwnReactionsCollection_1 = _collectionOwnReactions.get(_tmpKey_4);
              if (_tmpOwnReactionsCollection_1 == null) {
                _tmpOwnReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              // Latest reactions are looked up by the same id and get the same non-null fallback.
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection_1 = null;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpLatestReactionsCollection_1 = _collectionLatestReactions.get(_tmpKey_5);
              if (_tmpLatestReactionsCollection_1 == null) {
                _tmpLatestReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              // The bundle carries the message and the three lists; the lists are the map's
              // objects, not copies.
              _result = new MessageBundle(_tmpMessage,_tmpAttachmentsCollection_1,_tmpOwnReactionsCollection_1,_tmpLatestReactionsCollection_1);
            } else {
              // No row means null is returned, which is how a missing id is reported.
              _result = null;
            }
            // Marks the read transaction successful before it ends.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the query released even when building the bundle throws;
            // the query was acquired on the caller's thread and is released here on the executor
            // thread.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // The outer finally ends the transaction after the cursor is closed, whatever happened
          // inside.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Reads a channel's newest messages first, up to limit, each with its attachments and reactions.
   */
  @Override
  public Object getLatestMessagesByChannel(final String cid, final int limit,
      final kotlin.coroutines.Continuation<? super List<MessageBundle>> $completion) {
    // The sort key is createdAt when set, else createdLocallyAt. Example: A with createdAt 300, B
    // with createdAt NULL and createdLocallyAt 500, C with createdAt 100 come out B, A, C; a row
    // with both dates NULL has a NULL key, which SQLite places last in descending order.
    final db.statement.RoomSQLiteQuery _statement = db.statement.RoomSQLiteQuery.acquire("SELECT * from stream_chat_message WHERE cid = ? ORDER BY CASE WHEN createdAt IS NULL THEN createdLocallyAt ELSE createdAt END DESC LIMIT ?", 2);
    int _argIndex = 1;
    // A null cid binds NULL and matches no row, giving an empty list.
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    // The limit is bound as a number; SQLite treats a negative LIMIT as no limit, so -1 would
    // return every message in the channel.
    _statement.bindLong(_argIndex, limit);
    // As in getMessageById, cancelling the coroutine cancels the query through this signal.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MessageBundle>>() {
      @Override
      public List<MessageBundle> call() throws Exception {
        // The transaction keeps the message query and the relation queries on one consistent
        // state.
        __db.beginTransaction();
        try {
          // The cursor may be copied into memory so it can be walked twice.
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            // Columns are resolved by name as in getMessageById; a missing column throws before
            // any row is read.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfHtml = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "html");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfSyncType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncType");
            final int _cursorIndexOfSyncContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncContent");
            final int _cursorIndexOfReplyCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyCount");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCreatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdLocallyAt");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfUpdatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedLocallyAt");
            final int _cursorIndexOfDeletedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
            final int _cursorIndexOfRemoteMentionedUserIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteMentionedUserIds");
            final int _cursorIndexOfMentionedUsersId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUsersId");
            final int _cursorIndexOfReactionCounts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionCounts");
            final int _cursorIndexOfReactionScores = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionScores");
            final int _cursorIndexOfParentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfCommand = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "command");
            final int _cursorIndexOfShadowed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shadowed");
            final int _cursorIndexOfShowInChannel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showInChannel");
            final int _cursorIndexOfSilent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
            final int _cursorIndexOfExtraData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            final int _cursorIndexOfReplyToId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyToId");
            final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfPinnedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
            final int _cursorIndexOfPinExpires = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinExpires");
            final int _cursorIndexOfPinnedByUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedByUserId");
            final int _cursorIndexOfThreadParticipantsIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "threadParticipantsIds");
            final int _cursorIndexOfChannelInfoCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infocid");
            final int _cursorIndexOfChannelInfoId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoid");
            final int _cursorIndexOfChannelInfoType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infotype");
            final int _cursorIndexOfChannelInfoMemberCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infomemberCount");
            final int _cursorIndexOfChannelInfoName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoname");
            // The three maps collect id to list for every row on the page, so the helpers run one
            // IN query per map rather than one per message.
            final androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>> _collectionAttachments =new androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionOwnReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionLatestReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            // First pass over the page: registers each message id so its lists exist before the
            // helpers fill them.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
              if (_tmpAttachmentsCollection == null) {
                _tmpAttachmentsCollection = new ArrayList<AttachmentEntity>();
                _collectionAttachments.put(_tmpKey, _tmpAttachmentsCollection);
              }
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection = _collectionOwnReactions.get(_tmpKey_1);
              if (_tmpOwnReactionsCollection == null) {
                _tmpOwnReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionOwnReactions.put(_tmpKey_1, _tmpOwnReactionsCollection);
              }
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection = _collectionLatestReactions.get(_tmpKey_2);
              if (_tmpLatestReactionsCollection == null) {
                _tmpLatestReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionLatestReactions.put(_tmpKey_2, _tmpLatestReactionsCollection);
              }
            }
            // Rewinds so the second loop starts at the first row again; skipping this would leave
            // the result empty.
            _cursor.moveToPosition(-1);
            // Attachments for the whole page are fetched here, in batches of at most 999 ids.
            __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(_collectionAttachments);
            // Own reactions for the whole page; the helper selects on messageId alone.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionOwnReactions);
            // Latest reactions for the whole page, filled by the same fetch as the own reactions.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionLatestReactions);
            // The capacity is sized to the row count, so the result holds exactly one bundle per
            // row, in query order.
            final List<MessageBundle> _result = new ArrayList<MessageBundle>(_cursor.getCount());
            // Second pass: builds one bundle per row in the descending order the query produced.
            while (_cursor.moveToNext()) {
              final MessageEntity _tmpMessage;
              final boolean _tmp;
              // As in getMessageById, the message is null only when every column is NULL.
              _tmp = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfHtml) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSyncStatus) && _cursor.isNull(_cursorIndexOfSyncType) && _cursor.isNull(_cursorIndexOfSyncContent) && _cursor.isNull(_cursorIndexOfReplyCount) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfCreatedLocallyAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfUpdatedLocallyAt) && _cursor.isNull(_cursorIndexOfDeletedAt) && _cursor.isNull(_cursorIndexOfRemoteMentionedUserIds) && _cursor.isNull(_cursorIndexOfMentionedUsersId) && _cursor.isNull(_cursorIndexOfReactionCounts) && _cursor.isNull(_cursorIndexOfReactionScores) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfCommand) && _cursor.isNull(_cursorIndexOfShadowed) && _cursor.isNull(_cursorIndexOfShowInChannel) && _cursor.isNull(_cursorIndexOfSilent) && _cursor.isNull(_cursorIndexOfExtraData) && _cursor.isNull(_cursorIndexOfReplyToId) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfPinnedAt) && _cursor.isNull(_cursorIndexOfPinExpires) && _cursor.isNull(_cursorIndexOfPinnedByUserId) && _cursor.isNull(_cursorIndexOfThreadParticipantsIds) && _cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName);
              if (_tmp) {
                _tmpMessage = null;
              } else {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCid;
                if (_cursor.isNull(_cursorIndexOfCid)) {
                  _tmpCid = null;
                } else {
                  _tmpCid = _cursor.getString(_cursorIndexOfCid);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                  _tmpText = null;
                } else {
                  _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpHtml;
                if (_cursor.isNull(_cursorIndexOfHtml)) {
                  _tmpHtml = null;
                } else {
                  _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpType = null;
                } else {
                  _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final SyncStatus _tmpSyncStatus;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncStatus);
                // Sync status goes straight from getInt to the converter.
                _tmpSyncStatus = __syncStatusConverter.fromDb(_tmp_1);
                final MessageSyncType _tmpSyncType;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfSyncType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getInt(_cursorIndexOfSyncType);
                }
                _tmpSyncType = _tmp_2 == null ? null : __syncTypeConverter.fromDb(_tmp_2);
                final MessageSyncContent _tmpSyncContent;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfSyncContent)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfSyncContent);
                }
                _tmpSyncContent = __syncContentConverter.fromDb(_tmp_3);
                final int _tmpReplyCount;
                _tmpReplyCount = _cursor.getInt(_cursorIndexOfReplyCount);
                final Date _tmpCreatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromDb(_tmp_4);
                final Date _tmpCreatedLocallyAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCreatedLocallyAt)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedLocallyAt);
                }
                _tmpCreatedLocallyAt = __dateConverter.fromDb(_tmp_5);
                final Date _tmpUpdatedAt;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromDb(_tmp_6);
                final Date _tmpUpdatedLocallyAt;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfUpdatedLocallyAt)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedLocallyAt);
                }
                _tmpUpdatedLocallyAt = __dateConverter.fromDb(_tmp_7);
                final Date _tmpDeletedAt;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeletedAt = __dateConverter.fromDb(_tmp_8);
                final List<String> _tmpRemoteMentionedUserIds;
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfRemoteMentionedUserIds)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfRemoteMentionedUserIds);
                }
                // Mention lists that fail to convert throw and abort the whole page, not just this
                // row.
                final List<String> _tmp_10 = __stringListConverter.fromDb(_tmp_9);
                if (_tmp_10 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpRemoteMentionedUserIds = _tmp_10;
                }
                final List<String> _tmpMentionedUsersId;
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfMentionedUsersId)) {
                  _tmp_11 = null;
                } else {
                  _tmp_11 = _cursor.getString(_cursorIndexOfMentionedUsersId);
                }
                final List<String> _tmp_12 = __stringListConverter.fromDb(_tmp_11);
                if (_tmp_12 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpMentionedUsersId = _tmp_12;
                }
                final Map<String, Integer> _tmpReactionCounts;
                final String _tmp_13;
                if (_cursor.isNull(_cursorIndexOfReactionCounts)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getString(_cursorIndexOfReactionCounts);
                }
                // Reaction count maps must come back non-null or the page read throws.
                final Map<String, Integer> _tmp_14 = __reactionMapConverter.fromDb(_tmp_13);
                if (_tmp_14 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionCounts = _tmp_14;
                }
                final Map<String, Integer> _tmpReactionScores;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfReactionScores)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfReactionScores);
                }
                final Map<String, Integer> _tmp_16 = __reactionMapConverter.fromDb(_tmp_15);
                if (_tmp_16 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionScores = _tmp_16;
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                  _tmpParentId = null;
                } else {
                  _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpCommand;
                if (_cursor.isNull(_cursorIndexOfCommand)) {
                  _tmpCommand = null;
                } else {
                  _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
                }
                final boolean _tmpShadowed;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShadowed);
                _tmpShadowed = _tmp_17 != 0;
                final boolean _tmpShowInChannel;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfShowInChannel);
                _tmpShowInChannel = _tmp_18 != 0;
                final boolean _tmpSilent;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfSilent);
                _tmpSilent = _tmp_19 != 0;
                final Map<String, Object> _tmpExtraData;
                final String _tmp_20;
                if (_cursor.isNull(_cursorIndexOfExtraData)) {
                  _tmp_20 = null;
                } else {
                  _tmp_20 = _cursor.getString(_cursorIndexOfExtraData);
                }
                final Map<String, Object> _tmp_21 = __extraDataConverter.fromDb(_tmp_20);
                if (_tmp_21 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Object>, but it was null.");
                } else {
                  _tmpExtraData = _tmp_21;
                }
                final String _tmpReplyToId;
                if (_cursor.isNull(_cursorIndexOfReplyToId)) {
                  _tmpReplyToId = null;
                } else {
                  _tmpReplyToId = _cursor.getString(_cursorIndexOfReplyToId);
                }
                final boolean _tmpPinned;
                final int _tmp_22;
                _tmp_22 = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp_22 != 0;
                final Date _tmpPinnedAt;
                final Long _tmp_23;
                if (_cursor.isNull(_cursorIndexOfPinnedAt)) {
                  _tmp_23 = null;
                } else {
                  _tmp_23 = _cursor.getLong(_cursorIndexOfPinnedAt);
                }
                _tmpPinnedAt = __dateConverter.fromDb(_tmp_23);
                final Date _tmpPinExpires;
                final Long _tmp_24;
                if (_cursor.isNull(_cursorIndexOfPinExpires)) {
                  _tmp_24 = null;
                } else {
                  _tmp_24 = _cursor.getLong(_cursorIndexOfPinExpires);
                }
                _tmpPinExpires = __dateConverter.fromDb(_tmp_24);
                final String _tmpPinnedByUserId;
                if (_cursor.isNull(_cursorIndexOfPinnedByUserId)) {
                  _tmpPinnedByUserId = null;
                } else {
                  _tmpPinnedByUserId = _cursor.getString(_cursorIndexOfPinnedByUserId);
                }
                final List<String> _tmpThreadParticipantsIds;
                final String _tmp_25;
                if (_cursor.isNull(_cursorIndexOfThreadParticipantsIds)) {
                  _tmp_25 = null;
                } else {
                  _tmp_25 = _cursor.getString(_cursorIndexOfThreadParticipantsIds);
                }
                final List<String> _tmp_26 = __stringListConverter.fromDb(_tmp_25);
                if (_tmp_26 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpThreadParticipantsIds = _tmp_26;
                }
                final ChannelInfo _tmpChannelInfo;
                if (_cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName)) {
                  _tmpChannelInfo = null;
                } else {
                  final String _tmpCid_1;
                  // Embedded channel fields are read one by one after the all-NULL test has ruled
                  // out a null ChannelInfo.
                  if (_cursor.isNull(_cursorIndexOfChannelInfoCid)) {
                    _tmpCid_1 = null;
                  } else {
                    _tmpCid_1 = _cursor.getString(_cursorIndexOfChannelInfoCid);
                  }
                  final String _tmpId_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoId)) {
                    _tmpId_1 = null;
                  } else {
                    _tmpId_1 = _cursor.getString(_cursorIndexOfChannelInfoId);
                  }
                  final String _tmpType_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoType)) {
                    _tmpType_1 = null;
                  } else {
                    _tmpType_1 = _cursor.getString(_cursorIndexOfChannelInfoType);
                  }
                  final Integer _tmpMemberCount;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoMemberCount)) {
                    _tmpMemberCount = null;
                  } else {
                    _tmpMemberCount = _cursor.getInt(_cursorIndexOfChannelInfoMemberCount);
                  }
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoName)) {
                    _tmpName = null;
                  } else {
                    _tmpName = _cursor.getString(_cursorIndexOfChannelInfoName);
                  }
                  _tmpChannelInfo = new ChannelInfo(_tmpCid_1,_tmpId_1,_tmpType_1,_tmpMemberCount,_tmpName);
                }
                // The MessageEntity constructor takes ChannelInfo between showInChannel and
                // silent, not in column order.
                _tmpMessage = new MessageEntity(_tmpId,_tmpCid,_tmpUserId,_tmpText,_tmpHtml,_tmpType,_tmpSyncStatus,_tmpSyncType,_tmpSyncContent,_tmpReplyCount,_tmpCreatedAt,_tmpCreatedLocallyAt,_tmpUpdatedAt,_tmpUpdatedLocallyAt,_tmpDeletedAt,_tmpRemoteMentionedUserIds,_tmpMentionedUsersId,_tmpReactionCounts,_tmpReactionScores,_tmpParentId,_tmpCommand,_tmpShadowed,_tmpShowInChannel,_tmpChannelInfo,_tmpSilent,_tmpExtraData,_tmpReplyToId,_tmpPinned,_tmpPinnedAt,_tmpPinExpires,_tmpPinnedByUserId,_tmpThreadParticipantsIds);
              }
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection_1 = null;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              // Lists are fetched from the maps by this row's id; they are the objects the helpers
              // filled.
              _tmpAttachmentsCollection_1 = _collectionAttachments.get(_tmpKey_3);
              if (_tmpAttachmentsCollection_1 == null) {
                _tmpAttachmentsCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection_1 = null;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfId);
              _tmpOwnReactionsCollection_1 = _collectionOwnReactions.get(_tmpKey_4);
              if (_tmpOwnReactionsCollection_1 == null) {
                _tmpOwnReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection_1 = null;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpLatestReactionsCollection_1 = _collectionLatestReactions.get(_tmpKey_5);
              if (_tmpLatestReactionsCollection_1 == null) {
                _tmpLatestReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              // Each row adds one bundle, so duplicates in the query output would appear twice in
              // the list.
              _result.add(new MessageBundle(_tmpMessage,_tmpAttachmentsCollection_1,_tmpOwnReactionsCollection_1,_tmpLatestReactionsCollection_1));
            }
            // Commits the read transaction before returning the page.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor and query are released even if a converter throws midway through the page.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // The transaction ends last, after the cursor is closed.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Any database call that the default makes on this DAO joins the same suspending transaction, so
   * if any step throws, everything written during the upsert is rolled back together.
   */
  @Override
  public Object upsertMessages(final List<MessageEntity> messages,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // The upsert logic is in the interface's default method. This wrapper only routes it through
    // RoomDatabaseKt.withTransaction with the database.
    return RoomDatabaseKt.withTransaction(__db, continuation -> upsertMessagesDefault(messages, continuation), $completion);
  }

  /**
   * Runs synchronously on the caller's thread, unlike the suspending writes; the default's
   * database work shares this one transaction.
   */
  @Override
  public void deleteMessageBundlesByIds(final List<String> messages) {
    __db.beginTransaction();
    try {
      // The interface default does the work here. The surrounding try and finally ensure __db.endTransaction()
      // runs even if the default throws.
      MessageDao.Callback.deleteMessageBundlesByIds(this, messages);
      // Reached only if the default returns normally, so the deletes it made are committed
      // together or not at all.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the bundle-insert default inside a suspending transaction, so every message, attachment
   * and reaction it writes is committed as one unit.
   */
  @Override
  public Object insertMessageBundles(final List<MessageBundle> messages,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // withTransaction rolls back all of the default's writes if the block throws.
    return RoomDatabaseKt.withTransaction(__db, continuation -> insertMessageBundlesDefault(messages, continuation), $completion);
  }

  /**
   * Despite its name, the messages parameter holds message ids; the list returned comes from the
   * interface default.
   */
  @Override
  public Object getMessageBundlesByIds(final List<String> messages,
      final kotlin.coroutines.Continuation<? super List<MessageBundle>> $completion) {
    // The lookup by ids delegates to the interface default through RoomDatabaseKt.withTransaction.
    return RoomDatabaseKt.withTransaction(__db, continuation -> getMessageBundles(messages, continuation), $completion);
  }

  /**
   * Deletes all attachment rows whose messageId is in the list, synchronously and in one
   * transaction.
   */
  @Override
  public void deleteAttachmentsByMessageIds(final List<String> messageIds) {
    // Like updateMessage, this blocking delete refuses to run inside a suspending Room
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The IN list is built with one placeholder per id. Example: three ids give "messageId in
    // (?,?,?)"; an empty list gives "in ()", which SQLite accepts as matching nothing.
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM attachment_inner_entity WHERE messageId in (");
    final int _inputSize = messageIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled on the caller's thread for this call only, rather than shared.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound from position 1 in list order; a null id binds NULL, which matches no row.
    for (String _item : messageIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The delete is committed only if executeUpdateDelete completes.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes message rows whose id is in the list; attachment and reaction rows are not named by
   * this statement.
   */
  @Override
  public void deleteMessagesByIds(final List<String> messageIds) {
    // Refuses to run inside a suspending transaction, as the other blocking methods do.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM stream_chat_message WHERE id in (");
    // One placeholder is appended per id, so the parameter count always equals the list size; an
    // empty list yields an IN list that matches nothing.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, messageIds.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    // Each id is bound in list order starting at position 1; duplicate ids only repeat a condition
    // and delete the row once.
    for (String _item : messageIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The delete commits only after it has run without throwing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads a thread: the parent message whose id is tid plus every message whose parentId is tid,
   * newest first, up to limit.
   */
  @Override
  public Object getThreadMessages(final String tid, final int limit,
      final kotlin.coroutines.Continuation<? super List<MessageBundle>> $completion) {
    // The limit counts the parent row too. Example: with tid m1, a parent m1 at 100 and replies at
    // 200 and 300, limit 2 returns the replies at 300 and 200 and leaves the parent out.
    final db.statement.RoomSQLiteQuery _statement = db.statement.RoomSQLiteQuery.acquire("SELECT * from stream_chat_message WHERE parentId = ? OR id = ? ORDER BY CASE WHEN createdAt IS NULL THEN createdLocallyAt ELSE createdAt END DESC LIMIT ?", 3);
    int _argIndex = 1;
    // tid is bound to both parameter 1 and parameter 2; a null tid binds NULL twice and matches
    // nothing.
    if (tid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tid);
    }
    // Parameter 2 repeats tid for the id = ? half of the OR.
    _argIndex = 2;
    if (tid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tid);
    }
    _argIndex = 3;
    // A negative limit means no limit in SQLite, returning the entire thread.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Runs with a transaction and a cancellation signal like the other bundle reads.
    return androidx.room.CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MessageBundle>>() {
      @Override
      public List<MessageBundle> call() throws Exception {
        __db.beginTransaction();
        try {
          // The query may return the parent and replies from different channels, since it filters
          // only on parentId and id.
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            // Columns are resolved by name; a missing one throws before rows are read.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfHtml = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "html");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfSyncType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncType");
            final int _cursorIndexOfSyncContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncContent");
            final int _cursorIndexOfReplyCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyCount");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCreatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdLocallyAt");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfUpdatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedLocallyAt");
            final int _cursorIndexOfDeletedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
            final int _cursorIndexOfRemoteMentionedUserIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteMentionedUserIds");
            final int _cursorIndexOfMentionedUsersId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUsersId");
            final int _cursorIndexOfReactionCounts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionCounts");
            final int _cursorIndexOfReactionScores = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionScores");
            final int _cursorIndexOfParentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfCommand = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "command");
            final int _cursorIndexOfShadowed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shadowed");
            final int _cursorIndexOfShowInChannel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showInChannel");
            final int _cursorIndexOfSilent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
            final int _cursorIndexOfExtraData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            final int _cursorIndexOfReplyToId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyToId");
            final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfPinnedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
            final int _cursorIndexOfPinExpires = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinExpires");
            final int _cursorIndexOfPinnedByUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedByUserId");
            final int _cursorIndexOfThreadParticipantsIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "threadParticipantsIds");
            final int _cursorIndexOfChannelInfoCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infocid");
            final int _cursorIndexOfChannelInfoId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoid");
            final int _cursorIndexOfChannelInfoType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infotype");
            final int _cursorIndexOfChannelInfoMemberCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infomemberCount");
            final int _cursorIndexOfChannelInfoName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoname");
            // The maps key every thread message by id so attachments and reactions load in one
            // query per map.
            final androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>> _collectionAttachments =new androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionOwnReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionLatestReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            // First pass registers each id in all three maps.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
              if (_tmpAttachmentsCollection == null) {
                _tmpAttachmentsCollection = new ArrayList<AttachmentEntity>();
                _collectionAttachments.put(_tmpKey, _tmpAttachmentsCollection);
              }
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection = _collectionOwnReactions.get(_tmpKey_1);
              if (_tmpOwnReactionsCollection == null) {
                _tmpOwnReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionOwnReactions.put(_tmpKey_1, _tmpOwnReactionsCollection);
              }
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection = _collectionLatestReactions.get(_tmpKey_2);
              if (_tmpLatestReactionsCollection == null) {
                _tmpLatestReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionLatestReactions.put(_tmpKey_2, _tmpLatestReactionsCollection);
              }
            }
            // Rewind before the second pass, or the result would be empty.
            _cursor.moveToPosition(-1);
            // Fills attachments for the whole thread.
            __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(_collectionAttachments);
            // Fills own reactions, selected by messageId only.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionOwnReactions);
            // Fills latest reactions with the same rows as own reactions.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionLatestReactions);
            // One bundle per row in the query's order.
            final List<MessageBundle> _result = new ArrayList<MessageBundle>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final MessageEntity _tmpMessage;
              final boolean _tmp;
              // A message is null only when all 36 columns are NULL.
              _tmp = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfHtml) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSyncStatus) && _cursor.isNull(_cursorIndexOfSyncType) && _cursor.isNull(_cursorIndexOfSyncContent) && _cursor.isNull(_cursorIndexOfReplyCount) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfCreatedLocallyAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfUpdatedLocallyAt) && _cursor.isNull(_cursorIndexOfDeletedAt) && _cursor.isNull(_cursorIndexOfRemoteMentionedUserIds) && _cursor.isNull(_cursorIndexOfMentionedUsersId) && _cursor.isNull(_cursorIndexOfReactionCounts) && _cursor.isNull(_cursorIndexOfReactionScores) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfCommand) && _cursor.isNull(_cursorIndexOfShadowed) && _cursor.isNull(_cursorIndexOfShowInChannel) && _cursor.isNull(_cursorIndexOfSilent) && _cursor.isNull(_cursorIndexOfExtraData) && _cursor.isNull(_cursorIndexOfReplyToId) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfPinnedAt) && _cursor.isNull(_cursorIndexOfPinExpires) && _cursor.isNull(_cursorIndexOfPinnedByUserId) && _cursor.isNull(_cursorIndexOfThreadParticipantsIds) && _cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName);
              if (_tmp) {
                _tmpMessage = null;
              } else {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCid;
                if (_cursor.isNull(_cursorIndexOfCid)) {
                  _tmpCid = null;
                } else {
                  _tmpCid = _cursor.getString(_cursorIndexOfCid);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                  _tmpText = null;
                } else {
                  _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpHtml;
                if (_cursor.isNull(_cursorIndexOfHtml)) {
                  _tmpHtml = null;
                } else {
                  _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpType = null;
                } else {
                  _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final SyncStatus _tmpSyncStatus;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncStatus);
                // Sync status is converted from the raw integer.
                _tmpSyncStatus = __syncStatusConverter.fromDb(_tmp_1);
                final MessageSyncType _tmpSyncType;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfSyncType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getInt(_cursorIndexOfSyncType);
                }
                _tmpSyncType = _tmp_2 == null ? null : __syncTypeConverter.fromDb(_tmp_2);
                final MessageSyncContent _tmpSyncContent;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfSyncContent)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfSyncContent);
                }
                _tmpSyncContent = __syncContentConverter.fromDb(_tmp_3);
                final int _tmpReplyCount;
                _tmpReplyCount = _cursor.getInt(_cursorIndexOfReplyCount);
                final Date _tmpCreatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromDb(_tmp_4);
                final Date _tmpCreatedLocallyAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCreatedLocallyAt)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedLocallyAt);
                }
                _tmpCreatedLocallyAt = __dateConverter.fromDb(_tmp_5);
                final Date _tmpUpdatedAt;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromDb(_tmp_6);
                final Date _tmpUpdatedLocallyAt;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfUpdatedLocallyAt)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedLocallyAt);
                }
                _tmpUpdatedLocallyAt = __dateConverter.fromDb(_tmp_7);
                final Date _tmpDeletedAt;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeletedAt = __dateConverter.fromDb(_tmp_8);
                final List<String> _tmpRemoteMentionedUserIds;
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfRemoteMentionedUserIds)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfRemoteMentionedUserIds);
                }
                // Failed list conversion throws and ends the whole thread read.
                final List<String> _tmp_10 = __stringListConverter.fromDb(_tmp_9);
                if (_tmp_10 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpRemoteMentionedUserIds = _tmp_10;
                }
                final List<String> _tmpMentionedUsersId;
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfMentionedUsersId)) {
                  _tmp_11 = null;
                } else {
                  _tmp_11 = _cursor.getString(_cursorIndexOfMentionedUsersId);
                }
                final List<String> _tmp_12 = __stringListConverter.fromDb(_tmp_11);
                if (_tmp_12 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpMentionedUsersId = _tmp_12;
                }
                final Map<String, Integer> _tmpReactionCounts;
                final String _tmp_13;
                if (_cursor.isNull(_cursorIndexOfReactionCounts)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getString(_cursorIndexOfReactionCounts);
                }
                final Map<String, Integer> _tmp_14 = __reactionMapConverter.fromDb(_tmp_13);
                if (_tmp_14 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionCounts = _tmp_14;
                }
                final Map<String, Integer> _tmpReactionScores;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfReactionScores)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfReactionScores);
                }
                final Map<String, Integer> _tmp_16 = __reactionMapConverter.fromDb(_tmp_15);
                if (_tmp_16 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionScores = _tmp_16;
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                  _tmpParentId = null;
                } else {
                  _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpCommand;
                if (_cursor.isNull(_cursorIndexOfCommand)) {
                  _tmpCommand = null;
                } else {
                  _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
                }
                final boolean _tmpShadowed;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShadowed);
                _tmpShadowed = _tmp_17 != 0;
                final boolean _tmpShowInChannel;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfShowInChannel);
                _tmpShowInChannel = _tmp_18 != 0;
                final boolean _tmpSilent;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfSilent);
                _tmpSilent = _tmp_19 != 0;
                final Map<String, Object> _tmpExtraData;
                final String _tmp_20;
                if (_cursor.isNull(_cursorIndexOfExtraData)) {
                  _tmp_20 = null;
                } else {
                  _tmp_20 = _cursor.getString(_cursorIndexOfExtraData);
                }
                // extraData must convert to a non-null map or the read throws.
                final Map<String, Object> _tmp_21 = __extraDataConverter.fromDb(_tmp_20);
                if (_tmp_21 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Object>, but it was null.");
                } else {
                  _tmpExtraData = _tmp_21;
                }
                final String _tmpReplyToId;
                if (_cursor.isNull(_cursorIndexOfReplyToId)) {
                  _tmpReplyToId = null;
                } else {
                  _tmpReplyToId = _cursor.getString(_cursorIndexOfReplyToId);
                }
                final boolean _tmpPinned;
                final int _tmp_22;
                _tmp_22 = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp_22 != 0;
                final Date _tmpPinnedAt;
                final Long _tmp_23;
                if (_cursor.isNull(_cursorIndexOfPinnedAt)) {
                  _tmp_23 = null;
                } else {
                  _tmp_23 = _cursor.getLong(_cursorIndexOfPinnedAt);
                }
                _tmpPinnedAt = __dateConverter.fromDb(_tmp_23);
                final Date _tmpPinExpires;
                final Long _tmp_24;
                if (_cursor.isNull(_cursorIndexOfPinExpires)) {
                  _tmp_24 = null;
                } else {
                  _tmp_24 = _cursor.getLong(_cursorIndexOfPinExpires);
                }
                _tmpPinExpires = __dateConverter.fromDb(_tmp_24);
                final String _tmpPinnedByUserId;
                if (_cursor.isNull(_cursorIndexOfPinnedByUserId)) {
                  _tmpPinnedByUserId = null;
                } else {
                  _tmpPinnedByUserId = _cursor.getString(_cursorIndexOfPinnedByUserId);
                }
                final List<String> _tmpThreadParticipantsIds;
                final String _tmp_25;
                if (_cursor.isNull(_cursorIndexOfThreadParticipantsIds)) {
                  _tmp_25 = null;
                } else {
                  _tmp_25 = _cursor.getString(_cursorIndexOfThreadParticipantsIds);
                }
                final List<String> _tmp_26 = __stringListConverter.fromDb(_tmp_25);
                if (_tmp_26 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpThreadParticipantsIds = _tmp_26;
                }
                final ChannelInfo _tmpChannelInfo;
                // ChannelInfo is null only when all five embedded columns are NULL.
                if (_cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName)) {
                  _tmpChannelInfo = null;
                } else {
                  final String _tmpCid_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoCid)) {
                    _tmpCid_1 = null;
                  } else {
                    _tmpCid_1 = _cursor.getString(_cursorIndexOfChannelInfoCid);
                  }
                  final String _tmpId_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoId)) {
                    _tmpId_1 = null;
                  } else {
                    _tmpId_1 = _cursor.getString(_cursorIndexOfChannelInfoId);
                  }
                  final String _tmpType_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoType)) {
                    _tmpType_1 = null;
                  } else {
                    _tmpType_1 = _cursor.getString(_cursorIndexOfChannelInfoType);
                  }
                  final Integer _tmpMemberCount;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoMemberCount)) {
                    _tmpMemberCount = null;
                  } else {
                    _tmpMemberCount = _cursor.getInt(_cursorIndexOfChannelInfoMemberCount);
                  }
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoName)) {
                    _tmpName = null;
                  } else {
                    _tmpName = _cursor.getString(_cursorIndexOfChannelInfoName);
                  }
                  _tmpChannelInfo = new ChannelInfo(_tmpCid_1,_tmpId_1,_tmpType_1,_tmpMemberCount,_tmpName);
                }
                // The constructor's order puts ChannelInfo after showInChannel.
                _tmpMessage = new MessageEntity(_tmpId,_tmpCid,_tmpUserId,_tmpText,_tmpHtml,_tmpType,_tmpSyncStatus,_tmpSyncType,_tmpSyncContent,_tmpReplyCount,_tmpCreatedAt,_tmpCreatedLocallyAt,_tmpUpdatedAt,_tmpUpdatedLocallyAt,_tmpDeletedAt,_tmpRemoteMentionedUserIds,_tmpMentionedUsersId,_tmpReactionCounts,_tmpReactionScores,_tmpParentId,_tmpCommand,_tmpShadowed,_tmpShowInChannel,_tmpChannelInfo,_tmpSilent,_tmpExtraData,_tmpReplyToId,_tmpPinned,_tmpPinnedAt,_tmpPinExpires,_tmpPinnedByUserId,_tmpThreadParticipantsIds);
              }
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection_1 = null;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              // The list objects filled by the helpers are attached to this row's bundle.
              _tmpAttachmentsCollection_1 = _collectionAttachments.get(_tmpKey_3);
              if (_tmpAttachmentsCollection_1 == null) {
                _tmpAttachmentsCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection_1 = null;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfId);
              _tmpOwnReactionsCollection_1 = _collectionOwnReactions.get(_tmpKey_4);
              if (_tmpOwnReactionsCollection_1 == null) {
                _tmpOwnReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection_1 = null;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpLatestReactionsCollection_1 = _collectionLatestReactions.get(_tmpKey_5);
              if (_tmpLatestReactionsCollection_1 == null) {
                _tmpLatestReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              // The bundle is added in the order the query returned the rows.
              _result.add(new MessageBundle(_tmpMessage,_tmpAttachmentsCollection_1,_tmpOwnReactionsCollection_1,_tmpLatestReactionsCollection_1));
            }
            // Commits the read transaction before returning.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor and query are always released.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Transaction ends last.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Reads the messages whose ids are in the list. Order follows the database, not the list, since
   * the query has no ORDER BY.
   */
  @Override
  public Object getMessagesByIdsList(final List<String> ids,
      final kotlin.coroutines.Continuation<? super List<MessageBundle>> $completion) {
    // The SQL is built on the caller's thread with one placeholder per id. Example: two ids give
    // "id IN (?,?)"; an empty list gives "IN ()", which returns no rows.
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM stream_chat_message WHERE id IN (");
    final int _inputSize = ids.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids, which RoomSQLiteQuery.acquire needs to size its
    // bindings.
    final int _argCount = 0 + _inputSize;
    final db.statement.RoomSQLiteQuery _statement = db.statement.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order starting at 1; a null id binds NULL and matches nothing, and a
    // duplicate id still returns its row once.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Runs in a transaction with a cancellation signal, like the other bundle reads.
    return androidx.room.CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MessageBundle>>() {
      @Override
      public List<MessageBundle> call() throws Exception {
        __db.beginTransaction();
        try {
          // The cursor may be copied into memory so it can be walked twice.
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            // Columns are resolved by name before any row is read.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfHtml = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "html");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfSyncType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncType");
            final int _cursorIndexOfSyncContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncContent");
            final int _cursorIndexOfReplyCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyCount");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCreatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdLocallyAt");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfUpdatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedLocallyAt");
            final int _cursorIndexOfDeletedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
            final int _cursorIndexOfRemoteMentionedUserIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteMentionedUserIds");
            final int _cursorIndexOfMentionedUsersId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUsersId");
            final int _cursorIndexOfReactionCounts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionCounts");
            final int _cursorIndexOfReactionScores = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionScores");
            final int _cursorIndexOfParentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfCommand = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "command");
            final int _cursorIndexOfShadowed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shadowed");
            final int _cursorIndexOfShowInChannel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showInChannel");
            final int _cursorIndexOfSilent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
            final int _cursorIndexOfExtraData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            final int _cursorIndexOfReplyToId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyToId");
            final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfPinnedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
            final int _cursorIndexOfPinExpires = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinExpires");
            final int _cursorIndexOfPinnedByUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedByUserId");
            final int _cursorIndexOfThreadParticipantsIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "threadParticipantsIds");
            final int _cursorIndexOfChannelInfoCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infocid");
            final int _cursorIndexOfChannelInfoId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoid");
            final int _cursorIndexOfChannelInfoType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infotype");
            final int _cursorIndexOfChannelInfoMemberCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infomemberCount");
            final int _cursorIndexOfChannelInfoName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoname");
            // Maps are keyed by the ids actually returned, so ids with no stored row never reach
            // the helpers.
            final androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>> _collectionAttachments =new androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionOwnReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionLatestReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            // First pass registers the ids found.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
              if (_tmpAttachmentsCollection == null) {
                _tmpAttachmentsCollection = new ArrayList<AttachmentEntity>();
                _collectionAttachments.put(_tmpKey, _tmpAttachmentsCollection);
              }
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection = _collectionOwnReactions.get(_tmpKey_1);
              if (_tmpOwnReactionsCollection == null) {
                _tmpOwnReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionOwnReactions.put(_tmpKey_1, _tmpOwnReactionsCollection);
              }
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection = _collectionLatestReactions.get(_tmpKey_2);
              if (_tmpLatestReactionsCollection == null) {
                _tmpLatestReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionLatestReactions.put(_tmpKey_2, _tmpLatestReactionsCollection);
              }
            }
            // Rewind before building bundles.
            _cursor.moveToPosition(-1);
            // Fills attachments for every found id.
            __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(_collectionAttachments);
            // Fills own reactions by messageId.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionOwnReactions);
            // Fills latest reactions with the same fetch.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionLatestReactions);
            // One bundle per found row; missing ids simply produce no entry, so the result can be
            // shorter than the input.
            final List<MessageBundle> _result = new ArrayList<MessageBundle>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final MessageEntity _tmpMessage;
              final boolean _tmp;
              // All-NULL rows produce a null message.
              _tmp = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfHtml) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSyncStatus) && _cursor.isNull(_cursorIndexOfSyncType) && _cursor.isNull(_cursorIndexOfSyncContent) && _cursor.isNull(_cursorIndexOfReplyCount) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfCreatedLocallyAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfUpdatedLocallyAt) && _cursor.isNull(_cursorIndexOfDeletedAt) && _cursor.isNull(_cursorIndexOfRemoteMentionedUserIds) && _cursor.isNull(_cursorIndexOfMentionedUsersId) && _cursor.isNull(_cursorIndexOfReactionCounts) && _cursor.isNull(_cursorIndexOfReactionScores) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfCommand) && _cursor.isNull(_cursorIndexOfShadowed) && _cursor.isNull(_cursorIndexOfShowInChannel) && _cursor.isNull(_cursorIndexOfSilent) && _cursor.isNull(_cursorIndexOfExtraData) && _cursor.isNull(_cursorIndexOfReplyToId) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfPinnedAt) && _cursor.isNull(_cursorIndexOfPinExpires) && _cursor.isNull(_cursorIndexOfPinnedByUserId) && _cursor.isNull(_cursorIndexOfThreadParticipantsIds) && _cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName);
              if (_tmp) {
                _tmpMessage = null;
              } else {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCid;
                if (_cursor.isNull(_cursorIndexOfCid)) {
                  _tmpCid = null;
                } else {
                  _tmpCid = _cursor.getString(_cursorIndexOfCid);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                  _tmpText = null;
                } else {
                  _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpHtml;
                if (_cursor.isNull(_cursorIndexOfHtml)) {
                  _tmpHtml = null;
                } else {
                  _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpType = null;
                } else {
                  _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final SyncStatus _tmpSyncStatus;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncStatus);
                // Sync status is converted from the raw integer.
                _tmpSyncStatus = __syncStatusConverter.fromDb(_tmp_1);
                final MessageSyncType _tmpSyncType;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfSyncType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getInt(_cursorIndexOfSyncType);
                }
                _tmpSyncType = _tmp_2 == null ? null : __syncTypeConverter.fromDb(_tmp_2);
                final MessageSyncContent _tmpSyncContent;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfSyncContent)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfSyncContent);
                }
                _tmpSyncContent = __syncContentConverter.fromDb(_tmp_3);
                final int _tmpReplyCount;
                _tmpReplyCount = _cursor.getInt(_cursorIndexOfReplyCount);
                final Date _tmpCreatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromDb(_tmp_4);
                final Date _tmpCreatedLocallyAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCreatedLocallyAt)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedLocallyAt);
                }
                _tmpCreatedLocallyAt = __dateConverter.fromDb(_tmp_5);
                final Date _tmpUpdatedAt;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromDb(_tmp_6);
                final Date _tmpUpdatedLocallyAt;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfUpdatedLocallyAt)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedLocallyAt);
                }
                _tmpUpdatedLocallyAt = __dateConverter.fromDb(_tmp_7);
                final Date _tmpDeletedAt;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeletedAt = __dateConverter.fromDb(_tmp_8);
                final List<String> _tmpRemoteMentionedUserIds;
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfRemoteMentionedUserIds)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfRemoteMentionedUserIds);
                }
                // A list that fails to convert throws and ends the whole read.
                final List<String> _tmp_10 = __stringListConverter.fromDb(_tmp_9);
                if (_tmp_10 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpRemoteMentionedUserIds = _tmp_10;
                }
                final List<String> _tmpMentionedUsersId;
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfMentionedUsersId)) {
                  _tmp_11 = null;
                } else {
                  _tmp_11 = _cursor.getString(_cursorIndexOfMentionedUsersId);
                }
                final List<String> _tmp_12 = __stringListConverter.fromDb(_tmp_11);
                if (_tmp_12 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpMentionedUsersId = _tmp_12;
                }
                final Map<String, Integer> _tmpReactionCounts;
                final String _tmp_13;
                if (_cursor.isNull(_cursorIndexOfReactionCounts)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getString(_cursorIndexOfReactionCounts);
                }
                // Reaction counts must come back non-null.
                final Map<String, Integer> _tmp_14 = __reactionMapConverter.fromDb(_tmp_13);
                if (_tmp_14 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionCounts = _tmp_14;
                }
                final Map<String, Integer> _tmpReactionScores;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfReactionScores)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfReactionScores);
                }
                final Map<String, Integer> _tmp_16 = __reactionMapConverter.fromDb(_tmp_15);
                if (_tmp_16 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionScores = _tmp_16;
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                  _tmpParentId = null;
                } else {
                  _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpCommand;
                if (_cursor.isNull(_cursorIndexOfCommand)) {
                  _tmpCommand = null;
                } else {
                  _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
                }
                final boolean _tmpShadowed;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShadowed);
                _tmpShadowed = _tmp_17 != 0;
                final boolean _tmpShowInChannel;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfShowInChannel);
                _tmpShowInChannel = _tmp_18 != 0;
                final boolean _tmpSilent;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfSilent);
                _tmpSilent = _tmp_19 != 0;
                final Map<String, Object> _tmpExtraData;
                final String _tmp_20;
                if (_cursor.isNull(_cursorIndexOfExtraData)) {
                  _tmp_20 = null;
                } else {
                  _tmp_20 = _cursor.getString(_cursorIndexOfExtraData);
                }
                final Map<String, Object> _tmp_21 = __extraDataConverter.fromDb(_tmp_20);
                if (_tmp_21 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Object>, but it was null.");
                } else {
                  _tmpExtraData = _tmp_21;
                }
                final String _tmpReplyToId;
                if (_cursor.isNull(_cursorIndexOfReplyToId)) {
                  _tmpReplyToId = null;
                } else {
                  _tmpReplyToId = _cursor.getString(_cursorIndexOfReplyToId);
                }
                final boolean _tmpPinned;
                final int _tmp_22;
                _tmp_22 = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp_22 != 0;
                final Date _tmpPinnedAt;
                final Long _tmp_23;
                if (_cursor.isNull(_cursorIndexOfPinnedAt)) {
                  _tmp_23 = null;
                } else {
                  _tmp_23 = _cursor.getLong(_cursorIndexOfPinnedAt);
                }
                _tmpPinnedAt = __dateConverter.fromDb(_tmp_23);
                final Date _tmpPinExpires;
                final Long _tmp_24;
                if (_cursor.isNull(_cursorIndexOfPinExpires)) {
                  _tmp_24 = null;
                } else {
                  _tmp_24 = _cursor.getLong(_cursorIndexOfPinExpires);
                }
                _tmpPinExpires = __dateConverter.fromDb(_tmp_24);
                final String _tmpPinnedByUserId;
                if (_cursor.isNull(_cursorIndexOfPinnedByUserId)) {
                  _tmpPinnedByUserId = null;
                } else {
                  _tmpPinnedByUserId = _cursor.getString(_cursorIndexOfPinnedByUserId);
                }
                final List<String> _tmpThreadParticipantsIds;
                final String _tmp_25;
                if (_cursor.isNull(_cursorIndexOfThreadParticipantsIds)) {
                  _tmp_25 = null;
                } else {
                  _tmp_25 = _cursor.getString(_cursorIndexOfThreadParticipantsIds);
                }
                final List<String> _tmp_26 = __stringListConverter.fromDb(_tmp_25);
                if (_tmp_26 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpThreadParticipantsIds = _tmp_26;
                }
                final ChannelInfo _tmpChannelInfo;
                // ChannelInfo is null only when its five columns are all NULL.
                if (_cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName)) {
                  _tmpChannelInfo = null;
                } else {
                  final String _tmpCid_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoCid)) {
                    _tmpCid_1 = null;
                  } else {
                    _tmpCid_1 = _cursor.getString(_cursorIndexOfChannelInfoCid);
                  }
                  final String _tmpId_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoId)) {
                    _tmpId_1 = null;
                  } else {
                    _tmpId_1 = _cursor.getString(_cursorIndexOfChannelInfoId);
                  }
                  final String _tmpType_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoType)) {
                    _tmpType_1 = null;
                  } else {
                    _tmpType_1 = _cursor.getString(_cursorIndexOfChannelInfoType);
                  }
                  final Integer _tmpMemberCount;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoMemberCount)) {
                    _tmpMemberCount = null;
                  } else {
                    _tmpMemberCount = _cursor.getInt(_cursorIndexOfChannelInfoMemberCount);
                  }
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoName)) {
                    _tmpName = null;
                  } else {
                    _tmpName = _cursor.getString(_cursorIndexOfChannelInfoName);
                  }
                  _tmpChannelInfo = new ChannelInfo(_tmpCid_1,_tmpId_1,_tmpType_1,_tmpMemberCount,_tmpName);
                }
                // MessageEntity's constructor order is kept, ChannelInfo before silent.
                _tmpMessage = new MessageEntity(_tmpId,_tmpCid,_tmpUserId,_tmpText,_tmpHtml,_tmpType,_tmpSyncStatus,_tmpSyncType,_tmpSyncContent,_tmpReplyCount,_tmpCreatedAt,_tmpCreatedLocallyAt,_tmpUpdatedAt,_tmpUpdatedLocallyAt,_tmpDeletedAt,_tmpRemoteMentionedUserIds,_tmpMentionedUsersId,_tmpReactionCounts,_tmpReactionScores,_tmpParentId,_tmpCommand,_tmpShadowed,_tmpShowInChannel,_tmpChannelInfo,_tmpSilent,_tmpExtraData,_tmpReplyToId,_tmpPinned,_tmpPinnedAt,_tmpPinExpires,_tmpPinnedByUserId,_tmpThreadParticipantsIds);
              }
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection_1 = null;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              // The bundle receives the list filled for this id.
              _tmpAttachmentsCollection_1 = _collectionAttachments.get(_tmpKey_3);
              if (_tmpAttachmentsCollection_1 == null) {
                _tmpAttachmentsCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection_1 = null;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfId);
              _tmpOwnReactionsCollection_1 = _collectionOwnReactions.get(_tmpKey_4);
              if (_tmpOwnReactionsCollection_1 == null) {
                _tmpOwnReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection_1 = null;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpLatestReactionsCollection_1 = _collectionLatestReactions.get(_tmpKey_5);
              if (_tmpLatestReactionsCollection_1 == null) {
                _tmpLatestReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              // Bundles are added in database order.
              _result.add(new MessageBundle(_tmpMessage,_tmpAttachmentsCollection_1,_tmpOwnReactionsCollection_1,_tmpLatestReactionsCollection_1));
            }
            // Commits the read transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor and query are released in every case.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Transaction ends after the cursor is closed.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Reads a channel's messages created strictly before date, newest first, up to limit.
   */
  @Override
  public Object getMessagesBefore(final String cid, final int limit, final Date date,
      final kotlin.coroutines.Continuation<? super List<MessageBundle>> $completion) {
    // A row matches when either timestamp is earlier than date. Example: date 400, A with
    // createdAt 300, C with createdAt 100, and B with createdAt NULL and createdLocallyAt 500 give
    // A then C; B is left out because NULL < 400 is not true and 500 < 400 is false.
    final db.statement.RoomSQLiteQuery _statement = db.statement.RoomSQLiteQuery.acquire("SELECT * from stream_chat_message WHERE cid = ? AND (createdAt < ? OR createdLocallyAt < ?) ORDER BY CASE WHEN createdAt IS NULL THEN createdLocallyAt ELSE createdAt END DESC LIMIT ?", 4);
    int _argIndex = 1;
    // A null cid binds NULL and returns nothing.
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    // The date is converted once per parameter, both times with the same converter, so parameters
    // 2 and 3 hold equal values.
    final Long _tmp;
    _tmp = __dateConverter.toDb(date);
    // A null date binds NULL to both comparisons, and neither can be true, so the result is empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Parameter 3 is the same cutoff, compared against createdLocallyAt.
    _argIndex = 3;
    final Long _tmp_1;
    _tmp_1 = __dateConverter.toDb(date);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 4;
    // Parameter 4 is the limit; a negative value means no limit.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Runs in a transaction with a cancellation signal, like the other bundle reads.
    return androidx.room.CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MessageBundle>>() {
      @Override
      public List<MessageBundle> call() throws Exception {
        __db.beginTransaction();
        try {
          // The cursor may be copied into memory so it can be walked twice.
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            // Columns are resolved by name before reading.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfHtml = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "html");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfSyncType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncType");
            final int _cursorIndexOfSyncContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncContent");
            final int _cursorIndexOfReplyCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyCount");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCreatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdLocallyAt");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfUpdatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedLocallyAt");
            final int _cursorIndexOfDeletedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
            final int _cursorIndexOfRemoteMentionedUserIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteMentionedUserIds");
            final int _cursorIndexOfMentionedUsersId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUsersId");
            final int _cursorIndexOfReactionCounts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionCounts");
            final int _cursorIndexOfReactionScores = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionScores");
            final int _cursorIndexOfParentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfCommand = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "command");
            final int _cursorIndexOfShadowed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shadowed");
            final int _cursorIndexOfShowInChannel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showInChannel");
            final int _cursorIndexOfSilent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
            final int _cursorIndexOfExtraData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            final int _cursorIndexOfReplyToId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyToId");
            final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfPinnedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
            final int _cursorIndexOfPinExpires = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinExpires");
            final int _cursorIndexOfPinnedByUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedByUserId");
            final int _cursorIndexOfThreadParticipantsIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "threadParticipantsIds");
            final int _cursorIndexOfChannelInfoCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infocid");
            final int _cursorIndexOfChannelInfoId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoid");
            final int _cursorIndexOfChannelInfoType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infotype");
            final int _cursorIndexOfChannelInfoMemberCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infomemberCount");
            final int _cursorIndexOfChannelInfoName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoname");
            // Maps collect the page's ids for the relation helpers.
            final androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>> _collectionAttachments =new androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionOwnReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionLatestReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            // First pass registers every id.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
              if (_tmpAttachmentsCollection == null) {
                _tmpAttachmentsCollection = new ArrayList<AttachmentEntity>();
                _collectionAttachments.put(_tmpKey, _tmpAttachmentsCollection);
              }
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection = _collectionOwnReactions.get(_tmpKey_1);
              if (_tmpOwnReactionsCollection == null) {
                _tmpOwnReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionOwnReactions.put(_tmpKey_1, _tmpOwnReactionsCollection);
              }
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection = _collectionLatestReactions.get(_tmpKey_2);
              if (_tmpLatestReactionsCollection == null) {
                _tmpLatestReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionLatestReactions.put(_tmpKey_2, _tmpLatestReactionsCollection);
              }
            }
            // Rewind before the second pass.
            _cursor.moveToPosition(-1);
            // Fills attachments for the page.
            __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(_collectionAttachments);
            // Fills own reactions by messageId.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionOwnReactions);
            // Fills latest reactions with the same rows.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionLatestReactions);
            // One bundle per row, newest first.
            final List<MessageBundle> _result = new ArrayList<MessageBundle>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final MessageEntity _tmpMessage;
              final boolean _tmp_2;
              // A message is null only when every column is NULL; the local variable names shift
              // by two here because the date parameters used _tmp and _tmp_1.
              _tmp_2 = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfHtml) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSyncStatus) && _cursor.isNull(_cursorIndexOfSyncType) && _cursor.isNull(_cursorIndexOfSyncContent) && _cursor.isNull(_cursorIndexOfReplyCount) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfCreatedLocallyAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfUpdatedLocallyAt) && _cursor.isNull(_cursorIndexOfDeletedAt) && _cursor.isNull(_cursorIndexOfRemoteMentionedUserIds) && _cursor.isNull(_cursorIndexOfMentionedUsersId) && _cursor.isNull(_cursorIndexOfReactionCounts) && _cursor.isNull(_cursorIndexOfReactionScores) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfCommand) && _cursor.isNull(_cursorIndexOfShadowed) && _cursor.isNull(_cursorIndexOfShowInChannel) && _cursor.isNull(_cursorIndexOfSilent) && _cursor.isNull(_cursorIndexOfExtraData) && _cursor.isNull(_cursorIndexOfReplyToId) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfPinnedAt) && _cursor.isNull(_cursorIndexOfPinExpires) && _cursor.isNull(_cursorIndexOfPinnedByUserId) && _cursor.isNull(_cursorIndexOfThreadParticipantsIds) && _cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName);
              if (_tmp_2) {
                _tmpMessage = null;
              } else {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCid;
                if (_cursor.isNull(_cursorIndexOfCid)) {
                  _tmpCid = null;
                } else {
                  _tmpCid = _cursor.getString(_cursorIndexOfCid);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                  _tmpText = null;
                } else {
                  _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpHtml;
                if (_cursor.isNull(_cursorIndexOfHtml)) {
                  _tmpHtml = null;
                } else {
                  _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpType = null;
                } else {
                  _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final SyncStatus _tmpSyncStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfSyncStatus);
                // Sync status goes straight through the converter.
                _tmpSyncStatus = __syncStatusConverter.fromDb(_tmp_3);
                final MessageSyncType _tmpSyncType;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfSyncType)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getInt(_cursorIndexOfSyncType);
                }
                _tmpSyncType = _tmp_4 == null ? null : __syncTypeConverter.fromDb(_tmp_4);
                final MessageSyncContent _tmpSyncContent;
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfSyncContent)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfSyncContent);
                }
                _tmpSyncContent = __syncContentConverter.fromDb(_tmp_5);
                final int _tmpReplyCount;
                _tmpReplyCount = _cursor.getInt(_cursorIndexOfReplyCount);
                final Date _tmpCreatedAt;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromDb(_tmp_6);
                final Date _tmpCreatedLocallyAt;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfCreatedLocallyAt)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfCreatedLocallyAt);
                }
                _tmpCreatedLocallyAt = __dateConverter.fromDb(_tmp_7);
                final Date _tmpUpdatedAt;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromDb(_tmp_8);
                final Date _tmpUpdatedLocallyAt;
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfUpdatedLocallyAt)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getLong(_cursorIndexOfUpdatedLocallyAt);
                }
                _tmpUpdatedLocallyAt = __dateConverter.fromDb(_tmp_9);
                final Date _tmpDeletedAt;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeletedAt = __dateConverter.fromDb(_tmp_10);
                final List<String> _tmpRemoteMentionedUserIds;
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfRemoteMentionedUserIds)) {
                  _tmp_11 = null;
                } else {
                  _tmp_11 = _cursor.getString(_cursorIndexOfRemoteMentionedUserIds);
                }
                // Failed list conversion throws and ends the page.
                final List<String> _tmp_12 = __stringListConverter.fromDb(_tmp_11);
                if (_tmp_12 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpRemoteMentionedUserIds = _tmp_12;
                }
                final List<String> _tmpMentionedUsersId;
                final String _tmp_13;
                if (_cursor.isNull(_cursorIndexOfMentionedUsersId)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getString(_cursorIndexOfMentionedUsersId);
                }
                final List<String> _tmp_14 = __stringListConverter.fromDb(_tmp_13);
                if (_tmp_14 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpMentionedUsersId = _tmp_14;
                }
                final Map<String, Integer> _tmpReactionCounts;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfReactionCounts)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfReactionCounts);
                }
                // Reaction counts must come back non-null.
                final Map<String, Integer> _tmp_16 = __reactionMapConverter.fromDb(_tmp_15);
                if (_tmp_16 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionCounts = _tmp_16;
                }
                final Map<String, Integer> _tmpReactionScores;
                final String _tmp_17;
                if (_cursor.isNull(_cursorIndexOfReactionScores)) {
                  _tmp_17 = null;
                } else {
                  _tmp_17 = _cursor.getString(_cursorIndexOfReactionScores);
                }
                final Map<String, Integer> _tmp_18 = __reactionMapConverter.fromDb(_tmp_17);
                if (_tmp_18 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionScores = _tmp_18;
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                  _tmpParentId = null;
                } else {
                  _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpCommand;
                if (_cursor.isNull(_cursorIndexOfCommand)) {
                  _tmpCommand = null;
                } else {
                  _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
                }
                final boolean _tmpShadowed;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfShadowed);
                _tmpShadowed = _tmp_19 != 0;
                final boolean _tmpShowInChannel;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfShowInChannel);
                _tmpShowInChannel = _tmp_20 != 0;
                final boolean _tmpSilent;
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfSilent);
                _tmpSilent = _tmp_21 != 0;
                final Map<String, Object> _tmpExtraData;
                final String _tmp_22;
                if (_cursor.isNull(_cursorIndexOfExtraData)) {
                  _tmp_22 = null;
                } else {
                  _tmp_22 = _cursor.getString(_cursorIndexOfExtraData);
                }
                final Map<String, Object> _tmp_23 = __extraDataConverter.fromDb(_tmp_22);
                if (_tmp_23 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Object>, but it was null.");
                } else {
                  _tmpExtraData = _tmp_23;
                }
                final String _tmpReplyToId;
                if (_cursor.isNull(_cursorIndexOfReplyToId)) {
                  _tmpReplyToId = null;
                } else {
                  _tmpReplyToId = _cursor.getString(_cursorIndexOfReplyToId);
                }
                final boolean _tmpPinned;
                final int _tmp_24;
                _tmp_24 = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp_24 != 0;
                final Date _tmpPinnedAt;
                final Long _tmp_25;
                if (_cursor.isNull(_cursorIndexOfPinnedAt)) {
                  _tmp_25 = null;
                } else {
                  _tmp_25 = _cursor.getLong(_cursorIndexOfPinnedAt);
                }
                _tmpPinnedAt = __dateConverter.fromDb(_tmp_25);
                final Date _tmpPinExpires;
                final Long _tmp_26;
                if (_cursor.isNull(_cursorIndexOfPinExpires)) {
                  _tmp_26 = null;
                } else {
                  _tmp_26 = _cursor.getLong(_cursorIndexOfPinExpires);
                }
                _tmpPinExpires = __dateConverter.fromDb(_tmp_26);
                final String _tmpPinnedByUserId;
                if (_cursor.isNull(_cursorIndexOfPinnedByUserId)) {
                  _tmpPinnedByUserId = null;
                } else {
                  _tmpPinnedByUserId = _cursor.getString(_cursorIndexOfPinnedByUserId);
                }
                final List<String> _tmpThreadParticipantsIds;
                final String _tmp_27;
                if (_cursor.isNull(_cursorIndexOfThreadParticipantsIds)) {
                  _tmp_27 = null;
                } else {
                  _tmp_27 = _cursor.getString(_cursorIndexOfThreadParticipantsIds);
                }
                final List<String> _tmp_28 = __stringListConverter.fromDb(_tmp_27);
                if (_tmp_28 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpThreadParticipantsIds = _tmp_28;
                }
                final ChannelInfo _tmpChannelInfo;
                // ChannelInfo is null only when all five columns are NULL.
                if (_cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName)) {
                  _tmpChannelInfo = null;
                } else {
                  final String _tmpCid_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoCid)) {
                    _tmpCid_1 = null;
                  } else {
                    _tmpCid_1 = _cursor.getString(_cursorIndexOfChannelInfoCid);
                  }
                  final String _tmpId_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoId)) {
                    _tmpId_1 = null;
                  } else {
                    _tmpId_1 = _cursor.getString(_cursorIndexOfChannelInfoId);
                  }
                  final String _tmpType_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoType)) {
                    _tmpType_1 = null;
                  } else {
                    _tmpType_1 = _cursor.getString(_cursorIndexOfChannelInfoType);
                  }
                  final Integer _tmpMemberCount;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoMemberCount)) {
                    _tmpMemberCount = null;
                  } else {
                    _tmpMemberCount = _cursor.getInt(_cursorIndexOfChannelInfoMemberCount);
                  }
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoName)) {
                    _tmpName = null;
                  } else {
                    _tmpName = _cursor.getString(_cursorIndexOfChannelInfoName);
                  }
                  _tmpChannelInfo = new ChannelInfo(_tmpCid_1,_tmpId_1,_tmpType_1,_tmpMemberCount,_tmpName);
                }
                // Constructor order puts ChannelInfo after showInChannel.
                _tmpMessage = new MessageEntity(_tmpId,_tmpCid,_tmpUserId,_tmpText,_tmpHtml,_tmpType,_tmpSyncStatus,_tmpSyncType,_tmpSyncContent,_tmpReplyCount,_tmpCreatedAt,_tmpCreatedLocallyAt,_tmpUpdatedAt,_tmpUpdatedLocallyAt,_tmpDeletedAt,_tmpRemoteMentionedUserIds,_tmpMentionedUsersId,_tmpReactionCounts,_tmpReactionScores,_tmpParentId,_tmpCommand,_tmpShadowed,_tmpShowInChannel,_tmpChannelInfo,_tmpSilent,_tmpExtraData,_tmpReplyToId,_tmpPinned,_tmpPinnedAt,_tmpPinExpires,_tmpPinnedByUserId,_tmpThreadParticipantsIds);
              }
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection_1 = null;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              // The bundle receives this id's filled list.
              _tmpAttachmentsCollection_1 = _collectionAttachments.get(_tmpKey_3);
              if (_tmpAttachmentsCollection_1 == null) {
                _tmpAttachmentsCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection_1 = null;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfId);
              _tmpOwnReactionsCollection_1 = _collectionOwnReactions.get(_tmpKey_4);
              if (_tmpOwnReactionsCollection_1 == null) {
                _tmpOwnReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection_1 = null;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpLatestReactionsCollection_1 = _collectionLatestReactions.get(_tmpKey_5);
              if (_tmpLatestReactionsCollection_1 == null) {
                _tmpLatestReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              // Bundles follow the query's descending order.
              _result.add(new MessageBundle(_tmpMessage,_tmpAttachmentsCollection_1,_tmpOwnReactionsCollection_1,_tmpLatestReactionsCollection_1));
            }
            // Commits the read transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor and query are always released.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Transaction ends last.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Reads a channel's messages created strictly after date, oldest first, up to limit.
   */
  @Override
  public Object getMessagesAfter(final String cid, final int limit, final Date date,
      final kotlin.coroutines.Continuation<? super List<MessageBundle>> $completion) {
    // Ascending order returns the messages closest to date first. Example: date 200, A with
    // createdAt 300 and B with createdAt NULL and createdLocallyAt 500 give A then B; B matches
    // through its local time.
    final db.statement.RoomSQLiteQuery _statement = db.statement.RoomSQLiteQuery.acquire("SELECT * from stream_chat_message WHERE cid = ? AND (createdAt > ? OR createdLocallyAt > ?) ORDER BY CASE WHEN createdAt IS NULL THEN createdLocallyAt ELSE createdAt END ASC LIMIT ?", 4);
    int _argIndex = 1;
    // A null cid matches no row.
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    // Both date parameters carry the same converted cutoff; a null date makes both comparisons
    // fail and the result empty.
    final Long _tmp;
    _tmp = __dateConverter.toDb(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Parameter 3 compares the same cutoff against createdLocallyAt.
    _argIndex = 3;
    final Long _tmp_1;
    _tmp_1 = __dateConverter.toDb(date);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 4;
    // A negative limit means no limit.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Runs in a transaction with a cancellation signal.
    return androidx.room.CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MessageBundle>>() {
      @Override
      public List<MessageBundle> call() throws Exception {
        __db.beginTransaction();
        try {
          // Cursor may be copied so it can be rewound.
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            // Columns are resolved by name before reading.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfHtml = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "html");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfSyncType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncType");
            final int _cursorIndexOfSyncContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncContent");
            final int _cursorIndexOfReplyCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyCount");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCreatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdLocallyAt");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfUpdatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedLocallyAt");
            final int _cursorIndexOfDeletedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
            final int _cursorIndexOfRemoteMentionedUserIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteMentionedUserIds");
            final int _cursorIndexOfMentionedUsersId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUsersId");
            final int _cursorIndexOfReactionCounts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionCounts");
            final int _cursorIndexOfReactionScores = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionScores");
            final int _cursorIndexOfParentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfCommand = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "command");
            final int _cursorIndexOfShadowed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shadowed");
            final int _cursorIndexOfShowInChannel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showInChannel");
            final int _cursorIndexOfSilent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
            final int _cursorIndexOfExtraData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            final int _cursorIndexOfReplyToId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyToId");
            final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfPinnedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
            final int _cursorIndexOfPinExpires = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinExpires");
            final int _cursorIndexOfPinnedByUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedByUserId");
            final int _cursorIndexOfThreadParticipantsIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "threadParticipantsIds");
            final int _cursorIndexOfChannelInfoCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infocid");
            final int _cursorIndexOfChannelInfoId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoid");
            final int _cursorIndexOfChannelInfoType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infotype");
            final int _cursorIndexOfChannelInfoMemberCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infomemberCount");
            final int _cursorIndexOfChannelInfoName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoname");
            // Maps collect this page's ids for the helpers.
            final androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>> _collectionAttachments =new androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionOwnReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionLatestReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            // First pass registers every id.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
              if (_tmpAttachmentsCollection == null) {
                _tmpAttachmentsCollection = new ArrayList<AttachmentEntity>();
                _collectionAttachments.put(_tmpKey, _tmpAttachmentsCollection);
              }
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection = _collectionOwnReactions.get(_tmpKey_1);
              if (_tmpOwnReactionsCollection == null) {
                _tmpOwnReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionOwnReactions.put(_tmpKey_1, _tmpOwnReactionsCollection);
              }
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection = _collectionLatestReactions.get(_tmpKey_2);
              if (_tmpLatestReactionsCollection == null) {
                _tmpLatestReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionLatestReactions.put(_tmpKey_2, _tmpLatestReactionsCollection);
              }
            }
            // Rewind before building bundles.
            _cursor.moveToPosition(-1);
            // Fills attachments.
            __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(_collectionAttachments);
            // Fills own reactions by messageId.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionOwnReactions);
            // Fills latest reactions with the same rows.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionLatestReactions);
            // One bundle per row in ascending order.
            final List<MessageBundle> _result = new ArrayList<MessageBundle>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final MessageEntity _tmpMessage;
              final boolean _tmp_2;
              // All-NULL rows yield a null message.
              _tmp_2 = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfHtml) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSyncStatus) && _cursor.isNull(_cursorIndexOfSyncType) && _cursor.isNull(_cursorIndexOfSyncContent) && _cursor.isNull(_cursorIndexOfReplyCount) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfCreatedLocallyAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfUpdatedLocallyAt) && _cursor.isNull(_cursorIndexOfDeletedAt) && _cursor.isNull(_cursorIndexOfRemoteMentionedUserIds) && _cursor.isNull(_cursorIndexOfMentionedUsersId) && _cursor.isNull(_cursorIndexOfReactionCounts) && _cursor.isNull(_cursorIndexOfReactionScores) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfCommand) && _cursor.isNull(_cursorIndexOfShadowed) && _cursor.isNull(_cursorIndexOfShowInChannel) && _cursor.isNull(_cursorIndexOfSilent) && _cursor.isNull(_cursorIndexOfExtraData) && _cursor.isNull(_cursorIndexOfReplyToId) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfPinnedAt) && _cursor.isNull(_cursorIndexOfPinExpires) && _cursor.isNull(_cursorIndexOfPinnedByUserId) && _cursor.isNull(_cursorIndexOfThreadParticipantsIds) && _cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName);
              if (_tmp_2) {
                _tmpMessage = null;
              } else {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCid;
                if (_cursor.isNull(_cursorIndexOfCid)) {
                  _tmpCid = null;
                } else {
                  _tmpCid = _cursor.getString(_cursorIndexOfCid);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                  _tmpText = null;
                } else {
                  _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpHtml;
                if (_cursor.isNull(_cursorIndexOfHtml)) {
                  _tmpHtml = null;
                } else {
                  _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpType = null;
                } else {
                  _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final SyncStatus _tmpSyncStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfSyncStatus);
                // Sync status goes through the converter from the raw integer.
                _tmpSyncStatus = __syncStatusConverter.fromDb(_tmp_3);
                final MessageSyncType _tmpSyncType;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfSyncType)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getInt(_cursorIndexOfSyncType);
                }
                _tmpSyncType = _tmp_4 == null ? null : __syncTypeConverter.fromDb(_tmp_4);
                final MessageSyncContent _tmpSyncContent;
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfSyncContent)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfSyncContent);
                }
                _tmpSyncContent = __syncContentConverter.fromDb(_tmp_5);
                final int _tmpReplyCount;
                _tmpReplyCount = _cursor.getInt(_cursorIndexOfReplyCount);
                final Date _tmpCreatedAt;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromDb(_tmp_6);
                final Date _tmpCreatedLocallyAt;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfCreatedLocallyAt)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfCreatedLocallyAt);
                }
                _tmpCreatedLocallyAt = __dateConverter.fromDb(_tmp_7);
                final Date _tmpUpdatedAt;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromDb(_tmp_8);
                final Date _tmpUpdatedLocallyAt;
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfUpdatedLocallyAt)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getLong(_cursorIndexOfUpdatedLocallyAt);
                }
                _tmpUpdatedLocallyAt = __dateConverter.fromDb(_tmp_9);
                final Date _tmpDeletedAt;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeletedAt = __dateConverter.fromDb(_tmp_10);
                final List<String> _tmpRemoteMentionedUserIds;
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfRemoteMentionedUserIds)) {
                  _tmp_11 = null;
                } else {
                  _tmp_11 = _cursor.getString(_cursorIndexOfRemoteMentionedUserIds);
                }
                // Failed list conversion throws and ends the page.
                final List<String> _tmp_12 = __stringListConverter.fromDb(_tmp_11);
                if (_tmp_12 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpRemoteMentionedUserIds = _tmp_12;
                }
                final List<String> _tmpMentionedUsersId;
                final String _tmp_13;
                if (_cursor.isNull(_cursorIndexOfMentionedUsersId)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getString(_cursorIndexOfMentionedUsersId);
                }
                final List<String> _tmp_14 = __stringListConverter.fromDb(_tmp_13);
                if (_tmp_14 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpMentionedUsersId = _tmp_14;
                }
                final Map<String, Integer> _tmpReactionCounts;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfReactionCounts)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfReactionCounts);
                }
                // Reaction counts must come back non-null.
                final Map<String, Integer> _tmp_16 = __reactionMapConverter.fromDb(_tmp_15);
                if (_tmp_16 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionCounts = _tmp_16;
                }
                final Map<String, Integer> _tmpReactionScores;
                final String _tmp_17;
                if (_cursor.isNull(_cursorIndexOfReactionScores)) {
                  _tmp_17 = null;
                } else {
                  _tmp_17 = _cursor.getString(_cursorIndexOfReactionScores);
                }
                final Map<String, Integer> _tmp_18 = __reactionMapConverter.fromDb(_tmp_17);
                if (_tmp_18 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionScores = _tmp_18;
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                  _tmpParentId = null;
                } else {
                  _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpCommand;
                if (_cursor.isNull(_cursorIndexOfCommand)) {
                  _tmpCommand = null;
                } else {
                  _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
                }
                final boolean _tmpShadowed;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfShadowed);
                _tmpShadowed = _tmp_19 != 0;
                final boolean _tmpShowInChannel;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfShowInChannel);
                _tmpShowInChannel = _tmp_20 != 0;
                final boolean _tmpSilent;
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfSilent);
                _tmpSilent = _tmp_21 != 0;
                final Map<String, Object> _tmpExtraData;
                final String _tmp_22;
                if (_cursor.isNull(_cursorIndexOfExtraData)) {
                  _tmp_22 = null;
                } else {
                  _tmp_22 = _cursor.getString(_cursorIndexOfExtraData);
                }
                final Map<String, Object> _tmp_23 = __extraDataConverter.fromDb(_tmp_22);
                if (_tmp_23 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Object>, but it was null.");
                } else {
                  _tmpExtraData = _tmp_23;
                }
                final String _tmpReplyToId;
                if (_cursor.isNull(_cursorIndexOfReplyToId)) {
                  _tmpReplyToId = null;
                } else {
                  _tmpReplyToId = _cursor.getString(_cursorIndexOfReplyToId);
                }
                final boolean _tmpPinned;
                final int _tmp_24;
                _tmp_24 = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp_24 != 0;
                final Date _tmpPinnedAt;
                final Long _tmp_25;
                if (_cursor.isNull(_cursorIndexOfPinnedAt)) {
                  _tmp_25 = null;
                } else {
                  _tmp_25 = _cursor.getLong(_cursorIndexOfPinnedAt);
                }
                _tmpPinnedAt = __dateConverter.fromDb(_tmp_25);
                final Date _tmpPinExpires;
                final Long _tmp_26;
                if (_cursor.isNull(_cursorIndexOfPinExpires)) {
                  _tmp_26 = null;
                } else {
                  _tmp_26 = _cursor.getLong(_cursorIndexOfPinExpires);
                }
                _tmpPinExpires = __dateConverter.fromDb(_tmp_26);
                final String _tmpPinnedByUserId;
                if (_cursor.isNull(_cursorIndexOfPinnedByUserId)) {
                  _tmpPinnedByUserId = null;
                } else {
                  _tmpPinnedByUserId = _cursor.getString(_cursorIndexOfPinnedByUserId);
                }
                final List<String> _tmpThreadParticipantsIds;
                final String _tmp_27;
                if (_cursor.isNull(_cursorIndexOfThreadParticipantsIds)) {
                  _tmp_27 = null;
                } else {
                  _tmp_27 = _cursor.getString(_cursorIndexOfThreadParticipantsIds);
                }
                final List<String> _tmp_28 = __stringListConverter.fromDb(_tmp_27);
                if (_tmp_28 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpThreadParticipantsIds = _tmp_28;
                }
                final ChannelInfo _tmpChannelInfo;
                // ChannelInfo is null only when its five columns are NULL.
                if (_cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName)) {
                  _tmpChannelInfo = null;
                } else {
                  final String _tmpCid_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoCid)) {
                    _tmpCid_1 = null;
                  } else {
                    _tmpCid_1 = _cursor.getString(_cursorIndexOfChannelInfoCid);
                  }
                  final String _tmpId_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoId)) {
                    _tmpId_1 = null;
                  } else {
                    _tmpId_1 = _cursor.getString(_cursorIndexOfChannelInfoId);
                  }
                  final String _tmpType_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoType)) {
                    _tmpType_1 = null;
                  } else {
                    _tmpType_1 = _cursor.getString(_cursorIndexOfChannelInfoType);
                  }
                  final Integer _tmpMemberCount;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoMemberCount)) {
                    _tmpMemberCount = null;
                  } else {
                    _tmpMemberCount = _cursor.getInt(_cursorIndexOfChannelInfoMemberCount);
                  }
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoName)) {
                    _tmpName = null;
                  } else {
                    _tmpName = _cursor.getString(_cursorIndexOfChannelInfoName);
                  }
                  _tmpChannelInfo = new ChannelInfo(_tmpCid_1,_tmpId_1,_tmpType_1,_tmpMemberCount,_tmpName);
                }
                // Constructor order puts ChannelInfo after showInChannel.
                _tmpMessage = new MessageEntity(_tmpId,_tmpCid,_tmpUserId,_tmpText,_tmpHtml,_tmpType,_tmpSyncStatus,_tmpSyncType,_tmpSyncContent,_tmpReplyCount,_tmpCreatedAt,_tmpCreatedLocallyAt,_tmpUpdatedAt,_tmpUpdatedLocallyAt,_tmpDeletedAt,_tmpRemoteMentionedUserIds,_tmpMentionedUsersId,_tmpReactionCounts,_tmpReactionScores,_tmpParentId,_tmpCommand,_tmpShadowed,_tmpShowInChannel,_tmpChannelInfo,_tmpSilent,_tmpExtraData,_tmpReplyToId,_tmpPinned,_tmpPinnedAt,_tmpPinExpires,_tmpPinnedByUserId,_tmpThreadParticipantsIds);
              }
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection_1 = null;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              // The bundle receives this id's filled list.
              _tmpAttachmentsCollection_1 = _collectionAttachments.get(_tmpKey_3);
              if (_tmpAttachmentsCollection_1 == null) {
                _tmpAttachmentsCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection_1 = null;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfId);
              _tmpOwnReactionsCollection_1 = _collectionOwnReactions.get(_tmpKey_4);
              if (_tmpOwnReactionsCollection_1 == null) {
                _tmpOwnReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection_1 = null;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpLatestReactionsCollection_1 = _collectionLatestReactions.get(_tmpKey_5);
              if (_tmpLatestReactionsCollection_1 == null) {
                _tmpLatestReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              // Bundles follow ascending order.
              _result.add(new MessageBundle(_tmpMessage,_tmpAttachmentsCollection_1,_tmpOwnReactionsCollection_1,_tmpLatestReactionsCollection_1));
            }
            // Commits the read transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor and query are always released.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Transaction ends last.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Like getMessagesBefore but inclusive: a message whose time equals date is included, newest
   * first.
   */
  @Override
  public Object getMessagesBeforeOrAt(final String cid, final int limit, final Date date,
      final kotlin.coroutines.Continuation<? super List<MessageBundle>> $completion) {
    // Example with date 300: A with createdAt 300 now matches through createdAt <= 300, where
    // getMessagesBefore would have skipped it.
    final db.statement.RoomSQLiteQuery _statement = db.statement.RoomSQLiteQuery.acquire("SELECT * from stream_chat_message WHERE cid = ? AND (createdAt <= ? OR createdLocallyAt <= ?) ORDER BY CASE WHEN createdAt IS NULL THEN createdLocallyAt ELSE createdAt END DESC LIMIT ?", 4);
    int _argIndex = 1;
    // A null cid matches no row.
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    // Both cutoff parameters hold the same converted date; null makes both comparisons fail.
    final Long _tmp;
    _tmp = __dateConverter.toDb(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Long _tmp_1;
    _tmp_1 = __dateConverter.toDb(date);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 4;
    // A negative limit means no limit.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Transaction plus cancellation signal, as in the other reads.
    return androidx.room.CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MessageBundle>>() {
      @Override
      public List<MessageBundle> call() throws Exception {
        __db.beginTransaction();
        try {
          // Cursor may be copied so it can be walked twice.
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            // Columns are resolved by name first.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfHtml = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "html");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfSyncType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncType");
            final int _cursorIndexOfSyncContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncContent");
            final int _cursorIndexOfReplyCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyCount");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCreatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdLocallyAt");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfUpdatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedLocallyAt");
            final int _cursorIndexOfDeletedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
            final int _cursorIndexOfRemoteMentionedUserIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteMentionedUserIds");
            final int _cursorIndexOfMentionedUsersId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUsersId");
            final int _cursorIndexOfReactionCounts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionCounts");
            final int _cursorIndexOfReactionScores = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionScores");
            final int _cursorIndexOfParentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfCommand = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "command");
            final int _cursorIndexOfShadowed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shadowed");
            final int _cursorIndexOfShowInChannel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showInChannel");
            final int _cursorIndexOfSilent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
            final int _cursorIndexOfExtraData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            final int _cursorIndexOfReplyToId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyToId");
            final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfPinnedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
            final int _cursorIndexOfPinExpires = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinExpires");
            final int _cursorIndexOfPinnedByUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedByUserId");
            final int _cursorIndexOfThreadParticipantsIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "threadParticipantsIds");
            final int _cursorIndexOfChannelInfoCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infocid");
            final int _cursorIndexOfChannelInfoId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoid");
            final int _cursorIndexOfChannelInfoType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infotype");
            final int _cursorIndexOfChannelInfoMemberCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infomemberCount");
            final int _cursorIndexOfChannelInfoName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoname");
            // Maps collect ids for the relation helpers.
            final androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>> _collectionAttachments =new androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionOwnReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionLatestReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            // First pass registers every id.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
              if (_tmpAttachmentsCollection == null) {
                _tmpAttachmentsCollection = new ArrayList<AttachmentEntity>();
                _collectionAttachments.put(_tmpKey, _tmpAttachmentsCollection);
              }
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection = _collectionOwnReactions.get(_tmpKey_1);
              if (_tmpOwnReactionsCollection == null) {
                _tmpOwnReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionOwnReactions.put(_tmpKey_1, _tmpOwnReactionsCollection);
              }
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection = _collectionLatestReactions.get(_tmpKey_2);
              if (_tmpLatestReactionsCollection == null) {
                _tmpLatestReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionLatestReactions.put(_tmpKey_2, _tmpLatestReactionsCollection);
              }
            }
            // Rewind before the second pass.
            _cursor.moveToPosition(-1);
            // Fills attachments.
            __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(_collectionAttachments);
            // Fills own reactions by messageId.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionOwnReactions);
            // Fills latest reactions with the same rows.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionLatestReactions);
            // One bundle per row.
            final List<MessageBundle> _result = new ArrayList<MessageBundle>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final MessageEntity _tmpMessage;
              final boolean _tmp_2;
              // All-NULL rows yield a null message.
              _tmp_2 = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfHtml) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSyncStatus) && _cursor.isNull(_cursorIndexOfSyncType) && _cursor.isNull(_cursorIndexOfSyncContent) && _cursor.isNull(_cursorIndexOfReplyCount) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfCreatedLocallyAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfUpdatedLocallyAt) && _cursor.isNull(_cursorIndexOfDeletedAt) && _cursor.isNull(_cursorIndexOfRemoteMentionedUserIds) && _cursor.isNull(_cursorIndexOfMentionedUsersId) && _cursor.isNull(_cursorIndexOfReactionCounts) && _cursor.isNull(_cursorIndexOfReactionScores) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfCommand) && _cursor.isNull(_cursorIndexOfShadowed) && _cursor.isNull(_cursorIndexOfShowInChannel) && _cursor.isNull(_cursorIndexOfSilent) && _cursor.isNull(_cursorIndexOfExtraData) && _cursor.isNull(_cursorIndexOfReplyToId) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfPinnedAt) && _cursor.isNull(_cursorIndexOfPinExpires) && _cursor.isNull(_cursorIndexOfPinnedByUserId) && _cursor.isNull(_cursorIndexOfThreadParticipantsIds) && _cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName);
              if (_tmp_2) {
                _tmpMessage = null;
              } else {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCid;
                if (_cursor.isNull(_cursorIndexOfCid)) {
                  _tmpCid = null;
                } else {
                  _tmpCid = _cursor.getString(_cursorIndexOfCid);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                  _tmpText = null;
                } else {
                  _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpHtml;
                if (_cursor.isNull(_cursorIndexOfHtml)) {
                  _tmpHtml = null;
                } else {
                  _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpType = null;
                } else {
                  _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final SyncStatus _tmpSyncStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfSyncStatus);
                // Sync status converted from the raw integer.
                _tmpSyncStatus = __syncStatusConverter.fromDb(_tmp_3);
                final MessageSyncType _tmpSyncType;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfSyncType)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getInt(_cursorIndexOfSyncType);
                }
                _tmpSyncType = _tmp_4 == null ? null : __syncTypeConverter.fromDb(_tmp_4);
                final MessageSyncContent _tmpSyncContent;
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfSyncContent)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfSyncContent);
                }
                _tmpSyncContent = __syncContentConverter.fromDb(_tmp_5);
                final int _tmpReplyCount;
                _tmpReplyCount = _cursor.getInt(_cursorIndexOfReplyCount);
                final Date _tmpCreatedAt;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromDb(_tmp_6);
                final Date _tmpCreatedLocallyAt;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfCreatedLocallyAt)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfCreatedLocallyAt);
                }
                _tmpCreatedLocallyAt = __dateConverter.fromDb(_tmp_7);
                final Date _tmpUpdatedAt;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromDb(_tmp_8);
                final Date _tmpUpdatedLocallyAt;
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfUpdatedLocallyAt)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getLong(_cursorIndexOfUpdatedLocallyAt);
                }
                _tmpUpdatedLocallyAt = __dateConverter.fromDb(_tmp_9);
                final Date _tmpDeletedAt;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeletedAt = __dateConverter.fromDb(_tmp_10);
                final List<String> _tmpRemoteMentionedUserIds;
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfRemoteMentionedUserIds)) {
                  _tmp_11 = null;
                } else {
                  _tmp_11 = _cursor.getString(_cursorIndexOfRemoteMentionedUserIds);
                }
                // Failed list conversion throws.
                final List<String> _tmp_12 = __stringListConverter.fromDb(_tmp_11);
                if (_tmp_12 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpRemoteMentionedUserIds = _tmp_12;
                }
                final List<String> _tmpMentionedUsersId;
                final String _tmp_13;
                if (_cursor.isNull(_cursorIndexOfMentionedUsersId)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getString(_cursorIndexOfMentionedUsersId);
                }
                final List<String> _tmp_14 = __stringListConverter.fromDb(_tmp_13);
                if (_tmp_14 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpMentionedUsersId = _tmp_14;
                }
                final Map<String, Integer> _tmpReactionCounts;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfReactionCounts)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfReactionCounts);
                }
                // Reaction counts must come back non-null.
                final Map<String, Integer> _tmp_16 = __reactionMapConverter.fromDb(_tmp_15);
                if (_tmp_16 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionCounts = _tmp_16;
                }
                final Map<String, Integer> _tmpReactionScores;
                final String _tmp_17;
                if (_cursor.isNull(_cursorIndexOfReactionScores)) {
                  _tmp_17 = null;
                } else {
                  _tmp_17 = _cursor.getString(_cursorIndexOfReactionScores);
                }
                final Map<String, Integer> _tmp_18 = __reactionMapConverter.fromDb(_tmp_17);
                if (_tmp_18 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionScores = _tmp_18;
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                  _tmpParentId = null;
                } else {
                  _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpCommand;
                if (_cursor.isNull(_cursorIndexOfCommand)) {
                  _tmpCommand = null;
                } else {
                  _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
                }
                final boolean _tmpShadowed;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfShadowed);
                _tmpShadowed = _tmp_19 != 0;
                final boolean _tmpShowInChannel;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfShowInChannel);
                _tmpShowInChannel = _tmp_20 != 0;
                final boolean _tmpSilent;
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfSilent);
                _tmpSilent = _tmp_21 != 0;
                final Map<String, Object> _tmpExtraData;
                final String _tmp_22;
                if (_cursor.isNull(_cursorIndexOfExtraData)) {
                  _tmp_22 = null;
                } else {
                  _tmp_22 = _cursor.getString(_cursorIndexOfExtraData);
                }
                final Map<String, Object> _tmp_23 = __extraDataConverter.fromDb(_tmp_22);
                if (_tmp_23 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Object>, but it was null.");
                } else {
                  _tmpExtraData = _tmp_23;
                }
                final String _tmpReplyToId;
                if (_cursor.isNull(_cursorIndexOfReplyToId)) {
                  _tmpReplyToId = null;
                } else {
                  _tmpReplyToId = _cursor.getString(_cursorIndexOfReplyToId);
                }
                final boolean _tmpPinned;
                final int _tmp_24;
                _tmp_24 = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp_24 != 0;
                final Date _tmpPinnedAt;
                final Long _tmp_25;
                if (_cursor.isNull(_cursorIndexOfPinnedAt)) {
                  _tmp_25 = null;
                } else {
                  _tmp_25 = _cursor.getLong(_cursorIndexOfPinnedAt);
                }
                _tmpPinnedAt = __dateConverter.fromDb(_tmp_25);
                final Date _tmpPinExpires;
                final Long _tmp_26;
                if (_cursor.isNull(_cursorIndexOfPinExpires)) {
                  _tmp_26 = null;
                } else {
                  _tmp_26 = _cursor.getLong(_cursorIndexOfPinExpires);
                }
                _tmpPinExpires = __dateConverter.fromDb(_tmp_26);
                final String _tmpPinnedByUserId;
                if (_cursor.isNull(_cursorIndexOfPinnedByUserId)) {
                  _tmpPinnedByUserId = null;
                } else {
                  _tmpPinnedByUserId = _cursor.getString(_cursorIndexOfPinnedByUserId);
                }
                final List<String> _tmpThreadParticipantsIds;
                final String _tmp_27;
                if (_cursor.isNull(_cursorIndexOfThreadParticipantsIds)) {
                  _tmp_27 = null;
                } else {
                  _tmp_27 = _cursor.getString(_cursorIndexOfThreadParticipantsIds);
                }
                final List<String> _tmp_28 = __stringListConverter.fromDb(_tmp_27);
                if (_tmp_28 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpThreadParticipantsIds = _tmp_28;
                }
                final ChannelInfo _tmpChannelInfo;
                // ChannelInfo null only when all five columns are NULL.
                if (_cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName)) {
                  _tmpChannelInfo = null;
                } else {
                  final String _tmpCid_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoCid)) {
                    _tmpCid_1 = null;
                  } else {
                    _tmpCid_1 = _cursor.getString(_cursorIndexOfChannelInfoCid);
                  }
                  final String _tmpId_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoId)) {
                    _tmpId_1 = null;
                  } else {
                    _tmpId_1 = _cursor.getString(_cursorIndexOfChannelInfoId);
                  }
                  final String _tmpType_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoType)) {
                    _tmpType_1 = null;
                  } else {
                    _tmpType_1 = _cursor.getString(_cursorIndexOfChannelInfoType);
                  }
                  final Integer _tmpMemberCount;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoMemberCount)) {
                    _tmpMemberCount = null;
                  } else {
                    _tmpMemberCount = _cursor.getInt(_cursorIndexOfChannelInfoMemberCount);
                  }
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoName)) {
                    _tmpName = null;
                  } else {
                    _tmpName = _cursor.getString(_cursorIndexOfChannelInfoName);
                  }
                  _tmpChannelInfo = new ChannelInfo(_tmpCid_1,_tmpId_1,_tmpType_1,_tmpMemberCount,_tmpName);
                }
                // Constructor order puts ChannelInfo after showInChannel.
                _tmpMessage = new MessageEntity(_tmpId,_tmpCid,_tmpUserId,_tmpText,_tmpHtml,_tmpType,_tmpSyncStatus,_tmpSyncType,_tmpSyncContent,_tmpReplyCount,_tmpCreatedAt,_tmpCreatedLocallyAt,_tmpUpdatedAt,_tmpUpdatedLocallyAt,_tmpDeletedAt,_tmpRemoteMentionedUserIds,_tmpMentionedUsersId,_tmpReactionCounts,_tmpReactionScores,_tmpParentId,_tmpCommand,_tmpShadowed,_tmpShowInChannel,_tmpChannelInfo,_tmpSilent,_tmpExtraData,_tmpReplyToId,_tmpPinned,_tmpPinnedAt,_tmpPinExpires,_tmpPinnedByUserId,_tmpThreadParticipantsIds);
              }
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection_1 = null;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              // The bundle receives this id's filled list.
              _tmpAttachmentsCollection_1 = _collectionAttachments.get(_tmpKey_3);
              if (_tmpAttachmentsCollection_1 == null) {
                _tmpAttachmentsCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection_1 = null;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfId);
              _tmpOwnReactionsCollection_1 = _collectionOwnReactions.get(_tmpKey_4);
              if (_tmpOwnReactionsCollection_1 == null) {
                _tmpOwnReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection_1 = null;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpLatestReactionsCollection_1 = _collectionLatestReactions.get(_tmpKey_5);
              if (_tmpLatestReactionsCollection_1 == null) {
                _tmpLatestReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              // Bundles follow descending order.
              _result.add(new MessageBundle(_tmpMessage,_tmpAttachmentsCollection_1,_tmpOwnReactionsCollection_1,_tmpLatestReactionsCollection_1));
            }
            // Commits the read transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor and query are always released.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Transaction ends last.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Like getMessagesAfter but inclusive: a message whose time equals date is included, oldest
   * first.
   */
  @Override
  public Object getMessagesAfterOrAt(final String cid, final int limit, final Date date,
      final kotlin.coroutines.Continuation<? super List<MessageBundle>> $completion) {
    // Example with date 300: A with createdAt 300 matches through createdAt >= 300 and comes first
    // in ascending order.
    final db.statement.RoomSQLiteQuery _statement = db.statement.RoomSQLiteQuery.acquire("SELECT * from stream_chat_message WHERE cid = ? AND (createdAt >= ? OR createdLocallyAt >= ?) ORDER BY CASE WHEN createdAt IS NULL THEN createdLocallyAt ELSE createdAt END ASC LIMIT ?", 4);
    int _argIndex = 1;
    // A null cid matches no row.
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    // Both cutoff parameters hold the same converted date; null makes both comparisons fail.
    final Long _tmp;
    _tmp = __dateConverter.toDb(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Long _tmp_1;
    _tmp_1 = __dateConverter.toDb(date);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 4;
    // A negative limit means no limit.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Transaction plus cancellation signal.
    return androidx.room.CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MessageBundle>>() {
      @Override
      public List<MessageBundle> call() throws Exception {
        __db.beginTransaction();
        try {
          // Cursor may be copied so it can be walked twice.
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            // Columns are resolved by name first.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfHtml = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "html");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSyncStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfSyncType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncType");
            final int _cursorIndexOfSyncContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "syncContent");
            final int _cursorIndexOfReplyCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyCount");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCreatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdLocallyAt");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfUpdatedLocallyAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedLocallyAt");
            final int _cursorIndexOfDeletedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
            final int _cursorIndexOfRemoteMentionedUserIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteMentionedUserIds");
            final int _cursorIndexOfMentionedUsersId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUsersId");
            final int _cursorIndexOfReactionCounts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionCounts");
            final int _cursorIndexOfReactionScores = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reactionScores");
            final int _cursorIndexOfParentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfCommand = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "command");
            final int _cursorIndexOfShadowed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shadowed");
            final int _cursorIndexOfShowInChannel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showInChannel");
            final int _cursorIndexOfSilent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
            final int _cursorIndexOfExtraData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            final int _cursorIndexOfReplyToId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "replyToId");
            final int _cursorIndexOfPinned = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfPinnedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedAt");
            final int _cursorIndexOfPinExpires = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinExpires");
            final int _cursorIndexOfPinnedByUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedByUserId");
            final int _cursorIndexOfThreadParticipantsIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "threadParticipantsIds");
            final int _cursorIndexOfChannelInfoCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infocid");
            final int _cursorIndexOfChannelInfoId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoid");
            final int _cursorIndexOfChannelInfoType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infotype");
            final int _cursorIndexOfChannelInfoMemberCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infomemberCount");
            final int _cursorIndexOfChannelInfoName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "channel_infoname");
            // Maps collect ids for the helpers.
            final androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>> _collectionAttachments =new androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionOwnReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _collectionLatestReactions =new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>();
            // First pass registers every id.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
              if (_tmpAttachmentsCollection == null) {
                _tmpAttachmentsCollection = new ArrayList<AttachmentEntity>();
                _collectionAttachments.put(_tmpKey, _tmpAttachmentsCollection);
              }
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection = _collectionOwnReactions.get(_tmpKey_1);
              if (_tmpOwnReactionsCollection == null) {
                _tmpOwnReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionOwnReactions.put(_tmpKey_1, _tmpOwnReactionsCollection);
              }
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection = _collectionLatestReactions.get(_tmpKey_2);
              if (_tmpLatestReactionsCollection == null) {
                _tmpLatestReactionsCollection = new ArrayList<ReactionEntity>();
                _collectionLatestReactions.put(_tmpKey_2, _tmpLatestReactionsCollection);
              }
            }
            // Rewind before the second pass.
            _cursor.moveToPosition(-1);
            // Fills attachments.
            __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(_collectionAttachments);
            // Fills own reactions by messageId.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionOwnReactions);
            // Fills latest reactions with the same rows.
            __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_collectionLatestReactions);
            // One bundle per row, ascending.
            final List<MessageBundle> _result = new ArrayList<MessageBundle>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final MessageEntity _tmpMessage;
              final boolean _tmp_2;
              // All-NULL rows yield a null message.
              _tmp_2 = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfHtml) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSyncStatus) && _cursor.isNull(_cursorIndexOfSyncType) && _cursor.isNull(_cursorIndexOfSyncContent) && _cursor.isNull(_cursorIndexOfReplyCount) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfCreatedLocallyAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfUpdatedLocallyAt) && _cursor.isNull(_cursorIndexOfDeletedAt) && _cursor.isNull(_cursorIndexOfRemoteMentionedUserIds) && _cursor.isNull(_cursorIndexOfMentionedUsersId) && _cursor.isNull(_cursorIndexOfReactionCounts) && _cursor.isNull(_cursorIndexOfReactionScores) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfCommand) && _cursor.isNull(_cursorIndexOfShadowed) && _cursor.isNull(_cursorIndexOfShowInChannel) && _cursor.isNull(_cursorIndexOfSilent) && _cursor.isNull(_cursorIndexOfExtraData) && _cursor.isNull(_cursorIndexOfReplyToId) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfPinnedAt) && _cursor.isNull(_cursorIndexOfPinExpires) && _cursor.isNull(_cursorIndexOfPinnedByUserId) && _cursor.isNull(_cursorIndexOfThreadParticipantsIds) && _cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName);
              if (_tmp_2) {
                _tmpMessage = null;
              } else {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpCid;
                if (_cursor.isNull(_cursorIndexOfCid)) {
                  _tmpCid = null;
                } else {
                  _tmpCid = _cursor.getString(_cursorIndexOfCid);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                  _tmpUserId = null;
                } else {
                  _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                  _tmpText = null;
                } else {
                  _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpHtml;
                if (_cursor.isNull(_cursorIndexOfHtml)) {
                  _tmpHtml = null;
                } else {
                  _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpType = null;
                } else {
                  _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final SyncStatus _tmpSyncStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfSyncStatus);
                // Sync status converted from the raw integer.
                _tmpSyncStatus = __syncStatusConverter.fromDb(_tmp_3);
                final MessageSyncType _tmpSyncType;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfSyncType)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getInt(_cursorIndexOfSyncType);
                }
                _tmpSyncType = _tmp_4 == null ? null : __syncTypeConverter.fromDb(_tmp_4);
                final MessageSyncContent _tmpSyncContent;
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfSyncContent)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfSyncContent);
                }
                _tmpSyncContent = __syncContentConverter.fromDb(_tmp_5);
                final int _tmpReplyCount;
                _tmpReplyCount = _cursor.getInt(_cursorIndexOfReplyCount);
                final Date _tmpCreatedAt;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromDb(_tmp_6);
                final Date _tmpCreatedLocallyAt;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfCreatedLocallyAt)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfCreatedLocallyAt);
                }
                _tmpCreatedLocallyAt = __dateConverter.fromDb(_tmp_7);
                final Date _tmpUpdatedAt;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromDb(_tmp_8);
                final Date _tmpUpdatedLocallyAt;
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfUpdatedLocallyAt)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getLong(_cursorIndexOfUpdatedLocallyAt);
                }
                _tmpUpdatedLocallyAt = __dateConverter.fromDb(_tmp_9);
                final Date _tmpDeletedAt;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeletedAt = __dateConverter.fromDb(_tmp_10);
                final List<String> _tmpRemoteMentionedUserIds;
                final String _tmp_11;
                if (_cursor.isNull(_cursorIndexOfRemoteMentionedUserIds)) {
                  _tmp_11 = null;
                } else {
                  _tmp_11 = _cursor.getString(_cursorIndexOfRemoteMentionedUserIds);
                }
                // Failed list conversion throws.
                final List<String> _tmp_12 = __stringListConverter.fromDb(_tmp_11);
                if (_tmp_12 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpRemoteMentionedUserIds = _tmp_12;
                }
                final List<String> _tmpMentionedUsersId;
                final String _tmp_13;
                if (_cursor.isNull(_cursorIndexOfMentionedUsersId)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getString(_cursorIndexOfMentionedUsersId);
                }
                final List<String> _tmp_14 = __stringListConverter.fromDb(_tmp_13);
                if (_tmp_14 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpMentionedUsersId = _tmp_14;
                }
                final Map<String, Integer> _tmpReactionCounts;
                final String _tmp_15;
                if (_cursor.isNull(_cursorIndexOfReactionCounts)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getString(_cursorIndexOfReactionCounts);
                }
                // Reaction counts must come back non-null.
                final Map<String, Integer> _tmp_16 = __reactionMapConverter.fromDb(_tmp_15);
                if (_tmp_16 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionCounts = _tmp_16;
                }
                final Map<String, Integer> _tmpReactionScores;
                final String _tmp_17;
                if (_cursor.isNull(_cursorIndexOfReactionScores)) {
                  _tmp_17 = null;
                } else {
                  _tmp_17 = _cursor.getString(_cursorIndexOfReactionScores);
                }
                final Map<String, Integer> _tmp_18 = __reactionMapConverter.fromDb(_tmp_17);
                if (_tmp_18 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Integer>, but it was null.");
                } else {
                  _tmpReactionScores = _tmp_18;
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                  _tmpParentId = null;
                } else {
                  _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpCommand;
                if (_cursor.isNull(_cursorIndexOfCommand)) {
                  _tmpCommand = null;
                } else {
                  _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
                }
                final boolean _tmpShadowed;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfShadowed);
                _tmpShadowed = _tmp_19 != 0;
                final boolean _tmpShowInChannel;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfShowInChannel);
                _tmpShowInChannel = _tmp_20 != 0;
                final boolean _tmpSilent;
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfSilent);
                _tmpSilent = _tmp_21 != 0;
                final Map<String, Object> _tmpExtraData;
                final String _tmp_22;
                if (_cursor.isNull(_cursorIndexOfExtraData)) {
                  _tmp_22 = null;
                } else {
                  _tmp_22 = _cursor.getString(_cursorIndexOfExtraData);
                }
                final Map<String, Object> _tmp_23 = __extraDataConverter.fromDb(_tmp_22);
                if (_tmp_23 == null) {
                  throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Object>, but it was null.");
                } else {
                  _tmpExtraData = _tmp_23;
                }
                final String _tmpReplyToId;
                if (_cursor.isNull(_cursorIndexOfReplyToId)) {
                  _tmpReplyToId = null;
                } else {
                  _tmpReplyToId = _cursor.getString(_cursorIndexOfReplyToId);
                }
                final boolean _tmpPinned;
                final int _tmp_24;
                _tmp_24 = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp_24 != 0;
                final Date _tmpPinnedAt;
                final Long _tmp_25;
                if (_cursor.isNull(_cursorIndexOfPinnedAt)) {
                  _tmp_25 = null;
                } else {
                  _tmp_25 = _cursor.getLong(_cursorIndexOfPinnedAt);
                }
                _tmpPinnedAt = __dateConverter.fromDb(_tmp_25);
                final Date _tmpPinExpires;
                final Long _tmp_26;
                if (_cursor.isNull(_cursorIndexOfPinExpires)) {
                  _tmp_26 = null;
                } else {
                  _tmp_26 = _cursor.getLong(_cursorIndexOfPinExpires);
                }
                _tmpPinExpires = __dateConverter.fromDb(_tmp_26);
                final String _tmpPinnedByUserId;
                if (_cursor.isNull(_cursorIndexOfPinnedByUserId)) {
                  _tmpPinnedByUserId = null;
                } else {
                  _tmpPinnedByUserId = _cursor.getString(_cursorIndexOfPinnedByUserId);
                }
                final List<String> _tmpThreadParticipantsIds;
                final String _tmp_27;
                if (_cursor.isNull(_cursorIndexOfThreadParticipantsIds)) {
                  _tmp_27 = null;
                } else {
                  _tmp_27 = _cursor.getString(_cursorIndexOfThreadParticipantsIds);
                }
                final List<String> _tmp_28 = __stringListConverter.fromDb(_tmp_27);
                if (_tmp_28 == null) {
                  throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
                } else {
                  _tmpThreadParticipantsIds = _tmp_28;
                }
                final ChannelInfo _tmpChannelInfo;
                // ChannelInfo null only when all five columns are NULL.
                if (_cursor.isNull(_cursorIndexOfChannelInfoCid) && _cursor.isNull(_cursorIndexOfChannelInfoId) && _cursor.isNull(_cursorIndexOfChannelInfoType) && _cursor.isNull(_cursorIndexOfChannelInfoMemberCount) && _cursor.isNull(_cursorIndexOfChannelInfoName)) {
                  _tmpChannelInfo = null;
                } else {
                  final String _tmpCid_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoCid)) {
                    _tmpCid_1 = null;
                  } else {
                    _tmpCid_1 = _cursor.getString(_cursorIndexOfChannelInfoCid);
                  }
                  final String _tmpId_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoId)) {
                    _tmpId_1 = null;
                  } else {
                    _tmpId_1 = _cursor.getString(_cursorIndexOfChannelInfoId);
                  }
                  final String _tmpType_1;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoType)) {
                    _tmpType_1 = null;
                  } else {
                    _tmpType_1 = _cursor.getString(_cursorIndexOfChannelInfoType);
                  }
                  final Integer _tmpMemberCount;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoMemberCount)) {
                    _tmpMemberCount = null;
                  } else {
                    _tmpMemberCount = _cursor.getInt(_cursorIndexOfChannelInfoMemberCount);
                  }
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfChannelInfoName)) {
                    _tmpName = null;
                  } else {
                    _tmpName = _cursor.getString(_cursorIndexOfChannelInfoName);
                  }
                  _tmpChannelInfo = new ChannelInfo(_tmpCid_1,_tmpId_1,_tmpType_1,_tmpMemberCount,_tmpName);
                }
                // Constructor order puts ChannelInfo after showInChannel.
                _tmpMessage = new MessageEntity(_tmpId,_tmpCid,_tmpUserId,_tmpText,_tmpHtml,_tmpType,_tmpSyncStatus,_tmpSyncType,_tmpSyncContent,_tmpReplyCount,_tmpCreatedAt,_tmpCreatedLocallyAt,_tmpUpdatedAt,_tmpUpdatedLocallyAt,_tmpDeletedAt,_tmpRemoteMentionedUserIds,_tmpMentionedUsersId,_tmpReactionCounts,_tmpReactionScores,_tmpParentId,_tmpCommand,_tmpShadowed,_tmpShowInChannel,_tmpChannelInfo,_tmpSilent,_tmpExtraData,_tmpReplyToId,_tmpPinned,_tmpPinnedAt,_tmpPinExpires,_tmpPinnedByUserId,_tmpThreadParticipantsIds);
              }
              ArrayList<AttachmentEntity> _tmpAttachmentsCollection_1 = null;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              // The bundle receives this id's filled list.
              _tmpAttachmentsCollection_1 = _collectionAttachments.get(_tmpKey_3);
              if (_tmpAttachmentsCollection_1 == null) {
                _tmpAttachmentsCollection_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<ReactionEntity> _tmpOwnReactionsCollection_1 = null;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfId);
              _tmpOwnReactionsCollection_1 = _collectionOwnReactions.get(_tmpKey_4);
              if (_tmpOwnReactionsCollection_1 == null) {
                _tmpOwnReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              ArrayList<ReactionEntity> _tmpLatestReactionsCollection_1 = null;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpLatestReactionsCollection_1 = _collectionLatestReactions.get(_tmpKey_5);
              if (_tmpLatestReactionsCollection_1 == null) {
                _tmpLatestReactionsCollection_1 = new ArrayList<ReactionEntity>();
              }
              // Bundles follow ascending order.
              _result.add(new MessageBundle(_tmpMessage,_tmpAttachmentsCollection_1,_tmpOwnReactionsCollection_1,_tmpLatestReactionsCollection_1));
            }
            // Commits the read transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor and query are always released.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Transaction ends last.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns up to limit ids of messages whose stored sync status equals status, oldest first by
   * the createdAt-else-createdLocallyAt key; rows with both dates NULL sort first in ascending
   * order.
   */
  @Override
  public Object getMessageIdsBySyncStatus(final SyncStatus status, final int limit,
      final kotlin.coroutines.Continuation<? super List<String>> $completion) {
    // Only the id column is selected, so no bundles, converters or relation fetches are involved.
    final db.statement.RoomSQLiteQuery _statement = db.statement.RoomSQLiteQuery.acquire("SELECT id FROM stream_chat_message WHERE syncStatus = ? ORDER BY CASE WHEN createdAt IS NULL THEN createdLocallyAt ELSE createdAt END ASC LIMIT ?", 2);
    int _argIndex = 1;
    // The status is converted the same way the binders store it, so the comparison is made between
    // values of the same form.
    _statement.bindLong(_argIndex, __syncStatusConverter.toDb(status));
    _argIndex = 2;
    // A negative limit means no limit, returning every matching id.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Passing false runs this read without a transaction, since it issues a single query.
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        // false here means the cursor is not copied into memory; it is walked only once.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Column 0 is id, the only selected column; a NULL id is added to the list as null.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even if reading throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Passes this DAO to the interface default so the default's calls run through these methods
   * inside the caller's transaction.
   */
  private Object insertMessageBundlesDefault(final List<MessageBundle> messageBundles,
      final kotlin.coroutines.Continuation $completion) {
    return MessageDao.Callback.insertMessageBundles(this, messageBundles, $completion);
  }

  /**
   * Hands this DAO to the upsert default; it runs inside the withTransaction block that
   * upsertMessages opened.
   */
  private Object upsertMessagesDefault(final List<MessageEntity> messages,
      final kotlin.coroutines.Continuation $completion) {
    return MessageDao.Callback.upsertMessages(this, messages, $completion);
  }

  /**
   * Hands this DAO and the ids to the interface's lookup default inside the transaction opened by
   * getMessageBundlesByIds.
   */
  private Object getMessageBundles(final List<String> ids,
      final kotlin.coroutines.Continuation $completion) {
    return MessageDao.Callback.getMessageBundlesByIds(this, ids, $completion);
  }

  /**
   * Fills, in place, the attachment list stored under each message id key in _map, adding every
   * attachment row whose messageId matches that key. It returns nothing; callers read the filled
   * lists back from the map.
   */
  private void __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(
      final androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>> _map) throws IOException {
    // With no ids there is nothing to fetch, and an empty map would build an IN list that matches
    // nothing anyway.
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, exceeding SQLITE_MAX_VARIABLE_NUMBER
    if(_map.size() > 999) {
      // Large maps are split into batches of at most 999 keys. Example: 2500 keys run three
      // queries of 999, 999 and 502; each batch map holds the same list objects as _map, so
      // filling a batch fills the caller's lists.
      androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>> _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a batch reaches 999 it is fetched recursively and a fresh batch map is started.
        if (_tmpIndex == 999) {
          __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<AttachmentEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // The last partial batch, if any, is fetched after the loop.
      if(_tmpIndex > 0) {
        __fetchRelationshipattachmentInnerEntityAscomStreamIoChatAndroidClientRoomEntityAttachmentEntity(_tmpInnerMap);
      }
      return;
    }
    // The select names its columns explicitly, so the fixed indexes set below match this order
    // rather than the table's.
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`messageId`,`authorName`,`titleLink`,`authorLink`,`thumbUrl`,`imageUrl`,`assetUrl`,`ogUrl`,`mimeType`,`fileSize`,`title`,`text`,`type`,`image`,`url`,`name`,`fallback`,`uploadFilePath`,`originalHeight`,`originalWidth`,`extraData`,`statusCode`,`errorMessage` FROM `attachment_inner_entity` WHERE `messageId` IN (");
    final int _inputSize = _map.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // One placeholder and one argument per key, never more than 999 after batching.
    final db.statement.RoomSQLiteQuery _stmt = db.statement.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order; a null key binds NULL and matches no attachment.
    for (int i = 0; i < _map.size(); i++) {
      final String _item = _map.keyAt(i);
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // This query runs inside whatever transaction the caller already holds, without a cancellation
    // signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, null);
    try {
      // The key column is found by name; if messageId were missing the helper returns with every
      // list left empty.
      final int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "messageId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Column positions follow the select list, id at 0 through errorMessage at 23; editing the
      // select means renumbering these.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfMessageId = 1;
      final int _cursorIndexOfAuthorName = 2;
      final int _cursorIndexOfTitleLink = 3;
      final int _cursorIndexOfAuthorLink = 4;
      final int _cursorIndexOfThumbUrl = 5;
      final int _cursorIndexOfImageUrl = 6;
      final int _cursorIndexOfAssetUrl = 7;
      final int _cursorIndexOfOgUrl = 8;
      final int _cursorIndexOfMimeType = 9;
      final int _cursorIndexOfFileSize = 10;
      final int _cursorIndexOfTitle = 11;
      final int _cursorIndexOfText = 12;
      final int _cursorIndexOfType = 13;
      final int _cursorIndexOfImage = 14;
      final int _cursorIndexOfUrl = 15;
      final int _cursorIndexOfName = 16;
      final int _cursorIndexOfFallback = 17;
      final int _cursorIndexOfUploadFilePath = 18;
      final int _cursorIndexOfOriginalHeight = 19;
      final int _cursorIndexOfOriginalWidth = 20;
      final int _cursorIndexOfExtraData = 21;
      final int _cursorIndexOfStatusCode = 22;
      final int _cursorIndexOfErrorMessage = 23;
      while (_cursor.moveToNext()) {
        // Each row's messageId picks the list it belongs to; rows whose key is not in the map are
        // skipped.
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<AttachmentEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final AttachmentEntity _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpMessageId;
          if (_cursor.isNull(_cursorIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
          }
          final String _tmpAuthorName;
          if (_cursor.isNull(_cursorIndexOfAuthorName)) {
            _tmpAuthorName = null;
          } else {
            _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
          }
          final String _tmpTitleLink;
          if (_cursor.isNull(_cursorIndexOfTitleLink)) {
            _tmpTitleLink = null;
          } else {
            _tmpTitleLink = _cursor.getString(_cursorIndexOfTitleLink);
          }
          final String _tmpAuthorLink;
          if (_cursor.isNull(_cursorIndexOfAuthorLink)) {
            _tmpAuthorLink = null;
          } else {
            _tmpAuthorLink = _cursor.getString(_cursorIndexOfAuthorLink);
          }
          final String _tmpThumbUrl;
          if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
            _tmpThumbUrl = null;
          } else {
            _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
          }
          final String _tmpImageUrl;
          if (_cursor.isNull(_cursorIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
          }
          final String _tmpAssetUrl;
          if (_cursor.isNull(_cursorIndexOfAssetUrl)) {
            _tmpAssetUrl = null;
          } else {
            _tmpAssetUrl = _cursor.getString(_cursorIndexOfAssetUrl);
          }
          final String _tmpOgUrl;
          if (_cursor.isNull(_cursorIndexOfOgUrl)) {
            _tmpOgUrl = null;
          } else {
            _tmpOgUrl = _cursor.getString(_cursorIndexOfOgUrl);
          }
          final String _tmpMimeType;
          if (_cursor.isNull(_cursorIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
          }
          final int _tmpFileSize;
          // fileSize is read with getInt and no null test, matching the binder, which always
          // writes a number.
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpText;
          if (_cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _cursor.getString(_cursorIndexOfText);
          }
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          final String _tmpImage;
          if (_cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
          } else {
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
          }
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpFallback;
          if (_cursor.isNull(_cursorIndexOfFallback)) {
            _tmpFallback = null;
          } else {
            _tmpFallback = _cursor.getString(_cursorIndexOfFallback);
          }
          final String _tmpUploadFilePath;
          if (_cursor.isNull(_cursorIndexOfUploadFilePath)) {
            _tmpUploadFilePath = null;
          } else {
            _tmpUploadFilePath = _cursor.getString(_cursorIndexOfUploadFilePath);
          }
          final Integer _tmpOriginalHeight;
          if (_cursor.isNull(_cursorIndexOfOriginalHeight)) {
            _tmpOriginalHeight = null;
          } else {
            _tmpOriginalHeight = _cursor.getInt(_cursorIndexOfOriginalHeight);
          }
          final Integer _tmpOriginalWidth;
          if (_cursor.isNull(_cursorIndexOfOriginalWidth)) {
            _tmpOriginalWidth = null;
          } else {
            _tmpOriginalWidth = _cursor.getInt(_cursorIndexOfOriginalWidth);
          }
          final Map<String, Object> _tmpExtraData;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfExtraData)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfExtraData);
          }
          // Attachment extraData must convert back to a non-null map or the fetch throws, aborting
          // the outer read.
          final Map<String, Object> _tmp_1 = __extraDataConverter.fromDb(_tmp);
          if (_tmp_1 == null) {
            throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Object>, but it was null.");
          } else {
            _tmpExtraData = _tmp_1;
          }
          final UploadFileInfo _tmpUploadFileInfo;
          // UploadFileInfo is rebuilt only when statusCode or errorMessage is non-null; both NULL,
          // as the binder writes for a missing info, gives null.
          if (_cursor.isNull(_cursorIndexOfStatusCode) && _cursor.isNull(_cursorIndexOfErrorMessage)) {
            _tmpUploadFileInfo = null;
          } else {
            final int _tmpStatusCode;
            // statusCode is read with getInt without a null test once the pair is known not to be
            // all NULL.
            _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            _tmpUploadFileInfo = new UploadFileInfo(_tmpStatusCode,_tmpErrorMessage);
          }
          // The AttachmentEntity constructor takes UploadFileInfo before extraData, the reverse of
          // the column order.
          _item_1 = new AttachmentEntity(_tmpId,_tmpMessageId,_tmpAuthorName,_tmpTitleLink,_tmpAuthorLink,_tmpThumbUrl,_tmpImageUrl,_tmpAssetUrl,_tmpOgUrl,_tmpMimeType,_tmpFileSize,_tmpTitle,_tmpText,_tmpType,_tmpImage,_tmpUrl,_tmpName,_tmpFallback,_tmpUploadFilePath,_tmpOriginalHeight,_tmpOriginalWidth,_tmpUploadFileInfo,_tmpExtraData);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed even when building an attachment throws.
      _cursor.close();
    }
  }

  /**
   * Fills the reaction lists in _map in place, adding every reaction row whose messageId matches a
   * key. Both reaction maps in each read pass through here and receive the same rows.
   */
  private void __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(
      final androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _map) throws IOException {
    // An empty map returns without running a query.
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, exceeding SQLITE_MAX_VARIABLE_NUMBER
    if(_map.size() > 999) {
      // Batches of at most 999 keys, fetched recursively, exactly as the attachment helper does;
      // the batch maps share the caller's list objects.
      androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>> _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<ReactionEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Any leftover partial batch is fetched after the loop.
      if(_tmpIndex > 0) {
        __fetchRelationshipstreamChatReactionAscomStreamIoChatAndroidClientRoomEntityReactionEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // Columns are named explicitly, with id last, so the fixed indexes below follow this order.
    _stringBuilder.append("SELECT `messageId`,`userId`,`type`,`score`,`createdAt`,`updatedAt`,`deletedAt`,`enforceUnique`,`extraData`,`syncStatus`,`id` FROM `stream_chat_reaction` WHERE `messageId` IN (");
    final int _inputSize = _map.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final db.statement.RoomSQLiteQuery _stmt = db.statement.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order starting at position 1.
    for (int i = 0; i < _map.size(); i++) {
      final String _item = _map.keyAt(i);
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Runs inside the caller's transaction with no cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, null);
    try {
      // If the key column is missing, the helper returns with every list left empty.
      final int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "messageId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions match the select list, messageId at 0 through id at 10.
      final int _cursorIndexOfMessageId = 0;
      final int _cursorIndexOfUserId = 1;
      final int _cursorIndexOfType = 2;
      final int _cursorIndexOfScore = 3;
      final int _cursorIndexOfCreatedAt = 4;
      final int _cursorIndexOfUpdatedAt = 5;
      final int _cursorIndexOfDeletedAt = 6;
      final int _cursorIndexOfEnforceUnique = 7;
      final int _cursorIndexOfExtraData = 8;
      final int _cursorIndexOfSyncStatus = 9;
      final int _cursorIndexOfId = 10;
      while (_cursor.moveToNext()) {
        // Rows whose messageId is not a key in the map are skipped.
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<ReactionEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final ReactionEntity _item_1;
          final String _tmpMessageId;
          if (_cursor.isNull(_cursorIndexOfMessageId)) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
          }
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          final int _tmpScore;
          // score is read with getInt, matching the binder's direct numeric write.
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
          final Date _tmpCreatedAt;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
          }
          _tmpCreatedAt = __dateConverter.fromDb(_tmp);
          final Date _tmpUpdatedAt;
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
          }
          _tmpUpdatedAt = __dateConverter.fromDb(_tmp_1);
          final Date _tmpDeletedAt;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfDeletedAt);
          }
          _tmpDeletedAt = __dateConverter.fromDb(_tmp_2);
          final boolean _tmpEnforceUnique;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfEnforceUnique);
          // enforceUnique reads true for any non-zero value.
          _tmpEnforceUnique = _tmp_3 != 0;
          final Map<String, Object> _tmpExtraData;
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfExtraData)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfExtraData);
          }
          // Reaction extraData must convert to a non-null map, or the fetch throws and aborts the
          // outer read.
          final Map<String, Object> _tmp_5 = __extraDataConverter.fromDb(_tmp_4);
          if (_tmp_5 == null) {
            throw new IllegalStateException("Expected non-null java.util.Map<java.lang.String, java.lang.Object>, but it was null.");
          } else {
            _tmpExtraData = _tmp_5;
          }
          final SyncStatus _tmpSyncStatus;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfSyncStatus);
          // Sync status is converted from the raw integer with no null test.
          _tmpSyncStatus = __syncStatusConverter.fromDb(_tmp_6);
          // The constructor takes ten values; the id is not one of them.
          _item_1 = new ReactionEntity(_tmpMessageId,_tmpUserId,_tmpType,_tmpScore,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpEnforceUnique,_tmpExtraData,_tmpSyncStatus);
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          // The id is set after construction from column 10, since the constructor has no
          // parameter for it.
          _item_1.setId(_tmpId);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed whatever happens while reading.
      _cursor.close();
    }
  }

  /**
   * Returns an empty list of classes through Collections.emptyList, which cannot be modified.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
