/*
 * Reads and writes Circle rows of the circle table, and lists a user's circles by joining circle
 * with circleMember. Writes go through per-policy adapters built once in the constructor and run
 * through DaoQueries.write. Reads build a bound query with DaoQueries.acquire and map each row
 * through __entityCursorConverter. The active-circle query adds a subscription check and turns the
 * given date into its stored form with the DateConverter field. That query is the only place this
 * DAO uses the converter.
 */
package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.Circle;
import net.obvolio.familyquest.app.data.database.typeconverter.DateConverter;

/**
 * Room DAO for the circle table. A user's circles come through circleMember (circleId, userId);
 * a circle is active while it has an active subscription that expires after the given date.
 */
@SuppressWarnings("unchecked")
public final class CircleDao_Impl extends CircleDao {
  /**
   * Index order is id, name, picture, shared with __bind. The first three SET placeholders of
   * SET_WHERE_ID follow the same order, so a new column must be added to all three in step.
   */
  private static final String COLUMNS = "(`id`,`name`,`picture`) VALUES (?,?,?)";

  private static final String SET_WHERE_ID = "`circle` SET `id` = ?,`name` = ?,`picture` = ? WHERE `id` = ?";

  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<Circle> __insertionAdapterOfCircle;

  private final EntityInsertionAdapter<Circle> __insertionAdapterOfCircle_1;

  private final EntityInsertionAdapter<Circle> __insertionAdapterOfCircle_2;

  private final EntityDeletionOrUpdateAdapter<Circle> __deletionAdapterOfCircle;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<Circle> __updateAdapterOfCircle;

  private final EntityDeletionOrUpdateAdapter<Circle> __updateAdapterOfCircle_1;

  private final DateConverter __dateConverter = new DateConverter();

  public CircleDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // On a unique-key clash, REPLACE drops the old circle row and writes the new one. IGNORE keeps
    // the old row and returns -1 as that element's id. ABORT throws and writes nothing.
    this.__insertionAdapterOfCircle = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `circle` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfCircle_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `circle` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfCircle_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `circle` " + COLUMNS, this::__bind);
    this.__deletionAdapterOfCircle = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `circle` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    this.__updateAdapterOfCircle = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    // In the list update, if a changed name or picture clashes with another row's unique key,
    // UPDATE OR REPLACE deletes that other row. The single-element update instead skips the
    // clashing circle.
    this.__updateAdapterOfCircle_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  /**
   * No value is converted here; the three fields are bound exactly as the Circle holds them.
   */
  private void __bind(final SupportSQLiteStatement stmt, final Circle value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, value.getName());
    DaoQueries.bind(stmt, 3, value.getPicture());
  }

  /**
   * Placeholder 4 is the WHERE id and gets the same id as placeholder 1. For example, renaming
   * circle c7 yields SET id = c7, name = the new name, picture = the current picture, WHERE id =
   * c7.
   */
  private void __bindUpdate(final SupportSQLiteStatement stmt, final Circle value) {
    __bind(stmt, value);
    DaoQueries.bind(stmt, 4, value.getId());
  }

  /**
   * Columns are read by name. The join query selects circle.*, so the same converter serves the
   * plain table reads and the user-circle reads.
   */
  private Circle __entityCursorConverter(final Cursor _cursor) {
    return new Circle(DaoQueries.string(_cursor, "id"), DaoQueries.string(_cursor, "name"),
        DaoQueries.string(_cursor, "picture"));
  }

  @Override
  public Object reinsert(final List<? extends Circle> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfCircle.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insertIgnore(final Circle element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfCircle_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends Circle> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfCircle_1.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insert(final Circle element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfCircle_2.insertAndReturnId(element), $completion);
  }

  @Override
  public Object update(final Circle element, final Continuation<? super Integer> $completion) {
    // Returns 1 when a circle with this id exists and the update went through. It returns 0 when
    // no such row exists or when IGNORE skipped a clash.
    return DaoQueries.write(__db, () -> __updateAdapterOfCircle.handle(element), $completion);
  }

  @Override
  public Object update(final List<? extends Circle> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __updateAdapterOfCircle_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final Circle element, final Continuation<? super Integer> $completion) {
    return DaoQueries.write(__db, () -> __deletionAdapterOfCircle.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends Circle> elements, final Continuation<? super Unit> $completion) {
    // Each element is deleted by its id alone. Ids with no matching row are passed over without
    // error, and the per-row counts are not returned.
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfCircle.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public LiveData<Circle> get(final String id) {
    // Only circle is named for this live query. getUserCircles also names circleMember, because
    // its join reads both tables.
    return DaoQueries.liveOne(__db, new String[]{"circle"},
        DaoQueries.acquire("SELECT * FROM circle WHERE id = ?", id), this::__entityCursorConverter);
  }

  @Override
  public Object getImmediately(final String id, final Continuation<? super Circle> $completion) {
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM circle WHERE id = ?", id),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<List<Circle>> all() {
    return DaoQueries.liveList(__db, new String[]{"circle"}, DaoQueries.acquire("SELECT * FROM circle"),
        this::__entityCursorConverter);
  }

  @Override
  public Object allImmediately(final Continuation<? super List<Circle>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM circle"), this::__entityCursorConverter,
        $completion);
  }

  @Override
  public Object getByName(final String name, final Continuation<? super List<Circle>> $completion) {
    // Names are not treated as unique here, so every circle with exactly this name is returned,
    // possibly several.
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM circle WHERE circle.name = ?", name),
        this::__entityCursorConverter, $completion);
  }

  // A circle appears once per circleMember row the user has in it.
  private static final String USER_CIRCLES = "SELECT circle.* FROM circle INNER JOIN circleMember ON circleMember.circleId = circle.id WHERE circleMember.userId = ?";

  @Override
  public LiveData<List<Circle>> getUserCircles(final String userId) {
    // Both tables of the join are passed with the query, so membership rows take part in the live
    // result as well as circle rows.
    return DaoQueries.liveList(__db, new String[]{"circle", "circleMember"},
        DaoQueries.acquire(USER_CIRCLES, userId), this::__entityCursorConverter);
  }

  @Override
  public Object getUserCirclesImmediately(final String userId, final Continuation<? super List<Circle>> $completion) {
    // This is the one-shot form of getUserCircles and uses the same SQL. A user with no
    // circleMember rows gets an empty list.
    return DaoQueries.list(__db, DaoQueries.acquire(USER_CIRCLES, userId), this::__entityCursorConverter,
        $completion);
  }

  /**
   * The schema keeps no code expiry on circles; the expiry that decides whether a circle is active
   * is that of its subscriptions, so a circle counts while one of them is active and expires after
   * currentDate.
   */
  @Override
  public Object getUserActiveCirclesImmediately(final String userId, final Date currentDate,
      final Continuation<? super List<Circle>> $completion) {
    // EXISTS keeps one result per circleMember row, however many subscriptions qualify. The strict
    // > drops a subscription that expires exactly at currentDate. The bound values are userId,
    // true, then the converted date, in placeholder order.
    final String _sql = USER_CIRCLES + " AND EXISTS (SELECT 1 FROM subscription WHERE subscription.circleId = circle.id AND subscription.isActive = ? AND subscription.expirationDate > ?)";
    return DaoQueries.list(__db, DaoQueries.acquire(_sql, userId, true, __dateConverter.fromDate(currentDate)),
        this::__entityCursorConverter, $completion);
  }

  /**
   * Returns an empty list because the DateConverter this DAO needs is created in its own field
   * rather than supplied to the database.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
