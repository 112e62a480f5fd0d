/*
 * RecyclerView adapter that shows one cell per circle member, with reward points and avatar,
 * followed by a single trailing cell that opens the invite screen. Positions 0 until
 * usersStates.size map directly to list entries, and position usersStates.size is always the
 * invite cell. Member taps go through the listener from setOnItemClickListener, and the
 * isClickable flag gates them. Avatar loading and the invite click both run in the supplied
 * coroutineScope, and their exceptions are logged rather than rethrown.
 */
package net.obvolio.familyquest.view.adapter

import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.databinding.AddNewMemberViewBinding
import net.obvolio.familyquest.databinding.HomeScreenCircleMemberItemBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.listener.OnItemClickListener

class CircleMembersStatesAdapter(
    var fragment: BaseFragment,
    var selectedUserState: UserState,
    var usersStates: MutableList<UserState>,
    val coroutineScope: CoroutineScope
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only when a UserStateViewHolder is constructed, so setOnItemClickListener must be
     * called before holders are created; holders built earlier never get a click handler.
     */
    private var listener: OnItemClickListener? = null
    /**
     * Checked at each tap, so toggling it takes effect on existing cells without rebinding.
     */
    var isClickable = true

    init {
        // With stable ids on, getItemId must give each item a distinct, unchanging value.
        setHasStableIds(true)
    }

    companion object {
        private const val USER_STATE_TYPE = 0
        private const val INVITE_USER_TYPE = 1
        private const val INVITE_USER_VIEW_ID = 1999888L
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = if (viewType == USER_STATE_TYPE) {
            val binding = HomeScreenCircleMemberItemBinding.inflate(parent.context.inflater, parent, false)
            UserStateViewHolder(binding)
        } else {
            val binding = AddNewMemberViewBinding.inflate(parent.context.inflater, parent, false)
            AddNewMemberViewHolder(binding)
        }

        return holder
    }

    override fun getItemCount(): Int {
        // The extra slot is the invite cell, so an empty list still yields one item: the invite
        // cell alone.
        return usersStates.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with 3 states, positions 0 to 2 are members and position 3 is the invite
        // cell.
        return if (position == usersStates.size) INVITE_USER_TYPE else USER_STATE_TYPE
    }

    override fun getItemId(position: Int): Long {
        // Stable ids come from the member's user id, unique in the circle. The trailing invite cell
        // uses a fixed id outside that list.
        return if (position >= usersStates.size)
            INVITE_USER_VIEW_ID
        else
            usersStates[position].userId.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The invite holder has nothing to bind; its click handling is set once in its init.
        if (holder is UserStateViewHolder) {
            val userState = usersStates[position]
            holder.bind(userState)
        }
    }

    fun setOnItemClickListener(action: (view: View, position: Int) -> Unit) {
        listener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                action.invoke(itemView, position)
            }
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    inner class UserStateViewHolder(val _binding: HomeScreenCircleMemberItemBinding) :
        RecyclerView.ViewHolder(_binding.root) {

        init {
            itemView.isClickable = true

            _binding.clickableImageView.setClipToOutline(true)
            // If no listener exists yet, no click handler is attached to the avatar at all.
            listener?.let { listener ->
                _binding.clickableImageView.setOnClick { clickedView ->
                    if (isClickable.not()) return@setOnClick
                    // NO_ID is -1L, which as an Int equals -1, the value adapterPosition returns
                    // while the holder has no current position; such taps are dropped.
                    adapterPosition.takeIf { it != RecyclerView.NO_ID.toInt() }?.run {
                        listener.onItemClick(clickedView, adapterPosition)
                    }
                }
            }
        }

        fun bind(userState: UserState) {
            // The points text is set synchronously, while the avatar arrives later from the
            // coroutine.
            _binding.rewordedPointTextView.text = userState.rewordPointsCount.toString()
            coroutineScope.launch {
                try {
                    // If loading fails, the exception is logged and the view keeps whatever image
                    // it already had.
                    val userAvatar = PicturesManager.getUserAvatar(userState)
                    _binding.userAvatarImageView.setImageBitmap(userAvatar)

                    // Null and blank pictures both count as no picture; otherwise the border is
                    // 3dp converted to pixels.
                    if (userState.picture.isNullOrBlank()) {
                        // No picture set: no border
                        _binding.userAvatarImageView.setBorderWidth(0)
                    } else {
                        _binding.userAvatarImageView.setBorderWidth(3.dpToPixels().toInt())
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

        }
    }

    inner class AddNewMemberViewHolder(val _binding: AddNewMemberViewBinding) :
        RecyclerView.ViewHolder(_binding.root) {

        init {
            _binding.clickableParentView.setClipToOutline(true)
            _binding.clickableView.setClipToOutline(true)

            _binding.clickableView.setOnClick {
                // Logs the analytics event first, then navigates; a failure in either is logged
                // instead of being thrown.
                coroutineScope.launch {
                    try {
                        FirebaseAppEventsManager.AppEvent.logInviteMembersButtonClicked("from_map_screen")
                        fragment.findNavController().navigate(R.id.inviteMemberScreen)
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }
            }
        }

    }
}
