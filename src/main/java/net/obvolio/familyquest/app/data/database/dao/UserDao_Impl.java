/*
 * Stores User entities in the user table and reads them back. Each write method wraps one of six
 * Room adapters in a lambda and passes it to DaoQueries.write with the coroutine continuation.
 * Each read passes a bound query and __entityCursorConverter to DaoQueries.one, list or liveList.
 * All adapters are built in the constructor from COLUMNS and SET_WHERE_ID and fill their
 * statements through __bind, so inserts and updates bind the eight columns in the same order.
 */
package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.User;

/**
 * Room DAO for the user table. A circle's users are linked through circleMember (the interface's
 * queries name a circle_user_crossRef table that the schema doesn't have).
 */
@SuppressWarnings("unchecked")
public final class UserDao_Impl extends UserDao {
  /**
   * Placeholders 1 to 8 are filled by __bind in this column order, so a new column must be added
   * here, get one more "?" and get a matching bind call.
   */
  private static final String COLUMNS = "(`id`,`emailAddress`,`phoneNumber`,`deviceName`,`deviceId`,`fullName`,`picture`,`gender`) VALUES (?,?,?,?,?,?,?,?)";

  /**
   * Takes nine parameters: 1 to 8 are the new values in COLUMNS order and 9 is the id in the WHERE
   * clause.
   */
  private static final String SET_WHERE_ID = "`user` SET `id` = ?,`emailAddress` = ?,`phoneNumber` = ?,`deviceName` = ?,`deviceId` = ?,`fullName` = ?,`picture` = ?,`gender` = ? WHERE `id` = ?";

  // One row per circleMember row linking the user to the circle.
  private static final String CIRCLE_USERS = "SELECT user.* FROM user INNER JOIN circleMember ON circleMember.userId = user.id WHERE circleMember.circleId = ?";

  /**
   * Every adapter is built against this database, and each query passes it to DaoQueries.
   */
  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * With OR IGNORE, a row whose id already exists is left unchanged.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser_1;

  /**
   * With OR ABORT, an existing id makes the statement fail with a constraint exception instead of
   * changing the row.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser_2;

  /**
   * Binds only the id, so only the id of the User passed in decides which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  /**
   * With OR REPLACE, if the new values break a uniqueness constraint held by another row, SQLite
   * deletes that other row instead of skipping this update.
   */
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser_1;

  /**
   * Each adapter keeps its SQL text for the life of the DAO, and only the bound values change from
   * call to call.
   */
  public UserDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `user` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfUser_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `user` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfUser_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `user` " + COLUMNS, this::__bind);
    this.__deletionAdapterOfUser = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `user` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    this.__updateAdapterOfUser = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    this.__updateAdapterOfUser_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  /**
   * Fills placeholders 1 to 8 for all three insert adapters, and through __bindUpdate for both
   * update adapters.
   */
  private void __bind(final SupportSQLiteStatement stmt, final User value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, value.getEmailAddress());
    DaoQueries.bind(stmt, 3, value.getPhoneNumber());
    DaoQueries.bind(stmt, 4, value.getDeviceName());
    DaoQueries.bind(stmt, 5, value.getDeviceId());
    DaoQueries.bind(stmt, 6, value.getFullName());
    DaoQueries.bind(stmt, 7, value.getPicture());
    DaoQueries.bind(stmt, 8, value.getGender());
  }

  /**
   * Binds the same id twice, once as the new value and once for WHERE. A User with id "u1" becomes
   * SET id = 'u1', … WHERE id = 'u1', so the matching row is rewritten and keeps its key.
   */
  private void __bindUpdate(final SupportSQLiteStatement stmt, final User value) {
    __bind(stmt, value);
    DaoQueries.bind(stmt, 9, value.getId());
  }

  /**
   * Looks up each column by name rather than position, so the column order of a query, such as the
   * user.* of the circle join, does not matter.
   */
  private User __entityCursorConverter(final Cursor _cursor) {
    return new User(DaoQueries.string(_cursor, "id"), DaoQueries.string(_cursor, "emailAddress"),
        DaoQueries.string(_cursor, "phoneNumber"), DaoQueries.string(_cursor, "deviceName"),
        DaoQueries.string(_cursor, "deviceId"), DaoQueries.string(_cursor, "fullName"),
        DaoQueries.string(_cursor, "picture"), DaoQueries.string(_cursor, "gender"));
  }

  /**
   * insertAndReturnIdsList returns one row id per element, in list order. With REPLACE, a row with
   * the same id is removed and inserted again.
   */
  @Override
  public Object reinsert(final List<? extends User> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfUser.insertAndReturnIdsList(elements), $completion);
  }

  /**
   * When the row is ignored because its id already exists, the id returned is -1.
   */
  @Override
  public Object insertIgnore(final User element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfUser_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends User> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfUser_1.insertAndReturnIdsList(elements), $completion);
  }

  /**
   * Throws instead of overwriting when a User with this id is already stored.
   */
  @Override
  public Object insert(final User element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfUser_2.insertAndReturnId(element), $completion);
  }

  /**
   * The Integer is the number of rows changed: 0 when no row has this id or when IGNORE skipped
   * it.
   */
  @Override
  public Object update(final User element, final Continuation<? super Integer> $completion) {
    return DaoQueries.write(__db, () -> __updateAdapterOfUser.handle(element), $completion);
  }

  /**
   * handleMultiple runs the UPDATE for each element, and the counts are not returned, so the
   * result is Unit.
   */
  @Override
  public Object update(final List<? extends User> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __updateAdapterOfUser_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Returns how many rows were deleted, which is 0 when the id is absent.
   */
  @Override
  public Object delete(final User element, final Continuation<? super Integer> $completion) {
    return DaoQueries.write(__db, () -> __deletionAdapterOfUser.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends User> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfUser.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object get(final String id, final Continuation<? super User> $completion) {
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM user WHERE id = ?", id),
        this::__entityCursorConverter, $completion);
  }

  /**
   * Watches both tables, so the LiveData queries again when a user changes or when circle
   * membership changes.
   */
  @Override
  public LiveData<List<User>> getCircleUsers(final String circleId) {
    return DaoQueries.liveList(__db, new String[]{"user", "circleMember"}, DaoQueries.acquire(CIRCLE_USERS, circleId),
        this::__entityCursorConverter);
  }

  @Override
  public Object getCircleUsersImmediately(final String circleId, final Continuation<? super List<User>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire(CIRCLE_USERS, circleId), this::__entityCursorConverter,
        $completion);
  }

  @Override
  public Object all(final Continuation<? super List<User>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM user"), this::__entityCursorConverter,
        $completion);
  }

  /**
   * Builds a single IN clause with one placeholder per id, so three ids give "IN (?,?,?)". The ids
   * are bound in list order.
   */
  @Override
  public Object deleteUsers(final List<String> usersIds, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      DaoQueries.execute(__db, DaoQueries.placeholders("DELETE FROM user WHERE id IN (%s)", usersIds.size()),
          usersIds.toArray());
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * User has no field that needs a type converter, because every column is bound and read
   * directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
