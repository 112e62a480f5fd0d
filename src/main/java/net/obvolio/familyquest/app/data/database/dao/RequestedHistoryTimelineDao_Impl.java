/*
 * Stores RequestedHistoryTimeline records, each holding a userId and circleId with start, end and
 * last-update times, and serves the interval queries and bulk deletes built on them. Dates cross
 * the database boundary only through __dateConverter. __bind and the typed queries turn each Date
 * into a nullable Long before binding it, and the cursor converter turns the stored value back
 * into a Date. Entity writes go through adapters chosen by conflict strategy, each inside a
 * transaction. Fixed-shape deletes use SharedSQLiteStatements that are acquired on each call and
 * released in finally. One-shot reads go through __queryList or __queryOne, while getLiveData
 * keeps its query and runs it again whenever the table changes.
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.RequestedHistoryTimeline;
import net.obvolio.familyquest.app.data.database.typeconverter.DateConverter;

/**
 * Room DAO for the requestedHistoryTimeline table. id is an AUTOINCREMENT key that is not a constructor
 * argument of the entity: it is set after construction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestedHistoryTimelineDao_Impl extends RequestedHistoryTimelineDao {
  // The one database that every adapter, shared statement, query and LiveData in this class runs
  // against.
  private final RoomDatabase __db;

  // The conflict strategies are ParentDao's: REPLACE for reinsert, IGNORE for insertIgnore (a
  // clash gives -1, which upsert reads) and ABORT for insert.
  private final EntityInsertionAdapter<RequestedHistoryTimeline> __insertionAdapterOfRequestedHistoryTimeline;

  // INSERT OR IGNORE adapter, shared by both insertIgnore overloads.
  private final EntityInsertionAdapter<RequestedHistoryTimeline> __insertionAdapterOfRequestedHistoryTimeline_1;

  // INSERT OR ABORT adapter, used only by insert.
  private final EntityInsertionAdapter<RequestedHistoryTimeline> __insertionAdapterOfRequestedHistoryTimeline_2;

  // Deletes by id alone, so every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<RequestedHistoryTimeline> __deletionAdapterOfRequestedHistoryTimeline;

  // UPDATE OR IGNORE for one element, UPDATE OR REPLACE for a list, as ParentDao declares.
  private final EntityDeletionOrUpdateAdapter<RequestedHistoryTimeline> __updateAdapterOfRequestedHistoryTimeline;

  // Used only by the list form of update.
  private final EntityDeletionOrUpdateAdapter<RequestedHistoryTimeline> __updateAdapterOfRequestedHistoryTimeline_1;

  // One converter instance shared by every bind and every row mapping here; a null Long from it is
  // bound as SQL NULL.
  private final DateConverter __dateConverter = new DateConverter();

  // Each SharedSQLiteStatement holds one compiled DELETE that is reused across calls; acquire and
  // release are paired in finally so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllIn;

  // This DELETE takes no circleId, so it acts across every circle of the user.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserHistory;

  // Removes all of one user's rows, whatever their circle or times.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserHistory_1;

  // Uses the same endTime < ? predicate as getTimelinesOlderThan, so that query previews exactly
  // what this statement removes.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryOlderThan;

  // Empties the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RequestedHistoryTimelineDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // nullif lets SQLite pick a new id for an entity whose id is still 0.
    this.__insertionAdapterOfRequestedHistoryTimeline = new EntityInsertionAdapter<RequestedHistoryTimeline>(__db) {
      @Override
      protected String createQuery() {
        // Example: an entity with id 0 is inserted as a new row, and the id returned, say 7, is
        // the new row's id; an entity with id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `requestedHistoryTimeline` (`userId`,`circleId`,`startTime`,`endTime`,`lastUpdateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedHistoryTimeline entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfRequestedHistoryTimeline_1 = new EntityInsertionAdapter<RequestedHistoryTimeline>(__db) {
      @Override
      protected String createQuery() {
        // A nonzero id that already exists leaves that row unchanged and returns -1, while id 0
        // becomes NULL through nullif and gets a new key.
        return "INSERT OR IGNORE INTO `requestedHistoryTimeline` (`userId`,`circleId`,`startTime`,`endTime`,`lastUpdateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedHistoryTimeline entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfRequestedHistoryTimeline_2 = new EntityInsertionAdapter<RequestedHistoryTimeline>(__db) {
      @Override
      protected String createQuery() {
        // A nonzero id that already exists makes this insert throw.
        return "INSERT OR ABORT INTO `requestedHistoryTimeline` (`userId`,`circleId`,`startTime`,`endTime`,`lastUpdateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedHistoryTimeline entity) {
        __bind(statement, entity);
      }
    };
    this.__deletionAdapterOfRequestedHistoryTimeline = new EntityDeletionOrUpdateAdapter<RequestedHistoryTimeline>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `requestedHistoryTimeline` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedHistoryTimeline entity) {
        // Only id is bound, at parameter 1.
        __bindKey(statement, entity, 0);
      }
    };
    this.__updateAdapterOfRequestedHistoryTimeline = new EntityDeletionOrUpdateAdapter<RequestedHistoryTimeline>(__db) {
      @Override
      protected String createQuery() {
        // id is set to itself, because parameters 6 and 7 both take entity.getId(), so an update
        // never moves a row to another key.
        return "UPDATE OR IGNORE `requestedHistoryTimeline` SET `userId` = ?,`circleId` = ?,`startTime` = ?,`endTime` = ?,`lastUpdateTime` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedHistoryTimeline entity) {
        __bind(statement, entity);
        // Offset 6 places the id for the WHERE clause at parameter 7, after the six SET values.
        __bindKey(statement, entity, 6);
      }
    };
    this.__updateAdapterOfRequestedHistoryTimeline_1 = new EntityDeletionOrUpdateAdapter<RequestedHistoryTimeline>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `requestedHistoryTimeline` SET `userId` = ?,`circleId` = ?,`startTime` = ?,`endTime` = ?,`lastUpdateTime` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RequestedHistoryTimeline entity) {
        __bind(statement, entity);
        __bindKey(statement, entity, 6);
      }
    };
    this.__preparedStmtOfDeleteAllIn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only timelines that lie wholly inside the window; for a window of 100 to 200, a
        // row from 120 to 180 is deleted, but one from 90 to 180 is kept.
        return "DELETE FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? AND startTime >= ? AND endTime <= ?";
      }
    };
    this.__preparedStmtOfDeleteUserHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes rows whose range contains both given times; with times 120 and 150, a row from
        // 100 to 200 goes, but one from 130 to 200 stays because 120 lies outside it.
        return "DELETE FROM requestedHistoryTimeline WHERE userId = ? AND ? BETWEEN startTime AND endTime AND ? BETWEEN startTime AND endTime";
      }
    };
    this.__preparedStmtOfDeleteUserHistory_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM requestedHistoryTimeline WHERE userId = ?";
      }
    };
    this.__preparedStmtOfDeleteHistoryOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM requestedHistoryTimeline WHERE endTime < ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM requestedHistoryTimeline";
      }
    };
  }

  @Override
  public Object insert(final RequestedHistoryTimeline element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // A clash under OR ABORT throws before setTransactionSuccessful, so endTransaction rolls
          // the insert back.
          final Long _result = __insertionAdapterOfRequestedHistoryTimeline_2.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reinsert(final List<? extends RequestedHistoryTimeline> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // REPLACE overwrites rows with the same nonzero id; the result holds one id per element
          // in list order.
          final List<Long> _result = __insertionAdapterOfRequestedHistoryTimeline.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final RequestedHistoryTimeline element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // An entity with id 0 cannot clash on id, because nullif turns that id into NULL and a
          // new key is chosen.
          final Long _result = __insertionAdapterOfRequestedHistoryTimeline_1.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends RequestedHistoryTimeline> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Ids come back in element order, with -1 for each element that was ignored.
          final List<Long> _result = __insertionAdapterOfRequestedHistoryTimeline_1.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final RequestedHistoryTimeline element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed: 1 when a row has this id and 0 otherwise,
          // including when OR IGNORE drops a clash.
          final Integer _result = __updateAdapterOfRequestedHistoryTimeline.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends RequestedHistoryTimeline> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The counts are dropped; all the updates commit or roll back together.
          __updateAdapterOfRequestedHistoryTimeline_1.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final RequestedHistoryTimeline element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns 1 when the id was found and deleted and 0 otherwise.
          final Integer _result = __deletionAdapterOfRequestedHistoryTimeline.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends RequestedHistoryTimeline> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Ids that are not in the table are skipped without error.
          __deletionAdapterOfRequestedHistoryTimeline.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final List<? extends RequestedHistoryTimeline> elements, final Continuation<? super Unit> $completion) {
    // The inherited insertIgnore-then-update runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(elements, __cont), $completion);
  }

  @Override
  public Object get(final String userId, final String circleId, final Continuation<? super List<RequestedHistoryTimeline>> $completion) {
    // Ordered by endTime, newest end first, which matches getLatest's ordering.
    final String _sql = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? ORDER BY endTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, userId);
    _statement.bindString(2, circleId);
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getAllInCircle(final String circleId, final Continuation<? super List<RequestedHistoryTimeline>> $completion) {
    // Covers every user in the circle, with no stated order.
    final String _sql = "SELECT * FROM requestedHistoryTimeline WHERE circleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, circleId);
    return __queryList(_statement, $completion);
  }

  @Override
  public LiveData<List<RequestedHistoryTimeline>> getLiveData(final String userId, final String circleId) {
    // Ordered by startTime, unlike get, which orders by endTime, so the two can list overlapping
    // timelines in different orders.
    final String _sql = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? ORDER BY startTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, userId);
    _statement.bindString(2, circleId);
    // Listing the table makes Room run the callable again whenever requestedHistoryTimeline is
    // written; false runs the query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"requestedHistoryTimeline"}, false, new Callable<List<RequestedHistoryTimeline>>() {
      @Override
      public List<RequestedHistoryTimeline> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RequestedHistoryTimeline> _result = new ArrayList<RequestedHistoryTimeline>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_RequestedHistoryTimeline(_cursor));
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must stay alive because each later run
          // reuses it with the same bound arguments.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the callable is finalized, since until then another
        // run may still need it.
        _statement.release();
      }
    });
  }

  @Override
  public Object getAllRelated(final String userId, final String circleId, final Date startTime, final Date endTime, final Continuation<? super List<RequestedHistoryTimeline>> $completion) {
    // Finds the timelines that cover the whole window; for a window of 120 to 150, a row from 100
    // to 200 matches, and one from 130 to 200 does not.
    final String _sql = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? AND ? BETWEEN startTime AND endTime AND ? BETWEEN startTime AND endTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindString(1, userId);
    _statement.bindString(2, circleId);
    final Long _tmp_2 = __dateConverter.fromDate(startTime);
    // A date that converts to null is bound as NULL; BETWEEN with NULL is never true, so the query
    // then returns an empty list.
    if (_tmp_2 == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindLong(3, _tmp_2);
    }
    final Long _tmp_3 = __dateConverter.fromDate(endTime);
    if (_tmp_3 == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindLong(4, _tmp_3);
    }
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getAllRelatedToEndTime(final String userId, final String circleId, final Date startTime, final Date endTime, final Continuation<? super List<RequestedHistoryTimeline>> $completion) {
    // Finds timelines that start after the window start and contain the window end; for a window
    // of 100 to 200, a row from 150 to 250 matches, and one from 50 to 250 does not.
    final String _sql = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? AND startTime > ? AND ? BETWEEN startTime AND endTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindString(1, userId);
    _statement.bindString(2, circleId);
    final Long _tmp_2 = __dateConverter.fromDate(startTime);
    if (_tmp_2 == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindLong(3, _tmp_2);
    }
    final Long _tmp_3 = __dateConverter.fromDate(endTime);
    if (_tmp_3 == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindLong(4, _tmp_3);
    }
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getAllRelatedToStartTime(final String userId, final String circleId, final Date startTime, final Date endTime, final Continuation<? super List<RequestedHistoryTimeline>> $completion) {
    // Finds timelines that contain the window start and end before the window end; for a window of
    // 100 to 200, a row from 50 to 150 matches, and one from 50 to 250 does not.
    final String _sql = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? AND ? BETWEEN startTime AND endTime AND endTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindString(1, userId);
    _statement.bindString(2, circleId);
    final Long _tmp_2 = __dateConverter.fromDate(startTime);
    if (_tmp_2 == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindLong(3, _tmp_2);
    }
    final Long _tmp_3 = __dateConverter.fromDate(endTime);
    if (_tmp_3 == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindLong(4, _tmp_3);
    }
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getLatest(final String userId, final String circleId, final Continuation<? super RequestedHistoryTimeline> $completion) {
    // LIMIT 1 after endTime DESC keeps the row that ends latest; rows that tie on endTime come in
    // no stated order.
    final String _sql = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? ORDER BY endTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, userId);
    _statement.bindString(2, circleId);
    return __queryOne(_statement, $completion);
  }

  @Override
  public Object getTimelinesOlderThan(final Date time, final Continuation<? super List<RequestedHistoryTimeline>> $completion) {
    // A null cutoff binds NULL, and endTime < NULL is never true, so nothing is returned; rows
    // whose endTime is NULL never match either.
    final String _sql = "SELECT * FROM requestedHistoryTimeline WHERE endTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final Long _tmp_0 = __dateConverter.fromDate(time);
    if (_tmp_0 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp_0);
    }
    return __queryList(_statement, $completion);
  }

  @Override
  public Object deleteAllIn(final String userId, final String circleId, final Date startTime, final Date endTime, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The outer finally returns the statement after the transaction ends, whether the delete
        // commits or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllIn.acquire();
        _stmt.bindString(1, userId);
        _stmt.bindString(2, circleId);
        final Long _tmp_2 = __dateConverter.fromDate(startTime);
        if (_tmp_2 == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindLong(3, _tmp_2);
        }
        final Long _tmp_3 = __dateConverter.fromDate(endTime);
        if (_tmp_3 == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindLong(4, _tmp_3);
        }
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete's row count is dropped, so callers cannot tell whether anything
            // was deleted.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllIn.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteUserHistory(final String userId, final Date startTime, final Date endTime, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same flow as deleteAllIn: bind, delete inside a transaction, then release in finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserHistory.acquire();
        _stmt.bindString(1, userId);
        final Long _tmp_1 = __dateConverter.fromDate(startTime);
        if (_tmp_1 == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindLong(2, _tmp_1);
        }
        final Long _tmp_2 = __dateConverter.fromDate(endTime);
        if (_tmp_2 == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindLong(3, _tmp_2);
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
        // Only the user is bound, so rows in every circle are removed.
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
  public Object deleteHistoryOlderThan(final Date time, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryOlderThan.acquire();
        // A null cutoff binds NULL, and then no row is deleted.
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
        // Nothing is bound, so this wipes every row in one transaction.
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * on the query executor and maps every row.
  private Object __queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<RequestedHistoryTimeline>> $completion) {
    // The signal lets Room cancel the query when the calling coroutine is cancelled; false runs
    // the read outside a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RequestedHistoryTimeline>>() {
      @Override
      public List<RequestedHistoryTimeline> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list ahead of time; an empty result gives an empty list, not null.
          final List<RequestedHistoryTimeline> _result = new ArrayList<RequestedHistoryTimeline>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_RequestedHistoryTimeline(_cursor));
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, and both happen in finally,
          // so they run even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * and maps the first row, or gives null when there is none.
  private Object __queryOne(final RoomSQLiteQuery _statement,
      final Continuation<? super RequestedHistoryTimeline> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RequestedHistoryTimeline>() {
      @Override
      public RequestedHistoryTimeline call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // moveToFirst returns false on an empty result, which gives null.
          return _cursor.moveToFirst() ? __entityCursorConverter_RequestedHistoryTimeline(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds every column, in the order of the INSERT and UPDATE column lists above.
  private void __bind(final SupportSQLiteStatement statement, final RequestedHistoryTimeline entity) {
    statement.bindString(1, entity.getUserId());
    statement.bindString(2, entity.getCircleId());
    // Each date goes through the converter, and a null result is stored as NULL instead of a
    // number.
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
    // The raw id is bound here; the INSERT SQL wraps it in nullif so that 0 means a new key, while
    // the UPDATE SQL stores it unchanged.
    statement.bindLong(6, entity.getId());
  }

  // Binds the primary key (id) after the first _offset parameters.
  private void __bindKey(final SupportSQLiteStatement statement, final RequestedHistoryTimeline entity, final int _offset) {
    // The single key lands at parameter 1 for the DELETE and at parameter 7 for the UPDATE
    // statements.
    statement.bindLong(_offset + 1, entity.getId());
  }

  // Columns are looked up by name, so the column order of SELECT * does not matter.
  private RequestedHistoryTimeline __entityCursorConverter_RequestedHistoryTimeline(final Cursor _cursor) {
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
    final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
    final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final String _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
    final Long _tmpStartTime_1;
    // getLong cannot report NULL, so this check keeps a missing date as null instead of turning it
    // into a timestamp.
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
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final RequestedHistoryTimeline _entity = new RequestedHistoryTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime);
    // setId must run after construction; without it the loaded entity's id would not match its
    // row, and update and delete, which go by id, would miss that row.
    _entity.setId(_tmpId);
    return _entity;
  }

  // Every converter used here is created as a field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
