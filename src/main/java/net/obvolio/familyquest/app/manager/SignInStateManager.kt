/*
 * Publishes the current user's signed-in or signed-out state to circles. publishSignInEvent starts
 * a background update that marks the user signed in on every active circle, then sends a sign-in
 * event to each circle. publishSignOutEvent sends one sign-out event to a single circle, with an
 * optional cause. Both go through publishSignInStateChange. It returns false if the circle is
 * locked, the network is down, or the circle, user or timeline date is missing. Otherwise it
 * builds a StreamEvent payload and returns the result of DataStreamSender.send.
 */
package net.obvolio.familyquest.app.manager

import java.util.Date
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils

object SignInStateManager {

    suspend fun publishSignInEvent() {
        try {
            // The member-state update runs in its own coroutine on app, so the publishing below
            // does not wait for it. Its errors are logged inside that coroutine and do not reach
            // the outer catch.
            app.launch {
                // Update member state
                try {
                    currentUser?.let { user ->
                        CircleManager.executeOnAllActiveCircles { circle ->
                            MemberStateManager.update(user.id, circle.id, signedIn = true)
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            // This covers all circles, not only the active ones used above, and each call's
            // Boolean result is dropped.
            CircleManager.executeOnAllCircles { circle ->
                publishSignInStateChange(true, circle)
            }
            // The result of the sign-in state change is ignored here.
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * This message will not be sent if user is not on the internet or the [circle] is locked.
     */
    suspend fun publishSignOutEvent(circle: Circle? = currentCircle, signOutCause: SignOutCause?): Boolean {
        // The circle defaults to currentCircle, read at the moment of the call, so callers that
        // omit it sign out of whichever circle is current then.
        val success = publishSignInStateChange(false, circle, signOutCause)
        Logger.debug("Received value from sign in state channel, signedInState = false, success = $success")
        return success
    }

    /**
     * This message will not be sent if user is not on the internet or the [circle] is locked.
     */
    private suspend fun publishSignInStateChange(signedIn: Boolean, circle: Circle? = currentCircle, signOutCause: SignOutCause? = null): Boolean {
        // return and don't send anything if the circle is locked
        if (circle?.isLocked() == true) {
            // return if the circle is locked at this point
            return false
        }

        // Both this check and the lock check run before coroutineScope, so an offline device or a
        // locked circle returns false without logging anything.
        if (!NetworkUtils.isNetworkAvailable()) {
            return false
        }

        return coroutineScope {
            // A null circle passes the lock check above, because null == true is false, and is
            // rejected here with an error log.
            if (circle == null) {
                Logger.error("Current circle is null when published signing out event!")
                return@coroutineScope false
            }

            if (currentUser == null) {
                Logger.error("Current user is null when published signing out event!")
                return@coroutineScope false
            }

            // If TimelineManager has no date, the function returns false without logging.
            val eventTime: Date = TimelineManager.getDate() ?: return@coroutineScope false
            val mqttEventType = MQTTEventType.SIGN_IN_STATUS_UPDATED

            // The user is read into a local here so that its id can be used as a non-null value
            // when sending.
            val member = currentUser ?: return@coroutineScope false

            // For example, signing out with SIGN_OUT_NOTIFICATION gives a payload of signedIn =
            // false and causeId = 2, while signing in sends only signedIn = true.
            val messageData = mutableMapOf<String, Any>(
                "signedIn" to signedIn
            )

            if (signOutCause != null) {
                messageData["causeId"] = signOutCause.causeId
            }

            val streamEvent = StreamEvent.createMessageData(
                eventType = mqttEventType,
                payload = messageData,
            )

            val eventName = mqttEventType.namespace.localBroadcastActionName()
            // The event is addressed to the current user in the given circle and timestamped with
            // the timeline date in milliseconds.
            return@coroutineScope DataStreamSender.send(actionName = eventName, targetUserId = member.id, circleId = circle.id, eventType = mqttEventType, time = eventTime.time,
                contextId = null, contextType = null, message = streamEvent)
        }
    }

    /**
     * causeId is the number placed in the payload and looked up by getByCauseId; cause is a
     * readable label.
     */
    enum class SignOutCause(
        val causeId: Int,
        val cause: String
    ) {

        VOLUNTARY(1, "Voluntary from settings screen"),  // When user signs out manually from settings screen
        SIGN_OUT_NOTIFICATION(2, "Sign-out notification received"),
        DEVICE_ID_CHANGED_WHEN_GETTING_ACCOUNT(3, "Device id changed when getting account details"),
        DEVICE_ID_CHANGED_WHEN_REQUESTING_REMOTE_API(4, "Device id changed when calling a remote API"),
        DEVELOPMENT_USE_CASE(5, "A special use case when dev mode is enabled!");

        companion object {

            fun getByCauseId(causeId: Int): SignOutCause? {
                // This is a linear search over all values, so an unknown id such as 0 or 6 returns
                // null.
                return values().firstOrNull { it.causeId == causeId }
            }
        }
    }
}
