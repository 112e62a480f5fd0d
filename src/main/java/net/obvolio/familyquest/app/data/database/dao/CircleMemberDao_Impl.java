/*
 * Stores CircleMember rows of the circleMember table and answers membership lookups. Rows can be
 * fetched by id, by user, by circle, by user and circle together, by role or by alert-contact
 * flag, and there is a live member count. Role and the ring-device blacklist pass through
 * converters on the way in (__bind) and on the way out (__entityCursorConverter); the other
 * columns are bound directly. Writes hand an adapter call to DaoQueries.write. Most reads are
 * suspend or LiveData queries, but getByUsersIds runs at once on the caller's thread.
 * MembersManager.getUserRole reads a member's role through getByUserAndCircleId.
 */
package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.CircleMember;
import net.obvolio.familyquest.app.data.database.typeconverter.RingDeviceBlackListConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.RoleConverter;

/**
 * Room DAO for the circleMember table (circle_member in the interface's queries). The schema has
 * no membership state, so the circle listings keep the table's row order.
 */
@SuppressWarnings("unchecked")
public final class CircleMemberDao_Impl extends CircleMemberDao {
  /**
   * Eight placeholders. __bind fills them as 1 to 8 in this order, and __bindUpdate puts the WHERE
   * id at 9. Adding a column here therefore shifts the update's last index too.
   */
  private static final String COLUMNS = "(`id`,`circleId`,`userId`,`role`,`isAlertContact`,`ringDeviceBlacklist`,`rewordPoints`,`roleReviewed`) VALUES (?,?,?,?,?,?,?,?)";

  private static final String SET_WHERE_ID = "`circleMember` SET `id` = ?,`circleId` = ?,`userId` = ?,`role` = ?,`isAlertContact` = ?,`ringDeviceBlacklist` = ?,`rewordPoints` = ?,`roleReviewed` = ? WHERE `id` = ?";

  /**
   * This list is shared by every LiveData query in this DAO, since none of them joins another
   * table.
   */
  private static final String[] TABLES = {"circleMember"};

  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<CircleMember> __insertionAdapterOfCircleMember;

  private final EntityInsertionAdapter<CircleMember> __insertionAdapterOfCircleMember_1;

  private final EntityInsertionAdapter<CircleMember> __insertionAdapterOfCircleMember_2;

  private final EntityDeletionOrUpdateAdapter<CircleMember> __deletionAdapterOfCircleMember;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<CircleMember> __updateAdapterOfCircleMember;

  private final EntityDeletionOrUpdateAdapter<CircleMember> __updateAdapterOfCircleMember_1;

  private final RoleConverter __roleConverter = new RoleConverter();

  private final RingDeviceBlackListConverter __ringDeviceBlackListConverter = new RingDeviceBlackListConverter();

