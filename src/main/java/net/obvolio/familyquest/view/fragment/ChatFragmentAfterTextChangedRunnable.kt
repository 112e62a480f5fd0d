/*
 * When run with a non-null anotherUser, marks that chat as paused through XMPPManager and clears
 * the fragment's isTyping flag; a null user does nothing.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.manager.XMPPManager
import org.jivesoftware.smackx.chatstates.ChatState

class ChatFragmentAfterTextChangedRunnable(
    private val anotherUser: String?,
    private val fragment: ChatFragment
) : Runnable {

    override fun run() {
        anotherUser?.let {
            XMPPManager.setCurrentActiveChatState(ChatState.paused, it)
            fragment.isTyping = false
        }
    }

}
