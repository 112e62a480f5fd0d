/*
 * Fetches quest timeline events for one circle member from the timeline notifications endpoint,
 * turns them into QuestHistory records and stores them in the local database. getQuestHistory
 * builds the query and calls the endpoint, then hands the JSON to getQuestsFromResponse. That
 * method keeps only events whose user is among the given circle users, and getQuestFromResponse
 * converts each item into a QuestHistory or null. Any failure is wrapped and rethrown, so callers
 * get either the full filtered list or an exception.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.core.ParseException
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.QuestHistory
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.InAppNotificationType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getJsonArray
import net.obvolio.familyquest.extension.getJsonObject
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getNullableBoolean
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger

object QuestHistoryApiClient : ApiClient() {
    const val KEY_PLACE_ID = "placeId"

    private const val GET_API = "api/timeline-notifications"

    private const val KEY_MEMBERSHIP = "membership"
    private const val KEY_EVENT_TYPES = "eventTypes"
    private const val KEY_START_DATE = "startDate"
    private const val KEY_END_DATE = "endDate"
    private const val KEY_INCLUDE_CURRENT_USER_EVENTS = "includeCurrentUserEvents"

    private const val KEY_ITEMS = "items"
    private const val KEY_TIMESTAMP = "timestamp"
    private const val KEY_USER_ID = "userId"
    private const val KEY_BODY = "body"
    private const val KEY_EVENT_TYPE = "eventType"
    private const val KEY_TASK_ID = "taskId"
    private const val KEY_POINTS_ASSIGNEE_MEMBER_ID = "updatedUserId"
    private const val KEY_ASSIGNEE_MEMBER_ID = "assignedMember"
    private const val KEY_TASK_TITLE = "taskTitle"
    private const val KEY_TASK_COMPLETED = "taskCompleted"

    private const val KEY_LATITUDE = "lat"
    private const val KEY_LONGITUDE = "long"
    private const val KEY_LOCATION = "location"

    suspend fun getQuestHistory(circleMember: CircleMember, circle: Circle, circleUsers: List<User>,
                                from: String, till: String): List<QuestHistory> = withContext(Dispatchers.Default) {
        return@withContext try {
            val params = hashMapOf<String, Any?>()
            params[KEY_MEMBERSHIP] = circleMember.id
            params[KEY_START_DATE] = from
            params[KEY_END_DATE] = till
            // The endpoint receives a one-element list holding a single comma-joined string, not
            // two separate entries.
            params[KEY_EVENT_TYPES] = listOf("task,points")
            params[KEY_INCLUDE_CURRENT_USER_EVENTS] = true

            CrashlyticsManager.log("Get quests started, circleMember id:${circleMember.id},circle id:${circle.id}" +
                    " from:$from to:$till")
            // asJsonObject throws if the response body is not a JSON object; the outer catch wraps
            // that like any other failure.
            val questsJsonObject = call(GET_API, method = HttpMethod.GET, queryParameters = params).asJsonObject

            val quests = getQuestsFromResponse(questsJsonObject, circle, circleUsers)
            Logger.debug("QuestHistory", "Inserting ${quests.size} ($from to $till) quests into db")
            // The upsert runs before the list is returned, so the database holds exactly the
            // filtered quests that the caller receives.
            AppDatabase.getInstance().questHistoryDao().upsert(quests)
            CrashlyticsManager.log("Gotten ${quests.size} quests from server successfully")
            quests
        } catch (e: Exception) {
            // Every failure, including database errors and ParseException from item parsing, is
            // logged and rethrown as a plain Exception that keeps the original as its cause.
            throw Exception("QuestHistory, Error getting quest history, cause: ${e.cause}", e).also { Logger.error(it) }
        }
    }

    private suspend fun getQuestsFromResponse(questsJsonObject: JsonObject, circle: Circle,
                                      circleUsers: List<User>): List<QuestHistory> = withContext(Dispatchers.Default) {
        val userIds = circleUsers.map { it.id }

        val quests = ArrayList<QuestHistory>()
        // A response without an items array gives an empty list, not an error.
        val questJsonArray = questsJsonObject.getJsonArray(KEY_ITEMS) ?: return@withContext quests

        // Elements that are not JSON objects are skipped silently.
        questJsonArray.forEach { questJsonElement ->
            val questJsonObject = questJsonElement as? JsonObject ?: return@forEach

            // A malformed item throws ParseException here, which aborts the whole batch instead of
            // skipping that one item.
            val quest = getQuestFromResponse(questJsonObject, circle.id)

            if (quest != null && quest.userId in userIds) {
                // Points-redeemed events are kept without a title; every other quest type needs a
                // non-empty title, so a task event with title "" is dropped.
                if (quest.eventType == InAppNotificationType.POINTS_REDEEMED
                        || !quest.title.isNullOrEmpty()) {
                    quests.add(quest)
                }
            }
        }

        return@withContext quests
    }

    /**
     * Returns null for non-quest events, items without body or eventPayload, points events without
     * a points difference, and non-points events without a task id.
     */
    private suspend fun getQuestFromResponse(questJsonObject: JsonObject, circleId: String): QuestHistory? {
        try {
            val timestamp = questJsonObject.getNonNullString(KEY_TIMESTAMP)
            val timestampDate = DateUtils.iso8601ToLocalDate(timestamp)
            val userId = questJsonObject.getNonNullString(KEY_USER_ID)
            val bodyJsonObject = questJsonObject.getJsonObject(KEY_BODY) ?: return null
            val eventTypeString = bodyJsonObject.getNonNullString(KEY_EVENT_TYPE)

            // Null means the event type string is not recognised, which is treated the same as a
            // non-quest type.
            var eventType = InAppNotificationType.fromTimelineApiResponse(eventTypeString)
            if (eventType == null || !eventType.isQuest()) {
                Logger.debug("QuestHistory","event type is not a quest")

                return null
            }

            val eventPayload = bodyJsonObject.getJsonObject("eventPayload") ?: return null
            // A mutable copy of the whole payload becomes the quest's extras, so later steps can
            // overwrite or remove keys.
            val eventExtras = HashMap(DataParser.fromJsonObjectToMap(eventPayload))
            // This override runs after the quest check, so even a points event with taskCompleted
            // true becomes QUEST_COMPLETED and then takes the assignee branch for ordinary tasks.
            if (eventPayload.getNullableBoolean(KEY_TASK_COMPLETED) == true) {
                eventType = InAppNotificationType.QUEST_COMPLETED
            }

            var assignedTo: User? = null
            if (eventType == InAppNotificationType.POINTS_REDEEMED) {
                val rewardPointsDifference = eventPayload.getString("rewardPointsDifference")
                        ?: run {
                            Logger.debug("QuestHistory","No points were changed in this quest, skipping")

                            return null
                        }
                // Only the magnitude is stored: "-15" becomes 15. Non-integer text makes toInt
                // throw, which ends up as a ParseException.
                eventExtras["rewardPointsDifference"] = abs(rewardPointsDifference.toInt())

                val assigneeMemberId = eventPayload.getString(KEY_POINTS_ASSIGNEE_MEMBER_ID)
                // Points events treat updatedUserId as a user id directly, while other events
                // resolve assignedMember as a circle member id.
                assignedTo = UserManager.getUser(assigneeMemberId)
            } else {
                val assigneeMemberId = eventPayload.getString(KEY_ASSIGNEE_MEMBER_ID)
                assignedTo = assigneeMemberId?.let { UserManager.getUserOfCircleMemberId(it) }
            }

            var taskId = eventPayload.getString(KEY_TASK_ID)
            // A missing task id is allowed only for points-redeemed events, which are saved with a
            // null task id.
            if (taskId == null) {
                if (eventType != InAppNotificationType.POINTS_REDEEMED) {
                    Logger.debug("QuestHistory","task id is null so we won't save this quest")

                    return null
                }

                taskId = null
            }
            val taskTitle = eventPayload.getString(KEY_TASK_TITLE)

            // save quest location if available
            try {
                // When a location string exists, it replaces the separate lat and long entries
                // under latlng. If reading it throws, the extras are left unchanged and the quest
                // is still built.
                eventPayload.getString(KEY_LOCATION)?.let {
                    eventExtras["latlng"] = it
                    eventExtras.remove(KEY_LATITUDE)
                    eventExtras.remove(KEY_LONGITUDE)
                }
            } catch (ignored: Exception) {}

            // The time value of the parsed timestamp is stored, and the assignee is kept as a user
            // id, or null when no user was found.
            return QuestHistory(eventType, userId, assignedTo?.id, circleId, taskTitle, taskId,
                    eventExtras, timestampDate.time)
        } catch (e: Exception) {
            throw ParseException("QuestHistory, Couldn't parse quest history event, cause: ", e)
        }
    }
}
