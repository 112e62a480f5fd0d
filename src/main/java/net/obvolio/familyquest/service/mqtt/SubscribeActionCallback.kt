/*
 * Turns a Paho subscribe action into a suspended coroutine. The continuation is resumed from
 * whichever callback Paho calls: with Unit on success, or with an MQTTSubscribeException on
 * failure. In both cases the circle's entry in MqttManager's shared subscription-state map is
 * updated first. That map is pushed to LiveData only while the app is foregrounded.
 */
package net.obvolio.familyquest.service.mqtt

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familyquest.util.Logger

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttException

class SubscribeActionCallback(private val circle: Circle, private val continuation: Continuation<Unit>) :
    IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken) {
        Logger.debug("MQTT", "MQTT Sub/Unsub -> Subscribed successfully to circle: $circle")
        // The state is recorded before resuming, so code that continues after the suspension
        // already sees this circle as subscribed.
        MqttManager.subscribedToTopicStateMap[circle.id] = true
        // The same map instance is reassigned, so observers are notified but receive the shared
        // mutable map; in the background only the map itself changes.
        if (app.isForegrounded) MqttManager.subscribedToTopicStateLiveData.value =
            MqttManager.subscribedToTopicStateMap
        continuation.resume(Unit)
    }

    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable?) {
        Logger.debug("MQTT", "MQTT Sub/Unsub -> Failed while subscribing to circle: $circle!")
        MqttManager.subscribedToTopicStateMap[circle.id] = false
        if (app.isForegrounded) MqttManager.subscribedToTopicStateLiveData.value =
            MqttManager.subscribedToTopicStateMap
        // A failure with no cause still resumes with an exception that wraps a generic one, so the
        // caller is never left suspended.
        if (exception == null) {
            CrashlyticsManager.logException(Exception("Failed when subscribe to mqtt without reason!"))
            continuation.resumeWithException(MqttManager.MQTTSubscribeException(Exception("Failed when subscribe to mqtt without reason!")))
        } else {
            // Paho exceptions go to the dedicated MQTT issue tracker; any other cause is wrapped
            // and sent to Crashlytics.
            if (exception is MqttException) TrackingFirebaseIssuesManager.logMqttException(exception)
            else CrashlyticsManager.logException(Exception(exception))
            continuation.resumeWithException(MqttManager.MQTTSubscribeException(exception))
        }
    }
}
