/*
 * Stores QuestHistory events in the questHistory table and reads them back, spelling out the Room
 * plumbing inline. Each write runs inside CoroutinesRoom.execute with inTransaction true and wraps
 * one adapter call in beginTransaction, setTransactionSuccessful and endTransaction. Reads build a
 * RoomSQLiteQuery and pass it to __queryList, which maps rows with
 * __entityCursorConverter_QuestHistory. Rows are matched by the four columns eventType, userId,
 * circleId and time, which __bindKey binds for every delete and update. Two converter fields
 * translate the event type and the payload map to text in both directions.
 */
package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.QuestHistory;
import net.obvolio.familyquest.app.data.database.typeconverter.InAppNotificationTypeConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.NotificationPayloadConverter;
import net.obvolio.familyquest.app.enums.InAppNotificationType;

/**
 * Room DAO for the questHistory table. The interface's quests_history, type and
 * completedTime + receivedFuturePoints are questHistory, eventType and time on this schema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QuestHistoryDao_Impl extends QuestHistoryDao {
  // The database that every adapter, shared statement and query runs against.
  private final RoomDatabase __db;

  // The conflict strategies are ParentDao's: REPLACE for reinsert, IGNORE for insertIgnore (a
  // clash gives -1, which upsert reads) and ABORT for insert.
  private final EntityInsertionAdapter<QuestHistory> __insertionAdapterOfQuestHistory;

  private final EntityInsertionAdapter<QuestHistory> __insertionAdapterOfQuestHistory_1;

  private final EntityInsertionAdapter<QuestHistory> __insertionAdapterOfQuestHistory_2;

  // Removes the row whose four key columns match the element; the other columns play no part.
  private final EntityDeletionOrUpdateAdapter<QuestHistory> __deletionAdapterOfQuestHistory;

  // UPDATE OR IGNORE for one element, UPDATE OR REPLACE for a list, as ParentDao declares.
  private final EntityDeletionOrUpdateAdapter<QuestHistory> __updateAdapterOfQuestHistory;

  private final EntityDeletionOrUpdateAdapter<QuestHistory> __updateAdapterOfQuestHistory_1;

  // Turns InAppNotificationType into eventType text and back. It is used by __bind, __bindKey, the
  // IN list of getQuestHistoryBetween and the row reader.
  private final InAppNotificationTypeConverter __inAppNotificationTypeConverter = new InAppNotificationTypeConverter();

  // Turns the payload map into column text and back.
  private final NotificationPayloadConverter __notificationPayloadConverter = new NotificationPayloadConverter();

  // Prepared once and shared by every deleteAll call through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public QuestHistoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The three insertion adapters differ only in their conflict clause; all bind the eight
    // columns through __bind.
    this.__insertionAdapterOfQuestHistory = new EntityInsertionAdapter<QuestHistory>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `questHistory` (`eventType`,`userId`,`assigneeUserId`,`circleId`,`title`,`taskId`,`payload`,`time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final QuestHistory entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfQuestHistory_1 = new EntityInsertionAdapter<QuestHistory>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `questHistory` (`eventType`,`userId`,`assigneeUserId`,`circleId`,`title`,`taskId`,`payload`,`time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final QuestHistory entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfQuestHistory_2 = new EntityInsertionAdapter<QuestHistory>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `questHistory` (`eventType`,`userId`,`assigneeUserId`,`circleId`,`title`,`taskId`,`payload`,`time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final QuestHistory entity) {
        __bind(statement, entity);
      }
    };
    this.__deletionAdapterOfQuestHistory = new EntityDeletionOrUpdateAdapter<QuestHistory>(__db) {
      @Override
      protected String createQuery() {
        // Here __bindKey with offset 0 fills positions 1 to 4.
        return "DELETE FROM `questHistory` WHERE `eventType` = ? AND `userId` = ? AND `circleId` = ? AND `time` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final QuestHistory entity) {
        __bindKey(statement, entity, 0);
      }
    };
    this.__updateAdapterOfQuestHistory = new EntityDeletionOrUpdateAdapter<QuestHistory>(__db) {
      @Override
      protected String createQuery() {
        // Twelve placeholders: __bind fills 1 to 8, and __bindKey at offset 8 fills 9 to 12. Both
        // come from the same entity, so the key columns are written back with the values they are
        // matched on, and only assigneeUserId, title, taskId and payload can change.
        return "UPDATE OR IGNORE `questHistory` SET `eventType` = ?,`userId` = ?,`assigneeUserId` = ?,`circleId` = ?,`title` = ?,`taskId` = ?,`payload` = ?,`time` = ? WHERE `eventType` = ? AND `userId` = ? AND `circleId` = ? AND `time` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final QuestHistory entity) {
        __bind(statement, entity);
        __bindKey(statement, entity, 8);
      }
    };
    this.__updateAdapterOfQuestHistory_1 = new EntityDeletionOrUpdateAdapter<QuestHistory>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `questHistory` SET `eventType` = ?,`userId` = ?,`assigneeUserId` = ?,`circleId` = ?,`title` = ?,`taskId` = ?,`payload` = ?,`time` = ? WHERE `eventType` = ? AND `userId` = ? AND `circleId` = ? AND `time` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final QuestHistory entity) {
        __bind(statement, entity);
        __bindKey(statement, entity, 8);
      }
    };
    // Deletes every row and takes no parameters.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM questHistory";
      }
    };
  }

  @Override
  public Object insert(final QuestHistory element, final Continuation<? super Long> $completion) {
    // setTransactionSuccessful comes only after insertAndReturnId returns. If ABORT throws on a
    // key clash, endTransaction rolls back instead of committing.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfQuestHistory_2.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reinsert(final List<? extends QuestHistory> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // REPLACE: an element whose key matches a stored row replaces it, and ids come back in
          // list order.
          final List<Long> _result = __insertionAdapterOfQuestHistory.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final QuestHistory element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfQuestHistory_1.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends QuestHistory> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Each element that clashes with a stored key gives -1 at its position in the result.
          final List<Long> _result = __insertionAdapterOfQuestHistory_1.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final QuestHistory element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Rows changed: 0 when no row has the entity's key, or when IGNORE skipped a conflicting
          // change.
          final Integer _result = __updateAdapterOfQuestHistory.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends QuestHistory> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple's count is dropped, and Unit is the Kotlin return value.
          __updateAdapterOfQuestHistory_1.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final QuestHistory element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Rows deleted, 0 when nothing matched the four key columns.
          final Integer _result = __deletionAdapterOfQuestHistory.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends QuestHistory> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All deletions share one transaction, so a failure partway through leaves none of them
          // applied.
          __deletionAdapterOfQuestHistory.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // If the inherited sequence throws, withTransaction rolls back every insert and update it has
  // made.
  @Override
  public Object upsert(final List<? extends QuestHistory> elements, final Continuation<? super Unit> $completion) {
    // The inherited insertIgnore-then-update runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(elements, __cont), $completion);
  }

  @Override
  public Object getQuestHistoryBetween(final String circleId, final long startTime, final long endTime, final List<? extends InAppNotificationType> questsHistoryTypes, final Continuation<? super List<QuestHistory>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM questHistory WHERE circleId = ? AND eventType IN (");
    StringUtil.appendPlaceholders(_stringBuilder, questsHistoryTypes.size());
    _stringBuilder.append(") AND time BETWEEN ? AND ? ORDER BY time DESC");
    final String _sql = _stringBuilder.toString();
    // The argument count is 3 plus the number of types. For two types the SQL reads eventType IN
    // (?,?), with circleId at 1, the types at 2 and 3, startTime at 4 and endTime at 5. An empty
    // list gives IN () and three arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3 + questsHistoryTypes.size());
    int _argIndex = 1;
    _statement.bindString(_argIndex, circleId);
    _argIndex++;
    for (InAppNotificationType _item : questsHistoryTypes) {
      final String _tmp_1 = __inAppNotificationTypeConverter.fromType(_item);
      // A type the converter maps to null is bound as NULL, which IN never matches, so that entry
      // selects no rows.
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // BETWEEN is inclusive at both ends and means time >= startTime AND time <= endTime, so a
    // startTime greater than endTime returns nothing.
    _statement.bindLong(_argIndex, startTime);
    _argIndex++;
    _statement.bindLong(_argIndex, endTime);
    _argIndex++;
    return __queryList(_statement, $completion);
  }

  @Override
  public Object all(final Continuation<? super List<QuestHistory>> $completion) {
    final String _sql = "SELECT * FROM questHistory";
    // The query has no parameters, so it is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired outside the transaction and released in the outer
        // finally. It returns to the pool even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The deleted-row count is dropped, and callers get Unit.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * on the query executor and maps every row.
  private Object __queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<QuestHistory>> $completion) {
    // inTransaction is false, so this read runs without a transaction, unlike the writes above.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<QuestHistory>>() {
      @Override
      public List<QuestHistory> call() throws Exception {
        // The false argument tells DBUtil.query not to copy the cursor's rows into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor's row count, so adding rows never grows it.
          final List<QuestHistory> _result = new ArrayList<QuestHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_QuestHistory(_cursor));
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even if a row fails to convert. A released
          // _statement goes back to Room's pool, which is why all and getQuestHistoryBetween
          // acquire a fresh one on each call.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds every column, in the order of the INSERT and UPDATE column lists above.
  private void __bind(final SupportSQLiteStatement statement, final QuestHistory entity) {
    // eventType goes through the converter, and a null result is bound as NULL.
    final String _tmp_0 = __inAppNotificationTypeConverter.fromType(entity.getEventType());
    if (_tmp_0 == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, _tmp_0);
    }
    // userId, circleId and time are bound with no null branch, unlike the nullable assigneeUserId,
    // title, taskId and payload.
    statement.bindString(2, entity.getUserId());
    if (entity.getAssigneeUserId() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getAssigneeUserId());
    }
    statement.bindString(4, entity.getCircleId());
    if (entity.getTitle() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getTitle());
    }
    if (entity.getTaskId() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getTaskId());
    }
    // The payload map is stored as converter text, and a null result becomes NULL.
    final String _tmp_6 = __notificationPayloadConverter.fromMap(entity.getPayload());
    if (_tmp_6 == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, _tmp_6);
    }
    statement.bindLong(8, entity.getTime());
  }

  // Binds the primary key (eventType, userId, circleId, time) after the first _offset parameters.
  private void __bindKey(final SupportSQLiteStatement statement, final QuestHistory entity, final int _offset) {
    // With offset 0 the key fills positions 1 to 4 for the delete. With offset 8 it fills 9 to 12,
    // after the SET values from __bind.
    final String _tmp_0 = __inAppNotificationTypeConverter.fromType(entity.getEventType());
    if (_tmp_0 == null) {
      statement.bindNull(_offset + 1);
    } else {
      statement.bindString(_offset + 1, _tmp_0);
    }
    statement.bindString(_offset + 2, entity.getUserId());
    statement.bindString(_offset + 3, entity.getCircleId());
    statement.bindLong(_offset + 4, entity.getTime());
  }

  // Columns are looked up by name, so the column order of SELECT * does not matter.
  private QuestHistory __entityCursorConverter_QuestHistory(final Cursor _cursor) {
    // getColumnIndexOrThrow throws IllegalArgumentException if a named column is absent from the
    // result.
    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final int _cursorIndexOfAssigneeUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigneeUserId");
    final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
    final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final String _tmpEventType_1;
    // Nullable text columns are checked with isNull before getString, while userId and circleId
    // are read directly.
    if (_cursor.isNull(_cursorIndexOfEventType)) {
      _tmpEventType_1 = null;
    } else {
      _tmpEventType_1 = _cursor.getString(_cursorIndexOfEventType);
    }
    // The converter receives null when eventType is NULL, and its result goes into the entity
    // unchanged.
    final InAppNotificationType _tmpEventType = __inAppNotificationTypeConverter.fromString(_tmpEventType_1);
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final String _tmpAssigneeUserId;
    if (_cursor.isNull(_cursorIndexOfAssigneeUserId)) {
      _tmpAssigneeUserId = null;
    } else {
      _tmpAssigneeUserId = _cursor.getString(_cursorIndexOfAssigneeUserId);
    }
    final String _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
    final String _tmpTitle;
    if (_cursor.isNull(_cursorIndexOfTitle)) {
      _tmpTitle = null;
    } else {
      _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
    }
    final String _tmpTaskId;
    if (_cursor.isNull(_cursorIndexOfTaskId)) {
      _tmpTaskId = null;
    } else {
      _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
    }
    final String _tmpPayload_1;
    if (_cursor.isNull(_cursorIndexOfPayload)) {
      _tmpPayload_1 = null;
    } else {
      _tmpPayload_1 = _cursor.getString(_cursorIndexOfPayload);
    }
    // The payload text, or null, is turned back into a map by the converter.
    final Map<String, Object> _tmpPayload = __notificationPayloadConverter.fromString(_tmpPayload_1);
    final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
    // The constructor order follows the table's column order: eventType, userId, assigneeUserId,
    // circleId, title, taskId, payload, time.
    final QuestHistory _entity = new QuestHistory(_tmpEventType,_tmpUserId,_tmpAssigneeUserId,_tmpCircleId,_tmpTitle,_tmpTaskId,_tmpPayload,_tmpTime);
    return _entity;
  }

  // Every converter used here is created as a field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
