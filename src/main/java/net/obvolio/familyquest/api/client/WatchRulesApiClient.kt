/*
 * Fetches and stores a circle's watch rules, and exposes suspend entry points for setting them.
 * Each set* function moves to Dispatchers.Default and hands its arguments to a matching block
 * function, which returns the WatchRule. getWatchRules calls the GET endpoint for one circle and
 * turns each item into a WatchRule through getWatchRuleFromResponse, which upserts it into the
 * local database as it parses. Then, on the IO dispatcher, it passes the circle's stored rules and
 * the parsed list to deleteAllUnavailableIn. Parsing therefore writes to the database before that
 * last step runs.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.dao.deleteAllUnavailableIn
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.WatchRule
import net.obvolio.familyquest.app.enums.WatchRuleEventType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getBoolean
import net.obvolio.familyquest.extension.getNonNullJsonArray
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getString

object WatchRulesApiClient : ApiClient() {
    /**
     * JSON field names read from each watch-rule item in the response.
     */
    private const val KEY_WATCH_RULE_ID = "id"
    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_WATCHED_USER_ID = "watchedUserId"
    private const val KEY_EVENT_TYPE = "eventType"
    private const val KEY_EVENT_PAYLOAD = "eventPayload"
    private const val KEY_NOTIFY = "notify"

    /**
     * KEY_ITEMS names the response array, and KEY_CIRCLE names the query parameter that carries
     * the circle id.
     */
    private const val KEY_ITEMS = "items"
    private const val KEY_CIRCLE = "circle"
    private const val KEY_PLACE_ID = "placeId"

    /**
     * Path of the watch-rules endpoint, used here for the GET request.
     */
    private const val GET_API = "api/watch-rules"

    private const val PATCH_API = "api/watch-rules"

    /**
     * Per-member setters: each runs its block on Dispatchers.Default and returns whatever
     * WatchRule that block produces.
     */
    suspend fun setLowBatteryWatchRuleOnCircleMember(
        watchedCircleMember: CircleMember,
        isNotificationsEnabled: Boolean
    ): WatchRule = withContext(Dispatchers.Default) {
        setLowBatteryWatchRuleOnCircleMemberBlock(
            watchedCircleMember,
            isNotificationsEnabled
        )
    }

    suspend fun setCheckInWatchRuleOnCircleMember(
        watchedCircleMember: CircleMember,
        isNotificationsEnabled: Boolean
    ): WatchRule = withContext(Dispatchers.Default) {
        setCheckInWatchRuleOnCircleMemberBlock(watchedCircleMember, isNotificationsEnabled)
    }

    suspend fun setTopSpeedWatchRuleOnCircleMember(
        watchedCircleMember: CircleMember,
        isNotificationsEnabled: Boolean
    ): WatchRule = withContext(Dispatchers.Default) {
        setTopSpeedWatchRuleOnCircleMemberBlock(watchedCircleMember, isNotificationsEnabled)
    }

    suspend fun setAllCirclePlacesWatchRuleOnCircleMember(
        watchedCircleMember: CircleMember,
        eventType: WatchRuleEventType,
        isNotificationsEnabled: Boolean
    ): WatchRule = withContext(Dispatchers.Default) {
        // The block takes isNotificationsEnabled before eventType, the reverse of this function's
        // parameter order.
        setAllCirclePlacesWatchRuleOnCircleMemberBlock(
            watchedCircleMember,
            isNotificationsEnabled,
            eventType
        )
    }

    suspend fun setPlaceWatchRuleOnCircleMember(
        watchedCircleMember: CircleMember,
        place: Place,
        eventType: WatchRuleEventType,
        isNotificationsEnabled: Boolean
    ): WatchRule = withContext(Dispatchers.Default) {
        setPlaceWatchRuleOnCircleMemberBlock(
            watchedCircleMember,
            isNotificationsEnabled,
            eventType,
            place
        )
    }

    /**
     * Circle-wide variants take the Circle instead of a member, and the place variant passes the
     * place last.
     */
    suspend fun setLowBatteryWatchRuleOnAllCircleMembers(
        circle: Circle,
        isNotificationsEnabled: Boolean
    ): WatchRule = withContext(Dispatchers.Default) {
        setLowBatteryWatchRuleOnAllCircleMembersBlock(circle, isNotificationsEnabled)
    }

    suspend fun setCheckInWatchRuleOnAllCircleMembers(
        circle: Circle,
        isNotificationsEnabled: Boolean
    ): WatchRule = withContext(Dispatchers.Default) {
        setCheckInWatchRuleOnAllCircleMembersBlock(circle, isNotificationsEnabled)
    }

    suspend fun setTopSpeedWatchRuleOnAllCircleMembers(
        circle: Circle,
        isNotificationsEnabled: Boolean
    ): WatchRule = withContext(Dispatchers.Default) {
        setTopSpeedWatchRuleOnAllCircleMembersBlock(circle, isNotificationsEnabled)
    }

    suspend fun setPlaceWatchRuleOnAllCircleMembers(
        circle: Circle,
        place: Place,
        eventType: WatchRuleEventType,
        isNotificationsEnabled: Boolean
    ): WatchRule = withContext(Dispatchers.Default) {
        setPlaceWatchRuleOnAllCircleMembersBlock(circle, isNotificationsEnabled, eventType, place)
    }

    suspend fun getWatchRules(circle: Circle): List<WatchRule> =
        withContext(Dispatchers.Default) {
            // The circle id goes out as the query parameter named by KEY_CIRCLE.
            val params: HashMap<String, String> = HashMap()
            params[KEY_CIRCLE] = circle.id

            val watchRules = mutableListOf<WatchRule>()
            try {
                val currentUser = getCurrentUser()
                CrashlyticsManager.log("Get Watch rules started, userId:${currentUser?.id}, circleId:${circle.id}")
                // An ApiError from here onward is caught at the bottom and wrapped in a
                // RuntimeException, while other exceptions escape unchanged.
                val jsonElement = call(GET_API, queryParameters = params, method = HttpMethod.GET)
                val response = jsonElement.asJsonObject
                // Each item is parsed on its own, and a null result (missing or unknown event
                // type) is left out of the returned list.
                val items = response.getNonNullJsonArray(KEY_ITEMS)
                items.forEach {
                    // An item that is not a JSON object, lacks a required string or fails its
                    // upsert throws here and is skipped, so one bad item does not fail the whole
                    // fetch.
                    try {
                        val watchRule = getWatchRuleFromResponse(it as JsonObject)
                        if (watchRule != null) {
                            watchRules.add(watchRule)
                        }
                    } catch (e: Exception) {
                        // Items that fail to parse or store are skipped
                        if (e is RuntimeException && e.message == "Ignore this exception") {
                        }
                    }
                }

                // This runs after the loop, so the list handed to deleteAllUnavailableIn holds
                // every rule just parsed and upserted, and the DAO work happens on the IO
                // dispatcher.
                withContext(Dispatchers.IO) {
                    val watchRuleDao = AppDatabase.getInstance().watchRuleDao()

                    val existingWatchRules = watchRuleDao.getByCircleIdImmediately(circle.id)
                    existingWatchRules.deleteAllUnavailableIn(watchRules, watchRuleDao)
                }
                CrashlyticsManager.log("Get Watch rules is successful")
                // The parsed rules come back in response order.
                return@withContext watchRules
            } catch (e: ApiError) {
                throw RuntimeException("Error getting watch rules, cause: ", e)
            }

        }

    /**
     * Builds a WatchRule from one item and upserts it before returning, so a successful parse is
     * also a database write.
     */
    internal suspend fun getWatchRuleFromResponse(it: JsonObject): WatchRule? {
        // A missing event type returns null before any required field is read, so the item causes
        // no exception and no write.
        if (null == it.getString(KEY_EVENT_TYPE)) return null

        val watchRuleId = it.getNonNullString(KEY_WATCH_RULE_ID)
        val circleId = it.getNonNullString(KEY_CIRCLE_ID)
        // watchedUserId may be null, and eventPayload is kept as the raw JSON element.
        val watchedUserId = it.getString(KEY_WATCHED_USER_ID)
        val eventType = it.getNonNullString(KEY_EVENT_TYPE)
        val eventPayload = it[KEY_EVENT_PAYLOAD]
        // notify defaults to true when the item has no notify field.
        val notify = it.getBoolean(KEY_NOTIFY, true)

        // An event type string unknown to WatchRuleEventType gives null, so an item whose type
        // this build does not recognise is dropped without being stored.
        val event = WatchRuleEventType.getEvent(eventType) ?: return null
        val newWatchRule = WatchRule(
            watchRuleId,
            circleId,
            event,
            eventPayload,
            watchedUserId,
            notify
        )

        // The upsert happens per item, so rules parsed before a later item fails stay stored.
        val watchRuleDao = AppDatabase.getInstance().watchRuleDao()
        watchRuleDao.upsert(newWatchRule)
        return newWatchRule
    }
}
