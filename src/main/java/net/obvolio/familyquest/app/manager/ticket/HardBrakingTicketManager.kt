/*
 * Detects hard braking by comparing each new location fix with the previous one while the current
 * member is in a vehicle. Checks run on the app scope under one mutex, so a check and any publish
 * it starts finish before the next check begins. A detection is published only if no HARD_BRAKING
 * event was sent for the current user and circle in the last two minutes. Publishing goes to every
 * circle through CircleManager, skips locked circles, and gives DataStreamSender a stream event
 * with the position and speed.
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

object HardBrakingTicketManager {

    /**
     * Held across detection and publishing so overlapping location updates are evaluated strictly
     * one after another.
     */
    private val mutex = Mutex()

    private const val KM_PER_HOUR_TO_DECREASE_EVERY_SECOND_TO_DETECT_HARD_BRAKING = 11
    private const val MAX_DELAY_BETWEEN_TWO_HARD_BRAKING_TICKET_EVENT_MINS = 2

    fun onLocationUpdated(locationEvent: LocationEvent, previousLocationEvent: LocationEvent) {
        app.launch {
            mutex.withLock {
                try {
                    // A null member state counts as not in a vehicle; return@launch ends the
                    // coroutine and withLock still releases the mutex.
                    if (MemberStateManager.getCurrentMemberState()?.isInVehicle != true)
                        return@launch

                    // checking if it's a hard breaking (speed decreased too fast from previous ping)
                    if (locationEvent.speed != null && previousLocationEvent.speed != null) {
                        val diffInSpeed = previousLocationEvent.speed!! - locationEvent.speed!!
                        // Acceleration or steady speed is never hard braking.
                        if (diffInSpeed <= 0f)
                            return@launch
                        val diffInTime = locationEvent.date.time - previousLocationEvent.date.time
                        // Equal or out-of-order timestamps stop here, which also keeps the
                        // threshold below from becoming zero.
                        if (diffInTime <= 0L)
                            return@launch
                        // Fixes 2000 ms apart give a threshold of 2.0 * 11 = 22, so a drop from 60
                        // to 35 (25) triggers and a drop from 60 to 40 (20) does not.
                        if (diffInSpeed >= diffInTime / 1000.0 * KM_PER_HOUR_TO_DECREASE_EVERY_SECOND_TO_DETECT_HARD_BRAKING) {
                            val user = currentUser
                            val circle = currentCircle
                            if (user != null && circle != null) {
                                val sentEvent =
                                    SentEventsManager.getLastEventBy(
                                        user.id,
                                        circle.id,
                                        MQTTEventType.HARD_BRAKING
                                    )
                                // Throttle: if the last event was sent 90000 ms before this fix,
                                // 90000 < 120000 and nothing is published.
                                if (sentEvent == null || (locationEvent.date.time - sentEvent.time) >= 2 * 60 * 1000) {
                                    publishHardBrakingTicket(locationEvent)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // The failure is logged and reported, and the mutex is still released.
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }
        }
    }

    private suspend fun publishHardBrakingTicket(locationEvent: LocationEvent) {
        try {
            CircleManager.executeOnAllCircles {
                publishHardBrakingTicket(it, locationEvent)
            }
        } catch (e: Exception) {
            // Errors from the fan-out are only logged here and are not reported to Crashlytics.
            Logger.error(e)
        }
    }

    private suspend fun publishHardBrakingTicket(circle: Circle, locationEvent: LocationEvent) {
        // Locked circles receive no hard-braking event.
        if (circle.isLocked()) return
        coroutineScope {
            val eventType = MQTTEventType.HARD_BRAKING
            // With no current user, nothing is sent for this circle.
            currentUser?.also { user ->
                val streamEvent = StreamEvent.createMessageData(
                    locationEvent.latLng,
                    eventType,
                    mutableMapOf("speed" to locationEvent.speed)
                )
                // The event is stamped with the fix's own time, not the time it is sent.
                DataStreamSender.send(
                    eventType.namespace.localBroadcastActionName(),
                    user.id,
                    circle.id,
                    eventType,
                    locationEvent.date.time,
                    null,
                    null,
                    streamEvent
                )
            }
        }
    }
}
