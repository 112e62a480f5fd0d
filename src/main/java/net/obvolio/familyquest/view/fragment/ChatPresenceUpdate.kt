/*
 * Shows the other user's chat state in the fragment's presence text view. It is a no-argument
 * callable, so it can be passed wherever a () -> Unit is expected. Both branches show the view
 * only when the message sender matches anotherUserId; otherwise the view is left as it was.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.show

import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.chatstates.ChatState

class ChatPresenceUpdate(
    private val state: ChatState,
    private val message: Message,
    private val anotherUserId: String,
    private val fragment: ChatFragment
): () -> Unit {
    override fun invoke() {
        when(state) {
            ChatState.composing -> {
                if (XMPPManager.getSenderIdFromServerMessage(message) == anotherUserId) {
                    fragment._binding.presenceStateTextView.show()
                    fragment._binding.presenceStateTextView.text = Resources.getString(R.string.typing)
                }
            }
            else -> if (XMPPManager.getSenderIdFromServerMessage(message) == anotherUserId) {
                    fragment._binding.presenceStateTextView.show()
                    fragment._binding.presenceStateTextView.text = Resources.getString(R.string.online)
                }
        }
    }
}
