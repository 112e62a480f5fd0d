/*
 * Stores and reads SentEvent rows in the sentEvent table of a Room database, and exposes each
 * operation as a suspending call that completes through a Kotlin Continuation. Writes run through
 * CoroutinesRoom.execute with the transaction flag set, and each one opens its own begin /
 * setTransactionSuccessful / end block, so a thrown exception leaves the change rolled back. Reads
 * run without that flag and carry a CancellationSignal, so a cancelled coroutine can stop a
 * running query. Whole-entity writes go through adapters that bind the eight columns in a fixed
 * order. Column-valued deletes reuse shared statements that must be acquired, bound, executed and
 * released in that order. Every read maps cursor rows back through the same eight columns and the
 * one shared ContextTypeConverter, which turns a ContextType into an integer column and back.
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

import net.obvolio.familyquest.app.data.database.entity.SentEvent;
import net.obvolio.familyquest.app.data.database.typeconverter.ContextTypeConverter;
import net.obvolio.familyquest.app.enums.ContextType;

/**
 * Concrete SentEventDao tied to one RoomDatabase. All adapters and shared statements it holds are
 * built once in the constructor and reused by every later call, so creating a new instance per
 * call would throw away that reuse.
 */
@SuppressWarnings("unchecked")
public final class SentEventDao_Impl extends SentEventDao {
  /**
   * Database handle for the whole instance. It opens every transaction, runs every query and is
   * handed to each adapter and shared statement so they can compile their SQL against it.
   */
  private final RoomDatabase __db;

  /**
   * One converter instance serves the three full-row binders (both inserts and the update) and all
   * eight reads. A ContextType is therefore always written and read back through the same Integer
   * mapping.
   */
  private final ContextTypeConverter __contextTypeConverter = new ContextTypeConverter();

  /**
   * REPLACE-on-conflict insert adapter, used by insert and reinsert. When a new row collides with
   * an existing one on a unique constraint, the old row is removed and the new one stored.
   */
  private final EntityInsertionAdapter<SentEvent> __insertionAdapterOfSentEvent;

  /**
   * IGNORE-on-conflict insert adapter, used by both insertIgnore overloads. When a new row
   * collides with an existing one, the existing row is kept and the new one is dropped without an
   * error.
   */
  private final EntityInsertionAdapter<SentEvent> __insertionAdapterOfSentEvent_1;

  /**
   * Delete adapter. It finds a row only by targetUserId, circleId, eventType and time; the other
   * four fields of the entity play no part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<SentEvent> __deletionAdapterOfSentEvent;

  /**
   * Update adapter. It rewrites all eight columns of the row whose four identifying columns equal
   * the entity's current values.
   */
  private final EntityDeletionOrUpdateAdapter<SentEvent> __updateAdapterOfSentEvent;

