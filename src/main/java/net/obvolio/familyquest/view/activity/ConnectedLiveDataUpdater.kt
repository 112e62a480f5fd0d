/*
 * Copies the current user's MQTT connection state into MqttManager's live data; with no current
 * user, nothing changes.
 */
package net.obvolio.familyquest.view.activity

import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.service.mqtt.MqttManager

private object ConnectedLiveDataUpdater {
    operator fun invoke() {
        currentUser?.let {
            MqttManager.isConnectedLiveData().value = MqttManager.isConnected(it)
        }
    }
}
