/*
 * Shows a paged list of quest history entries mixed with date header cards in a RecyclerView. The
 * companion's diff callback lets PagedListAdapter compare items: first by view type, then headers
 * by time and events by time plus user id. getItemViewType feeds onCreateViewHolder, which picks a
 * header or event layout. onBindViewHolder then sends each item to the matching holder, and the
 * holder fills its views on the main dispatcher of the supplied scope. Event cards look up their
 * creator and assignee in users and use circle for the user icon, and a listener set beforehand is
 * attached as each card is bound.
 */
package net.obvolio.familyquest.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.QuestHistory
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.databinding.LayoutInteractionCardHeaderBinding
import net.obvolio.familyquest.databinding.LayoutQuestHistoryCardBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.TextUtils
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.listener.OnItemClickListener
import net.obvolio.familyquest.view.model.QuestHistoryCardHeader
import net.obvolio.familyquest.view.model.QuestHistoryItem

/**
 * users and circle are read at every bind, so assigning new values changes only cards bound after
 * that.
 */
class QuestsHistoryAdapter(
        val fragment: BaseFragment,
        val coroutineScope: CoroutineScope,
        var users: List<User>,
        var circle: Circle
) : PagedListAdapter<QuestHistoryItem, RecyclerView.ViewHolder>(historyItemDifferenceCallback) {

    /**
     * Captured when an event card is bound, so a listener set later reaches only cards bound
     * afterwards.
     */
    var listener: OnItemClickListener? = null

    companion object {
        val historyItemDifferenceCallback: DiffUtil.ItemCallback<QuestHistoryItem> =
                object : DiffUtil.ItemCallback<QuestHistoryItem>() {
                    override fun areItemsTheSame(oldItem: QuestHistoryItem, newItem: QuestHistoryItem): Boolean {
                        // The casts below rely on both items sharing a view type and on isHeader
                        // marking header items.
                        if (oldItem.viewType != newItem.viewType) return false
                        if (oldItem.isHeader) {
                            return (oldItem as QuestHistoryCardHeader).time == (newItem as QuestHistoryCardHeader).time
                        }
                        val oldEntry = oldItem as QuestHistory
                        val newEntry = newItem as QuestHistory
                        // Events are keyed by time and userId together, so two entries from one
                        // user with the same time count as the same item.
                        return oldEntry.time == newEntry.time &&
                                oldEntry.userId == newEntry.userId
                    }

                    override fun areContentsTheSame(oldItem: QuestHistoryItem, newItem: QuestHistoryItem): Boolean {
                        if (oldItem.viewType != newItem.viewType) return false
                        // Content equality falls back to equals of the concrete header or history
                        // type.
                        return if (oldItem.isHeader) (oldItem as QuestHistoryCardHeader) == (newItem as QuestHistoryCardHeader)
                        else (oldItem as QuestHistory) == (newItem as QuestHistory)
                    }
                }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getInflater()
        // Only view type 0 gets a header card; every other value, including the -1 from a failed
        // lookup, inflates an event card.
        return if (viewType == 0) {
            val cardBinding = LayoutInteractionCardHeaderBinding.inflate(inflater, parent, false)
            HeaderViewHolder(cardBinding)
        } else {
            val cardBinding = LayoutQuestHistoryCardBinding.inflate(inflater, parent, false)
            EventViewHolder(cardBinding)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            // The item is read at the passed position, and a null item leaves the holder unbound.
            val item = getItem(position) ?: return
            when {
                // The item flag, the item's runtime type and the holder's type must all agree; on
                // any mismatch nothing is bound and the holder keeps whatever it showed before.
                item.isEvent && item is QuestHistory && viewHolder is EventViewHolder -> {
                    viewHolder.onBind(item)
                }
                item.isHeader && item is QuestHistoryCardHeader && viewHolder is HeaderViewHolder -> {
                    viewHolder.onBind(item)
                }
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed so one bad item does not stop the rest of the list
            // from binding.
            Logger.error("Couldn't bind quest history item in adapter, cause: " + e.cause, e)
            e.printStackTrace()
        }
    }

    /**
     * Any exception from the paged list lookup is turned into null, which callers treat like a
     * placeholder.
     */
    override fun getItem(position: Int): QuestHistoryItem? {
        return try {
            super.getItem(position)
        } catch (exception: Exception) {
            null
        }
    }

    override fun getItemViewType(position: Int): Int {
        return try {
            // A null item or failed lookup gives -1, which onCreateViewHolder maps to the event
            // layout.
            getItem(position)?.viewType ?: -1
        } catch (exception: Exception) {
            -1
        }
    }

    /**
     * Wraps the lambda as an OnItemClickListener; call it before cards bind, since holders read
     * listener at bind time.
     */
    fun setOnItemClickListener(action: (view: View, position: Int) -> Unit) {
        this.listener = object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                action.invoke(view, position)
            }
        }
    }

    inner class EventViewHolder(val cardBinding: LayoutQuestHistoryCardBinding) :
            RecyclerView.ViewHolder(cardBinding.root) {
        fun onBind(questHistory: QuestHistory) {
            // The views are filled by a launched coroutine, so this work runs after
            // onBindViewHolder returns, and only while the scope is active.
            coroutineScope.launch(Dispatchers.Main) {
                // Reused holders may still show an old assignee, so the view is hidden first and
                // shown again only when assignedTo is non-null.
                cardBinding.questAssigneeTextView.hide()
                // A user id missing from users yields null, and null names are then passed to
                // title, details and assignedTo.
                val questCreatorUser = users.firstOrNull { it.id == questHistory.userId }
                val questAssigneeUser = users.firstOrNull { it.id == questHistory.assigneeUserId }
                //set background and text color
                cardBinding.questHistoryBackground.setBackgroundColor(questHistory.background)
                val textColor = questHistory.textColor
                cardBinding.questTitleTextView.setTextColor(textColor)
                cardBinding.questDetailsTextView.setTextColor(textColor)
                cardBinding.questHistoryDateTextView.setTextColor(textColor)

                //tag the user image with the creator's id when the icon can be expanded
                if (questHistory.isIconExpandable) {
                    // Holds null when the creator is not in users.
                    cardBinding.questHistoryUserImageView.tag = questCreatorUser?.id
                }
                cardBinding.questHistoryUserImageView.setImageBitmap(
                        questHistory.userIconBitmap(questCreatorUser, circle))
                cardBinding.questHistoryIconImageView.setImageDrawable(questHistory.icon)
                //keep the quest icon above the user image
                cardBinding.questHistoryIconImageView.bringToFront()
                //title
                val title = questHistory.title(
                        questCreatorUser?.fullName, questAssigneeUser?.fullName)
                // This only logs; the empty or null title is still set below and the card stays
                // visible.
                if (title.isNullOrEmpty()) {
                    Logger.debug("no title for quest history, hiding card.")
                }
                cardBinding.questTitleTextView.text = title
                //assigned to
                val assignedTo = questHistory.assignedTo(questAssigneeUser?.fullName)
                if (assignedTo != null) {
                    cardBinding.questAssigneeTextView.text =
                            TextUtils.boldifyBetweenHiddenChar("\u200d", assignedTo)
                    cardBinding.questAssigneeTextView.show()
                }
                //details
                val details = questHistory.details(
                        questCreatorUser?.fullName, questAssigneeUser?.fullName)
                cardBinding.questDetailsTextView.text = details
                cardBinding.questHistoryDateTextView.text = questHistory.viewDate
                listener?.let { itemClickListener ->
                    itemView.setOnClick { view ->
                        itemView.isClickable = true
                        // The position is read when the click happens, because the card may have
                        // moved since binding; NO_POSITION means it is no longer in the adapter.
                        val position = bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            itemClickListener.onItemClick(view, position)
                        }
                    }
                }
            }
        }
    }

    inner class HeaderViewHolder(val headerBinding: LayoutInteractionCardHeaderBinding) :
            RecyclerView.ViewHolder(headerBinding.root) {
        fun onBind(cardHeader: QuestHistoryCardHeader) {
            coroutineScope.launch(Dispatchers.Main) {
                // time is treated as epoch milliseconds, as Date(long) expects, and formatted by
                // DateUtils for the header.
                headerBinding.notificationCardHeaderTextView.text =
                        DateUtils.getHistoryScreenDate(Date(cardHeader.time))
            }
        }
    }
}
