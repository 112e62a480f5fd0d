/*
 * Sends every tapped task to the quest details screen with its id as questId, with no ownership
 * check, so even the task's creator lands on details instead of editing.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.View

import androidx.navigation.fragment.findNavController

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.view.adapter.TasksAdapter

class QuestsFragmentTaskDetailsClickListener(
    private val fragment: QuestsFragment,
) : TasksAdapter.OnItemTaskClickListener {

    override fun onItemClick(itemView: View?, task: Task, position: Int) {
        val args = Bundle()
        args.putString("questId", task.id)
        fragment.findNavController().navigate(R.id.questDetailsFragment, args)
    }
}
