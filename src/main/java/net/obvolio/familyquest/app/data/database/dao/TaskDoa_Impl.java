/*
 * Stores and reads Task rows in the task table of a Room database, implementing TaskDoa's
 * suspending and LiveData methods. Each write method passes one of six prebuilt statement adapters
 * to DaoQueries.write. The adapters share two binders that copy a Task's twelve fields into
 * positional parameters in one fixed column order. Reads build a query with DaoQueries.acquire and
 * map each row back to a Task through a single cursor converter. The ongoing variants share one
 * SQL template that filters by circle, sorts by rowid descending and binds a row cap as their last
 * parameter.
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

import net.obvolio.familyquest.app.data.database.entity.Task;
import net.obvolio.familyquest.app.data.database.typeconverter.CoordinatesConverter;

/**
 * Room DAO for the task table. The schema keeps no status and no creation date (the interface's
 * status, creationDate, assignedTo and creator): no stored task is AVG_REJECTED, so the ongoing
 * queries take every task of the circle, newest first by row order, at most ONGOING_LIMIT of them,
 * with the assignee in assignMemberId and the creator in creatorMemberId.
 */
@SuppressWarnings("unchecked")
public final class TaskDoa_Impl extends TaskDoa {
  /**
   * Parameter positions 1 to 12 follow this column list, so __bind must bind fields in exactly
   * this order.
   */
  private static final String COLUMNS = "(`id`,`circleId`,`title`,`assignMemberId`,`creatorMemberId`,`rewardPoints`,`time`,`location`,`address`,`note`,`isDone`,`containsSubTasks`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

  /**
   * Reuses the same 12 positions as COLUMNS and adds a 13th for the WHERE id, which is why
   * __bindUpdate can call __bind and then bind only position 13.
   */
  private static final String SET_WHERE_ID = "`task` SET `id` = ?,`circleId` = ?,`title` = ?,`assignMemberId` = ?,`creatorMemberId` = ?,`rewardPoints` = ?,`time` = ?,`location` = ?,`address` = ?,`note` = ?,`isDone` = ?,`containsSubTasks` = ? WHERE `id` = ?";

  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask;

  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask_1;

  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask_2;

  private final EntityDeletionOrUpdateAdapter<Task> __deletionAdapterOfTask;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<Task> __updateAdapterOfTask;

  private final EntityDeletionOrUpdateAdapter<Task> __updateAdapterOfTask_1;

  /**
   * Bound as the final LIMIT parameter of every ongoing query, so each returns at most 100 rows.
   */
  private static final int ONGOING_LIMIT = 100;

  /**
   * One instance serves both directions: LatLng to a string column in __bind, and back in
   * __entityCursorConverter.
   */
  private final CoordinatesConverter __coordinatesConverter = new CoordinatesConverter();

