/*
 * Links each watch rule condition to its MQTT event type, so event names convert both ways through
 * eventTypeString.
 */
package net.obvolio.familyquest.app.enums

import net.obvolio.familyquest.service.mqtt.MQTTEventType

/**
 * Different conditions the user can set for his/her watch rule event
 */
enum class WatchRuleEventType(val mqttEventType: MQTTEventType) {
    PLACE_ENTER(mqttEventType = MQTTEventType.PLACE_ENTERED),
    PLACE_EXIT(mqttEventType = MQTTEventType.PLACE_EXITED),
    LOW_BATTERY(mqttEventType = MQTTEventType.BATTERY_LOW),
    HIGH_SPEED_LIMIT(mqttEventType = MQTTEventType.HIGH_SPEED_LIMIT),
    CHECK_IN(mqttEventType = MQTTEventType.CHECK_IN_UPDATED);

    companion object {
        /**
         * Returns the first constant whose event string equals the name exactly, or null when none
         * does.
         */
        fun getEvent(eventName: String) = values().find { it.mqttEventType.eventTypeString == eventName }
    }

    val eventName get() = mqttEventType.eventTypeString
}
