/*
 * Shows chat groups in a RecyclerView, one row per ChatGroup, with its name, image, last message
 * preview, message time and the other user's online state. The owner assigns groupList, which
 * redraws every row, and must register the click listener before any row is created, because each
 * holder reads it once when built. Binding a row launches coroutines on the supplied scope for the
 * suspend name and image lookups and the database read, while the online dot is set at once from
 * XMPPManager. A click maps the row's current adapter position back into groupList.
 */
package net.obvolio.familyquest.view.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ListItemGrouplBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.isToday
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DateUtils

import java.util.Date

/**
 * All row-binding coroutines run in this scope, so they live only as long as it does.
 */
class GroupListAdapter(val coroutineScope: CoroutineScope) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once in each ChannelHolder init; being lateinit, building a holder before
     * setOnItemClickListener has been called throws UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: OnItemClickListener
    private lateinit var itemLongClickListener: OnItemLongClickListener

    // Replacing the list refreshes the whole view
    var groupList: List<ChatGroup> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChannelHolder(
            ListItemGrouplBinding.inflate(
                parent.context.getInflater(),
                parent,
                false
            )
        )
    }

    /**
     * The cast holds because onCreateViewHolder only ever builds ChannelHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ChannelHolder).bind(groupList[position])
    }

    /**
     * Each position becomes its own view type, so a holder is only reused for the same position;
     * onCreateViewHolder ignores the type.
     */
    override fun getItemViewType(position: Int) = position

    override fun getItemCount() = groupList.size

    internal fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    internal fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        itemLongClickListener = listener
    }

    inner class ChannelHolder(binding: ListItemGrouplBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val topicText = binding.textViewGroupListTopic
        val lastMessageText = binding.textViewGroupListMessage
        val lastMessageIcon = binding.messageIconImageView
        val dateText = binding.textViewGroupListDate
        val messageStateImageView = binding.messageStateImageView
        val groupImage = binding.groupListImageView
        private val onlineView = binding.onlineStateView

        init {
            // Captured when the holder is built, so a later setOnItemClickListener call does not
            // reach holders that already exist.
            val listener = itemClickListener
            binding.root.setOnClick {
                // The position is read at click time, not bind time, so a row moved by later
                // updates still reports its current group; during removal it is NO_POSITION and
                // the click is dropped.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(groupList[position])
                }
            }
        }

        fun bind(group: ChatGroup) {
            // The three launches run independently, so name, image and message preview may be
            // filled in any order.
            coroutineScope.launch {
                topicText.text = group.getName() // getName() is suspend and requires a coroutine
            }
            coroutineScope.launch {
                groupImage.setImageBitmap(group.getImage())
            }
            coroutineScope.launch {
                // With no last message id or no stored message, the last message fields are
                // cleared.
                val messageId = group.lastMessageId ?: return@launch clearLastMessage()
                val message = AppDatabase.getInstance().messageDao().getById(messageId)
                    ?: return@launch clearLastMessage()
                val date = Date(message.createdAt)

                // When getCurrentUser() returns null, the sender id is compared with null, so any
                // message with a sender id takes this branch.
                if (message.senderId != getCurrentUser()?.id) {
                    // The message state icon is only shown for the current user's own messages
                    messageStateImageView.invisible()

                    // Incoming messages not yet SEEN are highlighted in the primary color; seen
                    // ones are gray.
                    if (message.messageState != MessageState.SEEN) {
                        lastMessageText.setTextColor(Resources.getColor(R.color.colorPrimary))
                    } else {
                        lastMessageText.setTextColor(Resources.getColor(R.color.gray_light))
                    }
                } else {
                    messageStateImageView.show()
                    messageStateImageView.setImageDrawable(message.getMessageStateDrawable(true))

                    lastMessageText.setTextColor(Resources.getColor(R.color.gray_light))
                }

                // A message from today shows only its time, in 24-hour form or with a marker, as
                // DateUtils.is24HourFormat decides; older messages show the date from
                // getHistoryCardDetailsDate.
                dateText.text = if (date.isToday()) {
                    if (DateUtils.is24HourFormat())
                        DateUtils.formatTime(message.createdAt)
                    else
                        DateUtils.formatTimeWithMarker(message.createdAt)
                } else {
                    DateUtils.getHistoryCardDetailsDate(Date(message.createdAt))
                }

                // Any other content type clears the preview text but leaves lastMessageIcon as it
                // was.
                when (message.contentType) {
                    MessageContentType.TEXT -> {
                        lastMessageText.text = message.body
                        lastMessageIcon.hide()
                    }

                    MessageContentType.IMAGE -> {
                        lastMessageIcon.setImageResource(R.drawable.image_place_holder)
                        lastMessageIcon.show()
                        lastMessageText.text = Resources.getString(R.string.image)
                    }

                    MessageContentType.LOCATION -> {
                        lastMessageIcon.setImageResource(R.drawable.location_gray_icon)
                        lastMessageIcon.show()
                        lastMessageText.text = Resources.getString(R.string.location)
                    }

                    else -> lastMessageText.text = null
                }
            }

            // Bind user online status
            val userId: String? = ChatsManager.getAnotherUserIdFromGroupId(group.id)
            // When no other user id comes back for the group, onlineView keeps whatever visibility
            // it already had.
            if (userId != null) {
                if (XMPPManager.isOnline(userId)) {
                    onlineView.show()
                } else {
                    onlineView.hide()
                }
            }
        }
    }

    /**
     * Puts the last-message views into their empty state: no text or date, gray text color,
     * content icon hidden, and the state icon made invisible so it still keeps its space.
     */
    private fun ChannelHolder.clearLastMessage() {
        lastMessageText.text = null
        lastMessageText.setTextColor(Resources.getColor(R.color.gray_light))
        dateText.text = null
        lastMessageIcon.hide()
        messageStateImageView.invisible()
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(v: View, group: ChatGroup, position: Int)
    }

    interface OnItemClickListener {
        fun onItemClick(group: ChatGroup)
    }

}
