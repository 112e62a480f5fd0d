/*
 * Handles the edit-points choice for a focused user: unless the parent points tutorial has been
 * watched it opens that tutorial, and otherwise it shows the use-points dialog for the user's
 * state.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.CoroutineScope

import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.fragment.PointsTutorialFragment

/**
 * Unlike the add actions, it takes no arguments when invoked and does not hide the menu first; its
 * coroutine scope comes from the constructor and is handed to the dialog.
 */
class FocusedUserMenuManagerEditPointButtonAction(
        private val fragment: BaseFragment,
        private val scope: CoroutineScope,
        private val userState: UserState) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            if (!Preferences.isPointsParentTutorialWatched()) {
                PointsTutorialFragment.startParentTutorial(fragment)
                return
            }
            DialogManager.showUsePointsDialog(fragment.requireContext(), scope, userState)
        } catch (e: Exception) {
            // requireContext throws if the fragment has no context; that and any other exception
            // is logged, not rethrown.
            Logger.error("Couldn't show use points dialog, cause: ${e.cause}", e)
        }
    }
}
