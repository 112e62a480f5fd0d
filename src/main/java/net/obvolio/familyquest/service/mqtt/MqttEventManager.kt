/*
 * Chooses the context id and type to attach to an outgoing MQTT event. getContext rejects resent
 * events, checks the event time against the last entered movement activity stored in Preferences,
 * and then takes the last used context from getLastUsedContextOfMqttMessage. That method reads
 * Preferences first and, only if nothing is stored, asks HistoryManager to fetch and then reads
 * Preferences again. A last sent event for the same user and circle can replace the result when
 * its context id is smaller. setLastUsedContextOfMqttMessage writes the stored value that the
 * getter returns first.
 */
package net.obvolio.familyquest.service.mqtt

import java.util.Date

import net.obvolio.familyquest.api.manager.HistoryManager
import net.obvolio.familyquest.api.manager.SentEventsManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.manager.UserMovementManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object MqttEventManager {
    suspend fun getContext(
        isResending: Boolean,
        targetUserId: String,
        circleId: String?,
        messageData: String?,
        time: Long
    ): Pair<Long, ContextType>? {
            // Resent events never get a context: this branch always throws, so callers must handle
            // ContextCannotBeAssignedException rather than a null result.
            if (isResending) {
                "We can't assign context Id and type for old events, message data = $messageData".let { msg ->
                    Logger.error(msg)
                    throw ContextCannotBeAssignedException(Exception(msg))
                }
            }

            // An event is accepted when no activity is stored or its time is at or after the
            // stored activity's time; an earlier event is rejected below.
            val lastContextInfoEntered = Preferences.lastEnteredUserMovementActivity
            val context =
                if (lastContextInfoEntered == null || time >= lastContextInfoEntered.first.time) {
                    // normally fetch last context id and send it
                    getLastUsedContextOfMqttMessage()
                } else {
                    "Trying to send event has time less than last entered user movement activity time".let { msg ->
                        val deviceCurrentTime = TimelineManager.getDate()?.time
                        if (deviceCurrentTime != null) {
                            // If the stored activity time is at or ahead of the device clock, an
                            // IDLE_ENTERED change is dispatched at the current device time. This
                            // event still ends in ContextIncorrectException either way.
                            if (lastContextInfoEntered.first.time >= deviceCurrentTime) {
                                UserMovementManager.dispatchUserMovementChange(
                                        Date(deviceCurrentTime),
                                        MovementActivity.IDLE_ENTERED,
                                        UserMovementProvider.MANUAL_INITIAL_EVENT
                                )
                            }
                            CrashlyticsManager.logException(Exception("Set movement activity to idle because last entered movement activity time bigger than current time "))
                        }
                        Logger.error(msg)
                        CrashlyticsManager.logException(Exception(msg))
                        throw ContextIncorrectException(Exception(msg))
                    }
                }
            // Past this check, context is non-null for the comparison with the last sent event.
            if (context == null) {
                "We can't assign context Id and type for new event, message data = $messageData, time = $time".let { msg ->
                    Logger.error(msg)
                    throw ContextCannotBeAssignedException(Exception(msg))
                }
            }

            // prefer the last sent event's context when it is smaller and the event is not older than this one
            SentEventsManager.getLastEvent(targetUserId, circleId!!)?.let { lastEvent ->
                val cId = lastEvent.contextId
                val contextType =  lastEvent.contextType
                // Example: with context (50, A) and a last sent event with id 40 whose time is at
                // or after this event's time, (40, its type) is returned. An id of 60, or an older
                // event, keeps (50, A).
                if (cId != null && contextType != null && lastEvent.time >= time && cId < context.first) {
                    return Pair(cId, contextType)
                }
            }

            return context
    }

    suspend fun getLastUsedContextOfMqttMessage(): Pair<Long, ContextType>? {
        // A stored value skips the server entirely; the fetch only runs when Preferences is empty.
        var preferenceContext = Preferences.getLastUsedContextOfMqttMessage()
        if (preferenceContext != null) {
            return preferenceContext
        } else {
            try {
                if (currentUser == null) {
                    val e = Exception("Current user is null when trying to fetch last context it from the server!")
                    CrashlyticsManager.logException(e)
                    throw e
                }
                HistoryManager.fetchLastPublishedContextIfNeeded()
            } catch (e: Exception) {
                Logger.error(e)
                // Any failure here, including a missing current user, yields null, which
                // getContext turns into ContextCannotBeAssignedException.
                return null
            }
            // Preferences is read again after the fetch, and the result may still be null.
            preferenceContext = Preferences.getLastUsedContextOfMqttMessage()
            return preferenceContext
        }
    }



    /**
     * Later calls to getLastUsedContextOfMqttMessage return this pair without fetching.
     */
    fun setLastUsedContextOfMqttMessage(contextId: Long, contextType: ContextType) {
        Preferences.setLastUsedContextOfMqttMessage(contextId, contextType)
    }
}
