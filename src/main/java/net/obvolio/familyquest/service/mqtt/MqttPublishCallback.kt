package net.obvolio.familyquest.service.mqtt

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familyquest.util.Logger
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttException

/**
 * A [IMqttActionListener] for handling the success or failure of publishing a message to an MQTT broker.
 *
 * @property payload The payload of the message being published.
 * @property continuation The [CancellableContinuation] for resuming the coroutine with the result of the publishing operation.
 */
class MqttPublishCallback(
    private val payload: String,
    private val continuation: CancellableContinuation<Boolean>
) : IMqttActionListener {

    /**
     * Called when the message was successfully published to the MQTT broker.
     *
     * @param asyncActionToken The [IMqttToken] associated with the asynchronous operation.
     */
    override fun onSuccess(asyncActionToken: IMqttToken) {

        Logger.debug(
            tag = "MQTT",
            message = "onSuccess: Message published successfully!-> '${payload}' and the continuation completed = ${continuation.isCompleted}"
        )

        // The check avoids resuming a continuation that was already cancelled or completed.
        if (!continuation.isCompleted) {

            continuation.resume(true)
        }
    }

    /**
     * Called when the message failed to be published to the MQTT broker.
     *
     * @param asyncActionToken The [IMqttToken] associated with the asynchronous operation.
     * @param e The [Throwable] that caused the failure of the publish operation.
     */
    override fun onFailure(asyncActionToken: IMqttToken?, e: Throwable?) {

        Logger.debug(
            tag = "MQTT",
            message = "onFailure: Failed while publishing the message '${payload}'"
        )

        CrashlyticsManager.logException(Exception(e))

        // A cancelled or completed coroutine gets no resume; the failure is still logged above.
        if (!continuation.isCompleted) {

            // With a null throwable nothing resumes, leaving the coroutine suspended until it is
            // cancelled.
            e?.let { throwable ->

                if (throwable is MqttException) {

                    TrackingFirebaseIssuesManager.logMqttException(throwable)
                }

                // The cause is wrapped in MQTTPublishException so callers can tell publish
                // failures apart from connect failures.
                continuation.resumeWithException(MqttManager.MQTTPublishException(throwable))
            }
        }
    }
}