  public TaskDoa_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTask = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `task` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfTask_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `task` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfTask_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `task` " + COLUMNS, this::__bind);
    // Deletion matches on id alone, so a Task's other fields play no part in which row is removed.
    this.__deletionAdapterOfTask = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `task` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    this.__updateAdapterOfTask = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    this.__updateAdapterOfTask_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  private void __bind(final SupportSQLiteStatement stmt, final Task value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, value.getCircleId());
    DaoQueries.bind(stmt, 3, value.getTitle());
    DaoQueries.bind(stmt, 4, value.getAssignMemberId());
    DaoQueries.bind(stmt, 5, value.getCreatorMemberId());
    DaoQueries.bind(stmt, 6, value.getRewardPoints());
    DaoQueries.bind(stmt, 7, value.getTime());
    DaoQueries.bind(stmt, 8, __coordinatesConverter.fromLatLng(value.getLocation()));
    DaoQueries.bind(stmt, 9, value.getAddress());
    DaoQueries.bind(stmt, 10, value.getNote());
    DaoQueries.bind(stmt, 11, value.isDone());
    DaoQueries.bind(stmt, 12, value.getContainsSubTasks());
  }

  /**
   * The id is bound twice, as the SET value at 1 and the WHERE key at 13, so an update keeps the
   * row's id unchanged.
   */
  private void __bindUpdate(final SupportSQLiteStatement stmt, final Task value) {
    __bind(stmt, value);
    DaoQueries.bind(stmt, 13, value.getId());
  }

  /**
   * Columns are looked up by name, so the column order of SELECT * does not matter, but the
   * arguments must follow the Task constructor's order; a null time stays null through longOrNull.
   */
  private Task __entityCursorConverter(final Cursor _cursor) {
    return new Task(DaoQueries.string(_cursor, "id"), DaoQueries.string(_cursor, "circleId"),
        DaoQueries.string(_cursor, "title"), DaoQueries.string(_cursor, "assignMemberId"),
        DaoQueries.string(_cursor, "creatorMemberId"), DaoQueries.integer(_cursor, "rewardPoints"),
        DaoQueries.longOrNull(_cursor, "time"),
        __coordinatesConverter.fromString(DaoQueries.string(_cursor, "location")),
        DaoQueries.string(_cursor, "address"), DaoQueries.string(_cursor, "note"),
        DaoQueries.bool(_cursor, "isDone"), DaoQueries.bool(_cursor, "containsSubTasks"));
  }

  @Override
  public Object reinsert(final List<? extends Task> elements, final Continuation<? super List<Long>> $completion) {
    // With REPLACE, a row that conflicts with an incoming task is deleted before the new one is
    // inserted; the returned list holds one rowid per element.
    return DaoQueries.write(__db, () -> __insertionAdapterOfTask.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insertIgnore(final Task element, final Continuation<? super Long> $completion) {
    // Under IGNORE a conflicting task is skipped, and Room's insertAndReturnId then yields -1
    // instead of a rowid.
    return DaoQueries.write(__db, () -> __insertionAdapterOfTask_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends Task> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfTask_1.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insert(final Task element, final Continuation<? super Long> $completion) {
    // Under ABORT a conflicting task makes the statement fail with an exception rather than
    // skipping or replacing.
    return DaoQueries.write(__db, () -> __insertionAdapterOfTask_2.insertAndReturnId(element), $completion);
  }

  @Override
  public Object update(final Task element, final Continuation<? super Integer> $completion) {
    // Returns the number of rows changed; 0 when no row has this id or when a conflict is ignored.
    return DaoQueries.write(__db, () -> __updateAdapterOfTask.handle(element), $completion);
  }

  @Override
  public Object update(final List<? extends Task> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      // Unlike update(element), this path uses REPLACE and reports no count, only Unit.
      __updateAdapterOfTask_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final Task element, final Continuation<? super Integer> $completion) {
    // Returns how many rows were deleted, 0 when the id is absent.
    return DaoQueries.write(__db, () -> __deletionAdapterOfTask.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends Task> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfTask.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Passed to every liveList call as the table whose changes the live queries are tied to.
   */
  private static final String[] TABLES = {"task"};

  /**
   * The %s slot takes an optional extra filter; formatting with an empty string gives the plain
   * per-circle query. Parameters are circleId, then any filter value, then the limit.
   */
  private static final String ONGOING = "SELECT * FROM task WHERE circleId = ?%s ORDER BY rowid DESC LIMIT ?";

  /**
   * A substring match: member id "m1" matches an assignMemberId of "m1" and also one such as
   * "m1,m2". The literal percent signs are safe here because they sit in the format argument, not
   * the format string.
   */
  private static final String FOR_ASSIGNEE = String.format(ONGOING, " AND assignMemberId LIKE '%' || ? || '%'");

  /**
   * Unlike the assignee filter, the creator must match exactly.
   */
  private static final String FOR_CREATOR = String.format(ONGOING, " AND creatorMemberId = ?");

  @Override
  public Object getCircleTasks(final String circleId, final Continuation<? super List<Task>> $completion) {
    // Same SQL as getTasks but read once, with neither ordering nor limit.
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM task WHERE circleId = ?", circleId),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getTask(final String taskId, final Continuation<? super Task> $completion) {
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM task WHERE id = ?", taskId),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<List<Task>> getTasks(final String circleId) {
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM task WHERE circleId = ?", circleId),
        this::__entityCursorConverter);
  }

  @Override
  public LiveData<List<Task>> getOngoingTasks(final String circleId) {
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire(String.format(ONGOING, ""), circleId, ONGOING_LIMIT),
        this::__entityCursorConverter);
  }

  @Override
  public LiveData<List<Task>> getOngoingTasksForAssignee(final String circleId, final String circleMemberId) {
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire(FOR_ASSIGNEE, circleId, circleMemberId, ONGOING_LIMIT),
        this::__entityCursorConverter);
  }

  @Override
  public LiveData<List<Task>> getOngoingTasksForCreator(final String circleId, final String circleMemberId) {
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire(FOR_CREATOR, circleId, circleMemberId, ONGOING_LIMIT),
        this::__entityCursorConverter);
  }

  @Override
  public Object allImmediately(final Continuation<? super List<Task>> $completion) {
    // Not filtered by circle, so it returns tasks of every circle.
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM task"), this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getOngoingTasksImmediately(final String circleId, final Continuation<? super List<Task>> $completion) {
    // One-shot counterpart of getOngoingTasks, with the same SQL and parameters.
    return DaoQueries.list(__db, DaoQueries.acquire(String.format(ONGOING, ""), circleId, ONGOING_LIMIT),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getOngoingTasksForAssigneeImmediately(final String circleId, final String circleMemberId,
      final Continuation<? super List<Task>> $completion) {
    // Binds circleId, then the member id into the LIKE pattern, then the limit; e.g. "c1", "m1"
    // and 100.
    return DaoQueries.list(__db, DaoQueries.acquire(FOR_ASSIGNEE, circleId, circleMemberId, ONGOING_LIMIT),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getOngoingTasksForCreatorImmediately(final String circleId, final String circleMemberId,
      final Continuation<? super List<Task>> $completion) {
    // Binds circleId, then the exact creator id, then the limit.
    return DaoQueries.list(__db, DaoQueries.acquire(FOR_CREATOR, circleId, circleMemberId, ONGOING_LIMIT),
        this::__entityCursorConverter, $completion);
  }

  /**
   * Returns an empty list because the CoordinatesConverter is created here with new, so the
   * database has none to supply.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
