/*
 * Sends a tap on another member's location message to the adapter's item click listener. It passes
 * along the message at the holder's current binding position and the tapped view.
 */
package net.obvolio.familyquest.view.adapter

import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import net.obvolio.familyquest.app.data.database.entity.ChatMessage

internal class OtherUserLocationMessageHolderClickListener(
    private val holder: ChatAdapter.OtherUserLocationMessageHolder,
    private val adapter: ChatAdapter
): (RelativeLayout) -> Unit {
    override fun invoke(view: RelativeLayout) {
        val position = holder.bindingAdapterPosition
        // A holder with no current position is not bound to an item, so the tap is ignored instead
        // of reading messageList.
        if (position != RecyclerView.NO_POSITION) {
            val listener = adapter.itemClickListener
            listener?.onMessageItemClick(
                adapter.messageList[position] as ChatMessage,
                view
            )
        }
    }
}
