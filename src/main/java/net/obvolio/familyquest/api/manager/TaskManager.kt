/*
 * Gives the rest of the app one entry point for tasks and subtasks. Creates, updates and deletes
 * go to TaskManagementApiClient, and getRemoteTasks fetches tasks from it. The other reads come
 * from the local Room database through AppDatabase. Each read comes in two forms: LiveData for
 * observers that update as the table changes, and suspend functions that return a snapshot for
 * coroutine callers.
 */
package net.obvolio.familyquest.api.manager

import androidx.lifecycle.LiveData

import net.obvolio.familyquest.api.client.TaskManagementApiClient
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.SubTask
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.enums.TaskAction

object TaskManager {
    /**
     * Returns the subtasks stored locally for the task id, or an empty list if there are none.
     */
    suspend fun getSubTasks(taskId: String): List<SubTask> {
        return AppDatabase.getInstance().subTaskDoa().getImmediatelyBy(taskId)
    }

    /**
     * Sends the new task to the API client without writing locally. rewardPoints defaults to 1.
     * Each subTasks map is handed over as-is.
     */
    suspend fun createTask(
        title: String,
        circleId: String,
        assignedMemberId: String,
        description: String? = null,
        completed: Boolean? = null,
        rewardPoints: Int = 1,
        coordinates: String?,
        address: String?,
        dueDate: String?,
        subTasks: List<HashMap<String, Any>>,
    ) {
        TaskManagementApiClient.createTask(
            title,
            circleId,
            assignedMemberId,
            description,
            completed,
            rewardPoints,
            coordinates,
            address,
            dueDate,
            subTasks
        )
    }

    /**
     * Takes the existing Task plus only the fields to change. Parameters left at their null
     * defaults are passed through as null.
     */
    suspend fun updateTask(
        oldTask: Task,
        title: String? = null,
        assignedMemberId: String? = null,
        description: String?,
        completed: Boolean? = null,
        rewardPoints: Int? = null,
        coordinates: String?,
        address: String?,
        dueDate: String?,
        subTasksUpdates: List<Pair<TaskAction, HashMap<String, Any>>>? = null,
    ) {
        // Arguments are passed in the client's order, which places address before coordinates.
        TaskManagementApiClient.updateTask(
            oldTask,
            title,
            assignedMemberId,
            description,
            completed,
            rewardPoints,
            address,
            coordinates,
            dueDate,
            subTasksUpdates
        )
    }

    /**
     * Changes only completion state and subtask entries of oldTask, each entry paired with the
     * TaskAction to apply.
     */
    suspend fun updateSubTasks(
        oldTask: Task,
        completed: Boolean? = null,
        subTasksUpdates: List<Pair<TaskAction, HashMap<String, Any>>>?,
    ) {
        TaskManagementApiClient.updateSubTask(
            oldTask,
            completed,
            subTasksUpdates
        )
    }

    suspend fun getRemoteTasks(): List<Task> {
        return TaskManagementApiClient.getTasks()
    }

    fun getTasks(circleId: String): LiveData<List<Task>> {
        return AppDatabase.getInstance().taskDao().getTasks(circleId)
    }

    /**
     * Snapshot of every stored task across all circles, unlike getTasks, which is filtered by
     * circle id.
     */
    suspend fun getTasksImmediately(): List<Task> {
        return AppDatabase.getInstance().taskDao().allImmediately()
    }

    suspend fun getTask(taskId: String): Task? {
        return AppDatabase.getInstance().taskDao().getTask(taskId)
    }

    /**
     * Returns the client's Boolean result for the delete.
     */
    suspend fun deleteTask(task: Task): Boolean {
        return TaskManagementApiClient.deleteTask(task)
    }

    /**
     * Filters by circle.id, so only the circle's id is used from the Circle passed in.
     */
    fun getOngoingTasks(circle: Circle): LiveData<List<Task>> {
        return AppDatabase.getInstance().taskDao().getOngoingTasks(circle.id)
    }

    suspend fun getOngoingTasksImmediately(circle: Circle): List<Task> {
        return AppDatabase.getInstance().taskDao().getOngoingTasksImmediately(circle.id)
    }
}
