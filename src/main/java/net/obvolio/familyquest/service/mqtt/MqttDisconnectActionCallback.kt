package net.obvolio.familyquest.service.mqtt

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.Logger
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

/**
 * A [IMqttActionListener] for disconnecting from the MQTT server.
 *
 * @property continuation the continuation to resume when the disconnection is successful or fails.
 */
class MqttDisconnectActionCallback(
    private val continuation: Continuation<Boolean>
) : IMqttActionListener {

    /**
     * Called when the disconnection is successful.
     *
     * @param asyncActionToken the token for the asynchronous operation.
     */
    override fun onSuccess(asyncActionToken: IMqttToken) {

        Logger.debug(
            tag = "MQTT",
            message = "Disconnected successfully!"
        )

        // Resumes unconditionally; a second callback for the same token would resume twice and
        // throw.
        continuation.resume(true)
    }

    /**
     * Called when the disconnection fails.
     *
     * @param asyncActionToken the token for the asynchronous operation.
     * @param exception the exception that caused the disconnection to fail.
     */
    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {

        Logger.debug(
            tag = "MQTT",
            message = "onFailure while trying to disconnect!"
        )

        // Wraps the throwable so non-Exception errors can still be logged; the original is
        // rethrown unwrapped.
        CrashlyticsManager.logException(Exception(exception))

        // The caller receives the library's throwable as is, not a wrapped exception.
        continuation.resumeWithException(exception)
    }
}
