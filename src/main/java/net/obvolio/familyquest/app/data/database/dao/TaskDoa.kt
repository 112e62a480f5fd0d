/*
 * Room DAO for task rows; it builds on ParentDao<Task>. Tasks are read by circle, either as
 * LiveData that Room re-queries and re-emits when the task table changes, or once through suspend
 * calls that return plain lists. The "ongoing" queries share one filter: same circle, status not
 * AVG_REJECTED, newest creationDate first, at most 100 rows. Some also narrow the result to one
 * assignee or to one creator, and the LiveData and immediate versions of each filter use identical
 * SQL.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.data.database.entity.TaskStatus

@Dao
abstract class TaskDoa : ParentDao<Task>() {

    @Query("SELECT * FROM task WHERE circleId = :circleId")
    abstract suspend fun getCircleTasks(circleId: String): List<Task>

    /**
     * Returns null when no task has this id.
     */
    @Query("SELECT * FROM task WHERE id = :taskId")
    abstract suspend fun getTask(taskId: String): Task?

    // ------===============------ Live data ------===============------

    @Query("SELECT * FROM task WHERE circleId = :circleId")
    abstract fun getTasks(circleId: String): LiveData<List<Task>>

    /**
     * The status constant is spliced into the SQL text at compile time, so it must be a
     * compile-time constant. Because of LIMIT 100, tasks older than the 100 newest non-rejected
     * ones in the circle are never returned.
     */
    @Query(
        "SELECT * FROM task WHERE circleId = :circleId AND status != '${TaskStatus.AVG_REJECTED}' ORDER BY" +
                " creationDate DESC" +
                " LIMIT 100"
    )
    abstract fun getOngoingTasks(circleId: String): LiveData<List<Task>>

    /**
     * The LIKE pattern is built as '%' || id || '%', so a row matches when the member id appears
     * anywhere inside the assignedTo text, not only when the column equals it.
     */
    @Query(
        "SELECT * FROM task WHERE circleId = :circleId AND status != '${TaskStatus.AVG_REJECTED}' AND assignedTo LIKE '%'|| :circleMemberId ||'%' ORDER BY" +
                " creationDate DESC" +
                " LIMIT 100"
    )
    abstract fun getOngoingTasksForAssignee(circleId: String, circleMemberId: String): LiveData<List<Task>>

    /**
     * Unlike the assignee variant, this compares creator by exact equality.
     */
    @Query(
        "SELECT * FROM task WHERE circleId = :circleId AND status != '${TaskStatus.AVG_REJECTED}' AND creator = :circleMemberId ORDER BY" +
                " creationDate DESC" +
                " LIMIT 100"
    )
    abstract fun getOngoingTasksForCreator(circleId: String, circleMemberId: String): LiveData<List<Task>>

    // ------===============------ Immediate live data ------===============------

    @Query("SELECT * FROM task")
    abstract suspend fun allImmediately(): List<Task>

    /**
     * Same SQL as getOngoingTasks, but it is read once on the caller's coroutine instead of being
     * observed.
     */
    @Query(
        "SELECT * FROM task WHERE circleId = :circleId AND status != '${TaskStatus.AVG_REJECTED}' ORDER BY" +
                " creationDate DESC" +
                " LIMIT 100"
    )
    abstract suspend fun getOngoingTasksImmediately(circleId: String): List<Task>

    @Query(
        "SELECT * FROM task WHERE circleId = :circleId AND status != '${TaskStatus.AVG_REJECTED}' AND assignedTo LIKE '%'|| :circleMemberId ||'%' ORDER BY" +
                " creationDate DESC" +
                " LIMIT 100"
    )
    abstract suspend fun getOngoingTasksForAssigneeImmediately(circleId: String, circleMemberId: String): List<Task>

    @Query(
        "SELECT * FROM task WHERE circleId = :circleId AND status != '${TaskStatus.AVG_REJECTED}' AND creator = :circleMemberId ORDER BY" +
                " creationDate DESC" +
                " LIMIT 100"
    )
    abstract suspend fun getOngoingTasksForCreatorImmediately(circleId: String, circleMemberId: String): List<Task>
}
