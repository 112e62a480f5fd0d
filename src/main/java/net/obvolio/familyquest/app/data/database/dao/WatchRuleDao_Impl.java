/*
 * Stores WatchRule entities in the watchRule table. Writes go through Room adapters wrapped in
 * DaoQueries.write, and reads pass a bound query and __entityCursorConverter to DaoQueries. Two
 * converter fields turn eventType and eventPayload into text when binding and turn that text back
 * into values when reading, so both directions must stay symmetric. The lookup queries compare the
 * stored text directly, so callers must pass event types and payloads in the same text form the
 * converters write.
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

import net.obvolio.familyquest.app.data.database.entity.WatchRule;
import net.obvolio.familyquest.app.data.database.typeconverter.JsonElementConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.WatchRuleEventTypeConverter;

/**
 * Room DAO for the watchRule table. The interface's queries name watcherId, watchedId and
 * eventPayloadId; the schema holds the watched user in watchedUserId (NULL for a rule on every
 * member of the circle), the circle in circleId and the payload's JSON text in eventPayload.
 */
@SuppressWarnings("unchecked")
public final class WatchRuleDao_Impl extends WatchRuleDao {
  /**
   * Placeholders 1 to 6 match the order in which __bind fills them.
   */
  private static final String COLUMNS = "(`id`,`circleId`,`eventType`,`eventPayload`,`watchedUserId`,`isNotificationsEnabled`) VALUES (?,?,?,?,?,?)";

  /**
   * Takes seven parameters: 1 to 6 are the new values and 7 is the id in the WHERE clause.
   */
  private static final String SET_WHERE_ID = "`watchRule` SET `id` = ?,`circleId` = ?,`eventType` = ?,`eventPayload` = ?,`watchedUserId` = ?,`isNotificationsEnabled` = ? WHERE `id` = ?";

  /**
   * Every adapter is built against this database, and every query passes it to DaoQueries.
   */
  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<WatchRule> __insertionAdapterOfWatchRule;

  /**
   * With OR IGNORE, a rule whose id already exists is left unchanged, and single inserts then
   * return -1.
   */
  private final EntityInsertionAdapter<WatchRule> __insertionAdapterOfWatchRule_1;

  /**
   * With OR ABORT, an existing id makes the insert throw instead of replacing the rule.
   */
  private final EntityInsertionAdapter<WatchRule> __insertionAdapterOfWatchRule_2;

  /**
   * Binds only the id, so the other fields of the rule passed in are ignored when deleting.
   */
  private final EntityDeletionOrUpdateAdapter<WatchRule> __deletionAdapterOfWatchRule;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<WatchRule> __updateAdapterOfWatchRule;

  /**
   * With OR REPLACE, another row that conflicts with the new values on a unique constraint is
   * deleted instead of this update being skipped.
   */
  private final EntityDeletionOrUpdateAdapter<WatchRule> __updateAdapterOfWatchRule_1;

  /**
   * Used by both __bind and __entityCursorConverter, so eventType is written and read as the same
   * text.
   */
  private final WatchRuleEventTypeConverter __watchRuleEventTypeConverter = new WatchRuleEventTypeConverter();

  /**
   * Turns eventPayload into JSON text for storage and parses it back when reading.
   */
  private final JsonElementConverter __jsonElementConverter = new JsonElementConverter();

