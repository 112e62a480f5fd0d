package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Saves the place, logging any error and always hiding the progress dialog afterwards.
 */
internal suspend fun EditPlaceFragment.savePlaceSafely(editedPlaceName: String) {
    try {
        savePlace(editedPlaceName)
    } catch (e: Exception) {
        Logger.error(e)
    } finally {
        // Runs on success and on failure, so progress never stays visible after saving.
        DialogManager.hideProgress()
    }
}
