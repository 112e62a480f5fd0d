/*
 * Shows a row of users with their point totals in a RecyclerView and highlights the one at
 * selectedPosition. Because getItemViewType returns the position, each holder is created for
 * exactly one entry of usersStates. Its init loads that user's avatar through coroutineScope and
 * sets the name once. bind runs both on normal binding and whenever DiscreteScrollView reports a
 * new centered item, and it refreshes the tag, points and highlight. Nothing here changes
 * selectedPosition or usersStates, so holders only show new values after bind runs again; bind
 * failures are logged and reported rather than thrown.
 */
package net.obvolio.familyquest.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yarolegovich.discretescrollview.DiscreteScrollView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.UsePointsUserItemBinding
import net.obvolio.familyquest.util.Logger

/**
 * selectedPosition is read on every bind, so after changing it only holders that are bound again
 * show the new highlight.
 */
class UsePointsDialogAdapter(val coroutineScope: CoroutineScope, var usersStates: List<UserState>, var selectedPosition: Int)
    : RecyclerView.Adapter<UsePointsDialogAdapter.MyViewHolder>(), DiscreteScrollView.OnItemChangedListener<UsePointsDialogAdapter.MyViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = UsePointsUserItemBinding.inflate(inflater, parent, false)
        // viewType equals the item position here, so usersStates[viewType] is the entry this
        // holder will show for its whole life; an index outside the list throws here, outside any
        // try block.
        return MyViewHolder(binding, usersStates[viewType])
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            // Failures are wrapped with a message, logged and sent to crash reporting; the item
            // keeps whatever it showed before.
            holder.bind(usersStates[position], position)
        } catch (exception: Exception) {
            val nestedException = Exception("Couldn't bind item in use points dialog, cause: ${exception.cause}", exception)
            Logger.error(nestedException)
            CrashlyticsManager.logException(nestedException)
        }
    }

    override fun getItemCount() = usersStates.size

    /**
     * Only the newly centered holder is rebound, so the others keep their previous highlight until
     * they are bound again.
     */
    override fun onCurrentItemChanged(viewHolder: MyViewHolder, adapterPosition: Int) {
        try {
            viewHolder.bind(usersStates[adapterPosition], adapterPosition)
        } catch (exception: Exception) {
            val nestedException = Exception("Couldn't bind item in use points dialog, cause: ${exception.cause}", exception)
            Logger.error(nestedException)
            CrashlyticsManager.logException(nestedException)
        }
    }

    // Each position gets its own view type, so onCreateViewHolder receives the position
    override fun getItemViewType(position: Int): Int = position


    inner class MyViewHolder(val binding: UsePointsUserItemBinding, userState: UserState)
        : RecyclerView.ViewHolder(binding.root) {

        init {
            // The avatar arrives asynchronously; because holders are never shared between
            // positions, the bitmap always lands on the item it was loaded for, and cancelling
            // coroutineScope drops pending loads.
            coroutineScope.launch {
                val avatar = PicturesManager.getUserAvatar(userState)
                binding.userImageView.setImageBitmap(avatar)
            }
            // When there is no current user, the comparison with null is false and every item
            // shows the stored user name.
            if (userState.userId == getCurrentUser()?.id) {
                binding.pointsUserNameTextView.text = Resources.getString(R.string.you)
            } else {
                binding.pointsUserNameTextView.text = userState.userName
            }
        }


        fun bind(userState: UserState, viewPosition: Int) {
            Logger.debug("DDDDD", "position:$viewPosition")
            Logger.debug("DDDDD", "selectedPosition:$selectedPosition")
            // The root view's tag carries the userId, so the user can be read back from the view
            // alone.
            binding.usePointsRootView.tag = userState.userId
            // Example: with selectedPosition 2, item 2 gets elevation 1 and a fully opaque image,
            // and every other item gets elevation 0 and alpha 0.3.
            if (selectedPosition == viewPosition) {
                binding.usePointsRootView.elevation = 1f
                binding.userImageParentView.alpha = 1f
            } else {
                binding.usePointsRootView.elevation = 0f
                binding.userImageParentView.alpha = 0.3f
            }
            binding.pointsCounterTextView.text = userState.rewordPointsCount.toString()
            Logger.debug("UsePoints", "adapter position = $viewPosition, item = ${userState.userName}")
        }
    }
}
