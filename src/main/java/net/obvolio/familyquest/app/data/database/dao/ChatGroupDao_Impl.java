/*
 * Maps ChatGroup objects to rows of the chatGroup table and back. The constructor builds one
 * statement adapter per conflict policy. Each write method hands the matching adapter call to
 * DaoQueries.write together with the coroutine continuation. Each read binds its arguments through
 * DaoQueries.acquire and turns rows back into ChatGroup objects through __entityCursorConverter.
 * Writes and the type query share one ChatGroupTypeConverter, so the type column is written and
 * compared in the same form. The column order in COLUMNS and SET_WHERE_ID fixes the bind indexes
 * that __bind and __bindUpdate use.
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

import net.obvolio.familyquest.app.data.database.entity.ChatGroup;
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType;
import net.obvolio.familyquest.app.data.database.typeconverter.ChatGroupTypeConverter;

/**
 * Room DAO for the chatGroup table (chat_group in the interface's queries); the type is stored by
 * name.
 */
@SuppressWarnings("unchecked")
public final class ChatGroupDao_Impl extends ChatGroupDao {
  /**
   * There are three placeholders in the order id, type, lastMessageId, and __bind fills indexes 1
   * to 3 in that order. A new column must be added in both places at the same position.
   */
  private static final String COLUMNS = "(`id`,`type`,`lastMessageId`) VALUES (?,?,?)";

  /**
   * The id is both set and matched. __bindUpdate binds the same id to placeholders 1 and 4, so an
   * update rewrites a row's other columns but never gives it a new id. A ChatGroup whose id has no
   * row changes nothing.
   */
  private static final String SET_WHERE_ID = "`chatGroup` SET `id` = ?,`type` = ?,`lastMessageId` = ? WHERE `id` = ?";

  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<ChatGroup> __insertionAdapterOfChatGroup;

  private final EntityInsertionAdapter<ChatGroup> __insertionAdapterOfChatGroup_1;

  private final EntityInsertionAdapter<ChatGroup> __insertionAdapterOfChatGroup_2;

  private final EntityDeletionOrUpdateAdapter<ChatGroup> __deletionAdapterOfChatGroup;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<ChatGroup> __updateAdapterOfChatGroup;

  private final EntityDeletionOrUpdateAdapter<ChatGroup> __updateAdapterOfChatGroup_1;

  private final ChatGroupTypeConverter __chatGroupTypeConverter = new ChatGroupTypeConverter();

  public ChatGroupDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // On a unique-key clash, REPLACE deletes the old row and writes the new one. IGNORE skips the
    // element, and insertAndReturnId then yields -1 for it. ABORT fails the statement with a
    // constraint exception.
    this.__insertionAdapterOfChatGroup = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `chatGroup` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfChatGroup_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `chatGroup` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfChatGroup_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `chatGroup` " + COLUMNS, this::__bind);
    this.__deletionAdapterOfChatGroup = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `chatGroup` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    // Both update adapters use the same SQL text with different conflict policies. On a unique-key
    // clash, the single-element update skips the row, while the list update replaces the clashing
    // row.
    this.__updateAdapterOfChatGroup = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    this.__updateAdapterOfChatGroup_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  /**
   * Index order follows COLUMNS. This one bind serves all three insert adapters and the first
   * three placeholders of both updates. Only the type is converted before binding.
   */
  private void __bind(final SupportSQLiteStatement stmt, final ChatGroup value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, __chatGroupTypeConverter.fromChatGroupTypeConverter(value.getType()));
    DaoQueries.bind(stmt, 3, value.getLastMessageId());
  }

  /**
   * Example: for a group with id g1, placeholders 1 to 3 get g1, its converted type and its
   * lastMessageId, and placeholder 4, the WHERE id, gets g1 again. This must run after __bind,
   * whose indexes stop at 3.
   */
  private void __bindUpdate(final SupportSQLiteStatement stmt, final ChatGroup value) {
    __bind(stmt, value);
    DaoQueries.bind(stmt, 4, value.getId());
  }

  /**
   * Columns are read by name, not position, so the column order of SELECT * does not matter. The
   * stored type string is turned back into a ChatGroupType by the same converter that wrote it.
   */
  private ChatGroup __entityCursorConverter(final Cursor _cursor) {
    return new ChatGroup(DaoQueries.string(_cursor, "id"),
        __chatGroupTypeConverter.fromString(DaoQueries.string(_cursor, "type")),
        DaoQueries.string(_cursor, "lastMessageId"));
  }

  @Override
  public Object reinsert(final List<? extends ChatGroup> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfChatGroup.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insertIgnore(final ChatGroup element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfChatGroup_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends ChatGroup> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfChatGroup_1.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insert(final ChatGroup element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfChatGroup_2.insertAndReturnId(element), $completion);
  }

  @Override
  public Object update(final ChatGroup element, final Continuation<? super Integer> $completion) {
    // Returns the number of rows changed. This is 0 when no row has the element's id, or when the
    // IGNORE policy skipped the row.
    return DaoQueries.write(__db, () -> __updateAdapterOfChatGroup.handle(element), $completion);
  }

  @Override
  public Object update(final List<? extends ChatGroup> elements, final Continuation<? super Unit> $completion) {
    // The per-row counts from handleMultiple are dropped, so callers get Unit and cannot tell
    // which elements matched a row.
    return DaoQueries.write(__db, () -> {
      __updateAdapterOfChatGroup_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final ChatGroup element, final Continuation<? super Integer> $completion) {
    // Deletes by id only; every other field of the element is ignored. The count is 0 when no row
    // has that id.
    return DaoQueries.write(__db, () -> __deletionAdapterOfChatGroup.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends ChatGroup> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfChatGroup.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  private static final String[] TABLES = {"chatGroup"};

  @Override
  public LiveData<ChatGroup> get(final String id) {
    return DaoQueries.liveOne(__db, TABLES, DaoQueries.acquire("SELECT * FROM chatGroup WHERE id = ?", id),
        this::__entityCursorConverter);
  }

  @Override
  public Object getImmediately(final String id, final Continuation<? super ChatGroup> $completion) {
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM chatGroup WHERE id = ?", id),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getByGroupType(final ChatGroupType type, final Continuation<? super List<ChatGroup>> $completion) {
    // The type argument goes through the same converter as __bind, so it is compared against the
    // stored string form.
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM chatGroup WHERE type = ?", __chatGroupTypeConverter.fromChatGroupTypeConverter(type)),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<List<ChatGroup>> all() {
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM chatGroup"), this::__entityCursorConverter);
  }

  @Override
  public Object allImmediately(final Continuation<? super List<ChatGroup>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM chatGroup"), this::__entityCursorConverter, $completion);
  }

  /**
   * Returns an empty list because the only converter this DAO uses is created in its own field,
   * not supplied to the database from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
