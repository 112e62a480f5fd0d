/*
 * Timer task that, when it fires, stops the MQTT foreground service unless the location accuracy
 * sticky notification is enabled.
 */
package net.obvolio.familyquest.broadcastreceiver

import java.util.TimerTask

import net.obvolio.familyquest.api.manager.StickyNotificationManager
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService

class CancelMqttForegroundServiceAfterDelayTask : TimerTask() {

    override fun run() {
        if (StickyNotificationManager.isLocationAccuracyStickyNotificationEnabled) {
            return
        }
        MQTTForegroundService.stop()
    }
}
