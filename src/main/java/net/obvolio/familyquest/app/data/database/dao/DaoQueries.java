package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * The Room runtime calls shared by the hand-written DAO implementations of this package: entity
 * adapters, bound queries, one-shot reads through CoroutinesRoom and observed reads through the
 * InvalidationTracker. Each DAO keeps its own SQL, binding order and row mapping.
 */
final class DaoQueries {
  private DaoQueries() {
  }

  /** Binds the fields of one entity, in the order of the adapter's SQL. */
  interface Binder<T> {
    void bind(SupportSQLiteStatement stmt, T value);
  }

  /** Builds one entity from the current row; columns are found by name. */
  interface RowReader<T> {
    T read(Cursor cursor);
  }

  /**
   * Wraps a fixed SQL string and a Binder in an insertion adapter; the adapter's conflict clause
   * is whatever the SQL says.
   */
  static <T> EntityInsertionAdapter<T> insertion(final RoomDatabase db, final String sql,
      final Binder<T> binder) {
    return new EntityInsertionAdapter<T>(db) {
      @Override
      protected String createQuery() {
        return sql;
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final T value) {
        binder.bind(stmt, value);
      }
    };
  }

  static <T> EntityDeletionOrUpdateAdapter<T> deletionOrUpdate(final RoomDatabase db,
      final String sql, final Binder<T> binder) {
    return new EntityDeletionOrUpdateAdapter<T>(db) {
      @Override
      protected String createQuery() {
        return sql;
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final T value) {
        binder.bind(stmt, value);
      }
    };
  }

  /** Runs a write in its own transaction on Room's transaction executor. */
  static <R> Object write(final RoomDatabase db, final Callable<R> body,
      final Continuation<? super R> $completion) {
    // runInTransaction commits only when body returns normally; an exception from body rolls back
    // every write made inside it.
    return CoroutinesRoom.execute(db, true, () -> db.runInTransaction(body), $completion);
  }

  /**
   * Binds a value as Room does: null to NULL, Boolean to 1/0, whole numbers to INTEGER, other
   * numbers to REAL, anything else as text.
   */
  static void bind(final SupportSQLiteProgram stmt, final int index, final Object value) {
    if (value == null) {
      stmt.bindNull(index);
    } else if (value instanceof Boolean) {
      stmt.bindLong(index, (Boolean) value ? 1 : 0);
    } else if (value instanceof Double || value instanceof Float) {
      stmt.bindDouble(index, ((Number) value).doubleValue());
    } else if (value instanceof Number) {
      stmt.bindLong(index, ((Number) value).longValue());
    } else {
      stmt.bindString(index, value.toString());
    }
  }

  /** Acquires a query with every argument bound in order. */
  static RoomSQLiteQuery acquire(final String sql, final Object... args) {
    // The SQL must hold exactly args.length "?" markers. The query comes from Room's shared pool,
    // so the caller owns it until release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      bind(_statement, i + 1, args[i]);
    }
    return _statement;
  }

  /** Fills the "%s" of sqlWithList with count placeholders; a count of 0 gives IN (), matching no row. */
  static String placeholders(final String sqlWithList, final int count) {
    final StringBuilder _placeholders = StringUtil.newStringBuilder();
    // For count 3 the builder holds "?,?,?", so "id IN (%s)" becomes "id IN (?,?,?)". Any other %
    // in sqlWithList is read by String.format and must be written as %%.
    StringUtil.appendPlaceholders(_placeholders, count);
    return String.format(sqlWithList, _placeholders);
  }

  /** Compiles, binds and runs an UPDATE or DELETE; call it inside a write. */
  static int execute(final RoomDatabase db, final String sql, final Object... args) {
    final SupportSQLiteStatement _stmt = db.compileStatement(sql);
    for (int i = 0; i < args.length; i++) {
      bind(_stmt, i + 1, args[i]);
    }
    // Returns the number of rows changed, 0 when nothing matched.
    return _stmt.executeUpdateDelete();
  }

  static <T> List<T> readList(final RoomDatabase db, final RoomSQLiteQuery statement,
      final RowReader<T> reader, final boolean release) {
    final Cursor _cursor = DBUtil.query(db, statement, false, null);
    try {
      final List<T> _result = new ArrayList<T>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(reader.read(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      // One-shot reads return the statement to the pool here, after which it may be rebound by
      // another caller. Observed reads pass false because they re-run the same statement.
      if (release) {
        statement.release();
      }
    }
  }

  /** The first row, or null when the query returns none. */
  static <T> T readOne(final RoomDatabase db, final RoomSQLiteQuery statement,
      final RowReader<T> reader, final boolean release) {
    final Cursor _cursor = DBUtil.query(db, statement, false, null);
    try {
      return _cursor.moveToFirst() ? reader.read(_cursor) : null;
    } finally {
      _cursor.close();
      if (release) {
        statement.release();
      }
    }
  }

  static <T> Object list(final RoomDatabase db, final RoomSQLiteQuery statement,
      final RowReader<T> reader, final Continuation<? super List<T>> $completion) {
    // The signal lets CoroutinesRoom cancel the query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal,
        () -> readList(db, statement, reader, true), $completion);
  }

  static <T> Object one(final RoomDatabase db, final RoomSQLiteQuery statement,
      final RowReader<T> reader, final Continuation<? super T> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal,
        () -> readOne(db, statement, reader, true), $completion);
  }

  /**
   * Observed read: re-runs whenever one of the tables changes. The statement is kept for every
   * re-run, so it is never released.
   */
  static <T> LiveData<List<T>> liveList(final RoomDatabase db, final String[] tables,
      final RoomSQLiteQuery statement, final RowReader<T> reader) {
    // false: each re-run reads outside a transaction.
    return db.getInvalidationTracker().createLiveData(tables, false,
        () -> readList(db, statement, reader, false));
  }

  static <T> LiveData<T> liveOne(final RoomDatabase db, final String[] tables,
      final RoomSQLiteQuery statement, final RowReader<T> reader) {
    return db.getInvalidationTracker().createLiveData(tables, false,
        () -> readOne(db, statement, reader, false));
  }

  static String string(final Cursor cursor, final String column) {
    // Throws when the cursor has no column of that name, so a renamed column fails on the first
    // row.
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  static Long longOrNull(final Cursor cursor, final String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(_index) ? null : cursor.getLong(_index);
  }

  /** NOT NULL integer columns; any nonzero value reads as true. */
  static int integer(final Cursor cursor, final String column) {
    return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  static boolean bool(final Cursor cursor, final String column) {
    return integer(cursor, column) != 0;
  }

  /** COUNT(...) results. */
  static Integer firstInt(final Cursor cursor) {
    // Reads column 0 and keeps NULL as null instead of 0.
    return cursor.isNull(0) ? null : cursor.getInt(0);
  }
}
