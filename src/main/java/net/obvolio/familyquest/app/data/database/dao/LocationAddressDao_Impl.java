/*
 * Stores and reads LocationAddress rows keyed by latLng, and every write runs inside a Room
 * transaction on the coroutine executor. The constructor prepares three insert adapters, one
 * delete adapter, two update adapters and three shared statements. Every row binding goes through
 * __bind, which fills the four columns, and __bindKey, which adds the key after a given offset.
 * Reads build a RoomSQLiteQuery and hand it to __queryList, which maps each row with
 * __entityCursorConverter; count reads its own cursor. latLng is stored as a string and
 * lastTimeUsed as a long through the two converter fields, which all binds and reads share.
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

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.LocationAddress;
import net.obvolio.familyquest.app.data.database.typeconverter.CoordinatesConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.DateConverter;

/**
 * Room DAO for the locationAddress table; the interface's recordTime is lastTimeUsed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationAddressDao_Impl extends LocationAddressDao {
  // The one database that every adapter, shared statement, query and transaction below is built
  // on.
  private final RoomDatabase __db;

  // The conflict strategies are ParentDao's: REPLACE for reinsert, IGNORE for insertIgnore (a
  // clash gives -1, which upsert reads) and ABORT for insert.
  private final EntityInsertionAdapter<LocationAddress> __insertionAdapterOfLocationAddress;

  private final EntityInsertionAdapter<LocationAddress> __insertionAdapterOfLocationAddress_1;

  private final EntityInsertionAdapter<LocationAddress> __insertionAdapterOfLocationAddress_2;

  // Matches rows by latLng only, so the other fields of the element passed in play no part in what
  // gets deleted.
  private final EntityDeletionOrUpdateAdapter<LocationAddress> __deletionAdapterOfLocationAddress;

  // UPDATE OR IGNORE for one element, UPDATE OR REPLACE for a list, as ParentDao declares.
  private final EntityDeletionOrUpdateAdapter<LocationAddress> __updateAdapterOfLocationAddress;

  private final EntityDeletionOrUpdateAdapter<LocationAddress> __updateAdapterOfLocationAddress_1;

  private final CoordinatesConverter __coordinatesConverter = new CoordinatesConverter();

  private final DateConverter __dateConverter = new DateConverter();

  // Each shared statement is acquired per call and released in a finally block, because
  // SharedSQLiteStatement reuses a compiled statement between calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBetween;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldest;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  public LocationAddressDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationAddress = new EntityInsertionAdapter<LocationAddress>(__db) {
      @Override
      protected String createQuery() {
        // The four columns are listed in the order __bind fills parameters 1 to 4, so the two must
        // change together.
        return "INSERT OR REPLACE INTO `locationAddress` (`latLng`,`fullAddress`,`mainAreaName`,`lastTimeUsed`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LocationAddress entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfLocationAddress_1 = new EntityInsertionAdapter<LocationAddress>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `locationAddress` (`latLng`,`fullAddress`,`mainAreaName`,`lastTimeUsed`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LocationAddress entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfLocationAddress_2 = new EntityInsertionAdapter<LocationAddress>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `locationAddress` (`latLng`,`fullAddress`,`mainAreaName`,`lastTimeUsed`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LocationAddress entity) {
        __bind(statement, entity);
      }
    };
    this.__deletionAdapterOfLocationAddress = new EntityDeletionOrUpdateAdapter<LocationAddress>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `locationAddress` WHERE `latLng` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LocationAddress entity) {
        // With offset 0 the key goes to parameter 1, the only ? in the DELETE.
        __bindKey(statement, entity, 0);
      }
    };
    this.__updateAdapterOfLocationAddress = new EntityDeletionOrUpdateAdapter<LocationAddress>(__db) {
      @Override
      protected String createQuery() {
        // Both the SET latLng and the WHERE latLng are bound from the same element, so an update
        // never moves a row to a new key. It only rewrites the other columns of the row that
        // already has that key.
        return "UPDATE OR IGNORE `locationAddress` SET `latLng` = ?,`fullAddress` = ?,`mainAreaName` = ?,`lastTimeUsed` = ? WHERE `latLng` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LocationAddress entity) {
        __bind(statement, entity);
        // __bind fills parameters 1 to 4 and the offset of 4 puts the key in parameter 5, the
        // WHERE ?. For example, latLng "k" is bound at 1 and again at 5.
        __bindKey(statement, entity, 4);
      }
    };
    this.__updateAdapterOfLocationAddress_1 = new EntityDeletionOrUpdateAdapter<LocationAddress>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `locationAddress` SET `latLng` = ?,`fullAddress` = ?,`mainAreaName` = ?,`lastTimeUsed` = ? WHERE `latLng` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LocationAddress entity) {
        __bind(statement, entity);
        __bindKey(statement, entity, 4);
      }
    };
    this.__preparedStmtOfDeleteBetween = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both bounds are inclusive: with start 100 and end 200, rows stamped 100 and 200 are both
        // deleted.
        return "DELETE FROM locationAddress WHERE lastTimeUsed >= ? AND lastTimeUsed <= ?";
      }
    };
    this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the LIMIT smallest timestamps, and the outer DELETE removes every row
        // whose lastTimeUsed equals one of them. With stamps 10, 20, 20, 30 and a limit of 2, the
        // subquery yields 10 and 20, so three rows go.
        return "DELETE FROM locationAddress WHERE lastTimeUsed IN (SELECT lastTimeUsed FROM locationAddress ORDER BY lastTimeUsed ASC LIMIT ?)";
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM locationAddress";
      }
    };
  }

  @Override
  public Object insert(final LocationAddress element, final Continuation<? super Long> $completion) {
    // The true flag makes CoroutinesRoom run the callable on Room's transaction executor, and the
    // explicit begin and end here make the write one transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Under OR ABORT a key clash throws, so setTransactionSuccessful is skipped and
          // endTransaction rolls the write back before the exception reaches the caller.
          final Long _result = __insertionAdapterOfLocationAddress_2.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reinsert(final List<? extends LocationAddress> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // OR REPLACE removes any row with the same latLng before inserting, and the ids come
          // back in the order of the elements.
          final List<Long> _result = __insertionAdapterOfLocationAddress.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final LocationAddress element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfLocationAddress_1.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends LocationAddress> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns one id per element in list order, with -1 for each element skipped because its
          // key already exists.
          final List<Long> _result = __insertionAdapterOfLocationAddress_1.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final LocationAddress element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is 0 when no row has the element's
          // latLng or when a conflict is ignored.
          final Integer _result = __updateAdapterOfLocationAddress.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends LocationAddress> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Only the list form uses OR REPLACE, and it returns no count.
          __updateAdapterOfLocationAddress_1.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final LocationAddress element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the number of rows deleted, which is 0 when the key is absent.
          final Integer _result = __deletionAdapterOfLocationAddress.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends LocationAddress> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfLocationAddress.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final List<? extends LocationAddress> elements, final Continuation<? super Unit> $completion) {
    // The inherited insertIgnore-then-update runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(elements, __cont), $completion);
  }

  @Override
  public Object all(final Continuation<? super List<LocationAddress>> $completion) {
    final String _sql = "SELECT * FROM locationAddress";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query has no ? marks, so the argument count given to acquire is 0.
    return __queryList(_statement, $completion);
  }

  @Override
  public Object get(final Date startTime, final Date endTime, final Continuation<? super List<LocationAddress>> $completion) {
    final String _sql = "SELECT * FROM locationAddress WHERE lastTimeUsed >= ? AND lastTimeUsed <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A date that converts to null is bound as NULL. A comparison with NULL is never true in SQL,
    // so such a bound matches no rows.
    final Long _tmp_0 = __dateConverter.fromDate(startTime);
    if (_tmp_0 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp_0);
    }
    final Long _tmp_1 = __dateConverter.fromDate(endTime);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp_1);
    }
    return __queryList(_statement, $completion);
  }

  @Override
  public Object count(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT count(lastTimeUsed) FROM locationAddress";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction, and the cancellation signal lets a
    // cancelled coroutine stop the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // count(lastTimeUsed) skips rows whose lastTimeUsed is NULL, so the result can be less
          // than the number of rows.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // release hands the query back to Room's pool, so _statement must not be touched after
          // this point.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBetween(final Date startTime, final Date endTime, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is bound before the transaction starts. The finally block below releases
        // it whether or not the delete succeeds.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBetween.acquire();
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
        try {
          __db.beginTransaction();
          try {
            // The number of deleted rows is dropped, and callers get only Unit.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteBetween.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteOldest(final int recordsToBeDeleted, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
        // The value becomes the subquery's LIMIT: 0 deletes nothing, and SQLite reads a negative
        // LIMIT as no limit, which selects every timestamp.
        _stmt.bindLong(1, recordsToBeDeleted);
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
          __preparedStmtOfDeleteOldest.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteTable(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
        try {
          __db.beginTransaction();
          try {
            // Removes every row but leaves the table and its schema in place.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteTable.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * on the query executor and maps every row.
  private Object __queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<LocationAddress>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocationAddress>>() {
      @Override
      public List<LocationAddress> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the row count up front, so adding rows never grows it.
          final List<LocationAddress> _result = new ArrayList<LocationAddress>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_LocationAddress(_cursor));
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
  private void __bind(final SupportSQLiteStatement statement, final LocationAddress entity) {
    // The key is stored as whatever string the converter makes from the LatLng. Later updates and
    // deletes match on that same string.
    final String _tmp_0 = __coordinatesConverter.fromLatLng(entity.getLatLng());
    if (_tmp_0 == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, _tmp_0);
    }
    statement.bindString(2, entity.getFullAddress());
    statement.bindString(3, entity.getMainAreaName());
    // lastTimeUsed is stored as a long, and a null result from the converter is stored as NULL.
    final Long _tmp_3 = __dateConverter.fromDate(entity.getLastTimeUsed());
    if (_tmp_3 == null) {
      statement.bindNull(4);
    } else {
      statement.bindLong(4, _tmp_3);
    }
  }

  // Binds the primary key (latLng) after the first _offset parameters.
  private void __bindKey(final SupportSQLiteStatement statement, final LocationAddress entity, final int _offset) {
    final String _tmp_0 = __coordinatesConverter.fromLatLng(entity.getLatLng());
    if (_tmp_0 == null) {
      // The offset shifts the 1-based index: offset 0 binds parameter 1, and offset 4 binds
      // parameter 5.
      statement.bindNull(_offset + 1);
    } else {
      statement.bindString(_offset + 1, _tmp_0);
    }
  }

  // Columns are looked up by name, so the column order of SELECT * does not matter.
  private LocationAddress __entityCursorConverter_LocationAddress(final Cursor _cursor) {
    final int _cursorIndexOfLatLng = CursorUtil.getColumnIndexOrThrow(_cursor, "latLng");
    final int _cursorIndexOfFullAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "fullAddress");
    final int _cursorIndexOfMainAreaName = CursorUtil.getColumnIndexOrThrow(_cursor, "mainAreaName");
    final int _cursorIndexOfLastTimeUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeUsed");
    final String _tmpLatLng_1;
    if (_cursor.isNull(_cursorIndexOfLatLng)) {
      _tmpLatLng_1 = null;
    } else {
      _tmpLatLng_1 = _cursor.getString(_cursorIndexOfLatLng);
    }
    // A NULL column is passed to the converter as null, so what the entity gets in that case is up
    // to the converter.
    final LatLng _tmpLatLng = __coordinatesConverter.fromString(_tmpLatLng_1);
    final String _tmpFullAddress = _cursor.getString(_cursorIndexOfFullAddress);
    final String _tmpMainAreaName = _cursor.getString(_cursorIndexOfMainAreaName);
    final Long _tmpLastTimeUsed_1;
    if (_cursor.isNull(_cursorIndexOfLastTimeUsed)) {
      _tmpLastTimeUsed_1 = null;
    } else {
      _tmpLastTimeUsed_1 = _cursor.getLong(_cursorIndexOfLastTimeUsed);
    }
    final Date _tmpLastTimeUsed = __dateConverter.fromTimestamp(_tmpLastTimeUsed_1);
    // The constructor arguments follow the column order latLng, fullAddress, mainAreaName,
    // lastTimeUsed.
    final LocationAddress _entity = new LocationAddress(_tmpLatLng,_tmpFullAddress,_tmpMainAreaName,_tmpLastTimeUsed);
    return _entity;
  }

  // Every converter used here is created as a field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
