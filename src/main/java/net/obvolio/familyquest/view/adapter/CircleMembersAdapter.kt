/*
 * Shows a list of circle members as rows with a name, an avatar and an optional online badge. Each
 * holder is built from circle_member_item and wired for clicks at creation, then filled in
 * onBindViewHolder, where the avatar loads in a coroutine on the main dispatcher. The click
 * listener is read only when a holder is created, so setOnItemClickListener must be called before
 * rows are laid out to reach them.
 */
package net.obvolio.familyquest.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show

class CircleMembersAdapter(val context: Context, var users: List<User>, var isJoinCirclePopup: Boolean = false, val coroutineScope: CoroutineScope, var showOnlineStateIfNeeded: Boolean = false) :
    RecyclerView.Adapter<CircleMembersAdapter.ViewHolder>() {

    private var listener: OnItemCircleMemberClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = context.getInflater().inflate(R.layout.circle_member_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]
        holder.apply {
            memberNameTextView.text = user.fullName
            coroutineScope.launch(Dispatchers.Main) {
                // The avatar arrives asynchronously, and the image view's tag is set to the user's
                // id only once the bitmap is applied.
                val userAvatarBitmap = PicturesManager.getUserAvatar(null, user)
                memberIconImageView.tag = user.id
                memberIconImageView.setImageBitmap(userAvatarBitmap)
            }
            // The online badge is shown for online members and hidden otherwise, so a reused
            // holder never keeps a stale badge.
            if (this@CircleMembersAdapter.showOnlineStateIfNeeded && XMPPManager.isOnline(user.id)) {
                onlineStateView.show()
            } else {
                onlineStateView.visibility = View.GONE
            }
        }
    }

    // Every position gets its own view type, so holders are never shared between positions.
    override fun getItemViewType(position: Int) = position

    /**
     * Only swaps the list reference; getItemCount and clicks see the new list at once, but rows on
     * screen change only after the caller triggers a notify call.
     */
    fun setData(users: List<User>) {
        this.users = users
    }

    fun setOnItemClickListener(listener: OnItemCircleMemberClickListener) {
        this.listener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var memberNameTextView: TextView = itemView.findViewById(R.id.userNameTextView)
        var memberIconImageView: CircleImageView = itemView.findViewById(R.id.userImageView)
        var onlineStateView: CircleImageView = itemView.findViewById(R.id.onlineStateView)

        init {
            // In the join-circle popup the avatar is forced to a 40dp square with no start margin;
            // the cast needs the image's parent to be a FrameLayout.
            if (isJoinCirclePopup) {
                memberIconImageView.apply {
                    layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                        width = 40.dpToPixels().toInt()
                        height = 40.dpToPixels().toInt()
                        marginStart = 0
                    }
                }
            }
            // When no listener is set yet, the row gets no click handler at all.
            listener?.let { itemClickListener ->
                itemView.setOnClick {
                    // The position is read at click time rather than bind time, so it follows
                    // moves; NO_POSITION clicks, such as during removal, are ignored.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(users[position], position)
                    }
                }
            }
        }
    }

    interface OnItemCircleMemberClickListener {
        fun onItemClick(user: User, position: Int)
    }
}
