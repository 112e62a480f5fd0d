/*
 * Maps ChatMessage objects to rows of the chatMessage table and back. Every write hands one of six
 * adapters to DaoQueries.write together with the caller's continuation; each adapter is built in
 * the constructor from a SQL string and the __bind or __bindUpdate binder. Every read builds its
 * query through DaoQueries.acquire and turns each row into a ChatMessage with
 * __entityCursorConverter. The three converter instances are shared by the binders, the row reader
 * and the query parameters, so a MessageState passed to a query becomes the same text that __bind
 * stored. Methods taking a Continuation and returning Object are the Java form of Kotlin suspend
 * functions, and those returning LiveData pass TABLES along with their query.
 */
package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.ChatMessage;
import net.obvolio.familyquest.app.data.database.entity.MessageState;
import net.obvolio.familyquest.app.data.database.typeconverter.MessageContentTypeConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.MessageStateConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.MessageTypeConverter;

import org.jivesoftware.smack.packet.Message;

/**
 * Room DAO for the chatMessage table (message in the interface's queries, whose group_id,
 * sender_id, message_state, stamp and chat_type are groupId, senderId, messageState, createdAt and
 * type). The schema keeps no receiver: a one-to-one group id is the two user ids joined by "@".
 */
@SuppressWarnings("unchecked")
public final class MessageDao_Impl extends MessageDao {
  /**
   * Eight placeholders in the order __bind fills them, from id at 1 and groupId at 2 up to type at
   * 8; a new column has to be added here and in __bind together, or values land in the wrong
   * columns.
   */
  private static final String COLUMNS = "(`id`,`groupId`,`createdAt`,`messageState`,`senderId`,`contentType`,`body`,`type`) VALUES (?,?,?,?,?,?,?,?)";

  /**
   * Nine placeholders: __bind fills the eight SET values and __bindUpdate puts the id in the
   * ninth, for WHERE. Both the SET id and the WHERE id hold the entity's own id, so an update
   * never moves a row to a new id.
   */
  private static final String SET_WHERE_ID = "`chatMessage` SET `id` = ?,`groupId` = ?,`createdAt` = ?,`messageState` = ?,`senderId` = ?,`contentType` = ?,`body` = ?,`type` = ? WHERE `id` = ?";

  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<ChatMessage> __insertionAdapterOfChatMessage;

  private final EntityInsertionAdapter<ChatMessage> __insertionAdapterOfChatMessage_1;

  private final EntityInsertionAdapter<ChatMessage> __insertionAdapterOfChatMessage_2;

  /**
   * Binds only the id, so a delete removes the row whose id matches, whatever the element's other
   * fields hold.
   */
  private final EntityDeletionOrUpdateAdapter<ChatMessage> __deletionAdapterOfChatMessage;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<ChatMessage> __updateAdapterOfChatMessage;

  private final EntityDeletionOrUpdateAdapter<ChatMessage> __updateAdapterOfChatMessage_1;

  /**
   * Each converter instance is shared by __bind, __entityCursorConverter and the query parameters
   * that filter on its column.
   */
  private final MessageStateConverter __messageStateConverter = new MessageStateConverter();

  private final MessageContentTypeConverter __messageContentTypeConverter = new MessageContentTypeConverter();

  private final MessageTypeConverter __messageTypeConverter = new MessageTypeConverter();

