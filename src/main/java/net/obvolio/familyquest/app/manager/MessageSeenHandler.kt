/*
 * Handles a read receipt by marking the stored message SEEN after a 200 ms delay. It then notifies
 * the seen listener and upserts the message's chat group. Exceptions are logged and swallowed.
 */
package net.obvolio.familyquest.app.manager

import kotlinx.coroutines.delay

import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.util.Logger

import org.jxmpp.jid.Jid

internal class MessageSeenHandler(
    private val receiptId: String,
    private val fromJid: Jid,
    private val toJid: Jid
) {

    suspend operator fun invoke() {
        try {
            delay(200)
            val message = ChatsManager.getMessageById(receiptId)
            if (message != null) {
                message.messageState = MessageState.SEEN
                XMPPManager.messageDao.upsert(message)
            }
            // The listener fires even when no stored message matches receiptId. In that case the
            // group update below is skipped by the early return.
            XMPPManager.messageSeenListener?.onMessageSeenListener(fromJid, toJid, receiptId)
            val chatGroup = ChatsManager.getGroupFromMessage(message ?: return)
            chatGroup.lastMessageId = chatGroup.lastMessageId
            AppDatabase.getInstance().chatGroupDao().upsert(chatGroup)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
