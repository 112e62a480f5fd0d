package net.obvolio.familyquest.service.mqtt

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.Logger

/**
 * Disconnects the MQTT client from the broker.
 *
 * @return True if the client disconnected successfully; a failure is thrown.
 */
internal suspend fun disconnectTimeOutValue(): Boolean = suspendCancellableCoroutine { continuation ->

    MqttManager.mqttAndroidClient?.let { client ->

        try {

            // When the client is null no branch resumes, so the calling coroutine stays suspended until cancelled.
            client.disconnect(null, MqttDisconnectActionCallback(continuation))

        } catch (exception: Exception) {

            Logger.error(exception)

            CrashlyticsManager.logException(exception)

            // Only synchronous failures land here; asynchronous ones resume through the callback.
            continuation.resumeWithException(exception)
        }
    }
}
