/*
 * Disconnects the MQTT client, logging any exception instead of letting it propagate.
 */
package net.obvolio.familyquest.service.mqtt

import net.obvolio.familyquest.util.Logger

suspend fun disconnectMqtt() {
    try {
        MqttManager.disconnect()
    } catch (e: java.lang.Exception) {
        Logger.error(e)
    }
}
