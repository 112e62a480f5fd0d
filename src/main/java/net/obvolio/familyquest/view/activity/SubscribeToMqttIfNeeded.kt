/*
 * Subscribes the current circle's MQTT topics through DataStreamReceiver unless MqttManager
 * already marks that circle as subscribed, and returns early without a user or circle.
 */
package net.obvolio.familyquest.view.activity

import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.broadcastreceiver.DataStreamReceiver
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Logger

internal suspend fun subscribeToMqttIfNeeded() {
    try {
        val user = currentUser ?: return
        val circle = currentCircle ?: return

        // A missing map entry counts as not subscribed, so a new circle triggers a subscription.
        val isAlreadySubscribed =
            MqttManager.subscribedToTopicStateMap[circle.id] == true

        if (!isAlreadySubscribed) {
            Logger.debug("subscribe() to mqtt topics for circle ${circle.id}! is being called! inside subscribeToMqttIfNeeded()")
            DataStreamReceiver.subscribe(user, circle)
        }
    } catch (ex: Exception) {
        // Errors go to Crashlytics and the log and are not rethrown.
        CrashlyticsManager.logException(ex)
        Logger.error(ex)
    }
}
