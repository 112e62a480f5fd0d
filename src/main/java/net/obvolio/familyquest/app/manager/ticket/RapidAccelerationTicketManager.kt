/*
 * Detects rapid acceleration from two consecutive location updates and publishes a
 * RAPID_ACCELERATION stream event for the current user to every circle. onLocationUpdated launches
 * a coroutine on app and does all work under one mutex. It checks that the member is in a vehicle,
 * then compares the speed gain with a threshold that grows with elapsed time. It throttles using
 * the last sent event for the current user and current circle. When allowed, the event fans out
 * through CircleManager to each circle that is not locked, and DataStreamSender sends it.
 */
package net.obvolio.familyquest.app.manager.ticket

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.SentEventsManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.Logger

object RapidAccelerationTicketManager {
    private const val MAX_DELAY_BETWEEN_TWO_RAPID_ACCELERATION_TICKET_EVENT_MINS = 2
    private const val KM_PER_HOUR_TO_INCREASE_EVERY_SECOND_TO_DETECT_RAPID_ACCELERATION = 11

    /**
     * Held for the whole check-and-publish, so concurrent updates run their checks and sends one
     * at a time.
     */
    private val mutex = Mutex()

    fun onLocationUpdated(locationEvent: LocationEvent, previousLocationEvent: LocationEvent) {
        app.launch {
            mutex.withLock {
                try {
                    val currentMemberState = MemberStateManager.getCurrentMemberState() ?: return@launch
                    if (!currentMemberState.isInVehicle) {
                        return@launch
                    }
                    val currentSpeed = locationEvent.speed ?: return@launch
                    val previousSpeed =  previousLocationEvent.speed ?: return@launch

                    val speedDiff = currentSpeed - previousSpeed
                    // Only a rise in speed can trigger a ticket; equal or lower speed returns
                    // early.
                    if (speedDiff <= 0) {
                        return@launch
                    }
                    val timeDiff = locationEvent.date.time - previousLocationEvent.date.time
                    // A zero or negative gap, from equal or out-of-order timestamps, returns here,
                    // so the threshold below is always positive.
                    if (timeDiff <= 0) {
                        return@launch
                    }
                    // The threshold scales with elapsed seconds. A 2,500 ms gap gives 2.5 * 11 =
                    // 27.5, so a speed rise of 27.5 or more counts as rapid.
                    val maxSpeedDiff = (timeDiff / 1_000.0) * KM_PER_HOUR_TO_INCREASE_EVERY_SECOND_TO_DETECT_RAPID_ACCELERATION

                    if (speedDiff >= maxSpeedDiff) {
                        val me = currentUser
                        val circle = currentCircle
                        if (me != null && circle != null) {
                            val lastCreatedRapidAccelerationEventForMeInCircle = SentEventsManager.getLastEventBy(
                                me.id,
                                circle.id,
                                MQTTEventType.RAPID_ACCELERATION
                            )

                            // Publishes when no earlier event exists, or when at least 2 * 60,000
                            // = 120,000 ms lie between this location's time and that event's time.
                            // The lookup uses only the current circle, but publishing covers all
                            // circles.
                            if (lastCreatedRapidAccelerationEventForMeInCircle == null || (locationEvent.date.time - lastCreatedRapidAccelerationEventForMeInCircle.time) >= MAX_DELAY_BETWEEN_TWO_RAPID_ACCELERATION_TICKET_EVENT_MINS * 60_000L) {
                                publishRapidAccelerationTicket(locationEvent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is logged and reported, and the coroutine ends without
                    // publishing.
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }
        }
    }

    private suspend fun publishRapidAccelerationTicket(locationEvent: LocationEvent) {
        try {
            // Errors raised while iterating circles are only logged, not reported.
            CircleManager.executeOnAllCircles { circle -> publishRapidAccelerationTicket(circle, locationEvent) }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private suspend fun publishRapidAccelerationTicket(circle: Circle, locationEvent: LocationEvent) {
        // Locked circles receive no event.
        if (circle.isLocked()) return
        coroutineScope {
            val eventType = MQTTEventType.RAPID_ACCELERATION
            currentUser?.also {
                // The event targets the current user and carries the location's latLng and its
                // speed under "speed". If there is no current user, nothing is sent.
                DataStreamSender.send(
                    actionName = eventType.namespace.localBroadcastActionName(),
                    targetUserId = it.id,
                    circleId = circle.id,
                    eventType = eventType,
                    time = locationEvent.date.time,
                    null,
                    null,
                    message = StreamEvent.createMessageData(locationEvent.latLng,
                        eventType,
                        mutableMapOf("speed" to locationEvent.speed)
                    ),
                )
            }
        }
    }
}
