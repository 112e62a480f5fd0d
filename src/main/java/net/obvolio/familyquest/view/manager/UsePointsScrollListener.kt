package net.obvolio.familyquest.view.manager

import com.yarolegovich.discretescrollview.DiscreteScrollView

import kotlin.jvm.internal.Ref

import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.databinding.UsePointsDialogLayoutBinding
import net.obvolio.familyquest.view.adapter.UsePointsDialogAdapter

/**
 * Scroll listener for the Use Points dialog that updates the elevation
 * of the current item being scrolled and updates the points text view
 * for the selected user.
 */
class UsePointsScrollListener(
    private val selectedUserId: Ref.ObjectRef<String?>,
    private val selectedUserState: Ref.ObjectRef<UserState?>,
    private val usersStates: List<UserState>,
    private val binding: UsePointsDialogLayoutBinding,
    private val usePointsAdapter: UsePointsDialogAdapter
) : DiscreteScrollView.ScrollStateChangeListener<UsePointsDialogAdapter.MyViewHolder> {

    /**
     * Written at scroll start but not read within this listener.
     */
    var oldAdapterPosition = 0

    override fun onScrollStart(
        currentItemHolder: UsePointsDialogAdapter.MyViewHolder,
        adapterPosition: Int
    ) {
        oldAdapterPosition = adapterPosition
        // Reset the elevation to 0 when the scroll starts
        currentItemHolder.binding.usePointsRootView.elevation = 0f
    }

    override fun onScrollEnd(
        currentItemHolder: UsePointsDialogAdapter.MyViewHolder,
        adapterPosition: Int
    ) {
        currentItemHolder.binding.usePointsRootView.elevation = 1f

        // Get the id of the selected user and update the corresponding UserState
        selectedUserId.element = currentItemHolder.binding.usePointsRootView.tag as? String
        // A null or non-String tag leaves the previously selected state in place.
        selectedUserId.element?.let { id ->
            selectedUserState.element = usersStates.find { it.userId == id }
        }

        // Exit early if no user is selected
        selectedUserId.element ?: return

        // Update points text view and adapter
        binding.pointsTextView.text = "0"
        // The text is reset to "0" so points typed for the last user never apply to the newly
        // selected one.
        usePointsAdapter.usersStates = usersStates
        // Returns -1 if the selected state is not in the list, for example when the tag matched no
        // user.
        val index = usersStates.indexOf(selectedUserState.element)
        usePointsAdapter.selectedPosition = index

        // Notify the adapter of changes to the selected item and its neighbors
        usePointsAdapter.notifyItemChanged(index)
        // Neighbours are refreshed too so the previously selected item, on either side, redraws
        // unselected.
        if (index < usersStates.size - 1) usePointsAdapter.notifyItemChanged(index + 1)
        if (index > 0) usePointsAdapter.notifyItemChanged(index - 1)
    }

    override fun onScroll(
        scrollPosition: Float,
        currentHolder: UsePointsDialogAdapter.MyViewHolder,
        newCurrent: UsePointsDialogAdapter.MyViewHolder
    ) {
        // Lower the current item and raise the new current item
        currentHolder.binding.usePointsRootView.elevation = 0f
        // Keeps the item moving into the centre drawn above the one leaving it during the scroll.
        newCurrent.binding.usePointsRootView.elevation = 1f
    }
}
