/*
 * Handles one incoming one-to-one XMPP message while holding XMPPManager.initChatMutex, so it runs
 * one at a time with any other code that takes that lock. It saves the message locally as
 * DELIVERED, informs the chat listener, records the sender as available, and may then show a chat
 * notification. Any exception is logged and swallowed, so a failing step ends the handling without
 * reaching the caller.
 */
package net.obvolio.familyquest.app.manager

import kotlinx.coroutines.sync.withLock

import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.extension.getContentType
import net.obvolio.familyquest.util.Logger

import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jxmpp.jid.EntityBareJid

internal class ChatMessageReceiver(
    private val fromJid: EntityBareJid,
    private val message: Message,
    private val chat: Chat
) {

    suspend operator fun invoke() = XMPPManager.initChatMutex.withLock {
        try {
            // With no timeline date or no current user, the block returns before anything is
            // saved, so the message is dropped.
            val date = TimelineManager.getDate() ?: return@withLock
            Logger.debug("XMPP", "New message from $fromJid: ${message.body}")
            val myId = XMPPManager.getUserJid(getCurrentUser()?.id ?: return@withLock)
            val oneToOneGroupId = XMPPManager.getOneToOneGroupId(fromJid, myId)

            // The sender id is the local part of the bare JID, so "42@host" is stored as "42".
            XMPPManager.saveMessageLocal(
                message,
                MessageState.DELIVERED,
                fromJid.toString().substringBefore("@"),
                oneToOneGroupId,
                date.time
            )

            XMPPManager.messageReceivedListener?.onChatStateChangedListener(fromJid, message, chat)
            // The date is read a second time here. If it is null now, the presence update is
            // skipped even though the message is already saved.
            TimelineManager.getDate()?.let {
                val time = it.time
                val id = XMPPManager.getIdFrom(fromJid.toString())
                XMPPManager.usersPresenceStates[id] = Pair(Presence.Type.available, time)
                XMPPManager.presenceStateListener?.onPresenceChanged(Presence.Type.available, id)
            }
            val senderId = XMPPManager.getSenderIdFromServerMessage(message)

            // These checks run only while a group is active. With none active, every message whose
            // sender and content type resolve triggers a notification, including the user's own.
            if (XMPPManager.activeGroupId != null) {
                // Only notify if the message is not on currently viewed circle
                if (XMPPManager.activeGroupId == oneToOneGroupId)
                    return@withLock
                // Or if the message is not ours obviously
                if (senderId == getCurrentUser()?.id)
                    return@withLock
            }

            // A notification needs both a known sender and a non-null content type. If either is
            // missing, nothing is shown and nothing is logged.
            UserManager.getUser(senderId)?.let { user ->
                message.getContentType()?.let {
                    NotificationsManager.showChatNotification(
                        message.body,
                        message.type,
                        it,
                        oneToOneGroupId,
                        user
                    )
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
