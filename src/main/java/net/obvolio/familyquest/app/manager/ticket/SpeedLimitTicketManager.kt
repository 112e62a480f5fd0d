/*
 * Turns location updates into speed-limit ticket events for every circle of the current user.
 * onLocationUpdated runs on the app scope under a mutex: a reading at or below the limit re-arms
 * detection through a preference flag. A faster reading while in a vehicle, armed, and at least
 * three minutes after the last ticket publishes one, stores its location and disarms. Publishing
 * walks the circles, skips locked ones, and hands a message with the speed to DataStreamSender.
 */
package net.obvolio.familyquest.app.manager.ticket

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object SpeedLimitTicketManager {

    /**
     * Minimum gap, in minutes, between the stored last-ticket event and a new one.
     */
    private const val MAX_DELAY_BETWEEN_TWO_SPEED_LIMIT_TICKET_EVENT_MINS = 3
    /**
     * Compared with LocationEvent.speed in its own units; a reading equal to it counts as within
     * the limit.
     */
    private const val SPEED_LIMIT = 80
    /**
     * Runs one update at a time, so the read-check-write on the preference flags is not
     * interleaved.
     */
    private val mutex = Mutex()

    fun onLocationUpdated(locationEvent: LocationEvent) {
        app.launch {
            mutex.withLock {
                try {
                    // Without a member state the update is dropped and the arming flag is left as
                    // it is.
                    val currentMemberState = MemberStateManager.getCurrentMemberState() ?: return@launch

                    val speed = locationEvent.speed
                    // A null speed fails both this test and the next, so it neither re-arms nor
                    // triggers.
                    if (speed != null && speed <= SPEED_LIMIT) {
                        Preferences.setStartDetectSpeedLimitTicket(true)
                        return@launch
                    }

                    if (currentMemberState.isInVehicle && speed != null && speed > SPEED_LIMIT && Preferences.shouldStartDetectSpeedLimitTicket()) {

                        val locationOfLastSpeedLimitTicket = Preferences.getLocationOfLastSpeedLimitTicket()
                        // A reading two minutes after the last ticket is skipped; one three
                        // minutes after is published.
                        if (locationOfLastSpeedLimitTicket == null || DateUtils.getDateDiff(
                                locationOfLastSpeedLimitTicket.date,
                                locationEvent.date,
                                TimeUnit.MINUTES
                            ) >= MAX_DELAY_BETWEEN_TWO_SPEED_LIMIT_TICKET_EVENT_MINS
                        ) {
                            publishSpeedLimitTicket(locationEvent, false)
                            Preferences.setLocationOfLastSpeedLimitTicket(locationEvent)
                            // Further fast readings are ignored until a reading at or below the
                            // limit re-arms detection.
                            Preferences.setStartDetectSpeedLimitTicket(false)
                        }
                    }
                } catch (e: Exception) {
                    // Errors are logged and reported, not rethrown; withLock still releases the
                    // mutex.
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }
        }
    }

    private suspend fun publishSpeedLimitTicket(locationEvent: LocationEvent, highSpeed: Boolean) {
        try {
            CircleManager.executeOnAllCircles { circle: Circle ->
                publishSpeedLimitTicket(
                    circle = circle,
                    locationEvent = locationEvent,
                    highSpeed = highSpeed)
            }
        } catch (e: Exception) {
            // Publish errors are only logged, so the caller still stores the location and disarms.
            Logger.error(e)
        }
    }

    private suspend fun publishSpeedLimitTicket(circle: Circle, locationEvent: LocationEvent, highSpeed: Boolean) {
        if (circle.isLocked()) return

        coroutineScope {
            val mqttEventType = if (highSpeed) MQTTEventType.HIGH_SPEED_LIMIT else MQTTEventType.SPEED_LIMIT

            // With no current user nothing is sent for this circle.
            currentUser?.also { currentUser ->

                val extras: MutableMap<String, Any?> = mutableMapOf(Pair("speed", locationEvent.speed))
                if (highSpeed) {
                    // Only high-speed events carry the user's name alongside the speed.
                    extras["userName"] = currentUser.fullName
                }
                val message = StreamEvent.createMessageData(locationEvent.latLng, mqttEventType, extras)

                val actionName = mqttEventType.namespace.localBroadcastActionName()
                DataStreamSender.send(
                    actionName = actionName,
                    targetUserId = currentUser.id,
                    circleId = circle.id,
                    eventType = mqttEventType,
                    time = locationEvent.date.time,
                    contextId = null,
                    contextType = null,
                    message = message)
            }
        }
    }

    /**
     * Sends a high-speed event at 150 from the last known location, bypassing the checks and
     * preference updates; it throws if there is no date or location.
     */
    suspend fun sendHighSpeedLimitEventForTesting() {
        val lastKnownLocation = Preferences.lastKnownLocation
        publishSpeedLimitTicket(
            locationEvent = LocationEvent(
                date = TimelineManager.getDate()!!,
                latLng = lastKnownLocation!!.latLng,
                speed = 150f,
                null
            ),
            highSpeed = true)
    }
}