  /**
   * Reusable statement for deleteEventsByStatusBefore. It takes two parameters: status at position
   * 1 and the time bound at position 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsByStatusBefore;

  /**
   * Reusable statement with no parameters, used by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement for deleteBy. It matches on four parameters, and message is one of them
   * where the entity delete uses eventType.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBy;

  /**
   * Builds every adapter and shared statement up front. SQL text is fixed here, so a change to the
   * table's columns needs matching edits in each createQuery and bind below, and in the read
   * mappers.
   */
  public SentEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSentEvent = new EntityInsertionAdapter<SentEvent>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SentEvent entity) {
        // Bind positions 1 to 8 follow the column list in createQuery exactly: targetUserId,
        // circleId, eventType, message, time, contextId, contextType, status. Reordering either
        // side without the other would write values into the wrong columns. A null String is
        // stored as SQL NULL rather than skipped.
        if (entity.getTargetUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTargetUserId());
        }
        if (entity.getCircleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCircleId());
        }
        if (entity.getEventType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEventType());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMessage());
        }
        // time is a primitive long on the entity, so it is always bound as a number and never as
        // NULL.
        statement.bindLong(5, entity.getTime());
        // contextId is a boxed Long, so unlike time it can be stored as NULL.
        if (entity.getContextId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getContextId());
        }
        // The ContextType is turned into an Integer before binding. When the converter yields
        // null, the column gets NULL; otherwise its int is bound as a long.
        final Integer _tmp = __contextTypeConverter.fromContextType(entity.getContextType());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        if (entity.getStatus() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStatus());
        }
      }

      @Override
      protected String createQuery() {
        // The eight placeholders line up one-to-one with the eight bind calls above.
        return "INSERT OR REPLACE INTO `sentEvent` (`targetUserId`,`circleId`,`eventType`,`message`,`time`,`contextId`,`contextType`,`status`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
    // Binds exactly like the REPLACE adapter; only the conflict clause in its SQL differs. Any
    // change to one bind body has to be copied to the other or the two insert paths will store
    // rows differently.
    this.__insertionAdapterOfSentEvent_1 = new EntityInsertionAdapter<SentEvent>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SentEvent entity) {
        if (entity.getTargetUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTargetUserId());
        }
        if (entity.getCircleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCircleId());
        }
        if (entity.getEventType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEventType());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMessage());
        }
        statement.bindLong(5, entity.getTime());
        if (entity.getContextId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getContextId());
        }
        // Same converter step as the REPLACE adapter, so both insert paths agree on the stored
        // contextType integer.
        final Integer _tmp = __contextTypeConverter.fromContextType(entity.getContextType());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        if (entity.getStatus() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStatus());
        }
      }

      @Override
      protected String createQuery() {
        // With OR IGNORE, a conflicting insert changes nothing in the table, and no exception
        // reaches the caller.
        return "INSERT OR IGNORE INTO `sentEvent` (`targetUserId`,`circleId`,`eventType`,`message`,`time`,`contextId`,`contextType`,`status`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
    // Only the four identifying fields are bound, at positions 1 to 4 of the WHERE clause. Two
    // entities that differ only in message, context data or status therefore delete the same row.
    this.__deletionAdapterOfSentEvent = new EntityDeletionOrUpdateAdapter<SentEvent>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SentEvent entity) {
        // A null field binds SQL NULL, and "column = NULL" is never true in SQL. An entity with
        // any null identifying field therefore deletes nothing, and handle reports 0.
        if (entity.getTargetUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTargetUserId());
        }
        if (entity.getCircleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCircleId());
        }
        if (entity.getEventType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEventType());
        }
        // Exact match on time. An entity whose time differs from the stored one by even one unit
        // finds no row.
        statement.bindLong(4, entity.getTime());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `sentEvent` WHERE `targetUserId` = ? AND `circleId` = ? AND `eventType` = ? AND `time` = ?";
      }
    };
    // Binds twelve parameters. Positions 1 to 8 are the new values in table column order, and
    // positions 9 to 12 are the WHERE values, all taken from the same entity.
    this.__updateAdapterOfSentEvent = new EntityDeletionOrUpdateAdapter<SentEvent>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SentEvent entity) {
        if (entity.getTargetUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTargetUserId());
        }
        if (entity.getCircleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCircleId());
        }
        if (entity.getEventType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEventType());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMessage());
        }
        statement.bindLong(5, entity.getTime());
        if (entity.getContextId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getContextId());
        }
        final Integer _tmp = __contextTypeConverter.fromContextType(entity.getContextType());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        if (entity.getStatus() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStatus());
        }
        // The WHERE values come from the entity being saved, not from an earlier copy. If a caller
        // changes one of the four identifying fields, the statement looks for a row with the new
        // values. Example: a stored row has time 100 and the entity now has time 200; WHERE time =
        // 200 finds no row and handle returns 0, leaving the old row untouched.
        if (entity.getTargetUserId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getTargetUserId());
        }
        if (entity.getCircleId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCircleId());
        }
        if (entity.getEventType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getEventType());
        }
        // Position 12 closes the WHERE clause. The total of twelve binds must match the
        // placeholder count in the UPDATE text below.
        statement.bindLong(12, entity.getTime());
      }

      @Override
      protected String createQuery() {
        // OR REPLACE applies to the update too. If the new values would break a uniqueness
        // constraint, SQLite removes the conflicting row before updating instead of failing.
        return "UPDATE OR REPLACE `sentEvent` SET `targetUserId` = ?,`circleId` = ?,`eventType` = ?,`message` = ?,`time` = ?,`contextId` = ?,`contextType` = ?,`status` = ? WHERE `targetUserId` = ? AND `circleId` = ? AND `eventType` = ? AND `time` = ?";
      }
    };
    this.__preparedStmtOfDeleteEventsByStatusBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The time test is strict. Example: rows at time 100 and 200 with the given status and a
        // bound of 200 — only the row at 100 is removed.
        final String _query = "DELETE FROM sentEvent WHERE status = ? AND time < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with no filter. The call returns Unit, so the caller never learns how
        // many rows went.
        final String _query = "DELETE FROM sentEvent";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches message where the entity delete adapter matches eventType. A row can therefore
        // be removed here without knowing its eventType, and a null in any of the three text
        // parameters matches nothing.
        final String _query = "DELETE FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND message = ? AND time = ?";
        return _query;
      }
    };
  }

  /**
   * Stores one entity with REPLACE semantics and completes with the row id that insertAndReturnId
   * reports for the insert.
   */
  @Override
  public Object insert(final SentEvent entity, Continuation<? super Long> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Begin, mark successful, then end in finally. An exception thrown by the insert skips
        // setTransactionSuccessful, so endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfSentEvent.insertAndReturnId(entity);
          // Must run before endTransaction. Without it, even a successful insert would be rolled
          // back when the transaction ends.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, completion);
  }

  /**
   * Single-row insert that keeps an existing conflicting row. The returned id comes from the
   * IGNORE adapter, so a dropped insert shows up in the result instead of as an exception.
   */
  @Override
  public Object insertIgnore(final SentEvent entity, Continuation<? super Long> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfSentEvent_1.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, completion);
  }

  /**
   * Inserts a batch with IGNORE semantics inside one transaction. The result holds one id per
   * input entity in list order, so a caller can match each id to its entity by position.
   */
  @Override
  public Object insertIgnore(final List<? extends SentEvent> group,
      Continuation<? super List<Long>> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // All rows share the one transaction opened above. If any row fails for a reason other
          // than an ignored conflict, the whole batch is rolled back.
          List<Long> _result = __insertionAdapterOfSentEvent_1.insertAndReturnIdsList(group);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, completion);
  }

  /**
   * Batch insert with REPLACE semantics. Each conflicting stored row is swapped for the matching
   * entity, and the returned ids follow list order.
   */
  @Override
  public Object reinsert(final List<? extends SentEvent> entity,
      Continuation<? super List<Long>> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // One transaction for the whole list, so either every entity is written or, on an
          // exception, none are.
          List<Long> _result = __insertionAdapterOfSentEvent.insertAndReturnIdsList(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, completion);
  }

  /**
   * Deletes one row matched on its four identifying fields and completes with the number of rows
   * handle reports as removed; 0 means nothing matched.
   */
  @Override
  public Object delete(final SentEvent entity, Continuation<? super Integer> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity through the delete adapter's bind and runs its DELETE.
          int _total = __deletionAdapterOfSentEvent.handle(entity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, completion);
  }

  /**
   * Batch delete in one transaction. The per-row counts handleMultiple produces are discarded and
   * the call completes with Unit, so a caller cannot tell which entities matched.
   */
  @Override
  public Object delete(final List<? extends SentEvent> entities, Continuation<? super Unit> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfSentEvent.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, completion);
  }

  /**
   * Rewrites one row found by the entity's own identifying fields and completes with the
   * affected-row count; 0 means no row had those values.
   */
  @Override
  public Object update(final SentEvent entity, Continuation<? super Integer> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = __updateAdapterOfSentEvent.handle(entity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, completion);
  }

  /**
   * Batch update in one transaction that completes with Unit. As with the batch delete, the counts
   * are thrown away, so entities that matched no row fail silently.
   */
  @Override
  public Object update(final List<? extends SentEvent> list, Continuation<? super Unit> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfSentEvent.handleMultiple(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, completion);
  }

  /**
   * Runs the superclass's upsert inside RoomDatabaseKt.withTransaction. Every DAO call made by
   * that implementation joins one outer transaction, so a failure part-way rolls back everything
   * it already wrote.
   */
  @Override
  public Object upsert(final List<? extends SentEvent> list, Continuation<? super Unit> completion) {
    return RoomDatabaseKt.withTransaction(__db, continuation -> super.upsert(list, continuation), completion);
  }

  /**
   * Deletes rows with the given status whose time is strictly below the bound. The parameters
   * arrive as (time, status), but the SQL binds status first and time second.
   */
  @Override
  public Object deleteEventsByStatusBefore(final long time, final String status,
      Continuation<? super Unit> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the reusable compiled statement and binds both parameters before the transaction
        // opens. A null status binds NULL, which matches no row under "status = ?".
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventsByStatusBefore.acquire();
        if (status == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, status);
        }
        _stmt.bindLong(2, time);
        // The outer try only guards the release. The inner try gives the same commit-or-roll-back
        // shape as the adapter-based writes.
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of deleted rows, but the value is not kept;
            // the method completes with Unit.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The statement is handed back for reuse even when the delete throws. Without this,
          // later calls could not get the shared statement back.
          __preparedStmtOfDeleteEventsByStatusBefore.release(_stmt);
        }
      }
    }, completion);
  }

  /**
   * Empties the sentEvent table in one transaction using the parameterless shared statement.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Nothing is bound, so acquire is followed straight by the transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the shared statement in an outer finally, as the other shared-statement
          // deletes do.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, completion);
  }

  /**
   * Removes rows matching targetUserId, circleId, message and exact time. eventType, contextId,
   * contextType and status are not consulted.
   */
  @Override
  public Object deleteBy(final String targetUserId, final String circleId, final String message,
      final long time, Continuation<? super Unit> completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Parameters are bound in SQL order 1 to 4 right after acquire, while this caller alone
        // holds the statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBy.acquire();
        if (targetUserId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, targetUserId);
        }
        if (circleId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, circleId);
        }
        if (message == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, message);
        }
        // Exact equality on time, so the caller must pass the stored value unchanged.
        _stmt.bindLong(4, time);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release happens after endTransaction, so the statement is never returned to the pool
          // while its delete is still part of an open transaction.
          __preparedStmtOfDeleteBy.release(_stmt);
        }
      }
    }, completion);
  }

  /**
   * Looks up one row by exact targetUserId, circleId, eventType and time. It completes with that
   * row as a SentEvent, or null when none matches.
   */
  @Override
  public Object getBy(final String targetUserId, final String circleId, final String eventType,
      final long time, Continuation<? super SentEvent> completion) {
    final String _sql = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND eventType = ? AND time = ? LIMIT 1";
    // Takes a pooled query with room for four arguments. Binding happens here on the calling
    // thread, before the Callable runs; the query is released in the finally block after the
    // cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    if (targetUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, targetUserId);
    }
    if (circleId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, circleId);
    }
    if (eventType == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, eventType);
    }
    _statement.bindLong(4, time);
    // A signal the coroutine can fire on cancellation. DBUtil.query below is given null instead,
    // so this read is not passed the signal directly.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction, unlike every write in this class.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SentEvent>() {
      @Override
      public SentEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name, so the column order produced by SELECT * does
          // not matter. A missing column makes getColumnIndexOrThrow throw instead of reading the
          // wrong field.
          final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
          final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "contextType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final SentEvent _result;
          // LIMIT 1 means at most one row. moveToFirst returns false on an empty result, and the
          // method then completes with null rather than throwing.
          if(_cursor.moveToFirst()) {
            final String _tmpTargetUserId;
            // Each nullable text column is checked with isNull first, so a stored NULL becomes a
            // Java null rather than whatever getString would produce.
            if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
              _tmpTargetUserId = null;
            } else {
              _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            // time is read straight into a primitive long with no null check, matching the
            // non-null long the entity takes.
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final Long _tmpContextId;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContextId = null;
            } else {
              _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            }
            // The raw integer is kept boxed so a NULL column stays null on its way into the
            // converter.
            final Integer _tmpContextType;
            if (_cursor.isNull(_cursorIndexOfContextType)) {
              _tmpContextType = null;
            } else {
              _tmpContextType = _cursor.getInt(_cursorIndexOfContextType);
            }
            final ContextType _tmpContextType_1;
            // The stored integer goes back through the same converter that wrote it, producing the
            // ContextType passed to the entity.
            _tmpContextType_1 = __contextTypeConverter.fromInt(_tmpContextType);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            // Arguments follow the entity constructor's order, which is the same order as the
            // table columns.
            _result = new SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, and both run even if mapping
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, completion);
  }

  /**
   * Same single-row lookup shape as getBy, but it matches message and status as well as
   * targetUserId, circleId and exact time. eventType plays no part, which lets a caller find a row
   * by its text.
   */
  @Override
  public Object getByWithTime(final String targetUserId, final String circleId,
      final String message, final long time, final String status,
      Continuation<? super SentEvent> completion) {
    final String _sql = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND message = ? AND time = ? AND status = ? LIMIT 1";
    // Five arguments, bound in SQL order: targetUserId, circleId, message, time, status.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    if (targetUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, targetUserId);
    }
    if (circleId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, circleId);
    }
    if (message == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, message);
    }
    // time is the fourth placeholder here, between message and status, unlike getBy where it is
    // last.
    _statement.bindLong(4, time);
    if (status == null) {
      _statement.bindNull(5);
    } else {
      _statement.bindString(5, status);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SentEvent>() {
      @Override
      public SentEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
          final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "contextType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final SentEvent _result;
          // No match on all five conditions yields null. A null in any text argument always gives
          // null, because "= NULL" never matches.
          if(_cursor.moveToFirst()) {
            final String _tmpTargetUserId;
            if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
              _tmpTargetUserId = null;
            } else {
              _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final Long _tmpContextId;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContextId = null;
            } else {
              _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            }
            final Integer _tmpContextType;
            if (_cursor.isNull(_cursorIndexOfContextType)) {
              _tmpContextType = null;
            } else {
              _tmpContextType = _cursor.getInt(_cursorIndexOfContextType);
            }
            final ContextType _tmpContextType_1;
            // Same ContextType conversion as the other reads.
            _tmpContextType_1 = __contextTypeConverter.fromInt(_tmpContextType);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            // Mapping is identical to getBy; only the WHERE clause differs.
            _result = new SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, completion);
  }

  /**
   * Newest row, by time, among those matching targetUserId, circleId, eventType and status.
   * Example: matching rows at times 100, 300 and 200 return the row at 300.
   */
  @Override
  public Object getLastBy(final String targetUserId, final String circleId, final String eventType,
      final String status, Continuation<? super SentEvent> completion) {
    // "order by time desc" with LIMIT 1 picks the largest time. If two rows share that time, the
    // SQL does not say which one comes back.
    final String _sql = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND eventType = ? AND status = ? order by time desc LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    if (targetUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, targetUserId);
    }
    if (circleId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, circleId);
    }
    if (eventType == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, eventType);
    }
    if (status == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, status);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SentEvent>() {
      @Override
      public SentEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
          final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "contextType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final SentEvent _result;
          // An empty match leaves the result null.
          if(_cursor.moveToFirst()) {
            final String _tmpTargetUserId;
            if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
              _tmpTargetUserId = null;
            } else {
              _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final Long _tmpContextId;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContextId = null;
            } else {
              _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            }
            final Integer _tmpContextType;
            if (_cursor.isNull(_cursorIndexOfContextType)) {
              _tmpContextType = null;
            } else {
              _tmpContextType = _cursor.getInt(_cursorIndexOfContextType);
            }
            final ContextType _tmpContextType_1;
            _tmpContextType_1 = __contextTypeConverter.fromInt(_tmpContextType);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            // Maps the single newest row just as getBy does.
            _result = new SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, completion);
  }

  /**
   * Overload without the status filter. It returns the newest row for the targetUserId, circleId
   * and eventType whatever its status, or null.
   */
  @Override
  public Object getLastBy(final String targetUserId, final String circleId, final String eventType,
      Continuation<? super SentEvent> completion) {
    // Three placeholders only; the pooled query below is sized to match.
    final String _sql = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND eventType = ? order by time desc LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (targetUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, targetUserId);
    }
    if (circleId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, circleId);
    }
    if (eventType == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, eventType);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SentEvent>() {
      @Override
      public SentEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
          final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "contextType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final SentEvent _result;
          // Newest row or null, as in the four-argument overload.
          if(_cursor.moveToFirst()) {
            final String _tmpTargetUserId;
            if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
              _tmpTargetUserId = null;
            } else {
              _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final Long _tmpContextId;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContextId = null;
            } else {
              _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            }
            final Integer _tmpContextType;
            if (_cursor.isNull(_cursorIndexOfContextType)) {
              _tmpContextType = null;
            } else {
              _tmpContextType = _cursor.getInt(_cursorIndexOfContextType);
            }
            final ContextType _tmpContextType_1;
            _tmpContextType_1 = __contextTypeConverter.fromInt(_tmpContextType);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _result = new SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, completion);
  }

  /**
   * Newest row for a targetUserId and circleId across all event types and statuses, or null when
   * the pair has no rows.
   */
  @Override
  public Object getLastEvent(final String targetUserId, final String circleId,
      Continuation<? super SentEvent> completion) {
    // Only two filters, so any event type or status can be the latest.
    final String _sql = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? order by time desc LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (targetUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, targetUserId);
    }
    if (circleId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, circleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SentEvent>() {
      @Override
      public SentEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
          final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "contextType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final SentEvent _result;
          // With no rows for the pair, the result is null.
          if(_cursor.moveToFirst()) {
            final String _tmpTargetUserId;
            if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
              _tmpTargetUserId = null;
            } else {
              _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final Long _tmpContextId;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContextId = null;
            } else {
              _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            }
            final Integer _tmpContextType;
            if (_cursor.isNull(_cursorIndexOfContextType)) {
              _tmpContextType = null;
            } else {
              _tmpContextType = _cursor.getInt(_cursorIndexOfContextType);
            }
            final ContextType _tmpContextType_1;
            _tmpContextType_1 = __contextTypeConverter.fromInt(_tmpContextType);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _result = new SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, completion);
  }

  /**
   * Despite the name, it picks the latest matching row at or before the given time, not the
   * earliest. Example: rows at 100, 200 and 300 with a bound of 250 give 200; a bound of 200 also
   * gives 200 because the test is <=; a bound of 50 gives null.
   */
  @Override
  public Object getFirstSentEventBeforeTimeIncluded(final String targetUserId,
      final String circleId, final String eventType, final long time, final String status,
      Continuation<? super SentEvent> completion) {
    // "time <= ?" with descending order is what makes the result the closest earlier-or-equal row.
    final String _sql = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND eventType = ? AND status = ? AND time <= ? order by time desc LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    if (targetUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, targetUserId);
    }
    if (circleId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, circleId);
    }
    if (eventType == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, eventType);
    }
    if (status == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, status);
    }
    // The time bound is the fifth placeholder, after status, matching the SQL order.
    _statement.bindLong(5, time);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SentEvent>() {
      @Override
      public SentEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
          final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "contextType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final SentEvent _result;
          // No row at or before the bound leaves the result null.
          if(_cursor.moveToFirst()) {
            final String _tmpTargetUserId;
            if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
              _tmpTargetUserId = null;
            } else {
              _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final Long _tmpContextId;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContextId = null;
            } else {
              _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            }
            final Integer _tmpContextType;
            if (_cursor.isNull(_cursorIndexOfContextType)) {
              _tmpContextType = null;
            } else {
              _tmpContextType = _cursor.getInt(_cursorIndexOfContextType);
            }
            final ContextType _tmpContextType_1;
            _tmpContextType_1 = __contextTypeConverter.fromInt(_tmpContextType);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _result = new SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, completion);
  }

  /**
   * Picks the newest matching row strictly after the given time, not the one just after it.
   * Example: rows at 100, 200 and 300 with a bound of 150 give 300; a bound of 300 gives null
   * because the test is strict.
   */
  @Override
  public Object getMostRecentSentEventAfter(final String targetUserId, final String circleId,
      final String eventType, final long time, final String status,
      Continuation<? super SentEvent> completion) {
    // "time > ?" excludes a row whose time equals the bound, while the order keeps the largest
    // time.
    final String _sql = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND eventType = ? AND status = ? AND time > ? order by time desc LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    if (targetUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, targetUserId);
    }
    if (circleId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, circleId);
    }
    if (eventType == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, eventType);
    }
    if (status == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, status);
    }
    // Bound last, matching the position of "time > ?" in the SQL.
    _statement.bindLong(5, time);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SentEvent>() {
      @Override
      public SentEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
          final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "contextType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final SentEvent _result;
          // No row after the bound leaves the result null.
          if(_cursor.moveToFirst()) {
            final String _tmpTargetUserId;
            if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
              _tmpTargetUserId = null;
            } else {
              _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final Long _tmpContextId;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContextId = null;
            } else {
              _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            }
            final Integer _tmpContextType;
            if (_cursor.isNull(_cursorIndexOfContextType)) {
              _tmpContextType = null;
            } else {
              _tmpContextType = _cursor.getInt(_cursorIndexOfContextType);
            }
            final ContextType _tmpContextType_1;
            _tmpContextType_1 = __contextTypeConverter.fromInt(_tmpContextType);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _result = new SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, completion);
  }

  /**
   * Among rows for the targetUserId and circleId at or before the given time that have both
   * contextId and contextType set, it returns the one with the highest contextId. Example: (time
   * 100, contextId 9) and (time 200, contextId 5) with a bound of 250 give the row at time 100,
   * because ordering is by contextId, not time.
   */
  @Override
  public Object getFirstEventBeforeTimeWithContextData(final String targetUserId,
      final String circleId, final long time, Continuation<? super SentEvent> completion) {
    // The two IS NOT NULL tests guarantee the returned row has a stored contextId and a stored
    // contextType integer. There is no eventType or status filter.
    final String _sql = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND time <= ? AND contextId IS NOT NULL AND contextType IS NOT NULL order by contextId desc LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (targetUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, targetUserId);
    }
    if (circleId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, circleId);
    }
    // Third and last placeholder; rows exactly at this time are included.
    _statement.bindLong(3, time);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SentEvent>() {
      @Override
      public SentEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
          final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "contextType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final SentEvent _result;
          // No qualifying row leaves the result null.
          if(_cursor.moveToFirst()) {
            final String _tmpTargetUserId;
            if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
              _tmpTargetUserId = null;
            } else {
              _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final Long _tmpContextId;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContextId = null;
            } else {
              _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            }
            final Integer _tmpContextType;
            if (_cursor.isNull(_cursorIndexOfContextType)) {
              _tmpContextType = null;
            } else {
              _tmpContextType = _cursor.getInt(_cursorIndexOfContextType);
            }
            final ContextType _tmpContextType_1;
            // contextType is non-NULL for any row this query returns, so the converter always gets
            // a stored integer here.
            _tmpContextType_1 = __contextTypeConverter.fromInt(_tmpContextType);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _result = new SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, completion);
  }

  /**
   * Returns every row with the given status, oldest first by time. It completes with a list, never
   * null.
   */
  @Override
  public Object getEventsByStatus(final String status,
      Continuation<? super List<SentEvent>> completion) {
    // Plain ascending order with no LIMIT, so the whole matching set is loaded into memory at
    // once.
    final String _sql = "SELECT * FROM sentEvent WHERE status = ? order by time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (status == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, status);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SentEvent>>() {
      @Override
      public List<SentEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
          final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "contextType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // The list is sized to the cursor's row count up front, so adding rows does not make it
          // grow.
          final List<SentEvent> _result = new ArrayList<SentEvent>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row once and stops
          // at the end.
          while(_cursor.moveToNext()) {
            final SentEvent _item;
            final String _tmpTargetUserId;
            if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
              _tmpTargetUserId = null;
            } else {
              _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final Long _tmpContextId;
            if (_cursor.isNull(_cursorIndexOfContextId)) {
              _tmpContextId = null;
            } else {
              _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
            }
            final Integer _tmpContextType;
            if (_cursor.isNull(_cursorIndexOfContextType)) {
              _tmpContextType = null;
            } else {
              _tmpContextType = _cursor.getInt(_cursorIndexOfContextType);
            }
            final ContextType _tmpContextType_1;
            _tmpContextType_1 = __contextTypeConverter.fromInt(_tmpContextType);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            // Each row builds a fresh SentEvent with the same column mapping as the single-row
            // reads.
            _item = new SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus);
            _result.add(_item);
          }
          // No matching rows, or a null status, gives an empty list.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, completion);
  }

  /**
   * Reports that no converter has to be supplied from outside when the database is built; the only
   * converter used here is created directly in the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
