/*
 * Opens the use-points dialog once Preferences marks the parent points tutorial as watched, and
 * otherwise starts that tutorial. Any exception, including requireContext failing on a detached
 * fragment, is logged.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager

suspend fun CoroutineScope.showPointsParentTutorial(fragment: QuestsFragment) {
    try {
        if (Preferences.isPointsParentTutorialWatched())
            DialogManager.showUsePointsDialog(fragment.requireContext(), fragment)
        else
            PointsTutorialFragment.startParentTutorial(fragment)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
