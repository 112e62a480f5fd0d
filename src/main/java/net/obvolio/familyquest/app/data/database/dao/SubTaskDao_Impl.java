/*
 * Stores SubTask rows in the subTask table and reads them back, either all at once or for one
 * task. The constructor pairs each fixed SQL text with __bind or __bindUpdate to build one adapter
 * per conflict mode, one delete adapter and two update adapters. Every later write picks one
 * adapter and hands its call to DaoQueries.write together with the caller's continuation. Reads
 * bind their arguments into a DaoQueries query and pass __entityCursorConverter to turn rows into
 * SubTask objects.
 */
package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.SubTask;

/**
 * Room DAO for the subTask table (subTasks in the interface's queries).
 */
@SuppressWarnings("unchecked")
public final class SubTaskDao_Impl extends SubTaskDao {
  /**
   * The three INSERT variants share this text; __bind fills its four placeholders at indexes 1 to
   * 4, in this column order.
   */
  private static final String COLUMNS = "(`id`,`taskId`,`title`,`completed`) VALUES (?,?,?,?)";

  /**
   * The four SET values come first and the WHERE id is the fifth placeholder, filled by
   * __bindUpdate. Because id is both set and matched, an update writes the same id back.
   */
  private static final String SET_WHERE_ID = "`subTask` SET `id` = ?,`taskId` = ?,`title` = ?,`completed` = ? WHERE `id` = ?";

  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<SubTask> __insertionAdapterOfSubTask;

  private final EntityInsertionAdapter<SubTask> __insertionAdapterOfSubTask_1;

  private final EntityInsertionAdapter<SubTask> __insertionAdapterOfSubTask_2;

  private final EntityDeletionOrUpdateAdapter<SubTask> __deletionAdapterOfSubTask;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<SubTask> __updateAdapterOfSubTask;

  private final EntityDeletionOrUpdateAdapter<SubTask> __updateAdapterOfSubTask_1;

  public SubTaskDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubTask = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `subTask` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfSubTask_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `subTask` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfSubTask_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `subTask` " + COLUMNS, this::__bind);
    // Only parameter 1, the id, is bound, so deletion matches on id alone and no other field of
    // the element is read.
    this.__deletionAdapterOfSubTask = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `subTask` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    this.__updateAdapterOfSubTask = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    this.__updateAdapterOfSubTask_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  /**
   * The index order must follow both COLUMNS and SET_WHERE_ID, so adding or moving a column means
   * changing both strings and this method together.
   */
  private void __bind(final SupportSQLiteStatement stmt, final SubTask value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, value.getTaskId());
    DaoQueries.bind(stmt, 3, value.getTitle());
    DaoQueries.bind(stmt, 4, value.getCompleted());
  }

  /**
   * Fills 1 to 4 as an insert does, then 5 for the WHERE clause. For a SubTask with id x, the
   * statement becomes SET id = x ... WHERE id = x.
   */
  private void __bindUpdate(final SupportSQLiteStatement stmt, final SubTask value) {
    __bind(stmt, value);
    DaoQueries.bind(stmt, 5, value.getId());
  }

  /**
   * Builds a SubTask from the id, taskId, title and completed columns of the current row, passed
   * to the constructor in that order.
   */
  private SubTask __entityCursorConverter(final Cursor _cursor) {
    return new SubTask(DaoQueries.string(_cursor, "id"), DaoQueries.string(_cursor, "taskId"),
        DaoQueries.string(_cursor, "title"), DaoQueries.bool(_cursor, "completed"));
  }

  /**
   * With REPLACE, an element whose id already exists removes the old row before inserting. One row
   * id comes back per element, in list order.
   */
  @Override
  public Object reinsert(final List<? extends SubTask> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfSubTask.insertAndReturnIdsList(elements), $completion);
  }

  /**
   * INSERT OR IGNORE skips a row whose id clashes, and insertAndReturnId then gives -1 instead of
   * a row id.
   */
  @Override
  public Object insertIgnore(final SubTask element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfSubTask_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends SubTask> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfSubTask_1.insertAndReturnIdsList(elements), $completion);
  }

  /**
   * ABORT makes a clashing id fail the statement with a constraint error instead of skipping or
   * replacing the row.
   */
  @Override
  public Object insert(final SubTask element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfSubTask_2.insertAndReturnId(element), $completion);
  }

  /**
   * Returns the number of rows changed: 1 when the id exists, and 0 when it does not or when
   * IGNORE skips a conflict.
   */
  @Override
  public Object update(final SubTask element, final Continuation<? super Integer> $completion) {
    return DaoQueries.write(__db, () -> __updateAdapterOfSubTask.handle(element), $completion);
  }

  @Override
  public Object update(final List<? extends SubTask> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __updateAdapterOfSubTask_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final SubTask element, final Continuation<? super Integer> $completion) {
    return DaoQueries.write(__db, () -> __deletionAdapterOfSubTask.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends SubTask> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfSubTask.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * taskId is the only bound parameter. SQL equality never matches NULL, so a null taskId finds no
   * rows.
   */
  @Override
  public Object getImmediatelyBy(final String taskId, final Continuation<? super List<SubTask>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM subTask WHERE taskId = ?", taskId),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object allImmediately(final Continuation<? super List<SubTask>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM subTask"), this::__entityCursorConverter, $completion);
  }

  /**
   * No converter class is needed, because every SubTask column is bound and read directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
