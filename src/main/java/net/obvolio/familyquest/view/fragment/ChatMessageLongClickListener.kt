/*
 * Receives long-press events on chat messages from the chat adapter through its item long-click
 * callback.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.view.adapter.ChatAdapter

class ChatMessageLongClickListener : ChatAdapter.OnItemLongClickListener {
    override fun onMessageItemLongClick(message: ChatMessage) {
    }
}
