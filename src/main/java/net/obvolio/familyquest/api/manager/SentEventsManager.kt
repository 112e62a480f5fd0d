/*
 * Keeps a local table of outgoing stream events and republishes the ones that failed. Most methods
 * are thin suspend wrappers around SentEventDao that pass the event type as its string form.
 * insertOrUpdate runs each upsert under one mutex. publishAllPendingEvents runs under a second
 * mutex: it loads failed events, prunes them by age, keeps only the newest of each state type and
 * hands the rest to DataStreamSender, newest first. The current time comes from
 * TimelineManager.getDate(); when that is null, cleanup and publishing stop early.
 */
package net.obvolio.familyquest.api.manager

import android.text.format.DateUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.dao.SentEventDao
import net.obvolio.familyquest.app.data.database.entity.SentEvent
import net.obvolio.familyquest.app.data.database.entity.SentEvent.Companion.STATUS_FAILED
import net.obvolio.familyquest.app.data.database.entity.SentEvent.Companion.STATUS_SENT
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.extension.getStackTrace
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Preferences

object SentEventsManager {

    /**
     * 3,600,000 ms. Half of it is 1,800,000, and the day limit below is 86,400,000 − 3,600,000 =
     * 82,800,000 (23 hours). All of these fit in an Int.
     */
    const val ONE_HOUR_MILLIS = DateUtils.HOUR_IN_MILLIS.toInt()
    const val HLAF_AN_HOUR_MILLIS = ONE_HOUR_MILLIS / 2
    private const val ONE_DAYS_MILLIS = DateUtils.DAY_IN_MILLIS.toInt()
    /**
     * Upper age limit for retrying a failed event in publishAllPendingEvents.
     */
    const val ABOUT_ONE_DAY_MILLIS = ONE_DAYS_MILLIS - ONE_HOUR_MILLIS

    /**
     * The DAO is fetched once, when the object is first used.
     */
    val sentEventsDao: SentEventDao = AppDatabase.getInstance().sentEventDao()

    /**
     * Only upserts go through this lock. Reads and deletes in this object do not take it.
     */
    private val updateMutex = Mutex()
    /**
     * Makes overlapping publishAllPendingEvents calls run one after another, so they do not read
     * and send the same failed rows at the same time.
     */
    private val publishPendingEventsMutex = Mutex()

    suspend fun getBy(targetUserId: String, circleId: String, mqttEventType: MQTTEventType, time: Long): SentEvent? {
        return sentEventsDao.getBy(targetUserId, circleId, mqttEventType.eventTypeString, time)
    }

    suspend fun getBy(targetUserId: String, circleId: String, message: String, time: Long, status: String): SentEvent? {
        return sentEventsDao.getByWithTime(targetUserId, circleId, message, time, status)
    }

    suspend fun deleteBy(targetUserId: String, circleId: String, message: String, time: Long) {
        sentEventsDao.deleteBy(targetUserId, circleId, message, time)
    }

    suspend fun getLastEventBy(targetUserId: String, circleId: String, mqttEventType: MQTTEventType): SentEvent? {
        return sentEventsDao.getLastBy(targetUserId, circleId, mqttEventType.eventTypeString)
    }

    suspend fun getNearestSentEventBeforeTimeIncluded(targetUserId: String, circleId: String, mqttEventType: MQTTEventType, time: Long): SentEvent? {
        // Only rows with STATUS_SENT can match. The DAO query decides which matching row is
        // returned.
        return sentEventsDao.getFirstSentEventBeforeTimeIncluded(targetUserId, circleId, mqttEventType.eventTypeString, time, STATUS_SENT)
    }

    suspend fun getLastEvent(targetUserId: String, circleId: String): SentEvent? {
        return sentEventsDao.getLastEvent(targetUserId, circleId)
    }

    suspend fun getMostRecentSentEventAfterTime(targetUserId: String, circleId: String, mqttEventType: MQTTEventType, time: Long): SentEvent? {
        return sentEventsDao.getMostRecentSentEventAfter(targetUserId, circleId, mqttEventType.eventTypeString, time, STATUS_SENT)
    }

