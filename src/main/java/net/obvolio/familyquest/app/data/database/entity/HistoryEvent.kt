/*
 * Records one MQTT event of a user in a circle, with its time, location and raw payload text.
 */
package net.obvolio.familyquest.app.data.database.entity

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familyquest.service.mqtt.MQTTEventType

data class HistoryEvent(
    val timeStamp: Date,
    val activityId: String,
    val userId: String,
    val circleId: String,
    val eventType: MQTTEventType,
    val location: LatLng,
    val payload: String,
) {
    /**
     * True only for the three driving event types listed below, false for every other type.
     */
    fun isTicket(): Boolean =
        when (eventType) {
            MQTTEventType.HARD_BRAKING, MQTTEventType.SPEED_LIMIT, MQTTEventType.RAPID_ACCELERATION -> true
            else -> false
        }
}
