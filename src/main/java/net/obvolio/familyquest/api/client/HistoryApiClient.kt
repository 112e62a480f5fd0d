/*
 * Fetches a circle member's timeline history from the server, turns it into HistoryActivity and
 * HistoryEvent rows, and replaces the matching local records; it also reads the context of the
 * last published event. getActivities calls the history endpoint and hands the JSON to
 * getActivitiesFromResponse. That method builds one activity per context, or one per calendar day
 * when a context spans days, through getActivityFromResponse, and attaches events through
 * getEventFromResponse, clipped to each activity's time window. getActivities then moves
 * overlapping requested-timeline rows, deletes local history inside the response's time span and
 * upserts the parsed rows, in that order. Work runs on Dispatchers.Default, and parse failures
 * surface as ParseException, which the public methods rethrow as RuntimeException.
 */
package net.obvolio.familyquest.api.client

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.core.ParseException
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.HistoryActivity
import net.obvolio.familyquest.app.data.database.entity.HistoryEvent
import net.obvolio.familyquest.app.data.database.entity.RequestedHistoryTimeline
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.endOfDay
import net.obvolio.familyquest.extension.getInteger
import net.obvolio.familyquest.extension.getJsonArray
import net.obvolio.familyquest.extension.getJsonObject
import net.obvolio.familyquest.extension.getLong
import net.obvolio.familyquest.extension.getNonNullInteger
import net.obvolio.familyquest.extension.getNonNullLong
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getNullableBoolean
import net.obvolio.familyquest.extension.getStartOfDay
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.extension.sameDayAs
import net.obvolio.familyquest.extension.toStackTrance
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object HistoryApiClient : ApiClient() {
    private const val GET_API = "api/timeline-history"
    private const val GET_LAST_EVENT_API = "api/timeline-last-event"

    const val KEY_PLACE_ID = "placeId"
    const val KEY_PLACE_NAME = "name"
    /**
     * EMBEDDED and KAYI_CORRECT are the two values getActivities sends as the engine query
     * parameter.
     */
    const val EMBEDDED = "embedded"
    const val KAYI_CORRECT = "kayicorrect"

    const val KEY_SPEED = "speed"

    private const val KEY_EVENTS_ARRAY = "events"

    private const val KEY_META_DATA = "metadata"

    private const val KEY_START_DATE = "startDate"
    private const val KEY_END_DATE = "endDate"
    private const val KEY_CONTEXT_ID = "contextId"
    private const val KEY_CONTEXT_TYPE = "contextType"
    private const val KEY_MEMBERSHIP = "membership"
    private const val KEY_ENGINE = "engine"
    private const val KEY_TOTAL_DISTANCE = "totalDistance"
    private const val KEY_TOP_SPEED = "maxSpeed"
    private const val KEY_INSIGNIFICANT = "insignificant"

    private const val KEY_TIMESTAMP = "timestamp"
    private const val KEY_BODY = "body"

    private const val KEY_LATITUDE = "lat"
    private const val KEY_LONGITUDE = "long"

    private const val KEY_EVENT_TYPE = "eventType"

    const val KEY_BATTERY_LEVEL = "batteryLevel"
    const val KEY_BATTERY_CHARGING = "batteryCharging"

    private const val KEY_LAST_EVENT = "lastEvent"

    private val eventsAddMutex = Mutex()
    private val activitiesAddMutex = Mutex()

    /**
     * Returns null, not an error, when the response has no lastEvent object, no contextId, or a
     * context type id that ContextType does not know. Network and parse failures are logged and
     * rethrown as RuntimeException with the original cause attached.
     */
    suspend fun getLastPublishedContext(): Pair<Long, ContextType>? = withContext(Dispatchers.Default) {
        try {
            CrashlyticsManager.log("Get last published context started")
            val responseJson = call(GET_LAST_EVENT_API, method = HttpMethod.GET).asJsonObject
            val lastEvent = responseJson.getJsonObject(KEY_LAST_EVENT) ?: return@withContext null
            val contextId = lastEvent.getLong(KEY_CONTEXT_ID) ?: return@withContext null
            // An unknown numeric id gives null from getById, so the whole result is null rather
            // than a partial pair.
            val contextType = lastEvent.getInteger(KEY_CONTEXT_TYPE)?.let { ContextType.getById(it) } ?: return@withContext null
            CrashlyticsManager.log("Get last published context is successful, contextId:$contextId, contextType:$contextType")
            return@withContext contextId to contextType
        } catch (e: Exception) {
            Logger.error(e)
            throw RuntimeException("Error getting last published MQTT event, cause: ", e)
        }
    }

    /**
     * The from and till strings are passed through unchanged as the startDate and endDate query
     * parameters. The returned lists are the same ones written to the database, so callers see
     * exactly what was stored.
     */
    suspend fun getActivities(circleMember: CircleMember, from: String, till: String): Pair<List<HistoryActivity>, List<HistoryEvent>> =
        withContext(Dispatchers.Default) {
            try {
                val requestParameters = mutableMapOf<String, Any>(
                    KEY_MEMBERSHIP to circleMember.id,
                    KEY_START_DATE to from,
                    KEY_END_DATE to till
                )

                // The engine parameter is added only when a recommended engine is known; otherwise
                // the request carries no engine key.
                if (Preferences.hasRecommendedTravelHistoryEngine()) {
                    requestParameters[KEY_ENGINE] =
                        if (Preferences.shouldUseNewTravelHistoryEngine())
                            KAYI_CORRECT
                        else
                            EMBEDDED
                }

                Logger.debug("Requesting history between $from till $till from server")

                val requestStartTime = Date().time
                CrashlyticsManager.log("Get history activities started, from time:$from to time:$till, circle member id:${circleMember.id}")
                // The result is cast to JsonObject below, so a non-object response throws
                // ClassCastException, which the catch block turns into a RuntimeException.
                val activitiesJsonObject = call(
                    GET_API,
                    queryParameters = requestParameters,
                    method = HttpMethod.GET
                )

                Logger.debug("Time of server API = ${Date().time - requestStartTime}")

                val startTime1 = Date().time

                val (activities, events) = getActivitiesFromResponse(
                    activitiesJsonObject as JsonObject,
                    circleMember
                )

                Logger.debug("Parsing #${activities.size} activities from response = ${Date().time - startTime1}")

                val startTime2 = Date().time

                // These sets hold the same timeline instances that are changed below, so the moved
                // start and end times carry over; equal rows collapse into one entry. They are
                // upserted again after the range deletes, so the moved times are written last.
                val updatedContextOfDaysRequestHistory = mutableSetOf<RequestedHistoryTimeline>()
                val updatedContextOfDaysDestinationHistory = mutableSetOf<RequestedHistoryTimeline>()
                // startTime is the earliest start and endTime the latest end of any parsed
                // activity. The range used below spans the whole response.
                val endTime = activities.maxByOrNull { it.endTime }?.endTime
                val startTime = activities.minByOrNull { it.startTime }?.startTime
                // An empty activity list leaves both bounds null: no timeline is moved and nothing
                // is deleted, and only empty upserts follow.
                if (endTime != null && startTime != null) {
                    // Per-day splits keep their base contextId, so one id here covers every day
                    // row of that context.
                    val activitiesContextIds = activities.map { it.contextId }
                    val userId = circleMember.userId
                    val circleId = circleMember.circleId
                    // Move the start time of related timelines to the latest activity end time
                    val updatedContextOfDaysRequestHistoryInTimeRange =
                        AppDatabase.getInstance().requestedHistoryTimelineDao()
                            .getAllRelatedToStartTime(
                                userId,
                                circleId,
                                startTime,
                                endTime
                            )
                    updatedContextOfDaysRequestHistory.addAll(updatedContextOfDaysRequestHistoryInTimeRange.toMutableSet())
                    // Each timeline returned by the query gets the response's latest end as its
                    // new start; for a response spanning 08:00 to 12:00, every such row now starts
                    // at 12:00.
                    updatedContextOfDaysRequestHistoryInTimeRange.forEach { it.startTime = endTime }
                    AppDatabase.getInstance().requestedHistoryTimelineDao()
                        .upsert(updatedContextOfDaysRequestHistoryInTimeRange)
                    Logger.debug(
                        "TimelineUpdate",
                        "Updated timelines start time after request count: ${updatedContextOfDaysRequestHistoryInTimeRange.size}"
                    )

                    // Move the end time of related timelines to the earliest activity start time
                    val updatedContextOfDaysDestinationHistoryInTimeRange =
                        AppDatabase.getInstance().requestedHistoryTimelineDao()
                            .getAllRelatedToEndTime(
                                userId,
                                circleId,
                                startTime,
                                endTime
                            )
                    updatedContextOfDaysDestinationHistory.addAll(updatedContextOfDaysDestinationHistoryInTimeRange.toMutableSet())
                    // Mirror of the step above: each returned timeline now ends at the response's
                    // earliest start, 08:00 in the same example.
                    updatedContextOfDaysDestinationHistoryInTimeRange.forEach { it.endTime = startTime }
                    AppDatabase.getInstance().requestedHistoryTimelineDao()
                        .upsert(updatedContextOfDaysDestinationHistoryInTimeRange)
                    Logger.debug(
                        "TimelineUpdate",
                        "Updated timelines end time after request count: ${updatedContextOfDaysDestinationHistoryInTimeRange.size}"
                    )

                    // Delete requested timelines within the time range
                    AppDatabase.getInstance().requestedHistoryTimelineDao()
                        .deleteAllIn(userId, circleId, startTime, endTime)
                    // Delete all activities with same ids
                    AppDatabase.getInstance().historyActivityDao()
                        .deleteMemberHistory(userId, circleId, activitiesContextIds)
                    // Delete all activities within the time range
                    AppDatabase.getInstance().historyActivityDao()
                        .deleteMemberHistory(userId, circleId, startTime, endTime)
                    // Delete all events within the time range
                    AppDatabase.getInstance().historyEventDao()
                        .deleteMemberHistory(userId, circleId, startTime, endTime)
                    // These deletes run before the upserts below, so the freshly parsed rows take
                    // the place of whatever local history covered the same span or contexts.
                    Logger.debug("Deleted $userId history between $startTime && $endTime")
                }

                Logger.debug("inserting list of activities = ${activities.size}")
                // Save to local db
                AppDatabase.getInstance().historyActivityDao().upsert(activities)
                AppDatabase.getInstance().historyEventDao().upsert(events)

                // Writes the moved timelines again after the deletes, so their adjusted times are
                // the final stored state.
                AppDatabase.getInstance().requestedHistoryTimelineDao()
                    .upsert(updatedContextOfDaysRequestHistory.toList())
                AppDatabase.getInstance().requestedHistoryTimelineDao()
                    .upsert(updatedContextOfDaysDestinationHistory.toList())

                Logger.debug("After upsert to db = ${Date().time - startTime2}")
                CrashlyticsManager.log("Get history activities is successful")
                return@withContext activities to events
            } catch (e: Exception) {
                // The new exception carries no cause; the original stack trace survives only as
                // text inside the message.
                val message =
                    "Error getting activities of circle member ${circleMember.id}, stack trace: ${e.toStackTrance()}"
                Logger.error("err", e)
                throw RuntimeException(message)
            }
        }

    /**
     * Top-level keys of the response are context ids, each mapping to an object with metadata and
     * an events array. Entries that are not objects, lack metadata, or are rejected by
     * getActivityFromResponse are skipped. A ParseException from either helper is not caught here,
     * so it aborts the whole parse.
     */
    private suspend fun getActivitiesFromResponse(
        activitiesJsonObject: JsonObject,
        circleMember: CircleMember
    ): Pair<List<HistoryActivity>, List<HistoryEvent>> = withContext(Dispatchers.Default) {
        val activities = ArrayList<HistoryActivity>()
        val events = ArrayList<HistoryEvent>()
        for (contextId in activitiesJsonObject.keySet()) {
            val activityAndEventsJsonObject = activitiesJsonObject.getJsonObject(contextId) ?: continue

            val historyMetaDataJsonObject = activityAndEventsJsonObject.getJsonObject(KEY_META_DATA)
                ?: continue
            val baseHistoryActivity = getActivityFromResponse(
                historyMetaDataJsonObject,
                circleMember.userId,
                circleMember.circleId
            ) ?: continue

            // Skip idle activities that are marked as insignificant
            if (baseHistoryActivity.isIdle() && baseHistoryActivity.insignificant == true)
                continue
            // toDays truncates, so the first test passes for any span under two days; the
            // sameDayAs test then requires both ends on one calendar day. A context from 23:00 to
            // 01:00 the next day lasts two hours but fails the second test and is split.
            val belongsToSameDay = TimeUnit.MILLISECONDS.toDays(
                baseHistoryActivity.endTime.time - baseHistoryActivity.startTime.time
            ) <= 1 && baseHistoryActivity.endTime.sameDayAs(baseHistoryActivity.startTime)

            // A same-day activity keeps the plain contextId string as its id, and its events are
            // limited to its own start and end.
            if (belongsToSameDay) {
                activityAndEventsJsonObject.getJsonArray(KEY_EVENTS_ARRAY)?.let {
                    for (eventElement in it) {
                        val historyEvent = getEventFromResponse(
                            eventJsonObject = eventElement as JsonObject,
                            activityId = baseHistoryActivity.id,
                            userId = circleMember.userId,
                            circleId = circleMember.circleId,
                            minStartTime = baseHistoryActivity.startTime,
                            maxEndTime = baseHistoryActivity.endTime
                        )
                        historyEvent?.let {
                            events.add(it)
                        }
                    }
                }
                activities.add(baseHistoryActivity)
            } else {
                // Context of days
                var contextId = 0

                // Each date returned here becomes one day row, numbered in the order the dates
                // come back.
                DateUtils.getDatesBetweenAndIncluding(
                    baseHistoryActivity.startTime,
                    baseHistoryActivity.endTime
                ).forEach {
                    // copy() gives a separate object, so changing id and times on the day row
                    // leaves the base activity's startTime and endTime intact for clamping the
                    // later days.
                    val dayActivity = baseHistoryActivity.copy()
                    contextId++
                    dayActivity.id = "${baseHistoryActivity.contextId}_$contextId"
                    val newDayStartTime =
                        it.getStartOfDay().let { if (it <= baseHistoryActivity.startTime) baseHistoryActivity.startTime else it }
                    dayActivity.startTime = newDayStartTime
                    val newDayEndTime =
                        it.endOfDay.let { if (it >= baseHistoryActivity.endTime) baseHistoryActivity.endTime else it }
                    dayActivity.endTime = newDayEndTime
                    Logger.debug("custom new history activity  id = ${dayActivity.id},  start time = $newDayStartTime, end time = $newDayEndTime")

                    // The full events array is scanned again for every day, and the window check
                    // in getEventFromResponse keeps only events whose timestamp falls inside that
                    // day row.
                    activityAndEventsJsonObject.getJsonArray(KEY_EVENTS_ARRAY)?.let {
                        for (eventElement in it) {
                            val historyEvent = getEventFromResponse(
                                eventJsonObject = eventElement as JsonObject,
                                activityId = dayActivity.id,
                                userId = circleMember.userId,
                                circleId = circleMember.circleId,
                                minStartTime = newDayStartTime,
                                maxEndTime = newDayEndTime
                            )
                            historyEvent?.let {
                                events.add(it)
                            }
                        }
                    }
                    activities.add(dayActivity)
                }
            }
        }

        Logger.debug("list of activities = ${activities.size}")
        return@withContext activities to events
    }

    /**
     * Returns null for an unknown context type, or for an in-vehicle context missing total
     * distance or top speed. A missing required field or an unparsable date throws ParseException
     * instead. The activity id is the contextId as text.
     */
    private fun getActivityFromResponse(
        historyMetaDataJsonObject: JsonObject,
        userId: String,
        circleId: String
    ): HistoryActivity? {
        try {
            val contextId = historyMetaDataJsonObject.getNonNullLong(KEY_CONTEXT_ID)
            val contextType = ContextType.getById(historyMetaDataJsonObject.getNonNullInteger(KEY_CONTEXT_TYPE))
                ?: return null

            val isInsignificant = historyMetaDataJsonObject.getNullableBoolean(KEY_INSIGNIFICANT)

            val startDate = DateUtils.iso8601ToLocalDate(historyMetaDataJsonObject.getNonNullString(KEY_START_DATE))
            val endDate = DateUtils.iso8601ToLocalDate(historyMetaDataJsonObject.getNonNullString(KEY_END_DATE))
            val totalDistance = historyMetaDataJsonObject.getInteger(KEY_TOTAL_DISTANCE)
            val topSpeed = historyMetaDataJsonObject.getInteger(KEY_TOP_SPEED)

            // Vehicle rows need both figures; other context types accept either as null.
            if (contextType == ContextType.CONTEXT_TYPE_IN_VEHICLE && (totalDistance == null || topSpeed == null)) {
                Logger.warning(
                    "Context type is $contextType && total distance = $totalDistance, top speed = $topSpeed, aborting history-activity creation"
                )
                return null
            }

            return HistoryActivity(
                contextId.toString(),
                contextId,
                contextType,
                userId,
                circleId,
                startDate,
                endDate,
                isInsignificant,
                totalDistance,
                topSpeed,
                null
            )
        } catch (e: Exception) {
            throw ParseException("Couldn't parse history event, cause: ", e)
        }
    }

    /**
     * Returns null when the timestamp lies outside the window, or when the body, a known event
     * type or either coordinate is missing. Both bounds are inclusive: in a 08:00 to 09:00 window,
     * an event at 09:00 is kept and one at 09:00:01 is dropped.
     */
    private suspend fun getEventFromResponse(
        eventJsonObject: JsonObject,
        activityId: String,
        userId: String,
        circleId: String,
        minStartTime: Date,
        maxEndTime: Date
    ): HistoryEvent? {
        try {
            val eventTimeStamp =
                DateUtils.iso8601ToLocalDate(eventJsonObject.getNonNullString(KEY_TIMESTAMP))
            if (eventTimeStamp < minStartTime || eventTimeStamp > maxEndTime) {
                return null
            }
            val bodyJsonObject = eventJsonObject.getJsonObject(KEY_BODY) ?: return null
            val eventType = MQTTEventType.getByEventTypeString(bodyJsonObject.getNonNullString(KEY_EVENT_TYPE))
                ?: return null

            val latitude = bodyJsonObject.getString(KEY_LATITUDE)?.toDouble()
            val longitude = bodyJsonObject.getString(KEY_LONGITUDE)?.toDouble()

            // No location for event
            if (latitude == null || longitude == null) {
                return null
            }
            val latLng = LatLng(latitude, longitude)
            val eventPayloadJsonObject = bodyJsonObject.getJsonObject("eventPayload")
            // A missing eventPayload is logged and replaced by an empty JsonObject, so the stored
            // payload text is then "{}".
            val payloadString = eventPayloadJsonObject.also {
                if (it == null) {
                    Logger.debug("HistoryCorrectionManager", "Activity: $activityId has no payload")
                }
            }
                ?.run { this as JsonObject }
                ?: JsonObject()

            // The payload is stored as its JSON text, not as a parsed object.
            return HistoryEvent(
                eventTimeStamp,
                activityId,
                userId,
                circleId,
                eventType,
                latLng,
                payloadString.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            throw ParseException("Couldn't parse history event, cause: ", e)
        }
    }
}
