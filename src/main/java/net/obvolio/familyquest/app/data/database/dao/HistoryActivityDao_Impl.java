/*
 * Implements the abstract HistoryActivityDao on Room for the historyActivity table. Writes other
 * than upsert go through CoroutinesRoom.execute. Each wraps its statement in beginTransaction,
 * setTransactionSuccessful and endTransaction, and hands the suspending caller a rowid, an id
 * list, a row count or Unit. Inserts and updates write the eleven columns through __bind in one
 * fixed order, while deletes and the WHERE side of updates bind the (id, userId, circleId) key
 * through __bindKey. Reads bind on the calling thread. __queryList and __queryOne then run the
 * query once and release it, whereas getLiveData keeps its query alive for repeated runs. Every
 * row read back is rebuilt by __entityCursorConverter_HistoryActivity.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.HistoryActivity;
import net.obvolio.familyquest.app.data.database.typeconverter.ContextTypeConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.DateConverter;
import net.obvolio.familyquest.app.enums.ContextType;

/**
 * Room DAO for the historyActivity table. The interface's queries name history_activity and the
 * columns recordTime, recordType and subjectAssociatedKeyId; on this schema they are startTime,
 * endTime and userId, and recordGroupId, the activity's own key, is id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryActivityDao_Impl extends HistoryActivityDao {
  // The database that every adapter, shared statement and query in this class is tied to; every
  // write below opens and ends its own transaction on it.
  private final RoomDatabase __db;

  // The conflict strategies are ParentDao's: REPLACE for reinsert, IGNORE for insertIgnore (a
  // clash gives -1, which upsert reads) and ABORT for insert.
  private final EntityInsertionAdapter<HistoryActivity> __insertionAdapterOfHistoryActivity;

  private final EntityInsertionAdapter<HistoryActivity> __insertionAdapterOfHistoryActivity_1;

  private final EntityInsertionAdapter<HistoryActivity> __insertionAdapterOfHistoryActivity_2;

  // Deletes by the key columns only; the other eight values of the entity play no part in which
  // row goes.
  private final EntityDeletionOrUpdateAdapter<HistoryActivity> __deletionAdapterOfHistoryActivity;

  // UPDATE OR IGNORE for one element, UPDATE OR REPLACE for a list, as ParentDao declares.
  private final EntityDeletionOrUpdateAdapter<HistoryActivity> __updateAdapterOfHistoryActivity;

  private final EntityDeletionOrUpdateAdapter<HistoryActivity> __updateAdapterOfHistoryActivity_1;

  // One instance serves both __bind and the cursor mapper, so a value written through
  // fromContextType is read back through fromInt of the same object.
  private final ContextTypeConverter __contextTypeConverter = new ContextTypeConverter();

  // Turns Date into the Long stored in startTime and endTime and back; the two date-taking delete
  // methods bind through it as well, whereas the get queries take raw longs.
  private final DateConverter __dateConverter = new DateConverter();

  // The four shared statements are reused across calls: acquire hands out the cached statement
  // when it is free, so each method must release it in a finally block to keep it available for
  // the next caller.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryOlderThan;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMemberHistory;

  // Only builds the adapter and statement objects; their SQL is compiled on first acquire, so
  // constructing the DAO does no database work.
  public HistoryActivityDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryActivity = new EntityInsertionAdapter<HistoryActivity>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE deletes any row whose key clashes and inserts the new one, so reinsert
        // overwrites existing activities instead of failing.
        return "INSERT OR REPLACE INTO `historyActivity` (`id`,`contextId`,`contextType`,`userId`,`circleId`,`startTime`,`endTime`,`insignificant`,`totalDistance`,`topSpeed`,`idlingAddress`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryActivity entity) {
        // All three insert adapters share __bind, so their eleven placeholders must stay in the
        // column order its indexes 1 to 11 assume.
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfHistoryActivity_1 = new EntityInsertionAdapter<HistoryActivity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `historyActivity` (`id`,`contextId`,`contextType`,`userId`,`circleId`,`startTime`,`endTime`,`insignificant`,`totalDistance`,`topSpeed`,`idlingAddress`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryActivity entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfHistoryActivity_2 = new EntityInsertionAdapter<HistoryActivity>(__db) {
      @Override
      protected String createQuery() {
        // ABORT makes a key clash throw out of insert; setTransactionSuccessful is then never
        // reached, so the transaction rolls back.
        return "INSERT OR ABORT INTO `historyActivity` (`id`,`contextId`,`contextType`,`userId`,`circleId`,`startTime`,`endTime`,`insignificant`,`totalDistance`,`topSpeed`,`idlingAddress`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryActivity entity) {
        __bind(statement, entity);
      }
    };
    this.__deletionAdapterOfHistoryActivity = new EntityDeletionOrUpdateAdapter<HistoryActivity>(__db) {
      @Override
      protected String createQuery() {
        // Matches on the full key, so an entity whose id, userId or circleId no longer matches a
        // stored row deletes nothing and handle returns 0.
        return "DELETE FROM `historyActivity` WHERE `id` = ? AND `userId` = ? AND `circleId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryActivity entity) {
        // Offset 0 puts id, userId and circleId at parameters 1, 2 and 3.
        __bindKey(statement, entity, 0);
      }
    };
    this.__updateAdapterOfHistoryActivity = new EntityDeletionOrUpdateAdapter<HistoryActivity>(__db) {
      @Override
      protected String createQuery() {
        // The key is bound twice from the same entity: the SET list rewrites all columns and the
        // WHERE finds the row by its current key, so this call can change every other column but
        // never move a row to a different key.
        return "UPDATE OR IGNORE `historyActivity` SET `id` = ?,`contextId` = ?,`contextType` = ?,`userId` = ?,`circleId` = ?,`startTime` = ?,`endTime` = ?,`insignificant` = ?,`totalDistance` = ?,`topSpeed` = ?,`idlingAddress` = ? WHERE `id` = ? AND `userId` = ? AND `circleId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryActivity entity) {
        __bind(statement, entity);
        // Offset 11 follows the eleven SET parameters, so the WHERE key lands on parameters 12, 13
        // and 14.
        __bindKey(statement, entity, 11);
      }
    };
    this.__updateAdapterOfHistoryActivity_1 = new EntityDeletionOrUpdateAdapter<HistoryActivity>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `historyActivity` SET `id` = ?,`contextId` = ?,`contextType` = ?,`userId` = ?,`circleId` = ?,`startTime` = ?,`endTime` = ?,`insignificant` = ?,`totalDistance` = ?,`topSpeed` = ?,`idlingAddress` = ? WHERE `id` = ? AND `userId` = ? AND `circleId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryActivity entity) {
        __bind(statement, entity);
        __bindKey(statement, entity, 11);
      }
    };
    this.__preparedStmtOfDeleteHistoryOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Inclusive cutoff on startTime alone: with a cutoff of 1000 a row starting at 1000 goes
        // too, and an activity that began before the cutoff is removed even if it ended after it.
        return "DELETE FROM historyActivity WHERE startTime <= ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM historyActivity";
      }
    };
    this.__preparedStmtOfDeleteUserHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // circleId is not part of this filter, so the user's activities are cleared in every
        // circle.
        return "DELETE FROM historyActivity WHERE userId = ?";
      }
    };
    this.__preparedStmtOfDeleteMemberHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows whose start or whose end lies inside [start, end], both bounds inclusive.
        // An activity spanning the whole window, such as 50 to 300 against 100 to 200, has neither
        // end inside and is kept, although get would return it.
        return "DELETE FROM historyActivity WHERE ((startTime >= ? AND startTime <= ?) OR (endTime >= ? AND endTime <= ?)) AND circleId = ? AND userId = ?";
      }
    };
  }

  @Override
  public Object insert(final HistoryActivity element, final Continuation<? super Long> $completion) {
    // Returns the rowid SQLite assigns to the new row; the single insert still gets its own
    // transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfHistoryActivity_2.insertAndReturnId(element);
          // Without this call endTransaction rolls the work back, so it must stay after the
          // statement and before the return.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reinsert(final List<? extends HistoryActivity> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns one rowid per element in list order, and the whole list commits or fails as
          // one transaction.
          final List<Long> _result = __insertionAdapterOfHistoryActivity.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final HistoryActivity element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // An ignored element still completes normally and commits; only the returned value tells
          // the caller that nothing was written.
          final Long _result = __insertionAdapterOfHistoryActivity_1.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends HistoryActivity> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // The id list lines up with elements by index, so a caller can match each result to its
          // element.
          final List<Long> _result = __insertionAdapterOfHistoryActivity_1.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final HistoryActivity element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed: 1 when the key exists, 0 when it is missing
          // or the change was ignored.
          final Integer _result = __updateAdapterOfHistoryActivity.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends HistoryActivity> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The per-row counts from handleMultiple are dropped, so this overload cannot report how
          // many elements matched a row.
          __updateAdapterOfHistoryActivity_1.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final HistoryActivity element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns 1 when a row with the entity's key existed and was removed, otherwise 0.
          final Integer _result = __deletionAdapterOfHistoryActivity.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends HistoryActivity> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each element is deleted by its key within the one transaction; elements with no
          // matching row are passed over without error.
          __deletionAdapterOfHistoryActivity.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final List<? extends HistoryActivity> elements, final Continuation<? super Unit> $completion) {
    // The inherited insertIgnore-then-update runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(elements, __cont), $completion);
  }

  @Override
  public Object get(final long startTime, final long endTime, final String userId, final String circleId, final Continuation<? super List<HistoryActivity>> $completion) {
    // The four OR branches select every activity overlapping [startTime, endTime], touching ends
    // included. For 100 to 200, rows 50–120 (spans the start), 150–300 (spans the end), 120–180
    // (starts inside) and 200–250 match, while 50–90 and 210–300 do not.
    final String _sql = "SELECT * FROM historyActivity WHERE ((startTime <= ? AND endTime >= ?) OR (startTime <= ? AND endTime >= ?) OR (startTime > ? AND startTime < ?) OR (endTime > ? AND endTime < ?)) AND userId = ? AND circleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    // The longs meet stored values unconverted, so they must be in the unit DateConverter.fromDate
    // writes. Parameters 1 to 8 run start, start, end, end, start, end, start, end to feed the
    // four branches in order.
    _statement.bindLong(1, startTime);
    _statement.bindLong(2, startTime);
    _statement.bindLong(3, endTime);
    _statement.bindLong(4, endTime);
    _statement.bindLong(5, startTime);
    _statement.bindLong(6, endTime);
    _statement.bindLong(7, startTime);
    _statement.bindLong(8, endTime);
    _statement.bindString(9, userId);
    _statement.bindString(10, circleId);
    // __queryList releases the statement after its single run, so it must not be used after this
    // call.
    return __queryList(_statement, $completion);
  }

  @Override
  public Object get(final String id, final String userId, final String circleId, final Continuation<? super HistoryActivity> $completion) {
    final String _sql = "SELECT * FROM historyActivity WHERE id = ? AND userId = ? AND circleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, id);
    _statement.bindString(2, userId);
    _statement.bindString(3, circleId);
    // Gives null when no row has this key.
    return __queryOne(_statement, $completion);
  }

  @Override
  public LiveData<List<HistoryActivity>> getLiveData(final long startTime, final long endTime, final String userId, final String circleId) {
    // GROUP BY id with SELECT * returns one row per id. Because userId and circleId are fixed by
    // the WHERE and the key is (id, userId, circleId), no rows are merged, and the result comes in
    // ascending id order.
    final String _sql = "SELECT * FROM historyActivity WHERE ((startTime <= ? AND endTime >= ?) OR (startTime <= ? AND endTime >= ?) OR (startTime > ? AND startTime < ?) OR (endTime > ? AND endTime < ?)) AND userId = ? AND circleId = ? GROUP BY id ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    _statement.bindLong(1, startTime);
    _statement.bindLong(2, startTime);
    _statement.bindLong(3, endTime);
    _statement.bindLong(4, endTime);
    _statement.bindLong(5, startTime);
    _statement.bindLong(6, endTime);
    _statement.bindLong(7, startTime);
    _statement.bindLong(8, endTime);
    _statement.bindString(9, userId);
    _statement.bindString(10, circleId);
    // The callable runs again whenever the invalidation tracker sees historyActivity change while
    // the LiveData is observed; false keeps each run outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"historyActivity"}, false, new Callable<List<HistoryActivity>>() {
      @Override
      public List<HistoryActivity> call() throws Exception {
        // The statement is not released after a run, because every invalidation reruns this
        // callable with the same bindings.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<HistoryActivity> _result = new ArrayList<HistoryActivity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_HistoryActivity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release waits until the callable is garbage-collected, the one point after which no
        // further rerun can use the statement.
        _statement.release();
      }
    });
  }

  @Override
  public Object deleteHistoryOlderThan(final Date time, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Binding happens before the transaction opens; if fromDate yields null, startTime <= NULL
        // is never true and nothing is deleted.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryOlderThan.acquire();
        final Long _tmp_0 = __dateConverter.fromDate(time);
        if (_tmp_0 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, _tmp_0);
        }
        // The outer finally returns the shared statement even when beginTransaction or the delete
        // throws.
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
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // Removes every row regardless of user or circle.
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
  public Object deleteUserHistory(final String userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserHistory.acquire();
        // Only userId is bound, matching the single placeholder of this statement.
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
          __preparedStmtOfDeleteUserHistory.release(_stmt);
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
        // Parameters 1 and 3 both take the start date and 2 and 4 the end date, mirroring the two
        // range tests. circleId then binds before userId, following the WHERE order rather than
        // the argument order.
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
        _stmt.bindString(5, circleId);
        _stmt.bindString(6, userId);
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
    // The SQL is built on the calling thread because its placeholder count follows the list: three
    // ids give IN (?,?,?) with circleId at 4 and userId at 5, and an empty list gives IN () with
    // circleId at 1.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM historyActivity WHERE id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, activitiesIds.size());
    _stringBuilder.append(") AND circleId = ? AND userId = ?");
    final String _sql = _stringBuilder.toString();
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Compiled anew on each call rather than taken from a shared statement, since the text
        // changes with the list length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : activitiesIds) {
          // Each Long is unboxed for bindLong, so the list must hold no null.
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
      final Continuation<? super List<HistoryActivity>> $completion) {
    // false keeps the read out of any transaction, on Room's query executor.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HistoryActivity>>() {
      @Override
      public List<HistoryActivity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list up front; an empty result gives an empty list, never null.
          final List<HistoryActivity> _result = new ArrayList<HistoryActivity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_HistoryActivity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing returns the RoomSQLiteQuery to Room's pool, which is why each query object
          // serves one call only.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * and maps the first row, or gives null when there is none.
  private Object __queryOne(final RoomSQLiteQuery _statement,
      final Continuation<? super HistoryActivity> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HistoryActivity>() {
      @Override
      public HistoryActivity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first row is mapped; any further rows are ignored.
          return _cursor.moveToFirst() ? __entityCursorConverter_HistoryActivity(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds every column, in the order of the INSERT and UPDATE column lists above.
  private void __bind(final SupportSQLiteStatement statement, final HistoryActivity entity) {
    // id, userId and circleId go through bindString and need non-null values, while the seven
    // optional columns switch to bindNull when their value or converted value is null.
    statement.bindString(1, entity.getId());
    statement.bindLong(2, entity.getContextId());
    final Integer _tmp_2 = __contextTypeConverter.fromContextType(entity.getContextType());
    if (_tmp_2 == null) {
      statement.bindNull(3);
    } else {
      statement.bindLong(3, _tmp_2);
    }
    statement.bindString(4, entity.getUserId());
    statement.bindString(5, entity.getCircleId());
    final Long _tmp_5 = __dateConverter.fromDate(entity.getStartTime());
    if (_tmp_5 == null) {
      statement.bindNull(6);
    } else {
      statement.bindLong(6, _tmp_5);
    }
    final Long _tmp_6 = __dateConverter.fromDate(entity.getEndTime());
    if (_tmp_6 == null) {
      statement.bindNull(7);
    } else {
      statement.bindLong(7, _tmp_6);
    }
    // Booleans are stored as 1 or 0 and a null flag as NULL, so all three states survive the round
    // trip.
    final Integer _tmp_7 = entity.getInsignificant() == null ? null : (entity.getInsignificant() ? 1 : 0);
    if (_tmp_7 == null) {
      statement.bindNull(8);
    } else {
      statement.bindLong(8, _tmp_7);
    }
    if (entity.getTotalDistance() == null) {
      statement.bindNull(9);
    } else {
      // The value is widened to long for binding but read back with getInt by the cursor mapper.
      statement.bindLong(9, entity.getTotalDistance());
    }
    if (entity.getTopSpeed() == null) {
      statement.bindNull(10);
    } else {
      statement.bindLong(10, entity.getTopSpeed());
    }
    if (entity.getIdlingAddress() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.getIdlingAddress());
    }
  }

  // Binds the primary key (id, userId, circleId) after the first _offset parameters.
  private void __bindKey(final SupportSQLiteStatement statement, final HistoryActivity entity, final int _offset) {
    statement.bindString(_offset + 1, entity.getId());
    statement.bindString(_offset + 2, entity.getUserId());
    statement.bindString(_offset + 3, entity.getCircleId());
  }

  // Columns are looked up by name, so the column order of SELECT * does not matter.
  private HistoryActivity __entityCursorConverter_HistoryActivity(final Cursor _cursor) {
    // getColumnIndexOrThrow throws if a column is absent from the result, so every query feeding
    // this method must select all eleven columns.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
    final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "contextType");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
    final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
    final int _cursorIndexOfInsignificant = CursorUtil.getColumnIndexOrThrow(_cursor, "insignificant");
    final int _cursorIndexOfTotalDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDistance");
    final int _cursorIndexOfTopSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "topSpeed");
    final int _cursorIndexOfIdlingAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "idlingAddress");
    final String _tmpId = _cursor.getString(_cursorIndexOfId);
    // contextId, id, userId and circleId are read without a NULL check; a NULL contextId would
    // come back as 0.
    final long _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
    final Integer _tmpContextType_1;
    if (_cursor.isNull(_cursorIndexOfContextType)) {
      _tmpContextType_1 = null;
    } else {
      _tmpContextType_1 = _cursor.getInt(_cursorIndexOfContextType);
    }
    final ContextType _tmpContextType = __contextTypeConverter.fromInt(_tmpContextType_1);
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final String _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
    final Long _tmpStartTime_1;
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
    // Any non-zero integer reads back as true, which matches the 1 or 0 written by __bind.
    final Boolean _tmpInsignificant = _cursor.isNull(_cursorIndexOfInsignificant) ? null : _cursor.getInt(_cursorIndexOfInsignificant) != 0;
    final Integer _tmpTotalDistance;
    if (_cursor.isNull(_cursorIndexOfTotalDistance)) {
      _tmpTotalDistance = null;
    } else {
      _tmpTotalDistance = _cursor.getInt(_cursorIndexOfTotalDistance);
    }
    final Integer _tmpTopSpeed;
    if (_cursor.isNull(_cursorIndexOfTopSpeed)) {
      _tmpTopSpeed = null;
    } else {
      _tmpTopSpeed = _cursor.getInt(_cursorIndexOfTopSpeed);
    }
    final String _tmpIdlingAddress;
    if (_cursor.isNull(_cursorIndexOfIdlingAddress)) {
      _tmpIdlingAddress = null;
    } else {
      _tmpIdlingAddress = _cursor.getString(_cursorIndexOfIdlingAddress);
    }
    // Constructor arguments follow the same column order as __bind.
    final HistoryActivity _entity = new HistoryActivity(_tmpId,_tmpContextId,_tmpContextType,_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpInsignificant,_tmpTotalDistance,_tmpTopSpeed,_tmpIdlingAddress);
    return _entity;
  }

  // Every converter used here is created as a field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
