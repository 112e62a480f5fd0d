/*
 * Shows each family member's state as a list row with a name, an avatar and an edit icon. The edit
 * icon appears only for other members whose role the current user's role outranks. Its click goes
 * to the listener set through setOnItemClickListener. Each holder reads that listener when it is
 * created, so it must be set before the list creates rows. Avatars load asynchronously in the
 * supplied coroutine scope.
 */
package net.obvolio.familyquest.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.FamilyMemberItemBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.view.listener.OnItemClickListener

class FamilyUserStatesAdapter(val coroutineScope: CoroutineScope,
                              var familyMembersStates: List<UserState>,
                              val currentUserState: UserState) : RecyclerView.Adapter<FamilyUserStatesAdapter.MyViewHolder>() {

    /**
     * Read only in the holder's init block; while it is null, new rows get no edit click handler.
     */
    private var listener: OnItemClickListener? = null

    inner class MyViewHolder(private val binding: FamilyMemberItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.isClickable = false
            binding.root.isLongClickable = false
            // Captured once per holder, so a later setOnItemClickListener call does not reach
            // holders that already exist.
            listener?.let { rootListener ->
                binding.editMemberImageView.setOnClick {
                    val position = bindingAdapterPosition
                    // The position is NO_POSITION while the item is being removed or a layout is
                    // pending, and the click is then dropped.
                    if (position == RecyclerView.NO_POSITION) return@setOnClick
                    rootListener.onItemClick(it, position)
                }
            }
        }

        fun onBind(userState: UserState) {
            val editImageView = binding.editMemberImageView
            // Rows are recycled, so every bind hides the icon before the role check can show it
            // again.
            editImageView.invisible()
            val userId = userState.userId
            // With no current user, the id is null and the member's own name is shown.
            if (userId == getCurrentUser()?.id)
                binding.memberNameTextView.text = Resources.getString(R.string.you)
            else
                binding.memberNameTextView.text = userState.userName
            if (userId != getCurrentUser()?.id
                    && currentUserState.role.isHigherThan(userState.role))
                editImageView.show()

            // The bitmap is set whenever the avatar load finishes, inside the given scope.
            coroutineScope.launch {
                val memberImage = PicturesManager.getUserAvatar(userState)
                binding.memberImageView.setImageBitmap(memberImage)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val context = parent.context
        val itemBinding = FamilyMemberItemBinding.inflate(context.getInflater(), parent, false)
        return MyViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return familyMembersStates.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.onBind(familyMembersStates[position])

    }

    /**
     * Wraps the lambda in an OnItemClickListener and must be called before rows are created.
     */
    fun setOnItemClickListener(action: (view: View, position: Int) -> Unit) {
        this.listener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                action.invoke(itemView, position)
            }
        }
    }

}
