/*
 * Until the parent points tutorial is marked as watched, this starts that tutorial. After that it
 * opens the use-points dialog for the focused member instead. Failures are logged with their
 * cause.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager

internal class UsePointsDialogOpener(val fragment: HomeFragment) {

    suspend operator fun invoke() {
        try {
            if (!Preferences.isPointsParentTutorialWatched()) {
                PointsTutorialFragment.startParentTutorial(fragment)
            } else {
                DialogManager.showUsePointsDialog(fragment.requireContext(), fragment, fragment.focusedUserState)
            }
        } catch (ex: Exception) {
            Logger.error("Couldn't show use points dialog, cause: ${ex.cause}", ex)
        }
    }
}
