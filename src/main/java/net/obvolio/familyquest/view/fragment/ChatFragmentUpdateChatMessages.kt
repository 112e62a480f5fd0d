/*
 * Replaces the adapter's messages with a newest-first copy and redraws the whole list. After 200
 * ms it scrolls to the newest message unless the user is dragging or the list is settling. The
 * mutex makes overlapping calls run one after another.
 */
package net.obvolio.familyquest.view.fragment

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.app.data.database.entity.ChatMessage

suspend fun ChatFragment.updateChatMessages(chatMessages: List<ChatMessage>) {
    updatingMessagesMutex.withLock {
        val list = chatMessages.sortedByDescending { it.createdAt }.toMutableList()
        chatAdapter.setMessagesList(list)
        chatAdapter.notifyDataSetChanged()
        delay(200)
        // Only jump to the newest message while the user isn't scrolling the list
        if (
            _binding.chatMessagesRecyclerView.scrollState != RecyclerView.SCROLL_STATE_DRAGGING
            && _binding.chatMessagesRecyclerView.scrollState != RecyclerView.SCROLL_STATE_SETTLING
        )
            // Position 0 holds the newest message because the list is sorted by createdAt in
            // descending order.
            _binding.chatMessagesRecyclerView.smoothScrollToPosition(0)
    }
}
