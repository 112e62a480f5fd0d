/*
 * Records an event that could not be sent by passing its fields unchanged to
 * SentEventsManager.insertOrUpdate, with the status fixed to failed.
 */
package net.obvolio.familyquest.broadcastreceiver

import net.obvolio.familyquest.api.manager.SentEventsManager
import net.obvolio.familyquest.app.data.database.entity.SentEvent
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.service.mqtt.MQTTEventType

suspend fun insertFailedSentEvent(
    targetUserId: String,
    circleId: String,
    mqttEventType: MQTTEventType,
    messageData: String,
    time: Long,
    contextId: Long?,
    contextType: ContextType?
) {
    // The fields are passed in the same order as they are received. insertOrUpdate decides whether
    // a new record is inserted or an existing one is updated.
    SentEventsManager.insertOrUpdate(
        targetUserId,
        circleId,
        mqttEventType,
        messageData,
        time,
        contextId,
        contextType,
        SentEvent.STATUS_FAILED
    )
}