  public MessageDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The three insertion adapters differ only in their conflict clause; all use the same column
    // list and the same binder.
    this.__insertionAdapterOfChatMessage = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `chatMessage` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfChatMessage_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `chatMessage` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfChatMessage_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `chatMessage` " + COLUMNS, this::__bind);
    this.__deletionAdapterOfChatMessage = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `chatMessage` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    this.__updateAdapterOfChatMessage = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    this.__updateAdapterOfChatMessage_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  /**
   * Fills positions 1 to 8 in COLUMNS order and turns messageState, contentType and type into text
   * first; for example a message's state goes through fromMessageStateConverter into position 4.
   */
  private void __bind(final SupportSQLiteStatement stmt, final ChatMessage value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, value.getGroupId());
    DaoQueries.bind(stmt, 3, value.getCreatedAt());
    DaoQueries.bind(stmt, 4, __messageStateConverter.fromMessageStateConverter(value.getMessageState()));
    DaoQueries.bind(stmt, 5, value.getSenderId());
    DaoQueries.bind(stmt, 6, __messageContentTypeConverter.fromMessageContentTypeConverter(value.getContentType()));
    DaoQueries.bind(stmt, 7, value.getBody());
    DaoQueries.bind(stmt, 8, __messageTypeConverter.fromMessageContentTypeConverter(value.getType()));
  }

  /**
   * After __bind fills 1 to 8, the id goes to position 9 for the WHERE clause; an unbound ninth
   * parameter would be NULL and match no row.
   */
  private void __bindUpdate(final SupportSQLiteStatement stmt, final ChatMessage value) {
    __bind(stmt, value);
    DaoQueries.bind(stmt, 9, value.getId());
  }

  /**
   * Reads columns by name and passes them in the ChatMessage constructor order id, groupId,
   * createdAt, state, senderId, contentType, body, type. createdAt is read as a possibly null
   * long, and the three enum columns are read as text and converted back.
   */
  private ChatMessage __entityCursorConverter(final Cursor _cursor) {
    return new ChatMessage(DaoQueries.string(_cursor, "id"), DaoQueries.string(_cursor, "groupId"),
        DaoQueries.longOrNull(_cursor, "createdAt"),
        __messageStateConverter.fromString(DaoQueries.string(_cursor, "messageState")),
        DaoQueries.string(_cursor, "senderId"),
        __messageContentTypeConverter.fromString(DaoQueries.string(_cursor, "contentType")),
        DaoQueries.string(_cursor, "body"), __messageTypeConverter.fromString(DaoQueries.string(_cursor, "type")));
  }

  /**
   * Every query that filters on messageState goes through here, so the bound text matches what
   * __bind wrote for the same state.
   */
  private String __state(final MessageState state) {
    return __messageStateConverter.fromMessageStateConverter(state);
  }

  @Override
  public Object reinsert(final List<? extends ChatMessage> elements, final Continuation<? super List<Long>> $completion) {
    // INSERT OR REPLACE: a conflicting stored row is removed and the new one written; the result
    // holds one row id per element, in list order.
    return DaoQueries.write(__db, () -> __insertionAdapterOfChatMessage.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insertIgnore(final ChatMessage element, final Continuation<? super Long> $completion) {
    // INSERT OR IGNORE: on a conflict the stored row stays as it is and the returned id is -1.
    return DaoQueries.write(__db, () -> __insertionAdapterOfChatMessage_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends ChatMessage> elements, final Continuation<? super List<Long>> $completion) {
    // List form of insertIgnore: each conflicting element yields -1 at its own position in the
    // result.
    return DaoQueries.write(__db, () -> __insertionAdapterOfChatMessage_1.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insert(final ChatMessage element, final Continuation<? super Long> $completion) {
    // INSERT OR ABORT: a conflict throws SQLiteConstraintException instead of returning an id.
    return DaoQueries.write(__db, () -> __insertionAdapterOfChatMessage_2.insertAndReturnId(element), $completion);
  }

  @Override
  public Object update(final ChatMessage element, final Continuation<? super Integer> $completion) {
    // Returns the number of rows changed. It is 0 when no row has the entity's id, or when the
    // change would break a constraint and IGNORE skips it.
    return DaoQueries.write(__db, () -> __updateAdapterOfChatMessage.handle(element), $completion);
  }

  @Override
  public Object update(final List<? extends ChatMessage> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      // handleMultiple's row count is dropped, and Unit.INSTANCE is returned because the Kotlin
      // signature returns Unit.
      __updateAdapterOfChatMessage_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final ChatMessage element, final Continuation<? super Integer> $completion) {
    // Returns how many rows were deleted, 0 when no row has the element's id.
    return DaoQueries.write(__db, () -> __deletionAdapterOfChatMessage.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends ChatMessage> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfChatMessage.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Table names handed to every LiveData query in this class.
   */
  private static final String[] TABLES = {"chatMessage"};

  @Override
  public LiveData<List<ChatMessage>> all() {
    // Same SQL as allImmediately, but delivered as LiveData instead of a one-shot result.
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM chatMessage"), this::__entityCursorConverter);
  }

  @Override
  public LiveData<List<ChatMessage>> getAllAnotherMessages(final String userId) {
    // Messages not sent by userId. Rows with a NULL senderId are left out too, since a comparison
    // with NULL is never true, and a null userId matches nothing.
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM chatMessage WHERE senderId != ?", userId),
        this::__entityCursorConverter);
  }

  @Override
  public Object getNotSeenAnotherMessages(final String groupId, final String userId, final MessageState messageState,
      final Continuation<? super List<ChatMessage>> $completion) {
    // Messages in one group from anyone but userId whose state is not the given one. Parameters
    // bind in the order groupId, userId, then the state text.
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM chatMessage WHERE groupId = ? AND senderId != ? AND messageState != ?", groupId, userId,
            __state(messageState)),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object allImmediately(final Continuation<? super List<ChatMessage>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM chatMessage"), this::__entityCursorConverter,
        $completion);
  }

  /**
   * Messages the user sent, or that belong to a one-to-one group whose id holds the user's id.
   */
  @Override
  public Object getOneToOneUserMessagesImmediately(final String userId, final Message.Type messageType,
      final Continuation<? super List<ChatMessage>> $completion) {
    // || binds tighter than LIKE, so the two patterns are userId followed by '@%' and '%@'
    // followed by userId. For user u1, groups u1@u2 and u2@u1 both match. userId is bound three
    // times, and the type text is the fourth parameter.
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM chatMessage WHERE (senderId = ? OR groupId LIKE ? || '@%' OR groupId LIKE '%@' || ?) AND type = ?",
            userId, userId, userId, __messageTypeConverter.fromMessageContentTypeConverter(messageType)),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getAllMessagesBeforeDate(final long beforeDate, final Continuation<? super List<ChatMessage>> $completion) {
    // createdAt <= beforeDate keeps messages stamped exactly at beforeDate, and results come
    // newest first. Rows with a NULL createdAt never pass the comparison.
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM chatMessage WHERE createdAt <= ? ORDER BY createdAt DESC", beforeDate),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getAllMessagesBeforeDate(final String groupId, final long beforeDate,
      final Continuation<? super List<ChatMessage>> $completion) {
    // Same as the other overload but limited to one group; groupId binds first and beforeDate
    // second.
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM chatMessage WHERE groupId = ? AND createdAt <= ? ORDER BY createdAt DESC", groupId, beforeDate),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<List<ChatMessage>> getByGroupId(final String groupId) {
    // Oldest first, the opposite order from getLastMessage and the before-date queries.
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM chatMessage WHERE groupId = ? ORDER BY createdAt ASC", groupId),
        this::__entityCursorConverter);
  }

  @Override
  public Object getByGroupIdImmediately(final String groupId, final Continuation<? super List<ChatMessage>> $completion) {
    // One-shot twin of getByGroupId, with the same SQL and order.
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM chatMessage WHERE groupId = ? ORDER BY createdAt ASC", groupId),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getGroupMessageBetweenDate(final String groupId, final long beforeTime, final long afterTime,
      final Continuation<? super List<ChatMessage>> $completion) {
    // afterTime binds the createdAt >= ? parameter and beforeTime the createdAt <= ? one, the
    // reverse of their order in the signature.
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM chatMessage WHERE groupId = ? AND (createdAt >= ? OR createdAt <= ?) ORDER BY createdAt DESC", groupId,
            afterTime, beforeTime),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getById(final String id, final Continuation<? super ChatMessage> $completion) {
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM chatMessage WHERE id = ?", id), this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getLastMessage(final String groupId, final Continuation<? super ChatMessage> $completion) {
    // Newest message in the group: rows are sorted descending by createdAt, with LIMIT bound to 1.
    // Among messages with equal createdAt, SQLite picks which one comes back.
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM chatMessage WHERE groupId = ? ORDER BY createdAt DESC LIMIT ?", groupId, 1),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getLastCurrentUserSeenMessage(final String groupId, final MessageState messageState,
      final String currentUserId, final Continuation<? super ChatMessage> $completion) {
    // The current user's newest message in the group that has the given state. groupId,
    // currentUserId, the state text and the limit 1 bind in that order.
    return DaoQueries.one(__db,
        DaoQueries.acquire("SELECT * FROM chatMessage WHERE groupId = ? AND senderId = ? AND messageState = ? ORDER BY createdAt DESC LIMIT ?",
            groupId, currentUserId, __state(messageState), 1),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getLastReceivedMessageSendByAnotherUser(final String groupId, final String currentUserId,
      final Continuation<? super ChatMessage> $completion) {
    // Newest message in the group sent by anyone other than currentUserId; a NULL senderId never
    // satisfies !=.
    return DaoQueries.one(__db,
        DaoQueries.acquire("SELECT * FROM chatMessage WHERE groupId = ? AND senderId != ? ORDER BY createdAt DESC LIMIT ?", groupId,
            currentUserId, 1),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getMessagesByState(final String groupId, final MessageState messageState,
      final Continuation<? super List<ChatMessage>> $completion) {
    // Unordered list of the group's messages in the given state.
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM chatMessage WHERE groupId = ? AND messageState = ?", groupId, __state(messageState)),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getCurrentUserNotSeenDeliveredAndSentBeforeDate(final String groupId, final long beforeDate,
      final MessageState messageState1, final MessageState messageState2,
      final Continuation<? super List<ChatMessage>> $completion) {
    // The parentheses keep the OR between the two states inside the group and date filters.
    // Without them, a message in messageState2 would match from any group and any date. For
    // example, group g with date 100 returns g's messages at or before 100 in either state, newest
    // first.
    return DaoQueries.list(__db,
        DaoQueries.acquire(
            "SELECT * FROM chatMessage WHERE groupId = ? AND createdAt <= ? AND (messageState = ? OR messageState = ?) ORDER BY createdAt DESC",
            groupId, beforeDate, __state(messageState1), __state(messageState2)),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getSendingMessagesImmediately(final MessageState messageState,
      final Continuation<? super List<ChatMessage>> $completion) {
    // Same SQL as getFailedMessagesImmediately; which messages come back depends only on the state
    // passed in.
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM chatMessage WHERE messageState = ?", __state(messageState)),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getFailedMessagesImmediately(final MessageState messageState,
      final Continuation<? super List<ChatMessage>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM chatMessage WHERE messageState = ?", __state(messageState)),
        this::__entityCursorConverter, $completion);
  }

  /**
   * Returns no classes, because the converters used here are built directly by this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
