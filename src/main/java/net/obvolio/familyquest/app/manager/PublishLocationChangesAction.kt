/*
 * Sends a LOCATION_UPDATED stream event with the location for the current user in one circle
 * through DataStreamSender, then returns that user. With no current user nothing is sent and null
 * is returned.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent

class PublishLocationChangesAction(
        private val locationEvent: LocationEvent,
        private val circle: Circle
) {
    suspend operator fun invoke(): User? = currentUser?.also { user ->
        with(locationEvent) {
            val extraMap = mutableMapOf<String, Any>()
            // Speed and accuracy are added only when present, so the extra map can be empty.
            speed?.let { extraMap["speed"] = it }
            locationAccuracy?.let { extraMap["locationAccuracy"] = it }
            val type = MQTTEventType.LOCATION_UPDATED
            // Targets the current user's id and stamps the event with the location's date in
            // milliseconds.
            DataStreamSender.send(
                    actionName = type.namespace.localBroadcastActionName(),
                    targetUserId = user.id,
                    circleId = circle.id,
                    eventType = type,
                    time = date.time,
                    null,
                    null,
                    message = StreamEvent.createMessageData(latLng, type, extraMap)
            )
        }
    }
}