  /**
   * All SQL text is fixed here, and only the bound values change from call to call.
   */
  public WatchRuleDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWatchRule = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `watchRule` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfWatchRule_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `watchRule` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfWatchRule_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `watchRule` " + COLUMNS, this::__bind);
    this.__deletionAdapterOfWatchRule = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `watchRule` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    this.__updateAdapterOfWatchRule = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    this.__updateAdapterOfWatchRule_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  /**
   * Converts eventType and eventPayload before binding. The other four values are bound as they
   * are.
   */
  private void __bind(final SupportSQLiteStatement stmt, final WatchRule value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, value.getCircleId());
    DaoQueries.bind(stmt, 3, __watchRuleEventTypeConverter.fromEventType(value.getEventType()));
    // The payload queries below compare against this text, so it is the form callers must
    // reproduce.
    DaoQueries.bind(stmt, 4, __jsonElementConverter.fromJsonElement(value.getEventPayload()));
    DaoQueries.bind(stmt, 5, value.getWatchedUserId());
    DaoQueries.bind(stmt, 6, value.isNotificationsEnabled());
  }

  /**
   * Binding the id again at 7 makes the update target the row with the entity's own id and leaves
   * that id unchanged.
   */
  private void __bindUpdate(final SupportSQLiteStatement stmt, final WatchRule value) {
    __bind(stmt, value);
    DaoQueries.bind(stmt, 7, value.getId());
  }

  /**
   * Reads columns by name. watchedUserId comes back null for a rule that covers the whole circle.
   */
  private WatchRule __entityCursorConverter(final Cursor _cursor) {
    return new WatchRule(DaoQueries.string(_cursor, "id"), DaoQueries.string(_cursor, "circleId"),
        __watchRuleEventTypeConverter.fromString(DaoQueries.string(_cursor, "eventType")),
        __jsonElementConverter.fromString(DaoQueries.string(_cursor, "eventPayload")),
        DaoQueries.string(_cursor, "watchedUserId"), DaoQueries.bool(_cursor, "isNotificationsEnabled"));
  }

  /**
   * Returns one row id per element, in list order. A rule with an existing id is removed and
   * inserted again.
   */
  @Override
  public Object reinsert(final List<? extends WatchRule> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfWatchRule.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insertIgnore(final WatchRule element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfWatchRule_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends WatchRule> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfWatchRule_1.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insert(final WatchRule element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfWatchRule_2.insertAndReturnId(element), $completion);
  }

  /**
   * The count is 0 when no row has the id or when IGNORE skipped the update.
   */
  @Override
  public Object update(final WatchRule element, final Continuation<? super Integer> $completion) {
    return DaoQueries.write(__db, () -> __updateAdapterOfWatchRule.handle(element), $completion);
  }

  /**
   * handleMultiple runs the UPDATE for each element, and the counts are not returned.
   */
  @Override
  public Object update(final List<? extends WatchRule> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __updateAdapterOfWatchRule_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Returns the number of rows deleted, which is 0 when the id is absent.
   */
  @Override
  public Object delete(final WatchRule element, final Continuation<? super Integer> $completion) {
    return DaoQueries.write(__db, () -> __deletionAdapterOfWatchRule.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends WatchRule> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfWatchRule.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * LiveData queries list only this table, so they run again only when watchRule changes.
   */
  private static final String[] TABLES = {"watchRule"};

  /**
   * Same query as getImmediately, but observed so the result follows later changes to watchRule.
   */
  @Override
  public LiveData<WatchRule> get(final String id) {
    return DaoQueries.liveOne(__db, TABLES, DaoQueries.acquire("SELECT * FROM watchRule WHERE id = ?", id),
        this::__entityCursorConverter);
  }

  @Override
  public Object getImmediately(final String id, final Continuation<? super WatchRule> $completion) {
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM watchRule WHERE id = ?", id),
        this::__entityCursorConverter, $completion);
  }

  /**
   * "watchedUserId = ?" never matches NULL, so rules that cover the whole circle are not returned.
   */
  @Override
  public Object getByWatchedIdAndEventType(final String watchedUserId, final String eventType,
      final Continuation<? super List<WatchRule>> $completion) {
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM watchRule WHERE watchedUserId = ? AND eventType = ?", watchedUserId, eventType),
        this::__entityCursorConverter, $completion);
  }

  /**
   * The payload is compared as text: a JSON object with the same keys in a different order, or
   * with different spacing, does not match what fromJsonElement wrote.
   */
  @Override
  public Object getWatchRuleOnCircleMember(final String watchedUserId, final String circleId, final String eventType,
      final String eventPayload, final Continuation<? super WatchRule> $completion) {
    return DaoQueries.one(__db,
        DaoQueries.acquire("SELECT * FROM watchRule WHERE watchedUserId = ? AND circleId = ? AND eventType = ? AND eventPayload = ?",
            watchedUserId, circleId, eventType, eventPayload),
        this::__entityCursorConverter, $completion);
  }

  /**
   * Has no circle filter, so a rule on this member in any circle can match.
   */
  @Override
  public Object getWatchRulesOnCircleMember(final String watchedUserId, final String eventType, final String eventPayload,
      final Continuation<? super WatchRule> $completion) {
    return DaoQueries.one(__db,
        DaoQueries.acquire("SELECT * FROM watchRule WHERE watchedUserId = ? AND eventType = ? AND eventPayload = ?",
            watchedUserId, eventType, eventPayload),
        this::__entityCursorConverter, $completion);
  }

  /**
   * A rule on all circle members has no watched user.
   */
  @Override
  public Object getWatchRuleOnAllCircleMembers(final String circleId, final String eventType, final String eventPayload,
      final Continuation<? super WatchRule> $completion) {
    // Uses IS NULL because "= NULL" never matches anything in SQL.
    return DaoQueries.one(__db,
        DaoQueries.acquire("SELECT * FROM watchRule WHERE watchedUserId IS NULL AND circleId = ? AND eventType = ? AND eventPayload = ?",
            circleId, eventType, eventPayload),
        this::__entityCursorConverter, $completion);
  }

  /**
   * Emits the full table again after any change to watchRule.
   */
  @Override
  public LiveData<List<WatchRule>> all() {
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM watchRule"), this::__entityCursorConverter);
  }

  @Override
  public Object allImmediately(final Continuation<? super List<WatchRule>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM watchRule"), this::__entityCursorConverter, $completion);
  }

  /**
   * Every rule of the circle, on one member or on all of them.
   */
  @Override
  public Object getByCircleIdImmediately(final String circleId, final Continuation<? super List<WatchRule>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM watchRule WHERE circleId = ?", circleId),
        this::__entityCursorConverter, $completion);
  }

  /**
   * The two converters are created as fields of this class, so no converter class is listed here.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
