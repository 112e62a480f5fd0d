/*
 * Shows the map-type picker preselected with the user's stored preference, and logs rather than
 * throws on failure.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.MapManager

// Map Types

internal suspend fun HomeFragment.showMapTypesDialog() {
    try {
        // Falls back to NORMAL when there is no user config or no stored preference.
        val currentMapType = UserManager.currentUserConfig?.preferredMapType ?: MapType.NORMAL
        // The cast throws if the host activity is not a MainActivity, and the catch below logs
        // that.
        val dialog = MapManager.createMapTypesDialog(requireActivity() as MainActivity, this, currentMapType)
        dialog.show()
        dialog.setOnDismissListener { }
    } catch (ex: Exception) {
        Logger.error("Couldn't show map types dialog, cause: ${ex.cause}", ex)
    }
}
