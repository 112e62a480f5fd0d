/*
 * Checks the task DAO's ongoing-task queries and the subtask DAO on DaoTestBase's database,
 * inserting circle c1 before any task that names it. One test compares every list the ongoing
 * query emits; the other replaces a subtask by id and then deletes its task.
 */
package net.obvolio.familyquest.app.data.database

import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.SubTask
import net.obvolio.familyquest.app.data.database.entity.Task
import org.junit.Assert.assertEquals
import org.junit.Test

/** Quests (tasks) and their subtasks. */
class TaskDaosTest : DaoTestBase() {
    /**
     * The assertions read the fourth argument as assignee and the fifth as creator: first goes to
     * m2 from m1, and second goes to nobody from m2.
     */
    private val first = Task("t1", "c1", "Dishes", "m2", "m1", 5, location = LatLng(1.0, 2.0), address = "Kitchen")
    private val second = Task("t2", "c1", "Homework", null, "m2", 10, isDone = true)

    @Test
    fun ongoingTasksComeNewestFirstAndFilterByAssigneeAndCreator() {
        io { db.circleDao().insert(Circle("c1", "Family")) }
        // Taken before the inserts, so the recorded emissions start with the empty list and then
        // grow by one task per insert.
        val ongoing = db.taskDao().getOngoingTasks("c1").values()
        io {
            db.taskDao().insert(first)
            db.taskDao().insert(second)
            assertEquals(listOf("t2", "t1"), db.taskDao().getOngoingTasksImmediately("c1").map { it.id })
            assertEquals(listOf(first), db.taskDao().getOngoingTasksForAssigneeImmediately("c1", "m2"))
            assertEquals(listOf(second), db.taskDao().getOngoingTasksForCreatorImmediately("c1", "m2"))
        }
        assertEquals(listOf(emptyList(), listOf(first), listOf(second, first)), ongoing)
    }

    @Test
    fun subtasksBelongToTheirTaskAndGoWithIt() = io {
        db.circleDao().insert(Circle("c1", "Family"))
        db.taskDao().insert(first)
        db.subTaskDoa().upsert(listOf(SubTask("s1", "t1", "Plates", false), SubTask("s2", "t1", "Cups", true)))
        // Same id s1 again: the row is replaced, not added, so both subtasks end up completed.
        db.subTaskDoa().upsert(SubTask("s1", "t1", "Plates", true))
        assertEquals(listOf(true, true), db.subTaskDoa().getImmediatelyBy("t1").map { it.completed })
        db.taskDao().delete(first)
        assertEquals(0, db.subTaskDoa().allImmediately().size)
    }
}
