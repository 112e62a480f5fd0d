/*
 * Maps MemberConfig objects to and from rows through DaoQueries helpers. The constructor builds
 * insert, delete and update adapters, each from an SQL string plus a bind method, and each write
 * method passes one adapter call to DaoQueries.write. Reads pair an acquired query with
 * __entityCursorConverter and run it either once (one, list) or as LiveData (liveOne, liveList).
 * circleMembersColors is stored as a string through the JsonObjectConverter field.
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

import net.obvolio.familyquest.app.data.database.entity.MemberConfig;
import net.obvolio.familyquest.app.data.database.typeconverter.JsonObjectConverter;

/**
 * Room DAO for the memberConfig table (member_config in the interface's queries). A config belongs
 * to one membership (circleMemberId); by user and circle it is found through circleMember.
 */
@SuppressWarnings("unchecked")
public final class MemberConfigDao_Impl extends MemberConfigDao {
  /**
   * Shared by the three INSERT strings; its four ? marks are filled by __bind in the same order.
   */
  private static final String COLUMNS = "(`id`,`dataSharingEnabled`,`circleMemberId`,`circleMembersColors`) VALUES (?,?,?,?)";

  /**
   * Has five ? marks: four for SET, filled by __bind, and the key for WHERE, filled by
   * __bindUpdate.
   */
  private static final String SET_WHERE_ID = "`memberConfig` SET `id` = ?,`dataSharingEnabled` = ?,`circleMemberId` = ?,`circleMembersColors` = ? WHERE `id` = ?";

  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<MemberConfig> __insertionAdapterOfMemberConfig;

  private final EntityInsertionAdapter<MemberConfig> __insertionAdapterOfMemberConfig_1;

  private final EntityInsertionAdapter<MemberConfig> __insertionAdapterOfMemberConfig_2;

  private final EntityDeletionOrUpdateAdapter<MemberConfig> __deletionAdapterOfMemberConfig;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<MemberConfig> __updateAdapterOfMemberConfig;

  private final EntityDeletionOrUpdateAdapter<MemberConfig> __updateAdapterOfMemberConfig_1;

  private final JsonObjectConverter __jsonObjectConverter = new JsonObjectConverter();

  public MemberConfigDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMemberConfig = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `memberConfig` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfMemberConfig_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `memberConfig` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfMemberConfig_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `memberConfig` " + COLUMNS, this::__bind);
    // The DELETE has one ? mark, so only the id is bound, at index 1.
    this.__deletionAdapterOfMemberConfig = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `memberConfig` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    this.__updateAdapterOfMemberConfig = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    this.__updateAdapterOfMemberConfig_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  /**
   * Fills parameters 1 to 4 in COLUMNS order, so changing either one means changing the other.
   */
  private void __bind(final SupportSQLiteStatement stmt, final MemberConfig value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, value.getDataSharingEnabled());
    DaoQueries.bind(stmt, 3, value.getCircleMemberId());
    DaoQueries.bind(stmt, 4, __jsonObjectConverter.fromJsonObject(value.getCircleMembersColors()));
  }

  private void __bindUpdate(final SupportSQLiteStatement stmt, final MemberConfig value) {
    __bind(stmt, value);
    // Binds the same id as parameter 1, so SET id never changes the key. For example, id "a" is
    // bound at 1 and at 5.
    DaoQueries.bind(stmt, 5, value.getId());
  }

  private MemberConfig __entityCursorConverter(final Cursor _cursor) {
    // Reads the columns by name and passes them to the constructor in the order id,
    // dataSharingEnabled, circleMemberId, circleMembersColors.
    return new MemberConfig(DaoQueries.string(_cursor, "id"), DaoQueries.bool(_cursor, "dataSharingEnabled"),
        DaoQueries.string(_cursor, "circleMemberId"),
        __jsonObjectConverter.fromString(DaoQueries.string(_cursor, "circleMembersColors")));
  }

  @Override
  public Object reinsert(final List<? extends MemberConfig> elements, final Continuation<? super List<Long>> $completion) {
    // The OR REPLACE adapter; each returned id lines up with an element of the list.
    return DaoQueries.write(__db, () -> __insertionAdapterOfMemberConfig.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insertIgnore(final MemberConfig element, final Continuation<? super Long> $completion) {
    // The OR IGNORE adapter, used for both the single and the list forms below.
    return DaoQueries.write(__db, () -> __insertionAdapterOfMemberConfig_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends MemberConfig> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfMemberConfig_1.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insert(final MemberConfig element, final Continuation<? super Long> $completion) {
    // The OR ABORT adapter, so a clash on id ends in an exception rather than a returned id.
    return DaoQueries.write(__db, () -> __insertionAdapterOfMemberConfig_2.insertAndReturnId(element), $completion);
  }

  @Override
  public Object update(final MemberConfig element, final Continuation<? super Integer> $completion) {
    // Returns the number of rows changed; 0 when no row has the element's id.
    return DaoQueries.write(__db, () -> __updateAdapterOfMemberConfig.handle(element), $completion);
  }

  @Override
  public Object update(final List<? extends MemberConfig> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __updateAdapterOfMemberConfig_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final MemberConfig element, final Continuation<? super Integer> $completion) {
    return DaoQueries.write(__db, () -> __deletionAdapterOfMemberConfig.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends MemberConfig> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfMemberConfig.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  // The configs of one user's memberships.
  private static final String OF_USER = "SELECT memberConfig.* FROM memberConfig INNER JOIN circleMember ON circleMember.id = memberConfig.circleMemberId WHERE circleMember.userId = ?";

  @Override
  public Object get(final String id, final Continuation<? super MemberConfig> $completion) {
    // A one-shot lookup by the primary key.
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM memberConfig WHERE id = ?", id),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getByUserAndCircle(final String userId, final String circleId,
      final Continuation<? super MemberConfig> $completion) {
    // The arguments follow the order of the ? marks in the joined SQL: userId for OF_USER's mark,
    // then circleId.
    return DaoQueries.one(__db, DaoQueries.acquire(OF_USER + " AND circleMember.circleId = ?", userId, circleId),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<List<MemberConfig>> all() {
    // Only memberConfig is listed, since the query reads no other table.
    return DaoQueries.liveList(__db, new String[]{"memberConfig"}, DaoQueries.acquire("SELECT * FROM memberConfig"),
        this::__entityCursorConverter);
  }

  @Override
  public LiveData<MemberConfig> getByCircleMemberId(final String circleMemberId) {
    // Runs the same SQL as getByCircleMemberIdImmediately, but returns LiveData that the
    // DaoQueries helper builds from the memberConfig table.
    return DaoQueries.liveOne(__db, new String[]{"memberConfig"},
        DaoQueries.acquire("SELECT * FROM memberConfig WHERE circleMemberId = ?", circleMemberId),
        this::__entityCursorConverter);
  }

  @Override
  public Object getByCircleMemberIdImmediately(final String circleMemberId,
      final Continuation<? super MemberConfig> $completion) {
    // The one-shot form of getByCircleMemberId, returned through the coroutine.
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM memberConfig WHERE circleMemberId = ?", circleMemberId),
        this::__entityCursorConverter, $completion);
  }

  /**
   * The user's configs, one per circle the user is a member of.
   */
  @Override
  public Object getMemberConfigs(final String userId, final Continuation<? super List<MemberConfig>> $completion) {
    // Because of the inner join, a config whose circleMemberId matches no circleMember row is
    // never returned.
    return DaoQueries.list(__db, DaoQueries.acquire(OF_USER, userId), this::__entityCursorConverter, $completion);
  }

  /**
   * The only converter is built as a field, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
