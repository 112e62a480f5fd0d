/*
 * Routes a tapped task by ownership, passing its id under the questId argument: tasks whose
 * creator is the member given at construction open the new-quest screen for editing, and all
 * others open the quest details screen.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.View

import androidx.navigation.fragment.findNavController

import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.adapter.TasksAdapter

class QuestsFragmentTaskClickListener(
    private val fragment: QuestsFragment,
    private val currentCircleMember: CircleMember,
) : TasksAdapter.OnItemTaskClickListener {

    override fun onItemClick(itemView: View?, task: Task, position: Int) {
        // Navigation runs inside the fragment's launch, and any exception, including one from
        // navigate, is logged rather than thrown.
        fragment.launch {
            try {
                val args = Bundle()
                args.putString("questId", task.id)
                // Ownership is decided only by comparing the task's creator member id with the
                // stored member's id.
                if (task.creatorMemberId == currentCircleMember.id) {
                    //Open editing mode
                    fragment.findNavController().navigate(R.id.newQuestFragment, args)
                } else {
                    fragment.findNavController().navigate(R.id.questDetailsFragment, args)
                }
            } catch (exp: Exception) {
                Logger.error(exp)
            }
        }
    }
}
