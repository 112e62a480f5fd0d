/*
 * Implements the abstract timeline DAO on Room for the requestedInteractionsTimeline table. Each
 * write method suspends through its Continuation and wraps a single adapter call in a transaction
 * on Room's transaction executor. get runs a parameterized SELECT through __queryList, which maps
 * every row with the cursor converter. The constructor builds the adapters and the delete-all
 * statement once, and they share __bind and __bindKey, so every INSERT and UPDATE binds the same
 * six columns in the same order. The three Date columns pass through one DateConverter in both
 * directions: nullable longs on write, Dates on read.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.RequestedInteractionsTimeline;
import net.obvolio.familyquest.app.data.database.typeconverter.DateConverter;

/**
 * Room DAO for the requestedInteractionsTimeline table. id is an AUTOINCREMENT key that is not a constructor
 * argument of the entity: it is set after construction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestedInteractionsTimelineDao_Impl extends RequestedInteractionsTimelineDao {
  // Every adapter and callable runs against this database, and each transaction begins and ends on
  // it.
  private final RoomDatabase __db;

  // The conflict strategies are ParentDao's: REPLACE for reinsert, IGNORE for insertIgnore (a
  // clash gives -1, which upsert reads) and ABORT for insert.
  private final EntityInsertionAdapter<RequestedInteractionsTimeline> __insertionAdapterOfRequestedInteractionsTimeline;

  // INSERT OR IGNORE adapter, shared by both insertIgnore overloads.
  private final EntityInsertionAdapter<RequestedInteractionsTimeline> __insertionAdapterOfRequestedInteractionsTimeline_1;

  // INSERT OR ABORT adapter, used only by insert.
  private final EntityInsertionAdapter<RequestedInteractionsTimeline> __insertionAdapterOfRequestedInteractionsTimeline_2;

  // Only the key is bound, so the entity's other fields play no part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<RequestedInteractionsTimeline> __deletionAdapterOfRequestedInteractionsTimeline;

  // UPDATE OR IGNORE for one element, UPDATE OR REPLACE for a list, as ParentDao declares.
  private final EntityDeletionOrUpdateAdapter<RequestedInteractionsTimeline> __updateAdapterOfRequestedInteractionsTimeline;

  // UPDATE OR REPLACE adapter, used only by the list overload of update.
  private final EntityDeletionOrUpdateAdapter<RequestedInteractionsTimeline> __updateAdapterOfRequestedInteractionsTimeline_1;

  // Writes go through fromDate and reads through fromTimestamp, so a stored Date comes back only
  // through this same converter pair.
  private final DateConverter __dateConverter = new DateConverter();

  // Takes no arguments, so nothing is bound before deleteAll executes it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Each adapter takes its SQL from createQuery and its parameters from __bind, __bindKey or both.
  public RequestedInteractionsTimelineDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // nullif lets SQLite pick a new id for an entity whose id is still 0.
    this.__insertionAdapterOfRequestedInteractionsTimeline = new EntityInsertionAdapter<RequestedInteractionsTimeline>(__db) {
      @Override
      protected String createQuery() {
        // For example, an entity with id 0 binds NULL and gets the next free id, while an entity
        // with id 5 deletes any existing row 5 and writes itself in its place. A clash on any
        // other UNIQUE constraint also deletes the older row.
        return "INSERT OR REPLACE INTO `requestedInteractionsTimeline` (`userId`,`circleId`,`startTime`,`endTime`,`lastUpdateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedInteractionsTimeline entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfRequestedInteractionsTimeline_1 = new EntityInsertionAdapter<RequestedInteractionsTimeline>(__db) {
      @Override
      protected String createQuery() {
        // On a conflict the existing row is left as it was and nothing is written for this entity.
        return "INSERT OR IGNORE INTO `requestedInteractionsTimeline` (`userId`,`circleId`,`startTime`,`endTime`,`lastUpdateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedInteractionsTimeline entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfRequestedInteractionsTimeline_2 = new EntityInsertionAdapter<RequestedInteractionsTimeline>(__db) {
      @Override
      protected String createQuery() {
        // A conflict aborts the statement and throws out of insert, so setTransactionSuccessful is
        // skipped and the transaction is rolled back.
        return "INSERT OR ABORT INTO `requestedInteractionsTimeline` (`userId`,`circleId`,`startTime`,`endTime`,`lastUpdateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedInteractionsTimeline entity) {
        __bind(statement, entity);
      }
    };
    this.__deletionAdapterOfRequestedInteractionsTimeline = new EntityDeletionOrUpdateAdapter<RequestedInteractionsTimeline>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `requestedInteractionsTimeline` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedInteractionsTimeline entity) {
        // With offset 0 the id lands on parameter 1, the only placeholder in this DELETE.
        __bindKey(statement, entity, 0);
      }
    };
    this.__updateAdapterOfRequestedInteractionsTimeline = new EntityDeletionOrUpdateAdapter<RequestedInteractionsTimeline>(__db) {
      @Override
      protected String createQuery() {
        // id is set to the same value that the WHERE matches, so the key never changes. The result
        // is 0 when no row has that id or when a conflict is ignored.
        return "UPDATE OR IGNORE `requestedInteractionsTimeline` SET `userId` = ?,`circleId` = ?,`startTime` = ?,`endTime` = ?,`lastUpdateTime` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedInteractionsTimeline entity) {
        __bind(statement, entity);
        // Offset 6 puts the key on parameter 7, after the six SET values from __bind.
        __bindKey(statement, entity, 6);
      }
    };
    this.__updateAdapterOfRequestedInteractionsTimeline_1 = new EntityDeletionOrUpdateAdapter<RequestedInteractionsTimeline>(__db) {
      @Override
      protected String createQuery() {
        // On a UNIQUE clash SQLite deletes the other, conflicting row and then updates this one.
        return "UPDATE OR REPLACE `requestedInteractionsTimeline` SET `userId` = ?,`circleId` = ?,`startTime` = ?,`endTime` = ?,`lastUpdateTime` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedInteractionsTimeline entity) {
        __bind(statement, entity);
        __bindKey(statement, entity, 6);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row of the table is removed.
        return "DELETE FROM requestedInteractionsTimeline";
      }
    };
  }

  @Override
  public Object insert(final RequestedInteractionsTimeline element, final Continuation<? super Long> $completion) {
    // The true flag runs the callable on Room's transaction executor, and the callable's return
    // value becomes the coroutine's result.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new rowid. A conflict throws instead of producing a value.
          final Long _result = __insertionAdapterOfRequestedInteractionsTimeline_2.insertAndReturnId(element);
          // Reached only when the insert succeeded. Without it, endTransaction rolls the work
          // back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reinsert(final List<? extends RequestedInteractionsTimeline> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Ids come back in the same order as elements. Entities with id 0 get fresh ids, and any
          // other id overwrites the row holding it.
          final List<Long> _result = __insertionAdapterOfRequestedInteractionsTimeline.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final RequestedInteractionsTimeline element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The single-element overload yields one id, while the list overload below yields one id
          // per element.
          final Long _result = __insertionAdapterOfRequestedInteractionsTimeline_1.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends RequestedInteractionsTimeline> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Each element is inserted by its own statement inside one transaction, so a conflict
          // skips only that element.
          final List<Long> _result = __insertionAdapterOfRequestedInteractionsTimeline_1.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final RequestedInteractionsTimeline element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Count of changed rows: 1 when a row with this id existed and no conflict was ignored,
          // otherwise 0.
          final Integer _result = __updateAdapterOfRequestedInteractionsTimeline.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends RequestedInteractionsTimeline> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple's row count is discarded, and callers receive only Unit.
          __updateAdapterOfRequestedInteractionsTimeline_1.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final RequestedInteractionsTimeline element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns 1 when a row with the element's id was removed and 0 when no such row existed.
          final Integer _result = __deletionAdapterOfRequestedInteractionsTimeline.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends RequestedInteractionsTimeline> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Either every deletion commits or none does, because any exception skips
          // setTransactionSuccessful.
          __deletionAdapterOfRequestedInteractionsTimeline.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The inner calls' own begin and end transaction pairs nest inside this transaction, so nothing
  // they write is committed until withTransaction completes.
  @Override
  public Object upsert(final List<? extends RequestedInteractionsTimeline> elements, final Continuation<? super Unit> $completion) {
    // The inherited insertIgnore-then-update runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(elements, __cont), $completion);
  }

  @Override
  public Object get(final String userId, final String circleId, final Continuation<? super List<RequestedInteractionsTimeline>> $completion) {
    // Latest endTime comes first. SQLite orders NULL below every number, so rows with no endTime
    // sort last.
    final String _sql = "SELECT * FROM requestedInteractionsTimeline WHERE userId = ? AND circleId = ? ORDER BY endTime DESC";
    // 2 is the number of placeholders. __queryList releases the pooled query after reading it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, userId);
    _statement.bindString(2, circleId);
    return __queryList(_statement, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The number of deleted rows is not used.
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
      final Continuation<? super List<RequestedInteractionsTimeline>> $completion) {
    // Passed to execute so that cancelling the coroutine can cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read on Room's query executor instead of the transaction executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RequestedInteractionsTimeline>>() {
      @Override
      public List<RequestedInteractionsTimeline> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized to the row count, so an empty result gives an empty list rather
          // than null.
          final List<RequestedInteractionsTimeline> _result = new ArrayList<RequestedInteractionsTimeline>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_RequestedInteractionsTimeline(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed before the query returns to the pool. After release, _statement
          // must not be bound or run again.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds every column, in the order of the INSERT and UPDATE column lists above.
  private void __bind(final SupportSQLiteStatement statement, final RequestedInteractionsTimeline entity) {
    statement.bindString(1, entity.getUserId());
    statement.bindString(2, entity.getCircleId());
    // A null from the converter is bound as SQL NULL, since bindLong takes a primitive long.
    final Long _tmp_2 = __dateConverter.fromDate(entity.getStartTime());
    if (_tmp_2 == null) {
      statement.bindNull(3);
    } else {
      statement.bindLong(3, _tmp_2);
    }
    final Long _tmp_3 = __dateConverter.fromDate(entity.getEndTime());
    if (_tmp_3 == null) {
      statement.bindNull(4);
    } else {
      statement.bindLong(4, _tmp_3);
    }
    final Long _tmp_4 = __dateConverter.fromDate(entity.getLastUpdateTime());
    if (_tmp_4 == null) {
      statement.bindNull(5);
    } else {
      statement.bindLong(5, _tmp_4);
    }
    // Parameter 6 feeds nullif(?, 0) in the inserts and the SET id in the updates.
    statement.bindLong(6, entity.getId());
  }

  // Binds the primary key (id) after the first _offset parameters.
  private void __bindKey(final SupportSQLiteStatement statement, final RequestedInteractionsTimeline entity, final int _offset) {
    // Offset 0 gives parameter 1 for DELETE, and offset 6 gives parameter 7 for the WHERE of
    // UPDATE.
    statement.bindLong(_offset + 1, entity.getId());
  }

  // Columns are looked up by name, so the column order of SELECT * does not matter.
  private RequestedInteractionsTimeline __entityCursorConverter_RequestedInteractionsTimeline(final Cursor _cursor) {
    // A missing column throws here rather than yielding a bad index later.
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
    final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
    final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final String _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
    final Long _tmpStartTime_1;
    // NULL is checked before getLong so that an empty column reaches the converter as null, not as
    // a number.
    if (_cursor.isNull(_cursorIndexOfStartTime)) {
      _tmpStartTime_1 = null;
    } else {
      _tmpStartTime_1 = _cursor.getLong(_cursorIndexOfStartTime);
    }
    final Date _tmpStartTime = __dateConverter.fromTimestamp(_tmpStartTime_1);
    final Long _tmpEndTime_1;
    if (_cursor.isNull(_cursorIndexOfEndTime)) {
      _tmpEndTime_1 = null;
    } else {
      _tmpEndTime_1 = _cursor.getLong(_cursorIndexOfEndTime);
    }
    final Date _tmpEndTime = __dateConverter.fromTimestamp(_tmpEndTime_1);
    final Long _tmpLastUpdateTime_1;
    if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
      _tmpLastUpdateTime_1 = null;
    } else {
      _tmpLastUpdateTime_1 = _cursor.getLong(_cursorIndexOfLastUpdateTime);
    }
    final Date _tmpLastUpdateTime = __dateConverter.fromTimestamp(_tmpLastUpdateTime_1);
    // id is read as a primitive long with no NULL check.
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final RequestedInteractionsTimeline _entity = new RequestedInteractionsTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime);
    _entity.setId(_tmpId);
    return _entity;
  }

  // Every converter used here is created as a field above.
  public static List<Class<?>> getRequiredConverters() {
    // The list is empty, so Room need not supply any converter instance to this DAO.
    return Collections.emptyList();
  }
}
