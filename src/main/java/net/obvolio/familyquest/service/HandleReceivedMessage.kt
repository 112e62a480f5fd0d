/*
 * Handles an incoming FCM message by logging it, turning its "n_type" data entry into a
 * MessageType and routing it to a handler. Messages whose type cannot be mapped are dismissed
 * before any user state is touched. The current user and circle are then initialized, and dispatch
 * goes ahead only if that succeeds. Known types go to a high-priority data handler, a
 * normal-priority data handler or the chat notification path, and the rest are ignored.
 */
package net.obvolio.familyquest.service

import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.model.MessageType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getClassName
import net.obvolio.familyquest.util.Logger

/**
 * Called when message is received.
 *
 * @param remoteMessage Object representing the message received from FCM.
 */
private suspend fun FCMService.handleReceivedMessage(coroutineScope: CoroutineScope, remoteMessage: RemoteMessage) {
    try {
        val className = coroutineScope.getClassName()
        Logger.debug(
            className,
            "Message received from FCM -> TIME: ${remoteMessage.sentTime}, NOTIFICATION: ${remoteMessage.notification}, DATA: ${remoteMessage.data}"
        )

        // A message without an "n_type" entry is looked up with an empty string instead of null.
        val serverNotificationType = remoteMessage.data["n_type"] ?: ""
        val messageType = MessageType.getMessageTypeFromServerNotificationType(serverNotificationType)

        if (messageType == null) {
            Logger.debug("Unsupported notification type, dismissing it")
            return
        }

        // If this fails, processing ends here, and the current user, circle and message type are
        // recorded in Crashlytics.
        val isCurrentUserInitialized = UserManager.initializeCurrentUserAndCircle()
        if (!isCurrentUserInitialized) {
            CrashlyticsManager.logException(
                Exception(
                    "Notification received but the current user is $currentUser & current circle is $currentCircle & messageType = $messageType"
                )
            )
            return
        }

        // Each listed type maps to exactly one branch, and a MessageType value that is not listed
        // falls to the empty else branch.
        when (messageType) {
            MessageType.LOW_BATTERY,
            MessageType.CHECK_IN,
            MessageType.PLACE_ENTER,
            MessageType.PLACE_EXIT,
            MessageType.CIRCLE_IS_PREMIUM,
            MessageType.SUBSCRIPTION_WILL_EXPIRE,
            MessageType.UPDATE_REQUESTED,
            MessageType.CIRCLE_DELETED,
            MessageType.MY_MEMBERSHIP_DELETED,
            MessageType.PLACE_ADDED,
            MessageType.PLACE_DELETED,
            MessageType.PLACE_UPDATED,
            MessageType.CIRCLE_MEMBER_JOINED,
            MessageType.ROLE_CHANGED,
            MessageType.LOCATION_SHARING,
            MessageType.DATA_SHARING,
            MessageType.HIGH_SPEED_LIMIT,
            MessageType.SIGN_OUT,
            MessageType.SHOW_LOCATION_ACCURACY_HELP,
            MessageType.OFFER_AVAILABLE,
            MessageType.CIRCLE_MESSAGE_BROADCAST,
            MessageType.TASK_UPDATED,
            MessageType.TASK_ADDED,
            MessageType.TASK_DELETED,
            MessageType.POINTS_REDEEMED,
            MessageType.POINTS_AWARDED -> handleHighPriorityDataMessage(remoteMessage)
            MessageType.CIRCLE_MEMBER_DELETED,
            MessageType.MEMBERSHIPS_UPDATED,
            MessageType.CIRCLE_UPDATED,
            MessageType.MEMBER_ACCOUNT_DELETED -> handleNormalPriorityDataMessage(remoteMessage)
            // These two types pass the checks above but produce no action here.
            MessageType.LOCATION_PERMISSION,
            MessageType.UPDATE_APP -> {}
            MessageType.CHAT_MESSAGE -> NotificationsManager.receiveChatFcmNotification(remoteMessage)
            else -> {}
        }
    } catch (exception: Exception) {
        // An Exception from any step, including the handlers, is logged and not rethrown to the
        // caller.
        Logger.error(exception)
    }
}
