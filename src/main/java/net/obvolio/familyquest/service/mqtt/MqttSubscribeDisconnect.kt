/*
 * Disconnects through MqttManager, logging and swallowing any thrown Exception instead of passing
 * it to the caller.
 */
package net.obvolio.familyquest.service.mqtt

import net.obvolio.familyquest.util.Logger

internal suspend fun subscribeDisconnect() {

    try {

        MqttManager.disconnect()

    } catch (exception: Exception) {

        Logger.error(exception)
    }
}
