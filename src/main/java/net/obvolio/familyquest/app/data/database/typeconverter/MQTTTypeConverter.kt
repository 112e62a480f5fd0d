/*
 * Lets Room store an MQTTEventType as its eventTypeString and look the text back up with
 * getByEventTypeString. Null passes through.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.service.mqtt.MQTTEventType

class MQTTTypeConverter {
    @TypeConverter
    fun fromContextType(mqttEventType: MQTTEventType?) = mqttEventType?.eventTypeString

    @TypeConverter
    fun fromString(mqttEventType: String?) =
        mqttEventType?.let { MQTTEventType.getByEventTypeString(it) }
}
