/*
 * Disconnects the MQTT manager and logs any exception instead of passing it to the calling
 * coroutine.
 */
package net.obvolio.familyquest.broadcastreceiver

import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Logger

suspend fun disconnectMqttManager() {
    try {
        MqttManager.disconnect()
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