    suspend fun getFirstEventBeforeTimeWithContextData(targetUserId: String, circleId: String, time: Long): SentEvent? {
        return sentEventsDao.getFirstEventBeforeTimeWithContextData(targetUserId, circleId, time)
    }

    /**
     * Returns true only when the stored triple exists, its second element is IN_VEHICLE_ENTERED
     * and its third is MANUAL_USING_SPEED_VALUE. A missing triple gives false, and the first
     * element is never checked.
     */
    fun isLastContextSwitchEventInVehicleEnteredDetectedBySpeed(): Boolean {
        var eventEnteredToVehicleDetectedBySpeed = false
        val lastEnteredUserMovementActivity = Preferences.lastEnteredUserMovementActivity
        if (lastEnteredUserMovementActivity != null && lastEnteredUserMovementActivity.second == MovementActivity.IN_VEHICLE_ENTERED && lastEnteredUserMovementActivity.third == UserMovementProvider.MANUAL_USING_SPEED_VALUE) {
            eventEnteredToVehicleDetectedBySpeed = true
        }
        return eventEnteredToVehicleDetectedBySpeed
    }

    suspend fun insertOrUpdate(
        targetUserId: String, circleId: String, mqttEventType: MQTTEventType, message: String, time: Long, contextId: Long?, contextType: ContextType?, status: String
    ) {
        // Any exception from building or upserting the event is logged and swallowed, so callers
        // cannot tell whether the row was stored.
        try {
            updateMutex.withLock {
                val event = SentEvent(targetUserId, circleId, mqttEventType.eventTypeString, message, time, contextId, contextType, status)

                sentEventsDao.upsert(event)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun deleteSuccessfulEventsBeforeOneDay() {
        val date = TimelineManager.getDate() ?: return
        // Removes only STATUS_SENT rows older than 24 hours before the timeline date. Failed rows
        // are left for publishAllPendingEvents to prune.
        sentEventsDao.deleteEventsByStatusBefore(date.time - ONE_DAYS_MILLIS, STATUS_SENT)
    }

    /**
     * @param forceUpstreamLastState upstream the member's last state before the pending events are published.
     */
    suspend fun publishAllPendingEvents(forceUpstreamLastState: Boolean = false) {
        Logger.debug("publishAllPendingEvents is called, stacktrace: ${getStackTrace()}")

        // The lock is taken before the try, so finally unlocks only a lock this call holds. Early
        // returns inside the try still release it.
        publishPendingEventsMutex.lock()
        try {
            val failed = sentEventsDao.getEventsByStatus(STATUS_FAILED)

            // Runs before the date check, so this upstream happens even when no date is available.
            if (forceUpstreamLastState)
                MemberStateManager.upstreamLastState(publishLocationSharing = true,
                                                     publishDataSharing = true, publishBatteryState = true)

            // Without a date, nothing is pruned or sent.
            val date = TimelineManager.getDate() ?: return

            // Example: with date.time = 100,000,000, an event at 20,000,000 is 80,000,000 ms old
            // and goes to recent. One at 10,000,000 is 90,000,000 ms old and goes to old, and so
            // does one at 100,000,001, because it lies in the future.
            val (recent, old) = failed.partition { date.time - it.time <= ABOUT_ONE_DAY_MILLIS && it.time <= date.time }

            // Delete events older than about one day or dated after the current time
            sentEventsDao.delete(old)

            // There can be more than one pending state events but only latest one should be sent
            val toDelete = mutableListOf<SentEvent>()
            for (eventType in
                 listOf(MQTTEventType.LOCATION_SHARING_UPDATED, MQTTEventType.DATA_SHARING_UPDATED, MQTTEventType.BATTERY_LOW, MQTTEventType.BATTERY_STATE_UPDATED,
                        MQTTEventType.HIGH_SPEED_LIMIT)) {
                try {
                    // Example: three BATTERY_LOW events at times 30, 20 and 10 sort to [30, 20,
                    // 10]. takeLast(2) marks 20 and 10 for deletion and keeps 30.
                    val sortedBy = recent.filter { it.eventType == eventType.eventTypeString }
                        .sortedByDescending { it.time }
                    if (sortedBy.count() > 1)
                        toDelete.addAll(sortedBy.takeLast(sortedBy.count() - 1))
                } catch (e: Exception) {
                    Logger.warning(e)
                }
            }

            val eventsToSend = recent.toMutableList()
            // Removal relies on SentEvent equality. The items in toDelete come straight from
            // recent, so they match.
            eventsToSend.removeAll(toDelete)

            sentEventsDao.delete(toDelete)

            // Sends newest first.
            if (eventsToSend.count() > 1) eventsToSend.sortByDescending { it.time }

            // Without a network nothing is sent, but old and superseded rows have already been
            // deleted above.
            if (NetworkUtils.isNetworkAvailable()) {
                for (i in eventsToSend.indices) {
                    // Pauses 50 ms before every send, including the first.
                    delay(50)
                    val eventToSend = eventsToSend[i]
                    val circle = AppDatabase.getInstance().circleDao().getImmediately(eventToSend.circleId)

                    // Do not send events for locked circles
                    if (circle != null && circle.isLocked()) continue

                    // delayed = true is passed because these events are sent after their original
                    // time.
                    val message = StreamEvent.addEventStateToMessageDataAccordingTimeSending(eventToSend.message, delayed = true)

                    val mqttEventType = MQTTEventType.getByEventTypeString(eventToSend.eventType)

                    if (mqttEventType != null)
                        DataStreamSender.send(mqttEventType.namespace.localBroadcastActionName(), eventToSend.targetUserId, eventToSend.circleId, mqttEventType,
                                              eventToSend.time, eventToSend.contextId, eventToSend.contextType, message, true)
                    else {
                        val errorMessage = "EventType is null when getting from event type string ${eventToSend.eventType}!"
                        Logger.error(errorMessage)
                        CrashlyticsManager.logException(Exception(errorMessage))
                    }
                }

                // Update the last state once pending events have been sent
                if (eventsToSend.isNotEmpty()) {
                    try {
                        MemberStateManager.upstreamLastState(
                            publishLocationSharing = true, publishDataSharing = true, publishBatteryState = true
                            /* No need to update high speed event to backend */
                        )
                    } catch (e: Exception) {
                        // Failures are logged and recorded, not rethrown, so the mutex is still
                        // released normally.
                        e.message?.let { CrashlyticsManager.log(it) }

                        Logger.error(e)
                    }
                }
            }
        } finally {
            publishPendingEventsMutex.unlock()
        }
    }

    /**
     * Same steps as one pass of the publish loop, but without the mutex, delay, network check or
     * pruning.
     */
    suspend fun publishPendingEvent(eventToSend: SentEvent) {
        val circle = AppDatabase.getInstance().circleDao().getImmediately(eventToSend.circleId)

        // Do not send events for locked circles
        if (circle != null && circle.isLocked()) return

        val message = StreamEvent.addEventStateToMessageDataAccordingTimeSending(eventToSend.message, delayed = true)

        val mqttEventType = MQTTEventType.getByEventTypeString(eventToSend.eventType)

        if (mqttEventType != null) {
            DataStreamSender.send(mqttEventType.namespace.localBroadcastActionName(), eventToSend.targetUserId, eventToSend.circleId, mqttEventType,
                                  eventToSend.time, eventToSend.contextId, eventToSend.contextType, message, true)
        } else {
            val errorMessage = "EventType is null when getting from event type string ${eventToSend.eventType}!"
            Logger.error(errorMessage)
            CrashlyticsManager.logException(Exception(errorMessage))
        }
    }

    /**
     * Deletes every row regardless of status, through a fresh DAO lookup rather than
     * sentEventsDao.
     */
    suspend fun deleteSentEvents() {
        AppDatabase.getInstance().sentEventDao().deleteAll()
    }
}
