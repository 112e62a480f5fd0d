/*
 * Deletes the fragment's current task behind a progress dialog, then hides the progress and
 * navigates back whether or not the deletion ran.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

class TaskDeleter(
    private val fragment: NewQuestFragment
) {
    suspend fun deleteTask() {
        try {
            // With no task, nothing is deleted, but the finally block still navigates back.
            fragment.task?.run {
                DialogManager.showProgress(fragment.requireContext(), R.string.deleting)
                TaskManager.deleteTask(this)
            }
        } catch (e: Exception) {
            Logger.error(e)
            // The nullable context is used so that a detached fragment skips the error dialog.
            fragment.context?.let { DialogManager.show(it, R.string.general_error_message) }
        } finally {
            DialogManager.hideProgress()
            fragment.activity?.onBackPressed()
        }
    }
}
