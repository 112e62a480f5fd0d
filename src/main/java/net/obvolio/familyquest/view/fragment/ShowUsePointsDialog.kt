/*
 * Shows the use-points dialog for the focused user, but first sends the user to the parent points
 * tutorial until it has been watched.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun HomeFragment.showUsePointsDialog() {
    try {
        if (!Preferences.isPointsParentTutorialWatched()) {
            PointsTutorialFragment.startParentTutorial(this)
            // The dialog is skipped on this call and can only appear on a later one.
            return
        }
        DialogManager.showUsePointsDialog(requireContext(), this, focusedUserState)
    } catch (ex: Exception) {
        Logger.error("Couldn't show use points dialog, cause: ${ex.cause}", ex)
    }
}
