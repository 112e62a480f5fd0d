/*
 * Hides the menu, restores the hamburger button, then logs an event and opens the map type dialog
 * preselected with the user's preferred type; exceptions are logged, not thrown.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity

internal suspend fun hideMenuThenChangeMapType() = MapHamburgerMenuManager.hideMenu {
    MapHamburgerMenuManager.showHamburgerButton {
        try {
            FirebaseAppEventsManager.AppEvent.logChangeMapTypeButtonClicked()
            val activity = app.activeActivity
            // Falls back to NORMAL when there is no current user or no config.
            val mapType = currentUser?.getConfigImmediately()?.preferredMapType ?: MapType.NORMAL
            // The cast fails unless the active activity is MainActivity.
            MapManager
                .createMapTypesDialog(activity as MainActivity, MapHamburgerMenuManager.mCoroutineScope, mapType)
                .also {
                    it.show()
                    it.setOnDismissListener { dialog -> dialog.dismiss() }
                }
        } catch (e: Exception) {
            Logger.error("Couldn't change map style, cause: ${e.cause}", e)
        }
    }
}
