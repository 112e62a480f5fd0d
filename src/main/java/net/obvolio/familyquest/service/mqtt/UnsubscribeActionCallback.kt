/*
 * Resumes an unsubscribe caller's coroutine with true when Paho reports success, or with
 * MQTTUnsubscribeException on failure. Both outcomes mark the circle as not subscribed in
 * MqttManager's shared state map, and publish that map to LiveData only when the app is
 * foregrounded.
 */
package net.obvolio.familyquest.service.mqtt

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.Logger

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

class UnsubscribeActionCallback(private val circle: Circle, private val continuation: Continuation<Boolean>) :
    IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken) {
        Logger.debug("MQTT", "MQTT Sub/Unsub -> Unsubscribed successfully from circle: $circle")
        MqttManager.subscribedToTopicStateMap[circle.id] = false
        if (app.isForegrounded) MqttManager.subscribedToTopicStateLiveData.value =
            MqttManager.subscribedToTopicStateMap
        continuation.resume(true)
    }

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        Logger.debug("MQTT", "MQTT Sub/Unsub -> Failed while unsubscribing from circle: $circle")
        // Even a failed unsubscribe records false, so after any attempt the map never shows this
        // circle as subscribed.
        MqttManager.subscribedToTopicStateMap[circle.id] = false
        if (app.isForegrounded) MqttManager.subscribedToTopicStateLiveData.value =
            MqttManager.subscribedToTopicStateMap
        // With no cause, a generic exception is logged and wrapped, so the continuation still
        // resumes.
        if (exception == null) {
            CrashlyticsManager.logException(Exception("Failed when unsubscribe to mqtt without reason!"))
            continuation.resumeWithException(MqttManager.MQTTUnsubscribeException(Exception("Failed when unsubscribe to mqtt without reason!")))
        } else {
            // Unlike the subscribe callback, every cause, including an MqttException, goes to
            // Crashlytics.
            CrashlyticsManager.logException(Exception(exception))
            continuation.resumeWithException(MqttManager.MQTTUnsubscribeException(exception))
        }
    }
}