  public CircleMemberDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // On a unique-key clash, REPLACE swaps the old membership row for the new one, IGNORE keeps
    // the old row and yields -1, and ABORT throws.
    this.__insertionAdapterOfCircleMember = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `circleMember` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfCircleMember_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `circleMember` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfCircleMember_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `circleMember` " + COLUMNS, this::__bind);
    this.__deletionAdapterOfCircleMember = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `circleMember` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    this.__updateAdapterOfCircleMember = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    // The list update uses REPLACE, so a clash with another row's unique key deletes that row. The
    // single update uses IGNORE and skips the member instead.
    this.__updateAdapterOfCircleMember_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  private void __bind(final SupportSQLiteStatement stmt, final CircleMember value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, value.getCircleId());
    DaoQueries.bind(stmt, 3, value.getUserId());
    // role and ringDeviceBlacklist are stored as the strings their converters produce.
    // isAlertContact, rewordPoints and roleReviewed are bound as the entity holds them.
    DaoQueries.bind(stmt, 4, __roleConverter.fromRole(value.getRole()));
    DaoQueries.bind(stmt, 5, value.isAlertContact());
    DaoQueries.bind(stmt, 6, __ringDeviceBlackListConverter.fromList(value.getRingDeviceBlacklist()));
    DaoQueries.bind(stmt, 7, value.getRewordPoints());
    DaoQueries.bind(stmt, 8, value.getRoleReviewed());
  }

  private void __bindUpdate(final SupportSQLiteStatement stmt, final CircleMember value) {
    __bind(stmt, value);
    // Example: member m3 binds m3 at placeholder 1 and again at 9. The update then rewrites every
    // other column of row m3 and leaves its id as it was.
    DaoQueries.bind(stmt, 9, value.getId());
  }

  /**
   * Columns are read by name in the constructor's order. role and ringDeviceBlacklist are turned
   * back through the same converters that __bind used, so both directions must change together.
   */
  private CircleMember __entityCursorConverter(final Cursor _cursor) {
    return new CircleMember(DaoQueries.string(_cursor, "id"), DaoQueries.string(_cursor, "circleId"),
        DaoQueries.string(_cursor, "userId"), __roleConverter.fromString(DaoQueries.string(_cursor, "role")),
        DaoQueries.bool(_cursor, "isAlertContact"),
        __ringDeviceBlackListConverter.fromJsonString(DaoQueries.string(_cursor, "ringDeviceBlacklist")),
        DaoQueries.integer(_cursor, "rewordPoints"), DaoQueries.bool(_cursor, "roleReviewed"));
  }

  @Override
  public Object reinsert(final List<? extends CircleMember> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfCircleMember.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insertIgnore(final CircleMember element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfCircleMember_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends CircleMember> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfCircleMember_1.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insert(final CircleMember element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfCircleMember_2.insertAndReturnId(element), $completion);
  }

  @Override
  public Object update(final CircleMember element, final Continuation<? super Integer> $completion) {
    // Returns the number of rows changed. This is 0 when no member has this id or when the IGNORE
    // policy skipped a clash.
    return DaoQueries.write(__db, () -> __updateAdapterOfCircleMember.handle(element), $completion);
  }

  @Override
  public Object update(final List<? extends CircleMember> elements, final Continuation<? super Unit> $completion) {
    // handleMultiple's row count is discarded, so the list form reports nothing about which
    // members matched.
    return DaoQueries.write(__db, () -> {
      __updateAdapterOfCircleMember_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final CircleMember element, final Continuation<? super Integer> $completion) {
    // Matches on id alone, so a member object with stale fields still deletes the row with its id.
    return DaoQueries.write(__db, () -> __deletionAdapterOfCircleMember.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends CircleMember> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfCircleMember.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getImmediately(final String id, final Continuation<? super CircleMember> $completion) {
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM circleMember WHERE id = ?", id),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<CircleMember> get(final String id) {
    return DaoQueries.liveOne(__db, TABLES, DaoQueries.acquire("SELECT * FROM circleMember WHERE id = ?", id),
        this::__entityCursorConverter);
  }

  @Override
  public LiveData<List<CircleMember>> all() {
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM circleMember"),
        this::__entityCursorConverter);
  }

  @Override
  public Object allImmediately(final Continuation<? super List<CircleMember>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM circleMember"), this::__entityCursorConverter,
        $completion);
  }

  @Override
  public LiveData<Integer> countInCircle(final String circleId) {
    // COUNT(id) counts the circle's rows that have a non-null id. For a circle with no members the
    // count is 0, not null.
    return DaoQueries.liveOne(__db, TABLES,
        DaoQueries.acquire("SELECT COUNT(id) FROM circleMember WHERE circleId = ?", circleId), DaoQueries::firstInt);
  }

  @Override
  public LiveData<CircleMember> get(final String userId, final String circleId) {
    // This is the live form of getByUserAndCircleId and uses the same SQL. Qualifying circleId
    // with the table name changes nothing, because the query reads only circleMember.
    return DaoQueries.liveOne(__db, TABLES,
        DaoQueries.acquire("SELECT * FROM circleMember WHERE userId = ? AND circleMember.circleId = ?", userId, circleId),
        this::__entityCursorConverter);
  }

  /**
   * Runs on the calling thread, as the interface declares it neither suspend nor LiveData.
   */
  @Override
  public List<CircleMember> getByUsersIds(final List<String> usersIds) {
    // The %s is filled according to the list's size, and the ids are bound in the order of
    // usersIds.toArray(), one value per id.
    final RoomSQLiteQuery _statement = DaoQueries.acquire(
        DaoQueries.placeholders("SELECT * FROM circleMember WHERE userId IN (%s)", usersIds.size()), usersIds.toArray());
    // This read blocks the calling thread. Room throws here if the call comes from inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    return DaoQueries.readList(__db, _statement, this::__entityCursorConverter, true);
  }

  @Override
  public Object getByUserAndCircleId(final String userId, final String circleId,
      final Continuation<? super CircleMember> $completion) {
    // MembersManager.getUserRole builds on this query: when no row matches the user and circle, it
    // treats the user as no member of the current circle.
    return DaoQueries.one(__db,
        DaoQueries.acquire("SELECT * FROM circleMember WHERE userId = ? AND circleMember.circleId = ?", userId, circleId),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getByUserId(final String userId, final Continuation<? super List<CircleMember>> $completion) {
    // Returns every membership of the user, one row per circle they belong to. This may be an
    // empty list.
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM circleMember WHERE userId = ?", userId),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getByCircleIdImmediately(final String circleId,
      final Continuation<? super List<CircleMember>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM circleMember WHERE circleId = ?", circleId),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<List<CircleMember>> getByCircleId(final String circleId) {
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM circleMember WHERE circleId = ?", circleId),
        this::__entityCursorConverter);
  }

  @Override
  public Object getByRoleInCircle(final String circleId, final String role,
      final Continuation<? super List<CircleMember>> $completion) {
    // role is compared as raw text against what RoleConverter.fromRole wrote. The caller must pass
    // that same string form, because no conversion happens here.
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM circleMember WHERE circleId = ? AND role = ?", circleId, role),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<List<CircleMember>> getByAlertContact(final String circleId, final boolean isAlertContact) {
    // isAlertContact is bound and compared with the stored flag. Passing false lists the circle's
    // members who are not alert contacts.
    return DaoQueries.liveList(__db, TABLES,
        DaoQueries.acquire("SELECT * FROM circleMember WHERE circleId = ? AND isAlertContact = ?", circleId, isAlertContact),
        this::__entityCursorConverter);
  }

  /**
   * Returns an empty list because both converters are created in this DAO's own fields rather than
   * supplied to the database.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
