/*
 * Maps ReceivedEvent objects to rows of the receivedEvent table and back through Room. Every
 * operation is a suspending call that hands its result to the given Continuation. The constructor
 * builds one prepared-statement adapter per conflict strategy and per action. Each write method
 * picks one adapter and runs it inside its own transaction. The read methods acquire a pooled
 * RoomSQLiteQuery, bind the key values and pass it to __queryList or __queryOne. All binding goes
 * through __bind and __bindKey, and all row mapping through __entityCursorConverter_ReceivedEvent,
 * so the column order and the four-column key are each kept in one place.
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
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.ReceivedEvent;

/**
 * Room DAO for the receivedEvent table (received_events in the interface's queries).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReceivedEventDao_Impl extends ReceivedEventDao {
  // The one database that every adapter, query and transaction in this class runs against; each
  // adapter is created with it in the constructor.
  private final RoomDatabase __db;

  // The conflict strategies are ParentDao's: REPLACE for reinsert, IGNORE for insertIgnore (a
  // clash gives -1, which upsert reads) and ABORT for insert.
  private final EntityInsertionAdapter<ReceivedEvent> __insertionAdapterOfReceivedEvent;

  // INSERT OR IGNORE adapter, shared by both insertIgnore overloads.
  private final EntityInsertionAdapter<ReceivedEvent> __insertionAdapterOfReceivedEvent_1;

  // INSERT OR ABORT adapter, used only by insert, so a row whose key already exists makes the
  // insert fail instead of changing that row.
  private final EntityInsertionAdapter<ReceivedEvent> __insertionAdapterOfReceivedEvent_2;

  // Deletes by the four key columns only, so the message and time of the passed element play no
  // part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<ReceivedEvent> __deletionAdapterOfReceivedEvent;

  // UPDATE OR IGNORE for one element, UPDATE OR REPLACE for a list, as ParentDao declares.
  private final EntityDeletionOrUpdateAdapter<ReceivedEvent> __updateAdapterOfReceivedEvent;

  // Used only by the list form of update.
  private final EntityDeletionOrUpdateAdapter<ReceivedEvent> __updateAdapterOfReceivedEvent_1;

  // Only builds the adapters here; nothing is run against the database until a DAO method is
  // called.
  public ReceivedEventDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReceivedEvent = new EntityInsertionAdapter<ReceivedEvent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `receivedEvent` (`senderUserId`,`receiverUserId`,`circleId`,`eventType`,`message`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReceivedEvent entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfReceivedEvent_1 = new EntityInsertionAdapter<ReceivedEvent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `receivedEvent` (`senderUserId`,`receiverUserId`,`circleId`,`eventType`,`message`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReceivedEvent entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfReceivedEvent_2 = new EntityInsertionAdapter<ReceivedEvent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `receivedEvent` (`senderUserId`,`receiverUserId`,`circleId`,`eventType`,`message`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReceivedEvent entity) {
        __bind(statement, entity);
      }
    };
    this.__deletionAdapterOfReceivedEvent = new EntityDeletionOrUpdateAdapter<ReceivedEvent>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `receivedEvent` WHERE `senderUserId` = ? AND `receiverUserId` = ? AND `circleId` = ? AND `eventType` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReceivedEvent entity) {
        // Offset 0 is used because the DELETE has only the four key placeholders, so the key fills
        // parameters 1 to 4.
        __bindKey(statement, entity, 0);
      }
    };
    this.__updateAdapterOfReceivedEvent = new EntityDeletionOrUpdateAdapter<ReceivedEvent>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR IGNORE `receivedEvent` SET `senderUserId` = ?,`receiverUserId` = ?,`circleId` = ?,`eventType` = ?,`message` = ?,`time` = ? WHERE `senderUserId` = ? AND `receiverUserId` = ? AND `circleId` = ? AND `eventType` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReceivedEvent entity) {
        // Parameters 1 to 6 take the new values and 7 to 10 take the key for the WHERE clause,
        // both from the same entity; an element whose key is not in the table updates nothing, and
        // handle then returns 0.
        __bind(statement, entity);
        __bindKey(statement, entity, 6);
      }
    };
    this.__updateAdapterOfReceivedEvent_1 = new EntityDeletionOrUpdateAdapter<ReceivedEvent>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `receivedEvent` SET `senderUserId` = ?,`receiverUserId` = ?,`circleId` = ?,`eventType` = ?,`message` = ?,`time` = ? WHERE `senderUserId` = ? AND `receiverUserId` = ? AND `circleId` = ? AND `eventType` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReceivedEvent entity) {
        // Same parameter layout as the single-element update: six SET values, then the four key
        // columns from parameter 7.
        __bind(statement, entity);
        __bindKey(statement, entity, 6);
      }
    };
  }

  @Override
  public Object insert(final ReceivedEvent element, final Continuation<? super Long> $completion) {
    // The second argument true makes Room run this callable as a transactional write; the begin,
    // mark-successful and end steps below commit only if the adapter returns without throwing.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the new row's rowid; a key clash under OR ABORT throws, so
          // setTransactionSuccessful is skipped and endTransaction rolls back.
          final Long _result = __insertionAdapterOfReceivedEvent_2.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reinsert(final List<? extends ReceivedEvent> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // REPLACE overwrites any row with the same four-column key; the result holds one rowid
          // per element in list order, and an empty list inserts nothing and returns an empty
          // list.
          final List<Long> _result = __insertionAdapterOfReceivedEvent.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final ReceivedEvent element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // On a key clash the existing row keeps its message and time; nothing is overwritten.
          final Long _result = __insertionAdapterOfReceivedEvent_1.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends ReceivedEvent> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Ids come back in element order, so for [a, b] where b's key already exists the result
          // is [rowid of a, -1].
          final List<Long> _result = __insertionAdapterOfReceivedEvent_1.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final ReceivedEvent element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed: 1 when the key exists and 0 when it does
          // not; under OR IGNORE a constraint clash also gives 0 instead of throwing.
          final Integer _result = __updateAdapterOfReceivedEvent.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends ReceivedEvent> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple updates once per element and drops the counts, so the caller cannot
          // tell which elements matched a row; all the updates commit or roll back together.
          __updateAdapterOfReceivedEvent_1.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final ReceivedEvent element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns 1 when a row with this key was deleted and 0 when none was found.
          final Integer _result = __deletionAdapterOfReceivedEvent.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends ReceivedEvent> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Elements whose key is absent are skipped without error, and all the deletions commit
          // or roll back together.
          __deletionAdapterOfReceivedEvent.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final List<? extends ReceivedEvent> elements, final Continuation<? super Unit> $completion) {
    // The inherited insertIgnore-then-update runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(elements, __cont), $completion);
  }

  @Override
  public Object allImmediately(final Continuation<? super List<ReceivedEvent>> $completion) {
    // There is no ORDER BY, so the rows come back in no stated order.
    final String _sql = "SELECT * FROM receivedEvent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getBy(final String senderUserId, final String receiverUserId, final String circleId, final String eventType, final Continuation<? super ReceivedEvent> $completion) {
    // All four key parts are bound, so at most one row can match, and keeping only the first row
    // in __queryOne drops nothing.
    final String _sql = "SELECT * FROM receivedEvent WHERE senderUserId = ? AND receiverUserId = ? AND circleId = ? AND eventType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindString(1, senderUserId);
    _statement.bindString(2, receiverUserId);
    _statement.bindString(3, circleId);
    _statement.bindString(4, eventType);
    return __queryOne(_statement, $completion);
  }

  // Runs a one-shot SELECT * on the query executor and maps every row.
  private Object __queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<ReceivedEvent>> $completion) {
    // The signal lets Room cancel the running query when the calling coroutine is cancelled; false
    // runs the read outside a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ReceivedEvent>>() {
      @Override
      public List<ReceivedEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list ahead of time; an empty result gives an empty list, not null.
          final List<ReceivedEvent> _result = new ArrayList<ReceivedEvent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ReceivedEvent(_cursor));
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, and both happen in finally,
          // so they run even when mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * and maps the first row, or gives null when there is none.
  private Object __queryOne(final RoomSQLiteQuery _statement,
      final Continuation<? super ReceivedEvent> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ReceivedEvent>() {
      @Override
      public ReceivedEvent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // moveToFirst returns false on an empty result, which is where the null comes from.
          return _cursor.moveToFirst() ? __entityCursorConverter_ReceivedEvent(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds every column, in the order of the INSERT and UPDATE column lists above.
  private void __bind(final SupportSQLiteStatement statement, final ReceivedEvent entity) {
    statement.bindString(1, entity.getSenderUserId());
    statement.bindString(2, entity.getReceiverUserId());
    statement.bindString(3, entity.getCircleId());
    statement.bindString(4, entity.getEventType());
    statement.bindString(5, entity.getMessage());
    // time is bound as a plain long, and the converter reads it back with getLong.
    statement.bindLong(6, entity.getTime());
  }

  // Binds the primary key (senderUserId, receiverUserId, circleId, eventType) after the first _offset parameters.
  private void __bindKey(final SupportSQLiteStatement statement, final ReceivedEvent entity, final int _offset) {
    statement.bindString(_offset + 1, entity.getSenderUserId());
    statement.bindString(_offset + 2, entity.getReceiverUserId());
    statement.bindString(_offset + 3, entity.getCircleId());
    statement.bindString(_offset + 4, entity.getEventType());
  }

  // Columns are looked up by name, so the column order of SELECT * does not matter.
  private ReceivedEvent __entityCursorConverter_ReceivedEvent(final Cursor _cursor) {
    // getColumnIndexOrThrow fails at once when the result lacks a column, instead of reading from
    // a wrong index.
    final int _cursorIndexOfSenderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUserId");
    final int _cursorIndexOfReceiverUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverUserId");
    final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final String _tmpSenderUserId = _cursor.getString(_cursorIndexOfSenderUserId);
    final String _tmpReceiverUserId = _cursor.getString(_cursorIndexOfReceiverUserId);
    final String _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
    final String _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
    final String _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
    final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
    final ReceivedEvent _entity = new ReceivedEvent(_tmpSenderUserId,_tmpReceiverUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime);
    return _entity;
  }

  // Every converter used here is created as a field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
