/*
 * Shows a list of family members, each with a name, an avatar loaded in the given coroutine scope,
 * and a two-option chooser where the first option marks a guardian and the second a child. The
 * owner registers callbacks through the two setter methods. Each view holder reads them once in
 * its init block, so they must be set before the list creates holders, or the chooser views get no
 * click handler. Binding picks the option from the member's role by simulating a click, which
 * restyles both options and passes the row position to the matching callback.
 */
package net.obvolio.familyquest.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.AssignMemberRoleItemBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.view.listener.OnItemClickListener

class AssignMemberRoleAdapter(
    val coroutineScope: CoroutineScope,
    var familyMembersStates: List<UserState>
) : RecyclerView.Adapter<AssignMemberRoleAdapter.MyViewHolder>() {

    /**
     * Wrapped lambdas from the setters; they are null until set and are read only when a holder is
     * built.
     */
    private var guardianClickListener: OnItemClickListener? = null
    private var childClickListener: OnItemClickListener? = null

    inner class MyViewHolder(val binding: AssignMemberRoleItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        /**
         * Avatar load for the member currently bound, kept so that a rebind of this recycled row
         * can cancel the previous load.
         */
        private var avatarJob: Job? = null

        init {
            with(binding) {
                root.isClickable = true
                root.isLongClickable = false

                // Tapping the first option greys out the second and gives the first the orange
                // shadow and gradient, then reports the position to the guardian callback.
                guardianClickListener?.let { guardianListener ->
                    memberRoleChooserIncluder.firstOptionClickView.setOnClick listener@ {
                        val position = bindingAdapterPosition
                        // -1 means the holder has no adapter position, for example while its item
                        // is being removed, so the tap neither restyles nor reports.
                        if (position == -1) {
                            return@listener
                        }
                        memberRoleChooserIncluder.secondOptionTextView
                            .setTextColor(Resources.getColor(R.color.border_gray_color))

                        memberRoleChooserIncluder.secondOptionBackgroundView.background = null
                        memberRoleChooserIncluder.secondOptionParentView.background = null

                        memberRoleChooserIncluder.firstOptionsParentView
                            .background = Resources.getDrawable(R.drawable.orange_shadow_9patch)

                        memberRoleChooserIncluder.firstOptionsTextView.setTextColor(Resources.getColor(R.color.white))

                        memberRoleChooserIncluder.firstOptionsBackgroundView
                            .background = Resources.getDrawable(R.drawable.shape_orange_gradient)

                        guardianListener.onItemClick(it, position)
                    }
                }
                // Mirror of the guardian handler: the second option is highlighted, the first is
                // cleared, and the child callback gets the position.
                childClickListener?.let { childListener ->
                    memberRoleChooserIncluder.secondOptionClickView.setOnClick listener@ {
                        val position = bindingAdapterPosition
                        if (position == -1) {
                            return@listener
                        }

                        memberRoleChooserIncluder.firstOptionsTextView
                            .setTextColor(Resources.getColor(R.color.border_gray_color))

                        memberRoleChooserIncluder.firstOptionsBackgroundView.background = null
                        memberRoleChooserIncluder.firstOptionsParentView.background = null

                        memberRoleChooserIncluder.secondOptionParentView
                            .background = Resources.getDrawable(R.drawable.orange_shadow_9patch)

                        memberRoleChooserIncluder.secondOptionTextView.setTextColor(Resources.getColor(R.color.white))

                        memberRoleChooserIncluder.secondOptionBackgroundView
                            .background = Resources.getDrawable(R.drawable.shape_orange_gradient)

                        childListener.onItemClick(it, position)
                    }
                }
            }
        }

        fun onBind(userState: UserState) {
            // Cancelling first keeps a slow load for a previous member from landing in this
            // recycled row.
            avatarJob?.cancel()
            avatarJob = coroutineScope.launch {
                val avatar = PicturesManager.getUserAvatar(userState)
                // Checked again after the suspending load, so a job cancelled by a later bind
                // leaves the image alone.
                if (isActive) {
                    binding.assignMemberImageView.setImageBitmap(avatar)
                }
            }

            binding.assignMemberNameTextView.text = userState.userName
            // Preselect the option matching the member's current role
            if (userState.role == Role.OWNER || userState.role == Role.ADMIN) {
                // Goes through performClick rather than styling directly, so each bind also
                // invokes a registered callback. For example, an ADMIN at position 3 fires the
                // guardian callback with 3, and any role other than OWNER or ADMIN fires the child
                // callback.
                binding.memberRoleChooserIncluder.firstOptionClickView.performClick()
            } else {
                binding.memberRoleChooserIncluder.secondOptionClickView.performClick()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int)
            = MyViewHolder(AssignMemberRoleItemBinding.inflate(parent.context.getInflater(), parent, false))

    override fun getItemCount() = familyMembersStates.size

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int)
            = myViewHolder.onBind(familyMembersStates[position])

    /**
     * Replaces any earlier guardian callback, but holders already built keep the handler they
     * captured.
     */
    fun setOnGuardianClickListener(action: (view: View, position: Int) -> Unit) {
        guardianClickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) = action(itemView, position)
        }
    }

    /**
     * Same as the guardian setter, for the second option.
     */
    fun setOnChildClickListener(action: (view: View, position: Int) -> Unit) {
        childClickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) = action(itemView, position)
        }
    }
}
