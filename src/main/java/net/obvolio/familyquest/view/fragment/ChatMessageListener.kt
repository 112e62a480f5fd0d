/*
 * Answers chat-state events from the other user of this chat by sending a seen receipt for that
 * message.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.launch

import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.util.Logger

import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.Jid

class ChatMessageListener(private val anotherUserId: String) : XMPPManager.MessageReceivedListener {
    override fun onChatStateChangedListener(from: Jid, message: Message, chat: Chat) {
        // Matches the text before the first "@" of the sender address; an address with no "@" is
        // compared whole.
        if (message.from.toString().substringBefore("@") == anotherUserId)
            app.launch {
                // The receipt is sent in a coroutine launched on app, and any exception is only
                // logged.
                try {
                    XMPPManager.sendSeenReceipt(message)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
    }
}
