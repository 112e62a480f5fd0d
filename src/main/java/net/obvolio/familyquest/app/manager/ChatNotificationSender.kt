/*
 * Shows a notification for a group chat message. It resolves the sender through UserManager and
 * the circle through CircleManager. The notification appears only when both resolve and the
 * message has a content type. Unlike the one-to-one path, it also passes the circle. Exceptions
 * are logged and not rethrown.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.extension.getContentType
import net.obvolio.familyquest.util.Logger

import org.jivesoftware.smack.packet.Message

internal class ChatNotificationSender(
    private val senderId: String,
    private val groupId: String,
    private val message: Message
) {

    suspend operator fun invoke() {
        try {
            UserManager.getUser(senderId)?.let { user ->
                CircleManager.getCircle(groupId)?.let { circle ->
                    message.getContentType()?.let {
                        NotificationsManager.showChatNotification(
                            message.body,
                            message.type,
                            it,
                            groupId,
                            user,
                            circle
                        )
                    }
                }
            }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }

}
