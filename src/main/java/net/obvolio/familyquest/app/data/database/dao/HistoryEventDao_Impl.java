/*
 * Implements the abstract HistoryEventDao on Room for the historyEvent table, in the same shape as
 * the activity DAO. Writes other than upsert run through CoroutinesRoom.execute inside explicit
 * transactions, and reads go through __queryList, which runs a bound query once and releases it.
 * Rows are written by __bind in seven-column order and matched by __bindKey on the four-column key
 * of timeStamp, userId, circleId and eventType, so an event is identified by when it happened and
 * its type, not by its activity. Three converter fields turn Date, MQTTEventType and LatLng into
 * stored values and back in __entityCursorConverter_HistoryEvent. The list-taking getBy and delete
 * forms build their SQL text on each call.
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

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.HistoryEvent;
import net.obvolio.familyquest.app.data.database.typeconverter.CoordinatesConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.DateConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.MQTTTypeConverter;
import net.obvolio.familyquest.service.mqtt.MQTTEventType;

/**
 * Room DAO for the historyEvent table. An event has a single time, timeStamp, which stands for
 * both recordTime and recordType of the interface's queries; recordGroupId, the activity an event
 * belongs to, is activityId, and subjectAssociatedKeyId is userId.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryEventDao_Impl extends HistoryEventDao {
  // Shared by all adapters and statements; every write opens and ends its own transaction on it.
  private final RoomDatabase __db;

  // The conflict strategies are ParentDao's: REPLACE for reinsert, IGNORE for insertIgnore (a
  // clash gives -1, which upsert reads) and ABORT for insert.
  private final EntityInsertionAdapter<HistoryEvent> __insertionAdapterOfHistoryEvent;

  private final EntityInsertionAdapter<HistoryEvent> __insertionAdapterOfHistoryEvent_1;

  private final EntityInsertionAdapter<HistoryEvent> __insertionAdapterOfHistoryEvent_2;

  // Deletes by the four key columns; the entity's activityId, location and payload play no part.
  private final EntityDeletionOrUpdateAdapter<HistoryEvent> __deletionAdapterOfHistoryEvent;

  // UPDATE OR IGNORE for one element, UPDATE OR REPLACE for a list, as ParentDao declares.
  private final EntityDeletionOrUpdateAdapter<HistoryEvent> __updateAdapterOfHistoryEvent;

  private final EntityDeletionOrUpdateAdapter<HistoryEvent> __updateAdapterOfHistoryEvent_1;

  // Used only for the location column, converting a LatLng to its stored string in __bind and back
  // in the cursor mapper.
  private final CoordinatesConverter __coordinatesConverter = new CoordinatesConverter();

  private final DateConverter __dateConverter = new DateConverter();

  // Converts eventType for the stored column, for the key and for the eventTypes filter of getBy,
  // so stored and queried strings come from the same mapping.
  private final MQTTTypeConverter __mQTTTypeConverter = new MQTTTypeConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryOlderThan;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Backs the ranged deleteUserHistory overload, while _1 backs the one that drops all of a user's
  // events.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserHistory_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMemberHistory;

  public HistoryEventDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEvent = new EntityInsertionAdapter<HistoryEvent>(__db) {
      @Override
      protected String createQuery() {
        // A clash on timeStamp, userId, circleId and eventType replaces the old event, so
        // resending an event overwrites its activityId, location and payload.
        return "INSERT OR REPLACE INTO `historyEvent` (`timeStamp`,`activityId`,`userId`,`circleId`,`eventType`,`location`,`payload`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryEvent entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfHistoryEvent_1 = new EntityInsertionAdapter<HistoryEvent>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `historyEvent` (`timeStamp`,`activityId`,`userId`,`circleId`,`eventType`,`location`,`payload`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryEvent entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfHistoryEvent_2 = new EntityInsertionAdapter<HistoryEvent>(__db) {
      @Override
      protected String createQuery() {
        // Two events of one type for one user and circle at the same timestamp make insert throw.
        return "INSERT OR ABORT INTO `historyEvent` (`timeStamp`,`activityId`,`userId`,`circleId`,`eventType`,`location`,`payload`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryEvent entity) {
        __bind(statement, entity);
      }
    };
    this.__deletionAdapterOfHistoryEvent = new EntityDeletionOrUpdateAdapter<HistoryEvent>(__db) {
      @Override
      protected String createQuery() {
        // An event whose eventType converts to null binds NULL here, and eventType = NULL never
        // matches, so such a row cannot be deleted through the entity.
        return "DELETE FROM `historyEvent` WHERE `timeStamp` = ? AND `userId` = ? AND `circleId` = ? AND `eventType` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryEvent entity) {
        __bindKey(statement, entity, 0);
      }
    };
    this.__updateAdapterOfHistoryEvent = new EntityDeletionOrUpdateAdapter<HistoryEvent>(__db) {
      @Override
      protected String createQuery() {
        // SET and WHERE take the key from the same entity, so an update can change activityId,
        // location and payload but never move the event to another key.
        return "UPDATE OR IGNORE `historyEvent` SET `timeStamp` = ?,`activityId` = ?,`userId` = ?,`circleId` = ?,`eventType` = ?,`location` = ?,`payload` = ? WHERE `timeStamp` = ? AND `userId` = ? AND `circleId` = ? AND `eventType` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryEvent entity) {
        __bind(statement, entity);
        // Offset 7 places the WHERE key on parameters 8 to 11, after the seven SET values.
        __bindKey(statement, entity, 7);
      }
    };
    this.__updateAdapterOfHistoryEvent_1 = new EntityDeletionOrUpdateAdapter<HistoryEvent>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `historyEvent` SET `timeStamp` = ?,`activityId` = ?,`userId` = ?,`circleId` = ?,`eventType` = ?,`location` = ?,`payload` = ? WHERE `timeStamp` = ? AND `userId` = ? AND `circleId` = ? AND `eventType` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryEvent entity) {
        __bind(statement, entity);
        __bindKey(statement, entity, 7);
      }
    };
    this.__preparedStmtOfDeleteHistoryOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Inclusive: an event stamped exactly at the cutoff is deleted along with earlier ones.
        return "DELETE FROM historyEvent WHERE timeStamp <= ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM historyEvent";
      }
    };
    this.__preparedStmtOfDeleteUserHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Window bounds are inclusive and circleId is not filtered, so the user's events in every
        // circle within the window go.
        return "DELETE FROM historyEvent WHERE timeStamp >= ? AND timeStamp <= ? AND userId = ?";
      }
    };
    this.__preparedStmtOfDeleteUserHistory_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM historyEvent WHERE userId = ?";
      }
    };
    this.__preparedStmtOfDeleteMemberHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An event has a single time, so a plain inclusive range replaces the activity table's
        // start-or-end test; circleId binds before userId.
        return "DELETE FROM historyEvent WHERE timeStamp >= ? AND timeStamp <= ? AND circleId = ? AND userId = ?";
      }
    };
  }

  @Override
  public Object insert(final HistoryEvent element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The transaction is marked successful only after the insert returns, so a clash that
          // throws leaves nothing written.
          final Long _result = __insertionAdapterOfHistoryEvent_2.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reinsert(final List<? extends HistoryEvent> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // REPLACE lets the whole list succeed even when some events already exist; ids come back
          // in list order.
          final List<Long> _result = __insertionAdapterOfHistoryEvent.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final HistoryEvent element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // An ignored event still returns normally and commits; the returned value is the only
          // sign it was skipped.
          final Long _result = __insertionAdapterOfHistoryEvent_1.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends HistoryEvent> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // One id per element in order, so a caller can match each result to its event.
          final List<Long> _result = __insertionAdapterOfHistoryEvent_1.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final HistoryEvent element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the number of rows changed, 0 when no event has this key or the change was
          // ignored.
          final Integer _result = __updateAdapterOfHistoryEvent.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends HistoryEvent> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Counts per element are dropped; the method reports nothing about events that matched
          // no row.
          __updateAdapterOfHistoryEvent_1.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final HistoryEvent element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns 1 if an event with this key was removed, else 0.
          final Integer _result = __deletionAdapterOfHistoryEvent.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends HistoryEvent> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each element is removed by its key in the one transaction; those with no matching row
          // are passed over.
          __deletionAdapterOfHistoryEvent.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final List<? extends HistoryEvent> elements, final Continuation<? super Unit> $completion) {
    // The inherited insertIgnore-then-update runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(elements, __cont), $completion);
  }

  @Override
  public Object getBy(final long startTime, final long endTime, final String userId, final String circleId, final Continuation<? super List<HistoryEvent>> $completion) {
    // Selects events in the inclusive window [startTime, endTime]: the two equality tests cover
    // the bounds and the strict range covers the inside. For 100 and 200, stamps 100, 150 and 200
    // match while 99 and 201 do not. The longs meet stored values unconverted, so they must be in
    // the unit DateConverter stores.
    final String _sql = "SELECT * FROM historyEvent WHERE (timeStamp = ? OR timeStamp = ? OR (timeStamp > ? AND timeStamp < ?)) AND userId = ? AND circleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    _statement.bindLong(1, startTime);
    _statement.bindLong(2, endTime);
    _statement.bindLong(3, startTime);
    _statement.bindLong(4, endTime);
    _statement.bindString(5, userId);
    _statement.bindString(6, circleId);
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getBy(final String activityId, final String userId, final String circleId, final Continuation<? super List<HistoryEvent>> $completion) {
    // eventType holds the converter's string, so DESC orders events by that string in reverse, not
    // by time.
    final String _sql = "SELECT * FROM historyEvent WHERE activityId = ? AND userId = ? AND circleId = ? ORDER BY eventType DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, activityId);
    _statement.bindString(2, userId);
    _statement.bindString(3, circleId);
    return __queryList(_statement, $completion);
  }

  // One event of the given types per activity.
  @Override
  public Object getBy(final List<String> activityIds, final String userId, final String circleId, final List<? extends MQTTEventType> eventTypes, final Continuation<? super List<HistoryEvent>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM historyEvent WHERE (eventType IN (");
    StringUtil.appendPlaceholders(_stringBuilder, eventTypes.size());
    _stringBuilder.append(")) AND activityId IN (");
    StringUtil.appendPlaceholders(_stringBuilder, activityIds.size());
    // SELECT * with GROUP BY and no aggregate gives one row per activityId, taking its columns
    // from one row of that group as SQLite picks it, so which matching event comes back is not
    // fixed by the query.
    _stringBuilder.append(") AND userId = ? AND circleId = ? GROUP BY activityId ORDER BY activityId ASC");
    final String _sql = _stringBuilder.toString();
    // The count is the two trailing strings plus one per type and per id: two types and three
    // activities give 7, with types at 1–2, ids at 3–5, userId at 6 and circleId at 7.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2 + eventTypes.size() + activityIds.size());
    int _argIndex = 1;
    for (MQTTEventType _item : eventTypes) {
      // Types go through the same converter as stored rows; a type converting to null binds NULL,
      // which the IN list never matches.
      final String _tmp_0 = __mQTTTypeConverter.fromContextType(_item);
      if (_tmp_0 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_0);
      }
      _argIndex++;
    }
    for (String _item : activityIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    _statement.bindString(_argIndex, circleId);
    _argIndex++;
    return __queryList(_statement, $completion);
  }

  // Within an activity the events come in time order: history cards read their first and
  // last locations as the start and end of the activity.
  @Override
  public Object getBy(final List<String> activityIds, final String userId, final String circleId, final Continuation<? super List<HistoryEvent>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM historyEvent WHERE activityId IN (");
    StringUtil.appendPlaceholders(_stringBuilder, activityIds.size());
    // For ids "a" and "b", all of b's events come first, then a's, each group oldest first.
    _stringBuilder.append(") AND userId = ? AND circleId = ? ORDER BY activityId DESC, timeStamp ASC");
    final String _sql = _stringBuilder.toString();
    // Ids take parameters 1 to n, followed by userId and circleId, so two ids give 4 parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2 + activityIds.size());
    int _argIndex = 1;
    for (String _item : activityIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    _statement.bindString(_argIndex, circleId);
    _argIndex++;
    return __queryList(_statement, $completion);
  }

  @Override
  public Object deleteHistoryOlderThan(final Date time, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryOlderThan.acquire();
        // If fromDate yields null, timeStamp <= NULL is never true and nothing is deleted.
        final Long _tmp_0 = __dateConverter.fromDate(time);
        if (_tmp_0 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, _tmp_0);
        }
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
          // Releasing in the outer finally frees the shared statement for the next call even if
          // the transaction fails.
          __preparedStmtOfDeleteHistoryOlderThan.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // Removes every event for every user and circle.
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

  @Override
  public Object deleteUserHistory(final String userId, final Date startTime, final Date endTime, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserHistory.acquire();
        // Start binds at 1, end at 2 and userId at 3; a date converting to null binds NULL, and
        // the range test then deletes nothing.
        final Long _tmp_0 = __dateConverter.fromDate(startTime);
        if (_tmp_0 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, _tmp_0);
        }
        final Long _tmp_1 = __dateConverter.fromDate(endTime);
        if (_tmp_1 == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindLong(2, _tmp_1);
        }
        _stmt.bindString(3, userId);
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
          __preparedStmtOfDeleteUserHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteUserHistory(final String userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Uses the _1 statement, whose only parameter is userId.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserHistory_1.acquire();
        _stmt.bindString(1, userId);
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
          __preparedStmtOfDeleteUserHistory_1.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteMemberHistory(final String userId, final String circleId, final Date startTime, final Date endTime, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMemberHistory.acquire();
        final Long _tmp_0 = __dateConverter.fromDate(startTime);
        if (_tmp_0 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, _tmp_0);
        }
        final Long _tmp_1 = __dateConverter.fromDate(endTime);
        if (_tmp_1 == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindLong(2, _tmp_1);
        }
        // circleId at 3 and userId at 4, following the WHERE order rather than the argument order.
        _stmt.bindString(3, circleId);
        _stmt.bindString(4, userId);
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
          __preparedStmtOfDeleteMemberHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteMemberHistory(final String userId, final String circleId, final List<Long> activitiesIds, final Continuation<? super Unit> $completion) {
    // Filters on activityId, so all events of the listed activities go at once. The text is built
    // on the calling thread because placeholders follow the list size: two ids put circleId at 3
    // and userId at 4.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM historyEvent WHERE activityId IN (");
    StringUtil.appendPlaceholders(_stringBuilder, activitiesIds.size());
    _stringBuilder.append(") AND circleId = ? AND userId = ?");
    final String _sql = _stringBuilder.toString();
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Compiled anew on each call, since the text varies with the list length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : activitiesIds) {
          // Each id is unboxed for bindLong, so the list must hold no null.
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        _stmt.bindString(_argIndex, circleId);
        _argIndex++;
        _stmt.bindString(_argIndex, userId);
        _argIndex++;
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * on the query executor and maps every row.
  private Object __queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<HistoryEvent>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false keeps the read out of any transaction, on Room's query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HistoryEvent>>() {
      @Override
      public List<HistoryEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list; an empty result gives an empty list, never null.
          final List<HistoryEvent> _result = new ArrayList<HistoryEvent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_HistoryEvent(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing returns the query to Room's pool, so each RoomSQLiteQuery serves one call
          // only.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds every column, in the order of the INSERT and UPDATE column lists above.
  private void __bind(final SupportSQLiteStatement statement, final HistoryEvent entity) {
    // timeStamp, eventType and location may bind NULL, while activityId, userId, circleId and
    // payload go through bindString and need non-null values.
    final Long _tmp_0 = __dateConverter.fromDate(entity.getTimeStamp());
    if (_tmp_0 == null) {
      statement.bindNull(1);
    } else {
      statement.bindLong(1, _tmp_0);
    }
    statement.bindString(2, entity.getActivityId());
    statement.bindString(3, entity.getUserId());
    statement.bindString(4, entity.getCircleId());
    final String _tmp_4 = __mQTTTypeConverter.fromContextType(entity.getEventType());
    if (_tmp_4 == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, _tmp_4);
    }
    // location is stored as the converter's string, and a null result stores NULL.
    final String _tmp_5 = __coordinatesConverter.fromLatLng(entity.getLocation());
    if (_tmp_5 == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, _tmp_5);
    }
    statement.bindString(7, entity.getPayload());
  }

  // Binds the primary key (timeStamp, userId, circleId, eventType) after the first _offset parameters.
  private void __bindKey(final SupportSQLiteStatement statement, final HistoryEvent entity, final int _offset) {
    // timeStamp and eventType are converted exactly as in __bind, so the WHERE values equal what
    // was stored for the row.
    final Long _tmp_0 = __dateConverter.fromDate(entity.getTimeStamp());
    if (_tmp_0 == null) {
      statement.bindNull(_offset + 1);
    } else {
      statement.bindLong(_offset + 1, _tmp_0);
    }
    statement.bindString(_offset + 2, entity.getUserId());
    statement.bindString(_offset + 3, entity.getCircleId());
    final String _tmp_3 = __mQTTTypeConverter.fromContextType(entity.getEventType());
    if (_tmp_3 == null) {
      statement.bindNull(_offset + 4);
    } else {
      statement.bindString(_offset + 4, _tmp_3);
    }
  }

  // Columns are looked up by name, so the column order of SELECT * does not matter.
  private HistoryEvent __entityCursorConverter_HistoryEvent(final Cursor _cursor) {
    // All seven columns must be in the result or getColumnIndexOrThrow throws, so every query
    // feeding this mapper selects them all.
    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
    final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
    final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
    final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
    final Long _tmpTimeStamp_1;
    if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
      _tmpTimeStamp_1 = null;
    } else {
      _tmpTimeStamp_1 = _cursor.getLong(_cursorIndexOfTimeStamp);
    }
    // A NULL column reaches fromTimestamp as null, and its result goes straight into the entity.
    final Date _tmpTimeStamp = __dateConverter.fromTimestamp(_tmpTimeStamp_1);
    final String _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final String _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
    final String _tmpEventType_1;
    if (_cursor.isNull(_cursorIndexOfEventType)) {
      _tmpEventType_1 = null;
    } else {
      _tmpEventType_1 = _cursor.getString(_cursorIndexOfEventType);
    }
    // eventType and, below, location are read as strings or null and handed to their converters
    // unchecked.
    final MQTTEventType _tmpEventType = __mQTTTypeConverter.fromString(_tmpEventType_1);
    final String _tmpLocation_1;
    if (_cursor.isNull(_cursorIndexOfLocation)) {
      _tmpLocation_1 = null;
    } else {
      _tmpLocation_1 = _cursor.getString(_cursorIndexOfLocation);
    }
    final LatLng _tmpLocation = __coordinatesConverter.fromString(_tmpLocation_1);
    // payload is read without a NULL check, so a NULL there reaches the constructor as null.
    final String _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
    // Arguments follow the column order of __bind.
    final HistoryEvent _entity = new HistoryEvent(_tmpTimeStamp,_tmpActivityId,_tmpUserId,_tmpCircleId,_tmpEventType,_tmpLocation,_tmpPayload);
    return _entity;
  }

  // Every converter used here is created as a field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
