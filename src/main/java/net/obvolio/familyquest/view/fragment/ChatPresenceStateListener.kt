/*
 * Updates the chat fragment's presence label when the XMPP presence of the user being chatted with
 * changes. Each event is handled in a coroutine launched on the fragment. Only events whose sender
 * equals the fragment's chatWithUserId are acted on; presence changes from anyone else are
 * ignored.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import org.jivesoftware.smack.packet.Presence

class ChatPresenceStateListener(private val fragment: ChatFragment) : XMPPManager.PresenceStateListener {
    override fun onPresenceChanged(newPresenceType: Presence.Type?, from: String) {
        fragment.launch {
            when {
                from == fragment.chatWithUserId && newPresenceType == Presence.Type.available -> {
                    fragment._binding.presenceStateTextView.text = Resources.getString(R.string.online)
                    fragment._binding.presenceStateTextView.show()
                }
                // An unavailable presence hides the label. Any other type, or a null type, leaves
                // the label as it is.
                from == fragment.chatWithUserId && newPresenceType == Presence.Type.unavailable -> {
                    fragment._binding.presenceStateTextView.hide()
                }
            }
        }
    }
}
