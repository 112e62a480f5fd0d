/*
 * Publishes one MQTT event for the current user while holding a shared mutex, and reports failure
 * through a Boolean continuation supplied by the caller. The caller also passes context id and
 * type through Ref holders. The publish itself is handed to
 * ShouldReturnToOuterLaunch.shouldReturn, with a 20-second limit. On timeout, MQTT is disconnected
 * in the background, Crashlytics gets a report, an optional probe runs, and insertSentEvent stores
 * the event. The no-user, timeout and exception paths each resume the continuation with false if
 * it is still pending.
 */
package net.obvolio.familyquest.broadcastreceiver

import java.util.Date

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

import kotlin.jvm.internal.Ref

import net.obvolio.familyquest.api.manager.SentEventsManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.SentEvent
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.MQTTTopicNamespace
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils

internal suspend fun CoroutineScope.sendInternalBody(
        messageData: String?,
        circleId: String?,
        date: Date?,
        isResending: Boolean,
        continuation: CancellableContinuation<Boolean>,
        contextId: Ref.ObjectRef<Long?>,
        contextType: Ref.ObjectRef<ContextType?>,
        targetUserId: String?,
        topicNamespace: MQTTTopicNamespace?,
        time: Long,
        mqttEventType: MQTTEventType?,
        eventType: String
) {
    try {
        if (getCurrentUser() == null) {
            Logger.debug("Can't send the MQTT message -> date: $date, circleId = $circleId, message = $messageData " +
                                 "because there's not current user!")
            if (!continuation.isCompleted) continuation.resume(false)
            return
        }

        val user = getCurrentUser()!!

        // Only logs contention; withLock below suspends until the mutex is free.
        if (DataStreamSender.sendingInternalMutex.isLocked) {
            Logger.debug("DataStreamSender waiting the lock to publish \n" +
                                 "message: $messageData ,circleId = $circleId\n}, date = $date, resend = $isResending")
        }
        // Publishes from all callers sharing this mutex go out one at a time.
        DataStreamSender.sendingInternalMutex.withLock {
            // Starts false and is handed to the publish step; insertSentEvent maps true to
            // STATUS_SENT and false to STATUS_FAILED.
            val saveSendEvent = Ref.BooleanRef()

            // A null result means the publish did not finish within the timeout
            withTimeoutOrNull(20000L) {
                // Any of messageData, date, targetUserId, topicNamespace or mqttEventType being
                // null throws here, and the outer catch resumes false.
                ShouldReturnToOuterLaunch(user,
                        continuation,
                        messageData!!, circleId, date!!, isResending,
                        targetUserId!!, topicNamespace!!, contextId, contextType, time, mqttEventType!!,
                        saveSendEvent,
                        eventType
                ).shouldReturn()
            } ?: run {
                // Launched on app so the timeout handling continues without waiting for the
                // disconnect.
                app.launch {
                    disconnectMqttManager()
                }
                Logger.debug("Skipped after timeout")
                CrashlyticsManager.logException(Exception("Skipped because of timeout when trying to publish an mqtt event!, " +
                                                                  "mqtt connected = ${MqttManager.isConnected(getCurrentUser()!!)}, " +
                                                                  "internet connection available = ${NetworkUtils.isNetworkAvailable()}"))
                if (RemoteConfigManager.detectTimeOutErrorWhenPublishingMqttEventEnabled) {
                    // Only probe publishing while the MQTT connection is up
                    if (MqttManager.isConnected(getCurrentUser()!!))
                        // Probe gets its own 20-second cap, still inside the lock.
                        withTimeoutOrNull(20000L) {
                            pullConfigurationsAndLogTimeout()
                        }
                }

                insertSentEvent(saveSendEvent, contextId, contextType, circleId, messageData, time, targetUserId, mqttEventType)
                // Resuming an already resumed continuation throws, hence the isCompleted guard.
                if (!continuation.isCompleted) continuation.resume(false)
                // Leaving withLock releases the mutex.
                return@withLock
            }
        }
    } catch (e: Exception) {
        // Also catches failures from insertSentEvent, which runs before the continuation is
        // resumed.
        Logger.error(e)
        if (!continuation.isCompleted) continuation.resume(false)
    }
}

/**
 * Writes the timed-out event to the sent-events store, with a status taken from the flag shared
 * with the publish step.
 */
private suspend fun CoroutineScope.insertSentEvent(
        saveSendEvent: Ref.BooleanRef,
        contextId: Ref.ObjectRef<Long?>,
        contextType: Ref.ObjectRef<ContextType?>,
        circleId: String?,
        messageData: String?,
        time: Long,
        targetUserId: String?,
        mqttEventType: MQTTEventType?
) {
    val status = if (saveSendEvent.element) SentEvent.STATUS_SENT else SentEvent.STATUS_FAILED
    val sentContextId = contextId.element
    val sentContextType = contextType.element
    // If context id, context type or circleId is missing, nothing is recorded.
    if (sentContextId != null && sentContextType != null && circleId != null) {
        Logger.debug("Inserting to db after Skipped after timeout with status = $status")
        SentEventsManager.insertOrUpdate(
                targetUserId!!, circleId, mqttEventType!!, messageData!!, time,
                sentContextId,
                sentContextType,
                status
        )
    }
}
