/*
 * Implements DebugEventDao by wiring each operation to a compiled statement on one RoomDatabase.
 * The three insertion adapters and two update adapters write every column through the shared
 * __bind, and the deletion and update adapters bind the primary key through __bindKey. Each write
 * runs inside CoroutinesRoom.execute with its own begin, mark-successful and end transaction
 * steps, so a throw before the mark rolls the change back. Each read acquires a pooled
 * RoomSQLiteQuery, binds its arguments and hands it to __queryList or __queryOne. Those run the
 * query off the caller's thread, map rows with __entityCursorConverter_DebugEvent and release the
 * query when done.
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
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.DebugEvent;

/**
 * Room DAO for the debugEvent table. The interface's ack_status is ackState, and its
 * recipientAckTime, the time the recipient's acknowledgement came in, is time + ackDelay, which is
 * NULL while no acknowledgement has arrived.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DebugEventDao_Impl extends DebugEventDao {
  // Every adapter, shared statement and query in this class is tied to this database, and each
  // write and read is scheduled through it.
  private final RoomDatabase __db;

  // The conflict strategies are ParentDao's: REPLACE for reinsert, IGNORE for insertIgnore (a
  // clash gives -1, which upsert reads) and ABORT for insert.
  private final EntityInsertionAdapter<DebugEvent> __insertionAdapterOfDebugEvent;

  // The IGNORE variant, shared by both insertIgnore overloads.
  private final EntityInsertionAdapter<DebugEvent> __insertionAdapterOfDebugEvent_1;

  // The ABORT variant, used only by the single-element insert; a primary-key clash throws, so that
  // insert's transaction is never marked successful and rolls back.
  private final EntityInsertionAdapter<DebugEvent> __insertionAdapterOfDebugEvent_2;

  // Matches rows on id alone, so only the key of the passed entity matters for a delete.
  private final EntityDeletionOrUpdateAdapter<DebugEvent> __deletionAdapterOfDebugEvent;

  // UPDATE OR IGNORE for one element, UPDATE OR REPLACE for a list, as ParentDao declares.
  private final EntityDeletionOrUpdateAdapter<DebugEvent> __updateAdapterOfDebugEvent;

  // The REPLACE variant, used by the list overload of update.
  private final EntityDeletionOrUpdateAdapter<DebugEvent> __updateAdapterOfDebugEvent_1;

  // A reusable compiled DELETE; acquire and release must be paired around each use so the
  // statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDebugEventBeforeTime;

  public DebugEventDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDebugEvent = new EntityInsertionAdapter<DebugEvent>(__db) {
      @Override
      protected String createQuery() {
        // The column order here must match the indexes 1 to 10 bound in __bind; reordering one
        // without the other writes values into the wrong columns.
        return "INSERT OR REPLACE INTO `debugEvent` (`id`,`generatedInForeground`,`connectedToInternet`,`time`,`ackState`,`ackDelay`,`ackMsgGeneratedInForeground`,`ackMsgSent`,`receivingMsgSent`,`receivedDelay`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final DebugEvent entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfDebugEvent_1 = new EntityInsertionAdapter<DebugEvent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `debugEvent` (`id`,`generatedInForeground`,`connectedToInternet`,`time`,`ackState`,`ackDelay`,`ackMsgGeneratedInForeground`,`ackMsgSent`,`receivingMsgSent`,`receivedDelay`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final DebugEvent entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfDebugEvent_2 = new EntityInsertionAdapter<DebugEvent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `debugEvent` (`id`,`generatedInForeground`,`connectedToInternet`,`time`,`ackState`,`ackDelay`,`ackMsgGeneratedInForeground`,`ackMsgSent`,`receivingMsgSent`,`receivedDelay`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final DebugEvent entity) {
        __bind(statement, entity);
      }
    };
    this.__deletionAdapterOfDebugEvent = new EntityDeletionOrUpdateAdapter<DebugEvent>(__db) {
      @Override
      protected String createQuery() {
        // Its single placeholder is filled by __bindKey with offset 0, so the id lands at index 1.
        return "DELETE FROM `debugEvent` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final DebugEvent entity) {
        __bindKey(statement, entity, 0);
      }
    };
    this.__updateAdapterOfDebugEvent = new EntityDeletionOrUpdateAdapter<DebugEvent>(__db) {
      @Override
      protected String createQuery() {
        // Eleven placeholders: ten SET values, then the WHERE key at index 11. Both the SET id and
        // the WHERE id come from the same entity, so an update can never change a row's id.
        return "UPDATE OR IGNORE `debugEvent` SET `id` = ?,`generatedInForeground` = ?,`connectedToInternet` = ?,`time` = ?,`ackState` = ?,`ackDelay` = ?,`ackMsgGeneratedInForeground` = ?,`ackMsgSent` = ?,`receivingMsgSent` = ?,`receivedDelay` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final DebugEvent entity) {
        __bind(statement, entity);
        // Offset 10 puts the key after the ten SET values, at index 11.
        __bindKey(statement, entity, 10);
      }
    };
    this.__updateAdapterOfDebugEvent_1 = new EntityDeletionOrUpdateAdapter<DebugEvent>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `debugEvent` SET `id` = ?,`generatedInForeground` = ?,`connectedToInternet` = ?,`time` = ?,`ackState` = ?,`ackDelay` = ?,`ackMsgGeneratedInForeground` = ?,`ackMsgSent` = ?,`receivingMsgSent` = ?,`receivedDelay` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final DebugEvent entity) {
        __bind(statement, entity);
        __bindKey(statement, entity, 10);
      }
    };
    this.__preparedStmtOfDeleteAllDebugEventBeforeTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict: with time 1000 and ackDelay 200, a cutoff of 1300 deletes the
        // row (1200 < 1300), while a cutoff of 1200 keeps it.
        return "DELETE FROM debugEvent WHERE time + ackDelay < ?";
      }
    };
  }

  @Override
  public Object insert(final DebugEvent element, final Continuation<? super Long> $completion) {
    // The true flag marks this as a write, so the callable is dispatched as a transaction rather
    // than on the plain query path.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back before the exception reaches the caller.
        __db.beginTransaction();
        try {
          // The returned long comes from insertAndReturnId, not from the entity's text id.
          final Long _result = __insertionAdapterOfDebugEvent_2.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reinsert(final List<? extends DebugEvent> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // All elements go in under one transaction; the result list has one entry per element,
          // in the input order.
          final List<Long> _result = __insertionAdapterOfDebugEvent.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final DebugEvent element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfDebugEvent_1.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends DebugEvent> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // As with the single insertIgnore, each skipped element still takes its place in the
          // result list, so indexes line up with the input.
          final List<Long> _result = __insertionAdapterOfDebugEvent_1.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final DebugEvent element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Gives the number of rows changed: 0 when no row has this id or when a constraint clash
          // makes the update be ignored.
          final Integer _result = __updateAdapterOfDebugEvent.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends DebugEvent> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple applies the update to each element in turn inside this one transaction;
          // the affected-row count it returns is dropped.
          __updateAdapterOfDebugEvent_1.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final DebugEvent element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Gives 1 when a row with this id was removed, 0 when none existed.
          final Integer _result = __deletionAdapterOfDebugEvent.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends DebugEvent> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfDebugEvent.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Because the inner writes join the outer transaction, a failure in either the insert step or
  // the update step rolls back the whole batch.
  @Override
  public Object upsert(final List<? extends DebugEvent> elements, final Continuation<? super Unit> $completion) {
    // The inherited insertIgnore-then-update runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(elements, __cont), $completion);
  }

  @Override
  public Object all(final Continuation<? super List<DebugEvent>> $completion) {
    final String _sql = "SELECT * FROM debugEvent";
    // The query is taken from Room's pool, sized by its argument count; __queryList returns it to
    // the pool after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getById(final String id, final Continuation<? super DebugEvent> $completion) {
    final String _sql = "SELECT * FROM debugEvent WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    return __queryOne(_statement, $completion);
  }

  @Override
  public Object getPendingAckStateSendingDebugEvents(final Continuation<? super List<DebugEvent>> $completion) {
    // Selects the rows whose ackDelay was never set, which __bind writes as SQL NULL.
    final String _sql = "SELECT * FROM debugEvent WHERE ackDelay IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getPendingReceivingStateDebugEvents(final String ackState, final Continuation<? super List<DebugEvent>> $completion) {
    // A plain equality match on the stored ackState text.
    final String _sql = "SELECT * FROM debugEvent WHERE ackState = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, ackState);
    return __queryList(_statement, $completion);
  }

  // time + ackDelay is NULL while the acknowledgement is pending, so such rows stay.
  @Override
  public Object deleteAllDebugEventBeforeTime(final long time, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired outside the transaction and released in the outer finally, so the shared
        // statement is handed back even when the delete or commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDebugEventBeforeTime.acquire();
        _stmt.bindLong(1, time);
        try {
          __db.beginTransaction();
          try {
            // The deleted-row count is not returned; callers only get Unit.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllDebugEventBeforeTime.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * on the query executor and maps every row.
  private Object __queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<DebugEvent>> $completion) {
    // The signal lets cancelling the calling coroutine abort a query that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag keeps this read off the transaction path; the query runs on its own.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DebugEvent>>() {
      @Override
      public List<DebugEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Pre-sizes the list with the cursor's row count; an empty result yields an empty list,
          // never null.
          final List<DebugEvent> _result = new ArrayList<DebugEvent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_DebugEvent(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the pooled query; the statement must not be bound or run again after this
          // point.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * and maps the first row, or gives null when there is none.
  private Object __queryOne(final RoomSQLiteQuery _statement,
      final Continuation<? super DebugEvent> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DebugEvent>() {
      @Override
      public DebugEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // moveToFirst is false for an empty cursor, giving null; when several rows match, only
          // the first is mapped.
          return _cursor.moveToFirst() ? __entityCursorConverter_DebugEvent(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds every column, in the order of the INSERT and UPDATE column lists above.
  private void __bind(final SupportSQLiteStatement statement, final DebugEvent entity) {
    statement.bindString(1, entity.getId());
    // Booleans are stored as 1 or 0, and the converter reads any nonzero value back as true.
    statement.bindLong(2, entity.getGeneratedInForeground() ? 1 : 0);
    statement.bindLong(3, entity.getConnectedToInternet() ? 1 : 0);
    statement.bindLong(4, entity.getTime());
    statement.bindString(5, entity.getAckState());
    // A null ackDelay is written as SQL NULL rather than 0, which is what the IS NULL query above
    // selects on.
    if (entity.getAckDelay() == null) {
      statement.bindNull(6);
    } else {
      statement.bindLong(6, entity.getAckDelay());
    }
    // Three states map to NULL, 1 or 0, so a null Boolean survives the round trip through the
    // table.
    final Integer _tmp_6 = entity.getAckMsgGeneratedInForeground() == null ? null : (entity.getAckMsgGeneratedInForeground() ? 1 : 0);
    if (_tmp_6 == null) {
      statement.bindNull(7);
    } else {
      statement.bindLong(7, _tmp_6);
    }
    statement.bindLong(8, entity.getAckMsgSent() ? 1 : 0);
    statement.bindLong(9, entity.getReceivingMsgSent() ? 1 : 0);
    if (entity.getReceivedDelay() == null) {
      statement.bindNull(10);
    } else {
      statement.bindLong(10, entity.getReceivedDelay());
    }
  }

  // Binds the primary key (id) after the first _offset parameters.
  private void __bindKey(final SupportSQLiteStatement statement, final DebugEvent entity, final int _offset) {
    // With offset 0 the id goes to index 1, as DELETE needs; with offset 10 it goes to index 11,
    // as the UPDATE statements need.
    statement.bindString(_offset + 1, entity.getId());
  }

  // Columns are looked up by name, so the column order of SELECT * does not matter.
  private DebugEvent __entityCursorConverter_DebugEvent(final Cursor _cursor) {
    // getColumnIndexOrThrow throws if a column is absent from the result, so a schema mismatch
    // fails loudly instead of reading the wrong column.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfGeneratedInForeground = CursorUtil.getColumnIndexOrThrow(_cursor, "generatedInForeground");
    final int _cursorIndexOfConnectedToInternet = CursorUtil.getColumnIndexOrThrow(_cursor, "connectedToInternet");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final int _cursorIndexOfAckState = CursorUtil.getColumnIndexOrThrow(_cursor, "ackState");
    final int _cursorIndexOfAckDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "ackDelay");
    final int _cursorIndexOfAckMsgGeneratedInForeground = CursorUtil.getColumnIndexOrThrow(_cursor, "ackMsgGeneratedInForeground");
    final int _cursorIndexOfAckMsgSent = CursorUtil.getColumnIndexOrThrow(_cursor, "ackMsgSent");
    final int _cursorIndexOfReceivingMsgSent = CursorUtil.getColumnIndexOrThrow(_cursor, "receivingMsgSent");
    final int _cursorIndexOfReceivedDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDelay");
    final String _tmpId = _cursor.getString(_cursorIndexOfId);
    // Any nonzero stored integer reads as true.
    final boolean _tmpGeneratedInForeground = _cursor.getInt(_cursorIndexOfGeneratedInForeground) != 0;
    final boolean _tmpConnectedToInternet = _cursor.getInt(_cursorIndexOfConnectedToInternet) != 0;
    final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
    final String _tmpAckState = _cursor.getString(_cursorIndexOfAckState);
    final Long _tmpAckDelay;
    // The isNull check is needed because getLong on a NULL column returns 0, which would turn a
    // pending delay into a delay of zero.
    if (_cursor.isNull(_cursorIndexOfAckDelay)) {
      _tmpAckDelay = null;
    } else {
      _tmpAckDelay = _cursor.getLong(_cursorIndexOfAckDelay);
    }
    // Restores NULL as a null Boolean instead of false, mirroring the three-state binding in
    // __bind.
    final Boolean _tmpAckMsgGeneratedInForeground = _cursor.isNull(_cursorIndexOfAckMsgGeneratedInForeground) ? null : _cursor.getInt(_cursorIndexOfAckMsgGeneratedInForeground) != 0;
    final boolean _tmpAckMsgSent = _cursor.getInt(_cursorIndexOfAckMsgSent) != 0;
    final boolean _tmpReceivingMsgSent = _cursor.getInt(_cursorIndexOfReceivingMsgSent) != 0;
    final Long _tmpReceivedDelay;
    if (_cursor.isNull(_cursorIndexOfReceivedDelay)) {
      _tmpReceivedDelay = null;
    } else {
      _tmpReceivedDelay = _cursor.getLong(_cursorIndexOfReceivedDelay);
    }
    // The constructor arguments follow the same column order as __bind and the INSERT column list.
    final DebugEvent _entity = new DebugEvent(_tmpId,_tmpGeneratedInForeground,_tmpConnectedToInternet,_tmpTime,_tmpAckState,_tmpAckDelay,_tmpAckMsgGeneratedInForeground,_tmpAckMsgSent,_tmpReceivingMsgSent,_tmpReceivedDelay);
    return _entity;
  }

  // Every converter used here is created as a field above.
  public static List<Class<?>> getRequiredConverters() {
    // Room uses this list to supply type converter instances; it is empty because every column
    // maps directly to a SQLite type.
    return Collections.emptyList();
  }
}
