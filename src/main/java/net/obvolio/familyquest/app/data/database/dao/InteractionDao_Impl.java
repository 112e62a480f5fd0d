/*
 * Stores and loads Interaction rows of the `interaction` table for coroutine callers and one
 * LiveData observer. Each write wraps a prepared adapter or shared statement in its own database
 * transaction on Room's transaction executor. Reads bind their arguments into a pooled
 * RoomSQLiteQuery, run it on the query executor and turn rows back into entities with the two
 * converter fields. __bind and __bindKey fill statement parameters in a fixed order that the SQL
 * text of every adapter depends on, and the cursor converter reverses that mapping by column name.
 */
package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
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
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.Interaction;
import net.obvolio.familyquest.app.data.database.typeconverter.InAppNotificationTypeConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.NotificationPayloadConverter;
import net.obvolio.familyquest.app.enums.InAppNotificationType;

/**
 * Room DAO for the interaction table, where the interface's recordTime is time and seen is
 * isSeen.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InteractionDao_Impl extends InteractionDao {
  // Every adapter, shared statement and query below is bound to this one database, and each write
  // begins and ends its transaction on it.
  private final RoomDatabase __db;

  // The conflict strategies are ParentDao's: REPLACE for reinsert, IGNORE for insertIgnore (a
  // clash gives -1, which upsert reads) and ABORT for insert.
  private final EntityInsertionAdapter<Interaction> __insertionAdapterOfInteraction;

  // Shared by both insertIgnore overloads, the single form returning one id and the list form one
  // id per element.
  private final EntityInsertionAdapter<Interaction> __insertionAdapterOfInteraction_1;

  // Used only by insert, so a row whose key is already present makes the statement fail and the
  // surrounding transaction roll back instead of committing.
  private final EntityInsertionAdapter<Interaction> __insertionAdapterOfInteraction_2;

  // Binds only the four key columns, so the other fields of the element passed to delete have no
  // effect on which row goes.
  private final EntityDeletionOrUpdateAdapter<Interaction> __deletionAdapterOfInteraction;

  // UPDATE OR IGNORE for one element, UPDATE OR REPLACE for a list, as ParentDao declares.
  private final EntityDeletionOrUpdateAdapter<Interaction> __updateAdapterOfInteraction;

  // Serves the list update; with OR REPLACE, a row whose key matches the new values can be removed
  // so the updated row takes its place.
  private final EntityDeletionOrUpdateAdapter<Interaction> __updateAdapterOfInteraction_1;

  // Shared by __bind, __bindKey and the cursor converter, so eventType is written and matched as
  // the same text it is read from.
  private final InAppNotificationTypeConverter __inAppNotificationTypeConverter = new InAppNotificationTypeConverter();

  // Turns the payload map into the text stored in the payload column and back again when rows are
  // read.
  private final NotificationPayloadConverter __notificationPayloadConverter = new NotificationPayloadConverter();

  // Holds one compiled DELETE that deleteAll acquires and must hand back with release after each
  // use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public InteractionDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInteraction = new EntityInsertionAdapter<Interaction>(__db) {
      @Override
      protected String createQuery() {
        // The seven placeholders follow this column list, and __bind fills indexes 1 to 7 in
        // exactly this order.
        return "INSERT OR REPLACE INTO `interaction` (`eventType`,`isSeen`,`userId`,`circleId`,`message`,`payload`,`time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Interaction entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfInteraction_1 = new EntityInsertionAdapter<Interaction>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `interaction` (`eventType`,`isSeen`,`userId`,`circleId`,`message`,`payload`,`time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Interaction entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfInteraction_2 = new EntityInsertionAdapter<Interaction>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `interaction` (`eventType`,`isSeen`,`userId`,`circleId`,`message`,`payload`,`time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Interaction entity) {
        __bind(statement, entity);
      }
    };
    this.__deletionAdapterOfInteraction = new EntityDeletionOrUpdateAdapter<Interaction>(__db) {
      @Override
      protected String createQuery() {
        // Four placeholders, filled by __bindKey at offset 0 as indexes 1 to 4.
        return "DELETE FROM `interaction` WHERE `eventType` = ? AND `userId` = ? AND `circleId` = ? AND `time` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Interaction entity) {
        __bindKey(statement, entity, 0);
      }
    };
    this.__updateAdapterOfInteraction = new EntityDeletionOrUpdateAdapter<Interaction>(__db) {
      @Override
      protected String createQuery() {
        // Eleven placeholders: __bind fills the seven SET values as 1 to 7, then __bindKey fills
        // the key as 8 to 11.
        return "UPDATE OR IGNORE `interaction` SET `eventType` = ?,`isSeen` = ?,`userId` = ?,`circleId` = ?,`message` = ?,`payload` = ?,`time` = ? WHERE `eventType` = ? AND `userId` = ? AND `circleId` = ? AND `time` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Interaction entity) {
        __bind(statement, entity);
        // Offset 7 puts eventType at 8, userId at 9, circleId at 10 and time at 11. Both halves
        // come from the same element, so an update finds the row by the element's current key and
        // cannot move it to a different key.
        __bindKey(statement, entity, 7);
      }
    };
    this.__updateAdapterOfInteraction_1 = new EntityDeletionOrUpdateAdapter<Interaction>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `interaction` SET `eventType` = ?,`isSeen` = ?,`userId` = ?,`circleId` = ?,`message` = ?,`payload` = ?,`time` = ? WHERE `eventType` = ? AND `userId` = ? AND `circleId` = ? AND `time` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Interaction entity) {
        __bind(statement, entity);
        __bindKey(statement, entity, 7);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE, so executing it empties the whole table.
        return "DELETE FROM interaction";
      }
    };
  }

  @Override
  public Object insert(final Interaction element, final Continuation<? super Long> $completion) {
    // The true flag marks this as a transactional write, run on the transaction executor while the
    // caller suspends.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Success is set only after the insert returns; if it throws, endTransaction runs without
        // it and the insert is rolled back.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfInteraction_2.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reinsert(final List<? extends Interaction> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Ids come back in the order of the input list; a clash on the key replaces the existing
          // row rather than failing.
          final List<Long> _result = __insertionAdapterOfInteraction.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final Interaction element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // A key clash leaves the table unchanged, and the result is -1 instead of a new row id.
          final Long _result = __insertionAdapterOfInteraction_1.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends Interaction> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // One id per element in input order, with -1 for each element that was skipped because
          // of a clash.
          final List<Long> _result = __insertionAdapterOfInteraction_1.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final Interaction element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is 0 when no row has the element's
          // key or the OR IGNORE skips it.
          final Integer _result = __updateAdapterOfInteraction.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends Interaction> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the statement once per element and reports no count, so Unit is
          // returned.
          __updateAdapterOfInteraction_1.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final Interaction element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns how many rows matched the element's key, 0 when none did.
          final Integer _result = __deletionAdapterOfInteraction.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends Interaction> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfInteraction.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final List<? extends Interaction> elements, final Continuation<? super Unit> $completion) {
    // The inherited insertIgnore-then-update runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(elements, __cont), $completion);
  }

  @Override
  public Object all(final Continuation<? super List<Interaction>> $completion) {
    // Takes no arguments; __queryList runs it and releases the statement afterwards.
    final String _sql = "SELECT * FROM interaction";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getInteractionsBetween(final String circleId, final long startTime, final long endTime, final Continuation<? super List<Interaction>> $completion) {
    // Both bounds are inclusive: with startTime 100 and endTime 200, rows at time 100 and at 200
    // are both returned.
    final String _sql = "SELECT * FROM interaction WHERE circleId = ? AND time >= ? AND time <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, circleId);
    _statement.bindLong(2, startTime);
    _statement.bindLong(3, endTime);
    return __queryList(_statement, $completion);
  }

  @Override
  public Object unseenCount(final String circleId, final long startTime, final long endTime, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT count(*) FROM interaction WHERE circleId = ? AND time >= ? AND time <= ? AND isSeen = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindString(1, circleId);
    _statement.bindLong(2, startTime);
    _statement.bindLong(3, endTime);
    // __bind stores isSeen as 1 or 0, so binding 0 counts only unseen rows.
    _statement.bindLong(4, 0);
    // Lets cancelling the calling coroutine cancel the running query as well.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction on the query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // count(*) yields a single row, so the null branch is only a fallback for an empty
          // cursor or a NULL value.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the statement to the pool, so a later call acquires and binds a fresh one
          // rather than reusing this.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<Integer> unseenCountLiveData(final String circleId, final long startTime) {
    // Unlike unseenCount there is no upper time bound, and the parameters come in another order,
    // isSeen first, so the bind indexes differ.
    final String _sql = "SELECT count(*) FROM interaction WHERE isSeen = ? AND circleId = ? AND time >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, 0);
    _statement.bindString(2, circleId);
    _statement.bindLong(3, startTime);
    // The LiveData reruns this Callable after any write to the interaction table while it is
    // observed, so one bound statement serves every recount.
    return __db.getInvalidationTracker().createLiveData(new String[]{"interaction"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release waits until the Callable is collected, since the statement is re-run on each
        // recount and cannot be released inside call.
        _statement.release();
      }
    });
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired outside the transaction, and the outer finally releases it even when the delete
        // or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The number of deleted rows is discarded; callers only get Unit.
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
      final Continuation<? super List<Interaction>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Interaction>>() {
      @Override
      public List<Interaction> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Pre-sized to the cursor's row count, so the list grows no further while it is filled.
          final List<Interaction> _result = new ArrayList<Interaction>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Each row is mapped separately, in cursor order, into a new Interaction.
            _result.add(__entityCursorConverter_Interaction(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds every column, in the order of the INSERT and UPDATE column lists above.
  private void __bind(final SupportSQLiteStatement statement, final Interaction entity) {
    // eventType passes through the converter and may bind SQL NULL, unlike userId, circleId and
    // message, which are bound directly.
    final String _tmp_0 = __inAppNotificationTypeConverter.fromType(entity.getEventType());
    if (_tmp_0 == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, _tmp_0);
    }
    // Stored as 1 for seen and 0 for unseen, the values both unseen counts compare against.
    statement.bindLong(2, entity.isSeen() ? 1 : 0);
    statement.bindString(3, entity.getUserId());
    statement.bindString(4, entity.getCircleId());
    statement.bindString(5, entity.getMessage());
    // A null result from the payload converter is stored as SQL NULL rather than as text.
    final String _tmp_5 = __notificationPayloadConverter.fromMap(entity.getPayload());
    if (_tmp_5 == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, _tmp_5);
    }
    // Bound as a long, the value the time range queries compare with their bounds.
    statement.bindLong(7, entity.getTime());
  }

  // Binds the primary key (eventType, userId, circleId, time) after the first _offset parameters.
  private void __bindKey(final SupportSQLiteStatement statement, final Interaction entity, final int _offset) {
    // Uses the same conversion as __bind, so the key matches the eventType text written when the
    // row was inserted.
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
  private Interaction __entityCursorConverter_Interaction(final Cursor _cursor) {
    // Indexes are looked up again for every row, and a result without one of these columns throws
    // instead of yielding partial data.
    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
    final int _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeen");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
    final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final String _tmpEventType_1;
    if (_cursor.isNull(_cursorIndexOfEventType)) {
      _tmpEventType_1 = null;
    } else {
      _tmpEventType_1 = _cursor.getString(_cursorIndexOfEventType);
    }
    // A NULL column reaches the converter as null, and the converter's return value becomes the
    // entity's type.
    final InAppNotificationType _tmpEventType = __inAppNotificationTypeConverter.fromString(_tmpEventType_1);
    // Any nonzero value reads as seen, the reverse of the 1 or 0 written by __bind.
    final boolean _tmpIsSeen = _cursor.getInt(_cursorIndexOfIsSeen) != 0;
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final String _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
    final String _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
    final String _tmpPayload_1;
    if (_cursor.isNull(_cursorIndexOfPayload)) {
      _tmpPayload_1 = null;
    } else {
      _tmpPayload_1 = _cursor.getString(_cursorIndexOfPayload);
    }
    // A NULL payload column reaches the converter as null, and its result is stored in the entity
    // unchanged.
    final Map<String, Object> _tmpPayload = __notificationPayloadConverter.fromString(_tmpPayload_1);
    final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
    // Constructor arguments follow the same column order as the INSERT column list.
    final Interaction _entity = new Interaction(_tmpEventType,_tmpIsSeen,_tmpUserId,_tmpCircleId,_tmpMessage,_tmpPayload,_tmpTime);
    return _entity;
  }

  // Every converter used here is created as a field above.
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, so the database has to supply no extra converter instances to this
    // class.
    return Collections.emptyList();
  }
}
