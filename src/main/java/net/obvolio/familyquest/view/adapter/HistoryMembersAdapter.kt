/*
 * Shows a horizontal row of circle members for a history screen, one item per UserState, and
 * reports taps on a member's avatar to a caller-supplied action. Because each position gets its
 * own view type, every holder is built for one fixed position: its init loads that member's avatar
 * and name once, and bind then styles the item as locked, dimmed or highlighted. The styling
 * depends on three adapter fields that bind reads on every call: isLocked, selectedCircleMember
 * and the current user. setOnItemClickListener must run before the first holder is created, since
 * each holder attaches its click handler only at construction.
 */
package net.obvolio.familyquest.view.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.listener.OnItemClickListener

class HistoryMembersAdapter(
    var fragment: BaseFragment,
    val coroutineScope: CoroutineScope,
    var userStates: List<UserState>,
    var selectedCircleMember: CircleMember,
    var isLocked: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Master switch for avatar taps; while false, every tap is dropped before any other check.
     */
    var isClickable = true

    /**
     * Read only inside a holder's init, so holders created before a listener is set never get a
     * click handler.
     */
    private var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            parent.context.getInflater()
                .inflate(R.layout.history_member_item, parent, false)
        // The viewType passed here is the item's position, which the holder uses to load that
        // position's avatar.
        return UserStateViewHolder(view, viewType)
    }

    override fun getItemCount(): Int {
        return userStates.size
    }

    /**
     * Only UserStateViewHolder is ever created, so the when has a single case.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        when (viewHolder) {
            is UserStateViewHolder -> {
                val historyMember = userStates[position]
                viewHolder.bind(historyMember)
            }
        }
    }

    /**
     * Wraps the lambda in an OnItemClickListener; replacing it later does not affect holders that
     * are already built.
     */
    fun setOnItemClickListener(action: (View, Int) -> Unit) {
        listener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                action(itemView, position)
            }
        }
    }

    // The view type carries the adapter position into onCreateViewHolder.
    override fun getItemViewType(pos: Int): Int {
        return pos
    }

    inner class UserStateViewHolder(itemView: View, position: Int) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.isClickable = true
        }

        val familyMemberContainer: RelativeLayout =
            itemView.findViewById(R.id.memberImageParentView)

        val userImageParentView: FrameLayout =
            itemView.findViewById(R.id.userImageParentView)
        val userAvatarImageView: CircleImageView =
            itemView.findViewById(R.id.memberImageView)

        val lockImageView: CircleImageView =
            itemView.findViewById(R.id.lockImageView)

        private val chosenMemberBackgroundImageView: ImageView =
            itemView.findViewById(R.id.chosenMemberBackgroundImageView)
        val otherMembersBackgroundImageView: ImageView =
            itemView.findViewById(R.id.otherMembersBackgroundImageView)
        val lockedMembersBackgroundImageView: ImageView =
            itemView.findViewById(R.id.lockedMembersBackgroundImageView)

        val memberNameTextView: TextView =
            itemView.findViewById(R.id.memberNameTextView)

        init {
            // No listener means the avatar gets no click handler at all.
            listener?.let {
                userAvatarImageView.setOnClick { view ->
                    if (!isClickable) return@setOnClick
                    // The position is read at tap time rather than at construction, so it reflects
                    // where the holder currently sits.
                    val position = bindingAdapterPosition
                    // Tapping the member who is already selected does nothing, so the caller only
                    // hears about changes of selection.
                    if (position != RecyclerView.NO_POSITION &&
                        userStates[position].userId == selectedCircleMember.userId
                    ) {
                        return@setOnClick
                    }
                    coroutineScope.launch {
                        // Checked again because NO_POSITION skips the selected-member test above
                        // but must not reach the listener.
                        if (position != RecyclerView.NO_POSITION) {
                            it.onItemClick(view, position)
                        }
                    }
                }
            }

            // Runs once per holder, using the construction-time position, so the avatar and name
            // are not refreshed by bind; any failure, such as a missing index or a failed avatar
            // load, is only logged.
            coroutineScope.launch {
                try {
                    val historyMember = userStates[position]
                    val avatar = PicturesManager.getUserAvatar(historyMember)
                    userAvatarImageView.setImageBitmap(avatar)
                    memberNameTextView.text = historyMember.userName
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }

        /**
         * Three styles, chosen in order. Example: with isLocked true and a member who is not the
         * current user, the first branch applies, giving a 45×70 dp container and a 45×45 dp
         * image. With isLocked false and a member who is not selected, the second branch applies
         * with the same sizes. Everyone else gets the full 50×80 dp and 50×50 dp style: the
         * selected member when unlocked, and the current user when locked, whether selected or
         * not.
         */
        fun bind(userState: UserState) {
            coroutineScope.launch {
                try {
                    if (isLocked && userState.userId != getCurrentUser()?.id) {
                        otherMembersBackgroundImageView.hide()
                        lockImageView.show()
                        lockedMembersBackgroundImageView.show()
                        userAvatarImageView.alpha = 0.4f
                        memberNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F)
                        memberNameTextView.setTextColor(Resources.getColor(R.color.light_gray_color))
                        // The casts assume both views sit directly inside a RelativeLayout; a
                        // different parent throws and ends up in the catch below.
                        familyMemberContainer.layoutParams =
                            (familyMemberContainer.layoutParams as RelativeLayout.LayoutParams).apply {
                                width = 45.dpToPixels().toInt()
                                height = 70.dpToPixels().toInt()
                            }
                        userImageParentView.layoutParams =
                            (userImageParentView.layoutParams as RelativeLayout.LayoutParams).apply {
                                width = 45.dpToPixels().toInt()
                                height = 45.dpToPixels().toInt()
                            }
                    } else if (!isLocked && userState.userId != selectedCircleMember.userId) {
                        lockImageView.hide()
                        lockedMembersBackgroundImageView.show()
                        otherMembersBackgroundImageView.show()
                        userAvatarImageView.alpha = 0.4f
                        memberNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F)
                        memberNameTextView.setTextColor(Resources.getColor(R.color.light_gray_color))
                        familyMemberContainer.layoutParams =
                            (familyMemberContainer.layoutParams as RelativeLayout.LayoutParams).apply {
                                width = 45.dpToPixels().toInt()
                                height = 70.dpToPixels().toInt()
                            }
                        userImageParentView.layoutParams =
                            (userImageParentView.layoutParams as RelativeLayout.LayoutParams).apply {
                                width = 45.dpToPixels().toInt()
                                height = 45.dpToPixels().toInt()
                            }
                    } else {
                        lockImageView.hide()
                        lockedMembersBackgroundImageView.hide()
                        userAvatarImageView.alpha = 1F
                        memberNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
                        memberNameTextView.setTextColor(Resources.getColor(R.color.screen_title_start))
                        familyMemberContainer.layoutParams =
                            (familyMemberContainer.layoutParams as RelativeLayout.LayoutParams).apply {
                                width = 50.dpToPixels().toInt()
                                height = 80.dpToPixels().toInt()
                            }
                        userImageParentView.layoutParams =
                            (userImageParentView.layoutParams as RelativeLayout.LayoutParams).apply {
                                width = 50.dpToPixels().toInt()
                                height = 50.dpToPixels().toInt()
                            }
                    }

                    // Runs after every branch, so its choice between the chosen and the
                    // other-members background has the final say over what the branch set.
                    updateBackgrounds(userState)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }

        /**
         * Compares only user ids with selectedCircleMember, and always shows exactly one of the
         * two backgrounds and hides the other.
         */
        fun updateBackgrounds(userState: UserState) {
            if (userState.userId == selectedCircleMember.userId) {
                otherMembersBackgroundImageView.hide()
                chosenMemberBackgroundImageView.show()
            } else {
                chosenMemberBackgroundImageView.hide()
                otherMembersBackgroundImageView.show()
            }
        }
    }
}
