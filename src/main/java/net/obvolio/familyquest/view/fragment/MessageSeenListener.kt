/*
 * When a seen event comes from the user this chat is open with, sets the fragment's presence text
 * to online and shows it. Seen events from anyone else are ignored.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.show

import org.jxmpp.jid.Jid

class MessageSeenListener(private val fragment: ChatFragment) : XMPPManager.MessageSeenListener {
    override fun onMessageSeenListener(from: Jid, to: Jid, messageId: String) {
        fragment.apply {
            // With no chat partner set there is nothing to compare, so the event is dropped.
            chatWithUserId ?: return
            if (chatWithUserId == XMPPManager.getUserIdOrCircleIdFrom(from.toString())) {
                Do.onMain {
                    _binding.presenceStateTextView.text = Resources.getString(R.string.online)
                    _binding.presenceStateTextView.show()
                }
            }
        }
    }
}
