/*
 * Wraps the readiness flag in an ACTION_MQTT_SERVICE_READY intent and passes it to
 * DataStreamSender.sendInternal.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.Intent

suspend fun emitMqttServiceReadyLocalBroadcast(mqttServiceReady: Boolean) {
    val dataIntent = Intent("ACTION_MQTT_SERVICE_READY").apply {
        putExtra("mqttServiceReady", mqttServiceReady)
    }

    DataStreamSender.sendInternal(dataIntent)
}
