/*
 * Makes one attempt to publish a pending MQTT event and reports the outcome through a shared
 * continuation, while the Boolean it returns tells the caller whether to stop. The event's data
 * arrives through the constructor. The context id, context type and success flag arrive as Ref
 * holders, so values written here stay readable by whoever passed them in. shouldReturn checks the
 * sender, resolves the context if needed, checks the network and the MQTT service, and builds the
 * message. It then publishes with one retry and records what was upstreamed plus a sent-event row.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.accounts.NetworkErrorException
import android.database.sqlite.SQLiteConstraintException

import java.util.Date

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch

import net.obvolio.familyquest.api.manager.SentEventsManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.data.database.entity.SentEvent
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.service.mqtt.ContextCannotBeAssignedException
import net.obvolio.familyquest.service.mqtt.ContextIncorrectException
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.MQTTTopic
import net.obvolio.familyquest.service.mqtt.MQTTTopicNamespace
import net.obvolio.familyquest.service.mqtt.MqttEventManager
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.service.mqtt.MqttManager.MQTTPublishException
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Preferences

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Constructor values are only read; the three Ref parameters are the only state this class writes.
 */
internal class ShouldReturnToOuterLaunch(
    private val senderUser: User,
    private val continuation: CancellableContinuation<Boolean>,
    private val messageData: String,
    private val circleId: String?,
    private val date: Date,
    private val resend: Boolean,
    private val targetUserId: String,
    private val topicNamespace: MQTTTopicNamespace,
    private val contextId: Ref.ObjectRef<Long?>,
    private val contextType: Ref.ObjectRef<ContextType?>,
    private val time: Long,
    private val mqttEventType: MQTTEventType,
    private val eventSentSuccessfully: Ref.BooleanRef,
    private val eventType: String
) {

    /**
     * Returns false only after a publish attempt finished, whether it succeeded or not, and true
     * on every early exit. Exceptions other than MQTTPublishException and
     * SQLiteConstraintException, such as the plain Exception thrown when the service is not ready,
     * are not caught here.
     */
    suspend fun shouldReturn(): Boolean {
        if (senderUser != currentUser) {
            Logger.error("User changed, a pending mqtt event will be ignored!")
            // Each resume is guarded by isCompleted because resuming an already completed
            // continuation throws; the same guard appears before every resume below.
            if (continuation.isCompleted.not()) continuation.resume(false)
            return true
        }
        Logger.debug(
            "DataStreamSender got the lock to send \nmessage: $messageData ,circleId = $circleId\n" +
                    "}, date = $date, resend = $resend"
        )
        try {
            val topic = MQTTTopic(targetUserId, circleId, topicNamespace)
            Logger.debug(
                "DataStreamSender is trying to publish\n message: $messageData\n topic: ${topic.path}, "
                        + "date = $date, resend = $resend"
            )

            // The context is fetched only when either ref is still empty. Their values are stored
            // by insertFailedSentEvent, so a retry reuses a context already resolved here.
            if (contextId.element == null || contextType.element == null) {
                try {
                    // A null pair from getContext leaves both refs null, which the next two checks
                    // turn into MQTTPublishException.
                    MqttEventManager.getContext(
                        resend, targetUserId, circleId, messageData, time
                    ).let { context ->
                        contextId.element = context?.first
                        contextType.element = context?.second
                    }
                    contextId.element ?: throw MQTTPublishException(
                        Exception("Can't get the contextId of the event!")
                    )
                    if (contextType.element == null) {
                        throw MQTTPublishException(Exception("Can't get the contextType of the event!"))
                    }
                } catch (e: ContextIncorrectException) {
                    // Unlike the MQTTPublishException path below, the context exceptions end the
                    // attempt without storing a failed sent event.
                    Logger.error(
                        "ContextIncorrectException error for message: $messageData "
                                + ",circleId = $circleId, date = $date"
                    )
                    if (continuation.isCompleted.not()) continuation.resume(false)
                    return true
                } catch (
                    e: ContextCannotBeAssignedException,
                ) {
                    Logger.error(
                        "ContextCannotBeAssignedException error for message: $messageData "
                                + ",circleId = $circleId, date = $date"
                    )
                    if (continuation.isCompleted.not()) continuation.resume(false)
                    return true
                } catch (e: Exception) {
                    throw MQTTPublishException(Exception("An error while getting the context of mqtt event!"))
                }
            }

            // The network is checked only after the context is resolved, so a retry after going
            // offline can still keep the context found earlier.
            if (NetworkUtils.isNetworkAvailable().not()) throw MQTTPublishException(
                NetworkErrorException("No internet connection when trying to publish messages to MQTT!")
            )

            Logger.debug("Waiting starting mqtt foreground service...")
            // Waits for the foreground service; only a true result lets the publish go ahead.
            val isReady = DataStreamSender.startMqttForegroundServiceIfNeeded()
            Logger.debug("Result of waiting starting mqtt foreground service is ready = $isReady")
            if (isReady.not()) throw Exception("MQTT service is not ready!")

            DataStreamSender.cancelMQTTForegroundService(mqttEventType, messageData)

            // Both refs are non-null here: either they were set on entry, or the block above threw
            // or returned when one was null.
            val message = StreamEvent.createFullMessage(
                time,
                contextId.element!!,
                contextType.element!!,
                messageData
            )

            val published = try {
                // Circle membership is checked right before each publish. A user who left the
                // circle gets false, and no sent-event row is written.
                if (circleId != null && DataStreamSender.checkCurrentUserHasCircle(circleId).not()) {
                    if (continuation.isCompleted.not()) continuation.resume(false)
                    return true
                }
                MqttManager.publish(app, senderUser, message, topic)
            } catch (e: Exception) {
                // A network error skips the retry and goes straight to the failed-event path. Any
                // exception from the second publish is not caught in this inner block.
                if (e is NetworkErrorException) throw MQTTPublishException(e)
                Logger.debug(
                    "Failed when publishing event : $message on topic: $topic"
                            + " as first attemp with error $e\nWe wanna try sending it again! pray to pass 🙏"
                )
                // One more publish attempt after the first one failed
                if (circleId != null && DataStreamSender.checkCurrentUserHasCircle(circleId).not()) {
                    if (continuation.isCompleted.not()) continuation.resume(false)
                    return true
                }
                MqttManager.publish(app, senderUser, message, topic)
            }

            // The status is fixed here and written to the sent-event row only after the
            // continuation has been resumed.
            val publishStatus = if (published) SentEvent.STATUS_SENT else SentEvent.STATUS_FAILED
            eventSentSuccessfully.element = published

            // Upstreamed location and battery state are stored only when publish returned true,
            // and only if the message parses.
            if (published && mqttEventType.containsLocation()) StreamEvent.getLatLangFromMessage(messageData)
                ?.let { latLng -> Preferences.setUpstreamedLocation(LocationEvent(Date(time), latLng, null, null)) }
            if (published && mqttEventType.namespace == MQTTTopicNamespace.BATTERY_STATE) {
                StreamEvent.getBatteryStateFromMessage(messageData)?.let {
                    Preferences.setUpstreamedBatteryState(it)
                }
            }

            if (published) contextType.element?.run {
                MovementActivity.getBy(this)?.let { movementActivity ->
                    val recent = Preferences.getMostRecentPublishedUserMovementActivity()
                    // Because && binds tighter than ||, the activity is stored when nothing is
                    // stored yet, or when this event is newer and the activity differs. For
                    // example, with a stored entry at time 1000 for activity A, an event at 2000
                    // with activity B is stored. An event at 2000 with activity A is not, and
                    // neither is one at 500 with activity B.
                    if (recent == null || time > recent.first.time
                        && recent.second != movementActivity
                    ) {

                        Preferences.setMostRecentPublishedUserMovementActivity(
                            movementActivity, Date(time)
                        )
                    }
                }
            }

            // The waiter is resumed before the database write. If insertOrUpdate then throws
            // SQLiteConstraintException, the catch below finds the continuation completed and only
            // logs.
            if (continuation.isCompleted.not()) continuation.resume(published)

            // Without a circleId no sent-event row is written, whatever the publish result.
            circleId?.let { circleId ->
                SentEventsManager.insertOrUpdate(
                    targetUserId,
                    circleId,
                    mqttEventType,
                    messageData,
                    time,
                    contextId.element,
                    contextType.element,
                    publishStatus
                )
            }

            return false
        } catch (e: MQTTPublishException) {
            Logger.error("Failed when publishing a message with type $eventType and event time is ${Date(time)}", e)
            circleId?.let { circleId ->
                app.launch {
                    insertFailedSentEvent(
                        targetUserId,
                        circleId,
                        mqttEventType,
                        messageData,
                        time,
                        contextId.element,
                        contextType.element
                    )
                }
            }
            if (continuation.isCompleted.not()) continuation.resume(false)
            return true
        } catch (e: SQLiteConstraintException) {
            Logger.error("Failed when saving an MQTT event to db", e)
            if (continuation.isCompleted.not()) continuation.resume(false)
            return true
        }
    }
}
