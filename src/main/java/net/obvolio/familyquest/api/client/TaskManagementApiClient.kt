/*
 * Sends task create, update, delete and list requests to the server and mirrors the results into
 * the local AppDatabase. The create, update and list methods build a body map, log progress to
 * CrashlyticsManager, send it through the inherited call, and turn each returned JSON object into
 * a Task with getTaskFromResponse, which also saves the task and its subtasks locally. getTasks
 * then passes the fresh list to deleteExpiredLocalEntities to reconcile the stored tasks. ApiError
 * is rethrown as RuntimeException, and other exceptions pass through unchanged. Work runs on
 * Dispatchers.Default, except the reconcile step, which runs on Dispatchers.IO.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.dao.deleteAllUnavailableIn
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.SubTask
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.enums.TaskAction
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getBoolean
import net.obvolio.familyquest.extension.getNonNullInteger
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.extension.toLatLng
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object TaskManagementApiClient : ApiClient() {
    /**
     * Public because callers build subtask maps keyed by title, completed and id, and the update
     * methods below read those keys back.
     */
    const val KEY_TITLE = "title"
    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_ASSIGNED_MEMBER_ID = "assignedMemberId"
    private const val KEY_CREATOR_MEMBER_ID = "creatorMemberId"
    private const val KEY_REWARD_POINTS = "rewardPoints"
    private const val KEY_DESCRIPTION = "description"
    const val KEY_COMPLETED = "completed"
    private const val KEY_DUE_DATE = "dueDate"
    private const val KEY_COORDINATES = "coordinates"
    private const val KEY_ADDRESS = "address"

    /**
     * Keys of one subtask change entry: op names the action, data carries the new fields and
     * selector names the existing subtask.
     */
    private const val KEY_OP = "op"
    private const val KEY_DATA = "data"
    private const val KEY_SELECTOR_TASK = "selector"

    /**
     * The same "id" key names the task id in responses, the path parameter for the {id} templates
     * and the subtask id inside a selector.
     */
    const val KEY_TASK_ID = "id"
    private const val KEY_SUB_TASKS = "subtasks"
    private const val KEY_SUB_TASKS_UPDATES = "subtaskUpdates"
    private const val KEY_ITEMS = "items"

    /**
     * Create and list share one path, as do update and delete; only the HTTP method passed to call
     * tells them apart.
     */
    private const val POST_API = "api/tasks"
    private const val GET_API = "api/tasks"
    private const val UPDATE_API = "api/tasks/{id}"
    private const val DELETE_API = "api/tasks/{id}"

    /**
     * Sends a POST; rewardPoints defaults to 1, and any nullable argument that is null is left out
     * of the body.
     */
    suspend fun createTask(title: String,
                           circleId: String,
                           assignedMemberId: String,
                           description: String? = null,
                           completed: Boolean? = null,
                           rewardPoints: Int = 1,
                           coordinates: String?,
                           address: String?,
                           dueDate: String?,
                           subTasks: List<HashMap<String, Any>>?): Task = withContext(Dispatchers.Default) {
        try {
            val body = hashMapOf<String, Any?>()
            body[KEY_TITLE] = title
            body[KEY_CIRCLE_ID] = circleId
            body[KEY_ASSIGNED_MEMBER_ID] = assignedMemberId
            body[KEY_REWARD_POINTS] = rewardPoints
            description?.let { body[KEY_DESCRIPTION] = description }
            completed?.let { body[KEY_COMPLETED] = completed }
            dueDate?.let { body[KEY_DUE_DATE] = dueDate }
            coordinates?.let { body[KEY_COORDINATES] = coordinates }
            address?.let { body[KEY_ADDRESS] = address }
            // An empty subtask list is treated like null and left out; non-empty entries are sent
            // as given, without reshaping.
            subTasks?.let { if (subTasks.isNotEmpty()) body[KEY_SUB_TASKS] = subTasks }

            CrashlyticsManager.log("Create task started, user id:" + currentUser?.id)
            val response = call(POST_API, body, method = HttpMethod.POST)
            // Parsing also upserts the task and its subtasks locally, so the new task is in the
            // database before this returns.
            val task = getTaskFromResponse(response.asJsonObject)
            CrashlyticsManager.log("Create task is successful, task id:" + task.id)

            // A null circle makes the comparison false, so the counter only rises for a known
            // freemium-only circle; the read and the write are separate steps.
            if (currentCircle?.isOnlyFreemium() == true)
                Preferences.settUserAddedQuestCount(Preferences.getUserAddedQuestCount() + 1)

            task
        } catch (e: ApiError) {
            // Only ApiError is wrapped here; a parse failure from getTaskFromResponse is already a
            // RuntimeException and escapes as is.
            throw RuntimeException("Error creating task, cause: ", e)
        }
    }

    /**
     * Sends a PATCH to the task's id. title, assignedMemberId, rewardPoints and completed are sent
     * only when non-null.
     */
    suspend fun updateTask(oldTask: Task,
                           title: String? = null,
                           assignedMemberId: String? = null,
                           description: String?,
                           completed: Boolean? = null,
                           rewardPoints: Int? = null,
                           address: String?,
                           coordinates: String?,
                           dueDate: String?,
                           subTasksUpdates: List<Pair<TaskAction, HashMap<String, Any>>>? = null): Task = withContext(Dispatchers.Default) {
        try {
            val pathParameters = hashMapOf<String, Any?>(KEY_TASK_ID to oldTask.id)
            val body = hashMapOf<String, Any?>()

            title?.let { body[KEY_TITLE] = title }
            assignedMemberId?.let { body[KEY_ASSIGNED_MEMBER_ID] = assignedMemberId }
            rewardPoints?.let { body[KEY_REWARD_POINTS] = rewardPoints }
            completed?.let { body[KEY_COMPLETED] = completed }
            // These four are always put in the body, null included, unlike the optional fields
            // above, so callers have no way to leave them out.
            body[KEY_DESCRIPTION] = description
            body[KEY_DUE_DATE] = dueDate
            body[KEY_COORDINATES] = coordinates
            body[KEY_ADDRESS] = address

            // Each pair becomes one change entry. For example, (UPDATE, {id:"s1", title:"Milk",
            // completed:true}) becomes {op: UPDATE.op, data:{title:"Milk", completed:true},
            // selector:{id:"s1"}}.
            subTasksUpdates?.let { // send subTask changes if the list is not empty.
                if (subTasksUpdates.isNotEmpty()) {
                    val updatedMembersChanges = arrayListOf<HashMap<String, Any?>>()
                    subTasksUpdates.forEach { pair ->
                        val change = hashMapOf<String, Any?>()
                        change[KEY_OP] = pair.first.op
                        // CREATE and UPDATE need the title and completed entries. A missing key or
                        // a value of another type makes the cast throw, and that exception escapes
                        // without wrapping.
                        if (pair.first == TaskAction.CREATE || pair.first == TaskAction.UPDATE) {
                            val mapData = hashMapOf<String, Any?>()
                            mapData[KEY_TITLE] = pair.second[KEY_TITLE] as String
                            mapData[KEY_COMPLETED] = pair.second[KEY_COMPLETED] as Boolean

                            change[KEY_DATA] = mapData
                        }
                        // DELETE and UPDATE need the subtask's id as a String, so an UPDATE entry
                        // carries both data and selector.
                        if (pair.first == TaskAction.DELETE || pair.first == TaskAction.UPDATE) {
                            val mapData = hashMapOf<String, Any?>()
                            mapData[KEY_TASK_ID] = pair.second[KEY_TASK_ID] as String
                            change[KEY_SELECTOR_TASK] = mapData
                        }

                        updatedMembersChanges.add(change)
                    }
                    body[KEY_SUB_TASKS_UPDATES] = updatedMembersChanges
                }
            }
            CrashlyticsManager.log("Update task started, user id:" + currentUser?.id)
            val response = call(UPDATE_API, body, pathParameters, method = HttpMethod.PATCH)
            val task = getTaskFromResponse(response.asJsonObject)
            CrashlyticsManager.log("Update task is successful, task id:" + task.id)
            task
        } catch (e: ApiError) {
            throw RuntimeException("Error updating task, cause: ", e)
        }
    }

    /**
     * Sends the same PATCH as updateTask, but the body holds only completed and the subtask
     * changes, so no other task field is sent.
     */
    suspend fun updateSubTask(oldTask: Task,
                           completed: Boolean? = null,
                           subTasksUpdates: List<Pair<TaskAction, HashMap<String, Any>>>?): Task = withContext(Dispatchers.Default) {
        try {
            val pathParameters = hashMapOf<String, Any?>(KEY_TASK_ID to oldTask.id)
            val body = hashMapOf<String, Any?>()

            completed?.let { body[KEY_COMPLETED] = completed }

            subTasksUpdates?.let { // send subTask changes if the list is not empty.
                if (subTasksUpdates.isNotEmpty()) {
                    val updatedMembersChanges = arrayListOf<HashMap<String, Any?>>()
                    subTasksUpdates.forEach { pair ->
                        val change = hashMapOf<String, Any?>()
                        // Builds each change entry the same way as updateTask, with the same
                        // required keys for each action.
                        change[KEY_OP] = pair.first.op
                        if (pair.first == TaskAction.CREATE || pair.first == TaskAction.UPDATE) {
                            val mapData = hashMapOf<String, Any?>()
                            mapData[KEY_TITLE] = pair.second[KEY_TITLE] as String
                            mapData[KEY_COMPLETED] = pair.second[KEY_COMPLETED] as Boolean

                            change[KEY_DATA] = mapData
                        }
                        if (pair.first == TaskAction.DELETE || pair.first == TaskAction.UPDATE) {
                            val mapData = hashMapOf<String, Any?>()
                            mapData[KEY_TASK_ID] = pair.second[KEY_TASK_ID] as String
                            change[KEY_SELECTOR_TASK] = mapData
                        }

                        updatedMembersChanges.add(change)
                    }
                    body[KEY_SUB_TASKS_UPDATES] = updatedMembersChanges
                }
            }
            CrashlyticsManager.log("Update task started, user id:" + currentUser?.id)
            val response = call(UPDATE_API, body, pathParameters, method = HttpMethod.PATCH)
            val task = getTaskFromResponse(response.asJsonObject)
            CrashlyticsManager.log("Update task is successful, task id:" + task.id)
            task
        } catch (e: ApiError) {
            throw RuntimeException("Error updating task, cause: ", e)
        }
    }

    /**
     * Deletes the task on the server first and from the local database only afterwards. It returns
     * true or throws, and never returns false.
     */
    suspend fun deleteTask(task: Task): Boolean = withContext(Dispatchers.Default) {
        try {
            val pathParameters = hashMapOf<String, Any?>(KEY_TASK_ID to task.id)
            CrashlyticsManager.log("Delete task started, user id:" + currentUser?.id)
            val response = call(DELETE_API, pathParameters = pathParameters, method = HttpMethod.DELETE)
            // Requires the response to be a JSON object; Gson throws IllegalStateException
            // otherwise, and that exception is not wrapped.
            response.asJsonObject

            // delete task from local database
            val tasksDoa = AppDatabase.getInstance().taskDao()
            // Runs only after the server call succeeds. Zero affected rows, for example when the
            // task was never stored locally, is logged but still counts as success.
            val nbAffectedRows = tasksDoa.delete(task)
            if (nbAffectedRows <= 0) {
                Logger.debug("Couldn't delete task ${task.id} from database.")
            }
            CrashlyticsManager.log("Delete task is successful")
            true
        } catch (e: ApiError) {
            throw RuntimeException("Error deleting task, cause: ", e)
        }
    }

    /**
     * Lists the tasks from the response's items array. Each item is parsed, which also saves it
     * locally, before reconciling the stored tasks.
     */
    suspend fun getTasks(): List<Task> = withContext(Dispatchers.Default) {
        try {
            CrashlyticsManager.log("Get task started, user id:" + currentUser?.id)
            val response = call(GET_API, method = HttpMethod.GET)
            // The items array must be present, because it is iterated without a null check.
            val items = response.asJsonObject.getAsJsonArray(KEY_ITEMS)
            val tasks = arrayListOf<Task>()
            items.forEach { taskJsonObject -> tasks.add(getTaskFromResponse(taskJsonObject.asJsonObject)) }
            // No circle is passed, so the fresh list is checked against every local task in every
            // circle.
            deleteExpiredLocalEntities(tasks)
            CrashlyticsManager.log("Get task is successful")
            tasks
        } catch (e: ApiError) {
            throw RuntimeException("Error Getting task, cause: ", e)
        }
    }

    /**
     * Parses one task. id, title, circleId, creatorMemberId and rewardPoints are required;
     * completed defaults to false. As a side effect it replaces the task's stored subtasks. Any
     * failure is rethrown as RuntimeException.
     */
    internal suspend fun getTaskFromResponse(taskJsonObject: JsonObject): Task = withContext(Dispatchers.Default) {
        try {
            val id = taskJsonObject.getNonNullString(KEY_TASK_ID)
            val title = taskJsonObject.getNonNullString(KEY_TITLE)
            val circleId = taskJsonObject.getNonNullString(KEY_CIRCLE_ID)
            val creatorMemberId = taskJsonObject.getNonNullString(KEY_CREATOR_MEMBER_ID)
            val assignedMemberId: String? = taskJsonObject.getString(KEY_ASSIGNED_MEMBER_ID)
            val description = taskJsonObject.getString(KEY_DESCRIPTION)
            val completed = taskJsonObject.getBoolean(KEY_COMPLETED, false)
            val rewardPoints = taskJsonObject.getNonNullInteger(KEY_REWARD_POINTS)

            val coordinatesString: String? = taskJsonObject.getString(KEY_COORDINATES)
            val address: String? = taskJsonObject.getString(KEY_ADDRESS)
            val dueDate: String? = taskJsonObject.getString(KEY_DUE_DATE)
            // The subtasks array must be present, or the conversion to a list fails. hasSubTasks
            // is stored on the Task itself.
            val subTasks = taskJsonObject.getAsJsonArray(KEY_SUB_TASKS).toList()
            val hasSubTasks = subTasks.isNotEmpty()

            val dueDateTime = dueDate?.let {
                try {
                    // Turns the ISO-8601 due date into epoch milliseconds; a bad value is reported
                    // together with the raw string.
                    DateUtils.iso8601ToLocalDate(it).time // Zulu Time to locale time and convert the date object to milliseconds
                } catch (e: Exception) {
                    throw Exception("Error when converting task date to locale time = $dueDate", e)
                }
            }
            val coordinates = coordinatesString?.toLatLng()

            val task = Task(id, circleId, title, assignedMemberId, creatorMemberId, rewardPoints,
                    dueDateTime, coordinates, address, description, completed, hasSubTasks)

            val subTaskModels: ArrayList<SubTask> = arrayListOf()
            subTasks.forEach { subTaskJsonObject -> subTaskModels.add(getSubTasksFromResponse(subTaskJsonObject.asJsonObject, id)) }
            // sortBy on Boolean puts false before true and keeps the server order inside each
            // group: [done A, open B, done C] becomes [B, A, C].
            if (subTaskModels.size > 1)
                subTaskModels.sortBy { subtask -> subtask.completed } // Order subtasks by completed False first

            // Removes every stored subtask of this task before the new ones are upserted, so
            // subtasks dropped on the server do not linger locally.
            val localSubTasks = TaskManager.getSubTasks(task.id)
            AppDatabase.getInstance().subTaskDoa().delete(localSubTasks)

            // The task is written before its subtasks, and both writes happen only after parsing
            // has fully succeeded.
            AppDatabase.getInstance().taskDao().upsert(task)
            AppDatabase.getInstance().subTaskDoa().upsert(subTaskModels)
            task
        } catch (e: Exception) {
            throw RuntimeException("Could not parse task from JsonObject, cause: ", e)
        }
    }

    /**
     * Builds one SubTask owned by taskId; id and title are required, and completed defaults to
     * false.
     */
    internal suspend fun getSubTasksFromResponse(subTaskJsonObject: JsonObject, taskId: String): SubTask = withContext(Dispatchers.Default) {
        try {
            val id = subTaskJsonObject.getNonNullString(KEY_TASK_ID)
            val title = subTaskJsonObject.getNonNullString(KEY_TITLE)
            val completed = subTaskJsonObject.getBoolean(KEY_COMPLETED, false)
            SubTask(id, taskId, title, completed)
        } catch (e: Exception) {
            throw RuntimeException("Could not parse sub task from JsonObject, cause: ", e)
        }
    }

    /**
     * Picks the local tasks of one circle, or of every circle when circle is null, and hands them
     * with the fresh list and the DAO to deleteAllUnavailableIn.
     */
    private suspend fun deleteExpiredLocalEntities(tasks: List<Task>, circle: Circle? = null) {
        withContext(Dispatchers.IO) {
            val tasksDoa = AppDatabase.getInstance().taskDao()
            val allLocalTasks = if (circle != null) tasksDoa.getCircleTasks(circle.id) else tasksDoa.allImmediately()
            allLocalTasks.deleteAllUnavailableIn(tasks, tasksDoa)
        }
    }
}
