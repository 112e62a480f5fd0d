/*
 * Suspends until the client's asynchronous unsubscribe for the given topics completes, with
 * UnsubscribeActionCallback resuming the coroutine; a true result means success.
 */
package net.obvolio.familyquest.service.mqtt

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.Logger

// Resumes with false when there is no client or it is not connected.
suspend fun unsubscribeFromTopics(topics: List<String>, circle: Circle) = try {
    suspendCoroutine<Boolean> {
        MqttManager.mqttAndroidClient?.apply {
            try {
                // The listener is built before the connection check, but it is handed to Paho only
                // when connected.
                val listener = UnsubscribeActionCallback(circle, it)
                if (!MqttManager.connected()) {
                    it.resume(false)
                    return@suspendCoroutine
                }
                Logger.debug("MQTT", "MQTT Sub/Unsub -> Trying to unsubscribe from circle: $circle")
                unsubscribe(topics.toTypedArray(), null, listener)
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
                // A synchronous failure from unsubscribe resumes the coroutine here instead of
                // through the listener.
                it.resumeWithException(MqttManager.MQTTUnsubscribeException(e))
            }
        } ?: it.resume(false)
    }
} catch (e: Exception) {
    // Any exception leaving the suspension, including one resumed from the callback, is logged
    // again and rethrown wrapped in MQTTUnsubscribeException.
    CrashlyticsManager.logException(e)
    throw MqttManager.MQTTUnsubscribeException(e)
}
