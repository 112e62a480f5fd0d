/*
 * Shows a paged list of interaction items in a RecyclerView, with two kinds of row: date headers
 * and interaction cards. The DiffUtil callback decides which rows are the same item and whether
 * they changed. Each row's layout is chosen from its viewType, and onBindViewHolder passes each
 * item to the holder of the matching type. Each holder fills its views in a coroutine launched on
 * the main dispatcher of the given scope. Cards look up their user in users and pass circle when
 * drawing the user icon, reading both when the coroutine runs, so setting these fields affects
 * only rows bound afterwards.
 */
package net.obvolio.familyquest.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Interaction
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.listener.OnItemClickListener
import net.obvolio.familyquest.view.model.InteractionCardHeader
import net.obvolio.familyquest.view.model.InteractionItem

class InteractionsAdapter(
    val fragment: BaseFragment,
    val coroutineScope: CoroutineScope,
    var users: List<User>,
    var circle: Circle
) : PagedListAdapter<InteractionItem, RecyclerView.ViewHolder>(historyItemDifferenceCallback) {

    companion object {

        /**
         * Headers count as the same item when their times match. Events need both time and userId
         * to match, so two interactions at the same time from different users stay separate rows.
         */
        val historyItemDifferenceCallback: DiffUtil.ItemCallback<InteractionItem> =
            object : DiffUtil.ItemCallback<InteractionItem>() {
                override fun areItemsTheSame(oldItem: InteractionItem, newItem: InteractionItem): Boolean {

                    // A different viewType means a different kind of row, and returning here also
                    // keeps the casts below from being applied to mixed types.
                    if (oldItem.viewType != newItem.viewType) {
                        return false
                    }

                    // The casts assume an item with isHeader true is an InteractionCardHeader and
                    // every other item is an Interaction.
                    if (oldItem.isHeader) {
                        oldItem as InteractionCardHeader
                        newItem as InteractionCardHeader
                        return oldItem.time == newItem.time
                    }

                    oldItem as Interaction
                    newItem as Interaction

                    return oldItem.time == newItem.time && oldItem.userId == newItem.userId
                }

                override fun areContentsTheSame(oldItem: InteractionItem, newItem: InteractionItem): Boolean {

                    if (oldItem.viewType != newItem.viewType) {
                        return false
                    }

                    if (oldItem.isHeader) {
                        oldItem as InteractionCardHeader
                        newItem as InteractionCardHeader
                        // Changes in content are detected by the equals of the item types, so any
                        // field that equals compares will rebind the row.
                        return oldItem == newItem
                    }

                    oldItem as Interaction
                    newItem as Interaction

                    return oldItem == newItem
                }
            }
    }

    private var listener: OnItemClickListener? = null

    /**
     * viewType 0 gets a header. Every other value, including the -1 that getItemViewType returns
     * when no item can be read, gets a card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return with(parent.context) {
            when (viewType) {
                0 -> HeaderViewHolder(
                    inflater.inflate(
                        R.layout.layout_interaction_card_header, parent, false
                    )
                )
                else -> EventViewHolder(
                    inflater.inflate(R.layout.layout_interaction_card, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // Exceptions are logged and not rethrown, so a failed row keeps whatever a recycled holder
        // showed last.
        try {
            // Reads the item at the position argument. A null
            // result, from a placeholder or a failed read, leaves the holder unbound.
            val item = getItem(position) ?: return

            // Both the item's type and the holder's type must match. When they disagree, for
            // example an event arriving at a header holder, nothing is bound.
            when {
                item.isEvent && item is Interaction && viewHolder is EventViewHolder -> {
                    viewHolder.onBind(item)
                }
                item.isHeader && item is InteractionCardHeader && viewHolder is HeaderViewHolder -> {
                    viewHolder.onBind(item)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
            e.printStackTrace()
        }
    }

    // Returns null instead of throwing when the item cannot be read.
    override fun getItem(position: Int): InteractionItem? {
        var item: InteractionItem? = null
        try {
            item = super.getItem(position)
        } catch (e: Exception) {
        }
        return item
    }

    override fun getItemViewType(position: Int): Int {
        // -1 stays when getItem gives null, for example for a placeholder.
        var viewType: Int = -1
        try {
            getItem(position)?.let { viewType = it.viewType }
        } catch (e: Exception) {
        }
        return viewType
    }

    /**
     * Wraps the lambda in an OnItemClickListener and replaces any earlier one. Cards read the
     * listener when their bind coroutine runs, so cards bound before this call get no click
     * handler.
     */
    fun setOnItemClickListener(action: (view: View, position: Int) -> Unit) {
        listener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                action.invoke(itemView, position)
            }
        }
    }

    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val interactionUserNameTextView: TextView =
            itemView.findViewById(R.id.interactionUserNameTextView)
        val interactionUserIconImageView: ImageView =
            itemView.findViewById(R.id.interactionUserImageView)
        val interactionBackgroundView: RelativeLayout =
            itemView.findViewById(R.id.interactionBackground)
        val interactionIconImageView: ImageView =
            itemView.findViewById(R.id.interactionIconImageView)
        val interactionMessageTextView: TextView =
            itemView.findViewById(R.id.interactionDetailsTextView)
        val interactionDateTextView: TextView =
            itemView.findViewById(R.id.interactionDateTextView)
        val interactionLocationImageView: ImageView =
            itemView.findViewById(R.id.interactionLocationImageView)

        fun onBind(interaction: Interaction) {

            coroutineScope.launch(Dispatchers.Main) {

                // Starts the row as not clickable. Only the location branches below make it
                // clickable again.
                itemView.isClickable = false

                // If no user has the interaction's userId, user is null: the name text is set to
                // null and the icon is drawn with a null user.
                val user = users.firstOrNull { it.id == interaction.userId }

                interactionBackgroundView.setBackgroundColor(interaction.background)

                val textColor = interaction.textColor

                interactionUserNameTextView.setTextColor(textColor)
                interactionMessageTextView.setTextColor(textColor)
                interactionDateTextView.setTextColor(textColor)

                // The user id is stored in the tag only for expandable icons; otherwise the tag is
                // left unchanged.
                if (interaction.isIconExpandable()) {
                    interactionUserIconImageView.tag = user?.id
                }

                interactionUserIconImageView.setImageBitmap(interaction.userIconBitmap(user, circle))
                interactionIconImageView.setImageDrawable(interaction.icon)
                // Draws the interaction icon above its sibling views in the same parent.
                interactionIconImageView.bringToFront()
                interactionUserNameTextView.text = user?.fullName
                interactionMessageTextView.text = interaction.message
                interactionDateTextView.text = interaction.viewDate

                when {
                    // Only interactions with a location show the pin and accept clicks.
                    interaction.location != null -> {
                        interactionLocationImageView.show()
                        itemView.isClickable = true
                        interactionLocationImageView.isClickable = true
                    }
                    else -> {
                        interactionLocationImageView.hide()
                        itemView.isClickable = false
                        interactionLocationImageView.isClickable = false
                    }
                }

                when {
                    interaction.location != null -> {
                        // A handler is attached only if a listener was set before this coroutine
                        // ran.
                        listener?.let { itemClickListener ->
                            itemView.setOnClick {
                                itemView.isClickable = true
                                // The position is read when the click happens, so a row that has
                                // moved reports where it is now. NO_POSITION, seen while the
                                // holder has no current position, drops the click.
                                val position = bindingAdapterPosition
                                if (position != RecyclerView.NO_POSITION) {
                                    itemClickListener.onItemClick(it, position)
                                }
                            }
                        }
                    }
                    else -> {
                        // Without a location, no handler is attached and the row stays
                        // unclickable.
                        itemView.isClickable = false
                    }
                }
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val inAppNotificationCardHeaderTextView: TextView =
            itemView.findViewById(R.id.notificationCardHeaderTextView)

        fun onBind(cardHeader: InteractionCardHeader) {

            coroutineScope.launch(Dispatchers.Main) {
                // time is taken as epoch milliseconds, wrapped in a Date and formatted by
                // DateUtils for the header text.
                inAppNotificationCardHeaderTextView.text = DateUtils.getHistoryScreenDate(Date(cardHeader.time))
            }
        }
    }
}
