/*
 * Zooms the map onto the focused user's marker; any exception, including one from a null focused
 * user, is logged rather than thrown.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.MapManager

/**
 * Zoom on marker position
 */
internal suspend fun HomeFragment.zoomToFocusedUser() {
    try {
        MapManager.zoomOnUserMarker(map = map, userState = focusedUserState!!)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
