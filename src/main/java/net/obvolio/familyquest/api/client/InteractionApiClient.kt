/*
 * Fetches timeline notifications for one circle membership over a date range and turns them into
 * stored Interaction records. getInteractions sends the GET request and passes the JSON to
 * getNotificationsFromResponse. That method turns each item into an Interaction with
 * getNotificationFromResponse and keeps only those from current circle users with a non-empty
 * message. The kept list is passed to insertIgnore and returned. A parse failure in any single
 * item aborts the whole batch, because it surfaces as a RuntimeException from getInteractions.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.core.ParseException
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.Interaction
import net.obvolio.familyquest.app.enums.InAppNotificationType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getJsonArray
import net.obvolio.familyquest.extension.getJsonObject
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger

object InteractionApiClient : ApiClient() {
    private const val GET_API = "api/timeline-notifications"
    private const val KEY_TIMESTAMP = "timestamp"
    private const val KEY_MEMBERSHIP = "membership"
    private const val KEY_START_DATE = "startDate"
    private const val KEY_END_DATE = "endDate"
    private const val KEY_ITEMS = "items"
    private const val KEY_BODY = "body"
    private const val KEY_USER_ID = "userId"
    private const val KEY_EVENT_TYPE = "eventType"
    const val KEY_UPDATED_USER_ID = "updatedUserId"
    const val KEY_PLACE_ID = "placeId"
    private const val KEY_LATITUDE = "lat"
    private const val KEY_LONGITUDE = "long"

    /**
     * Runs on Dispatchers.Default; from and till are sent unchanged as the startDate and endDate
     * query values, so callers must supply whatever format the server expects.
     */
    suspend fun getInteractions(circleMember: CircleMember, circle: Circle, from: String, till: String) = withContext(Dispatchers.Default) {
        try {
            val params = HashMap<String, String>()
            params[KEY_MEMBERSHIP] = circleMember.id
            params[KEY_START_DATE] = from
            params[KEY_END_DATE] = till

            CrashlyticsManager.log("Get notifications started, circleMember id:${circleMember.id},circle id:${circle.id} from:$from to:$till")
            val response = call(
                api = GET_API,
                queryParameters = params,
                method = HttpMethod.GET,
            )

            // asJsonObject throws if the body is not a JSON object, which lands in the catch
            // below.
            val interactions = getNotificationsFromResponse(response.asJsonObject, circle)
            AppDatabase.getInstance().interactionDao().insertIgnore(interactions)

            CrashlyticsManager.log("Get notifications is successful")
            interactions
        } catch (e: Exception) {
            Logger.error(e)
            // The message shows the caught exception's own cause, which may print as null, while
            // the full exception is kept as the cause.
            throw RuntimeException("Error getting notifications, cause: ${e.cause}", e)
        }
    }

    internal suspend fun getNotificationsFromResponse(
        notificationsJsonObject: JsonObject,
        circle: Circle
    ) = withContext(Dispatchers.Default) {
        // Circle user ids are read once per batch and serve as the author filter for every item.
        val circleUserIds = AppDatabase.getInstance().userDao().getCircleUsersImmediately(circle.id).map {
            it.id
        }
        val interactions = mutableListOf<Interaction>()
        notificationsJsonObject.getJsonArray(KEY_ITEMS)?.forEach {
            (it as? JsonObject)?.let { eventObj ->
                val interaction = getNotificationFromResponse(eventObj, circle.id)
                if (interaction != null) {
                    // Only empty text is dropped; a message of " " still passes. An item by a user
                    // outside the circle is discarded even when its message is valid.
                    if (circleUserIds.contains(interaction.userId)  && interaction.message.isNotEmpty()) {
                        interactions.add(interaction)
                    }
                }
            }
        }

        interactions
    }

    /**
     * Returns null when the body object is missing, the event is not a message broadcast, or the
     * payload has no message. Any exception inside becomes a ParseException, which stops the loop
     * in getNotificationsFromResponse.
     */
    internal fun getNotificationFromResponse(
        notificationJsonObject: JsonObject, circleId: String
    ): Interaction? {

        try {
            val responseDate =
                DateUtils.iso8601ToLocalDate(notificationJsonObject.getNonNullString(KEY_TIMESTAMP))

            val userId: String = notificationJsonObject.getNonNullString(KEY_USER_ID)
            val body = notificationJsonObject.getJsonObject(KEY_BODY) ?: return null
            val notificationTypeString = body.getNonNullString(KEY_EVENT_TYPE)
            val notificationType = InAppNotificationType.fromTimelineApiResponse(notificationTypeString)
            if (notificationType != InAppNotificationType.MESSAGE_BROADCAST) return null
            val eventPayload = body.getJsonObject("eventPayload")
            // Copied into a HashMap so the location keys can be edited; with no eventPayload the
            // payload is an empty map.
            val map = eventPayload?.let {
                HashMap(DataParser.fromJsonObjectToMap(eventPayload))
            } ?: HashMap()

            // A combined location replaces the separate coordinates
            val location = eventPayload?.getString("location")
            // For example, {lat:1, long:2, location:"x"} becomes {latlng:"x"}; without location,
            // lat and long stay as given.
            location?.let {
                map["latlng"] = it
                map.remove("lat")
                map.remove("long")
            }

            val message = eventPayload?.getString("message")
            message?.let {
                // The Interaction starts unseen, and its time comes from the parsed item
                // timestamp, not the request range.
                return Interaction(
                    notificationType,
                    isSeen = false,
                    userId = userId,
                    circleId = circleId,
                    message = it,
                    payload = map,
                    time = responseDate.time
                )
            }

        } catch (e: Exception) {
            throw ParseException("Couldn't parse in-app-notification event, cause: ", e)
        }
        // Reached only when eventPayload or its message is absent.
        return null
    }

}
